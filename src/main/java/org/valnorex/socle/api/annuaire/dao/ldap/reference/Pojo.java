package org.valnorex.socle.api.annuaire.dao.ldap.reference;

/**
 * 
 * Mère de tous les POJO de la couche de persistance
 * 
 */
public class Pojo extends org.valnorex.socle.core.dao.pojo.Pojo
{

}
