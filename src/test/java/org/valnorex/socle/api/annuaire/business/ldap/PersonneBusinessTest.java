/*
 * Checks the general person service against the sample directory data. It covers authentication
 * and password changes, login and password generation, connection data, charter acceptance,
 * personal data, deleted people, per-type lists and counts, and directory search. Passwords are
 * passed to authenticate and majMdpPersonneFromId as bare digests, while the stored value reads
 * back with a "{MD5}" prefix. Tests that change data either set it back, as with Luc's password,
 * or remove what they created, as with the guest in the deleted-people test.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.PersonneBean;
import org.valnorex.socle.api.annuaire.dto.PersonneDonneesPersoDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PersonneSupprimeeDto;

/**
 * The people in general (PersonneBusiness, bean personneBusiness), on the sample data of the
 * catalog of stubs/annuaire.ldif (password Secret123, whose {MD5} digest authenticate compares):
 * paul.martin (11, charter accepted), marie.martin (12), lucas.roux (41, guest), sophie.bernard (22,
 * teacher with access to 901 and 902), zoe.ancienne (91, deleted in 2020), ancien.eleve (92, in
 * ou=supp); luc.garcia (871, charter not accepted) is in the people section of stubs/annuaire.ldif.
 */
public class PersonneBusinessTest extends AnnuaireTestCase {

    /** {MD5} digest of Secret123, the password of the sample people. */
    private static final String SECRET123 = "XJH6ysYN+dRdw4lrVdx8uF==";
    /** {MD5} digest of Nouveau123. */
    private static final String NOUVEAU123 = "ee7uikLbLp5ooNWmVrROTw==";

    /**
     * Ids of the sample parents and establishment.
     */
    private static final Long PAUL = 11L;
    private static final Long MARIE = 12L;
    private static final Long LUC = 871L;
    private static final Long ETAB_901 = 901L;

    /**
     * Looks the bean up again on each call, with its type inferred from the return type.
     */
    private PersonneBusiness service() {
        return bean("personneBusiness");
    }

    /**
     * A wrong digest and an unknown login both give false rather than an exception.
     */
    @Test
    public void authentifieAvecLeBonMotDePasseSeulement() throws Exception {
        assertTrue(service().authenticate("paul.martin", SECRET123));
        assertFalse(service().authenticate("paul.martin", NOUVEAU123));
        assertFalse(service().authenticate("personne.absente", SECRET123));
    }

    @Test
    public void changeUnMotDePasseQueLAuthentificationSuivanteVoit() throws Exception {
        // Luc's password is changed and then set back, so the other tests can still authenticate
        // the sample people with Secret123.
        service().majMdpPersonneFromId(LUC, NOUVEAU123, false);
        assertTrue(service().authenticate("luc.garcia", NOUVEAU123));
        assertFalse(service().authenticate("luc.garcia", SECRET123));
        service().majMdpPersonneFromId(LUC, SECRET123, false);
        assertTrue(service().authenticate("luc.garcia", SECRET123));
    }

    @Test
    public void genereDesLoginsUniquesEtDesMotsDePasse() throws Exception {
        // paul.martin is taken, so the suffix 1 is appended; the accented first name "Élise" is
        // folded to "elise" and the surname is lower-cased.
        assertEquals("paul.martin1", service().genereLoginUnique("MARTIN", "Paul"));
        assertEquals("elise.nouveau", service().genereLoginUnique("Nouveau", "Élise"));
        // getLoginUnique returns the proposed alternative when the wanted login is taken; when
        // given the owner's own id, it counts his login as free and returns an empty list.
        assertEquals(Collections.singletonList("paul.martin1"), service().getLoginUnique("paul.martin", "Paul", "MARTIN", null));
        assertTrue("his own login is free for paul.martin",
                service().getLoginUnique("paul.martin", "Paul", "MARTIN", PAUL).isEmpty());

        // The primary password has six characters, drawn from lower-case letters without i, l, o,
        // q or u and from the digits 3 to 9.
        assertTrue(service().genereMotDePassePrincipal().matches("[a-hjkmnprstv-z3-9]{6}"));
        // The secondary password has seven characters drawn from the digits and the letters A to
        // D.
        assertTrue(service().genereMotDePasseSecondaire().matches("[0-9A-D]{7}"));
    }

    @Test
    public void litLesInformationsDeConnexion() throws Exception {
        PersonneDto parLogin = service().getInfoConnectionPersonneFromLogin("paul.martin");
        assertEquals(PAUL, parLogin.getPersonneId());
        assertEquals(ETAB_901, parLogin.getEtablissementDto().getEtablissementId());
        // The stored password reads back with the "{MD5}" prefix in front of the bare digest.
        assertEquals("{MD5}" + SECRET123, parLogin.getMotPasse());
        // The alias is the login without its dot.
        PersonneDto parAlias = service().getInfoConnectionPersonneFromAlias("paulmartin");
        assertEquals(PAUL, parAlias.getPersonneId());
        assertTrue(parAlias.isCompteInitialise());
        // An unknown login gives null instead of an exception.
        assertNull(service().getInfoConnectionPersonneFromLogin("personne.absente"));
    }

    @Test
    public void noteLesDatesDeConnexion() throws Exception {
        Date derniere = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse("2026/09/01 08:30:00");
        // The given date becomes the last connection date, and the current connection date is set
        // as well.
        service().majDateConnexionPersonneId(PAUL, derniere);
        PersonneDto paul = service().getPersonneDto(PAUL, null);
        assertEquals(derniere, paul.getDateDerniereConnexion());
        assertNotNull(paul.getDateConnexion());
    }

    @Test
    public void accepteLaCharte() throws Exception {
        // Paul has accepted the charter and Luc has not; accepting it for Luc changes the answer.
        assertTrue(service().isCharteAccepte(PAUL, PORTEUR));
        assertFalse(service().isCharteAccepte(LUC, PORTEUR));
        service().accepteCharte(LUC, PORTEUR);
        assertTrue(service().isCharteAccepte(LUC, PORTEUR));
    }

    @Test
    public void litLesDonneesPersonnelles() throws Exception {
        PersonneDonneesPersoDto paul = service().getDonneesPersoById(PAUL);
        assertEquals("paul.martin", paul.getLogin());
        assertEquals("paul.martin@example.org", paul.getEmail());
        assertEquals("0600000011", paul.getTelephonePortable());
        assertEquals(PAUL, service().getDonneesPersoByLogin("paul.martin").getPersonneId());
        // The lookup by mail alias finds Paul through an address other than his stored email.
        assertEquals(PAUL, service().getDonneesPersoByMailOrAliasMail("paul.martin@crif.ent.fr").getPersonneId());
        List<Long> ids = new ArrayList<Long>();
        for (PersonneDonneesPersoDto donnees : service().getDonneesPersoByIdList(Arrays.asList(PAUL, MARIE))) {
            ids.add(donnees.getPersonneId());
        }
        // The list comes back in the order of the requested ids.
        assertEquals(Arrays.asList(PAUL, MARIE), ids);
    }

    @Test
    public void litLesPersonnesSupprimees() throws Exception {
        // Person 92 lives among the deleted entries; it is read with its alias and attaching
        // establishment, and its profiles come as "establishment$PROFILE" strings.
        PersonneSupprimeeDto ancien = service().getPersonneSupprimeeFromId(92L);
        assertEquals("ancieneleve", ancien.getAlias());
        assertEquals(ETAB_901, ancien.getEtablissementRattachDto().getEtablissementId());
        assertEquals(Collections.singletonList("901$ELEVE"), ancien.getRelPersonneProfilDtoList());

        // A name search among the deleted people of 901 finds only zoe.ancienne.
        List<PersonneDto> supprimees = service().getPersonnesSupprimeesParEtablissementListeDeroulante("ANCIENNE", ETAB_901);
        assertEquals(1, supprimees.size());
        assertEquals(Long.valueOf(91), supprimees.get(0).getPersonneId());

        // seules les suppressions des trois derniers mois comptent : zoe.ancienne (2020) n'y est pas
        assertEquals(Integer.valueOf(0), service().getNombrePersonnesSupprimeesParEtablissement(ETAB_901));
        // A guest is created, attached to 901 and logically deleted, so that a recent deletion
        // exists; the count goes from 0 to 1 and the list returns that guest.
        AutreBusiness autreBusiness = bean("autreBusiness");
        AutreDto invite = new AutreDto();
        invite.setNomUsage("PARTI");
        invite.setPrenom("Paul");
        invite.getEtablissementDto().setEtablissementId(ETAB_901);
        Long id = autreBusiness.ajouterAutreDto(invite);
        autreBusiness.ajouterRelationEtablissementAutre(ETAB_901, id);
        autreBusiness.suppLogiqueInvite(id);
        assertEquals(Integer.valueOf(1), service().getNombrePersonnesSupprimeesParEtablissement(ETAB_901));
        assertEquals(id, service().getPersonnesSupprimeesParEtablissement(ETAB_901).get(0).getPersonneId());

        // The relation and then the entry are removed, so the count returns to zero for later
        // runs.
        autreBusiness.supprimerRelationEtablissementAutre(ETAB_901, id);
        autreBusiness.supprimerAutreDto(id);
    }

    @Test
    public void compteEtListeLesUtilisateursParType() throws Exception {
        // The parent id list is ordered, Paul before Marie.
        assertEquals(Arrays.asList(PAUL, MARIE), service().getAllParentIdList(PORTEUR));
        assertEquals(Arrays.asList(41L), service().getAllInviteIdList());
        // Listing by the type "INVITE" gives the same ids as the dedicated guest list.
        assertEquals(service().getAllInviteIdList(), service().getUtilisateurListParType("INVITE", PORTEUR));
        assertTrue(service().getAllEleveIdList(PORTEUR).containsAll(Arrays.asList(1L, 2L, 3L)));
        // Deleted students are left out of the student id list.
        assertFalse("zoe.ancienne is deleted", service().getAllEleveIdList(PORTEUR).contains(91L));

        // Counts at 901 are taken per profile string: 2 parents and 3 teachers.
        assertEquals(Integer.valueOf(2), service().getNbPersonneParEtablissement(ETAB_901, "PERSONNE_REL_ELEVE"));
        assertEquals(Integer.valueOf(3), service().getNbPersonneParEtablissement(ETAB_901, "ENSEIGNANT"));
        assertEquals("the local administrator and the administrator attached to 901", set(32L, 81L),
                ids(service().getAdministrateurListParEtablissement(ETAB_901), PersonneDto::getPersonneId));
        assertTrue(service().isPersonnePresente(PAUL));
        assertFalse(service().isPersonnePresente(999L));
    }

    @Test
    public void chercheDansLAnnuaire() throws Exception {
        CriteresRechercheAnnuaireDto criteres = new CriteresRechercheAnnuaireDto();
        criteres.setEtablissementId(ETAB_901);
        // The name criterion is matched without regard to case.
        criteres.setNomStr("bernard");
        List<PersonneBean> resultats = service().recherchePersonneAnnuaire(criteres, null, null);
        assertEquals(1, resultats.size());
        assertEquals("sophie.bernard", resultats.get(0).getPersonneDto().getLogin());

        // Criteria combine: adding the teacher profile keeps Sophie, "dupont" with that profile
        // gives 21 and 23, and the student profile gives nobody.
        criteres.setProfilStr("ENSEIGNANT");
        assertEquals(1, service().recherchePersonneAnnuaire(criteres, null, null).size());
        criteres.setNomStr("dupont");
        assertEquals(set(21L, 23L), ids(service().recherchePersonneAnnuaire(criteres, null, null), r -> r.getPersonneDto().getPersonneId()));
        criteres.setProfilStr("ELEVE");
        assertTrue(service().recherchePersonneAnnuaire(criteres, null, null).isEmpty());
    }
}
