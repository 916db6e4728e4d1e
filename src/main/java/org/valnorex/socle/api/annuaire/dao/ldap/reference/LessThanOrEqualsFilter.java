package org.valnorex.socle.api.annuaire.dao.ldap.reference;

/**
 * Filtre LDAP d'infériorité (attribut&lt;=valeur), la valeur étant encodée
 * comme dans le filtre de Spring LDAP.
 */
public class LessThanOrEqualsFilter extends org.springframework.ldap.filter.LessThanOrEqualsFilter
{

    public LessThanOrEqualsFilter(String attribute, String value)
    {
        super(attribute, value);
    }
}
