/*
 * Pairs a class label with an establishment id, both nullable and independent, with no validation
 * or derived values.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ClasseEtablissementDto extends Dto {

    private String libelleClasse;
    /**
     * Boxed Long, so it reads null until setEtablissementId is called.
     */
    private Long etablissementId;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getLibelleClasse() {
        return libelleClasse;
    }

    public void setLibelleClasse(String libelleClasse) {
        this.libelleClasse = libelleClasse;
    }
}
