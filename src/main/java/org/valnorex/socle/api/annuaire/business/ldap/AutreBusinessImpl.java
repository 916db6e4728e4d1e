/*
 * Manages invite accounts (Autre) in an LDAP directory. Each public method calls one or more LDAP
 * DAOs and uses the Adapter to convert between directory entries and DTOs. Reads are single DAO
 * calls whose result is returned as it is or mapped to AutreDto. Writes chain several DAO calls
 * over invite entries, school groups, profile relations and local-admin flags, and carry
 * @AnnuaireLdapTransactional: creation, attaching to and detaching from an establishment,
 * suspension and deletion. Most methods translate failures the same way: functional DAO errors
 * become ServiceFonctionnelleException with the same error code, and technical or unexpected
 * errors become ServiceTechniqueException, each after a log line. Collaborators arrive through
 * setters, and each must be set before the methods that use it are called.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.InvalidNameException;

import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AutreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Holds only the injected collaborators and the logger, so calls share no state except those
 * references.
 */
public class AutreBusinessImpl extends Business implements AutreBusiness {

    /**
     * Converts between DAO entries and DTOs. map handles one object and mapToList a whole list.
     */
    private Adapter adapter;



    /**
     * Main DAO for invite entries. Its methods say "Invite" where this class says "Autre".
     */
    private AutreDaoLDAP autreDao;

    /**
     * Used only by ajouterAutreDto, to generate a login and a main password when the DTO has none.
     */
    private PersonneBusiness personneBusiness;

    /**
     * Handles school groups and the user-group and user-profile relations. setGroupeScolariteDao
     * and setGroupeScolariteDaoLDAP both write this field.
     */
    private GroupeScolariteDaoLDAP groupeScolariteDao;

    /**
     * Read only, to load an establishment and get its structureRattachementFct when cité group
     * membership is added or removed.
     */
    private EtablissementDaoLDAP etablissementDao;



    /**
     * Removes profile and charte relations on the detach and delete paths.
     */
    private RelationDaoLDAP relationDao;



    /**
     * Writes the local-admin flag and removes the rattachement and access links of a person.
     */
    private PersonneDaoLDAP personneDao;



    /**
     * Functional DAO errors are logged at info level, technical and unexpected ones at error
     * level.
     */
    private static final Logger LOGGER = Logger.getLogger(AutreBusinessImpl.class);



    /**
     * Returns the DAO's count of active invites for the establishment as it is, with no mapping.
     */
    @Override
    public Integer getNombreAutresActifParEtablissement(Long educId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return autreDao
                    .getNombreInvitesActifParEtablissement(educId);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            // Only the error code and the message are copied, so the DAO exception is not kept as
            // the cause.
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            // Technical errors keep the DAO exception as the cause, though the log line records
            // only its message.
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // The catch-all also receives runtime exceptions, such as a NullPointerException from
            // an unset collaborator, and logs them with their stack trace.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Looks up invite entries by login and maps each one to an AutreDto. The one-argument overload
     * further down makes the same DAO call.
     */
    @Override
    public List<AutreDto> getAutreDtoListParLogin(String login, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParLogin(
                            login), AutreDto.class);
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
     * Passes the surname, first name, birth date and codePorteur to the DAO unchanged and maps the
     * matching invite entries to AutreDto.
     */
    @Override
    public List<AutreDto> getAutreDtoListParPersonneParEtablissement(
            String nomStr,
            String prenomStr,
            Date dateNaissance,
            String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInviteListParPersonneParEtablissement(
                            nomStr,
                            prenomStr,
                            dateNaissance,
                            codePorteur), AutreDto.class);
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
     * Returns the DAO count for the establishment, filtered by isActifBln. Only
     * DaoTechniqueException has its own branch here. Any other exception, including a functional
     * DAO error, is logged with its stack trace and surfaces as a ServiceTechniqueException.
     */
    @Override
    public Integer getNombreAutresParEtablissement(Long educId, Boolean isActifBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return autreDao.getNombreInvitesParEtablissement(educId, isActifBln);
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes an invite only when it belongs to no establishment. If the list of establishment ids
     * is null or empty, it removes every charte relation, then removes the invite through
     * supprimerAutreDto, and returns an empty list. Otherwise it deletes nothing and returns the
     * list as read. Example: an invite still linked to establishments 10 and 11 gives [10, 11] and
     * stays in place. Errors propagate without being translated here, because the method declares
     * Exception.
     */
    @AnnuaireLdapTransactional
    private List<Long> verificationSuppressionAutre(long identifiantAutre)
            throws Exception {
        List<Long> etablissementList = getEtablissementListParIdAutre(identifiantAutre);
        if (etablissementList == null || etablissementList.size() == 0) {
            // The charte relations go before the invite entry, which supprimerAutreDto removes
            // together with its profile and group relations.
            relationDao.suppAllCharteAutre(identifiantAutre);
            supprimerAutreDto(identifiantAutre);
            // Replaces a null result with an empty list, so this method never returns null.
            etablissementList = new ArrayList<Long>();
        }
        return etablissementList;
    }

    /**
     * Loads one invite entry by id and maps it to AutreDto. The result for an unknown id depends
     * on the DAO and on how the Adapter maps what the DAO returns.
     */
    @Override
    public AutreDto getAutreDtoParId(Long idAutre)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(autreDao.getInviteParId(idAutre),
                    AutreDto.class);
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
     * Same lookup restricted to one establishment; both ids go to the DAO in the order received.
     */
    @Override
    public AutreDto getAutreDtoParIdParEtablissement(Long idAutre, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.map(autreDao.getInviteParIdParEtablissement(
                    idAutre, etablissementId),
                    AutreDto.class);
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
     * Creates an invite and returns the id the DAO assigns. The DTO passed in is changed in place:
     * a blank login or password is replaced by a generated value, and a PROFIL_INVITE relation to
     * the DTO's own establishment is appended to its profile list. The caller sees these values
     * afterwards, and a second call with the same DTO appends a second relation.
     */
    @Override
    @AnnuaireLdapTransactional
    public Long ajouterAutreDto(AutreDto autreDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        Long autreId = null;
        try {
            // A null or empty login is generated from the usage name and first name. A login that
            // is already set is kept as given.
            if (autreDto.getLogin() == null || "".equals(autreDto.getLogin())) {
                String login = personneBusiness.genereLoginUnique(autreDto.getNomUsage(), autreDto.getPrenom());
                autreDto.setLogin(login);
            }
            // The same rule applies to the password: only a null or empty value is replaced, by a
            // generated main password.
            if (autreDto.getMotPasse() == null || "".equals(autreDto.getMotPasse())) {
                String motPasse = personneBusiness.genereMotDePassePrincipal();
                autreDto.setMotPasse(motPasse);
            }
            // The invite profile is tied to the establishment carried by the DTO, whatever the
            // profile list already holds.
            RelPersonneProfilDto rel = new RelPersonneProfilDto();
            rel.setEtablissementDto(autreDto.getEtablissementDto());
            rel.setProfilEnum(ProfilEnum.PROFIL_INVITE);
            List<RelPersonneProfilDto> relPersonneProfilDtos =
                    autreDto.getRelPersonneProfilDtoList();
            // A DTO with no profile list gets a new one, so the add below has a list to write to.
            if (relPersonneProfilDtos == null) {
                relPersonneProfilDtos = new ArrayList<RelPersonneProfilDto>();
            }
            relPersonneProfilDtos.add(rel);
            autreDto.setRelPersonneProfilDtoList(relPersonneProfilDtos);
            // The DTO, now holding login, password and profiles, is mapped to an Autre entry. The
            // returned id is used for the user entry below.
            autreId = autreDao.ajouterInvite(
                    adapter.map(autreDto, Autre.class));
            // A second, minimal user entry is then registered through the school-group DAO. It
            // holds only the new id and the two names, and it can be created only after the invite
            // exists.
            Utilisateur utilisateurAutre = new Utilisateur();
            utilisateurAutre.setUtilisateurId(autreId);
            utilisateurAutre.setNomUsage(autreDto.getNomUsage());
            utilisateurAutre.setPrenom(autreDto.getPrenom());
            groupeScolariteDao.ajoutUtilisateur(utilisateurAutre);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (ServiceFonctionnelleException sfe) {
            // Exceptions raised by PersonneBusiness while generating the login or password are
            // logged and rethrown unchanged, not wrapped a second time.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            // Anything else, such as the NullPointerException from a null autreDto, is wrapped as
            // a technical error.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
        // Reached only after every step succeeds. Each failure path throws, so the initial null is
        // never returned.
        return autreId;
    }

    /**
     * Lists every invite entry the DAO links to the establishment and maps them to AutreDto.
     */
    @Override
    public List<AutreDto> getAutreDtoListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParEtablissement(
                            etablissementId), AutreDto.class);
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
     * Maps the result of the DAO's AafFalse list query for the establishment.
     * getAutresListParEtablissementParAafFalse below makes the identical call.
     */
    @Override
    public List<AutreDto> getAutreDtoListParEtablissementParAafFalse(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParEtablissementParAafFalse(
                            etablissementId), AutreDto.class
            );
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
     * Same DAO call and mapping as getAutreDtoListParEtablissementParAafFalse above.
     */
    @Override
    public List<AutreDto> getAutresListParEtablissementParAafFalse(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParEtablissementParAafFalse(
                            etablissementId), AutreDto.class);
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
     * Single-argument login lookup. The value named nomStr is sent to the login query, not to a
     * name query.
     */
    @Override
    public List<AutreDto> getAutreDtoListParLogin(String nomStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParLogin(nomStr), AutreDto.class);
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
     * All four getAutreDtoListParNom overloads call getInvitesListParNom. Overloads without
     * isSupprimeBln pass false for that flag, and overloads without limite pass 0 as the limit.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNom(String nomStr, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNom(nomStr,false,0), AutreDto.class);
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
     * The caller chooses the deleted flag, and the limit stays at 0.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNom(String nomStr, boolean isSupprimeBln, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNom(nomStr, isSupprimeBln,0), AutreDto.class);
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
     * Passes the caller's limit, with the deleted flag fixed to false.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNom(String nomStr, String codePorteur, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNom(nomStr,false,limite), AutreDto.class);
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
     * Forwards both the deleted flag and the limit unchanged.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNom(String nomStr, boolean isSupprimeBln, String codePorteur, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNom(nomStr,isSupprimeBln,limite), AutreDto.class);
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
     * Name search without an establishment, with the limit argument fixed at 0 as in the name
     * overloads above.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nomStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNomSansEtablissement(nomStr,0), AutreDto.class);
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
     * Same search without an establishment, with the caller's limit passed through.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nomStr, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNomSansEtablissement(nomStr,limite), AutreDto.class);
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
     * Name search within one establishment, with the deleted flag passed through.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNomParEtablissement(String nomStr,
                                                                Long etablissementId, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNomParEtablissement(nomStr,
                            etablissementId, isSupprimeBln), AutreDto.class);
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
     * The DAO overload takes etablissementId before dossierId, the reverse of this method's
     * parameters. A change to either signature must keep the two in step.
     */
    @Override
    public List<AutreDto> getAutreDtoListParNomParEtablissement(String nomStr,
                                                                Long dossierId, Long etablissementId, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    autreDao.getInvitesListParNomParEtablissement(nomStr,
                            etablissementId, dossierId, isSupprimeBln), AutreDto.class);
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
     * Maps the whole DTO to an Autre entry and passes it to majInvite. Fields the DTO leaves empty
     * are passed on as they are, and the DAO decides what the update does with them.
     */
    @Override
    @AnnuaireLdapTransactional
    public void majAutreDto(AutreDto autreDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.majInvite(adapter.map(autreDto, Autre.class));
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
     * Writes the local-admin flag through PersonneDaoLDAP, then keeps the local-admin group
     * relation in step: true adds the relation, false removes it. Both steps run in the same
     * transactional call, whereas suppAdministrateurLocal further down changes only the flag.
     * creerPar is passed to the DAO unchanged.
     */
    @Override
    @AnnuaireLdapTransactional
    public void majAdminLocal(Long identifiantAutre, Long etablissementId, boolean admin,
                              Long creerPar)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.majAdminLocal(identifiantAutre, etablissementId, admin, creerPar);
            if (admin) {
                groupeScolariteDao.ajoutRelGroupeAnnuaireAdministrateurLocal(identifiantAutre,
                        etablissementId);
            } else {
                groupeScolariteDao.supprimeRelGroupeAnnuaireAdministrateurLocal(identifiantAutre,
                        etablissementId);
            }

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
     * Returns the DAO's list of establishment ids for the invite, with no mapping.
     * verificationSuppressionAutre decides on this list, and supprimerRelationEtablissementAutre
     * makes the same DAO call directly.
     */
    @Override
    public List<Long> getEtablissementListParIdAutre(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return autreDao.getEtablissementListParIdInvite(id);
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
     * Attaches an invite to an establishment in four steps. First the establishment link, then
     * membership of the establishment's GRP_INVITE group. Then, if the establishment has a
     * structureRattachementFct, membership of that structure's GRP_CITE_INVITE group. Last, a
     * PROFIL_INVITE profile relation. supprimerRelationEtablissementAutre removes the same
     * memberships and relation.
     */
    @Override
    @AnnuaireLdapTransactional
    public void ajouterRelationEtablissementAutre(Long etablissementId,
                                                  Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.ajouterRelationEtablissementInvite(etablissementId,
                    identifiantAutre);

            // ajout au group invite
            GroupeScolarite groupeScolarite = new GroupeScolarite();
            // Groups are looked up by example: a GroupeScolarite holding only a type and an
            // establishment id is sent to getGroupeScolariteParValeurs, and the returned group
            // replaces it.
            groupeScolarite.setType("GRP_INVITE");
            groupeScolarite.getEtablissement().setEtablissementId(etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(groupeScolarite, false);
            RelGroupeAnnuaireUtilisateur relGroupeAnnuaireUtilisateur = new RelGroupeAnnuaireUtilisateur();
            relGroupeAnnuaireUtilisateur.getUtilisateur().setUtilisateurId(
                    identifiantAutre
            );
            relGroupeAnnuaireUtilisateur.getGroupeAnnuaire().setGroupeScolariteId(
                    groupeScolarite.getGroupeScolariteId()
            );
            // Only the invite id and the group found by the lookup are passed to the DAO.
            groupeScolariteDao.ajoutRelGroupeAnnuaireUtilisateur(
                    identifiantAutre, groupeScolarite
            );

            // dans le groupe cité
            EtablissementDto etabDto = adapter
                    .map(etablissementDao.getEtablissement(etablissementId),
                            EtablissementDto.class);

            // An establishment without a structureRattachementFct skips the cité group entirely.
            if (etabDto.getStructureRattachementFct() != null) {
                groupeScolarite = new GroupeScolarite();
                // The cité group is looked up with the structure id in the establishment field, so
                // establishments that share a structure resolve to the same GRP_CITE_INVITE group.
                groupeScolarite.setType("GRP_CITE_INVITE");
                groupeScolarite.getEtablissement().setEtablissementId(
                        etabDto.getStructureRattachementFct()
                );
                groupeScolarite = groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite, false);
                // Adds the invite only if it is not already a member, as when another of its
                // establishments has the same structure. The GRP_INVITE step above has no such
                // check.
                if (!groupeScolariteDao.isUtilisateurPresentDansGroupeScolarite(
                        identifiantAutre, groupeScolarite.getGroupeScolariteId()
                )) {
                    relGroupeAnnuaireUtilisateur =
                            new RelGroupeAnnuaireUtilisateur();
                    relGroupeAnnuaireUtilisateur.getUtilisateur().setUtilisateurId(
                            identifiantAutre
                    );
                    relGroupeAnnuaireUtilisateur.getGroupeAnnuaire().setGroupeScolariteId(
                            groupeScolarite.getGroupeScolariteId()
                    );
                    groupeScolariteDao.ajoutRelGroupeAnnuaireUtilisateur(
                            identifiantAutre, groupeScolarite
                    );
                }
            }

            // insertion de l'association profil établissement
            RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
            // The profile relation is built as a DTO holding only the profile, the person id and
            // the establishment id, then mapped to RelProfilEtablissement for the DAO.
            relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_INVITE);
            PersonneDto personneDto = new PersonneDto();
            personneDto.setPersonneId(identifiantAutre);
            relPersonneProfilDto.setPersonneDto(personneDto);
            EtablissementDto etablissementDto = new EtablissementDto();
            etablissementDto.setEtablissementId(etablissementId);
            relPersonneProfilDto.setEtablissementDto(etablissementDto);
            groupeScolariteDao.ajoutRelUtilisateurProfil(
                    adapter.map(relPersonneProfilDto, RelProfilEtablissement.class),
                    identifiantAutre
            );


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
     * Detaches an invite from one establishment. It removes the link, the PROFIL_INVITE relation
     * for that establishment, and membership of the establishment's GRP_INVITE and GRP_ADMIN
     * groups. It then decides whether the invite leaves the cité group. The local-admin flag that
     * majAdminLocal writes is not touched here.
     */
    @Override
    @AnnuaireLdapTransactional
    public void supprimerRelationEtablissementAutre(Long etablissementId,
                                                    Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Runs first, so the establishment list read further down for the cité decision is
            // read after this link has been removed.
            autreDao.supprimerRelationEtablissementInvite(etablissementId,
                    identifiantAutre);

            // Suppression des associations profil
            relationDao.supprRelProfilAutre(
                    identifiantAutre,
                    ProfilEnum.PROFIL_INVITE,
                    etablissementId
            );
            //  suppression dans le groupe invité
            GroupeScolarite groupeScolarite = new GroupeScolarite();
            // Same lookup by example as in ajouterRelationEtablissementAutre, with the same false
            // flag.
            groupeScolarite.setType(
                    "GRP_INVITE");
            groupeScolarite.getEtablissement().setEtablissementId(etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(groupeScolarite, false);
            groupeScolariteDao.supprimePersonneGroupeScolarite(
                    identifiantAutre,
                    groupeScolarite
            );

            // Suppression dans le groupe admin
            groupeScolarite = new GroupeScolarite();
            // No membership check is made before this removal or the one above; the DAO receives
            // the request either way.
            groupeScolarite.setType("GRP_ADMIN");
            groupeScolarite.getEtablissement().setEtablissementId(etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(
                            groupeScolarite, false
                    );
            groupeScolariteDao.supprimePersonneGroupeScolarite(
                    identifiantAutre,
                    groupeScolarite
            );

            // suppression dans le groupe de la cité
            EtablissementDto etablissementDto = adapter.map(etablissementDao.getEtablissement(etablissementId), EtablissementDto.class);
            // The cité group is shared by establishments with the same structure, so whether the
            // invite leaves it depends on its remaining establishments.
            if (etablissementDto.getStructureRattachementFct() != null) {
                groupeScolarite = new GroupeScolarite();
                groupeScolarite.setType("GRP_CITE_INVITE");
                groupeScolarite.getEtablissement().setEtablissementId(etablissementDto.getStructureRattachementFct());
                groupeScolarite = groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite, false);
                // The invite's remaining establishments, read after the link removal at the start
                // of this method.
                List<Long> etablissementIdList = autreDao.getEtablissementListParIdInvite(identifiantAutre);
                if (etablissementIdList != null && etablissementIdList.size() != 0) {
                    boolean groupeAConserverBln = false;
                    // Each remaining establishment is loaded and its structure compared, and one
                    // match is enough to keep the membership. Example: detaching from
                    // establishment 10 (structure 500) while still in 11 (structure 500) keeps the
                    // cité group. If the only one left is 12 (structure 600), the invite leaves
                    // it.
                    for (Long etabId : etablissementIdList) {
                        EtablissementDto etabDto = adapter.map(etablissementDao.getEtablissement(etabId), EtablissementDto.class);
                        // equals is called on the detached establishment's structure, which is
                        // known to be non-null here, so a remaining establishment without a
                        // structure counts as no match.
                        if (etablissementDto.getStructureRattachementFct().equals(etabDto.getStructureRattachementFct())) {
                            groupeAConserverBln = true;
                        }
                    }
                    if (groupeAConserverBln == false) {
                        groupeScolariteDao.supprimePersonneGroupeScolarite(identifiantAutre,
                                groupeScolarite);
                    }
                } else {
                    // With no remaining establishments, the invite always leaves the cité group.
                    groupeScolariteDao.supprimePersonneGroupeScolarite(identifiantAutre,
                            groupeScolarite);
                }
            }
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
     * Removes an invite completely in one transactional call, in this order: profile relations,
     * all group relations, then the invite entry. The entry goes last, after the relations that
     * refer to its id.
     */
    @Override
    @AnnuaireLdapTransactional
    public void supprimerAutreDto(Long identifiant) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // suppression des relations utilisateur profil
            relationDao.suppRelUtilisateurProfilParPersonneId(identifiant);
            // suppression des relations de groupes
            groupeScolariteDao.supprimeRelationGroupe(identifiant, null);
            // Suppression de l'invité
            autreDao.supprimerInvite(identifiant);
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
     * Counts invites matching the search criteria; the count comes straight from the DAO.
     */
    @Override
    public Integer rechercheNombreInvite(
        CriteresRechercheAnnuaireDto  criteresRechercheAnnuaireDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return autreDao.rechercheNombreInvite(criteresRechercheAnnuaireDto);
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
     * Takes the same criteria object as rechercheNombreInvite but returns the matching entries
     * mapped to AutreDto.
     */
    @Override
    public List<AutreDto> rechercheInviteDtoList(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao.rechercheInviteList(
                    criteresRechercheAnnuaireDto), AutreDto.class);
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
     * Suspends the invite with a single DAO call on its id.
     */
    @Override
    @AnnuaireLdapTransactional
    public void suspendreAutreDto(Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.suspendreInviteDto(identifiantAutre);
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
     * Reactivates the invite with the corresponding single DAO call on its id.
     */
    @Override
    @AnnuaireLdapTransactional
    public void reactiverAutreDto(Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.reactiverInviteDto(identifiantAutre);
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
     * Logical deletion. It reads the invite, sets its deletion date, and writes the whole entry
     * back with majInvite, so the entry stays in the directory. If getInviteParId returns null,
     * the next line throws a NullPointerException, which is reported as a technical error.
     */
    @Override
    @AnnuaireLdapTransactional
    public void suppLogiqueInvite(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Autre autre = autreDao.getInviteParId(personneId);
            // The date is the current time of the JVM running this call.
            autre.setDateSuppression(new Date());
            autreDao.majInvite(autre);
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
     * Clears the deletion date set by suppLogiqueInvite, using the same read, change and write
     * path.
     */
    @Override
    @AnnuaireLdapTransactional
    public void ajoutLogiqueInvite(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Autre autre = autreDao.getInviteParId(personneId);
            autre.setDateSuppression(null);
            autreDao.majInvite(autre);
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
     * Clears the local-admin flag only, passing null as the creator. Unlike majAdminLocal with
     * admin false, it leaves the local-admin group relation as it is.
     */
    @Override
    @AnnuaireLdapTransactional
    public void suppAdministrateurLocal(Long personneId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            personneDao.majAdminLocal(personneId, etablissementId, false, null);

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
     * Detaches a person from an establishment. It removes the person from that establishment's
     * school groups and drops the rattachement link when that establishment is the person's own.
     * It then removes the invite-establishment link, the access link and the profile relations.
     * Only DAO exceptions and InvalidNameException are caught, so unchecked exceptions propagate
     * without being wrapped.
     */
    @Override
    @AnnuaireLdapTransactional
    public void detacherInvite(Long personneId, Long etablissementIdLong) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Group membership is removed with one DAO call keyed by the establishment id, not by
            // a group found through a lookup.
            groupeScolariteDao.supprimerPersonneGroupeScolarite(personneId, etablissementIdLong);
            Autre pers = autreDao.getInviteParId(personneId);
            // Suppression des relations utilisateur-établissement
            if (pers != null && pers.getEtablissement() != null && pers.getEtablissement().getEtablissementId().equals(etablissementIdLong)) {
                // Reached only when the invite exists, has an establishment, and that
                // establishment's id equals etablissementIdLong. A null id on that establishment
                // throws a NullPointerException instead.
                personneDao.suppEtabRattach(personneId, etablissementIdLong);
            }

            // These three removals run whether or not the rattachement was removed.
            autreDao.suppEtabAutre(personneId, etablissementIdLong);
            personneDao.suppEtabAcces(personneId, etablissementIdLong);
            relationDao.suppRelProfil(personneId, etablissementIdLong);

        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (InvalidNameException e) {
            // InvalidNameException, a checked JNDI naming error that one of the calls above
            // declares, is logged and wrapped as a technical error.
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the injected DAO itself, not a copy, so callers share the instance with this class.
     */
    public PersonneDaoLDAP getPersonneDao() {
        return personneDao;
    }

    /**
     * Sets the DAO used for local-admin flags and for the rattachement and access links.
     */
    public void setPersonneDao(PersonneDaoLDAP personneDaoLDAP) {
        this.personneDao = personneDaoLDAP;
    }

    /**
     * Every mapping call depends on this Adapter. Without it, those methods throw a
     * NullPointerException, which most of them wrap as a technical error.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Needed only by ajouterAutreDto, for login and password generation.
     */
    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        this.personneBusiness = personneBusiness;
    }

    /**
     * Writes the same field as setGroupeScolariteDaoLDAP, so whichever setter runs last decides
     * which DAO is used.
     */
    public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    /**
     * Sets the DAO that supplies establishment structures for the cité group logic.
     */
    public void setEtablissementDao(EtablissementDaoLDAP etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    public AutreDaoLDAP getAutreDao() {
        return autreDao;
    }

    /**
     * Sets the invite DAO that almost every method in this class calls.
     */
    public void setAutreDao(AutreDaoLDAP autreDaoLDAP) {
        this.autreDao = autreDaoLDAP;
    }

    /**
     * Sets the DAO used for charte and profile relation removals.
     */
    public void setRelationDao(RelationDaoLDAP relationDao) {
        this.relationDao = relationDao;
    }

    public RelationDaoLDAP getRelationDao() {
        return relationDao;
    }

    /**
     * Returns the same field that setGroupeScolariteDao writes.
     */
    public GroupeScolariteDaoLDAP getGroupeScolariteDaoLDAP() {
        return groupeScolariteDao;
    }

    /**
     * Second setter for the field that setGroupeScolariteDao also writes.
     */
    public void setGroupeScolariteDaoLDAP(GroupeScolariteDaoLDAP groupeScolariteDaoLDAP) {
        this.groupeScolariteDao = groupeScolariteDaoLDAP;
    }


}
