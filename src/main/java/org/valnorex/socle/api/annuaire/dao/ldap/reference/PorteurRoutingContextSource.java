/*
 * Takes the routing key from the porteur string in PorteurContextHolder, so each caller's current
 * porteur decides which LDAP pool serves the request.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.io.Serializable;

import org.valnorex.socle.core.utils.PorteurContextHolder;

public class PorteurRoutingContextSource<T extends Serializable> extends AbstractRoutingContextSource
{

    @Override
    protected  String determineCurrentLookupKey() 
    {
    	String lookupKey = PorteurContextHolder.getPorteurStr();
		return lookupKey;
    }

}
