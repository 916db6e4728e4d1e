/*
 * Maps an administrator profile entry (ENTAdminProfil, groupOfNames) onto a Spring LDAP ODM object
 * whose only mapped value is the description, exposed as libelle. The identifier lives in the
 * distinguished name, built under ou=profil_administrateur,ou=groupes by getDnParId and read back
 * through getIdMetier.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Objet métier correspondant à un profil adminsitrateur.
 */
@Entry(
        objectClasses =
                {
                        "ENTAdminProfil",
                        "groupOfNames",
                        "top"
                }
)
public class ProfilAdministrateur extends LDAPPojo
{
  private static final long serialVersionUID = -5965002664258731584L;

  public static final String DESCRIPTION = "description";

  private Long profilAdministrateurId;


  /** libelle */
  @Attribute(name = DESCRIPTION)
  private String libelle;

  public Long getProfilAdministrateurId() throws DaoTechniqueException
  {
    // Reads the identifier through getIdMetier, not the profilAdministrateurId field.
    return getIdMetier();
  }

  public void setProfilAdministrateurId(Long profilAdministrateurId) throws DaoTechniqueException
  {
    // Only the distinguished name changes; the profilAdministrateurId field is left as it was.
    setDn(getDnParId(profilAdministrateurId));
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    return getDnParId(
            id,
            "cn",
            ",ou=profil_administrateur,ou=groupes"
    );
  }

  /**
   * Accès au champ libelle
   *
   * @return Retourne la valeur du champ libelle
   */
  public String getLibelle()
  {
    // Value of the description attribute.
    return libelle;
  }

  /**
   * Positionne la valeur du champ libelle
   *
   * @param libelle La nouvelle valeur du champ libelle
   */
  public void setLibelle(String libelle)
  {
    this.libelle = libelle;
  }
}
