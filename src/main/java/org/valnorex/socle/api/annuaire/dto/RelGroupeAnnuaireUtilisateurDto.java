/*
 * Links a UtilisateurDto to a group held as a GroupeScolariteDto under a relation id, with plain
 * accessors.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelGroupeAnnuaireUtilisateurDto extends Dto {

	private Long relId;
	
	/**
	 * Both linked objects start as empty instances, so getters are non-null unless null is set.
	 */
	private UtilisateurDto utilisateurDto = new UtilisateurDto();

	/**
	 * Typed as GroupeScolariteDto although the accessor names say groupeAnnuaire; callers must
	 * pass that type.
	 */
	private GroupeScolariteDto groupeAnnuaireDto = new GroupeScolariteDto();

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

	public GroupeScolariteDto getGroupeAnnuaireDto() {
		return groupeAnnuaireDto;
	}

	public void setGroupeAnnuaireDto(GroupeScolariteDto groupeAnnuaireDto) {
		this.groupeAnnuaireDto = groupeAnnuaireDto;
	}

}
