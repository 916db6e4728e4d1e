package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RegleCommEtablissement;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface DroitCommunicationDaoLdap {

	/**
	 * Retourne les groups auxquels les élèves de la personne sont affectés pour
	 * permettre de communiquer avec elle
	 *
	 * @param idPersonne
	 *            identifiant de la personne
	 * @param idEtablissement
	 *            identifiant de l'établissement
	 */
	List<GroupeScolarite> getGroupActiveParPersonneDansEtab(Long idPersonne, Long idEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Active un groupe pour une personne pour un établissement précis
	 *
	 * @param idGroup
	 *            identifiant du groupe à activer
	 * @param idPersonne
	 *            identifiant de la personne
	 * @param idEtablissement
	 *            identifiant de l'établissement
	 *
	 */
	void activerGroupPourPersonDansEtab(Long idGroup, Long idPersonne, Long idEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Désactive un groupe pour une personne pour un établissement précis
	 *
	 * @param idGroup
	 *            identifiant du groupe à déactiver
	 * @param idPersonne
	 *            identifiant de la personne
	 * @param idEtablissement
	 *            identifiant de l'établissement
	 *
	 */
	void deactiverGroupPourPersonDansEtab(Long idGroup, Long idPersonne, Long idEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Détermine si le group est actif pour la communication pour une personne
	 *
	 * @param idGroup
	 *            identifiant du groupe activé ou non
	 * @param idPersonne
	 *            identifiant de la personne
	 * @param idEtablissement
	 *            identifiant de l'établissement
	 *
	 */
	Boolean isGroupActiverPourPersonneDansEtab(Long idGroup, Long idPersonne, Long idEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * retourne les profils affectés à un personne dans les établissements donnés
	 *
	 * @param idPersonne
	 *            identifiant de la personne
	 * @param idEtablissement
	 *            identifiants des établissements
	 *
	 */
	List<ProfilEnum> getProfilsActivePourPersonDansEtab(Long idPersonne, List<Long> idEtablissement)
			throws DaoTechniqueException, DaoFonctionnelleException;

	/**
	 * ajout un regle de droit de communication au niveau de l'établissement
	 *
	 * @param regle
	 *            la regle à ajouter
	 *
	 */
	void ajouterRegleCommPersDansEtab(RegleCommEtablissement regle)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupère la déclinaison des droits pour une personne pour un établissement
	 *
	 *
	 */
	RegleCommEtablissement getRegleCommPersDansEtab(Long idPersonne, Long idEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Permet d'activer les droits de communication pour une personne pour un
	 * profil
	 */
	void activeDroitPersonneProfilParEtab(Long personneId, Boolean droitA, Boolean droitB, Boolean droitC,
			Boolean droitD, Boolean droitE, Long etablissementId);

	/**
	 * Détermine si le profil a les droits pour une personne
	 *
	 * @param idPersonne
	 *            identifiant de la personne concernée
	 * @param idEtablissement
	 *            identifiant de l'établissement
	 * @param profilEnum
	 *            le profil pour tester
	 *
	 */
	boolean isProfilActivePourPersonDansEtab(Long idPersonne, List<Long> idEtablissement, ProfilEnum profilEnum) throws DaoTechniqueException, DaoFonctionnelleException;
}
