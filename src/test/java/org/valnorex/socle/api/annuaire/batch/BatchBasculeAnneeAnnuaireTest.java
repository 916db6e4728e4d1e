/*
 * Runs the year rollover batch through its main method, as from the command line, against the
 * shared directory, then checks the outcome through the groupeAdminBusiness bean of the same
 * Spring context.
 */
package org.valnorex.socle.api.annuaire.batch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.GroupeArbreBusiness;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.util.ConstantesApiAnnuaire;

/**
 * The year rollover batch, started as its command line starts it.
 */
public class BatchBasculeAnneeAnnuaireTest extends AnnuaireTestCase {

    @Test
    public void basculeLesGroupesAdminDuPorteur() throws Exception {
        // The porteur code is the only argument; group admins 504 and 501 and the expected ids 102
        // and 104 come from stubs/annuaire.ldif.
        BatchBasculeAnneeAnnuaire.main(new String[]{PORTEUR});
        // the class and teaching-group links of 504 are gone, the other links of 501 stay
        assertTrue(groupesScolarite(504L).isEmpty());
        assertEquals(new HashSet<Long>(Arrays.asList(102L, 104L)), groupesScolarite(501L));
    }

    /**
     * Only the id is set on the DTO and the second argument is null; the ids go into a set, so the
     * order of the returned groups does not matter.
     */
    private static Set<Long> groupesScolarite(Long groupeAdminId) throws Exception {
        GroupeArbreBusiness groupeAdminBusiness = bean("groupeAdminBusiness");
        GroupeAdminDto groupeAdmin = new GroupeAdminDto();
        groupeAdmin.setGroupeAdminId(groupeAdminId);
        List<GroupeScolariteDto> groupes = groupeAdminBusiness.getListeGroupesScolariteParGroupeAdmin(groupeAdmin, null);
        Set<Long> ids = new HashSet<Long>();
        for (GroupeScolariteDto groupe : groupes) {
            ids.add(groupe.getGroupeScolariteId());
        }
        return ids;
    }

    @Test
    public void refuseDeDemarrerSansPorteur() throws Exception {
        try {
            // Any exception type passes; only its message must equal the constant.
            BatchBasculeAnneeAnnuaire.main(new String[0]);
            fail("the batch must stop without a porteur");
        } catch (Exception e) {
            assertEquals(ConstantesApiAnnuaire.MESSAGE_BATCH_SANS_PARAMETRE, e.getMessage());
        }
    }
}
