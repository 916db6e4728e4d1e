/*
 * Binds RejetAlimentationDaoLDAP to LDAPDaoImpl without adding members; the constructor only calls
 * the parent one.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import org.valnorex.socle.api.annuaire.dao.ldap.RejetAlimentationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;

public class RejetAlimentationDaoLDAPImpl extends LDAPDaoImpl implements RejetAlimentationDaoLDAP {
 public RejetAlimentationDaoLDAPImpl() {
    super();
  }
}
