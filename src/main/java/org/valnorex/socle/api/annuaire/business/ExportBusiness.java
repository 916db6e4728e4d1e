package org.valnorex.socle.api.annuaire.business;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.ExportAdminLocalDto;
import org.valnorex.socle.api.annuaire.dto.ExportEleveDto;
import org.valnorex.socle.api.annuaire.dto.ExportEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.ExportParentDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersEducDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersHorsAafDto;
import org.valnorex.socle.api.annuaire.dto.ExportPorteurDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Interface de service métier pour les exports des personnes de l'annuaire
 */
public interface ExportBusiness {

    /**
     * Export des parents d'un établissement donné
     *
     * @param etablissementId        l'id de l'établissement
     * @param classeList             les ids des classes des élèves
     * @param initialise             filtre sur les comptes initialisés
     * @param compteAffBln           filtre sur les comptes AAF
     * @param codeActivationDate     date de début du code d'activation
     * @param niveauDeResponsabilite niveau de responsabilité du parent
     * @return la liste des parents exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<ExportParentDto> exportParentDto(Long etablissementId, List<Long> classeList, Boolean initialise, Boolean compteAffBln,
            Date codeActivationDate, Integer niveauDeResponsabilite)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Export des personnels d'un établissement donné
     *
     * @param etablissementId l'id de l'établissement
     * @param initialise      filtre sur les comptes initialisés
     * @param compteAffBln    filtre sur les comptes AAF
     * @return la liste des personnels exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<ExportPersEducDto> exportPersEducDto(Long etablissementId, Boolean initialise, Boolean compteAffBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Export des enseignants d'un établissement donné
     *
     * @param etablissementId l'id de l'établissement
     * @param classeList      les ids des classes des enseignants
     * @param initialise      filtre sur les comptes initialisés
     * @param compteAffBln    filtre sur les comptes AAF
     * @return la liste des enseignants exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<ExportEnseignantDto> exportEnseignantDto(Long etablissementId, List<Long> classeList, Boolean initialise, Boolean compteAffBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Export des éleves et de leurs référents responsables d'un établissement donné
     *
     * @param etablissementId l'id de l'établissement
     * @param classeList      les ids des classes des élèves
     * @param initialise      filtre sur les comptes initialisés
     * @param compteAffBln    filtre sur les comptes AAF
     * @return la liste des élèves exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<ExportEleveDto> exportEleveDto(Long etablissementId, List<Long> classeList, Boolean initialise, Boolean compteAffBln)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Export des porteurs
     *
     * @return la liste des porteurs exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ExportPorteurDto> exportPorteurDto()
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Export des administrateurs locaux
     *
     * @return la liste des administrateurs locaux exportés
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ExportPorteurDto> exportAdminLocauxDto()
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Export des administrateurs
     *
     * @return l'ensemble des administrateurs
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ExportAdminLocalDto> exportAdministrateur()
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Export des personnes hors AAF
     *
     * @return l'ensemble des personnes hors AAF
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     */
    public List<ExportPersHorsAafDto> exportPersHorsAaf()
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne la liste de tous les parents ayant des relations manuelles dans l'académie avec des élèves
     *
     * @param academieId l'id de l'académie
     * @return la liste des parents
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<PersRelationDto> exportParentManuel(Long academieId)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Retourne la liste des ids des enseignants en fonction de l'académie
     *
     * @param academieId l'id de l'académie
     * @param compteAAF  filtre sur les comptes AAF
     * @return la liste des ids des enseignants
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<Long> exportPersEducIdListByAcademie(Long academieId, Boolean compteAAF)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Retourne la liste des ids des éleves en fonction de l'académie
     *
     * @param academieId l'id de l'académie
     * @param compteAAF  filtre sur les comptes AAF
     * @return la liste des ids des élèves
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     *          exception fonctionnelle
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     *          exception technique
     */
    public List<Long> exportEleveIdListByAcademie(Long academieId, Boolean compteAAF)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

}
