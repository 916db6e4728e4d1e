/*
 * Maps a porteur entry, an organizational unit with object class ENTPorteur, onto a Spring LDAP
 * ODM object. It carries the porteur's code, names, project mail, access and logout URLs, mail
 * domain, lc and regexp file values. Unlike the other directory objects here, its distinguished
 * name never depends on an id: getDnParId always returns an empty DistinguishedName, and setId
 * ignores its argument. The no-argument constructor takes the code from PorteurContextHolder.
 * isNull reports an object whose code is null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Objet métier correspondant à un porteur.
 */
@Entry(
        objectClasses =
                {
                        "ENTPorteur",
                        "organizationalUnit",
                        "top"
                }
)
public class Porteur extends LDAPPojo
{
  private static final long serialVersionUID = 7508603678171986447L;

  /** OU */
  public static final String OU = "OU";

  /** ENTPorteurDomainMail */
  public static final String ENT_PORTEUR_DOMAIN_MAIL = "ENTPorteurDomainMail";

  /** ENTPorteurCode */
  public static final String ENT_PORTEUR_CODE = "ENTPorteurCode";

  /** ENTPorteurNom */
  public static final String ENT_PORTEUR_NOM = "ENTPorteurNom";

  /** ENTPorteurNomCourant */
  public static final String ENT_PORTEUR_NOM_COURANT = "ENTPorteurNomCourant";

  /** ENTPorteurLc */
  public static final String ENT_PORTEUR_LC = "ENTPorteurLc";

  /** ENTPorteurMail */
  public static final String ENT_PORTEUR_MAIL = "ENTPorteurMail";

  /** ENTPorteurRegexpFile */
  public static final String ENT_PORTEUR_REGEXP_FILE =
          "ENTPorteurRegexpFile";

  /** ENTPorteurUrlAcces */
  public static final String ENT_PORTEUR_URL_ACCES =
      "ENTPorteurUrlAcces";

  /** ENTPorteurUrlRetourLogout */
  public static final String ENT_PORTEUR_URL_RETOUR_LOGOUT =
      "ENTPorteurUrlRetourLogout";

  @SuppressWarnings("unused")
  private String id;

  /** code */
  @Attribute(name = OU)
  private String code;

  /** nom */
  @Attribute(name = ENT_PORTEUR_NOM)
  private String nom;

  /** nomCourt */
  @Attribute(name = ENT_PORTEUR_NOM_COURANT)
  private String nomCourt;

  /** emailProjet */
  @Attribute(name = ENT_PORTEUR_MAIL)
  private String emailProjet;

  /** urlRetourLogout */
  @Attribute(name = ENT_PORTEUR_URL_RETOUR_LOGOUT)
  private String urlRetourLogout;

  /** urlAccesEnt */
  @Attribute(name = ENT_PORTEUR_URL_ACCES)
  private String urlAccesEnt;

  /** lc */
  @Attribute(name = ENT_PORTEUR_LC)
  private String lc;

  /** regexpFilePorteur */
  @Attribute(name = ENT_PORTEUR_REGEXP_FILE)
  private String regexpFilePorteur;

  /** domaine */
  @Attribute(name = ENT_PORTEUR_DOMAIN_MAIL)
  private String domaine;

  // The code comes from PorteurContextHolder.getPorteurStr(). If that gives null, isNull returns
  // true for the new object.
  public Porteur()
  {
    code = PorteurContextHolder.getPorteurStr();
  }

  /**
   * Constructeur pour forcer un code porteur
   *
   * @param codePorteur
   */
  public Porteur(String codePorteur)
  {
    // Takes the given code as is. Passing null makes isNull return true.
    this.code = codePorteur;
  }

  /**
   * Accesseur pour le champ {@link #code}
   *
   * @return la valeur du champ code
   */
  public String getCode() throws DaoTechniqueException
  {
    // This is the value of the OU attribute, not of ENTPorteurCode.
    return code;
  }

  /**
   * Mutateur pour le champ {@link #code}
   *
   * @param code la nouvelle valeur du champ
   */
  public void setCode(String code) throws DaoTechniqueException
  {
    this.code = code;
  }

  /**
   * Accès au champ nom
   *
   * @return Retourne la valeur du champ nom
   */
  public String getNom()
  {
    return nom;
  }

  /**
   * Positionne la valeur du champ nom
   *
   * @param nom La nouvelle valeur du champ nom
   */
  public void setNom(String nom)
  {
    this.nom = nom;
  }

  /**
   * Accès au champ nomCourt
   *
   * @return Retourne la valeur du champ nomCourt
   */
  public String getNomCourt()
  {
    return nomCourt;
  }

  /**
   * Positionne la valeur du champ nomCourt
   *
   * @param nomCourt La nouvelle valeur du champ nomCourt
   */
  public void setNomCourt(String nomCourt)
  {
    this.nomCourt = nomCourt;
  }

  /**
   * Accès au champ emailProjet
   *
   * @return Retourne la valeur du champ emailProjet
   */
  public String getEmailProjet()
  {
    return emailProjet;
  }

  /**
   * Positionne la valeur du champ emailProjet
   *
   * @param emailProjet La nouvelle valeur du champ emailProjet
   */
  public void setEmailProjet(String emailProjet)
  {
    this.emailProjet = emailProjet;
  }

  /**
   * Accès au champ urlRetourLogout
   *
   * @return Retourne la valeur du champ urlRetourLogout
   */
  public String getUrlRetourLogout()
  {
    return urlRetourLogout;
  }

  /**
   * Positionne la valeur du champ urlRetourLogout
   *
   * @param urlRetourLogout La nouvelle valeur du champ urlRetourLogout
   */
  public void setUrlRetourLogout(String urlRetourLogout)
  {
    this.urlRetourLogout = urlRetourLogout;
  }

  /**
   * Accès au champ urlAccesEnt
   *
   * @return Retourne la valeur du champ urlAccesEnt
   */
  public String getUrlAccesEnt()
  {
    return urlAccesEnt;
  }

  /**
   * Positionne la valeur du champ urlAccesEnt
   *
   * @param urlAccesEnt La nouvelle valeur du champ urlAccesEnt
   */
  public void setUrlAccesEnt(String urlAccesEnt)
  {
    this.urlAccesEnt = urlAccesEnt;
  }

  /**
   * Accès au champ lc
   *
   * @return Retourne la valeur du champ lc
   */
  public String getLc()
  {
    return lc;
  }

  /**
   * Positionne la valeur du champ lc
   *
   * @param lc La nouvelle valeur du champ lc
   */
  public void setLc(String lc)
  {
    this.lc = lc;
  }

  /**
   * Accès au champ regexpFilePorteur
   *
   * @return Retourne la valeur du champ regexpFilePorteur
   */
  public String getRegexpFilePorteur()
  {
    return regexpFilePorteur;
  }

  /**
   * Positionne la valeur du champ regexpFilePorteur
   *
   * @param regexpFilePorteur La nouvelle valeur du champ
   *                          regexpFilePorteur
   */
  public void setRegexpFilePorteur(String regexpFilePorteur)
  {
    this.regexpFilePorteur = regexpFilePorteur;
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    // Ignores id and returns a new, empty name on every call. setId relies on this by passing
    // null.
    return new DistinguishedName();
  }

  // Returns the inherited string identifier from getIdMetierString, not a Long, even though setId
  // takes a Long.
  public String getId() throws DaoTechniqueException
  {
    return getIdMetierString();
  }

  public void setId(Long id) throws DaoTechniqueException
  {
    // The id argument is never used, so every call sets the same empty distinguished name.
    setDn(getDnParId(null));
  }

  public String getDomaine()
  {
    // Value of the ENTPorteurDomainMail attribute.
    return domaine;
  }

  public void setDomaine(String domaine)
  {
    this.domaine = domaine;
  }

  /**
   * Retourne {@code true} si l'objet porteur équivaut à {@code null}
   *
   * @return
   * @throws DaoTechniqueException
   */
  public boolean isNull() throws DaoTechniqueException
  {
    // Tests only the code; an object with a null code counts as null whatever its other fields
    // hold.
    return (this.getCode() == null);
  }
}
