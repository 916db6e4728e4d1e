/*
 * Service layer for administrators, backed by AdministrateurDaoLDAP. Each business method maps
 * incoming DTOs to DAO pojos through the Adapter, calls one or two DAO methods, and maps the
 * result back to a DTO or a DTO list. Only the write operations carry a transactional annotation.
 * Logical deletion and reactivation reload the administrator by id, change only its deletion date,
 * and save it back through the same saveOrUpdate DAO call used for creation. The DAO and the
 * adapter are injected by setters and must both be set before any call. Every DAO call sits in the
 * same three-branch catch that turns DAO failures into service exceptions.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.AdministrateurBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdministrateurRecherche;
import org.valnorex.socle.api.annuaire.dto.AdminCreateurDto;
import org.valnorex.socle.api.annuaire.dto.AdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.AdministrateurRechercheDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.ProfilAdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.UserDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.CryptageUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation de l'interface {@code AdministrateurBusiness}
 */
public class AdministrateurBusinessImpl
        extends Business
        implements AdministrateurBusiness {

    private static final Logger LOGGER =
            Logger.getLogger(AdministrateurBusinessImpl.class);

    /**
     * This single DAO reference is written by three different setters.
     */
    private AdministrateurDaoLDAP administrateurDao;
    private Adapter adapter;


    /**
     * The constructor does no work. All dependencies come from the setters, so an instance is
     * unusable until both the DAO and the adapter have been set.
     */
    public AdministrateurBusinessImpl() {
    }

    //-------------------------------------------------------------------------------
    // METHODES d'ADMINISTRATEUR BUSINESS
    //-------------------------------------------------------------------------------

    public List<ProfilAdministrateurDto> getProfilAdministrateurList(
            final boolean visualiserBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            // visualiserBln is passed to the DAO unchanged; this layer applies no filtering of its
            // own to the profile list.
            return adapter.mapToList(
                    administrateurDao.getProfilAdministrateurList(visualiserBln),
                    ProfilAdministrateurDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            // Functional DAO errors keep their error code but lose the DAO exception as a cause.
            // Technical and unexpected errors are wrapped with their cause. The same pattern
            // repeats in every method below.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e) {
            // Unexpected exceptions, such as a NullPointerException when the adapter or DAO was
            // never set, end up here as technical errors.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    public List<ProfilAdministrateurDto> getProfilAdministrateurNiveauAcademieList(
            final boolean visualiserBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            // This works the same way as getProfilAdministrateurList, but calls the DAO's
            // NiveauAcademie query.
            return adapter.mapToList(
                    administrateurDao.getProfilAdministrateurNiveauAcademieList(
                            visualiserBln),
                    ProfilAdministrateurDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public List<ProfilAdministrateurDto> getProfilAdministrateurNiveauAccompagnementList(
            final boolean visualiserBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            // This works the same way as getProfilAdministrateurList, but calls the DAO's
            // NiveauAccompagnement query.
            return adapter.mapToList(administrateurDao
                    .getProfilAdministrateurNiveauAccompagnementList(
                            visualiserBln),
                    ProfilAdministrateurDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public List<ProfilAdministrateurDto> getProfilAdministrateurTousList()
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            // There is no visualisation flag here, unlike the three lists above; the DAO's "Tous"
            // query takes no argument.
            return adapter.mapToList(
                    administrateurDao.getListProfilAdministrateurTous(),
                    ProfilAdministrateurDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public List<AdministrateurDto> getAdministrateurDtoList(
            final AdministrateurRechercheDto adminSearchForm)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Two mappings happen around one query. The search form is first mapped to an
            // AdministrateurRecherche pojo for the DAO, then the matching pojos are mapped to
            // AdministrateurDto.
            final List<AdministrateurDto> liste = adapter
                    .mapToList(
                            administrateurDao.getAdministrateurList(
                                    adapter.map(adminSearchForm,
                                            AdministrateurRecherche.class)),
                            AdministrateurDto.class);
            return liste;
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    @AnnuaireLdapTransactional
    public String saveOrUpdateAdministrateur(
            final AdministrateurDto administrateurDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // un compte enregistré ici n'est pas un compte AAF
            administrateurDto.setCompteAAF(false);

            // The AAF flag above is set on the caller's own DTO before mapping. The caller
            // therefore sees compteAAF as false after this call, even if the save then fails.
            final String id = administrateurDao.saveOrUpdateAdministrateur(
                    adapter.map(administrateurDto,
                            org.valnorex.socle.api.annuaire.dao.ldap.pojo.Administrateur.class));

            // The DAO already returns a String id. A null id from the DAO causes a
            // NullPointerException here, which the generic catch reports as a
            // ServiceTechniqueException.
            return id.toString();
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    @AnnuaireLdapTransactional
    public void supprimerAdministrateurParId(
            final String idAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // idAdmin must be numeric. For "12a", Long.valueOf throws NumberFormatException before
        // anything is deleted, and the generic catch reports it as a ServiceTechniqueException.
        try {
            // suppression des relations de l'admin avec les porteurs, puis de l'admin
            administrateurDao.supprimerRelAdminPorteur(Long.valueOf(idAdmin));
            // This runs only if the relation removal returned normally, so a failure there leaves
            // the administrator entry untouched. This call receives the original String id, while
            // the relation removal receives its Long form.
            administrateurDao.supprimerAdministrateurParId(idAdmin);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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


    //----------------------------------------------------------------------------
    // METHODES d'ADMINISTRATEUR LDAP
    //----------------------------------------------------------------------------

    public AdministrateurDto getAdministrateurDtoParLogin(
            final String login)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            AdministrateurDto adminDto = adapter.map(
                    administrateurDao.getAdministrateurParLogin(login),
                    AdministrateurDto.class);
            // When the mapping yields null, the caller gets an empty AdministrateurDto whose
            // porteur code list is an empty ArrayList. Callers can then read getCodesPorteurs
            // without a null check.
            if (adminDto == null) {
                adminDto = new AdministrateurDto();
                adminDto.setCodesPorteurs(new ArrayList<String>());
            }
            return adminDto;
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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


    public AdministrateurDto getAdministrateurDtoParAlias(
            String alias)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Unlike the login and id lookups, a null mapping result is returned as is, with no
            // empty-DTO fallback.
            AdministrateurDto adminDto = adapter.map(
                    administrateurDao.getAdministrateurParAlias(alias),
                    AdministrateurDto.class);
            return adminDto;
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public AdministrateurDto getAdministrateurDtoParId(
            final String idAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            AdministrateurDto adminDto = adapter.map(
                    administrateurDao.getAdministrateurParId(idAdmin),
                    AdministrateurDto.class);
            // This uses the same empty-DTO fallback as getAdministrateurDtoParLogin, so callers
            // never receive null from this method.
            if (adminDto == null) {
                adminDto = new AdministrateurDto();
                adminDto.setCodesPorteurs(new ArrayList<String>());
            }
            return adminDto;
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public AdministrateurDto getAdministrateurDtoParMail(
            final String mailAdminStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Like the alias lookup, a null result is returned without a fallback.
            AdministrateurDto adminDto = adapter.map(
                    administrateurDao.getAdministrateurParMail(mailAdminStr),
                    AdministrateurDto.class);
            return adminDto;
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    @AnnuaireTransactional
    public void majEtablissementConnexion(
            Long administrateurId,
            Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DAO call's effect is the whole result; nothing is mapped or returned.
            administrateurDao.majEtablissementConnexion(administrateurId,
                    etablissementId);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public EtablissementDto getEtablissementConnexion(
            Long administrateurId,
            String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The establishment is chosen by the DAO from the administrator id and the porteur
            // code, then converted to EtablissementDto.
            return adapter.map(
                    administrateurDao.getEtablissementConnexion(
                            administrateurId,
                            codePorteur),
                    EtablissementDto.class);

        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public Long getIdEtablissementConnexion(
            Long administrateurIdLg,
            String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // This returns the DAO's Long directly without going through the adapter, so a null
            // from the DAO reaches the caller unchanged.
            return administrateurDao.getIdEtablissementConnexion(
                    administrateurIdLg,
                    codePorteur);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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
     * This is one of three setters that write administrateurDao, along with setAdministrateurDao
     * and setAdministrateurDaoLDAP. If several are called, the last call wins.
     */
    public void setAdministrateurAnnuaireDao(
            final AdministrateurDaoLDAP administrateurAnnuaireDao) {
        this.administrateurDao = administrateurAnnuaireDao;
    }

    public UserDto authenticate(
            final String login,
            final String password,
            final String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DAO receives the value returned by CryptageUtils.md5(password), never the
            // password as typed. The stored value it checks against must have been produced by the
            // same function, or no login matches.
            return adapter.map(administrateurDao.authenticate(login,
                    CryptageUtils.md5(password),
                    codePorteur), UserDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    @AnnuaireLdapTransactional
    public void suppLogiqueAdministrateurDto(
            final Long adminId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The administrator is loaded as the DAO pojo and saved back without passing through a
            // DTO, so every other attribute is written back as it was read. An unknown id yields a
            // null admin, whose setter call below becomes a ServiceTechniqueException through the
            // generic catch.
            Administrateur admin =
                    administrateurDao.getAdministrateurParId(adminId.toString());
            // A logical deletion only stamps the current time as the deletion date; the entry
            // itself stays in the directory.
            admin.setDateSuppression(new Date());
            administrateurDao.saveOrUpdateAdministrateur(admin);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    @AnnuaireTransactional
    public void reactiverAdministrateurDto(
            final Long adminId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Administrateur admin =
                    administrateurDao.getAdministrateurParId(adminId.toString());
            // This reverses suppLogiqueAdministrateurDto by clearing the deletion date to null
            // through the same load-and-save path.
            admin.setDateSuppression(null);
            administrateurDao.saveOrUpdateAdministrateur(admin);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    public AdminCreateurDto getAdminCreateurDto(
            final Long personneId,
            final Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The creating administrator is looked up by person id and establishment id, then
            // mapped to AdminCreateurDto.
            return adapter.map(
                    administrateurDao.getAdminCreateur(personneId,
                            etablissementId),
                    AdminCreateurDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                    dfe.getMessage());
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

    // Aucun traitement : la suppression physique n'est pas effectuée
    @AnnuaireLdapTransactional
    public void suppPhysiqueAdministrateurDto(
        final Long adminId)
        throws ServiceTechniqueException, ServiceFonctionnelleException {
    }

    //----------------------------------------------------------------------------
    // SETTERS et GETTERS
    //----------------------------------------------------------------------------

    public AdministrateurDaoLDAP getAdministrateurDao() {
        return this.administrateurDao;
    }

    public void setAdministrateurDao(
            AdministrateurDaoLDAP administrateurDao) {
        this.administrateurDao = administrateurDao;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public void setAdministrateurDaoLDAP(
            AdministrateurDaoLDAP administrateurDaoLDAP) {
        // This is the third setter for the same field; see setAdministrateurAnnuaireDao.
        this.administrateurDao = administrateurDaoLDAP;
    }
}
