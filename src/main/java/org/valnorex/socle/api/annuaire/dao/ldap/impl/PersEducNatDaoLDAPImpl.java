/*
 * Reads and writes educational staff entries in an LDAP directory through the search, read,
 * countSearch, create, update and delete helpers inherited from LDAPDaoImpl. Most lookups follow
 * one chain: find reference entries under ou=groupes (profiles, functions, disciplines, classes,
 * annuaire groups), collect the relation entries owned by an establishment, turn their DNs or
 * member ids into an OR filter, then search ou=personnes with it. After a person search, the
 * profile relation stubs carried by each person are resolved in batches into full
 * RelProfilEtablissement and Profil objects, usually through
 * chargerRelProfilEtablissementPersEducNat. Writes name the attributes to touch in a set handed to
 * update, and most methods log and wrap unexpected exceptions into DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * LDAP data access implementation for educational staff members.
 */
public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements
        PersEducNatDaoLDAP {

    private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

    /**
     * Attribute names handed to SearchControls.setReturningAttributes, or straight to
     * searchFirstOneLevel, so that the person searches using it bring back only these attributes
     * instead of the whole entry. The array is only read by the methods here, so every caller
     * shares the same list; an attribute not named in it, such as ENTPersonFonctions or
     * ENTAuxEnsMEF, is not returned by the server for those searches.
     */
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

        // Every exception raised inside, including a DaoFonctionnelleException from update, is
        // logged and rethrown as DaoTechniqueException, so callers only ever receive the technical
        // exception from this method despite the throws clause.
        try {
        	
            // The set names the attributes passed to update for this entry. Suspension, deletion
            // and teaching-relation attributes such as ENTAuxPersonSuspendDate,
            // ENTAuxPersonDeleteDate or ENTAuxEnsCLassesMatiere are not in it; they are written
            // only by the dedicated methods below.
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
            // telephoneNumber is added a second time; a HashSet keeps a single copy, so the set
            // still names it once.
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
            
            // The full object goes to update together with the set, so the values used for the
            // named attributes are whatever the caller left on persEducNat, including nulls.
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
            // A bare object carrying only the id is enough: the id locates the entry, and because
            // the set names ENTAuxPersonSuspendDate alone, the other unset fields of this fresh
            // object are not among the attributes handed to update.
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(persEducNatId);
            // The suspension date is the current time of the call. The listing methods
            // getPersEducNatListParEtablissement and the discipline and function variants exclude
            // any person on whom ENTAuxPersonSuspendDate is present.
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
            // A null date with the same single-attribute set is the counterpart of
            // suspendrePersEducNat; once the attribute is gone, the NotPresentFilter on
            // ENTAuxPersonSuspendDate used by the listing methods matches this person again.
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
            // Same bare-object pattern as the suspension: only the id and the deletion date are
            // set, and the attribute set decides which attributes update receives.
            PersEducNat persEducNat = new PersEducNat();
            persEducNat.setPersonneId(persEducNatId);
            // Once ENTAuxPersonDeleteDate is present, searches that add NotPresentFilter on it,
            // such as recherchePersEducNatList, getEnseignantListParClasse and the counting
            // methods, stop returning the person, and isPersEducNatPresent returns false.
            persEducNat.setDateSuppression(new Date());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonDeleteDate");
            // The teaching and function relation attributes are named in the same set as the date,
            // so the values this fresh object holds for them, which the code never sets, go to
            // update in the same call as the deletion date.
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
            // Only ENTAuxPersonDeleteDate is named here, so the relation attributes written by
            // suppLogiquePersEducNat are not given back by this method.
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

            // The Porteur entry is read first because genereEmail needs its domain; if this read
            // fails, nothing has been drawn from the id sequence yet and nothing is created.
            Porteur porteur = super.read(Porteur.class,
                    new DistinguishedName(""));
            persEducNat.genereEmail(porteur.getDomaine());
            // The id comes from getProchainIdSequence with this sequence name and must be set
            // before create, which receives the whole object.
            persEducNat.setPersonneId(getProchainIdSequence("personne_manuelle_id_seq"));

            // A new person starts with exactly one accessible establishment, the one it is
            // attached to; the list has one element, null if the caller left the establishment
            // unset.
            List<Etablissement> etablissementAccessibleList = new ArrayList<Etablissement>();
            etablissementAccessibleList.add(persEducNat.getEtablissement());
            persEducNat
                    .setEtablissementAccessibleList(etablissementAccessibleList);
            persEducNat.setEtablissement(persEducNat.getEtablissement());
            super.create(persEducNat);
            // The same instance is returned, now carrying the generated id and e-mail, so callers
            // can read them back without another directory read.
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
            // Stays null unless a profile is given; null means the person search below gets no
            // profile alternatives from relations.
            List<RelProfilEtablissement> relProfilList = null;
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            SearchControls controls = new SearchControls();

            // With a profile, two lookups run in order: the Profil entry whose ENTReferentielCode
            // equals the profile code, then the rel_profil_personne entries owned by this
            // establishment and pointing to that profile. If no profile entry is found,
            // profil.getDn() throws and the catch turns it into DaoTechniqueException.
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
                relProfilList = search(
                        RelProfilEtablissement.class,
                        new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                        andProfilFilter.encode(),
                        controls
                );
            }

            // Each relation DN becomes one ENTPersonProfils alternative; for example two relations
            // found give an OR of two ENTPersonProfils conditions, so a person holding either
            // relation matches.
            OrFilter orRelProfilFilter = new OrFilter();
            if (relProfilList != null) {
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orRelProfilFilter.or(new LikeFilter("ENTPersonProfils",
                            relProfil.getDn()));
                }
            }
            SearchControls controlRequete = new SearchControls();
            // Restricts the returned attributes to the shared attrsPersEducNat list.
            controlRequete.setReturningAttributes(attrsPersEducNat);
            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
            AndFilter andFilter = new AndFilter();

            // The person must satisfy all three parts: one of the profile relations, attachment to
            // this establishment's DN through ENTPersonStructRattach, and no suspension date.
            andFilter.and(orRelProfilFilter);
            andFilter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList = search(
                    PersEducNat.class,
                    dnPersonne,
                    andFilter.encode(),
                    controlRequete);

            // A null search result becomes a fresh empty list, so callers never receive null from
            // this method.
            if (persEducNatList == null) {
                return new ArrayList<PersEducNat>();
            }

            // Profile links are resolved in one batch before sorting; the resolution replaces each
            // person's relation list, while the sort only reorders persons.
            chargerRelProfilEtablissementPersEducNat(persEducNatList);
            // Sorting by nomUsage is the last step before returning.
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
            // Starts as an empty list rather than null, so the block building orfilter below runs
            // even when no profile is given.
            List<RelProfilEtablissement> relProfilList = new ArrayList<RelProfilEtablissement>();
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            //Recherche s'il y'a un profil indique
            OrFilter orfilter = null;
            // With a profile, resolves the Profil entry by its code, then the rel_profil_personne
            // entries of this establishment that reference it.
            if (profilEnum != null) {

                //Recherche l'id du profil
                new ArrayList<Profil>();
                DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
                AndFilter andFilter = new AndFilter();
                andFilter.and(new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()));
                SearchControls controls = new SearchControls();
                // The profile lookup returns the first matching entry; if none matches,
                // profil.getDn() throws and the catch wraps it into DaoTechniqueException.
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, dnProfil, andFilter.encode(), null);

                //Recheche la liste des id personne ayant le profil indique
                andFilter = new AndFilter();
                andFilter.and(new LikeFilter("ENTProfilDN", profil.getDn()));
                // The owner DN is computed with getDnParId from the id instead of getDn on the
                // object.
                andFilter.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

                DistinguishedName dnRel = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                relProfilList = search(RelProfilEtablissement.class, dnRel, andFilter.encode(), controls);
            }

            // Because relProfilList starts empty, orfilter is created even without a profile, then
            // holding no alternatives; with a profile it holds one ENTPersonProfils alternative
            // per relation DN.
            if (relProfilList != null) {
                orfilter = new OrFilter();
                for (RelProfilEtablissement relProfil : relProfilList) {
                    orfilter.or(new LikeFilter("ENTPersonProfils", relProfil.getDn()));
                }
            }

            AndFilter andFilter = new AndFilter();
            // isSupprimeBln picks one of two disjoint sets: only logically deleted persons (date
            // present) or only non-deleted ones (date absent); no call returns both.
            if (isSupprimeBln) {
                andFilter.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            } else {
                andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }

            // A non-blank name restricts snNormalise to contain the uppercased text, e.g. "dupont"
            // becomes *DUPONT*. Only toUpperCase is applied here, whereas the criteria searches
            // further down pass names through ApiAnnuaireUtils.translate. A string that is blank
            // after trim counts as no name.
            if (nomStr != null && !"".equals(nomStr.trim())) {
                andFilter.and(new LikeFilter("snNormalise", "*" + nomStr.toUpperCase() + "*"));
            //sinon : on récupère les membres du groupe de scolarité personnel ou enseignant correspondant au profil
            } else {
                // Without a name, candidates are limited to members of this establishment's
                // annuaire groups. The group type follows the profile: GRP_PERSONNEL for
                // PROFIL_PERSONNEL, GRP_ENSEIGNANT for PROFIL_ENSEIGNANT, and any other or null
                // profile leaves the type unrestricted.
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

                // Only objectclass and member are requested since the groups serve just to collect
                // member ids.
                SearchControls controls = new SearchControls();
                String[] attrs = { "objectclass", "member" };
                controls.setReturningAttributes(attrs);

                DistinguishedName dn = new DistinguishedName(
                        "ou=groupe_annuaire,ou=groupes");

                List<GroupeScolarite> listGroupeScolarite = search(
                        GroupeScolarite.class, dn, filtreGroupe.encode(),
                        controls);

                // filtre or avec le membre du groupe
                OrFilter orMember = new OrFilter();
                // Each member id of each group becomes a uid alternative; no set is used, so a
                // person in two groups appears twice in the OR, which does not change the matches.
                for (GroupeScolarite grpSco : listGroupeScolarite) {
                    for (Personne pers : grpSco.getMembers()) {
                        orMember.or(new EqualsFilter("uid", pers.getPersonneId().toString()));
                    }
                }

                // The member OR is ANDed with the deletion condition, so a candidate must be in
                // one of the groups and in the requested deletion state.
                andFilter.and(orMember);
            }

            // orfilter is non-null whenever relProfilList was non-null, so the profile
            // alternatives, possibly none, are added here.
            if (orfilter != null) {
                andFilter.and(orfilter);
            }

            DistinguishedName dnEtab = new DistinguishedName("ou=personnes");
            SearchControls controls = new SearchControls();
            // These fresh SearchControls set no returning attributes, so the entries come back
            // with all their attributes, unlike the list searches that use attrsPersEducNat.
            List<PersEducNat> persEducNatList = search(PersEducNat.class,dnEtab, andFilter.encode(), controls);
            if (persEducNatList != null) {

                // The two maps are caches local to this call: a relation or establishment id read
                // once is reused for later persons, e.g. ten persons attached to the same
                // establishment cost a single read of it.
                List<RelProfilEtablissement> listRelTmp = new ArrayList<RelProfilEtablissement>();
                RelProfilEtablissement relProfil = null;
                Map<Long, RelProfilEtablissement> relProfilMap= new HashMap<Long, RelProfilEtablissement>();

                Map<Long, Etablissement> mapEtab = new HashMap<Long, Etablissement>();
                Etablissement etablissementRattachement=null;

                for (PersEducNat persEdu : persEducNatList) {
                    if (null != persEdu.getRelProfilEtablissementList()) {
                        // A new list is built for each person so that cached relation objects can
                        // be shared without altering another person's list.
                        listRelTmp = new ArrayList<RelProfilEtablissement>();

                        for (RelProfilEtablissement rel : persEdu
                                .getRelProfilEtablissementList()) {
                            if (relProfilMap.containsKey(rel
                                    .getRelPersonneProfilId())) {
                                listRelTmp.add(relProfilMap.get(rel
                                        .getRelPersonneProfilId()));

                            } else {
                                // On a cache miss the relation is read by id, then its Profil is
                                // read by id to replace the stub profile, and only then is it
                                // cached, so every cached relation already carries a full profile.
                                relProfil = read(
                                        RelProfilEtablissement.class, rel
                                                .getRelPersonneProfilId());
                                relProfil.setProfil(read(
                                        Profil.class, relProfil.getProfil()
                                                .getId()));
                                relProfilMap.put(
                                        rel.getRelPersonneProfilId(),
                                        relProfil);
                                listRelTmp.add(relProfil);
                            }
                        }
                        // Replaces the person's stub relations with the full relation objects, in
                        // the same order as the stubs.
                        persEdu.setRelProfilEtablissementList(listRelTmp);
                    }
                    // A person without establishment is left as is; otherwise the attachment
                    // establishment is replaced by the full entry, read once per id and cached.
                    if(persEdu.getEtablissement() != null){
                        if (null == mapEtab.get(persEdu.getEtablissement().getEtablissementId())) {
                            etablissementRattachement = super.read(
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

            // Two sorts run, first on nomUsage then on prenom; the prenom pass is the one applied
            // last.
            ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
            ApiAnnuaireUtils.orderBy(persEducNatList, "prenom", 0);
            return persEducNatList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

	/**
	 * @see org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP#getPersEducNatListParEtablissementNomSansInfos
	 */
	@Override
	public List<PersEducNat> getPersEducNatListParEtablissementNomSansInfos(
			Long etablissementId, String nomStr, ProfilEnum profilEnum, boolean isSupprimeBln)
			throws DaoFonctionnelleException, DaoTechniqueException{

		LOGGER.debug("FONCTION - getPersEducNatListParEtablissementNomSansInfos()");
		
		try{				

			// Builds one person filter and returns the search results as they come back, without
			// resolving profiles or establishments for each person.
			AndFilter filtrePersEducNat = new AndFilter();
			if(isSupprimeBln){
				filtrePersEducNat.and(new PresentFilter("ENTAuxPersonDeleteDate"));
			} else {
				filtrePersEducNat.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
			}
			// Same name rule as getPersEducNatListParEtablissementNom: a non-blank name becomes a
			// contains match on snNormalise with the text uppercased.
			if(nomStr != null && !"".equals(nomStr.trim())){
				filtrePersEducNat.and(new LikeFilter("snNormalise", "*"+nomStr.toUpperCase()+"*"));
			}
			
			Integer isSimpleEtabInt = 0;
			OrFilter orFiltreProfil = new OrFilter();
			// A null profile means both teacher and personnel profiles, each resolved by its code
			// with a separate lookup; a given profile yields a single alternative.
			if(profilEnum == null){
				Profil profilEnseignant = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(), null);
				Profil profilPersonnel = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(), null);
				
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
			} else {
				Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profil.getDn()));
			}
			
			// The relation filter requires one of the profile DNs and ownership by this
			// establishment, e.g. (&(|(ENTProfilDN=teacher)(ENTProfilDN=staff))(owner=etab)).
			AndFilter filtreRelProfil = new AndFilter();
			filtreRelProfil.and(orFiltreProfil);
			
			Etablissement etab = new Etablissement();
			etab.setEtablissementId(etablissementId);
			filtreRelProfil.and(new EqualsFilter("owner", etab.getDn()));

			// Only objectClass and ENTProfilDN are requested because only the DNs of the relation
			// entries are used afterwards.
			String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(attrsRelProfilEtablissement);

			List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
							filtreRelProfil.encode(), controls);

			OrFilter orFilterRelEtab = new OrFilter();
			// Condition toujours fausse : aucun résultat si aucune relation n'est trouvée
			orFilterRelEtab.or(new EqualsFilter("1", "0"));
			// Each relation DN found adds an ENTPersonProfils alternative next to the seed; two
			// relations give the seed plus two alternatives, so a person holding either relation
			// matches.
			if(listRelProfil != null && !listRelProfil.isEmpty()){
				for(RelProfilEtablissement relProfilEtablissement: listRelProfil){
					orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils",relProfilEtablissement.getDn()));
				}
			}
			filtrePersEducNat.and(orFilterRelEtab);

			DistinguishedName dnEtab = new DistinguishedName("ou=personnes");

			// Fresh SearchControls: the persons come back with all their attributes.
			List<PersEducNat> persEducNatList =
					search(PersEducNat.class, dnEtab, filtrePersEducNat.encode(),
							new SearchControls());

			// The two sorts run only on a non-null result, first by nomUsage then by prenom.
			if(persEducNatList != null){
				ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
				ApiAnnuaireUtils.orderBy(persEducNatList, "prenom", 0);
			}

			LOGGER.debug("Nb PERS EDUC NAT (Liste Deroulante) - " + persEducNatList.size());

			return persEducNatList;

		} catch (Exception e){

			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);

		}
	}

	/**
	 * <b>Description :</b><br>
	 * Permet de récupérer la liste des directeurs d'un établissement
	 */
	@Override
	public List<Personne> getDirecteur(Long etablissementId) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			// Returned as is only if an exception path is not taken; the early return below builds
			// a fresh empty list instead.
			List<Personne> directeurList = new ArrayList<Personne>();
			// Récupération du DN de la fonction 'DIRECTION'
			Fonction fonctionDirecteur = new Fonction();
			DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");
			// The function and discipline are located by description, and only the first result of
			// each search is taken; an empty result makes get(0) throw, which the catch wraps into
			// DaoTechniqueException.
			LikeFilter fonctionFiltre = new LikeFilter("description", "DIRECTION");
			// One SearchControls with no attribute restriction is reused for the function,
			// discipline, relation and director searches.
			SearchControls controls = new SearchControls();
			fonctionDirecteur = (Fonction) search(Fonction.class, dnFonction, fonctionFiltre.encode(), controls).get(0);

			// Recuperation du DN de la discipline 'DIRECTION CHEF D'ETABLISSEMENT'
			Discipline disciplineDirecteur = new Discipline();
			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			LikeFilter disciplineFiltre = new LikeFilter("description", "DIRECTION CHEF D'ETABLISSEMENT");
			disciplineDirecteur = (Discipline) search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls).get(0);

			// Récupération de la relation entre la fonction 'DIRECTION' et la discipline 'DIRECTION CHEF D'ETABLISSEMENT'
			// pour un établissement donné
			List<RelFonctionDisciplineEtablissement> relationFonctionList = new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			// The relation entry must match the DIRECTION function DN, the chief discipline DN and
			// this establishment as owner, all three together.
			AndFilter fonctionRelFiltre = new AndFilter();
			fonctionRelFiltre.and(new LikeFilter("ENTFonctionDN", fonctionDirecteur.getDn()));
			fonctionRelFiltre.and(new LikeFilter("ENTDisciplineDN", disciplineDirecteur.getDn()));
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			relationFonctionList =
					search(RelFonctionDisciplineEtablissement.class,
							dnRelFonction, fonctionRelFiltre.encode(), controls);

			// Only the first matching relation is used. No relation, a null member list or an
			// empty one all return a new empty list before any person search.
			if (relationFonctionList == null || relationFonctionList.isEmpty() || relationFonctionList.get(0).getMembers() == null || relationFonctionList.get(0).getMembers().isEmpty()) {
				return new ArrayList<Personne>();
			}

			// Récupération de la liste des directeurs de l'établissement donné
			DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
			OrFilter directeurFiltre = new OrFilter();

			List<Personne> members = relationFonctionList.get(0).getMembers();
			// Members without personneId are skipped; each other member adds a uid alternative,
			// e.g. members 12 and 15 give (|(uid=12)(uid=15)).
			for (int i = 0; i < relationFonctionList.get(0).getMembers().size(); i++) {
				if (members.get(i).getPersonneId() != null) {
					directeurFiltre.or(new LikeFilter("uid", members.get(i).getPersonneId().toString()));
				}
			}

			directeurList = search(Personne.class, dnPersonne, directeurFiltre.encode(), controls);

			// Récupération des profils des directeurs de l'établissement donné
			OrFilter filtreProfil = new OrFilter();
			for (Personne directeur : directeurList) {
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
					}
				}
			}

			List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
					new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

			/* Deuxieme filtre, on parcourt la liste recuperee au-dessus afin de recuperer les profils associes */
			filtreProfil = new OrFilter();
			if(listRelProfil != null){
				for (RelProfilEtablissement relation : listRelProfil) {
					filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
				}
			}
			List<Profil> listProfil = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());		

			// Map des profils par identifiant
			Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
			for (Profil profil : listProfil) {
				mapProfils.put(profil.getId(), profil);
			}

			// Map des relations par identifiant, avec leur profil complet
			Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
			for (RelProfilEtablissement relation : listRelProfil) {
				relation.setProfil(mapProfils.get(relation.getProfil().getId()));
				mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
			}

			for (Personne directeur : directeurList) {
				List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						RelProfilEtablissement rel = mapRelProfils.get(relation.getRelPersonneProfilId());
						// A relation id referenced by a director but absent from the search
						// results is logged and left out, so that director's list can be shorter
						// than the references on his entry.
						if(rel != null){
							relListTmp.add(rel);
						} else {
							LOGGER.error("La relation '"+relation.getDn()+"' de la personne '"+directeur.getDn()+"' n'existe pas dans le LDAP.");
						}
					}
				}
				// Every director's list is replaced, with an empty list when he references no
				// relation.
				directeur.setRelProfilEtablissementList(relListTmp);
			}

			return directeurList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * <b>Description :</b><br>
	 * Permet de récupérer la liste des directeurs adjoints d'un établissement
	 */
	@Override
	public List<Personne> getDirecteurAdjoint(Long etablissementId) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			// Returned unchanged when no relation or no member is found.
			List<Personne> directeurList = new ArrayList<Personne>();
			// Récupération du DN de la fonction 'DIRECTION'
			Fonction fonctionDirecteur = new Fonction();
			DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");
			LikeFilter fonctionFiltre = new LikeFilter("description", "DIRECTION");
			SearchControls controls = new SearchControls();
			fonctionDirecteur = (Fonction) search(Fonction.class, dnFonction, fonctionFiltre.encode(), controls).get(0);

			// Recuperation du DN de la discipline de direction adjointe
			Discipline disciplineDirecteur = new Discipline();
			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			// The discipline description pattern carries its own wildcards, so any description
			// containing DIRECTION followed later by ADJOINT qualifies; only the first match is
			// used.
			LikeFilter disciplineFiltre = new LikeFilter("description", "*DIRECTION*ADJOINT*");
			disciplineDirecteur = (Discipline) search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls).get(0);

			// Récupération de la relation entre la fonction 'DIRECTION' et la discipline de direction adjointe
			// pour un établissement donné
			List<RelFonctionDisciplineEtablissement> relationFonctionList = new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			AndFilter fonctionRelFiltre = new AndFilter();
			fonctionRelFiltre.and(new LikeFilter("ENTFonctionDN", fonctionDirecteur.getDn()));
			fonctionRelFiltre.and(new LikeFilter("ENTDisciplineDN", disciplineDirecteur.getDn()));
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			relationFonctionList =
					search(RelFonctionDisciplineEtablissement.class,
							dnRelFonction, fonctionRelFiltre.encode(), controls);

			// An empty relation result or a first relation without members returns the empty list
			// created at the start.
			if(relationFonctionList.isEmpty() || relationFonctionList.get(0).getMembers() == null || relationFonctionList.get(0).getMembers().isEmpty()) return directeurList;

			// Récupération de la liste des directeurs adjoints de l'établissement donné
			DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
			OrFilter directeurFiltre = new OrFilter();
			for (int i = 0; i < relationFonctionList.get(0).getMembers().size(); i++) {
				// Here the uid value comes from getIdStrParDn applied to each member's DN, not
				// from getPersonneId as in getDirecteur.
				directeurFiltre.or(new LikeFilter("uid", ((Personne)relationFonctionList.get(0).getMembers().get(i)).getIdStrParDn(((Personne)relationFonctionList.get(0).getMembers().get(i)).getDn())));
			}
			directeurList = search(Personne.class, dnPersonne, directeurFiltre.encode(), controls);

			// Récupération des profils des directeurs adjoints de l'établissement donné
			OrFilter filtreProfil = new OrFilter();
			for (Personne directeur : directeurList) {
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						// Same two-step resolution as getDirecteur: relation ids first, then
						// profile ids taken from the relations found.
						filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
					}
				}
			}
			List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

			/* Deuxieme filtre, on parcourt la liste recuperee au-dessus afin de recuperer les profils associes */
			filtreProfil = new OrFilter();
			if(listRelProfil != null){
				for (RelProfilEtablissement relation : listRelProfil) {
					filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
				}
			}
			List<Profil> listProfil = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());		

			// Map des profils par identifiant
			Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
			for (Profil profil : listProfil) {
				mapProfils.put(profil.getId(), profil);
			}

			// Map des relations par identifiant, avec leur profil complet
			Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
			for (RelProfilEtablissement relation : listRelProfil) {
				relation.setProfil(mapProfils.get(relation.getProfil().getId()));
				mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
			}

			for (Personne directeur : directeurList) {
				List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						// HashMap.get yields null for a relation id not found by the search, and
						// that null is added to the list as an element here.
						relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
					}
				}
				directeur.setRelProfilEtablissementList(relListTmp);
			}

			return directeurList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Requête en LDAP pour récupérer la liste des disciplines d'un établissement.<br>
	 * Si un profil est donné, seules les relations dont un membre appartient à ce profil dans
	 * l'établissement sont retenues.<br>
	 * En syntaxe LDAP, la requête sera :
	 * <pre>
	 * AND (                         <- AndFilter
	 *   (owner=PARAMETRE1)          <- Etablissement
	 *   (member=*)                  <- PresentFilter sur les membres
	 *   OR ((member=PARAMETRE2)...) <- Membres du profil, si un profil est donné
	 * )
	 * </pre>
	 *
	 * @param etablissementId id de l'établissement
	 * @param profilEnum profil des membres, ou null pour tous
	 * @return List<Discipline>
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@Override
	public List<Discipline> getDisciplineList(Long etablissementId, ProfilEnum profilEnum) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			// Empty by default; filled only when a profile is given.
			List<Profil> profilList = new ArrayList<Profil>();
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			RelProfilEtablissement relProfil = null;
			SearchControls controls = new SearchControls();

			List<Discipline> disciplineList = new ArrayList<Discipline>();
			List<RelFonctionDisciplineEtablissement> relationFonctionList =
					new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			AndFilter fonctionRelFiltre = new AndFilter();
			// The base relation filter keeps entries of this establishment that have at least one
			// member.
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			fonctionRelFiltre.and(new PresentFilter("member"));

			if(profilEnum != null){
				DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
				LikeFilter profilFiltre = new LikeFilter("ENTReferentielCode", profilEnum.getProfilStr());
				// The profile entries are found by code and only the first is used; no match makes
				// get(0) throw, which the catch wraps.
				profilList = search(Profil.class, dnProfil, profilFiltre.encode(), controls);

				DistinguishedName dnRelProfil = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
				AndFilter relProfilFiltre = new AndFilter();
				relProfilFiltre.and(new LikeFilter("owner", etablissement.getDn()));
				relProfilFiltre.and(new LikeFilter("ENTProfilDN", profilList.get(0).getDn()));
				// Only the first relation of that profile in the establishment is used, and its
				// members are read from it.
				relProfil = (RelProfilEtablissement) searchFirstOneLevel(RelProfilEtablissement.class,
						dnRelProfil, relProfilFiltre.encode(),null);

				OrFilter orFilter = new OrFilter();
				// Each member DN of that relation is appended as a member alternative, so a
				// function-discipline relation is kept when one of its members holds the profile
				// here.
				for(Personne membreProfil : relProfil.getMembers()){
					orFilter.append(new EqualsFilter("member",membreProfil.getDn()));
				}
				fonctionRelFiltre.and(orFilter);
			}

			relationFonctionList = search(RelFonctionDisciplineEtablissement.class, dnRelFonction, fonctionRelFiltre.encode(), controls);

			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			OrFilter disciplineFiltre = new OrFilter();
			// Each relation contributes its discipline id as a cn alternative; several relations
			// on one discipline repeat the alternative, which the directory still returns once.
			for (RelFonctionDisciplineEtablissement relationFonction : relationFonctionList) {
				disciplineFiltre.or(new LikeFilter("cn", relationFonction.getDiscipline().getId().toString()));
			}
			// With no relation found the discipline search is skipped and the empty list created
			// at the start is returned.
			if(!relationFonctionList.isEmpty()){
				disciplineList = search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls);
			}

			return disciplineList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}


    
   /**
    * Lists the unsuspended persons who are members of a function-discipline relation for the given
    * discipline in the establishment, optionally restricted to holders of a profile there, sorted
    * by nomUsage with their profile links resolved.
    */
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
            // The discipline DN is computed from the id with getDnParId; the owner DN comes from
            // getDn on the establishment object.
            relFiltre.and(new LikeFilter("ENTDisciplineDN", discipline.getDnParId(disciplineId)));
            relFiltre.and(new LikeFilter("owner",etablissement.getDn()));

            relFonctionDisciplineEtablissementList =
                    search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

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
                // With no member at all, returns before the profile lookups and the person search.
                return  new ArrayList<PersEducNat>();
            }

            //Recherche des relations profils/personnes
            if(profilEnum != null) {
                AndFilter andProfilFilter = new AndFilter();
                andProfilFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
                andProfilFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
                controls = new SearchControls();
                relProfilList = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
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
                // Worked example: for the DN string uid=42,ou=personnes, indexOf(",") is 6 and
                // substring(4, 6) gives 42. A DN string without a comma makes indexOf return -1,
                // substring throws, and the catch wraps it.
                disciplineFilter.or(new EqualsFilter("uid", dnPersonne.substring(4,dnPersonne.indexOf(","))));
            }

            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);

            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

            //création du filtre sur le profil
            //sur les profilReferentiels
            AndFilter andFilter = new AndFilter();
            // The person must be one of the relation members, hold one of the profile relations
            // and have no suspension date.
            andFilter.and(disciplineFilter);
            andFilter.and(orRelProfilFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList =
                    search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

            // A null result becomes an empty list; otherwise profiles are resolved and the list
            // sorted by nomUsage before returning.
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
     * Same flow as getPersEducNatListParEtablissementDiscipline, except the relations are selected
     * by function DN instead of discipline DN.
     */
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
            // Both the function DN and the owner DN are computed from the ids with getDnParId.
            relFiltre.and(new LikeFilter("ENTFonctionDN", fonction.getDnParId(fonctionId)));
            relFiltre.and(new LikeFilter("owner",etablissement.getDnParId(etablissementId)));

            relFonctionDisciplineEtablissementList =
                    search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

            // Maintenant nous avons les relations disciplines/fonctions
            // il faut les personnes associés à ces relations

            // On cherche à concaténer à l'aide d'un Set
            Set<String> dnPersEducNatList = new HashSet<String>();

            // Members of all matching relations are merged into the set, so a person linked to the
            // function through several disciplines is queried once.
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
                relProfilList = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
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
                // Same uid extraction as in the discipline variant: the text between position 4
                // and the first comma of each member DN.
                fonctionFilter.or(new EqualsFilter("uid", dnPersonne.substring(4, dnPersonne.indexOf(","))));
            }

            SearchControls controlRequete = new SearchControls();
            controlRequete.setReturningAttributes(attrsPersEducNat);

            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

            //création du filtre sur le profil  sur les profilReferentiels
            AndFilter andFilter = new AndFilter();
            // Function membership, profile relation and absence of suspension must all hold.
            andFilter.and(fonctionFilter);
            andFilter.and(orRelProfilFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonSuspendDate"));

            List<PersEducNat> persEducNatList =
                    search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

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
     * Same flow as the function variant, but the functions are found by ENTReferentielCode equal
     * to the short label, and every function carrying that code counts.
     */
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
            List<Fonction> listeFonctions = search(Fonction.class, new DistinguishedName("ou=fonction,ou=groupes"), new EqualsFilter("ENTReferentielCode",fonctionLibelleCourtStr).encode(),controls);

            // Aucune fonction pour ce libellé court
            if(listeFonctions.isEmpty()) {
                return new ArrayList<PersEducNat>();
            }

            AndFilter relFiltre = new AndFilter();
            OrFilter fonctionFiltre = new OrFilter();
            // Each function found adds an ENTFonctionDN alternative, so relations on any of them
            // are kept.
            for(Fonction fonction : listeFonctions) {
                fonctionFiltre.or(new EqualsFilter("ENTFonctionDN", fonction.getDn()));
            }
            relFiltre.and(fonctionFiltre);
            relFiltre.and(new LikeFilter("owner", etablissement.getDn()));

            relFonctionDisciplineEtablissementList =
                    search(RelFonctionDisciplineEtablissement.class, dnRel, relFiltre.encode(), controls);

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
                relProfilList = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfilFilter.encode(), controls);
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
                // Same uid extraction from the member DN strings as in the other variants.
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
                    search(PersEducNat.class, dnPersonne, andFilter.encode(), controlRequete);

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
            // The person DN is derived from the id with getDnParId.
            personne.setDn(personne.getDnParId(personneId));
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTPersonneDN", personne.getDn()));
            SearchControls controls = new SearchControls();
            //Seuls les attributs objectClass et ENTAdminLocalEtab sont récupérés
            String[] attrs = {"objectClass", "ENTAdminLocalEtab"};
            controls.setReturningAttributes(attrs);
            // Only objectClass and ENTAdminLocalEtab are requested since just the administered
            // establishment is needed from each entry.
            List<AdminLocal> listEtablissementDN = search(AdminLocal.class, new DistinguishedName("ou=admin_local,ou=groupes"), and.encode(),controls);
            OrFilter orFilter = new OrFilter();
            // The OR is seeded with a 1=0 condition so it always has an operand; each admin entry
            // then adds its establishment id as an ou alternative.
            orFilter.or(new LikeFilter("1", "0"));
            for (AdminLocal adminLocal : listEtablissementDN) {
                orFilter.or(new EqualsFilter("ou", adminLocal.getEtablissement().getEtablissementId().toString()));
            }
            listEtablissement = search(Etablissement.class, new DistinguishedName("ou=structures"), orFilter.encode(), new SearchControls());

            // Each establishment gets a new Porteur whose code comes from PorteurContextHolder;
            // the codePorteur argument is not read by this method.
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
            List<AdminLocal>listEtablissementDN= search(AdminLocal.class, new DistinguishedName("ou=admin_local,ou=groupes"), and.encode(), controls);
            OrFilter orFilter = new OrFilter();
            for (AdminLocal adminLocal : listEtablissementDN) {
                orFilter.or(new EqualsFilter("ou", adminLocal.getEtablissement().getEtablissementId().toString()));
                // Ids are added in the order of the admin entries, as a list, so an establishment
                // listed in two entries appears twice.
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
             // No filter is passed, and only objectClass and ENTPersonneDN are requested, since
             // just the administrator reference is used.
             List<AdminLocal> listeAdminLocal = search(AdminLocal.class,new DistinguishedName("ou=admin_local,ou=groupes"), null, controls);


             AndFilter and = new AndFilter();
             // Logically deleted persons are excluded from the result.
             and.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

              // Création du filtre sur les uid des administrateurs locaux
              OrFilter orFilter = new OrFilter();
               for (AdminLocal adminLocal : listeAdminLocal) {
                     // Each admin entry contributes its administrator's personneId as a uid
                     // alternative.
                     orFilter.or(new EqualsFilter("uid",adminLocal.getAdministrateurLocal().getPersonneId().toString()));
               }

          and.and(orFilter);
           listePersonne =search(Personne.class, new DistinguishedName("ou=personnes"), and.encode(), new SearchControls());

          OrFilter filtreProfil = new OrFilter();

          for (Personne personne : listePersonne) {
          if (personne.getRelProfilEtablissementList() != null) {
          for (RelProfilEtablissement relation : personne.getRelProfilEtablissementList()) {
           // Collects every relation id held by the administrators as a cn alternative for the
           // relation search.
           filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));

           }
           }
           }
           List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

          //Configuration du filtre sur les profils des relations trouvées
            filtreProfil =new OrFilter();
            if (listRelProfil != null) {
            for(RelProfilEtablissement relation : listRelProfil) {
            // Each relation found contributes its profile id, so all profiles are fetched in one
            // search.
            filtreProfil.or(new LikeFilter("cn",relation.getProfil().getId().toString()));
            }
           }
            List<Profil> listProfil= search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),filtreProfil.encode(),new SearchControls());
         //On a tous les profils, il faut les partager aux rôles associés
            Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
            // Profiles are indexed by id, then each relation is given its full profile and indexed
            // by relation id, so each person's list can be rebuilt without further searches.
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
              // Each stub is replaced by the full relation with the same id; an id not found by
              // the search yields a null element.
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
            // Member is the person DN built from the id and owner the establishment DN; both must
            // match the same rel_mef_personne entry.
            andFilter.and(new EqualsFilter("member", persEducNat.getDn()));


            // searchAllOneLevel is called with null attributes and its result is cast to a
            // collection of RelMefEtablissement before being added.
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
                return super.search(Mef.class,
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
            // Selects the function-discipline relations of this person in this establishment.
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
                // Each relation contributes its discipline id as a cn alternative, so one search
                // returns all disciplines.
                orFilter.or(new EqualsFilter("cn", relFctDisciplineEtab.getDiscipline().getId()
                        .toString()));
            }
            dn = new DistinguishedName("ou=discipline,ou=groupes");
            return super.search(Discipline.class,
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
            // Only membership is tested, so relations from every establishment are returned; the
            // codePorteur argument is not read.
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

            // Owner ids are gathered in a set, e.g. five relations in two establishments give two
            // ids and two ou alternatives.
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
                    super.search(Etablissement.class,
                            new DistinguishedName("ou=structures"),
                            orFilter.encode(), controls
                    );

            // on indexe les etablissements par dn
            Map<String, Etablissement> mapEtablissement =
                    new HashMap<String, Etablissement>();
            // Establishments are indexed by DN string, so each relation's owner is matched on the
            // string form of its DN.
            for (Etablissement etablissement : listEtablissements)
            {
                mapEtablissement.put(etablissement.getDn().toString(),
                        etablissement
                );
            }

            // on relie les etablissements
            for (RelMatiereEtablissement relMatEtab : listRelMatiereEtablissement)
            {
                // Each relation's owner stub is replaced by the full establishment with the same
                // DN string; an owner not found becomes null.
                relMatEtab.setOwner(mapEtablissement
                        .get(relMatEtab.getOwner().getDn().toString()));
            }

            // The same set is cleared and reused for the subject ids.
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
                // Each distinct subject id becomes a cn alternative for a single subject search.
                orFilter.or(new EqualsFilter("cn", uid));
            }
            // on recherche les noms des matieres
            Map<String, Matiere> mapMatieres =
                    new HashMap<String, Matiere>();
            List<Matiere> listMatieres =
                    super.search(Matiere.class,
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
                // Each relation's subject stub is replaced by the full subject with the same DN
                // string, null when not found.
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
            // The id set here is not used further: the object is replaced by the full entry read
            // just below.
            persEducNat.setPersonneId(enseignantId);
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            // Récupère l'enseignant
            persEducNat = super.read(PersEducNat.class, enseignantId);

            // Récupère les relations classe - matière de l'enseignant
            List<RelClasseMatiere> listeRelMatiereEtab =  persEducNat.getRelClasseMatiereList();

            // Only a person with at least one class-subject relation goes on; otherwise the method
            // ends with an empty list.
            if (listeRelMatiereEtab != null && listeRelMatiereEtab.size() > 0) {

                OrFilter orFilter = new OrFilter();

                // construction de la requete sur les classes de l'enseignant
                for(RelClasseMatiere relMatEtab : listeRelMatiereEtab) {
                    // Each relation DN held by the person becomes an entryDn alternative, so the
                    // next search fetches exactly those relation entries.
                    orFilter.or(new EqualsFilter("entryDn", relMatEtab.getDn()));
                }

                SearchControls controls = new SearchControls();

                // Only ENTMatiereDN is needed from each relation, to reach the subject entries.
                String[] attrs = {"objectclass", "ENTMatiereDN"};
                controls.setReturningAttributes(attrs);

                AndFilter andFilter = new AndFilter();
                // Keeps only the person's relations owned by this establishment.
                andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
                andFilter.and(orFilter);

                // récupération sous la branche "Relation Classe - Matieres" pour trouver un lien avec la branche "Matières"
                listeRelMatiereEtab = super.search(RelClasseMatiere.class,
                        new DistinguishedName("ou=rel_classe_matiere,ou=groupes"),
                        andFilter.encode(), controls
                );

                if (listeRelMatiereEtab != null && listeRelMatiereEtab.size() > 0){
                    OrFilter orFilterMatieres = new OrFilter();

                    for(RelClasseMatiere relMatEtab : listeRelMatiereEtab) {
                        // Each relation's subject DN becomes an entryDn alternative for the final
                        // subject search.
                        orFilterMatieres.or(new EqualsFilter("entryDn", relMatEtab.getMatiere().getDn()));
                    }

                    // Récupérer les informations de la matière dans la branche "Matières"
                    return super.search(Matiere.class,
                            new DistinguishedName("ou=matiere,ou=groupes"),
                            orFilterMatieres.encode(),
                            new SearchControls()
                    );

                }

            }

            // Reached when the person has no relation or none of them belongs to this
            // establishment.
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
            // The establishment DN is derived from the id and set on the object before it is used
            // in the filter.
            etablissement.setDn(etablissement.getDnParId(etablissementId));

            SearchControls controls = new SearchControls();
            String[] attrs =
                    {"objectClass", "ENTPersonneDN"};
            controls.setReturningAttributes(attrs);

            // on liste les droits des personnes
            AndFilter filter = new AndFilter();
            // Selects the admin_local entries that name this establishment in ENTAdminLocalEtab.
            filter.and(new EqualsFilter("ENTAdminLocalEtab", etablissement.getDn()));

            List<AdminLocal> listeAdminLocal =
                    this.search(AdminLocal.class,
                            new DistinguishedName("ou=admin_local,ou=groupes"),
                            filter.encode(), controls
                    );
            // No admin entry returns the empty list before any person search.
            if (listeAdminLocal.isEmpty())
            {
                return listePersonne;
            }

            OrFilter orFilter = new OrFilter();

            // on cree le filtre pour les admins locaux
            for (AdminLocal adminLocal : listeAdminLocal)
            {
                // Each admin entry's administrator id becomes a uid alternative.
                orFilter.or(new EqualsFilter("uid", adminLocal.getAdministrateurLocal().getPersonneId().toString()));
            }

            // on listes les personnes admins
            listePersonne =
                    this.search(Personne.class,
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
                        // Every relation id held by the admins is collected as a cn alternative,
                        // then resolved in one search.
                        filtreProfil.or(new LikeFilter("cn",
                                relation.getRelPersonneProfilId().toString()
                        ));
                    }
                }

            }

            List<RelProfilEtablissement> listRelProfil =
                    this.search(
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
                    search(Profil.class,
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
                // Each relation gets its full profile and is flattened into a map keyed by
                // relation id.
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
                        // Stubs are replaced by the mapped relations; an id not found yields a
                        // null element.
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
                    search(AdminLocal.class,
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

            // The person must match the login substring and be one of the administrators.
            andFilter.and(orFilter);

            // on listes les personnes admins
            listePersonne =
                    search(Personne.class,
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
                        // Same profile resolution as the other admin lists: relation ids, then
                        // profile ids, then maps to rebuild each person's list.
                        filtreProfil.or(new LikeFilter(
                                "cn",
                                relation.getRelPersonneProfilId().toString()
                        ));
                    }
                }

            }

            List<RelProfilEtablissement> listRelProfil =
                    search(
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
                    search(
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
            // The uid is matched on the id's decimal text; the codePorteurStr argument is not
            // read.
            LikeFilter likeFilter = new LikeFilter("uid", persEducNatId.toString());
            PersEducNat persEducNat = null;

            // Returns whatever searchFirstOneLevel yields with the shared attribute list, which
            // fusionnerComptesPersonnelsEnseignants tests against null.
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
            // Reads the entry by id through the inherited read, with no profile or relation
            // resolution.
            persEducNat =
                    this.read(PersEducNat.class,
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
                    this.read(PersEducNat.class,
                            persEducNatId
                    );
            // Present means not logically deleted: a suspended person without deletion date still
            // gives true.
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
            // The login must match exactly, unlike the substring match used in
            // getAdministrateurListParLogin.
            filter.and(new EqualsFilter("ENTPersonLogin", persEducNatLogin));

            persEducNat =
                    (PersEducNat) searchFirstOneLevel(PersEducNat.class,
                            new DistinguishedName("ou=personnes"),
                            filter.encode(),
                            attrsPersEducNat
                    );

            // An unknown login returns null rather than an empty object.
            if (persEducNat == null)
            {
                return null;
            }

            OrFilter filtreProfil = new OrFilter();

            // on liste les profils de la personne
            if (persEducNat.getRelProfilEtablissementList() != null)
            {
                for (RelProfilEtablissement relation :
                        persEducNat.getRelProfilEtablissementList())
                {
                    // Each relation id held by the person becomes a cn alternative for the
                    // relation search.
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getRelPersonneProfilId().toString()
                    ));
                }
            }

            List<RelProfilEtablissement> listRelProfil =
                    search(RelProfilEtablissement.class,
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
                    // Each relation found contributes its profile id so the profiles come in one
                    // search.
                    filtreProfil.or(new LikeFilter("cn",
                            relation.getProfil().getId().toString()
                    ));
                }
            }

            // on charge les profils des les listes de relations

            // on recupere la liste des profils / relations
            List<Profil> listProfil =
                    search(Profil.class,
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
                // Each relation gets its full profile, then the map by relation id lets the
                // person's stubs be swapped below.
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
                    // A relation id not found by the search becomes a null element in the rebuilt
                    // list.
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


  @Override
  public PersEducNat getPersEducNatByMail(String persEducNatMail,
                                          String codePorteurStr)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      PersEducNat persEducNat = new PersEducNat();
      AndFilter filter = new AndFilter();
      // The mail is matched exactly on ENTPersonMail; codePorteurStr is not read.
      filter.and(new EqualsFilter("ENTPersonMail",
              persEducNatMail));
      // The first result is taken; no match makes get(0) throw, which the catch wraps into
      // DaoTechniqueException.
      persEducNat = (PersEducNat) this.search(PersEducNat.class,
              new DistinguishedName("ou=personnes"),
              filter.encode(),
              new SearchControls())
              .get(0);

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      if (persEducNat.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : persEducNat
                .getRelProfilEtablissementList())
        {

          // Same profile resolution as getPersEducNatByLogin, for the single person found.
          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }
      }

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) this
              .search(RelProfilEtablissement.class, new DistinguishedName(
                      "ou=rel_profil_personne,ou=groupes"),
                      filtreProfil.encode(), new SearchControls());

      filtreProfil = new OrFilter();
      if (listRelProfil !=null)
      {
        for (RelProfilEtablissement relation : listRelProfil)
        {
          filtreProfil.or(new LikeFilter("cn",
                  relation.getProfil().getId().toString()));
        }
      }
      List<Profil> listProfil = this.search(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              filtreProfil.encode(),
              new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<>();
      for (Profil profil : listProfil)
      {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
      for (RelProfilEtablissement relation : listRelProfil)
      {
        // Each relation receives its full profile and is indexed by relation id before the
        // person's list is rebuilt.
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<>();
      if (persEducNat.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : persEducNat
                .getRelProfilEtablissementList())
        {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }

      persEducNat.setRelProfilEtablissementList(relListTmp);

      return persEducNat;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @inheritDoc
   * @deprecated
   */
  @Override
  @Deprecated
  public Personne getAdministrateurLocalParLogin(String login, String password)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<RelProfilEtablissement> listRelProfil = null;
      List<Profil> listProfil = new ArrayList<>();
      Personne personne = new Personne();

      // on recherche la personne
      AndFilter andFilter = new AndFilter();
      // The person must match both the login and the userPassword value given, in a single
      // equality filter.
      andFilter.and(new EqualsFilter("ENTPersonLogin",
              login));
      andFilter.and(new EqualsFilter("userPassword",
              password));
      personne = (Personne) this.searchFirstOneLevel(Personne.class,
              new DistinguishedName("ou=personnes"),
              andFilter.encode(), null);

      // No matching person returns null.
      if (personne == null)
        return null;

      // on recherche si elle est admin local

      SearchControls controls = new SearchControls();
      String[] attrs =
                      {"objectClass",
                              "ENTPersonneDN"};
      // The admin_local entries referencing the person's DN decide whether any rights are granted.
      LikeFilter like = new LikeFilter(
              "ENTPersonneDN",
              personne.getDn());

      controls.setReturningAttributes(attrs);

      List<AdminLocal> listeAdminLocal = this.search(
              AdminLocal.class, new DistinguishedName(
                      "ou=admin_local,ou=groupes"),
              like.encode(), controls);

      // personne n'est pas un administrateur local => pas de droits particuliers
      if (listeAdminLocal == null || listeAdminLocal.size() == 0)
        return null;

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      // Profiles are resolved only when the person carries at least one relation; otherwise the
      // person is returned with the list as read.
      if (personne.getRelProfilEtablissementList() != null
              && !(personne.getRelProfilEtablissementList().isEmpty()))
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {

          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }

        listRelProfil = this.search(
                RelProfilEtablissement.class, new DistinguishedName(
                        "ou=rel_profil_personne,ou=groupes"),
                filtreProfil.encode(), new SearchControls());

        filtreProfil = new OrFilter();
        // The profile search runs only if relations were found; listProfil otherwise stays the
        // empty list created at the start.
        if (listRelProfil != null && !(listRelProfil.isEmpty()))
        {
          for (RelProfilEtablissement relation : listRelProfil)
          {

            filtreProfil.or(new LikeFilter("cn",
                    relation.getProfil().getId().toString()));
          }

          listProfil = this.search(Profil.class,
                  new DistinguishedName("ou=profil,ou=groupes"),
                  filtreProfil.encode(),
                  new SearchControls());

        }

        Map<Long, Profil> mapProfils = new HashMap<>();
        for (Profil profil : listProfil)
        {
          mapProfils.put(profil.getId(), profil);
        }

        Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
        for (RelProfilEtablissement relation : listRelProfil)
        {
          relation.setProfil(mapProfils.get(relation.getProfil().getId()));
          mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
        }

        List<RelProfilEtablissement> relListTmp = new ArrayList<>();
        if (personne.getRelProfilEtablissementList() != null)
        {
          for (RelProfilEtablissement relation : personne
                  .getRelProfilEtablissementList())
          {
            // Stubs are replaced by mapped relations; an id not found yields a null element.
            relListTmp
                    .add(mapRelProfils.get(relation.getRelPersonneProfilId()));
          }
        }
        personne.setRelProfilEtablissementList(relListTmp);
      }

      return personne;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @inheritDoc
   * @deprecated
   */
  @Override
  @Deprecated
  public Personne getAdministrateurLocalParLogin(String login, String password,
                                                 String codePorteur)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      Personne personne = new Personne();

      // on recherche la personne
      AndFilter andFilter = new AndFilter();
      // Same login and password filter as the two-argument version; codePorteur is not read.
      andFilter.and(new EqualsFilter("ENTPersonLogin",
              login));
      andFilter.and(new EqualsFilter("userPassword",
              password));
      personne = (Personne) this.searchFirstOneLevel(Personne.class,
              new DistinguishedName("ou=personnes"),
              andFilter.encode(), null);

      // on recherche si elle est admin local

      SearchControls controls = new SearchControls();
      String[] attrs =
                      {"objectClass",
                              "ENTPersonneDN"};
      // The person's DN is looked up among admin_local entries; no entry returns null.
      LikeFilter like = new LikeFilter(
              "ENTPersonneDN",
              personne.getDn());

      controls.setReturningAttributes(attrs);

      List<AdminLocal> listeAdminLocal = this.search(
              AdminLocal.class, new DistinguishedName(
                      "ou=admin_local,ou=groupes"),
              like.encode(), controls);

      // personne n'est pas un administrateur local => pas de droits particuliers
      if (listeAdminLocal == null || listeAdminLocal.size() == 0)
        return null;

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      if (personne.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {

          // Here the relation search runs even when the person carries no relation stub.
          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }
      }

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) this
              .search(RelProfilEtablissement.class, new DistinguishedName(
                      "ou=rel_profil_personne,ou=groupes"),
                      filtreProfil.encode(), new SearchControls());

      filtreProfil = new OrFilter();
      if (listRelProfil !=null)
      {
        for (RelProfilEtablissement relation : listRelProfil)
        {
          filtreProfil.or(new LikeFilter("cn",
                  relation.getProfil().getId().toString()));
        }
      }
      List<Profil> listProfil = this.search(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              filtreProfil.encode(),
              new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<>();
      for (Profil profil : listProfil)
      {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
      for (RelProfilEtablissement relation : listRelProfil)
      {
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<>();
      if (personne.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }

      personne.setRelProfilEtablissementList(relListTmp);

      return personne;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public boolean isEnseignantClassePrincipal(Long enseignantId,
                                             Long classeId,
                                             Long etablissementId)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Not wrapped in try: exceptions from the reads reach the caller as thrown.
    PersEducNat persEducNat = this.read(PersEducNat.class,
            enseignantId);

    for (RelClasseEtablissement rel : persEducNat
            .getRelClassePrincipalesEtablissementList())
    {
      // Each principal-class relation is read in full, one read per relation, to get its
      // establishment and class ids.
      RelClasseEtablissement relation = (RelClasseEtablissement) this
              .read(RelClasseEtablissement.class,
                      rel.getRelId());

      Long relEtabId = relation.getOwner().getEtablissementId();
      Long relClasseId = relation.getClasse().getClasseId();

      // Returns true at the first relation matching both ids; e.g. relations (etab 3, class 7) and
      // (etab 3, class 9) give true for class 9 in etab 3.
      if (relEtabId.equals(etablissementId) && relClasseId.equals(classeId))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * @inheritDoc
   */
  @Override
  public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      int nombrePersEducNat =0;
      // A null criteria object gives a count of 0 without any search.
      if (criteresRechercheAnnuaireDto == null)
      {
        return nombrePersEducNat;
      }

      // Recherche des groupes de personnel et des enseignants liés aux établissements
      List<GroupeScolarite> grpPersEducNatList = new ArrayList<>();
      List<Etablissement> etabList = new ArrayList<>();
      // The scope is chosen by precedence: establishment id, else commune id, else academy id;
      // with none of them the establishment list stays empty and the count is 0.
      if (criteresRechercheAnnuaireDto.getEtablissementId() != null)
      {
        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
        etabList.add(etablissement);
      }
      else if (criteresRechercheAnnuaireDto.getCommuneId() != null)
      {
        Commune commune = new Commune();
        commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
        DistinguishedName dnEtab = new DistinguishedName("ou=structures");
        AndFilter critersEtab = new AndFilter();
        critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
        // Only objectClass and ou are requested since only the establishment DNs are used.
        String[] attrs =
                { "objectClass", "ou" };
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrs);
        etabList = this.search(Etablissement.class, dnEtab,
                critersEtab.encode(), controls);
      }
      else if (criteresRechercheAnnuaireDto.getAcademieId() != null)
      {
        Academie academie = new Academie();
        academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
        DistinguishedName dnEtab = new DistinguishedName("ou=structures");
        AndFilter critersEtab = new AndFilter();
        critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
        String[] attrs =
                { "objectClass", "ou" };
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrs);
        etabList = this.search(Etablissement.class, dnEtab,
                critersEtab.encode(), controls);
      }
      DistinguishedName dnGroupes = new DistinguishedName(
              "ou=groupe_annuaire,ou=groupes");

      if (etabList != null && etabList.size() > 0)
      {
        // Group condition: teacher groups that carry a class id, or personnel groups, i.e.
        // (|(&(type=GRP_ENSEIGNANT)(class id present))(type=GRP_PERSONNEL)).
        OrFilter or = new OrFilter();
        AndFilter andfiltre = new AndFilter();
        andfiltre.and(new EqualsFilter("ENTGroupeAnnuaireType",
                "GRP_ENSEIGNANT"));
        andfiltre.and(new PresentFilter("entgroupeannuaireclasseid"));
        or.or(andfiltre);
        or.or(new EqualsFilter("ENTGroupeAnnuaireType",
                "GRP_PERSONNEL"));
        Filter filterGrpClasse = null;
        // A class id adds an equality on entgroupeannuaireclasseid, built once and reused for
        // every establishment.
        if (criteresRechercheAnnuaireDto.getClasseId() != null)
        {
          filterGrpClasse = new EqualsFilter("entgroupeannuaireclasseid",
                  criteresRechercheAnnuaireDto.getClasseId().toString());
        }
        // One group search per establishment, each results added to the same list.
        for (Etablissement etablissement : etabList)
        {
          AndFilter criters = new AndFilter();
          criters.and(or);
          if (criteresRechercheAnnuaireDto.getClasseId() != null)
          {
            criters.and(filterGrpClasse);
          }
          criters.and(new EqualsFilter("owner", etablissement
                  .getDn()));
          // Only objectClass, member and owner are requested since only member ids are used.
          String[] attrs =
                          { "objectClass",
                                  "member", "owner" };
          SearchControls controls = new SearchControls();
          controls.setReturningAttributes(attrs);

          grpPersEducNatList.addAll((Collection<? extends GroupeScolarite>) (this
                  .search(GroupeScolarite.class, dnGroupes,
                          criters.encode(), controls)));
        }
      }

      // A set merges members of several groups, so a person in three groups is counted once.
      Set<String> uidPersEducNat = new HashSet<>();

      // On boucle sur les groupes pour récupérer les ids des personnes

      if (grpPersEducNatList != null)
      {
        for (GroupeScolarite groupeScolarite : grpPersEducNatList)
        {
          if (groupeScolarite.getMembers() != null)
          {
            for (Personne personne : groupeScolarite.getMembers())
            {
              // Members with an empty DN or without personneId are skipped.
              if (!"".equals(personne.getDn().toString())
                      && personne.getPersonneId() != null)
              {
                uidPersEducNat.add(personne.getPersonneId().toString());
              }
            }
          }
        }
      }

      // On compte les personnes avec la liste des uid en filtre OU

      if (!uidPersEducNat.isEmpty())
      {

        AndFilter filtreGlobal = new AndFilter();

        OrFilter orUidFilter = new OrFilter();

        for (String uid : uidPersEducNat)
        {
          EqualsFilter eqFilter = new EqualsFilter("uid",
                  uid);
          orUidFilter.or(eqFilter);
        }

        filtreGlobal.and(orUidFilter);

        // On exclut les personnes supprimées
        filtreGlobal
                .and(new NotPresentFilter(
                        "ENTAuxPersonDeleteDate"));


        if (criteresRechercheAnnuaireDto.getNomStr() != null &&
                !"".equals(criteresRechercheAnnuaireDto.getNomStr()))
        {
          // Names go through ApiAnnuaireUtils.translate and are wrapped in wildcards, e.g. Martin
          // becomes * plus translated text plus *, matched against snNormalise.
          LikeFilter nomFilter = new LikeFilter(
                  "snNormalise", "*"
                  + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getNomStr()) + "*");
          filtreGlobal.and(nomFilter);
        }

        if (criteresRechercheAnnuaireDto.getPrenomStr() != null &&
                !"".equals(criteresRechercheAnnuaireDto.getPrenomStr()))
        {
          // The first name is matched the same way against givenNameNormalise.
          LikeFilter prenomFilter = new LikeFilter(
                  "givenNameNormalise", "*"
                  + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getPrenomStr()) + "*");
          filtreGlobal.and(prenomFilter);
        }

        SearchControls controls = new SearchControls();
        // countSearch returns the number of matching entries instead of the entries themselves.
        nombrePersEducNat = super.countSearch(PersEducNat.class,
                new DistinguishedName("ou=personnes"),
                filtreGlobal.encode(), controls);
      }

      return nombrePersEducNat;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * @inheritDoc
   */
  public List<Fonction> getFonctionParPersEduc(Long persEducId)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {

      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(persEducId);
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName(
              "ou=rel_fonction_discipline_personne,ou=groupes");
      // Membership alone is tested, so relations from every establishment are returned.
      EqualsFilter equalFilter = new EqualsFilter("member",
              persEducNat.getDn());

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
              super.search(RelFonctionDisciplineEtablissement.class,
                              dn, equalFilter.encode(), controls);

      // No relation returns an empty list without a function search.
      if (listRelFctDisciplineEtablissement.isEmpty())
        return new ArrayList<>();

      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtablissement)
      {
        // Each relation contributes its function id as a cn alternative; repeats still return each
        // function once.
        orFilter.or(new EqualsFilter("cn",
                relFctDisciplineEtab.getFonction().getId().toString()));
      }

      dn = new DistinguishedName("ou=fonction,ou=groupes");

      return super.search(Fonction.class, dn,
              orFilter.encode(), controls);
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
   * @inheritDoc
   */
  public PersEducNat chargerDisciplinesFonctionsParPersEduc(PersEducNat persEducNat)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName(
              "ou=rel_fonction_discipline_personne,ou=groupes");
      // The relations are found by membership of this person's DN, regardless of establishment.
      EqualsFilter equalFilter = new EqualsFilter("member",
              persEducNat.getDn());

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
              super.search(RelFonctionDisciplineEtablissement.class,
                              dn, equalFilter.encode(), controls);

      if (listRelFctDisciplineEtablissement != null)
      {
        for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtablissement)
        {
          // Function and discipline are read only when the relation carries an id for them; the
          // owner establishment is always read, so each relation costs up to three reads.
          if (relFctDisciplineEtab.getFonction() != null &&
                  relFctDisciplineEtab.getFonction().getId() != null)
          {
            Fonction fonction = this.read(Fonction.class, relFctDisciplineEtab.getFonction().getId());
            relFctDisciplineEtab.setFonction(fonction);
          }
          if (relFctDisciplineEtab.getDiscipline() != null &&
                  relFctDisciplineEtab.getDiscipline().getId() != null)
          {
            Discipline discipline = this.read(Discipline.class, relFctDisciplineEtab.getDiscipline().getId());
            relFctDisciplineEtab.setDiscipline(discipline);
          }

          Etablissement etablissement = this.read(Etablissement.class,
                  relFctDisciplineEtab.getOwner().getEtablissementId());
          relFctDisciplineEtab.setOwner(etablissement);

        }
        // The person's relation list is replaced only when the search returned a list; the same
        // object is then returned.
        persEducNat.setRelDisFctEtabPersonneList(listRelFctDisciplineEtablissement);
      }

      return persEducNat;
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

    @Override
    public List<CategorieDiscipline> getCategorieDisciplineParEnseignant(Long enseignantId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Only the category attribute is requested since the person serves just to reach its
            // categories.
            String[] attrs = new String[]{"objectclass", "ENTAuxEnsCategoDiscipline"};
            EqualsFilter equalFilter = new EqualsFilter("uid", enseignantId.toString());
            PersEducNat persEducNat = (PersEducNat) super.searchFirstOneLevel(PersEducNat.class, new DistinguishedName("ou=personnes"), equalFilter.encode(), attrs);
            OrFilter orFilter = new OrFilter();
            for (CategorieDiscipline catDiscipline : persEducNat.getRelCatDisciplineEtablissementList()) {
                // Each category id held by the person becomes a cn alternative for one search in
                // the category branch.
                orFilter.or(new EqualsFilter("cn", catDiscipline.getId().toString()));
            }
            SearchControls controls = new SearchControls();
            return super.search(CategorieDiscipline.class, new DistinguishedName("ou=categorie_discipline,ou=groupes"), orFilter.encode(), controls);
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<PersEducNat> recherchePersEducNatList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // A null criteria object returns an empty list.
            if (criteresRechercheAnnuaireDto == null) {
                return new ArrayList<PersEducNat>();
            }
            List<PersEducNat> listPersEducNat = new ArrayList<PersEducNat>();
            List<GroupeScolarite> listGroupePersEducNat = new ArrayList<GroupeScolarite>();
            List<Etablissement> listEtablissement = new ArrayList<Etablissement>();

            // One SearchControls object is reused across several searches; returning attributes
            // set on it stay until it is replaced, which is why it is recreated after the profile
            // and discipline searches.
            SearchControls controls = new SearchControls();

            // Ids must be positive to count, so 0 or a negative id falls through to the next
            // criterion; precedence is establishment, then commune, then academy.
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null
                    && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                listEtablissement.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null
                    && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab;
                // Voir comment faire la restriction sur les établissements debut de connaissance et fin de connaissance
                critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
                // The commune branch searches establishments with all attributes returned.
                listEtablissement = search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null
                    && criteresRechercheAnnuaireDto.getAcademieId() > 0) {

                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab;
                // Voir comment faire la restriction sur les établissements debut de connaissance et fin de connaissance
                critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
                // The academy branch only asks for objectClass and ou.
                String[] attrs = new String[]{"objectClass", "ou"};

                SearchControls controlsAcademie = new SearchControls();
                controlsAcademie.setReturningAttributes(attrs);
                listEtablissement = search(Etablissement.class, dnEtab, critersEtab.encode(), controlsAcademie);
            }
            // Récupération des groupes de la classe
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            if (listEtablissement != null && !listEtablissement.isEmpty()) {
                // Filtre les groupes s'ils associés aux enseignants ou au personnel
                EqualsFilter filterGrpAutre = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT");
                OrFilter orProfil = new OrFilter();
                EqualsFilter filterGrpAutre2 = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL");
                orProfil.or(filterGrpAutre);
                orProfil.or(filterGrpAutre2);
                Filter filterGrpClasse = null;
                if (criteresRechercheAnnuaireDto.getClasseId() != null
                        && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                    // A positive class id adds an equality on ENTGroupeAnnuaireClasseId, reused
                    // for each establishment.
                    filterGrpClasse = new EqualsFilter("ENTGroupeAnnuaireClasseId", criteresRechercheAnnuaireDto.getClasseId().toString());
                }

                for (Etablissement etablissement : listEtablissement) {
                    AndFilter criters = new AndFilter();
                    criters.and(orProfil);
                    if (null != filterGrpClasse) {
                        criters.and(filterGrpClasse);
                    }
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));
                    String[] attrs = new String[]{"objectClass", "member", "owner"};
                    SearchControls controlsGroupe = new SearchControls();
                    controlsGroupe.setReturningAttributes(attrs);
                    // Groups from every selected establishment accumulate in one list.
                    listGroupePersEducNat.addAll(
                            (Collection<? extends GroupeScolarite>) search(GroupeScolarite.class, dnGroupes,
                                    criters.encode(), controls));
                }
            }

            // Member ids are merged in a set so a person in several groups yields one uid
            // alternative; empty DNs and null ids are skipped.
            Set<String> uidParents = new HashSet<String>();
            if (listGroupePersEducNat != null) {
                for (GroupeScolarite groupeScolarite : listGroupePersEducNat) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne autre : groupeScolarite.getMembers()) {
                            if (!"".equals(autre.getDn().toString()) && autre.getPersonneId() != null) {
                                uidParents.add(autre.getPersonneId().toString());
                            }
                        }
                    }
                }
            }

            // Récupération des personnes membres des groupes trouvés
            AndFilter filtreGlobal = new AndFilter();

            OrFilter orUidFilter = new OrFilter();
            for (String uid : uidParents) {
                EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                orUidFilter.or(eqFilter);
            }

            // The person must be one of the group members and not logically deleted.
            filtreGlobal.and(orUidFilter);
            // Exclusion des personnes ayant l'attribut ENTAuxPersonDeleteDate
            filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            // Le nom autre
            if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr())) {
                // Last name and first name use translate plus wildcards, like the counting method,
                // on snNormalise and givenNameNormalise.
                LikeFilter nomFilter = new LikeFilter(
                        "snNormalise",
                        "*"
                                + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getNomStr())
                                + "*");
                filtreGlobal.and(nomFilter);
            }
            // Le prenom autre
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null
                    && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                LikeFilter prenomFilter = new LikeFilter(
                        "givenNameNormalise",
                        "*"
                                + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getPrenomStr())
                                + "*");
                filtreGlobal.and(prenomFilter);
            }

            // Pour le profil

            if (criteresRechercheAnnuaireDto.getProfilStr() != null
                    && !criteresRechercheAnnuaireDto.getProfilStr().trim().isEmpty()) {

                // A non-blank profile code resolves the Profil entry, then its relations owned by
                // any of the selected establishments.
                EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", criteresRechercheAnnuaireDto.getProfilStr());
                DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
                Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

                dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                equalsFilter = new EqualsFilter("ENTProfilDN", profil.getDn());

                AndFilter andFilt = new AndFilter();
                andFilt.and(equalsFilter);

                OrFilter orEtab = new OrFilter();
                // The establishment OR is seeded with a 1=0 condition, so with no establishment
                // the relation search matches nothing.
                orEtab.or(new LikeFilter("1", "0"));
                for (Etablissement etablissement : listEtablissement) {
                    orEtab.or(new EqualsFilter("owner", etablissement.getDn()));
                }
                andFilt.and(orEtab);
                String[] attrs = new String[]{"objectClass"};
                // Only objectClass is requested: the relation DNs alone feed the person filter.
                controls.setReturningAttributes(attrs);
                List<RelProfilEtablissement> listRelProfilEtablissement = super.search(RelProfilEtablissement.class, dn, andFilt.encode(), controls);
                // Reset so the objectClass-only restriction does not apply to the following
                // searches.
                controls = new SearchControls();
                OrFilter orFilter = new OrFilter();
                for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement) {
                    // Each relation DN becomes an ENTPersonProfils alternative ANDed into the
                    // person filter.
                    orFilter.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
                filtreGlobal.and(orFilter);
            }

            // Pour l'identifiant de discipline
            if (criteresRechercheAnnuaireDto.getDisciplineId() != null
                    && criteresRechercheAnnuaireDto.getDisciplineId() > 0) {
                Discipline discipline = new Discipline();
                discipline.setId(criteresRechercheAnnuaireDto.getDisciplineId());
                // The discipline relations are searched across all establishments, and each
                // relation DN becomes an ENTPersonFonctions alternative.
                EqualsFilter equalsFilter = new EqualsFilter("ENTDisciplineDN", discipline.getDn());
                DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
                String[] attrs = new String[]{"objectClass"};
                controls.setReturningAttributes(attrs);
                List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtab = super.search(RelFonctionDisciplineEtablissement.class, dn, equalsFilter.encode(), controls);
                controls = new SearchControls();
                OrFilter orFilter = new OrFilter();
                for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtab) {
                    orFilter.or(new EqualsFilter("ENTPersonFonctions", relFctDisciplineEtab.getDn()));
                }
                filtreGlobal.and(orFilter);
            }

            // Récupération des profs de la classe
            listPersEducNat.addAll(
                    (Collection<? extends PersEducNat>) search(PersEducNat.class, new DistinguishedName("ou=personnes"), filtreGlobal.encode(), controls));

            // Récupération des établissements associés au prof
            Set<String> uidEtablissements = new HashSet<String>();
            Map<String, Etablissement> etabMap = new HashMap<String, Etablissement>();
            // No person found returns a fresh empty list before any relation loading.
            if (listPersEducNat == null || listPersEducNat.isEmpty()) {
                return new ArrayList<PersEducNat>();
            }
            for (PersEducNat persEducNat : listPersEducNat) {
                // Establishment ids are gathered in a set, skipping persons without establishment
                // or whose establishment reports isNull.
                if (persEducNat.getEtablissement() != null && !persEducNat.getEtablissement().isNull()) {
                    uidEtablissements.add(persEducNat.getEtablissement().getEtablissementId().toString());
                }
            }
            AndFilter filtreEtablissement = new AndFilter();
            orUidFilter = new OrFilter();
            if (uidEtablissements.size() > 0) {
                for (String uid : uidEtablissements) {
                    EqualsFilter eqFilter = new EqualsFilter("ou", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            filtreEtablissement.and(orUidFilter);

            // The establishment list is reused: cleared, then refilled with the full entries of
            // the persons' establishments.
            listEtablissement.clear();

            listEtablissement.addAll(
                    (Collection<? extends Etablissement>) search(Etablissement.class, new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controls));

            for (Etablissement etablissement : listEtablissement) {
                etabMap.put(etablissement.getDn().toString(), etablissement);
            }

            // Each person's establishment is replaced by the entry with the same DN string; one
            // not found becomes null.
            for (PersEducNat persEducNat : listPersEducNat) {
                if (persEducNat.getEtablissement() != null) {
                    persEducNat.setEtablissement(etabMap.get(persEducNat.getEtablissement().getDn().toString()));
                }
            }


            // On formatte les différents objets associés au prof
            // rel_profil_personne, profil, rel_fonction_discipline_personne

            Set<String> uidProfils = new HashSet<String>();
            Map<String, Profil> mapProfils = new HashMap<String, Profil>();
            Map<String, RelProfilEtablissement> mapRelProfils = new HashMap<String, RelProfilEtablissement>();

            // rel_profil_personne

            // On charge les rel_profil_personne
            for (PersEducNat persEducNat : listPersEducNat) {
                if (persEducNat.getRelProfilEtablissementList() != null) {
                    for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                        uidProfils.add(relProfil.getRelPersonneProfilId().toString());
                    }
                }
            }
            orUidFilter = new OrFilter();
            if (uidProfils.size() > 0) {
                for (String uid : uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            // On ajoute les attributs de l'objet qu'on va charger pour optimiser
            String[] attrs = new String[]{"objectclass", "ENTProfilDN", "owner"};
            controls.setReturningAttributes(attrs);

            List<RelProfilEtablissement> listRelProfils = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orUidFilter.encode(), controls);
            for (RelProfilEtablissement relProfil : listRelProfils) {
                // Relations are indexed by DN string, which is the key used to swap each person's
                // stubs.
                mapRelProfils.put(relProfil.getDn().toString(), relProfil);
            }

            // On remplace les "liens" par les vrais objets pour les prof
            for (PersEducNat persEducNat : listPersEducNat) {
                List<RelProfilEtablissement> listRelProfilsTemp = new ArrayList<RelProfilEtablissement>();
                for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                    listRelProfilsTemp.add(mapRelProfils.get(relProfil.getDn().toString()));
                }
                // The old stub list is emptied before the person receives the new list of full
                // relations.
                persEducNat.getRelProfilEtablissementList().clear();
                persEducNat.setRelProfilEtablissementList(listRelProfilsTemp);
            }

            // profil
            // On charge les profils

            uidProfils.clear();
            orUidFilter = new OrFilter();
            // Profile ids are taken from the loaded relations so one search returns all profiles.
            for (RelProfilEtablissement relProfil : listRelProfils) {
                uidProfils.add(String.valueOf(relProfil.getProfil().getId()));
            }
            if (uidProfils.size() > 0) {
                for (String uid : uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            controls = new SearchControls();
            List<Profil> listProfils = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), orUidFilter.encode(), controls);
            for (Profil profil : listProfils) {
                mapProfils.put(profil.getDn().toString(), profil);
            }

            // On remplace les "liens" par les vrais objets pour les RelProfilEtablissement
            for (PersEducNat persEducNat : listPersEducNat) {
                for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                    // Each relation's stub profile is replaced by the profile with the same DN
                    // string.
                    relProfil.setProfil(mapProfils.get(relProfil.getProfil().getDn().toString()));
                }
            }

            // relFonctionDiscipline

            Set<String> listUids = new HashSet<String>();
            Map<String, RelFonctionDisciplineEtablissement> mapRelFctDiscipline = new HashMap<String, RelFonctionDisciplineEtablissement>();
            Map<String, Fonction> mapFonctions = new HashMap<String, Fonction>();
            Map<String, Discipline> mapDiscipline = new HashMap<String, Discipline>();

            // On charge les rel_fonction_discipline_personne
            for (PersEducNat persEducNat : listPersEducNat) {
                // Function-discipline relation ids of all persons are merged into one set.
                if (persEducNat.getRelDisFctEtabPersonneList() != null) {
                    for (RelFonctionDisciplineEtablissement relFctDiscip : persEducNat.getRelDisFctEtabPersonneList()) {
                        listUids.add(relFctDiscip.getRelId().toString());
                    }
                }
            }
            orUidFilter = new OrFilter();
            if (listUids.size() > 0) {
                for (String uid : listUids) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            // On ajoute les attributs de l'objet qu'on va charger pour optimiser
            String[] attrsRelFctDisciplines = new String[]{"objectclass", "ENTDisciplineDN", "ENTFonctionDN", "owner"};

            // Only objectClass, ENTDisciplineDN, ENTFonctionDN and owner are requested for these
            // relations.
            controls.setReturningAttributes(attrsRelFctDisciplines);
            List<RelFonctionDisciplineEtablissement> listRelFctDisciplines = search(RelFonctionDisciplineEtablissement.class, new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes"), orUidFilter.encode(), controls);
            for (RelFonctionDisciplineEtablissement relFctDiscipline : listRelFctDisciplines) {
                mapRelFctDiscipline.put(relFctDiscipline.getDn().toString(), relFctDiscipline);
            }

            // On remplace les "liens" par les vrais objets pour les prof
            for (PersEducNat persEducNat : listPersEducNat) {
                List<RelFonctionDisciplineEtablissement> listRelFctDisciplineTemp = new ArrayList<RelFonctionDisciplineEtablissement>();
                if (persEducNat.getRelDisFctEtabPersonneList() != null) {
                    for (RelFonctionDisciplineEtablissement relFctDiscip : persEducNat.getRelDisFctEtabPersonneList()) {
                        // Each person's relation stubs are replaced by the loaded relations with
                        // the same DN string, null when not found.
                        listRelFctDisciplineTemp.add(mapRelFctDiscipline.get(relFctDiscip.getDn().toString()));
                    }
                }
                persEducNat.setRelDisFctEtabPersonneList(listRelFctDisciplineTemp);
            }

            // On charge les fonctions
            orUidFilter = new OrFilter();
            listUids.clear();
            for (RelFonctionDisciplineEtablissement relFctDiscip : listRelFctDisciplines) {
                // Function ids from all loaded relations feed one function search with fresh
                // controls.
                listUids.add(String.valueOf(relFctDiscip.getFonction().getId()));
            }
            for (String uid : listUids) {
                orUidFilter.or(new EqualsFilter("cn", uid));
            }
            controls = new SearchControls();
            List<Fonction> listFonctions = search(Fonction.class, new DistinguishedName("ou=fonction,ou=groupes"), orUidFilter.encode(), controls);
            for (Fonction fonction : listFonctions) {
                mapFonctions.put(fonction.getDn().toString(), fonction);
            }

            // On charge les disciplines
            orUidFilter = new OrFilter();
            listUids.clear();
            for (RelFonctionDisciplineEtablissement relFctDiscip : listRelFctDisciplines) {
                // Discipline ids feed one discipline search the same way.
                listUids.add(String.valueOf(relFctDiscip.getDiscipline().getId()));
            }
            for (String uid : listUids) {
                orUidFilter.or(new EqualsFilter("cn", uid));
            }
            controls = new SearchControls();
            List<Discipline> listDisciplines = search(Discipline.class, new DistinguishedName("ou=discipline,ou=groupes"), orUidFilter.encode(), controls);
            for (Discipline discipline : listDisciplines) {
                mapDiscipline.put(discipline.getDn().toString(), discipline);
            }

            // On remplace les "liens" par les vrais objets pour les relFonctionDisciplineEtablissement
            for (PersEducNat persEducNat : listPersEducNat) {
                for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : persEducNat.getRelDisFctEtabPersonneList()) {
                    // Each relation gets its full discipline and function, matched by DN string.
                    relFonctionDisciplineEtablissement.setDiscipline(mapDiscipline.get(relFonctionDisciplineEtablissement.getDiscipline().getDn().toString()));
                    relFonctionDisciplineEtablissement.setFonction(mapFonctions.get(relFonctionDisciplineEtablissement.getFonction().getDn().toString()));
                }
            }
            return listPersEducNat;

        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

  public List<Fonction> getFonctionParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      // Selects every function-discipline relation owned by this establishment, whatever its
      // members.
      EqualsFilter equalsFilter = new EqualsFilter("owner", etablissement.getDn());
      DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      SearchControls controls = new SearchControls();

      // Ajout en limitant les attributs
      String[] attrs = {"objectclass", "ENTFonctionDN"};
      controls.setReturningAttributes(attrs);

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          this.search(RelFonctionDisciplineEtablissement.class, dn,
              equalsFilter.encode(), controls);
      // No relation returns an empty list without a function search.
      if (listRelFctDisciplineEtablissement.isEmpty()) {
        return new ArrayList<Fonction>();
      }
      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        // One cn alternative per relation; ten relations on the same function give ten identical
        // alternatives, yet the function comes back once.
        orFilter.or(new EqualsFilter("cn", relFonctionDisciplineEtablissement.getFonction()
            .getId().toString()));
      }
      controls = new SearchControls();
      dn = new DistinguishedName("ou=fonction,ou=groupes");
      return this.search(Fonction.class, dn, orFilter.encode(), controls);
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Fonction> getFonctionListParPersEducEtab(Long persEducId, Long etablissementId) throws
      DaoFonctionnelleException, DaoTechniqueException {

    try {

      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(persEducId);
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // Adds the member condition, so only this person's relations in this establishment count.
      andFilter.and(new EqualsFilter("member", persEducNat.getDn()));
      DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      SearchControls controls = new SearchControls();

      // Ajout en limitant les attributs
      String[] attrs = {"objectclass", "ENTFonctionDN"};
      controls.setReturningAttributes(attrs);

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          this.search(RelFonctionDisciplineEtablissement.class, dn,
              andFilter.encode(), controls);
      if (listRelFctDisciplineEtablissement.isEmpty()) {
        return new ArrayList<Fonction>();
      }
      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        orFilter.or(new EqualsFilter("cn", relFonctionDisciplineEtablissement.getFonction()
            .getId().toString()));
      }
      controls = new SearchControls();
      dn = new DistinguishedName("ou=fonction,ou=groupes");
      return this.search(Fonction.class, dn, orFilter.encode(), controls);
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getPersEducNatListParEtablissementDisciplineLibelle(String libelleDisciplineStr,
                                                                               Long etablissementId,
                                                                               ProfilEnum profilEnum) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {

      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      AndFilter globalFilter = new AndFilter();
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=discipline,ou=groupes");
      AndFilter filterDiscipline = new AndFilter();
      // Disciplines are found by exact description, and every discipline carrying that description
      // is kept.
      filterDiscipline.and(new EqualsFilter("description", libelleDisciplineStr));
      LOGGER.debug("(1) - " + filterDiscipline);
      List<Discipline> disciplines = this.search(Discipline.class, dn, filterDiscipline.encode(), new SearchControls());
      AndFilter andFilter = new AndFilter();
      // Relations must belong to this establishment and point to one of those disciplines.
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      OrFilter orDiscipline = new OrFilter();
      for (Discipline d : disciplines) {
        orDiscipline.or(new EqualsFilter("ENTDisciplineDN", d.getDn()));
      }
      andFilter.and(orDiscipline);
      dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      LOGGER.debug("(2) - " + andFilter);
      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          this.search(RelFonctionDisciplineEtablissement.class, dn,
              andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      // Condition toujours fausse : aucun résultat si aucune relation n'est trouvée
      orFilter.or(new EqualsFilter("1", "0"));
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        // Each relation DN becomes an ENTPersonFonctions alternative beside the never-matching
        // seed.
        orFilter.or(new EqualsFilter("ENTPersonFonctions", relFonctionDisciplineEtablissement.getDn()));
      }
      globalFilter.and(orFilter);

      // An optional profile adds a second OR of ENTPersonProfils alternatives built from this
      // establishment's relations for that profile.
      if (profilEnum != null) {
        orFilter = new OrFilter();
        EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr());
        dn = new DistinguishedName("ou=profil,ou=groupes");
        Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
        dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
        andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
        andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
        List<RelProfilEtablissement> listRelProfilEtablissement =
            super.search(RelProfilEtablissement.class, dn, andFilter.encode(), controls);
        for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement) {
          orFilter.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        globalFilter.and(orFilter);
      }
      dn = new DistinguishedName("ou=personnes");
      // Logically deleted persons are excluded; suspended ones are not filtered here.
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      // The attribute restriction is set only now, after controls served the relation searches, so
      // it applies to the person search alone.
      controls.setReturningAttributes(attrsPersEducNat);
      List<PersEducNat> listPersEducNats = this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getEnseignantListParClasse(Long etablissementId, String classeStr,
                                                      Integer limite) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=classe,ou=groupes");
      // The class is found by exact description under ou=classe, and only the first match is used.
      EqualsFilter equalsFilter = new EqualsFilter("description", classeStr);

      Classe classe = (Classe) searchFirstOneLevel(Classe.class, dn, equalsFilter.encode(), null);

      AndFilter andFilter = new AndFilter();
      // Class-subject relations of that class owned by this establishment are collected.
      andFilter.and(new EqualsFilter("ENTClasseDN", classe.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
      List<RelClasseMatiere> listRelClasseMat = this.search(RelClasseMatiere.class, dn,
          andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      // The 1=0 seed keeps the OR from being empty, so a class without relations matches no
      // person.
      orFilter.or(new LikeFilter("1", "0"));
      for (RelClasseMatiere relClasseMatiere : listRelClasseMat) {
        // Each relation DN becomes an ENTAuxEnsCLassesMatiere alternative.
        orFilter.or(new EqualsFilter("ENTAuxEnsCLassesMatiere", relClasseMatiere.getDn()));
      }
      dn = new DistinguishedName("ou=personnes");
      AndFilter globalFilter = new AndFilter();
      globalFilter.and(orFilter);
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      // Local attribute list used for this search only; the shared field is not used here.
      String[] attrs = new String[]{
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
          "userPassword"
      };

      controls.setReturningAttributes(attrs);
      List<PersEducNat> listPersEducNats = this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      // A non-zero limit keeps the first entries after sorting, e.g. limite 5 with 12 results
      // keeps 5 and limite 20 with 12 keeps all 12; null or 0 keeps everything. subList returns a
      // view of the sorted list.
      if (limite != null && limite != 0) {
        listPersEducNats = listPersEducNats.subList(0, Math.min(limite, listPersEducNats.size()));
      }
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getEnseignantListParClasseId(Long etablissementId, String classeStr, String mefId,
                                                        Integer limite) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {
      AndFilter globalFilter = new AndFilter();
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      Mef mef = new Mef();
      // The ids arrive as strings and are parsed; non-numeric text throws NumberFormatException,
      // which the catch wraps.
      mef.setMefId(Long.parseLong(mefId));
      Classe classe = new Classe();
      classe.setClasseId(Long.parseLong(classeStr));
      SearchControls controls = new SearchControls();
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTClasseDN", classe.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      DistinguishedName dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
      List<RelClasseMatiere> listRelClasseMat =
          this.search(RelClasseMatiere.class, dn, andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      for (RelClasseMatiere relClasseMatiere : listRelClasseMat) {
        orFilter.or(new EqualsFilter("ENTAuxEnsCLassesMatiere", relClasseMatiere.getDn()));
      }
      // The class-subject alternatives and the MEF alternatives are ANDed, so a teacher must hold
      // a relation to both the class and the MEF in this establishment.
      globalFilter.and(orFilter);
      andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTMefDN", mef.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      dn = new DistinguishedName("ou=rel_mef_personne,ou=groupes");
      List<RelMefEtablissement> listRelMefEtab =
          this.search(RelMefEtablissement.class, dn, andFilter.encode(), controls);
      orFilter = new OrFilter();
      for (RelMefEtablissement relMefEtablissement : listRelMefEtab) {
        // Each MEF relation DN becomes an ENTAuxEnsMEF alternative.
        orFilter.or(new EqualsFilter("ENTAuxEnsMEF", relMefEtablissement.getDn()));
      }
      globalFilter.and(orFilter);
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      dn = new DistinguishedName("ou=personnes");

      String[] attrs = new String[]{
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
          "userPassword"
      };

      controls.setReturningAttributes(attrs);
      List<PersEducNat> listPersEducNats = this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      // Same limit rule as getEnseignantListParClasse: null or 0 keeps all results.
      if (limite != null && limite != 0) {
        listPersEducNats = listPersEducNats.subList(0, Math.min(limite, listPersEducNats.size()));
      }
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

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
            // classeIdList must be non-null; each id becomes a class DN alternative.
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
            // Relations must concern one of the classes and belong to this establishment.
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

            DistinguishedName dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
            SearchControls controls = new SearchControls();

            List<RelClasseMatiere> listRelClasseMat = search(RelClasseMatiere.class, dn,
                                                                                      andFilter.encode(), controls);

            orFilter = new OrFilter();

            for(RelClasseMatiere relClasseMat : listRelClasseMat)
            {
                // Each relation DN becomes an ENTAuxEnsCLassesMatiere alternative.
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

            List<PersEducNat> listPersEducNats = search(PersEducNat.class, dn,
                                                                            globalFilter.encode(), controls);

            if(listPersEducNats == null)
            {
                return new ArrayList<>();
            }

            chargerRelProfilEtablissementPersEducNat(listPersEducNats);

            ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);

            // A non-zero limit trims the sorted list with subList, e.g. limite 3 on 8 teachers
            // keeps 3.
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
        // Not wrapped in try: exceptions from the reads reach the caller as thrown.
        PersEducNat persEducNat = getPersEducNatParId(enseignantId);
        List<Classe> listeClasses = new ArrayList<>();

        List<RelClasseMatiere> listRelClasseMat = persEducNat.getRelClasseMatiereList();

        // The class-subject list must be non-null; each relation costs two reads, the relation
        // then its class.
        if(listRelClasseMat.size() != 0)
        {
            for(RelClasseMatiere relClasseMatiere : listRelClasseMat)
            {
                RelClasseMatiere rcm = super.read(RelClasseMatiere.class, relClasseMatiere.getRelId());
                Classe classe = super.read(Classe.class, rcm.getClasse().getClasseId());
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
            // Logically deleted persons are never counted.
            filtrePersEducNat.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // The active flag becomes TRUE or FALSE on ENTAuxPersonInit, e.g. Boolean.TRUE gives
            // TRUE; null adds no condition.
            if(isActifBln != null)
            {
                filtrePersEducNat.and(new LikeFilter("ENTAuxPersonInit", isActifBln.toString().toUpperCase()));
            }

            Integer nombrePersEducNat = 0;

            OrFilter orFiltreProfil = new OrFilter();

            // Null profile means both teacher and personnel profiles, each resolved by code.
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
            // Relations must point to one of the profiles and belong to this establishment.
            filtreRelProfil.and(new EqualsFilter("owner", etab.getDn()));

            // Only objectClass and ENTProfilDN are requested since only the relation DNs are used.
            String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
                                                                                               new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                                                                                               filtreRelProfil.encode(),
                                                                                               controls);

            if(listRelProfil != null && !listRelProfil.isEmpty())
            {
                OrFilter orFilterRelEtab = new OrFilter();

                for(RelProfilEtablissement relProfilEtablissement : listRelProfil)
                {
                    // Each relation DN becomes an ENTPersonProfils alternative.
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }

                filtrePersEducNat.and(orFilterRelEtab);
            }

            controls = new SearchControls();
            // Only objectClass is requested because just the number of entries matters.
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

    /**
     * renvoie une liste de RelGroupeMatiere a partir de l'id d'un enseignant
     */
    public List<RelGroupeMatiere> getRelGroupeMatiereListParEnseignant(Long enseignantId)
                                                                                          throws DaoFonctionnelleException,
                                                                                          DaoTechniqueException
    {
        List<RelGroupeMatiere> listRelGroupeMat = null;
        // Returns null when no person is read, otherwise the relation list as carried on the
        // entry, without resolving the groups.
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
            // Only objectclass and ENTGroupeDN are requested for the relations.
            String[] attrs = {"objectclass", "ENTGroupeDN"};
            controls.setReturningAttributes(attrs);

            // Relations are selected by membership only, across all establishments; codePorteur is
            // not read.
            EqualsFilter equalsFilter = new EqualsFilter("member", persEducNat.getDn());
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            List<RelGroupeEtablissement> listRelGroupeEtab = search(RelGroupeEtablissement.class,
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

            // Returns the relation entries themselves, with group references left as read.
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

            // Same membership search without attribute restriction, so each relation comes back
            // with all its attributes.
            EqualsFilter equalsFilter = new EqualsFilter("member", persEducNat.getDn());
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            List<RelGroupeEtablissement> listRelGroupeEtab = search(RelGroupeEtablissement.class,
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
        // Not wrapped in try; the full entry replaces the object built above.
        persEducNat = super.read(PersEducNat.class, personneId);
        List<Groupe> listeGroupe = new ArrayList<>();

        List<RelGroupeMatiere> listRelGroupeMatiere = persEducNat.getRelGroupeMatiereList();

        // Two reads per relation: the group-subject relation, then its group.
        for(RelGroupeMatiere relGroupeMatiere : listRelGroupeMatiere)
        {
            RelGroupeMatiere rgm = super.read(RelGroupeMatiere.class, relGroupeMatiere.getRelId());
            Groupe groupe = super.read(Groupe.class, rgm.getGroupe().getGroupeId());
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

            // educId is the establishment whose principal-teacher groups are searched.
            etablissement.setEtablissementId(educId);

            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            // filierId is required: its toString is called, so null throws and the catch wraps it.
            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filierId.toString()));

            // A null MEF or class id selects groups lacking that attribute, not any value; e.g.
            // both null selects only the filière-level group.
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
            // Only objectclass and member are needed from the groups.
            String[] attrs = {"objectclass", "member"};
            controls.setReturningAttributes(attrs);

            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            List<GroupeScolarite> listGroupeScolarites = search(GroupeScolarite.class, dn,
                                                                                       andFilter.encode(), controls);

            OrFilter orFilter = new OrFilter();

            for(GroupeScolarite groupeScolarite : listGroupeScolarites)
            {
                // The first group found without members ends the method with an empty list.
                if(groupeScolarite.getMembers() == null)
                {
                    return new ArrayList<>();
                }

                for(Personne persEducNat : groupeScolarite.getMembers())
                {

                    // Each member id becomes a uid alternative.
                    orFilter.or(new EqualsFilter("uid", persEducNat.getPersonneId().toString()));
                }
            }

            dn = new DistinguishedName("ou=personnes");
            controls = new SearchControls();
            controls.setReturningAttributes(attrsPersEducNat);

            List<PersEducNat> listPersEducNat = search(PersEducNat.class, dn, orFilter.encode(),
                                                                           controls);

            if(listPersEducNat == null)
            {
                return new ArrayList<>();
            }

            // Profile links are resolved; the list is returned unsorted.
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
            // The establishment id comes from the criteria.
            etablissement.setEtablissementId(criteres.getEtablissementId());

            // Logically deleted persons are excluded.
            filterGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            if (criteres.getNom() != null && !"".equals(criteres.getNom()))
            {
                // Names use translate plus wildcards, matched against snNormalise and
                // givenNameNormalise.
                LikeFilter nomFilter = new LikeFilter("snNormalise", "*" + ApiAnnuaireUtils.translate(criteres.getNom()) + "*");
                filterGlobal.and(nomFilter);
            }

            if (criteres.getPrenom() != null && !"".equals(criteres.getPrenom()))
            {
                LikeFilter prenomFilter = new LikeFilter("givenNameNormalise", "*" + ApiAnnuaireUtils.translate(criteres.getPrenom()) + "*");
                filterGlobal.and(prenomFilter);
            }

            // The profile code from the criteria is required, as its entry is looked up by
            // ENTReferentielCode.
            EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", criteres.getProfilStr());

            SearchControls controls = new SearchControls();

            DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
            Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

            dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

            // Relations for that profile owned by this establishment give the ENTPersonProfils
            // alternatives.
            List<RelProfilEtablissement> listRelProfilEtablissement = super.search(RelProfilEtablissement.class,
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
            // controls carries no attribute restriction, so all attributes are returned.
            List<PersEducNat> listPersEducNats = search(PersEducNat.class, dn,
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

  @SuppressWarnings("unchecked")
  public List<Filiere> getFiliereParEtablissementParClasseParPersonne(Long etablissementId,
                                                                      Long classeId,
                                                                      Long personneId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(personneId);
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("member", persEducNat.getDn()));
      // Groups must contain the person as member and belong to this establishment.
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // Without a class id, any group carrying a class id qualifies.
      if (classeId != null) {
        andFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", classeId.toString()));
      } else {
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasseId"));
      }
      SearchControls controls = new SearchControls();
      // Only the filière id and name attributes are requested from the groups.
      String[] attrs = { "objectclass", "ENTGroupeAnnuaireFiliereId", "ENTGroupeAnnuaireFiliere" };
      controls.setReturningAttributes(attrs);
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

      List<GroupeScolarite> groupeScolariteList = search(GroupeScolarite.class,
          dn, andFilter.encode(), controls);

      OrFilter filter2 = new OrFilter();
      if (groupeScolariteList != null) {
        for (GroupeScolarite groupeScolarite : groupeScolariteList) {
          // Groups without filière id are skipped; each other adds a cn alternative, repeats
          // included.
          if (groupeScolarite.getFiliereId() != null) {
            filter2.or(new LikeFilter("cn", groupeScolarite.getFiliereId().toString()));
          }
        }
      }
      return search(Filiere.class,
          new DistinguishedName("ou=filiere,ou=groupes"), filter2.encode(), new SearchControls());
    }
    catch (DaoFonctionnelleException dfe) {
      throw dfe;
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppAllAdministrateurLocalPersEducParPersEducId(Long personneId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {

      DistinguishedName alDn = new DistinguishedName("ou=admin_local,ou=groupes");
      Personne personne = new Personne();
      personne.setPersonneId(personneId);
      // The admin_local entry referencing the person's DN is looked up; only the first match is
      // handled.
      LikeFilter alFilter = new LikeFilter("ENTPersonneDN", personne.getDn());
      AdminLocal adminLocal = (AdminLocal) searchFirstOneLevel(AdminLocal.class, alDn, alFilter.encode(), null);

      // No admin entry means nothing is deleted; otherwise that entry is deleted by its id.
      if (adminLocal != null) {
        super.delete(AdminLocal.class, Long.valueOf(adminLocal.getId()));
      }
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppPhysiquePersEducNat(Long persEducNatId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      // Deletes the entry itself, unlike suppLogiquePersEducNat which only sets a date.
      super.delete(PersEducNat.class, persEducNatId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Retourne le nombre de personnels de l'établissement ayant un compte actif,
   * limité au profil donné s'il est renseigné.
   */
  @SuppressWarnings("unchecked")
    public Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId,
            ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {

        Name profilDnStr = null;
        Integer personneCount = 0;
        // With a profile whose entry is found, relations are restricted to it; a null profile or
        // an unknown code leaves them unrestricted.
        if (profilEnum != null) {
            DistinguishedName profilDn = new DistinguishedName("ou=profil,ou=groupes");

            AndFilter profilFiltre = new AndFilter();
            // The profile entry must have objectClass ENTRefProfil and the profile code; the first
            // match is used.
            profilFiltre.and(new EqualsFilter("objectClass", "ENTRefProfil"));
            profilFiltre.and(new EqualsFilter("ENTReferentielCode",
                    profilEnum.getProfilStr()));

            List<Profil> profilList = search(Profil.class, profilDn,
                    profilFiltre.encode(), new SearchControls());

            if (profilList != null && !profilList.isEmpty()) {
                profilDnStr = profilList.get(0).getDn();
            }
        }

        // The establishment is read in full to get its DN; an unknown id makes the read fail,
        // which the catch wraps.
        Etablissement owner = read(Etablissement.class, etablissementId);

       DistinguishedName relProfilDn = new DistinguishedName(
                "ou=rel_profil_personne,ou=groupes");
        AndFilter relProfilFiltre = new AndFilter();
        relProfilFiltre.and(new PresentFilter("owner"));
        relProfilFiltre.and(new EqualsFilter("owner", owner.getDn()));
        if (profilDnStr != null) {
            relProfilFiltre.and(new EqualsFilter("ENTProfilDN", profilDnStr));
        }
        List<RelProfilEtablissement> relProfilList = search(
                RelProfilEtablissement.class, relProfilDn, relProfilFiltre.encode(),
                new SearchControls());
        OrFilter filter2 = new OrFilter();
        if (relProfilList != null) {
            for (RelProfilEtablissement relProfil : relProfilList) {
                if (relProfil.getMembers() != null) {
                    // Every member id of every relation becomes a uid alternative; repeats across
                    // relations do not change the count.
                    for (Personne pers : relProfil.getMembers()) {
                        filter2
                        .or(new LikeFilter("uid", pers.getPersonneId().toString()));
                    }
                }
            }
        }
        AndFilter andFilter = new AndFilter();
        andFilter.and(filter2);
        // Only initialised accounts (ENTAuxPersonInit TRUE) that are not logically deleted are
        // counted.
        andFilter.and(new LikeFilter("ENTAuxPersonInit", "TRUE"));
        andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

        personneCount = countSearch(PersEducNat.class,
                new DistinguishedName(
                        "ou=personnes"),
                andFilter.encode(),
                new SearchControls());

        return personneCount;
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Retrouve une personEducNat par son identifiant avec ses profils, son
   * etablissement, ses fonctions et ses mef.
   */
  @SuppressWarnings("unchecked")
  public PersEducNat getPersEducNatAvecEtabFonctionMefGroupe(Long persEducNatId, String codePorteurStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      // Reads the full entry; the catch below turns one specific read failure into a null result.
      PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);

      OrFilter filtreProfil = new OrFilter();
      // The 1=0 seed keeps each OR in this method non-empty, so a person without references
      // matches no entry.
      filtreProfil.or(new LikeFilter("1", "0"));
      if (persEducNat.getRelProfilEtablissementList() != null) {
        for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList()) {
          filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
        }
      }

      // REFERENCES AUX PROFILS
      SearchControls controls = new SearchControls();
      // Only objectClass, ENTProfilDN and owner are requested for the relations.
      String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN", "owner" };
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = search(
          RelProfilEtablissement.class,
          new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(),
          controls);

      filtreProfil = new OrFilter();
      filtreProfil.or(new LikeFilter("1", "0"));
      // The set keeps one cn alternative per profile id, e.g. three relations on two profiles give
      // two alternatives.
      Set<Long> setProfilIds = new HashSet<Long>();
      if (listRelProfil != null) {
        for (RelProfilEtablissement relation : listRelProfil) {
          if (!setProfilIds.contains(relation.getProfil().getId())) {
            setProfilIds.add(relation.getProfil().getId());
            filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
          }
        }
      }

      List<Profil> listProfil = search(Profil.class,
          new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
      for (Profil profil : listProfil) {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
      for (RelProfilEtablissement relation : listRelProfil) {
        // Each relation gets its full profile, then is indexed by relation id for the rebuild
        // below.
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
      if (persEducNat.getRelProfilEtablissementList() != null) {
        for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList()) {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }
      persEducNat.setRelProfilEtablissementList(relListTmp);

      // REFERENCES AUX ETABLISSEMENTS
      String attrsEtab[] = { "objectClass", "ENTStructureNomCourant" };
      // The establishment must be set on the entry; it is replaced by an entry holding only
      // objectClass and ENTStructureNomCourant, null if not found.
      Etablissement etab = (Etablissement) searchFirstOneLevel(Etablissement.class,
          new DistinguishedName("ou=structures"),
          new LikeFilter("ou", persEducNat.getEtablissement().getEtablissementId().toString()).encode(),
          attrsEtab);
      persEducNat.setEtablissement(etab);

      // Relations fonction / discipline
      if (null != persEducNat.getRelDisFctEtabPersonneList()
          && persEducNat.getRelDisFctEtabPersonneList().size() != 0) {
        OrFilter orFilter = new OrFilter();
        orFilter.or(new LikeFilter("1", "0"));
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          orFilter.or(new LikeFilter("cn", relDisFct.getRelId().toString()));
        }
        // The stub list is replaced by the relation entries returned by the search.
        persEducNat.setRelDisFctEtabPersonneList(
            search(
                RelFonctionDisciplineEtablissement.class,
                new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes"),
                orFilter.encode(), new SearchControls()));

        // Fonction
        orFilter = new OrFilter();
        orFilter.or(new LikeFilter("1", "0"));
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          // Function ids from the loaded relations feed one function search, then a map by id
          // swaps each stub.
          orFilter.or(new LikeFilter("cn", relDisFct.getFonction().getId().toString()));
        }

        List<Fonction> fonctionList = search(Fonction.class,
            new DistinguishedName("ou=fonction,ou=groupes"), orFilter.encode(), new SearchControls());

        Map<Long, Fonction> fonctionMap = new HashMap<Long, Fonction>();
        for (Fonction fonction : fonctionList) {
          fonctionMap.put(fonction.getId(), fonction);
        }

        List<RelFonctionDisciplineEtablissement> relFonListTmp = new ArrayList<RelFonctionDisciplineEtablissement>();
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          relDisFct.setFonction(fonctionMap.get(relDisFct.getFonction().getId()));
          relFonListTmp.add(relDisFct);
        }
        persEducNat.setRelDisFctEtabPersonneList(relFonListTmp);

      }

      OrFilter orFilter = new OrFilter();
      orFilter.or(new LikeFilter("1", "0"));
      // The MEF relation list must be non-null here; each id becomes a cn alternative and the list
      // is replaced by the entries found.
      for (RelMefEtablissement relMef : persEducNat.getRelMefEtablissementList()) {
        orFilter.or(new LikeFilter("cn", relMef.getRelId().toString()));
      }

      persEducNat.setRelMefEtablissementList(search(
          RelMefEtablissement.class,
          new DistinguishedName("ou=rel_mef_personne,ou=groupes"), orFilter.encode(),
          new SearchControls()));

      return persEducNat;
    }
    catch (Exception e) {
      // The test is on the message text, so an exception with that text from any step above yields
      // null instead of DaoTechniqueException.
      if (e.getMessage() != null && e.getMessage().contains("has excess object classes")) {
        // signifie que la personne n'est pas un personnel educatif/national
        return null;
      }
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Classe> getClasseListParEnseignantIdEtablissementId(Long personneId, Long etablissementId,
      Boolean isProfPrincipal)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    List<Classe> listeClasse = new ArrayList<Classe>(0);
    // Not wrapped in try: exceptions reach the caller as thrown.
    PersEducNat persEducNat = getPersEducNatParId(personneId);
    for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList()) {
      // Each relation is read in full; only those owned by the given establishment are considered.
      relClasseMatiere = super.read(RelClasseMatiere.class, relClasseMatiere.getRelId());
      if (relClasseMatiere.getOwner().getEtablissementId().equals(etablissementId)) {
        Classe classe = super.read(Classe.class, relClasseMatiere.getClasse().getClasseId());

        // isProfPrincipal must be non-null, since it is unboxed; a class is kept when its
        // principal status equals the flag, and each test re-reads the person and all principal
        // relations.
        if ((isProfPrincipal && isEnseignantClassePrincipal(personneId, classe.getClasseId(), etablissementId))
            || (!isProfPrincipal && !isEnseignantClassePrincipal(personneId, classe.getClasseId(), etablissementId))) {
          listeClasse.add(classe);
        }
      }
    }
    return listeClasse;
  }

  @SuppressWarnings("unchecked")
  public List<Classe> getClasseListParEnseignantIdEtablissementId(Long personneId, Long etablissementId,
      Boolean isEnseignant, Boolean isProfPrincipal)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      // Récupération des relClasseMatiere
      DistinguishedName dn = new DistinguishedName("ou=personnes");

      AndFilter andFilter = new AndFilter();
      // The person is looked up by exact uid.
      andFilter.and(new EqualsFilter("uid", personneId.toString()));

      // Only the class-subject and principal-class attributes are requested.
      String[] attrs = { "objectclass", "ENTAuxEnsCLassesMatiere", "ENTAuxEnsClassesPrincipal" };
      PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn,
          andFilter.encode(), attrs);

      OrFilter orFilter = new OrFilter();
      // A person without class-subject relation returns an empty list.
      if (persEducNat.getRelClasseMatiereList().size() != 0) {
        String[] attrsClasses = {"objectclass", "ENTClasseDN"};
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsClasses);
        dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(etablissementId);
        andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

        if (isProfPrincipal != null) {
          // For false, the person's class-subject relation ids form the OR, and principal relation
          // ids are excluded through a NotFilter on cn.
          if (isProfPrincipal == false) {
            if (persEducNat.getRelClasseMatiereList() != null) {
              if( persEducNat.getRelClasseMatiereList().isEmpty() ) {
                return new ArrayList<Classe>(0);
              }
              for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList()) {
                orFilter.or(new EqualsFilter("cn", relClasseMatiere.getRelId().toString()));
              }
              andFilter.and(orFilter);
              orFilter = new OrFilter();
              if (persEducNat.getRelClassePrincipalesEtablissementList() != null
                  && ! persEducNat.getRelClassePrincipalesEtablissementList().isEmpty()) {
                for ( RelClasseEtablissement relClassePrincipalesEtablissement
                    : persEducNat.getRelClassePrincipalesEtablissementList()) {
                  orFilter.or(new EqualsFilter("cn", relClassePrincipalesEtablissement.getRelId().toString()));
                }
                andFilter.and(new NotFilter(orFilter));
              }
            }
          } else {
            // For true, only relations whose cn is among the principal relation ids are searched;
            // no principal relation returns an empty list.
            if ( persEducNat.getRelClassePrincipalesEtablissementList() != null) {
              if( persEducNat.getRelClassePrincipalesEtablissementList().isEmpty() ) {
                return new ArrayList<Classe>(0);
              }
              for ( RelClasseEtablissement relClasseEtablissement
                  : persEducNat.getRelClassePrincipalesEtablissementList()) {
                orFilter.or(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString()));
              }
              andFilter.and(orFilter);
            }
          }
        }

        List<RelClasseMatiere> listRelClasseMatiere =
            search(RelClasseMatiere.class, dn, andFilter.encode(), controls);

        // No relation found returns an empty list before the class search.
        if (listRelClasseMatiere.isEmpty()) {
          return new ArrayList<Classe>(0);
        }
        orFilter = new OrFilter();
        for (RelClasseMatiere relClasseMatiere : listRelClasseMatiere) {
          // Each relation's class id becomes a cn alternative for the class search.
          orFilter.or(new EqualsFilter("cn", relClasseMatiere.getClasse().getClasseId().toString()));
        }

        // Récupération des classes
        controls = new SearchControls();
        dn = new DistinguishedName("ou=classe,ou=groupes");
        return search(Classe.class, dn, orFilter.encode(), controls);
      } else {
        return new ArrayList<Classe>(0);
      }
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

   public List<RelClasseEnseignant> getRelClasseListParEnseignant(Long enseignantId,
                                                       Boolean isEnseignant,
                                                       Boolean isProfPrincipal,
                                                       String codePorteur)
         throws DaoFonctionnelleException, DaoTechniqueException
   {
      try
      {
         DistinguishedName dn = new DistinguishedName("ou=personnes");
         AndFilter andFilter = new AndFilter();
         andFilter.and(new EqualsFilter("uid", enseignantId.toString()));
         if (isEnseignant != null)
         {
            // isEnseignant picks the objectclass: true requires EntAuxEnseignant, false
            // EntAuxNonEnsEtab, null neither.
            if (isEnseignant)
            {
               andFilter.and(new EqualsFilter("objectclass", "EntAuxEnseignant"));
            }
            else
            {
               andFilter.and(new EqualsFilter("objectclass", "EntAuxNonEnsEtab"));
            }
         }
         PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn, andFilter.encode(), null);
         OrFilter orFilter = new OrFilter();
         andFilter = new AndFilter();
         // The 1=0 seed keeps the relation OR non-empty for a person without relations.
         orFilter.or(new LikeFilter("1", "0"));
         for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList())
         {
            orFilter.or(new EqualsFilter("cn", relClasseMatiere.getRelId().toString()));
         }
         // For false, each principal relation id is excluded through a NotFilter; true or null
         // excludes nothing.
         if (isProfPrincipal != null && !isProfPrincipal && persEducNat.getRelClassePrincipalesEtablissementList() != null)
         {
            for (RelClasseEtablissement relClasseEtablissement : persEducNat.getRelClassePrincipalesEtablissementList())
            {
               andFilter.and(new NotFilter(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString())));
            }
         }
         andFilter.and(orFilter);
         SearchControls controls = new SearchControls();
         dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
         // No owner condition applies, so relations from every establishment are returned.
         List<RelClasseMatiere> listRelClasseEtablissement = search(RelClasseMatiere.class, dn, andFilter.encode(), controls);
         orFilter = new OrFilter();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            orFilter.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
         }
         controls = new SearchControls();
         dn = new DistinguishedName("ou=classe,ou=groupes");
         // Classes are indexed by DN string to attach each to its relation below.
         List<Classe> listClasses = search(Classe.class, dn, orFilter.encode(), controls);
         Map<String, Classe> mapClasses = new HashMap<>();
         for (Classe classe : listClasses)
         {
            mapClasses.put(classe.getDn().toString(), classe);
         }
         orFilter = new OrFilter();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            // Each relation's establishment id becomes an ou alternative; establishments are
            // indexed by DN string.
            orFilter.or(new EqualsFilter("ou", relClasseEtablissement.getOwner().getEtablissementId().toString()));
         }
         dn = new DistinguishedName("ou=structures");
         List<Etablissement> listEtablissement = search(Etablissement.class, dn, orFilter.encode(), controls);
         Map<String, Etablissement> mapEtablissement = new HashMap<>();
         for (Etablissement etablissement : listEtablissement)
         {
            mapEtablissement.put(etablissement.getDn().toString(), etablissement);
         }
         Set<String> classesPrincipales = new HashSet<>();
         if (persEducNat.getRelClassePrincipalesEtablissementList() != null)
         {
            for (RelClasseEtablissement rel : persEducNat.getRelClassePrincipalesEtablissementList())
            {
               // Each principal relation is read by DN to collect its class DN.
               RelClasseEtablissement relation = read(RelClasseEtablissement.class, rel.getDn());
               classesPrincipales.add(relation.getClasse().getDn().toString());
            }
         }
         List<RelClasseEnseignant> listRelCalsseEnseignant = new ArrayList<>();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            RelClasseEnseignant relClasseEnseignant = new RelClasseEnseignant();
            relClasseEnseignant.setRelId(relClasseEtablissement.getRelId());
            relClasseEnseignant.getPersEducNat().setPersonneId(persEducNat.getPersonneId());
            // A relation is marked principal when its class DN is among the principal classes,
            // e.g. principal of class X marks every relation on X.
            relClasseEnseignant.setProfesseurPrincipal(classesPrincipales.contains(relClasseEtablissement.getClasse().getDn().toString()));
            if (null != isEnseignant)
            {
               relClasseEnseignant.setProfesseurEnseignement(isEnseignant);
            }
            // Establishment and class come from the maps by DN string; one not found stays null.
            relClasseEnseignant.setEtablissement(mapEtablissement.get(relClasseEtablissement.getOwner().getDn().toString()));
            relClasseEnseignant.setClasse(mapClasses.get(relClasseEtablissement.getClasse().getDn().toString()));
            listRelCalsseEnseignant.add(relClasseEnseignant);
         }
         return listRelCalsseEnseignant;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new DaoTechniqueException(e.getMessage(), e);
      }
   }

   private void chargerRelProfilEtablissementPersEducNat(List<PersEducNat> persEducNatList)
         throws DaoTechniqueException, DaoFonctionnelleException
   {
      OrFilter filtreRelProfil = new OrFilter();
      // The flag records whether any alternative was added, so no search runs with an empty OR;
      // each early return leaves the persons untouched.
      boolean isFiltreEmpty = true;
      for (PersEducNat persEducNat : persEducNatList)
      {
         if (persEducNat.getRelProfilEtablissementList() != null)
         {
            for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList())
            {
               // Each relation id held by any person becomes a cn alternative, so one search loads
               // all relations.
               filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
               isFiltreEmpty = false;
            }
         }
      }
      if (isFiltreEmpty) return;
      // Only objectClass, ENTProfilDN and owner are requested for the relations.
      String[] attrsRelProfilEtablissement = new String[]{
            "objectClass",
            "ENTProfilDN",
            "owner"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
                                                          new DistinguishedName(
                                                          "ou=rel_profil_personne,ou=groupes"),
                                                          filtreRelProfil.encode(),
                                                          controls);
      if (listRelProfil == null) return;
      OrFilter filtreProfil = new OrFilter();
      isFiltreEmpty = true;
      for (RelProfilEtablissement relation : listRelProfil)
      {
         // Profile ids are not deduplicated; repeats still return each profile once.
         filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
         isFiltreEmpty = false;
      }
      if (isFiltreEmpty) return;
      List<Profil> listProfil = search(Profil.class,
                                       new DistinguishedName("ou=profil,ou=groupes"),
                                       filtreProfil.encode(),
                                       new SearchControls());
      if (listProfil == null) return;
      Map<Long, Profil> mapProfils = new HashMap<>();
      for (Profil profil : listProfil)
      {
         mapProfils.put(profil.getId(), profil);
      }
      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
      for (RelProfilEtablissement relation : listRelProfil)
      {
         // Each relation gets its full profile and is indexed by relation id.
         relation.setProfil(mapProfils.get(relation.getProfil().getId()));
         mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }
      for (PersEducNat persEducNat : persEducNatList)
      {
         List<RelProfilEtablissement> relListTmp = new ArrayList<>();
         if (persEducNat.getRelProfilEtablissementList() != null)
         {
            for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList())
            {
               // Each stub becomes the mapped relation; an id not found yields a null element.
               relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
            }
         }
         persEducNat.setRelProfilEtablissementList(relListTmp);
      }
   }

   public PersEducNat chargerRelProfilEtablissementPersEducNat(PersEducNat persEducNat)
         throws DaoTechniqueException, DaoFonctionnelleException
   {

      // restreint les attributs aux attrs necessaires
      String[] attrsRelProfilEtablissement = new String[]{
            "objectClass",
            "ENTProfilDN",
            "owner"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      // Relations are found by membership of the person's DN, not from the stubs on the entry.
      List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
                                                          new DistinguishedName(
                                                          "ou=rel_profil_personne,ou=groupes"),
                                                          new EqualsFilter("member",
                                                                           persEducNat.getDn()).encode(),
                                                          controls);
      // A null result leaves the person as it was.
      if (listRelProfil == null) return persEducNat;
      for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
      {
         // Two reads per relation: its profile, then its owner establishment.
         Profil profil = read(Profil.class, relProfilEtablissement.getProfil().getId());
         relProfilEtablissement.setProfil(profil);
         Etablissement etablissement = read(Etablissement.class,
                                                            relProfilEtablissement.getOwner().getEtablissementId());
         relProfilEtablissement.setOwner(etablissement);
      }
      // The person's list is replaced by the relations found.
      persEducNat.setRelProfilEtablissementList(listRelProfil);
      return persEducNat;
   }

   public List<PersEducNat> getPersEducNatList(Long idEtablissement, boolean isCompteManuel)
         throws DaoFonctionnelleException, DaoTechniqueException
   {
      AndFilter andFilter = new AndFilter();
      // ENTAuxPersonCompteAAF is the negated flag in uppercase: isCompteManuel true searches
      // FALSE, false searches TRUE.
      andFilter.and(new LikeFilter("ENTAuxPersonCompteAAF", String.valueOf(!isCompteManuel).toUpperCase()));
      andFilter.and(new LikeFilter("objectClass", "ENTAuxPersEducNat"));
      Etablissement etab = new Etablissement();
      // The object serves only to compute the establishment DN from its id.
      andFilter.and(new LikeFilter("ENTPersonStructRattach", etab.getDnParId(idEtablissement)));
      String[] attrs = null;
      List<PersEducNat> persEducNatList = null;
      try
      {
         // All attributes are requested, as attrs is null; the result is cast to a list of
         // PersEducNat.
         persEducNatList = (List<PersEducNat>) searchAllOneLevel(PersEducNat.class, new DistinguishedName("ou=personnes"), andFilter.encode(), attrs);
      }
      catch (DaoFonctionnelleException e)
      {
         LOGGER.error("La r\ufffdcup\ufffdration des \ufffdl\ufffdves de l'\ufffdtablissement " + idEtablissement + " ayant un compte "+ (isCompteManuel? "manuel" : "AAF") +" a \ufffdchou\ufffd. " + e.getMessage());
         // A DaoFonctionnelleException is logged and gives null; other exceptions propagate as
         // thrown.
         return null;
      }
      return persEducNatList;
   }

   public void fusionnerComptesPersonnelsEnseignants(Long personneManuelId, Long personneAAFId)
         throws DaoFonctionnelleException, DaoTechniqueException
   {

      // The porteur code argument is not read by getPersEducNat.
      PersEducNat persEducNatManuel = getPersEducNat(personneManuelId, "");
      PersEducNat persEducNatAAF = getPersEducNat(personneAAFId, "");

      // Both accounts must exist; a missing one throws before any change.
      if (persEducNatManuel == null)
      {
         throw new DaoTechniqueException("Le compte manuel " + personneManuelId + " n'existe pas");
      }

      if (persEducNatAAF == null)
      {
         throw new DaoTechniqueException("Le compte AAF " + personneAAFId + " n'existe pas");
      }

      // fusionne les deux comptes
      persEducNatAAF.setPersonneId(persEducNatManuel.getPersonneId());
      persEducNatAAF.setAlias(persEducNatManuel.getAlias());
      persEducNatAAF.setMotPasse(persEducNatManuel.getMotPasse());
      persEducNatAAF.setCompteInitialise(persEducNatManuel.isCompteInitialise());
      persEducNatAAF.setReponseSecrete(persEducNatManuel.getReponseSecrete());
      persEducNatAAF.setPersoDataVisibleEleve(persEducNatManuel.getPersoDataVisibleEleve());
      persEducNatAAF.setPersoDataVisibleEnseignant(persEducNatManuel.getPersoDataVisibleEnseignant());
      persEducNatAAF.setPersoDataVisibleInvite(persEducNatManuel.getPersoDataVisibleInvite());
      persEducNatAAF.setPersoDataVisibleNonEnseign(persEducNatManuel.getPersoDataVisibleNonEnseign());
      persEducNatAAF.setPersoDataVisiblePersreleleve(persEducNatManuel.getPersoDataVisiblePersreleleve());
      persEducNatAAF.setDateDerniereConnexion(persEducNatManuel.getDateDerniereConnexion());
      persEducNatAAF.setDateConnexion(persEducNatManuel.getDateConnexion());
      persEducNatAAF.setQuestionSecrete(persEducNatManuel.getQuestionSecrete());
      persEducNatAAF.setDateFinBlocageCompte(persEducNatManuel.getDateFinBlocageCompte());
      persEducNatAAF.setNombreIdentificationKO(persEducNatManuel.getNombreIdentificationKO());
      persEducNatAAF.setSecondPassword(persEducNatManuel.getSecondPassword());
      persEducNatAAF.setAcceptCharte(persEducNatManuel.getAcceptCharte());

      // Order matters: the manual entry is deleted before its DN is reused as the rename target,
      // and the merged values are written only after the AAF entry has moved there.
      delete(persEducNatManuel);

      renommeDn(persEducNatAAF.getDnParId(personneAAFId), persEducNatManuel.getDn());

      update(persEducNatAAF);
   }

   public boolean isPersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
   {
      try
      {
         DistinguishedName dn = new DistinguishedName("ou=personnes");
         LikeFilter uidFilter = new LikeFilter("uid", personneId.toString());
         // Both the uid and the objectClass ENTAuxPersEducNat must match.
         LikeFilter persEducNatFilter = new LikeFilter("objectClass", "ENTAuxPersEducNat");
         AndFilter finalFilter = new AndFilter();
         finalFilter.and(uidFilter).and(persEducNatFilter);
         String[] attributsMinimaux = new String[1];
         // Only objectClass is requested because presence alone decides the result.
         attributsMinimaux[0] = "objectClass";
         PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn, finalFilter.encode(), attributsMinimaux);
         // A found entry gives true, none gives false, each logged at info level.
         if (persEducNat != null)
         {
            LOGGER.info("La personne " + personneId + " est un PersEducNat");
            return true;
         }
         LOGGER.info("La personne " + personneId + " n'est pas un PersEducNat");
         return false;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new DaoTechniqueException(e.getMessage(), e);
      }

   }

}
