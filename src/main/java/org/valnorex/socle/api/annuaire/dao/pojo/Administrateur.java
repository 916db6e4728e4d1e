/*
 * Extends Personne with an administrator profile, free-text information, an academieId and a list
 * of codesPorteurs, all held as mutable properties that start null and are set without checks.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

public class Administrateur extends Personne {
    private ProfilAdministrateur profilAdministrateur;

    private String information;

    private Integer academieId;

    /**
     * Keeps the list reference as given; the getter hands back that same list, so edits made
     * through it change this object too.
     */
    private List<String> codesPorteurs;

    public Administrateur() {
    }

    public ProfilAdministrateur getProfilAdministrateur() {
        return profilAdministrateur;
    }

    public void setProfilAdministrateur(ProfilAdministrateur profilAdministrateur) {
        this.profilAdministrateur = profilAdministrateur;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    public Integer getAcademieId() {
        return academieId;
    }

    public void setAcademieId(Integer academieId) {
        this.academieId = academieId;
    }

    public List<String> getCodesPorteurs() {
        return codesPorteurs;
    }

    public void setCodesPorteurs(List<String> codesPorteurs) {
        this.codesPorteurs = codesPorteurs;
    }
}
