/*
 * Declares one boolean check, testAnnuaire, whose failures surface as the two DAO exceptions
 * rather than service ones.
 */
package org.valnorex.socle.api.annuaire.business;

import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface TestBusiness {

    boolean testAnnuaire() throws DaoFonctionnelleException, DaoTechniqueException;
}
