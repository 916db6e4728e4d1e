/*
 * Business service over the LDAP directory's tree of administrative groups. It converts DTOs to
 * LDAP pojos with the shared Adapter, delegates storage and queries to GroupeArbreDaoLDAP and
 * GroupeScolariteDaoLDAP, and maps the results back to DTOs. Most methods follow one error policy:
 * DAO functional errors are logged at info and rethrown as ServiceFonctionnelleException with the
 * same code, and DAO technical errors or any other Exception become ServiceTechniqueException. The
 * read paths climb father links to gather a user's groups together with all their ancestors. The
 * rights search sends a requester to a collector chosen by profile, merges the groups and removes
 * duplicates by id, then either filters the groups by keyword or looks up the users attached to
 * them.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONObject;
import org.valnorex.socle.api.annuaire.business.GroupeArbreBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.CarnetAdressesDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeScolariteAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAdminUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeScolariteAdminDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurRechercheDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.StringUtilsENT;
import org.valnorex.socle.core.utils.UtilisateurUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Holds no per-call state. Apart from the logger, its fields are collaborators injected through
 * setters and constant JSON key strings, and each method keeps its working lists and maps in local
 * variables.
 */
public class GroupeArbreBusinessImpl
    extends Business
    implements GroupeArbreBusiness
{

    /**
     * Functional errors are logged at info and technical ones at error throughout the class, so a
     * functional rejection does not show up as an error in the logs.
     */
    private final static Logger LOGGER =
        Logger.getLogger(GroupeArbreBusinessImpl.class);

    /**
     * Converts between DTOs and LDAP pojos in both directions: map handles one object and
     * mapToList a whole list. Most methods pass through it on the way in and on the way out, so it
     * must be injected before they are used.
     */
    private Adapter adapter;

    /**
     * Backing store for group admin entries, their relations and the tree queries.
     * setGroupeArbreDao and setGroupeArbreDaoLDAP both write this same field, so whichever setter
     * runs last wins.
     */
    private GroupeArbreDaoLDAP groupeArbreDao;

    /**
     * Used to resolve a scolarité group from its field values to its stored id, to list a person's
     * scolarité groups and to list the function-type groups that drive the personnel search.
     */
    private GroupeScolariteDaoLDAP groupeScolariteDao;

    /**
     * Only the rights search reads it, to load the requester's PersonneDto and check that person's
     * profiles per establishment.
     */
    private PersonneBusiness personneBusiness;

    /**
     * Consulted only by majGroupesAdminPourBasculeAnnee, to decide which scolarité groups get
     * detached from their group admins.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;

    /**
     * Read only by getGroupeParentDtoByPersonne, to list the distribution lists that contain the
     * user. Its setter is the only way it gets a value.
     */
    private CarnetAdressesDaoLDAP carnetAdressesDao;

    /**
     * JSON key that states the kind of each entry in the array built by
     * getGroupeParentDtoByPersonne. The three values below tell group admin, scolarité profile and
     * distribution list entries apart.
     */
    private static final String _typeObjectClass = "objectClass";

    private static final String _typeObjectClassENTGroupeAdmin =
        "ENTGroupeAdmin";

    private static final String _typeObjectClassENTProfil = "ENTProfil";

    private static final String _typeObjectClassENTListeDiffusion =
        "ENTListeDiffusion";

    /**
     * Keys of the fields of those JSON entries. Every entry gets _name with its id, while the
     * other keys are written only when the source value is present and, for numeric ids, positive.
     */
    private static final String _name = "name";

    private static final String _description = "description";

    private static final String _titre = "titre";

    private static final String _owner = "owner";

    private static final String _groupeLocal = "groupeLocal";

    private static final String _dateModif = "dateModif";

    private static final String _filiere = "filiere";

    private static final String _classe = "classe";

    private static final String _fonctionCode = "fonctionCode";

    private static final String _discipline = "discipline";

    private static final String _groupe = "groupe";

    private static final String _type = "type";

    /*
     * Ajouter une relation dans l'entrepot LDAP (groupeAdmin - groupeScolarite) depuis
     * une relationDto
     */
    @AnnuaireLdapTransactional
    public Long ajouterRelationGrpAdminPartenaire( RelGroupeScolariteAdminDto relGroupeScolariteAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Resolves the scolarité group from its field values instead of using the id already in
        // the DTO. The nested DTO is mapped to a pojo and looked up with
        // getGroupeScolariteParValeurs, and the id that lookup finds is written back into the
        // caller's relation DTO. The DTO is then mapped again and stored. The caller's DTO
        // therefore comes back with its groupeScolariteId replaced by the stored one.
        try
        {
            // on récupère le groupeScolariteDto de la relation
            GroupeScolarite groupeScolarite =
                adapter.map( relGroupeScolariteAdminDto.getGroupeScolariteDto(),
                    GroupeScolarite.class );
            // If the lookup returns null, reading its id on the next statement throws
            // NullPointerException, which the generic catch below turns into
            // ServiceTechniqueException.
            groupeScolarite =
                groupeScolariteDao.getGroupeScolariteParValeurs( groupeScolarite, false );
            // on remplace l'id
            relGroupeScolariteAdminDto.getGroupeScolariteDto()
                                      .setGroupeScolariteId( groupeScolarite.getGroupeScolariteId() );
            // puis on fait l'ajout
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGroupeScolariteAdminDto,
                    RelGroupeScolariteAdmin.class );
            // Partner relations go through the DAO's ajouterRelationGrpAdminPartenaire and not
            // through ajouterRelationGrpScolariteAdmin, which the plain relation methods use, even
            // though both take a RelGroupeScolariteAdmin. The returned Long is whatever the DAO
            // returns for the new relation.
            return groupeArbreDao.ajouterRelationGrpAdminPartenaire( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            // A functional DAO error keeps its error code and message but not the DAO exception as
            // cause. The same three-catch pattern is repeated in most methods below.
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            // Technical failures keep the DAO exception as cause. The last catch wraps anything
            // else, including runtime errors raised by the adapter, so any Exception leaving the
            // method is one of the two service types.
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Ajouter un groupeAdminDto dans l'entrepot LDAP
     */
    @AnnuaireLdapTransactional
    public Long ajouterGroupeAdminDto( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // The DTO is converted to a pojo and handed to the DAO. The id the DAO returns is
            // passed back unchanged, and this method does not copy it into the caller's DTO.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            Long idGroupe = groupeArbreDao.ajouterGroupeAdmin( groupeAdmin );
            return idGroupe;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * Modifier un groupeAdminDto dans l'entrepot LDAP
     */
    @AnnuaireLdapTransactional
    public void majGroupeAdminDto( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Only conversion happens here. Which entry is modified, and which of its fields are
            // written, is decided by majGroupeAdmin from the mapped pojo.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            groupeArbreDao.majGroupeAdmin( groupeAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * Supprimer un groupeAdminDto dans l'entrepot LDAP
     */
    @AnnuaireLdapTransactional
    public void supprimerGroupeAdminDto( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Deletes only the group admin entry as the DAO defines it. The relation removals by
            // admin id (users, scolarité groups, partners) are separate public methods, and this
            // one calls none of them.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            groupeArbreDao.supprimerGroupeAdmin( groupeAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * Ajouter une relation dans l'entrepot LDAP (groupeScolariteDto -
     * groupeAdminDto)
     */
    @AnnuaireLdapTransactional
    public Long ajouterRelationGrpScolariteAdmin( GroupeScolariteDto groupeScolariteDto,
                                                  GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Same value-based lookup as the partner method. The id found in LDAP replaces the one
        // held in the caller's groupeScolariteDto before the relation is built from it.
        try
        {
            // on récupère le groupeScolariteDto de la relation
            GroupeScolarite groupeScolarite =
                adapter.map( groupeScolariteDto,
                    GroupeScolarite.class );
            groupeScolarite =
                groupeScolariteDao.getGroupeScolariteParValeurs( groupeScolarite, false );
            // on remplace l'id
            groupeScolariteDto.setGroupeScolariteId( groupeScolarite.getGroupeScolariteId() );
            // A new relation DTO is assembled from the two arguments and passed to the
            // single-argument overload, so the mapping and the DAO insert stay in one place. The
            // returned id comes from that overload.
            RelGroupeScolariteAdminDto relGroupeScolariteAdminDto =
                new RelGroupeScolariteAdminDto();
            relGroupeScolariteAdminDto.setGroupeAdminDto( groupeAdminDto );
            relGroupeScolariteAdminDto.setGroupeScolariteDto( groupeScolariteDto );
            // puis on fait l'ajout
            return this.ajouterRelationGrpScolariteAdmin( relGroupeScolariteAdminDto );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Ajouter une relation dans l'entrepot LDAP (groupeScolariteAdminDto) depuis
     * une relationDto
     */
    @AnnuaireLdapTransactional
    public Long ajouterRelationGrpScolariteAdmin( RelGroupeScolariteAdminDto relGroupeScolariteAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Stores the relation exactly as given. Unlike the two-argument overload, it does not
            // resolve the scolarité group id from its values, so the ids in the DTO reach the DAO
            // unchanged.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGroupeScolariteAdminDto,
                    RelGroupeScolariteAdmin.class );
            return groupeArbreDao.ajouterRelationGrpScolariteAdmin( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Modifier une relation dans l'entrepot LDAP (groupeScolariteAdminDto) depuis
     * une relationDto
     */
    @AnnuaireLdapTransactional
    public void majRelationGrpScolariteAdmin( RelGroupeScolariteAdminDto relGroupeScolariteAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Conversion only; which relation is matched and what is changed are decided by
            // majRelationGrpScolariteAdmin in the DAO.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGroupeScolariteAdminDto,
                    RelGroupeScolariteAdmin.class );
            groupeArbreDao.majRelationGrpScolariteAdmin( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer une relation dans l'entrepot LDAP (groupeScolariteAdminDto)
     * depuis une relationDto
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpScolariteAdmin( RelGroupeScolariteAdminDto relGroupeScolariteAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Removes the single relation described by the DTO.
            // supprimerRelationGrpScolariteAdminParGroupeScolarite below maps the same DTO type
            // but calls a DAO method that targets relations by scolarité group, so the DAO call
            // chosen decides how much is removed.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGroupeScolariteAdminDto,
                    RelGroupeScolariteAdmin.class );
            groupeArbreDao.supprimerRelationGrpScolariteAdmin( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer les relations dans l'entrepot LDAP (groupeScolariteAdmin
     * depuis un groupeScolarite)
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpScolariteAdminParGroupeScolarite( RelGroupeScolariteAdminDto relGroupeScolariteAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // The DAO method selects the relations from the scolarité group side of the mapped
            // relation. majGroupesAdminPourBasculeAnnee calls the same DAO method directly, with a
            // relation it builds from pojos.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGroupeScolariteAdminDto,
                    RelGroupeScolariteAdmin.class );
            groupeArbreDao.supprimerRelationGrpScolariteAdminParGroupeScolarite( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Ajouter une relation dans l'entrepot LDAP ( groupeAdmin - utilisateur)
     */
    @AnnuaireLdapTransactional
    public Long ajouterRelationGrpAdminUtilisateur( RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // User-side counterpart of the scolarité relation insert: the relation DTO is mapped
            // as it stands, and the id returned by the DAO is passed back.
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                adapter.map( relGroupeAdminUtilisateurDto,
                    RelGroupeAdminUtilisateur.class );
            return groupeArbreDao.ajouterRelationGrpAdminUtilisateur( relGroupeAdminUtilisateur );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Modifier une relation dans l'entrepot LDAP ( groupeAdmin - utilisateur)
     */
    @AnnuaireLdapTransactional
    public void majRelationGrpAdminUtilisateur( RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Conversion only; the DAO decides which user relation the mapped pojo identifies and
            // what it updates.
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                adapter.map( relGroupeAdminUtilisateurDto,
                    RelGroupeAdminUtilisateur.class );
            groupeArbreDao.majRelationGrpAdminUtilisateur( relGroupeAdminUtilisateur );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer une relation dans l'entrepot LDAP ( groupeAdmin - utilisateur)
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpAdminUtilisateur( RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Removes one group admin to user relation. Bulk removals by group or by user are the
            // separate methods below.
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                adapter.map( relGroupeAdminUtilisateurDto,
                    RelGroupeAdminUtilisateur.class );
            groupeArbreDao.supprimerRelationGrpAdminUtilisateur( relGroupeAdminUtilisateur );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer toutes les relation dans l'entrepot LDAP (groupeAdmin -
     * utilisateur depuis un groupeAdminId)
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationUtilisateurGrpParAdminId( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Only the group admin DTO is needed. The DAO removes every user relation of that
            // group, going by the admin's id, as the method's own comment states.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            groupeArbreDao.supprimerRelationUtilisateurGrpParAdminId( groupeAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer toutes les relation dans l'entrepot LDAP (groupeAdmin -
     * groupeScolarite depuis un groupeAdminId)
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpScolariteParAdminId( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Same pattern as the user-side bulk removal, but for the links from the group admin
            // to its scolarité groups. Partner links have their own removal,
            // supprimerRelationGrpAdminPartenaireParAdminId.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            groupeArbreDao.supprimerRelationGrpScolariteParAdminId( groupeAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Supprimer toutes les relation (d'un utilisateur) dans l'entrepot LDAP
     * (groupeAdmin - utilisateur depuis un utilisateur)
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpAdminUtilisateurParUtilisateur( RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // The relation DTO here serves only to name the user. The DAO removes all of that
            // user's group admin relations in one call.
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                adapter.map( relGroupeAdminUtilisateurDto,
                    RelGroupeAdminUtilisateur.class );
            groupeArbreDao.supprimerRelationGrpAdminUtilisateurParUtilisateur( relGroupeAdminUtilisateur );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes enfants d'un noeud (direct et recursivité)
     */
    public List<GroupeAdminDto> getListeGroupesEnfantsNoeud( Long groupeAdminIdPere )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Walking the tree, direct and recursive, is left to the DAO here, unlike
            // getGroupeFils below, which recurses in this class with one DAO call per node. This
            // method only converts the result list.
            return adapter.mapToList( groupeArbreDao.getListeGroupesEnfantsNoeud( groupeAdminIdPere ),
                GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes racines d'un etablissement
     */
    public List<GroupeAdminDto> getListeGroupesRacine( Long etablissementId,
                                                       boolean isLocal )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // isLocal is forwarded unchanged, so the DAO decides how local and extended root
            // groups are told apart for the establishment.
            return adapter.mapToList( groupeArbreDao.getListeGroupesRacine( etablissementId,
                isLocal ), GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes racines a peupler d'un etablissement
     */
    public List<GroupeAdminDto> getListeGroupesRacineAPeupler( Long etablissementId )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // The DAO decides which root groups count as still to be populated; this method only
            // converts the list.
            return adapter.mapToList( groupeArbreDao.getListeGroupesRacineAPeupler( etablissementId ),
                GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des utilisateurs d'un noeud
     */
    public List<UtilisateurRechercheDto> getListeUtilisateursNoeudAvecEtablissement( GroupeAdminDto groupeAdminNoeudReference,
                                                                                     String codePorteurStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Returns UtilisateurRechercheDto entries, while getListeUtilisateursNoeud below
            // returns UtilisateurDto entries for the same kind of node. Both convert the node DTO
            // to a pojo and pass the project code through unchanged.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminNoeudReference,
                    GroupeAdmin.class );
            return adapter.mapToList( groupeArbreDao.getListeUtilisateursNoeudAvecEtablissement( groupeAdmin,
                codePorteurStr ), UtilisateurRechercheDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des utilisateurs d'un noeud
     */
    public List<UtilisateurDto> getListeUtilisateursNoeud( GroupeAdminDto groupeAdminNoeudReference,
                                                                  String codePorteurStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Same lookup as the variant above, but without the establishment data, and converted
            // to UtilisateurDto.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminNoeudReference,
                    GroupeAdmin.class );
            return adapter.mapToList( groupeArbreDao.getListeUtilisateursNoeud( groupeAdmin,
                codePorteurStr ), UtilisateurDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes scolaire d'un noeud suivant le type de
     * profil, avec ou sans type de profil
     */
    public List<GroupeScolariteDto> getListeGroupesScolariteParGroupeAdmin( GroupeAdminDto groupeAdminNoeudReference,
                                                                            String typeProfil )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminNoeudReference,
                    GroupeAdmin.class );
            // Turns one profile name into the scolarité group type codes to query. A null profile
            // leaves typeGroupe null, and a non-null name that matches no branch gives an empty
            // list. For example, "ELEVE" yields [GRP_ELEVE, GRP_GROUPE_ELEVE], "ENSEIGNANT" yields
            // four codes, and "UTILISATEUR_ADMINISTRATEUR" yields only GRP_ADMIN in this method.
            List<String> typeGroupe = null;

            if ( typeProfil != null )
            {
                typeGroupe = new ArrayList<String>();
                if ( "ENSEIGNANT".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ENSEIGNANT" );
                    typeGroupe.add( "GRP_DISC_ENS" );
                    typeGroupe.add( "GRP_GROUPE_ENS" );
                    typeGroupe.add( "GRP_PRINCIPAUX_ENS" );

                }
                else if ( "PERSONNEL_NON_ENSEIGNANT".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_PERSONNEL" );
                }
                else if ( "ELEVE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ELEVE" );
                    typeGroupe.add( "GRP_GROUPE_ELEVE" );
                }
                else if ( "PERSONNE_REL_ELEVE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_PARENT" );
                    typeGroupe.add( "GRP_GROUPE_PARENT" );
                }
                else if ( "INVITE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_INVITE" );
                }
                else if ( "UTILISATEUR_ADMINISTRATEUR".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ADMIN" );
                }
            }

            // A null list and an empty list both reach the DAO unchanged, and how it treats each
            // one is its own rule.
            return adapter.mapToList( groupeArbreDao.getListeGroupesScolariteParGroupeAdmin( groupeAdmin,
                typeGroupe ), GroupeScolariteDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes scolaire d'un groupeAdmin suivant le type de
     * profil - utilisé pour la fiche administrateur
     */
    public Map<Long, List<GroupeScolariteDto>> getListeGroupesScolariteParGroupeAdminEtProfils( List<Long> listeIdsGroupeAdminRacine,
                                                                                                List<String> listProfils )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            List<String> typeGroupe = null;

            // Unlike the single-profile methods, the type list is always created, even when
            // listProfils is empty, and the codes of each listed profile are appended in order.
            // Null entries are skipped. For example, ["ELEVE", "INVITE"] gives [GRP_ELEVE,
            // GRP_GROUPE_ELEVE, GRP_INVITE]. A profile listed twice adds its codes twice. A null
            // listProfils throws NullPointerException in the loop, which is wrapped as technical.
            typeGroupe = new ArrayList<String>();
            for ( String typeProfil : listProfils )
            {
                if ( typeProfil != null )
                {
                    if ( "ENSEIGNANT".equals( typeProfil ) )
                    {
                        typeGroupe.add( "GRP_ENSEIGNANT" );
                        typeGroupe.add( "GRP_DISC_ENS" );
                        typeGroupe.add( "GRP_GROUPE_ENS" );
                        typeGroupe.add( "GRP_PRINCIPAUX_ENS" );

                    }
                    else if ( "PERSONNEL_NON_ENSEIGNANT".equals( typeProfil ) )
                    {
                        typeGroupe.add( "GRP_PERSONNEL" );
                    }
                    else if ( "ELEVE".equals( typeProfil ) )
                    {
                        typeGroupe.add( "GRP_ELEVE" );
                        typeGroupe.add( "GRP_GROUPE_ELEVE" );
                    }
                    else if ( "PERSONNE_REL_ELEVE".equals( typeProfil ) )
                    {
                        typeGroupe.add( "GRP_PARENT" );
                        typeGroupe.add( "GRP_GROUPE_PARENT" );
                    }
                    else if ( "INVITE".equals( typeProfil ) )
                    {
                        typeGroupe.add( "GRP_INVITE" );
                    }
                    else if ( "UTILISATEUR_ADMINISTRATEUR".equals( typeProfil ) )
                    {
                        // Here the administrator profile adds six codes, GRP_ADMIN plus the five
                        // GRP_CITE_ codes, whereas the single-profile lookups add only GRP_ADMIN
                        // for it.
                        typeGroupe.add( "GRP_ADMIN" );
                        typeGroupe.add( "GRP_CITE_ELEVE" );
                        typeGroupe.add( "GRP_CITE_ENSEIGNANT" );
                        typeGroupe.add( "GRP_CITE_INVITE" );
                        typeGroupe.add( "GRP_CITE_PARENT" );
                        typeGroupe.add( "GRP_CITE_PERSONNEL" );

                    }
                }
            }

            // A single DAO call covers every id in listeIdsGroupeAdminRacine. It returns a map
            // from Long to lists of scolarité group pojos, which is converted below one list at a
            // time.
            Map<Long, List<GroupeScolarite>> result =
                groupeArbreDao.getListeGroupesScolariteParGroupeAdmin( listeIdsGroupeAdminRacine,
                    typeGroupe );

            Map<Long, List<GroupeScolariteDto>> mapDto =
                new HashMap<Long, List<GroupeScolariteDto>>();

            // Each key's list is converted to DTOs and put into a new HashMap, so the result has
            // exactly the DAO map's keys but no guaranteed iteration order.
            Iterator<Long> it = result.keySet().iterator();
            while ( it.hasNext() )
            {
                Long key = it.next();
                mapDto.put( key, adapter.mapToList( result.get( key ),
                    GroupeScolariteDto.class ) );
            }

            return mapDto;
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes scolaires partenaires de l'ENT d'un noeud
     * ayant un type de profil donnée
     */
    public List<GroupeScolariteDto> getListeGroupesPartenairesParGroupeAdmin( GroupeAdminDto groupeAdminNoeudReference,
                                                                              String typeProfil )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminNoeudReference,
                    GroupeAdmin.class );
            // Same profile-to-type mapping as getListeGroupesScolariteParGroupeAdmin: a null
            // profile gives null, and an unknown one gives an empty list. The result goes to the
            // partner query instead of the plain scolarité query.
            List<String> typeGroupe = null;

            if ( typeProfil != null )
            {
                typeGroupe = new ArrayList<String>();
                if ( "ENSEIGNANT".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ENSEIGNANT" );
                    typeGroupe.add( "GRP_DISC_ENS" );
                    typeGroupe.add( "GRP_GROUPE_ENS" );
                    typeGroupe.add( "GRP_PRINCIPAUX_ENS" );

                }
                else if ( "PERSONNEL_NON_ENSEIGNANT".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_PERSONNEL" );
                }
                else if ( "ELEVE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ELEVE" );
                    typeGroupe.add( "GRP_GROUPE_ELEVE" );
                }
                else if ( "PERSONNE_REL_ELEVE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_PARENT" );
                    typeGroupe.add( "GRP_GROUPE_PARENT" );
                }
                else if ( "INVITE".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_INVITE" );
                }
                else if ( "UTILISATEUR_ADMINISTRATEUR".equals( typeProfil ) )
                {
                    typeGroupe.add( "GRP_ADMIN" );
                }
            }

            return adapter.mapToList( groupeArbreDao.getListeGroupesPartenairesParGroupeAdmin( groupeAdmin,
                typeGroupe ), GroupeScolariteDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Permet de récupérer la liste complète des établissements partenaires de
     * l'ENT à partir d'un groupe administratif
     */
    public List<EtablissementDto> getListeEtabPartenairesParGroupeAdmin( GroupeAdminDto groupeAdminNoeudReference )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Only the node is passed. The DAO builds the full list of partner establishments
            // reachable from that group admin, and the result is converted to EtablissementDto.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminNoeudReference,
                    GroupeAdmin.class );
            return adapter.mapToList( groupeArbreDao.getListeEtabPartenairesParGroupeAdmin( groupeAdmin ),
                EtablissementDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie un groupeAdminDto
     */
    public GroupeAdminDto getGroupeAdminDtoById( Long groupeAdminId )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Converts the single group found by id. getGroupeAdminDtoByPersonne uses the same DAO
            // lookup to climb father links one level at a time.
            return adapter.map( groupeArbreDao.getGroupeAdminById( groupeAdminId ),
                GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie une liste de GroupeAdminDto à partir d'une liste d'Id
     */
    public List<GroupeAdminDto> getGroupeAdminDtoListByIdList( List<Long> groupeAdminIdList )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // One DAO call for the whole id list, converted to DTOs in the order the DAO returns
            // them.
            return adapter.mapToList( groupeArbreDao.getGroupeAdminListByIdList( groupeAdminIdList ),
                GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * indique si un groupe administratif dto est racine
     */
    public boolean isGroupeAdminRacine( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // A group is a root exactly when its father id is null. A DTO with groupeAdminPereId 42 is
        // not a root, while one with null is. A null DTO throws NullPointerException.
        return ( null == groupeAdminDto.getGroupeAdminPereId() ) ? true : false;
    }

    /*
     * indique si un groupe administratif est racine
     */
    private boolean isGroupeAdminRacine( GroupeAdmin groupeAdmin )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Pojo version of the same rule, used during the recursive ancestor walk so that each
        // father does not have to be converted to a DTO first.
        return ( null == groupeAdmin.getGroupeAdminPereId() ) ? true : false;
    }

    /*
     * indique si un groupe administratif dto est local
     */
    public boolean isGroupeAdminLocal( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Returns the DTO's groupeLocal flag. Because that getter's value can be null elsewhere in
        // this class, a null flag makes the conversion to boolean throw NullPointerException.
        return groupeAdminDto.getGroupeLocal();
    }

    /*
     * renvoi la liste des groupesLocaux d'une personne dans le cadre de groupes
     * locaux
     */
    public List<GroupeAdminDto> getListeGroupesLocauxParPersonne( Long utilisateurId,
                                                                  List<Long> etablissementIdList,
                                                                  String codePorteurProjetStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Local groups: the establishment filter is passed and isGroupeLocal is true. The
            // result of getGroupeAdminDtoByPersonne, already DTOs with their ancestors, is mapped
            // once more through the adapter. The single catch wraps any Exception as
            // ServiceTechniqueException, with no separate functional branch.
            return adapter.mapToList( getGroupeAdminDtoByPersonne( utilisateurId,
                etablissementIdList,
                new Boolean( true ),
                codePorteurProjetStr ),
                GroupeAdminDto.class );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupesEtendus d'une personne
     */
    public List<GroupeAdminDto> getListeGroupesEtendusParPersonne( Long utilisateurId,
                                                                   String codePorteurProjetStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Extended groups: no establishment list is passed and isGroupeLocal is false.
            // Otherwise it matches the local variant, including the single catch that wraps
            // everything as technical.
            return adapter.mapToList( getGroupeAdminDtoByPersonne( utilisateurId,
                null,
                new Boolean( false ),
                codePorteurProjetStr ),
                GroupeAdminDto.class );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des groupes d'une personne, avec leurs groupes peres
     * jusqu'a la racine
     */
    public List<GroupeAdminDto> getGroupeAdminDtoByPersonne( Long utilisateurId,
                                                             List<Long> etablissementIdList,
                                                             Boolean isGroupeLocal,
                                                             String codePorteurProjetStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Collects the groups that concern a user, each followed up to its root, with every group
        // stored once. The user's scolarité groups are loaded first because they feed the third
        // query, which finds the group admins containing them. Groups the user is attached to
        // directly come from getGroupeAdminByPersonne. The establishment list filters the first
        // two queries only; the third relies on the already-filtered scolarité list.
        try
        {
            // recherche de la liste des groupes scolaires
            List<GroupeScolarite> groupeScolaritePersonneList =
                groupeScolariteDao.getGroupeScolariteListParPersonneId( utilisateurId,
                    etablissementIdList,
                    codePorteurProjetStr );
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();
            // Keyed by group admin id. This map is both the result set and the visited set that
            // stops a climb early.
            Map<Long, GroupeAdminDto> arbreGroupeAdminCompletMap =
                new HashMap<Long, GroupeAdminDto>();

            List<GroupeAdminDto> groupeAdminUtilisateurSansArborescence =
                adapter.mapToList( groupeArbreDao.getGroupeAdminByPersonne( utilisateurId,
                    etablissementIdList,
                    isGroupeLocal,
                    codePorteurProjetStr ),
                    GroupeAdminDto.class );

            // Directly attached groups and groups reached through scolarité groups are
            // concatenated. Overlap between the two is harmless, because the map keeps the first
            // occurrence of each id.
            groupeAdminUtilisateurSansArborescence.addAll( adapter.mapToList( groupeArbreDao.getGroupeAdminByGroupeScolartieChild( groupeScolaritePersonneList,
                isGroupeLocal ),
                GroupeAdminDto.class ) );

            for ( GroupeAdminDto groupeAdminCourant : groupeAdminUtilisateurSansArborescence )
            {
                // A group already in the map was either handled as a starting group or reached as
                // an ancestor, so the chain above it is already present and it is skipped.
                if ( !arbreGroupeAdminCompletMap.containsKey( groupeAdminCourant.getGroupeAdminId() ) )
                {
                    arbreGroupeAdminCompletMap.put( groupeAdminCourant.getGroupeAdminId(),
                        groupeAdminCourant );
                    // Root groups are stored without any climb, since they have no father to
                    // fetch.
                    if ( !isGroupeAdminRacine( groupeAdminCourant ) )
                    {
                        boolean isRacine = false;
                        boolean isDejaTraite = false;
                        // grpPereFils starts at the current group and moves up one father per
                        // pass.
                        GroupeAdminDto grpPereFils = groupeAdminCourant;

                        // remontee des peres jusqu'a la racine ou un groupe deja traite
                        while ( !isRacine && !isDejaTraite )
                        {
                            // Each step fetches the father by id from the DAO and converts it, so
                            // a climb costs one DAO call per level.
                            grpPereFils =
                                adapter.map( groupeArbreDao.getGroupeAdminById( grpPereFils.getGroupeAdminPereId() ),
                                    GroupeAdminDto.class );
                            // A father seen for the first time is stored, and the climb continues
                            // unless that father is a root. Example: start groups 9 and 7 both
                            // have father 3, and 3's father is 1, a root. For 9 the climb stores
                            // 3, then 1, and stops at the root. For 7 it fetches 3 again, finds it
                            // stored and stops. The result holds 9, 3, 1 and 7.
                            if ( !arbreGroupeAdminCompletMap.containsKey( grpPereFils.getGroupeAdminId() ) )
                            {
                                arbreGroupeAdminCompletMap.put( grpPereFils.getGroupeAdminId(),
                                    grpPereFils );
                                isRacine = isGroupeAdminRacine( grpPereFils );
                            }
                            else
                            {
                                // Reaching a stored group means everything above it is stored too,
                                // so stopping here avoids fetching the same ancestors again.
                                isDejaTraite = true;
                            }

                        }
                    }
                }
            }

            // The list is built from the map's values, so its order follows HashMap iteration, not
            // tree order or DAO order.
            allGroupeAdminList.addAll( arbreGroupeAdminCompletMap.values() );

            return allGroupeAdminList;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Indique si le cnGroupe est directement fils du list de cnGroupes parent
     */
    public boolean grpFilsAppartientGrpParent( String cnGroupe,
                                               List<String> listCnGroupesParent )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            // Only the two DAO exception types are caught and translated here. There is no generic
            // catch, so a runtime exception leaves this method unchanged.
            return groupeArbreDao.grpFilsAppartientGrpParent( cnGroupe,
                listCnGroupesParent );
        }
        catch ( DaoFonctionnelleException e )
        {
            LOGGER.info( e.getMessage() );
            throw new ServiceFonctionnelleException( e.getErrorCode(),
                e.getMessage() );

        }
        catch ( DaoTechniqueException e )
        {
            LOGGER.error( e.getMessage() );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    public void setCarnetAdressesDao( CarnetAdressesDaoLDAP carnetAdressesDao )
    {
        // The only place carnetAdressesDao gets a value. getGroupeParentDtoByPersonne uses it
        // without a null check, so it must be injected before that method runs.
        this.carnetAdressesDao = carnetAdressesDao;
    }

    /*
     * renvoi la liste des groupes d'une personne dans le cadre de groupes parent
     */
    public JSONArray getGroupeParentDtoByPersonne( Long utilisateurId,
                                                   String codePorteurProjetStr )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        // Builds a flat JSON array of every group the user belongs to, in three blocks appended in
        // order. First come the scolarité groups (objectClass ENTProfil), then the distribution
        // lists containing the user (ENTListeDiffusion), then the group admins above the scolarité
        // groups or above the user, with their ancestors (ENTGroupeAdmin). Text values such as
        // title, description and label are HTML-escaped, while ids, codes and dates are written
        // raw.
        try
        {
            LOGGER.debug( "DEBUT : Recuperation de l'ensemble des groupes de l'utilisateur utilisateurId : "
                    + utilisateurId );

            JSONArray objResult = new JSONArray();
            // GroupeScolarite
            LOGGER.debug( "DEBUT : Recuperation de l'ensemble des groupes de type Groupe Annuaire pour l'utilisateur utilisateurId : "
                    + utilisateurId );
            // No establishment list is passed, so the lookup is not limited by establishment here.
            // The same list is reused further down to find the parent group admins.
            List<GroupeScolarite> groupeScolaritePersonneList =
                groupeScolariteDao.getGroupeScolariteListParPersonneId( utilisateurId,
                    null,
                    codePorteurProjetStr );
            for ( GroupeScolarite groupeScolarite : groupeScolaritePersonneList )
            {
                JSONObject vJsonObject = new JSONObject();
                vJsonObject.put( _typeObjectClass, _typeObjectClassENTProfil );
                vJsonObject.put( _name, groupeScolarite.getGroupeScolariteId() );
                // Title and description are left out when null or empty. When present they are
                // HTML-escaped, so a title containing & is stored as &amp;.
                if ( null != groupeScolarite.getTitre()
                        && StringUtils.isNotEmpty( groupeScolarite.getTitre() ) )
                {
                    vJsonObject.put( _titre,
                        StringEscapeUtils.escapeHtml( groupeScolarite.getTitre() ) );
                }
                if ( null != groupeScolarite.getDescriptionNormalise()
                        && StringUtils.isNotEmpty( groupeScolarite.getDescriptionNormalise() ) )
                {
                    vJsonObject.put( _description,
                        StringEscapeUtils.escapeHtml( groupeScolarite.getDescriptionNormalise() ) );
                }
                // The owner key is written only for an establishment whose id is positive. A
                // missing establishment, a null id, or an id of 0 or less leaves the key out. The
                // filiere, classe, discipline and groupe keys below follow the same positive-id
                // rule.
                if ( null != groupeScolarite.getEtablissement()
                        && null != groupeScolarite.getEtablissement()
                                                  .getEtablissementId()
                        && groupeScolarite.getEtablissement()
                                          .getEtablissementId() > 0 )
                {
                    vJsonObject.put( _owner,
                        groupeScolarite.getEtablissement()
                                       .getEtablissementId() );
                }
                if ( null != groupeScolarite.getFiliereId()
                        && groupeScolarite.getFiliereId() > 0 )
                {
                    vJsonObject.put( _filiere, groupeScolarite.getFiliereId() );
                }
                if ( null != groupeScolarite.getClasseId()
                        && groupeScolarite.getClasseId() > 0 )
                {
                    vJsonObject.put( _classe, groupeScolarite.getClasseId() );
                }
                // Function code, type and modification date are copied as they are when non-empty,
                // without escaping.
                if ( null != groupeScolarite.getFonction()
                        && StringUtils.isNotEmpty( groupeScolarite.getFonction() ) )
                {
                    vJsonObject.put( _fonctionCode, groupeScolarite.getFonction() );
                }
                if ( null != groupeScolarite.getDisciplineId()
                        && groupeScolarite.getDisciplineId() > 0 )
                {
                    vJsonObject.put( _discipline,
                        groupeScolarite.getDisciplineId() );
                }
                if ( null != groupeScolarite.getGroupeEnseignementId()
                        && groupeScolarite.getGroupeEnseignementId() > 0 )
                {
                    vJsonObject.put( _groupe,
                        groupeScolarite.getGroupeEnseignementId() );
                }
                if ( null != groupeScolarite.getType()
                        && StringUtils.isNotEmpty( groupeScolarite.getType() ) )
                {
                    vJsonObject.put( _type, groupeScolarite.getType() );
                }
                if ( null != groupeScolarite.getDateModif()
                        && StringUtils.isNotEmpty( groupeScolarite.getDateModif() ) )
                {
                    vJsonObject.put( _dateModif, groupeScolarite.getDateModif() );
                }
                LOGGER.debug( "Groupe de type Groupe Annuaire pour l'utilisateur utilisateurId : "
                        + utilisateurId
                        + ", GroupeScolariteId recupere : "
                        + groupeScolarite.getGroupeScolariteId() );
                // JSONArray.put appends, so entries keep the order of the DAO lists.
                objResult.put( vJsonObject );
            }
            LOGGER.debug( "FIN : Recuperation de l'ensemble des groupes de type Groupe Annuaire pour l'utilisateur utilisateurId : "
                    + utilisateurId );

            // Liste de diffusion
            LOGGER.debug( "DEBUT : Recuperation de l'ensemble des groupes de type Liste de diffusion pour l'utilisateur utilisateurId : "
                    + utilisateurId );
            // ListeDiffusion.attrsGroupeListeDiffusion is passed as the DAO's second argument.
            // Only the list id, label and modification date are read back below.
            List<ListeDiffusion> groupListeDiffusions =
                carnetAdressesDao.getListeDiffusionContenantUtilisateurList( utilisateurId,
                    ListeDiffusion.attrsGroupeListeDiffusion );
            for ( ListeDiffusion listeDiffusion : groupListeDiffusions )
            {
                JSONObject vJsonObject = new JSONObject();
                vJsonObject.put( _typeObjectClass,
                    _typeObjectClassENTListeDiffusion );
                vJsonObject.put( _name, listeDiffusion.getListeId() );
                // For a distribution list the label is written under the description key, escaped
                // like the scolarité texts. Lists have no owner or title key.
                if ( null != listeDiffusion.getLibelleStr()
                        && StringUtils.isNotEmpty( listeDiffusion.getLibelleStr() ) )
                {
                    vJsonObject.put( _description,
                        StringEscapeUtils.escapeHtml( listeDiffusion.getLibelleStr() ) );
                }
                if ( null != listeDiffusion.getDateModif()
                        && StringUtils.isNotEmpty( listeDiffusion.getDateModif() ) )
                {
                    vJsonObject.put( _dateModif, listeDiffusion.getDateModif() );
                }
                LOGGER.debug( "Groupe de type Liste de diffusion pour l'utilisateur utilisateurId : "
                        + utilisateurId
                        + ", ListeId recupere : "
                        + listeDiffusion.getListeId() );
                objResult.put( vJsonObject );
            }
            LOGGER.debug( "FIN : Recuperation de l'ensemble des groupes de type Liste de diffusion pour l'utilisateur utilisateurId : "
                    + utilisateurId );
            // GroupeAdmin
            LOGGER.debug( "DEBUT : Recuperation de l'ensemble des groupes de type Groupe Admin pour l'utilisateur utilisateurId : "
                    + utilisateurId );
            // Ancestors are gathered in a separate list and appended after the loop. Adding them
            // to groupeAdminParentList while iterating over it would throw
            // ConcurrentModificationException.
            List<GroupeAdminDto> groupeAdminGrandParentList =
                new ArrayList<GroupeAdminDto>();
            // The DAO takes both the scolarité groups and the user id and returns the group admins
            // directly above them. These are the starting points of the ancestor walk.
            List<GroupeAdminDto> groupeAdminParentList =
                adapter.mapToList( groupeArbreDao.getGroupeAdminParents( groupeScolaritePersonneList,
                    utilisateurId ),
                    GroupeAdminDto.class );
            for ( GroupeAdminDto groupeAdminDto : groupeAdminParentList )
            {
                // Null entries and root groups are skipped. Each other group triggers a recursive
                // collection of its ancestors into groupeAdminGrandParentList.
                if ( null != groupeAdminDto
                        && !isGroupeAdminRacine( groupeAdminDto ) )
                {
                    getGroupeAdminParentByGroupeAdmin( groupeAdminGrandParentList,
                        groupeAdminDto );
                }
            }
            // After this append the loop below emits the direct parents first and then their
            // ancestors, in the order they were collected.
            groupeAdminParentList.addAll( groupeAdminGrandParentList );
            for ( GroupeAdminDto groupeAdminDto : groupeAdminParentList )
            {
                JSONObject vJsonObject = new JSONObject();
                vJsonObject.put( _typeObjectClass,
                    _typeObjectClassENTGroupeAdmin );
                vJsonObject.put( _name, groupeAdminDto.getGroupeAdminId() );
                if ( null != groupeAdminDto.getLibelle()
                        && StringUtils.isNotEmpty( groupeAdminDto.getLibelle() ) )
                {
                    vJsonObject.put( _description,
                        StringEscapeUtils.escapeHtml( groupeAdminDto.getLibelle() ) );
                }
                // Here the owner is written whenever the establishment DTO and its id are
                // non-null, without the positive-id test used for scolarité groups.
                if ( null != groupeAdminDto.getEtablissementDto()
                        && null != groupeAdminDto.getEtablissementDto()
                                                 .getEtablissementId() )
                {
                    vJsonObject.put( _owner,
                        groupeAdminDto.getEtablissementDto()
                                      .getEtablissementId() );
                }
                // groupeLocal is written for any non-null value, so false appears in the JSON, and
                // only a null flag leaves the key out.
                if ( null != groupeAdminDto.getGroupeLocal() )
                {
                    vJsonObject.put( _groupeLocal,
                        groupeAdminDto.getGroupeLocal() );
                }
                if ( null != groupeAdminDto.getDateModif()
                        && StringUtils.isNotEmpty( groupeAdminDto.getDateModif() ) )
                {
                    vJsonObject.put( _dateModif, groupeAdminDto.getDateModif() );
                }
                LOGGER.debug( "Groupe de type Groupe Admin pour l'utilisateur utilisateurId : "
                        + utilisateurId
                        + ", GroupeAdminId recupere : "
                        + groupeAdminDto.getGroupeAdminId() );
                objResult.put( vJsonObject );
            }
            LOGGER.debug( "FIN : Recuperation de l'ensemble des groupes de type Groupe Admin pour l'utilisateur utilisateurId : "
                    + utilisateurId );
            LOGGER.debug( "FIN : Recuperation de l'ensemble des groupes de l'utilisateur utilisateurId : "
                    + utilisateurId );
            // The array is empty when the user has no scolarité group, no distribution list and no
            // parent group admin.
            return objResult;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi l'arborescence des groupes situes sous un groupe admin parent
     */
    public Map<Long, Map<Long, String[]>> getListeGroupesParGroupeAdminParent( Long cnGroupeParent )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            // A LinkedHashMap is handed to the DAO, which fills it as an out-parameter. The order
            // in which the DAO inserts entries is the order the caller sees. Each entry maps a
            // Long key to an inner map of Long to String arrays.
            Map<Long, Map<Long, String[]>> mapArboGroupeParent =
                new LinkedHashMap<Long, Map<Long, String[]>>();

            groupeArbreDao.getListeGroupesParGroupeAdmin( mapArboGroupeParent,
                cnGroupeParent );

            return mapArboGroupeParent;
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste de tous les groupes parents d'un GroupeAdminParent D'une
     * façon recursive
     */
    private void getGroupeAdminParentByGroupeAdmin( List<GroupeAdminDto> groupeAdminGrandParentList,
                                                    GroupeAdminDto groupeAdminDtoFils )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Takes the child's father id, asks the DAO for the groups with that id, appends them to
        // the shared output list and recurses for each one that is not a root, so the recursion
        // depth equals the distance to the root. Example: a child whose father is 5, where 5's
        // father is 2 and 2 is a root, appends 5 and then 2. Each call appends without checking
        // what the list already holds.
        try
        {
            List<GroupeAdmin> groupeAdminPereList =
                groupeArbreDao.getGroupeAdminParent( groupeAdminDtoFils.getGroupeAdminPereId() );
            groupeAdminGrandParentList.addAll( adapter.mapToList( groupeAdminPereList,
                GroupeAdminDto.class ) );
            for ( GroupeAdmin groupeAdminPere : groupeAdminPereList )
            {
                // The pojo overload of isGroupeAdminRacine is used, so a father is converted to a
                // DTO only when the walk has to recurse through it.
                if ( null != groupeAdminPere
                        && !isGroupeAdminRacine( groupeAdminPere ) )
                {
                    getGroupeAdminParentByGroupeAdmin( groupeAdminGrandParentList,
                        adapter.map( groupeAdminPere,
                            GroupeAdminDto.class ) );
                }
            }
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
    }

    /*
     * Compter le nombre de groupe admin par etablissement
     */
    public Long getNombreGroupeAdminParEtablissement( Long etablissementId,
                                                      Boolean isGroupeLocal )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // isGroupeLocal is forwarded as a Boolean object. The DAO decides whether null counts
            // or filters local or extended groups.
            return groupeArbreDao.getNombreGroupeAdminParEtablissement( etablissementId,
                isGroupeLocal );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * permet de rechercher les groupes d'une personne pour une application par
     * rapport a un critere de recherche
     */
    public List<GroupeAdminDto> rechercheGroupeAdminDtoParCritere( CriteresRechercheDroitDto criteresRechercheDroitDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Group search: count is false and rechercherPersonne is false, so the shared engine
            // returns the filtered group list, which is cast here. Service exceptions raised by
            // the engine are logged again and rethrown unchanged, and anything else is wrapped as
            // technical.
            return (List<GroupeAdminDto>) analyseRechercheCountDroitAdminDtoParCritere( criteresRechercheDroitDto,
                false,
                false );
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * permet de compter les groupes d'une personne pour une application par
     * rapport a un critere de recherche
     */
    public int compteGroupeAdminDtoParCritere( CriteresRechercheDroitDto criteresRechercheDroitDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Group count: count is true, so the engine returns a Long holding the number of
            // groups after the keyword filter. intValue keeps only the low 32 bits, so a count
            // above Integer.MAX_VALUE would come out wrong.
            return ( (Long) analyseRechercheCountDroitAdminDtoParCritere( criteresRechercheDroitDto,
                true,
                false ) ).intValue();
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * permet la recherche de personne pour un administrateur par rapport a un
     * critere de recherche
     */
    public List<UtilisateurDto> rechercheUtilisateurAdminDtoParCritere( CriteresRechercheDroitDto criteresRechercheDroitDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // User search: rechercherPersonne is true, so the engine looks up the users attached
            // to the collected groups, capped by the requested limit, and returns them as
            // UtilisateurDto.
            return (List<UtilisateurDto>) analyseRechercheCountDroitAdminDtoParCritere( criteresRechercheDroitDto,
                false,
                true );
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * permet le comptage de personne pour un administrateur par rapport a un
     * critere de recherche
     */

    public int compteUtilisateurAdminDtoParCritere( CriteresRechercheDroitDto criteresRechercheDroitDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // User count: the engine searches users with no cap and returns the size of the list
            // as a Long, which is narrowed to int here.
            return ( (Long) analyseRechercheCountDroitAdminDtoParCritere( criteresRechercheDroitDto,
                true,
                true ) ).intValue();
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie tous les utilisateurs contenus dans un groupe. Inclut les
     * utilisateurs des sous groupes du groupe en question
     */
    public List<PersonneDto> getPersonneDtoListByGroup( Long groupId )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // The requested group comes first in the id list, followed by all its descendants from
            // getGroupeFils in depth-first order. Example: group 10 with children 11 and 12, where
            // 11 has child 13, gives [10, 11, 13, 12]. The whole list is sent in one DAO query,
            // and the persons are converted to PersonneDto.
            List<Long> groupeIdList = new ArrayList<Long>();
            groupeIdList.add( groupId );

            // recupere tous les groupes reellement fils de groupId
            List<Long> idList = new ArrayList<Long>();
            List<GroupeAdmin> groupeAdminList = getGroupeFils( groupId );

            for ( GroupeAdmin groupeAdmin : groupeAdminList )
            {
                idList.add( groupeAdmin.getGroupeAdminId() );
            }
            groupeIdList.addAll( idList );

            return adapter.mapToList( groupeArbreDao.getPersonneDtoListByGroup( groupeIdList ),
                PersonneDto.class );
        }

        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie le nombre de groupe
     */
    public Long getGroupeCount( String codePorteurProjetStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Total number of groups for the project code, as counted by the DAO.
            return groupeArbreDao.getGroupeCount( codePorteurProjetStr );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie une liste paginee de titres de groupes
     */
    public List<GroupeAdminDto> getGroupeTitreList( Integer nbResultats,
                                                    Integer offset,
                                                    String codePorteurProjetStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Paging is done by the DAO: nbResultats and offset are passed through unchanged, with
            // no check here on nulls or ranges.
            return adapter.mapToList( groupeArbreDao.getGroupeTitreList( nbResultats,
                offset,
                codePorteurProjetStr ),
                GroupeAdminDto.class );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    // **********************************************************************************************************************
    // ***************************************************** PRIVATE
    // ************************************************************************
    // **********************************************************************************************************************

    /*
     * permet de compter ou rechercher les groupes d'une personne pour une
     * application par rapport a un critere de recherche
     */
    private Object analyseRechercheCountDroitAdminDtoParCritere( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                 boolean count,
                                                                 boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Shared engine of the four search and count methods. count chooses a Long result
            // instead of a list, and rechercherPersonne chooses users inside the groups instead of
            // the groups themselves.
            LOGGER.debug( "entree dans la methode" );
            String codePorteur =
                criteresRechercheDroitDto.getCodePorteurProjetStr();
            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            // The requester's person record is loaded for the profile checks below. It is loaded
            // even when the administrator branch makes it unnecessary, and a null result makes the
            // profile checks throw NullPointerException.
            PersonneDto personneDto =
                personneBusiness.getPersonneDto( utilisateurId, codePorteur );
            String utilisateurRole =
                criteresRechercheDroitDto.getRolePersonneDemandeur();

            String motClef = criteresRechercheDroitDto.getMotClef();

            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();

            // The branches are exclusive and checked in priority order: administrator role, then
            // personnel or teacher profile in any establishment, then pupil, parent and guest.
            // Someone who is both pupil and parent gets only the pupil groups. A person matching
            // none keeps an empty list, so the search yields nothing and the count is 0.
            if ( UtilisateurUtils.isUtilisateurConnecteAdministrateur( utilisateurRole ) )
            {
                allGroupeAdminList.addAll( rechercheGroupeAdminPourAdministrateur( criteresRechercheDroitDto,
                    rechercherPersonne ) );
            }
            else if ( personneDto.isProfilPourAuMoinsUnEtab( ProfilEnum.PROFIL_PERSONNEL )
                    || personneDto.isProfilPourAuMoinsUnEtab( ProfilEnum.PROFIL_ENSEIGNANT ) )
            {
                allGroupeAdminList.addAll( rechercheGroupeAdminPourPersonnelEtOuEnseignant( criteresRechercheDroitDto,
                    rechercherPersonne ) );
            }
            else
            {
                if ( personneDto.isProfilPourAuMoinsUnEtab( ProfilEnum.PROFIL_ELEVE ) )
                {
                    allGroupeAdminList.addAll( rechercheGroupeAdminPourEleve( criteresRechercheDroitDto,
                        rechercherPersonne ) );
                }
                else if ( personneDto.isProfilPourAuMoinsUnEtab( ProfilEnum.PROFIL_PARENT ) )
                {
                    allGroupeAdminList.addAll( rechercheGroupeAdminPourParent( criteresRechercheDroitDto,
                        rechercherPersonne ) );
                }
                else if ( personneDto.isProfilPourAuMoinsUnEtab( ProfilEnum.PROFIL_INVITE ) )
                {
                    allGroupeAdminList.addAll( rechercheGroupeAdminPourInvite( criteresRechercheDroitDto,
                        rechercherPersonne ) );
                }
            }

            if ( rechercherPersonne )
            {
                // Example: with a limit of 50 and 200 matching users, a search returns 50 users,
                // while a count asks the DAO with no cap and returns 200.
                Long nbPersonneMax = Long.MAX_VALUE;
                // dans le cas d'un count, on compte de toutes façon le nombre
                // total de résultat, donc
                // on ne precise pas le nb max
                if ( !count )
                {
                    nbPersonneMax =
                        criteresRechercheDroitDto.getNbResultatLimite();
                }

                List<Utilisateur> utilisateurList =
                    rechercheUtilisateurListDansGroupeAdminList( allGroupeAdminList,
                        motClef,
                        nbPersonneMax,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );

                if ( count )
                {
                    // The count is the size of the fetched list, so every matching user is loaded
                    // just to be counted.
                    return new Long( utilisateurList.size() );
                }
                else
                {
                    return adapter.mapToList( utilisateurList,
                        UtilisateurDto.class );
                }
            }
            else
            {
                // si on fait une recherche de groupe, on filtre les
                // groupes par mot clef
                allGroupeAdminList =
                    filtreParMotClef( allGroupeAdminList, motClef );

                // In a group search the keyword is applied here to the group labels, after the
                // collectors have already received it. In a user search the groups are not
                // filtered, and the keyword goes to the user lookup instead.
                if ( !count )
                {
                    return allGroupeAdminList;
                }
                else
                {
                    return new Long( allGroupeAdminList.size() );
                }
            }
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Permet de rechercher la liste des groupes administratif etendu et local
     * pour un eleve.
     */
    private List<GroupeAdminDto> rechercheGroupeAdminPourEleve( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {

        // Collects the pupil's own local groups within the requested establishments. When extended
        // search is on, it also collects the pupil's extended groups without an establishment
        // filter, both with ancestors. It then merges them and removes duplicates by id.
        try
        {
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();

            List<GroupeAdminDto> groupeAdminListLocauxUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> groupeAdminListEtenduUtilisateur =
                new ArrayList<GroupeAdminDto>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            String motClef = null;
            if ( !rechercherPersonne )
                motClef = criteresRechercheDroitDto.getMotClef();
            List<Long> etablissementIdList =
                criteresRechercheDroitDto.getEtablissementIdList();

            // on recupere le niveau local
            groupeAdminListLocauxUtilisateur =
                getGroupeAdminDtoByPersonne( utilisateurId,
                    etablissementIdList,
                    true,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() );
            // A null flag counts as an extended search: null gives true, TRUE gives true, FALSE
            // gives false. Every collector repeats this rule.
            Boolean isRechercheEtendue =
                ( criteresRechercheDroitDto.getIsRechercheEtendue() == null )
                        || ( ( criteresRechercheDroitDto.getIsRechercheEtendue() != null )
                                && ( criteresRechercheDroitDto.getIsRechercheEtendue() == true ) ) ? true
                        : false;
            if ( isRechercheEtendue )
            {
                // on recupere le niveau étendu
                groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        null,
                        false,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
            }
            allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
            allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );

            // Duplicate removal works on pojos, so the merged DTOs are mapped to GroupeAdmin,
            // collapsed by id and mapped back. The result order follows the HashMap in
            // supprimerDoublons.
            List<GroupeAdmin> allGroupeAdminListPojo =
                adapter.mapToList( allGroupeAdminList, GroupeAdmin.class );
            allGroupeAdminList =
                adapter.mapToList( supprimerDoublons( allGroupeAdminListPojo ),
                    GroupeAdminDto.class );
            return allGroupeAdminList;
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie la liste des groupes administratifs pour un administrateur (en
     * tenant compte de son role (simple, pp, cd))
     */
    private List<GroupeAdminDto> rechercheGroupeAdminPourAdministrateur( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                         boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Administrators get groups of whole establishments, not only their own. That means all
        // local groups of the requested establishments and, with extended search, all their
        // extended groups plus the requester's own extended groups with ancestors. Correspondents
        // also get the transverse groups of those establishments.
        try
        {
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> groupeAdminListEtenduUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> allGroupeAdminListLocauxEtablissement =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> allGroupeAdminListEtenduEtablissement =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> allGroupeCDList =
                new ArrayList<GroupeAdminDto>();

            // In a group search the keyword is passed to the establishment queries, so filtering
            // starts in the DAO. In a user search it stays null, so those queries return every
            // group and the keyword is applied to users later.
            String motClefGroupe = null;
            if ( !rechercherPersonne )
                motClefGroupe = criteresRechercheDroitDto.getMotClef();
            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                criteresRechercheDroitDto.getEtablissementIdList();

            // on recupere le niveau local
            allGroupeAdminListLocauxEtablissement =
                adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdList,
                    true,
                    motClefGroupe,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                    GroupeAdminDto.class );

            Boolean isRechercheEtendue =
                ( criteresRechercheDroitDto.getIsRechercheEtendue() == null )
                        || ( ( criteresRechercheDroitDto.getIsRechercheEtendue() != null )
                                && ( criteresRechercheDroitDto.getIsRechercheEtendue() == true ) ) ? true
                        : false;
            if ( isRechercheEtendue )
            {
                // on recupere le niveau étendu
                allGroupeAdminListEtenduEtablissement =
                    adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdList,
                        false,
                        motClefGroupe,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                        GroupeAdminDto.class );

                // The requester's own extended groups come with their ancestors, because they are
                // taken from getGroupeAdminDtoByPersonne. They are then mapped once more as DTOs.
                groupeAdminListEtenduUtilisateur =
                    adapter.mapToList( getGroupeAdminDtoByPersonne( utilisateurId,
                        null,
                        false,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                        GroupeAdminDto.class );
            }
            // on récupère tous les groupes de type CD
            if ( etablissementIdList != null
                    && etablissementIdList.size() > 0
                    && UtilisateurUtils.isUtilisateurConnecteCorrespondant( criteresRechercheDroitDto.getRolePersonneDemandeur() ) )
            {
                // Transverse groups are added only for a correspondent and only when at least one
                // establishment is given. A null or empty establishment list skips the DAO call
                // entirely.
                allGroupeCDList =
                    adapter.mapToList( groupeArbreDao.getAllGroupeAdminTransverseByEtablissement( etablissementIdList,
                        motClefGroupe ),
                        GroupeAdminDto.class );
            }

            // Merge order is local, extended establishment, the requester's extended, then
            // transverse. Duplicate removal then drops this order.
            allGroupeAdminList.addAll( allGroupeAdminListLocauxEtablissement );
            allGroupeAdminList.addAll( allGroupeAdminListEtenduEtablissement );
            allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            allGroupeAdminList.addAll( allGroupeCDList );

            List<GroupeAdmin> allGroupeAdminListPojo =
                adapter.mapToList( allGroupeAdminList, GroupeAdmin.class );
            allGroupeAdminList =
                adapter.mapToList( supprimerDoublons( allGroupeAdminListPojo ),
                    GroupeAdminDto.class );
            return allGroupeAdminList;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoie la liste des groupes administratifs etendus et locaux pour un
     * personnel indifferencié de l'éducation nationale ou un enseignant (en
     * tenant compte de ses fonctions)
     */
    private List<GroupeAdminDto> rechercheGroupeAdminPourPersonnelEtOuEnseignant( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                                 boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // For personnel and teachers the groups depend on their functions. Each function code
        // found in the requester's function-type scolarité groups gives its own establishment
        // list, and each non-empty list enables a branch that adds groups for those
        // establishments. The branches are not exclusive, so a person with several functions gets
        // the union, with duplicates removed by id at the end.
        try
        {
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();

            List<GroupeAdminDto> groupeAdminListLocauxUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> groupeAdminListEtenduUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> allGroupeAdminListLocauxEtablissement =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> allGroupeAdminListEtenduEtablissement =
                new ArrayList<GroupeAdminDto>();
            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                criteresRechercheDroitDto.getEtablissementIdList();
            String motClef = null;
            // The keyword reaches the establishment-wide DAO queries only in a group search. The
            // branches based on the user's own groups never receive it.
            if ( !rechercherPersonne )
                motClef = criteresRechercheDroitDto.getMotClef();
            // These are the requester's function-type scolarité groups within the requested
            // establishments. Each carries a function code and an establishment, which the helpers
            // below turn into lists of establishment ids. The third argument is passed as null.
            List<GroupeScolariteDto> groupeScolariteFonctionList =
                adapter.mapToList( groupeScolariteDao.getGroupeScolariteDeTypeFonctionParCritere( utilisateurId,
                    etablissementIdList,
                    null,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                    GroupeScolariteDto.class );

            // les differents profils
            boolean isDocumentaliste = false;
            boolean isOrientation = false;
            boolean isDirecteur = false;
            boolean isVieScolaire = false;
            boolean isMds = false;
            boolean isPersonnelSimple = false;
            boolean isChefDeTravaux = false;
            boolean isEnseignant = false;
            boolean isCollectivite = false;

            // recuperation de la liste de etablissementIds par fonction
            List<Long> etablissementIdListPourDirecteur =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "DIR" );
            // Each flag records only whether the list for its code is non-empty. Example: function
            // groups DIR in establishment 4 and EDU in establishments 4 and 6 give the director
            // list [4] and the vie scolaire list [4, 6].
            isDirecteur =
                ( etablissementIdListPourDirecteur.isEmpty() ) ? false : true;

            List<Long> etablissementIdListPourChefDeTravaux =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "CTR" );
            isChefDeTravaux =
                ( etablissementIdListPourChefDeTravaux.isEmpty() ) ? false
                        : true;

            List<Long> etablissementIdListPourVieScolaire =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "EDU" );
            isVieScolaire =
                ( etablissementIdListPourVieScolaire.isEmpty() ) ? false
                        : true;

            List<Long> etablissementIdListPourMds =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "MDS" );
            isMds = ( etablissementIdListPourMds.isEmpty() ) ? false : true;

            List<Long> etablissementIdListPourDocumentaliste =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "DOC" );
            isDocumentaliste =
                ( etablissementIdListPourDocumentaliste.isEmpty() ) ? false
                        : true;

            List<Long> etablissementIdListPourOrientation =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "ORI" );
            isOrientation =
                ( etablissementIdListPourOrientation.isEmpty() ) ? false : true;

            List<Long> etablissementIdListPourCollectivite =
                getEtablismentIdListParFonction( groupeScolariteFonctionList,
                    "COL" );
            isCollectivite =
                ( etablissementIdListPourCollectivite.isEmpty() ) ? false
                        : true;

            // The simple personnel list collects establishments for every non-null function code
            // other than the eight handled separately, so it is built from the same function list.
            List<Long> etablissementIdListPourPersonnelSimple =
                getEtablismentIdListPourFonctionPersonnelEtablissementSimple( groupeScolariteFonctionList );
            isPersonnelSimple =
                ( etablissementIdListPourPersonnelSimple.isEmpty() ) ? false
                        : true;

            // profil enseignant
            List<Long> etablissementIdListPourEnseignant =
                new ArrayList<Long>();
            PersonneDto personneDto =
                personneBusiness.getPersonneDto( utilisateurId,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() );
            // The teacher list is built from the person's profiles, not from function groups. Each
            // profile in the requested establishments that is PROFIL_ENSEIGNANT adds its
            // establishment id. Null relations, relations without an establishment and null ids
            // are skipped.
            List<RelPersonneProfilDto> relPersonneProfilDtoList =
                personneDto.getProfilListParEtabList( etablissementIdList );

            for ( RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList )
            {
                if ( relPersonneProfilDto != null
                        && relPersonneProfilDto.getEtablissementDto() != null
                        && ProfilEnum.PROFIL_ENSEIGNANT.equals( relPersonneProfilDto.getProfilEnum() ) )
                {
                    if ( relPersonneProfilDto.getEtablissementDto()
                                             .getEtablissementId() != null )
                    {
                        // The contains check keeps ids unique, so two teacher profiles in
                        // establishment 4 add 4 only once.
                        if ( !etablissementIdListPourEnseignant.contains( relPersonneProfilDto.getEtablissementDto()
                                                                                              .getEtablissementId() ) )
                            etablissementIdListPourEnseignant.add( relPersonneProfilDto.getEtablissementDto()
                                                                                       .getEtablissementId() );
                    }
                }
            }
            isEnseignant =
                ( etablissementIdListPourEnseignant.isEmpty() ) ? false : true;

            // consolidation sous forme de recherche
            Boolean isRechercheEtendue =
                ( criteresRechercheDroitDto.getIsRechercheEtendue() == null )
                        || ( ( criteresRechercheDroitDto.getIsRechercheEtendue() != null )
                                && ( criteresRechercheDroitDto.getIsRechercheEtendue() == true ) ) ? true
                        : false;
            // The director branch is establishment-wide, as for an administrator. It adds all
            // local groups of the director establishments and, with extended search, the
            // requester's own extended groups plus all extended groups of those establishments.
            if ( isDirecteur )
            {
                // on recupere le niveau etablissement
                allGroupeAdminListLocauxEtablissement =
                    adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdListPourDirecteur,
                        true,
                        motClef,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                        GroupeAdminDto.class );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu de l'utilisateur
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );

                    // on recupere le niveau groupe etendu
                    allGroupeAdminListEtenduEtablissement =
                        adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdListPourDirecteur,
                            false,
                            motClef,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                            GroupeAdminDto.class );
                }

                allGroupeAdminList.addAll( allGroupeAdminListLocauxEtablissement );
                allGroupeAdminList.addAll( allGroupeAdminListEtenduEtablissement );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }

            // The collectivité branch adds all local groups of its establishments and the
            // requester's own extended groups, but not the establishment-wide extended groups.
            if ( isCollectivite )
            {
                // on recupere le niveau etablissement
                allGroupeAdminListLocauxEtablissement =
                    adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdListPourCollectivite,
                        true,
                        motClef,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                        GroupeAdminDto.class );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu de l'utilisateur
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );

                }
                allGroupeAdminList.addAll( allGroupeAdminListLocauxEtablissement );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // The chef de travaux branch adds all local groups of its establishments and the
            // requester's extended groups. allGroupeAdminListEtenduEtablissement is filled only in
            // the director branch, so here it adds either those same groups again or nothing.
            if ( isChefDeTravaux )
            {
                // on recupere le niveau etablissement
                allGroupeAdminListLocauxEtablissement =
                    adapter.mapToList( groupeArbreDao.getAllGroupeAdminByEtablissement( etablissementIdListPourChefDeTravaux,
                        true,
                        motClef,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() ),
                        GroupeAdminDto.class );

                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu de l'utilisateur
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }

                allGroupeAdminList.addAll( allGroupeAdminListLocauxEtablissement );
                allGroupeAdminList.addAll( allGroupeAdminListEtenduEtablissement );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // The branches from here on are centred on the user. Each adds only the groups the
            // requester belongs to, with ancestors, within the establishments of that function,
            // plus the requester's extended groups when extended search is on.
            if ( isEnseignant )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourEnseignant,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }
                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Same user-centred pattern, limited to the establishments where the requester has the
            // EDU function.
            if ( isVieScolaire )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourVieScolaire,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }

                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Same pattern for the MDS establishment list. The extended lookup repeated in each
            // active branch uses the same arguments, so it brings the same groups again.
            if ( isMds )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourMds,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }
                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Same pattern for the DOC establishment list.
            if ( isDocumentaliste )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourDocumentaliste,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }
                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Same pattern for the ORI establishment list.
            if ( isOrientation )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourOrientation,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }
                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Same pattern for the establishments where the requester holds a function outside the
            // eight separate codes.
            if ( isPersonnelSimple )
            {
                // on recupere le niveau local
                groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        etablissementIdListPourPersonnelSimple,
                        true,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
                if ( isRechercheEtendue )
                {
                    // on recupere le niveau étendu
                    groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne( utilisateurId,
                            null,
                            false,
                            criteresRechercheDroitDto.getCodePorteurProjetStr() );
                }
                allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
                allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            }
            // Duplicate removal at the end absorbs the overlap between branches. For example, a
            // director who also teaches receives each extended group from both branches but keeps
            // it once in the result.
            List<GroupeAdmin> allGroupeAdminListPojo =
                adapter.mapToList( allGroupeAdminList, GroupeAdmin.class );
            allGroupeAdminList =
                adapter.mapToList( supprimerDoublons( allGroupeAdminListPojo ),
                    GroupeAdminDto.class );

            return allGroupeAdminList;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Permet de rechercher la liste des groupes administratif etendu et local
     * pour un parent d'eleve.
     */
    private List<GroupeAdminDto> rechercheGroupeAdminPourParent( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                 boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {

        // Same collection as for a pupil: local groups within the requested establishments, plus
        // extended groups without a filter when extended search is on, merged with duplicates
        // removed by id. No keyword is read in this collector.
        try
        {
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();

            List<GroupeAdminDto> groupeAdminListLocauxUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> groupeAdminListEtenduUtilisateur =
                new ArrayList<GroupeAdminDto>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                criteresRechercheDroitDto.getEtablissementIdList();

            groupeAdminListLocauxUtilisateur =
                getGroupeAdminDtoByPersonne( utilisateurId,
                    etablissementIdList,
                    true,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() );
            // Same rule as the other collectors: null or TRUE means extended, and only FALSE skips
            // the extended lookup.
            Boolean isRechercheEtendue =
                ( criteresRechercheDroitDto.getIsRechercheEtendue() == null )
                        || ( ( criteresRechercheDroitDto.getIsRechercheEtendue() != null )
                                && ( criteresRechercheDroitDto.getIsRechercheEtendue() == true ) ) ? true
                        : false;
            if ( isRechercheEtendue )
            {
                groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        null,
                        false,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
            }
            allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
            allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            List<GroupeAdmin> allGroupeAdminListPojo =
                adapter.mapToList( allGroupeAdminList, GroupeAdmin.class );
            allGroupeAdminList =
                adapter.mapToList( supprimerDoublons( allGroupeAdminListPojo ),
                    GroupeAdminDto.class );
            return allGroupeAdminList;
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * Permet de rechercher la liste des groupes administratif etendu et local
     * pour un invite.
     */
    private List<GroupeAdminDto> rechercheGroupeAdminPourInvite( CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                                 boolean rechercherPersonne )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {

        // Same shape as the parent collector, but reached only for guests, who are the last
        // alternative in the engine's profile order.
        try
        {
            List<GroupeAdminDto> allGroupeAdminList =
                new ArrayList<GroupeAdminDto>();

            List<GroupeAdminDto> groupeAdminListLocauxUtilisateur =
                new ArrayList<GroupeAdminDto>();
            List<GroupeAdminDto> groupeAdminListEtenduUtilisateur =
                new ArrayList<GroupeAdminDto>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                criteresRechercheDroitDto.getEtablissementIdList();

            groupeAdminListLocauxUtilisateur =
                getGroupeAdminDtoByPersonne( utilisateurId,
                    etablissementIdList,
                    true,
                    criteresRechercheDroitDto.getCodePorteurProjetStr() );
            // Same rule as the other collectors: null or TRUE means extended, and only FALSE skips
            // the extended lookup.
            Boolean isRechercheEtendue =
                ( criteresRechercheDroitDto.getIsRechercheEtendue() == null )
                        || ( ( criteresRechercheDroitDto.getIsRechercheEtendue() != null )
                                && ( criteresRechercheDroitDto.getIsRechercheEtendue() == true ) ) ? true
                        : false;
            if ( isRechercheEtendue )
            {
                groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne( utilisateurId,
                        null,
                        false,
                        criteresRechercheDroitDto.getCodePorteurProjetStr() );
            }
            allGroupeAdminList.addAll( groupeAdminListLocauxUtilisateur );
            allGroupeAdminList.addAll( groupeAdminListEtenduUtilisateur );
            List<GroupeAdmin> allGroupeAdminListPojo =
                adapter.mapToList( allGroupeAdminList, GroupeAdmin.class );
            allGroupeAdminList =
                adapter.mapToList( supprimerDoublons( allGroupeAdminListPojo ),
                    GroupeAdminDto.class );
            return allGroupeAdminList;
        }
        catch ( ServiceFonctionnelleException sfe )
        {
            LOGGER.info( sfe.getMessage() );
            throw sfe;
        }
        catch ( ServiceTechniqueException ste )
        {
            LOGGER.error( ste.getMessage() );
            throw ste;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /*
     * renvoi la liste des utilisateurs contenus dans une liste groupes et
     * filtrés par mot clef.
     */
    private List<Utilisateur> rechercheUtilisateurListDansGroupeAdminList( List<GroupeAdminDto> allGroupeAdminList,
                                                                           String motClef,
                                                                           Long nbLigneMax,
                                                                           String codePorteurStr )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            List<Utilisateur> utilisateursTrouves = new ArrayList<Utilisateur>();

            // The merged groups are converted back to pojos and sent to the DAO in one call, with
            // the keyword, the cap and the project code. Here the keyword applies to users, not to
            // group labels. The empty list created first is replaced by the DAO's result.
            utilisateursTrouves =
                groupeArbreDao.getUtilisateurListRattacheGroupeAdminList( adapter.mapToList( allGroupeAdminList,
                    GroupeAdmin.class ),
                    motClef,
                    nbLigneMax,
                    codePorteurStr );
            return utilisateursTrouves;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * filtre une liste de groupeAdmin par mot clef
     */
    private List<GroupeAdminDto> filtreParMotClef( List<GroupeAdminDto> groupeAdminIn,
                                                   String motClef )
    {
        // The output keeps the input order and holds only the matching groups. Neither the input
        // list nor its elements are changed.
        List<GroupeAdminDto> outList = new ArrayList<GroupeAdminDto>();
        for ( GroupeAdminDto groupeAdminCourant : groupeAdminIn )
        {
            // The match is a substring test that ignores case. The upper-cased label and the
            // keyword both go through StringUtilsENT.supprimeAccent, and the keyword is
            // upper-cased afterwards. A group with a null label, or a null keyword, throws
            // NullPointerException here.
            if ( ( StringUtilsENT.supprimeAccent( groupeAdminCourant.getLibelle()
                                                                    .toUpperCase() ).contains( StringUtilsENT.supprimeAccent( motClef ).toUpperCase() ) ) )
                outList.add( groupeAdminCourant );
        }
        return outList;
    }

    /*
     * Supprime les doublons d'une liste de groupeAdmin
     */
    private List<GroupeAdmin> supprimerDoublons( List<GroupeAdmin> groupeAdminIn )
        throws ServiceTechniqueException
    {

        // Duplicates are collapsed by group admin id in a HashMap, so a later entry with the same
        // id replaces an earlier one. The output order follows the map, not the input. Example:
        // ids [5, 3, 5] give two groups, 5 and 3, in no fixed order. Groups with a null id
        // collapse into one entry under the null key.
        List<GroupeAdmin> outList = new ArrayList<GroupeAdmin>();
        Map<Long, GroupeAdmin> groupeAdminUnique =
            new HashMap<Long, GroupeAdmin>();
        try
        {
            for ( GroupeAdmin groupeAdminCourant : groupeAdminIn )
            {
                groupeAdminUnique.put( groupeAdminCourant.getGroupeAdminId(),
                    groupeAdminCourant );
            }
            outList.addAll( groupeAdminUnique.values() );
            return outList;
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
    }

    /*
     * Cree une liste d'établissements ou l'utilisateur a une une fonction
     * particuliere
     */
    private List<Long> getEtablismentIdListParFonction( List<GroupeScolariteDto> groupeScolariteFonctionList,
                                                        String libelleFonctionPourFiltre )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            LOGGER.debug( "entree dans la methode" );
            // The function code must match exactly, case included. Every matching group adds its
            // establishment id, so two matching groups in the same establishment add the id twice.
            // A matching group without an establishment DTO throws NullPointerException, which is
            // wrapped as ServiceTechniqueException.
            List<Long> edtablissementIdList = new ArrayList<Long>();
            for ( GroupeScolariteDto groupeScolarite : groupeScolariteFonctionList )
            {

                if ( ( groupeScolarite.getFonction() != null )
                        && ( (groupeScolarite.getFonction())
                                             .equals( libelleFonctionPourFiltre ) ) )
                {
                    edtablissementIdList.add( groupeScolarite.getEtablissementDto()
                                                             .getEtablissementId() );
                }
            }
            return edtablissementIdList;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * Cree une liste d'établissements où un utilisateur a une fonction
     * de personnel ne faisant pas partie des fonctions particulieres
     */
    private List<Long> getEtablismentIdListPourFonctionPersonnelEtablissementSimple( List<GroupeScolariteDto> groupeScolariteFonctionList )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            LOGGER.debug( "entree dans la methode" );
            List<Long> edtablissementIdList = new ArrayList<Long>();
            for ( GroupeScolariteDto groupeScolarite : groupeScolariteFonctionList )
            {
                if ( ( groupeScolarite.getFonction() != null ) )
                {
                    String fonction = groupeScolarite.getFonction();
                    // The excluded codes are the seven that have their own lists, plus ENS, since
                    // teachers are found through profiles. Any other non-null code adds its
                    // establishment, one entry per group.
                    if ( !( ( "DIR".equals( fonction ) ) || ( "CTR".equals( fonction ) )
                            || ( "EDU".equals( fonction ) ) || ( "DOC".equals( fonction ) )
                            || ( "COL".equals( fonction ) )
                            || ( "ORI".equals( fonction ) )
                            || ( "ENS".equals( fonction ) ) || ( "MDS".equals( fonction ) ) ) )
                    {
                        edtablissementIdList.add( groupeScolarite.getEtablissementDto()
                                                                 .getEtablissementId() );
                    }
                }
            }
            return edtablissementIdList;
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /*
     * renvoi la liste des groupes fils d'un noeud (direct et recursivité)
     */
    private List<GroupeAdmin> getGroupeFils( Long groupePereId )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        try
        {
            // Depth-first pre-order: each child is added before its own descendants. There is one
            // DAO call per visited group, leaves included, each returning an empty list. The
            // recursion assumes the father links form a tree.
            List<GroupeAdmin> tousLesGroupeAdminfils =
                new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminfils =
                groupeArbreDao.getGroupeAdminFilsList( groupePereId );
            if ( groupeAdminfils.size() > 0 )
            {
                for ( GroupeAdmin groupeAdmin : groupeAdminfils )
                {
                    tousLesGroupeAdminfils.add( groupeAdmin );
                    List<GroupeAdmin> GroupeAdminPetitfils =
                        getGroupeFils( groupeAdmin.getGroupeAdminId() );
                    tousLesGroupeAdminfils.addAll( GroupeAdminPetitfils );
                }
            }
            return tousLesGroupeAdminfils;
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    public boolean isGroupeAHistoriserPendantBasculeAnnee( GroupeAdminDto groupeAdminDto )
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Returns true for every argument, without reading the group.
        return true;
    }

    /**
     * Maintenance qui détruit les relations entre les groupes admins et les
     * groupes scolarite a historiser lors de la bascule d'annee.
     * 
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @AnnuaireLdapTransactional
    public void majGroupesAdminPourBasculeAnnee()
        throws ServiceTechniqueException,
        ServiceFonctionnelleException
    {
        // Walks every group admin and every scolarité group attached to it, with no type filter.
        // For each scolarité group it asks GroupeScolariteBusiness whether the group is to be
        // archived, and removes the relation for each one that is. The group admins and scolarité
        // groups themselves are kept. This takes one list call per group admin and one delete per
        // archived relation, all inside this single transactional method.
        try
        {
            // lister tous les groupes admins
            List<GroupeAdmin> groupeAdminList =
                groupeArbreDao.getTousGroupesAdmin();
            LOGGER.debug( groupeAdminList.size() + " groupes admins trouves" );
            if ( groupeAdminList != null && groupeAdminList.size() > 0 )
            {
                for ( GroupeAdmin groupeAdmin : groupeAdminList )
                {
                    // pour chaque groupe admin, lister les groupes scolarite
                    List<GroupeScolarite> groupeScolariteList =
                        groupeArbreDao.getListeGroupesScolariteParGroupeAdmin( groupeAdmin,
                            null );
                    LOGGER.debug( groupeScolariteList.size()
                            + " groupes scolarites dans le groupe admin "
                            + groupeAdmin.getLibelle() );
                    // A group admin with no attached scolarité group is skipped, and deletions
                    // happen one relation at a time.
                    if ( groupeScolariteList != null
                            && groupeScolariteList.size() > 0 )
                    {
                        for ( GroupeScolarite groupeScolarite : groupeScolariteList )
                        {
                            // pour chaque groupe scolarite, determiner si le
                            // groupe est encore à jour
                            if ( groupeScolariteBusiness.isGroupeAHistoriserPendantBasculeAnnee( adapter.map( groupeScolarite,
                                GroupeScolariteDto.class ) ) )
                            { // si le groupe est périmé, on détruit la relation
                                // entre le groupe admin courant et le groupe
                                // scolarite courant
                                LOGGER.debug( "Le groupe scolarite "
                                        + groupeScolarite.getTitre()
                                        + " est a historiser, on supprime donc son lien avec le groupe admin "
                                        + groupeAdmin.getLibelle() );
                                // The relation is built directly from the two pojos, without a
                                // DTO, and deleted with the by-scolarité-group DAO call.
                                // supprimerRelationGrpScolariteAdminParGroupeScolarite uses the
                                // same DAO call.
                                RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                                    new RelGroupeScolariteAdmin();
                                relGroupeScolariteAdmin.setGroupeAdmin( groupeAdmin );
                                relGroupeScolariteAdmin.setGroupeScolarite( groupeScolarite );
                                groupeArbreDao.supprimerRelationGrpScolariteAdminParGroupeScolarite( relGroupeScolariteAdmin );
                                LOGGER.debug( "Suppression OK" );
                            }
                        }
                    }
                }
            }
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /**
     * {@inheritDoc}
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpAdminPartenaire( RelGroupeScolariteAdminDto relGrpAdminPartenaire )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            // Counterpart of ajouterRelationGrpAdminPartenaire, but with no value-based lookup:
            // the ids in the relation DTO reach the DAO as given.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                adapter.map( relGrpAdminPartenaire,
                    RelGroupeScolariteAdmin.class );
            groupeArbreDao.supprimerRelationGrpAdminPartenaire( relGroupeScolariteAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }
    }

    /**
     * {@inheritDoc}
     */
    @AnnuaireLdapTransactional
    public void supprimerRelationGrpAdminPartenaireParAdminId( GroupeAdminDto groupeAdminDto )
        throws ServiceFonctionnelleException,
        ServiceTechniqueException
    {
        try
        {
            // Removes the partner links of the given group admin in one DAO call. The other
            // relations of that group are left to their own removal methods.
            GroupeAdmin groupeAdmin =
                adapter.map( groupeAdminDto, GroupeAdmin.class );
            groupeArbreDao.supprimerRelationGrpAdminPartenaireParAdminId( groupeAdmin );
        }
        catch ( DaoFonctionnelleException dfe )
        {
            LOGGER.info( dfe.getMessage() );
            throw new ServiceFonctionnelleException( dfe.getErrorCode(),
                dfe.getMessage() );
        }
        catch ( DaoTechniqueException dte )
        {
            LOGGER.error( dte.getMessage() );
            throw new ServiceTechniqueException( dte.getMessage(), dte );
        }
        catch ( Exception e )
        {
            LOGGER.error( e.getMessage(), e );
            throw new ServiceTechniqueException( e.getMessage(), e );
        }

    }

    /***********************************************************/
    /************************** GETTER *************************/

    public void setAdapter( Adapter adapter )
    {
        // The adapter must be set before any conversion. No method checks it for null.
        this.adapter = adapter;
    }

    public GroupeArbreDaoLDAP getGroupeArbreDao()
    {
        return groupeArbreDao;
    }

    /**
     * Writes the same field as setGroupeArbreDaoLDAP, so either setter can be used for injection.
     */
    public void setGroupeArbreDao( GroupeArbreDaoLDAP groupeArbreDao )
    {
        this.groupeArbreDao = groupeArbreDao;
    }

    public PersonneBusiness getPersonneBusiness()
    {
        return personneBusiness;
    }

    public void setPersonneBusiness( PersonneBusiness personneBusiness )
    {
        this.personneBusiness = personneBusiness;
    }

    /**
     * Exposes the class's static logger, shared by every instance.
     */
    public static Logger getLOGGER()
    {
        return LOGGER;
    }

    public Adapter getAdapter()
    {
        return adapter;
    }

    /**
     * Alias of getGroupeArbreDao that returns the same field.
     */
    public GroupeArbreDaoLDAP getGroupeArbreDaoLDAP()
    {
        return groupeArbreDao;
    }

    /**
     * Alias of setGroupeArbreDao; calling both leaves the last value set.
     */
    public void setGroupeArbreDaoLDAP( GroupeArbreDaoLDAP groupeArbreDaoLDAP )
    {
        this.groupeArbreDao = groupeArbreDaoLDAP;
    }

    /**
     * Needed by the relation inserts that look a group up by its values, by the group collection
     * for a person and by the function-based search.
     */
    public void setGroupeScolariteDao( GroupeScolariteDaoLDAP groupeScolariteDao )
    {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    /**
     * Needed only by majGroupesAdminPourBasculeAnnee.
     */
    public void setGroupeScolariteBusiness( GroupeScolariteBusiness groupeScolariteBusiness )
    {
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }

}
