package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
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

    @Override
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

    @Override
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

    @Override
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
            if (LOGGER.isDebugEnabled()) {
                LOGGER.debug("Sortie de la m\ufffdthode ajoutRelUtilisateurProfil");
            }
        }
    }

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
        return groupeScolariteDao.isGroupeExistant(groupeId);
    }

    public String getProfilFromType(String groupeType)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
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
