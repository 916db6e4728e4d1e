/*
 * Carries one diffusion list's identifier, creator id, porteur code and label, plus its list of
 * RelListeDiffusionUtilisateur entries; the accessors only read or replace these values.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Une liste de diffusion de l'ENT
 */
public class ListeDiffusion extends Pojo {

    /**
     * Explicit serialization version id; Java serialization checks it when reading a stored
     * instance back, so it should change only when the stored form becomes incompatible.
     */
    private static final long serialVersionUID = -8334315556951720067L;

    private Long listeId;
    private Long createurId;
    private String codePorteurStr;
    private String libelleStr;

    /**
     * Starts null rather than empty, and the setter stores whatever it gets, so callers must
     * null-check before iterating.
     */
    private List<RelListeDiffusionUtilisateur> relListeDiffusionUtilisateurList = null;

    public Long getListeId() {
        return listeId;
    }
    public void setListeId(Long listeId) {
        this.listeId = listeId;
    }
    public Long getCreateurId() {
        return createurId;
    }
    public void setCreateurId(Long createurId) {
        this.createurId = createurId;
    }
    public String getCodePorteurStr() {
        return codePorteurStr;
    }
    public void setCodePorteurStr(String codePorteurStr) {
        this.codePorteurStr = codePorteurStr;
    }
    public String getLibelleStr() {
        return libelleStr;
    }
    public void setLibelleStr(String libelleStr) {
        this.libelleStr = libelleStr;
    }

    public void setRelListeDiffusionUtilisateurList(
            List<RelListeDiffusionUtilisateur> relListeDiffusionUtilisateurList) {
        this.relListeDiffusionUtilisateurList = relListeDiffusionUtilisateurList;
    }
    public List<RelListeDiffusionUtilisateur> getRelListeDiffusionUtilisateurList() {
        return relListeDiffusionUtilisateurList;
    }

}
