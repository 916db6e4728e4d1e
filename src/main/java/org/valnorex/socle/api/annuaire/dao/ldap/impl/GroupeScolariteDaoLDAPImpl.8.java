/*
 * Reads and edits directory groups stored under ou=groupe_annuaire,ou=groupes through the
 * inherited LDAP helpers isEntryExistant, read, search and update. One path lists the annuaire
 * groups linked to an extended admin group. It reads that admin group, builds an OR of cn terms
 * from its linked groups, may narrow the result by a keyword, and runs one search. Another path
 * removes a person from every non-city group owned by an establishment, first among
 * GroupeScolarite entries and then among GroupeAdmin entries, and writes back only the member
 * attribute.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;

public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP {

    EtablissementDaoLDAP etablissementDaoLDAP;

    /**
     * The entry is looked up by its RDN cn=<id> under the groups base. A null id throws
     * NullPointerException before any directory call.
     */
    public boolean isGroupeExistant(Long groupeId) {
        return super.isEntryExistant(new DistinguishedName("ou=groupe_annuaire,ou=groupes"), "cn=" + groupeId.toString());
    }

    /**
     * Returns the annuaire groups linked to the extended group whose cn is cnGroupeEtendu. The
     * result is never null, and it is empty when the extended group has no linked groups.
     */
    public List<GroupeScolarite> searchGroupFromEspaceEtendu(CriteresRechercheDroit criteresRechercheDroit, String cnGroupeEtendu, boolean countOnly) throws NumberFormatException, DaoTechniqueException, DaoFonctionnelleException {
        List<GroupeScolarite> lstGroupesResult = null;
        // A non-numeric cn fails here with NumberFormatException, which is declared in the throws
        // clause.
        Long cnGroupeEtenduLong = new Long(cnGroupeEtendu);
        // Only the object class and the link attribute are requested for the extended group.
        String[] returnAttributesList = new String[]{"objectClass", "ENTGroupeAdminLienGroupeAnnuaire"};
        GroupeAdmin groupeEtendu = (GroupeAdmin) super.read(GroupeAdmin.class, cnGroupeEtenduLong, returnAttributesList);
        List<GroupeScolarite> lstSousGroupesAnnuaires = groupeEtendu.getGroupeScolariteList();
        if (lstSousGroupesAnnuaires != null && !lstSousGroupesAnnuaires.isEmpty()) {
            OrFilter orFiltreGroupes = new OrFilter();
            AndFilter andFiltreGroupes = new AndFilter();
            // Each linked group adds one cn equality term, so ids 5 and 9 give (|(cn=5)(cn=9)).
            for (GroupeScolarite groupeScolarite : lstSousGroupesAnnuaires) {
                orFiltreGroupes.or(new EqualsFilter("cn", groupeScolarite.getGroupeScolariteId().toString()));
            }
            String[] returnAttributesGroupesRecherches = null;
            // When only a count is needed, the attribute set without members is requested.
            if (countOnly) {
                returnAttributesGroupesRecherches = GroupeScolarite.attrsGroupeScolariteSansMembre;
            } else {
                returnAttributesGroupesRecherches = GroupeScolarite.attrsGroupeScolarite;
            }
            andFiltreGroupes.and(orFiltreGroupes);
            String motRecherche = criteresRechercheDroit.getMotClef();
            // A null or blank keyword adds no clause. Otherwise the keyword, passed through
            // ApiAnnuaireUtils.translate, must appear as a substring of the normalised description
            // or the normalised title. The filter then reads (&(|cn
            // terms)(|(descriptionNormalise=*k*)(ENTGroupeAnnuaireTitreNormalise=*k*))).
            if (motRecherche != null && !motRecherche.trim().isEmpty()) {
                OrFilter orFilter = new OrFilter();
                orFilter.or(new LikeFilter("descriptionNormalise", "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                orFilter.or(new LikeFilter("ENTGroupeAnnuaireTitreNormalise", "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                andFiltreGroupes.and(orFilter);
            }
            SearchControls controls = new SearchControls();
            Long nbResultatsMax = criteresRechercheDroit.getNbResultatLimite();
            // A null, zero or negative limit leaves the SearchControls default count limit of 0,
            // which means no limit.
            if (nbResultatsMax != null && nbResultatsMax > 0) {
                controls.setCountLimit(nbResultatsMax);
            }
            controls.setReturningAttributes(returnAttributesGroupesRecherches);
            lstGroupesResult = (List<GroupeScolarite>) super.search(GroupeScolarite.class, new DistinguishedName("ou=groupe_annuaire,ou=groupes"), andFiltreGroupes.encode(), controls);
        }
        // This is still null when there were no linked groups or when the search returned null.
        if (lstGroupesResult == null) {
            lstGroupesResult = new ArrayList<GroupeScolarite>();
        }
        return lstGroupesResult;
    }

    public void setEtablissementDaoLDAP(EtablissementDaoLDAP etablissementDaoLDAP) {
        this.etablissementDaoLDAP = etablissementDaoLDAP;
    }

    private DroitCommunicationDaoLdap droitCommunicationDaoLdap;

    public void setDroitCommunicationDaoLdap(DroitCommunicationDaoLdap droitCommunicationDaoLdap) {
        this.droitCommunicationDaoLdap = droitCommunicationDaoLdap;
    }

    /**
     * Supprime une personne d'un groupe à condition que celui ci ne soit pas un groupecité.
     */
    public void supprimerPersonneGroupeScolarite(Long uid, Long etablissementId) throws DaoTechniqueException, DaoFonctionnelleException {
        // Every group searched lives under this base, and the same filter and controls are reused
        // for both searches below.
        DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
        AndFilter filtreGroupes;
        // Throwaway Personne and Etablissement objects are built only to derive the DNs used in
        // the member and owner terms.
        Personne utilisateur = new Personne();
        utilisateur.setPersonneId(uid);
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementId);
        filtreGroupes = new AndFilter();

        filtreGroupes.and(new EqualsFilter("member", utilisateur.getDn()));
        filtreGroupes.and(new EqualsFilter("owner", etab.getDn()));
        // Groups whose type starts with GRP_CITE_ are excluded, so city groups keep the person.
        filtreGroupes.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_*")));
        SearchControls controls = new SearchControls();
        // Only objectClass and member are fetched, since member is the only attribute written
        // back.
        String[] attrs = {"objectClass", "member"};
        controls.setReturningAttributes(attrs);
        List<GroupeScolarite> lstGroupes = (List<GroupeScolarite>) super
                .search(GroupeScolarite.class, groupeDn, filtreGroupes.encode(), controls);
        if (lstGroupes != null) {
            for (GroupeScolarite groupeScolarite : lstGroupes) {
                List<Personne> membres = groupeScolarite.getMembers();
                // Only the first entry with this id is removed. Breaking right after remove keeps
                // the for-each loop from throwing ConcurrentModificationException on the changed
                // list.
                for (Personne mbre : membres) {
                    if (mbre.getPersonneId().equals(uid)) {
                        membres.remove(mbre);
                        break;
                    }
                }
                groupeScolarite.setMembers(membres);

                // seul l'attribut member est mis à jour
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");

                // Each group is written back on its own, with member as the only attribute passed
                // to update.
                super.update(groupeScolarite, hsItems);
            }
        }

        // On traite également les groupes de type GroupeAdmin
        List<GroupeAdmin> lstGroupesAdmin = (List<GroupeAdmin>) super.search(GroupeAdmin.class, groupeDn, filtreGroupes.encode(), controls);

        // The same filter is run again with results mapped to GroupeAdmin, so admin groups under
        // the same owner that hold the person are handled the same way.
        if (lstGroupesAdmin != null) {
            for (GroupeAdmin groupeAdmin : lstGroupesAdmin) {
                List<Personne> membres = groupeAdmin.getMembers();
                // This uses the same first-match removal and early break as for GroupeScolarite
                // above.
                for (Personne mbre : membres) {
                    if (mbre.getPersonneId().equals(uid)) {
                        membres.remove(mbre);
                        break;
                    }
                }
                groupeAdmin.setMembers(membres);

                // seul l'attribut member est mis à jour
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");

                super.update(groupeAdmin, hsItems);
            }
        }
    }
}
