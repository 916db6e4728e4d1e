/*
 * Reads school groups from the LDAP directory ("groupe_annuaire" entries under "ou=groups") and
 * maps them into filières, fonctions, teaching groups and GroupeScolarite objects. Each public
 * method builds a Spring LDAP filter from its arguments, usually an OR of "owner" clauses over the
 * requested establishments ANDed with "member" or attribute-presence clauses. It then runs it
 * through the inherited search helpers and post-processes the mapped entries. Fonction lookups
 * take two passes: first the groups give fonction ids, then the fonction entries are fetched by
 * cn. Every exception is logged and rethrown as DaoTechniqueException, including a
 * DaoFonctionnelleException raised inside a try block.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.naming.directory.SearchControls;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelUtilisateurParent;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Stateless apart from the injected establishment DAO, so a single instance can serve concurrent
 * calls. Each method builds its own filters and SearchControls.
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP {
    private static final Logger LOGGER = Logger.getLogger(GroupeScolariteDaoLDAPImpl.class);

    /**
     * Package-private and set from outside this class; only getGroupeScolariteParMotClef uses it,
     * to resolve establishments. If it is unset when that method needs it, the failure ends up as
     * a DaoTechniqueException.
     */
    EtablissementDaoLDAP etablissementDaoLDAP;


    /**
     * Retourne la liste des filieres présentes dans différents établissements,
     * restreinte à celles dont l'utilisateur est membre s'il est renseigné.
     *
     * @param utilisateurId      l'id de l'utilisateur (optionnel)
     * @param etablissementIdLst la liste des établissements
     * @return une liste de filières
     */
    public List<Filiere> getFiliereDtoLstParEtablissementId(
            Long utilisateurId,
            List<Long> etablissementIdLst)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Filiere> filiereList = new ArrayList<>();
            // Relative base DN, which the inherited search helpers resolve against their own
            // context.
            DistinguishedName dnFiliere = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter filiereFilter = new AndFilter();
            // The presence clause keeps only groups that carry a filière id, so other group kinds
            // under the same base are excluded.
            filiereFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliereId"));
            AndFilter andFilter2 = new AndFilter();
            OrFilter etabFilter = new OrFilter();

            // One owner clause per establishment, ORed, so a filière owned by any listed
            // establishment matches; the owner DN is built from the id alone.
            for (Long etabId : etablissementIdLst) {
                Etablissement etab = new Etablissement();
                etab.setEtablissementId(etabId);
                etabFilter.or(new LikeFilter("owner", etab.getDnParId(etabId)));
            }
            andFilter2.and(etabFilter);
            filiereFilter.and(andFilter2);

            // Without a user id, all filières of the establishments are returned; with one, the
            // group must also list that person as member.
            if (utilisateurId != null) {
                Personne personne = new Personne();
                personne.setPersonneId(utilisateurId);
                filiereFilter.and(andFilter2.and(new LikeFilter("member", personne.getDnParId(utilisateurId))));
            }

            // Only the attributes needed to build a Filiere are requested, which keeps member
            // lists out of the response.
            String[] attrs =
                    new String[]{
                            "objectClass",
                            "ENTGroupeAnnuaireFiliere",
                            "ENTGroupeAnnuaireFiliereId"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);

            List<GroupeScolarite> groupeScolariteList = (List<GroupeScolarite>) search(
                    GroupeScolarite.class,
                    dnFiliere,
                    filiereFilter.encode(),
                    controls);

            // Une seule filière par identifiant
            Map<Long, GroupeScolarite> filiereMap = new HashMap<>();
            // i always equals filiereList.size(), so get(i) addresses the Filiere just appended.
            int i = 0;
            for (GroupeScolarite filiere : groupeScolariteList) {
                // Several group entries can share a filière id (for example one per
                // establishment), so only the first occurrence creates a Filiere. With ids 5, 5, 7
                // the result holds 5 and 7, and each keeps the libellé of its first entry.
                if (filiereMap.get(filiere.getFiliereId()) == null) {
                    filiereList.add(new Filiere());
                    filiereList.get(i).setId(filiere.getFiliereId());
                    filiereList.get(i).setLibelle(filiere.getFiliere());
                    i++;
                }
                // The map is used only as a set of seen ids; overwriting the value with a later
                // duplicate changes nothing in the output.
                filiereMap.put(filiere.getFiliereId(), filiere);
            }

            return filiereList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelUtilisateurParent(RelUtilisateurParent relUtilisateurParent) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    public void supprimeRelUtilisateurParent(Long parentUtilisateurId, Long enfantUtilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    public void supprimeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    /**
     * Retourne la liste des Fonctions présentes dans les établissements donnés
     *
     * @param etablissementIdList la liste des ids d'établissements pour lesquels on recherche les Fonctions
     * @return Liste des fonctions, triée par libellé long.
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *
     */
    public List<Fonction> getFonctionListParEtablissementsId(List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            
            // A single Etablissement is reused; its id is set before each getDn call, so each
            // owner clause uses that iteration's establishment.
            Etablissement etab = new Etablissement();

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter groupeFilter = new AndFilter();
            OrFilter orFiltre = new OrFilter();
            for (Long etabId : etablissementIdList) {
                etab.setEtablissementId(etabId);
                orFiltre.or(new LikeFilter("owner", etab.getDn()));
            }
            groupeFilter.and(orFiltre);
            // Only groups carrying a fonction id count, which guarantees getFonctionId below has a
            // value to read.
            groupeFilter.and(new PresentFilter("ENTGroupeAnnuaireFonctionId"));


            List<GroupeScolarite> groupeList = (List<GroupeScolarite>) search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

            // Returning early avoids a second search with an OR filter holding no clause.
            if (groupeList.size() == 0) {
                return new ArrayList<Fonction>();
            }

            // Second pass: fonction entries live under their own branch and are matched by cn
            // equal to the fonction id.
            DistinguishedName fonctionDn = new DistinguishedName("ou=fonction,ou=groupes");
            OrFilter fonctionFilter = new OrFilter();
            // Several groups may share a fonction id; the repeated cn clauses are harmless because
            // an LDAP OR filter returns each matching entry once.
            for (GroupeScolarite groupe : groupeList) {
                fonctionFilter.or(new LikeFilter("cn", groupe.getFonctionId().toString()));
            }

            List<Fonction> result = (List<Fonction>) search(
                    Fonction.class,
                    fonctionDn,
                    fonctionFilter.encode(),
                    new SearchControls());
            // Sorts the list in place by the libelleLong property before it is returned.
            ApiAnnuaireUtils.orderBy(result, "libelleLong", 0);
            return result;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des Fonctions d'un utilisateur dans les établissements donnés
     *
     * @param utilisateurId       l'id de l'utilisateur
     * @param etablissementIdList la liste des ids d'établissements pour lesquels on recherche les Fonctions
     * @return Liste des fonctions, triée par libellé long.
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    public List<Fonction> getFonctionListParEtablissementsIdListUtilisateurId(Long utilisateurId, List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Same two-pass scheme as getFonctionListParEtablissementsId, but the first pass is
            // restricted to groups the user is a member of.
            Etablissement etab = new Etablissement();
            Personne utilisateur = new Personne();
            utilisateur.setPersonneId(utilisateurId);

            DistinguishedName relFoncDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter relFilter = new AndFilter();
            OrFilter orFilter = new OrFilter();
            for (Long etabId : etablissementIdList) {
                etab.setEtablissementId(etabId);
                orFilter.or(new LikeFilter("owner", etab.getDn()));
            }
            relFilter.and(orFilter);
            // Both the establishment OR and the member clause must hold, so only relations of this
            // user in the listed establishments come back.
            relFilter.and(new LikeFilter("member", utilisateur.getDn()));

            List<RelFonctionDisciplineEtablissement> relFonList = (List<RelFonctionDisciplineEtablissement>) search(
                    RelFonctionDisciplineEtablissement.class,
                    relFoncDn,
                    relFilter.encode(),
                    new SearchControls());

            // No relation means no fonction to look up, so the second search is skipped.
            if (relFonList.size() == 0) {
                return new ArrayList<Fonction>();
            }

            DistinguishedName fonctionDn = new DistinguishedName("ou=fonction,ou=groupes");
            OrFilter fonctionFilter = new OrFilter();
            for (RelFonctionDisciplineEtablissement rel : relFonList) {
                // The fonction id comes from the Fonction attached to each mapped relation, then
                // is matched against cn in the fonction branch.
                fonctionFilter.or(new LikeFilter("cn", rel.getFonction().getId().toString()));
            }

            List<Fonction> result = (List<Fonction>) search(
                    Fonction.class,
                    fonctionDn,
                    fonctionFilter.encode(),
                    new SearchControls());
            ApiAnnuaireUtils.orderBy(result, "libelleLong", 0);
            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des Groupes d'enseignement présents dans les
     * établissements en parametre pour lesquels l'utilisateur est membre.
     *
     * @param utilisateurId       id du membre
     * @param etablissementIdList liste d'id d'etablissemnt sur lesquels on
     *                            recherche des groupes
     * @return les groupes d'enseignement avec leur établissement
     * @throws DaoFonctionnelleException si un probleme fonctionnel (metier)
     *                                   survient
     * @throws DaoTechniqueException     si un probleme technique survient
     */
    public List<GroupeEnseignementEtablissement> getGroupeEnseignementList(
            Long utilisateurId,
            List<Long> etablissementIdList)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            DistinguishedName groupeEnseignementDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter groupeEnseignementFilter = new AndFilter();
            Personne utilisateur = new Personne();
            utilisateur.setPersonneId(utilisateurId);
            Etablissement etab = new Etablissement();

            // Presence of the teaching-group attribute selects teaching groups among all annuaire
            // groups.
            groupeEnseignementFilter.and(
                    new PresentFilter("ENTGroupeAnnuaireGroupeEnseignement"));

            OrFilter orFilter = new OrFilter();
            for (Long etablissementId : etablissementIdList) {
                etab.setEtablissementId(etablissementId);
                orFilter.or(new LikeFilter("owner", etab.getDnParId(etablissementId)));
            }
            groupeEnseignementFilter.and(orFilter);
            
            // Exact user membership is required in addition to one of the owners, so a group the
            // user does not belong to is never returned.
            groupeEnseignementFilter.and(
                    new LikeFilter("member", utilisateur.getDnParId(utilisateurId)));

            // "owner" is among the returned attributes because the loop below reads each group's
            // establishment id.
            String[] attrs =
                    new String[]{
                            "objectClass",
                            "ENTGroupeAnnuaireGroupeEnseignement",
                            "ENTGroupeAnnuaireGroupeEnseignementId",
                            "owner"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);

            List<GroupeScolarite> groupeScolariteList =
                    (List<GroupeScolarite>) search(
                            GroupeScolarite.class,
                            groupeEnseignementDn,
                            groupeEnseignementFilter.encode(),
                            controls);

            List<GroupeEnseignementEtablissement> groupeEnsList =
                    new ArrayList<GroupeEnseignementEtablissement>();

            // Each group is flattened into a pair of establishment id and teaching-group value. No
            // deduplication is done, so one entry per matching group is returned.
            for (GroupeScolarite groupe : groupeScolariteList) {
                GroupeEnseignementEtablissement groupeEns =
                        new GroupeEnseignementEtablissement();
                groupeEns.setEtablissementId(groupe.getEtablissement().getEtablissementId());
                groupeEns.setGroupeEnseignement(groupe.getGroupeEnseignement());
                groupeEnsList.add(groupeEns);
            }
            return groupeEnsList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de l'établissement du groupe donné ayant le même type que ce groupe.
     *
     * @param groupeScolarite un groupe de scolarité.
     * @return les groupes demandés, triés par groupe d'enseignement, ou liste vide si aucun trouvés.
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *          si une exception fonctionnelle a été détectée.
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *          si une exception technique a été détectée.
     */
    public List<GroupeScolarite> getGroupeScolariteParGroupeEnseignementParEtablissement(GroupeScolarite groupeScolarite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter groupeFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            // The caller's group must carry an establishment with an id; a fresh Etablissement is
            // used only to build its DN.
            etab.setEtablissementId(groupeScolarite.getEtablissement().getEtablissementId());
            groupeFilter.and(new LikeFilter("owner", etab.getDn()));
            // Matching on the same owner and the same ENTGroupeAnnuaireType returns the sibling
            // groups, the given group included.
            groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireType", groupeScolarite.getType()));

            List<GroupeScolarite> result = (List<GroupeScolarite>) search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

            // Sorted in place by the groupeEnseignement property, as the Javadoc promises.
            ApiAnnuaireUtils.orderBy(result, "groupeEnseignement", 0);
            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche des groupes de scolarité par mot clef.
     *
     * @param motRecherche    mot recherché dans le titre normalisé du groupe
     * @param idEtablissement id de l'établissement propriétaire (optionnel)
     * @param identifiantList ids des groupes à exclure
     * @param codePorteur     code du porteur
     * @param nbresultatsMax  nombre maximal de résultats (optionnel)
     * @param multiPorteur    recherche sur l'ensemble des porteurs
     * @return les groupes trouvés, avec le nom courant de leur établissement
     */
    public List<GroupeScolarite> getGroupeScolariteParMotClef(String motRecherche, Long idEtablissement, List<Long> identifiantList, String codePorteur, Integer nbresultatsMax, Boolean multiPorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter groupeFilter = new AndFilter();
            // Tracks whether any criterion was added, so the AND filter is never encoded without a
            // clause (see the fallback below).
            boolean isFilterPresent = false;
            new Etablissement();
            Etablissement etablissement = new Etablissement();

            if (idEtablissement != null) {
                // In multi-porteur mode the establishment comes from the establishment DAO and its
                // DN is completed with only the directory suffix. Otherwise it is read from the
                // current context and the owner DN also includes the current porteur's ou.
                if (multiPorteur) {
                    etablissement = etablissementDaoLDAP.getEtablissementMultiPorteur(idEtablissement);
                    groupeFilter.and(new LikeFilter("owner", etablissement.getDn().toString() + ",dc=ent, dc=fr"));
                } else {
                    etablissement = (Etablissement) super.read(Etablissement.class, idEtablissement);
                    // The id is set again after the read so that getDn builds the DN from the
                    // requested id.
                    etablissement.setEtablissementId(idEtablissement);
                    groupeFilter.and(new LikeFilter("owner", etablissement.getDn().toString() + ",ou=" + PorteurContextHolder.getPorteurStr() + ",dc=ent,dc=fr"));
                }
                isFilterPresent = true;
            }

            if (motRecherche != null && !motRecherche.isEmpty()) {
                // The keyword is passed through ApiAnnuaireUtils.translate and wrapped in
                // wildcards, giving a substring match on the normalised title.
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireTitreNormalise",
                        "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                isFilterPresent = true;
            }

            if (identifiantList != null && !identifiantList.isEmpty()) {
                // Each excluded id adds its own NOT clause to the AND: with ids 3 and 8 the filter
                // gains (!(cn=3)) and (!(cn=8)), so both groups are left out.
                for (Long id : identifiantList) {
                    groupeFilter.and(new NotFilter(new LikeFilter("cn", id.toString())));
                }
                isFilterPresent = true;
            }

            SearchControls controls = new SearchControls();
            if (nbresultatsMax != null) {
                // A count limit is set only when a maximum is given; otherwise the default
                // SearchControls limit applies.
                controls.setCountLimit(nbresultatsMax);
            }

            // With no criterion at all, a presence test on cn is the only clause, which matches
            // every group entry.
            if (!isFilterPresent) {
                groupeFilter.and(new PresentFilter("cn"));
            }

            List<GroupeScolarite> groupeListComplete = null;

            if (multiPorteur) {
                // Multi-porteur search starts from an empty base DN with subtree scope, so groups
                // of every porteur below it are reached.
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                groupeListComplete =
                        (List<GroupeScolarite>) searchMultiPorteurs(GroupeScolarite.class, new DistinguishedName(),
                                groupeFilter.encode(), controls, null);

            } else {
                groupeListComplete = (List<GroupeScolarite>) search(
                        GroupeScolarite.class,
                        groupeDn,
                        groupeFilter.encode(),
                        controls);
            }

            // When an establishment was given, every returned group is owned by it, so its
            // nomCourant, read above, is copied to each one without further lookups.
            if (idEtablissement != null) {
                for (GroupeScolarite grp : groupeListComplete) {
                    grp.getEtablissement().setNomCourant(etablissement.getNomCourant());
                }
            } else {
                // Caches nomCourant per establishment id so each establishment is fetched at most
                // once per call. Failures are not cached, so a failing establishment is retried
                // for each of its groups.
                Map<Long, String> etablissementNomCourantMap = new HashMap<Long, String>();

                // Les groupes dont l'établissement ne peut être lu sont retirés de la liste
                for (int i = 0; i < groupeListComplete.size(); i++) {
                    GroupeScolarite grp = groupeListComplete.get(i);
                    Long etabIdIt = grp.getEtablissement().getEtablissementId();
                    try {
                        String nomCourantEtabIt;
                        if ((nomCourantEtabIt = etablissementNomCourantMap.get(etabIdIt)) == null) {
                            nomCourantEtabIt = etablissementDaoLDAP.getEtablissement(etabIdIt).getNomCourant();
                            etablissementNomCourantMap.put(etabIdIt, nomCourantEtabIt);
                        }
                        grp.getEtablissement().setNomCourant(nomCourantEtabIt);
                    } catch (Exception e) {
                        LOGGER.debug("L'etablissement avec l'id=" + etabIdIt + " n'a pas pu etre recupere");
                        LOGGER.debug("Il s'agit surement d'un etablissement de type objectClass=ENTServAc (etabs non geres actuellement dans l'ENT");
                        LOGGER.debug(e.getMessage());

                        // After removal the next group shifts into index i, so i is decremented to
                        // avoid skipping it. With three groups where the second fails at i=1, the
                        // third moves to index 1 and is processed on the next pass.
                        groupeListComplete.remove(i);
                        i--;
                    }
                }
            }


            return groupeListComplete;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste de groupes associés à la liste d'identifiants passés en parametres
     *
     * @param groupeIdList la liste d'identifiants des groupes
     * @return groupes associés
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *
     */
    public List<GroupeScolarite> getGroupeScolariteListParIdList(List<Long> groupeIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // An OR of exact cn clauses returns every group whose id is listed; unknown ids simply
            // match nothing.
            OrFilter groupeFilter = new OrFilter();

            for (Long id : groupeIdList) {
                groupeFilter.or(new LikeFilter("cn", id.toString()));
            }

            return (List<GroupeScolarite>) search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public List<GroupeScolarite> getGroupeScolariteDeTypeFonctionParCritere(Long utilisateurId, List<Long> etablissementIdList, String libelleFonctionPourFiltre, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter groupeFilter = new AndFilter();

            Personne personne;

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // Each criterion is optional and adds its clause only when non-null; the clauses
            // present are ANDed together.
            if (utilisateurId != null) {
                personne = new Personne();
                personne.setPersonneId(utilisateurId);
                groupeFilter.and(new LikeFilter("member", personne.getDn()));
            }

            if (etablissementIdList != null) {
                OrFilter orFilter = new OrFilter();
                Etablissement etablissement = new Etablissement();
                for (Long etabId : etablissementIdList) {
                    etablissement.setEtablissementId(etabId);
                    orFilter.or(new LikeFilter("owner", etablissement.getDn()));
                }
                groupeFilter.and(orFilter);
            }

            // The fonction label is matched against ENTGroupeAnnuaireFonction through a
            // LikeFilter, so any wildcards the caller includes are kept in the value.
            if (libelleFonctionPourFiltre != null)
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireFonction", libelleFonctionPourFiltre));

            return
                    (List<GroupeScolarite>) search(
                            GroupeScolarite.class,
                            groupeDn,
                            groupeFilter.encode(),
                            new SearchControls());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de scolarité dont l'utilisateur de login donné est membre.
     *
     * @param loginStr             login de l'utilisateur
     * @param codePorteurProjetStr
     * @return les groupes.
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    public List<GroupeScolarite> getGroupeScolariteListParLogin(String loginStr, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName personneDn = new DistinguishedName("ou=personnes");
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter personneFilter = new AndFilter();
            personneFilter.and(new EqualsFilter("ENTPersonLogin", loginStr));
            // First step: the login is resolved to a person with a one-level search under
            // ou=personnes, taking the first match.
            Personne personne = (Personne) searchFirstOneLevel(Personne.class, personneDn, personneFilter.encode(), null);


            AndFilter groupeFilter = new AndFilter();
            // Second step: groups whose member attribute equals the person's DN.
            groupeFilter.and(new EqualsFilter("member", personne.getDn()));

           return  (List<GroupeScolarite>) search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de scolarité dont une personne est membre,
     * sans l'attribut des membres.
     *
     * @param utilisateurId       l'identifiant de la personne
     * @param etablissementIdList liste d'id d'établissements
     * @param codePorteurProjet
     * @return les groupes.
     * @throws DaoFonctionnelleException si une exception fonctionnelle a été détectée.
     * @throws DaoTechniqueException     si une exception technique a été détectée.
     */
    public List<GroupeScolarite> getGroupeScolariteListParPersonneId(Long utilisateurId, List<Long> etablissementIdList, String codePorteurProjet) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter groupeFilter = new AndFilter();

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            Personne personne = new Personne();
            personne.setPersonneId(utilisateurId);
            DistinguishedName dnPersonne = new DistinguishedName();
            dnPersonne = (DistinguishedName) personne.getDn();
            // Membership uses an EqualsFilter on the person's DN, which the establishment OR below
            // further restricts.
            EqualsFilter groupeAvecMembreFiltre = new EqualsFilter("member", dnPersonne);
            groupeFilter.and(groupeAvecMembreFiltre);

            OrFilter orFilter = new OrFilter();
            Etablissement etablissement = new Etablissement();

            if (etablissementIdList != null) {
                for (Long etabId : etablissementIdList) {
                    etablissement.setEtablissementId(etabId);
                    orFilter.or(new LikeFilter("owner", etablissement.getDn()));
                }
            }

            SearchControls filtreResultatsSansMembre = new SearchControls();
            // Returns the group attributes without the member list, which the Javadoc gives as the
            // purpose of this method.
            filtreResultatsSansMembre.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);

            groupeFilter.and(orFilter);
            List<GroupeScolarite> listeGroupeScolarites =
                    (List<GroupeScolarite>) search(
                            GroupeScolarite.class,
                            groupeDn,
                            groupeFilter.encode(),
                            filtreResultatsSansMembre);
            return listeGroupeScolarites;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
