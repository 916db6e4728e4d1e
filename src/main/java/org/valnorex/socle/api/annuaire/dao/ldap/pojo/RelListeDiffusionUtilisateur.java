/*
 * Links a ListeDiffusion to a user known only by its numeric id, with relId identifying the link
 * itself; unlike the sibling relation holders it pre-creates nothing, so every field stays null
 * until its setter is called.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class RelListeDiffusionUtilisateur extends Pojo {

  private static final long serialVersionUID = -8963008141882735717L;

  private Long relId;

  private ListeDiffusion listeDiffusion;

  private Long utilisateurId;

  public Long getRelId() {
    return relId;
  }

  public void setRelId(Long relId) {
    this.relId = relId;
  }

  public ListeDiffusion getListeDiffusion() {
    return listeDiffusion;
  }

  public void setListeDiffusion(ListeDiffusion listeDiffusion) {
    this.listeDiffusion = listeDiffusion;
  }

  public Long getUtilisateurId() {
    return utilisateurId;
  }

  public void setUtilisateurId(Long utilisateurId) {
    this.utilisateurId = utilisateurId;
  }

}
