/*
 * Links a ContactDossierDto to a ContactFicheDto under a relation id, with plain accessors that do
 * no checks.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelDossierFicheDto extends Dto {

	/**
	 * Fixes the serialization version identifier; changing it breaks compatibility with forms
	 * serialized earlier.
	 */
	private static final long serialVersionUID = -4028252565621527574L;

	private Long relId;

	/**
	 * Both contact fields start as null, unlike most link holders in this package, so callers must
	 * check their getters for null.
	 */
	private ContactDossierDto contactDossierDto;

	private ContactFicheDto contactFicheDto;

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public void setContactDossierDto(ContactDossierDto contactDossierDto) {
		this.contactDossierDto = contactDossierDto;
	}

	public ContactDossierDto getContactDossierDto() {
		return contactDossierDto;
	}

	public void setContactFicheDto(ContactFicheDto contactFicheDto) {
		this.contactFicheDto = contactFicheDto;
	}

	public ContactFicheDto getContactFicheDto() {
		return contactFicheDto;
	}

}
