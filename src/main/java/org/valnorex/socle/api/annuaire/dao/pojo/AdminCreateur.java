/*
 * Carries a personId and a creation date as a mutable bean extending Pojo; both fields start null
 * and are reached only through the accessors below.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class AdminCreateur extends Pojo {
    private Long personneId;

    private Date dateCreation;

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }
}
