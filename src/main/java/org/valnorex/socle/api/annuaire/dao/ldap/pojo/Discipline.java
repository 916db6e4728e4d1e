/*
 * Maps a discipline entry in the LDAP directory to a Java object through Spring LDAP ODM. The
 * @Entry object classes select the entries, and each @Attribute field binds to the attribute named
 * by its constant. getId and setId go through the entry's DN via LDAPPojo, using a cn value under
 * the discipline branch. Setting the libelle or code also fills its normalised twin, so callers
 * set the raw value and let the setter derive the other.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTDiscipline", "groupOfNames", "top"})
public class Discipline extends LDAPPojo {

    private static final long serialVersionUID = 2517506864818891353L;

    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";

    public static final String ENT_REFERENTIEL_CODE = "ENTReferentielCode";
    public static final String ENT_REFERENTIEL_CODE_NORMALISE = "ENTReferentielCodeNormalise";

    private Long id;

    @Attribute(name = DESCRIPTION)
    private String libelle;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleNormalise;

    @Attribute(name = ENT_REFERENTIEL_CODE)
    private String code;

    @Attribute(name = ENT_REFERENTIEL_CODE_NORMALISE)
    private String codeNormalise;


    /* (non-Javadoc)
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Hashes by the id's int value, or 0 when there is no id or reading it throws. intValue
        // truncates, so ids 1 and 4294967297 both hash to 1.
        try {
            return getId() == null ? 0 : getId().intValue();
        } catch (DaoTechniqueException e) {
            return 0;
        }
    }

    /* (non-Javadoc)
     * @see java.lang.Object#equals(java.lang.Object)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Discipline)) {
            return false;
        }
        Discipline discipline = (Discipline) o;
        try {
            // When the other object has an id, equality is id equality alone, so two Disciplines
            // with the same id but different libelle are equal. Otherwise the decision passes to
            // LDAPPojo's equals, and any DaoTechniqueException counts as not equal.
            if (discipline != null && discipline.getId() != null) {
                if (discipline.getId().equals(getId())) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return super.equals(o);
            }
        } catch (DaoTechniqueException e) {
            return false;
        }
    }

    public Long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setId(Long id) throws DaoTechniqueException {
        // Replaces the DN with the one built from this id, so the id is held only through the DN.
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Passes cn as the naming attribute and the discipline branch suffix to LDAPPojo's
        // three-argument getDnParId.
        return getDnParId(id, "cn", ",ou=discipline,ou=groupes");
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        if (libelle != null) {
            // Applies the character replacement, then upper-cases the result into libelleNormalise
            // before setting libelle. A null libelle leaves the previous libelleNormalise
            // untouched.
            setLibelleNormalise(StringUtils.replaceChars(libelle, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "aaaceeeeiioouuuy").toUpperCase());
        }
        this.libelle = libelle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        if (code != null) {
            // Same replacement as setLibelle but without upper-casing, so codeNormalise keeps the
            // code's case; a null code leaves the old codeNormalise in place.
            setCodeNormalise(StringUtils.replaceChars(code, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "aaaceeeeiioouuuy"));
        }
        this.code = code;
    }

    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    // Bypasses derivation; a later setLibelle with a non-null value overwrites whatever is stored
    // here.
    public void setLibelleNormalise(String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

    public String getCodeNormalise() {
        return codeNormalise;
    }

    public void setCodeNormalise(String codeNormalise) {
        this.codeNormalise = codeNormalise;
    }
}
