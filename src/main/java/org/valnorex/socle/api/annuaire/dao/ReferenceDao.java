/*
 * Declares data access for the annuaire's reference tables. Fourteen entity types, from
 * CategorieDiscipline to Specialite, share one pattern: ajoutX inserts and returns the new Long
 * id, suppX deletes by id, majX updates from an object, getX loads by id, and getXByValue finds a
 * row from the fields of a template object instead of its id. Classe, Groupe, Mef and Matiere also
 * have a getAllX list, and Matiere has a per-eleve list. Academie and Departement are read through
 * Complet lookups, and Academie has a date update. All methods declare both DAO exceptions.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.pojo.CentreInteret;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.pojo.NiveauFormationDiplome;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Service de gestion des données
 */
public interface ReferenceDao {
  /**
   * Ajout une categorie discipline.
   *
   * @param categorieDiscipline la categorie discipline à ajouter
   * @return l'identifiant de la categorie discipline ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutCategorieDiscipline(CategorieDiscipline categorieDiscipline)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une categorie discipline à partir de son identifiant.
   *
   * @param id l'identifiant de la categorie discipline à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppCategorieDiscipline(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une categorie discipline à partir de son identifiant
   *
   * @param categorieDiscipline la categorie discipline à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majCategorieDiscipline(CategorieDiscipline categorieDiscipline)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une categorie discipline à partir de son identifiant.
   *
   * @param id l'identifiant de la categorie discipline à récupérer
   * @return la categorie discipline chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  CategorieDiscipline getCategorieDiscipline(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Finds a CategorieDiscipline from the field values of the object passed in rather than from an
   * id; the argument acts as a query template. ajoutCategorieDiscipline only returns a new id and
   * offers no lookup, so this is how the interface locates an existing category by its content.
   * Such a lookup lets a caller choose between ajout and maj. The sibling getGroupeByValue is
   * documented to return null when nothing matches, and nothing here rules that out, so treat null
   * as a possible result.
   */
  CategorieDiscipline getCategorieDisciplineByValue(CategorieDiscipline categorieDiscipline)
      throws DaoFonctionnelleException, DaoTechniqueException ;
  /**
   * Ajout un centre interet.
   *
   * @param centreInteret le centre interet à ajouter
   * @return l'identifiant de la centre interet ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutCentreInteret(CentreInteret centreInteret)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une centre interet à partir de son identifiant.
   *
   * @param id l'identifiant de la centre interet à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppCentreInteret(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une centre interet à partir de son identifiant
   *
   * @param centreInteret la centre interet à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majCentreInteret(CentreInteret centreInteret)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une centre interet à partir de son identifiant.
   *
   * @param id l'identifiant de la centre interet à récupérer
   * @return la centre interet chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  CentreInteret getCentreInteret(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Looks up a CentreInteret by the values carried in the given instance rather than by id, and
   * returns the stored match. This interface does not fix which of its fields take part in the
   * match. getGroupeByValue and getRegimeByValue follow the same pattern and are documented to
   * return null when nothing matches. Callers here should likewise handle a null result before
   * reading anything from it.
   */
  CentreInteret getCentreInteretByValue(CentreInteret centreInteret)
      throws DaoFonctionnelleException, DaoTechniqueException ;
  /**
   * Ajout un classe.
   *
   * @param classe le classe à ajouter
   * @return l'identifiant de la classe ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutClasse(Classe classe)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une classe à partir de son identifiant.
   *
   * @param id l'identifiant de la classe à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppClasse(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une classe à partir de son identifiant
   *
   * @param classe la classe à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majClasse(Classe classe)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une classe à partir de son identifiant.
   *
   * @param id l'identifiant de la classe à récupérer
   * @return la classe chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Classe getClasse(Long id)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Récupère la liste des classes.
   *
   * @return la liste des classes récupérées ; liste vide sinon.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Classe> getAllClasse()
      throws DaoFonctionnelleException, DaoTechniqueException;


  /**
   * Returns the stored Classe that matches the values of the given Classe; it is the field-based
   * counterpart of getClasse(Long). Classe also has getAllClasse, which loads every row. When only
   * one row is wanted, this lookup spares the caller from scanning that full list. The declaration
   * says nothing about a missing match, while the similar getGroupeByValue documents null, so
   * check for null before use. Whether the template's own fields are changed by the call is not
   * stated.
   */
  Classe getClasseByValue(Classe classe) throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Ajout un commune.
   *
   * @param commune le commune à ajouter
   * @return l'identifiant de la commune ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutCommune(Commune commune)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une commune à partir de son identifiant.
   *
   * @param id l'identifiant de la commune à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppCommune(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une commune à partir de son identifiant
   *
   * @param commune la commune à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majCommune(Commune commune)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une commune à partir de son identifiant.
   *
   * @param id l'identifiant de la commune à récupérer
   * @return la commune chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Commune getCommune(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Finds a Commune from its field values instead of its id. ReferenceDao also exposes
   * getAcademieByCommuneId, which takes a commune id. A Commune found here gives a caller that
   * holds only values a route to that id-based query. As with the documented ByValue siblings,
   * expect null when no row matches.
   */
  Commune getCommuneByValue(Commune commune)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Ajout un discipline.
   *
   * @param discipline le discipline à ajouter
   * @return l'identifiant de la discipline ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutDiscipline(Discipline discipline)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une discipline à partir de son identifiant.
   *
   * @param id l'identifiant de la discipline à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppDiscipline(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une discipline à partir de son identifiant
   *
   * @param discipline la discipline à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majDiscipline(Discipline discipline)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une discipline à partir de son identifiant.
   *
   * @param id l'identifiant de la discipline à récupérer
   * @return la discipline chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Discipline getDiscipline(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Field-value lookup for Discipline. It pairs with ajoutDiscipline, which returns only the new
   * id, and with majDiscipline, which updates from an object. Finding an existing Discipline first
   * lets a caller pick between insert and update rather than creating a second row with the same
   * values. No result is declared for a missing row, so follow the null return documented on
   * getGroupeByValue.
   */
  Discipline getDisciplineByValue(Discipline discipline)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Ajout un filiere.
   *
   * @param filiere le filiere à ajouter
   * @return l'identifiant de la filiere ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutFiliere(Filiere filiere)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une filiere à partir de son identifiant.
   *
   * @param id l'identifiant de la filiere à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppFiliere(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une filiere à partir de son identifiant
   *
   * @param filiere la filiere à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majFiliere(Filiere filiere)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une filiere à partir de son identifiant.
   *
   * @param id l'identifiant de la filiere à récupérer
   * @return la filiere chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Filiere getFiliere(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Returns the Filiere that matches the values of the Filiere passed in. Classe, Groupe, Mef and
   * Matiere each have a getAll method in this interface, but Filiere does not. This method and
   * getFiliere(Long) are therefore the only read paths for Filiere here. Expect a null return when
   * nothing matches, as getGroupeByValue and getRegimeByValue document for the same pattern.
   */
  Filiere getFiliereByValue(Filiere filiere)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout un fonction.
   *
   * @param fonction le fonction à ajouter
   * @return l'identifiant de la fonction ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutFonction(Fonction fonction)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une fonction à partir de son identifiant.
   *
   * @param id l'identifiant de la fonction à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppFonction(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une fonction à partir de son identifiant
   *
   * @param fonction la fonction à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majFonction(Fonction fonction)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une fonction à partir de son identifiant.
   *
   * @param id l'identifiant de la fonction à récupérer
   * @return la fonction chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Fonction getFonction(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Field-based lookup of a Fonction and the counterpart of getFonction(Long). Like Filiere,
   * Fonction has no list method in ReferenceDao. A caller that knows a Fonction's values but not
   * its id must go through this method. Which fields take part in the match is left to the
   * implementing class, so pass a template that holds the values identifying the row, and handle a
   * null result as with getGroupeByValue.
   */
  Fonction getFonctionByValue(Fonction fonction)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Ajout un groupe.
   *
   * @param groupe le groupe à ajouter
   * @return l'identifiant de la groupe ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutGroupe(Groupe groupe)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une groupe à partir de son identifiant.
   *
   * @param id l'identifiant de la groupe à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppGroupe(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une groupe à partir de son identifiant
   *
   * @param groupe la groupe à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majGroupe(Groupe groupe)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une groupe à partir de son identifiant.
   *
   * @param id l'identifiant de la groupe à récupérer
   * @return la groupe chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Groupe getGroupe(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Récuperer un groupe à partir de ses autres propriétés
   *
   * @param groupe Groupe à chercher
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   * @return Le groupe recherché si trouvé, null sinon
   */
  Groupe getGroupeByValue(Groupe groupe)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Récupère la liste des groupes.
   *
   * @return la liste des groupes récupérées ; liste vide sinon.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Groupe> getAllGroupe()
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout un mef.
   *
   * @param mef le mef à ajouter
   * @return l'identifiant de la mef ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutMef(Mef mef)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une mef à partir de son identifiant.
   *
   * @param id l'identifiant de la mef à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppMef(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une mef à partir de son identifiant
   *
   * @param mef la mef à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majMef(Mef mef)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une mef à partir de son identifiant.
   *
   * @param id l'identifiant de la mef à récupérer
   * @return la mef chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Mef getMef(Long id)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Finds a stored Mef from the values in the given Mef rather than from its id. Because getAllMef
   * also exists, a caller can either scan the full list or ask for one match here; this method
   * keeps the comparison on the data-access side. As with the other ByValue methods, the
   * declaration says nothing about a missing row, so handle a null result.
   */
  Mef getMefByValue(Mef mef)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Récupère la liste des mefs.
   *
   * @return la liste des mefs récupérées ; liste vide sinon.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Mef> getAllMef()
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout un matiere.
   *
   * @param matiere le matiere à ajouter
   * @return l'identifiant de la matiere ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutMatiere(Matiere matiere)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Récupère la liste des matières associées à une classe à partir de
   * l'identifiant de l'élève.
   *
   * @param eleveId identifiant de l'élève
   * @return liste de matières.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Matiere> getMatiereParEleve(Long eleveId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Supprime une matiere à partir de son identifiant.
   *
   * @param id l'identifiant de la matiere à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppMatiere(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une matiere à partir de son identifiant
   *
   * @param matiere la matiere à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majMatiere(Matiere matiere)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une matiere à partir de son identifiant.
   *
   * @param id l'identifiant de la matiere à récupérer
   * @return la matiere chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Matiere getMatiere(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;


  /**
   * Returns the Matiere that matches the given Matiere's values. Matiere has three other read
   * paths: getMatiere by id, getAllMatiere for every row, and getMatiereParEleve, documented as
   * returning the matières of an eleve's classe. Use this method when the caller holds values but
   * no id, for instance before calling ajoutMatiere, which returns only the new id. Handle a null
   * result, following the pattern documented on getGroupeByValue.
   */
  Matiere getMatiereByValue(Matiere matiere)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Récupère la liste des matières.
   *
   * @return la liste des matières récupérées ; liste vide sinon.
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  List<Matiere> getAllMatiere()
      throws DaoFonctionnelleException, DaoTechniqueException;


  /**
   * Ajout un niveauFormation.
   *
   * @param niveauFormation le niveauFormation à ajouter
   * @return l'identifiant de la niveauFormation ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutNiveauFormation(NiveauFormation niveauFormation)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une niveauFormation à partir de son identifiant.
   *
   * @param id l'identifiant de la niveauFormation à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppNiveauFormation(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une niveauFormation à partir de son identifiant
   *
   * @param niveauFormation la niveauFormation à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majNiveauFormation(NiveauFormation niveauFormation)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une niveauFormation à partir de son identifiant.
   *
   * @param id l'identifiant de la niveauFormation à récupérer
   * @return la niveauFormation chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  NiveauFormation getNiveauFormation(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Looks up a NiveauFormation by the values in the given instance. NiveauFormation and
   * NiveauFormationDiplome are separate types with separate lookups, so a template of one cannot
   * be passed to the other's ByValue method. Pick the method for the type that holds the row.
   * Neither type has a list method in this interface. Expect a null result when no row matches, as
   * documented for getGroupeByValue and getRegimeByValue.
   */
  NiveauFormation getNiveauFormationByValue(NiveauFormation niveauFormation)
      throws DaoFonctionnelleException, DaoTechniqueException ;
  /**
   * Ajout un niveauFormationDiplome.
   *
   * @param niveauFormationDiplome le niveauFormationDiplome à ajouter
   * @return l'identifiant de la niveauFormationDiplome ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutNiveauFormationDiplome(NiveauFormationDiplome niveauFormationDiplome)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une niveauFormationDiplome à partir de son identifiant.
   *
   * @param id l'identifiant de la niveauFormationDiplome à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppNiveauFormationDiplome(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une niveauFormationDiplome à partir de son identifiant
   *
   * @param niveauFormationDiplome la niveauFormationDiplome à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majNiveauFormationDiplome(NiveauFormationDiplome niveauFormationDiplome)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une niveauFormationDiplome à partir de son identifiant.
   *
   * @param id l'identifiant de la niveauFormationDiplome à récupérer
   * @return la niveauFormationDiplome chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  NiveauFormationDiplome getNiveauFormationDiplome(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Field-value lookup for NiveauFormationDiplome, following the same pattern as
   * getNiveauFormationByValue but on its own type. It returns the matching stored object, which
   * can then be passed to majNiveauFormationDiplome. This declaration does not fix which fields
   * are compared or what comes back when several rows match. Expect null when none match, as the
   * documented ByValue siblings do.
   */
  NiveauFormationDiplome getNiveauFormationDiplomeByValue(NiveauFormationDiplome niveauFormationDiplome)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Ajout un regime.
   *
   * @param regime le regime à ajouter
   * @return l'identifiant de la regime ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutRegime(Regime regime)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une regime à partir de son identifiant.
   *
   * @param id l'identifiant de la regime à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppRegime(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une regime à partir de son identifiant
   *
   * @param regime la regime à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majRegime(Regime regime)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une regime à partir de son identifiant.
   *
   * @param id l'identifiant de la regime à récupérer
   * @return la regime chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Regime getRegime(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Récuperer un regime à partir d'une de ses propriétés
   *
   * @param regime
   * @return le regime recherché si trouvé ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Regime getRegimeByValue(Regime regime)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Ajout un specialite.
   *
   * @param specialite le specialite à ajouter
   * @return l'identifiant de la specialite ajoutée
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Long ajoutSpecialite(Specialite specialite)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Supprime une specialite à partir de son identifiant.
   *
   * @param id l'identifiant de la specialite à supprimer.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void suppSpecialite(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * met à jour une specialite à partir de son identifiant
   *
   * @param specialite la specialite à mettre à jour
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void majSpecialite(Specialite specialite)
      throws DaoFonctionnelleException,
             DaoTechniqueException;
  /**
   * Récupère une specialite à partir de son identifiant.
   *
   * @param id l'identifiant de la specialite à récupérer
   * @return la specialite chargée ; null sinon
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  Specialite getSpecialite(Long id)
      throws DaoFonctionnelleException,
             DaoTechniqueException;

  /**
   * Returns the Specialite whose stored values match those of the given Specialite. It completes
   * the five-method set that every reference type here has: ajout, supp, maj, get by id and get by
   * value. suppSpecialite works only from an id, so a caller holding values without the id can use
   * this lookup to obtain the stored object first. Handle a null result as for getGroupeByValue.
   */
  Specialite getSpecialiteByValue(Specialite specialite)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récuperer une académie à partir de son identifiant.
   *
   * @param academieId l'identifiant technique de l'académie
   * @return l'académie correspondante ; null sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Academie getAcademieCompletParId(Long academieId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récupérer un objet Academie à partir de sa valeur
   *
   * @param academie Academie à charger
   * @return l'academie chargée si trouvé ; null sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Academie getAcademieCompletParValeur(Academie academie)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récupère la liste des académies activées, si le nom est spécifié chercher une académie dont le nom commence par la
   * chaine en question.
   *
   * @param ac nom de l'académie ; null toto
   * @return liste d'académie correspondante à la recherche ; liste vide sinon
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<Academie> getAcademieActivated(String ac)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes the same String ac as getAcademieActivated and returns the same List<Academie>. In this
   * interface the two differ only by name. The documentation on getAcademieActivated limits it to
   * activated academies whose name starts with ac, while nothing here states such a limit. Callers
   * that must exclude non-activated academies should therefore use getAcademieActivated. Both
   * methods return lists, so check the result for empty.
   */
  List<Academie> getAcademieList(String ac)
      throws DaoFonctionnelleException, DaoTechniqueException;
  /**
   * Récupère un département à partir de son identifiant technique.
   *
   * @param departementId l'identifiant technique du département à récuperer.
   * @return le département récupérer ; null sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Departement getDepartementCompletParId(Long departementId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Récuperer un département à partir de sa valeur.
   *
   * @return le departement correspondnant ; null sinon.
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  Departement getDepartementCompletParValeur(Departement departement)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * @param communeId identifiant de la commune
   *
   * @return les académies correspondant à une commune
   */
  List<Academie> getAcademieByCommuneId(Long communeId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * @param nomFichierRegexp
   * @return Academie correspondant au nom de fichier
   */
  Academie getAcademieParNomFichierRegexp(String nomFichierRegexp)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Mettre à jour l'académie stocké sur Base
   *
   * @param academie
   */
  void majAcademieDateDernierComplet(Academie academie)
      throws DaoFonctionnelleException, DaoTechniqueException;
}
