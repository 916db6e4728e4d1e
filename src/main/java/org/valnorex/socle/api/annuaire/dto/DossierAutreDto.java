/*
 * Holds one folder row: its id, its establishment id, its name and a count held in nombreAutre.
 * All four fields are boxed and null until set, so a caller summing or comparing the count must
 * handle null.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class DossierAutreDto extends Dto {
    private static final long serialVersionUID = 5814638512994073052L;

    private Long dossierId;
    private Long etablissementId;
    private String nomDossier;
    /**
     * Boxed Long, so unboxing it while unset throws NullPointerException.
     */
    private Long nombreAutre;

    public Long getDossierId() {
        return dossierId;
    }

    public void setDossierId(Long dossierId) {
        this.dossierId = dossierId;
    }

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getNomDossier() {
        return nomDossier;
    }

    public void setNomDossier(String nomDossier) {
        this.nomDossier = nomDossier;
    }

    public Long getNombreAutre() {
        return nombreAutre;
    }

    public void setNombreAutre(Long nombreAutre) {
        this.nombreAutre = nombreAutre;
    }
}
