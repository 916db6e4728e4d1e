/*
 * Declares data access for Personne accounts: a login and password check, connection-date updates
 * split by profile, lookups by login, alias, id or email, and queries on local administrators and
 * their etablissements. It also covers charte state, per-etablissement counts, and duplicate
 * detection backed by a manual id generator. The five majDateConnexion*Id methods share one
 * signature (personneId, dateConnexion, dateAnnConnexion), so the caller picks the variant that
 * matches the person's profile; the types alone cannot catch a wrong choice. Duplicate handling
 * spans detecteDoublonsPotentiels, getPersonneDoublonList and the two ...PersonneId connection
 * lookups that take idPersonneAConserver. Every method declares DaoFonctionnelleException and
 * DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.pojo.DoublonPersonne;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.PersonneDonneesPerso;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Service de gestion des personnes
 */
public interface PersonneDao {

  /**
   * Permet de tester si le login et mot de passe passés en paramètres sont valides ou non.
   *
   * @param login le login
   * @param motDePasse le mot de passe
   * @return true si le couple login / mot de passe est valide ; false sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  boolean authenticate(String login, String motDePasse)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Mettre à jour la date première et dernière connexion pour les élèves
   *
   * @param personneId l'identifiant de la personne à mettre à jour.
   * @param dateConnexion la première connexion
   * @param dateAnnConnexion l'ancienne connexion
   */
  void majDateConnexionEleveId(Long personneId, Date dateConnexion,
      Date dateAnnConnexion) throws DaoFonctionnelleException,
                                    DaoTechniqueException;

  /**
   * Met à jour la date de connexion ainsi que l'ancienne date de connexion
   * pour un enseignant d'identifiant donné.
   *
   * @param personneId l'identifant technique de l'enseignant
   * @param dateConnexion la nouvelle date de connexion
   * @param dateAnnConnexion l'ancieen date de connexion
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majDateConnexionEnseignantId(Long personneId, Date dateConnexion,
      Date dateAnnConnexion) throws DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Mettere à jour la date de première et dernière connexion pour un parent.
   *
   * @param personneId l'identifant technique du parent
   * @param dateConnexion la date de connexion
   * @param dateAnnConnexion la date de l'ancienne connexion
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majDateConnexionParentId(Long personneId, Date dateConnexion,
      Date dateAnnConnexion) throws DaoFonctionnelleException,
                                    DaoTechniqueException;

  /**
   * Met à jour la date de première et dernière connexion pour un personnel
   *
   * @param personneId l'identifant technique du personnel
   * @param dateConnexion la date de connexion
   * @param dateAnnConnexion la date de l'ancienne connexion
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majDateConnexionPersonnelId(Long personneId, Date dateConnexion,
      Date dateAnnConnexion) throws DaoFonctionnelleException,
                                    DaoTechniqueException;

  /**
   * Met à jour la date de première et dernière connexion pour un autre.
   *
   * @param personneId identifiant technique de l'autre (personne)
   * @param dateConnexion la date de connexion
   * @param dateAnnConnexion la date de l'ancienne connexion
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majDateConnexionAutreId(Long personneId, Date dateConnexion,
      Date dateAnnConnexion) throws DaoFonctionnelleException,
                                    DaoTechniqueException;

  /**
   * Permet de récupérer les informations relatives à la connexion
   *
   * @param login
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getInfoConnectionPersonneFromLogin(String login) throws
                                                            DaoFonctionnelleException,
                                                            DaoTechniqueException;

  /**
   * Permet de récupérer les informations relatives à la connexion
   *
   * @param alias
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getInfoConnectionPersonneFromAlias(String alias) throws
                                                            DaoFonctionnelleException,
                                                            DaoTechniqueException;

  /**
   * Récupère une personne à partir du login
   *
   * @param login le login de la personne à récupérer.
   * @return la personne chargée ; null sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getNomMailPersonneByLogin(String login) throws
                                                  DaoFonctionnelleException,
                                                  DaoTechniqueException;

  /**
   * @param premier affiché
   * @param nombre
   * @param filtre
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getNomMailPersonneList(final Integer premier,
                                  final Integer nombre,
                                  final String filtre) throws
                                                       DaoFonctionnelleException,
                                                       DaoTechniqueException;

  /**
   * Récupérer une personne à partir de son identifiant technique
   *
   * @param personneId l'identifiant technique de la personne à récupérer
   * @param tag initialisation des propriétés.
   * @return la personne récupérée ; null sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getPersonneFromId(Long personneId, String tag) throws
                                                                 DaoFonctionnelleException,
                                                                 DaoTechniqueException;

  /**
   * Lists Personne rows for an etablissementId, filtered by the nsPreferenceDonnee string. It
   * carries the same AafFalse and nsPreferenceDonnee naming as
   * getParentListParEtablissementAafFalse and getParentListParEtablissementNom in PersRelationDao,
   * but it returns Personne rather than PersRelation and takes no avecActivation flag. Both
   * parameters are reference types with no null guard in the signature. How a null etablissementId
   * or filter narrows the result is set by the implementing class. Callers should therefore check
   * results for null or empty rather than rely on either.
   */
  List<Personne> getListPersonneParEtablissementParProfilAafFalse(Long etablissementId,
                                                            String nsPreferenceDonnee) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récupérer une liste de personne à partir d'un début de chaine de
   * caractère
   *
   * @param email le début de chaine supporté
   * @return liste des noms correspondanes ; liste vide sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getPersonneListParEmail(String email) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récupérer la liste des personnes AAF à partir d'un email.
   *
   * @param email l'email des personnes récupérées.
   * @return la liste des personnes AAF récupérées ; liste vide sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getPersonneListParEmailAaf(String email) throws
                                                          DaoFonctionnelleException,
                                                          DaoTechniqueException;


  /**
   * Vérifie si une personne est bien présente dans l'annuaire en fonction de l'identifiant technique
   *
   * @param personneId l'identifiant technique
   * @return true si la personne est bien présente sur la base ; false sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  boolean isPersonnePresente(Long personneId) throws
                                               DaoFonctionnelleException,
                                               DaoTechniqueException;




  /**
   * Récupérer une liste de personnes à partir d'une liste d'id
   *
   * @param personneIds liste d'identification
   * @param tag initialisation des propriétés.
   * @return les personnes récupérées ; liste vide sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getPersonneListFromIdList(List<Long> personneIds,
                                       String tag) throws
                                                   DaoFonctionnelleException,
                                                   DaoTechniqueException;

  /**
   * Recherche la liste des utilisateurs pour laquelle l'on possède leur
   * autorisation via leur identification technique et leur type social.
   *
   * @param typeUtilisateur typeSocial de l'utilisateur
   * @param tag type ('eleve', 'parent', 'enseignant', ...)
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Long> getUtilisateurListParType(String typeUtilisateur, String tag) throws
                                                                       DaoFonctionnelleException,
                                                                       DaoTechniqueException;

  /**
   * Décompte le nombre de personnes que l'établissement possède par type.
   *
   * @param etablissementId
   * @param tag
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Integer compteNbPersonneParEtablissement(Long etablissementId, String tag) throws
                                        DaoFonctionnelleException,
                                        DaoTechniqueException;

  /**
   * Récupérer l'état de signature de la charte pour un utilisateur individuellement ou un user d'un porteur donné
   *
   * @param idPerPersonne l'identifiant de l'utilisateur
   * @param idPerPorteur l'identifiant du porteur ou null
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Charte getRelChartePorteurPersonne(Long idPerPersonne, String idPerPorteur) throws
                                                              DaoFonctionnelleException,
                                                              DaoTechniqueException;

  /**
   * Récupérer l'ensemble des identifiants d'établissement où l'utilisateur est administrateur local.
   *
   * @param persAdminId l'identifiant de l'utilisateur
   * @param idPerEtablissement null toto l'identifiant de l'établissement
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Long> getEtablissementIdListParAdminLocal(Long persAdminId, String idPerEtablissement) throws
                                            DaoFonctionnelleException,
                                            DaoTechniqueException;

  /**
   * Récupérer la liste des établissements où la personne possède les
   * droits d'administrateur local.
   *
   * @param persAdminId identifiant technique de l'administrateur local.
   * @param idPerEtablissement sélectionner que les établissement de
   *                          l'utilisateur authentifier si spécifié.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Etablissement> getAdministrateurLocalEtablissementList(Long persAdminId, String idPerEtablissement) throws
                                                         DaoFonctionnelleException,
                                                         DaoTechniqueException;

  /**
   * Récupérer la liste des administrateurs locaux
   *
   * @param tag le tag correspondant au niveau hiérarchique des administrateur
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getAdministrateursLocauxList(String tag) throws DaoFonctionnelleException,
      DaoTechniqueException;

  /**
   * Récupérer des informations relatives à l'administrateur local
   *
   * @param login le login de l'admin local.
   * @param tag le tag correspondant au niveau hiérarchique des administrateur
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getAdministrateurLocalParLogin(String login, String tag) throws
                                                               DaoFonctionnelleException,
                                                               DaoTechniqueException;

  /**
   * Récupérer des informations relatives à l'administrateur local
   *
   * @param login le login de l'admin local.
   * @param tag le tag correspondant au niveau hiérarchique des administrateur
   * @param tagRef le type de public (EN/ E / D) de l'utilisateur
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getAdministrateurLocalParLogin(String login, String tag, String tagRef) throws
                                                               DaoFonctionnelleException,
                                                               DaoTechniqueException;

  /**
   * Récupérer sous forme de liste des informations relatives à l'administrateur local.
   *
   * @param login permettant d'identifier l'administrateur local.
   * @param tag correspondant au niveau hiérarchique des administrateurs
   *            locaux.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getAdministrateurListParLogin(String login, String tag) throws
                                                                  DaoFonctionnelleException,
                                                                  DaoTechniqueException;

  /**
   * Récupérer sous forme de liste des informations relatives à l'administrateur local.
   *
   * @param alias permettant d'identifier l'administrateur local.
   * @param tag correspondant au niveau hiérarchique des administrateurs
   *            locaux.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getAdministrateurListParAlias(String alias, String tag) throws
                                                                  DaoFonctionnelleException,
                                                                  DaoTechniqueException;

  /**
   * Récupérer la liste des administrateurs locaux à partir de l'identification d'un établissement.
   *
   * @param etablissementId l'identifiant technique de l'établissement
   *                        correspondant.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getAdministrateurListParEtablissement(Long etablissementId) throws
                                                              DaoFonctionnelleException,
                                                              DaoTechniqueException;

  /**
   * Récupérer les informations complémentaires relatives à une
   * personne à partir de son identifiant technique.
   *
   * @param personneId l'identifiant technique du personne.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  PersonneDonneesPerso getDonneesPersoById(Long personneId) throws
                                                                 DaoFonctionnelleException,
                                                                 DaoTechniqueException;

  /**
   * Récupérer la liste d'informations complémentaires des personnes à
   * partir de leur identifiant technique.
   *
   * @param personneIds la liste des identifiants techniques des personnes.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<PersonneDonneesPerso> getDonneesPersoByIdList(List<Long> personneIds) throws
                                                                DaoFonctionnelleException,
                                                                DaoTechniqueException;

  /**
   * Récupérer les informations complémentaires relatives à un
   * personne à partir d'un login
   *
   * @param login le login utiliser pour identifier la personne
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  PersonneDonneesPerso getDonneesPersoByLogin(String login) throws
                                                        DaoFonctionnelleException,
                                                        DaoTechniqueException;


  /**
   * @param porteurFromId identifiant du porteur
   * @return liste des correspondants de deploiement pour ce porteur
   */
  List<Personne> getCorrespondantDeploiementListParPorteur(String porteurFromId) throws
                                                               DaoFonctionnelleException,
                                                               DaoTechniqueException;

  /**
   * Permet de récupérer les informations relatives à l'établisssement de rattachement
   *
   * @param personneId id personne
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Etablissement getEtablissementRattachement(Long personneId) throws
                                                        DaoFonctionnelleException,
                                                        DaoTechniqueException;

  /**
   * Récupère le nombre de comptes ayant un compte actif sur un établissement
   *
   * @param etablissementId  etablissement id
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException       exception.
   */
  Integer getNombreComptesActifsParEtablissement(final Long etablissementId) throws
                                                       DaoFonctionnelleException,
                                                       DaoTechniqueException;


  /**
   * Récupère le nombre de comptes supprimés sur un établissement
   *
   * @param etablissementId etablissement id
   * @return le nombre de comptes supprimés
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException       exception.
   */
  Integer getNombrePersonnesSupprimeesParEtablissement(final Long etablissementId) throws
                                                       DaoFonctionnelleException,
                                                       DaoTechniqueException;
  /**
   * Détection des potentiels doublons de comptes.
   *
   * @return la liste des doublons possibles.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<DoublonPersonne> detecteDoublonsPotentiels(boolean testOnly) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * @return nouvel identifiant technique à utiliser lors de la création manuelle d'une personne.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long getNouvelIdentifiantManuel() throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * @param p personne
   * @return liste de personne similaire ayant potentiellement le même nom / prénom (destinée à la detection de
   * doublon).
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Personne> getPersonneDoublonList(Personne p) throws DaoFonctionnelleException, DaoTechniqueException;


  /**
   * Permet de récupérer les informations relatives à la connexion suivant alias et identifiant technique
   *
   * @param alias alias
   * @param idPersonneAConserver identifiant technique
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getInfoConnectionPersonneFromAliasPersonneId(String alias, Long idPersonneAConserver)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Permet de récupérer les informations relatives à la connexion suivant login et identifiant technique
   *
   * @param login login mel
   * @param idPersonneAConserver identifiant technique
   * @return la personne si trouvée (null sinon)
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Personne getInfoConnectionPersonneFromLoginPersonneId(String login, Long idPersonneAConserver)
      throws DaoFonctionnelleException, DaoTechniqueException;

}
