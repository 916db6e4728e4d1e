package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * POJO de représentation d'un établissement déployé
 * 
 */
@Entry(objectClasses = {"ENTEtablissementsDeployes","top" })
public class EtablissementDeploye extends LDAPPojo {

	private static final long serialVersionUID = 1L;

    /* Attributs liés au standard ENT */
	/** L'identifiant RNE (Référentiel National des Établissements) de l'établissement. */
    
	public static final String ENT_STRUCTURE_RNE = "ENTStructureRNE";
	public static final String ENT_STRUCTURE_DATE_MAJ = "ENTStructureDateMaj";
	public static final String ENT_STRUCTURE_DATE_MISE_PRODUCTION = "ENTStructureDateMiseProduction";
	public static final String ENT_STRUCTURE_DATE_VALIDATION = "ENTStructureDateValidation";
    /** Le nom courant de l'établissement. */
	public static final String ENT_STRUCTURE_NOM_COURANT = "ENTStructureNomCourant";

    /**
	 * L'id
	 */
	private String id;

	/**
	 * Le RNE de l'établissement
	 */
	@Attribute(name = ENT_STRUCTURE_RNE)
	private String etablissementRne;
	
	/**
	 * Le nom de l'établissment
	 */
	@Attribute(name = ENT_STRUCTURE_NOM_COURANT)
	private String etablissementNom;
	/**
	 * La date de mise en production de l'organisation
	 */
	@Attribute(name=ENT_STRUCTURE_DATE_MISE_PRODUCTION)
	private Date dateMiseProduction;

	/**
	 * La date de validation de l'organisation en validation ouverte
	 */
	@Attribute(name=ENT_STRUCTURE_DATE_VALIDATION)
	private Date dateValidation;
	
	/**
	 * La date de mise à jour de l'organisation
	 */
	@Attribute(name=ENT_STRUCTURE_DATE_MAJ)
	private Date dateMaj;
	
    @Transient
    private String codePorteur;
    
    // ------------------------------------------------------------------------
    // Accesseurs
    // ------------------------------------------------------------------------
    
	public Long getId() throws DaoTechniqueException {
		return getIdMetier();
	}

	public void setId(Long id) throws DaoTechniqueException {
		setDn(getDnParId(id));
	}

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=EtablissementsDeployes");
    }

	/**
	 * Methode de positionnement de
	 * {@link EtablissementDeploye#etablissementNom}
	 * 
	 * @param etablissementNom
	 *            la valeur à positionner
	 */
	public void setEtablissementNom(String etablissementNom) {
		this.etablissementNom = etablissementNom;
	}

	/**
	 * Methode de récupération de {@link EtablissementDeploye#etablissementNom}
	 * 
	 * @return la valeur de {@link EtablissementDeploye#etablissementNom}
	 */
	public String getEtablissementNom() {
		return etablissementNom;
	}

	/**
	 * @return the dateMiseProduction
	 */
	public Date getDateMiseProduction() {
		return dateMiseProduction;
	}

	/**
	 * @param dateMiseProduction
	 *            the dateMiseProduction to set
	 */
	public void setDateMiseProduction(Date dateMiseProduction) {
		this.dateMiseProduction = dateMiseProduction;
	}

	/**
	 * Methode de récupération de
	 * {@link EtablissementDeploye#dateMaj}
	 * 
	 * @return la valeur de {@link EtablissementDeploye#dateMaj}
	 */
	public Date getDateMaj() {
		return dateMaj;
	}

	/**
	 * Methode de positionnement de
	 * {@link EtablissementDeploye#dateMaj}
	 * 
	 * @param dateMaj
	 *            la valeur à positionner
	 */
	public void setDateMaj(Date dateMaj) {
		this.dateMaj = dateMaj;
	}

	/**
	 * Methode de récupération de
	 * {@link EtablissementDeploye#dateValidation}
	 * 
	 * @return la valeur de {@link EtablissementDeploye#dateValidation}
	 */
	public Date getDateValidation() {
		return dateValidation;
	}

	/**
	 * Methode de positionnement de
	 * {@link EtablissementDeploye#dateValidation}
	 * 
	 * @param dateValidation
	 *            la valeur à positionner
	 */
	public void setDateValidation(Date dateValidation) {
		this.dateValidation = dateValidation;
	}

	/**
	 * Methode de positionnement de
	 * {@link EtablissementDeploye#etablissementRne}
	 * 
	 * @param etablissementRne
	 *            la valeur à positionner
	 */
	public void setEtablissementRne(String etablissementRne) {
		this.etablissementRne = etablissementRne;
	}

	/**
	 * Methode de récupération de
	 * {@link EtablissementDeploye#etablissementRne}
	 * 
	 * @return la valeur de {@link EtablissementDeploye#etablissementRne}
	 */
	public String getEtablissementRne() {
		return etablissementRne;
	}

	/** @return le code du porteur courant, lu dans le contexte et non dans l'attribut. */
	public String getCodePorteur() {
    	return PorteurContextHolder.getPorteurStr();
    }

	public void setCodePorteur(String codePorteur) {
		this.codePorteur = codePorteur;
	}
}
