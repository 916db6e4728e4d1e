/*
 * Join row in REL_GROUPE_ENSEIGNANT tying a PersEducNat to a Groupe within an Etablissement, with
 * a native-generated REL_ID mapped to a not-null column. It has the shape of RelGroupeEleve with
 * the teacher side in place of the student, and cascade none on every reference means only
 * ID_GROUPE, ID_PERS_EDUC_NAT and ID_STRUCTURE are written.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_GROUPE_ENSEIGNANT"
 */
public class RelGroupeEnseignant extends Pojo {
	private Long relId;
	/**
	 * Placeholders keep the getters non-null on a new instance until the setters install
	 * persistent objects.
	 */
	private Groupe groupe = new Groupe();
	private PersEducNat persEducNat = new PersEducNat();
	private Etablissement etablissement = new Etablissement();

	/**
	 * @hibernate.id generator-class="native"
	 * @hibernate.column name="REL_ID" not-null="true"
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
	 * @hibernate.many-to-one class="Etablissement" column="ID_STRUCTURE"
	 *                        cascade="none"
	 */
	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	/**
	 * @hibernate.many-to-one class="PersEducNat" column="ID_PERS_EDUC_NAT"
	 *                        cascade="none"
	 */
	public PersEducNat getPersEducNat() {
		return persEducNat;
	}

	public void setPersEducNat(PersEducNat persEducNat) {
		this.persEducNat = persEducNat;
	}
}
