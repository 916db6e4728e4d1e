/*
 * Maps an LDAP entry of object classes ENTGroupe, groupOfNames and top, binding the description
 * attribute to code and descriptionNormalise to codeNormalise. As in the other entry classes here,
 * the id lives only in the DN. setGroupeId builds the DN through getDnParId with the groupe branch
 * suffix, and getGroupeId reads the id back through getIdMetier.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Groupe.
 */
@Entry(
        objectClasses = {"ENTGroupe", "groupOfNames", "top"}
)
public class Groupe extends LDAPPojo {

    private static final long serialVersionUID = -3718148522820997292L;
    public final static String DESCRIPTION = "description";
    public final static String DESCRIPTION_NORMALISE = "descriptionNormalise";

    private Long groupeId;

    @Attribute(name = DESCRIPTION)
    private String code;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String codeNormalise;


    public Long getGroupeId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setGroupeId(Long groupeId) throws DaoTechniqueException {
        setDn(getDnParId(groupeId));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Uses the groupe branch suffix with the same cn string as the other entry classes.
        return getDnParId(id, "cn", ",ou=groupe,ou=groupes");
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        // Uses the same positional character mapping as Fonction but without upper-casing, so
        // codeNormalise keeps the case of code. A null code leaves codeNormalise as it was.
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

    public String getCodeNormalise() {
        return codeNormalise;
    }

    public void setCodeNormalise(String codeNormalise) {
        this.codeNormalise = codeNormalise;
    }

}
