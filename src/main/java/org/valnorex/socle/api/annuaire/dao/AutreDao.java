/*
 * Declares data access for Autre records and their links to establishments. It covers lookup by
 * id, establishment, name prefix or login, counts and lists driven by
 * CriteresRechercheAnnuaireDto, creation, update, suspension, reactivation and deletion, and
 * local-administrator flags per person and establishment. Several methods are overloaded by arity,
 * so the number and types of the arguments decide which declaration a call binds to. Every method
 * declares both DAO exception types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AutreDao {

  public Autre getAutreParId(final Long id)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * The Autre id comes first and the establishment id second; both are Long.
   */
  public Autre getAutreParIdParEtablissement(final Long id,
                                             final Long idEtablissement)
    throws DaoTechniqueException, DaoFonctionnelleException;


  public List<Autre> getAutresListParEtablissement(final Long idEtablissement)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Autre> getAutresListParEtablissementParAafFalse(final Long idEtablissement)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Autre> getAutresListParNomParEtablissement(
        final String premieresLettre,
        final Long idEtablissement,
        final boolean avecEleve) throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Overload of the three-argument form with an extra Long idEleveAvecResultat placed before the
   * boolean. A call with three arguments binds to the other form, and one with four binds here.
   */
  public List<Autre> getAutresListParNomParEtablissement(
        final String premieresLettre,
        final Long idEtablissement,
        final Long idEleveAvecResultat,
        final boolean avecEleve) throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Takes the establishment id as a String, unlike the Long used by the other establishment-scoped
   * methods here, and takes a Date of birth alongside two String numbers.
   */
  public List<Autre> getAutreListParPersonneParEtablissement(
        final String numeroNational,
        final String numeroAcademique,
        final Date dateNaissance,
        final String idEtablissment)
     throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Ordering is passed as a String path and the row cap as a boxed Integer.
   */
  public List<Autre> getAutresListParNom(
        final String premieresLettre,
        final boolean avecEleve,
        final String path_orderBy,
        final Integer maxResult)
          throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Autre> getAutresListParNomSansEtablissement(
        final String premieresLettre,
        final Integer maxResult)
    throws DaoTechniqueException, DaoFonctionnelleException ;

  /**
   * Returns a Long, unlike majAutre, which returns nothing.
   */
  public Long ajouterAutre(final Autre autre)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void majAutre(final Autre autre)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Long> getEtablissementListParIdAutre(final Long idAutre)
    throws DaoTechniqueException, DaoFonctionnelleException;


  /**
   * Establishment id first and Autre id second, both Long; supprimerRelationEtablissementAutre
   * uses the same order.
   */
  public void ajouterRelationEtablissementAutre(final Long idEtablissement, final Long autreId)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerRelationEtablissementAutre(final Long idEtablissement, final Long autreId)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Autre> getAutresListParLogin(final String login) throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerAutre(Long id)
          throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerRelationEtablissementAutreParIdAutre(final Long idAutre)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * avecClasse is a boxed Boolean, so the signature accepts null, unlike the primitive boolean
   * flags used by the name searches.
   */
  public Integer getNombreAutresParEtablissement(Long idEtablissement, Boolean avecClasse) throws DaoTechniqueException,
                                                                       DaoFonctionnelleException;

  /**
   * Retourne le nombre d'autres actifs associés à un établissement.
   *
   * @param idEtablissement   id de l'établissement d'application
   * @return entier représentant le nombre de compte
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException technique
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException fonctionnelle
   */
  public Integer getNombreAutresActifParEtablissement(Long idEtablissement)
          throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Takes the same criteria type as rechercheInviteList, so one CriteresRechercheAnnuaireDto can
   * feed both the count and the list.
   */
  public Integer rechercheNombreInvite(final CriteresRechercheAnnuaireDto criteresRecherche)
                    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<Autre> rechercheInviteList(final CriteresRechercheAnnuaireDto criteresRecherche)
                 throws DaoFonctionnelleException, DaoTechniqueException;

  public void suspendreAutre(final Long idAutre) throws DaoFonctionnelleException, DaoTechniqueException;

  public void reactiverAutre(final Long idAutre) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Two-String overload of getAutresListParLogin, taking premieresLettre and
   * uaiEtablissementRattache; the one-argument form takes only a login.
   */
  public List<Autre> getAutresListParLogin(
    final String premieresLettre, 
    final String uaiEtablissementRattache)
    throws DaoTechniqueException, DaoFonctionnelleException ;

  /**
   * Person, establishment and attaching-administrator ids are all Long, with the primitive boolean
   * in third place; any swap among the Long arguments compiles.
   */
  public void majAdminLocal(Long personneId, Long etablissementId, boolean adminLocal, Long administrateurRattachementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void suppAdministrateurLocal(Long personneId, Long etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;
}
