/*
 * Routes each LDAP context request to one of several pooled context sources, picked on every call
 * by a key that subclasses supply through determineCurrentLookupKey. getResolvedContextSource
 * looks that key up in the map given to setTargetContextSources. Each getter here delegates to the
 * resolved pool. The base-path, factory, authentication and URL getters cast that pool's
 * underlying context source to LdapContextSource. afterPropertiesSet checks only that the map was
 * set; a key with no entry fails later, at call time.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.io.Serializable;
import java.util.Map;

import javax.naming.directory.DirContext;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.ldap.core.AuthenticationSource;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.pool.factory.PoolingContextSource;

/**
 * Classe abstraite pour la gestion du routage de contexte ldap. Utilisée pour implémenter un routage par porteur 
 * (voir aussi la classe PorteurRoutingContextSource)
 * 
 */
public  abstract class AbstractRoutingContextSource<T extends Serializable> extends PoolingContextSource implements  InitializingBean 
{
	/**
	 * Shared by all calls and keyed by lookup value, so it must be set before the first context
	 * request.
	 */
	private Map<T, PoolingContextSource> targetContextSources;
	
	/**
	 * Evaluated again on every delegated call, so consecutive requests may resolve to different
	 * pools.
	 */
	protected abstract  T determineCurrentLookupKey();
	

	/**
     * Retrieve the current target context source. Determines the
     * {@link #determineCurrentLookupKey() current lookup key}, performs
     * a lookup in the context sources.
     */
    protected PoolingContextSource getResolvedContextSource() 
    {
    	T lookupKey = determineCurrentLookupKey();
    	// A key absent from the map gives null here, which leads to the exception below rather
    	// than to any default source.
    	PoolingContextSource contextSource = targetContextSources.get(lookupKey);
        if (contextSource == null) 
        {
            throw new IllegalStateException("Cannot determine target SpringSecurityContextSource for lookup key [" +
                    lookupKey + "]");
        }
        return contextSource;
    }
	
    /**
     * Specify the contextSources map, with the lookup key as key and the corresponding
     * context source as value.
     */
    public void setTargetContextSources(Map<T, PoolingContextSource> targetContextSources) 
    {
		this.targetContextSources = targetContextSources;
	}   
	
	/**
	 * Rejects a missing map at startup but does not check whether it is empty or whether its
	 * values are null.
	 */
	public void afterPropertiesSet() throws Exception 
	{
        if (targetContextSources == null) 
        {
            throw new IllegalArgumentException("targetSpringSecurityContextSources is required");
        }
	}
	
	 public DirContext getReadOnlyContext() 
	 {
		return getResolvedContextSource().getReadOnlyContext();
	 }
	  
	 public DirContext getReadWriteContext() 
	 {
		 return getResolvedContextSource().getReadWriteContext();
	 }

	 public DistinguishedName getBaseLdapPath() 
	 {
		 // The cast assumes every pooled source wraps an LdapContextSource; any other
		 // ContextSource makes this and the following getters throw ClassCastException.
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).getBaseLdapPath();
	 }
	  
	 public String getBaseLdapPathAsString() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).getBaseLdapPathAsString();
	 }
	  
	 public Class getContextFactory() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).getContextFactory();
	 }
	  
	 public Class getDirObjectFactory() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).getDirObjectFactory();
	 }
	  
	 public boolean isPooled() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).isPooled();
	 }
	  
	 public AuthenticationSource getAuthenticationSource() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).getAuthenticationSource();
	 }
	  
	 public boolean isAnonymousReadOnly() 
	 {
		 return ((LdapContextSource)getResolvedContextSource().getContextSource()).isAnonymousReadOnly();
	 }

       
	 // Accesseur 
	  public String[] getUrls() 
	  {
		  // Returns the URLs of whichever source the current key selects, so calls made under
		  // different keys can return different lists.
		  return ((LdapContextSource)getResolvedContextSource().getContextSource()).getUrls();
	  }

}
