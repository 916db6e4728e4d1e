package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import javax.naming.Name;

/**
 * Filtre LDAP (attribut=valeur) dont les '*' de la valeur restent des jokers,
 * le reste de la valeur étant encodé comme dans le filtre de Spring LDAP.
 */
public class LikeFilter extends org.springframework.ldap.filter.LikeFilter
{

    public LikeFilter(String attribute, String value)
    {
        super(attribute, value);
    }

    /**
     * Filtre sur un attribut qui porte un DN, complété par la base du porteur courant
     * comme dans EqualsFilter.
     */
    public LikeFilter(String attribute, Name value)
    {
        this(attribute, EqualsFilter.dnAbsolu(value));
    }
}
