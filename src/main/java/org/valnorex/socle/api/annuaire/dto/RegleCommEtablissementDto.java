/*
 * Holds one establishment's communication rule: a free-text description, the establishment, and
 * two pairs of member lists. Each pair has a list of persons and a list of groups; the second pair
 * carries the "Cible" suffix. Getters and setters only read and write the fields. They do no
 * checks and make no copies.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RegleCommEtablissementDto extends Dto {

	/**
	 * Fixes the serialization version identifier, so changing this number makes earlier serialized
	 * forms incompatible.
	 */
	private static final long serialVersionUID = -3284905737481893505L;
	private String description;
	/**
	 * Starts as an empty EtablissementDto, so getEtablissement returns non-null unless null is
	 * passed to the setter.
	 */
	private EtablissementDto etablissement = new EtablissementDto();
	/**
	 * All four member lists start as null rather than empty, so readers must check for null before
	 * iterating.
	 */
	private List<PersonneDto> members;
	private List<GroupeScolariteDto> membersGroupAnnuaire;
	private List<PersonneDto> membersCible;
	private List<GroupeScolariteDto> membersGroupAnnuaireCible;

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public EtablissementDto getEtablissement() {
		return etablissement;
	}
	public void setEtablissement(EtablissementDto etablissement) {
		this.etablissement = etablissement;
	}

	public List<PersonneDto> getMembers() {
		return members;
	}
	/**
	 * Stores the caller's list reference itself, so later changes the caller makes to that list
	 * show through this object, and the same holds for the other list setters.
	 */
	public void setMembers(List<PersonneDto> members) {
		this.members = members;
	}
	public List<GroupeScolariteDto> getMembersGroupAnnuaire() {
		return membersGroupAnnuaire;
	}
	public void setMembersGroupAnnuaire(List<GroupeScolariteDto> membersGroupAnnuaire) {
		this.membersGroupAnnuaire = membersGroupAnnuaire;
	}
	public List<PersonneDto> getMembersCible() {
		return membersCible;
	}
	public void setMembersCible(List<PersonneDto> membersCible) {
		this.membersCible = membersCible;
	}
	public List<GroupeScolariteDto> getMembersGroupAnnuaireCible() {
		return membersGroupAnnuaireCible;
	}
	public void setMembersGroupAnnuaireCible(List<GroupeScolariteDto> membersGroupAnnuaireCible) {
		this.membersGroupAnnuaireCible = membersGroupAnnuaireCible;
	}

}
