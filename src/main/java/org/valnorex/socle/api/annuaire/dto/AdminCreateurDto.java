/*
 * Carries a person id and a creation date as two independent nullable values, with no logic beyond
 * plain get and set.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class AdminCreateurDto extends Dto {
    
    /**
     * Boxed Long, so null means not yet set.
     */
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
