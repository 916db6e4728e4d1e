/*
 * Maps a deleted person account, an entry of object class ENTCompteSupprime, onto a Spring LDAP
 * ODM object. It holds the login, alias, two deletion dates (ENTAuxPersonDeleteDate and
 * ENTAuxPersonDeleteDatePhy), per-establishment profiles, the attaching establishment and one
 * deletion date for each web service. The identifier goes through the distinguished name:
 * setPersonneId builds it with getDnParId under the deleted-persons suffix, and getPersonneId,
 * getJointure and getDataIdLg all read it back through getIdMetier. getIdStrParDn cuts the raw uid
 * text out of a name. equals compares those identifiers, while hashCode reads the mapped
 * personneId field.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;
import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Objet métier correspondant à une personne supprimée.
 *
 */
@Entry(
        objectClasses =
                {
                        "ENTCompteSupprime",
                        "top"
                }
)
public class PersonneSupprimee extends LDAPPojo
{

  private static final long serialVersionUID = -1130486886537433595L;

  /** OBJECT_CLASS */
  public static final String OBJECT_CLASS = "objectClass";

  /** UID */
  public static final String UID = "uid";

  /** ENTPersonJointure */
  public static final String ENT_PERSON_JOINTURE = "ENTPersonJointure";

  /** ENTPersonAlias */
  public static final String ENT_PERSON_ALIAS = "ENTPersonAlias";

  /** ENTPersonLogin */
  public static final String ENT_PERSON_LOGIN = "ENTPersonLogin";

  /** ENTAuxPersonDeleteDate */
  public static final String ENT_AUX_PERSON_DELETE_DATE =
          "ENTAuxPersonDeleteDate";

  /** ENTAuxPersonDeleteDatePhy */
  public static final String ENT_AUX_PERSON_DELETE_DATE_PHY =
          "ENTAuxPersonDeleteDatePhy";

  /** ENTPersonEtabProfils */
  public static final String ENT_PERSON_ETAB_PROFILS =
          "ENTPersonEtabProfils";


  /** ENTPersonStructRattach */
  public static final String ENT_PERSON_STRUCT_RATTACH =
      "ENTPersonStructRattach";

  /** WEB_MONCOMPTEDELETEDATE */
  public static final String WEB_MONCOMPTEDELETEDATE =
          "web-moncompteDeleteDate";

  /** WEB_BOTICELYDELETEDATE */
  public static final String WEB_BOTICELYDELETEDATE =
          "web-boticelyDeleteDate";


  /** WEB_CARNET_ADRESSESDELETEDATE */
  public static final String WEB_CARNET_ADRESSESDELETEDATE =
          "web-carnet-adressesDeleteDate";

  /** WEB_CONFERENCEDELETEDATE */
  public static final String WEB_CONFERENCEDELETEDATE =
          "web-conferenceDeleteDate";

  /** WEB_FTPDELETEDATE */
  public static final String WEB_FTPDELETEDATE =
          "web-ftpDeleteDate";

  /** WEB_GESTION_RESSOURCESDELETEDATE */
  public static final String WEB_GESTION_RESSOURCESDELETEDATE =
          "web-gestion-ressourcesDeleteDate";

  /** CONSOLE */
  public static final String CONSOLE =
          "consoleDeleteDate";

  /** WEB_PORTAIL */
  public static final String WEB_PORTAIL =
          "web-portailDeleteDate";

  // Mapped from the uid attribute, unlike PersonneDonneesPerso where personneId has no mapping.
  // Nothing in this class reads this field; the accessors and hashCode use getIdMetier.
  @Attribute(name = UID)
  protected Long personneId;

  // Mapped from ENTPersonJointure. getJointure returns the id string and setJointure ignores its
  // argument, so this field holds only what the mapping puts in it.
  @Attribute(name = ENT_PERSON_JOINTURE)
  protected String jointure;

  // Holds the entry's full objectClass value list, which can be wider than the two classes
  // declared on @Entry. It is exposed as is through its getter and setter.
  @Attribute(name = OBJECT_CLASS)
  private List<String> personneDefinitionList;

  /** alias */
  @Attribute(name = ENT_PERSON_ALIAS)
  protected String alias;

  /** login */
  @Attribute(name = ENT_PERSON_LOGIN)
  protected String login;

  /** dateSuppression */
  @Attribute(name = ENT_AUX_PERSON_DELETE_DATE)
  protected Date dateSuppression;

  /** dateSuppressionPhy */
  @Attribute(name = ENT_AUX_PERSON_DELETE_DATE_PHY)
  protected Date dateSuppressionPhy;

  /** Profil établissements */
  @Attribute(name = ENT_PERSON_ETAB_PROFILS)
  protected List<String> relProfilEtablissementList;

  /** Etablissement de rattachement */
  @ChildEntry(ldapAttributeName = ENT_PERSON_STRUCT_RATTACH)
  protected Etablissement etablissementRattach;

  /** dateSuppMonCompte */
  @Attribute(name = WEB_MONCOMPTEDELETEDATE)
  protected Date dateSuppMonCompte;

  /** dateSuppBoticely */
  @Attribute(name = WEB_BOTICELYDELETEDATE)
  protected Date dateSuppBoticely;

  /** dateSuppCarnetAdresse */
  @Attribute(name = WEB_CARNET_ADRESSESDELETEDATE)
  protected Date dateSuppCarnetAdresse;

  /** dateSuppConference */
  @Attribute(name = WEB_CONFERENCEDELETEDATE)
  protected Date dateSuppConference;

  /** dateSuppFtp */
  @Attribute(name = WEB_FTPDELETEDATE)
  protected Date dateSuppFtp;

  /** dateSuppGestionRessource */
  @Attribute(name = WEB_GESTION_RESSOURCESDELETEDATE)
  protected Date dateSuppGestionRessource;

  /** dateSuppConsole */
  @Attribute(name = CONSOLE)
  protected Date dateSuppConsole;

  /** dateSuppPortail */
  @Attribute(name = WEB_PORTAIL)
  protected Date dateSuppPortail;

  // Reads getPersonneId, the identifier that equals compares; a failure while reading it hashes
  // to 0. intValue keeps only the low 32 bits: 42L hashes to 42, 4294967297L hashes to 1, and a
  // null id hashes to 0.
  @Override
  public int hashCode()
  {
    try
    {
      Long id = getPersonneId();
      return id == null ? 0 : id.intValue();
    }
    catch (DaoTechniqueException e)
    {
      return 0;
    }
  }

  @Override
  public boolean equals(Object o)
  {
    // The same instance is always equal, with no identifier lookup.
    if (this == o)
    {
      return true;
    }
    // instanceof also rejects null and accepts subclasses.
    if (!(o instanceof PersonneSupprimee))
    {
      return false;
    }
    PersonneSupprimee person = (PersonneSupprimee) o;
    try
    {
      // When the other object has no identifier, the decision goes to the inherited LDAPPojo
      // equality.
      if ((person == null) || (person.getPersonneId() == null))
      {
        return super.equals(o);
      }
      else if (person.getPersonneId().equals(getPersonneId()))
      {
        // Equal non-null identifiers mean equal objects. If only this object's id is null,
        // Long.equals(null) gives false at the next line.
        return true;
      }
      return false;
    }
    catch (DaoTechniqueException e)
    {
      // A failure while reading either identifier counts as not equal, so equals never propagates
      // DaoTechniqueException.
      return false;
    }
  }

  /**
   * Accesseur pour le champ {@link #personneId}
   *
   * @return la valeur du champ personneId
   */
  public Long getPersonneId() throws DaoTechniqueException
  {
    // Same value as getDataIdLg; the personneId field is not consulted.
    return getIdMetier();
  }

  /**
   * Mutateur pour le champ {@link #personneId}
   *
   * @param personneId la nouvelle valeur du champ
   */
  public void setPersonneId(Long personneId) throws DaoTechniqueException
  {
    // Only sets the distinguished name. Unlike PersonneDonneesPerso, it leaves the jointure and
    // personneId fields untouched.
    setDn(getDnParId(personneId));
  }

  /**
   * Accès au champ definition
   *
   * @return Retourne la valeur du champ definition
   */
  public List<String> getPersonneDefinitionList()
  {
    // Returns the held list itself, so changes made by the caller alter this object.
    return personneDefinitionList;
  }

  /**
   * Positionne la valeur du champ definition
   *
   * @param personneDefinitionList La nouvelle valeur du champ definition
   */
  public void setPersonneDefinitionList(List<String> personneDefinitionList)
  {
    this.personneDefinitionList = personneDefinitionList;
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    // The suffix places the entry under ou=supp inside the ou=personnes container that
    // PersonneDonneesPerso uses, with the same uid naming attribute.
    return getDnParId(id, UID, ",ou=supp,ou=personnes");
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
   * Accès à la jointure
   *
   * @return Retourne l'identifiant de la personne sous forme de chaîne
   */
  public String getJointure() throws DaoTechniqueException
  {
    // Built from the identifier, not from the jointure field. toString needs a non-null
    // identifier.
    return getPersonneId().toString();
  }

  /**
   * Sans effet : la jointure est dérivée de l'identifiant
   *
   * @param jointure
   * @throws DaoTechniqueException
   */
  public void setJointure(String jointure) throws DaoTechniqueException
  {
  }

  /**
   * Accès au champ alias
   *
   * @return Retourne la valeur du champ alias
   */
  public String getAlias()
  {
    return alias;
  }

  /**
   * Positionne la valeur du champ alias
   *
   * @param alias La nouvelle valeur du champ alias
   */
  public void setAlias(String alias)
  {
    this.alias = alias;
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
   * Accès au champ dateSuppression
   *
   * @return Retourne la valeur du champ dateSuppression
   */
  public Date getDateSuppression()
  {
    return dateSuppression;
  }

  /**
   * Positionne la valeur du champ dateSuppression
   *
   * @param dateSuppression La nouvelle valeur du champ dateSuppression
   */
  public void setDateSuppression(Date dateSuppression)
  {
    this.dateSuppression = dateSuppression;
  }

  /**
   * Accès au champ dateSuppressionPhy
   *
   * @return Retourne la valeur du champ dateSuppressionPhy
   */
  public Date getDateSuppressionPhy()
  {
    return dateSuppressionPhy;
  }

  /**
   * Positionne la valeur du champ dateSuppressionPhy
   *
   * @param dateSuppressionPhy La nouvelle valeur du champ dateSuppressionPhy
   */
  public void setDateSuppressionPhy(Date dateSuppressionPhy)
  {
    this.dateSuppressionPhy = dateSuppressionPhy;
  }

  /**
   * Accès au champ relProfilEtablissementList
   *
   * @return Retourne la valeur du champ relProfilEtablissementList
   */
  public List<String> getRelProfilEtablissementList()
  {
    // Returns the stored list without copying it, so changes made by the caller are changes to
    // this object.
    return relProfilEtablissementList;
  }

  /**
   * Positionne la valeur du champ relProfilEtablissementList
   *
   * @param relProfilEtablissementList La nouvelle valeur du
   *                                   champ relProfilEtablissementList
   */
  public void setRelProfilEtablissementList(
          List<String> relProfilEtablissementList
  )
  {
    this.relProfilEtablissementList = relProfilEtablissementList;
  }

  // Returns the text between the leading "uid=" and the first comma. For example,
  // "uid=123,ou=supp,ou=personnes" gives "123".
  public String getIdStrParDn(Name dn) throws DaoTechniqueException
  {
    String dnStr = dn.toString();
    // The start index is the length of "uid=", which is 4, and the prefix itself is not checked. A
    // name with no comma makes indexOf return -1, and substring then throws
    // StringIndexOutOfBoundsException.
    String idStr =
            dnStr.substring(
                    (UID + "=").length(),
                    dnStr.indexOf(",")
            );
    // Returned unparsed, so text such as "007" keeps its leading zeros.
    return idStr;
  }

  /**
   * Accès au champ dateSuppMonCompte
   *
   * @return Retourne la valeur du champ dateSuppMonCompte
   */
  public Date getDateSuppMonCompte()
  {
    return dateSuppMonCompte;
  }

  /**
   * Accès au champ dateSuppBoticely
   *
   * @return Retourne la valeur du champ dateSuppBoticely
   */
  public Date getDateSuppBoticely()
  {
    return dateSuppBoticely;
  }

  /**
   * Accès au champ dateSuppCarnetAdresse
   *
   * @return Retourne la valeur du champ dateSuppCarnetAdresse
   */
  public Date getDateSuppCarnetAdresse()
  {
    return dateSuppCarnetAdresse;
  }

  /**
   * Accès au champ dateSuppConference
   *
   * @return Retourne la valeur du champ dateSuppConference
   */
  public Date getDateSuppConference()
  {
    return dateSuppConference;
  }

  /**
   * Accès au champ dateSuppFtp
   *
   * @return Retourne la valeur du champ dateSuppFtp
   */
  public Date getDateSuppFtp()
  {
    return dateSuppFtp;
  }

  /**
   * Accès au champ dateSuppGestionRessource
   *
   * @return Retourne la valeur du champ dateSuppGestionRessource
   */
  public Date getDateSuppGestionRessource()
  {
    return dateSuppGestionRessource;
  }

  /**
   * Accès au champ dateSuppConsole
   *
   * @return Retourne la valeur du champ dateSuppConsole
   */
  public Date getdateSuppConsole()
  {
    return dateSuppConsole;
  }

  /**
   * Accès au champ dateSuppPortail
   *
   * @return Retourne la valeur du champ dateSuppPortail
   */
  public Date getDateSuppPortail()
  {
    return dateSuppPortail;
  }

  /**
   * Positionne la valeur du champ dateSuppMonCompte
   *
   * @param dateSuppMonCompte La nouvelle valeur du champ dateSuppMonCompte
   */
  public void setDateSuppMonCompte(Date dateSuppMonCompte)
  {
    this.dateSuppMonCompte = dateSuppMonCompte;
  }

  /**
   * Positionne la valeur du champ dateSuppBoticely
   *
   * @param dateSuppBoticely La nouvelle valeur du champ dateSuppBoticely
   */
  public void setDateSuppBoticely(Date dateSuppBoticely)
  {
    this.dateSuppBoticely = dateSuppBoticely;
  }

  /**
   * Positionne la valeur du champ dateSuppCarnetAdresse
   *
   * @param dateSuppCarnetAdresse La nouvelle valeur du champ dateSuppCarnetAdresse
   */
  public void setDateSuppCarnetAdresse(Date dateSuppCarnetAdresse)
  {
    this.dateSuppCarnetAdresse = dateSuppCarnetAdresse;
  }

  /**
   * Positionne la valeur du champ dateSuppConference
   *
   * @param dateSuppConference La nouvelle valeur du champ dateSuppConference
   */
  public void setDateSuppConference(Date dateSuppConference)
  {
    this.dateSuppConference = dateSuppConference;
  }

  /**
   * Positionne la valeur du champ dateSuppFtp
   *
   * @param dateSuppFtp La nouvelle valeur du champ dateSuppFtp
   */
  public void setDateSuppFtp(Date dateSuppFtp)
  {
    this.dateSuppFtp = dateSuppFtp;
  }

  /**
   * Positionne la valeur du champ dateSuppGestionRessource
   *
   * @param dateSuppGestionRessource La nouvelle valeur du champ dateSuppGestionRessource
   */
  public void setDateSuppGestionRessource(Date dateSuppGestionRessource)
  {
    this.dateSuppGestionRessource = dateSuppGestionRessource;
  }

  /**
   * Positionne la valeur du champ dateSuppConsole
   *
   * @param dateSuppConsole La nouvelle valeur du champ dateSuppConsole
   */
  public void setdateSuppConsole(Date dateSuppConsole)
  {
    this.dateSuppConsole = dateSuppConsole;
  }

  /**
   * Positionne la valeur du champ dateSuppPortail
   *
   * @param dateSuppPortail La nouvelle valeur du champ dateSuppPortail
   */
  public void setDateSuppPortail(Date dateSuppPortail)
  {
    this.dateSuppPortail = dateSuppPortail;
  }

  /**
   * Accès à l'identifiant métier
   *
   * @return Retourne l'identifiant métier
   */
  public Long getDataIdLg() throws DaoTechniqueException
  {
    // Same value as getPersonneId; both come from getIdMetier.
    return getIdMetier();
  }

  /**
   * Accès au champ etablissementRattach
   *
   * @return Retourne la valeur du champ etablissementRattach
   */
  public Etablissement getEtablissementRattach()
  {
    // The field is declared with ChildEntry on ENTPersonStructRattach rather than a plain
    // Attribute; this getter just returns whatever that mapping set.
    return etablissementRattach;
  }

  /**
   * Positionne la valeur du champ etablissementRattach
   *
   * @param etablissementRattach La nouvelle valeur du champ etablissementRattach
   */
  public void setEtablissementRattach(Etablissement etablissementRattach)
  {
    // Stores the reference as given, with no copy or check.
    this.etablissementRattach = etablissementRattach;
  }

}
