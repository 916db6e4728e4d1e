/*
 * Links an EleveDto to a FonctionDto and a DisciplineDto within an EtablissementDto under a
 * relation id. Each part is read and written through its own accessor pair, with no cross-field
 * checks.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelDisciplineFonctionEtablissementEleveDto extends Dto {

	/**
	 * Null until setRelId is called; compare boxed values with equals.
	 */
	private Long relId;
	
	/**
	 * All four linked objects start as fresh empty instances, so every getter here returns
	 * non-null unless a setter is passed null.
	 */
	private EtablissementDto etablissementDto = new EtablissementDto();

	private FonctionDto fonctionDto = new FonctionDto();

	private DisciplineDto disciplineDto = new DisciplineDto();

	private EleveDto eleveDto = new EleveDto();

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

	public EleveDto getEleveDto() {
		return eleveDto;
	}

	public void setEleveDto(EleveDto eleveDto) {
		this.eleveDto = eleveDto;
	}

}
