/*
 * Links a GroupeScolariteDto to a GroupeAdminDto under a relation id, with plain accessors that do
 * no validation.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelGroupeScolariteAdmin.
 */
public class RelGroupeScolariteAdminDto extends Dto {

	/**
	 * Null until setRelId is called; compare boxed values with equals.
	 */
	private Long relId;

	/**
	 * Both linked objects start as empty instances, so their getters return non-null unless a
	 * setter is passed null.
	 */
	private GroupeScolariteDto groupeScolariteDto = new GroupeScolariteDto();

	private GroupeAdminDto groupeAdminDto = new GroupeAdminDto();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public GroupeScolariteDto getGroupeScolariteDto() {
		return groupeScolariteDto;
	}

	public void setGroupeScolariteDto(GroupeScolariteDto groupeScolariteDto) {
		this.groupeScolariteDto = groupeScolariteDto;
	}

	public GroupeAdminDto getGroupeAdminDto() {
		return groupeAdminDto;
	}

	public void setGroupeAdminDto(GroupeAdminDto groupeAdminDto) {
		this.groupeAdminDto = groupeAdminDto;
	}
	
}
