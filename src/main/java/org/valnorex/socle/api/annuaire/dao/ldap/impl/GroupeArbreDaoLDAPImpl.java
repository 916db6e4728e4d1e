/*
 * Reads and changes the directory entries of object class ENTGroupeAdmin under
 * ou=groupe_annuaire,ou=groupes. It also reads the scolarité groups, persons, profile relations
 * and establishments those entries point to. Most queries build Spring LDAP And/Or filters from
 * the ids or DNs they are given and encode them. They pass them to the inherited search with
 * SearchControls that limit the returned attributes, and often feed the DNs from a first search
 * into a second one. The groups form a tree: each child holds its parent's DN in
 * ENTGroupeAdminPere, and the recursive walks use getGroupeAdminFilsList to go down one level at a
 * time. Write methods read the stored entry, edit one of its lists in memory and update only the
 * attribute behind that list. Each method that reaches the directory logs any exception and
 * rethrows it wrapped in DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeScolariteAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Holds no instance fields, so calls share only the static logger and the directory itself. Any
 * link between groups lives in the entries' attributes: member, owner,
 * ENTGroupeAdminLienGroupeAnnuaire, ENTGroupeAdminLienGroupeAnnuairePartenariat and
 * ENTGroupeAdminPere.
 */
public class GroupeArbreDaoLDAPImpl extends LDAPDaoImpl implements GroupeArbreDaoLDAP
{
    private static final Logger LOGGER =
        Logger.getLogger(GroupeArbreDaoLDAPImpl.class);
    
    /**
     * Takes the next value of the groupe_admin_id_seq sequence, stores it on the passed object and
     * creates the entry. The caller's object is changed in place, and the same id is also
     * returned.
     */
    public Long ajouterGroupeAdmin(GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            //Création groupeAdminId
            Long identifiant =
                getProchainIdSequence("groupe_admin_id_seq");
            // The id is set before create so that the entry written by create carries it.
            groupeAdmin.setGroupeAdminId(identifiant);
            super.create(groupeAdmin);
            return identifiant;
        }
        catch (Exception e)
        {
            // Any failure, including one while taking the sequence value, is logged and rethrown
            // as DaoTechniqueException. The catch wraps everything, so DaoFonctionnelleException
            // never leaves this method.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * Loads one entry by id through the inherited read. Several methods below call it first to
     * replace a caller's object with the stored entry, then read member or link lists from the
     * stored copy.
     */
    public GroupeAdmin getGroupeAdminById(Long groupeAdminId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            return super.read(GroupeAdmin.class, groupeAdminId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getGroupeAdminByGroupeScolartieChild(java.util.List,
     *      java.lang.Boolean)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminByGroupeScolartieChild(
        List<GroupeScolarite> groupeScolariteList, Boolean isGroupeLocal)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // A null or empty input returns a new empty list without querying, which also keeps
            // the OR below from being built with no operands.
            if (groupeScolariteList == null || groupeScolariteList.isEmpty())
                return new ArrayList<GroupeAdmin>();
            
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            AndFilter groupeAdminFiltre = new AndFilter();
            OrFilter groupeScolariteFiltre = new OrFilter();
            
            // Boolean.toString gives "true" or "false", upper-cased to the stored form, so TRUE
            // compares against "TRUE". A null flag throws NullPointerException, which the catch
            // wraps as DaoTechniqueException.
            groupeAdminFiltre.and(new LikeFilter("ENTGroupeAdminLocal",
                isGroupeLocal.toString().toUpperCase()));
            
            // One OR clause per scolarité group. For inputs A and B, an admin group matches when
            // its ENTGroupeAdminLienGroupeAnnuaire holds A, B or both, and it must also pass the
            // local/global clause ANDed above.
            for (GroupeScolarite groupScolarite : groupeScolariteList)
            {
                groupeScolariteFiltre.or(new LikeFilter(
                    "ENTGroupeAdminLienGroupeAnnuaire",
                    groupScolarite.getDn()));
            }
            
            // On ajoute le filtre sur les
            // groupes
            groupeAdminFiltre.and(groupeScolariteFiltre);
            
            // A default SearchControls is passed, so no returned-attribute list narrows the loaded
            // entries.
            return search(GroupeAdmin.class,
                groupeAdminDn, groupeAdminFiltre.encode(), new SearchControls());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getGroupeAdminParents(java.util.List,
     *      java.lang.Long)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminParents(
        List<GroupeScolarite> groupeScolariteList, Long utilisateurId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On vérifie que la liste n'est ni
            // nulle ni vide
            if (groupeScolariteList == null || groupeScolariteList.isEmpty())
                return new ArrayList<GroupeAdmin>();
            
            // On défini le repertoire de
            // groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On créé un objet And pour le
            // filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On créé un objet Or pour le
            // filtre sur les groupes
            // scolarité
            OrFilter groupeScolariteFiltre = new OrFilter();
            
            // On prend seulement les objets
            // ENTGroupeAdmin
            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            
            // On s'assure que l'on a un DN
            // implicite
            Personne personne = new Personne();
            // Only the id is set; personne.getDn(), used for the member clause below, is derived
            // from that id.
            personne.setPersonneId(utilisateurId);
            
            SearchControls controls = new SearchControls();
            // Limits the loaded attributes to the ENTGroupeAdmin ones listed, modifyTimestamp
            // included. Any other attribute stays unset on the returned objects.
            String attrs[] = { "objectClass", // 0
                "description", // 1
                "ENTGroupeAdminLibelle", // 2
                "ENTGroupeAdminLibelleNormalise", // 3
                "ENTGroupeAdminLienGroupeAnnuaire", // 4
                "ENTGroupeAdminLocal", // 5
                "ENTGroupeAdminPere", // 6
                "member", // 7
                "owner", // 8
                "modifyTimestamp" // 9
            };
            controls.setReturningAttributes(attrs);
            
            // Pour chaque groupe scolarité, on
            // ajoute un ou
            // sur la liste
            for (GroupeScolarite groupScolarite : groupeScolariteList)
            {
                // The scolarité links and then, after the loop, the user's DN as member go into
                // the same OR. A group is therefore returned when it links any given group or
                // counts the user among its members, as long as it is also an ENTGroupeAdmin.
                groupeScolariteFiltre.or(new LikeFilter(
                    "ENTGroupeAdminLienGroupeAnnuaire",
                    groupScolarite.getDn()));
            }
            
            // Pour obtenir les groupes admin
            // on joint
            // l'utilisateur connecté
            groupeScolariteFiltre.or(new LikeFilter("member",
                personne.getDn()));
            
            // On ajoute le filtre sur les
            // groupes
            groupeAdminFiltre.and(groupeScolariteFiltre);
            
            // recherche des groupes
            List<GroupeAdmin> resultat =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), controls);
            
            // On retourne le resultat
            return resultat;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * vérifier si le groupe scolarité appattient à un groupe admin dans l'
     * annuaire
     * 
     * @param cnGroupe
     *            : CN du groupe de scolarité
     * @param listCnGroupesParent
     *            : CN des groupe admin parents
     * @return vrai si le groupe de scolarité appattient à un groupe admin, sinon
     *         Faux
     */
    @SuppressWarnings("unchecked")
    public boolean grpFilsAppartientGrpParent(String cnGroupe,
        List<String> listCnGroupesParent)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // Holds the answer of the recursive call. It stays false when no listed parent links the
        // child and no lower level of admin groups exists.
        boolean grpFilsAppartientGrpParent = false;
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            SearchControls controls = new SearchControls();
            
            //Pour chaque cnGroupevérifier qu'il s'agit bien d'un groupe de scolarité
            //pour récupérer le DN de chacun
            //puis vérifier les groupe admin au quelles ils appartintnet
            
            AndFilter groupeFiltre = new AndFilter();
            // The same cn filter serves both lookups below: first as a scolarité group, then, only
            // if none is found, as an admin group.
            groupeFiltre.and(new LikeFilter("cn", cnGroupe));
            List<Name> listGroupFilsDN = new ArrayList<Name>();
            
            //Si le cnGroupe correspond à un groupe scolarité on prend son DN
            List<GroupeScolarite> groupeScolariteList = search(GroupeScolarite.class,
                groupeAdminDn, groupeFiltre.encode(), controls);
            // Collects the DNs of the entries named cnGroupe. Parents store DNs, not cn values, in
            // ENTGroupeAdminLienGroupeAnnuaire, so these DNs are what the parent search compares.
            if (null != groupeScolariteList && !groupeScolariteList.isEmpty())
            {
                for(GroupeScolarite groupeScolariteFils : groupeScolariteList){
                    listGroupFilsDN.add(groupeScolariteFils.getDn());
                }
            }
            else {
                LOGGER.warn("Groupe Scolarite inconnu : "+ cnGroupe);
                //Si le cnGroupe correspond à un groupe admin on prend son DN
                LOGGER.info("Recherche Groupe Admin : "+ cnGroupe);
                // When cnGroupe is not a scolarité group it is tried as an admin group. Its DN is
                // then matched against the parents' link attribute in the same way.
                List<GroupeAdmin> groupeAdminFilsList = search(GroupeAdmin.class,
                    groupeAdminDn, groupeFiltre.encode(), controls);
                if (null != groupeAdminFilsList && !groupeAdminFilsList.isEmpty())
                {
                    for(GroupeAdmin groupeAdminFils : groupeAdminFilsList){
                        listGroupFilsDN.add(groupeAdminFils.getDn());
                    }
                }
                else
                {
                    LOGGER.warn("Groupe Admin inconnu : "+ cnGroupe);
                    // A cn found under neither lookup ends the check with false before any parent
                    // is searched.
                    return false;
                }
                 
            }
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On prend seulement les objets ENTGroupeAdmin
            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            
            // On créé un objet Or sur les CN des groupes parents
            OrFilter groupeAdminFiltreORCN = new OrFilter();
            // One OR clause per candidate parent cn, so all parents of this level are tested in a
            // single search.
            for(String cnGroupeParent : listCnGroupesParent){
                groupeAdminFiltreORCN.or(new LikeFilter("cn", cnGroupeParent));
            }
            groupeAdminFiltre.and(groupeAdminFiltreORCN);
            
            // On créé un objet OR pour incorporer tous les DN des groupes fils en un seul fitre
            OrFilter groupeScolariteFiltre = new OrFilter();
            // ANDed with the parent cn values, this asks for a listed parent whose link attribute
            // holds one of the child DNs found above.
            for(Name dnGroupeFils : listGroupFilsDN){
                groupeScolariteFiltre.or(new LikeFilter(
                    "ENTGroupeAdminLienGroupeAnnuaire", dnGroupeFils));
            }
            groupeAdminFiltre.and(groupeScolariteFiltre);
            
            // On défini les attributs def dans l'OC ENTGroupeAdmin
            String attrs[] =
                { "objectClass", // 0
                    "description", // 1
                    "ENTGroupeAdminLibelle", // 2
                    "ENTGroupeAdminLibelleNormalise", // 3
                    "ENTGroupeAdminLienGroupeAnnuaire", // 4
                    "ENTGroupeAdminLocal", // 5
                    "ENTGroupeAdminPere", // 6
                    "member", // 7
                    "owner" // 8
                };
            // The controls object already used by the lookups above is reused. Its returned
            // attributes are set only now, so those earlier searches ran with default controls.
            controls.setReturningAttributes(attrs);
            List<GroupeAdmin> listGroupAdminParent =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), controls);
            // A direct link from any listed parent answers true. Otherwise the search goes down
            // one level of the admin tree.
            if (null != listGroupAdminParent && listGroupAdminParent.size() > 0)
            {
                // si la liste de groupe admin résultat existe et n'est pas vide
                return true;
            }
            else
            {
                // sinon si aucune corréspendance n'a était trouvé on cherche dans les grpFils
                List<String> cnsGroupeAdminFilsList = new ArrayList<String>();
                // Each parent cn is parsed as an admin id and its child admin groups are fetched.
                // A child whose id equals cnGroupe answers true at once, and any other child id is
                // kept for the next level. Example: cnGroupe "42", parents ["10"], where 10 has
                // children 20 and 30 and neither links 42. The call then recurses with
                // ["20","30"], and so on until a level has no children.
                for (String cnGroupeParent : listCnGroupesParent)
                {
                    try
                    {
                        List<GroupeAdmin> listGroupeAdminFilsList =
                            getGroupeAdminFilsList(Long.parseLong(cnGroupeParent));
                        if (null != listGroupeAdminFilsList
                            && listGroupeAdminFilsList.size() > 0)
                        {
                            for (GroupeAdmin groupeAdminFils : listGroupeAdminFilsList)
                            {
                                // Compares the text of the child's id, ignoring case, so this hits
                                // only when cnGroupe names an admin group rather than a scolarité
                                // group.
                                if (cnGroupe.equalsIgnoreCase(
                                    groupeAdminFils.getGroupeAdminId().toString()))
                                {
                                    // si un groupe admin fils correspond déjà on
                                    // retourne vrai
                                    return true;
                                }
                                else
                                {
                                    // si groupe admin fils ne matche pas on l'ajoute à
                                    // la liste cnsGroupeAdminFilsList
                                    // pour appel récursif
                                    cnsGroupeAdminFilsList.add(Long
                                        .toString(groupeAdminFils.getGroupeAdminId()));
                                }
                            }
                        }
                    }
                    catch (DaoTechniqueException e)
                    {
                        // getGroupeAdminFilsList turns a failed read of the parent into
                        // DaoTechniqueException. That parent is skipped here and the remaining
                        // parents are still walked.
                        LOGGER.debug("Le groupe ne correspond pas a un groupe Admin on continue le traitement, cnGroupeParent : "
                            + cnGroupeParent);
                    }
                }       
                
                // Recursion stops when no parent of this level has children, because the list then
                // stays empty and false is returned. Each nested call repeats the cnGroupe lookup
                // before testing its new parents.
                if(null != cnsGroupeAdminFilsList && cnsGroupeAdminFilsList.size() > 0)
                {
                    grpFilsAppartientGrpParent = grpFilsAppartientGrpParent(cnGroupe, cnsGroupeAdminFilsList);
                    return grpFilsAppartientGrpParent;
                }
            }
            // On retourne le resultat
            return grpFilsAppartientGrpParent;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }    

    /**
     * Searches ENTGroupeAdmin entries whose cn equals the given id and returns them with the
     * listed attributes, ENTGroupeAdminPere among them. No matching entry gives an empty result.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminParent(long groupeAdminFilsId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On prend seulement les objets ENTGroupeAdmin
            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            
            // On ajoute le filtre sur le Cn
            groupeAdminFiltre.and(new LikeFilter("cn", Long.toString(groupeAdminFilsId)));
            
            // On défini les objets à retourner
            SearchControls controls = new SearchControls();
            // modifyTimestamp is requested along with the group's own attributes; it is the one
            // attribute not fetched by getGroupeAdminListByIdList.
            String attrs[] =
                { "objectClass", // 0
                    "description", // 1
                    "ENTGroupeAdminLibelle", // 2
                    "ENTGroupeAdminLibelleNormalise", // 3
                    "ENTGroupeAdminLienGroupeAnnuaire", // 4
                    "ENTGroupeAdminLocal", // 5
                    "ENTGroupeAdminPere", // 6
                    "member", // 7
                    "owner", // 8
                    "modifyTimestamp" // 9
                };
            controls.setReturningAttributes(attrs);
            
            // recherche des groupes
            List<GroupeAdmin> resultat =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), controls);
            
            // On retourne le résultat de la recherche
            return resultat;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * Fetches the entries whose cn is any of the given ids, one OR clause per id, with attributes
     * up to owner. No sorting is applied, so the order is whatever the search returns and not that
     * of the input list.
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminListByIdList(
        List<Long> groupeAdminIdList)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            OrFilter groupeAdminFiltre = new OrFilter();
            for (Long groupeAdminId : groupeAdminIdList)
            {
                groupeAdminFiltre.or(new LikeFilter("cn",
                    groupeAdminId.toString()));
            }
            
            // On défini les attributs a prendre
            String attrs[] =
                { "objectClass", // 0
                    "description", // 1
                    "ENTGroupeAdminLibelle", // 2
                    "ENTGroupeAdminLibelleNormalise", // 3
                    "ENTGroupeAdminLienGroupeAnnuaire", // 4
                    "ENTGroupeAdminLocal", // 5
                    "ENTGroupeAdminPere", // 6
                    "member", // 7
                    "owner" };// 8
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);
            
            List<GroupeAdmin> listGroupAdminParent =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), controls);
            
            return listGroupAdminParent;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getGroupeAdminByPersonne(java.lang.Long,
     *      java.util.List, java.lang.Boolean, java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminByPersonne(Long utilisateurId,
        List<Long> etablissementIdList, Boolean isGroupeLocal, String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // All three conditions must hold for a group to be returned: the user is a member, the
        // owner is one of the listed establishments, and ENTGroupeAdminLocal equals the
        // upper-cased flag.
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On défini le DN de l'utilisateur
            Personne personne = new Personne();
            // Only the id is set; getDn() below builds the member value from it.
            personne.setPersonneId(utilisateurId);
            
            // On défini le DN de l'établissement connecté
            Etablissement etab = new Etablissement();
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On créé un objet Or pour le filtre
            OrFilter orFilter = new OrFilter();
            
            // On ajoute le filtre sur le
            // membre
            groupeAdminFiltre.and(new LikeFilter(
                "member", personne.getDn()));
            
            // On ajoute le filtre sur l'établissement connecté
            if (etablissementIdList != null)
            {
                // etab carries no id of its own: getDnParId builds each establishment DN from the
                // loop's id, giving one owner clause per id.
                for(Long etabId: etablissementIdList){
                    orFilter.or(new LikeFilter("owner",
                        etab.getDnParId(etabId)));
                }
            }
            groupeAdminFiltre.and(orFilter);

            // On ajoute le filtre sur la propriété de local ou global du groupe
            groupeAdminFiltre.and(new LikeFilter(
                "ENTGroupeAdminLocal", isGroupeLocal
                    .toString().toUpperCase()));
            
            // recherche des groupes admin
            List<GroupeAdmin> resultat =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), new SearchControls());
            
            // On retourne le resultat
            return resultat;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminByPersonne(Long utilisateurId,
        List<Long> etablissementIdList, String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // Same member and owner conditions as the overload above, but without the local/global
        // test. The returned attributes come from GroupeAdmin.attrsGroupeAdmin instead of the full
        // entry.
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On défini le DN de l'utilisateur
            Personne personne = new Personne();
            personne.setPersonneId(utilisateurId);
            
            // On défini le DN de l'établissement connecté
            Etablissement etab = new Etablissement();
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On créé un objet Or pour le filtre
            OrFilter orFilter = new OrFilter();
            
            // On ajoute le filtre sur le
            // membre
            groupeAdminFiltre.and(new LikeFilter(
                "member", personne.getDn()));
            
            // On ajoute le filtre sur l'établissement connecté
            if (etablissementIdList != null)
            {
                for(Long etabId: etablissementIdList){
                    orFilter.or(new LikeFilter("owner",
                        etab.getDnParId(etabId)));
                }
            }
            groupeAdminFiltre.and(orFilter);
            
            // Spécification des contrôles de la recherche
            SearchControls filtreResultats = new SearchControls();
            // Narrows the loaded attributes to the set kept on GroupeAdmin, unlike the overload
            // above, which loads all of them.
            filtreResultats.setReturningAttributes(GroupeAdmin.attrsGroupeAdmin);
            
            // Requête en base pour obtenir les groupes administratifs
            return  this.search(GroupeAdmin.class,
                    groupeAdminDn,
                    groupeAdminFiltre.encode(),
                    filtreResultats);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getAllGroupeAdminByEtablissement(java.util.List,
     *      java.lang.Boolean, java.lang.String, java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getAllGroupeAdminByEtablissement(
        List<Long> etablissementIdList, Boolean isGroupeLocal,
        String motClef, String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // Membership is not tested here. Every group owned by one of the establishments and of the
        // requested local/global kind matches, optionally narrowed by label. A non-empty motClef
        // is wrapped in * on both sides for a substring match, so "math" matches any label
        // containing "math". A null or empty keyword adds no clause.
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On défini le DN de l'établissement connecté
            Etablissement etab = new Etablissement();
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // On créé un objet Or pour le filtre
            OrFilter orFilter = new OrFilter();

            // On ajoute le filtre sur le motClef si le filtre n'est pas vide
            if ((motClef != null) && (!motClef.isEmpty()))
                groupeAdminFiltre.and(new LikeFilter(
                    "ENTGroupeAdminLibelle", // 2
                    "*" + motClef + "*"));
            
            // On ajoute le filtre sur l'établissement connecté
            for(Long etabId: etablissementIdList){
                // One owner clause per establishment id. The list is iterated without a null
                // check, so a null list throws and is wrapped by the catch.
                orFilter.or(new LikeFilter("owner",
                    etab.getDnParId(etabId)));
            }
            groupeAdminFiltre.and(orFilter);
            
            // On ajoute le filtre sur la propriété de local ou global du groupe
            groupeAdminFiltre.and(new LikeFilter(
                "ENTGroupeAdminLocal", isGroupeLocal
                    .toString().toUpperCase()));
            
            // recherche des groupes admin
            List<GroupeAdmin> resultat =
                search(GroupeAdmin.class, groupeAdminDn,
                    groupeAdminFiltre.encode(), new SearchControls());
            
            // On retourne le resultat
            return resultat;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public Long getNombreGroupeAdminParEtablissement(Long etablissementId,
        Boolean isGroupeLocal)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On défini le repertoire de groupes aministratifs
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On défini le DN de l'établissement connecté
            Etablissement etab = new Etablissement();
            // The id set here drives etab.getDn(), which is used both to find the establishment's
            // scolarité groups and for the owner clause.
            etab.setEtablissementId(etablissementId);
            
            // On créé un objet And pour le filtre
            AndFilter groupeAdminFiltre = new AndFilter();
            
            // Only objectClass and cn are loaded for the scolarité groups, since nothing but their
            // DNs is used.
            SearchControls controls = new SearchControls();
            String attrs[] =
                { "objectClass", // 0
                    "cn" };// 1
            // On définit les objets et attributs a récuperer
            controls.setReturningAttributes(attrs);
            
            // On creer une liste de groupe enfant de l'établissement
            EqualsFilter filtreOwner =
                new EqualsFilter("owner", etab.getDn());
            controls.setReturningAttributes(attrs);
            // First search: scolarité groups owned by the establishment. Each DN found feeds one
            // partnership clause below.
            List<GroupeScolarite> listeGroupeScolarite =
                search(GroupeScolarite.class,
                    groupeAdminDn, filtreOwner.encode(), controls);
            
            // On regarde ensuite si est déclaré comme partenaire
            // d'un groupe fils de l'établissement 
            OrFilter orFilter = new OrFilter();
            if (listeGroupeScolarite != null
                && !listeGroupeScolarite.isEmpty())
            {
                // An admin group counts when it declares any of those scolarité groups as partner
                // through ENTGroupeAdminLienGroupeAnnuairePartenariat.
                for (GroupeScolarite groupe : listeGroupeScolarite)
                {     
                    orFilter.or(new EqualsFilter("ENTGroupeAdminLienGroupeAnnuairePartenariat",
                        groupe.getDn()));
                }
            }
            // The owner clause is added after the loop, so the OR has at least one operand even
            // when the establishment owns no scolarité group.
            orFilter.or(new EqualsFilter("owner", etab.getDn()));
            groupeAdminFiltre.and(orFilter);

            // On ajoute le filtre sur la propriété de local ou global du groupe
            groupeAdminFiltre.and(new LikeFilter(
                "ENTGroupeAdminLocal", isGroupeLocal
                    .toString().toUpperCase()));
            // countSearch returns an int, which the cast widens to the long result. Example: two
            // partner groups and one owned group that all match the local flag count as 3.
            return (long) countSearch(GroupeAdmin.class, groupeAdminDn, groupeAdminFiltre.encode(),
                new SearchControls());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public List<Etablissement> getListeEtabPartenairesParGroupeAdmin(
        GroupeAdmin groupeAdminNoeudReference)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // The caller's object is replaced by the stored entry, and only its id is read. Its
        // partner scolarité groups are resolved first, then the establishments of those groups.
        try {
            // On récupère les informations sur le groupe administratif
           
                groupeAdminNoeudReference = getGroupeAdminById(groupeAdminNoeudReference.getGroupeAdminId());
                // Clause OR
                OrFilter groupeFiltre = new OrFilter();
                
                // Tracks whether any partner clause was added. With none, an empty list is
                // returned before any search runs.
                boolean filtreVide = true;
                // Si le groupe administratif contient des groupes partenaires
                if (groupeAdminNoeudReference.getGroupeScolaritePartenariatList() != null) {
                    // Pour chaque groupe partenaire on le rajoute au filtre
                    for (GroupeScolarite groupePartenaire : groupeAdminNoeudReference.getGroupeScolaritePartenariatList())
                    {
                        // Partner groups are matched by their cn, the text of their scolarité id.
                        groupeFiltre.or(new LikeFilter("cn",
                            groupePartenaire.getGroupeScolariteId().toString()));
                        filtreVide = false;
                    }
                }
                // On spécifie les attributs à récuperer
                SearchControls controls = new SearchControls();
                String[] attrs =
                    { "objectClass", // 0
                        "owner" };// 1
                controls.setReturningAttributes(attrs);
                DistinguishedName groupeDn =
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes");
                
                if (filtreVide)
                    return new ArrayList<Etablissement>();
                
                // On cherche les groupes scolarités partenaires
                List<GroupeScolarite> groupeList =
                    search(GroupeScolarite.class,
                        groupeDn, groupeFiltre.encode(), controls);
                
                // Clause OR sur les groupes partenaires
                OrFilter etabFiltre = new OrFilter();
                // Each found group adds its establishment id as an ou clause. Establishments are
                // searched under ou=structures, so the result holds each matching establishment
                // entry once, even when several partner groups share it.
                if (groupeList != null){
                    // Pour chaque groupe partenaire on va
                    // récuperer l'établissement
                    for (GroupeScolarite groupePartenaire : groupeList)
                    {
                        etabFiltre.or(new LikeFilter(
                            "ou", 
                            groupePartenaire.getEtablissement().getEtablissementId().toString()));
                    }
                }
                
                // On cherche ensuite les établissements partenaires
                DistinguishedName etabDn =
                    new DistinguishedName("ou=structures");
                return search(Etablissement.class, etabDn,
                    etabFiltre.encode(), new SearchControls());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getListeGroupesPartenairesParGroupeAdmin(
        GroupeAdmin groupeAdminNoeudReference, List<String> typeGroupe)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On récupère le groupeAdmin
            groupeAdminNoeudReference =
                getGroupeAdminById(groupeAdminNoeudReference.getGroupeAdminId());
            
            // On crée le filtre des groupes Scolariter
            AndFilter groupeFiltre = new AndFilter();
            OrFilter orFiltre = new OrFilter();
            // No partner group means an empty result without a search.
            if (groupeAdminNoeudReference.getGroupeScolaritePartenariatList() == null
                || groupeAdminNoeudReference.getGroupeScolaritePartenariatList().isEmpty())
                return new ArrayList<GroupeScolarite>();

            for (GroupeScolarite groupePartenaire : groupeAdminNoeudReference
                .getGroupeScolaritePartenariatList())
            {
                // Partners are matched on cn, the text of their scolarité id.
                orFiltre.or(new LikeFilter("cn", groupePartenaire
                    .getGroupeScolariteId().toString()));
            }
            groupeFiltre.and(orFiltre);
            
            // On crée le filtre sur le type des groupes Scolariter
            OrFilter typeGroupeFiltre = new OrFilter();
            // Each allowed type becomes an ENTGroupeAnnuaireType clause. A returned group must
            // match one partner cn and also one type.
            if (typeGroupe != null){
                for(String typeGroupeStr : typeGroupe){
                    typeGroupeFiltre.or(new LikeFilter(
                        "ENTGroupeAnnuaireType",
                        typeGroupeStr));
                }
            }
            groupeFiltre.and(typeGroupeFiltre);

            // On spécifie le DN de groupe Annuaire
            DistinguishedName groupeDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // Default controls are used, so all attributes of the partner groups are loaded.
            return search(GroupeScolarite.class,
                groupeDn, groupeFiltre.encode(), new SearchControls());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    
    @SuppressWarnings("unchecked")
    public List<GroupeScolarite> getListeGroupesScolariteParGroupeAdmin(
        GroupeAdmin groupeAdminNoeudReference, List<String> typeGroupe)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On récupère le groupeAdmin
            groupeAdminNoeudReference =
                getGroupeAdminById(groupeAdminNoeudReference.getGroupeAdminId());
            
            // On crée le filtre des groupes Scolariter
            AndFilter groupeFiltre = new AndFilter();

            OrFilter orFiltre = new OrFilter();
            // Condition toujours fausse : le OR n'est jamais vide
            orFiltre.or(new LikeFilter("1", "0")); 
            
            // Children come from the stored entry's ENTGroupeAdminLienGroupeAnnuaire list and are
            // matched by cn, next to the placeholder clause.
            if (groupeAdminNoeudReference.getGroupeScolariteList() != null)
            {
                for (GroupeScolarite groupeScolarite : groupeAdminNoeudReference
                    .getGroupeScolariteList())
                {
                    orFiltre.or(new LikeFilter("cn", groupeScolarite
                        .getGroupeScolariteId().toString()));
                }
                groupeFiltre.and(orFiltre);
            }
            
            // On crée le filtre sur le type des groupes Scolariter
            OrFilter typeGroupeFiltre = new OrFilter();
            // The type test is ANDed only when a type list is given, so null means any type. This
            // differs from getListeGroupesPartenairesParGroupeAdmin, which always adds its type
            // OR.
            if (typeGroupe != null){
                for(String typeGroupeStr : typeGroupe){
                    typeGroupeFiltre.or(new LikeFilter(
                        "ENTGroupeAnnuaireType",
                        typeGroupeStr));
                }
                groupeFiltre.and(typeGroupeFiltre);
            }
            
            
            // Si le groupe Administratif n'a pas de groupe scolarité
            // on ne renvoie rien
            if (groupeAdminNoeudReference.getGroupeScolariteList() != null)
            {
                // On spécifie le DN de groupe Annuaire
                DistinguishedName groupeDn =
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes");
                
                // On filtre les attributs a récuperer
                SearchControls controls = new SearchControls();
                // attrsGroupeScolarite limits the loaded attributes. The filter is logged at debug
                // level before the search.
                controls.setReturningAttributes(GroupeScolarite.attrsGroupeScolarite);
                LOGGER.debug("Filtre de la recherche :"+groupeFiltre.toString());
                        
                return search(GroupeScolarite.class,
                    groupeDn, groupeFiltre.encode(), controls);
            }
            else
            {
                // With no linked scolarité group the search is skipped and an empty list returned,
                // even though the filter was already built.
                return new ArrayList<GroupeScolarite>();
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getListeGroupesScolariteParGroupeAdmin(List, List)
     */
    @SuppressWarnings("unchecked")
    public Map<Long, List<GroupeScolarite>> getListeGroupesScolariteParGroupeAdmin(
        List<Long> listeIdsGroupeAdminRacine, List<String> typeGroupe) throws DaoTechniqueException
    {
        try{
            OrFilter orFiltreGroupesRacine = new OrFilter();
            // The same always-false placeholder as in the single-group variant, so this OR has an
            // operand even when the id list is empty.
            orFiltreGroupesRacine.or(new LikeFilter("1", "0"));
            AndFilter groupeFiltre = new AndFilter();
            DistinguishedName groupeDn =
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // On ajoute une condition sur les ids de groupe racine
            for(Long idGroupe: listeIdsGroupeAdminRacine){
               // Roots are matched by exact cn. Only objectClass and the link attribute are
               // loaded, since the children's ids are all that is needed from them.
               orFiltreGroupesRacine.or(new EqualsFilter("cn" , idGroupe.toString())); 
            }      
            // On veut récuperer tous les GroupeAdmin d'une liste d'id
            SearchControls controls= new SearchControls();
            String[] attrsGroupes = {"objectClass", // 0
                    "ENTGroupeAdminLienGroupeAnnuaire"};
            controls.setReturningAttributes(attrsGroupes);
            
            List<GroupeAdmin> listeGroupesAdminRacine = search(GroupeAdmin.class,
                    groupeDn, orFiltreGroupesRacine.encode(), controls);
            
            // On va créer une map qui pour chaque id de groupe admin donne la liste 
            // des groupes scolarité enfants
            Map<Long, List<GroupeScolarite>> mapGroupesPereFils = 
                    new HashMap<Long, List<GroupeScolarite>>();
            
            // A null root result gives an empty map. Ids that matched no entry never appear as
            // keys.
            if(null == listeGroupesAdminRacine) {
                return new HashMap<Long, List<GroupeScolarite>>();
            }
            
            // An empty root result likewise returns an empty map before the second search.
            if(listeGroupesAdminRacine.isEmpty()) {
                return new HashMap<Long, List<GroupeScolarite>>();
            }
            // On va ajouter les groupes Scolaritées enfants dans une liste 
            // pour faire une recherche en une fois sur tous les groupes scolarités
            OrFilter orFiltreGroupesFils= new OrFilter();
            // Children of all roots go into one OR, so one search loads every child instead of one
            // search per root.
            orFiltreGroupesFils.or(new LikeFilter("1", "0"));
            for(GroupeAdmin groupeAdmin: listeGroupesAdminRacine)
            {
                List<GroupeScolarite> groupesFils = groupeAdmin.getGroupeScolariteList();
                if(groupesFils != null) {
                    for(GroupeScolarite groupeFils: groupesFils){
                        orFiltreGroupesFils.or(new EqualsFilter("cn" , groupeFils.getGroupeScolariteId().toString()));
                    }
                }
            }
            groupeFiltre.and(orFiltreGroupesFils);

            // On crée le filtre sur le type des groupes Scolariter
            OrFilter typeGroupeFiltre = new OrFilter();
            if (typeGroupe != null){
                for(String typeGroupeStr : typeGroupe){
                    typeGroupeFiltre.or(new LikeFilter(
                        "ENTGroupeAnnuaireType",
                        typeGroupeStr));
                }
                // As in the single-group variant, the type test applies only when a type list is
                // given.
                groupeFiltre.and(typeGroupeFiltre);
            }

            // On filtre les attributs a récuperer
            controls = new SearchControls();
            controls.setReturningAttributes(GroupeScolarite.attrsGroupeScolarite);
            List<GroupeScolarite> result = search(GroupeScolarite.class,
                groupeDn, groupeFiltre.encode(), controls);
            
            // Pour tous les groupes Admin on remplit la liste de ses groupes Scolarité
            // enfants
            Map<Long, GroupeScolarite> mapGroupesTmp = new HashMap<Long, GroupeScolarite>();
            // Loaded children are indexed by scolarité id so each root can pick its own from the
            // single result. A child shared by two roots is loaded once and appears in both lists.
            for(GroupeScolarite grp : result){
                mapGroupesTmp.put(grp.getGroupeScolariteId(),grp);
            }
            for(GroupeAdmin groupeAdmin: listeGroupesAdminRacine)
            {
                List<GroupeScolarite> grpFilsChargee = new ArrayList<GroupeScolarite>();
                List<GroupeScolarite> listeGroupesFils=groupeAdmin.getGroupeScolariteList();
                if(listeGroupesFils != null) {
                    for(GroupeScolarite groupeFils: listeGroupesFils){
                        GroupeScolarite groupeFilsCharge =
                                mapGroupesTmp.get(
                                        groupeFils.getGroupeScolariteId());
                        // A linked child the search did not return, for example one excluded by
                        // the type filter, is left out. Example: root 7 links 11 and 12, and only
                        // 11 has an allowed type, so the map gets 7 -> [11].
                        if (groupeFilsCharge != null) {
                            grpFilsChargee.add(groupeFilsCharge);
                        }
                    }
                }
                // Every found root gets an entry, an empty list included, keyed by its admin id.
                // Each list keeps the order of the root's own links.
                mapGroupesPereFils.put(groupeAdmin.getGroupeAdminId(), grpFilsChargee);
            }
            
            return mapGroupesPereFils;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getListeGroupesParGroupeAdmin(java.util.Map,
     *      java.lang.Long)
     */
    @SuppressWarnings("unchecked")
    public void getListeGroupesParGroupeAdmin(Map<Long, Map<Long,String[]>> mapArboGroupeParent,
        Long idGroupeAdminPere) throws DaoTechniqueException
    {
        // Fills mapArboGroupeParent in place for the admin group idGroupeAdminPere and,
        // recursively, each admin group below it. Each group's id is mapped to an ordered map from
        // child id to that child's labels.
        try{
            // On créé un filtre
            AndFilter groupeFiltre = new AndFilter();
            
            // On défini le DN de groupe Annuaire
            DistinguishedName groupeDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            groupeFiltre.and(new EqualsFilter("objectClass", "ENTGroupeAdmin"));
            // The parent is matched by exact cn. Only its link, partnership and parent attributes
            // are loaded, since just its children are used.
            groupeFiltre.and(new EqualsFilter("cn", idGroupeAdminPere.toString()));
            
            SearchControls controls= new SearchControls();
            String[] attrsGroupes = {"objectClass",
                    "ENTGroupeAdminLienGroupeAnnuaire",
                    "ENTGroupeAdminLienGroupeAnnuairePartenariat","ENTGroupeAdminPere"};
            controls.setReturningAttributes(attrsGroupes);
            
            List<GroupeAdmin> listeGroupesAdminRacine = search(GroupeAdmin.class,
                    groupeDn, groupeFiltre.encode(), controls); 
            //alimentation de la map mapArboGroupeParent
            Map<Long, String[]> mapIdLibGroupeFilsParent;
            List<GroupeAdmin> vListGroupeAdmins ;
            Map<Long, GroupeAdmin> mapGroupesAdminFilsTmp = new HashMap<Long, GroupeAdmin>();
            for(GroupeAdmin groupeAdminPere : listeGroupesAdminRacine) {
                // A LinkedHashMap keeps children in the order the searches return them: scolarité
                // children first, then admin children.
                mapIdLibGroupeFilsParent = new LinkedHashMap<Long, String[]>();
                vListGroupeAdmins = new ArrayList<GroupeAdmin>();
                
                // traitement des groupe scolarité fils
                if(null != groupeAdminPere.getGroupeScolariteList() && !groupeAdminPere.getGroupeScolariteList().isEmpty())
                {
                    AndFilter groupeFiltreFils = new AndFilter();

                    OrFilter orFiltreGroupesFils= new OrFilter();
                    // Placeholder clause so the OR keeps an operand next to the child cn clauses.
                    orFiltreGroupesFils.or(new LikeFilter("1", "0"));
                    
                    controls= new SearchControls();
                    controls.setReturningAttributes(GroupeScolarite.attrsGroupeScolarite);
                
                    for(GroupeScolarite groupeScolariteFils: groupeAdminPere.getGroupeScolariteList()){
                        orFiltreGroupesFils.or(new EqualsFilter("cn" , groupeScolariteFils.getGroupeScolariteId().toString()));
                    }
                    groupeFiltreFils.and(orFiltreGroupesFils);

                    List<GroupeScolarite> resultGroupeScolariteFils = search(GroupeScolarite.class,
                        groupeDn, groupeFiltreFils.encode(), controls);
                    
                    for(GroupeScolarite groupeScolarite : resultGroupeScolariteFils) {
                        String[] libellesGroupesArray=null;
                        
                        // The labels array holds the title and then the normalised title, each
                        // only if non-empty. ArrayUtils.add on a null array starts a new one, so
                        // "X" and "" give ["X"], and a child with neither label maps to null.
                        if(null != groupeScolarite.getTitre() && StringUtils.isNotEmpty(groupeScolarite.getTitre())) {
                            libellesGroupesArray = (String[]) ArrayUtils.add(libellesGroupesArray, groupeScolarite.getTitre());
                        }
                        if(null != groupeScolarite.getTitreNormalise() && StringUtils.isNotEmpty(groupeScolarite.getTitreNormalise())) {
                            libellesGroupesArray = (String[]) ArrayUtils.add(libellesGroupesArray, groupeScolarite.getTitreNormalise());
                        }
                        mapIdLibGroupeFilsParent.put(groupeScolarite.getGroupeScolariteId(), libellesGroupesArray);
                    }                    
                }
                // recursivité sur les groupes Admin                
                vListGroupeAdmins = getGroupeAdminFilsList(groupeAdminPere.getGroupeAdminId());
                // Child admin groups are found through their ENTGroupeAdminPere pointing at this
                // group's DN. They are then searched again by cn to load their labels.
                if(!(null == vListGroupeAdmins || vListGroupeAdmins.isEmpty())) {
                        
                    AndFilter groupeFiltreFils = new AndFilter();

                    OrFilter orFiltreGroupesFils= new OrFilter();
                    orFiltreGroupesFils.or(new LikeFilter("1", "0"));

                    controls = new SearchControls();
                    String attrs[] =
                        { "objectClass", // 0
                            "description", // 1
                            "ENTGroupeAdminLibelle", // 2
                            "ENTGroupeAdminLibelleNormalise", // 3
                            "ENTGroupeAdminLienGroupeAnnuaire", // 4
                            "ENTGroupeAdminLocal", // 5
                            "ENTGroupeAdminPere", // 6
                            "member", // 7
                            "owner" // 8
                         };
                    // On définit les objets et attributs a récuperer
                    controls.setReturningAttributes(attrs);

                    for(GroupeAdmin groupeAdminFils: vListGroupeAdmins){
                        orFiltreGroupesFils.or(new EqualsFilter("cn" , groupeAdminFils.getGroupeAdminId().toString()));
                    }
                    groupeFiltreFils.and(orFiltreGroupesFils);

                    List<GroupeAdmin> resultGroupeAdminFils = search(GroupeAdmin.class,
                        groupeDn, groupeFiltreFils.encode(), controls);
                    
                    for(GroupeAdmin groupeAdmin : resultGroupeAdminFils) {           
                        String[] libellesGroupesArray=null;
                        
                        // Admin children get their labels the same way as scolarité children:
                        // label first, then normalised label, each only when non-empty.
                        if(null != groupeAdmin.getLibelle() && StringUtils.isNotEmpty(groupeAdmin.getLibelle())) {
                            libellesGroupesArray = (String[]) ArrayUtils.add(libellesGroupesArray, groupeAdmin.getLibelle());
                        }
                        if(null != groupeAdmin.getLibelleNormalise() && StringUtils.isNotEmpty(groupeAdmin.getLibelleNormalise())) {
                            libellesGroupesArray = (String[]) ArrayUtils.add(libellesGroupesArray, groupeAdmin.getLibelleNormalise());
                        }
                        mapIdLibGroupeFilsParent.put(groupeAdmin.getGroupeAdminId(), libellesGroupesArray);
                        
                        // Recursion runs for each child before this group's own entry is put, so
                        // deeper levels reach the map first. A tree of depth n nests n calls, each
                        // with its own searches.
                        getListeGroupesParGroupeAdmin(mapArboGroupeParent, groupeAdmin.getGroupeAdminId());      
                    }
                }                  
                    // Put last, replacing any entry already stored under this id.
                    mapArboGroupeParent.put(groupeAdminPere.getGroupeAdminId(), mapIdLibGroupeFilsParent);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }   
    }
        
    @SuppressWarnings("unchecked")
    public List<UtilisateurRecherche> getListeUtilisateursNoeudAvecEtablissement(
        GroupeAdmin groupeAdminNoeudReference, String codePorteurStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On lit les éléments du groupe administratif par son id
            groupeAdminNoeudReference =
                getGroupeAdminById((groupeAdminNoeudReference
                    .getGroupeAdminId()));

            // Filtre sur les utilisateurs membre du groupe administratif
            // (la condition toujours fausse évite un OR vide)
            OrFilter utilisateurFiltre = new OrFilter().or(new LikeFilter("1",
                "0"));
            // Members are matched on uid, the text of each member's id, under ou=personnes. A
            // group without members returns an empty list in the else branch.
            if (groupeAdminNoeudReference.getMembers() != null)
            {
                for (Personne personne : groupeAdminNoeudReference.getMembers())
                {
                    utilisateurFiltre.or(new EqualsFilter("uid",
                        personne.getPersonneId().toString()));
                }
                List<UtilisateurRecherche> utilisateurRechercheList = null;
                
                DistinguishedName utilisateurDn =
                    new DistinguishedName("ou=personnes");
                utilisateurRechercheList =
                    search(
                        UtilisateurRecherche.class, utilisateurDn,
                        utilisateurFiltre.encode(), new SearchControls());
                // Stockage des relations a ajouter
                OrFilter relfilter = new OrFilter().or(new LikeFilter("1", "0"));
                DistinguishedName relDn =
                    new DistinguishedName(
                        "ou=rel_profil_personne,ou=groupes");
                
                if (utilisateurRechercheList != null)
                {
                    for (UtilisateurRecherche utilisateurRecherche : utilisateurRechercheList)
                    {
                        if (utilisateurRecherche.getRelProfilEtablissementList() != null)
                        {
                            for (RelProfilEtablissement relProfilEtablissement : utilisateurRecherche.getRelProfilEtablissementList())
                            {
                                // Collects the relation cn values of all found users so that their
                                // relations load in one search under
                                // ou=rel_profil_personne,ou=groupes.
                                relfilter.or(new EqualsFilter("cn",
                                    relProfilEtablissement
                                        .getRelPersonneProfilId().toString()));
                            }
                        }
                    }
                }

                // Relations profil-établissement des utilisateurs
                List<RelProfilEtablissement> relProfilEtablist =
                    search(
                        RelProfilEtablissement.class, relDn,
                        relfilter.encode(), new SearchControls());
                // Initialisation de la map contenant les relations
                // Profil-personne-etablissement
                Map<String, RelProfilEtablissement> relProfilMap =
                    new HashMap<String, RelProfilEtablissement>();
                Map<String, Profil> profilMap = new HashMap<String, Profil>();
                // On définit le filtre utiliser sur les types de profils
                OrFilter profilFiltre = new OrFilter().or(new LikeFilter("1", "0"));
                if (relProfilEtablist != null)
                {
                    for (RelProfilEtablissement relProfil : relProfilEtablist)
                    {
                        // Relations are keyed by their DN text so each user's own relation
                        // references, which are looked up by their DN below, can be swapped for
                        // the loaded entries.
                        relProfilMap.put(relProfil.getDn().toString(),
                            relProfil);
                        // One profile clause per relation, so all profiles load in a single
                        // search.
                        profilFiltre.or(new EqualsFilter("cn", relProfil
                            .getProfil().getId().toString()));
                    }
                }
                DistinguishedName profilDn =
                    new DistinguishedName("ou=profil,ou=groupes");
                // On créé la liste des types de profils
                List<Profil> profilList =
                    search(Profil.class, profilDn,
                        profilFiltre.encode(), new SearchControls());
                // On remplit la liste des types de profils
                if (profilList != null)
                {
                    for (Profil profil : profilList)
                    {
                        // Profiles are keyed by DN text, matching the profile DN held on each
                        // relation.
                        profilMap.put(profil.getDn().toString(), profil);
                    }
                }

                if (utilisateurRechercheList != null)
                {
                    for (int i = 0; i < utilisateurRechercheList.size(); i++)
                    {
                        // Users with relations get, after the replacements below, their
                        // establishment id from the owner of their first relation, at index 0. A
                        // DN missing from either map leaves null at that place.
                        if (utilisateurRechercheList.get(i)
                            .getRelProfilEtablissementList() != null)
                        {
                            // Mise à jour des relations
                            for (int j = 0; j < utilisateurRechercheList.get(i)
                                .getRelProfilEtablissementList().size(); j++)
                            {
                                utilisateurRechercheList
                                    .get(i)
                                    .getRelProfilEtablissementList()
                                    .set(
                                        j,
                                        relProfilMap.get(utilisateurRechercheList
                                            .get(i)
                                            .getRelProfilEtablissementList()
                                            .get(j).getDn().toString()));
                                // Mise à jour des profils
                                utilisateurRechercheList
                                    .get(i)
                                    .getRelProfilEtablissementList()
                                    .get(j)
                                    .setProfil(
                                        profilMap.get(utilisateurRechercheList
                                            .get(i)
                                            .getRelProfilEtablissementList()
                                            .get(j).getProfil().getDn()
                                            .toString()));
                            }
                           // On récupère l'établissement de l'utilisateur
                            utilisateurRechercheList
                                .get(i)
                                .setEtablissementId(
                                    utilisateurRechercheList
                                        .get(i)
                                        .getRelProfilEtablissementList()
                                        .get(0)
                                        .getOwner()
                                        .getEtablissementId());
                        }
                        else
                        {
                            // Si l'utilisateur n'a pas de profil, on
                            // le supprime de la liste
                            utilisateurRechercheList.remove(i);
                            // remove(i) shifts the next user into index i, so i is stepped back to
                            // examine it. With users [A,B,C] and B lacking relations, B is removed
                            // at i=1 and C, now at 1, is checked next.
                            i--;
                        }
                    }
                }
                
                // On retourne le resultat
                return utilisateurRechercheList;
            }
            else
            {
                // Si le groupe administratif ne contient pas d'utilisateur
                // On retourne une liste vide
                return new ArrayList<UtilisateurRecherche>();
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void supprimerRelationGrpScolariteAdminParGroupeScolarite(
        RelGroupeScolariteAdmin relGroupeScolariteAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            LOGGER.debug("lecture du groupe admin"
                + relGroupeScolariteAdmin.getGroupeAdmin().getGroupeAdminId());
            // Reads the stored entry, so the link list edited below is the one currently in the
            // directory.
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeScolariteAdmin
                    .getGroupeAdmin().getGroupeAdminId());
            
            if (groupeAdmin.getGroupeScolariteList() != null)
            {
                int i = 0;
                for (GroupeScolarite groupeSco : groupeAdmin
                    .getGroupeScolariteList())
                {
                    if (groupeSco.getGroupeScolariteId().equals(
                        relGroupeScolariteAdmin.getGroupeScolarite()
                            .getGroupeScolariteId()))
                    {
                        // Removes by position the first linked group with the requested id, then
                        // breaks at once. Going on with the for-each after remove would walk a
                        // list changed under its iterator.
                        groupeAdmin.getGroupeScolariteList().remove(i);
                        break;
                    }
                    i++;
                }
            }
            
            // Only ENTGroupeAdminLienGroupeAnnuaire is written back. The update runs even when
            // nothing was removed.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuaire");
            
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public Long ajouterRelationGrpAdminUtilisateur(
        RelGroupeAdminUtilisateur relGroupeAdminUtilisateur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeAdminUtilisateur
                    .getGroupeAdmin().getGroupeAdminId());
            // A new Personne holding only the user id is appended. No check is made whether the
            // user is already a member.
            Personne personne = new Personne();
            personne.setPersonneId(relGroupeAdminUtilisateur.getUtilisateur()
                .getUtilisateurId());
            
            if (groupeAdmin.getMembers() == null)
            {
                List<Personne> personneList = new ArrayList<Personne>();
                groupeAdmin.setMembers(personneList);
            }
            groupeAdmin.getMembers().add(personne);
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            // Only the member attribute is written back; other attributes of the read entry are
            // not sent.
            super.update(groupeAdmin, hsItems);
            
            // Returns 0 in every successful case; the relation gets no id of its own.
            return 0L;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public Long ajouterRelationGrpScolariteAdmin(
        RelGroupeScolariteAdmin relGroupeScolariteAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeScolariteAdmin
                    .getGroupeAdmin().getGroupeAdminId());
            // The scolarité group is read from the directory, so an unknown id fails here, before
            // the admin group is changed.
            GroupeScolarite groupeScolarite =
                super.read(GroupeScolarite.class, relGroupeScolariteAdmin
                    .getGroupeScolarite().getGroupeScolariteId());
            
            // A null or an empty list is replaced by a new ArrayList before the add.
            if (groupeAdmin.getGroupeScolariteList() == null
                || groupeAdmin.getGroupeScolariteList().isEmpty())
            {
                List<GroupeScolarite> groupeScolariteList =
                    new ArrayList<GroupeScolarite>();
                groupeAdmin.setGroupeScolariteList(groupeScolariteList);
            }
            
            groupeAdmin.getGroupeScolariteList().add(groupeScolarite);
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuaire");
            // Only the link attribute is written, carrying the previous links plus the new one.
            super.update(groupeAdmin, hsItems);
            
            return 0L;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public Long ajouterRelationGrpAdminPartenaire(
        RelGroupeScolariteAdmin relGroupeAdminPartenaire)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeAdminPartenaire
                    .getGroupeAdmin().getGroupeAdminId());
            GroupeScolarite groupeScolarite =
                super.read(GroupeScolarite.class, relGroupeAdminPartenaire
                    .getGroupeScolarite().getGroupeScolariteId());
            
            // Only a null partner list is replaced. An existing list, even empty, is appended to
            // as is.
            if (groupeAdmin.getGroupeScolaritePartenariatList() == null)
            {
                List<GroupeScolarite> groupeScolaritePartenariatList =
                    new ArrayList<GroupeScolarite>();
                groupeAdmin
                    .setGroupeScolaritePartenariatList(groupeScolaritePartenariatList);
            }
            
            groupeAdmin.getGroupeScolaritePartenariatList().add(
                groupeScolarite);
            
            Set<String> hsItems = new HashSet<String>();
            // Only the partnership attribute is written back.
            hsItems.add("ENTGroupeAdminLienGroupeAnnuairePartenariat");
            super.update(groupeAdmin, hsItems);
            
            return 0L;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void majGroupeAdmin(GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Set<String> hsItems = new HashSet<String>();
            // Label, normalised label, parent, owner and local flag are always written from the
            // passed object, whatever their values.
            hsItems.add("ENTGroupeAdminLibelle");
            hsItems.add("ENTGroupeAdminLibelleNormalise");
            hsItems.add("ENTGroupeAdminPere");
            hsItems.add("owner");
            hsItems.add("ENTGroupeAdminLocal");
            // description joins the written set only when non-null and non-empty, so an empty
            // description on the object is not written.
            if (groupeAdmin.getDescription() != null
                && !"".equals(groupeAdmin.getDescription()))
            {
                hsItems.add("description");
            }
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void majRelationGrpScolariteAdmin(
        RelGroupeScolariteAdmin relGroupeScolariteAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeScolariteAdmin
                    .getGroupeAdmin().getGroupeAdminId());
            GroupeScolarite groupeScolarite =
                super.read(GroupeScolarite.class, relGroupeScolariteAdmin
                    .getGroupeScolarite().getGroupeScolariteId());
            
            if (groupeAdmin.getGroupeScolariteList() == null
                || groupeAdmin.getGroupeScolariteList().isEmpty())
            {
                List<GroupeScolarite> groupeScolariteList =
                    new ArrayList<GroupeScolarite>();
                groupeAdmin.setGroupeScolariteList(groupeScolariteList);
            }
            
            groupeAdmin.getGroupeScolariteList().add(groupeScolarite);
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuaire");
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public Long getGroupeCount(String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        Long nbGroupes;
        
        try
        {
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("objectClass", "ENTGroupeAdmin"));
            
            DistinguishedName dn = new DistinguishedName(
                "ou=groupe_annuaire,ou=groupes");
            String[] attrs =
                { "objectClass", "CN" };
            
            // Counts ENTGroupeAdmin entries one level below the base by loading them with just
            // objectClass and CN and taking the list size.
            List<GroupeAdmin> groupeAdminList =
                (List<GroupeAdmin>) super.searchAllOneLevel(GroupeAdmin.class,
                    dn, criters.encode(), attrs);
            nbGroupes = new Long(groupeAdminList.size());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        return nbGroupes;
    }
    
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeAdminFilsList(Long groupeAdminIdPere)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // The parent is read only for its DN. An unknown id fails here and comes out as
            // DaoTechniqueException, which grpFilsAppartientGrpParent relies on to skip such
            // parents.
            GroupeAdmin grpAdminPere =
                super.read(GroupeAdmin.class, groupeAdminIdPere);
            
            // filtre
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            // Children are the entries whose ENTGroupeAdminPere equals the parent's DN. Only one
            // level is searched, so grandchildren are not returned.
            criters.and(new EqualsFilter("ENTGroupeAdminPere",
                grpAdminPere.getDn()));
            
            DistinguishedName dn = new DistinguishedName(
                "ou=groupe_annuaire,ou=groupes");
            
            // A null attribute array is passed, leaving the attribute choice to searchAllOneLevel.
            List<GroupeAdmin> groupeAdminList =
                (List<GroupeAdmin>) super.searchAllOneLevel(GroupeAdmin.class,
                    dn, criters.encode(), null);
            return groupeAdminList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getTousGroupesAdmin()
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // filtre
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            
            DistinguishedName dn = new DistinguishedName(
                "ou=groupe_annuaire,ou=groupes");
            
            // Every ENTGroupeAdmin one level below the base, roots and children alike, with no
            // other condition.
            List<GroupeAdmin> groupeAdminList =
                (List<GroupeAdmin>) super.searchAllOneLevel(GroupeAdmin.class,
                    dn, criters.encode(), null);
            return groupeAdminList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public List<GroupeAdmin> getListeGroupesEnfantsNoeud(
        Long groupeAdminIdPere)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Exceptions from getGroupeAdminFilsList already arrive as DaoTechniqueException; this
            // catch wraps them once more.
            return getGroupeAdminFilsList(groupeAdminIdPere);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public List<Utilisateur> getListeUtilisateursNoeud(
        GroupeAdmin groupeAdminNoeudReference, String codePorteurStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // recuperer le groupe admin
            groupeAdminNoeudReference =
                getGroupeAdminById((groupeAdminNoeudReference
                    .getGroupeAdminId()));
            
            // recuperer les membres du groupe
            OrFilter utilisateurFiltre = new OrFilter();
            // A group without members, null or empty, returns an empty list before any user
            // search.
            if (groupeAdminNoeudReference.getMembers() != null
                && !groupeAdminNoeudReference.getMembers().isEmpty())
            {
                for (Personne personne : groupeAdminNoeudReference.getMembers())
                {
                    utilisateurFiltre.or(new EqualsFilter("uid",
                        personne.getPersonneId().toString()));
                }
                
                // utilisateurs du groupe
                DistinguishedName dn = new DistinguishedName("ou=personnes");
                
                // One default SearchControls is reused for the user, relation and profile
                // searches.
                SearchControls controls = new SearchControls();
                
                // liste des utilisateurs du groupe
                List<Utilisateur> listUtilisateur =
                    search(Utilisateur.class, dn,
                        utilisateurFiltre.encode(), controls);
                // lecture des profile d'etablissement de l'utilisateur
                OrFilter relfilter = new OrFilter();
                dn =
                    new DistinguishedName(
                        "ou=rel_profil_personne,ou=groupes");
                if (listUtilisateur != null)
                {
                    for (Utilisateur utilisateur : listUtilisateur)
                    {
                        if (utilisateur.getRelProfilEtablissementList() != null)
                        {
                            for (RelProfilEtablissement relProfilEtablissement : utilisateur.getRelProfilEtablissementList())
                            {
                                relfilter.or(new EqualsFilter("cn",
                                    relProfilEtablissement
                                        .getRelPersonneProfilId().toString()));
                            }
                        }
                    }
                }
                // recuperer la liste des profils de l'utilisateurs
                
                List<RelProfilEtablissement> relProfilEtablist =
                    search(
                        RelProfilEtablissement.class, dn,
                        relfilter.encode(), controls);
                // recherche les profil type
                Map<String, RelProfilEtablissement> relProfilMap =
                    new HashMap<String, RelProfilEtablissement>();
                Map<String, Profil> profilMap =
                    new HashMap<String, Profil>();
                OrFilter profilFiltre = new OrFilter();
                if (relProfilEtablist != null)
                {
                    for (RelProfilEtablissement relProfil : relProfilEtablist)
                    {
                        // One profile clause per loaded relation, so all profiles load in one
                        // search.
                        profilFiltre.or(new EqualsFilter("cn", relProfil
                            .getProfil().getId().toString()));
                        
                    }
                    
                }
                dn =
                    new DistinguishedName(
                        "ou=profil,ou=groupes");
                // recupere les profils types
                List<Profil> profilList =
                    search(Profil.class, dn,
                        profilFiltre.encode(), controls);
                if (profilList != null)
                {
                    for (Profil profil : profilList)
                    {
                        profilMap.put(profil.getDn().toString(), profil);
                    }
                }
                
                if (relProfilEtablist != null)
                {
                    for (RelProfilEtablissement relprofilEtablissement : relProfilEtablist)
                    {
                        // Relations get their loaded profile before being indexed by DN, so each
                        // user below receives relations with profiles filled.
                        relprofilEtablissement.setProfil(profilMap
                            .get(relprofilEtablissement.getProfil().getDn()
                                .toString()));
                        relProfilMap.put(relprofilEtablissement.getDn()
                            .toString(), relprofilEtablissement);
                    }
                }

                for (Utilisateur utilisateur : listUtilisateur)
                {
                    if (utilisateur.getRelProfilEtablissementList() != null)
                    {
                        List<RelProfilEtablissement> listRelProfilEtabTemp = 
                            new ArrayList<RelProfilEtablissement>();
                        for (RelProfilEtablissement relProfilEtablissement : utilisateur
                            .getRelProfilEtablissementList())
                        {
                            // Each user's list is rebuilt from the map in the same order, and a
                            // relation whose DN was not loaded becomes null. Unlike
                            // getListeUtilisateursNoeudAvecEtablissement, users without relations
                            // are kept and no establishment id is set.
                            listRelProfilEtabTemp.add(
                                relProfilMap.get(relProfilEtablissement.getDn()
                                    .toString()));
                        }
                        if(!listRelProfilEtabTemp.isEmpty())
                        {
                            utilisateur
                            .setRelProfilEtablissementList(listRelProfilEtabTemp);
                        }
                    }
                }
                return listUtilisateur;
            }
            else
            {
                return new ArrayList<Utilisateur>();
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void supprimerRelationGrpScolariteParAdminId(
        GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Works on the passed object without reading the entry again. Its link list is cleared
            // and written back as ENTGroupeAdminLienGroupeAnnuaire.
            if (groupeAdmin.getGroupeScolariteList() != null)
            {
                groupeAdmin.getGroupeScolariteList().clear();
            }
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuaire");
            
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        
    }
    
    public void supprimerRelationGrpAdminPartenaireParAdminId(
        GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Same as the method above but for the partnership list and attribute.
            if (groupeAdmin.getGroupeScolaritePartenariatList() != null)
            {
                groupeAdmin.getGroupeScolaritePartenariatList().clear();
            }

            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuairePartenariat");
            
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        
    }
    
    public void supprimerRelationGrpAdminPartenaire(
        RelGroupeScolariteAdmin relGrpAdminPartenaire)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGrpAdminPartenaire.getGroupeAdmin()
                    .getGroupeAdminId());
            
            int indice = 0;
            // The update runs only when the stored partner list was non-empty. Otherwise the
            // method returns without writing.
            if (null != groupeAdmin.getGroupeScolaritePartenariatList()
                && !groupeAdmin.getGroupeScolaritePartenariatList()
                    .isEmpty())
            {
                for (GroupeScolarite groupeScolarite : groupeAdmin
                    .getGroupeScolaritePartenariatList())
                {
                    if (groupeScolarite.getGroupeScolariteId().equals(
                        relGrpAdminPartenaire.getGroupeScolarite().getGroupeScolariteId()))
                    {
                        // Removes the first partner with the requested id by position, then
                        // breaks, since the for-each must not continue over the changed list.
                        groupeAdmin.getGroupeScolaritePartenariatList()
                            .remove(indice);
                        break;
                    }
                    indice++;
                }
                
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTGroupeAdminLienGroupeAnnuairePartenariat");
                super.update(groupeAdmin, hsItems);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        
    }
    
    public void supprimerRelationGrpScolariteAdmin(
        RelGroupeScolariteAdmin relGroupeScolariteAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeScolariteAdmin
                    .getGroupeAdmin().getGroupeAdminId());
            
            int indice = 0;
            if (groupeAdmin.getGroupeScolariteList() != null)
            {
                for (GroupeScolarite groupeScolarite : groupeAdmin
                    .getGroupeScolariteList())
                {
                    // Same removal as supprimerRelationGrpScolariteAdminParGroupeScolarite, and
                    // the link attribute is written even when no group matched.
                    if (relGroupeScolariteAdmin.getGroupeScolarite()
                        .getGroupeScolariteId().equals(
                            groupeScolarite.getGroupeScolariteId()))
                    {
                        groupeAdmin.getGroupeScolariteList().remove(indice);
                        break;
                    }
                    indice++;
                }
            }
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTGroupeAdminLienGroupeAnnuaire");
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        
    }
    
    public void supprimerRelationGrpAdminUtilisateurParUtilisateur(
        RelGroupeAdminUtilisateur relGroupeAdminUtilisateur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeAdminUtilisateur
                    .getGroupeAdmin().getGroupeAdminId());
            
            // recherche de la personne a supprimer
            if (groupeAdmin.getMembers() != null)
            {
                int indice = 0;
                for (Personne personne : groupeAdmin.getMembers())
                {
                    if (personne.getPersonneId().equals(
                        relGroupeAdminUtilisateur.getUtilisateur()
                            .getUtilisateurId()))
                    {
                        // Only the first member with the user's id is removed; break stops the
                        // for-each right after the list changes.
                        groupeAdmin.getMembers().remove(indice);
                        break;
                    }
                    indice++;
                }
            }
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void supprimeTouteRelationGroupeAdminUtilisateur(
        Long utilisateurId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Utilisateur utilisateur = new Utilisateur();
            utilisateur.setUtilisateurId(utilisateurId);
            
            SearchControls controls = new SearchControls();
            
            // search group
            DistinguishedName dn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // Finds every group listing the user's DN as member, built from the id set above, and
            // removes the user from each one.
            EqualsFilter equalsFilter =
                new EqualsFilter("member", utilisateur.getDn());
            @SuppressWarnings("unchecked")
            List<GroupeAdmin> listGroupeAdmin =
                search(GroupeAdmin.class, dn,
                    equalsFilter.encode(), controls);
            
            if (listGroupeAdmin != null)
            {
                for (GroupeAdmin groupeAdmin : listGroupeAdmin)
                {
                    // recherche de la personne a supprimer
                    if (groupeAdmin.getMembers() != null)
                    {
                        int indice = 0;
                        for (Personne personne : groupeAdmin.getMembers())
                        {
                            if (utilisateur.getUtilisateurId().equals(
                                personne.getPersonneId()))
                            {
                                groupeAdmin.getMembers().remove(indice);
                                break;
                            }
                            indice++;
                        }
                        
                        // Each group is written with the full update rather than a one-attribute
                        // update, and only groups with a member list are written.
                        super.update(groupeAdmin);
                    }
                }
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void supprimerRelationUtilisateurGrpParAdminId(
        GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Clears the members of the passed object without reading the entry again, then writes
            // only member.
            if (groupeAdmin.getMembers() != null)
            {
                groupeAdmin.getMembers().clear();
            }
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void supprimerRelationGrpAdminUtilisateur(
        RelGroupeAdminUtilisateur relGroupeAdminUtilisateur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        // Same removal as supprimerRelationGrpAdminUtilisateurParUtilisateur, to which the call is
        // handed unchanged.
        supprimerRelationGrpAdminUtilisateurParUtilisateur(relGroupeAdminUtilisateur);
    }
    
    public void supprimerGroupeAdmin(GroupeAdmin groupeAdmin)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // Deletes the entry described by the passed object through the inherited delete.
            super.delete(groupeAdmin);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    public void majRelationGrpAdminUtilisateur(
        RelGroupeAdminUtilisateur relGroupeAdminUtilisateur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            GroupeAdmin groupeAdmin =
                super.read(GroupeAdmin.class, relGroupeAdminUtilisateur
                    .getGroupeAdmin().getGroupeAdminId());
            // Unlike ajouterRelationGrpAdminUtilisateur, the person is read from the directory, so
            // an unknown user id fails before the group is changed. No duplicate check is made.
            Personne personne =
                super.read(Personne.class, relGroupeAdminUtilisateur
                    .getUtilisateur().getUtilisateurId());
            if (groupeAdmin.getMembers() == null)
            {
                groupeAdmin.setMembers(new ArrayList<Personne>());
            }
            groupeAdmin.getMembers().add(personne);
            
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            super.update(groupeAdmin, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getListeGroupesRacine(Long, boolean)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getListeGroupesRacine(
        Long etablissementId, boolean isLocal)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On défini le repertoir annuaire des groupes administratifs
            DistinguishedName dn =
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On créé un filtre sur lequel on pourra ajouter des clauses
            AndFilter criters = new AndFilter();
            
            // Selon si l'établissement existe ou pas, on ajoute une clause
            // différente
            if (etablissementId != null)
            {   
                // On défini le DN de l'établissement connecté
                Etablissement etab = new Etablissement();
                // With an establishment, roots are groups it owns or groups declaring one of its
                // scolarité groups as partner.
                etab.setEtablissementId(etablissementId);
                
                // On recherche la liste des groupes de scolarité de
                // l'établissement
                EqualsFilter filtreOwner =
                    new EqualsFilter("owner", etab.getDn());
                
                // On spécifie les attributs à récuperer
                String attrs[] = {
                    "objectClass" // 0
                };
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(attrs);
                
                // Only objectClass is loaded for the establishment's scolarité groups, since just
                // their DNs are used.
                List<GroupeScolarite> listeGroupeScolarite =
                    search(GroupeScolarite.class,
                        dn, filtreOwner.encode(), controls);
                                
                
                // On créé un objet Or pour le filtre
                OrFilter orFilter = new OrFilter();
                // On va créer une liste de racines en incluant les groupes de scolarités partenaires
       
                // Pour tous les groupes de scolarité de l'établissement
                // On ajoute les clauses pour le filtre
                if (listeGroupeScolarite != null
                        && !listeGroupeScolarite.isEmpty())
                {
                    for (GroupeScolarite groupe : listeGroupeScolarite)
                    {
                        orFilter.or(new EqualsFilter(
                                "ENTGroupeAdminLienGroupeAnnuairePartenariat",
                                groupe.getDn()));
                    }
                }
                
                // On ajoute aussi les groupes administratifs ayant comme
                // établissement l'établissement. 
                // NB : les racines à peupler sont toplevel comme les racines
                // système. C'est pourquoi on utilise en plus isLocal pour
                // distinguer
                orFilter.or(new EqualsFilter("owner",
                        etab.getDn()));
                // The owner clause added above keeps the OR non-empty even when the establishment
                // owns no scolarité group.
                criters.and(orFilter);
            }
            else
            {
                // Pour l'admin système, on n'a pas besoin de l'établissement.
                // On prend seulement les groupes administratifs sans owner précisé.
                // On ajoute une clause indiquant que le propriétaire est inconnu
                criters.and(new NotPresentFilter(
                    "owner"));
            }
            
            // On ajoute le filtre sur les groupes locaux ou globaux
            criters.and(new EqualsFilter(
                "ENTGroupeAdminLocal", String
                    .valueOf(isLocal).toUpperCase()));
            
            // On ajoute un filtre indiquant que l'on ne cherche pas les groupes fils
            criters.and(new NotPresentFilter(
                "ENTGroupeAdminPere"));
            
            // On défini les attributs qui seront récuperer
            SearchControls controls = new SearchControls();
            // Only the label is loaded, besides objectClass, since the list is sorted by label and
            // nothing else is used.
            String attrs[] =
                    { 
                        "objectClass", // 0
                        "ENTGroupeAdminLibelle" // 1
                    };
            controls.setReturningAttributes(attrs);
            // On récupère les groupes racines correspondants
            List<GroupeAdmin> listGroupeAdmin =
                    search(GroupeAdmin.class, dn,
                        criters.encode(), controls);
            // Sorts in place by the libelle property with sort type 0, before the list is
            // returned.
            ApiAnnuaireUtils.orderBy(listGroupeAdmin, "libelle", 0);
            // On retourne la liste triée par rapport au libellé des groupes
            return listGroupeAdmin;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getListeGroupesRacineAPeupler (Long educId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // On défini le DN de l'établissement connecté
            Etablissement etab = new Etablissement();
            // The id drives etab.getDn(), used for the scolarité lookup and for the owner clause.
            etab.setEtablissementId(educId);

            // On défini le repertoir annuaire des groupes administratifs
            DistinguishedName dn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            
            // On créé un filtre sur lequel on pourra ajouter des clauses
            AndFilter criters = new AndFilter();
            
            // On recherche la liste des groupes de scolarité de
            // l'établissement
            EqualsFilter filtreOwner =
                new EqualsFilter("owner", etab.getDn());
            
            // On spécifie les attributs à récuperer
            String attrs[] = {
                "objectClass" // 0
            };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);
            
            List<GroupeScolarite> listeGroupeScolarite =
                search(GroupeScolarite.class,
                    dn, filtreOwner.encode(), controls);
                            
            
            // On créé un objet Or pour le filtre
            OrFilter orFilter = new OrFilter();
            // On va créer une liste de racines en incluant les groupes de scolarités partenaires
   
            // Pour tous les groupes de scolarité de l'établissement
            // On ajoute les clauses pour le filtre
            if (listeGroupeScolarite != null
                    && !listeGroupeScolarite.isEmpty())
            {
                for (GroupeScolarite groupe : listeGroupeScolarite)
                {
                    orFilter.or(new EqualsFilter(
                            "ENTGroupeAdminLienGroupeAnnuairePartenariat",
                            groupe.getDn()));
                }
            }
            
            // On ajoute aussi les groupes administratifs ayant comme
            // établissement l'établissement. 
            orFilter.or(new EqualsFilter("owner",
                    etab.getDn()));
            criters.and(orFilter);
            
            // String.valueOf(false) upper-cased gives "FALSE", so only non-local groups are kept.
            // Unlike getListeGroupesRacine, the parent attribute is not tested, so child groups
            // can be returned too.
            criters.and(new EqualsFilter("ENTGroupeAdminLocal", 
                String.valueOf(false).toUpperCase()));
            // Default controls load all attributes before sorting by libelle.
            List<GroupeAdmin> listGroupeAdmin =
                    search(GroupeAdmin.class, dn,
                        criters.encode(), new SearchControls());
            ApiAnnuaireUtils.orderBy(listGroupeAdmin, "libelle", 0);
            return listGroupeAdmin;
                    
        }catch(Exception e){
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getAllGroupeAdminTransverseByEtablissement(java.util.List, java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getAllGroupeAdminTransverseByEtablissement(
        List<Long> etablissementIdList, String motClef)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {     
            // A null keyword becomes "" and adds no label clause. Otherwise it is upper-cased
            // before being wrapped in * for a substring match.
            if(motClef==null) motClef = "";
            else motClef = motClef.toUpperCase();
            
            Set<GroupeAdmin> groupeAdminResultList = new HashSet<GroupeAdmin>();
            
            // On défini le repertoire de groupes administratifs
             DistinguishedName groupeAdminDn =
                 new DistinguishedName("ou=groupe_annuaire,ou=groupes");
             
             // On défini un filtre de recherche pour les groupes administratifs
             AndFilter groupeAdminFiltre = new AndFilter();
             
             // On défini les critères de recherche dans le filtre
             // Groupe existant sans propriétaires
             groupeAdminFiltre.and(new NotPresentFilter("owner"));
                    
             if(motClef != null && !"".equals(motClef))
                     groupeAdminFiltre.and(new LikeFilter(
                         "ENTGroupeAdminLibelle", "*" + motClef + "*"));
                
             // Kept groups have no owner, link at least one scolarité group and are not local.
             groupeAdminFiltre.and(new PresentFilter("ENTGroupeAdminLienGroupeAnnuaire"));
                
             groupeAdminFiltre.and(new EqualsFilter(
                    "ENTGroupeAdminLocal", "FALSE"));                
                    
             // On lance la recherche sur tous les groupes administratifs
             List<GroupeAdmin> listGrpAdmin = search(GroupeAdmin.class,
                 groupeAdminDn, groupeAdminFiltre.encode(), new SearchControls());
             
             // Si le résultat n'est pas null ou vide
             if (listGrpAdmin != null && !listGrpAdmin.isEmpty())
             {
                 // On vérifie chaque groupe trouvé
                 for(GroupeAdmin grp : listGrpAdmin)
                 {
                     //Lecture du groupe administratif
                     grp = read(GroupeAdmin.class,grp.getDn());
                     
                     // Si le groupe contient 1 ou +  groupes annuaires
                     if(grp.getGroupeScolariteList() != null &&
                             ! grp.getGroupeScolariteList().isEmpty())
                     {   
                         // Pour chaque groupe annuaire de la liste
                         List<GroupeScolarite> grpScolList = grp.getGroupeScolariteList();
                         // Each linked scolarité group is read in full. The admin group is kept
                         // when that group's establishment is in the list, or else when any member
                         // of that group, read in full as well, belongs to a listed establishment.
                         for(GroupeScolarite grpScol : grpScolList)
                         {
                             //Lecture du groupe annuaire
                             grpScol = read(GroupeScolarite.class,grpScol.getDn());
                             
                             // Si l'établissement d'un groupe est dans la liste
                             if(etablissementIdList.contains(grpScol.getEtablissement().getEtablissementId()))
                                 // Ajouter le groupe à la liste des résultats
                                 groupeAdminResultList.add(grp);
                             else{
                                 // Sinon si le groupe contient un ou plusieurs membres
                                 if(grpScol.getMembers() != null &&
                                         !grpScol.getMembers().isEmpty())
                                 {                                                   
                                     // Cherche ces membres 
                                     List<Personne> perList = grpScol.getMembers();
                                     // A group may be added several times here. The HashSet
                                     // collapses such repeats according to GroupeAdmin's equals
                                     // and hashCode.
                                     for(Personne p : perList)
                                     {
                                         //Lecture du membre
                                         p = read(Personne.class,p.getDn());
                                         // Si l'établissement du membre est compris dans la liste
                                         if(etablissementIdList.contains(p.getEtablissement().getEtablissementId()))
                                             // Ajoute le groupe Administratif à la liste de résultats
                                             groupeAdminResultList.add(grp);
                                     }
                                     
                                 }
                             }
                         }
                     }

                 }
             }
             
             // The set is copied to a list, so the order follows the HashSet and not the search.
             return new ArrayList<GroupeAdmin>(groupeAdminResultList);
         }
         catch (Exception e)
         {
             LOGGER.error(e.getMessage(), e);
             throw new DaoTechniqueException(e.getMessage(), e);
         }   
     }
    
    /**
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getPersonneDtoListByGroup(java.util.List)
     */
    @SuppressWarnings("unchecked")
    public List<Personne> getPersonneDtoListByGroup(List<Long> groupeAdminList)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Set<Personne> personneResultList = new HashSet<Personne>();
            // On défini le repertoire de groupes administratifs
            DistinguishedName groupeAdminDn = new DistinguishedName(
                "ou=groupe_annuaire,ou=groupes");

            // On défini un filtre de recherche pour les groupes administratifs
            AndFilter groupeAdminFiltre = new AndFilter();

            // On défini les critères de recherche dans le filtre : les CN des
            // groupes demandés
            OrFilter orFilter = new OrFilter();
            // One exact CN clause per requested id, ANDed with the ENTGroupeAdmin object class.
            for (Long grpId : groupeAdminList)
                orFilter.or(new EqualsFilter("CN", String.valueOf(grpId)));
            groupeAdminFiltre.and(orFilter);

            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));

            List<GroupeAdmin> groupeAdminResultList = search(
                GroupeAdmin.class, groupeAdminDn, groupeAdminFiltre.encode(),
                new SearchControls());

            if (groupeAdminResultList != null
                && !groupeAdminResultList.isEmpty())
            {
                for (GroupeAdmin grpAdmin : groupeAdminResultList)
                {
                    // Direct members of each group go into the set first.
                    if (grpAdmin != null && grpAdmin.getMembers() != null)
                    {
                        personneResultList.addAll(grpAdmin.getMembers());
                    }

                    if (grpAdmin.getGroupeScolariteList() != null
                        && !grpAdmin.getGroupeScolariteList().isEmpty())
                    {

                        for (GroupeScolarite grpScolarite : grpAdmin
                            .getGroupeScolariteList())
                        {
                            // Each linked scolarité group is read in full to get its members,
                            // which join the same set.
                            grpScolarite = read(GroupeScolarite.class,
                                grpScolarite.getDn());
                            if (grpScolarite != null
                                && grpScolarite.getMembers() != null)
                            {
                                personneResultList.addAll(grpScolarite
                                    .getMembers());
                            }
                        }
                    }

                }
            }

            List<Personne> listResultPersonne = new ArrayList<Personne>();
            for (Personne p : personneResultList)
            {
                // Only persons with no suspension date are returned, in HashSet iteration order.
                if (p.getDateSuspension() == null)
                    listResultPersonne.add(p);
            }
            return listResultPersonne;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    @SuppressWarnings("unchecked")
    public List<GroupeAdmin> getGroupeTitreList(Integer nbResultats,
        Integer offset, String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // On prend seulement les objets ENTGroupeAdmin
            AndFilter groupeAdminFiltre = new AndFilter();
            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            String attrsGroupeAdmin[] =
                    { "objectClass", "ENTGroupeAdminLibelle" };
            // One-level scope, count limit 0 and a 10000 ms time limit. Only objectClass and the
            // label are loaded, and objects are returned.
            SearchControls controls =
                new SearchControls(SearchControls.ONELEVEL_SCOPE,
                    0, 10000, attrsGroupeAdmin, true, false);
            List<GroupeAdmin> groupeAdminResultList = search(
                GroupeAdmin.class, groupeAdminDn, groupeAdminFiltre.encode(),
                controls);
            // Sorted by label ascending before paging, so an offset selects the same position in
            // label order.
            ApiAnnuaireUtils.orderBy(groupeAdminResultList, "libelle",
                ApiAnnuaireUtils.TYPE_SORT_ASC);
            // Returns the page at offset of at most nbResultats entries from the sorted list.
            return (List<GroupeAdmin>) getListeByOffsetAndLimit(
                groupeAdminResultList, nbResultats, offset);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    
    /**
     * Clamps offset plus limit to the list size. Example: size 25, offset 20, limit 10 gives
     * subList(20,25), five entries. With offset 30 the end is 25 and offset > 25, so an empty list
     * is returned. The result is a subList view of the sorted list.
     */
    private List<GroupeAdmin> getListeByOffsetAndLimit(
        List<GroupeAdmin> list, Integer limit, Integer offset)
    {
        int size = offset + limit;
        if (size > list.size())
            size = list.size();
        if (offset > size)
            return new ArrayList<GroupeAdmin>();
        return list.subList(offset, size);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see org.valnorex.socle.api.annuaire.dao.ldap.GroupeArbreDaoLDAP#getUtilisateurListRattacheGroupeAdminList(java.util.List,
     *      java.lang.String, java.lang.Long, java.lang.String)
     */
    @SuppressWarnings("unchecked")
    public List<Utilisateur> getUtilisateurListRattacheGroupeAdminList(List<GroupeAdmin> groupeAdminList,
        String motClef, Long nbLigneMax, String codePorteurStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try{
            if(motClef == null){
                motClef = "";
            }
            // The keyword is upper-cased so the comparisons below, made on upper-cased names,
            // ignore case. null becomes "", which every name contains.
            motClef = motClef.toUpperCase();
          
            List<Utilisateur> utilisateurResultList = new ArrayList<Utilisateur>();
            // A zero or negative limit returns an empty list before any search.
            if(nbLigneMax <= 0){
                return utilisateurResultList;
            }      
            Set<Personne> personneList = new HashSet<Personne>();
            DistinguishedName groupeAdminDn =
                new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // On ajoute une condition sur les ids des groupes
            AndFilter groupeAdminFiltre = new AndFilter();
            
            OrFilter orFilter = new OrFilter();
            // One exact CN clause per given group's id, ANDed with the ENTGroupeAdmin object
            // class.
            for (GroupeAdmin grp : groupeAdminList)
                orFilter.or(new EqualsFilter("CN", String.valueOf(grp.getGroupeAdminId())));
            
            groupeAdminFiltre.and(orFilter);
            groupeAdminFiltre.and(new EqualsFilter("objectClass",
                "ENTGroupeAdmin"));
            // A non-empty keyword also narrows the groups themselves by label, before any member
            // name is tested.
            if(!"".equals(motClef)){
                groupeAdminFiltre.and(new LikeFilter("ENTGroupeAdminLibelle", "*"+motClef+"*"));
            }
            List<GroupeAdmin> groupeAdminResultList = search(
                GroupeAdmin.class, groupeAdminDn, groupeAdminFiltre.encode(),
                new SearchControls());
            
            if (groupeAdminResultList != null
                && !groupeAdminResultList.isEmpty())
            {
                for (GroupeAdmin grpAdmin : groupeAdminResultList)
                {
                    if (grpAdmin.getMembers() != null)
                    {
                        personneList.addAll(grpAdmin.getMembers());
                    }
                }
            }
            List<Personne> personneResultList = new ArrayList<Personne>();
            if (personneList != null
                && !personneList.isEmpty())
            {
                for(Personne personne : personneList){
                    // Stops once nbLigneMax persons are kept. The limit is reached in HashSet
                    // order and the sort comes after, so which persons are kept does not follow
                    // name order.
                    if( personneResultList.size()==nbLigneMax){
                        break;
                    }  
                    // Each member is read in full to get names and the deletion date.
                    personne = read(Personne.class, personne.getDn());    
                    String prenom = personne.getPrenom().toUpperCase();
                    String nom = personne.getNomUsage().toUpperCase();
                    // A person whose deletion date is neither null nor empty is skipped.
                    if(!(personne.getDateSuppression() == null 
                        || "".equals(personne.getDateSuppression()))){continue;}
                    // A person is kept when the keyword is in the name, the first name, "first
                    // last" or "last first". Example: first name "A", name "B", keyword "A B"
                    // fails the first two tests and matches "A B".
                    if(nom.contains(motClef)){
                        personneResultList.add(personne);
                        continue;
                    }
                    if(prenom.contains(motClef)){
                        personneResultList.add(personne);
                        continue;
                    }
                    if((prenom+" "+nom).contains(motClef)){
                        personneResultList.add(personne);
                        continue;
                    }
                    if((nom+" "+ prenom).contains(motClef)){
                        personneResultList.add(personne);
                    }
                    
                }
            }
            if(personneResultList != null 
                && !personneResultList.isEmpty())
            {
                // Sorted by nomUsage with sort type 0 before the copy into Utilisateur objects.
                ApiAnnuaireUtils.orderBy(personneResultList, "nomUsage", 0);
                for(Personne p : personneResultList){
                    Utilisateur ut = new Utilisateur();
                    ut.setNomUsage(p.getNomUsage());
                    ut.setPrenom(p.getPrenom());
                    ut.setUtilisateurId(p.getPersonneId());
                    // Only names, id and profile relations are copied to each Utilisateur.
                    ut.setRelProfilEtablissementList(p.getRelProfilEtablissementList());
                    utilisateurResultList.add(ut);
                }
            }
            
            return utilisateurResultList;
        }catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
