/*
 * Describes one parent activation code together with the student and parent it links: ids, usage
 * names, first names, the student's birth date, a validity window and three state flags. Half of
 * the accessors are final and half are not, so a subclass can override only the student and parent
 * name, birth-date, account-initialised and relation-activated accessors. Dates and ids are stored
 * as given, and nothing checks them against each other.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class CodeActivationParentDto extends Dto {

    /**
     * A fixed serialVersionUID keeps existing serialized instances compatible across recompiles.
     */
    private static final long serialVersionUID = 6730928939326301590L;

    private String codeActivation;
    private Long eleveId;
    private String nomUsageEleve;
    private String prenomEleve;
    private Date dateNaissanceEleve;
    private Long parentId;
    /**
     * Primitive boolean, so it reads false until set and can never be null.
     */
    private boolean compteParentInitialise;
    private String nomUsageParent;
    private String prenomParent;
    /**
     * Stored independently of dateFinValidite. The class never checks that the start comes before
     * the end.
     */
    private Date dateDebutValidite;
    private Date dateFinValidite;
    /**
     * Like relationActivee, a primitive that defaults to false. The two flags are set separately,
     * and nothing keeps them consistent with each other.
     */
    private boolean relationValidee;
    private boolean relationActivee;
    
	public Date getDateNaissanceEleve() {
		return dateNaissanceEleve;
	}
	public void setDateNaissanceEleve(Date dateNaissanceEleve) {
		this.dateNaissanceEleve = dateNaissanceEleve;
	}
	public boolean isCompteParentInitialise() {
		return compteParentInitialise;
	}
	public void setCompteParentInitialise(boolean compteParentInitialise) {
		this.compteParentInitialise = compteParentInitialise;
	}
	public String getNomUsageEleve() {
		return nomUsageEleve;
	}
	public void setNomUsageEleve(String nomUsageEleve) {
		this.nomUsageEleve = nomUsageEleve;
	}
	public String getPrenomEleve() {
		return prenomEleve;
	}
	public void setPrenomEleve(String prenomEleve) {
		this.prenomEleve = prenomEleve;
	}
	public String getNomUsageParent() {
		return nomUsageParent;
	}
	public void setNomUsageParent(String nomUsageParent) {
		this.nomUsageParent = nomUsageParent;
	}
	public String getPrenomParent() {
		return prenomParent;
	}
	public void setPrenomParent(String prenomParent) {
		this.prenomParent = prenomParent;
	}
	public boolean isRelationActivee() {
		return relationActivee;
	}
	public void setRelationActivee(boolean relationActivee) {
		this.relationActivee = relationActivee;
	}
	/**
	 * Declared final, as are all accessors from here on, so subclasses cannot override them,
	 * unlike the accessors above.
	 */
	public final String getCodeActivation() {
        return codeActivation;
    }
    public final void setCodeActivation(String codeActivationStr) {
        this.codeActivation = codeActivationStr;
    }
    public final Long getEleveId() {
        return eleveId;
    }
    /**
     * The parameter name differs from the field, but the setter still assigns it straight to
     * eleveId.
     */
    public final void setEleveId(Long eleveIdLng) {
        this.eleveId = eleveIdLng;
    }
    public final Long getParentId() {
        return parentId;
    }
    public final void setParentId(Long parentIdLng) {
        this.parentId = parentIdLng;
    }
    public final Date getDateDebutValidite() {
        return dateDebutValidite;
    }
    public final void setDateDebutValidite(Date dateDebutValidite) {
        this.dateDebutValidite = dateDebutValidite;
    }
    public final Date getDateFinValidite() {
        return dateFinValidite;
    }
    public final void setDateFinValidite(Date dateFinValidite) {
        this.dateFinValidite = dateFinValidite;
    }
    public final boolean isRelationValidee() {
        return relationValidee;
    }
    public final void setRelationValidee(boolean relationValideeBool) {
        this.relationValidee = relationValideeBool;
    }
}
