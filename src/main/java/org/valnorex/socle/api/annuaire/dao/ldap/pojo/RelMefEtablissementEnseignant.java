/*
 * Plain holder for a link between one PersEducNat, one Mef and one Etablissement, plus the relId
 * of the link; no LDAP mapping applies and every value comes through the setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * 
 * Relation avec les enseignants par MEF et etablissements
 * 
 */
public class RelMefEtablissementEnseignant extends Pojo {

  private Long relId;

  private Mef mef;

  private Etablissement etablissement;

  private PersEducNat persEducNat;

  /**
   * Pre-creates the three ends so the getters return non-null objects until real ones are
   * assigned.
   */
  public RelMefEtablissementEnseignant() {
    super();
    mef = new Mef();
    etablissement = new Etablissement();
    persEducNat = new PersEducNat();
  }

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relId) {
    this.relId = relId;
  }

  public Mef getMef() {
    return mef;
  }

  public void setMef(Mef mef) {
    this.mef = mef;
  }

  public Etablissement getEtablissement() {
    return etablissement;
  }

  public void setEtablissement(Etablissement etablissement) {
    this.etablissement = etablissement;
  }

  public PersEducNat getPersEducNat() {
    return persEducNat;
  }

  public void setPersEducNat(PersEducNat persEducNat) {
    this.persEducNat = persEducNat;
  }

}
