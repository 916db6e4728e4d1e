package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Catégorie de discipline du référentiel.
 */
public class CategorieDisciplineDto extends Dto {

    /** identifiant de la catégorie de discipline */
    private Long id;

    /** code de la catégorie de discipline */
    private String code;

    /** libellé de la catégorie de discipline */
    private String libelle;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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
