/*
 * Spring factory bean that builds one OdmManagerENTImpl from six injected properties. Setters only
 * store values; getObject checks each property for null in declaration order, throws
 * FactoryBeanNotInitializedException naming the first one missing, then passes all six to the
 * constructor.
 */
package org.springframework.ldap.odm.core.impl;

import java.util.Set;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.beans.factory.FactoryBeanNotInitializedException;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.odm.typeconversion.ConverterManager;

/**
 * Implementation of FactoryBean that creates and OdmManagerENTImpl based on the
 * contextSource and managedClasses properties.
 * 
 * @see org.springframework.beans.factory.FactoryBean
 */
public final class OdmManagerENTImplFactoryBean implements FactoryBean
{
  private ContextSource contextSource = null;
  private Set<Class<?>> managedClasses = null;
  private ConverterManager converterManager = null;
  private String contextSourceSequence = null;
  /**
   * Kept as text and parsed only in getObject, so a non-numeric value like "abc" fails there with
   * NumberFormatException, after every null check has passed.
   */
  private String timeoutLockSequence = null;
  private String contextSourceMultiPorteurs = null;

  public Object getObject ( ) throws Exception
  {
    if (contextSource == null)
    {
      throw new FactoryBeanNotInitializedException(
          "contextSource property has not been set");
    }
    if (managedClasses == null)
    {
      throw new FactoryBeanNotInitializedException(
          "managedClasses property has not been set");
    }
    if (converterManager == null)
    {
      throw new FactoryBeanNotInitializedException(
          "converterManager property has not been set");
    }
    if (contextSourceSequence == null)
    {
      throw new FactoryBeanNotInitializedException(
          "contextSourceSequence property has not been set");
    }
    if (timeoutLockSequence == null)
    {
      throw new FactoryBeanNotInitializedException(
          "timeoutLockSequence property has not been set");
    }
    if ( contextSourceMultiPorteurs == null )
    {
      throw new FactoryBeanNotInitializedException(
      "contextSourceMultiPorteurs property has not been set");     
    }
    // Argument order differs from field order: converterManager comes before contextSource. A
    // timeout of "30" reaches the constructor as Long 30.
    return new OdmManagerENTImpl(converterManager, contextSource,
        managedClasses, contextSourceSequence, new Long(timeoutLockSequence), contextSourceMultiPorteurs);
  }

  public void setContextSource ( ContextSource contextSource )
  {
    this.contextSource = contextSource;
  }

  public void setManagedClasses ( Set<Class<?>> managedClasses )
  {
    this.managedClasses = managedClasses;
  }

  public void setConverterManager ( ConverterManager converterManager )
  {
    this.converterManager = converterManager;
  }

  public void setContextSourceSequence ( String contextSourceSequence )
  {
    this.contextSourceSequence = contextSourceSequence;
  }

  public void setTimeoutLockSequence ( String timeoutLockSequence )
  {
    this.timeoutLockSequence = timeoutLockSequence;
  }

  /**
   * Gives Spring the concrete class, so type matching works without calling getObject.
   */
  public Class<?> getObjectType ( )
  {
    return OdmManagerENTImpl.class;
  }

  /**
   * Returning true lets Spring create the manager once and share that instance.
   */
  public boolean isSingleton ( )
  {
    return true;
  }

  public void setContextSourceMultiPorteurs ( String contextSourceMultiPorteurs )
  {
    this.contextSourceMultiPorteurs = contextSourceMultiPorteurs;
  }

  /**
   * This is the only getter; the other properties can be set but not read back.
   */
  public String getContextSourceMultiPorteurs ( )
  {
    return contextSourceMultiPorteurs;
  }
}
