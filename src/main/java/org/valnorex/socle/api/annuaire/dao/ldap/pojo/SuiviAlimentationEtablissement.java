/*
 * Tracking record for a school structure entry: its DN uses ou under the structures container, and
 * the tracked id is carried in that DN.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * @see SuiviAlimentation
 */
@Entry(objectClasses = { "ENTEtablissement", "ENTStructure", "organizationalUnit", "top" })
public class SuiviAlimentationEtablissement extends SuiviAlimentation {

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "ou", ",ou=structures");
  }

  // Stores the id and rebuilds the DN from it; getDataIdLg then reads the id back from the DN, not
  // from the field.
  @Override
  public void setDataIdLg(Long dataIdLg) throws DaoTechniqueException {
    this.dataIdLg = dataIdLg;
    setDn(getDnParId(dataIdLg));
  }

  @Override
  public Long getDataIdLg() throws DaoTechniqueException {
    return getIdMetier();
  }
}
