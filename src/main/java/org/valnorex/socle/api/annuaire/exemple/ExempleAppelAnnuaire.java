package org.valnorex.socle.api.annuaire.exemple;

import java.util.List;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.valnorex.socle.api.annuaire.business.EtablissementBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.util.SpringFactory;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * Exemple d'appel de l'api annuaire tel que le fait une application web de l'ENT :
 * chargement du contexte Spring par SpringFactory, choix du porteur, puis appel des
 * services par leur nom de bean.
 * <p>
 * Argument : le code du porteur (CRIF par défaut).
 */
public final class ExempleAppelAnnuaire {

    /** Login de la personne lue (données d'exemple du porteur CRIF) */
    private static final String LOGIN = "jean.dupont";

    private ExempleAppelAnnuaire() {
    }

    /**
     * Affiche les établissements du porteur et une personne lue par son login.
     *
     * @param args code du porteur
     * @throws Exception en cas d'erreur de l'annuaire
     */
    public static void main(String[] args) throws Exception {
        String codePorteurStr = args.length > 0 ? args[0] : "CRIF";

        ClassPathXmlApplicationContext contexte = SpringFactory.getInstance().getClassPathXmlApplicationContext();
        // une application web le fait par le filtre FilterPorteurFylab (en-tête ENT_PORTEUR)
        PorteurContextHolder.setPorteur(codePorteurStr);

        EtablissementBusiness etablissementBusiness = (EtablissementBusiness) contexte.getBean("etablissementBusiness");
        List<EtablissementDto> etablissementDtoList = etablissementBusiness.getEtablissementDtoList(codePorteurStr);
        System.out.println("Etablissements du porteur " + codePorteurStr + " : " + etablissementDtoList.size());
        for (EtablissementDto etablissementDto : etablissementDtoList) {
            System.out.println("  " + etablissementDto.getEtablissementId() + " " + etablissementDto.getUai()
                    + " " + etablissementDto.getNomCourant());
        }

        PersonneBusiness personneBusiness = (PersonneBusiness) contexte.getBean("personneBusiness");
        PersonneDto personneDto = personneBusiness.getNomMailPersonneByLogin(LOGIN);
        if (personneDto == null) {
            System.out.println("Personne " + LOGIN + " : absente de l'annuaire");
        } else {
            System.out.println("Personne " + LOGIN + " : " + personneDto.getPersonneId() + " "
                    + personneDto.getPrenom() + " " + personneDto.getNomUsage() + " " + personneDto.getEmail());
        }
        contexte.close();
    }
}
