/*
 * Exercises the guest service on the fixture guest lucas.roux (41), who is attached to
 * establishment 901, and on guests created during the tests. Reads, name and login searches, and
 * criteria searches with counts are checked against that one guest. A lifecycle test creates a
 * guest, updates it, suspends and reactivates it, deletes it logically and restores it, then
 * removes it. Another test links a new guest to college 902, which belongs to 901's cité scolaire,
 * and checks that it enters both the college's guest group and the cité's guest group, then leaves
 * them again. Guests created here are removed at the end of their test.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * The other people and guests (AutreBusiness, bean autreBusiness), on the sample data of the
 * catalog of stubs/annuaire.ldif: lucas.roux (41), guest of 901; the college 902 belongs to the cité
 * scolaire of 901, whose guests' groups (871 GRP_INVITE of 902, 873 GRP_CITE_INVITE) are in the
 * people section of stubs/annuaire.ldif.
 */
public class AutreBusinessTest extends AnnuaireTestCase {

    /**
     * Fixture guest lucas.roux, attached to 901 only.
     */
    private static final Long LUCAS = 41L;
    private static final Long ETAB_901 = 901L;
    /**
     * College inside 901's cité scolaire; the fixture links it to no guest.
     */
    private static final Long ETAB_902 = 902L;
    /**
     * Guest group of 902 in the people section of the fixture.
     */
    private static final Long GRP_INVITE_902 = 871L;
    /**
     * Guest group of the whole cité scolaire, which a guest joins along with a college's own
     * group.
     */
    private static final Long GRP_CITE_INVITE = 873L;

    /**
     * Looks the bean up on each call; the tests call it repeatedly or keep it in a local variable.
     */
    private AutreBusiness service() {
        return bean("autreBusiness");
    }

    @Test
    public void litUnInvite() throws Exception {
        AutreDto lucas = service().getAutreDtoParId(LUCAS);
        assertEquals("lucas.roux", lucas.getLogin());
        assertEquals("ROUX", lucas.getNomUsage());
        assertEquals(ETAB_901, lucas.getEtablissementDto().getEtablissementId());
        assertTrue(lucas.isProfilEtab(ProfilEnum.PROFIL_INVITE, ETAB_901));
        assertEquals(Collections.singletonList(ETAB_901), service().getEtablissementListParIdAutre(LUCAS));

        assertEquals(LUCAS, service().getAutreDtoParIdParEtablissement(LUCAS, ETAB_901).getPersonneId());
        // An id that exists but is not linked to the establishment gives null, while an unknown id
        // (999 below) throws ServiceTechniqueException.
        assertNull("lucas.roux is no guest of 902", service().getAutreDtoParIdParEtablissement(LUCAS, ETAB_902));
        try {
            service().getAutreDtoParId(999L);
            fail("no guest 999");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void listeLesInvitesParEtablissementNomEtLogin() throws Exception {
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParEtablissement(ETAB_901), AutreDto::getPersonneId));
        assertTrue(service().getAutreDtoListParEtablissement(ETAB_902).isEmpty());
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParEtablissementParAafFalse(ETAB_901), AutreDto::getPersonneId));
        // The partial name "ROU" matches ROUX with the last argument false; the same search with
        // true finds nobody.
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParNomParEtablissement("ROU", ETAB_901, false), AutreDto::getPersonneId));
        assertTrue(service().getAutreDtoListParNomParEtablissement("ROU", ETAB_901, true).isEmpty());
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParNomParEtablissement("ROU", 1L, ETAB_901, false), AutreDto::getPersonneId));
        // The name search across the porteur finds ROUX by the same prefix, and "MART" matches no
        // one.
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParNom("ROU", PORTEUR), AutreDto::getPersonneId));
        assertTrue(service().getAutreDtoListParNom("MART", PORTEUR).isEmpty());
        assertEquals(set(LUCAS), ids(service().getAutreDtoListParLogin("lucas.roux"), AutreDto::getPersonneId));
    }

    @Test
    public void chercheEtCompteLesInvites() throws Exception {
        // Only the establishment is set, so every guest of 901 matches; the list and the count
        // must agree.
        CriteresRechercheAnnuaireDto criteres = new CriteresRechercheAnnuaireDto();
        criteres.setEtablissementId(ETAB_901);
        assertEquals(set(LUCAS), ids(service().rechercheInviteDtoList(criteres), AutreDto::getPersonneId));
        assertEquals(Integer.valueOf(1), service().rechercheNombreInvite(criteres));
        // Adding a name that nobody has brings both the list and the count down to zero.
        criteres.setNomStr("XYZ");
        assertTrue(service().rechercheInviteDtoList(criteres).isEmpty());
        assertEquals(Integer.valueOf(0), service().rechercheNombreInvite(criteres));

        // The boolean splits the count: lucas.roux is counted with true and not with false.
        assertEquals(Integer.valueOf(1), service().getNombreAutresParEtablissement(ETAB_901, true));
        assertEquals(Integer.valueOf(0), service().getNombreAutresParEtablissement(ETAB_901, false));
        assertEquals(Integer.valueOf(1), service().getNombreAutresActifParEtablissement(ETAB_901));
    }

    @Test
    public void cycleDeVieDUnInvite() throws Exception {
        AutreBusiness service = service();
        Long id = ajouteInvite("INVITE", "Nouvel");
        // New ids come above 1000, clear of the fixture's ids.
        assertTrue(id > 1000);
        AutreDto lu = service.getAutreDtoParId(id);
        // The login is built from the first name and the last name, lower-cased: "Nouvel" and
        // "INVITE" give "nouvel.invite".
        assertEquals("nouvel.invite", lu.getLogin());
        assertEquals(ETAB_901, lu.getEtablissementDto().getEtablissementId());

        lu.setTelephonePortable("0622222222");
        service.majAutreDto(lu);
        assertEquals("0622222222", service.getAutreDtoParId(id).getTelephonePortable());

        // Suspension sets a date and reactivation clears it; the guest can be read in both states.
        service.suspendreAutreDto(id);
        assertNotNull(service.getAutreDtoParId(id).getDateSuspension());
        service.reactiverAutreDto(id);
        assertNull(service.getAutreDtoParId(id).getDateSuspension());

        // A logical deletion only sets the deletion date, so the guest can still be read and
        // restored.
        service.suppLogiqueInvite(id);
        assertNotNull(service.getAutreDtoParId(id).getDateSuppression());
        service.ajoutLogiqueInvite(id);
        assertNull(service.getAutreDtoParId(id).getDateSuppression());

        // Only this call removes the entry, after which reading it throws.
        service.supprimerAutreDto(id);
        try {
            service.getAutreDtoParId(id);
            fail("the guest is deleted");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void inviteEtDetacheUnInviteDUnEtablissement() throws Exception {
        AutreBusiness service = service();
        GroupeScolariteBusiness groupes = bean("groupeScolariteBusiness");
        // The new guest starts attached to 901, like every guest made by ajouteInvite.
        Long id = ajouteInvite("EXTERIEUR", "Eva");

        // 902 appartient à la cité scolaire de 901 : l'invité rejoint aussi le groupe de la cité
        service.ajouterRelationEtablissementAutre(ETAB_902, id);
        // After the link, the guest's establishment list holds 902 alone.
        assertEquals(Collections.singletonList(ETAB_902), service.getEtablissementListParIdAutre(id));
        assertEquals(set(id), ids(service.getAutreDtoListParEtablissement(ETAB_902), AutreDto::getPersonneId));
        assertTrue(service.getAutreDtoParId(id).isProfilEtab(ProfilEnum.PROFIL_INVITE, ETAB_902));
        // Because 902 belongs to 901's cité scolaire, the link adds the guest to the college's
        // group and to the cité's group.
        assertTrue(groupes.isUtilisateurPresentDansGroupeScolarite(id, GRP_INVITE_902));
        assertTrue(groupes.isUtilisateurPresentDansGroupeScolarite(id, GRP_CITE_INVITE));

        // Removing the relation empties the list and takes the guest out of both groups.
        service.supprimerRelationEtablissementAutre(ETAB_902, id);
        assertTrue(service.getEtablissementListParIdAutre(id).isEmpty());
        assertTrue(service.getAutreDtoListParEtablissement(ETAB_902).isEmpty());
        assertFalse(groupes.isUtilisateurPresentDansGroupeScolarite(id, GRP_INVITE_902));
        assertFalse(groupes.isUtilisateurPresentDansGroupeScolarite(id, GRP_CITE_INVITE));

        service.ajouterRelationEtablissementAutre(ETAB_902, id);
        // Detaching after a fresh link also empties the list and removes the guest from the
        // college's group.
        service.detacherInvite(id, ETAB_902);
        assertTrue(service.getEtablissementListParIdAutre(id).isEmpty());
        assertTrue(service.getAutreDtoListParEtablissement(ETAB_902).isEmpty());
        assertFalse(groupes.isUtilisateurPresentDansGroupeScolarite(id, GRP_INVITE_902));

        // Cleanup, so the created guest does not remain for other tests.
        service.supprimerAutreDto(id);
    }

    /**
     * Creates a guest with only a last name, a first name and establishment 901, and returns the
     * id the service gives it.
     */
    private Long ajouteInvite(String nom, String prenom) throws Exception {
        AutreDto invite = new AutreDto();
        invite.setNomUsage(nom);
        invite.setPrenom(prenom);
        invite.getEtablissementDto().setEtablissementId(ETAB_901);
        return service().ajouterAutreDto(invite);
    }
}
