/*
 * Links a PersRelationDto to a FonctionDto and a DisciplineDto within an EtablissementDto under a
 * relation id. It has the same shape as the student and PersEducNat variants, and its accessors do
 * no validation.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelDisciplineFonctionEtablissementPersRelEleveDto extends Dto {

	/**
	 * Null until setRelId is called; as a Long it needs equals for comparison.
	 */
	private Long relId;
	
	/**
	 * Each of the four linked objects starts as an empty instance, so getters return non-null
	 * unless null is assigned through a setter.
	 */
	private EtablissementDto etablissementDto = new EtablissementDto();

	private FonctionDto fonctionDto = new FonctionDto();

	private DisciplineDto disciplineDto = new DisciplineDto();

	private PersRelationDto persRelationDto = new PersRelationDto();

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public EtablissementDto getEtablissementDto() {
		return etablissementDto;
	}

	public void setEtablissementDto(EtablissementDto etablissementDto) {
		this.etablissementDto = etablissementDto;
	}

	public FonctionDto getFonctionDto() {
		return fonctionDto;
	}

	public void setFonctionDto(FonctionDto fonctionDto) {
		this.fonctionDto = fonctionDto;
	}

	public DisciplineDto getDisciplineDto() {
		return disciplineDto;
	}

	public void setDisciplineDto(DisciplineDto disciplineDto) {
		this.disciplineDto = disciplineDto;
	}

	public PersRelationDto getPersRelationDto() {
		return persRelationDto;
	}

	public void setPersRelationDto(PersRelationDto persRelationDto) {
		this.persRelationDto = persRelationDto;
	}

}
