/*
 * Carries one régime as mutable state: a nullable Long id and a label, each read and written
 * through its own getter and setter.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Régime du référentiel.
 */
public class RegimeDto extends Dto {

    /** identifiant du régime */
    private Long id;

    /** libellé du régime */
    private String libelle;

    /**
     * Returns null until setId is called.
     */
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
}
