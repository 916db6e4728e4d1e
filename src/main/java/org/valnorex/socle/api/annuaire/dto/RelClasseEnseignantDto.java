/*
 * Ties a PersEducNatDto to a ClasseDto in an EtablissementDto under a relation id. It adds a
 * MatiereDto, an optional list of MefDto and two independent boolean flags. All accessors read and
 * write fields with no checks, and setting one flag never changes the other.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Définition de la classe associée à l'entité RelClasseEnseignant.
 */
public class RelClasseEnseignantDto extends Dto {

	/**
	 * Null until setRelId is called.
	 */
	private Long relId;

	/**
	 * Class, teacher, establishment and subject start as empty instances, so their getters are
	 * non-null unless null is set.
	 */
	private ClasseDto classeDto = new ClasseDto();

	private PersEducNatDto persEducNatDto = new PersEducNatDto();

	/**
	 * Primitive booleans default to false, so a new instance reports neither flag until a setter
	 * turns it on; both may be true together.
	 */
	private boolean professeurEnseignement;
	
	private boolean professeurPrincipal;

	private EtablissementDto etablissementDto = new EtablissementDto();

	/**
	 * Starts as null, unlike the object fields, so callers of getMefDto must check for null.
	 */
	private List<MefDto> mefDto;

	private MatiereDto matiereDto = new MatiereDto();

	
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
	 * Stores the caller's list reference, not a copy.
	 */
	public void setMefDto(List<MefDto> mefDto) {
		this.mefDto = mefDto;
	}

	public boolean isProfesseurEnseignement() {
		return professeurEnseignement;
	}

	public void setProfesseurEnseignement(boolean professeurEnseignement) {
		this.professeurEnseignement = professeurEnseignement;
	}

	public boolean isProfesseurPrincipal() {
		return professeurPrincipal;
	}

	public void setProfesseurPrincipal(boolean professeurPrincipal) {
		this.professeurPrincipal = professeurPrincipal;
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

	public MatiereDto getMatiereDto() {
		return matiereDto;
	}

	public void setMatiereDto(MatiereDto matiereDto) {
		this.matiereDto = matiereDto;
	}
	
}
