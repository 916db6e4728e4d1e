package org.valnorex.socle.api.annuaire.util.trace;

import org.aspectj.lang.ProceedingJoinPoint;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.util.StopWatch;

/**
 * Classe d'interception des méthodes de la couche technique et métier afin de tracer le temps d'execution de ces
 * méthodes
 */
public class TraceTempsExecutionAspect {

    private final static Logger LOGGER = Logger.getLogger(TraceTempsExecutionAspect.class);

    /**
     * Methode permettant d'afficher le temps d'execution des méthodes de la couche Business
     * 
     * @param joinPoint
     *            objet de jointure utilisé pour les classes proxyfiés
     * @return objet de retour des méthodes intercéptés
     */
    public Object traceTempsExecutionBusiness(ProceedingJoinPoint joinPoint)
            throws Throwable {
        Object objetRetour = null;
        try {


            String methodeInvoqueeNameStr = joinPoint.getSignature().getName();


            joinPoint.getArgs().toString();

            // récuperation des valeurs de chaque attribut de la méthode
            Object[] parameters = joinPoint.getArgs();

            // recuperation de la classe Business proxyée (format class)
            Class classeInvoquee = joinPoint.getTarget().getClass();

            if (Business.class.equals(classeInvoquee.getSuperclass())) {
                LOGGER.info("==================================================");

                if (classeInvoquee.getPackage().toString().contains("ldap")) {
                    LOGGER.info("----> Execution du business LDAP " + methodeInvoqueeNameStr);

                    String argumentMessage = "";
                    for (int index = 0; index < parameters.length; index++) {
                        if (index != 0) {
                            argumentMessage += ",";
                        }
                        argumentMessage += parameters[index];
                    }
                    LOGGER.info("------> les parametres qui sont pass\ufffd \ufffd " + methodeInvoqueeNameStr + " : "
                            + argumentMessage);
                } else {
                    LOGGER.info("----> Execution du business SQL " + methodeInvoqueeNameStr);
                }
            }

            StopWatch watch = new StopWatch();
            watch.start();

            // proxyfication de la methode appelée
            objetRetour = joinPoint.proceed();
            watch.stop();


            //Temps d'execution

            if (Business.class.equals(classeInvoquee.getSuperclass())) {
                if (classeInvoquee.getPackage().toString().contains("ldap")) {
                    LOGGER.info("----> Temps d'execution du business LDAP " + methodeInvoqueeNameStr + " : "
                            + watch.getLastTaskTimeMillis() + "ms.");
                } else {
                    LOGGER.info("----> Temps d'execution du business SQL " + methodeInvoqueeNameStr + " : "
                            + watch.getLastTaskTimeMillis() + "ms.");
                }
                LOGGER.info("==================================================");
            }
            // recuperation des dao sql en fils d'IBatisDaoImpl
            else if (IbatisDaoImpl.class.equals(classeInvoquee.getSuperclass())) {
                LOGGER.info("--> Temps d'execution du DAO SQL " + methodeInvoqueeNameStr + " : "
                        + watch.getLastTaskTimeMillis() + "ms.");
            }
            // recuperation des dao ldap en fils de LDAPDaoImpl
            else if (LDAPDaoImpl.class.equals(classeInvoquee.getSuperclass())) {
                LOGGER.info("--> Temps d'execution du DAO LDAP " + methodeInvoqueeNameStr + " : "
                        + watch.getLastTaskTimeMillis() + "ms.");
            }

        }
        catch (Throwable t) {
            LOGGER.error(t.getMessage());
            throw t;
        }

        return objetRetour;
    }
}
