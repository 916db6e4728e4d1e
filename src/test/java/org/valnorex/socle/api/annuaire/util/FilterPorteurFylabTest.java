/*
 * Runs FilterPorteurFylab on a synthetic request whose only header is ENT_PORTEUR, and collects
 * the etablissement ids read inside the filter chain to see which porteur's directory answered. A
 * missing header must make the lookup fail with ServiceTechniqueException and leave
 * PorteurContextHolder empty. The last test calls the LDAP DAO directly to search several
 * porteurs' directories at once. It also checks that the caller's porteur is back in the holder
 * afterwards. The assertions on PorteurContextHolder read thread state left by the filter or the
 * business layer, so they depend on the order of calls within each test.
 */
package org.valnorex.socle.api.annuaire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.servlet.FilterChain;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.aop.framework.Advised;
import org.springframework.ldap.core.DistinguishedName;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.EtablissementBusiness;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * The porteur routing (the ENT_PORTEUR header selects the porteur's directory) and the
 * searches over every porteur's directory.
 */
public class FilterPorteurFylabTest extends AnnuaireTestCase {

    /** Requête HTTP qui ne porte que l'en-tête ENT_PORTEUR donné (absent si null). */
    private static HttpServletRequest requete(final String porteur) {
        // The handler answers getHeader("ENT_PORTEUR") with the given porteur and returns null for
        // every other method and header, so the filter sees only that one value.
        return (HttpServletRequest) Proxy.newProxyInstance(FilterPorteurFylabTest.class.getClassLoader(),
                new Class<?>[]{HttpServletRequest.class},
                (proxy, methode, args) -> "getHeader".equals(methode.getName()) && "ENT_PORTEUR".equals(args[0]) ? porteur : null);
    }

    /** Ids des établissements que lit l'appel qui suit le filtre. */
    private static Set<Long> etablissementsApresLeFiltre(String porteur) throws Exception {
        final Set<Long> ids = new TreeSet<Long>();
        // The chain does the directory read inside the filter, while the porteur chosen from the
        // header is in effect; an id is added only if the filter invokes the chain.
        FilterChain suite = (request, response) -> {
            try {
                EtablissementBusiness etablissementBusiness = bean("etablissementBusiness");
                for (EtablissementDto etablissement : etablissementBusiness.getEtablissementDtoList(null)) {
                    ids.add(etablissement.getEtablissementId());
                }
            } catch (Exception e) {
                // Wrapping lets the business exception cross the FilterChain signature, and
                // sansEnTeteLAnnuaireNEstPasChoisi unwraps it through getCause.
                throw new IllegalStateException(e);
            }
        };
        new FilterPorteurFylab().doFilter(requete(porteur), null, suite);
        return ids;
    }

    @Test
    public void lEnTeteChoisitLAnnuaireDuPorteur() throws Exception {
        // The two directories differ: PORTEUR's holds 901 but not 951, while the exact set
        // comparison below proves AUTRE_PORTEUR's holds 951 and nothing else.
        Set<Long> crif = etablissementsApresLeFiltre(PORTEUR);
        assertTrue(crif.contains(901L));
        assertFalse(crif.contains(951L));
        assertEquals(new TreeSet<Long>(Arrays.asList(951L)), etablissementsApresLeFiltre(AUTRE_PORTEUR));
        // After the second filter run returns, the holder still carries AUTRE_PORTEUR, so the
        // filter leaves the header's porteur on the thread.
        assertEquals(AUTRE_PORTEUR, PorteurContextHolder.getPorteurStr());
    }

    @Test
    public void sansEnTeteLAnnuaireNEstPasChoisi() throws Exception {
        try {
            // With no header, the business call inside the chain throws, and the chain rethrows it
            // as IllegalStateException.
            etablissementsApresLeFiltre(null);
            fail("sans porteur, aucun annuaire ne doit répondre");
        } catch (IllegalStateException e) {
            assertTrue(e.getCause() instanceof ServiceTechniqueException);
        }
        assertNull(PorteurContextHolder.getPorteurStr());
    }

    @Test
    public void rechercheDansLesAnnuairesDeTousLesPorteurs() throws Exception {
        // The bean is a Spring AOP proxy; its target source is unwrapped so that
        // isEntryExistantMultiPorteurs can be called on the LDAPDaoImpl itself.
        LDAPDaoImpl dao = (LDAPDaoImpl) ((Advised) bean("etablissementDaoLDAP")).getTargetSource().getTarget();
        DistinguishedName structures = new DistinguishedName("ou=structures");
        // 951 n'est que dans l'annuaire de CRNO
        assertTrue(dao.isEntryExistantMultiPorteurs(structures, new String[]{PORTEUR, AUTRE_PORTEUR}, "ou=951"));
        // With the porteur list narrowed to PORTEUR, the same entry is not found, so the search
        // covers only the porteurs passed in.
        assertFalse(dao.isEntryExistantMultiPorteurs(structures, new String[]{PORTEUR}, "ou=951"));
        // la recherche multi porteurs remet le porteur de l'appelant
        EtablissementBusiness etablissementBusiness = bean("etablissementBusiness");
        // Two porteurs are listed, and afterwards the holder must again hold PORTEUR, the porteur
        // in force before the call.
        assertEquals(2, etablissementBusiness.getListPorteurDto().size());
        assertEquals(PORTEUR, PorteurContextHolder.getPorteurStr());
    }
}
