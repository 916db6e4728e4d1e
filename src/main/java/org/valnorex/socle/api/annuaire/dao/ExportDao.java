/*
 * Declares export queries returning lists of ExportParent, ExportPersEduc, ExportEnseignant,
 * ExportEleve, ExportPorteur, ExportAdminLocal, ExportPersHorsAaf or PersRelation rows, plus two
 * that return only Long ids. The methods carry no public modifier but are implicitly public. No
 * method requires another to be called first.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.ExportAdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersEduc;
import org.valnorex.socle.api.annuaire.dao.pojo.ExportPersHorsAaf;
import org.valnorex.socle.api.annuaire.dao.pojo.ExportPorteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface ExportDao {

    /**
     * inclureSupprimes and inclureInactifs are boxed Booleans, so null is accepted at compile
     * time. Only this method also takes a Date, dateMinimumModificationEnfant.
     */
    List<ExportParent> exportParent(Long utilisateurId, List<Long> etabId, Boolean inclureSupprimes, Boolean inclureInactifs, Date dateMinimumModificationEnfant)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ExportPersEduc> exportPersEduc(
        Long utilisateurId, Boolean inclureSupprimes, Boolean inclureInactifs)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ExportEnseignant> exportEnseignant(
        Long utilisateurId, List<Long> etabId, Boolean inclureSupprimes, Boolean inclureInactifs)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ExportEleve> exportEleve(
        Long utilisateurId, List<Long> etabId, Boolean inclureSupprimes, Boolean inclureInactifs)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * These three take no arguments, so unlike the methods above they are not scoped by a
     * utilisateurId or an etabId list.
     */
    List<ExportPorteur> exportPorteur()
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ExportAdminLocal> exportAdministrateur()
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ExportPersHorsAaf> exportPersHorsAaf()
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> exportParentManuel(Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException;
    
    /**
     * Returns only Long ids, and unlike the full exports takes no inclureInactifs flag.
     */
    List<Long> exportPersEducIdListByAcademie(Long utilisateurId, Boolean inclureSupprimes)
    	throws DaoFonctionnelleException, DaoTechniqueException;
    
    List<Long> exportEleveIdListByAcademie(Long utilisateurId, Boolean inclureSupprimes)
    	throws DaoFonctionnelleException, DaoTechniqueException;

}
