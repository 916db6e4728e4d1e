/*
 * Reads, writes and counts student (Eleve) entries in the LDAP directory through the inherited
 * LDAPDaoImpl helpers (read, search, countSearch, searchFirstOneLevel, create, update, delete),
 * and rebuilds each student's links to establishments, classes, MEF and profiles. Status changes
 * send a fresh Eleve that carries only its id, together with the set of attribute names that
 * update must write; the presence of ENTAuxPersonDeleteDate marks a student as logically deleted,
 * and many searches exclude such entries. Lookups usually run in stages: they find grouping
 * entries (annuaire groups, rel_classe_personne, rel_profil_personne), gather member ids, query
 * ou=personnes with an OR of uid terms, then batch-load the referenced entries and swap them into
 * the students by DN or id. Most methods log any failure and rethrow it wrapped in
 * DaoTechniqueException.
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

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.EleveDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapEncoder;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Implementation LDAP d'accès aux élèves.
 *
 */
public class EleveDaoLDAPImpl extends LDAPDaoImpl implements EleveDaoLDAP {

    private static final Logger LOGGER = Logger.getLogger(EleveDaoLDAPImpl.class);

    /**
     * Attribute names requested whenever a student is searched, passed either to
     * searchFirstOneLevel or to SearchControls.setReturningAttributes. Searches that pass null
     * instead get the full entry, since a null returning-attribute list on SearchControls asks for
     * all attributes.
     */
    private String[] attrsEleve={"objectClass","ENTEleveStructRattachId","ENTElevePersRelEleve","ENTEleveBoursier","ENTEleveCodeNivFormation","ENTEleveDelegAutres","ENTEleveDelegClasse","ENTEleveDeptNaissance","ENTEleveFiliere","ENTEleveGroupes","ENTEleveLibelleMEF","ENTEleveMajeur","ENTEleveMajeurAnticipe","ENTEleveMEF","ENTEleveMEFRattach","ENTEleveNivFormation","ENTEleveNivFormationDiplome","ENTElevePaysNaissance","ENTEleveRegime","ENTEleveRelationValidee","ENTEleveSpecialite","ENTEleveStatutEleve","ENTEleveStructRattachId","ENTEleveTransport","ENTEleveVilleNaissance","cn","cnNormalise","displayName","ENTAuxPersonAcceptCharte","ENTAuxPersonAccountAnswer","ENTAuxPersonAccountDataVisibleEleve","ENTAuxPersonAccountDataVisibleEnseignant","ENTAuxPersonAccountDataVisibleInvite","ENTAuxPersonAccountDataVisibleNonEnseign","ENTAuxPersonAccountDataVisiblePersRelEleve","ENTAuxPersonAccountLastLogin","ENTAuxPersonAccountLogin","ENTAuxPersonAccountQuestion","ENTAuxPersonAccountStopEndDate","ENTAuxPersonCompteAAF","ENTAuxPersonDeleteDate","ENTAuxPersonInit","mail","ENTAuxPersonReinitPassword","ENTAuxPersonSuspendDate","ENTPersonAdresse","ENTPersonAlias","ENTPersonAutresPrenoms","ENTPersonCodePostal","ENTPersonDateNaissance","ENTPersonFonctions","ENTPersonJointure","ENTPersonLogin","ENTPersonMail","ENTPersonMailPerso","ENTPersonAutresMails","ENTPersonAutresMobiles","ENTPersonNomPatro","ENTPersonPays","ENTPersonProfils","ENTPersonSexe","ENTPersonStructRattach","ENTPersonVille","facsimileTelephoneNumber","givenName","givenNameNormalise","homePhone","ENTAuxPersonPhoto","mail","mobile","personalTitle","roomNumber","sn","snNormalise","ENTSuiviASupprimer","ENTSuiviAcademie","ENTSuiviDateCreation","ENTSuiviDateModification","ENTSuiviDateSuppression","ENTSuiviSynchroEffectuee","telephoneNumber","title","uid","userPassword"};

    /**
     * Writes an existing student back to the directory from the given object. The set built here
     * lists the attributes the inherited update is told to write, so a field whose attribute is
     * not in the set is not sent even when it is set on the eleve.
     */
    @Override
    public void majEleve(Eleve eleve) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            // A HashSet is used, so a name added twice counts once in what update receives.
            Set<String> hsItems = new HashSet<>();
            hsItems.add("ENTEleveStructRattachId");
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
            hsItems.add("mail");
            hsItems.add("mobile");
            hsItems.add("roomNumber");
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
            hsItems.add("ENTAuxPersonCompteAAF");
            hsItems.add("ENTAuxPersonAccountQuestion");
            hsItems.add("ENTAuxPersonAccountAnswer");
            hsItems.add("ENTAuxPersonAccountStopEndDate");
            hsItems.add("ENTAuxPersonAccountLastLogin");
            hsItems.add("ENTAuxPersonAccountLogin");
            hsItems.add("ENTAuxPersonReinitPassword");
            hsItems.add("cnNormalise");
            hsItems.add("snNormalise");
            hsItems.add("givenNameNormalise");
            hsItems.add("ENTEleveVilleNaissance");
            hsItems.add("ENTEleveDeptNaissance");
            hsItems.add("ENTElevePaysNaissance");
            hsItems.add("ENTEleveBoursier");
            hsItems.add("ENTEleveStatutEleve");
            hsItems.add("ENTEleveMEFRattach");
            hsItems.add("ENTEleveNivFormationDiplome");
            hsItems.add("ENTEleveSpecialite");
            hsItems.add("ENTEleveDelegClasse");
            hsItems.add("ENTEleveDelegAutres");
            hsItems.add("ENTEleveMajeur");
            hsItems.add("ENTEleveMajeurAnticipe");
            hsItems.add("ENTEleveLibelleMEF");
            hsItems.add("ENTEleveMEF");
            hsItems.add("ENTEleveTransport");
            hsItems.add("ENTEleveFiliere");
            hsItems.add("ENTEleveRegime");
            hsItems.add("ENTEleveNivFormation");
            hsItems.add("ENTEleveCodeNivFormation");
            hsItems.add("telephoneNumber");
            // ENTAuxPersonEtabAcces is in this write set but is absent from attrsEleve, so
            // searches that use attrsEleve do not read it back.
            hsItems.add("ENTAuxPersonEtabAcces");
            hsItems.add("ENTSuiviAcademie");
            // The whole eleve goes to update along with the names, and the attributes are taken
            // from that object; the student's id must already be set so that the target entry can
            // be located.
            super.update(eleve, hsItems);
        } catch (Exception e) {
            // Any failure, including a functional DaoFonctionnelleException raised inside update,
            // is logged and rethrown as DaoTechniqueException with the same message and cause.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }

    }

    /**
     * Marks a student as logically deleted by writing the current time into
     * ENTAuxPersonDeleteDate. The entry stays in the directory; the searches below that add a
     * NotPresentFilter on this attribute stop returning it, and ajoutLogiqueEleve undoes the
     * change.
     */
    @Override
    public void suppLogiqueEleve(Long eleveId) throws DaoTechniqueException {
        try {
            // A new Eleve with only the id is enough because update is given just the one
            // attribute name, so none of the object's other empty fields are written.
            Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            eleve.setDateSuppression(new Date());
            Set<String> hsItems = new HashSet<>();
            hsItems.add("ENTAuxPersonDeleteDate");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Suspends a student by stamping ENTAuxPersonSuspendDate with the current time, using the same
     * id-only object and single-attribute update as the logical delete. reactiverEleve clears the
     * same attribute.
     */
    @Override
    public void suspendreEleve(Long eleveId) throws DaoTechniqueException {
        try {
            Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            eleve.setDateSuspension(new Date());
            Set<String> hsItems = new HashSet<>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Removes the student's entry for good through the inherited delete, keyed by class and id.
     * Unlike the logical delete, nothing is left behind for ajoutLogiqueEleve to restore.
     */
    @Override
    public void suppPhysiqueEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            super.delete(Eleve.class, eleveId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lifts a suspension by sending a null ENTAuxPersonSuspendDate through update; the date is set
     * to null explicitly so that the attribute named in the set carries no value.
     */
    @Override
    public void reactiverEleve(Long eleveId) throws DaoTechniqueException {
        try {
            Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            eleve.setDateSuspension(null);
            Set<String> hsItems = new HashSet<>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Creates a new student entry and returns its generated id. The caller supplies every field
     * except the email, the id and the list of accessible establishments, which this method fills
     * in before create is called.
     */
    @Override
    public Long ajoutEleve(Eleve eleve) throws DaoTechniqueException {
        try {
            // Reads the Porteur entry found at the empty DN; its domain is the one place this
            // method takes configuration from the directory.
            Porteur porteur = super.read(Porteur.class, new DistinguishedName(""));
            // The email is generated from the student's own data and the Porteur domain before the
            // entry exists, so it is stored by the same create call.
            eleve.genereEmail(porteur.getDomaine());
            // The id comes from the named sequence and is set before create because the rest of
            // this class derives a student's DN from the personne id alone, as in every method
            // that builds an Eleve with only setPersonneId.
            eleve.setPersonneId(getProchainIdSequence("personne_manuelle_id_seq"));
            // The accessible-establishment list is reset to a single element, the student's own
            // establishment; whatever list the caller set is replaced.
            List<Etablissement> etablissementAccessibleList=new ArrayList<>();
            etablissementAccessibleList.add(eleve.getEtablissement());
            eleve.setEtablissementAccessibleList(etablissementAccessibleList);
            eleve.setEtablissement(eleve.getEtablissement());
            super.create(eleve);
            // The id is read back from the eleve after create, so it is the sequence value
            // assigned above.
            return eleve.getPersonneId();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Undoes suppLogiqueEleve by sending a null ENTAuxPersonDeleteDate, which makes the student
     * visible again to searches that filter on that attribute being absent.
     */
    @Override
    public void ajoutLogiqueEleve(Long personneId) throws DaoTechniqueException {
        try {
            Eleve eleve = new Eleve();
            eleve.setPersonneId(personneId);
            eleve.setDateSuppression(null);
            Set<String> hsItems = new HashSet<>();
            hsItems.add("ENTAuxPersonDeleteDate");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads one student by id. A read failure whose message contains the text checked below yields
     * null rather than an exception, so callers such as getIdEleveAvecCodeActivation must handle a
     * null result.
     */
    @Override
    public Eleve getEleveParPersonneId(Long eleveId) throws DaoTechniqueException {
        try {
            return super.read(Eleve.class, eleveId);
        } catch (Exception e) {
            // The null check on the message comes first because some exceptions carry no message,
            // and calling contains on it would throw inside the catch block.
            if (e.getMessage() != null && e.getMessage().contains("has excess object classes")) {
                return null;
            }
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Tells whether the entry with this id is a student that is not logically deleted, without
     * loading it.
     */
    @Override
    public boolean isElevePresent(long eleveId) throws DaoTechniqueException {
        try {
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("objectClass", "ENTEleve"));
            // With the absence of the delete date in the filter, a logically deleted student
            // counts as not present even though its entry still exists.
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            SearchControls searchCtrl =new SearchControls();
            // Scope 0 is SearchControls.OBJECT_SCOPE: only the entry at the student's own DN is
            // tested against the filter, so the count can only be 0 or 1.
            searchCtrl.setSearchScope(0);
            return super.countSearch(Eleve.class, eleve.getDn(), filter.encode(), searchCtrl)!=0;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds a student by login among the direct children of ou=personnes, returning the first
     * match with the attributes in attrsEleve, or whatever searchFirstOneLevel gives when nothing
     * matches.
     */
    @Override
    public Eleve getEleveParLogin(String eleveLogin) throws DaoTechniqueException {
        try {
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("objectClass", "ENTEleve"));
            filter.and(new EqualsFilter("ENTPersonLogin", eleveLogin));
            DistinguishedName dn=new DistinguishedName("ou=personnes");
            return (Eleve) super.searchFirstOneLevel(Eleve.class, dn, filter.encode(), attrsEleve);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts non-deleted students who belong to GRP_ELEVE annuaire groups of the establishments
     * chosen by the criteria, optionally narrowed by class and by substrings of surname and first
     * name. A null criteria object, or criteria with no establishment, commune or academy id,
     * gives 0 without querying ou=personnes, because no group is collected.
     */
    @Override
    public Integer rechercheNombreEleve(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoTechniqueException {
        try {
            int nombreEleve=0;
            if (criteresRechercheAnnuaireDto == null) {
                return nombreEleve;
            }
            List<GroupeScolarite> grpEleveList = new ArrayList<>();

            List<Etablissement> etabList = new ArrayList<>();
            // Effectue la recherche jusqu'à la classe ou l'établissement si spécifié
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null) {
                // The establishment id wins over commune and academy ids; only one of the three
                // branches runs. A bare Etablissement with only its id is enough here because only
                // its DN is used later, as the owner value.
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(
                        criteresRechercheAnnuaireDto.getEtablissementId());
                etabList.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null) {
                // When no establishment id is given, the establishments are those under
                // ou=structures whose ENTStructureCommune equals the commune's DN.
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
                String[] attrs = {"objectClass", "ou"};
                // JNDI constructor order is scope, count limit, time limit, attributes, return
                // object, dereference: one level under the base, at most 1000 entries, a 10000 ms
                // limit, and only objectClass and ou, which is all the later owner filter needs
                // from each establishment.
                SearchControls controls = new SearchControls(1,
                        1000L, 10000, attrs, true, false);
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null) {
                // The academy branch mirrors the commune branch but compares ENTStructureAcademie
                // with the academy's DN.
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
                String[] attrs = {"objectClass", "ou"};
                SearchControls controls = new SearchControls(1,
                        1000L, 10000, attrs, true, false);
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            }
            DistinguishedName dnGroupes = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            // The null check covers the search results assigned above; with an empty list the
            // group stage is skipped and the count stays 0.
            if (etabList != null && etabList.size() > 0) {
                EqualsFilter filterGrpEleve=new EqualsFilter("ENTGroupeAnnuaireType",
                        "GRP_ELEVE");
                Filter filterGrpClasse;
                // With a class id the groups must carry that class id; without one, the
                // PresentFilter keeps only groups that have some class id, so class-level groups
                // are counted in both cases. LDAP attribute names are case-insensitive, so the
                // lower-case spelling matches ENTGroupeAnnuaireClasseId used elsewhere.
                if (criteresRechercheAnnuaireDto.getClasseId() != null) {
                    filterGrpClasse = new EqualsFilter("entgroupeannuaireclasseid",
                            criteresRechercheAnnuaireDto.getClasseId().toString());
                } else {
                    filterGrpClasse = new PresentFilter("entgroupeannuaireclasseid");
                }
                for (Etablissement etablissement : etabList) {
                    AndFilter criters = new AndFilter();
                    criters.and(filterGrpEleve);
                    criters.and(filterGrpClasse);
                    // One group search per establishment, each restricted to groups whose owner is
                    // that establishment's DN; with 3 establishments this runs 3 searches and
                    // appends all their groups to one list.
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));
                    String[] attrs = {"objectClass", "member", "owner"};
                    SearchControls controls = new SearchControls(1,
                            1000L, 10000, attrs, true, false);
                    // Each of these searches is itself capped at 1000 groups by the count limit.
                    grpEleveList.addAll((Collection<? extends GroupeScolarite>) super.search(GroupeScolarite.class, dnGroupes, criters.encode(), controls));
                }
            }
            // Collecting the ids in a set removes duplicates, so a student who is in two groups
            // adds one uid term, not two.
            Set<String> uidEleves = new HashSet<>();
            if (grpEleveList != null) {
                for (GroupeScolarite groupeScolarite : grpEleveList) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne eleve : groupeScolarite.getMembers()) {
                            // Members with an empty DN or with no personne id are skipped, since
                            // they cannot be turned into a uid term.
                            if (!"".equals(eleve.getDn().toString()) && eleve.getPersonneId() != null) {
                                uidEleves.add(eleve.getPersonneId().toString());
                            }
                        }
                    }
                }
            }

            // Without this guard an empty OR would be sent; with no members the method returns 0
            // directly.
            if (!uidEleves.isEmpty()) {


                AndFilter filtreGlobal = new AndFilter();

                OrFilter orUidFilter = new OrFilter();

                // Each collected id becomes one uid equality term, so for ids {12, 40} the OR
                // holds two terms; the filter grows with the number of students found.
                for (String uid : uidEleves) {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);

                // Logically deleted students are left out of the count.
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                if (criteresRechercheAnnuaireDto.getNomStr() != null &&
                        !"".equals(criteresRechercheAnnuaireDto.getNomStr())) {
                    // The name text is wrapped in stars for a substring match, and
                    // encodeValeurRecherche escapes filter special characters in it while keeping
                    // any star the user typed as a wildcard.
                    LikeFilter nomFilter = new LikeFilter("sn", "*" + encodeValeurRecherche(criteresRechercheAnnuaireDto.getNomStr()) + "*");
                    filtreGlobal.and(nomFilter);
                }
                if (criteresRechercheAnnuaireDto.getPrenomStr() != null &&
                        !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                    LikeFilter prenomFilter = new LikeFilter("givenName", "*" + encodeValeurRecherche(criteresRechercheAnnuaireDto.getPrenomStr()) + "*");
                    filtreGlobal.and(prenomFilter);
                }

                // No attributes are requested because only the number of matches is needed; the
                // 1000 count limit still applies to this search.
                SearchControls controls = new SearchControls(1,
                        1000L, 10000, null, true, false);
                nombreEleve = super.countSearch(Eleve.class, new DistinguishedName("ou=personnes"),
                        filtreGlobal.encode(), controls);

            }
            // Stays 0 when no member id was collected; otherwise it is what countSearch returned.
            return nombreEleve;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Returns the students matched by the same criteria as rechercheNombreEleve, then fills in
     * their establishment, class relations, classes, profile relations and profiles with one
     * batched search per kind. Unlike the count, ids must be above 0 to be used, and the first
     * establishment search uses default controls. Returns an empty list when the criteria are null
     * or nothing matches.
     */
    @Override
    public List<Eleve> rechercheEleveList(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null){
               return new ArrayList<>();
            }
            List<Eleve> eleveList=new ArrayList<>() ;
            List<GroupeScolarite> grpEleveList = new ArrayList<>();
            List<Etablissement> etabList = new ArrayList<>();
            // Effectue la recherche jusqu'à la classe ou l'établissement si spécifié
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null  && criteresRechercheAnnuaireDto.getEtablissementId()>0) {
                // An id of 0 or less is treated as absent, so the next criterion is tried.
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                etabList.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId()>0) {
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
                // Default JNDI controls: one-level scope, no count or time limit, and all
                // attributes returned.
                SearchControls controls = new SearchControls();
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            }else if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId()>0) {
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie",academie.getDn()));
                String[] attrs = {"objectClass", "ou"};
                SearchControls controls = new SearchControls(1,1000L,10000, attrs,true,false);
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            }
            // From here to the member collection the steps repeat rechercheNombreEleve, except for
            // the positive-id checks.
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            if(etabList!=null && etabList.size()>0){
            	EqualsFilter filterGrpEleve=new EqualsFilter("ENTGroupeAnnuaireType",
                        "GRP_ELEVE");
				Filter filterGrpClasse;
            	if(criteresRechercheAnnuaireDto.getClasseId()!=null && criteresRechercheAnnuaireDto.getClasseId()>0){
            	filterGrpClasse=new EqualsFilter("ENTGroupeAnnuaireClasseId",criteresRechercheAnnuaireDto.getClasseId().toString());
            	}else{
            	filterGrpClasse=new PresentFilter("ENTGroupeAnnuaireClasseId");
            	}
	            for(Etablissement etablissement:etabList){
	               AndFilter criters = new AndFilter();
		           criters.and(filterGrpEleve);
		           criters.and(filterGrpClasse);
		           criters.and(new EqualsFilter("owner",etablissement.getDn()));
	               String[] attrs = {"objectClass", "member", "owner"};
	               SearchControls controls = new SearchControls(1,1000L,10000, attrs,true,false);
	               // The groups found for every establishment are appended to one list before any
	               // member is read.
	               grpEleveList.addAll((Collection<? extends GroupeScolarite>) super.search(GroupeScolarite.class, dnGroupes, criters.encode(), controls));
	             }
            }
            Set<String> uidEleves = new HashSet<>();
            if(grpEleveList!=null){
	           for(GroupeScolarite groupeScolarite:grpEleveList){
	             if(groupeScolarite.getMembers()!=null){
	               for(Personne eleve:groupeScolarite.getMembers()){
	                 // Same member rule as in the count: an empty DN or a missing id is ignored.
	                 if(!"".equals(eleve.getDn().toString()) && eleve.getPersonneId()!=null) {
	                         uidEleves.add(eleve.getPersonneId().toString());
	                 }
	               }
	             }
	           }
            }


        	if(uidEleves.size()>0){

	            AndFilter filtreGlobal=new AndFilter();

                OrFilter orUidFilter = new OrFilter();
                // The OR starts with this fixed term so that it always has at least one operand;
                // the uid terms added next are the ones meant to match students.
                orUidFilter.or(new LikeFilter("1","0"));

                for (String uid:uidEleves){
                    EqualsFilter eqFilter = new EqualsFilter("uid",uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);

                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
	            if(criteresRechercheAnnuaireDto.getNomStr()!=null && !"".equals(criteresRechercheAnnuaireDto.getNomStr())){
	                LikeFilter nomFilter = new LikeFilter("sn","*"+encodeValeurRecherche(criteresRechercheAnnuaireDto.getNomStr())+"*");
	                filtreGlobal.and(nomFilter);
	            }
            	if(criteresRechercheAnnuaireDto.getPrenomStr()!=null && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())){
	                LikeFilter prenomFilter = new LikeFilter("givenName", "*" + encodeValeurRecherche(criteresRechercheAnnuaireDto.getPrenomStr()) + "*");
	                filtreGlobal.and(prenomFilter);
            	}

                // Same one-level, 1000-entry, 10000 ms limits as the group searches; the attribute
                // list is set afterwards to attrsEleve so the students are returned with the
                // fields the later stages read.
                SearchControls controls = new SearchControls(1,1000L,10000, null,true,false);
	            controls.setReturningAttributes(attrsEleve);
                eleveList = super.search(Eleve.class, new DistinguishedName("ou=personnes"),
	                    filtreGlobal.encode(), controls);
            }

            // Returning here skips all the loading stages below when no student matched.
            if (eleveList == null || eleveList.isEmpty()) {
                return new ArrayList<>();
            }

            /**************************************
             *        CHARGEMENT DES ETAB         *
             **************************************/
            Set<String> uidEtablissements = new HashSet<>();
            // Establishment stage: gather the distinct establishment ids referenced by the
            // students, fetch those establishments in one search, then replace each student's
            // placeholder establishment with the fetched one matched by DN.
            Map<String,Etablissement> etabMap= new HashMap<>();
            for(Eleve eleve: eleveList){
                if(eleve.getEtablissement()!=null) {
                    uidEtablissements.add(eleve.getEtablissement().getEtablissementId().toString());
                }
            }
            // One ou equality term per distinct establishment id, so students of the same
            // establishment share one term.
            AndFilter filtreEtablissement=new AndFilter();
            OrFilter orUidFilter = new OrFilter();
            if(uidEtablissements.size()>0){
                for(String uid:uidEtablissements){
                    EqualsFilter eqFilter = new EqualsFilter("ou",uid);
                    orUidFilter.or(eqFilter);
                }
            }
            filtreEtablissement.and(orUidFilter);
            // These controls are reused by every batched search below: one level, at most 1000
            // entries, all attributes.
            SearchControls controls = new SearchControls(1,1000L,10000, null,true,false);
            // The list held the establishments chosen by the criteria; it is emptied and refilled
            // with the establishments the students belong to.
            etabList.clear();
            etabList.addAll((Collection<? extends Etablissement>) super.search(Etablissement.class,
                    new DistinguishedName("ou=structures"),filtreEtablissement.encode(), controls));
            for (Etablissement etablissement:etabList){
                // Keyed by DN string so that a student's placeholder reference, which carries a
                // DN, can be matched to the loaded entry.
                etabMap.put(etablissement.getDn().toString(),etablissement);
            }
            for (Eleve eleve:eleveList){
                if (eleve.getEtablissement()!=null) {
                    // Replaces the reference in place; if the DN does not match any loaded
                    // establishment, HashMap.get returns null and the student's establishment
                    // becomes null.
                    eleve.setEtablissement(etabMap.get(eleve.getEtablissement().getDn().toString()));
                }
            }


            /**************************************
             *           CHARGEMENT REL-CLASSE           *
             **************************************/
            Set<String> uidClasses = new HashSet<>();
            // Class-relation stage: the rel_classe_personne entries named in the students' lists
            // are fetched by cn, then each student's list is rebuilt with the full entries, and
            // the class ids those entries point to are gathered for the class stage.
            Map<String,RelClasseEtablissement> relClasseMap= new HashMap<String,RelClasseEtablissement>();
            for(Eleve eleve: eleveList){
                if(eleve.getRelClasseEtablissementList()!=null) {
                    for (RelClasseEtablissement classe : eleve.getRelClasseEtablissementList()) {
                        // The relation ids go into a set, so a relation shared by several students
                        // is fetched once.
                        uidClasses.add(classe.getRelId().toString());
                    }
                }
            }
            OrFilter orClasseFilter = new OrFilter();
            if(uidClasses.size()>0){
                for (String uid:uidClasses) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orClasseFilter.or(eqFilter);
                }
            }
            List<Classe> listClasses=new ArrayList<>();
            List<RelClasseEtablissement> listRelClasses=new ArrayList<>();
            // One search returns every needed relation; with 3 students referencing relations 10,
            // 11 and 10, the OR holds terms for 10 and 11 only.
            listRelClasses.addAll((Collection<? extends RelClasseEtablissement>) super.search(RelClasseEtablissement.class,
                    new DistinguishedName("ou=rel_classe_personne,ou=groupes"), orClasseFilter.encode(), controls));
            for(RelClasseEtablissement relClasse:listRelClasses){
                relClasseMap.put(relClasse.getDn().toString(),relClasse);
            }
            // The set is reused: it is emptied here and refilled with class ids instead of
            // relation ids.
            uidClasses.clear();
            for(Eleve eleve: eleveList){
                // The scratch list is emptied for each student before it collects that student's
                // resolved relations.
                listRelClasses.clear();
                if(eleve.getRelClasseEtablissementList()!=null) {
                    for (RelClasseEtablissement classe : eleve.getRelClasseEtablissementList()) {
                        // Each placeholder is resolved by its DN; the loaded relation is the one
                        // whose getClasse() gives the class id read on the next line.
                        listRelClasses.add(relClasseMap.get(classe.getDn().toString()));
                        uidClasses.add(String.valueOf(relClasseMap.get(classe.getDn().toString()).getClasse().getClasseId()));
                    }
                    // The student's own list is emptied and refilled rather than replaced, so the
                    // list object the student already holds now contains the loaded relations.
                    eleve.getRelClasseEtablissementList().clear();
                    eleve.getRelClasseEtablissementList().addAll(listRelClasses);
                }
            }

            /**************************************
             *           CHARGEMENT CLASSES           *
             **************************************/
            Map<String,Classe> classeMap= new HashMap<>();
            // Class stage: the classes named by the loaded relations are fetched in one search by
            // cn under ou=classe,ou=groupes.
            orClasseFilter = new OrFilter();
            if(uidClasses.size()>0){
                for (String uid:uidClasses) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orClasseFilter.or(eqFilter);
                }
            }
            listClasses.addAll((Collection<? extends Classe>) super.search(Classe.class,
                    new DistinguishedName("ou=classe,ou=groupes"), orClasseFilter.encode(), controls));
            for(Classe classe:listClasses){
                classeMap.put(classe.getDn().toString(),classe);
            }
            for(Eleve eleve: eleveList){
                if(eleve.getRelClasseEtablissementList()!=null) {
                    for (RelClasseEtablissement relClasse : eleve.getRelClasseEtablissementList()) {
                        // The class inside each relation is swapped for the loaded Classe with the
                        // same DN; a DN with no match leaves null.
                        relClasse.setClasse(classeMap.get(relClasse.getClasse().getDn().toString()));
                    }
                }
            }

            /**************************************
             *         CHARGEMENT REL-PROFIL           *
             **************************************/
            Set<String> uidProfils = new HashSet<>();
            // Profile stages: the same two-step pattern as for classes, first the
            // rel_profil_personne entries by relation id, then the profiles they point to.
            Map<String,RelProfilEtablissement> relProfilMap= new HashMap<>();
            for(Eleve eleve: eleveList){
                if(eleve.getRelProfilEtablissementList()!=null) {
                    for (RelProfilEtablissement profil : eleve.getRelProfilEtablissementList()) {
                        uidProfils.add(profil.getRelPersonneProfilId().toString());
                    }
                }
            }
            OrFilter orProfilFilter = new OrFilter();
            if(uidProfils.size()>0){
                for (String uid:uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orProfilFilter.or(eqFilter);
                }
            }
            List<Profil> listProfils=new ArrayList<>();
            List<RelProfilEtablissement> listRelProfils=new ArrayList<>();
            // Fetched with the shared one-level controls, so at most 1000 relation entries are
            // returned by this search.
            listRelProfils.addAll( (Collection<? extends RelProfilEtablissement>) super.search(RelProfilEtablissement.class,
                    new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orProfilFilter.encode(), controls));
            for(RelProfilEtablissement relProfil:listRelProfils){
                relProfilMap.put(relProfil.getDn().toString(),relProfil);
            }
            uidProfils.clear();
            for(Eleve eleve: eleveList){
                listRelProfils.clear();
                if(eleve.getRelProfilEtablissementList()!=null) {
                    for (RelProfilEtablissement profil : eleve.getRelProfilEtablissementList()) {
                        // Placeholders are matched to loaded relations by DN, and the profile id
                        // of each loaded relation is gathered for the profile search.
                        listRelProfils.add(relProfilMap.get(profil.getDn().toString()));
                        uidProfils.add(String.valueOf(relProfilMap.get(profil.getDn().toString()).getProfil().getId()));
                    }
                    // As with classes, the existing list object is emptied and refilled so the
                    // student keeps the same list instance.
                    eleve.getRelProfilEtablissementList().clear();
                    eleve.getRelProfilEtablissementList().addAll(listRelProfils);
                }
            }

            /**************************************
             *           CHARGEMENT PROFILS           *
             **************************************/
            Map<String,Profil> profilMap= new HashMap<>();
            orProfilFilter = new OrFilter();
            if(uidProfils.size()>0){
                for (String uid:uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orProfilFilter.or(eqFilter);
                }
            }
            listProfils.addAll((Collection<? extends Profil>) super.search(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"), orProfilFilter.encode(), controls));
            for(Profil profil:listProfils){
                profilMap.put(profil.getDn().toString(),profil);
            }
            for(Eleve eleve: eleveList){
                if(eleve.getRelProfilEtablissementList()!=null) {
                    for (RelProfilEtablissement relProfil : eleve.getRelProfilEtablissementList()) {
                        // Each relation's profile is replaced by the loaded Profil with the same
                        // DN.
                        relProfil.setProfil(profilMap.get(relProfil.getProfil().getDn().toString()));
                    }
                }
            }
            // The students come back in the order the directory returned them; this method does
            // not sort.
            return eleveList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);

        }
    }

    /**
     * Lists the groups under ou=groupe,ou=groupes that name this student as a member. The Eleve is
     * built only to obtain the DN to compare with member, and default controls search one level
     * with no count limit.
     */
    @Override
    public List<Groupe> getGroupeListParEleve(Long personneId) throws DaoTechniqueException {
        try {
            List<Groupe> groupeListe = new ArrayList<>() ;
            Eleve eleve = new Eleve();
            eleve.setPersonneId(personneId);
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe,ou=groupes");
            SearchControls cons = new SearchControls();
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("member",eleve.getDn()));
            groupeListe.addAll((Collection<? extends Groupe>) super.search(Groupe.class, dnGroupes, filter.encode(), cons));
            return groupeListe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the classes of a student by finding the rel_classe_personne entries whose member is
     * the student and reading each class they point to; the codePorteur argument is not read.
     */
    @Override
    public List<Classe> getClasseParEleve(Long eleveId,String codePorteur)
            throws DaoTechniqueException {
        try {
        	List<Classe> listeRetour = new ArrayList<>();
        	Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("member", eleve.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            SearchControls sc = new SearchControls();
            // Only objectClass and ENTClasseDN are fetched, which is all that is needed to reach
            // the class DN through getClasse().
            sc.setReturningAttributes(new String[]{"objectClass","ENTClasseDN"});
            List<RelClasseEtablissement> relClasseEtablissementList=
        		super.search(RelClasseEtablissement.class, dn , andFilter.encode(), sc );
        	if ((relClasseEtablissementList != null) && (!relClasseEtablissementList.isEmpty())) {
        		for (RelClasseEtablissement relClasseEtablissement : relClasseEtablissementList) {
        			// One read per relation, so a student in three classes costs one search plus
        			// three reads.
        			Classe classe = super.read(Classe.class, relClasseEtablissement.getClasse().getDn());
    				listeRetour.add(classe);
        		}
        	}
    		return listeRetour;
		} catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
		}
    }

    /**
     * Loads the class relations of the given student and fills each relation with its full class,
     * its MEF entries and its owning establishment, then stores the list on that same eleve object
     * and returns it. The eleve must already yield its DN, since it is used as the member value.
     */
    @Override
    public Eleve chargerClasseParEleve(Eleve eleve)
            throws DaoTechniqueException {
        try {

            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("member", eleve.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            SearchControls sc = new SearchControls();
            // owner and ENTClasseMEF are requested in addition to ENTClasseDN because the owner
            // establishment and the MEF references are resolved below.
            sc.setReturningAttributes(new String[]{"objectClass","ENTClasseDN","ENTClasseMEF","owner"});
            List<RelClasseEtablissement> relClasseEtablissementList=
                    super.search(RelClasseEtablissement.class, dn , andFilter.encode(), sc );
            if ((relClasseEtablissementList != null) && (!relClasseEtablissementList.isEmpty())) {
                for (RelClasseEtablissement relClasseEtablissement : relClasseEtablissementList) {
                    // The placeholder class from ENTClasseDN is replaced by a full read of that
                    // DN.
                    Classe classe = super.read(Classe.class, relClasseEtablissement.getClasse().getDn());
                    relClasseEtablissement.setClasse(classe);


                    List<Mef> mefCharges = new ArrayList<>();
                    // Each MEF reference is read by its DN into a new list that then replaces the
                    // relation's MEF list; this loop assumes getMef() returns a list.
                    for (Mef mef:relClasseEtablissement.getMef()){
                        mefCharges.add(super.read(Mef.class,mef.getDn()));
                    }
                    relClasseEtablissement.setMef(mefCharges);
                    // The owner is read by establishment id, not by DN, so getEtablissementId()
                    // must be available on the placeholder owner.
                    Etablissement etablissement=super.read(Etablissement.class,relClasseEtablissement.getOwner().getEtablissementId());
                    relClasseEtablissement.setOwner(etablissement);
                }
            }

            // The list is set as returned by the search, so it may be empty; the caller receives
            // the same eleve instance it passed in.
            eleve.setRelClasseEtablissementList(relClasseEtablissementList);

            return eleve;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the classes a student has within one establishment: first the class relations owned
     * by the establishment and listing the student as member, then the classes whose cn equals
     * each relation's class id. Returns an empty list when no relation matches.
     */
    @Override
    public List<Classe> getClasseListParEleveIdEtablissementId(Long personneId, Long etablissementId) throws DaoFonctionnelleException,DaoTechniqueException {
        try {
            Personne personne = new Personne();
            Etablissement etablissement = new Etablissement();

            personne.setPersonneId(personneId);
            etablissement.setEtablissementId(etablissementId);

            AndFilter andFilter = new AndFilter();
            // LikeFilter is used here for owner and member, whereas
            // getClasseParEleveParEtablissement uses EqualsFilter for the same lookup.
            andFilter.and(new LikeFilter("owner",etablissement.getDn()));
            andFilter.and(new LikeFilter("member",personne.getDn()));
            List<RelClasseEtablissement> listRelClasseEtablissement=search(
                    RelClasseEtablissement.class,new DistinguishedName("ou=rel_classe_personne,ou=groupes")
                    , andFilter.encode(), new SearchControls());
            // The early return keeps the class search from running with an empty OR.
            if (listRelClasseEtablissement.size()==0){
                return new ArrayList<>();
            }
            OrFilter orFilter = new OrFilter();
            for(RelClasseEtablissement rel:listRelClasseEtablissement){
                // One cn term per relation, so two relations to the same class produce two equal
                // terms, and the search returns that class once since the directory holds one
                // entry per DN.
                orFilter.or(new LikeFilter("cn",rel.getClasse().getClasseId().toString()));
            }
            List<Classe> listClasses=search(Classe.class, new DistinguishedName("ou=classe,ou=groupes")
                    , orFilter.encode(), new SearchControls());
            return listClasses;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the classes, within one establishment, of any student in the given id list. The
     * Personne and Etablissement objects only serve to build DNs from ids through getDnParId, so
     * neither needs its id set.
     */
    @Override
    public List<Classe> getClasseParListEleveParEtablissement(List<Long> listIdEleves, Long etabID) throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            Personne personne = new Personne();
            Etablissement etablissement = new Etablissement();

            AndFilter andFilter = new AndFilter();
            OrFilter orFilter=new OrFilter();
            // The fixed first term keeps the member OR non-empty when the id list is empty.
            orFilter.or(new LikeFilter("1","0"));
            andFilter.and(new LikeFilter("owner",etablissement.getDnParId(etabID)));

            // One member term per student id, so for ids 5 and 9 the relation search keeps entries
            // whose member is either DN.
            for(Long idEleve:listIdEleves){
                orFilter.or(new LikeFilter("member",personne.getDnParId(idEleve)));
            }

            andFilter.and(orFilter);

            List<RelClasseEtablissement> listRelClasseEtablissement=search(
                    RelClasseEtablissement.class,new DistinguishedName("ou=rel_classe_personne,ou=groupes")
                    , andFilter.encode(), new SearchControls());
            if (listRelClasseEtablissement.size()==0){
                return new ArrayList<>();
            }
            // The OR is rebuilt with class ids taken from the relations found, and the classes are
            // fetched in one search.
            orFilter = new OrFilter();
            for(RelClasseEtablissement rel:listRelClasseEtablissement){
                orFilter.or(new LikeFilter("cn",rel.getClasse().getClasseId().toString()));
            }
            List<Classe> listClasses=search(Classe.class, new DistinguishedName("ou=classe,ou=groupes")
                    , orFilter.encode(), new SearchControls());
            return listClasses;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same result as getClasseListParEleveIdEtablissementId, built with equality filters on owner
     * and member; an empty relation list gives an empty class list without a second search.
     */
    @Override
    public List<Classe> getClasseParEleveParEtablissement(Long eleveId, Long etablissementId) throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            Personne personne = new Personne();
            Etablissement etablissement = new Etablissement();

            personne.setPersonneId(eleveId);
            etablissement.setEtablissementId(etablissementId);
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("owner",etablissement.getDn()));
            andFilter.and(new EqualsFilter("member",personne.getDn()));
            List<RelClasseEtablissement> listRelClasseEtablissement=search(
                    RelClasseEtablissement.class,new DistinguishedName("ou=rel_classe_personne,ou=groupes")
                    , andFilter.encode(), new SearchControls());
            List<Classe> listClasses;
            if( listRelClasseEtablissement.isEmpty()){
                listClasses=new ArrayList<>();
            }else {
                OrFilter orFilter = new OrFilter();
                for (RelClasseEtablissement rel : listRelClasseEtablissement) {
                    orFilter.or(new EqualsFilter("cn", rel.getClasse().getClasseId().toString()));
                }
                listClasses = search(Classe.class, new DistinguishedName("ou=classe,ou=groupes")
                        , orFilter.encode(), new SearchControls());
            }
            return listClasses;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the students that are not AAF accounts and that are tied to the establishment either
     * as members of one of its class relations or through ENTPersonStructRattach, with their
     * profile relations loaded and sorted by nomUsage then prenom.
     */
    @Override
    public List<Eleve> getEleveListParEtablissementParAafFalse(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            // Collects every class relation whose owner is the establishment's DN, to read their
            // members.
            LikeFilter likeFilter = new LikeFilter("owner", etablissement.getDn());
            List <RelClasseEtablissement> listRelClass=(List <RelClasseEtablissement>) search(RelClasseEtablissement.class,
                    new DistinguishedName("ou=rel_classe_personne,ou=groupes"),
                    likeFilter.encode(), new SearchControls());
            OrFilter orFilter = new OrFilter();
            if (listRelClass != null) {
                for (RelClasseEtablissement relclass : listRelClass) {
                    // Each member of each relation adds a uid term; a student in several relations
                    // adds repeated terms.
                    for (Personne eleve : relclass.getMembers()) {
                        orFilter.or(new LikeFilter("uid", eleve.getPersonneId().toString()));
                    }
                }
            }
            // The OR always holds this term, so students attached to the establishment are found
            // even when no class relation exists.
            orFilter.or(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));

            AndFilter filtreGlobal=new AndFilter();
            // ENTAuxPersonCompteAAF is compared with the literal FALSE, the same upper-case form
            // getEleveList builds from a boolean.
            filtreGlobal.and(new EqualsFilter("ENTAuxPersonCompteAAF","FALSE"));
            filtreGlobal.and(orFilter);
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);
            List<Eleve> listEleves = search( Eleve.class ,new DistinguishedName("ou=personnes"), filtreGlobal.encode(), controls);

            if (listEleves == null) {
                return new ArrayList<>();
            }
            // Fills each student's profile relations; see chargerRelProfilEtablissementEleves for
            // how missing entries are handled.
            chargerRelProfilEtablissementEleves(listEleves);
            String[] params={"nomUsage","prenom"};
            // Sorts in place by nomUsage and then prenom, both ascending.
            ApiAnnuaireUtils.orderByMultiple(listEleves,params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listEleves;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the students of one establishment, either the logically deleted ones or the others
     * depending on isSupprimeBln, optionally filtered by a surname substring. Members are taken
     * from the first GRP_ELEVE annuaire group owned by the establishment that has no filiere id,
     * and each student gets its student-profile relations loaded. Sorted by nomUsage then prenom.
     */
    @Override
    public List<Eleve> getEleveListParEtablissementEleveNom(final Long etablissementId, final String eleveNomStr
                                                          , final boolean isSupprimeBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Si aucun critères de nom n'a été renseigné cela revient à rechercher tous les élèves
            // de l'établissement.

            AndFilter filtreGroupe=new AndFilter();
            Etablissement etablissement = new Etablissement();
            // getDnParId builds the establishment DN straight from the id, so the bare
            // Etablissement needs no id set.
            filtreGroupe.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));
            filtreGroupe.and(new EqualsFilter("ENTGroupeAnnuaireType",
                    "GRP_ELEVE"));
            // Requiring ENTGroupeAnnuaireFiliereId to be absent keeps only groups that are not
            // tied to a filiere.
            filtreGroupe.and(new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
            SearchControls controls = new SearchControls();
            // Only objectclass and member are fetched, as the members are all that is read from
            // the groups.
            String[] attrs = {"objectclass", "member"};
            controls.setReturningAttributes(attrs);
            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            List <GroupeScolarite> listGroupeScolarite=(List <GroupeScolarite>) search(GroupeScolarite.class, dn
                    , filtreGroupe.encode(), controls);

            AndFilter andFilter = new AndFilter();
            if (eleveNomStr != null && !"".equals(eleveNomStr.trim())) {
                andFilter.and(new LikeFilter("sn", "*" + encodeValeurRecherche(eleveNomStr) + "*"));
            }
            OrFilter orMember = new OrFilter();
            orMember.or(new LikeFilter("1","0"));
            // Only the first group returned is used; members of any later group are not added to
            // the OR.
            if (null != listGroupeScolarite && ! listGroupeScolarite.isEmpty()
                    && null != listGroupeScolarite.get(0) && null !=listGroupeScolarite.get(0).getMembers()){
                for (Personne pers : listGroupeScolarite.get(0).getMembers()) {
                    orMember.or(new EqualsFilter("uid", pers.getPersonneId().toString()));
                }
            }
            andFilter.and(orMember);


            // true keeps only entries that carry a delete date, that is logically deleted
            // students; false keeps only those without one.
            if (isSupprimeBln) {
                andFilter.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            } else {
                andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }

             
            controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);

            List<Eleve> listEleves = search( Eleve.class, new DistinguishedName("ou=personnes")
                    , andFilter.encode(), controls);
            
             if (listEleves == null) {
				return new ArrayList<>();
			}
             
			// The student profile entry is looked up once by its referential code, and every
			// relation found below is given this same Profil object.
			Profil profilEleve = (Profil) super
					.searchFirstOneLevel(
							Profil.class,
							new DistinguishedName("ou=profil,ou=groupes"),
							new EqualsFilter("ENTReferentielCode",
									ProfilEnum.PROFIL_ELEVE.getProfilStr())
									.encode(), null);
            // The loop walks a copy of the list; since the copy holds the same Eleve references,
            // the relation lists set in it are visible through listEleves too.
            List<Eleve> listEleveTmp = new ArrayList<Eleve>();
            listEleveTmp.addAll(listEleves);
            // One rel_profil_personne search per student, so 30 students cost 30 searches in this
            // loop.
            for(Eleve eleve:listEleveTmp){
                AndFilter andFilterProfil=new AndFilter();
                andFilterProfil.and(new EqualsFilter("member",eleve.getDn()));
                // Only relations that point to the student profile are kept, so a student's other
                // profiles do not appear in the list set below.
                andFilterProfil.and(new EqualsFilter("ENTProfilDN",profilEleve.getDn()));
                String[] attrsRelProfilEtablissement={"objectClass","ENTProfilDN","owner"};
                controls = new SearchControls();
                controls.setReturningAttributes(attrsRelProfilEtablissement);
                List <RelProfilEtablissement> listRelProfils=search( RelProfilEtablissement.class
                        , new DistinguishedName("ou=rel_profil_personne,ou=groupes") , andFilterProfil.encode(), controls);
                if (listRelProfils!=null){
                    for (RelProfilEtablissement relProfil: listRelProfils) {
                        relProfil.setProfil(profilEleve);
                    }
                }
                // The list returned by search is set as is, so a student with no matching relation
                // gets whatever search returned for no results.
                eleve.setRelProfilEtablissementList(listRelProfils);
            }

            String[] params={"nomUsage","prenom"};
            ApiAnnuaireUtils.orderByMultiple(listEleves,params, ApiAnnuaireUtils.TYPE_SORT_ASC);


            // Functional exceptions are rethrown unchanged so callers can tell them apart; only
            // other failures are logged and wrapped.
            return listEleves;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the students of one establishment that hold a student-profile relation owned by that
     * establishment, with the same surname and deletion filters as
     * getEleveListParEtablissementEleveNom. The profile relations are used only to select students
     * and are not loaded onto them. Sorted by nomUsage then prenom.
     */
    @Override
    public List<Eleve> getEleveListParEtablissementEleveNomSansProfils(final Long etablissementId, final String eleveNomStr,
                                                       final boolean isSupprimeBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Si aucun critères de nom n'a été renseigné cela revient à rechercher tous les élèves
            // de l'établissement.

            Etablissement etablissement = new Etablissement();
            // Here the id is set so that getDn gives the establishment DN used as the owner value
            // below.
            etablissement.setEtablissementId(etablissementId);

            AndFilter filtreEleves = new AndFilter();

            if (eleveNomStr != null && !"".equals(eleveNomStr.trim())) {
                filtreEleves.and(new LikeFilter("sn", "*" + encodeValeurRecherche(eleveNomStr) + "*"));
            }

            if (isSupprimeBln) {
                filtreEleves.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            } else {
                filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }



            // Resolves the student profile entry, whose DN is the value the relation search
            // compares with ENTProfilDN.
            Profil profilEleve = (Profil) super
                    .searchFirstOneLevel(
                            Profil.class,
                            new DistinguishedName("ou=profil,ou=groupes"),
                            new EqualsFilter("ENTReferentielCode",
                                    ProfilEnum.PROFIL_ELEVE.getProfilStr())
                                    .encode(), null);

            // Keeps only relations between the student profile and this establishment, so each hit
            // stands for one student of the establishment.
            AndFilter filtreRelProfilEleves = new AndFilter();
            filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
            filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

            String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);
            List<RelProfilEtablissement> listRelProil=search( RelProfilEtablissement.class
                    ,new DistinguishedName("ou=rel_profil_personne,ou=groupes") , filtreRelProfilEleves.encode(), controls);

            // The fixed term keeps the OR non-empty when no relation is found.
            OrFilter orFilterRelEtab = new OrFilter();
            orFilterRelEtab.or(new LikeFilter("1","0"));
            if (listRelProil!=null && !listRelProil.isEmpty()){
                for(RelProfilEtablissement relProfilEtablissement:listRelProil){
                    // A student is selected when its ENTPersonProfils holds the DN of one of these
                    // relation entries; the OR grows by one term per relation.
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils",relProfilEtablissement.getDn()));
                }
            }
            // The relation terms are ANDed with the name and deletion criteria built earlier.
            filtreEleves.and(orFilterRelEtab);

            controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);

            List<Eleve> listEleves = search(Eleve.class, new DistinguishedName("ou=personnes")
                    , filtreEleves.encode(), controls);

            if (listEleves == null) {
                return new ArrayList<>();
            }

            List<Eleve> listEleveTmp = new ArrayList<Eleve>();
            listEleveTmp.addAll(listEleves);

            // Sorts in place by nomUsage then prenom, ascending.
            String[] params={"nomUsage","prenom"};
            ApiAnnuaireUtils.orderByMultiple(listEleves,params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listEleves;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the non-deleted students of the given classes in one establishment, optionally only
     * those with the given MEF, each with its profile relations replaced by full entries carrying
     * their full profiles, sorted by nomUsage then prenom. The class id list must not be null,
     * since it is iterated.
     */
    @Override
    public List<Eleve> getEleveListParClasse(final List<Long> classeIdList, final Long etablissementId, final Long mefId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            OrFilter orFilter=new OrFilter();
            // A single Classe is reused: each iteration sets the id and reads getDn() right away,
            // so each OR term holds that class's DN.
            Classe classe = new Classe();
            for (Long classeId:classeIdList) {
                classe.setClasseId(classeId);
                orFilter.or(new LikeFilter("ENTClasseDN", classe.getDn()));
            }
            AndFilter andFilter=new AndFilter();
            andFilter.and(orFilter);

            Etablissement etablissement=new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            andFilter.and(new LikeFilter("owner",etablissement.getDn()));

            List<RelClasseEtablissement> relClasseList=search( RelClasseEtablissement.class
                    , new DistinguishedName("ou=rel_classe_personne,ou=groupes") , andFilter.encode(), new SearchControls());

            // The OR is rebuilt from the members of every relation found, with one uid term per
            // member occurrence.
            orFilter=new OrFilter();
            for (RelClasseEtablissement relClasse:relClasseList){
                for (Personne personne:relClasse.getMembers()){
                    orFilter.or(new LikeFilter("uid",personne.getPersonneId().toString()));
                }
            }

            andFilter = new AndFilter();
            andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            andFilter.and(orFilter);

            // With a MEF id the students must also carry that MEF's DN in ENTEleveMEF; with null
            // no MEF condition is added.
            if (mefId!=null) {
                Mef mef=new Mef();
                mef.setMefId(mefId);
                andFilter.and(new EqualsFilter("ENTEleveMEF",mef.getDn()));
            }

            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);


            List<Eleve> listEleve = search(Eleve.class, new DistinguishedName("ou=personnes")
                    ,andFilter.encode(), controls);

            // Gathers one cn term per profile relation id held by the students to load those
            // relations in one search.
            OrFilter filtreProfil=new OrFilter();
            for(Eleve eleve:listEleve){
                if (eleve.getRelProfilEtablissementList()!=null) {
                    for (RelProfilEtablissement relation : eleve.getRelProfilEtablissementList()) {
                        filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
                    }
                }
            }

            // Default controls: one level under ou=rel_profil_personne, no count limit, all
            // attributes.
            List<RelProfilEtablissement> listRelProfil=search(RelProfilEtablissement.class,
                    new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreProfil.encode(),new SearchControls());
            filtreProfil=new OrFilter();

            if(listRelProfil!=null) {
                for (RelProfilEtablissement relation : listRelProfil) {
                    // A second OR, one cn term per profile id found in the relations, loads the
                    // profiles in one more search.
                    filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
                }
            }

            List<Profil> listProfil=search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),
                    filtreProfil.encode(),new SearchControls());

            // Profiles are keyed by id and relations by relation id, so students are matched by id
            // here, unlike rechercheEleveList, which matches by DN.
            Map<Long,Profil> mapProfils=new HashMap<Long, Profil>();
            for(Profil profil:listProfil){
                mapProfils.put(profil.getId(),profil);
            }

            // Each relation receives its full profile before being stored; an unknown profile id
            // gives null.
            Map<Long, RelProfilEtablissement> mapRelProfils=new HashMap<Long, RelProfilEtablissement>();
            for(RelProfilEtablissement relation:listRelProfil){
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                mapRelProfils.put(relation.getRelPersonneProfilId(),relation);
            }


            // Each student gets a new list with the loaded relations in its original order; an id
            // not loaded adds a null element, and a student with no relations gets an empty list.
            for(Eleve eleve:listEleve){
                List<RelProfilEtablissement> relListTmp=new ArrayList<RelProfilEtablissement>();
                if (eleve.getRelProfilEtablissementList()!=null) {
                    for (RelProfilEtablissement relation : eleve.getRelProfilEtablissementList()) {
                        relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                    }
                }
                eleve.setRelProfilEtablissementList(relListTmp);
            }

        // Sorts in place by nomUsage then prenom, ascending.
        String[] params={"nomUsage","prenom"};
        ApiAnnuaireUtils.orderByMultiple(listEleve,params, ApiAnnuaireUtils.TYPE_SORT_ASC);

           return listEleve;
       } catch (Exception e) {
           LOGGER.error(e.getMessage(), e);
           throw new DaoTechniqueException(e.getMessage(), e);
       }
    }

    /**
     * Counts the non-deleted students of an establishment by the profile-relation route of
     * getEleveListParEtablissementEleveNomSansProfils, optionally only those whose
     * ENTAuxPersonInit matches isActifBln. This method has no try block, so exceptions raised by
     * the helpers reach the caller unwrapped.
     */
    @Override
    public Integer getNombreElevesParEtablissement(Long etablissementId,Boolean isActifBln) throws DaoTechniqueException, DaoFonctionnelleException {
        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(etablissementId);
        // Student profile entry, found by its referential code; its DN selects the relations
        // below.
        Profil profilEleve = (Profil) super
                .searchFirstOneLevel(
                        Profil.class,
                        new DistinguishedName("ou=profil,ou=groupes"),
                        new EqualsFilter("ENTReferentielCode",
                                ProfilEnum.PROFIL_ELEVE.getProfilStr())
                                .encode(), null);

        AndFilter filtreEleves =  new AndFilter();
        filtreEleves.and( new NotPresentFilter("ENTAuxPersonDeleteDate"));

        AndFilter filtreRelProfilEleves = new AndFilter();
        filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
        filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

        // Boolean.toString gives true or false, upper-cased to TRUE or FALSE; for example
        // isActifBln = true adds ENTAuxPersonInit=TRUE, and null adds no condition.
        if (isActifBln != null ){
            filtreEleves.and(new EqualsFilter("ENTAuxPersonInit",isActifBln.toString().toUpperCase()));
        }

        String[] attrsRelProfilEtablissement={"objectClass","ENTProfilDN"};
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsRelProfilEtablissement);
        // Relations linking the student profile and this establishment; only objectClass and
        // ENTProfilDN are fetched, since only their DNs are used.
        List<RelProfilEtablissement> listRelProil=search( RelProfilEtablissement.class
                , new DistinguishedName("ou=rel_profil_personne,ou=groupes") , filtreRelProfilEleves.encode(), controls);

        // Fixed first term so the OR is non-empty when the establishment has no such relation.
        OrFilter orFilterRelEtab = new OrFilter();
        orFilterRelEtab.or(new LikeFilter("1","0"));
        if (listRelProil!=null && !listRelProil.isEmpty()){
            for(RelProfilEtablissement relProfilEtablissement:listRelProil){
                orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils",relProfilEtablissement.getDn()));
            }
        }
        filtreEleves.and(orFilterRelEtab);


        // Default controls give one level with no count limit; only the number of matching student
        // entries is returned.
        int nombreElevesParEtablissement = countSearch(Eleve.class, new DistinguishedName("ou=personnes"),
                filtreEleves.encode(),new SearchControls());
        LOGGER.debug("Nb de d'eleve sur l'etab - "+nombreElevesParEtablissement);
        return nombreElevesParEtablissement;
    }

    /**
     * Counts the non-deleted ENTEleve entries with ENTAuxPersonInit=TRUE among the members of the
     * establishment's GRP_ELEVE annuaire groups that carry a class, MEF, filiere and groupe
     * enseignement id at once.
     */
    @Override
    public Integer getNombreElevesCompteActifParEtablissement(Long etablissementId) throws DaoTechniqueException {
        try {
        	Integer nombreElevesCompteActif = 0;
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            List<GroupeScolarite> grpEleveList = new ArrayList<>();
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter filter = new AndFilter();
            // All four PresentFilter terms must hold, so a group missing any one of those ids is
            // left out.
            filter.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
            filter.and(new PresentFilter("ENTGroupeAnnuaireClasseId"));
            filter.and(new PresentFilter("ENTGroupeAnnuaireMefId"));
            filter.and(new PresentFilter("ENTGroupeAnnuaireFiliereId"));
            filter.and(new PresentFilter("ENTGroupeAnnuaireGroupeEnseignementId"));
            filter.and(new EqualsFilter("owner",etablissement.getDn()));
            String[] attrs = {"objectClass", "member", "owner"};
            // One level under ou=groupe_annuaire, at most 1000 groups, 10000 ms, fetching only
            // objectClass, member and owner.
            SearchControls controls = new SearchControls(1,1000L,10000, attrs,true,false);
            grpEleveList.addAll((Collection<? extends GroupeScolarite>) super.search(GroupeScolarite.class, dnGroupes, filter.encode(), controls));
            Set<String> uidEleves = new HashSet<>();
            // grpEleveList is created in this method and is never null, so this block always runs
            // and the count search is always made.
            if(grpEleveList!=null){
           	 	SearchControls ctrlNBCompteEleveActif = new SearchControls(1,1000L,10000, null,true,false);
            	AndFilter filtreGlobal=new AndFilter();
            	filtreGlobal.and(new EqualsFilter("objectclass","ENTEleve"));
            	// Only students whose ENTAuxPersonInit is TRUE are counted, which is what makes an
            	// account count as active here.
            	filtreGlobal.and(new EqualsFilter("ENTAuxPersonInit","TRUE"));
            	filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            	for(GroupeScolarite groupeScolarite:grpEleveList){
		             if(groupeScolarite.getMembers()!=null){
		               for(Personne eleve:groupeScolarite.getMembers()){
		                 if(!"".equals(eleve.getDn().toString()) && eleve.getPersonneId()!=null) {
		                         uidEleves.add(eleve.getPersonneId().toString());
		                 }
		               }
		             }
		        }
                OrFilter orUidFilter = new OrFilter();
                
                for (String uid:uidEleves){
                    EqualsFilter eqFilter = new EqualsFilter("uid",uid);
                    orUidFilter.or(eqFilter);
                }
                // The fixed term is added after the uid terms, so with no member the OR holds only
                // this term.
                orUidFilter.or(new LikeFilter("1","0"));
                filtreGlobal.and(orUidFilter);
            	// The count search keeps the 1000-entry limit and requests no attributes.
            	nombreElevesCompteActif = countSearch(Eleve.class, new DistinguishedName("ou=personnes"), filtreGlobal.encode(),ctrlNBCompteEleveActif);
            }
            return nombreElevesCompteActif;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the students linked to a parent: the parent entry is read for its list of students,
     * those students are searched in one query, and each one then gets its establishment read and
     * its student-profile relations loaded. Sorted by nomUsage then prenom.
     */
    @Override
    public List<Eleve> getEleveListParParent(Long parentId) throws DaoTechniqueException {
        try {
            // détail du parent
            PersRelation parent = super.read(PersRelation.class, parentId);

            // Fixed first term so the OR is non-empty when the parent has no student.
            OrFilter filtreUids = new OrFilter();
            filtreUids.or(new LikeFilter("1","0"));

            if (null != parent.getEleves()) {
                for (Eleve eleve : parent.getEleves()) {
                    filtreUids.or(new EqualsFilter("uid", eleve.getPersonneId().toString()));
                }
            }

            DistinguishedName dn = new DistinguishedName("ou=personnes");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);
            List<Eleve> listEleves=super.search(Eleve.class, dn, filtreUids.encode(), controls);
			if (listEleves == null) {
				return new ArrayList<>();
			}

            for(Eleve eleve:listEleves){
                // One read per student, using the DN of the student's establishment reference, so
                // getEtablissement() must not be null for any student returned.
                eleve.setEtablissement(read(Etablissement.class,eleve.getEtablissement().getDn()));
            }
            // Loads the profile relations for all students with one search; see
            // chargerRelProfilEtablissementEleves.
            chargerRelProfilEtablissementEleves(listEleves);

            String[] params={"nomUsage","prenom"};
            ApiAnnuaireUtils.orderByMultiple(listEleves,params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listEleves;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds the student of an establishment whose ENTEleveStructRattachId equals the given id.
     * idSconet must not be null, since toString is called on it.
     */
    public Eleve getEleveParEtabIdSconet(Long etablissementId, Long idSconet) throws DaoTechniqueException {
        try {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter filtre = new AndFilter();
            filtre.and(new EqualsFilter("objectclass","ENTEleve"));
            // The id is matched as its decimal string, so 1234 is compared with the text 1234.
            filtre.and(new EqualsFilter("ENTEleveStructRattachId",idSconet.toString()));
            filtre.and(new EqualsFilter("ENTPersonStructRattach",etablissement.getDn()));

            // Returns the first match among the direct children of ou=personnes with all
            // attributes, since a null attribute list is passed.
            return (Eleve) super.searchFirstOneLevel(Eleve.class,new DistinguishedName("ou=personnes"),filtre.encode(),null);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

	/**
	 * Looks up several students of one establishment by ENTEleveStructRattachId in one search and
	 * returns them keyed by getIdSconet(). Ids with no match simply have no key; if two entries
	 * share an id, the one put last replaces the other.
	 */
	@Override
	public Map<Long, Eleve> getListEleveParEtabIdSconet(Long etablissementId,
			Set<Long> listSconetId) throws DaoTechniqueException {
        try {

            List<Eleve> list= new ArrayList<>();
            Map<Long, Eleve> mapEleve= new HashMap<>();

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter filtre = new AndFilter();
            filtre.and(new EqualsFilter("objectclass","ENTEleve"));
            filtre.and(new EqualsFilter("ENTPersonStructRattach",etablissement.getDn()));

            // One equality term per requested id, so a set of 200 ids gives a 200-term OR.
            OrFilter orEleve=new OrFilter();
            for (Long sconetId:listSconetId){
                orEleve.or(new EqualsFilter("ENTEleveStructRattachId",sconetId.toString()));
            }
            filtre.and(orEleve);

            list=search(Eleve.class,new DistinguishedName("ou=personnes")
                    ,filtre.encode(),new SearchControls());

            // The key comes from the loaded entry, not from the requested set, so it is whatever
            // getIdSconet() returns for that entry.
            for(Eleve eleve:list){
                mapEleve.put(eleve.getIdSconet(),eleve);
            }

            return mapEleve;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads a student and replaces its MEF, filiere, regime and niveau de formation references
     * with full entries read by id, then loads its profile relations and their profiles by the
     * two-stage pattern of rechercheEleveList.
     */
    @Override
    public Eleve getEleveAvecReferencesParId(Long eleveId) throws DaoTechniqueException {
        try {
            Eleve eleve = super.read(Eleve.class, eleveId);
            SearchControls controls = new SearchControls();
            // Scope 1 is SearchControls.ONELEVEL_SCOPE; these controls have no count limit and
            // return all attributes for both searches below.
            controls.setSearchScope(1);
            DistinguishedName dn = new DistinguishedName();

            // The MEF is read only when both the reference and its id are present; the other three
            // references are expected to be non-null objects and are read only when they carry an
            // id.
            if (null!=eleve.getMef() && null!=eleve.getMef().getMefId()) {
                eleve.setMef(super.read(Mef.class, eleve.getMef().getMefId()));
            }
            if (null!=eleve.getFiliere().getId()) {
                eleve.setFiliere(super.read(Filiere.class,eleve.getFiliere().getId()));
            }
            if (null!=eleve.getRegime().getId()) {
                eleve.setRegime(super.read(Regime.class, eleve.getRegime().getId()));
            }
            if (null!=eleve.getNiveauFormation().getId()) {
                eleve.setNiveauFormation(super.read(NiveauFormation.class, eleve.getNiveauFormation().getId()));
            }

            Set<String> uidProfils = new HashSet<>();
            Map<String, RelProfilEtablissement> relProfilMap = new HashMap<String, RelProfilEtablissement>();
            // The relation ids gathered here become the cn terms of one relation search.
            if(eleve.getRelProfilEtablissementList()!=null) {
                for (RelProfilEtablissement profil : eleve.getRelProfilEtablissementList()) {
                    uidProfils.add(profil.getRelPersonneProfilId().toString());
                }
            }
            OrFilter orProfilFilter = new OrFilter();
            if(uidProfils.size()>0){
                for (String uid:uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orProfilFilter.or(eqFilter);
                }
            }
            List<Profil> listProfils=new ArrayList<>();
            List<RelProfilEtablissement> listRelProfils=new ArrayList<>();
            // One search fetches every referenced rel_profil_personne entry, stored by DN in
            // relProfilMap.
            listRelProfils.addAll((Collection<? extends RelProfilEtablissement>) super.search(RelProfilEtablissement.class,
                    new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orProfilFilter.encode(), controls));
            for(RelProfilEtablissement relProfil:listRelProfils){
                relProfilMap.put(relProfil.getDn().toString(),relProfil);
            }
            uidProfils.clear();
            listRelProfils.clear();
            // The student's own list is emptied and refilled with the loaded relations, and their
            // profile ids are gathered for the profile search.
            if(eleve.getRelProfilEtablissementList()!=null) {
                for (RelProfilEtablissement profil : eleve.getRelProfilEtablissementList()) {
                    listRelProfils.add(relProfilMap.get(profil.getDn().toString()));
                    uidProfils.add(String.valueOf(relProfilMap.get(profil.getDn().toString()).getProfil().getId()));
                }
                eleve.getRelProfilEtablissementList().clear();
                eleve.getRelProfilEtablissementList().addAll(listRelProfils);
            }

            /**************************************
             *           CHARGEMENT PROFILS           *
             **************************************/
            Map<String,Profil> profilMap= new HashMap<>();
            orProfilFilter = new OrFilter();
            if(uidProfils.size()>0){
                for (String uid:uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn",uid);
                    orProfilFilter.or(eqFilter);
                }
            }
            // One search fetches the profiles, keyed by DN for the replacement below.
            listProfils.addAll((Collection<? extends Profil>) super.search(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"), orProfilFilter.encode(), controls));
            for(Profil profil:listProfils){
                profilMap.put(profil.getDn().toString(),profil);
            }
            if(eleve.getRelProfilEtablissementList()!=null) {
                for (RelProfilEtablissement relProfil : eleve.getRelProfilEtablissementList()) {
                    // Each relation's placeholder profile is swapped for the loaded Profil with
                    // the same DN; no match gives null.
                    relProfil.setProfil(profilMap.get(relProfil.getProfil().getDn().toString()));
                }
            }

            return eleve;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the non-deleted students whose ENTEleveRelationValidee holds the parent's DN, each
     * with its establishment read by id and its student-profile relations loaded, sorted by
     * nomUsage then prenom. The parent entry is not read; its DN is built from the id alone, and
     * codePorteurProjetStr is not read.
     */
    @Override
    public List<Eleve> getEleveSelectionneListParParent(final Long parentId, final String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // détail du parent
        	PersRelation parent = new PersRelation();
        	parent.setPersonneId(parentId);
        	// détail des élèves du parent
        	AndFilter filtreEleves = new AndFilter();
        	// Matching on ENTEleveRelationValidee keeps only students whose link to this parent is
        	// recorded in that attribute, unlike getEleveListParParent, which starts from the
        	// parent's own student list.
        	filtreEleves.and(new EqualsFilter("ENTEleveRelationValidee", parent.getDn()));			
        	filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEleve);

        	DistinguishedName dn = new DistinguishedName("ou=personnes"); 
        	List<Eleve> listEleves= super.search(Eleve.class, dn, filtreEleves.encode(),controls);
			if (listEleves == null) {
				return new ArrayList<>();
			}
			for(Eleve eleve:listEleves){
                // One read per student, by establishment id; getParParent reads by DN instead.
                eleve.setEtablissement(read(Etablissement.class,eleve.getEtablissement().getEtablissementId()));
            }
            chargerRelProfilEtablissementEleves(listEleves);
            String[] params={"nomUsage","prenom"};
            ApiAnnuaireUtils.orderByMultiple(listEleves,params, ApiAnnuaireUtils.TYPE_SORT_ASC);

			return listEleves;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds the activation-code entry with this code and returns the student it names, read
     * through getEleveParPersonneId. Returns null when no code entry matches, or when that read
     * maps the failure to null.
     */
    @Override
    public Eleve getIdEleveAvecCodeActivation(final String codeStr) throws DaoFonctionnelleException, DaoTechniqueException {
        EqualsFilter filter = new EqualsFilter("ENTCodeActivationCode", codeStr);
        // Only the code entry's objectClass and ENTCodeActivationEleve are fetched, which is
        // enough to get the student's id.
        String[] attrs={"objectClass","ENTCodeActivationEleve"};
        CodeActivationParent code=(CodeActivationParent)searchFirstOneLevel(CodeActivationParent.class
                ,new DistinguishedName("ou=code_activation_parent,ou=groupes")
                ,filter.encode(),attrs);
        // There is no try block here, so exceptions raised by searchFirstOneLevel or by the read
        // reach the caller as thrown.
        if (code!=null) {
            return getEleveParPersonneId(code.getEleve().getPersonneId());
        }
        return null;
    }


    /**
     * Escapes a user search string for use in a filter value while keeping its stars as wildcards.
     * The text is split on stars, each piece is passed to LdapEncoder.filterEncode, which escapes
     * the filter special characters, and the pieces are joined again with bare stars; for example
     * du*pont( becomes du*pont\28.
     */
    private static String encodeValeurRecherche(String valeur) {
        // The limit of -1 keeps empty pieces at both ends, so *a gives the pieces empty and a, and
        // the result keeps its leading star as *a.
        String[] parties = valeur.split("\\*", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parties.length; i++) {
            if (i > 0) {
                sb.append('*');
            }
            // An empty piece encodes to an empty string, so two stars in a row stay as two stars.
            sb.append(LdapEncoder.filterEncode(parties[i]));
        }
        return sb.toString();
    }

    /**
     * Replaces each student's profile-relation placeholders with full rel_profil_personne entries,
     * each given the student profile, fetched with one search for all students. Returns without
     * changes when no student has a relation or when the search gives null; otherwise every
     * student's list is replaced, with null for an id that was not found and an empty list for a
     * student that had none.
     */
    private void chargerRelProfilEtablissementEleves(List<Eleve> listeEleves) throws DaoFonctionnelleException, DaoTechniqueException{
        String[] attrsRelProfilEtablissement={"objectClass","ENTProfilDN","owner"};
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsRelProfilEtablissement);

        // The student profile is looked up before anything else, so it is searched even when the
        // method returns early below.
        Profil profilEleve = (Profil) super
                .searchFirstOneLevel(
                        Profil.class,
                        new DistinguishedName("ou=profil,ou=groupes"),
                        new EqualsFilter("ENTReferentielCode",
                                ProfilEnum.PROFIL_ELEVE.getProfilStr())
                                .encode(), null);

        OrFilter filtreRelProfil = new OrFilter();
        // Tracks whether any cn term was added, because an OR with no term cannot be sent as a
        // search filter here.
        boolean isFiltreEmpty = true;
        for (Eleve eleve : listeEleves) {
            if(eleve.getRelProfilEtablissementList()!=null) {
                for (RelProfilEtablissement relation : eleve.getRelProfilEtablissementList()) {
                    filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
                    isFiltreEmpty = false;
                }
            }
        }

        if (isFiltreEmpty) return;

        List<RelProfilEtablissement> listRelProfil=search(RelProfilEtablissement.class,
                new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                filtreRelProfil.encode(),controls);
        if (listRelProfil == null) return;

        Map<Long,RelProfilEtablissement> mapRelProfils=new HashMap<Long, RelProfilEtablissement>();
        for(RelProfilEtablissement relation:listRelProfil){
            // Every loaded relation gets the student profile object, whatever profile its
            // ENTProfilDN names.
            relation.setProfil(profilEleve);
            mapRelProfils.put(relation.getRelPersonneProfilId(),relation);
        }


        // Matching is by relation id through the map, so the order of each student's relations is
        // kept.
        for(Eleve eleve:listeEleves){
            List<RelProfilEtablissement> relListTmp=new ArrayList<RelProfilEtablissement>();
            if (eleve.getRelProfilEtablissementList()!=null) {
                for (RelProfilEtablissement relation : eleve.getRelProfilEtablissementList()) {
                    relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                }
            }
            eleve.setRelProfilEtablissementList(relListTmp);
        }
    }

    /**
     * Loads all profile relations that list this student as member, gives each one the student
     * profile and its owner establishment read by id, and sets the list on the same eleve, which
     * is returned. With a null search result the eleve is returned unchanged.
     */
    public Eleve chargerRelProfilEtablissementEleve(Eleve eleve) throws DaoFonctionnelleException, DaoTechniqueException{
        String[] attrsRelProfilEtablissement={"objectClass","ENTProfilDN","owner"};
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsRelProfilEtablissement);

        Profil profilEleve = (Profil) super
                .searchFirstOneLevel(
                        Profil.class,
                        new DistinguishedName("ou=profil,ou=groupes"),
                        new EqualsFilter("ENTReferentielCode",
                                ProfilEnum.PROFIL_ELEVE.getProfilStr())
                                .encode(), null);

        // One search on member equal to the student's DN; only objectClass, ENTProfilDN and owner
        // are fetched, as those are all that is read afterwards.
        List <RelProfilEtablissement> listRelProfil=search( RelProfilEtablissement.class
                , new DistinguishedName("ou=rel_profil_personne,ou=groupes") , new EqualsFilter("member",eleve.getDn()).encode(), controls);
        if (listRelProfil==null){
            return eleve;
        }

        for(RelProfilEtablissement relation:listRelProfil){
            relation.setProfil(profilEleve);
            // One establishment read per relation, by the owner's establishment id.
            Etablissement etablissement=super.read(Etablissement.class,relation.getOwner().getEtablissementId());
            relation.setOwner(etablissement);
        }
        eleve.setRelProfilEtablissementList(listRelProfil);
        return eleve;
    }

	/**
	 * Lists the students attached to an establishment through ENTPersonStructRattach, either the
	 * manual accounts or the AAF accounts. A DaoFonctionnelleException from the search is logged
	 * and turned into a null result, while a DaoTechniqueException reaches the caller.
	 */
	@Override
	public List<Eleve> getEleveList(Long idEtablissement, boolean isCompteManuel)
			throws DaoFonctionnelleException, DaoTechniqueException {

		AndFilter andFilter = new AndFilter();
		// The AAF flag is the opposite of isCompteManuel: isCompteManuel = true gives
		// ENTAuxPersonCompteAAF=FALSE, and false gives TRUE.
		andFilter.and(new LikeFilter("ENTAuxPersonCompteAAF", String.valueOf(!isCompteManuel).toUpperCase()));
		andFilter.and(new LikeFilter("objectClass", "ENTEleve"));
		Etablissement etab = new Etablissement();
		andFilter.and(new LikeFilter("ENTPersonStructRattach", etab.getDnParId(idEtablissement)));
		String[] attrs = null;

		List<Eleve> eleveList = null;
		try {
			// attrs is null, so searchAllOneLevel receives no attribute list for the direct
			// children of ou=personnes.
			eleveList = (List<Eleve>) searchAllOneLevel(Eleve.class, new DistinguishedName("ou=personnes"),
					andFilter.encode(), attrs);
		} catch (DaoFonctionnelleException e) {
			LOGGER.error("La r\ufffdcup\ufffdration des \ufffdl\ufffdves de l'\ufffdtablissement " + idEtablissement + " ayant un compte " 
					+ (isCompteManuel ? "manuel" : "AAF") + " a \ufffdchou\ufffd. " + e.getMessage());
			// A null return, not an empty list, is how a functional failure is reported to the
			// caller.
			return null;
		} 
		return eleveList;
	}
}
