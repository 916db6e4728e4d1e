/*
 * Declares the directory operations that link a person to classes, groups, subjects, MEFs,
 * profiles, discipline categories and functions, and that manage parent–student links, activation
 * codes and "Charte" entries in LDAP. Persons and related entries are passed as Long database ids
 * or as pojos from the ldap.pojo package, and lists of those pojos come back. The interface holds
 * no state and requires no call order. Many of the add and remove methods also declare
 * javax.naming.InvalidNameException, the JNDI exception for a malformed name, so their callers
 * must handle it along with the two DAO exceptions.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import javax.naming.InvalidNameException;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Each method is abstract with no default body, so an implementation must supply all of them; the
 * throws clauses differ from method to method and set what each caller has to catch.
 */
public interface RelationDaoLDAP {

  /**
   * The parent is passed as a whole PersRelation while the student is identified only by its Long
   * id, so the caller must have loaded the parent entry first.
   */
  void suppElevePersRelEleve(PersRelation parent, Long idUtilisateurEleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Removes by person id alone, unlike suppRelEleve below, which narrows the removal with a second
   * id.
   */
  void suppRelEleveParPersonneId(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppRelEleve(Long personneId, Long listeEleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Declares only the two DAO exceptions, so callers need not handle InvalidNameException here.
   */
  void suppLienPersonneEleveParPersonneId(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes a primitive long, so passing a null Long from a caller unboxes and throws
   * NullPointerException before the implementation runs.
   */
  void suppRelUtilisateurProfilParPersonneId(long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes the person id and a relation pojo. A method with the same parameter types is declared
   * further down as ajoutRelDisciplineFonctionEtablissement.
   */
  void ajoutRelFonctionDisciplineEtablissement(Long personneId, RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissementDto)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * This method and the next two take the relation pojo only, with no separate person id, so the
   * student must be identified inside that object.
   */
  void ajoutRelClasseEleve(RelClasseEleve relClasseEleve)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void ajoutRelGroupeEleve(RelGroupeEleve relGroupeEleve)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void ajoutRelMatiereEleve(RelMatiereEleve relMatiereEleve)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Adding takes a RelProfilEtablissement pojo. The matching removal below takes a ProfilEnum and
   * an establishment id instead.
   */
  void ajoutRelProfilAutre(Long personneId, RelProfilEtablissement relProfilEtablissement)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void supprRelProfilAutre(Long personneId, ProfilEnum profil, Long dbIdEtablissement)
    throws DaoFonctionnelleException, DaoTechniqueException, InvalidNameException;

  /**
   * The only add method that declares DaoTechniqueException alone, so callers catch no functional
   * or naming exception for it.
   */
  void ajoutLienPersonneEleve(LienPersonneEleve lienPersonneEleve)
    throws DaoTechniqueException;

  void suppRelCatDisciplineEnseignantParPersonneId(Long id)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;


  /**
   * Whole-person removal. suppRelClasseEnseignant below narrows it to one class id; the group pair
   * that follows works the same way.
   */
  void suppRelClasseEnseignantParPersonneId(Long personneId)
    throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException;

  void suppRelClasseEnseignant(Long personneId, Long idClasse)
    throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException;


  void suppRelGroupeEnseignantParPersonneId(Long personneId)
    throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException;


  void suppRelGroupeEnseignant(Long personneId, Long idGroupe)
    throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException;

  /**
   * supprime la relation Matière-Établissement-Enseignant présente dans Ldap.
   *
   * @param personneId
   * @param idMatiereEtablissement
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   * @throws javax.naming.InvalidNameException
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   */
  void suppRelMatiereEtablissementEnseignant(Long personneId, Long idMatiereEtablissement)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Whole-person counterpart of suppRelMatiereEtablissementEnseignant above, with the same three
   * exceptions.
   */
  void suppRelMatiereEtablissementEnseignantParPersonneId(Long personneId)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Overloaded by arity with the next method. The one-argument form takes only the person id,
   * while the two-argument form adds a MEF-establishment id even though both share the
   * ParPersonneId name.
   */
  void suppRelMefEtablissementEnseignantParPersonneId(Long personneId)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void suppRelMefEtablissementEnseignantParPersonneId(Long personneId, Long idMefEtablissement)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void suppRelPersEducProfilParPersonneId(Long personneId)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Takes the person id and an establishment id, while suppRelPersEducProfilParPersonneId above
   * takes the person id alone.
   */
  void suppRelProfil(Long personneId, Long idEtablissement)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Takes raw ids for both ends of the link. The other teacher add methods take a relation pojo
   * instead.
   */
  void ajoutRelCatDisciplineEnseignant(Long personneId, Long idCategorieDiscipline)
    throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException;

  /**
   * Takes both the class–subject pojo and the class–establishment pojo plus a boolean principal
   * flag. Because the flag is primitive, callers must always choose a value.
   */
  void ajoutRelClasseEnseignant(Long idUtilisateur, RelClasseMatiere relClasseMatiere,
                                RelClasseEtablissement relClasseEtablissementDto, boolean principal)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;


  /**
   * The second parameter is a RelGroupeMatiere even though it is named relGroupeId.
   */
  void ajoutRelGroupeEnseignant(Long personneId, RelGroupeMatiere relGroupeId)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;


  void ajoutRelMatiereEtablissementEnseignant(Long personneId, RelMatiereEtablissement relMatiereEtablissment)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  void ajoutRelMefEtablissementEnseignant(Long personneId, RelMefEtablissement relMefEtablissementDto)
    throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException;

  void ajoutRelPersEducProfil(Long personneId, RelProfilEtablissement relProfilEtablissementDto)
    throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException;

  /**
   * Same parameter types and exceptions as ajoutRelFonctionDisciplineEtablissement. The two are
   * separate contracts, so an implementation must provide both.
   */
  void ajoutRelDisciplineFonctionEtablissement(Long personneId, RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissementDto)
    throws DaoFonctionnelleException, DaoTechniqueException, InvalidNameException;

  void suppRelDisciplineFonctionEtablissementParPersonneId(Long personneId)
    throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException;

  /**
   * dbId narrows the removal made by the whole-person method above.
   */
  void suppRelDisciplineFonctionEtablissement(Long personneId, Long dbId)
    throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException;

  /**
   * isValide is a boxed Boolean, so null compiles as an argument. The link is addressed by the
   * student id and the parent id together.
   */
  void majLienPersonneEleveValideByEleveIdPersonneId(Long eleveId, Long parentId, Boolean isValide)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Student-side removals come in pairs: a whole-person form, and for classes and groups a second
   * form that takes an extra dbid. Subjects have only the whole-person form.
   */
  void suppRelClasseEleveParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppRelClasseEleve(Long personId, Long dbid)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppRelGroupeEleveParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppRelGroupeEleve(Long personId, Long dbid)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppRelMatiereEleveParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Four removals keyed by person id, one for each name suffix: Eleve, Parent, PersEducNat and
   * Autre.
   */
  void suppAllCharteEleve(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppAllCharteParent(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppAllChartePersEducNat(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppAllCharteAutre(Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /* GET */
  List<RelFonctionDisciplineEtablissement> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * The read methods return lists. Each takes one person id, except the LienPersonneEleve readers,
   * which key on the student, the parent or both.
   */
  List<RelClasseEleve> getRelClasseEleveParPersonneId(Long idEleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<CategorieDiscipline> getRelCatDisciplineEnseignantParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<RelMatiereEtablissement> getRelMatiereEtablissementEnseignantParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<RelGroupeEleve> getRelGroupeEleveParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<RelGroupeEtablissement> getRelGroupeEnseignantParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<RelMatiereEleve> getRelMatiereEleveParPersonneId(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Despite the parameter name eleveId, the return type is the teacher class relation
   * RelClasseEnseignant.
   */
  List<RelClasseEnseignant> getRelClasseEnseignantParPersonneId(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  List<RelMefEtablissementEnseignant> getRelMefEtablissementEnseignantList(Long personId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Recherche la liste des associations parent/enfants par idEnfant dans l'annuaire LDAP
   *
   * @param eleveIdDto
   * @return List<LienPersonneEleve>
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<LienPersonneEleve> getLienPersonneEleveParEleveId(Long eleveIdDto)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Reads the parent–student links from the parent side, while getLienPersonneEleveParEleveId
   * above reads them from the student side.
   */
  List<LienPersonneEleve> getLienPersonneEleveParPersonneId(Long parentIdDto)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Keys on both ids, so the result lists only links between that student and that parent.
   */
  List<LienPersonneEleve> getLienPersonneEleveParEleveIdPersonneId(Long idEleve, Long parentId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * The only method that returns a String, the generated code. The isChef flag is primitive and
   * must always be given.
   */
  String genereCodeActivationElevePourParent(Long idEleve, Long personneId, boolean isChef)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Removal by student and person. The next method removes by student id alone.
   */
  void suppCodeActivationElevePourParent(Long idEleve, Long personneId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  void suppCodeActivationParElevet(Long idEleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Returns a single RelClasseEtablissement rather than a list, and takes a primitive long, so a
   * null Long argument throws NullPointerException on unboxing.
   */
  RelClasseEtablissement getRelClasseEtablissementById(long relClasseEtablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Declares plain Exception, so callers must catch or rethrow Exception itself. The final
   * modifiers on the parameters of an abstract method do not bind implementations or callers.
   */
  List<Mef> getListeMefsDtoParEtablissementParFiliereParClasse(final String etablissementId, final List<Long> filiereList) throws Exception;


}
