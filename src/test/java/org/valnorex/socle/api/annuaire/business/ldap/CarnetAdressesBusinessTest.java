/*
 * Exercises the distribution-list service of the address book. A list is a label, a creator id and
 * one relation per member user id. Tests read creator 21's fixture list 601, then create lists and
 * read them back. They also change a list's label, replace its members, remove one user from every
 * list, delete lists by id or by creator, and check the answers for a null or unknown id. Lists
 * created here are deleted in the same test so that creators' counts stay as the fixture sets
 * them.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.CarnetAdressesBusiness;
import org.valnorex.socle.api.annuaire.dto.ListeDiffusionDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelListeDiffusionUtilisateurDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * The address book (distribution lists).
 */
public class CarnetAdressesBusinessTest extends AnnuaireTestCase {

    private CarnetAdressesBusiness service() {
        return bean("carnetAdressesBusiness");
    }

    /**
     * Collects the member ids into a sorted set, so comparisons ignore the order of the relations.
     */
    private static Set<Long> membres(ListeDiffusionDto liste) {
        Set<Long> ids = new TreeSet<Long>();
        for (RelListeDiffusionUtilisateurDto rel : liste.getRelListeDiffusionUtilisateurDtoList()) {
            ids.add(rel.getUtilisateurId());
        }
        return ids;
    }

    /**
     * Builds an unsaved list with one relation per member id; the varargs may be empty.
     */
    private static ListeDiffusionDto nouvelleListe(Long createurId, String libelle, Long... membres) {
        ListeDiffusionDto liste = new ListeDiffusionDto();
        liste.setCreateurId(createurId);
        liste.setLibelleStr(libelle);
        List<RelListeDiffusionUtilisateurDto> rels = new ArrayList<RelListeDiffusionUtilisateurDto>();
        for (Long membre : membres) {
            RelListeDiffusionUtilisateurDto rel = new RelListeDiffusionUtilisateurDto();
            rel.setUtilisateurId(membre);
            rels.add(rel);
        }
        liste.setRelListeDiffusionUtilisateurDtoList(rels);
        return liste;
    }

    @Test
    public void listesDUnCreateur() throws Exception {
        // With null second and third arguments, every list of creator 21 is returned.
        List<ListeDiffusionDto> listes = service().getListeDiffusionDtoListe(21L, null, null);
        assertEquals(1, listes.size());
        assertEquals(Long.valueOf(601), listes.get(0).getListeId());
        assertEquals("Parents de 2NDE1", listes.get(0).getLibelleStr());
        assertEquals(new TreeSet<Long>(Arrays.asList(11L, 12L)), membres(listes.get(0)));
        // The third argument filters by label, and no list of creator 21 is called "Collègues".
        assertTrue(service().getListeDiffusionDtoListe(21L, null, "Collègues").isEmpty());
    }

    @Test
    public void creerModifierSupprimerUneListe() throws Exception {
        Long id = service().ajouterListeDiffusionDto(nouvelleListe(22L, "Professeurs de lettres", 21L, 22L));

        ListeDiffusionDto lue = service().getListeDiffusionDtoParId(id);
        assertEquals("Professeurs de lettres", lue.getLibelleStr());
        assertEquals(new TreeSet<Long>(Arrays.asList(21L, 22L)), membres(lue));
        assertEquals(Long.valueOf(22), lue.getCreateurId());
        // An empty membreList does not remove the relations: the saved list still has members 21
        // and 22.
        ListeDiffusionDto sansMembres = nouvelleListe(22L, "Lettres classiques", 21L, 22L);
        sansMembres.setMembreList(new ArrayList<PersonneDto>());
        Long autre = service().ajouterListeDiffusionDto(sansMembres);
        assertEquals(new TreeSet<Long>(Arrays.asList(21L, 22L)), membres(service().getListeDiffusionDtoParId(autre)));
        service().supprimerListeDiffusionParId(autre);

        lue.setLibelleStr("Lettres modernes");
        service().modifierListeDiffusionDto(lue);
        // Replaces the members: after 31 is removed below, only 32 remains, so 21 and 22 are gone.
        service().modifierUtilisateurListDansListeDiffusion(id, Arrays.asList(31L, 32L));
        // Loads the members as people, which lets their logins be checked for users 31 and 32.
        ListeDiffusionDto avecUtilisateurs = service().getListeDiffusionDtoAvecUtilisateurParId(id);
        assertEquals("Lettres modernes", avecUtilisateurs.getLibelleStr());
        Set<String> logins = new TreeSet<String>();
        for (PersonneDto membre : avecUtilisateurs.getMembreList()) {
            logins.add(membre.getLogin());
        }
        assertEquals(new TreeSet<String>(Arrays.asList("pierre.leroy", "julie.moreau")), logins);

        List<ListeDiffusionDto> contenant = service().getListeDiffusionDtoContenantUtilisateurList(31L);
        assertEquals(1, contenant.size());
        assertEquals(id, contenant.get(0).getListeId());
        // Removes user 31 from every list, without deleting any list.
        service().supprimerRelListeDiffusionUtilisateurParUtilisateureId(31L);
        assertTrue(service().getListeDiffusionDtoContenantUtilisateurList(31L).isEmpty());
        assertEquals(new TreeSet<Long>(Arrays.asList(32L)), membres(service().getListeDiffusionDtoParId(id)));

        service().supprimerListeDiffusionParId(id);
        // Creator 22's lists created in this test have both been deleted, so none remains.
        assertTrue(service().getListeDiffusionDtoListe(22L, null, null).isEmpty());
    }

    @Test
    public void supprimerLesListesDUnCreateur() throws Exception {
        service().ajouterListeDiffusionDto(nouvelleListe(32L, "Vie scolaire", 31L));
        service().ajouterListeDiffusionDto(nouvelleListe(32L, "Direction", 31L));
        assertEquals(2, service().getListeDiffusionDtoListe(32L, null, null).size());
        // Deletes only creator 32's lists; creator 21's fixture list stays.
        service().supprimerListeDiffusionParCreateurId(32L);
        assertTrue(service().getListeDiffusionDtoListe(32L, null, null).isEmpty());
        assertEquals(1, service().getListeDiffusionDtoListe(21L, null, null).size());
    }

    @Test
    public void listeInconnue() throws Exception {
        // A null id gives null, while an unknown id throws ServiceTechniqueException.
        assertNull(service().getListeDiffusionDtoAvecUtilisateurParId(null));
        try {
            service().getListeDiffusionDtoParId(999L);
            fail("an unknown list must be refused");
        } catch (ServiceTechniqueException e) {
            // attendu
        }
    }
}
