package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.*;

import org.junit.Test;
import org.valnorex.socle.api.annuaire.AnnuaireTestCase;
import org.valnorex.socle.api.annuaire.business.AutreBusiness;
import org.valnorex.socle.api.annuaire.business.DossierAutreBusiness;
import org.valnorex.socle.api.annuaire.dto.*;

public class AutreBusinessTest extends AnnuaireTestCase {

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
        if (o instanceof PersonneDto) {
            PersonneDto p = (PersonneDto) o;
            String pr = "";
            if (p.getRelPersonneProfilDtoList() != null) for (RelPersonneProfilDto r : p.getRelPersonneProfilDtoList()) pr += (r == null ? "null" : r.getProfilEnum() + "@" + (r.getEtablissementDto()==null?null:r.getEtablissementDto().getEtablissementId())) + ";";
            String ea = "";
            if (p instanceof AutreDto && ((AutreDto) p).getEtablissementAutres() != null) for (EtablissementDto e : ((AutreDto) p).getEtablissementAutres()) ea += e.getEtablissementId() + ";";
            return p.getPersonneId() + "/" + p.getLogin() + "/" + p.getNomUsage() + "/" + p.getPrenom() + " etab=" + (p.getEtablissementDto()==null?null:p.getEtablissementDto().getEtablissementId()) + " supp=" + p.getDateSuppression() + " susp=" + p.getDateSuspension() + " profils=" + pr + " etabAutres=" + ea;
        }
        if (o instanceof DossierAutreDto) {
            DossierAutreDto d = (DossierAutreDto) o;
            return "dossier " + d.getDossierId() + "/" + d.getNomDossier() + " etab=" + d.getEtablissementId() + " nb=" + d.getNombreAutre();
        }
        return String.valueOf(o);
    }

    @Test
    public void explore() throws Exception {
        final AutreBusiness s = bean("autreBusiness");
        final DossierAutreBusiness d = bean("dossierAutreBusiness");
        essai("get41", () -> s.getAutreDtoParId(41L));
        essai("get41etab", () -> s.getAutreDtoParIdParEtablissement(41L, 901L));
        essai("get41etab902", () -> s.getAutreDtoParIdParEtablissement(41L, 902L));
        essai("get999", () -> s.getAutreDtoParId(999L));
        essai("parEtab", () -> s.getAutreDtoListParEtablissement(901L));
        essai("parEtabAaf", () -> s.getAutreDtoListParEtablissementParAafFalse(901L));
        essai("parNomEtab", () -> s.getAutreDtoListParNomParEtablissement("ROU", 901L, false));
        essai("parNomEtabDossier", () -> s.getAutreDtoListParNomParEtablissement("ROU", 1L, 901L, false));
        essai("parPersEtab", () -> s.getAutreDtoListParPersonneParEtablissement("ROUX", "Lucas", null, "CRIF"));
        essai("parNom", () -> s.getAutreDtoListParNom("ROU", "CRIF"));
        essai("parNomSupp", () -> s.getAutreDtoListParNom("ROU", true, "CRIF"));
        essai("parNomLim", () -> s.getAutreDtoListParNom("ROU", "CRIF", 1));
        essai("parNomSansEtab", () -> s.getAutreDtoListParNomSansEtablissement("ROU"));
        essai("parLogin", () -> s.getAutreDtoListParLogin("lucas.roux"));
        essai("parLogin2", () -> s.getAutreDtoListParLogin("lucas.roux", "CRIF"));
        essai("etabs41", () -> s.getEtablissementListParIdAutre(41L));
        essai("nb", () -> s.getNombreAutresParEtablissement(901L, true));
        essai("nbF", () -> s.getNombreAutresParEtablissement(901L, false));
        essai("nbActif", () -> s.getNombreAutresActifParEtablissement(901L));
        CriteresRechercheAnnuaireDto c = new CriteresRechercheAnnuaireDto();
        c.setEtablissementId(901L);
        essai("recherche", () -> s.rechercheInviteDtoList(c));
        essai("rechercheNb", () -> s.rechercheNombreInvite(c));
        CriteresRechercheAnnuaireDto c2 = new CriteresRechercheAnnuaireDto();
        c2.setNomStr("ROU");
        essai("rechercheNom", () -> s.rechercheInviteDtoList(c2));
        essai("rechercheNomNb", () -> s.rechercheNombreInvite(c2));
        final Long[] id = new Long[1];
        essai("ajout", () -> {
            AutreDto a = new AutreDto();
            a.setNomUsage("INVITE"); a.setPrenom("Nouvel");
            a.getEtablissementDto().setEtablissementId(901L);
            id[0] = s.ajouterAutreDto(a);
            return s.getAutreDtoParId(id[0]);
        });
        essai("maj", () -> { AutreDto a = s.getAutreDtoParId(id[0]); a.setTelephonePortable("0622222222"); s.majAutreDto(a); return s.getAutreDtoParId(id[0]).getTelephonePortable(); });
        essai("susp", () -> { s.suspendreAutreDto(id[0]); return s.getAutreDtoParId(id[0]); });
        essai("react", () -> { s.reactiverAutreDto(id[0]); return s.getAutreDtoParId(id[0]); });
        essai("relEtab902", () -> { s.ajouterRelationEtablissementAutre(902L, id[0]); return s.getAutreDtoParId(id[0]) + " etabs " + s.getEtablissementListParIdAutre(id[0]); });
        essai("parEtab902", () -> s.getAutreDtoListParEtablissement(902L));
        essai("suppRelEtab902", () -> { s.supprimerRelationEtablissementAutre(902L, id[0]); return desc(s.getAutreDtoParId(id[0])) + " etabs " + s.getEtablissementListParIdAutre(id[0]); });
        essai("dossiers", () -> d.getDossierAutreDtoListParEtablissement(901L));
        essai("dossiersNb", () -> d.getDossierAutreDtoListAvecNombre(901L));
        essai("autresDossier1", () -> d.getAutreDtoListParDossierAutre(1L));
        essai("creerDossier", () -> { DossierAutreDto x = new DossierAutreDto(); x.setNomDossier("Nouveau dossier"); x.setEtablissementId(901L); d.creerDossierAutreDto(x); return d.getDossierAutreDtoListAvecNombre(901L); });
        essai("ajoutDansDossier", () -> { d.ajouterRelationDossierAutreAutre(1001L, id[0]); return desc(d.getDossierAutreDtoListAvecNombre(901L)) + desc(d.getAutreDtoListParDossierAutre(1001L)); });
        essai("renommer", () -> { DossierAutreDto x = new DossierAutreDto(); x.setDossierId(1001L); x.setNomDossier("Renomme"); d.modifierNomDossierAutreDto(x); return d.getDossierAutreDtoListAvecNombre(901L); });
        essai("retirer", () -> { d.supprimerRelationDossierAutreAutre(1001L, id[0]); return d.getDossierAutreDtoListAvecNombre(901L); });
        essai("retirerListe", () -> { d.ajouterRelationDossierAutreAutre(1001L, id[0]); d.supprimerRelationDossierAutreAutreList(Arrays.asList(id[0]), 901L); return d.getDossierAutreDtoListAvecNombre(901L); });
        essai("supprimerDossier", () -> { d.ajouterRelationDossierAutreAutre(1001L, id[0]); d.supprimerDossierAutre(Arrays.asList(1001L)); return d.getDossierAutreDtoListAvecNombre(901L); });
        essai("suppLog", () -> { s.suppLogiqueInvite(id[0]); return s.getAutreDtoParId(id[0]); });
        essai("ajoutLog", () -> { s.ajoutLogiqueInvite(id[0]); return s.getAutreDtoParId(id[0]); });
        essai("detacher", () -> { s.detacherInvite(id[0], 901L); return desc(s.getAutreDtoParId(id[0])) + " etabs " + s.getEtablissementListParIdAutre(id[0]); });
        essai("supprimer", () -> { s.supprimerAutreDto(id[0]); return s.getAutreDtoParId(id[0]); });
    }
}
