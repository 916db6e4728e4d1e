/*
 * Defines data access for PersRelation records, which the list methods return as parents. It
 * covers single-record reads by id or login, a presence check, insert and update, logical delete
 * and logical re-add, physical delete, and suspend or reactivate by id. Search methods filter
 * parents by eleve, etablissement, classe and groupes, name, first name or address, often narrowed
 * by an avecActivation flag, and count methods return Integer totals. Three methods handle parent
 * activation codes through CodeActivationParent and EleveAvecCodeActivation. Every method declares
 * both DaoFonctionnelleException and DaoTechniqueException, so each call site must catch or
 * propagate the two.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.pojo.EleveAvecCodeActivation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Service de gestion des pers relations
 */
public interface PersRelationDao {

  /**
   * Récupère une pers relation à partir de son id.
   *
   * @param id auto genenré.
   * @return la pers relation chargée ; null sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation getPersRelation(Long id) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Méthode de vérification de présence à partir de l'identifiant
   *
   * @param id auto généré
   * @return true si le pers relation est présent ; false sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  boolean isPersRelationPresent(Long id) throws DaoFonctionnelleException,
                                                DaoTechniqueException;


  /**
   * Suppression logique d'une persRelation à partir de son id
   *
   * @param id de la pers relation à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppLogiquePersRelation(Long id) throws DaoFonctionnelleException,
                                               DaoTechniqueException;

  /**
   * Suppression physique d'un person relation à partir de son id
   *
   * @param id personrelation id
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppPhysiquePersRelation(Long id) throws DaoFonctionnelleException,
                                                DaoTechniqueException;


  /**
   * Ajout logique à partir d'un id
   *
   * @param id l'identifiant de la pers relation à ajouter.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void ajoutLogiquePersRelation(Long id) throws DaoFonctionnelleException,
                                                DaoTechniqueException;


  /**
   * Mise à jour d'un pers relation
   *
   * @param persRelation
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majPersRelation(org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation persRelation) throws
                                                     DaoFonctionnelleException,
                                                     DaoTechniqueException;


  /**
   * Ajout un pers relation.
   *
   * @param persRelation la pers relation à ajouter.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void ajoutPersRelation(org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation persRelation) throws DaoFonctionnelleException,
                                                                                                DaoTechniqueException;

  /**
   * Récupère le nombre de parents liaisés à au moins un enfant associé à
   * l'établissement.
   *
   * @param etablissementId dans lequel rechercher les parents liaisés ; null toto
   * @param avecActivation si le compte doit être activé
   * @return le nombre de parents liaisés à au moins un enfant
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException       exception.
   */
  Integer getNombreParentsParEtablissement(final Long etablissementId,
                                           final Boolean avecActivation) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Lists the PersRelation parents tied to one eleve. Unlike getParentListParEtablissementNom,
   * getParentListParNom and getParentListParClasse, it takes no avecActivation flag, so this
   * method alone cannot be asked to keep only activated accounts. The eleveId is a boxed Long with
   * no null guard at this level. What a null or unknown id yields is up to the implementing class,
   * so callers that need an empty list rather than null should check the result.
   */
  List<PersRelation> getParentListParEleve(final Long eleveId) throws
      DaoFonctionnelleException, DaoTechniqueException;

  /**
   * @param etablissementId l'identifiant de l'établissement
   * @param nsPreferenceDonnee null toto
   * @param avecActivation si le compte doit être activé
   */
  List<PersRelation> getParentListParEtablissementNom(final Long etablissementId,
                                                     final String nsPreferenceDonnee,
                                                     final boolean avecActivation) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Récupère la liste des parents commançant par une chaine spécifiée.
   *
   * @param nsPreferenceDonnee début du nom recherché ou null toto.
   * @param avecActivation si le compte doit être activé
   * @return une liste de parent ; liste vide sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException       exception.
   */
  List<PersRelation> getParentListParNom(final String nsPreferenceDonnee,
                                         final boolean avecActivation)
      throws DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * @param etablissementId l'identifiant de l'établissement
   * @param avecActivation si le compte doit être activé
   */
  List<PersRelation> getParentListParEtablissementAafFalse(final Long etablissementId,
                                                          final boolean avecActivation) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * @param classeId          l'identifiant de la classe
   * @param groupeListIds liste identification groupe ; null toto
   * @param avecActivation si le compte doit être activé
   * @param etablissementId de telle sorte à éviter un jointure sur la table des classes
   */
  List<PersRelation> getParentListParClasse(final Long classeId,
                                            final List<Long> groupeListIds,
                                            final boolean avecActivation,
                                            final Long etablissementId) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Recherche de type de personneRelation à partir de critères dans l'annuaire.
   *
   * @param criteres les critères de recherche dans l'annuaire.
   * @return la liste des pers relation correspondantes ; liste vide sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<PersRelation> recherchePersRelationList(CriteresRechercheAnnuaireDto criteres)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche returning the number of type personneRelation à partir de critères dans l'annuaire.
   *
   * @param criteres les critères de recherche dans l'annuaire.
   * @return le nombre de pers relation correspondants ; 0 sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto criteres)
      throws DaoFonctionnelleException, DaoTechniqueException;


  /**
   * Recherche de type de personneRelation à partir de login
   *
   * @param login le login recherché
   * @return la personneRelation
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation getPersRelationByLogin(String login)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes the same single eleveId and returns the same List<PersRelation> shape as
   * getParentListParEleve, so the two are interchangeable at the type level. The Selectionne in
   * its name marks a different set of rows, but which rows qualify is set by the implementing
   * class, not by this signature. When changing a caller, check which of the two it needs, because
   * swapping them still compiles without error.
   */
  List<PersRelation> getPersRelationSelectionneListParEleve(final Long eleveId) throws
      DaoFonctionnelleException,
      DaoTechniqueException;


  /**
   * @param nomPreferenceDonnee   null toto
   * @param prenomPreferenceDonne null toto
   */
  List<PersRelation> getPersRelationParNomPrenom(final String nomPreferenceDonnee,
                                                 final String prenomPreferenceDonne) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * @param adresse         ; null toto
   * @param codePostal      ; null toto
   * @param commune ; null toto
   */
  List<PersRelation> getPersRelationParCoordonnees(final String adresse,
                                                   final String codePostal,
                                                   final String commune) throws
      DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Récupère le nombre de parents ayant au moins un compte actif sur un établissement
   *
   * @param etablissementId    dans lequel rechercher les parents liaisés ; null toto
   * @return le nombre de parents ayant un compte actif
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException       exception.
   */
  Integer getNombreParentsCompteActifParEtablissement(final Long etablissementId) throws
                                                       DaoFonctionnelleException,
                                                       DaoTechniqueException;

  /**
   * Suspend un personne relation donné
   *
   * @param persRelationId l'identifant du persRelation à suspendre
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suspendrePersRelation(final Long persRelationId) throws
                                                        DaoFonctionnelleException,
                                                        DaoTechniqueException;

  /**
   * Dé-Suspend un personne relation donné
   *
   * @param persRelationId l'identifant du persRelation à réactiver
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void reactiverPersRelation(final Long persRelationId) throws
                                                        DaoFonctionnelleException,
                                                        DaoTechniqueException;

  /**
   * Récupération des parents qui n'ont pas de relations eleves
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Long> getParentIdCompteActifSansRelEleve()
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Returns every CodeActivationParent row that matches four String criteria: the activation code
   * itself, the eleve's login, the parent's nom and the eleve's prenom. The result is a List
   * rather than one object, so several rows may come back for one code, and callers must decide
   * how to treat zero or several matches. None of the four parameters has a null guard in the
   * signature, so how a null criterion is matched depends on the implementing class. A row read
   * here can supply the code that mettreAJourCodeActivation then updates.
   */
  List<CodeActivationParent> getCodeActivationParentListParCodeActivation(
      String codeActivationString, String loginEleve,
      String nomParent, String prenomEleve)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Writes the state of one activation code, identified by codeActivationString and tied to
   * rerParPersId: a conDate and two flags, codeActivationValide and actif. The flags are boxed
   * Boolean, so each can be true, false or null, and null is a distinct value the implementing
   * class must interpret. Nothing is returned, so success is silent and any failure reaches the
   * caller only as DaoFonctionnelleException or DaoTechniqueException. The codeActivationValide
   * flag is the same notion named by getEleveAvecCodeActivationValideParParentList.
   */
  void mettreAJourCodeActivation(String codeActivationString, Long rerParPersId,
      Date conDate, Boolean codeActivationValide, Boolean actif)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Lists the EleveAvecCodeActivation entries for one parentId whose activation code, by the
   * method's name, is valid. That is the same validity that mettreAJourCodeActivation writes
   * through codeActivationValide. The parentId is a boxed Long. The result is a List, so a parent
   * tied to several eleves can receive several entries. A parent with none may get an empty list
   * or null, depending on the implementing class.
   */
  List<EleveAvecCodeActivation> getEleveAvecCodeActivationValideParParentList(
      Long parentId)
      throws DaoFonctionnelleException, DaoTechniqueException;

}
