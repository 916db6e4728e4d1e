/*
 * Runs one named iBATIS query through the inherited sqlMapClient and returns its result as an
 * Integer, logging any failure and rethrowing it as a DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import org.valnorex.socle.api.annuaire.dao.TestDao;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class TestDaoImpl extends IbatisDaoImpl implements TestDao {
    private static final Logger LOGGER = Logger.getLogger(TestDaoImpl.class);

    @Override
    public Integer testAnnuaire() throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The cast expects the mapped statement to yield an Integer; any other result type
            // throws here and is caught below.
            return (Integer) sqlMapClient.queryForObject("testAnnuaire.testAnnuaire");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Every exception, including a failed cast, is wrapped as a technical error with the
            // original as its cause.
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
