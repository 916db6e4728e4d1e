/*
 * Declares one lookup that returns a Porteur for a domaine String and declares both DAO exception
 * types.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PorteurDaoLDAP {

    Porteur getPorteurByDomaine(String domaine) throws DaoFonctionnelleException, DaoTechniqueException;
}
