/*
 * Checks the establishment service. It covers reads by id and by UAI, unknown establishments,
 * reads across porteurs, adds and updates, lists by name, academy and commune, deployed
 * establishments, porteurs, and the classes, MEFs, filières, disciplines and subjects of an
 * establishment. Most checks compare id sets built with ids, so order is asserted only for the
 * list by name. Calls run under the porteur in PorteurContextHolder, and the cross-porteur read is
 * checked to leave that porteur unchanged.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.EtablissementBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDeployeDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * The establishments (read, add, update, lists, deployed establishments, porteurs and the
 * references of an establishment).
 */
public class EtablissementBusinessTest extends AnnuaireTestCase {

    private static final Long LYCEE = 901L;

    private EtablissementBusiness service() {
        return bean("etablissementBusiness");
    }

    @Test
    public void litUnEtablissementParIdEtParUai() throws Exception {
        // A read fills the academy, commune and porteur as nested DTOs: 901 has academy 1, commune
        // 1 and porteur PORTEUR.
        EtablissementDto lycee = service().getEtablissementDto(LYCEE);
        assertEquals("LYCEE VICTOR HUGO", lycee.getNomCourant());
        assertEquals("0750901A", lycee.getUai());
        assertEquals(Long.valueOf(1), lycee.getAcademieDto().getId());
        assertEquals(Long.valueOf(1), lycee.getCommuneDto().getId());
        assertEquals(PORTEUR, lycee.getPorteurDto().getCode());

        // le collège fait partie de la cité scolaire du lycée
        EtablissementDto college = service().getEtablissementDto("0750902B");
        assertEquals(Long.valueOf(902), college.getEtablissementId());
        // The college's attachment structure holds the lycée's id, 901.
        assertEquals(LYCEE, college.getStructureRattachementFct());
    }

    @Test
    public void etablissementInconnu() throws Exception {
        // An unknown id or UAI gives null rather than an exception.
        assertNull(service().getEtablissementDto(9999L));
        assertNull(service().getEtablissementDto("0000000Z"));
    }

    @Test
    public void litUnEtablissementDUnAutrePorteur() throws Exception {
        // MULTI_PORTEURS : l'établissement est cherché dans l'annuaire de chaque porteur
        EtablissementDto lycee = service().getEtablissementDto(951L);
        assertEquals("LYCEE PIERRE CORNEILLE", lycee.getNomCourant());
        assertEquals(AUTRE_PORTEUR, lycee.getPorteurDto().getCode());
        // The porteur of the context is still PORTEUR after the search through each porteur's
        // directory.
        assertEquals(PORTEUR, PorteurContextHolder.getPorteurStr());
    }

    @Test
    public void ajouteUnEtablissement() throws Exception {
        EtablissementDto etablissement = new EtablissementDto();
        etablissement.setEtablissementId(9901L);
        etablissement.setUai("0929901X");
        etablissement.setNomCourant("COLLEGE ANATOLE FRANCE");
        etablissement.getAcademieDto().setId(2L);
        etablissement.getCommuneDto().setLibelle("Nanterre");
        service().ajoutEtablissementDto(etablissement);

        EtablissementDto lu = service().getEtablissementDto("0929901X");
        assertEquals("COLLEGE ANATOLE FRANCE", lu.getNomCourant());
        assertTrue("id de la séquence etablissement_id_seq", lu.getEtablissementId() > 1000);
        assertEquals(Long.valueOf(2), lu.getAcademieDto().getId());
        // la commune absente du référentiel y a été ajoutée
        CommuneDto commune = new CommuneDto();
        commune.setLibelle("Nanterre");
        ReferentielBusiness referentielBusiness = bean("referentielBusiness");
        // Calling addIfNotExistAndReturnIdCommuneDto with the same label now only finds the
        // existing commune. Its id must equal the commune id stored on the establishment.
        assertEquals(referentielBusiness.addIfNotExistAndReturnIdCommuneDto(commune), lu.getCommuneDto().getId());
    }

    @Test
    public void ajouterUnEtablissementPresentLeMetAJour() throws Exception {
        EtablissementDto etablissement = new EtablissementDto();
        // Establishment 972 already exists, so the add updates it. The id stays 972, the name is
        // replaced, and the label Paris resolves to the existing commune 1.
        etablissement.setEtablissementId(972L);
        etablissement.setUai("0780972E");
        etablissement.setNomCourant("COLLEGE JEAN MOULIN (CITE)");
        etablissement.getAcademieDto().setId(2L);
        etablissement.getCommuneDto().setLibelle("Paris");
        service().ajoutEtablissementDto(etablissement);

        EtablissementDto lu = service().getEtablissementDto("0780972E");
        assertEquals(Long.valueOf(972), lu.getEtablissementId());
        assertEquals("COLLEGE JEAN MOULIN (CITE)", lu.getNomCourant());
        assertEquals(Long.valueOf(1), lu.getCommuneDto().getId());
    }

    @Test
    public void metAJourUnEtablissement() throws Exception {
        // Starting from a full read means the current academy and commune are part of what
        // majEtablissementDto receives.
        EtablissementDto etablissement = service().getEtablissementDto(971L);
        etablissement.setNomCourant("LYCEE JULES FERRY MODIFIE");
        etablissement.setTelephone("0139999999");
        etablissement.setAdressePlus("2 avenue de Paris");
        service().majEtablissementDto(etablissement);

        // The read with references loads the academy and commune labels, not just their ids.
        EtablissementDto lu = service().getEtablissementAvecReferencesDto(971L);
        assertEquals("LYCEE JULES FERRY MODIFIE", lu.getNomCourant());
        assertEquals("0139999999", lu.getTelephone());
        assertEquals("2 avenue de Paris", lu.getAdressePlus());
        // l'académie et la commune sont gardées
        assertEquals("Versailles", lu.getAcademieDto().getLibelle());
        assertEquals("Versailles", lu.getCommuneDto().getLibelle());
    }

    @Test
    public void listesParNomAcademieEtCommune() throws Exception {
        // triées par nom
        assertEquals(Arrays.asList(902L, 901L), service().getEtablissementDtoListParNom("VICTOR", PORTEUR).stream()
                .map(EtablissementDto::getEtablissementId).collect(Collectors.toList()));
        // Both 901 and 902 match VICTOR. With the third argument 1, only 902 is kept.
        assertEquals(set(902L), ids(service().getEtablissementDtoListParNom("VICTOR", PORTEUR, 1), EtablissementDto::getEtablissementId));

        // Academy 1 with commune 1 holds 901 and 902 but not 971. Passing an id list limits the
        // result to those ids, and 971 still drops out.
        Set<Long> academieCommune = ids(service().getEtablissementDtoListByAcademieCommune(1L, 1L, PORTEUR), EtablissementDto::getEtablissementId);
        assertTrue(academieCommune.containsAll(set(901L, 902L)));
        assertFalse(academieCommune.contains(971L));
        assertEquals(set(901L, 902L), ids(service().getEtablissementDtoListByAcademieCommune(1L, 1L, Arrays.asList(901L, 902L, 971L), PORTEUR),
                EtablissementDto::getEtablissementId));
        // The communes of academy 1's establishments come down to commune 1 alone.
        assertEquals(set(1L), ids(service().getCommunesEtablissementsByAcademie(1L, PORTEUR), CommuneDto::getId));
    }

    @Test
    public void etablissementsDeployes() throws Exception {
        assertEquals("LYCEE VICTOR HUGO", service().getEtablissementDeployeDto("0750901A").getEtablissementNom());
        assertNull(service().getEtablissementDeployeDto("0000000Z"));
        // The count is taken before the add, so the check holds whatever deployed establishments
        // already exist. The add must raise it by exactly one.
        int nombre = service().nombreEtablissementDeploye(PORTEUR);

        EtablissementDeployeDto deploye = new EtablissementDeployeDto();
        deploye.setEtablissementRne("0780971D");
        deploye.setEtablissementNom("LYCEE JULES FERRY");
        deploye.setDateMiseProduction(new Date());
        service().ajoutEtablissementDeployeDto(deploye);
        assertEquals(nombre + 1, service().nombreEtablissementDeploye(PORTEUR).intValue());

        // The same DTO is changed and passed to the update, and it is read back by its RNE
        // 0780971D. The read shows the new name and validation date, and a code porteur equal to
        // PORTEUR that the DTO never set.
        deploye.setEtablissementNom("JULES FERRY");
        deploye.setDateValidation(new Date(0));
        service().updateEtablissementDeployeDto(deploye);
        EtablissementDeployeDto lu = service().getEtablissementDeployeDto("0780971D");
        assertEquals("JULES FERRY", lu.getEtablissementNom());
        assertEquals(new Date(0), lu.getDateValidation());
        assertEquals(PORTEUR, lu.getCodePorteur());
    }

    @Test
    public void porteurs() throws Exception {
        // The codes are sorted before comparing, so the service's order does not matter; exactly
        // these two porteurs are listed.
        assertEquals(Arrays.asList(PORTEUR, AUTRE_PORTEUR), service().getListPorteurDto().stream()
                .map(PorteurDto::getCode).sorted().collect(Collectors.toList()));
        PorteurDto porteur = service().getPorteurDto(AUTRE_PORTEUR);
        assertEquals("Porteur CRNO", porteur.getNom());
        assertEquals("crno.ent.fr", porteur.getDomaine());
        // An unknown porteur code gives null.
        assertNull(service().getPorteurDto("XXXX"));
    }

    @Test
    public void classesFilieresMefDisciplinesEtMatieresDUnEtablissement() throws Exception {
        assertTrue(ids(service().getClasseListByEtablissement(LYCEE), c -> c.getClasseId()).containsAll(set(1L, 2L)));
        assertTrue("971 has no class", service().getClasseListByEtablissement(971L).isEmpty());
        assertTrue("no manual account is in a group", service().getEtablissementDtoCompteManuelList(PORTEUR, 901L).isEmpty());
        // MEF 1 at 901 has exactly one class, class 1.
        assertEquals(set(1L), ids(service().getClasseListParMef(LYCEE, 1L), c -> c.getClasseId()));
        // l'élève 91 n'a pas de filière
        assertTrue(ids(service().getFiliereListParEtablissement(LYCEE), f -> f.getId()).contains(1L));
        assertTrue(ids(service().getMefListParEtablissement(LYCEE), m -> m.getMefId()).containsAll(set(1L, 2L)));
        assertTrue(ids(service().getDisciplineDtoList(LYCEE), d -> d.getId()).containsAll(set(1L, 2L, 3L, 4L)));
        // Function 1 at 901 gives exactly disciplines 1 and 2, while the full discipline list of
        // 901 holds at least 1 to 4.
        assertEquals(set(1L, 2L), ids(service().getDisciplineListParFonctionParEtablissement(1L, LYCEE), d -> d.getId()));
        assertTrue(ids(service().getMatiereDtoList(LYCEE), m -> m.getId()).containsAll(set(1L, 2L)));
    }
}
