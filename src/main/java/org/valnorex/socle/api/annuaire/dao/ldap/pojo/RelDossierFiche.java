package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO associé à une relation entre un dossier de contact et une
 * fiche de contact
 *
 */
public class RelDossierFiche extends Pojo {


    /**
     * Numéro Java de la sérialisation
     */
    private static final long serialVersionUID = -4028252565621527574L;

    /**
     * Identifiant associé à la relation
     */
    private Long relId;


    /**
     * Dossier de contact
     */
    private ContactDossier contactDossier;

    /**
     * Fiche de contact
     */
    private ContactFiche contactFiche;

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    /**
     * @param contactDossier the contactDossier to set
     */
    public void setContactDossier(ContactDossier contactDossier) {
        this.contactDossier = contactDossier;
    }

    /**
     * @return the contactDossier
     */
    public ContactDossier getContactDossier() {
        return contactDossier;
    }

    /**
     * @param contactFiche the contactFiche to set
     */
    public void setContactFiche(ContactFiche contactFiche) {
        this.contactFiche = contactFiche;
    }

    /**
     * @return the contactFiche
     */
    public ContactFiche getContactFiche() {
        return contactFiche;
    }
}
