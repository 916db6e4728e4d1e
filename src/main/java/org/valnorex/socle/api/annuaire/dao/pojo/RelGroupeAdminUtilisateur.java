/*
 * Join row in REL_GROUPE_ADMIN_UTILISATEUR placing a Utilisateur in a GroupeAdmin, with a
 * database-generated REL_ID. The two many-to-one references use cascade none, so membership is
 * recorded through ID_UTILISATEUR and ID_GROUPE_ADMIN alone and neither end is saved with it.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_GROUPE_ADMIN_UTILISATEUR"
 */
public class RelGroupeAdminUtilisateur extends Pojo {
	private Long relId;
	/**
	 * Both ends default to empty placeholders rather than null until replaced through the setters.
	 */
	private Utilisateur utilisateur = new Utilisateur();
	private GroupeAdmin groupeAdmin = new GroupeAdmin();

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
	 * @hibernate.many-to-one class="GroupeAdmin" column="ID_GROUPE_ADMIN"
	 *                        cascade="none"
	 */
	public GroupeAdmin getGroupeAdmin() {
		return groupeAdmin;
	}

	public void setGroupeAdmin(GroupeAdmin groupeAdmin) {
		this.groupeAdmin = groupeAdmin;
	}
}
