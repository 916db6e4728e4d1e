/*
 * Exercises the staff service on the sample data. It covers the whole life of a manually added
 * staff member, reactivation on re-add, and reads that ignore non-staff people. It also covers a
 * teacher with functions in two establishments, reading with references, listings by
 * establishment, discipline and function, director lookups, a teacher's classes, subjects and
 * groups, and local administrator rights. Tests that create a person detach it from each
 * establishment it joined and then delete it physically. Name lists go through a sorting helper,
 * so checks do not depend on the order the service returns.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.PersEducNatBusiness;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.PersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersEducNatDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * The staff and the teachers (PersEducNatBusiness), on the sample data of the catalog of
 * stubs/annuaire.ldif and of the people section.
 */
public class PersEducNatBusinessTest extends AnnuaireTestCase {

    /**
     * Kept as a Long so assertEquals compares it as an object with the Long ids of the DTOs.
     */
    private static final Long ETAB_901 = 901L;

    /**
     * Looks the service up under the bean name persEducNatBusiness on every call.
     */
    private PersEducNatBusiness service() {
        return bean("persEducNatBusiness");
    }

    @Test
    public void cycleDeVieDUnPersonnelManuel() throws Exception {
        PersEducNatBusiness service = service();
        // Walks one person through add, update, suspension, reactivation, logical deletion,
        // detaching and physical deletion, checking each step by reading back.
        Long id = ajoutePersonnel("NOUVEL", "Paul");
        // Generated ids are expected above 1000, beyond the ids of the sample people used in these
        // tests.
        assertTrue(id > 1000);

        PersEducNatDto lu = service.getPersEducNatDto(id, PORTEUR);
        assertEquals("NOUVEL", lu.getNomUsage());
        assertEquals(ETAB_901, lu.getEtablissementDto().getEtablissementId());
        // The add alone gives the person the staff profile in the establishment set on the DTO.
        assertTrue(lu.isProfilEtab(ProfilEnum.PROFIL_PERSONNEL, ETAB_901));
        assertTrue(service.isPersEducNatPresent(id));

        lu.setTelephoneProfessionnel("0140000099");
        service.majPersEducNatDto(lu);
        // The update is checked through getPersEducNatDtoParId, a different reader from the one
        // used after the add.
        assertEquals("0140000099", service.getPersEducNatDtoParId(id).getTelephoneProfessionnel());

        service.suspendrePersEducNatDto(id);
        // Suspension sets a suspension date and reactivation clears it again.
        assertNotNull(service.getPersEducNatDtoParId(id).getDateSuspension());
        service.reactiverPersEducNatDto(id);
        assertNull(service.getPersEducNatDtoParId(id).getDateSuspension());

        service.suppLogiquePersEducNatDto(id);
        // Logical deletion keeps the person readable by id with a deletion date, but
        // isPersEducNatPresent then reports false.
        assertNotNull(service.getPersEducNatDtoParId(id).getDateSuppression());
        assertFalse(service.isPersEducNatPresent(id));

        service.detacherPersEducNatDto(id, ETAB_901);
        // Detaching from 901 removes the staff profile there, while the person can still be read.
        assertFalse(service.getPersEducNatDto(id, PORTEUR).isProfilEtab(ProfilEnum.PROFIL_PERSONNEL, ETAB_901));

        // After physical deletion, reading by id must throw ServiceTechniqueException.
        service.suppPhysiquePersEducNatDto(id);
        try {
            service.getPersEducNatDtoParId(id);
            fail("the staff member is physically deleted");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void reactiveALAjoutUnPersonnelSupprimeLogiquement() throws Exception {
        PersEducNatBusiness service = service();
        Long id = ajoutePersonnel("REVENU", "Rose");
        service.suppLogiquePersEducNatDto(id);

        // A DTO carrying only the id of a logically deleted person is added again; the deletion
        // date must be cleared and the person counted present.
        PersEducNatDto retour = new PersEducNatDto();
        retour.setPersonneId(id);
        service.ajoutPersEducNatDto(retour);
        assertNull(service.getPersEducNatDtoParId(id).getDateSuppression());
        assertTrue(service.isPersEducNatPresent(id));

        // The same detach and physical delete as the life cycle test, so the person does not
        // outlive the test.
        service.detacherPersEducNatDto(id, ETAB_901);
        service.suppPhysiquePersEducNatDto(id);
    }

    @Test
    public void neLitQueLesPersonnels() throws Exception {
        // Person 1 is not staff, so the read gives null and isPersEducNat is false.
        assertNull("a student is not a staff member", service().getPersEducNatDto(1L, PORTEUR));
        assertFalse(service().isPersEducNat(1L));
        // Person 21 is a teacher in 901 only, with function ENS first in its function links and
        // MEF 1 first in its MEF links.
        PersEducNatDto dupont = service().getPersEducNatDto(21L, PORTEUR);
        assertEquals("jean.dupont", dupont.getLogin());
        assertTrue(dupont.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, ETAB_901));
        assertFalse(dupont.isProfilEtab(ProfilEnum.PROFIL_PERSONNEL, ETAB_901));
        assertFalse("no link to 902", dupont.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, 902L));
        assertEquals("ENS", dupont.getRelDisciplineFonctionEtablissementPersEducNatDtoList().get(0).getFonctionDto().getLibelleCourt());
        assertEquals(Long.valueOf(1), dupont.getRelMefEtablissementEnseignantDtoList().get(0).getMefDto().getMefId());
    }

    @Test
    public void ajouteUnEnseignantAvecSesFonctions() throws Exception {
        PersEducNatDto enseignant = new PersEducNatDto();
        enseignant.setNomUsage("NEUF");
        enseignant.setPrenom("Nina");
        enseignant.getEtablissementDto().setEtablissementId(ETAB_901);
        // The teacher gets the maths teaching function in both 901 and 902, so both links must be
        // read back.
        enseignant.setRelDisciplineFonctionEtablissementPersEducNatDtoList(
                Arrays.asList(fonctionEnsMaths(ETAB_901), fonctionEnsMaths(902L)));
        service().ajoutPersEducNatDto(enseignant);
        // The login is read from the DTO given to the add, which means the add writes the
        // generated login into it.
        Long id = service().getPersEducNatDtoByLogin(enseignant.getLogin(), PORTEUR).getPersonneId();

        PersEducNatDto lu = service().getPersEducNatDto(id, PORTEUR);
        assertEquals(2, lu.getRelDisciplineFonctionEtablissementPersEducNatDtoList().size());
        assertTrue("the existing ENSEIGNANT link of 901 is reused", lu.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, ETAB_901));
        // The 902 link makes the teacher appear among 902's maths teachers.
        assertTrue(noms(service().getPersEducNatDtoListParEtablissementDiscipline(902L, 1L, ProfilEnum.PROFIL_ENSEIGNANT)).contains("NEUF"));

        // One detach per establishment linked above, before the physical delete.
        service().detacherPersEducNatDto(id, ETAB_901);
        service().detacherPersEducNatDto(id, 902L);
        service().suppPhysiquePersEducNatDto(id);
    }

    @Test
    public void litUnEnseignantAvecSesReferences() throws Exception {
        // Reading with references fills the labels and codes of the linked function, discipline,
        // establishment, class, subject and MEF, not just their ids.
        PersEducNatDto dupont = service().getPersEducNatDtoEtReferences(21L, PORTEUR);
        assertEquals("DUPONT", dupont.getNomUsage());
        assertEquals(ETAB_901, dupont.getEtablissementDto().getEtablissementId());

        RelDisciplineFonctionEtablissementPersEducNatDto fonction =
                dupont.getRelDisciplineFonctionEtablissementPersEducNatDtoList().get(0);
        assertEquals("ENS", fonction.getFonctionDto().getLibelleCourt());
        assertEquals("MATHEMATIQUES", fonction.getDisciplineDto().getLibelle());
        assertEquals(ETAB_901, fonction.getEtablissementDto().getEtablissementId());

        RelClasseEnseignantDto classe = dupont.getRelClasseEnseignantDtoList().get(0);
        assertEquals("2NDE1", classe.getClasseDto().getCode());
        // Class 2NDE1 is flagged professeurPrincipal for this teacher.
        assertTrue(classe.isProfesseurPrincipal());
        assertEquals("MATHEMATIQUES", dupont.getRelMatiereEtablissementEnseignantDtoList().get(0).getMatiereDto().getLibelle());
        assertEquals("20010010110", dupont.getRelMefEtablissementEnseignantDtoList().get(0).getMefDto().getNumeroMef());
    }

    @Test
    public void listeLesPersonnelsDUnEtablissement() throws Exception {
        // Names are sorted by the helper and duplicates are kept, so the number of DUPONT entries
        // is part of each check.
        assertEquals("[BERNARD, DUPONT, DUPONT]",
                noms(service().getPersEducNatDtoListParEtablissement(ETAB_901, ProfilEnum.PROFIL_ENSEIGNANT)));
        // The lower-case fragment dup matches both DUPONT entries.
        assertEquals("[DUPONT, DUPONT]",
                noms(service().getPersEducNatDtoListParEtablissementNom(ETAB_901, "dup", ProfilEnum.PROFIL_ENSEIGNANT, false)));
        assertEquals("[DUPONT, DUPONT]",
                noms(service().getPersEducNatDtoListParEtablissementDiscipline(ETAB_901, 1L, ProfilEnum.PROFIL_ENSEIGNANT)));
        // Function 2 with the staff profile in 901 gives LEROY alone.
        assertEquals("[LEROY]",
                noms(service().getPersEducNatDtoListParEtablissementFonction(ETAB_901, 2L, ProfilEnum.PROFIL_PERSONNEL)));
        assertEquals(set(1L, 2L), ids(service().getDisciplineList(ETAB_901, ProfilEnum.PROFIL_ENSEIGNANT), DisciplineDto::getId));
        // The staff list with false includes LEROY and MOREAU, absent from the teacher list, and a
        // single DUPONT.
        assertEquals("AAF accounts", "[BERNARD, DUPONT, LEROY, MOREAU]", noms(service().getPersEducNatDtoList(ETAB_901, false)));
    }

    @Test
    public void donneLeDirecteurEtLAdjoint() throws Exception {
        List<PersonneDto> directeurs = service().getDirecteur(ETAB_901);
        // Establishment 901 has a single director and 902 a single deputy, each checked by login;
        // 901 has no deputy.
        assertEquals(1, directeurs.size());
        assertEquals("pierre.leroy", directeurs.get(0).getLogin());
        List<PersonneDto> adjoints = service().getDirecteurAdjoint(902L);
        assertEquals(1, adjoints.size());
        assertEquals("anne.mercier", adjoints.get(0).getLogin());
        assertTrue(service().getDirecteurAdjoint(ETAB_901).isEmpty());
    }

    @Test
    public void donneLesEnseignantsDUneClasseEtCeQuEnseigneUnEnseignant() throws Exception {
        assertEquals("[DUPONT]", noms(service().getEnseignantDtoListParClasse(ETAB_901, "2NDE1")));
        assertEquals("[BERNARD]", noms(service().getEnseignantDtoListParClasse(ETAB_901, "1ERE1")));
        // A class where no subject is taught gives an empty list, rendered as [].
        assertEquals("no subject taught in 3EME A", "[]", noms(service().getEnseignantDtoListParClasse(902L, "3EME A")));

        // Subjects are per establishment: 21 teaches maths in 901 and nothing in 902.
        List<MatiereDto> matieres = service().getMatieresParEnseignant(21L, ETAB_901);
        assertEquals(1, matieres.size());
        assertEquals("MATHEMATIQUES", matieres.get(0).getLibelle());
        assertTrue(service().getMatieresParEnseignant(21L, 902L).isEmpty());
        List<ClasseDto> classes = service().getClassesParEnseignant(21L, PORTEUR);
        assertEquals(1, classes.size());
        assertEquals("2NDE1", classes.get(0).getCode());
        // With both middle arguments null, the first class link of 21 is 2NDE1, flagged
        // professeurPrincipal.
        List<RelClasseEnseignantDto> relClasses = service().getRelClasseDtoListParEnseignant(21L, null, null, PORTEUR);
        assertEquals("2NDE1", relClasses.get(0).getClasseDto().getCode());
        assertTrue(relClasses.get(0).isProfesseurPrincipal());
        List<GroupeDto> groupes = service().getGroupeDtoListParEnseignant(21L, PORTEUR);
        assertEquals(1, groupes.size());
        assertEquals("GR_MATHS_2NDE", groupes.get(0).getCode());
    }

    @Test
    public void ajouteVerifieEtRetireUnAdministrateurLocal() throws Exception {
        PersEducNatBusiness service = service();
        // User 32 is local administrator of 901 and 22 is not.
        assertTrue(service.isAdministrateurLocal(32L, ETAB_901, PORTEUR));
        assertFalse(service.isAdministrateurLocal(22L, ETAB_901, PORTEUR));

        // Adding 22 with the third argument 80 makes 22 a local administrator of 901 and adds
        // BERNARD to the list.
        service.ajoutAdministrateurLocal(22L, ETAB_901, 80L);
        assertTrue(service.isAdministrateurLocal(22L, ETAB_901, PORTEUR));
        assertEquals("[BERNARD, MOREAU]", nomsPersonnes(service.getAdministrateursLocauxList(PORTEUR)));

        // Removing 22 brings the list back to MOREAU alone, as it was before the test.
        service.suppAdministrateurLocal(22L, ETAB_901);
        assertFalse(service.isAdministrateurLocal(22L, ETAB_901, PORTEUR));
        assertEquals("[MOREAU]", nomsPersonnes(service.getAdministrateursLocauxList(PORTEUR)));
    }

    /**
     * Ajoute un personnel manuel (hors AAF) a l'etablissement 901 et rend son identifiant, que
     * l'ajout ne reporte pas : il est relu par le login genere.
     */
    private Long ajoutePersonnel(String nom, String prenom) throws Exception {
        PersEducNatDto personnel = new PersEducNatDto();
        personnel.setNomUsage(nom);
        personnel.setPrenom(prenom);
        personnel.getEtablissementDto().setEtablissementId(ETAB_901);
        service().ajoutPersEducNatDto(personnel);
        // Reads the id by the login the add wrote into this same DTO.
        return service().getPersEducNatDtoByLogin(personnel.getLogin(), PORTEUR).getPersonneId();
    }

    private static RelDisciplineFonctionEtablissementPersEducNatDto fonctionEnsMaths(Long etablissementId) {
        // Builds the teaching link for one establishment with function 1, short label ENS, and
        // discipline 1; nothing else on the link is set.
        RelDisciplineFonctionEtablissementPersEducNatDto fonction = new RelDisciplineFonctionEtablissementPersEducNatDto();
        fonction.getEtablissementDto().setEtablissementId(etablissementId);
        fonction.getFonctionDto().setId(1L);
        fonction.getFonctionDto().setLibelleCourt("ENS");
        fonction.getDisciplineDto().setId(1L);
        return fonction;
    }

    private static String noms(List<PersEducNatDto> personnels) {
        // Copied into a List of PersonneDto, because Java generics will not pass a List of the
        // subtype where a List of PersonneDto is expected.
        return nomsPersonnes(new ArrayList<PersonneDto>(personnels));
    }

    private static String nomsPersonnes(List<PersonneDto> personnes) {
        List<String> noms = new ArrayList<String>();
        for (PersonneDto personne : personnes) {
            noms.add(personne.getNomUsage());
        }
        // Sorting gives a fixed text form, for example [BERNARD, DUPONT], whatever order the
        // service returned.
        Collections.sort(noms);
        return noms.toString();
    }
}
