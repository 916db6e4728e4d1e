/*
 * Groups the administrator search values (academy id, profile id, login and a list of porteur
 * codes) as separate nullable fields, with no logic of its own.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class AdministrateurRechercheDto extends Dto {

    private Integer academieId;
    private Integer profilId;
    private String login;
    /**
     * Holds a list, unlike the single-string codePorteur in CharteDto and
     * CriteresRechercheAnnuaireDto. The setter keeps the caller's list reference as is.
     */
    private List<String> codePorteur;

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
