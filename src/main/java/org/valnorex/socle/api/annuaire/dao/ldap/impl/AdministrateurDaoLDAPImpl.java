/*
 * Reads and writes administrator entries in an LDAP directory through the inherited LDAPDaoImpl
 * helpers (read, search, searchFirstOneLevel, create, update, delete), working under ou=personnes
 * for people and ou=profil_administrateur,ou=groupes for administrator profiles. Lookups by id,
 * login, alias or mail find one entry and then hydrate it: the administrator profile is re-read by
 * its id, and each profile–establishment relation, together with its Profil, is re-read by DN,
 * replacing the references held by the first read. The list search builds an AND filter from the
 * search form and loads all needed profiles with one OR search. Saving chooses update or create
 * from personneId, while the other methods cover authentication, the connection establishment,
 * creator lookup and profile catalogues filtered on cn. Methods that touch the directory log any
 * exception and rethrow it wrapped in DaoTechniqueException, apart from the OdmException case in
 * getAdministrateurParId.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.AdministrateurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminCreateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdministrateurRecherche;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.User;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.odm.core.OdmException;

/**
 * Directory access for administrators, built only on the protected helpers of LDAPDaoImpl; it
 * keeps no state of its own besides the static logger.
 */
public class AdministrateurDaoLDAPImpl extends LDAPDaoImpl
        implements AdministrateurDaoLDAP {
    private static final Logger LOGGER = Logger.getLogger(AdministrateurDaoLDAPImpl.class);

    public AdministrateurDaoLDAPImpl() {
    }

    /**
     * Returns the administrator's personneId as a String, or null when a new administrator's login
     * is already taken; any failure along the way, including a null or failing sequence value, is
     * rethrown as DaoTechniqueException.
     */
    public String saveOrUpdateAdministrateur(
            Administrateur administrateurData
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (administrateurData.getMotPasse() != null
                    && administrateurData.getMotPasse().compareTo("") != 0) {
                administrateurData.setMotPasse(administrateurData.getMotPasse());
            }
            // A positive personneId selects the update path; null, 0 or a negative id selects
            // creation, so a form carrying personneId 0 is treated as a new administrator.
            if ((administrateurData.getPersonneId() != null)
                    && (administrateurData.getPersonneId() > 0)) {
                // Il s'agit d'une mise à jour: il faut que l'administrateur existe
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxAdministratorProfil");
                hsItems.add("sn"); //Normalisation nom
                hsItems.add("snNormalise");
                hsItems.add("cn");
                hsItems.add("cnNormalise");
                hsItems.add("givenName");
                hsItems.add("givenNameNormalise");

                hsItems.add("ENTPersonLogin");
                hsItems.add("ENTPersonAlias");
                hsItems.add("ENTAuxAdministratorInformations");
                hsItems.add("ENTAuxAdministratorAcademie");

                hsItems.add("ENTAuxPersonAccountQuestion");
                hsItems.add("ENTPersonStructRattach");
                hsItems.add("ENTAuxPersonAccountAnswer");
                hsItems.add("ENTAuxPersonInit");
                hsItems.add("ENTPersonMailPerso");
                hsItems.add("mail");
                hsItems.add("homePhone");
                hsItems.add("mobile");
                // userPassword joins the set only for a non-empty password, so an update sent with
                // a null or "" password leaves the password attribute out of the set.
                if (administrateurData.getMotPasse() != null
                        && administrateurData.getMotPasse().compareTo("") != 0) {
                    hsItems.add("userPassword");
                }
                // MAJ concernant la connexion
                hsItems.add("ENTAuxPersonAccountLastLogin");

                // Réactiver le compte si besoin est
                hsItems.add("ENTAuxPersonDeleteDate");

                // The update path does not check that the entry exists; a missing entry surfaces
                // as an exception from update, which the catch below wraps.
                super.update(administrateurData, hsItems);

            } else {
                //Création de l'utilisateur
                // On vérifie que le login n'existe pas déjà
                if (
                        this.getAdministrateurParLogin(administrateurData.getLogin()) != null) {
                    return null;
                }
                // Instanciation d'un identifiant
                Long identifiant =
                        this.getProchainIdSequence("personne_manuelle_id_seq");

                //génération de l'e-mail
                Porteur porteur = super.read(
                        Porteur.class,
                        new DistinguishedName(""));

                // The order here matters: the e-mail is generated from the domain, then the id is
                // set, and only then is the fully filled object passed to create.
                administrateurData.genereEmail(porteur.getDomaine());

                administrateurData.setPersonneId(identifiant);
                // on crée
                super.create(administrateurData);

            }
            return administrateurData.getPersonneId().toString();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns null both when the read raises OdmException and when it returns null; a non-numeric
     * idAdmin makes new Long throw NumberFormatException, which is not an OdmException and so ends
     * in the outer catch as DaoTechniqueException.
     */
    @Override
    public Administrateur getAdministrateurParId(String idAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Administrateur administrateur = null;
            try {
                administrateur = super.read(
                        Administrateur.class,
                        new Long(idAdmin));
            } catch (OdmException e) {
                LOGGER.warn("OdmException - " + e.toString());
                return null;
            }

            if (administrateur != null) {
                ProfilAdministrateur profilAdministrateur = null;
                // The profile reference from the first read is replaced by a full read keyed on
                // its id; if getProfilAdministrateur() returned null the dereference would throw
                // and be wrapped like any other failure.
                profilAdministrateur = super.read(
                        ProfilAdministrateur.class,
                        administrateur.getProfilAdministrateur().getProfilAdministrateurId());

                administrateur.setProfilAdministrateur(profilAdministrateur);

                // A null or empty relation list is left as it is; otherwise a new list is built in
                // the same order, with each relation re-read by DN and its Profil re-read and
                // attached.
                if (administrateur.getRelProfilEtablissementList() != null
                        && administrateur.getRelProfilEtablissementList().size() > 0) {
                    List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    RelProfilEtablissement rpe = null;
                    Profil profil = null;

                    // On boucle sur les rôles personnes
                    for (RelProfilEtablissement relProfilEtablissement : administrateur.getRelProfilEtablissementList()) {
                        // Two directory reads per relation, so an administrator with three
                        // relations costs six reads on top of the entry and profile reads.
                        rpe = super.read(
                                RelProfilEtablissement.class,
                                relProfilEtablissement.getDn());
                        profil = super.read(
                                Profil.class,
                                rpe.getProfil().getDn());
                        rpe.setProfil(profil);

                        relProfilEtablissementList.add(rpe);
                    }

                    administrateur.setRelProfilEtablissementList(relProfilEtablissementList);
                }
            }
            return administrateur;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds the first administrator under ou=personnes whose ENTPersonLogin matches through
     * LikeFilter, then hydrates the profile and relations the same way getAdministrateurParId
     * does; returns null when nothing matches.
     */
    @Override
    public Administrateur getAdministrateurParLogin(
            String login
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");
            LikeFilter adminFiltre = new LikeFilter("ENTPersonLogin", login);
            Administrateur administrateur = (Administrateur) searchFirstOneLevel(Administrateur.class, adminDn, adminFiltre.encode(), null);
            if (administrateur != null) {
                ProfilAdministrateur profilAdministrateur = super.read(
                        ProfilAdministrateur.class,
                        administrateur.getProfilAdministrateur().getProfilAdministrateurId());
                administrateur.setProfilAdministrateur(profilAdministrateur);

                if (administrateur.getRelProfilEtablissementList() != null
                        && administrateur.getRelProfilEtablissementList().size() > 0) {
                    List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    RelProfilEtablissement rpe = null;
                    Profil profil = null;

                    // On boucle sur les rôles personnes
                    for (RelProfilEtablissement relProfilEtablissement : administrateur.getRelProfilEtablissementList()) {
                        rpe = super.read(
                                RelProfilEtablissement.class,
                                relProfilEtablissement.getDn());
                        profil = super.read(
                                Profil.class,
                                rpe.getProfil().getDn());
                        rpe.setProfil(profil);

                        relProfilEtablissementList.add(rpe);
                    }

                    administrateur.setRelProfilEtablissementList(relProfilEtablissementList);
                }
            }
            return administrateur;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same lookup and hydration as getAdministrateurParLogin, but the LikeFilter is on
     * ENTPersonAlias.
     */
    @Override
    public Administrateur getAdministrateurParAlias(
            String alias
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");
            LikeFilter adminFiltre =
                    new LikeFilter("ENTPersonAlias", alias);
            Administrateur administrateur =
                    (Administrateur) searchFirstOneLevel(
                            Administrateur.class,
                            adminDn,
                            adminFiltre.encode(),
                            null);

            if (administrateur != null) {

                ProfilAdministrateur profilAdministrateur = super.read(
                        ProfilAdministrateur.class,
                        administrateur.getProfilAdministrateur().getProfilAdministrateurId());

                administrateur.setProfilAdministrateur(profilAdministrateur);

                if (administrateur.getRelProfilEtablissementList() != null
                        && administrateur.getRelProfilEtablissementList().size() > 0) {
                    List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    RelProfilEtablissement rpe = null;
                    Profil profil = null;

                    // On boucle sur les rôles personnes
                    for (RelProfilEtablissement relProfilEtablissement : administrateur.getRelProfilEtablissementList()) {
                        rpe = super.read(
                                RelProfilEtablissement.class,
                                relProfilEtablissement.getDn());
                        profil = super.read(
                                Profil.class,
                                rpe.getProfil().getDn());
                        rpe.setProfil(profil);

                        relProfilEtablissementList.add(rpe);
                    }

                    administrateur.setRelProfilEtablissementList(relProfilEtablissementList);
                }
            }
            return administrateur;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same lookup and hydration as getAdministrateurParLogin, but the LikeFilter is on mail; when
     * several entries match, only the one searchFirstOneLevel returns is used.
     */
    @Override
    public Administrateur getAdministrateurParMail(
            String mailAdmin
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");
            LikeFilter adminFiltre =
                    new LikeFilter("mail", mailAdmin);
            Administrateur administrateur =
                    (Administrateur) searchFirstOneLevel(
                            Administrateur.class,
                            adminDn,
                            adminFiltre.encode(),
                            null);

            if (administrateur != null) {

                ProfilAdministrateur profilAdministrateur = super.read(
                        ProfilAdministrateur.class,
                        administrateur.getProfilAdministrateur().getProfilAdministrateurId());

                administrateur.setProfilAdministrateur(profilAdministrateur);

                if (administrateur.getRelProfilEtablissementList() != null
                        && administrateur.getRelProfilEtablissementList().size() > 0) {
                    List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    RelProfilEtablissement rpe = null;
                    Profil profil = null;

                    // On boucle sur les rôles personnes
                    for (RelProfilEtablissement relProfilEtablissement : administrateur.getRelProfilEtablissementList()) {
                        rpe = super.read(
                                RelProfilEtablissement.class,
                                relProfilEtablissement.getDn());
                        profil = super.read(
                                Profil.class,
                                rpe.getProfil().getDn());
                        rpe.setProfil(profil);

                        relProfilEtablissementList.add(rpe);
                    }

                    administrateur.setRelProfilEtablissementList(relProfilEtablissementList);
                }
            }
            return administrateur;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Builds an AND filter from the optional criteria of the form, searches ou=personnes, attaches
     * each administrator's full profile from one batch search, and then hydrates relations one
     * administrator at a time.
     */
    @Override
    public List<Administrateur> getAdministrateurList(
            AdministrateurRecherche adminSearchForm
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");

            AndFilter adminFiltre =
                    new AndFilter();
            // The academy criterion is matched by DN: an Academie carrying only the id yields the
            // DN compared with ENTAuxAdministratorAcademie.
            if (adminSearchForm.getAcademieId() != null) {
                Academie academie =
                        new Academie();
                academie.setId(
                        new Long(adminSearchForm.getAcademieId().intValue()));
                adminFiltre.and(
                        new LikeFilter(
                                "ENTAuxAdministratorAcademie",
                                academie.getDn()));
            }
            String login = adminSearchForm.getLogin();
            // A null or empty login adds no criterion, so it does not restrict the search.
            if (login != null && !login.isEmpty()) {
                adminFiltre.and(
                        new LikeFilter(
                                "ENTPersonLogin",
                                adminSearchForm.getLogin()));
            }
            // As with the academy, the profile criterion compares ENTAuxAdministratorProfil with
            // the DN of a ProfilAdministrateur that holds only the requested id.
            if (adminSearchForm.getProfilId() != null) {
                ProfilAdministrateur profilAd =
                        new ProfilAdministrateur();
                profilAd.setProfilAdministrateurId(
                        new Long(adminSearchForm.getProfilId().intValue()));
                adminFiltre.and(
                        new LikeFilter(
                                "ENTAuxAdministratorProfil",
                                profilAd.getDn()));
            }
            String encodedFilter =
                    adminFiltre.encode();
            // With no criterion added the AND encodes to nothing, so an
            // objectclass=ENTAuxAdministrator equality is added to give the search a usable filter
            // that still limits results to administrators.
            if (encodedFilter == null || encodedFilter.equals("")) {
                adminFiltre.and(
                        new EqualsFilter("objectclass", "ENTAuxAdministrator"));
                encodedFilter =
                        adminFiltre.encode();
            }
            List<Administrateur> administrateurList =
                    search(
                            Administrateur.class,
                            adminDn,
                            encodedFilter,
                            new SearchControls());

            // Profiles are loaded in one search: for administrators with profile ids 2, 2 and 5
            // the OR holds cn LikeFilters for 2, 2 and 5, and the results are keyed by id in
            // mapProfilAdmin.
            if (administrateurList != null && administrateurList.size() > 0) {

                //recuperation des profils administrateurs
                OrFilter profilAdminFiltre = new OrFilter();
                DistinguishedName
                        profilAdminDn = new DistinguishedName("ou=profil_administrateur,ou=groupes");

                for (Administrateur admin : administrateurList) {
                    profilAdminFiltre.or(new LikeFilter("cn", admin
                            .getProfilAdministrateur().getProfilAdministrateurId()
                            .toString()));
                }

                List<ProfilAdministrateur> profilAdminList = search(ProfilAdministrateur.class, profilAdminDn,
                                profilAdminFiltre.encode(), new SearchControls());

                Map<Long, ProfilAdministrateur> mapProfilAdmin = new HashMap<Long, ProfilAdministrateur>();

                for (ProfilAdministrateur profil : profilAdminList) {
                    mapProfilAdmin.put(profil.getProfilAdministrateurId(), profil);
                }

                // Each administrator gets the profile found under its id; one whose profile was
                // not returned by the search gets null.
                for (Administrateur admin : administrateurList) {
                    admin
                            .setProfilAdministrateur(mapProfilAdmin.get(admin
                                    .getProfilAdministrateur().getProfilAdministrateurId()));
                }
            }

            // Relations are still hydrated per administrator with two reads each, unlike profiles,
            // which were batched above.
            for (Administrateur administrateur : administrateurList) {
                if (administrateur.getRelProfilEtablissementList() != null
                        && administrateur.getRelProfilEtablissementList().size() > 0) {
                    List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    RelProfilEtablissement rpe = null;
                    Profil profil = null;

                    // On boucle sur les rôles personnes

                    for (RelProfilEtablissement relProfilEtablissement : administrateur.getRelProfilEtablissementList()) {
                        rpe = super.read(
                                RelProfilEtablissement.class,
                                relProfilEtablissement.getDn());
                        profil = super.read(
                                Profil.class,
                                rpe.getProfil().getDn());
                        rpe.setProfil(profil);

                        relProfilEtablissementList.add(rpe);
                    }

                    administrateur.setRelProfilEtablissementList(relProfilEtablissementList);
                }
            }

            return administrateurList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns a User built from login, alias and profile id when an entry matches both the login
     * and the password, or null when none does.
     */
    @Override
    public User authenticate(
            String login,
            String password,
            String codePorteur
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            User user = null;
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");

            AndFilter userFiltre =
                    new AndFilter();
            userFiltre.and(
                    new EqualsFilter("ENTPersonLogin", login));

            // The OR accepts the stored userPassword either equal to the given value or to "{MD5}"
            // followed by it, so for password abc both abc and {MD5}abc match.
            OrFilter orFilter = new OrFilter();
            //On accepte aussi le mot de passe préfixé par {MD5}
            orFilter.or(new EqualsFilter("userPassword", password));
            orFilter.or(new EqualsFilter("userPassword", "{MD5}" + password));
            userFiltre.and(orFilter);

            // Only these four attributes are requested, so the returned Administrateur is filled
            // just enough to build the User; other fields should not be relied on.
            String[] attrs = new String[]{"objectClass", "ENTPersonAlias", "ENTPersonLogin", "ENTAuxAdministratorProfil"};

            Administrateur administrateur =
                    (Administrateur) searchFirstOneLevel(
                            Administrateur.class,
                            adminDn,
                            userFiltre.encode(),
                            attrs);

            if (administrateur != null) {
                // The third User argument is the profile id as a String, taken from the reference
                // read with ENTAuxAdministratorProfil.
                user = new User(
                        administrateur.getLogin(),
                        administrateur.getAlias(),
                        administrateur.getProfilAdministrateur().
                                getProfilAdministrateurId().toString());
            }
            return user;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Looks the administrator up by a LikeFilter on uid, fetching only objectClass and
     * ENTPersonStructRattach, and returns the id of the attached establishment, or null when no
     * entry matches.
     */
    @Override
    public Long getIdEtablissementConnexion(
            Long administrateurIdLg,
            String codePorteur
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");

            AndFilter userFiltre =
                    new AndFilter();
            userFiltre.and(new LikeFilter("uid", administrateurIdLg.toString()));

            String[] attrs = new String[]{"objectClass", "ENTPersonStructRattach"};

            Administrateur administrateur =
                    (Administrateur) searchFirstOneLevel(
                            Administrateur.class,
                            adminDn,
                            userFiltre.encode(),
                            attrs);

            if (administrateur == null) {
                return null;
            }

            // If the entry has no ENTPersonStructRattach the establishment reference may be null,
            // and the resulting exception would be wrapped by the catch.
            return administrateur.getEtablissement().getEtablissementId();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same uid lookup as getIdEtablissementConnexion, followed by a full read of the Etablissement
     * by that id.
     */
    @Override
    public Etablissement getEtablissementConnexion(
            Long administrateurId,
            String codePorteur
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName adminDn =
                    new DistinguishedName("ou=personnes");

            AndFilter userFiltre =
                    new AndFilter();
            userFiltre.and(new LikeFilter("uid", administrateurId.toString()));

            String[] attrs = new String[]{"objectClass", "ENTPersonStructRattach"};

            Administrateur administrateur =
                    (Administrateur) searchFirstOneLevel(
                            Administrateur.class,
                            adminDn,
                            userFiltre.encode(),
                            attrs);

            if (administrateur == null) {
                return null;
            }

            return super.read(
                    Etablissement.class,
                    administrateur.getEtablissement().getEtablissementId());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists every administrator profile except those matching the LikeFilter on cn 1, sorted
     * ascending by libelle.
     */
    @Override
    public List<ProfilAdministrateur> getListProfilAdministrateurTous() throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName profilAdminDn =
                    new DistinguishedName("ou=profil_administrateur,ou=groupes");

            NotFilter profilAdminFiltre = new NotFilter(new LikeFilter("cn", "1"));

            List<ProfilAdministrateur> profilList = search(
                            ProfilAdministrateur.class,
                            profilAdminDn,
                            profilAdminFiltre.encode(),
                            new SearchControls());

            ApiAnnuaireUtils.orderBy(profilList, "libelle", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return profilList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Without visualiserBln the only criterion is the exclusion of cn 1; with it, an entry must
     * also match one of the seven LikeFilters on cn 0 to 6, so of those values only 0 and 2 to 6
     * remain possible.
     */
    @Override
    public List<ProfilAdministrateur> getProfilAdministrateurList(
            boolean visualiserBln
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName profilAdminDn =
                    new DistinguishedName("ou=profil_administrateur,ou=groupes");
            NotFilter notFiltre =
                    new NotFilter(new LikeFilter("cn", "1"));

            AndFilter profilAdminFiltre =
                    new AndFilter();

            profilAdminFiltre.and(notFiltre);

            if (visualiserBln) {
                OrFilter orfilter = new OrFilter();

                for (Integer i = 0; i < 7; i++) {
                    orfilter.or(new LikeFilter("cn", i.toString()));
                }
                profilAdminFiltre.and(orfilter);
            }
            List<ProfilAdministrateur> profilList =
                    search(
                            ProfilAdministrateur.class,
                            profilAdminDn,
                            profilAdminFiltre.encode(),
                            new SearchControls());
            ApiAnnuaireUtils.orderBy(profilList, "libelle", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return profilList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Excludes the LikeFilters on cn 0 to 5; when visualiserBln is true it also requires one of cn
     * 0 to 6, so among those seven values only 6 can still pass.
     */
    @Override
    public List<ProfilAdministrateur> getProfilAdministrateurNiveauAcademieList(
            boolean visualiserBln
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName profilAdminDn =
                    new DistinguishedName("ou=profil_administrateur,ou=groupes");
            OrFilter orfilter =
                    new OrFilter();

            AndFilter profilAdminFiltre =
                    new AndFilter();


            // Six NOT clauses, one per value 0, 1, 2, 3, 4 and 5, all combined with AND.
            for (Integer i = 0; i < 6; i++) {
                profilAdminFiltre.and(new NotFilter(new LikeFilter("cn", i.toString())));
            }

            if (visualiserBln) {
                orfilter = new OrFilter();

                for (Integer i = 0; i < 7; i++) {
                    orfilter.or(new LikeFilter("cn", i.toString()));
                }
                profilAdminFiltre.and(orfilter);

            }
            List<ProfilAdministrateur> profilList =
                    search(
                            ProfilAdministrateur.class,
                            profilAdminDn,
                            profilAdminFiltre.encode(),
                            new SearchControls());

            ApiAnnuaireUtils.orderBy(profilList, "libelle", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return profilList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Excludes the LikeFilters on cn 0 to 4; with visualiserBln the OR on cn 0 to 6 then leaves
     * only 5 and 6 among those values.
     */
    @Override
    public List<ProfilAdministrateur> getProfilAdministrateurNiveauAccompagnementList(
            boolean visualiserBln
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName profilAdminDn =
                    new DistinguishedName("ou=profil_administrateur,ou=groupes");

            OrFilter orfilter =
                    new OrFilter();

            AndFilter profilAdminFiltre =
                    new AndFilter();

            // Five NOT clauses, for 0 to 4; this loop bound is what separates this list from the
            // academy-level one, which stops at 5.
            for (Integer i = 0; i < 5; i++) {
                profilAdminFiltre.and(new NotFilter(new LikeFilter("cn", i.toString())));
            }

            if (visualiserBln) {
                orfilter = new OrFilter();

                for (Integer i = 0; i < 7; i++) {
                    orfilter.or(new LikeFilter("cn", i.toString()));
                }
                profilAdminFiltre.and(orfilter);
            }

            List<ProfilAdministrateur> profilList =
                    search(
                            ProfilAdministrateur.class,
                            profilAdminDn,
                            profilAdminFiltre.encode(),
                            new SearchControls());

            ApiAnnuaireUtils.orderBy(profilList, "libelle", ApiAnnuaireUtils.TYPE_SORT_ASC);

            return profilList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Searches ou=admin_local,ou=groupes for the local-admin entry linking this person to this
     * establishment, and returns its creation date and creator id, or null when there is no such
     * entry.
     */
    @Override
    public AdminCreateur getAdminCreateur(
            Long personneId,
            Long etablissementId
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName adminDn = new DistinguishedName("ou=admin_local,ou=groupes");
            AndFilter adminFiltre = new AndFilter();

            //recherche sur la personne et l'établissement
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);
            Personne personne = new Personne();
            personne.setPersonneId(personneId);
            adminFiltre.and(new LikeFilter("ENTPersonneDN", personne.getDn()));
            adminFiltre.and(new LikeFilter("ENTAdminLocalEtab", etab.getDn()));

            AdminLocal adminLocal =
                    (AdminLocal) searchFirstOneLevel(
                            AdminLocal.class,
                            adminDn,
                            adminFiltre.encode(),
                            null);

            if (adminLocal == null) {
                return null;
            } else {
                // Only the creation date and the creator's personneId are copied; no further read
                // of the creator is made.
                AdminCreateur adminCreateur = new AdminCreateur();

                adminCreateur.setDateCreation(adminLocal.getDateCreation());
                adminCreateur.setPersonneId(adminLocal.getAdminCreateur().getPersonneId());

                return adminCreateur;
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Rewrites only the connection establishment (ENTPersonStructRattach) of an existing
     * administrator.
     */
    @Override
    public void majEtablissementConnexion(
            Long administrateurId,
            Long etablissementId
    ) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // on utilise un administrateur vide car on effectue un update
            Administrateur administrateur = new Administrateur();
            administrateur.setPersonneId(administrateurId);
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            administrateur.setEtablissement(etablissement);
            // Mise à jour de l'établissement de connexion
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonStructRattach");

            super.update(administrateur, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void supprimerRelAdminPorteur(
            Long adminId
    ) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    /**
     * Deletes the entry keyed by the numeric id; a non-numeric idAdmin fails in new Long and is
     * wrapped as DaoTechniqueException, as is any failure from delete.
     */
    @Override
    public void supprimerAdministrateurParId(String idAdmin) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            super.delete(
                    Administrateur.class,
                    new Long(idAdmin));
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
