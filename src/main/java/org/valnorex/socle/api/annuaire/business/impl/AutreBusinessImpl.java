/*
 * Business service for "autre" person records: lookups, counts, creation, update, suspension,
 * logical and physical deletion, and attachment to or detachment from establishments. Most methods
 * make one AutreDao call, and list and single results are converted to AutreDto through the
 * Adapter. Each method translates failures the same way: DaoFonctionnelleException becomes
 * ServiceFonctionnelleException with the same error code, logged at info; DaoTechniqueException
 * and any other exception become ServiceTechniqueException carrying the cause, logged at error.
 * Write methods carry @AnnuaireTransactional and pair AutreDao writes with GroupeScolariteDao
 * writes for users, group memberships and profiles, so the two stores change in one call.
 * Collaborators come through setters and must all be set before use.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.AutreDao;
import org.valnorex.socle.api.annuaire.dao.EtablissementDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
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
 * Implémentation métier relative aux personnes autres
 */
public class AutreBusinessImpl extends Business implements AutreBusiness {

    /**
     * Converts in both directions: pojos to AutreDto or EtablissementDto for reads, and AutreDto
     * or RelPersonneProfilDto to pojos for writes, through map for one object and mapToList for
     * lists.
     */
    private Adapter adapter;

    /**
     * Main store for autre records, their establishment links, local admin flags, suspension state
     * and search queries; almost every method starts with a call to it.
     */
    private AutreDao autreDao;

    /**
     * Used only by ajouterAutreDto, to generate a unique login and a main password when the
     * incoming DTO has none.
     */
    private PersonneBusiness personneBusiness;

    /**
     * Second store, kept in step with autreDao: it holds the user entries, group memberships
     * (invite, city invite and admin groups) and profile assignments for the same person ids.
     */
    private GroupeScolariteDao groupeScolariteDao;

    /**
     * Read only, to load an establishment and learn its structureRattachementFct, which decides
     * whether a city invite group membership is added or removed.
     */
    private EtablissementDao etablissementDao;

    /**
     * Used only in verificationSuppressionAutre, to remove every charte relation of a person
     * before that person is deleted.
     */
    private RelationDao relationDao;

    /**
     * Log
     */
    private static final Logger LOGGER = Logger
            .getLogger(AutreBusinessImpl.class);

    /**
     * Returns the DAO count unchanged, with no default for a missing establishment id; the error
     * handling below is the pattern repeated by every method of the class.
     */
    public Integer getNombreAutresActifParEtablissement(Long educId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return autreDao.getNombreAutresActifParEtablissement(educId);
        } catch (DaoFonctionnelleException dfe) {
            // A functional DAO error is logged at info and rethrown with its error code and
            // message only; the original exception is not attached as cause, so its stack trace is
            // lost here.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            // Technical DAO errors keep the original exception as cause; only the message is
            // logged at this level, without the stack trace.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Catch-all for anything else, including runtime exceptions: logged with stack trace
            // and wrapped as a technical service error, so callers only ever see the two service
            // exception types.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Login lookup restricted by codePorteur; both arguments go to the DAO unchanged and each
     * returned Autre becomes one AutreDto in the same order.
     */
    public List<AutreDto> getAutreDtoListParLogin(String login,
            String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParLogin(login, codePorteur), AutreDto.class);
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
     * Searches by the triple of name, first name and birth date plus codePorteur, all forwarded as
     * given; no establishment id is passed even though the DAO method name mentions one.
     */
    public List<AutreDto> getAutreDtoListParPersonneParEtablissement(
            String nomStr, String prenomStr, Date dateNaissance,
            String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutreListParPersonneParEtablissement(nomStr, prenomStr,
                            dateNaissance, codePorteur), AutreDto.class);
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
     * isActifBln is a Boolean object and is handed to the DAO as is, so null reaches the DAO
     * unchanged; the count comes back unconverted.
     */
    public Integer getNombreAutresParEtablissement(Long educId,
            Boolean isActifBln) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return autreDao.getNombreAutresParEtablissement(educId, isActifBln);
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
     * Deletes a person only when no establishment is linked: if getEtablissementListParIdAutre
     * returns null or an empty list, charte relations are removed, then supprimerAutreDto removes
     * links, groups, profiles, the record and the user, and an empty list comes back. Otherwise
     * nothing is deleted and the linked ids come back, e.g. [12, 40] returned as is. An empty
     * result therefore means the person was removed.
     */
    @AnnuaireTransactional
    private List<Long> verificationSuppressionAutre(long identifiantAutre)
            throws Exception {
        List<Long> etablissementList = getEtablissementListParIdAutre(identifiantAutre);
        if (etablissementList == null || etablissementList.size() == 0) {
            // Charte relations go first, before supprimerAutreDto removes the person row they are
            // attached to.
            relationDao.suppAllCharteAutre(identifiantAutre);
            supprimerAutreDto(identifiantAutre);
            // A fresh empty list replaces a null result, so the caller gets a non-null list in
            // both branches.
            etablissementList = new ArrayList<Long>();
        }
        return etablissementList;
    }

    /**
     * Single lookup by id; the pojo from the DAO is converted with adapter.map and returned as one
     * AutreDto.
     */
    public AutreDto getAutreDtoParId(Long idAutre)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(autreDao.getAutreParId(idAutre),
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
     * Same as getAutreDtoParId but the DAO also filters on the establishment id, so a person not
     * linked to that establishment is looked up under that extra constraint.
     */
    public AutreDto getAutreDtoParIdParEtablissement(Long idAutre,
            Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.map(autreDao.getAutreParIdParEtablissement(
                    idAutre, etablissementId), AutreDto.class);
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
     * Creates a person and its user entry. Missing login and password are generated and written
     * back into the caller's DTO, so after the call autreDto holds the values that were stored.
     * The DTO is then mapped to an Autre and inserted; the id returned by the insert is reused for
     * the Utilisateur entry and returned to the caller.
     */
    @AnnuaireTransactional
    public Long ajouterAutreDto(AutreDto autreDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Assigned only by the insert inside the try; every error path throws, so null is never
        // returned.
        Long autreId = null;
        try {
            // Only null or the empty string trigger generation; a login made of spaces is kept.
            // The generated login is built from nomUsage and prenom by PersonneBusiness.
            if (autreDto.getLogin() == null || "".equals(autreDto.getLogin())) {
                String login = personneBusiness.genereLoginUnique(autreDto
                        .getNomUsage(), autreDto.getPrenom());
                autreDto.setLogin(login);
            }
            if (autreDto.getMotPasse() == null
                    || "".equals(autreDto.getMotPasse())) {
                // The main password is generated by PersonneBusiness with no input from the DTO
                // and stored on it before the mapping below.
                String motPasse = personneBusiness.genereMotDePassePrincipal();
                autreDto.setMotPasse(motPasse);
            }
            // Mapping happens after both fills so that the generated login and password reach the
            // persisted Autre; moving it above them would insert the DTO's empty values.
            autreId = autreDao.ajouterAutre(adapter.map(autreDto,
                    Autre.class));
            // The user entry needs the id produced by the insert, so it can only be created
            // afterwards; it copies just the id, usage name and first name.
            Utilisateur utilisateurAutre = new Utilisateur();
            utilisateurAutre.setUtilisateurId(autreId);
            utilisateurAutre.setNomUsage(autreDto.getNomUsage());
            utilisateurAutre.setPrenom(autreDto.getPrenom());
            groupeScolariteDao.ajoutUtilisateur(utilisateurAutre);
            return autreId;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (ServiceFonctionnelleException sfe) {
            // Service exceptions raised by PersonneBusiness are logged and rethrown unchanged
            // instead of being wrapped; these handlers must stay above the Exception handler,
            // which would otherwise absorb them and Java would reject the order.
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
     * Lists every person linked to the establishment as returned by the DAO, converted element by
     * element to AutreDto.
     */
    public List<AutreDto> getAutreDtoListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParEtablissement(etablissementId), AutreDto.class);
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
     * Forwards to getAutresListParEtablissementParAafFalse with the establishment id and converts
     * the result.
     */
    public List<AutreDto> getAutreDtoListParEtablissementParAafFalse(
            Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParEtablissementParAafFalse(etablissementId), AutreDto.class);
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
     * Makes the same DAO call with the same argument as
     * getAutreDtoListParEtablissementParAafFalse, so both methods return equal lists for the same
     * id.
     */
    public List<AutreDto> getAutresListParEtablissementParAafFalse(
            Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParEtablissementParAafFalse(etablissementId), AutreDto.class);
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
     * One-argument overload: nomStr is passed to the one-argument getAutresListParLogin, so no
     * codePorteur filter is applied.
     */
    public List<AutreDto> getAutreDtoListParLogin(String nomStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParLogin(nomStr), AutreDto.class);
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
     * The four getAutreDtoListParNom overloads all reach getAutresListParNom(nom, isSupprimeBln,
     * codePorteur, limite); this one fills isSupprimeBln with false and limite with null, e.g.
     * ("dup", "P1") becomes ("dup", false, "P1", null).
     */
    public List<AutreDto> getAutreDtoListParNom(String nomStr, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNom(nomStr, false, codePorteur, null), AutreDto.class);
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
     * Lets the caller choose isSupprimeBln; limite is still null.
     */
    public List<AutreDto> getAutreDtoListParNom(String nomStr,
            boolean isSupprimeBln, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNom(nomStr, isSupprimeBln, codePorteur, null), AutreDto.class);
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
     * Fixes isSupprimeBln to false and forwards the caller's limite, e.g. ("dup", "P1", 20)
     * becomes ("dup", false, "P1", 20).
     */
    public List<AutreDto> getAutreDtoListParNom(String nomStr,
            String codePorteur, Integer limite) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNom(nomStr, false, codePorteur, limite), AutreDto.class);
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
     * Most general overload: all four values reach the DAO as given, so a null limite here behaves
     * like the shorter overloads.
     */
    public List<AutreDto> getAutreDtoListParNom(String nomStr,
            boolean isSupprimeBln, String codePorteur, Integer limite)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNom(nomStr, isSupprimeBln, codePorteur, limite), AutreDto.class);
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
     * No limite: null is passed, the same as calling the two-argument overload with a null limite.
     */
    public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nomStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNomSansEtablissement(nomStr, null), AutreDto.class);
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
     * Forwards limite as given to the name search over people without an establishment.
     */
    public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nomStr,
            Integer limite) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNomSansEtablissement(nomStr, limite), AutreDto.class);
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
     * Name search inside one establishment, with isSupprimeBln forwarded; this is the
     * three-criteria DAO overload.
     */
    public List<AutreDto> getAutreDtoListParNomParEtablissement(String nomStr,
            Long etablissementId, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .getAutresListParNomParEtablissement(nomStr, etablissementId,
                            isSupprimeBln), AutreDto.class);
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
     * dossierId chooses the DAO overload: null gives exactly the result of the three-criteria
     * method above, e.g. ("dup", null, 7, false) calls the DAO with ("dup", 7, false); a value
     * such as 3 adds it, giving ("dup", 3, 7, false).
     */
    public List<AutreDto> getAutreDtoListParNomParEtablissement(String nomStr, Long dossierId,
            Long etablissementId, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            if (dossierId == null)
                return adapter.mapToList(autreDao.getAutresListParNomParEtablissement(nomStr,
                        etablissementId, isSupprimeBln), AutreDto.class);
            return adapter.mapToList(autreDao.getAutresListParNomParEtablissement(nomStr,
                    dossierId, etablissementId, isSupprimeBln), AutreDto.class);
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
     * Stores the whole DTO as given through majAutre; unlike ajouterAutreDto it generates no login
     * or password and touches no user or group entry.
     */
    @AnnuaireTransactional
    public void majAutreDto(AutreDto autreDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            autreDao.majAutre(adapter.map(autreDto, Autre.class));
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
     * Writes the admin flag, with creerPar, through the DAO, then mirrors it in the groups: true
     * adds the person to the establishment's local admin group relation, false removes that
     * relation. Both steps run in one annotated call, so the flag and the group membership are
     * changed together.
     */
    @AnnuaireTransactional
    public void majAdminLocal(Long identifiantAutre, Long etablissementId,
            boolean admin, Long creerPar) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.majAdminLocal(identifiantAutre, etablissementId, admin, creerPar);
            if (admin) {
                groupeScolariteDao.ajoutRelGroupeAnnuaireAdministrateurLocal(
                        identifiantAutre, etablissementId);
            } else {
                groupeScolariteDao.supprimeRelGroupeAnnuaireAdministrateurLocal(
                        identifiantAutre, etablissementId);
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
     * Returns the ids of the establishments linked to the person, straight from the DAO;
     * verificationSuppressionAutre treats a null or empty result as having no link.
     */
    public List<Long> getEtablissementListParIdAutre(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return autreDao.getEtablissementListParIdAutre(id);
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
     * Attaches a person to an establishment in four steps: the establishment link, membership of
     * that establishment's GRP_INVITE group, membership of the GRP_CITE_INVITE group of its
     * structureRattachementFct when it has one, and a PROFIL_INVITE profile at the establishment.
     * The city group can be shared by several establishments of the same structure, so its
     * membership is added only when missing, while the invite group membership is added without a
     * check.
     */
    @AnnuaireTransactional
    public void ajouterRelationEtablissementAutre(Long etablissementId,
            Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            autreDao.ajouterRelationEtablissementAutre(etablissementId,
                    identifiantAutre);
            // Groups are found by example: a GroupeScolarite holding only a type and an
            // establishment id is passed to getGroupeScolariteParValeurs and the returned group
            // replaces the probe.
            GroupeScolarite groupeScolarite = new GroupeScolarite();
            groupeScolarite.setType("GRP_INVITE");
            // Relies on a new GroupeScolarite already holding an Etablissement object, since its
            // id is set without creating one.
            groupeScolarite.getEtablissement().setEtablissementId(
                    etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(groupeScolarite);
            // The membership row links the user id, which is the same value as the autre id, to
            // the group id just found; getUtilisateur and getGroupeAnnuaire are likewise expected
            // to return existing objects.
            RelGroupeAnnuaireUtilisateur relGroupeAnnuaireUtilisateur = new RelGroupeAnnuaireUtilisateur();
            relGroupeAnnuaireUtilisateur.getUtilisateur().setUtilisateurId(
                    identifiantAutre);
            relGroupeAnnuaireUtilisateur.getGroupeAnnuaire()
                    .setGroupeScolariteId(
                            groupeScolarite.getGroupeScolariteId());
            groupeScolariteDao
                    .ajoutRelGroupeAnnuaireUtilisateur(relGroupeAnnuaireUtilisateur);
            // The establishment is reloaded in full because only the stored record carries
            // structureRattachementFct.
            EtablissementDto etabDto = adapter.map(
                    etablissementDao.getEtablissement(etablissementId),
                    EtablissementDto.class);
            if (etabDto.getStructureRattachementFct() != null) {
                groupeScolarite = new GroupeScolarite();
                groupeScolarite
                        .setType("GRP_CITE_INVITE");
                groupeScolarite.getEtablissement().setEtablissementId(
                        etabDto.getStructureRattachementFct());
                groupeScolarite = groupeScolariteDao
                        .getGroupeScolariteParValeurs(groupeScolarite);
                // If the person already belongs to the city group, for example through another
                // establishment of the same structure, no second membership row is written.
                if (!groupeScolariteDao.isUtilisateurPresentDansGroupeScolarite(
                        identifiantAutre, groupeScolarite.getGroupeScolariteId())) {
                    relGroupeAnnuaireUtilisateur = new RelGroupeAnnuaireUtilisateur();
                    relGroupeAnnuaireUtilisateur.getUtilisateur()
                            .setUtilisateurId(identifiantAutre);
                    relGroupeAnnuaireUtilisateur.getGroupeAnnuaire()
                            .setGroupeScolariteId(
                                    groupeScolarite.getGroupeScolariteId());
                    groupeScolariteDao
                            .ajoutRelGroupeAnnuaireUtilisateur(relGroupeAnnuaireUtilisateur);
                }
            }
            // The profile DTO carries only ids: a PersonneDto with the person id and an
            // EtablissementDto with the establishment id, mapped to RelPersonneProfil before
            // insertion.
            RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
            relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_INVITE);
            PersonneDto personneDto = new PersonneDto();
            personneDto.setPersonneId(identifiantAutre);
            relPersonneProfilDto.setPersonneDto(personneDto);
            EtablissementDto etablissementDto = new EtablissementDto();
            etablissementDto.setEtablissementId(etablissementId);
            relPersonneProfilDto.setEtablissementDto(etablissementDto);
            groupeScolariteDao.ajoutRelUtilisateurProfil(adapter.map(relPersonneProfilDto, RelPersonneProfil.class));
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

    @AnnuaireTransactional
    public void supprimerRelationEtablissementAutre(Long etablissementId,
            Long identifiantAutre) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Supprime relation avec table etablissement personne
            autreDao.supprimerRelationEtablissementAutre(etablissementId,
                    identifiantAutre);
            // supprime dans la table utilisateur profil
            groupeScolariteDao.supprimeRelUtilisateurProfil(identifiantAutre,
                    ProfilEnum.PROFIL_INVITE, etablissementId);
            // ecole courrante
            GroupeScolarite groupeScolarite = new GroupeScolarite();
            // Membership of the establishment's own GRP_INVITE group is removed without checking
            // other links, since that group belongs to this establishment only.
            groupeScolarite.setType("GRP_INVITE");
            groupeScolarite.getEtablissement().setEtablissementId(
                    etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(groupeScolarite);
            groupeScolariteDao.supprimeRelationGroupe(identifiantAutre,
                    groupeScolarite.getGroupeScolariteId());
            // admin
            groupeScolarite = new GroupeScolarite();
            // The establishment's GRP_ADMIN group membership is removed as well, so a local
            // administrator loses that group when detached.
            groupeScolarite.setType("GRP_ADMIN");
            groupeScolarite.getEtablissement().setEtablissementId(
                    etablissementId);
            groupeScolarite = groupeScolariteDao
                    .getGroupeScolariteParValeurs(groupeScolarite);
            groupeScolariteDao.supprimeRelationGroupe(identifiantAutre,
                    groupeScolarite.getGroupeScolariteId());
            // etablissement fonctionel
            EtablissementDto etablissementDto = adapter.map(
                    etablissementDao.getEtablissement(etablissementId),
                    EtablissementDto.class);
            // The city invite group is shared by all establishments of one structure, so it is
            // removed only when no remaining establishment of the person belongs to the same
            // structure.
            if (etablissementDto.getStructureRattachementFct() != null) {
                groupeScolarite = new GroupeScolarite();
                groupeScolarite
                        .setType("GRP_CITE_INVITE");
                groupeScolarite.getEtablissement().setEtablissementId(
                        etablissementDto.getStructureRattachementFct());
                groupeScolarite = groupeScolariteDao
                        .getGroupeScolariteParValeurs(groupeScolarite);

                // Read after the link was removed at the start, so the list holds only the other
                // establishments; reading it earlier would include the current one and always keep
                // the group.
                List<Long> etablissementIdList = autreDao
                        .getEtablissementListParIdAutre(identifiantAutre);
                if (etablissementIdList == null
                        || etablissementIdList.size() == 0) {
                    groupeScolariteDao.supprimeRelationGroupe(
                            identifiantAutre,
                            groupeScolarite.getGroupeScolariteId());
                } else {
                    // Example: detached from A whose structure is S; remaining [B with structure
                    // S, C with structure T] keeps the group because B matches; remaining [C]
                    // alone removes it.
                    boolean groupeAConserverBln = false;
                    for (Long etabId : etablissementIdList) {
                        EtablissementDto etabDto = adapter.map(
                                etablissementDao.getEtablissement(etabId),
                                EtablissementDto.class);
                        // Structure ids are compared with equals on the detached establishment's
                        // value; the loop does not stop at the first match and loads every
                        // remaining establishment.
                        if (etablissementDto.getStructureRattachementFct().equals(
                                etabDto.getStructureRattachementFct())) {
                            groupeAConserverBln = true;
                        }
                    }
                    if (!groupeAConserverBln) {
                        groupeScolariteDao.supprimeRelationGroupe(
                                identifiantAutre,
                                groupeScolarite.getGroupeScolariteId());
                    }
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
     * Removes a person completely, dependents first: establishment links, group memberships and
     * profiles with null in place of the group, profile and establishment, then the autre record,
     * and the user entry last.
     */
    @AnnuaireTransactional
    public void supprimerAutreDto(Long identifiant)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            autreDao.supprimerRelationEtablissementAutreParIdAutre(identifiant);
            groupeScolariteDao.supprimeRelationGroupe(identifiant, null);
            groupeScolariteDao.supprimeRelUtilisateurProfil(identifiant, null, null);
            autreDao.supprimerAutre(identifiant);
            groupeScolariteDao.supprimeUtilisateur(identifiant);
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
     * Counts invites matching the criteria; the same criteria object is used by
     * rechercheInviteDtoList, which returns the matching records instead.
     */
    public Integer rechercheNombreInvite(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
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
     * Runs the invite search with the given criteria and converts every result to AutreDto in DAO
     * order.
     */
    public List<AutreDto> rechercheInviteDtoList(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(autreDao
                    .rechercheInviteList(criteresRechercheAnnuaireDto),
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
     * Only the DAO suspension is applied; group memberships, profiles and establishment links are
     * left as they are.
     */
    @AnnuaireTransactional
    public void suspendreAutreDto(Long identifiantAutre)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            autreDao.suspendreAutre(identifiantAutre);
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
     * Reverses suspendreAutreDto through the DAO alone, again without touching groups or profiles.
     */
    @AnnuaireTransactional
    public void reactiverAutreDto(Long identifiantAutre)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            autreDao.reactiverAutre(identifiantAutre);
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
     * Logical deletion: the record is read, its dateSuppression set to the current time and the
     * whole entity written back, so links, groups and the user entry remain.
     */
    @AnnuaireTransactional
    public void suppLogiqueInvite(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Autre autre = autreDao.getAutreParId(personneId);
            autre.setDateSuppression(new Date());
            autreDao.majAutre(autre);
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
     * Reverses suppLogiqueInvite by clearing dateSuppression; the read-modify-write keeps all
     * other fields as loaded.
     */
    @AnnuaireTransactional
    public void ajoutLogiqueInvite(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Autre autre = autreDao.getAutreParId(personneId);
            autre.setDateSuppression(null);
            autreDao.majAutre(autre);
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
     * Clears the local admin state through the DAO and removes the local admin group relation, the
     * same group effect as majAdminLocal with admin set to false.
     */
    @AnnuaireTransactional
    public void suppAdministrateurLocal(Long personneId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            autreDao.suppAdministrateurLocal(personneId, etablissementId);
            groupeScolariteDao.supprimeRelGroupeAnnuaireAdministrateurLocal(
                    personneId, etablissementId);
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

    // --------------------- GETTER / SETTER METHODS ---------------------

    public void setAdapter(Adapter adapter) {
        // Setter injection: each collaborator is assigned once after construction, and the methods
        // above use these fields without null checks.
        this.adapter = adapter;
    }

    public void setAutreDao(AutreDao autreDao) {
        // Needed by nearly every method of the class.
        this.autreDao = autreDao;
    }

    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        // Needed only when creating a person without a login or password.
        this.personneBusiness = personneBusiness;
    }

    public void setGroupeScolariteDao(GroupeScolariteDao groupeScolariteDao) {
        // Needed by every method that changes users, groups or profiles.
        this.groupeScolariteDao = groupeScolariteDao;
    }

    public void setEtablissementDao(EtablissementDao etablissementDao) {
        // Needed only when attaching or detaching a person from an establishment.
        this.etablissementDao = etablissementDao;
    }

    public void setRelationDao(RelationDao relationDao) {
        // Needed only by verificationSuppressionAutre.
        this.relationDao = relationDao;
    }

    public void detacherInvite(Long personneId, Long etablissementIdLong) throws ServiceTechniqueException, ServiceFonctionnelleException {
        LOGGER.error("Methdode non implementee dans la version SQL");
    }
}
