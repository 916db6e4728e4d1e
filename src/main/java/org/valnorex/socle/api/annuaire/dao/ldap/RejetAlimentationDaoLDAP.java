/*
 * Declares an empty interface, so an implementation need supply no methods.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

public interface RejetAlimentationDaoLDAP {

}
