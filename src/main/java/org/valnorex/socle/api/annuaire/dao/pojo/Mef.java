package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * classe pojo associée au Mef.
 */
public class Mef extends Pojo {

    /**
     * Id du mef
     */
    private Long mefId;

    /**
     * Numéro du mef
     */
    private String numeroMef;

    /**
     * Libellé du mef
     */
    private String libelle;

    /**
     * @return the mefId
     */
    public Long getMefId() {
        return mefId;
    }

    /**
     * @param mefId the mefId to set
     */
    public void setMefId(Long mefId) {
        this.mefId = mefId;
    }

    /**
     * @return the numeroMef
     */
    public String getNumeroMef() {
        return numeroMef;
    }

    /**
     * @param numeroMef the numeroMef to set
     */
    public void setNumeroMef(String numeroMef) {
        this.numeroMef = numeroMef;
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
