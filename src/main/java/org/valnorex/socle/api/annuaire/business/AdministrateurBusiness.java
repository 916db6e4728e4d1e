/*
 * Declares the service contract for administrator accounts: which establishment they connect to,
 * logical and physical deletion and reactivation, lookups by login, alias, id or mail, save,
 * authentication, and the lists of administrator profiles. Every operation can raise either a
 * technical or a functional service exception, so callers must handle both. Ids are Long for the
 * connection, deletion and reactivation methods but String for supprimerAdministrateurParId and
 * getAdministrateurDtoParId.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.AdminCreateurDto;
import org.valnorex.socle.api.annuaire.dto.AdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.AdministrateurRechercheDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.ProfilAdministrateurDto;
import org.valnorex.socle.api.annuaire.dto.UserDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface AdministrateurBusiness {

  /**
   * Pairs with getEtablissementConnexion and getIdEtablissementConnexion, which read back the
   * establishment for the same owner id, narrowed by a domaine.
   */
  void majEtablissementConnexion(
	  Long idOwner,
	  Long idEtablissement
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  EtablissementDto getEtablissementConnexion(
	  Long idOwner,
	  String domaine
	  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  Long getIdEtablissementConnexion(
	  Long idOwner,
	  String domaine
	  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Logical deletion, physical deletion and reactivation each take the same Long id, so the same
   * account can move through these states.
   */
  void suppLogiqueAdministrateurDto(
      Long id
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  void suppPhysiqueAdministrateurDto(
	  Long id
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  void reactiverAdministrateurDto(
	  Long id
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  List<AdministrateurDto> getAdministrateurDtoList(
	  AdministrateurRechercheDto administrateurRechercheDto
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  AdministrateurDto getAdministrateurDtoParLogin(
	  String login
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  AdministrateurDto getAdministrateurDtoParAlias(
  	  String aliasEno
    ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * One entry point both creates and updates; it returns a String, matching the String ids taken
   * by the by-id delete and lookup below.
   */
  String saveOrUpdateAdministrateur(
	  AdministrateurDto administrateurDto
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  void supprimerAdministrateurParId(
	  String id
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  AdministrateurDto getAdministrateurDtoParId(
	  String id
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  AdministrateurDto getAdministrateurDtoParMail(
	  String mail)
  throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Takes a sourceCode besides the credentials and returns a UserDto rather than an
   * AdministrateurDto.
   */
  UserDto authenticate(String login, String motDePasse, String sourceCode)
      throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * The three profile queries below take an ldap_test flag that selects their content; only
   * getProfilAdministrateurTousList takes no flag.
   */
  List<ProfilAdministrateurDto> getProfilAdministrateurList(
	  boolean ldap_test
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  List<ProfilAdministrateurDto> getProfilAdministrateurNiveauAcademieList(
	  boolean ldap_test
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  List<ProfilAdministrateurDto>
    getProfilAdministrateurNiveauAccompagnementList(
	  boolean ldap_test
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  List<ProfilAdministrateurDto>
    getProfilAdministrateurTousList(
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

  /**
   * Combines two person ids, the administrator and its creator, into one AdminCreateurDto.
   */
  AdminCreateurDto
    getAdminCreateurDto(
	    Long idPersonne,
	    Long idCreateur
  ) throws ServiceTechniqueException, ServiceFonctionnelleException;

}
