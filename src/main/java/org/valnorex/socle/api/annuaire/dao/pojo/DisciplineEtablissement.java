/*
 * Pairs one discipline label with one establishment ID, both held behind plain getters and setters
 * with no checks and no link between them.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Classe contenant la liste des disciplines d'un établissement<p/> Objet java.
 */
public class DisciplineEtablissement extends Pojo {
    /**
     * The label is kept exactly as given and is null until set.
     */
    private String libelleDiscipline;
    /**
     * A boxed Long, so it is null until set and must be checked before unboxing.
     */
    private Long etablissementId;


    /**
     * Id d'un établissement
     *
     * @param etablissementId_ de l' établissement
     */
    public void setEtablissementId(Long etablissementId_) {
        this.etablissementId = etablissementId_;
    }


    /**
     * etablissementId, getter
     *
     * @return this.etablissementId
     */
    public Long getEtablissementId() {
        return etablissementId;
    }


    /**
     * Libelle d'une discipline
     *
     * @param libelleDiscipline_ discipline (élèment, activité, etc) d'un fonction
     */
    public void setLibelleDiscipline(String libelleDiscipline_) {
        // Accepts null or empty labels without complaint.
        this.libelleDiscipline = libelleDiscipline_;
    }


    /**
     * libelleDiscipline, getter
     *
     * @return this.libelleDiscipline
     */
    public String getLibelleDiscipline() {
        return libelleDiscipline;
    }
}
