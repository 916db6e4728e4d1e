/*
 * Exposes a boolean check over TestDao.testAnnuaire. It returns true only when the DAO returns
 * exactly 1, gives false for any other value, and lets DAO exceptions propagate untranslated.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import org.valnorex.socle.api.annuaire.business.TestBusiness;
import org.valnorex.socle.api.annuaire.dao.TestDao;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public class TestBusinessImpl
        implements TestBusiness {

    private TestDao testDao;

    public boolean testAnnuaire()
            throws DaoFonctionnelleException, DaoTechniqueException {
        return testDao.testAnnuaire() == 1;
    }

    public void setTestDao(TestDao testDao) {
        this.testDao = testDao;
    }
}
