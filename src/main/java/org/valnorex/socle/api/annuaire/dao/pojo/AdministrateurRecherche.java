/*
 * Holds academieId, profilId, login and a codePorteur list as a Pojo bean whose fields all start
 * null and are filled one by one through setters.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class AdministrateurRecherche extends Pojo {
    private Integer academieId;

    private Integer profilId;

    private String login;

    /**
     * Despite the singular name, holds a list of codes; the setter stores the caller's list and
     * the getter returns that same reference.
     */
    private List<String> codePorteur;

    public AdministrateurRecherche() {
    }


    public Integer getAcademieId() {
        return academieId;
    }

    public void setAcademieId(Integer academieId) {
        this.academieId = academieId;
    }

    public Integer getProfilId() {
        return profilId;
    }

    public void setProfilId(Integer profilId) {
        this.profilId = profilId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public List<String> getCodePorteur() {
        return codePorteur;
    }


    public void setCodePorteur(List<String> codePorteur) {
        this.codePorteur = codePorteur;
    }
}
