/*
 * Assigns a PersEducNatDto to a GroupeDto within an EtablissementDto under a relation id, with a
 * MatiereDto. It also carries a group name, a group description and a list of ClasseDto. Accessors
 * read and write fields directly, and nothing keeps the name or description consistent with
 * groupeDto.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelGroupeEnseignant.
 */
public class RelGroupeEnseignantDto extends Dto {

	/**
	 * Null until setRelId is called.
	 */
	private Long relId;

	/**
	 * Group, teacher, establishment and subject start as empty instances, so their getters are
	 * non-null unless a setter receives null.
	 */
	private GroupeDto groupeDto = new GroupeDto();

	private PersEducNatDto persEducNatDto = new PersEducNatDto();

	private EtablissementDto etablissementDto = new EtablissementDto();
	
	/**
	 * Name and description start as null and are stored independently of the nested group.
	 */
	private String nomGroupeDto;
	
	private String descriptionGroupeDto;
	
	/**
	 * Starts as an empty ArrayList, so a new object never returns null from getLstClassesDto.
	 */
	private List<ClasseDto> lstClassesDto = new ArrayList<ClasseDto>();

	private MatiereDto matiereDto = new MatiereDto();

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

	public EtablissementDto getEtablissementDto() {
		return etablissementDto;
	}

	public void setEtablissementDto(EtablissementDto etablissementDto) {
		this.etablissementDto = etablissementDto;
	}

	public PersEducNatDto getPersEducNatDto() {
		return persEducNatDto;
	}

	public void setPersEducNatDto(PersEducNatDto persEducNatDto) {
		this.persEducNatDto = persEducNatDto;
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
	 * Returns the live list, so additions made by callers persist in this object.
	 */
	public List<ClasseDto> getLstClassesDto() {
		return lstClassesDto;
	}

	/**
	 * Stores the caller's reference; passing null makes getLstClassesDto return null afterwards.
	 */
	public void setLstClassesDto(List<ClasseDto> lstClassesDto) {
		this.lstClassesDto = lstClassesDto;
	}

	public MatiereDto getMatiereDto() {
		return matiereDto;
	}

	public void setMatiereDto(MatiereDto matiereDto) {
		this.matiereDto = matiereDto;
	}

	
}
