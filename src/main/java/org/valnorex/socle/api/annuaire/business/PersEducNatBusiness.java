package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelMatiereEtablissementEnseignantDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface PersEducNatBusiness {

    /**
     * Recherche d'une personne éduc nat par une expression de recherche
     *
     * @param id        id traité (l'id ldap versio 1)
     * @param structure la structure d'appartenance
     * @return l'enregistrement de PersEducNat
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public PersEducNatDto getPersEducNatDto(Long id, String structure)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

        /**
     * Recherche d'une personne éduc nat par une expression de recherche
     *
     * @param id        id traité (l'id ldap versio 1)
     * @return l'enregistrement de PersEducNat
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public PersEducNatDto getPersEducNatDtoParId(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'une personne éduc nat par une expression de recherche
     * Recherche les associations fonction, etablissement, groupe, matière
     *
     * @param id        id traité (l'id ldap versio 1)
     * @param structure la structure d'appartenance
     * @return l'enregistrement de PersEducNat, null si aucun enregistrement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public PersEducNatDto getPersEducNatDtoEtReferences(Long id, String structure)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de la présence en base de données d'un objet Personne en éduc nationale
     *
     * @param id l'id de l'enregistrement d'éduc nat
     * @return true si trouvé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public boolean isPersEducNatPresent(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Ajout d'un enregistrement de personne éduc nationale
     *
     * @param persEducNatDto l'enregistrement de personne éduc nationale
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void ajoutPersEducNatDto(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Ajout d'un enregistrement de personne éduc nationale
     *
     * @param persEducNatDto l'enregistrement de personne éduc nationale
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void ajoutPersEducNatDtoSansTransactionnel(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement de personne éduc nationale
     *
     * @param persEducNatDto l'enregistrement de personne éduc nationale
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majPersEducNatDto(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Ajout ou mise à jour d'un enregistrement de personne
     *
     * @param persEducNatDto le dto mis à jour
     * @param avecReferences ajoute ou met à jour les associations aux enregistrements
     *                       (fonction, etablissement et matiere)
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majPersEducNatDtoEtReferences(PersEducNatDto persEducNatDto,
                                              boolean avecReferences)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suspendre les actes d'un enregistrement de personne éduc nationale
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suspendrePersEducNatDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Réactiver un enregistrement de personne éduc nationale
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void reactiverPersEducNatDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Suppression logique d'un enregistrement de personne éduc nationale
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suppLogiquePersEducNatDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Suppression logique d'un enregistrement de personne éduc nationale
     * + supprime le lien avec l'établissement
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void detacherPersEducNatDto(Long id, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suppression physique d'un enregistrement de personne éduc nationale
     * Les données associées sont supprimées
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suppPhysiquePersEducNatDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Nombre de personnel é Du lycée
     *
     * @param etablissementId
     * @return
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer getNombrePersEducNatEtablissement(Long etablissementId, ProfilEnum profilEnum, Boolean isCompteNonActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste des enseignants d'un établissement
     *
     * @param etablissementId l'établissement concerné
     * @param struct          la structure
     * @param actif           si les comptes doivent être actifs
     * @return le résultat de la liste de PersEducNatDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNom(Long etablissementId,
                                                                         String struct,
                                                                         ProfilEnum profil,
                                                                         boolean actif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des enseignants d'un établissement par discipline
     *
     * @param etablissementId l'établissement concerné
     * @param disciplineId    la matière concernée
     * @return le résultat de la liste de PersEducNatDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDiscipline(Long etablissementId,
                                                                                Long disciplineId,
                                                                                ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des enseignants d'un établissement
     *
     * @param etablissementId l'établissement concerné
     * @return le résultat de la liste de PersEducNatDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissement(Long etablissementId, ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste des personnes éduc nat avec une fonction particulière
     *
     * @param etablissementId
     * @param fonctionId
     * @return
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonction(Long etablissementId,
                                                                              Long fonctionId,
                                                                              ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des personnes éduc nat avec une fonction particulière
     *
     * @param etablissementId
     * @param lblCourt
     * @return
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonctionLblCourt(Long etablissementId,
                                                                                      String lblCourt,
                                                                                      ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste des disciplines (matière d'enseignement)
     *
     * @return le résultat de la liste de disciplines
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<DisciplineDto> getDisciplineList(Long etablissementId, ProfilEnum profil)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste des disciplines d'une personne dans un établissement
     *
     * @return le résultat de la liste de disciplines
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<DisciplineDto> getDisciplineDtoParEtablissementParPersonne(Long etablissementId,
                                                                           Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<PersonneDto> getDirecteur(Long etablissement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<PersonneDto> getDirecteurAdjoint(Long etablissement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<PersEducNatDto> recherchePersEducNatDtoList(CriteresRechercheAnnuaireDto crit)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public PersEducNatDto getPersEducNatDtoByLogin(String structure, String login)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public PersEducNatDto getPersEducNatDtoByMail(String structure, String email)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto crit)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<FonctionDto> getFonctionParPersEduc(Long idPersEduc, String structure)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<FonctionDto> getFonctionParEtablissement(Long idEtabl)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<FonctionDto> getFonctionDtoListParPersEducEtab(Long personneId,
                                                               Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId, ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<MefDto> getMefDtoList(Long etablissementId, Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long classeId, String struct,String identifiant)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantDtoListParClasse(Long classeId, String struct)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Récupère la liste des enseignants intervenants dans les classes listée en paramètre
     *
     * @param classeId
     * @return
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *
     */
    public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long classeId, List<Long> idEnseignants)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des enseignants d'un établissement par matiere et par libelle
     *
     * @param etablissementId l'établissement concerné
     * @param libelle  le libellé de la discipline
     * @return le résultat de la liste de PersEducNatDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          erreur technique d'accès
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     */
    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDisciplineLibelle(String libelle,
                                                                                       Long etablissementId,
                                                                                       ProfilEnum profil)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     *  Demande si un enseignant est professeur principal d'une classe
     *
     * @param enseignantId id de l'enseignant concerné
     * @param classeId id de la classe concernée
     * @param structureRattachement structure de rattachement
     * @return true si l'enseignant est professeur principal de la classe, false sinon
     * @throws ServiceFonctionnelleException
     *          erreur fonctionnelle d'accès
     * @throws ServiceTechniqueException
     *          erreur technique d'accès
     */
    public boolean isEnseignantClassePrincipal(Long enseignantId, Long classeId, Long structureRattachement)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Récupère la liste des différentes matières d'enseignement données par un enseignant
     * @param enseignantId
     * @param etablissementId
     * @return Liste de MatiereDto associés à un enseignant
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    public List<MatiereDto> getMatieresParEnseignant(Long enseignantId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Récupère une liste de catégories de discipline associées à un enseignant
     * @param idEnseignant
     * @param structureRattachement
     * @return
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    public List<CategorieDisciplineDto> getCategorieDisciplineParEnseignant(Long idEnseignant,
                                                                            String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Récupère la liste des classes associés à un enseignant
     * @param idEnseignant
     * @param structureRattachement
     * @return
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    public List<ClasseDto> getClassesParEnseignant(Long idEnseignant, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<RelMatiereEtablissementEnseignantDto> getRelMatiereDtoListParEnseignant(Long idEnseignant,
                                                                                 String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<RelDisciplineFonctionEtablissementPersEducNatDto>
              getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long idEnseignant)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<RelGroupeEnseignantDto> getRelGroupeDtoListParEnseignant(Long idEnseignant, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<RelClasseEnseignantDto> getRelClasseDtoListParEnseignant(Long classeId,
                                                                         Boolean actif,
                                                                         Boolean isActif,
                                                                         String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<ClasseDto> getClasseDtoListParEnseignantIdEtablissementId(Long enseignantId, Long etablissementId, Boolean isActif, Boolean isClasse)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<FiliereDto> getFiliereDtoParEtablissementParClasseParPersonne(Long etablissementId, Long classeId, Long enseignantId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<Long> getEtablissementIdListPourPersEducNatDto(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public PersEducNatDto getPersEducNatDtoAvecEtabFonctionMefGroupe(Long persEducNatId, String structureRattachementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantListParCriteres(CriteresDto criteresDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantDtoListParClasse(Long classeId, String structureRattachementId, Integer annee)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long classeId, String structureRattachementId, String emailAcademique, Integer annee)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long classeId, List<Long> idEnseignants, Integer annee)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getEnseignantsPrincipauxParEtablissement(Long etablissementId, Long matiereId, Long disciplineId, Long classeId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<GroupeDto> getGroupeDtoListParEnseignant(Long enseignantId, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void ajoutAdministrateurLocal(Long idStructure, Long idEtablissement, Long idAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void suppAdministrateurLocal(Long idStructure, Long idEtablissement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void ajoutFonctionDirecteurSurEtablissementSansTransctionnal(Long idEnseignant, Long idEtablissement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void ajoutFonctionDirecteurSurEtablissement(Long idEnseignant, Long idEtablissement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne vrai si la personne est administrateur local dans l'organisation structure Administration
     * @param idPersonne la personne
     * @param structureRattachement la structure où on recherche le rôle
     * @return true si le rôle d'administrateur local est porté par la personne
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    @Deprecated    
    public boolean isAdministrateurLocal(Long idPersonne, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne vrai si la personne est administrateur local dans l'organisation structure Administration
     * @param idPersonne la personne
     * @param idEtablissement la structure où on recherche le rôle
     * @param structureRattachement la structure où on recherche le rôle
     * @return true si le rôle d'administrateur local est porté par la personne
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    @Deprecated
    public boolean isAdministrateurLocal(Long idPersonne, Long idEtablissement, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne la liste d'établissements où la personne est administrateur local
     * @param idPersonne la personne
     * @param structureRattachement la structure où on recherche le rôle
     * @return une liste de structures (établissements) où la personne est administrateur local
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    @Deprecated
    public List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long idPersonne,
                                                                             String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne la liste des établissements où une personne a le rôle d'administrateur local
     * @param idPersonne la personne
     * @param structureRattachement la structure où on recherche le rôle
     * @return la liste des établissement où la personne est administrateur local
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    @Deprecated
    public List<Long> getEtablissementIdListParAdminLocal(Long idPersonne, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    
    /**
     * Retourne la liste des administrateurs locaux dans une structure
     * @param structureRattachement
     * @return la liste des administrateurs locaux
     * @throws ServiceTechniqueException
     *
     * @throws ServiceFonctionnelleException
     *
     */
    @Deprecated
    public List<PersonneDto> getAdministrateursLocauxList(String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    @Deprecated
    public PersonneDto getAdministrateurLocaLParLogin(String humanUuid, String organisationUuid, String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    @Deprecated
    public List<PersonneDto> getAdministrateurListParLogin(String login,String structureRattachement)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    @Deprecated
    public List<PersonneDto> getAdministrateurListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public void majGroupePersEducNatDto(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNomSansRelation(Long etablissementId, String struct, ProfilEnum profil, boolean actif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void majPersEducNatDtoEtReferencesSansTransactional(PersEducNatDto persEducNatDto, boolean avecReferences)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersEducNatDto> getPersEducNatDtoList(Long etablissementId, boolean actif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public boolean isPersEducNat(Long pesrsonneId) throws ServiceTechniqueException, ServiceFonctionnelleException;
}
