/*
 * Places an EleveDto in a ClasseDto within an EtablissementDto under a relation id, with an
 * optional list of MefDto. Accessors read and write fields directly.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelClasseEleve.
 */
public class RelClasseEleveDto extends Dto {

	/**
	 * Null until setRelId is called.
	 */
	private Long relId;

	/**
	 * The class, student and establishment start as empty instances, so their getters are non-null
	 * unless null is set.
	 */
	private ClasseDto classeDto = new ClasseDto();

	/**
	 * Unlike the object fields, this list starts as null, so getMefDto returns null until
	 * setMefDto is called.
	 */
	private List<MefDto> mefDto;

	private EleveDto eleveDto = new EleveDto();

	private EtablissementDto etablissementDto = new EtablissementDto();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public ClasseDto getClasseDto() {
		return classeDto;
	}

	public void setClasseDto(ClasseDto classeDto) {
		this.classeDto = classeDto;
	}

	public List<MefDto> getMefDto() {
		return mefDto;
	}

	/**
	 * Keeps the caller's list reference, so changes to that list after the call are visible here.
	 */
	public void setMefDto(List<MefDto> mefDto) {
		this.mefDto = mefDto;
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
	
}
