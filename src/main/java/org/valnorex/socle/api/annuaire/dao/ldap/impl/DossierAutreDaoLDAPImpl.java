package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.DossierAutreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DossierAutre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;

public class DossierAutreDaoLDAPImpl extends LDAPDaoImpl implements
        DossierAutreDaoLDAP
{
    private static final Logger LOGGER = Logger
            .getLogger(DossierAutreDaoLDAPImpl.class);

    /**
     * Recherche le dossier autre associé à l'identifiant fourni.
     *
     * @param dossierId l'identifiant du dossier a rechercher
     * @return le dossier autre correspondant à l'id
     */
    private DossierAutre getDossierAutreParDossierId(Long dossierId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // recherche du dossier a partir de son id
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("cn", dossierId.toString()));
            DistinguishedName dn = new DistinguishedName("ou=dossier,ou=groupes");
            return (DossierAutre) super.searchFirstOneLevel(DossierAutre.class, dn, and.encode(), null);
        }
        catch (DaoFonctionnelleException e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Récupère la liste des dossier autre associés à un établissement
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des dossier autre associés à un établissement
     */
    public List<DossierAutre> getDossierAutreListParEtablissement(
            Long etablissementId) throws DaoTechniqueException,
            DaoFonctionnelleException
    {
        try
        {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

            DistinguishedName dnEtab = new DistinguishedName("ou=dossier,ou=groupes");

            SearchControls sc = new SearchControls();

            List<DossierAutre> listeDossierAutre = search(
                    DossierAutre.class, dnEtab, andFilter.encode(), sc);

            return listeDossierAutre;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche la liste des objets Autre pour un objet DossierAutre donné
     *
     * @param dossierAutreId unique identifiant d'un dossier
     * @return la liste des objets Autre pour un objet DossierAutre donné
     */
    public List<Autre> getAutreListParDossierAutre(Long dossierAutreId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            if (dossierAutreId == null)
            {
                return new LinkedList<Autre>();
            }
            // Récupération du dossier autre
            DossierAutre dossierAutre = super.read(
                    DossierAutre.class, dossierAutreId);

            DistinguishedName dn = new DistinguishedName("ou=personnes");

            SearchControls controls = new SearchControls();

            // filtre toujours faux pour que le OU ne soit jamais vide
            OrFilter orFilter = new OrFilter();
            orFilter.or(new LikeFilter("1", "0"));

            if (dossierAutre.getAutres() != null)
            {
                for (Autre autre : dossierAutre.getAutres())
                {
                    orFilter.or(new EqualsFilter("uid", autre.getPersonneId().toString()));
                }

            }

            // Recherche de tous les autres
            List<Autre> listeAutreComplet = search(Autre.class, dn,
                    orFilter.encode(), controls);

            remplirProfilsAutres(listeAutreComplet);

            return listeAutreComplet;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche un autre à partir de son id
     *
     * @return l'autre avec ses profils
     */
    private Autre getInviteParId(Long idAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {

        try
        {
            // Récupération de l'autre
            Autre autre = super.read(
                    Autre.class, idAutre);

            // on récupère le profil de l'autre
            remplirProfils(autre.getRelProfilEtablissementList());

            return autre;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Récupère les rel profil/personne/établissement et les profils d'une liste d'autres
     *
     * @param listAutres liste des autres dont les profils sont à remplir
     */
    private void remplirProfilsAutres(List<Autre> listAutres) throws DaoFonctionnelleException,
            DaoTechniqueException
    {

        try
        {
            Set<String> uidProfils = new HashSet<String>();

            Map<String, Profil> mapProfils = new HashMap<String, Profil>();

            Map<String, RelProfilEtablissement> mapRelProfils = new HashMap<String, RelProfilEtablissement>();

            // on collecte les uid de rel profil de tous les autres
            if (listAutres != null)
            {
                for (Autre autre : listAutres)
                {
                    if (autre.getRelProfilEtablissementList() != null)
                    {
                        for (RelProfilEtablissement relProfil : autre.getRelProfilEtablissementList())
                        {
                            uidProfils.add(relProfil.getRelPersonneProfilId().toString());
                        }
                    }
                }
            }

            // filtre toujours faux pour que le OU ne soit jamais vide
            OrFilter orUidFilter = new OrFilter();
            orUidFilter.or(new LikeFilter("1", "0"));
            if (uidProfils.size() > 0)
            {
                for (String uid : uidProfils)
                {
                    EqualsFilter eqFilter = new EqualsFilter(
                            "cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }

            SearchControls controls = new SearchControls();
            String[] attrs = new String[]{"objectclass", "ENTProfilDN", "owner"};
            controls.setReturningAttributes(attrs);

            // On récupère les liste de rel profil
            List<RelProfilEtablissement> listRelProfils = search(
                            RelProfilEtablissement.class,
                            new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orUidFilter.encode(),
                            controls
                    );

            for (RelProfilEtablissement relProfil : listRelProfils)
            {
                mapRelProfils.put(relProfil.getDn().toString(), relProfil);
            }

            // on rajoute les rels sur les tuples
            for (Autre autre : listAutres)
            {
                List<RelProfilEtablissement> listRelProfilsTemp = new ArrayList<RelProfilEtablissement>();
                if (null != autre && null != autre.getRelProfilEtablissementList())
                {
                    for (RelProfilEtablissement relProfil : autre.getRelProfilEtablissementList())
                    {
                        listRelProfilsTemp.add(mapRelProfils.get(relProfil.getDn().toString()));
                    }
                }
                // on initialise les rel de l'autre s'ils ne sont pas déjà initialisés
                if (null == autre.getRelProfilEtablissementList())
                {
                    autre.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
                }

                autre.getRelProfilEtablissementList().clear();
                autre.setRelProfilEtablissementList(listRelProfilsTemp);
            }

            uidProfils.clear();

            // Recherche de la liste des profils
            orUidFilter = new OrFilter();
            orUidFilter.or(new LikeFilter("1", "0"));

            for (RelProfilEtablissement relProfil : listRelProfils)
            {
                uidProfils.add(String.valueOf(relProfil.getProfil().getId()));
            }

            if (uidProfils.size() > 0)
            {
                for (String uid : uidProfils)
                {
                    EqualsFilter eqFilter = new EqualsFilter(
                            "cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            controls = new SearchControls();

            // on recupere les profils
            List<Profil> listProfils = search(Profil.class,
                            new DistinguishedName("ou=profil,ou=groupes"), orUidFilter.encode(),
                            controls
                    );

            for (Profil profil : listProfils)
            {
                mapProfils.put(profil.getDn().toString(), profil);
            }

            // on rajoute les profils dans les tuples
            for (Autre autre : listAutres)
            {
                for (RelProfilEtablissement relProfil : autre
                        .getRelProfilEtablissementList())
                {
                    relProfil.setProfil(mapProfils.get(relProfil.getProfil()
                            .getDn().toString()));
                }
            }
        }
        catch (DaoFonctionnelleException dfe)
        {
            throw dfe;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Récupère les profils à partir d'une liste de rel profil/personne/établissement
     *
     * @param relProfilEtablissementList liste de rel profil/personne/établissement dont les profils sont à
     *                                   remplir
     */

    private void remplirProfils(
            List<RelProfilEtablissement> relProfilEtablissementList
    )
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Set<String> uidProfils = new HashSet<String>();
            Map<String, RelProfilEtablissement> relProfilMap = new HashMap<String, RelProfilEtablissement>();
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            if (relProfilEtablissementList != null)
            {
                for (RelProfilEtablissement profil : relProfilEtablissementList)
                {
                    uidProfils.add(profil.getRelPersonneProfilId().toString());
                }
            }

            // Recherche de la liste de rel profils
            OrFilter orProfilFilter = new OrFilter();

            if (uidProfils.size() > 0)
            {
                for (String uid : uidProfils)
                {
                    EqualsFilter eqFilter = new EqualsFilter(
                            "cn", uid);
                    orProfilFilter.or(eqFilter);
                }
            }

            List<Profil> listProfils = new ArrayList<Profil>();
            List<RelProfilEtablissement> listRelProfils = new ArrayList<RelProfilEtablissement>();
            listRelProfils.addAll(
                    (Collection<? extends RelProfilEtablissement>) search(
                            RelProfilEtablissement.class,
                            new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orProfilFilter.encode(),
                            controls
                    )
            );
            for (RelProfilEtablissement relProfil : listRelProfils)
            {
                relProfilMap.put(relProfil.getDn().toString(), relProfil);
            }
            uidProfils.clear();

            listRelProfils.clear();

            if (relProfilEtablissementList != null)
            {
                for (RelProfilEtablissement profil : relProfilEtablissementList)
                {
                    listRelProfils.add(relProfilMap.get(profil.getDn().toString()));
                    uidProfils.add(String.valueOf(relProfilMap.get(
                            profil.getDn().toString()).getProfil().getId()));
                }
                relProfilEtablissementList.clear();
                relProfilEtablissementList.addAll(listRelProfils);
            }


            // Recherche de la liste des profils
            Map<String, Profil> profilMap = new HashMap<String, Profil>();

            orProfilFilter = new OrFilter();

            if (uidProfils.size() > 0)
            {
                for (String uid : uidProfils)
                {
                    EqualsFilter eqFilter = new EqualsFilter(
                            "cn", uid);
                    orProfilFilter.or(eqFilter);
                }
            }
            listProfils.addAll(
                    (Collection<? extends Profil>) search(Profil.class,
                            new DistinguishedName("ou=profil,ou=groupes"), orProfilFilter.encode(),
                            controls
                    )
            );

            for (Profil profil : listProfils)
            {
                profilMap.put(profil.getDn().toString(), profil);
            }

            if (relProfilEtablissementList != null)
            {
                for (RelProfilEtablissement relProfil : relProfilEtablissementList)
                {
                    relProfil.setProfil(profilMap.get(relProfil.getProfil()
                            .getDn().toString()));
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
     * Récuperation de la liste de dossier des autres par établissement.
     *
     * @param etablissementId l'id de l'établissement
     * @return la liste des dossier autre
     */
    public List<DossierAutre> getDossierAutreListAvecNombre(Long etablissementId) throws DaoTechniqueException,
            DaoFonctionnelleException
    {
        try
        {

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter andFilterDossier = new AndFilter();
            andFilterDossier.and(new EqualsFilter("owner", etablissement.getDn()));

            SearchControls sc = new SearchControls();

            DistinguishedName dnDossier = new DistinguishedName("ou=dossier,ou=groupes");

            List<DossierAutre> listeDossierAutre = search(
                            DossierAutre.class, dnDossier, andFilterDossier.toString(), sc);


            return listeDossierAutre;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Création d'un DossierAutre.
     *
     * @param dossierAutre le dossier autre à créer
     */
    public void creerDossierAutre(DossierAutre dossierAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Recuperation d'un id unique pour le dossier autre à créer
            Long dossierId = getProchainIdSequence("dossier_autre_id_seq");

            dossierAutre.setDossierId(dossierId);
            if (null != dossierAutre.getEtablissementId())
            {
                Etablissement etab = super.read(Etablissement.class, dossierAutre.getEtablissementId());
                // on initialise l'etablissement du dossier
                dossierAutre.setEtablissement(etab);
            }
            // Creation du dossier autre
            super.create(dossierAutre);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Ajout d'un autre à un dossier.
     *
     * @param dossierAutreId id du dossier
     * @param identifiantAutre id de l'autre
     */
    public void ajouterRelationDossierAutreAutre(
            Long dossierAutreId,
            Long identifiantAutre
    ) throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Récupération du dossier
            DossierAutre dossierAutre = read(DossierAutre.class,
                    dossierAutreId);

            // Création de la relation avec l'autre
            Autre autre = new Autre();
            autre.setPersonneId(identifiantAutre);

            // Ajout de l'autre au dossier
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            if (dossierAutre.getAutres() == null)
            {
                dossierAutre.setAutres(new ArrayList<Autre>());
            }

            dossierAutre.getAutres().add(autre);
            super.update(dossierAutre, hsItems);

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Suppression d'une liste de dossier autre.
     *
     * @param dossierAutreIdList ids des dossiers à supprimer
     */
    public void supprimerDossierAutre(List<Long> dossierAutreIdList)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            if (dossierAutreIdList != null)
            {
                for (Long idDossier : dossierAutreIdList)
                {
                    // Suppression du dossier autre
                    super.delete(DossierAutre.class, idDossier);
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
     * Suppression d'un autre d'un dossier.
     *
     * @param dossierAutreId id du dossier
     * @param identifiantAutre id de l'autre
     */
    public void supprimerRelationDossierAutreAutre(
            Long dossierAutreId,
            Long identifiantAutre
    ) throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Récupération du dossier
            DossierAutre dossierAutre = super.read(
                    DossierAutre.class, dossierAutreId);

            int indice = 0;
            if (dossierAutre.getAutres() != null)
            {
                for (Autre autre : dossierAutre.getAutres())
                {
                    if (autre.getPersonneId().compareTo(identifiantAutre) == 0)
                    {
                        // Suppression de l'autre du dossier autre
                        dossierAutre.getAutres().remove(indice);

                        // Mise à jour du dossierAutre
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(dossierAutre, hsItems);

                        break;
                    }
                    indice++;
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
     * Suppression d'une liste d'autre de tous les dossiers autre d'un
     * établissement.
     *
     * @param autreIdList liste d'autre à supprimer
     * @param etablissementId id de l'établissement
     */
    public void supprimerRelationDossierAutreAutreList(
            List<Long> autreIdList,
            Long etablissementId
    ) throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            AndFilter andFilter = new AndFilter();
            DistinguishedName dn = new DistinguishedName(
                    "ou=dossier,ou=groupes");
            SearchControls controls = new SearchControls();
            String[] attrs = new String[]{"objectclass", "member"};
            controls.setReturningAttributes(attrs);

            Map<Long, String> mapAutreId = new HashMap<Long, String>();
            if (autreIdList != null)
            {
                // Recherche dans les dossiers autre les autres à supprimer
                OrFilter orFilter = new OrFilter();
                for (Long id : autreIdList)
                {
                    Autre autre = new Autre();
                    autre.setPersonneId(id);
                    orFilter.or(new EqualsFilter("member", autre.getDn()));
                    mapAutreId.put(id, "");
                }
                andFilter.and(orFilter);
            }
            if (etablissementId != null)
            {
                // Spécialisation de la réquête à l'etablissement
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(etablissementId);
                andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            }

            // Recherche des dossiers autre
            List<DossierAutre> listDossierAutre = search(
                    DossierAutre.class, dn, andFilter.encode(), controls);

            if (listDossierAutre != null)
            {
                // Pour chaque dossier autre
                for (DossierAutre dossierAutre : listDossierAutre)
                {
                    // On cherche chaque autre du dossier à supprimer
                    List<Autre> autres = dossierAutre.getAutres();
                    if (autres != null)
                    {
                        Set<String> hsItems = new HashSet<String>();
                        List<Autre> toRemove = new ArrayList<Autre>();
                        for (Autre autre : autres)
                        {
                            // Si l'id de l'autre est contenu dans la liste
                            // d'autre à supprimer
                            if (mapAutreId.containsKey(autre.getPersonneId()))
                            {
                                // On supprime l'autre
                                toRemove.add(autre);
                                hsItems.add("member");
                            }
                        }
                        // Supression des autres du dossier
                        autres.removeAll(toRemove);
                        // Mise à jour du dossier
                        super.update(dossierAutre, hsItems);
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

    /**
     * Suppression de tous les autres de la liste de dossier autre
     *
     * @param dossierAutreIdList ids des dossiers à vider
     */
    public void supprimerRelationDossierAutreDossier(
            List<Long> dossierAutreIdList
    ) throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            SearchControls controls = new SearchControls();
            String[] attrs = new String[]{"objectclass", "member"};
            controls.setReturningAttributes(attrs);
            DistinguishedName dn = new DistinguishedName(
                    "ou=dossier,ou=groupes");

            List<DossierAutre> listDossierAutre = null;
            if (dossierAutreIdList != null)
            {
                OrFilter orFilter = new OrFilter();
                for (Long id : dossierAutreIdList)
                {
                    orFilter.or(new EqualsFilter("cn", id.toString()));
                }
                listDossierAutre = search(
                        DossierAutre.class, dn, orFilter.encode(), controls);
            }

            // Pour chaque dossier de la liste de dossier autre
            if (listDossierAutre != null)
            {
                for (DossierAutre dossierAutre : listDossierAutre)
                {
                    // Suppression des autres du dossier
                    dossierAutre.setAutres(null);

                    // Mise à jour du dossier
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(dossierAutre, hsItems);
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
     * Modification du nom d'un dossier autre
     *
     * @param dossierAutre l'objet dossier autre
     */
    public void modifierNomDossierAutre(DossierAutre dossierAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Set<String> items = new HashSet<String>();
            items.add("description");

            super.update(dossierAutre, items);

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
