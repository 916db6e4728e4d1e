/*
 * Maps a profile entry (object classes ENTRefProfil and groupOfNames) onto a Spring LDAP ODM
 * object with a description and a ProfilEnum type read from ENTReferentielCode. The numeric id is
 * not stored in a field: setId turns it into a distinguished name named by cn under
 * ou=profil,ou=groupes, and getId reads it back through the inherited getIdMetier.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 *
 * Objet métier correspondant à un Profil.
 *
 */
@Entry(
        objectClasses =
                {
                        "ENTRefProfil",
                        "groupOfNames",
                        "top"
                }
)
public class Profil extends LDAPPojo
{
  private static final long serialVersionUID = -3718148522820997292L;

  public static final String DESCRIPTION = "description";
  public static final String ENT_REFERENTIEL_CODE =
          "ENTReferentielCode";

  private Long id;

  /** description */
  @Attribute(name = DESCRIPTION)
  private String description;

  /** profilType */
  @Attribute(name = ENT_REFERENTIEL_CODE)
  private ProfilEnum profilType;

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    // Uses cn as the naming attribute, as the other group entries do, rather than the uid used for
    // person entries.
    return getDnParId(id, "cn", ",ou=profil,ou=groupes");
  }

  public Long getId() throws DaoTechniqueException
  {
    // Reads the identifier through getIdMetier; the id field is not consulted.
    return getIdMetier();
  }

  public void setId(Long id) throws DaoTechniqueException
  {
    // Only the distinguished name is set; the id field keeps its previous value.
    setDn(getDnParId(id));
  }

  /**
   * Accès au champ profilType
   *
   * @return Retourne la valeur du champ profilType
   */
  public ProfilEnum getProfilType()
  {
    return profilType;
  }

  /**
   * Positionne la valeur du champ profilType
   *
   * @param profilType La nouvelle valeur du champ profilType
   */
  public void setProfilType(ProfilEnum profilType)
  {
    this.profilType = profilType;
  }

  /**
   * Accès au champ description
   *
   * @return Retourne la valeur du champ description
   */
  public String getDescription()
  {
    return description;
  }

  /**
   * Positionne la valeur du champ description
   *
   * @param description La nouvelle valeur du champ description
   */
  public void setDescription(String description)
  {
    this.description = description;
  }
}
