/*
 * Join row tying a PersEducNat to a Classe within an Etablissement, stored in
 * REL_CLASSE_ENSEIGNANT with a database-generated REL_ID mapped to a not-null column. Two boolean
 * columns qualify the link. The three references are many-to-one with cascade none, so saving
 * writes only ID_CLASSE, ID_PERS_EDUC_NAT and ID_STRUCTURE, the last one carrying the
 * establishment.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_CLASSE_ENSEIGNANT"
 */
public class RelClasseEnseignant extends Pojo {
	private Long relId;
	/**
	 * Class, teacher and establishment references all start as empty placeholders, so their
	 * getters return non-null objects on a new instance until the setters replace them.
	 */
	private Classe classe = new Classe();
	private PersEducNat persEducNat = new PersEducNat();
	/**
	 * Primitive flags default to false, so a new row sets neither PROFESSEUR_ENSEIGNEMENT nor
	 * PROFESSEUR_PRINCIPAL until told to; being primitives they cannot represent a NULL column
	 * value.
	 */
	private boolean professeurEnseignement;
	private boolean professeurPrincipal;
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
	 * @hibernate.many-to-one class="Classe" column="ID_CLASSE"
	 *                        cascade="none"
	 */
	public Classe getClasse() {
		return classe;
	}

	public void setClasse(Classe classe) {
		this.classe = classe;
	}

	/**
	 * @hibernate.property column="PROFESSEUR_ENSEIGNEMENT"
	 */
	public boolean isProfesseurEnseignement() {
		return professeurEnseignement;
	}

	public void setProfesseurEnseignement(boolean professeurEnseignement) {
		this.professeurEnseignement = professeurEnseignement;
	}

	/**
	 * @hibernate.property column="PROFESSEUR_PRINCIPAL"
	 */
	public boolean isProfesseurPrincipal() {
		return professeurPrincipal;
	}

	public void setProfesseurPrincipal(boolean professeurPrincipal) {
		this.professeurPrincipal = professeurPrincipal;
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
