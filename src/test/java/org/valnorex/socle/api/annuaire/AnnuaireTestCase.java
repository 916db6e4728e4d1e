package org.valnorex.socle.api.annuaire;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Before;
import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.valnorex.socle.api.annuaire.util.SpringFactory;
import org.valnorex.socle.core.utils.PorteurContextHolder;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

/**
 * Base of the tests that go through the real Spring context: starts, once per run, the LDAP
 * stand-in loaded with stubs/annuaire.ldif on the port of api-annuaire.properties, then loads the
 * context as a caller does, and sets the porteur CRIF before each test.
 */
public abstract class AnnuaireTestCase {

    protected static final String PORTEUR = "CRIF";

    protected static final String AUTRE_PORTEUR = "CRNO";

    private static InMemoryDirectoryServer annuaire;

    @Before
    public void preparerAnnuaire() throws Exception {
        if (annuaire == null) {
            InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=ent,dc=fr");
            config.setSchema(null);
            config.addAdditionalBindCredentials("cn=Directory Manager", "annuaire");
            config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", 10389));
            annuaire = new InMemoryDirectoryServer(config);
            annuaire.importFromLDIF(true, "stubs/annuaire.ldif");
            annuaire.startListening();
        }
        PorteurContextHolder.setPorteur(PORTEUR);
    }

    /** The service or bean of the context, by the name that callers use. */
    @SuppressWarnings("unchecked")
    protected static <T> T bean(String nom) {
        ClassPathXmlApplicationContext contexte = SpringFactory.getInstance().getClassPathXmlApplicationContext();
        return (T) contexte.getBean(nom);
    }

    /** The ids of the elements of a list, sorted. */
    protected static <T> Set<Long> ids(List<T> liste, Function<T, Long> id) {
        return liste.stream().map(id).collect(Collectors.toCollection(TreeSet::new));
    }

    protected static Set<Long> set(Long... ids) {
        return new TreeSet<Long>(Arrays.asList(ids));
    }
}
