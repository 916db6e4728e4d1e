/*
 * Pairs a CentreInteretDto with a PersRelationDto under a relation id, exposing each through
 * direct accessors without checks.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelCentreInteretPersRelation.
 */
public class RelCentreInteretPersRelationDto extends Dto {

	/**
	 * Null until setRelId is called; as a Long it must be compared with equals, not ==.
	 */
	private Long relId;

	/**
	 * Both linked objects start as fresh empty instances, so their getters return non-null unless
	 * a setter receives null.
	 */
	private CentreInteretDto centreInteretDto = new CentreInteretDto();

	private PersRelationDto persRelationDto = new PersRelationDto();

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

	public PersRelationDto getPersRelationDto() {
		return persRelationDto;
	}

	public void setPersRelationDto(PersRelationDto persRelationDto) {
		this.persRelationDto = persRelationDto;
	}

	
}
