package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Classe POJO qui représente une relation Groupe Annuaire/Utilisateur
 *
 */
public class RelGroupeAnnuaireUtilisateur extends Pojo {

  /**
   * Identifiant associé à la relation
   */
  private Long relId;

  /**
   * Utilisateur associé à la relation
   */
  private Utilisateur utilisateur = new Utilisateur();

  /**
   * GroupeScolarite associé à la relation
   */
  private GroupeScolarite groupeAnnuaire = new GroupeScolarite();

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

  public GroupeScolarite getGroupeAnnuaire() {
    return groupeAnnuaire;
  }

  public void setGroupeAnnuaire(GroupeScolarite groupeAnnuaire) {
    this.groupeAnnuaire = groupeAnnuaire;
  }
}
