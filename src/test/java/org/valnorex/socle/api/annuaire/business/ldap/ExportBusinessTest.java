/*
 * Checks the export service. It covers parents with each child's activation code, staff with their
 * functions, teachers and students with their schooling, local administrators, people outside AAF,
 * the manual parents of an academy, and id lists by academy. Export lists are turned into TreeMaps
 * keyed by login with parLogin, so a test looks a person up by login and compares key sets in
 * sorted order. Two tests switch PorteurContextHolder to the other porteur to read its directory.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.ExportBusiness;
import org.valnorex.socle.api.annuaire.dto.ExportAdminLocalDto;
import org.valnorex.socle.api.annuaire.dto.ExportEleveDto;
import org.valnorex.socle.api.annuaire.dto.ExportEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.ExportParentDto;
import org.valnorex.socle.api.annuaire.dto.ExportParentEleveDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersEducDto;
import org.valnorex.socle.api.annuaire.dto.ExportPersHorsAafDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * The exports of the directory's people (ExportBusiness, bean exportBusiness).
 */
public class ExportBusinessTest extends AnnuaireTestCase {

    private ExportBusiness service() {
        return bean("exportBusiness");
    }

    @Test
    public void exporteLesParentsAvecLeCodeDActivationDeChaqueEnfant() throws Exception {
        // With all five filters null, the export of 901 is unfiltered. Each parent carries its
        // children, each with a class, an activation code and a relation-activated flag.
        Map<String, ExportParentDto> parents = parLogin(service().exportParentDto(901L, null, null, null, null, null));

        ExportParentEleveDto enfant = parents.get("marie.martin").getEleveList().get(0);
        assertEquals(Long.valueOf(1), enfant.getPersonneId());
        assertEquals("[2NDE1]", enfant.getClasse().toString());
        assertEquals("ACT-ALICE-01", enfant.getCodeActivation());
        // paul.martin's first child has its own code, different from marie.martin's, and its
        // relation-activated flag is true.
        assertEquals("ACT-ALICE-02", parents.get("paul.martin").getEleveList().get(0).getCodeActivation());
        assertTrue(parents.get("paul.martin").getEleveList().get(0).getCodeActivationRelationActivee());
    }

    @Test
    public void nExportePasLesParentsDesElevesHorsDesClassesDemandees() throws Exception {
        // The first list filters by class id. Alice is in class 1, so with class 2 alone her
        // parent marie.martin drops out.
        assertFalse(parLogin(service().exportParentDto(901L, Collections.singletonList(2L), null, null, null, null))
                .containsKey("marie.martin"));
    }

    @Test
    public void exporteLesPersonnelsAvecLeursFonctions() throws Exception {
        // Staff carry their functions, and the teacher jean.dupont is not in the staff export.
        Map<String, ExportPersEducDto> personnels = parLogin(service().exportPersEducDto(901L, null, null));

        assertEquals("[DIRECTION]", personnels.get("pierre.leroy").getFonctionList().toString());
        assertEquals("[EDUCATION]", personnels.get("julie.moreau").getFonctionList().toString());
        assertFalse(personnels.containsKey("jean.dupont"));
        // 971 n'a aucun profil actif : personne n'est exporté
        assertTrue(service().exportPersEducDto(971L, null, null).isEmpty());
        assertTrue(service().exportParentDto(971L, null, null, null, null, null).isEmpty());
    }

    @Test
    public void exporteLesEnseignantsEtLeursClasses() throws Exception {
        // Each teacher lists the classes taught. The class filter 1 leaves only jean.dupont, and
        // false as the fourth argument keeps only the manual account jean.dupont2.
        Map<String, ExportEnseignantDto> enseignants = parLogin(service().exportEnseignantDto(901L, null, null, null));
        assertEquals("[2NDE1]", enseignants.get("jean.dupont").getClasseList().toString());
        assertEquals("[1ERE1]", enseignants.get("sophie.bernard").getClasseList().toString());
        assertTrue(enseignants.containsKey("jean.dupont2"));
        assertFalse(enseignants.containsKey("pierre.leroy"));

        assertEquals("[jean.dupont]",
                parLogin(service().exportEnseignantDto(901L, Collections.singletonList(1L), null, null)).keySet().toString());
        Map<String, ExportEnseignantDto> manuels = parLogin(service().exportEnseignantDto(901L, null, null, false));
        assertTrue(manuels.containsKey("jean.dupont2"));
        assertFalse(manuels.containsKey("jean.dupont"));
    }

    @Test
    public void exporteLesElevesActifsEtLeurScolarite() throws Exception {
        // Only active students are exported: zoe.ancienne, logically deleted, is absent. The class
        // filter 2 leaves only bruno.durand.
        Map<String, ExportEleveDto> eleves = parLogin(service().exportEleveDto(901L, null, null, null));
        ExportEleveDto alice = eleves.get("alice.martin");
        assertEquals("[2NDE1]", alice.getClasseList().toString());
        assertEquals("[GENERALE ET TECHNOLOGIQUE]", alice.getFiliereList().toString());
        assertEquals("[2NDE GENERALE ET TECHNOLOGIQUE]", alice.getMefList().toString());
        assertTrue(eleves.containsKey("bruno.durand"));
        assertFalse(eleves.containsKey("zoe.ancienne"));

        assertEquals("[bruno.durand]",
                parLogin(service().exportEleveDto(901L, Collections.singletonList(2L), null, null)).keySet().toString());
    }

    @Test
    public void exporteLesAdministrateursLocauxEtLeursEtablissements() throws Exception {
        // Maps each administrator's person id to its establishment ids: person 32 administers only
        // 901, and person 80 is not exported.
        Map<Long, List<Long>> admins = new TreeMap<Long, List<Long>>();
        for (ExportAdminLocalDto admin : service().exportAdministrateur()) {
            admins.put(admin.getPersonneId(), admin.getEtablissementIdList());
        }

        assertEquals("[901]", admins.get(32L).toString());
        assertFalse(admins.containsKey(80L));
        PorteurContextHolder.setPorteur(AUTRE_PORTEUR);
        assertTrue("no local administrator in CRNO", service().exportAdministrateur().isEmpty());
    }

    @Test
    public void exporteLesInvitesEtLesCorrespondantsHorsAaf() throws Exception {
        // Maps each login to its exported profile. Guests come out as PROFIL_INVITE and
        // correspondents as PROFIL_UTILISATEUR_ADMINISTRATEUR, while admin.crif and the manual
        // teacher jean.dupont2 are left out.
        Map<String, ProfilEnum> profils = new TreeMap<String, ProfilEnum>();
        for (ExportPersHorsAafDto personne : service().exportPersHorsAaf()) {
            profils.put(personne.getLogin(), personne.getProfilEnum());
        }

        assertEquals(ProfilEnum.PROFIL_INVITE, profils.get("lucas.roux"));
        assertEquals(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR, profils.get("corresp.crif"));
        assertFalse(profils.containsKey("admin.crif"));
        assertFalse(profils.containsKey("jean.dupont2"));
    }

    @Test
    public void exporteLesParentsManuelsDUneAcademie() throws Exception {
        // The manual parents are read from the other porteur's directory. Academy 10 there holds
        // exactly one, sarah.manuel.
        PorteurContextHolder.setPorteur(AUTRE_PORTEUR);

        List<PersRelationDto> parents = service().exportParentManuel(10L);

        assertEquals(1, parents.size());
        assertEquals("sarah.manuel", parents.get(0).getLogin());
    }

    @Test
    public void exporteLesIdentifiantsParAcademie() throws Exception {
        // A null second argument takes every account, and false takes manual ones only: 23 is
        // manual and 21 is not. For students, true keeps 1 and false drops it. The staff list
        // holds no student id, and the student list holds no staff id.
        List<Long> personnels = service().exportPersEducIdListByAcademie(1L, null);
        assertTrue(personnels.containsAll(Arrays.asList(21L, 22L, 23L, 31L, 32L)));
        assertFalse(personnels.contains(1L));
        List<Long> personnelsManuels = service().exportPersEducIdListByAcademie(1L, false);
        assertTrue(personnelsManuels.contains(23L));
        assertFalse(personnelsManuels.contains(21L));

        List<Long> eleves = service().exportEleveIdListByAcademie(1L, null);
        assertTrue(eleves.containsAll(Arrays.asList(1L, 2L, 3L)));
        assertFalse(eleves.contains(21L));
        assertTrue(service().exportEleveIdListByAcademie(1L, true).contains(1L));
        assertFalse(service().exportEleveIdListByAcademie(1L, false).contains(1L));
        // Créteil (3) has no establishment
        assertTrue(service().exportPersEducIdListByAcademie(3L, null).isEmpty());
        assertTrue(service().exportEleveIdListByAcademie(3L, null).isEmpty());
    }

    /**
     * The TreeMap keeps keySet().toString() in login order. If two people share a login, the later
     * one replaces the earlier.
     */
    private static <T extends ExportPersonneDto> Map<String, T> parLogin(List<T> personnes) {
        Map<String, T> parLogin = new TreeMap<String, T>();
        for (T personne : personnes) {
            parLogin.put(personne.getLogin(), personne);
        }
        return parLogin;
    }
}
