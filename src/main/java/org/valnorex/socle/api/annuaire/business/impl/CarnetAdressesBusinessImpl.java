/*
 * Implements the address-book business service: contact records (fiches) with a home and a work
 * address, dossiers that group fiches, and diffusion lists that group users. Each method converts
 * DTOs to persistence entities through the shared Adapter, calls CarnetAdressesDao, and maps any
 * result back to DTOs. Multi-step writes keep a fixed order: addresses are inserted before the
 * fiche that follows them, and in the deletes that remove both, link rows (dossier–fiche,
 * list–user) are deleted before the dossier, fiche or list they join. DAO failures are translated
 * the same way throughout: functional DAO errors become ServiceFonctionnelleException with their
 * error code, and technical or unexpected ones become ServiceTechniqueException. The adapter and
 * DAO fields are the only shared state and are set through setters.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.CarnetAdressesBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.CarnetAdressesDao;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactAdresse;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactDossier;
import org.valnorex.socle.api.annuaire.dao.pojo.ContactFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDossierFiche;
import org.valnorex.socle.api.annuaire.dao.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.api.annuaire.dto.ContactAdresseDto;
import org.valnorex.socle.api.annuaire.dto.ContactDossierDto;
import org.valnorex.socle.api.annuaire.dto.ContactFicheDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheCarnetDto;
import org.valnorex.socle.api.annuaire.dto.ListeDiffusionDto;
import org.valnorex.socle.api.annuaire.dto.RelDossierFicheDto;
import org.valnorex.socle.api.annuaire.dto.RelListeDiffusionUtilisateurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class CarnetAdressesBusinessImpl extends Business implements CarnetAdressesBusiness {

  /**
   * One logger for the class. Functional DAO errors are logged at info with the message only, and
   * technical DAO errors at error with the message only. Only unexpected exceptions get their
   * stack trace logged.
   */
  private static final Logger LOGGER = Logger.getLogger(CarnetAdressesBusinessImpl.class);

  /**
   * Converts between DTOs and persistence entities in both directions: map for single objects and
   * mapToList for DAO result lists. If it is never set, every mapping call throws
   * NullPointerException inside the try blocks, and that surfaces as ServiceTechniqueException.
   */
  private Adapter adapter;

  /**
   * The persistence gateway. Each business method makes one or more calls on it in the order
   * written, and a failure in any call stops the method at that point.
   */
  private CarnetAdressesDao carnetAdressesDao;


  /**
   * Creates a fiche with its two addresses and returns the fiche id produced by the DAO. The
   * addresses are inserted first so that their generated ids are already on the DTOs when the
   * fiche is mapped.
   */
  @AnnuaireTransactional
  public Long ajouterContactFicheDto(ContactFicheDto contactFicheDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      ContactAdresseDto contactAdresseDomicile = contactFicheDto.getAdresseDomicile();
      ContactAdresseDto contactAdressePro = contactFicheDto.getAdressePro();
      // The home address insert runs first and its new id is written back onto the DTO. The work
      // address follows the same way. The fiche mapped on the next line is therefore built from
      // address DTOs that already hold their new ids.
      contactAdresseDomicile.setAdresseId(carnetAdressesDao.ajouterContactAdresse(adapter.map(contactAdresseDomicile, ContactAdresse.class)));
      contactAdressePro.setAdresseId(carnetAdressesDao.ajouterContactAdresse(adapter.map(contactAdressePro, ContactAdresse.class)));
      // A null home or work address makes the calls above throw NullPointerException before any
      // fiche insert, and the last catch turns it into ServiceTechniqueException.
      return carnetAdressesDao.ajouterContactFiche(adapter.map(contactFicheDto, ContactFiche.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Maps the dossier DTO and returns the id from the DAO insert. Only the dossier insert is called
   * here; fiches are linked to a dossier through stockerFichesListDansDossier.
   */
  @AnnuaireTransactional
  public Long ajouterContactDossierDto(ContactDossierDto contactDossierDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return carnetAdressesDao.ajouterContactDossier(adapter.map(contactDossierDto, ContactDossier.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Creates a diffusion list together with its initial user links and returns the new list id.
   */
  @AnnuaireTransactional
  public Long ajouterListeDiffusionDto(ListeDiffusionDto listeDiffusionDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The list row is inserted before any relation, so its generated id exists when the
      // relations are mapped.
      Long listeId = carnetAdressesDao.ajouterListeDiffusion(adapter.map(listeDiffusionDto, ListeDiffusion.class));
      // A null or empty relation list skips both setListeId and the loop. In that case the
      // caller's DTO keeps whatever listeId it had, but the new id is still returned.
      if (listeDiffusionDto.getRelListeDiffusionUtilisateurDtoList() != null && listeDiffusionDto.getRelListeDiffusionUtilisateurDtoList().size() > 0) {
        listeDiffusionDto.setListeId(listeId);
        for (RelListeDiffusionUtilisateurDto relListeDiffusionUtilisateurDto : listeDiffusionDto.getRelListeDiffusionUtilisateurDtoList()) {
          // Each relation points back to the same parent DTO, which now holds the new listeId, so
          // the mapped relation can refer to the list just created. Example: a list with three
          // users gives one list insert followed by three relation inserts.
          relListeDiffusionUtilisateurDto.setListeDiffusionDto(listeDiffusionDto);
          carnetAdressesDao.ajouterRelListeDiffusionUtilisateur(adapter.map(relListeDiffusionUtilisateurDto, RelListeDiffusionUtilisateur.class));
        }
      }
      return listeId;
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Deletes one fiche in three DAO steps, all keyed on the same fiche id: its dossier links, then
   * the fiche row, then the addresses attached to that fiche id.
   */
  @AnnuaireTransactional
  public void supprimerContactFicheParId(Long ficheId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // Dossier links go first, before the fiche they refer to is removed.
      carnetAdressesDao.supprimerRelDossierFicheParFicheId(ficheId);
      carnetAdressesDao.supprimerContactFicheParId(ficheId);
      // Addresses are deleted by fiche id rather than by address ids read from the fiche, so
      // nothing has to be loaded beforehand.
      carnetAdressesDao.supprimerContactAdresseParContactFicheId(ficheId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Deletes a dossier together with every fiche linked to it and those fiches' addresses. The
   * fiche ids come from a copy of the dossier loaded before any deletion.
   */
  @AnnuaireTransactional
  public void supprimerContactDossierParId(Long dossierId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // The dossier is read with its fiche links first, because once the links are deleted this
      // in-memory copy is the only source of the fiche ids to remove.
      ContactDossierDto contactDossierDto = adapter.map(carnetAdressesDao.getContactDossierAvecFichesParId(dossierId), ContactDossierDto.class);
      // Le dossier contient au moins une fiche réellement rattachée
      if (contactDossierDto != null && contactDossierDto.getRelDossierFicheDtoListe() != null && !contactDossierDto.getRelDossierFicheDtoListe().isEmpty()
          && contactDossierDto.getRelDossierFicheDtoListe().get(0).getRelId() != null) {
        // Links are removed before the fiches. The loop below still works from contactDossierDto,
        // which was loaded before this delete.
        carnetAdressesDao.supprimerRelDossierFicheParDossierId(dossierId);
        List<Long> ficheIdListASupprimer = new ArrayList<Long>();
        // Collects each linked fiche id in link order. A link whose ContactFicheDto is null throws
        // NullPointerException here, which is reported as ServiceTechniqueException.
        for (RelDossierFicheDto relDossierFicheDto : contactDossierDto.getRelDossierFicheDtoListe()) {
          ficheIdListASupprimer.add(relDossierFicheDto.getContactFicheDto().getFicheId());
        }
        // The fiches go in one DAO call, then their addresses one fiche at a time. Example:
        // dossier 7 linking fiches 11 and 12 deletes the links of dossier 7, then fiches 11 and
        // 12, then the addresses of 11 and then of 12, and finally dossier 7.
        carnetAdressesDao.supprimerContactFicheListParIdList(ficheIdListASupprimer);
        for (Long ficheIdIt : ficheIdListASupprimer) {
          carnetAdressesDao.supprimerContactAdresseParContactFicheId(ficheIdIt);
        }
      }
      // Runs whether or not fiches were found. A null dossier, an empty link list, or a first link
      // with a null relId all lead straight to deleting the dossier on its own.
      carnetAdressesDao.supprimerContactDossierParId(dossierId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Deletes several fiches by calling supprimerContactFicheParId for each id. Each fiche therefore
   * goes through the full three-step delete.
   */
  @AnnuaireTransactional
  public void supprimerContactFicheListParIdList(List<Long> ficheIdList) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // Ids are handled in list order. The first failure ends the loop and later ids are not
      // attempted. A null list throws NullPointerException, which is reported as
      // ServiceTechniqueException.
      for (Long ficheIdIt : ficheIdList) {
        supprimerContactFicheParId(ficheIdIt);
      }
    } catch (ServiceFonctionnelleException sfe) {
      throw sfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Removes every user link of the list first, then the list row itself.
   */
  @AnnuaireTransactional
  public void supprimerListeDiffusionParId(Long listeId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeId(listeId);
      carnetAdressesDao.supprimerListeDiffusionParId(listeId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Updates both addresses and then the fiche, each through its own mapped entity. Unlike
   * creation, no ids are written back and the DTOs are used as given.
   */
  @AnnuaireTransactional
  public void modifierContactFicheDto(ContactFicheDto contactFicheDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.modifierContactAdresse(adapter.map(contactFicheDto.getAdresseDomicile(), ContactAdresse.class));
      // A null home or work address stops the method before the fiche update, and is reported
      // through the catch-all.
      carnetAdressesDao.modifierContactAdresse(adapter.map(contactFicheDto.getAdressePro(), ContactAdresse.class));
      carnetAdressesDao.modifierContactFiche(adapter.map(contactFicheDto, ContactFiche.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Pass-through update. The dossier DTO is mapped and handed to the DAO with no other step.
   */
  @AnnuaireTransactional
  public void modifierContactDossierDto(ContactDossierDto contactDossierDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.modifierContactDossier(adapter.map(contactDossierDto, ContactDossier.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Sets the user linked to the fiche. supprimerLienUtilisateurEntFiche reuses the same DAO call
   * with a null user id to clear that link.
   */
  @AnnuaireTransactional
  public void modifierLienUtilisateurEntFiche(Long ficheId, Long utilisateurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.modifierLienUtilisateurEntFiche(ficheId, utilisateurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Detaches a user from a fiche and also removes that user from diffusion lists.
   */
  public void supprimerLienUtilisateurEntFiche(Long ficheId, Long utilisateurId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // This deletion is keyed on utilisateurId alone, so it takes the user out of every diffusion
      // list, not only lists connected to this fiche.
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParUtilisateureId(utilisateurId);
      // Passing null as the user id clears the fiche's link. It runs after the list links are
      // gone.
      carnetAdressesDao.modifierLienUtilisateurEntFiche(ficheId, null);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Only modifierListeDiffusion is called. The list's user links are replaced through
   * modifierUtilisateurListDansListeDiffusion.
   */
  @AnnuaireTransactional
  public void modifierListeDiffusionDto(ListeDiffusionDto listeDiffusionDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.modifierListeDiffusion(adapter.map(listeDiffusionDto, ListeDiffusion.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Replaces the whole user membership of a list with the given ids.
   */
  @AnnuaireTransactional
  public void modifierUtilisateurListDansListeDiffusion(Long listeId, List<Long> utilisateurIdList) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // All existing links are deleted first, so a null or empty id list leaves the diffusion list
      // with no users.
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeId(listeId);
      if (utilisateurIdList != null && utilisateurIdList.size() > 0) {
        // Only the list id is set on this DTO. It serves purely as the parent reference for the
        // relation built below.
        ListeDiffusionDto listeDiffusionDto = new ListeDiffusionDto();
        listeDiffusionDto.setListeId(listeId);
        RelListeDiffusionUtilisateurDto relListeDiffusionUtilisateurDto = new RelListeDiffusionUtilisateurDto();
        relListeDiffusionUtilisateurDto.setListeDiffusionDto(listeDiffusionDto);
        // One relation DTO is reused, and only its utilisateurId changes before each mapping and
        // insert. Example: listeId 4 with users [8, 9] gives one delete for list 4, then inserts
        // for (4, 8) and (4, 9). A repeated user id is inserted once per occurrence.
        for (Long utilisateurId : utilisateurIdList) {
          relListeDiffusionUtilisateurDto.setUtilisateurId(utilisateurId);
          carnetAdressesDao.ajouterRelListeDiffusionUtilisateur(adapter.map(relListeDiffusionUtilisateurDto, RelListeDiffusionUtilisateur.class));
        }
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Places each listed fiche into the given dossier, one fiche per loop pass.
   */
  @AnnuaireTransactional
  public void stockerFichesListDansDossier(Long dossierId, List<Long> ficheIdList) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      // A null or empty list does nothing, and no existing links are touched.
      if (ficheIdList != null && ficheIdList.size() > 0) {
        for (Long ficheId : ficheIdList) {
          // Removing the fiche's existing dossier links first makes this a move. Example: a fiche
          // linked to dossier 2 and stored into dossier 3 ends with a single link, to dossier 3.
          carnetAdressesDao.supprimerRelDossierFicheParFicheId(ficheId);
          // The fiche is loaded so the relation carries a full ContactFicheDto. The dossier side
          // is a fresh DTO holding only dossierId, and the dossier itself is never read.
          ContactFicheDto contactFicheDto = adapter.map(carnetAdressesDao.getContactFicheParId(ficheId), ContactFicheDto.class);
          RelDossierFicheDto relDossierFicheDto = new RelDossierFicheDto();
          ContactDossierDto contactDossierDto = new ContactDossierDto();
          contactDossierDto.setDossierId(dossierId);
          relDossierFicheDto.setContactDossierDto(contactDossierDto);
          relDossierFicheDto.setContactFicheDto(contactFicheDto);
          carnetAdressesDao.ajouterRelDossierFiche(adapter.map(relDossierFicheDto, RelDossierFiche.class));
        }
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads one fiche by id and maps it to a DTO. The result for an unknown id is whatever the DAO
   * and the adapter produce.
   */
  public ContactFicheDto getContactFicheDtoParId(Long ficheId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.map(carnetAdressesDao.getContactFicheParId(ficheId), ContactFicheDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads a dossier together with its fiche links. supprimerContactDossierParId reads the dossier
   * through this same DAO call before deleting.
   */
  public ContactDossierDto getContactDossierDtoAvecFichesParId(Long dossierId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.map(carnetAdressesDao.getContactDossierAvecFichesParId(dossierId), ContactDossierDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Fiches chosen by creator, code and CriteresRechercheCarnetDto. The DAO does the filtering, and
   * mapToList converts each entity to a ContactFicheDto.
   */
  public List<ContactFicheDto> getContactFicheDtoListe(Long createurId, String codePorteurStr, CriteresRechercheCarnetDto critereRechercheCarnetDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getContactFicheListe(createurId, codePorteurStr, critereRechercheCarnetDto), ContactFicheDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same shape as getContactFicheDtoListe, but backed by the separate DAO query
   * getAutreContactFicheListe, which takes the same three arguments.
   */
  public List<ContactFicheDto> getAutreContactFicheDtoListe(Long createurId, String codePorteurStr, CriteresRechercheCarnetDto critereRechercheCarnetDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getAutreContactFicheListe(createurId, codePorteurStr, critereRechercheCarnetDto), ContactFicheDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same shape again, backed by getContactFicheImporteListe. getNombreContactImportes gives the
   * matching count for the same creator and code.
   */
  public List<ContactFicheDto> getContactFicheImporteListe(Long createurId, String codePorteurStr, CriteresRechercheCarnetDto critereRechercheCarnetDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getContactFicheImporteListe(createurId, codePorteurStr, critereRechercheCarnetDto), ContactFicheDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Dossier search that takes a plain search string instead of CriteresRechercheCarnetDto.
   */
  public List<ContactDossierDto> getContactDossierDtoListe(Long createurId, String codePorteurStr, String critereRechercheStr) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getContactDossierListe(createurId, codePorteurStr, critereRechercheStr), ContactDossierDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads all requested dossiers in a single DAO call and maps the list.
   */
  public List<ContactDossierDto> getContactDossierDtoParIdList(List<Long> dossierIdList) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getContactDossierParIdList(dossierIdList), ContactDossierDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Diffusion-list search by creator, code and search string. Its counterpart
   * getListeDiffusionDtoAvecUtilisateurListe goes through a separate DAO query whose name
   * indicates its lists also carry their users.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoListe(Long createurId, String codePorteurStr, String critereRechercheStr) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getListeDiffusionListe(createurId, codePorteurStr, critereRechercheStr), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads one diffusion list by id through getListeDiffusionParId.
   * getListeDiffusionDtoAvecUtilisateurParId uses a separate DAO query to load the list with its
   * users.
   */
  public ListeDiffusionDto getListeDiffusionDtoParId(Long listeId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.map(carnetAdressesDao.getListeDiffusionParId(listeId), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads the requested diffusion lists in one DAO call.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoParIdList(List<Long> listeIdList) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getListeDiffusionParIdList(listeIdList), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same arguments as getListeDiffusionDtoListe, backed by the user-including DAO query.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoAvecUtilisateurListe(Long createurId, String codePorteurStr, String critereRechercheStr) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getListeDiffusionAvecUtilisateurListe(createurId, codePorteurStr, critereRechercheStr), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Finds the lists in which the given user appears, as decided by the DAO query.
   */
  public List<ListeDiffusionDto> getListeDiffusionDtoContenantUtilisateurList(Long utilisateurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.mapToList(carnetAdressesDao.getListeDiffusionContenantUtilisateurList(utilisateurId), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Single-list counterpart of the user-including query, mapped to one ListeDiffusionDto.
   */
  public ListeDiffusionDto getListeDiffusionDtoAvecUtilisateurParId(Long listeId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return adapter.map(carnetAdressesDao.getListeDiffusionAvecUtilisateurParId(listeId), ListeDiffusionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * One DAO call removing the fiches of a creator. This method removes neither dossier links nor
   * addresses itself; supprimerRelDossierFicheParCreateurId removes links by creator.
   */
  public void supprimerContactFicheParCreateurId(Long createurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerContactFicheParCreateurId(createurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Removes the user links of every list owned by the creator, then the lists. This follows the
   * same order as supprimerListeDiffusionParId, applied at creator scope.
   */
  public void supprimerListeDiffusionParCreateurId(Long createurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParListeCreateurId(createurId);
      carnetAdressesDao.supprimerListeDiffusionParCreateurId(createurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Removes the user from every diffusion list, the same DAO call that
   * supprimerLienUtilisateurEntFiche makes first.
   */
  public void supprimerRelListeDiffusionUtilisateurParUtilisateureId(Long utilisateurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerRelListeDiffusionUtilisateurParUtilisateureId(utilisateurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Pass-through to the DAO call of the same name, keyed on the user id.
   */
  public void supprimerLienUtilisateurEntVersUtilisateur(Long utilisateurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerLienUtilisateurEntVersUtilisateur(utilisateurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Pass-through deletion by creator id, with the standard exception translation.
   */
  public void supprimerDossiersFicheParCreateurId(Long createurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerDossiersFicheParCreateurId(createurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Removes the dossier–fiche links by creator id in one DAO call.
   */
  public void supprimerRelDossierFicheParCreateurId(Long createurId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      carnetAdressesDao.supprimerRelDossierFicheParCreateurId(createurId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Setter for the adapter. It must be called before any business method.
   */
  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Setter for the DAO. If it is unset, every method fails with ServiceTechniqueException through
   * the catch-all.
   */
  public void setCarnetAdressesDao(CarnetAdressesDao carnetAdressesDao) {
    this.carnetAdressesDao = carnetAdressesDao;
  }

  /**
   * Returns the DAO count unchanged, with no null-to-zero conversion here.
   */
  public Long getNombreContactFicheParDossier(Long dossierId) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return carnetAdressesDao.getNombreContactFicheParDossier(dossierId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Count from the DAO for the creator and code, returned as is.
   */
  public Long getNombreContactNonRattaches(Long createurId, String codePorteurStr) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return carnetAdressesDao.getNombreContactNonRattaches(createurId, codePorteurStr);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Count from the DAO for the creator and code, returned as is.
   */
  public Long getNombreContactImportes(Long createurId, String codePorteurStr) throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      return carnetAdressesDao.getNombreContactImportes(createurId, codePorteurStr);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

}
