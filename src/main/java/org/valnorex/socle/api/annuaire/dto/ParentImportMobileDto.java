/*
 * Builds a parent's mobile contact record from raw XML strings: setInformations normalises the
 * mobile number and the SMS flag through getMobileLDIF and getSmsBoolean, then fills the names and
 * the ENT id. The SMS flag is kept as a nullable Boolean so isAcceptSMSNull can tell a missing
 * answer from a refusal, while isAcceptSMS folds null into false. enfantIdScope is not set by
 * setInformations and needs its own setter call.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ParentImportMobileDto extends Dto
{

  private String mobile;
  private Boolean acceptSMS;

  private String nom;
  private String prenom;
  private Long parentIdENT;
  private Long parentIdLDAP;

  private Long enfantIdScope;

  public void setInformations(String nomXML, String prenomXML, String mobileXML, String smsXML, String personneIDXML)
  {
    setAcceptSMS(getSmsBoolean(smsXML));
    setMobile(getMobileLDIF(mobileXML));

    setNom(nomXML);
    setPrenom(prenomXML);

    // Long.valueOf throws NumberFormatException when the id is null, empty or not a number, after
    // the SMS, mobile and name fields have already been set.
    setParentIdENT(Long.valueOf(personneIDXML));
    setParentIdLDAP(0L); // pas encore connu
  }
  /**
   * Remplace le 0 initial par +33 ; renvoie une chaine vide si le numero
   * ne commence pas par 0
   *
   * @param mobile
   * @return pour la LDAP
   */
  public String getMobileLDIF(String mobile)
  {
    // Example: "0612345678" gives "+33 612345678"; "612345678" or null gives "". Only the first
    // zero is replaced, which here is always the leading one.
    if (mobile != null && mobile.startsWith("0"))
      return mobile.replaceFirst("0", "+33 ");
    else
      return "";
  }

  /**
   * Convertit l'indicateur d'acceptation des SMS ("1" = oui)
   *
   * @param smsOK
   * @return null si la valeur est absente ou vide
   */
  public Boolean getSmsBoolean(String smsOK)
  {
    // Only the exact string "1" gives true: "0", "oui" and " 1" give false because the trim
    // applies only to the emptiness test; null or blank input gives null.
    if (smsOK != null && !"".equals(smsOK.trim()))
      return "1".equals(smsOK);
    else
      return null;

  }

  public String getMobile()
  {
    return mobile;
  }

  public void setMobile(String mobile)
  {
    this.mobile = mobile;
  }

  public Boolean isAcceptSMS()
  {
    return Boolean.TRUE.equals(acceptSMS);
  }

  public void setAcceptSMS(Boolean acceptSMS)
  {
    this.acceptSMS = acceptSMS;
  }

  public boolean isAcceptSMSNull()
  {
    return acceptSMS == null;
  }

  public String getNom()
  {
    return nom;
  }

  public void setNom(String nom)
  {
    this.nom = nom;
  }

  public String getPrenom()
  {
    return prenom;
  }

  public void setPrenom(String prenom)
  {
    this.prenom = prenom;
  }

  public Long getParentIdENT() {return parentIdENT;}

  public void setParentIdENT(Long parentIdENT) {this.parentIdENT = parentIdENT;}

  public Long getParentIdLDAP() {return parentIdLDAP;}

  public void setParentIdLDAP(Long parentIdLDAP) {this.parentIdLDAP = parentIdLDAP;}

  public Long getEnfantIdScope()
  {
    return enfantIdScope;
  }

  public void setEnfantIdScope(Long enfantIdScope)
  {
    this.enfantIdScope = enfantIdScope;
  }

}
