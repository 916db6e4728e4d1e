/*
 * Carries one département as mutable state: a nullable Long id, a code and a label, each read and
 * written through its own getter and setter.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Département du référentiel.
 */
public class DepartementDto extends Dto {

    /** identifiant du département */
    private Long id;

    /** code du département */
    private String code;

    /** libellé du département */
    private String libelle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The code is held as a String and returned exactly as stored, with no trimming or checking.
     */
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
