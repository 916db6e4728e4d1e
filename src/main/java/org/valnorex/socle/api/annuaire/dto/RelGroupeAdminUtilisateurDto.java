/*
 * Links a UtilisateurDto to a GroupeAdminDto under a relation id, with accessors that read and
 * write fields directly.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelGroupeAdminUtilisateurDto extends Dto {

	/**
	 * Null until setRelId is called.
	 */
	private Long relId;
	
	/**
	 * Both linked objects start as empty instances, so getters return non-null unless a setter is
	 * given null.
	 */
	private UtilisateurDto utilisateurDto = new UtilisateurDto();

	private GroupeAdminDto groupeAdminDto = new GroupeAdminDto();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public UtilisateurDto getUtilisateurDto() {
		return utilisateurDto;
	}

	public void setUtilisateurDto(UtilisateurDto utilisateurDto) {
		this.utilisateurDto = utilisateurDto;
	}

	public GroupeAdminDto getGroupeAdminDto() {
		return groupeAdminDto;
	}

	public void setGroupeAdminDto(GroupeAdminDto groupeAdminDto) {
		this.groupeAdminDto = groupeAdminDto;
	}

}
