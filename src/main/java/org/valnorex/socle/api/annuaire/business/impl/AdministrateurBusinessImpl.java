/*
 * Service layer for administrators: it reads profile lists, searches and single administrators,
 * records and reads an administrator's connection establishment, authenticates, saves, deletes,
 * deactivates and reactivates administrators. Data takes one path: caller DTOs are mapped by the
 * Adapter to DAO pojos, the AdministrateurDao is called, and its results are mapped back to DTOs.
 * Administrators that are returned get their codesPorteurs list from a second DAO query. The only
 * shared state is the two injected collaborators, which must both be set through their setters
 * before any method that calls the DAO. Each such method turns DAO exceptions into service
 * exceptions in the same way.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.AdministrateurBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.AdministrateurDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.pojo.AdministrateurRecherche;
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
 * Gestion des administrateurs
 *
 */
public class AdministrateurBusinessImpl extends Business implements AdministrateurBusiness {

    private static final Logger LOGGER = Logger.getLogger(AdministrateurBusinessImpl.class);
    /**
     * Injected only through setAdministrateurAnnuaireDao. Until then every DAO call below throws a
     * NullPointerException, which the generic catch turns into a ServiceTechniqueException.
     */
    private AdministrateurDao administrateurDao;
    /**
     * Converts between DTOs and DAO pojos in both directions; if it is unset, failures surface the
     * same way as for the DAO.
     */
    private Adapter adapter;


    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * The flag goes to the DAO unchanged, so its effect on which profiles are returned is decided
     * there; the pojo list is then mapped element by element to ProfilAdministrateurDto.
     */
    public List<ProfilAdministrateurDto> getProfilAdministrateurList(boolean visualiserBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(administrateurDao.getProfilAdministrateurList(visualiserBln), ProfilAdministrateurDto.class);
        } catch (DaoFonctionnelleException dfe) {
            // A functional DAO error is logged at info level and rethrown with the same error code
            // and message, but the original exception is not attached as a cause.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            // A technical DAO error is logged at error level and wrapped, so its stack trace
            // travels with the ServiceTechniqueException.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Any other exception, including runtime ones such as a NullPointerException or a
            // failed mapping, is logged with its stack trace and becomes a technical exception;
            // callers therefore only ever see the two service exception types.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same mapping and error handling as the general profile list; only the DAO query differs.
     */
    public List<ProfilAdministrateurDto> getProfilAdministrateurNiveauAcademieList(boolean visualiserBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(administrateurDao.getProfilAdministrateurNiveauAcademieList(visualiserBln), ProfilAdministrateurDto.class);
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
     * Same mapping and error handling as the general profile list; only the DAO query differs.
     */
    public List<ProfilAdministrateurDto> getProfilAdministrateurNiveauAccompagnementList(boolean visualiserBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(administrateurDao.getProfilAdministrateurNiveauAccompagnementList(visualiserBln), ProfilAdministrateurDto.class);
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
     * Takes no filter flag; the DAO returns its full profile list, which is mapped as is.
     */
    public List<ProfilAdministrateurDto> getProfilAdministrateurTousList()
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(administrateurDao.getListProfilAdministrateurTous(), ProfilAdministrateurDto.class);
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
     * The search form is first mapped to an AdministrateurRecherche pojo for the DAO, then the
     * matches are mapped to DTOs. After that, porteur codes are loaded one administrator at a
     * time.
     */
    public List<AdministrateurDto> getAdministrateurDtoList(AdministrateurRechercheDto adminSearchForm)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            List<AdministrateurDto> liste = adapter.mapToList(administrateurDao.getAdministrateurList(
                    adapter.map(adminSearchForm, AdministrateurRecherche.class)), AdministrateurDto.class);
            // One porteur query runs per result, so a search matching 20 administrators costs 21
            // DAO calls; an empty result costs only the search itself.
            for (AdministrateurDto administrateurDto : liste) {
                administrateurDto.setCodesPorteurs(administrateurDao.getListPorteurParAdminId(administrateurDto.getPersonneId()));
            }
            return liste;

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

    @AnnuaireTransactional
    public String saveOrUpdateAdministrateur(AdministrateurDto administrateurDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The caller's DTO is changed in place: whatever compteAAF it carried is overwritten
            // with false before mapping, so every administrator saved through this method is
            // stored with that flag off.
            administrateurDto.setCompteAAF(false);
            // The same DAO call serves insert and update and returns the stored identifier as a
            // String; that identifier is parsed to a Long for the porteur links, so a non-numeric
            // value ends in a ServiceTechniqueException.
            String id = administrateurDao.saveOrUpdateAdministrateur(adapter.map(administrateurDto, Administrateur.class));
            // All existing administrator–porteur links are removed before the new ones are added,
            // so the stored set ends up equal to the DTO's list. For example, old links B,C with
            // codesPorteurs A,B leave exactly A,B.
            administrateurDao.supprimerRelAdminPorteur(new Long(id));

            List<String> listCodePorteur = administrateurDto.getCodesPorteurs();
            Long idLg = new Long(id);
            // A null codesPorteurs list is not an error: the administrator is saved with no
            // porteur links at all. Duplicate codes in the list are passed on as separate add
            // calls.
            if(listCodePorteur!=null){
                for(String codePorteur : listCodePorteur){
                    administrateurDao.ajouterRelAdminPorteur(codePorteur,idLg);
                }
            }
            return id;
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
     * The administrator's porteur links are deleted first, then the administrator itself.
     */
    @AnnuaireTransactional
    public void supprimerAdministrateurParId(String idAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // A non-numeric idAdmin fails here while parsing, before either delete runs, and is
            // reported as a technical exception.
            administrateurDao.supprimerRelAdminPorteur(new Long(idAdmin));
            administrateurDao.supprimerAdministrateurParId(idAdmin);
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
     * Looks the administrator up by login. A null mapping result is replaced by an empty DTO with
     * an empty, non-null porteur list, so callers never get null and must check the DTO's fields
     * to detect absence.
     */
    public AdministrateurDto getAdministrateurDtoParLogin(String login)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            AdministrateurDto adminDto = adapter.map(administrateurDao.getAdministrateurParLogin(login), AdministrateurDto.class);
            if(adminDto==null){
                adminDto = new AdministrateurDto();
                adminDto.setCodesPorteurs(new ArrayList<String>());
            }else{
                // Porteur codes are fetched by the mapped personneId.
                adminDto.setCodesPorteurs(administrateurDao.getListPorteurParAdminId(adminDto.getPersonneId()));
            }
            return adminDto;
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

    public AdministrateurDto getAdministrateurDtoParAlias(String alias)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    /**
     * Same contract as the login lookup: a null mapping result gives an empty DTO with an empty
     * porteur list instead of null.
     */
    public AdministrateurDto getAdministrateurDtoParId(String idAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            AdministrateurDto adminDto = adapter.map(administrateurDao.getAdministrateurParId(idAdmin), AdministrateurDto.class);
            if(adminDto==null){
                adminDto = new AdministrateurDto();
                adminDto.setCodesPorteurs(new ArrayList<String>());
            }else{
                adminDto.setCodesPorteurs(administrateurDao.getListPorteurParAdminId(adminDto.getPersonneId()));
            }
            return adminDto;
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
     * Unlike the login and id lookups, this one returns null when the mapping yields null, and
     * only then skips the porteur query.
     */
    public AdministrateurDto getAdministrateurDtoParMail(String mailAdminStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            AdministrateurDto adminDto = adapter.map(administrateurDao.getAdministrateurParMail(mailAdminStr), AdministrateurDto.class);
            if(adminDto!=null){
                adminDto.setCodesPorteurs(administrateurDao.getListPorteurParAdminId(adminDto.getPersonneId()));
            }
            return adminDto;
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
     * Passes both identifiers straight to the DAO; the service adds no checks of its own.
     */
    @AnnuaireTransactional
    public void majEtablissementConnexion(Long administrateurId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            administrateurDao.majEtablissementConnexion(administrateurId, etablissementId);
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
     * Maps the connection establishment the DAO finds for this administrator and porteur code to
     * an EtablissementDto.
     */
    public EtablissementDto getEtablissementConnexion(Long administrateurId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            EtablissementDto etablissementDto = adapter.map(administrateurDao.getEtablissementConnexion(administrateurId, codePorteur),
                    EtablissementDto.class);
            return etablissementDto;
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
     * Returns the DAO's identifier directly, with no mapping, for callers that need only the id of
     * the connection establishment.
     */
    public Long getIdEtablissementConnexion(Long administrateurIdLg, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return administrateurDao.getIdEtablissementConnexion(administrateurIdLg, codePorteur);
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
     * The setter's name differs from the field it fills; it is the only way the DAO is injected.
     */
    public void setAdministrateurAnnuaireDao(AdministrateurDao administrateurAnnuaireDao) {
        this.administrateurDao = administrateurAnnuaireDao;
    }

    public UserDto authenticate(String login, String password, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The clear password is hashed with CryptageUtils.md5 before the call, so the DAO
            // receives only the digest, together with the login and porteur code. Its result is
            // mapped to a UserDto.
            UserDto userDto = (UserDto) this.adapter.map(this.administrateurDao.authenticate(login, CryptageUtils.md5(password), codePorteur), UserDto.class);
            return userDto;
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
     * Logical deletion keeps the row and only stamps dateSuppression with the current time. It
     * saves through the DAO directly, so compteAAF is not reset and porteur links are left
     * untouched.
     */
    @AnnuaireTransactional
    public void suppLogiqueAdministrateurDto(Long adminId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // An unknown id gives a null administrator, and the next line then throws a
            // NullPointerException, which is reported as a ServiceTechniqueException.
            Administrateur admin = administrateurDao.getAdministrateurParId(adminId.toString());
            admin.setDateSuppression(new Date());
            administrateurDao.saveOrUpdateAdministrateur(admin);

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

    @AnnuaireTransactional
    public void suppPhysiqueAdministrateurDto(Long adminId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
    }

    /**
     * Reverses the logical deletion by clearing dateSuppression and saving the row back. As with
     * deactivation, an unknown id surfaces as a technical exception, and porteur links are not
     * changed.
     */
    @AnnuaireTransactional
    public void reactiverAdministrateurDto(Long adminId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Administrateur admin = administrateurDao.getAdministrateurParId(adminId.toString());
            admin.setDateSuppression(null);
            administrateurDao.saveOrUpdateAdministrateur(admin);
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
     * Fetches the record for the given person and establishment pair and maps it to an
     * AdminCreateurDto.
     */
    public AdminCreateurDto getAdminCreateurDto(Long personneId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return  adapter.map(administrateurDao.getAdminCreateur(personneId,etablissementId), AdminCreateurDto.class);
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
