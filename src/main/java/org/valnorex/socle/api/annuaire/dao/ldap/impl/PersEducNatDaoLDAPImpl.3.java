package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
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
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * Recherche des personnels de l'éducation nationale dans l'annuaire LDAP.
 */
public class PersEducNatDaoLDAPImpl
        extends LDAPDaoImpl
        implements PersEducNatDaoLDAP {

    private final static Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);


    
   public List<PersEducNat> getPersEducNatListParEtablissementDiscipline(Long etablissementId, Long disciplineId, ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {

            //Association profil établissement pour le rôle renseigné
            List<RelProfilEtablissement> relProfilList = null;

            //Recherche de toutes les relations discipline/personne correspondantes à la discipline
            List<RelFonctionDisciplineEtablissement> relFonctionDisciplineEtablissementList = new ArrayList<RelFonctionDisciplineEtablissement>();

            //création d'un objet metier
            Discipline discipline = new Discipline();
            discipline.setId(disciplineId);
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            //Recherche dans les groupes pour avoir les fonctions discipline associés à la discipline pour l'etablissement
            SearchControls controls = new SearchControls();
            DistinguishedName dnRel = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            AndFilter relFiltre = new AndFilter();
            relFiltre.and(new LikeFilter("ENTDisciplineDN", discipline.getDnParId(disciplineId)));
            relFiltre.and(new LikeFilter("owner",etablissement.getDn()));

            relFonctionDisciplineEtablissementList =
                    (List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

            // Maintenant nous avons les relations disciplines/fonctions
            // il faut les personnes associés à ces relations

            // On cherche à concaténer à l'aide d'un Set
            Set<String> dnPersEducNatList = new HashSet<String>();

            if (relFonctionDisciplineEtablissementList != null) {
                for (RelFonctionDisciplineEtablissement relationFonction : relFonctionDisciplineEtablissementList)
                if(relationFonction.getMembers()!= null) {
                    for (Personne personne : relationFonction.getMembers()) {
                            dnPersEducNatList.add(personne.getDn().toString());
                    }

                }
            }

            //  S'il n'y a pas de PersEducNat
            if (dnPersEducNatList.isEmpty()) {
                return  new ArrayList<PersEducNat>();
            }

            //Recherche des relations profils/personnes
            if(profilEnum != null) {
                AndFilter andProfilFilter = new AndFilter();
                andProfilFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
                andProfilFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
                controls = new SearchControls();
                relProfilList = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
            }

            OrFilter orRelProfilFilter = new OrFilter();
            if (relProfilList != null) {
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orRelProfilFilter.or(new LikeFilter("ENTPersonProfils",relProfil.getDn()));
                }
            }

           // Création du filtre sur les disciplines
            // L'uid est extrait de la dn : du 5e caractère jusqu'à la première virgule
            OrFilter disciplineFilter = new OrFilter();
            for (  String dnPersonne : dnPersEducNatList) {
                disciplineFilter.or(new EqualsFilter("uid", dnPersonne.substring(4,dnPersonne.indexOf(","))));
            }

            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);

            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

            //création du filtre sur le profil
            //sur les profilReferentiels
            AndFilter andFilter = new AndFilter();
            andFilter.and(disciplineFilter);
            andFilter.and(orRelProfilFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList =
                    (List<PersEducNat>) search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

            if (persEducNatList == null) {
                return new ArrayList<PersEducNat>();
            } else {

                chargerRelProfilEtablissementPersEducNat(persEducNatList);
                //Tri des enseignants par nomUsage
                ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
                return persEducNatList;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }



    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementFonction(Long etablissementId, Long fonctionId,ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            //Association profil établissement pour le rôle renseigné
            List<RelProfilEtablissement> relProfilList = null;

            //Recherche de toutes les relations fonction/personne correspondantes à la fonction
            List<RelFonctionDisciplineEtablissement> relFonctionDisciplineEtablissementList = new ArrayList<RelFonctionDisciplineEtablissement>();

            //création d'un objet metier
            Fonction fonction = new Fonction();
            fonction.setId(fonctionId);
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            //Recherche dans les groupes pour avoir les relations associées à la fonction pour l'etablissement
            SearchControls controls = new SearchControls();
            DistinguishedName dnRel = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            AndFilter relFiltre = new AndFilter();
            relFiltre.and(new LikeFilter("ENTFonctionDN", fonction.getDnParId(fonctionId)));
            relFiltre.and(new LikeFilter("owner",etablissement.getDnParId(etablissementId)));

            relFonctionDisciplineEtablissementList =
                    (List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

            // Maintenant nous avons les relations disciplines/fonctions
            // il faut les personnes associés à ces relations

            // On cherche à concaténer à l'aide d'un Set
            Set<String> dnPersEducNatList = new HashSet<String>();

            if (relFonctionDisciplineEtablissementList != null) {
                for (RelFonctionDisciplineEtablissement relationFonction : relFonctionDisciplineEtablissementList)
                if(relationFonction.getMembers() != null) {
                    for (Personne personne : relationFonction.getMembers()) {
                        dnPersEducNatList.add(personne.getDn().toString());
                    }

                }
            }

            // S'il n'y a pas de PersEducNat
            if (dnPersEducNatList.isEmpty()) {
                return  new ArrayList<PersEducNat>();
            }

            //Recherche des relations profils/personnes
            if(profilEnum != null) {
                AndFilter andProfilFilter = new AndFilter();
                andProfilFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
                andProfilFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
                controls = new SearchControls();
                relProfilList = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
            }

            OrFilter orRelProfilFilter = new OrFilter();
            if (relProfilList != null) {
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orRelProfilFilter.or(new LikeFilter("ENTPersonProfils",relProfil.getDn()));
                }
            }

            // Création du filtre sur les fonctions
            // L'uid est extrait de la dn : du 5e caractère jusqu'à la première virgule
            OrFilter fonctionFilter = new OrFilter();
            for (  String dnPersonne : dnPersEducNatList) {
                fonctionFilter.or(new EqualsFilter("uid", dnPersonne.substring(4, dnPersonne.indexOf(","))));
            }

            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);

            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

            //création du filtre sur le profil  sur les profilReferentiels
            AndFilter andFilter = new AndFilter();
            andFilter.and(fonctionFilter);
            andFilter.and(orRelProfilFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList =
                    (List<PersEducNat>) search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

            if (persEducNatList == null) {
                return new ArrayList<PersEducNat>();
            } else {
                chargerRelProfilEtablissementPersEducNat(persEducNatList);
                //Tri des enseignants par nomUsage
                ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
                return persEducNatList;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }



    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementFonctionLblCourt(Long etablissementId, String fonctionLibelleCourtStr,ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            //Association profil établissement pour le rôle renseigné
            List<RelProfilEtablissement> relProfilList = null;

            //Recherche de toutes les relations fonction/personne correspondantes aux fonctions
            List<RelFonctionDisciplineEtablissement> relFonctionDisciplineEtablissementList = new ArrayList<RelFonctionDisciplineEtablissement>();

            //création d'un objet metier
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            //Recherche dans les groupes pour avoir les relations associées aux fonctions pour l'etablissement
            SearchControls controls = new SearchControls();
            DistinguishedName dnRel = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");

            //On doit rechercher les fonctions pour un libellé court
            List<Fonction> listeFonctions = (List<Fonction>)search(Fonction.class, new DistinguishedName("ou=fonction,ou=groupes"), new EqualsFilter("ENTReferentielCode",fonctionLibelleCourtStr).encode(),controls);

            // Aucune fonction pour ce libellé court
            if(listeFonctions.isEmpty()) {
                return new ArrayList<PersEducNat>();
            }

            AndFilter relFiltre = new AndFilter();
            OrFilter fonctionFiltre = new OrFilter();
            for(Fonction fonction : listeFonctions) {
                fonctionFiltre.or(new EqualsFilter("ENTFonctionDN", fonction.getDn()));
            }
            relFiltre.and(fonctionFiltre);
            relFiltre.and(new LikeFilter("owner", etablissement.getDn()));

            relFonctionDisciplineEtablissementList =
                    (List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

            // Maintenant nous avons les relations disciplines/fonctions
            // il faut les personnes associés à ces relations

            // On cherche à concaténer à l'aide d'un Set
            Set<String> dnPersEducNatList = new HashSet<String>();

            if (relFonctionDisciplineEtablissementList != null) {
                for (RelFonctionDisciplineEtablissement relationFonction : relFonctionDisciplineEtablissementList)
                    if(relationFonction.getMembers()!=null) {
                        for (Personne personne : relationFonction.getMembers()) {
                            dnPersEducNatList.add(personne.getDn().toString());
                        }

                    }
            }

            // S'il n'y a pas de PersEducNat
            if (dnPersEducNatList.isEmpty()) {
                return  new ArrayList<PersEducNat>();
            }

            //Recherche des relations profils/personnes
            if(profilEnum != null) {
                AndFilter andProfilFilter = new AndFilter();
                andProfilFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
                andProfilFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
                controls = new SearchControls();
                relProfilList = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
            }

            OrFilter orRelProfilFilter = new OrFilter();
            if (relProfilList != null) {
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orRelProfilFilter.or(new LikeFilter("ENTPersonProfils",relProfil.getDn()));
                }
            }

            // Création du filtre sur les fonctions
            // L'uid est extrait de la dn : du 5e caractère jusqu'à la première virgule
            OrFilter fonctionFilter = new OrFilter();
            for (  String dnPersonne : dnPersEducNatList) {
                fonctionFilter.or(new EqualsFilter("uid", dnPersonne.substring(4, dnPersonne.indexOf(","))));
            }

            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);

            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

            //création du filtre sur le profil  sur les profilReferentiels
            AndFilter andFilter = new AndFilter();
            andFilter.and(fonctionFilter);
            andFilter.and(orRelProfilFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList =
                    (List<PersEducNat>) search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

            if (persEducNatList == null) {
                return new ArrayList<PersEducNat>();
            } else {
                chargerRelProfilEtablissementPersEducNat(persEducNatList);
                //Tri des enseignants par nomUsage
                ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
                return persEducNatList;
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     *
     * Récupération de la liste des établissements administrés par la personne
     * @param personneId
     * @param codePorteur
     * @return la liste des établissements administrés par la personne
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     * @deprecated ne pas utiliser
     */
    @Deprecated    
    public List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            List<Etablissement> listEtablissement = new ArrayList<Etablissement>();

            Personne personne = new Personne();
            personne.setDn(personne.getDnParId(personneId));
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTPersonneDN", personne.getDn()));
            SearchControls controls = new SearchControls();
            //Seuls les attributs objectClass et ENTAdminLocalEtab sont récupérés
            String[] attrs = {"objectClass", "ENTAdminLocalEtab"};
            controls.setReturningAttributes(attrs);
            List<AdminLocal> listEtablissementDN = (List<AdminLocal>) search(AdminLocal.class, new DistinguishedName("ou=admin_local,ou=groupes"), and.encode(),controls);
            OrFilter orFilter = new OrFilter();
            for (AdminLocal adminLocal : listEtablissementDN) {
                orFilter.or(new EqualsFilter("ou", adminLocal.getEtablissement().getEtablissementId().toString()));
            }
            listEtablissement = (List<Etablissement>) search(Etablissement.class, new DistinguishedName("ou=structures"), orFilter.encode(), new SearchControls());

            for(Etablissement etab : listEtablissement){
                Porteur porteur = new Porteur();
                porteur.setCode(PorteurContextHolder.getPorteurStr());
                etab.setPorteur(porteur);
            }

            return listEtablissement;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     *
     * Récupération des identifiants des établissements
     * @param personneIdLg
     * @param codePorteur
     * @return la liste des identifiants des établissements
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     * @deprecated ne pas utiliser
     */
    @Deprecated    
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            List<Long> listEtablissementId = new ArrayList<Long>();
            Personne personne = new Personne();
            personne.setDn(personne.getDnParId(personneIdLg));
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTPersonneDN", personne.getDn()));
            SearchControls controls = new SearchControls();
            //Seuls les attributs objectClass et ENTAdminLocalEtab sont récupérés
            String[] attrs = {"objectClass", "ENTAdminLocalEtab"};
            controls.setReturningAttributes(attrs);
            List<AdminLocal>listEtablissementDN= (List<AdminLocal>) search(AdminLocal.class, new DistinguishedName("ou=admin_local,ou=groupes"), and.encode(), controls);
            OrFilter orFilter = new OrFilter();
            for (AdminLocal adminLocal : listEtablissementDN) {
                orFilter.or(new EqualsFilter("ou", adminLocal.getEtablissement().getEtablissementId().toString()));
                listEtablissementId.add(adminLocal.getEtablissement().getEtablissementId());
            }
            return listEtablissementId;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     *
     * Récupération de la liste des administrateurs locaux
     * @param codePorteur
     * @return liste des administrateurs locaux
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     * @deprecated ne pas utiliser
     */
    @Deprecated    
    public List<Personne> getAdministrateursLocauxList(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {



              List<Personne> listePersonne = new ArrayList<Personne>();
              SearchControls controls = new SearchControls();
            //Seuls les attributs objectClass et ENTPersonneDN sont récupérés
             String[] attrs = {"objectClass", "ENTPersonneDN"};
             controls.setReturningAttributes(attrs);
             List<AdminLocal> listeAdminLocal = (List<AdminLocal>) search(AdminLocal.class,new DistinguishedName("ou=admin_local,ou=groupes"), null, controls);


             AndFilter and = new AndFilter();
             and.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

              // Création du filtre sur les uid des administrateurs locaux
              OrFilter orFilter = new OrFilter();
               for (AdminLocal adminLocal : listeAdminLocal) {
                     orFilter.or(new EqualsFilter("uid",adminLocal.getAdministrateurLocal().getPersonneId().toString()));
               }

          and.and(orFilter);
           listePersonne =(List<Personne>) search(Personne.class, new DistinguishedName("ou=personnes"), and.encode(), new SearchControls());

          OrFilter filtreProfil = new OrFilter();

          for (Personne personne : listePersonne) {
          if (personne.getRelProfilEtablissementList() != null) {
          for (RelProfilEtablissement relation : personne.getRelProfilEtablissementList()) {
           filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));

           }
           }
           }
           List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

          //Configuration du filtre sur les profils des relations trouvées
            filtreProfil =new OrFilter();
            if (listRelProfil != null) {
            for(RelProfilEtablissement relation : listRelProfil) {
            filtreProfil.or(new LikeFilter("cn",relation.getProfil().getId().toString()));
            }
           }
            List<Profil> listProfil= (List<Profil>) search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),filtreProfil.encode(),new SearchControls());
         //On a tous les profils, il faut les partager aux rôles associés
            Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
            for (Profil profil : listProfil) {
            mapProfils.put(profil.getId(), profil);
            }

          Map<Long, RelProfilEtablissement> mapRelProfils  = new HashMap<Long, RelProfilEtablissement>();
            for (RelProfilEtablissement relation : listRelProfil ) {
            relation.setProfil(mapProfils.get(relation.getProfil().getId()));
             mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
            }

           for (Personne personne : listePersonne) {
           List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
           if(personne.getRelProfilEtablissementList()!=null) {
           for (RelProfilEtablissement relation : personne.getRelProfilEtablissementList()) {
              relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
             }
           }
          personne.setRelProfilEtablissementList(relListTmp);

        }

           return listePersonne;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    }
