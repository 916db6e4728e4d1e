package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCatDisciplineEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretPersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretPersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersRelEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMatiereEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMefEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * CRUD relations des donnees annuaire 
 */
public class RelationDaoImpl extends IbatisDaoImpl implements RelationDao {

	/** le logger de la classe RelationDaoImpl */
	private static final Logger LOGGER = Logger
		.getLogger(RelationDaoImpl.class);
	
	/**
	 * Ajoute une relation centre interet d'une personne (éleve ncip)
	 * 
	 * @param relCentreInteretEleve
	 *            la relation centre interet de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void ajoutRelCentreInteretEleve(
		RelCentreInteretEleve relCentreInteretEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelCentreInteretEleve",
				relCentreInteretEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime une relation centre interet d'une personne
	 * 
	 * @param relationId
	 *            l'id relation de la relation centre d'interet de la personne à
	 *            supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void suppRelCentreInteretEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelCentreInteretEleve",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recupere une relCentreInteret d'une personne (éleve) grâce à l'id la
	 * personne associé
	 * 
	 * @param personneId
	 *            l'id de la personne associee a la relation à recuperer
	 * 
	 * @return la liste des relCentreInteret de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public List<RelCentreInteretEleve> getRelCentreInteretEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelCentreInteretEleve>) sqlMapClient
				.queryForList(
					"relation.getRelCentreInteretEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation centre interet d'une personne (personnel éducatif
	 * national )
	 * 
	 * @param relCentreInteretPersEducNat
	 *            la relation centre interet de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */

	public void ajoutRelCentreInteretPersEducNat(
		RelCentreInteretPersEducNat relCentreInteretPersEducNat)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelCentreInteretPersEducNat",
				relCentreInteretPersEducNat);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation centre interet d'une personne PersEducNat grâce à
	 * l'id de la relation
	 * 
	 * @param relationId
	 *            la relation d'interet de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void suppRelCentreInteretPersEducNat(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelCentreInteretPersEducNat",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * 
	 * Recupere une relCentreInteret d'une personne (Persnel-educatif-national)
	 * grâce à l'id la personne associé
	 * 
	 * @param personneId
	 *            l'id de la personne associee a la relation à recuperer
	 * 
	 * @return la liste des relCentreInteret de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	@SuppressWarnings("unchecked")
	public List<RelCentreInteretPersEducNat> getRelCentreInteretPersEducNatParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelCentreInteretPersEducNat>) sqlMapClient
				.queryForList(
					"relation.getRelCentreInteretPersEducNatParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation centre interet d'une personne (personne relation)
	 * 
	 * @param relCentreInteretPersRelation
	 *            la relation centre interet de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */

	public void ajoutRelCentreInteretPersRelation(
		RelCentreInteretPersRelation relCentreInteretPersRelation)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert("relation.insertRelCentreInteretPersRelation",
				relCentreInteretPersRelation);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation centre interet d'une personne (personne relation)
	 * 
	 * @param relationId
	 *            la relation centre d'interet de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void suppRelCentreInteretPersRelation(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelCentreInteretPersRelation",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recupere une relCentreInteret d'une personne (personne relation) grâce à
	 * l'id la personne associé
	 * 
	 * @param personneId
	 *            l'id de la personne associee a la relation à recuperer
	 * 
	 * @return la liste des relCentreInteret de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	@SuppressWarnings("unchecked")
	public List<RelCentreInteretPersRelation> getRelCentreInteretPersRelationParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			return (List<RelCentreInteretPersRelation>) sqlMapClient
				.queryForList(
					"relation.getRelCentreInteretPersRelationParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Ajoute une relation de discipline et fonction dans un établissement pour
	 * un élève ncip
	 * 
	 * @param relDisciplineFonctionEtablissementEleve
	 *            la relation de discipline et fonction dans un établissement
	 *            pour un élève ncip à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void ajoutRelDisciplineFonctionEtablissementEleve(
		RelDisciplineFonctionEtablissementEleve relDisciplineFonctionEtablissementEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert(
				"relation.insertRelDisciplineFonctionEtablissementEleve",
				relDisciplineFonctionEtablissementEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation de discipline et fonction dans un étabissement pour
	 * un élève ncip
	 * 
	 * @param relationId
	 *            l'id de la relation de discipline et fonction dans un
	 *            établissement pour un élève ncip à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelDisciplineFonctionEtablissementEleve",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime toutes les relations de discipline et fonction dans un
	 * établissement associées à l'id d'une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelDisciplineFonctionEtablissementEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche les relations de disciplines et fonction dans un établissement
	 * associées à l'id d'une personne
	 * 
	 * @param personneId
	 * @return un liste non vide à défaut une liste vide si aucune relation ne
	 *         correspond
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelDisciplineFonctionEtablissementEleve> getRelDisciplineFonctionEtablissementEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			return (List<RelDisciplineFonctionEtablissementEleve>) sqlMapClient
				.queryForList(
					"relation.getRelDisciplineFonctionEtablissementEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation de discipline et fonction dans un établissement pour
	 * un personnel éducatif national
	 * 
	 * @param relDisciplineFonctionEtablissementPersEducNat
	 *            la relation de discipline et fonction dans un établissement
	 *            pour un personnel éducatif national à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void ajoutRelDisciplineFonctionEtablissementPersEducNat(
		RelDisciplineFonctionEtablissementPersEducNat relDisciplineFonctionEtablissementPersEducNat)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient
				.insert(
					"relation.insertRelDisciplineFonctionEtablissementPersEducNat",
					relDisciplineFonctionEtablissementPersEducNat);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation de discipline et fonction dans un établissement
	 * pour un personnel éducatif national
	 * 
	 * @param relationId
	 *            l'id de la relation de discipline et fonction dans un
	 *            établissement à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementPersEducNat(
		Long relationId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelDisciplineFonctionEtablissementPersEducNat",
					relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime toutes les relations de discipline et fonction dans un
	 * établissement associées à l'id d'une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementPersEducNatParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelDisciplineFonctionEtablissementPersEducNatParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche les relations de disciplines et fonction dans un établissement
	 * associées à l'id d'une personne (personnel educatif national)
	 * 
	 * @param personneId
	 * @return un liste non vide à défaut une liste vide si aucune relation de
	 *         discipline fonction établissement n'a été trouvé
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelDisciplineFonctionEtablissementPersEducNat> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			return (List<RelDisciplineFonctionEtablissementPersEducNat>) sqlMapClient
				.queryForList(
					"relation.getRelDisciplineFonctionEtablissementPersEducNatParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation de discipline et fonction dans un établissement pour
	 * une personne relation
	 * 
	 * @param relDisciplineFonctionEtablissementPersRelEleve
	 *            la relation de discipline et fonction dans un établissement
	 *            pour une personne relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 *             si empechement fonctionnel
	 * 
	 * @throws DaoTechniqueException
	 *             si erreur technique
	 */
	public void ajoutRelDisciplineFonctionEtablissementPersRelEleve(
		RelDisciplineFonctionEtablissementPersRelEleve relDisciplineFonctionEtablissementPersRelEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient
				.insert(
					"relation.insertRelDisciplineFonctionEtablissementPersRelEleve",
					relDisciplineFonctionEtablissementPersRelEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation de discipline et fonction dans un établissement
	 * pour une personne relation
	 * 
	 * @param relationId
	 *            l'id de la relation de discipline et fonction dans un
	 *            établissement à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementPersRelEleve(
		Long relationId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			sqlMapClient
				.delete(
					"relation.deleteRelDisciplineFonctionEtablissementPersRelEleve",
					relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime toutes les relations de discipline et fonction dans un
	 * établissement associées à l'id d'une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelDisciplineFonctionEtablissementPersRelEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche les relations de disciplines et fonction dans un établissement
	 * associées à l'id d'une personne (personne relation)
	 * 
	 * @param personneId
	 * @return un liste non vide à défaut une liste vide si aucune relation ne
	 *         correspond
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelDisciplineFonctionEtablissementPersRelEleve> getRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			return (List<RelDisciplineFonctionEtablissementPersRelEleve>) sqlMapClient
				.queryForList(
					"relation.getRelDisciplineFonctionEtablissementPersRelEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation entre un élève et une classe
	 * 
	 * @param relClasseEleve
	 *            la relation entre un élève et une classe
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelClasseEleve(RelClasseEleve relClasseEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert("relation.insertRelClasseEleve", relClasseEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime une relation entre un élève et une classe
	 * 
	 * @param relationId
	 *            l'id de la relation entre un élève et une classe
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelClasseEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelClasseEleve", relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime toutes les relations entre élève et classe associées à l'id de
	 * la personne
	 * 
	 * @param personneId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelClasseEleveParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelClasseEleveParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recherche les relations classe eleve associées à l'id d'une personne
	 * 
	 * @param personneId
	 * @return une liste de relation classe eleve contenant zero ou plusieurs
	 *         relations
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelClasseEleve> getRelClasseEleveParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			return (List<RelClasseEleve>) sqlMapClient.queryForList(
				"relation.getRelClasseEleveParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation entre un enseignant et sa discipline dans
	 * l'établissement
	 * 
	 * @param relCatDisciplineEnseignant
	 *            la relation entre un enseignant et une discipline
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelCatDisciplineEnseignant(
		RelCatDisciplineEnseignant relCatDisciplineEnseignant)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelCatDisciplineEnseignant",
				relCatDisciplineEnseignant);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime une relation entre un enseignant et sa discipline dans
	 * l'établissement
	 * 
	 * @param relationId
	 *            l'id de la relation
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelCatDisciplineEnseignant(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelCatDisciplineEnseignant",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime toutes les relations entre un enseignant et sa disicipline dans
	 * l'établissement
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelCatDisciplineEnseignantParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelCatDisciplineEnseignantParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche les relations entre un enseignant et sa disicipline dans
	 * l'établissement associées à l'id d'une personne
	 * 
	 * @param personneId
	 * @return une liste non vide à défaut une liste vide si aucune relation ne
	 *         correspond
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelCatDisciplineEnseignant> getRelCatDisciplineEnseignantParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			return (List<RelCatDisciplineEnseignant>) sqlMapClient
				.queryForList(
					"relation.getRelCatDisciplineEnseignantParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Ajoute une relation entre une matière avec un enseignat dans un
	 * établissement
	 * 
	 * @param relMatiereEtablissementEnseignant
	 *            la relation à ajouter entre une matière avec un enseignat dans
	 *            un établissement
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelMatiereEtablissementEnseignant(
		RelMatiereEtablissementEnseignant relMatiereEtablissementEnseignant)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelMatiereEtablissementEnseignant",
				relMatiereEtablissementEnseignant);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime une relation entre une matière avec un enseignat dans un
	 * établissement
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelMatiereEtablissementEnseignant(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.delete("relation.deleteRelMatiereEtablissementEnseignant",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}
	
	/**
	 * Supprime toutes les relations entre une matière avec un enseignat dans un
	 * établissement
	 * 
	 * @param personneId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public void suppRelMatiereEtablissementEnseignantParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			sqlMapClient.delete("relation.deleteRelMatiereEtablissementEnseignantParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recherche les relations entre une matière avec un enseignat dans un
	 * établissement associées à l'id personne
	 * 
	 * @param personneId
	 * @return une liste non vide si une ou plusieurs relation(s) correspond(ent)
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	@SuppressWarnings("unchecked")
	public List<RelMatiereEtablissementEnseignant> getRelMatiereEtablissementEnseignantParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelMatiereEtablissementEnseignant>) sqlMapClient
				.queryForList(
					"relation.getRelMatiereEtablissementEnseignantParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation entre un élève et un groupe dans un établissement
	 * 
	 * @param relGroupeEleve
	 *            la relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelGroupeEleve(RelGroupeEleve relGroupeEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelGroupeEleve", relGroupeEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation entre un élève et un groupe dans un établissement
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelGroupeEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelGroupeEleve", relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime toutes les relations entre élème et groupe grâce à l'id d'un
	 * personne
	 * 
	 * @param personneId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelGroupeEleveParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelGroupeEleveParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche une relation entre élève et groupe dans l'établissement
	 * associée à une personne
	 * 
	 * @param personneId
	 * @return une liste non vide si une ou plusieurs relations correspondent
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelGroupeEleve> getRelGroupeEleveParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			return (List<RelGroupeEleve>) sqlMapClient.queryForList(
				"relation.getRelGroupeEleveParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation entre un enseignant et un groupe
	 * 
	 * @param relGroupeEnseignant
	 *            la relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelGroupeEnseignant(RelGroupeEnseignant relGroupeEnseignant)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelGroupeEnseignant",
				relGroupeEnseignant);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime une relation entre un enseignant et un groupe
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelGroupeEnseignant(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelGroupeEnseignant",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer toutes les relations dans l'établissement entre enseignant et
	 * groupe associées à une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public void suppRelGroupeEnseignantParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelGroupeEnseignantParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche les relations entre enseignant et groupe dans l'établissement
	 * grâce à l'id d'une personne
	 * 
	 * @param personneId
	 * @return une liste non vide si une ou plusieurs relations correspondent
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelGroupeEnseignant> getRelGroupeEnseignantParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelGroupeEnseignant>) sqlMapClient.queryForList(
				"relation.getRelGroupeEnseignantParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute une relation entre un élève et une matière dans l'établissement
	 * 
	 * @param relMatiereEleve
	 *            la relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelMatiereEleve(RelMatiereEleve relMatiereEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelMatiereEleve", relMatiereEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime une relation entre un élève et une matière dans l'établissement
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelMatiereEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelMatiereEleve", relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer toutes les relations entre élève et matière dans l'établissement
	 * associées à une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelMatiereEleveParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelMatiereEleveParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recherche les relations entre élève et matière dans l'établissement
	 * grâce à l'id d'une personne
	 * 
	 * @param personneId
	 * @return une liste non vide si une ou plusieurs relations correspondent
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelMatiereEleve> getRelMatiereEleveParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelMatiereEleve>) sqlMapClient.queryForList(
				"relation.getRelMatiereEleveParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Ajoute une relation entre un enseignant et une classe
	 * 
	 * @param relClasseEnseignant
	 *            la relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelClasseEnseignant(RelClasseEnseignant relClasseEnseignant)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert("relation.insertRelClasseEnseignant",
				relClasseEnseignant);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer une relation entre un enseignant et une classe
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public void suppRelClasseEnseignant(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelClasseEnseignant",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprime toutes les relations entre un enseignant et une classe
	 * associées à une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelClasseEnseignantParPersonneId(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelClasseEnseignantParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recherche les relations entre un enseignant et une classe associées à
	 * l'id d'une personne
	 * 
	 * @param personneId
	 * @return une liste contenant zero ou plusieurs relations
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public List<RelClasseEnseignant> getRelClasseEnseignantParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelClasseEnseignant>) sqlMapClient.queryForList(
				"relation.getRelClasseEnseignantParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Ajoute une relation entre MEF et enseignant pour un établissement
	 * 
	 * @param relMefEtablissementEnseignant
	 *            la relation à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelMefEtablissementEnseignant(
		RelMefEtablissementEnseignant relMefEtablissementEnseignant)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("relation.insertRelMefEtablissementEnseignant",
				relMefEtablissementEnseignant);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer une relation entre MEF et enseignant pour un établissement
	 * 
	 * @param relationId
	 *            l'id de la relation à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelMefEtablissementEnseignant(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteRelMefEtablissementEnseignant",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer toutes les relations entre MEF et enseignant pour un
	 * établissement associées à une personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelMefEtablissementEnseignantParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelMefEtablissementEnseignantParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Recherche les relations entre MEF et enseignant pour un établissement
	 * associées à une personne
	 * 
	 * @param personneId
	 * @return une liste non vide à défaut une liste vide si aucune relation ne
	 *         correspond
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<RelMefEtablissementEnseignant> getRelMefEtablissementEnseignantList(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {
			return (List<RelMefEtablissementEnseignant>) sqlMapClient
				.queryForList(
					"relation.getRelMefEtablissementEnseignantList",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Ajouter un lien entre une personne et un élève
	 * 
	 * @param lienPersonneEleve
	 *            le lien à ajouter
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutLienPersonneEleve(LienPersonneEleve lienPersonneEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient
				.insert("relation.insertLienPersonneEleve", lienPersonneEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Modifier un lien entre une personne et un élève
	 * 
	 * @param lienPersonneEleve
	 *            le lien à modifier
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void majLienPersonneEleve(LienPersonneEleve lienPersonneEleve)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient
				.update("relation.updateLienPersonneEleve", lienPersonneEleve);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Mettre à jour la confirmation du lien entre une personne et un élève de
	 * la personne associé à la relation
	 * 
	 * @param personneId
	 *            l'identifiant de la personne
	 * @param eleveId
	 *            l'identifiant de l'élève
	 * @param lienValide
	 *            la nouvelle valeur de validation du lien
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void majLienPersonneEleveValideByEleveIdPersonneId(Long personneId,
		Long eleveId, Boolean lienValide) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {

			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", personneId);
			map.put("eleveId", eleveId);
			map.put("lienValide", lienValide);

			sqlMapClient
				.update(
					"relation.updateLienPersonneEleveValidateByELeveIdPersonneId",
					map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer un lien entre une personne et un élève
	 * 
	 * @param relationId
	 *            le lien à supprimer
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppLienPersonneEleve(Long relationId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteLienPersonneEleve",
				relationId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer tous les liens entre personne et élève associés à l'identifiant de la personne
	 * 
	 * @param personneId l'identifiant de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void suppLienPersonneEleveParPersonneId(Long personneId)
	throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete("relation.deleteLienPersonneEleveParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des liens entre personne et élève associés à l'identifiant de l'élève
	 * 
	 * @param eleveId l'identifiant de l'élève
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<LienPersonneEleve> getLienPersonneEleveParEleveId(Long eleveId) throws DaoFonctionnelleException,
	DaoTechniqueException {

		try {
			return (List<LienPersonneEleve>) sqlMapClient
				.queryForList("relation.getLienPersonneEleveParEleveId", eleveId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des liens entre personne et élève associés à l'identifiant de la personne
	 * 
	 * @param personneId l'identifiant de la personne
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<LienPersonneEleve> getLienPersonneEleveParPersonneId(Long personneId) throws DaoFonctionnelleException,
	DaoTechniqueException {
		
		try {
			return (List<LienPersonneEleve>) sqlMapClient
				.queryForList("relation.getLienPersonneEleveParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Recherche des liens entre personne et élève associés à l'identifiant de la personne et de l'élève
	 * 
	 * @param personneId l'identifiant de la personne
	 * @param eleveId l'identifiant de l'élève
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@SuppressWarnings("unchecked")
	public List<LienPersonneEleve> getLienPersonneEleveParEleveIdPersonneId(Long personneId, Long eleveId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", personneId);
			map.put("eleveId", eleveId);
			
			return (List<LienPersonneEleve>) sqlMapClient
				.queryForList("relation.getLienPersonneEleveParEleveIdPersonneId", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajouter d'une charte d'un éleve
	 * 
	 * @param charte
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutCharteEleve(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert("relation.insertRelChartePorteurEleve", charte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer d'une charte d'un éleve
	 * 
	 * @param charte
	 *            la donnée de la relation à supprimer
	 *            
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppCharteEleve(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", charte.getPersonneId());
			map.put("codePorteur", charte.getCodePorteur());
			sqlMapClient.delete("relation.deleteRelChartePorteurEleve", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer toutes les charte de tous les éleves associés à l'identifiant
	 * de la personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void suppAllCharteEleve(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelChartePorteurEleveParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajouter d'une charte d'un parent
	 * 
	 * @param charte
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void ajoutCharteParent(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert(
				"relation.insertRelChartePorteurParent", charte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer une charte d'un parent
	 * 
	 * @param charte
	 *            la donnée pour supprimer la relation
	 *            
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppCharteParent(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", charte.getPersonneId());
			map.put("codePorteur", charte.getCodePorteur());
			sqlMapClient.delete("relation.deleteRelChartePorteurParent", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer toutes les charte de toutes les parents associés à
	 * l'identifiant de la personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void suppAllCharteParent(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient
				.delete(
					"relation.deleteRelChartePorteurParentParPersonneId",
					personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajoute d'une charte d'un personnel éducatif national
	 * 
	 * @param charte
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutChartePersEducNat(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.insert(
				"relation.insertRelChartePorteurPersEducNat", charte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Supprimer une charte d'un personnel éducatif national
	 * 
	 * @param charte
	 *            la donnée pour supprimer la relation
	 *            
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppChartePersEducNat(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", charte.getPersonneId());
			map.put("codePorteur", charte.getCodePorteur());
			sqlMapClient.delete(
				"relation.deleteRelChartePorteurPersEducNat", map);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer toutes les charte de tous les personnes éducatives nationales
	 * associés à l'identifiant de la personne
	 * 
	 * @param personneId
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void suppAllChartePersEducNat(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {

		try {
			sqlMapClient.delete(
				"relation.deleteRelChartePorteurPersEducNatParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajout d'une charte d'un autre personne relation
	 * 
	 * @param charte
	 * 
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void ajoutCharteAutre(Charte charte)
		throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			sqlMapClient.insert(
				"relation.insertRelChartePorteurAutre", charte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Suppression d'une charte d'un autre personne relation
	 * 
	 * @param charte
	 *            la donnée permettant de supprimer la relation
	 *            
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppCharteAutre(Charte charte) throws DaoFonctionnelleException,
		DaoTechniqueException {
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", charte.getPersonneId());
			map.put("codePorteur", charte.getCodePorteur());
			sqlMapClient.delete(
				"relation.deleteRelChartePorteurAutre", map);
			
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Suppression de toutes les chartes d'un autre personne relation
	 * 
	 * @param personneId
	 *            l'identifiant de la personne
	 *            
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	
	public void suppAllCharteAutre(Long personneId)
		throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			sqlMapClient.delete(
				"relation.deleteRelChartePorteurAutreParPersonneId",
				personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Ajout d'une relation entre un personnel éducatif et un profil dans une
	 * établissement
	 * 
	 * @param relPersonneProfil
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void ajoutRelPersEducProfil(
		RelPersonneProfil relPersonneProfil) throws DaoFonctionnelleException,
		DaoTechniqueException {
		
		try {
			sqlMapClient.insert(
				"relation.insertRelPersEducProfil", relPersonneProfil);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer toutes les relations entre un personnel éducatif et les profils
	 * dans les établissements associés
	 * 
	 * @param personneId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelPersEducProfilParPersonneId(
		Long personneId) throws DaoFonctionnelleException,
		DaoTechniqueException {
		
		try {
			sqlMapClient.delete(
				"relation.deleteRelPersEducProfilParPersonneId", personneId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprimer toutes les relations entre un personnel éducatif et les profils
	 * dans un etablissement associés
	 * 
	 * @param personneId
	 * @param etablissementId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	public void suppRelPersEducProfilParPersonneIdEtablissementId(
		Long personneId, Long etablissementId)
		throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", personneId);
			map.put("etablissementId", etablissementId);
			sqlMapClient.delete(
				"relation.deleteRelPersEducProfilParPersonneIdEtablissementId",
				map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Génère le code d'activation du lien pour un élève et un parent.
	 * 
	 * @param eleveIdLg
	 * @param parentIdLg
	 * @param relationValideeBln
	 * @return le code d'activation généré
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public String genereCodeActivationElevePourParent(Long eleveIdLg,
		Long parentIdLg, boolean relationValideeBln)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {

			Map<String, Object> parametresMap = new HashMap<String, Object>();

			parametresMap.put("eleveId", eleveIdLg);
			parametresMap.put("parentId", parentIdLg);
			parametresMap.put("relationValidee", new Boolean(
				relationValideeBln));

			return (String) sqlMapClient.queryForObject(
				"relation.genereLienDansCodeActivationParent", parametresMap);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime le code d'activation du lien entre un élève et un parent.
	 * 
	 * @param eleveIdLg
	 * @param parentIdLg
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public void suppCodeActivationElevePourParent(Long eleveIdLg,
		Long parentIdLg) throws DaoFonctionnelleException,
		DaoTechniqueException {
		try {

			Map<String, Object> parametresMap = new HashMap<String, Object>();

			parametresMap.put("eleveId", eleveIdLg);
			parametresMap.put("parentId", parentIdLg);

			sqlMapClient.delete(
				"relation.supprimerLienDansCodeActivationParent",
				parametresMap);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Supprime tous les codes d'activation des liens parent associés à un
	 * élève.
	 * 
	 * @param eleveIdLg
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */

	public void suppCodeActivationParElevet(Long eleveIdLg)
		throws DaoFonctionnelleException, DaoTechniqueException {
		try {

			sqlMapClient
				.delete(
					"relation.supprimerLiensDansCodeActivationParentPourEleve",
					eleveIdLg);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

}
