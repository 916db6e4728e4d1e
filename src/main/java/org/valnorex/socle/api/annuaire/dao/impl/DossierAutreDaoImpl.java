/*
 * Maps directory-folder operations onto named iBATIS statements in the "dossierAutre" namespace,
 * through the sqlMapClient inherited from IbatisDaoImpl. There are three reads (folders of an
 * establishment, folders with a count, members of a folder), one insert and one rename. There are
 * also folder-to-member link inserts and deletes, plus bulk deletes that take id lists. Each
 * method passes either a single id or a HashMap whose keys must match the mapped statement's
 * parameter names. Any exception is logged and rethrown as DaoTechniqueException, so callers see
 * only that technical type even though DaoFonctionnelleException is declared.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.DossierAutreDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.pojo.DossierAutre;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class DossierAutreDaoImpl extends IbatisDaoImpl
			implements DossierAutreDao {

	/**
	 * Shared by every method to log the failure with its stack trace before it is wrapped.
	 */
	private static final Logger LOGGER =
			Logger.getLogger(DossierAutreDaoImpl.class);

	/**
	 * Passes etablissementId directly as the statement parameter, so the mapped SQL must read it
	 * as a scalar rather than a named property.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DossierAutre> getDossierAutreListParEtablissement(
			Long etablissementId)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			// The cast is unchecked: generics are erased, so a statement mapped to another result
			// class fails only when the caller reads an element, not here.
			List<DossierAutre> retour = (List<DossierAutre>) sqlMapClient
					.queryForList("dossierAutre.getDossierAutresListParEtablissement",
							etablissementId);
			return retour;
		} catch (Exception exception) {
			// The original exception is kept as the cause, so the root SQL error survives the wrap
			// into DaoTechniqueException.
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Autre> getAutreListParDossierAutre(
			Long dossierAutreId) throws DaoTechniqueException,
			DaoFonctionnelleException {
		try {
			List<Autre> retour = (List<Autre>) sqlMapClient
					.queryForList("dossierAutre.getAutreListParDossierAutre",
							dossierAutreId);
			return retour;
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Sends the whole DossierAutre object as the parameter; whether a generated key is written
	 * back into it depends on the mapping.
	 */
	@Override
	public void creerDossierAutre(DossierAutre dossierAutre)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			sqlMapClient.insert("dossierAutre.creerDossierAutre", dossierAutre);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}

	}

	/**
	 * Only the mapped statement decides which columns change; the Java side just forwards the
	 * object.
	 */
	@Override
	public void modifierNomDossierAutre(DossierAutre dossierAutre)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			sqlMapClient.update("dossierAutre.modifierNomDossierAutre",
					dossierAutre);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@Override
	public void ajouterRelationDossierAutreAutre(
			Long dossierAutreId, Long identifiantAutre)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			// Both ids travel in one map because the statement takes a single parameter object;
			// the keys dossierAutreId and identifiantAutre must match the SQL map exactly.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dossierAutreId", dossierAutreId);
			map.put("identifiantAutre", identifiantAutre);
			sqlMapClient.insert("dossierAutre.ajouterRelationDossierAutreAutre",
					map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@Override
	public void supprimerDossierAutre(
			List<Long> dossierAutreIdList) throws DaoTechniqueException,
			DaoFonctionnelleException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// The list is wrapped under the key dossierAutreIdList so the mapped statement can
			// iterate it; empty or null list behaviour is decided there.
			map.put("dossierAutreIdList", dossierAutreIdList);
			sqlMapClient.delete("dossierAutre.supprimerDossierAutre", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@Override
	public void supprimerRelationDossierAutreAutre(
			Long dossierAutreId, Long identifiantAutre)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			// The key names are the same as in ajouterRelationDossierAutreAutre, so one link row
			// can be added and removed with the same pair of ids.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("dossierAutreId", dossierAutreId);
			map.put("identifiantAutre", identifiantAutre);
			sqlMapClient.delete("dossierAutre.supprimerRelationDossierAutreAutre",
					map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@Override
	public void supprimerRelationDossierAutreAutreList(
			List<Long> autreIdList, Long etablissementId)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("autreIdList", autreIdList);
			// A null establishment leaves the key out of the map entirely, so the statement sees
			// an absent property rather than a null one and can drop that filter.
			if (etablissementId != null)
				map.put("etablissementId", etablissementId);
			sqlMapClient.delete(
					"dossierAutre.supprimerRelationDossierAutreAutreList", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@Override
	public void supprimerRelationDossierAutreDossier(
			List<Long> dossierAutreIdList)
			throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			// Same map shape as supprimerDossierAutre, but it targets the statement for folder
			// links.
			map.put("dossierAutreIdList", dossierAutreIdList);
			sqlMapClient.delete("dossierAutre.supprimerRelationDossierAutreDossier",
					map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Uses the same scalar etablissementId parameter as getDossierAutreListParEtablissement but a
	 * different statement, which is expected to fill a count in each DossierAutre.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<DossierAutre> getDossierAutreListAvecNombre(
			Long etablissementId) throws DaoTechniqueException,
			DaoFonctionnelleException {
		try {
			List<DossierAutre> retour = (List<DossierAutre>) sqlMapClient
					.queryForList("dossierAutre.getDossierAutreListAvecNombre",
							etablissementId);
			return retour;
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}
}
