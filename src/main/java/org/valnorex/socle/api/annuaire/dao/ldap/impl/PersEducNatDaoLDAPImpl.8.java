package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.List;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements PersEducNatDaoLDAP
{

    private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

    @Override
    /**
     * Retourne les enseignants enseignant dans les classes passées en paramètre
     */
    public List<PersEducNat> getEnseignantListParClasseList(Long etablissementId, List<Long> classeIdList, Integer limite) throws DaoFonctionnelleException, DaoTechniqueException
    {

        try
        {

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            List<Classe> listClasses = new ArrayList<>();
            for(Long idClasse : classeIdList)
            {
                Classe classe = new Classe();
                classe.setClasseId(idClasse);
                listClasses.add(classe);
            }

            AndFilter andFilter = new AndFilter();
            OrFilter orFilter = new OrFilter();

            for(Classe classe : listClasses)
            {
                orFilter.or(new EqualsFilter("ENTClasseDN", classe.getDn()));
            }

            andFilter.and(orFilter);
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

            DistinguishedName dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
            SearchControls controls = new SearchControls();

            List<RelClasseMatiere> listRelClasseMat = (List<RelClasseMatiere>) search(RelClasseMatiere.class, dn,
                                                                                      andFilter.encode(), controls);

            orFilter = new OrFilter();

            for(RelClasseMatiere relClasseMat : listRelClasseMat)
            {
                orFilter.or(new EqualsFilter("ENTAuxEnsCLassesMatiere", relClasseMat.getDn()));
            }

            dn = new DistinguishedName("ou=personnes");
            AndFilter globalFilter = new AndFilter();
            globalFilter.and(orFilter);
            globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            String[] attrs = {
                "objectClass",
                "ENTAuxEnsCategoDiscipline",
                "ENTAuxEnsCLassesMatiere",
                "ENTAuxEnsClassesPrincipal",
                "ENTAuxEnsMatiereEnseignEtab",
                "ENTAuxEnsMatiereEnseignEtab",
                "ENTAuxEnsRespStage",
                "ENTAuxEnsTutStage",
                "ENTAuxPersonAccountNbKoAuth",
                "ENTAuxPersonAccountSecondPass",
                "cn",
                "cnNormalise",
                "displayName",
                "ENTAuxPersonAcceptCharte",
                "ENTAuxPersonAccountAnswer",
                "ENTAuxPersonAccountDataVisibleEleve",
                "ENTAuxPersonAccountDataVisibleEnseignant",
                "ENTAuxPersonAccountDataVisibleInvite",
                "ENTAuxPersonAccountDataVisibleNonEnseign",
                "ENTAuxPersonAccountDataVisiblePersRelEleve",
                "ENTAuxPersonAccountLastLogin",
                "ENTAuxPersonAccountLogin",
                "ENTAuxPersonAccountQuestion",
                "ENTAuxPersonAccountStopEndDate",
                "ENTAuxPersonCompteAAF",
                "ENTAuxPersonDeleteDate",
                "ENTAuxPersonInit",
                "mail",
                "ENTAuxPersonReinitPassword",
                "ENTAuxPersonSuspendDate",
                "ENTPersonAdresse",
                "ENTPersonAlias",
                "ENTPersonAutresPrenoms",
                "ENTPersonCodePostal",
                "ENTPersonDateNaissance",
                "ENTPersonJointure",
                "ENTPersonLogin",
                "ENTPersonMail",
                "ENTPersonMailPerso",
                "ENTPersonNomPatro",
                "ENTPersonPays",
                "ENTPersonProfils",
                "ENTPersonSexe",
                "ENTPersonStructRattach",
                "ENTPersonVille",
                "facsimileTelephoneNumber",
                "givenName",
                "givenNameNormalise",
                "homePhone",
                "ENTAuxPersonPhoto",
                "mail",
                "mobile",
                "personalTitle",
                "roomNumber",
                "sn",
                "snNormalise",
                "ENTSuiviASupprimer",
                "ENTSuiviAcademie",
                "ENTSuiviDateCreation",
                "ENTSuiviDateModification",
                "ENTSuiviDateSuppression",
                "ENTSuiviSynchroEffectuee",
                "telephoneNumber",
                "title",
                "uid",
                "userPassword",
            };

            controls.setReturningAttributes(attrs);

            List<PersEducNat> listPersEducNats = (List<PersEducNat>) search(PersEducNat.class, dn,
                                                                            globalFilter.encode(), controls);

            if(listPersEducNats == null)
            {
                return new ArrayList<>();
            }

            chargerRelProfilEtablissementPersEducNat(listPersEducNats);

            ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);

            if(limite != null && limite.intValue() != 0)
            {
                listPersEducNats = listPersEducNats.subList(0, Math.min(limite, listPersEducNats.size()));
            }

            return listPersEducNats;
        }
        catch(DaoFonctionnelleException dfe)
        {
            throw dfe;
        }
        catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    /**
     * Retourne les classes liées a un enseignant
     */
    public List<Classe> getClassesParEnseignant(Long enseignantId) throws DaoFonctionnelleException,
                                                                  DaoTechniqueException
    {
        PersEducNat persEducNat = getPersEducNatParId(enseignantId);
        List<Classe> listeClasses = new ArrayList<>();

        List<RelClasseMatiere> listRelClasseMat = persEducNat.getRelClasseMatiereList();

        if(listRelClasseMat.size() != 0)
        {
            for(RelClasseMatiere relClasseMatiere : listRelClasseMat)
            {
                RelClasseMatiere rcm = (RelClasseMatiere) super.read(RelClasseMatiere.class, relClasseMatiere.getRelId());
                Classe classe = (Classe) super.read(Classe.class, rcm.getClasse().getClasseId());
                listeClasses.add(classe);
            }
        }

        return listeClasses;
    }

    /**
     * Retourne le nombre de PersonnelEducatif et/ou Enseignant suivant un profil donné et selon l'etat actif ou non de la personne
     */
    public Integer getNombrePersEducParEtablissement(Long etablissementId, ProfilEnum profilEnum, Boolean isActifBln)
                                                                                                                     throws DaoFonctionnelleException,
                                                                                                                     DaoTechniqueException
    {
        LOGGER.debug("FONCTION - getNombrePersEducParEtablissement()");

        try
        {

            AndFilter filtrePersEducNat = new AndFilter();
            filtrePersEducNat.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            if(isActifBln != null)
            {
                filtrePersEducNat.and(new LikeFilter("ENTAuxPersonInit", isActifBln.toString().toUpperCase()));
            }

            Integer nombrePersEducNat = 0;

            OrFilter orFiltreProfil = new OrFilter();

            if(profilEnum == null)
            {
                Profil profilEnseignant = (Profil) searchFirstOneLevel(Profil.class,
                                                                       new DistinguishedName("ou=profil,ou=groupes"),
                                                                       new EqualsFilter("ENTReferentielCode",
                                                                                        ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(),
                                                                       null);

                Profil profilPersonnel = (Profil) searchFirstOneLevel(Profil.class,
                                                                      new DistinguishedName("ou=profil,ou=groupes"),
                                                                      new EqualsFilter("ENTReferentielCode",
                                                                                       ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(),
                                                                      null);

                orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
                orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
            }
            else
            {
                Profil profil = (Profil) searchFirstOneLevel(Profil.class,
                                                             new DistinguishedName("ou=profil,ou=groupes"),
                                                             new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(),
                                                             null);
                orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profil.getDn()));
            }

            AndFilter filtreRelProfil = new AndFilter();
            filtreRelProfil.and(orFiltreProfil);
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);
            filtreRelProfil.and(new EqualsFilter("owner", etab.getDn()));

            String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class,
                                                                                               new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                                                                                               filtreRelProfil.encode(),
                                                                                               controls);

            if(listRelProfil != null && !listRelProfil.isEmpty())
            {
                OrFilter orFilterRelEtab = new OrFilter();

                for(RelProfilEtablissement relProfilEtablissement : listRelProfil)
                {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }

                filtrePersEducNat.and(orFilterRelEtab);
            }

            controls = new SearchControls();
            String[] attrsPersEduc = {"objectClass"};

            controls.setReturningAttributes(attrsPersEduc);

            nombrePersEducNat = countSearch(PersEducNat.class, new DistinguishedName("ou=personnes"),
                                            filtrePersEducNat.encode(), controls);

            LOGGER.debug("NombrePersEducNat sur l'etab - " + nombrePersEducNat);
            return nombrePersEducNat;
        }
        catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    /**
     * renvoie une liste de RelGroupeMatiere a partir de l'id d'un enseignant
     */
    public List<RelGroupeMatiere> getRelGroupeMatiereListParEnseignant(Long enseignantId)
                                                                                          throws DaoFonctionnelleException,
                                                                                          DaoTechniqueException
    {
        List<RelGroupeMatiere> listRelGroupeMat = null;
        PersEducNat persEducNat = getPersEducNatParId(enseignantId);
        if(persEducNat != null)
        {
            listRelGroupeMat = persEducNat.getRelGroupeMatiereList();
        }

        return listRelGroupeMat;
    }

    @Override
    /**
     * Retourne une liste de groupes
     */
    public List<RelGroupeEtablissement> getRelGroupeListParEnseignant(Long enseignantId, String codePorteur)
                                                                                                            throws DaoFonctionnelleException,
                                                                                                            DaoTechniqueException
    {
        try
        {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(enseignantId);

            SearchControls controls = new SearchControls();
            String[] attrs = {"objectclass", "ENTGroupeDN"};
            controls.setReturningAttributes(attrs);

            EqualsFilter equalsFilter = new EqualsFilter("member", persEducNat.getDn());
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            List<RelGroupeEtablissement> listRelGroupeEtab = (List<RelGroupeEtablissement>) search(RelGroupeEtablissement.class,
                                                                                                   dn,
                                                                                                   equalsFilter.encode(),
                                                                                                   controls);

            OrFilter orFilter = new OrFilter();

            for(RelGroupeEtablissement relGroupeEtablissement : listRelGroupeEtab)
            {
                orFilter.or(new EqualsFilter("cn", relGroupeEtablissement.getGroupe().getGroupeId().toString()));
            }

            controls = new SearchControls();
            dn = new DistinguishedName("ou=groupe,ou=groupes");

            return listRelGroupeEtab;
        }
        catch(DaoFonctionnelleException dfe)
        {
            throw dfe;
        }
        catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes d'un enseignant avec tous les membres rattachés au groupe et l'établissement
     */
    public List<RelGroupeEtablissement> getRelGroupeListParEnseignantAvecEtabEtMembres(Long enseignantId,
                                                                                       String codePorteur)
                                                                                                          throws DaoFonctionnelleException,
                                                                                                          DaoTechniqueException
    {
        try
        {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(enseignantId);

            SearchControls controls = new SearchControls();

            EqualsFilter equalsFilter = new EqualsFilter("member", persEducNat.getDn());
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            List<RelGroupeEtablissement> listRelGroupeEtab = (List<RelGroupeEtablissement>) search(RelGroupeEtablissement.class,
                                                                                                   dn,
                                                                                                   equalsFilter.encode(),
                                                                                                   controls);

            return listRelGroupeEtab;
        }
        catch(DaoFonctionnelleException dfe)
        {
            throw dfe;
        }
        catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    /**
     * Retourne les groupes dans lesquels un enseignant enseigne une matière
     */
    public List<Groupe> getGroupeListParEnseignant(Long personneId) throws DaoFonctionnelleException,
                                                                   DaoTechniqueException
    {
        PersEducNat persEducNat = new PersEducNat();
        persEducNat.setPersonneId(personneId);
        persEducNat = (PersEducNat) super.read(PersEducNat.class, personneId);
        List<Groupe> listeGroupe = new ArrayList<>();

        List<RelGroupeMatiere> listRelGroupeMatiere = persEducNat.getRelGroupeMatiereList();

        for(RelGroupeMatiere relGroupeMatiere : listRelGroupeMatiere)
        {
            RelGroupeMatiere rgm = (RelGroupeMatiere) super.read(RelGroupeMatiere.class, relGroupeMatiere.getRelId());
            Groupe groupe = (Groupe) super.read(Groupe.class, rgm.getGroupe().getGroupeId());
            listeGroupe.add(groupe);
        }

        return listeGroupe;
    }

    /**
     * Renvoie la liste des pers educ nat jugés principaux du groupe
     */
    public List<PersEducNat> getEnseignantsPrincipauxParEtablissement(final Long educId,
                                                                      final Long filierId,
                                                                      final Long mefId,
                                                                      final Long classeId)
                                                                                          throws DaoFonctionnelleException,
                                                                                          DaoTechniqueException
    {

        try
        {

            AndFilter andFilter = new AndFilter();
            Etablissement etablissement = new Etablissement();

            etablissement.setEtablissementId(educId);

            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filierId.toString()));

            if(mefId != null)
            {
                andFilter.and(new EqualsFilter("ENTGroupeAnnuaireMefId", mefId.toString()));
            }
            else
            {
                andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMefId"));
            }

            if(classeId != null)
            {
                andFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", classeId.toString()));
            }
            else
            {
                andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireClasseId"));
            }

            SearchControls controls = new SearchControls();
            String[] attrs = {"objectclass", "member"};
            controls.setReturningAttributes(attrs);

            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            List<GroupeScolarite> listGroupeScolarites = (List<GroupeScolarite>) search(GroupeScolarite.class, dn,
                                                                                       andFilter.encode(), controls);

            OrFilter orFilter = new OrFilter();

            for(GroupeScolarite groupeScolarite : listGroupeScolarites)
            {
                if(groupeScolarite.getMembers() == null)
                {
                    return new ArrayList<>();
                }

                for(Personne persEducNat : groupeScolarite.getMembers())
                {

                    orFilter.or(new EqualsFilter("uid", persEducNat.getPersonneId().toString()));
                }
            }

            dn = new DistinguishedName("ou=personnes");
            controls = new SearchControls();
            controls.setReturningAttributes(attrsPersEducNat);

            List<PersEducNat> listPersEducNat = (List<PersEducNat>) search(PersEducNat.class, dn, orFilter.encode(),
                                                                           controls);

            if(listPersEducNat == null)
            {
                return new ArrayList<>();
            }

            chargerRelProfilEtablissementPersEducNat(listPersEducNat);
            return listPersEducNat;
        }

        catch(DaoFonctionnelleException dfe)
        {

            throw dfe;
        }
        catch(Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne les personnes d'un établissement ayant le profil des critères, filtrées sur le nom et le prénom
     */
    public List<PersEducNat> getEnseignantListParCriteres(Criteres criteres) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            AndFilter filterGlobal = new AndFilter();
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(criteres.getEtablissementId());

            filterGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            if (criteres.getNom() != null && !"".equals(criteres.getNom()))
            {
                LikeFilter nomFilter = new LikeFilter("snNormalise", "*" + ApiAnnuaireUtils.translate(criteres.getNom()) + "*");
                filterGlobal.and(nomFilter);
            }

            if (criteres.getPrenom() != null && !"".equals(criteres.getPrenom()))
            {
                LikeFilter prenomFilter = new LikeFilter("givenNameNormalise", "*" + ApiAnnuaireUtils.translate(criteres.getPrenom()) + "*");
                filterGlobal.and(prenomFilter);
            }

            EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", criteres.getProfilStr());

            SearchControls controls = new SearchControls();

            DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
            Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

            dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

            List<RelProfilEtablissement> listRelProfilEtablissement = (List<RelProfilEtablissement>) super.search(RelProfilEtablissement.class,
                                                                                                                  dn,
                                                                                                                  andFilter.encode(),
                                                                                                                  controls);
            OrFilter orFilter = new OrFilter();
            for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement)
            {
                orFilter.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
            }
            filterGlobal.and(orFilter);

            dn = new DistinguishedName("ou=personnes");
            List<PersEducNat> listPersEducNats = (List<PersEducNat>) search(PersEducNat.class, dn,
                                                                            filterGlobal.encode(), controls);
            if (listPersEducNats == null)
            {
                return new ArrayList<>();
            }
            chargerRelProfilEtablissementPersEducNat(listPersEducNats);
            return listPersEducNats;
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

}
