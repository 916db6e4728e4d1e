package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;
import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

@Entry(objectClasses = { "ENTEtablissement", "ENTStructure", "organizationalUnit", "top" })
public class Etablissement extends LDAPPojo {
	
	/* Attributs liés au standard LDAP */
	/** Le téléphone de l'établissement. */
	public static final String TELEPHONE_NUMBER = "telephoneNumber";
	/** La boîte postale de l'établissement. */
	public static final String POST_OFFICE_BOX = "postOfficeBox";
	/** La rue de l'établissement. */
	public static final String STREET = "street";
	/** Le fax de l'établissement. */
	public static final String FACSIMILE_TELEPHONE_NUMBER = "facsimileTelephoneNumber";
	/** Le code postal de l'établissement. */
	public static final String POSTAL_CODE = "postalCode";
	
	/* Attributs liés au standard ENT */
	/** Le type de structure de l'établissement. */
	public static final String ENT_STRUCTURE_TYPE_STRUCT = "ENTStructureTypeStruct";
	/** Le nom courant de l'établissement. */
	public static final String ENT_STRUCTURE_NOM_COURANT = "ENTStructureNomCourant";
	/** Le responsable de l'établissement. */
	public static final String ENT_STRUCTURE_RESPONSABLE = "ENTStructureResponsable";
	/** Le SIREN (Système d'Identification du Répertoire des ENtreprises) de l'établissement. */
	public static final String ENT_STRUCTURE_SIREN = "ENTStructureSIREN";
	/** Le mail de l'établissement. */
	public static final String ENT_STRUCTURE_EMAIL = "ENTStructureEmail";
	/** Le site web de l'établissement. */
	public static final String ENT_STRUCTURE_SITE_WEB = "ENTStructureSiteWeb";
	/** Le contact au sein de l'ENT. */
	public static final String ENT_STRUCTURE_CONTACT_ENT = "ENTStructureContactENT";
	/** L'UAI (Unité Administrative Immatriculée) de l'établissement. */
	public static final String ENT_STRUCTURE_UAI = "ENTStructureUAI";
	/** Le ministère responsable de l'établissement. */
	public static final String ENT_ETABLISSEMENT_MINISTERE_TUTELLE = "ENTEtablissementMinistereTutelle";
	/** Le contrat de l'établissement dans le cadre des ENT. */
	public static final String ENT_ETABLISSEMNT_CONTRAT = "ENTEtablissementContrat";
	/** Les structures fonctionnelles rattachées de manière administrative. */
	public static final String ENT_ETABLISSEMENT_STRUCT_RATTACH_ADMIN = "ENTEtablissementStructRattachAdmin";
	/** Les structures fonctionnelles rattachées de manière fonctionnelle. */
	public static final String ENT_ETABLISSEMENT_STRUCT_RATTACH_FCTL = "ENTEtablissementStructRattachFctl";
	/** Le bassin de formation de l'établissement. */
	public static final String ENT_ETABLISSEMENT_BASSIN = "ENTEtablissementBassin";
	/** Le rectorat coordonnant les opérations EPP. */
	public static final String ENT_ETABLISSEMENT_VIRTUEL_ACADEMIE = "ENTEtablissementVirtuelAcademie";
	/** La collectivité de rattachement. */
	public static final String ENT_ETABLISSEMENT_VIRTUEL_COLLECTIVITE = "ENTEtablissementVirtuelCollectivite";
	/** L'académie. */
	public static final String ENT_STRUCTURE_ACADEMIE = "ENTStructureAcademie";
	/** La commune. */
	public static final String ENT_STRUCTURE_COMMUNE = "ENTStructureCommune";
	
	/** La jointure ENT-EPP. */
	public static final String ENT_STRUCTURE_JOINTURE = "ENTStructureJointure";
	
	public static final String ENT_LIBELLE_COMMUNE = "l";
	/** Les ENTGroupe de l'établissement. */
	public static final String ENT_STRUCTURE_GROUPES = "ENTStructureGroupes";
	/** Les ENTClasse de l'établissement. */
	public static final String ENT_STRUCTURE_CLASSES = "ENTStructureClasses";
	
	/* Attributs liés à une indication de suivi */
	/** La date de création de l'établissement (gérée au niveau du socle). */
	public static final String SUIVI_DATE_CREATION = "ENTSuiviDateCreation";
	/** La date de modification de l'établissement (gérée au niveau du socle). */
	public static final String SUIVI_DATE_MODIFICATION = "ENTSuiviDateModification";
	/** La date de suppression de l'établissement (gérée au niveau du socle). */
	public static final String SUIVI_DATE_SUPPRESSION = "ENTSuiviDateSuppression";
	/** L'indication de synchronisation effectuée de l'établissement (gérée au niveau du socle). */
	public static final String SUIVI_SYNCHRO_EFFECTUEE = "ENTSuiviSynchroEffectuee";
	/** L'académie d'altération de l'établissement (gérée au niveau du socle). */
	public static final String SUIVI_ACADEMIE = "ENTSuiviAcademie";
	/** Prévoir de supprimer physiquement l'établissement (suite à sa suppression virtuelle, gérée au niveau du socle). */
	public static final String SUIVI_A_SUPPRIMER = "ENTSuiviASupprimer";
	
	/**
	 * La liste de tous les attributs, sans les groupes et les classes, d'un objet Etablissment.
	 */
	public static final String attrsEtablissementSansGroupesEtClasses[] = {
		"objectClass",
		TELEPHONE_NUMBER,
		POST_OFFICE_BOX,
		STREET,
		FACSIMILE_TELEPHONE_NUMBER,
		POSTAL_CODE,
		ENT_STRUCTURE_TYPE_STRUCT,
		ENT_STRUCTURE_NOM_COURANT,
		ENT_STRUCTURE_RESPONSABLE,
		ENT_STRUCTURE_SIREN,
		ENT_STRUCTURE_EMAIL,
		ENT_STRUCTURE_SITE_WEB,
		ENT_STRUCTURE_CONTACT_ENT,
		ENT_STRUCTURE_UAI,
		ENT_ETABLISSEMENT_MINISTERE_TUTELLE,
		ENT_ETABLISSEMNT_CONTRAT,
		ENT_ETABLISSEMENT_STRUCT_RATTACH_ADMIN,
		ENT_ETABLISSEMENT_STRUCT_RATTACH_FCTL,
		ENT_ETABLISSEMENT_BASSIN,
		ENT_ETABLISSEMENT_VIRTUEL_ACADEMIE,
		ENT_ETABLISSEMENT_VIRTUEL_COLLECTIVITE,
		ENT_STRUCTURE_ACADEMIE,
		ENT_STRUCTURE_COMMUNE,
		ENT_STRUCTURE_JOINTURE,
		ENT_LIBELLE_COMMUNE,
		SUIVI_DATE_CREATION,
		SUIVI_DATE_MODIFICATION,
		SUIVI_DATE_SUPPRESSION,
		SUIVI_SYNCHRO_EFFECTUEE, 
		SUIVI_ACADEMIE,
		SUIVI_A_SUPPRIMER,
	};

	/**
	 * Implémentation du hashCode basée sur l'attribut 'id'.
	 */
	@Override
	public int hashCode() {

		try {
			return getEtablissementId() == null ? 0 : getEtablissementId().intValue();
		}
		catch (DaoTechniqueException e) {
			return 0;
		}
	}

	/**
	 * Implémentation de equals basée sur le test de l'attribut 'id'.
	 */
	@Override
	public boolean equals(Object o) {

		if (this == o) {
			return true;
		}

		if (!(o instanceof Etablissement)) {
			return false;
		}

		Etablissement etab = (Etablissement) o;

		try {
			if (etab == null || etab.getEtablissementId() == null) {
				return super.equals(o);
			}

			if (etab.getEtablissementId().equals(this.getEtablissementId())) {
				return true;
			}
		}
		catch (DaoTechniqueException e) {
			return false;
		}

		return false;
	}

	@Attribute(name = ENT_STRUCTURE_JOINTURE)
	private String jointure;
	@Attribute(name = TELEPHONE_NUMBER)
	private String telephone;
	@Attribute(name = POSTAL_CODE)
	private String codePostal;
	@Attribute(name = STREET)
	private String adressePlus;
	@Attribute(name = FACSIMILE_TELEPHONE_NUMBER)
	private String fax;
	@Attribute(name = POST_OFFICE_BOX)
	private String boitePostale;
	@Attribute(name = ENT_STRUCTURE_TYPE_STRUCT)
	private String typeStructure;
	@Attribute(name = ENT_STRUCTURE_NOM_COURANT)
	private String nomCourant;
	@Attribute(name = ENT_STRUCTURE_RESPONSABLE)
	private String responsable;
	@Attribute(name = ENT_STRUCTURE_SIREN)
	private String siren;
	@Attribute(name = ENT_STRUCTURE_EMAIL)
	private String email;
	@Attribute(name = ENT_STRUCTURE_SITE_WEB)
	private String siteWeb;
	@Attribute(name = ENT_STRUCTURE_CONTACT_ENT)
	private String contactEnt;
	@Attribute(name = ENT_STRUCTURE_UAI)
	private String uai;
	@Attribute(name = ENT_ETABLISSEMENT_MINISTERE_TUTELLE)
	private String ministereTutelle;
	@Attribute(name = ENT_ETABLISSEMNT_CONTRAT)
	private String contrat;
	@ChildEntry(ldapAttributeName = ENT_ETABLISSEMENT_STRUCT_RATTACH_ADMIN)
	private Etablissement structureRattachementAdmPojo;
	@ChildEntry(ldapAttributeName = ENT_ETABLISSEMENT_STRUCT_RATTACH_FCTL)
	private Etablissement structureRattachementFctPojo;
	@Attribute(name = ENT_ETABLISSEMENT_BASSIN)
	private String bassinFormation;
	
	
	/**
	 * @return the jointure
	 */
	public String getJointure() {
	
		return jointure;
	}
	/**
	 * @param jointure the jointure to set
	 */
	public void setJointure(String jointure) {
	
		this.jointure = jointure;
	}

	@ChildEntry(ldapAttributeName = ENT_STRUCTURE_ACADEMIE)
	private Academie academie = new Academie();
	private Porteur virtuelCollectivite = new Porteur(null);

	@Attribute(name = ENT_ETABLISSEMENT_VIRTUEL_COLLECTIVITE)
	private String virtuelCollectiviteStr;
	
	@ChildEntry(ldapAttributeName = ENT_STRUCTURE_GROUPES)
	private List<RelGroupeEtablissement> relGroupeEtablissementList;
	
	@ChildEntry(ldapAttributeName = ENT_STRUCTURE_CLASSES)
	private List<RelClasseEtablissement> relClasseEtablissementList;	
	
	@ChildEntry(ldapAttributeName = ENT_ETABLISSEMENT_VIRTUEL_ACADEMIE)
	private Academie virtuelAcademie = new Academie();
	@ChildEntry(ldapAttributeName = ENT_STRUCTURE_COMMUNE)
	private Commune commune = new Commune();
	@Transient
	private Porteur porteur = new Porteur();
	@Attribute(name = ENT_LIBELLE_COMMUNE)
	private String libelleCommune;
	/** La date de création de l'établissement (gérée au niveau du socle). */
	@Attribute(name = Etablissement.SUIVI_DATE_CREATION)
	protected Date dateAjout;
	/** La date de modification de l'établissement (gérée au niveau du socle). */
	@Attribute(name = Etablissement.SUIVI_DATE_MODIFICATION)
	protected Date dateModif;
	/** La date de suppression de l'établissement (gérée au niveau du socle). */
	@Attribute(name = Etablissement.SUIVI_DATE_SUPPRESSION)
	protected Date dateSupp;
	/** L'académie d'altération de l'établissement (gérée au niveau du socle). */
	@ChildEntry(ldapAttributeName = Etablissement.SUIVI_ACADEMIE)
	protected Academie academieSuivi = new Academie();
	/** Indique si la synchronisation de l'établissement a été effectuée (gérée au niveau du socle). */
	@Attribute(name = Etablissement.SUIVI_SYNCHRO_EFFECTUEE)
	protected boolean synchroEffectueeBln;
	/** Prévoir de supprimer physiquement l'établissement (suite à sa suppression virtuelle, gérée au niveau du socle). */
	@Attribute(name = Etablissement.SUIVI_A_SUPPRIMER)
	protected boolean prevuDeSupprimerPhysiquement;

	/**
	 * Récupère l'identifiant de l'établissement.
	 * ATTENTION : L'identifiant n'est pas un attribut mais un identifiant métier.
	 * Il est donc utilisé pour construire le dn de l'établissement dans la méthode {@link #getDnParId(Long)}.
	 */
	public Long getEtablissementId() throws DaoTechniqueException {
	
		return getIdMetier();
	}
	
	/**
	 * Positionne l'identifiant de l'établissement.
	 * ATTENTION : L'identifiant n'est pas un attribut mais un identifiant métier.
	 * Il est donc utilisé pour construire le dn de l'établissement dans la méthode {@link #getDnParId(Long)}.
	 */
	public void setEtablissementId(Long etablissementId) throws DaoTechniqueException {
	
		setDn(getDnParId(etablissementId));
	}
	
	/**
	 * Retourne l'identifiant de l'établissement en tant que String.
	 * @return l'identifiant de l'établissement ou chaîne vide si l'identifiant est null.
	 * @throws DaoTechniqueException
	 */
	public String getEtablissementIdString() throws DaoTechniqueException {
		Long idMetierLong = getIdMetier();
		if (idMetierLong == null) {
			return "";
		}
		
		return idMetierLong.toString();
	}

	/**
	 * Positionne l'identifiant de l'établissement à partir d'un String.
	 * Une chaîne vide correspond à un identifiant null.
	 * @throws DaoTechniqueException
	 */
	public void setEtablissementIdString(String etablissementId) throws DaoTechniqueException {
		
		//Organisation de gestion des nuls : nul <=> Chaine vide;
		if (etablissementId.compareTo("") != 0) {
			setDn(getDnParId(Long.parseLong(etablissementId)));
		}
		else {
			setDn(getDnParId(null));
		}
	}
	
	/** Construis le dn d'un établissement avec comme id le paramètre d'entrée */
	@Override
	public Name getDnParId(Long id) throws DaoTechniqueException {
	
		return getDnParId(id, "ou", ",ou=structures");
	}

	/**
	 * @return le téléphone de l'établissement (attribut LDAP "telephoneNumber")
	 */
	public String getTelephone() {
	
		return telephone;
	}
	
	/**
	 * Positionne le téléphone de l'établissement.
	 * @param telephone Le téléphone de l'établissement (attribut LDAP "telephoneNumber").
	 */
	public void setTelephone(String telephone) {
	
		this.telephone = telephone;
	}
	
	/**
	 * @return le code postal de l'établissement (attribut LDAP "postalCode").
	 */
	public String getCodePostal() {
	
		return codePostal;
	}
	
	/**
	 * Positionne le code postal de l'établissement.
	 * @param codePostal Le code postal de l'établissement (attribut LDAP "postalCode").
	 */
	public void setCodePostal(String codePostal) {
	
		this.codePostal = codePostal;
	}
	
	/**
	 * @return la rue de l'établissement (attribut LDAP "street").
	 */
	public String getAdressePlus() {
	
		return adressePlus;
	}
	
	/**
	 * Positionne la rue de l'établissement.
	 * @param adressePlus La rue de l'établissement (attribut LDAP "street").
	 */
	public void setAdressePlus(String adressePlus) {
	
		this.adressePlus = adressePlus;
	}
	
	/**
	 * @return le fax de l'établissement (attribut LDAP "facsimileTelephoneNumber").
	 */
	public String getFax() {
	
		return fax;
	}
	
	/**
	 * Positionne le fax de l'établissement.
	 * @param fax Le fax de l'établissement (attribut LDAP "facsimileTelephoneNumber").
	 */
	public void setFax(String fax) {
	
		this.fax = fax;
	}
	
	/**
	 * @return la boîte postale de l'établissement (attribut LDAP "postOfficeBox").
	 */
	public String getBoitePostale() {
	
		return boitePostale;
	}
	
	/**
	 * Positionne la boîte postale de l'établissement.
	 * @param boitePostale La boîte postale de l'établissement (attribut LDAP "postOfficeBox").
	 */
	public void setBoitePostale(String boitePostale) {
	
		this.boitePostale = boitePostale;
	}

	/**
	 * @return le type de structure de l'établissement (attribut LDAP "ENTStructureTypeStruct").
	 */
	public String getTypeStructure() {
	
		return typeStructure;
	}
	
	/**
	 * Positionne le type de structure de l'établissement.
	 * @param typeStructure Le type de structure de l'établissement (attribut LDAP "ENTStructureTypeStruct").
	 */
	public void setTypeStructure(String typeStructure) {
	
		this.typeStructure = typeStructure;
	}
	
	/**
	 * @return le nom courant de l'établissement (attribut LDAP "ENTStructureNomCourant").
	 */
	public String getNomCourant() {
	
		return nomCourant;
	}
	
	/**
	 * Positionne le nom courant de l'établissement.
	 * @param nomCourant Le nom courant de l'établissement (attribut LDAP "ENTStructureNomCourant").
	 */
	public void setNomCourant(String nomCourant) {
	
		this.nomCourant = nomCourant;
	}
	
	/**
	 * @return le responsable de l'établissement (attribut LDAP "ENTStructureResponsable").
	 */
	public String getResponsable() {
	
		return responsable;
	}
	
	/**
	 * Positionne le responsable de l'établissement.
	 * @param responsable Le responsable de l'établissement (attribut LDAP "ENTStructureResponsable").
	 */
	public void setResponsable(String responsable) {
	
		this.responsable = responsable;
	}
	
	/**
	 * @return le SIREN (Système d'Identification du Répertoire des ENtreprises) de l'établissement (attribut LDAP "ENTStructureSIREN").
	 */
	public String getSiren() {
	
		return siren;
	}
	
	/**
	 * Positionne le SIREN de l'établissement.
	 * @param siren Le SIREN de l'établissement (attribut LDAP "ENTStructureSIREN").
	 */
	public void setSiren(String siren) {
	
		this.siren = siren;
	}
	
	/**
	 * @return le mail de l'établissement (attribut LDAP "ENTStructureEmail").
	 */
	public String getEmail() {
	
		return email;
	}
	
	/**
	 * Positionne le mail de l'établissement.
	 * @param email Le mail de l'établissement (attribut LDAP "ENTStructureEmail").
	 */
	public void setEmail(String email) {
	
		this.email = email;
	}
	
	/**
	 * @return le site web de l'établissement (attribut LDAP "ENTStructureSiteWeb").
	 */
	public String getSiteWeb() {
	
		return siteWeb;
	}
	
	/**
	 * Positionne le site web de l'établissement.
	 * @param siteWeb Le site web de l'établissement (attribut LDAP "ENTStructureSiteWeb").
	 */
	public void setSiteWeb(String siteWeb) {
	
		this.siteWeb = siteWeb;
	}

	/**
	 * @return Le contact au sein de l'ENT (attribut LDAP "ENTStructureContactENT").
	 */
	public String getContactEnt() {
	
		return contactEnt;
	}
	
	/**
	 * Positionne le contact au sein de l'ENT.
	 * @param contactEnt Le contact au sein de l'ENT (attribut LDAP "ENTStructureContactENT").
	 */
	public void setContactEnt(String contactEnt) {
	
		this.contactEnt = contactEnt;
	}
	
	/**
	 * @return l'UAI (Unité Administrative Immatriculée) de l'établissement (attribut LDAP "ENTStructureUAI").
	 */
	public String getUai() {
	
		return uai;
	}
	
	/**
	 * Positionne l'UAI de l'établissement.
	 * @param uai L'UAI de l'établissement (attribut LDAP "ENTStructureUAI").
	 */
	public void setUai(String uai) {
	
		this.uai = uai;
	}
	
	/**
	 * @return le ministère de tutelle (attribut LDAP "ENTEtablissementMinistereTutelle").
	 */
	public String getMinistereTutelle() {
	
		return ministereTutelle;
	}
	
	/**
	 * Positionne le ministère de tutelle.
	 * @param ministereTutelle Le ministère de tutelle (attribut LDAP "ENTEtablissementMinistereTutelle").
	 */
	public void setMinistereTutelle(String ministereTutelle) {
	
		this.ministereTutelle = ministereTutelle;
	}
	
	/**
	 * @return le contrat de l'établissement (attribut LDAP "ENTEtablissementContrat").
	 */
	public String getContrat() {
	
		return contrat;
	}
	
	/**
	 * Positionne le contrat de l'établissement.
	 * @param contrat Le contrat de l'établissement (attribut LDAP "ENTEtablissementContrat").
	 */
	public void setContrat(String contrat) {
	
		this.contrat = contrat;
	}

	/**
	 * @return les structures fonctionnelles rattachées administrativement (attribut LDAP "ENTEtablissementStructRattachAdmin").
	 */
	public Etablissement getStructureRattachementAdmPojo() {
	
		return structureRattachementAdmPojo;
	}
	
	/**
	 * Positionne les structures fonctionnelles rattachées administrativement.
	 * @param structureRattachementAdmPojo Les structures fonctionnelles rattachées administrativement (attribut LDAP "ENTEtablissementStructRattachAdmin").
	 */
	public void setStructureRattachementAdmPojo(Etablissement structureRattachementAdmPojo) {
	
		this.structureRattachementAdmPojo = structureRattachementAdmPojo;
	}

	/**
	 * @return le bassin de formation de l'établissement (attribut LDAP "ENTEtablissementBassin").
	 */
	public String getBassinFormation() {
	
		return bassinFormation;
	}
	
	/**
	 * Positionne le bassin de formation de l'établissement.
	 * @param bassinFormation Le bassin de formation de l'établissement (attribut LDAP "ENTEtablissementBassin").
	 */
	public void setBassinFormation(String bassinFormation) {
	
		this.bassinFormation = bassinFormation;
	}
	
	/**
	 * Positionne les structures fonctionnelles rattachées de manière fonctionnelle.
	 * @param structureRattachementFctPojo Les structures fonctionnelles rattachées de manière fonctionnelle (attribut LDAP "ENTEtablissementStructRattachFctl").
	 */
	public void setStructureRattachementFctPojo(Etablissement structureRattachementFctPojo) {
	
		this.structureRattachementFctPojo = structureRattachementFctPojo;
	}

	/**
	 * @return les structures fonctionnelles rattachées de manière fonctionnelle (attribut LDAP "ENTEtablissementStructRattachFctl").
	 */
	public Etablissement getStructureRattachementFctPojo() {
	
		return structureRattachementFctPojo;
	}

	/**
	 * @return l'académie de d'appartenance (attribut LDAP "ENTStructureAcademie").
	 */
	public Academie getAcademie() {
	
		return academie;
	}
	
	/**
	 * Positionne l'académie de d'appartenance.
	 * @param academie L'académie de d'appartenance (attribut LDAP "ENTStructureAcademie").
	 */
	public void setAcademie(Academie academie) {
	
		this.academie = academie;
	}

	/**
	 * @return la collectivité de rattachement.
	 */
	public Porteur getVirtuelCollectivite() {
	
		return virtuelCollectivite;
	}
	
	/**
	 * Positionne la collectivité de rattachement.
	 * @param virtuelCollectivite La collectivité de rattachement.
	 */
	public void setVirtuelCollectivite(Porteur virtuelCollectivite) {
	
		this.virtuelCollectivite = virtuelCollectivite;
	}

	/**
	 * @return le rectorat coordonnant les opérations EPP (attribut LDAP "ENTEtablissementVirtuelAcademie").
	 */
	public Academie getVirtuelAcademie() {
	
		return virtuelAcademie;
	}
	
	/**
	 * Positionne le rectorat coordonnant les opérations EPP.
	 * @param virtuelAcademie Le rectorat coordonnant les opérations EPP (attribut LDAP "ENTEtablissementVirtuelAcademie").
	 */
	public void setVirtuelAcademie(Academie virtuelAcademie) {
	
		this.virtuelAcademie = virtuelAcademie;
	}

	/**
	 * @return la commune (attribut LDAP "ENTStructureCommune").
	 */
	public Commune getCommune() {
	
		return commune;
	}
	
	/**
	 * Positionne la commune de l'académie de d'appartenance.
	 * @param commune La commune (attribut LDAP "ENTStructureCommune").
	 */
	public void setCommune(Commune commune) {
	
		this.commune = commune;
	}

	/**
	 * @return le porteur (attribut temporaire).
	 */
	public Porteur getPorteur() {
	
		return porteur;
	}

	/**
	 * Positionne le porteur (attribut temporaire).
	 */
	public void setPorteur(Porteur porteur) {
	
		this.porteur = porteur;
	}

	/** @return la date d'ajout de l'établissement. */
	public Date getDateAjout() {
	
		return dateAjout;
	}
	/** Positionne la date d'ajout de l'établissement. */
	public void setDateAjout(Date dateAjout) {
	
		this.dateAjout = dateAjout;
	}
	/** @return la date de modification de l'établissement. */
	public Date getDateModif() {
	
		return dateModif;
	}
	/** Positionne la date de modification de l'établissement. */
	public void setDateModif(Date dateModif) {
	
		this.dateModif = dateModif;
	}
	/** @return la date de suppression de l'établissement. */
	public Date getDateSupp() {
	
		return dateSupp;
	}
	/** Positionne la date de suppression de l'établissement. */
	public void setDateSupp(Date dateSupp) {
	
		this.dateSupp = dateSupp;
	}
	/** @return la académie de rattachement de l'établissement. */
	public Academie getAcademieSuivi() {
	
		return academieSuivi;
	}
	/** Positionne la académie de rattachement de l'établissement. */
	public void setAcademieSuivi(Academie academieSuivi) {
	
		this.academieSuivi = academieSuivi;
	}
	/**@return true si la synchronisation a été effectuée. */
	public boolean isSynchroEffectueeBln() {
	
		return synchroEffectueeBln;
	}
	/**La synchronisation a été effectuée. */
	public void setSynchroEffectueeBln(boolean synchroEffectueeBln) {
	
		this.synchroEffectueeBln = synchroEffectueeBln;
	}

	/**@return l'indication de suppression de l'établissement de l'annuaire. */
	public boolean isPrevuDeSupprimerPhysiquement() {
	
		return prevuDeSupprimerPhysiquement;
	}
	/**Positionne l'indication de suppression de l'établissement de l'annuaire. */
	public void setPrevuDeSupprimerPhysiquement(boolean prevuDeSupprimerPhysiquement) {
	
		this.prevuDeSupprimerPhysiquement = prevuDeSupprimerPhysiquement;
	}

	/** @return le libellé ou le nom de la commune (attribut LDAP "l"). */
	public String getLibelleCommune() {
	
		return libelleCommune;
	}
	/** Positionne le libellé ou le nom de la commune. */
	public void setLibelleCommune(String libelleCommune) {
	
		this.libelleCommune = libelleCommune;
	}

	/**
	 * @return true, si l'identifiant de l'établissement est null.
	 * @throws DaoTechniqueException si la DN de l'objet n'est pas valide
	 */
	public boolean isNull() throws DaoTechniqueException {

		return getEtablissementId() == null;
	}

	public String getVirtuelCollectiviteStr() {

		return virtuelCollectiviteStr;
	}

	public void setVirtuelCollectiviteStr(String virtuelCollectiviteStr) {

		this.virtuelCollectiviteStr = virtuelCollectiviteStr;
	}

	public List<RelGroupeEtablissement> getRelGroupeEtablissementList() {
		return relGroupeEtablissementList;
	}

	public void setRelGroupeEtablissementList(List<RelGroupeEtablissement> relGroupeEtablissementList) {
		this.relGroupeEtablissementList = relGroupeEtablissementList;
	}

	public List<RelClasseEtablissement> getRelClasseEtablissementList() {
		return relClasseEtablissementList;
	}

	public void setRelClasseEtablissementList(List<RelClasseEtablissement> relClasseEtablissementList) {
		this.relClasseEtablissementList = relClasseEtablissementList;
	}
}
