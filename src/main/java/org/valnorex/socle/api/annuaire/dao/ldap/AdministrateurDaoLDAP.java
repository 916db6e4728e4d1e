package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminCreateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdministrateurRecherche;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.User;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AdministrateurDaoLDAP {

	/**
	 * Ajout ou mise à jour d'un administrateur.
	 *
	 * @param administrateur
	 *            l'administrateur à ajouter ou à mettre à jour
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	String saveOrUpdateAdministrateur(Administrateur administrateur) throws DaoFonctionnelleException,
			DaoTechniqueException;

	/**
	 * Recherche d'un administrateur en fonction de son identifiant
	 * 
	 * @param id
	 *            l'identifiant recherché
	 * @return un pojo administrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Administrateur getAdministrateurParId(String id) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche d'un administrateur en fonction de son login
	 * 
	 * @param login
	 *            le login recherché
	 * @return un pojo administrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Administrateur getAdministrateurParLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche d'un administrateur en fonction de son alias
	 * 
	 * @param alias
	 *            l'alias recherché
	 * @return un pojo administrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Administrateur getAdministrateurParAlias(String alias) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche d'un administrateur en fonction de son mail
	 * 
	 * @param mail
	 *            le mail recherché
	 * @return un pojo administrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Administrateur getAdministrateurParMail(String mail) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche d'une liste de administrateurs en fonction de critères de
	 * recherche
	 * 
	 * @param administrateurRecherche
	 *            les critères de recherche
	 * @return une liste de pojo Administrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	List<Administrateur> getAdministrateurList(AdministrateurRecherche administrateurRecherche)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Méthode d'authentification permettant de vérifier si l'utilisateur fait
	 * partie de la base
	 * 
	 * @param login
	 *            le login de l'utilisateur
	 * @param motDePasse
	 *            le mot de passe de l'utilisateur
	 * @param grantType
	 *            le type de connexion de l'utilisateur
	 * @return un pojo utilisateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	User authenticate(String login, String motDePasse, String grantType)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Méthode permettant de récupérer l'identifiant de l'établissement de
	 * connexion de l'administrateur.
	 * 
	 * @param personneId
	 *            l'identifiant de la personne connectée
	 * @param login
	 *            le login de la personne connecté
	 * @return l'identifiant de l'établissement
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Long getIdEtablissementConnexion(Long personneId, String login)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupération de l'établissement de connexion de l'administrateur.
	 * 
	 * @param personneId
	 *            l'identifiant de la personne connectée
	 * @param login
	 *            le login de la personne connecté
	 * @return un pojo Etablissement
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	Etablissement getEtablissementConnexion(Long personneId, String login)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupérations de tous les profils administrateurs.
	 * 
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	List<ProfilAdministrateur> getListProfilAdministrateurTous()
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupérations de tous les profils administrateurs actifs ou non actif en
	 * fonction de l'état actif.
	 * 
	 * @param actif l'état actif|non actif du profil administrateur
	 * @return une liste de pojo profilAdministrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	List<ProfilAdministrateur> getProfilAdministrateurList(boolean actif)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupérations de tous les profils administrateurs de niveau académique en
	 * fonction de l'état actif.
	 * 
	 * @param actif l'état actif|non actif du profil
	 * @return une liste de pojo profilAdministrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	List<ProfilAdministrateur> getProfilAdministrateurNiveauAcademieList(boolean actif)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupérations de tous les profils administrateurs de niveau
	 * accompagnement en fonction de l'état actif.
	 * 
	 * @param actif l'état actif|non actif du profil
	 * @return une liste de pojo profilAdministrateur
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	List<ProfilAdministrateur> getProfilAdministrateurNiveauAccompagnementList(boolean actif)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Récupération de l'administrateur créateur pour un portail.
	 * 
	 * @param portailPersonneId
	 *            l'identifiant de la personne du portail
	 * @param portailEtablissementId
	 *            l'identifiant de l'établissement du portail
	 * @return le pojo de l'administrateur créateur du portail
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	AdminCreateur getAdminCreateur(Long portailPersonneId, Long portailEtablissementId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Mise à jour de l'établissement de connexion de l'administrateur.
	 * 
	 * @param personneId
	 *            l'identifiant de la personne connectée
	 * @param etablissementId
	 *            l'identifiant de l'établissement
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	void majEtablissementConnexion(Long personneId, Long etablissementId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression de la relation entre l'administrateur créateur et le portail.
	 * 
	 * @param portailPersonneId
	 *            l'identifiant de la personne du portail
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	void supprimerRelAdminPorteur(Long portailPersonneId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression physique d'un administrateur
	 * 
	 * @param id
	 *            l'identifiant de l'administrateur à supprimer
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	void supprimerAdministrateurParId(String id) throws DaoFonctionnelleException,
			DaoTechniqueException;

}
