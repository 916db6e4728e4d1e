/*
 * Business service over the LDAP directory that works out which establishments, school groups,
 * functions and profiles a user has, and builds the search criteria that limit which users and
 * groups a requester may reach. Public methods map DTOs to LDAP beans through adapter, call
 * GroupeScolariteDaoLDAP, EtablissementDaoLDAP or AdministrateurDaoLDAP, and map the results back.
 * PersonneBusiness and DroitCommunicationBusiness supply the requester's profiles per
 * establishment and their communication rights. Search requests go from the public recherche and
 * compte methods to a private rechercheCount method. That method picks one
 * prepareCritereRechercheDroit builder from the requester's role and profiles, then hands the
 * filled CriteresRechercheDroit to the DAO for either a list or a count. Many checks first pass
 * the chosen establishment ids through the DAO's cité-scolaire lookup, and the collaborators are
 * injected through setters and must be set before use.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineEtablissementDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurRechercheDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.UtilisateurUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Holds no instance state besides the collaborators injected through the setters at the end, so
 * concurrent calls share only those references. The annotated write methods pair with
 * SansTransactionnal entry points that delegate to them.
 */
public class GroupeScolariteBusinessImpl extends Business implements GroupeScolariteBusiness {

	/**
	 * Shared logger. Most catch blocks below log functional errors at info level and technical
	 * errors at error level, with the stack trace only for the final catch of Exception.
	 */
	private static final Logger LOGGER = Logger.getLogger(GroupeScolariteBusinessImpl.class);

	/**
	 * Converts between DTOs and LDAP beans: map for one object, mapToList for lists. Most results
	 * of this class pass through it, both on the way to the DAO and back.
	 */
	private Adapter adapter;
	/**
	 * Main directory access for groups, functions, classes, disciplines and group or profile
	 * relations. Every write performed by this class goes through it.
	 */
	private GroupeScolariteDaoLDAP groupeScolariteDao;
	/**
	 * Used for the cité-scolaire lookups that turn a list of establishment ids into the
	 * establishments the DAO returns for them with their cité scolaire. Function and profile
	 * checks test against that result.
	 */
	private EtablissementDaoLDAP etablissementDao;
	/**
	 * Supplies PersonneDto objects, which answer profile questions per establishment, and the
	 * establishments administered by a local administrator.
	 */
	private PersonneBusiness personneBusiness;
	/**
	 * Consulted only for the correspondent role, to get the single establishment the user is
	 * connected to, either as an entity or as an id.
	 */
	private AdministrateurDaoLDAP administrateurAnnuaireDao;
	/**
	 * Gives a person's active profiles in a set of establishments and tells whether a given
	 * profile is active there for communication rights.
	 */
	private DroitCommunicationBusiness droitCommunicationBusiness;
	/**
	 * Read for the MULTI_PORTEURS property of api-annuaire and for the profile labels returned by
	 * getProfilFromType.
	 */
	private ConfigAppli configAppli;

	/**
	 * Chooses the establishment source from the role. A local administrator gets the list
	 * personneBusiness keeps for them, a correspondent gets a one-element list built from the
	 * connection establishment, and any other role gets the establishments the DAO links to the
	 * user. Whichever branch runs, the list is then sorted by nomCourant ascending.
	 */
	@Override
	public List<EtablissementDto> getEtablissementDtoListParUtilisateurId(Long utilisateurId, String role, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
			List<EtablissementDto> etablissementDtoList = new ArrayList<>();

			if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(role)) {
				etablissementDtoList = personneBusiness.getAdministrateurLocalEtablissementDtoList(utilisateurId, codePorteur);
			} else if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(role)) {
				// The list created before the branch is replaced, so the correspondent never
				// shares a list with another branch.
				etablissementDtoList = new ArrayList<>();

				EtablissementDto etablissementDto = adapter.map(administrateurAnnuaireDao.getEtablissementConnexion(utilisateurId, codePorteur), EtablissementDto.class);
				etablissementDtoList.add(etablissementDto);
			} else {
				etablissementDtoList = adapter.mapToList(groupeScolariteDao.getEtablissementListParUtilisateurId(utilisateurId, codePorteur), EtablissementDto.class);
			}
			// The return value of orderBy is not used, so the same list instance that was passed
			// in is returned. A one-element correspondent list comes back unchanged.
			ApiAnnuaireUtils.orderBy(etablissementDtoList, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);

			return etablissementDtoList;
		} catch (DaoFonctionnelleException dfe) {
			// Functional DAO errors keep their error code and message in a
			// ServiceFonctionnelleException. Technical DAO errors become a
			// ServiceTechniqueException that keeps the DAO exception as its cause.
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (ServiceFonctionnelleException sfe) {
			// Service exceptions thrown by personneBusiness are logged and rethrown unchanged.
			// These catches must stay ahead of the catch of Exception, which would otherwise turn
			// them into technical errors.
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			// Anything else, runtime exceptions included, is logged with its stack trace and
			// wrapped as a technical error, so callers only ever see the two service exception
			// types.
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Returns establishment DTOs for communication-right screens. When the profile filter applies
	 * to a pupil, guest or parent, only the user's own establishments are returned, sorted. In
	 * every other case the user's establishment ids go through the DAO's cité-scolaire lookup and
	 * the mapped result is returned without sorting.
	 */
	public List<EtablissementDto> getEtabDtoListAvecCiteScolPourDroitDeComm(Long utilisateurId, String role, String codePorteur, boolean filtreEnFctDuProfil) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entree dans la methode getEtabDtoListAvecCiteScolPourDroitDeComm.");
			// The person is loaded even when filtreEnFctDuProfil is false. Its three profile flags
			// only matter when the filter is on.
			PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, codePorteur);
			boolean flagEleve = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE);
			boolean flagInvite = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE);
			boolean flagParent = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT);

			List<EtablissementDto> etablissementDtoList = new ArrayList<>();
			// Because the inner !filtreEnFctDuProfil is false whenever the outer operand is true,
			// the test amounts to filtreEnFctDuProfil && (flagEleve || flagInvite || flagParent).
			// Example: filter on and a teacher-only person takes the else branch; filter off sends
			// everyone to the else branch.
			if (filtreEnFctDuProfil && (!filtreEnFctDuProfil || flagEleve || flagInvite || flagParent)) {
				etablissementDtoList = this.getEtablissementDtoListParUtilisateurId(utilisateurId, role, codePorteur);
			} else {
				// The ids come from the role-aware getEtablissementIdListParUtilisateurId. For a
				// local administrator or a correspondent, the lookup therefore starts from the
				// establishments tied to that role.
				List<Long> etablissementIdList = this.getEtablissementIdListParUtilisateurId(utilisateurId, role, codePorteur);
				etablissementDtoList = adapter.mapToList(etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList), EtablissementDto.class);

			}
			return etablissementDtoList;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Id-only counterpart of getEtabDtoListAvecCiteScolPourDroitDeComm, with the same branch test.
	 * No DAO exception type is caught here, so a DaoFonctionnelleException from etablissementDao
	 * reaches the final catch and leaves as a ServiceTechniqueException.
	 */
	public List<Long> getEtabIdListAvecCiteScolPourDroitDeComm(Long utilisateurId, String role, String codePorteur, boolean filtreEnFctDuProfil) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entree dans la methode getEtabIdListAvecCiteScolPourDroitDeComm.");
			PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, codePorteur);
			boolean flagEleve = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE);
			boolean flagInvite = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE);
			boolean flagParent = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT);

			List<Long> etablissementIdList = new ArrayList<Long>();

			if (filtreEnFctDuProfil && (!filtreEnFctDuProfil || flagEleve || flagInvite || flagParent)) {
				etablissementIdList = this.getEtablissementIdListParUtilisateurId(utilisateurId, role, codePorteur);
			} else {
				List<Long> etablissementIdListTmp = getEtablissementIdListParUtilisateurId(utilisateurId, role, codePorteur);
				// Asks the DAO directly for ids instead of mapping establishment beans, so no DTO
				// conversion or sorting takes place in this branch.
				etablissementIdList = etablissementDao.getEtablissementIdListAvecCiteScolaireParEtablissementIdList(etablissementIdListTmp);
			}
			return etablissementIdList;
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Role-aware list of establishment ids. A local administrator gets the ids from
	 * personneBusiness, a correspondent gets the one connection establishment, and anyone else
	 * gets the DAO's ids for the user. The criteria builders and several checks intersect a
	 * requested list with this one.
	 */
	public List<Long> getEtablissementIdListParUtilisateurId(Long utilisateurIdLg, String roleStr, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entree dans la methode getEtablissementIdListParUtilisateurId.");
			List<Long> etablissementIdList = new ArrayList<>();

			if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(roleStr)) {
				etablissementIdList = personneBusiness.getEtablissementIdListParAdminLocal(utilisateurIdLg,codePorteur);
			} else if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(roleStr)) {
				Long etablissementIdLg = administrateurAnnuaireDao.getIdEtablissementConnexion(utilisateurIdLg, codePorteur);
				// A correspondent with no connection establishment gets an empty list rather than
				// a list holding null, so callers' contains and iteration steps keep working.
				if (etablissementIdLg != null) {
					etablissementIdList.add(etablissementIdLg);
				}
			} else {
				etablissementIdList = groupeScolariteDao.getEtablissementIdListParUtilisateurId(utilisateurIdLg, codePorteur);
			}
			return etablissementIdList;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@Override
	public List<GroupeScolariteDto> getGroupeScolariteListParPersonneId(Long utilisateurId, String role, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
			List<Long> etablissementIdList = null;
			// Only a local administrator has the group list restricted to their administered
			// establishments. For any other role, the DAO receives a null establishment list.
			if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(role)) {
				etablissementIdList = getEtablissementIdListParUtilisateurId(utilisateurId, role, codePorteur);
			}

			return adapter.mapToList(groupeScolariteDao.getGroupeScolariteListParPersonneId(utilisateurId, etablissementIdList, codePorteur), GroupeScolariteDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			// There is no catch for service exceptions in this method. A
			// ServiceFonctionnelleException raised by getEtablissementIdListParUtilisateurId
			// therefore lands here and is turned into a ServiceTechniqueException.
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@Override
	public List<GroupeScolariteDto> getGroupeScolariteListParPersonneId(Long utilisateurId, Long etablissementId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
			// Wraps the single establishment id in a one-element list so that both overloads use
			// the same DAO query. A null id is passed on as a list holding null.
			List<Long> etablissementIdList = new ArrayList<>();
			etablissementIdList.add(etablissementId);

			return adapter.mapToList(groupeScolariteDao.getGroupeScolariteListParPersonneId(utilisateurId, etablissementIdList, codePorteur), GroupeScolariteDto.class);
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
	 * Tests function code ADF on exactly the given establishments: the last argument false means
	 * no cité-scolaire lookup. The matching isPersonnelAdministratifEtenduCiteScolaire passes true
	 * for the same code.
	 */
	public boolean isPersonnelAdministratif(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "ADF", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check as isPersonnelAdministratif, with function code AED.
	 */
	public boolean isAssistantEducation(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "AED", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code CPD.
	 */
	public boolean isCoordinnateurPedagogique(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "CPD", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code CTR.
	 */
	public boolean isChefTravaux(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "CTR", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code SUR.
	 */
	public boolean isPersonnelSurveillance(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "SUR", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code COR.
	 */
	public boolean isCoordonnateurPedagogiqueCfa(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "COR", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code DIR. Its widened form is used by getProfilCibleLst.
	 */
	public boolean isPersonnelDeDirection(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "DIR", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Uses code CTR, so it makes exactly the same DAO call as isChefTravaux with the same
	 * arguments.
	 */
	public boolean isPersonnelChefDeTravaux(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "CTR", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code EDU.
	 */
	public boolean isPersonnelVieScolaire(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "EDU", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code DOC.
	 */
	public boolean isDocumentaliste(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "DOC", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same unwidened check, with function code ORI.
	 */
	public boolean isPersonnelOrientation(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			return isFonctionPresentePourPersonne(userId, etablissementIdList, "ORI", codePorteurProjetStr, false);
		} catch (ServiceFonctionnelleException sfe) {
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} catch (ServiceTechniqueException ste) {
			LOGGER.error(ste.getMessage());
			throw ste;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

    /**
     * Same unwidened check, with function code COL.
     */
    public boolean isPersonnelCollectivite(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "COL", codePorteurProjetStr, false);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same unwidened check, with function code MDS.
     */
    public boolean isPersonnelDeSante(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "MDS", codePorteurProjetStr, false);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads the user's functions in the listed establishments, with no porteur code and no
     * cité-scolaire lookup. Returns false when there is no function, false for a lone ENS
     * function, false when any function is DIR, COL, EDU, DOC, MDS, ORI or CTR, and true
     * otherwise.
     */
    public boolean isPersonnelSimple(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            List<Fonction> fonctionList = groupeScolariteDao.getFonctionListParEtablissementsIdListUtilisateurId(userId,
                    etablissementIdList);
            if (fonctionList == null || fonctionList.size() == 0) {
                return false;
            }
            //Une seule fonction d'enseignant : ce n'est pas un personnel
            if (fonctionList.size() == 1 && "ENS".equals(fonctionList.get(0).getLibelleCourt())) {
                return false;
            }
            //Toute fonction hors enseignant qui est une fonction particulière de personnel exclut le personnel simple
            for (Fonction fonction : fonctionList) {
                // The excluded codes never include ENS, so the !ENS operand only makes ENS entries
                // fall through to the next iteration. Example: [ENS, ADF] gives true, [ENS] gives
                // false and [ENS, DOC] gives false.
                if (!"ENS".equals(fonction.getLibelleCourt())
                        && ("DIR".equals(fonction.getLibelleCourt())
                        || "COL".equals(fonction.getLibelleCourt())
                        || "EDU".equals(fonction.getLibelleCourt())
                        || "DOC".equals(fonction.getLibelleCourt())
                        || "MDS".equals(fonction.getLibelleCourt())
                        || "ORI".equals(fonction.getLibelleCourt())
                        || "CTR".equals(fonction.getLibelleCourt()))) {
                    return false;
                }
            }
            // Reached only with at least one function and none of the excluded codes, for example
            // a single ADF or AED function.
            return true;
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
     * Asks the DAO whether the user holds any of the listed function codes. With
     * extendCiteScolaire the establishment ids are first replaced by those of the DAO's
     * cité-scolaire list. Unlike isFonctionPresentePourPersonne, it takes several codes and no
     * porteur code.
     */
    public boolean isUneDesFonctionsPresentPouPersonne(Long userId, List<Long> etablissementIdList, List<String> fonctionListStr, boolean extendCiteScolaire) throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            if (extendCiteScolaire) {
                List<Etablissement> etablissementListCiteScolAdmin = etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList);
                List<Long> etablissementIdListCiteScolAdmin = new ArrayList<Long>();
                // Only ids are collected because isPresentFonction takes ids. The original list is
                // not merged in, so an establishment is tested only if the cité-scolaire lookup
                // returns it.
                for (Etablissement etablissement : etablissementListCiteScolAdmin) {
                    etablissementIdListCiteScolAdmin.add(etablissement.getEtablissementId());
                }
                return groupeScolariteDao.isPresentFonction(userId, etablissementIdListCiteScolAdmin, fonctionListStr);
            } else {
                return groupeScolariteDao.isPresentFonction(userId, etablissementIdList, fonctionListStr);
            }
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
     * Common core of every is<Function> check: one function code, the porteur code, and optional
     * widening done the same way as in isUneDesFonctionsPresentPouPersonne. All public wrappers in
     * this class differ only by the code they pass and the value of the flag.
     */
    private boolean isFonctionPresentePourPersonne(Long userId, List<Long> etablissementIdList, String fonctionStr,String codePorteurProjetStr, boolean extendCiteScolaire)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            if (extendCiteScolaire) {
                List<Etablissement> etablissementListCiteScolAdmin = etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList);
                List<Long> etablissementIdListCiteScolAdmin = new ArrayList<Long>();
                for (Etablissement etablissement : etablissementListCiteScolAdmin) {
                    etablissementIdListCiteScolAdmin.add(etablissement.getEtablissementId());
                }
                return groupeScolariteDao.isFonction(userId, etablissementIdListCiteScolAdmin, fonctionStr,codePorteurProjetStr);
            } else {
                return groupeScolariteDao.isFonction(userId, etablissementIdList, fonctionStr,codePorteurProjetStr);
            }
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
     * Maps to GroupeScolariteDto what getClasseEnfantParParent returns for the user,
     * establishments and porteur code. Only Exception is caught, so even a functional DAO error
     * leaves as a ServiceTechniqueException.
     */
    @Override
    public List<GroupeScolariteDto> getClasseLstParent(Long userId, List<Long> etablissementIdLst, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return adapter.mapToList(groupeScolariteDao.getClasseEnfantParParent(userId, etablissementIdLst, codePorteurProjetStr),GroupeScolariteDto.class);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the filières of the given establishments with null as user id, whereas the pupil and
     * parent branch of the four-argument overload passes the requester's id. The empty list
     * created first is simply replaced by the mapped result.
     */
    @Override
    public List<FiliereDto> getFiliereDtoLstParEtablissementId(List<Long> etablissementIdLst) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            List<FiliereDto> filiereDtoLst = new ArrayList<FiliereDto>();
            filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdLst), FiliereDto.class);
            return filiereDtoLst;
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
     * Computes which target profiles a user may address in the selected establishments. It starts
     * from the user's active profiles, then either grants all five to the console administrator or
     * adds targets by rule from the user's own profiles, each checked through the cité-scolaire
     * lookup. The rules only switch flags on, never off.
     */
    @Override
    public List<ProfilEnum> getProfilCibleLst(boolean adminConsoleBln, Long userId, List<Long> etablissmentIdSelectionneLst, boolean isRechercheUtilisateurBln, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            List<ProfilEnum> profilEnumList = new ArrayList<ProfilEnum>();
            // Active profiles come from the communication-right service. Each one only switches on
            // the target profile of the same kind.
            List<ProfilEnum> profils = droitCommunicationBusiness.getProfilsActivePourPersonDansEtab(userId, etablissmentIdSelectionneLst);

            //flags sur les profils à donner
            boolean ajoutProfilEnumEleve = false;
            boolean ajoutProfilEnumEnseignant = false;
            boolean ajoutProfilEnumParent = false;
            boolean ajoutProfilEnumPersonnel = false;
            boolean ajoutProfilEnumInvite = false;
            boolean ajoutProfilEnumAdministrateur = false;

            // Matching is done on the getProfilStr text. A profile whose text matches none of the
            // five values leaves every flag as it is.
            for (ProfilEnum profil : profils) {

                //profils actifs de la personne sur les établissements choisis
                if (profil.getProfilStr().equals("ELEVE")) {
                    ajoutProfilEnumEleve = true;


                } else if (profil.getProfilStr().equals("ENSEIGNANT")) {
                    ajoutProfilEnumEnseignant = true;


                } else if (profil.getProfilStr().equals("PERSONNEL_NON_ENSEIGNANT")) {
                    ajoutProfilEnumPersonnel = true;

                } else if (profil.getProfilStr().equals("PERSONNE_REL_ELEVE")) {
                    ajoutProfilEnumParent = true;

                } else if (profil.getProfilStr().equals("INVITE")) {
                    ajoutProfilEnumInvite = true;
                }

            }

            //Gestion du cas spécifique où le profil administrateur console est demandé
            //il faut dans ce cas fournir tous les profils quelque soit l'affectation
            if (adminConsoleBln) {
                ajoutProfilEnumEleve = true;
                ajoutProfilEnumEnseignant = true;
                ajoutProfilEnumParent = true;
                ajoutProfilEnumPersonnel = true;
                ajoutProfilEnumInvite = true;
            }
            else {

                //On vérifie d'abord si on a affaire à un enseignant vu sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_ENSEIGNANT, etablissmentIdSelectionneLst)) {
                    // A teacher may target pupils, teachers, parents and staff. Guests are added
                    // only when isRechercheUtilisateurBln is true.
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumParent = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumInvite = true;
                    }
                }

                //Si on a affaire à un PNE sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_PERSONNEL, etablissmentIdSelectionneLst)) {

                    //On regarde ensuite si le profil suivant le code porteur de
                    //projet est un cas particulier de PNE

                    //D'abord si le porteur projet est du type "Personnel de collectivité"
                    if (isPersonnelCollectiviteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur)) {
                        // Collectivity staff reach only staff and guests, while any other staff
                        // also reach teachers. Each of these checks runs its own directory lookup.
                        ajoutProfilEnumPersonnel = true;
                        ajoutProfilEnumInvite = true;
                    } else {
                        ajoutProfilEnumEnseignant = true;
                        ajoutProfilEnumPersonnel = true;
                        ajoutProfilEnumInvite = true;
                    }

                    //On diffuse aux élèves et aux parents
                    //si le porteur de projet est du type "Personnel de direction", "Chef des travaux", "Documentaliste"
                    //"Personnels d'orientation", "Personnel de vie scolaire", "Personnel de santé"

                    if (isPersonnelDeDirectionEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isChefTravauxEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isDocumentalisteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelOrientationEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelVieScolaireEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelDeSanteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur)) {
                        // Pupils and parents are added only when one of the six widened function
                        // checks succeeds. The || chain stops at the first true check, so the
                        // order decides how many directory lookups run.
                        ajoutProfilEnumEleve = true;
                        ajoutProfilEnumParent = true;
                    }
                }
                //On vérifie  si on a affaire à un élève sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_ELEVE, etablissmentIdSelectionneLst)) {
                    // A pupil reaches pupils, teachers and staff, and parents only in user
                    // searches.
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumParent = true;
                    }
                }

                //On vérifie si on a affaire à un parent sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_PARENT, etablissmentIdSelectionneLst)) {
                    // A parent reaches teachers and staff, and pupils only in user searches.
                    // Example: a parent with no active profiles gets [ENSEIGNANT, PERSONNEL] when
                    // isRechercheUtilisateurBln is false, and [ELEVE, ENSEIGNANT, PERSONNEL] when
                    // it is true.
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumEleve = true;
                    }
                }

                //On vérifie si on a affaire à un invite sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_INVITE, etablissmentIdSelectionneLst)) {
                    // A guest reaches pupils, teachers and staff, and other guests only in user
                    // searches.
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumInvite = true;
                    }

                }
            }


            // The list is built in the fixed order pupil, teacher, parent, staff, guest, whatever
            // rule set each flag, and each profile appears at most once.
            if (ajoutProfilEnumEleve) {
                profilEnumList.add(ProfilEnum.PROFIL_ELEVE);
            }

            if (ajoutProfilEnumEnseignant) {
                profilEnumList.add(ProfilEnum.PROFIL_ENSEIGNANT);
            }

            if (ajoutProfilEnumParent) {
                profilEnumList.add(ProfilEnum.PROFIL_PARENT);
            }

            if (ajoutProfilEnumPersonnel) {
                profilEnumList.add(ProfilEnum.PROFIL_PERSONNEL);
            }

            if (ajoutProfilEnumInvite) {
                profilEnumList.add(ProfilEnum.PROFIL_INVITE);
            }

            if (ajoutProfilEnumAdministrateur) {
                profilEnumList.add(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR);
            }

            return profilEnumList;

        }
        catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Gathers filières one establishment at a time, deciding for each whether the requester sees
     * all of them or only those tied to the requester's id. Results are merged in a map keyed by
     * libellé. A null PersonneDto leaves the map empty, so an empty list is returned.
     */
    @Override
    public List<FiliereDto> getFiliereDtoLstParEtablissementId(Long utilisateurId, List<Long> etablissementIdLst,ProfilEnum profilCible, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            List<FiliereDto> filiereDtoLst = new ArrayList<FiliereDto>();
            PersonneDto personneDemandeur = personneBusiness.getPersonneDto(utilisateurId, codePorteurStr);
            Map<String, FiliereDto> map = new HashMap<String, FiliereDto>();
            if (personneDemandeur != null) {

                // Each establishment is tested alone through a one-element list, so a right held
                // in one establishment does not open the filières of another.
                for (Long etablissementId : etablissementIdLst) {
                    List<Long> etablissementIdList = new ArrayList<Long>();
                    etablissementIdList.add(etablissementId);
                    //Il faut qu'il ait le droit de communication avec ce type de profil pour ce couple personne-etablissement
                    if (droitCommunicationBusiness.isProfilActivePourPersonDansEtab(utilisateurId, etablissementIdList, profilCible)) {
                        filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                        for(FiliereDto filiereDto : filiereDtoLst) {
                            // Keyed by libellé: two establishments offering a filière with the
                            // same label give one entry, the one put last. Example: filière
                            // Générale in establishments 1 and 2 ends as the DTO from
                            // establishment 2.
                            map.put(filiereDto.getLibelle(),filiereDto);
                        }
                    } else {
                        //Sinon, pour un élève ou un parent, on reprend l'id du demandeur dans la requête
                        if (isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_ELEVE, etablissementIdList)
                                || isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_PARENT, etablissementIdList)) {
                            filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(utilisateurId, etablissementIdList), FiliereDto.class);
                            for (FiliereDto filiereDto : filiereDtoLst) {
                                map.put(filiereDto.getLibelle(), filiereDto);
                            }
                        } else {
                            // Teachers and guests see every filière only when the target is
                            // teacher, pupil or parent. This test and the next one can both fill
                            // the map for the same establishment; the map absorbs the repeats.
                            if ((isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdList) || isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_INVITE, etablissementIdList))
                                    && (ProfilEnum.PROFIL_ENSEIGNANT.equals(profilCible) || ProfilEnum.PROFIL_ELEVE.equals(profilCible)||ProfilEnum.PROFIL_PARENT.equals(profilCible))) {
                                filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                                for(FiliereDto filiereDto : filiereDtoLst) {
                                    map.put(filiereDto.getLibelle(),filiereDto);
                                }
                            }
                            // Administrators, and staff who are not simple staff according to the
                            // cité-scolaire check, also see every filière of the establishment.
                            if (isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR, etablissementIdList)
                                    || ( isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_PERSONNEL, etablissementIdList)
                                         && !isPersonnelSimpleEtenduCiteScolaire(utilisateurId, etablissementIdList, codePorteurStr)
                                       )) {
                                filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                                for(FiliereDto filiereDto : filiereDtoLst) {
                                    map.put(filiereDto.getLibelle(),filiereDto);
                                }
                            }
                        }
                    }
                }
            }
            //On alimente donc la liste uniquement à partir de la Map
            filiereDtoLst.clear();
            // filiereDtoLst still holds the last per-establishment result, or the initial empty
            // list. It is cleared and refilled from the map, so the result has one entry per
            // libellé in HashMap order.
            filiereDtoLst.addAll(map.values());
            return filiereDtoLst;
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
	 * Maps every function the DAO finds for the establishments, with no user or profile filter.
	 * getFonctionDtoListVisibleParPersonneIdEtablissementIdList calls it once for each profile a
	 * person holds in an establishment.
	 */
	public List<FonctionDto> getFonctionDtoListParEtablissementsId(List<Long>   etablissementIdLst)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			return adapter.mapToList(
					groupeScolariteDao.getFonctionListParEtablissementsId(etablissementIdLst),
					FonctionDto.class);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne les fonctions visibles par une personne dans une liste d'etablissements,
	 * selon les profils qu'elle possede dans chacun d'eux.
	 * @param personneId
	 * @param etablissementIdList
	 * @param codePorteurProjetStr
	 * @return la liste des fonctions visibles, sans doublon d'identifiant
	 */
	public List<FonctionDto> getFonctionDtoListVisibleParPersonneIdEtablissementIdList(
			Long personneId,
			List<Long> etablissementIdList,
			String codePorteurProjetStr
	)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		// For each establishment, walks every ProfilEnum value the person holds there and rebuilds
		// fonctionDtoLstTmp. Staff with an active staff profile see all functions, a parent adds
		// EDU, a pupil adds EDU, ORI and DOC, and any other held profile sees all. Some branches
		// assign and others append, so the outcome follows the order of ProfilEnum.values(): a
		// later assigning branch discards what earlier branches appended.
		try
		{
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			// Keyed by function id, keeping the first DTO seen for each id. This removes repeats
			// across establishments and across profiles.
			Map<Long, FonctionDto> fonctionDtoLstOk = new HashMap<>();
			for (Long etabId : etablissementIdList)
			{
				List<FonctionDto> fonctionDtoLstTmp = new ArrayList<>();
				for (ProfilEnum profilEnumCourant : ProfilEnum.values())
				{
					List<Long> etabIdlList = new ArrayList<>(1);
					etabIdlList.add(etabId);
					// Runs one directory lookup per profile value and establishment. Each lookup
					// reloads the person and redoes the cité-scolaire lookup.
					if (isProfilSurEtabListElargieAuxCitesScolaires(personneId, profilEnumCourant, etabIdlList))
					{
						List<Long> etablissementIdLst = new ArrayList<>(1);
						etablissementIdLst.add(etabId);
						List<FonctionDto> fonctionDtoLst = getFonctionDtoListParEtablissementsId(etablissementIdLst);
						// The staff test depends on the person and the establishment but not on
						// profilEnumCourant. When it holds, every profile the person has there
						// takes this branch, and the same call is repeated for each of them.
						if (droitCommunicationBusiness.isProfilActivePourPersonDansEtab(
								personneId, etablissementIdLst, ProfilEnum.PROFIL_PERSONNEL))
						{
							// un personnel voit toutes les fonctions
							fonctionDtoLstTmp = fonctionDtoLst;
						}
						else if (ProfilEnum.PROFIL_PARENT.equals(profilEnumCourant))
						{
							// un parent ne voit que la fonction EDU
							for (FonctionDto fonctionDto : fonctionDtoLst)
							{
								if ("EDU".equals(fonctionDto.getLibelleCourt()))
								{
									fonctionDtoLstTmp.add(fonctionDto);
								}
							}
						}
						else if (ProfilEnum.PROFIL_ELEVE.equals(profilEnumCourant))
						{
							// un eleve ne voit que les fonctions EDU, ORI et DOC
							for (FonctionDto fonctionDto : fonctionDtoLst)
							{
								if (!"EDU".equals(fonctionDto.getLibelleCourt())
										&& !"ORI".equals(fonctionDto.getLibelleCourt())
										&& !"DOC".equals(fonctionDto.getLibelleCourt()))
								{
									continue;
								}
								fonctionDtoLstTmp.add(fonctionDto);
							}
						}
						else
						{
							// Any held profile other than parent and pupil, teacher or guest for
							// example, gets the full function list of the establishment.
							fonctionDtoLstTmp = fonctionDtoLst;
						}
					}
				}
				// Runs once per establishment, after all profile values. An establishment where
				// the person holds no profile leaves fonctionDtoLstTmp empty and contributes
				// nothing.
				for (FonctionDto fonctionDtoTmp : fonctionDtoLstTmp)
				{
					if (!fonctionDtoLstOk.containsKey(fonctionDtoTmp.getId()))
					{
						fonctionDtoLstOk.put(fonctionDtoTmp.getId(), fonctionDtoTmp);
					}
				}
			}
			return new ArrayList<>(fonctionDtoLstOk.values());
		}
		catch (ServiceFonctionnelleException sfe)
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		}
		catch (ServiceTechniqueException ste)
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne la liste des fonctions d'un utilisateur dans une liste d'etablissements.
	 *
	 * @param utilisateurId       ID de l'utilisateur
	 * @param etablissementIdLst  Liste des ID des etablissements
	 * @return la liste des fonctions rencontrees
	 **/
	public List<FonctionDto> getFonctionDtoListParEtablissementsIdListUtilisateurId(Long              utilisateurId,
	List<Long>          etablissementIdLst)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{

		// Same DAO read as isPersonnelSimple, here mapped to DTOs instead of being tested.
		try
		{
			LOGGER.debug("entree dans la methode");
			return adapter.mapToList(
					groupeScolariteDao.getFonctionListParEtablissementsIdListUtilisateurId(
							utilisateurId,
							etablissementIdLst
					),
					FonctionDto.class
			);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	public GroupeScolariteDto getGroupeScolariteDtoParId(Long groupeId)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
		     // Looks a single group up by id and maps it to a DTO. No debug trace is written on
		     // entry, unlike most methods here.
		     return adapter.map(
							     groupeScolariteDao.getGroupeScolariteParId(groupeId),
							      GroupeScolariteDto.class);

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne la liste des disciplines enseignees par un utilisateur dans une
	 * liste d'etablissements.
	 *
	 * @return la liste des disciplines rencontrees
	 * @throws ServiceFonctionnelleException
	 * @throws ServiceTechniqueException
	 */
	public List<DisciplineEtablissementDto> getDisciplineEtablissementList(
			Long utilisateurId,
			List<Long> etablissementIdList,
			String codePorteur
	) throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			// The porteur code goes straight to the DAO query together with the user and the
			// establishments.
			return adapter.mapToList(
					groupeScolariteDao.getDisciplineEtablissementList(
						utilisateurId,
						etablissementIdList,
						codePorteur),
					DisciplineEtablissementDto.class);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}


	}

	/**
	 * retourne les ID des etablissements des groupes de scolarité dont la fonction
	 * est celle passee en filtre
	 * @param groupeScolariteList
	 * @param libelleFonctionPourFiltre 
	 * @return
	 */
	
	private List<Long> getEtablissementIdListParFonction(
			List<GroupeScolarite> groupeScolariteList,
			String libelleFonctionPourFiltre
	) throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		// Keeps the establishment id of each group whose fonction equals the filter text exactly,
		// case included; groups with no fonction are skipped. An id is added once per matching
		// group, so an establishment with two matching groups appears twice.
		try
		{
			LOGGER.debug("entree dans la methode");
			List<Long>  edtablissementIdList = new ArrayList<>();

			// parcours des groupes de scolarité
			for (GroupeScolarite groupeScolarite: groupeScolariteList)
			{
				//si la fonction est renseignee
				if (groupeScolarite.getFonction() != null)
				{
					 //si la fonction est celle a filtrer
					if ( groupeScolarite.getFonction().equals(libelleFonctionPourFiltre))
					{
						edtablissementIdList.add(groupeScolarite.getEtablissement()
								.getEtablissementId());
					}
				}
			}

			return edtablissementIdList;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * retourne les ID des etablissements des groupes de scolarité dont la fonction
	 * n'est pas une des fonctions filtrees
	 * @param groupeScolariteList
	 * @return
	 */
	private List<Long> getEtablissementIdListPourFonctionPersonnelEtablissementSimple(
			List<GroupeScolarite> groupeScolariteList) throws ServiceFonctionnelleException,
	                                                          ServiceTechniqueException
	{
		// Keeps the establishment of each group whose fonction is set and is none of DOC, DIR,
		// COL, EDU, ORI, MDS, ENS or CTR. Example: groups with fonction ADF in establishment 5 and
		// DIR in establishment 6 give [5]. Repeats are kept, as in
		// getEtablissementIdListParFonction.
		try
		{
			LOGGER.debug("entree dans la methode");
			List<Long> edtablissementIdList = new ArrayList<>();

			// parcours des groupes de scolarité
			for (GroupeScolarite groupeScolarite : groupeScolariteList)
			{
			
				//si la fonction est renseignee
				if ( groupeScolarite.getFonction() != null )
				{
					String fonction = groupeScolarite.getFonction();
					//si la fonction n'est pas une fonction qui doit être filtrée
					if (!"DOC".equals(fonction) && ! "DIR".equals(fonction)
				               && ! "COL".equals(fonction)
							    && !"EDU".equals(fonction)
							    &&! "ORI".equals(fonction)
							    && !"MDS".equals(fonction)
							    && !"ENS".equals(fonction)
				                && !"CTR".equals(fonction)
					)
					{
						edtablissementIdList.add(
								groupeScolarite.getEtablissement().getEtablissementId());
					}
				}
			}
			return edtablissementIdList;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * retourne les groupes de scolarité de type fonction d'un utilisateur
	 * @param utilisateurId
	 * @param etablissementIdList
	 * @param libelleFonctionPourFiltre
	 * @param codePorteur  code projet. Dans le cas général, ce paramètre doit être null sauf dans le cas particulier où l'on a besoin de filtrer par application
	 * @return
	 * @throws ServiceFonctionnelleException
	 * @throws ServiceTechniqueException
	 */

	public List<GroupeScolariteDto>	getGroupeScolariteDeTypeFonctionParCritere(
			Long utilisateurId,
			List<Long> etablissementIdList,
			String libelleFonctionPourFiltre,
		    String codePorteur
	)
	throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			// Thin mapping over the DAO query. getEtablissementCiteScolaireIdList calls it with a
			// null function filter and a null porteur code, then filters by function in memory.
			LOGGER.debug("entree dans la methode");
			List<GroupeScolarite> groupeScolariteList =
					groupeScolariteDao.getGroupeScolariteDeTypeFonctionParCritere(
							utilisateurId, etablissementIdList, libelleFonctionPourFiltre, codePorteur);

			return adapter.mapToList(groupeScolariteList, GroupeScolariteDto.class);
		}

		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
    }

    /**
     * retourne la liste des ID des etablissements des groupes dans les quels sont
     * une liste d'utilisateur.
     *
     * @param personneIdList liste des identifiants des personnes
     * @param groupeIdList   liste des identifiants des groupes scolaires.
     *
     * @param codePorteur  code projet. Dans le cas général, ce paramètre doit être null sauf dans le cas particulier où l'on a besoin de filtrer par application
     * @return               la liste des ID des etablissements de ces groupes
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    public List<Long> getEtablissementIdListParGroupeEtOuPersonneList(
    		List<Long> personneIdList,
    		List<Long> groupeIdList,
    		String     codePorteur
    )
    		throws ServiceFonctionnelleException, ServiceTechniqueException
    {
    	try
    	{
    		LOGGER.debug("entree dans la methode");

    		// The DAO's id list is returned as is, with no mapping and no deduplication.
    		return groupeScolariteDao.getEtablissementListParGroupeEtOuPersonneList(
    				personneIdList,
    				groupeIdList,
			        codePorteur);
    	}

	    catch (DaoFonctionnelleException dfe)
	    {
		    LOGGER.info(dfe.getMessage());
		    throw new ServiceFonctionnelleException(
				    dfe.getErrorCode(),
				    dfe.getMessage());
	    }
	    catch (DaoTechniqueException dte)
	    {
		    LOGGER.error(dte.getMessage());
		    throw new ServiceTechniqueException(dte.getMessage(), dte);
	    }
	    catch (Exception e)
	    {
		    LOGGER.error(e.getMessage(),e);
		    throw new ServiceTechniqueException(e.getMessage(), e);
	    }


    }

	/**
	 * retourne les GroupeScolariteDto d'un ensemble d'id
	 * @param groupeIdList
	 * @return
	 */
	public List<GroupeScolariteDto> getGroupeScolariteDtoListParIdList(List<Long> groupeIdList)
	throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			// Maps the groups the DAO returns for the given ids. The result can be shorter than
			// the input when some ids are not found.
			return adapter.mapToList(
				this.groupeScolariteDao.getGroupeScolariteListParIdList(groupeIdList),
			    GroupeScolariteDto.class);
		}

		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@Override
    public List<GroupeScolariteDto> getGroupeScolariteDtoParGroupeEnseignementParEtablissement(
    		GroupeScolariteDto groupeScolariteDto) throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            // The DTO is mapped to a GroupeScolarite that the DAO uses as its criteria. Several
            // groups can match, hence a list result.
            GroupeScolarite groupeScolarite =
                    adapter.map(groupeScolariteDto, GroupeScolarite.class);

            return adapter.mapToList(
                    groupeScolariteDao.getGroupeScolariteParGroupeEnseignementParEtablissement(groupeScolarite),
                    GroupeScolariteDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(),
                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(),e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

	@Override
	public GroupeScolariteDto getGroupeScolariteDtoParValeurs(GroupeScolariteDto groupeScolariteDto) throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			// MULTI_PORTEURS is read from the api-annuaire configuration with null as third
			// argument. Boolean.valueOf is true only for the text true in any letter case, so a
			// missing, empty or other value leaves multi false.
			String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
			LOGGER.debug("mode d'execution multi-porteur : "+multiPorteur);
			boolean multi = false;
			if(null !=multiPorteur){
				multi = Boolean.valueOf(multiPorteur);
			}

			GroupeScolarite groupeScolarite =
					adapter.map(groupeScolariteDto, GroupeScolarite.class);
			// rattacheParentGroupesApresValidation and detacheParentGroupesApresDevalidation rely
			// on this lookup to find a parent group from its type, establishment and optional
			// keys. They read a null result, or a result without id, as no match.
			return adapter.map(
							groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite,multi),
							GroupeScolariteDto.class);

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * On copie les groupes de l'enfant au parent, s'il ne les a pas deja (ce qui est possible, si par exemple,
	 * le parent a plusieurs enfants). Et aussi, on rattache le profil parent du parent à l'établissement de l'enfant
	 */
	@AnnuaireLdapTransactional
	public void rattacheParentGroupesApresValidation(Long parentPersonneId, Long enfantPersonneId, String codePorteur)
			throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		// Both group lists are read with role UT and the given porteur code. A parent group the
		// parent already belongs to is skipped, which covers a parent whose children share a
		// class.
		try
		{
			// on recupere les infos sur les groupes de l'enfant
			List<GroupeScolariteDto> groupeScolariteDtoEnfantList = getGroupeScolariteListParPersonneId(enfantPersonneId, "UT", codePorteur);
			// les groupes sur le parent
			List<GroupeScolariteDto> groupeScolariteDtoParentList = getGroupeScolariteListParPersonneId(parentPersonneId, "UT", codePorteur);
			// Only ids are needed for the membership test below. The list is read once, before the
			// loop.
			List<Long> groupeScolariteIdParentList = new ArrayList<>();
			for(GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoParentList){
				groupeScolariteIdParentList.add(groupeScolariteDto.getGroupeScolariteId());
			}
			//pour chaque groupe annuaire de l'enfant on va essayer de trouver le groupe annuaire parent correspondant
			for(GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoEnfantList)
			{
				// detection du type de groupe annuaire pour l'enfant (eleve)
				GroupeScolariteDto groupeDtoParent = new GroupeScolariteDto();
				// In the cité case only type and establishment are set on the probe. Example: a
				// pupil in a class group of establishment 12 leads to the GRP_PARENT group of
				// establishment 12 with the same class, filière and MEF.
				if ("GRP_GROUPE_ELEVE".equals(groupeScolariteDto.getType()))
				{
					// si GRP_GROUPE_ELEVE, le groupe parent est de type GRP_GROUPE_PARENT
					groupeDtoParent.setType("GRP_GROUPE_PARENT");
					// deux groupes (parent et eleve) sont identiques, si ils partagent le meme groupe d'enseignement
					groupeDtoParent.setGroupeEnseignement(groupeScolariteDto.getGroupeEnseignement());
				}
				else if ("GRP_CITE_ELEVE".equals(groupeScolariteDto.getType()))
				{
					// si GRP_CITE_ELEVE, le groupe parent est de type GRP_CITE_PARENT
					groupeDtoParent.setType("GRP_CITE_PARENT");
				}
				else // pour les autres types de groupe, le groupe parent est de type GRP_PARENT
				{
					groupeDtoParent.setType("GRP_PARENT");
					// dans ce cas, la recherche doit se faire sur la classe et/ou la filere et/ou le mef
					groupeDtoParent.setClasse(groupeScolariteDto.getClasse());
					groupeDtoParent.setFiliere(groupeScolariteDto.getFiliere());
					groupeDtoParent.setMef(groupeScolariteDto.getMef());
				}
				// Se basant sur le type du groupe, on cherche le groupe parent correspondant dans l'etablissement
				groupeDtoParent.setEtablissementDto(groupeScolariteDto.getEtablissementDto());
				// The probe is replaced by the DAO result. When no matching parent group exists,
				// only an error is logged and the child's other groups are still processed.
				groupeDtoParent = getGroupeScolariteDtoParValeurs(groupeDtoParent);
				if(null != groupeDtoParent && null != groupeDtoParent.getGroupeScolariteId()){
					// si le parent ne possede pas de lien avec ce groupe parent, on l'ajoute
					if(!groupeScolariteIdParentList.contains(groupeDtoParent.getGroupeScolariteId())) {
						groupeScolariteDao.ajoutRelGroupeAnnuaireUtilisateur(parentPersonneId, adapter.map(groupeDtoParent, GroupeScolarite.class));
						// et aussi on cree le profil parent dans l'etablissement, si c'est deja fait on ne l'ajoute pas
						RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
						relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_PARENT);
						relPersonneProfilDto.setEtablissementDto(groupeDtoParent.getEtablissementDto());
						// The profile relation is built as a DTO and mapped to
						// RelProfilEtablissement, whereas ajoutRelUtilisateurProfil builds the
						// LDAP beans by hand.
						groupeScolariteDao.ajoutRelUtilisateurProfilSansDoublon(adapter.map(relPersonneProfilDto, RelProfilEtablissement.class), parentPersonneId);
					}
				}
				else{
					// on ne sait pas faire l'association entre les groupes annuaire, probleme de config
					LOGGER.error("Impossible de trouver le groupe annuaire du parent(uid="+parentPersonneId+") " +
							"correspondant au groupe annuaire(cn="+groupeScolariteDto.getGroupeScolariteId()+") de son enfant(uid="+enfantPersonneId+")");
				}
			}

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (ServiceFonctionnelleException sfe)
		{
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Détache le parent des groupes de l'enfant qui ne sont partagés par aucun
	 * de ses autres enfants, puis supprime la relation parent / enfant.
	 * Si l'enfant était le seul du parent, le parent est supprimé.
	 * 
	 * @param parentPersonneId
	 * @param enfantPersonneId
	 * @param codePorteur
	 * @throws ServiceTechniqueException
	 * @throws ServiceFonctionnelleException
	 */
	@AnnuaireLdapTransactional
	public void detacheParentGroupesApresDevalidation(
			Long parentPersonneId, Long enfantPersonneId, String codePorteur
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			
			// Groups to keep are the group ids of the parent's other children. Each group of the
			// detached child outside that set is translated to its parent group with the same type
			// mapping as rattacheParentGroupesApresValidation. Example: children A and B share
			// class group 40 and only A is in group 41; detaching A removes the parent only from
			// the parent group matching 41.
			List<GroupeScolariteDto> groupeScolariteDtoEnfantList = getGroupeScolariteListParPersonneId(
					enfantPersonneId, "UT", codePorteur
			);
			
			List<Long> enfantsUtilisateurIdList  = groupeScolariteDao.
			getEnfantsUtilisateurIdListByParent(parentPersonneId);
			List<Long> groupeIdListAConserver = new ArrayList<Long>();
			for(Long enfantUtilisateurId : enfantsUtilisateurIdList)
			{
				// Long.equals compares by value, so the detached child is skipped even when the
				// two ids are distinct Long objects.
				if (!enfantPersonneId.equals(enfantUtilisateurId))
				{
					List<GroupeScolariteDto> groupeScolariteDtoList = getGroupeScolariteListParPersonneId(
							enfantUtilisateurId, "UT", codePorteur
					);
					for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList)
					{
						groupeIdListAConserver.add(groupeScolariteDto.getGroupeScolariteId());
					}
				}
			}
			for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoEnfantList)
			{
				if (!groupeIdListAConserver.contains(groupeScolariteDto.getGroupeScolariteId()))
				{
					GroupeScolariteDto groupeDtoParent = new GroupeScolariteDto();
					if ("GRP_GROUPE_ELEVE".equals(groupeScolariteDto.getType()))
					{
						groupeDtoParent.setType("GRP_GROUPE_PARENT");
						groupeDtoParent.setGroupeEnseignement(groupeScolariteDto.getGroupeEnseignement());
					}
					else if ("GRP_CITE_ELEVE".equals(groupeScolariteDto.getType()))
					{
						groupeDtoParent.setType("GRP_CITE_PARENT");
					}
					else
					{
						groupeDtoParent.setType("GRP_PARENT");
						groupeDtoParent.setClasse(groupeScolariteDto.getClasse());
						groupeDtoParent.setFiliere(groupeScolariteDto.getFiliere());
						groupeDtoParent.setMef(groupeScolariteDto.getMef());
					}
					groupeDtoParent.setEtablissementDto(groupeScolariteDto.getEtablissementDto());
					groupeDtoParent = getGroupeScolariteDtoParValeurs(groupeDtoParent);
					if (null != groupeDtoParent && null != groupeDtoParent.getGroupeScolariteId())
					{
						groupeScolariteDao.supprimeRelationGroupe(parentPersonneId, groupeDtoParent.getGroupeScolariteId());
					}
				}
			}
			// The parent-child link is removed after the group relations, whatever the group
			// lookups found.
			groupeScolariteDao.supprimeRelUtilisateurParent(parentPersonneId, enfantPersonneId);
			// The count comes from the list read before the link was removed, so one means the
			// detached child was the only one. The profile relations are then removed with null
			// profile and establishment, and the parent user is deleted.
			if (enfantsUtilisateurIdList.size() == 1)
			{
				groupeScolariteDao.supprimeRelUtilisateurProfil(parentPersonneId, null, null);
				groupeScolariteDao.supprimeUtilisateur(parentPersonneId);
			}
		}
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (ServiceFonctionnelleException dfe) 
		{
			// Service exceptions from the nested lookups are rebuilt rather than rethrown. The
			// functional one keeps its code and message, and the technical one is wrapped with the
			// original as cause.
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (ServiceTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des groupes.
	 * 
	 * @param criteresRechercheDroitDto 
	 * @return liste de groupeScolariteDto
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */

	public List<GroupeScolariteDto> rechercheGroupeScolariteDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)
	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// With count false, the shared private method returns the mapped group list, so the
			// unchecked cast matches what it returns.
			return (List<GroupeScolariteDto>) rechercheCountGroupeScolariteParCritere(criteresRechercheDroitDto, false);
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des groupes alimentés pour Zimbra
	 * 
	 * @param criteresRechercheDroitDto
	 * @return liste de groupeScolariteDto
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */

	public List<GroupeScolariteDto> rechercheGroupeScolariteDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// Takes exactly the same path as rechercheGroupeScolariteDtoParCritere: the shared
			// method with count false.
			return (List<GroupeScolariteDto>) rechercheCountGroupeScolariteParCritere(criteresRechercheDroitDto, false);
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre de groupes scolarite comparant parametres criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @return int le nombre 
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public int compteGroupeScolariteDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try
		{
			// With count true the shared method returns a Long. intValue narrows it to int, so
			// values above Integer.MAX_VALUE wrap around.
			return ((Long) rechercheCountGroupeScolariteParCritere(
					criteresRechercheDroitDto, true)).intValue();
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre de groupes scolarite comparant parametres criteresRechercheDroitDto 
	 * avec critère d'utilisateur alimenté pour Zimbra
	 *
	 * @param criteresRechercheDroitDto 
	 * @return int le nombre 
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public int compteGroupeScolariteDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try
		{
			// Same call and narrowing as compteGroupeScolariteDtoParCritere.
			return ((Long) rechercheCountGroupeScolariteParCritere(
					criteresRechercheDroitDto, true)).intValue();
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des utilisateurs correspondants a criteresRechercheDroitDto et a la liste
	 * de groupes administrateurs groupeAdminDtoList
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return la liste des utilisateurs
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public List<UtilisateurDto> rechercheUtilisateurDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// With count false, the shared method returns the mapped UtilisateurDto list, or an
			// empty list when neither group part applies.
			return (List<UtilisateurDto>) rechercheCountUtilisateurDtoParCritere
			(criteresRechercheDroitDto, groupeAdminDtoList, false);
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des utilisateurs correspondants a criteresRechercheDroitDto et a la liste
	 * de groupes administrateurs groupeAdminDtoList
	 * pour alimentation du SI zimbra.
	 *
	 * @param criteresRechercheDroitDto
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return la liste des utilisateurs
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public List<UtilisateurDto> rechercheUtilisateurDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// Takes exactly the same path as rechercheUtilisateurDtoParCritere.
			return (List<UtilisateurDto>) rechercheCountUtilisateurDtoParCritere
			(criteresRechercheDroitDto, groupeAdminDtoList, false);
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre d'utilisateurs comparant parametres criteresRechercheDroitDto
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return nombre d'utilisateurs comparant parametres criteresRechercheDroitDto
	 * @throws ServiceFonctionnelleException 
	 * @throws ServiceTechniqueException 
	 */
	public int compteUtilisateurDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// With count true the result is a Long, including the 0 returned when neither group
			// part applies, and it is narrowed to int.
			return ((Long) rechercheCountUtilisateurDtoParCritere
					(criteresRechercheDroitDto, groupeAdminDtoList, true)).intValue();
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre d'utilisateur alimentés pour Zimbra comparant parametres 
	 * criteresRechercheDroitDto
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return nombre d'utilisateur alimentés pour Zimbra comparant parametres 
	 * criteresRechercheDroitDto
	 * @throws ServiceFonctionnelleException 
	 * @throws ServiceTechniqueException 
	 */
	public int compteUtilisateurDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			// Same call and narrowing as compteUtilisateurDtoParCritere.
			return ((Long) rechercheCountUtilisateurDtoParCritere
					(criteresRechercheDroitDto, groupeAdminDtoList, true)).intValue();
		} 
		catch (ServiceFonctionnelleException sfe) 
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		} 
		catch (ServiceTechniqueException ste) 
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Permet de récuperer la liste des utilsisateurs dont on connait l'id du groupe
	 * 
	 * @param groupId 
	 * 					l'id du groupe pour lequel on veut récupérer l'ensemble des utilisateurs associés
	 * @return PersonneDto
	 * 						Une liste d'objet PersonneDto
	 * @throws ServiceTechniqueException  
	 *								Ecart technique
	 * @throws ServiceFonctionnelleException 
	 * 								Ecart fonctionnelle
	 */
	public List<PersonneDto> getPersonneDtoListByGroup(Long groupId)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try {
			// Maps the persons the DAO returns for one group id.
			return adapter.mapToList(
					groupeScolariteDao.getPersonneDtoListByGroup(groupId), PersonneDto.class); 
		} 
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		} 
	}

	/**
	 * Recherche des groupes ou on compte le nombre de groupes correspondants 
	 * a criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @param count vaut true si on veut compter
	 * @return la liste des groupes ou leur nombre (Long)
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	private Object rechercheCountGroupeScolariteParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			boolean count
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		// Loads the requester and picks the criteria builder by role, then by profile priority:
		// administrator role, then teacher or staff in any establishment, then pupil, parent and
		// guest. The first match wins, so a teacher who is also a parent is handled as a teacher.
		// Builders run with rechercherPersonne false, and the DAO's third argument false asks for
		// groups.
		try 
		{
			LOGGER.debug("entree dans la methode");
			Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
			PersonneDto personneDto = personneBusiness.                
			getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
			String utilisateurRole = criteresRechercheDroitDto.getRolePersonneDemandeur();
			// appel selon profil demandeur
			CriteresRechercheDroit criteresRechercheDroit = null;       // init du critère de recherche
			if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(utilisateurRole))
			{
				criteresRechercheDroit =             // dto --> bo
					prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
			}
			else
			{
				if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)   // ou personnel 
						|| personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL) )
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEnseignantEtOuPersonnel
						(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, false);
				}
			}
			
			// ajout de critere optionnels
			//etablissementIdList
			criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
			
			// count decides the DAO's return type: a list of group beans, which is mapped here, or
			// a Long, which is cast directly.
			Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit,
					count,false,criteresRechercheDroitDto.getProfilEnumCibleList());
			if (!count)
			{
				return adapter.mapToList((List) obj, GroupeScolariteDto.class);
			}
			else 
			{
				return (Long) obj;
			}
		} 
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des groupes alimentés pour Zimbra ou on compte le nombre de groupes 
	 * correspondants à criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @param count vaut true si on veut compter
	 * @return la liste des groupes alimentés pour Zimbra ou leur nombre (Long)
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	private Object rechercheCountGroupeScolariteZimbraParCritere

	(CriteresRechercheDroitDto criteresRechercheDroitDto, boolean count)
	throws ServiceTechniqueException, ServiceFonctionnelleException {          
		// Same dispatch as rechercheCountGroupeScolariteParCritere, except that the requested
		// establishment list is not set on the criteria. The count is converted through
		// Long.parseLong(String.valueOf(obj)), so both an Integer and a Long from the DAO are
		// accepted.
		try 
		{
			LOGGER.debug("entree dans la methode");
			Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
			PersonneDto personneDto = personneBusiness.                
			getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
			String utilisateurRole = criteresRechercheDroitDto.getRolePersonneDemandeur();

			// appel selon profil demandeur
			CriteresRechercheDroit criteresRechercheDroit = null;       // init du critère de recherche
			if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(utilisateurRole))
			{
				criteresRechercheDroit =             // dto --> bo
					prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
			}
			else
			{
				if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)   // ou personnel 
						|| personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL) )
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEnseignantEtOuPersonnel
						(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, false);
				}
			}

			Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit,
					count,false,criteresRechercheDroitDto.getProfilEnumCibleList());
			if (!count)
			{
				return adapter.mapToList((List) obj, GroupeScolariteDto.class);
			}
			else 
			{
				return Long.parseLong(String.valueOf(obj));
			}
		} 
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

  /**
   * Permet de remonter le count ou la recherche d'UtilisateurDto selon les critères.
   * @param criteresRechercheDroitDto
   *          critères de recherche
   * @param groupeAdminDtoList
   *          groupeAdminDtoList
   * @param count
   *          true => count requis
   * @return une liste d'utilisateurDto ou un Long
   * @throws ServiceTechniqueException
   *           ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *           ServiceFonctionnelleException
   */
  @SuppressWarnings("unchecked")
  private Object rechercheCountUtilisateurDtoParCritere(
      CriteresRechercheDroitDto criteresRechercheDroitDto,
      List<GroupeAdminDto> groupeAdminDtoList,
      boolean count
  )
      throws ServiceTechniqueException, ServiceFonctionnelleException
  {
    // Builds person-search criteria from up to two parts. The school-group part applies when
    // typeDeGroupeRecherche is GROUPE_TOUS, the default when it is null, or GROUPE_SCOLARITE. The
    // ENT admin part applies when the type is GROUPE_TOUS or GROUPE_ENT and groupeAdminDtoList is
    // non-empty. With neither part, the DAO is skipped.
    try {
      LOGGER.debug("entree dans la methode");
      CriteresRechercheDroit criteresRechercheDroit =
          new CriteresRechercheDroit();
      String typeDeGroupeRechercheCible = "GROUPE_TOUS";
      if (criteresRechercheDroitDto.getTypeDeGroupeRecherche() != null) {
        typeDeGroupeRechercheCible =
            criteresRechercheDroitDto.getTypeDeGroupeRecherche();
      }
      Long utilisateurId =
          criteresRechercheDroitDto.getUtilisateurId();
      PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
      String utilisateurRole =
          criteresRechercheDroitDto.getRolePersonneDemandeur();
      if ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
          "GROUPE_SCOLARITE".equals(typeDeGroupeRechercheCible)) {

        if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(
            utilisateurRole
        )
          ) {
          // Builder choice follows the same priority as the group search, but every builder gets
          // rechercherPersonne true.
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ENSEIGNANT
        ) ||
            personneDto.isProfilPourAuMoinsUnEtab(
                ProfilEnum.PROFIL_PERSONNEL
            )) {
          // With rechercherPersonne true, the builders open person-only targets: parents for a
          // pupil, pupils for a parent, guests for the guest builder, and guests for teachers
          // without other functions.
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
                  criteresRechercheDroitDto,
                  true
              );
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ELEVE
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
              criteresRechercheDroit = prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
          criteresRechercheDroit = prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, true);
        }

        // If no profile branch matched, the fresh object created at the top is kept and is still
        // marked as including the school part.
        criteresRechercheDroit.setGroupeScolariteInclus(true);
      }
      if (
          ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
              "GROUPE_ENT".equals(typeDeGroupeRechercheCible)) &&
              groupeAdminDtoList != null && !groupeAdminDtoList.isEmpty()) {
        List<Long> groupeEntIdList = new ArrayList<Long>();
        for (GroupeAdminDto groupeAdminDto : groupeAdminDtoList) {
          groupeEntIdList.add(groupeAdminDto.getGroupeAdminId());
        }
        // ENT ids are added to whatever object the school part produced, so with GROUPE_TOUS both
        // parts share one criteria object. Example: GROUPE_ENT with two admin groups leaves only
        // these ids, the flag and the keyword on a fresh object.
        criteresRechercheDroit.setGroupeEntIdList(groupeEntIdList);
        criteresRechercheDroit.setGroupeEntInclus(true);
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
      }
      // Limit, keyword and porteur code are copied only with the school part. When both parts
      // apply, the keyword is set twice with the same value.
      if (criteresRechercheDroit.isGroupeScolariteInclus()) {
        criteresRechercheDroit.setNbResultatLimite(criteresRechercheDroitDto.getNbResultatLimite());
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
        criteresRechercheDroit.setCodePorteurProjetStr(criteresRechercheDroitDto.getCodePorteurProjetStr());
      }
      if (criteresRechercheDroit.isGroupeEntInclus() ||
          criteresRechercheDroit.isGroupeScolariteInclus()) {

        // Establishment selection and list are set for either part just before the query. The
        // DAO's third argument true asks for persons rather than groups.
        criteresRechercheDroit.setEtablissementSelectionne(criteresRechercheDroitDto.getEtablissementSelectionne());
        criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
        Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit, count, true, criteresRechercheDroitDto.getProfilEnumCibleList());
        if (!count) {
          return adapter.mapToList(
              (List) obj,  UtilisateurDto.class
          );
        }
        else
          return (Long)obj;
      } else {
        // Reached when neither part applies, for example GROUPE_ENT with a null or empty admin
        // group list, or an unrecognised type.
        if (!count)
          return new ArrayList();
        return new Long(0);

      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
          dfe.getErrorCode(), dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }
  }

  /**
   * Permet de remonter le count ou la recherche d'UtilisateurDto selon les critères.
   * @param criteresRechercheDroitDto
   *          critères de recherche
   * @param groupeAdminDtoList
   *          groupeAdminDtoList
   * @param count
   *          true => count requis
   * @return une liste d'utilisateurDto ou un Long
   * @throws ServiceTechniqueException
   *           ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *           ServiceFonctionnelleException
   */
  @SuppressWarnings("unchecked")
  private Object rechercheCountUtilisateurDtoZimbraParCritere(
      CriteresRechercheDroitDto criteresRechercheDroitDto,
      List<GroupeAdminDto> groupeAdminDtoList,
      boolean count
  )
      throws ServiceTechniqueException, ServiceFonctionnelleException
  {
    // Zimbra variant of rechercheCountUtilisateurDtoParCritere. Here the ENT part does not copy
    // the keyword, the establishment selection is never set, and limit, keyword, establishment
    // list and porteur code are copied only when the school part is not included. The count is
    // read through Long.parseLong(obj.toString()).
    try {
      LOGGER.debug("entree dans la methode");
      CriteresRechercheDroit criteresRechercheDroit =
          new CriteresRechercheDroit();
      String typeDeGroupeRechercheCible = "GROUPE_TOUS";
      if (criteresRechercheDroitDto.getTypeDeGroupeRecherche() != null) {
        typeDeGroupeRechercheCible =
            criteresRechercheDroitDto.getTypeDeGroupeRecherche();
      }
      Long utilisateurId =
          criteresRechercheDroitDto.getUtilisateurId();
      PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
      String utilisateurRole =
          criteresRechercheDroitDto.getRolePersonneDemandeur();
      if ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
          "GROUPE_SCOLARITE".equals(typeDeGroupeRechercheCible)) {

        if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(
            utilisateurRole
        )
          ) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ENSEIGNANT
        ) || personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_PERSONNEL
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
                  criteresRechercheDroitDto,
                  true
              );
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ELEVE
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
              criteresRechercheDroit = prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
          criteresRechercheDroit = prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, true);
        }

        criteresRechercheDroit.setGroupeScolariteInclus(true);
      }
      if (
          ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
              "GROUPE_ENT".equals(typeDeGroupeRechercheCible)) &&
              !groupeAdminDtoList.isEmpty()) {
        List<Long> groupeEntIdList = new ArrayList<Long>();
        for (GroupeAdminDto groupeAdminDto : groupeAdminDtoList) {
          groupeEntIdList.add(groupeAdminDto.getGroupeAdminId());
        }
        criteresRechercheDroit.setGroupeEntIdList(groupeEntIdList);
        criteresRechercheDroit.setGroupeEntInclus(true);

      }
      if (!criteresRechercheDroit.isGroupeScolariteInclus()) {
        criteresRechercheDroit.setNbResultatLimite(criteresRechercheDroitDto.getNbResultatLimite());
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
        criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
        criteresRechercheDroit.setCodePorteurProjetStr(criteresRechercheDroitDto.getCodePorteurProjetStr());
      }
      if (criteresRechercheDroit.isGroupeEntInclus() ||
          criteresRechercheDroit.isGroupeScolariteInclus()) {
        Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit, count, true, criteresRechercheDroitDto.getProfilEnumCibleList());
        if (obj == null && (obj instanceof Integer)) {
            obj = 0L;
        }
        if (!count)
          return adapter.mapToList(
              (List) obj, UtilisateurDto.class
          );
        else
          return Long.parseLong(obj.toString());
      } else {
        if (!count)
          return new ArrayList();
        return new Long(0);

      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
          dfe.getErrorCode(), dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }
  }

  /**
   * Maps the DTO, keeps only the chosen establishments the administrator may reach, and lists the
   * group types to search there for each target profile. Reach is the administrator's own
   * establishments passed through the cité-scolaire lookup. Example: chosen [1, 2, 3] with a
   * lookup returning [1, 3, 7] gives [1, 3].
   */
  private CriteresRechercheDroit prepareCritereRechercheDroitPourAdmin(
      CriteresRechercheDroitDto criteresRechercheDroitDto)
      throws ServiceTechniqueException,
      ServiceFonctionnelleException
  {

    try {

      CriteresRechercheDroit criteresRechercheDroit =
          adapter.map(
              criteresRechercheDroitDto,
              CriteresRechercheDroit.class
          );
      List<Long> etablissementIdListChoisi =
          criteresRechercheDroitDto.getEtablissementIdList();
      List<Long> etablissementIdListChoisiPourRoleAdmin =
          new ArrayList<Long>();
      List<ProfilEnum> profilsCiblesList =
          criteresRechercheDroitDto.getProfilEnumCibleList();
      List<String> filiereList =
          criteresRechercheDroitDto.getFiliereList();
      List<Long> allGroupeEtablissementIdList = new ArrayList<Long>();
      List<String> groupeCibleAllGroupeList = new ArrayList<String>();
      List<Long> fonctionEtablissementList = new ArrayList<Long>();
		  String fonctionPersonnelEtablissement = null;
		  boolean rechercheFonctionPrecise = false;
      boolean profilCibleEleve = false;
      boolean profilCibleEnseignant = false;
      boolean profilCibleParent = false;
      boolean profilCiblePersonnelEtablissement = false;
      boolean profilCibleInvite = false;
      // Target profiles become flags. Administrator and any other unlisted targets set no flag and
      // add no group type.
      for (ProfilEnum profileCible : profilsCiblesList) {
        if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
          profilCibleEnseignant = true;
        } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
          profilCibleEleve = true;
        } else if (ProfilEnum.PROFIL_PARENT.equals(profileCible)) {
          profilCibleParent = true;
        } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
          profilCiblePersonnelEtablissement = true;
        } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible)) {
          profilCibleInvite = true;
        }
      }
      List<Long> etablissementIdListAdmin = getEtablissementIdListParUtilisateurId(
          criteresRechercheDroitDto.getUtilisateurId(),
          criteresRechercheDroitDto.getRolePersonneDemandeur(),
          criteresRechercheDroitDto.getCodePorteurProjetStr()
      );
      List<Etablissement> etablissementListCiteScolAdmin =
          etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(
              etablissementIdListAdmin
          );
      List<Long> etablissementIdListCiteScolAdmin =
          new ArrayList<Long>();
      for (Etablissement etablissement : etablissementListCiteScolAdmin) {
        etablissementIdListCiteScolAdmin.add(
            etablissement.getEtablissementId()
        );
      }
      // The order of the chosen list is kept, and ids outside the administrator's reach are
      // dropped without any error.
      for (Long etablissementIdLong : etablissementIdListChoisi) {
        if (etablissementIdListCiteScolAdmin.contains(etablissementIdLong)) {
          etablissementIdListChoisiPourRoleAdmin.add(etablissementIdLong);
        }
      }

      // The same list instance is passed as the establishment list for all group types and, below,
      // for function search and for guests.
      allGroupeEtablissementIdList =
          etablissementIdListChoisiPourRoleAdmin;
      criteresRechercheDroit.setAllGroupeEtablissementIdList(
          allGroupeEtablissementIdList
      );
      // Staff targets search functions in the reachable establishments. Exactly one requested
      // function turns the search into a function search: the other targets are switched off and
      // the cité staff and admin group types are not added. With two or more functions, no single
      // function filter is set.
      if (profilCiblePersonnelEtablissement) {
        fonctionEtablissementList =
            etablissementIdListChoisiPourRoleAdmin;
        // Si une seule fonction est recherchée, la recherche porte uniquement sur cette fonction
        if (criteresRechercheDroitDto.getFonctionList() != null && !criteresRechercheDroitDto.getFonctionList().isEmpty() && criteresRechercheDroitDto.getFonctionList().size() == 1) {
          fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
          profilCibleEleve = false;
          profilCibleEnseignant = false;
          profilCibleParent = false;
          profilCibleInvite = false;
          rechercheFonctionPrecise = true;
        }
        if (!rechercheFonctionPrecise) {
            groupeCibleAllGroupeList.add(
        "GRP_CITE_PERSONNEL"
        );
        groupeCibleAllGroupeList.add(
            "GRP_ADMIN"
        );
        }
      }

      // Pupil targets add the class, teaching-group and cité pupil group types. Teacher and parent
      // targets below follow the same pattern.
      if (profilCibleEleve) {
        groupeCibleAllGroupeList.add(
            "GRP_ELEVE"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_ELEVE"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_ELEVE"
        );
      }
      if (profilCibleEnseignant) {
        groupeCibleAllGroupeList.add(
            "GRP_ENSEIGNANT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_PRINCIPAUX_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_DISC_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_ADMIN"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_ENSEIGNANT"
        );
      }

      if (profilCibleParent) {
        groupeCibleAllGroupeList.add(
            "GRP_PARENT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_PARENT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_PARENT"
        );
      }
      // Guests are searched through a separate required flag and establishment list, in addition
      // to the GRP_CITE_INVITE type.
      if (profilCibleInvite) {
        criteresRechercheDroit.setGroupeInviteRequired(true);
        criteresRechercheDroit.setInviteEtablissementIdList(
            etablissementIdListChoisiPourRoleAdmin
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_INVITE"
        );
      }

      criteresRechercheDroit.setGroupeCibleAllGroupeList(
          groupeCibleAllGroupeList
      );
      criteresRechercheDroit.setFonctionPersonnelEtablissement(
          fonctionPersonnelEtablissement
      );
      // When staff are not targeted, the function establishment list is set to null rather than to
      // an empty list.
      if (!profilCiblePersonnelEtablissement) {
        criteresRechercheDroit.setFonctionEtablissementIdList(
            null
        );
      } else {
        criteresRechercheDroit.setFonctionEtablissementIdList(
            fonctionEtablissementList
        );
      }
      // A filière filter is set only when exactly one filière is requested; zero or several leave
      // it unset. Every builder applies the same rule.
      if (filiereList != null && filiereList.size() == 1) {
        criteresRechercheDroit.setFiliere(filiereList.iterator().next());
      }
      return criteresRechercheDroit;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }

  }

    /**
     * Préparation du critère de recherche de droit pour le profil élève
     */
    @SuppressWarnings("unchecked")
    private CriteresRechercheDroit prepareCritereRechercheDroitPourEleve(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Intersects the requested establishments with the pupil's own, then reads the pupil's
        // classes, optionally limited by filières, and teaching groups there. Pupil or teacher
        // group types are added for a level only when that level found something. Parents become a
        // target only in person searches, and staff targets reuse the intersected establishments.
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
            List<Long> fonctionEtablissementList = new ArrayList<>();

            String fonctionPersonnelEtablissement = null;

            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilEleve = new ArrayList<Long>();

            List<ClasseEtablissement> classeEtablissementList = new ArrayList<ClasseEtablissement>();
            List<String> groupeCibleClasseEtablissementList = new ArrayList<String>();
            List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<GroupeEnseignementEtablissement>();
            List<String> groupeCibleGroupeEnseignementEtablissementList = new ArrayList<String>();

            boolean profileCibleEleve = false;
            boolean profileCibleEnseignant = false;
            boolean profileCibleParent = false;
            boolean profileCiblePersonnelEtablissement = false;


            //récupération des établissements liés à l'utilisateur connecté par son rôle de l'élève
            List<Long> etablissementIdListEleve =
                    getEtablissementIdListParUtilisateurId(utilisateurId, criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            //Les 4 profilsEnum supportés par la preparation de recherche de droit eleve
            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                // The requested order is kept, and an establishment the pupil is not linked to is
                // dropped.
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListEleve.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilEleve.add(etablissementIdLong);
                }
            }
            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
                    profileCibleEleve = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnelEtablissement = true;
                } else if (ProfilEnum.PROFIL_PARENT.equals(profileCible) && rechercherPersonne) {
                    profileCibleParent = true;
                }
            }
            if (profileCiblePersonnelEtablissement) {
                fonctionEtablissementList = etablissementIdListPourProfilEleve;
                // A function filter is set only for exactly one requested function. With several,
                // only the establishment list restricts the staff search.
                if (null != criteresRechercheDroitDto.getFonctionList() && !criteresRechercheDroitDto.getFonctionList().isEmpty()) {
                    if (criteresRechercheDroitDto.getFonctionList().size() == 1) {
                        fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
                    }
                }
            }

            //les classes de l'élève considéré
            classeEtablissementList = groupeScolariteDao.getClasseEtablissementList(utilisateurId, etablissementIdListPourProfilEleve, filiereList);
            //ajout des classes trouvées au critère de recherche de droit
            criteresRechercheDroit.setClasseEtablissementList(classeEtablissementList);

            //IL y a ici un étatblissement trouvé ET il y a au moins un profil correct
            if (classeEtablissementList != null && classeEtablissementList.size() > 0) {
                // Example: a pupil in one class with targets ELEVE and ENSEIGNANT gets GRP_ELEVE,
                // GRP_ENSEIGNANT and GRP_PRINCIPAUX_ENS at class level. With no class found, this
                // list stays empty even when targets were requested.
                if (profileCibleEleve) {
                    groupeCibleClasseEtablissementList.add("GRP_ELEVE");
                }
                if (profileCibleEnseignant) {
                    groupeCibleClasseEtablissementList.add("GRP_ENSEIGNANT");
                    groupeCibleClasseEtablissementList.add("GRP_PRINCIPAUX_ENS");
                }

            }
            //alimentation du critère de recherche de droit des groupes cibles trouvés au niveau classeEtablissement
            criteresRechercheDroit.setGroupeCibleClasseEtablissementList(groupeCibleClasseEtablissementList);

            groupeEnseignementEtablissementList =
                    groupeScolariteDao.getGroupeEnseignementList(utilisateurId, etablissementIdListPourProfilEleve);

            //ajout des groupes d'enseignements trouvés au critère de recherche de droit
            criteresRechercheDroit.setGroupeEnseignementEtablissementList(groupeEnseignementEtablissementList);

            //IL y a ici un tablissement trouvés ET il y a au moins un profil correct
            if (groupeEnseignementEtablissementList != null && groupeEnseignementEtablissementList.size() > 0) {
                if (profileCibleEleve) {
                    groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ELEVE");
                }
                if (profileCibleEnseignant) {
                    groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ENS");
                }
            }
            //alimentation du critère de recherche de droit des groupes cibles trouvés au niveau groupe d'enseignements
            criteresRechercheDroit.setGroupeCibleGroupeEnseignementEtablissementList(groupeCibleGroupeEnseignementEtablissementList);

            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);
            if (!profileCiblePersonnelEtablissement) {
                //profil Personnel Etablissement non cherché donc id établissement à null pour être ignoré
                criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(null);
            } else {
                criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(fonctionEtablissementList);
            }

            // Marks the criteria as built for a pupil. The required-parent flag is true only when
            // parents were targeted in a person search.
            criteresRechercheDroit.setCasDeEleve(true);
            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            criteresRechercheDroit.setParentEleveRequired(profileCibleParent);
            return criteresRechercheDroit;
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
     * Préparation du critère de recherche de droit pour le profil parent
     */
    @SuppressWarnings("unchecked")
    private CriteresRechercheDroit prepareCritereRechercheDroitPourParent(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Same shape as the pupil builder, seen from the parent: the parent's establishments, the
        // classes and teaching groups the DAO returns for the parent's id, and teacher group types
        // only. Staff are limited to function EDU, and pupils become a target only in person
        // searches.
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();

            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilParent = new ArrayList<Long>();

            List<ClasseEtablissement> classeEtablissementList = new ArrayList<ClasseEtablissement>();
            List<String> groupeCibleClasseEtablissementList = new ArrayList<String>();
            List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<GroupeEnseignementEtablissement>();
            List<String> groupeCibleGroupeEnseignementEtablissementList = new ArrayList<String>();
            List<Long> fonctionEtablissementList = new ArrayList<Long>();

            boolean profileCibleEnseignant = false;
            boolean profileCiblePersonnel = false;
            boolean profileCibleEleve = false;

            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnel = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible) && rechercherPersonne) {
                    profileCibleEleve = true;
                }
            }

            // The parent's establishments are read after the profile loop, unlike in the pupil
            // builder; the order of these two steps does not change the result.
            List<Long> etablissementIdListParent = getEtablissementIdListParUtilisateurId(utilisateurId, criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListParent.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilParent.add(etablissementIdLong);
                }
            }

            //les classes de l'élève enfant du parent considéré
            classeEtablissementList = groupeScolariteDao.getClasseEtablissementList(utilisateurId, etablissementIdListPourProfilParent, filiereList);
            criteresRechercheDroit.setClasseEtablissementList(classeEtablissementList);

            //IL y a ici un établissement trouvé ET il y a le profil correct
            if (classeEtablissementList != null
                    && classeEtablissementList.size() > 0 && profileCibleEnseignant) {
                groupeCibleClasseEtablissementList.add("GRP_ENSEIGNANT");
                groupeCibleClasseEtablissementList.add("GRP_PRINCIPAUX_ENS");
            }
            criteresRechercheDroit.setGroupeCibleClasseEtablissementList(groupeCibleClasseEtablissementList);

            groupeEnseignementEtablissementList =
                    groupeScolariteDao.getGroupeEnseignementList(utilisateurId, etablissementIdListPourProfilParent);
            criteresRechercheDroit.setGroupeEnseignementEtablissementList(groupeEnseignementEtablissementList);

            //IL y a ici un établissement trouvé ET il y a le profil correct
            if (groupeEnseignementEtablissementList != null
                    && groupeEnseignementEtablissementList.size() > 0 && profileCibleEnseignant) {
                groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ENS");
            }
            criteresRechercheDroit.setGroupeCibleGroupeEnseignementEtablissementList(groupeCibleGroupeEnseignementEtablissementList);

            // For parents, staff targets are narrowed to EDU whatever functions were requested.
            // When staff are not targeted, the function fields are not set here.
            if (profileCiblePersonnel) {
                fonctionEtablissementList = etablissementIdListPourProfilParent;
                criteresRechercheDroit.setFonctionPersonnelEtablissement("EDU");
                criteresRechercheDroit.setFonctionEtablissementIdList(fonctionEtablissementList);
            }

            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            criteresRechercheDroit.setEleveParentRequired(profileCibleEleve);
            return criteresRechercheDroit;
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
     * Guest builder: no class or group lookup. It keeps the requested establishments the guest
     * belongs to and turns teacher, pupil and staff targets into invite flags. Guest groups are
     * required only in person searches.
     */
    private CriteresRechercheDroit prepareCritereRechercheDroitPourAutre(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);
            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilInvite = new ArrayList<Long>();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
            String fonctionPersonnelEtablissement = null;

            boolean profileCibleEleve = false;
            boolean profileCibleEnseignant = false;
            boolean profileCiblePersonnelEtablissement = false;
            boolean profileCibleInvite = false;

            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
                    profileCibleEleve = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnelEtablissement = true;
                } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible) && rechercherPersonne) {
                    profileCibleInvite = true;
                }
            }

            List<Long> etablissementIdListInvite = getEtablissementIdListParUtilisateurId(criteresRechercheDroitDto.getUtilisateurId(), criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListInvite.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilInvite.add(etablissementIdLong);
                }
            }

            if (profileCiblePersonnelEtablissement) {
                if (null != criteresRechercheDroitDto.getFonctionList() && !criteresRechercheDroitDto.getFonctionList().isEmpty()) {
                    if (criteresRechercheDroitDto.getFonctionList().size() == 1) {
                        fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
                    }
                }
            }


            // The intersected establishments are set whether or not any target flag is on. The
            // query uses them together with the invite flags below.
            criteresRechercheDroit.setInviteEtablissementIdList(etablissementIdListPourProfilInvite);
            criteresRechercheDroit.setInviteRechercherEnseignantRequired(profileCibleEnseignant);
            criteresRechercheDroit.setInviteRechercherEleveRequired(profileCibleEleve);
            criteresRechercheDroit.setInviteRechercherPersonnelRequired(profileCiblePersonnelEtablissement);
            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);

            criteresRechercheDroit.setGroupeInviteRequired(profileCibleInvite);

            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            return criteresRechercheDroit;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public Long getGroupeCount(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns the DAO's group count for the porteur code without conversion.
            return groupeScolariteDao
                    .getGroupeCount(codePorteur);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<GroupeScolariteDto> getGroupeTitreList(
            Integer nbResultats, Integer offset, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // nbResultats and offset are passed through to the DAO for paging.
            return adapter.mapToList(groupeScolariteDao
                    .getGroupeTitreList(nbResultats, offset, codePorteur), GroupeScolariteDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteListParLogin(String loginStr, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Maps the groups the DAO finds for the login and porteur code.
            return adapter.mapToList(groupeScolariteDao.getGroupeScolariteListParLogin(loginStr, codePorteurProjetStr), GroupeScolariteDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteProfilParEtablissementId(Long etablissementIdLg) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Maps the profile groups the DAO returns for one establishment.
            return adapter.mapToList(groupeScolariteDao.getGroupeScolariteProfilParEtablissementId(etablissementIdLg), GroupeScolariteDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteDtoParMotClef(
            String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same MULTI_PORTEURS reading as getGroupeScolariteDtoParValeurs. The flag goes to the
            // keyword search along with the establishment, identifier list, porteur code and
            // result limit.
            String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
            LOGGER.debug("mode d'execution multi-porteur : " + multiPorteur);
            boolean multi = false;
            if (null != multiPorteur) {
                multi = Boolean.valueOf(multiPorteur);
            }

            return adapter.mapToList(groupeScolariteDao
                            .getGroupeScolariteParMotClef(motRecherche, etablissementId, identifiantList,
                                    codePorteur, nbResultats, multi),
                    GroupeScolariteDto.class);

        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<UtilisateurRechercheDto> getUtilisateurRechercheParMotClef(String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Unlike the group keyword search, no multi-porteur flag is read or passed.
            return adapter.mapToList(groupeScolariteDao
                    .getUtilisateurRechercheParMotClef(motRecherche, etablissementId, identifiantList, codePorteur, nbResultats), UtilisateurRechercheDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());

            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());

            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);

            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds, among the selected establishments, those where the requester holds ORI, MDS, DOC,
     * DIR, CTR, COL, EDU, ENS or simple staff, each through getEtablissementCiteScolaireIdList.
     * Target profiles then fill one group-type list per held function, and each held function
     * writes its own types and establishments. Example: a teacher who is also DOC, targeting
     * pupils, gets the three pupil types in both the teacher and documentalist lists.
     */
    private CriteresRechercheDroit prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
      try {
        LOGGER.debug("entree dans la methode");
        //préparation du critère de recherche de droit
        CriteresRechercheDroit criteresRechercheDroit =
                adapter.map(
                        criteresRechercheDroitDto,
                        CriteresRechercheDroit.class);
        // récupération de l'identifiant de l'utilisateur
        Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

        List<Long> etablissementIdListSelectionne = criteresRechercheDroitDto.getEtablissementIdList();
        List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto
                .getProfilEnumCibleList();
        List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
        // Détermination de la population et du type de recherche
        boolean rechercheFonctionPrecise = false;
        boolean profileCibleEleve = false;
        boolean profileCibleEnseignant = false;
        boolean profileCibleParent = false;
        boolean profileCiblePersonnelEtablissement = false;
        boolean profileCibleInvite = false;



        boolean isDocumentaliste = false;
        boolean isOrientation = false;
        boolean isDirecteur = false;
        boolean isVieScolaire = false;
        boolean isMds = false;
        boolean isPersonnelSimple = false;
        boolean isChefDeTravaux = false;
        boolean isCollectivite = false;
        boolean isEnseignant = false;
        List<String> grpCibleDocumentalisteList = new ArrayList<>();
        List<String> grpCibleOrientationList = new ArrayList<>();
        List<String> grpCibleMdsList = new ArrayList<>();
        List<String> grpCibleDirecteurList = new ArrayList<>();
        List<String> grpCibleCollectiviteList = new ArrayList<>();
        List<String> grpCibleChefDeTravauxList = new ArrayList<>();
        List<String> grpCibleVieScolaireList = new ArrayList<>();
        List<String> grpCiblepersonnelSimpleList = new ArrayList<>();
        List<String> grpCibleEnseignantList = new ArrayList<>();
        List<ClasseEtablissement> classeEtablissementList = new ArrayList<>();
        List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<>();
        String fonctionPersonnelEtablissement = null;

        //Initialisation des listes d'établissements pour le personnel de l'établissement
        criteresRechercheDroit.setFonctionEtablissementIdList(new ArrayList<>());
        // These fresh lists, and the invite list set further down, are what the per-function
        // blocks read back, extend with addAll and set again. Only the two function lists are
        // reset to null, and only when staff are not targeted.
        criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(new ArrayList<>());

        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction orientation
        * Fonction = "ORI"
         */
        List<Long> etablissementIdListPourOrientation =
                getEtablissementCiteScolaireIdList(utilisateurId, "ORI", etablissementIdListSelectionne);
        // Each is* flag records only whether the matching establishment list is non-empty. The
        // lists themselves are used later as establishment criteria.
        isOrientation = !(etablissementIdListPourOrientation.isEmpty());

        List<Long> etablissementIdListPourMds =
                getEtablissementCiteScolaireIdList(utilisateurId, "MDS", etablissementIdListSelectionne);
        if(!etablissementIdListPourMds.isEmpty()) {

          isMds = true;
        }

        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction documentaliste
        * Fonction = "DOC"
         */
        List<Long> etablissementIdListPourDocumentaliste =
                getEtablissementCiteScolaireIdList(utilisateurId, "DOC", etablissementIdListSelectionne);
        if(!etablissementIdListPourDocumentaliste.isEmpty()) {

          isDocumentaliste = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction direction
        * Fonction = "DIR"
         */
        List<Long> etablissementIdListPourDirecteur =
                getEtablissementCiteScolaireIdList(utilisateurId, "DIR", etablissementIdListSelectionne);
        if(!etablissementIdListPourDirecteur.isEmpty()) {

          isDirecteur = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction chef de travaux
        * Fonction = "CTR"
         */
        List<Long> etablissementIdListPourChefDeTravaux =
                getEtablissementCiteScolaireIdList(utilisateurId, "CTR", etablissementIdListSelectionne);
        if (!etablissementIdListPourChefDeTravaux.isEmpty()) {

          isChefDeTravaux = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction collectivité
        * Fonction = "COL"
         */
        List<Long> etablissementIdListPourCollectivite =
                getEtablissementCiteScolaireIdList(utilisateurId, "COL", etablissementIdListSelectionne);
        if (!etablissementIdListPourCollectivite.isEmpty()) {

          isCollectivite = true;
        }
        /*
         * Recherche parmi les établissements ceux où l'utilisateur a la fonction vie scolaire
         * Fonction = "EDU"
          */
        List<Long> etablissementIdListPourVieScolaire =
                getEtablissementCiteScolaireIdList(utilisateurId, "EDU", etablissementIdListSelectionne);
        if (!etablissementIdListPourVieScolaire.isEmpty()) {

          isVieScolaire = true;
        }

        /*
         * Recherche parmi les établissements pour un simple personnel
         * Fonction = null
          */
        List<Long> etablissementIdListPourPersonnelSimple =
                getEtablissementCiteScolaireIdList(utilisateurId, null, etablissementIdListSelectionne);
        // The null code selects establishments where the user has a function outside the eight
        // specific codes, through getEtablissementIdListPourFonctionPersonnelEtablissementSimple.
        if (!etablissementIdListPourPersonnelSimple.isEmpty()) {

          isPersonnelSimple = true;
        }
        // Fresh invite list, extended by every function block that runs while guests are targeted.
        criteresRechercheDroit.setInviteEtablissementIdList(new ArrayList<>());
        /*
         * Recherche parmi les établissements pour un enseignant
         * Fonction = "ENS"
          */
        List<Long> etablissementIdListPourEnseignant =
                getEtablissementCiteScolaireIdList(utilisateurId, "ENS", etablissementIdListSelectionne);
        // For ENS the lookup reads the teacher profile per establishment instead of function
        // groups.
        if (!etablissementIdListPourEnseignant.isEmpty()) {

          isEnseignant = true;
        }

        /*
         * Définition des groupes cibles selon le profil cible
         * et les fonctions trouvées ci-dessus.
         */
        for (ProfilEnum profileCible : profilesCiblesList) {
          // Pupil target: every held function except collectivity and simple staff adds the class,
          // teaching-group and cité pupil types.
          if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
            profileCibleEleve = true;
            if (isMds) {
              grpCibleMdsList.add("GRP_ELEVE");
              grpCibleMdsList.add("GRP_GROUPE_ELEVE");
              grpCibleMdsList.add("GRP_CITE_ELEVE");

            }
            if (isOrientation){
              grpCibleOrientationList.add("GRP_ELEVE");
              grpCibleOrientationList.add("GRP_GROUPE_ELEVE");
              grpCibleOrientationList.add("GRP_CITE_ELEVE");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_ELEVE");
              grpCibleDocumentalisteList.add("GRP_GROUPE_ELEVE");
              grpCibleDocumentalisteList.add("GRP_CITE_ELEVE");
            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_ELEVE");
              grpCibleDirecteurList.add("GRP_GROUPE_ELEVE");
              grpCibleDirecteurList.add("GRP_CITE_ELEVE");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_ELEVE");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_ELEVE");
              grpCibleChefDeTravauxList.add("GRP_CITE_ELEVE");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_ELEVE");
              grpCibleVieScolaireList.add("GRP_GROUPE_ELEVE");
              grpCibleVieScolaireList.add("GRP_CITE_ELEVE");
            }
            if (isEnseignant) {
             grpCibleEnseignantList.add("GRP_ELEVE");
              grpCibleEnseignantList.add("GRP_GROUPE_ELEVE");
              grpCibleEnseignantList.add("GRP_CITE_ELEVE");
            }
          } else if(ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
            // Teacher target: most functions add five teacher types, simple staff only
            // GRP_ENSEIGNANT and GRP_GROUPE_ENS, and collectivity none. A director also gets
            // GRP_ADMIN, but only in group searches, where rechercherPersonne is false.
            profileCibleEnseignant = true;

            if (isMds) {
              grpCibleMdsList.add("GRP_ENSEIGNANT");
              grpCibleMdsList.add("GRP_GROUPE_ENS");
              grpCibleMdsList.add("GRP_DISC_ENS");
              grpCibleMdsList.add("GRP_PRINCIPAUX_ENS");
              grpCibleMdsList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isOrientation){
              grpCibleOrientationList.add("GRP_ENSEIGNANT");
              grpCibleOrientationList.add("GRP_GROUPE_ENS");
              grpCibleOrientationList.add("GRP_DISC_ENS");
              grpCibleOrientationList.add("GRP_PRINCIPAUX_ENS");
              grpCibleOrientationList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_ENSEIGNANT");
              grpCibleDocumentalisteList.add("GRP_GROUPE_ENS");
              grpCibleDocumentalisteList.add("GRP_DISC_ENS");
              grpCibleDocumentalisteList.add("GRP_PRINCIPAUX_ENS");
              grpCibleDocumentalisteList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_ENSEIGNANT");
              grpCibleDirecteurList.add("GRP_GROUPE_ENS");
              grpCibleDirecteurList.add("GRP_DISC_ENS");
              grpCibleDirecteurList.add("GRP_PRINCIPAUX_ENS");
              grpCibleDirecteurList.add("GRP_CITE_ENSEIGNANT");
              if (!rechercherPersonne){
                grpCibleDirecteurList.add("GRP_ADMIN");
              }

            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_ENSEIGNANT");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_ENS");
              grpCibleChefDeTravauxList.add("GRP_DISC_ENS");
              grpCibleChefDeTravauxList.add("GRP_PRINCIPAUX_ENS");
              grpCibleChefDeTravauxList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_ENSEIGNANT");
              grpCibleVieScolaireList.add("GRP_GROUPE_ENS");
              grpCibleVieScolaireList.add("GRP_DISC_ENS");
              grpCibleVieScolaireList.add("GRP_PRINCIPAUX_ENS");
              grpCibleVieScolaireList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isPersonnelSimple){
              grpCiblepersonnelSimpleList.add("GRP_ENSEIGNANT");
              grpCiblepersonnelSimpleList.add("GRP_GROUPE_ENS");

            }

            if (isEnseignant){
              grpCibleEnseignantList.add("GRP_ENSEIGNANT");
              grpCibleEnseignantList.add("GRP_GROUPE_ENS");
              grpCibleEnseignantList.add("GRP_DISC_ENS");
              grpCibleEnseignantList.add("GRP_PRINCIPAUX_ENS");
              grpCibleEnseignantList.add("GRP_CITE_ENSEIGNANT");

            }

          } else if(ProfilEnum.PROFIL_PARENT.equals(profileCible)){
            // Parent target: DIR, CTR, EDU, MDS, ORI, DOC and ENS add the three parent types;
            // collectivity and simple staff add none.
            profileCibleParent = true;
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_PARENT");
              grpCibleDirecteurList.add("GRP_GROUPE_PARENT");
              grpCibleDirecteurList.add("GRP_CITE_PARENT");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_PARENT");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_PARENT");
              grpCibleChefDeTravauxList.add("GRP_CITE_PARENT");
            }

            if (isVieScolaire) {
                grpCibleVieScolaireList.add("GRP_PARENT");
                grpCibleVieScolaireList.add("GRP_GROUPE_PARENT");
                grpCibleVieScolaireList.add("GRP_CITE_PARENT");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_PARENT");
              grpCibleMdsList.add("GRP_GROUPE_PARENT");
              grpCibleMdsList.add("GRP_CITE_PARENT");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_PARENT");
              grpCibleOrientationList.add("GRP_GROUPE_PARENT");
              grpCibleOrientationList.add("GRP_CITE_PARENT");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_PARENT");
              grpCibleDocumentalisteList.add("GRP_GROUPE_PARENT");
              grpCibleDocumentalisteList.add("GRP_CITE_PARENT");
            }
            if (isEnseignant) {
              grpCibleEnseignantList.add("GRP_PARENT");
              grpCibleEnseignantList.add("GRP_GROUPE_PARENT");
              grpCibleEnseignantList.add("GRP_CITE_PARENT");




            }



          } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
            // Staff target: a teacher gets GRP_PERSONNEL and GRP_CITE_PERSONNEL, collectivity gets
            // GRP_ADMIN and GRP_PERSONNEL, and the other functions get GRP_CITE_PERSONNEL. The
            // director's GRP_ADMIN is again limited to group searches, and simple staff add
            // nothing.
            profileCiblePersonnelEtablissement = true;
            if (isEnseignant) {
              grpCibleEnseignantList.add("GRP_PERSONNEL");
              grpCibleEnseignantList.add("GRP_CITE_PERSONNEL");
            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_CITE_PERSONNEL");
              if (!rechercherPersonne){
                grpCibleDirecteurList.add("GRP_ADMIN");
              }

            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_CITE_PERSONNEL");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_CITE_PERSONNEL");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_CITE_PERSONNEL");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_CITE_PERSONNEL");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_CITE_PERSONNEL");
            }
            if (isCollectivite) {
              grpCibleCollectiviteList.add("GRP_ADMIN");
              grpCibleCollectiviteList.add("GRP_PERSONNEL");
            }

          } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible)) {
            // The guest target stays on when any staff function other than teaching is held, or in
            // every person search. A teacher with no other function keeps it only in person
            // searches, and ENS and COL add no guest group type.
            if ((isDirecteur) || (isChefDeTravaux) || (isVieScolaire) || (isMds) || (isOrientation) || (isDocumentaliste)
                    || (isPersonnelSimple) || (rechercherPersonne) || (isCollectivite)) {
              profileCibleInvite = true;
            }

            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_CITE_INVITE");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_CITE_INVITE");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_CITE_INVITE");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_CITE_INVITE");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_CITE_INVITE");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_CITE_INVITE");
            }
            if (isPersonnelSimple) {
              grpCiblepersonnelSimpleList.add("GRP_CITE_INVITE");
            }

          }

        }
        // FIN de la boucle portant sur la liste de profilCibles.

        if (!profileCiblePersonnelEtablissement){
          // Both function lists become null here. Every addAll on them below runs only while staff
          // are targeted, so none of them meets a null list.
          criteresRechercheDroit.setFonctionEtablissementIdList(null);
          criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(null);
        }else if(criteresRechercheDroitDto.getFonctionList()!=null&&
                !(criteresRechercheDroitDto.getFonctionList().isEmpty())){
          // One requested function becomes the function filter, and all other targets are switched
          // off so that only staff with that function are sought. DIR and COL then also skip their
          // group types below.
          if (criteresRechercheDroitDto.getFonctionList().size() == 1){
            for(String fonction:criteresRechercheDroitDto.getFonctionList()){
              fonctionPersonnelEtablissement = fonction;
            }

            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);
            // recherche restreinte aux personnels ayant cette fonction
            profileCibleEleve = false;
            profileCibleEnseignant = false;
            profileCibleParent = false;
            profileCibleInvite = false;
            rechercheFonctionPrecise = true;
          }
        }
        // A filière filter is set only when exactly one filière is requested.
        if (filiereList != null && filiereList.size() == 1) {
          for (String filiere: filiereList) {
            criteresRechercheDroit.setFiliere(filiere);
          }
        }

        /*
         *  Définition des critères de recherche
         * 	dans les groupes LDAP en utilisant les propriétés de CriteresRechercheDroit
         */
        if (isEnseignant) {
          // Teacher part: the teacher's teaching groups in their teaching establishments are read,
          // and set on the criteria when pupils, parents or teachers are targeted. Classes are
          // read only for pupil or parent targets, and a teacher target turns on the discipline
          // search.
          criteresRechercheDroit.setGroupeCiblePourEnseignantList(grpCibleEnseignantList);
          criteresRechercheDroit.setEtablissementIdPourEnseignantList(etablissementIdListPourEnseignant);
          //raz groupeEnseignementEtablissement
          groupeEnseignementEtablissementList =  groupeScolariteDao
                                                    .getGroupeEnseignementList(utilisateurId, etablissementIdListPourEnseignant);
        /*
         * on utilise getClasseEtablissementList() pour lister les classes
         * avec leurs établissements dont fait partie l'enseignant
         */
          if(profileCibleEleve || profileCibleParent) {
            classeEtablissementList = groupeScolariteDao
                    .getClasseEtablissementList(utilisateurId, etablissementIdListPourEnseignant, filiereList);
            criteresRechercheDroit.setClasseEtablissementPourEnseignantList(classeEtablissementList);
            criteresRechercheDroit.setGroupeEnseignementEtablissementPourEnseignantList(groupeEnseignementEtablissementList);

          }
          if(profileCibleEnseignant) {
            //rechercher les enseignants dans sa discipline
            groupeEnseignementEtablissementList = groupeScolariteDao
                    .getGroupeEnseignementList(utilisateurId, etablissementIdListPourEnseignant);
            criteresRechercheDroit.setGroupeEnseignementEtablissementPourEnseignantList(groupeEnseignementEtablissementList);
            //Rech par discipline PP et autres
            criteresRechercheDroit.setAvecDiscipline(true);
          }
          // Teaching establishments are added to the function list when staff are targeted, and to
          // the invite list, with guests required, when guests are targeted.
          if(profileCiblePersonnelEtablissement) {
            List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
            etabId.addAll(etablissementIdListPourEnseignant);
            criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
          }
          if(profileCibleInvite) {
            criteresRechercheDroit.setGroupeInviteRequired(true);
            List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
            etabIdInvite.addAll(etablissementIdListPourEnseignant);
            criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
          }

        }

           // The MDS, ORI, DOC and EDU blocks follow one pattern: set their group types and
           // establishments, then append their establishments to the function and invite lists
           // according to the targets.
           if(isMds) {
             criteresRechercheDroit.setGroupeCiblePourPersonnelMdsList(grpCibleMdsList);
             criteresRechercheDroit.setEtablissementIdPourPersonnelMdsList(etablissementIdListPourMds);
             if(profileCiblePersonnelEtablissement) {
               List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
               etabId.addAll(etablissementIdListPourMds);
               criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
             }
             if(profileCibleInvite) {
               criteresRechercheDroit.setGroupeInviteRequired(true);
               List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
               etabIdInvite.addAll(etablissementIdListPourMds);
               criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }


           }
           if(isOrientation) {
             criteresRechercheDroit.setGroupeCiblePourPersonnelOrientationList(grpCibleOrientationList);
             criteresRechercheDroit.setEtablissementIdPourPersonnelOrientationList(etablissementIdListPourOrientation);
             if(profileCiblePersonnelEtablissement) {
               List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
               etabId.addAll(etablissementIdListPourOrientation);
               criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
             }
             if(profileCibleInvite) {
               criteresRechercheDroit.setGroupeInviteRequired(true);
               List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
               etabIdInvite.addAll(etablissementIdListPourOrientation);
               criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }

          }
             if(isDocumentaliste) {
               criteresRechercheDroit.setGroupeCiblePourPersonnelDocumentaireList(grpCibleDocumentalisteList);
               criteresRechercheDroit.setEtablissementIdPourPersonnelDocumentaireList(etablissementIdListPourDocumentaliste);
               if(profileCiblePersonnelEtablissement) {
                 List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
                 etabId.addAll(etablissementIdListPourDocumentaliste);
                 criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
               }
               if(profileCibleInvite) {
                 criteresRechercheDroit.setGroupeInviteRequired(true);
                 List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                 etabIdInvite.addAll(etablissementIdListPourDocumentaliste);
                 criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
               }

            }
            if(isVieScolaire) {
              criteresRechercheDroit.setGroupeCiblePourPersonnelVieScolaireList(grpCibleVieScolaireList);
              criteresRechercheDroit.setEtablissementIdPourPersonnelVieScolaireList(etablissementIdListPourVieScolaire);
            if(profileCiblePersonnelEtablissement) {
              List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
              etabId.addAll(etablissementIdListPourVieScolaire);
              criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
            }
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourVieScolaire);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
            }


          }
          if (isDirecteur) {

            // DIR and COL skip their group types and their invite share when a single function is
            // requested, but they still add their establishments to the function list.
            if (!rechercheFonctionPrecise){
            criteresRechercheDroit.setGroupeCiblePourPersonnelDirecteurList(grpCibleDirecteurList);
            criteresRechercheDroit.setEtablissementIdPourPersonnelDirecteurList(etablissementIdListPourDirecteur);
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourDirecteur);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }
            }
           if(profileCiblePersonnelEtablissement) {
             List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
             etabId.addAll(etablissementIdListPourDirecteur);
             criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
           }
          }
          if (isCollectivite) {
            if (!rechercheFonctionPrecise){
              criteresRechercheDroit.setGroupeCiblePourPersonnelCollectiviteList(grpCibleCollectiviteList);
              criteresRechercheDroit.setEtablissementIdPourPersonnelCollectiviteList(etablissementIdListPourCollectivite);
              if(profileCibleInvite) {
                criteresRechercheDroit.setGroupeInviteRequired(true);
                List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                etabIdInvite.addAll(etablissementIdListPourCollectivite);
                criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
              }
            }
            if(profileCiblePersonnelEtablissement) {
              List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
              etabId.addAll(etablissementIdListPourCollectivite);
              criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
            }


          }
          // The head-of-works block follows the MDS pattern and has no single-function exception.
          if (isChefDeTravaux) {
              criteresRechercheDroit.setGroupeCiblePourChefDeTravauxList(grpCibleChefDeTravauxList);
              criteresRechercheDroit.setEtablissementIdPourChefDeTravauxList(etablissementIdListPourChefDeTravaux);
              if(profileCiblePersonnelEtablissement) {
                List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
                etabId.addAll(etablissementIdListPourChefDeTravaux);
                criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
              }
              if(profileCibleInvite) {
                criteresRechercheDroit.setGroupeInviteRequired(true);
                List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                etabIdInvite.addAll(etablissementIdListPourChefDeTravaux);
                criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
              }


          }

          if (isPersonnelSimple) {
            criteresRechercheDroit.setGroupeCiblePourPersonnelSimpleList(grpCiblepersonnelSimpleList);
            criteresRechercheDroit.setEtablissementIdPourPersonnelSimpleList(etablissementIdListPourPersonnelSimple);
            // Simple staff extend AvecFonctionPersonnelEtablissementIdList, whereas every other
            // function extends FonctionEtablissementIdList.
            if(profileCiblePersonnelEtablissement) {
              // établissements où rechercher les personnels avec fonction
              List<Long> etabId = criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList();
              etabId.addAll(etablissementIdListPourPersonnelSimple);
              criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(etabId);
              }
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourPersonnelSimple);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
            }

          }


        return criteresRechercheDroit;
      } catch (DaoFonctionnelleException dfe) {
        LOGGER.info(dfe.getMessage());
        throw new ServiceFonctionnelleException(
                dfe.getErrorCode(),
                dfe.getMessage());
      } catch (DaoTechniqueException dte) {
        LOGGER.error(dte.getMessage());
        throw new ServiceTechniqueException(dte.getMessage(), dte);
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new ServiceTechniqueException(e.getMessage(), e);
      }
    }

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demande
   * @return la listes des mef dto associes
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<MefDto> getMefDtoParEtablissementParFiliere(Long etablissementId,
                                                          Long filiereId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Maps the MEFs the DAO returns for one establishment and filière.
      return adapter.mapToList(
              groupeScolariteDao.getMefParEtablissementParFiliere(
                      etablissementId,
                      filiereId
              ),
              MefDto.class
      );
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(
              e.getMessage(),
              e
      );
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demandee
   * @param mefId           l'identifinat du mef demande
   * @return la liste des classes en memoire associees
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<ClasseDto> getClasseDtoParEtablissementParFiliereParMef(
          Long etablissementId, Long filiereId, Long mefId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Maps the classes the DAO returns for the establishment, filière and MEF.
      return adapter.mapToList(groupeScolariteDao
              .getClasseParEtablissementParFiliereParMef(
                      etablissementId,
                      filiereId,
                      mefId
              ), ClasseDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(
              e.getMessage(),
              e
      );
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demandee
   * @param mefId           l'identifiant du mef demande
   * @param classeId        l'identifiant de la classe demande
   * @param type            le type de la personne demandee
   * @return la liste des personnes associees
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<PersonneDto> getPersonneDtoParEtablissementParFiliereParMefParClasseParType(
          Long etablissementId, Long filiereId, Long mefId, Long classeId, String type)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Maps the persons of the given type that the DAO returns for the establishment, filière,
      // MEF and class.
      return adapter.mapToList(groupeScolariteDao
              .getPersonneParEtablissementParFiliereParMefParClasseParType(
                      etablissementId,
                      filiereId,
                      mefId,
                      classeId,
                      type
              ), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId etablissement associe
   * @param fonctionId      id de la fonction dans l'etablissement
   * @return la liste des personnels occupant la fonction dans l'etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<PersonneDto> getPersonnelParEtablissementParFonction(
          Long etablissementId, Long fonctionId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Maps the staff the DAO returns for one establishment and function id.
      return adapter.mapToList(groupeScolariteDao
              .getPersonnelParEtablissementParFonction(etablissementId,
                                                       fonctionId),
                               PersonneDto.class);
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
   * verifie qu'au moins un utilisateurId occupe une certaine fonction dans un etablissement
   * @param etablissementId id de l'etablissement
   * @param fonctionId      id de la fonction
   * @return true si un personnel occupe la fonction dans l'etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId,
                                                      Long fonctionId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // The debug call is guarded, so the message is built only when debug logging is on.
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Entree dans la methode");
      }
      return groupeScolariteDao
              .isPersonnelWithFonctionPresentInEtab(etablissementId,
                                                    fonctionId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param etablissmementId id de l'etablissement
   * @return la liste des categories de discipline associees a un etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<CategorieDisciplineDto> getCategorieDisciplineDtoParEtablissement(
          Long etablissmementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Maps the discipline categories the DAO returns for the establishment.
      return adapter.mapToList(groupeScolariteDao
              .getCategorieDisciplineParEtablissement(etablissmementId),
                               CategorieDisciplineDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param utilisateurId    identifiant de l'utilisateur
   * @param groupeScolariteId identifiant du groupe
   * @return true si l'utilisateur appartient au groupe
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId,
                                                         Long groupeScolariteId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Returns the DAO's Boolean as is, so the result can be null when the DAO returns null.
      return groupeScolariteDao
              .isUtilisateurPresentDansGroupeScolarite(utilisateurId,
                                                       groupeScolariteId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param groupeScolariteDto le groupe a examiner (classe ou groupe d'enseignement)
   * @return true s'il faut historiser le groupe
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isGroupeAHistoriserPendantBasculeAnnee(
          GroupeScolariteDto groupeScolariteDto)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // A group with a class id or a teaching group id is historised; a group with neither is not.
      // A null DTO makes the first call throw, which is reported as a ServiceTechniqueException.
      if (groupeScolariteDto.getClasseId() != null) {
        return true;
      } else if (groupeScolariteDto.getGroupeEnseignementId() != null) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Calcule, parmi les établissements sélectionnés, ceux qui appartiennent à
   * une cité scolaire et pour lesquels la personne a la fonction demandée
   * (ou le profil enseignant pour "ENS").
   */
  private List<Long> getEtablissementCiteScolaireIdList(
          Long personneId, String libelleFonctionPourFiltre,
          List<Long> etablissementIdListSelectionne)
          throws ServiceFonctionnelleException, ServiceTechniqueException {
    // Starts from all establishments of the person, read with role UT and a null porteur code, not
    // only from the selected ones. It keeps those where the function applies, passes them through
    // the DAO's cité-scolaire lookup, and returns the selected ids found in that result, in
    // selection order. Example: selected [1, 2], DOC groups in 2 and 9, lookup returning 2, 9 and
    // 10 gives [2].
    try {
      LOGGER.debug("entree dans la methode");
      List<Long> etablissementIdListChoisiPourFonctionPersonnel =
              new ArrayList<Long>();
      List<Long> etablissmentIdListUtilisateur =
              getEtablissementIdListParUtilisateurId(personneId, "UT", null);
      List<Long> etablissementIdListPourProfil = null;
      // Every code except ENS is read from function groups. The public method maps them to DTOs,
      // and they are mapped back to beans here.
      if (!"ENS".equals(libelleFonctionPourFiltre)) {
        List<GroupeScolarite> groupeScolariteFonctionList =
                adapter.mapToList(getGroupeScolariteDeTypeFonctionParCritere(
                        personneId,
                        etablissmentIdListUtilisateur,
                        null,
                        null
                ), GroupeScolarite.class);
        // A null code means simple staff: establishments whose function is none of the eight
        // specific codes.
        if (libelleFonctionPourFiltre != null) {
          etablissementIdListPourProfil = getEtablissementIdListParFonction(
                  groupeScolariteFonctionList,
                  libelleFonctionPourFiltre
          );
        } else {
          etablissementIdListPourProfil =
                  getEtablissementIdListPourFonctionPersonnelEtablissementSimple(
                          groupeScolariteFonctionList
                  );
        }
      } else { // cas du profil enseignant
        etablissementIdListPourProfil = new ArrayList<Long>();
        PersonneDto personneDto = personneBusiness.getPersonneDto(personneId,
                                                                  null);
        List<RelPersonneProfilDto> relPersonneProfilDtoList =
                personneDto
                        .getProfilListParEtabList(etablissmentIdListUtilisateur);
        for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
          // Null entries, entries without an establishment and null establishment ids are skipped,
          // and each id is added only once.
          if ((relPersonneProfilDto != null) &&
              (relPersonneProfilDto.getEtablissementDto() != null) &&
              (ProfilEnum.PROFIL_ENSEIGNANT.equals(relPersonneProfilDto
                      .getProfilEnum()))) {
            if (relPersonneProfilDto.getEtablissementDto()
                    .getEtablissementId() != null) {
              if (!etablissementIdListPourProfil.contains(
                      relPersonneProfilDto.getEtablissementDto()
                              .getEtablissementId()
              )) {
                etablissementIdListPourProfil
                        .add(relPersonneProfilDto.getEtablissementDto()
                                     .getEtablissementId()
                        );
              }
            }
          }
        }
      }
      // maintenant on a la liste des établissements selon le profil, on ne garde que ceux en cité scolaire
      List<Etablissement> etablissementListCiteScolAdmin = etablissementDao
              .getEtablissementListAvecCiteScolaireParEtablissementIdList(
                      etablissementIdListPourProfil);
      //liste des établissements pour profil concernés par une cité scolaire
      List<Long> etablissementIdListCiteScolPourProfil =
              new ArrayList<Long>();
      for (Etablissement etablissement : etablissementListCiteScolAdmin) {
        etablissementIdListCiteScolPourProfil
                .add(etablissement.getEtablissementId());
      }
      // parcourir la liste des établissements sélectionnées => résultat final
      for (Long etablissementIdLong : etablissementIdListSelectionne) {
        if (etablissementIdListCiteScolPourProfil
                .contains(etablissementIdLong)) {
          etablissementIdListChoisiPourFonctionPersonnel
                  .add(etablissementIdLong);
        }
      }
      return etablissementIdListChoisiPourFonctionPersonnel;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Calcule si un profil est actif sur une liste d'établissements élargie aux
   * cités scolaires
   *
   * @param personneId          l'identifiant de la personne
   * @param profilDemande       le profil demandé
   * @param etablissementIdList la liste des identifiants d'établissements
   * @return true si le profil est actif sur un établissement
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   */
  @Override
  public boolean isProfilSurEtabListElargieAuxCitesScolaires(
          Long personneId,
          ProfilEnum profilDemande,
          List<Long> etablissementIdList)
          throws ServiceFonctionnelleException, ServiceTechniqueException {
    // Collects the ids of the DAO's cité-scolaire list for the given establishments and asks
    // PersonneDto.isProfilEtabList about the profile on them. The person is reloaded on every call
    // with a null porteur code. Every exception, functional ones included, leaves as a
    // ServiceTechniqueException.
    try {
      List<EtablissementDto> etablissementDtoListAvecCiteScol = adapter
              .mapToList(etablissementDao
                                 .getEtablissementListAvecCiteScolaireParEtablissementIdList(
                                         etablissementIdList
                                 ), EtablissementDto.class);
      List<Long> etablissementIdListAvecCiteScol = new ArrayList<Long>();
      for (EtablissementDto etablissementDto : etablissementDtoListAvecCiteScol) {
        etablissementIdListAvecCiteScol
                .add(etablissementDto.getEtablissementId());
      }
      PersonneDto personneDto = personneBusiness.getPersonneDto(personneId,
                                                                null);
      return personneDto.isProfilEtabList(profilDemande, etablissementIdListAvecCiteScol);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est personnel administratif pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelAdministratifEtenduCiteScolaire(Long userId,
                                                            List<Long> etablissementIdList,
                                                            String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isPersonnelAdministratif: code ADF with extendCiteScolaire true.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "ADF",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un AED pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isAssistantEducationEtenduCiteScolaire(Long userId,
                                                        List<Long> etablissementIdList,
                                                        String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isAssistantEducation: code AED.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "AED",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un COORDINNATEUR PEDAGO pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isCoordinnateurPedagogiqueEtenduCiteScolaire(Long userId,
                                                              List<Long> etablissementIdList,
                                                              String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isCoordinnateurPedagogique: code CPD.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CPD",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un CHEF DE TRAVAUX pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isChefTravauxEtenduCiteScolaire(Long userId,
                                                 List<Long> etablissementIdList,
                                                 String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isChefTravaux: code CTR. getProfilCibleLst uses it.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CTR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est du PERSONNEL DE SURVEILLANCE pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelSurveillanceEtenduCiteScolaire(Long userId,
                                                           List<Long> etablissementIdList,
                                                           String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isPersonnelSurveillance: code SUR.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "SUR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est 'un coordonnateur CFA' pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isCoordonnateurPedagogiqueCfaEtenduCiteScolaire(Long userId,
                                                                 List<Long> etablissementIdList,
                                                                 String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isCoordonnateurPedagogiqueCfa: code COR.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "COR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est dans la DIRECTION pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelDeDirectionEtenduCiteScolaire(Long userId,
                                                          List<Long> etablissementIdList,
                                                          String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isPersonnelDeDirection: code DIR. getProfilCibleLst uses it to open pupils
    // and parents to staff.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "DIR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est 'chef de travaux' pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelChefDeTravauxEtenduCiteScolaire(Long userId,
                                                            List<Long> etablissementIdList,
                                                            String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Code CTR again, so it makes the same DAO call as isChefTravauxEtenduCiteScolaire.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CTR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est du PERSONNEL DE VIE SCOLAIRE pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelVieScolaireEtenduCiteScolaire(Long userId,
                                                          List<Long> etablissementIdList,
                                                          String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isPersonnelVieScolaire: code EDU.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "EDU",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est documentaliste pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isDocumentalisteEtenduCiteScolaire(Long userId,
                                                    List<Long> etablissementIdList,
                                                    String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Widened form of isDocumentaliste: code DOC.
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(
              userId,
              etablissementIdList,
              "DOC",
              codePorteurProjetStr,
              true
      );
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

    /**
     * Widened form of isPersonnelOrientation: code ORI.
     */
    public boolean isPersonnelOrientationEtenduCiteScolaire(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "ORI", codePorteurProjetStr, true);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Widened form of isPersonnelCollectivite: code COL. getProfilCibleLst uses it to restrict
     * collectivity staff to staff and guests.
     */
    public boolean isPersonnelCollectiviteEtenduCiteScolaire(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "COL", codePorteurProjetStr, true);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Widened form of isPersonnelDeSante: code MDS.
     */
    public boolean isPersonnelDeSanteEtenduCiteScolaire(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "MDS", codePorteurProjetStr, true);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same decision as isPersonnelSimple, but on the functions found for the ids of the
     * cité-scolaire list. The four-argument getFiliereDtoLstParEtablissementId uses it to keep all
     * filières away from simple staff.
     */
    public boolean isPersonnelSimpleEtenduCiteScolaire(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            List<Etablissement> etablissementListCiteScolAdmin =
                    etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(
                            etablissementIdList);
            List<Long> etablissementIdListCiteScolAdmin = new ArrayList<>();
            for (Etablissement etablissement : etablissementListCiteScolAdmin) {
                etablissementIdListCiteScolAdmin.add(etablissement.getEtablissementId());
            }
            List<Fonction> fonctionList = groupeScolariteDao.getFonctionListParEtablissementsIdListUtilisateurId(userId, etablissementIdListCiteScolAdmin);
            if ((fonctionList == null) || (fonctionList.size() == 0)) {
                return false;
            }
            if ((fonctionList.size() == 1)
                    && ("ENS".equals(fonctionList.get(0).getLibelleCourt()))) {
                return false;
            }
            // ENS is skipped explicitly here, which has the same effect as the combined test in
            // isPersonnelSimple.
            for (Fonction fonction : fonctionList) {
                if ("ENS".equals(fonction.getLibelleCourt())) {
                    continue;
                }
                // Si la fonction est DIR, COL, EDU, DOC, MDS, ORI ou CTR
                if ("DIR".equals(fonction.getLibelleCourt())
                        || "COL".equals(fonction.getLibelleCourt())
                        || "EDU".equals(fonction.getLibelleCourt())
                        || "DOC".equals(fonction.getLibelleCourt())
                        || "MDS".equals(fonction.getLibelleCourt())
                        || "ORI".equals(fonction.getLibelleCourt())
                        || "CTR".equals(fonction.getLibelleCourt())) {
                    // on retourne false
                    return false;
                }
            }
            return true;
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
     * Delegates through this, so an interception that works through a proxy around this bean does
     * not take part when the annotated method is reached this way.
     */
    @Override
    public void ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        this.ajoutRelGroupeAnnuaireUtilisateurDto(relGroupeAnnuaireUtilisateurDto);
    }

    @AnnuaireLdapTransactional
    @Override
    public void ajoutRelGroupeAnnuaireUtilisateurDto(RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            // Only the user id and the mapped group reach the DAO. A null utilisateur DTO makes
            // this throw, which is reported as a ServiceTechniqueException.
            groupeScolariteDao.ajoutRelGroupeAnnuaireUtilisateur(
                    relGroupeAnnuaireUtilisateurDto.getUtilisateurDto().getUtilisateurId(),
                    adapter.map(relGroupeAnnuaireUtilisateurDto.getGroupeAnnuaireDto(),
                            GroupeScolarite.class));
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
     * Delegates through this, with the same consequence as
     * ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal.
     */
    @Override
    public void supprimeRelationGroupeDtoSansTransactionnal(Long utilisateurId, Long groupeId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        this.supprimeRelationGroupeDto(utilisateurId, groupeId);
    }

    @AnnuaireLdapTransactional
    @Override
    public void supprimeRelationGroupeDto(Long utilisateurId, Long groupeId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            // detacheParentGroupesApresDevalidation makes the same DAO call directly, not through
            // this method.
            groupeScolariteDao.supprimeRelationGroupe(utilisateurId, groupeId);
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

    @Override
    public GroupeScolariteDto getGroupeScolariteDtoParClasseId(GroupeScolariteDto groupeScolariteDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            // The DTO is mapped to a bean for the DAO lookup by class id, and the result is mapped
            // back; a null DAO result is passed to the adapter as is.
            GroupeScolarite groupeScolarite = adapter.map(groupeScolariteDto, GroupeScolarite.class);
            groupeScolarite = groupeScolariteDao.getGroupeScolariteParClasseId(groupeScolarite);
            return adapter.map(groupeScolarite, GroupeScolariteDto.class);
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
     * Delegates through this, with the same consequence as the other SansTransactionnal methods.
     */
    @Override
    public void ajoutRelUtilisateurProfilSansTransactionnal(Long personneId, ProfilEnum profilEnum,
                                                            Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        this.ajoutRelUtilisateurProfil(personneId, profilEnum, etablissementId);
    }

    @AnnuaireLdapTransactional
    @Override
    public void ajoutRelUtilisateurProfil(Long personneId, ProfilEnum profilEnum, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Entr\ufffde dans la m\ufffdthode ajoutRelUtilisateurProfil");
            }

            // Builds the LDAP beans by hand: an Etablissement holding only the id owns a
            // RelProfilEtablissement whose Profil carries the enum. No check against an existing
            // identical relation is made here.
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            RelProfilEtablissement relProfilEtablissement = new RelProfilEtablissement();
            relProfilEtablissement.setOwner(etablissement);

            Profil profil = new Profil();
            profil.setProfilType(profilEnum);

            relProfilEtablissement.setProfil(profil);

            groupeScolariteDao.ajoutRelUtilisateurProfil(relProfilEtablissement, personneId);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        } finally {
            // The exit trace sits in finally, so it is logged after success and after failure
            // alike.
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sortie de la m\ufffdthode ajoutRelUtilisateurProfil");
            }
        }
    }

    /**
     * Delegates through this, with the same consequence as the other SansTransactionnal methods.
     */
    @Override
    public void supprimeRelUtilisateurProfilSansTransactionnal(Long personneId, ProfilEnum profilEnum, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        this.supprimeRelUtilisateurProfil(personneId, profilEnum, etablissementId);
    }

    @AnnuaireLdapTransactional
    @Override
    public void supprimeRelUtilisateurProfil(Long personneId, ProfilEnum profilEnum, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Entr\ufffde dans la m\ufffdthode supprimeRelUtilisateurProfil");
            }
            // Nulls are passed through unchanged. detacheParentGroupesApresDevalidation calls the
            // DAO with null profile and establishment.
            groupeScolariteDao.supprimeRelUtilisateurProfil(personneId, profilEnum, etablissementId);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        } finally {
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sortie de la m\ufffdthode supprimeRelUtilisateurProfil");
            }
        }
    }

    public List<GroupeScolariteDto> searchGroupFromEspaceEtendu(
            CriteresRechercheDroitDto criteresRechercheDroitDto, String cnGroupeEtendu, boolean countOnly)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Only NumberFormatException and the two DAO exceptions are caught, so any other runtime
        // exception leaves unwrapped. countOnly goes to the DAO, but the result is mapped as a
        // group list in every case.
        try {
            CriteresRechercheDroit criteresRechercheDroit =
                    adapter.map(criteresRechercheDroitDto, CriteresRechercheDroit.class);
            return adapter.mapToList(groupeScolariteDao.searchGroupFromEspaceEtendu(criteresRechercheDroit,
                    cnGroupeEtendu, countOnly), GroupeScolariteDto.class);
        } catch (NumberFormatException e) {
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        } catch (DaoTechniqueException e) {
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        } catch (DaoFonctionnelleException e) {
            LOGGER.error(e.getMessage());
            throw new ServiceFonctionnelleException(e.getErrorCode(), e.getMessage());
        }
    }

    /**
     * Setter injection. None of the setters checks for null, and a missing collaborator only shows
     * up on the first call that uses it.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        this.personneBusiness = personneBusiness;
    }

    public void setEtablissementDao(EtablissementDaoLDAP etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    public void setAdministrateurAnnuaireDao(AdministrateurDaoLDAP administrateurAnnuaireDao) {
        this.administrateurAnnuaireDao = administrateurAnnuaireDao;
    }

    public void setDroitCommunicationBusiness(DroitCommunicationBusiness droitCommunicationBusiness) {
        this.droitCommunicationBusiness = droitCommunicationBusiness;
    }

    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }

    @Override
    public boolean isGroupeExistant(Long groupeId) {
        // No try block and no wrapping here: whatever unchecked exception the DAO throws reaches
        // the caller unchanged.
        return groupeScolariteDao.isGroupeExistant(groupeId);
    }

    public String getProfilFromType(String groupeType)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        // Maps a group type to the configured label of its profile: three pupil types, five
        // teacher types, three parent types, two staff types, two guest types, and GRP_ADMIN for
        // the administrator profile. Any other type, or null, returns null.
        String profil = null;

        if ("GRP_ELEVE".equals(groupeType)
                || "GRP_CITE_ELEVE".equals(groupeType)
                || "GRP_GROUPE_ELEVE".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_ELEVE.getClefLibelleStr());
        } else if ("GRP_ENSEIGNANT".equals(groupeType)
                || "GRP_CITE_ENSEIGNANT".equals(groupeType)
                || "GRP_GROUPE_ENS".equals(groupeType)
                || "GRP_DISC_ENS".equals(groupeType)
                || "GRP_PRINCIPAUX_ENS".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_ENSEIGNANT.getClefLibelleStr());
        } else if ("GRP_PARENT".equals(groupeType)
                || "GRP_CITE_PARENT".equals(groupeType)
                || "GRP_GROUPE_PARENT".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_PARENT.getClefLibelleStr());
        } else if ("GRP_PERSONNEL".equals(groupeType)
                || "GRP_CITE_PERSONNEL".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_PERSONNEL.getClefLibelleStr());
        }else if ("GRP_INVITE".equals(groupeType)
                || "GRP_CITE_INVITE".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_INVITE.getClefLibelleStr());
        }else if ("GRP_ADMIN".equals(groupeType)) {

            profil = configAppli.getProprieteStr(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR.getClefLibelleStr());
        }
        return profil;
    }

}
