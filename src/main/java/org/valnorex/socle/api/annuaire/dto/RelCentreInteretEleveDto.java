/*
 * Pairs a CentreInteretDto with an EleveDto under a relation id, with accessors that read and
 * write the fields directly.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelCentreInteretEleve.
 */
public class RelCentreInteretEleveDto extends Dto {

	/**
	 * Null until setRelId is called; being a Long, callers must unbox with care.
	 */
	private Long relId;
	
	/**
	 * Linked objects begin as empty instances, so getters are non-null unless a setter is handed
	 * null.
	 */
	private CentreInteretDto centreInteretDto = new CentreInteretDto();

	private EleveDto eleveDto = new EleveDto();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public CentreInteretDto getCentreInteretDto() {
		return centreInteretDto;
	}

	public void setCentreInteretDto(CentreInteretDto centreInteretDto) {
		this.centreInteretDto = centreInteretDto;
	}

	public EleveDto getEleveDto() {
		return eleveDto;
	}

	public void setEleveDto(EleveDto eleveDto) {
		this.eleveDto = eleveDto;
	}
	
}
