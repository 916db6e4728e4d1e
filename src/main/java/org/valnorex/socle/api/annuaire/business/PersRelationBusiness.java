package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dto.CodeActivationParentDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveAvecCodeActivationDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Interface de service métier pour la gestion des personnes rellationnelles
 * (parent, responsable, tuteur)
 * <p/>
 */
public interface PersRelationBusiness {

    /**
     * Recherche d'une personne relationnelle par une expression de recherche
     *
     * @param id l'identifiant du compte utilisateur
     * @return l'enregistrement de représentation de la personne relationnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public PersRelationDto getPersRelationDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de la présence en base d'une personne relationnelle par une expression de recherche
     *
     * @param id l'identifiant du compte utilisateur
     * @return true si trouvé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public boolean isPersRelationPresent(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Ajout d'un enregistrement de personne relationnelle
     *
     * @param persRelationDto l'enregistrement de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public void ajoutPersRelationDto(PersRelationDto persRelationDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement de personne
     *
     * @param persRelationDto le dto mis à jour
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public void majPersRelationDto(PersRelationDto persRelationDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Ajout ou mise à jour d'un enregistrement de personne
     *
     * @param persRelationDto le dto mis à jour
     * @param avecReferences  ajoute ou met à jour les associations aux enregistrements
     *                        (fonction, etablissement et matiere)
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public void majPersRelationDtoEtReferences(PersRelationDto persRelationDto, boolean avecReferences)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Suppression logique d'un enregistrement de personne
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public void suppLogiquePersRelationDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suppression logique d'un enregistrement de personne
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     */
    public void detacherPersRelationDto(Long id, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suspendre les actes d'un enregistrement de personne relationnelle
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suspendrePersRelationDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Réactiver un enregistrement de personne relationnelle
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void reactiverPersRelationDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suppression physique d'un enregistrement de personne
     *
     * @param id l'id de la personne
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public void suppPhysiquePersRelationDto(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste de parents ou tuteurs associés à une classe
     *
     * @param classeId        l'id de la classe
     * @param etablissementId id de l'établissement
     * @param mefId           id du mef
     * @return un résultat de liste de PersRelationDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public List<PersRelationDto> getParentListParClasse(Long classeId,
                                                        Long etablissementId,
                                                        Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersRelationDto> getParentListParClasse(Long classeId,
                                                        List<Long> enseignantids,
                                                        Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste de parents ou tuteurs associés à une classe valide
     *
     * @param classeId        l'id de la classe
     * @param etablissementId id de l'établissement
     * @param mefId           id du mef
     * @return un résultat de liste de PersRelationDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public List<PersRelationDto> getParentListParClasseAvecLienValide(Long classeId,
                                                                      Long etablissementId,
                                                                      Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public Integer getNombreParentsParEtablissement(Long etablissementId,
                                                    Boolean isCompteNonActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersRelationDto> getParentListParEleve(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste de parents ou tuteurs associés à un établissement par Nom
     *
     * @param etablissementId
     * @param sn
     * @return un résultat de liste de PersRelationDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public List<PersRelationDto> getParentListParEtablissementNom(Long etablissementId,
                                                                  String sn,
                                                                  boolean isCompteActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Liste de parents ou tuteurs associés à un établissement par Nom
     * @param sn
     * @return un résultat de liste de PersRelationDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public List<PersRelationDto> getParentListParNom(String sn,
                                                     boolean isCompteActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste de parents ou tuteurs associés à un établissement avec ACIFalse
     *
     * @param etablissementId
     * @return un résultat de liste de PersRelationDto
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          lors d'une erreur d'accès à l'annuaire
     */
    public List<PersRelationDto> getParentListParEtablissementAafFalse(Long etablissementId,
                                                                       boolean isCompteActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public List<PersRelationDto> recherchePersRelationDtoList(CriteresRechercheAnnuaireDto crit)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public PersRelationDto getPersRelationDtoByLogin(String structure)
            throws ServiceTechniqueException, ServiceFonctionnelleException;


    public Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto crit)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersRelationDto> getPersRelationDtoSelectionneListParEleve(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<LienPersonneEleveDto> getLienPersonneEleveDto(Long struct, Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<LienPersonneEleveDto> getLienPersonneEleveDtoParPersonneId(Long personneId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void majLienPersonneEleveValideByEleveIdPersonneId(Long eleveId, Long personneId, Boolean isValide)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersRelationDto> getPersRelationParNomPrenom(String sn, String givenName)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public List<PersRelationDto> getPersRelationParCoordonnees(String postalAddress, String l, String postalCode)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public Integer getNombreParentsCompteActifParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    public void majGroupePersRelationDto(PersRelationDto persRelationDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getParentIdCompteActifSansRelEleve() throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long getParentIdByEleveStructRattachId(String structureRattachementId, Eleve eleve, String email1, String email2);

    void majGroupeDeParentSansTransactionnal(PersRelationDto persRelation)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    void majGroupeDeParent(PersRelationDto persRelation)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<CodeActivationParentDto> getCodeActivationParentListParCodeActivation(String codeActivation,
                                                                               String standardPrefixe,
                                                                               String structureRattachementPrefixe, String dateNaissance)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    public List<CodeActivationParentDto> getCodeActivationParentListParCodeActivationCRIF(String codeActivation,
                                                                                          String nom,
                                                                                          String prenom, String dateNaissance)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    void validerCodeActivation(String codeActivation, Long parentId)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    void invaliderCodeActivation(String codeActivation, Long parentId)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    List<EleveAvecCodeActivationDto> getEleveAvecCodeActivationValideParParentList(Long parentId)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    CodeActivationParentDto getCodeActivationInformations(String codeActivation)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    CodeActivationParentDto getCodeActivationParentParCodeActivationEtDateDeNaissance(String code, String dateNaissance)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    List<PersRelationDto> getPersRelationDtoList(Long etablissementId, boolean actif)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    public CodeActivationParentDto getCodeActivationEleveParent(Long eleveId, Long parentId)
            throws ServiceFonctionnelleException, ServiceTechniqueException;
}
