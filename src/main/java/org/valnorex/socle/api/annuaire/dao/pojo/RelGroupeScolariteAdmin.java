/*
 * Join row in REL_GROUPE_SCOL_ADMIN linking a GroupeScolarite to a GroupeAdmin through
 * ID_GROUPE_SCOL and ID_GROUPE_ADMIN, keyed by a database-generated REL_ID. Neither reference
 * cascades, so both groups are saved independently of this row.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_GROUPE_SCOL_ADMIN"
 */
public class RelGroupeScolariteAdmin extends Pojo {
	private Long relId;
	/**
	 * Both group references begin as empty placeholder objects rather than null, and are replaced
	 * through the setters.
	 */
	private GroupeScolarite groupeScolarite = new GroupeScolarite();
	private GroupeAdmin groupeAdmin = new GroupeAdmin();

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
	 * @hibernate.many-to-one class="GroupeScolarite" column="ID_GROUPE_SCOL"
	 *                        cascade="none"
	 */
	public GroupeScolarite getGroupeScolarite() {
		return groupeScolarite;
	}

	public void setGroupeScolarite(GroupeScolarite groupeScolarite) {
		this.groupeScolarite = groupeScolarite;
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
}
