/*
 * Maps a distribution-list entry of the LDAP directory (ENTListeDiffusion, groupOfNames) to a Java
 * object. The owner and the members are linked person entries resolved through ChildEntry on the
 * owner and member attributes, while description and modifyTimestamp are plain attributes. The
 * numeric id and the DN are bound together: setListeId builds the DN under the distribution-list
 * branch, and getListeId reads the id back from the entry through getIdMetier.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTListeDiffusion", "groupOfNames", "top"})
public class ListeDiffusion extends LDAPPojo {

    public final static String OWNER = "owner";
    public final static String MEMBER = "member";
    public final static String DESCRIPTION = "description";
    public final static String MODIFY_TIME_STAMP = "modifyTimestamp";

    private static final long serialVersionUID = -8334315556951720067L;

    // Attribute subset without member, so a read limited to it returns the group without its
    // member list.
    public static String[] attrsGroupeListeDiffusion = {"objectClass", ListeDiffusion.DESCRIPTION, ListeDiffusion.MODIFY_TIME_STAMP, ListeDiffusion.OWNER};
    
    private Long listeId;

    @ChildEntry(ldapAttributeName = OWNER)
    private Personne owner = new Personne();

    @Attribute(name = DESCRIPTION)
    private String libelleStr;

    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> membreList = null;

    @Attribute(name = MODIFY_TIME_STAMP)
    private String dateModif;

    private List<RelListeDiffusionUtilisateur> relListeDiffusionUtilisateurList = null;

    public String getDateModif() {
        return dateModif;
    }

    public void setDateModif(String dateModif) {
        this.dateModif = dateModif;
    }

    public Long getListeId() throws DaoTechniqueException {
        // The field is overwritten on every read with the value derived from the entry, so what
        // setListeId stored is only seen again if the DN yields it back.
        listeId = getIdMetier();
        return listeId;
    }

    public void setListeId(Long listId) throws DaoTechniqueException {
        this.listeId = listId;
        // The id field is assigned before the DN is built, so if getDnParId throws
        // DaoTechniqueException the id has changed but the DN has not.
        setDn(getDnParId(listId));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Delegates to the inherited three-argument form, with cn as naming attribute and the
        // distribution-list branch as suffix.
        return getDnParId(id, "cn", ",ou=groupe_annuaire,ou=groupes");
    }

    public Personne getOwner() {
        return owner;
    }

    public void setOwner(Personne createur) {
        this.owner = createur;
    }

    public String getLibelleStr() {
        return libelleStr;
    }

    public void setLibelleStr(String libelleStr) {
        this.libelleStr = libelleStr;
    }

    public void setMembreList(List<Personne> membreList) {
        this.membreList = membreList;
    }

    public List<Personne> getMembreList() {
        return membreList;
    }

    public List<RelListeDiffusionUtilisateur> getRelListeDiffusionUtilisateurList() {
        return relListeDiffusionUtilisateurList;
    }

    public void setRelListeDiffusionUtilisateurList(List<RelListeDiffusionUtilisateur> relListeDiffusionUtilisateurList) {
        this.relListeDiffusionUtilisateurList = relListeDiffusionUtilisateurList;
    }

}
