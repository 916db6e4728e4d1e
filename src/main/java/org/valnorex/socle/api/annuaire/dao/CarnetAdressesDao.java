/*
 * Declares data access for an address book. It covers contact fiches and their addresses, contact
 * folders, distribution lists, and the relation rows that link folders to fiches and lists to
 * users. Creation methods return a Long. Six listing methods take a creator id, an ordering
 * String, and either a keyword or a criteria object. A group of methods deletes by creator id.
 * Every method declares both DAO exception types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.ContactAdresse;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactDossier;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDossierFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheCarnetDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface CarnetAdressesDao {
  /**
   * Returns a Long, like every ajouter method in this interface, ajouterContactAdresse included.
   */
  public Long ajouterContactFiche(ContactFiche contactFiche)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public Long ajouterContactDossier(ContactDossier contactDossier)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public Long ajouterListeDiffusion(ListeDiffusion listeDiffusion)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Relation rows are added through their own pojo types and also return a Long.
   */
  public Long ajouterRelDossierFiche(RelDossierFiche relDossierFiche)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public Long ajouterRelListeDiffusionUtilisateur(
      RelListeDiffusionUtilisateur relListeDiffusionUtilisateur)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerContactFicheParId(final Long contactFicheId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerContactDossierParId(final Long contactDossierId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Batch form of supprimerContactFicheParId, taking a List<Long> of fiche ids.
   */
  public void supprimerContactFicheListParIdList(final List<Long> contactFiches)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerListeDiffusionParId(final Long listeDiffusionId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Relation rows can be removed from either side: by folder id here, and by fiche id in the next
   * method.
   */
  public void supprimerRelDossierFicheParDossierId(final Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerRelDossierFicheParFicheId(final Long ficheId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerRelListeDiffusionUtilisateurParListeId(final Long listeId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Updates take the whole ContactFiche, while modifierLienUtilisateurEntFiche changes one link by
   * ids only.
   */
  public void modifierContactFiche(ContactFiche contactFiche)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void modifierContactDossier(ContactDossier contactDossier)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Both ids are Long, with the fiche id first and utilisateurEntId second; a swap compiles.
   */
  public void modifierLienUtilisateurEntFiche(Long ficheId, Long utilisateurEntId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void modifierListeDiffusion(final ListeDiffusion listeDiffusion)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public ContactFiche getContactFicheParId(Long contactFicheId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public ContactDossier getContactDossierAvecFichesParId(
    Long contactDossierId) throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Shares its parameter list with getAutreContactFicheListe and getContactFicheImporteListe: a
   * creator id, an ordering clause as a raw String, and a CriteresRechercheCarnetDto.
   */
  public List<ContactFiche> getContactFicheListe(
      Long createurId,
      String orderByClause,
      CriteresRechercheCarnetDto criteresRechercheCarnetDto)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ContactFiche> getAutreContactFicheListe(
        Long createurId,
        String orderByClause,
        CriteresRechercheCarnetDto criteresRechercheCarnetDto)
        throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ContactFiche> getContactFicheImporteListe(
      Long createurId,
      String orderByClause,
      CriteresRechercheCarnetDto criteresRechercheCarnetDto)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Folder and distribution-list listings take a plain String motCle as the keyword instead of the
   * criteria object used for fiches.
   */
  public List<ContactDossier> getContactDossierListe(
      Long createurId,
      String orderByClause,
      String motCle)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Fetches several folders at once from a List<Long> of ids; getListeDiffusionParIdList does the
   * same for distribution lists.
   */
  public List<ContactDossier> getContactDossierParIdList(List<Long> contactDossierIds)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ListeDiffusion> getListeDiffusionListe(Long createurId,
                                                     String orderbyClause,
                                                     String motCle)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public ListeDiffusion getListeDiffusionParId(Long listeDiffusionId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public ListeDiffusion getListeDiffusionAvecUtilisateurParId(Long listeDiffusionId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ListeDiffusion> getListeDiffusionParIdList(List<Long> listeDiffusionIds)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public List<ListeDiffusion> getListeDiffusionAvecUtilisateurListe(
      Long createurId,
      String orderByClause,
      String motCle)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Looks up by an id named utilisateurGpId, the same name that
   * supprimerLienUtilisateurEntVersUtilisateur takes.
   */
  public List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(Long utilisateurGpId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Starts the group of deletions keyed by creator id. The interface fixes no order among them, so
   * a caller removing everything for one creator chooses the sequence.
   */
  public void supprimerContactFicheParCreateurId(final Long createurEntId)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerListeDiffusionParCreateurId(final Long createurEntId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerRelListeDiffusionUtilisateurParUtilisateureId(final Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerLienUtilisateurEntVersUtilisateur(final Long utilisateurGpId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Counts here come back as Long, not Integer.
   */
  public Long getNombreContactFicheParDossier(final Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Takes a keyword String, while the matching list method getContactFicheImporteListe takes a
   * CriteresRechercheCarnetDto, so a count and its list are built from different inputs.
   */
  public Long getNombreContactImportes(Long utilisateurId, String motCle)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public Long getNombreContactNonRattaches(Long utilisateurId, String motCle)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerRelListeDiffusionUtilisateurParListeCreateurId(Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerDossiersFicheParCreateurId(Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerRelDossierFicheParCreateurId(Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException;

  public Long ajouterContactAdresse(ContactAdresse contactAdresse)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void modifierContactAdresse(ContactAdresse contactAdresse)
    throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Addresses are removed by the id of their owning fiche rather than by an address id.
   */
  public void supprimerContactAdresseParContactFicheId(Long contactFicheId)
    throws DaoFonctionnelleException, DaoTechniqueException;
}
