/*
 * Pairs a CentreInteretDto with a PersEducNatDto under a relation id, using plain accessors with
 * no validation or copying.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelCentreInteretPersEducNat.
 */
public class RelCentreInteretPersEducNatDto extends Dto {

	/**
	 * Null until set; a boxed Long, so comparisons should use equals rather than ==.
	 */
	private Long relId;

	/**
	 * Starts as an empty instance, like the other link field, so getters return non-null unless
	 * null is set explicitly.
	 */
	private CentreInteretDto centreInteretDto = new CentreInteretDto();

	private PersEducNatDto persEducNatDto = new PersEducNatDto();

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

	public PersEducNatDto getPersEducNatDto() {
		return persEducNatDto;
	}

	public void setPersEducNatDto(PersEducNatDto persEducNatDto) {
		this.persEducNatDto = persEducNatDto;
	}

	
}
