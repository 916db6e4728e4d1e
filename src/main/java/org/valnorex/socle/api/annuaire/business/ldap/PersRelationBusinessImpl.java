/*
 * Manages parent accounts (pers relation) kept in an LDAP directory: creation or revival of a
 * deleted record, updates, suspension, deletion, detachment from a school, lookups, parent-group
 * membership and activation codes. Each public method delegates to LDAP DAOs or to sibling
 * business services injected through setters. Results are mapped to DTOs through the shared
 * Adapter. DAO exceptions are converted into service exceptions, and functional ones keep their
 * error code. Multi-step writes are marked @AnnuaireLdapTransactional. Group membership is rebuilt
 * in three steps: compute the target parent groups from the parent's pupils, remove the parent's
 * existing group relations, then add one relation per computed group.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;

import javax.naming.InvalidNameException;

import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersRelationBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.EleveDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersRelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.CodeActivationParentDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveAvecCodeActivationDto;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.api.annuaire.dto.PersRelationDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersRelEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Service de gestion des parents
 */
public class PersRelationBusinessImpl
      extends Business
      implements PersRelationBusiness
{
   /**
    * Used by every method: functional failures are logged at info level and technical ones at
    * error level before being rethrown.
    */
   private static final Logger LOGGER                  = Logger.getLogger(PersRelationBusinessImpl.class);

   /**
    * Used only by ajoutRelDisciplineFonctionEtablissement, to find or create the fonction and
    * discipline each relation refers to.
    */
   private ReferentielBusiness referentielBusiness;

   /**
    * Supplies the login and password for a newly created parent and updates the login of an
    * existing parent before its entry is written.
    */
   private PersonneBusiness      personneBusiness;

   /**
    * Source of the parent-group lookups and of group relation writes; those writes go through its
    * SansTransactionnal methods.
    */
   private GroupeScolariteBusiness      groupeScolariteBusiness;

   /** les daos **/
   private PersRelationDaoLDAP           persRelationDao;

   /**
    * Stores discipline/fonction/school relations, parent-pupil links, pupil class relations and
    * profile relations.
    */
   private RelationDaoLDAP             relationDao;

   /**
    * Used only by detacherPersRelationDto to remove a parent's access to one school.
    */
   private PersonneDaoLDAP             personneDao;

   /**
    * Checks for and creates the user entry of the group directory, and removes a parent from a
    * school's groups.
    */
   private GroupeScolariteDaoLDAP groupeScolariteDao;

   /**
    * Returns the pupils attached to a parent, which are the starting point of every group
    * computation here.
    */
   private EleveDaoLDAP eleveDao;

   /**
    * Adapter
    */
   private Adapter                     adapter;

   /**
    * Reads the parent by id and maps it to a DTO. Most methods below handle exceptions in the same
    * way. A functional DAO error becomes ServiceFonctionnelleException with the same error code. A
    * technical one becomes ServiceTechniqueException with the cause attached. Anything else, a
    * mapping failure included, is logged with its stack trace and wrapped as technical.
    */
   public PersRelationDto getPersRelationDto(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         return adapter.map(
               persRelationDao.getpersRelationParId(persRelationId),
               PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         // Only the error code and message are carried over; the DAO exception is not attached as
         // the cause.
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Presence check passed straight to the DAO, with the same exception handling as
    * getPersRelationDto.
    */
   public boolean isPersRelationPresent(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         return persRelationDao.isPersRelationPresent(persRelationId);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Adds a parent, either by reviving a logically deleted record or by creating a new entry. A
    * revival needs a personne id whose stored record carries a deletion date. Every other case
    * goes to creation: a null id, no record returned, or a stored record without a deletion date.
    */
   @AnnuaireLdapTransactional
   public void ajoutPersRelationDto(PersRelationDto persRelationDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         // Stays null when the incoming DTO has no personne id, which sends the call to the
         // creation branch.
         PersRelationDto ancienPersRelationDto = null;
         if (persRelationDto.getPersonneId() != null)
            ancienPersRelationDto = getPersRelationDto(persRelationDto
                  .getPersonneId());

         // Only a record that already has a deletion date is revived; its existing id is reused
         // and no new entry is created.
         if (ancienPersRelationDto != null && ancienPersRelationDto.getDateSuppression()!=null)
         {
               // For an AAF account, the record is revived first. It is then overwritten with the
               // merge of the old and new DTOs, and its discipline/fonction relations are replaced
               // (majReferencesBln true).
               if (persRelationDto.isCompteAAF())
               {
                  persRelationDao.ajoutLogiquePersRelation(persRelationDto.getPersonneId());
                  PersRelationDto majPersRelationDto = preparePersRelationDtoPourAjoutLogique(
                        ancienPersRelationDto, persRelationDto);
                  majPersRelationDtoEtReferences(majPersRelationDto, true);
               }
               else
               {
                  // A manual account is only revived: none of the incoming DTO's other values are
                  // written.
                  persRelationDao.ajoutLogiquePersRelation(persRelationDto.getPersonneId());

               }
         }
         else {
            // New parent: the login comes from usage name and first name and doubles as alias.
            // Login, alias and password are set on the caller's DTO before mapping, so the caller
            // can read them after the call returns.
            String login = personneBusiness.genereLoginUnique(
                  persRelationDto.getNomUsage(), persRelationDto.getPrenom());
            String password1 = personneBusiness.genereMotDePassePrincipal();

            persRelationDto.setLogin(login);
            persRelationDto.setAlias(login);

            persRelationDto.setMotPasse(password1);

            persRelationDao.ajoutPersRelation(adapter.map(
                  persRelationDto, PersRelation.class));

         }
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (ServiceFonctionnelleException sfe)
      {
         // Service exceptions from getPersRelationDto, personneBusiness or the nested update are
         // rethrown as they are, which keeps their functional or technical kind. Without these
         // clauses, the generic handler below would turn every one of them into a technical
         // exception.
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * prepare le parent complet a partir de l'ancien et du nouveau parent
    * 
    * 
    * @param ancienPersRelationDto
    * @param nouveauPersRelationDto
    * @return le parent prepare
    * @throws ServiceTechniqueException
    * @throws ServiceFonctionnelleException
    */
   private PersRelationDto preparePersRelationDtoPourAjoutLogique(
         PersRelationDto ancienPersRelationDto,
         PersRelationDto nouveauPersRelationDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {

      try
      {
         LOGGER.debug("entree dans la methode");
         // The inherited helper merges the person-level fields of the old and new DTOs, and its
         // result is cast to PersRelationDto. If it returned another type, the ClassCastException
         // would reach the generic handler and leave as ServiceTechniqueException.
         PersRelationDto persRelationDto = (PersRelationDto) preparePersonneDtoPourAjoutLogique(
               ancienPersRelationDto, nouveauPersRelationDto);

         // The representative flag and the relation list are copied from the new DTO as they are,
         // even when null, replacing whatever the merge produced.
         persRelationDto.setRepresentantParentsEleves(nouveauPersRelationDto
               .getRepresentantParentsEleves());
         persRelationDto
               .setRelDisciplineFonctionEtablissementPersRelEleveDtoList(nouveauPersRelationDto
                     .getRelDisciplineFonctionEtablissementPersRelEleveDtoList());
         return persRelationDto;
      }
      catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Public update path: it writes the login and the parent entry but leaves
    * discipline/fonction/school relations untouched, because it passes majReferencesBln as false.
    */
   @AnnuaireLdapTransactional
   public void majPersRelationDto(PersRelationDto persRelationDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         // Service exceptions from the nested call pass through unchanged; only unexpected
         // exceptions are wrapped as technical here.
         majPersRelationDtoEtReferences(persRelationDto, false);

      }
      catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * mettre a jour le parent
    * 
    * @param persRelationDto
    *            :le parent a mettre a jour
    * @param majReferencesBln
    *            : mettre a jour les relations discipline / fonction /
    *            etablissement
    * @throws ServiceTechniqueException
    * @throws ServiceFonctionnelleException
    */
   @AnnuaireLdapTransactional
   public void majPersRelationDtoEtReferences(PersRelationDto persRelationDto,
         boolean majReferencesBln) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {

      try
      {
         LOGGER.debug("entree dans la methode");
         // The login update runs before any relation or entry write, so a failure there stops the
         // method before it has written anything itself.
         personneBusiness.majLoginPersonne(persRelationDto);

         // remplacement des RelDisciplineFonctionEtablissement
         if (majReferencesBln)
         {
            // Relations are replaced only when a list is supplied. A null list keeps the stored
            // relations; an empty list deletes them all and adds none. Deletion is keyed by this
            // parent's id, while each added relation uses the id held in its own nested
            // PersRelationDto.
            List<RelDisciplineFonctionEtablissementPersRelEleveDto> relList = persRelationDto
                  .getRelDisciplineFonctionEtablissementPersRelEleveDtoList();
            if (relList != null)
            {
               relationDao
                     .suppRelDisciplineFonctionEtablissementParPersonneId(persRelationDto
                           .getPersonneId());

               // AAF relations go through ajoutRelDisciplineFonctionEtablissement, which finds or
               // creates the fonction and discipline and writes their ids back. Manual relations
               // are mapped and stored directly with whatever ids they already carry.
               if (persRelationDto.isCompteAAF())
               {
                  ajoutRelDisciplineFonctionEtablissement(relList);
               }
               else
               {
                  for (RelDisciplineFonctionEtablissementPersRelEleveDto rel : relList)
                  {
                     relationDao
                           .ajoutRelDisciplineFonctionEtablissement(rel
                                 .getPersRelationDto().getPersonneId(),
                                 adapter
                                       .map(
                                             rel,
                                             RelFonctionDisciplineEtablissement.class));
                  }
               }
            }
         }

         // The parent entry is written last, from the DTO as it stands after the login update.
         persRelationDao.majPersRelation(adapter.map(
               persRelationDto, PersRelation.class));
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Détache le parent de l'établissement : ses groupes, son accès et son profil dans l'établissement.
    */
   @AnnuaireLdapTransactional
   public void detacherPersRelationDto(Long persRelationId, Long etablissementId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         // Removes, in this order, the parent's groups in the school, its access to the school and
         // its profile relation there. Only DAO errors and InvalidNameException are translated. A
         // runtime exception propagates unwrapped, and unlike most methods there is no entry log.
         groupeScolariteDao.supprimerPersonneGroupeScolarite(persRelationId, etablissementId);
         personneDao.suppEtabAcces(persRelationId, etablissementId);
         relationDao.suppRelProfil(persRelationId, etablissementId);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (InvalidNameException e)
      {
         LOGGER.error(e.getMessage());
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Logically deletes a parent in order: discipline/fonction relations, then parent-pupil links,
    * then the deletion flag, then group relations. Service exceptions from majGroupeDeParent or
    * groupeScolariteBusiness have no clause of their own here, so they reach the generic handler
    * and are rethrown as ServiceTechniqueException.
    */
   @AnnuaireLdapTransactional
   public void suppLogiquePersRelationDto(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");

         // suppression des relations DisciplineFonctionEtablissement
         relationDao      .suppRelDisciplineFonctionEtablissementParPersonneId(persRelationId);
         
         // suppression des relations eleves
         List<LienPersonneEleve> relationList =  relationDao.getLienPersonneEleveParPersonneId(persRelationId);
         // Each link found for the parent leads to a link removal keyed by the linked pupil's
         // personne id; an empty list removes nothing.
         for (LienPersonneEleve lienPersonneEleve : relationList)
         {
            relationDao.suppLienPersonneEleveParPersonneId(lienPersonneEleve.getEleve().getPersonneId());
         }
                  
         // The relation and link removals above run before the entry is flagged, so they are still
         // keyed by a live parent id.
         persRelationDao.suppLogiquePersRelation(persRelationId);
         // The parent is read back after the logical delete, so the DTO (AAF flag included)
         // reflects what the DAO stored. For a manual account, majGroupeDeParent then picks its
         // branch from that stored state.
         PersRelationDto persRelationDto = adapter.map(persRelationDao.getpersRelationParId(persRelationId), PersRelationDto.class);
         if(!persRelationDto.isCompteAAF()){         
            majGroupeDeParent(persRelationDto);
         }         
         // This removal runs for AAF and manual accounts alike, and after any regrouping done just
         // above.
         groupeScolariteBusiness.supprimeRelationGroupeDtoSansTransactionnal(
               persRelationId, null);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Suspends the parent through the DAO. Only technical DAO errors are translated explicitly; any
    * other exception, a functional DAO error included, is wrapped as ServiceTechniqueException.
    */
   @AnnuaireLdapTransactional
   public void suspendrePersRelationDto(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         persRelationDao.suspendrePersRelation(persRelationId);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Counterpart of suspendrePersRelationDto, with the same exception handling.
    */
   @AnnuaireLdapTransactional
   public void reactiverPersRelationDto(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         persRelationDao.reactiverPersRelation(persRelationId);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Physically deletes the parent entry through the DAO. This method does not touch relations,
    * links or groups.
    */
   @AnnuaireLdapTransactional
   public void suppPhysiquePersRelationDto(Long persRelationId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         persRelationDao.delete(persRelationId);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * For each relation, the fonction and discipline are looked up in the referential and created
    * if missing. Their ids are written back into the relation's DTOs, so the caller's objects are
    * changed. The relation is then stored for the person held in the relation. An empty list does
    * nothing. A null list, or a relation without fonction, discipline or person, fails with
    * NullPointerException, which is wrapped as technical.
    */
   @AnnuaireLdapTransactional
   public void ajoutRelDisciplineFonctionEtablissement(
         List<RelDisciplineFonctionEtablissementPersRelEleveDto> relDtoList)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         for (RelDisciplineFonctionEtablissementPersRelEleveDto rel : relDtoList)
         {
            Long fonctionId = referentielBusiness
                  .addIfNotExistAndReturnIdFonctionDtoSansTransactional(rel.getFonctionDto());
            // The id must be set before the adapter.map call below, so that the stored relation
            // points at the referential entry just resolved.
            rel.getFonctionDto().setId(fonctionId);

            Long disciplineId = referentielBusiness
                  .addIfNotExistAndReturnIdDisciplineDtoSansTransactional(rel.getDisciplineDto());
            rel.getDisciplineDto().setId(disciplineId);

            relationDao.ajoutRelDisciplineFonctionEtablissement(rel
                  .getPersRelationDto().getPersonneId(),
                  adapter.map(rel,
                        RelFonctionDisciplineEtablissement.class));
         }

      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Single-class form: wraps classeId in a one-element list and calls the DAO query with its
    * boolean argument false. A null classeId is still added, giving a list holding one null.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParClasse(Long etablissementId,
         Long classeId, Long mefId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         List<Long> classeIdList = new ArrayList<Long>();
         classeIdList.add(classeId);
         return (List<PersRelationDto>) adapter
               .mapToList(persRelationDao.getParentListParClasse(
                     etablissementId, classeIdList, false, mefId),
                     PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * List form of the same query, with the boolean argument false. The list goes to the DAO as
    * given, so an empty or null list gets whatever the DAO does with it.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParClasse(Long etablissementId,
         List<Long> classeIdList, Long mefId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter
               .mapToList(persRelationDao.getParentListParClasse(
                     etablissementId, classeIdList, false, mefId),
                     PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Same as the single-class getParentListParClasse, except that true is passed as the DAO's
    * boolean argument.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParClasseAvecLienValide(Long etablissementId,
         Long classeId, Long mefId) throws ServiceTechniqueException,
         ServiceFonctionnelleException{
      try
      {
         List<Long> classeIdList = new ArrayList<Long>();
         classeIdList.add(classeId);
         return (List<PersRelationDto>) adapter
                     .mapToList(persRelationDao.getParentListParClasse(
                                                                       etablissementId, classeIdList, true, mefId),
                                PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }
   
   /**
    * Count passed straight to the DAO; isActifBln is handed over unchanged, including null.
    */
   public Integer getNombreParentsParEtablissement(Long etablissementId,
         Boolean isActifBln) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return persRelationDao.getNombreParentsParEtablissement(
               etablissementId, isActifBln);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Maps the DAO's parent list for one pupil to DTOs, one per entry, in the DAO's order.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParEleve(Long eleveId)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getParentListParEleve(eleveId), PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Search by school and name; nomStr and isSupprimeBln reach the DAO unchanged, so any matching
    * rules are the DAO's.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParEtablissementNom(
         Long etablissementId, String nomStr, boolean isSupprimeBln)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getParentListParEtablissementNom(etablissementId, nomStr,
                     isSupprimeBln), PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Same name search without a school restriction.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParNom(String nomStr,
         boolean isSupprimeBln) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(
               persRelationDao.getParentListParNom(nomStr, isSupprimeBln),
               PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Parents of one school returned by the DAO's AafFalse query; the boolean is passed through.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getParentListParEtablissementAafFalse(
         Long etablissementId, boolean isSupprimeBln)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getParentListParEtablissementAafFalse(etablissementId,
                     isSupprimeBln), PersRelationDto.class);

      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Criteria search; the criteria DTO goes to the DAO as is. rechercheNombrePersRelation takes
    * the same criteria and returns only the count.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> recherchePersRelationDtoList(
         CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .recherchePersRelationList(criteresRechercheAnnuaireDto),
               PersRelationDto.class);

      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Lookup by login, mapped to a single DTO with the usual exception handling.
    */
   public PersRelationDto getPersRelationDtoByLogin(String persRelationLogin)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         LOGGER.debug("entree dans la methode");
         return adapter.map(persRelationDao
               .getPersRelationByLogin(persRelationLogin), PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Count for the same criteria object accepted by recherchePersRelationDtoList, returned without
    * mapping.
    */
   public Integer rechercheNombrePersRelation(
         CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return persRelationDao
               .rechercheNombrePersRelation(criteresRechercheAnnuaireDto);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Maps the DAO's list of parents selected for one pupil.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getPersRelationDtoSelectionneListParEleve(
         Long eleveId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getPersRelationSelectionneListParEleve(eleveId),
               PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Links between one person and one pupil; the DAO receives personneId first, then eleveId.
    */
   @SuppressWarnings("unchecked")
   public List<LienPersonneEleveDto> getLienPersonneEleveDto(Long personneId,
         Long eleveId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<LienPersonneEleveDto>) adapter.mapToList(relationDao
               .getLienPersonneEleveParEleveIdPersonneId(personneId, eleveId),
               LienPersonneEleveDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * All links of one person, mapped to LienPersonneEleveDto.
    */
   @SuppressWarnings("unchecked")
   public List<LienPersonneEleveDto> getLienPersonneEleveDtoParPersonneId(
         Long personneId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<LienPersonneEleveDto>) adapter.mapToList(relationDao
               .getLienPersonneEleveParPersonneId(personneId),
               LienPersonneEleveDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Sets the validity flag of one person-pupil link; the three values reach the DAO unchanged,
    * null included.
    */
   @AnnuaireLdapTransactional
   public void majLienPersonneEleveValideByEleveIdPersonneId(Long personneId,
         Long eleveId, Boolean lienValide) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         relationDao.majLienPersonneEleveValideByEleveIdPersonneId(personneId,
               eleveId, lienValide);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Parents matching a usage name and first name, passed to the DAO as they are.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getPersRelationParNomPrenom(String nomPers,
         String prenomPers) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getPersRelationParNomPrenom(nomPers, prenomPers),
               PersRelationDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Count of parents with an active account in one school, returned as the DAO gives it.
    */
   public Integer getNombreParentsCompteActifParEtablissement(
         Long etablissementId) throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return persRelationDao.getNombreParentsCompteActifParEtablissement(etablissementId);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Ids of parents with an active account and no pupil relation, returned without mapping.
    */
   public List<Long> getParentIdCompteActifSansRelEleve()
   throws ServiceTechniqueException,
   ServiceFonctionnelleException
   {
      try
      {
         return persRelationDao.getParentIdCompteActifSansRelEleve();
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Unlike the other methods, no logging and no exception translation: whatever the DAO throws
    * reaches the caller as it is.
    */
   public Long getParentIdByEleveStructRattachId(final String etablissementDn,
         final Eleve eleve,
         final String nomParent,
         final String prenomParent)
   {
      return persRelationDao.getParentIdByEleveStructRattachId(etablissementDn,
            eleve,
            nomParent,
            prenomParent);
   }

   /**
    * Rebuilds a parent's group memberships from its pupils. The group-directory user is created
    * first if missing, with id, first name and usage name. Groups are computed before the old
    * relations are removed, so a failure during the computation leaves this method without any
    * removal done. Unlike majGroupeDeParent, the full class-based computation runs whatever the
    * parent's deletion date.
    */
   @AnnuaireLdapTransactional
   public void majGroupePersRelationDto(PersRelationDto persRelationDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         // creation de l'utilisateur s'il n'est pas present
         if (!groupeScolariteDao.isUtilisateurExistant(persRelationDto
               .getPersonneId()))
         {
            Utilisateur utilisateur = new Utilisateur();
            utilisateur.setUtilisateurId(persRelationDto.getPersonneId());
            utilisateur.setPrenom(persRelationDto.getPrenom());
            utilisateur.setNomUsage(persRelationDto.getNomUsage());
            groupeScolariteDao.ajoutUtilisateur(utilisateur);
         }

         List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
         getGroupeDeParentsParEleves(eleveDao.getEleveListParParent(persRelationDto.getPersonneId()),
               groupeScolariteDtoList);

         groupeScolariteBusiness.supprimeRelationGroupeDtoSansTransactionnal(
               persRelationDto.getPersonneId(), null);
           
         // One add call per computed group, with only the user id set on the UtilisateurDto; a
         // group present twice in the list gets two add calls.
         for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList)
         {
            if (groupeScolariteDto != null)
            {
               RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();

               relGroupeAnnuaireUtilisateurDto
                     .setGroupeAnnuaireDto(groupeScolariteDto);
               UtilisateurDto utilisateurDto = new UtilisateurDto();
               utilisateurDto.setUtilisateurId(persRelationDto.getPersonneId());
               relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);

               groupeScolariteBusiness
                     .ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(relGroupeAnnuaireUtilisateurDto);
            }
         }
      }
      catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }

   }

   public void majGroupeDeParentSansTransactionnal(
         PersRelationDto parentDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
         // Delegates with no handling of its own; exceptions reach the caller as majGroupeDeParent
         // throws them.
         majGroupeDeParent(parentDto);
   }
   
   
   /**
    * gerer les groupes (classe, mef, filiere et etablissement) de la personne relation
    * @param parentDto
    * @throws ServiceTechniqueException
    * @throws ServiceFonctionnelleException
    */
   @AnnuaireLdapTransactional
   public void majGroupeDeParent(
         PersRelationDto parentDto)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      // Declared before the try so that both branches fill the same list.
      List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
      try {
      
      // recuperation des eleves du parent
      List<Eleve> elevesList = eleveDao.getEleveListParParent(parentDto.getPersonneId());
      // An active parent gets class, mef, filiere and school groups computed from its pupils'
      // classes. A parent with a deletion date gets, per pupil, only the parent group looked up
      // from the pupil's school with no class id. No duplicates are removed in that branch: two
      // pupils in one school add that school's lookup result twice. Null results are skipped.
      if(parentDto.getDateSuppression()==null){
         getGroupeDeParentsParEleves(elevesList, groupeScolariteDtoList);
      } else {
         for (Eleve eleveIt : elevesList)
         {
            GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
            groupeScolariteDtoClasseEtab
                  .setEtablissementDto(adapter.map(
                        eleveIt.getEtablissement(),
                        EtablissementDto.class));
            groupeScolariteDtoClasseEtab.setType("GRP_PARENT");
            groupeScolariteDtoClasseEtab = groupeScolariteBusiness
                  .getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
            if(groupeScolariteDtoClasseEtab!=null)
               groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
            
         }         
      }

      // supprimer les relations avec les groupes
      groupeScolariteBusiness
            .supprimeRelationGroupeDtoSansTransactionnal(parentDto
                  .getPersonneId(), null);
      // creation des relations avec les groupes
      for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList)
      {

         // Runs after the removal above; each computed group gets a new relation carrying only the
         // parent's id as user, and a group listed twice is added twice.
         RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();

         relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
         UtilisateurDto utilisateurDto = new UtilisateurDto();
         utilisateurDto.setUtilisateurId(parentDto
               .getPersonneId());
         relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                  
         groupeScolariteBusiness
               .ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(relGroupeAnnuaireUtilisateurDto);      
      }
      }catch (ServiceFonctionnelleException sfe)
      {
         LOGGER.info(sfe.getMessage());
         throw sfe;
      }
      catch (ServiceTechniqueException ste)
      {
         LOGGER.error(ste.getMessage());
         throw ste;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }
   
   /**
    * associe les groupes (Classe, mef, filiere, etablissement) de chaque eleve avec son parent
    * @param elevesList : les eleves du parent
    * @param groupeScolariteDtoList : les groupes associes aux eleves
    */
   private void getGroupeDeParentsParEleves(List<Eleve> elevesList, List<GroupeScolariteDto> groupeScolariteDtoList)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      // The three lists are created once per parent and shared by all its pupils. A school, or a
      // mef/filiere pair, common to siblings therefore yields one group, while each class still
      // yields its own. Example: siblings in classes 101 and 102 of school 5, with the same mef
      // and filiere, give class 101, mef, filiere, school 5, then class 102: five entries.
      List<Long> etabList = new ArrayList<Long>();
      List<Long> mefIdList = new ArrayList<Long>();
      List<Long> filiereIdList = new ArrayList<Long>();
      // pour chaque eleve
      for (Eleve eleveIt : elevesList)
      {
         // Each pupil is mapped to a DTO and its class relations are loaded separately through
         // relationDao. A pupil with no class relation contributes no group.
         EleveDto eleveDtoIt = adapter.map(eleveIt,
               EleveDto.class);
         eleveDtoIt
               .setRelClasseEleveDtoList(adapter
                     .mapToList(
                     relationDao.getRelClasseEleveParPersonneId(eleveIt.getPersonneId()),
                           RelClasseEleveDto.class));
         getGroupeDeParentsParEleveDto(eleveDtoIt, groupeScolariteDtoList, etabList, mefIdList, filiereIdList);
      }
   }

   /**
    * associe les groupes (Classe, mef, filiere, etablissement) de l'eleve avec son parent  
    * @param eleveDto : l'eleve
    * @param groupeScolariteDtoList : les groupes associes a l'eleve
    * @param etabList : etablissement des classe deja traites 
    * @param mefIdList : couples (mef, etablissement) des classe deja traites
    * @param filiereIdList : couples (filiere, etablissement) des classe deja traites
    * @throws ServiceTechniqueException
    * @throws ServiceFonctionnelleException
    */
   private void getGroupeDeParentsParEleveDto(
         EleveDto eleveDto,
           List<GroupeScolariteDto> groupeScolariteDtoList,
         List<Long> etabList,
         List<Long> mefIdList,
         List<Long> filiereIdList)
         throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      // pour chaque classe de l'eleve
      GroupeScolariteDto groupeScolariteDtoAjouter = new GroupeScolariteDto();
      // Works class by class. A class without a parent group is skipped entirely, so its mef,
      // filiere and school groups are not looked up for it; they can still come from another
      // class.
      for (RelClasseEleveDto relClasseEleveDto : eleveDto
            .getRelClasseEleveDtoList())
      {
         // The lookup key is school plus class id, restricted to type GRP_PARENT. The mef, filiere
         // and school used further down come from the group found, not from the class relation.
         GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
         groupeScolariteDtoClasseEtab
               .setEtablissementDto(relClasseEleveDto.getEtablissementDto());
         groupeScolariteDtoClasseEtab.setType("GRP_PARENT");
         groupeScolariteDtoClasseEtab
               .setClasseId(relClasseEleveDto.getClasseDto().getClasseId());
         groupeScolariteDtoClasseEtab = groupeScolariteBusiness
               .getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
         // pas de groupe de parents pour cette classe
         if(groupeScolariteDtoClasseEtab==null)
            continue;
         groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
         // This school id is the second half of every mef and filiere pair recorded below.
         Long etablissementIdCourant = groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId();

         // mefIdList is flat: each pair handled is appended as two consecutive entries, mef then
         // school, so mef 12 in school 5 gives [12, 5]. The pair is recorded before the lookup, so
         // a pair without a mef group is not searched again for later classes or siblings.
         if (!ApiAnnuaireUtils.contientCouple(mefIdList, groupeScolariteDtoClasseEtab.getMefId(), etablissementIdCourant))
         {
            mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
            mefIdList.add(etablissementIdCourant);
            // The mef group is searched by school, mef and filiere together, with type GRP_PARENT.
            GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
            groupeScolariteDtoMeftab
                  .setEtablissementDto(groupeScolariteDtoClasseEtab
                        .getEtablissementDto());
            groupeScolariteDtoMeftab.setType("GRP_PARENT");
            groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab
                  .getMef());
            groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab
                  .getFiliere());
            groupeScolariteDtoAjouter = groupeScolariteBusiness
                  .getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
            if(groupeScolariteDtoAjouter!=null)
               groupeScolariteDtoList.add(groupeScolariteDtoAjouter);                  
         }

         // Same pairing scheme for filiere and school; filiere 3 in school 5 appends [3, 5]. The
         // filiere group is searched by school and filiere only.
         if (!ApiAnnuaireUtils.contientCouple(filiereIdList, groupeScolariteDtoClasseEtab
               .getFiliereId(), etablissementIdCourant))
         {
            
            filiereIdList.add(groupeScolariteDtoClasseEtab
               .getFiliereId());
            filiereIdList.add(etablissementIdCourant);

            GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
            groupeScolariteDtoFiliereEtab
                  .setEtablissementDto(groupeScolariteDtoClasseEtab
                        .getEtablissementDto());
            groupeScolariteDtoFiliereEtab.setType("GRP_PARENT");
            groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab
               .getFiliere());
            groupeScolariteDtoAjouter = groupeScolariteBusiness
                  .getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
            if(groupeScolariteDtoAjouter!=null)
               groupeScolariteDtoList.add(groupeScolariteDtoAjouter);                  
         }

         // etabList holds plain school ids, so each school's group is searched once per parent,
         // keyed by the school alone with type GRP_PARENT.
         if (!etabList.contains(groupeScolariteDtoClasseEtab
               .getEtablissementDto().getEtablissementId()))
         {
            etabList.add(groupeScolariteDtoClasseEtab
               .getEtablissementDto().getEtablissementId());            

            GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
            groupeScolariteDtoEtab.setEtablissementDto(groupeScolariteDtoClasseEtab
               .getEtablissementDto());
            groupeScolariteDtoEtab.setType("GRP_PARENT");
            groupeScolariteDtoAjouter = groupeScolariteBusiness
                  .getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
            if(groupeScolariteDtoAjouter!=null)
               groupeScolariteDtoList.add(groupeScolariteDtoAjouter);                  
         }
      }
   }

   /**
    * Looks up an activation code together with a birth-date string. Unlike the information lookup
    * and the CRIF list lookup, the code goes to the DAO without corrigeCodeActivation.
    */
   public CodeActivationParentDto getCodeActivationParentParCodeActivationEtDateDeNaissance(
         String codeActivation, String strDateNaissance)
         throws ServiceFonctionnelleException, ServiceTechniqueException
   {
      try
      {
         return adapter
               .map(
                     persRelationDao
                           .getCodeActivationParentParCodeActivationEtDateDeNaissance(
                                 codeActivation, strDateNaissance),
                     CodeActivationParentDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * The DAO receives parentId first and eleveId second, the reverse of this method's parameter
    * order.
    */
   public CodeActivationParentDto getCodeActivationEleveParent(Long eleveId, Long parentId)
         throws ServiceFonctionnelleException, ServiceTechniqueException
   {
      try
      {
         return adapter.map(persRelationDao.getCodeActivationEleveParent(parentId, eleveId),
               CodeActivationParentDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * List lookup with the activation code passed as typed, alongside name, first name and postal
    * code.
    */
   @SuppressWarnings("unchecked")
   public List<CodeActivationParentDto> getCodeActivationParentListParCodeActivation(
         String codeActivation, String nom, String prenom, String codePostal)
         throws ServiceFonctionnelleException, ServiceTechniqueException
   {
      try
      {
         return (List<CodeActivationParentDto>) adapter.mapToList(
               persRelationDao.getCodeActivationParentListParCodeActivation(
                     codeActivation, nom, prenom, codePostal),
               CodeActivationParentDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Identical to getCodeActivationParentListParCodeActivation, except that the code is normalised
    * by corrigeCodeActivation first. A null code fails there with NullPointerException, which is
    * wrapped as technical.
    */
   @SuppressWarnings("unchecked")
   public List<CodeActivationParentDto> getCodeActivationParentListParCodeActivationCRIF(
         String codeActivation, String nom, String prenom, String codePostal)
         throws ServiceFonctionnelleException, ServiceTechniqueException
   {
      try
      {
         return (List<CodeActivationParentDto>) adapter.mapToList(
               persRelationDao.getCodeActivationParentListParCodeActivation(
                     corrigeCodeActivation(codeActivation), nom, prenom, codePostal),
               CodeActivationParentDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Information lookup on the normalised code; a null code ends as ServiceTechniqueException.
    */
   public CodeActivationParentDto getCodeActivationInformations(
         String codeActivation) throws ServiceFonctionnelleException,
         ServiceTechniqueException
   {
      try
      {
         return adapter.map(
               persRelationDao.getCodeActivationInformations(corrigeCodeActivation(codeActivation)),
               CodeActivationParentDto.class);
      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Only technical DAO errors have their own clause; anything else, a functional one included, is
    * wrapped as technical.
    */
   @SuppressWarnings("unchecked")
   public List<EleveAvecCodeActivationDto> getEleveAvecCodeActivationValideParParentList(
         Long identifiantParentLng) throws ServiceFonctionnelleException,
         ServiceTechniqueException
   {
      try
      {
         return (List<EleveAvecCodeActivationDto>) adapter.mapToList(persRelationDao
               .getEleveAvecCodeActivationValideParParentList(identifiantParentLng),
               EleveAvecCodeActivationDto.class);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Search by name, first name and postal code, with the same reduced exception handling as the
    * method above.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getPersRelationParCoordonnees(String nomPers, String prenomPers, String codePostal)
         throws ServiceTechniqueException,
         ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getPersRelationParCoordonnees (nomPers, prenomPers, codePostal),
               PersRelationDto.class);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }

   /**
    * Updates the code for the parent with false as the flag and null for the other three
    * arguments; validerCodeActivation makes the same call with true. Only technical DAO errors are
    * translated explicitly.
    */
   public void invaliderCodeActivation(String codeActivation, Long idParent)
         throws ServiceFonctionnelleException,
         ServiceTechniqueException
   {
      try
      {
         persRelationDao.mettreAJourCodeActivation(codeActivation, idParent, null,  false, null);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }
   
   /**
    * Same DAO update as invaliderCodeActivation, with true in place of false.
    */
   public void validerCodeActivation(String codeActivation, Long idParent)
         throws ServiceFonctionnelleException,
         ServiceTechniqueException           
   {
      try
      {
         persRelationDao.mettreAJourCodeActivation(codeActivation, idParent, null, true, null);
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }
   
   /**
    * Normalise le code d'activation :
    *    - un code d'au moins 9 caracteres est tronque a 9 caracteres ;
    *    - un code de 7 ou 8 caracteres est tronque a 7 caracteres puis
    *      complete par une etoile ;
    *    - un code plus court est renvoye tel quel.
    * @param codeActivation
    * @return le code d'activation corrige
    */
   private String corrigeCodeActivation(String codeActivation)
   {
      // Examples: a 10-character code ABCDEFGHIJ gives ABCDEFGHI. An 8-character ABCDEFGH gives
      // ABCDEFG*. A 7-character code keeps all its characters and gains a star. A 6-character code
      // is returned unchanged. A null input throws NullPointerException on length().
      if (codeActivation.length() >= 9) {
         return codeActivation.substring(0, 9);
      } else if (codeActivation.length() >= 7) {
         return codeActivation.substring(0, 7) + "*";
      } else {
         return codeActivation;
      }
   }
   
   /**
    * Calls the same DAO query as getParentListParEtablissementAafFalse, passing isCompteManuel in
    * the position that method fills with isSupprimeBln.
    */
   @SuppressWarnings("unchecked")
   public List<PersRelationDto> getPersRelationDtoList(
         Long idEtablissement, boolean isCompteManuel
)
      throws ServiceTechniqueException, ServiceFonctionnelleException
   {
      try
      {
         return (List<PersRelationDto>) adapter.mapToList(persRelationDao
               .getParentListParEtablissementAafFalse(idEtablissement,
                     isCompteManuel), PersRelationDto.class);

      }
      catch (DaoFonctionnelleException dfe)
      {
         LOGGER.info(dfe.getMessage());
         throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe
               .getMessage());
      }
      catch (DaoTechniqueException dte)
      {
         LOGGER.error(dte.getMessage());
         throw new ServiceTechniqueException(dte.getMessage(), dte);
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new ServiceTechniqueException(e.getMessage(), e);
      }
   }
   
   /**
    * @param personneDao
    *           the personneDao to set
    */
   public void setPersonneDao(PersonneDaoLDAP personneDao)
   {
      // Every dependency is set only through these setters, with no constructor. Each must be set
      // before the methods that use it are called; otherwise they fail with NullPointerException,
      // which most methods wrap as technical.
      this.personneDao = personneDao;
   }

   /**
    * @param groupeScolariteBusiness the groupeScolariteBusiness to set
    */
   public void setGroupeScolariteBusiness(
         GroupeScolariteBusiness groupeScolariteBusiness)
   {
      this.groupeScolariteBusiness = groupeScolariteBusiness;
   }

   /**
    * @param groupeScolariteDao the groupeScolariteDao to set
    */
   public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao)
   {
      this.groupeScolariteDao = groupeScolariteDao;
   }
   
   /**
    * @param adapter
    *           the adapter to set
    */
   public void setAdapter(Adapter adapter)
   {
      this.adapter = adapter;
   }

   /**
    * @param persRelationDao
    *           le persRelationDao à définir
    */
   public void setPersRelationDao(PersRelationDaoLDAP persRelationDao)
   {
      this.persRelationDao = persRelationDao;
   }

   /**
    * @param referentielBusiness
    *           the referentielBusiness to set
    */
   public void setReferentielBusiness(ReferentielBusiness referentielBusiness)
   {
      this.referentielBusiness = referentielBusiness;
   }

   /**
    * @param relationDao
    *           le relationDao à définir
    */
   public void setRelationDao(RelationDaoLDAP relationDao)
   {
      this.relationDao = relationDao;
   }

   /**
    * @param personneBusiness the personneBusiness to set
    */
   public void setPersonneBusiness(PersonneBusiness personneBusiness)
   {
      this.personneBusiness = personneBusiness;
   }

   /**
    * @return the eleveDao
    */
   public EleveDaoLDAP getEleveDao()
   {
      // eleveDao is the only dependency with a public getter.
      return eleveDao;
   }

   /**
    * @param eleveDao the eleveDao to set
    */
   public void setEleveDao(EleveDaoLDAP eleveDao)
   {
      this.eleveDao = eleveDao;
   }

}
