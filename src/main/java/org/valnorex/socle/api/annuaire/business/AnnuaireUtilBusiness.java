/*
 * Gathers cross-cutting directory services: visibility of personal data, counts of links between
 * reference types, tracking of data-feed runs and their synchronisation flags, and selection and
 * removal of people marked for physical deletion. Everything reports through the two service
 * exceptions, except updateDateDelete, which also lets the DAO exceptions through to its caller.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.HashMap;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AnnuaireUtilBusiness {

  /**
   * codeVisibilite is an int bit mask: a set bit codeDonnee marks that personal data visible.
   */
  boolean isDonneePersonnelleVisible(
	  int codeVisibilite,
	  int codeDonnee
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  int setVisibiliteDonnneePersonnelle(
	  int codeVisibilite,
	  int codeDonnee,
	  boolean isDonneeVisible
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Counts links of the source type that point at one target of the target type, identified by
   * idCible.
   */
  Integer getNbLiensExistants(
      TypeReferenceEnum typeSource, TypeReferenceEnum typeCible, Long idCible
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  public void majSuiviAlimentationDto(SuiviAlimentationDto suiviAlimentationDto)
      throws ServiceTechniqueException, ServiceFonctionnelleException;

  public void setSynchroOKTousParents()
      throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * The two overloads share a name but differ in result: this one returns a list for an academy
   * and type, the next one a single DTO for one establishment or porteur within an academy.
   */
  public List<SuiviAlimentationDto> getSuiviAlimentationDtoListParAcademieDateEtType(
      Long idAcademie, TypeReferenceEnum type)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  public SuiviAlimentationDto getSuiviAlimentationDtoListParAcademieDateEtType(
      Long idEtablissementOuPorteur, TypeReferenceEnum type, Long idAcademie)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * The Boolean parameter selects feed records by their synchronised state.
   */
  public List<SuiviAlimentationDto> getSuiviAlimentationDtoListASynchroniser(Boolean
      synchronise)
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Takes no arguments and returns nothing; the id lists of people to delete are read through
   * getPersonneIdListASupprimerPhy, whose second overload narrows them to one domaine.
   */
  public void determinePersonnesASupprimerPhy()
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  public List<Long> getPersonneIdListASupprimerPhy()
    throws ServiceFonctionnelleException, ServiceTechniqueException;

  public List<Long> getPersonneIdListASupprimerPhy(String domaine)
    throws ServiceFonctionnelleException, ServiceTechniqueException;
  public void flagPersonneASynchroSiNecessaire()
      throws ServiceFonctionnelleException, ServiceTechniqueException;

  public void supprimerPersonnesInconnues()
    throws ServiceFonctionnelleException, ServiceTechniqueException;

  /**
   * Also declares the DAO exceptions, so callers must catch them in addition to the service ones.
   */
  public void updateDateDelete(String domaine)
      throws ServiceFonctionnelleException, ServiceTechniqueException, DaoFonctionnelleException, DaoTechniqueException;

  /**
   * The map has Long keys, each mapping to a list of String values, for the single person given.
   */
  public HashMap<Long, List<String>> getPersonneEtabProfil(Long idPersonne) throws ServiceFonctionnelleException,
      ServiceTechniqueException;

  public PorteurDto getPorteurByDomaine(String domaine) throws ServiceFonctionnelleException,ServiceTechniqueException;

}
