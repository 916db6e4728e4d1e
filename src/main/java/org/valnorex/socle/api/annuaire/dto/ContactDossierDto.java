/*
 * Describes one contact folder: its id, its creator id, a porteur code, a label, and a list of
 * RelDossierFicheDto links. The list starts explicitly null rather than empty, so code that
 * iterates getRelDossierFicheDtoListe must check for null. The setter stores the caller's list
 * reference, so the folder and the caller share later changes to it.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ContactDossierDto extends Dto {

    private static final long serialVersionUID = 3001893353210625314L;

    private Long dossierId;
    private Long createurId;
    private String codePorteurStr;
    private String libelleStr;
    /**
     * Starts null, not empty, so a fresh instance has no list until setRelDossierFicheDtoListe is
     * called.
     */
    private List<RelDossierFicheDto> relDossierFicheDtoListe = null;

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

    public void setRelDossierFicheDtoListe(List<RelDossierFicheDto> relDossierFicheDtoListe) {
        this.relDossierFicheDtoListe = relDossierFicheDtoListe;
    }

    public List<RelDossierFicheDto> getRelDossierFicheDtoListe() {
        return relDossierFicheDtoListe;
    }
}
