/*
 * Declares the service contract for connection records: adding and updating them, counting
 * connected people by domaine code and establishment, and a maintenance call for stale
 * connections.
 */
package org.valnorex.socle.api.annuaire.business;

import org.valnorex.socle.api.annuaire.dto.ConnexionDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface ConnexionBusiness {

  void ajouterConnexionDto(ConnexionDto connexionDto)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  void majConnexionDto(ConnexionDto connexionDto)
      throws ServiceFonctionnelleException, ServiceTechniqueException;


  /**
   * The count is narrowed by both a domaine code and an establishment id and returns a primitive
   * int.
   */
  int getNombrePersonnesConnectees(
	  String domaineCode,
	  Long idEtab
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

   void majConnexionCaduque()
	  throws ServiceTechniqueException, ServiceFonctionnelleException;

}
