package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO de l'administrateur créateur.
 *
 */
public class AdminCreateur extends Pojo {

    private Long personneId;
    private Date dateCreation;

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
     * getter DateCreation.
     *
     * @return la date de création.
     */
    public Date getDateCreation() {
        return dateCreation;
    }

    /**
     * setter DateCreation.
     *
     * @param dateCreation la date de création.
     */
    public void setDateCreation(final Date dateCreation) {
        this.dateCreation = dateCreation;
    }

}
