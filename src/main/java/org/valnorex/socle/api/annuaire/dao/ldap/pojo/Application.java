package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'une application.
 *
 */
@Entry(objectClasses =
        {"ENTApplication", "top"})
public class Application extends LDAPPojo {

    private static final long serialVersionUID = -3258090799645081681L;

    /**
     * application Id.
     */
    public static final String ENT_APPLICATION_ID = "ENTApplicationId";

    /**
     * Le mot de passe (ldapAttributeName = "userPassword").
     */
    public static final String USER_PASSWORD = "userPassword";

    /**
     * Le nom de l'application (ldapAttributeName = "ENTApplicationNom").
     */
    public static final String ENT_APPLICATION_NOM = "ENTApplicationNom";

    /**
     * La catégorie de l'application (ldapAttributeName - "ENTApplicationCatego")
     */
    public static final String ENT_APPLICATION_CATEGO = "ENTApplicationCatego";

    /**
     * La description de l'application (ldapAttributeName - "ENTApplicationDesc")
     */
    public static final String ENT_APPLICATION_DESC = "ENTApplicationDesc";

    /**
     * Le propriétaire de l'application (ldapAttributeName - "ENTAppliProprietaire")
     */
    public static final String ENT_APPLI_PROPRIETAIRE = "ENTAppliProprietaire";

    /**
     * Les profils de l'application (ldapAttributeName - "ENTApplicationProfils")
     */
    public static final String ENT_APPLICATION_PROFILS = "ENTApplicationProfils";

    /**
     * Les rôles de l'application (ldapAttributeName - "ENTApplicationRolesAppli")
     */
    public static final String ENT_APPLICATION_ROLES_APPLI = "ENTApplicationRolesAppli";

    /**
     * La date de suppression physique de l'application (ldapAttributeName - "ENTApplicationDeleteDate")
     */
    public static final String ENT_APPLICATION_DELETE_DATE = "ENTApplicationDeleteDate";

    /**
     * L'identifiant de l'application.
     */
    private long id;

    /**
     * La clé métier de l'application.
     */
    @Attribute(name = ENT_APPLICATION_ID)
    private Long applicationId;

    /**
     * Le mot de passe (ldapAttributeName = "userPassword").
     */
    @Attribute(name = USER_PASSWORD)
    private String password;

    /**
     * Le nom de l'application (ldapAttributeName - "ENTApplicationNom")
     */
    @Attribute(name = ENT_APPLICATION_NOM)
    private String nom;

    /**
     * La catégorie de l'application (ldapAttributeName - "ENTApplicationCatego")
     */
    @Attribute(name = ENT_APPLICATION_CATEGO)
    private String catego;

    /**
     * La description de l'application (ldapAttributeName - "ENTApplicationDesc")
     */
    @Attribute(name = ENT_APPLICATION_DESC)
    private String desc;

    /**
     * Le propriétaire de l'application (ldapAttributeName - "ENTAppliProprietaire")
     */
    @Attribute(name = ENT_APPLI_PROPRIETAIRE)
    private String proprietaire;

    /**
     * Les profils de l'application (ldapAttributeName - "ENTApplicationProfils")
     */
    @Attribute(name = ENT_APPLICATION_PROFILS)
    private String profils;

    /**
     * Les rôles de l'application (ldapAttributeName - "ENTApplicationRolesAppli")
     */
    @Attribute(name = ENT_APPLICATION_ROLES_APPLI)
    private String roleAppli;

    /**
     * La date de suppression physique de l'application (ldapAttributeName - "ENTApplicationDeleteDate")
     */
    @Attribute(name = ENT_APPLICATION_DELETE_DATE)
    private Date dateSuppressionPhy;

    /**
     * getter Id.
     *
     * @return l'identifiant de l'application.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public Long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * getter ApplicationId.
     *
     * @return la clé métier de l'application.
     * @throws DaoTechniqueException
     */
    public Long getApplicationId() throws DaoTechniqueException {
        return applicationId;
    }

    /**
     * getter Password.
     *
     * @return le mot de passe.
     * @throws DaoTechniqueException
     */
    public String getPassword() throws DaoTechniqueException {
        return password;
    }

    /**
     * getter Nom.
     *
     * @return le nom.
     * @throws DaoTechniqueException
     */
    public String getNom() throws DaoTechniqueException {
        return nom;
    }

    /**
     * getter Catego.
     *
     * @return la catégorie.
     * @throws DaoTechniqueException
     */
    public String getCatego() throws DaoTechniqueException {
        return catego;
    }

    /**
     * getter Desc.
     *
     * @return la description.
     * @throws DaoTechniqueException
     */
    public String getDesc() throws DaoTechniqueException {
        return desc;
    }

    /**
     * getter Proprietaire.
     *
     * @return le propriétaire.
     * @throws DaoTechniqueException
     */
    public String getProprietaire() throws DaoTechniqueException {
        return proprietaire;
    }

    /**
     * getter Profils.
     *
     * @return les profils.
     * @throws DaoTechniqueException
     */
    public String getProfils() throws DaoTechniqueException {
        return profils;
    }

    /**
     * getter RoleAppli.
     *
     * @return les rôles.
     * @throws DaoTechniqueException
     */
    public String getRoleAppli() throws DaoTechniqueException {
        return roleAppli;
    }

    /**
     * getter DateSuppressionPhy.
     *
     * @return la date de suppression physique.
     * @throws DaoTechniqueException
     */
    public Date getDateSuppressionPhy() throws DaoTechniqueException {
        return dateSuppressionPhy;
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=applications");
    }

    // ----------------------------------------------------------------------------------------

    /**
     * setter Identifiant.
     *
     * @param id l'identifiant.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public void setId(final Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    /**
     * setter ApplicationId.
     *
     * @param applicationId la clé métier de l'application.
     * @throws DaoTechniqueException
     */
    public void setApplicationId(final Long applicationId) throws DaoTechniqueException {
        this.applicationId = applicationId;
    }

    /**
     * setter Password.
     *
     * @param password le mot de passe.
     * @throws DaoTechniqueException
     */
    public void setPassword(final String password) throws DaoTechniqueException {
        this.password = password;
    }

    /**
     * setter Nom.
     *
     * @param nom le nom.
     * @throws DaoTechniqueException
     */
    public void setNom(final String nom) throws DaoTechniqueException {
        this.nom = nom;
    }

    /**
     * setter Catego.
     *
     * @param catego la catégorie.
     * @throws DaoTechniqueException
     */
    public void setCatego(final String catego) throws DaoTechniqueException {
        this.catego = catego;
    }

    /**
     * setter Desc.
     *
     * @param desc la description.
     * @throws DaoTechniqueException
     */
    public void setDesc(final String desc) throws DaoTechniqueException {
        this.desc = desc;
    }

    /**
     * setter Proprietaire.
     *
     * @param proprietaire le propriétaire.
     * @throws DaoTechniqueException
     */
    public void setProprietaire(final String proprietaire) throws DaoTechniqueException {
        this.proprietaire = proprietaire;
    }

    /**
     * setter Profils.
     *
     * @param profils les profils.
     * @throws DaoTechniqueException
     */
    public void setProfils(final String profils) throws DaoTechniqueException {
        this.profils = profils;
    }

    /**
     * setter RoleAppli.
     *
     * @param roleAppli les rôles.
     * @throws DaoTechniqueException
     */
    public void setRoleAppli(final String roleAppli) throws DaoTechniqueException {
        this.roleAppli = roleAppli;
    }

    /**
     * setter DateSuppressionPhy.
     *
     * @param dateSuppressionPhy la date de suppression physique.
     * @throws DaoTechniqueException
     */
    public void setDateSuppressionPhy(final Date dateSuppressionPhy) throws DaoTechniqueException {
        this.dateSuppressionPhy = dateSuppressionPhy;
    }

}
