/*
 * Answers questions about users, establishments and functions by querying the school groups stored
 * under ou=groupe_annuaire,ou=groupes in an LDAP directory. Most methods build a Spring LDAP
 * filter from member DNs, owner DNs, group types or functions. They run it through the search,
 * searchAllOneLevel, searchFirstOneLevel, countSearch or read methods inherited from LDAPDaoImpl,
 * then map the matching groups to their establishments or their members. The cité-scolaire lookup
 * and the multi-person lookup both reuse getEtablissementIdListParUtilisateurId. Every public
 * method except lancerSearch logs any exception and rethrows it as DaoTechniqueException, and no
 * state is kept between calls apart from the static logger.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.naming.directory.SearchControls;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.GroupeProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements
        GroupeScolariteDaoLDAP {

    private final static Logger LOGGER = Logger.getLogger(GroupeScolariteDaoLDAPImpl.class);

    /**
     * Finds every group that lists the user as a member and whose type matches none of the cité
     * patterns, then returns the distinct establishment ids of those groups. Duplicates collapse
     * in a HashSet, so the returned order is unspecified.
     */
    public List<Long> getEtablissementIdListParUtilisateurId(
            Long utilisateurIdLg, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Personne personne = new Personne();
            // The user is matched by the full DN that Personne.getDnParId builds from the id; the
            // Personne instance serves only to call that method.
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurIdLg));
            // All clauses share one AndFilter, so a group must contain the member and also pass
            // each of the NotFilter exclusions added below.
            AndFilter andFilter = new AndFilter();
            andFilter.and(personneId);
            /*
             * On exclut les groupes de cité scolaire
             */
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE")));

            // Only objectClass and owner are requested for each group, which keeps the entries
            // small; the loop below reads nothing from a group except its establishment.
            String[] attrs = {"objectClass", "owner"};
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attrs);

            // A user in several groups of the same establishment yields that id only once: groups
            // owned by 12, 12 and 40 give [12, 40] in some order.
            Set<Long> result = new HashSet<Long>();
            for (GroupeScolarite groupe : groupesScolarites) {
                result.add(groupe.getEtablissement().getEtablissementId());
            }
            return new ArrayList<Long>(result);
        } catch (Exception e) {
            // Any failure, functional or not, is logged with its stack trace and surfaces to the
            // caller as DaoTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Gathers the user's establishments in two parts. The first part takes the ids from the user's
     * groups that match the cité-type like filters and loads the structures attached to them under
     * ou=structures. The second part adds the establishments that
     * getEtablissementIdListParUtilisateurId returns. Both parts go into one HashSet, so whether
     * the same establishment is kept once depends on how Etablissement implements equals and
     * hashCode.
     */
    public List<Etablissement> getEtablissementListAvecCiteScolaireParUtilisateurId(Long utilisateurId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Personne personne = new Personne();
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurId));
            AndFilter andFilter = new AndFilter();
            // The member clause and the five type clauses below are all added to this single
            // AndFilter.
            andFilter.and(personneId);
            /*
             * Filtres like sur les types de groupe de cité scolaire
             */
            andFilter.and(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE"));
            andFilter.and(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT"));
            andFilter.and(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT"));
            andFilter.and(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL"));
            andFilter.and(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE"));

            String[] attrs = {"objectClass", "owner"};

            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");


            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attrs);

            // Collects the establishment ids that the matched groups belong to; the set keeps each
            // id once.
            Set<Long> result1 = new HashSet<Long>();
            for (GroupeScolarite groupe : groupesScolarites) {
                result1.add(groupe.getEtablissement().getEtablissementId());
            }

            Set<Etablissement> resultatEtablissementCiteScolaire = new HashSet<Etablissement>();
            // Structures are searched under ou=structures, which is a different base from the
            // group base above.
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");

            for (Long idEtab : result1) {
                Etablissement et = new Etablissement();
                // Selects the structures whose ENTEtablissementStructRattachFctl attribute holds
                // the DN built from the collected establishment id.
                EqualsFilter structureRattachementFct = new EqualsFilter(
                        "ENTEtablissementStructRattachFctl", et
                        .getDnParId(idEtab));
                resultatEtablissementCiteScolaire
                        .add((Etablissement) super.searchAllOneLevel(
                                Etablissement.class, dnEtab, structureRattachementFct
                                .encode(), null));
            }
            // Passes null as codePorteur and reuses the non-cité lookup, so the user's ordinary
            // establishments are merged in as well. Each id from that lookup costs one read.
            List<Long> result2 = getEtablissementIdListParUtilisateurId(utilisateurId, null);
            for (Long idEtabList2 : result2) {
                resultatEtablissementCiteScolaire.add((Etablissement)super.read(Etablissement.class, idEtabList2));
            }

            return new ArrayList<Etablissement>(resultatEtablissementCiteScolaire);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }



    /**
     * Returns the union of the establishment ids reached through the given people and through the
     * given groups. Either list may be null and is then skipped, and if both are null the result
     * is empty. Because of the HashSet, an id reached several ways appears once and in no fixed
     * order.
     */
    public List<Long> getEtablissementListParGroupeEtOuPersonneList(List<Long> personneIdList,List<Long> groupeIdList, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Set<Long> listIdEtablissementParGroupeOuParUtilisateur = new HashSet<Long>();

            if(null != personneIdList) {
                for(Long idPersonne : personneIdList){
                    // Each call already wraps its own errors, so a failure here reaches the caller
                    // as a DaoTechniqueException that wraps another DaoTechniqueException.
                    listIdEtablissementParGroupeOuParUtilisateur.addAll(this.getEtablissementIdListParUtilisateurId(idPersonne,null));
                }

            }

            if(null != groupeIdList) {
                for(Long idGroupe : groupeIdList) {
                    DistinguishedName dn= new DistinguishedName(
                            "ou=groupe_annuaire,ou=groupes");
                    // The group is located by a cn equal to the decimal form of its id, so the id
                    // 57 matches cn=57.
                    EqualsFilter groupeIdFiler = new EqualsFilter("cn", String.valueOf(idGroupe));
                    GroupeScolarite grp = (GroupeScolarite) super.searchFirstOneLevel(
                            GroupeScolarite.class,dn,groupeIdFiler.encode(),null);

                    // A null result is skipped, so an id that matches no group adds nothing to the
                    // result.
                    if(null != grp){
                        listIdEtablissementParGroupeOuParUtilisateur.add(grp.getEtablissement().getEtablissementId());
                    }
                }
            }


            return new ArrayList<Long>(listIdEtablissementParGroupeOuParUtilisateur);
        } catch ( Exception e ) {
            LOGGER.error( e.getMessage( ), e );
            throw new DaoTechniqueException( e.getMessage( ), e );
        }
    }

    /**
     * Applies the same member and cité-exclusion filter as getEtablissementIdListParUtilisateurId,
     * but returns loaded Etablissement objects instead of ids. The ArrayList keeps them in the
     * order the groups first mention them.
     */
    public List<Etablissement> getEtablissementListParUtilisateurId(Long utilisateurId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Personne personne = new Personne();
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurId));
            AndFilter andFilter = new AndFilter();
            andFilter.and(personneId);
            /*
             * On exclut les groupes de cité scolaire
             */
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE")));

            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            String[] attsGroupes = {"objectClass", "owner"};

            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attsGroupes);

            Set<Long> resultId = new HashSet<Long>();
            ArrayList<Etablissement> listResultat = new ArrayList<Etablissement>();
            // Each establishment is read with the attribute list
            // attrsEtablissementSansGroupesEtClasses, so only those attributes are loaded.
            String[] attributesList = Etablissement.attrsEtablissementSansGroupesEtClasses;
            for (GroupeScolarite groupe : groupesScolarites) {
                Long etabId = groupe.getEtablissement().getEtablissementId();
                // The id set only guards against reading the same establishment twice when several
                // groups share it. Order comes from the list, not the set.
                if (!resultId.contains(etabId)) {
                    resultId.add(etabId);
                    listResultat.add((Etablissement) super.read(Etablissement.class, etabId, attributesList));
                }
            }

            return listResultat;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * A null id returns null without touching the directory.
     */
    public GroupeScolarite getGroupeScolariteParId(Long groupeId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (groupeId == null) {
                return null;
            }
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            EqualsFilter groupeIdFiler = new EqualsFilter("cn", groupeId.toString());

            // Uses a default SearchControls, which in JNDI means one-level scope, no count limit
            // and all attributes returned.
            List<GroupeScolarite> groupeScolariteList = (List<GroupeScolarite>) super.search(
                    GroupeScolarite.class,
                    dn,
                    groupeIdFiler.encode(),
                    new SearchControls());
            // An empty result gives null; if several groups share the cn, only the first one
            // returned is used.
            if (groupeScolariteList.isEmpty()) {
                return null;
            }
            return groupeScolariteList.get(0);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Returns true when the user is a member of at least one group that has any of the given
     * functions and is owned by any of the given establishments. It runs a single countSearch. A
     * null or empty establishment list or function list returns false with no query.
     */
    public boolean isPresentFonction(Long userId,
                                     List<Long> etablissementIdList, List<String> fonctionListStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.info("entrer dans la m\ufffdthode is fonction");
            if (etablissementIdList == null || etablissementIdList.isEmpty()) {
                LOGGER.info("!!! GroupeScolariteDaoLdapImpl.isPresentFonction : la liste des etablissement est vide !");

                return false;
            }

            Personne personne = new Personne();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            OrFilter orFonction = new OrFilter();
            if (fonctionListStr == null || fonctionListStr.isEmpty()) {
                return false;
            }
            // The functions become one OR clause, so ["A", "B"] yields
            // (|(ENTGroupeAnnuaireFonction=A)(ENTGroupeAnnuaireFonction=B)).
            for (String fonctionStr : fonctionListStr) {
                orFonction.or(new EqualsFilter("ENTGroupeAnnuaireFonction",
                        fonctionStr));
            }

            EqualsFilter utilisateurId = new EqualsFilter("member", personne
                    .getDnParId(userId));

            SearchControls controls = new SearchControls();

            Etablissement etablissement = new Etablissement();
            int count = 0;

            OrFilter orEtab = new OrFilter();
            // The establishments also become one OR clause on owner DNs, so one query covers every
            // establishment instead of one query per establishment.
            for (Long idItablissement : etablissementIdList) {
                orEtab.or(new EqualsFilter("owner", etablissement.getDnParId(idItablissement)));
            }

            AndFilter andFilter = new AndFilter();
            // AndFilter.and returns the same filter, which is why the calls chain; the result has
            // the form (&(|functions)(member=dn)(|owners)).
            andFilter.and(orFonction).and(utilisateurId).and(orEtab);

            return super.countSearch(GroupeScolarite.class, dn, andFilter
                    .encode(), controls) > 0;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Checks a single function against the establishments one at a time, with one countSearch per
     * establishment, and stops at the first hit. An empty list returns false with no query. A null
     * list makes the loop throw, and that error surfaces as DaoTechniqueException.
     */
    public boolean isFonction(Long userId, List<Long> etablissementIdList,
                              String fonctionStr, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            LOGGER.info("entrer dans la m\ufffdthode is fonction");
            Personne personne = new Personne();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            EqualsFilter fonction = new EqualsFilter("ENTGroupeAnnuaireFonction",
                    fonctionStr);

            EqualsFilter utilisateurId = new EqualsFilter("member", personne
                    .getDnParId(userId));

            SearchControls controls = new SearchControls();

            Etablissement etablissement = new Etablissement();
            int count = 0;

            for (Long idItablissement : etablissementIdList) {
                EqualsFilter etablissementId = new EqualsFilter("owner",
                        etablissement.getDnParId(idItablissement));
                AndFilter andFilter = new AndFilter();
                andFilter.and(fonction).and(utilisateurId).and(etablissementId);
                // The method returns as soon as count reaches 1, so count is still zero on every
                // earlier pass and the test amounts to whether this establishment's count is
                // positive.
                count = count
                        + super.countSearch(GroupeScolarite.class, dn, andFilter
                        .encode(), controls);
                if (count >= 1) {

                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * A user counts as existing only when the read returns a Personne whose dateSuppression is
     * null. An entry with a suppression date set is reported as absent, just like a missing one.
     */
    public Boolean isUtilisateurExistant(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode isUtilisateurExistant");
            Personne personne = (Personne) super.read(Personne.class, personneId);
            if (null == personne) {
                return false;
            }
            if (null != personne.getDateSuppression()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Indique si un utilisateurId est membre d'un groupe de scolarité
     */
    public Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId,
                                                           Long groupeScolariteId) throws DaoFonctionnelleException,
            DaoTechniqueException {

        // Loads the group by id and scans its members for the given user id.
        try {
            LOGGER
                    .info("Entr\ufffde dans la m\ufffdthode isUtilisateurPresentDansGroupeScolarite");

            GroupeScolarite groupeScolarite = (GroupeScolarite) super.read(
                    GroupeScolarite.class, groupeScolariteId);

            // A group without a member list gives false. The ids are compared with Long.equals, so
            // the check compares values, not boxed identities.
            if (groupeScolarite.getMembers() != null) {
                for (Personne personne : groupeScolarite.getMembers()) {
                    if (utilisateurId.equals(personne.getPersonneId())) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the groups whose type is one of the profiles in GroupeProfilEnum and that carry none
     * of the class, filière, function or MEF attributes.
     */
    public List<GroupeScolarite> getGroupeScolariteProfilParEtablissementId(
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            AndFilter andFilter = new AndFilter();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            SearchControls controls = new SearchControls();
            // When etablissementId is null, no owner clause is added and the search covers the
            // groups of every establishment.
            if (etablissementId != null) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(etablissementId);
                andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            }
            // NotPresentFilter keeps only the groups in which the named attribute is absent.
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireClasse"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFonction"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));

            OrFilter orFilter = new OrFilter();

            // Each profile in GroupeProfilEnum adds an equality clause on the group type, and all
            // of these clauses are combined with OR.
            for (GroupeProfilEnum grpProfils : GroupeProfilEnum.values()) {
                orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", grpProfils
                        .getProfil()));
            }

            andFilter.and(orFilter);

            return (List<GroupeScolarite>) search(GroupeScolarite.class,
                    dn,
                    andFilter.encode(),
                    controls);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the members of a group as fully loaded persons, each with relations whose profiles
     * are filled in. A member that cannot be read or has a suppression date is left out. Only
     * members whose relation list is not null reach the result, and because they pass through a
     * HashSet their order is unspecified.
     */
    public List<Personne> getPersonneDtoListByGroup(Long groupId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            GroupeScolarite groupeScolarite = (GroupeScolarite) read(
                    GroupeScolarite.class, groupId);
            // A group without a member list yields an empty list and no further reads.
            if (groupeScolarite.getMembers() == null) {
                return new ArrayList<Personne>();
            }
            // These maps are per-call caches keyed by relation id and by profile DN string, so
            // members that share a relation or a profile can reuse an earlier read.
            Map<String, Profil> profilsMap = new WeakHashMap<String, Profil>();
            Map<Long, RelProfilEtablissement> relProfilEtablissementMap = new WeakHashMap<Long, RelProfilEtablissement>();
            List<Personne> listePersonnes = new ArrayList<Personne>();
            Set<Personne> setPersonnes = new HashSet<Personne>();
            List<Personne> membersList = groupeScolarite.getMembers();
            for (Personne personne : membersList) {
                Personne personneChargee = null;
                try {
            	    // Each member is re-read by its DN. A failed read is logged only at debug
            	    // level and leaves personneChargee null, which skips that member without
            	    // aborting the others.
            	    personneChargee = (Personne) read(Personne.class, personne.getDn());
                } catch (Exception e){
                	 LOGGER.debug("La personne " + personne.getDn() + " du groupe "
                	            + groupeScolarite.getGroupeScolariteId() + " n'existe pas.");
                	 LOGGER.debug(e.getMessage());
                }
                if (personneChargee != null
                        && personneChargee.getDateSuppression() == null) {
                    List<RelProfilEtablissement> relProfilListChargee = new ArrayList<RelProfilEtablissement>();
                    if (personneChargee.getRelProfilEtablissementList() != null) {
                        List<RelProfilEtablissement> relProfilEtablissementList = personneChargee.getRelProfilEtablissementList();
                        for (RelProfilEtablissement relProfil : relProfilEtablissementList) {
                            Long relProfilId = relProfil.getRelPersonneProfilId();
                            // Only the id is taken from the member's own relation entry; the
                            // variable is then replaced by the cached or freshly read relation.
                            relProfil = relProfilEtablissementMap
                                    .get(relProfilId);
                            if (relProfil == null) {
                                relProfil = (RelProfilEtablissement) super
                                        .read(RelProfilEtablissement.class,
                                                relProfilId);
                                relProfilEtablissementMap.put(relProfil
                                        .getRelPersonneProfilId(), relProfil);
                            }
                            // Profiles are cached under the string form of their DN, so two
                            // relations pointing to the same profile DN share one Profil object.
                            Profil profil = profilsMap.get(relProfil
                                    .getProfil().getDn().toString());
                            if (profil == null) {
                                profil = (Profil) super.read(Profil.class,
                                        relProfil.getProfil().getDn());
                                profilsMap.put(
                                        relProfil.getProfil().getDn()
                                                .toString(), profil);
                            }
                            // The relation object may be cached and shared with other members, so
                            // setting the profile here also updates it for them.
                            relProfil.setProfil(profil);
                            relProfilListChargee.add(relProfil);
                        }
                        personneChargee
                                .setRelProfilEtablissementList(relProfilListChargee);
                        setPersonnes.add(personneChargee);
                    }
                }
            }
            listePersonnes.addAll(setPersonnes);
            return listePersonnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs a search from a root given as a string and returns objects of the given class.
     * Exceptions are not wrapped, and only DaoFonctionnelleException is declared.
     */
    public List<? extends LDAPPojo> lancerSearch(String racineDeRecherche,
                                    Class<? extends LDAPPojo> typeClassObjetsRetournes, String[] attributsRetournes,
                                    Filter filtreDeRecherche)
            throws DaoFonctionnelleException {

        SearchControls controls = new SearchControls();
        // When attributsRetournes is null, the controls keep their default and every attribute is
        // returned.
        if (attributsRetournes != null) {
            controls.setReturningAttributes(attributsRetournes);
        }

        return search(typeClassObjetsRetournes,
                new DistinguishedName(racineDeRecherche),
                filtreDeRecherche.encode(),
                controls);
    }

    /*
    * Récupération des utilisateurs d'un établissement ayant la fonction donnée
    * dans les groupes du profil "Personnel"
    */
    public List<Personne> getPersonnelParEtablissementParFonction(Long etablissementId, Long fonctionId)
                throws DaoFonctionnelleException, DaoTechniqueException {
        // Finds the personnel-profile groups of one establishment that carry the given function
        // id, then loads every member of those groups with a second search. A null fonctionId or
        // etablissementId throws, and the error is rethrown as DaoTechniqueException.
        try {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            AndFilter andFilter = new AndFilter();

            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFonctionId", fonctionId.toString()));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType",
                    GroupeProfilEnum.GROUPE_PERSONNEL.getProfil()));

            // Récupération des groupes qui respectent les critères choisis
            List<GroupeScolarite> listGroupeScolarites = (List<GroupeScolarite>) lancerSearch(
                    "ou=groupe_annuaire,ou=groupes",
                    GroupeScolarite.class,
                    new String[]{"objectclass", "member"},
                    andFilter);

            // Parcours des groupes afin de récupérer les membres
            OrFilter orFilter = new OrFilter();
            // Each member contributes one uid clause built from its person id, so the second
            // search fetches all members at once.
            for (GroupeScolarite groupeScolarite : listGroupeScolarites) {
                if (groupeScolarite.getMembers() != null) {
                    for (Personne personne : groupeScolarite.getMembers()) {
                        orFilter.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
                    }
                }
            }

            // An OrFilter with no clauses encodes to an empty string in Spring LDAP, so this test
            // tells whether any member was found and avoids running a search with an empty filter.
            if (!orFilter.encode().isEmpty()) {
                return (List<Personne>) lancerSearch(
                        "ou=personnes",
                        Personne.class, null,
                        orFilter);
            } else {
                // Returns a new empty list when no matching group has members.
                return new ArrayList<Personne>();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }



}
