/*
 * Tests OdmManagerENTImpl on an in-memory UnboundID directory started once for the class. A
 * routing context source picks the LDAP base from the porteur in PorteurContextHolder, set to TEST
 * before each test, and two more sources serve the sequences and searches over every porteur. The
 * tests write and read entries, check that DNs under the porteur base come back relative while
 * others stay absolute, and check sequence ids and locking. The directory is never reset, so tests
 * use distinct ids or compare counts with each other.
 */
package org.springframework.ldap.odm.core.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.ldap.control.PagedResultsDirContextProcessor;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.odm.core.OdmException;
import org.springframework.ldap.odm.typeconversion.impl.ConverterManagerImpl;
import org.springframework.ldap.pool.factory.PoolingContextSource;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.BooleanConverter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.DateConverter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.PorteurRoutingContextSource;
import org.valnorex.socle.core.utils.PorteurContextHolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldif.LDIFReader;

/**
 * OdmManagerENTImpl sur un annuaire UnboundID en mémoire : porteur TEST (base
 * ou=TEST,dc=ent,dc=fr), séquences sous ou=sequences,dc=ent,dc=fr et source
 * multi-porteurs sur dc=ent,dc=fr.
 */
public class OdmManagerENTImplTest
{
  /**
   * Two academies, one commune and establishment 10 under ou=TEST; the establishment refers to
   * academy 1, commune 1 and two group links, one of them under the base of another porteur. Both
   * sequences start at 0 with increment 1, and commune_id_seq is already locked for the lock test.
   */
  private static final String LDIF =
      "dn: dc=ent,dc=fr\nobjectClass: domain\ndc: ent\n\n"
      + "dn: ou=TEST,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: TEST\n\n"
      + "dn: ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: groupes\n\n"
      + "dn: ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: academie\n\n"
      + "dn: ou=commune,ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: commune\n\n"
      + "dn: ou=structures,ou=TEST,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: structures\n\n"
      + "dn: cn=1,ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: ENTAcademie\n"
      + "objectClass: ENTReferentiel\nobjectClass: top\ncn: 1\nlibelle: Versailles\nactive: TRUE\n\n"
      + "dn: cn=2,ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: ENTAcademie\n"
      + "objectClass: ENTReferentiel\nobjectClass: top\ncn: 2\nlibelle: Creteil\nactive: FALSE\n\n"
      + "dn: cn=1,ou=commune,ou=groupes,ou=TEST,dc=ent,dc=fr\nobjectClass: ENTCommune\n"
      + "objectClass: ENTReferentiel\nobjectClass: top\ncn: 1\nlibelle: Paris\n\n"
      + "dn: ou=10,ou=structures,ou=TEST,dc=ent,dc=fr\nobjectClass: ENTEtablissement\n"
      + "objectClass: ENTStructure\nobjectClass: organizationalUnit\nobjectClass: top\nou: 10\n"
      + "ENTStructureNomCourant: Lycee Hoche\ntelephoneNumber: 0139000000\n"
      + "ENTSuiviDateCreation: 2020/09/01 08:00:00\nENTSuiviSynchroEffectuee: TRUE\n"
      + "ENTStructureAcademie: cn=1,ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr\n"
      + "ENTStructureCommune: cn=1,ou=commune,ou=groupes,ou=TEST,dc=ent,dc=fr\n"
      + "ENTStructureGroupes: cn=7,ou=rel_groupe_personne,ou=groupes,ou=TEST,dc=ent,dc=fr\n"
      + "ENTStructureGroupes: cn=8,ou=rel_groupe_personne,ou=groupes,ou=AUTRE,dc=ent,dc=fr\n\n"
      + "dn: ou=sequences,dc=ent,dc=fr\nobjectClass: organizationalUnit\nou: sequences\n\n"
      + "dn: cn=academie_id_seq,ou=sequences,dc=ent,dc=fr\nobjectClass: top\n"
      + "objectClass: extensibleObject\ncn: academie_id_seq\nvaleur: 0\nincrement: 1\nlocked: FALSE\n\n"
      + "dn: cn=commune_id_seq,ou=sequences,dc=ent,dc=fr\nobjectClass: top\n"
      + "objectClass: extensibleObject\ncn: commune_id_seq\nvaleur: 0\nincrement: 1\nlocked: TRUE\n";

  private static InMemoryDirectoryServer serveur;
  private static PorteurRoutingContextSource<String> contextSource;
  private static ConverterManagerImpl converterManager;
  private static OdmManagerENTImpl odm;

  @BeforeClass
  public static void demarrer ( ) throws Exception
  {
    // A null schema turns off schema checking, so the custom object classes and attributes load
    // without definitions; port 0 lets the system pick a free port, read back by sourceSansPool
    // through getListenPort.
    InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ent,dc=fr");
    config.setSchema(null);
    config.addAdditionalBindCredentials("cn=admin", "secret");
    config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 0));
    serveur = new InMemoryDirectoryServer(config);
    serveur.importFromLDIF(true, new LDIFReader(
        new ByteArrayInputStream(LDIF.getBytes(StandardCharsets.UTF_8))));
    serveur.startListening();

    // TEST is the key the porteur selects; SEQUENCE and MULTI are the names passed to
    // OdmManagerENTImpl in odm, so renaming a key here must be matched there. MULTI is rooted at
    // dc=ent,dc=fr so that it reaches every porteur.
    Map<String, PoolingContextSource> sources = new HashMap<String, PoolingContextSource>();
    sources.put("TEST", source("ou=TEST,dc=ent,dc=fr"));
    sources.put("SEQUENCE", source("ou=sequences,dc=ent,dc=fr"));
    sources.put("MULTI", source("dc=ent,dc=fr"));
    contextSource = new PorteurRoutingContextSource<String>();
    contextSource.setTargetContextSources(sources);

    // Each converter is registered in both directions, text to object for reads and object to text
    // for writes, for the TRUE/FALSE and date attributes.
    converterManager = new ConverterManagerImpl();
    converterManager.addConverter(String.class, "", Boolean.class, new BooleanConverter());
    converterManager.addConverter(Boolean.class, "", String.class, new BooleanConverter());
    converterManager.addConverter(String.class, "", Date.class, new DateConverter());
    converterManager.addConverter(Date.class, "", String.class, new DateConverter());
    odm = odm(contextSource, 2000L);
  }

  private static PoolingContextSource source ( String base ) throws Exception
  {
    PoolingContextSource poolingContextSource = new PoolingContextSource();
    poolingContextSource.setContextSource(sourceSansPool(base));
    return poolingContextSource;
  }

  /**
   * Outside a Spring container, afterPropertiesSet must be called by hand to build the connection
   * settings; the base makes every DN given to this source relative to it.
   */
  private static LdapContextSource sourceSansPool ( String base ) throws Exception
  {
    LdapContextSource source = new LdapContextSource();
    source.setUrl("ldap://localhost:" + serveur.getListenPort());
    source.setBase(base);
    source.setUserDn("cn=admin");
    source.setPassword("secret");
    source.afterPropertiesSet();
    return source;
  }

  /**
   * The sequence and multi-porteur names must be keys of the map built in demarrer.
   * timeoutLockSequence is how long getProchainIdSequence waits for a locked sequence: 2000 for
   * the shared manager, 100 in the lock test.
   */
  private static OdmManagerENTImpl odm ( ContextSource source, long timeoutLockSequence )
  {
    Set<Class<?>> classes = new HashSet<Class<?>>(
        Arrays.<Class<?>> asList(Academie.class, Commune.class, Etablissement.class));
    return new OdmManagerENTImpl(converterManager, source, classes, "SEQUENCE",
        timeoutLockSequence, "MULTI");
  }

  @AfterClass
  public static void arreter ( )
  {
    serveur.shutDown(true);
  }

  @Before
  public void porteur ( )
  {
    // The holder is per thread and read by the routing source on each call; setting it before each
    // test undoes any value a test left behind.
    PorteurContextHolder.setPorteur("TEST");
  }

  private static String valeurBrute ( String dn, String attribut ) throws Exception
  {
    // Reads the stored text from the server, bypassing mapping and converters, so checks see raw
    // values such as FALSE or absolute DNs; a missing attribute gives null.
    return serveur.getEntry(dn).getAttributeValue(attribut);
  }

  @Test
  public void creePuisLit ( ) throws Exception
  {
    Academie academie = new Academie();
    academie.setId(5L);
    academie.setLibelle("Amiens");
    academie.setActivated(true);
    odm.create(academie);

    // getDnParId gives a DN relative to the porteur base, and the raw read shows the entry landed
    // under ou=TEST; the normalised label AMIENS is there although only Amiens was set.
    Academie lue = odm.read(Academie.class, academie.getDnParId(5L));
    assertEquals(Long.valueOf(5), lue.getId());
    assertEquals("Amiens", lue.getLibelle());
    assertEquals("AMIENS", lue.getLibelleNormalise());
    assertTrue(lue.isActivated());
    assertEquals("5", valeurBrute("cn=5,ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr", "cn"));
    assertTrue(odm.isEntryExistant(new DistinguishedName("ou=academie,ou=groupes"), "cn=5"));
    assertFalse(odm.isEntryExistant(new DistinguishedName("ou=academie,ou=groupes"), "cn=6"));

    // Only the listed attributes are fetched, so libelleNormalise comes back null even though the
    // entry has it.
    Academie partielle = odm.read(Academie.class, academie.getDnParId(5L),
        new String[] {"objectClass", Academie.LIBELLE});
    assertEquals("Amiens", partielle.getLibelle());
    assertNull(partielle.getLibelleNormalise());
  }

  @Test
  public void metAJourLesSeulsAttributsNommes ( ) throws Exception
  {
    Etablissement etablissement = new Etablissement();
    etablissement.setEtablissementId(10L);
    etablissement.setNomCourant("Lycee Hoche Versailles");
    etablissement.setTelephone("0100000000");
    // Only attributes named in the set, here in lower case, are written: the new telephone on the
    // object is ignored and the stored one remains. Setting a named attribute to null then removes
    // it.
    odm.update(etablissement, new HashSet<String>(Arrays.asList("entstructurenomcourant")));

    Etablissement lu = odm.read(Etablissement.class, etablissement.getDn());
    assertEquals("Lycee Hoche Versailles", lu.getNomCourant());
    assertEquals("0139000000", lu.getTelephone());
    assertEquals(new DistinguishedName("cn=1,ou=academie,ou=groupes"), lu.getAcademie().getDn());

    lu.setTelephone(null);
    odm.update(lu, new HashSet<String>(Arrays.asList(Etablissement.TELEPHONE_NUMBER)));
    assertNull(odm.read(Etablissement.class, etablissement.getDn()).getTelephone());
  }

  @Test
  public void chercheEtCompte ( ) throws Exception
  {
    DistinguishedName base = new DistinguishedName("ou=academie,ou=groupes");
    SearchControls controls = new SearchControls();
    controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

    List<Academie> academies = odm.search(Academie.class, base, "(libelle=Versailles)", controls);
    assertEquals(1, academies.size());
    assertEquals(new DistinguishedName("cn=1,ou=academie,ou=groupes"), academies.get(0).getDn());
    assertEquals(1, odm.countSearch(Academie.class, base, "(libelle=Versailles)", controls));
    // Other tests add academies, so findAll is checked against countFindAll rather than a fixed
    // number; no commune entry lives under the academy base, so that count is 0.
    assertEquals(odm.findAll(Academie.class, base, controls).size(),
        odm.countFindAll(Academie.class, base, controls));
    assertEquals(0, odm.countFindAll(Commune.class, base, controls));

    // les contextes d'un PoolingContextSource refusent les contrôles : page sans pool
    PagedResultsDirContextProcessor page = new PagedResultsDirContextProcessor(1);
    OdmManagerENTImpl odmSansPool = odm(sourceSansPool("ou=TEST,dc=ent,dc=fr"), 2000L);
    // With page size 1 and at least two academies, one entry comes back and the non-null cookie
    // shows that more pages remain.
    assertEquals(1, odmSansPool.findAll(Academie.class, base, controls, page).size());
    assertTrue(page.getCookie().getCookie() != null);
    // A filter without enclosing parentheses finds the same entry.
    assertEquals(academies.get(0).getDn(), odmSansPool.search(Academie.class, base,
        "libelle=Versailles", controls).get(0).getDn());
  }

  @Test
  public void chercheSurTousLesPorteurs ( ) throws Exception
  {
    SearchControls controls = new SearchControls();
    controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
    // The MULTI source is rooted at dc=ent,dc=fr, so the empty base covers every porteur and the
    // DN keeps ou=TEST; the porteur reads TEST again afterwards, so the multi search leaves the
    // thread as it found it.
    List<Commune> communes = odm.searchMultiPorteurs(Commune.class, new DistinguishedName(),
        "(libelle=Paris)", controls, null);
    assertEquals(1, communes.size());
    assertEquals(new DistinguishedName("cn=1,ou=commune,ou=groupes,ou=TEST"), communes.get(0).getDn());
    assertEquals("TEST", PorteurContextHolder.getPorteurStr());
  }

  @Test
  public void renomme ( ) throws Exception
  {
    Commune commune = new Commune();
    commune.setId(50L);
    commune.setLibelle("Lyon");
    odm.create(commune);
    // The entry moves to cn=51 with its attributes, and the old RDN no longer exists.
    odm.rename(commune.getDnParId(50L), commune.getDnParId(51L));

    DistinguishedName base = new DistinguishedName("ou=commune,ou=groupes");
    assertFalse(odm.isEntryExistant(base, "cn=50"));
    assertEquals("Lyon", odm.read(Commune.class, commune.getDnParId(51L)).getLibelle());
  }

  @Test
  public void litLesEntreesFilles ( ) throws Exception
  {
    // The academy and commune DNs resolve to objects with id 1, and TRUE becomes true; the two
    // group links come back in LDIF order.
    Etablissement etablissement = odm.read(Etablissement.class, new Etablissement().getDnParId(10L));
    assertEquals(Long.valueOf(1), etablissement.getAcademie().getId());
    assertEquals(Long.valueOf(1), etablissement.getCommune().getId());
    assertTrue(etablissement.isSynchroEffectueeBln());
    List<RelGroupeEtablissement> groupes = etablissement.getRelGroupeEtablissementList();
    assertEquals(2, groupes.size());
    // un DN sous la base du porteur devient relatif, un autre reste absolu
    assertEquals(new DistinguishedName("cn=7,ou=rel_groupe_personne,ou=groupes"), groupes.get(0).getDn());
    assertEquals(new DistinguishedName("cn=8,ou=rel_groupe_personne,ou=groupes,ou=AUTRE,dc=ent,dc=fr"),
        groupes.get(1).getDn());
  }

  @Test
  public void ecritLesEntreesFilles ( ) throws Exception
  {
    Academie academie = new Academie();
    academie.setId(2L);
    Etablissement etablissement = new Etablissement();
    etablissement.setEtablissementId(11L);
    etablissement.setNomCourant("College Camus");
    etablissement.setAcademie(academie);
    odm.create(etablissement);

    String dn = "ou=11,ou=structures,ou=TEST,dc=ent,dc=fr";
    // An academy holding only its id is enough: the reference is stored as the absolute DN of cn=2
    // under ou=TEST, the same text getDnAbsolu builds from its relative DN, and reading it back
    // yields id 2.
    assertEquals("cn=2,ou=academie,ou=groupes,ou=TEST,dc=ent,dc=fr",
        valeurBrute(dn, Etablissement.ENT_STRUCTURE_ACADEMIE));
    assertEquals(valeurBrute(dn, Etablissement.ENT_STRUCTURE_ACADEMIE),
        odm.getDnAbsolu(academie.getDn().toString()));
    // la commune par défaut n'a pas de DN : rien n'est écrit
    assertNull(valeurBrute(dn, Etablissement.ENT_STRUCTURE_COMMUNE));
    assertEquals(Long.valueOf(2), odm.read(Etablissement.class, etablissement.getDn())
        .getAcademie().getId());
  }

  @Test
  public void donneDesIdsDeSequenceSuccessifs ( ) throws Exception
  {
    // Starting from valeur 0 with increment 1, two calls give 1 then 2; the lock flag ends FALSE,
    // so later calls are not blocked, and the porteur is still TEST after the call.
    assertEquals(Long.valueOf(1), odm.getProchainIdSequence("academie_id_seq"));
    assertEquals(Long.valueOf(2), odm.getProchainIdSequence("academie_id_seq"));
    assertEquals("FALSE", valeurBrute("cn=academie_id_seq,ou=sequences,dc=ent,dc=fr", "locked"));
    assertEquals("TEST", PorteurContextHolder.getPorteurStr());
  }

  @Test
  public void echoueSiLaSequenceResteVerrouillee ( ) throws Exception
  {
    try
    {
      // commune_id_seq is stored with locked TRUE and nothing releases it, so a manager waiting
      // 100 gives up with OdmException; the porteur must be TEST even on that failure path.
      odm(contextSource, 100L).getProchainIdSequence("commune_id_seq");
      fail("le verrou est tenu");
    }
    catch (OdmException e)
    {
      assertEquals("TEST", PorteurContextHolder.getPorteurStr());
    }
  }
}
