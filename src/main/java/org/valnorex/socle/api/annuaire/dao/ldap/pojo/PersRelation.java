/*
 * Maps a person related to pupils (ENTAuxPersRelEleve) in the LDAP directory. It adds a
 * representative attribute, the pupils resolved through ChildEntry, and its own birth-date field
 * mapped to ENTPersonDateNaissance, which overrides the Personne accessors. It also holds link
 * flags (type, financial, legal, contact, payment), none of which carries an LDAP annotation.
 * isNull reports whether the person has no id.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * entitée relation d'une personne dans annuaire ldap
 *
 */
@Entry(objectClasses = {"ENTAuxPersRelEleve", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class PersRelation extends Personne {

    private static final long serialVersionUID = 6712045618985278733L;

    public final static String ENT_AUX_PERSON_REL_ELEVE_REPRESENTANT = "ENTAuxPersRelEleveRepresentant";
    public final static String ENT_AUX_PERS_REL_ELEVE_ELEVE = "ENTAuxPersRelEleveEleve";

    @Attribute(name = ENT_AUX_PERSON_REL_ELEVE_REPRESENTANT)
    private String representantParentsEleves;


    @ChildEntry(ldapAttributeName = ENT_AUX_PERS_REL_ELEVE_ELEVE)
    private List<Eleve> eleves;

    @Attribute(name = "ENTPersonDateNaissance")
    private Date dateNaissance;

    private int type;

    private boolean responsableFinancier;

    // A primitive int, unlike the Integer of LienPersonneEleve, so an unset value reads as 0
    // rather than null.
    private int responsableLegal;

    private boolean contact;

    private boolean paiement;

    public List<Eleve> getEleves() {
        return eleves;
    }

    public void setEleves(List<Eleve> eleves) {
        this.eleves = eleves;
    }

    public String getRepresentantParentsEleves() {
        return representantParentsEleves;
    }

    public void setRepresentantParentsEleves(String representantParentsEleves) {
        this.representantParentsEleves = representantParentsEleves;
    }

    @Override
    public Date getDateNaissance() {
        return dateNaissance;
    }

    @Override
    public void setDateNaissance(Date dateNaissance) {
        // Writes only this class's field.
        this.dateNaissance = dateNaissance;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isResponsableFinancier() {
        return responsableFinancier;
    }

    public void setResponsableFinancier(boolean responsableFinancier) {
        this.responsableFinancier = responsableFinancier;
    }

    public int getResponsableLegal() {
        return responsableLegal;
    }

    public void setResponsableLegal(int responsableLegal) {
        this.responsableLegal = responsableLegal;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isPaiement() {
        return paiement;
    }

    public void setPaiement(boolean paiement) {
        this.paiement = paiement;
    }

    public boolean isNull() throws DaoTechniqueException {
        // True when getPersonneId returns null. Any DaoTechniqueException from getPersonneId
        // propagates to the caller.
        return (getPersonneId() == null);
    }
}
