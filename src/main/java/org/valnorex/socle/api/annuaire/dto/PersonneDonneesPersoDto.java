/*
 * Holds a person's contact and login details, keyed by a person id: login, email and redirect
 * email, office number, and professional, personal and mobile phone numbers. Every field is a
 * nullable reference with a plain getter and setter, with no validation or formatting.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Donnees de personnes
 * 
 *
 */
public class PersonneDonneesPersoDto extends Dto {

  /**
   * Fields are protected, so subclasses can read and write them directly without the setters. All
   * of them, the Long id included, are null until set.
   */
  protected Long personneId;
  protected String login;
  protected String email;
  /**
   * Stored independently of email; nothing here copies one into the other or checks the format of
   * either.
   */
  protected String emailRedirection;
  protected String numeroBureau;
  protected String telephoneProfessionnel;
  protected String telephonePersonnel;
  protected String telephonePortable;
  
  /**
   * Constructeur 
   */
  public PersonneDonneesPersoDto() {
  }
  
  /**
   * GETTERS - SETTERS
   */
  
  public Long getPersonneId()
  {
    return personneId;
  }
  
  public void setPersonneId(
      Long personneId)
  {
    this.personneId = personneId;
  }
  
  public String getLogin()
  {
    return login;
  }
  
  public void setLogin(
      String login)
  {
    this.login = login;
  }
  
  public String getEmail()
  {
    return email;
  }
  
  public void setEmail(
      String email)
  {
    this.email = email;
  }

  public String getEmailRedirection()
  {
    return emailRedirection;
  }
  
  public void setEmailRedirection(
      String emailRedirection)
  {
    this.emailRedirection = emailRedirection;
  }
  
  public String getNumeroBureau()
  {
    return numeroBureau;
  }
  
  public void setNumeroBureau(
      String numeroBureau)
  {
    this.numeroBureau = numeroBureau;
  }
  
  public String getTelephoneProfessionnel()
  {
    return telephoneProfessionnel;
  }
  
  public void setTelephoneProfessionnel(
      String telephoneProfessionnel)
  {
    this.telephoneProfessionnel = telephoneProfessionnel;
  }
  
  public String getTelephonePersonnel()
  {
    return telephonePersonnel;
  }
  
  public void setTelephonePersonnel(
      String telephonePersonnel)
  {
    this.telephonePersonnel = telephonePersonnel;
  }
  
  public String getTelephonePortable()
  {
    return telephonePortable;
  }
  
  public void setTelephonePortable(
      String telephonePortable)
  {
    this.telephonePortable = telephonePortable;
  }
  
}
