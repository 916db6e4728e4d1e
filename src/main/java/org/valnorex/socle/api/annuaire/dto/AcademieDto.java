/*
 * Carries one académie as mutable state, each field read and written through its own getter and
 * setter.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Académie du référentiel.
 */
public class AcademieDto extends Dto {

    /** identifiant de l'académie */
    private Long id;

    /** libellé de l'académie */
    private String libelle;

    /** vrai si l'académie est active */
    private boolean activated;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    /**
     * activated is a primitive boolean, so it reads false until set and cannot hold an unknown
     * state, unlike the nullable Long id.
     */
    public boolean isActivated() {
        return activated;
    }

    public void setActivated(boolean activated) {
        this.activated = activated;
    }
}
