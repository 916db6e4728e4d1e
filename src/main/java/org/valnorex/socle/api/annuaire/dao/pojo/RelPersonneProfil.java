/*
 * Join row in REL_PERSONNE_PROFIL combining a Personne, a ProfilEnum value and an Etablissement,
 * with no separate identifier property. ID_PERSONNE is mapped not-null while ID_STRUCTURE allows
 * null. The profile is held as an enum and exposed as a string through getProfilStr.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Jointure entre une personne, un profil (élève, enseignant,...) et un
 * établissement : une clé composite.
 * 
 * @hibernate.class table="REL_PERSONNE_PROFIL"
 */

public class RelPersonneProfil extends Pojo {
	private Etablissement etablissement = new Etablissement();

	private Personne personne = new Personne();

	/**
	 * Profil auquel appartient la {@link Personne} (élève, ...)
	 */
	private ProfilEnum profilEnum = null;

	/**
	 * @hibernate.many-to-one class="Etablissement"
	 * @hibernate.column name="ID_STRUCTURE" not-null="false"
	 */
	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	public void setProfilEnum(ProfilEnum profilEnum) {
		this.profilEnum = profilEnum;
	}

	/**
	 * Lecture du {@link org.valnorex.socle.api.annuaire.util.ProfilEnum }
	 * 
	 * @hibernate.property name="profilStr" column="PROFIL" type="string"
	 *                     insert="false" update="false"
	 */
	public ProfilEnum getProfilEnum() {
		return profilEnum;
	}

	/**
	 * Null while no profile is set. The PROFIL column is mapped with insert and update disabled,
	 * so Hibernate never writes this string back.
	 */
	public String getProfilStr() {
		return profilEnum == null ? null : profilEnum.getProfilStr();
	}

	/**
	 * Reçoit la colonne PROFIL lue.
	 */
	public void setProfilStr(String profilStr) {
		this.profilEnum = ProfilEnum.getProfilEnumByProfilStr(profilStr);
	}

	public void setPersonne(Personne personne) {
		this.personne = personne;
	}

	/**
	 * @hibernate.many-to-one class="Personne"
	 * @hibernate.column name="ID_PERSONNE" not-null="true"
	 */
	public Personne getPersonne() {
		return personne;
	}
}
