/*
 * Pairs a discipline libelle with an etablissement id as a plain value holder with no logic; both
 * fields start null. It extends the Pojo from dao.reference, not the one from ldap.reference.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class DisciplineEtablissement extends Pojo {

    private String libelleDiscipline;

    private Long etablissementId;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getLibelleDiscipline() {
        return libelleDiscipline;
    }

    public void setLibelleDiscipline(String libelleDiscipline) {
        this.libelleDiscipline = libelleDiscipline;
    }
}
