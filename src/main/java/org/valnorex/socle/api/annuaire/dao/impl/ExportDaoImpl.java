/*
 * Reads export data sets through named iBATIS statements of the "export" namespace. Each method
 * either packs its filters into a HashMap under the keys the statement expects, passes a single
 * id, or passes nothing. It then runs queryForList on the sqlMapClient inherited from
 * IbatisDaoImpl and casts the raw result list. The methods share no state except that client and
 * the static logger, so they can be called in any order. A SQLException is logged and rethrown as
 * DaoTechniqueException, while runtime exceptions pass through unchanged.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.ExportDao;
import org.valnorex.socle.api.annuaire.dao.pojo.ExportAdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersEduc;
import org.valnorex.socle.api.annuaire.dao.pojo.ExportPersHorsAaf;
import org.valnorex.socle.api.annuaire.dao.pojo.ExportPorteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class ExportDaoImpl extends IbatisDaoImpl implements ExportDao {

    /**
     * Class-wide logger used by every catch block below, so each SQL failure is recorded with its
     * stack trace at this layer before being wrapped.
     */
    private static final Logger LOGGER =
            Logger.getLogger(ExportDaoImpl.class);

    /**
     * Lists parents for an establishment, optionally narrowed by class ids, two account flags and
     * an activation-code date. The class ids travel under the key "classeList", not under the
     * parameter name, so renaming either side must keep the key in step with the mapped statement.
     */
    @Override
    public List<ExportParent> exportParent(Long educId
            , List<Long> classesId
            , Boolean compteInitialise
            , Boolean compteAff
            , Date codeActivationDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // HashMap accepts null values, so a null argument is still sent under its key with a
            // null value instead of being left out; what null means is decided by the mapped
            // statement.
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("educId", educId);
            criteres.put("classeList", classesId);
            criteres.put("compteInitialise", compteInitialise);
            criteres.put("compteAff", compteAff);
            criteres.put("codeActivationDate", codeActivationDate);
            // queryForList returns a raw List, so this cast is unchecked. The element type really
            // comes from the result mapping of "export.parent", and a mismatch only shows when a
            // caller reads an element.
            return (List<ExportParent>) sqlMapClient.queryForList("export.parent", criteres);

        } catch (SQLException e) {
            // Only SQLException is caught: it is logged, then rethrown as DaoTechniqueException
            // with the same message and the original as cause.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as exportParent but without class ids or date: only the establishment id and
     * the two account flags are sent.
     */
    @Override
    public List<ExportPersEduc> exportPersEduc(Long educId, Boolean compteInitialise, Boolean compteAff)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("educId", educId);
            criteres.put("compteInitialise", compteInitialise);
            criteres.put("compteAff", compteAff);
            return (List<ExportPersEduc>) sqlMapClient.queryForList("export.persEduc", criteres);

        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Uses the same four criteria and key names as exportEnseignant, with the class ids again
     * under "classeList".
     */
    @Override
    public List<ExportEleve> exportEleve(Long educId, List<Long> classesId, Boolean compteInitialise,
                                         Boolean compteAff)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("educId", educId);
            criteres.put("classeList", classesId);
            criteres.put("compteInitialise", compteInitialise);
            criteres.put("compteAff", compteAff);
            return (List<ExportEleve>) sqlMapClient.queryForList("export.eleve", criteres);

        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<ExportEnseignant> exportEnseignant(Long educId, List<Long> classesId
            , Boolean compteInitialise, Boolean compteAff)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("educId", educId);
            criteres.put("classeList", classesId);
            criteres.put("compteInitialise", compteInitialise);
            criteres.put("compteAff", compteAff);
            return (List<ExportEnseignant>) sqlMapClient.queryForList("export.enseignant", criteres);

        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes academieId itself as the parameter object instead of a map, so the statement refers
     * to it as a single value rather than by key.
     */
    @Override
    public List<PersRelation> exportParentManuel(Long academieId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (List<PersRelation>) sqlMapClient.queryForList("export.parentManuel", academieId);

        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
    }

    @Override
    public List<ExportPorteur> exportPorteur()
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // No parameter object is given, so the rows returned are whatever the statement
            // selects; no filtering happens on this side.
            return (List<ExportPorteur>) sqlMapClient.queryForList("export.exportPorteur");
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<ExportAdminLocal> exportAdministrateur()
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Like exportPorteur, this runs its statement without parameters and only casts the
            // raw list.
            return (List<ExportAdminLocal>) sqlMapClient.queryForList("export.exportAdministrateur");
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Export des identifiants des Personnels rattachés à une Académie
     *
     * @param academieId identifiant de l'academie
     * @param compteAAF filtre sur les comptes AAF
     * @throws DaoFonctionnelleException erreur fonctionnelle
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @return les identifiants souhaités
     */
    public List<Long> exportPersEducIdListByAcademie(Long academieId, Boolean compteAAF)
            throws DaoFonctionnelleException, DaoTechniqueException {
        // Returns bare ids rather than export beans. The List<Long> cast assumes the statement
        // yields one numeric value per row, and the filters go under the keys "academieId" and
        // "compteAAF".
        try {
            Map<String, Object> filtres = new HashMap<String, Object>();
            filtres.put("academieId", academieId);
            filtres.put("compteAAF", compteAAF);
            return (List<Long>) sqlMapClient.queryForList(
                    "export.exportPersEducIdListByAcademie",
                    filtres);

        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Export des identifiants des élèves rattachés à une Académie
     *
     * @param academieId identifiant de l'academie
     * @param compteAAF filtre sur les comptes AAF
     * @throws DaoFonctionnelleException erreur fonctionnelle
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @return les identifiants souhaités
     */
    public List<Long> exportEleveIdListByAcademie(Long academieId, Boolean compteAAF)
            throws DaoFonctionnelleException, DaoTechniqueException {
        // Builds the same two-key map as exportPersEducIdListByAcademie and sends it to the pupil
        // statement instead.
        try {
            Map<String, Object> filtres = new HashMap<String, Object>();
            filtres.put("academieId", academieId);
            filtres.put("compteAAF", compteAAF);
            return (List<Long>) sqlMapClient.queryForList(
                    "export.exportEleveIdListByAcademie",
                    filtres);
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    @Override
    public List<ExportPersHorsAaf> exportPersHorsAaf()
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Parameterless like exportPorteur; the result type comes only from the statement's
            // mapping.
            return (List<ExportPersHorsAaf>) sqlMapClient.queryForList("export.exportPersHorsAaf");
        } catch (SQLException e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
    }

}
