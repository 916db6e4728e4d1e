package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'un administrateur local.
 */
@Entry(objectClasses =
        {"ENTAdminLocal", "top"})
public class AdminLocal extends LDAPPojo {

    private static final long serialVersionUID = -2793630346377212929L;

    public static final String ENT_ADMIN_LOCAL_CREATEUR = "ENTAdminLocalCreateur";

    /**
     * La date de création de l'admin.
     */
    public static final String ENT_ADMIN_LOCAL_DATE_CREATION = "ENTAdminLocalDateCreation";

    /**
     * La clé de l'établissement.
     */
    public static final String ENT_ADMIN_LOCAL_ETAB = "ENTAdminLocalEtab";

    public static final String ENT_PERSONNE_DN = "ENTPersonneDN";

    /**
     * L'identifiant de l'admnistrateur local.
     */
    private long id;

    /**
     * L'administrateur local (ldapAttributeName = "ENTPersonneDN").
     */
    @ChildEntry(ldapAttributeName = ENT_PERSONNE_DN)
    private Personne administrateurLocal = new Personne();

    /**
     * Le créateur (ldapAttributeName = "ENTAdminLocalCreateur").
     */
    @ChildEntry(ldapAttributeName = ENT_ADMIN_LOCAL_CREATEUR)
    private Personne adminCreateur = new Personne();

    /**
     * La date de création (ldapAttributeName = "ENTAdminLocalDateCreation").
     */
    @Attribute(name = ENT_ADMIN_LOCAL_DATE_CREATION)
    private Date dateCreation;


    /**
     * L'établissement (ldapAttributeName = "ENTAdminLocalEtab").
     */
    @ChildEntry(ldapAttributeName = ENT_ADMIN_LOCAL_ETAB)
    private Etablissement etablissement = new Etablissement();

    public AdminLocal() {
    }

    /**
     * Constructeur.
     */
    public AdminLocal(
            final Long identifiantAutre,
            final Personne adminCreateur,
            final Date dateCreation,
            final Long etablissementId
    ) throws DaoTechniqueException {
        setAdminCreateur(adminCreateur);
        this.dateCreation = dateCreation;
        this.etablissement.setEtablissementId(etablissementId);
        this.administrateurLocal.setPersonneId(identifiantAutre);
    }

    /**
     * getter DateCreation.
     *
     * @return la date de création.
     */
    public Date getDateCreation() {
        return dateCreation;
    }

    /**
     * setter DateCreation.
     *
     * @param dateCreation la date de création.
     */
    public void setDateCreation(final Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    /**
     * getter Etablissement.
     *
     * @return l'établissement.
     */
    public Etablissement getEtablissement() {
        return etablissement;
    }

    /**
     * setter Etablissement.
     *
     * @param etablissement l'établissement.
     */
    public void setEtablissement(final Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    /**
     * getter AdministrateurLocal.
     *
     * @return l'administrateur local.
     */
    public Personne getAdministrateurLocal() {
        return administrateurLocal;
    }

    /**
     * setter AdministrateurLocal.
     *
     * @param administrateurLocal l'administrateur local.
     */
    public void setAdministrateurLocal(final Personne administrateurLocal) {
        this.administrateurLocal = administrateurLocal;
    }

    /**
     * getter AdminCreateur.
     *
     * @return l'admin créateur.
     */
    public Personne getAdminCreateur() {
        return adminCreateur;
    }

    /**
     * setter AdminCreateur.
     *
     * @param adminCreateur l'admin créateur.
     */
    public void setAdminCreateur(final Personne adminCreateur) {
        this.adminCreateur = adminCreateur;
    }

    /**
     * getter Identifiant.
     *
     * @return l'identifiant.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * setter Identifiant.
     *
     * @param id l'identifiant.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public void setId(final long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=admin_local,ou=groupes");
    }
}
