/*
 * Converts between String and byte[] in both directions; a null source or any other pair of types
 * returns null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import org.springframework.ldap.odm.typeconversion.impl.Converter;

public class ByteConverter implements Converter 
{
    public <T> T convert(Object source, Class<T> toClass) throws Exception 
    {
    	T dest = null;
    	if(source!=null)
    	{
	    	if (source.getClass().equals(String.class) &&
	                   toClass.equals(byte[].class)) 
	    	{
	    		// Both directions use UTF-8, so a String turned into bytes and back comes out
	    		// unchanged.
	    		dest = (T) ((String)source).getBytes("UTF-8");
	    	}
	    	else if (source.getClass().equals(byte[].class) &&
            toClass.equals(String.class)) 
	    	{
	    		dest = (T) (new String((byte[])source, "UTF-8"));
	    	}
    	}
    	return dest;
     }
}
