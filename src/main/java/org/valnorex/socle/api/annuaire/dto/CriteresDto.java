package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Critères de recherche des enseignants.
 */
public class CriteresDto extends Dto {

    /** nom (ou début de nom) recherché */
    private String nom;

    /** prénom (ou début de prénom) recherché */
    private String prenom;

    /** date de naissance */
    private Date dateNaissance;

    /** id de l'établissement */
    private Long etablissementId;

    /** code du profil recherché */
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
