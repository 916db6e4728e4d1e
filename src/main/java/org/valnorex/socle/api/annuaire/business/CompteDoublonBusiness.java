/*
 * Declares the service contract for duplicate accounts: changing a duplicate's state, merging
 * staff and teacher accounts, checking whether an account is still to be handled, and listing
 * duplicates by state within one establishment.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.CompteDoublonDto;
import org.valnorex.socle.api.annuaire.util.EtatDoublon;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface CompteDoublonBusiness {

  void changerEtatDoublon(Long idCompteDoublon, EtatDoublon nouvelEtat) throws ServiceFonctionnelleException,
      ServiceTechniqueException;

  void fusionnerComptesPersonnelsEnseignants(Long idCompteDoublon) throws ServiceFonctionnelleException,
      ServiceTechniqueException;

  boolean isCompteDoublonATraiter(Long idCompte) throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Takes several states at once, and the establishment id is a primitive long, so a null value
   * cannot be passed.
   */
  List<CompteDoublonDto> getDoublonDtoList(
      List<EtatDoublon> etatDoublon, long idEtablissement
  ) throws ServiceFonctionnelleException, ServiceTechniqueException;

}
