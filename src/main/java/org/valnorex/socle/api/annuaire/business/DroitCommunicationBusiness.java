/*
 * Declares the service contract for the communication rules of a person in an establishment:
 * storing and reading a rule, switching a person's communication rights, and querying which
 * profiles are active for a person across one or more establishments.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.RegleCommEtablissementDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface DroitCommunicationBusiness {

    /**
     * A rule is stored and read back for a single person and a single establishment.
     */
    void ajouterRegleCommPersDansEtab(RegleCommEtablissementDto regleCommEtablissementDto)
        throws ServiceTechniqueException, ServiceFonctionnelleException;

    RegleCommEtablissementDto getRegleCommPersDansEtab(Long idPersonne, Long idEtablissement)
        throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Each right is passed as a Boolean object for one person in one establishment; these are the
     * client send and receive rights, the back-office internal send and receive rights, and the
     * right to modify the front-office rule.
     */
    void activeDroitPersonneProfilParEtab(Long idPersonne,
                                              Boolean peutCommuniquerParClient,
                                              Boolean peutRecevoirParClient,
                                              Boolean peutModifierRegleFO,
                                              Boolean peutEnvoyerViaBoIntern,
                                              Boolean peutRecevoirViaBoIntern,
                                              Long idEtablissement
                                              ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Takes a list of establishment ids and returns the active profiles as ProfilEnum values.
   */
  List<ProfilEnum> getProfilsActivePourPersonDansEtab(Long idPersonne, List<Long> idEtablissements)
      throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Checks a single ProfilEnum against the same person and establishments and returns a yes or no
   * answer.
   */
  boolean isProfilActivePourPersonDansEtab(Long idPersonne, List<Long> idEtablissements, ProfilEnum profilEnum)
      throws ServiceTechniqueException, ServiceFonctionnelleException;

}
