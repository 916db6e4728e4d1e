package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'une catégorie de discipline.
 */
@Entry(objectClasses =
        {"ENTCategorieDiscipline", "groupOfNames", "top"})
public class CategorieDiscipline extends LDAPPojo {

    /**
     * Lib de la catégorie discipline
     */
    public static final String DESCRIPTION = "description";


    /**
     * Lib de la catégorie discipline normalisée.
     */
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";


    /**
     * Code catégorie discipline
     */
    public static final String ENT_REFERENTIEL_CODE = "ENTReferentielCode";

    /**
     *  Code catégorie discipline normalisé.
     */
    public static final String ENT_REFERENTIEL_CODE_NORMALISE = "ENTReferentielCodeNormalise";

    private static final long serialVersionUID = -5584432882021401454L;

    /**
     * Identifiant de Catégorie de discpline.
     */
    private Long id;

    /**
     * Lib de la catégorie de discipline.
     */
    @Attribute(name = DESCRIPTION)
    private String libelle;

    /**
     * Lib normalisé de la catégorie de discipline.
     */
    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleNormalise;

    /**
     * Code de la catégorie de discipline.
     */
    @Attribute(name = ENT_REFERENTIEL_CODE)
    private String code;

    /**
     * Code normalisé de la catégorie de discipline.
     */
    @Attribute(name = ENT_REFERENTIEL_CODE_NORMALISE)
    private String codeNormalise;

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
        return getDnParId(id, "cn", ",ou=categorie_discipline,ou=groupes");
    }

    /**
     * getter Libelle.
     *
     * @return le libellé.
     */
    public String getLibelle() {
        return libelle;
    }

    /**
     * setter Libelle.
     *
     * @param libelle le libellé.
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
     * getter Code.
     *
     * @return le code.
     */
    public String getCode() {
        return code;
    }

    /**
     * setter Code.
     *
     * @param code le code.
     */
    public void setCode(final String code) {
        if (code != null) {
            setCodeNormalise(
                    StringUtils.replaceChars(
                            code,
                            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                            "aaaceeeeiioouuuy")
            );
        }
        this.code = code;
    }

    /**
     * getter LibelleNormalise.
     *
     * @return le libellé normalisé.
     */
    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    /**
     * setter LibelleNormalise.
     *
     * @param libelleNormalise le libellé normalisé.
     */
    public void setLibelleNormalise(final String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

    /**
     * getter CodeNormalise.
     *
     * @return le code normalisé.
     */
    public String getCodeNormalise() {
        return codeNormalise;
    }

    /**
     * setter CodeNormalise.
     *
     * @param codeNormalise le code normalisé.
     */
    public void setCodeNormalise(final String codeNormalise) {
        this.codeNormalise = codeNormalise;
    }

}
