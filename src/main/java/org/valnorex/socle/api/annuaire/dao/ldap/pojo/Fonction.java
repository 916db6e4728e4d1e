/*
 * Maps an LDAP entry with object classes ENTFonction, groupOfNames and top onto a bean whose four
 * string fields are bound to LDAP attributes by Spring LDAP ODM annotations. The identifier is not
 * kept in a field. setId turns the number into a DN through getDnParId and stores that DN, and
 * getId reads it back through the inherited getIdMetier. Setting either label from code also fills
 * its normalised, upper-cased companion field.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Fonction.
 */
@Entry(
        objectClasses = {"ENTFonction", "groupOfNames", "top"}
)
public class Fonction extends LDAPPojo {

    private static final long serialVersionUID = -8985057029330516660L;
    // The annotations below take these constants, so changing a constant here also changes which
    // LDAP attribute the field is bound to.
    public final static String DESCRIPTION = "description";
    public final static String DESCRIPTION_NORMALISE = "descriptionNormalise";
    public final static String ENT_REFERENTIEL_CODE = "ENTReferentielCode";
    public final static String ENT_REFERENTIEL_CODE_NORMALISE = "ENTReferentielCodeNormalise";

    private long id;

    @Attribute(name = DESCRIPTION)
    private String libelleLong;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleLongNormalise;

    @Attribute(name = ENT_REFERENTIEL_CODE)
    private String libelleCourt;

    @Attribute(name = ENT_REFERENTIEL_CODE_NORMALISE)
    private String libelleCourtNormalise;

    // The value comes from the DN held by the inherited state, not from a field of this class, so
    // it reflects whatever DN was last set.
    public Long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setId(Long id) throws DaoTechniqueException {
        // The id is kept only as part of the DN built by getDnParId, so setting an id replaces the
        // entry's DN.
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Passes cn and the fonction branch suffix to the inherited builder. Groupe, GroupeAdmin
        // and GroupeScolarite call the same builder with their own suffixes.
        return getDnParId(id, "cn", ",ou=fonction,ou=groupes");
    }

    public String getLibelleLong() {
        return libelleLong;
    }

    public void setLibelleLong(String libelleLong) {
        // replaceChars swaps each character of the first 16-character string for the character at
        // the same position in the second, and the result is then upper-cased. A null label skips
        // this step, so libelleLongNormalise keeps whatever it held before.
        if (libelleLong != null) {
            setLibelleLongNormalise(
                    StringUtils.replaceChars(
                            libelleLong,
                            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                            "aaaceeeeiioouuuy"
                    ).toUpperCase()
            );
        }
        this.libelleLong = libelleLong;
    }

    public String getLibelleCourt() {
        return libelleCourt;
    }

    public void setLibelleCourt(String libelleCourt) {
        // Applies the same positional mapping and upper-casing as setLibelleLong and stores the
        // result in libelleCourtNormalise. A null value leaves libelleCourtNormalise unchanged.
        if (libelleCourt != null) {
            setLibelleCourtNormalise(
                    StringUtils.replaceChars(
                            libelleCourt,
                            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                            "aaaceeeeiioouuuy"
                    ).toUpperCase());
        }
        this.libelleCourt = libelleCourt;
    }

    public String getLibelleLongNormalise() {
        return libelleLongNormalise;
    }

    // Spring LDAP ODM fills annotated fields directly, so a value read from LDAP is stored as is
    // and is not recomputed from libelleLong. setLibelleLong overwrites it on every non-null call.
    public void setLibelleLongNormalise(String libelleLongNormalise) {
        this.libelleLongNormalise = libelleLongNormalise;
    }

    public String getLibelleCourtNormalise() {
        return libelleCourtNormalise;
    }

    public void setLibelleCourtNormalise(String libelleCourtNormalise) {
        this.libelleCourtNormalise = libelleCourtNormalise;
    }
}
