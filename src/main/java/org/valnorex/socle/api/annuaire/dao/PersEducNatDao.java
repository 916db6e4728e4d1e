/*
 * Declares the data-access contract for education staff: lookups by id, login, mail, name,
 * discipline, function or search criteria, plus counts. It also covers the teacher-side views of
 * classes, subjects, teaching groups, sectors and mef. Lifecycle operations add, update, suspend,
 * reactivate, and logically or physically delete a staff member, and separate methods add and
 * remove local administrator assignments. Every method declares both DaoFonctionnelleException and
 * DaoTechniqueException, so each call site must handle or rethrow both. The profile travels as a
 * String in some methods and as a ProfilEnum in others, so callers must pass the type each
 * signature asks for.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMatiereEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PersEducNatDao {

  /**
   * Recherche d'un personnel éducatif
   *
   * @param id
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  PersEducNat getPersEducNat(Long id, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche d'un personnel éducatif par ID
   *
   * @param id
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  PersEducNat getPersEducNatParId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne vrai si le personnel éducatif recherché est présent
   *
   * @param id
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  boolean isPersEducNatPresent(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprimer un personnel éducatif
   *
   * @param persEducId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void suppLogiquePersEducNat(Long persEducId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprimer physique un personnel éducatif
   *
   * @param persId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void suppPhysiquePersEducNat(Long persId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout logique d'un personnel éducatif
   *
   * @param persEducId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutLogiquePersEducNat(Long persEducId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Mise à jour d'un personnel éducatif
   *
   * @param persEduc
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void majPersEducNat(PersEducNat persEduc) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout d'un personnel éducatif
   *
   * @param persEduc
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutPersEducNat(PersEducNat persEduc) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction d'une discipline et du profil de l'utilisateur
   *
   * @param etablissementId
   * @param disciplineId
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getPersEducNatListParEtablissementDiscipline(Long etablissementId, Long disciplineId, ProfilEnum profile) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction d'une fonction et du profil de l'utilisateur
   *
   * @param etablissementId
   * @param fonctionId
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getPersEducNatListParEtablissementFonction(Long etablissementId, Long fonctionId, ProfilEnum profile) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction du libelle de la fonction et du profil de l'utilisateur
   *
   * @param etablissementId
   * @param libelleFonction
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getPersEducNatListParEtablissementFonctionLblCourt(Long etablissementId, String libelleFonction, ProfilEnum profile) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction du libelle de la discipline et du profil de l'utilisateur
   *
   * @param discipline
   * @param etablissementId
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getPersEducNatListParEtablissementDisciplineLibelle(String discipline, Long etablissementId, ProfilEnum profile) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction du nom de la personne et du profil de l'utilisateur
   *
   * @param etablissementId
   * @param nom
   * @param profile
   * @param filtreActif
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getPersEducNatListParEtablissementNom(Long etablissementId, String nom, ProfilEnum profile, boolean filtreActif) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * retourne la liste des disciplines liées à un établissement
   *
   * @param etablissementId
   * @param enseignant
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Discipline> getDisciplineList(Long etablissementId, ProfilEnum enseignant) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des disciplines liées à un établissement et à une personne mais de type "Enseignant"
   *
   * @param etablissementId
   * @param personneId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Discipline> getDisciplineParEtablissementParPersonne(Long etablissementId, Long personneId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne le directeur d'un établissement
   *
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Personne> getDirecteur(Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne le directeur adjoint d'un établissement
   *
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Personne> getDirecteurAdjoint(Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;


  /**
   * Retourne la liste de personnels éducatifs en fonction de critères de recherche
   * @param cr
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> recherchePersEducNatList(CriteresRechercheAnnuaireDto cr) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne une personne en fonction d'un login
   * @param idFonctionnelPorteur
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  PersEducNat getPersEducNatByLogin(String idFonctionnelPorteur, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne une personne en fonction du mail
   * @param mail
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  PersEducNat getPersEducNatByMail(String mail, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne le nombre de personnels éducatifs en fonction de critères de recherche
   * @param cr
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto cr) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne une liste de fonction par personnel éducatif
   * @param idPersEducNat
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Fonction> getFonctionParPersEduc(Long idPersEducNat, String profile) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne une liste de fontion en fonction d'un établissement
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Fonction> getFonctionParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Liste des fonctions d'un personnel éducatif dans un établissement
   * @param persEducId
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Fonction> getFonctionListParPersEducEtab(Long persEducId, Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne le nombre de personnels éducatifs ayant des identifiants du CAS dans un établissement
   * @param etablissementId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */

  Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId, ProfilEnum profil) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * retourne le nombre de personnels éducatifs en fonction d'un établissement
   * @param etablissementId
   * @param profile
   * @param booleen
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Integer getNombrePersEducParEtablissement(Long etablissementId, ProfilEnum profile, Boolean booleen) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des personnels éduactifs liés à un établissement et de type "profil"
   * @param etablissementId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */

  List<PersEducNat> getPersEducNatListParEtablissement(Long etablissementId, ProfilEnum profil) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne une liste de mef en fonction d'un établissement et d'une filière
   * @param etablissementId
   * @param filiereId
   * @return
   */
  List<Mef> getMefList(Long etablissementId, Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste d'enseignants d'un groupeScolarite
   *
   * @param groupeScolariteId
   * @param type
   * @param limite
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<PersEducNat> getEnseignantListParClasse(Long groupeScolariteId, String type, Integer limite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des enseignants groupe enseignement
   * @param groupeEnseignementId
   * @param type
   * @param codeFonction
   * @param limite
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getEnseignantListParClasseId(Long groupeEnseignementId, String type, String codeFonction, Integer limite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste d'enseignants d'une liste de groupeScolarite
   *
   * @param etablissementId
   * @param groupeScolariteIds
   * @param limite
   * @return
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<PersEducNat> getEnseignantListParClasseList(Long etablissementId, List<Long> groupeScolariteIds, Integer limite) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des catégories de disciplines pour un enseignant
   * @param enseignantId
   * @param enseignantCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<CategorieDiscipline> getCategorieDisciplineParEnseignant(Long enseignantId, String enseignantCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des classes pour un enseignant
   * @param enseignantId
   * @param classeCouranteCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Classe> getClassesParEnseignant(Long enseignantId, String classeCouranteCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne vrai si l'enseignant est le professeur principal de la classe
   * @param enseignantId
   * @param classeCouranteId
   * @param classeCouranteCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  boolean isEnseignantClassePrincipal(Long enseignantId, Long classeCouranteId, Long classeCouranteCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des matieres d'une classe pour un enseignant
   * @param classeCouranteId
   * @param enseignantId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Matiere> getMatieresParEnseignant(Long classeCouranteId, Long enseignantId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des enseignements par enseignant
   * @param enseignantId
   * @param classeCouranteCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<RelMatiereEtablissementEnseignant> getRelMatiereListParEnseignant(Long enseignantId, String classeCouranteCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des groupeEnseignements par enseignant
   * @param enseignantId
   * @param classeCouranteCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<RelGroupeEnseignant> getRelGroupeListParEnseignant(Long enseignantId, String classeCouranteCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des classes d'un enseignant selon un établissement
   * @param enseignantId
   * @param classeCouranteEtablissementId
   * @param booleanEleverFalse
   * @param booleanActifTrue
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Classe> getClasseListParEnseignantIdEtablissementId(Long enseignantId, Long classeCouranteEtablissementId, Boolean booleanEleverFalse, Boolean booleanActifTrue) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des classes à partir d'un enseignant
   * @param enseignanId
   * @param booleanListe
   * @param booleanEleverFalse
   * @param enseignantCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<RelClasseEnseignant> getRelClasseListParEnseignant(Long enseignanId, Boolean booleanListe, Boolean booleanEleverFalse, String enseignantCodeFonction)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des filieres d'un etablissement à partir d'une classe et d'un enseignant
   * @param etablissementId
   * @param classeCouranteId
   * @param enseignantId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Filiere> getFiliereParEtablissementParClasseParPersonne(Long etablissementId, Long classeCouranteId, Long enseignantId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne un personnel éducatif avec une fonction, un établissement,...
   * @param persEducNatId
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  PersEducNat getPersEducNatAvecEtabFonctionMefGroupe(Long persEducNatId, String profile) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Suspend un personnel éducatif
   *
   * @param persEducId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void suspendrePersEducNat(Long persEducId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Active un personnel éducatif
   *
   * @param persEducId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void reactiverPersEducNat(Long persEducId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche de liste enseignants par critères
   *
   * @param criteres
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<PersEducNat> getEnseignantListParCriteres(Criteres criteres) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des enseignants principaux pour un établissement, une filière et une classe.
   * @param groupeScolariteId
   * @param etablissementId
   * @param mefId
   * @param filiereId
   * @return
   */
  List<PersEducNat> getEnseignantsPrincipauxParEtablissement(Long groupeScolariteId, Long etablissementId, Long mefId, Long filiereId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des groupes d'un enseignant selon un établissement
   * @param enseignantId
   * @param enseignantCodeFonction
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Groupe> getGroupeListParEnseignant(Long enseignantId, String enseignantCodeFonction) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Ajout d'un administrateur local d'un établissement
   * @param personneId
   * @param groupId
   * @param etablissementId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void ajoutAdministrateurLocalPersEduc(Long personneId, Long groupId, Long etablissementId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Suppression d'un administrateur local
   * @param personneId
   * @param groupId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void suppAdministrateurLocalPersEducParValeur(Long personneId, Long groupId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * suppression de toutes les affectations d'administrateur local d'un personnel éducatif
   *
   * @param persEducId
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  void suppAllAdministrateurLocalPersEducParPersEducId(Long persEducId) throws DaoFonctionnelleException,
    DaoTechniqueException;

  /**
   * Retourne la liste des établissements des administrateurs locaux
   *
   * @param personneId
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String profil)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne les ids d'établissements de l'administrateur passé en paramètre
   *
   * @param administrateurId
   * @param profile
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  List<Long> getEtablissementIdListParAdminLocal(Long administrateurId, String profile)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne une liste des administrateurs locaux affectés
   *
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  List<Personne> getAdministrateursLocauxList(String profil) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne un administrateur local en fonction d'un login
   *
   * @param login
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  Personne getAdministrateurLocalParLogin(String login, String profil)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne un administrateur local en fonction d'un login
   *
   * @param login
   * @param profil
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  Personne getAdministrateurLocalParLogin(String login, String profil, String etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne la liste des administrateurs d'un tableau de logins
   *
   * @param logins
   * @param profil
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  List<Personne> getAdministrateurListParLogin(String logins, String profil)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * retourne la liste des administrateurs d'un tableau en fonction de son établissement
   *
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  @Deprecated
  List<Personne> getAdministrateurListParEtablissement(Long etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Retourne la liste des personnels éducatifs d'un établissement en fonction du nom de la personne et du profil de l'utilisateur
   *
   * @param etablissementId
   * @param nom
   * @param profile
   * @param filtreActif
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */

  List<PersEducNat> getPersEducNatListParEtablissementNomSansInfos(Long etablissementId, String nom, ProfilEnum profile, boolean filtreActif) throws DaoFonctionnelleException,
    DaoTechniqueException;
}
