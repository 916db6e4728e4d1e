/*
 * Runs one batch pass for the porteur code given as the first command-line argument. It gets the
 * shared Spring context from SpringFactory, stores that code in PorteurContextHolder, then calls
 * majGroupesAdminPourBasculeAnnee on the "groupeAdminBusiness" bean. Any failure is logged by its
 * message and rethrown, and the end marker is logged in every case.
 */
package org.valnorex.socle.api.annuaire.batch;

import org.valnorex.socle.api.annuaire.business.GroupeArbreBusiness;
import org.valnorex.socle.api.annuaire.util.SpringFactory;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class BatchBasculeAnneeAnnuaire {

  public final static Logger LOGGER = Logger
      .getLogger(BatchBasculeAnneeAnnuaire.class);

  private static GroupeArbreBusiness groupeArbreBusiness = null;


  public static void main(String[] args) throws Exception {
    try {

      // The context is obtained before the argument check, so it is built even when the porteur
      // code is missing.
      ClassPathXmlApplicationContext classPathXmlApplicationContext = SpringFactory
          .getInstance().getClassPathXmlApplicationContext();
      LOGGER.info("DEBUT Bascule Annee Annuaire");
      if (args == null || args.length < 1) {
        throw new Exception(
            "Veuillez indiquer le code du porteur \ufffd traiter en param\ufffdtre du batch");
      }
      else {
        String codePorteurStr = args[0];
        // The porteur is set before the bean call so that the call runs with it already in
        // PorteurContextHolder.
        PorteurContextHolder.setPorteur(codePorteurStr);
        groupeArbreBusiness =
            (GroupeArbreBusiness)classPathXmlApplicationContext
                .getBean("groupeAdminBusiness");
        groupeArbreBusiness.majGroupesAdminPourBasculeAnnee();
      }
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage());
      // Rethrowing lets main end with the exception, so a caller sees the failure rather than a
      // normal exit.
      throw (e);
    } finally {
      LOGGER.info("FIN Bascule Ann\ufffde Annuaire");
    }
  }

}
