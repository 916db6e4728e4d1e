/*
 * Exercises the school group service on the sample data. It covers a user's establishments, a
 * person's groups and a parent's children's classes, and an establishment's functions, streams,
 * MEFs and classes. It also covers staff type checks, criteria search and counting of groups and
 * users, membership and profile changes, and keyword search. The search tests share a criteria
 * builder that returns a new object on each call, so a change made in one test stays on its own
 * copy. The profile test reads the result back through the person service.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.utils.constantes.Constantes;

/**
 * The school groups (groups of the directory fed by the establishments).
 */
public class GroupeScolariteBusinessTest extends AnnuaireTestCase {

    /**
     * Establishment 901 alone, used both as the establishment list in criteria and as an expected
     * result; Arrays.asList gives a fixed-size list.
     */
    private static final List<Long> LYCEE = Arrays.asList(901L);

    /**
     * Looks the service up under the bean name groupeScolariteBusiness on every call.
     */
    private GroupeScolariteBusiness service() {
        return bean("groupeScolariteBusiness");
    }

    /** Critères d'un administrateur sur le lycée, pour les élèves. */
    private static CriteresRechercheDroitDto criteresAdministrateurEleves(String motClef) {
        // A new object per call, because the test without a profile empties the target profile
        // list on its copy and the other criteria must keep the student profile.
        CriteresRechercheDroitDto criteres = new CriteresRechercheDroitDto();
        criteres.setUtilisateurId(31L);
        criteres.setRolePersonneDemandeur(Constantes.ROLE_ADMINISTRATEUR);
        criteres.setEtablissementIdList(LYCEE);
        criteres.setProfilEnumCibleList(Arrays.asList(ProfilEnum.PROFIL_ELEVE));
        // Caps the results at 50; every search in these tests expects fewer.
        criteres.setNbResultatLimite(50L);
        criteres.setMotClef(motClef);
        return criteres;
    }

    @Test
    public void etablissementsDUnUtilisateur() throws Exception {
        // User 22 has two establishments in a fixed order: the first is named COLLEGE VICTOR HUGO
        // and the second is 901, so the list order is part of what is checked.
        List<EtablissementDto> etablissements = service().getEtablissementDtoListParUtilisateurId(22L, null, null);
        assertEquals(2, etablissements.size());
        assertEquals("COLLEGE VICTOR HUGO", etablissements.get(0).getNomCourant());
        assertEquals(Long.valueOf(901), etablissements.get(1).getEtablissementId());
        // Without a role, user 31 gets 901 and 902, copied into a TreeSet so order is ignored.
        assertEquals(set(901L, 902L), new TreeSet<Long>(service().getEtablissementIdListParUtilisateurId(31L, null, null)));
        // en administrateur local, seuls les établissements qu'il administre comptent
        assertEquals(LYCEE, service().getEtablissementIdListParUtilisateurId(32L, Constantes.ROLE_ADMINISTRATEUR_LOCAL, null));
        // With the local administrator role, user 32 is limited to 901 while user 31 gets nothing,
        // as 31 administers no establishment locally.
        assertTrue(service().getEtablissementIdListParUtilisateurId(31L, Constantes.ROLE_ADMINISTRATEUR_LOCAL, null).isEmpty());
    }

    @Test
    public void groupesDUnePersonne() throws Exception {
        // The cast to String picks the overload that takes a type string, since a bare null would
        // be ambiguous with the one taking an establishment. Person 21 must belong to at least
        // these five groups, and extra groups do not fail.
        assertTrue(ids(service().getGroupeScolariteListParPersonneId(21L, (String) null, null), GroupeScolariteDto::getGroupeScolariteId)
                .containsAll(set(103L, 113L, 114L, 131L, 142L)));
        // Restricted to establishment 902, person 22 belongs to group 202 only.
        assertEquals(set(202L), ids(service().getGroupeScolariteListParPersonneId(22L, 902L, null), GroupeScolariteDto::getGroupeScolariteId));
        // classes des enfants du parent 11, limitées aux établissements demandés
        assertEquals(set(112L), ids(service().getClasseLstParent(11L, Arrays.asList(901L), null), GroupeScolariteDto::getGroupeScolariteId));
        // The same parent has no child class in 902, so the establishment list does filter.
        assertTrue(service().getClasseLstParent(11L, Arrays.asList(902L), null).isEmpty());
    }

    @Test
    public void fonctionsFilieresMefEtClassesDUnEtablissement() throws Exception {
        // The short labels are gathered into a list rather than a set, so the order DIR then EDU
        // is checked as well as the content.
        List<String> fonctions = new ArrayList<String>();
        for (FonctionDto fonction : service().getFonctionDtoListParEtablissementsId(LYCEE)) {
            fonctions.add(fonction.getLibelleCourt());
        }
        assertEquals(Arrays.asList("DIR", "EDU"), fonctions);
        // For user 31 across 901 and 902, only function 2 is expected.
        assertEquals(set(2L), ids(service().getFonctionDtoListParEtablissementsIdListUtilisateurId(31L, Arrays.asList(901L, 902L)), FonctionDto::getId));

        // Establishment 901 has a single stream, checked by its label.
        List<FiliereDto> filieres = service().getFiliereDtoLstParEtablissementId(LYCEE);
        assertEquals(1, filieres.size());
        assertEquals("GENERALE ET TECHNOLOGIQUE", filieres.get(0).getLibelle());

        // Stream 1 of 902 has a single MEF, 3EME; stream 1 with MEF 3 gives class 3EME A there but
        // nothing in 901.
        List<MefDto> mefs = service().getMefDtoParEtablissementParFiliere(902L, 1L);
        assertEquals(1, mefs.size());
        assertEquals("3EME", mefs.get(0).getLibelle());
        List<ClasseDto> classes = service().getClasseDtoParEtablissementParFiliereParMef(902L, 1L, 3L);
        assertEquals(1, classes.size());
        assertEquals("3EME A", classes.get(0).getCode());
        assertTrue(service().getClasseDtoParEtablissementParFiliereParMef(901L, 1L, 3L).isEmpty());
    }

    @Test
    public void typesDePersonnel() throws Exception {
        // User 31 is direction staff in 901 and 32 is not; 32 is vie scolaire staff in 901 but not
        // in 902.
        assertTrue(service().isPersonnelDeDirection(31L, LYCEE, null));
        assertFalse(service().isPersonnelDeDirection(32L, LYCEE, null));
        assertTrue(service().isPersonnelVieScolaire(32L, LYCEE, null));
        assertFalse(service().isPersonnelVieScolaire(32L, Arrays.asList(902L), null));
        // Neither user falls in the other staff types asked here, and an empty establishment list
        // makes the direction check false even for 31.
        assertFalse(service().isPersonnelSimple(32L, LYCEE, null));
        assertFalse(service().isPersonnelAdministratif(31L, LYCEE, null));
        assertFalse(service().isPersonnelDeDirection(31L, Collections.<Long>emptyList(), null));
    }

    @Test
    public void rechercheEtComptageDeGroupesParCriteres() throws Exception {
        // The student profile with an empty keyword must find at least these groups, and every
        // group must have one of the two student types. The type is passed as the assertion
        // message, so a failure names the stray type.
        CriteresRechercheDroitDto criteres = criteresAdministrateurEleves("");
        List<GroupeScolariteDto> groupes = service().rechercheGroupeScolariteDtoParCritere(criteres);
        assertTrue(ids(groupes, GroupeScolariteDto::getGroupeScolariteId).containsAll(set(101L, 111L, 115L, 141L, 151L)));
        for (GroupeScolariteDto groupe : groupes) {
            assertTrue(groupe.getType(), Arrays.asList("GRP_ELEVE", "GRP_GROUPE_ELEVE").contains(groupe.getType()));
        }
        // The count and both Zimbra variants must agree with the plain search, on size and on the
        // exact id set; each call gets its own criteria object.
        assertEquals(groupes.size(), service().compteGroupeScolariteDtoParCritere(criteresAdministrateurEleves("")));
        assertEquals(ids(groupes, GroupeScolariteDto::getGroupeScolariteId), ids(service().rechercheGroupeScolariteDtoZimbraParCritere(criteresAdministrateurEleves("")), GroupeScolariteDto::getGroupeScolariteId));
        assertEquals(groupes.size(), service().compteGroupeScolariteDtoZimbraParCritere(criteresAdministrateurEleves("")));

        // Keyword 2NDE1 narrows the student groups to 111.
        assertEquals(set(111L), ids(service().rechercheGroupeScolariteDtoParCritere(criteresAdministrateurEleves("2NDE1")), GroupeScolariteDto::getGroupeScolariteId));
        // sans profil cible, rien n'est cherché
        CriteresRechercheDroitDto sansProfil = criteresAdministrateurEleves("");
        sansProfil.setProfilEnumCibleList(new ArrayList<ProfilEnum>());
        // An empty list, not null, is set, and the count must then be 0.
        assertEquals(0, service().compteGroupeScolariteDtoParCritere(sansProfil));
    }

    @Test
    public void rechercheEtComptageDUtilisateursParCriteres() throws Exception {
        // With an empty admin group list and the student profile, users 1 and 2 are found; the
        // Zimbra search and both counts must agree with that.
        List<GroupeAdminDto> aucunGroupeAdmin = new ArrayList<GroupeAdminDto>();
        assertEquals(set(1L, 2L), ids(service().rechercheUtilisateurDtoParCritere(criteresAdministrateurEleves(""), aucunGroupeAdmin), UtilisateurDto::getUtilisateurId));
        assertEquals(2, service().compteUtilisateurDtoParCritere(criteresAdministrateurEleves(""), aucunGroupeAdmin));
        assertEquals(set(1L, 2L), ids(service().rechercheUtilisateurDtoZimbraParCritere(criteresAdministrateurEleves(""), aucunGroupeAdmin), UtilisateurDto::getUtilisateurId));
        assertEquals(2, service().compteUtilisateurDtoZimbraParCritere(criteresAdministrateurEleves(""), aucunGroupeAdmin));
    }

    @Test
    public void ajouterEtRetirerUnMembre() throws Exception {
        RelGroupeAnnuaireUtilisateurDto rel = new RelGroupeAnnuaireUtilisateurDto();
        rel.getUtilisateurDto().setUtilisateurId(31L);
        rel.getGroupeAnnuaireDto().setGroupeScolariteId(122L);
        // User 31 joins group 122, of which 32 is already a member.
        service().ajoutRelGroupeAnnuaireUtilisateurDto(rel);
        assertTrue(service().isUtilisateurPresentDansGroupeScolarite(31L, 122L));
        assertTrue(service().isUtilisateurPresentDansGroupeScolarite(32L, 122L));
        // Removing 31 must leave 32 in the group, so the removal is limited to the given user and
        // group.
        service().supprimeRelationGroupeDto(31L, 122L);
        assertFalse(service().isUtilisateurPresentDansGroupeScolarite(31L, 122L));
        assertTrue(service().isUtilisateurPresentDansGroupeScolarite(32L, 122L));
    }

    @Test
    public void ajouterEtRetirerUnProfil() throws Exception {
        // Adds the staff profile of user 32 in 902, then removes it again.
        service().ajoutRelUtilisateurProfil(32L, ProfilEnum.PROFIL_PERSONNEL, 902L);
        assertTrue(profilsDe32().contains("902 " + ProfilEnum.PROFIL_PERSONNEL));
        service().supprimeRelUtilisateurProfil(32L, ProfilEnum.PROFIL_PERSONNEL, 902L);
        // Afterwards only the 901 staff profile must remain, which shows the removal touched 902
        // alone.
        assertEquals(Collections.singleton("901 " + ProfilEnum.PROFIL_PERSONNEL), profilsDe32());
    }

    private static Set<String> profilsDe32() throws Exception {
        PersonneBusiness personneBusiness = bean("personneBusiness");
        Set<String> profils = new TreeSet<String>();
        // Renders each profile link of person 32 as establishment id, a space and the profile, for
        // example 901 then PROFIL_PERSONNEL; the TreeSet makes the comparison independent of
        // order.
        for (RelPersonneProfilDto rel : personneBusiness.getPersonneDto(32L, null).getRelPersonneProfilDtoList()) {
            profils.add(rel.getEtablissementDto().getEtablissementId() + " " + rel.getProfilEnum());
        }
        return profils;
    }

    @Test
    public void groupesParMotClef() throws Exception {
        // Keyword Direction with no other filter and a limit of 10 finds 121 and 221. The
        // lower-case direction in the next call still finds 221, so the match does not depend on
        // case.
        assertEquals(set(121L, 221L), ids(service().getGroupeScolariteDtoParMotClef("Direction", null, null, null, 10), GroupeScolariteDto::getGroupeScolariteId));
        // les identifiants donnés sont exclus
        assertEquals(set(221L), ids(service().getGroupeScolariteDtoParMotClef("direction", null, Arrays.asList(121L), null, 10), GroupeScolariteDto::getGroupeScolariteId));
        // limitée à un établissement
        List<GroupeScolariteDto> duLycee = service().getGroupeScolariteDtoParMotClef("Direction", 901L, null, null, 10);
        // Restricted to 901 only 121 remains, and it comes with its establishment's name filled
        // in, not just its id.
        assertEquals(set(121L), ids(duLycee, GroupeScolariteDto::getGroupeScolariteId));
        assertEquals("LYCEE VICTOR HUGO", duLycee.get(0).getEtablissementDto().getNomCourant());
        // multi-porteur : les groupes du CRNO en sont aussi
        assertTrue(ids(service().getGroupeScolariteDtoParMotClef("ELEVES", null, null, null, 50), GroupeScolariteDto::getGroupeScolariteId)
                .containsAll(set(301L, 311L)));
    }
}
