/*
 * Checks the reference-data service, chiefly its add-if-absent methods and lookups by id and
 * value. For each kind of value, a value already present must return its existing id, while a new
 * value must get an id from the directory sequence, above 1000. Adding that new value again must
 * return the same id. Small helpers build DTOs inline and run this three-step check for each kind.
 * Other tests cover trimming, empty DTOs, filling in a missing MEF number, and the academy,
 * commune, class, group, function and subject lookups.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDto;
import org.valnorex.socle.api.annuaire.dto.RegimeDto;
import org.valnorex.socle.api.annuaire.dto.SpecialiteDto;

/**
 * The reference data (add-if-absent with the ids of the directory's sequences, lookups).
 */
public class ReferentielBusinessTest extends AnnuaireTestCase {

    /**
     * Like a Supplier, but it may throw the checked exceptions declared by the service's add
     * methods.
     */
    private interface Ajout {
        Long ajoute() throws Exception;
    }

    private ReferentielBusiness service() {
        return bean("referentielBusiness");
    }

    /**
     * Fills a fresh DTO through the lambda and returns it, so that each call can be written as a
     * single expression.
     */
    private static <T> T dto(T dto, Consumer<T> valeurs) {
        valeurs.accept(dto);
        return dto;
    }

    /** Une valeur présente donne son id ; une valeur absente est ajoutée, une seule fois. */
    private static void ajouteSiAbsent(String type, Long idPresent, Ajout present, Ajout absent) throws Exception {
        // The present value must give its known id; the absent one is added once, and the second
        // add must find it and return the same id instead of creating a duplicate.
        assertEquals(type, idPresent, present.ajoute());
        Long id = absent.ajoute();
        assertTrue(type + " : id de la séquence", id > 1000);
        assertEquals(type, id, absent.ajoute());
    }

    @Test
    public void ajoutSiAbsent() throws Exception {
        ReferentielBusiness r = service();
        // Present values are matched by code, label or short label depending on the kind; new
        // values use distinct labels so they do not clash with the sample data.
        ajouteSiAbsent("catégorie", 1L,
                () -> r.addIfNotExistAndReturnIdCategorieDisciplineDto(dto(new CategorieDisciplineDto(), d -> { d.setCode("EG"); d.setLibelle("ENSEIGNEMENT GENERAL"); })),
                () -> r.addIfNotExistAndReturnIdCategorieDisciplineDto(dto(new CategorieDisciplineDto(), d -> { d.setCode("SP7"); d.setLibelle("SPORT REF7"); })));
        ajouteSiAbsent("classe", 1L,
                () -> r.addIfNotExistAndReturnIdClasseDto(dto(new ClasseDto(), d -> d.setCode("2NDE1"))),
                () -> r.addIfNotExistAndReturnIdClasseDto(dto(new ClasseDto(), d -> d.setCode("TS REF7"))));
        // The commune Versailles is found by its label alone, with no code given.
        ajouteSiAbsent("commune", 2L,
                () -> r.addIfNotExistAndReturnIdCommuneDto(dto(new CommuneDto(), d -> d.setLibelle("Versailles"))),
                () -> r.addIfNotExistAndReturnIdCommuneDto(dto(new CommuneDto(), d -> { d.setCode("78646"); d.setLibelle("Ref7-sur-Seine"); })));
        ajouteSiAbsent("discipline", 1L,
                () -> r.addIfNotExistAndReturnIdDisciplineDto(dto(new DisciplineDto(), d -> { d.setCode("L1300"); d.setLibelle("MATHEMATIQUES"); })),
                () -> r.addIfNotExistAndReturnIdDisciplineDto(dto(new DisciplineDto(), d -> { d.setCode("L7777"); d.setLibelle("ASTRONOMIE REF7"); })));
        ajouteSiAbsent("filière", 2L,
                () -> r.addIfNotExistAndReturnIdFiliereDto(dto(new FiliereDto(), d -> d.setLibelle("PROFESSIONNELLE"))),
                () -> r.addIfNotExistAndReturnIdFiliereDto(dto(new FiliereDto(), d -> d.setLibelle("AGRICOLE REF7"))));
        ajouteSiAbsent("fonction", 2L,
                () -> r.addIfNotExistAndReturnIdFonctionDto(dto(new FonctionDto(), d -> { d.setLibelleCourt("DIR"); d.setLibelleLong("DIRECTION"); })),
                () -> r.addIfNotExistAndReturnIdFonctionDto(dto(new FonctionDto(), d -> { d.setLibelleCourt("LAB7"); d.setLibelleLong("LABORATOIRE REF7"); })));
        ajouteSiAbsent("groupe", 2L,
                () -> r.addIfNotExistAndReturnIdGroupeDto(dto(new GroupeDto(), d -> d.setCode("LATIN_3EME"))),
                () -> r.addIfNotExistAndReturnIdGroupeDto(dto(new GroupeDto(), d -> d.setCode("GREC_REF7"))));
        ajouteSiAbsent("matière", 2L,
                () -> r.addIfNotExistAndReturnIdMatiereDto(dto(new MatiereDto(), d -> d.setLibelle("FRANCAIS"))),
                () -> r.addIfNotExistAndReturnIdMatiereDto(dto(new MatiereDto(), d -> d.setLibelle("PHILOSOPHIE REF7"))));
        // The new MEF carries a number, which is read back at the end of this test.
        ajouteSiAbsent("MEF", 3L,
                () -> r.addIfNotExistAndReturnIdMefDto(dto(new MefDto(), d -> d.setLibelle("3EME"))),
                () -> r.addIfNotExistAndReturnIdMefDto(dto(new MefDto(), d -> { d.setLibelle("TERMINALE REF7"); d.setNumeroMef("20212010117"); })));
        ajouteSiAbsent("niveau", 2L,
                () -> r.addIfNotExistAndReturnIdNiveauFormationDto(dto(new NiveauFormationDto(), d -> d.setLibelle("PREMIERE"))),
                () -> r.addIfNotExistAndReturnIdNiveauFormationDto(dto(new NiveauFormationDto(), d -> d.setLibelle("TERMINALE REF7"))));
        ajouteSiAbsent("régime", 1L,
                () -> r.addIfNotExistAndReturnIdRegimeDto(dto(new RegimeDto(), d -> d.setLibelle("EXTERNE"))),
                () -> r.addIfNotExistAndReturnIdRegimeDto(dto(new RegimeDto(), d -> d.setLibelle("INTERNE REF7"))));
        ajouteSiAbsent("spécialité", 1L,
                () -> r.addIfNotExistAndReturnIdSpecialiteDto(dto(new SpecialiteDto(), d -> d.setLibelle("SANS SPECIALITE"))),
                () -> r.addIfNotExistAndReturnIdSpecialiteDto(dto(new SpecialiteDto(), d -> d.setLibelle("CUISINE REF7"))));
        // les valeurs ajoutées se relisent
        assertEquals("TS REF7", service().getClasseParValeur("TS REF7").getCode());
        // The number given when the MEF was added is stored with it.
        assertEquals("20212010117", service().getAllMef().stream()
                .filter(m -> "TERMINALE REF7".equals(m.getLibelle())).findFirst().get().getNumeroMef());
    }

    @Test
    public void espacesRetiresEtRienAChercher() throws Exception {
        // Surrounding spaces are trimmed, so " 2NDE1 " finds class 1.
        assertEquals(Long.valueOf(1), service().addIfNotExistAndReturnIdClasseDto(dto(new ClasseDto(), d -> d.setCode(" 2NDE1 "))));
        // un id donné est rendu tel quel, sans valeur il n'y a rien à ajouter
        assertEquals(Long.valueOf(3), service().addIfNotExistAndReturnIdClasseDto(dto(new ClasseDto(), d -> d.setClasseId(3L))));
        // A DTO with neither id nor value returns null and adds nothing.
        assertNull(service().addIfNotExistAndReturnIdClasseDto(new ClasseDto()));
        assertNull(service().addIfNotExistAndReturnIdRegimeDto(new RegimeDto()));
    }

    @Test
    public void leCodeDUnMefSansCodeEstComplete() throws Exception {
        // A MEF added without a number gets the number from a later add with the same label, and
        // both adds return the same id.
        Long id = service().addIfNotExistAndReturnIdMefDto(dto(new MefDto(), d -> d.setLibelle("CAP CUISINE REF7")));
        assertEquals(id, service().addIfNotExistAndReturnIdMefDto(dto(new MefDto(), d -> { d.setLibelle("CAP CUISINE REF7"); d.setNumeroMef("50022123217"); })));
        MefDto mef = service().getAllMef().stream().filter(m -> id.equals(m.getMefId())).findFirst().get();
        assertEquals("50022123217", mef.getNumeroMef());
    }

    @Test
    public void academiesEtCommunes() throws Exception {
        // All three academies are listed, but only 1 and 2 are activated.
        assertEquals(set(1L, 2L, 3L), ids(service().getAcademieList(PORTEUR), AcademieDto::getId));
        assertEquals(set(1L, 2L), ids(service().getAcademieActivated(PORTEUR), AcademieDto::getId));
        assertEquals("Versailles", service().getAcademieCompletParId(2L).getLibelle());
        // An unknown academy id gives null.
        assertNull(service().getAcademieCompletParId(9999L));
        assertEquals(Long.valueOf(2), service().getAcademieCompletParValeur(dto(new AcademieDto(), a -> a.setLibelle("Versailles"))).getId());
        // Commune 2 belongs to academy 2.
        assertEquals(set(2L), ids(service().getAcademieByCommuneId(2L), AcademieDto::getId));
        assertEquals("Paris", service().getCommuneCompletParId(1L).getLibelle());
    }

    @Test
    public void classesGroupesEtFonctions() throws Exception {
        assertEquals("2NDE1", service().getClasseParId(1L).getCode());
        assertEquals(Long.valueOf(3), service().getClasseParValeur("3EME A").getClasseId());
        // An unknown class code gives null.
        assertNull(service().getClasseParValeur("CLASSE INCONNUE"));
        // containsAll is used because classes added by other tests may also be present.
        assertTrue(service().getAllClasse().stream().map(ClasseDto::getClasseId).collect(Collectors.toSet())
                .containsAll(set(1L, 2L, 3L)));
        assertEquals(Long.valueOf(2), service().getGroupeEnseignementParValeur("LATIN_3EME").getGroupeId());
        assertTrue(service().getAllGroupeEnseignement().stream().map(GroupeDto::getGroupeId).collect(Collectors.toSet())
                .containsAll(set(1L, 2L)));
        // The function is found by its short label alone and returns its id and long label.
        FonctionDto fonction = service().getFonctionDtoParValeur(dto(new FonctionDto(), f -> f.setLibelleCourt("EDU")));
        assertEquals(Long.valueOf(3), fonction.getId());
        assertEquals("EDUCATION", fonction.getLibelleLong());
    }

    @Test
    public void matieresDUnMembre() throws Exception {
        // Member 21 has subject 1; member 2 has no subject and gets an empty list, not the list of
        // all subjects.
        assertEquals(set(1L), ids(service().getMatiereParEleve(21L), MatiereDto::getId));
        assertTrue("no subject: no list of every subject", service().getMatiereParEleve(2L).isEmpty());
    }
}
