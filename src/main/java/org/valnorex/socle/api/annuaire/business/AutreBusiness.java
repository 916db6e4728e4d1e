/*
 * Declares the service contract for people of the "Autre" kind and invitees: lookups by id,
 * establishment, name, login or person details, creation and update, links to establishments,
 * counts, criteria search, suspension, logical deletion and restoration, and local administrator
 * rights. Most lookups come in overloads that add a domaine, a profile, a deleted-records flag or
 * a result limit.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface AutreBusiness {

  /**
   * The second lookup also takes an establishment id, so a result is tied to that establishment.
   */
  public AutreDto getAutreDtoParId(
    Long id)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public AutreDto getAutreDtoParIdParEtablissement(Long id, Long idEtablissement)
  throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParEtablissement(Long idEtablissement)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Same input as the previous method but a separate query, restricted by the Aaf criterion its
   * name refers to.
   */
  public List<AutreDto>
  getAutreDtoListParEtablissementParAafFalse(Long idEtablissement)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  public List<AutreDto>
  getAutresListParEtablissementParAafFalse(Long idEtablissement)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * recupererSupprimes decides whether deleted records are included; the overload below adds a
   * profile id as a further filter.
   */
  public List<AutreDto> getAutreDtoListParNomParEtablissement(
    String chaineInit,
    Long idEtablissement,
    boolean recupererSupprimes
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParNomParEtablissement(String chaineInit,
                                                                 Long idEtablissement,
                                                                 Long idProfil,
                                                                 boolean recupererSupprimes)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Matches on name, first name and birth date within a domaine, which makes this the closest
   * lookup by identity.
   */
  public List<AutreDto> getAutreDtoListParPersonneParEtablissement(String nom, String prenom, Date dateNaissance,
                                                                    String domaine)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParNom(String nom, String prenom)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParNom(String nomTape, boolean actif, String domaine)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Overloads taking an Integer nbResultats cap the size of the returned list; the others have no
   * such parameter.
   */
  public List<AutreDto> getAutreDtoListParNom(String nom, String prenom,  Integer nbResultats)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParNom(
      String  nomTape,
      boolean actif,
      String  domaine,
      Integer nbResultats)
  throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * These two lookups search by name without an establishment filter.
   */
  public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nom, Integer nbResultats)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  public List<AutreDto> getAutreDtoListParNomSansEtablissement(String nom)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public List<AutreDto> getAutreDtoListParLogin(String login)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

  public List<AutreDto> getAutreDtoListParLogin(String login, String domaine)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Returns the Long id of the created record, which the relation methods below expect as idAutre.
   */
  public Long ajouterAutreDto(AutreDto autreDto)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public void majAutreDto(AutreDto autreDto)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Gives the reverse of the establishment lookups: the establishment ids linked to one record.
   */
  public List<Long> getEtablissementListParIdAutre( Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * actif is a Boolean object and may therefore be null; the next method covers only the active
   * count.
   */
  public Integer getNombreAutresParEtablissement(
    Long idEtablissement,
    Boolean actif
  )
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  public Integer getNombreAutresActifParEtablissement(
    Long idEtablissement)
    throws ServiceTechniqueException, ServiceFonctionnelleException;



  /**
   * Links and unlinks take the establishment id first, then the person id; detacherInvite takes
   * them in the opposite order.
   */
  void ajouterRelationEtablissementAutre(
    Long idEtablissement,
    Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void supprimerRelationEtablissementAutre(Long idEtablissement, Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void supprimerAutreDto(Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * The count and the list take the same criteria object, so both can be computed from one set of
   * criteria.
   */
  Integer rechercheNombreInvite(CriteresRechercheAnnuaireDto critere)
          throws ServiceTechniqueException, ServiceFonctionnelleException;

  List<AutreDto> rechercheInviteDtoList(CriteresRechercheAnnuaireDto critere)
          throws ServiceTechniqueException, ServiceFonctionnelleException;


  /**
   * Suspend and reactivate form one pair, logical deletion and re-addition of an invitee another;
   * supprimerAutreDto is a separate call.
   */
  void suspendreAutreDto(Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void reactiverAutreDto(Long idAutre)
    throws ServiceTechniqueException, ServiceFonctionnelleException;


  void suppLogiqueInvite(Long idInvite)
      throws ServiceTechniqueException, ServiceFonctionnelleException;


  void ajoutLogiqueInvite(Long idInvite)
      throws ServiceTechniqueException, ServiceFonctionnelleException;



  /**
   * Grants or updates local administrator rights of one admin over one folder for a given right;
   * addInactifFlag decides whether the inactive flag is added.
   */
  void majAdminLocal(
	  Long idAdminCible,
      Long idDossierConcerne,
      boolean addInactifFlag,
      Long idDroit
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Removes the local administrator link identified by the admin folder id and the person folder
   * id.
   */
  void suppAdministrateurLocal(
	  Long idAdminDossier,
	  Long idPersDossier
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;
  
  void detacherInvite(Long idInvite, Long idEtablissement)
    throws ServiceTechniqueException, ServiceFonctionnelleException;

}
