/*
 * Looks up the Porteur entry whose ENTPorteurDomainMail attribute equals a given domain, using the
 * search helpers inherited from LDAPDaoImpl.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PorteurDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.core.DistinguishedName;

public class PorteurDaoLDAPImpl extends LDAPDaoImpl implements PorteurDaoLDAP {
  public PorteurDaoLDAPImpl() {
    super();
  }

  /**
   * Searches one level below an empty DistinguishedName with object returning on, and casts the
   * first match that searchFirstMulti gives to Porteur.
   */
  public Porteur getPorteurByDomaine(final String domaine) throws
                                                           DaoFonctionnelleException,
                                                           DaoTechniqueException {

    EqualsFilter domaineFilter =
        new EqualsFilter("ENTPorteurDomainMail", domaine);
    final SearchControls controls = new SearchControls();
    controls.setReturningObjFlag(true);
    // ONELEVEL_SCOPE covers only the direct children of the search base, not the base itself or
    // deeper entries.
    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
    Porteur porteur = (Porteur) searchFirstMulti(Porteur.class,
                                                 new DistinguishedName(),
                                                 domaineFilter.encode(),
                                                 controls,
                                                 null);

    return porteur;
  }
}
