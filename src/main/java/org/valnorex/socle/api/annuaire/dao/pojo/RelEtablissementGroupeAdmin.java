/*
 * Join row in REL_ETABLISSEMENT_GROUPE_ADMIN attaching a GroupeAdmin to an Etablissement, keyed by
 * a native-generated REL_ID and qualified by a GROUPE_LOCAL flag. Both references use cascade
 * none, so saving writes only ID_GROUPE_ADMIN and ID_STRUCTURE.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_ETABLISSEMENT_GROUPE_ADMIN"
 */
public class RelEtablissementGroupeAdmin extends Pojo {
	private Long relId;
	/**
	 * Starts as an empty placeholder, so the getter is non-null on a new instance.
	 */
	private GroupeAdmin groupeAdmin = new GroupeAdmin();
	private Etablissement etablissement = new Etablissement();
	/**
	 * Primitive, so it defaults to false and a new link is non-local until set to true.
	 */
	private boolean groupeLocal;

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
	 * @hibernate.many-to-one class="GroupeAdmin" column="ID_GROUPE_ADMIN"
	 *                        cascade="none"
	 */
	public GroupeAdmin getGroupeAdmin() {
		return groupeAdmin;
	}

	public void setGroupeAdmin(GroupeAdmin groupeAdmin) {
		this.groupeAdmin = groupeAdmin;
	}

	/**
	 * @hibernate.many-to-one class="Etablissement" column="ID_STRUCTURE"
	 *                        cascade="none"
	 */
	public Etablissement getEtablissement() {
		return etablissement;
	}

	public void setEtablissement(Etablissement etablissement) {
		this.etablissement = etablissement;
	}

	/**
	 * @hibernate.property column="GROUPE_LOCAL"
	 */
	public boolean isGroupeLocal() {
		return groupeLocal;
	}

	public void setGroupeLocal(boolean groupeLocal) {
		this.groupeLocal = groupeLocal;
	}
}
