/*
 * Service layer over a tree of admin groups: each public method maps incoming DTOs to persistence
 * entities through the Adapter, calls GroupeArbreDao or GroupeScolariteDao, and maps results back
 * to DTOs. Each DAO exception is converted to ServiceFonctionnelleException or
 * ServiceTechniqueException, so callers see only service exceptions. Beyond plain create, update
 * and delete of groups and their links to users and scolarité groups, the class completes a
 * person's groups with all their ancestors and expands a group to all its descendants. It also
 * runs a rights-based search that picks its group set from the requester's role or profile and
 * returns either a list or a count. Collaborators are injected through setters and hold no
 * per-call state.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;
import org.valnorex.socle.api.annuaire.business.GroupeArbreBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.GroupeArbreDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeScolariteAdmin;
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
 *  Implémentation de GroupeArbreBusiness
 */
public class GroupeArbreBusinessImpl
        extends Business
        implements GroupeArbreBusiness
{
    /**
     * Shared by every method. Functional DAO errors are logged at info with their message only,
     * and technical DAO errors at error with their message only. Any other exception is logged at
     * error with its stack trace.
     */
    private static final Logger LOGGER =
            Logger.getLogger(GroupeArbreBusinessImpl.class);

    // adapteur
    private Adapter adapter;

    // DAO pour la gestion de la structure de l'arbre
    private GroupeArbreDao groupeArbreDao;

    // DAO pour la gestion des groupes de scolarités
    private GroupeScolariteDao groupeScolariteDao;

    // Business pour la gestion des utilisateurs
    private PersonneBusiness personneBusiness;

    // Business pour la gestion des groupes de scolarités
    private GroupeScolariteBusiness groupeScolariteBusiness;

    // ------------------------------------------------------------------- //
    // Informations sur les groupeAdmin
    // ------------------------------------------------------------------- //

    @Override
    @AnnuaireTransactional
    public Long ajouterRelationGrpAdminPartenaire(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            // Only the scolarité side is mapped first. It is then matched against stored scolarité
            // groups by its field values through getGroupeScolariteParValeurs, rather than by an
            // id the DTO carries.
            GroupeScolarite groupeScolarite =
                    adapter.map(
                            relGroupeScolariteAdminDto.getGroupeScolariteDto(),
                            GroupeScolarite.class);

            // The stored entity replaces the mapped one, and only its id is read from it
            // afterwards.
            groupeScolarite =
                    groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite);

            // Writes the resolved id back into the caller's DTO before the relation is mapped, so
            // the mapped relation points at the stored scolarité group. Mapping first would carry
            // whatever id the DTO held before. The caller's DTO stays modified after the call,
            // even if saving then fails.
            relGroupeScolariteAdminDto.getGroupeScolariteDto().setGroupeScolariteId(groupeScolarite.getGroupeScolariteId());

            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                    adapter.map(relGroupeScolariteAdminDto,
                                                          RelGroupeScolariteAdmin.class);
            // The partner link is stored by the DAO's partenaire call, not by
            // ajouterRelationGrpScolariteAdmin, and the returned Long is passed through unchanged.
            return groupeArbreDao.ajouterRelationGrpAdminPartenaire(relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            // A functional DAO error keeps its error code and message, but the DAO exception is
            // not attached as the cause of the service exception.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            // Technical DAO errors are logged without a stack trace here, but the original
            // exception travels on as the cause, so the trace is still there for whoever logs the
            // service exception.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            // Catches everything else, including runtime exceptions raised while mapping. Any
            // Exception therefore reaches the caller as ServiceTechniqueException, with the
            // original as its cause.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Creates an admin group from its DTO and returns the id the DAO reports. The DTO itself is
     * not updated with that id, so a caller who needs it must use the return value.
     */
    @Override
    @AnnuaireTransactional
    public Long ajouterGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // Mapping runs inside the try, so a mapping failure is also reported as
            // ServiceTechniqueException rather than escaping as a runtime exception.
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto,
                                                                GroupeAdmin.class);
            Long idGroupe = groupeArbreDao.ajouterGroupeAdmin(groupeAdmin);
            return idGroupe;
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Updates an admin group from a fresh entity built out of the DTO. Nothing is loaded from
     * storage first, so the DAO receives exactly the fields the DTO carries, nulls included.
     */
    @Override
    @AnnuaireTransactional
    public void majGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto,
                                                                GroupeAdmin.class);
            // Nothing is returned, so a refused update can only come back as an exception from the
            // DAO.
            groupeArbreDao.majGroupeAdmin(groupeAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes an admin group through an entity rebuilt from the DTO. This method calls none of the
     * link-removal methods of this class, so removing the users, scolarité groups or partner links
     * attached to the group is left to the caller or to the DAO.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto,
                                                                GroupeAdmin.class);
            groupeArbreDao.supprimerGroupeAdmin(groupeAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------- //
    // Informations sur les relations groupeScolarite / GroupeAdmin
    // ------------------------------------------------------------------- //

    @Override
    @AnnuaireTransactional
    public Long ajouterRelationGrpScolariteAdmin(GroupeScolariteDto groupeScolariteDto, GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            // Same value-based lookup as for partner links: the scolarité DTO is matched against
            // stored groups, and its id is then copied back onto the caller's DTO.
            GroupeScolarite groupeScolarite =
                    adapter.map(groupeScolariteDto,
                                                  GroupeScolarite.class);
            groupeScolarite =
                    groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite);
            // This write changes the argument. The same DTO instance is then placed in the
            // relation built below, so the relation sees the resolved id.
            groupeScolariteDto.setGroupeScolariteId(groupeScolarite.getGroupeScolariteId());

            // A relation DTO is assembled here so that the mapping and storing are shared with the
            // single-argument overload.
            RelGroupeScolariteAdminDto relGroupeScolariteAdminDto = new RelGroupeScolariteAdminDto();

            relGroupeScolariteAdminDto.setGroupeAdminDto(groupeAdminDto);
            relGroupeScolariteAdminDto.setGroupeScolariteDto(groupeScolariteDto);
            // Calls the overload on this same object, so its mapping and DAO call run inside this
            // method's try block.
            return ajouterRelationGrpScolariteAdmin(relGroupeScolariteAdminDto);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Stores a scolarité/admin link exactly as given. Unlike the two-argument overload, no lookup
     * by values is done, so the scolarité group reaches the DAO with whatever id the DTO holds.
     */
    @Override
    @AnnuaireTransactional
    public Long ajouterRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                    adapter.map(relGroupeScolariteAdminDto,
                                                          RelGroupeScolariteAdmin.class);
            // Returns the id the DAO reports for the new link.
            return groupeArbreDao.ajouterRelationGrpScolariteAdmin(
                    relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Updates an existing scolarité/admin link from the mapped DTO. No lookup by values is done
     * here either, so the DTO's ids are used as they are.
     */
    @Override
    @AnnuaireTransactional
    public void majRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                    adapter.map(relGroupeScolariteAdminDto,
                                                          RelGroupeScolariteAdmin.class);
            groupeArbreDao.majRelationGrpScolariteAdmin(relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes one scolarité/admin link described by the DTO, through the DAO's single-relation
     * removal.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                    adapter.map(relGroupeScolariteAdminDto,
                                                          RelGroupeScolariteAdmin.class);
            groupeArbreDao.supprimerRelationGrpScolariteAdmin(
                    relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes links selected by the scolarité group of the given relation. The year rollover calls
     * the same DAO method with a relation it builds itself, so any change to what the DAO matches
     * on affects both paths.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpScolariteAdminParGroupeScolarite(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            RelGroupeScolariteAdmin relGroupeScolariteAdmin =
                    adapter.map(relGroupeScolariteAdminDto,
                                                          RelGroupeScolariteAdmin.class);
            groupeArbreDao.supprimerRelationGrpScolariteAdminParGroupeScolarite(
                    relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------- //
    // Informations sur les relations utilisateur / GroupeAdmin
    // ------------------------------------------------------------------- //

    @Override
    @AnnuaireTransactional
    public Long ajouterRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // Maps the user/admin-group link DTO to its entity. The returned Long is the DAO's id
            // for the new link.
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                    adapter.map(relGroupeAdminUtilisateurDto,
                                                            RelGroupeAdminUtilisateur.class);
            return groupeArbreDao.ajouterRelationGrpAdminUtilisateur(
                    relGroupeAdminUtilisateur);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Updates a user/admin-group link from the mapped DTO, with no prior load from storage.
     */
    @Override
    @AnnuaireTransactional
    public void majRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                    adapter.map(relGroupeAdminUtilisateurDto,
                                                            RelGroupeAdminUtilisateur.class);
            groupeArbreDao.majRelationGrpAdminUtilisateur(
                    relGroupeAdminUtilisateur);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes one user/admin-group link as described by the DTO.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                    adapter.map(relGroupeAdminUtilisateurDto,
                                                            RelGroupeAdminUtilisateur.class);
            groupeArbreDao.supprimerRelationGrpAdminUtilisateur(
                    relGroupeAdminUtilisateur);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes the user links of one admin group. The DTO is mapped to a GroupeAdmin, and the DAO
     * selects the links by that group rather than by a relation.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationUtilisateurGrpParAdminId(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto,
                                                                GroupeAdmin.class);
            groupeArbreDao.supprimerRelationUtilisateurGrpParAdminId(
                    groupeAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes the scolarité links of one admin group, selected by the group rather than by an
     * individual relation.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpScolariteParAdminId(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto,
                                                                GroupeAdmin.class);
            groupeArbreDao.supprimerRelationGrpScolariteParAdminId(
                    groupeAdmin);

        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes links selected by the user side of the relation, through the DAO's ParUtilisateur
     * variant, rather than one specific link.
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpAdminUtilisateurParUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            RelGroupeAdminUtilisateur relGroupeAdminUtilisateur =
                    adapter.map(relGroupeAdminUtilisateurDto,
                                                            RelGroupeAdminUtilisateur.class);
            groupeArbreDao.supprimerRelationGrpAdminUtilisateurParUtilisateur(
                    relGroupeAdminUtilisateur);

        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    // ------------------------------------------------------------------- //
    // Aide à la gestion des groupes
    // ------------------------------------------------------------------- //

    @Override
    public List<GroupeAdminDto> getListeGroupesEnfantsNoeud(Long groupeAdminIdPere)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // One DAO call with no recursion. Unlike getGroupeFils further down, deeper levels are
            // not walked here.
            return adapter.mapToList(
                    groupeArbreDao.getListeGroupesEnfantsNoeud(groupeAdminIdPere),
                    GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the root groups of an establishment, local or not according to isLocal. The boxing
     * suppression silences autoboxing warnings for the arguments.
     */
    @Override
    @SuppressWarnings("boxing")
    public List<GroupeAdminDto> getListeGroupesRacine(Long etablissementId, boolean isLocal)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return adapter.mapToList(
                    groupeArbreDao.getListeGroupesRacine(etablissementId,
                                                         isLocal),
                    GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Root groups of an establishment as selected by the DAO's APeupler query, mapped to DTOs
     * without further filtering.
     */
    @Override
    public List<GroupeAdminDto> getListeGroupesRacineAPeupler(Long etablissementId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return adapter.mapToList(
                    groupeArbreDao.getListeGroupesRacineAPeupler(etablissementId),
                    GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Users attached to a node, returned as UtilisateurRechercheDto. The next method returns
     * UtilisateurDto from a different DAO query. codePorteurStr is passed to the DAO unchanged.
     */
    @Override
    public List<UtilisateurRechercheDto> getListeUtilisateursNoeudAvecEtablissement(GroupeAdminDto groupeAdminNoeudReference, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(
                    groupeAdminNoeudReference, GroupeAdmin.class);

            return adapter.mapToList(
                    groupeArbreDao.getListeUtilisateursNoeudAvecEtablissement(groupeAdmin, codePorteurStr),
                    UtilisateurRechercheDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same node lookup as the previous method, but it goes through getListeUtilisateursNoeud and
     * maps to UtilisateurDto.
     */
    @Override
    public List<UtilisateurDto> getListeUtilisateursNoeud(GroupeAdminDto groupeAdminNoeudReference, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(
                    groupeAdminNoeudReference, GroupeAdmin.class);

            return adapter.mapToList(
                    groupeArbreDao.getListeUtilisateursNoeud(groupeAdmin, codePorteurStr),
                    UtilisateurDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<GroupeScolariteDto> getListeGroupesScolariteParGroupeAdmin(
            GroupeAdminDto groupeAdminNoeudReference, String typeProfil)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(
                    groupeAdminNoeudReference, GroupeAdmin.class);

            // Left null when no profile is given. It is passed to the DAO as null, which is also
            // how the year rollover calls this DAO method.
            List<String> typeGroupe = null;

            // A null profile leaves typeGroupe null, and any other value produces a list that
            // stays empty for a profile not matched below. For example "ELEVE" yields [GRP_ELEVE,
            // GRP_GROUPE_ELEVE], while "XYZ" yields an empty list that the DAO receives as such,
            // not as null.
            if (typeProfil != null)
            {
                typeGroupe = new ArrayList<String>();

                // Profiles are compared with equals, so the case must match exactly.
                if ("ENSEIGNANT".equals(typeProfil))
                {
                    typeGroupe.add("GRP_ENSEIGNANT");
                    typeGroupe.add("GRP_DISC_ENS");
                    typeGroupe.add("GRP_GROUPE_ENS");
                    typeGroupe.add("GRP_PRINCIPAUX_ENS");
                }
                else if ("PERSONNEL_NON_ENSEIGNANT".equals(typeProfil))
                {
                    typeGroupe.add("GRP_PERSONNEL");
                }
                else if ("ELEVE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_ELEVE");
                    typeGroupe.add("GRP_GROUPE_ELEVE");
                }
                else if ("PERSONNE_REL_ELEVE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_PARENT");
                    typeGroupe.add("GRP_GROUPE_PARENT");
                }
                else if ("INVITE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_INVITE");
                }
                else if ("UTILISATEUR_ADMINISTRATEUR".equals(typeProfil))
                {
                    // The same profile-to-group-type table is repeated in
                    // getListeGroupesPartenairesParGroupeAdmin, and the two must be kept in step.
                    typeGroupe.add("GRP_ADMIN");

                }
            }

            // The DAO receives the mapped entity and the type list, and its scolarité groups are
            // mapped back to DTOs.
            return adapter.mapToList(
                    groupeArbreDao.getListeGroupesScolariteParGroupeAdmin(
                            groupeAdmin, typeGroupe),
                    GroupeScolariteDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Partner scolarité groups of an admin group, filtered by the same profile-to-group-type table
     * as getListeGroupesScolariteParGroupeAdmin. Only the DAO query differs.
     */
    @Override
    public List<GroupeScolariteDto> getListeGroupesPartenairesParGroupeAdmin(
            GroupeAdminDto groupeAdminNoeudReference, String typeProfil)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(
                    groupeAdminNoeudReference, GroupeAdmin.class);

            List<String> typeGroupe = null;

            // A null profile leaves the filter null, and an unknown profile leaves it empty.
            if (typeProfil != null)
            {
                typeGroupe = new ArrayList<String>();

                if ("ENSEIGNANT".equals(typeProfil))
                {
                    typeGroupe.add("GRP_ENSEIGNANT");
                    typeGroupe.add("GRP_DISC_ENS");
                    typeGroupe.add("GRP_GROUPE_ENS");
                    typeGroupe.add("GRP_PRINCIPAUX_ENS");
                }
                else if ("PERSONNEL_NON_ENSEIGNANT".equals(typeProfil))
                {
                    typeGroupe.add("GRP_PERSONNEL");
                }
                else if ("ELEVE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_ELEVE");
                    typeGroupe.add("GRP_GROUPE_ELEVE");
                }
                else if ("PERSONNE_REL_ELEVE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_PARENT");
                    typeGroupe.add("GRP_GROUPE_PARENT");
                }
                else if ("INVITE".equals(typeProfil))
                {
                    typeGroupe.add("GRP_INVITE");
                }
                else if ("UTILISATEUR_ADMINISTRATEUR".equals(typeProfil))
                {
                    typeGroupe.add("GRP_ADMIN");

                }
            }

            return adapter.mapToList(
                    groupeArbreDao.getListeGroupesPartenairesParGroupeAdmin(
                            groupeAdmin, typeGroupe),
                    GroupeScolariteDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Establishments linked as partners of the admin group, mapped to EtablissementDto, with no
     * profile filtering.
     */
    @Override
    public List<EtablissementDto> getListeEtabPartenairesParGroupeAdmin(
            GroupeAdminDto groupeAdminNoeudReference)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            GroupeAdmin groupeAdmin = adapter.map(
                    groupeAdminNoeudReference, GroupeAdmin.class);

            return adapter.mapToList(
                    groupeArbreDao.getListeEtabPartenairesParGroupeAdmin(
                            groupeAdmin),
                    EtablissementDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Loads one admin group by id through the DAO and maps it to a DTO.
     */
    @Override
    public GroupeAdminDto getGroupeAdminDtoById(Long groupeAdminId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return adapter.map(
                    groupeArbreDao.getGroupeAdminById(groupeAdminId),
                    GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<GroupeAdminDto> getGroupeAdminDtoListByIdList(
            List<Long> groupeAdminIdList)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            // All groups for the given ids are fetched in a single DAO call and mapped to DTOs.
            return adapter.mapToList(
                    groupeArbreDao.getGroupeAdminListByIdList(groupeAdminIdList),
                    GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * A group is a root exactly when its parent id is null, so no DAO access is needed. For
     * example a group with groupeAdminPereId 7 is not a root, while one with a null parent id is.
     */
    @Override
    public boolean isGroupeAdminRacine(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        return null == groupeAdminDto.getGroupeAdminPereId();
    }

    /**
     * Entity counterpart of the public check, used by the ancestor walk in
     * getGroupeAdminDtoByPersonne.
     */
    private boolean isGroupeAdminRacine(GroupeAdmin groupeAdmin)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        return null == groupeAdmin.getGroupeAdminPereId();
    }

    // ------------------------------------------------------------------- //
    // Getter Setter
    // ------------------------------------------------------------------- //

    /**
     * Setter pour groupeScolariteDao
     */
    public void setGroupeScolariteDao(GroupeScolariteDao groupeScolariteDao)
    {
        // The setters are the only place the collaborators are assigned, so each one must be
        // injected before any method that uses it is called.
        this.groupeScolariteDao = groupeScolariteDao;
    }

    /**
     * Getter pour groupeScolariteDao
     */
    public GroupeScolariteDao getGroupeScolariteDao()
    {
        return groupeScolariteDao;
    }

    /**
     * Setter pour groupeArbreDao
     */
    public void setGroupeArbreDao(GroupeArbreDao groupeArbreDao)
    {
        this.groupeArbreDao = groupeArbreDao;
    }

    /**
     * Getter pour groupeArbreDao
     */
    public GroupeArbreDao getGroupeArbreDao()
    {
        return groupeArbreDao;
    }

    /**
     * Setter pour adapter
     */
    public void setAdapter(Adapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * Setter pour personneBusiness
     */
    public void setPersonneBusiness(PersonneBusiness personneBusiness)
    {
        // Needed by the rights-based search, which loads the requester's PersonneDto through it.
        this.personneBusiness = personneBusiness;
    }

    /**
     * Getter pour personneBusiness
     */
    public PersonneBusiness getPersonneBusiness()
    {
        return personneBusiness;
    }

    /**
     * Reads the local flag stored on the DTO, without any DAO access.
     */
    @Override
    public boolean isGroupeAdminLocal(GroupeAdminDto groupeAdminDto) throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        return groupeAdminDto.getGroupeLocal();
    }

    /**
     * Local groups of a person, restricted to the given establishments, completed with all their
     * ancestors and mapped to DTOs.
     */
    @Override
    public List<GroupeAdminDto>                             getListeGroupesLocauxParPersonne(Long utilisateurId,
                                                                                             List<Long> etablissementIdList,
                                                                                             String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // Passing true asks the DAO for local groups only. The ancestors added afterwards are
            // taken as stored, whatever their own flag.
            return adapter.mapToList(
                    getGroupeAdminDtoByPersonne(utilisateurId, etablissementIdList, new Boolean(true), codePorteurProjetStr),
                    GroupeAdminDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Extended groups of a person in every establishment, since null is passed instead of an
     * establishment list, completed with all their ancestors.
     */
    @Override
    public List<GroupeAdminDto> getListeGroupesEtendusParPersonne(Long utilisateurId, String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return adapter.mapToList(
                    getGroupeAdminDtoByPersonne(utilisateurId, null, new Boolean(false), codePorteurProjetStr),
                    GroupeAdminDto.class);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Groupes admin de la personne, complétés de tous leurs ancêtres jusqu'à la racine.
     */
    private List<GroupeAdmin> getGroupeAdminDtoByPersonne(Long utilisateurId,
                                                          List<Long> etablissementIdList,
                                                          Boolean isGroupeLocal,
                                                          String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            // Keyed by group id, the map both removes duplicates and tells the ancestor walk where
            // to stop. Because it is a HashMap, the returned list has no defined order.
            Map<Long, GroupeAdmin> arbreGroupeAdminCompletMap = new HashMap<Long, GroupeAdmin>();

            // The groups the person belongs to directly, as selected by the DAO from locality,
            // establishments and project code.
            List<GroupeAdmin> groupeAdminUtilisateurSansArborescence =
                    groupeArbreDao.getGroupeAdminByPersonne(utilisateurId,
                                                            etablissementIdList,
                                                            isGroupeLocal,
                                                            codePorteurProjetStr);

            for (GroupeAdmin groupeAdminCourant : groupeAdminUtilisateurSansArborescence)
            {
                // A group already present, whether listed twice or reached earlier as an ancestor,
                // is skipped together with its own ancestor walk.
                if (!arbreGroupeAdminCompletMap.containsKey(
                        groupeAdminCourant.getGroupeAdminId()))
                {
                    arbreGroupeAdminCompletMap.put(groupeAdminCourant.
                                                   getGroupeAdminId(),
                                                   groupeAdminCourant);
                    // A root has no ancestors to add.
                    if (!isGroupeAdminRacine(groupeAdminCourant))
                    {
                        boolean isRacine = false;
                        boolean isDejaTraite = false;
                        GroupeAdmin grpPereFils = groupeAdminCourant;
                        // Climbs parent by parent until a root is added or a parent already in the
                        // map is met; at that point the rest of the chain was added by an earlier
                        // walk. Example: direct groups C and D, with C under B under root A, and D
                        // under B. C adds C, B and A and stops at A. D adds D, fetches B, finds it
                        // present and stops, so B is read twice but stored once.
                        while (!isRacine && !isDejaTraite)
                        {
                            // One DAO read per level. The parent of a non-root group has to exist,
                            // since the result is dereferenced right after.
                            grpPereFils =
                                    groupeArbreDao.getGroupeAdminById(grpPereFils.
                                            getGroupeAdminPereId());
                            if (!arbreGroupeAdminCompletMap.containsKey(
                                    grpPereFils.getGroupeAdminId()))
                            {
                                arbreGroupeAdminCompletMap.put(grpPereFils.
                                        getGroupeAdminId(),
                                                               grpPereFils);
                                isRacine =
                                        isGroupeAdminRacine(grpPereFils);
                            }
                            else
                            {
                                // Ends the climb where a chain joins one walked before. This also
                                // stops the loop if parent links lead back to a group already
                                // stored.
                                isDejaTraite = true;
                            }
                        }
                    }
                }
            }

            // Copies the values into a new list, so the caller receives a modifiable List rather
            // than the map's view.
            allGroupeAdminList.addAll(arbreGroupeAdminCompletMap.values());

            return allGroupeAdminList;
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts an establishment's admin groups through the DAO, local or extended according to
     * isGroupeLocal. No mapping is involved.
     */
    @Override
    public Long getNombreGroupeAdminParEtablissement(Long etablissementId,
                                                     Boolean isGroupeLocal)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return groupeArbreDao.getNombreGroupeAdminParEtablissement(
                    etablissementId, isGroupeLocal);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the admin groups visible to the requester, with count false and rechercherPersonne
     * false. The unchecked cast matches what the analysis returns for that pair of flags.
     */
    @Override
    public List<GroupeAdminDto> rechercheGroupeAdminDtoParCritere(
            CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return (List<GroupeAdminDto>) analyseRechercheCountDroitAdminDtoParCritere(
                    criteresRechercheDroitDto, false ,false);
        }
        catch (ServiceFonctionnelleException sfe)
        {
            // Service exceptions from the analysis are already converted, so they are logged and
            // rethrown as they are. Java requires these handlers to come before the generic
            // Exception handler.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts the admin groups the list variant would return, by asking the analysis for a count
     * (count true, rechercherPersonne false).
     */
    @Override
    @SuppressWarnings("boxing")
    public int compteGroupeAdminDtoParCritere(
            CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // The analysis returns a boxed Long in this mode. It is unboxed and narrowed to int,
            // which keeps only the low 32 bits of the count.
            return (int) (long) (Long) analyseRechercheCountDroitAdminDtoParCritere(
                    criteresRechercheDroitDto, true, false);
        }
        catch (ServiceFonctionnelleException sfe)
        {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the users attached to the groups visible to the requester (count false,
     * rechercherPersonne true). The criteria's nbResultatLimite is passed down to the DAO as the
     * row limit.
     */
    @Override
    public List<UtilisateurDto> rechercheUtilisateurAdminDtoParCritere(
            CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return (List<UtilisateurDto>) analyseRechercheCountDroitAdminDtoParCritere(
                    criteresRechercheDroitDto, false, true);
        }
        catch (ServiceFonctionnelleException sfe)
        {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts the users attached to the visible groups. In this mode the analysis passes 0 instead
     * of the criteria's limit, and only the size of the fetched list is returned.
     */
    @Override
    @SuppressWarnings("boxing")
    public int compteUtilisateurAdminDtoParCritere(
            CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            return (int) (long) (Long) analyseRechercheCountDroitAdminDtoParCritere(
                    criteresRechercheDroitDto, true ,true);
        }
        catch (ServiceFonctionnelleException sfe)
        {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Persons attached to a group or to any of its descendants. Example: group 10 with children 11
     * and 12, and 13 under 11, gives ids [10, 11, 13, 12] in one DAO call.
     */
    @Override
    public List<PersonneDto> getPersonneDtoListByGroup(Long groupId)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // The requested group comes first, followed by its descendants in depth-first order.
            List<Long> groupeIdList = new ArrayList<Long>();
            groupeIdList.add(groupId);

            List<Long> idList = new ArrayList<Long>();
            // getGroupeFils recurses with one DAO call per group of the subtree, so large trees
            // mean many reads before the single person query.
            List<GroupeAdmin> groupeAdminList = getGroupeFils(groupId);
            for (GroupeAdmin groupeAdmin : groupeAdminList)
            {
                idList.add(groupeAdmin.getGroupeAdminId());
            }
            groupeIdList.addAll(idList);
            // The DAO result is mapped to PersonneDto before being returned.
            return adapter.mapToList(groupeArbreDao.getPersonneDtoListByGroup(groupeIdList), PersonneDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Long getGroupeCount(String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // Group count for a project code, returned straight from the DAO.
            return groupeArbreDao.getGroupeCount(codePorteurProjetStr);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<GroupeAdminDto> getGroupeTitreList(Integer nbResultats, Integer offset, String codePorteurProjetStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            // Pages through group titles. nbResultats, offset and the project code go to the DAO
            // unchanged.
            return adapter.mapToList(groupeArbreDao.getGroupeTitreList(nbResultats, offset, codePorteurProjetStr), GroupeAdminDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie soit le nombre (Long), soit la liste des groupes admin ou des
     * utilisateurs visibles par le demandeur.
     */
    @SuppressWarnings("unchecked")
    private Object analyseRechercheCountDroitAdminDtoParCritere(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean count,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            LOGGER.debug("entree dans la methode");

            // The project code is read once and reused to load the requester.
            String codePorteur = criteresRechercheDroitDto.getCodePorteurProjetStr();

            // Infos du demandeur
            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            // The requester's PersonneDto is loaded even when the role turns out to be
            // administrator. In every other case its profiles decide which group set applies.
            PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, codePorteur);
            // The role comes from the criteria, not from the loaded person.
            String utilisateurRole = criteresRechercheDroitDto.getRolePersonneDemandeur();

            String motClef = criteresRechercheDroitDto.getMotClef();

            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();

            // Strategy choice, first match wins: administrator role, then a personnel or teacher
            // profile in any establishment, then pupil, then parent, then guest. A person matching
            // none of these leaves the list empty, so the result is an empty list or a count of 0.
            if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(
                    utilisateurRole))
            {
                allGroupeAdminList.addAll(rechercheGroupeAdminPourAdministrateur(criteresRechercheDroitDto, rechercherPersonne));
            }
            else
            {
                // Personnel and teachers share one strategy, which works out functions and
                // teaching profiles itself.
                if (personneDto.isProfilPourAuMoinsUnEtab(
                        ProfilEnum.PROFIL_PERSONNEL)
                    || personneDto.isProfilPourAuMoinsUnEtab(
                        ProfilEnum.PROFIL_ENSEIGNANT))
                {
                    allGroupeAdminList.addAll(rechercheGroupeAdminPourPersonnelEtOuEnseignant(criteresRechercheDroitDto, rechercherPersonne));
                }
                else
                {
                    if (personneDto.isProfilPourAuMoinsUnEtab(
                            ProfilEnum.PROFIL_ELEVE))
                    {
                        allGroupeAdminList.addAll(rechercheGroupeAdminPourEleve(criteresRechercheDroitDto, rechercherPersonne));
                    }
                    else
                    {
                        if (personneDto.isProfilPourAuMoinsUnEtab(
                                ProfilEnum.PROFIL_PARENT))
                        {
                            allGroupeAdminList.addAll(rechercheGroupeAdminPourParent(criteresRechercheDroitDto, rechercherPersonne));
                        }
                        else
                        {
                            if (personneDto.isProfilPourAuMoinsUnEtab(
                                    ProfilEnum.PROFIL_INVITE))
                            {
                                allGroupeAdminList.addAll(rechercheGroupeAdminPourInvite(criteresRechercheDroitDto, rechercherPersonne));
                            }
                        }
                    }
                }
            }


            // Second stage: return either the users attached to the chosen groups, or the groups
            // themselves after keyword filtering.
            if (rechercherPersonne)
            {
                // When counting, the limit stays 0 instead of the criteria's nbResultatLimite. The
                // user list is fetched and only its size is returned.
                Long nbPersonneMax = new Long(0);
                if (!count)
                {
                    nbPersonneMax = criteresRechercheDroitDto.getNbResultatLimite();
                }
                // Keyword filtering of users is left to the DAO, which receives the group list
                // together with motClef.
                List<Utilisateur> utilisateurList =
                        rechercheUtilisateurListDansGroupeAdminList(
                                allGroupeAdminList,
                                motClef,
                                nbPersonneMax,
                                criteresRechercheDroitDto.getCodePorteurProjetStr());
                if (count)
                {
                    // Returned boxed as a Long, because the counting callers unbox it before
                    // narrowing to int.
                    return new Long(utilisateurList.size());
                }
                else
                {
                    return adapter.mapToList(utilisateurList, UtilisateurDto.class);
                }
            }
            else
            {
                // Group results are filtered in memory by label after the strategy step, even when
                // the DAO already received the keyword.
                allGroupeAdminList =
                        filtreParMotClef(allGroupeAdminList, motClef);
                if (count)
                {
                    return new Long(allGroupeAdminList.size());
                }
                else
                {
                    return adapter.mapToList(allGroupeAdminList, GroupeAdminDto.class);
                }
            }
        }
        catch (DaoFonctionnelleException dfe)
        {
            // DAO errors raised here, for example while fetching users, are converted the same way
            // as in every other method.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Pupils see their local groups in the requested establishments plus their extended groups
     * everywhere. Both sets are completed with ancestors and then merged without duplicates.
     */
    private List<GroupeAdmin> rechercheGroupeAdminPourEleve(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListLocauxUtilisateur =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListEtenduUtilisateur =
                    new ArrayList<GroupeAdmin>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            String motClef = null;
            if (!rechercherPersonne)
            {
                motClef = criteresRechercheDroitDto.getMotClef();
            }


            List<Long> etablissementIdList =
                    criteresRechercheDroitDto.getEtablissementIdList();

            // Local groups: isGroupeLocal true, limited to the requested establishments.
            groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId,
                                                etablissementIdList, true,
                                                criteresRechercheDroitDto.getCodePorteurProjetStr());

            // Extended groups: isGroupeLocal false, with no establishment restriction.
            groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

            allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
            allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);

            // Ancestors shared by both lists appear twice before this step.
            allGroupeAdminList = supprimerDoublons(allGroupeAdminList);

            return allGroupeAdminList;
        }
        catch (ServiceFonctionnelleException sfe)
        {
            // Service exceptions from getGroupeAdminDtoByPersonne are rethrown untouched, and only
            // other exceptions are wrapped.
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Administrators see every local and extended group of the requested establishments, plus
     * their own extended groups. A correspondent role with at least one establishment also sees
     * the transverse groups of those establishments.
     */
    private List<GroupeAdmin> rechercheGroupeAdminPourAdministrateur(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListEtenduUtilisateur =
                    new ArrayList<GroupeAdmin>();

            List<GroupeAdmin> allGroupeAdminListLocauxEtablissement =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> allGroupeAdminListEtenduEtablissement =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> allGroupeCDList =
                    new ArrayList<GroupeAdmin>();
            
            // The keyword is pushed down to the DAO only for group searches. For user searches it
            // stays null here and is applied to the users instead.
            String motClefGroupe = null;
            if (!rechercherPersonne)
            {
                motClefGroupe = criteresRechercheDroitDto.getMotClef();
            }

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<Long> etablissementIdList =
                    criteresRechercheDroitDto.getEtablissementIdList();

            // Two separate DAO calls fetch the local groups, then the extended groups, of the same
            // establishments.
            allGroupeAdminListLocauxEtablissement =
                    groupeArbreDao.getAllGroupeAdminByEtablissement(
                            etablissementIdList, true, motClefGroupe, criteresRechercheDroitDto.getCodePorteurProjetStr());
            allGroupeAdminListEtenduEtablissement =
                    groupeArbreDao.getAllGroupeAdminByEtablissement(
                            etablissementIdList, false, motClefGroupe, criteresRechercheDroitDto.getCodePorteurProjetStr());

            groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

            // Transverse groups are added only when establishments were given and the role is a
            // correspondent. Otherwise that list stays empty.
            if (etablissementIdList != null && etablissementIdList.size() > 0 && UtilisateurUtils.isUtilisateurConnecteCorrespondant(criteresRechercheDroitDto.getRolePersonneDemandeur()))
            {
                allGroupeCDList =
                        groupeArbreDao.getAllGroupeAdminTransverseByEtablissement(
                                etablissementIdList, motClefGroupe);
            }

            allGroupeAdminList.addAll(allGroupeAdminListLocauxEtablissement);
            allGroupeAdminList.addAll(allGroupeAdminListEtenduEtablissement);
            allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            allGroupeAdminList.addAll(allGroupeCDList);

            // Merging four sources can repeat a group, so duplicates are removed by id and the
            // last occurrence is kept.
            allGroupeAdminList = supprimerDoublons(allGroupeAdminList);

            return allGroupeAdminList;
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * For personnel and teachers, the visible set is the union of what each function and teaching
     * profile allows, worked out per establishment.
     */
    private List<GroupeAdmin> rechercheGroupeAdminPourPersonnelEtOuEnseignant(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListLocauxUtilisateur =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListEtenduUtilisateur =
                    new ArrayList<GroupeAdmin>();

            List<GroupeAdmin> allGroupeAdminListLocauxEtablissement =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> allGroupeAdminListEtenduEtablissement =
                    new ArrayList<GroupeAdmin>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<Long> etablissementIdList =
                    criteresRechercheDroitDto.getEtablissementIdList();

            String motClef = null;
            if (!rechercherPersonne)
            {
                motClef = criteresRechercheDroitDto.getMotClef();
            }

            // on recherche les fonctions de l'utilisateur
            List<GroupeScolariteDto> groupeScolariteFonctionList;
                // Function-type scolarité groups of the user in the requested establishments. Each
                // carries a function code and an establishment, from which the per-function
                // establishment lists below are built.
                groupeScolariteFonctionList = adapter.mapToList(
                        groupeScolariteDao.getGroupeScolariteDeTypeFonctionParCritere(
                                utilisateurId, etablissementIdList, null, criteresRechercheDroitDto.getCodePorteurProjetStr()),
                        GroupeScolariteDto.class);

            boolean isDocumentaliste = false;
            boolean isOrientation = false;
            boolean isDirecteur = false;
            boolean isVieScolaire = false;
            boolean isMds = false;
            boolean isPersonnelSimple = false;
            boolean isChefDeTravaux = false;
            boolean isEnseignant = false;
            boolean isCollectivite = false;

            // Each function code gives the establishments where the user holds it, and a non-empty
            // list turns the matching flag on. Example: function groups (DIR, establishment 5) and
            // (DOC, establishment 8) give [5] for DIR and [8] for DOC, so isDirecteur and
            // isDocumentaliste are true.
            List<Long> etablissementIdListPourDirecteur;
            etablissementIdListPourDirecteur =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "DIR");
            isDirecteur = !etablissementIdListPourDirecteur.isEmpty();

            List<Long> etablissementIdListPourChefDeTravaux;
            etablissementIdListPourChefDeTravaux =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "CTR");
            isChefDeTravaux = !etablissementIdListPourChefDeTravaux.isEmpty();

            List<Long> etablissementIdListPourVieScolaire;
            etablissementIdListPourVieScolaire =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "EDU");
            isVieScolaire = !etablissementIdListPourVieScolaire.isEmpty();

            List<Long> etablissementIdListPourMds;
            etablissementIdListPourMds =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "MDS");
            isMds = !etablissementIdListPourMds.isEmpty();

            List<Long> etablissementIdListPourDocumentaliste;
            etablissementIdListPourDocumentaliste =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "DOC");
            isDocumentaliste = !etablissementIdListPourDocumentaliste.isEmpty();

            List<Long> etablissementIdListPourOrientation;
            etablissementIdListPourOrientation =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "ORI");
            isOrientation = !etablissementIdListPourOrientation.isEmpty();

            List<Long> etablissementIdListPourCollectivite;
            etablissementIdListPourCollectivite =
                    getEtablismentIdListParFonction(
                            groupeScolariteFonctionList, "COL");
            isCollectivite = !etablissementIdListPourCollectivite.isEmpty();


            // Any other non-null function code counts as plain personnel in its establishment.
            List<Long> etablissementIdListPourPersonnelSimple;
            etablissementIdListPourPersonnelSimple =
                    getEtablismentIdListPourFonctionPersonnelEtablissementSimple(
                            groupeScolariteFonctionList);
            isPersonnelSimple = !etablissementIdListPourPersonnelSimple.isEmpty();

            // Teaching establishments come from the person's profiles, not from function groups.
            List<Long> etablissementIdListPourEnseignant;
            etablissementIdListPourEnseignant = new ArrayList<Long>();
            // The person is loaded again here, separately from the load done in
            // analyseRechercheCountDroitAdminDtoParCritere.
            PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
            List<RelPersonneProfilDto> relPersonneProfilDtoList =
                    personneDto.getProfilListParEtabList(etablissementIdList);
            for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList)
            {
                // Skips null entries, entries without an establishment or establishment id,
                // non-teacher profiles, and establishments already listed, so each establishment
                // appears once.
                if (relPersonneProfilDto != null
                    && relPersonneProfilDto.getEtablissementDto() != null
                    && ProfilEnum.PROFIL_ENSEIGNANT.equals(
                        relPersonneProfilDto.getProfilEnum())
                    && relPersonneProfilDto.getEtablissementDto().getEtablissementId() != null
                    && !etablissementIdListPourEnseignant.contains(
                        relPersonneProfilDto.getEtablissementDto().getEtablissementId()))
                {
                    etablissementIdListPourEnseignant.add(
                            relPersonneProfilDto.getEtablissementDto().getEtablissementId());
                }
            }
            isEnseignant = !etablissementIdListPourEnseignant.isEmpty();

            // Each active flag appends its own groups. Several flags can be on together, and their
            // contributions add up before duplicates are removed at the end.
            if (isDirecteur)
            {
                // DIR establishments give all local and extended groups of those establishments,
                // not only the user's own.
                allGroupeAdminListLocauxEtablissement =
                        groupeArbreDao.getAllGroupeAdminByEtablissement(
                                etablissementIdListPourDirecteur, true, motClef, criteresRechercheDroitDto.getCodePorteurProjetStr());

                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminListEtenduEtablissement =
                        groupeArbreDao.getAllGroupeAdminByEtablissement(
                                etablissementIdListPourDirecteur, false, motClef, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(allGroupeAdminListLocauxEtablissement);
                allGroupeAdminList.addAll(allGroupeAdminListEtenduEtablissement);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            // COL establishments give their local groups only, plus the user's extended groups.
            if (isCollectivite)
            {
                allGroupeAdminListLocauxEtablissement =
                        groupeArbreDao.getAllGroupeAdminByEtablissement(
                                etablissementIdListPourCollectivite, true, motClef, criteresRechercheDroitDto.getCodePorteurProjetStr());

                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(allGroupeAdminListLocauxEtablissement);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            // CTR is handled like DIR: all local and extended groups of its establishments.
            if (isChefDeTravaux)
            {
                allGroupeAdminListLocauxEtablissement =
                        groupeArbreDao.getAllGroupeAdminByEtablissement(
                                etablissementIdListPourChefDeTravaux, true, motClef, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminListEtenduEtablissement =
                        groupeArbreDao.getAllGroupeAdminByEtablissement(
                                etablissementIdListPourChefDeTravaux, false, motClef, criteresRechercheDroitDto.getCodePorteurProjetStr());

                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(allGroupeAdminListLocauxEtablissement);
                allGroupeAdminList.addAll(allGroupeAdminListEtenduEtablissement);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            // Teachers, and each remaining function, get only the user's own groups: local ones in
            // the establishments concerned, plus extended ones everywhere.
            if (isEnseignant)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId,
                                                    etablissementIdListPourEnseignant,
                                                    true, criteresRechercheDroitDto.getCodePorteurProjetStr());

                // The extended-groups call is repeated in every branch with the same arguments,
                // and the final duplicate removal absorbs the repeats.
                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            if (isVieScolaire)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId,
                                                    etablissementIdListPourVieScolaire,
                                                    true, criteresRechercheDroitDto.getCodePorteurProjetStr());

                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            if (isMds)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId,
                                                    etablissementIdListPourMds,
                                                    true, criteresRechercheDroitDto.getCodePorteurProjetStr());
                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());
                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            if (isDocumentaliste)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(
                                utilisateurId,
                                etablissementIdListPourDocumentaliste,
                                true, criteresRechercheDroitDto.getCodePorteurProjetStr());
                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }

            if (isOrientation)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId,
                                                    etablissementIdListPourOrientation,
                                                    true, criteresRechercheDroitDto.getCodePorteurProjetStr());
                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }
            if (isPersonnelSimple)
            {
                groupeAdminListLocauxUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId,
                                                    etablissementIdListPourPersonnelSimple,
                                                    true, criteresRechercheDroitDto.getCodePorteurProjetStr());
                groupeAdminListEtenduUtilisateur =
                        getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());
                allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
                allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);
            }
            // Removes repeats by id. The result has no defined order.
            allGroupeAdminList = supprimerDoublons(allGroupeAdminList);

            return allGroupeAdminList;

        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Parents get the same set as pupils: their local groups in the requested establishments plus
     * their extended groups, completed with ancestors and merged by id.
     */
    private List<GroupeAdmin> rechercheGroupeAdminPourParent(CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                             boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListLocauxUtilisateur =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListEtenduUtilisateur =
                    new ArrayList<GroupeAdmin>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                    criteresRechercheDroitDto.getEtablissementIdList();

            groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId,
                                                etablissementIdList, true,
                                                            criteresRechercheDroitDto.getCodePorteurProjetStr());
            groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

            allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
            allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);

            allGroupeAdminList = supprimerDoublons(allGroupeAdminList);

            return allGroupeAdminList;
        }
        catch (ServiceFonctionnelleException sfe)
        {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Guests follow the same rule as pupils and parents.
     */
    private List<GroupeAdmin> rechercheGroupeAdminPourInvite(CriteresRechercheDroitDto criteresRechercheDroitDto,
                                                             boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> allGroupeAdminList =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListLocauxUtilisateur =
                    new ArrayList<GroupeAdmin>();
            List<GroupeAdmin> groupeAdminListEtenduUtilisateur =
                    new ArrayList<GroupeAdmin>();

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
            List<Long> etablissementIdList =
                    criteresRechercheDroitDto.getEtablissementIdList();

            groupeAdminListLocauxUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId,
                                                etablissementIdList, true,
                                                            criteresRechercheDroitDto.getCodePorteurProjetStr());
            groupeAdminListEtenduUtilisateur =
                    getGroupeAdminDtoByPersonne(utilisateurId, null, false, criteresRechercheDroitDto.getCodePorteurProjetStr());

            allGroupeAdminList.addAll(groupeAdminListLocauxUtilisateur);
            allGroupeAdminList.addAll(groupeAdminListEtenduUtilisateur);

            allGroupeAdminList = supprimerDoublons(allGroupeAdminList);

            return allGroupeAdminList;
        }
        catch (ServiceFonctionnelleException sfe)
        {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Delegates the user lookup to the DAO with the group list, keyword, row limit and project
     * code. The empty list created first is replaced by the DAO's result.
     */
    private List<Utilisateur> rechercheUtilisateurListDansGroupeAdminList(
            List<GroupeAdmin> allGroupeAdminList,
            String motClef,
            Long nbLigneMax,
            String codePorteurStr)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<Utilisateur> utilisateursTrouves =
                    new ArrayList<Utilisateur>();

            utilisateursTrouves =
                    groupeArbreDao.getUtilisateurListRattacheGroupeAdminList(
                            allGroupeAdminList, motClef, nbLigneMax, codePorteurStr);

            return utilisateursTrouves;
        }
        catch (DaoFonctionnelleException dfe)
        {
            // Functional DAO errors keep their code and are logged at info, like everywhere else
            // in the class.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Garde les groupes dont le libellé contient le mot clef, sans tenir
     * compte des accents ni de la casse.
     */
    private List<GroupeAdmin> filtreParMotClef(
            List<GroupeAdmin> groupeAdminIn,
            String motClef)
    {
        // The label is upper-cased before accent removal, and the keyword after it. A group is
        // kept when the transformed label contains the transformed keyword as a substring, and the
        // input order is preserved.
        List<GroupeAdmin> outList = new ArrayList<GroupeAdmin>();

        for (GroupeAdmin groupeAdminCourant : groupeAdminIn)
        {
            if (StringUtilsENT.supprimeAccent(groupeAdminCourant.getLibelle().toUpperCase()).contains(StringUtilsENT.supprimeAccent(motClef).toUpperCase()))
            {
                outList.add(groupeAdminCourant);
            }
        }
        return outList;
    }

    /**
     * Supprime les doublons par identifiant de groupe admin.
     */
    private List<GroupeAdmin> supprimerDoublons(
            List<GroupeAdmin> groupeAdminIn)
    {
        List<GroupeAdmin> outList = new ArrayList<GroupeAdmin>();

        Map<Long, GroupeAdmin> groupeAdminUnique =
                new HashMap<Long, GroupeAdmin>();

        for (GroupeAdmin groupeAdminCourant : groupeAdminIn)
        {
            // A later group with the same id overwrites an earlier one, so the last occurrence
            // wins. Example: [A(1), B(2), A'(1)] becomes A' and B, in HashMap order rather than
            // input order.
            groupeAdminUnique.put(groupeAdminCourant.getGroupeAdminId(),
                                  groupeAdminCourant);
        }
        outList.addAll(groupeAdminUnique.values());
        return outList;
    }

    /**
     * Collects the establishment id of every scolarité group whose function code equals the given
     * code exactly. There is one entry per matching group, so an establishment with two such
     * groups appears twice. Groups with a null function are skipped.
     */
    private List<Long> getEtablismentIdListParFonction(List<GroupeScolariteDto> groupeScolariteList,
                                                       String libelleFonctionPourFiltre)
            throws ServiceFonctionnelleException,
                   ServiceTechniqueException
    {
        try
        {
            LOGGER.debug("entree dans la methode");

            List<Long> edtablissementIdList = new ArrayList<Long>();

            for (GroupeScolariteDto groupeScolarite : groupeScolariteList)
            {

                if ((groupeScolarite.getFonction() != null) &&
                    (groupeScolarite.getFonction().equals(
                    libelleFonctionPourFiltre)))
                {
                    edtablissementIdList.add(
                            groupeScolarite.getEtablissementDto().
                            getEtablissementId());
                }
            }
            return edtablissementIdList;
        }
        catch (Exception e)
        {
            // Any failure, such as a matching group without an EtablissementDto, surfaces as
            // ServiceTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Establishments where the user holds a function outside the eight codes listed below. A group
     * with a null function is ignored, as is one with any of those codes.
     */
    private List<Long> getEtablismentIdListPourFonctionPersonnelEtablissementSimple(List<GroupeScolariteDto> groupeScolariteList)
            throws ServiceFonctionnelleException,
                   ServiceTechniqueException
    {
        try
        {
            LOGGER.debug("entree dans la methode");

            List<Long> edtablissementIdList = new ArrayList<Long>();

            for (GroupeScolariteDto groupeScolarite : groupeScolariteList)
            {
                if (groupeScolarite.getFonction() != null)
                {
                    String fonction = groupeScolarite.getFonction();
                    // ENS is excluded here, even though no function list is built for it, since
                    // teaching establishments are taken from profiles instead.
                    if (
                        (!"DOC".equals(fonction)) &&
                        (!"DIR".equals(fonction)) &&
                        (!"COL".equals(fonction)) &&
                        (!"EDU".equals(fonction)) &&
                        (!"ORI".equals(fonction)) &&
                        (!"MDS".equals(fonction)) &&
                        (!"ENS".equals(fonction)) &&
                        (!"CTR".equals(fonction))
                       )
                    {
                        edtablissementIdList.add(groupeScolarite.getEtablissementDto().getEtablissementId());
                    }
                }
            }
            return edtablissementIdList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Renvoie récursivement tous les descendants du groupe.
     */
    private List<GroupeAdmin> getGroupeFils(Long groupePereId) throws ServiceTechniqueException,
                   ServiceFonctionnelleException
    {
        try
        {
            List<GroupeAdmin> tousLesGroupeAdminfils = new ArrayList<GroupeAdmin>();
                // One DAO call per visited group. The recursion depth equals the depth of the
                // subtree, and the recursion ends only if the parent links below the start form a
                // tree.
                List<GroupeAdmin> groupeAdminfils = groupeArbreDao.getGroupeAdminFilsList(groupePereId);
                if (groupeAdminfils.size() > 0)
                {
                    for (GroupeAdmin groupeAdmin : groupeAdminfils)
                    {
                        // Each child is added before its own descendants, which gives depth-first
                        // pre-order.
                        tousLesGroupeAdminfils.add(groupeAdmin);
                        List<GroupeAdmin> GroupeAdminPetitfils = getGroupeFils(groupeAdmin.
                                getGroupeAdminId());
                        tousLesGroupeAdminfils.addAll(GroupeAdminPetitfils);
                    }
                }
                return tousLesGroupeAdminfils;
        }
        catch (DaoFonctionnelleException dfe)
        {
            // Exceptions from a nested call are caught at each level of the recursion, so a
            // service exception raised deep down may be wrapped again on the way up.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Every admin group is treated as one to historise, and the DTO is not inspected.
     */
    @Override
    public boolean isGroupeAHistoriserPendantBasculeAnnee(GroupeAdminDto groupeAdminDto) throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        return true;
    }

    /**
     * Year rollover: for each admin group, every linked scolarité group that
     * GroupeScolariteBusiness flags for historisation loses its link. It runs as one transactional
     * call over all groups.
     */
    @Override
    @AnnuaireTransactional
    public void majGroupesAdminPourBasculeAnnee() throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            // All admin groups are loaded at once, and a null or empty result makes the method do
            // nothing.
            List<GroupeAdmin> groupeAdminList = groupeArbreDao.getTousGroupesAdmin();
            if (groupeAdminList != null && groupeAdminList.size() > 0)
            {
                for (GroupeAdmin groupeAdmin : groupeAdminList)
                {
                    // A null type filter means every linked scolarité group is considered,
                    // whatever its type.
                    List<GroupeScolarite> groupeScolariteList = groupeArbreDao.getListeGroupesScolariteParGroupeAdmin(groupeAdmin, null);
                    if (groupeScolariteList != null && groupeScolariteList.size() > 0)
                    {
                        for (GroupeScolarite groupeScolarite : groupeScolariteList)
                        {
                            // The decision is made per scolarité group by groupeScolariteBusiness,
                            // after mapping the entity to its DTO. The admin-group-level check of
                            // this class is not consulted.
                            if (groupeScolariteBusiness.isGroupeAHistoriserPendantBasculeAnnee(adapter.map(groupeScolarite, GroupeScolariteDto.class)))
                            {
                                // A relation is built by hand from the two entities, because the
                                // DAO's removal by scolarité group takes a
                                // RelGroupeScolariteAdmin.
                                RelGroupeScolariteAdmin relGroupeScolariteAdmin = new RelGroupeScolariteAdmin();
                                relGroupeScolariteAdmin.setGroupeAdmin(groupeAdmin);
                                relGroupeScolariteAdmin.setGroupeScolarite(groupeScolarite);
                                // Same DAO call as
                                // supprimerRelationGrpScolariteAdminParGroupeScolarite, here fed
                                // with the entities directly, without going through the Adapter.
                                groupeArbreDao.supprimerRelationGrpScolariteAdminParGroupeScolarite(
                                        relGroupeScolariteAdmin);
                            }
                        }
                    }
                }
            }
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Static access to the shared logger.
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
     * {@inheritDoc}
     */
    public void setGroupeScolariteBusiness(
            GroupeScolariteBusiness groupeScolariteBusiness)
    {
        // Used only by majGroupesAdminPourBasculeAnnee.
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @AnnuaireTransactional
    public void supprimerRelationGrpAdminPartenaire(RelGroupeScolariteAdminDto relGrpAdminPartenaire) throws ServiceFonctionnelleException, ServiceTechniqueException
    {
        try
        {
            // Removes one partner link described by the DTO. It is the counterpart of
            // ajouterRelationGrpAdminPartenaire but does no lookup by values, so the DTO's ids are
            // used as they are.
            RelGroupeScolariteAdmin relGroupeScolariteAdmin = adapter.map(relGrpAdminPartenaire, RelGroupeScolariteAdmin.class);
            groupeArbreDao.supprimerRelationGrpAdminPartenaire(relGroupeScolariteAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void supprimerRelationGrpAdminPartenaireParAdminId(GroupeAdminDto groupeAdminDto) throws ServiceFonctionnelleException, ServiceTechniqueException
    {
        try
        {
            // Removes the partner links of one admin group, selected by the group rather than by a
            // relation.
            GroupeAdmin groupeAdmin = adapter.map(groupeAdminDto, GroupeAdmin.class);
            groupeArbreDao.supprimerRelationGrpAdminPartenaireParAdminId(groupeAdmin);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<Long, List<GroupeScolariteDto>> getListeGroupesScolariteParGroupeAdminEtProfils(List<Long> listeIdsGroupeAdminRacine, List<String> listProfils)
            throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        LOGGER.error("Methdode non implementee dans la version SQL");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public JSONArray getGroupeParentDtoByPersonne(Long utilisateurId,
                                                  String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException
            {
        LOGGER.error("Methdode non implementee dans la version SQL");
        return null;
            }

    /**
     * {@inheritDoc}
     */
    public Map<Long, List<GroupeScolariteDto>> getGroupeParentDtoByPersonne(
            Long cnGroupeParent)
            throws ServiceFonctionnelleException,
                   ServiceTechniqueException
    {
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map<Long, Map<Long, String[]>> getListeGroupesParGroupeAdminParent(
            Long cnGroupeParent) throws ServiceFonctionnelleException,
                                        ServiceTechniqueException
    {
        LOGGER.error("Methdode non implementee dans la version SQL");
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean grpFilsAppartientGrpParent(String cnGroupe,
                                              List<String> listCnGroupesParent)
            throws ServiceFonctionnelleException, ServiceTechniqueException
    {
        LOGGER.error("Methdode non implementee dans la version SQL");
        return false;
    }
}
