package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Niveau de formation diplôme du référentiel.
 */
public class NiveauFormationDiplomeDto extends Dto {

    /** identifiant du niveau de formation diplôme */
    private Long id;

    /** libellé du niveau de formation diplôme */
    private String libelle;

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
