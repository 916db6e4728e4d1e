/*
 * LDAP-side service for folders of Autre entries. It lists folders per establishment (plain or
 * with a count), lists the Autre entries in a folder, creates and renames folders, deletes folders
 * with their links, and adds or removes folder–Autre links singly or by list. Each method hands
 * one or two calls to DossierAutreDaoLDAP, mapping DTOs to LDAP pojos through the Adapter on the
 * way in and mapping result lists back with mapToList. Write methods carry
 * @AnnuaireLdapTransactional and reads do not. DAO exceptions are translated into service
 * exceptions the same way in every method.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.DossierAutreBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.DossierAutreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DossierAutre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelDossierAutreAutre;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.DossierAutreDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation du service DossierAutre
 */
public class DossierAutreBusinessImpl extends Business
        implements DossierAutreBusiness {

  /**
   * Maps DTOs to LDAP pojos on writes and pojo lists to DTO lists on reads; it is injected via
   * setAdapter.
   */
  private Adapter adapter;

  /**
   * LDAP DAO that receives every call, injected via setDossierAutreDao. If it is unset, the
   * resulting NullPointerException is reported as a ServiceTechniqueException by the generic
   * catch.
   */
  private DossierAutreDaoLDAP dossierAutreDao;

  private static final Logger LOGGER = Logger.getLogger(DossierAutreBusinessImpl.class);

  /**
   * {@inheritDoc}
   */
  public List<DossierAutreDto> getDossierAutreDtoListParEtablissement(Long etablissementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // mapToList converts the DAO result element by element into DossierAutreDto.
      return adapter.mapToList(dossierAutreDao.getDossierAutreListParEtablissement(etablissementId),
              DossierAutreDto.class);
    } catch (DaoFonctionnelleException dfe) {
      // Functional DAO errors are logged at info and rethrown with their error code and message
      // only. Technical ones are logged at error and keep the DAO exception as cause, and anything
      // else is logged with its stack trace.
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
   * {@inheritDoc}
   */
  public List<AutreDto> getAutreDtoListParDossierAutre(Long dossierAutreId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Same read pattern as the establishment listing, but keyed by folder id and yielding
      // AutreDto elements.
      return adapter.mapToList(dossierAutreDao.getAutreListParDossierAutre(dossierAutreId),
              AutreDto.class);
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
   * {@inheritDoc}
   */
  @AnnuaireLdapTransactional
  public void creerDossierAutreDto(DossierAutreDto dossierAutreDto)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // The whole DTO is mapped to a DossierAutre pojo, so every field the adapter maps reaches
      // the DAO for creation.
      dossierAutreDao.creerDossierAutre(adapter.map(dossierAutreDto, DossierAutre.class));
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
   * {@inheritDoc}
   */
  @AnnuaireLdapTransactional
  public void modifierNomDossierAutreDto(DossierAutreDto dossierAutreDto)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      DossierAutre dossierAutre = new DossierAutre();
      dossierAutre.setDossierId(dossierAutreDto.getDossierId());
      dossierAutre.setNomDossier(dossierAutreDto.getNomDossier());

      // The DAO receives the adapter-mapped copy of the full DTO, so every mapped field is passed
      // along, not only the identifier and name.
      dossierAutreDao.modifierNomDossierAutre(adapter.map(dossierAutreDto,
              DossierAutre.class));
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

  @AnnuaireLdapTransactional
  public void ajouterRelationDossierAutreAutre(Long dossierAutreId, Long autreId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // The link is created directly from the two raw ids, with no DTO conversion.
      dossierAutreDao.ajouterRelationDossierAutreAutre(dossierAutreId, autreId);
      Autre autre = new Autre();
      DossierAutre dossierAutre = new DossierAutre();
      autre.setPersonneId(autreId);
      dossierAutre.setDossierId(dossierAutreId);
      RelDossierAutreAutre relDossierAutreAutre = new RelDossierAutreAutre();
      relDossierAutreAutre.setDossierAutre(dossierAutre);
      relDossierAutreAutre.setAutre(autre);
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
   * {@inheritDoc}
   */
  @AnnuaireLdapTransactional
  public void supprimerDossierAutre(List<Long> dossierAutreIdList)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Links attached to the listed folders are removed first and the folders second. If the
      // first call throws, the second never runs and the exception is translated as below.
      dossierAutreDao.supprimerRelationDossierAutreDossier(dossierAutreIdList);
      dossierAutreDao.supprimerDossierAutre(dossierAutreIdList);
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
   * {@inheritDoc}
   */
  @AnnuaireLdapTransactional
  public void supprimerRelationDossierAutreAutre(Long dossierAutreId, Long autreId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Removes the single link identified by the pair of folder id and Autre id.
      dossierAutreDao.supprimerRelationDossierAutreAutre(dossierAutreId, autreId);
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
   * {@inheritDoc}
   */
  public List<DossierAutreDto> getDossierAutreDtoListAvecNombre(Long etablissementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Same mapping as the establishment listing; this DAO query is the variant that also
      // supplies a count per folder.
      return adapter.mapToList(dossierAutreDao.getDossierAutreListAvecNombre(etablissementId),
              DossierAutreDto.class);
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
   * {@inheritDoc}
   */
  @AnnuaireLdapTransactional
  public void supprimerRelationDossierAutreAutreList(List<Long> autreIdList,
                                                     Long etablissementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Removes links for every Autre id in the list, scoped by the establishment id passed
      // alongside.
      dossierAutreDao.supprimerRelationDossierAutreAutreList(autreIdList, etablissementId);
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

  public Adapter getAdapter() {
    // Returns the injected adapter, which is null until setAdapter has run.
    return adapter;
  }

  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
  }

  public DossierAutreDaoLDAP getDossierAutreDao() {
    // Returns the injected DAO, which is null until setDossierAutreDao has run.
    return dossierAutreDao;
  }

  public void setDossierAutreDao(DossierAutreDaoLDAP dossierAutreDao) {
    this.dossierAutreDao = dossierAutreDao;
  }
}
