/*
 * Exercises the guest-folder service against the sample directory. One test reads the existing
 * folder and its guest count. The other takes a new folder through creation, linking, renaming,
 * unlinking and deletion. Each check reads the list with counts again and finds folders by name
 * with the dossier helper, which is how a created folder's id is learned. The lifecycle test
 * creates its own guest through the autreBusiness bean and deletes it at the end, so its steps
 * depend on running in this order.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.DossierAutreBusiness;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.DossierAutreDto;

/**
 * The guest folders (DossierAutreBusiness, bean dossierAutreBusiness), on the sample data of
 * the catalog of stubs/annuaire.ldif: the folder 1 "Intervenants extérieurs" of 901 holds
 * lucas.roux (41).
 */
public class DossierAutreBusinessTest extends AnnuaireTestCase {

    /**
     * Ids from the sample data: DOSSIER_1 belongs to establishment 901, and LUCAS is its only
     * guest.
     */
    private static final Long ETAB_901 = 901L;
    private static final Long DOSSIER_1 = 1L;
    private static final Long LUCAS = 41L;

    /**
     * The service is looked up by name on each call; the lifecycle test keeps one reference in a
     * local instead.
     */
    private DossierAutreBusiness service() {
        return bean("dossierAutreBusiness");
    }

    @Test
    public void listeLesDossiersAvecLeurNombreDInvites() throws Exception {
        // Both the list with counts and the plain per-establishment list hold this folder.
        // Establishment 902 has no folder, so its list comes back empty rather than null.
        DossierAutreDto dossier = dossier(service().getDossierAutreDtoListAvecNombre(ETAB_901), "Intervenants extérieurs");
        assertEquals(DOSSIER_1, dossier.getDossierId());
        assertEquals(Long.valueOf(1), dossier.getNombreAutre());
        assertNotNull(dossier(service().getDossierAutreDtoListParEtablissement(ETAB_901), "Intervenants extérieurs"));
        assertTrue(service().getDossierAutreDtoListAvecNombre(902L).isEmpty());

        // Listing the guests of folder 1 gives exactly one person, whose personneId is 41.
        List<AutreDto> invites = service().getAutreDtoListParDossierAutre(DOSSIER_1);
        assertEquals(1, invites.size());
        assertEquals(LUCAS, invites.get(0).getPersonneId());
        assertTrue("no folder, no guest", service().getAutreDtoListParDossierAutre(null).isEmpty());
    }

    @Test
    public void cycleDeVieDUnDossier() throws Exception {
        DossierAutreBusiness service = service();
        AutreBusiness autreBusiness = bean("autreBusiness");
        AutreDto nouvel = new AutreDto();
        nouvel.setNomUsage("DOSSIER");
        nouvel.setPrenom("Ines");
        nouvel.getEtablissementDto().setEtablissementId(ETAB_901);
        // The add returns the new guest's id, which is the person linked and unlinked in the steps
        // below.
        Long invite = autreBusiness.ajouterAutreDto(nouvel);

        DossierAutreDto creation = new DossierAutreDto();
        creation.setNomDossier("Partenaires");
        creation.setEtablissementId(ETAB_901);
        // The create call returns nothing that is used here, so the folder is found again by name
        // to get its id.
        service.creerDossierAutreDto(creation);
        DossierAutreDto dossier = dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires");
        Long id = dossier.getDossierId();
        // The new folder's id is above 1000, which keeps it clear of the sample ids. A new folder
        // counts zero guests.
        assertTrue(id > 1000);
        assertEquals(Long.valueOf(0), dossier.getNombreAutre());

        // Linking raises the count from 0 to 1, and the guest becomes the folder's first member.
        service.ajouterRelationDossierAutreAutre(id, invite);
        assertEquals(Long.valueOf(1), dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires").getNombreAutre());
        assertEquals(invite, service.getAutreDtoListParDossierAutre(id).get(0).getPersonneId());

        DossierAutreDto renomme = new DossierAutreDto();
        renomme.setDossierId(id);
        renomme.setNomDossier("Partenaires culturels");
        // Renaming keeps the id: the old name no longer matches any folder, and the new name gives
        // back the same id.
        service.modifierNomDossierAutreDto(renomme);
        assertNull(dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires"));
        assertEquals(id, dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires culturels").getDossierId());

        service.supprimerRelationDossierAutreAutre(id, invite);
        assertTrue(service.getAutreDtoListParDossierAutre(id).isEmpty());

        // retirer un invité de tous les dossiers de l'établissement
        service.ajouterRelationDossierAutreAutre(id, invite);
        // The count of Intervenants extérieurs stays at 1, because that folder holds lucas.roux
        // and never held the new guest; only the new guest's links are removed.
        service.supprimerRelationDossierAutreAutreList(Collections.singletonList(invite), ETAB_901);
        assertEquals(Long.valueOf(0), dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires culturels").getNombreAutre());
        assertEquals(Long.valueOf(1), dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Intervenants extérieurs").getNombreAutre());

        service.ajouterRelationDossierAutreAutre(id, invite);
        // The folder still holds a link when it is deleted, so deletion is checked with a member
        // present. Afterwards its name is missing from the list.
        service.supprimerDossierAutre(Collections.singletonList(id));
        assertNull(dossier(service.getDossierAutreDtoListAvecNombre(ETAB_901), "Partenaires culturels"));

        // Deletes the guest created at the start, leaving the sample data with its original
        // people.
        autreBusiness.supprimerAutreDto(invite);
    }

    /** Le dossier de ce nom dans la liste, null s'il n'y est pas. */
    private static DossierAutreDto dossier(List<DossierAutreDto> dossiers, String nom) {
        // The match is exact and case-sensitive through String.equals on the given name, so nom
        // must not be null. A folder whose name is null never matches.
        for (DossierAutreDto dossier : dossiers) {
            if (nom.equals(dossier.getNomDossier())) {
                return dossier;
            }
        }
        return null;
    }
}
