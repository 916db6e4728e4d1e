/*
 * Business layer for people in an LDAP-backed school directory. It forwards calls to a set of LDAP
 * DAOs and maps the returned pojos to DTOs through the injected Adapter. Most methods follow one
 * shape: call a DAO, then turn DaoFonctionnelleException into ServiceFonctionnelleException with
 * the same error code, and DaoTechniqueException or any other exception into
 * ServiceTechniqueException, logging each one. Beyond plain lookups, the class builds unique
 * logins, decides whether an account is blocked by maintenance lists read from configuration,
 * removes a person's links profile by profile, and assembles PersonneBean summaries. Every
 * collaborator arrives through a setter and must be set before the methods that use it are called.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.AutreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EleveDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersRelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.CharteDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.api.annuaire.dto.PersonneBean;
import org.valnorex.socle.api.annuaire.dto.PersonneDonneesPersoDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PersonneSupprimeeDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.StringUtilsENT;
import org.valnorex.socle.core.utils.UtilisateurUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Holds no state besides its injected collaborators; every method works on locals and DAO results.
 * A few methods depart from the usual exception translation: some catch only the two DAO exception
 * types, some wrap every exception as technical, and some catch nothing. In those methods runtime
 * failures, or functional errors, reach callers in a different form than in the rest of the class.
 */
public class PersonneBusinessImpl extends Business implements PersonneBusiness {

    /**
     * Shared by every method. Functional failures are logged at info and technical ones at error,
     * so the log level shows which service exception was thrown.
     */
    private static final Logger LOGGER = Logger.getLogger(PersonneBusinessImpl.class);


    /**
     * Main DAO for person entries, used by most methods. Both setPersonneDao and
     * setPersonneDaoLDAP write this field, so whichever setter runs last decides its value.
     */
    private PersonneDaoLDAP personneDao;
    private RelationDaoLDAP relationDao;
    /**
     * Used when links are removed: group relations, user-profile relations and the user entry
     * itself.
     */
    private GroupeScolariteDaoLDAP groupeScolariteDao;
    /**
     * Used only in supprimeLiensPersonne, to drop a person's admin group relations.
     */
    private GroupeArbreDaoLDAP groupeArbreDao;
    /**
     * Serves active account counts, local administrator link removal, and the fonction and
     * discipline lookups behind PersonneBean construction.
     */
    private PersEducNatDaoLDAP persEducNatDao;
    /**
     * Serves active student counts and the class lookups for students in both bean builders.
     */
    private EleveDaoLDAP eleveDao;
    /**
     * Used only to remove the administrator-porteur link of a person holding the administrator
     * user profile.
     */
    private AdministrateurDaoLDAP administrateurAnnuaireDao;
    /**
     * Supplies the establishment scope for recherchePersonneAnnuaire when no single establishment
     * is given.
     */
    private EtablissementDaoLDAP etablissementDao;
    /**
     * Counts active invitees and removes invitee-establishment links.
     */
    private AutreDaoLDAP autreDao;
    /**
     * Counts active parents and answers isParentAutoriseeSurPorteur.
     */
    private PersRelationDaoLDAP persRelationDao;
    /**
     * Only isCompteBloque uses it, to list the establishments a user belongs to before checking
     * the maintenance lists.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;
    /**
     * Every DTO result in this class passes through adapter.map or adapter.mapToList, including
     * round trips from DTO to pojo and back in construirePersonneBean.
     */
    private Adapter adapter;
    /**
     * Read for the MULTI_PORTEURS flag in getDonneesPersoById and for the two maintenance UAI
     * lists in isCompteBloque.
     */
    private ConfigAppli configAppli;

    /**
     * No-argument constructor, so the instance can be created first and wired through the setters;
     * until then every collaborator field is null.
     */
    public PersonneBusinessImpl() {
    }

    /**
     * Resets one user through the DAO. The catch blocks below show the translation pattern that
     * most methods repeat.
     */
    public void reinitialiserDeBaseUtilisateur(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.reinitialiserDeBaseUtilisateur(personneId);
        } catch (DaoFonctionnelleException dfe) {
            // A functional DAO error is rebuilt from its error code and message. The original
            // exception is not attached as the cause, unlike the technical case below.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Catch-all for anything else, such as a runtime exception from the DAO. It leaves
            // callers with only the two service exception types.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the DAO's verdict for the login and password pair. Whether a failed check gives
     * false or a functional exception is decided inside the DAO.
     */
    public boolean authenticate(String login, String password) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return personneDao.authenticate(login, password);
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
     * Records a connection for one person. The DAO update that runs depends on the person's first
     * profile, and both the supplied last-connection date and today's date are passed to it.
     */
    @AnnuaireLdapTransactional
    public void majDateConnexionPersonneId(Long personneId, Date dateDerniereConnexion) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Taken once, before the lookup, and handed to whichever DAO update runs as the
            // current date.
            Date dateDuJour = new Date();
            // Goes through this class's own getPersonneDto, which already throws service
            // exceptions. None of the catch blocks here matches those types except the last one,
            // so a failure in the lookup leaves this method as ServiceTechniqueException.
            PersonneDto personneDto = getPersonneDto(personneId, null);
            // An unknown person, or one with no profile relation, updates nothing and raises no
            // error.
            if (personneDto != null && personneDto.getRelPersonneProfilDtoList() != null
                    && personneDto.getRelPersonneProfilDtoList().size() > 0) {
                // Only the first profile relation picks the branch. For example, a person whose
                // list starts with a teacher relation and then a parent relation gets only the
                // personnel date updated.
                switch (personneDto.getRelPersonneProfilDtoList().get(0).getProfilEnum()) {
                    case PROFIL_ELEVE:
                        personneDao.majDateConnexionEleveId(personneId, dateDerniereConnexion, dateDuJour);
                        break;
                    case PROFIL_PARENT:
                        personneDao.majDateConnexionParentId(personneId, dateDerniereConnexion, dateDuJour);
                        break;
                    // Teachers and non-teaching staff fall through to the same personnel update.
                    case PROFIL_ENSEIGNANT:
                    case PROFIL_PERSONNEL:
                        personneDao.majDateConnexionPersonnelId(personneId, dateDerniereConnexion, dateDuJour);
                        break;
                    case PROFIL_INVITE:
                        personneDao.majDateConnexionAutreId(personneId, dateDerniereConnexion, dateDuJour);
                        break;
                    // Any other profile, such as the administrator user profile used in
                    // supprimeLiensPersonne, leaves the dates unchanged.
                    default:
                        break;
                }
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
     * Counts persons of one establishment for the user type given as a string, passed to the DAO
     * unchanged.
     */
    public Integer getNbPersonneParEtablissement(Long etablissementId, String userType) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The initial 0 is replaced by the DAO result on the next line, so it is never
            // returned.
            Integer ret = 0;
            ret = personneDao.compteNbPersonneParEtablissement(etablissementId, userType);
            return ret;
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
     * Active account count for one establishment, computed as the sum of four DAO counts, each
     * asked for active entries only through the true flag.
     */
    public Integer getNombreComptesActifsParEtablissement(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // For example, 40 staff, 300 students, 2 invitees and 250 parents give 592. A null
            // from any count fails on intValue and ends as ServiceTechniqueException through the
            // last catch.
            Integer nbComptes = persEducNatDao.getNombrePersEducParEtablissement(etablissementId, null, true).intValue()
                    + eleveDao.getNombreElevesParEtablissement(etablissementId, true).intValue()
                    + autreDao.getNombreInvitesParEtablissement(etablissementId, true).intValue()
                    + persRelationDao.getNombreParentsParEtablissement(etablissementId, true).intValue();
            return nbComptes;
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
     * Count of deleted persons for the establishment, computed entirely by the DAO.
     */
    public Integer getNombrePersonnesSupprimeesParEtablissement(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getNombrePersonnesSupprimeesParEtablissement(etablissementId);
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
     * Lists the deleted persons of the establishment, each mapped to PersonneDto.
     */
    public List<PersonneDto> getPersonnesSupprimeesParEtablissement(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");

            return adapter.mapToList(personneDao.getPersonnesSupprimeesParEtablissement(etablissementId), PersonneDto.class);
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
     * Same list as getPersonnesSupprimeesParEtablissement, but the DAO also receives a name
     * string, here for a drop-down list.
     */
    public List<PersonneDto> getPersonnesSupprimeesParEtablissementListeDeroulante(String nomStr, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {

            LOGGER.debug("entree dans la methode - getPersonnesSupprimeesParEtablissementListeDeroulante()");

            return adapter.mapToList(personneDao.getPersonnesSupprimeesParEtablissementListeDeroulante(nomStr, etablissementId), PersonneDto.class);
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
     * Ids of users whose type matches the student profile string. The next four methods differ
     * only in the profile passed to the same DAO query.
     */
    public List<Long> getAllEleveIdList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(ProfilEnum.PROFIL_ELEVE.getProfilStr());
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


    public List<Long> getAllEnseignantIdList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr());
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


    public List<Long> getAllPersonnelEtablissementIdList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(ProfilEnum.PROFIL_PERSONNEL.getProfilStr());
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


    public List<Long> getAllParentIdList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(ProfilEnum.PROFIL_PARENT.getProfilStr());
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
     * Unlike its siblings, takes no porteur code at all.
     */
    public List<Long> getAllInviteIdList() throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(ProfilEnum.PROFIL_INVITE.getProfilStr());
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
     * General form of the getAll*IdList methods, with the type string supplied by the caller.
     */
    public List<Long> getUtilisateurListParType(String typeUtilisateur, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.getUtilisateurListParType(typeUtilisateur);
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
     * Looks up one person by id and porteur code and maps it. majDateConnexionPersonneId and
     * supprimeLiensPersonne call it with a null porteur code.
     */
    public PersonneDto getPersonneDto(Long utilisateurId, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(personneDao.getPersonneFromId(utilisateurId, codePorteurProjetStr), PersonneDto.class);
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
     * Lists persons of one establishment and type through
     * getListPersonneParEtablissementParProfilAafFalse, mapped to PersonneDto.
     */
    public List<PersonneDto> getListPersonneDtoParEtablissementParProfilAafFalse(Long etablissementId, String typePersonne) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.mapToList(personneDao.getListPersonneParEtablissementParProfilAafFalse(etablissementId, typePersonne), PersonneDto.class);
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
     * Search by email. Marked deprecated; getPersonneDtoListParEmailAaf below searches on the AAF
     * email instead.
     */
    @Deprecated
    public List<PersonneDto> getPersonneDtoListParEmail(String emailStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.mapToList(personneDao.getPersonneListParEmail(emailStr), PersonneDto.class);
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
     * Search on the AAF email, mapped element by element to PersonneDto.
     */
    public List<PersonneDto> getPersonneDtoListParEmailAaf(String emailAafStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.mapToList(personneDao.getPersonneListParEmailAaf(emailAafStr), PersonneDto.class);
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
     * Existence check by id, answered entirely by the DAO.
     */
    public boolean isPersonnePresente(Long utilisateurId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return personneDao.isPersonnePresente(utilisateurId);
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
     * Bulk lookup of many ids in one DAO call. Only the id list reaches the DAO.
     */
    public List<PersonneDto> getPersonneDtoList(List<Long> utilisateurIdList, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.mapToList(personneDao.getPersonneListFromIdList(utilisateurIdList), PersonneDto.class);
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
     * Builds a login that is free as both a login and an alias. For example, nom "Dupont" and
     * prenom "Jean" give "jean.dupont". If that is taken, the method tries "jean.dupont1", then
     * "jean.dupont2", and so on until one is free.
     */
    public String genereLoginUnique(String nom, String prenom)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");


            // First name comes before last name; traitementLogin then normalises the pair.
            String login = prenom + "." + nom;
            login = traitementLogin(login);
            // A candidate must be unused in both namespaces. The null identifier means no person
            // is excluded from the checks.
            boolean isLoginOrAliaslreadyInUse = (personneDao.isLoginAlreadyInUse(login, null)
                    || personneDao.isAliasAlreadyInUse(login, null)
                    );

            // Suffixes are appended to the unchanged base, so the tries run "jean.dupont1",
            // "jean.dupont2" and not "jean.dupont12". Each try costs up to two DAO lookups.
            int indice = 1;
            String baseLogin = login;
            while (isLoginOrAliaslreadyInUse) {
                login = baseLogin + indice++;
                isLoginOrAliaslreadyInUse = (personneDao.isLoginAlreadyInUse(login, null)
                        || personneDao.isAliasAlreadyInUse(login, null)
                        );

            }
            return login;

        } catch (Exception e) {
            // Every failure, including functional DAO errors, becomes ServiceTechniqueException
            // here, because this method has no dedicated catch blocks.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Normalises a raw login. For example, "Jean-Marie.O'Neil" loses its apostrophe and is
     * lowercased to "jean-marie.oneil"; its single dot and inner hyphen are kept.
     */
    private String traitementLogin(String login) {
        // Spaces and apostrophes are removed before the dot, hyphen and underscore tests, so
        // positions are measured on the compacted string.
        login = login.trim();
        login = login.replaceAll(" ", "");
        login = login.replaceAll("'", "");
        login = login.toLowerCase();

        // All dots are removed when the first dot is leading, when it is the last character, or
        // when there is more than one. So "a.b.c" becomes "abc", and "jean." (empty last name)
        // becomes "jean".
        if (login.indexOf(".") == 0
                || login.indexOf(".") == login.length() - 1
                || login.indexOf(".") != login.lastIndexOf(".")) {
            login = login.replaceAll("\\.", "");
        }
        // Only the first hyphen's position is tested. "-jean.dupont" loses every hyphen, while
        // "jean-marie.dupont" keeps its hyphen.
        if (login.indexOf("-") == 0
                || login.indexOf("-") == login.length() - 1) {
            login = login.replaceAll("\\-", "");
        }
        // Same rule for underscores: a leading underscore, or a first underscore that is the last
        // character, removes them all.
        if (login.indexOf("_") == 0
                || login.indexOf("_") == login.length() - 1) {
            login = login.replaceAll("\\_", "");
        }

        // Applied before the whitelist below, which keeps only lowercase ASCII letters, digits,
        // dot, hyphen and underscore. Any character still outside that set after this call is
        // dropped.
        login = StringUtilsENT.supprimeAccent(login);

        login = login.replaceAll("[^a-z0-9.\\-_]", "");

        // Logins longer than 73 characters are cut to their first 73. The cut happens after
        // cleaning, so a suffix added later by the callers can push the final login past that
        // length.
        if (login.length() > 73) {
            login = login.substring(0, 73);
        }
        return login;
    }


    /**
     * Sets a generated alias on accounts that are not yet initialised and whose login does not
     * follow the first-name.last-name pattern. Only the DTO is changed; this method writes nothing
     * to the directory.
     */
    public void majLoginPersonne(PersonneDto personneDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            if (!personneDto.isCompteInitialise()) {
                // Initialised accounts, and logins like "jean.dupont3" that already match the
                // pattern, are left alone.
                if (!this.isLoginDeLaFormePrenomNom(personneDto)) {
                    String login = genereLoginUnique(personneDto.getNomUsage(), personneDto.getPrenom());
                    // The generated value goes into the alias; the existing login stays as it is
                    // on the DTO.
                    personneDto.setAlias(login);
                }
            }
        } catch (ServiceFonctionnelleException sfe) {
            // The caught exceptions are rebuilt, not rethrown. The functional one keeps its code
            // and message but loses the original as cause.
            LOGGER.info(sfe.getMessage());
            throw new ServiceFonctionnelleException(sfe.getErrorCode(), sfe.getMessage());
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw new ServiceTechniqueException(ste.getMessage(), ste);
        } catch (Exception e) {
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Tells whether the current login is the cleaned first-name.last-name pair, with any trailing
     * number ignored. For example, login "jean.dupont3" with prenom "Jean" and nomUsage "Dupont"
     * gives true. A null login throws a NullPointerException here.
     */
    public boolean isLoginDeLaFormePrenomNom(PersonneDto personneDto) {

        String loginActuelStr = personneDto.getLogin();
        // Only a trailing run of digits is removed, so "jean2.dupont3" becomes "jean2.dupont" and
        // does not match.
        loginActuelStr = loginActuelStr.replaceAll("[0-9]*$", "");

        // Built from the usage name, not the birth name, and cleaned by traitementLogin exactly as
        // genereLoginUnique would build it.
        String log = personneDto.getPrenom() + "." + personneDto.getNomUsage();
        if (!loginActuelStr.equals(traitementLogin(log))) {
            return false;
        }

        return true;
    }


    /**
     * Returns login proposals for a person being edited. The list is empty when the requested
     * login is free and non-empty after cleaning. It holds one or two proposals when the login is
     * taken, and the cleaned first-name.last-name login when the requested one cleans down to
     * nothing.
     */
    public List<String> getLoginUnique(String login, String prenom, String nom, Long identifiant) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode getLoginUnique");
            List<String> listeLoginUnique = new ArrayList<String>();
            // Cleaning comes first, so loginOrig already holds the cleaned form; the trim on it
            // further down changes nothing.
            login = traitementLogin(login);

            String loginOrig = login;

            // A request that cleans down to an empty string falls back to the first-name.last-name
            // form.
            if (login.length() == 0) {
                login = traitementLogin(prenom + "." + nom);
            }

            // Passing the identifier lets the DAO leave out the edited person's own entry, so
            // keeping one's current login is not reported as a clash.
            boolean bAlreadyInUse = (personneDao.isAliasAlreadyInUse(login, identifiant)
                    || personneDao.isLoginAlreadyInUse(login, identifiant));


            if (bAlreadyInUse) {
                int indice = 1;
                // Every digit is stripped, not just trailing ones, before numbering. So
                // "j2dupont5" becomes "jdupont", and the tries run "jdupont1", "jdupont2", and so
                // on.
                String baseLogin = login.replaceAll("\\d", "");

                while (bAlreadyInUse) {
                    login = baseLogin + indice++;
                    bAlreadyInUse = (personneDao.isAliasAlreadyInUse(login, identifiant)
                            || personneDao.isLoginAlreadyInUse(login, identifiant));
                }
                // The first free numbered variant of the requested login is the first proposal.
                listeLoginUnique.add(login);

                // A second base is built from first and last name, cleaned the same way.
                baseLogin = "" + prenom + "." + nom;
                baseLogin = traitementLogin(baseLogin);

                // A second proposal is made only when the first does not already start with the
                // name-based base. Its numbering continues the same counter, so if the first loop
                // stopped after "jdupont2", a taken "jean.dupont" is retried as "jean.dupont3"
                // upward.
                if (!login.startsWith(baseLogin)) {
                    // second proposal built from the first and last name
                    String loginPrenomNom = baseLogin;
                    bAlreadyInUse = (personneDao.isAliasAlreadyInUse(loginPrenomNom, identifiant)
                            || personneDao.isLoginAlreadyInUse(loginPrenomNom, identifiant));
                    while (bAlreadyInUse) {
                        loginPrenomNom = baseLogin + indice++;
                        bAlreadyInUse = (personneDao.isAliasAlreadyInUse(loginPrenomNom, identifiant)
                                || personneDao.isLoginAlreadyInUse(loginPrenomNom, identifiant));
                    }

                    listeLoginUnique.add(loginPrenomNom);
                }
            }

            else if (!loginOrig.trim().equals(login)) {
                // Reached only when the login is free and differs from the cleaned request, which
                // happens after the fallback to first-name.last-name. The free fallback is then
                // offered as the single proposal.
                listeLoginUnique.add(login);
            }
            // An empty list means the requested login can be used as it is.
            return listeLoginUnique;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }



    /**
     * Straight delegation with no try block, so any DAO exception reaches the caller unchanged.
     */
    public String genereMotDePassePrincipal() {
        return personneDao.genereMotDePassePrincipal();
    }

    public String genereMotDePasseSecondaire() {
        return personneDao.genereMotDePasseSecondaire();
    }


    /**
     * Writes a new password for the person. The mdpReinit flag is passed through unchanged. Every
     * failure, functional ones included, becomes ServiceTechniqueException.
     */
    @AnnuaireLdapTransactional
    public void majMdpPersonneFromId(Long personneId, String mdp, boolean mdpReinit) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.majMdpPersonneFromId(personneId, mdp, mdpReinit);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Stores the data gathered at first connection in one DAO call: new password, mail, secret
     * question id and answer, and charter acceptance. Failures are wrapped as
     * ServiceTechniqueException.
     */
    @AnnuaireLdapTransactional
    public void majPremiereConnexionPersonneFromId(Long personneId, String newMdp, String mail, String idQuestionSecrete, String reponseQuestionSecrete, boolean acceptCharte) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.majInformationsPremiereConnexionPersonneFromId(personneId, newMdp, mail, idQuestionSecrete, reponseQuestionSecrete, acceptCharte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Connection data looked up by login and mapped to PersonneDto.
     */
    public PersonneDto getInfoConnectionPersonneFromLogin(String login) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(personneDao.getInfoConnectionPersonneFromLogin(login), PersonneDto.class);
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
     * Connection data looked up by alias together with a person id, both passed to the DAO.
     */
    public PersonneDto getInfoConnectionPersonneFromAliasPersonneId(String alias, Long identifiant) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(personneDao.getInfoConnectionPersonneFromAliasPersonneId(alias, identifiant), PersonneDto.class);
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
     * Connection data looked up by alias alone.
     */
    public PersonneDto getInfoConnectionPersonneFromAlias(String alias) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(personneDao.getInfoConnectionPersonneFromAlias(alias), PersonneDto.class);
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
     * Name and mail of the person with this login, mapped to PersonneDto.
     */
    public PersonneDto getNomMailPersonneByLogin(String login) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {

            return adapter.map(personneDao.getNomMailPersonneByLogin(login), PersonneDto.class);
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
     * A page of name and mail entries. nbResultats and offset are passed to the DAO unchanged,
     * with the porteur code.
     */
    public List<PersonneDto> getNomMailPersonneList(Integer nbResultats, Integer offset, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getNomMailPersonneList(nbResultats, offset, codePorteur), PersonneDto.class);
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
     * The charter relation between a person and a porteur, mapped to CharteDto.
     */
    public CharteDto getRelChartePorteurPersonne(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            CharteDto charteDto = adapter.map(personneDao.getRelChartePorteurPersonne(personneId, codePorteur), CharteDto.class);
            return charteDto;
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
     * A charter counts as accepted exactly when the DAO returns a relation for this person and
     * porteur, and as not accepted when it returns null.
     */
    public boolean isCharteAccepte(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Charte charte = personneDao.getRelChartePorteurPersonne(personneId, codePorteur);
            return charte == null ? false : true;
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
     * Sets the person's charter flag to true through majChartePersonneFromId. The DAO call takes
     * only the person id and the flag. Failures are wrapped as ServiceTechniqueException.
     */
    @AnnuaireLdapTransactional
    public void accepteCharte(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.majChartePersonneFromId(personneId, true);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Decides whether a person may act on a porteur for a given role. The checks run in order and
     * the first one that matches decides the answer.
     */
    public boolean isPersonneAutoriseeSurPorteur(Long personneId, String role, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The console administrator role is refused before any lookup is made.
            if (UtilisateurUtils.isUtilisateurConnecteAdministrateurConsoleAdmin(role)) {
                return false;
            }
            // A person unknown for this porteur is refused.
            Personne personne = personneDao.getPersonneFromId(personneId, codePorteur);
            if (personne == null) {
                return false;
            }
            if (UtilisateurUtils.isUtilisateurConnecteAdministrateurLocal(role)) {
                // A local administrator must also be found as one for this porteur, using the
                // login and the mapped password stored on the entry.
                return personneDao.getAdministrateurLocalParLogin(personne.getLogin(), personne.getMotPasseMapping(), codePorteur) != null;
            }

            if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(role)) {
                // A correspondent passes only if the libelle of their administrator profile is
                // exactly "Correspondant déploiement". A missing administrator profile throws, and
                // ends as ServiceTechniqueException.
                return personne.getProfilAdministrateur().getLibelle().equals("Correspondant déploiement");
            }

            // Any other role, for an existing person, is allowed.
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
     * A parent is allowed when the relation DAO finds an entry for the id. The porteur code is not
     * passed on.
     */
    public boolean isParentAutoriseeSurPorteur(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return persRelationDao.getpersRelationParId(personneId) != null;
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
     * Ids of the establishments the person administers locally, straight from the DAO.
     */
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return personneDao.getEtablissementIdListParAdminLocal(personneIdLg, codePorteur);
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
     * Same relation as getEtablissementIdListParAdminLocal, but as mapped establishment DTOs.
     */
    public List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getAdministrateurLocalEtablissementList(personneId, codePorteur), EtablissementDto.class);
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
     * True when the person administers at least one establishment; a null or empty list gives
     * false.
     */
    public boolean isAdministrateurLocal(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            return etablissementDtoList != null && etablissementDtoList.size() > 0;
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
     * True when one of the person's locally administered establishments has the given id. Ids are
     * compared with equals, so a Long id matches by value.
     */
    public boolean isAdministrateurLocal(Long personneId, Long etablissementId
            , String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            for (EtablissementDto etablissementDto : etablissementDtoList) {
                if (etablissementDto.getEtablissementId().equals(etablissementId)) {
                    return true;
                }
            }
            return false;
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
     * Local administrators of a porteur, mapped to PersonneDto.
     */
    public List<PersonneDto> getAdministrateursLocauxList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getAdministrateursLocauxList(codePorteur), PersonneDto.class);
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
     * Local administrator matching login, password and porteur. isPersonneAutoriseeSurPorteur also
     * relies on this lookup, through the DAO directly.
     */
    public PersonneDto getAdministrateurLocaLParLogin(String login, String password, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(personneDao.getAdministrateurLocalParLogin(login, password, codePorteur), PersonneDto.class);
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
     * Administrators with this login on the porteur.
     */
    public List<PersonneDto> getAdministrateurListParLogin(String login, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getAdministrateurListParLogin(login, codePorteurStr), PersonneDto.class);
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
     * Administrators with this alias on the porteur.
     */
    public List<PersonneDto> getAdministrateurListParAlias(String alias, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getAdministrateurListParAlias(alias, codePorteurStr), PersonneDto.class);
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
     * Administrators attached to one establishment.
     */
    public List<PersonneDto> getAdministrateurListParEtablissement(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getAdministrateurListParEtablissement(etablissementId), PersonneDto.class);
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
     * Personal data for one person. The DAO query is run in multi-porteur mode or single-porteur
     * mode depending on a configuration flag.
     */
    public PersonneDonneesPersoDto getDonneesPersoById(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // Read from the api-annuaire configuration with a null default, so an absent property
            // leaves multi false.
            String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
            LOGGER.debug("mode d'execution multi-porteur : " + multiPorteur);
            boolean multi = false;
            if (null != multiPorteur) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other value
                // keeps single-porteur mode.
                multi = Boolean.valueOf(multiPorteur);
            }
            return adapter.map(personneDao.getDonneesPersoById(personneId, multi), PersonneDonneesPersoDto.class);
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
     * Personal data for several ids in one DAO call. Unlike the single-id form, no multi-porteur
     * flag is passed.
     */
    public List<PersonneDonneesPersoDto> getDonneesPersoByIdList(List<Long> personneIdList) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getDonneesPersoByIdList(personneIdList), PersonneDonneesPersoDto.class);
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
     * Personal data looked up by login.
     */
    public PersonneDonneesPersoDto getDonneesPersoByLogin(String personneLogin) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.map(personneDao.getDonneesPersoByLogin(personneLogin), PersonneDonneesPersoDto.class);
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
     * Deployment correspondents of a porteur, mapped to PersonneDto.
     */
    public List<PersonneDto> getCorrespondantDeploiementListParPorteur(String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getCorrespondantDeploiementListParPorteur(codePorteurStr), PersonneDto.class);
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
     * Removes a person's links while keeping the person entry. Group links go first, then charter
     * and profile-specific links chosen by the profiles the person holds in at least one
     * establishment.
     */
    @AnnuaireLdapTransactional
    public void supprimeLiensPersonne(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // Loaded first so the profile tests below have data. An unknown id leaves a null here;
            // the first profile test then throws, and the method ends as
            // ServiceTechniqueException.
            PersonneDto personneASupprimer = getPersonneDto(personneId, null);

            // Group relations are dropped except those of profile groups; the administration tree
            // relations follow.
            groupeScolariteDao.supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(personneId);
            groupeArbreDao.supprimeTouteRelationGroupeAdminUtilisateur(personneId);

            if (!personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL)
                    && personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)) {
            }


            // Student charter links are removed only for persons holding the student profile
            // somewhere.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE)) {
                relationDao.suppAllCharteEleve(personneId);
            }

            // Staff and teachers share one branch: their local administrator links and
            // national-education charter links are removed.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL)
                    || personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)) {
                persEducNatDao.suppAllAdministrateurLocalPersEducParPersEducId(personneId);

                relationDao.suppAllChartePersEducNat(personneId);
            }

            // Parent charter links are removed for persons holding the parent profile somewhere.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
                relationDao.suppAllCharteParent(personneId);

            }

            // Invitees lose their charter links here, and their establishment links in the next
            // block.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
                relationDao.suppAllCharteAutre(personneId);
            }

            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
                autreDao.supprimerRelationEtablissementInviteParIdInvite(personneId);
            }

            // Administrator users lose their administrator-porteur link.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR)) {
                this.administrateurAnnuaireDao.supprimerRelAdminPorteur(personneId);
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
     * Removes the person entry and the records common to every profile. The relations that point
     * at the user come first, and the user entry is removed last.
     */
    @AnnuaireLdapTransactional
    public void supprimePersonnePhyInfosCommunes(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Profile relations of the national-education person are removed first.
            relationDao.suppRelPersEducProfilParPersonneId(personneId);

            // Both null filters are passed to the DAO together with the person id for the
            // user-profile relation removal.
            groupeScolariteDao.supprimeRelUtilisateurProfil(personneId, null, null);
            groupeScolariteDao.supprimeTouteRelationGroupeUtilisateur(personneId);
            // The user entry itself goes last, after every relation that references it has been
            // removed.
            groupeScolariteDao.supprimeUtilisateur(personneId);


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
     * The person's home establishment, mapped to EtablissementDto.
     */
    public EtablissementDto getEtablissementDtoRattachement(Long personneIdLg) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(personneDao.getEtablissementRattachement(personneIdLg), EtablissementDto.class);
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
     * Possible duplicates of a person. The DTO is mapped to a Personne pojo for the DAO query, and
     * the matches are mapped back.
     */
    public List<PersonneDto> getPersonneDtoDoublonList(PersonneDto personneDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(personneDao.getPersonneDoublonList(adapter.map(personneDto, Personne.class)), PersonneDto.class);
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
     * Directory search. It first fixes the list of establishments the search covers, then runs the
     * DAO search and wraps each hit in a PersonneBean without extra references.
     */
    public List<PersonneBean> recherchePersonneAnnuaire(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto
            , PersonneDto personneDtoUtilisateur, String utilisateurConnecteType)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        List<Etablissement> listEtab = new ArrayList<Etablissement>();

        try {

            // A positive establishment id restricts the search to that establishment alone. A null
            // or zero id moves on to the academy test.
            if (null != criteresRechercheAnnuaireDto.getEtablissementId() && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                // Only the id is set on this Etablissement; that is all the search receives for
                // it.
                Etablissement etab = new Etablissement();
                etab.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                listEtab.add(etab);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                // With a positive academy id, the establishments of that academy and commune are
                // used; the commune id is passed even when null.
                listEtab = this.etablissementDao.getEtablissementListByAcademieCommune(criteresRechercheAnnuaireDto.getAcademieId(), criteresRechercheAnnuaireDto.getCommuneId(), null);
            } else {
                // With neither id set, every establishment of the porteur from the criteria is
                // used.
                listEtab = this.etablissementDao.getEtablissementList(criteresRechercheAnnuaireDto.getCodePorteur());
            }

            List<PersonneDto> persDtoList = adapter.mapToList(
                    personneDao.recherchePersonneAnnuaire(criteresRechercheAnnuaireDto, personneDtoUtilisateur,
                            utilisateurConnecteType, listEtab), PersonneDto.class);

            // The false flag skips the extra lookups of fonctions, disciplines and classes, so
            // each bean carries only its DTO.
            return getPersonBean(persDtoList, false);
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
     * Bulk reset of the users of an establishment given by a string id, returning the DAO's count.
     * Only the two DAO exception types are translated; runtime exceptions pass through unchanged.
     */
    public int reinitialiserUtilisateurs(String etablissementId) throws ServiceFonctionnelleException, ServiceTechniqueException {

        try {
            return personneDao.reinitialiserUtilisateurs(etablissementId);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
    }


    /**
     * User search inside an extended group. The criteria DTO is mapped to the pojo form, and
     * countOnly is passed through to the DAO. Only DAO exceptions are translated.
     */
    public List<UtilisateurDto> searchUserFromEspaceEtendu(CriteresRechercheDroitDto criteresRechercheDroitDto, String cnGroupeEtendu, boolean countOnly)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            List<UtilisateurDto> uList = adapter.mapToList(
                    personneDao.searchUserFromEspaceEtendu(
                            adapter.map(criteresRechercheDroitDto, CriteresRechercheDroit.class), cnGroupeEtendu, countOnly),
                    UtilisateurDto.class);
            return uList;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
    }

    /**
     * Personal data found by mail or by alias mail.
     */
    public PersonneDonneesPersoDto getDonneesPersoByMailOrAliasMail(String mail) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.map(personneDao.getDonneesPersoByMailOrAliasMail(mail), PersonneDonneesPersoDto.class);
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
     * Wraps each DTO in a PersonneBean, in input order. With avecReferences set, it also fills
     * profiles, fonctions, disciplines and classes from further DAO calls. A null input list
     * throws at once.
     */
    private List<PersonneBean> getPersonBean(List<PersonneDto> persDtoList, boolean avecReferences) throws DaoFonctionnelleException, DaoTechniqueException {

        List<PersonneBean> listResult = new ArrayList<PersonneBean>(persDtoList.size());

        for (PersonneDto persDto : persDtoList) {
            PersonneBean persBean = new PersonneBean();
            persBean.setPersonneDto(persDto);
            // Everything inside this branch costs extra DAO calls per person, which is why
            // recherchePersonneAnnuaire passes false.
            if (avecReferences) {
                if (persDto.getRelPersonneProfilDtoList() != null) {
                    Iterator<RelPersonneProfilDto> relPersonneProfilDtoListIt = persDto.getRelPersonneProfilDtoList().iterator();
                    while (relPersonneProfilDtoListIt.hasNext()) {
                        String profilStr = relPersonneProfilDtoListIt.next().getProfilEnum().getProfilStr();
                        // Profiles are kept once each, in order of first appearance, even when a
                        // person holds the same profile in several establishments.
                        if (!persBean.getProfilsStrList().contains(profilStr)) {
                            persBean.getProfilsStrList().add(profilStr);
                        }
                    }
                }

                if (persBean.getProfilsStrList() != null) {
                    // Only these two literal profile strings trigger the staff lookups.
                    if (persBean.getProfilsStrList().contains("ENSEIGNANT") || persBean.getProfilsStrList().contains("PERSONNEL_NON_ENSEIGNANT")) {
                        // Fonctions are added by their short label and are not deduplicated here.
                        List<Fonction> fonctionList = persEducNatDao.getFonctionParPersEduc(persDto.getPersonneId());
                        if (fonctionList != null && !fonctionList.isEmpty()) {
                            List<String> fonctionsStrList = new ArrayList<String>();

                            for (Fonction fonction : fonctionList) {
                                fonctionsStrList.add(fonction.getLibelleCourt());
                            }

                            persBean.setFonctionsStrList(fonctionsStrList);
                        }

                        List<Discipline> disciplineList = new ArrayList<Discipline>();
                        // Disciplines are gathered per accessible establishment. With [Maths,
                        // Physique] in one and [Maths] in another, the list collects three entries
                        // before the deduplication below.
                        for (EtablissementDto etablissementDto : persDto.getEtablissementAccessibleList()) {
                            disciplineList.addAll(persEducNatDao.getDisciplineParEtablissementParPersonne(persDto.getPersonneId(), etablissementDto.getEtablissementId()));
                        }

                        if (disciplineList != null && !disciplineList.isEmpty()) {
                            List<String> disciplinesStrList = new ArrayList<String>();
                            // The set filters repeats and the list keeps first-seen order, so the
                            // example above yields [Maths, Physique].
                            Set<String> setDisciplinesSansDoublons = new HashSet<String>();

                            for (Discipline discipline : disciplineList) {
                                String libelleDiscipline = discipline.getLibelle();
                                if (!setDisciplinesSansDoublons.contains(libelleDiscipline)) {
                                    setDisciplinesSansDoublons.add(libelleDiscipline);
                                    disciplinesStrList.add(libelleDiscipline);
                                }
                            }

                            persBean.setDisciplinesStrList(disciplinesStrList);
                        }
                    }

                    if (persBean.getProfilsStrList().contains("ELEVE")) {
                        // Class codes are read for the porteur code held by PorteurContextHolder.
                        // A null class list leaves the bean's class list unset.
                        List<Classe> classesList = eleveDao.getClasseParEleve(persDto.getPersonneId(), PorteurContextHolder.getPorteurStr());
                        if (classesList != null) {
                            List<String> classesStrList = new ArrayList<String>();
                            for (Classe classe : classesList) {
                                classesStrList.add(classe.getCode());
                            }
                            persBean.setClassesStrList(classesStrList);
                        }
                    }
                }
            }

            listResult.add(persBean);
        }

        return listResult;
    }


    /**
     * Builds a single-entry list holding a PersonneBean for a student, staff, parent or invitee
     * DTO, based on the object's runtime type. Any other object yields an empty list. DAO
     * exceptions are thrown unchanged to the caller.
     */
    public List<PersonneBean> construirePersonneBean(Object personne) throws ServiceTechniqueException, DaoFonctionnelleException, DaoTechniqueException {
        List<PersonneBean> personneBeanList = new ArrayList<PersonneBean>();

        // Student and staff are exclusive branches. The parent and invitee tests further down are
        // separate ifs, so an object matching several of these types would produce several beans.
        if (personne instanceof EleveDto) {
            EleveDto eleveDto = (EleveDto) personne;
            PersonneBean personneBean = new PersonneBean();
            // The DTO is mapped to a pojo, enriched with its classes by the DAO, and mapped back.
            // The relation load further down works on this enriched copy.
            eleveDto = adapter.map(eleveDao.chargerClasseParEleve(adapter.map(eleveDto, Eleve.class)), EleveDto.class);

            if (eleveDto.getRelClasseEleveDtoList() != null) {
                // A set removes repeated class codes, so their order in the bean follows the set
                // and not the relations. Relations without a class are skipped.
                Set<String> listeClassesStrSansDoublon = new HashSet<String>();
                Iterator<RelClasseEleveDto> itRelClasseEleveDtoList = eleveDto.getRelClasseEleveDtoList().iterator();

                while (itRelClasseEleveDtoList.hasNext()) {
                    RelClasseEleveDto relClasseEleveDto = itRelClasseEleveDtoList.next();
                    if (relClasseEleveDto.getClasseDto() != null) {
                        listeClassesStrSansDoublon.add(relClasseEleveDto.getClasseDto().getCode());
                    }
                }

                Iterator<String> itListeClassesStrSansDoublon = listeClassesStrSansDoublon.iterator();
                while (itListeClassesStrSansDoublon.hasNext()) {
                    personneBean.getClassesStrList().add(itListeClassesStrSansDoublon.next());
                }
            }


            // The profile and establishment relations are loaded after the classes and replace the
            // DTO stored in the bean.
            eleveDto = adapter.map(eleveDao.chargerRelProfilEtablissementEleve(adapter.map(eleveDto, Eleve.class)), EleveDto.class);

            // Students get the literal profile "ELEVE" only, with no reading of their profile
            // relations, unlike the other branches.
            personneBean.getProfilsStrList().add("ELEVE");
            personneBean.setPersonneDto(eleveDto);
            personneBeanList.add(personneBean);
        } else if (personne instanceof PersEducNatDto) {
            PersEducNatDto persEducNatDto = (PersEducNatDto) personne;
            PersonneBean personneBean = new PersonneBean();
            // Two DAO round trips in a row: fonctions and disciplines first, then profile
            // relations. Each one maps to pojo and back.
            persEducNatDto = adapter.map(persEducNatDao.chargerDisciplinesFonctionsParPersEduc(adapter.map(persEducNatDto, PersEducNat.class)), PersEducNatDto.class);
            persEducNatDto = adapter.map(persEducNatDao.chargerRelProfilEtablissementPersEducNat(adapter.map(persEducNatDto, PersEducNat.class)), PersEducNatDto.class);


            if (persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList() != null) {
                Set<String> listeFonctionStrSansDoublon = new HashSet<String>();
                Set<String> listeDisciplineStrSansDoublon = new HashSet<String>();
                Iterator<RelDisciplineFonctionEtablissementPersEducNatDto> itRelDisciplineFonctionEtablissementPersEducNatDtoList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList().iterator();

                while (itRelDisciplineFonctionEtablissementPersEducNatDtoList.hasNext()) {
                    RelDisciplineFonctionEtablissementPersEducNatDto relDisciplineFonctionEtablissementPersEducNatDto = itRelDisciplineFonctionEtablissementPersEducNatDtoList.next();

                    if (relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto() != null) {
                        // A relation whose fonction short label is "ENS" contributes its
                        // discipline. Any other fonction contributes its own short label.
                        // Relations without a fonction contribute nothing.
                        if ("ENS".equals(relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto().getLibelleCourt())) {
                            if (relDisciplineFonctionEtablissementPersEducNatDto.getDisciplineDto() != null) {
                                listeDisciplineStrSansDoublon.add(relDisciplineFonctionEtablissementPersEducNatDto.getDisciplineDto().getLibelle());
                            }
                        } else {
                            listeFonctionStrSansDoublon.add(relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto().getLibelleCourt());
                        }
                    }
                }

                // Both sets are copied into the bean, so fonctions and disciplines appear once
                // each, in set order.
                Iterator<String> itListeFonctionStrSansDoublon = listeFonctionStrSansDoublon.iterator();
                while (itListeFonctionStrSansDoublon.hasNext()) {
                    personneBean.getFonctionsStrList().add(itListeFonctionStrSansDoublon.next());
                }

                Iterator<String> itListeDisciplineStrSansDoublon = listeDisciplineStrSansDoublon.iterator();
                while (itListeDisciplineStrSansDoublon.hasNext()) {
                    personneBean.getDisciplinesStrList().add(itListeDisciplineStrSansDoublon.next());
                }
            }

            // Profiles come from the loaded relations and are deduplicated while keeping
            // first-seen order.
            if (persEducNatDto.getRelPersonneProfilDtoList() != null) {
                Iterator<RelPersonneProfilDto> relPersonneProfilDtoListIt = persEducNatDto.getRelPersonneProfilDtoList().iterator();
                while (relPersonneProfilDtoListIt.hasNext()) {
                    String profilStr = relPersonneProfilDtoListIt.next().getProfilEnum().getProfilStr();
                    if (!personneBean.getProfilsStrList().contains(profilStr)) {
                        personneBean.getProfilsStrList().add(profilStr);
                    }
                }
            }

            personneBean.setPersonneDto(persEducNatDto);
            personneBeanList.add(personneBean);

        }
        // Parents need no DAO call: the bean takes the DTO as given plus its deduplicated
        // profiles.
        if (personne instanceof PersRelationDto) {
            PersRelationDto persRelationDto = (PersRelationDto) personne;
            PersonneBean personneBean = new PersonneBean();

            if (persRelationDto.getRelPersonneProfilDtoList() != null) {
                Iterator<RelPersonneProfilDto> relPersonneProfilDtoListIt = persRelationDto.getRelPersonneProfilDtoList().iterator();
                while (relPersonneProfilDtoListIt.hasNext()) {
                    String profilStr = relPersonneProfilDtoListIt.next().getProfilEnum().getProfilStr();
                    if (!personneBean.getProfilsStrList().contains(profilStr)) {
                        personneBean.getProfilsStrList().add(profilStr);
                    }
                }
            }

            personneBean.setPersonneDto(persRelationDto);
            personneBeanList.add(personneBean);

        }
        // Invitees also get their title copied into the bean, then their deduplicated profiles.
        if (personne instanceof AutreDto) {
            AutreDto autreDto = (AutreDto) personne;
            PersonneBean personneBean = new PersonneBean();
            personneBean.setPersonneDto(autreDto);

            personneBean.setTitreStr(autreDto.getTitre());

            if (autreDto.getRelPersonneProfilDtoList() != null) {
                Iterator<RelPersonneProfilDto> relPersonneProfilDtoListIt = autreDto.getRelPersonneProfilDtoList().iterator();
                while (relPersonneProfilDtoListIt.hasNext()) {
                    String profilStr = relPersonneProfilDtoListIt.next().getProfilEnum().getProfilStr();
                    if (!personneBean.getProfilsStrList().contains(profilStr)) {
                        personneBean.getProfilsStrList().add(profilStr);
                    }
                }
            }

            personneBeanList.add(personneBean);

        }
        // Empty when the object matched none of the four types.
        return personneBeanList;
    }


    /**
     * Deleted-person record by id. DAO exceptions are thrown as they are.
     */
    public PersonneSupprimeeDto getPersonneSupprimeeFromId(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
        return adapter.map(personneDao.getPersonneSupprimeeFromId(utilisateurId), PersonneSupprimeeDto.class);
    }


    /**
     * Establishments of a person. Only the two DAO exception types are translated.
     */
    public List<EtablissementDto> getEtablissementsPersonne(Long uid) throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            return adapter.mapToList(personneDao.getEtablissementsPersonne(uid), EtablissementDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
    }

    /**
     * Tells whether the account should be refused because one of its establishments is in
     * maintenance for the user's profile there. Service errors while checking are logged and give
     * false.
     */
    public boolean isCompteBloque(PersonneDto utilisateur, boolean isAdministrateurLocal) {


        try {
            Long personneId = utilisateur.getPersonneId();
            EtablissementDto etabRattachement = utilisateur.getEtablissementDto();

            // A user with no home establishment is treated as blocked, before any configuration is
            // read.
            if (etabRattachement == null) {
                LOGGER.error(String.format("etablissement de rattachement vide pour l'utilisateur [%s]", personneId));
                return true;
            }

            // Both lists come from api-annuaire configuration as comma-separated UAI codes: one
            // for students and parents, one for teachers.
            String etablissementMaintenanceParentsEleves = configAppli.getProprieteStr("etablissement.maintenance.parentsEleves.uai.list",
                    "api-annuaire", "");
            String etablissementMaintenanceEnseignants = configAppli.getProprieteStr("etablissement.maintenance.enseignants.uai.list",
                    "api-annuaire", "");
            LOGGER.warn("etablissementMaintenanceParentsEleves : " + etablissementMaintenanceParentsEleves);
            // All whitespace is removed before splitting, so "UAI1, UAI2" becomes ["UAI1", "UAI2"]
            // and matches exact UAI strings.
            List<String> etablissementMaintenanceParentsElevesList = Arrays.asList(etablissementMaintenanceParentsEleves.replaceAll("\\s", "").split(","));
            LOGGER.warn("etablissementMaintenanceEnseignants : " + etablissementMaintenanceEnseignants);
            List<String> etablissementMaintenanceEnseignantsList = Arrays.asList(etablissementMaintenanceEnseignants.replaceAll("\\s", "").split(","));
            // The user's establishments come from the group business layer with the "UT" argument
            // and the porteur from PorteurContextHolder. The loop returns true at the first match.
            List<EtablissementDto> etablissementDtoList = groupeScolariteBusiness.getEtablissementDtoListParUtilisateurId(personneId, "UT", PorteurContextHolder.getPorteurStr());
            for (EtablissementDto etablissement : etablissementDtoList) {

                LOGGER.warn(String.format("etablissement courant : %s, %s", etablissement.getEtablissementId(), etablissement.getUai()));
                // A student or parent profile on an establishment listed for parents and students
                // blocks the account.
                if ((utilisateur.isProfilEtab(ProfilEnum.PROFIL_ELEVE, etablissement.getEtablissementId())
                        || utilisateur.isProfilEtab(ProfilEnum.PROFIL_PARENT, etablissement.getEtablissementId())) &&
                        (etablissementMaintenanceParentsElevesList.contains(etablissement.getUai()))) {

                    LOGGER.warn("profil ELEVE ou PARENT sur un etablissement en maintenance");
                    return true;
                }

                // A teacher is blocked on a listed establishment unless the caller reports them as
                // a local administrator. Staff without the teacher profile are not checked against
                // this list.
                if (utilisateur.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, etablissement.getEtablissementId())
                        && !isAdministrateurLocal
                        && etablissementMaintenanceEnseignantsList.contains(etablissement.getUai())) {
                    LOGGER.warn("profil ENSEIGNANT sur un etablissement en maintenance");
                    return true;
                }
            }
        } catch (ServiceTechniqueException e) {
            // Both service exception types are logged and swallowed, so the method falls through
            // to false. Runtime exceptions are not caught and reach the caller.
            LOGGER.error("Erreur lors du calcul de isCompteBloque", e);
        } catch (ServiceFonctionnelleException e) {
            LOGGER.error("Erreur lors du calcul de isCompteBloque", e);
        }

        // Reached when no establishment matched either rule, or after a swallowed service error.
        return false;
    }


    /**
     * Setters and getters below are how collaborators are wired; each one only stores or returns
     * its field.
     */
    public void setPersonneDao(PersonneDaoLDAP personneDao) {
        this.personneDao = personneDao;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setRelationDao(RelationDaoLDAP relationDao) {
        this.relationDao = relationDao;
    }

    public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    public void setAdministrateurAnnuaireDao(AdministrateurDaoLDAP administrateurAnnuaireDao) {
        this.administrateurAnnuaireDao = administrateurAnnuaireDao;
    }

    public void setGroupeArbreDao(GroupeArbreDaoLDAP groupeArbreDao) {
        this.groupeArbreDao = groupeArbreDao;
    }

    public void setPersEducNatDao(PersEducNatDaoLDAP persEducNatDao) {
        this.persEducNatDao = persEducNatDao;
    }

    public void setAutreDao(AutreDaoLDAP autreDao) {
        this.autreDao = autreDao;
    }

    /**
     * Writes the same personneDao field as setPersonneDao.
     */
    public void setPersonneDaoLDAP(PersonneDaoLDAP personneDaoLDAP) {
        this.personneDao = personneDaoLDAP;
    }

    public EleveDaoLDAP getEleveDao() {
        return eleveDao;
    }

    public void setEleveDao(EleveDaoLDAP eleveDao) {
        this.eleveDao = eleveDao;
    }

    public PersRelationDaoLDAP getPersRelationDao() {
        return persRelationDao;
    }

    public void setPersRelationDao(PersRelationDaoLDAP persRelationDao) {
        this.persRelationDao = persRelationDao;
    }

    public void setEtablissementDao(EtablissementDaoLDAP etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    public ConfigAppli getConfigAppli() {
        return configAppli;
    }


    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }

    /**
     * Exposes the group business layer that isCompteBloque relies on.
     */
    public GroupeScolariteBusiness getGroupeScolariteBusiness() {
        return groupeScolariteBusiness;
    }

    public void setGroupeScolariteBusiness(GroupeScolariteBusiness groupeScolariteBusiness) {
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }
}
