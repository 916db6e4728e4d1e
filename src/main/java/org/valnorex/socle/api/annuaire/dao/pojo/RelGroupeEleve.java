/*
 * Join row in REL_GROUPE_ELEVE tying an Eleve to a Groupe within an Etablissement, keyed by a
 * database-generated REL_ID. All three references are many-to-one with cascade none, so saving
 * records ID_GROUPE, ID_ELEVE and ID_STRUCTURE without saving the referenced objects.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_GROUPE_ELEVE"
 */
public class RelGroupeEleve extends Pojo {
	private Long relId;
	/**
	 * The three references start as new empty objects, so getters are non-null before any setter
	 * runs.
	 */
	private Groupe groupe = new Groupe();
	private Eleve eleve = new Eleve();
	private Etablissement etablissement = new Etablissement();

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
	 * @hibernate.many-to-one class="Groupe" column="ID_GROUPE" cascade="none"
	 */
	public Groupe getGroupe() {
		return groupe;
	}

	public void setGroupe(Groupe groupe) {
		this.groupe = groupe;
	}

	/**
	 * @hibernate.many-to-one class="Eleve" column="ID_ELEVE" cascade="none"
	 */
	public Eleve getEleve() {
		return eleve;
	}

	public void setEleve(Eleve eleve) {
		this.eleve = eleve;
	}

	/**
	 * @hibernate.many-to-one class="Etablissement" column="ID_STRUCTURE"
	 *                        cascade="none"
	 */
	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}
}
