package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'une académie
 *
 */
@Entry(objectClasses =
        {"ENTAcademie", "ENTReferentiel", "top"})
public class Academie extends LDAPPojo {

    private static final long serialVersionUID = 1L;

    /**
     * libelle.
     */
    public static final String LIBELLE = "libelle";

    /**
     * libelle normalisé.
     */
    public static final String LIBELLE_NORMALISE = "libelleNormalise";

    public static final String ACTIVE = "active";

    /**
     * identifiant.
     */
    private Long id;

    /**
     * libellé de l'académie.
     */
    @Attribute(name = LIBELLE)
    private String libelle;

    /**
     * libellé de l'académie normalisé.
     */
    @Attribute(name = LIBELLE_NORMALISE)
    private String libelleNormalise;

    /**
     * activated.
     */
    @Attribute(name = ACTIVE)
    private boolean activated;

    /**
     * getter Identifiant.
     *
     * @return l'identifiant.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public Long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * setter Identifiant.
     *
     * @param id l'identifiant.
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public void setId(final Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=academie,ou=groupes");
    }


    /**
     * getter Libelle.
     *
     * @return le libelle.
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * setter Libelle.
     *
     * @param libelle le libelle.
     */
    public void setLibelle(final String libelle) {
        if (libelle != null) {
            setLibelleNormalise(
                    StringUtils.replaceChars(
                            libelle,
                            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                            "aaaceeeeiioouuuy")
                            .toUpperCase());
        }
        this.libelle = libelle;
    }

    /**
     * getter activated.
     * @return true si l'académie est active.
     */
    public boolean isActivated() {
        return activated;
    }

    /**
     * setter activated.
     * @param activated true si l'académie est active.
     */
    public void setActivated(final boolean activated) {
        this.activated = activated;
    }

    /**
     * getter LibelleNormalise.
     *
     * @return le libelle normalisé.
     */
    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    /**
     * setter LibelleNormalise.
     *
     * @param libelleNormalise le libelle normalisé.
     */
    public void setLibelleNormalise(final String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

    /**
     * est vide.
     *
     * @return true si l'académie est vide (null).
     * @throws DaoTechniqueException en cas d'erreur technique.
     */
    public boolean isNull() throws DaoTechniqueException {
        return (getId() == null);
    }
}
