/*
 * Declares the service contract for folders that group "Autre" people within an establishment:
 * listing folders with or without counts, reading a folder's members, creating and renaming
 * folders, adding and removing members, and deleting folders in bulk.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.DossierAutreDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface DossierAutreBusiness {

  List<DossierAutreDto> getDossierAutreDtoListParEtablissement(
    Long idEtablissement)
   throws ServiceTechniqueException, ServiceFonctionnelleException;

   /**
    * Returns the people filed in one folder, by folder id.
    */
   List<AutreDto> getAutreDtoListParDossierAutre(Long idDossier)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  void creerDossierAutreDto(DossierAutreDto dossierAutreDto)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void modifierNomDossierAutreDto(DossierAutreDto dossierAutreDto)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void ajouterRelationDossierAutreAutre(
    Long idDossier,
    Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Takes a list of folder ids, so several folders are deleted in one call.
   */
  void supprimerDossierAutre(List<Long> listeDossier)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  void supprimerRelationDossierAutreAutre(Long idDossier, Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * The bulk removal takes the list of person ids first and the folder id second, the reverse of
   * the single removal above.
   */
  void supprimerRelationDossierAutreAutreList (List<Long> listeIdAutre, Long idDossier)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


   /**
    * Same establishment input as the first method, but the folder DTOs also carry a count.
    */
   List<DossierAutreDto> getDossierAutreDtoListAvecNombre(Long idEtablissement)
   throws ServiceTechniqueException, ServiceFonctionnelleException;
}
