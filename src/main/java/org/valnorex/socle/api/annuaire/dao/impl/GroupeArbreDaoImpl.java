/*
 * Maps operations on a tree of admin groups onto named mapped statements in the arbreGroupe
 * namespace, through the sqlMapClient inherited from IbatisDaoImpl. The operations cover the
 * groups themselves, their links to schooling groups, partner groups and users, and the reads over
 * these. Each method passes either one plain value or a HashMap of named parameters to exactly one
 * statement, then returns the result cast to the declared type. Every method catches any
 * Exception, logs it and rethrows it wrapped in DaoTechniqueException. Callers therefore see that
 * one type for SQL errors, null-pointer failures while reading argument objects and failed casts
 * alike. Map key names must match the property names the mapped statements read.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.GroupeArbreDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeScolariteAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Reads and writes go through sqlMapClient, which this class does not declare and takes from
 * IbatisDaoImpl; the class holds no instance state of its own, so each call depends only on its
 * arguments and that client.
 */
public class GroupeArbreDaoImpl extends IbatisDaoImpl implements GroupeArbreDao
{
	/**
	 * Shared by every catch block below, which log the failure here before wrapping it, so each
	 * error is logged once at this layer before it travels upward.
	 */
	private static final Logger LOGGER = Logger.getLogger(GroupeArbreDaoImpl.class);

	/**
	 * Inserts one admin group from the fields of groupeAdmin and returns the Long produced by the
	 * mapped insert; groupeAdmin and its etablissement must be non-null, because a null in either
	 * fails inside the try and reaches the caller as DaoTechniqueException rather than as a
	 * NullPointerException.
	 */
	public Long ajouterGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
	{
		try
		{
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminPereId", groupeAdmin.getGroupeAdminPereId());
            parametres.put("libelle", groupeAdmin.getLibelle());
            // Only the establishment id is sent, not the Etablissement object, so the mapped
            // statement sees a plain id under etablissementId.
            parametres.put("etablissementId", groupeAdmin.getEtablissement().getEtablissementId());
            parametres.put("isGroupeLocal", groupeAdmin.getGroupeLocal());
            // When the description is null the map gets no description entry at all instead of an
            // entry holding null; the two cases differ only to a mapped statement that tests
            // whether the key is present.
            if(groupeAdmin.getDescription() != null)
            {
                parametres.put("description", groupeAdmin.getDescription());
            }
            // The cast assumes the mapped insert yields a Long or null; any other type raises
            // ClassCastException, which the catch below wraps like a SQL error.
            return (Long) sqlMapClient.insert("arbreGroupe.ajouterGroupeAdmin", parametres);
		}
    	catch (Exception e)
		{
            // Logs the message with the full stack trace, then rethrows with the same message and
            // the original exception as cause, so the root error stays reachable from the wrapper.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

    /**
     * Updates the admin group whose id is groupeAdmin.getGroupeAdminId(), sending every field
     * again; nothing is returned, so a caller cannot tell from here whether any row matched.
     */
    public void majGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("id", groupeAdmin.getGroupeAdminId());
            // The parent id goes under groupeParent here but under groupeAdminPereId in
            // ajouterGroupeAdmin, so each of the two mapped statements reads its own key name and
            // renaming one must touch the matching statement.
            parametres.put("groupeParent", groupeAdmin.getGroupeAdminPereId());
            parametres.put("libelle", groupeAdmin.getLibelle());
            parametres.put("etablissementId", groupeAdmin.getEtablissement().getEtablissementId());
            parametres.put("isGroupeLocal", groupeAdmin.getGroupeLocal());
            // As in ajouterGroupeAdmin, a null description leaves the key out of the map rather
            // than mapping it to null.
            if(groupeAdmin.getDescription() != null)
            {
                parametres.put("description", groupeAdmin.getDescription());
            }
            // The row count returned by update is discarded.
            sqlMapClient.update("arbreGroupe.majGroupeAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the admin group by its id alone; the other fields of groupeAdmin are not read. The
     * links removed by the three ParAdminId methods below run as separate statements, and this
     * method does not call them.
     */
    public void supprimerGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerGroupeAdmin", groupeAdmin.getGroupeAdminId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Links an admin group to a schooling group by their two ids and returns the Long from the
     * mapped insert; getGroupeAdmin() and getGroupeScolarite() must both be non-null, and
     * getRelId() is not read here.
     */
    public Long ajouterRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relGroupeScolariteAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGroupeScolariteAdmin.getGroupeAdmin().getGroupeAdminId());
            // The schooling group id is sent under groupeAnnuaireId, the key every relation
            // statement in this class uses for it.
            parametres.put("groupeAnnuaireId", relGroupeScolariteAdmin.getGroupeScolarite().getGroupeScolariteId());
            return (Long) sqlMapClient.insert("arbreGroupe.ajouterRelationGrpScolariteAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Builds the same two-key map from the same RelGroupeScolariteAdmin type as
     * ajouterRelationGrpScolariteAdmin; only the statement id differs.
     */
    public Long ajouterRelationGrpAdminPartenaire(RelGroupeScolariteAdmin relGroupeAdminPartenaire) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGroupeAdminPartenaire.getGroupeAdmin().getGroupeAdminId());
            parametres.put("groupeAnnuaireId", relGroupeAdminPartenaire.getGroupeScolarite().getGroupeScolariteId());
            return (Long) sqlMapClient.insert("arbreGroupe.ajouterRelationGrpAdminPartenaire", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Rewrites the relation row identified by getRelId() with the two current group ids, so the
     * object must already carry its id from an earlier insert or read; a null relId goes to the
     * statement unchanged.
     */
    public void majRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relGroupeScolariteAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            // Keyed as id, like majGroupeAdmin, while the two group ids keep the same keys as on
            // insert.
            parametres.put("id", relGroupeScolariteAdmin.getRelId());
            parametres.put("groupeAdminId", relGroupeScolariteAdmin.getGroupeAdmin().getGroupeAdminId());
            parametres.put("groupeAnnuaireId", relGroupeScolariteAdmin.getGroupeScolarite().getGroupeScolariteId());
            sqlMapClient.update("arbreGroupe.majRelationGrpScolariteAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes one relation by getRelId() only, ignoring the group ids inside the object. A
     * relation known only as groupeAdminId 5 with groupeScolariteId 12, without a relId, is
     * matched on that pair by supprimerRelationGrpScolariteAdminParGroupeScolarite instead.
     */
    public void supprimerRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relGroupeScolariteAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerRelationGrpScolariteAdmin", relGroupeScolariteAdmin.getRelId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Unlike the schooling-group delete by relId, the partner link is removed by the pair of ids,
     * so the object needs only its two groups set.
     */
    public void supprimerRelationGrpAdminPartenaire(RelGroupeScolariteAdmin relGrpAdminPartenaire) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGrpAdminPartenaire.getGroupeAdmin().getGroupeAdminId());
            parametres.put("groupeAnnuaireId", relGrpAdminPartenaire.getGroupeScolarite().getGroupeScolariteId());            
            sqlMapClient.delete("arbreGroupe.supprimerRelationGrpAdminPartenaire", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes the partner links of one admin group by its id; only getGroupeAdminId() is read from
     * the argument.
     */
    public void supprimerRelationGrpAdminPartenaireParAdminId(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerRelationGrpAdminPartenaireParAdminId", groupeAdmin.getGroupeAdminId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same pattern for the schooling-group links of one admin group, keyed by its id.
     */
    public void supprimerRelationGrpScolariteParAdminId(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerRelationGrpScolariteParAdminId", groupeAdmin.getGroupeAdminId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes by the admin group id and schooling group id together, sent under the same keys as
     * the insert, so the object's relId plays no part.
     */
    public void supprimerRelationGrpScolariteAdminParGroupeScolarite(RelGroupeScolariteAdmin relGroupeScolariteAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGroupeScolariteAdmin.getGroupeAdmin().getGroupeAdminId());
            parametres.put("groupeAnnuaireId", relGroupeScolariteAdmin.getGroupeScolarite().getGroupeScolariteId());
            sqlMapClient.delete("arbreGroupe.supprimerRelationGrpScolariteAdminParGroupeScolarite", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Links a user to an admin group and returns the Long from the mapped insert. The method name
     * says GrpAdminUtilisateur while the statement id says UtilisateurGrpAdmin, so searching for
     * one name will not find the other.
     */
    public Long ajouterRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relGroupeAdminUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGroupeAdminUtilisateur.getGroupeAdmin().getGroupeAdminId());
            // Only the user id is sent; getUtilisateur() must be non-null or the call ends in
            // DaoTechniqueException.
            parametres.put("utilisateurId", relGroupeAdminUtilisateur.getUtilisateur().getUtilisateurId());
            return (Long) sqlMapClient.insert("arbreGroupe.ajouterRelationUtilisateurGrpAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Needs getRelId() set, like majRelationGrpScolariteAdmin; the row with that id gets the
     * current admin group id and user id.
     */
    public void majRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relGroupeAdminUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("id", relGroupeAdminUtilisateur.getRelId());
            parametres.put("groupeAdminId", relGroupeAdminUtilisateur.getGroupeAdmin().getGroupeAdminId());
            parametres.put("utilisateurId", relGroupeAdminUtilisateur.getUtilisateur().getUtilisateurId());
            sqlMapClient.update("arbreGroupe.majRelationUtilisateurGrpAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes one user link by relId; the group and user inside the object are not read, so they
     * may be null for this call.
     */
    public void supprimerRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relGroupeAdminUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerRelationUtilisateurGrpAdmin", relGroupeAdminUtilisateur.getRelId()); 
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes the user links of one admin group by its id, the user-side counterpart of the two
     * ParAdminId deletes above.
     */
    public void supprimerRelationUtilisateurGrpParAdminId(GroupeAdmin groupeAdmin) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimerRelationUtilisateurGrpParAdminId", groupeAdmin.getGroupeAdminId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes by the admin group id and user id together, for callers that hold the pair but not
     * relId.
     */
    public void supprimerRelationGrpAdminUtilisateurParUtilisateur(RelGroupeAdminUtilisateur relGroupeAdminUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminId", relGroupeAdminUtilisateur.getGroupeAdmin().getGroupeAdminId());
            parametres.put("utilisateurId", relGroupeAdminUtilisateur.getUtilisateur().getUtilisateurId());
            sqlMapClient.delete("arbreGroupe.supprimerRelationUtilisateurGrpAdminParUtilisateur", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Takes a bare user id, not a relation or group object, so unlike the deletes above no admin
     * group id is part of the statement's input.
     */
    public void supprimeTouteRelationGroupeAdminUtilisateur(Long utilisateurId)throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            sqlMapClient.delete("arbreGroupe.supprimeTouteRelationGroupeAdminUtilisateur", utilisateurId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the list the mapped statement yields for the parent id, with no filtering or sorting
     * in Java; the GroupeAdmin element type comes from the signature and is not checked, since
     * queryForList returns a raw list.
     */
    public List<GroupeAdmin> getListeGroupesEnfantsNoeud(Long groupeAdminIdPere) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("arbreGroupe.getListeGroupesEnfantsNoeud", groupeAdminIdPere);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Passes educId straight through as the only parameter; no map is built, so the statement
     * reads it as a single value.
     */
    public List<GroupeAdmin> getListeGroupesRacineAPeupler(Long educId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("arbreGroupe.getListeGroupesRacineAPeupler", educId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The isLocal flag goes in under groupeLocal, while getGroupeAdminByPersonne,
     * getAllGroupeAdminByEtablissement and getNombreGroupeAdminParEtablissement use isGroupeLocal;
     * each statement reads its own key.
     */
    public List<GroupeAdmin> getListeGroupesRacine(Long etablissementId, boolean isLocal) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            // Boxes the primitive for the map; autoboxing isLocal would put an equal Boolean
            // there.
            parametres.put("groupeLocal", new Boolean(isLocal));
            parametres.put("etablissementId", etablissementId);
            return sqlMapClient.queryForList("arbreGroupe.getListeGroupesRacine", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Sends the node's group id under groupeId with the project code;
     * getListeUtilisateursNoeudAvecEtablissement sends the same two keys and differs only in
     * statement id and in returning UtilisateurRecherche elements.
     */
    public List<Utilisateur> getListeUtilisateursNoeud(GroupeAdmin groupeAdminNoeudReference, String codePorteurStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeId", groupeAdminNoeudReference.getGroupeAdminId());
            parametres.put("codePorteur", codePorteurStr);
            return sqlMapClient.queryForList("arbreGroupe.getListeUtilisateursNoeud", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<UtilisateurRecherche> getListeUtilisateursNoeudAvecEtablissement(GroupeAdmin groupeAdminNoeudReference, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeId", groupeAdminNoeudReference.getGroupeAdminId());
            parametres.put("codePorteur", codePorteurStr);
            return sqlMapClient.queryForList("arbreGroupe.getListeUtilisateursNoeudAvecEtablissement", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The list of type codes is put in the map as is, so an empty or null list reaches the
     * statement unchanged and its effect rests on the mapped statement.
     */
    public List<GroupeScolarite> getListeGroupesScolariteParGroupeAdmin(GroupeAdmin groupeAdminNoeudReference, List<String> typeGroupe) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("id", groupeAdminNoeudReference.getGroupeAdminId());
            parametres.put("typeGroupeScolarite", typeGroupe);
            return sqlMapClient.queryForList("arbreGroupe.getListeGroupesScolariteParGroupeAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same map as getListeGroupesScolariteParGroupeAdmin, sent to the partner statement instead.
     */
    public List<GroupeScolarite> getListeGroupesPartenairesParGroupeAdmin(GroupeAdmin groupeAdminNoeudReference, List<String> typeGroupe) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("id", groupeAdminNoeudReference.getGroupeAdminId());
            parametres.put("typeGroupeScolarite", typeGroupe);
            return sqlMapClient.queryForList("arbreGroupe.getListeGroupesPartenairesParGroupeAdmin", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Sends only the admin group id, taken from the argument, and returns the Etablissement list
     * the statement yields.
     */
    public List<Etablissement> getListeEtabPartenairesParGroupeAdmin(GroupeAdmin groupeAdminNoeudReference) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("arbreGroupe.getListeEtabPartenairesParGroupeAdmin", groupeAdminNoeudReference.getGroupeAdminId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Single-row read: queryForObject returns null when no row matches, so callers must handle a
     * null group, and a statement yielding several rows fails and reaches the caller wrapped in
     * DaoTechniqueException.
     */
    public GroupeAdmin getGroupeAdminById(Long groupeAdminId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return (GroupeAdmin) sqlMapClient.queryForObject("arbreGroupe.getGroupeAdminById", groupeAdminId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The id list is wrapped in a map under groupeAdminIdList rather than passed directly, so the
     * statement reaches it by that name.
     */
    public List<GroupeAdmin> getGroupeAdminListByIdList(List<Long> groupeAdminIdList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminIdList", groupeAdminIdList);
            return sqlMapClient.queryForList("arbreGroupe.getGroupeAdminListByIdList", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * All four arguments go in as given, including a null Boolean or null list, so any optional
     * filtering is left to the mapped statement.
     */
    public List<GroupeAdmin> getGroupeAdminByPersonne(Long utilisateurId, List<Long> etablissementIdList, Boolean isGroupeLocal, String codePorteurProjetStr)
 throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("utilisateurId", utilisateurId);
            parametres.put("etablissementIdList", etablissementIdList);
            parametres.put("isGroupeLocal", isGroupeLocal);
            parametres.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("arbreGroupe.getGroupeAdminByPersonne", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same filter keys as getGroupeAdminByPersonne without utilisateurId and with motClef added;
     * the keyword is passed untouched, with no trimming or wildcard added in Java.
     */
    public List<GroupeAdmin> getAllGroupeAdminByEtablissement(List<Long> etablissementIdList, Boolean isGroupeLocal, String motClef, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("etablissementIdList", etablissementIdList);
            parametres.put("isGroupeLocal", isGroupeLocal);
            parametres.put("motClef", motClef);
            parametres.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("arbreGroupe.getAllGroupeAdminByEtablissement", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts admin groups for one establishment; the Boolean flag may be null and is passed as is.
     */
    public Long getNombreGroupeAdminParEtablissement(Long etablissementId, Boolean isGroupeLocal)
            throws DaoFonctionnelleException, DaoTechniqueException
	{
		try
		{
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("etablissementId", etablissementId);
            parametres.put("isGroupeLocal", isGroupeLocal);
            // The cast requires the count statement to yield a Long; a null result passes the cast
            // as null rather than zero.
            return  (Long) sqlMapClient.queryForObject("arbreGroupe.getNombreGroupeAdminParEtablissement", parametres);
		}
		catch (Exception e)
		{
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

    /**
     * Passes the GroupeAdmin objects themselves, not their ids, under groupeAdminList, so the
     * statement reads whatever group properties it needs; nbLigneMax is handed over as is.
     */
    public List<Utilisateur> getUtilisateurListRattacheGroupeAdminList(List<GroupeAdmin> groupeAdminList, String motClef, Long nbLigneMax, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {

            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminList", groupeAdminList);
            parametres.put("motClef", motClef);
            parametres.put("nbLigneMax", nbLigneMax);
            parametres.put("codePorteur", codePorteurStr);
            return sqlMapClient.queryForList("arbreGroupe.getUtilisateurListRattacheGroupeAdminList", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Takes ids, whereas getUtilisateurListRattacheGroupeAdminList takes GroupeAdmin objects, yet
     * both use the key groupeAdminList, so each statement must expect its own element type.
     */
    public List<Personne> getPersonneDtoListByGroup(List<Long> groupeAdminList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Debug trace only; it changes nothing in the query.
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("groupeAdminList", groupeAdminList);
            return sqlMapClient.queryForList("arbreGroupe.getPersonneDtoListByGroup", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The project code string is the only parameter, passed directly, and the count is cast to
     * Long as in getNombreGroupeAdminParEtablissement.
     */
    public Long getGroupeCount(String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return (Long) sqlMapClient.queryForObject("arbreGroupe.getGroupeCount", codePorteurProjetStr);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Paging values pass through unchanged under limit and offset; for example nbResultats 20 with
     * offset 40 puts 20 and 40 in the map, and the statement decides how they shape the result.
     * Null for either is not guarded here.
     */
    public List<GroupeAdmin> getGroupeTitreList(Integer nbResultats, Integer offset, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("limit", nbResultats);
            parametres.put("offset", offset);
            parametres.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("arbreGroupe.getGroupeTitreList", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same single-argument shape as getListeGroupesEnfantsNoeud, with the parent id passed
     * directly, but bound to a different mapped statement.
     */
    public List<GroupeAdmin> getGroupeAdminFilsList(Long groupeAdminIdPere) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("arbreGroupe.getGroupeAdminFilsList", groupeAdminIdPere);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Filters by establishment list and keyword only; no local flag or project code is sent,
     * unlike getAllGroupeAdminByEtablissement.
     */
    public List<GroupeAdmin> getAllGroupeAdminTransverseByEtablissement(List<Long> etablissementIdList, String motClef)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Map<String, Object> parametres = new HashMap<String, Object>();
            parametres.put("etablissementIdList", etablissementIdList);
            parametres.put("motClef", motClef);
            return sqlMapClient.queryForList("arbreGroupe.getAllGroupeAdminTransverseByEtablissement", parametres);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Uses the parameterless queryForList, so the statement receives no input and its whole result
     * is loaded into one list in memory.
     */
    public List<GroupeAdmin> getTousGroupesAdmin() throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return sqlMapClient.queryForList("arbreGroupe.getTousGroupesAdmin");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
