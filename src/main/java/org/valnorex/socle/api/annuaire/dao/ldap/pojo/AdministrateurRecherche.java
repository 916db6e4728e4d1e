package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO de recherche pour un administrateur.
 *
 */
public class AdministrateurRecherche extends Pojo{

    /**
     * L'identifiant de l'académie.
     */
    private Integer academieId;

    /**
     * L'identifiant du profil.
     */
    private Integer profilId;

    /**
     * getter AcademieId.
     *
     * @return l'identifiant de l'académie.
     */
    public Integer getAcademieId() {
        return academieId;
    }

    /**
     * setter AcademieId.
     *
     * @param academieId l'identifiant de l'académie.
     */
    public void setAcademieId(final Integer academieId) {
        this.academieId = academieId;
    }

    /**
     * getter ProfilId.
     *
     * @return l'identifiant du profil.
     */
    public Integer getProfilId() {
        return profilId;
    }

    /**
     * setter ProfilId.
     *
     * @param profilId l'identifiant du profil.
     */
    public void setProfilId(final Integer profilId) {
        this.profilId = profilId;
    }

    private String login;

    private List<String> codePorteur;

    /**
     * getter Login
     * @return le login
     */
    public String getLogin() {
        return login;
    }

    /**
     * setter Login
     * @param login
     */
    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * getter CodePorteur
     * @return la liste des codes porteurs.
     */
    public List<String> getCodePorteur() {
        return codePorteur;
    }

    /**
     * setter CodePorteur
     * @param codePorteur
     */
    public void setCodePorteur(List<String> codePorteur) {
        this.codePorteur = codePorteur;
    }

}
