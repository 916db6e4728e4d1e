/*
 * Declares the data-access contract for administrators. It covers the connection establishment,
 * searching, saving, deleting and looking up Administrateur records, authentication that returns a
 * User from the ldap.pojo package, administrator profile lists, and the links between
 * administrators and porteurs. Administrator ids are typed Long in some methods and String in
 * others, so callers may need to convert between the two. Every method declares both
 * DaoFonctionnelleException and DaoTechniqueException, so each call site must handle or propagate
 * both checked types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.AdminCreateur;
import org.valnorex.socle.api.annuaire.dao.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.pojo.AdministrateurRecherche;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.User;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AdministrateurDao {

  /**
   * Both ids are Long, so swapping the administrator and establishment arguments still compiles;
   * keep the declared order.
   */
  public void majEtablissementConnexion(Long idAdministrateur, Long idEtablissement)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Shares its parameter list with getIdEtablissementConnexion: this one returns the full
   * Etablissement, the other only a Long id.
   */
  public Etablissement getEtablissementConnexion(Long idAdministrateur, final String loginCas)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public Long getIdEtablissementConnexion(Long idAdministrateur, final String loginCas)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<Administrateur> getAdministrateurList(
          final AdministrateurRecherche administrateurRecherche)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Returns the id as a String, the same type that supprimerAdministrateurParId and
   * getAdministrateurParId accept.
   */
  public String saveOrUpdateAdministrateur(final Administrateur administrateur)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerAdministrateurParId(final String id)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public Administrateur getAdministrateurParLogin(final String login)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public Administrateur getAdministrateurParId(final String id)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public Administrateur getAdministrateurParMail(final String mail)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Three String parameters in a row (login, encryptedPassword, sourceLogin), so the compiler
   * cannot catch a swap; pass them in this order.
   */
  public User authenticate(
    final String login,
    final String encryptedPassword,
    final String sourceLogin)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes a primitive boolean, so callers cannot pass null; the same holds for the two profile
   * list methods that follow.
   */
  public List<ProfilAdministrateur> getProfilAdministrateurNiveauAcademieList(
    final boolean niveauEcole)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ProfilAdministrateur> getProfilAdministrateurNiveauAccompagnementList(
    final boolean niveauEcole)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ProfilAdministrateur> getProfilAdministrateurList(
      final boolean niveauEcole)
    throws DaoFonctionnelleException, DaoTechniqueException ;

  public List<ProfilAdministrateur> getListProfilAdministrateurTous()
    throws DaoFonctionnelleException, DaoTechniqueException ;

  public List<String> getListPorteurParAdminId(final Long adminId)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Overload of the one-argument version with an extra porteurSwitch String; a call that passes
   * null as the second argument still binds to this overload.
   */
  public List<String> getListPorteurParAdminId(
          final Long adminId,
          final String porteurSwitch)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerRelAdminPorteur(final Long adminId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void ajouterRelAdminPorteur(final String porteurId, final Long adminId)
    throws DaoFonctionnelleException, DaoTechniqueException;


  public List<Porteur> getPorteurListByCorrespondantId(Long correspondantId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Both arguments are Long, with the creator id first and the administrator id second; a swap
   * compiles without warning.
   */
  public AdminCreateur getAdminCreateur(Long createurId, Long adminId)
    throws DaoFonctionnelleException, DaoTechniqueException;
}
