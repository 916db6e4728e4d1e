/*
 * Four-way join row in REL_DISCIPLINE_FCT_ETAB_ELEVE that ties an Eleve to a Discipline and a
 * Fonction within an Etablissement, under a native-generated REL_ID. All four references are
 * many-to-one with cascade none, so each referenced object must already be persistent and only its
 * foreign key (ID_STRUCTURE, ID_FONCTION, ID_DISCIPLINE, ID_ELEVE) is written.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DISCIPLINE_FCT_ETAB_ELEVE"
 */
public class RelDisciplineFonctionEtablissementEleve extends Pojo {
	private Long relId;
	/**
	 * Each reference starts as an empty placeholder, so the getters never return null on a new
	 * instance; callers swap in the real objects through the setters.
	 */
	private Etablissement etablissement = new Etablissement();
	private Fonction fonction = new Fonction();
	private Discipline discipline = new Discipline();
	private Eleve eleve = new Eleve();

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
	 * @hibernate.many-to-one class="Eleve" column="ID_ELEVE" cascade="none"
	 */
	public Eleve getEleve() {
		return eleve;
	}

	public void setEleve(Eleve eleve) {
		this.eleve = eleve;
	}
}
