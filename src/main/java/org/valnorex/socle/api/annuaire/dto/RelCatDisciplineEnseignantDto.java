/*
 * Links a discipline category to a PersEducNatDto under one relation id, as a plain holder read
 * and written through its accessors.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelCatDisciplineEnseignantDto extends Dto {

	/**
	 * Stays null until setRelId is called, and can be set back to null since it is a boxed Long.
	 */
	private Long relId;

	/**
	 * Both linked objects start as fresh empty instances, so their getters return non-null unless
	 * a setter stores null.
	 */
	private CategorieDisciplineDto categorieDisciplineDto = new CategorieDisciplineDto();

	private PersEducNatDto persEducNatDto = new PersEducNatDto();
	
	
	
	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public CategorieDisciplineDto getCategorieDisciplineDto() {
		return categorieDisciplineDto;
	}

	public void setCategorieDisciplineDto(
			CategorieDisciplineDto categorieDisciplineDto) {
		this.categorieDisciplineDto = categorieDisciplineDto;
	}

	public PersEducNatDto getPersEducNatDto() {
		return persEducNatDto;
	}

	public void setPersEducNatDto(PersEducNatDto persEducNatDto) {
		this.persEducNatDto = persEducNatDto;
	}

	
}
