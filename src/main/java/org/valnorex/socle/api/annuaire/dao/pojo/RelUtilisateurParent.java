/*
 * Join row in REL_UTILISATEUR_PARENT pairing two Utilisateur records, one through ID_ELEVE and one
 * through ID_PARENT, with a native-generated REL_ID and cascade none on both.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_UTILISATEUR_PARENT"
 */
public class RelUtilisateurParent extends Pojo {
	private Long relId;
	/**
	 * Both ends share the Utilisateur type, so only the setter used decides which column a user
	 * lands in; swapping them reverses the relationship.
	 */
	private Utilisateur eleve = new Utilisateur();
	private Utilisateur parent = new Utilisateur();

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
	 * @hibernate.many-to-one class="Utilisateur" column="ID_ELEVE"
	 *                        cascade="none"
	 */
	public Utilisateur getEleve() {
		return eleve;
	}

	public void setEleve(Utilisateur eleve) {
		this.eleve = eleve;
	}

	/**
	 * @hibernate.many-to-one class="Utilisateur" column="ID_PARENT"
	 *                        cascade="none"
	 */
	public Utilisateur getParent() {
		return parent;
	}

	public void setParent(Utilisateur parent) {
		this.parent = parent;
	}
}
