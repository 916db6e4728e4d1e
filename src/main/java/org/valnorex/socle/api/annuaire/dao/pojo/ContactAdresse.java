/*
 * Holds an address as separate text fields (main line, additional line, street, commune, region,
 * postal box and country) plus a numeric adresseId, in a mutable Pojo. Every field starts null and
 * the setters store values unchanged, so an empty address is one whose fields are all null.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Modèle simplifié d'une adresse
 */
public class ContactAdresse extends Pojo {

    /**
     * Under Java serialization, changing this id prevents reading back instances serialized with
     * the previous value.
     */
    private static final long serialVersionUID = 847063696411903882L;

    /**
     * Wrapper Long, so an address not yet given an id reads null rather than 0.
     */
    private Long adresseId;

    private String adressePrincipale;

    private String adressePlus;

    private String rue;

    private String commune;

    private String region;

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
