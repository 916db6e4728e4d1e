package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * POJO de la charte.
 *
 */
public class Charte extends Pojo {

    /**
     * L'identifiant de la personne.
     */
    private Long personneId;

    /**
     * Le code du porteur.
     */
    private String codePorteur;

    /**
     * getter PersonneId.
     *
     * @return l'identifiant de la personne.
     */
    public Long getPersonneId() {
        return personneId;
    }

    /**
     * setter PersonneId.
     *
     * @param personneId l'identifiant de la personne.
     */
    public void setPersonneId(final Long personneId) {
        this.personneId = personneId;
    }

    /**
     * getter CodePorteur.
     *
     * @return le code du porteur du contexte courant.
     */
    public String getCodePorteur() {
        return PorteurContextHolder.getPorteurStr();
    }

    /**
     * setter CodePorteur.
     *
     * @param codePorteur le code du porteur.
     */
    public void setCodePorteur(final String codePorteur) {
        this.codePorteur = codePorteur;
    }
}
