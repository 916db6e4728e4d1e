/*
 * Plain holder for a link between one PersEducNat, one Matiere and one Etablissement, plus the
 * relId of the link; it carries no LDAP mapping and is filled entirely through its setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * 
 * Relation avec les enseignants par matieres et etablissements
 * 
 */
public class RelMatiereEtablissementEnseignant extends Pojo {

  private Long relId;

  private Etablissement etablissement;

  private Matiere matiere;

  private PersEducNat persEducNat;

  /**
   * Pre-creates all three ends so the getters return non-null objects until real ones are set.
   */
  public RelMatiereEtablissementEnseignant() {
    super();
    etablissement = new Etablissement();
    matiere = new Matiere();
    persEducNat = new PersEducNat();
  }

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relId) {
    this.relId = relId;
  }

  public Etablissement getEtablissement() {
    return etablissement;
  }

  public void setEtablissement(Etablissement etablissement) {
    this.etablissement = etablissement;
  }

  public Matiere getMatiere() {
    return matiere;
  }

  public void setMatiere(Matiere matiere) {
    this.matiere = matiere;
  }

  public PersEducNat getPersEducNat() {
    return persEducNat;
  }

  public void setPersEducNat(PersEducNat persEducNat) {
    this.persEducNat = persEducNat;
  }

}
