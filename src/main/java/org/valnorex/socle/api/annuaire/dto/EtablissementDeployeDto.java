/*
 * Holds one deployed establishment: its RNE code, its name, a codePorteur value and three dates,
 * dateMiseProduction, dateValidation and dateMaj. There are only accessors and no date order is
 * checked. As far as this class goes, dateValidation may precede dateMiseProduction.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class EtablissementDeployeDto extends Dto {
    private String etablissementRne;
    private String etablissementNom;
    /**
     * java.util.Date is mutable and the accessors pass the same object in and out, so changing a
     * returned date changes this record.
     */
    private Date dateMiseProduction;
    private Date dateValidation;
    private Date dateMaj;
    private String codePorteur;

    public void setEtablissementNom(String etablissementNom) {
        this.etablissementNom = etablissementNom;
    }

    public String getEtablissementNom() {
        return etablissementNom;
    }

    public Date getDateMiseProduction() {
        return dateMiseProduction;
    }

    public void setDateMiseProduction(Date dateMiseProduction) {
        this.dateMiseProduction = dateMiseProduction;
    }

    public Date getDateMaj() {
        return dateMaj;
    }

    public void setDateMaj(Date dateMaj) {
        this.dateMaj = dateMaj;
    }

    public Date getDateValidation() {
        return dateValidation;
    }

    public void setDateValidation(Date dateValidation) {
        this.dateValidation = dateValidation;
    }

    public String getCodePorteur() {
        return codePorteur;
    }

    public void setCodePorteur(String codePorteur) {
        this.codePorteur = codePorteur;
    }

    public void setEtablissementRne(String etablissementRne) {
        this.etablissementRne = etablissementRne;
    }

    public String getEtablissementRne() {
        return etablissementRne;
    }
}
