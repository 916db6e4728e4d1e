/*
 * Describes a dossier by its id, creator id, porteur code and label, and carries the list of
 * RelDossierFiche links attached to it, as a mutable Pojo. The list is kept by reference, so the
 * dossier and whoever supplied the list share one list.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Modèle simplifié d'un dossier.
 * Utilisé dans un contexte contact
 */
public class ContactDossier extends Pojo {

    private static final long serialVersionUID = 3001893353210625314L;

    private Long dossierId;

    private Long createurId;

    private String codePorteurStr;

    private String libelleStr;

    /**
     * Explicitly null until setRelDossierFicheListe is called, so callers must check for null
     * before iterating rather than expect an empty list.
     */
    private List<RelDossierFiche> relDossierFicheListe = null;

    public Long getDossierId() {
        return dossierId;
    }

    public void setDossierId(Long dossierId) {
        this.dossierId = dossierId;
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

    public void setRelDossierFicheListe(List<RelDossierFiche> relDossierFicheListe) {
        this.relDossierFicheListe = relDossierFicheListe;
    }

    public List<RelDossierFiche> getRelDossierFicheListe() {
        return relDossierFicheListe;
    }

}
