/*
 * Maps an LDAP groupOfNames entry of class ENTFiliere, named by cn under ou=filiere,ou=groupes, to
 * a label and a normalized label. The id is kept only in the DN.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTFiliere", "groupOfNames", "top"})
public class Filiere extends LDAPPojo {

    private static final long serialVersionUID = -191626398449776305L;

    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";
    // Names the groupOfNames member attribute, which has no field in this class.
    public static final String MEMBER = "member";

    private Long id;

    @Attribute(name = DESCRIPTION)
    private String libelle;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleNormalise;

    public Long getId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setId(final Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=filiere,ou=groupes");
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
         // The normalized label is set only for a non-null label, so setLibelle(null) clears
         // libelle but leaves libelleNormalise as it was. replaceChars swaps each character of the
         // first set for the one at the same position in the second set, and the result is then
         // upper-cased.
         if (libelle != null) {
        	setLibelleNormalise(StringUtils.replaceChars(
            		libelle,
            		"\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
            		"aaaceeeeiioouuuy").toUpperCase()
            );
        }
        this.libelle = libelle;
    }

	public String getLibelleNormalise() {
		return libelleNormalise;
	}

	public void setLibelleNormalise(String libelleNormalise) {
		this.libelleNormalise = libelleNormalise;
	}
}
