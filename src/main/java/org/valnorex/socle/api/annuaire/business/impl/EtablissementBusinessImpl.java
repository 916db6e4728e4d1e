/*
 * Provides the service layer for establishment records by delegating each operation to the
 * establishment DAO. The shared Adapter turns returned pojos into DTOs, or DTOs into pojos on
 * writes, and every DAO exception is translated into a service exception after logging. Functional
 * DAO failures become ServiceFonctionnelleException carrying the error code and message. Technical
 * DAO failures, and any other exception, become ServiceTechniqueException with the original as
 * cause. Creation is the one multi-step flow: ajoutEtablissementDto either reactivates and
 * rewrites an existing record through majEtablissementDtoEtReferences, or resolves the commune id,
 * copies the porteur code from the deployed record, inserts, and gives directors of the related
 * establishments a director function on the new one. The DAO, the adapter and the two
 * collaborating services arrive through setters and must be set before the methods that use them
 * are called.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.business.EtablissementBusiness;
import org.valnorex.socle.api.annuaire.business.PersEducNatBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.EtablissementDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDeployeDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.MappEtablissementAlimDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Keeps no state besides the injected collaborators and the static logger, so calls do not depend
 * on each other except through what the DAO stores.
 */
public class EtablissementBusinessImpl extends Business implements EtablissementBusiness {
    
    /**
     * Functional errors are logged at info and technical ones at error. Only the generic Exception
     * clauses pass the throwable along, so only those entries carry a stack trace.
     */
    private static final Logger LOGGER = Logger.getLogger(EtablissementBusinessImpl.class);

    /**
     * Every business method except the last one reaches this DAO, either directly or through
     * another method of this class.
     */
    private EtablissementDao etablissementDao ;
    /**
     * Used only on the paths that resolve a commune. Its return value is written back as the
     * commune DTO's id before the establishment is mapped and written.
     */
    private ReferentielBusiness referentielBusiness;
    /**
     * Used only by ajoutEtablissementDto, to read the directors of each related establishment and
     * to add a director function on the new establishment for each of them.
     */
    private PersEducNatBusiness persEducNatBusiness;

    /**
     * Converts in both directions: map handles a single object, and mapToList handles a whole list
     * of DAO results.
     */
    private Adapter adapter;

    /**
     * None of these fields is checked for null before use. A call made before wiring therefore
     * fails with a NullPointerException, which the generic catch turns into a
     * ServiceTechniqueException.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Required by every method that talks to the database, which is all of them but the last.
     */
    public void setEtablissementDao(EtablissementDao etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    /**
     * Needed only by ajoutEtablissementDto and by majEtablissementDtoEtReferences when it is
     * called with true.
     */
    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        this.referentielBusiness = referentielBusiness;
    }

    /**
     * Loads one establishment by numeric id and maps it to a DTO. Its catch blocks set the pattern
     * this class repeats. A DAO functional error is logged at info and rethrown as a functional
     * service error. A DAO technical error is logged and wrapped with its cause. Anything else,
     * such as a failure inside the adapter, is logged with its trace and wrapped as technical.
     * ajoutEtablissementDto branches on whether this method returns null.
     */
    public EtablissementDto getEtablissementDto ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // The DAO alone decides how an unknown id is reported. This method adds no check of
            // its own before mapping.
            Etablissement etablissement = etablissementDao.getEtablissement ( etablissementId ) ;

            // Mapping happens inside the try, so an adapter failure is also reported as a
            // ServiceTechniqueException.
            return adapter.map( etablissement, EtablissementDto.class ) ;
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            // Only the error code and the message are carried over. The DAO exception is not
            // attached as the cause of the new one.
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            // The DAO exception is kept as the cause, so callers can still reach its stack trace.
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            // Catches whatever the two clauses above let through, including runtime exceptions
            // from the adapter or from an unset collaborator.
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Same lookup and translation as the id overload, but keyed on the establishment's RNE string.
     */
    public EtablissementDto getEtablissementDto ( String etablissementRne )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // The RNE string is passed on unchanged, so trimming or case rules, if any, belong to
            // the DAO.
            Etablissement etablissement = etablissementDao.getEtablissement ( etablissementRne ) ;

            return adapter.map( etablissement, EtablissementDto.class ) ;
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Existence test answered directly by the DAO, with no mapping involved. A DAO failure reaches
     * the caller as a service exception, never as a false result.
     */
    public boolean isEtablissementPresent ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // The primitive boolean comes straight from the DAO.
            return etablissementDao.isEtablissementPresent ( etablissementId ) ;

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Variant of the id lookup that uses the DAO query with references. Whatever related data that
     * query fills in on the pojo is carried into the DTO by the adapter.
     */
    public EtablissementDto getEtablissementAvecReferencesDto ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // This is the only difference from getEtablissementDto(Long). The mapping and the
            // exception handling are the same.
            Etablissement etablissement = etablissementDao.getEtablissementAvecReferences ( etablissementId ) ;

            return adapter.map( etablissement, EtablissementDto.class ) ;
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }


    /**
     * Adds an establishment, or revives one that already exists with the same id. In the existing
     * case, the DAO's logical add runs for that id and the record is then rewritten through
     * majEtablissementDtoEtReferences(dto, true). In the new case, the commune id is resolved, the
     * porteur code is copied from any deployed record for the UAI, the pojo is inserted, and
     * directors of the related establishments are attached. Service exceptions from nested calls
     * pass through unchanged. DAO and other exceptions are translated as elsewhere.
     */
    @AnnuaireTransactional
    public void ajoutEtablissementDto ( EtablissementDto etablissementDto )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // On regarde si un etablissement avec cet id existe
            EtablissementDto ancienEtablissementDto = getEtablissementDto ( etablissementDto.getEtablissementId() ) ;
            
            // S'il existe, alors on le réactive, et on le met à jour
            if ( ancienEtablissementDto != null ) {
                // Runs the logical add first, then the full update with references set to true.
                // The commune id is therefore resolved the same way as on a fresh insert.
                etablissementDao.ajoutLogiqueEtablissement ( etablissementDto.getEtablissementId() ) ;
                majEtablissementDtoEtReferences(etablissementDto, true);
            }
            else {
                // On case l'id de la commune pour MAJ / AJOUT
                if ( etablissementDto.getCommuneDto() != null ) {
                    // Changes the commune DTO the caller passed in. Both the caller and the pojo
                    // mapped just below see the resolved id.
                    etablissementDto.getCommuneDto().setId(referentielBusiness.addIfNotExistAndReturnIdCommuneDto(etablissementDto.getCommuneDto()));
                }

                // Code porteur
                // On récupère le codePorteur si cet établissement est déployé
                EtablissementDeploye etablissementDeploye = etablissementDao.getEtablissementDeploye(etablissementDto.getUai());
                // When no deployed record matches the UAI, the porteur code stays as the caller
                // set it. When one matches, getPorteurDto() is dereferenced without a check, so it
                // must already be non-null on the incoming DTO.
                if (etablissementDeploye != null) {
                    etablissementDto.getPorteurDto().setCode(etablissementDeploye.getCodePorteur());
                }

                // Le cas de l'ajout d'un établissement
                etablissementDao.ajoutEtablissement(adapter.map(etablissementDto, Etablissement.class));

                // Si l'établissement est rattaché à une autre structure, on lui rattache
                // les directeurs des établissements de la cité scolaire
                if (etablissementDto.getStructureRattachementFct() != null
                        && !etablissementDto.getStructureRattachementFct().equals(etablissementDto.getEtablissementId())
                        ) {
                    // Runs only after the insert and only for a structure different from the
                    // establishment's own id. Example: new establishment 42 attached to structure
                    // 7, where this call returns 7 and 8. The directors of 7 and the directors of
                    // 8 each get a director function on 42.
                    List<Long> etabIdCiteList = getIdsCiteScolaireById(etablissementDto.getStructureRattachementFct());
                    // A null list and an empty list both mean that no director is attached and the
                    // method ends normally.
                    if (etabIdCiteList != null && etabIdCiteList.size() > 0 ) {


                        // Each related id triggers its own lookup of directors, so the number of
                        // staff-service calls grows with the size of this list.
                        for (Long etablissementIdCite : etabIdCiteList) {
                            // Récupération des directeurs du cité
                            List<PersonneDto> directeurPersonneDtoList = persEducNatBusiness.getDirecteur(etablissementIdCite);

                            // A null director list for one establishment is skipped, and the loop
                            // moves on to the next id.
                            if (directeurPersonneDtoList != null) {
                                for(PersonneDto personneDto : directeurPersonneDtoList) {
                                    // The target is always the new establishment's id, never the
                                    // related one. A person who directs several related
                                    // establishments appears in several lists and is passed here
                                    // once per list.
                                    persEducNatBusiness.ajoutFonctionDirecteurSurEtablissement(personneDto.getPersonneId(), etablissementDto.getEtablissementId());
                                }

                            }
                        }


                    }
                }
            }
        }
        catch ( DaoFonctionnelleException dfe ) {
            // DAO exceptions raised directly in this method, by the logical add, the deployed
            // lookup or the insert, are translated here.
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( ServiceFonctionnelleException sfe ) {
            // Service exceptions from the nested service calls are logged and rethrown as they
            // are. Without this clause the generic catch below would wrap them again as technical
            // errors.
            LOGGER.info( sfe.getMessage () );
            throw sfe ;
        }
        catch ( ServiceTechniqueException ste ) {
            LOGGER.error( ste.getMessage () );
            // Keeps the nested technical error and its cause chain intact instead of adding
            // another wrapper.
            throw ste ;
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            // The generic catch also covers a NullPointerException from a null DTO or a null
            // porteur DTO on the deployed branch.
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }


    /**
     * Updates the establishment row only. It passes false, so the referentiel service is not
     * called, and the commune id already on the DTO, if any, is mapped as given.
     */
    @AnnuaireTransactional
    public void majEtablissementDto ( EtablissementDto etablissementDto )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // On ne met pas à jour les références, seulement l'objet etab
            majEtablissementDtoEtReferences(etablissementDto, false);

        }
        catch ( ServiceFonctionnelleException sfe ) {
            // There are no DAO clauses here because the nested call already translates DAO
            // exceptions. Only its service exceptions need to be passed on untouched.
            LOGGER.info( sfe.getMessage () );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste ) {
            LOGGER.error( ste.getMessage () );
            throw ste;
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            // Reached only by exceptions the nested call did not translate itself, which its own
            // generic catch already covers. In practice this is a last guard.
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Maps the DTO to a pojo and hands it to the DAO update. With majReferencesBln true, a present
     * commune DTO first receives the id returned by the referentiel service, as in the insert
     * branch of ajoutEtablissementDto. With false, only the update runs. ajoutEtablissementDto
     * calls it with true and majEtablissementDto with false.
     */
    @AnnuaireTransactional
    public void majEtablissementDtoEtReferences ( EtablissementDto etablissementDto, boolean majReferencesBln )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // On case l'id de la commune pour MAJ / AJOUT
            if (majReferencesBln) {
                // A null commune DTO is skipped even when references are requested, and the update
                // still runs.
                if ( etablissementDto.getCommuneDto() != null ) {
                    etablissementDto.getCommuneDto().setId(referentielBusiness.addIfNotExistAndReturnIdCommuneDto(etablissementDto.getCommuneDto()));
                }
            }

            // The mapping happens after the commune id is set, so the resolved id is part of the
            // pojo the DAO receives.
            etablissementDao.majEtablissement(adapter.map(etablissementDto, Etablissement.class)) ;

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( ServiceFonctionnelleException sfe ) {
            // The referentiel call can raise service exceptions. They are passed through unchanged
            // instead of being rewrapped by the generic catch.
            LOGGER.info( sfe.getMessage () );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste ) {
            LOGGER.error( ste.getMessage () );
            throw ste;
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }


    /**
     * Logical delete by id. The existing-record branch of ajoutEtablissementDto calls the paired
     * DAO method ajoutLogiqueEtablissement with the same id.
     */
    @AnnuaireTransactional
    public void suppLogiqueEtablissementDto ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            // Only the id is sent, and no lookup is made first. The DAO decides what happens for
            // an unknown id.
            etablissementDao.suppLogiqueEtablissement ( etablissementId ) ;

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }


    /**
     * Physical removal by id, delegated entirely to the DAO. Nothing here touches related rows, so
     * any handling of dependants is up to the DAO.
     */
    @AnnuaireTransactional
    public void suppPhysiqueEtablissementDto ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug( "entree dans la methode" );

            etablissementDao.suppPhysiqueEtablissement ( etablissementId ) ;

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Name search keyed by debutNomStr within one porteur code. The DAO list is converted to DTOs
     * with mapToList.
     */
    public List<EtablissementDto> getEtablissementDtoListParNom ( String debutNomStr, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            // No logging at entry, unlike the single-record methods. Only failures are logged.
            return adapter.mapToList(etablissementDao.getEtablissementListParNom ( debutNomStr, codePorteur ),
                    EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }
    /**
     * Same search with limite forwarded unchanged. No bounds check is made here, so zero or
     * negative values reach the DAO as they are.
     */
    public List<EtablissementDto> getEtablissementDtoListParNom ( String debutNomStr, String codePorteur, int limite )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementListParNom ( debutNomStr, codePorteur, limite ),
                    EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * All establishments for a porteur code, mapped to DTOs. getEtablissementIdAvecCiteScolaireId
     * builds its map from this list.
     */
    public List<EtablissementDto> getEtablissementDtoList ( String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementList ( codePorteur ),
                    EtablissementDto.class);

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }
    /**
     * Limited variant of the porteur list. limite is passed through with no check, just like the
     * name search.
     */
    public List<EtablissementDto> getEtablissementDtoList ( String codePorteur, int limite)
        throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementList ( codePorteur, limite ),
                    EtablissementDto.class);

        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Returns the DAO's manual-account establishment list for a porteur code and an establishment
     * id, mapped to DTOs.
     */
    public List<EtablissementDto> getEtablissementDtoCompteManuelList ( String codePorteur , Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementCompteManuelList ( codePorteur, etablissementId ),
                    EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Returns the DAO's string list directly, with no mapping. The caller receives the same list
     * object the DAO returned.
     */
    public List<String> getProfilListCompteManuel (Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return etablissementDao.getProfilListCompteManuel (etablissementId);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }


    // Methodes concernant les etablissements deployes

    public EtablissementDeployeDto getEtablissementDeployeDto ( String etablissementRne )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Reads the deployed-establishment record by RNE and maps it to a DTO.
        // ajoutEtablissementDto makes the same DAO call with the UAI to copy the porteur code.
        try {
            LOGGER.debug( "entree dans la methode" );

            EtablissementDeploye etablissementDeploye = etablissementDao.getEtablissementDeploye ( etablissementRne ) ;

            return adapter.map(etablissementDeploye ,
                               EtablissementDeployeDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Unpaged list of deployed establishments for one porteur code.
     */
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList ( String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementDeployeList ( codePorteur ),
                                     EtablissementDeployeDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Paged search. offset and limit are boxed Integers and are forwarded with the search word, so
     * null values are passed on as well and their meaning is left to the DAO.
     */
    public List<EtablissementDeployeDto> rechercheEtablissementDeployeDtoList ( Integer offset, Integer limit, String motRecherche, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            // The DAO method name ends in DtoList, but its result still goes through mapToList
            // like the other lists.
            return adapter.mapToList(etablissementDao.rechercheEtablissementDeployeDtoList ( offset,
                                                                                             limit,
                                                                                              motRecherche,
                                                                                             codePorteur ),
                                     EtablissementDeployeDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Paged form of the porteur-only list of deployed establishments. It takes the same porteur
     * code as nombreEtablissementDeploye.
     */
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList ( Integer offset, Integer limit, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementDeployeList ( offset, limit, codePorteur ),
                                     EtablissementDeployeDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }



    /**
     * The count is returned as the DAO's Integer without unboxing, so a null from the DAO reaches
     * the caller as null rather than as an exception.
     */
    public Integer nombreEtablissementDeploye ( String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return etablissementDao.nombreEtablissementDeploye ( codePorteur );
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Class count for one establishment, passed through as an Integer in the same way as the
     * deployed count.
     */
    public Integer getNombreClassesEtablissement ( Long etablissementId )
             throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return etablissementDao.getNombreClassesEtablissement( etablissementId );
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Discipline categories for one establishment, each mapped to CategorieDisciplineDto.
     */
    public List<CategorieDisciplineDto> getDisciplineDtoList ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getDisciplineList(etablissementId),
                                         CategorieDisciplineDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Same element type as getDisciplineDtoList, but narrowed by a function id as well as the
     * establishment id.
     */
    public List<CategorieDisciplineDto> getDisciplineListParFonctionParEtablissement ( Long fonctionId, Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getDisciplineListParFonctionParEtablissement(fonctionId, etablissementId),
                                         CategorieDisciplineDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Subjects for one establishment, mapped to MatiereDto.
     */
    public List<MatiereDto> getMatiereDtoList ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getMatiereList(etablissementId),
                                     MatiereDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Establishments filtered by academy and commune within a porteur code. The four-argument
     * overload below also restricts the result to an id list.
     */
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune ( Long academieId, Long communeId, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementListByAcademieCommune(academieId, communeId, codePorteur),
                                     EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }


    /**
     * Academies for a list of establishment ids and a porteur code. The id list is passed on as
     * is, so empty or null lists are handled by the DAO.
     */
    public List<AcademieDto> getAcademieDtoListByEtabList ( List<Long> etablissementIdList, String codePorteurProjetStr )
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {

            return adapter.mapToList(etablissementDao.getAcademieListByEtabList ( etablissementIdList, codePorteurProjetStr ),
                                     AcademieDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }


    /**
     * Same academy and commune filter as the three-argument overload, restricted further to the
     * given establishment ids.
     */
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune ( Long academieId, Long communeId, List<Long> etablissementIdList, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getEtablissementListByAcademieCommune(academieId, communeId, etablissementIdList, codePorteur),
                                     EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Communes that have establishments in the given academy for a porteur code, mapped to
     * CommuneDto.
     */
    public List<CommuneDto> getCommunesEtablissementsByAcademie ( Long academieId, String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getCommunesEtablissementsByAcademie(academieId, codePorteur),
                                     CommuneDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Commune lookup restricted to an establishment id list. The porteur parameter name differs
     * from the other overload, but it is forwarded in the same position.
     */
    public List<CommuneDto> getCommunesEtablissementsByAcademie ( Long academieId, List<Long> etablissementIdList, String codePorteurProjetStr )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getCommunesEtablissementsByAcademie(academieId, etablissementIdList, codePorteurProjetStr),
                                     CommuneDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Filieres taught in one establishment, mapped to FiliereDto.
     */
    public List<FiliereDto> getFiliereListParEtablissement ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getFiliereListParEtablissement(etablissementId),
                                     FiliereDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Divisions for one establishment and filiere, returned as MefDto elements.
     */
    public List<MefDto> getDivisionListParFiliere ( Long etablissementId, Long filiereId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getDivisionListParFiliere(etablissementId, filiereId),
                                     MefDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Classes of one establishment for a given mef id.
     */
    public List<ClasseDto> getClasseListParMef ( Long etablissementId, Long mefId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getClasseListParMef(etablissementId, mefId),
                                     ClasseDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * All classes of one establishment, with no filiere or mef filter.
     */
    public List<ClasseDto> getClasseListByEtablissement ( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getClasseListByEtablissement(etablissementId),
                                     ClasseDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Writes a deployed-establishment DTO back through the DAO after mapping it to a pojo. Nothing
     * is read first, so the DTO must already carry whatever identifies the record for the DAO
     * update.
     */
    @AnnuaireTransactional
    public void updateEtablissementDeployeDto ( EtablissementDeployeDto etablissementDeployeDto )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            etablissementDao.updateEtablissementDeploye(adapter.map(etablissementDeployeDto ,
                                                                    EtablissementDeploye.class));
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * One porteur looked up by code, mapped to PorteurDto.
     */
    public PorteurDto getPorteurDto ( String codePorteur )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.map(etablissementDao.getPorteur(codePorteur),
                                     PorteurDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Every porteur the DAO returns, with no filter parameter.
     */
    public List<PorteurDto> getListPorteurDto( )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getListPorteur(),
                                     PorteurDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }

    /**
     * Finds a porteur from the fichier string through the DAO's regular-expression lookup. The
     * matching rule lives entirely in the DAO.
     */
    public PorteurDto getPorteurDtoParRegExp ( String fichier )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.map(etablissementDao.getPorteurParRegExp(fichier),
                    PorteurDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                      dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                  dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }
    }


    /**
     * Inserts a deployed-establishment record mapped from the DTO. It is the counterpart of
     * updateEtablissementDeployeDto, and the same exception handling applies.
     */
    @AnnuaireTransactional
    public void ajoutEtablissementDeployeDto ( EtablissementDeployeDto etablissementDeployeDto )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            etablissementDao.ajoutEtablissementDeploye(adapter.map(etablissementDeployeDto ,
                                                                    EtablissementDeploye.class));
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                                                 dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                                                 dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                 e );
        }
    }

    /**
     * Maps each establishment id of a porteur to its attachment structure id. Example:
     * establishment 10 attached to 7 and establishment 11 with no attachment give {10=7, 11=null}.
     * Because HashMap accepts null values, containsKey(11) is true while get(11) returns null.
     */
    public Map<Long, Long> getEtablissementIdAvecCiteScolaireId ( String codePorteurStr )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Created before the try so that it can be returned after the loop. An empty establishment
        // list yields an empty map.
        Map<Long, Long> mapRetour = new HashMap<Long, Long>();

        try {
            // Goes through the public list method, which has already translated DAO exceptions
            // into service ones.
            List<EtablissementDto> etablissementDtoList = getEtablissementDtoList(codePorteurStr);

            for (EtablissementDto etablissementDto : etablissementDtoList) {
                // Both branches store the attachment id, which is null in the else branch, so
                // every listed establishment becomes a key. A repeated id overwrites the earlier
                // entry.
                if (etablissementDto.getStructureRattachementFct() != null) {
                    mapRetour.put(etablissementDto.getEtablissementId(), etablissementDto.getStructureRattachementFct());
                }
                else {
                    mapRetour.put(etablissementDto.getEtablissementId(), null);
                }
            }
        }
        catch ( ServiceFonctionnelleException sfe ) {
            // Service exceptions from getEtablissementDtoList are rethrown unchanged. Without this
            // clause the generic catch would wrap them again.
            LOGGER.info( sfe.getMessage () );
            throw sfe ;
        }
        catch ( ServiceTechniqueException ste ) {
            LOGGER.error( ste.getMessage () );
            throw ste ;
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            // Covers runtime failures in the loop, such as a NullPointerException if the list were
            // null.
            throw new ServiceTechniqueException ( e.getMessage () ,
                                                  e );
        }

        return mapRetour;
    }


    /**
     * Stores a mapping for the given establishment id and academy id and returns the DAO's Long
     * result.
     */
    @AnnuaireTransactional
    public Long ajoutMappingEtablissement ( Long etablissementAafId, Long academieId )
        throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // No entry log and no check on the arguments. Both values go straight to the DAO.
            return etablissementDao.ajoutMappingEtablissement(etablissementAafId, academieId);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Looks up by the same pair of arguments that ajoutMappingEtablissement takes, and returns the
     * DAO's Long as is.
     */
    public Long getEtablissementIdEntFromMapping ( Long etablissementAafId, Long academieId)
        throws  ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return etablissementDao.getEtablissementIdEntFromMapping(etablissementAafId,academieId);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Reverse lookup from an establishment id to its mapping record, mapped to
     * MappEtablissementAlimDto.
     */
    public MappEtablissementAlimDto getMappingFromEtablissementId ( Long etablissementEntId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getMappingFromEtablissementId(etablissementEntId),MappEtablissementAlimDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Returns the related ids unmapped. ajoutEtablissementDto calls it with the attachment
     * structure id to decide whose directors to copy.
     */
    public List<Long> getIdsCiteScolaireById (Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return etablissementDao.getIdsCiteScolaireById( etablissementId);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Establishments for an id list, through the DAO query whose name includes the cite scolaire,
     * mapped to DTOs.
     */
    public List<EtablissementDto> getEtablissementListAvecCiteScolaireParEtablissementIdList (List<Long> etablissementIdList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList( etablissementIdList),
                                    EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Mefs for one establishment, mapped to MefDto.
     */
    public List<MefDto> getMefListParEtablissement( Long etablissementId )
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {

            return adapter.mapToList(etablissementDao.getMefListParEtablissement(etablissementId),
                    MefDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Establishment looked up by academy id through the DAO's virtual-academy query, mapped to a
     * DTO.
     */
    public EtablissementDto getEtablissementParVirtuelAcademieId (Long academieId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getEtablissementParVirtuelAcademieId(academieId),EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Establishment looked up by porteur code through the DAO's virtual-collectivity query, mapped
     * to a DTO.
     */
    public EtablissementDto getEtablissementParVirtuelCollectiviteCode (String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.map(etablissementDao.getEtablissementParVirtuelCollectiviteCode(codePorteur),EtablissementDto.class);
        }
        catch ( DaoFonctionnelleException dfe ) {
            LOGGER.info( dfe.getMessage () );
            throw new ServiceFonctionnelleException ( dfe.getErrorCode() ,
                    dfe.getMessage () ) ;
        }
        catch ( DaoTechniqueException dte ) {
            LOGGER.error( dte.getMessage () );
            throw new ServiceTechniqueException ( dte.getMessage(),
                    dte );
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Setter injection for the staff service, which is needed only on the insert path of
     * ajoutEtablissementDto.
     */
    public void setPersEducNatBusiness(PersEducNatBusiness persEducNatBusiness) {
        this.persEducNatBusiness = persEducNatBusiness;
    }

    /**
     * Classes of one establishment for a filiere. Here the technical clause comes first, but Java
     * accepts either order only if neither DAO exception subclasses the other, so each is still
     * translated the same way as elsewhere.
     */
    public List<ClasseDto> getClasseListParFiliere(Long etablissementId, Long filiereId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(etablissementDao.getClasseListParFiliere(etablissementId, filiereId), ClasseDto.class);
        }
        catch (DaoTechniqueException e) {
            LOGGER.error(e.getMessage());
            throw new ServiceTechniqueException ( e.getMessage() ,
                    e );
        }
        catch (DaoFonctionnelleException e) {
            LOGGER.info(e.getMessage());
            throw new ServiceFonctionnelleException ( e.getErrorCode() ,
                    e.getMessage () ) ;
        }
        catch ( Exception e ) {
            LOGGER.error( e.getMessage () , e );
            throw new ServiceTechniqueException ( e.getMessage () ,
                    e );
        }
    }

    /**
     * Ignores both arguments, logs at error level and returns null without throwing. Callers
     * always receive null, whatever they pass.
     */
    public List<MefDto> getListeMefsDtoParEtablissementParFiliereParClasse(String etablissementId, List<Long> lstClasseId) {
        LOGGER.error("Methode non implentee en SQL");
        return null;
    }
}
