/*
 * Carries the tracking attributes of an annuaire entry: creation, modification and deletion dates,
 * a synchronised flag, a scheduled-deletion flag and a linked Academie. Only fields marked with
 * Attribute or ChildEntry are bound to LDAP attributes; dataIdLg, dataTable and
 * dateSuppressionPhysique are Transient and exist only in memory. The class has no Entry
 * annotation and builds no DN of its own. The subclasses SuiviAlimentationEtablissement and
 * SuiviAlimentationPersonne supply the entry object classes and the DN, and make dataIdLg follow
 * that DN.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * Un objet suiviAlimentation permet d'avoir l'historique de l'alimentation des
 * donnees de l'annuaire (dates de creation, modification et suppression, etat
 * de la synchronisation).
 * 
 * @see SuiviAlimentationEtablissement
 * @see SuiviAlimentationPersonne
 */
public class SuiviAlimentation extends LDAPPojo {

  /* raccourcis de noms d'attributs */
  public static final String SUIVI_DATE_CREATION = "ENTSuiviDateCreation";

  public static final String SUIVI_DATE_MODIFICATION = "ENTSuiviDateModification";

  public static final String SUIVI_DATE_SUPPRESSION = "ENTSuiviDateSuppression";

  public static final String SUIVI_SYNCHRO_EFFECTUEE = "ENTSuiviSynchroEffectuee";

  public static final String SUIVI_ACADEMIE = "ENTSuiviAcademie";

  public static final String SUIVI_A_SUPPRIMER = "ENTSuiviASupprimer";

  // identifiant de la donnee suivie
  @Transient
  protected Long dataIdLg;

  // date d'ajout de la donnee
  @Attribute(name = SUIVI_DATE_CREATION)
  protected Date dateAjout;

  // date de modification de la donnee
  @Attribute(name = SUIVI_DATE_MODIFICATION)
  protected Date dateModif;

  // date de suppression de la donnee
  @Attribute(name = SUIVI_DATE_SUPPRESSION)
  protected Date dateSupp;

  /**
   * Linked Academie entry, bound to ENTSuiviAcademie; the constructor pre-creates it so it is
   * non-null by default.
   */
  @ChildEntry(ldapAttributeName = SUIVI_ACADEMIE)
  protected Academie academie;

  // indique l'état du suivi
  @Attribute(name = SUIVI_SYNCHRO_EFFECTUEE)
  protected boolean synchroEffectueeBln;

  /**
   * Kind of data being tracked. Because it is Transient, Spring LDAP neither reads nor writes it,
   * so it must be set in memory before getDataTableStr is called.
   */
  @Transient
  protected TypeReferenceEnum dataTable;

  /**
   * Also Transient and kept only on the object, unlike the ENTSuiviASupprimer flag below, which is
   * stored in LDAP.
   */
  @Transient
  protected Date dateSuppressionPhysique;

  @Attribute(name = SUIVI_A_SUPPRIMER)
  protected boolean prevuDeSupprimerPhysiquement;

  public SuiviAlimentation() {
    super();
    academie = new Academie();
  }

  /**
   * Returns null, so this class alone yields no DN; the subclasses override it with their own
   * naming attribute and container.
   */
  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return null;
  }

  /**
   * Here the id is simply the stored field; the subclasses read it from the DN instead.
   */
  public Long getDataIdLg() throws DaoTechniqueException {
    return dataIdLg;
  }

  public void setDataIdLg(Long dataIdLg) throws DaoTechniqueException {
    this.dataIdLg = dataIdLg;
  }

  public Date getDateAjout() {
    return dateAjout;
  }

  public void setDateAjout(Date dateAjout) {
    this.dateAjout = dateAjout;
  }

  public Date getDateModif() {
    return dateModif;
  }

  public void setDateModif(Date dateModif) {
    this.dateModif = dateModif;
  }

  public Date getDateSupp() {
    return dateSupp;
  }

  public void setDateSupp(Date dateSupp) {
    this.dateSupp = dateSupp;
  }

  public Academie getAcademie() {
    return academie;
  }

  public void setAcademie(Academie academie) {
    this.academie = academie;
  }

  public boolean isSynchroEffectueeBln() {
    return synchroEffectueeBln;
  }

  public void setSynchroEffectueeBln(boolean synchroEffectueeBln) {
    this.synchroEffectueeBln = synchroEffectueeBln;
  }

  public TypeReferenceEnum getDataTable() {
    return dataTable;
  }

  /**
   * Throws NullPointerException when dataTable has not been set.
   */
  public String getDataTableStr() {
    return dataTable.getTypeReferenceStr();
  }

  public void setDataTable(TypeReferenceEnum dataTable) {
    this.dataTable = dataTable;
  }

  public Date getDateSuppressionPhysique() {
    return dateSuppressionPhysique;
  }

  public void setDateSuppressionPhysique(Date dateSuppressionPhysique) {
    this.dateSuppressionPhysique = dateSuppressionPhysique;
  }

  public boolean isPrevuDeSupprimerPhysiquement() {
    return prevuDeSupprimerPhysiquement;
  }

  public void setPrevuDeSupprimerPhysiquement(boolean prevuDeSupprimerPhysiquement) {
    this.prevuDeSupprimerPhysiquement = prevuDeSupprimerPhysiquement;
  }
}
