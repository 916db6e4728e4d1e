/*
 * Links a student Utilisateur to a parent Utilisateur, with relId identifying the link; it is a
 * plain Pojo filled through its setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Relation entre un eleve et un parent
 * 
 */
public class RelUtilisateurParent extends Pojo {

  private Long relId;

  private Utilisateur eleve;

  private Utilisateur parent;

  /**
   * Pre-creates both Utilisateur ends so the getters are non-null until real objects are set.
   */
  public RelUtilisateurParent() {
    super();
    eleve = new Utilisateur();
    parent = new Utilisateur();
  }

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relIdUtilisateurId) {
    this.relId = relIdUtilisateurId;
  }

  public Utilisateur getEleve() {
    return eleve;
  }

  public void setEleve(Utilisateur eleve) {
    this.eleve = eleve;
  }

  public Utilisateur getParent() {
    return parent;
  }

  public void setParent(Utilisateur parent) {
    this.parent = parent;
  }

}
