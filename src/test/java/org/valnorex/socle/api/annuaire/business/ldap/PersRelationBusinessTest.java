/*
 * Exercises the parent service against the sample directory data. Each test looks up the service
 * bean through the base class, calls it and compares the results with the known sample parents,
 * students, classes and activation codes. Several tests change the directory and then check its
 * state between calls, so the order of calls inside a test matters. Examples include creating,
 * suspending and deleting a parent, toggling link validation and activation codes, and adding a
 * parent to a class group.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersRelationBusiness;
import org.valnorex.socle.api.annuaire.dao.ldap.PersRelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dto.CodeActivationParentDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveAvecCodeActivationDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * The parents (PersRelationBusiness, bean persRelationBusiness), on the sample data of the
 * catalog of stubs/annuaire.ldif: paul.martin (11) and marie.martin (12), parents of alice.martin
 * (1, 2NDE1 at 901); from the people section of stubs/annuaire.ldif, luc.garcia (871), parent of chloe.petit (3,
 * 3EME A at 902), with the activation code K7P2M9QXA, not yet activated.
 */
public class PersRelationBusinessTest extends AnnuaireTestCase {

    /**
     * Ids of the sample people and establishment used throughout; the parents are 11, 12 and 871,
     * and the students are 1 and 3.
     */
    private static final Long PAUL = 11L;
    private static final Long MARIE = 12L;
    private static final Long LUC = 871L;
    private static final Long ALICE = 1L;
    private static final Long CHLOE = 3L;
    private static final Long ETAB_901 = 901L;
    /**
     * Activation code that links Luc to Chloé; it starts out not activated, which the code tests
     * rely on.
     */
    private static final String CODE_LUC = "K7P2M9QXA";

    /**
     * Looks the bean up again on every call through the base class's bean(name), whose generic
     * return type is inferred from this method's return type.
     */
    private PersRelationBusiness service() {
        return bean("persRelationBusiness");
    }

    /**
     * Takes one manually created parent through creation, update, suspension, logical deletion,
     * revival and physical deletion.
     */
    @Test
    public void cycleDeVieDUnParentManuel() throws Exception {
        PersRelationBusiness service = service();
        PersRelationDto parent = new PersRelationDto();
        parent.setNomUsage("NOUVEAU");
        parent.setPrenom("Parent");
        parent.getEtablissementDto().setEtablissementId(ETAB_901);
        service.ajoutPersRelationDto(parent);
        // The login is built from the first name and the surname, lower-cased and joined by a dot:
        // "Parent" and "NOUVEAU" give "parent.nouveau".
        assertEquals("parent.nouveau", parent.getLogin());

        PersRelationDto lu = service.getPersRelationDtoByLogin("parent.nouveau");
        Long id = lu.getPersonneId();
        // New entries take their id from the directory sequence, which stays above the sample ids,
        // so any value over 1000 is accepted.
        assertTrue(id > 1000);
        assertEquals("NOUVEAU", lu.getNomUsage());
        assertEquals(ETAB_901, lu.getEtablissementDto().getEtablissementId());
        assertTrue(service.isPersRelationPresent(id));

        // Round trip through majPersRelationDto: the change must be visible when the parent is
        // read again by id.
        lu.setTelephonePortable("0611111111");
        service.majPersRelationDto(lu);
        assertEquals("0611111111", service.getPersRelationDto(id).getTelephonePortable());

        // Suspension is recorded as a date on the entry, and reactivation clears that date again.
        service.suspendrePersRelationDto(id);
        assertNotNull(service.getPersRelationDto(id).getDateSuspension());
        service.reactiverPersRelationDto(id);
        assertNull(service.getPersRelationDto(id).getDateSuspension());

        // A logical deletion keeps the entry readable with a deletion date, yet
        // isPersRelationPresent already reports the parent as absent.
        service.suppLogiquePersRelationDto(id);
        assertNotNull(service.getPersRelationDto(id).getDateSuppression());
        assertFalse(service.isPersRelationPresent(id));

        // l'ajout d'un parent supprimé logiquement le réactive
        PersRelationDto retour = new PersRelationDto();
        // The DTO carries only the id of the logically deleted parent; adding it clears the
        // deletion date instead of creating another parent.
        retour.setPersonneId(id);
        service.ajoutPersRelationDto(retour);
        assertNull(service.getPersRelationDto(id).getDateSuppression());
        assertTrue(service.isPersRelationPresent(id));

        // After physical deletion the entry is gone, so a read by id fails with
        // ServiceTechniqueException, the same as for an id that never existed.
        service.suppPhysiquePersRelationDto(id);
        try {
            service.getPersRelationDto(id);
            fail("the parent is physically deleted");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void litUnParentParIdEtParLogin() throws Exception {
        // Paul is attached to 901 and must hold the parent profile there.
        PersRelationDto paul = service().getPersRelationDto(PAUL);
        assertEquals("paul.martin", paul.getLogin());
        assertEquals("MARTIN", paul.getNomUsage());
        assertEquals(ETAB_901, paul.getEtablissementDto().getEtablissementId());
        assertTrue(paul.isProfilEtab(ProfilEnum.PROFIL_PARENT, ETAB_901));
        assertEquals(PAUL, service().getPersRelationDtoByLogin("paul.martin").getPersonneId());

        // For an unknown id, the presence check answers false, while a read raises
        // ServiceTechniqueException rather than returning null.
        assertFalse(service().isPersRelationPresent(999L));
        try {
            service().getPersRelationDto(999L);
            fail("no parent 999");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }

    @Test
    public void listeLesParentsParClasseEleveEtNom() throws Exception {
        // Class 1 at 901 is Alice's class, so both of her parents are listed; class 2 has no
        // student with parents.
        assertEquals(set(PAUL, MARIE), ids(service().getParentListParClasse(ETAB_901, 1L, null), PersRelationDto::getPersonneId));
        assertTrue("1ERE1 has no parent", service().getParentListParClasse(ETAB_901, 2L, null).isEmpty());
        // The variant that keeps only validated links drops Marie, leaving Paul.
        assertEquals("validated link only", set(PAUL), ids(service().getParentListParClasseAvecLienValide(ETAB_901, 1L, null), PersRelationDto::getPersonneId));
        assertEquals(set(PAUL, MARIE), ids(service().getParentListParEleve(ALICE), PersRelationDto::getPersonneId));
        assertEquals(set(LUC), ids(service().getParentListParEleve(CHLOE), PersRelationDto::getPersonneId));
        // "MART" matches MARTIN as a partial name; the same search with the flag set to true finds
        // nobody in the sample data.
        assertEquals(set(PAUL, MARIE), ids(service().getParentListParNom("MART", false), PersRelationDto::getPersonneId));
        assertTrue(service().getParentListParNom("MART", true).isEmpty());
        assertEquals(set(PAUL, MARIE), ids(service().getParentListParEtablissementNom(ETAB_901, "MART", false), PersRelationDto::getPersonneId));
        assertEquals(set(PAUL), ids(service().getPersRelationParNomPrenom("MARTIN", "Paul"), PersRelationDto::getPersonneId));
        // Search by surname, first name and postal code finds Luc.
        assertEquals(set(LUC), ids(service().getPersRelationParCoordonnees("GARCIA", "Luc", "75003"), PersRelationDto::getPersonneId));
    }

    @Test
    public void liensParentEleveEtLeurValidation() throws Exception {
        PersRelationBusiness service = service();
        // Luc has exactly one link, to Chloé, and it is not validated, so the selection list for
        // Chloé starts empty.
        List<LienPersonneEleveDto> liens = service.getLienPersonneEleveDtoParPersonneId(LUC);
        assertEquals(1, liens.size());
        assertEquals(CHLOE, liens.get(0).getEleveDto().getPersonneId());
        assertFalse(liens.get(0).isRelationValidee());
        assertTrue(service.getPersRelationDtoSelectionneListParEleve(CHLOE).isEmpty());

        // Arguments are the parent id, then the student id, then the new validation flag; setting
        // true puts Luc into Chloé's selection list.
        service.majLienPersonneEleveValideByEleveIdPersonneId(LUC, CHLOE, true);
        assertTrue(service.getLienPersonneEleveDtoParPersonneId(LUC).get(0).isRelationValidee());
        assertEquals(set(LUC), ids(service.getPersRelationDtoSelectionneListParEleve(CHLOE), PersRelationDto::getPersonneId));

        // Setting the flag back to false removes Luc from the selection list again, which leaves
        // the link as the sample data had it.
        service.majLienPersonneEleveValideByEleveIdPersonneId(LUC, CHLOE, false);
        assertFalse(service.getLienPersonneEleveDtoParPersonneId(LUC).get(0).isRelationValidee());
        assertTrue(service.getPersRelationDtoSelectionneListParEleve(CHLOE).isEmpty());
    }

    @Test
    public void groupesDeParents() throws Exception {
        // The AafFalse listing for 901 is empty because both sample parents there have such
        // accounts.
        assertTrue("paul and marie have AAF accounts", service().getParentListParEtablissementAafFalse(ETAB_901, false).isEmpty());
        CriteresRechercheAnnuaireDto criteres = new CriteresRechercheAnnuaireDto();
        criteres.setEtablissementId(ETAB_901);
        // The search list and the count use the same criteria, so the count of 2 must match the
        // two ids returned.
        assertEquals(set(PAUL, MARIE), ids(service().recherchePersRelationDtoList(criteres), PersRelationDto::getPersonneId));
        assertEquals(Integer.valueOf(2), service().rechercheNombrePersRelation(criteres));

        // le parent de chloe.petit rejoint le groupe des parents de sa classe (3EME A, groupe 991)
        GroupeScolariteBusiness groupes = bean("groupeScolariteBusiness");
        // Luc starts outside group 991; majGroupeDeParent puts him into the group of his child's
        // class.
        assertFalse(groupes.isUtilisateurPresentDansGroupeScolarite(LUC, 991L));
        service().majGroupeDeParent(service().getPersRelationDto(LUC));
        assertTrue(groupes.isUtilisateurPresentDansGroupeScolarite(LUC, 991L));
        // Running the fuller group update on a parent who is already a member keeps him in 991
        // without failing.
        service().majGroupePersRelationDto(service().getPersRelationDto(LUC));
        assertTrue(groupes.isUtilisateurPresentDansGroupeScolarite(LUC, 991L));
    }

    @Test
    public void litLesCodesDActivation() throws Exception {
        // Reading by student and parent returns the code with both ids, and it is not yet
        // activated.
        CodeActivationParentDto code = service().getCodeActivationEleveParent(CHLOE, LUC);
        assertEquals(CODE_LUC, code.getCodeActivation());
        assertEquals(CHLOE, code.getEleveId());
        assertEquals(LUC, code.getParentId());
        assertFalse(code.isRelationActivee());

        // A lookup by code alone also returns the student's details; an unknown code returns null
        // rather than throwing.
        CodeActivationParentDto informations = service().getCodeActivationInformations(CODE_LUC);
        assertEquals(CHLOE, informations.getEleveId());
        assertEquals("PETIT", informations.getNomUsageEleve());
        assertNull(service().getCodeActivationInformations("INCONNU00"));

        // le code saisi est ramené à ses 9 premiers caractères
        List<CodeActivationParentDto> codes = service().getCodeActivationParentListParCodeActivationCRIF(
                CODE_LUC + "12", "GARCIA", "Luc", "75003");
        // The 11 characters given are cut to 9, which is exactly Luc's code, so his single entry
        // is found along with his first name.
        assertEquals(1, codes.size());
        assertEquals(LUC, codes.get(0).getParentId());
        assertEquals("Luc", codes.get(0).getPrenomParent());

        // The birth date is given as dd/MM/yy and must match Chloé's; any other date gives null.
        assertEquals(CHLOE, service().getCodeActivationParentParCodeActivationEtDateDeNaissance(CODE_LUC, "20/10/10")
                .getEleveId());
        assertNull(service().getCodeActivationParentParCodeActivationEtDateDeNaissance(CODE_LUC, "01/01/10"));

        // A student and parent pair with no code raises ServiceFonctionnelleException, a
        // functional error, unlike the technical one for a missing parent.
        try {
            service().getCodeActivationEleveParent(ALICE, LUC);
            fail("no code for luc.garcia and alice.martin");
        } catch (ServiceFonctionnelleException e) {
            // attendu
        }
    }

    @Test
    public void valideEtInvalideUnCodeDActivation() throws Exception {
        // Before validation, Luc has no student with a validated code.
        assertTrue(service().getEleveAvecCodeActivationValideParParentList(LUC).isEmpty());

        // Validating the code marks the relation as activated and makes Chloé appear, with her
        // code and surname, in Luc's list.
        service().validerCodeActivation(CODE_LUC, LUC);
        assertTrue(service().getCodeActivationEleveParent(CHLOE, LUC).isRelationActivee());
        List<EleveAvecCodeActivationDto> eleves = service().getEleveAvecCodeActivationValideParParentList(LUC);
        assertEquals(1, eleves.size());
        assertEquals(CODE_LUC, eleves.get(0).getCodeActivation());
        assertEquals(CHLOE, eleves.get(0).getEleveId());
        assertEquals("PETIT", eleves.get(0).getNomUsage());

        // Invalidation reverses both effects.
        service().invaliderCodeActivation(CODE_LUC, LUC);
        assertFalse(service().getCodeActivationEleveParent(CHLOE, LUC).isRelationActivee());
        assertTrue(service().getEleveAvecCodeActivationValideParParentList(LUC).isEmpty());

        // Setting the last DAO argument to true is checked through isRelationValidee, a flag
        // separate from isRelationActivee.
        PersRelationDaoLDAP dao = bean("persRelationDaoLDAP");
        dao.mettreAJourCodeActivation(CODE_LUC, LUC, null, null, true);
        assertTrue(service().getCodeActivationEleveParent(CHLOE, LUC).isRelationValidee());
    }
}
