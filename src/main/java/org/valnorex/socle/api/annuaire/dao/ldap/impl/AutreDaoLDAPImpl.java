/*
 * Reads and writes guest person entries (the Autre type) under ou=personnes, along with their
 * links to establishments and their local-administrator grants under ou=admin_local. Writes use
 * the inherited create, update and delete, and each update names the attributes it may touch, so
 * other stored attributes keep their values. Several establishment lookups are chained: find the
 * guest profile, then the profile-establishment relations it owns under ou=rel_profil_personne,
 * then the persons whose ENTPersonProfils points at one of those relations. Returned guests are
 * often enriched by chargerRelProfilEtablissementAutre, which loads relations and profiles in two
 * batched searches, and by isAdminLocal, which sets the admin flag from a count. Most methods log
 * any failure and rethrow it wrapped in DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.AutreDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DossierAutre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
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
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Holds no state apart from the logger. Every directory access goes through methods inherited from
 * LDAPDaoImpl: read, create, update, delete, search, countSearch, searchFirstOneLevel,
 * searchAllOneLevel and getProchainIdSequence.
 */
public class AutreDaoLDAPImpl
        extends LDAPDaoImpl
        implements AutreDaoLDAP
{

    private static final Logger LOGGER = Logger.getLogger(AutreDaoLDAPImpl.class);


    /**
     * Creates a guest entry and returns its new id. The steps run in this order: read the Porteur
     * for its domain, take an id from the sequence, set the id, email, alias and accessible
     * establishments, and only then write. Any failure, including the Porteur read, is rethrown as
     * DaoTechniqueException.
     */
    @Override
    public Long ajouterInvite(Autre autre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

        try
        {
            // An empty DistinguishedName names the entry at the directory base. The Porteur stored
            // there supplies the domain used to build the generated email address.
            Porteur porteur = super.read(Porteur.class, new DistinguishedName(""));

            // The id comes from the "personne_manuelle_id_seq" sequence. It is assigned before
            // create, so the written entry carries it, and the same value is returned to the
            // caller.
            Long identifiant = getProchainIdSequence("personne_manuelle_id_seq");

            autre.setPersonneId(identifiant);

            // The email is generated after the id is set, so genereEmail sees a fully identified
            // object.
            autre.genereEmail(porteur.getDomaine());

            // The alias is a copy of the login as it stands at creation time.
            autre.setAlias(autre.getLogin());

            // The accessible-establishment list is rebuilt with exactly one element, the guest's
            // own establishment, and it replaces any list the caller supplied.
            List<Etablissement> etablissementAccessibleList = new ArrayList<Etablissement>();
            etablissementAccessibleList.add(autre.getEtablissement());
            autre.setEtablissementAccessibleList(etablissementAccessibleList);

            super.create(autre);

            return identifiant;
        }
        catch (Exception e)
        {
            // The whole creation is one try block. A failing Porteur read, sequence call or create
            // surfaces as the same DaoTechniqueException, with the original exception as its
            // cause.
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Updates an existing guest. Only the attributes in the set below are written. Attributes
     * outside it, such as ENTAuxOtherEtab or ENTAuxPersonSuspendDate, keep their stored values
     * whatever the Autre object holds.
     */
    @Override
    public void majInvite(Autre autre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

        try
        {
            // This set is the whitelist passed to update. To let majInvite change another
            // attribute, its name must be added here.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("sn");
            hsItems.add("snNormalise");
            hsItems.add("cn");
            hsItems.add("cnNormalise");
            hsItems.add("givenName");
            hsItems.add("givenNameNormalise");
            hsItems.add("ENTPersonAlias");
            hsItems.add("ENTPersonDateNaissance");
            hsItems.add("ENTPersonAdresse");
            hsItems.add("ENTPersonCodePostal");
            hsItems.add("ENTPersonVille");
            hsItems.add("title");
            hsItems.add("userPassword");
            hsItems.add("ENTPersonMailPerso");
            hsItems.add("mail");
            hsItems.add("homePhone");
            hsItems.add("mobile");
            hsItems.add("telephoneNumber");
            hsItems.add("ENTAuxPersonPhoto");
            hsItems.add("ENTAuxPersonInit");
            hsItems.add("ENTAuxPersonCompteAAF");
            hsItems.add("ENTAuxPersonAccountQuestion");
            hsItems.add("ENTAuxPersonAccountAnswer");
            hsItems.add("ENTAuxPersonAccountLastLogin");
            hsItems.add("ENTAuxPersonAccountLogin");
            hsItems.add("ENTAuxPersonReinitPassword");
            hsItems.add("ENTAuxPersonAccountSecondPass");
            hsItems.add("ENTAuxPersonAccountDataVisibleEnseignant");
            hsItems.add("ENTAuxPersonAccountDataVisibleEleve");
            hsItems.add("ENTAuxPersonAccountDataVisiblePersRelEleve");
            hsItems.add("ENTAuxPersonAccountDataVisibleNonEnseign");
            hsItems.add("ENTAuxPersonAccountDataVisibleInvite");
            hsItems.add("ENTAuxPersonDeleteDate");
            hsItems.add("ENTAuxPersonEtabAcces");
            hsItems.add("ENTSuiviAcademie");

            // The update goes through this.update, which for this class resolves to the inherited
            // LDAPDaoImpl method.
            this.update(autre, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Deletes the guest entry whose id is given. Whatever delete throws, for example on an unknown
     * id, comes back as DaoTechniqueException.
     */
    @Override
    public void supprimerInvite(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

        try
        {
            super.delete(Autre.class, identifiantAutre);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Marks a guest as suspended now. It writes only ENTAuxPersonSuspendDate, using a blank Autre
     * that carries just the id and the current time.
     */
    @Override
    public void suspendreInviteDto(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // No read happens first. The blank object is enough because the attribute set limits
            // the write to the suspension date, so its other empty fields are never sent.
            Autre autre = new Autre();

            autre.setPersonneId(identifiantAutre);
            autre.setDateSuspension(new Date());

            // Limiting the set to this one attribute stops the blank object from overwriting the
            // guest's other attributes.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(autre, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Reverses suspendreInviteDto by writing a null suspension date through the same
     * single-attribute update on a blank Autre.
     */
    @Override
    public void reactiverInviteDto(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Autre autre = new Autre();

            autre.setPersonneId(identifiantAutre);
            // The null date is the value handed to update for ENTAuxPersonSuspendDate. It is the
            // only field written.
            autre.setDateSuspension(null);

            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(autre, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Adds an establishment to the guest's ENTAuxOtherEtab list. It reads the guest, appends the
     * establishment and writes that list together with ENTPersonStructRattach.
     */
    @Override
    public void ajouterRelationEtablissementInvite(Long etablissementId, Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");

        try
        {
            // Only the id is set on this Etablissement. That is enough for the list entry it is
            // added to.
            Etablissement e = new Etablissement();
            e.setEtablissementId(etablissementId);

            Autre autre = super.read(Autre.class, identifiantAutre);

            List<Etablissement> etablissementAutres;

            // A guest with no list yet gets a new empty one, so the first establishment can be
            // added without a null check downstream.
            if (autre.getEtablissementAutres() != null)
            {
                etablissementAutres = autre.getEtablissementAutres();
            }
            else
            {
                etablissementAutres = new ArrayList<Etablissement>();
            }

            // The id is appended without checking whether the list already holds it.
            etablissementAutres.add(e);

            autre.setEtablissementAutres(etablissementAutres);

            // ENTPersonStructRattach is written alongside ENTAuxOtherEtab, so both attributes are
            // refreshed from the same read-and-modified object.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxOtherEtab");
            hsItems.add("ENTPersonStructRattach");
            super.update(autre, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Removes one establishment from the guest's ENTAuxOtherEtab list. When the list still has
     * entries, the guest's main establishment becomes the first remaining one.
     */
    @Override
    public void supprimerRelationEtablissementInvite(Long etablissementId, Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Autre autre = super.read(Autre.class, identifiantAutre);

            if (autre.getEtablissementAutres() != null)
            {
                // A linear search gives the index of the first matching id. For example, with ids
                // [5, 7, 9] and etablissementId 7 the loop breaks at i = 1 and the list becomes
                // [5, 9]. With an id that is absent, i ends at 3, which equals the size, so
                // nothing is removed.
                int i = 0;

                for (Etablissement etab : autre.getEtablissementAutres())
                {
                    if (etab.getEtablissementId().compareTo(etablissementId) == 0)
                    {
                        break;
                    }
                    i++;
                }

                // L'établissement n'est retiré que s'il a été trouvé
                if (i < autre.getEtablissementAutres().size())
                {
                    autre.getEtablissementAutres().remove(i);
                }

                // The first remaining entry becomes the main establishment; in the example above
                // that is 5. An emptied list sets it to null.
                if (autre.getEtablissementAutres().size() > 0)
                {
                    autre.setEtablissement(autre.getEtablissementAutres().get(0));
                }
                else
                {
                    autre.setEtablissement(null);
                }
            }

            // The write runs even when the guest had no list, and it covers ENTAuxOtherEtab only,
            // not ENTPersonStructRattach.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxOtherEtab");
            super.update(autre, hsItems);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Clears all establishment links of a guest. When the guest has no list at all, nothing is
     * written.
     */
    @Override
    public void supprimerRelationEtablissementInviteParIdInvite(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Autre autre = super.read(Autre.class, identifiantAutre);

            if (autre.getEtablissementAutres() != null)
            {
                // Removing the list's own elements from itself empties it in place. The update
                // then writes the empty ENTAuxOtherEtab and ENTPersonStructRattach values.
                autre.getEtablissementAutres().removeAll(autre.getEtablissementAutres());

                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxOtherEtab");
                hsItems.add("ENTPersonStructRattach");
                super.update(autre, hsItems);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Reads a guest by id, then fills in its profile relations and its admin flag. Unlike the
     * other readers, it returns null rather than throwing when the entry cannot be mapped to
     * Autre.
     */
    @Override
    public Autre getInviteParId(Long idAutre)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Autre autre = super.read(Autre.class, idAutre);
            // remplirProfils replaces the content of the relation list in place with fully loaded
            // relations and their profiles, before the admin flag is computed.
            remplirProfils(autre.getRelProfilEtablissementList());
            this.isAdminLocal(autre);
            return autre;
        }
        catch (Exception e)
        {
            // A read failure whose message contains "has excess object classes" is treated as "not
            // a guest" and yields null. suppEtabAutre depends on this null. Any other failure is
            // logged and wrapped.
            if (e.getMessage().contains("has excess object classes"))
            {
                return null;
            }
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the guest with this uid only if its ENTAuxOtherEtab contains the given
     * establishment's DN, and sets its admin flag.
     */
    @Override
    public Autre getInviteParIdParEtablissement(Long idAutre, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter filtre = new AndFilter();

            filtre.and(new EqualsFilter("objectClass", "ENTAuxOther"));
            filtre.and(new EqualsFilter("uid", idAutre.toString()));
            // The match is on the establishment DN, which the Etablissement built from the id
            // alone provides.
            filtre.and(new EqualsFilter("ENTAuxOtherEtab", etablissement.getDn()));

            // isAdminLocal does nothing for a null argument, so a search with no hit is passed
            // back to the caller unchanged.
            Autre invite = (Autre) this.searchFirstOneLevel(Autre.class, new DistinguishedName("ou=personnes"),
                    filtre.encode(), null);

            this.isAdminLocal(invite);

            return invite;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists non-deleted guests whose ENTPersonLogin contains loginStr anywhere. Each result gets
     * its relations loaded and its admin flag set.
     */
    @Override
    public List<Autre> getInvitesListParLogin(String loginStr)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // These controls search one level only, stop after 1000 entries, allow 10000 ms,
            // return all attributes (null), ask for mapped objects and do not dereference links.
            SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000L, 10000, null, true, false);

            AndFilter filter = new AndFilter();

            // Le filtre
            filter.and(new EqualsFilter("objectClass", "ENTAuxOther"));
            // Wildcards on both sides make this a substring match: loginStr "dup" becomes "*dup*".
            filter.and(new LikeFilter("ENTPersonLogin", "*" + loginStr + "*"));

            // N'afficher que les personnes non supprimées
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            DistinguishedName dn = new DistinguishedName("ou=personnes");

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, filter.encode(), controls);

            // A null search result is turned into an empty list, so callers never receive null
            // from this method.
            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            // Relations for the whole list are loaded in one batch before the per-guest admin
            // counts.
            chargerRelProfilEtablissementAutre(listInvites);

            for (Autre invite : listInvites)
            {
                isAdminLocal(invite);
            }

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists non-deleted guests whose normalised surname or first name starts with nomStr. It keeps
     * only guests with no ENTPersonStructRattach and no ENTPersonProfils. No admin flag is
     * computed here.
     */
    @Override
    public List<Autre> getInvitesListParNomSansEtablissement(String nomStr, Integer limite)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // A null limit becomes 0, which JNDI SearchControls treats as no count limit.
            if (null == limite)
            {
                limite = new Integer(0);
            }

            SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, limite.intValue(), 10000,
                    null, true, false);

            AndFilter filter = new AndFilter();

            // Le filtre
            filter.and(new EqualsFilter("objectClass", "ENTAuxOther"));
            // The prefix is upper-cased, so nomStr "dup" becomes "DUP*" against both snNormalise
            // and givenNameNormalise, combined with OR.
            filter.and(new OrFilter().or(new LikeFilter("snNormalise", nomStr.toUpperCase() + "*"))
                    .or(new LikeFilter("givenNameNormalise", nomStr.toUpperCase() + "*")));

            // N'afficher que les personnes non supprimées
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // Both absence tests keep only guests attached to no structure and holding no profile.
            filter.and(new NotPresentFilter("ENTPersonStructRattach"));

            filter.and(new NotPresentFilter("ENTPersonProfils"));

            DistinguishedName dn = new DistinguishedName("ou=personnes");

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, filter.encode(), controls);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            chargerRelProfilEtablissementAutre(listInvites);

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same prefix search as the previous method, but without the attachment tests. isSupprimeBln
     * chooses between deleted guests (delete date present) and live ones (delete date absent).
     */
    @Override
    public List<Autre> getInvitesListParNom(String nomStr, boolean isSupprimeBln, Integer limite)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            if (null == limite)
            {
                limite = new Integer(0);
            }

            SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, limite.intValue(), 10000,
                    null, true, false);

            AndFilter filter = new AndFilter();

            // Le filtre
            filter.and(new EqualsFilter("objectClass", "ENTAuxOther"));
            filter.and(new OrFilter().or(new LikeFilter("snNormalise", nomStr.toUpperCase() + "*"))
                    .or(new LikeFilter("givenNameNormalise", nomStr.toUpperCase() + "*")));
            // true returns only guests carrying ENTAuxPersonDeleteDate; false returns only those
            // without it.
            if (isSupprimeBln)
            {
                filter.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            }
            else
            {
                filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }

            DistinguishedName dn = new DistinguishedName("ou=personnes");

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, filter.encode(), controls);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            chargerRelProfilEtablissementAutre(listInvites);

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists guests whose ENTAuxOtherEtab contains the establishment's DN, optionally filtered by
     * name and by deleted state. Results carry relations and admin flags and are sorted.
     */
    @Override
    public List<Autre> getInvitesListParNomParEtablissement(String nomStr, Long etablissementId, boolean isSupprimeBln)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Default SearchControls use one-level scope, no count or time limit and all
            // attributes.
            SearchControls controls = new SearchControls();
            AndFilter filter = new AndFilter();

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            filter.and(new EqualsFilter("objectClass", "ENTAuxOther"));

            // The establishment DN is built from an Etablissement that carries only the id.
            filter.and(new EqualsFilter("ENTAuxOtherEtab", etablissement.getDn()));
            // Adds the "*NAME*" match on snNormalise when nomStr is not blank, and the delete-date
            // presence test chosen by isSupprimeBln.
            ajouterFiltreNomEtSuppression(filter, nomStr, isSupprimeBln);
            DistinguishedName dn = new DistinguishedName("ou=personnes");

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, filter.encode(), controls);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            chargerRelProfilEtablissementAutre(listInvites);

            // The admin flag is computed with one countSearch per guest, so the cost grows with
            // the size of the list.
            for (Autre invite : listInvites)
            {
                isAdminLocal(invite);
            }
            // Sorts in place, ascending on nomUsage and then on prenom.
            String[] params = new String[] {"nomUsage", "prenom"};
            ApiAnnuaireUtils.orderByMultiple(listInvites, params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listInvites;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Lists guests reached through the guest profile's relations owned by the establishment,
     * filtered by name and by deleted state, then sorted. Relations and admin flags are not loaded
     * here.
     */
    @Override
    public List<Autre> getInvitesListParNomParEtablissement(String nomStr, Long etablissementId, Long dossierId,
                                                            boolean isSupprimeBln)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {

            // Finds the guest Profil by its ENTReferentielCode, because its DN is needed to filter
            // the relations.
            Profil profilInvite = (Profil) this.searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),

                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(),
                    null);

            AndFilter filtreInvites = new AndFilter();

            // The name and deletion terms go in first. The OR of relation DNs is added once the
            // relations are known.
            ajouterFiltreNomEtSuppression(filtreInvites, nomStr, isSupprimeBln);

            AndFilter filtreRelProfilInvites = new AndFilter();
            // A relation matches when it points at the guest profile and its owner is this
            // establishment's DN.
            filtreRelProfilInvites.and(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);
            filtreRelProfilInvites.and(new EqualsFilter("owner", etab.getDn()));

            // Only objectClass and ENTProfilDN are fetched, since the relation DNs are all that
            // the next step uses.
            String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);
            @SuppressWarnings("unchecked")
            List<RelProfilEtablissement> listRelProfil = super.search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilInvites.encode(), controls);

            // With no matching relation, the person search is skipped and an empty list is
            // returned.
            if (listRelProfil == null || listRelProfil.isEmpty())
            {
                return new ArrayList<Autre>();
            }

            OrFilter orFilterRelEtab = new OrFilter();

            // un filtre toujours faux permettant d'initialiser le filtre or
            orFilterRelEtab.or(new EqualsFilter("1", "0"));

            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
            {
                // Each relation adds one OR term, so a person matches when ENTPersonProfils holds
                // any of these relation DNs.
                orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
            }

            // The final filter is the name/deletion terms AND (any relation DN).
            filtreInvites.and(orFilterRelEtab);

            DistinguishedName dn = new DistinguishedName("ou=personnes");
            SearchControls controlsInvite = new SearchControls();

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, filtreInvites.encode(),
                    controlsInvite);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }
            // Sorts in place, ascending on nomUsage and then on prenom.
            String[] params = new String[] {"nomUsage", "prenom"};
            ApiAnnuaireUtils.orderByMultiple(listInvites, params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listInvites;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Replaces each relation in the given list with the stored one and attaches its full Profil.
     * It runs two searches: one for relations by cn = relation id, one for profiles by cn. A null
     * list, or one that is empty, returns early and triggers no search.
     */
    private void remplirProfils(List<RelProfilEtablissement> relProfilEtablissementList)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Chargement des relations profils depuis l'annuaire
            if (relProfilEtablissementList == null)
            {
                // No relations means nothing to load.
                return;
            }
            OrFilter filtreRelation = new OrFilter();
            boolean isFiltreEmpty = true;
            for (RelProfilEtablissement relation : relProfilEtablissementList)
            {
                // Each relation's id becomes an OR term on cn.
                filtreRelation.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
                isFiltreEmpty = false;
            }
            if (isFiltreEmpty)
            {
                return;
            }
            // The caller's list is emptied and refilled with the search results, so the relations
            // attached to the guest are replaced in place.
            relProfilEtablissementList.clear();
            relProfilEtablissementList.addAll((Collection<? extends RelProfilEtablissement>) super.search(
                    RelProfilEtablissement.class,
                    new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelation.encode(),
                    new SearchControls()));

            // Chargement des profils depuis l'annuaire
            OrFilter filtreProfil = new OrFilter();
            isFiltreEmpty = true;
            for (RelProfilEtablissement relation : relProfilEtablissementList)
            {
                // The profile ids of the freshly loaded relations make up the second OR filter.
                filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
                isFiltreEmpty = false;
            }
            if (isFiltreEmpty)
            {
                return;
            }
            @SuppressWarnings("unchecked")
            List<Profil> listProfil = super.search(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());
            // If the profile search returns null, the relations keep the partial profiles they
            // were loaded with.
            if (listProfil == null)
            {
                return;
            }

            // Rafraichissement des profils en map<id, profil>
            Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();

            for (Profil profil : listProfil)
            {
                mapProfils.put(profil.getId(), profil);
            }

            // Colmatage des relations sur les profils
            for (RelProfilEtablissement relation : relProfilEtablissementList)
            {
                // A relation whose profile id was not found in the search gets a null profile.
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Counts non-deleted guests belonging to the guest groups of the selected establishments,
     * optionally filtered by name and first name. A null criteria object gives 0 without any
     * search.
     */
    @Override
    public Integer rechercheNombreInvite(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            int nombreInvite = 0;
            if (criteresRechercheAnnuaireDto == null)
            {
                return nombreInvite;
            }

            List<GroupeScolarite> grpInviteList = new ArrayList<GroupeScolarite>();

            List<Etablissement> etabList = new ArrayList<Etablissement>();
            SearchControls controls = new SearchControls();
            // Establishments are chosen by the first id present, in this order: establishment,
            // then commune, then academy. With none of them set, the list stays empty and the
            // result is 0.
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
                // Commune and academy branches search ou=structures for establishments whose
                // ENTStructureCommune or ENTStructureAcademie equals the DN of the built object.
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controls);

            }
            else if (criteresRechercheAnnuaireDto.getAcademieId() != null)
            {
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();

                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controls);
            }

            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // The per-establishment group search runs only when at least one establishment was
            // found.
            if (etabList != null && etabList.size() > 0)
            {
                // Only groups typed GRP_INVITE are kept. The same filter object is reused inside
                // each per-establishment AndFilter.
                EqualsFilter filterGrpEleve = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_INVITE");

                for (Etablissement etablissement : etabList)
                {
                    AndFilter criters = new AndFilter();
                    criters.and(filterGrpEleve);
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));
                    // One search per establishment. Groups from all establishments are gathered
                    // into a single list.
                    grpInviteList.addAll((Collection<? extends GroupeScolarite>) super.search(GroupeScolarite.class,
                            dnGroupes, criters.encode(), controls));

                }
            }

            // A set removes duplicates, so a guest who belongs to several groups is counted once.
            Set<String> uidEleves = new HashSet<String>();
            if (grpInviteList != null)
            {
                for (GroupeScolarite groupeScolarite : grpInviteList)
                {
                    if (groupeScolarite.getMembers() != null)
                    {
                        for (Personne eleve : groupeScolarite.getMembers())
                        {
                            // Members with an empty DN or no person id are skipped.
                            if (!"".equals(eleve.getDn().toString()) && eleve.getPersonneId() != null)
                            {
                                uidEleves.add(eleve.getPersonneId().toString());
                            }
                        }

                    }
                }

            }

            // With no member uid, countSearch is not called and 0 is returned.
            if (uidEleves.size() > 0)
            {
                AndFilter filtreGlobal = new AndFilter();
                OrFilter orUidFilter = new OrFilter();
                for (String uid : uidEleves)
                {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                // An empty or null name adds no term. Otherwise the surname must contain the
                // value, so "du" matches any sn containing "du".
                if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr()))
                {
                    LikeFilter nomFilter = new LikeFilter("sn", "*" + criteresRechercheAnnuaireDto.getNomStr() + "*");
                    filtreGlobal.and(nomFilter);
                }
                if (criteresRechercheAnnuaireDto.getPrenomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr()))
                {
                    LikeFilter prenomFilter = new LikeFilter("givenName", "*" + criteresRechercheAnnuaireDto.getPrenomStr() + "*");
                    filtreGlobal.and(prenomFilter);
                }
                // Counts the persons matching (any collected uid) AND no delete date AND the
                // optional name terms.
                nombreInvite = super.countSearch(Autre.class, new DistinguishedName("ou=personnes"),
                        filtreGlobal.encode(), controls);
            }
            return nombreInvite;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Returns non-deleted guests linked to the establishment through the guest profile's
     * relations, sorted by nomUsage only. No name filter and no enrichment are applied.
     */
    @Override
    public List<Autre> getInvitesListParEtablissement(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            List<Autre> listInvites = new ArrayList<Autre>();

            // Rechercher le profil invite
            Profil profilInvite = (Profil) this.searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(), null);

            // Le filtre sur les invites
            AndFilter filtreInvites = new AndFilter();
            // Only guests without a delete date are kept.
            filtreInvites.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // Le filtre sur les relations avec un établissement

            AndFilter filtreRelProfilInvites = new AndFilter();
            filtreRelProfilInvites.and(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);
            filtreRelProfilInvites.and(new EqualsFilter("owner", etab.getDn()));

            // Les invites pour l'établissement
            List<RelProfilEtablissement> listRelProfil = super.search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilInvites.encode(), new SearchControls());

            // With no relation, the empty list made above is returned.
            if (listRelProfil == null || listRelProfil.isEmpty())
            {
                return listInvites;
            }

            // This OR needs no always-false seed: the empty case has already returned, so the
            // filter holds at least one term.
            OrFilter orFilterRelEtab = new OrFilter();
            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
            {
                orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
            }

            filtreInvites.and(orFilterRelEtab);

            // The result of this search replaces the empty list made at the start.
            listInvites = super.search(Autre.class, new DistinguishedName("ou=personnes"),
                    filtreInvites.encode(), new SearchControls());

            // Sorts in place, ascending on nomUsage.
            ApiAnnuaireUtils.orderBy(listInvites, "nomUsage", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);

            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Returns non-deleted guests in the guest groups of the selected establishments, optionally
     * narrowed by class, surname and first name. Each result's main establishment is fully loaded,
     * along with its relations and admin flag. A null criteria object gives an empty list.
     */
    @Override
    public List<Autre> rechercheInviteList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            if (criteresRechercheAnnuaireDto == null)
            {
                return new ArrayList<Autre>();
            }

            List<Autre> autreList = new ArrayList<Autre>();
            List<GroupeScolarite> grpAutreList = new ArrayList<GroupeScolarite>();
            List<Etablissement> etabList = new ArrayList<Etablissement>();

            // Charger les établissements correspondants
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null
                    && criteresRechercheAnnuaireDto.getEtablissementId() > 0)
            {
                // Unlike rechercheNombreInvite, each id must also be greater than 0 to be used.
                // Otherwise the next criterion is tried.
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                etabList.add(etablissement);
            }
            else if (criteresRechercheAnnuaireDto.getCommuneId() != null
                    && criteresRechercheAnnuaireDto.getCommuneId() > 0)
            {
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
                SearchControls controls = new SearchControls();
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controls);

            }
            else if (criteresRechercheAnnuaireDto.getAcademieId() != null
                    && criteresRechercheAnnuaireDto.getAcademieId() > 0)
            {
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
                String[] attrs = {"objectClass", "ou"};
                // For an academy, only objectClass and ou are fetched for each establishment, one
                // level deep, up to 1000 entries.
                SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000L, 10000, attrs, true,
                        false);
                etabList = super.search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controls);
            }

            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // Charger les groupes autres correspondants
            if (etabList != null && !etabList.isEmpty())
            {
                EqualsFilter filterGrpAutre = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_INVITE");
                // When a class id greater than 0 is given, groups must also carry it in
                // entgroupeannuaireclasseid. Otherwise only type and owner are tested.
                Filter filterGrpClasse = null;
                if (criteresRechercheAnnuaireDto.getClasseId() != null
                        && criteresRechercheAnnuaireDto.getClasseId() > 0)
                {
                    filterGrpClasse = new EqualsFilter("entgroupeannuaireclasseid",
                            criteresRechercheAnnuaireDto.getClasseId().toString());
                }

                for (Etablissement etablissement : etabList)
                {
                    AndFilter criters = new AndFilter();
                    if (filterGrpClasse != null)
                    {
                        criters.and(filterGrpClasse);
                    }
                    criters.and(filterGrpAutre);
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));

                    // Only objectClass, member and owner are fetched, since the member list is all
                    // that is read next.
                    String[] attrs = {"objectClass", "member", "owner"};
                    SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000L, 10000, attrs,
                            true, false);
                    grpAutreList.addAll((Collection<? extends GroupeScolarite>) super.search(GroupeScolarite.class,
                            dnGroupes, criters.encode(), controls));

                }
            }

            // Extraire les uid des autres et les mettre dans un ensemble nous
            // permettant de faire un seul traitement
            Set<String> uidAutres = new HashSet<String>();
            // Members are gathered into a set, so a guest in several groups appears once in the
            // final search.
            if (grpAutreList != null)
            {
                for (GroupeScolarite groupeScolarite : grpAutreList)
                {
                    if (groupeScolarite.getMembers() != null)
                    {
                        for (Personne autre : groupeScolarite.getMembers())
                        {
                            // Members with an empty DN or no person id are skipped.
                            if (!"".equals(autre.getDn().toString()) && autre.getPersonneId() != null)
                            {
                                uidAutres.add(autre.getPersonneId().toString());
                            }
                        }

                    }
                }

            }

            // Without a uid, autreList stays empty and the early return below ends the method.
            if (uidAutres.size() > 0)
            {
                AndFilter filtreGlobal = new AndFilter();
                OrFilter orUidFilter = new OrFilter();
                for (String uid : uidAutres)
                {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr()))
                {
                    LikeFilter nomFilter = new LikeFilter("sn", "*" + criteresRechercheAnnuaireDto.getNomStr() + "*");
                    filtreGlobal.and(nomFilter);
                }
                if (criteresRechercheAnnuaireDto.getPrenomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr()))
                {
                    LikeFilter prenomFilter = new LikeFilter("givenName", "*"
                            + criteresRechercheAnnuaireDto.getPrenomStr() + "*");
                    filtreGlobal.and(prenomFilter);
                }
                // One-level search limited to 1000 entries and 10000 ms, returning all attributes.
                SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000L, 10000, null, true, false);
                autreList.addAll((Collection<? extends Autre>) super.search(Autre.class,

                        new DistinguishedName("ou=personnes"),
                        filtreGlobal.encode(),
                        controls));

            }

            Set<String> uidEtablissements = new HashSet<String>();

            Map<String, Etablissement> etabMap = new HashMap<String, Etablissement>();

            // An empty result is returned here, before any establishment lookup.
            if (autreList == null || autreList.isEmpty())
            {
                return new ArrayList<Autre>();
            }

            // Each guest's main establishment becomes the last entry of its ENTAuxOtherEtab list.
            // For example, ids [12, 40] leave 40. Every id is also collected for the batch lookup.
            for (Autre autre : autreList)
            {
                if (autre.getEtablissementAutres() != null)
                {
                    for (Etablissement etablissement : autre.getEtablissementAutres())
                    {
                        uidEtablissements.add(etablissement.getEtablissementId().toString());

                        autre.setEtablissement(etablissement);
                    }

                }

            }

            // One OR of ou = id terms lets a single search fetch all the establishments needed.
            AndFilter filtreEtablissement = new AndFilter();
            OrFilter orUidFilter = new OrFilter();
            if (uidEtablissements.size() > 0)
            {
                for (String uid : uidEtablissements)
                {
                    EqualsFilter eqFilter = new EqualsFilter("ou", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            filtreEtablissement.and(orUidFilter);

            SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000L, 10000, null, true, false);

            // etabList is reused, so its earlier content is replaced by the full establishments.
            etabList.clear();
            etabList.addAll((Collection<? extends Etablissement>) super.search(Etablissement.class,
                    new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controls));
            // Keying by DN string matches how the guests' establishments are looked up next.
            for (Etablissement etablissement : etabList)
            {
                etabMap.put(etablissement.getDn().toString(), etablissement);
            }

            // The partial establishment is swapped for the loaded one whose DN string matches. If
            // none was loaded, it becomes null.
            for (Autre autre : autreList)
            {
                autre.setEtablissement(etabMap.get(autre.getEtablissement().getDn().toString()));

            }
            chargerRelProfilEtablissementAutre(autreList);

            for (Autre invite : autreList)
            {
                isAdminLocal(invite);
            }
            return autreList;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Counts non-deleted guests linked to the establishment through the guest profile's relations.
     * When isActifBln is given, the count is limited to that ENTAuxPersonInit value.
     */
    @Override
    public Integer getNombreInvitesParEtablissement(Long etablissementId, Boolean isActifBln)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Integer nombreInvitesParEtablissement = 0;

            // Rechercher le profil invité
            Profil profilInvite = (Profil) this.searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(), null);

            // Le filtre sur les personnes
            AndFilter filtreInvites = new AndFilter();

            // N'afficher que les personnes non supprimées
            filtreInvites.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // The Boolean is upper-cased to match the stored form: true gives "TRUE", false gives
            // "FALSE". A null Boolean adds no term.
            if (isActifBln != null)
            {
                filtreInvites.and(new LikeFilter("ENTAuxPersonInit", isActifBln.toString().toUpperCase()));
            }

            // Le filtre sur les relations
            AndFilter filtreRelProfilInvites = new AndFilter();

            filtreRelProfilInvites.and(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));

            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);

            filtreRelProfilInvites.and(new EqualsFilter("owner", etab.getDn()));

            // Only objectClass and ENTProfilDN are fetched for each relation, since only relation
            // DNs are needed.
            String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);
            @SuppressWarnings("unchecked")
            List<RelProfilEtablissement> listRelProfil = super.search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilInvites.encode(), controls);

            if (listRelProfil == null || listRelProfil.isEmpty())
            {
                return 0;
            }

            OrFilter orFilterRelEtab = new OrFilter();

            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
            {
                orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
            }

            filtreInvites.and(orFilterRelEtab);

            // New controls fetch only objectClass, since the count does not need person data.
            controls = new SearchControls();
            String[] attrsAutre = {"objectClass"};
            controls.setReturningAttributes(attrsAutre);
            nombreInvitesParEtablissement = super.countSearch(Autre.class, new DistinguishedName("ou=personnes"),
                    filtreInvites.encode(), controls);

            return nombreInvitesParEtablissement;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Returns the establishment ids in the guest's ENTAuxOtherEtab, or an empty list if it has
     * none. It returns null when the entry is not a guest.
     */
    @Override
    public List<Long> getEtablissementListParIdInvite(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            try
            {
                Autre autre = super.read(Autre.class, idInvite);
                List<Long> idEtablissementList = new ArrayList<Long>();

                if (null != autre.getEtablissementAutres())
                {

                    for (Etablissement etablissement : autre.getEtablissementAutres())
                    {
                        idEtablissementList.add(etablissement.getEtablissementId());
                    }
                }
                return idEtablissementList;
            }
            catch (Exception e)
            {
                // As in getInviteParId, a "has excess object classes" failure yields null. Any
                // other failure is logged and wrapped here, then caught by the outer block.
                if (e.getMessage().contains("has excess object classes"))
                {
                    return null;
                }
                LOGGER.error(e.getMessage(), e);
                throw new DaoTechniqueException(e.getMessage(), e);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Lists non-deleted guests of the establishment whose ENTAuxPersonCompteAAF is "FALSE", with
     * relations and admin flags loaded, sorted by nomUsage then prenom.
     */
    @Override
    public List<Autre> getInvitesListParEtablissementParAafFalse(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // Rechercher l'établissement dont on veut obtenir les comptes
            // non AAF
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            DistinguishedName dn = new DistinguishedName("ou=personnes");

            SearchControls controls = new SearchControls();

            AndFilter filter = new AndFilter();

            filter.and(new EqualsFilter("ENTAuxOtherEtab", etablissement.getDn()));
            // The exact string "FALSE" is compared, in the same upper-case form used for
            // ENTAuxPersonInit.
            filter.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));
            // N'afficher que les personnes non supprimées
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            @SuppressWarnings("unchecked")
            List<Autre> inviteList = super.search(Autre.class, dn, filter.encode(), controls);

            if (inviteList == null)
            {
                return new ArrayList<Autre>();
            }

            // Charger les rel profils etablissement
            chargerRelProfilEtablissementAutre(inviteList);

            for (Autre invite : inviteList)
            {
                isAdminLocal(invite);
            }

            // Sorts in place, ascending on nomUsage and then on prenom.
            String[] params = new String[] {"nomUsage", "prenom"};
            ApiAnnuaireUtils.orderByMultiple(inviteList, params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return inviteList;

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Lists the guests of one DossierAutre owned by the establishment, filtered by name and by
     * deleted state, with relations and admin flags loaded.
     */
    @Override
    public List<Autre> getInvitesListParNomParDossierParEtablissement(String nomStr, Long dossierId,
                                                                      Long etablissementId, boolean isSupprimeBln)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            SearchControls controls = new SearchControls();

            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("owner", etablissement.getDn()));
            filter.and(new EqualsFilter("cn", dossierId.toString()));

            // The folder is found by owner = establishment DN and cn = folder id.
            DossierAutre dossierAutre = (DossierAutre) this.searchFirstOneLevel(DossierAutre.class,
                    new DistinguishedName("ou=dossier,ou=groupes"), filter.encode(), null);

            // The set removes duplicate member ids before the OR filter is built.
            Set<String> uidListInvites = new HashSet<String>();

            for (Autre invite : dossierAutre.getAutres())
            {
                uidListInvites.add(invite.getPersonneId().toString());
            }

            OrFilter orFilter = new OrFilter();
            for (String uid : uidListInvites)
            {
                orFilter.or(new EqualsFilter("uid", uid));
            }

            // The final filter is (any member uid) AND the name and deletion terms.
            AndFilter filtreInvites = new AndFilter();
            filtreInvites.and(orFilter);
            ajouterFiltreNomEtSuppression(filtreInvites, nomStr, isSupprimeBln);

            // The search uses searchAllOneLevel under ou=personnes with no explicit controls.
            @SuppressWarnings("unchecked")
            List<Autre> listInvites = (List<Autre>) super.searchAllOneLevel(Autre.class,
                    new DistinguishedName("ou=personnes"), filtreInvites.encode(), null);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            chargerRelProfilEtablissementAutre(listInvites);

            for (Autre invite : listInvites)
            {
                isAdminLocal(invite);
            }

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Sets the guest's administrateurLocal flag. It counts admin_local entries that name the
     * guest's DN in ENTPersonneDN and any of its ENTAuxOtherEtab establishments in
     * ENTAdminLocalEtab. A null guest is left untouched.
     */
    private void isAdminLocal(Autre invite)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            if (invite != null)
            {
                if (invite.getDn() != null && invite.getEtablissementAutres() != null)
                {

                    AndFilter filter = new AndFilter();

                    // The guest must match the person DN AND at least one of its establishments,
                    // so a grant on an establishment the guest no longer lists does not count.
                    filter.and(new EqualsFilter("ENTPersonneDN", invite.getDn()));
                    OrFilter orFilter = new OrFilter();
                    for (Etablissement etablissement : invite.getEtablissementAutres())
                    {
                        orFilter.or(new EqualsFilter("ENTAdminLocalEtab", etablissement.getDn()));
                    }
                    filter.and(orFilter);

                    DistinguishedName dn = new DistinguishedName("ou=admin_local,ou=groupes");
                    SearchControls controls = new SearchControls();

                    Integer adminLocal = super.countSearch(AdminLocal.class, dn, filter.encode(), controls);

                    // Any count above 0 sets the flag to true.
                    invite.setAdministrateurLocal((adminLocal.intValue() > 0));
                }
                else
                {
                    // A guest without a DN or without an establishment list is flagged false with
                    // no search.
                    invite.setAdministrateurLocal(false);
                }
            }
        }
        catch (Exception e)
        {

            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Counts non-deleted guests of the establishment whose ENTAuxPersonInit is "TRUE". It matches
     * on ENTAuxOtherEtab, not on profile relations.
     */
    @Override
    public Integer getNombreInvitesActifParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            Integer nombreInvitesParEtablissement = 0;

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");

            AndFilter filter = new AndFilter();
            // rechercher les invités de l'établissement passé en paramètre
            filter.and(new EqualsFilter("ENTAuxOtherEtab", etablissement.getDn()));
            // N'afficher que les personnes non supprimées
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            // Seuls les comptes actifs
            filter.and(new EqualsFilter("ENTAuxPersonInit", "TRUE"));

            // Default controls: one-level scope with no count limit.
            nombreInvitesParEtablissement = super.countSearch(Autre.class, dn, filter.encode(), controls);

            return nombreInvitesParEtablissement;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Deletes the admin_local entry that links the guest to the establishment, found by person DN
     * and establishment DN.
     */
    @Override
    public void suppAdministrateurLocal(Long personneId, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            // A blank Autre with only the id is used to produce the person DN for the filter.
            Autre invite = new Autre();
            invite.setPersonneId(personneId);

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTPersonneDN", invite.getDn()));
            filter.and(new EqualsFilter("ENTAdminLocalEtab", etablissement.getDn()));
            AdminLocal adminLocal = (AdminLocal) this.searchFirstOneLevel(AdminLocal.class,
                    new DistinguishedName("ou=admin_local,ou=groupes"), filter.encode(), null);

            // The entry is deleted by the id of the found AdminLocal.
            super.delete(AdminLocal.class, adminLocal.getId());
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Brings the admin_local grant in line with the admin flag. It creates, refreshes or deletes
     * the entry that links the guest and the establishment, and records creerPar as the creator.
     */
    @Override
    public void majAdminLocal(Long identifiantAutre, Long etablissementId, boolean admin, Long creerPar)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            Personne adminCreateur = new Personne();
            adminCreateur.setPersonneId(creerPar);

            Autre invite = new Autre();
            invite.setPersonneId(identifiantAutre);

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTPersonneDN", invite.getDn()));
            filter.and(new EqualsFilter("ENTAdminLocalEtab", etablissement.getDn()));

            AdminLocal adminLocal = (AdminLocal) this.searchFirstOneLevel(AdminLocal.class,
                    new DistinguishedName("ou=admin_local,ou=groupes"), filter.encode(), null);

            // Four cases. No grant and admin: create one. Grant and admin: refresh creator and
            // date. Grant and not admin: delete it. No grant and not admin: do nothing.
            if (adminLocal == null && admin)
            {
                adminLocal = new AdminLocal(identifiantAutre, adminCreateur, new Date(), etablissementId);
                // A new grant takes its id from "admin_local_id_seq" before it is written.
                adminLocal.setId(getProchainIdSequence("admin_local_id_seq"));
                super.create(adminLocal);
            }
            else if (adminLocal != null && admin)
            {
                // Refreshing writes only the creator and creation-date attributes. The person and
                // establishment of the grant stay as they are.
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAdminLocalCreateur");
                hsItems.add("ENTAdminLocalDateCreation");

                adminLocal.setAdminCreateur(adminCreateur);
                adminLocal.setDateCreation(new Date());

                super.update(adminLocal, hsItems);
            }
            else if (adminLocal != null && !admin)
            {
                // This branch deletes the found entry object itself rather than deleting by id.
                super.delete(adminLocal);
            }
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Finds non-deleted guests whose normalised surname and first name contain the given values
     * and whose stored birth date equals the given one. Relations are loaded and results sorted by
     * nomUsage then prenom.
     */
    @Override
    public List<Autre> getInviteListParPersonneParEtablissement(String nomStr, String prenomStr, Date dateNaissance,
                                                                String codePorteur)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        try
        {
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            AndFilter andFilter = new AndFilter();
            // Both names pass through ApiAnnuaireUtils.translate and are wrapped in "*...*", so
            // each is a contains match on the normalised attribute.
            andFilter.and(new LikeFilter("snNormalise", "*" + ApiAnnuaireUtils.translate(nomStr) + "*"));
            andFilter.and(new LikeFilter("givenNameNormalise", "*" + ApiAnnuaireUtils.translate(prenomStr) + "*"));
            // The birth date must match the stored string exactly in the pattern year/month/day
            // hour:minute:second. A stored value in any other format will not match.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            andFilter.and(new EqualsFilter("ENTPersonDateNaissance", simpleDateFormat.format(dateNaissance)));
            andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            @SuppressWarnings("unchecked")
            List<Autre> listInvites = super.search(Autre.class, dn, andFilter.encode(), controls);

            if (listInvites == null)
            {
                return new ArrayList<Autre>();
            }

            // Charger les rel profils etablissement
            chargerRelProfilEtablissementAutre(listInvites);

            String[] params = new String[] {"nomUsage", "prenom"};
            ApiAnnuaireUtils.orderByMultiple(listInvites, params, ApiAnnuaireUtils.TYPE_SORT_ASC);

            return listInvites;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Removes one establishment from a guest's ENTAuxOtherEtab and writes that attribute. It does
     * nothing when the id is not a guest or the guest has no list. Failures from getInviteParId or
     * update reach the caller as thrown, with no extra logging here.
     */
    public void suppEtabAutre(Long uid, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        Autre invite = this.getInviteParId(uid);
        if (invite == null || invite.getEtablissementAutres() == null)
        {
            return;
        }
        List<Etablissement> etabAutre = invite.getEtablissementAutres();
        // Only the first establishment with an equal id is removed.
        for (Etablissement etablissement : etabAutre)
        {
            if (etablissement.getEtablissementId().equals(etablissementId))
            {
                etabAutre.remove(etablissement);
                // Leaving the loop right after remove avoids iterating further over the modified
                // list.
                break;
            }
        }
        // Only ENTAuxOtherEtab is written. The main establishment is not changed here.
        Set<String> items = new HashSet<String>();
        items.add("ENTAuxOtherEtab");
        super.update(invite, items);
    }


    /*****************************************************************************************************************/

    // METHODES PRIVEES

    /*****************************************************************************************************************/

    /**
     * Charge les relations profil-établissement des autres, avec leurs profils.
     *
     * @param listeAutres
     *            liste des autres
     * @throws DaoFonctionnelleException
     *             en cas d'erreur fonctionnelle
     * @throws DaoTechniqueException
     *             en cas d'erreur technique
     */
    private void chargerRelProfilEtablissementAutre(List<Autre> listeAutres)
            throws DaoTechniqueException, DaoFonctionnelleException
    {
        // Récupérer les relations des autres

        OrFilter filtreRelProfil = new OrFilter();
        // Tracks whether any relation id was added, so an OR filter with no terms is never sent.
        boolean isFiltreEmpty = true;
        // One OR filter covers the relation ids of every guest, so one search loads all relations
        // for the whole list.
        for (Autre autre : listeAutres)
        {
            if (autre.getRelProfilEtablissementList() != null)
            {
                for (RelProfilEtablissement relation : autre.getRelProfilEtablissementList())
                {
                    filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
                    isFiltreEmpty = false;
                }
            }
        }
        if (isFiltreEmpty)
        {
            return;
        }

        // Charger les relations depuis l'annuaire

        String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN", "owner"};
        // Only objectClass, ENTProfilDN and owner are fetched for each relation.
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsRelProfilEtablissement);

        @SuppressWarnings("unchecked")
        List<RelProfilEtablissement> listRelProfil = super.search(
                RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                filtreRelProfil.encode(), controls);

        // If the relation search returns null, the guests keep their current relation lists.
        if (listRelProfil == null)
        {
            return;
        }

        // Récupérer les profils à charger

        OrFilter filtreProfil = new OrFilter();

        isFiltreEmpty = true;

        // Collects one cn term for each relation's profile id, so all profiles load in one search.
        for (RelProfilEtablissement relation : listRelProfil)
        {
            filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
            isFiltreEmpty = false;
        }
        if (isFiltreEmpty)
        {
            return;
        }

        // Charger les profils depuis l'annuaire

        @SuppressWarnings("unchecked")
        List<Profil> listProfil = super.search(Profil.class,
                new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());

        if (listProfil == null)
        {
            return;
        }

        // ranger les profils par id

        Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();

        for (Profil profil : listProfil)
        {
            mapProfils.put(profil.getId(), profil);
        }

        // Rafraichir les relations avec les profils

        Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();

        // Each relation gets its full profile, or null when the id was not found. The relation is
        // also indexed by its relation id for the regrouping below.
        for (RelProfilEtablissement relation : listRelProfil)
        {
            relation.setProfil(mapProfils.get(relation.getProfil().getId()));

            mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
        }

        // Colmater les relations sur les autres

        for (Autre autre : listeAutres)
        {
            // Each guest gets a new list in the order of its original relations. A relation the
            // search did not return shows up as a null entry.
            List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();

            if (autre.getRelProfilEtablissementList() != null)
            {
                for (RelProfilEtablissement relation : autre.getRelProfilEtablissementList())
                {
                    // The lookup is by relation id. Two guests that reference the same id
                    // therefore share the same loaded relation object.
                    relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                }
            }
            autre.setRelProfilEtablissementList(relListTmp);
        }
    }

    /**
     * Restreint le filtre au nom (snNormalise contenant nomStr, s'il est renseigne) et aux invites
     * supprimes ou non selon isSupprimeBln.
     */
    private static void ajouterFiltreNomEtSuppression(AndFilter filtre, String nomStr, boolean isSupprimeBln)
    {
        // A null, empty or whitespace-only name adds no name term. Otherwise "dupont" becomes
        // "*DUPONT*" on snNormalise.
        if (nomStr != null && !"".equals(nomStr.trim()))
        {
            filtre.and(new LikeFilter("snNormalise", "*" + nomStr.toUpperCase() + "*"));
        }
        // Each call adds exactly one presence test on ENTAuxPersonDeleteDate, so the deleted/live
        // split always applies.
        if (isSupprimeBln)
        {
            filtre.and(new PresentFilter("ENTAuxPersonDeleteDate"));
        }
        else
        {
            filtre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
        }
    }
}
