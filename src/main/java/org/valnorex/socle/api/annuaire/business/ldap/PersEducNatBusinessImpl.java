/*
 * Reads, creates, updates, detaches, suspends and deletes personnel records held in an LDAP
 * directory, with their relations to fonctions, disciplines, discipline categories, classes,
 * groupes, matieres, MEFs and per-establishment profiles. Most read methods make one DAO call, map
 * the result to DTOs through the Adapter and turn DAO exceptions into service exceptions. Creation
 * and full update run gestionCitesScolaires, then renseigneProfilList, then write relations
 * through RelationDaoLDAP, resolving referential ids first for AAF accounts.
 * majGroupePersEducNatDto rebuilds group memberships and profiles from classes, groupes and
 * fonctions. Collaborators come in through setters and are shared by every method.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersEducNatBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.EleveDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelCatDisciplineEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelMatiereEtablissementEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelMefEtablissementEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation de la business pour les personnels educatifs et nationnaux
 */
public class PersEducNatBusinessImpl extends Business implements PersEducNatBusiness {

  /**
   * Shared by every method. Functional failures are logged at info level. Technical and unexpected
   * ones are logged at error level, with the stack trace when the exception object is passed
   * along.
   */
  private final static Logger LOGGER = Logger.getLogger(PersEducNatBusinessImpl.class);

  /**
   * Looks up fonction, discipline, categorie, classe, groupe, matiere and MEF entries in the
   * referential, creating them when absent, and returns their ids. It is used before relations are
   * written for AAF accounts and in gestionCitesScolaires.
   */
  private ReferentielBusiness referentielBusiness;

  /**
   * Generates the login and both passwords for new records, and updates the login at the start of
   * every majPersEducNatDtoEtReferences call.
   */
  private PersonneBusiness personneBusiness;

  /**
   * Writes, deletes and reads a person's relation entries. Most writes take the personne id plus a
   * POJO mapped from the relation DTO.
   */
  private RelationDaoLDAP relationDao;

  /**
   * Main DAO for personnel entries: lookups, searches, counts, creation, update, logical and
   * physical deletion, suspension and local administrator queries.
   */
  private PersEducNatDaoLDAP persEducNatDao;

  /**
   * Read only in majGroupePersEducNatDto, to find the classes of students who share a groupe with
   * the person.
   */
  private EleveDaoLDAP eleveDao;

  /**
   * Read only by gestionCitesScolaires, to load an establishment and the ids sharing its
   * functional attachment structure.
   */
  private EtablissementDaoLDAP etablissementDao;

  /**
   * Handles the group scolarite store: user existence and creation, local administrator group
   * relations, and removal of a person from an establishment's groups.
   */
  private GroupeScolariteDaoLDAP groupeScolariteDao;

  /**
   * Person-level DAO used when detaching from an establishment and when granting or revoking the
   * local administrator flag.
   */
  private PersonneDaoLDAP personneDao;

  /**
   * Finds group scolarite entries by values or by classe id, and rewrites the user's group and
   * profile relations at the end of majGroupePersEducNatDto.
   */
  private GroupeScolariteBusiness groupeScolariteBusiness;




  /**
   * Maps between DAO POJOs and DTOs in both directions, singly or as lists. Almost every read and
   * write in this class goes through it.
   */
  private Adapter adapter;

  /**
   * Loads one record through the DAO query that also brings establishments, fonctions, MEFs and
   * groupes, then maps it to a DTO. getPersEducNatDtoAvecEtabFonctionMefGroupe uses the same DAO
   * call; only the debug log differs. A DAO functional error becomes ServiceFonctionnelleException
   * with the same code and message. DAO technical errors and anything else become
   * ServiceTechniqueException. Most read methods below follow this same pattern.
   */
  public PersEducNatDto getPersEducNatDto(Long persEducNatId, String codePorteurStr) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.map(persEducNatDao.getPersEducNatAvecEtabFonctionMefGroupe(persEducNatId, codePorteurStr), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Plain lookup by id, using getPersEducNatParId rather than the richer query of
   * getPersEducNatDto. Errors are converted the same way.
   */
  public PersEducNatDto getPersEducNatDtoParId(Long persEducNatId) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.map(persEducNatDao.getPersEducNatParId(persEducNatId), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Returns the DAO presence test unchanged; a boolean needs no mapping.
   */
  public boolean isPersEducNatPresent(Long persEducNatId) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return persEducNatDao.isPersEducNatPresent(persEducNatId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Does the same work as ajoutPersEducNatDto. It has no transactional annotation and calls the
   * annotated method directly on this instance.
   */
  public  void ajoutPersEducNatDtoSansTransactionnel(final PersEducNatDto enseignantDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    ajoutPersEducNatDto(enseignantDto);
  }

  /**
   * Creates a record or brings back a logically deleted one. If the personne id is known and the
   * stored record has a deletion date, the entry is reactivated; for an AAF account its data and
   * relations are then rewritten. Every other case takes the creation branch, including a null id
   * or a stored record without a deletion date. In that branch credentials are generated, cites
   * scolaires and profiles computed, the entry written, and each non-null relation list stored
   * under the new id.
   */
  @AnnuaireLdapTransactional
  public void ajoutPersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");

      PersEducNatDto ancienPersEducNatDto = null;

      // A null personne id means a brand new record. No lookup is made and ancienPersEducNatDto
      // stays null.
      if (persEducNatDto.getPersonneId() != null) {
        ancienPersEducNatDto = getPersEducNatDto(persEducNatDto.getPersonneId(), null);
      }
      // L'AJOUT PEUT ETRE UNE REACTIVATION OU UN AJOUT PAR IMPORT COMPTE AAF
      if (ancienPersEducNatDto != null && ancienPersEducNatDto.getDateSuppression() != null) {
        // AJOUT PAR IMPORT COMPTE AAF
        if (persEducNatDto.isCompteAAF()) {
          // Reactivation comes first. The merged DTO is then written with majReferencesBln true,
          // which replaces every relation kind whose list is non-null and recomputes profiles.
          persEducNatDao.ajoutLogiquePersEducNat(persEducNatDto.getPersonneId());
          // The merge starts from the stored record and takes the service, the stagiaire fields
          // and every relation list from the incoming DTO.
          PersEducNatDto majPersEducNatDto = preparePersEducNatDtoPourAjoutLogique(ancienPersEducNatDto, persEducNatDto);
          majPersEducNatDtoEtReferences(majPersEducNatDto, true);
        } else {
          // A manual account is only reactivated. Its stored data and relations stay as they are,
          // and the rest of the incoming DTO is ignored.
          persEducNatDao.ajoutLogiquePersEducNat(persEducNatDto.getPersonneId());
        }
      } else {
        // Login uniqueness is left to personneBusiness, from the usage name and first name. The
        // same value is used as alias below.
        String login = personneBusiness.genereLoginUnique(persEducNatDto.getNomUsage(), persEducNatDto.getPrenom());
        String password1 = personneBusiness.genereMotDePassePrincipal();
        String password2 = "";
        // Only the profiles the caller placed on the DTO are seen here, because
        // renseigneProfilList replaces that list afterwards. When this check finds the teacher
        // profile, password2 stays the empty string.
        if (!persEducNatDto.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, null)) {
          password2 = personneBusiness.genereMotDePasseSecondaire();
        }

        // Login and alias get the same generated value; the primary password is generated in every
        // creation.
        persEducNatDto.setLogin(login);
        persEducNatDto.setAlias(login);
        persEducNatDto.setMotPasse(password1);
        persEducNatDto.setSecondPassword(password2);

        // Gestion des cites scolaires
        gestionCitesScolaires(persEducNatDto);

        // gestion profil
        renseigneProfilList(persEducNatDto, null);
        // PERSONNE

        // Sauvegarde des classes de l'enseignant car elles seront effacees lors de l'ajout
        List<RelClasseEnseignantDto> bufRelClasseEnseignantDtoList = persEducNatDto.getRelClasseEnseignantDtoList();
        // The DTO is mapped to a POJO, written, and the returned entry is mapped back. From here
        // on persEducNatDto is that returned object, so the personne id, the AAF flag and the
        // relation lists read below all come from it.
        persEducNatDto = adapter.map(persEducNatDao.ajoutPersEducNat(adapter.map(persEducNatDto, PersEducNat.class)), PersEducNatDto.class);
        // Only the class list is restored from the saved copy. The other relation lists are
        // whatever the mapping of the returned entry carries.
        persEducNatDto.setRelClasseEnseignantDtoList(bufRelClasseEnseignantDtoList);

        // RELATION DISCIPINE FONCTION ETABLISSEMENT
        List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
        // A null list writes nothing for that kind. The same null check guards each relation block
        // below.
        if (relDisciplineFonctionEtablissementDtoList != null) {
          // AAF entries go through helpers that first resolve or create referential ids, then
          // write using the personne id each relation already holds. Manual entries are written as
          // given, after the new personne id is set on each relation's DTO.
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelDisciplineFonctionEtablissement(relDisciplineFonctionEtablissementDtoList);
          } else {
            for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
              // Each relation points at its own PersEducNatDto. The id assigned by the DAO is
              // copied into it before the relation is written under that id.
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              relationDao.ajoutRelFonctionDisciplineEtablissement(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelFonctionDisciplineEtablissement.class));
            }
          }
        }

        // RELATION CATRGRIE DISCPLINE
        List<RelCatDisciplineEnseignantDto> relCatDisciplineDtoList = persEducNatDto.getRelCatDisciplineEnseignantDtoList();
        if (relCatDisciplineDtoList != null) {
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelCatDiscipline(relCatDisciplineDtoList);
          } else {
            for (RelCatDisciplineEnseignantDto rel : relCatDisciplineDtoList) {
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              relationDao.ajoutRelCatDisciplineEnseignant(rel.getPersEducNatDto().getPersonneId(), rel.getCategorieDisciplineDto().getId());
            }
          }
        }

        // RELATION CLASSE
        List<RelClasseEnseignantDto> relClasseDtoList = persEducNatDto.getRelClasseEnseignantDtoList();
        if (relClasseDtoList != null) {
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelClasse(relClasseDtoList);
          } else {
            for (RelClasseEnseignantDto rel : relClasseDtoList) {
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              // The same relation DTO is mapped twice, once to the classe-matiere POJO and once to
              // the classe-etablissement POJO. The principal teacher flag is passed with them.
              relationDao.ajoutRelClasseEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelClasseMatiere.class), adapter.map(rel, RelClasseEtablissement.class), rel.isProfesseurPrincipal());
            }
          }
        }

        // RELATION GROUPE
        List<RelGroupeEnseignantDto> relGroupeDtoList = persEducNatDto.getRelGroupeEnseignantDtoList();
        if (relGroupeDtoList != null) {
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelGroupe(relGroupeDtoList);
          } else {
            for (RelGroupeEnseignantDto rel : relGroupeDtoList) {
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              relationDao.ajoutRelGroupeEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelGroupeMatiere.class));
            }
          }
        }

        // RELATION MATIERE
        List<RelMatiereEtablissementEnseignantDto> relMatiereDtoList = persEducNatDto.getRelMatiereEtablissementEnseignantDtoList();
        if (relMatiereDtoList != null) {
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelMatiere(relMatiereDtoList);
          } else {
            for (RelMatiereEtablissementEnseignantDto rel : relMatiereDtoList) {
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              relationDao.ajoutRelMatiereEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMatiereEtablissement.class));
            }
          }
        }

        // RELATION MEF
        List<RelMefEtablissementEnseignantDto> relMefDtoList = persEducNatDto.getRelMefEtablissementEnseignantDtoList();
        if (relMefDtoList != null) {
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelMef(relMefDtoList);
          } else {
            for (RelMefEtablissementEnseignantDto rel : relMefDtoList) {
              rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
              relationDao.ajoutRelMefEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMefEtablissement.class));
            }
          }
        }

        // profil
        List<RelPersonneProfilDto> relPersonneProfilDtoList = persEducNatDto.getRelPersonneProfilDtoList();
        // Each profile is written under the personne id of the returned entry, not under the id
        // stored inside the profile DTO.
        if (relPersonneProfilDtoList != null) {

          // CAS COMPTE AAF PAS DE VERIFICATION DU PROFIL
          if (persEducNatDto.isCompteAAF()) {
            for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
              relationDao.ajoutRelPersEducProfil(persEducNatDto.getPersonneId(),
                  adapter.map(relPersonneProfilDto, RelProfilEtablissement.class));
            }
          }

          // CAS COMPTE MANUEL
          else {
            // The manual branch writes exactly as the AAF branch does; neither applies any profile
            // check.
            for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
                relationDao.ajoutRelPersEducProfil(persEducNatDto.getPersonneId(),
                    adapter.map(relPersonneProfilDto, RelProfilEtablissement.class));
              }
            }
          }
        }
      

    } catch (DaoFonctionnelleException dfe) {
      // DAO functional errors keep their error code. Service exceptions from helpers are logged
      // and rethrown unchanged, so their codes reach the caller. Anything else becomes a technical
      // exception.
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Methode de mise a jour d'un personnel sans mise a jour de ses relations.
   *
   * @param persEducNatDto
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *
   */
  @AnnuaireLdapTransactional
  public void majPersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Delegates with majReferencesBln false, so only the login update and the entry update run;
    // relation lists and profiles on the DTO are ignored. The callee already converts DAO errors,
    // so only service exceptions are caught by name here.
    try {
      LOGGER.debug("entree dans la methode");

      majPersEducNatDtoEtReferences(persEducNatDto, false);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Updates the login, optionally rewrites relations, and always ends by writing the entry. With
   * majReferencesBln true, cites scolaires and profiles are recomputed first. Then each relation
   * kind whose list is non-null is deleted by personne id and re-added. An empty list removes
   * every relation of that kind; a null list keeps the stored ones. All relation writes happen
   * before the entry itself is updated.
   */
  @AnnuaireLdapTransactional
  public void majPersEducNatDtoEtReferences(PersEducNatDto persEducNatDto, boolean majReferencesBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      // Runs first, on both paths, before any relation or entry change.
      personneBusiness.majLoginPersonne(persEducNatDto);

      // SI MAJ DES REFERENCES ALORS ON SUPPRIME LES RELATIONS ET ON LES RECREES
      if (majReferencesBln) {

        // GESTION CITES SCOLAIRES
        gestionCitesScolaires(persEducNatDto);

        // gestion profil
        renseigneProfilList(persEducNatDto, getPersEducNatDtoAvecEtabFonctionMefGroupe(persEducNatDto.getPersonneId(), null));
        // SUPPRESSION DES RELATIONS

        // RELATION DISCIPINE FONCTION ETABLISSEMENT
        List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
        if (relDisciplineFonctionEtablissementDtoList != null) {
          // Delete-then-add: all fonction relations of the person are removed, on every
          // establishment, before the new list is written.
          relationDao.suppRelDisciplineFonctionEtablissementParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelDisciplineFonctionEtablissement(relDisciplineFonctionEtablissementDtoList);
          } else {
            for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
              // Manual entries are written under the personne id held by each relation's DTO, not
              // persEducNatDto's own id. Callers must fill that id in.
              relationDao.ajoutRelFonctionDisciplineEtablissement(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelFonctionDisciplineEtablissement.class));
            }
          }
        }

        // RELATION CATRGRIE DISCPLINE
        List<RelCatDisciplineEnseignantDto> relCatDisciplineDtoList = persEducNatDto.getRelCatDisciplineEnseignantDtoList();
        if (relCatDisciplineDtoList != null) {
          relationDao.suppRelCatDisciplineEnseignantParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelCatDiscipline(relCatDisciplineDtoList);
          } else {
            for (RelCatDisciplineEnseignantDto rel : relCatDisciplineDtoList) {
              relationDao.ajoutRelCatDisciplineEnseignant(rel.getPersEducNatDto().getPersonneId(), rel.getCategorieDisciplineDto().getId());
            }
          }
        }

        // RELATION CLASSE
        List<RelClasseEnseignantDto> relClasseDtoList = persEducNatDto.getRelClasseEnseignantDtoList();
        if (relClasseDtoList != null) {
          // All class relations are removed first. On the manual path, only entries with a classe
          // and a classe id are re-added; the others are dropped without error.
          relationDao.suppRelClasseEnseignantParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelClasse(relClasseDtoList);
          } else {
            for (RelClasseEnseignantDto rel : relClasseDtoList) {
              // *GEPI* POUR GEPI L'ASSOCIATION D'UN ENSEIGANT A UNE CLASSE N'APPARAIT PAS TOUJOURS MAIS
              // POUR EVITER UNE EXCEPTION POUR LA MAJ DES GROUPES ON NE GERE QUE LES RELATIONS AVEC
              // CLASSE.CLASSEID != NULL
              if (rel.getClasseDto() != null && rel.getClasseDto().getClasseId() != null) {
                relationDao.ajoutRelClasseEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelClasseMatiere.class), adapter.map(rel, RelClasseEtablissement.class), rel.isProfesseurPrincipal());
              }
            }
          }
        }


        // RELATION GROUPE
        List<RelGroupeEnseignantDto> relGroupeDtoList = persEducNatDto.getRelGroupeEnseignantDtoList();
        if (relGroupeDtoList != null) {
          relationDao.suppRelGroupeEnseignantParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelGroupe(relGroupeDtoList);
          } else {
            for (RelGroupeEnseignantDto rel : relGroupeDtoList) {
              relationDao.ajoutRelGroupeEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelGroupeMatiere.class));
            }
          }
        }

        // RELATION MATIERE
        List<RelMatiereEtablissementEnseignantDto> relMatiereDtoList = persEducNatDto.getRelMatiereEtablissementEnseignantDtoList();
        if (relMatiereDtoList != null) {
          relationDao.suppRelMatiereEtablissementEnseignantParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelMatiere(relMatiereDtoList);
          } else {
            for (RelMatiereEtablissementEnseignantDto rel : relMatiereDtoList) {
              relationDao.ajoutRelMatiereEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMatiereEtablissement.class));
            }
          }
        }

        // RELATION MEF
        List<RelMefEtablissementEnseignantDto> relMefDtoList = persEducNatDto.getRelMefEtablissementEnseignantDtoList();
        if (relMefDtoList != null) {
          relationDao.suppRelMefEtablissementEnseignantParPersonneId(persEducNatDto.getPersonneId());
          if (persEducNatDto.isCompteAAF()) {
            ajoutRelMef(relMefDtoList);
          } else {
            for (RelMefEtablissementEnseignantDto rel : relMefDtoList) {
              relationDao.ajoutRelMefEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMefEtablissement.class));
            }
          }
        }

        // profil
              List<RelPersonneProfilDto> relPersonneProfilDtoList = persEducNatDto.getRelPersonneProfilDtoList();
              if (relPersonneProfilDtoList != null) {
                // renseigneProfilList has just set this list, so on this path stored profiles are
                // always deleted and replaced. At least one establishment id is processed there,
                // which gives every listed establishment at least one profile.
                relationDao.suppRelPersEducProfilParPersonneId(persEducNatDto.getPersonneId());
                for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
                  // The id inside each profile DTO is used here. renseigneProfilList sets it to
                  // the personne id of the DTO being updated.
                  relationDao.ajoutRelPersEducProfil(relPersonneProfilDto.getPersonneDto().getPersonneId(),
                      adapter.map(relPersonneProfilDto, RelProfilEtablissement.class));
                }
              }

      }

      // PERSONNE

      persEducNatDao.majPersEducNat(adapter.map(persEducNatDto, PersEducNat.class));

    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Methode de preparation d'un personnel pour l'ajout logique
   *
   * @param ancienPersEducNatDto
   * @param nouveauPersEducNatDto
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *
   */
  private PersEducNatDto preparePersEducNatDtoPourAjoutLogique(PersEducNatDto ancienPersEducNatDto, PersEducNatDto nouveauPersEducNatDto) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    // Builds the DTO used to rewrite a reactivated AAF record. The inherited
    // preparePersonneDtoPourAjoutLogique merges the common person fields, and its result is cast
    // to PersEducNatDto. The service, both stagiaire fields and all seven relation lists, profiles
    // included, are then taken from the incoming DTO.
    try {
      LOGGER.debug("entree dans la methode");
      PersEducNatDto persEducNatDto = (PersEducNatDto) preparePersonneDtoPourAjoutLogique(ancienPersEducNatDto, nouveauPersEducNatDto);
      // ENSEIGNANT
      persEducNatDto.setService(nouveauPersEducNatDto.getService());
      persEducNatDto.setStagiairesResponsabilite(nouveauPersEducNatDto.getStagiairesResponsabilite());
      persEducNatDto.setStagiairesSuivi(nouveauPersEducNatDto.getStagiairesSuivi());
      // CLONE DES RELATIONS
      persEducNatDto.setRelDisciplineFonctionEtablissementPersEducNatDtoList(nouveauPersEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList());
      persEducNatDto.setRelMefEtablissementEnseignantDtoList(nouveauPersEducNatDto.getRelMefEtablissementEnseignantDtoList());
      persEducNatDto.setRelClasseEnseignantDtoList(nouveauPersEducNatDto.getRelClasseEnseignantDtoList());
      persEducNatDto.setRelMatiereEtablissementEnseignantDtoList(nouveauPersEducNatDto.getRelMatiereEtablissementEnseignantDtoList());
      persEducNatDto.setRelCatDisciplineEnseignantDtoList(nouveauPersEducNatDto.getRelCatDisciplineEnseignantDtoList());
      persEducNatDto.setRelGroupeEnseignantDtoList(nouveauPersEducNatDto.getRelGroupeEnseignantDtoList());
      persEducNatDto.setRelPersonneProfilDtoList(nouveauPersEducNatDto.getRelPersonneProfilDtoList());
      
      // The profile list set here is replaced later by renseigneProfilList inside
      // majPersEducNatDtoEtReferences.
      return persEducNatDto;
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Rebuilds persEducNatDto's profile list with one or two profiles per establishment. Relation
   * lists and the attachment establishment come from the DTO, falling back to ancienPersEducNatDto
   * when absent. For each establishment, the teacher profile is set when there is a MEF, a groupe,
   * or an ENS or CTR fonction there. The personnel profile is set when there is any fonction other
   * than ENS, or when no profile was found for it.
   */
  private void renseigneProfilList(PersEducNatDto persEducNatDto, PersEducNatDto ancienPersEducNatDto) throws ServiceTechniqueException {

    try {
      // RECUPERATION DES RELATIONS, A DEFAUT CELLES DE L'ANCIEN PERSONNEL
      List<RelDisciplineFonctionEtablissementPersEducNatDto> relFonctionsList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
      List<RelMefEtablissementEnseignantDto> relMefList = persEducNatDto.getRelMefEtablissementEnseignantDtoList();
      List<RelGroupeEnseignantDto> relGroupeList = persEducNatDto.getRelGroupeEnseignantDtoList();
      EtablissementDto etablissementDtoRattachement = persEducNatDto.getEtablissementDto();
      // The fallback replaces only null lists. An empty list from the caller means none of that
      // kind and is kept.
      if (ancienPersEducNatDto != null) {
        if (relFonctionsList == null) {
          relFonctionsList = ancienPersEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
        }
        if (relMefList == null) {
          relMefList = ancienPersEducNatDto.getRelMefEtablissementEnseignantDtoList();
        }
        if (relGroupeList == null) {
          relGroupeList = ancienPersEducNatDto.getRelGroupeEnseignantDtoList();
        }

        // The stored attachment establishment is used when the incoming one is missing or has no
        // id.
        if ((etablissementDtoRattachement == null || etablissementDtoRattachement.getEtablissementId() == null)) {
          etablissementDtoRattachement = ancienPersEducNatDto.getEtablissementDto();
        }
      }

      // A scratch DTO gathers the resolved lists, so getEtablissementIdListPourPersEducNatDto sees
      // the fallbacks rather than the caller's nulls.
      PersEducNatDto persEducNatDtoPourEtab = new PersEducNatDto();
      persEducNatDtoPourEtab.setEtablissementDto(etablissementDtoRattachement);
      persEducNatDtoPourEtab.setRelDisciplineFonctionEtablissementPersEducNatDtoList(relFonctionsList);
      persEducNatDtoPourEtab.setRelMefEtablissementEnseignantDtoList(relMefList);
      persEducNatDtoPourEtab.setRelGroupeEnseignantDtoList(relGroupeList);
      List<Long> etablissementIdList = getEtablissementIdListPourPersEducNatDto(persEducNatDtoPourEtab);
      // The list is replaced, not appended to. Profiles supplied by the caller are discarded, so
      // any check on them must come before this call, as the password check in ajoutPersEducNatDto
      // does.
      persEducNatDto.setRelPersonneProfilDtoList(new ArrayList<RelPersonneProfilDto>());
      for (Long etablissementId : etablissementIdList) {
        boolean isFonctionEnseignant = false;
        boolean isAutreFonctionQueEnseignant = false;
          if (relFonctionsList != null) {
            // Example on establishment 10: fonctions ENS then DIR set both flags; DIR alone sets
            // only isAutreFonctionQueEnseignant. A fonction whose short label is null counts as
            // another fonction, because the literal is the receiver of equals.
            for (RelDisciplineFonctionEtablissementPersEducNatDto relFonction : relFonctionsList) {
              if(relFonction.getEtablissementDto().getEtablissementId() != null && relFonction.getEtablissementDto().getEtablissementId().longValue() == etablissementId.longValue()){
                if(!"ENS".equals(relFonction.getFonctionDto().getLibelleCourt())){
                  isAutreFonctionQueEnseignant = true;
                  // CTR is the one non-ENS label that also sets the teacher flag. The break loses
                  // nothing, since both flags are already true.
                  if("CTR".equals(relFonction.getFonctionDto().getLibelleCourt())){
                    isFonctionEnseignant = true;
                    break;
                  }
                } else {
                  isFonctionEnseignant = true;
                }
              }
            }
          }

          // recherche si au moins un mef sur l'etablissement
          boolean aAuMoinsUnMef = false;
          // Only non-null establishment ids are compared. A MEF relation whose establishment id is
          // null never counts.
          if (relMefList != null) {
            for (RelMefEtablissementEnseignantDto relMef : relMefList) {
              if (relMef.getEtablissementDto().getEtablissementId() != null
                  && relMef.getEtablissementDto().getEtablissementId().longValue() == etablissementId.longValue()) {
                aAuMoinsUnMef = true;
                break;
              }
            }
          }
          // recherche si au moins un groupe sur l'etablissement
          boolean aAuMoinsUnGroupe = false;
          // Same rule as for MEFs: groupe relations with a null establishment id are skipped.
          if (relGroupeList != null) {
            for (RelGroupeEnseignantDto relGroupe : relGroupeList) {
              if (relGroupe.getEtablissementDto().getEtablissementId() != null
                  && relGroupe.getEtablissementDto().getEtablissementId().longValue() == etablissementId.longValue()) {
                aAuMoinsUnGroupe = true;
                break;
              }
            }
          }

          // si profil enseignant sur fonction, mef ou groupe
          if (aAuMoinsUnMef || aAuMoinsUnGroupe || isFonctionEnseignant) {
            // The nested personne and etablissement DTOs are used right after construction, so
            // RelPersonneProfilDto must create them itself.
            RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
            relPersonneProfilDto.getPersonneDto().setPersonneId(persEducNatDto.getPersonneId());
            relPersonneProfilDto.getEtablissementDto().setEtablissementId(etablissementId);
            relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_ENSEIGNANT);
            persEducNatDto.getRelPersonneProfilDtoList().add(relPersonneProfilDto);
          }
                    
          //SI AUCUN PROFIL SUR L'ETABLISSEMENT, ON PREND PROFIL PERSONNEL
          //SI au moins une autre fonction alors on considere que le profil personnel est souhaite.
          if (isAutreFonctionQueEnseignant || persEducNatDto.getProfilListParEtab(etablissementId).size() == 0) {
            // The size test runs after the teacher profile may have been added to the same list.
            // An establishment with no fonction, MEF or groupe, such as the attachment alone, gets
            // the personnel profile when getProfilListParEtab finds nothing for it.
            RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
            relPersonneProfilDto.getPersonneDto().setPersonneId(persEducNatDto.getPersonneId());
            relPersonneProfilDto.getEtablissementDto().setEtablissementId(etablissementId);
            relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_PERSONNEL);
            persEducNatDto.getRelPersonneProfilDtoList().add(relPersonneProfilDto);
          }
        }

    } catch (Exception exc) {
      // Every failure, including service exceptions from getEtablissementIdListPourPersEducNatDto,
      // is logged and rethrown as a new ServiceTechniqueException, the only exception this method
      // declares.
      LOGGER.error(exc.getMessage(), exc);
      throw new ServiceTechniqueException(exc.getMessage(), exc);
    }
  }

  /**
   * Logically deletes a record. For a manual account, classes and fonctions are loaded and the
   * deletion date is set, so majGroupePersEducNatDto keeps only establishment-wide groups. Then
   * every relation kind is removed by personne id, the local administrator entries are removed,
   * and the entry is marked deleted. Profile relations written through relationDao are not removed
   * here.
   */
  @AnnuaireLdapTransactional
  public void suppLogiquePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      
      // Loaded without a porteur code. Its AAF flag decides whether groups are recomputed.
      PersEducNatDto persEducNatDto = getPersEducNatDto(persEducNatId, null);
      if(!persEducNatDto.isCompteAAF()) {
        persEducNatDto.setRelClasseEnseignantDtoList(getRelClasseDtoListParEnseignant(persEducNatId, null, null, null));
        persEducNatDto.setRelDisciplineFonctionEtablissementPersEducNatDtoList(getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatId));
        persEducNatDto.setDateSuppression(new Date());
        // Runs while every relation is still stored, because the relation deletions come after it.
        majGroupePersEducNatDto(persEducNatDto);
      }
      // DETRUIT TOUTES LES RELATIONS EXEPTE LES RELATIONS ADMINISTRATEURLOCAL
      relationDao.suppRelDisciplineFonctionEtablissementParPersonneId(persEducNatId);
      relationDao.suppRelCatDisciplineEnseignantParPersonneId(persEducNatId);
      relationDao.suppRelClasseEnseignantParPersonneId(persEducNatId);
      relationDao.suppRelGroupeEnseignantParPersonneId(persEducNatId);
      relationDao.suppRelMatiereEtablissementEnseignantParPersonneId(persEducNatId);
      relationDao.suppRelMefEtablissementEnseignantParPersonneId(persEducNatId);
      // suppression admin via la personne
      persEducNatDao.suppAllAdministrateurLocalPersEducParPersEducId(persEducNatId);

      // SUPPRESSION LOGIQUE
      persEducNatDao.suppLogiquePersEducNat(persEducNatId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Methode de detachement d'un enseignant d'un etablissement.
   *
   * Le detachement supprime toutes les associations de l'enseignant a l'etablissement, y compris l'etablissement d'acces
   * et l'etablissement de rattachement s'il est concerne.
   * @param persEducNatId
   * @param etablissementId
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   */
  @AnnuaireLdapTransactional
  public void detacherPersEducNatDto(Long persEducNatId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Removes relations scoped to the establishment, then the local administrator flag, the group
    // scolarite membership and the access establishment. The attachment establishment is removed
    // only if it matches, and profiles last. Discipline-category relations take no establishment
    // argument and are not touched.
    try {
      LOGGER.debug("entree dans la methode");
      
      relationDao.suppRelDisciplineFonctionEtablissement(persEducNatId, etablissementId);
      relationDao.suppRelClasseEnseignant(persEducNatId, etablissementId);
      relationDao.suppRelGroupeEnseignant(persEducNatId, etablissementId);
      relationDao.suppRelMatiereEtablissementEnseignant(persEducNatId, etablissementId);
      relationDao.suppRelMefEtablissementEnseignantParPersonneId(persEducNatId, etablissementId);
      personneDao.suppAdministrateurLocal(persEducNatId, etablissementId);
      groupeScolariteDao.supprimerPersonneGroupeScolarite(persEducNatId, etablissementId);
      personneDao.suppEtabAcces(persEducNatId, etablissementId);
      // Suppression aussi de l'etablissement de rattachement s'il est concerne
      Personne pers = personneDao.getPersonneFromId(persEducNatId, null);
      // The attachment is read after the other removals and cleared only when its id equals
      // etablissementId. A person with no attachment skips this step.
      if (pers != null && pers.getEtablissement() != null && pers.getEtablissement().getEtablissementId().equals(etablissementId)) {
        personneDao.suppEtabRattach(persEducNatId, etablissementId);
      }
      
      // profil
      relationDao.suppRelProfil(persEducNatId, etablissementId);      
      
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Suspension is one DAO call. Only the DAO technical exception is caught by name; any other
   * failure is wrapped as ServiceTechniqueException.
   */
  @AnnuaireLdapTransactional
  public void suspendrePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      persEducNatDao.suspendrePersEducNat(persEducNatId);
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Counterpart of suspendrePersEducNatDto, with one DAO call and the same exception handling.
   */
  @AnnuaireLdapTransactional
  public void reactiverPersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      persEducNatDao.reactiverPersEducNat(persEducNatId);
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  

  /**
   * Removes the entry through one DAO call. This method deletes no relation itself.
   */
  @AnnuaireLdapTransactional
  public void suppPhysiquePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");

      persEducNatDao.suppPhysiquePersEducNat(persEducNatId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Writes fonction-discipline-etablissement relations for AAF data and for the director fonction.
   * For each item, the fonction and discipline are found in the referential or created, and their
   * ids written back into the item's DTOs. The relation is then mapped and stored under the item's
   * own personne id. Input DTOs are modified in place.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelDisciplineFonctionEtablissement(List<RelDisciplineFonctionEtablissementPersEducNatDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // FONCTION
      for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDtoList) {
        Long fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDtoSansTransactional(rel.getFonctionDto());
        rel.getFonctionDto().setId(fonctionId);

        // DISCIPLINE
        Long disciplineId = referentielBusiness.addIfNotExistAndReturnIdDisciplineDtoSansTransactional(rel.getDisciplineDto());
        rel.getDisciplineDto().setId(disciplineId);

        relationDao.ajoutRelFonctionDisciplineEtablissement(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelFonctionDisciplineEtablissement.class));
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Counts records for an establishment, optionally by profile and active state; all three
   * arguments go to the DAO unchanged.
   */
  public Integer getNombrePersEducNatEtablissement(Long etablissementId, ProfilEnum profilEnum, Boolean isActifBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return persEducNatDao.getNombrePersEducParEtablissement(etablissementId, profilEnum, isActifBln);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Search by establishment and name through getPersEducNatListParEtablissementNom; all four
   * arguments go through unchanged and the list is mapped to DTOs.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNom(Long etablissementId, String nomStr, ProfilEnum profilEnum, boolean isSupprimeBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementNom(etablissementId, nomStr, profilEnum, isSupprimeBln), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Same arguments as the method above, but the query is
   * getPersEducNatListParEtablissementNomSansInfos.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNomSansRelation(Long etablissementId, String nomStr, ProfilEnum profilEnum, boolean isSupprimeBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementNomSansInfos(etablissementId, nomStr, profilEnum, isSupprimeBln), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Filters an establishment's records by discipline id and profile in one DAO call.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDiscipline(Long etablissementId, Long disciplineId,
      ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementDiscipline(etablissementId, disciplineId, profilEnum),
          PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same as the discipline filter, keyed by fonction id.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonction(Long etablissementId, Long fonctionId,
      ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementFonction(etablissementId, fonctionId, profilEnum),
          PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Fonction filter keyed by the short label instead of the id.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonctionLblCourt(Long etablissementId, String fonctionLibelleCourtStr,
      ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(
          persEducNatDao.getPersEducNatListParEtablissementFonctionLblCourt(etablissementId, fonctionLibelleCourtStr, profilEnum), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * All records of an establishment for a profile, mapped to DTOs.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissement(Long etablissementId, ProfilEnum profilEnum) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      List<PersEducNatDto> persEducNatDtoList = adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissement(etablissementId, profilEnum), PersEducNatDto.class);
      return persEducNatDtoList;
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Loads the record with getPersEducNatDto. When a record comes back, six relation lists are read
   * from relationDao and attached: fonctions, discipline categories, classes, groupes, matieres
   * and MEFs. Profiles are not reloaded. Service exceptions from the inner call are rethrown
   * unchanged.
   */
  public PersEducNatDto getPersEducNatDtoEtReferences(Long persEducNatId, String codePorteurStr) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      PersEducNatDto persEducNatDto = getPersEducNatDto(persEducNatId, codePorteurStr);
      if (persEducNatDto != null) {
        // RELATION DISCIPINE FONCTION ETABLISSEMENT
        persEducNatDto.setRelDisciplineFonctionEtablissementPersEducNatDtoList(adapter.mapToList(
            relationDao.getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatId),
            RelDisciplineFonctionEtablissementPersEducNatDto.class));

        // RELATION CATRGRIE DISCPLINE
        persEducNatDto.setRelCatDisciplineEnseignantDtoList(adapter.mapToList(
            relationDao.getRelCatDisciplineEnseignantParPersonneId(persEducNatId),
            RelCatDisciplineEnseignantDto.class));

        // RELATION CLASSE
        persEducNatDto.setRelClasseEnseignantDtoList(
            adapter.mapToList(relationDao.getRelClasseEnseignantParPersonneId(persEducNatId), RelClasseEnseignantDto.class));

        // RELATION GROUPE
        persEducNatDto.setRelGroupeEnseignantDtoList(
            adapter.mapToList(relationDao.getRelGroupeEnseignantParPersonneId(persEducNatId), RelGroupeEnseignantDto.class));

        // RELATION MATIERE
        persEducNatDto.setRelMatiereEtablissementEnseignantDtoList(adapter.mapToList(
            relationDao.getRelMatiereEtablissementEnseignantParPersonneId(persEducNatId), RelMatiereEtablissementEnseignantDto.class));

        // RELATION MEF
        persEducNatDto.setRelMefEtablissementEnseignantDtoList(
            adapter.mapToList(relationDao.getRelMefEtablissementEnseignantList(persEducNatId), RelMefEtablissementEnseignantDto.class));
      }
      return persEducNatDto;
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Disciplines found for an establishment and profile, mapped to DTOs.
   */
  public List<DisciplineDto> getDisciplineList(Long etablissementId, ProfilEnum profilEnum) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getDisciplineList(etablissementId, profilEnum), DisciplineDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Returns a list, not a single person, mapped to PersonneDto.
   */
  public List<PersonneDto> getDirecteur(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getDirecteur(etablissementId), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same shape as getDirecteur, from the getDirecteurAdjoint DAO query.
   */
  public List<PersonneDto> getDirecteurAdjoint(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getDirecteurAdjoint(etablissementId), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Criteria DTO goes to the DAO as is; only the result list is mapped.
   */
  public List<PersEducNatDto> recherchePersEducNatDtoList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.recherchePersEducNatList(criteresRechercheAnnuaireDto), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Lookup by login and porteur code, one mapped DTO.
   */
  public PersEducNatDto getPersEducNatDtoByLogin(String persEducNatLogin, String codePorteurStr) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.map(persEducNatDao.getPersEducNatByLogin(persEducNatLogin, codePorteurStr), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Lookup by mail address and porteur code, one mapped DTO.
   */
  public PersEducNatDto getPersEducNatDtoByMail(String persEducNatMail, String codePorteurStr) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.map(persEducNatDao.getPersEducNatByMail(persEducNatMail, codePorteurStr), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Count for the same criteria as recherchePersEducNatDtoList, returned from the DAO unchanged.
   */
  public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return persEducNatDao.rechercheNombrePersEducNat(criteresRechercheAnnuaireDto);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Fonctions of one person, read by person id and mapped to DTOs.
   */
  public List<FonctionDto> getFonctionParPersEduc(Long persEducId, String codePorteurProjetStr) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getFonctionParPersEduc(persEducId), FonctionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Fonctions present on an establishment, mapped to DTOs.
   */
  public List<FonctionDto> getFonctionParEtablissement(Long etablissementId)
      throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getFonctionParEtablissement(etablissementId), FonctionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Fonctions of one person restricted to one establishment.
   */
  public List<FonctionDto> getFonctionDtoListParPersEducEtab(Long persEducId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getFonctionListParPersEducEtab(persEducId, etablissementId), FonctionDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Active-account count for an establishment and profile, straight from the DAO.
   */
  public Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId, ProfilEnum profilEnum) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return persEducNatDao.getNombrePersEducNatCompteActifParEtablissement(etablissementId, profilEnum);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Disciplines of one person on one establishment, mapped to DTOs.
   */
  public List<DisciplineDto> getDisciplineDtoParEtablissementParPersonne(Long personneId, Long etablissementId) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getDisciplineParEtablissementParPersonne(personneId, etablissementId), DisciplineDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * AAF helper: each discipline category is found or created, its id is written back into the
   * item, and the relation is stored by personne id and category id.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelCatDiscipline(List<RelCatDisciplineEnseignantDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      for (RelCatDisciplineEnseignantDto rel : relDtoList) {
        Long relId = referentielBusiness.addIfNotExistAndReturnIdCategorieDisciplineDtoSansTransactional(rel.getCategorieDisciplineDto());
        rel.getCategorieDisciplineDto().setId(relId);

        relationDao.ajoutRelCatDisciplineEnseignant(rel.getPersEducNatDto().getPersonneId(), rel.getCategorieDisciplineDto().getId());
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * AAF helper: the classe id found or created goes into classeId, which both mapped POJOs then
   * carry with the principal teacher flag.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelClasse(List<RelClasseEnseignantDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      for (RelClasseEnseignantDto rel : relDtoList) {
        Long relId = referentielBusiness.addIfNotExistAndReturnIdClasseDtoSansTransactional(rel.getClasseDto());
        rel.getClasseDto().setClasseId(relId);

        relationDao.ajoutRelClasseEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelClasseMatiere.class),
            adapter.map(rel, RelClasseEtablissement.class), rel.isProfesseurPrincipal());
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * AAF helper: the groupe id found or created goes into groupeId before the groupe-matiere POJO
   * is mapped and stored.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelGroupe(List<RelGroupeEnseignantDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      for (RelGroupeEnseignantDto rel : relDtoList) {
        Long relId = referentielBusiness.addIfNotExistAndReturnIdGroupeDtoSansTransactional(rel.getGroupeDto());
        rel.getGroupeDto().setGroupeId(relId);

        relationDao.ajoutRelGroupeEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelGroupeMatiere.class));
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * AAF helper: the matiere id found or created is written back before the matiere-etablissement
   * POJO is mapped and stored.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelMatiere(List<RelMatiereEtablissementEnseignantDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      for (RelMatiereEtablissementEnseignantDto rel : relDtoList) {
        Long relId = referentielBusiness.addIfNotExistAndReturnIdMatiereDtoSansTransactionnal(rel.getMatiereDto());
        rel.getMatiereDto().setId(relId);

        relationDao.ajoutRelMatiereEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMatiereEtablissement.class));
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * AAF helper: the MEF id found or created goes into mefId before the MEF-etablissement POJO is
   * mapped and stored.
   */
  @AnnuaireLdapTransactional
  private void ajoutRelMef(List<RelMefEtablissementEnseignantDto> relDtoList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      for (RelMefEtablissementEnseignantDto rel : relDtoList) {
        Long relMefId = referentielBusiness.addIfNotExistAndReturnIdMefDtoSansTransactional(rel.getMefDto());
        rel.getMefDto().setMefId(relMefId);

        relationDao.ajoutRelMefEtablissementEnseignant(rel.getPersEducNatDto().getPersonneId(), adapter.map(rel, RelMefEtablissement.class));
      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Variant without the transactional annotation; it calls the annotated method directly on this
   * instance.
   */
  public void ajoutFonctionDirecteurSurEtablissementSansTransctionnal(Long persEducNatId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException{
    ajoutFonctionDirecteurSurEtablissement(persEducNatId, etablissementId);
  }

  /**
   * Methode d'ajout d'une fonction de directeur sur un etablissement pour une personne
   * 
   * @param persEducNatId
   * @param etablissementId
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   * 
   */
  @AnnuaireLdapTransactional
  public void ajoutFonctionDirecteurSurEtablissement(Long persEducNatId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    // Builds one relation with no ids and passes it to ajoutRelDisciplineFonctionEtablissement.
    // That helper finds or creates the DIR fonction and the discipline described below, then
    // stores the relation under persEducNatId.
    try {
     
      RelDisciplineFonctionEtablissementPersEducNatDto rel = new RelDisciplineFonctionEtablissementPersEducNatDto();
      //Personne
      PersEducNatDto persEducNatDto = new PersEducNatDto();
      persEducNatDto.setPersonneId(persEducNatId);
      rel.setPersEducNatDto(persEducNatDto);
      
      //Etablissement
      EtablissementDto etablissementDto = new EtablissementDto();
      etablissementDto.setEtablissementId(etablissementId);
      rel.setEtablissementDto(etablissementDto);

      //Fonction
      FonctionDto fonctionDto = new FonctionDto();
      // Only the short label is set here; the fonction id comes from the referential lookup.
      fonctionDto.setLibelleCourt("DIR");
      rel.setFonctionDto(fonctionDto);
      DisciplineDto disciplineDto = new DisciplineDto();
      // The discipline is given by this fixed code and label, not by an id; the helper resolves
      // the id.
      disciplineDto.setCode("D0010");
      disciplineDto.setLibelle("DIRECTION CHEF D'ETABLISSEMENT");
      rel.setDisciplineDto(disciplineDto);
      
      List<RelDisciplineFonctionEtablissementPersEducNatDto> relList = new ArrayList<RelDisciplineFonctionEtablissementPersEducNatDto>();
      relList.add(rel);
      
      ajoutRelDisciplineFonctionEtablissement(relList);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
      } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * MEFs of one person on one establishment, mapped to DTOs.
   */
  public List<MefDto> getMefDtoList(Long personneId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getMefList(personneId, etablissementId), MefDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Teachers of a classe by name on an establishment, capped by limite as the DAO applies it.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasse(Long etablissementId, String classeStr, Integer limite) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasse(etablissementId, classeStr, limite), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Same query with a null limite.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasse(Long etablissementId, String classeStr) throws ServiceTechniqueException, ServiceFonctionnelleException{
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasse(etablissementId, classeStr, null), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
        throw new ServiceFonctionnelleException(dfe.getErrorCode(),
            dfe.getMessage());
      } catch (DaoTechniqueException dte) {
        LOGGER.error(dte.getMessage());
        throw new ServiceTechniqueException(dte.getMessage(), dte);
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new ServiceTechniqueException(e.getMessage(), e);
      }
  }

  /**
   * Teachers of a classe also filtered by MEF id, capped by limite.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long etablissementId, String classeStr, String mefId, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasseId(etablissementId, classeStr, mefId, limite), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Same query with a null limite.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long etablissementId, String classeStr, String mefId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasseId(etablissementId, classeStr, mefId, null), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
        throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                dfe.getMessage());
      } catch (DaoTechniqueException dte) {
        LOGGER.error(dte.getMessage());
        throw new ServiceTechniqueException(dte.getMessage(), dte);
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new ServiceTechniqueException(e.getMessage(), e);
      }
  }

  /**
   * Teachers for several classe ids at once, capped by limite.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long etablissementId, List<Long> classeIdList, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasseList(etablissementId, classeIdList, limite), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Same query with a null limite.
   */
  public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long etablissementId, List<Long> classeIdList) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantListParClasseList(etablissementId, classeIdList, null), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
        throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                dfe.getMessage());
      } catch (DaoTechniqueException dte) {
        LOGGER.error(dte.getMessage());
        throw new ServiceTechniqueException(dte.getMessage(), dte);
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new ServiceTechniqueException(e.getMessage(), e);
      }
  }

  /**
   * Filters by discipline label instead of id; note the label comes first in the arguments.
   */
  public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDisciplineLibelle(String libelleDisciplineStr, Long etablissementId, ProfilEnum profilEnum)
      throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementDisciplineLibelle(libelleDisciplineStr, etablissementId, profilEnum),
          PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Discipline categories of one teacher, read by id only.
   */
  public List<CategorieDisciplineDto> getCategorieDisciplineParEnseignant(Long enseignantId, String codePorteur) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getCategorieDisciplineParEnseignant(enseignantId), CategorieDisciplineDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Classes of one teacher, read by id only.
   */
  public List<ClasseDto> getClassesParEnseignant(Long enseignantId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getClassesParEnseignant(enseignantId), ClasseDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Boolean answer from the DAO for one teacher, classe and establishment.
   */
  public boolean isEnseignantClassePrincipal(Long enseignantId, Long classeId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return persEducNatDao.isEnseignantClassePrincipal(enseignantId, classeId, etablissementId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Matieres of one teacher on one establishment, mapped to DTOs.
   */
  public List<MatiereDto> getMatieresParEnseignant(Long enseignantId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getMatieresParEnseignant(enseignantId, etablissementId), MatiereDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Matiere relations of a teacher with the porteur code, mapped to relation DTOs.
   */
  public List<RelMatiereEtablissementEnseignantDto> getRelMatiereDtoListParEnseignant(Long enseignantId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getRelMatiereListParEnseignant(enseignantId, codePorteur), RelMatiereEtablissementEnseignantDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Groupe relations of a teacher with the porteur code, mapped to relation DTOs.
   */
  public List<RelGroupeEnseignantDto> getRelGroupeDtoListParEnseignant(Long enseignantId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getRelGroupeListParEnseignant(enseignantId,  codePorteur), RelGroupeEnseignantDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Classes of a person on an establishment, with isProfPrincipal passed to the DAO as given.
   */
  public List<ClasseDto> getClasseDtoListParEnseignantIdEtablissementId(Long personneId, Long etablissementId, Boolean isEnseignant, Boolean isProfPrincipal) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getClasseListParEnseignantIdEtablissementId(personneId, etablissementId, isProfPrincipal), ClasseDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Class relations of a teacher; suppLogiquePersEducNatDto calls it with null filters and porteur
   * code.
   */
  public List<RelClasseEnseignantDto> getRelClasseDtoListParEnseignant(Long enseignantId, Boolean isEnseignant, Boolean isProfPrincipal, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getRelClasseListParEnseignant(enseignantId, isEnseignant, isProfPrincipal, codePorteur), RelClasseEnseignantDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Filieres for one establishment, classe and person, mapped to DTOs.
   */
  public List<FiliereDto> getFiliereDtoParEtablissementParClasseParPersonne(Long etablissementId, Long classeId, Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getFiliereParEtablissementParClasseParPersonne(etablissementId, classeId, personneId), FiliereDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same DAO call as getPersEducNatDto. majPersEducNatDtoEtReferences uses it as the stored state
   * for profile fallbacks.
   */
  public PersEducNatDto getPersEducNatDtoAvecEtabFonctionMefGroupe(Long personneId, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.map(persEducNatDao.getPersEducNatAvecEtabFonctionMefGroupe(personneId, codePorteurStr), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
   /**
    * Lists the establishments a DTO touches, in first-seen order. The attachment id comes first,
    * with no null or duplicate check. Fonction, groupe and MEF relations then add their
    * establishment ids when non-null and not yet listed. Example: attachment 10, fonctions on 10
    * and 20, a groupe on 30 and a MEF on 20 give [10, 20, 30]. The DTO's etablissementDto must be
    * non-null; any failure becomes ServiceTechniqueException.
    */
   public List<Long> getEtablissementIdListPourPersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
             List<Long> etablissementIdList = new ArrayList<Long>();
             
          // GESTION ETABLISSEMENT PRINCIPAL
          etablissementIdList.add(persEducNatDto.getEtablissementDto().getEtablissementId());
          // GESTION DU ou DES ETABLISSEMENT(S) POUR LES  FONCTION
          List<RelDisciplineFonctionEtablissementPersEducNatDto> relFonctionsList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
          // Each relation's etablissementDto must be non-null; only its id may be null.
          if(relFonctionsList != null){
            for (RelDisciplineFonctionEtablissementPersEducNatDto relFonction : relFonctionsList) {
              if(relFonction.getEtablissementDto().getEtablissementId() != null && !etablissementIdList.contains(relFonction.getEtablissementDto().getEtablissementId())){
                etablissementIdList.add(relFonction.getEtablissementDto().getEtablissementId());
              }
            }
          }

          // GESTION DU OU DES ETABLISSEMENT(S) POUR LES  GROUPES
          List<RelGroupeEnseignantDto> relGroupeList = persEducNatDto.getRelGroupeEnseignantDtoList();
          if (relGroupeList != null) {
            for (RelGroupeEnseignantDto relGroupe : relGroupeList) {
              if (relGroupe.getEtablissementDto().getEtablissementId() != null
                      && !etablissementIdList.contains(relGroupe.getEtablissementDto().getEtablissementId())) {
                etablissementIdList.add(relGroupe.getEtablissementDto().getEtablissementId());
              }
            }
          }

          // GESTION DU OU DES ETABLISSEMENT(S) POUR LES MEF
          List<RelMefEtablissementEnseignantDto> relMefList = persEducNatDto.getRelMefEtablissementEnseignantDtoList();
          if (relMefList != null) {
            for (RelMefEtablissementEnseignantDto relMef : relMefList) {
              if (relMef.getEtablissementDto().getEtablissementId() != null
                      && !etablissementIdList.contains(relMef.getEtablissementDto().getEtablissementId())) {
                etablissementIdList.add(relMef.getEtablissementDto().getEtablissementId());
              }
            }
          }
          
          return etablissementIdList;
         
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
  }
   
   /**
    * The criteria DTO is mapped to the DAO's Criteres POJO before the query runs.
    */
   public List<PersEducNatDto> getEnseignantListParCriteres(CriteresDto criteresDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      Criteres criteres = adapter.map(criteresDto, Criteres.class);
      return adapter.mapToList(persEducNatDao.getEnseignantListParCriteres(criteres), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  
  /**
   * Arguments go to the DAO in the same order; the result is mapped to DTOs.
   */
  public List<PersEducNatDto> getEnseignantsPrincipauxParEtablissement(Long educId, Long filierId, Long mefId, Long classeId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getEnseignantsPrincipauxParEtablissement(educId, filierId, mefId, classeId), PersEducNatDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Groupes linked to the person through getGroupeListParEnseignant, read by id only.
   */
  public List<GroupeDto> getGroupeDtoListParEnseignant(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(persEducNatDao.getGroupeListParEnseignant(personneId), GroupeDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Revokes local administrator rights on one establishment in two steps. The group annuaire
   * relation is removed first, then the person's flag is cleared with a null creator argument.
   */
  @AnnuaireLdapTransactional
  public void suppAdministrateurLocal(Long personneId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
     try {
      groupeScolariteDao.supprimeRelGroupeAnnuaireAdministrateurLocal(personneId, etablissementId);
      personneDao.majAdminLocal(personneId, etablissementId, false, null);
       
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Grants the rights in the same order: the relation is added first, then the flag is set with
   * creerPar passed along.
   */
  @AnnuaireLdapTransactional
  public void ajoutAdministrateurLocal(Long personneId, Long etablissementId, Long creerPar) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      groupeScolariteDao.ajoutRelGroupeAnnuaireAdministrateurLocal(personneId, etablissementId);
      personneDao.majAdminLocal(personneId, etablissementId, true, creerPar);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * True when the DAO returns at least one establishment for this person; a null or empty list
   * gives false.
   */
  @Deprecated
  public boolean isAdministrateurLocal(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
       try {
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            return (etablissementDtoList != null && etablissementDtoList.size() > 0);
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
  }

  /**
   * Scans the same list and returns true at the first establishment whose id equals
   * etablissementId; an empty list gives false.
   */
  @Deprecated
  public boolean isAdministrateurLocal(Long personneId, Long etablissementId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
     try {
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId, codePorteur);
            for (EtablissementDto etablissementDto : etablissementDtoList) {
                if (etablissementDto.getEtablissementId().equals(etablissementId)) {
                    return true;
                }
            }
            return false;
        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
  }

  /**
   * Establishments returned for the person and porteur code, mapped to DTOs; both boolean checks
   * above rely on it.
   */
  @Deprecated
  public List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long personneId, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getAdministrateurLocalEtablissementList(personneId, codePorteur), EtablissementDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }
  /**
   * Returns the DAO's id list as is, with no mapping.
   */
  @Deprecated
  public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return persEducNatDao.getEtablissementIdListParAdminLocal(personneIdLg, codePorteur);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Local administrators for a porteur code, mapped to PersonneDto.
   */
  @Deprecated
  public List<PersonneDto> getAdministrateursLocauxList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getAdministrateursLocauxList(codePorteur), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Login, password and porteur code go to the DAO lookup; the single result is mapped to
   * PersonneDto.
   */
  @Deprecated
  public PersonneDto getAdministrateurLocaLParLogin(String login, String password, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.map(persEducNatDao.getAdministrateurLocalParLogin(login, password, codePorteur), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Lookup by login only, returning a list mapped to PersonneDto.
   */
  @Deprecated
  public List<PersonneDto> getAdministrateurListParLogin(String login, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getAdministrateurListParLogin(login, codePorteurStr), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Administrators of one establishment, mapped to PersonneDto.
   */
  @Deprecated
  public List<PersonneDto> getAdministrateurListParEtablissement(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return adapter.mapToList(persEducNatDao.getAdministrateurListParEtablissement(etablissementId), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Gestion des cites scolaires.
   * 
   * Un enseignant peut etre directeur sur un ou plusieurs etablissements.
   * 
   * Si l'enseignant possede une fonction de directeur, on regarde si ses etablissements font partie d'une cite scolaire
   * (etablissement de rattachement fonctionnel). Pour chaque etablissement de la cite sur lequel il n'est pas deja
   * directeur, on lui ajoute la fonction de directeur.
   * 
   * @param persEducNatDto
   * @throws Exception
   */
  private void gestionCitesScolaires(PersEducNatDto persEducNatDto) throws Exception {
    // Works on the caller's list in place; a null list does nothing.
    List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto.getRelDisciplineFonctionEtablissementPersEducNatDtoList();
    if (relDisciplineFonctionEtablissementDtoList != null) {
      
      // On recherche ses etablissements dont il est encore directeurs.
      List<Long> etablissementIdDirecteur = new ArrayList<Long>();
      // Holds the last DIR relation seen. Its discipline is reused for every relation added below,
      // and it is non-null whenever that block runs.
      RelDisciplineFonctionEtablissementPersEducNatDto relTmp = null;
      for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
        if("DIR".equals(rel.getFonctionDto().getLibelleCourt())){
          etablissementIdDirecteur.add(rel.getEtablissementDto().getEtablissementId());
          relTmp = rel;
        }
      }
      
      // A person with no DIR fonction leaves the list unchanged.
      if(etablissementIdDirecteur != null && etablissementIdDirecteur.size() > 0){
        List<Long> etablissementIdAAjouterList = new ArrayList<Long>();;
        // Pour les couples directeur/etablissement on recherche si son etablissemetn ne fait pas partie d'une cite scolaire
        for (Long etablissementId : etablissementIdDirecteur) {
          // Recherche de l'etablissement
          EtablissementDto etablissementDto = adapter.map(etablissementDao.getEtablissement(etablissementId), EtablissementDto.class);
          
          //On regarde si l'etablisssement ne fait pas partie d'une cite scolaire
          if (etablissementDto.getStructureRattachementFct() != null) {
            // Example: DIR on 10 and 11; 10 belongs to a structure with ids [10, 12, 13] and 11 to
            // one with [11, 12]. Then 12 and 13 are queued once each, and 10 and 11 are skipped
            // because the person already holds DIR there.
            List<Long> etablissementIdCiteList = etablissementDao.getIdsCiteScolaireById(etablissementDto.getStructureRattachementFct());
            for (Long etablissementIdCite : etablissementIdCiteList) {
              if(!etablissementIdDirecteur.contains(etablissementIdCite) && !etablissementIdAAjouterList.contains(etablissementIdCite)){
                etablissementIdAAjouterList.add(etablissementIdCite);
              }
            }
          }
        }
        
        // Each queued establishment gets a new relation appended to the same list, so later
        // relation writes and profile computation include it. A second call adds nothing, since
        // those establishments then carry DIR entries.
        if(etablissementIdAAjouterList.size() > 0){
          for (Long etablissementId : etablissementIdAAjouterList) {
            
            FonctionDto fonctionDto = new FonctionDto();
            fonctionDto.setLibelleCourt("DIR");
            // Unlike the relation helpers, this calls the variant without SansTransactional in its
            // name, and the id is looked up again for each queued establishment.
            Long fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDto(fonctionDto);
            fonctionDto.setId(fonctionId);
            
            DisciplineDto disciplineDto = relTmp.getDisciplineDto();
            
            EtablissementDto etablissementDto = new EtablissementDto();
            etablissementDto.setEtablissementId(etablissementId);
            
            RelDisciplineFonctionEtablissementPersEducNatDto relDisciplineFonctionEtablissementPersEducNatDto = new RelDisciplineFonctionEtablissementPersEducNatDto();
            relDisciplineFonctionEtablissementPersEducNatDto.setDisciplineDto(disciplineDto);
            relDisciplineFonctionEtablissementPersEducNatDto.setFonctionDto(fonctionDto);
            relDisciplineFonctionEtablissementPersEducNatDto.setEtablissementDto(etablissementDto);
            relDisciplineFonctionEtablissementPersEducNatDto.setPersEducNatDto(persEducNatDto);
            relDisciplineFonctionEtablissementDtoList.add(relDisciplineFonctionEtablissementPersEducNatDto);
          }
        }
      }
    }
  }

  /**
   * Stored fonction relations of a person, mapped to DTOs. suppLogiquePersEducNatDto uses it
   * before recomputing groups.
   */
  public List<RelDisciplineFonctionEtablissementPersEducNatDto> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long enseignantId)
      throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      
      return adapter.mapToList(relationDao.getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(enseignantId), RelDisciplineFonctionEtablissementPersEducNatDto.class);      
      
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
          dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Rebuilds the person's group memberships and profiles. Classes of students sharing a groupe
   * with the person are added to the person's own classes. Class, establishment, MEF and filiere
   * groups are derived from these, with separate principal teacher groups when flagged, then
   * discipline and fonction groups. All group relations are replaced with the result and profiles
   * reset per establishment. A deletion date keeps only establishment-wide groups. The DTO's class
   * and fonction lists must be non-null.
   */
  @AnnuaireLdapTransactional
  public void majGroupePersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // A set deletion date turns off every class, MEF, filiere, discipline and fonction group
      // below.
      boolean nonSuppLogiquement = persEducNatDto.getDateSuppression() == null;
      
      // si l'utilisateur n'existe pas alors on le rajoute
        if (!groupeScolariteDao.isUtilisateurExistant(persEducNatDto.getPersonneId())) {
          // When the group store has no user for this id, one is created from the id, first name
          // and usage name before any group relation is written.
          Utilisateur utilisateur = new Utilisateur();
          utilisateur.setUtilisateurId(persEducNatDto.getPersonneId());
          utilisateur.setPrenom(persEducNatDto.getPrenom());
          utilisateur.setNomUsage(persEducNatDto.getNomUsage());
          groupeScolariteDao.ajoutUtilisateur(utilisateur);
        }

      // on traite les regroupements dans les groupeScolariteDto
      List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
      GroupeScolariteDto groupeScolariteDtoAjouter = null;
      // Seen lists, so each establishment, MEF or filiere group is looked up once per key.
      // Ordinary teacher groups and principal teacher groups have separate lists, and personnel
      // groups have their own establishment list.
      List<Long> etabPersList = new ArrayList<Long>();
      List<Long> etabProfList = new ArrayList<Long>();
      List<Long> etabProfPrincipauxList = new ArrayList<Long>();
      List<Long> mefIdList = new ArrayList<Long>();
      List<Long> mefIdPrincipauxList = new ArrayList<Long>();
      List<Long> filiereIdList = new ArrayList<Long>();
      List<Long> filiereIdPrincipauxList = new ArrayList<Long>();
      // Null porteur code; each returned groupe relation carries its member list.
      List<RelGroupeEtablissement> relGroupeEtablissementList = persEducNatDao.getRelGroupeListParEnseignantAvecEtabEtMembres(persEducNatDto.getPersonneId(), null);
      // A HashSet, so repeats are merged according to RelClasseEtablissement's own equals and
      // hashCode.
      Set<RelClasseEtablissement> relClasseEleveList = new HashSet<RelClasseEtablissement>();
      List<Personne> personneList;
      //Recuperation des classes des eleves a partir des groupes
      for (RelGroupeEtablissement relGroupeEtablissementIt : relGroupeEtablissementList) {
        personneList = relGroupeEtablissementIt.getMembers();
        for (Personne personne : personneList) {
          // The person is skipped among the members. Every other member is looked up as a student,
          // and members that are not students are ignored.
          if(!Objects.equals(personne.getPersonneId(), persEducNatDto.getPersonneId())){
            Eleve eleve = eleveDao.getEleveParPersonneId(personne.getPersonneId());
            if (eleve != null) {
              relClasseEleveList.addAll(eleve.getRelClasseEtablissementList());
            }
          }
        }
      }
      // Collects class entries built from student classes that the person does not already have.
      List<RelClasseEnseignantDto> relClasseEnseignantCompleteList = new ArrayList<RelClasseEnseignantDto>();
      
      //Comparaison pour ajout des classes.
      for (RelClasseEtablissement relClasseEleveIt : relClasseEleveList) {
        // Matching is by relation id only. A student class whose relation id is already among the
        // person's classes is not added again.
        boolean found = false;
        for (RelClasseEnseignantDto relClasseEnseignantDto : persEducNatDto.getRelClasseEnseignantDtoList()) {
          if(Objects.equals(relClasseEleveIt.getRelId(), relClasseEnseignantDto.getRelId())){
            found = true;
            break;
          }
        }
        if(!found){
          // The relation is reloaded by id to get its owner establishment, classe and MEFs, which
          // become a non-principal class entry.
          RelClasseEtablissement relClasseEtablissementAvecRef = relationDao.getRelClasseEtablissementById(relClasseEleveIt.getRelId());
          RelClasseEnseignantDto newRelClasseEnseignantDto = new RelClasseEnseignantDto();
          newRelClasseEnseignantDto.setEtablissementDto(adapter.map(relClasseEtablissementAvecRef.getOwner(), EtablissementDto.class));
          newRelClasseEnseignantDto.setClasseDto(adapter.map(relClasseEtablissementAvecRef.getClasse(), ClasseDto.class));
          newRelClasseEnseignantDto.setProfesseurPrincipal(false);
          newRelClasseEnseignantDto.setMefDto(adapter.mapToList(relClasseEtablissementAvecRef.getMef(), MefDto.class));
          relClasseEnseignantCompleteList.add(newRelClasseEnseignantDto);
        }
      }
      // Student-derived classes come first, then the person's own; the first-seen rules below
      // apply to both alike.
      relClasseEnseignantCompleteList.addAll(persEducNatDto.getRelClasseEnseignantDtoList());
      //Traitement des relations de groupe avec classe de l'enseignant comparees aux relations de groupe avec classe des élèves de ses groupes.
      for (RelClasseEnseignantDto relClasseEnseignantDto : relClasseEnseignantCompleteList) {
        //Ajout du groupe avec regroupement par classe id et etablissement id, 
        GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
        groupeScolariteDtoClasseEtab.setEtablissementDto(relClasseEnseignantDto.getEtablissementDto());
        groupeScolariteDtoClasseEtab.setType("GRP_ENSEIGNANT");
        groupeScolariteDtoClasseEtab.setClasseId(relClasseEnseignantDto.getClasseDto().getClasseId());
        // The lookup returns the class group, which also carries the MEF and filiere used below.
        // When it is null, the class adds no group at all, not even the establishment one.
        groupeScolariteDtoClasseEtab = groupeScolariteBusiness.getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
        // si pas de groupe classe alors c'est que les eleves ne sont
        // dans aucune classe par groupe scolarité.
        // Il ne fait pas être utiliser comme groupe pour le personnel.
        // on fait rien.
        if(groupeScolariteDtoClasseEtab != null){
          //En cas de suppression logique, le groupe de la classe n'est pas ajoute
          if(nonSuppLogiquement){
            groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
          }

          //Ajout du groupe avec regroupement par etablissement id, si non ajout
          if (!etabProfList.contains(relClasseEnseignantDto.getEtablissementDto().getEtablissementId())) {
            // Example: classes A and B on establishment 7, same MEF and filiere, principal for A
            // only, every lookup found. A gives its class group, the GRP_ENSEIGNANT group of 7,
            // the MEF and filiere groups, then GRP_PRINCIPAUX_ENS of 7 with its MEF and filiere
            // groups. B adds only its class group: eight in all.
            etabProfList.add(relClasseEnseignantDto.getEtablissementDto().getEtablissementId());
            //Ajout du groupe avec regroupement par etablissement id,
            GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
            groupeScolariteDtoEtab.setEtablissementDto(relClasseEnseignantDto.getEtablissementDto());
            groupeScolariteDtoEtab.setType("GRP_ENSEIGNANT");
            // Establishment-wide groups are added even for a deleted record. etabProfList is
            // shared with the ENS loop further down, so each establishment's teacher group appears
            // once.
            groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
            if (groupeScolariteDtoAjouter != null) {
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }

          }
          //Ajout du groupe avec regroupement par mef, si non ajout
          if (nonSuppLogiquement && !mefIdList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
            // The seen list holds MEF ids, null included, so several classes without a MEF id make
            // a single lookup.
            mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
            // Groupe par mef
            GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
            groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
            groupeScolariteDtoMeftab.setType("GRP_ENSEIGNANT");
            groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
            groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
            groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
            if (groupeScolariteDtoAjouter != null) {
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }
          //Ajout du groupe avec regroupement par filiere, si non ajout
          if (nonSuppLogiquement && !filiereIdList.contains(groupeScolariteDtoClasseEtab.getFiliereId())) {
            // Same rule for filiere ids, a null id included.
            filiereIdList.add(groupeScolariteDtoClasseEtab.getFiliereId());
            // Groupe par Filiere
            GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
            groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
            groupeScolariteDtoFiliereEtab.setType("GRP_ENSEIGNANT");
            groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
            groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
            if (groupeScolariteDtoAjouter != null) {
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }

          // Principal teacher groups use their own seen lists, so one class can add both a
          // GRP_ENSEIGNANT and a GRP_PRINCIPAUX_ENS group for the same MEF or filiere.
          if (relClasseEnseignantDto.isProfesseurPrincipal()) {
            //Ajout du groupe avec regroupement par etablissement id,  si non ajout
            if (!etabProfPrincipauxList.contains(relClasseEnseignantDto.getEtablissementDto().getEtablissementId())) {
              etabProfPrincipauxList.add(relClasseEnseignantDto.getEtablissementDto().getEtablissementId());
              //Ajout du groupe avec regroupement par etablissement id,
              GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
              groupeScolariteDtoEtab.setEtablissementDto(relClasseEnseignantDto.getEtablissementDto());
              groupeScolariteDtoEtab.setType("GRP_PRINCIPAUX_ENS");
              groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
              if (groupeScolariteDtoAjouter != null) {
                groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
              }
            }
            //Ajout du groupe avec regroupement par mef, si non ajout
            if (nonSuppLogiquement && !mefIdPrincipauxList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
              mefIdPrincipauxList.add(groupeScolariteDtoClasseEtab.getMefId());
              // Groupe de personnel par mef
              GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
              groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
              groupeScolariteDtoMeftab.setType("GRP_PRINCIPAUX_ENS");
              groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
              groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
              groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
              if (groupeScolariteDtoAjouter != null) {
                groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
              }
            }

            //Ajout du groupe avec regroupement par filiere, si non ajout
            if (nonSuppLogiquement && !filiereIdPrincipauxList.contains(groupeScolariteDtoClasseEtab.getFiliereId())) {
              filiereIdPrincipauxList.add(groupeScolariteDtoClasseEtab.getFiliereId());
              // Groupe de personnel par Filiere
              GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
              groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
              groupeScolariteDtoFiliereEtab.setType("GRP_PRINCIPAUX_ENS");
              groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
              groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
              if (groupeScolariteDtoAjouter != null) {
                groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
              }
            }
          }
        }    
      }
      
      // Ajout des groupes de discipline.
      for (RelDisciplineFonctionEtablissementPersEducNatDto relDisciplineFonctionEtablissementPersEducNatDto : persEducNatDto
          .getRelDisciplineFonctionEtablissementPersEducNatDtoList()) {
        //Enseignant discipline
        if (relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto().getLibelleCourt().equalsIgnoreCase("ENS")) {

          // Groupe de personnel par discipline
          GroupeScolariteDto groupeScolariteDtoDisciplineEtab = new GroupeScolariteDto();
          // The fonction label test above ignores case, while renseigneProfilList matches ENS
          // exactly. The discipline group is keyed by the discipline label, not an id.
          groupeScolariteDtoDisciplineEtab.setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto());
          groupeScolariteDtoDisciplineEtab.setType("GRP_DISC_ENS");
          groupeScolariteDtoDisciplineEtab.setDiscipline(relDisciplineFonctionEtablissementPersEducNatDto.getDisciplineDto().getLibelle());
          // The lookup runs even for a deleted record; only the adding is skipped.
          groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoDisciplineEtab);
          if (groupeScolariteDtoAjouter != null) {
            if(nonSuppLogiquement){
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }
          //Ajout du groupe avec regroupement par etablissement id,  si non ajout
          if (!etabProfList.contains(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto().getEtablissementId())) {
            // Shares etabProfList with the class loop, so an establishment already added from a
            // class does not get its teacher group twice.
            etabProfList.add(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto().getEtablissementId());
            //Ajout du groupe avec regroupement par etablissement id,
            GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
            groupeScolariteDtoEtab.setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto());
            groupeScolariteDtoEtab.setType("GRP_ENSEIGNANT");
            groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
            if (groupeScolariteDtoAjouter != null) {
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }
        } 
        //Fonction
        else {
          // Groupe de personnel par fonction
          GroupeScolariteDto groupeScolariteDtoFonctionEtab = new GroupeScolariteDto();
          // Any non-ENS fonction, DIR included, puts the person in the GRP_PERSONNEL group for
          // that fonction label.
          groupeScolariteDtoFonctionEtab.setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto());
          groupeScolariteDtoFonctionEtab.setType("GRP_PERSONNEL");
          groupeScolariteDtoFonctionEtab.setFonction(relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto().getLibelleCourt());
          groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFonctionEtab);
          if (groupeScolariteDtoAjouter != null) {
            if(nonSuppLogiquement){
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }
          //Ajout du groupe avec regroupement par etablissement id,  si non ajout
          if (!etabPersList.contains(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto().getEtablissementId())) {
            // etabPersList keeps one establishment-wide personnel group per establishment across
            // all fonctions.
            etabPersList.add(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto().getEtablissementId());
            //Groupe de personnel par etablissement id,
            GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
            groupeScolariteDtoEtab.setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto.getEtablissementDto());
            groupeScolariteDtoEtab.setType("GRP_PERSONNEL");
            groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
            if (groupeScolariteDtoAjouter != null) {
              groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
            }
          }
        }
      }

//Maj des relations de groupeAnnuaire de l'utilisateur et des profils dans l'annuaire
      groupeScolariteBusiness.supprimeRelationGroupeDtoSansTransactionnal(persEducNatDto.getPersonneId(), null);
      // All group relations of the user were removed just before this loop. Each kept group is
      // written back with a new relation that carries only the user id.
      for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
        if (groupeScolariteDto != null) {
          RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();
          relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
          UtilisateurDto utilisateurDto = new UtilisateurDto();
          utilisateurDto.setUtilisateurId(persEducNatDto.getPersonneId());
          relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
          groupeScolariteBusiness.ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(relGroupeAnnuaireUtilisateurDto);
        }
      }

      // Profiles are cleared for every establishment, then re-added per establishment. A fresh
      // read of the stored record decides which establishments are visited, and the DTO passed in
      // decides which profile each gets through isProfilEtab.
      groupeScolariteBusiness.supprimeRelUtilisateurProfilSansTransactionnal(persEducNatDto.getPersonneId(), null, null);
      //recherche pour les personnels educatifs les etablissements lies pour remettre les profils.
      PersEducNatDto persEducNatDtoResult = getPersEducNatDto(persEducNatDto.getPersonneId(), null);
      List<Long> etablissementIdList = getEtablissementIdListPourPersEducNatDto(persEducNatDtoResult);
      for (Long etablissementIdIt : etablissementIdList) {
        if(persEducNatDto.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdIt)){
          groupeScolariteBusiness.ajoutRelUtilisateurProfilSansTransactionnal(persEducNatDto.getPersonneId(),ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdIt);
        }
        if(persEducNatDto.isProfilEtab(ProfilEnum.PROFIL_PERSONNEL, etablissementIdIt)){
          groupeScolariteBusiness.ajoutRelUtilisateurProfilSansTransactionnal(persEducNatDto.getPersonneId(),ProfilEnum.PROFIL_PERSONNEL, etablissementIdIt);
        }       
      }
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
      } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }

  }
  
  /**
   * Retourne des {@link PersEducNatDto} 
   * @param idEtablissement
   * @param isCompteManuel
   * @throws ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   * 
   * @see PersEducNatBusiness#getPersEducNatDtoList(Long, boolean)
   */
  public List<PersEducNatDto> getPersEducNatDtoList(Long idEtablissement, boolean isCompteManuel) throws ServiceTechniqueException,
      ServiceFonctionnelleException {
    // Records of an establishment, filtered by account kind through isCompteManuel. Only the two
    // DAO exceptions are caught. Both are logged at error level with the establishment id and the
    // account kind before conversion; unchecked failures propagate unchanged.
    try {
      return adapter.mapToList(persEducNatDao.getPersEducNatList(idEtablissement, isCompteManuel), PersEducNatDto.class);
    } catch (DaoFonctionnelleException e) {
      LOGGER.error("La r\ufffdcup\ufffdration de la liste des enseignants/personnels avec l'\ufffdtablissement " + idEtablissement + " ayant un compte "
          + (isCompteManuel ? "manuel" : "AAF") + " a \ufffdchou\ufffd" + e.getMessage());
      throw new ServiceFonctionnelleException(e.getErrorCode(), e.getMessage());
    } catch (DaoTechniqueException e) {
      LOGGER.error("La r\ufffdcup\ufffdration de la liste des enseignants/personnels avec l'\ufffdtablissement " + idEtablissement + " ayant un compte "
          + (isCompteManuel ? "manuel" : "AAF") + " a \ufffdchou\ufffd" + e.getMessage());
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Boolean DAO test. Unlike the other wrappers, nothing is logged. The functional exception is
   * built from a text naming the id plus the DAO message instead of the DAO error code, and the
   * technical one from a message only.
   */
  public boolean isPersEducNat(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException{
    try {
      return persEducNatDao.isPersEducNat(personneId);
    } catch (DaoFonctionnelleException e) {
      throw new ServiceFonctionnelleException("Impossible de tester la personne " + personneId,e.getMessage());
    }catch (DaoTechniqueException e) {
      throw new ServiceTechniqueException("Impossible de tester la personne " + personneId + " " + e.getMessage());
    }
  }
  

  /**
   * Setter injection: each collaborator field stays null until its setter runs, and no method
   * checks for that.
   */
  public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
    this.referentielBusiness = referentielBusiness;
  }

  public void setPersonneBusiness(PersonneBusiness personneBusiness) {
    this.personneBusiness = personneBusiness;
  }

  public void setRelationDao(RelationDaoLDAP relationDao) {
    this.relationDao = relationDao;
  }

  public void setPersEducNatDao(PersEducNatDaoLDAP persEducNatDao) {
    this.persEducNatDao = persEducNatDao;
  }


  public void setEleveDao(EleveDaoLDAP eleveDao) {
    this.eleveDao = eleveDao;
  }

  public void setEtablissementDao(EtablissementDaoLDAP etablissementDao) {
    this.etablissementDao = etablissementDao;
  }


  public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao) {
    this.groupeScolariteDao = groupeScolariteDao;
  }

  public void setPersonneDao(PersonneDaoLDAP personneDao) {
  this.personneDao = personneDao;
  }


  public void setGroupeScolariteBusiness(GroupeScolariteBusiness groupeScolariteBusiness) {
    this.groupeScolariteBusiness = groupeScolariteBusiness;
  }

  /**
   * Nearly every method needs the adapter, for reads and writes alike.
   */
  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
  }

  /**
   * Entry point to majPersEducNatDtoEtReferences without the transactional annotation, with the
   * same arguments and behaviour.
   */
  public void majPersEducNatDtoEtReferencesSansTransactional(PersEducNatDto enseignantDto, boolean majReferencesBln)
      throws ServiceTechniqueException, ServiceFonctionnelleException {
    majPersEducNatDtoEtReferences(enseignantDto, majReferencesBln);
  }

}
