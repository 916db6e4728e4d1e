/*
 * Holds the data of one establishment: a Long id, contact and address strings, administrative
 * codes, and five nested reference objects of three types (Academie, Porteur, Commune). All five
 * nested objects start as fresh empty instances, but only setCommune and setPorteur replace a null
 * argument with a new empty object. setAcademie and the two virtuel setters store what they get,
 * null included, so those getters may return null after a set. Every other field is null until its
 * setter is called.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object [OBJET METIER] Etablissement
 */
public class Etablissement extends Pojo {

  /**
   * Boxed, so it stays null until setEtablissementId is called.
   */
  private Long etablissementId;
  private String telephone;
  private String codePostal;
  private String adressePlus;
  private String fax;
  private String boitePostale;
  private String typeStructure;
  private String nomCourant;
  private String responsable;
  private String siren;
  private String email;
  private String siteWeb;
  private String contactEnt;
  private String uai;
  private String ministereTutelle;
  private String contrat;
  /**
   * Kept as a String, while the similarly named structureRattachementFct below is a Long; the two
   * are set independently.
   */
  private String structureRattachementAdm;
  private Long structureRattachementFct;
  private String bassinFormation;

  /**
   * Starts non-null, yet setAcademie accepts null, so getAcademie can return null once it has been
   * set to null.
   */
  private Academie academie = new Academie();
  private Porteur porteur = new Porteur();
  private Commune commune = new Commune();

  /**
   * A second Porteur held apart from porteur above, and a second Academie held apart from
   * academie; each pair is set through its own accessors and never copied between.
   */
  private Porteur virtuelCollectivite = new Porteur();
  private Academie virtuelAcademie = new Academie();


  public Etablissement() {
  }

  /* Accessors & Mutators */
  
  public Long getEtablissementId() {
    return etablissementId;
  }

  public void setEtablissementId(Long etablissementId) {
    this.etablissementId = etablissementId;
  }

  /**
   * Returns the held instance itself, so edits made through it change this establishment's
   * commune.
   */
  public Commune getCommune() {
    return commune;
  }

  /**
   * Null becomes a new empty Commune, so getCommune returns an object even after setCommune(null).
   */
  public void setCommune(Commune commune) {
    if (commune != null)
      this.commune = commune;
    else
      this.commune = new Commune();
  }

  public String getTelephone() {
    return this.telephone;
  }

  public void setTelephone(String telephone) {
    this.telephone = telephone;
  }

  public String getCodePostal() {
    return this.codePostal;
  }

  public void setCodePostal(String codePostal) {
    this.codePostal = codePostal;
  }

  public String getAdressePlus() {
    return this.adressePlus;
  }

  public void setAdressePlus(String adressePlus) {
    this.adressePlus = adressePlus;
  }

  public String getFax() {
    return this.fax;
  }

  public void setFax(String fax) {
    this.fax = fax;
  }

  public String getBoitePostale() {
    return this.boitePostale;
  }

  public void setBoitePostale(String boitePostale) {
    this.boitePostale = boitePostale;
  }

  public String getTypeStructure() {
    return this.typeStructure;
  }

  public void setTypeStructure(String typeStructure) {
    this.typeStructure = typeStructure;
  }

  public String getNomCourant() {
    return this.nomCourant;
  }

  public void setNomCourant(String nomCourant) {
    this.nomCourant = nomCourant;
  }

  public String getResponsable() {
    return this.responsable;
  }

  public void setResponsable(String responsable) {
    this.responsable = responsable;
  }

  public String getSiren() {
    return this.siren;
  }

  public void setSiren(String siren) {
    this.siren = siren;
  }

  public String getEmail() {
    return this.email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public String getSiteWeb() {
    return this.siteWeb;
  }

  public void setSiteWeb(String siteWeb) {
    this.siteWeb = siteWeb;
  }

  public String getContactEnt() {
    return this.contactEnt;
  }

  public void setContactEnt(String contactEnt) {
    this.contactEnt = contactEnt;
  }

  public String getUai() {
    return this.uai;
  }

  public void setUai(String uai) {
    this.uai = uai;
  }

  public String getMinistereTutelle() {
    return this.ministereTutelle;
  }

  public void setMinistereTutelle(String ministereTutelle) {
    this.ministereTutelle = ministereTutelle;
  }

  public String getContrat() {
    return this.contrat;
  }

  public void setContrat(String contrat) {
    this.contrat = contrat;
  }

  public String getStructureRattachementAdm() {
    return this.structureRattachementAdm;
  }

  public void setStructureRattachementAdm(String structureRattachementAdm) {
    this.structureRattachementAdm = structureRattachementAdm;
  }

  public String getBassinFormation() {
    return this.bassinFormation;
  }

  public void setBassinFormation(String bassinFormation) {
    this.bassinFormation = bassinFormation;
  }

  public Porteur getPorteur() {
    return porteur;
  }

  /**
   * Same rule as setCommune: null installs a new empty Porteur rather than clearing the field.
   */
  public void setPorteur(Porteur porteur) {
    if (porteur != null)
      this.porteur = porteur;
    else
      this.porteur = new Porteur();
  }

  public void setStructureRattachementFct(Long structureRattachementFct) {
    this.structureRattachementFct = structureRattachementFct;
  }

  public Long getStructureRattachementFct() {
    return structureRattachementFct;
  }

  public Academie getAcademie() {
    return academie;
  }

  /**
   * Stores the argument as is, with no null replacement, unlike setCommune and setPorteur.
   */
  public void setAcademie(Academie academie) {
    this.academie = academie;
  }

  public Porteur getVirtuelCollectivite() {
    return virtuelCollectivite;
  }

  /**
   * Stores the argument as is; passing null leaves getVirtuelCollectivite returning null.
   */
  public void setVirtuelCollectivite(Porteur virtuelCollectivite) {
    this.virtuelCollectivite = virtuelCollectivite;
  }

  public Academie getVirtuelAcademie() {
    return virtuelAcademie;
  }

  /**
   * Stores the argument as is; passing null leaves getVirtuelAcademie returning null.
   */
  public void setVirtuelAcademie(Academie virtuelAcademie) {
    this.virtuelAcademie = virtuelAcademie;
  }
}
