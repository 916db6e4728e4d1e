/*
 * Declares the contract that the LDAP data-access layer offers around GroupeScolarite entries. It
 * covers adding and removing relations between users, groups, parents, local administrators and
 * establishment profiles, and creating and deleting users. It also covers lookups that return
 * lists of Fonction, Etablissement, Classe, Personne, GroupeScolarite and other pojos. The
 * interface holds no fields, so each call stands alone, and callers pass every identifier as a
 * Long. Every method except isGroupeExistant declares both DaoFonctionnelleException and
 * DaoTechniqueException, so callers must handle or rethrow both checked exceptions.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelUtilisateurParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Callers depend on this type rather than on a concrete class, so any method added here must also
 * be added to every implementing class, since none of these methods has a default body.
 */
public interface GroupeScolariteDaoLDAP {


    /**
     * Supprime la relation entre deux
     * classes
     *
     * @param classeParentId
     * @param classeEnfantId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    void supprimeRelationGroupe(
            Long classeParentId,
            Long classeEnfantId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Ajout de la relation un personne et un parent
     *
     * @param relUtilisateurParent Objet RelUtilisateurParent
     * @throws DaoFonctionnelleException exception fonctionnelle en cas de violation fonctione l
     * @throws DaoTechniqueException     exception technique
     */
    void ajoutRelUtilisateurParent(
            RelUtilisateurParent relUtilisateurParent) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Supprime la relation entre une personne et un parent
     *
     * @param personneId
     * @param parentId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    void supprimeRelUtilisateurParent(
            Long personneId,
            Long parentId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Permet d'ajout une relation entre un été utilisateur et groupe
     *
     * @param utilisateurId Identifiant de l'utilisateur
     * @param groupe        Objet {@link GroupeScolarite}
     * @throws DaoFonctionnelleException une exception fonctionnelle en cas de violation fonctionnelle
     * @throws DaoTechniqueException     exception technique en cas d'erreur technnique type requete
     */
    void ajoutRelGroupeAnnuaireUtilisateur(
            Long utilisateurId,
            GroupeScolarite groupe) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Permet d'ajout une relation entre un administrateurLocal et un groupe
     *
     * @param groupeId            Identifiant du groupe
     * @param administrateurLocal Identifiant de l'administrateur local
     */
    void ajoutRelGroupeAnnuaireAdministrateurLocal(
            Long groupeId,
            Long administrateurLocal) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Supprime la relation entre un administrateurLocal et un groupe.
     *
     * @param groupeId            Identifiant du groupe
     * @param administrateurLocal Identifiant de l'administrateur local
     */
    void supprimeRelGroupeAnnuaireAdministrateurLocal(
            Long groupeId,
            Long administrateurLocal) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * The return type is Object, so the signature fixes no result type and callers must cast the
     * result to whatever the implementation returns. The two booleans and the ProfilEnum list are
     * filters passed beside the criteria object.
     */
    Object rechercheCountDroitDtoParCritere(
            CriteresRechercheDroit critereGroupeDto,
            final boolean actif,
            final boolean dansEtablissementUtilisateur, final List<ProfilEnum> profilEnumList)
            throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Takes a list of establishment ids, and the signature alone does not say what an empty or
     * null list yields.
     */
    List<Fonction> getFonctionListParEtablissementsId(
            List<Long> etablissementIdList)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Returns the same element type as getFonctionListParEtablissementsId, with a user id placed
     * before the establishment id list.
     */
    List<Fonction> getFonctionListParEtablissementsIdListUtilisateurId(
            Long utilisateurId,
            List<Long> etablissementIdList)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Permet de récupérer la liste des classes d'un utilisatoer
     *
     * @param utilisateurId Identifiant de l'utilisateur qui fait la recherche
     * @return la liste des groupes
     */

    List<GroupeScolarite> getGroupeScolariteListParPersonneId(
            Long utilisateurId,
            List<Long> etablissementIdList,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Returns bare Long ids, while getEtablissementListParUtilisateurId takes the same two
     * parameters and returns Etablissement objects.
     */
    List<Long> getEtablissementIdListParUtilisateurId(
            Long utilisateurId,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Has exactly the same parameters as getEtablissementListParUtilisateurId, so the two can only
     * be told apart by name at each call site.
     */
    List<Etablissement> getEtablissementListAvecCiteScolaireParUtilisateurId(
            Long utilisateurId,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes a group id list and a person id list side by side and returns establishment ids as
     * Long values rather than Etablissement objects.
     */
    List<Long> getEtablissementListParGroupeEtOuPersonneList(
            List<Long> groupeIdList,
            List<Long> personneIdList,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<Etablissement> getEtablissementListParUtilisateurId(
            Long utilisateurId,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * All three filters are boxed Long values, so the signature does not rule out null for any of
     * them.
     */
    List<Classe> getClasseParEtablissementParFiliereParMef(
            Long etablissementId,
            Long filiereId,
            Long mefId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Shares its exact signature with ajoutRelUtilisateurProfil, so the two differ only by name.
     * Check which one a call site uses before changing either.
     */
    void ajoutRelUtilisateurProfilSansDoublon(
            RelProfilEtablissement relProfilEtablissement,
            Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

    void ajoutRelUtilisateurProfil(
            RelProfilEtablissement relProfilEtablissement,
            Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes the profile as a ProfilEnum, while many lookups here take a profile as a String, so a
     * caller holding a String must convert it first.
     */
    void supprimeRelUtilisateurProfil(
            Long utilisateurId,
            ProfilEnum profil,
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Distinct from supprimerPersonneGroupeScolarite: that method takes a Long group id and this
     * one takes a GroupeScolarite. Because the names differ by one letter, neither method
     * overloads the other.
     */
    void supprimePersonneGroupeScolarite(
            Long utilisateurId,
            GroupeScolarite groupeScolarite)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The four Long ids come in a fixed order and share one type, so swapping two of them still
     * compiles. The profile here is a String.
     */
    List<Personne> getPersonneParEtablissementParFiliereParMefParClasseParType(
            Long etablissementId,
            Long filiereId,
            Long mefId,
            Long classeId,
            String profil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    void supprimeTouteRelationGroupeUtilisateur(
            Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes the same single parameter as supprimeTouteRelationGroupeUtilisateur, so the two are
     * told apart only by the suffix of the name.
     */
    void supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(
            Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * The paging values debut and nombre are boxed Integers, so the signature does not exclude
     * null.
     */
    List<GroupeScolarite> getGroupeTitreList(
            Integer debut, Integer nombre, String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Creation takes a whole Utilisateur, whereas supprimeUtilisateur takes only a Long id.
     */
    void ajoutUtilisateur(Utilisateur utilisateur)
            throws DaoFonctionnelleException, DaoTechniqueException;

    void supprimeUtilisateur(
            Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeScolarite> getClasseEnfantParParent(
            Long parentId,
            List<Long> etablissementIdList,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns Long ids rather than Utilisateur objects.
     */
    List<Long> getEnfantsUtilisateurIdListByParent(
            Long parentId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Discipline> getDisciplineParEtablissement(
            Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<CategorieDiscipline> getCategorieDisciplineParEtablissement(
            Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes a list of group ids plus a type string, unlike getPersonneDtoListByGroup, which takes
     * one group id.
     */
    List<Utilisateur> getUtilisateurGroupeList(
            List<Long> groupeIdList,
            String type)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a primitive boolean, so the result cannot be null. The typeFonctionId and
     * typeFonction filters are two lists with different element types.
     */
    boolean isPresentFonction(
            Long etablissementId,
            List<Long> typeFonctionId,
            List<String> typeFonction)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes both a single personneId and a list of person ids, and the signature does not fix how
     * the two combine.
     */
    boolean isFonction(
            Long personneId,
            List<Long> personneIdList,
            String type,
            String typeFonction)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Unlike isPresentFonction and isFonction, this returns a boxed Boolean. The language
     * therefore lets an implementation return null, and unboxing that null at a call site throws
     * NullPointerException.
     */
    Boolean isUtilisateurExistant(Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeScolarite> getGroupeScolariteProfilParEtablissementId(
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonneDtoListByGroup(Long groupeId)
            throws DaoFonctionnelleException, DaoTechniqueException;


    List<Personne> getPersonnelParEtablissementParFonction(
            Long etablissementId,
            Long fonctionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a primitive boolean, like isPresentFonction, so the result cannot be null.
     */
    boolean isPersonnelWithFonctionPresentInEtab(
            Long profId,
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<Mef> getMefParEtablissementParFiliere(
            Long etablissementId,
            Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Filters by a list of typeFonctionId values, the same extra filter that
     * getGroupeEnseignementList takes.
     */
    List<Filiere> getFiliereDtoLstParEtablissementId(
            Long etablissementId,
            List<Long> typeFonctionId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeEnseignementEtablissement> getGroupeEnseignementList(
            Long etablissementId,
            List<Long> typeFonctionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeScolarite> getGroupeScolariteParGroupeEnseignementParEtablissement(
            GroupeScolarite groupeScolarite)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Here typeFonction is a List of String, while getDisciplineEtablissementList takes
     * typeFonction as a single String, so callers cannot pass the same value to both.
     */
    List<ClasseEtablissement> getClasseEtablissementList(
            Long etablissementId,
            List<Long> typeFonctionId,
            List<String> typeFonction)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<DisciplineEtablissement> getDisciplineEtablissementList(
            Long etablissementId,
            List<Long> typeFonctionId,
            String typeFonction)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * maxResultats is a boxed Integer. The profile filter arrives twice, as a list of Long ids and
     * as a String.
     */
    List<UtilisateurRecherche> getUtilisateurRechercheParMotClef(
            final String motClef,
            final Long etablissementId,
            final List<Long> profilTypeListe,
            final String profilType,
            final Integer maxResultats)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Takes a GroupeScolarite rather than an id and returns a single GroupeScolarite.
     */
    GroupeScolarite getGroupeScolariteParClasseId(
            GroupeScolarite groupe) throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeScolarite> getGroupeScolariteListParLogin(
            String login,
            String profil)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * The boxed Boolean motClef is passed separately from the input group, so null is allowed by
     * the signature.
     */
    GroupeScolarite getGroupeScolariteParValeurs(
            GroupeScolarite groupeScolarite, Boolean motClef) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Has the same first five parameters as getUtilisateurRechercheParMotClef, plus a boxed
     * Boolean, but returns GroupeScolarite entries instead of UtilisateurRecherche.
     */
    List<GroupeScolarite> getGroupeScolariteParMotClef(
            final String motClef,
            final Long etablissementId,
            final List<Long> profilTypeListe,
            final String profilType,
            final Integer maxResultats,
            final Boolean motClefMatieresCmpOnly)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Single-id lookup. getGroupeScolariteListParIdList below takes a list of ids instead.
     */
    GroupeScolarite getGroupeScolariteParId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    List<GroupeScolarite> getGroupeScolariteListParIdList(
            final List<Long> groupeScolariteIdList)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Mixes a user id and an establishment id list with two String filters, profil and
     * typeFonction, in that order. Both filters are Strings, so swapping them still compiles.
     */
    List<GroupeScolarite> getGroupeScolariteDeTypeFonctionParCritere(
            Long utilisateurId,
            List<Long> etablissementIdList,
            String profil,
            String typeFonction)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a boxed Boolean like isUtilisateurExistant, so the same care about null applies
     * before unboxing.
     */
    Boolean isUtilisateurPresentDansGroupeScolarite(
            Long utilisateurId,
            Long groupeScolariteId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Counts by a producteur String and returns a boxed Long.
     */
    Long getGroupeCount(String producteur) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Filters by one establishment id, whereas getGroupeScolariteListParPersonneId takes a list of
     * establishment ids plus a type.
     */
    List<GroupeScolarite> getGroupeScolariteListParPersonneIDEtablissementID(Long utilisateurId,
            Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Permet de vérifier l'existance d'un groupe Scolarité
     *
     * @param idAuLundi
     */
    boolean isGroupeExistant(Long idAuLundi);

    /**
     * The only method here that also lists the unchecked NumberFormatException in its throws
     * clause, so callers can see that it may surface from this call.
     */
    List<GroupeScolarite> searchGroupFromEspaceEtendu(
            final CriteresRechercheDroit criteres, final String profil, final boolean actif)
            throws NumberFormatException, DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Takes the group as a Long id. supprimePersonneGroupeScolarite is the separate method that
     * takes a GroupeScolarite instead.
     */
    void supprimerPersonneGroupeScolarite(Long utilisateurId, Long groupeId)
            throws DaoTechniqueException, DaoFonctionnelleException;

}
