/*
 * Exercises the connection service on the embedded SQL database, which persists across tests, so
 * each test uses its own session ids and establishment ids. Connections are added with a session
 * id, a person, a porteur, an establishment and two dates, and then counted as distinct people by
 * porteur and optionally by establishment. majConnexionCaduque expires connections not refreshed
 * for more than thirty minutes; refreshing one through majConnexionDto makes it count again, and a
 * session id can be recorded only once.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.ConnexionBusiness;
import org.valnorex.socle.api.annuaire.dto.ConnexionDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Connections (SQL on the embedded database). Each test uses its own establishment ids,
 * the database living as long as the context.
 */
public class ConnexionBusinessTest extends AnnuaireTestCase {

    /**
     * Milliseconds in a minute; being long, it keeps minutes * MINUTE from overflowing int.
     */
    private static final long MINUTE = 60 * 1000L;

    private ConnexionBusiness connexionBusiness;

    @Before
    public void prendreLeService() {
        connexionBusiness = bean("connexionBusiness");
    }

    @Test
    public void compteLesPersonnesConnecteesDuPorteurEtDeLEtablissement() throws Exception {
        // Baseline, since other tests may already have left connections for this porteur.
        int avantPorteur = connexionBusiness.getNombrePersonnesConnectees(AUTRE_PORTEUR, null);

        // People 11 (twice) and 12 at 9101, 13 at 9102, and 14 under the other porteur give 2
        // people at 9101 and 3 more across the porteur.
        connexionBusiness.ajouterConnexionDto(connexion("cnx-compte-1", 11L, AUTRE_PORTEUR, 9101L, 0));
        connexionBusiness.ajouterConnexionDto(connexion("cnx-compte-2", 11L, AUTRE_PORTEUR, 9101L, 0));
        connexionBusiness.ajouterConnexionDto(connexion("cnx-compte-3", 12L, AUTRE_PORTEUR, 9101L, 0));
        connexionBusiness.ajouterConnexionDto(connexion("cnx-compte-4", 13L, AUTRE_PORTEUR, 9102L, 0));
        connexionBusiness.ajouterConnexionDto(connexion("cnx-compte-5", 14L, PORTEUR, 9101L, 0));

        // one person with two sessions counts once; other establishments and porteurs are left out
        assertEquals(2, connexionBusiness.getNombrePersonnesConnectees(AUTRE_PORTEUR, 9101L));
        // without an establishment, the whole porteur
        assertEquals(avantPorteur + 3, connexionBusiness.getNombrePersonnesConnectees(AUTRE_PORTEUR, null));
    }

    @Test
    public void expireLesConnexionsNonRafraichiesDepuisTrenteMinutes() throws Exception {
        // Refreshed 0, 29 and 31 minutes ago; only the last is past thirty minutes, so after the
        // update 2 people remain at 9201.
        connexionBusiness.ajouterConnexionDto(connexion("cnx-caduque-1", 21L, PORTEUR, 9201L, 0));
        connexionBusiness.ajouterConnexionDto(connexion("cnx-caduque-2", 22L, PORTEUR, 9201L, 29));
        ConnexionDto ancienne = connexion("cnx-caduque-3", 23L, PORTEUR, 9201L, 31);
        connexionBusiness.ajouterConnexionDto(ancienne);

        connexionBusiness.majConnexionCaduque();
        assertEquals(2, connexionBusiness.getNombrePersonnesConnectees(PORTEUR, 9201L));

        // refreshed, the stale connection counts again
        ancienne.setDateDernierRafraichissement(new Date());
        // The refreshed date has to be saved before the next update, or the connection would still
        // be stale.
        connexionBusiness.majConnexionDto(ancienne);
        connexionBusiness.majConnexionCaduque();
        assertEquals(3, connexionBusiness.getNombrePersonnesConnectees(PORTEUR, 9201L));
    }

    @Test
    public void refuseUneSessionDejaEnregistree() throws Exception {
        connexionBusiness.ajouterConnexionDto(connexion("cnx-double", 31L, PORTEUR, 9301L, 0));
        try {
            connexionBusiness.ajouterConnexionDto(connexion("cnx-double", 32L, PORTEUR, 9301L, 0));
            fail("a session id is recorded once");
        } catch (ServiceTechniqueException e) {
            // The rejected second insert leaves only the first session counted.
            assertEquals(1, connexionBusiness.getNombrePersonnesConnectees(PORTEUR, 9301L));
        }
    }

    /** A connection opened now, last refreshed minutesSansRafraichissement minutes ago. */
    private static ConnexionDto connexion(String idSession, Long personneId, String porteur, Long etablissementId,
            int minutesSansRafraichissement) {
        // One timestamp is used for both dates, so both are offset by the same amount.
        Date maintenant = new Date();
        ConnexionDto connexion = new ConnexionDto();
        connexion.setIdSession(idSession);
        connexion.setPersonneId(personneId);
        connexion.setCodePorteur(porteur);
        connexion.setEtablissementId(etablissementId);
        // For example, 31 minutes give 31 * 60,000 = 1,860,000 ms before now.
        connexion.setDateConnexion(new Date(maintenant.getTime() - minutesSansRafraichissement * MINUTE));
        connexion.setDateDernierRafraichissement(new Date(maintenant.getTime() - minutesSansRafraichissement * MINUTE));
        return connexion;
    }
}
