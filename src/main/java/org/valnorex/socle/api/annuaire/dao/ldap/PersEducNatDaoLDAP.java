package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PersEducNatDaoLDAP {
	List<PersEducNat> getPersEducNatListParEtablissement(Long etablissementId, ProfilEnum profil)
			throws DaoFonctionnelleException, DaoTechniqueException;

	List<PersEducNat> getPersEducNatListParEtablissementNom(
			Long etablissementId, String nom, ProfilEnum profil, boolean actif)
			throws DaoFonctionnelleException, DaoTechniqueException;

	List<PersEducNat> getPersEducNatListParEtablissementNomSansInfos(
			Long etablissementId, String nom, ProfilEnum profil, boolean actif)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Retourne la liste des {@link PersEducNat} d'un etablissement
	 * pour une discipline
	 *
	 * @param etablissementId
	 * @return Liste des {@link PersEducNat} d'un etablissement
	 * pour une discipline
	 * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
	 */
	List<PersEducNat> getPersEducNatListParEtablissementDiscipline(
    		Long etablissementId, Long disciplineId, ProfilEnum profil)
    		throws DaoFonctionnelleException, DaoTechniqueException;

	List<PersEducNat> getPersEducNatListParEtablissementFonction(
    		Long etablissementId, Long fonctionId, ProfilEnum profil)
    		throws DaoFonctionnelleException, DaoTechniqueException;

	List<PersEducNat> getPersEducNatListParEtablissementFonctionLblCourt(
    		Long etablissementId, String libelleCourt, ProfilEnum profil)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersEducNat> getPersEducNatListParEtablissementDisciplineLibelle(String libelle, Long etablissementId, ProfilEnum profil)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Lecture d'un PersEducNat
     *
     * @param persEducNatId id du PersEducNat
     * @throws DaoFonctionnelleException en cas de violation de contrainte fonctionelle
     * @throws DaoTechniqueException     exception au niveau de la base
     */
    PersEducNat getPersEducNatParId(final Long persEducNatId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Indique si un PersEducNat est présent
     *
     * @param persEducNatId id du PersEducNat
     * @throws DaoFonctionnelleException en cas de violation de contrainte fonctionelle
     * @throws DaoTechniqueException     exception au niveau de la base
     */
    boolean isPersEducNatPresent(
            final Long persEducNatId) throws DaoFonctionnelleException, DaoTechniqueException;
    
    /**
     * Indique si une personne est un PersEducNat
     *
     * @param persEducNatId id du PersEducNat
     * @throws DaoFonctionnelleException en cas de violation de contrainte fonctionelle
     * @throws DaoTechniqueException     exception au niveau de la base
     */
    boolean isPersEducNat(
            final Long persEducNatId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * permet de retourner une liste d'administrateurLocal pour un profil
     * @param type le type de l'administrateur local
     * @return une liste des administrateur local
     * @throws DaoFonctionnelleException en cas de violation de contrainte fonctionelle
     * @throws DaoTechniqueException     exception au niveau de la base
     */
    public List<Personne> getAdministrateursLocauxList(String type)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    List<Mef> getMefList(Long etablissementId, Long filiereId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne une liste de {@link Personne} dirigent un établissement identifier par son id
     *
     * @param etablissementId
     * @return Liste de {@link Personne}
     * @throws DaoFonctionnelleException
     */
    List<Personne> getDirecteur(Long etablissementId)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne une liste de {@link Personne} adjoint de direction d'un
     * établissement identifier par son id
     *
     * @param etablissementId
     * @return Liste de {@link Personne}
     * @throws DaoFonctionnelleException
     */
    List<Personne> getDirecteurAdjoint(Long etablissementId)
    		throws DaoFonctionnelleException, DaoTechniqueException;


	PersEducNat getPersEducNatAvecEtabFonctionMefGroupe(Long etablissementId,
			String code) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Retourne la liste des disciplines d'un établissement
	 *
	 * @param etablissementId
	 * @return Liste de {@link Discipline}
	 * @throws DaoFonctionnelleException
	 */
	List<Discipline> getDisciplineList(Long etablissementId, ProfilEnum profil)
			throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Retourne la liste des établissements pour un administrateur local
	 * @param personneId
	 * @param typeFonction
	 * @return Liste de {@link Etablissement}
	 * @throws DaoFonctionnelleException
	 */
	List<Etablissement> getAdministrateurLocalEtablissementList(final Long personneId, final String typeFonction)
			throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Retourne la liste des identifiants d'établissements pour un administrateur local
	 * @param personneId
	 * @param typeFonction
	 * @return Liste des identifiants d'établissements
	 * @throws DaoFonctionnelleException
	 */
	List<Long> getEtablissementIdListParAdminLocal(final Long personneId, final String typeFonction)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Retourne la liste des {@link Personne} qui sont administrateur local
	 *
	 * @throws DaoFonctionnelleException
	 */
	List<Personne> getAdministrateurListParEtablissement(
			final Long etablissementId) 	throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Mise à jour d'un PersEducNat
	 *
	 *
	 * @throws DaoFonctionnelleException
	 */
	void majPersEducNat(final PersEducNat persEducNat)
			throws DaoFonctionnelleException, DaoTechniqueException;


	List<Personne> getAdministrateurListParLogin(String login, String type)
			throws DaoFonctionnelleException, DaoTechniqueException;

	@Deprecated
	Personne getAdministrateurLocalParLogin(String login, String type)
			throws DaoFonctionnelleException, DaoTechniqueException;

	@Deprecated
	Personne getAdministrateurLocalParLogin(String login, String type, String typeFonction)
			throws DaoFonctionnelleException, DaoTechniqueException;

    // fonction de recherche

    Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto critereRechercheAnnuaireDto)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    // fonction de recherche
    List<PersEducNat> recherchePersEducNatList(
    		CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
    		throws DaoFonctionnelleException, DaoTechniqueException;

    Integer getNombrePersEducParEtablissement(Long etablissementId, ProfilEnum profil, Boolean actif)
    		throws DaoFonctionnelleException, DaoTechniqueException;

	List<Fonction> getFonctionParEtablissement(Long etablissementId)
			throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersEducNat> getPersEducNatList(Long etablissementId, boolean actif)
    		throws DaoFonctionnelleException, DaoTechniqueException;

	List<Fonction> getFonctionListParPersEducEtab(Long persEducNatId, Long etablissementId)
			throws DaoFonctionnelleException, DaoTechniqueException;


	boolean isEnseignantClassePrincipal(Long persEducNatId, Long filiereId, Long mefId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	List<Fonction> getFonctionParPersEduc(Long persEducNatId)
			throws DaoFonctionnelleException, DaoTechniqueException;

    List<RelMatiereEtablissement> getRelMatiereListParEnseignant(final Long persEducId, final String profil)
    		throws DaoFonctionnelleException, DaoTechniqueException;


    List<PersEducNat> getEnseignantListParClasse(Long classeId, String libelle,
    		final Integer anneeScolaire) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersEducNat> getEnseignantListParClasseId(Long classeId, String libelle,
    		String libelleClasse, final Integer anneeScolaire)
    		throws DaoFonctionnelleException, DaoTechniqueException;


    List<PersEducNat> getEnseignantListParClasseList(Long etablissementId,
    		List<Long> idClasseList, final Integer anneeScolaire)
    				throws DaoFonctionnelleException, DaoTechniqueException;

	List<Matiere> getMatieresParEnseignant(Long enseignantId,
			Long etablissementId) throws DaoFonctionnelleException,
			DaoTechniqueException;

	List<Classe> getClassesParEnseignant(final Long persEducNatId) throws DaoFonctionnelleException,
		DaoTechniqueException;

	PersEducNat getPersEducNatByLogin(
			String login,
			String type) throws DaoFonctionnelleException, DaoTechniqueException;

	PersEducNat getPersEducNatByMail(
			String mail,
			String type) throws DaoFonctionnelleException, DaoTechniqueException;


	List<CategorieDiscipline> getCategorieDisciplineParEnseignant(final Long enseignantId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Retourne une liste de {@link Discipline} selon  l' enseignant
	 *
	 *
	 * @param enseignantId id de la personne
	 * @param etablissementId id de l'établissement
	 * @return une liste de disciplines
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	List<Discipline> getDisciplineParEtablissementParPersonne(Long etablissementId,
			Long enseignantId) throws DaoFonctionnelleException, DaoTechniqueException;


	List<PersEducNat> getEnseignantsPrincipauxParEtablissement(Long etablissementId, Long filiereId, Long mefId,
			Long classeId) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Retourne une liste de filieres selon une classe et un enseignant
	 *
	 *
	 * @param enseignantId id de la personne
	 * @param etablissementId id de l'établissement
	 * @param classeId id de la classe
	 * @return une liste de Filieres
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	List<Filiere> getFiliereParEtablissementParClasseParPersonne(
			Long etablissementId, Long enseignantId, Long classeId)
			throws DaoFonctionnelleException, DaoTechniqueException;

	List<Groupe> getGroupeListParEnseignant(final Long persEducId)
            throws DaoFonctionnelleException, DaoTechniqueException;

	List<RelGroupeEtablissement> getRelGroupeListParEnseignant(final Long persEducId, final String profil)
            throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Suppression de toutes les liaisons administrateur local d'un PersEducNat
	 * 
	 * @param persEducNatId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void suppAllAdministrateurLocalPersEducParPersEducId(
			final Long persEducNatId) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Supression physique d'un PersEducNat
	 * @param persEducNatId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void suppPhysiquePersEducNat(
			 final Long persEducNatId) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Obtention du nombre de compte actif pour un établissement et un profil
	 *
	 * @param etablissementId id de l'établissement
	 * @param profil profil
	 * @return le nombe de comptes actifs
	 * @throws DaoTechniqueException
	 * @throws DaoFonctionnelleException
	 */
	Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId, ProfilEnum profil) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche des enseignants selon des critères
	 * @param criteres
	 * @return
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	List<PersEducNat> getEnseignantListParCriteres(Criteres criteres) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche des classes pour un enseignant
	 *
	 *
	 * @param enseignantId id de l'enseignant
	 * @param etablissementId id de l'établissement
	 * @param filterActive flag pour déterminer si l'on ne souhaite que les actives
	 * @return une liste de l'ensemble des classes dispensées par l'enseignant dans l'établissement
	 * @throws DaoFonctionnelleException l'exception métier natid
	 * @throws DaoTechniqueException exception technique natid
	 */
	List<Classe> getClasseListParEnseignantIdEtablissementId(Long enseignantId,Long etablissementId, Boolean filterActive)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche des classes pour un enseignant
	 *
	 *
	 * @param enseignantId  id de l'enseignant
	 * @param etablissementId  id de l'établissement
	 * @param filterActive  flag pour déterminer si l'on ne souhaite que les actives
	 * @param principal déterminer si l'on ne souhaite que les enseignants principaux
	 * @return une liste de l'ensemble des classes dispensées par l'enseignant dans l'établissement
	 * @throws DaoFonctionnelleException l'exception métier natid
	 * @throws DaoTechniqueException exception technique natid
	 */
	List<Classe> getClasseListParEnseignantIdEtablissementId(Long enseignantId,Long etablissementId, Boolean filterActive, Boolean principal)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche des classes d'un enseignant
	 *
	 *
	 * @param enseignantId
	 * @param filterActive
	 * @param filterPrincipale
	 * @param filterEtablissement filtre permettant de préciser si l'on recherche dans l'établissement administré
	 * @return une liste de l'ensemble des classes où l'enseignant dispense des cours
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	List<RelClasseEnseignant> getRelClasseListParEnseignant(
			Long enseignantId,
			Boolean filterActive,
			Boolean filterPrincipale,
			String filterEtablissement)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Ajout d'un Enseignant dans la table PersEducNat
	 * @param persEducNat
	 * @return
	 * @throws DaoTechniqueException
	 */
	PersEducNat ajoutPersEducNat(PersEducNat persEducNat) throws DaoTechniqueException;

	/**
	 * Chargement des disciplines et fonctions
	 * @param persEducNat
	 * @return
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	PersEducNat chargerDisciplinesFonctionsParPersEduc(PersEducNat persEducNat)
			throws DaoFonctionnelleException, DaoTechniqueException;


	PersEducNat chargerRelProfilEtablissementPersEducNat(PersEducNat persEducNat)
			throws DaoTechniqueException, DaoFonctionnelleException;

	/**
	 * Suppression logique d'un enseignant dans la table PersEducNat
	 * @param enseignantId
	 * @throws DaoTechniqueException
	 */
	void suppLogiquePersEducNat(final Long enseignantId) throws DaoTechniqueException;

	/**
	 * Ajout logique d'un enseignant dans la table PersEducNat
	 * @param enseignantId
	 * @throws DaoTechniqueException
	 */
	void ajoutLogiquePersEducNat(final Long enseignantId) throws DaoTechniqueException;

	/**
	 * Appel de la suspension d'une {@link PersEducNat}
	 * @param natId
	 * @throws DaoTechniqueException
	 */
	void suspendrePersEducNat(final Long natId) throws DaoTechniqueException;

	/**
	 * Appel de la réactivation d'une {@link PersEducNat}
	 * @param natId
	 * @throws DaoTechniqueException
	 */
	void reactiverPersEducNat(final Long natId) throws DaoTechniqueException;

	List<RelGroupeEtablissement> getRelGroupeListParEnseignantAvecEtabEtMembres(
			Long persEducNatId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;



	PersEducNat getPersEducNat(Long etablissementId, String code) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Fusion des comptes personnels des deux personnels passés en paramètres.
	 *
	 * - Les attributs à ne renseigner qu'une seule fois seront clonés des premier à second compte (ceux ayant une valeur
	 * non nulle dans le premier compte primeront)
	 * - Les clés signet seront regroupées
	 * - Les fonctions seront regroupées
	 * - Les matières seront regroupées
	 * - Le premier compte sera supprimé logiquement
	 *
	 * @param persEducNatId le personnel éducatif de premier compte
	 * @param persEducNatIdAttache le personnel éducatif du second compte
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void fusionnerComptesPersonnelsEnseignants(Long persEducNatId,
			Long persEducNatIdAttache) throws DaoFonctionnelleException,
			DaoTechniqueException;
}
