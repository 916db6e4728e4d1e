/*
 * Around-advice that records each intercepted call to a file: it serializes the arguments, runs
 * the call, then serializes the return value and the elapsed time. Files go under
 * CHEMIN_ENREGISTREMENT/sauvegarde_tests/<project>/<method>/. The configuration sits in a static
 * field set by setConfigAppli. Recording errors are logged and never stop the call, and an
 * exception from the intercepted method is rethrown as is after the file is closed.
 */
package org.valnorex.socle.api.annuaire.util.trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.aspectj.lang.ProceedingJoinPoint;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

public class TraceEnregistreurAspect {
        
    private final static Logger LOGGER = Logger.getLogger(TraceEnregistreurAspect.class);

    /**
     * Name of the top folder created under the configured path.
     */
    public static String DOSSER_SAUVEGARDE_TESTS = "sauvegarde_tests";

    public static String API_WEB_DROIT = "api-web-droits";

    public static String WEBSERVICES = "webservices";

    /**
     * Property group used to read CHEMIN_ENREGISTREMENT.
     */
    public static String API_ANNUAIRE = "api-annuaire";

    /**
     * Static, so setConfigAppli on any instance sets it for all. While it is null,
     * creerFichierSortie throws, the error is logged, and the call still runs without a record.
     */
    private static ConfigAppli configAppli = null;

    /**
     * Méthode d'enregistrement des entrées/sorties des webservices de l'api annuaire
     * 
     * @param joinPoint
     *            objet de jointure utilisé pour les classes proxyfiés
     * @return objet de retour des méthodes intercéptés
     */
    public Object traceEnregistreurWebServices(ProceedingJoinPoint joinPoint) {
        return traceEnregistreurGenerique(joinPoint, WEBSERVICES);
    }

    /**
     * Méthode d'enregistrement des entrées/sorties des webservices de l'api web droits
     * 
     * @param joinPoint
     *            objet de jointure utilisé pour les classes proxyfiés
     * @return objet de retour des méthodes intercéptés
     */
    public Object traceEnregistreurApiWebDroits(ProceedingJoinPoint joinPoint) {
        return traceEnregistreurGenerique(joinPoint, API_WEB_DROIT);
    }

    /**
     * Méthode d'enregistrement des entrées sorties 
     */
    public Object traceEnregistreurGenerique(ProceedingJoinPoint joinPoint, String sourceProjet) {
        Object objetRetour = null;

        // récupération du nom de méthode invoquée
        String nomMethodeInvoqueeStr = joinPoint.getSignature().getName();

        // récupération des paramètres d'entrée de la méthode invoquée
        Object[] parametresEntree = joinPoint.getArgs();

        FileOutputStream fos = null;
        ObjectOutputStream oos = null;
        // Records whether proceed has run, so a failure before it (such as a folder that can't be
        // created) still runs the target exactly once, in the block after the try.
        boolean methodeInvoquee = false;
        // Keeps the target's exception so it can be rethrown after cleanup instead of ending in
        // the catch that logs recording errors.
        Throwable erreurMethode = null;
        try {
            // Creation d'un fichier en sortie pour chaque Test.
            File fichierSortie = creerFichierSortie(sourceProjet, nomMethodeInvoqueeStr);
            // The file is opened in append mode and each ObjectOutputStream writes its own header.
            // Names have one-second precision, so two calls to one method within a second share a
            // file holding two streams, each read with its own ObjectInputStream.
            fos = new FileOutputStream(fichierSortie, true);
            oos = new ObjectOutputStream(fos);

            // Enregistrement des paramètres d'entrées
            for (Object parametreEntree : parametresEntree) {
                try {
                    // A null argument, or one whose text is empty, is stored as the string
                    // "empty". An argument that can't be serialized throws an IOException that is
                    // logged, and that argument is left out, which shifts the positions of later
                    // entries.
                    if (parametreEntree == null || parametreEntree.toString().equals("")
                            || parametreEntree.toString().isEmpty()) {
                        oos.writeObject("empty");
                    }
                    else {
                        oos.writeObject(parametreEntree);
                    }
                } catch (IOException e) {
                    LOGGER.error("Erreur lors de la serialisation de l'objet :" + parametreEntree, e);
                }
            }


            // récupération du temps d'execution de la méthode

            long tempsDebut = System.currentTimeMillis();

            // proxyfication de la methode appelée
            methodeInvoquee = true;
            try {
                objetRetour = joinPoint.proceed();
            } catch (Throwable t) {
                erreurMethode = t;
                // Goes to the outer catch, which logs it; it is rethrown again after cleanup
                // through erreurMethode.
                throw t;
            }

            long tempsFin = System.currentTimeMillis();

            // For example, a start at 1500 and an end at 1742 give "242 ms".
            String tempsExecution = (tempsFin - tempsDebut) + " ms";

            // Enregistrement de l'objet de sortie

            try {
                // Written after the arguments and only when the target returned normally, so a
                // record is: arguments, return value, time.
                oos.writeObject(objetRetour);
                oos.writeObject(tempsExecution);
            } catch (IOException e) {
                LOGGER.error("Erreur lors de la serialisation de l'objet :" + objetRetour, e);
            }

            oos.close();
        }
        catch (Throwable t) {
            LOGGER.error("Erreur lors de l'enregistrement d'un cas de test", t);
        }
        finally {
            try {
                // Closing the object stream also closes the file stream, which is closed directly
                // only when the object stream was never created.
                if (oos != null) {
                    oos.close();
                } else if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                LOGGER.error("Erreur lors de la fermeture du fichier d'enregistrement", e);
            }
        }

        if (erreurMethode != null) {
            // Rethrows the original Throwable, checked or not, without a throws clause.
            TraceEnregistreurAspect.<RuntimeException>relancer(erreurMethode);
        }
        // Reached only when recording failed before proceed.
        if (!methodeInvoquee) {
            try {
                objetRetour = joinPoint.proceed();
            } catch (Throwable t) {
                TraceEnregistreurAspect.<RuntimeException>relancer(t);
            }
        }

        return objetRetour;
    }

    /**
     * mkdir creates one level at a time, so the configured path must already exist. Its results
     * are ignored, and a missing folder only shows up when createNewFile throws an IOException.
     */
    private File creerFichierSortie(String sourceProjet, String nomMethodeInvoqueeStr) throws IOException {

        /** générer le nom du fichier */
        String nomFichierSortie = genererNomFichier();

        /** Creation du dossier : "Sauvegarde_tests" */
        String cheminAbsolu = configAppli.getProprieteStr("CHEMIN_ENREGISTREMENT", API_ANNUAIRE, null);
        // A null CHEMIN_ENREGISTREMENT makes this constructor throw.
        StringBuilder dossSauvTestBuilder = new StringBuilder(cheminAbsolu);
        dossSauvTestBuilder.append(File.separator).append(TraceEnregistreurAspect.DOSSER_SAUVEGARDE_TESTS);
        File dossier_sauvegarde_tests = new File(dossSauvTestBuilder.toString());
        if (!dossier_sauvegarde_tests.exists()) {
            dossier_sauvegarde_tests.mkdir();
        }

        /** Creation du dossier source du projet */
        StringBuilder cheminFichierBuilder = new StringBuilder(dossSauvTestBuilder.toString());
        cheminFichierBuilder.append(File.separator).append(sourceProjet);
        File dossier_source_projet = new File(cheminFichierBuilder.toString());
        if (!dossier_source_projet.exists()) {
            dossier_source_projet.mkdir();
        }

        /** Creation du dossier de la methode invoquée */
        cheminFichierBuilder.append(File.separator).append(nomMethodeInvoqueeStr);
        File dossier_methode_invoquee = new File(cheminFichierBuilder.toString());
        if (!dossier_methode_invoquee.exists()) {
            dossier_methode_invoquee.mkdir();
        }

        /** Création du fichier d'enregistrement */
        File fichierSortie = new File(cheminFichierBuilder.toString(), nomFichierSortie);
        if (!fichierSortie.exists()) {
            fichierSortie.createNewFile();
        }

        return fichierSortie;
    }

    /**
     * Gives names such as "sauvegarde_<yyyy-MM-dd__HH_mm_ss>.serialise", with one-second
     * resolution.
     */
    private String genererNomFichier() {
        return "sauvegarde_"
                + new SimpleDateFormat("yyyy-MM-dd__HH_mm_ss").format(new Date())
                + ".serialise";
   }

    /**
     * The cast to T is erased at runtime, so t is thrown unchanged. Callers pick RuntimeException
     * so the compiler asks for no throws clause.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void relancer(Throwable t) throws T {
        throw (T) t;
    }

    public void setConfigAppli(ConfigAppli configAppli) {
        TraceEnregistreurAspect.configAppli = configAppli;
    }
}
