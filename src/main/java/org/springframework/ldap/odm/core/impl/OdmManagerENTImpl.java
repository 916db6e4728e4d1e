package org.springframework.ldap.odm.core.impl;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.Name;
import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;

import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.NoSuchAttributeException;
import org.springframework.ldap.core.ContextMapper;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DirContextOperations;
import org.springframework.ldap.core.DirContextProcessor;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.LdapOperations;
import org.springframework.ldap.core.LdapRdnComponent;
import org.springframework.ldap.core.LdapTemplate;
import org.springframework.ldap.core.support.BaseLdapPathSource;
import org.springframework.ldap.core.support.CountNameClassPairCallbackHandler;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.EqualsFilter;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Id;
import org.springframework.ldap.odm.annotations.Transient;
import org.springframework.ldap.odm.core.OdmException;
import org.springframework.ldap.odm.typeconversion.ConverterManager;
import org.springframework.ldap.transaction.compensating.manager.TransactionAwareContextSourceProxy;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.AbstractRoutingContextSource;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.util.ConstantesApiAnnuaire;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * ODM PROPRE À L'ENT
 * <p>
 * Les classes gérées portent l'annotation {@link Entry} ; leurs champs sont
 * cherchés dans toute la hiérarchie (le DN {@link Id} est déclaré dans
 * LDAPPojo), ceux de la classe mère d'abord : quand deux champs portent le même
 * attribut LDAP, la dernière valeur renseignée l'emporte.
 * <ul>
 * <li>Seuls les champs annotés {@code @Attribute}, {@code @Id} ou
 * {@link ChildEntry} sont lus et écrits. Un champ sans annotation (par exemple
 * {@code Porteur virtuelCollectivite} d'Etablissement, ou {@code type} de
 * PersRelation, calculé à partir d'un autre attribut) est ignoré comme un champ
 * {@link Transient} : l'ODM Spring l'associerait à un attribut du nom du champ,
 * que les entrées de l'ENT n'ont pas.</li>
 * <li>Les valeurs passent par le ConverterManager (BooleanConverter,
 * DateConverter, ...). Une valeur null ou une chaîne vide n'est pas écrite.</li>
 * <li>Les DN des pojos sont relatifs à la base de la source de contexte
 * courante (celle du porteur de {@link PorteurContextHolder}), alors que les
 * valeurs des attributs {@link ChildEntry} sont des DN absolus : à la lecture,
 * la base est retirée du DN quand il se trouve sous cette base (sinon il est
 * gardé tel quel) ; à l'écriture, la base est ajoutée au DN de l'objet, sauf
 * s'il la contient déjà. {@link #getDnAbsolu(String)} fait la même conversion.
 * Un objet {@link ChildEntry} lu est une instance du type déclaré du champ (ou
 * du type des éléments de la liste) qui ne porte que ce DN, dans sa propriété
 * objectAttributeName.</li>
 * <li>{@link #update(Object)} écrit les champs renseignés et les listes (une
 * liste vide supprime l'attribut) ; un champ simple null n'est pas touché.
 * {@link #update(Object, Set)} n'écrit que les attributs dont le nom LDAP
 * (sans tenir compte de la casse) est dans l'ensemble, et une valeur null ou
 * vide supprime alors l'attribut.</li>
 * <li>{@link #searchMultiPorteurs} et {@link #getProchainIdSequence(String)}
 * passent le porteur de {@link PorteurContextHolder} à la clé de leur source de
 * contexte le temps de l'appel, puis remettent le porteur d'origine.</li>
 * </ul>
 * <p>
 * Séquences : une séquence est l'entrée {@code cn=<nom de la séquence>} placée
 * directement sous la base de la source de contexte des séquences, avec les
 * attributs {@code valeur} (dernier identifiant donné, 0 pour une séquence
 * neuve), {@code increment} (1 en général) et {@code locked} (FALSE ou TRUE) ;
 * ses classes d'objet ne sont pas lues (top et extensibleObject par exemple) :
 * <pre>
 * dn: cn=academie_id_seq,&lt;base de la source des séquences&gt;
 * objectClass: top
 * objectClass: extensibleObject
 * cn: academie_id_seq
 * valeur: 0
 * increment: 1
 * locked: FALSE
 * </pre>
 * Le verrou est pris par une seule modification qui retire locked=FALSE et
 * ajoute locked=TRUE (elle échoue si un autre appelant le tient), retentée
 * jusqu'au délai timeoutLockSequence (ms) ; puis valeur reçoit
 * valeur + increment, qui est renvoyé (le premier identifiant d'une séquence
 * neuve vaut donc 1), et le verrou est rendu. Un verrou resté à TRUE après un
 * arrêt brutal doit être remis à FALSE à la main.
 */
public class OdmManagerENTImpl implements OdmManagerENT
{
  private static final String OBJECT_CLASS = "objectclass";

  private static final String VERROU_PRIS = "TRUE";

  private static final String VERROU_LIBRE = "FALSE";

  /** Attente entre deux essais de prise du verrou d'une séquence (ms). */
  private static final long ATTENTE_VERROU = 20;

  private final ConverterManager converterManager;
  private final ContextSource contextSource;
  private final LdapTemplate ldapTemplate;
  private final String contextSourceSequence;
  private final Long timeoutLockSequence;
  private final String contextSourceMultiPorteurs;
  private final Map<Class<?>, MetaDonnees> metaDonnees =
      new ConcurrentHashMap<Class<?>, MetaDonnees>();

  public OdmManagerENTImpl ( ConverterManager converterManager,
                             ContextSource contextSource,
                             Set<Class<?>> managedClasses,
                             String contextSourceSequence,
                             Long timeoutLockSequence,
                             String contextSourceMultiPorteurs )
  {
    this.converterManager = converterManager;
    this.contextSource = contextSource;
    this.ldapTemplate = new LdapTemplate(contextSource);
    this.contextSourceSequence = contextSourceSequence;
    this.timeoutLockSequence = timeoutLockSequence;
    this.contextSourceMultiPorteurs = contextSourceMultiPorteurs;
    for (Class<?> classe : managedClasses)
    {
      getMetaDonnees(classe);
    }
  }

  public LdapOperations getLdapTemplate ( )
  {
    return ldapTemplate;
  }

  public <T> T read ( Class<T> clazz, Name dn )
  {
    return read(clazz, dn, null);
  }

  public <T> T read ( final Class<T> entityClass, final Name dn,
                      final String[] attributes )
  {
    ContextMapper mapper = new Mapper(entityClass, getBase());
    Object objet = attributes == null ? ldapTemplate.lookup(dn, mapper)
        : ldapTemplate.lookup(dn, attributes, mapper);
    if (objet == null)
    {
      throw new OdmException(String.format(
          "Entry %1$s has excess object classes or lacks the required ones", dn));
    }
    return entityClass.cast(objet);
  }

  public void create ( Object entry )
  {
    Name dn = getId(entry);
    Attributes attributs = new BasicAttributes(true);
    Attribute objectClasses = new BasicAttribute(OBJECT_CLASS);
    for (String objectClass : getMetaDonnees(entry.getClass()).objectClasses)
    {
      objectClasses.add(objectClass);
    }
    attributs.put(objectClasses);
    for (Attribute attribut : getAttributsAEcrire(entry, null, getBase()).values())
    {
      if (attribut.size() > 0)
      {
        attributs.put(attribut);
      }
    }
    // l'annuaire exige les valeurs du RDN dans l'entrée (cn de l'académie, ...)
    DistinguishedName dnEntree = new DistinguishedName(dn);
    if (dnEntree.size() > 0)
    {
      for (Object composant : dnEntree.getLdapRdn(dnEntree.size() - 1).getComponents())
      {
        LdapRdnComponent rdn = (LdapRdnComponent) composant;
        if (attributs.get(rdn.getKey()) == null)
        {
          attributs.put(rdn.getKey(), rdn.getValue());
        }
      }
    }
    ldapTemplate.bind(dn, null, attributs);
  }

  public void update ( Object entry )
  {
    modifier(entry, null);
  }

  public void update ( Object objet, Set<String> listeAttributsAMettreAJour )
  {
    modifier(objet, listeAttributsAMettreAJour);
  }

  public void delete ( Object entry )
  {
    ldapTemplate.unbind(getId(entry));
  }

  public <T> List<T> findAll ( Class<T> clazz, Name base, SearchControls searchControls )
  {
    return search(clazz, base, null, searchControls, null);
  }

  public <T> List<T> findAll ( Class<T> entity, Name base,
                               SearchControls controls,
                               DirContextProcessor processor )
  {
    return search(entity, base, null, controls, processor);
  }

  public <T> List<T> search ( Class<T> clazz, Name base, String filter,
                              SearchControls searchControls )
  {
    return search(clazz, base, filter, searchControls, null);
  }

  @SuppressWarnings("unchecked")
  public <T> List<T> search ( Class<T> entity, Name base, String filter,
                              SearchControls controls, DirContextProcessor processor )
  {
    String filtre = getFiltre(entity, filter);
    ContextMapper mapper = new Mapper(entity, getBase());
    List<T> resultats = processor == null
        ? ldapTemplate.search(getBaseRecherche(base), filtre, controls, mapper)
        : ldapTemplate.search(getBaseRecherche(base), filtre, controls, mapper, processor);
    // entrées dont les classes d'objet ne correspondent pas
    resultats.removeAll(Collections.singleton(null));
    return resultats;
  }

  public <T> List<T> searchMultiPorteurs ( Class<T> entity, Name base,
                                           String filter,
                                           SearchControls controls,
                                           DirContextProcessor processor )
  {
    String porteurOriginal = PorteurContextHolder.getPorteurStr();
    try
    {
      PorteurContextHolder.setPorteur(contextSourceMultiPorteurs);
      return search(entity, base, filter, controls, processor);
    }
    finally
    {
      PorteurContextHolder.setPorteur(porteurOriginal);
    }
  }

  public int countSearch ( Class classe, Name base, String filter, SearchControls controls )
  {
    CountNameClassPairCallbackHandler compteur = new CountNameClassPairCallbackHandler();
    ldapTemplate.search(getBaseRecherche(base), getFiltre(classe, filter), controls, compteur);
    return compteur.getNoOfRows();
  }

  public int countFindAll ( Class classe, Name base, SearchControls controls )
  {
    return countSearch(classe, base, null, controls);
  }

  public String getDnAbsolu ( String dn )
  {
    return getDnAbsolu(new DistinguishedName(dn), getBase()).toString();
  }

  public void rename ( Name oldDn, Name newDn )
  {
    ldapTemplate.rename(oldDn, newDn);
  }

  /**
   * @param dn
   *        entrée parente
   * @param nomAttribut
   *        RDN de l'entrée cherchée sous dn, par exemple "cn=12"
   */
  public boolean isEntryExistant ( Name dn, String nomAttribut )
  {
    DistinguishedName dnEntree = new DistinguishedName(dn);
    dnEntree.append(new DistinguishedName(nomAttribut));
    try
    {
      ldapTemplate.lookup(dnEntree);
      return true;
    }
    catch (NameNotFoundException e)
    {
      return false;
    }
  }

  public Long getProchainIdSequence ( String nomSequence )
  {
    String porteurOriginal = PorteurContextHolder.getPorteurStr();
    try
    {
      PorteurContextHolder.setPorteur(contextSourceSequence);
      DistinguishedName dn = new DistinguishedName();
      dn.add("cn", nomSequence);
      prendreVerrou(dn);
      try
      {
        DirContextOperations sequence = ldapTemplate.lookupContext(dn);
        long valeur = Long.parseLong(sequence.getStringAttribute(
            ConstantesApiAnnuaire.ATTRIBUT_VALEUR_SEQUENCE))
            + Long.parseLong(sequence.getStringAttribute(
                ConstantesApiAnnuaire.ATTRIBUT_INCREMENT_SEQUENCE));
        ldapTemplate.modifyAttributes(dn, new ModificationItem[] {
            new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(
                ConstantesApiAnnuaire.ATTRIBUT_VALEUR_SEQUENCE, Long.toString(valeur))) });
        return Long.valueOf(valeur);
      }
      finally
      {
        ldapTemplate.modifyAttributes(dn, getModificationsVerrou(VERROU_PRIS, VERROU_LIBRE));
      }
    }
    finally
    {
      PorteurContextHolder.setPorteur(porteurOriginal);
    }
  }

  /**
   * Prend le verrou de la séquence, en réessayant jusqu'au délai
   * timeoutLockSequence.
   */
  private void prendreVerrou ( Name dn )
  {
    long limite = System.currentTimeMillis() + timeoutLockSequence.longValue();
    while (true)
    {
      try
      {
        ldapTemplate.modifyAttributes(dn, getModificationsVerrou(VERROU_LIBRE, VERROU_PRIS));
        return;
      }
      catch (NoSuchAttributeException e)
      {
        // locked ne vaut pas FALSE : un autre appelant tient le verrou
        if (System.currentTimeMillis() >= limite)
        {
          throw new OdmException("Verrou de la séquence " + dn + " non obtenu en "
              + timeoutLockSequence + " ms", e);
        }
        try
        {
          Thread.sleep(ATTENTE_VERROU);
        }
        catch (InterruptedException ie)
        {
          Thread.currentThread().interrupt();
          throw new OdmException("Attente du verrou de la séquence " + dn + " interrompue", ie);
        }
      }
    }
  }

  private ModificationItem[] getModificationsVerrou ( String ancienneValeur, String nouvelleValeur )
  {
    return new ModificationItem[] {
        new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(
            ConstantesApiAnnuaire.ATTRIBUT_LOCK_SEQUENCE, ancienneValeur)),
        new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(
            ConstantesApiAnnuaire.ATTRIBUT_LOCK_SEQUENCE, nouvelleValeur)) };
  }

  /**
   * Remplace les attributs à écrire (tous, ou seulement ceux nommés).
   */
  private void modifier ( Object objet, Set<String> noms )
  {
    Collection<Attribute> attributs = getAttributsAEcrire(objet, noms, getBase()).values();
    if (attributs.isEmpty())
    {
      return;
    }
    List<ModificationItem> modifications = new ArrayList<ModificationItem>();
    for (Attribute attribut : attributs)
    {
      modifications.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, attribut));
    }
    ldapTemplate.modifyAttributes(getId(objet),
        modifications.toArray(new ModificationItem[modifications.size()]));
  }

  /**
   * @param noms
   *        attributs LDAP à écrire, ou null pour tous les champs renseignés
   * @return attributs à écrire par nom LDAP en minuscules ; un attribut sans
   *         valeur est à supprimer
   */
  private Map<String, Attribute> getAttributsAEcrire ( Object objet, Set<String> noms,
                                                       DistinguishedName base )
  {
    Set<String> nomsMinuscules = null;
    if (noms != null)
    {
      nomsMinuscules = new HashSet<String>();
      for (String nom : noms)
      {
        nomsMinuscules.add(nom.toLowerCase());
      }
    }
    Map<String, Attribute> attributs = new LinkedHashMap<String, Attribute>();
    MetaDonnees meta = getMetaDonnees(objet.getClass());
    try
    {
      for (AttributeMetaData metaAttribut : meta.attributs)
      {
        Object valeur = metaAttribut.getField().get(objet);
        Class<?> typeCible = metaAttribut.isBinary() ? byte[].class : String.class;
        Attribute attribut = new BasicAttribute(metaAttribut.getName().toString());
        for (Object element : getElements(valeur))
        {
          Object valeurLdap = converterManager.convert(element, metaAttribut.getSyntax(), typeCible);
          if (valeurLdap != null && !"".equals(valeurLdap))
          {
            attribut.add(valeurLdap);
          }
        }
        ajouter(attributs, attribut, valeur != null, nomsMinuscules);
      }
      for (Field champ : meta.enfants)
      {
        ChildEntry childEntry = champ.getAnnotation(ChildEntry.class);
        Object valeur = champ.get(objet);
        Attribute attribut = new BasicAttribute(childEntry.ldapAttributeName());
        for (Object enfant : getElements(valeur))
        {
          Object dn = getChamp(enfant.getClass(), childEntry.objectAttributeName()).get(enfant);
          if (dn != null && dn.toString().length() > 0)
          {
            attribut.add(getDnAbsolu(new DistinguishedName(dn.toString()), base).toString());
          }
        }
        // un objet simple sans DN compte comme un champ null
        ajouter(attributs, attribut, valeur instanceof Collection || attribut.size() > 0,
            nomsMinuscules);
      }
    }
    catch (IllegalAccessException e)
    {
      throw new OdmException("Lecture impossible d'un champ de " + objet.getClass(), e);
    }
    return attributs;
  }

  private void ajouter ( Map<String, Attribute> attributs, Attribute attribut,
                         boolean renseigne, Set<String> noms )
  {
    String cle = attribut.getID().toLowerCase();
    if (noms == null ? !renseigne : !noms.contains(cle))
    {
      return;
    }
    if (!attributs.containsKey(cle) || attribut.size() > 0)
    {
      attributs.put(cle, attribut);
    }
  }

  /**
   * @return les éléments non null d'une liste, ou la valeur seule
   */
  private static Collection<?> getElements ( Object valeur )
  {
    List<Object> elements = new ArrayList<Object>();
    if (valeur instanceof Collection)
    {
      elements.addAll((Collection<?>) valeur);
    }
    else
    {
      elements.add(valeur);
    }
    elements.removeAll(Collections.singleton(null));
    return elements;
  }

  private Name getId ( Object objet )
  {
    try
    {
      return (Name) getMetaDonnees(objet.getClass()).champId.get(objet);
    }
    catch (IllegalAccessException e)
    {
      throw new OdmException("Lecture impossible du DN de " + objet, e);
    }
  }

  private String getFiltre ( Class<?> classe, String filtre )
  {
    String filtreObjectClasses = getMetaDonnees(classe).filtreObjectClasses;
    if (filtre == null || filtre.length() == 0)
    {
      return filtreObjectClasses;
    }
    return "(&" + filtreObjectClasses + (filtre.startsWith("(") ? filtre : "(" + filtre + ")") + ")";
  }

  private static Name getBaseRecherche ( Name base )
  {
    return base == null ? DistinguishedName.EMPTY_PATH : base;
  }

  /**
   * @return la base de la source de contexte du porteur courant
   */
  private DistinguishedName getBase ( )
  {
    ContextSource source = contextSource;
    if (source instanceof TransactionAwareContextSourceProxy)
    {
      source = ((TransactionAwareContextSourceProxy) source).getTarget();
    }
    if (source instanceof AbstractRoutingContextSource)
    {
      return ((AbstractRoutingContextSource) source).getBaseLdapPath();
    }
    if (source instanceof BaseLdapPathSource)
    {
      return ((BaseLdapPathSource) source).getBaseLdapPath();
    }
    return DistinguishedName.EMPTY_PATH;
  }

  private static DistinguishedName getDnAbsolu ( DistinguishedName dn, DistinguishedName base )
  {
    if (base.size() == 0 || dn.startsWith(base))
    {
      return dn;
    }
    DistinguishedName dnAbsolu = new DistinguishedName(base);
    dnAbsolu.append(dn);
    return dnAbsolu;
  }

  private static DistinguishedName getDnRelatif ( String dn, DistinguishedName base )
  {
    DistinguishedName dnRelatif = new DistinguishedName(dn);
    if (base.size() > 0 && dnRelatif.startsWith(base))
    {
      return (DistinguishedName) dnRelatif.getSuffix(base.size());
    }
    return dnRelatif;
  }

  private static Field getChamp ( Class<?> classe, String nom )
  {
    for (Class<?> c = classe; c != null; c = c.getSuperclass())
    {
      try
      {
        Field champ = c.getDeclaredField(nom);
        champ.setAccessible(true);
        return champ;
      }
      catch (NoSuchFieldException e)
      {
        // on cherche dans la classe mère
      }
    }
    throw new OdmException("Pas de champ " + nom + " dans " + classe);
  }

  private MetaDonnees getMetaDonnees ( Class<?> classe )
  {
    MetaDonnees meta = metaDonnees.get(classe);
    if (meta == null)
    {
      meta = new MetaDonnees(classe);
      metaDonnees.put(classe, meta);
    }
    return meta;
  }

  /**
   * Champs associés à l'annuaire d'une classe gérée.
   */
  private static final class MetaDonnees
  {
    private final Set<String> objectClasses = new LinkedHashSet<String>();
    private final String filtreObjectClasses;
    private Field champId;
    private final List<AttributeMetaData> attributs = new ArrayList<AttributeMetaData>();
    private final List<Field> enfants = new ArrayList<Field>();

    private MetaDonnees ( Class<?> classe )
    {
      Entry entry = classe.getAnnotation(Entry.class);
      if (entry == null)
      {
        throw new MetaDataException(String.format(
            "Class %1$s must have a class level %2$s annotation", classe, Entry.class));
      }
      AndFilter filtre = new AndFilter();
      for (String objectClass : entry.objectClasses())
      {
        objectClasses.add(objectClass);
        filtre.and(new EqualsFilter(OBJECT_CLASS, objectClass));
      }
      filtreObjectClasses = filtre.encode();
      List<Class<?>> hierarchie = new ArrayList<Class<?>>();
      for (Class<?> c = classe; c != null && c != Object.class; c = c.getSuperclass())
      {
        hierarchie.add(0, c);
      }
      for (Class<?> c : hierarchie)
      {
        for (Field champ : c.getDeclaredFields())
        {
          if (Modifier.isStatic(champ.getModifiers()) || champ.isSynthetic()
              || champ.isAnnotationPresent(Transient.class))
          {
            continue;
          }
          champ.setAccessible(true);
          if (champ.isAnnotationPresent(ChildEntry.class))
          {
            enfants.add(champ);
          }
          else if (champ.isAnnotationPresent(Id.class))
          {
            champId = champ;
          }
          else if (champ.isAnnotationPresent(
              org.springframework.ldap.odm.annotations.Attribute.class))
          {
            attributs.add(new AttributeMetaData(champ));
          }
        }
      }
      if (champId == null)
      {
        throw new MetaDataException(String.format(
            "All Entry classes must define a field with the %1$s annotation, error in class %2$s",
            Id.class, classe));
      }
    }
  }

  /**
   * Construit l'objet d'une classe gérée à partir d'une entrée de l'annuaire.
   */
  private final class Mapper implements ContextMapper
  {
    private final Class<?> classe;
    private final DistinguishedName base;

    private Mapper ( Class<?> classe, DistinguishedName base )
    {
      this.classe = classe;
      this.base = base;
    }

    public Object mapFromContext ( Object ctx )
    {
      DirContextOperations contexte = (DirContextOperations) ctx;
      MetaDonnees meta = getMetaDonnees(classe);
      // les classes d'objet ne sont vérifiées que si l'entrée les renvoie
      String[] objectClasses = contexte.getStringAttributes(OBJECT_CLASS);
      if (objectClasses != null)
      {
        Set<String> objectClassesEntree = new HashSet<String>();
        for (String objectClass : objectClasses)
        {
          objectClassesEntree.add(objectClass.toLowerCase());
        }
        for (String objectClass : meta.objectClasses)
        {
          if (!objectClassesEntree.contains(objectClass.toLowerCase()))
          {
            return null;
          }
        }
      }
      try
      {
        Object objet = classe.newInstance();
        meta.champId.set(objet, contexte.getDn());
        for (AttributeMetaData metaAttribut : meta.attributs)
        {
          Attribute attribut = contexte.getAttributes().get(metaAttribut.getName().toString());
          List<Object> valeurs = new ArrayList<Object>();
          if (attribut != null)
          {
            NamingEnumeration<?> enumeration = attribut.getAll();
            while (enumeration.hasMore())
            {
              Object valeur = enumeration.next();
              if (valeur != null)
              {
                valeurs.add(converterManager.convert(valeur, metaAttribut.getSyntax(),
                    metaAttribut.getValueClass()));
              }
            }
          }
          if (metaAttribut.isList())
          {
            metaAttribut.getField().set(objet, valeurs);
          }
          else if (!valeurs.isEmpty())
          {
            metaAttribut.getField().set(objet, valeurs.get(0));
          }
        }
        for (Field champ : meta.enfants)
        {
          ChildEntry childEntry = champ.getAnnotation(ChildEntry.class);
          String[] dns = contexte.getStringAttributes(childEntry.ldapAttributeName());
          if (List.class.isAssignableFrom(champ.getType()))
          {
            Class<?> type = (Class<?>) ((ParameterizedType) champ.getGenericType())
                .getActualTypeArguments()[0];
            List<Object> liste = new ArrayList<Object>();
            if (dns != null)
            {
              for (String dn : dns)
              {
                liste.add(creerEnfant(type, childEntry.objectAttributeName(), dn));
              }
            }
            champ.set(objet, liste);
          }
          else if (dns != null && dns.length > 0)
          {
            champ.set(objet, creerEnfant(champ.getType(), childEntry.objectAttributeName(), dns[0]));
          }
        }
        return objet;
      }
      catch (Exception e)
      {
        throw new OdmException("Lecture impossible de " + contexte.getDn() + " en " + classe, e);
      }
    }

    /**
     * @return un objet du type donné qui ne porte que le DN (relatif) donné
     */
    private Object creerEnfant ( Class<?> type, String propriete, String dn ) throws Exception
    {
      Object enfant = type.newInstance();
      Field champ = getChamp(type, propriete);
      DistinguishedName dnRelatif = getDnRelatif(dn, base);
      champ.set(enfant, champ.getType().isAssignableFrom(DistinguishedName.class)
          ? dnRelatif : dnRelatif.toString());
      return enfant;
    }
  }
}
