/*
 * Describes one admin group: its Long id, a libelle, a description, the Long value
 * groupeAdminPereId, an Etablissement object, a list of RelGroupeScolariteAdmin links and a
 * three-state local flag. Every setter stores its argument as given, null included.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object
 * [OBJET METIER] GroupeAdmin
 */
public class GroupeAdmin extends Pojo {

	private static final long serialVersionUID = -1949517867919445105L;

	private Long groupeAdminId;

	private String libelle;

	private Long groupeAdminPereId;

	/**
	 * Starts as an empty Etablissement, but setEtablissement accepts null, so getEtablissement can
	 * return null afterwards.
	 */
	private Etablissement etablissement = new Etablissement();

	/**
	 * Starts null rather than empty; check for null before iterating
	 * getRelGroupeScolariteAdminList().
	 */
	private List<RelGroupeScolariteAdmin> relGroupeScolariteAdminList = null;
	private Boolean groupeLocal = null; // = null -> inconnu - true ou false
	private String description;

	public GroupeAdmin() {
	}

	/* Accessors & Mutators */
	public Long getGroupeAdminId() {
		return groupeAdminId;
	}

	public void setGroupeAdminId(Long groupeAdminId) {
		this.groupeAdminId = groupeAdminId;
	}

	public String getLibelle() {
		return libelle;
	}

	public void setLibelle(String libelle) {
		this.libelle = libelle;
	}

	public List<RelGroupeScolariteAdmin> getRelGroupeScolariteAdminList() {
		return relGroupeScolariteAdminList;
	}

	public void setRelGroupeScolariteAdminList(
			List<RelGroupeScolariteAdmin> relGroupeScolariteAdminList
															 ) {
		this.relGroupeScolariteAdminList = relGroupeScolariteAdminList;
	}

	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	public Long getGroupeAdminPereId() {
		return groupeAdminPereId;
	}

	public void setGroupeAdminPereId(Long groupeAdminPereId) {
		this.groupeAdminPereId = groupeAdminPereId;
	}

	/**
	 * Returns a Boolean that may be null; unboxing it into a boolean, as in if
	 * (g.getGroupeLocal()), throws NullPointerException when the value is unknown.
	 */
	public Boolean getGroupeLocal() {
		return groupeLocal;
	}

	public void setGroupeLocal(Boolean groupeLocal) {
		this.groupeLocal = groupeLocal;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
