package org.valnorex.socle.api.annuaire.business;

import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDeployeDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Interface de service métier pour la gestion des établissements
 */
public interface EtablissementBusiness {

    /**
     * Recherche d'un établissement par son identifiant
     *
     * @param etablissementId l'id de l'établissement
     * @return l'enregistrement de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDto getEtablissementDto(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un établissement par son code RNE
     *
     * @param etablissementRne le code RNE de l'établissement
     * @return l'enregistrement de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDto getEtablissementDto(String etablissementRne)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de la présence en base d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return true si trouvé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public boolean isEtablissementPresent(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un établissement avec ses références
     *
     * @param etablissementId l'id de l'établissement
     * @return l'enregistrement de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDto getEtablissementAvecReferencesDto(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Ajout d'un enregistrement d'établissement, ou mise à jour avec ses références
     * s'il est déjà présent
     *
     * @param etablissementDto l'enregistrement de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void ajoutEtablissementDto(EtablissementDto etablissementDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement d'établissement
     *
     * @param etablissementDto l'enregistrement de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majEtablissementDto(EtablissementDto etablissementDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un enregistrement d'établissement
     *
     * @param etablissementDto l'enregistrement de l'établissement
     * @param majReferencesBln met à jour les références (commune)
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void majEtablissementDtoEtReferences(EtablissementDto etablissementDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des établissements par début de nom
     *
     * @param debutNomStr le début du nom
     * @param codePorteur le code du porteur
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoListParNom(String debutNomStr, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des établissements par début de nom
     *
     * @param debutNomStr le début du nom
     * @param codePorteur le code du porteur
     * @param limite      limite le nombre de résultats
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoListParNom(String debutNomStr, String codePorteur, int limite)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements d'un porteur
     *
     * @param codePorteur le code du porteur
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoList(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements d'un porteur
     *
     * @param codePorteur le code du porteur
     * @param limite      limite le nombre de résultats
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoList(String codePorteur, int limite)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements autorisant la création de comptes manuels
     *
     * @param codePorteur     le code du porteur
     * @param etablissementId l'id de l'établissement
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoCompteManuelList(String codePorteur, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des profils autorisés pour la création de comptes manuels
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des profils
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<String> getProfilListCompteManuel(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un établissement déployé par son code RNE
     *
     * @param etablissementRne le code RNE de l'établissement
     * @return l'enregistrement de l'établissement déployé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDeployeDto getEtablissementDeployeDto(String etablissementRne)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements déployés
     *
     * @param codePorteur le code du porteur
     * @return la liste des établissements déployés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des établissements déployés par mot clef
     *
     * @param offset       indice du premier résultat
     * @param limit        nombre de résultats
     * @param motRecherche le mot recherché
     * @param codePorteur  le code du porteur
     * @return la liste des établissements déployés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDeployeDto> rechercheEtablissementDeployeDtoList(Integer offset, Integer limit, String motRecherche, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste paginée des établissements déployés
     *
     * @param offset      indice du premier résultat
     * @param limit       nombre de résultats
     * @param codePorteur le code du porteur
     * @return la liste des établissements déployés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDeployeDto> getEtablissementDeployeDtoList(Integer offset, Integer limit, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Nombre d'établissements déployés
     *
     * @param codePorteur le code du porteur
     * @return le nombre d'établissements déployés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer nombreEtablissementDeploye(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Nombre de classes d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return le nombre de classes non supprimées de l'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Integer getNombreClassesEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des disciplines d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des disciplines
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<CategorieDisciplineDto> getDisciplineDtoList(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des catégories de disciplines autorisées par fonction pour un établissement
     *
     * @param fonctionId      l'id de la fonction
     * @param etablissementId l'id de l'établissement
     * @return la liste des catégories de disciplines
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<CategorieDisciplineDto> getDisciplineListParFonctionParEtablissement(Long fonctionId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des matières d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des matières
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<MatiereDto> getMatiereDtoList(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements d'une académie et d'une commune
     *
     * @param academieId  l'id de l'académie
     * @param communeId   l'id de la commune
     * @param codePorteur le code du porteur
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune(Long academieId, Long communeId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des académies des établissements d'une liste d'établissements
     *
     * @param etablissementIdList  les ids des établissements
     * @param codePorteurProjetStr le code du porteur
     * @return la liste des académies
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<AcademieDto> getAcademieDtoListByEtabList(List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Liste des établissements d'une académie et d'une commune, parmi une liste d'établissements
     *
     * @param academieId          l'id de l'académie
     * @param communeId           l'id de la commune
     * @param etablissementIdList les ids des établissements
     * @param codePorteur         le code du porteur
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementDtoListByAcademieCommune(Long academieId, Long communeId, List<Long> etablissementIdList, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des communes des établissements d'une académie
     *
     * @param academieId  l'id de l'académie
     * @param codePorteur le code du porteur
     * @return la liste des communes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<CommuneDto> getCommunesEtablissementsByAcademie(Long academieId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des communes des établissements d'une académie, parmi une liste d'établissements
     *
     * @param academieId           l'id de l'académie
     * @param etablissementIdList  les ids des établissements
     * @param codePorteurProjetStr le code du porteur
     * @return la liste des communes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<CommuneDto> getCommunesEtablissementsByAcademie(Long academieId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des filières d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des filières
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<FiliereDto> getFiliereListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des divisions (MEF) d'une filière dans un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param filiereId       l'id de la filière
     * @return la liste des MEF
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<MefDto> getDivisionListParFiliere(Long etablissementId, Long filiereId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'un MEF dans un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param mefId           l'id du MEF
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseListParMef(Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'une filière dans un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param filiereId       l'id de la filière
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseListParFiliere(Long etablissementId, Long filiereId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des classes d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des classes
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ClasseDto> getClasseListByEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mise à jour d'un établissement déployé
     *
     * @param etablissementDeployeDto l'enregistrement de l'établissement déployé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void updateEtablissementDeployeDto(EtablissementDeployeDto etablissementDeployeDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche d'un porteur par son code
     *
     * @param codePorteur le code du porteur
     * @return le porteur
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public PorteurDto getPorteurDto(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des porteurs
     *
     * @return la liste des porteurs
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<PorteurDto> getListPorteurDto()
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche du porteur correspondant à un nom de fichier
     *
     * @param fichier le nom du fichier
     * @return le porteur
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public PorteurDto getPorteurDtoParRegExp(String fichier)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Ajout d'un établissement déployé
     *
     * @param etablissementDeployeDto l'enregistrement de l'établissement déployé
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public void ajoutEtablissementDeployeDto(EtablissementDeployeDto etablissementDeployeDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne pour chaque établissement d'un porteur l'id de sa cité scolaire
     * (null si l'établissement n'est pas rattaché à une cité scolaire)
     *
     * @param codePorteurStr le code du porteur
     * @return les ids de cité scolaire par id d'établissement
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public Map<Long, Long> getEtablissementIdAvecCiteScolaireId(String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des ids des établissements d'une cité scolaire
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des ids des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<Long> getIdsCiteScolaireById(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des établissements avec leur cité scolaire, parmi une liste d'établissements
     *
     * @param etablissementIdList les ids des établissements
     * @return la liste des établissements
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<EtablissementDto> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Liste des MEF d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des MEF
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<MefDto> getMefListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de l'établissement virtuel d'une académie
     *
     * @param academieId l'id de l'académie
     * @return l'établissement virtuel
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDto getEtablissementParVirtuelAcademieId(Long academieId)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche de l'établissement virtuel d'une collectivité
     *
     * @param codePorteur le code du porteur
     * @return l'établissement virtuel
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public EtablissementDto getEtablissementParVirtuelCollectiviteCode(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Injection du service des personnels de l'éducation nationale
     *
     * @param persEducNatBusiness le service des personnels de l'éducation nationale
     */
    public void setPersEducNatBusiness(PersEducNatBusiness persEducNatBusiness);

    /**
     * Liste des MEF des classes d'un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @param lstClasseId     les ids des classes
     * @return la liste des MEF
     * @throws Exception en cas d'erreur
     */
    public List<MefDto> getListeMefsDtoParEtablissementParFiliereParClasse(String etablissementId, List<Long> lstClasseId)
            throws Exception;
}
