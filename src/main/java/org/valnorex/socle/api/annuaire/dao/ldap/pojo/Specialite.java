/*
 * Maps a speciality LDAP entry holding a label and a normalised label, each bound to an LDAP
 * attribute. The id is kept only in the DN: setId builds it with cn under the specialite container
 * of groupes, and getId reads it back through getIdMetier. Setting the label also derives the
 * normalised label, so the two normally stay in step.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * POJO representant une specialite
 * 
 */
@Entry(objectClasses = { "ENTSpecialite", "groupOfNames", "top" })
public class Specialite extends LDAPPojo {

  private static final long serialVersionUID = 7716697039732166268L;

  // libelle de la specialite
  public static final String DESCRIPTION = "description";

  // descriptionNormalise de la specialite
  public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";

  // identifiant de la specialite
  private Long id;

  // libelle de la specialite
  @Attribute(name = DESCRIPTION)
  private String libelle;

  // descriptionNormalise de la specialite
  @Attribute(name = DESCRIPTION_NORMALISE)
  private String libelleNormalise;

  public Long getId() throws DaoTechniqueException {
    return getIdMetier();
  }

  // Replaces the DN with one built by getDnParId; getId later parses the id back from that DN.
  public void setId(Long id) throws DaoTechniqueException {
    setDn(getDnParId(id));
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "cn", ",ou=specialite,ou=groupes");
  }

  public String getLibelle() {
    return libelle;
  }

  // A non-null libelle also refreshes libelleNormalise: replaceChars swaps each character of the
  // first set for the character at the same position in the second, then the result is
  // upper-cased. A null libelle is stored, but the previous normalised value is left in place.
  public void setLibelle(String libelle) {
    if (libelle != null) {
      setLibelleNormalise(StringUtils.replaceChars(libelle,
          "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
          "aaaceeeeiioouuuy").toUpperCase());
    }
    this.libelle = libelle;
  }

  public String getLibelleNormalise() {
    return libelleNormalise;
  }

  public void setLibelleNormalise(String libelleNormalise) {
    this.libelleNormalise = libelleNormalise;
  }

}
