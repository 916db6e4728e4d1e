package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * classe pojo associée au centre d'intérêt.
 */
public class CentreInteret extends Pojo {

    /**
     * Id du centre d'intérêt
     */
    private Long id;

    /**
     * Libellé du centre d'intérêt
     */
    private String libelle;

    /**
     * @return the id
     */
    public Long getId() {
        return id;
    }

    /**
     * @param id the id to set
     */
    public void setId(Long id) {
        this.id = id;
    }

    /**
     * @return the libelle
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * @param libelle the libelle to set
     */
    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

}
