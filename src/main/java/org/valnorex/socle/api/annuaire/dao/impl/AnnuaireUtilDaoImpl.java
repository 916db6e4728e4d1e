/*
 * Supports directory data maintenance: counting rows that still point at a record through one of a
 * fixed set of links, recording and reading feed-tracking entries (SuiviAlimentation), and running
 * bulk flag and purge statements on people. Each method builds its parameter (a bare value or a
 * HashMap), runs an "annuaireUtil." statement on the inherited sqlMapClient, and casts the result.
 * Any exception is logged and rethrown as DaoTechniqueException. getNbFkExistantes is the only
 * method with its own logic: it turns a pair of TypeReferenceEnum values into a table and column
 * name before querying.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.AnnuaireUtilDao;
import org.valnorex.socle.api.annuaire.dao.pojo.SuiviAlimentation;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class AnnuaireUtilDaoImpl extends IbatisDaoImpl implements AnnuaireUtilDao {
	
	private static final Logger LOGGER = Logger.getLogger(AnnuaireUtilDaoImpl.class);

	// Compte les lignes de la table source dont la colonne de FK vaut l'id donné ; null si le couple de types n'est pas géré.
	public Integer getNbFkExistantes(TypeReferenceEnum lienDe, TypeReferenceEnum lienVers, Long id) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			String nomTableStr=null;
			String nomColonneStr=null;
			// Pairs are tested in order and the first match sets both names. equals is called on
			// lienDe, so a null lienDe throws a NullPointerException that is wrapped below; a null
			// lienVers matches nothing and ends in the null return.
			if (lienDe.equals(TypeReferenceEnum.REF_ELEVE) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="enteleve"; nomColonneStr="etablissement_rattachement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_PERSEDUCNAT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="entauxperseduc"; nomColonneStr="etablissement_rattachement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_PERSRELATION) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="entauxpersreleleve"; nomColonneStr="etablissement_rattachement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_ELEVE) && lienVers.equals(TypeReferenceEnum.REF_PERSRELATION)) {
				// Unlike the establishment links, this pair counts on personne_id in
				// lien_personne_eleve.
				nomTableStr="lien_personne_eleve"; nomColonneStr="personne_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_ETABLISSEMENT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				// Establishment-to-establishment uses the structure_rattachement_fct column, so it
				// counts establishments attached to the given one.
				nomTableStr="entetablissement"; nomColonneStr="structure_rattachement_fct";
			} else if (lienDe.equals(TypeReferenceEnum.REF_CLASSE_ELEVE) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_classe_eleve"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_CLASSE_ENSEIGNANT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_classe_enseignant"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_FONCTION_ELEVE) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_fct_discip_eleve"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_FONCTION_PERSEDUCNAT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_fct_discip_auxperseduc"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_FONCTION_PERSRELATION) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_fct_discip_persreleleve"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_GROUPE_ELEVE) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_groupe_eleve"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_GROUPE_ENSEIGNANT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_groupe_enseignant"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_MATIERE_ENSEIGNANT) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				nomTableStr="rel_matiere_etab_enseignant"; nomColonneStr="etablissement_id";
			} else if (lienDe.equals(TypeReferenceEnum.REF_MEF) && lienVers.equals(TypeReferenceEnum.REF_ETABLISSEMENT)) {
				// For MEF the column is entetablissement_id, not etablissement_id as in the other
				// rel_ tables.
				nomTableStr="rel_mef_etab_enseign"; nomColonneStr="entetablissement_id";
			} else {
				// No query runs for an unlisted pair, so callers must tell this null apart from a
				// count of 0.
				LOGGER.info("Ce type de FK n'existe pas dans l'annuaire.");
				return null;
			}
			// Table and column names travel as plain map values next to id, and they only ever
			// come from the literals above.
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("nomTable", nomTableStr);
			map.put("nomColonne", nomColonneStr);
			map.put("id", id);
			// The count is cast to Integer, so the statement must yield that type; a single row is
			// expected.
			return (Integer) sqlMapClient.queryForObject("annuaireUtil.getNbFkExistantes", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * The whole tracking object is the parameter, so the statement picks both the row key and the
	 * new values from it.
	 */
	public void majSuiviAlimentation(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.update("annuaireUtil.update", suiviAlimentation);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Takes no parameter: the statement alone decides which rows it marks.
	 */
	public void setSynchroOKTousParents() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.update("annuaireUtil.updateSynchroOKTousParents");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Inserts the tracking object as given; this method does not check for an existing row with
	 * the same key.
	 */
	public void ajoutSuiviAlimentation(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("annuaireUtil.insert", suiviAlimentation);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * The lookup key combines the data id, the data table name and the academy id; a null academy
	 * throws a NullPointerException, which is wrapped.
	 */
	public SuiviAlimentation getSuiviAlimentationParPk(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("dataIdLg", suiviAlimentation.getDataIdLg());
			map.put("dataTableStr", suiviAlimentation.getDataTableStr());
			map.put("academieId", suiviAlimentation.getAcademie().getId());
			return (SuiviAlimentation) sqlMapClient.queryForObject("annuaireUtil.getSuiviAlimentationParPk", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public List<SuiviAlimentationDto> getSuiviAlimentationListParAcademieDateEtType(Long academieId, TypeReferenceEnum typeReferenceEnum) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("academieId", academieId);
			map.put("dataTableStr", typeReferenceEnum.getTypeReferenceStr());
			return (List<SuiviAlimentationDto>) sqlMapClient.queryForList("annuaireUtil.getSuiviAlimentationListParAcademieDateEtType",map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public List<SuiviAlimentationDto> getSuiviAlimentationListASynchroniser(Boolean effectueeBln) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("synchro_effectuee", effectueeBln);
			return (List<SuiviAlimentationDto>) sqlMapClient.queryForList("annuaireUtil.getSuiviAlimentationListASynchroniser",map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * The cut-off date is passed bare as the statement's only parameter.
	 */
	public void tagASupprimerPhyPersAAF(Date dateAncienneteMax) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.update("annuaireUtil.tagASupprimerPhyPersAAF", dateAncienneteMax);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Two separate cut-off dates, one for administrators and one for everyone else, travel
	 * together in one map.
	 */
	public void tagASupprimerPhyPersNonAAF(Date dateAncienneteMaxAdmin, Date dateAncienneteMaxAutre) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String,Object> map = new HashMap<String,Object>();
			map.put("dateAncienneteMaxAdmin", dateAncienneteMaxAdmin);
			map.put("dateAncienneteMaxAutre", dateAncienneteMaxAutre);
			sqlMapClient.insert("annuaireUtil.tagASupprimerPhyPersNonAAF", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}	

	/**
	 * Returns ids only, and runs with no parameter.
	 */
	@SuppressWarnings("unchecked")
	public List<Long> getPersonneIdListASupprimerPhy() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			return (List<Long>) sqlMapClient.queryForList("annuaireUtil.getPersonneIdListASupprimerPhy");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	public List<Long> getPersonneIdListASupprimerPhy(String nomAppli) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			//TODO : utiliser nomAppli dans la requete
			return (List<Long>) sqlMapClient.queryForList("annuaireUtil.getPersonneIdListASupprimerPhy");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Takes no parameter; which people get flagged is decided entirely by the statement.
	 */
	public void flagPersonneASynchroSiNecessaire() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.update("annuaireUtil.flagPersonneASynchroSiNecessaire");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Runs through update, whose affected-row count is discarded, so callers cannot tell how many
	 * people were removed.
	 */
	public void supprimerPersonnesInconnues() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.update("annuaireUtil.supprimerPersonnesInconnues");
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

}
