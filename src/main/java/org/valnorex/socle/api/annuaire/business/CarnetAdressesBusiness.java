/*
 * Declares the service contract for an address book of distribution lists: creating, renaming and
 * deleting lists, replacing their members, and reading them by owner, id or member. Member ids are
 * user ids, and the read methods come as a plain version and a version that also loads the users.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.ListeDiffusionDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface    	CarnetAdressesBusiness {


  /**
   * Returns the id of the created list, which the by-id methods below take as input.
   */
  Long ajouterListeDiffusionDto(ListeDiffusionDto listeDiffusionDto)
      throws ServiceFonctionnelleException, ServiceTechniqueException;


  void supprimerListeDiffusionParId(Long id)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Removes the link between one user and one record, given in that order.
   */
  void supprimerLienUtilisateurEntFiche(Long idUtilisateur, Long idFiche)
    throws ServiceTechniqueException, ServiceFonctionnelleException;
  
  void modifierListeDiffusionDto(ListeDiffusionDto listeDiffusionDto)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Takes the full list of user ids for one distribution list rather than a single user to add or
   * remove.
   */
  void modifierUtilisateurListDansListeDiffusion(Long idListeDiffusion, List<Long> idUtilisateurs)
      throws ServiceFonctionnelleException, ServiceTechniqueException;


  /**
   * Filters by owner id, by the start of the list name and by owner login; the variant below takes
   * the same filters but also loads the users of each list.
   */
  List<ListeDiffusionDto> getListeDiffusionDtoListe(Long idProprio, String debutNomListeDiffusion, String loginProprietaire)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  ListeDiffusionDto getListeDiffusionDtoParId(Long idListeDiffusion)
    throws ServiceFonctionnelleException, ServiceTechniqueException;

  List<ListeDiffusionDto> getListeDiffusionDtoParIdList(List<Long> idsListeDiffusion)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  List<ListeDiffusionDto> getListeDiffusionDtoAvecUtilisateurListe(Long idProprio, String debutNomListeDiffusion, String loginProprietaire)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Works in the reverse direction, returning every list that contains the given user.
   */
  List<ListeDiffusionDto> getListeDiffusionDtoContenantUtilisateurList(Long idUtilisateur)
      throws ServiceFonctionnelleException, ServiceTechniqueException;


  ListeDiffusionDto getListeDiffusionDtoAvecUtilisateurParId(Long idListeDiffusion)
      throws ServiceFonctionnelleException, ServiceTechniqueException;


  /**
   * Both bulk deletions take an owner id: the first removes the lists that owner created, the
   * second removes the user links for that id.
   */
  void supprimerListeDiffusionParCreateurId(Long idProprio) throws ServiceFonctionnelleException, ServiceTechniqueException;


  void supprimerRelListeDiffusionUtilisateurParUtilisateureId(Long idProprio) throws ServiceFonctionnelleException, ServiceTechniqueException;
}
