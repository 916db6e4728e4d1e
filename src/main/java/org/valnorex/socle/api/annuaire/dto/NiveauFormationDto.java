package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Niveau de formation du référentiel.
 */
public class NiveauFormationDto extends Dto {

    /** identifiant du niveau de formation */
    private Long id;

    /** libellé du niveau de formation */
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
