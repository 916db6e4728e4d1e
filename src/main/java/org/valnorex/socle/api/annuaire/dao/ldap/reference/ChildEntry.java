/*
 * Runtime field annotation carrying an LDAP attribute name and an object attribute name, the
 * latter defaulting to "dn".
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD) 
@Retention(RetentionPolicy.RUNTIME) 
public @interface ChildEntry 
{
	public String ldapAttributeName() default "";

	public String objectAttributeName() default "dn";
}
