/*
 * Service layer for distribution lists (ListeDiffusion) and their user memberships
 * (RelListeDiffusionUtilisateur), stored through CarnetAdressesDaoLDAP. Each method maps DTOs to
 * DAO objects with the Adapter, calls one or more DAO operations, and maps any results back to
 * DTOs. Writes run under @AnnuaireLdapTransactional and order list and membership work: a list is
 * created before its memberships, and memberships are deleted before their list. All methods
 * translate failures alike: DAO functional errors become ServiceFonctionnelleException with the
 * same code and message, and DAO technical errors or any other exception become
 * ServiceTechniqueException.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.CarnetAdressesBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.CarnetAdressesDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.api.annuaire.dto.ListeDiffusionDto;
import org.valnorex.socle.api.annuaire.dto.RelListeDiffusionUtilisateurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class CarnetAdressesBusinessImpl extends Business implements CarnetAdressesBusiness
{

  private static final Logger LOGGER = Logger.getLogger( CarnetAdressesBusinessImpl.class );
  /**
   * Both collaborators are injected through the setters at the end of the class and must be set
   * before any method runs; if one is missing, the NullPointerException is caught by the generic
   * handler and surfaces as ServiceTechniqueException.
   */
  private Adapter adapter;
  private CarnetAdressesDaoLDAP carnetAdressesDao;


  /**
   * Creates the list, then one membership per entry of the DTO's relation list, and returns the
   * identifier produced by the DAO. The list must be written first because each membership refers
   * to its new id. Example: a DTO with two relation entries gives one list insert and two
   * membership inserts, and the returned value is the new list id. A null or empty relation list
   * creates the list alone.
   */
  @AnnuaireLdapTransactional
  public Long ajouterListeDiffusionDto( ListeDiffusionDto dto ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      ListeDiffusion liste = adapter.map( dto, ListeDiffusion.class );
      Long listeId = carnetAdressesDao.ajouterListeDiffusion( liste );

      //Ajout des utilisateurs de la liste
      if ( dto.getRelListeDiffusionUtilisateurDtoList() != null && dto.getRelListeDiffusionUtilisateurDtoList().size() > 0 )
      {
        // The incoming DTO is modified: it receives the new id and each relation entry is pointed
        // back at it, so each mapped RelListeDiffusionUtilisateur carries the list id.
        dto.setListeId( listeId );
        for ( RelListeDiffusionUtilisateurDto isposDto : dto.getRelListeDiffusionUtilisateurDtoList() )
        {
          isposDto.setListeDiffusionDto( dto );
          RelListeDiffusionUtilisateur ispos = adapter.map( isposDto, RelListeDiffusionUtilisateur.class );
          carnetAdressesDao.ajouterRelListeDiffusionUtilisateur( ispos );
        }
      }
      return listeId;
    }
    catch ( DaoFonctionnelleException dfe )
    {
      // Functional errors are logged at info level only and rethrown with the DAO error code;
      // every method below repeats this three-way translation.
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      // Catches anything else, including runtime exceptions such as a null DTO, logs it with its
      // stack trace and reports it as technical.
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Memberships of the list are removed before the list itself, so no membership is left pointing
   * at a deleted list; both deletions run inside the same annotated call.
   */
  @AnnuaireLdapTransactional
  public void supprimerListeDiffusionParId( Long listeId ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeId( listeId );
      carnetAdressesDao.supprimerListeDiffusionParId( listeId );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Removes all memberships held by utilisateurId, in any list, through the same DAO call as
   * supprimerRelListeDiffusionUtilisateurParUtilisateureId.
   */
  @AnnuaireLdapTransactional
  public void supprimerLienUtilisateurEntFiche( Long ficheId, Long utilisateurId ) throws ServiceTechniqueException, ServiceFonctionnelleException
  {
    try
    {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParUtilisateureId( utilisateurId );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Updates only the list's own attributes as mapped from the DTO; memberships are not touched
   * here and are replaced through modifierUtilisateurListDansListeDiffusion.
   */
  @AnnuaireLdapTransactional
  public void modifierListeDiffusionDto( ListeDiffusionDto dto ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      ListeDiffusion liste = adapter.map( dto, ListeDiffusion.class );
      carnetAdressesDao.modifierListeDiffusion( liste );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Replaces the membership of a list: all current memberships are deleted, then one is added per
   * id. A null or empty id list therefore leaves the list with no members. Example: ids [5, 7]
   * give one delete by list id and two inserts; a repeated id is inserted as many times as it
   * appears.
   */
  @AnnuaireLdapTransactional
  public void modifierUtilisateurListDansListeDiffusion( Long listeId, List<Long> utilisateurIdList ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeId( listeId );
      if ( utilisateurIdList != null && utilisateurIdList.size() > 0 )
      {
        // A parent DTO carrying only the list id is what the mapped relation uses to reference the
        // list.
        ListeDiffusionDto listeDiffusionDto = new ListeDiffusionDto();
        listeDiffusionDto.setListeId( listeId );
        RelListeDiffusionUtilisateurDto dto = new RelListeDiffusionUtilisateurDto();
        dto.setListeDiffusionDto( listeDiffusionDto );


        // One relation DTO is reused: its user id is overwritten before each mapping, so each DAO
        // insert receives the object mapped from the current id.
        for ( Long utilisateurId : utilisateurIdList )
        {
          dto.setUtilisateurId( utilisateurId );
          RelListeDiffusionUtilisateur ListeDiffUtil = adapter.map( dto, RelListeDiffusionUtilisateur.class );
          carnetAdressesDao.ajouterRelListeDiffusionUtilisateur( ListeDiffUtil );
        }
      }
    }

    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Read-only search with no transactional annotation; the three criteria go to the DAO unchanged
   * and each returned list is mapped to a DTO.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoListe( Long createurId, String codePorteurStr, String critereRechercheStr ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      List<ListeDiffusion> listeRorteurIdList = carnetAdressesDao.getListeDiffusionListe( createurId, codePorteurStr, critereRechercheStr );
      return adapter.mapToList( listeRorteurIdList, ListeDiffusionDto.class );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Fetches one list by id and maps it; whatever the DAO returns for an unknown id is handed to
   * the adapter as is.
   */
  public ListeDiffusionDto getListeDiffusionDtoParId( Long listeId ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      ListeDiffusion liste = carnetAdressesDao.getListeDiffusionParId( listeId );
      return adapter.map( liste, ListeDiffusionDto.class );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Fetches the lists for several ids in one DAO call and maps the results in the order the DAO
   * returns them.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoParIdList( List<Long> listeIdList ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      List<ListeDiffusion> listeListeDiff = carnetAdressesDao.getListeDiffusionParIdList( listeIdList );
      return adapter.mapToList( listeListeDiff, ListeDiffusionDto.class );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  public List<ListeDiffusionDto> getListeDiffusionDtoAvecUtilisateurListe( Long createurId, String codePorteurStr,
                                                                           String critereRechercheStr )
      throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      List<ListeDiffusion> listeRorteurIdList = carnetAdressesDao
          .getListeDiffusionAvecUtilisateurListe( createurId, critereRechercheStr );
      // The porteur code set in the loop below replaces whatever value the mapping gave each DTO.
      List<ListeDiffusionDto> result = adapter.mapToList( listeRorteurIdList, ListeDiffusionDto.class );
      for ( ListeDiffusionDto list : result )
      {
        // Le code porteur est pris dans le contexte courant
        list.setCodePorteurStr(PorteurContextHolder.getPorteurStr());
      }
      return result;
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Lists are looked up by member id through the DAO and mapped to DTOs.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoContenantUtilisateurList( Long utilisateurId )
      throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      List<ListeDiffusion> listeListeDiffusion = carnetAdressesDao
          .getListeDiffusionContenantUtilisateurList( utilisateurId );
      return adapter.mapToList( listeListeDiffusion, ListeDiffusionDto.class );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  public ListeDiffusionDto getListeDiffusionDtoAvecUtilisateurParId( Long listeId ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      ListeDiffusion liste = carnetAdressesDao.getListeDiffusionAvecUtilisateurParId( listeId );
      return adapter.map( liste, ListeDiffusionDto.class );
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Deletes the lists created by createurId: memberships of those lists first, then the lists, in
   * the same order as supprimerListeDiffusionParId.
   */
  @AnnuaireLdapTransactional
  public void supprimerListeDiffusionParCreateurId( Long createurId ) throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeCreateurId( createurId );
      carnetAdressesDao.supprimerListeDiffusionParCreateurId( createurId );
      return;
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  /**
   * Same DAO call as supprimerLienUtilisateurEntFiche, exposed with only the user id.
   */
  @AnnuaireLdapTransactional
  public void supprimerRelListeDiffusionUtilisateurParUtilisateureId( Long utilisateurId )
      throws ServiceFonctionnelleException, ServiceTechniqueException
  {
    try
    {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParUtilisateureId( utilisateurId );
      return;
    }
    catch ( DaoFonctionnelleException dfe )
    {
      LOGGER.info( dfe.getMessage() );
      throw new ServiceFonctionnelleException( dfe.getErrorCode(), dfe.getMessage() );
    }
    catch ( DaoTechniqueException dte )
    {
      LOGGER.error( dte.getMessage() );
      throw new ServiceTechniqueException( dte.getMessage(), dte );
    }
    catch ( Exception e )
    {
      LOGGER.error( e.getMessage(), e );
      throw new ServiceTechniqueException( e.getMessage(), e );
    }
  }

  public void setAdapter( Adapter adapter )
  {
    this.adapter = adapter;
  }

  public void setCarnetAdressesDao( CarnetAdressesDaoLDAP carnetAdressesDao )
  {
    this.carnetAdressesDao = carnetAdressesDao;
  }

}
