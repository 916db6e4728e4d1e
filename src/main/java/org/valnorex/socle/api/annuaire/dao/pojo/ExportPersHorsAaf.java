/*
 * Carries one person's data as a flat record: ids, login and alias, civil names, birth date,
 * personal address, phone numbers, email, a ProfilEnum value, and two lists, one of establishment
 * ids and one of porteur strings. The fields are protected, so subclasses can read and write them
 * directly without going through the accessors. The two lists start empty; every other field is
 * null until its setter runs.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Implementation of the entity object
 * [OBJET METIER] ExportPersHorsAaf
 */
public class ExportPersHorsAaf extends Pojo {
  /**
   * Protected rather than private: code in this package or in a subclass can change these fields
   * without the setters, so the accessors are not the only way in.
   */
  protected Long       personneId;
  protected String     login;
  protected String     alias;
  /**
   * Jointure is a boxed Long and stays null until set.
   */
  protected Long       jointure;
  /**
   * Stored and returned by reference, so changing the returned Date changes this record too.
   */
  protected Date       dateNaissance;
  protected String     nomUsage;
  protected String     prenom;
  protected String     nomPatronymique;
  protected String     adressePersonnelle;
  protected String     codePostalPersonnelle;
  protected String     villePersonnelle;
  protected String     paysPersonnelle;
  protected String     telephonePersonnel;
  protected String     telephonePortable;
  protected String     telephoneProfessionnel;
  protected String     email;

  /**
   * Null until setProfilEnum is called; a switch on this value while it is null throws
   * NullPointerException, so callers must handle that case first.
   */
  protected ProfilEnum profilEnum;
  /**
   * Start as empty lists, so callers may add to getEtablissementIdList() or getPorteurList() right
   * after construction.
   */
  protected List<Long> etablissementIdList = new ArrayList<Long>();
  protected List<String> porteurList = new ArrayList<String>();

  public ExportPersHorsAaf() {
  }

  /* Accessors & Mutators */
  public Long getPersonneId() {
    return this.personneId;
  }

  public void setPersonneId(Long personneId) {
    this.personneId = personneId;
  }

  public String getLogin() {
    return this.login;
  }

  public void setLogin(String login) {
    this.login = login;
  }

  public Long getJointure() {
    return this.jointure;
  }

  public void setJointure(Long jointure) {
    this.jointure = jointure;
  }

  public Date getDateNaissance() {
    return this.dateNaissance;
  }

  public void setDateNaissance(Date dateNaissance) {
    this.dateNaissance = dateNaissance;
  }

  public String getNomUsage() {
    return this.nomUsage;
  }

  public void setNomUsage(String nomUsage) {
    this.nomUsage = nomUsage;
  }

  public String getPrenom() {
    return this.prenom;
  }

  public void setPrenom(String prenom) {
    this.prenom = prenom;
  }

  public String getNomPatronymique() {
    return this.nomPatronymique;
  }

  public void setNomPatronymique(String nomPatronymique) {
    this.nomPatronymique = nomPatronymique;
  }

  public String getAdressePersonnelle() {
    return this.adressePersonnelle;
  }

  public void setAdressePersonnelle(String adressePersonnelle) {
    this.adressePersonnelle = adressePersonnelle;
  }

  public String getCodePostalPersonnelle() {
    return this.codePostalPersonnelle;
  }

  public void setCodePostalPersonnelle(String codePostalPersonnelle) {
    this.codePostalPersonnelle = codePostalPersonnelle;
  }

  public String getVillePersonnelle() {
    return this.villePersonnelle;
  }

  public void setVillePersonnelle(String villePersonnelle) {
    this.villePersonnelle = villePersonnelle;
  }

  public String getPaysPersonnelle() {
    return this.paysPersonnelle;
  }

  public void setPaysPersonnelle(String paysPersonnelle) {
    this.paysPersonnelle = paysPersonnelle;
  }

  public String getTelephonePersonnel() {
    return this.telephonePersonnel;
  }

  public void setTelephonePersonnel(String telephonePersonnel) {
    this.telephonePersonnel = telephonePersonnel;
  }

  public String getTelephonePortable() {
    return this.telephonePortable;
  }

  public void setTelephonePortable(String telephonePortable) {
    this.telephonePortable = telephonePortable;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getTelephoneProfessionnel() {
    return this.telephoneProfessionnel;
  }

  public void setTelephoneProfessionnel(String telephoneProfessionnel) {
    this.telephoneProfessionnel = telephoneProfessionnel;
  }

  /**
   * Returns the held list itself, not a copy, so adding to it edits this record.
   */
  public List<Long> getEtablissementIdList() {
    return etablissementIdList;
  }

  /**
   * Replaces the list with the caller's reference, null included; after
   * setEtablissementIdList(null), getEtablissementIdList() returns null.
   */
  public void setEtablissementIdList(List<Long> _etablissementIdList) {
    etablissementIdList = _etablissementIdList;
  }

  /* Pattern ProfilUtilisateur */

  public ProfilEnum getProfilEnum() {
    return profilEnum;
  }

  public void setProfilEnum(ProfilEnum profilEnum) {
    this.profilEnum = profilEnum;
  }

  public List<String> getPorteurList() {
    return porteurList;
  }

  /**
   * Same rule as setEtablissementIdList: the given reference, null included, replaces the list.
   */
  public void setPorteurList(List<String> porteurList) {
    this.porteurList = porteurList;
  }
/**
 * Alias is independent of login; the two are set separately and never compared.
 */
public String getAlias(){
                            return this.alias;
                        }
public void setAlias(String alias){
                            this.alias = alias;
                        }
}
