/*
 * Service layer for utility operations on the LDAP-backed directory. It stores per-field
 * visibility as bits of an int, inserts or updates feed-tracking (SuiviAlimentation) records and
 * reads them back, and computes cut-off dates that drive tagging of people for physical deletion.
 * Other lookups are simply forwarded to the injected DAOs. DTOs are converted to and from DAO
 * objects through the injected Adapter. Every DAO call is wrapped: a DAO functional error becomes
 * ServiceFonctionnelleException, and a DAO technical error or any other exception becomes
 * ServiceTechniqueException. The four collaborators come in through setters and must be set before
 * any method that uses them is called.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.AnnuaireUtilBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AnnuaireUtilDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PorteurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.SuiviAlimentation;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implémentation de l'interface {@link AnnuaireUtilBusiness}
 * <p>
 */
public class AnnuaireUtilBusinessImpl extends Business implements AnnuaireUtilBusiness {
	private final static Logger LOGGER = Logger.getLogger(AnnuaireUtilBusinessImpl.class);
	/**
	 * Read only by determinePersonnesASupprimerPhy; it stays null until setConfigAppli is called.
	 */
	private ConfigAppli configAppli = null;
	/**
	 * Main DAO for feed tracking, deletion tagging and profile lookups; set through
	 * setAnnuaireUtilDao.
	 */
	private AnnuaireUtilDaoLDAP annuaireUtilDao;
	/**
	 * Converts between DTOs and LDAP objects in both directions; used by the feed-tracking methods
	 * and getPorteurByDomaine.
	 */
	private Adapter adapter;
	/**
	 * Used only by getPorteurByDomaine.
	 */
	private PorteurDaoLDAP porteur;

	/**
	 * @see AnnuaireUtilBusiness#isDonneePersonnelleVisible(int, int)
	 */
	public boolean isDonneePersonnelleVisible(int codeVisibilite, int codeDonnee)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		// Shifts the wanted bit down to position 0 and masks it, so the result is true when bit
		// codeDonnee of codeVisibilite is set. Example: codeVisibilite 5 (binary 101) and
		// codeDonnee 2 give 5 >> 2 = 1, then 1 & 1 = 1, so true; codeDonnee 1 gives 5 >> 1 = 2,
		// then 1 & 2 = 0, so false. Java masks an int shift count to its low five bits, so
		// codeDonnee 32 reads bit 0.
		return (1 & (codeVisibilite >> codeDonnee)) == 1;
	}

	/**
	 * @see AnnuaireUtilBusiness#setVisibiliteDonnneePersonnelle(int, int,
	 *      boolean)
	 */
	public int setVisibiliteDonnneePersonnelle(int codeVisibilite, int codeDonnee, boolean isDonneeVisible)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			// Only bit codeDonnee changes; every other bit of codeVisibilite is kept as it was.
			if (isDonneeVisible) {
				// OR with a single-bit mask sets the bit. Example: 5 (101) with codeDonnee 1 gives
				// 5 | 2 = 7 (111); setting a bit that is already set leaves the value unchanged.
				codeVisibilite = codeVisibilite | (1 << codeDonnee);

			} else {
				// AND with the inverted mask clears the bit. Example: 7 (111) with codeDonnee 1
				// gives 7 & ~2 = 5 (101); clearing a bit that is already clear changes nothing.
				codeVisibilite = codeVisibilite & ~(1 << codeDonnee);
			}

			return codeVisibilite;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre de liens existants : non implémenté pour l'annuaire LDAP, renvoie
	 * toujours null.
	 * 
	 * @param lienDe
	 *            "de"
	 * @param lienVers
	 *            "vers"
	 * @param id
	 *            id de l'élément
	 * @return null
	 * @throws ServiceTechniqueException
	 *             en cas de problème technique
	 * @throws ServiceFonctionnelleException
	 *             en cas de problème fonctionnel
	 */
	public Integer getNbLiensExistants(TypeReferenceEnum lienDe, TypeReferenceEnum lienVers, Long id)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * @see AnnuaireUtilBusiness#majSuiviAlimentationDto(SuiviAlimentationDto)
	 */
	@AnnuaireLdapTransactional
	public void majSuiviAlimentationDto(SuiviAlimentationDto suiviAlimentationDto) throws ServiceTechniqueException,
			ServiceFonctionnelleException {
		try {
			LOGGER.debug("entree dans la methode");

			// The mapped object serves both as the primary-key probe and as the data written, so
			// the incoming DTO must carry the key fields.
			SuiviAlimentation suiviAlimentation = adapter.map(suiviAlimentationDto,
					SuiviAlimentation.class);

			SuiviAlimentation suiviAlimentationAncien = annuaireUtilDao.getSuiviAlimentationParPk(suiviAlimentation);

			// Insert-or-update decided only by whether a record with the same key exists; no other
			// field is compared.
			if (suiviAlimentationAncien != null) {
				// modification
				annuaireUtilDao.majSuiviAlimentation(suiviAlimentation);
			} else {
				// ajout
				annuaireUtilDao.ajoutSuiviAlimentation(suiviAlimentation);
			}
		} catch (DaoFonctionnelleException dfe) {
			// Functional DAO errors keep their error code and message, but the DAO exception is
			// not attached as cause; they are logged at info rather than error level.
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			// Technical DAO errors are wrapped with the original as cause, while the log line
			// itself carries only the message, with no stack trace.
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			// This catch-all comes last so that the two DAO exception types above are matched
			// first; any other failure, including a collaborator that was never injected, becomes
			// a technical exception.
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * Liste des SuiviAlimentationDto d'une académie : non implémenté pour
	 * l'annuaire LDAP, renvoie toujours null.
	 * 
	 * @param academieId
	 *            id de l'académie
	 * @param typeReferenceEnum
	 *            type de donnée
	 * @return null
	 * @throws ServiceFonctionnelleException
	 *             en cas de problème fonctionnel
	 * @throws ServiceTechniqueException
	 *             en cas de problème technique
	 */
	public List<SuiviAlimentationDto> getSuiviAlimentationDtoListParAcademieDateEtType(Long academieId,
			TypeReferenceEnum typeReferenceEnum) throws ServiceFonctionnelleException, ServiceTechniqueException {
		return null;
	}

	/**
	 * @see AnnuaireUtilBusiness#getSuiviAlimentationDtoListParAcademieDateEtType(Long,
	 *      TypeReferenceEnum, Long)
	 */
	public SuiviAlimentationDto getSuiviAlimentationDtoListParAcademieDateEtType(Long dataId,
			TypeReferenceEnum typeReferenceEnum,
			Long academieId) throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			LOGGER.debug("entree dans la methode");

			// Préparation de la Query
			// ------------------------
			SuiviAlimentation suiviAlimentation = new SuiviAlimentation();
			// The probe carries only the three key parts: the data id, the data table type and an
			// Academie holding just the id.
			suiviAlimentation.setDataIdLg(dataId);
			suiviAlimentation.setDataTable(typeReferenceEnum);
			Academie academie = new Academie() ;
			academie.setId(academieId) ;
			suiviAlimentation.setAcademie(academie);		
			
			// Fetches the single record for that key through the same primary-key lookup used by
			// majSuiviAlimentationDto and converts it to a DTO.
			return adapter
					.map(annuaireUtilDao.getSuiviAlimentationParPk(suiviAlimentation), SuiviAlimentationDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * @see AnnuaireUtilBusiness#getSuiviAlimentationDtoListASynchroniser(Boolean)
	 */
	public List<SuiviAlimentationDto> getSuiviAlimentationDtoListASynchroniser(Boolean effectueeBln)
			throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			LOGGER.debug("entree dans la methode");

			// The DAO selects the records according to effectueeBln, and the resulting list is
			// converted to DTOs with mapToList.
			List<SuiviAlimentation> suiviAlimentationList = annuaireUtilDao
					.getSuiviAlimentationListASynchroniser(effectueeBln);

			return adapter.mapToList(suiviAlimentationList, SuiviAlimentationDto.class);

		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * @see AnnuaireUtilBusiness#setSynchroOKTousParents()
	 */
	@AnnuaireLdapTransactional
	public void setSynchroOKTousParents() throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
			// Delegates the whole update to the DAO; this method adds only logging and exception
			// translation.
			annuaireUtilDao.setSynchroOKTousParents();
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * @see AnnuaireUtilBusiness#determinePersonnesASupprimerPhy()
	 */
	@AnnuaireLdapTransactional
	public void determinePersonnesASupprimerPhy() throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			LOGGER.debug("entree dans la methode");

			// All three delays are read from the api-annuaire section with a null default. A
			// missing key therefore leaves the string null, and the Integer constructor below
			// throws NumberFormatException, which ends in ServiceTechniqueException before any
			// tagging happens.
			String delaiSuppPhyInviteStr = this.configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_INVITE",
					"api-annuaire", null);

			String delaiSuppPhyAdminStr = this.configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_ADMIN",
					"api-annuaire", null);

			String delaiSuppPhyPersAAFStr = this.configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_PERS_AAF",
					"api-annuaire", null);

			final String DATE_FORMAT = "dd-MM-yyyy";
			SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

			// Délais exprimés en jours
			int delaiSuppPhyInviteInt = (new Integer(delaiSuppPhyInviteStr)).intValue();
			// Each cut-off is the current time moved back by the delay in days, and DAY_OF_YEAR
			// arithmetic rolls across year boundaries. Example: on day 10 of a year, a delay of 30
			// gives day 345 of the previous 365-day year, at the same time of day. A negative
			// delay would move the cut-off into the future.
			Calendar calendrierAncienneteMaxInvite = Calendar.getInstance();
			calendrierAncienneteMaxInvite.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyInviteInt);

			int delaiSuppPhyAdminInt = (new Integer(delaiSuppPhyAdminStr)).intValue();
			Calendar calendrierAncienneteMaxAdmin = Calendar.getInstance();
			calendrierAncienneteMaxAdmin.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyAdminInt);

			int delaiSuppPhyPersAAFInt = (new Integer(delaiSuppPhyPersAAFStr)).intValue();
			Calendar calendrierAncienneteMaxPersAAF = Calendar.getInstance();
			calendrierAncienneteMaxPersAAF.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyPersAAFInt);

			// People from the AAF source are tagged first, with their own cut-off. The other
			// people are then tagged with the admin cut-off passed before the invite cut-off.
			annuaireUtilDao.tagASupprimerPhyPersAAF(calendrierAncienneteMaxPersAAF.getTime());
			annuaireUtilDao.tagASupprimerPhyPersNonAAF(calendrierAncienneteMaxAdmin.getTime(), calendrierAncienneteMaxInvite.getTime());

		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * @see AnnuaireUtilBusiness#getPersonneIdListASupprimerPhy()
	 */
	public List<Long> getPersonneIdListASupprimerPhy() throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			LOGGER.debug("entree dans la methode");

			// Returns the DAO list as it is, with no DTO mapping.
			return annuaireUtilDao.getPersonneIdListASupprimerPhy();

		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Same as the no-argument variant except that nomAppli is passed on to the DAO; the DAO list
	 * is returned unchanged.
	 */
	public List<Long> getPersonneIdListASupprimerPhy(String nomAppli) throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			LOGGER.debug("entree dans la methode");

			return annuaireUtilDao.getPersonneIdListASupprimerPhy(nomAppli);

		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Sans effet pour l'annuaire LDAP.
	 */
	@AnnuaireLdapTransactional
	public void flagPersonneASynchroSiNecessaire() throws ServiceFonctionnelleException, ServiceTechniqueException {

	}

	/**
	 * Sans effet pour l'annuaire LDAP.
	 * 
	 * @throws ServiceTechniqueException
	 *             en cas de problème technique
	 * @throws ServiceFonctionnelleException
	 *             en cas de problème fonctionnel
	 */
	@AnnuaireLdapTransactional
	public void supprimerPersonnesInconnues() throws ServiceFonctionnelleException, ServiceTechniqueException {
	}

	/**
	 * Injection de Adapter.
	 * 
	 * @param adapter
	 *            La valeur de Adapter à setter.
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	/**
	 * Sets the annuaireUtilDao.
	 * 
	 * @param annuaireUtilDao
	 *            Le DAO utilitaire de l'annuaire à injecter.
	 */
	public void setAnnuaireUtilDao(AnnuaireUtilDaoLDAP annuaireUtilDao) {
		this.annuaireUtilDao = annuaireUtilDao;
	}

	/**
	 * Sets the configAppli.
	 * 
	 * @param configAppli
	 *            L'utilitaire d'accès aux données de configuration de
	 *            l'application.
	 */
	public void setConfigAppli(ConfigAppli configAppli) {
		this.configAppli = configAppli;
	}

	/**
	 * Injects the DAO used only by getPorteurByDomaine; if it is not set, that method fails with a
	 * technical exception.
	 */
	public void setPorteur(PorteurDaoLDAP porteur) {
		this.porteur = porteur;
	}

	/**
	 * @see AnnuaireUtilBusiness#updateDateDelete(String)
	 */
	public void updateDateDelete(String nomAppli) throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			// Only hands nomAppli to the DAO; unlike the other delegating methods, it logs nothing
			// on entry.
			annuaireUtilDao.updateDateDelete(nomAppli);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * @see AnnuaireUtilBusiness#getPersonneEtabProfil(Long)
	 */
	public HashMap<Long, List<String>> getPersonneEtabProfil(Long personneIdLg) throws ServiceFonctionnelleException,
			ServiceTechniqueException {
		try {
			// The DAO map is returned as it is, without adapter mapping.
			return annuaireUtilDao.getPersonneEtabProfil(personneIdLg);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Looks up the porteur for domaine through the porteur DAO rather than annuaireUtilDao and
	 * converts the result to a PorteurDto, with the same exception translation as the other
	 * methods.
	 */
	@Override
	public PorteurDto getPorteurByDomaine(String domaine) throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			return adapter
					.map(porteur.getPorteurByDomaine(domaine), PorteurDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
}
