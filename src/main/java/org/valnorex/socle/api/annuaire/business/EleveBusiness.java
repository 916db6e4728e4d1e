package org.valnorex.socle.api.annuaire.business;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Interface de service métier pour la gestion des élèves
 */
public interface EleveBusiness {

    /**
     * Recherche d'un élève par son identifiant
     *
     * @param eleveId l'identifiant de l'élève
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de la présence en base d'un élève
     *
     * @param eleveId l'identifiant de l'élève
     * @return true si trouvé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public boolean isElevePresent(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un élève avec ses références (mef, filière, niveau de formation...)
     *
     * @param eleveId l'identifiant de l'élève
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveAvecReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un élève avec ses références et ses relations
     * (classes, groupes, matières, liens avec les personnes)
     *
     * @param eleveId l'identifiant de l'élève
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveAvecToutesSesReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Ajout d'un enregistrement d'élève
     *
     * @param eleveDto l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void ajoutEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement d'élève
     *
     * @param eleveDto l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement d'élève
     *
     * @param eleveDto         l'enregistrement de l'élève
     * @param majReferencesBln met à jour les associations aux enregistrements
     *                         (classes, groupes, matières...)
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majEleveDtoEtReferences(EleveDto eleveDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suspension d'un élève
     *
     * @param eleveId l'identifiant de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suspendreEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Réactivation d'un élève
     *
     * @param eleveId l'identifiant de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void reactiverEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suppression logique d'un élève
     *
     * @param eleveId l'identifiant de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suppLogiqueEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Suppression physique d'un élève
     *
     * @param eleveId l'identifiant de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void suppPhysiqueEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Nombre d'élèves d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param isActifBln      filtre sur les comptes actifs
     * @return le nombre d'élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer getNombreElevesParEtablissement(Long etablissementId, Boolean isActifBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'un établissement par nom
     *
     * @param etablissementId l'id de l'établissement
     * @param eleveNomStr     le nom de l'élève
     * @param isSupprimeBln   inclure les comptes supprimés
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoListParEtablissementEleveNom(Long etablissementId, String eleveNomStr, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'un établissement par nom, sans leurs profils
     *
     * @param etablissementId l'id de l'établissement
     * @param nomStr          le nom de l'élève
     * @param isSupprimeBln   inclure les comptes supprimés
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoListParEtablissementEleveNomSansProfils(Long etablissementId, String nomStr, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'un établissement dont le compte ne provient pas de l'AAF
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoListParEtablissementParAafFalse(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'un parent
     *
     * @param parentId             l'id du parent
     * @param codePorteurProjetStr le code du porteur
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoListParParent(Long parentId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves sélectionnés d'un parent
     *
     * @param parentId             l'id du parent
     * @param codePorteurProjetStr le code du porteur
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoSelectionneListParParent(Long parentId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'une classe
     *
     * @param classeId        l'id de la classe
     * @param etablissementId l'id de l'établissement
     * @param mefId           l'id du mef
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveListParClasse(Long classeId, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'une liste de classes
     *
     * @param classeIdList    les ids des classes
     * @param etablissementId l'id de l'établissement
     * @param mefId           l'id du mef
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveListParClasse(List<Long> classeIdList, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'un élève
     *
     * @param eleveId     l'id de l'élève
     * @param codePorteur le code du porteur
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseParEleve(Long eleveId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'un élève dans un établissement
     *
     * @param eleveId         l'id de l'élève
     * @param etablissementId l'id de l'établissement
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseParEleveParEtablissement(Long eleveId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'une liste d'élèves dans un établissement
     *
     * @param listIdEleves les ids des élèves
     * @param etabID       l'id de l'établissement
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseDtoListParListEleveIDEtablissementId(List<Long> listIdEleves, Long etabID)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des élèves selon des critères
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> rechercheEleveDtoList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Nombre d'élèves répondant à des critères
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return le nombre d'élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer rechercheNombreEleve(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un élève par son login
     *
     * @param eleveLogin le login de l'élève
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveDtoByLogin(String eleveLogin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un élève par son identifiant Sconet dans un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param idSconet        l'identifiant Sconet de l'élève
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveDtoParEtabIdSconet(Long etablissementId, Long idSconet)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des élèves d'un établissement par leurs identifiants Sconet
     *
     * @param etablissementId l'id de l'établissement
     * @param listSconetId    les identifiants Sconet
     * @return les élèves par identifiant Sconet
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Map<Long, Eleve> getListEleveParEtabIdSconet(Long etablissementId, Set<Long> listSconetId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'un élève dans un établissement
     *
     * @param personneId      l'id de l'élève
     * @param etablissementId l'id de l'établissement
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseDtoListParEleveIdEtablissementId(Long personneId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Nombre d'élèves d'un établissement ayant un compte actif
     *
     * @param etablissementId l'id de l'établissement
     * @return le nombre d'élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer getNombreElevesCompteActifParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des groupes d'enseignement d'un élève
     *
     * @param personneId  l'id de l'élève
     * @param codePorteur le code du porteur
     * @return la liste des groupes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<GroupeDto> getGroupeDtoListParEleve(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour des groupes d'un élève (groupes de classe, mef, filière et établissement),
     * des groupes de ses parents et de son profil dans ses établissements
     *
     * @param eleveDto l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majGroupeEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour des groupes de parents des parents d'un élève
     *
     * @param eleveId l'id de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majGroupeDeParentsParEleve(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un élève par son code d'activation
     *
     * @param codeActivationEleveStr le code d'activation
     * @return l'enregistrement de l'élève
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EleveDto getEleveDtoParCodeActivation(String codeActivationEleveStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des élèves d'un établissement ayant un compte manuel ou AAF
     *
     * @param idEtablissement l'id de l'établissement
     * @param isCompteManuel  true pour les comptes manuels, false pour les comptes AAF
     * @return la liste des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EleveDto> getEleveDtoList(Long idEtablissement, boolean isCompteManuel)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

}
