package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.SuiviAlimentation;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AnnuaireUtilDaoLDAP {

    /**
     * Methode d'ajout pour les suivi d'alimentations ENT
     * @param suiviAlimentation Object correspodant au suivi d'alimentation ENT
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    public void ajoutSuiviAlimentation(SuiviAlimentation suiviAlimentation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Methode de mise à jour pour les suivi d'alimentations ENT
     * @param suiviAlimentation Object correspodant au suivi d'alimentation ENT
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    public void majSuiviAlimentation(SuiviAlimentation suiviAlimentation)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Methode de recupération d'un suivi d'alimentation ENT grace a
     * l'indentifiant du portail et l'identifiant de l'etablissement
     * @param suiviAlimentation Object correspodant au suivi d'alimentation ENT
     * @return Un Object de type suivi d'alimentation
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    public SuiviAlimentation getSuiviAlimentationParPk(SuiviAlimentation suiviAlimentation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     *Methode qui set à true le champs pour une synchro sur tous les parents
     */

    public void setSynchroOKTousParents()
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<SuiviAlimentation> getSuiviAlimentationListASynchroniser(Boolean aSynchroniser)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void tagASupprimerPhyPersAAF(Date date)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void tagASupprimerPhyPersNonAAF(Date dateCorbeilleTraitee, Date dateCorbeilleNonTraitee)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Long> getPersonneIdListASupprimerPhy()
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Long> getPersonneIdListASupprimerPhy(String type)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Methode qui met a jour la date de suppression pour les élèves ou parents concerné par sconet cours
     * @param motifSuppression
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void updateDateDelete(String motifSuppression)
            throws ServiceFonctionnelleException, ServiceTechniqueException, DaoFonctionnelleException, DaoTechniqueException;

    public HashMap<Long,List<String>> getPersonneEtabProfil(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

}
