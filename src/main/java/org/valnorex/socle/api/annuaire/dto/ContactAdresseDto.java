/*
 * Holds one postal address as separate strings (main line, additional line, street, commune,
 * region, box and country) plus a Long id. None of these values are parsed, validated or combined
 * here, and each is null until set. ContactFicheDto eagerly creates two of these objects, so a new
 * address usually starts with every field null rather than being absent.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ContactAdresseDto extends Dto {

    /**
     * A fixed serialVersionUID keeps the serialized form stable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 8904117031419992520L;

    /**
     * Boxed Long, so it reads null until setAdresseId is called.
     */
    private Long adresseId;

    private String adressePrincipale;

    /**
     * Kept apart from adressePrincipale. Nothing joins the two lines.
     */
    private String adressePlus;

    private String rue;

    private String commune;

    private String region;

    /**
     * Stored as a String, so any leading zeros or letters are kept exactly as given.
     */
    private String boitePostale;

    private String pays;

    public Long getAdresseId() {
        return adresseId;
    }

    public void setAdresseId(Long adresseId) {
        this.adresseId = adresseId;
    }

    public String getAdressePrincipale() {
        return adressePrincipale;
    }

    public void setAdressePrincipale(String adressePrincipale) {
        this.adressePrincipale = adressePrincipale;
    }

    public String getAdressePlus() {
        return adressePlus;
    }

    public void setAdressePlus(String adressePlus) {
        this.adressePlus = adressePlus;
    }

    public String getRue() {
        return rue;
    }

    public void setRue(String rue) {
        this.rue = rue;
    }

    public String getCommune() {
        return commune;
    }

    public void setCommune(String commune) {
        this.commune = commune;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBoitePostale() {
        return boitePostale;
    }

    public void setBoitePostale(String boitePostale) {
        this.boitePostale = boitePostale;
    }

    public String getPays() {
        return pays;
    }

    public void setPays(String pays) {
        this.pays = pays;
    }
}
