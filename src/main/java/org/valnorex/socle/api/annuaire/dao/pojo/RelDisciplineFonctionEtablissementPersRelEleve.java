/*
 * Join row in REL_DISCIPLINE_FCT_ETAB_PR_ELEVE linking a PersRelation to a Discipline and a
 * Fonction within an Etablissement, under a native-generated REL_ID. Apart from the PersRelation
 * end it has the same shape as the Eleve and PersEducNat variants; cascade none on every reference
 * means only ID_STRUCTURE, ID_FONCTION, ID_DISCIPLINE and ID_PERS_RELATION are written.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DISCIPLINE_FCT_ETAB_PR_ELEVE"
 */
public class RelDisciplineFonctionEtablissementPersRelEleve extends Pojo {
	/**
	 * Assigned by the database on insert; on a new instance it is null until that insert.
	 */
	private Long relId;
	private Etablissement etablissement = new Etablissement();
	private Fonction fonction = new Fonction();
	private Discipline discipline = new Discipline();
	/**
	 * Placeholder PersRelation so the getter is non-null on a new instance; it is not saved by
	 * cascade and needs replacing with a persistent object.
	 */
	private PersRelation persRelation = new PersRelation();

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
	 * @hibernate.many-to-one class="PersRelation" column="ID_PERS_RELATION"
	 *                        cascade="none"
	 */
	public PersRelation getPersRelation() {
		return persRelation;
	}

	public void setPersRelation(PersRelation persRelation) {
		this.persRelation = persRelation;
	}
}
