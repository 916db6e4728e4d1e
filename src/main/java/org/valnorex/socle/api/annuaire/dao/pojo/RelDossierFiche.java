/*
 * Links a ContactDossier to a ContactFiche in REL_DOSSIER_FICHE through ID_CONTACT_DOSSIER and
 * ID_CONTACT_FICHE, alongside a relId holder. Unlike the neighbouring join rows, its references
 * start null instead of as placeholders.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_DOSSIER_FICHE"
 */
public class RelDossierFiche extends Pojo {

	/**
	 * Fixed serialization version identifier; changing it makes earlier serialized instances
	 * incompatible.
	 */
	private static final long serialVersionUID = -4028252565621527574L;

	private Long relId;

	private ContactDossier contactDossier;

	private ContactFiche contactFiche;

	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	public void setContactDossier(ContactDossier contactDossier) {
		this.contactDossier = contactDossier;
	}

	/**
	 * @hibernate.many-to-one class="ContactDossier" column="ID_CONTACT_DOSSIER"
	 */
	public ContactDossier getContactDossier() {
		return this.contactDossier;
	}

	public void setContactFiche(ContactFiche contactFiche) {
		this.contactFiche = contactFiche;
	}

	/**
	 * @hibernate.many-to-one class="ContactFiche" column="ID_CONTACT_FICHE"
	 */
	public ContactFiche getContactFiche() {
		return this.contactFiche;
	}

}
