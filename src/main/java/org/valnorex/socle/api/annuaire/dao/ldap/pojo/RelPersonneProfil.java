/*
 * Ties a Personne to a profile, given as a ProfilEnum, within one Etablissement; the personne and
 * the school are pre-created, while the profile starts as null and must be set explicitly.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Relation entre une personne et un profil dans un etablissement
 * 
 */
public class RelPersonneProfil extends Pojo {

  private Etablissement etablissement;

  private Personne personne;

  private ProfilEnum profilEnum = null;

  public RelPersonneProfil() {
    super();
    etablissement = new Etablissement();
    personne = new Personne();
  }

  public Etablissement getEtablissement() {
    return etablissement;
  }

  public void setEtablissement(Etablissement etablissement) {
    this.etablissement = etablissement;
  }

  public void setProfilEnum(ProfilEnum profilEnum) {
    this.profilEnum = profilEnum;
  }

  public ProfilEnum getProfilEnum() {
    return profilEnum;
  }

  /**
   * Requires profilEnum to be set first: with its default null value this call throws
   * NullPointerException.
   */
  public String getProfilStr() {
    return profilEnum.getProfilStr();
  }

  public void setPersonne(Personne personne) {
    this.personne = personne;
  }

  public Personne getPersonne() {
    return personne;
  }

}
