/*
 * Maps an LDAP entry of object classes ENTGroupeAdmin, groupOfNames and top to a group with a
 * label, description, local flag and modification stamp. Its links to other entries are held as
 * @ChildEntry fields: a parent of the same type, member people, two lists of GroupeScolarite and
 * an owning Etablissement. The id is carried by the DN, which setGroupeAdminId builds through
 * getDnParId under the groupe_annuaire branch and getGroupeAdminId reads back. equals relies on
 * that id.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * GroupeAdmin.
 */
@Entry(
        objectClasses = {"ENTGroupeAdmin", "groupOfNames", "top"}
)
public final class GroupeAdmin extends LDAPPojo {
    private static final long serialVersionUID = -1949517867919445105L;
    public final static String DESCRIPTION = "description";
    public final static String MODIFY_TIME_STAMP = "modifyTimestamp";
    public final static String MEMBER = "member";
    public final static String OWNER = "owner";
    public final static String ENT_GROUPE_ADMIN_LIBELLE = "ENTGroupeAdminLibelle";
    public final static String ENT_GROUPE_ADMIN_LIBELLE_NORMALISE = "ENTGroupeAdminLibelleNormalise";
    public final static String ENT_GROUPE_ADMIN_LOCAL = "ENTGroupeAdminLocal";
    public final static String ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE = "ENTGroupeAdminLienGroupeAnnuaire";
    public final static String ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE_PARTENARIAT = "ENTGroupeAdminLienGroupeAnnuairePartenariat";
    public final static String ENT_GROUPE_ADMIN_PERE = "ENTGroupeAdminPere";

    // Holds objectClass and every attribute constant above except member. A read limited to this
    // list therefore returns no member values and leaves the members link with nothing to resolve.
    public static String[] attrsGroupeAdmin = {
            "objectClass",
            DESCRIPTION,
            MODIFY_TIME_STAMP,
            ENT_GROUPE_ADMIN_LIBELLE,
            ENT_GROUPE_ADMIN_LIBELLE_NORMALISE,
            ENT_GROUPE_ADMIN_LOCAL,
            ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE,
            ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE_PARTENARIAT,
            ENT_GROUPE_ADMIN_PERE,
            OWNER
    };
    private Long groupeAdminId;

    @Attribute(name = ENT_GROUPE_ADMIN_LIBELLE)
    private String libelle;


    // Kept as the raw modifyTimestamp string; nothing here parses it into a date.
    @Attribute(name = MODIFY_TIME_STAMP)
    private String dateModif ;

    public String getDateModif() {
        return dateModif;
    }

    public void setDateModif(String dateModif) {
        this.dateModif = dateModif;
    }

    @Attribute(name = ENT_GROUPE_ADMIN_LIBELLE_NORMALISE)
    private String libelleNormalise;

    // Boxed so that a missing ENTGroupeAdminLocal attribute stays null instead of reading as
    // false.
    @Attribute(name = ENT_GROUPE_ADMIN_LOCAL)
    private Boolean groupeLocal = null;

    @Attribute(name = DESCRIPTION)
    private String description;

    // Linked through ENTGroupeAdminPere. The parent is itself a GroupeAdmin, so it can have its
    // own parent in turn.
    @ChildEntry(ldapAttributeName = ENT_GROUPE_ADMIN_PERE)
    private GroupeAdmin groupeAdminPere;

    // Linked through the member attribute, which attrsGroupeAdmin does not request.
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    @ChildEntry(ldapAttributeName = ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE)
    private List<GroupeScolarite> groupeScolariteList;

    // Uses the same element type as groupeScolariteList but a separate attribute, so the two lists
    // are filled and changed independently.
    @ChildEntry(ldapAttributeName = ENT_GROUPE_ADMIN_LIEN_GROUPE_ANNUAIRE_PARTENARIAT)
    private List<GroupeScolarite> groupeScolaritePartenariatList;

    // Starts as an empty Etablissement rather than null, so getEtablissement returns an object
    // until setEtablissement is given null.
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement etablissement = new Etablissement();

    @Override
    public int hashCode() {
        // Hashes on the groupeAdminId field, narrowed to int by intValue; a null field hashes to
        // 0. For example, an id of 5 hashes to 5.
        return (this.groupeAdminId == null) ? 0 : this.groupeAdminId.intValue();
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof GroupeAdmin)) return false;
        GroupeAdmin groupeAdmin = (GroupeAdmin) o;
        try {
            // When the other object has no id, LDAPPojo.equals decides. Otherwise the two are
            // equal when their ids match, and if only this object lacks an id, Long.equals(null)
            // gives false.
            if (groupeAdmin == null || groupeAdmin.getGroupeAdminId() == null)
                return super.equals(o);
            else
              return  (groupeAdmin.getGroupeAdminId().equals(this.getGroupeAdminId()));
        } catch (DaoTechniqueException e) {
            // equals cannot throw a checked exception, so a failure while reading either id counts
            // as not equal.
            return false;
        }

    }

    public Long getGroupeAdminId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setGroupeAdminId(Long groupeAdminId) throws DaoTechniqueException {
        setDn(getDnParId(groupeAdminId));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Passes the same arguments as GroupeScolarite.getDnParId, so both classes place their
        // entries under the groupe_annuaire branch.
        return getDnParId(id, "cn", ",ou=groupe_annuaire,ou=groupes");
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public GroupeAdmin getGroupeAdminPere() {
        return groupeAdminPere;
    }

    public void setGroupeAdminPere(GroupeAdmin groupeAdminPere) {
        this.groupeAdminPere = groupeAdminPere;
    }

    public Boolean getGroupeLocal() {
        return groupeLocal;
    }

    public void setGroupeLocal(Boolean groupeLocal) {
        this.groupeLocal = groupeLocal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Personne> getMembers() {
        return members;
    }

    // Returns null when no parent is linked, and otherwise the parent's id taken from its DN.
    public Long getGroupeAdminPereId() throws ServiceFonctionnelleException {
        try {
            if (this.groupeAdminPere == null)
                return null;
            else
                return groupeAdminPere.getGroupeAdminId();
        } catch (DaoTechniqueException e) {
            // Rethrows the DAO exception as ServiceFonctionnelleException, keeping its error code
            // and message, so callers deal with a service-level exception.
            throw new ServiceFonctionnelleException(e.getErrorCode(), e.getMessage());
        }

    }

    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    public List<GroupeScolarite> getGroupeScolariteList() {
        return groupeScolariteList;
    }

    public void setGroupeScolariteList(List<GroupeScolarite> groupeAdminList) {
        this.groupeScolariteList = groupeAdminList;
    }

    public List<GroupeScolarite> getGroupeScolaritePartenariatList() {
        return groupeScolaritePartenariatList;
    }

    public void setGroupeScolaritePartenariatList(List<GroupeScolarite> groupeScolaritePartenariatList) {
        this.groupeScolaritePartenariatList = groupeScolaritePartenariatList;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    // Nothing in this class derives this value from libelle; setLibelle stores only the label, so
    // both must be set separately.
    public void setLibelleNormalise(String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

}
