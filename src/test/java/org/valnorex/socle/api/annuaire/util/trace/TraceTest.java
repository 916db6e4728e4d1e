/*
 * Exercises three tracing components against beans from the test context. The timing aspect is
 * observed through a java.util.logging handler on its logger. The LDAP search trace is observed
 * through the dated log file it writes under target/trace-ldap. The recording aspect is observed
 * through the serialized file it leaves under target/sauvegarde_tests. Each test swaps in state (a
 * handler or a ConfigAppli) and puts it back in a finally block, because the beans are shared with
 * other tests. The recording test calls the aspect's advice directly with a proxy-built
 * ProceedingJoinPoint rather than going through a woven bean.
 */
package org.valnorex.socle.api.annuaire.util.trace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.Signature;
import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AnnuaireUtilBusiness;
import org.valnorex.socle.core.utils.config.ConfigAppli;

/**
 * The traces (timing log of the business calls, LDAP request log, recording of calls).
 */
public class TraceTest extends AnnuaireTestCase {

    @Test
    public void traceLeTempsDExecutionDUnAppelBusiness() throws Exception {
        final List<String> messages = new ArrayList<String>();
        // Only the raw message of each record is kept, so the assertions compare the exact text
        // the aspect hands to the logger, without formatting.
        Handler capture = new Handler() {
            public void publish(LogRecord record) {
                messages.add(record.getMessage());
            }
            public void flush() {
            }
            public void close() {
            }
        };
        // The handler goes on the logger named after TraceTempsExecutionAspect, so only messages
        // sent to that logger are captured.
        java.util.logging.Logger journal = java.util.logging.Logger.getLogger(TraceTempsExecutionAspect.class.getName());
        journal.addHandler(capture);
        try {
            AnnuaireUtilBusiness annuaireUtilBusiness = bean("annuaireUtilBusiness");
            annuaireUtilBusiness.isDonneePersonnelleVisible(5, 2);
        } finally {
            // The handler is removed even on failure, so it stops collecting messages from later
            // tests.
            journal.removeHandler(capture);
        }

        assertTrue(messages.toString(), messages.contains("----> Execution du business LDAP isDonneePersonnelleVisible"));
        // The message right after the start line must end with the method name and its arguments
        // joined by commas, for example the call (5, 2) gives " isDonneePersonnelleVisible : 5,2".
        assertTrue(messages.toString(), messages.get(messages.indexOf("----> Execution du business LDAP isDonneePersonnelleVisible") + 1).endsWith(" isDonneePersonnelleVisible : 5,2"));
        // The duration varies between runs, so it is matched by pattern anywhere in the messages;
        // \d+ also accepts "0ms".
        boolean duree = false;
        for (String message : messages) {
            duree |= message.matches("----> Temps d'execution du business LDAP isDonneePersonnelleVisible : \\d+ms\\.");
        }
        assertTrue(messages.toString(), duree);
    }

    @Test
    public void journaliseLesRequetesLdapQuandLogLdapVaut1() throws Exception {
        // Any file left by an earlier run today is deleted first, so the content read below comes
        // only from this call.
        File journal = journalLdapDuJour();
        TraceLDAPSearch traceLDAPSearch = bean("traceLDAPSearch");
        AnnuaireUtilBusiness annuaireUtilBusiness = bean("annuaireUtilBusiness");
        try {
            // The ConfigAppli from log-ldap-actif.properties turns the trace on; the context's own
            // configAppli bean is restored in finally so later tests keep the default.
            traceLDAPSearch.setConfigAppli(new ConfigAppli("log-ldap-actif.properties"));
            annuaireUtilBusiness.getPorteurByDomaine("crif.ent.fr");
        } finally {
            traceLDAPSearch.setConfigAppli((ConfigAppli) bean("configAppli"));
        }

        String lignes = new String(Files.readAllBytes(journal.toPath()), StandardCharsets.UTF_8);
        // Each logged line carries the DAO method name between semicolons and the LDAP filter used
        // for the domain lookup.
        assertTrue(lignes, lignes.contains(";searchFirstMulti;"));
        assertTrue(lignes, lignes.contains("ENTPorteurDomainMail=crif.ent.fr"));
    }

    @Test
    public void neJournaliseRienQuandLogLdapNeVautPas1() throws Exception {
        File journal = journalLdapDuJour();
        TraceLDAPSearch traceLDAPSearch = bean("traceLDAPSearch");
        AnnuaireUtilBusiness annuaireUtilBusiness = bean("annuaireUtilBusiness");
        try {
            traceLDAPSearch.setConfigAppli(new ConfigAppli("log-ldap-inactif.properties"));
            annuaireUtilBusiness.getPorteurByDomaine("crif.ent.fr");
        } finally {
            traceLDAPSearch.setConfigAppli((ConfigAppli) bean("configAppli"));
        }

        // This only proves something because journalLdapDuJour deleted the file before the call.
        assertFalse(journal.exists());
    }

    @Test
    public void enregistreLesEntreesEtLaSortieDUnAppel() throws Exception {
        // Earlier recordings for this method are removed, so exactly one file is expected after
        // the call.
        File dossier = new File("target/sauvegarde_tests/test-trace/getNombrePersonnesConnectees");
        if (dossier.exists()) {
            for (File fichier : dossier.listFiles()) {
                fichier.delete();
            }
        }
        TraceEnregistreurAspect traceEnregistreurAspect = bean("traceEnregistreurAspect");

        // "test-trace" and the method name become the two folder levels under
        // target/sauvegarde_tests, as the dossier path above shows.
        Object retour = traceEnregistreurAspect.traceEnregistreurGenerique(
                appel("getNombrePersonnesConnectees", new Object[]{"CRIF", null}, 3), "test-trace");

        // The advice returns the value produced by proceed unchanged.
        assertEquals(3, retour);
        File[] fichiers = dossier.listFiles();
        assertEquals(1, fichiers.length);
        // The file holds a sequence of objects: each argument, then the result, then the duration
        // as text ending in " ms"; the null second argument is stored as "empty".
        ObjectInputStream lecture = new ObjectInputStream(new FileInputStream(fichiers[0]));
        try {
            assertEquals("CRIF", lecture.readObject());
            assertEquals("empty", lecture.readObject());
            assertEquals(3, lecture.readObject());
            assertTrue(((String) lecture.readObject()).endsWith(" ms"));
        } finally {
            lecture.close();
        }
    }

    /** The LDAP request log of the day under target/trace-ldap/, removed if a former run left it. */
    private static File journalLdapDuJour() {
        new File("target/trace-ldap").mkdirs();
        // The file name carries the current day as yyyy-MM-dd, matching the daily file the trace
        // writes.
        File journal = new File("target/trace-ldap/ldapRequest_" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log");
        journal.delete();
        return journal;
    }

    /** A call of the method nomMethode with arguments args, that returns retour. */
    private static ProceedingJoinPoint appel(final String nomMethode, final Object[] args, final Object retour) {
        // The signature proxy answers only getName; any other method returns null.
        final Signature signature = (Signature) Proxy.newProxyInstance(TraceTest.class.getClassLoader(),
                new Class<?>[]{Signature.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] parametres) {
                        return "getName".equals(method.getName()) ? nomMethode : null;
                    }
                });
        // proceed returns the given value without running any real method; getSignature and
        // getArgs return the prepared objects, and everything else returns null.
        return (ProceedingJoinPoint) Proxy.newProxyInstance(TraceTest.class.getClassLoader(),
                new Class<?>[]{ProceedingJoinPoint.class}, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] parametres) {
                        if ("getSignature".equals(method.getName())) {
                            return signature;
                        }
                        if ("getArgs".equals(method.getName())) {
                            return args;
                        }
                        return "proceed".equals(method.getName()) ? retour : null;
                    }
                });
    }
}
