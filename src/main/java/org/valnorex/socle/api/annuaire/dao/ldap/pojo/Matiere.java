/*
 * Maps a subject entry of the LDAP directory (ENTMatiere, groupOfNames) to a Java object, with a
 * label, a normalised copy of it, a list of join codes and member persons resolved through
 * ChildEntry. The id has no stored counterpart: it is read from and written to the entry DN.
 * Setting the label also sets the normalised label, so the two stay in step as long as setLibelle
 * is used.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTMatiere", "groupOfNames", "top"})
public class Matiere extends LDAPPojo {

    private static final long serialVersionUID = -6949318437248453978L;

    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";
    public static final String MATIERE_JOINTURE = "ENTMatiereJointure";
    public static final String MEMBER = "member";

    private long id;

    @Attribute(name = DESCRIPTION)
    private String libelle;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleNormalise;

    @Attribute(name = MATIERE_JOINTURE)
    private List<String> matiereJointureList;

    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    public List<Personne> getMembers() {
        return members;
    }

    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    public Long getId() throws DaoTechniqueException {
        // The id comes from the DN through getIdMetier.
        return getIdMetier();
    }

    public void setId(Long id) throws DaoTechniqueException {
        // Only the DN changes; a later getId derives the id back from it.
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=matiere,ou=groupes");
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {

        // A null label leaves the earlier libelleNormalise untouched, so clearing the label does
        // not clear its normalised copy.
        if(libelle != null) {
            // Each character of the first string becomes the letter at the same position in the
            // second, then the whole result is upper-cased; plain ASCII input such as "Histoire"
            // only gets upper-cased, giving "HISTOIRE".
            String nomNormalise = StringUtils.replaceChars(libelle, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "aaaceeeeiioouuuy").toUpperCase();
            setLibelleNormalise(nomNormalise);
        }

        this.libelle = libelle;
    }

    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    public void setLibelleNormalise(String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

    public List<String> getMatiereJointureList() {
        return matiereJointureList;
    }

    public void setMatiereJointureList(List<String> matiereJointureList) {
        this.matiereJointureList = matiereJointureList;
    }
}
