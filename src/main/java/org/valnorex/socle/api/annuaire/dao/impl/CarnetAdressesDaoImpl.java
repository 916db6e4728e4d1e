/*
 * Maps address-book operations onto named iBATIS statements in the carnetAdresses namespace, with
 * one method per statement. Each method passes either its single argument or a HashMap of named
 * parameters to the inherited sqlMapClient. Where a type is expected, it casts the result. Any
 * exception is logged and rethrown as DaoTechniqueException. Search methods add optional criteria
 * as map keys only when they carry a value, so the mapped SQL sees a key only when a filter
 * applies. The class keeps no state of its own beyond a static logger, and each method runs
 * exactly one statement and never calls another.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.CarnetAdressesDao;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactAdresse;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactDossier;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDossierFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheCarnetDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Declares no fields besides the logger. The sqlMapClient used throughout comes from
 * IbatisDaoImpl, so every statement id used here must exist in the mappings that client loads.
 */
public class CarnetAdressesDaoImpl extends IbatisDaoImpl implements CarnetAdressesDao
{


  /**
   * Shared by every method to record the failure with its stack trace just before the exception is
   * rewrapped and rethrown.
   */
  private static final Logger LOGGER =
      Logger.getLogger(CarnetAdressesDaoImpl.class);


  @Override
  public Long ajouterContactFiche(ContactFiche contactFiche)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The insert returns whatever key the mapped statement produces, and the cast assumes it is
      // a Long. A key of another type raises ClassCastException, which the catch below wraps like
      // any database error. A statement that yields no key makes this method return null.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterContactFiche",
                                        contactFiche);
    }
    catch (Exception e)
    {
      // Catches Exception broadly, so SQL errors, cast failures and runtime errors all leave this
      // DAO as DaoTechniqueException. DaoFonctionnelleException is declared, but no path in this
      // class throws it.
      LOGGER.error(e.getMessage(), e);
      // The original exception is kept as the cause, so its type and stack trace stay visible to
      // callers.
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long ajouterContactDossier(ContactDossier contactDossier)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same key contract as ajouterContactFiche: the method returns a Long key or null, and a key
      // of any other type ends in DaoTechniqueException.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterContactDossier",
                                        contactDossier);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long ajouterListeDiffusion(ListeDiffusion listeDiffusion)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Returns the key produced for the new ListeDiffusion, under the same Long cast rule as the
      // other inserts.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterListeDiffusion",
                                        listeDiffusion);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long ajouterRelDossierFiche(RelDossierFiche relDossierFiche)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Inserts one RelDossierFiche row, and the returned key follows the same Long cast as the
      // other inserts.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterRelDossierFiche",
                                        relDossierFiche);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long ajouterRelListeDiffusionUtilisateur(RelListeDiffusionUtilisateur relListeDiffusionUtilisateur)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Inserts one RelListeDiffusionUtilisateur row, with the same Long key handling.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterRelListeDiffusionUtilisateur",
                                        relListeDiffusionUtilisateur);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerContactFicheParId(Long ficheId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The deleted-row count returned by delete is discarded, so an id that matches no row
      // completes silently rather than failing.
      sqlMapClient.delete("carnetAdresses.supprimerContactFicheParId",
                          ficheId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerContactDossierParId(Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // As with the other deletes, the row count is ignored. Only this one statement runs, so
      // whatever rows refer to the dossier are not touched by this Java code.
      sqlMapClient.delete("carnetAdresses.supprimerContactDossierParId",
                          dossierId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerContactFicheListParIdList(List<Long> ficheIdList)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The list goes inside a map under the key ficheIdList, because the mapped statement reads
      // it by that name. The list is not checked here, so a null or empty list is passed through
      // as given.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("ficheIdList", ficheIdList);
      sqlMapClient.delete("carnetAdresses.supprimerContactFicheListParIdList",
                          map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerListeDiffusionParId(Long listeId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Passes the list id alone, and the removed-row count is dropped, as in every delete here.
      sqlMapClient.delete("carnetAdresses.supprimerListeDiffusionParId",
                          listeId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerRelDossierFicheParDossierId(Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Passes the dossier id itself as the only parameter; which link rows match is decided by
      // the mapped statement.
      sqlMapClient.delete("carnetAdresses.supprimerRelDossierFicheParDossierId",
                          dossierId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerRelDossierFicheParFicheId(Long ficheId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same as the dossier-keyed variant, but keyed by fiche id; the count of removed rows is not
      // returned.
      sqlMapClient.delete("carnetAdresses.supprimerRelDossierFicheParFicheId",
                          ficheId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerRelListeDiffusionUtilisateurParListeId(Long listeId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Takes the list id as its only parameter, and the removed-row count is ignored.
      sqlMapClient.delete("carnetAdresses.supprimerRelListeDiffusionUtilisateurParListeId",
                          listeId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void modifierContactFiche(ContactFiche contactFiche)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // update returns the affected-row count, which is discarded here, so modifying a record
      // whose id no longer exists is not reported.
      sqlMapClient.update("carnetAdresses.modifierContactFiche", contactFiche);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void modifierContactDossier(ContactDossier contactDossier)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The affected-row count is ignored, as in modifierContactFiche.
      sqlMapClient.update("carnetAdresses.modifierContactDossier",
                          contactDossier);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void modifierLienUtilisateurEntFiche(Long ficheId, Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // A map is built because the statement takes two named values, ficheId and personneId. The
      // caller's utilisateurId is stored under the key personneId.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("ficheId", ficheId);

      // un identifiant absent ou non positif retire le lien vers l'utilisateur
      if (utilisateurId != null && utilisateurId > 0L)
      {
        // Example: utilisateurId 42 stores 42, while utilisateurId 0, -5 or null falls to the else
        // branch.
        map.put("personneId", utilisateurId);
      }
      else
      {
        // The key is put with a null value rather than left out, so personneId is present in the
        // map on both branches and the statement receives an explicit null.
        map.put("personneId", null);
      }
      sqlMapClient.update("carnetAdresses.modifierLienUtilisateurEntFiche", map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void modifierListeDiffusion(ListeDiffusion listeDiffusion)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The affected-row count is discarded, so an unknown list id passes without error.
      sqlMapClient.update("carnetAdresses.modifierListeDiffusion",
                          listeDiffusion);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public ContactFiche getContactFicheParId(Long ficheId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // queryForObject yields null when no row matches and throws when several rows do. An unknown
      // id therefore returns null, while duplicate rows surface as DaoTechniqueException.
      return (ContactFiche) sqlMapClient.queryForObject("carnetAdresses.getContactFicheParId",
                                                        ficheId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public List<ContactFiche> getContactFicheListe(Long createurId, String codePorteurStr,CriteresRechercheCarnetDto critereRechercheCarnetDto)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // createurId and codePorteurStr are always put, even when null, so the statement always
      // finds both keys. The optional criteria below are added only when they carry a value.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      // A null criteria object means no filtering beyond creator and code, and the else branch
      // still sets isUtilisateurEntBln to false.
      if (critereRechercheCarnetDto != null) {
        // Blank keywords are dropped: "   " trims to empty and adds no key. A value such as " abc
        // " is stored untrimmed, so the SQL receives the surrounding spaces.
        if (critereRechercheCarnetDto.getMotClefStr() != null && !"".equals(critereRechercheCarnetDto.getMotClefStr().trim())) {
          map.put("critereRechercheStr", critereRechercheCarnetDto.getMotClefStr());
        }
        // Null and 0 both mean no dossier filter: null fails the first test and 0 equals the boxed
        // zero, so neither adds a key. A value of 7 adds dossierId=7.
        if (critereRechercheCarnetDto.getDossierId() != null && !new Long(0L).equals(critereRechercheCarnetDto.getDossierId())) {
          map.put("dossierId", critereRechercheCarnetDto.getDossierId());
        }
        // Put unconditionally, so this key is present in every call whatever the other criteria
        // hold.
        map.put("isUtilisateurEntBln", critereRechercheCarnetDto.isUtilisateurEntBln());
        // An empty etablissementIdList counts as absent, so a filter on an empty list never
        // reaches the SQL.
        if (critereRechercheCarnetDto.getEtablissementIdList() != null && critereRechercheCarnetDto.getEtablissementIdList().size() > 0) {
          map.put("etablissementIdList", critereRechercheCarnetDto.getEtablissementIdList());
          // Nested inside the etablissementIdList test, so profiles are sent only together with at
          // least one etablissement id. Profiles given with a null or empty etablissement list are
          // ignored.
          if (critereRechercheCarnetDto.getProfilEnumList() != null && critereRechercheCarnetDto.getProfilEnumList().size() > 0) {
            map.put("profilEnumList", critereRechercheCarnetDto.getProfilEnumList());
          }
        }
      } else {
        // Keeps the flag key present for the statement even when no criteria object is given.
        map.put("isUtilisateurEntBln", false);
      }
      // Runs getContactFicheAvecDossierListe, whose id differs from this method name. The raw List
      // from queryForList is returned unchecked as List<ContactFiche>, so its elements are
      // whatever the result mapping builds.
      return sqlMapClient.queryForList("carnetAdresses.getContactFicheAvecDossierListe", map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public ContactDossier getContactDossierAvecFichesParId(Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same null-on-no-row rule as getContactFicheParId. What is loaded with the dossier depends
      // on the mapped result, not on this code.
      return (ContactDossier) sqlMapClient.queryForObject("carnetAdresses.getContactDossierAvecFichesParId",
                                                          dossierId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ContactDossier> getContactDossierListe(Long createurId,
                                                     String codePorteurStr,
                                                     String critereRechercheStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The creator and code keys are always set, null included.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      // Example: null or "   " adds nothing, while " abc " is added as is, without trimming.
      if (critereRechercheStr != null &&
          !"".equals(critereRechercheStr.trim()))
      {
        map.put("critereRechercheStr", critereRechercheStr);
      }
      // The raw list result is returned unchecked as List<ContactDossier>.
      return sqlMapClient.queryForList("carnetAdresses.getContactDossierListe",
                                       map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ContactDossier> getContactDossierParIdList(List<Long> dossierIdList)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Wrapped under dossierIdList for the statement getContactDossierListeParIdList, whose id
      // differs from this method name. The list is passed unchecked, so null or empty reaches the
      // SQL as given.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("dossierIdList", dossierIdList);
      return sqlMapClient.queryForList("carnetAdresses.getContactDossierListeParIdList",
                                       map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public ListeDiffusion getListeDiffusionParId(Long listeId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Returns null when no list has this id; several matching rows end in DaoTechniqueException.
      return (ListeDiffusion) sqlMapClient.queryForObject("carnetAdresses.getListeDiffusionParId",
                                                          listeId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public ListeDiffusion getListeDiffusionAvecUtilisateurParId(Long listeId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Differs from getListeDiffusionParId only in the statement it runs, and the same single-row
      // contract applies.
      return (ListeDiffusion) sqlMapClient.queryForObject("carnetAdresses.getListeDiffusionAvecUtilisateurParId",
                                                          listeId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ListeDiffusion> getListeDiffusionParIdList(List<Long> listeIdList)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      Map<String, Object> map = new HashMap<String, Object>();
      // Wrapped under listeIdList, and a null or empty list is passed on unchanged.
      map.put("listeIdList", listeIdList);
      return sqlMapClient.queryForList("carnetAdresses.getListeDiffusionParIdList",
                                       map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ListeDiffusion> getListeDiffusionListe(Long createurId,
                                                     String codePorteurStr,
                                                     String critereRechercheStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same parameter building as getContactDossierListe: fixed creator and code keys, with the
      // search text added only when it is not blank.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      if (critereRechercheStr != null &&
          !"".equals(critereRechercheStr.trim()))
      {
        map.put("critereRechercheStr", critereRechercheStr);
      }
      return sqlMapClient.queryForList("carnetAdresses.getListeDiffusionListe",
                                       map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ListeDiffusion> getListeDiffusionAvecUtilisateurListe(Long createurId,
                                                                    String codePorteurStr,
                                                                    String critereRechercheStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Builds the same map as getListeDiffusionListe; only the statement id differs.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      if (critereRechercheStr != null &&
          !"".equals(critereRechercheStr.trim()))
      {
        map.put("critereRechercheStr", critereRechercheStr);
      }
      return sqlMapClient.queryForList("carnetAdresses.getListeDiffusionAvecUtilisateurListe",
                                       map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(
      Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // utilisateurId is passed directly rather than in a map, and the raw list result is returned
      // as List<ListeDiffusion> without a check.
      return sqlMapClient.queryForList("carnetAdresses.getListeDiffusionContenantUtilisateurList",
                                       utilisateurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerContactFicheParCreateurId(Long createurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Runs a single delete keyed by creator id, and the removed-row count is discarded.
      sqlMapClient.delete("carnetAdresses.supprimerContactFicheParCreateurId",
                          createurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerListeDiffusionParCreateurId(Long createurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same pattern as supprimerContactFicheParCreateurId: one delete by creator id, with no
      // count returned.
      sqlMapClient.delete("carnetAdresses.supprimerListeDiffusionParCreateurId",
                          createurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerRelListeDiffusionUtilisateurParUtilisateureId(Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The statement id supprimerRelListeDiffUtilisParUtilisateurEntLie does not match the method
      // name, so look up the mapping by this id when changing it.
      sqlMapClient.delete("carnetAdresses.supprimerRelListeDiffUtilisParUtilisateurEntLie",
                          utilisateurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerLienUtilisateurEntVersUtilisateur(Long utilisateurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Runs through update rather than delete, under the id
      // supprimerTousLesLiensUtilisateurEntParUtilisateurId, and the affected-row count is
      // ignored.
      sqlMapClient.update("carnetAdresses.supprimerTousLesLiensUtilisateurEntParUtilisateurId",
                          utilisateurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long getNombreContactFicheParDossier(Long dossierId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // The cast assumes the count statement returns a Long. Another numeric type, such as
      // Integer, fails the cast and is wrapped as DaoTechniqueException, and no result row gives
      // null.
      return (Long) sqlMapClient.queryForObject("carnetAdresses.getNombreContactFicheParDossier",
                                                dossierId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public Long getNombreContactNonRattaches(Long createurId, String codePorteurStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Both keys are always put, null included, because this count takes no optional criteria.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      return (Long) sqlMapClient.queryForObject("carnetAdresses.getNombreContactNonRattaches",
                                                map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public Long getNombreContactImportes(Long createurId, String codePorteurStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same two fixed keys as getNombreContactNonRattaches, with the same Long cast on the
      // result.
      Map<String, Object> map = new HashMap<String, Object>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      return (Long) sqlMapClient.queryForObject("carnetAdresses.getNombreContactImportes",
                                                map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Override
  public void supprimerRelListeDiffusionUtilisateurParListeCreateurId(
      Long createurId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Passes the creator id as the only parameter; which relation rows that reaches is defined
      // by the mapped statement.
      sqlMapClient.delete("carnetAdresses.supprimerRelListeDiffusionUtilisateurParListeCreateurId",
                          createurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public Long ajouterContactAdresse(ContactAdresse contactAdresse) throws DaoFonctionnelleException, DaoTechniqueException {
    try
    {
      // Same Long key rule as the other inserts: a key of another type ends in
      // DaoTechniqueException.
      return (Long) sqlMapClient.insert("carnetAdresses.ajouterContactAdresse",
                                        contactAdresse);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public void modifierContactAdresse(ContactAdresse contactAdresse) throws DaoFonctionnelleException, DaoTechniqueException {
    try
    {
      // The affected-row count is discarded, so updating an address that does not exist is silent.
      sqlMapClient.update(
          "carnetAdresses.modifierContactAdresse",
          contactAdresse);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public void supprimerContactAdresseParContactFicheId(Long contactFicheId) throws DaoFonctionnelleException, DaoTechniqueException {
    try
    {
      // Takes a ContactFiche id as its only parameter rather than an address id, and the
      // removed-row count is ignored.
      sqlMapClient.delete("carnetAdresses.supprimerContactAdresseParContactFicheId",
                          contactFicheId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public void supprimerDossiersFicheParCreateurId(Long createurId) throws DaoFonctionnelleException, DaoTechniqueException {
    try
    {
      // Runs a single delete by creator id, and no count is returned.
      sqlMapClient.delete("carnetAdresses.supprimerDossiersFicheParCreateurId",
                          createurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public void supprimerRelDossierFicheParCreateurId(Long createurId) throws DaoFonctionnelleException, DaoTechniqueException {
    try
    {
      // Runs a single delete by creator id, and the removed-row count is ignored like the others.
      sqlMapClient.delete("carnetAdresses.supprimerRelDossierFicheParCreateurId",
                          createurId);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public List<ContactFiche> getAutreContactFicheListe(Long createurId,
                                                      String codePorteurStr,
                                                      CriteresRechercheCarnetDto critereRechercheCarnetDto)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Builds exactly the same parameter map as getContactFicheListe; only the statement run
      // differs. A change to the criteria rules must be repeated in all three searches for them to
      // keep filtering alike.
      Map<String, Object> map = new HashMap<>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      if (critereRechercheCarnetDto != null) {
        // Blank or null keywords add no key, and non-blank ones are passed untrimmed.
        if (critereRechercheCarnetDto.getMotClefStr() != null &&
            !"".equals(critereRechercheCarnetDto.getMotClefStr().trim())) {
          map.put("critereRechercheStr", critereRechercheCarnetDto.getMotClefStr());
        }
        // Null and 0 both leave out the dossier filter.
        if (critereRechercheCarnetDto.getDossierId() != null &&
            !new Long(0L).equals(critereRechercheCarnetDto.getDossierId())) {
          map.put("dossierId", critereRechercheCarnetDto.getDossierId());
        }
        // Always present, as in getContactFicheListe.
        map.put("isUtilisateurEntBln", critereRechercheCarnetDto.isUtilisateurEntBln());
        if (critereRechercheCarnetDto.getEtablissementIdList() != null &&
            critereRechercheCarnetDto.getEtablissementIdList().size() > 0) {
          map.put("etablissementIdList", critereRechercheCarnetDto.getEtablissementIdList());
          // Profiles are sent only when at least one etablissement id was sent.
          if (critereRechercheCarnetDto.getProfilEnumList() != null &&
              critereRechercheCarnetDto.getProfilEnumList().size() > 0) {
            map.put("profilEnumList", critereRechercheCarnetDto.getProfilEnumList());
          }
        }
      } else {
        map.put("isUtilisateurEntBln", false);
      }
      // The raw list is returned unchecked as List<ContactFiche>.
      return sqlMapClient.queryForList(
          "carnetAdresses.getAutreContactFicheListe",
          map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Override
  public List<ContactFiche> getContactFicheImporteListe(Long createurId,
                                                        String codePorteurStr,
                                                        CriteresRechercheCarnetDto critereRechercheCarnetDto)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // Same criteria mapping again; only the statement getContactFicheImporteListe differs.
      Map<String, Object> map = new HashMap<>();
      map.put("createurId", createurId);
      map.put("codePorteurStr", codePorteurStr);
      if (critereRechercheCarnetDto != null) {
        if (critereRechercheCarnetDto.getMotClefStr() != null &&
            !"".equals(critereRechercheCarnetDto.getMotClefStr().trim())) {
          map.put("critereRechercheStr", critereRechercheCarnetDto.getMotClefStr());
        }
        // Null and 0 both leave out the dossier filter, as in the other two searches.
        if (critereRechercheCarnetDto.getDossierId() != null &&
            !new Long(0L).equals(critereRechercheCarnetDto.getDossierId())) {
          map.put("dossierId", critereRechercheCarnetDto.getDossierId());
        }
        map.put("isUtilisateurEntBln", critereRechercheCarnetDto.isUtilisateurEntBln());
        if (critereRechercheCarnetDto.getEtablissementIdList() != null &&
            critereRechercheCarnetDto.getEtablissementIdList().size() > 0) {
          map.put("etablissementIdList", critereRechercheCarnetDto.getEtablissementIdList());
          // Profiles are ignored unless the etablissement list is non-empty.
          if (critereRechercheCarnetDto.getProfilEnumList() != null &&
              critereRechercheCarnetDto.getProfilEnumList().size() > 0) {
            map.put("profilEnumList", critereRechercheCarnetDto.getProfilEnumList());
          }
        }
      } else {
        map.put("isUtilisateurEntBln", false);
      }
      // The raw list is returned unchecked, and any failure is logged and wrapped as
      // DaoTechniqueException below.
      return sqlMapClient.queryForList(
          "carnetAdresses.getContactFicheImporteListe",
          map);
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }
}
