/*
 * Drives AdministrateurBusiness, fetched by name from the Spring context, against the directory
 * loaded once per run from stubs/annuaire.ldif with porteur CRIF. The tests read the seeded
 * administrators, check authentication, reject a duplicate login and run a full create, update,
 * suspend, reactivate and delete cycle on an account that is removed at the end. Changes persist
 * across tests because the directory is never reloaded.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AdministrateurBusiness;
import org.valnorex.socle.api.annuaire.dto.AdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.AdministrateurRechercheDto;
import org.valnorex.socle.api.annuaire.dto.ProfilAdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.UserDto;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.utils.CryptageUtils;

/**
 * The administrators (AdministrateurBusiness, bean administrateurBusiness).
 */
public class AdministrateurBusinessTest extends AnnuaireTestCase {

    /**
     * Looks the bean up by name on each call through AnnuaireTestCase.bean.
     */
    private AdministrateurBusiness service() {
        return bean("administrateurBusiness");
    }

    @Test
    public void authentifieAvecLeBonMotDePasse() throws Exception {
        // authenticate takes the clear password and the porteur code; the profile comes back as
        // the text 1.
        UserDto user = service().authenticate("admin.crif", "Admin123", PORTEUR);

        assertEquals("admin.crif", user.getLogin());
        assertEquals("admincrif", user.getAlias());
        assertEquals("1", user.getProfil());
    }

    @Test
    public void refuseUnMauvaisMotDePasse() throws Exception {
        // A wrong password gives null, not an exception.
        assertNull(service().authenticate("admin.crif", "Secret123", PORTEUR));
    }

    @Test
    public void litParLoginAliasMailEtId() throws Exception {
        // The profile label and academy id come from the seeded data, not from the test;
        // getAdministrateurDtoParId takes the id as a string.
        AdministrateurDto parLogin = service().getAdministrateurDtoParLogin("corresp.crif");
        assertEquals(Long.valueOf(81), parLogin.getPersonneId());
        assertEquals("Correspondant déploiement", parLogin.getProfilAdministrateur().getLibelle());
        assertEquals(Integer.valueOf(1), parLogin.getAcademieId());

        assertEquals("admin.crif", service().getAdministrateurDtoParAlias("admincrif").getLogin());
        assertEquals("corresp.crif", service().getAdministrateurDtoParMail("corresp.crif@crif.ent.fr").getLogin());
        assertEquals("admin.crif", service().getAdministrateurDtoParId("80").getLogin());
    }

    @Test
    public void loginInconnuOuAutrePersonneDonneUnAdministrateurVide() throws Exception {
        // An unknown login gives an empty object rather than null, with no person id and no
        // porteur codes; id 21 likewise gives an object without a login.
        AdministrateurDto admin = service().getAdministrateurDtoParLogin("personne.inconnue");
        assertNull(admin.getPersonneId());
        assertEquals(0, admin.getCodesPorteurs().size());

        assertNull(service().getAdministrateurDtoParId("21").getLogin());
    }

    @Test
    public void neCreePasUnSecondAdministrateurAvecLeMemeLogin() throws Exception {
        AdministrateurDto doublon = new AdministrateurDto();
        doublon.setLogin("admin.crif");
        doublon.setNomUsage("DOUBLON");
        ProfilAdministrateurDto profil = new ProfilAdministrateurDto();
        profil.setProfilAdministrateurId(4L);
        doublon.setProfilAdministrateur(profil);

        // The service may either throw or return no id, and both are accepted; what matters is
        // that a search by that login still finds exactly one administrator.
        String id = null;
        try {
            id = service().saveOrUpdateAdministrateur(doublon);
        } catch (ServiceTechniqueException e) {
            // le login est déjà pris : pas d'identifiant
        }

        assertNull(id);
        AdministrateurRechercheDto recherche = new AdministrateurRechercheDto();
        recherche.setLogin("admin.crif");
        assertEquals(1, service().getAdministrateurDtoList(recherche).size());
    }

    @Test
    public void creeModifieSuspendReactiveEtSupprime() throws Exception {
        AdministrateurDto nouveau = new AdministrateurDto();
        nouveau.setLogin("admin.cycle");
        nouveau.setNomUsage("CYCLE");
        nouveau.setPrenom("Admin");
        // The password is stored as the md5 hex digest, yet authenticate succeeds with the clear
        // text, so authenticate compares the digest of what it receives. Profile 4 reads back as
        // Assistance, and an ENT mail is filled in although none was set.
        nouveau.setMotPasse(CryptageUtils.md5("Cycle123"));
        nouveau.setAcademieId(2);
        ProfilAdministrateurDto profil = new ProfilAdministrateurDto();
        profil.setProfilAdministrateurId(4L);
        nouveau.setProfilAdministrateur(profil);

        String id = service().saveOrUpdateAdministrateur(nouveau);

        AdministrateurDto lu = service().getAdministrateurDtoParId(id);
        assertEquals("admin.cycle", lu.getLogin());
        assertEquals("Assistance", lu.getProfilAdministrateur().getLibelle());
        assertEquals("admin.cycle@crif.ent.fr", lu.getEmailEnt());
        assertEquals(Integer.valueOf(2), lu.getAcademieId());
        assertEquals("admin.cycle", service().authenticate("admin.cycle", "Cycle123", PORTEUR).getLogin());

        lu.setInformation("Assistance de niveau 2");
        // Saving an existing DTO returns the same id, changes the information and keeps the
        // academy id.
        assertEquals(id, service().saveOrUpdateAdministrateur(lu));
        lu = service().getAdministrateurDtoParLogin("admin.cycle");
        assertEquals("Assistance de niveau 2", lu.getInformation());
        assertEquals(Integer.valueOf(2), lu.getAcademieId());

        // Logical deletion only sets dateSuppression and reactivation clears it;
        // supprimerAdministrateurParId then removes the account, after which the login lookup
        // gives the empty object, leaving the directory as the other tests expect.
        service().suppLogiqueAdministrateurDto(Long.valueOf(id));
        assertNotNull(service().getAdministrateurDtoParId(id).getDateSuppression());
        service().reactiverAdministrateurDto(Long.valueOf(id));
        assertNull(service().getAdministrateurDtoParId(id).getDateSuppression());

        service().supprimerAdministrateurParId(id);
        assertNull(service().getAdministrateurDtoParLogin("admin.cycle").getPersonneId());
    }

    @Test
    public void listeLesProfilsAdministrateurs() throws Exception {
        // Labels are compared as ordered lists, so both the set of profiles and the order in which
        // each method returns them matter.
        assertEquals(libelles("Administrateur académique", "Administrateur console", "Administrateur porteur",
                "Assistance", "Correspondant déploiement", "Visualisation académique"),
                libelles(service().getProfilAdministrateurTousList()));
        assertEquals(libelles("Administrateur console", "Administrateur porteur", "Assistance",
                "Correspondant déploiement", "Visualisation académique"),
                libelles(service().getProfilAdministrateurList(true)));
        assertEquals(libelles("Administrateur académique", "Visualisation académique"),
                libelles(service().getProfilAdministrateurNiveauAcademieList(false)));
        assertEquals(libelles("Visualisation académique"),
                libelles(service().getProfilAdministrateurNiveauAcademieList(true)));
        assertEquals(libelles("Administrateur académique", "Administrateur console", "Visualisation académique"),
                libelles(service().getProfilAdministrateurNiveauAccompagnementList(false)));
    }

    @Test
    public void changeEtLitLEtablissementDeConnexion() throws Exception {
        // Administrator 979 starts with no connection establishment; because the directory is
        // loaded once per run and never reset, this first check holds only before the update has
        // been made in the same run.
        assertNull(service().getIdEtablissementConnexion(979L, PORTEUR));

        service().majEtablissementConnexion(979L, 902L);

        assertEquals(Long.valueOf(902), service().getIdEtablissementConnexion(979L, PORTEUR));
        assertEquals("COLLEGE VICTOR HUGO", service().getEtablissementConnexion(979L, PORTEUR).getNomCourant());
    }

    private static List<String> libelles(String... libelles) {
        List<String> liste = new ArrayList<String>();
        for (String libelle : libelles) {
            liste.add(libelle);
        }
        return liste;
    }

    /**
     * Takes each profile's label in the order the service returned them.
     */
    private static List<String> libelles(List<ProfilAdministrateurDto> profils) {
        List<String> liste = new ArrayList<String>();
        for (ProfilAdministrateurDto profil : profils) {
            liste.add(profil.getLibelle());
        }
        return liste;
    }
}
