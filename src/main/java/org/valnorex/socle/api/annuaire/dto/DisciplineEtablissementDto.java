/*
 * Pairs a discipline label with an establishment id, as a plain holder built on Pojo rather than
 * on Dto. Both fields are null until set.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class DisciplineEtablissementDto extends Pojo {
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
