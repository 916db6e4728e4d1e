/*
 * Manages parent records: reading, creating, reactivating, updating, suspending and deleting them,
 * plus their discipline/function/establishment reference rows, their links to students and their
 * activation codes. Every call goes through the injected DAOs. The adapter converts DTOs to DAO
 * pojos before writes and pojos back to DTOs after reads. DAO exceptions are turned into service
 * exceptions, keeping the error code for functional ones. Creation checks the stored deletion date
 * to choose between reactivating an existing record and building a new one with a generated login
 * and password. Parent group membership is rebuilt from the students' classes: the groups are
 * computed first, every existing relation is removed, then one relation is added per group.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersRelationBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.EleveDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.PersRelationDao;
import org.valnorex.socle.api.annuaire.dao.PersonneDao;
import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersRelEleve;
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
 * Classe d'implémentation de la business Persone Relation
 *
 */
public class PersRelationBusinessImpl extends Business implements PersRelationBusiness {

    /**
     * Used by every logging method in the class: entry is logged at debug, functional errors at
     * info, and technical or unexpected errors at error before they are rethrown.
     */
    private static final Logger LOGGER = Logger.getLogger(PersRelationBusinessImpl.class);

    /**
     * Looks up or creates the function and discipline of each reference row and returns their ids,
     * which are written back into the row before it is inserted.
     */
    private ReferentielBusiness referentielBusiness;
    /**
     * Generates the unique login and the main password when a record is created, and updates the
     * login each time a record is updated with its references.
     */
    private PersonneBusiness personneBusiness;
    /**
     * Resolves GRP_PARENT groups from class, MEF, filière or establishment values and holds the
     * group-to-user relations that are removed and rebuilt for a parent.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;

    /**
     * Interface vers les données Annuaire
     */
    private PersRelationDao persRelationDao;
    /**
     * Lists the students attached to a parent; every call in this class passes null as its second
     * argument.
     */
    private EleveDao eleveDao;
    /**
     * Stores the discipline/function/establishment reference rows, the person-to-student links and
     * the class memberships read for each student.
     */
    private RelationDao relationDao;
    /**
     * Used only to get a fresh manual identifier for an account that is not AAF.
     */
    private PersonneDao personneDao;
    /**
     * Used only by majGroupePersRelationDto, to check for and create the directory user before
     * group relations are added.
     */
    private GroupeScolariteDao groupeScolariteDao;
    /**
     * Maps pojos to DTOs on reads and DTOs to pojos on writes, with mapToList for lists. Each
     * collaborator field is filled only through its setter and used without a null check, so it
     * must be set before any method that uses it runs.
     */
    private Adapter adapter;

    /**
     * @param adapter the adapter to set
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Méthode de recherche d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @return la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    public PersRelationDto getPersRelationDto(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        // The stored record is converted to a DTO by the adapter. A DaoFonctionnelleException
        // becomes a ServiceFonctionnelleException with the same error code and message. A
        // DaoTechniqueException or any other exception becomes a ServiceTechniqueException with
        // the cause attached. Most methods below handle errors the same way.
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(persRelationDao.getPersRelation(persRelationId), PersRelationDto.class);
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
     * Méthode de recherche d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @return boolean
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    public boolean isPersRelationPresent(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Answers straight from the DAO, without loading or mapping the record.
            return persRelationDao.isPersRelationPresent(persRelationId);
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
     * Ajoute une personne relation dans l'annuaire.
     *
     * Si le compte n'est pas AAF, il lui sera créé un identifiant
     * de type manuel.
     *
     *
     * @param persRelationDto le dto à ajouter
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void ajoutPersRelationDto(PersRelationDto persRelationDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Stays null when the incoming DTO has no id, which sends the call down the creation
            // path.
            PersRelationDto ancienPersRelationDto = null;

            // recupere le dto s'il existe deja si un id lui est deja attaché
            if (persRelationDto.getPersonneId() != null) {
                // Uses this class's own lookup, so a failed read arrives as a service exception
                // and is rethrown below by the matching handler without a second wrapping.
                ancienPersRelationDto = getPersRelationDto(persRelationDto.getPersonneId());
            }

            // Reactivation applies only when a stored record exists and has a deletion date. A
            // record that exists without a deletion date falls through to the creation path, just
            // like a new account.
            if (ancienPersRelationDto != null && ancienPersRelationDto.getDateSuppression() != null) {
                if (persRelationDto.isCompteAAF()) {
                    //enleve le logique et changer les donnees de l'ancien
                    persRelationDao.ajoutLogiquePersRelation(persRelationDto.getPersonneId());
                    // For AAF accounts the stored data is also refreshed. The old and new DTOs are
                    // merged, then saved with flag true, so the reference rows are replaced by the
                    // incoming list. The logical deletion is lifted first, so the update runs on
                    // the record once it is no longer marked deleted.
                    PersRelationDto majPersRelationDto = preparePersRelationDtoPourAjoutLogique(
                        ancienPersRelationDto,
                        persRelationDto
                    );
                    majPersRelationDtoEtReferences(majPersRelationDto, true);
                } else {
                    //enleve le logique uniquement
                    persRelationDao.ajoutLogiquePersRelation(persRelationDto.getPersonneId());
                }
            } else {
                // Génération du login et du mot de passe
                String login = personneBusiness.genereLoginUnique(
                    persRelationDto.getNomUsage(),
                    persRelationDto.getPrenom()
                );
                // The login is built from the usage name and first name, and both values are
                // generated before any id is assigned or anything is written.
                String password1 = personneBusiness.genereMotDePassePrincipal();

                // The generated login is stored both as login and as alias, and the password as
                // motPasse, before the DTO is mapped to the pojo that gets inserted.
                persRelationDto.setLogin(login);
                persRelationDto.setAlias(login);
                persRelationDto.setMotPasse(password1);

                // Si le compte n'est pas AAF il faut lui créer un id manuel et faire la jointure sur lui
                if (!persRelationDto.isCompteAAF())  {
                    // A non-AAF account gets a new manual id that also becomes its jointure; for
                    // example, a new id of 1234 sets both personneId and jointure to 1234. AAF
                    // accounts keep the personneId and jointure they came with.
                    persRelationDto.setPersonneId(personneDao.getNouvelIdentifiantManuel());
                    persRelationDto.setJointure(persRelationDto.getPersonneId());
                }
                // Mapped only after the login, alias, password and, for manual accounts, the ids
                // have been set, so the inserted record carries all of them.
                persRelationDao.ajoutPersRelation(adapter.map(persRelationDto, PersRelation.class));

                // Ajout des donnees metier relation (fonction, discipline et etablissement)
                List<RelDisciplineFonctionEtablissementPersRelEleveDto> relList =
                    persRelationDto.getRelDisciplineFonctionEtablissementPersRelEleveDtoList();
                // A null list adds no reference rows; an empty list does the same through an empty
                // loop.
                if (relList != null) {
                    if (persRelationDto.isCompteAAF()) {
                        // AAF rows go through ajoutRelDisciplineFonctionEtablissement, which first
                        // resolves or creates the function and discipline in the referential.
                        ajoutRelDisciplineFonctionEtablissement(relList);
                    } else {
                        // Manual rows are inserted as they are, with no referential lookup, after
                        // each row is pointed at the id just created. With the new id 1234, every
                        // row's persRelationDto gets personneId 1234. Each row must therefore
                        // carry a non-null persRelationDto.
                        for (RelDisciplineFonctionEtablissementPersRelEleveDto rel : relList) {
                            rel.getPersRelationDto().setPersonneId(persRelationDto.getPersonneId());
                            relationDao.ajoutRelDisciplineFonctionEtablissementPersRelEleve(
                                adapter.map(
                                    rel,
                                    RelDisciplineFonctionEtablissementPersRelEleve.class
                                )
                            );
                        }
                    }
                }
            }
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
     * Fonction de transfert de donnees pour l'activation a nouveau d'un parent supprime
     * @param ancienPersRelationDto l'enregistrement existant supprime
     * @param nouveauPersRelationDto l'enregistrement ave de nouvelles donnees et du login et mot de passe
     * préalablement générés
     * @return le dto préparé
     * @throws ServiceTechniqueException en cas d'erreur
     * @throws ServiceFonctionnelleException en cas d'erreur
     */
    private PersRelationDto preparePersRelationDtoPourAjoutLogique(
        PersRelationDto ancienPersRelationDto,
        PersRelationDto nouveauPersRelationDto
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");

            // The shared person fields are merged by the inherited
            // preparePersonneDtoPourAjoutLogique. Its result is cast back, so it must be a
            // PersRelationDto; otherwise the cast fails and surfaces as a
            // ServiceTechniqueException from the generic handler.
            PersRelationDto persRelationDto =
                (PersRelationDto) preparePersonneDtoPourAjoutLogique(ancienPersRelationDto, nouveauPersRelationDto);

            // From the new DTO, this method itself copies only representantParentsEleves and the
            // reference list, so majPersRelationDtoEtReferences later replaces the stored
            // references with the incoming ones.
            persRelationDto.setRepresentantParentsEleves(nouveauPersRelationDto.getRepresentantParentsEleves());

            persRelationDto.setRelDisciplineFonctionEtablissementPersRelEleveDtoList(
                nouveauPersRelationDto.getRelDisciplineFonctionEtablissementPersRelEleveDtoList()
            );

            return persRelationDto;

        } catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        } catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        } catch (Exception e) {
            /*
             * Toute autre exception technique liée à un bug
             */
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Mise à jour d'une personne relation dans l'annuaire.
     *
     * @param persRelationDto le dto à mettre à jour
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void majPersRelationDto(PersRelationDto persRelationDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            // Passes false, so only the login and the record itself are written, and the stored
            // discipline, function and establishment rows stay as they were.
            majPersRelationDtoEtReferences(persRelationDto, false);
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
     * Mise à jour d'une personne relation dans l'annuaire avec ses données de references.
     * Exceptionnellement la fonction peut être rappelée depuis la réactivation d'un parent supprimé en cas d'ajout de
     * nouvelles données de références.
     *
     * @param persRelationDto le dto à mettre à jour
     * @param majReferencesBln indique si les données de références doivent aussi être mises à jour
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void majPersRelationDtoEtReferences(PersRelationDto persRelationDto, boolean majReferencesBln)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Personne
            personneBusiness.majLoginPersonne(persRelationDto);

            // Données de references
            if (majReferencesBln) {
                List<RelDisciplineFonctionEtablissementPersRelEleveDto> relList =
                    persRelationDto.getRelDisciplineFonctionEtablissementPersRelEleveDtoList();
                // A null list keeps the stored references. An empty list deletes them all and adds
                // none, because the deletion runs before the loop.
                if (relList != null) {
                    // Every stored row for this person is removed before the list is added, so the
                    // given list replaces the stored set instead of merging with it. For example,
                    // stored rows A and B with an incoming list of B and C leave exactly B and C.
                    relationDao.suppRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(
                        persRelationDto.getPersonneId()
                    );

                    // The AAF branch resolves function and discipline ids through the referential;
                    // the other branch does no lookup, so its rows must already hold the ids they
                    // are to be stored with.
                    if (persRelationDto.isCompteAAF()) {
                        // pour les données référentielles, les ajout et mise à jours sont similaires
                        ajoutRelDisciplineFonctionEtablissement(relList);
                    } else {
                        // ajout en conservant l'identifiant
                        for (RelDisciplineFonctionEtablissementPersRelEleveDto rel : relList) {
                            relationDao.ajoutRelDisciplineFonctionEtablissementPersRelEleve(
                                adapter.map(
                                    rel,
                                    RelDisciplineFonctionEtablissementPersRelEleve.class
                                )
                            );
                        }
                    }
                }
            }

            // The record is written last, after its login and any references.
            persRelationDao.majPersRelation(adapter.map(persRelationDto, PersRelation.class));

        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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
     * Suppression logique d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void suppLogiquePersRelationDto(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Dependent data goes first: the reference rows, then every person-to-student link one
            // by one, and only then the logical deletion of the record itself.
            relationDao.suppRelDisciplineFonctionEtablissementPersRelEleveParPersonneId(persRelationId);

            List<LienPersonneEleve> relationList = relationDao.getLienPersonneEleveParPersonneId(persRelationId);
            // Each link is deleted through its own id; an empty list deletes nothing.
            for (LienPersonneEleve lienPersonneEleve : relationList) {
                relationDao.suppLienPersonneEleve(lienPersonneEleve.getLienId());
            }

            // A functional error at any of these DAO steps surfaces as a
            // ServiceFonctionnelleException, and the earlier steps are left to the surrounding
            // transaction.
            persRelationDao.suppLogiquePersRelation(persRelationId);

            // mise à jour des groupes du parent
            PersRelationDto persRelationDto = adapter.map(persRelationDao.getPersRelation(persRelationId),
                                                          PersRelationDto.class);
            // The record is read back after the logical deletion, so the deletion date that
            // majGroupeDeParent branches on reflects the stored state. Only non-AAF accounts have
            // their groups recomputed. After that, every account has its group relations removed
            // through supprimeRelationGroupeDto.
            if (!persRelationDto.isCompteAAF()) {
                majGroupeDeParent(persRelationDto);
            }

            // disociate person
            groupeScolariteBusiness.supprimeRelationGroupeDto(persRelationId, null);

        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Service exceptions from majGroupeDeParent or groupeScolariteBusiness have no handler
            // of their own here, so they reach this generic handler and leave as a
            // ServiceTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Suspension d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void suspendrePersRelationDto(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Delegates entirely to the DAO. Unlike the logical deletion, it changes no links,
            // references or groups.
            persRelationDao.suspendrePersRelation(persRelationId);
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
     * Réactivation d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void reactiverPersRelationDto(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Only the DAO state changes; group memberships are not recomputed here.
            persRelationDao.reactiverPersRelation(persRelationId);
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
     * Suppression physique d'une Persone Relation
     *
     * @param persRelationId l'identifiant de la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    @AnnuaireTransactional
    public void suppPhysiquePersRelationDto(Long persRelationId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Removes the record through the DAO alone; this method does not touch reference rows,
            // links or groups.
            persRelationDao.suppPhysiquePersRelation(persRelationId);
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
     * Detache une Persone Relation d'un etablissement (sans effet ici)
     *
     * @param persRelationId l'identifiant de la persone relation
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @Override
    public void detacherPersRelationDto(Long persRelationId, Long etablissementId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
    }

    /**
     * ajoute une liste de RelDisciplineFonctionEtablissementEleve dans l'annuaire.
     *
     * @param relDtoList les relations à ajouter
     * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException en cas d'erreur
     */
    @AnnuaireTransactional
    public void ajoutRelDisciplineFonctionEtablissement(
        List<RelDisciplineFonctionEtablissementPersRelEleveDto> relDtoList
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {

            // A null list throws here and is reported as a ServiceTechniqueException by the
            // generic handler; the callers in this class check for null before calling.
            for (RelDisciplineFonctionEtablissementPersRelEleveDto rel : relDtoList) {
                // The returned function id is written back into the caller's DTO, so the list
                // passed in is changed. Each row must carry a non-null fonctionDto and
                // disciplineDto, otherwise setId fails.
                Long fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDto(rel.getFonctionDto());
                rel.getFonctionDto().setId(fonctionId);

                Long disciplineId = referentielBusiness.addIfNotExistAndReturnIdDisciplineDto(rel.getDisciplineDto());
                rel.getDisciplineDto().setId(disciplineId);

                // Mapped only after both ids are set, so the inserted row points at the
                // referential entries just found or created.
                relationDao.ajoutRelDisciplineFonctionEtablissementPersRelEleve(
                    adapter.map(
                        rel,
                        RelDisciplineFonctionEtablissementPersRelEleve.class
                    )
                );
            }
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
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

    public void setPersRelationDao(PersRelationDao persRelationDao) {
        this.persRelationDao = persRelationDao;
    }

    @Override
    public List<PersRelationDto> getParentListParClasse(
        Long etablissementId,
        Long classeId,
        Long mefId
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            List<Long> classeIdList = new ArrayList<Long>();
            // The single class id is wrapped in a one-element list for the list-based DAO query. A
            // null classeId gives a list holding one null. The false argument is the only
            // difference from getParentListParClasseAvecLienValide.
            classeIdList.add(classeId);
            return adapter.mapToList(persRelationDao.getParentListParClasse(
                    etablissementId,
                    classeIdList,
                    false, mefId
                ), PersRelationDto.class);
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

    @Override
    public List<PersRelationDto> getParentListParClasse(
        Long etablissementId,
        List<Long> classeIdList,
        Long mefId
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Same DAO query as the single-class variant, with the caller's list passed through as
            // given and false for the valid-link argument.
            return adapter.mapToList(persRelationDao.getParentListParClasse(
                    etablissementId,
                    classeIdList,
                    false, mefId
                ), PersRelationDto.class);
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

    @Override
    public List<PersRelationDto> getParentListParClasseAvecLienValide(
        Long etablissementId,
        Long classeId, Long mefId
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            List<Long> classeIdList = new ArrayList<Long>();
            classeIdList.add(classeId);
            // Passes true where getParentListParClasse passes false; the rest of the call is
            // identical.
            return adapter.mapToList(persRelationDao.getParentListParClasse(
                    etablissementId,
                    classeIdList,
                    true, mefId
                ), PersRelationDto.class);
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

    @Override
    public Integer getNombreParentsParEtablissement(Long etablissementId, Boolean isActifBln)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Returns the DAO count unchanged, with isActifBln passed through as received.
            return persRelationDao.getNombreParentsParEtablissement(etablissementId, isActifBln);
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

    @Override
    public List<PersRelationDto> getParentListParEleve(Long eleveId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Like the other list reads here, it only maps each pojo to a PersRelationDto;
            // filtering and ordering come from the DAO.
            return adapter.mapToList(persRelationDao.getParentListParEleve(eleveId), PersRelationDto.class);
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

    @Override
    public List<PersRelationDto> getParentListParEtablissementNom(Long etablissementId, String nomStr, boolean isSupprimeBln)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // The establishment, name and deletion flag go to the DAO as given; the flag is a
            // primitive, so it cannot be null.
            return adapter.mapToList(persRelationDao.getParentListParEtablissementNom(etablissementId, nomStr, isSupprimeBln), PersRelationDto.class);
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

    @Override
    public List<PersRelationDto> getParentListParNom(String nomStr, boolean isSupprimeBln)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            return adapter.mapToList(persRelationDao.getParentListParNom(nomStr, isSupprimeBln), PersRelationDto.class);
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

    @Override
    public List<PersRelationDto> getParentListParEtablissementAafFalse(Long etablissementId, boolean isSupprimeBln)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // The AAF-false filtering is done by the DAO; this method only converts the result.
            return adapter.mapToList(
                persRelationDao.getParentListParEtablissementAafFalse(etablissementId, isSupprimeBln),
                PersRelationDto.class
            );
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

    @Override
    public List<PersRelationDto> recherchePersRelationDtoList(
        CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // The search criteria are passed through unchanged; rechercheNombrePersRelation sends
            // the same criteria object to the count query.
            return adapter.mapToList(
                persRelationDao.recherchePersRelationList(criteresRechercheAnnuaireDto),
                PersRelationDto.class
            );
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


    @Override
    public PersRelationDto getPersRelationDtoByLogin(String persRelationLogin)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Looks the record up by login instead of by id, with the same mapping and error
            // handling as getPersRelationDto.
            return adapter.map(persRelationDao.getPersRelationByLogin(persRelationLogin), PersRelationDto.class);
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

    @Override
    public Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            return persRelationDao.rechercheNombrePersRelation(criteresRechercheAnnuaireDto);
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

    @Override
    public List<PersRelationDto> getPersRelationDtoSelectionneListParEleve(Long eleveId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Returns the parents the DAO reports as selected for this student, mapped to DTOs.
            return adapter.mapToList(
                persRelationDao.getPersRelationSelectionneListParEleve(eleveId),
                PersRelationDto.class
            );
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

    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        this.referentielBusiness = referentielBusiness;
    }

    public void setEleveDao(EleveDao eleveDao) {
        this.eleveDao = eleveDao;
    }

    public void setRelationDao(RelationDao relationDao) {
        this.relationDao = relationDao;
    }

    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        this.personneBusiness = personneBusiness;
    }

    /**
     * Recherche les lienPersonneEleve pour la personne passé en paramètre (parent).
     * Renvoie un objet LienPersonneEleveDto si un lien existe entre cette personne et l'élève
     *
     * @param personneId l'identifiant de la personne
     * @param eleveId l'identifiant de l'élève
     * @return List<LienPersonneEleveDto>
     */
    @Override
    public List<LienPersonneEleveDto> getLienPersonneEleveDto(Long personneId, Long eleveId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Each link pojo returned for this person and student is mapped to a
            // LienPersonneEleveDto.
            return adapter.mapToList(
                relationDao.getLienPersonneEleveParEleveIdPersonneId(personneId, eleveId),
                LienPersonneEleveDto.class
            );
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
     * Recherche les LienPersonneEleveDto par personneId
     *
     * @param personneId l'identifiant de la personne
     * @return List<LienPersonneEleveDto>
     * @throws ServiceTechniqueException en cas d'erreur
     * @throws ServiceFonctionnelleException en cas d'erreur
     */
    @Override
    public List<LienPersonneEleveDto> getLienPersonneEleveDtoParPersonneId(Long personneId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Reads the same links that the logical deletion removes one by one, here mapped to
            // DTOs.
            return adapter.mapToList(
                relationDao.getLienPersonneEleveParPersonneId(personneId),
                LienPersonneEleveDto.class
            );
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

    @Override
    @AnnuaireTransactional
    public void majLienPersonneEleveValideByEleveIdPersonneId(Long personneId, Long eleveId, Boolean lienValide)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Writes the validity flag of the link between this person and student straight
            // through the DAO, inside the annotated transaction.
            relationDao.majLienPersonneEleveValideByEleveIdPersonneId(personneId, eleveId, lienValide);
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

    @Override
    public List<PersRelationDto> getPersRelationParNomPrenom(String nomPers, String prenomPers)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Name and first name are passed as given; each match is mapped to a PersRelationDto.
            return adapter.mapToList(
                persRelationDao.getPersRelationParNomPrenom(nomPers, prenomPers),
                PersRelationDto.class
            );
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

    @Override
    public Integer getNombreParentsCompteActifParEtablissement(Long etablissementId)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            return persRelationDao.getNombreParentsCompteActifParEtablissement(etablissementId);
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

    @Override
    public List<Long> getParentIdCompteActifSansRelEleve()
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Returns the DAO's id list as it is, with no mapping.
            return persRelationDao.getParentIdCompteActifSansRelEleve();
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

    @Override
    public void majGroupePersRelationDto(PersRelationDto persRelationDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // ajout utilisateur
            if (!groupeScolariteDao.isUtilisateurExistant(persRelationDto.getPersonneId())) {
                Utilisateur utilisateur = new Utilisateur();
                utilisateur.setUtilisateurId(persRelationDto.getPersonneId());
                utilisateur.setPrenom(persRelationDto.getPrenom());
                utilisateur.setNomUsage(persRelationDto.getNomUsage());
                groupeScolariteDao.ajoutUtilisateur(utilisateur);
            }
            List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
            GroupeScolariteDto groupeScolariteDtoAjouter = null;
            // All groups are computed before the current relations are removed, so a failed lookup
            // throws while the parent's existing memberships are still in place.
            getGroupeDeParentsParEleves(eleveDao.getEleveListParParent(persRelationDto.getPersonneId(), null),
                groupeScolariteDtoList);

            // Removes every group relation of this user, with null as the second argument, the
            // same form the other group recomputations in this class use.
            groupeScolariteBusiness.supprimeRelationGroupeDto(persRelationDto.getPersonneId(), null);

            // One relation is added per computed group, built from the group and a user DTO that
            // carries only the person's id.
            for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
                if (groupeScolariteDto != null) {
                    RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto =
                        new RelGroupeAnnuaireUtilisateurDto();
                    relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
                    UtilisateurDto utilisateurDto = new UtilisateurDto();
                    utilisateurDto.setUtilisateurId(persRelationDto.getPersonneId());
                    relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                    groupeScolariteBusiness.ajoutRelGroupeAnnuaireUtilisateurDto(relGroupeAnnuaireUtilisateurDto);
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

    @Override
    @AnnuaireTransactional
    public void majGroupeDeParent(PersRelationDto parentDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        // Declared before the try, so both branches fill the same list.
        List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
        try {
            // The students are loaded once and used by both branches.
            List<Eleve> elevesList = this.eleveDao.getEleveListParParent(parentDto.getPersonneId(), null);
            // A parent without a deletion date gets class, MEF, filière and establishment groups.
            // A deleted parent gets, for each student, one group looked up with only the student's
            // establishment and the GRP_PARENT type, with no class id.
            if (parentDto.getDateSuppression() == null) {
                getGroupeDeParentsParEleves(elevesList, groupeScolariteDtoList);
            } else {
                for (Eleve eleveIt : elevesList) {
                    // groupe de parents de l'etablissement de l'eleve
                    GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();

                    groupeScolariteDtoClasseEtab.setEtablissementDto(
                        adapter.map(
                            eleveIt.getEtablissement(),
                            EtablissementDto.class
                        )
                    );
                    groupeScolariteDtoClasseEtab.setType("GRP_PARENT");
                    // recherche du type de groupe annuaire pour l'utilisateur (classe+etablissement)
                    groupeScolariteDtoClasseEtab =
                        groupeScolariteBusiness.getGroupeScolariteDtoParClasseId(
                            groupeScolariteDtoClasseEtab
                        );
                    // A student whose lookup returns null adds nothing, so this branch never puts
                    // null in the list.
                    if (groupeScolariteDtoClasseEtab != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
                    }
                }
            }
            // Removal comes after the list is complete, as in majGroupePersRelationDto. Each entry
            // is then linked without a null check, since both branches add only non-null groups.
            groupeScolariteBusiness.supprimeRelationGroupeDto(parentDto.getPersonneId(), null);
            for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
                // ajout de la relation avec le groupe de scolarité pour l'utilisateur
                RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto =
                    new RelGroupeAnnuaireUtilisateurDto();
                relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
                UtilisateurDto utilisateurDto = new UtilisateurDto();
                utilisateurDto.setUtilisateurId(parentDto.getPersonneId());
                relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                groupeScolariteBusiness.ajoutRelGroupeAnnuaireUtilisateurDto(relGroupeAnnuaireUtilisateurDto);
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
     * Fills groupeScolariteDtoList in place for all students of one parent. The three tracking
     * lists are created once per call and shared by every student. An establishment group found
     * for one child is not looked up again for a sibling, and the MEF and filière pairs recorded
     * for one child are checked again for the next.
     */
    private void getGroupeDeParentsParEleves(List<Eleve> elevesList, List<GroupeScolariteDto> groupeScolariteDtoList)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        List<Long> etabList = new ArrayList<Long>();
        List<Long> mefIdList = new ArrayList<Long>();
        List<Long> filiereIdList = new ArrayList<Long>();
        for (Eleve eleveIt : elevesList) {
            // Each student is copied into an EleveDto and given its class memberships from
            // relationDao, keyed on the student's personneId, because the class loop reads them
            // from the DTO.
            EleveDto eleveDtoIt = adapter.map(eleveIt, EleveDto.class);
            eleveDtoIt.setRelClasseEleveDtoList(
                adapter.mapToList(
                    relationDao.getRelClasseEleveParPersonneId(eleveIt.getPersonneId()),
                    RelClasseEleveDto.class
                )
            );
            getGroupeDeParentsParEleveDto(
                eleveDtoIt,
                groupeScolariteDtoList,
                etabList, mefIdList,
                filiereIdList
            );
        }
    }

    /**
     * Adds the group of every class the student belongs to, then the matching MEF, filière and
     * establishment groups not yet handled for this parent. Example: classes 10 and 11 of
     * establishment 5, both with MEF 3 and filière 8, give class group 10, the MEF (3, 5) group,
     * the filière (8, 5) group and the establishment 5 group, then class group 11 and, for
     * establishment 5, nothing more, since etabList already holds 5 and contientCouple is given
     * the same MEF and filière pairs.
     */
    private void getGroupeDeParentsParEleveDto(
        EleveDto eleveDto,
        List<GroupeScolariteDto> groupeScolariteDtoList,
        List<Long> etabList,
        List<Long> mefIdList,
        List<Long> filiereIdList
    )
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        GroupeScolariteDto groupeScolariteDtoAjouter = new GroupeScolariteDto();
        for (RelClasseEleveDto relClasseEleveDto : eleveDto.getRelClasseEleveDtoList()) {
            GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
            groupeScolariteDtoClasseEtab.setEtablissementDto(relClasseEleveDto.getEtablissementDto());
            groupeScolariteDtoClasseEtab.setType("GRP_PARENT");
            // The class probe carries the establishment, type and class id. The MEF and filière
            // used below come from the group it resolves to, not from the student.
            groupeScolariteDtoClasseEtab.setClasseId(relClasseEleveDto.getClasseDto().getClasseId());
            // recherche du type de groupe annuaire pour l'utilisateur (classe+etablissement)
            groupeScolariteDtoClasseEtab =
                groupeScolariteBusiness.getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
            // sans groupe de classe, les groupes MEF, filiere et etablissement ne peuvent être déduits
            if (groupeScolariteDtoClasseEtab == null) {
                continue;
            }
            groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
            // The establishment id is read from the resolved class group, and the MEF and filière
            // pairs are keyed on it.
            Long etablissementIdCourant = groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId();
            if (!ApiAnnuaireUtils.contientCouple(mefIdList, groupeScolariteDtoClasseEtab.getMefId(), etablissementIdCourant)) {
                //chercher groupe MEF par etabl
                mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
                // The tracking list grows two entries at a time, MEF id then establishment id,
                // which is the pair the contientCouple check is given.
                mefIdList.add(etablissementIdCourant);
                GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
                groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                groupeScolariteDtoMeftab.setType("GRP_PARENT");
                // The MEF probe also sets the filière, while the filière probe below sets only the
                // filière. Both are resolved by values, not by class id.
                groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
                groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());

                groupeScolariteDtoAjouter =
                    groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
                // A group that is not found adds nothing, but its pair stays recorded, so it is
                // not looked up again for another class of the same pair.
                if (groupeScolariteDtoAjouter != null) {
                    groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                }
            }
            if (!ApiAnnuaireUtils.contientCouple(filiereIdList, groupeScolariteDtoClasseEtab.getFiliereId(), etablissementIdCourant)) {
                //chercher groupe Filiere par etabl
                filiereIdList.add(groupeScolariteDtoClasseEtab.getFiliereId());
                // Recorded as filière id then establishment id, mirroring the MEF pairs.
                filiereIdList.add(etablissementIdCourant);
                GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
                groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                groupeScolariteDtoFiliereEtab.setType("GRP_PARENT");
                groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());

                groupeScolariteDtoAjouter =
                    groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
                if (groupeScolariteDtoAjouter != null) {
                    groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                }
            }
            // chercher groupe Etablissement global
            if (!etabList.contains(groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId())) {
                // The establishment id alone is the key: once etabList holds 5, any later class of
                // establishment 5, for this student or a sibling, skips this lookup.
                etabList.add(groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId());
                GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                groupeScolariteDtoEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                groupeScolariteDtoEtab.setType("GRP_PARENT");
                groupeScolariteDtoAjouter =
                    groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                if (groupeScolariteDtoAjouter != null) {
                    groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                }
            }
        }
    }

    public void setPersonneDao(PersonneDao personneDao) {
        this.personneDao = personneDao;
    }

    public void setGroupeScolariteBusiness(GroupeScolariteBusiness groupeScolariteBusiness) {
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }

    public void setGroupeScolariteDao(GroupeScolariteDao groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    @Override
    public List<CodeActivationParentDto> getCodeActivationParentListParCodeActivation(
        String codeActivation,
        String nom,
        String prenom,
        String codePostal
    )
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        try {
            // The code, name, first name and postal code go to the DAO as given; each matching row
            // becomes a CodeActivationParentDto.
            return adapter.mapToList(
                persRelationDao.getCodeActivationParentListParCodeActivation(
                    codeActivation,
                    nom,
                    prenom,
                    codePostal
                ), CodeActivationParentDto.class);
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

    @Override
    public void validerCodeActivation(String codeActivation, Long idParent)
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        try {
            // Same DAO call as invaliderCodeActivation, with true in the fourth position and null
            // in the third and fifth. Only DaoTechniqueException has its own handler; every other
            // exception is wrapped as a ServiceTechniqueException.
            persRelationDao.mettreAJourCodeActivation(codeActivation, idParent, null, true, null);
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void invaliderCodeActivation(String codeActivation, Long idParent)
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        try {
            // Differs from validerCodeActivation only in passing false.
            persRelationDao.mettreAJourCodeActivation(codeActivation, idParent, null, false, null);
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<EleveAvecCodeActivationDto> getEleveAvecCodeActivationValideParParentList(Long identifiantParentLng)
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        try {
            // Each row is mapped to an EleveAvecCodeActivationDto. As in the activation-code
            // writes, only technical errors have their own handler.
            return adapter.mapToList(
                persRelationDao.getEleveAvecCodeActivationValideParParentList(
                    identifiantParentLng
                ), EleveAvecCodeActivationDto.class);
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<PersRelationDto> getPersRelationParCoordonnees(String nomPers, String prenomPers, String codePostal)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        try {
            // Name, first name and postal code are passed through as given; errors are handled as
            // in the activation-code methods.
            return adapter.mapToList(
                persRelationDao.getPersRelationParCoordonnees(nomPers, prenomPers, codePostal),
                PersRelationDto.class
            );
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Accepts the DTO and returns without changing anything; in this class, groups are recomputed
     * only through majGroupeDeParent and majGroupePersRelationDto.
     */
    @Override
    public void majGroupeDeParentSansTransactionnal(PersRelationDto parentDto)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        // rien ici
    }

    /**
     * Callers get null, not an empty list, so they must check for null before iterating.
     */
    @Override
    public List<CodeActivationParentDto> getCodeActivationParentListParCodeActivationCRIF(
        String codeActivation, String nom, String prenom, String codePostal
    )
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        // a implementer si besoin, rien ici
        return null;
    }

    /**
     * Ignores all four arguments, returns null and declares no checked exception.
     */
    @Override
    public Long getParentIdByEleveStructRattachId(
        String etablissementDn, org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve eleve,
        String nomParent, String prenomParent
    ) {
        // rien ici
        return null;
    }

    /**
     * Returns null for every code, so this method gives no information about any code.
     */
    @Override
    public CodeActivationParentDto getCodeActivationInformations(String codeActivation)
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        //a implementer si besoin, rien ici
        return null;
    }

    /**
     * Returns null rather than an empty list, whatever the establishment id or flag.
     */
    @Override
    public List<PersRelationDto> getPersRelationDtoList(Long idEtablissement, boolean isCompteManuel)
        throws ServiceTechniqueException,
               ServiceFonctionnelleException {
        //a implementer si besoin, rien ici
        return null;
    }

    /**
     * Returns null whatever the code and date string; the date string is never parsed.
     */
    @Override
    public CodeActivationParentDto getCodeActivationParentParCodeActivationEtDateDeNaissance(
        String codeActivation,
        String strDateNaissance
    )
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        // si besoin, rien ici
        return null;
    }

    /**
     * Returns null for any pair of parent and student ids.
     */
    @Override
    @Deprecated
    // a implementer si besoin, rien ici
    public CodeActivationParentDto getCodeActivationEleveParent(Long identifiantParentLng, Long identifiantEleveLng)
        throws ServiceFonctionnelleException,
               ServiceTechniqueException {
        return null;
    }
}
