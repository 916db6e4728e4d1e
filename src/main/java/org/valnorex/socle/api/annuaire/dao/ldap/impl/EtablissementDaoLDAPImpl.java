/*
 * Reads and writes establishment entries and their related groups in an LDAP directory, mapping
 * them to the Etablissement pojo family through the search, read, create, update and delete
 * helpers inherited from LDAPDaoImpl. Establishments sit under ou=structures, deployed
 * establishments under ou=EtablissementsDeployes, people under ou=personnes, and relation, class,
 * MEF, academy, commune and filiere entries in containers below ou=groupes. Most lookups chain
 * these searches: they first find relation or student entries, then turn the ids or DNs found into
 * a filter for a second search. Many methods stamp the porteur code read from PorteurContextHolder
 * onto the establishments they return; the multi-porteur lookups switch that context to each
 * porteur in turn and restore the caller's value in a finally block. Most methods log failures and
 * rethrow them as DaoTechniqueException, while several listing methods pass
 * DaoFonctionnelleException through unchanged.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dao.pojo.MappEtablissementAlim;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;
import org.springframework.ldap.odm.core.OdmException;

/**
 * Directory DAO for establishments. Its only configurable state is baseMultiPorteur, set through
 * its setter, and the attribute list below is shared by the searches under ou=structures.
 */
public class EtablissementDaoLDAPImpl
        extends LDAPDaoImpl
        implements EtablissementDaoLDAP {

    private static final Logger LOGGER =
            Logger.getLogger(EtablissementDaoLDAPImpl.class);
    /**
     * Attributes requested through setReturningAttributes on most searches under ou=structures.
     * Any attribute left out is not filled on the mapped Etablissement, so a newly mapped field
     * needs its attribute name added here. Searches whose SearchControls have no returning
     * attributes, such as the deployed-establishment searches, request every attribute instead, as
     * JNDI does for a null attribute list.
     */
    private String[] attrsEts = new String[]{
            "objectClass",
            "telephoneNumber",
            "postOfficeBox",
            "street",
            "facsimileTelephoneNumber",

            "postalCode",
            "ENTStructureAcademie",
            "ENTStructureCommune",
            "ENTStructureContactENT",
            "ENTStructureEmail",

            "ENTStructureJointure",
            "ENTStructureNomCourant",
            "ENTStructureResponsable",
            "ENTStructureSIREN",
            "ENTStructureSiteWeb",

            "ENTStructureTypeStruct",
            "ENTStructureUAI",
            "ENTEtablissementMinistereTutelle",
            "ENTEtablissementBassin",
            "ENTEtablissementStructRattachAdmin",

            "ENTEtablissementStructRattachFctl",
            "ENTEtablissementVirtuelAcademie",
            "ENTEtablissementVirtuelCollectivite",
            "ENTEtablissementContrat",
            "l",

            "ENTSuiviASupprimer",
            "ENTSuiviAcademie",
            "ENTSuiviDateCreation",
            "ENTSuiviDateModification",
            "ENTSuiviDateSuppression",
            "ENTSuiviSynchroEffectuee"
    };

    /**
     * Directory suffix that majEtablissement appends after ou=<porteur code> to build the
     * ENTEtablissementVirtuelCollectivite value. It must be set before that method stores a
     * virtual collectivity.
     */
    private String baseMultiPorteur;

    public void setBaseMultiPorteur(String baseMultiPorteur) {
        this.baseMultiPorteur = baseMultiPorteur;
    }

    /**
     * Looks up the ENTEtablissement entry under ou=structures whose ou equals the id and returns
     * the first match, or null. When the entry has a virtual collectivity DN, the first RDN of
     * that DN becomes the filter for a porteur search, and the Porteur found is attached. The
     * context porteur is then stamped on the entry. getEtablissementMultiPorteur relies on the
     * null result, including the null returned on OdmException, to move on to the next porteur.
     */
    @Override
    public Etablissement getEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("objectClass", "ENTEtablissement"));
            // A null id throws here on toString, and the generic catch wraps that exception as
            // DaoTechniqueException.
            andFilter.and(new EqualsFilter("ou", etablissementId.toString()));
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");

            SearchControls searchEtsControls = new SearchControls();
            searchEtsControls.setReturningAttributes(attrsEts);
            Etablissement etab = null;

            List<Etablissement> listEtab =
                    super.search(Etablissement.class,
                            dnEtab, andFilter.encode(), searchEtsControls);
            // When nothing matches, the method returns null before any porteur is stamped.
            if (listEtab.size() == 0) {
                return etab;
            }
            // Only the first hit is used, and any further hits are ignored.
            etab = listEtab.get(0);

            if (etab.getVirtuelCollectiviteStr() != null &&
                    !etab.getVirtuelCollectiviteStr().isEmpty()) {
                String virtuelleCollectiviteStr = etab.getVirtuelCollectiviteStr();

                String dnCollectivite = "";
                if (virtuelleCollectiviteStr != null && !virtuelleCollectiviteStr.isEmpty()) {
                    // Keeps the text before the first comma. A stored value such as
                    // ou=P1,dc=ent,dc=fr gives ou=P1. That is the leading part majEtablissement
                    // writes, and it is passed as the filter string below.
                    dnCollectivite = etab.getVirtuelCollectiviteStr().split(",")[0];
                }

                SearchControls searchControls = new SearchControls();
                searchControls.setSearchScope(SearchControls.SUBTREE_SCOPE);

                // Searches from an empty base DN with subtree scope through the inherited
                // searchMultiPorteurs. When nothing matches, setVirtuelCollectivite is not called
                // and the mapped value stays.
                List<Porteur> porteurList = (List<Porteur>) searchMultiPorteurs(Porteur.class, new DistinguishedName(),
                        dnCollectivite, searchControls, null);
                if (!porteurList.isEmpty()) {
                    etab.setVirtuelCollectivite(porteurList.get(0));
                }

            }

            // The attached porteur comes from PorteurContextHolder and is not derived from the
            // entry, so the context must be set before this method is called.
            Porteur p = new Porteur();
            p.setCode(PorteurContextHolder.getPorteurStr());
            etab.setPorteur(p);

            return etab;
        } catch (OdmException oe) {
            LOGGER.error("L'etablissement avec l'id=" + etablissementId + " " +
                    "n'a pas pu etre " +
                    "recupere");
            LOGGER.error("Il s'agit surement 'un etablissement de type " +
                    "objectClass=ENTServAc (etabs non geres actuellement dans " +
                    "l'ENT");
            LOGGER.error(oe.getMessage(), oe);
            return null;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Tries each porteur returned by getListPorteur in order, switching PorteurContextHolder to it
     * and delegating to getEtablissement. The first non-null result is returned with that
     * porteur's code. Null comes back when no porteur has the id or when the porteur list is
     * empty. The caller's porteur is saved first and restored in finally, so the context is
     * unchanged after both a normal return and an exception.
     */
    @Override
    public Etablissement getEtablissementMultiPorteur(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        String porteurOriginal = PorteurContextHolder.getPorteurStr();
        try {
            List<Porteur> porteurList = getListPorteur();
            Etablissement etab = null;
            for (Porteur porteurIt : porteurList) {
                // getEtablissement reads the porteur from the context, so this switch must happen
                // before that call.
                PorteurContextHolder.setPorteur(porteurIt.getCode());

                AndFilter andFilter = new AndFilter();
                andFilter.and(new EqualsFilter("ou", etablissementId.toString()));
                // A DaoTechniqueException for one porteur stops the whole loop and is wrapped
                // again by the catch below. An OdmException has already been turned into null, so
                // it only moves the loop on.
                etab = getEtablissement(etablissementId);

                if (etab != null) {
                    Porteur p = new Porteur();
                    String porteurStr = porteurIt.getCode();
                    p.setCode(porteurStr);
                    // Stamps the loop porteur again; it is the same code getEtablissement took
                    // from the context.
                    etab.setPorteur(p);
                    return etab;
                }
            }
            return etab;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        } finally {
            // Runs on every exit path and puts back the porteur captured on entry.
            PorteurContextHolder.setPorteur(porteurOriginal);
        }
    }

    /**
     * Uses the same porteur-by-porteur scan as the id variant, but searches ou=structures directly
     * with a LikeFilter on ENTStructureUAI through the five-argument search. It stops at the first
     * porteur that has a hit. The result carries no Porteur, and the original context is restored
     * in finally.
     */
    @Override
    public Etablissement getEtablissementMultiPorteur(String etablissementRne)
            throws DaoFonctionnelleException, DaoTechniqueException {
        String porteurOriginal = PorteurContextHolder.getPorteurStr();
        try {
            LOGGER.debug("entrer dans la methode getEtablissementMultiPorteur ");
            Etablissement etablissement = null;
            List<Porteur> porteurList = getListPorteur();

            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            List<Etablissement> listeEtablissement = null;
            for (Porteur porteurIt : porteurList) {
                // The inherited search below runs while this porteur is current in the context.
                PorteurContextHolder.setPorteur(porteurIt.getCode());
                AndFilter andFilter = new AndFilter();
                andFilter.and(new LikeFilter("ENTStructureUAI", etablissementRne));
                listeEtablissement = search(Etablissement.class,
                        dnEtab, andFilter.encode(), controls, null);

                if (!listeEtablissement.isEmpty()) {
                    etablissement = listeEtablissement.get(0);
                    break;
                }
            }
            return etablissement;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        } finally {
            PorteurContextHolder.setPorteur(porteurOriginal);
        }
    }


    /**
     * Reads the establishment by id, then replaces its commune and academy with the entries read
     * at their DNs, so callers get the full Commune and Academie objects. Both references must be
     * present on the mapped entry; a missing one throws, and the exception is wrapped as
     * DaoTechniqueException.
     */
    @Override
    public Etablissement getEtablissementAvecReferences(
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Etablissement etablissementAvecRefs;
            etablissementAvecRefs = super.read(Etablissement.class, etablissementId);

            etablissementAvecRefs.setCommune(super.read(Commune.class, etablissementAvecRefs.getCommune().getDn()));

            etablissementAvecRefs.setAcademie(
                    super.read(Academie.class, etablissementAvecRefs.getAcademie().getDn()));

            return etablissementAvecRefs;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds an establishment by UAI code through a LikeFilter on ENTStructureUAI in the current
     * porteur's tree and returns the first match, or null. No Porteur is stamped on the result.
     */
    @Override
    public Etablissement getEtablissement(String etablissementRne)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Etablissement etablissement = new Etablissement();
            AndFilter andFilter = new AndFilter();
            andFilter.and(new LikeFilter("ENTStructureUAI", etablissementRne));
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            List<Etablissement> listeEtablissement = search(Etablissement.class, dnEtab,
                    andFilter.encode(),
                    controls);
            if (listeEtablissement.size() != 0) {
                etablissement = listeEtablissement.get(0);

            } else {
                etablissement = null;
            }
            return etablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Looks up a deployed-establishment entry under ou=EtablissementsDeployes by ENTStructureRNE
     * and returns the first match, or null. The SearchControls have no returning attributes, so
     * every attribute of the entry is requested rather than the attrsEts subset.
     */
    @Override
    public EtablissementDeploye getEtablissementDeploye(String etablissementRne)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            EtablissementDeploye etablissement = new EtablissementDeploye();
            AndFilter andFilter = new AndFilter();
            andFilter.and(new LikeFilter("ENTStructureRNE", etablissementRne));
            DistinguishedName dnEtab = new DistinguishedName("ou=EtablissementsDeployes");
            SearchControls controls = new SearchControls();
            List<EtablissementDeploye> listeEtablissement = search(EtablissementDeploye.class, dnEtab,
                    andFilter.encode(),
                    controls);
            if (listeEtablissement.size() != 0) {
                etablissement = listeEtablissement.get(0);
            } else {
                etablissement = null;
            }
            return etablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Runs the same query, with the same first-match-or-null result, as getEtablissement(String);
     * it carries no Override annotation.
     */
    public Etablissement getEtablissementdeEtablissement(String etablissementRne)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Etablissement etablissement = new Etablissement();
            AndFilter andFilter = new AndFilter();
            andFilter.and(new LikeFilter("ENTStructureUAI", etablissementRne));
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            List<Etablissement> listeEtablissement = search(Etablissement.class, dnEtab,
                    andFilter.encode(),
                    controls);
            if (listeEtablissement.size() != 0) {
                etablissement = listeEtablissement.get(0);
            } else {
                etablissement = null;
            }
            return etablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the establishments of the current tree whose ENTStructureNomCourant contains the given
     * text. When the text is null or blank, it lists every establishment that has that attribute.
     * Each result is stamped with the porteur from PorteurContextHolder, and the list is then
     * sorted ascending by nomCourant.
     */
    @Override
    public List<Etablissement> getEtablissementListParNom(String
                                                                  debutNomStr, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            AndFilter andFilter = new AndFilter();
            if (null != debutNomStr &&
                    !"".equals(debutNomStr.trim())
                    ) {
                // Wildcards on both sides make this a contains match: lyc becomes *lyc*. The check
                // above trims the text but the filter uses the untrimmed value, so leading or
                // trailing spaces stay part of the pattern.
                andFilter.and(new LikeFilter("ENTStructureNomCourant", "*" + debutNomStr + "*"));
            } else {
                // Requiring the attribute to be present gives the AndFilter a term and limits the
                // list to entries that have a name.
                andFilter.and(new PresentFilter("ENTStructureNomCourant"));
            }

            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);

            listeEtablissement = search(Etablissement.class, dnEtab, andFilter.encode(),
                    controls);

            for (Etablissement etab : listeEtablissement) {
                Porteur p = new Porteur();
                p.setCode(PorteurContextHolder.getPorteurStr());
                etab.setPorteur(p);
            }
            // The sort runs in memory after the search, on the nomCourant property.
            ApiAnnuaireUtils.orderBy(listeEtablissement, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listeEtablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs the same contains search on ENTStructureNomCourant as the two-argument overload, stamps
     * the context porteur, sorts by nomCourant and cuts the list to at most limite entries.
     */
    @Override
    public List<Etablissement> getEtablissementListParNom(String debutNomStr, String
            codePorteur, int limite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            AndFilter andFilter = new AndFilter();
            andFilter.and(new LikeFilter("ENTStructureNomCourant", "*" + debutNomStr + "*"));
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);

            listeEtablissement = search(Etablissement.class, dnEtab, andFilter.encode(),
                    controls);

            for (Etablissement etab : listeEtablissement) {
                Porteur p = new Porteur();
                p.setCode(PorteurContextHolder.getPorteurStr());
                etab.setPorteur(p);
            }
            ApiAnnuaireUtils.orderBy(listeEtablissement, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);
            // Truncation happens after sorting, so the first limite names in alphabetical order
            // are kept: 25 hits with limite 10 give the first 10. subList returns a view of the
            // sorted list. A negative limite makes subList throw, which surfaces as
            // DaoTechniqueException.
            if (listeEtablissement.size() > limite) {
                listeEtablissement = listeEtablissement.subList(0, limite);
            }
            return listeEtablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Writes an establishment back through the inherited update, passing in items the attribute
     * names to write. First it rebuilds the virtual collectivity DN from the attached Porteur
     * code. It also clears the virtual academy when it is null or reports isNull.
     */
    @Override
    public void majEtablissement(Etablissement etablissement)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // Attribute names handed to update. ENTStructureJointure, objectClass and the ENTSuivi
            // attributes read through attrsEts are not in this set.
            Set<String> items = new HashSet<String>();
            items.add("ENTStructureAcademie");
            items.add("ENTStructureCommune");

            items.add("telephoneNumber");
            items.add("postalCode");
            items.add("street");
            items.add("facsimileTelephoneNumber");
            items.add("postOfficeBox");

            items.add("ENTStructureTypeStruct");
            items.add("ENTStructureNomCourant");
            items.add("ENTStructureResponsable");
            items.add("ENTStructureSIREN");
            items.add("ENTStructureEmail");

            items.add("ENTStructureSiteWeb");
            items.add("ENTStructureContactENT");
            items.add("ENTStructureUAI");

            items.add("ENTEtablissementMinistereTutelle");
            items.add("ENTEtablissementContrat");
            items.add("ENTEtablissementStructRattachAdmin");
            items.add("ENTEtablissementStructRattachFctl");
            items.add("ENTEtablissementBassin");
            items.add("l");
            // A non-null Porteur whose code is not the empty string yields
            // ou=<code>,<baseMultiPorteur>. With code P1 and base dc=ent,dc=fr the value is
            // ou=P1,dc=ent,dc=fr, whose first RDN getEtablissement later uses to look the porteur
            // back up. In every other case the string is set to null.
            if (null != etablissement.getVirtuelCollectivite() && etablissement.getVirtuelCollectivite() != null
                    && !"".equals(etablissement.getVirtuelCollectivite().getCode())) {
                etablissement.setVirtuelCollectiviteStr
                        ("ou="+etablissement.getVirtuelCollectivite().getCode()+","
                                + baseMultiPorteur);
            }
            else{
                etablissement.setVirtuelCollectiviteStr(null);
            }
            // Added after both branches, so the virtual collectivity attribute is part of every
            // update, including when its value was just set to null.
            items.add("ENTEtablissementVirtuelCollectivite");
            // Null and isNull() are handled the same way: in either case the reference is set to
            // null before the update.
            if (null == etablissement.getVirtuelAcademie() || etablissement.getVirtuelAcademie().isNull()) {
                etablissement.setVirtuelAcademie(null);
            }
            // Also part of every update, whether or not the reference was just cleared.
            items.add("ENTEtablissementVirtuelAcademie");

            super.update(etablissement, items);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Assigns the next value of etablissement_id_seq as the establishment id, then creates the
     * entry, so create receives a pojo that already carries its id. Any failure, including one
     * from the sequence call, is wrapped as DaoTechniqueException.
     */
    @Override
    public void ajoutEtablissement(Etablissement etablissement)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            etablissement.setEtablissementId
                    (getProchainIdSequence("etablissement_id_seq"));

            super.create(etablissement);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Follows the same pattern with its own sequence, etablissement_deploy_id_seq, so
     * deployed-establishment ids are numbered apart from establishment ids.
     */
    @Override
    public void ajoutEtablissementDeploye(EtablissementDeploye etabDeploye) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Long id = getProchainIdSequence("etablissement_deploy_id_seq");
            etabDeploye.setId(id);
            super.create(etabDeploye);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
            throw new DaoTechniqueException(ex.getMessage(), ex);
        }
    }

    /**
     * Returns every establishment under ou=structures of the current porteur with the attrsEts
     * attributes, unsorted and with no porteur stamped. The AndFilter has no terms, so no
     * attribute condition is added.
     */
    @Override
    public List<Etablissement> getEtablissementList(String codePorteur)
            throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            AndFilter andFilter = new AndFilter();
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);

            listeEtablissement =
                    search(Etablissement.class, dnEtab, andFilter.encode(),
                            controls);

            return listeEtablissement;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs the same unfiltered search, sorts by nomCourant, then copies at most limite entries
     * into a new list. Only the entries kept are stamped with the context porteur.
     */
    @Override
    public List<Etablissement> getEtablissementList(String codePorteur, int limite)
            throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            List<Etablissement> listeEtablissementRetourner = new ArrayList<Etablissement>();
            AndFilter andFilter = new AndFilter();
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            listeEtablissement = search(Etablissement.class, dnEtab, andFilter.encode(),
                    controls);
            ApiAnnuaireUtils.orderBy(listeEtablissement, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);
            // The loop runs limite times and skips indexes past the end: 3 results with limite 5
            // return 3, and a limite of zero or less returns an empty list.
            for (int i = 0; i < limite; i++) {
                if (i < listeEtablissement.size()) {
                    Porteur p = new Porteur();
                    p.setCode(PorteurContextHolder.getPorteurStr());
                    listeEtablissement.get(i).setPorteur(p);
                    listeEtablissementRetourner.add(listeEtablissement.get(i));
                }
            }
            return listeEtablissementRetourner;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Deletes the entry identified by the id through the inherited delete and wraps any failure as
     * DaoTechniqueException.
     */
    @Override
    public void suppPhysiqueEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            super.delete(Etablissement.class, etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutLogiqueEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
    }

    /**
     * Collects the disciplines linked to an establishment through its function-discipline relation
     * entries. A temporary Etablissement with only the id set supplies the owner DN. Relation
     * entries one level below ou=rel_fonction_discipline_personne,ou=groupes with that owner are
     * fetched with just ENTDisciplineDN, and each discipline is read at that DN. The HashSet drops
     * repeats as judged by Discipline's equals and hashCode, so the returned order follows the set
     * and not the relation order.
     */
    @Override
    public List<Discipline> getDisciplineList(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Set<Discipline> diciplines = new HashSet<Discipline>();
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("owner", etablissement.getDn()));

            DistinguishedName dn =
                    new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            String[] attrs = {"objectClass", "ENTDisciplineDN"};
            List<RelFonctionDisciplineEtablissement> relFonctionDisciplineEtablissementResults =
                    (List<RelFonctionDisciplineEtablissement>)
                            searchAllOneLevel(RelFonctionDisciplineEtablissement.class, dn,
                                    criters.encode(), attrs);

            for (RelFonctionDisciplineEtablissement result :
                    relFonctionDisciplineEtablissementResults) {
                diciplines.add(super.read(Discipline.class,
                        result.getDiscipline().getDn()));
            }
            return new ArrayList<Discipline>(diciplines);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Walks the relations the same way as getDisciplineList, over
     * ou=rel_matiere_personne,ou=groupes and ENTMatiereDN, but collects into a list. A subject
     * linked by several relation entries therefore appears several times.
     */
    @Override
    public List<Matiere> getMatiereList(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Matiere> matieres = new ArrayList<Matiere>();
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("owner", etablissement.getDn()));
            DistinguishedName dn =
                    new DistinguishedName("ou=rel_matiere_personne,ou=groupes");
            String[] attrs = {"objectClass", "ENTMatiereDN"};

            List<RelMatiereEtablissement> relMatiereEtablissementResults =
                    (List<RelMatiereEtablissement>)
                            searchAllOneLevel(RelMatiereEtablissement.class, dn,
                                    criters.encode(), attrs);

            Matiere matiere;
            for (RelMatiereEtablissement result : relMatiereEtablissementResults) {
                matiere = super.read(Matiere.class,
                        result.getMatiere().getDn());
                // Subjects whose jointure list is null or empty are left out; only subjects with
                // at least one jointure are returned.
                if (matiere.getMatiereJointureList() == null || matiere.getMatiereJointureList().isEmpty()) {
                    continue;
                }
                matieres.add(matiere);
            }
            return matieres;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Updates the deployed establishment found by exact ENTStructureRNE. The first match's DN is
     * copied onto the argument so that update writes to the existing entry. The three date
     * attributes are in every update, and ENTStructureNomCourant only when the new name is
     * non-null and non-empty. When no entry matches, nothing is written and no error is raised.
     */
    @Override
    public void updateEtablissementDeploye(EtablissementDeploye etablissementDeploye) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<EtablissementDeploye> etabDeployeList = new ArrayList<EtablissementDeploye>();
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTStructureRNE", etablissementDeploye.getEtablissementRne()));
            SearchControls controls = new SearchControls();
            etabDeployeList = search(EtablissementDeploye.class, new DistinguishedName("ou=EtablissementsDeployes"), filter.encode(), controls);
            if (null != etabDeployeList && !etabDeployeList.isEmpty()) {
                EtablissementDeploye etab = etabDeployeList.get(0);
                etablissementDeploye.setDn(etab.getDn());
                Set<String> items = new HashSet<String>();
                items.add("ENTStructureDateValidation");
                items.add("ENTStructureDateMaj");
                items.add("ENTStructureDateMiseProduction");

                if (etablissementDeploye.getEtablissementNom() != null &&
                        !"".equals(etablissementDeploye.getEtablissementNom())) {
                    items.add("ENTStructureNomCourant");
                }


                super.update(etablissementDeploye, items);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the disciplines tied to one function in one establishment. Relation entries under
     * ou=rel_fonction_discipline_personne,ou=groupes must match both the function DN and the owner
     * DN, each built with getDnParId on an empty pojo. Each discipline is read at its DN and
     * copied into a new CategorieDiscipline that carries only code, id and libelle. Repeated
     * disciplines are not merged.
     */
    @Override
    public List<CategorieDiscipline> getDisciplineListParFonctionParEtablissement(
            Long fonctionId,
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<CategorieDiscipline> listCategorieDiscipline = new ArrayList<CategorieDiscipline>();
            Fonction fonction = new Fonction();
            Etablissement etablissement = new Etablissement();
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTFonctionDN", fonction.getDnParId(fonctionId)));
            and.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

            List<RelFonctionDisciplineEtablissement> relFoncDisEtabList
                    = search(RelFonctionDisciplineEtablissement.class,
                            new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes"),
                            and.encode(), new SearchControls());
            Discipline dis;
            CategorieDiscipline catDis;
            for (RelFonctionDisciplineEtablissement rfde : relFoncDisEtabList) {
                dis = super.read(Discipline.class, rfde.getDiscipline().getDn());
                catDis = new CategorieDiscipline();
                catDis.setCode(dis.getCode());
                catDis.setId(dis.getId());
                catDis.setLibelle(dis.getLibelle());
                listCategorieDiscipline.add(catDis);
            }
            return listCategorieDiscipline;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads the entry by id and returns whether a non-null object came back. A
     * NameNotFoundException from the read, raised when no entry exists at that name, gives false;
     * any other failure is wrapped.
     */
    @Override
    public boolean isEtablissementPresent(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Etablissement e = super.read(Etablissement.class, etablissementId);
            return e != null;
        } catch (NameNotFoundException nameNotFoundException) {
            return false;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns every entry under ou=EtablissementsDeployes with all attributes, unsorted, using an
     * AndFilter with no terms.
     */
    @Override
    public List<EtablissementDeploye> getEtablissementDeployeList(String codePorteur)
            throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<EtablissementDeploye> listeEtablissement = new ArrayList<EtablissementDeploye>();
            AndFilter andFilter = new AndFilter();
            DistinguishedName dnEtab = new DistinguishedName("ou=EtablissementsDeployes");
            SearchControls controls = new SearchControls();
            listeEtablissement = search(EtablissementDeploye.class, dnEtab, andFilter.encode(), controls);
            return listeEtablissement;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Pages the full deployed-establishment list in memory: every entry is fetched, sorted
     * ascending by etablissementRne, then sliced. A null offset means 0, and the offset is capped
     * at the list size. A null limit takes the rest of the list.
     */
    @Override
    public List<EtablissementDeploye> getEtablissementDeployeList(
            Integer offset,
            Integer limit,
            String codePorteur) throws DaoFonctionnelleException,
            DaoTechniqueException{

        try {
            List<EtablissementDeploye> listeEtablissement = new ArrayList<EtablissementDeploye>();
            AndFilter andFilter = new AndFilter();
            DistinguishedName dnEtab = new DistinguishedName("ou=EtablissementsDeployes");
            SearchControls controls = new SearchControls();

            listeEtablissement = search(EtablissementDeploye.class, dnEtab, andFilter.encode(), controls);
            ApiAnnuaireUtils.orderBy(listeEtablissement, "etablissementRne",
                    ApiAnnuaireUtils.TYPE_SORT_ASC);
            if (offset == null) {
                offset = 0;
            }
            // The cap makes an offset past the end return an empty page: with 12 entries, offset
            // 20 becomes 12 and subList(12, 12) is empty.
            offset = Math.min(offset, listeEtablissement.size());
            if (limit != null) {
                // The end index is capped at the size: 12 entries with offset 10 and limit 5 give
                // subList(10, 12), a page of 2. A negative offset or a negative limit makes
                // subList throw, which surfaces as DaoTechniqueException.
                listeEtablissement = listeEtablissement
                        .subList(offset, Math.min(limit + offset, listeEtablissement.size()));
            } else {
                listeEtablissement = listeEtablissement
                        .subList(offset, listeEtablissement.size());
            }
            return listeEtablissement;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Counts the deployed-establishment entries with the inherited countSearch and the same
     * termless AndFilter the listing methods use.
     */
    public Integer nombreEtablissementDeploye(String codePorteur) throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            Integer nombreEtablissementDeploye = 0;
            SearchControls controls = new SearchControls();
            AndFilter filter = new AndFilter();

            DistinguishedName dnEtab = new DistinguishedName("ou=EtablissementsDeployes");
            nombreEtablissementDeploye = super.countSearch(EtablissementDeploye.class, dnEtab, filter.encode(), controls);

            return nombreEtablissementDeploye;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Searches deployed establishments by a word, then pages the hits in memory. It combines two
     * searches: entries whose ENTStructureNomCourant contains the word, and entries without that
     * attribute whose ENTStructureRNE contains it. The union is sorted ascending by
     * etablissementRne before it is sliced.
     */
    public List<EtablissementDeploye> rechercheEtablissementDeployeDtoList(
            Integer offset,
            Integer limit, String motRecherche, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException{

        try {
            List<EtablissementDeploye> listeEtablissement = new ArrayList<EtablissementDeploye>();
            List<EtablissementDeploye> listeEtabParSiren = new ArrayList<EtablissementDeploye>();

            AndFilter andFilter = new AndFilter();
            andFilter.and(new LikeFilter("ENTStructureNomCourant", "*" + motRecherche + "*"));
            DistinguishedName dnEtab = new DistinguishedName("ou=EtablissementsDeployes");
            SearchControls controls = new SearchControls();
            listeEtablissement =  search(EtablissementDeploye.class, dnEtab, andFilter.encode(), controls);

            andFilter = new AndFilter();
            // Requiring the name to be absent keeps this search apart from the first one, whose
            // hits all have a name, so no entry is added twice. Entries that have a name are
            // matched only on that name, never on RNE.
            andFilter.and(new NotPresentFilter("ENTStructureNomCourant"));
            andFilter.and(new LikeFilter("ENTStructureRNE", "*" + motRecherche + "*"));
            listeEtablissement.addAll((Collection<? extends EtablissementDeploye>) search(EtablissementDeploye.class, dnEtab,

                    andFilter.encode(),
                    controls));
            ApiAnnuaireUtils.orderBy(listeEtablissement, "etablissementRne",
                    ApiAnnuaireUtils.TYPE_SORT_ASC);
            // A null offset means 0, but this offset is not capped: an offset greater than the
            // combined size makes subList throw, which surfaces as DaoTechniqueException. With 7
            // hits, offset 5 and limit 10, the page is subList(5, 7).
            if (offset == null) {
                offset = 0;
            }
            if (limit != null) {
                listeEtablissement = listeEtablissement
                        .subList(offset, Math.min(limit + offset, listeEtablissement.size()));
            } else {
                listeEtablissement = listeEtablissement
                        .subList(offset, listeEtablissement.size());
            }
            return listeEtablissement;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }





    /**
     * Lists the distinct profile type strings held by manual accounts, meaning
     * ENTAuxPersonCompteAAF equal to FALSE, that have a profile relation in the given
     * establishment other than ProfilEnum.PROFIL_INVITE. It gathers the establishment's qualifying
     * profile relations and finds the people whose ENTPersonProfils points at any of them. It then
     * turns every profile relation those people carry into its profile type, keeping first-seen
     * order without repeats.
     */
    @Override
    public List<String> getProfilListCompteManuel(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {


        try {
            List<String> listProfilString = new ArrayList<String>();
            Etablissement etab = new Etablissement();
            etab.setDn(etab.getDnParId(etablissementId));
            String[] attrsRelProfilEtablissement = new String[]{"objectClass", "ENTProfilDN", "owner"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            AndFilter filtreRelProfilEtab = new AndFilter();
            filtreRelProfilEtab.and(new EqualsFilter("owner", etab.getDn()));
            // Fetches the profile whose ENTReferentielCode equals the PROFIL_INVITE string, so
            // that its DN can be excluded below.
            Profil profilInvite = (Profil) searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(), null);
            // Relation entries of this establishment that point to the PROFIL_INVITE profile are
            // left out, so people who hold only that profile here are not found.
            filtreRelProfilEtab.and(new NotFilter(new EqualsFilter("ENTProfilDN", profilInvite.getDn())));
            List<RelProfilEtablissement> listeProfilEtab = search(RelProfilEtablissement.class,
                    new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilEtab.encode(), controls);
            // When no relation qualifies, the method returns an empty list before the OR filter
            // below is built.
            if (listeProfilEtab == null || listeProfilEtab.isEmpty()) {
                return listProfilString;
            }
            OrFilter filtreEtab = new OrFilter();
            // Maps relation id to the relation already loaded, so relations of this establishment
            // need no further directory lookup below.
            Map<Long, RelProfilEtablissement> mapRelProfilEtablissement = new HashMap<Long, RelProfilEtablissement>();
            for (RelProfilEtablissement relProfilEtablissement : listeProfilEtab) {
                // One OR term per relation DN: a person matches when ENTPersonProfils holds any of
                // them.
                filtreEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                mapRelProfilEtablissement.put(relProfilEtablissement.getRelPersonneProfilId(), relProfilEtablissement);
            }
            AndFilter filtreGlobal = new AndFilter();
            filtreGlobal.and(filtreEtab);
            filtreGlobal.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));


            controls = new SearchControls();
            String[] attrsPErsonne = new String[]{"objectClass", "ENTPersonProfils"};
            controls.setReturningAttributes(attrsPErsonne);
            List<Personne> listeCompteManuel = search(Personne.class,
                    new DistinguishedName("ou=personnes"),
                    filtreGlobal.encode(), controls);
            if (listeCompteManuel == null) {
                return listProfilString;
            }
            // Every relation on a matched person is resolved, not only the ones found above.
            // Relations missing from the map, such as a PROFIL_INVITE relation or relations owned
            // elsewhere, also add their profile types.
            for (Personne personne : listeCompteManuel) {
                List<RelProfilEtablissement> relProfils = personne.getRelProfilEtablissementList();
                if (relProfils == null) {
                    continue;
                }
                for (RelProfilEtablissement relProfilEtablissement : relProfils) {
                    RelProfilEtablissement relChargee = mapRelProfilEtablissement.get
                            (relProfilEtablissement.getRelPersonneProfilId());
                    if (relChargee == null) {
                        // A relation not in the map is loaded one level below
                        // ou=rel_profil_personne,ou=groupes by a cn equal to its id, and its
                        // profile is read by id.
                        relChargee = (RelProfilEtablissement) searchFirstOneLevel(RelProfilEtablissement.class,
                                new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                                new EqualsFilter("cn", relProfilEtablissement.getRelPersonneProfilId().toString()).encode(),
                                attrsRelProfilEtablissement);
                        relChargee.setProfil(read(Profil.class, relChargee.getProfil().getId()));
                    }
                    // The profile is read again by id for every relation, including the ones taken
                    // from the map. Its type string is added only if it is not already in the
                    // list.
                    Profil profil = read(Profil.class, relChargee.getProfil().getId());
                    String profilStr = profil.getProfilType().getProfilStr();
                    if (!listProfilString.contains(profilStr)) {
                        listProfilString.add(profilStr);
                    }
                }
            }
            return listProfilString;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }


    }


    /**
     * Finds the other establishments where manual accounts are present. It first finds people with
     * ENTAuxPersonCompteAAF FALSE whose objectClass matches neither ENTAuxOther nor
     * ENTAuxPersRelEleve. Next it finds the groups under ou=groupe_annuaire,ou=groupes that have
     * any of them as member and none of the six ENTGroupeAnnuaire id attributes. Finally it
     * returns the establishments owning those groups, except etablissementId, unsorted and with no
     * porteur stamped. Each stage returns an empty list when it finds nothing.
     */
    @Override
    public List<Etablissement> getEtablissementCompteManuelList(String codePorteur, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            AndFilter criterCompteManuel = new AndFilter();
            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
            String[] attrsCompteManuel = new String[]{"objectClass"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsCompteManuel);
            criterCompteManuel.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));
            criterCompteManuel.and(new NotFilter(new LikeFilter("objectClass", "ENTAuxOther")));
            criterCompteManuel.and(new NotFilter(new LikeFilter("objectClass", "ENTAuxPersRelEleve")));

            List<Personne> listeCompteManuel = search(Personne.class,
                    dnPersonne,
                    criterCompteManuel.encode(), controls);
            if (listeCompteManuel == null || listeCompteManuel.isEmpty()) {
                return listeEtablissement;
            }
            OrFilter orfiltre = new OrFilter();
            // One OR term per account, so the filter grows with the number of manual accounts.
            for (Personne personne : listeCompteManuel) {
                orfiltre.or(new LikeFilter("member", personne.getDn()));
            }
            AndFilter andFilter = new AndFilter();
            andFilter.and(orfiltre);
            // Groups that carry any of these six id attributes are excluded; only groups with none
            // of them remain.
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireClasseId"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireDisciplineId"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFonctionId"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireGroupeEnseignementId"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMefId"));

            controls = new SearchControls();
            String[] attrsGroupes = new String[]{"objectClass", "owner"};
            controls.setReturningAttributes(attrsGroupes);
            List<GroupeScolarite> listGroupe = search(GroupeScolarite.class,
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                    andFilter.encode(), controls);
            if (listGroupe.isEmpty()) {
                return listeEtablissement;
            }
            OrFilter orFilter = new OrFilter();
            for (GroupeScolarite groupe : listGroupe) {
                // Each group's owning establishment id becomes an ou term. Repeated ids add
                // duplicate terms, but the search still returns each entry once.
                orFilter.or(new LikeFilter("ou", groupe.getEtablissement().getEtablissementId().toString()));
            }
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");
            controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            andFilter = new AndFilter();
            andFilter.and(orFilter);
            // The establishment passed in is excluded, so the caller gets only the other
            // establishments. A null etablissementId throws here, and the exception is wrapped.
            andFilter.and(new NotFilter(new LikeFilter("ou", etablissementId.toString())));
            listeEtablissement = search(Etablissement.class,
                    dnEtab, andFilter.encode(), controls);

            return listeEtablissement;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Delegates with no id restriction. An exception from the overload, already a
     * DaoTechniqueException, is logged again and wrapped a second time.
     */
    @Override
    public List<Etablissement> getEtablissementListByAcademieCommune(
            Long academieId,
            Long communeId,
            String codePorteur) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            return getEtablissementListByAcademieCommune(academieId, communeId, null, codePorteur);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the establishments of one academy, optionally narrowed to one commune and to a set of
     * ids. Results are stamped with the context porteur and sorted ascending by nomCourant.
     * Academy and commune are matched on the DNs that getDnParId builds from their ids.
     */
    @Override
    public List<Etablissement> getEtablissementListByAcademieCommune(
            Long academieId,
            Long communeId,
            List<Long> etablissementIdList,
            String codePorteur) throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<Etablissement> listEtablissement = new ArrayList<Etablissement>();
            Academie academie = new Academie();
            Commune commune = new Commune();
            AndFilter and = new AndFilter();

            and.and(new EqualsFilter("ENTStructureAcademie",
                    academie.getDnParId(academieId)));
            // The commune narrowing applies only to a positive id; a null or 0 commune id keeps
            // every commune of the academy.
            if (null != communeId && communeId > 0) {
                and.and(new EqualsFilter("ENTStructureCommune",
                        commune.getDnParId(communeId)));
            }
            // A non-null id list adds an OR of ou terms, so only the listed ids are kept. A null
            // list applies no id restriction.
            if (etablissementIdList != null) {
                OrFilter or = new OrFilter();
                for (Long etablissementId : etablissementIdList) {
                    or.or(new EqualsFilter("ou", etablissementId.toString()));
                }
                and.and(or);
            }
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            listEtablissement = search(
                    Etablissement.class, new DistinguishedName("ou=structures"),
                    and.encode(), controls);

            for (Etablissement etab : listEtablissement) {
                Porteur p = new Porteur();
                p.setCode(PorteurContextHolder.getPorteurStr());
                etab.setPorteur(p);
            }
            ApiAnnuaireUtils.orderBy(listEtablissement, "nomCourant", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listEtablissement;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the first establishment whose ENTEtablissementVirtuelAcademie equals the academy DN
     * built from the id, or null when no establishment has it.
     */
    @Override
    public Etablissement getEtablissementParVirtuelAcademieId(Long academieId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Academie academie = new Academie();
            academie.setDn(academie.getDnParId(academieId));

            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTEtablissementVirtuelAcademie", academie.getDn()));

            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);

            List<Etablissement> etablissementList = search(Etablissement.class, new DistinguishedName("ou=structures"),
                            and.encode(), controls);

            if (etablissementList == null || etablissementList.isEmpty()) {
                return null;
            }


            return etablissementList.get(0);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the first establishment whose ENTEtablissementVirtuelCollectivite equals
     * ou=<code>,dc=ent,dc=fr, or null. The suffix here is fixed, while majEtablissement writes
     * baseMultiPorteur after the code. An entry written there is therefore found here only when
     * both suffixes are the same text.
     */
    @Override
    public Etablissement getEtablissementParVirtuelCollectiviteCode(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Etablissement etablissement = null;
            Porteur porteur = new Porteur();
            porteur.setCode(codePorteur);
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("ENTEtablissementVirtuelCollectivite", "ou=" + porteur.getCode() + ",dc=ent,dc=fr"));
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            List<Etablissement> listEtablissement = search(Etablissement.class,
                    new DistinguishedName("ou=structures"), and.encode(),
                    controls);
            if (listEtablissement != null && !listEtablissement.isEmpty()) {
                etablissement = listEtablissement.get(0);
            }

            return etablissement;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the MEFs linked to an establishment. It lists the relation entries under
     * ou=rel_mef_personne,ou=groupes owned by the establishment, then fetches for each the MEF
     * under ou=mef,ou=groupes whose cn equals its id. That is one search per relation, with no
     * merging of repeats. A relation whose MEF is not found makes get(0) throw, which surfaces as
     * DaoTechniqueException.
     */
    @Override
    public List<Mef> getMefListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Etablissement etablissement = new Etablissement();
            etablissement.setDn(etablissement.getDnParId(etablissementId));
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("owner", etablissement.getDn()));

            List<RelMefEtablissement> listRelMefEtablissement = search(RelMefEtablissement.class, new DistinguishedName("ou=rel_mef_personne,ou=groupes"),
                            and.encode(), new SearchControls());

            List<Mef> listMef = new ArrayList<Mef>();
            for (RelMefEtablissement relMefEtablissement : listRelMefEtablissement) {

                AndFilter andMef = new AndFilter();
                andMef.and(new EqualsFilter("cn", relMefEtablissement.
                        getMef().getMefId().toString()));
                relMefEtablissement.getMef().getDn();
                listMef.add(search(Mef.class,
                        new DistinguishedName("ou=mef,ou=groupes"),
                        andMef.encode(), new SearchControls()).get(0));
            }

            return listMef;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts the class relation entries owned by the establishment after a HashSet removes entries
     * that are equal by RelClasseEtablissement's equals and hashCode.
     */
    @Override
    public Integer getNombreClassesEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Etablissement etablissement = new Etablissement();
            etablissement.setDn(etablissement.getDnParId(etablissementId));
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("owner", etablissement.getDn()));
            Set<RelClasseEtablissement> listRelClasseEtablissement =
                    new HashSet<RelClasseEtablissement>(search(RelClasseEtablissement.class,
                            new DistinguishedName("ou=rel_classe_personne,ou=groupes"),
                            and.encode(), new SearchControls()));

            return listRelClasseEtablissement.size();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the communes of an academy's establishments, deduplicated through a HashSet and
     * sorted ascending by libelle. With a non-empty id list, only the listed establishments whose
     * academy DN string equals the given academy's are used. With a null or empty list, every
     * establishment of the academy is used. The two branches fetch communes differently: one by cn
     * search under ou=commune,ou=groupes, the other by reading at the commune DN.
     */
    @Override
    public List<Commune> getCommunesEtablissementsByAcademie(Long
                                                                     academieId,
                                                             List<Long> etablissementIdList, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Set<Commune> communeSet = new HashSet<Commune>();
            Academie academie = new Academie();
            academie.setDn(academie.getDnParId(academieId));
            List<Etablissement> listEtablissement = new ArrayList<Etablissement>();
            List<Etablissement> listEtablissementAcademie = new ArrayList<Etablissement>();
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsEts);
            if (etablissementIdList != null && !etablissementIdList.isEmpty()) {
                for (Long etablissementId : etablissementIdList) {
                    AndFilter and = new AndFilter();
                    and.and(new EqualsFilter("ou", etablissementId.toString()));
                    // One search per id. An id with no entry makes get(0) throw, which ends the
                    // whole call with DaoTechniqueException.
                    listEtablissement.add(search(Etablissement.class,
                            new DistinguishedName("ou=structures"),
                            and.encode(), controls).get(0));
                }
                for (Etablissement etablissement : listEtablissement) {
                    // The DNs are compared as strings, so a match depends on both DNs rendering
                    // the same text.
                    if (academie.getDn().toString().equals(etablissement.getAcademie().getDn().toString())) {
                        listEtablissementAcademie.add(etablissement);
                    }
                }

                for (Etablissement etablissement : listEtablissementAcademie) {

                    AndFilter and = new AndFilter();
                    and.and(new EqualsFilter("cn", etablissement.getCommune().getId().toString()));
                    communeSet.add(search(Commune.class,
                            new DistinguishedName("ou=commune,ou=groupes"),
                            and.encode(), new SearchControls()).get(0));
                }
            } else {
                // Null and empty id lists both land here, so an empty list means every
                // establishment of the academy, not none.
                AndFilter and = new AndFilter();
                and.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));

                listEtablissement = search(
                        Etablissement.class, new DistinguishedName("ou=structures"),
                        and.encode(), controls);

                for (Etablissement etab : listEtablissement) {
                    Commune commune = super.read(Commune.class, etab.getCommune().getDn());
                    communeSet.add(commune);
                }
            }


            List<Commune> communeList = new ArrayList<Commune>(communeSet);
            ApiAnnuaireUtils.orderBy(communeList, "libelle", ApiAnnuaireUtils.TYPE_SORT_ASC);
            return communeList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Delegates with a null list, which selects every establishment of the academy. A failure from
     * the overload is wrapped a second time.
     */
    @Override
    public List<Commune> getCommunesEtablissementsByAcademie(Long academieId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return getCommunesEtablissementsByAcademie(academieId, null, codePorteur);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the active academies of the given establishments, or of every establishment in the
     * current tree when the list is null or empty.
     */
    @Override
    public List<Academie> getAcademieListByEtabList(List<Long> etablissementIdList, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Academie> listAcademie = new ArrayList<Academie>();
            if (etablissementIdList != null && !etablissementIdList.isEmpty()) {
                for (Long etablissementId : etablissementIdList) {
                    AndFilter and = new AndFilter();
                    and.and(new EqualsFilter("ou", etablissementId.toString()));
                    String[] attrs = new String[]{"objectClass", "ENTStructureAcademie"};
                    // Only ENTStructureAcademie is requested. The academy id comes from that
                    // reference and is searched with active equal to TRUE, so inactive academies
                    // are skipped. This branch keeps a plain list, so two establishments of the
                    // same academy add it twice.
                    Etablissement etablissement =
                            (Etablissement) searchFirstOneLevel(Etablissement.class, new DistinguishedName("ou=structures"),
                                    and.encode(), attrs);
                    AndFilter filtreAcademie = new AndFilter();
                    filtreAcademie.and(new EqualsFilter("cn", etablissement.getAcademie().getId().toString()));
                    filtreAcademie.and(new EqualsFilter("active", "TRUE"));
                    List<Academie> academieActiveList = search(Academie.class,
                            new DistinguishedName("ou=academie,ou=groupes"),
                            filtreAcademie.encode(), new SearchControls());
                    if (!academieActiveList.isEmpty()) {
                        listAcademie.add(academieActiveList.get(0));
                    }
                }

            } else {
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(attrsEts);
                List<Etablissement> etablissementList = search(
                        Etablissement.class, new DistinguishedName("ou=structures"),
                        new AndFilter().encode(), controls);
                Academie ac;
                // Holds the DN strings already seen. add returns false for a repeat, so each
                // academy is read and tested only once.
                Set<String> dnAcademieSet = new HashSet<String>();
                for (Etablissement etab : etablissementList) {
                    if (!dnAcademieSet.add(etab.getAcademie().getDn().toString())) {
                        continue;
                    }
                    ac = super.read(Academie.class,
                            etab.getAcademie().getDn());
                    // In this branch activation is tested with isActivated on the entry read; the
                    // other branch filters on the active attribute in the search.
                    if (ac.isActivated() ) {
                        listAcademie.add(ac);
                    }
                }
            }
            return listAcademie;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the classes of an establishment in two searches. The class relation entries it owns,
     * fetched with ENTClasseDN only, give the class ids. One OR search by cn under
     * ou=classe,ou=groupes then fetches the classes.
     */
    @Override
    public List<Classe> getClasseListByEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {


        try {
            List<Classe> listClasse = new ArrayList<Classe>();
            Etablissement etablissement = new Etablissement();
            etablissement.setDn(etablissement.getDnParId(etablissementId));
            SearchControls controls = new SearchControls();
            AndFilter and = new AndFilter();
            and.and(new EqualsFilter("owner", etablissement.getDn()));
            String[] attrs = new String[]{"objectClass", "ENTClasseDN"};
            controls.setReturningAttributes(attrs);
            List<RelClasseEtablissement> listRelClasseEtablissementDn =
                    super.search(RelClasseEtablissement.class,
                            new DistinguishedName("ou=rel_classe_personne,ou=groupes"), and.encode(), controls);
            // With no relation, the method returns an empty list before the OR filter is built, so
            // that filter always has at least one term.
            if (listRelClasseEtablissementDn.isEmpty()) {
                return listClasse;
            }

            OrFilter orFilter = new OrFilter();
            for (RelClasseEtablissement relClasseEtablissement : listRelClasseEtablissementDn) {
                orFilter.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
            }

            listClasse.addAll(search(Classe.class,
                    new DistinguishedName("ou=classe,ou=groupes"),
                    orFilter.encode(), new SearchControls()));

            return listClasse;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }


    }

    /**
     * Returns the ids of the establishments whose ENTEtablissementStructRattachFctl equals the DN
     * of the given one, requesting only objectClass and ou. The given establishment is included
     * only if its own attribute points at itself.
     */
    @Override
    public List<Long> getIdsCiteScolaireById(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Long> listeEtablissementId = new ArrayList<Long>();
            List<Etablissement> listeEtablissement = new ArrayList<Etablissement>();
            Etablissement e = super.read(Etablissement.class, etablissementId);
            String[] attr = new String[]{"objectClass", "ou"};

            AndFilter filter = new AndFilter();
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attr);
            filter.and(new EqualsFilter("ENTEtablissementStructRattachFctl", e.getDn()));
            listeEtablissement = search(Etablissement.class,
                    new DistinguishedName("ou=structures"), filter.encode(), sc);
            for (Etablissement etab : listeEtablissement) {
                listeEtablissementId.add(etab.getEtablissementId());
            }
            return listeEtablissementId;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the classes of students of one MEF attached to one establishment, in three searches.
     * The first finds students with that ENTEleveMEF and ENTPersonStructRattach. The second finds
     * the establishment's class relation entries whose cn is among the students' relation ids. The
     * third fetches the classes by those relations' class ids. With no student, the method returns
     * an empty list without the later searches.
     */
    @Override
    public List<Classe> getClasseListParMef(Long etablissementId, Long
            mefId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            List<Classe> listClasse = new ArrayList<Classe>();
            Etablissement etablissement = super.read(Etablissement.class, etablissementId);
            Mef mef = super.read(Mef.class, mefId);
            String[] attr = new String[]{"objectclass", "ENTEleveClasses"};
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attr);
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTEleveMEF", mef.getDn()));
            filter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
            List<Eleve> listEleve = search(Eleve.class,
                    new DistinguishedName("ou=personnes"), filter.encode(), sc);
            AndFilter andRelEtab = new AndFilter();
            andRelEtab.and(new EqualsFilter("owner", etablissement.getDn()));
            OrFilter or = new OrFilter();
            // Seeding the OR with the always-false 1=0 term gives the filter at least one term
            // even when no student has a usable relation id.
            or.or(new EqualsFilter("1", "0"));
            if (null != listEleve && !listEleve.isEmpty()) {
                for (Eleve eleve : listEleve) {
                    List<RelClasseEtablissement> listRelClasseEtablissementDn = eleve.getRelClasseEtablissementList();
                    if (listRelClasseEtablissementDn != null && !listRelClasseEtablissementDn.isEmpty()) {
                        for (RelClasseEtablissement relClasseEtablissement : listRelClasseEtablissementDn) {
                            // Relations without an id are skipped. Ids shared by several students
                            // repeat as OR terms.
                            if (relClasseEtablissement.getRelId() != null) {
                                or.or(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString()));
                            }
                        }
                    }
                }
                andRelEtab.and(or);
                String[] atr = new String[]{"objectClass", "ENTClasseDN"};
                SearchControls control = new SearchControls();
                control.setReturningAttributes(atr);
                List<RelClasseEtablissement> listRelClasseEtablissement = search(RelClasseEtablissement.class, new DistinguishedName("ou=rel_classe_personne,ou=groupes"), andRelEtab.encode(),
                        control);
                OrFilter orRel = new OrFilter();
                // The class search gets the same seed, so when no relation matches, its only term
                // is 1=0.
                orRel.or(new EqualsFilter("1", "0"));
                if (null != listRelClasseEtablissement && !listRelClasseEtablissement.isEmpty()) {
                    for (RelClasseEtablissement relClasseEtablissement : listRelClasseEtablissement) {
                        orRel.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
                    }
                }
                listClasse = search(Classe.class,
                        new DistinguishedName("ou=classe,ou=groupes"),
                        orRel.encode(), new SearchControls());
            }
            return listClasse;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the classes of students of one filiere attached to one establishment, through the
     * same three searches as getClasseListParMef. The filiere DN is built with getDnParId instead
     * of being read. The method has no catch, so failures from read and search reach the caller as
     * thrown.
     */
    @Override
    public List<Classe> getClasseListParFiliere(Long etablissementId, Long filiereId)
            throws DaoTechniqueException, DaoFonctionnelleException {
        List<Classe> listClasses = new ArrayList<Classe>();

        Etablissement etablissement = super.read(Etablissement.class, etablissementId);
        Filiere filiere = new Filiere();
        Name filiereDn = filiere.getDnParId(filiereId);

        String[] attr = new String[]{"objectclass", "ENTEleveClasses"};
        SearchControls sc = new SearchControls();
        sc.setReturningAttributes(attr);

        AndFilter filter = new AndFilter();
        filter.and(new EqualsFilter("ENTEleveFiliere", filiereDn));
        filter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
        List<Eleve> listEleve = search(Eleve.class,
                new DistinguishedName("ou=personnes"), filter.encode(), sc);

        AndFilter andRelEtab = new AndFilter();
        andRelEtab.and(new EqualsFilter("owner", etablissement.getDn()));
        // Always-false term so the OR filter is never empty
        OrFilter orClasseCn = new OrFilter();
        orClasseCn.or(new EqualsFilter("1", "0"));

        if (null != listEleve && !listEleve.isEmpty()) {
            Set<Long> relIdSet = new HashSet<Long>();

            for (Eleve eleve : listEleve) {

                List<RelClasseEtablissement> listRelClasseEtablissementDn = eleve.getRelClasseEtablissementList();

                // Only students with exactly one class relation count; a student with none or with
                // two or more relations adds no term.
                if (listRelClasseEtablissementDn != null && listRelClasseEtablissementDn.size() == 1) {

                    RelClasseEtablissement rel = listRelClasseEtablissementDn.get(0);
                    // The set limits each relation id to a single OR term.
                    if (rel.getRelId() != null && relIdSet.add(rel.getRelId())) {

                        orClasseCn.or(new EqualsFilter("cn", rel.getRelId().toString()));
                    }
                }
            }

            andRelEtab.and(orClasseCn);
            String[] atr = new String[]{"objectClass", "ENTClasseDN"};
            SearchControls control = new SearchControls();
            control.setReturningAttributes(atr);
            List<RelClasseEtablissement> listRelClasseEtablissement =
                    search(RelClasseEtablissement.class,
                            new DistinguishedName("ou=rel_classe_personne,ou=groupes"), andRelEtab.encode(),
                            control);

            // Seeded like orClasseCn, so the class search filter always has at least one term.
            OrFilter orClasse = new OrFilter();
            orClasse.or(new EqualsFilter("1", "0"));
            if (null != listRelClasseEtablissement && !listRelClasseEtablissement.isEmpty()) {
                for (RelClasseEtablissement relClasseEtablissement : listRelClasseEtablissement) {

                    orClasse.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
                }
            }

            listClasses = search(Classe.class,
                    new DistinguishedName("ou=classe,ou=groupes"),
                    orClasse.encode(), new SearchControls());
        }
        return listClasses;
    }

    /**
     * Returns the MEFs of students of one filiere attached to one establishment. Students are
     * found by ENTEleveFiliere and ENTPersonStructRattach, and one OR search by cn under
     * ou=mef,ou=groupes fetches their MEFs. Repeated MEF ids add repeated terms, but each MEF
     * entry comes back once. With no student, the method returns an empty list without the MEF
     * search.
     */
    @Override
    public List<Mef> getDivisionListParFiliere(Long etablissementId, Long filiereId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {

            List<Mef> listMef = new ArrayList<Mef>();
            Etablissement etablissement = super.read(Etablissement.class, etablissementId);
            Filiere filiere = super.read(Filiere.class, filiereId);
            String[] attr = new String[]{"objectclass", "ENTEleveMEF"};
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attr);
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTEleveFiliere", filiere.getDn()));
            filter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
            List<Eleve> listEleve = search(Eleve.class,
                    new DistinguishedName("ou=personnes"), filter.encode(), sc);

            OrFilter or = new OrFilter();
            if (null != listEleve && !listEleve.isEmpty()) {
                for (Eleve eleve : listEleve) {
                    Mef mef = eleve.getMef();
                    // Each student found must carry a MEF with an id; one without throws here, and
                    // the exception is wrapped as DaoTechniqueException.
                    or.or(new EqualsFilter("cn", mef.getMefId().toString()));
                }
                listMef = search(Mef.class,
                        new DistinguishedName("ou=mef,ou=groupes"), or.encode(), new SearchControls());
            }
            return listMef;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the filieres of the students attached to an establishment. Students are fetched with
     * only ENTEleveFiliere, their distinct filiere ids are collected, and one OR search by cn
     * under ou=filiere,ou=groupes fetches the filieres.
     */
    @Override
    public List<Filiere> getFiliereListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Etablissement etablissement = new Etablissement();
            // Only the id is set; the getDn result below is used as the ENTPersonStructRattach
            // value.
            etablissement.setEtablissementId(etablissementId);
            List<Filiere> listFiliere = null;

            String[] attr = new String[]{"objectclass", "ENTEleveFiliere"};
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attr);
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
            List<Eleve> listEleve = search(Eleve.class,
                    new DistinguishedName("ou=personnes"), filter.encode(), sc);
            if(listEleve == null) {
            	return new ArrayList<Filiere>();
            }

            OrFilter or = new OrFilter();
            Set<Long> setFilieres = new HashSet<Long>();
            for (Eleve eleve : listEleve) {
                Filiere filiere = eleve.getFiliere();
                // Null ids are skipped and the set stops repeats, so each filiere adds one OR
                // term.
                if (filiere.getId() != null && !setFilieres.contains(filiere.getId())) {
                    or.or(new EqualsFilter("cn", filiere.getId().toString()));
                    setFilieres.add(filiere.getId());
                }

            }
            // When no id was collected, the method returns an empty list before the search, so the
            // OR filter is never encoded without terms.
            if (setFilieres.isEmpty()) {
                return new ArrayList<Filiere>();
            }
            listFiliere = search(Filiere.class,
                    new DistinguishedName("ou=filiere,ou=groupes"), or.encode(), new SearchControls());
            return listFiliere;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Finds the Porteur whose ENTPorteurCode equals the code, searching one level below an empty
     * base DN through searchMultiPorteurs. Returns null when nothing matches.
     */
    public Porteur getPorteur(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

            EqualsFilter filter = new EqualsFilter("ENTPorteurCode", codePorteur);
                List<Porteur> porteurList =
                        (List<Porteur>) searchMultiPorteurs(Porteur.class,
                                new DistinguishedName(""),
                                filter.encode(), searchControls, null);

                if (porteurList == null || porteurList.size() <= 0) {
                    return null;
                }

                return porteurList.get(0);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the porteurs one level below an empty base DN, using an empty filter string. The
     * multi-porteur lookups go through this list in the order it is returned.
     */
    public List<Porteur> getListPorteur()
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                List<Porteur> porteurList =
                        (List<Porteur>) searchMultiPorteurs(Porteur.class,
                                new DistinguishedName(""),
                                "", searchControls, null);
                return porteurList;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds the Porteur whose ENTPorteurRegexpFile equals the upper-cased argument; abc.xml, for
     * example, is searched as ABC.XML. Returns null when nothing matches. A null argument throws,
     * and the exception is wrapped.
     */
    public Porteur getPorteurParRegExp(String fichier)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {

            SearchControls searchControls = new SearchControls();
            searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            EqualsFilter filter = new EqualsFilter("ENTPorteurRegexpFile", fichier.toUpperCase());
            List<Porteur> porteurList =
                    (List<Porteur>) searchMultiPorteurs(Porteur.class,
                            new DistinguishedName(""),
                            filter.encode(), searchControls, null);

            if (porteurList == null || porteurList.size() <= 0) {
                return null;
            }

            return porteurList.get(0);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Maps an AAF establishment id plus an academy id to the ENT establishment id. The academy is
     * read for its DN, and structures are searched whose ENTStructureJointure matches *$<AAF id>
     * and whose academy equals that DN. With AAF id 123 the pattern is *$123, so a jointure such
     * as X$123 matches. Returns the first match's id, or null.
     */
    @Override
    public Long getEtablissementIdEntFromMapping(Long etablissementAafId, Long academieId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Long result = null;
            Academie academie = super.read(Academie.class, academieId);
            DistinguishedName dn = new DistinguishedName("ou=structures");
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attrsEts);
            AndFilter filter = new AndFilter();
            filter.and(new LikeFilter("ENTStructureJointure", "*$" + etablissementAafId));
            filter.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));

            List<Etablissement> etablissementList = super.search(Etablissement.class, dn, filter.encode(), sc);
            if (etablissementList != null && !etablissementList.isEmpty()) {
                result = etablissementList.get(0).getEtablissementId();
            }

            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Builds the reverse mapping for an ENT establishment id. The first structure whose ou matches
     * the id supplies the academy id, the establishment id and the AAF id taken from its jointure.
     * When nothing matches, an empty MappEtablissementAlim is returned, not null.
     */
    @Override
    public MappEtablissementAlim getMappingFromEtablissementId(Long etablissementEntId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            MappEtablissementAlim mappAlim = new MappEtablissementAlim();
            DistinguishedName dn = new DistinguishedName("ou=structures");
            SearchControls sc = new SearchControls();
            sc.setReturningAttributes(attrsEts);
            AndFilter filter = new AndFilter();
            filter.and(new LikeFilter("ou", String.valueOf(etablissementEntId)));
            List<Etablissement> etablissementList = super.search(Etablissement.class, dn, filter.encode(), sc);

            if (etablissementList != null && !etablissementList.isEmpty()) {
                Etablissement etab = etablissementList.get(0);
                org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie ac =
                        new org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie();
                ac.setId(etab.getAcademie().getId());
                mappAlim.setAcademie(ac);

                // The mapping holds the dao.pojo Etablissement, which is a different type from the
                // imported LDAP pojo; hence the fully qualified name.
                org.valnorex.socle.api.annuaire.dao.pojo.Etablissement etablissement = new org.valnorex
                        .socle.api.annuaire.dao.pojo.Etablissement();
                etablissement.setEtablissementId(etab.getEtablissementId());
                mappAlim.setEtablissement(etablissement);
                // The AAF id is the second $-separated part of the jointure: X$456 gives 456. A
                // jointure without $, or with non-numeric text in that part, throws, and the
                // exception is wrapped as DaoTechniqueException.
                String[] str = etab.getJointure().split("\\$");
                mappAlim.setEtablissementAafId(Long.valueOf(str[1]));
            }

            return mappAlim;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Expands a list of establishment ids with the establishments that share a functional
     * attachment structure with any of them. Each id is read. For every establishment that has an
     * attachment structure, a term matching that structure's DN on
     * ENTEtablissementStructRattachFctl joins one OR search. The set merges repeats according to
     * Etablissement's equals and hashCode, and every result is stamped with the context porteur.
     * Null or empty input gives an empty list.
     */
    @Override
    public List<Etablissement> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Set<Etablissement> etabList = new HashSet<Etablissement>();

            if (etablissementIdList == null || etablissementIdList.size() == 0) {
                return new ArrayList<Etablissement>(etabList);
            }

            OrFilter orFilter = null;

            for (Long etabUid : etablissementIdList) {
                Etablissement etab = read(Etablissement.class, etabUid);
                etabList.add(etab);
                if (null != etab.getStructureRattachementFctPojo()) {
                    // The OR filter is created only when the first attachment is found, so no
                    // search runs when none of the establishments has one.
                    if (null == orFilter) orFilter = new OrFilter();
                    orFilter.or(new LikeFilter("ENTEtablissementStructRattachFctl", etab.getStructureRattachementFctPojo().getDn()));
                }
            }

            if (null != orFilter) {
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(attrsEts);
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                etabList.addAll((Collection<? extends Etablissement>) search(Etablissement.class, dnEtab,
                        orFilter.encode(), controls));
            }
            for (Etablissement etab : etabList) {
                Porteur p = new Porteur();
                p.setCode(PorteurContextHolder.getPorteurStr());
                etab.setPorteur(p);
            }

            return new ArrayList<Etablissement>(etabList);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Id-only counterpart of the previous method; the extra search requests only objectClass and
     * ou. It declares no checked exception: a DaoTechniqueException or DaoFonctionnelleException
     * is logged and the list is returned as it stands. Runtime exceptions still propagate.
     */
    @Override
    public List<Long> getEtablissementIdListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList) {

        if (etablissementIdList == null || etablissementIdList.size() == 0) {
            return new ArrayList<Long>();
        }

        Set<Etablissement> etabList = new HashSet<Etablissement>();
        List<Long> etabIdList = new ArrayList<Long>();
        String[] attr = new String[]{"objectClass", "ou"};

        try {
            OrFilter orFilter = null;

            for (Long etabUid : etablissementIdList) {
                Etablissement etab = read(Etablissement.class, etabUid);
                etabList.add(etab);
                if (null != etab.getStructureRattachementFctPojo()) {
                    if (null == orFilter) orFilter = new OrFilter();
                    orFilter.or(new LikeFilter("ENTEtablissementStructRattachFctl", etab.getStructureRattachementFctPojo().getDn()));
                }
            }
            if (null != orFilter) {
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(attr);
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                etabList.addAll((Collection<? extends Etablissement>) search(Etablissement.class, dnEtab,
                        orFilter.encode(), controls));
            }

            // The ids are copied only after every read and search has succeeded, so a logged
            // failure above leaves the returned list empty rather than partial.
            for (Etablissement etab : etabList) {
                etabIdList.add(etab.getEtablissementId());
            }

        } catch (DaoTechniqueException e) {
            LOGGER.error(e.getMessage(), e);

        } catch (DaoFonctionnelleException e) {
            LOGGER.error(e.getMessage(), e);
        }
        return etabIdList;
    }

}
