package org.valnorex.socle.api.annuaire.business.reference;

import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class Business extends org.valnorex.socle.core.business.Business {


  private static final Logger LOGGER = Logger.getLogger(Business.class);

  /**
   * Recopie dans la personneDto précédente les données de la personneDto du SI. Les coordonnées personnelles
   * ne sont reprises que si le compte n'est pas encore initialisé.
   *
   * @param ancienPersonneDto  personneDto précédente
   * @param nouveauPersonneDto personneDto du SI
   * @return personneDto modifiée
   * @throws ServiceTechniqueException   exception technique
   * @throws ServiceFonctionnelleException exception fonctionnelle
   */
  protected PersonneDto preparePersonneDtoPourAjoutLogique(PersonneDto ancienPersonneDto, PersonneDto nouveauPersonneDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

    try {
      LOGGER.debug("entree dans la methode");

      // Data recuperes via le SI
      ancienPersonneDto.setJointure(nouveauPersonneDto.getJointure());

      ancienPersonneDto.getEtablissementDto().setEtablissementId(nouveauPersonneDto.getEtablissementDto().getEtablissementId());

      ancienPersonneDto.setNomUsage(nouveauPersonneDto.getNomUsage());
      ancienPersonneDto.setNomAffichage(nouveauPersonneDto.getNomAffichage());
      ancienPersonneDto.setNomPatronymique(nouveauPersonneDto.getNomPatronymique());
      ancienPersonneDto.setNomCanonique(nouveauPersonneDto.getNomCanonique());
      ancienPersonneDto.setPrenom(nouveauPersonneDto.getPrenom());
      ancienPersonneDto.setPrenomsAutre(nouveauPersonneDto.getPrenomsAutre());

      ancienPersonneDto.setSexe(nouveauPersonneDto.getSexe());
      ancienPersonneDto.setCivilite(nouveauPersonneDto.getCivilite());
      ancienPersonneDto.setTitre(nouveauPersonneDto.getTitre());

      ancienPersonneDto.setNumeroBureau(nouveauPersonneDto.getNumeroBureau());

      ancienPersonneDto.setDateNaissance(nouveauPersonneDto.getDateNaissance());

      if (!ancienPersonneDto.isCompteInitialise()) {
        // Data recuperees via le SI si le compte n'est pas initialise (sinon on ne touche pas aux données saisies localement)
        ancienPersonneDto.setAdressePersonnelle(nouveauPersonneDto.getAdressePersonnelle());
        ancienPersonneDto.setCodePostalPersonnelle(nouveauPersonneDto.getCodePostalPersonnelle());
        ancienPersonneDto.setVillePersonnelle(nouveauPersonneDto.getVillePersonnelle());
        ancienPersonneDto.setPaysPersonnelle(nouveauPersonneDto.getPaysPersonnelle());
        ancienPersonneDto.setTelephonePersonnel(nouveauPersonneDto.getTelephonePersonnel());
        ancienPersonneDto.setTelephonePortable(nouveauPersonneDto.getTelephonePortable());
        ancienPersonneDto.setTelephoneProfessionnel(nouveauPersonneDto.getTelephoneProfessionnel());
        ancienPersonneDto.setFax(nouveauPersonneDto.getFax());
        ancienPersonneDto.setPhoto(nouveauPersonneDto.getPhoto());
        ancienPersonneDto.setEmail(nouveauPersonneDto.getEmail());
      }

      return ancienPersonneDto;


    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

}
