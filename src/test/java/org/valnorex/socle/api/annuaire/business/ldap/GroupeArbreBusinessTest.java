/*
 * Exercises the admin group tree service against the sample data. It covers reading roots and
 * children, and the users and school or partner groups attached to a node. It also covers
 * creating, renaming and deleting a group, linking and unlinking users and groups, a person's
 * groups, and criteria search with matching counts. Each test fetches the service afresh through
 * service() and compares ids as sets, so the order the service returns does not count. Tests that
 * create groups or links remove them again before they end.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.GroupeArbreBusiness;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAdminUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeScolariteAdminDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.utils.constantes.Constantes;

/**
 * The tree of admin groups.
 */
public class GroupeArbreBusinessTest extends AnnuaireTestCase {

    /**
     * Looks the service up under the bean name groupeAdminBusiness on every call and returns it
     * typed as the tree business interface.
     */
    private GroupeArbreBusiness service() {
        return bean("groupeAdminBusiness");
    }

    /**
     * Builds a group that carries nothing but its id, which is enough to designate a node in the
     * node queries below.
     */
    private static GroupeAdminDto groupe(Long id) {
        GroupeAdminDto groupe = new GroupeAdminDto();
        groupe.setGroupeAdminId(id);
        return groupe;
    }

    @Test
    public void racinesEtEnfants() throws Exception {
        // With no establishment and the flag false the roots are 501 and 504; for establishment
        // 901 with the flag true only 503 is expected.
        List<GroupeAdminDto> racines = service().getListeGroupesRacine(null, false);
        assertEquals(set(501L, 504L), ids(racines, GroupeAdminDto::getGroupeAdminId));
        assertEquals(set(503L), ids(service().getListeGroupesRacine(901L, true), GroupeAdminDto::getGroupeAdminId));
        // Node 501 has exactly one child, 502, whose label is checked and which must report 501 as
        // its parent id.
        List<GroupeAdminDto> enfants = service().getListeGroupesEnfantsNoeud(501L);
        assertEquals(set(502L), ids(enfants, GroupeAdminDto::getGroupeAdminId));
        assertEquals("Equipe pédagogique", enfants.get(0).getLibelle());
        assertEquals(Long.valueOf(501), enfants.get(0).getGroupeAdminPereId());
    }

    @Test
    public void utilisateursEtGroupesDUnNoeud() throws Exception {
        // Node 502 holds users 21 and 22, school group 103 and partner group 105; passing the type
        // ELEVE filters the school groups down to none.
        assertEquals(set(21L, 22L), ids(service().getListeUtilisateursNoeud(groupe(502L), null), UtilisateurDto::getUtilisateurId));
        assertEquals(set(103L), ids(service().getListeGroupesScolariteParGroupeAdmin(groupe(502L), null), GroupeScolariteDto::getGroupeScolariteId));
        assertEquals(set(105L), ids(service().getListeGroupesPartenairesParGroupeAdmin(groupe(502L), null), GroupeScolariteDto::getGroupeScolariteId));
        assertTrue(service().getListeGroupesScolariteParGroupeAdmin(groupe(502L), "ELEVE").isEmpty());
        // The size check makes sure no member of 502 comes back twice, on top of the id
        // comparison, which as a set would hide duplicates.
        List<PersonneDto> membres = service().getPersonneDtoListByGroup(502L);
        assertEquals("each member once", 2, membres.size());
        assertEquals(set(21L, 22L), ids(membres, PersonneDto::getPersonneId));
    }

    @Test
    public void creerModifierSupprimerUnGroupe() throws Exception {
        // Creates a local group under 503 for establishment 901; since the children query
        // afterwards must return exactly the new id, 503 must have no other child in the sample
        // data.
        GroupeAdminDto nouveau = new GroupeAdminDto();
        nouveau.setLibelle("Vie scolaire");
        nouveau.setDescription("Vie scolaire du lycée");
        nouveau.setGroupeLocal(true);
        nouveau.getEtablissementDto().setEtablissementId(901L);
        nouveau.setGroupeAdminPereId(503L);
        // The add returns the generated id, which is the only handle the rest of the test has on
        // the new group.
        Long id = service().ajouterGroupeAdminDto(nouveau);

        GroupeAdminDto lu = service().getGroupeAdminDtoById(id);
        assertEquals("Vie scolaire", lu.getLibelle());
        assertEquals(Long.valueOf(503), lu.getGroupeAdminPereId());
        assertEquals(Long.valueOf(901), lu.getEtablissementDto().getEtablissementId());
        assertTrue(lu.getGroupeLocal());
        assertEquals(set(id), ids(service().getListeGroupesEnfantsNoeud(503L), GroupeAdminDto::getGroupeAdminId));

        // The update is given the group as read back, so every other field goes back unchanged
        // along with the new label.
        lu.setLibelle("Vie scolaire et CPE");
        service().majGroupeAdminDto(lu);
        assertEquals("Vie scolaire et CPE", service().getGroupeAdminDtoById(id).getLibelle());

        // After deletion 503 again has no child, the state the creation step relied on.
        service().supprimerGroupeAdminDto(lu);
        assertTrue(service().getListeGroupesEnfantsNoeud(503L).isEmpty());
    }

    @Test
    public void liensVersUtilisateursEtGroupes() throws Exception {
        // A non-local group under 501 receives three kinds of link in turn: users, school groups
        // and partners. For the first two, both the add call and the maj call are expected to
        // create a link. One removal then drops a single link, and the removal by admin id drops
        // the rest.
        GroupeAdminDto nouveau = new GroupeAdminDto();
        nouveau.setLibelle("Direction");
        nouveau.setGroupeLocal(false);
        nouveau.setGroupeAdminPereId(501L);
        Long id = service().ajouterGroupeAdminDto(nouveau);
        GroupeAdminDto groupe = groupe(id);

        RelGroupeAdminUtilisateurDto relUtilisateur = new RelGroupeAdminUtilisateurDto();
        relUtilisateur.getGroupeAdminDto().setGroupeAdminId(id);
        relUtilisateur.getUtilisateurDto().setUtilisateurId(31L);
        service().ajouterRelationGrpAdminUtilisateur(relUtilisateur);
        RelGroupeAdminUtilisateurDto autreUtilisateur = new RelGroupeAdminUtilisateurDto();
        autreUtilisateur.getGroupeAdminDto().setGroupeAdminId(id);
        autreUtilisateur.getUtilisateurDto().setUtilisateurId(32L);
        // maj on a link not yet present is expected to create it, so user 32 appears beside 31.
        service().majRelationGrpAdminUtilisateur(autreUtilisateur);
        assertEquals(set(31L, 32L), ids(service().getListeUtilisateursNoeud(groupe, null), UtilisateurDto::getUtilisateurId));
        service().supprimerRelationGrpAdminUtilisateur(relUtilisateur);
        assertEquals(set(32L), ids(service().getListeUtilisateursNoeud(groupe, null), UtilisateurDto::getUtilisateurId));
        // Removal by group id clears every user link left on the node, here only 32.
        service().supprimerRelationUtilisateurGrpParAdminId(groupe);
        assertTrue(service().getListeUtilisateursNoeud(groupe, null).isEmpty());

        RelGroupeScolariteAdminDto relScolarite = new RelGroupeScolariteAdminDto();
        relScolarite.getGroupeAdminDto().setGroupeAdminId(id);
        relScolarite.getGroupeScolariteDto().setGroupeScolariteId(121L);
        service().ajouterRelationGrpScolariteAdmin(relScolarite);
        RelGroupeScolariteAdminDto autreScolarite = new RelGroupeScolariteAdminDto();
        autreScolarite.getGroupeAdminDto().setGroupeAdminId(id);
        autreScolarite.getGroupeScolariteDto().setGroupeScolariteId(122L);
        // As with users, maj adds school group 122 next to 121.
        service().majRelationGrpScolariteAdmin(autreScolarite);
        assertEquals(set(121L, 122L), ids(service().getListeGroupesScolariteParGroupeAdmin(groupe, null), GroupeScolariteDto::getGroupeScolariteId));
        service().supprimerRelationGrpScolariteAdmin(relScolarite);
        assertEquals(set(122L), ids(service().getListeGroupesScolariteParGroupeAdmin(groupe, null), GroupeScolariteDto::getGroupeScolariteId));
        // Removal by admin id empties the school group links of the node.
        service().supprimerRelationGrpScolariteParAdminId(groupe);
        assertTrue(service().getListeGroupesScolariteParGroupeAdmin(groupe, null).isEmpty());

        // le partenaire est désigné par ses valeurs : établissement et type
        RelGroupeScolariteAdminDto relPartenaire = new RelGroupeScolariteAdminDto();
        relPartenaire.getGroupeAdminDto().setGroupeAdminId(id);
        relPartenaire.getGroupeScolariteDto().getEtablissementDto().setEtablissementId(902L);
        relPartenaire.getGroupeScolariteDto().setType("GRP_PERSONNEL");
        service().ajouterRelationGrpAdminPartenaire(relPartenaire);
        // Establishment 902 with type GRP_PERSONNEL resolves to partner group 203 in the sample
        // data.
        assertEquals(set(203L), ids(service().getListeGroupesPartenairesParGroupeAdmin(groupe, null), GroupeScolariteDto::getGroupeScolariteId));
        service().supprimerRelationGrpAdminPartenaire(relPartenaire);
        assertTrue(service().getListeGroupesPartenairesParGroupeAdmin(groupe, null).isEmpty());

        // The delete is given the group as re-read by id rather than the id-only object built by
        // groupe().
        service().supprimerGroupeAdminDto(service().getGroupeAdminDtoById(id));
    }

    @Test
    public void groupesDUnePersonne() throws Exception {
        // Person 32's local groups in 901 come down to 503, while person 22's extended groups are
        // the root 501 and its child 502.
        assertEquals(set(503L), ids(service().getListeGroupesLocauxParPersonne(32L, Arrays.asList(901L), null), GroupeAdminDto::getGroupeAdminId));
        assertEquals(set(501L, 502L), ids(service().getListeGroupesEtendusParPersonne(22L, null), GroupeAdminDto::getGroupeAdminId));
    }

    @Test
    public void rechercheEtComptageParCriteres() throws Exception {
        // User 31 as administrator on 901 with an empty keyword and a limit of 50 finds groups 501
        // and 503 and users 31 and 32. Each count must equal the size of the matching search.
        CriteresRechercheDroitDto criteres = new CriteresRechercheDroitDto();
        criteres.setUtilisateurId(31L);
        criteres.setRolePersonneDemandeur(Constantes.ROLE_ADMINISTRATEUR);
        criteres.setEtablissementIdList(Arrays.asList(901L));
        criteres.setNbResultatLimite(50L);
        criteres.setMotClef("");
        assertEquals(set(501L, 503L), ids(service().rechercheGroupeAdminDtoParCritere(criteres), GroupeAdminDto::getGroupeAdminId));
        assertEquals(2, service().compteGroupeAdminDtoParCritere(criteres));
        assertEquals(set(31L, 32L), ids(service().rechercheUtilisateurAdminDtoParCritere(criteres), UtilisateurDto::getUtilisateurId));
        assertEquals(2, service().compteUtilisateurAdminDtoParCritere(criteres));

        // The keyword local narrows the groups to 503, and the count follows with 1.
        criteres.setMotClef("local");
        assertEquals(set(503L), ids(service().rechercheGroupeAdminDtoParCritere(criteres), GroupeAdminDto::getGroupeAdminId));
        assertEquals(1, service().compteGroupeAdminDtoParCritere(criteres));
    }

    @Test
    public void groupeInconnu() throws Exception {
        try {
            // Id 999 is absent from the sample data, so the read must throw
            // ServiceTechniqueException; a normal return fails the test.
            service().getGroupeAdminDtoById(999L);
            fail("an unknown group must be refused");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }
}
