/*
 * Service layer that builds export lists of directory people for an establishment, an academie or
 * the whole directory. Each public method calls one ExportDao query, maps the rows to the matching
 * export DTO with Adapter, and translates DAO exceptions into service exceptions. The teacher and
 * pupil exports also rewrite each record's string lists through operationGroupBySurList, so every
 * value appears only once. The two id-list exports return the DAO's Long lists without any
 * mapping. Both collaborators are filled only by setters and must be injected before use.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.ExportBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ExportDao;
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

/** Implementation de {@link ExportBusiness} */
public class ExportBusinessImpl extends Business implements ExportBusiness {

	private static final Logger LOGGER = Logger.getLogger(ExportBusinessImpl.class);
	/**
	 * Source of every export query. While it is null, each method fails with a
	 * NullPointerException that the generic catch reports as a ServiceTechniqueException.
	 */
	private ExportDao exportDao;
	private Adapter adapter;

	/**
	 * Exports the parents of one establishment. The establishment id, class list, initialise flag,
	 * compteAffBln flag and codeActivationDate are passed to the DAO, and the result is mapped to
	 * ExportParentDto.
	 */
	@Override
	public List<ExportParentDto> exportParentDto(Long etablissementId, List<Long> classeList,
		Boolean initialise, Boolean compteAffBln, Date codeActivationDate, Integer niveauDeResponsabilite)
		throws ServiceFonctionnelleException, ServiceTechniqueException {

		try {
			return adapter.mapToList(
				exportDao.exportParent(etablissementId, classeList, initialise, compteAffBln,
					codeActivationDate), ExportParentDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			// Functional DAO errors are logged at info level and rethrown with the DAO's error
			// code and message; the original exception is not kept as cause.
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) {
			// Technical DAO errors are logged at error level with the message only. The DAO
			// exception is wrapped as the cause, so its stack trace is not lost.
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e) {
			// Catch-all for any other failure, for example a NullPointerException from an unset
			// field or a null list in operationGroupBySurList. It must stay after the DAO-specific
			// branches, otherwise they would never be reached.
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Exports the education staff of one establishment, filtered only by the initialise and
	 * compteAffBln flags; no class list is involved.
	 */
	@Override
	public List<ExportPersEducDto> exportPersEducDto(Long etablissementId, Boolean initialise,
		Boolean compteAffBln) throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			return adapter.mapToList(
				exportDao.exportPersEduc(etablissementId, initialise, compteAffBln),
				ExportPersEducDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Exports the teachers of one establishment, then removes duplicate class and filiere entries
	 * from each record before returning.
	 */
	@Override
	public List<ExportEnseignantDto> exportEnseignantDto(Long etablissementId,
		List<Long> classeList, Boolean initialise, Boolean compteAffBln)
		throws ServiceFonctionnelleException, ServiceTechniqueException {

		try {

			List<ExportEnseignantDto> listEnseignant = adapter.mapToList(
				exportDao.exportEnseignant(etablissementId, classeList, initialise, compteAffBln),
				ExportEnseignantDto.class);

			// The DTOs are changed in place, so the list returned is the one mapToList built. Each
			// record's classe and filiere lists are replaced by de-duplicated copies; if either
			// list is null, the helper throws.
			for (ExportEnseignantDto enseignantDto : listEnseignant) {

				enseignantDto.setClasseList(operationGroupBySurList(enseignantDto
					.getClasseList()));
				enseignantDto.setFiliereList(operationGroupBySurList(enseignantDto
					.getFiliereList()));
			}

			return listEnseignant;
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Returns a new list holding each distinct string of cleanList once, in order of first
	 * appearance, compared with equals. For example, ["6A","5B","6A","4C","5B"] gives
	 * ["6A","5B","4C"]. Each element is checked against every element already kept, so the cost
	 * grows with the square of the list size. The input list is not modified.
	 */
	private List<String> operationGroupBySurList(List<String> cleanList) {
		List<String> newList = new ArrayList<String>();

		for (String clean : cleanList) {
			// ok stays true only if no kept string equals clean. The inner loop does not stop at
			// the first match, but any further match only sets ok to false again, so the result is
			// the same.
			boolean ok = true;
			for (String string : newList) {
				if (clean.equals(string)) {
					ok = false;
				}
			}
			if (ok)
				newList.add(clean);
		}

		return newList;
	}

	/**
	 * Exports the pupils of one establishment. Each record's classe, filiere and mef lists are
	 * then de-duplicated in place before the mapped list is returned.
	 */
	@Override
	public List<ExportEleveDto> exportEleveDto(Long etablissementId, List<Long> classeList,
		Boolean initialise, Boolean compteAffBln) throws ServiceFonctionnelleException,
		ServiceTechniqueException {

		try {

			List<ExportEleveDto> listEleve = adapter.mapToList(
				exportDao.exportEleve(etablissementId, classeList, initialise, compteAffBln),
				ExportEleveDto.class);

			for (ExportEleveDto eleve : listEleve) {
				eleve.setClasseList(operationGroupBySurList(eleve.getClasseList()));
				eleve.setFiliereList(operationGroupBySurList(eleve.getFiliereList()));
				eleve.setMefList(operationGroupBySurList(eleve.getMefList()));
			}

			return listEleve;
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Exports every porteur, with no filter parameter, mapped to ExportPorteurDto.
	 */
	@Override
	public List<ExportPorteurDto> exportPorteurDto() throws ServiceTechniqueException,
		ServiceFonctionnelleException {
		try {
			return adapter.mapToList(exportDao.exportPorteur(), ExportPorteurDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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

	@Override
	public List<ExportPorteurDto> exportAdminLocauxDto() throws ServiceTechniqueException,
		ServiceFonctionnelleException {
		try {
			return adapter.mapToList(exportDao.exportPorteur(), ExportPorteurDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Exports administrators with no filter, mapped to ExportAdminLocalDto.
	 */
	@Override
	public List<ExportAdminLocalDto> exportAdministrateur()
		throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(exportDao.exportAdministrateur(), ExportAdminLocalDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Exports the persons returned by exportPersHorsAaf, with no filter, mapped to
	 * ExportPersHorsAafDto.
	 */
	@Override
	public List<ExportPersHorsAafDto> exportPersHorsAaf() throws ServiceTechniqueException,
		ServiceFonctionnelleException {
		try {
			return adapter.mapToList(exportDao.exportPersHorsAaf(), ExportPersHorsAafDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Exports the parents returned by the DAO's exportParentManuel query for one academie, mapped
	 * to PersRelationDto.
	 */
	@Override
	public List<PersRelationDto> exportParentManuel(Long academieId)
		throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			return adapter.mapToList(exportDao.exportParentManuel(academieId),
				PersRelationDto.class);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Returns the DAO's id list for one academie and compteAAF flag as is, with no Adapter mapping
	 * and no de-duplication.
	 */
	@Override
	public List<Long> exportPersEducIdListByAcademie(Long academieId, Boolean compteAAF)
		throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			return exportDao.exportPersEducIdListByAcademie(academieId, compteAAF);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Same pattern as the education-staff id export, applied to pupils through
	 * exportEleveIdListByAcademie.
	 */
	@Override
	public List<Long> exportEleveIdListByAcademie(Long academieId, Boolean compteAAF)
		throws ServiceFonctionnelleException, ServiceTechniqueException {
		try {
			return exportDao.exportEleveIdListByAcademie(academieId, compteAAF);
		}
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
	 * Setters are the only way exportDao and adapter get a value; no getters are exposed, and
	 * nothing here checks for null.
	 */
	public void setExportDao(ExportDao exportDao) {
		this.exportDao = exportDao;
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

}
