/*
 * Serves establishment lookups and updates to callers as DTOs, backed by an LDAP establishment
 * DAO. Most methods call one DAO method, convert the returned pojo or list with the shared
 * Adapter, and translate DaoFonctionnelleException into ServiceFonctionnelleException, and
 * DaoTechniqueException or any other exception into ServiceTechniqueException. Creation goes
 * through ajoutEtablissementDto. When the establishment already exists it falls back to an update.
 * Otherwise it resolves the commune id through the referential service, copies the porteur code
 * from the deployed-establishment record, and gives the director function to the directors of the
 * cite scolaire's establishments. All collaborators are plain fields filled by setters, so they
 * must be injected before any call; the two single-establishment getters also read the
 * MULTI_PORTEURS setting on every call to choose the DAO query.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.business.EtablissementBusiness;
import org.valnorex.socle.api.annuaire.business.PersEducNatBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDeployeDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation pour le moment quasi naive
 *
 */
public class EtablissementBusinessImpl
        extends Business
        implements EtablissementBusiness {

    /**
     * Shared by all methods: functional DAO errors are logged at info level, technical and
     * unexpected ones at error level, and some methods log a debug line on entry.
     */
    private static final Logger LOGGER =
            Logger.getLogger(EtablissementBusinessImpl.class);

    /**
     * Main data source for almost every method; it is null until one of the two setters that
     * assign it has run, and any call before that fails with a NullPointerException reported as
     * ServiceTechniqueException.
     */
    private EtablissementDaoLDAP etablissementDao;

    /**
     * Used only when creating or updating with references, to obtain the commune id before the
     * establishment is mapped and written.
     */
    private ReferentielBusiness referentielBusiness;

    /**
     * Used only in the creation path, to read the directors of the cite scolaire's establishments
     * and to add the director function on the new establishment.
     */
    private PersEducNatBusiness persEducNatBusiness;

    /**
     * Used only by getListeMefsDtoParEtablissementParFiliereParClasse; no other method goes
     * through it.
     */
    private RelationDaoLDAP relationDao;

    /**
     * Converts in both directions: DAO pojos to DTOs for reads, DTOs to pojos before writes, and
     * whole lists through mapToList.
     */
    private Adapter adapter;

    /**
     * Queried on each call of the two getEtablissementDto overloads for the MULTI_PORTEURS
     * property under the api-annuaire key; nothing is cached in this class.
     */
    private ConfigAppli configAppli;


    /**
     * Looks up one establishment by numeric id, choosing the multi-porteur DAO query or the plain
     * one from configuration, then maps the pojo to an EtablissementDto; ajoutEtablissementDto
     * calls this overload to test whether the establishment already exists.
     */
    public EtablissementDto getEtablissementDto(Long etablissementId) throws
                                                                      ServiceTechniqueException,
                                                                      ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // A null default means a missing property leaves multi false, so the plain
            // single-porteur query is the fallback.
            String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
            LOGGER.debug("mode d'execution multi-porteur : " + multiPorteur);
            boolean multi = false;
            if(null != multiPorteur) {
                // Boolean.valueOf is true only for the text "true" in any letter case: "TRUE"
                // gives true, while "yes", "1" or an empty value all give false.
                multi = Boolean.valueOf(multiPorteur);
            }
            Etablissement etablissement;
            if(multi) {
                etablissement = etablissementDao.getEtablissementMultiPorteur(etablissementId);
            } else {
                etablissement = etablissementDao.getEtablissement(etablissementId);
            }
            // The adapter result is returned as is, so whatever the DAO gives back for an unknown
            // id is what the caller receives after mapping.
            return adapter.map(etablissement, EtablissementDto.class);
        }
        catch (DaoFonctionnelleException dfe) {
            // The new functional exception carries the DAO error code and message but not the
            // original exception, so its stack trace stops here.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            // Technical DAO errors keep the original exception as cause, so the stack trace
            // survives into the service layer.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e) {
            // Catches everything else, including runtime failures from configAppli or the adapter,
            // and reports it as technical with the cause attached.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same selection as the Long overload, keyed on the etablissementRne string instead of the
     * numeric id; the two overloads share no code, so a change to the multi-porteur rule must be
     * made in both.
     */
    public EtablissementDto getEtablissementDto(String etablissementRne) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Read again here rather than shared with the Long overload, so each lookup sees the
            // current value returned by configAppli.
            String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
            LOGGER.debug("mode d'execution multi-porteur : " + multiPorteur);
            boolean multi = false;
            if(null != multiPorteur) {
                multi = Boolean.valueOf(multiPorteur);
            }
            Etablissement etablissement;
            if(multi) {
                // The string overload of the multi-porteur query is used, matching the key type
                // passed in.
                etablissement = etablissementDao.getEtablissementMultiPorteur(etablissementRne);
            } else {
                etablissement = etablissementDao.getEtablissement(etablissementRne);
            }
            return adapter.map(etablissement, EtablissementDto.class);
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
     * Returns the DAO's boolean unchanged, with no mapping; DAO failures are translated the same
     * way as the lookups.
     */
    public boolean isEtablissementPresent(Long etablissementId) throws
                                                                ServiceTechniqueException,
                                                                ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // No multi-porteur check is made here, unlike getEtablissementDto, so the answer comes
            // from the DAO's single presence query.
            return etablissementDao.isEtablissementPresent(etablissementId);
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
     * Fetches the establishment together with its references through a dedicated DAO query; this
     * path ignores the MULTI_PORTEURS setting.
     */
    public EtablissementDto getEtablissementAvecReferencesDto(Long etablissementId) throws
                                                                                    ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            Etablissement etablissement =
                    etablissementDao.getEtablissementAvecReferences(etablissementId);
            return adapter.map(etablissement, EtablissementDto.class);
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
     * Creates an establishment, or updates it with references when the lookup by id finds it. On
     * creation it fills the commune id, takes the porteur code from the deployed record for the
     * same UAI, writes the establishment, and, for a member of a cite scolaire, gives the director
     * function to the directors of the cite's establishments.
     */
    @Override
    @AnnuaireLdapTransactional
    public void ajoutEtablissementDto(EtablissementDto etablissementDto) throws
                                                                         ServiceTechniqueException,
                                                                         ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Goes through the Long overload, so the MULTI_PORTEURS setting also decides which
            // query is used for the existence test; a ServiceFonctionnelleException raised there
            // is passed on unchanged by the catch below.
            EtablissementDto ancienEtablissementDto =
                    getEtablissementDto(etablissementDto.getEtablissementId());

            // On this update path only the commune id is refreshed by
            // majEtablissementDtoEtReferences; the porteur code and the cite scolaire directors
            // are left as they are.
            if (ancienEtablissementDto != null) {
                // etablissement deja present : mise a jour avec ses references
                majEtablissementDtoEtReferences(etablissementDto, true);
            }
            else {
                // je commence par apporter l'"id" de la dto CommuneDto
                if (etablissementDto.getCommuneDto() != null) {
                    // The commune id must be set before mapping, because the adapter copies the
                    // DTO at the moment ajoutEtablissement is called; the referential call adds
                    // the commune when it is missing and returns its id either way.
                    etablissementDto.getCommuneDto()
                            .setId(referentielBusiness.addIfNotExistAndReturnIdCommuneDtoSansTransactionnal(etablissementDto.getCommuneDto()));
                }

                // reprise du code porteur de l'etablissement deploye
                EtablissementDeploye etablissementDeploye = etablissementDao.getEtablissementDeploye(etablissementDto.getUai());
                // A deployed record found for the UAI overrides any porteur code the caller
                // supplied; without one, the DTO's own code is kept. This step expects
                // getPorteurDto to be non-null when a record exists, otherwise the
                // NullPointerException ends up as ServiceTechniqueException.
                if(etablissementDeploye != null) {
                    etablissementDto.getPorteurDto().setCode(etablissementDeploye.getCodePorteur());
                }

                // je fais l'ajout de l'etablissement
                etablissementDao.ajoutEtablissement(adapter.map(etablissementDto,
                                                                Etablissement.class));

                // gestion directeur cite scolaire
                // s'il y a un etablissement responsable de l'etablissement que l'on creee,
                // situation d'une cite scolaire, les directeurs des etablissements rattaches a la cite scolaire doivent etre directeurs de l'etablissement
                if (etablissementDto.getStructureRattachementFct() != null &&
                        !etablissementDto.getStructureRattachementFct().equals(etablissementDto.getEtablissementId())) {

                    // Reached only when the structure id is set and differs from the new
                    // establishment's own id. Example: new establishment 500 attached to structure
                    // 42 asks for the ids of cite 42, while an establishment whose structure id is
                    // 500 itself skips this block.
                    List<Long> etabIdCiteList = getIdsCiteScolaireById(etablissementDto.getStructureRattachementFct());

                    // A null or empty list means no cite members were found, and no director
                    // function is added.
                    if(etabIdCiteList != null && etabIdCiteList.size() > 0) {

                        // Loops over every id returned for the cite, including the structure
                        // itself if the DAO returns it.
                        for(Long etablissementIdCite : etabIdCiteList) {
                            // Directors are read per cite member, so a person who directs two
                            // members is returned twice and the add call below runs twice for
                            // them; how repeats are handled is up to persEducNatBusiness.
                            List<PersonneDto> directeurPersonneDtoList = persEducNatBusiness.getDirecteur(etablissementIdCite);

                            if(directeurPersonneDtoList != null) {
                                for (PersonneDto personneDto : directeurPersonneDtoList) {
                                    // The variant named without transaction is used here, like the
                                    // commune call above, inside this annotated method; it links
                                    // each director to the newly created establishment id.
                                    persEducNatBusiness.ajoutFonctionDirecteurSurEtablissementSansTransctionnal(personneDto.getPersonneId(), etablissementDto.getEtablissementId());

                                }
                            }
                        }
                    }
                }
            }
        }
        catch (DaoFonctionnelleException dfe) {
            // Covers DAO failures from the deployed-record lookup and from ajoutEtablissement;
            // nested service calls already throw service exceptions.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (ServiceFonctionnelleException sfe) {
            // Service exceptions from the nested calls (lookup, update, referential, directors)
            // keep their type and error code and are only logged here.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste) {
            // Rethrown as is, so the original cause set by the nested call is kept.
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e) {
            // Catches any other failure, such as a NullPointerException from a missing PorteurDto,
            // and reports it as technical.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Plain update: delegates with majReferencesBln false, so the commune id in the DTO is written
     * as given, without going through the referential service.
     */
    @Override
    @AnnuaireLdapTransactional
    public void majEtablissementDto(EtablissementDto etablissementDto) throws ServiceTechniqueException,
                                                                              ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The callee already turns DAO exceptions into service exceptions, which is why only
            // service exceptions and a general fallback are caught here.
            majEtablissementDtoEtReferences(etablissementDto, false);
        }
        catch (ServiceFonctionnelleException sfe) {
            // Logged again at this level and rethrown unchanged.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e) {
            // Catches any other failure and reports it as technical.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Writes the establishment through the DAO update. When majReferencesBln is true and a commune
     * is present, the commune id is first resolved or created through the referential service.
     * Both ajoutEtablissementDto (true) and majEtablissementDto (false) use it.
     */
    @Override
    @AnnuaireLdapTransactional
    public void majEtablissementDtoEtReferences(EtablissementDto etablissementDto, boolean majReferencesBln) throws ServiceTechniqueException,
                                                                                                                   ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // With the flag false, or with no commune, the DTO's commune data is passed on
            // untouched.
            if (majReferencesBln && etablissementDto.getCommuneDto() != null) {
                etablissementDto.getCommuneDto()
                        .setId(referentielBusiness.addIfNotExistAndReturnIdCommuneDtoSansTransactionnal(etablissementDto.getCommuneDto()));
            }
            // The whole DTO is mapped and sent; which fields the DAO writes is decided by
            // majEtablissement.
            etablissementDao.majEtablissement(adapter.map(etablissementDto,
                                                          Etablissement.class));
        }
        catch (DaoFonctionnelleException dfe) {
            // Translated like the read methods: the error code is kept, the DAO exception is not
            // attached as cause.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (ServiceFonctionnelleException sfe) {
            // Service exceptions from the referential call pass through unchanged.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e) {
            // Catches any other failure and reports it as technical.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists the establishments for a porteur code whose name matches debutNomStr as the DAO
     * interprets it, with no limit passed, mapped to DTOs.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoListParNom(String debutNomStr, String codePorteur) throws ServiceTechniqueException,
                                                                               ServiceFonctionnelleException {

        try {
            return adapter.mapToList(etablissementDao.getEtablissementListParNom(
                    debutNomStr, codePorteur), EtablissementDto.class);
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
     * Same search as the two-argument form, with limite handed to the DAO to cap the result; its
     * meaning for zero or negative values is left to the DAO.
     */
    public List<EtablissementDto> getEtablissementDtoListParNom(
            String debutNomStr, String codePorteur, int limite)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementListParNom(debutNomStr, codePorteur, limite),
                    EtablissementDto.class);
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
     * Returns all establishments of a porteur code as DTOs; getEtablissementIdAvecCiteScolaireId
     * builds its map from this list.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoList(String codePorteur)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementList(codePorteur),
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

    /**
     * Same as the single-argument listing, with limite passed to the DAO query.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoList(String codePorteur, int limite)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementList(codePorteur, limite),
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

    /**
     * Lists establishments for a porteur and an establishment id through the DAO's compte manuel
     * query, mapped to DTOs.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoCompteManuelList(String codePorteur, Long etablissementId)
            throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementCompteManuelList(codePorteur, etablissementId),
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

    /**
     * Returns the DAO's profile names as plain strings, with no adapter mapping.
     */
    @Override
    public List<String> getProfilListCompteManuel(Long etablissementId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
        try {
            return etablissementDao.getProfilListCompteManuel(etablissementId);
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
     * Reads the deployed-establishment record for one etablissementRne and maps it to
     * EtablissementDeployeDto; ajoutEtablissementDto reads the same record directly from the DAO
     * for its porteur code.
     */
    @Override
    public EtablissementDeployeDto getEtablissementDeployeDto(String etablissementRne) throws
                                                                                       ServiceTechniqueException,
                                                                                       ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            EtablissementDeploye etablissementDeploye =
                    etablissementDao.getEtablissementDeploye(etablissementRne);
            return adapter.map(etablissementDeploye,
                               EtablissementDeployeDto.class);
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
     * Lists every deployed-establishment record of a porteur code, mapped to DTOs.
     */
    @Override
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList(
            String codePorteur) throws
                                ServiceTechniqueException,
                                ServiceFonctionnelleException {
        try {
            List<EtablissementDeploye> etablissementDeployeList =
                    etablissementDao.getEtablissementDeployeList(codePorteur);
            return adapter.mapToList(etablissementDeployeList,
                                     EtablissementDeployeDto.class);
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
     * Searches deployed establishments by motRecherche within a porteur, passing offset and limit
     * straight to the DAO for paging; the boxed Integers may reach the DAO as null.
     */
    @Override
    public List<EtablissementDeployeDto> rechercheEtablissementDeployeDtoList(
            Integer offset, Integer limit, String motRecherche, String codePorteur) throws
                                ServiceTechniqueException,
                                ServiceFonctionnelleException {
        try {

            // Despite its name, the DAO method's result is still run through mapToList to produce
            // EtablissementDeployeDto items.
            return adapter.mapToList( etablissementDao.rechercheEtablissementDeployeDtoList(offset, limit, motRecherche, codePorteur),
                    EtablissementDeployeDto.class);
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
     * Paged listing of a porteur's deployed establishments, forwarding offset and limit unchanged.
     */
    @Override
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList(
            Integer offset,
            Integer limit,String codePorteur
    )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    etablissementDao.getEtablissementDeployeList(offset,limit,codePorteur),EtablissementDeployeDto.class);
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
     * Returns the DAO's count of deployed establishments for a porteur, unmapped; paired with the
     * paged listing it gives the total number of rows.
     */
    public Integer nombreEtablissementDeploye(String codePorteur) throws
            ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return etablissementDao.nombreEtablissementDeploye(codePorteur);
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
     * Returns the DAO's class count for the establishment, unmapped.
     */
    @Override
    public Integer getNombreClassesEtablissement(Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return etablissementDao.getNombreClassesEtablissement(etablissementId);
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
     * Maps the establishment's disciplines to CategorieDisciplineDto.
     */
    @Override
    public List<CategorieDisciplineDto> getDisciplineDtoList(Long etablissementId) throws ServiceTechniqueException,
                                                                                  ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getDisciplineList(etablissementId),
                                     CategorieDisciplineDto.class);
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
     * Disciplines narrowed to one function within one establishment, mapped to
     * CategorieDisciplineDto.
     */
    @Override
    public List<CategorieDisciplineDto> getDisciplineListParFonctionParEtablissement(
            Long fonctionId, Long etablissementId) throws
                                                   ServiceTechniqueException,
                                                   ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getDisciplineListParFonctionParEtablissement(
                    fonctionId, etablissementId), CategorieDisciplineDto.class);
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
     * Maps the establishment's subjects to MatiereDto.
     */
    @Override
    public List<MatiereDto> getMatiereDtoList(Long etablissementId) throws ServiceTechniqueException,
                                                                                ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getMatiereList(etablissementId),
                                     MatiereDto.class);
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
     * Lists a porteur's establishments filtered by academie and commune ids as the DAO applies
     * them.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune(
            Long academieId, Long communeId, String codePorteur) throws
                                                                      ServiceTechniqueException,
                                                                      ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementListByAcademieCommune(
                    academieId, communeId, codePorteur), EtablissementDto.class);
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
     * Returns the academies of the given establishment ids within a porteur, mapped to
     * AcademieDto.
     */
    @Override
    public List<AcademieDto> getAcademieDtoListByEtabList(List<Long> etablissementIdList, String codePorteurProjetStr) throws ServiceFonctionnelleException,
                                                                                        ServiceTechniqueException {
        try {
            return adapter.mapToList(etablissementDao.getAcademieListByEtabList(etablissementIdList, codePorteurProjetStr),
                                     AcademieDto.class);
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
     * Same filter as the three-argument form, further limited to etablissementIdList.
     */
    @Override
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune(
            Long academieId, Long communeId,
            List<Long> etablissementIdList, String codePorteur) throws
                                                                         ServiceTechniqueException,
                                                                         ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementListByAcademieCommune(
                    academieId, communeId, etablissementIdList, codePorteur),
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


    /**
     * Lists the communes that hold establishments of an academie for a porteur.
     */
    @Override
    public List<CommuneDto> getCommunesEtablissementsByAcademie(Long academieId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getCommunesEtablissementsByAcademie(academieId, codePorteur),
                                     CommuneDto.class);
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
     * Same as the two-argument form, restricted to the given establishment ids.
     */
    @Override
    public List<CommuneDto> getCommunesEtablissementsByAcademie(Long academieId,
                                                                List<Long> etablissementIdList,
                                                                String codePorteurProjetStr) throws
                                                                                             ServiceTechniqueException,
                                                                                             ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getCommunesEtablissementsByAcademie(academieId,
                                                                                          etablissementIdList, codePorteurProjetStr),
                                     CommuneDto.class);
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
     * Maps the establishment's filieres to FiliereDto.
     */
    @Override
    public List<FiliereDto> getFiliereListParEtablissement(Long etablissementId) throws ServiceTechniqueException,
                                                                                              ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getFiliereListParEtablissement(etablissementId),
                                     FiliereDto.class);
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
     * Returns the divisions of one filiere in the establishment, mapped to MefDto.
     */
    @Override
    public List<MefDto> getDivisionListParFiliere(Long etablissementId, Long filiereId) throws
                                                                                      ServiceTechniqueException,
                                                                                      ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getDivisionListParFiliere(
                    etablissementId, filiereId), MefDto.class);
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
     * Returns the classes of one MEF in the establishment, mapped to ClasseDto.
     */
    @Override
    public List<ClasseDto> getClasseListParMef(Long etablissementId, Long mefId) throws ServiceTechniqueException,
                                                                                         ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getClasseListParMef(etablissementId,
                                                                          mefId), ClasseDto.class);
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
     * Returns the classes of one filiere in the establishment, mapped to ClasseDto.
     */
    @Override
    public List<ClasseDto> getClasseListParFiliere(Long etablissementId,
                                                   Long filiereId) throws
                                                  ServiceTechniqueException,
                                                  ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getClasseListParFiliere(etablissementId,
                                                                          filiereId), ClasseDto.class);
        }
        catch (DaoTechniqueException e) {
            // Technical DAO errors are caught first here; each kind is still translated the same
            // way as in the other methods.
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
        catch (DaoFonctionnelleException e) {
            LOGGER.info(e.getMessage());
            throw new ServiceFonctionnelleException(e.getErrorCode(),
                                                    e.getMessage());        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists all classes of the establishment, mapped to ClasseDto.
     */
    @Override
    public List<ClasseDto> getClasseListByEtablissement(Long etablissementId) throws ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getClasseListByEtablissement(etablissementId),
                                     ClasseDto.class);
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
     * Maps the DTO back to an EtablissementDeploye pojo and hands it to the DAO update inside the
     * annotated transactional scope.
     */
    @Override
    @AnnuaireLdapTransactional
    public void updateEtablissementDeployeDto(EtablissementDeployeDto etablissementDeployeDto) throws ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        try {
            etablissementDao.updateEtablissementDeploye(adapter.map(
                    etablissementDeployeDto, EtablissementDeploye.class));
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
     * Looks up a porteur by code and maps it to PorteurDto.
     */
    @Override
    public PorteurDto getPorteurDto(String codePorteur) throws ServiceTechniqueException,
                                                                                   ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getPorteur(codePorteur),
                                     PorteurDto.class);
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
     * Returns every porteur known to the DAO, mapped to PorteurDto.
     */
    @Override
    public List<PorteurDto> getListPorteurDto() throws ServiceTechniqueException,
                                                          ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getListPorteur(),
                    PorteurDto.class);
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
     * Asks the DAO for the porteur matching the given fichier value, by regular expression
     * according to the DAO's name, and maps the result to PorteurDto.
     */
    public PorteurDto getPorteurDtoParRegExp(String fichier) throws ServiceTechniqueException,
                                                                   ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getPorteurParRegExp(fichier),
                               PorteurDto.class);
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
     * Creates a deployed-establishment record from the DTO, mapped to the pojo, inside the
     * annotated transactional scope.
     */
    @Override
    @AnnuaireLdapTransactional
    public void ajoutEtablissementDeployeDto(EtablissementDeployeDto etablissementDeployeDto) throws ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        try {
            etablissementDao.ajoutEtablissementDeploye(adapter.map(
                    etablissementDeployeDto, EtablissementDeploye.class));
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
     * Builds a map from each establishment id of the porteur to its structure id, or to null when
     * the establishment has none. The nested listing already throws service exceptions, so DAO
     * exceptions are not caught here.
     */
    @Override
    public Map<Long, Long> getEtablissementIdAvecCiteScolaireId(String codePorteurStr) throws ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        // Created before the try so one map collects every entry; a new map is built on each call.
        Map<Long, Long> mapRetour = new HashMap<Long, Long>();
        try {
            // Reuses the public listing, so any DAO error arrives already translated; a null list
            // would fail in the loop as a NullPointerException reported as technical.
            List<EtablissementDto> etablissementDtoList = getEtablissementDtoList(codePorteurStr);
            for (EtablissementDto etablissementDto : etablissementDtoList) {
                // Example: establishments 10 (structure 10), 11 (structure 10) and 12 (none) give
                // 10→10, 11→10 and 12→null; only entries whose value differs from their key are
                // members attached to a cite scolaire.
                if (etablissementDto.getStructureRattachementFct() != null) {
                    //NB: si l'ID de la structure est different de l'id de l'etablissement alors c'est un etablissement rattache a une cite scolaire
                    mapRetour.put(etablissementDto.getEtablissementId(), etablissementDto.getStructureRattachementFct());
                }
                else {
                    // The key is still added with a null value, so containsKey is true for every
                    // listed establishment and a null get cannot tell a missing id from one
                    // without a structure.
                    mapRetour.put(etablissementDto.getEtablissementId(), null);
                }
            }
            // If the list repeats an id, the HashMap keeps the value of the last occurrence.
            return mapRetour;
        } catch (ServiceFonctionnelleException sfe) {
            // Service exceptions from the listing keep their type and code.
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
     * Returns the DAO's list of establishment ids belonging to the cite scolaire of the given id,
     * unmapped; ajoutEtablissementDto passes the structure id here.
     */
    @Override
    public List<Long> getIdsCiteScolaireById(Long etablissementId) throws ServiceTechniqueException,
                                                                                    ServiceFonctionnelleException {
        try {
            return etablissementDao.getIdsCiteScolaireById(etablissementId);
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
     * Maps to DTOs the establishments with their cite scolaire data for the given id list, as
     * returned by the DAO.
     */
    @Override
    public List<EtablissementDto> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList) throws ServiceTechniqueException,
                                                                                            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList), EtablissementDto.class);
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
     * Lists the MEFs of an establishment, mapped to MefDto.
     */
    @Override
    public List<MefDto> getMefListParEtablissement(Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getMefListParEtablissement(etablissementId),
                    MefDto.class);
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
     * Returns the establishment the DAO marks as virtual for the academie id, mapped to
     * EtablissementDto.
     */
    @Override
    public EtablissementDto getEtablissementParVirtuelAcademieId(Long academieId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getEtablissementParVirtuelAcademieId(academieId),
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


    /**
     * Returns the establishment the DAO marks as virtual for the collectivite porteur code, mapped
     * to EtablissementDto.
     */
    @Override
    public EtablissementDto getEtablissementParVirtuelCollectiviteCode(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getEtablissementParVirtuelCollectiviteCode(codePorteur),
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

    /**
     * Part of the interface, so callers that only see EtablissementBusiness can wire in the
     * personnel service used during creation.
     */
    @Override
    public void setPersEducNatBusiness(PersEducNatBusiness persEducNatBusiness) {
        this.persEducNatBusiness = persEducNatBusiness;
    }

    /**
     * Assigns the same field as setEtablissementDao; if both are called, the later call decides
     * which DAO is used.
     */
    public void setetablissementDao(EtablissementDaoLDAP etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    public void setRelationDao(RelationDaoLDAP relationDao) {
        this.relationDao = relationDao;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Either this setter or the lowercase-named one must run before any method that reads through
     * the DAO.
     */
    public void setEtablissementDao(EtablissementDaoLDAP etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    /**
     * Needed before any creation or update with references, which resolve commune ids through it.
     */
    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        this.referentielBusiness = referentielBusiness;
    }

    /**
     * Needed before either getEtablissementDto overload runs, since both read MULTI_PORTEURS from
     * it.
     */
    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }

    /**
     * Reads the MEFs linked to the establishment and classes through the relation DAO and maps
     * them to MefDto. Unlike the other methods, it takes the establishment id as a String and lets
     * every exception reach the caller untranslated and unlogged, hence the throws Exception
     * clause.
     */
    public List<MefDto> getListeMefsDtoParEtablissementParFiliereParClasse(String etablissementId, List<Long> lstClasseId) throws Exception {
        return adapter.mapToList(relationDao.getListeMefsDtoParEtablissementParFiliereParClasse(etablissementId, lstClasseId), MefDto.class);
    }
}
