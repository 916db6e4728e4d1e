package org.valnorex.socle.api.annuaire.dao.reference;

import org.valnorex.socle.core.dao.IbatisDao;

/**
 * Implémentation de base des Daos.
 */
public class IbatisDaoImpl extends IbatisDao { }
