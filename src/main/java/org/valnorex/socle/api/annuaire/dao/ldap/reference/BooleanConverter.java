/*
 * Converts between String and Boolean in both directions for LDAP mapping; a null source or any
 * other pair of types returns null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import org.springframework.ldap.odm.typeconversion.impl.Converter;

public class BooleanConverter implements Converter 
{
    public <T> T convert(Object source, Class<T> toClass) throws Exception 
    {
    	T dest = null;
    	if(source!=null)
    	{
	    	if (source.getClass().equals(String.class) &&
	                   toClass.equals(Boolean.class)) 
	    	{
	    		// Boolean.valueOf is true only for "true" in any case, so "True" gives true and
	    		// "yes" or "1" give false.
	    		dest = (T) Boolean.valueOf((String)source);
	    	}
	    	else if (source.getClass().equals(Boolean.class) &&
            toClass.equals(String.class)) 
	    	{
	    		// Writes upper case, e.g. true becomes "TRUE".
	    		dest = (T) (((Boolean)source).toString().toUpperCase()) ;
	    	}
    	}
    	return dest;
     }
}
