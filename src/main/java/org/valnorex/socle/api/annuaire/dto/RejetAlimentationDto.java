package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Rejet de l'alimentation d'un établissement.
 */
public class RejetAlimentationDto extends Dto {

    /** id de l'établissement concerné par le rejet */
    private Long etablissementId;

    /** date du rejet */
    private Date dateRejet;

    /** vrai pour un rejet de l'alimentation complète, faux pour un rejet du delta */
    private Boolean complet;

    /** motif du rejet */
    private String motif;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public Date getDateRejet() {
        return dateRejet;
    }

    public void setDateRejet(Date dateRejet) {
        this.dateRejet = dateRejet;
    }

    public Boolean getComplet() {
        return complet;
    }

    public void setComplet(Boolean complet) {
        this.complet = complet;
    }

    public String getMotif() {
        return motif;
    }

    public void setMotif(String motif) {
        this.motif = motif;
    }
}
