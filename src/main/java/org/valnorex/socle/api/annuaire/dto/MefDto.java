/*
 * Carries one mef record: a numeric mefId and five strings, numeroMef, libelle, mefRattach,
 * mefStat11 and mefJointure. Every accessor stores or returns its value unchanged, with no format
 * or length check, so each field is null until set.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class MefDto extends Dto
{
  private Long mefId;
  private String numeroMef;
  private String libelle;
  private String mefRattach;
  private String mefStat11;
  private String mefJointure;

  public Long getMefId() {return mefId;}

  public void setMefId(Long mefId) {this.mefId = mefId;}

  public String getNumeroMef() {return numeroMef;}

  public void setNumeroMef(String numeroMef) {this.numeroMef = numeroMef;}

  public String getLibelle() {return libelle;}

  public void setLibelle(String libelle) {this.libelle = libelle;}

  public String getMefRattach() {return mefRattach;}

  public void setMefRattach(String mefRattach)
  {
    this.mefRattach = mefRattach;
  }

  public String getMefStat11() {return mefStat11;}

  public void setMefStat11(String mefStat11) {this.mefStat11 = mefStat11;}

  public String getMefJointure() {return mefJointure;}

  public void setMefJointure(String mefJointure) {this.mefJointure = mefJointure;}


  
}
