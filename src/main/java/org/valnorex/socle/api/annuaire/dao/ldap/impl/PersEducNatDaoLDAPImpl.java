package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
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
import org.springframework.ldap.filter.PresentFilter;

/**
 * LDAP data access implementation for educational staff members.
 */
public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements
        PersEducNatDaoLDAP {

    private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

    private String[] attrsPersEducNat = {
            "objectClass", "ENTAuxEnsCategoDiscipline",
            "ENTAuxEnsCLassesMatiere", "ENTAuxEnsClassesPrincipal",
            "ENTAuxEnsGroupesMatiere", "ENTAuxEnsMatiereEnseignEtab",
            "ENTAuxEnsMatiereEnseignEtab", "ENTAuxEnsRespStage",
            "ENTAuxEnsTutStage", "ENTAuxPersonAccountNbKoAuth",
            "ENTAuxPersonAccountSecondPass", "cn", "cnNormalise", "displayName",
            "ENTAuxPersonAcceptCharte", "ENTAuxPersonAccountAnswer",
            "ENTAuxPersonAccountDataVisibleEleve",
            "ENTAuxPersonAccountDataVisibleEnseignant",
            "ENTAuxPersonAccountDataVisibleInvite",
            "ENTAuxPersonAccountDataVisibleNonEnseign",
            "ENTAuxPersonAccountDataVisiblePersRelEleve",
            "ENTAuxPersonAccountLastLogin", "ENTAuxPersonAccountLogin",
            "ENTAuxPersonAccountQuestion", "ENTAuxPersonAccountStopEndDate",
            "ENTAuxPersonCompteAAF", "ENTAuxPersonDeleteDate",
            "ENTAuxPersonInit", "mail", "ENTAuxPersonReinitPassword",
            "ENTAuxPersonSuspendDate", "ENTPersonAdresse", "ENTPersonAlias",
            "ENTPersonAutresPrenoms", "ENTPersonCodePostal",
            "ENTPersonDateNaissance", "ENTPersonJointure",
            "ENTPersonLogin", "ENTPersonMail", "ENTPersonMailPerso",
            "ENTPersonNomPatro", "ENTPersonPays", "ENTPersonProfils",
            "ENTPersonSexe", "ENTPersonStructRattach", "ENTPersonVille",
            "facsimileTelephoneNumber", "givenName", "givenNameNormalise",
            "homePhone", "ENTAuxPersonPhoto", "mail", "mobile",
            "personalTitle", "roomNumber", "sn", "snNormalise",
            "ENTSuiviASupprimer", "ENTSuiviAcademie", "ENTSuiviDateCreation",
            "ENTSuiviDateModification", "ENTSuiviDateSuppression",
            "ENTSuiviSynchroEffectuee", "telephoneNumber", "title",
            "uid", "userPassword"
    };

    /**
     * Updates a personnel.
     *
     * {@inheritDoc}
     */
    @Override
    public void majPersEducNat(PersEducNat persEducNat) throws
            DaoFonctionnelleException, DaoTechniqueException {

        try {
        	
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonStructRattach");
            hsItems.add("cn");
            hsItems.add("sn");
            hsItems.add("userPassword");
            hsItems.add("telephoneNumber");
            hsItems.add("title");
            hsItems.add("facsimileTelephoneNumber");
            hsItems.add("displayName");
            hsItems.add("givenName");
            hsItems.add("homePhone");
            hsItems.add("ENTAuxPersonPhoto");
            hsItems.add("ENTPersonMailPerso");
            hsItems.add("mail");
            hsItems.add("mobile");
            hsItems.add("telephoneNumber");
            hsItems.add("ENTPersonAutresPrenoms");
            hsItems.add("ENTPersonNomPatro");
            hsItems.add("ENTPersonAdresse");
            hsItems.add("ENTPersonCodePostal");
            hsItems.add("ENTPersonVille");
            hsItems.add("ENTPersonPays");
            hsItems.add("ENTPersonLogin");
            hsItems.add("ENTPersonAlias");
            hsItems.add("ENTPersonDateNaissance");
            hsItems.add("ENTPersonSexe");
            hsItems.add("personalTitle");
            hsItems.add("ENTAuxPersonAccountDataVisibleEleve");
            hsItems.add("ENTAuxPersonAccountDataVisibleEnseignant");
            hsItems.add("ENTAuxPersonAccountDataVisiblePersRelEleve");
            hsItems.add("ENTAuxPersonAccountDataVisibleNonEnseign");
            hsItems.add("ENTAuxPersonAccountDataVisibleInvite");
            hsItems.add("ENTAuxPersonInit");
            hsItems.add("ENTAuxPersonAccountQuestion");
            hsItems.add("ENTAuxPersonAccountAnswer");
            hsItems.add("ENTAuxPersonAccountStopEndDate");
            hsItems.add("ENTAuxPersonAccountLastLogin");
            hsItems.add("ENTAuxPersonAccountLogin");
            hsItems.add("ENTAuxPersonReinitPassword");
            hsItems.add("ENTAuxPersonAccountSecondPass");
            hsItems.add("ENTAuxPersonAccountNbKoAuth");
            hsItems.add("ENTAuxEnsRespStage");
            hsItems.add("ENTAuxEnsTutStage");
            hsItems.add("cnNormalise");
            hsItems.add("snNormalise");
            hsItems.add("givenNameNormalise");
            hsItems.add("ENTAuxPersonEtabAcces");
            hsItems.add("ENTSuiviAcademie");
            
            super.update(persEducNat, hsItems);
            
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Suspends a personnel (sets the ENTAuxPersonSuspendDate attribute).
     *
     * {@inheritDoc}
     */
    @Override
    public void suspendrePersEducNat(Long persEducNatId)
            throws DaoTechniqueException {

        try {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(persEducNatId);
            persEducNat.setDateSuspension(new Date());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");

            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Re-activates a personnel (removes the ENTAuxPersonSuspendDate attribute).
     *
     * {@inheritDoc}
     */
    @Override
    public void reactiverPersEducNat(Long persEducNatId)
            throws DaoTechniqueException {

        try {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(persEducNatId);
            persEducNat.setDateSuspension(null);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Logically deletes a personnel (sets the ENTAuxPersonDeleteDate attribute).
     *
     * {@inheritDoc}
     */
    public void suppLogiquePersEducNat(Long persEducNatId)
            throws DaoTechniqueException {

        try {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(persEducNatId);
            persEducNat.setDateSuppression(new Date());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonDeleteDate");
            hsItems.add("ENTAuxEnsCategoDiscipline");
            hsItems.add("ENTAuxEnsCLassesMatiere");
            hsItems.add("ENTAuxEnsClassesPrincipal");
            hsItems.add("ENTAuxEnsGroupesMatiere");
            hsItems.add("ENTAuxEnsMatiereEnseignEtab");
            hsItems.add("ENTAuxEnsMEF");
            hsItems.add("ENTPersonFonctions");
            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Re-activates a logically deleted personnel (removes the ENTAuxPersonDeleteDate attribute).
     *
     * {@inheritDoc}
     */
    public void ajoutLogiquePersEducNat(Long personneId)
            throws DaoTechniqueException {

        try {
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(personneId);
            persEducNat.setDateSuppression(null);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonDeleteDate");
            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Creates a personnel.
     *
     * {@inheritDoc}
     */
    public PersEducNat ajoutPersEducNat(PersEducNat persEducNat)
            throws DaoTechniqueException {

        try {

            Porteur porteur = (Porteur) super.read(Porteur.class,
                    new DistinguishedName(""));
            persEducNat.genereEmail(porteur.getDomaine());
            persEducNat.setPersonneId(getProchainIdSequence("personne_manuelle_id_seq"));

            List<Etablissement> etablissementAccessibleList = new ArrayList<Etablissement>();
            etablissementAccessibleList.add(persEducNat.getEtablissement());
            persEducNat
                    .setEtablissementAccessibleList(etablissementAccessibleList);
            persEducNat.setEtablissement(persEducNat.getEtablissement());
            super.create(persEducNat);
            return persEducNat;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the non-suspended personnels attached to an establishment,
     * optionally filtered by profile, ordered by nomUsage.
     *
     * {@inheritDoc}
     */
    public List<PersEducNat> getPersEducNatListParEtablissement(
            Long etablissementId, ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<RelProfilEtablissement> relProfilList = null;
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            SearchControls controls = new SearchControls();

            if (profilEnum != null) {
                AndFilter andProfilFilter = new AndFilter();
                andProfilFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                Profil profil = (Profil) searchFirstOneLevel(
                        Profil.class,
                        new DistinguishedName("ou=profil,ou=groupes"),
                        new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(),
                        null
                );
                andProfilFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
                controls = new SearchControls();
                relProfilList = (List<RelProfilEtablissement>) search(
                        RelProfilEtablissement.class,
                        new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                        andProfilFilter.encode(),
                        controls
                );
            }

            OrFilter orRelProfilFilter = new OrFilter();
            if (relProfilList != null) {
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orRelProfilFilter.or(new LikeFilter("ENTPersonProfils",
                            relProfil.getDn()));
                }
            }
            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);
            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
            AndFilter andFilter = new AndFilter();

            andFilter.and(orRelProfilFilter);
            andFilter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList = (List<PersEducNat>) search(
                    PersEducNat.class,
                    dnPersonne,
                    andFilter.encode(),
                    controlRequete);

            if (persEducNatList == null) {
                return new ArrayList<PersEducNat>();
            }

            chargerRelProfilEtablissementPersEducNat(persEducNatList);
            ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
            return persEducNatList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retrieves the personnels of an establishment by filtering on the name,
     * the profile and the deletion date.
     *
     * {@inheritDoc}
     */
    public List<PersEducNat> getPersEducNatListParEtablissementNom(
            Long etablissementId, String nomStr, ProfilEnum profilEnum,
            boolean isSupprimeBln) throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<RelProfilEtablissement> relProfilList = new ArrayList<RelProfilEtablissement>();
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            //Recherche s'il y'a un profil indique
            OrFilter orfilter = null;
            if (profilEnum != null) {

                //Recherche l'id du profil
                new ArrayList<Profil>();
                DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
                AndFilter andFilter = new AndFilter();
                andFilter.and(new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()));
                SearchControls controls = new SearchControls();
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, dnProfil, andFilter.encode(), null);

                //Recheche la liste des id personne ayant le profil indique
                andFilter = new AndFilter();
                andFilter.and(new LikeFilter("ENTProfilDN", profil.getDn()));
                andFilter.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

                DistinguishedName dnRel = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                relProfilList = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, dnRel, andFilter.encode(), controls);
            }

            if (relProfilList != null) {
                orfilter = new OrFilter();
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orfilter.or(new LikeFilter("ENTPersonProfils", relProfil.getDn()));
                }
            }

            AndFilter andFilter = new AndFilter();
            if (isSupprimeBln) {
                andFilter.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            } else {
                andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }

            if (nomStr != null && !"".equals(nomStr.trim())) {
                andFilter.and(new LikeFilter("snNormalise", "*" + nomStr.toUpperCase() + "*"));
            //sinon : on récupère les membres du groupe de scolarité personnel ou enseignant correspondant au profil
            } else {
                AndFilter filtreGroupe = new AndFilter();
                filtreGroupe.and(new EqualsFilter("owner", etablissement
                        .getDnParId(etablissementId)));
                if (ProfilEnum.PROFIL_PERSONNEL.equals(profilEnum)) {
                    filtreGroupe.and(new EqualsFilter("ENTGroupeAnnuaireType",
                            "GRP_PERSONNEL"));
                } else if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profilEnum)) {
                    filtreGroupe.and(new EqualsFilter("ENTGroupeAnnuaireType",
                            "GRP_ENSEIGNANT"));
                }
                // seuls les groupes sans ENTGroupeAnnuaireFiliereId sont retenus
                filtreGroupe
                        .and(new NotPresentFilter(
                                "ENTGroupeAnnuaireFiliereId"));

                SearchControls controls = new SearchControls();
                String[] attrs = { "objectclass", "member" };
                controls.setReturningAttributes(attrs);

                DistinguishedName dn = new DistinguishedName(
                        "ou=groupe_annuaire,ou=groupes");

                List<GroupeScolarite> listGroupeScolarite = (List<GroupeScolarite>) search(
                        GroupeScolarite.class, dn, filtreGroupe.encode(),
                        controls);

                // filtre or avec le membre du groupe
                OrFilter orMember = new OrFilter();
                for (GroupeScolarite grpSco : listGroupeScolarite) {
                    for (Personne pers : grpSco.getMembers()) {
                        orMember.or(new EqualsFilter("uid", pers.getPersonneId().toString()));
                    }
                }

                andFilter.and(orMember);
            }

            if (orfilter != null) {
                andFilter.and(orfilter);
            }

            DistinguishedName dnEtab = new DistinguishedName("ou=personnes");
            SearchControls controls = new SearchControls();
            List<PersEducNat> persEducNatList = (List<PersEducNat>) search(PersEducNat.class,dnEtab, andFilter.encode(), controls);
            if (persEducNatList != null) {

                List<RelProfilEtablissement> listRelTmp = new ArrayList<RelProfilEtablissement>();
                RelProfilEtablissement relProfil = null;
                Map<Long, RelProfilEtablissement> relProfilMap= new HashMap<Long, RelProfilEtablissement>();

                Map<Long, Etablissement> mapEtab = new HashMap<Long, Etablissement>();
                Etablissement etablissementRattachement=null;

                for (PersEducNat persEdu : persEducNatList) {
                    if (null != persEdu.getRelProfilEtablissementList()) {
                        listRelTmp = new ArrayList<RelProfilEtablissement>();

                        for (RelProfilEtablissement rel : persEdu
                                .getRelProfilEtablissementList()) {
                            if (relProfilMap.containsKey(rel
                                    .getRelPersonneProfilId())) {
                                listRelTmp.add(relProfilMap.get(rel
                                        .getRelPersonneProfilId()));

                            } else {
                                relProfil = (RelProfilEtablissement) read(
                                        RelProfilEtablissement.class, rel
                                                .getRelPersonneProfilId());
                                relProfil.setProfil((Profil) read(
                                        Profil.class, relProfil.getProfil()
                                                .getId()));
                                relProfilMap.put(
                                        rel.getRelPersonneProfilId(),
                                        relProfil);
                                listRelTmp.add(relProfil);
                            }
                        }
                        persEdu.setRelProfilEtablissementList(listRelTmp);
                    }
                    if(persEdu.getEtablissement() != null){
                        if (null == mapEtab.get(persEdu.getEtablissement().getEtablissementId())) {
                            etablissementRattachement = (Etablissement) super.read(
                                    Etablissement.class, persEdu.getEtablissement()
                                            .getEtablissementId());
                            mapEtab.put(etablissementRattachement
                                    .getEtablissementId(), etablissementRattachement);
                        } else {
                            etablissementRattachement = mapEtab.get(persEdu
                                    .getEtablissement().getEtablissementId());
                        }
                        persEdu.setEtablissement(etablissementRattachement);
                    }
                }
            }

            ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
            ApiAnnuaireUtils.orderBy(persEducNatList, "prenom", 0);
            return persEducNatList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

}
