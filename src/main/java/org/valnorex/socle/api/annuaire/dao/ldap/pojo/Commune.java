/*
 * Maps a commune entry (ENTCommune, ENTReferentiel, top) with a libelle attribute, plus a code
 * field that @Transient keeps out of the directory mapping. Equality and hashing rest on the
 * inherited business id, and setId builds the DN from that id with cn as the naming attribute.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * Représente une commune
 *
 */
@Entry(objectClasses = {"ENTCommune", "ENTReferentiel", "top"})
public class Commune extends LDAPPojo {

    private static final long serialVersionUID = 5624133007533079634L;

    public static final String LIBELLE =
            "libelle";

    @Attribute(name = LIBELLE)
    private String libelle;

    // champ ne correspondant pas à une entrée ldap
    @Transient
    private String code;

    // Uses the id's int value, so an id of 75056 hashes to 75056, while 4294967297 truncates to 1.
    // A null id gives 0, and so does a DaoTechniqueException while reading it.
    @Override
    public int hashCode() {
        try {
            return getId() == null ? 0 : getId().intValue();
        } catch (DaoTechniqueException e) {
        }
        return  0;
    }

    // Equal when the other commune's id is non-null and equals this one's. When the other id is
    // null, the inherited equals decides. An exception while reading ids gives false.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Commune)) return false;

        Commune commune = (Commune) o;

        try {
            if (commune == null || commune.getId() == null) {
                return super.equals(o);
            }
            if (commune.getId().equals(this.getId())) {
                return true;
            }
        } catch (DaoTechniqueException e) {
        }
        return false;
    }

    public Long getId () throws DaoTechniqueException {
        return super.getIdMetier();
    }

    public void setId (Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    // Passes cn and the commune branch suffix, which begins with a comma, to the inherited
    // builder.
    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=commune,ou=groupes");
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
