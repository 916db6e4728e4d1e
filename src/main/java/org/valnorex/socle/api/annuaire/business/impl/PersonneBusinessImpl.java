/*
 * Person-directory service layer: it turns each request about a person into calls on the injected
 * DAOs and uses the Adapter to map the returned pojos (Personne, Charte, Porteur lists,
 * establishments) to DTOs. Most public methods share one wrapping scheme:
 * DaoFonctionnelleException is logged at info level and rethrown as ServiceFonctionnelleException
 * with the same error code and message, while DaoTechniqueException and any other exception are
 * logged as errors and wrapped in ServiceTechniqueException. The class also builds logins locally:
 * traitementLogin normalises a raw string, and genereLoginUnique and getLoginUnique add numeric
 * suffixes until the DAO finds no other owner. Connection-date updates, charter acceptance and
 * link removal look up the person first, then pick the DAO call from the person's profiles. Every
 * DAO and the adapter come in through the setters at the end, so they must all be set before any
 * business method runs.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.AdministrateurDao;
import org.valnorex.socle.api.annuaire.dao.AutreDao;
import org.valnorex.socle.api.annuaire.dao.GroupeArbreDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.PersEducNatDao;
import org.valnorex.socle.api.annuaire.dao.PersonneDao;
import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dto.CharteDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PersonneBean;
import org.valnorex.socle.api.annuaire.dto.PersonneDonneesPersoDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PersonneSupprimeeDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.StringUtilsENT;
import org.valnorex.socle.core.utils.UtilisateurUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * service métier pour la gestion d'une personne physique
 */
@SuppressWarnings("deprecation")
public class PersonneBusinessImpl extends Business implements PersonneBusiness {

    /**
     * Shared by every method: expected functional DAO errors go to info, technical and unexpected
     * ones go to error.
     */
    private static final Logger LOGGER = Logger
            .getLogger(PersonneBusinessImpl.class);

    /**
     * One static generator feeds both password builders, so every instance and every thread draws
     * from the same SecureRandom.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * The only DAO used for reads, counts, login and alias lookups, and connection-date writes;
     * the other DAOs below are used only by charter acceptance, authorisation checks and link
     * removal.
     */
    private PersonneDao personneDao;
    /**
     * Writes and deletes charter rows per profile (eleve, pers educ nat, parent, autre) and
     * removes pers-educ profile relations.
     */
    private RelationDao relationDao;
    /**
     * Supplies porteur lists for authorisation checks and deletes a user's group relations,
     * profile relations and the user itself.
     */
    private GroupeScolariteDao groupeScolariteDao;
    private GroupeArbreDao groupeArbreDao;
    private PersEducNatDao persEducNatDao;
    private AdministrateurDao administrateurAnnuaireDao;
    private AutreDao autreDao;

    /**
     * Converts DAO pojos to DTOs (map for one object, mapToList for lists) and, in
     * getPersonneDtoDoublonList, a DTO back to a Personne.
     */
    private Adapter adapter;

    @Override
    public boolean authenticate(String login,
                                String password)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Returns the DAO's verdict as is; this method adds no rules of its own, only the
            // exception wrapping shared by the whole class.
            return personneDao.authenticate(login, password);
        } catch (DaoFonctionnelleException dfe) {
            // Functional errors are rebuilt from the error code and message only, so the DAO
            // exception is not kept as cause.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            // Only the message is logged here, but the DAO exception stays attached as the cause
            // of the service exception.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // The catch-all logs the full stack trace, since its exception type is not known in
            // advance.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     *
     * @see PersonneBusiness#majDateConnexionPersonneId(Long, Date)
     */
    @Override
    @AnnuaireTransactional
    public void majDateConnexionPersonneId(Long personneId,
                                           Date dateDerniereConnexion)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        // Picks the DAO update method from the person's first profile and passes both the caller's
        // last-connection date and the current time.
        try {
            LOGGER.debug("entree dans la methode");
            // The current time is read once and sent to the DAO next to the caller's date, so one
            // call writes both values.
            Date dateDuJour = new Date((GregorianCalendar
                    .getInstance()).getTimeInMillis());
            // No porteur code is given. A ServiceFonctionnelleException from this lookup matches
            // none of the DAO catches below, so the generic catch turns it into
            // ServiceTechniqueException.
            PersonneDto personneDto = getPersonneDto(personneId, null);
            // If the person is not found or has no profile, nothing is written and no error is
            // raised.
            if (personneDto != null
                    && personneDto.getRelPersonneProfilDtoList() != null
                    && personneDto.getRelPersonneProfilDtoList().size() > 0) {
                // Only the profile at index 0 decides the table. A person with several profiles is
                // updated only for the one listed first.
                ProfilEnum profilEnum = personneDto.getRelPersonneProfilDtoList().get(0).getProfilEnum();
                switch (profilEnum) {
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
                    // Any other ProfilEnum value leaves the dates unchanged, and no warning is
                    // logged.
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
     *
     * @see PersonneBusiness#getNbPersonneParEtablissement(java.lang.Long,java.lang.String)
     */
    @Override
    public Integer getNbPersonneParEtablissement(Long etablissementId,
                                                 String userType)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The establishment id and user type go to the DAO as given; this layer does no
            // counting or filtering of its own.
            return personneDao.compteNbPersonneParEtablissement(etablissementId, userType);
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
     *
     * @see PersonneBusiness#getNombreComptesActifsParEtablissement(java.lang.Long)
     * @param etablissementId
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Integer getNombreComptesActifsParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The count of active accounts comes entirely from the DAO query.
            return personneDao.getNombreComptesActifsParEtablissement(etablissementId);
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
     * @see PersonneBusiness#getPersonnesSupprimeesParEtablissement(java.lang.Long)
     * @param etablissementId
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Deprecated
    public List<PersonneDto> getPersonnesSupprimeesParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    /**
     * @see PersonneBusiness#getNombrePersonnesSupprimeesParEtablissement(java.lang.Long)
     * @param etablissementId
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Integer getNombrePersonnesSupprimeesParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The DAO does the counting; this method only wraps its exceptions.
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
     * @param codePorteurStr
     * @return List des identifiants des eleves du porteur
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getAllEleveIdList(java.lang.String)
     */
    public List<Long> getAllEleveIdList(String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Calls the same DAO method as getUtilisateurListParType, with the type string fixed
            // to ELEVE.
            return personneDao.getUtilisateurListParType("ELEVE", codePorteurStr);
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
     * @param codePorteurStr
     * @return List des identifiants des enseignants du porteur
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getAllEnseignantIdList(java.lang.String)
     */
    public List<Long> getAllEnseignantIdList(String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Same DAO query as getAllEleveIdList, with the type fixed to ENSEIGNANT.
            return personneDao.getUtilisateurListParType("ENSEIGNANT", codePorteurStr);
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
     * @param codePorteurStr
     * @return List des identifiants des autres personnel d'etablissement du porteur
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getAllPersonnelEtablissementIdList(java.lang.String)
     */
    public List<Long> getAllPersonnelEtablissementIdList(String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The type string PERSONNEL_NON_ENSEIGNANT is passed unchanged to the shared DAO
            // query.
            return personneDao.getUtilisateurListParType("PERSONNEL_NON_ENSEIGNANT", codePorteurStr);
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
     * @param codePorteurStr
     * @return List des identifiants des parents d'eleve du porteur
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getAllParentIdList(java.lang.String)
     */
    public List<Long> getAllParentIdList(String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Parents are selected with the type string PERSONNE_REL_ELEVE, not with a parent
            // profile name.
            return personneDao.getUtilisateurListParType("PERSONNE_REL_ELEVE", codePorteurStr);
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
     * @return List des identifiants des invites
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getAllInviteIdList()
     */
    public List<Long> getAllInviteIdList()
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // No porteur code is passed, so the DAO receives null as the porteur filter for
            // guests.
            return personneDao.getUtilisateurListParType("INVITE", null);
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
     * @param typeUtilisateur
     * @param codePorteurStr
     * @return List des identifiants des utilisateurs actifs du type et du porteur specifies [ELEVE/ENSEIGNANT/...]
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getUtilisateurListParType(java.lang.String,java.lang.String)
     */
    public List<Long> getUtilisateurListParType(String typeUtilisateur,
                                                String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The caller's type string is passed straight through, so only values the DAO
            // recognises return results.
            return personneDao.getUtilisateurListParType(typeUtilisateur, codePorteurStr);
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
     * Recherche d'une personne a partir de son identifiant
     *
     * @param utilisateurId
     * @param codePorteurProjetStr code du porteur, peut etre null
     * @return personne
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getPersonneDto(java.lang.Long, java.lang.String)
     */
    public PersonneDto getPersonneDto(Long utilisateurId,
                                      String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // The porteur code may be null, as majDateConnexionPersonneId and
            // supprimeLiensPersonne pass it. The DAO result is mapped to a PersonneDto before
            // return.
            PersonneDto who = adapter
                    .map(personneDao.getPersonneFromId(utilisateurId, codePorteurProjetStr)
                            , PersonneDto.class);
            return who;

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
     * Recherche de toutes les personnes d'un etablissement qui n'ont pas leurs attributs principaux fournis par AAF
     *
     * @param etablissementId
     * @param typePersonne
     * @return la liste des personnes d'un etablissement qui n'ont pas leurs
     *         attributs principaux fournis par AAF
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<PersonneDto> getListPersonneDtoParEtablissementParProfilAafFalse(Long etablissementId,
                                                                                 String typePersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Returns the establishment's people of the given type for whom the DAO query reports
            // the AAF flag as false, mapped element by element to PersonneDto.
            return adapter.mapToList(personneDao
                    .getListPersonneParEtablissementParProfilAafFalse(etablissementId, typePersonne)
                    , PersonneDto.class);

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
     * Recherche d'une personne a partir de son mail
     *
     * @return personne
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getPersonneDtoListParEmail(java.lang.String)
     */
    @Deprecated
    public List<PersonneDto> getPersonneDtoListParEmail(String emailStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Several people can share one address, so the DAO returns a list, not a single match.
            List<Personne> qui = personneDao.getPersonneListParEmail(emailStr);
            return adapter.mapToList(qui, PersonneDto.class);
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
     * Same flow as getPersonneDtoListParEmail, but it queries the AAF mail through
     * getPersonneListParEmailAaf.
     */
    public List<PersonneDto> getPersonneDtoListParEmailAaf(String emailAafStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            List<Personne> qui = personneDao.getPersonneListParEmailAaf(emailAafStr);
            return adapter.mapToList(qui, PersonneDto.class);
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
     * Verification de la presence d'une personne a partir d'un identifiant
     *
     * @param utilisateurId
     * @return true si la personne est presente, false sinon
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#isPersonnePresente(java.lang.Long)
     */
    public boolean isPersonnePresente(Long utilisateurId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Presence is decided by the DAO only; no DTO is built.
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
     * Recherche des personnes a partir d'une liste d'identifiants
     *
     * @param utilisateurIdList Une liste d'identifiants
     * @param codePorteurStr
     * @return Une liste de personnes
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     * @see PersonneBusiness#getPersonneDtoList(java.util.List, java.lang.String)
     */
    public List<PersonneDto> getPersonneDtoList(List<Long> utilisateurIdList,
                                                String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // The ids and porteur code go to the DAO in one call, and the list is then mapped to
            // DTOs.
            List<Personne> personneList = personneDao.getPersonneListFromIdList(utilisateurIdList, codePorteurStr);
            return adapter.mapToList(personneList, PersonneDto.class);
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
     * generateur de login
     *
     * @param nom
     * @param prenom concatenation de la chaine prenom.nom enlève les signes diacritiques (accents)
     *               verifie dans l'ENT que la chaine n'existe pas et si elle existe ajoute une chaine
     *               de la forme : chaine_origiginale+<numero>
     * @return string le login
     */
    public String genereLoginUnique(String nom,
                                    String prenom)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        // Builds prenom.nom, normalises it with traitementLogin, then adds an increasing number
        // until neither a login nor an alias matches. For example, if jean.dupont and jean.dupont1
        // are taken, the result is jean.dupont2.
        try {
            LOGGER.debug("entree dans la methode");
            String login = "";

            // The initial empty value is always replaced here. Because string concatenation is
            // used, a null part would appear as the text null.
            login = prenom + "." + nom;

            // Normalisation happens before the uniqueness checks, so the checks run on the exact
            // string that is returned.
            login = traitementLogin(login);

            // A candidate counts as taken if it matches an existing login, or failing that an
            // existing alias.
            Personne quelqun = personneDao.getInfoConnectionPersonneFromLogin(login);
            if (quelqun == null) {
                quelqun = personneDao.getInfoConnectionPersonneFromAlias(login);
            }

            int indice = 1;
            // The suffix is always added to the unsuffixed base, so candidates go jean.dupont1,
            // jean.dupont2 and never pile up as jean.dupont12.
            String baseLogin = login;
            // The loop stops at the first free candidate, and the number of tries has no upper
            // limit.
            while (quelqun != null) {
                login = baseLogin + indice++;
                quelqun = personneDao.getInfoConnectionPersonneFromLogin(login);
                if (quelqun == null) {
                    quelqun = personneDao.getInfoConnectionPersonneFromAlias(login);
                }
            }

            return login;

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
     * Traitement du login
     *
     * @param login
     * @return nouveau login
     */
    private String traitementLogin(String login) {
        // transformer les espaces en rien
        login = login.trim();
        // The string was trimmed just before, so this also removes inner spaces: Anne Marie.O'Neil
        // becomes AnneMarie.O'Neil, then AnneMarie.ONeil after the apostrophe step.
        login = login.replaceAll(" ", "");
        login = login.replaceAll("'", "");
        // transformer le login en minuscule
        login = login.toLowerCase();
        // le login ne peut pas commencer par un "."
        // le login ne peut pas finir par un "."
        // le login ne peut pas avoir plusieurs "."
        if ((login.indexOf(".") == 0) || (login.indexOf(".") == login.length() - 1) || login.indexOf(".") != login.lastIndexOf(".")) {
            // When the dot is first, last or repeated, every dot is removed. For example, .dupont
            // (empty prenom) becomes dupont and jean.pierre.martin becomes jeanpierremartin;
            // annemarie.oneil keeps its single inner dot.
            login = login.replaceAll("\\.", "");
        }
        // le login ne peut pas commencer par un "-"
        // le login ne peut pas finir par un "-"
        if ((login.indexOf("-") == 0) || (login.indexOf("-") == login.length() - 1)) {
            // Only the first hyphen is tested, but when it triggers, every hyphen is removed:
            // -jean-marc becomes jeanmarc.
            login = login.replaceAll("\\-", "");
        }
        // le login ne peut pas commencer par un "_"
        // le login ne peut pas finir par un "_"
        if ((login.indexOf("_") == 0) || (login.indexOf("_") == login.length() - 1)) {
            // Underscores follow the same rule: _dupont becomes dupont, and any other underscores
            // go with it.
            login = login.replaceAll("\\_", "");
        }

        // Runs after lowercasing, so the whitelist below sees lowercase letters with their accents
        // already handled.
        login = StringUtilsENT.supprimeAccent(login);
        // Anything outside lowercase letters, digits, dot, hyphen and underscore is dropped.
        // Lowercasing first is what keeps uppercase letters from being dropped here.
        login = login.replaceAll("[^a-z0-9.\\-_]", "");

        // The 73-character cap applies to the normalised base; genereLoginUnique and
        // getLoginUnique add their numeric suffix afterwards.
        if (login.length() > 73) {
            login = login.substring(0, 73);
        }
        return login;
    }


    /**
     * Mise a jour du login
     *
     * @param personneDto : la personne a modifier
     */
    public void majLoginPersonne(PersonneDto personneDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        // Only an account that is not yet initialised and whose login does not already match
        // prenom.nom gets a new value, built from the usage name (getNomUsage), not the birth
        // name.
        try {
            //le user est cree si son compte n'a pas ete initialise
            if (!personneDto.isCompteInitialise() && !isLoginDeLaFormePrenomNom(personneDto)) {
                //on regenere le login a partir du nom d'usage
                String login = genereLoginUnique(personneDto.getNomUsage(), personneDto.getPrenom());
                // The generated value goes into the alias, and the login field is not modified.
                // Nothing is saved here, so the caller must store the DTO.
                personneDto.setAlias(login);
            }
        } catch (ServiceFonctionnelleException sfe) {
            // Service exceptions from genereLoginUnique are rebuilt rather than rethrown, so the
            // functional one loses its original stack while keeping its code and message.
            LOGGER.info(sfe.getMessage());
            throw new ServiceFonctionnelleException(sfe.getErrorCode(), sfe.getMessage());
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw new ServiceTechniqueException(ste.getMessage(), ste);
        } catch (Exception e) {
            // Unlike most catch-alls in this class, this one logs only the message, without the
            // stack trace.
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Verifie que le login de la personne est de la forme prenom.nom(d)
     *
     * @param personneDto
     * @return
     */
    public boolean isLoginDeLaFormePrenomNom(PersonneDto personneDto) {
        // A null login fails on replaceAll here, and the exception propagates to the caller.
        String loginActuelStr = personneDto.getLogin();
        // Trailing digits are stripped so that numbered logins still match: jean.dupont12 becomes
        // jean.dupont.
        loginActuelStr = loginActuelStr.replaceAll("[0-9]*$", "");
        // The comparison uses the same normalisation as generation, with prenom.nomUsage as
        // source, so a login made by genereLoginUnique from those names always matches.
        if (!loginActuelStr.equals(traitementLogin(personneDto.getPrenom()
                + "." + personneDto.getNomUsage()))) {
            return false;
        }
        return true;
    }

    /**
     * Renvoie le login unique et sa variable de variation.
     *
     * @param login
     * @param prenom
     * @param nom
     * @param identifiant
     * @return nouveau login unique
     */
    public List<String> getLoginUnique(String login,
                                       String prenom,
                                       String nom,
                                       Long identifiant)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        // Returns zero, one or two suggested logins for the person with the given identifiant. It
        // checks the requested login first, then a prenom.nom variant, and any hit that belongs to
        // that same person is treated as free.
        try {
            LOGGER.debug("entree dans la methode getLoginUnique");
            List<String> listeLoginUnique = new ArrayList<String>();
            login = traitementLogin(login);
            // loginOrig keeps the normalised request, so the else branch below can tell whether
            // the prenom.nom fallback replaced it.
            String loginOrig = login;

            // A requested login that normalises to empty, such as one made only of symbols, is
            // replaced by prenom.nom.
            if (login.length() == 0) {
                login = traitementLogin(prenom + "." + nom);
            }
            // Each check tries the alias first and then the login, and both queries receive the
            // identifiant.
            Personne quelqun = personneDao.getInfoConnectionPersonneFromAliasPersonneId(login, identifiant);
            if (quelqun == null) {
                quelqun = personneDao.getInfoConnectionPersonneFromLoginPersonneId(login, identifiant);
            }
            boolean presentBln = false;

            // A match counts as a conflict only when it belongs to someone else. With a null
            // identifiant, any match is a conflict.
            if (quelqun != null && (identifiant == null || !quelqun.getPersonneId().equals(identifiant))) {
                int indice = 1;
                // Every digit is removed, not only trailing ones: jean.dupont3 gives the base
                // jean.dupont, and numbering restarts at jean.dupont1.
                String baseLogin = login.replaceAll("\\d", "");
                presentBln = true;
                // The loop keeps trying until no one holds the candidate or the holder is the
                // person themself. With a null identifiant, equals(null) is false, so only a free
                // candidate stops it.
                while (quelqun != null && !quelqun.getPersonneId().equals(identifiant)) {
                    login = baseLogin + indice++;
                    quelqun = personneDao.getInfoConnectionPersonneFromAliasPersonneId(login, identifiant);
                    if (quelqun == null) {
                        quelqun = personneDao.getInfoConnectionPersonneFromLoginPersonneId(login, identifiant);
                    }
                }
                // The first suggestion is always the numbered version of the requested login.
                listeLoginUnique.add(login);
                // The prenom.nom base is normalised the same way, so it can be compared with the
                // suggestion just found.
                baseLogin = "" + prenom + "." + nom;
                baseLogin = traitementLogin(baseLogin);
                presentBln = true;
                // A second suggestion is made only when the first does not already start with
                // prenom.nom. For example, jdup taken by someone else gives jdup1, and then
                // jean.dupont is checked as well.
                if (!login.startsWith(baseLogin)) {
                    quelqun = personneDao.getInfoConnectionPersonneFromAliasPersonneId(baseLogin, identifiant);
                    if (quelqun == null) {
                        quelqun = personneDao.getInfoConnectionPersonneFromLoginPersonneId(baseLogin, identifiant);
                    }
                    String loginPrenomNom = baseLogin;
                    while (quelqun != null && !quelqun.getPersonneId().equals(identifiant)) {
                        // The counter is not reset. If jdup1 used indice 1 and jean.dupont is
                        // taken, the next try is jean.dupont2, not jean.dupont1.
                        loginPrenomNom = baseLogin + indice++;
                        quelqun = personneDao.getInfoConnectionPersonneFromAliasPersonneId(loginPrenomNom, identifiant);
                        if (quelqun == null) {
                            quelqun = personneDao.getInfoConnectionPersonneFromLoginPersonneId(loginPrenomNom, identifiant);
                        }
                    }
                    // If prenom.nom itself was free, it is added without a suffix.
                    listeLoginUnique.add(loginPrenomNom);
                }
            } else if (!loginOrig.trim().equals(login)) {
                // Since loginOrig is already normalised, this branch runs only after the
                // empty-login fallback, and it returns the free prenom.nom value.
                listeLoginUnique.add(login);
            }

            // An empty list means the requested login is free, or already held by the same person,
            // and needs no change.
            return listeLoginUnique;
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
     * Genere un mot de passe a 6 caractères
     *
     * @return
     */
    public String genereMotDePassePrincipal() {
        StringBuffer mdp = new StringBuffer();
        // Six characters drawn from 28 symbols give 28^6 = 481,890,304 possible passwords.
        final int longueurMpd = 6;
        int longueurCourante;
        int lower = 0;
        int higher = 27;

        // higher is 27, so the array holds 28 slots, indexes 0 to 27, and every one is filled
        // below.
        char[] alphabet = new char[higher + 1];

        // alphabet sans i, l, o, q, u ni 0, 1, 2
        alphabet[0] = 'a';
        alphabet[1] = 'b';
        alphabet[2] = 'c';
        alphabet[3] = 'd';
        alphabet[4] = 'e';
        alphabet[5] = 'f';
        alphabet[6] = 'g';
        alphabet[7] = 'h';
        alphabet[8] = 'j';
        alphabet[9] = 'k';
        alphabet[10] = 'm';
        alphabet[11] = 'n';
        alphabet[12] = 'p';
        alphabet[13] = 'r';
        alphabet[14] = 's';
        alphabet[15] = 't';
        alphabet[16] = 'v';
        alphabet[17] = 'w';
        alphabet[18] = 'x';
        alphabet[19] = 'y';
        alphabet[20] = 'z';
        alphabet[21] = '3';
        alphabet[22] = '4';
        alphabet[23] = '5';
        alphabet[24] = '6';
        alphabet[25] = '7';
        alphabet[26] = '8';
        alphabet[27] = '9';

        for (longueurCourante = 0; longueurCourante < longueurMpd; longueurCourante++) {
            // nextInt(27 + 1 - 0) + 0 gives an index from 0 to 27 inclusive, so every symbol can
            // be drawn, each with the same chance, and draws are independent.
            int random = RANDOM.nextInt(higher + 1 - lower) + lower;
            mdp.append(alphabet[random]);
        }
        return mdp.toString();
    }

    /**
     * Genere un mot de passe secondaire a 7 caracteres
     *
     * @return
     */
    public String genereMotDePasseSecondaire() {
        StringBuffer mdp = new StringBuffer();
        // Seven characters drawn from 14 symbols give 14^7 = 105,413,504 possible values.
        final int longueurMpd = 7;
        int longueurCourante;
        int lower = 0;
        int higher = 13;

        char[] alphabet = new char[higher + 1];

        // This alphabet is the ten digits plus A to D, uppercase, unlike the lowercase alphabet of
        // the main password.
        alphabet[0] = '0';
        alphabet[1] = '1';
        alphabet[2] = '2';
        alphabet[3] = '3';
        alphabet[4] = '4';
        alphabet[5] = '5';
        alphabet[6] = '6';
        alphabet[7] = '7';
        alphabet[8] = '8';
        alphabet[9] = '9';
        alphabet[10] = 'A';
        alphabet[11] = 'B';
        alphabet[12] = 'C';
        alphabet[13] = 'D';

        for (longueurCourante = 0; longueurCourante < longueurMpd; longueurCourante++) {
            // nextInt(14) gives indexes 0 to 13, which covers exactly the 14 slots filled above.
            int random = RANDOM.nextInt(higher + 1 - lower) + lower;
            mdp.append(alphabet[random]);
        }
        return mdp.toString();
    }


    /**
     * Appelle la méthode getInfoConnectionPersonneFromLogin de PersonneDao.
     *
     * @param login
     * @return la personne
     * @throws ServiceTechniqueException
     * @see PersonneDao#getInfoConnectionPersonneFromLogin(java.lang.String)
     */
    public PersonneDto getInfoConnectionPersonneFromLogin(String login)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Looks up by login only. genereLoginUnique checks the alias as well, but this method
            // does not.
            Personne quelqun = personneDao.getInfoConnectionPersonneFromLogin(login);

            // The pojo from the DAO, found or not, goes straight to the adapter.
            return adapter.map(quelqun, PersonneDto.class);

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
     * Appelle la méthode getInfoConnectionPersonneFromAliasPersonneId de PersonneDao.
     *
     * @param alias
     * @param identifiant
     * @return la personne
     * @throws ServiceTechniqueException
     * @see PersonneDao#getInfoConnectionPersonneFromAliasPersonneId(java.lang.String, java.lang.Long)
     */
    public PersonneDto getInfoConnectionPersonneFromAliasPersonneId(String alias,
                                                                    Long identifiant)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // The identifiant goes to the DAO together with the alias. getLoginUnique uses the
            // same DAO method to check for conflicts.
            Personne quelqun = personneDao.getInfoConnectionPersonneFromAliasPersonneId(alias, identifiant);

            return adapter.map(quelqun, PersonneDto.class);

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
     * Appelle la méthode getInfoConnectionPersonneFromAlias de PersonneDao.
     *
     * @param alias
     * @return la personne
     * @throws ServiceTechniqueException
     * @see PersonneDao#getInfoConnectionPersonneFromAlias(java.lang.String)
     */
    public PersonneDto getInfoConnectionPersonneFromAlias(String alias)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Looks up by alias alone, with no person scoping.
            Personne quelqun = personneDao.getInfoConnectionPersonneFromAlias(alias);

            return adapter.map(quelqun, PersonneDto.class);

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
    public PersonneDto getNomMailPersonneByLogin(String login)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {

        try {
            // Unlike the earlier lookups, this and the following pass-throughs write no debug
            // entry on entry.
            Personne quelqun = personneDao.getNomMailPersonneByLogin(login);

            return adapter.map(quelqun, PersonneDto.class);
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
    public List<PersonneDto> getNomMailPersonneList(Integer nbResultats,
                                                    Integer offset,
                                                    String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // nbResultats and offset go to the DAO unchanged, so any paging is done by the query.
            List<Personne> qui = personneDao.getNomMailPersonneList(nbResultats, offset, codePorteur);
            return adapter.mapToList(qui, PersonneDto.class);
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
     * @param personneId
     * @param codePorteur
     * @return la relation personne/charte
     * @see PersonneBusiness#getRelChartePorteurPersonne(java.lang.Long, java.lang.String)
     */
    public CharteDto getRelChartePorteurPersonne(Long personneId,
                                                 String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The same DAO query serves isCharteAccepte, which only tests the result for null.
            Charte charte = personneDao.getRelChartePorteurPersonne(personneId, codePorteur);
            return adapter.map(charte, CharteDto.class);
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
    public boolean isCharteAccepte(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Acceptance means the DAO returned a charter row for this person and porteur; the
            // row's contents are not examined.
            Charte charte = personneDao.getRelChartePorteurPersonne(personneId, codePorteur);
            return charte != null;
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
    @AnnuaireTransactional
    public void accepteCharte(Long personneId, String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        // Builds the charter row before any lookup, then picks the relation table from the
        // person's first profile.
        try {
            Charte charte = new Charte();
            charte.setCodePorteur(codePorteur);
            charte.setPersonneId(personneId);
            // The lookup is scoped to the same porteur as the charter. A missing person, or one
            // with no profile, means nothing is written.
            PersonneDto personneDto = this.getPersonneDto(personneId, codePorteur);
            if (personneDto != null
                    && personneDto.getRelPersonneProfilDtoList() != null
                    && personneDto.getRelPersonneProfilDtoList().size() > 0) {
                // As in majDateConnexionPersonneId, only the first profile decides which charter
                // table receives the row.
                ProfilEnum profilEnum = personneDto.getRelPersonneProfilDtoList().get(0).getProfilEnum();
                switch (profilEnum) {
                    case PROFIL_ELEVE:
                        relationDao.ajoutCharteEleve(charte);
                        break;
                    // Staff and teachers share the pers-educ-nat charter table.
                    case PROFIL_PERSONNEL:
                    case PROFIL_ENSEIGNANT:
                        relationDao.ajoutChartePersEducNat(charte);
                        break;
                    case PROFIL_PARENT:
                        relationDao.ajoutCharteParent(charte);
                        break;
                    case PROFIL_INVITE:
                        relationDao.ajoutCharteAutre(charte);
                        break;
                    default:
                        // Other profiles get a warning log and no row; the call still returns
                        // normally.
                        LOGGER.warn("profil [" + profilEnum + "] non pris en charge pour acceptation de charte");
                }
            }
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (ServiceFonctionnelleException sfe) {
            // Service exceptions from getPersonneDto are rethrown unchanged; without these catches
            // they would fall into the generic catch and become ServiceTechniqueException.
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
     * Pour la console d'administration, teste si la personne qui se connecte a bien le droit
     * d'accéder au porteur demande
     *
     * @param personneId
     * @param role
     * @param codePorteur
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public boolean isPersonneAutoriseeSurPorteur(Long personneId,
                                                 String role,
                                                 String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Chooses where the allowed porteurs come from according to the caller's role, then looks
        // for an exact code match.
        try {

            List<Porteur> porteurList = null;

            // For a console administrator, the list is left empty here, so the loop finds no match
            // and the method returns false.
            if (UtilisateurUtils.isUtilisateurConnecteAdministrateurConsoleAdmin(role)) {
                porteurList = new ArrayList<Porteur>();
            } else if (UtilisateurUtils.isUtilisateurConnecteCorrespondant(role)) {
                // Correspondents get the porteurs linked to them through the administrator DAO.
                porteurList = administrateurAnnuaireDao.getPorteurListByCorrespondantId(personneId);
            } else {
                // Every other role gets the porteurs of the person's school groups.
                porteurList = groupeScolariteDao.getPorteurListByPersonneId(personneId);
            }
            for (Porteur porteur : porteurList) {
                // codePorteur is the receiver of equals, so porteurs with a null code simply never
                // match.
                if (codePorteur.equals(porteur.getCode())) {
                    return true;
                }
            }
            return false;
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
     * Pour la console d'administration, teste si les enfants du parent qui se connecte sont bien liés à des porteurs
     * auxquels il a bien le droit d'accéder
     *
     * @param personneId
     * @param codePorteur
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public boolean isParentAutoriseeSurPorteur(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Only the porteurs the DAO links to this person as a parent are considered.
            List<Porteur> porteurList = groupeScolariteDao.getPorteurListParParentParPersonneId(personneId);
            // No porteur at all is treated as refusal.
            if (porteurList == null || porteurList.size() == 0) {
                return false;
            }
            for (Porteur porteur : porteurList) {
                if (codePorteur.equals(porteur.getCode())) {
                    return true;
                }
            }
            return false;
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
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg,
                                                          String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Passes the person and porteur straight to the DAO, which returns establishment ids
            // only.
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

    @Override
    public List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long personneId,
                                                                             String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Same selection as getEtablissementIdListParAdminLocal, but returns full
            // establishments mapped to EtablissementDto.
            return adapter.mapToList(personneDao.getAdministrateurLocalEtablissementList(personneId, codePorteur),
                    EtablissementDto.class);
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
     * @param personneId
     * @param codePorteur
     * @return true si la personne est administrateur local
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public boolean isAdministrateurLocal(Long personneId, String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Reuses the establishment list and only checks that it is non-empty.
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            return etablissementDtoList != null && etablissementDtoList.size() > 0;
        } catch (ServiceFonctionnelleException sfe) {
            // Exceptions from the nested service call are already service types, so they are
            // logged and rethrown without wrapping again.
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
     * @param personneId
     * @param etablissementId
     * @param codePorteur
     * @return true si la personne est administrateur local de l'etablissement
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public boolean isAdministrateurLocal(Long personneId,
                                         Long etablissementId,
                                         String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Scans the same list for an establishment whose id equals the one requested.
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            for (EtablissementDto etablissementDto : etablissementDtoList) {
                // equals is called on the DTO's id, so a null etablissementId argument just yields
                // false.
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

    @Override
    public List<PersonneDto> getAdministrateursLocauxList(String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // The porteur code is the only filter; mapping keeps the order the DAO returns.
            List<Personne> personneList = personneDao.getAdministrateursLocauxList(codePorteur);
            return adapter.mapToList(personneList, PersonneDto.class);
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
     * @param login
     * @param password
     * @param codePorteur
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public PersonneDto getAdministrateurLocaLParLogin(String login, String password, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Login and password go to the DAO together, and the mapped result is returned as is.
            Personne personne = personneDao.getAdministrateurLocalParLogin(login, password, codePorteur);
            return adapter.map(personne, PersonneDto.class);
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
    public List<PersonneDto> getAdministrateurListParLogin(String login, String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Matches administrators on login, scoped to a porteur.
            List<Personne> personneList = personneDao.getAdministrateurListParLogin(login, codePorteurStr);
            return adapter.mapToList(personneList, PersonneDto.class);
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
    public List<PersonneDto> getAdministrateurListParAlias(String alias, String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Same as the login variant, but matches on the alias.
            List<Personne> personneList = personneDao.getAdministrateurListParAlias(alias, codePorteurStr);
            return adapter.mapToList(personneList, PersonneDto.class);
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
     * @param etablissementId
     * @return liste des admin locaux  d'etablissement
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public List<PersonneDto> getAdministrateurListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Scoped to one establishment, with no porteur filter.
            List<Personne> personneList = personneDao.getAdministrateurListParEtablissement(etablissementId);
            return adapter.mapToList(personneList, PersonneDto.class);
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
     * @param personneId
     * @return les donnees personnelles de l'objet identifié par personneId
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public PersonneDonneesPersoDto getDonneesPersoById(Long personneId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Personal data comes from a DAO query of its own and is mapped to
            // PersonneDonneesPersoDto, not PersonneDto.
            return adapter.map(personneDao.getDonneesPersoById(personneId), PersonneDonneesPersoDto.class);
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
    public List<PersonneDonneesPersoDto> getDonneesPersoByIdList(List<Long> personneIdList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Fetches all ids in one DAO call and maps the list element by element.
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
     * Recherche les donnees perso à partir du login
     *
     * @param personneLogin
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public PersonneDonneesPersoDto getDonneesPersoByLogin(String personneLogin)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // Same personal-data mapping as getDonneesPersoById, keyed by login.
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
     * Recherche des donnees perso par mail
     *
     * @param mail
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    @Deprecated
    public PersonneDonneesPersoDto getDonneesPersoByMailOrAliasMail(String mail)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        return null;
    }

    @Override
    public List<PersonneDto> getCorrespondantDeploiementListParPorteur(String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            // The porteur code is the only filter; the DAO decides who counts as a deployment
            // correspondent.
            List<Personne> personneList = personneDao.getCorrespondantDeploiementListParPorteur(codePorteurStr);
            return adapter.mapToList(personneList, PersonneDto.class);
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
    @Deprecated
    public List<EtablissementDto> getEtablissementsPersonne(Long uid)
            throws ServiceFonctionnelleException,
                   ServiceTechniqueException {

        return null;
    }

    /**
     * @param personneId
     * @param newMdp             le nouveau mot de passe
     * @param idQuestionSecrete
     * @param reponseQuestionSecrete
     * @param acceptCharte
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Deprecated
    @Override
    public void majPremiereConnexionPersonneFromId(Long personneId,
                                                   String newMdp,
                                                   String mail,
                                                   String idQuestionSecrete,
                                                   String reponseQuestionSecrete,
                                                   boolean acceptCharte)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
    }


    @Deprecated
    @Override
    public void majMdpPersonneFromId(Long personneId,
                                     String mdp,
                                     boolean mdpReinit)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
    }

    @Override
    public List<PersonneBean> recherchePersonneAnnuaire(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto,
                                                        PersonneDto personneDtoUtilisateur,
                                                        String utilisateurConnecteType) {
        return null;
    }

    @Deprecated
    @Override
    public int reinitialiserUtilisateurs(String etablissementId) {
        return 0;
    }


    @Deprecated
    @Override
    public List<UtilisateurDto> searchUserFromEspaceEtendu(CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                           String cnGroupeEtendu,
                                                           boolean countOnly) {

        return null;
    }

    @Override
    public void supprimeLiensPersonne(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // The person is loaded before any deletion so that the profile checks below still see
            // every profile. It is loaded without a porteur code, so profiles from every porteur
            // count.
            PersonneDto personneASupprimer = getPersonneDto(personneId, null);
            // Group links are removed except those to profile groups;
            // supprimePersonnePhyInfosCommunes removes all of them.
            groupeScolariteDao.supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(personneId);
            // Links to administration groups in the group tree are removed for every person,
            // whatever their profile.
            groupeArbreDao.supprimeTouteRelationGroupeAdminUtilisateur(personneId);
            if (!personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL)
                    && personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)) {
                // aucun traitement specifique pour un enseignant seul
            }
            // Each test below asks whether the profile is present for at least one establishment,
            // so one mixed person can go through several branches.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE)) {
                relationDao.suppAllCharteEleve(personneId);
            }
            // Staff or teacher on any establishment removes both the local-administrator links and
            // the pers-educ-nat charters.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL)
                    || personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)) {
                persEducNatDao.suppAllAdministrateurLocalPersEducParPersEducId(personneId);
                relationDao.suppAllChartePersEducNat(personneId);
            }
            // Parent charters are removed only for a person holding the parent profile somewhere.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
                relationDao.suppAllCharteParent(personneId);
            }
            // Guest charters are removed under the same guest check that also covers the
            // establishment links below.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
                relationDao.suppAllCharteAutre(personneId);
            }
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
                autreDao.supprimerRelationEtablissementAutreParIdAutre(personneId);
            }
            // Porteur links in the administrator DAO are removed only for the user-administrator
            // profile.
            if (personneASupprimer.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR)) {
                administrateurAnnuaireDao.supprimerRelAdminPorteur(personneId);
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

    @Override
    public void supprimePersonnePhyInfosCommunes(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Profile relations are removed first, then user-profile relations and all group
            // relations, and the user itself only at the end, so the user is deleted after the
            // relations that point to it.
            relationDao.suppRelPersEducProfilParPersonneId(personneId);
            // Both nulls are passed as filter arguments, so the call covers the user's profile
            // relations without a narrower filter.
            groupeScolariteDao.supprimeRelUtilisateurProfil(personneId, null, null);
            groupeScolariteDao.supprimeTouteRelationGroupeUtilisateur(personneId);
            // Deleting the user comes last, after its relations are gone.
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

    @Override
    public EtablissementDto getEtablissementDtoRattachement(Long personneIdLg)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DAO chooses the single establishment of attachment, and it is mapped to
            // EtablissementDto.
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

    @Deprecated
    @Override
    public PersonneSupprimeeDto getPersonneSupprimeeFromId(Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        return null;
    }

    @Deprecated
    public void detacherPersonne(String personneIdStr, String etablissementId) {
    }

    @Override
    public List<PersonneDto> getPersonneDtoDoublonList(PersonneDto personneDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DTO is mapped to a Personne so the DAO can compare it with stored people, and
            // the candidates found are mapped back to DTOs.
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

    @Deprecated
    @Override
    public void reinitialiserDeBaseUtilisateur(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
    }

    @Deprecated
    @Override
    public boolean isCompteBloque(PersonneDto utilisateur,
                                  boolean isAdministrateurLocal) {
        return false;
    }

    /**
     * The setters below are the only way to set each DAO and the adapter; none is checked for
     * null, so a missing one fails at its first use inside a business method.
     */
    public void setPersonneDao(PersonneDao personneDao) {
        this.personneDao = personneDao;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setRelationDao(RelationDao relationDao) {
        this.relationDao = relationDao;
    }

    public void setGroupeScolariteDao(GroupeScolariteDao groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    public void setAdministrateurAnnuaireDao(AdministrateurDao administrateurAnnuaireDao) {
        this.administrateurAnnuaireDao = administrateurAnnuaireDao;
    }

    public void setGroupeArbreDao(GroupeArbreDao groupeArbreDao) {
        this.groupeArbreDao = groupeArbreDao;
    }

    public void setPersEducNatDao(PersEducNatDao persEducNatDao) {
        this.persEducNatDao = persEducNatDao;
    }

    public void setAutreDao(AutreDao autreDao) {
        this.autreDao = autreDao;
    }

    @Override
    public List<PersonneDto> getPersonnesSupprimeesParEtablissementListeDeroulante(String nomStr, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    @Override
    public List<PersonneBean> construirePersonneBean(Object personne)
            throws ServiceTechniqueException, DaoFonctionnelleException,
                   DaoTechniqueException {
        return null;
    }


}
