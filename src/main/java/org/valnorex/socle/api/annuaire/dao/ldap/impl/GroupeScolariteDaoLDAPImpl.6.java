/*
 * Runs rights-oriented directory searches over LDAP: given a CriteresRechercheDroit it either
 * finds people or school groups, and returns them or their count. For people, it first reads
 * school groups, admin groups and parent/student relations, and collects candidate uids into
 * Spring LDAP filter trees. It then runs one person search under ou=personnes and enriches each
 * user with resolved profile relations and school-group relations. Two collections shared across
 * the whole call drive that enrichment: a map from user id to the school groups the user was found
 * through, and a set of ids reached through admin groups or family relations. For groups, it runs
 * a single filtered search under the group branch, and can trim the result or reduce it to
 * objectClass.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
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
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * LDAP DAO implementation for school groups: searches users and groups that
 * match a set of search criteria, and builds the relations between each user
 * and their school groups and profiles.
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP {

    private static final Logger LOGGER = Logger.getLogger(GroupeScolariteDaoLDAPImpl.class);

    /**
     * Returns an Object whose type depends on the flags: a Long when count is true, otherwise a
     * List of Utilisateur when rechercherPersonne is true, or a List of GroupeScolarite otherwise.
     * The criteria object is modified in place, because an empty motClef is set to null before any
     * filter is built. In the person branch with count true, the method returns right after the
     * count search, before any user is loaded or enriched.
     */
    @SuppressWarnings("unchecked")
    public Object rechercheCountDroitDtoParCritere(CriteresRechercheDroit criteresRechercheDroit, boolean count,
                                                   boolean rechercherPersonne, List<ProfilEnum> profilEnumCible)
            throws DaoFonctionnelleException, DaoTechniqueException {


        try {
            // Deux ensembles d'utilisateurs à synchroniser :
            // ceux trouvés à partir d'un groupe scolarité (avec leurs groupes scolarité)
            // et ceux trouvés à partir d'un groupe de personnes ou d'une relation parent/élève
            Map<Long, Set<GroupeScolarite>> mapScolarite = new HashMap<Long, Set<GroupeScolarite>>();
            // Despite the name this is a set of user ids reached through ENT admin groups or
            // parent/student relations. Set.add returning false is what stops an id from being
            // ORed into a filter twice. The enrichment loop later removes ids from it as the
            // matching users are processed.
            Set<Long> mapAdmin = new HashSet<Long>();

            // Relative DN searched for every group type in this method: school groups, admin
            // groups and discipline groups are all looked up under this branch.
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // Used only by the group-search branch, where the keyword OR and the criteria filter
            // are ANDed into it.
            AndFilter groupeScolariteFilter = new AndFilter();

            // Collects the ENT-group part of the person filter: the OR of admin-group member uids
            // ANDed with the keyword OR. It is filled only when some member or a multi-word
            // keyword was found.
            AndFilter andPersonneGroupENT = new AndFilter();
            // Collects the school-group part of the person filter: the name-keyword OR ANDed with
            // orPersonne3, which holds school-group members, parents and children.
            AndFilter andPersonne = new AndFilter();
            // Holds uids of members of school groups whose title or description matches the
            // keyword. It becomes a separate branch of the final OR, so these members are returned
            // even when their own name does not match the keyword.
            OrFilter orPersonneGroup = new OrFilter();

            // OrFilter qui contient l'ensemble des groupeAdmins correspondant au motClef passé en argument
            OrFilter orGroupeAdmMotClef = new OrFilter();
            // Counts member occurrences in keyword-matching school groups, repeats included,
            // because it is incremented on every member visited rather than once per new id.
            Long nombreUserMotClef = 0L;

            // Seeds the OR with a first operand, so it always has at least one operand and never
            // encodes to an empty string, even when no keyword group has members.
            orPersonneGroup.or(new LikeFilter("1", "0"));
            List<GroupeScolarite> groupeScolaritePourPersonneListMotClef = null;

            DistinguishedName personneDn = new DistinguishedName("ou=personnes");
            // From here on only null is tested for the keyword, so an empty string is turned into
            // null first; this writes back into the caller's criteria object.
            if (criteresRechercheDroit.getMotClef() != null && "".equals(criteresRechercheDroit.getMotClef())) {
                criteresRechercheDroit.setMotClef(null);
            }

            List<Utilisateur> utilisateurList = new ArrayList<Utilisateur>();
            List<GroupeScolarite> groupeScolariteList = new ArrayList<GroupeScolarite>();
            // AND of the ENT-group id OR and the establishment-owner OR, used to search admin
            // groups. Each part is added only when its criterion is present.
            AndFilter filtreOrGroupeAdminPourPersonne = new AndFilter();

            // Recherche de personnes
            if (rechercherPersonne) {
                // Filter for the school groups whose members are candidates: the criteria filter
                // from whereRechercheCompteUtilisateurGroupe ANDed with the owner OR over the
                // selected establishments.
                AndFilter andGlobal = new AndFilter();
                // Si la sélection des groupes scolarités est demandée...
                if (criteresRechercheDroit.isGroupeScolariteInclus()) {
                    // OR of candidate persons for the school-group path: member uids of the
                    // matching school groups, validated parents of a student, and a relation
                    // filter for the children of a parent. It is seeded like orPersonneGroup so
                    // that it is never empty.
                    OrFilter orPersonne3 = new OrFilter();
                    orPersonne3.or(new LikeFilter("1", "0"));
                    OrFilter ordper = new OrFilter();
                    AndFilter andWhere = whereRechercheCompteUtilisateurGroupe(criteresRechercheDroit, profilEnumCible,
                            rechercherPersonne);
                    andGlobal.and(andWhere);

                    // cas nom et prénom
                    // on recherche sur le mot clef
                    if (null != criteresRechercheDroit.getMotClef()) {
                        // Single-keyword match on either name field, both as substring matches:
                        // cnNormalise is compared with the translated keyword and
                        // ENTPersonNomPatro with the raw one.
                        ordper.or(filtreContenant("cnNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                        ordper.or(filtreContenant("ENTPersonNomPatro", criteresRechercheDroit.getMotClef()));

                        // dans le cas d'une chaine de recherche composée de plusieurs mots
                        if (null != criteresRechercheDroit.getMotClef()
                                && criteresRechercheDroit.getMotClef().split("\\s+").length > 1) {
                            // For a multi-word keyword each token must match somewhere. For "Jean
                            // Dupont" the tokens are Jean and Dupont: nomFilter is
                            // ENTPersonNomPatro containing Jean OR containing Dupont, and
                            // preNomFilter is the same test on cnNormalise with translated tokens.
                            // Their AND is added as a further alternative beside the whole-string
                            // match.
                            OrFilter nomFilter = new OrFilter();
                            OrFilter preNomFilter = new OrFilter();
                            // on décompose la chaine motClef via une expression régulière
                            String[] motClefDecomp = criteresRechercheDroit.getMotClef().split("\\s+");
                            for (String sousMot : motClefDecomp) {
                                nomFilter.or(filtreContenant("ENTPersonNomPatro", sousMot));
                                preNomFilter.or(filtreContenant("cnNormalise",
                                        ApiAnnuaireUtils.translate(sousMot)));
                            }
                            AndFilter motClef = new AndFilter();
                            motClef.and(preNomFilter);
                            motClef.and(nomFilter);
                            ordper.or(motClef);
                        }

                        // The keyword OR narrows andPersonne; orPersonne3 is ANDed in later, after
                        // all candidates have been gathered.
                        andPersonne.and(ordper);
                    }

                    // ajout d'un OR sur les identifiants des établissements
                    // pour chaque établissement :
                    // -> on explore les membres du GroupeScolarité et on les
                    // ajoute dans un OR

                    OrFilter orEtab = new OrFilter();
                    // Reused for every new map entry below. Each assignment creates a fresh set,
                    // so no two users share one.
                    HashSet<GroupeScolarite> set = null;

                    Etablissement etab = new Etablissement();
                    // The establishment id list must be non-null on this path. A null list throws,
                    // and the call then ends as a DaoTechniqueException.
                    for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                        orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                    }
                    andGlobal.and(orEtab);

                    // Runs the school-group search with default controls, so members are returned
                    // and can be walked below.
                    List<GroupeScolarite> groupeScolaritePourPersonneList = (List<GroupeScolarite>) search(
                            GroupeScolarite.class, groupeDn, andGlobal.encode(), new SearchControls());

                    if (null != criteresRechercheDroit.getMotClef()) {
                        OrFilter orMineur = new OrFilter();
                        orMineur.or(filtreContenant("ENTGroupeAnnuaireTitreNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                        orMineur.or(filtreContenant("descriptionNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));

                        // A second, narrower search: the same criteria and establishments, plus a
                        // title or description containing the translated keyword. Its groups are
                        // always a subset of the first result.
                        groupeScolaritePourPersonneListMotClef = (List<GroupeScolarite>) search(
                                GroupeScolarite.class, groupeDn,
                                new AndFilter().and(andGlobal).and(orMineur).encode(), new SearchControls());
                    }

                    if (groupeScolaritePourPersonneList != null && !groupeScolaritePourPersonneList.isEmpty()) {

                        // One Personne is reused as a converter: its DN is set to each member DN
                        // and the id is read back from it, so no directory read is made per
                        // member.
                        Personne personne = new Personne();
                        for (GroupeScolarite groupeScolarite : groupeScolaritePourPersonneList) {
                            if (groupeScolarite.getMembers() != null && !groupeScolarite.getMembers().isEmpty()) {
                                for (Personne membre : groupeScolarite.getMembers()) {
                                    // on charge l'utilisateur
                                    personne.setDn(membre.getDn());
                                    // A person seen for the first time gets one uid term in
                                    // orPersonne3 and a new set; later sightings only add the
                                    // group. Example: member 42 found in group A and then in group
                                    // B ends as map 42 -> {A, B} with a single uid=42 term.
                                    if (mapScolarite.containsKey(personne.getPersonneId())) {
                                        mapScolarite.get(personne.getPersonneId()).add(groupeScolarite);
                                    } else {
                                        orPersonne3.or(new LikeFilter("uid", personne.getPersonneId().toString()));
                                        set = new HashSet<GroupeScolarite>();
                                        set.add(groupeScolarite);
                                        mapScolarite.put(personne.getPersonneId(), set);
                                    }
                                }
                            }
                        }

                    }

                    // Si mot clef...
                    if (null != groupeScolaritePourPersonneListMotClef) {

                        // Members of keyword-matching groups go into the same map, so those groups
                        // appear in their relations. Their uids go to orPersonneGroup instead of
                        // orPersonne3, and the first-sight check is not applied to them.
                        Personne personne = new Personne();
                        for (GroupeScolarite gr : groupeScolaritePourPersonneListMotClef) {
                            if (gr.getMembers() != null && !gr.getMembers().isEmpty()) {
                                for (Personne membre : gr.getMembers()) {
                                    // on charge l'utilisateur
                                    personne.setDn(membre.getDn());
                                    if (mapScolarite.containsKey(personne.getPersonneId())) {
                                        mapScolarite.get(personne.getPersonneId()).add(gr);
                                    } else {
                                        set = new HashSet<GroupeScolarite>();
                                        set.add(gr);
                                        mapScolarite.put(personne.getPersonneId(), set);
                                    }

                                    orPersonneGroup.or(new LikeFilter("uid", personne.getPersonneId().toString()));
                                    ++nombreUserMotClef;
                                }
                            }
                        }
                    }

                    // le critere est-il de rechercher les parents de l'utilisateurId ?
                    if (criteresRechercheDroit.isParentEleveRequired()) {

                        // Parents of the student identified by utilisateurId: the student entry is
                        // read for its validated relations, and PersRelation entries under
                        // ou=personnes that point at the student's DN are searched.
                        Eleve eleve = new Eleve();
                        eleve = (Eleve) super.read(Eleve.class, criteresRechercheDroit.getUtilisateurId());
                        DistinguishedName dn = new DistinguishedName("ou=personnes");
                        List<PersRelation> parents = (List<PersRelation>) super.search(PersRelation.class, dn,
                                new LikeFilter("ENTAuxPersRelEleveEleve", eleve.getDnParId(criteresRechercheDroit
                                        .getUtilisateurId())).encode(), new SearchControls());

                        // pour chaque relation validée
                        if (null != eleve.getRelationValidee()) {
                            // A parent is kept only if it appears both among the student's
                            // validated relations and among the relation entries found, matched on
                            // personne id; mapAdmin keeps each parent to one uid term. The nested
                            // loop compares every pair, so its cost is the product of the two list
                            // sizes.
                            for (PersRelation persRel : eleve.getRelationValidee()) {
                                for (PersRelation parent : parents) {
                                    if (persRel.getPersonneId().equals(parent.getPersonneId())
                                            && !mapAdmin.contains(parent.getPersonneId())) {
                                        orPersonne3.or(new LikeFilter("uid", parent.getPersonneId().toString()));
                                        mapAdmin.add(parent.getPersonneId());
                                    }
                                }
                            }
                        }
                    }

                    // le critère est-il de rechercher les élèves d'un parent d'élève ?
                    if (criteresRechercheDroit.isEleveParentRequired()) {
                        // On this path utilisateurId is the parent; the Personne is built only to
                        // produce the parent's id and DN.
                        Personne personne = new Personne();
                        personne.setPersonneId(criteresRechercheDroit.getUtilisateurId());

                        // on évite de considérer plusieurs fois le même parent
                        if (!mapAdmin.contains(personne.getPersonneId())) {
                            // The AND targets student entries. ENTEleveRelationValidee must match
                            // the parent's DN, and ENTElevePersRelEleve must start with it,
                            // because the trailing asterisk allows any suffix after the DN.
                            AndFilter andRelationValidee = new AndFilter();
                            // on ajoute dans le critère le personne id (la clause qui va chercher sur
                            // "ENTEleveRelationValidee" est
                            // un like et cela ramenera d'autres utilisateurs (dont fils,fille... de mauvais groupes)
                            andRelationValidee.and(new LikeFilter("ENTEleveRelationValidee", personne
                                    .getDnParId(criteresRechercheDroit.getUtilisateurId())));

                            OrFilter orPereMere = new OrFilter();
                            orPereMere.or(new LikeFilter("ENTElevePersRelEleve", personne.getDnParId(criteresRechercheDroit
                                    .getUtilisateurId()) +
                                    "*"));
                            orPereMere.or(new LikeFilter("ENTElevePersRelEleve", personne.getDnParId(criteresRechercheDroit
                                    .getUtilisateurId()) +
                                    "*"));
                            andRelationValidee.and(orPereMere);

                            // Children are matched by this relation filter rather than by uid, so
                            // they form one OR operand. Recording the parent's id in mapAdmin
                            // keeps this block from adding the filter a second time in this call.
                            orPersonne3.or(andRelationValidee);
                            mapAdmin.add(personne.getPersonneId());
                        }
                    }

                    // All candidates are gathered at this point, so orPersonne3 can be ANDed in.
                    // With no keyword, andPersonne holds only this OR.
                    andPersonne.and(orPersonne3);

                }
                // ENT admin-group path: admin groups matching the ids and establishments are
                // searched. Their members, and the members of school groups attached to them,
                // become uid terms in orPersonne.
                if (criteresRechercheDroit.isGroupeEntInclus()) {
                    // recherche du groupe ENT
                    // ajout d'un OR sur les identifiants des groupes ENT
                    if (criteresRechercheDroit.getGroupeEntIdList() != null) {
                        OrFilter OrMineur = new OrFilter();
                        for (Long groupeEntId : criteresRechercheDroit.getGroupeEntIdList()) {
                            // Each ENT group id is matched against cn through a LikeFilter on its
                            // decimal string.
                            OrMineur.or(new LikeFilter("cn", groupeEntId.toString()));
                        }
                        filtreOrGroupeAdminPourPersonne.and(OrMineur);
                    } // Fin du bloc groupeEntId

                    // ajout d'un OR sur les identifiants des établissements

                    OrFilter orEtab = null;
                    Etablissement etab = new Etablissement();
                    // si on filtre sur les etabs
                    if (criteresRechercheDroit.getEtablissementSelectionne()
                            && null != criteresRechercheDroit.getEtablissementIdList()) {
                        for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                            if (null == orEtab) {
                                orEtab = new OrFilter();
                            }
                            orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                        }
                    }

                    if (null != orEtab) {
                        filtreOrGroupeAdminPourPersonne.and(orEtab);
                    }

                    // recherche de membres du groupe ENT
                    // seulement s'il y a bien des critères de recherche valides (groupeENT ou motclef)
                    if (criteresRechercheDroit.getGroupeEntIdList() != null
                            || criteresRechercheDroit.getMotClef() != null) {

                        // Admin groups are searched with default controls, so their members and
                        // attached school-group lists are available to the loop.
                        List<GroupeAdmin> groupeAdminPourPersonneList = (List<GroupeAdmin>) search(GroupeAdmin.class,
                                groupeDn, filtreOrGroupeAdminPourPersonne.encode(), new SearchControls());
                        OrFilter orPersonne = new OrFilter();
                        AndFilter andMotClefFilter = new AndFilter();

                        // OrFilter qui contiendra le filtre OR sur les membres du GroupeAdmin qui correspondent au
                        // motclef
                        OrFilter orMotClef = new OrFilter();
                        // Set once any admin group or attached school group has members, or when
                        // the keyword has several words. Only then are orPersonne and orMotClef
                        // ANDed into andPersonneGroupENT.
                        boolean isMemberPourMotClef = false;

                        if (groupeAdminPourPersonneList != null && !groupeAdminPourPersonneList.isEmpty()) {
                            Personne personne = new Personne();

                            for (GroupeAdmin groupeAdmin : groupeAdminPourPersonneList) {

                                // si le libellé du GroupeAdmin commence par le mot clef, on explore tout le groupe
                                if (criteresRechercheDroit.getMotClef() != null
                                        && !criteresRechercheDroit.getMotClef().isEmpty()
                                        && groupeAdmin.getLibelle().toLowerCase().startsWith(criteresRechercheDroit.getMotClef().toLowerCase())) {
                                    // When the group label starts with the keyword, case ignored,
                                    // the whole group is handed to exploreGroupeAdmin and the
                                    // returned filter is collected in orGroupeAdmMotClef. The
                                    // continue then skips the member walk, so these members are
                                    // not filtered by name. Example: the keyword "mat" matches the
                                    // label "Mathematiques".
                                    orGroupeAdmMotClef.or(exploreGroupeAdmin(groupeAdmin));
                                    continue;
                                }
                                if (groupeAdmin.getMembers() != null && !groupeAdmin.getMembers().isEmpty()) {
                                    // pour chaque membre du GroupeAdmin...
                                    for (Personne membre : groupeAdmin.getMembers()) {
                                        // on charge l'utilisateur
                                        personne.setDn(membre.getDn());
                                        // pour chaque membre...
                                        if (mapAdmin.add(personne.getPersonneId())) {
                                            // mapAdmin.add returns true only for an id not yet
                                            // seen, so each member yields at most one term even
                                            // when it belongs to several groups. Unlike the
                                            // school-group path, these terms use EqualsFilter on
                                            // uid.
                                            orPersonne.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
                                        }
                                    }

                                    isMemberPourMotClef = true;
                                }

                                if (groupeAdmin.getGroupeScolariteList() != null
                                        && !groupeAdmin.getGroupeScolariteList().isEmpty()) {

                                    // pour chaque groupeScolarite rattaché au GroupeAdmin...
                                    List<GroupeScolarite> groupeScolariteListTmp = groupeAdmin.getGroupeScolariteList();
                                    for (GroupeScolarite groupeScolariteIt : groupeScolariteListTmp) {

                                        // Each attached school group is re-read by its DN so that
                                        // its members are available; the loop variable is replaced
                                        // by the full entry.
                                        groupeScolariteIt = (GroupeScolarite) super.read(GroupeScolarite.class,
                                                groupeScolariteIt.getDn());
                                        if (groupeScolariteIt.getMembers() != null
                                                && !groupeScolariteIt.getMembers().isEmpty()) {
                                            for (Personne membre : groupeScolariteIt.getMembers()) {
                                                // On charge l'utilisateur
                                                personne.setDn(membre.getDn());
                                                // pour chaque membre...
                                                if (mapAdmin.add(personne.getPersonneId())) {
                                                    orPersonne.or(new EqualsFilter("uid", personne.getPersonneId()
                                                            .toString()));
                                                }
                                            }

                                            isMemberPourMotClef = true;
                                        }

                                    }
                                }

                            }
                            // ajout d'un AND du motclef avec le OR des membres du GroupeAdmin
                            if (isMemberPourMotClef && null != criteresRechercheDroit.getMotClef()) {
                                // Members found through admin groups must also match the keyword,
                                // either on cnNormalise with the translated keyword or on
                                // ENTPersonNomPatro. Without a keyword, andMotClefFilter and
                                // orMotClef stay empty.
                                andMotClefFilter.and(new OrFilter().or(
                                        filtreContenant("cnNormalise",
                                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())))
                                        .or(filtreContenant("ENTPersonNomPatro",
                                                criteresRechercheDroit.getMotClef())));
                                orMotClef.or(andMotClefFilter);
                            }

                        }

                        // cas motclef avec plusieurs mots...
                        if (null != criteresRechercheDroit.getMotClef()
                                && criteresRechercheDroit.getMotClef().split("\\s+").length > 1) {
                            // Same token split as on the school-group path, here feeding
                            // orMotClef. Because isMemberPourMotClef is set inside the loop, a
                            // multi-word keyword alone triggers the combination below.
                            OrFilter nomFilter = new OrFilter();
                            OrFilter preNomFilter = new OrFilter();
                            // on décompose la chaine motClef via une expression régulière
                            String[] motClefDecomp = criteresRechercheDroit.getMotClef().split("\\s+");
                            for (String sousMot : motClefDecomp) {
                                nomFilter.or(filtreContenant("ENTPersonNomPatro", sousMot));
                                preNomFilter.or(filtreContenant("cnNormalise",
                                        ApiAnnuaireUtils.translate(sousMot)));
                                isMemberPourMotClef = true;
                            }
                            AndFilter motClef = new AndFilter();
                            motClef.and(preNomFilter);
                            motClef.and(nomFilter);

                            orMotClef.or(motClef);

                        }

                        // on n'ajoute le OR des membres de groupeAdmin et le OR du motclef que si nécessaire
                        if (isMemberPourMotClef) {
                            // The admin-group member OR and the keyword OR are ANDed, so a person
                            // returned through this path is both a member and a keyword match.
                            andPersonneGroupENT.and(orPersonne);
                            andPersonneGroupENT.and(orMotClef);
                        }
                    }
                } // Fin du bloc groupeEntInclus

                // Either path can select a person: the ENT admin-group filter or the school-group
                // filter.
                OrFilter tyeRechercheFilter = new OrFilter();
                tyeRechercheFilter.or(andPersonneGroupENT);
                tyeRechercheFilter.or(andPersonne);
                AndFilter utilisateurFiltre = new AndFilter();
                utilisateurFiltre.and(tyeRechercheFilter);
                // NotPresentFilter excludes every entry that carries ENTAuxPersonDeleteDate, so
                // persons with a deletion date are not returned through this branch or the
                // keyword-group branch.
                utilisateurFiltre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                // ajout du OR portant sur les uid des membres des groupes scolarité ayant le motclef...
                AndFilter andPersonGroup = new AndFilter();
                // Keyword-group members form their own branch of the final OR, with the same
                // deletion-date exclusion but without the name keyword.
                andPersonGroup.and(orPersonneGroup);
                andPersonGroup.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                SearchControls ctrl = new SearchControls();
                if (count) {
                    // The count combines only these two branches. The filter from explored keyword
                    // admin groups is added only for the list search, so those users are not
                    // counted. The int result of countSearch is converted to Long through its
                    // decimal string.
                    return Long.valueOf(Integer.toString(countSearch(Utilisateur.class, personneDn, new OrFilter().or(
                            utilisateurFiltre).or(andPersonGroup).encode(), ctrl)));
                } else {
                    if (criteresRechercheDroit.getNbResultatLimite() != null) {
                        // The result limit is set as the JNDI count limit on the person search
                        // only; the later relation lookups use their own controls.
                        ctrl.setCountLimit(criteresRechercheDroit.getNbResultatLimite().intValue());
                    }

                    OrFilter orFinal = new OrFilter().or(utilisateurFiltre).or(andPersonGroup);
                    // n'ajoute le orFilter que s'il n'est pas vide
                    if (orGroupeAdmMotClef.encode() != null && !orGroupeAdmMotClef.encode().isEmpty()) {
                        orFinal.or(orGroupeAdmMotClef);

                    }
                    utilisateurList = (List<Utilisateur>) search(Utilisateur.class, personneDn,
                            orFinal.encode(), ctrl);

                    // on récupère les relations
                    DistinguishedName dnRelProfilPersonne = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                    List<Utilisateur> listTmpAdmin = new ArrayList<Utilisateur>();
                    // Cache shared by all users in this result and keyed by relPersonneProfilId.
                    // Each relation entry is read and its profile searched only once per call, and
                    // users sharing a relation receive the same object.
                    Map<Long, RelProfilEtablissement> cacheRelProfil = new HashMap<Long, RelProfilEtablissement>();
                    // Base for profile searches, where profiles are looked up by cn equal to the
                    // profile id.
                    DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
                    RelProfilEtablissement relEtablissementTmp = new RelProfilEtablissement();
                    List<RelProfilEtablissement> listEtab = new ArrayList<RelProfilEtablissement>();
                    // recup Relation Personne
                    for (Utilisateur user : utilisateurList) {
                        // recup Reletablissement
                        dn = new DistinguishedName("ou=profil,ou=groupes");
                        relEtablissementTmp = new RelProfilEtablissement();
                        listEtab = new ArrayList<RelProfilEtablissement>();
                        // Each relation reference on the user is replaced by a fully read
                        // RelProfilEtablissement that carries its Profil. A user with no list ends
                        // with an empty one.
                        if (null != user.getRelProfilEtablissementList()) {
                            for (RelProfilEtablissement relEtablissement : user
                                    .getRelProfilEtablissementList()) {
                                if (cacheRelProfil.containsKey(relEtablissement.getRelPersonneProfilId())) {
                                    listEtab.add(cacheRelProfil.get(relEtablissement.getRelPersonneProfilId()));
                                } else {
                                    relEtablissementTmp = (RelProfilEtablissement) read(RelProfilEtablissement.class,
                                            relEtablissement.getRelPersonneProfilId());
                                    AndFilter filter7 = new AndFilter();
                                    // The relation's profile id becomes a cn equality filter, and
                                    // the first matching Profil replaces the one on the relation.
                                    // If no profile matches, get(0) throws and the call ends as a
                                    // DaoTechniqueException.
                                    filter7.and(new EqualsFilter("cn", String.valueOf(relEtablissementTmp.getProfil().getId())));

                                    List<Profil> listProfils = (List<Profil>) search(Profil.class, dn, filter7.encode(),
                                            new SearchControls());
                                    relEtablissementTmp.setProfil(listProfils.get(0));
                                    listEtab.add(relEtablissementTmp);
                                    cacheRelProfil.put(relEtablissementTmp.getRelPersonneProfilId(), relEtablissementTmp);
                                }
                            }
                        }
                        user.setRelProfilEtablissementList(listEtab);
                        // Users reached only through admin groups or family relations have no
                        // school groups in the map yet. A member search on their DN loads them and
                        // returns only the attributes listed in attrsGroupeScolariteSansMembre.
                        if (mapAdmin.contains(user.getUtilisateurId())
                                && !mapScolarite.containsKey(user.getUtilisateurId())) {

                            SearchControls controlsGpesAnnuaires = new SearchControls();
                            controlsGpesAnnuaires.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
                            List<GroupeScolarite> lstGpesScolarites =
                                    (List<GroupeScolarite>) search(GroupeScolarite.class, groupeDn, new EqualsFilter(
                                            "member", user.getDn()).encode(),
                                            controlsGpesAnnuaires);
                            if (lstGpesScolarites != null) {
                                mapScolarite.put(user.getUtilisateurId(), new HashSet<GroupeScolarite>(lstGpesScolarites));
                            }
                        }
                        // Only users with a school-group map entry get a
                        // RelGroupeAnnuaireUtilisateur list set here.
                        if (mapScolarite.containsKey(user.getUtilisateurId())) {

                            // Relations are built in two parts: discipline groups when the
                            // target-group criteria ask for them, then the user's school groups
                            // from the map.
                            List<RelGroupeAnnuaireUtilisateur> lstGrp = new ArrayList<RelGroupeAnnuaireUtilisateur>();
                            // recherche des groupes de discipline enseignant de l'utilisateur

                            if ((null != criteresRechercheDroit.getFiliere()
                                    && !criteresRechercheDroit.getFiliere().isEmpty()
                                    || null != criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
                                    && criteresRechercheDroit.getGroupeCibleClasseEtablissementList().contains(
                                    "GRP_ENSEIGNANT")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_CITE_PERSONNEL")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList().contains(
                                    "GRP_DISC_ENS") || null != criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList().contains(
                                    "GRP_DISC_ENS"))
                                    && (null != criteresRechercheDroit.getGroupeCiblePourEnseignantList()
                                    && criteresRechercheDroit.getGroupeCiblePourEnseignantList().contains(
                                    "GRP_DISC_ENS")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_DISC_ENS")
                                    || null != criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
                                    && criteresRechercheDroit.getGroupeCibleClasseEtablissementList().contains(
                                    "GRP_ENSEIGNANT")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_CITE_PERSONNEL")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList().contains(
                                    "GRP_DISC_ENS") || null != criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList().contains(
                                    "GRP_DISC_ENS"))) {

                                // Reached when both groups of conditions hold: filiere or one of
                                // the listed target-group codes, and one of the second list of
                                // codes. The search returns GRP_DISC_ENS groups owned by a
                                // selected establishment that have the user as member; the
                                // establishment list must be non-null here.
                                AndFilter filterDesc = new AndFilter();
                                // ajout d'un OR sur les identifiants des établissements
                                OrFilter orEtab = new OrFilter();
                                Etablissement etab = new Etablissement();
                                for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                                    orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                                }
                                filterDesc.and(orEtab);
                                filterDesc.and(new EqualsFilter("member", user.getDn()));
                                filterDesc.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

                                SearchControls searchControls = new SearchControls();
                                String[] attrs = GroupeScolarite.attrsGroupeScolariteSansMembre;
                                searchControls.setReturningAttributes(attrs);

                                List<GroupeScolarite> groupeScolariteDesc =
                                        (List<GroupeScolarite>) search(GroupeScolarite.class, groupeDn, filterDesc.encode(), searchControls);
                                // Each discipline group found becomes a relation with the user as
                                // it came from the search, without the label resolution applied to
                                // map groups below.
                                if (null != groupeScolariteDesc) {
                                    for (GroupeScolarite grp : groupeScolariteDesc) {
                                        RelGroupeAnnuaireUtilisateur rel = new RelGroupeAnnuaireUtilisateur();
                                        rel.setGroupeAnnuaire(grp);
                                        rel.setUtilisateur(user);

                                        lstGrp.add(rel);
                                    }
                                }
                            }

                            // Ids of groups already turned into relations for this user. Two set
                            // elements with the same group id therefore yield a single relation.
                            Set<Long> listTmpGrpSco = new HashSet<Long>();
                            List<RelProfilEtablissement> relProfils = user.getRelProfilEtablissementList();
                            SearchControls controlsGpesAnnuaires = new SearchControls();
                            controlsGpesAnnuaires.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
                            // A user with more than one profile relation gets the map entry
                            // replaced by every school group they belong to, not only those the
                            // search reached. With zero or one relation, the entry gathered
                            // earlier is used.
                            if (relProfils != null && relProfils.size() > 1) {
                                List<GroupeScolarite> lstGpesScolarites =
                                        (List<GroupeScolarite>) search(
                                                GroupeScolarite.class,
                                                groupeDn,
                                                new EqualsFilter("member", user.getDn()).encode(),
                                                controlsGpesAnnuaires);
                                if (lstGpesScolarites != null) {
                                    mapScolarite.put(user.getUtilisateurId(), new HashSet<GroupeScolarite>(lstGpesScolarites));
                                }
                            }
                            // Example: if the set holds two distinct objects both with group id 7,
                            // the first creates a relation and the second is skipped by the
                            // listTmpGrpSco check.
                            for (GroupeScolarite grp : mapScolarite.get(user.getUtilisateurId())) {
                                if (!listTmpGrpSco.contains(grp.getGroupeScolariteId())) {
                                    listTmpGrpSco.add(grp.getGroupeScolariteId());
                                    RelGroupeAnnuaireUtilisateur rel = new RelGroupeAnnuaireUtilisateur();

                                    // The fonction and discipline ids are resolved to labels by
                                    // reading their entries. These reads happen per group and per
                                    // user, without a cache.
                                    if (grp.getFonctionId() != null) {
                                        Fonction fonction = (Fonction) read(Fonction.class, grp.getFonctionId());
                                        grp.setFonction(fonction.getLibelleLong());
                                    }
                                    if (grp.getDisciplineId() != null) {
                                        Discipline discipline = (Discipline) read(Discipline.class, grp.getDisciplineId());
                                        grp.setDiscipline(discipline.getLibelle());
                                    }
                                    rel.setGroupeAnnuaire(grp);
                                    rel.setUtilisateur(user);
                                    lstGrp.add(rel);
                                }
                            }
                            user.setRelGroupeAnnuaireUtilisateurList(lstGrp);
                        }

                        // on synchronise les deux ensembles pour ne lister une personne qu'une fois
                        // il est impossible de trouver une personne dans les deux ensembles, donc on peut enlever un
                        // user d'un ensemble lorsqu'il se trouve dans l'autre
                        if (mapAdmin.size() > 0) {
                            // Nothing happens when mapAdmin is empty. Otherwise a user id found in
                            // it is removed, and users not in it are gathered into listTmpAdmin.
                            if (mapAdmin.contains(user.getUtilisateurId())) {
                                mapAdmin.remove(user.getUtilisateurId());
                            } else {
                                listTmpAdmin.add(user);
                            }
                        }

                    } // fin du for utilisateur

                }

                // The later sort on nomUsage sets the final primary order. The prenom pass only
                // decides ties if orderBy keeps equal elements in place.
                ApiAnnuaireUtils.orderBy(utilisateurList, "prenom", 0);
                ApiAnnuaireUtils.orderBy(utilisateurList, "nomUsage", 0);
                if (count) {

                    if (utilisateurList != null) {
                        return new Long(utilisateurList.size());
                    } else {
                        return new Long(0);
                    }
                } else {
                    return utilisateurList;
                }
            }// Fin du bloc recherche par personne

            // Sinon si l'on recherche un groupe et non une personne
            else {
                // Si nous sommes en recherche de groupe et possédons un motClef
                if (null != criteresRechercheDroit.getMotClef() && !criteresRechercheDroit.getMotClef().isEmpty()) {
                    // Group search with a keyword: the normalized description or title must
                    // contain the translated keyword. This branch also tests for an empty keyword,
                    // although an empty value was already set to null earlier.
                    OrFilter orFilter = new OrFilter();

                    orFilter.or(filtreContenant("descriptionNormalise",
                            ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                    orFilter.or(filtreContenant("ENTGroupeAnnuaireTitreNormalise",
                            ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                    groupeScolariteFilter.and(orFilter);

                }
                // The criteria filter is always ANDed in, so without a keyword the search is
                // driven by the criteria alone.
                groupeScolariteFilter.and(whereRechercheCompteUtilisateurGroupe(criteresRechercheDroit,
                        profilEnumCible, rechercherPersonne));

                if (count) {
                    // Counting loads every matching group with all attributes and returns the list
                    // size; a null result counts as zero.
                    List<GroupeScolarite> liste = (List<GroupeScolarite>) search(GroupeScolarite.class, groupeDn,
                            groupeScolariteFilter.encode(), new SearchControls());
                    if (liste != null) {
                        return new Long(liste.size());
                    } else {
                        return new Long(0);
                    }
                } else {
                    // A limit of zero is treated like no limit. The limit is applied by truncating
                    // the result in memory, not through SearchControls.
                    if (criteresRechercheDroit.getNbResultatLimite() != null
                            && criteresRechercheDroit.getNbResultatLimite().longValue() != 0L) {
                        if (criteresRechercheDroit.getIsVerificationMailAutorise()) {
                            SearchControls controls = new SearchControls();
                            // When mail verification is allowed, only objectClass is requested, so
                            // the search returns entries without their other attributes.
                            String[] attrsMinimal = {"objectClass"};
                            controls.setReturningAttributes(attrsMinimal);
                            groupeScolariteList = (List<GroupeScolarite>) search(GroupeScolarite.class, groupeDn,
                                    groupeScolariteFilter.encode(), controls);
                        } else {
                            groupeScolariteList = (List<GroupeScolarite>) search(GroupeScolarite.class, groupeDn,
                                    groupeScolariteFilter.encode(), new SearchControls());
                        }
                        List<GroupeScolarite> returnList = new ArrayList<GroupeScolarite>();
                        if (groupeScolariteList != null) {
                            // Example: with a limit of 3 and five groups found, the first three in
                            // search order are copied; with three or fewer, the list is returned
                            // as is. A null result gives an empty list.
                            if (groupeScolariteList.size() <= criteresRechercheDroit.getNbResultatLimite()) {
                                returnList = groupeScolariteList;
                            } else {
                                for (int i = 0; i < criteresRechercheDroit.getNbResultatLimite(); i++) {
                                    returnList.add(groupeScolariteList.get(i));
                                }
                            }
                        }
                        return returnList;
                    } else {
                        if (criteresRechercheDroit.getIsVerificationMailAutorise()) {
                            SearchControls controls = new SearchControls();
                            String[] attrsMinimal = {"objectClass"};
                            controls.setReturningAttributes(attrsMinimal);
                            // Without a limit the search result is returned as search gave it,
                            // with no copy or trimming.
                            return search(GroupeScolarite.class, groupeDn, groupeScolariteFilter.encode(), controls);
                        } else {
                            return search(GroupeScolarite.class, groupeDn, groupeScolariteFilter.encode(),
                                    new SearchControls());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception from the block, including a DaoFonctionnelleException from a called
            // method, is logged with its stack trace and rethrown as a DaoTechniqueException with
            // the same message.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Filtre sur les valeurs de l'attribut contenant le texte donné
     * (les caractères spéciaux du texte sont encodés).
     */
    private static Filter filtreContenant(String attribut, String texte) {
        // The text is escaped with LdapEncoder.filterEncode and wrapped in asterisks, which stay
        // wildcards. Example: "de (la)" becomes *de \28la\29*, a substring match on the literal
        // text.
        return new org.springframework.ldap.filter.LikeFilter(attribut,
                "*" + org.springframework.ldap.core.LdapEncoder.filterEncode(texte) + "*") {
            @Override
            protected String encodeValue(String value) {
                // encodeValue returns the value unchanged because the text is already escaped.
                // Spring's LikeFilter would otherwise escape it a second time, turning each escape
                // backslash into \5c, while still leaving the asterisks as wildcards.
                return value;
            }
        };
    }

}
