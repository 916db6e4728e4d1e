/*
 * Pairs an EtablissementDto with a DossierAutreDto; it has no relation id field, unlike most link
 * holders here.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelDossierAutreAutreDto extends Dto {

	/**
	 * Both fields start as empty instances, so getters are non-null unless a setter stores null.
	 */
	private EtablissementDto etablissement = new EtablissementDto();

	private DossierAutreDto dossierAutre = new DossierAutreDto();

	public EtablissementDto getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(EtablissementDto etablissement) {
		this.etablissement = etablissement;
	}

	public DossierAutreDto getDossierAutre() {
		return dossierAutre;
	}

	public void setDossierAutre(DossierAutreDto dossierAutre) {
		this.dossierAutre = dossierAutre;
	}

}
