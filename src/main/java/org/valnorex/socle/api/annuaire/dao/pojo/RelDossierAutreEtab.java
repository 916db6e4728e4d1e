/*
 * Maps REL_DOSSIER_AUTRE_ETAB rows linking an Etablissement to a DossierAutre through
 * ID_ETABLISSEMENT and ID_DOSSIER_AUTRE. No identifier property is declared, and both references
 * are many-to-one with cascade none.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DOSSIER_AUTRE_ETAB"
 */
public class RelDossierAutreEtab extends Pojo {
	/**
	 * Both ends start as empty placeholder objects, so getters return non-null values before any
	 * setter is called.
	 */
	private Etablissement etablissement = new Etablissement();
	private DossierAutre dossierAutre = new DossierAutre();

	/**
	 * @hibernate.many-to-one class="Etablissement" column="ID_ETABLISSEMENT"
	 *                        cascade="none"
	 */
	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	/**
	 * @hibernate.many-to-one class="DossierAutre" column="ID_DOSSIER_AUTRE"
	 *                        cascade="none"
	 */
	public DossierAutre getDossierAutre() {
		return dossierAutre;
	}

	public void setDossierAutre(DossierAutre dossierAutre) {
		this.dossierAutre = dossierAutre;
	}
}
