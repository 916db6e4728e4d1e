package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import javax.naming.Name;

import org.springframework.ldap.odm.core.impl.OdmManagerENT;
import org.valnorex.socle.core.utils.spring.ApplicationContextHolder;

/**
 * Filtre d'égalité LDAP (attribut=valeur), la valeur étant encodée comme
 * dans le filtre de Spring LDAP.
 */
public class EqualsFilter extends org.springframework.ldap.filter.EqualsFilter
{

    public EqualsFilter(String attribute, String value)
    {
        super(attribute, value);
    }

    public EqualsFilter(String attribute, int value)
    {
        super(attribute, value);
    }

    /**
     * Filtre sur un attribut qui porte un DN. L'annuaire stocke ces DN en absolu :
     * la valeur, relative à la base du porteur courant, est complétée par cette base.
     */
    public EqualsFilter(String attribute, Name value)
    {
        this(attribute, dnAbsolu(value));
    }

    /**
     * @return le DN complété par la base du porteur courant, null si dn est null
     */
    public static String dnAbsolu(Name dn)
    {
        if (dn == null)
        {
            return null;
        }
        OdmManagerENT odmManager = (OdmManagerENT) ApplicationContextHolder.getContext().getBean("odmManager");
        return odmManager.getDnAbsolu(dn.toString());
    }
}
