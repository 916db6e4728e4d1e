package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.*;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.dto.*;

public class PersonneBusinessTest extends AnnuaireTestCase {

    private void essai(String nom, java.util.concurrent.Callable<Object> c) {
        try {
            Object o = c.call();
            System.out.println("EXPL " + nom + " -> " + desc(o));
        } catch (Throwable e) {
            System.out.println("EXPL " + nom + " !! " + e);
            e.printStackTrace(System.out);
        }
    }

    static String desc(Object o) {
        if (o instanceof List) {
            StringBuilder sb = new StringBuilder("[");
            for (Object x : (List<?>) o) sb.append(desc(x)).append(", ");
            return sb.append("]").toString();
        }
        if (o instanceof PersonneBean) {
            PersonneBean b = (PersonneBean) o;
            return "bean " + desc(b.getPersonneDto()) + " profils=" + b.getProfilsStrList();
        }
        if (o instanceof PersonneDto) {
            PersonneDto p = (PersonneDto) o;
            return p.getClass().getSimpleName() + " " + p.getPersonneId() + "/" + p.getLogin() + "/" + p.getAlias() + "/" + p.getNomUsage() + "/" + p.getPrenom() + " mdp=" + p.getMotPasse() + " etab=" + (p.getEtablissementDto()==null?null:p.getEtablissementDto().getEtablissementId()) + " init=" + p.isCompteInitialise() + " supp=" + p.getDateSuppression();
        }
        if (o != null && o.getClass().getName().contains("annuaire.dto")) return ToStringBuilder.reflectionToString(o);
        return String.valueOf(o);
    }

    @Test
    public void explore() throws Exception {
        final PersonneBusiness s = bean("personneBusiness");
        essai("authOk", () -> s.authenticate("paul.martin", "XJC5anXU+dWhz6pvUyr9yA=="));
        essai("authKo", () -> s.authenticate("paul.martin", "mauvais"));
        essai("authAbsent", () -> s.authenticate("personne.absente", "XJC5anXU+dWhz6pvUyr9yA=="));
        essai("login", () -> s.genereLoginUnique("MARTIN", "Paul"));
        essai("login2", () -> s.genereLoginUnique("Nouveau", "Élise"));
        essai("mdp", () -> s.genereMotDePassePrincipal());
        essai("mdp2", () -> s.genereMotDePasseSecondaire());
        essai("loginUnique", () -> s.getLoginUnique("paul.martin", "Paul", "MARTIN", null));
        essai("infoLogin", () -> s.getInfoConnectionPersonneFromLogin("paul.martin"));
        essai("infoAlias", () -> s.getInfoConnectionPersonneFromAlias("paulmartin"));
        essai("infoLoginAbsent", () -> s.getInfoConnectionPersonneFromLogin("personne.absente"));
        essai("nomMail", () -> s.getNomMailPersonneByLogin("paul.martin"));
        essai("charte11", () -> s.isCharteAccepte(11L, "CRIF"));
        essai("charte12", () -> s.isCharteAccepte(12L, "CRIF"));
        essai("donnees11", () -> s.getDonneesPersoById(11L));
        essai("donneesLogin", () -> s.getDonneesPersoByLogin("paul.martin"));
        essai("donneesMail", () -> s.getDonneesPersoByMailOrAliasMail("paul.martin@crif.ent.fr"));
        essai("donneesListe", () -> s.getDonneesPersoByIdList(Arrays.asList(11L, 12L)));
        essai("supp92", () -> s.getPersonneSupprimeeFromId(92L));
        essai("nbSupp", () -> s.getNombrePersonnesSupprimeesParEtablissement(901L));
        essai("supp", () -> s.getPersonnesSupprimeesParEtablissement(901L));
        essai("suppDeroul", () -> s.getPersonnesSupprimeesParEtablissementListeDeroulante("ZOE", 901L));
        essai("nbEleve", () -> s.getNbPersonneParEtablissement(901L, "ELEVE"));
        essai("nbParent", () -> s.getNbPersonneParEtablissement(901L, "PERSONNE_REL_ELEVE"));
        essai("nbActifs", () -> s.getNombreComptesActifsParEtablissement(901L));
        essai("parents", () -> s.getAllParentIdList("CRIF"));
        essai("eleves", () -> s.getAllEleveIdList("CRIF"));
        essai("enseignants", () -> s.getAllEnseignantIdList("CRIF"));
        essai("personnels", () -> s.getAllPersonnelEtablissementIdList("CRIF"));
        essai("invites", () -> s.getAllInviteIdList());
        essai("parType", () -> s.getUtilisateurListParType("INVITE", "CRIF"));
        essai("personne11", () -> s.getPersonneDto(11L, "CRIF"));
        essai("present11", () -> s.isPersonnePresente(11L));
        essai("present999", () -> s.isPersonnePresente(999L));
        essai("liste", () -> s.getPersonneDtoList(Arrays.asList(11L, 41L), "CRIF"));
        essai("email", () -> s.getPersonneDtoListParEmailAaf("paul.martin@crif.ent.fr"));
        essai("etabRatt", () -> s.getEtablissementDtoRattachement(11L));
        essai("etabs", () -> s.getEtablissementsPersonne(22L));
        CriteresRechercheAnnuaireDto c = new CriteresRechercheAnnuaireDto();
        c.setEtablissementId(901L); c.setNomStr("MARTIN");
        essai("recherche", () -> s.recherchePersonneAnnuaire(c, null, null));
        CriteresRechercheAnnuaireDto c2 = new CriteresRechercheAnnuaireDto();
        c2.setNomStr("MARTIN"); c2.setCodePorteur("CRIF");
        essai("recherche2", () -> s.recherchePersonneAnnuaire(c2, null, null));
        CriteresRechercheAnnuaireDto c3 = new CriteresRechercheAnnuaireDto();
        c3.setEtablissementId(901L); c3.setNomStr("MARTIN"); c3.setProfilStr("PERSONNE_REL_ELEVE");
        essai("recherche3", () -> s.recherchePersonneAnnuaire(c3, null, null));
        essai("mdpChange", () -> { s.majMdpPersonneFromId(41L, "AAAAAAAAAAAAAAAAAAAAAA==", false); return s.authenticate("lucas.roux", "AAAAAAAAAAAAAAAAAAAAAA==") + " old " + s.authenticate("lucas.roux", "XJC5anXU+dWhz6pvUyr9yA=="); });
        essai("mdpRestore", () -> { s.majMdpPersonneFromId(41L, "XJC5anXU+dWhz6pvUyr9yA==", false); return s.authenticate("lucas.roux", "XJC5anXU+dWhz6pvUyr9yA=="); });
        essai("accepteCharte", () -> { s.accepteCharte(12L, "CRIF"); return s.isCharteAccepte(12L, "CRIF"); });
    }
}
