/*
 * Holds a DAO and an entity-to-DTO adapter for the RejetAlimentationBusiness service, both
 * supplied through setters. The class defines no operations of its own that use them.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import org.valnorex.socle.api.annuaire.business.RejetAlimentationBusiness;
import org.valnorex.socle.api.annuaire.dao.ldap.RejetAlimentationDaoLDAP;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class RejetAlimentationBusinessImpl implements RejetAlimentationBusiness {

  private static final Logger LOGGER = Logger.getLogger(RejetAlimentationBusinessImpl.class);
  /**
   * Set only through setRejetAlimentationDao.
   */
  private RejetAlimentationDaoLDAP rejetAlimentationDao;
  /**
   * Set only through setAdapter.
   */
  private Adapter adapter;

  /**
   * @param rejetAlimentationDao
   */
  public void setRejetAlimentationDao(RejetAlimentationDaoLDAP rejetAlimentationDao) {
    this.rejetAlimentationDao = rejetAlimentationDao;
  }

  /**
   * @param adapter
   */
  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
  }
}
