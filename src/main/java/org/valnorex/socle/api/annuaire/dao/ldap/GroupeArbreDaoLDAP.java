/*
 * Declares the persistence contract for a tree of GroupeAdmin nodes. It covers creating, updating
 * and deleting nodes, walking upward to parents and downward to children or roots, and maintaining
 * three kinds of links. A node links to users through RelGroupeAdminUtilisateur, to scolarité
 * groups through RelGroupeScolariteAdmin, and to partner groups through that same
 * RelGroupeScolariteAdmin type. The add methods return a Long, while updates and deletions return
 * void and report failure only through the two checked exceptions. Reads filter by establishment
 * id lists, descendant flags, search criteria and sort fields passed as plain strings.
 * getListeGroupesScolariteParGroupeAdmin has a single-group form and a batch form keyed by a map,
 * and getGroupeAdminByPersonne has a three-argument and a four-argument form.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeScolariteAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Interface gérant l'arbre des groupes
 *
 *
 */
public interface GroupeArbreDaoLDAP {


	/**
	 * Works on String group codes rather than the Long ids used by most methods here. It answers
	 * with a single boolean for the whole list of candidate child codes, not one result per code.
	 */
	boolean grpFilsAppartientGrpParent(String groupeParentCode, List<String> groupeCodes) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Ajout d'un groupe dans l'arbre applicatif
	 * @param groupeAdmin
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	Long ajouterGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Construit un tableau partiel
	 * @param resultat tableau d'élèments rempli : map(id_grp, Code grp+label+plageTri = profondeur+rang+id)
	 * @param codegroupeparent
	 * @throws DaoTechniqueException
	 */
	void getListeGroupesParGroupeAdmin(Map<Long,Map<Long,String[]>> resultat, final Long codegroupeparent) throws DaoTechniqueException;



	/**
	 * Recuperation d'un groupe par son code
	 * @param codegroupe
	 * @return
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	GroupeAdmin getGroupeAdminById(final Long codegroupe)  throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche des parents du groupeAdmin à partir de groupesScolarite
	 * @param groupesScolarite
	 * @param avecFils
	 * @return la liste des groupeAdmins enfants ou un groupeAdmin parent
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeAdmin> getGroupeAdminByGroupeScolartieChild(List<GroupeScolarite> groupesScolarite, Boolean avecFils) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche tous les parents dans l'arbre applicatif par un groupeScolarite
     * @param groupesScolarite
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<GroupeAdmin> getGroupeAdminParents(List<GroupeScolarite> groupesScolarite, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;
    /**
     * Takes a primitive long, so unlike the Long-taking methods of this interface it can never
     * receive null. A caller passing a null Long gets a NullPointerException from auto-unboxing
     * before the call is made. The name is singular, but the return type is a List.
     */
    List<GroupeAdmin> getGroupeAdminParent(final long groupeAdminId) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Recherche les infos du groupeAdmin
	 * @param ids
	 * @return
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeAdmin> getGroupeAdminListByIdList(final List<Long> ids) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * recherche les groupes Admins d'une personne
	 * @param personneId
	 * @param etablissementIds
	 * @param avecDescendants
	 * @param champTri on init le type si la valeur est null
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeAdmin> getGroupeAdminByPersonne(final Long personneId, List<Long> etablissementIds, final Boolean avecDescendants, final String champTri) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Retourne tous groupes Admin existants dans l'arbre applicatif pour une  liste d'etablissements
	 * @param etablissementIds
	 * @param avecDescendants
	 * @param critere
	 * @param champTri
	 * @return
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeAdmin> getAllGroupeAdminByEtablissement(List<Long> etablissementIds, Boolean avecDescendants, final String critere, final String champTri) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Compter le nombre de groupes Admin
	 * @param etablissementId
	 * @param avecDescendants
	 * @return
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	Long getNombreGroupeAdminParEtablissement(Long etablissementId, Boolean avecDescendants) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Construit la liste des etablissements partenaires d'un groupement
	 * @param groupementadmin
	 * @return
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<Etablissement> getListeEtabPartenairesParGroupeAdmin(final GroupeAdmin groupementadmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Recherche des groupes partenaires appartenant a un groupement
	 * @param groupementadmin
	 * @param profils
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeScolarite> getListeGroupesPartenairesParGroupeAdmin(final GroupeAdmin groupementadmin, List<String> profils) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Recherche des groupes d'un groupement
	 * @param groupementadmin
	 * @param profils
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<GroupeScolarite> getListeGroupesScolariteParGroupeAdmin(final GroupeAdmin groupementadmin, List<String> profils) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Recherche des utilisateurs du groupe
	 * @param groupement
	 * @param tri
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	List<UtilisateurRecherche> getListeUtilisateursNoeudAvecEtablissement(final GroupeAdmin groupement, final String tri) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression de la relation entre un groupe scolarité et un groupe admin
	 * @param relgructureAdmin
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	void supprimerRelationGrpScolariteAdminParGroupeScolarite(final RelGroupeScolariteAdmin relgructureAdmin) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Creates one link between an admin group and a user, and returns a Long. The matching
	 * removals are supprimerRelationGrpAdminUtilisateur and
	 * supprimerRelationGrpAdminUtilisateurParUtilisateur for single links. For every user of a
	 * node at once, use supprimeTouteRelationGroupeAdminUtilisateur.
	 */
	Long ajouterRelationGrpAdminUtilisateur(final RelGroupeAdminUtilisateur relgrpadminuser) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Links a scolarité group to an admin group through RelGroupeScolariteAdmin, and returns a
	 * Long. majRelationGrpScolariteAdmin updates such a link and
	 * supprimerRelationGrpScolariteAdmin removes it.
	 */
	Long ajouterRelationGrpScolariteAdmin(final RelGroupeScolariteAdmin relgrpstructadmin) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Takes the same RelGroupeScolariteAdmin type as ajouterRelationGrpScolariteAdmin, so the
	 * relation object does not carry which kind of link it is; the method called decides that.
	 * Partner links are paired with the partner-named removals,
	 * supprimerRelationGrpAdminPartenaire and supprimerRelationGrpAdminPartenaireParAdminId.
	 */
	Long ajouterRelationGrpAdminPartenaire(RelGroupeScolariteAdmin relation) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Mise a jour des labels
	 * @param groupeAdmin
	 * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	 */
	void majGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Update counterpart of ajouterRelationGrpScolariteAdmin. It returns void, unlike the add,
	 * which returns a Long.
	 */
	void majRelationGrpScolariteAdmin(final RelGroupeScolariteAdmin rel) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Counts by a String establishment code, whereas getNombreGroupeAdminParEtablissement counts
	 * by a Long establishment id plus a descendants flag. Both return Long.
	 */
	Long getGroupeCount(String codeetablissement) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * The parameter is named codegroupe but is a Long, the same type getGroupeAdminById takes
	 * under that name. It is not one of the String codes that grpFilsAppartientGrpParent expects.
	 */
	List<GroupeAdmin> getGroupeAdminFilsList(final Long codegroupe) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Takes no filter, so the caller cannot narrow its result. getAllGroupeAdminByEtablissement is
	 * the read scoped to a list of establishments.
	 */
	List<GroupeAdmin> getTousGroupesAdmin() throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Another downward read keyed by a Long, here named rootCode. It has the same signature shape
	 * as getGroupeAdminFilsList, so the two can be told apart only by name.
	 */
	List<GroupeAdmin> getListeGroupesEnfantsNoeud(final Long rootCode) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	* Recherche des utilisateurs du groupe
	* @param groupement
	* @param tri
	* @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
	*/
	List<Utilisateur> getListeUtilisateursNoeud(final GroupeAdmin groupement, final String tri) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Despite the ParAdminId suffix, it takes a whole GroupeAdmin, not an id.
	 * supprimerRelationGrpScolariteAdmin, by contrast, takes a single RelGroupeScolariteAdmin.
	 */
	void supprimerRelationGrpScolariteParAdminId(final GroupeAdmin groupAdmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Partner-link counterpart of supprimerRelationGrpScolariteParAdminId, also taking a
	 * GroupeAdmin. The form that takes a single relation is supprimerRelationGrpAdminPartenaire.
	 */
	void supprimerRelationGrpAdminPartenaireParAdminId(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Suppression des relations partenaires d'un groupement
	 * @param relgrpadmstruct
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void supprimerRelationGrpAdminPartenaire(final RelGroupeScolariteAdmin relgrpadmstruct) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Removes by a RelGroupeScolariteAdmin object, the same type
	 * supprimerRelationGrpScolariteAdminParGroupeScolarite and supprimerRelationGrpAdminPartenaire
	 * take. A call to the wrong one of these still compiles, so the method must be chosen by name.
	 */
	void supprimerRelationGrpScolariteAdmin(final RelGroupeScolariteAdmin relgstructadmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Takes a RelGroupeAdminUtilisateur, as supprimerRelationGrpAdminUtilisateur does. The two
	 * share a signature shape, so calling the wrong one compiles without complaint.
	 */
	void supprimerRelationGrpAdminUtilisateurParUtilisateur(final RelGroupeAdminUtilisateur regrpasu) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression de toutes les relations entre un groupe admin et des utilisateurs
	 * @param groupAdminId
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void supprimeTouteRelationGroupeAdminUtilisateur(Long groupAdminId) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression de toutes les relations pour un noeud
	 * @param groupAdmin
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void supprimerRelationUtilisateurGrpParAdminId(final GroupeAdmin groupAdmin) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Single-link removal paired with ajouterRelationGrpAdminUtilisateur. To remove every user of
	 * a node, supprimeTouteRelationGroupeAdminUtilisateur takes a Long group id, while
	 * supprimerRelationUtilisateurGrpParAdminId takes a GroupeAdmin.
	 */
	void supprimerRelationGrpAdminUtilisateur(final RelGroupeAdminUtilisateur rgau) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Suppression d'un groupe admin
	 * @param groupAdmin
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	void supprimerGroupeAdmin(final GroupeAdmin groupAdmin) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Update counterpart for user links. It takes the same RelGroupeAdminUtilisateur as the add
	 * and returns void.
	 */
	void majRelationGrpAdminUtilisateur(final RelGroupeAdminUtilisateur relgrpadminuser) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * The etablissementacree flag is a primitive boolean, so it is always exactly true or false.
	 * The avecDescendants flags elsewhere in this interface are Boolean wrappers that may be null.
	 */
	List<GroupeAdmin> getListeGroupesRacine(Long etablissementId,  boolean etablissementacree) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Root-group read for one establishment id without the etablissementacree flag. Like
     * getListeGroupesRacine, it returns a List of GroupeAdmin.
     */
    List<GroupeAdmin> getListeGroupesRacineAPeupler(Long etablissementId) throws DaoFonctionnelleException,DaoTechniqueException;


	/**
	 * Narrower sibling of getAllGroupeAdminByEtablissement. It takes the same establishment id
	 * list and champTri, but no avecDescendants flag and no critere.
	 */
	List<GroupeAdmin> getAllGroupeAdminTransverseByEtablissement(final List<Long> etablissementIds, final String champTri) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Takes admin-group ids rather than the GroupeAdmin objects that
	 * getUtilisateurListRattacheGroupeAdminList takes. It returns Personne instead of Utilisateur.
	 */
	List<Personne> getPersonneDtoListByGroup(List<Long> groupesAdminList) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Paged read whose debut and taille are Integer wrappers, the same pair the
	 * EtablissementDaoLDAP paged lists use. It takes no establishment filter, only the tri string.
	 */
	List<GroupeAdmin> getGroupeTitreList(Integer debut, Integer taille, final String tri) throws DaoFonctionnelleException, DaoTechniqueException;


	/**
	 * Retourne la liste des utilisateurs rattaches aux groupes.
	 * Parametres :
	 * @param groupesAdmin
	 * @param critere
	 * @param etablissementId
	 * @param tri2
	 * @return
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	List<Utilisateur> getUtilisateurListRattacheGroupeAdminList(List<GroupeAdmin> groupesAdmin, String critere, Long etablissementId, String tri2) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Version en lot de getListeGroupesScolariteParGroupeAdmin
	 * Retourne la liste des groupes scolarites d'un groupe admin
	 * @param groupeAdminIds
	 * @param codes
	 * @return
	 * @throws DaoTechniqueException
	 */
	Map<Long, List<GroupeScolarite>> getListeGroupesScolariteParGroupeAdmin(final List<Long> groupeAdminIds, List<String> codes) throws DaoTechniqueException ;

	/**
	 * Three-argument overload of getGroupeAdminByPersonne without the avecDescendants flag. Since
	 * the two overloads differ in argument count, the compiler selects between them by how many
	 * arguments are passed.
	 */
	List<GroupeAdmin> getGroupeAdminByPersonne(final Long persId, List<Long> ids, String tri)  throws DaoFonctionnelleException, DaoTechniqueException;
}
