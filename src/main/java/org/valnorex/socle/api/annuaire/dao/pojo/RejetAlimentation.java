package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * classe pojo associée à un rejet de l'alimentation d'un établissement.
 */
public class RejetAlimentation extends Pojo {

    /**
     * Id de l'établissement concerné par le rejet
     */
    private Long etablissementId;

    /**
     * Date du rejet
     */
    private Date dateRejet;

    /**
     * Vrai pour un rejet de l'alimentation complète, faux pour un rejet du delta
     */
    private Boolean complet;

    /**
     * Motif du rejet
     */
    private String motif;

    /**
     * @return the etablissementId
     */
    public Long getEtablissementId() {
        return etablissementId;
    }

    /**
     * @param etablissementId the etablissementId to set
     */
    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    /**
     * @return the dateRejet
     */
    public Date getDateRejet() {
        return dateRejet;
    }

    /**
     * @param dateRejet the dateRejet to set
     */
    public void setDateRejet(Date dateRejet) {
        this.dateRejet = dateRejet;
    }

    /**
     * @return the complet
     */
    public Boolean getComplet() {
        return complet;
    }

    /**
     * @param complet the complet to set
     */
    public void setComplet(Boolean complet) {
        this.complet = complet;
    }

    /**
     * @return the motif
     */
    public String getMotif() {
        return motif;
    }

    /**
     * @param motif the motif to set
     */
    public void setMotif(String motif) {
        this.motif = motif;
    }

}
