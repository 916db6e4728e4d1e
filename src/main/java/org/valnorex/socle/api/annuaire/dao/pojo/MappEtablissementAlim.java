/*
 * Pairs an Etablissement with a numeric id held as etablissementAafId and an Academie, as a
 * mapping record with only accessors.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class MappEtablissementAlim extends Pojo {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Both object fields start as fresh empty instances; the setters accept null and store it
	 * unchanged.
	 */
	private Etablissement etablissement = new Etablissement();
    private Long etablissementAafId;
    private Academie academie = new Academie();

    
    public Etablissement getEtablissement() {
		return etablissement;
	}
	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}
	public Long getEtablissementAafId() {
		return etablissementAafId;
	}
	public void setEtablissementAafId(Long etablissementAafId) {
		this.etablissementAafId = etablissementAafId;
	}
	public Academie getAcademie() {
		return academie;
	}
	public void setAcademie(Academie academie) {
		this.academie = academie;
	}
    
}
