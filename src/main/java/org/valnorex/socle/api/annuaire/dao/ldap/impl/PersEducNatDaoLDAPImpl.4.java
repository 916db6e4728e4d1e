package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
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

public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl
        implements PersEducNatDaoLDAP
{
    private static final Logger LOGGER =
            Logger.getLogger(PersEducNatDaoLDAPImpl.class);

    @Override
    @SuppressWarnings("unchecked")
    public List<Mef> getMefList(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {

            List<RelMefEtablissement> listRelMefEtablissement =
                    new ArrayList<RelMefEtablissement>();

            // on importe les données dans le pojo
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(personneId);

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            SearchControls controls = new SearchControls();

            DistinguishedName dn = new DistinguishedName(
                    "ou=rel_mef_personne,ou=groupes"
            );
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            andFilter.and(new EqualsFilter("member", persEducNat.getDn()));


            listRelMefEtablissement.addAll((Collection<? extends RelMefEtablissement>) super.searchAllOneLevel(RelMefEtablissement.class,
                    dn,
                    andFilter.encode(), null));

            // si on a des relations mef
            if (listRelMefEtablissement.size() != 0)
            {
                OrFilter orFilter = new OrFilter();
                for (RelMefEtablissement relMef : listRelMefEtablissement)
                {
                    orFilter.or(new EqualsFilter("cn", relMef.getMef().getMefId()
                            .toString()));
                }
                dn = new DistinguishedName("ou=mef,ou=groupes");
                return (List<Mef>) super.search(Mef.class,
                        dn,
                        orFilter.encode(),
                        controls
                );
            }
            else
            {
                return new ArrayList<Mef>();
            }
        } catch (DaoFonctionnelleException dfe)
        {
            throw dfe;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    @SuppressWarnings("unchecked")
    public List<Discipline> getDisciplineParEtablissementParPersonne(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            List<RelFonctionDisciplineEtablissement>
                    listRelFctDisciplineEtab =
                    new ArrayList<RelFonctionDisciplineEtablissement>();

            // on importe les données dans le pojo
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(personneId);

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            SearchControls controls = new SearchControls();

            DistinguishedName dn =
                    new DistinguishedName(
                            "ou=rel_fonction_discipline_personne,ou=groupes"
                    );
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            andFilter.and(new EqualsFilter("member", persEducNat.getDn()));

            listRelFctDisciplineEtab.addAll
                    ((Collection<? extends RelFonctionDisciplineEtablissement>) super.search(RelFonctionDisciplineEtablissement.class,
                            dn,
                            andFilter.encode(),
                            controls
                    ));

            // si on a aucune discipline
            if (listRelFctDisciplineEtab.isEmpty())
            {
                return new ArrayList<Discipline>();
            }

            OrFilter orFilter = new OrFilter();
            for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtab)
            {
                orFilter.or(new EqualsFilter("cn", relFctDisciplineEtab.getDiscipline().getId()
                        .toString()));
            }
            dn = new DistinguishedName("ou=discipline,ou=groupes");
            return (List<Discipline>) super.search(Discipline.class,
                    dn,
                    orFilter.encode(),
                    controls
            );

        } catch (DaoFonctionnelleException dfe)
        {
            throw dfe;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<RelMatiereEtablissement> getRelMatiereListParEnseignant(
            Long enseignantId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            List<RelMatiereEtablissement> listRelMatiereEtablissement =
                    new ArrayList<RelMatiereEtablissement>();

            // on importe les données dans le pojo
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(enseignantId);


            SearchControls controls = new SearchControls();
            final EqualsFilter equalsFilter =
                    new EqualsFilter("member", persEducNat.getDn());

            DistinguishedName dn =
                    new DistinguishedName(
                            "ou=rel_matiere_personne,ou=groupes"
                    );

            listRelMatiereEtablissement.addAll
                    ((Collection<? extends RelMatiereEtablissement>) super.search(RelMatiereEtablissement.class,
                            dn,
                            equalsFilter.encode(),
                            controls
                    ));

            // on collecte les identifiants des structures
            Set<String> uidsList = new HashSet<String>();

            for (RelMatiereEtablissement relMatiereEtab : listRelMatiereEtablissement)
            {
                if (relMatiereEtab.getOwner() != null)
                {
                    uidsList.add(relMatiereEtab.getOwner()
                            .getEtablissementId().toString());
                }
            }

            OrFilter orFilter = new OrFilter();
            for (String uid : uidsList)
            {
                orFilter.or(new EqualsFilter("ou", uid));
            }
            // on recherche les noms des etablissements
            List<Etablissement> listEtablissements =
                    (List<Etablissement>) super.search(Etablissement.class,
                            new DistinguishedName("ou=structures"),
                            orFilter.encode(), controls
                    );

            // on indexe les etablissements par dn
            Map<String, Etablissement> mapEtablissement =
                    new HashMap<String, Etablissement>();
            for (Etablissement etablissement : listEtablissements)
            {
                mapEtablissement.put(etablissement.getDn().toString(),
                        etablissement
                );
            }

            // on relie les etablissements
            for (RelMatiereEtablissement relMatEtab : listRelMatiereEtablissement)
            {
                relMatEtab.setOwner(mapEtablissement
                        .get(relMatEtab.getOwner().getDn().toString()));
            }

            uidsList.clear();

            // on collecte les identifiants des matières
            for (RelMatiereEtablissement relMatiereEtab : listRelMatiereEtablissement)
            {
                if (relMatiereEtab.getMatiere() != null)
                {
                    uidsList.add(relMatiereEtab.getMatiere().getId().toString());
                }
            }

            orFilter = new OrFilter();
            for (String uid : uidsList)
            {
                orFilter.or(new EqualsFilter("cn", uid));
            }
            // on recherche les noms des matieres
            Map<String, Matiere> mapMatieres =
                    new HashMap<String, Matiere>();
            List<Matiere> listMatieres =
                    (List<Matiere>) super.search(Matiere.class,
                            new DistinguishedName("ou=matiere,ou=groupes"),
                            orFilter.encode(), controls
                    );

            for (Matiere matiere : listMatieres)
            {
                mapMatieres.put(matiere.getDn().toString(),
                        matiere
                );
            }

            // on réimporte les matieres
            for (RelMatiereEtablissement relMatEtab : listRelMatiereEtablissement)
            {
                relMatEtab.setMatiere(mapMatieres
                        .get(relMatEtab.getMatiere().getDn().toString()));
            }

            return listRelMatiereEtablissement;
        } catch (DaoFonctionnelleException dfe)
        {
            throw dfe;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public List<Matiere> getMatieresParEnseignant(Long enseignantId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // on importe les données dans le pojo
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(enseignantId);
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            // Récupère l'enseignant
            persEducNat = (PersEducNat) super.read(PersEducNat.class, enseignantId);

            // Récupère les relations classe - matière de l'enseignant
            List<RelClasseMatiere> listeRelMatiereEtab =  persEducNat.getRelClasseMatiereList();

            if (listeRelMatiereEtab != null && listeRelMatiereEtab.size() > 0) {

                OrFilter orFilter = new OrFilter();

                // construction de la requete sur les classes de l'enseignant
                for(RelClasseMatiere relMatEtab : listeRelMatiereEtab) {
                    orFilter.or(new EqualsFilter("entryDn", relMatEtab.getDn()));
                }

                SearchControls controls = new SearchControls();

                String[] attrs = {"objectclass", "ENTMatiereDN"};
                controls.setReturningAttributes(attrs);

                AndFilter andFilter = new AndFilter();
                andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                andFilter.and(orFilter);

                // récupération sous la branche "Relation Classe - Matieres" pour trouver un lien avec la branche "Matières"
                listeRelMatiereEtab = (List<RelClasseMatiere>) super.search(RelClasseMatiere.class,
                        new DistinguishedName("ou=rel_classe_matiere,ou=groupes"),
                        andFilter.encode(), controls
                );

                if (listeRelMatiereEtab != null && listeRelMatiereEtab.size() > 0){
                    OrFilter orFilterMatieres = new OrFilter();

                    for(RelClasseMatiere relMatEtab : listeRelMatiereEtab) {
                        orFilterMatieres.or(new EqualsFilter("entryDn", relMatEtab.getMatiere().getDn()));
                    }

                    // Récupérer les informations de la matière dans la branche "Matières"
                    return (List<Matiere>) super.search(Matiere.class,
                            new DistinguishedName("ou=matiere,ou=groupes"),
                            orFilterMatieres.encode(),
                            new SearchControls()
                    );

                }

            }

            return new ArrayList<Matiere>();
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
     * Renvoie une liste de {@link Personne} qui possedent un profil
     * administrateur local pour un etablissement donné.
     *
     * @param etablissementId l'id de l'établissment
     * @return liste de Personne
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public List<Personne> getAdministrateurListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            List<Personne> listePersonne =
                    new ArrayList<Personne>();
            Etablissement etablissement =
                    new Etablissement();
            etablissement.setDn(etablissement.getDnParId(etablissementId));

            SearchControls controls = new SearchControls();
            String[] attrs =
                    {"objectClass", "ENTPersonneDN"};
            controls.setReturningAttributes(attrs);

            // on liste les droits des personnes
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTAdminLocalEtab", etablissement.getDn()));

            List<AdminLocal> listeAdminLocal =
                    (List<AdminLocal>) this.search(AdminLocal.class,
                            new DistinguishedName("ou=admin_local,ou=groupes"),
                            filter.encode(), controls
                    );

            OrFilter orFilter = new OrFilter();

            // on cree le filtre pour les admins locaux
            for (AdminLocal adminLocal : listeAdminLocal)
            {
                orFilter.or(new EqualsFilter("uid", adminLocal.getAdministrateurLocal().getPersonneId().toString()));
            }

            // on listes les personnes admins
            listePersonne =
                    (List<Personne>) this.search(Personne.class,
                            new DistinguishedName("ou=personnes"),
                            orFilter.encode(), new SearchControls()
                    );

            OrFilter filtreProfil = new OrFilter();

            // on liste les profils de la personne
            for (Personne personne :
                    listePersonne)
            {
                if (personne.getRelProfilEtablissementList() != null)
                {
                    for (RelProfilEtablissement relation :
                            personne.getRelProfilEtablissementList())
                    {
                        filtreProfil.or(new LikeFilter("cn",
                                relation.getRelPersonneProfilId().toString()
                        ));
                    }
                }

            }

            List<RelProfilEtablissement> listRelProfil =
                    (List<RelProfilEtablissement>) this.search(
                            RelProfilEtablissement.class,
                            new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                            filtreProfil.encode(), new SearchControls()
                    );

            filtreProfil = new OrFilter();

            // on recupere les profils dans les noeuds de relation
            if (listRelProfil != null)
            {
                for (RelProfilEtablissement relation :
                        listRelProfil)
                {
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getProfil().getId().toString()
                    ));
                }
            }

            // on charge les profils des les listes de relations
            // on recupere la liste des profils / relations
            List<Profil> listProfil =
                    (List<Profil>) search(Profil.class,
                            new DistinguishedName("ou=profil,ou=groupes"),
                            filtreProfil.encode(), new SearchControls()
                    );

            // on met à jour la liste de relation avec les profils
            // tout d'abord on construit un hashmap des profils
            Map<Long, Profil> mapProfils =
                    new HashMap<Long, Profil>();

            for (Profil profil :
                    listProfil)
            {
                mapProfils.put(profil.getId(), profil);
            }

            // puis on remplace les profils dans la liste des relations
            Map<Long, RelProfilEtablissement> mapRelProfils =
                    new HashMap<Long, RelProfilEtablissement>();

            for (RelProfilEtablissement relation :
                    listRelProfil)
            {
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                // on met tout ca à plat dans un MAP
                mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
            }

            // on ajoute les profils aux personnes en liant les tables d'associations par id
            for (Personne personne :
                    listePersonne)
            {
                List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
                if (personne.getRelProfilEtablissementList() != null)
                {
                    for (RelProfilEtablissement relation :
                            personne.getRelProfilEtablissementList())
                    {
                        relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                    }
                }
                personne.setRelProfilEtablissementList(relListTmp);
            }


            return listePersonne;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie une liste de {@link Personne} qui possedent un profil
     * administrateur local et dont le login contient la valeur donnée.
     *
     * @param login partie du login recherché
     * @param codePorteurStr code du porteur
     * @return liste de Personne
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Deprecated
    @SuppressWarnings("unchecked")
    public List<Personne> getAdministrateurListParLogin(String login, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            List<Personne> listePersonne =
                    new ArrayList<Personne>();

            AndFilter andFilter =
                    new AndFilter();

            // on recherche sur un login partiel
            andFilter.and(new LikeFilter("ENTPersonLogin", "*"+login+"*"));

            SearchControls controls = new SearchControls();
            String[] attrs =
                    {"objectClass", "ENTPersonneDN"};
            controls.setReturningAttributes(attrs);

            // on liste les droits des personnes
            List<AdminLocal> listeAdminLocal =
                    (List<AdminLocal>) search(AdminLocal.class,
                            new DistinguishedName("ou=admin_local,ou=groupes"),
                            null, controls
                    );

            OrFilter orFilter =
                    new OrFilter();

            // on cree le filtre pour les admins locaux
            for (AdminLocal adminLocal :
                    listeAdminLocal)
            {
                orFilter.or(new EqualsFilter("uid", adminLocal.getAdministrateurLocal().getPersonneId().toString()));
            }

            andFilter.and(orFilter);

            // on listes les personnes admins
            listePersonne =
                    (List<Personne>) search(Personne.class,
                            new DistinguishedName(
                                    "ou=personnes"
                            ),
                            andFilter.encode(),
                            new SearchControls()
                    );


            OrFilter filtreProfil =
                    new OrFilter();

            // on liste les profils de la personne
            for (Personne personne :
                    listePersonne)
            {
                if (personne.getRelProfilEtablissementList() != null)
                {
                    for (RelProfilEtablissement relation :
                            personne.getRelProfilEtablissementList())
                    {
                        filtreProfil.or(new LikeFilter(
                                "cn",
                                relation.getRelPersonneProfilId().toString()
                        ));
                    }
                }

            }

            List<RelProfilEtablissement> listRelProfil =
                    (List<RelProfilEtablissement>) search(
                            RelProfilEtablissement.class,
                            new DistinguishedName(
                                    "ou=rel_profil_personne,ou=groupes"
                            ),
                            filtreProfil.encode(),
                            new SearchControls()
                    );

            filtreProfil = new OrFilter();

            // on recupere les profils dans les noeuds de relation
            if (listRelProfil != null)
            {
                for (RelProfilEtablissement relation :
                        listRelProfil)
                {
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getProfil().getId().toString()
                    ));
                }
            }

            // on charge les profils des les listes de relations

            // on recupere la liste des profils / relations
            List<Profil> listProfil =
                    (List<Profil>) search(
                            Profil.class,
                            new DistinguishedName(
                                    "ou=profil,ou=groupes"
                            ),
                            filtreProfil.encode(),
                            new SearchControls()
                    );

            // on met à jour la liste de relation avec les profils
            // tout d'abord on construit un hashmap des profils
            Map<Long, Profil> mapProfils =
                    new HashMap<Long, Profil>();

            for (Profil profil :
                    listProfil)
            {
                mapProfils.put(profil.getId(), profil);
            }

            // puis on remplace les profils dans la liste des relations
            Map<Long, RelProfilEtablissement> mapRelProfils =
                    new HashMap<Long, RelProfilEtablissement>();

            for (RelProfilEtablissement relation :
                    listRelProfil)
            {
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                // on met tout ca à plat dans un MAP
                mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
            }

            // on ajoute les profils aux personnes en liant les tables d'associations par id
            for (Personne personne :
                    listePersonne)
            {
                List<RelProfilEtablissement> relListTmp =
                        new ArrayList<RelProfilEtablissement>();

                if (personne.getRelProfilEtablissementList() != null)
                {
                    for (RelProfilEtablissement relation :
                            personne.getRelProfilEtablissementList())
                    {
                        relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                    }
                }
                personne.setRelProfilEtablissementList(relListTmp);
            }


            return listePersonne;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public PersEducNat getPersEducNat(Long persEducNatId, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            LikeFilter likeFilter = new LikeFilter("uid", persEducNatId.toString());
            PersEducNat persEducNat = null;

            persEducNat =
                    (PersEducNat) this.searchFirstOneLevel(PersEducNat.class,
                            dn,
                            likeFilter.encode(),
                            attrsPersEducNat
                    );
            return persEducNat;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public PersEducNat getPersEducNatParId(Long persEducNatId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            PersEducNat persEducNat = null;
            persEducNat =
                    (PersEducNat) this.read(PersEducNat.class,
                            persEducNatId
                    );
            return persEducNat;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPersEducNatPresent(Long persEducNatId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            PersEducNat persEducNat = null;
            persEducNat =
                    (PersEducNat) this.read(PersEducNat.class,
                            persEducNatId
                    );
            if (null == persEducNat.getDateSuppression())
            {
                return true;
            }
            else
            {
                return false;
            }
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * {@inheritDoc}
     */
    @SuppressWarnings("unchecked")
    public PersEducNat getPersEducNatByLogin(String persEducNatLogin, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            PersEducNat persEducNat =
                    new PersEducNat();
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTPersonLogin", persEducNatLogin));

            persEducNat =
                    (PersEducNat) searchFirstOneLevel(PersEducNat.class,
                            new DistinguishedName("ou=personnes"),
                            filter.encode(),
                            attrsPersEducNat
                    );

            OrFilter filtreProfil = new OrFilter();

            // on liste les profils de la personne
            if (persEducNat.getRelProfilEtablissementList() != null)
            {
                for (RelProfilEtablissement relation :
                        persEducNat.getRelProfilEtablissementList())
                {
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getRelPersonneProfilId().toString()
                    ));
                }
            }

            List<RelProfilEtablissement> listRelProfil =
                    (List<RelProfilEtablissement>) search(RelProfilEtablissement.class,
                            new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                            filtreProfil.encode(), new SearchControls()
                    );

            filtreProfil = new OrFilter();

            // on recupere les profils dans les noeuds de relation
            if (listRelProfil != null)
            {
                for (RelProfilEtablissement relation :
                        listRelProfil)
                {
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getProfil().getId().toString()
                    ));
                }
            }

            // on charge les profils des les listes de relations

            // on recupere la liste des profils / relations
            List<Profil> listProfil =
                    (List<Profil>) search(Profil.class,
                            new DistinguishedName("ou=profil,ou=groupes"),
                            filtreProfil.encode(), new SearchControls()
                    );

            // on met à jour la liste de relation avec les profils
            // tout d'abord on construit un hashmap des profils
            Map<Long, Profil> mapProfils =
                    new HashMap<Long, Profil>();

            for (Profil profil :
                    listProfil)
            {
                mapProfils.put(profil.getId(), profil);
            }

            // puis on remplace les profils dans la liste des relations
            Map<Long, RelProfilEtablissement> mapRelProfils =
                    new HashMap<Long, RelProfilEtablissement>();

            for (RelProfilEtablissement relation :
                    listRelProfil)
            {
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                // on met tout ca à plat dans un MAP
                mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
            }

            List<RelProfilEtablissement> relListTmp =
                    new ArrayList<RelProfilEtablissement>();

            // on ajoute les profils à la personne en liant les tables d'associations par id
            if (persEducNat.getRelProfilEtablissementList() != null)
            {
                for (RelProfilEtablissement relation :
                        persEducNat.getRelProfilEtablissementList())
                {
                    relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                }
            }
            persEducNat.setRelProfilEtablissementList(relListTmp);

            return persEducNat;
        } catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
