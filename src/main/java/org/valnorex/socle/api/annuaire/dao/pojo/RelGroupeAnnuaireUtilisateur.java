/*
 * Join row in REL_GROUPE_ANNUAIRE_UTILISATEUR placing a Utilisateur in a group, with a
 * native-generated REL_ID and cascade none on both references.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_GROUPE_ANNUAIRE_UTILISATEUR"
 */
public class RelGroupeAnnuaireUtilisateur extends Pojo {
	private Long relId;
	private Utilisateur utilisateur = new Utilisateur();
	/**
	 * Typed as GroupeScolarite although the property and column carry the groupeAnnuaire name, so
	 * Hibernate loads a GroupeScolarite through ID_GROUPE_ANNUAIRE; it starts as an empty
	 * placeholder until setGroupeAnnuaire replaces it.
	 */
	private GroupeScolarite groupeAnnuaire = new GroupeScolarite();

	/**
	 * @hibernate.id generator-class="native"
	 * @hibernate.column name="REL_ID"
	 */
	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	/**
	 * @hibernate.many-to-one class="Utilisateur" column="ID_UTILISATEUR"
	 *                        cascade="none"
	 */
	public Utilisateur getUtilisateur() {
		return utilisateur;
	}

	public void setUtilisateur(Utilisateur utilisateur) {
		this.utilisateur = utilisateur;
	}

	/**
	 * @hibernate.many-to-one class="GroupeScolarite"
	 *                        column="ID_GROUPE_ANNUAIRE" cascade="none"
	 */
	public GroupeScolarite getGroupeAnnuaire() {
		return groupeAnnuaire;
	}

	public void setGroupeAnnuaire(GroupeScolarite groupeAnnuaire) {
		this.groupeAnnuaire = groupeAnnuaire;
	}
}
