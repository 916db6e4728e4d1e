/*
 * Converts between String and Date using the pattern "yyyy/MM/dd HH:mm:ss"; a null source or any
 * other pair of types returns null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.ldap.odm.typeconversion.impl.Converter;

public class DateConverter implements Converter 
{
    public <T> T convert(Object source, Class<T> toClass) throws Exception 
    {
    	T dest = null;
    	if(source!=null)
    	{
    		// A new formatter on each call, because SimpleDateFormat keeps mutable state and is
    		// not thread-safe.
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	    	if (source.getClass().equals(String.class) &&
	                   toClass.equals(Date.class)) 
	    	{
	    		// Text not matching the pattern throws ParseException, and the default lenient
	    		// parsing rolls out-of-range fields over instead of rejecting them.
	    		dest = (T) sdf.parse((String)source);
	    	}
	    	else if (source.getClass().equals(Date.class) &&
            toClass.equals(String.class)) 
	    	{
	    		dest = (T) (sdf.format(source));
	    	}
    	}
    	return dest;
     }
}
