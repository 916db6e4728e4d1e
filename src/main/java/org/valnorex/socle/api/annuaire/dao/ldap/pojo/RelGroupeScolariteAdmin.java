/*
 * Holds one link between a GroupeScolarite and a GroupeAdmin, identified by relId, as a plain Pojo
 * with no LDAP mapping annotations; callers fill it through the setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class RelGroupeScolariteAdmin extends Pojo {

  private Long relId;

  private GroupeScolarite groupeScolarite;

  private GroupeAdmin groupeAdmin;

  /**
   * Starts both ends as empty objects so the getters return non-null values until a caller sets
   * real ones.
   */
  public RelGroupeScolariteAdmin() {
    super();
    groupeScolarite = new GroupeScolarite();
    groupeAdmin = new GroupeAdmin();
  }

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relId) {
    this.relId = relId;
  }

  public GroupeScolarite getGroupeScolarite() {
    return groupeScolarite;
  }

  public void setGroupeScolarite(GroupeScolarite groupeScolarite) {
    this.groupeScolarite = groupeScolarite;
  }

  public GroupeAdmin getGroupeAdmin() {
    return groupeAdmin;
  }

  public void setGroupeAdmin(GroupeAdmin groupeAdmin) {
    this.groupeAdmin = groupeAdmin;
  }

}
