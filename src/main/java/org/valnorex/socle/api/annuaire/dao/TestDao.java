/*
 * Declares one directory probe that returns an Integer or fails with a functional or technical DAO
 * exception.
 */
package org.valnorex.socle.api.annuaire.dao;

import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface TestDao {

    public Integer testAnnuaire()
            throws DaoFonctionnelleException, DaoTechniqueException;
}
