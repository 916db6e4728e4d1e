/*
 * Declares the data-access contract for establishments and the reference data attached to them. It
 * covers lookups by numeric id or String code, free-text and paginated searches, counts, creation,
 * update, physical deletion, and reads of an establishment's classes, MEFs, filières, disciplines,
 * subjects and porteurs. Every method reports failure through two checked exceptions,
 * DaoFonctionnelleException and DaoTechniqueException, so a caller must catch or propagate both.
 * Many reads come in overload pairs, where the wider form adds a result limit, a pagination window
 * (debut, taille) or a List<Long> of establishment ids to restrict to. Results are types from the
 * ldap.pojo package, except getMappingFromEtablissementId, which returns MappEtablissementAlim
 * from the dao.pojo package.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.pojo.MappEtablissementAlim;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Interface de la couche d'accès à la base de données pour les établissements
 *
 */


public interface EtablissementDaoLDAP {



    /**
     * Writes changes to an Etablissement and returns void, so a failed update is signalled only by
     * one of the two checked exceptions. Etablissement and EtablissementDeploye are separate types
     * with separate write paths; an EtablissementDeploye is changed through
     * updateEtablissementDeploye, never through this method.
     */
    void majEtablissement(Etablissement etablissement) throws DaoFonctionnelleException, DaoTechniqueException ;


    /**
     * Creation counterpart of majEtablissement, taking the same Etablissement type. Its return
     * type is void, so unlike GroupeArbreDaoLDAP.ajouterGroupeAdmin, which returns a Long, no
     * identifier comes back from the call itself.
     */
    void ajoutEtablissement(Etablissement etablissement) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Creates an EtablissementDeploye. This is the same type read back by
     * getEtablissementDeploye(String), the getEtablissementDeployeList overloads and
     * rechercheEtablissementDeployeDtoList, and later changed by updateEtablissementDeploye.
     */
    void ajoutEtablissementDeploye(EtablissementDeploye etablissementDeploye) throws DaoFonctionnelleException, DaoTechniqueException ;


    /**
     * recupere un etablissement connu par son id
     * @param id id de l'établissement
     * @return établissement
     */
    Etablissement getEtablissement(final Long id) throws DaoFonctionnelleException, DaoTechniqueException ;


    /**
     * Recupere l'identifiant de l'ENT correspondant à un identifiant d'établissement
     * On peut retourner null si les paramètres de mappage ne sont pas valorisés.
     * @param etablissementId
     * @param idEnt
     * @return
     */
    Long getEtablissementIdEntFromMapping(Long etablissementId, Long idEnt) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recupere un établissement par son code 	(Etablissement virtuel collectivité)
     * @param code code de l'établissement
     * @return établissement
     */
    Etablissement getEtablissement(final String code) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Has the same parameter and return types as getEtablissement(Long) under a different name, so
     * the compiler cannot catch a call to the wrong one; callers must choose by name. It throws
     * the same two checked exceptions as the plain lookup.
     */
    Etablissement getEtablissementMultiPorteur(final Long id) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * String-code twin of getEtablissementMultiPorteur(Long), mirroring how getEtablissement is
     * overloaded on a Long id and a String code. Because these overloads differ only by parameter
     * type, a call with a bare null literal is ambiguous and does not compile; the caller must
     * cast it, for example (String) null.
     */
    Etablissement getEtablissementMultiPorteur(final String code) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Recherche un établissement par nom/code
     * @param critere critère de recherche
     * @return liste d'établissements
     */
    List<Etablissement> getEtablissementList(final String critere) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Recherche un établissement par nom/code
     * @param critere critère de recherche
     * @param limite limite le nombre d'élements
     * @return liste d'établissements
     */
    List<Etablissement> getEtablissementList(final String critere, final int limite) throws DaoFonctionnelleException, DaoTechniqueException ;

	/**
	 * Recherche toutes les disciplines d'un etablissement
	 * @param etablissementId
	 * @return liste de disciplines
	 */
	List<Discipline> getDisciplineList(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException ;


	/**
	 * Recherche toutes les matières d'un etablissement non mappees avec la discipline
	 *
	 * @param etablissementId
	 * @return liste de matières
	 */
	List<Matiere> getMatiereList(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException ;

     /**
     * Recherche un établissement par nom
     * @param nom
     * @param commune code commune
     * @return liste d'établissements
     */
    List<Etablissement> getEtablissementListParNom(String nom, String commune) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche un établissement par nom
     * @param nom
     * @param commune code commune
     * @param limite limite le nombre de résultats
     * @return liste d'établissements
     */
    List<Etablissement> getEtablissementListParNom(String nom, String commune, int limite) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Indique si un établissement est present ou pas dans la base de données
     * @param etablissementId id de l'établissement
     * @return booleen
     */
    boolean isEtablissementPresent(final Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recupère un établissement avec les références vers les autres objets
     * @param  etablissementId id de l'établissement
     * @return établissement avec ses listes de références
     */
    Etablissement getEtablissementAvecReferences(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Update counterpart of ajoutEtablissementDeploye, taking the same EtablissementDeploye type
     * and returning void. The naming differs from majEtablissement, which writes the Etablissement
     * type, so use the method that matches the object's type.
     */
    void updateEtablissementDeploye(EtablissementDeploye etablissementDeploye) throws DaoFonctionnelleException, DaoTechniqueException ;


    /**
     * Reads one EtablissementDeploye by its String code. Unlike Etablissement, this type has no
     * Long-id overload in the interface, so the code is the only single-record key offered.
     * Multi-record reads go through getEtablissementDeployeList, which filters by a critere
     * string.
     */
    EtablissementDeploye getEtablissementDeploye(String code) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Recherche de la liste d'etablissement en mode deploye
     * @param critere
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    List<EtablissementDeploye> getEtablissementDeployeList(String critere) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Recherche de la liste d'etablissement en mode deploye
     * @param debut
     * @param taille
     * @param critere
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    List<EtablissementDeploye> getEtablissementDeployeList(Integer debut, Integer taille, String critere) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Compte le nombre d'etablissement repondant à un critere donne.
     * @param critere
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    Integer nombreEtablissementDeploye(String critere) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Recherche de la liste d'etablissement en mode deploye pour la page rechercher
     * d'email
     * @param debut
     * @param taille
     * @param critere
     * @param tri
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    List<EtablissementDeploye> rechercheEtablissementDeployeDtoList(Integer debut, Integer taille, String critere, String tri) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recherche la liste des etablissements en filtrant sur
     * l'autorisation de creation de compte manuelle
     * ET le profil
     * @param critere
     * @param profil
     * @return
     */
    List<Etablissement> getEtablissementCompteManuelList(String critere, Long profil) throws DaoFonctionnelleException, DaoTechniqueException;



	/**
     * Recupere la liste des categories de disciplines autorisees par fonction
     * pour un etablissement
     * @param etablissementId
     * @param fonctionId
     * @return
     */
    List<CategorieDiscipline> getDisciplineListParFonctionParEtablissement(Long etablissementId, Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recupere la liste des profils autorisees pour la création de compte manuel
     * @param etablissementId
     * @return
     */
    List<String> getProfilListCompteManuel(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recupere la liste des etablissements en filtrant par l'id de l'académie
     * et l'id de la commune
     * @param academieId
     * @param communeId
     * @param critere
     * @return
     */
    List<Etablissement> getEtablissementListByAcademieCommune(Long academieId, Long communeId, String critere) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Overload of getEtablissementListByAcademieCommune(Long, Long, String) that inserts a
     * List<Long> of establishment ids between communeId and critere. critere therefore moves from
     * the third to the fourth position. Callers switching between the two forms must reorder their
     * arguments; they cannot simply append one.
     */
    List<Etablissement> getEtablissementListByAcademieCommune(Long academieId, Long communeId, List<Long> etablissementIds, String critere) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recuperer l'etablissement virtuel académie (etablissement de type 'ENT')
     * rattache à une académie
     * @param academieId
     * @return
     */
    Etablissement getEtablissementParVirtuelAcademieId(Long academieId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Keyed by a String code, whereas the neighbouring getEtablissementParVirtuelAcademieId takes
     * a Long academie id. Both return a single Etablissement rather than a list. By its javadoc,
     * getEtablissement(String) also looks up a collectivité virtual establishment by code.
     */
    Etablissement getEtablissementParVirtuelCollectiviteCode(String code) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne la liste des MEF associés à un etablissement
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Mef> getMefListParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne le nombre de classes d'un etablissement
     * @param etablissementId
     * @return Nombre de classes non supprimees de l'etablissement
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    Integer getNombreClassesEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
    * Recupere la liste des communes auquelles appartiennent les etablissements
     * d'une academie filtres à partir du critere
     * @param academieId
     * @param critere
     * @return
     */
    List<Commune> getCommunesEtablissementsByAcademie(Long academieId, String critere) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Wider overload of getCommunesEtablissementsByAcademie that inserts a List<Long> of
     * establishment ids before critere. This is the same shape as the four-argument
     * getEtablissementListByAcademieCommune, so the commune list and the establishment list can be
     * restricted to the same set of ids.
     */
    List<Commune> getCommunesEtablissementsByAcademie(Long academieId, List<Long> etablissementIds, String critere) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recupere la liste des academies auquelles appartiennent les etablissements
     * de la liste d'établissements filtres à partir du critere
     * @param etablissementIds
     * @param critere
     * @return
     */
    List<Academie> getAcademieListByEtabList(List<Long> etablissementIds, String critere) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne la liste des classes d'un etablissement
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Classe> getClasseListByEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Retourne la liste des ids des etablissements pour une de cite scolaire
     * @param id
     * @return
     */
    List<Long> getIdsCiteScolaireById(Long id) throws DaoFonctionnelleException, DaoTechniqueException;



    /**
     * Retourne la liste des classes d'un MEF dans un etablissement
     * @param mefId
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Classe> getClasseListParMef(Long mefId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Filière-keyed counterpart of getClasseListParMef, with the same argument order: the selector
     * id comes first and etablissementId second. Its throws clause lists DaoTechniqueException
     * before DaoFonctionnelleException. This has no effect, because Java attaches no order to the
     * exceptions in a throws clause.
     */
    List<Classe> getClasseListParFiliere(Long filiereId, Long etablissementId) throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Its results are Mef objects, the same type getMefListParEtablissement returns, so both lists
     * can be handled by the same code. The filière id comes first and the establishment id second,
     * as in getClasseListParFiliere; swapping two Long arguments still compiles, so the order must
     * be watched.
     */
    List<Mef> getDivisionListParFiliere(Long filiereId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Single-argument read scoped to one establishment id. It is the Filiere-typed sibling of
     * getMefListParEtablissement and getClasseListByEtablissement.
     */
    List<Filiere> getFiliereListParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Looks up one Porteur by a String code. getListPorteur returns the whole collection, and
     * getPorteurParRegExp looks one up from a codeMef string instead.
     */
    Porteur getPorteur(String code) throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Retourne la liste des porteurs en base
     * @return liste de porteurs en base (apparentés à des établissements principaux, c'est à dire, des établissement sans parents)
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Porteur> getListPorteur() throws DaoFonctionnelleException, DaoTechniqueException ;

    /**
     * Takes a codeMef string rather than the porteur code that getPorteur takes, and yields a
     * single Porteur rather than a list. A caller that needs every porteur must use
     * getListPorteur.
     */
    Porteur getPorteurParRegExp(String codeMef) throws DaoFonctionnelleException, DaoTechniqueException ;


    /**
     * Supprime physiquement un établissement et toutes ses références
     * @param id
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    void suppPhysiqueEtablissement(Long id) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Retourne le mapping entre un identifiant d'établissement et un identifiant d'établissement dans l'ENT
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    MappEtablissementAlim getMappingFromEtablissementId(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Retourne la liste des établissements à partir d'une liste d'identifiants
     * @param id
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Etablissement> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> id)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Retourne la liste des ids d'établissements à partir d'une liste d'identifiants
     * @param id
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Long> getEtablissementIdListAvecCiteScolaireParEtablissementIdList(List<Long> id)
            throws DaoFonctionnelleException, DaoTechniqueException;

}
