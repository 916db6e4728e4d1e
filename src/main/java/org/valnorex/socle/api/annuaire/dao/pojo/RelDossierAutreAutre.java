/*
 * Maps REL_DOSSIER_AUTRE_AUTRE rows linking an Autre to a DossierAutre through ID_AUTRE and
 * ID_DOSSIER_AUTRE. Unlike most of the join rows here it declares no identifier property, and both
 * references use cascade none, so only the two foreign keys are written.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DOSSIER_AUTRE_AUTRE"
 */
public class RelDossierAutreAutre extends Pojo {
	private Autre autre = new Autre();
	private DossierAutre dossierAutre = new DossierAutre();

	/**
	 * @hibernate.many-to-one class="Autre" column="ID_AUTRE" cascade="none"
	 */
	public Autre getAutre() {
		return autre;
	}

	public void setAutre(Autre autre) {
		this.autre = autre;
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
