/*
 * Places an EleveDto in a GroupeDto within an EtablissementDto under a relation id. It also
 * carries a group name, a group description and a list of ClasseDto. Accessors read and write
 * fields directly, and nothing keeps the name or description in step with groupeDto.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelGroupeEleve.
 */
public class RelGroupeEleveDto extends Dto {

	/**
	 * Null until setRelId is called.
	 */
	private Long relId;

	/**
	 * Group, student and establishment start as empty instances, so their getters return non-null
	 * unless null is set.
	 */
	private GroupeDto groupeDto = new GroupeDto();

	private EleveDto eleveDto = new EleveDto();

	private EtablissementDto etablissementDto = new EtablissementDto();
	
	/**
	 * Name and description start as null and are set independently of groupeDto.
	 */
	private String nomGroupeDto;
	
	private String descriptionGroupeDto;
	
	/**
	 * Starts as an empty ArrayList, so getLstClassesDto is non-null on a new object.
	 */
	private List<ClasseDto> lstClassesDto = new ArrayList<ClasseDto>();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public GroupeDto getGroupeDto() {
		return groupeDto;
	}

	public void setGroupeDto(GroupeDto groupeDto) {
		this.groupeDto = groupeDto;
	}

	public EleveDto getEleveDto() {
		return eleveDto;
	}

	public void setEleveDto(EleveDto eleveDto) {
		this.eleveDto = eleveDto;
	}

	public EtablissementDto getEtablissementDto() {
		return etablissementDto;
	}

	public void setEtablissementDto(EtablissementDto etablissementDto) {
		this.etablissementDto = etablissementDto;
	}

	public String getNomGroupeDto() {
		return nomGroupeDto;
	}

	public void setNomGroupeDto(String nomGroupeDto) {
		this.nomGroupeDto = nomGroupeDto;
	}

	public String getDescriptionGroupeDto() {
		return descriptionGroupeDto;
	}

	public void setDescriptionGroupeDto(String descriptionGroupeDto) {
		this.descriptionGroupeDto = descriptionGroupeDto;
	}

	/**
	 * Returns the live list, so callers may add classes to it directly and the change is kept
	 * here.
	 */
	public List<ClasseDto> getLstClassesDto() {
		return lstClassesDto;
	}

	/**
	 * Replaces the list with the caller's reference, which may be null and then makes the getter
	 * return null.
	 */
	public void setLstClassesDto(List<ClasseDto> lstClassesDto) {
		this.lstClassesDto = lstClassesDto;
	}

}
