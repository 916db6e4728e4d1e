/*
 * Tracking record for a person entry: its DN uses uid under the personnes container, and the
 * tracked id is carried in that DN.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * @see SuiviAlimentation
 */
@Entry(objectClasses = { "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top" })
public class SuiviAlimentationPersonne extends SuiviAlimentation {

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "uid", ",ou=personnes");
  }

  // Stores the id and rebuilds the DN from it; the override of getDataIdLg below reads it back
  // from the DN rather than from the field.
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
