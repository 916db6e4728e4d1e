package org.valnorex.socle.api.annuaire.business.ldap;

import org.valnorex.socle.api.annuaire.business.TestBusiness;
import org.valnorex.socle.api.annuaire.dao.TestDao;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * <p> Service permettant de pouvoir tester la connexion vers l'annuaire AAF</p>
 *
 */
public class TestBusinessImpl implements TestBusiness {

  private TestDao testDao;

  /**
   * Test l'annuaire AAF
   *
   * @return true si on a bien accès à l'annuaire sinon false
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  public boolean testAnnuaire() throws DaoFonctionnelleException, DaoTechniqueException {
    return testDao.testAnnuaire().intValue() == 1;
  }

  /**
   * Injection de la persistence
   *
   * @param testDao
   */
  public void setTestDao(TestDao testDao) {
    this.testDao = testDao;
  }
}
