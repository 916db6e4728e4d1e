/*
 * When LOG_LDAP is "1", appends one semicolon-separated line per LDAP operation to a daily file
 * named ldapRequest_<yyyy-MM-dd>.log under PATH_LOG_LDAP. methodeLog builds the line, and ecrire
 * picks the file from the same timestamp and writes it. Both read the static configAppli, which
 * setConfigAppli must set before the first call.
 */
package org.valnorex.socle.api.annuaire.util.trace;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

public class TraceLDAPSearch {

    /**
     * SimpleDateFormat is not thread-safe, so both formats are only used inside synchronized
     * blocks on themselves.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    private static DateFormat heureFormat = new SimpleDateFormat("HH:mm:ss.SSS");

    private static ConfigAppli configAppli = null;

    private final static Logger LOGGER = Logger.getLogger(TraceLDAPSearch.class);


    public static void methodeLog(String dn, int size, String methode, String filter) {

        // Read on every call; a missing value or anything other than "1" turns logging off.
        String logOK = configAppli.getProprieteStr("LOG_LDAP", "api-annuaire", null);
        if ((logOK != null) && (logOK.equals("1"))) {
            Date now = new Date();
            // stack[0] is methodeLog and stack[1] its direct caller, so stack[2] and stack[3] are
            // the two frames above that caller. The call chain must be at least that deep, or the
            // array access throws.
            StackTraceElement[] stack = new Throwable().getStackTrace();
            StringBuffer logBuffer = new StringBuffer("");
            String heureActu;
            synchronized (heureFormat) {
                heureActu = heureFormat.format(now);
            }

            // Line layout: time;methode;dn;size;method of stack[2];method of stack[3];class of
            // stack[3];filter;
            logBuffer.append(heureActu).append(";");
            logBuffer.append(methode).append(";");
            // dn must not be null.
            logBuffer.append(dn.toString()).append(";");
            logBuffer.append(size).append(";");
            logBuffer.append(stack[2].getMethodName()).append(";");
            logBuffer.append(stack[3].getMethodName()).append(";");
            logBuffer.append(stack[3].getClassName()).append(";");
            // A null filter leaves its field empty but keeps the final ';', so every line has the
            // same number of fields.
            if (filter != null) {
                logBuffer.append(filter);
            }
            logBuffer.append(";");
            ecrire(logBuffer.toString(), now);
        }
    }

    public static void ecrire(String texte, Date now) {
        String dateActu;
        synchronized (dateFormat) {
            dateActu = dateFormat.format(now);
        }
        String PATH_FILE = configAppli.getProprieteStr("PATH_LOG_LDAP", "api-annuaire", null);
        // PATH_FILE is joined with no separator, so it must end with one.
        String adressedufichier = PATH_FILE + "ldapRequest_" + dateActu + ".log";

        // Creation du fichier du jour
        try (FileWriter fw = new FileWriter(adressedufichier, true);
             BufferedWriter output = new BufferedWriter(fw)) {
            output.write(texte + "\n");
            output.flush();
            output.close();
        } catch (IOException ioe) {
            LOGGER.error("File erreur - Verifier droits sur " + PATH_FILE);
        }
    }

    public void setConfigAppli(ConfigAppli configAppli) {
        TraceLDAPSearch.configAppli = configAppli;
    }

}
