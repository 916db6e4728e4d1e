/*
 * Converts between String and ProfilEnum through getProfilEnumByProfilStr and getProfilStr; a null
 * source or any other pair of types returns null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.springframework.ldap.odm.typeconversion.impl.Converter;

public class ProfilEnumConverter implements Converter 
{
    public <T> T convert(Object source, Class<T> toClass) throws Exception 
    {
    	T dest = null;
    	if(source!=null)
    	{
	    	if (source.getClass().equals(String.class) &&
	                toClass.equals(ProfilEnum.class)) 
	    	{
	    		// Whatever getProfilEnumByProfilStr returns for unrecognised text is passed back
	    		// unchanged.
	    		dest = (T) ProfilEnum.getProfilEnumByProfilStr((String)source);
	    	}
	    	else if (source.getClass().equals(ProfilEnum.class) &&
            toClass.equals(String.class)) 
	    	{
	    		dest = (T) (((ProfilEnum)source).getProfilStr()) ;
	    	}
    	}
    	return dest;
    }
}
