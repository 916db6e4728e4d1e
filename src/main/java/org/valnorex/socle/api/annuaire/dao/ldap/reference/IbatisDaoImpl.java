/*
 * Subclass of IbatisDao that adds no members of its own.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import org.valnorex.socle.core.dao.IbatisDao;

public class IbatisDaoImpl extends IbatisDao
{

}
