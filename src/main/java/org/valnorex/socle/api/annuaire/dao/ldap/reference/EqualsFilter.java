package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import javax.naming.Name;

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
     * Filtre sur un attribut qui porte un DN.
     */
    public EqualsFilter(String attribute, Name value)
    {
        this(attribute, (value != null) ? value.toString() : null);
    }
}
