/*
 * Join row in REL_DISCI_FONC_ETAB_PERS_EDU_NAT associating a PersEducNat with a Discipline and a
 * Fonction inside an Etablissement, keyed by a database-generated REL_ID. The four many-to-one
 * references use cascade none, so saving persists only the foreign keys and the referenced objects
 * must be saved on their own.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DISCI_FONC_ETAB_PERS_EDU_NAT"
 */
public class RelDisciplineFonctionEtablissementPersEducNat extends Pojo {
	/**
	 * Null until the row is first saved, since the native generator leaves assignment to the
	 * database.
	 */
	private Long relId;
	/**
	 * The four references default to new empty objects rather than null, so getters are non-null
	 * until a setter swaps in another value.
	 */
	private Etablissement etablissement = new Etablissement();
	private Fonction fonction = new Fonction();
	private Discipline discipline = new Discipline();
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
	 * @hibernate.many-to-one class="Fonction" column="ID_FONCTION"
	 *                        cascade="none"
	 */
	public Fonction getFonction() {
		return fonction;
	}

	public void setFonction(Fonction fonction) {
		this.fonction = fonction;
	}

	/**
	 * @hibernate.many-to-one class="Discipline" column="ID_DISCIPLINE"
	 *                        cascade="none"
	 */
	public Discipline getDiscipline() {
		return discipline;
	}

	public void setDiscipline(Discipline discipline) {
		this.discipline = discipline;
	}

	/**
	 * @hibernate.many-to-one class="PersEducNat" column="ID_PERS_NAT"
	 *                        cascade="none"
	 */
	public PersEducNat getPersEducNat() {
		return persEducNat;
	}

	public void setPersEducNat(PersEducNat persEducNat) {
		this.persEducNat = persEducNat;
	}
}
