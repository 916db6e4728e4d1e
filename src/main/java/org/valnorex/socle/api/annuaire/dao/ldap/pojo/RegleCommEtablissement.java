package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe étendu de LDAPPojos qui représente une entrée
 * de type ENTRegleCommunication.
 *
 */
@Entry(objectClasses = {"ENTRegleCommunication",
        "groupOfNames", "top"})
public class RegleCommEtablissement extends LDAPPojo {

    /**
     * Numéro de série Java
     */
    private static final long serialVersionUID = 2822750560304214199L;

    /**
     * Nom du groupe
     */
    public static final String CN = "cn";

    /**
     * Description du groupe
     */
    public static final String DESCRIPTION = "description";

    /**
     * Etablisement qui gère la liste
     */
    public static final String OWNER = "owner";

    /**
     * Utilisateurs de la liste
     */
    public static final String MEMBER = "member";

    /**
     * Groupes de scolarite appliquées pour la regle
     */
    public static final String ENT_MEMBER_GROUP_ANNUAIRE = "ENTMemberGroupeAnnuaire";

    /**
     * Membres cibles de la regle
     */
    public static final String ENT_MEMBER_CIBLE = "ENTMemberCible";

    /**
     * Groupes de scolarite ciblées dans la regle
     */
    public static final String ENT_MEMBER_CIBLE_GROUP_ANNUAIRE =
            "ENTMemberCibleGroupeAnnuaire";

    @Attribute(name=DESCRIPTION)
    private String description;

    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement etablissement = new Etablissement();

    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    @ChildEntry(ldapAttributeName = ENT_MEMBER_GROUP_ANNUAIRE)
    private List<GroupeScolarite> membersGroupAnnuaire;

    @ChildEntry(ldapAttributeName = ENT_MEMBER_CIBLE)
    private List<Personne> membersCible;

    @ChildEntry(ldapAttributeName = ENT_MEMBER_CIBLE_GROUP_ANNUAIRE)
    private List<GroupeScolarite> membersGroupAnnuaireCible;


    public Long getRegleCommId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setRegleId(Long listId) throws DaoTechniqueException {
        setDn(getDnParId(listId));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, CN, ",ou=regle_communication,ou=groupes");
    }

    /**
     * @return the etablissement
     */
    public Etablissement getEtablissement() {
        return etablissement;
    }

    /**
     * @param etablissement the etablissement to set
     */
    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the members
     */
    public List<Personne> getMembers() {
        return members;
    }

    /**
     * @param members the members to set
     */
    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    /**
     * @return the membersGroupAnnuaire
     */
    public List<GroupeScolarite> getMembersGroupAnnuaire() {
        return membersGroupAnnuaire;
    }

    /**
     * @param membersGroupAnnuaire the membersGroupAnnuaire to set
     */
    public void setMembersGroupAnnuaire(
            List<GroupeScolarite> membersGroupAnnuaire) {
        this.membersGroupAnnuaire = membersGroupAnnuaire;
    }

    /**
     * @return the membersCible
     */
    public List<Personne> getMembersCible() {
        return membersCible;
    }

    /**
     * @param membersCible the membersCible to set
     */
    public void setMembersCible(List<Personne> membersCible) {
        this.membersCible = membersCible;
    }

    /**
     * @return the membersGroupAnnuaireCible
     */
    public List<GroupeScolarite> getMembersGroupAnnuaireCible() {
        return membersGroupAnnuaireCible;
    }

    /**
     * @param membersGroupAnnuaireCible the membersGroupAnnuaireCible to set
     */
    public void setMembersGroupAnnuaireCible(
            List<GroupeScolarite> membersGroupAnnuaireCible) {
        this.membersGroupAnnuaireCible = membersGroupAnnuaireCible;
    }

    public Long getRegleId() throws DaoTechniqueException {
        return getIdMetier();
    }
}
