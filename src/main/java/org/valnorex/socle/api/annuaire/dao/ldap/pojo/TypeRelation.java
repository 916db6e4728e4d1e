/*
 * Maps a student-relation-type entry with a description and a normalised description, each bound
 * to an LDAP attribute. Its identity lives only in the DN: setId builds the DN with cn under
 * type_relation_eleve in referentiels, and getId parses the id back through getIdMetier.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Type de relation eleve
 * 
 */
@Entry(objectClasses = { "ENTTypeRelEleve", "top" })
public class TypeRelation extends LDAPPojo {

  private static final long serialVersionUID = 1L;

  // libelle du type de relation
  public static final String DESCRIPTION = "description";

  // descriptionNormalise du type de relation
  public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";

  // identifiant du type de relation
  private Long id;

  // libelle du type de relation
  @Attribute(name = DESCRIPTION)
  private String description;

  // descriptionNormalise du type de relation
  @Attribute(name = DESCRIPTION_NORMALISE)
  private String descriptionNormalise;

  public Long getId() throws DaoTechniqueException {
    return getIdMetier();
  }

  // Replaces the DN with one built by getDnParId; getId later reads the id back from that DN.
  public void setId(Long id) throws DaoTechniqueException {
    setDn(getDnParId(id));
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "cn", ",ou=type_relation_eleve,ou=referentiels");
  }

  public String getDescription() {
    return description;
  }

  // Unlike Specialite.setLibelle, no normalised copy is derived here; descriptionNormalise changes
  // only through its own setter.
  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescriptionNormalise() {
    return descriptionNormalise;
  }

  public void setDescriptionNormalise(String descriptionNormalise) {
    this.descriptionNormalise = descriptionNormalise;
  }

}
