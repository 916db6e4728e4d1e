/*
 * Maps the personal contact data of a person entry in the LDAP directory onto a Spring LDAP ODM
 * object: the @Entry object classes select the entries, and each @Attribute field is read from and
 * written to the attribute it names. The identifier is not kept in a field. setPersonneId turns a
 * numeric id into a distinguished name through the inherited getDnParId helper, and getPersonneId
 * and getJointure read the identifier back through getIdMetier. setPersonneId also fills the
 * jointure field from the id when that field is blank, so jointure is only seeded once
 * setPersonneId has run.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 *
 * Données perso non multi porteur
 *
 */
@Entry(
        objectClasses =
                {
                        "ENTAuxPersonAccount",
                        "ENTPerson",
                        "inetOrgPerson",
                        "organizationalPerson",
                        "person",
                        "top"
                }
)
public class PersonneDonneesPerso extends LDAPPojo
{

  private static final long serialVersionUID = 703335244200177289L;

  /** UID */
  public static final String UID = "uid";

  /** ENTPersonLogin */
  public static final String ENT_PERSON_LOGIN = "ENTPersonLogin";

  /** ENTPersonMail */
  public static final String ENT_PERSON_MAIL = "ENTPersonMail";

  /** MAIL */
  public static final String MAIL = "mail";

  /** ENTPersonMailPerso */
  public static final String ENT_PERSON_MAIL_PERSO = "ENTPersonMailPerso";

  /** TELEPHONE_NUMBER */
  public static final String TELEPHONE_NUMBER = "telephoneNumber";

  /** HOME_PHONE */
  public static final String HOME_PHONE = "homePhone";

  /** MOBILE */
  public static final String MOBILE = "mobile";

  /** FACSIMILE_TELEPHONE_NUMBER */
  public static final String FACSIMILE_TELEPHONE_NUMBER =
          "facsimileTelephoneNumber";

  /** ROOM_NUMBER */
  public static final String ROOM_NUMBER = "roomNumber";

  /** ENTPersonJointure */
  public static final String ENT_PERSON_JOINTURE = "ENTPersonJointure";

  // Mapped to ENTPersonJointure. setPersonneId writes it when it is null or blank, but getJointure
  // never returns it.
  @Attribute(name = ENT_PERSON_JOINTURE)
  protected String jointure;
  // Has no @Attribute and no accessor reads it; getPersonneId goes through getIdMetier instead.
  protected Long personneId;
  @Attribute(name = ENT_PERSON_LOGIN)
  protected String login;
  @Attribute(name = ENT_PERSON_MAIL_PERSO)
  protected String email;
  // Mapped to the standard mail attribute, while email maps to ENTPersonMailPerso; the two are
  // separate values.
  @Attribute(name = MAIL)
  protected String emailRedirection;
  @Attribute(name = ROOM_NUMBER)
  protected String numeroBureau;
  @Attribute(name = TELEPHONE_NUMBER)
  protected String telephoneProfessionnel;
  @Attribute(name = HOME_PHONE)
  protected String telephonePersonnel;
  @Attribute(name = MOBILE)
  protected String telephonePortable;

  // Returns the inherited getIdMetier value, not the personneId field, which nothing in this class
  // assigns.
  public Long getPersonneId() throws DaoTechniqueException
  {
    return getIdMetier();
  }

  public void setPersonneId(Long personneId) throws DaoTechniqueException
  {
    // The distinguished name is set first and always, even when personneId is null; only the
    // jointure step below is guarded.
    setDn(getDnParId(personneId));
    // Jointure is seeded only if it is null or whitespace only, so an existing value is kept. For
    // id 42: a jointure of "  " becomes "42", while "abc" stays "abc". A null id never changes
    // jointure.
    if (
            (personneId != null) &&
                    ((jointure == null) || jointure.trim().isEmpty())
            )
    {
      jointure = personneId.toString();
    }
  }

  /**
   * Accès au champ login
   *
   * @return Retourne la valeur du champ login
   */
  public String getLogin()
  {
    return login;
  }

  /**
   * Positionne la valeur du champ login
   *
   * @param login La nouvelle valeur du champ login
   */
  public void setLogin(String login)
  {
    this.login = login;
  }

  /**
   * Accès au champ email
   *
   * @return Retourne la valeur du champ email
   */
  public String getEmail()
  {
    return email;
  }

  /**
   * Positionne la valeur du champ email
   *
   * @param email La nouvelle valeur du champ email
   */
  public void setEmail(String email)
  {
    this.email = email;
  }

  /**
   * Accès au champ emailRedirection
   *
   * @return Retourne la valeur du champ emailRedirection
   */
  public String getEmailRedirection()
  {
    return emailRedirection;
  }

  /**
   * Positionne la valeur du champ emailRedirection
   *
   * @param emailRedirection La nouvelle valeur du champ emailRedirection
   */
  public void setEmailRedirection(String emailRedirection)
  {
    this.emailRedirection = emailRedirection;
  }

  /**
   * Accès au champ numero bureau
   *
   * @return Retourne la valeur du champ numero bureau
   */
  public String getNumeroBureau()
  {
    return numeroBureau;
  }

  /**
   * Positionne la valeur du champ numero bureau
   *
   * @param numeroBureau La nouvelle valeur du champ numero bureau
   */
  public void setNumeroBureau(String numeroBureau)
  {
    this.numeroBureau = numeroBureau;
  }

  /**
   * Accès au champ telephoneProfessionnel
   *
   * @return Retourne la valeur du champ telephoneProfessionnel
   */
  public String getTelephoneProfessionnel()
  {
    return telephoneProfessionnel;
  }

  /**
   * Positionne la valeur du champ telephoneProfessionnel
   *
   * @param telephoneProfessionnel La nouvelle valeur du champ
   *                               telephoneProfessionnel
   */
  public void setTelephoneProfessionnel(String telephoneProfessionnel)
  {
    this.telephoneProfessionnel = telephoneProfessionnel;
  }

  /**
   * Accès au champ telephonePersonnel
   *
   * @return Retourne la valeur du champ telephonePersonnel
   */
  public String getTelephonePersonnel()
  {
    return telephonePersonnel;
  }

  /**
   * Positionne la valeur du champ telephonePersonnel
   *
   * @param telephonePersonnel La nouvelle valeur du champ telephonePersonnel
   */
  public void setTelephonePersonnel(String telephonePersonnel)
  {
    this.telephonePersonnel = telephonePersonnel;
  }

  /**
   * Accès au champ telephonePortable
   *
   * @return Retourne la valeur du champ telephonePortable
   */
  public String getTelephonePortable()
  {
    return telephonePortable;
  }

  /**
   * Positionne la valeur du champ telephonePortable
   *
   * @param telephonePortable La nouvelle valeur du champ telephonePortable
   */
  public void setTelephonePortable(String telephonePortable)
  {
    this.telephonePortable = telephonePortable;
  }

  // Derived from getPersonneId rather than the jointure field. Because toString is called on the
  // result, an identifier must be available.
  public String getJointure() throws DaoTechniqueException
  {
    return getPersonneId().toString();
  }

  // The argument is ignored. The jointure field changes only through setPersonneId or the ODM
  // attribute mapping.
  public void setJointure(String jointure) throws DaoTechniqueException
  {

  }

  // Passes uid as the naming attribute and ",ou=personnes" as the container suffix to the
  // inherited overload; PersonneSupprimee uses the same attribute under a different suffix.
  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    return getDnParId(id, UID, ",ou=personnes");
  }
}
