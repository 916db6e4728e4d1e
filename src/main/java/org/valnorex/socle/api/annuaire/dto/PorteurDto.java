/*
 * Carries one portal configuration: code, names, project email, logout and access URLs, an lc
 * value, a file regular expression and a domain.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.core.utils.PorteurContextHolder;

public class PorteurDto extends Dto {
    /**
     * Filled from PorteurContextHolder.getPorteurStr() when each instance is created, so it holds
     * whatever that call returns at construction time until setCode replaces it.
     */
    private String code = PorteurContextHolder.getPorteurStr();
    private String nom;
    private String nomCourt;
    private String emailProjet;
    private String urlRetourLogout;
    private String urlAccesEnt;
    private String lc;
    private String regexpFilePorteur;
    private String domaine;


    /**
     * Only calls the Dto constructor; the code field initialiser above has already run when this
     * body starts.
     */
    public PorteurDto () {
        super();

    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNom()
    {
        return nom;
    }

    public void setNom(String nom)
    {
        this.nom = nom;
    }

    public String getNomCourt()
    {
        return nomCourt;
    }

    public void setNomCourt(String nomCourt)
    {
        this.nomCourt = nomCourt;
    }

  public String getEmailProjet()
  {
    return emailProjet;
  }

  public void setEmailProjet(String emailProjet)
  {
    this.emailProjet = emailProjet;
  }

    public String getUrlRetourLogout()
    {
        return urlRetourLogout;
    }

    public void setUrlRetourLogout(String urlRetourLogout)
    {
        this.urlRetourLogout = urlRetourLogout;
    }

  public String getUrlAccesEnt() {
    return urlAccesEnt;
  }

  public void setUrlAccesEnt(String urlAccesEnt) {
    this.urlAccesEnt = urlAccesEnt;
  }

    public String getLc()
    {
        return lc;
    }

    public void setLc(String lc)
    {
        this.lc = lc;
    }

    public String getRegexpFilePorteur()
    {
        return regexpFilePorteur;
    }

    public void setRegexpFilePorteur(String regexpFilePorteur)
    {
        this.regexpFilePorteur = regexpFilePorteur;
    }

    public String getDomaine() {
        return domaine;
    }

    public void setDomaine(String domaine) {
        this.domaine = domaine;
    }
}
