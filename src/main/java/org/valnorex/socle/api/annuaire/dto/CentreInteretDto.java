package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Centre d'intérêt du référentiel.
 */
public class CentreInteretDto extends Dto {

    /** identifiant du centre d'intérêt */
    private Long id;

    /** libellé du centre d'intérêt */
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
