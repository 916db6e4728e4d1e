/*
 * Links a ListeDiffusionDto to a user known only by a numeric id, under a relation id, with plain
 * accessors.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelListeDiffusionUtilisateurDto extends Dto {
	/**
	 * Fixes the serialization version identifier; changing it breaks compatibility with earlier
	 * serialized forms.
	 */
	private static final long serialVersionUID = -8963008141882735717L;

	private Long relId;
	
	/**
	 * Starts as null, so getListeDiffusionDto needs a null check until the setter is called.
	 */
	private ListeDiffusionDto listeDiffusionDto;
	
	/**
	 * Holds the user as a bare Long id rather than a nested object, and stays null until set.
	 */
	private Long utilisateurId;

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public Long getUtilisateurId() {
		return utilisateurId;
	}
	
	public void setUtilisateurId(Long utilisateurId) {
		this.utilisateurId = utilisateurId;
	}

	public void setListeDiffusionDto(ListeDiffusionDto listeDiffusionDto) {
		this.listeDiffusionDto = listeDiffusionDto;
	}

	public ListeDiffusionDto getListeDiffusionDto() {
		return listeDiffusionDto;
	}


	
}
