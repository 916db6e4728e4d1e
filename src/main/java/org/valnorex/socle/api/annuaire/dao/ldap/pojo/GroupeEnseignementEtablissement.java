/*
 * A plain holder with no LDAP mapping that pairs a groupeEnseignement string with an
 * etablissementId. Both fields start null and change only through their setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * GroupeEnseignementEtablissement.
 */

public class GroupeEnseignementEtablissement extends Pojo {

    private String groupeEnseignement;
    private Long etablissementId;


    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getGroupeEnseignement() {
        return groupeEnseignement;
    }

    public void setGroupeEnseignement(String groupeEnseignement) {
        this.groupeEnseignement = groupeEnseignement;
    }
}
