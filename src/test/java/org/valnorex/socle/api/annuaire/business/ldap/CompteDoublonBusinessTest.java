/*
 * Exercises the duplicate-account service. Duplicates are listed by state and establishment, and
 * accounts are asked whether they have duplicates still to handle. A duplicate's state can be
 * changed, except that a merged one refuses to leave its state. A merge deletes manual account 971
 * and leaves its data in AAF account 972, which is read back through the LDAP DAO; the service
 * refuses a merge that does not join two staff accounts.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.CompteDoublonBusiness;
import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dto.CompteDoublonDto;
import org.valnorex.socle.api.annuaire.util.EtatDoublon;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;

/**
 * The duplicate accounts (CompteDoublonBusiness, bean compteDoublonBusiness).
 */
public class CompteDoublonBusinessTest extends AnnuaireTestCase {

    private CompteDoublonBusiness service() {
        return bean("compteDoublonBusiness");
    }

    @Test
    public void listeLesDoublonsDUnEtablissementParEtats() throws Exception {
        // Only duplicates of establishment 902 in one of the two states are returned.
        List<CompteDoublonDto> doublons = service().getDoublonDtoList(
                Arrays.asList(EtatDoublon.FUSIONNE, EtatDoublon.PAS_UN_DOUBLON), 902L);

        // The TreeMap sorts by id, so its toString is stable whatever order the service returns.
        Map<Long, EtatDoublon> etats = new TreeMap<Long, EtatDoublon>();
        for (CompteDoublonDto doublon : doublons) {
            etats.put(doublon.getIdentifiant(), doublon.getEtat());
        }
        assertEquals("{974=fusionne, 975=pas_un_doublon}", etats.toString());
        // Relies on the service returning 975 first.
        assertEquals(Long.valueOf(975), doublons.get(0).getPersonneCompteManuel().getPersonneId());
        // 902 has no duplicate left to handle.
        assertEquals(0, service().getDoublonDtoList(Collections.singletonList(EtatDoublon.A_TRAITER), 902L).size());
    }

    @Test
    public void saitSiUnCompteADesDoublonsATraiter() throws Exception {
        // Accounts 23 and 21 have duplicates left to handle, while 1 and 31 have none.
        assertTrue(service().isCompteDoublonATraiter(23L));
        assertTrue(service().isCompteDoublonATraiter(21L));
        assertFalse(service().isCompteDoublonATraiter(1L));
        assertFalse(service().isCompteDoublonATraiter(31L));
    }

    @Test
    public void changeLEtatDUnDoublon() throws Exception {
        service().changerEtatDoublon(973L, EtatDoublon.PAS_UN_DOUBLON);

        // Once 973 is moved out of A_TRAITER, it is no longer to handle and is listed under
        // PAS_UN_DOUBLON for 901.
        assertFalse(service().isCompteDoublonATraiter(973L));
        assertEquals(Long.valueOf(973), service().getDoublonDtoList(
                Collections.singletonList(EtatDoublon.PAS_UN_DOUBLON), 901L).get(0).getIdentifiant());
    }

    @Test
    public void refuseDeSortirUnDoublonFusionne() throws Exception {
        try {
            // Moving a merged duplicate back throws ServiceFonctionnelleException, and the catch
            // checks that its state has not changed.
            service().changerEtatDoublon(974L, EtatDoublon.A_TRAITER);
            fail("a merged duplicate keeps its state");
        } catch (ServiceFonctionnelleException e) {
            assertEquals(EtatDoublon.FUSIONNE, service().getDoublonDtoList(
                    Collections.singletonList(EtatDoublon.FUSIONNE), 902L).get(0).getEtat());
        }
    }

    @Test
    public void fusionneUnCompteManuelDansLeCompteAAF() throws Exception {
        // After the merge, account 971 no longer exists, and 972 keeps its login, takes the alias
        // and is flagged as AAF and initialised.
        service().fusionnerComptesPersonnelsEnseignants(971L);

        PersEducNatDaoLDAP persEducNatDao = bean("persEducNatDaoLDAP");
        assertNull(persEducNatDao.getPersEducNat(971L, ""));
        PersEducNat fusionne = persEducNatDao.getPersEducNat(972L, "");
        assertEquals("paul.fusion", fusionne.getLogin());
        assertEquals("paulfusion2", fusionne.getAlias());
        assertTrue(fusionne.isCompteAAF());
        assertTrue(fusionne.isCompteInitialise());
        assertFalse(service().isCompteDoublonATraiter(972L));
    }

    @Test
    public void refuseDeFusionnerAvecUnCompteQuiNEstPasUnPersonnel() throws Exception {
        try {
            // The refusal throws ServiceFonctionnelleException and leaves duplicate 974 still to
            // handle.
            service().fusionnerComptesPersonnelsEnseignants(972L);
            fail("a student account is not merged into a staff account");
        } catch (ServiceFonctionnelleException e) {
            assertTrue(service().isCompteDoublonATraiter(974L));
        }
    }
}
