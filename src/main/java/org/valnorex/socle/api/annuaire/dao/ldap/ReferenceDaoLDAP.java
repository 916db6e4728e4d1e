/*
 * Declares the persistence contract for reference data such as Classe, Groupe, Matiere, Mef,
 * Commune, Discipline and Academie. Most types get an add, an update, a removal by Long id and
 * lookups. Add and update methods declare only DaoTechniqueException, except ajoutFonction.
 * Removals and lookups declare both DAO exception types. Most single-item lookups come in pairs,
 * one taking a Long id and one taking a sample object of the same type. Departement and
 * NiveauFormationDiplome come from a different pojo package than the other types.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dao.pojo.NiveauFormationDiplome;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface ReferenceDaoLDAP {

    /**
     * This is the only add method that also declares DaoFonctionnelleException. Like most adds, it
     * returns a boxed Long.
     */
    Long ajoutFonction(Fonction fonction) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * ajoutDiscipline, ajoutCommune and ajoutClasse return a primitive long, so their result can
     * never be null. The other add methods return a Long.
     */
    long ajoutDiscipline(Discipline discipline) throws DaoTechniqueException;

    long ajoutCommune(Commune commune) throws DaoTechniqueException;

    long ajoutClasse(Classe classe) throws DaoTechniqueException;

    Long ajoutGroupe(Groupe groupe) throws DaoTechniqueException;

    Long ajoutMatiere(Matiere matiere) throws DaoTechniqueException;

    Long ajoutCategorieDiscipline(CategorieDiscipline cat) throws DaoTechniqueException;

    Long ajoutMef(Mef mef) throws DaoTechniqueException;

    Long ajoutNiveauFormation(NiveauFormation niveauFormation) throws DaoTechniqueException;

    Long ajoutRegime(Regime regime) throws DaoTechniqueException;

    Long ajoutSpecialite(Specialite specialite) throws DaoTechniqueException;

    void majMef(Mef mef) throws DaoTechniqueException;

    void majRegime(Regime regime) throws DaoTechniqueException;

    void majSpecialite(Specialite specialite) throws DaoTechniqueException;

    void majCommune(Commune commune) throws DaoTechniqueException;

    void majFonction(Fonction fonction) throws DaoTechniqueException;

    void majClasse(Classe classe) throws DaoTechniqueException;

    void majGroupe(Groupe groupe) throws DaoTechniqueException;

    void majCategorieDiscipline(CategorieDiscipline cat) throws DaoTechniqueException;

    void majMatiere(Matiere mat) throws DaoTechniqueException;

    /**
     * The add, update and id lookup for Filiere sit together here, apart from the other types'
     * methods.
     */
    Long ajoutFiliere(Filiere filiere) throws DaoTechniqueException;

    void majFiliere(Filiere filiere) throws DaoTechniqueException;

    Filiere getFiliere(Long idFiliere) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppCategorieDiscipline(Long categorieDisciplineId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppClasse(Long classeId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppCommune(Long communeId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppDiscipline(Long disciplineId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The update for Discipline sits among the removals. Like every update in this interface, it
     * declares only DaoTechniqueException.
     */
    void majDiscipline(Discipline discipline) throws DaoTechniqueException;

    void suppFiliere(Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppFonction(Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppGroupe(Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppMatiere(Long matiereId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppMef(Long mefId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppNiveauFormation(Long niveauId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppRegime(Long regimeId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppSpecialite(Long specialiteId) throws DaoFonctionnelleException, DaoTechniqueException;

    CategorieDiscipline getCategorieDiscipline(Long idCatDis) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The ByValue lookups take an instance of the looked-up type instead of an id. Which fields
     * are matched is decided by the implementation.
     */
    CategorieDiscipline getCategorieDisciplineByValue(CategorieDiscipline cat) throws DaoFonctionnelleException, DaoTechniqueException;

    Classe getClasse(Long idClasse) throws DaoFonctionnelleException, DaoTechniqueException;

    Classe getClasseByValue(Classe classe) throws DaoFonctionnelleException, DaoTechniqueException;

    Commune getCommune(Long idCommune) throws DaoFonctionnelleException, DaoTechniqueException;

    Commune getCommuneByValue(Commune commune) throws DaoFonctionnelleException, DaoTechniqueException;

    Discipline getDiscipline(Long idDiscipline) throws DaoFonctionnelleException, DaoTechniqueException;

    Discipline getDisciplineByValue(Discipline discipline) throws DaoFonctionnelleException, DaoTechniqueException;

    Filiere getFiliereByValue(Filiere filiere) throws DaoFonctionnelleException, DaoTechniqueException;

    Fonction getFonction(Long idFonction) throws DaoFonctionnelleException, DaoTechniqueException;

    Fonction getFonctionByValue(Fonction fonction) throws DaoFonctionnelleException, DaoTechniqueException;

    Groupe getGroupe(Long idGroupe) throws DaoFonctionnelleException, DaoTechniqueException;

    Groupe getGroupeByValue(Groupe groupe) throws DaoFonctionnelleException, DaoTechniqueException;

    Matiere getMatiere(Long idMatiere) throws DaoFonctionnelleException, DaoTechniqueException;

    Matiere getMatiereByValue(Matiere mat) throws DaoFonctionnelleException, DaoTechniqueException;

    Mef getMef(Long idMef) throws DaoFonctionnelleException, DaoTechniqueException;

    Mef getMefByValue(Mef mef) throws DaoFonctionnelleException, DaoTechniqueException;

    NiveauFormation getNiveauFormation(Long idNiveauFormation) throws DaoFonctionnelleException, DaoTechniqueException;

    NiveauFormation getNiveauFormationByValue(NiveauFormation niveauFormation) throws DaoFonctionnelleException, DaoTechniqueException;

    Regime getRegime(Long idRegime) throws DaoFonctionnelleException, DaoTechniqueException;

    Regime getRegimeByValue(Regime regime) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Academie lookups use the ParId and ParValeur naming instead of get and ByValue, but follow
     * the same id-or-sample pairing.
     */
    Academie getAcademieCompletParId(Long idAcademie) throws DaoFonctionnelleException, DaoTechniqueException;

    Academie getAcademieCompletParValeur(Academie academie) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This is the only query here keyed on an eleve id, and it returns a list.
     */
    List<Matiere> getMatiereParEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This and getAcademieList both take a loginAdmin String and return lists of Academie.
     */
    List<Academie> getAcademieActivated(String loginAdmin) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Academie> getAcademieList(String loginAdmin) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Academie> getAcademieByCommuneId(Long communeId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Deprecated, so callers still compile but get a compiler warning. It and its ByValue twin use
     * NiveauFormationDiplome from the other pojo package.
     */
    @Deprecated
    NiveauFormationDiplome getNiveauFormationDiplome(Long idNiveauFormationDiplome) throws DaoFonctionnelleException, DaoTechniqueException;

    @Deprecated
    NiveauFormationDiplome getNiveauFormationDiplomeByValue(NiveauFormationDiplome niveauFormationDiplome) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Only the id lookup for Specialite is deprecated. getSpecialiteByValue just below is not.
     */
    @Deprecated
    Specialite getSpecialite(Long idSpecialite) throws DaoFonctionnelleException, DaoTechniqueException;

    Specialite getSpecialiteByValue(Specialite specialite) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Both Departement lookups are deprecated. Departement comes from the other pojo package.
     */
    @Deprecated
    Departement getDepartementCompletParId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    @Deprecated
    Departement getDepartementCompletParValeur(Departement departement) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Looks up one Academie from a single String and is deprecated.
     */
    @Deprecated
    Academie getAcademieParNomFichierRegexp(String nomAcademieXls) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The getAll lookups take no arguments and return whole lists.
     */
    List<Classe> getAllClasse() throws DaoFonctionnelleException, DaoTechniqueException;

    List<Groupe> getAllGroupe() throws DaoFonctionnelleException, DaoTechniqueException;

    List<Matiere> getAllMatiere() throws DaoFonctionnelleException, DaoTechniqueException;

    List<Mef> getAllMef() throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The update for NiveauFormation sits apart from the other updates. Like them, it declares
     * only DaoTechniqueException.
     */
    void majNiveauFormation(NiveauFormation niveauFormation) throws DaoTechniqueException;
}
