package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO associant le libellé d'une classe à un établissement.
 *
 */
public class ClasseEtablissement extends Pojo {

    /**
     * Le libellé de la classe.
     */
    private String libelleClasse;

    /**
     * L'identifiant de l'établissement.
     */
    private Long etablissementId;

    /**
     * getter EtablissementId.
     *
     * @return l'identifiant de l'établissement.
     */
    public Long getEtablissementId() {
        return etablissementId;
    }

    /**
     * setter EtablissementId.
     *
     * @param etablissementId l'identifiant de l'établissement.
     */
    public void setEtablissementId(final Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    /**
     * getter LibelleClasse.
     *
     * @return le libellé de la classe.
     */
    public String getLibelleClasse() {
        return libelleClasse;
    }

    /**
     * setter LibelleClasse.
     *
     * @param libelleClasse le libellé de la classe.
     */
    public void setLibelleClasse(final String libelleClasse) {
        this.libelleClasse = libelleClasse;
    }
}
