/*
 * Checks that testAnnuaire on the testBusiness bean, taken from the shared test context, reports
 * true when the directory behind it answers.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.TestBusiness;

/**
 * The directory check.
 */
public class TestBusinessTest extends AnnuaireTestCase {

    @Test
    public void testAnnuaireRepondVraiQuandLaBaseRepond() throws Exception {
        TestBusiness testBusiness = bean("testBusiness");
        assertTrue(testBusiness.testAnnuaire());
    }
}
