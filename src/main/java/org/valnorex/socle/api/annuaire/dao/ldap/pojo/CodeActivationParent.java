/*
 * Maps a directory entry of object classes ENTCodeActivation and top that ties an activation code
 * to a pupil and a parent, with validity dates and two Boolean flags. The attribute names are
 * public constants, so the mapping annotations and any query code share the same strings. The
 * pupil and the parent are linked entries held through @ChildEntry. Identity comes from the
 * inherited business id: getId returns it as a string, and getDnParId(String) turns such a string
 * into a DN named by cn under the code_activation_parent branch.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Fiche liée à un eleve
 */
@Entry(objectClasses = {"ENTCodeActivation", "top"})
public class CodeActivationParent extends LDAPPojo {

    private static final long serialVersionUID = -6910001903774414198L;

    // Description des propriétés
    public static final String CN =
            "cn";
    public static final String ENT_CODE_ACTIVATION_CODE =
            "ENTCodeActivationCode";
    public static final String ENT_CODE_ACTIVATION_ELEVE =
            "ENTCodeActivationEleve";
    public static final String ENT_CODE_ACTIVATION_PARENT =
            "ENTCodeActivationParent";
    public static final String ENT_CODE_ACTIVATION_CODE_VALIDE =
            "ENTCodeActivationCodeValide";
    public static final String ENT_CODE_ACTIVATION_DATE_DEBUT =
            "ENTCodeActivationDateDebut";
    public static final String ENT_CODE_ACTIVATION_DATE_FIN =
            "ENTCodeActivationDateFin";
    public static final String ENT_CODE_ACTIVATION_RELATION_ACTIVEE =
            "ENTCodeActivationRelationActivee";


    /**
     * Code d'activation
     */
    @Attribute(name = ENT_CODE_ACTIVATION_CODE)
    private String codeActivation;

    // Starts as an empty Eleve, so getEleve returns non-null until setEleve(null) is called.
    @ChildEntry(ldapAttributeName = ENT_CODE_ACTIVATION_ELEVE)
    private Eleve eleve = new Eleve();

    // Declared as Personne but starts as a PersRelation instance. setParent accepts any Personne
    // and replaces it.
    @ChildEntry(ldapAttributeName = ENT_CODE_ACTIVATION_PARENT)
    private Personne parent = new PersRelation();



    /**
     * Dates de début et fin de validité de l'association
     */
    @Attribute(name = ENT_CODE_ACTIVATION_DATE_DEBUT)
    private Date dateDebutValidite;

    // End of the validity period that begins at dateDebutValidite. Both dates are null until set.
    @Attribute(name = ENT_CODE_ACTIVATION_DATE_FIN)
    private Date dateFinValidite;

    /**
     * Flag associé à l'utilisation du code d'activation
     */
    @Attribute(name = ENT_CODE_ACTIVATION_CODE_VALIDE)
    private Boolean relationValidee;

    /**
     * Flag associé à l'activation de la relation
     */
    @Attribute(name = ENT_CODE_ACTIVATION_RELATION_ACTIVEE)
    private Boolean relationActivee;

    // Passes the string id with cn as the naming attribute and the code_activation_parent branch
    // under ou=groupes to the inherited three-argument builder.
    public Name getDnParId(String id) throws DaoTechniqueException {
        return getDnParId(id, CN, "ou=code_activation_parent,ou=groupes");
    }

    // Returns the flag mapped on ENTCodeActivationCodeValide, which is null until set.
    // isRelationValideeBool returns the same field.
    public Boolean getRelationValidee() {
        return relationValidee;
    }

    // Returns the inherited business id as a string, the same form that getDnParId(String) takes.
    public String getId() throws DaoTechniqueException {
        return getIdMetierString();
    }

    public void setId(Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    public Date getDateDebutValidite() {
        return dateDebutValidite;
    }

    public void setDateDebutValidite(Date dateDebutValidite) {
        this.dateDebutValidite = dateDebutValidite;
    }

    // Returns the same Boolean as getRelationValidee despite the is-prefix, so it can be null.
    public Boolean isRelationValideeBool() {
        return relationValidee;
    }

    public void setRelationValidee(Boolean relationValideeBool) {
        this.relationValidee = relationValideeBool;
    }

    public Eleve getEleve() {
        return eleve;
    }

    public void setEleve(Eleve eleve) {
        this.eleve = eleve;
    }

    public Personne getParent() {
        return parent;
    }

    public void setParent(Personne parent) {
        this.parent = parent;
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return null;
    }

    // Holds ENTCodeActivationRelationActivee, a flag kept apart from relationValidee. Setting one
    // never changes the other.
    public void setRelationActivee(Boolean relationActivee) {
        this.relationActivee = relationActivee;
    }

    public Boolean getRelationActivee() {
        return relationActivee;
    }

    public Date getDateFinValidite() {
        return dateFinValidite;
    }

    public void setDateFinValidite(Date dateFinValidite) {
        this.dateFinValidite = dateFinValidite;
    }

    public String getCodeActivation() {
        return codeActivation;
    }

    public void setCodeActivation(String codeActivation) {
        this.codeActivation = codeActivation;
    }
}
