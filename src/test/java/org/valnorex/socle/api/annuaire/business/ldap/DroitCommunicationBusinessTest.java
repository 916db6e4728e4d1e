/*
 * Checks the communication-rights service. It covers which profiles a person has active across a
 * list of establishments, reading the person's own rule in one establishment, adding a rule, and
 * turning profiles on and off with activeDroitPersonneProfilParEtab. The last test follows a
 * rule's lifecycle: the first activation creates it, a later call replaces its profile set, and a
 * call with every flag false removes it.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RegleCommEtablissementDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * The communication rights of a person in an establishment.
 */
public class DroitCommunicationBusinessTest extends AnnuaireTestCase {

    /**
     * The service is looked up by name on each call, with no state kept between tests.
     */
    private DroitCommunicationBusiness service() {
        return bean("droitCommunicationBusiness");
    }

    @Test
    public void profilsActifsDeLaRegleExistante() throws Exception {
        // Person 21 has a rule at 901 whose only active profile is parent. The boolean check
        // agrees with that list for a profile that is present and for one that is absent.
        List<ProfilEnum> profils = service().getProfilsActivePourPersonDansEtab(21L, Arrays.asList(901L));
        assertEquals(Collections.singletonList(ProfilEnum.PROFIL_PARENT), profils);
        assertTrue(service().isProfilActivePourPersonDansEtab(21L, Arrays.asList(901L), ProfilEnum.PROFIL_PARENT));
        assertFalse(service().isProfilActivePourPersonDansEtab(21L, Arrays.asList(901L), ProfilEnum.PROFIL_ELEVE));
    }

    @Test
    public void regleDUnePersonneDansUnEtablissement() throws Exception {
        // The rule's target groups hold exactly one group, scolarity group 102.
        RegleCommEtablissementDto regle = service().getRegleCommPersDansEtab(21L, 901L);
        assertEquals("Droits de Jean DUPONT au lycée Victor Hugo", regle.getDescription());
        assertEquals(1, regle.getMembersGroupAnnuaireCible().size());
        assertEquals(Long.valueOf(102), regle.getMembersGroupAnnuaireCible().get(0).getGroupeScolariteId());
        // pas de règle propre : la personne a les droits standard
        assertNull(service().getRegleCommPersDansEtab(21L, 902L));
        assertTrue(service().getProfilsActivePourPersonDansEtab(21L, Arrays.asList(902L)).isEmpty());
    }

    @Test
    public void ajouteUneRegle() throws Exception {
        // The rule is tied to an establishment through its embedded establishment and to a person
        // through its members list. Reading it back with person 41 and establishment 901 finds the
        // new description.
        RegleCommEtablissementDto regle = new RegleCommEtablissementDto();
        regle.setDescription("Droits de Lucas ROUX");
        regle.getEtablissement().setEtablissementId(901L);
        PersonneDto invite = new PersonneDto();
        invite.setPersonneId(41L);
        regle.setMembers(Arrays.asList(invite));
        service().ajouterRegleCommPersDansEtab(regle);
        assertEquals("Droits de Lucas ROUX", service().getRegleCommPersDansEtab(41L, 901L).getDescription());
    }

    @Test
    public void activerModifierPuisRetirerLesDroits() throws Exception {
        List<Long> lycee = Arrays.asList(901L);
        // The five flags select profiles. Here the first and the fifth turn on eleve and
        // personnel; in the next call, the second alone turns on enseignant. The lists are
        // compared as sets, so their order is not asserted.
        service().activeDroitPersonneProfilParEtab(22L, true, false, false, false, true, 901L);
        assertEquals(new HashSet<ProfilEnum>(Arrays.asList(ProfilEnum.PROFIL_ELEVE, ProfilEnum.PROFIL_PERSONNEL)),
                new HashSet<ProfilEnum>(service().getProfilsActivePourPersonDansEtab(22L, lycee)));
        assertNotNull(service().getRegleCommPersDansEtab(22L, 901L));

        // la règle existante est reprise : seuls les profils demandés restent
        service().activeDroitPersonneProfilParEtab(22L, false, true, false, false, false, 901L);
        assertEquals(Collections.singleton(ProfilEnum.PROFIL_ENSEIGNANT),
                new HashSet<ProfilEnum>(service().getProfilsActivePourPersonDansEtab(22L, lycee)));
        assertTrue(service().isProfilActivePourPersonDansEtab(22L, lycee, ProfilEnum.PROFIL_ENSEIGNANT));
        assertFalse(service().isProfilActivePourPersonDansEtab(22L, lycee, ProfilEnum.PROFIL_ELEVE));

        // plus aucun profil : la règle est supprimée
        service().activeDroitPersonneProfilParEtab(22L, false, false, false, false, false, 901L);
        // Once the rule is gone, the read returns null, the same answer as for a person who never
        // had a rule of their own.
        assertNull(service().getRegleCommPersDansEtab(22L, 901L));
        assertTrue(service().getProfilsActivePourPersonDansEtab(22L, lycee).isEmpty());
    }
}
