/*
 * Join row in REL_LISTE_DIF_UTIL adding a user to a ListeDiffusion, with a native-generated
 * REL_ID. The list end is an object reference with cascade none, while the user end is kept as a
 * bare Long identifier in ID_UTILISATEUR.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_LISTE_DIF_UTIL"
 */
public class RelListeDiffusionUtilisateur extends Pojo {

	/**
	 * Fixed serialization version identifier; changing it breaks reading earlier serialized
	 * instances.
	 */
	private static final long serialVersionUID = -8963008141882735717L;

	private Long relId;

	private ListeDiffusion listeDiffusion;

	private Long utilisateurId;

	/**
	 * @hibernate.id generator-class="native"
	 * @hibernate.column name="REL_ID"
	 */
	public Long getRelId() {
		return relId;
	}

	public void setRelId(Long relId) {
		this.relId = relId;
	}

	/**
	 * @hibernate.many-to-one class="ListeDiffusion" column="ID_LISTE_DIFFUSION"
	 *                        cascade="none"
	 */
	public ListeDiffusion getListeDiffusion() {
		return listeDiffusion;
	}

	public void setListeDiffusion(ListeDiffusion listeDiffusion) {
		this.listeDiffusion = listeDiffusion;
	}

	/**
	 * @hibernate.property column="ID_UTILISATEUR"
	 */
	public Long getUtilisateurId() {
		return utilisateurId;
	}

	public void setUtilisateurId(Long utilisateurId) {
		this.utilisateurId = utilisateurId;
	}

}
