package org.springframework.ldap.odm.core.impl;

import java.util.List;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.springframework.ldap.core.DirContextProcessor;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.odm.core.OdmManager;

/**
 * 
 * INTERFACE DE L'ODM PROPRE À L'ENT
 * 
 */
public interface OdmManagerENT extends OdmManager
{
  /**
   * 
   * @return templates spring utilisé par l'ODM
   */
  public LdapOperations getLdapTemplate ( );

  /**
   * 
   * @param classe,
   *        base, filtre, searchControl
   * @return nombre de résultats
   */
  public int countSearch ( Class classe, Name base, String filter, SearchControls controls );

  /**
   * 
   * @param classe,
   *        base, searchControl
   * @return nombre de résultats
   */
  public int countFindAll ( Class classe, Name base, SearchControls controls );

  /**
   * Permet de mettre à jour l'annuaire LDAP avec un objet modifié
   * 
   * @param Object
   *          à modifier
   * @param Liste
   *          des attributs authorisés à être mis à jour. Cette liste est
   *          appliqué en tenant compte du type de l'objet. Par exemple, si une
   *          liste d'attributs interdits lui aussi est renseigné avec les mêmes
   *          attributs, le service ne modifiera en aucun cas ces attributs.
   *          Autrement dit, les attributs interdits sont toujours prioritaire
   *          sur les attributs authorisés.
   */

  public void update ( Object objet, Set<String> listeAttributsAMettreAJour );

  /**
   * 
   * @param DN
   *        recue depuis l'annuaire
   * @return DN constitué de la base et de la DN recue en paramètre
   */
  public String getDnAbsolu ( String dn );

  /**
   * 
   * @param dn
   *        à renommer
   * @param nouvelle
   *        dn
   */
  public void rename ( Name oldDn, Name newDn );

  /**
   * 
   * @param name
   *        de la séquence
   * @return prochain index à utiliser
   */
  public Long getProchainIdSequence ( String nomSequence );

  /**
   * 
   * @param entity
   *        , parametres de recherche
   * @return List des résultats
   */
  public <T> List<T> search ( Class<T> entity, Name base, String filter,
                              SearchControls controls, DirContextProcessor processor );

  /**
   * 
   * @return List des résultats
   */
  public <T> List<T> findAll ( Class<T> entity, Name base,
                               SearchControls controls,
                               DirContextProcessor processor );

  /**
   * 
   * @param entity,
   *        paramètres de recherche
   * @return List des résultats
   */
  public <T> List<T> searchMultiPorteurs ( Class<T> entity, Name base,
                                           String filter,
                                           SearchControls controls,
                                           DirContextProcessor processor );

  /**
   * 
   * @param dn,
   *        nomAttribut
   * @return vrai si l'entrée existe dans l'annuaire
   */
  public boolean isEntryExistant ( Name dn, String nomAttribut );
  
  /**
   * 
   * @param entity,
   *        DN
   * @return une entrée de l'annuaire
   */
  public <T> T read(final Class<T> entityClass, final Name dn, final String[] attributes);
}
