package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Classe POJO qui représente une relation Groupe Administration/Utilisateur
 *
 */
public class RelGroupeAdminUtilisateur extends Pojo {

  /**
   * Identifiant associé à la relation
   */
  private Long relId;

  /**
   * Utilisateur associé à la relation
   */
  private Utilisateur utilisateur = new Utilisateur();

  /**
   * Groupe d'administration associé à la relation
   */
  private GroupeAdmin groupeAdmin = new GroupeAdmin();

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relId) {
    this.relId = relId;
  }

  public Utilisateur getUtilisateur() {
    return utilisateur;
  }

  public void setUtilisateur(Utilisateur utilisateur) {
    this.utilisateur = utilisateur;
  }

  public GroupeAdmin getGroupeAdmin() {
    return groupeAdmin;
  }

  public void setGroupeAdmin(GroupeAdmin groupeAdmin) {
    this.groupeAdmin = groupeAdmin;
  }
}
