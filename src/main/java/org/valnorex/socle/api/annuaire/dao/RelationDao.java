package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCatDisciplineEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretPersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCentreInteretPersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersRelEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMatiereEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMefEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface RelationDao {

    // *************************************************************************
    // class RelCentreInteretEleve
    // *************************************************************************

    /**
     * Ajout d'un centre d'intéret à un eleve.
     *
     * @param relCentreInteretEleve un {@code RelCentreInteretEleve}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelCentreInteretEleve(RelCentreInteretEleve relCentreInteretEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un centre d'interet d'un élève.
     *
     * @param id l'id du RelCentreInteretEleve à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelCentreInteretEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération des relCentreInteretEleve de l'élève {@code personneId}
     *
     * @param personneId l'id de l'élève
     *
     * @return une {@code List<RelCentreInteretEleve>} contenant la liste des
     * centres d'intérets de l'élève
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelCentreInteretEleve> getRelCentreInteretEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;


    // *************************************************************************
    // RelCentreInteretPersEducNat
    // *************************************************************************

    public void ajoutRelCentreInteretPersEducNat(RelCentreInteretPersEducNat relCentreInteretPersEducNat)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelCentreInteretPersEducNat(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<RelCentreInteretPersEducNat> getRelCentreInteretPersEducNatParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // RelCentreInteretPersRelation
    // *************************************************************************

    public void ajoutRelCentreInteretPersRelation(RelCentreInteretPersRelation relCentreInteretPersRelation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelCentreInteretPersRelation(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<RelCentreInteretPersRelation> getRelCentreInteretPersRelationParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // RelDisciplineFonctionEtablissementEleve
    // *************************************************************************

    public void ajoutRelDisciplineFonctionEtablissementEleve(
            RelDisciplineFonctionEtablissementEleve relDisciplineFonctionEtablissementEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementEleveParPersonneId(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<RelDisciplineFonctionEtablissementEleve> getRelDisciplineFonctionEtablissementEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // RelDisciplineFonctionEtablissementPersEducNat
    // *************************************************************************

    public void ajoutRelDisciplineFonctionEtablissementPersEducNat(RelDisciplineFonctionEtablissementPersEducNat relDisciplineFonctionEtablissementPersEducNat) throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementPersEducNat(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<RelDisciplineFonctionEtablissementPersEducNat> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // RelDisciplineFonctionEtablissementPersRelEleve
    // *************************************************************************

    public void ajoutRelDisciplineFonctionEtablissementPersRelEleve(
            RelDisciplineFonctionEtablissementPersRelEleve relDisciplineFonctionEtablissementPersRelEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementPersRelEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<RelDisciplineFonctionEtablissementPersRelEleve> getRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelClasseEleve
    // *************************************************************************

    /**
     * Ajout une relation entre un eleve et une classe
     *
     * @param relClasseEleve un RelClasseEleve
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelClasseEleve(RelClasseEleve relClasseEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation entre un eleve et une classe
     *
     * @param id l'identifiant de la relation a supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelClasseEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations associées à un eleve.
     *
     * @param eleveId id de l'eleve
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelClasseEleveParPersonneId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;
    
    /**
     * Recuperation des classe auxquelles appartient un eleve
     *
     * @param eleveId l'id de l'eleve
     *
     * @return une {@code List<RelClasseEleve>} contenant la liste des
     * relations classeEleve associées à l'élève
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelClasseEleve> getRelClasseEleveParPersonneId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelCatDisciplineEnseignant
    // *************************************************************************

    /**
     * Ajout d'un e relation entre une categorie de discipline et un enseignant
     *
     * @param relCatDisciplineEnseignant un {@code RelCatDisciplineEnseignant}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelCatDisciplineEnseignant(RelCatDisciplineEnseignant relCatDisciplineEnseignant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppressionn d'une relation entre une categorie de discipline et un enseignant
     *
     * @param id l'id de la relation à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelCatDisciplineEnseignant(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression des relations entre des categories de disciplines et un
     * enseignant.
     *
     * @param id l'id de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelCatDisciplineEnseignantParPersonneId(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation des categories de disciplines associées à un enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @return une liste {@code List<RelCatDisciplineEnseignant>} contenant la
     * liste des disciplines ensignées par un enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelCatDisciplineEnseignant> getRelCatDisciplineEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelMatiereEtablissementEnseignant
    // *************************************************************************

    /**
     * Ajout d'une relation entre une {@code MatiereEtablissement} et un
     * enseignant.
     *
     * @param relMatiereEtablissementEnseignant une {@code
     *                                          RelMatiereEtablissementEnseignant}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelMatiereEtablissementEnseignant(RelMatiereEtablissementEnseignant relMatiereEtablissementEnseignant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation {@code MatiereEtablissement}/enseignant.
     *
     * @param id id de la realtion à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMatiereEtablissementEnseignant(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression des relations entre les enseignements d'un enseignants et les
     * {@code MatiereEtablissement} ensignées.
     *
     * @param id l'id de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMatiereEtablissementEnseignantParPersonneId(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation des {@code MatiereEtablissement} ensignées par un
     * enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @return une {@code List<RelMatiereEtablissementEnseignant>} contenant
     * les {@code MatiereEtablissement} ensignées par un enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelMatiereEtablissementEnseignant> getRelMatiereEtablissementEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelGroupeEleve
    // *************************************************************************

    /**
     * Ajout d'une relation groupe-eleve
     *
     * @param relGroupeEleve un {@code RelGroupeEleve}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelGroupeEleve(RelGroupeEleve relGroupeEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation Groupe-eleve d'id {@code id}
     *
     * @param id l'id de la relation à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelGroupeEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations Groupe-eleve d'un eleve.
     *
     * @param personneId l'id de l'eleve
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelGroupeEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation de la liste des relations groupes-eleves d'un eleve.
     *
     * @param eleveId l'id de l'éleve
     *
     * @return une liste {@code List<RelGroupeEleve>} contenant la
     * liste des groupes eleves associés à un eleve
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelGroupeEleve> getRelGroupeEleveParPersonneId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelGroupeEnseignant
    // *************************************************************************

    /**
     * Ajout d'une relation groupe-enseignant
     *
     * @param relGroupeEnseignant un {@code RelGroupeEnseignant}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelGroupeEnseignant(RelGroupeEnseignant relGroupeEnseignant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation groupe-enseignant identifiée par son id
     *
     * @param id l'id de la relation à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelGroupeEnseignant(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations groupes-enseignants associés à un
     * enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelGroupeEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation des groupes d'un enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @return une liste {@code List<RelGroupeEnseignant>} contenant la
     * liste des groupes associées à un enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelGroupeEnseignant> getRelGroupeEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelMatiereEleve
    // *************************************************************************

    /**
     * Ajout d'une relation matiere-eleve
     *
     * @param relMatiereEleve un {@code RelMatiereEleve}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelMatiereEleve(RelMatiereEleve relMatiereEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation matiere-eleve par l'id
     *
     * @param id l'id de la relation à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMatiereEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations matiere-eleve d'une personne
     *
     * @param personneId l'id de la personne
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMatiereEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation des relations matieres/eleve pour une personne
     *
     * @param personneId l'id de la personne
     *
     * @return une {@code List<RelMatiereEleve>} contenant la liste
     * des relations matieres-eleves de la personne
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelMatiereEleve> getRelMatiereEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelClasseEnseignant
    // *************************************************************************

    /**
     * Ajout d'une relation classe-enseignant
     *
     * @param relClasseEnseignant un {@code RelClasseEnseignant}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelClasseEnseignant(RelClasseEnseignant relClasseEnseignant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation classe-enseignant par son id
     *
     * @param id l'id de la relation à supprimer supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelClasseEnseignant(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations classe-enseignant associées à un
     * enseignant
     *
     * @param id l'id de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelClasseEnseignantParPersonneId(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation de la liste des relations classe-enseignant
     *
     * @param enseignantId l'id de l'enseignant
     *
     * @return une {@code List<RelClasseEnseignant>} contenant la liste des
     * relations classe-enseignant de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelClasseEnseignant> getRelClasseEnseignantParPersonneId(Long enseignantId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class RelMefEtablissementEnseignant
    // *************************************************************************

    /**
     * Ajour d'une relation MEF-Etablissement pour un enseignant
     *
     * @param relMefEtablissementEnseignant un {@code RelMefEtablissementEnseignant}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelMefEtablissementEnseignant(RelMefEtablissementEnseignant relMefEtablissementEnseignant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une relation MEF-Etablissement d'un Enseignant
     *
     * @param id l'id de la relation à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMefEtablissementEnseignant(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations d'un enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelMefEtablissementEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation de la liste des relation MefEtab d'un enseignant.
     *
     * @param personneId l'id de l'enseignant
     *
     * @return un {@code List<RelMefEtablissementEnseignant>} contenant la
     * liste des relations MefEtab de l'enseignant
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public List<RelMefEtablissementEnseignant> getRelMefEtablissementEnseignantList(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class LienPersonneEleve
    // *************************************************************************

    /**
     * Ajout d'un lien eleve-personne
     *
     * @param lienPersonneEleve un {@code LienPersonneEleve}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutLienPersonneEleve(LienPersonneEleve lienPersonneEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Mise à jour d'un lien eleve-personne
     *
     * @param lienPersonneEleve un {@code LienPersonneEleve}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void majLienPersonneEleve(LienPersonneEleve lienPersonneEleve)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Mise à jour de la validation des liens
     *
     * @param eleveId   id de l'élève
     * @param personneId id de la personne
     * @param valide    valide
     */
    public void majLienPersonneEleveValideByEleveIdPersonneId(Long eleveId, Long personneId,
                                                              Boolean valide)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un lien eleve-personne identifié par son id
     *
     * @param id l'id du lien à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppLienPersonneEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les liens d'un eleve.
     *
     * @param eleveId l'id de l'élève
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppLienPersonneEleveParPersonneId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation de la liste des relations personne-eleves pour un eleve
     *
     * @param eleveId l'id de l'eleve
     *
     * @return une {@code List<LienPersonneEleve>} contenant la liste des
     * lien personne/eleves associées à l'eleve d'id {@code eleveId}
     */
    public List<LienPersonneEleve> getLienPersonneEleveParEleveId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation de la liste des eleves associés à un personne
     *
     * @param personneId l'id du personne
     *
     * @return une {@code List<LienPersonneEleve>} contenant la liste des
     * lien eleves/personnes associées à la personne d'id {@code personneId}
     */
    public List<LienPersonneEleve> getLienPersonneEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation d'un LienPersonneEleve à partir d'un id d'éleve et d'un
     * id de personne
     *
     * @param eleveId    l'id de l'eleve
     * @param personneId l'id de la personne
     *
     * @return une {@code List<LienPersonneEleve>} contenant la liste des
     * lien eleves/personnes associées à l'élève d'id {@code eleveId}
     * et à la personne d'id {@code personneId}
     */
    public List<LienPersonneEleve> getLienPersonneEleveParEleveIdPersonneId(Long eleveId, Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // class Charte
    // *************************************************************************

    /**
     * Ajout d'un document Charte pour un éleve
     *
     * @param charte un {@code Charte}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutCharteEleve(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un document charte d'un éleve
     *
     * @param charte la {@code Charte} à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppCharteEleve(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les chartes de l'élève
     *
     * @param id l'id de l'elève
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppAllCharteEleve(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Ajout d'un document Charte pour un responsable
     *
     * @param charte un {@code Charte}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutCharteParent(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un document charte d'un responsable
     *
     * @param charte la {@code Charte} à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppCharteParent(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les chartes du responsable
     *
     * @param id l'id du responsable
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppAllCharteParent(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Ajout d'un document Charte pour un éducnat
     *
     * @param charte un {@code Charte}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutChartePersEducNat(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un document charte d'un éducnat
     *
     * @param charte la {@code Charte} à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppChartePersEducNat(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les chartes de l'éducnat
     *
     * @param id l'id de l'éducnat
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppAllChartePersEducNat(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Ajout d'un document Charte pour un autre
     *
     * @param charte un {@code Charte}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutCharteAutre(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'un document charte d'un autre
     *
     * @param charte la {@code Charte} à supprimer
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppCharteAutre(Charte charte)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les chartes de l'autre
     *
     * @param id l'id de la personne
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppAllCharteAutre(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException;

    // *************************************************************************
    // RelPersEducProfil
    // *************************************************************************

    /**
     * Ajout d'un relation personne/Profil/Etablissement
     *
     * @param relPersEducProfil un {@code RelPersonneProfil}
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void ajoutRelPersEducProfil(RelPersonneProfil relPersEducProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations personne/Profil/Etablissement d'une
     * personne
     *
     * @param personneId id de la personne
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelPersEducProfilParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression de toutes les relations personne/Profil/Etablissement d'une
     * personne dans un etablissement
     *
     * @param personneId     id de la personne
     * @param etablissementId id de l'etablissement
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppRelPersEducProfilParPersonneIdEtablissementId(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Générer un code d'activation de compte responsable
     *
     * @param eleveId id de l'élève
     * @param parentId id de la personne à lier (responsable de l'élève)
     * @param forcerNouveauCode permet de supprimer est regenerer un code même si une clé existe déjà
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public String genereCodeActivationElevePourParent(Long eleveId, Long parentId, boolean forcerNouveauCode)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Supprime le code d'activation de compte responsable pour un eleve et une personne
     *
     * @param eleve id de l'eleve
     * @param personneId id de la personne à lier (responsable de l'élève)
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppCodeActivationElevePourParent(Long eleve, Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Supprime le code d'activation de compte responsable pour un eleve
     *
     * @param eleveId id de l'élève
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException toutes les erreurs fonctionnelles
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     toutes les erreurs techniques
     */
    public void suppCodeActivationParElevet(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;
}
