package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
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

public class GroupeScolariteBusinessImpl extends Business implements GroupeScolariteBusiness {

	private static final Logger LOGGER = Logger.getLogger(GroupeScolariteBusinessImpl.class);

	private Adapter adapter;
	private GroupeScolariteDaoLDAP groupeScolariteDao;
	private EtablissementDaoLDAP etablissementDao;
	private PersonneBusiness personneBusiness;
	private AdministrateurDaoLDAP administrateurAnnuaireDao;
	private DroitCommunicationBusiness droitCommunicationBusiness;
	private ConfigAppli configAppli;

	@Override
	public List<EtablissementDto> getEtablissementDtoListParUtilisateurId(Long utilisateurId, String role, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
			List<EtablissementDto> etablissementDtoList = new ArrayList<>();

			if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(role)) {
				etablissementDtoList = personneBusiness.getAdministrateurLocalEtablissementDtoList(utilisateurId, codePorteur);
			} else if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(role)) {
				etablissementDtoList = new ArrayList<>();

				EtablissementDto etablissementDto = adapter.map(administrateurAnnuaireDao.getEtablissementConnexion(utilisateurId, codePorteur), EtablissementDto.class);
				etablissementDtoList.add(etablissementDto);
			} else {
				etablissementDtoList = adapter.mapToList(groupeScolariteDao.getEtablissementListParUtilisateurId(utilisateurId, codePorteur), EtablissementDto.class);
			}
			ApiAnnuaireUtils.orderBy(etablissementDtoList, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);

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

	public List<EtablissementDto> getEtabDtoListAvecCiteScolPourDroitDeComm(Long utilisateurId, String role, String codePorteur, boolean filtreEnFctDuProfil) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entree dans la methode getEtabDtoListAvecCiteScolPourDroitDeComm.");
			PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, codePorteur);
			boolean flagEleve = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE);
			boolean flagInvite = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE);
			boolean flagParent = personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT);

			List<EtablissementDto> etablissementDtoList = new ArrayList<>();
			if (filtreEnFctDuProfil && (!filtreEnFctDuProfil || flagEleve || flagInvite || flagParent)) {
				etablissementDtoList = this.getEtablissementDtoListParUtilisateurId(utilisateurId, role, codePorteur);
			} else {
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

	public List<Long> getEtablissementIdListParUtilisateurId(Long utilisateurIdLg, String roleStr, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			LOGGER.debug("Entree dans la methode getEtablissementIdListParUtilisateurId.");
			List<Long> etablissementIdList = new ArrayList<>();

			if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(roleStr)) {
				etablissementIdList = personneBusiness.getEtablissementIdListParAdminLocal(utilisateurIdLg,codePorteur);
			} else if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(roleStr)) {
				Long etablissementIdLg = administrateurAnnuaireDao.getIdEtablissementConnexion(utilisateurIdLg, codePorteur);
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@Override
	public List<GroupeScolariteDto> getGroupeScolariteListParPersonneId(Long utilisateurId, Long etablissementId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {

		try {
			LOGGER.debug("entree dans la methode");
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

}
