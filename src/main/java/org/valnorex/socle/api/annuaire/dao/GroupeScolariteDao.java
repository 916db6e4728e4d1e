/*
 * Declares the data-access contract for school groups and the directory tables around them: users,
 * their links to groups, parents and profiles, and the establishments, classes, disciplines,
 * functions and mef they hang off. Read methods take ids, id lists or a partly filled
 * GroupeScolarite and return pojo lists or single pojos. Bulk methods run loads keyed by a
 * school-year start date, backups, vacuums, full deletes, and constraint drop and restore pairs.
 * Row methods add or remove a single user or relation. Every method declares both
 * DaoFonctionnelleException and DaoTechniqueException, so callers must catch or propagate both
 * checked types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.pojo.DisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
import org.valnorex.socle.api.annuaire.dao.pojo.RelUtilisateurParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Implementations must supply every method here, and callers should note that the signatures are
 * not uniform. The profile is a String in most methods but a ProfilEnum in
 * supprimeRelUtilisateurProfil. The establishment id is a String in getUtilisateurGroupeList and
 * getGroupeScolariteListParLogin but a Long elsewhere. isFonction returns a primitive boolean,
 * while isUtilisateurExistant and isUtilisateurPresentDansGroupeScolarite return the Boolean
 * wrapper, whose type allows null. Both rechercheCount methods return Object, so callers must cast
 * the result to whatever the implementation produces. The run methods return an Integer whose
 * meaning is set by the implementation.
 */
public interface GroupeScolariteDao {

  /**
   * Retourne un type de groupe de personne à partir de son id
   *
   * @param id
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  String getTypeProfile(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des GroupeScolarite accessible par un GroupeEnseignant et un GroupeEnseignementEtablissement.
   *
   * @param groupeScolarite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteParGroupeEnseignementParEtablissement(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des établissements d'un utilisateur
   *
   * @param utilisateurId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Etablissement> getEtablissementListParUtilisateurId(Long utilisateurId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des établissements d'un utilisateur avec les citeScolaire
   *
   * @param utilisateurId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Etablissement> getEtablissementListAvecCiteScolaireParUtilisateurId(Long utilisateurId, String profil) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des ids d'établissements d'un utilisateur
   *
   * @param utilisateurId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Long> getEtablissementIdListParUtilisateurId(Long utilisateurId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des groupes d'un utilisateur pour une liste d'établissements
   *
   * @param personneId
   * @param etablissementIdList
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteListParPersonneId(Long personneId, List<Long> etablissementIdList, String profil) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des filieres d'un établissement
   *
   * @param etablissementId
   * @param ids
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Filiere> getFiliereDtoLstParEtablissementId(Long etablissementId, List<Long> ids) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste de fonctions d'une collection d'établissements
   *
   * @param etablissementIds
   * @return
   */
  List<Fonction> getFonctionListParEtablissementsId(List<Long> etablissementIds) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste de fonctions d'un Utilisateur selon une collection d'établissements
   *
   * @param utilisateurId
   * @param etablissementIds
   * @return
   */
  List<Fonction> getFonctionListParEtablissementsIdListUtilisateurId(Long utilisateurId, List<Long> etablissementIds) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne vrai si un utilisateur a une fonction dans établissement
   *
   * @param enseignantId
   * @param etablissementIds
   * @param codeFonction
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  boolean isFonction(Long enseignantId, List<Long> etablissementIds, String codeFonction, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Effectue un backup de la table des relations groupe annuaire / utilisateur
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer runBackupRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Démarrage du chargement des tables de groupes élèves et parents
   * @param dateDebutAnnScol
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer runChargementGroupesElevesParents(Date dateDebutAnnScol) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   *  Démarrage du chargement des tables de groupes des personnels éducatifs
   * @param dateDebutAnnScol
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer runChargementGroupesPersEduc(Date dateDebutAnnScol) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Démarrage du chargement des tables de groupes et ressources de citescolaire
   *
   * @param dateDebutAnnScol
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer runChargementGroupesCitesScolaires(Date dateDebutAnnScol) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Démarrage du chargement des tables de groupes pour les admins locaux
   * @param dateDebutAnnScol
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer runChargementGroupesAdminsLocaux(Date dateDebutAnnScol) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Exécute la procédure de nettoyage des données dans la table groupe_annuaire
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void vacuumGroupeAnnuaire() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Exécute la procédure de nettoyage des données dans la table utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void vacuumUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Exécute la procédure de nettoyage des données dans la table rel_groupe_annuaire_utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void vacuumRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Exécute la procédure de nettoyage des données dans la table rel_utilisateur_parent
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void vacuumRelUtilisateurParent() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Lève l'intégrité sur la table rel_groupe_annuaire_utilisateur vers la table utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprFkRelGrouFkRelGrUtilisat() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Rétablit l'intégrité sur la table rel_groupe_annuaire_utilisateur vers la table utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void creFkRelGrouFkRelGrUtilisat() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Lève l'intégrité contrainte sur les tables rel_groupe_annuaire et rel_groupe_...
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprFkRelGrouReferenceGroupeA() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Rétablit l'intégrité sur les tables rel_groupe_annuaire et rel_groupe_...
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void creFkRelGrouReferenceGroupeA() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Lève l'intégrité contrainte sur les tables utilisateur et rel_utilisateur_.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprFkRelUtilReferenceEleve() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Rétablit l'intégrité sur les tables utilisateur et rel_utilisateur_.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void creFkRelUtilReferenceEleve() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Lève l'intégrité contrainte sur les tables utilisateur et rel_utilisateur_parent.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprFkRelUtilReferenceParent() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Rétablit l'intégrité sur les tables utilisateur et rel_utilisateur_parent.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void creFkRelUtilReferenceParent() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime toutes les données de la table utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void deleteFullUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime toutes les données de la table rel_groupe_annuaire_utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void deleteFullRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime toutes les données de la table rel_utilisateur_parent
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void deleteFullRelUtilisateurParent() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime toutes les données de la table rel_utilisateur_profil
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void deleteFullRelUtilisateurProfil() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche et compte des droits d'un groupe par critères
   * @param cr
   * @param isFullAnnuaire
   * @param isZimbra
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Object rechercheCountDroitDtoParCritere(CriteresRechercheDroit cr, boolean isFullAnnuaire, boolean isZimbra) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche et compte des droits d'un groupe par critères pour le service zimbra
   * @param cr
   * @param isFullAnnuaire
   * @param isZimbra
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Object rechercheCountDroitDtoZimbraParCritere(CriteresRechercheDroit cr, boolean isFullAnnuaire, boolean isZimbra) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste de classe rattachées à un établissement
   * @param etablissementId
   * @param listeClasses
   * @param codeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<ClasseEtablissement> getClasseEtablissementList(Long etablissementId, List<Long> listeClasses, List<String> codeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste de groupes d'enseignement rattachées à un établissement
   * @param etablissementId
   * @param groupesEnseignement
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeEnseignementEtablissement> getGroupeEnseignementList(Long etablissementId, List<Long> groupesEnseignement) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des disciplines rattachées à un établissement
   * @param etablissementId
   * @param matiereIds
   * @param codeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<DisciplineEtablissement> getDisciplineEtablissementList(Long etablissementId, List<Long> matiereIds, String codeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne les groupes des enfants d'un parent
   * @param parentId
   * @param etabIds
   * @param profilesParam
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getClasseEnfantParParent(Long parentId, List<Long> etabIds, String profilesParam) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche de groupe par id
   *
   * @param id
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  GroupeScolarite getGroupeScolariteParId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche de groupe par critères
   *
   * @param etablissementId
   * @param groupScolariteIds
   * @param fonction
   * @param type
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteDeTypeFonctionParCritere(Long etablissementId, List<Long> groupScolariteIds, String fonction, String type) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne les ids d'établissement de groupe et/ou d'une personne passée en paramètre.
   *
   * @param groupScolariteIds
   * @param personneIds
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Long> getEtablissementListParGroupeEtOuPersonneList(List<Long> groupScolariteIds, List<Long> personneIds, String profile) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste d'utilisateurs d'un groupe
   *
   * @param groupIds
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Utilisateur> getUtilisateurGroupeList(List<Long> groupIds, String etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne vrai si l'utilisateur recherché est dans l'annuaire
   *
   * @param idUtilisateur
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Boolean isUtilisateurExistant(Long idUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des groupes correspondant à une liste d'ids
   *
   * @param ids
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteListParIdList(List<Long> ids) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * méthode permettant de retrouver un groupe en base à partir d'une valeur de référence connue
   * <ul>
   * <li><i>identifiant fonctionnel (identifiantFonctionnel) </i></li>
   * <li><i>l'identifiant établissement (etablissementId) </i></li>
   * <li><i>profil (profil) </i></li>
   * </ul>
   *
   * @param groupeScolarite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  GroupeScolarite getGroupeScolariteParValeurs(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout utilisateur
   *
   * @param utilisateur
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutUtilisateur(Utilisateur utilisateur) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout Rel groupe annuaire utilisateur
   *
   * @param rel
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutRelGroupeAnnuaireUtilisateur(RelGroupeAnnuaireUtilisateur rel) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout Rel utilisateur parent
   *
   * @param relUtilisateurParent
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutRelUtilisateurParent(RelUtilisateurParent relUtilisateurParent) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout Rel utilisateur profil
   *
   * @param relPersonneProfil
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutRelUtilisateurProfil(RelPersonneProfil relPersonneProfil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * s'assure que la relation de profil n'existe pas en base, et l'effectue si nécessaire
   * @param relPersonneProfil
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutRelUtilisateurProfilSansDoublon(RelPersonneProfil relPersonneProfil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche d'enfants par parent
   *
   * @param parentId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Long> getEnfantsUtilisateurIdListByParent(Long parentId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime relation groupe utilisateur
   *
   * @param groupeId
   * @param utilisateurId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprimeRelationGroupe(Long groupeId, Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime relation parent
   *
   * @param utilisateurId
   * @param parentId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprimeRelUtilisateurParent(Long utilisateurId, Long parentId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime relation profil utilisateur
   *
   * @param utilisateurId
   * @param profil
   * @param etablissementId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprimeRelUtilisateurProfil(Long utilisateurId, ProfilEnum profil, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime utilisateur
   *
   * @param utilisateurId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprimeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne les personnes faisant parti d'un groupe
   *
   * @param groupeId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Personne> getPersonneDtoListByGroup(Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne un nombre de groupes respectant un code dans son attribut <code>identifiantFonctionnel</code>
   *
   * @param code
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Long getGroupeCount(String code) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne une liste de groupes à partir d'un titre
   *
   * @param index
   * @param i
   * @param titre
   * @return
   */
  List<GroupeScolarite> getGroupeTitreList(Integer index, Integer i, String titre) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retoune une liste des groupes auquel chaque utilisateur fait parti
   *
   * @param identifiantFonctionnelUtilisateur
   * @param etablissementId
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteListParLogin(String identifiantFonctionnelUtilisateur, String etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Renseigner les administrateurs locaux d'un groupe
   *
   * @param groupId
   * @param personneId
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void ajoutRelGroupeAnnuaireAdministrateurLocal(Long groupId, Long personneId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Suppression d'un administrateur local dans un groupe
   *
   * @param groupId
   * @param personneId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void supprimeRelGroupeAnnuaireAdministrateurLocal(Long groupId, Long personneId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * retourne une liste de groupe ayant comme profil 'Groupe'
   *
   * @param etablissementId
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteProfilParEtablissementId(Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des groupes en fonction d'un mot clef
   * @param motClef
   * @param etablissementId
   * @param etabIdList
   * @param profil
   * @param limite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<GroupeScolarite> getGroupeScolariteParMotClef(String motClef, Long etablissementId, List<Long> etabIdList, String profil, Integer limite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des utilisateurs en fonction d'un mot clef
   * @param motClef
   * @param etablissementId
   * @param etabIdList
   * @param profil
   * @param limite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<UtilisateurRecherche> getUtilisateurRechercheParMotClef(String motClef, Long etablissementId, List<Long> etabIdList, String profil, Integer limite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des porteurs à partir d'un id de personne
   * @param personneId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Porteur> getPorteurListByPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des porteurs par parent à partir d'un id de personne
   * @param personneId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Porteur> getPorteurListParParentParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne une liste de mef pour un établissement et une filière
   * @param etablissementId
   * @param filiereId
   * @return
   */
  List<Mef> getMefParEtablissementParFiliere(Long etablissementId, Long filiereId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne une liste de classe pour un établissement et une filière
   * @param etablissementId
   * @param filiereId
   * @param mefId
   * @return
   */
  List<Classe> getClasseParEtablissementParFiliereParMef(Long etablissementId, Long filiereId, Long mefId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne une liste d'élèves et de responsables d'une classe à partir de filière, de mef et de classe
   * @param etablissementId
   * @param filiereId
   * @param mefId
   * @param classeId
   * @param type
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Personne> getPersonneParEtablissementParFiliereParMefParClasseParType(Long etablissementId, Long filiereId, Long mefId, Long classeId, String type)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des personnels d'un établissement en fonction d'une fonction
   * @param etablissementId
   * @param fonctionId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Personne> getPersonnelParEtablissementParFonction(Long etablissementId, Long fonctionId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne vrai si un personnel avec une fonction existe dans la liste des personnels d'un établissement
   * @param etablissementId
   * @param fonctionId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId, Long fonctionId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des catégories de disciplines pour un établissement
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<CategorieDiscipline> getCategorieDisciplineParEtablissement(Long etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne vrai si l'utilisateur est présent dans au moins un groupe scolarité de son établissement
   * @param utilisateurId
   * @param etablissementId
   * @return
   */
  Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId, Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Suppression de toutes ses relations d'un utilisateur à des groupes quelquesoient son profil
   * @param utilisateurId
   */
  void supprimeTouteRelationGroupeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Suppression de toutes ses relations d'un utilisateur à des groupes autres que de profil
   * @param utilisateurId
   */
  void supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(Long utilisateurId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne un groupe à partir d'une classe
   *
   * @param groupeScolarite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  GroupeScolarite getGroupeScolariteParClasseId(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException, DaoTechniqueException;

}
