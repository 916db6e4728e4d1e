/*
 * Links a personId to a single codePorteur as a Pojo bean; both values start null and are set and
 * read through plain accessors.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class Charte extends Pojo {

    private Long personneId;

    private String codePorteur;

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public String getCodePorteur() {
        return codePorteur;
    }

    public void setCodePorteur(String codePorteur) {
        this.codePorteur = codePorteur;
    }

}
