/*
 * Holds a set of search criteria: surname, first name, birth date, establishment id and the
 * profile code to look for. Every field starts null and is read and written only through its plain
 * getter and setter, with no check, trimming or conversion, so code that uses these criteria must
 * itself handle fields left unset.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Critères de recherche des enseignants d'un établissement.
 */
public class Criteres extends Pojo {

    private static final long serialVersionUID = 2754151617406437917L;

    private String nom;

    private String prenom;

    private Date dateNaissance;

    private Long etablissementId;

    /** Le code du profil recherché (ENTReferentielCode) */
    private String profilStr;

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getProfilStr() {
        return profilStr;
    }

    public void setProfilStr(String profilStr) {
        this.profilStr = profilStr;
    }
}
