/*
 * Pairs a teaching group label with the id of its establishment; both fields are null until set,
 * the accessors do no checks, and nothing ties the label to a fixed set of values.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class GroupeEnseignementEtablissementDto extends Dto
{
  /**
   *  libellé du groupe d'enseignement ('FRANCAIS','MATHEMATIQUE',..)
   */
  private String groupeEnseignement;

  /**
   *  identifiant de l'établissement de rattachement
   */
  private Long etablissementId;

  public Long getEtablissementId()
  {
    return etablissementId;
  }

  public void setEtablissementId(Long etablissementId)
  {
    this.etablissementId = etablissementId;
  }

  public String getGroupeEnseignement()
  {
    return groupeEnseignement;
  }

  public void setGroupeEnseignement(String groupeEnseignement)
  {
    this.groupeEnseignement = groupeEnseignement;
  }
}
