/*
 * Exercises the student service on the sample directory. It covers the lifecycle of a manually
 * added student, reactivation when a student is added again, reads with references, scoping by
 * porteur, lists by establishment, class and parent, criteria search and counts, and the classes
 * and groups of a student. Students created here go through ajouteEleve, and each test that
 * creates one ends with a physical delete. Reads depend on the porteur held in
 * PorteurContextHolder: switching it changes which directory is read, and clearing it makes reads
 * throw.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.EleveBusiness;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * The students (EleveBusiness, bean eleveBusiness), on the sample data of the catalog of
 * stubs/annuaire.ldif: alice.martin (1, 2NDE1, parents 11 validated and 12), bruno.durand (2, 1ERE1),
 * zoe.ancienne (91, logically deleted), all three at 901.
 */
public class EleveBusinessTest extends AnnuaireTestCase {

    private static final Long ALICE = 1L;
    private static final Long ETAB_901 = 901L;

    private EleveBusiness service() {
        return bean("eleveBusiness");
    }

    @Test
    public void cycleDeVieDUnEleveManuel() throws Exception {
        EleveBusiness service = service();
        // The new student's id is above 1000, clear of the sample ids.
        Long id = ajouteEleve("NOUVEAU", "Noe");
        assertTrue(id > 1000);

        EleveDto lu = service.getEleveDto(id);
        assertEquals("NOUVEAU", lu.getNomUsage());
        assertEquals("Noe", lu.getPrenom());
        // A login is generated on add, although the DTO never set one.
        assertNotNull(lu.getLogin());
        assertEquals(ETAB_901, lu.getEtablissementDto().getEtablissementId());
        assertTrue(service.isElevePresent(id));
        // The result equals set(id) exactly, so the new student is the only manual account at 901
        // and no sample student counts as manual.
        assertEquals("manual accounts only", set(id), ids(service.getEleveDtoList(ETAB_901, true), EleveDto::getPersonneId));
        assertTrue("manual, in no class", ids(service.getEleveDtoListParEtablissementParAafFalse(ETAB_901), EleveDto::getPersonneId).contains(id));

        lu.setTelephonePortable("0600000001");
        // The full DTO that was just read is written back, so only the mobile phone changes.
        service.majEleveDto(lu);
        assertEquals("0600000001", service.getEleveDto(id).getTelephonePortable());

        // Suspension sets a suspension date, and reactivation clears it again.
        service.suspendreEleveDto(id);
        assertNotNull(service.getEleveDto(id).getDateSuspension());
        service.reactiverEleveDto(id);
        assertNull(service.getEleveDto(id).getDateSuspension());

        // Logical deletion leaves the student readable with a deletion date set, but
        // isElevePresent then returns false.
        service.suppLogiqueEleveDto(id);
        assertNotNull(service.getEleveDto(id).getDateSuppression());
        assertFalse(service.isElevePresent(id));

        // After physical deletion, reading the id throws ServiceTechniqueException. Reading an id
        // that exists but is not a student gives null instead.
        service.suppPhysiqueEleveDto(id);
        try {
            service.getEleveDto(id);
            fail("the student is physically deleted");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void reactiveALAjoutUnEleveSupprimeLogiquement() throws Exception {
        EleveBusiness service = service();
        Long id = ajouteEleve("REVENU", "Remi");
        service.suppLogiqueEleveDto(id);

        // Adding a DTO that carries only the id of a logically deleted student clears its deletion
        // date. The student counts as present again.
        EleveDto retour = new EleveDto();
        retour.setPersonneId(id);
        service.ajoutEleveDto(retour);
        assertNull(service.getEleveDto(id).getDateSuppression());
        assertTrue(service.isElevePresent(id));

        service.suppPhysiqueEleveDto(id);
    }

    @Test
    public void litUnEleveAvecSesReferences() throws Exception {
        // The read with references fills the labels of the MEF, filière, regime and training
        // level.
        EleveDto alice = service().getEleveAvecReferencesDto(ALICE);
        assertEquals("MARTIN", alice.getNomUsage());
        assertEquals("alice.martin", alice.getLogin());
        assertEquals(ETAB_901, alice.getEtablissementDto().getEtablissementId());
        assertEquals("2NDE GENERALE ET TECHNOLOGIQUE", alice.getMefDto().getLibelle());
        assertEquals("GENERALE ET TECHNOLOGIQUE", alice.getFiliereDto().getLibelle());
        assertEquals("DEMI-PENSIONNAIRE", alice.getRegimeDto().getLibelle());
        assertEquals("SECONDE", alice.getNiveauFormationDto().getLibelle());
        assertEquals("no filière: the MEF is still read", "3EME", service().getEleveAvecReferencesDto(3L).getMefDto().getLibelle());

        // The fullest read also loads the parent links. Alice has two, and the loop requires each
        // link's validated flag to be true exactly when the related person is 11.
        List<LienPersonneEleveDto> liens = service().getEleveAvecToutesSesReferencesDto(ALICE).getLienPersonneEleveDtoList();
        assertEquals(2, liens.size());
        for (LienPersonneEleveDto lien : liens) {
            assertEquals("only the link of parent 11 is validated", lien.getPersRelationDto().getPersonneId().equals(11L), lien.isRelationValidee());
        }
    }

    @Test
    public void neLitQueLesElevesDuPorteur() throws Exception {
        // A teacher's id gives null, not an exception, because the person is not a student.
        assertNull("a teacher is not a student", service().getEleveDto(21L));
        assertFalse(service().isElevePresent(21L));
        assertFalse("logically deleted", service().isElevePresent(91L));

        // Under the other porteur, student 201 of that directory can be read. With the porteur set
        // to null, the next read must throw.
        PorteurContextHolder.setPorteur(AUTRE_PORTEUR);
        assertEquals("emma.lefebvre", service().getEleveDto(201L).getLogin());
        PorteurContextHolder.setPorteur(null);
        try {
            service().getEleveDto(ALICE);
            fail("without a porteur there is no directory to read");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void listeLesElevesDUnEtablissement() throws Exception {
        // A null filter lists both active students. Lower-case mart matches MARTIN, so case is
        // ignored. With the third argument true, only the logically deleted student is listed,
        // here with an empty filter.
        assertEquals("[DURAND, MARTIN]", noms(service().getEleveDtoListParEtablissementEleveNom(ETAB_901, null, false)));
        assertEquals("[MARTIN]", noms(service().getEleveDtoListParEtablissementEleveNom(ETAB_901, "mart", false)));
        assertEquals("[ANCIENNE]", noms(service().getEleveDtoListParEtablissementEleveNom(ETAB_901, "", true)));
        // The count of 2 leaves out the deleted student, the same as the list with the flag false.
        assertEquals(Integer.valueOf(2), service().getNombreElevesParEtablissement(ETAB_901, null));
        // 971 n'a ni groupe ni profil d'élève : aucun élève
        assertTrue(service().getEleveDtoListParEtablissementEleveNom(971L, null, false).isEmpty());
        assertEquals(Integer.valueOf(0), service().getNombreElevesParEtablissement(971L, null));
    }

    @Test
    public void listeLesElevesDUneClasseEtDUnParent() throws Exception {
        // A null third argument puts no extra limit on the class list. The value 1 keeps Alice,
        // and the value 2 leaves nothing.
        assertEquals("[MARTIN]", noms(service().getEleveListParClasse(1L, ETAB_901, null)));
        assertEquals("[MARTIN]", noms(service().getEleveListParClasse(1L, ETAB_901, 1L)));
        assertEquals("[]", noms(service().getEleveListParClasse(1L, ETAB_901, 2L)));

        // getEleveDtoListParParent gives parent 12's child even though that link is not validated.
        // The Selectionne variant keeps only validated links, so only parent 11 gets Alice there.
        assertEquals("[MARTIN]", noms(service().getEleveDtoListParParent(12L, PORTEUR)));
        assertEquals("[MARTIN]", noms(service().getEleveDtoSelectionneListParParent(11L, PORTEUR)));
        assertEquals("relation of parent 12 not validated", "[]",
                noms(service().getEleveDtoSelectionneListParParent(12L, PORTEUR)));
    }

    @Test
    public void chercheEtCompteLesElevesParCriteres() throws Exception {
        // Criteria build up on one DTO. The establishment alone gives both students, the
        // first-name fragment ali narrows to MARTIN, and clearing it while setting class 2 gives
        // DURAND. For null criteria the list is empty and the count is 0, with no exception.
        CriteresRechercheAnnuaireDto criteres = new CriteresRechercheAnnuaireDto();
        criteres.setEtablissementId(ETAB_901);
        assertEquals("[DURAND, MARTIN]", noms(service().rechercheEleveDtoList(criteres)));
        assertEquals(Integer.valueOf(2), service().rechercheNombreEleve(criteres));

        criteres.setPrenomStr("ali");
        assertEquals("[MARTIN]", noms(service().rechercheEleveDtoList(criteres)));
        assertEquals(Integer.valueOf(1), service().rechercheNombreEleve(criteres));

        criteres.setPrenomStr(null);
        criteres.setClasseId(2L);
        assertEquals("[DURAND]", noms(service().rechercheEleveDtoList(criteres)));

        assertTrue(service().rechercheEleveDtoList(null).isEmpty());
        assertEquals(Integer.valueOf(0), service().rechercheNombreEleve(null));
    }

    @Test
    public void donneLesClassesEtLesGroupesDUnEleve() throws Exception {
        // Alice has one class, 2NDE1, listed under 901 and absent under 902. She also has one
        // group, while student 2 has none.
        List<ClasseDto> classes = service().getClasseParEleve(ALICE, PORTEUR);
        assertEquals(1, classes.size());
        assertEquals("2NDE1", classes.get(0).getCode());
        assertEquals(1, service().getClasseParEleveParEtablissement(ALICE, ETAB_901).size());
        assertTrue(service().getClasseParEleveParEtablissement(ALICE, 902L).isEmpty());

        List<GroupeDto> groupes = service().getGroupeDtoListParEleve(ALICE, PORTEUR);
        assertEquals(1, groupes.size());
        assertEquals("GR_MATHS_2NDE", groupes.get(0).getCode());
        assertTrue(service().getGroupeDtoListParEleve(2L, PORTEUR).isEmpty());
    }

    /** Ajoute un eleve manuel (hors AAF) a l'etablissement 901 et rend son identifiant. */
    private Long ajouteEleve(String nom, String prenom) throws Exception {
        EleveDto eleve = new EleveDto();
        eleve.setNomUsage(nom);
        eleve.setPrenom(prenom);
        eleve.getEtablissementDto().setEtablissementId(ETAB_901);
        service().ajoutEleveDto(eleve);
        // The id is read from the DTO after ajoutEleveDto, which fills personneId on the object
        // passed to it.
        return eleve.getPersonneId();
    }

    /**
     * Returns the sorted last names as a string such as [DURAND, MARTIN], so assertions do not
     * depend on the service's order. An empty list gives [].
     */
    private static String noms(List<EleveDto> eleves) {
        List<String> noms = new ArrayList<String>();
        for (EleveDto eleve : eleves) {
            noms.add(eleve.getNomUsage());
        }
        Collections.sort(noms);
        return noms.toString();
    }
}
