package org.valnorex.socle.api.annuaire.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.util.ConstantesApiAnnuaire;

/**
 * Job 1: the year rollover batch, started as its command line starts it.
 */
public class BatchBasculeAnneeAnnuaireTest extends AnnuaireTestCase {

    @Test
    public void basculeLesGroupesAdminDuPorteur() throws Exception {
        BatchBasculeAnneeAnnuaire.main(new String[]{PORTEUR});
    }

    @Test
    public void refuseDeDemarrerSansPorteur() throws Exception {
        try {
            BatchBasculeAnneeAnnuaire.main(new String[0]);
            fail("the batch must stop without a porteur");
        } catch (Exception e) {
            assertEquals(ConstantesApiAnnuaire.MESSAGE_BATCH_SANS_PARAMETRE, e.getMessage());
        }
    }
}
