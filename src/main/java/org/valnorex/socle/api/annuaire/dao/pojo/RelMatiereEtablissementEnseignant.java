/*
 * Join row in REL_MATIERE_ETAB_ENSEIGNANT tying a PersEducNat to a Matiere within an
 * Etablissement, under a database-generated REL_ID in a not-null column. The three many-to-one
 * references use cascade none, so saving writes only ID_STRUCTURE, ID_MATIERE and ID_PERS_EDUC_NAT
 * and each referenced object must already be persistent.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_MATIERE_ETAB_ENSEIGNANT"
 */
public class RelMatiereEtablissementEnseignant extends Pojo {
	private Long relId;
	/**
	 * Establishment, subject and teacher start as empty placeholders, so getters return non-null
	 * objects on a new instance until a setter changes them.
	 */
	private Etablissement etablissement = new Etablissement();
	private Matiere matiere = new Matiere();
	private PersEducNat persEducNat = new PersEducNat();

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
	 * @hibernate.many-to-one class="Matiere" column="ID_MATIERE" cascade="none"
	 */
	public Matiere getMatiere() {
		return matiere;
	}

	public void setMatiere(Matiere matiere) {
		this.matiere = matiere;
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
