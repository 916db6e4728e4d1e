/*
 * Each export asks the LDAP export DAO for records and turns the returned list into the requested
 * DTO class through the adapter. The teacher and pupil exports then remove duplicate strings from
 * each DTO's class, filière and (for pupils) MEF lists. Every public export translates failures
 * the same way: DaoFonctionnelleException becomes ServiceFonctionnelleException with its error
 * code, logged at info; DaoTechniqueException and any other exception become
 * ServiceTechniqueException wrapping the cause, logged at error. Both the DAO and the adapter must
 * be injected through their setters before any export is called. Otherwise the null field raises a
 * NullPointerException, which the catch-all turns into a ServiceTechniqueException.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.ExportBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.ExportDaoLDAP;
import org.valnorex.socle.api.annuaire.dto.ExportAdminLocalDto;
import org.valnorex.socle.api.annuaire.dto.ExportEleveDto;
import org.valnorex.socle.api.annuaire.dto.ExportEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.ExportParentDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersEducDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersHorsAafDto;
import org.valnorex.socle.api.annuaire.dto.ExportPorteurDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Service permettant de retourner la liste des personnes annuaires
 */
public class ExportBusinessImpl extends Business implements ExportBusiness {

  /**
   * Shared by every method: functional DAO errors are logged at info, and technical or unexpected
   * ones at error.
   */
  private static final Logger LOGGER = Logger.getLogger(ExportBusinessImpl.class);

  /**
   * Each export delegates its query to this DAO; it is null until setExportDao runs.
   */
  private ExportDaoLDAP exportDao;

  /**
   * Used through mapToList to convert the DAO's result list into the DTO class passed as the
   * second argument.
   */
  private Adapter adapter;

  /**
   * Export des parents d'un établissement donné
   * @param etablissementId
   * @param classeList
   * @param initialise
   * @param compteAffBln
   * @param codeActivationDate
   * @param niveauDeResponsabilite
   *
   * @return
   *
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<ExportParentDto> exportParentDto(final Long etablissementId, final List<Long> classeList, final Boolean initialise, final Boolean compteAffBln, final Date codeActivationDate,
      final Integer niveauDeResponsabilite) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The six filters are passed through unchanged, so any filtering on classes, initialisation,
      // account state, activation date or responsibility level happens in the DAO.
      return adapter.mapToList(exportDao.exportParent(etablissementId, classeList, initialise, compteAffBln, codeActivationDate, niveauDeResponsabilite), ExportParentDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      // Only the error code and message are carried over; the DAO exception is not chained as a
      // cause, and its stack trace is not logged.
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      // Here the DAO exception is kept as the cause, so callers can still reach the original
      // technical error.
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      // Catch-all for anything else thrown by the DAO, the adapter or an unset field; the
      // exception is logged with its stack trace and rethrown as technical.
      throw new ServiceTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * Export des enseignants d'un établissement donné
   * @param etablissementId
   * @param initialise
   * @param compteAffBln
   *
   * @return
   *
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<ExportPersEducDto> exportPersEducDto(final Long etablissementId, final Boolean initialise, final Boolean compteAffBln) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(exportDao.exportPersEduc(etablissementId, initialise, compteAffBln), ExportPersEducDto.class);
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
   * Export des enseignants d'un établissement donné
   *
   * @param etablissementId
   * @param classeList
   * @param initialise
   * @param compteAffBln
   * @return
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<ExportEnseignantDto> exportEnseignantDto(final Long etablissementId, final List<Long> classeList, final Boolean initialise, final Boolean compteAffBln)
      throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The mapped DTOs are modified in place below, so the caller receives the deduplicated
      // lists.
      final List<ExportEnseignantDto> listEnseignant = adapter.mapToList(exportDao.exportEnseignant(etablissementId, classeList, initialise, compteAffBln), ExportEnseignantDto.class);
      for (final ExportEnseignantDto enseignantDto : listEnseignant) {
        // operationGroupBySurList iterates its argument, so a null class or filière list throws a
        // NullPointerException. The catch-all then turns the whole export into a
        // ServiceTechniqueException.
        enseignantDto.setClasseList(operationGroupBySurList(enseignantDto.getClasseList()));
        enseignantDto.setFiliereList(operationGroupBySurList(enseignantDto.getFiliereList()));
      }
      return listEnseignant;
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
   * Renvoie une liste en enlevant les doublons
   *
   * @param cleanList
   * @return
   */
  private List<String> operationGroupBySurList(final List<String> cleanList) {
    // Builds a new list rather than editing the input, and keeps each string at the position of
    // its first occurrence.
    final List<String> newList = new ArrayList<String>();
    // A null cleanList fails here with a NullPointerException; an empty list returns an empty
    // list.
    for (final String clean : cleanList) {
      boolean ok = true;
      for (final String string : newList) {
        // The comparison uses String.equals, so it is case-sensitive: "6A" and "6a" are both kept.
        // The inner loop does not stop at the first match, but the outcome is the same.
        if (clean.equals(string)) {
          ok = false;
        }
      }

      // Worked example: ["6A", "6B", "6A"] yields ["6A", "6B"], because the third element matches
      // the first entry already in newList.
      if (ok) {
        newList.add(clean);
      }
    }

    return newList;
  }

  /**
   * Export des éleves et de leurs référents responsables d'un établissement
   * donné
   *
   * @param etablissementId
   * @param classeList
   * @param initialise
   * @param compteAffBln
   * @return
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<ExportEleveDto> exportEleveDto(final Long etablissementId, final List<Long> classeList, final Boolean initialise, final Boolean compteAffBln) throws ServiceFonctionnelleException,
      ServiceTechniqueException {
    try {
      // The mapped pupils go through the same in-place deduplication as teachers, with the MEF
      // list added.
      final List<ExportEleveDto> listEleve = adapter.mapToList(exportDao.exportEleve(etablissementId, classeList, initialise, compteAffBln), ExportEleveDto.class);

      for (final ExportEleveDto eleve : listEleve) {
        eleve.setClasseList(operationGroupBySurList(eleve.getClasseList()));
        eleve.setFiliereList(operationGroupBySurList(eleve.getFiliereList()));
        // A null MEF list is handled like the class and filière lists: the resulting
        // NullPointerException ends in a ServiceTechniqueException.
        eleve.setMefList(operationGroupBySurList(eleve.getMefList()));
      }

      return listEleve;

    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      // Unlike the other exports, this handler logs the technical DAO error together with its
      // stack trace.
      LOGGER.error(dte.getMessage(), dte);
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Non implémenté, retourne toujours null.
   * @return
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   */
  public List<ExportPorteurDto> exportPorteurDto() throws ServiceTechniqueException, ServiceFonctionnelleException {
    return null;
  }

  /**
   * Non implémenté, retourne toujours null.
   * @return
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   */
  public List<ExportPorteurDto> exportAdminLocauxDto() throws ServiceTechniqueException, ServiceFonctionnelleException {
    return null;
  }

  /**
   * Export des administrateurs
   *
   * retourne l'ensemble des admins
   */
  public List<ExportAdminLocalDto> exportAdministrateur() throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // Takes no filter, so the DAO decides the full set of administrators that is returned.
      return adapter.mapToList(exportDao.exportAdministrateur(), ExportAdminLocalDto.class);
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
   * Follows the same pattern as exportAdministrateur: the unfiltered DAO result is mapped to
   * ExportPersHorsAafDto, with the same exception translation.
   */
  public List<ExportPersHorsAafDto> exportPersHorsAaf() throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(exportDao.exportPersHorsAaf(), ExportPersHorsAafDto.class);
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
   * Retourne la liste de tous les parents ayant des relations manuelles dans l'académie avec des élèves
   *
   * @param academieId
   * @return
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<PersRelationDto> exportParentManuel(final Long academieId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The academy id is passed to the DAO unchanged, and each result is mapped to
      // PersRelationDto.
      return adapter.mapToList(exportDao.exportParentManuel(academieId), PersRelationDto.class);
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
   * Retourne la liste des ids des enseignants en fonction de l'académie
   *
   * @param academieId
   * @param compteAAF
   * @return
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<Long> exportPersEducIdListByAcademie(final Long academieId, final Boolean compteAAF) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The id list is returned exactly as the DAO gives it, with no adapter conversion, but the
      // same exception translation applies.
      return exportDao.exportPersEducIdListByAcademie(academieId, compteAAF);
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
   * Retourne la liste des ids des éleves en fonction de l'académie
   *
   * @param academieId
   * @param compteAAF
   * @return
   * @throws ServiceFonctionnelleException
   * @throws ServiceTechniqueException
   */
  public List<Long> exportEleveIdListByAcademie(final Long academieId, final Boolean compteAAF) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // Same approach as exportPersEducIdListByAcademie, here for pupil ids: the DAO list is
      // returned directly.
      return exportDao.exportEleveIdListByAcademie(academieId, compteAAF);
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
   * Injection du DAO d'export
   *
   * @param exportDaoLDAP
   */
  public void setExportDao(final ExportDaoLDAP exportDaoLDAP) {
    // Must be called before any export, because every public method except the two that return
    // null reads this field.
    this.exportDao = exportDaoLDAP;
  }

  /**
   * Adaptateur entre Entity et Dto
   *
   * @param adapter
   */
  public void setAdapter(final Adapter adapter) {
    // Needed by every export that maps entities to DTOs; the two id-list exports do not use it.
    this.adapter = adapter;
  }
}
