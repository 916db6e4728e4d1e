/*
 * Gives the rest of the program access to groups, users, establishments and their relations by
 * running named statements of the groupeAnnuaire SQL map through the sqlMapClient inherited from
 * IbatisDaoImpl. Every method follows the same path: it copies its arguments into a parameter
 * object (usually a HashMap whose keys must match the statement's parameter names exactly), runs
 * one statement, casts the result and returns it. Failures of any kind are logged and rethrown as
 * DaoTechniqueException. The class holds no state beyond the shared logger and the inherited
 * client. It enforces no call order, so batch callers must sequence the load, vacuum, constraint
 * and full-delete methods themselves.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.pojo.DisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
import org.valnorex.socle.api.annuaire.dao.pojo.RelUtilisateurParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.util.GroupeProfilEnum;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Inherits sqlMapClient, the only data access channel used here. The methods differ only in
 * statement name, parameter shape and result cast, so a new method follows the same pattern and
 * needs a statement of that exact name in the map. No shown method raises
 * DaoFonctionnelleException itself.
 */
public class GroupeScolariteDaoImpl extends IbatisDaoImpl implements GroupeScolariteDao
{
    /**
     * Shared by all instances. Each catch block logs the message and full stack trace at error
     * level before wrapping, so every failure is logged here once even if the caller logs it
     * again.
     */
    private final static Logger LOGGER = Logger.getLogger(GroupeScolariteDaoImpl.class);


    /**
     * Runs a parameterless statement and returns its single Integer; a statement yielding no row
     * gives null. A result of another type fails the cast with ClassCastException, which the catch
     * wraps like any database error.
     */
    public Integer runBackupRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (Integer) sqlMapClient.queryForObject("groupeAnnuaire.runBackupRelGroupeAnnuaireUtilisateur");
        }
        catch (Exception e)
        {
            // Catching Exception rather than SQLException means cast failures and
            // NullPointerExceptions raised in the body are wrapped too. Callers therefore see one
            // exception type for every failure, with the original kept as the cause and its
            // message reused.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes the date as the sole statement parameter, unchanged even when null, and returns the
     * Integer the statement produces. The four runChargement methods share this shape and differ
     * only in the statement they run.
     */
    public Integer runChargementGroupesElevesParents(Date dateDebutAlimentation) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // The statement receives the Date object itself rather than a map, so it refers to it
            // as its single parameter value.
            return (Integer) sqlMapClient.queryForObject("groupeAnnuaire.runChargementGroupesElevesParents", dateDebutAlimentation);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same contract as runChargementGroupesElevesParents: one Date in, one Integer out, with a
     * different statement.
     */
    public Integer runChargementGroupesPersEduc(Date dateDebutAlimentation) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (Integer) sqlMapClient.queryForObject("groupeAnnuaire.runChargementGroupesPersEduc", dateDebutAlimentation);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same date-in, Integer-out shape as the other loads; nothing here ties it to them.
     */
    public Integer runChargementGroupesCitesScolaires(Date dateDebutAlimentation) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (Integer) sqlMapClient.queryForObject("groupeAnnuaire.runChargementGroupesCitesScolaires", dateDebutAlimentation);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Nothing in this class links the four loads, so their relative order and the date each
     * receives are chosen entirely by the caller.
     */
    public Integer runChargementGroupesAdminsLocaux(Date dateDebutAlimentation) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (Integer) sqlMapClient.queryForObject("groupeAnnuaire.runChargementGroupesAdminsLocaux", dateDebutAlimentation);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs its statement through queryForObject and discards the result: only whether the
     * statement succeeds matters. The three vacuum methods below follow the same parameterless
     * shape.
     */
    public void vacuumGroupeAnnuaire() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.vacuumGroupeAnnuaire");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same shape as vacuumGroupeAnnuaire with a different statement; a failure surfaces as
     * DaoTechniqueException.
     */
    public void vacuumUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.vacuumUtilisateur");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Parameterless, result discarded; succeeds or throws, with nothing returned to report what
     * the statement did.
     */
    public void vacuumRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.vacuumRelGroupeAnnuaireUtilisateur");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same pattern as the other vacuum methods.
     */
    public void vacuumRelUtilisateurParent() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.vacuumRelUtilisateurParent");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The supprFk and creFk methods come in pairs naming the same suffix. Each runs one
     * parameterless statement and ignores its result; any pairing between a supprFk call and its
     * creFk counterpart is the caller's responsibility.
     */
    public void supprFkRelGrouFkRelGrUtilisat() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.supprFkRelGrouFkRelGrUtilisat");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of supprFkRelGrouFkRelGrUtilisat, with the same parameterless, result-ignored
     * shape.
     */
    public void creFkRelGrouFkRelGrUtilisat() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.creFkRelGrouFkRelGrUtilisat");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * First half of the RelGrouReferenceGroupeA pair; the matching creFk method follows.
     */
    public void supprFkRelGrouReferenceGroupeA() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.supprFkRelGrouReferenceGroupeA");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of supprFkRelGrouReferenceGroupeA.
     */
    public void creFkRelGrouReferenceGroupeA() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.creFkRelGrouReferenceGroupeA");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * First half of the RelUtilReferenceEleve pair.
     */
    public void supprFkRelUtilReferenceEleve() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.supprFkRelUtilReferenceEleve");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of supprFkRelUtilReferenceEleve.
     */
    public void creFkRelUtilReferenceEleve() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.creFkRelUtilReferenceEleve");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * First half of the RelUtilReferenceParent pair.
     */
    public void supprFkRelUtilReferenceParent() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.supprFkRelUtilReferenceParent");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of supprFkRelUtilReferenceParent.
     */
    public void creFkRelUtilReferenceParent() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.queryForObject("groupeAnnuaire.creFkRelUtilReferenceParent");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Uses sqlMapClient.delete with no parameter object, so the statement alone decides which rows
     * go. The row count returned by delete is discarded, so callers cannot tell how many rows were
     * removed.
     */
    public void deleteFullUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("groupeAnnuaire.deleteFullUtilisateur");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same parameterless delete as deleteFullUtilisateur with another statement; the row count is
     * discarded.
     */
    public void deleteFullRelGroupeAnnuaireUtilisateur() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("groupeAnnuaire.deleteFullRelGroupeAnnuaireUtilisateur");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Parameterless delete; as with the other deleteFull methods, nothing is returned.
     */
    public void deleteFullRelUtilisateurProfil() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("groupeAnnuaire.deleteFullRelUtilisateurProfil");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Last of the deleteFull methods, same shape.
     */
    public void deleteFullRelUtilisateurParent() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("groupeAnnuaire.deleteFullRelUtilisateurParent");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns whatever single String the statement yields for this user id, or null when it yields
     * no row.
     */
    public String getTypeProfile(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (String) sqlMapClient.queryForObject("groupeAnnuaire.getTypeProfile", utilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Both keys are always present in the map, even when an argument is null, so the statement
     * receives a null value rather than a missing key. queryForList returns a raw List; the
     * unchecked warning is suppressed because the element type comes from the statement's result
     * mapping, not from a check here.
     */
    @SuppressWarnings("unchecked")
    public List<Etablissement> getEtablissementListParUtilisateurId(Long utilisateurId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getEtablissementListParUtilisateurId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same parameters and keys as getEtablissementListParUtilisateurId; only the statement
     * differs.
     */
    @SuppressWarnings("unchecked")
    public List<Etablissement> getEtablissementListAvecCiteScolaireParUtilisateurId(Long utilisateurId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getEtablissementListAvecCiteScolaireParUtilisateurId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The argument is named utilisateurIdLg but is stored under the same utilisateurId key as the
     * two methods above, so one statement parameter name serves all three. Elements are whatever
     * the statement maps, declared here as Long.
     */
    @SuppressWarnings("unchecked")
    public List<Long> getEtablissementIdListParUtilisateurId(Long utilisateurIdLg, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurIdLg);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getEtablissementIdListParUtilisateurId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The establishment list object itself is placed in the map, so the statement iterates it as
     * given; an empty or null list is passed on unchanged.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteListParPersonneId(Long utilisateurId, List<Long> etablissementIdList, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("etablissementIdList", etablissementIdList);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteListParPersonneId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Stores the user id under userId, not utilisateurId as most methods here do. Key names must
     * match the statement, so they cannot be renamed on one side only.
     */
    @SuppressWarnings("unchecked")
    public List<Filiere> getFiliereDtoLstParEtablissementId(Long utilisateurId, List<Long> etablissementIdLst) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", utilisateurId);
            map.put("etablissementIdLst", etablissementIdLst);
            return sqlMapClient.queryForList("groupeAnnuaire.getFiliereDtoLstParEtablissementId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs the same statement as getFonctionListParEtablissementsIdListUtilisateurId but puts only
     * the establishment list in the map, so no userId key is present for the statement to read.
     */
    @SuppressWarnings("unchecked")
    public List<Fonction> getFonctionListParEtablissementsId(List<Long> etablissementIdLst) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementIdLst", etablissementIdLst);
            return sqlMapClient.queryForList("groupeAnnuaire.getFonctionDtoListParEtablissementIdUtilisateurId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Adds userId alongside the list; because both methods use one statement, the presence of this
     * key is the only difference between the two calls.
     */
    @SuppressWarnings("unchecked")
    public List<Fonction> getFonctionListParEtablissementsIdListUtilisateurId(Long utilisateurId, List<Long> etablissementIdLst) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("userId", utilisateurId);
            map.put("etablissementIdLst", etablissementIdLst);
            return sqlMapClient.queryForList("groupeAnnuaire.getFonctionDtoListParEtablissementIdUtilisateurId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * The project code argument is stored under codePorteur, the key shared with the other
     * lookups, and the four values together feed one counting statement.
     */
    public boolean isFonction(Long userId, List<Long> etablissementIdList, String fonctionStr, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("utilisateurId", userId);
            map.put("etablissementIdList", etablissementIdList);
            map.put("fonctionStr", fonctionStr);
            map.put("codePorteur", codePorteurProjetStr);
            Integer resultat = (Integer) sqlMapClient.queryForObject("groupeAnnuaire.isFonction", map);
            // A count of 0 gives false; any count of 1 or more, for example 3, gives true.
            return (resultat >= 1) ? true : false;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The filiere labels travel as a list under libelleFiliere; all three keys are set even when
     * an argument is null.
     */
    @SuppressWarnings("unchecked")
    public List<ClasseEtablissement> getClasseEtablissementList(Long utilisateurId, List<Long> etablissementIdList, List<String> libelleFiliere) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("etablissementIdList", etablissementIdList);
            map.put("libelleFiliere", libelleFiliere);
            return sqlMapClient.queryForList("groupeAnnuaire.getClasseEtablissementList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Two keys only; the statement decides how the user id and establishment list filter the
     * groups.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeEnseignementEtablissement> getGroupeEnseignementList(Long utilisateurId, List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("etablissementIdList", etablissementIdList);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeEnseignementList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same three-key shape as getGroupeScolariteListParPersonneId with a different statement and
     * result type.
     */
    @SuppressWarnings("unchecked")
    public List<DisciplineEtablissement> getDisciplineEtablissementList(Long utilisateurId, List<Long> etablissementIdList, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("etablissementIdList", etablissementIdList);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getDisciplineEtablissementList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The statement is named getClasseLstParent, not after the method, so look it up by that name
     * in the SQL map. The parent's id goes under the usual utilisateurId key.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getClasseEnfantParParent(Long userId, List<Long> etablissementIdLst, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", userId);
            map.put("etablissementIdList", etablissementIdLst);
            map.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("groupeAnnuaire.getClasseLstParent", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * res is declared before the try so it can be returned after the catch; when the id matches no
     * row it stays null and null is returned.
     */
    public GroupeScolarite getGroupeScolariteParId(Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        GroupeScolarite res = null;
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            res = (GroupeScolarite) sqlMapClient.queryForObject("groupeAnnuaire.getGroupeScolariteParId", groupeId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        return res;
    }

    /**
     * The filter is stored under libelleFonction, and the statement name differs from the method
     * name, which matters when locating it in the SQL map.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteDeTypeFonctionParCritere(Long utilisateurId, List<Long> etablissementIdList, String libelleFonctionPourFiltre, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("libelleFonction", libelleFonctionPourFiltre);
            map.put("etablissementIdList", etablissementIdList);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteParPersonneIdFonctionEtablissementList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Uses capitalised keys UtilisateurIdList and GroupeIdList, which must match the statement
     * exactly since map keys are case-sensitive. Either list may be null or empty; both are passed
     * as given.
     */
    @SuppressWarnings("unchecked")
    public List<Long> getEtablissementListParGroupeEtOuPersonneList(List<Long> personneIdList, List<Long> groupeIdList, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("UtilisateurIdList", personneIdList);
            map.put("GroupeIdList", groupeIdList);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getEtablissementListParGroupeEtOuPersonneList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same capitalised UtilisateurIdList key as the method above; the list from queryForList is
     * returned directly.
     */
    @SuppressWarnings("unchecked")
    public List<Utilisateur> getUtilisateurGroupeList(List<Long> personneIdList, String codePorteurStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("UtilisateurIdList", personneIdList);
            map.put("codePorteur", codePorteurStr);
            List<Utilisateur> utilisateurList = sqlMapClient.queryForList("groupeAnnuaire.getUtilisateurGroupeList", map);

            return utilisateurList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the statement's Boolean as is, so a statement yielding no row gives null rather than
     * false; callers unboxing the result must allow for that.
     */
    public Boolean isUtilisateurExistant(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (Boolean) sqlMapClient.queryForObject("groupeAnnuaire.isUtilisateurExistant", personneId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The id list is wrapped in a map under groupeIdList rather than passed directly, so the
     * statement reads it by that key.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteListParIdList(List<Long> groupeIdList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("groupeIdList", groupeIdList);
            List<GroupeScolarite> groupeScolariteList = sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteListParIdList", map);
            return groupeScolariteList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes the GroupeScolarite itself as the parameter, so the statement reads its values from
     * that object's properties; no row gives null.
     */
    public GroupeScolarite getGroupeScolariteParValeurs(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (GroupeScolarite) sqlMapClient.queryForObject("groupeAnnuaire.getGroupeScolariteDtoParValeurs", groupeScolarite);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The statement name is built by string concatenation; the full name is
     * groupeAnnuaire.getGroupeScolariteDtoParGroupeEnseignementParEtablissement, which is what to
     * search for in the map.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteParGroupeEnseignementParEtablissement(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (List<GroupeScolarite>) sqlMapClient.queryForList("groupeAnnuaire" + ".getGroupeScolariteDtoParGroupeEnseignementParEtablissement", groupeScolarite);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Inserts using the Utilisateur as the parameter object; insert's return value is discarded,
     * so this method hands no generated key back to the caller.
     */
    public void ajoutUtilisateur(Utilisateur utilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.insert("groupeAnnuaire.insertUtilisateur", utilisateur);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same pattern: the relation object is the statement parameter and the insert result is
     * ignored.
     */
    public void ajoutRelGroupeAnnuaireUtilisateur(RelGroupeAnnuaireUtilisateur relGroupeAnnuaireUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.insert("groupeAnnuaire.insertRelGroupeAnnuaireUtilisateur", relGroupeAnnuaireUtilisateur);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Inserts one parent relation using the object's properties as parameters.
     */
    public void ajoutRelUtilisateurParent(RelUtilisateurParent relUtilisateurParent) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.insert("groupeAnnuaire.insertRelUtilisateurParent", relUtilisateurParent);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Inserts one profile relation from the RelPersonneProfil properties.
     */
    public void ajoutRelUtilisateurProfil(RelPersonneProfil relPersonneProfil) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.insert("groupeAnnuaire.insertRelUtilisateurProfil", relPersonneProfil);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same parameter as ajoutRelUtilisateurProfil but a different statement,
     * insertRelUtilisateurProfilSansDoublon; the two differ only in the SQL held under each name.
     */
    public void ajoutRelUtilisateurProfilSansDoublon(RelPersonneProfil relPersonneProfil) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.insert("groupeAnnuaire.insertRelUtilisateurProfilSansDoublon", relPersonneProfil);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes the parent id directly, not in a map, so the statement refers to it as its single
     * parameter.
     */
    @SuppressWarnings("unchecked")
    public List<Long> getEnfantsUtilisateurIdListByParent(Long parentUtilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return sqlMapClient.queryForList("groupeAnnuaire.getEnfantsUtilisateurIdListByParent", parentUtilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes by the pair of ids, both put in the map even if null. The affected row count is
     * discarded, so removing a relation that does not exist is not reported.
     */
    public void supprimeRelationGroupe(Long utilisateurId, Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("groupeId", groupeId);

            sqlMapClient.delete("groupeAnnuaire.supprimeRelationGroupe", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same two-key delete as supprimeRelationGroupe, keyed by parent and child ids; a missing
     * relation is not reported.
     */
    public void supprimeRelUtilisateurParent(Long parentUtilisateurId, Long enfantUtilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

            Map<String, Object> map = new HashMap<String, Object>();
            map.put("parentUtilisateurId", parentUtilisateurId);
            map.put("enfantUtilisateurId", enfantUtilisateurId);

            sqlMapClient.delete("groupeAnnuaire.supprimeRelUtilisateurParent", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The profil key is set only when profilEnum is non-null, using its getProfilStr string; with
     * a null profile the map has no profil key at all, while utilisateurId and etablissementId are
     * always present, possibly null.
     */
    public void supprimeRelUtilisateurProfil(Long utilisateurId, ProfilEnum profilEnum, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();

            map.put("utilisateurId", utilisateurId);
            if (profilEnum != null)
            {
                map.put("profil", profilEnum.getProfilStr());
            }
            map.put("etablissementId", etablissementId);

            sqlMapClient.delete("groupeAnnuaire.supprimeRelUtilisateurProfil", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes using the id as the sole parameter; the row count is discarded.
     */
    public void supprimeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.delete("groupeAnnuaire.supprimeUtilisateur", utilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The list is declared before the try and returned after; queryForList gives an empty list,
     * not null, when nothing matches.
     */
    @SuppressWarnings("unchecked")
    public List<Personne> getPersonneDtoListByGroup(Long groupId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        List<Personne> personneDtoList = null;
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            personneDtoList = (List<Personne>) sqlMapClient.queryForList("groupeAnnuaire.getPersonneDtoListByGroup", groupId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        return personneDtoList;
    }

    /**
     * Builds one parameter map from every criterion, then runs one of four statements chosen by
     * the two flags. Count branches return the single object from queryForObject, search branches
     * return a List, so callers must cast according to the count flag they passed.
     */
    public Object rechercheCountDroitDtoParCritere(
            CriteresRechercheDroit criteresRechercheDroit,
            boolean count,
            boolean rechercherPersonne) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // A null criteresRechercheDroit fails on this first getter; the NullPointerException
            // is wrapped like any other failure.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("UtilisateurId", criteresRechercheDroit.getUtilisateurId());

            String motClef = criteresRechercheDroit.getMotClef();
            // An empty keyword becomes null, so the statement sees the same value whether the
            // keyword was absent or empty; a keyword of spaces only is not empty and is kept as
            // is.
            if (motClef != null && "".equals(motClef))
            {
                motClef = null;
            }

            // Key names mix capitalised and lower-camel forms and must match the statements
            // exactly; a key the statement reads but the map lacks reads as null.
            map.put("codePorteur", criteresRechercheDroit.getCodePorteurProjetStr());
            map.put("motClef", motClef);

            // The establishment, target group and per-function lists below are copied one to one
            // from the criteria, each put whether null or empty, leaving the statement to test
            // them.
            map.put("EtablissementIdList", criteresRechercheDroit.getEtablissementIdList());
            map.put("Filiere", criteresRechercheDroit.getFiliere());
            map.put(
                    "GroupeCiblePourEnseignantList", criteresRechercheDroit.getGroupeCiblePourEnseignantList());
            map.put("EtablissementIdPourEnseignantList", criteresRechercheDroit.getEtablissementIdPourEnseignantList());
            map.put("AvecDiscipline", criteresRechercheDroit.isAvecDiscipline());
            map.put("ClasseEtablissementPourEnseignantList", criteresRechercheDroit.getClasseEtablissementPourEnseignantList());
            map.put(
                    "GroupeEnseignementEtablissementPourEnseignantList",
                    criteresRechercheDroit.getGroupeEnseignementEtablissementPourEnseignantList());
            map.put("ClasseEtablissementList", criteresRechercheDroit.getClasseEtablissementList());
            map.put("GroupeCibleClasseEtablissementList", criteresRechercheDroit.getGroupeCibleClasseEtablissementList());
            map.put("GroupeEnseignementEtablissementList", criteresRechercheDroit.getGroupeEnseignementEtablissementList());
            map.put("GroupeCibleGroupeEnseignementEtablissementList", criteresRechercheDroit.getGroupeCibleGroupeEnseignementEtablissementList());
            map.put("AllGroupeEtablissementIdList", criteresRechercheDroit.getAllGroupeEtablissementIdList());
            map.put("GroupeCibleAllGroupeList", criteresRechercheDroit.getGroupeCibleAllGroupeList());
            map.put("GroupeCiblePourPersonnelMdsList", criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList());
            map.put("EtablissementIdPourPersonnelMdsList", criteresRechercheDroit.getEtablissementIdPourPersonnelMdsList());
            map.put("GroupeCiblePourPersonnelOrientationList", criteresRechercheDroit.getGroupeCiblePourPersonnelOrientationList());
            map.put(
                    "EtablissementIdPourPersonnelOrientationList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelOrientationList());
            map.put(
                    "GroupeCiblePourPersonnelDocumentaireList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelDocumentaireList());
            map.put(
                    "EtablissementIdPourPersonnelDocumentaireList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelDocumentaireList());
            map.put(
                    "GroupeCiblePourPersonnelVieScolaireList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList());
            map.put(
                    "EtablissementIdPourPersonnelVieScolaireList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelVieScolaireList());
            map.put(
                    "GroupeCiblePourPersonnelDirecteurList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList());
            map.put(
                    "EtablissementIdPourPersonnelDirecteurList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelDirecteurList());
            map.put("GroupeCiblePourChefDeTravauxList", criteresRechercheDroit.getGroupeCiblePourChefDeTravauxList());
            map.put("EtablissementIdPourChefDeTravauxList", criteresRechercheDroit.getEtablissementIdPourChefDeTravauxList());
            map.put(
                    "GroupeCiblePourPersonnelCollectiviteList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelCollectiviteList());
            map.put(
                    "EtablissementIdPourPersonnelCollectiviteList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelCollectiviteList());
            map.put("GroupeCiblePourPersonnelSimpleList", criteresRechercheDroit.getGroupeCiblePourPersonnelSimpleList());
            map.put(
                    "EtablissementIdPourPersonnelSimpleList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelSimpleList());
            map.put(
                    "FonctionPersonnelEtablissement",
                    criteresRechercheDroit.getFonctionPersonnelEtablissement());
            // Comes from getFonctionEtablissementIdList but is stored under
            // FonctionEtablissementList, and the next from
            // getAvecFonctionPersonnelEtablissementIdList under
            // AvecFonctionNonNullEtablissementIdList; the keys, not the getter names, are what the
            // statements see.
            map.put("FonctionEtablissementList", criteresRechercheDroit.getFonctionEtablissementIdList());
            map.put(
                    "AvecFonctionNonNullEtablissementIdList",
                    criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList());
            map.put(
                    "ParentEleveRequired",
                    criteresRechercheDroit.isParentEleveRequired());
            map.put(
                    "EleveParentRequired",
                    criteresRechercheDroit.isEleveParentRequired());
            map.put(
                    "GroupeEntInclus",
                    criteresRechercheDroit.isGroupeEntInclus());
            map.put(
                    "GroupeScolariteInclus",
                    criteresRechercheDroit.isGroupeScolariteInclus());
            map.put(
                    "CasDeEleve",
                    criteresRechercheDroit.isCasDeEleve());
            map.put(
                    "GroupeEntIdList",
                    criteresRechercheDroit.getGroupeEntIdList());
            map.put(
                    "GroupeInviteRequired",
                    criteresRechercheDroit.isGroupeInviteRequired());
            map.put(
                    "InviteEtablissementIdList",
                    criteresRechercheDroit.getInviteEtablissementIdList());
            map.put(
                    "InviteRechercherPersonnelRequired",
                    criteresRechercheDroit.isInviteRechercherPersonnelRequired());
            map.put(
                    "InviteRechercherEnseignantRequired",
                    criteresRechercheDroit.isInviteRechercherEnseignantRequired());
            map.put(
                    "InviteRechercherEleveRequired",
                    criteresRechercheDroit.isInviteRechercherEleveRequired());

            // The result limit goes under nbLigneMax; the count statements receive the same map,
            // so they get it too.
            map.put("nbLigneMax", criteresRechercheDroit.getNbResultatLimite());

            // For example rechercherPersonne true with count false runs
            // rechercheUtilisateurParCritere and returns a List, while rechercherPersonne false
            // with count true runs compteGroupeScolariteParCritere and returns its single value.
            if (rechercherPersonne)
            {
                if (count)
                {
                    return sqlMapClient.queryForObject("groupeAnnuaire.compteUtilisateurParCritere", map);
                }
                else
                {
                    return sqlMapClient.queryForList("groupeAnnuaire.rechercheUtilisateurParCritere", map);
                }
            }
            else
            {
                if (count)
                {
                    return sqlMapClient.queryForObject("groupeAnnuaire.compteGroupeScolariteParCritere", map);
                }
                else
                {
                    return sqlMapClient.queryForList("groupeAnnuaire.rechercheGroupeScolariteParCritere", map);
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Builds exactly the same map as rechercheCountDroitDtoParCritere, and three of the four
     * branches run the same statements; only the person search without count uses a different list
     * statement. A criterion added to one method has to be added to the other to keep them
     * aligned.
     */
    public Object rechercheCountDroitDtoZimbraParCritere(
            CriteresRechercheDroit criteresRechercheDroit,
            boolean count,
            boolean rechercherPersonne) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("UtilisateurId", criteresRechercheDroit.getUtilisateurId());

            // Same empty-to-null keyword rule as the other search method.
            String motClef = criteresRechercheDroit.getMotClef();
            if (motClef != null && "".equals(motClef))
            {
                motClef = null;
            }

            map.put("codePorteur", criteresRechercheDroit.getCodePorteurProjetStr());
            map.put("motClef", motClef);

            map.put("EtablissementIdList", criteresRechercheDroit.getEtablissementIdList());
            map.put("Filiere", criteresRechercheDroit.getFiliere());
            map.put(
                    "GroupeCiblePourEnseignantList", criteresRechercheDroit.getGroupeCiblePourEnseignantList());
            map.put("EtablissementIdPourEnseignantList", criteresRechercheDroit.getEtablissementIdPourEnseignantList());
            map.put("AvecDiscipline", criteresRechercheDroit.isAvecDiscipline());
            map.put("ClasseEtablissementPourEnseignantList", criteresRechercheDroit.getClasseEtablissementPourEnseignantList());
            map.put(
                    "GroupeEnseignementEtablissementPourEnseignantList",
                    criteresRechercheDroit.getGroupeEnseignementEtablissementPourEnseignantList());
            map.put("ClasseEtablissementList", criteresRechercheDroit.getClasseEtablissementList());
            map.put("GroupeCibleClasseEtablissementList", criteresRechercheDroit.getGroupeCibleClasseEtablissementList());
            map.put("GroupeEnseignementEtablissementList", criteresRechercheDroit.getGroupeEnseignementEtablissementList());
            map.put("GroupeCibleGroupeEnseignementEtablissementList", criteresRechercheDroit.getGroupeCibleGroupeEnseignementEtablissementList());
            map.put("AllGroupeEtablissementIdList", criteresRechercheDroit.getAllGroupeEtablissementIdList());
            map.put("GroupeCibleAllGroupeList", criteresRechercheDroit.getGroupeCibleAllGroupeList());
            map.put("GroupeCiblePourPersonnelMdsList", criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList());
            map.put("EtablissementIdPourPersonnelMdsList", criteresRechercheDroit.getEtablissementIdPourPersonnelMdsList());
            map.put("GroupeCiblePourPersonnelOrientationList", criteresRechercheDroit.getGroupeCiblePourPersonnelOrientationList());
            map.put(
                    "EtablissementIdPourPersonnelOrientationList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelOrientationList());
            map.put(
                    "GroupeCiblePourPersonnelDocumentaireList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelDocumentaireList());
            map.put(
                    "EtablissementIdPourPersonnelDocumentaireList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelDocumentaireList());
            map.put(
                    "GroupeCiblePourPersonnelVieScolaireList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList());
            map.put(
                    "EtablissementIdPourPersonnelVieScolaireList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelVieScolaireList());
            map.put(
                    "GroupeCiblePourPersonnelDirecteurList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList());
            map.put(
                    "EtablissementIdPourPersonnelDirecteurList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelDirecteurList());
            map.put("GroupeCiblePourChefDeTravauxList", criteresRechercheDroit.getGroupeCiblePourChefDeTravauxList());
            map.put("EtablissementIdPourChefDeTravauxList", criteresRechercheDroit.getEtablissementIdPourChefDeTravauxList());
            map.put(
                    "GroupeCiblePourPersonnelCollectiviteList",
                    criteresRechercheDroit.getGroupeCiblePourPersonnelCollectiviteList());
            map.put(
                    "EtablissementIdPourPersonnelCollectiviteList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelCollectiviteList());
            map.put("GroupeCiblePourPersonnelSimpleList", criteresRechercheDroit.getGroupeCiblePourPersonnelSimpleList());
            map.put(
                    "EtablissementIdPourPersonnelSimpleList",
                    criteresRechercheDroit.getEtablissementIdPourPersonnelSimpleList());
            map.put(
                    "FonctionPersonnelEtablissement",
                    criteresRechercheDroit.getFonctionPersonnelEtablissement());
            map.put("FonctionEtablissementList", criteresRechercheDroit.getFonctionEtablissementIdList());
            map.put(
                    "AvecFonctionNonNullEtablissementIdList",
                    criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList());
            map.put(
                    "ParentEleveRequired",
                    criteresRechercheDroit.isParentEleveRequired());
            map.put(
                    "EleveParentRequired",
                    criteresRechercheDroit.isEleveParentRequired());
            map.put(
                    "GroupeEntInclus",
                    criteresRechercheDroit.isGroupeEntInclus());
            map.put(
                    "GroupeScolariteInclus",
                    criteresRechercheDroit.isGroupeScolariteInclus());
            map.put(
                    "CasDeEleve",
                    criteresRechercheDroit.isCasDeEleve());
            map.put(
                    "GroupeEntIdList",
                    criteresRechercheDroit.getGroupeEntIdList());
            map.put(
                    "GroupeInviteRequired",
                    criteresRechercheDroit.isGroupeInviteRequired());
            map.put(
                    "InviteEtablissementIdList",
                    criteresRechercheDroit.getInviteEtablissementIdList());
            map.put(
                    "InviteRechercherPersonnelRequired",
                    criteresRechercheDroit.isInviteRechercherPersonnelRequired());
            map.put(
                    "InviteRechercherEnseignantRequired",
                    criteresRechercheDroit.isInviteRechercherEnseignantRequired());
            map.put(
                    "InviteRechercherEleveRequired",
                    criteresRechercheDroit.isInviteRechercherEleveRequired());

            // Same limit key as the other search method.
            map.put("nbLigneMax", criteresRechercheDroit.getNbResultatLimite());

            // The person count branch reuses compteUtilisateurParCritere, shared with the other
            // method, while the person list branch runs its own statement.
            if (rechercherPersonne)
            {
                if (count)
                {
                    return sqlMapClient.queryForObject("groupeAnnuaire.compteUtilisateurParCritere", map);
                }
                else
                {
                    return sqlMapClient.queryForList("groupeAnnuaire.rechercheUtilisateurZimbraParCritere", map);
                }
            }
            else
            {
                if (count)
                {
                    return sqlMapClient.queryForObject("groupeAnnuaire.compteGroupeScolariteParCritere", map);
                }
                else
                {
                    return sqlMapClient.queryForList("groupeAnnuaire.rechercheGroupeScolariteParCritere", map);
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes the code directly as the only parameter and casts the single result to Long; a
     * statement returning another numeric type would fail the cast and surface as
     * DaoTechniqueException.
     */
    public Long getGroupeCount(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (Long) sqlMapClient.queryForObject("groupeAnnuaire.getGroupeCount", codePorteur);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Paging values pass untouched under limit and offset; nothing here validates them, so null or
     * negative values reach the statement as given.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeTitreList(Integer nbResultats, Integer offset, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("limit", nbResultats);
            map.put("offset", offset);
            map.put("codePorteur", codePorteur);
            return (List<GroupeScolarite>) sqlMapClient.queryForList("groupeAnnuaire.getGroupeTitreList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The login string and project code go under login and codePorteur.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteListParLogin(String loginStr, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", loginStr);
            map.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteListParLogin", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The user id is stored under personneId, not utilisateurId; this insert and the matching
     * delete below use the same two keys.
     */
    public void ajoutRelGroupeAnnuaireAdministrateurLocal(Long utilisateurId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personneId", utilisateurId);
            map.put("etablissementId", etablissementId);
            sqlMapClient.insert("groupeAnnuaire.insertRelGroupeAnnuaireAdministrateurLocal", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Mirror of the insert above with the same two-key map; the deleted row count is discarded.
     */
    public void supprimeRelGroupeAnnuaireAdministrateurLocal(Long utilisateurId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personneId", utilisateurId);
            map.put("etablissementId", etablissementId);
            sqlMapClient.delete("groupeAnnuaire.supprimeRelGroupeAnnuaireAdministrateurLocal", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Builds the group type list from every GroupeProfilEnum constant via getProfil, in
     * declaration order, so adding a constant to the enum widens this query with no change here.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteProfilParEtablissementId(Long etablissementIdLg) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissementIdLg);
            List<String> groupeProfilLst = new ArrayList<String>();
            for (GroupeProfilEnum groupeProfil : GroupeProfilEnum.values())
            {
                groupeProfilLst.add(groupeProfil.getProfil());
            }
            map.put("groupeTypeLst", groupeProfilLst);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteProfilParEtablissementId", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Optional filters are added only when non-null, so the statement sees no etablissementId or
     * identifiantList key at all rather than a null value; codePorteur and limit are always
     * present.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getGroupeScolariteParMotClef(String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // Splits the upper-cased text on single spaces into an array of words: "abc def"
            // becomes ["ABC","DEF"]. Two spaces in a row give an empty word between them, trailing
            // spaces are dropped by split, and a null motRecherche throws at toUpperCase and is
            // wrapped.
            map.put("motRecherche", motRecherche.toUpperCase().split(" "));
            if (etablissementId != null)
            {
                map.put("etablissementId", etablissementId);
            }
            if (identifiantList != null)
            {
                map.put("identifiantList", identifiantList);
            }
            map.put("codePorteur", codePorteur);
            map.put("limit", nbResultats);
            return sqlMapClient.queryForList("groupeAnnuaire.getGroupeScolariteDtoParMotClef", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<UtilisateurRecherche> getUtilisateurRechercheParMotClef(String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            // Unlike getGroupeScolariteParMotClef, the whole upper-cased text goes in as one
            // string under nom, without splitting: "abc def" stays "ABC DEF".
            map.put("nom", motRecherche.toUpperCase());
            if (etablissementId != null)
            {
                map.put("etablissementId", etablissementId);
            }
            if (identifiantList != null)
            {
                map.put("identifiantList", identifiantList);
            }
            map.put("limit", nbResultats);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("groupeAnnuaire.getUtilisateurRechercheList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Passes the id directly as the single parameter.
     */
    @SuppressWarnings("unchecked")
    public List<Porteur> getPorteurListByPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("groupeAnnuaire.getPorteurListByPersonneId", personneId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same direct-id shape as getPorteurListByPersonneId with another statement.
     */
    @SuppressWarnings("unchecked")
    public List<Porteur> getPorteurListParParentParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("groupeAnnuaire.getPorteurListParParentParPersonneId", personneId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Uses a Map<String, Long> since both values are ids; it is passed as the statement parameter
     * like the Object-valued maps elsewhere.
     */
    @SuppressWarnings("unchecked")
    public List<Mef> getMefParEtablissementParFiliere(Long etablissementId, Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Long> map = new HashMap<String, Long>();
            map.put("etablissementId", etablissementId);
            map.put("filiereId", filiereId);
            return sqlMapClient.queryForList("groupeAnnuaire.getMefParEtablissementParFiliere", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Three id keys in a Long-valued map; any may be null and is passed as such.
     */
    @SuppressWarnings("unchecked")
    public List<Classe> getClasseParEtablissementParFiliereParMef(Long etablissementId, Long filiereId, Long mefId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Long> map = new HashMap<String, Long>();
            map.put("etablissementId", etablissementId);
            map.put("filiereId", filiereId);
            map.put("mefId", mefId);
            return sqlMapClient.queryForList("groupeAnnuaire.getClasseParEtablissementParFiliereParMef", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Puts the raw group type under type and a person category derived from it under typePersonne,
     * so the statement gets both.
     */
    @SuppressWarnings("unchecked")
    public List<Personne> getPersonneParEtablissementParFiliereParMefParClasseParType(Long etablissementId, Long filiereId, Long mefId, Long classeId, String type) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissementId);
            map.put("filiereId", filiereId);
            map.put("mefId", mefId);
            map.put("classeId", classeId);
            map.put("type", type);
            String typePersonneStr = null;
            // A null type skips the whole chain; typePersonne stays null but its key is still put
            // below.
            if (type != null)
            {
                // Matching uses equals against fixed constants, so it is exact and case-sensitive:
                // a lower-case type matches nothing.
                if ("GRP_ELEVE".equals(type) || "GRP_GROUPE_ELEVE".equals(type) || "GRP_CITE_ELEVE".equals(type))
                {
                    typePersonneStr = "ELEVE";
                }
                else
                {
                    // For example GRP_DISC_ENS fails the first test and matches here, giving
                    // ENSEIGNANT.
                    if ("GRP_ENSEIGNANT".equals(type) || "GRP_GROUPE_ENS".equals(type) || "GRP_DISC_ENS".equals(type) || "GRP_PRINCIPAUX_ENS".equals(type) || "GRP_CITE_ENSEIGNANT".equals(type))
                    {
                        typePersonneStr = "ENSEIGNANT";
                    }
                    else
                    {
                        // GRP_PARENT, GRP_GROUPE_PARENT and GRP_CITE_PARENT all give
                        // PERSONNE_REL_ELEVE.
                        if ("GRP_PARENT".equals(type) || "GRP_GROUPE_PARENT".equals(type) || "GRP_CITE_PARENT".equals(type))
                        {
                            typePersonneStr = "PERSONNE_REL_ELEVE";
                        }
                        else
                        {
                            if ("GRP_PERSONNEL".equals(type) || "GRP_CITE_PERSONNEL".equals(type))
                            {
                                typePersonneStr = "PERSONNEL_NON_ENSEIGNANT";
                            }
                            else
                            {
                                // Last test: an unlisted value falls through every branch with
                                // typePersonne still null.
                                if ("GRP_INVITE".equals(type) || "GRP_CITE_INVITE".equals(type))
                                {
                                    typePersonneStr = "INVITE";
                                }
                            }
                        }
                    }
                }
            }
            // Always put, null or not, after type.
            map.put("typePersonne", typePersonneStr);
            return sqlMapClient.queryForList("groupeAnnuaire.getPersonneParEtablissementParFiliereParMefParClasseParType", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Two keys; the statement returns the matching Personne rows.
     */
    @SuppressWarnings("unchecked")
    public List<Personne> getPersonnelParEtablissementParFonction(Long etablissementId, Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissementId);
            map.put("fonctionId", fonctionId);
            return sqlMapClient.queryForList("groupeAnnuaire.getPersonnelParEtablissementParFonction", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Fetches the full result list and reports whether it has at least one element: one or more
     * rows give true, zero rows false, and the rows themselves are discarded.
     */
    @SuppressWarnings("unchecked")
    public boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId, Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissementId);
            map.put("fonctionId", fonctionId);
            return !(sqlMapClient.queryForList("groupeAnnuaire.isPersonnelWithFonctionPresentInEtab", map).isEmpty());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The parameter is spelled etablissmementId but goes into the map under etablissementId, which
     * is the key the statement reads.
     */
    @SuppressWarnings("unchecked")
    public List<CategorieDiscipline> getCategorieDisciplineParEtablissement(Long etablissmementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissmementId);
            return sqlMapClient.queryForList("groupeAnnuaire.getCategorieDisciplineParEtablissement", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the statement's Boolean directly; a statement yielding no row gives null, not false.
     */
    public Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId, Long groupeScolariteId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("utilisateurId", utilisateurId);
            map.put("groupeScolariteId", groupeScolariteId);
            return (Boolean) sqlMapClient.queryForObject("groupeAnnuaire.isUtilisateurPresentDansGroupeScolarite", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes using the id as the sole parameter; the variant below takes the same parameter and
     * runs another statement.
     */
    public void supprimeTouteRelationGroupeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.delete("groupeAnnuaire.supprimeTouteRelationGroupeUtilisateur", utilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same parameter as supprimeTouteRelationGroupeUtilisateur; only the statement differs.
     */
    public void supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            sqlMapClient.delete("groupeAnnuaire.supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils", utilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The statement is getGroupeScolariteDtoParClassId and receives the whole GroupeScolarite,
     * reading the values it needs from its properties; no row gives null.
     */
    public GroupeScolarite getGroupeScolariteParClasseId(GroupeScolarite groupeScolarite) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (GroupeScolarite) sqlMapClient.queryForObject("groupeAnnuaire.getGroupeScolariteDtoParClassId", groupeScolarite);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
