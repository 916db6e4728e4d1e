/*
 * Checks the directory upkeep service against the upkeep data of the LDIF fixture, with
 * AUTRE_PORTEUR (the porteur whose domain is crno.ent.fr) set before each test. The tests cover
 * the bit flags that hide or show personal data, and tracking entries written and then read back
 * for academy 10. They also cover the marking of people for physical deletion once a delay set per
 * reference type has passed, the purge lists kept per application, and the lookup of a porteur by
 * mail domain. The helpers at the end build tracking entries and cut dates to the second, so that
 * dates read back from the directory compare equal.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AnnuaireUtilBusiness;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * Directory upkeep, on the data of the upkeep section of stubs/annuaire.ldif (porteur CRNO:
 * guest 961, student 962, deleted people 963 and 964, academy 10).
 */
public class AnnuaireUtilBusinessTest extends AnnuaireTestCase {

    /**
     * Milliseconds in a day: 24 * 3600 * 1000 = 86,400,000. The long last factor makes the product
     * long, and jours * JOUR in ilYa stays long too, so 91 days (7,862,400,000 ms) does not
     * overflow int.
     */
    private static final long JOUR = 24 * 3600 * 1000L;

    /**
     * Academy of the fixture's tracking entries, passed to each read by id, type and academy.
     */
    private static final Long ACADEMIE = 10L;

    private AnnuaireUtilBusiness annuaireUtilBusiness;

    @Before
    public void prendreLeService() {
        // The upkeep data belongs to the CRNO porteur, so each test starts in its context;
        // porteurDUnDomaineDeMessagerie switches away on purpose.
        PorteurContextHolder.setPorteur(AUTRE_PORTEUR);
        annuaireUtilBusiness = bean("annuaireUtilBusiness");
    }

    @Test
    public void visibiliteDUneDonneePersonnelle() throws Exception {
        // bit 1 set on 5 (101) gives 7 (111), then cleared gives 5 again
        int code = annuaireUtilBusiness.setVisibiliteDonnneePersonnelle(5, 1, true);
        assertEquals(7, code);
        assertTrue(annuaireUtilBusiness.isDonneePersonnelleVisible(code, 1));

        code = annuaireUtilBusiness.setVisibiliteDonnneePersonnelle(code, 1, false);
        assertEquals(5, code);
        assertFalse(annuaireUtilBusiness.isDonneePersonnelleVisible(code, 1));
        // Bit 1 stands for the value 2, so 5 & ~2 = 5 keeps bit 2 (value 4) set, and that bit
        // still reads as visible.
        assertTrue(annuaireUtilBusiness.isDonneePersonnelleVisible(code, 2));
    }

    @Test
    public void suiviDAlimentationMisAJourPuisRelu() throws Exception {
        // Cut to the second so the date read back compares equal with assertEquals.
        Date modification = aLaSeconde(System.currentTimeMillis());
        // The entry for 962 REF_ELEVE already exists in the fixture, so this write updates it;
        // dateAjout is never set here, which is why the fixture's value is read back below.
        SuiviAlimentationDto suivi = suivi(962L, TypeReferenceEnum.REF_ELEVE, null);
        suivi.setDateModif(modification);
        // Overrides the helper's true, so the entry must show up among those still to synchronize.
        suivi.setSynchroEffectueeBln(false);
        annuaireUtilBusiness.majSuiviAlimentationDto(suivi);

        SuiviAlimentationDto lu = annuaireUtilBusiness.getSuiviAlimentationDtoListParAcademieDateEtType(962L,
                TypeReferenceEnum.REF_ELEVE, ACADEMIE);
        assertEquals(modification, lu.getDateModif());
        // a date left null keeps the stored one
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2024/08/25 08:00:00"), lu.getDateAjout());
        assertFalse(lu.isSynchroEffectueeBln());
        assertEquals(TypeReferenceEnum.REF_ELEVE, lu.getDataTable());
        // Academy 10 resolves to its fixture label when the entry is read.
        assertEquals("Rouen", lu.getAcademieDto().getLibelle());

        // false lists entries not yet synchronized and true lists those done; after the write
        // above, 962 is in the first list only.
        assertTrue(contient(annuaireUtilBusiness.getSuiviAlimentationDtoListASynchroniser(false), 962L, TypeReferenceEnum.REF_ELEVE));
        assertFalse(contient(annuaireUtilBusiness.getSuiviAlimentationDtoListASynchroniser(true), 962L, TypeReferenceEnum.REF_ELEVE));
        // without a state, every tracked entry
        assertTrue(contient(annuaireUtilBusiness.getSuiviAlimentationDtoListASynchroniser(null), 962L, TypeReferenceEnum.REF_ELEVE));
    }

    @Test
    public void marqueLesPersonnesASupprimerApresLesDelaisConfigures() throws Exception {
        // deleted 60 days ago: past the guests' delay (30 days), not the AAF people's (90 days)
        annuaireUtilBusiness.majSuiviAlimentationDto(suivi(961L, TypeReferenceEnum.REF_AUTRE, ilYa(60)));
        annuaireUtilBusiness.majSuiviAlimentationDto(suivi(962L, TypeReferenceEnum.REF_ELEVE, ilYa(60)));

        // With the 60-day dates written above, guest 961 is past the 30-day delay and gets marked,
        // while student 962 is under the 90-day delay and does not.
        annuaireUtilBusiness.determinePersonnesASupprimerPhy();
        assertTrue(prevuDeSupprimer(961L, TypeReferenceEnum.REF_AUTRE));
        assertFalse(prevuDeSupprimer(962L, TypeReferenceEnum.REF_ELEVE));
        // Without an application argument, the list holds the people marked by the pass above.
        List<Long> aSupprimer = annuaireUtilBusiness.getPersonneIdListASupprimerPhy();
        assertTrue(aSupprimer.contains(961L));
        assertFalse(aSupprimer.contains(962L));

        // 91 days now exceeds the 90-day delay, so the next pass marks the student as well.
        annuaireUtilBusiness.majSuiviAlimentationDto(suivi(962L, TypeReferenceEnum.REF_ELEVE, ilYa(91)));
        annuaireUtilBusiness.determinePersonnesASupprimerPhy();
        assertTrue(prevuDeSupprimer(962L, TypeReferenceEnum.REF_ELEVE));
    }

    @Test
    public void listeLesPersonnesAPurgerParApplicationJusquAuProchainPassage() throws Exception {
        // web-moncompte last purged on 2024/01/01: only 963 was deleted since; web-boticely never purged
        assertEquals(Arrays.asList(963L), annuaireUtilBusiness.getPersonneIdListASupprimerPhy("web-moncompte"));
        // Compared as sets because the order of the returned ids is not asserted.
        assertEquals(new HashSet<Long>(Arrays.asList(963L, 964L)),
                new HashSet<Long>(annuaireUtilBusiness.getPersonneIdListASupprimerPhy("web-boticely")));

        // Moves web-moncompte's last purge date forward; web-boticely keeps none, so its list
        // still holds both ids.
        annuaireUtilBusiness.updateDateDelete("web-moncompte");

        assertTrue(annuaireUtilBusiness.getPersonneIdListASupprimerPhy("web-moncompte").isEmpty());
        assertEquals(2, annuaireUtilBusiness.getPersonneIdListASupprimerPhy("web-boticely").size());
    }

    @Test
    public void porteurDUnDomaineDeMessagerie() throws Exception {
        // From the context of the other porteur, the domain still resolves to the CRNO porteur.
        PorteurContextHolder.setPorteur(PORTEUR);
        PorteurDto porteur = annuaireUtilBusiness.getPorteurByDomaine("crno.ent.fr");
        assertEquals(AUTRE_PORTEUR, porteur.getCode());
        assertEquals("Porteur CRNO", porteur.getNom());

        // An unknown domain yields null instead of an exception.
        assertNull(annuaireUtilBusiness.getPorteurByDomaine("inconnu.ent.fr"));
    }

    /**
     * Reads back the tracking entry of the given id and type for academy 10 and returns its
     * deletion mark.
     */
    private boolean prevuDeSupprimer(Long id, TypeReferenceEnum type) throws Exception {
        return annuaireUtilBusiness.getSuiviAlimentationDtoListParAcademieDateEtType(id, type, ACADEMIE)
                .isPrevuDeSupprimerPhysiquement();
    }

    private static boolean contient(List<SuiviAlimentationDto> suivis, Long id, TypeReferenceEnum type) {
        for (SuiviAlimentationDto suivi : suivis) {
            // Matches on both the person id and the reference type, since one id can be tracked
            // under several types.
            if (id.equals(suivi.getDataIdLg()) && type == suivi.getDataTable()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds an entry keyed by id and type, marked as synchronized; a null deletion date leaves
     * deletion out of it.
     */
    private static SuiviAlimentationDto suivi(Long id, TypeReferenceEnum type, Date suppression) {
        SuiviAlimentationDto suivi = new SuiviAlimentationDto();
        suivi.setDataIdLg(id);
        suivi.setDataTable(type);
        suivi.setDateSupp(suppression);
        suivi.setSynchroEffectueeBln(true);
        return suivi;
    }

    private static Date ilYa(int jours) {
        // For example, ilYa(60) is now minus 60 * 86,400,000 = 5,184,000,000 ms, then cut to the
        // second.
        return aLaSeconde(System.currentTimeMillis() - jours * JOUR);
    }

    /** The directory keeps dates to the second. */
    private static Date aLaSeconde(long millisecondes) {
        // Integer division drops the milliseconds: 1,700,000,123,456 becomes 1,700,000,123,000.
        return new Date(millisecondes / 1000 * 1000);
    }
}
