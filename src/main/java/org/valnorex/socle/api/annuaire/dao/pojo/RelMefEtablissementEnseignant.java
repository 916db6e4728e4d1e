/*
 * Join row in REL_MEF_ETAB_ENSEIGNANT tying a PersEducNat to a Mef within an Etablissement, keyed
 * by a native-generated REL_ID. Cascade none on all three references means only ID_MEF,
 * ID_STRUCTURE and ID_PERS_EDUC_NAT are written and the referenced objects must be saved
 * separately.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_MEF_ETAB_ENSEIGNANT"
 */
public class RelMefEtablissementEnseignant extends Pojo {
	private Long relId;
	/**
	 * The Mef, Etablissement and PersEducNat references start as new empty objects so the getters
	 * are non-null before any setter runs.
	 */
	private Mef mef = new Mef();
	private Etablissement etablissement = new Etablissement();
	private PersEducNat persEducNat = new PersEducNat();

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
	 * @hibernate.many-to-one class="Mef" column="ID_MEF" cascade="none"
	 */
	public Mef getMef() {
		return mef;
	}

	public void setMef(Mef mef) {
		this.mef = mef;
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
