/*
 * Service layer for PersEducNat accounts. It reads accounts and their relations through
 * PersEducNatDao and RelationDao, and converts between pojos and DTOs with the injected Adapter.
 * It writes an account together with its function, discipline category, class, group, subject, MEF
 * and profile relations. Creation and update with references first expand DIR functions across a
 * cité scolaire, then rebuild the per-establishment profile list, and only then persist. Logical
 * deletion recomputes scolarité group memberships and user profiles through
 * GroupeScolariteBusiness before removing relation rows. Methods that catch DAO exceptions
 * translate them into ServiceFonctionnelleException or ServiceTechniqueException.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersEducNatBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.EtablissementDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.PersEducNatDao;
import org.valnorex.socle.api.annuaire.dao.PersonneDao;
import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelCatDisciplineEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementPersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMatiereEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMefEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelPersonneProfil;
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
 * Extends Business for preparePersonneDtoPourAjoutLogique, which is used when a logically deleted
 * account is reactivated. Its fields hold only injected collaborators and the logger, so calls
 * share no per-request state through the instance.
 */
public class PersEducNatBusinessImpl extends Business implements PersEducNatBusiness {

    /**
     * Logs functional errors at info level, technical and unexpected errors at error level, and
     * method entry at debug level.
     */
    private static final Logger LOGGER = Logger.getLogger(PersEducNatBusinessImpl.class);

    /**
     * The collaborators below are set only through the public setters at the end of the class. A
     * method that reaches one that is still null fails with NullPointerException, which its
     * generic catch reports as ServiceTechniqueException.
     */
    private ReferentielBusiness referentielBusiness;

    private PersonneBusiness personneBusiness;

    /**
     * Inserts and reads the person's relation rows, and bulk-deletes each kind of relation by
     * personne id. Updates and logical deletion rely on those bulk deletes.
     */
    private RelationDao relationDao;

    /**
     * Main store for the account record itself, for most read queries and counts, and for local
     * administrator rows.
     */
    private PersEducNatDao persEducNatDao;

    /**
     * Used only by gestionCitesScolaires, to load an establishment and to list the establishments
     * that share its structureRattachementFct.
     */
    private EtablissementDao etablissementDao;

    /**
     * Holds the user row that group relations hang on, plus the administrator-local group relation
     * written alongside the DAO administrator rows.
     */
    private GroupeScolariteDao groupeScolariteDao;

    /**
     * Only used to draw a new identifier for accounts whose isCompteAAF() is false.
     */
    private PersonneDao personneDao;

    /**
     * Looks up scolarité groups from partially filled criteria DTOs and rewrites the user's group
     * and profile relations in majGroupePersEducNatDto.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;

    /**
     * Converts in both directions. Every read maps DAO pojos to DTOs, and every write maps the DTO
     * to its pojo just before the DAO call, so changes made to a DTO after that mapping are not
     * persisted.
     */
    private Adapter adapter;

    /**
     * @param adapter
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#getPersEducNatDto(java.lang.Long, java.lang.String)
     */
    public PersEducNatDto getPersEducNatDto(Long persEducNatId, String codePorteurStr) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The stored record is converted with the adapter and codePorteurStr is forwarded as
            // given. Every internal caller in this class passes null for it.
            return adapter.map(persEducNatDao.getPersEducNat(persEducNatId, codePorteurStr),
                    PersEducNatDto.class);
        } catch (DaoFonctionnelleException dfe) {
            // A DAO functional error keeps its error code and message in a
            // ServiceFonctionnelleException and is logged at info only. A DAO technical error is
            // wrapped with the DAO exception as cause. Every method here that catches DAO
            // exceptions repeats this translation.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Any other Exception, such as a NullPointerException from a missing collaborator, is
            // wrapped too. Callers of this method therefore receive only the two service exception
            // types for any Exception.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same conversion as getPersEducNatDto, but through the DAO lookup that takes only the
     * identifier, with no code porteur argument.
     */
    public PersEducNatDto getPersEducNatDtoParId(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter
                    .map(persEducNatDao.getPersEducNatParId(persEducNatId), PersEducNatDto.class);
        }catch (DaoFonctionnelleException dfe) {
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#isPersEducNatPresent(java.lang.Long)
     */
    public boolean isPersEducNatPresent(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The DAO answers directly, since a boolean needs no adapter conversion.
            return persEducNatDao.isPersEducNatPresent(persEducNatId);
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

    @AnnuaireTransactional
    public void ajoutPersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Stays null when the caller supplies no personneId, which sends the call down the
            // creation path.
            PersEducNatDto ancienPersEducNatDto = null;
            // On regarde si le compte existe deja
            if (persEducNatDto.getPersonneId() != null) {
                // A supplied personneId may name a live or a logically deleted account. Loading it
                // is what chooses between creation and reactivation.
                ancienPersEducNatDto = getPersEducNatDto(persEducNatDto.getPersonneId(), null);
            }
            // Creation runs when nothing was loaded or when the loaded account has no suppression
            // date. Only a loaded account with a suppression date reaches the reactivation branch.
            // Example: personneId null gives ancien null, so create. personneId 42 stored with
            // dateSuppression set goes to reactivation of 42.
            if (ancienPersEducNatDto == null || ancienPersEducNatDto.getDateSuppression() == null) {
                // Creation d'un nouveau compte
                // Creation du login
                String login = personneBusiness.genereLoginUnique(persEducNatDto.getNomUsage(), persEducNatDto.getPrenom());
                // The login just above is made unique from nomUsage and prenom by PersonneBusiness
                // before any write. A primary password is generated for every created account.
                String password1 = personneBusiness.genereMotDePassePrincipal();
                // The empty string is what accounts holding the enseignant profile keep, because
                // only the other accounts receive a generated secondary password.
                String password2 = "";
                // This test runs before renseigneProfilList replaces the DTO's profile list
                // further down, so it is evaluated against the DTO as the caller sent it. The null
                // establishment argument is forwarded to isProfilEtab as is.
                if (!persEducNatDto.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, null)) {
                    password2 = personneBusiness.genereMotDePasseSecondaire();
                }
                persEducNatDto.setLogin(login);
                // The alias starts equal to the generated login.
                persEducNatDto.setAlias(login);
                persEducNatDto.setMotPasse(password1);
                persEducNatDto.setSecondPassword(password2);
                // Accounts with isCompteAAF() false get a freshly drawn id, and jointure is set to
                // that same id. Flagged accounts keep the personneId they arrived with.
                if (!persEducNatDto.isCompteAAF()) {
                    persEducNatDto.setPersonneId(personneDao.getNouvelIdentifiantManuel());
                    persEducNatDto.setJointure(persEducNatDto.getPersonneId());
                }
                //Gestion des directeurs de cités scolaires
                gestionCitesScolaires(persEducNatDto);
                // Must come after the id assignment and after the cité scolaire expansion. Profile
                // rows copy the current personneId, and establishments added as DIR must already
                // be in the function list to receive profiles. The null second argument means no
                // stored account fills gaps.
                renseigneProfilList(persEducNatDto, null);
                // The account record is written before any relation row, so it exists in the store
                // before relation rows naming its id are inserted.
                persEducNatDao.ajoutPersEducNat(adapter.map(persEducNatDto, PersEducNat.class));
                // On enregistre les relations
                List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto
                        .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
                // A null list means nothing to insert. Flagged accounts go through the ajoutRel
                // helpers, which find or create referential entries and write their ids back.
                // Other accounts insert each relation directly, so their referential ids must
                // already be set.
                if (relDisciplineFonctionEtablissementDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelDisciplineFonctionEtablissement(relDisciplineFonctionEtablissementDtoList);
                    } else {
                        for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
                            // The manual account's id was only drawn above, so each relation's
                            // person reference is overwritten with it before mapping. A relation
                            // with a null PersEducNatDto fails here.
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelDisciplineFonctionEtablissementPersEducNat(adapter
                                    .map(rel, RelDisciplineFonctionEtablissementPersEducNat.class));
                        }
                    }
                }
                // Discipline categories follow the same split. The helper resolves each category
                // against the referential and stores the id with setId.
                List<RelCatDisciplineEnseignantDto> relCatDisciplineDtoList = persEducNatDto
                        .getRelCatDisciplineEnseignantDtoList();
                if (relCatDisciplineDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelCatDiscipline(relCatDisciplineDtoList);
                    } else {
                        for (RelCatDisciplineEnseignantDto rel : relCatDisciplineDtoList) {
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelCatDisciplineEnseignant(
                                    adapter.map(rel, RelCatDisciplineEnseignant.class));
                        }
                    }
                }
                // Classes follow the same split. The helper resolves the class and stores its id
                // with setClasseId.
                List<RelClasseEnseignantDto> relClasseDtoList = persEducNatDto.getRelClasseEnseignantDtoList();
                if (relClasseDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        for (RelClasseEnseignantDto rel : relClasseDtoList) {
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelClasseEnseignant(
                                    adapter.map(rel, RelClasseEnseignant.class));
                        }
                    }
                }
                // Groups follow the same split. The helper resolves the group and stores its id
                // with setGroupeId.
                List<RelGroupeEnseignantDto> relGroupeDtoList = persEducNatDto.getRelGroupeEnseignantDtoList();
                if (relGroupeDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEnseignantDto rel : relGroupeDtoList) {
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelGroupeEnseignant(
                                    adapter.map(rel, RelGroupeEnseignant.class));
                        }
                    }

                }
                // Subjects follow the same split. The helper resolves each MatiereDto and stores
                // its id with setId.
                List<RelMatiereEtablissementEnseignantDto> relMatiereDtoList = persEducNatDto
                        .getRelMatiereEtablissementEnseignantDtoList();
                if (relMatiereDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEtablissementEnseignantDto rel : relMatiereDtoList) {
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelMatiereEtablissementEnseignant(adapter
                                    .map(rel, RelMatiereEtablissementEnseignant.class));
                        }
                    }
                }
                // MEF relations follow the same split. The helper resolves each MefDto and stores
                // its id with setMefId.
                List<RelMefEtablissementEnseignantDto> relMefDtoList = persEducNatDto
                        .getRelMefEtablissementEnseignantDtoList();
                if (relMefDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelMef(relMefDtoList);
                    } else {
                        for (RelMefEtablissementEnseignantDto rel : relMefDtoList) {
                            rel.getPersEducNatDto().setPersonneId(persEducNatDto.getPersonneId());
                            relationDao.ajoutRelMefEtablissementEnseignant(
                                    adapter.map(rel, RelMefEtablissementEnseignant.class));
                        }
                    }
                }
                // Profile rows come from renseigneProfilList above and already carry personneId
                // and establishment. Both branches therefore insert them unchanged, with no
                // referential step.
                List<RelPersonneProfilDto> relPersonneProfilDtoList = persEducNatDto.getRelPersonneProfilDtoList();
                if (relPersonneProfilDtoList != null) {
                    if (persEducNatDto.isCompteAAF()) {
                        for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
                            relationDao.ajoutRelPersEducProfil(
                                    adapter.map(relPersonneProfilDto, RelPersonneProfil.class));
                        }
                    } else {
                        for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
                            relationDao.ajoutRelPersEducProfil(
                                    adapter.map(relPersonneProfilDto, RelPersonneProfil.class));
                        }
                    }
                }
            } else {
                // Reactivation logique d'un compte supprime
                if (persEducNatDto.isCompteAAF()) {
                    // For a flagged account, the DAO's logical add runs first. The stored and
                    // incoming data are then merged and written with references, so each relation
                    // list the incoming DTO supplies replaces the stored rows of that kind.
                    persEducNatDao.ajoutLogiquePersEducNat(persEducNatDto.getPersonneId());
                    // ancienPersEducNatDto is the account loaded at the top, so the merge starts
                    // from the stored data.
                    PersEducNatDto majPersEducNatDto = preparePersEducNatDtoPourAjoutLogique(ancienPersEducNatDto, persEducNatDto);
                    // true makes the update expand cité scolaire DIR functions, rebuild profiles,
                    // and delete then reinsert each non-null relation list.
                    majPersEducNatDtoEtReferences(majPersEducNatDto, true);
                } else {
                    // Accounts with isCompteAAF() false get only the DAO's logical add. Their
                    // incoming fields and relations are not written by this branch.
                    persEducNatDao.ajoutLogiquePersEducNat(persEducNatDto.getPersonneId());
                }
            }
        } catch (DaoFonctionnelleException dfe) {
            // The service catches must stay before the generic one. Exceptions thrown by
            // PersonneBusiness, ReferentielBusiness or the update above are then logged and
            // rethrown unchanged instead of being wrapped again.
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#majPersEducNatDto(org.valnorex.socle.api.annuaire.dto.PersEducNatDto)
     */
    @AnnuaireTransactional
    public void majPersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // false limits the work to the login refresh and the main record. Relations, profiles
            // and cité scolaire functions carried by the DTO are ignored.
            boolean majReferencesBln = false;
            majPersEducNatDtoEtReferences(persEducNatDto, majReferencesBln);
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
     * Refreshes the login through PersonneBusiness with the DTO itself, then optionally rewrites
     * references, then writes the main record. When majReferencesBln is true the DTO is changed in
     * place: DIR relations may be appended and the profile list is replaced.
     */
    @AnnuaireTransactional
    public void majPersEducNatDtoEtReferences(PersEducNatDto persEducNatDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Maj du login
            personneBusiness.majLoginPersonne(persEducNatDto);
            // In reference mode the cité scolaire expansion runs first, as at creation. The
            // account loaded through getPersEducNatDtoAvecEtabFonctionMefGroupe is then the
            // fallback whose function, MEF and group lists and establishment fill whatever the
            // caller left null for the profile rebuild.
            if (majReferencesBln) {
                //Gestion des directeurs de cités scolaires
                gestionCitesScolaires(persEducNatDto);
                // Mise a jour des references
                renseigneProfilList(persEducNatDto, getPersEducNatDtoAvecEtabFonctionMefGroupe(persEducNatDto.getPersonneId(),null));
                // Maj des relations
                List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto
                        .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
                // Each kind of relation is replaced wholesale: a non-null list first deletes all
                // of the person's rows of that kind, then inserts the list. A null list leaves
                // stored rows untouched, and an empty list deletes them all. Example: stored
                // functions at establishments 5 and 9 with a list holding only 9 deletes both and
                // reinserts 9.
                if (relDisciplineFonctionEtablissementDtoList != null) {
                    relationDao.suppRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatDto
                            .getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelDisciplineFonctionEtablissement(relDisciplineFonctionEtablissementDtoList);
                    } else {
                        // Unlike creation, no person id is copied into the relations here, so each
                        // relation must already name this account.
                        for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
                            relationDao.ajoutRelDisciplineFonctionEtablissementPersEducNat(adapter
                                    .map(rel, RelDisciplineFonctionEtablissementPersEducNat.class));
                        }
                    }
                }
                List<RelCatDisciplineEnseignantDto> relCatDisciplineDtoList = persEducNatDto
                        .getRelCatDisciplineEnseignantDtoList();
                if (relCatDisciplineDtoList != null) {
                    relationDao.suppRelCatDisciplineEnseignantParPersonneId(persEducNatDto.getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelCatDiscipline(relCatDisciplineDtoList);
                    } else {
                        for (RelCatDisciplineEnseignantDto rel : relCatDisciplineDtoList) {
                            relationDao.ajoutRelCatDisciplineEnseignant(
                                    adapter.map(rel, RelCatDisciplineEnseignant.class));
                        }
                    }
                }
                List<RelClasseEnseignantDto> relClasseDtoList = persEducNatDto.getRelClasseEnseignantDtoList();
                if (relClasseDtoList != null) {
                    relationDao.suppRelClasseEnseignantParPersonneId(persEducNatDto.getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        for (RelClasseEnseignantDto rel : relClasseDtoList) {
                            relationDao.ajoutRelClasseEnseignant(
                                    adapter.map(rel, RelClasseEnseignant.class));
                        }
                    }
                }
                List<RelGroupeEnseignantDto> relGroupeDtoList = persEducNatDto.getRelGroupeEnseignantDtoList();
                if (relGroupeDtoList != null) {
                    relationDao.suppRelGroupeEnseignantParPersonneId(persEducNatDto.getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEnseignantDto rel : relGroupeDtoList) {
                            relationDao.ajoutRelGroupeEnseignant(
                                    adapter.map(rel, RelGroupeEnseignant.class));
                        }
                    }
                }
                List<RelMatiereEtablissementEnseignantDto> relMatiereDtoList = persEducNatDto
                        .getRelMatiereEtablissementEnseignantDtoList();
                if (relMatiereDtoList != null) {
                    relationDao.suppRelMatiereEtablissementEnseignantParPersonneId(persEducNatDto.getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEtablissementEnseignantDto rel : relMatiereDtoList) {
                            relationDao.ajoutRelMatiereEtablissementEnseignant(
                                    adapter.map(rel, RelMatiereEtablissementEnseignant.class));
                        }
                    }
                }
                List<RelMefEtablissementEnseignantDto> relMefDtoList = persEducNatDto
                        .getRelMefEtablissementEnseignantDtoList();
                if (relMefDtoList != null) {
                    relationDao.suppRelMefEtablissementEnseignantParPersonneId(persEducNatDto.getPersonneId());
                    if (persEducNatDto.isCompteAAF()) {
                        ajoutRelMef(relMefDtoList);
                    } else {
                        for (RelMefEtablissementEnseignantDto rel : relMefDtoList) {
                            relationDao.ajoutRelMefEtablissementEnseignant(
                                    adapter.map(rel, RelMefEtablissementEnseignant.class));
                        }
                    }
                }
                List<RelPersonneProfilDto> relPersonneProfilDtoList = persEducNatDto.getRelPersonneProfilDtoList();
                if (relPersonneProfilDtoList != null) {
                    // Profile rows are replaced the same way, with no isCompteAAF split because
                    // they need no referential lookup. The list is the one renseigneProfilList has
                    // just rebuilt.
                    relationDao.suppRelPersEducProfilParPersonneId(persEducNatDto.getPersonneId());
                    for (RelPersonneProfilDto relPersonneProfilDto1 : relPersonneProfilDtoList) {
                        relationDao.ajoutRelPersEducProfil(
                                adapter.map(relPersonneProfilDto1, RelPersonneProfil.class));
                    }
                }
            }
            // Written last in both modes, so the stored record reflects the DTO after the login
            // refresh and any in-place changes above.
            persEducNatDao.majPersEducNat(adapter.map(persEducNatDto, PersEducNat.class));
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
     * Builds the DTO used to reactivate a flagged account. The inherited merge combines stored and
     * incoming personne data. Then service, the two stagiaire fields and all seven relation lists
     * are taken from the incoming DTO. A null incoming list stays null and leaves the matching
     * stored rows untouched during the update that follows.
     */
    private PersEducNatDto preparePersEducNatDtoPourAjoutLogique(PersEducNatDto ancienPersEducNatDto,
                                                                 PersEducNatDto nouveauPersEducNatDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The result of the inherited merge is cast to PersEducNatDto. If it is another type,
            // the ClassCastException is reported as ServiceTechniqueException by the generic
            // catch.
            PersEducNatDto persEducNatDto = (PersEducNatDto) preparePersonneDtoPourAjoutLogique(ancienPersEducNatDto,
                    nouveauPersEducNatDto);
            // These fields are copied as they are, even when null, replacing whatever the merge
            // produced.
            persEducNatDto.setService(nouveauPersEducNatDto.getService());
            persEducNatDto.setStagiairesResponsabilite(nouveauPersEducNatDto.getStagiairesResponsabilite());
            persEducNatDto.setStagiairesSuivi(nouveauPersEducNatDto.getStagiairesSuivi());
            persEducNatDto.setRelDisciplineFonctionEtablissementPersEducNatDtoList(nouveauPersEducNatDto
                    .getRelDisciplineFonctionEtablissementPersEducNatDtoList());
            persEducNatDto.setRelMefEtablissementEnseignantDtoList(nouveauPersEducNatDto
                    .getRelMefEtablissementEnseignantDtoList());
            persEducNatDto.setRelClasseEnseignantDtoList(nouveauPersEducNatDto
                    .getRelClasseEnseignantDtoList());
            persEducNatDto.setRelMatiereEtablissementEnseignantDtoList(nouveauPersEducNatDto
                    .getRelMatiereEtablissementEnseignantDtoList());
            persEducNatDto.setRelCatDisciplineEnseignantDtoList(nouveauPersEducNatDto
                    .getRelCatDisciplineEnseignantDtoList());
            persEducNatDto.setRelGroupeEnseignantDtoList(nouveauPersEducNatDto
                    .getRelGroupeEnseignantDtoList());
            persEducNatDto.setRelPersonneProfilDtoList(nouveauPersEducNatDto
                    .getRelPersonneProfilDtoList());
            return persEducNatDto;
        }  catch (ServiceFonctionnelleException sfe) {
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
     * Rebuilds the profile list from scratch. For each establishment the person is linked to, it
     * adds an enseignant profile, a personnel profile or both, decided from functions, MEF and
     * group relations. ancienPersEducNatDto, when non-null, supplies any of those inputs the DTO
     * leaves null. Any exception is logged and rethrown as ServiceTechniqueException.
     */
    private void renseigneProfilList(PersEducNatDto persEducNatDto, PersEducNatDto ancienPersEducNatDto)
            throws ServiceTechniqueException {
        try {
            // Renseigne profil liste
            // Toutes ces informations peuvent être déjà présentes dans l'objet
            // venant de l'AAF
            List<RelDisciplineFonctionEtablissementPersEducNatDto> relFonctionsList = persEducNatDto
                    .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
            List<RelMefEtablissementEnseignantDto> relMefList = persEducNatDto
                    .getRelMefEtablissementEnseignantDtoList();
            List<RelGroupeEnseignantDto> relGroupeList = persEducNatDto.getRelGroupeEnseignantDtoList();
            // The rattachement establishment becomes the first entry of the establishment list
            // built below.
            EtablissementDto etablissementDtoRattachement = persEducNatDto.getEtablissementDto();
            // Complete les informations manquantes avec l'ancien compte
            if (ancienPersEducNatDto != null) {
                // Gaps are filled list by list, and only for null: an empty list in the DTO is
                // kept and not replaced by the stored one.
                if (relFonctionsList == null) {
                    relFonctionsList = ancienPersEducNatDto
                            .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
                }
                if (relMefList == null) {
                    relMefList = ancienPersEducNatDto.getRelMefEtablissementEnseignantDtoList();
                }
                if (relGroupeList == null) {
                    relGroupeList = ancienPersEducNatDto.getRelGroupeEnseignantDtoList();
                }
                // The establishment also counts as missing when the DTO exists but carries no id.
                if (etablissementDtoRattachement == null
                        || etablissementDtoRattachement.getEtablissementId() == null) {
                    etablissementDtoRattachement = ancienPersEducNatDto.getEtablissementDto();
                }
            }
            // A separate DTO gathers the merged inputs. getEtablissementIdListPourPersEducNatDto
            // then sees the fallback values without them being written into the caller's DTO.
            PersEducNatDto persEducNatDtoPourEtab = new PersEducNatDto();
            persEducNatDtoPourEtab.setEtablissementDto(etablissementDtoRattachement);
            persEducNatDtoPourEtab.setRelDisciplineFonctionEtablissementPersEducNatDtoList(relFonctionsList);
            persEducNatDtoPourEtab.setRelMefEtablissementEnseignantDtoList(relMefList);
            persEducNatDtoPourEtab.setRelGroupeEnseignantDtoList(relGroupeList);
            // The list holds each id once except the rattachement id, which is added first without
            // checks. Its order decides the order of the profile rows.
            List<Long> etablissementIdList = getEtablissementIdListPourPersEducNatDto(persEducNatDtoPourEtab);
            // The profile list is replaced, not appended to, so profiles the caller passed in are
            // discarded.
            persEducNatDto.setRelPersonneProfilDtoList(new ArrayList<RelPersonneProfilDto>());
            boolean isFonctionEnseignant;
            boolean isAutreFonctionQueEnseignant;
            // Both flags restart for every establishment. Each relation is matched to the current
            // establishment by comparing primitive long values, so rows without an establishment
            // id are ignored.
            for (Long etablissementId : etablissementIdList) {
                isFonctionEnseignant = false;
                isAutreFonctionQueEnseignant = false;
                // Les fonctions
                if (relFonctionsList != null) {
                    for (RelDisciplineFonctionEtablissementPersEducNatDto relFonction : relFonctionsList) {
                        if ((relFonction.getEtablissementDto().getEtablissementId() != null)
                                && (relFonction.getEtablissementDto().getEtablissementId().longValue() == etablissementId
                                .longValue())) {
                            // ENS sets the teaching flag, and any other code sets the
                            // other-function flag. CTR sets both and stops scanning this
                            // establishment's rows. Example: rows ENS and DOC at establishment 7
                            // set both flags. A lone CTR row sets both at once.
                            if (!"ENS".equals(relFonction.getFonctionDto().getLibelleCourt())) {
                                isAutreFonctionQueEnseignant = true;
                                if ("CTR".equals(relFonction.getFonctionDto().getLibelleCourt())) {
                                    isFonctionEnseignant = true;
                                    break;
                                }
                            } else {
                                isFonctionEnseignant = true;
                            }
                        }
                    }
                }
                // Le MEF
                boolean aAuMoinsUnMef = false;
                // A single MEF relation at this establishment is enough for the enseignant
                // profile, so the scan stops at the first match.
                if (relMefList != null) {
                    for (RelMefEtablissementEnseignantDto relMef : relMefList) {
                        if ((relMef.getEtablissementDto().getEtablissementId() != null)
                                && (relMef.getEtablissementDto().getEtablissementId().longValue() ==
                                etablissementId
                                .longValue())) {
                            aAuMoinsUnMef = true;
                            break;
                        }
                    }
                }
                // Les groupes d'eleves
                boolean aAuMoinsUnGroupe = false;
                // Groups work like MEF relations: the first group at this establishment sets the
                // flag and ends the scan.
                if (relGroupeList != null) {
                    for (RelGroupeEnseignantDto relGroupe : relGroupeList) {
                        if ((relGroupe.getEtablissementDto().getEtablissementId() != null)
                                && (relGroupe.getEtablissementDto().getEtablissementId().longValue() ==
                                etablissementId
                                .longValue())) {
                            aAuMoinsUnGroupe = true;
                            break;
                        }
                    }
                }
                // The enseignant profile is granted for a MEF, a group, or a function flagged as
                // teaching (ENS or CTR).
                if (aAuMoinsUnMef || aAuMoinsUnGroupe || isFonctionEnseignant) {
                    RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
                    // personneId is read at this point, so a manual account must already have its
                    // new id when this method runs.
                    relPersonneProfilDto.getPersonneDto().setPersonneId(persEducNatDto.getPersonneId());
                    relPersonneProfilDto.getEtablissementDto().setEtablissementId(etablissementId);
                    relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_ENSEIGNANT);
                    persEducNatDto.getRelPersonneProfilDtoList().add(relPersonneProfilDto);
                }
                // The personnel profile is granted when a non-ENS function exists here, or when
                // getProfilListParEtab reports nothing for this establishment after the enseignant
                // step. Example: establishment 5 with no function, MEF or group gets no enseignant
                // profile, then gets personnel if getProfilListParEtab(5) is empty.
                if (isAutreFonctionQueEnseignant || persEducNatDto.getProfilListParEtab(etablissementId)
                        .size() == 0) {
                    RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
                    relPersonneProfilDto.getPersonneDto().setPersonneId(persEducNatDto.getPersonneId());
                    relPersonneProfilDto.getEtablissementDto().setEtablissementId(etablissementId);
                    relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_PERSONNEL);
                    persEducNatDto.getRelPersonneProfilDtoList().add(relPersonneProfilDto);
                }
            }
        } catch (Exception exc){
            // Every failure, including service exceptions from the establishment list builder, is
            // logged and rethrown as ServiceTechniqueException.
            LOGGER.error(exc.getMessage(), exc);
            throw new ServiceTechniqueException(exc.getMessage(), exc);
        }
    }

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#suppLogiquePersEducNatDto(java.lang.Long)
     */
    @AnnuaireTransactional
    public void suppLogiquePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        // Logically deletes an account. Accounts with isCompteAAF() false first have group
        // memberships and profiles recomputed as a deleted account. Then, for every account, six
        // kinds of relation rows and all local administrator rows are removed before the record
        // itself is marked deleted.
        try {
            LOGGER.debug("entree dans la methode");
            // Loaded with no code porteur. A null result makes the isCompteAAF call fail, and that
            // failure is reported as ServiceTechniqueException.
            PersEducNatDto persEducNatDto = getPersEducNatDto(persEducNatId, null);
            // Class and function relations are read into the DTO here, before the deletes below
            // remove them, because majGroupePersEducNatDto works only from these in-memory lists.
            if (!persEducNatDto.isCompteAAF()) {
                // mise a jour des groupes du compte supprime
                persEducNatDto.setRelClasseEnseignantDtoList(getRelClasseDtoListParEnseignant(persEducNatId, null,
                        null, null));
                persEducNatDto
                        .setRelDisciplineFonctionEtablissementPersEducNatDtoList(getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatId));
                // A non-null suppression date switches majGroupePersEducNatDto to its reduced
                // mode. MEF, filière, discipline and function groups are left out, while class
                // groups and establishment-wide groups are still granted.
                persEducNatDto.setDateSuppression(new Date());
                // Runs while the record is still live, so the reload inside
                // majGroupePersEducNatDto reads the account before suppLogiquePersEducNat marks
                // it.
                majGroupePersEducNatDto(persEducNatDto);
            }
            // suppression des relations
            relationDao.suppRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatId);
            // Together with the function delete just above, relations are removed kind by kind:
            // functions, categories, classes, groups, subjects and MEF. Profile relation rows are
            // not among them.
            relationDao.suppRelCatDisciplineEnseignantParPersonneId(persEducNatId);
            relationDao.suppRelClasseEnseignantParPersonneId(persEducNatId);
            relationDao.suppRelGroupeEnseignantParPersonneId(persEducNatId);
            relationDao.suppRelMatiereEtablissementEnseignantParPersonneId(persEducNatId);
            relationDao.suppRelMefEtablissementEnseignantParPersonneId(persEducNatId);
            // Local administrator rows go before the record is marked deleted. The administrator
            // group relation in the groupe scolarité store is not touched here, unlike in
            // suppAdministrateurLocal.
            persEducNatDao.suppAllAdministrateurLocalPersEducParPersEducId(persEducNatId);
            // Marking the record deleted comes last, so a failure in any earlier step leaves the
            // account unmarked.
            persEducNatDao.suppLogiquePersEducNat(persEducNatId);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#suspendrePersEducNatDto(java.lang.Long)
     */
    @AnnuaireTransactional
    public void suspendrePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Suspension only forwards the id to the DAO. No relation, group or profile changes.
            persEducNatDao.suspendrePersEducNat(persEducNatId);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#reactiverPersEducNatDto(java.lang.Long)
     */
    @AnnuaireTransactional
    public void reactiverPersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Counterpart of suspendrePersEducNatDto, again a single DAO call with no relation or
            // group work.
            persEducNatDao.reactiverPersEducNat(persEducNatId);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#suppPhysiquePersEducNatDto(java.lang.Long)
     */
    @AnnuaireTransactional
    public void suppPhysiquePersEducNatDto(Long persEducNatId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Physical removal is a single DAO call. Relation rows are not deleted here first,
            // unlike in the logical delete.
            persEducNatDao.suppPhysiquePersEducNat(persEducNatId);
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelDisciplineFonctionEtablissement(
            List<RelDisciplineFonctionEtablissementPersEducNatDto> relDtoList) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        // For each relation, the fonction and the discipline are found or created in the
        // referential and their ids written back into the relation's DTOs before insertion, so the
        // caller's list ends up carrying those ids. Rows are sent one at a time: a failure stops
        // the loop after earlier rows were already passed to the DAO.
        try {
            for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDtoList) {
                Long fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDto(rel
                        .getFonctionDto());
                rel.getFonctionDto().setId(fonctionId);
                Long disciplineId = referentielBusiness.addIfNotExistAndReturnIdDisciplineDto(rel
                        .getDisciplineDto());
                rel.getDisciplineDto().setId(disciplineId);
                relationDao.ajoutRelDisciplineFonctionEtablissementPersEducNat(adapter
                        .map(rel, RelDisciplineFonctionEtablissementPersEducNat.class));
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

    public Integer getNombrePersEducNatEtablissement(Long etablissementId, ProfilEnum profilEnum, Boolean isActifBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // isActifBln is passed through untouched, so how null is treated is decided by the
            // DAO.
            return persEducNatDao.getNombrePersEducParEtablissement(etablissementId, profilEnum, isActifBln);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNom(Long etablissementId, String nomStr,
                                                                         ProfilEnum profilEnum, boolean isSupprimeBln) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // isSupprimeBln is forwarded as given, and mapToList converts every pojo in the DAO
            // result.
            return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementNom(etablissementId, nomStr,
                    profilEnum, isSupprimeBln), PersEducNatDto.class);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDiscipline(Long etablissementId, Long disciplineId,
                                                                                ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // The DAO selects by establishment, discipline id and profile, and the adapter
            // converts the whole list. The list readers that follow use the same pattern.
            return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementDiscipline(etablissementId,
                    disciplineId, profilEnum), PersEducNatDto.class);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonction(Long etablissementId, Long fonctionId,
                                                                              ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementFonction(etablissementId,
                    fonctionId, profilEnum), PersEducNatDto.class);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementFonctionLblCourt(Long etablissementId,
                                                                                      String fonctionLibelleCourtStr, ProfilEnum profilEnum) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // The function is given by its short label, like the ENS, CTR and DIR values compared
            // elsewhere in this class, instead of by its id.
            return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissementFonctionLblCourt(
                    etablissementId, fonctionLibelleCourtStr, profilEnum), PersEducNatDto.class);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissement(Long etablissementId, ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Establishment and profile are the only filters, and the profile is forwarded as
            // given.
            return adapter.mapToList(persEducNatDao.getPersEducNatListParEtablissement(etablissementId, profilEnum),
                    PersEducNatDto.class);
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

    public PersEducNatDto getPersEducNatDtoEtReferences(Long persEducNatId, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Starts from the plain record, then attaches six relation lists read by personne id.
            // The profile relation list is not loaded here.
            PersEducNatDto persEducNatDto = getPersEducNatDto(persEducNatId, codePorteurStr);
            // A null record is returned as null, without any relation query.
            if (persEducNatDto != null) {
                persEducNatDto.setRelDisciplineFonctionEtablissementPersEducNatDtoList(adapter.mapToList(
                        relationDao.getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(persEducNatId),
                        RelDisciplineFonctionEtablissementPersEducNatDto.class));
                persEducNatDto
                        .setRelCatDisciplineEnseignantDtoList(adapter.mapToList(
                                relationDao.getRelCatDisciplineEnseignantParPersonneId(persEducNatId),
                                RelCatDisciplineEnseignantDto.class));
                persEducNatDto.setRelClasseEnseignantDtoList(adapter.mapToList(
                        relationDao.getRelClasseEnseignantParPersonneId(persEducNatId),
                        RelClasseEnseignantDto.class));
                persEducNatDto.setRelGroupeEnseignantDtoList(adapter.mapToList(
                        relationDao.getRelGroupeEnseignantParPersonneId(persEducNatId),
                        RelGroupeEnseignantDto.class));
                persEducNatDto
                        .setRelMatiereEtablissementEnseignantDtoList(adapter
                                .mapToList(relationDao
                                                .getRelMatiereEtablissementEnseignantParPersonneId(persEducNatId),
                                        RelMatiereEtablissementEnseignantDto.class));
                // MEF relations come from getRelMefEtablissementEnseignantList, which takes the
                // same personne id as the other relation reads.
                persEducNatDto.setRelMefEtablissementEnseignantDtoList(adapter.mapToList(relationDao
                                .getRelMefEtablissementEnseignantList(persEducNatId),
                        RelMefEtablissementEnseignantDto.class));
            }
            return persEducNatDto;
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

    public List<DisciplineDto> getDisciplineList(Long etablissementId, ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Disciplines are selected per establishment and profile, and the result is mapped to
            // DisciplineDto.
            return adapter.mapToList(persEducNatDao.getDisciplineList(etablissementId, profilEnum),
                    DisciplineDto.class);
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
    public List<PersonneDto> getDirecteur(Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Results are mapped to PersonneDto rather than PersEducNatDto. getDirecteurAdjoint
            // below does the same.
            return adapter.mapToList(persEducNatDao.getDirecteur(etablissementId), PersonneDto.class);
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
    public List<PersonneDto> getDirecteurAdjoint(Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            return adapter.mapToList(persEducNatDao.getDirecteurAdjoint(etablissementId), PersonneDto.class);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#recherchePersEducNatDtoList(org.valnorex.socle.api.annuaire.dto.
     * CriteresRechercheAnnuaireDto)
     */
    @Override
    public List<PersEducNatDto> recherchePersEducNatDtoList(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // The search criteria go to the DAO as a DTO without conversion; only the result is
            // mapped.
            return adapter.mapToList(persEducNatDao.recherchePersEducNatList(criteresRechercheAnnuaireDto),
                    PersEducNatDto.class);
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

    public PersEducNatDto getPersEducNatDtoByLogin(String persEducNatLogin, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Lookup by login with a code porteur, converted with the adapter like the id lookups.
            return adapter.map(persEducNatDao.getPersEducNatByLogin(persEducNatLogin,
                    codePorteurStr), PersEducNatDto.class);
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

    // Recherche d'un PersEducNatDto a partir du mail.
    public PersEducNatDto getPersEducNatDtoByMail(String persEducNatMail, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Same as the login lookup, keyed on the mail address instead.
            return adapter.map(persEducNatDao.getPersEducNatByMail(persEducNatMail,
                    codePorteurStr), PersEducNatDto.class);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness# rechercheNombrePersEducNat(org.valnorex.socle.api.annuaire.dto .CriteresRechercheAnnuaireDto)
     */
    @Override
    public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Counterpart of recherchePersEducNatDtoList for the same criteria, returning only the
            // count straight from the DAO.
            return persEducNatDao.rechercheNombrePersEducNat(criteresRechercheAnnuaireDto);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#getFonctionParPersEduc(java.lang. Long,
     * java.lang.String)
     */
    @Override
    public List<FonctionDto> getFonctionParPersEduc(Long persEducId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // codePorteurProjetStr is forwarded unchanged, and each stored function is mapped to
            // FonctionDto.
            return adapter.mapToList(persEducNatDao.getFonctionParPersEduc(persEducId, codePorteurProjetStr),
                    FonctionDto.class);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness# getFonctionParEtablissement(java.lang.Long)
     */
    @Override
    public List<FonctionDto> getFonctionParEtablissement(Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Functions are listed for a whole establishment, without a person filter.
            return adapter.mapToList(persEducNatDao.getFonctionParEtablissement(etablissementId),
                    FonctionDto.class);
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

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness# getFonctionDtoListParPersEducEtab(java.lang.Long, java.lang.Long)
     */
    @Override
    public List<FonctionDto> getFonctionDtoListParPersEducEtab(Long persEducId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Narrows the function list to one person at one establishment.
            return adapter.mapToList(
                    persEducNatDao.getFonctionListParPersEducEtab(persEducId, etablissementId),
                    FonctionDto.class);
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
    public Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId,
                                                                              ProfilEnum profilEnum) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // The count comes straight from the DAO, with no conversion.
            return persEducNatDao.getNombrePersEducNatCompteActifParEtablissement(etablissementId,
                    profilEnum);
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

    /*(non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#getDisciplineDtoParEtablissementParPersonne(java.lang.Long, java.lang.Long)
     */
    @Override
    public List<DisciplineDto> getDisciplineDtoParEtablissementParPersonne(Long personneId,
                                                                                      Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Person first, then establishment, matching the DAO method's argument order.
            return adapter.mapToList(persEducNatDao.getDisciplineParEtablissementParPersonne(personneId,
                    etablissementId), DisciplineDto.class);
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelCatDiscipline(List<RelCatDisciplineEnseignantDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same find-or-create then insert pattern as for functions, applied to discipline
            // categories. The resolved id is written back with setId.
            for (RelCatDisciplineEnseignantDto rel : relDtoList) {
                Long relId = referentielBusiness.addIfNotExistAndReturnIdCategorieDisciplineDto(rel
                        .getCategorieDisciplineDto());
                rel.getCategorieDisciplineDto().setId(relId);
                relationDao.ajoutRelCatDisciplineEnseignant(
                        adapter.map(rel,
                                RelCatDisciplineEnseignant.class));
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelClasse(List<RelClasseEnseignantDto> relDtoList) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            for (RelClasseEnseignantDto rel : relDtoList) {
                // The class is resolved in the referential and its id stored with setClasseId
                // before the mapping.
                Long relId = referentielBusiness.addIfNotExistAndReturnIdClasseDto(rel.getClasseDto());
                rel.getClasseDto().setClasseId(relId);
                relationDao.ajoutRelClasseEnseignant(adapter.map(rel,
                        RelClasseEnseignant.class));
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelGroupe(List<RelGroupeEnseignantDto> relDtoList) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            for (RelGroupeEnseignantDto rel : relDtoList) {
                // The group is resolved and its id stored with setGroupeId, then the relation is
                // inserted.
                Long relId = referentielBusiness.addIfNotExistAndReturnIdGroupeDto(rel.getGroupeDto());
                rel.getGroupeDto().setGroupeId(relId);
                relationDao
                        .ajoutRelGroupeEnseignant(adapter.map(rel, RelGroupeEnseignant.class));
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelMatiere(List<RelMatiereEtablissementEnseignantDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            for (RelMatiereEtablissementEnseignantDto rel : relDtoList) {
                // The subject is resolved and its id written back with setId before the insert.
                Long relId = referentielBusiness.addIfNotExistAndReturnIdMatiereDto(rel.getMatiereDto());
                rel.getMatiereDto().setId(relId);
                relationDao
                        .ajoutRelMatiereEtablissementEnseignant(adapter
                                .map(rel, RelMatiereEtablissementEnseignant.class));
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
     * @param relDtoList
     * @throws ServiceTechniqueException
     */
    @AnnuaireTransactional
    private void ajoutRelMef(List<RelMefEtablissementEnseignantDto> relDtoList) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            for (RelMefEtablissementEnseignantDto rel : relDtoList) {
                // The MEF is resolved and its id stored with setMefId, then mapped and inserted.
                Long relMefId = referentielBusiness.addIfNotExistAndReturnIdMefDto(rel.getMefDto());
                rel.getMefDto().setMefId(relMefId);
                relationDao
                        .ajoutRelMefEtablissementEnseignant(adapter
                                .map(rel, RelMefEtablissementEnseignant.class));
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
     * Gives the account a DIR function at one establishment by building a single relation and
     * sending it through the referential-resolving helper. Only that row is inserted: no cité
     * scolaire expansion, profile rebuild or group resync happens here.
     */
    public void ajoutFonctionDirecteurSurEtablissement(Long persEducNatId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            RelDisciplineFonctionEtablissementPersEducNatDto rel = new RelDisciplineFonctionEtablissementPersEducNatDto();
            PersEducNatDto persEducNatDto = new PersEducNatDto();
            persEducNatDto.setPersonneId(persEducNatId);
            rel.setPersEducNatDto(persEducNatDto);

            EtablissementDto etablissementDto = new EtablissementDto();
            etablissementDto.setEtablissementId(etablissementId);
            rel.setEtablissementDto(etablissementDto);

            FonctionDto fonctionDto = new FonctionDto();
            fonctionDto.setLibelleCourt("DIR");
            rel.setFonctionDto(fonctionDto);

            DisciplineDto disciplineDto = new DisciplineDto();
            // The helper resolves this fixed discipline code and label against the referential and
            // writes the id back before the insert.
            disciplineDto.setCode("D0010");
            disciplineDto.setLibelle("DIRECTION CHEF D'ETABLISSEMENT");
            rel.setDisciplineDto(disciplineDto);

            List<RelDisciplineFonctionEtablissementPersEducNatDto> relList = new ArrayList<RelDisciplineFonctionEtablissementPersEducNatDto>();
            relList.add(rel);

            // The fonction and discipline ids are unset at this point. The helper fills them from
            // the referential before mapping.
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

    public void ajoutFonctionDirecteurSurEtablissementSansTransctionnal(Long persEducNatId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    }
  
    public List<MefDto> getMefDtoList(Long personneId, Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // MEF list filtered by person and establishment, mapped to MefDto.
            return adapter.mapToList(persEducNatDao.getMefList(personneId, etablissementId), MefDto.class);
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
    public List<PersEducNatDto> getEnseignantDtoListParClasse(Long etablissementId, String classeStr,
                                                              Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // limite is forwarded to the DAO, and the overload without it passes null.
            return adapter.mapToList(
                    persEducNatDao.getEnseignantListParClasse(etablissementId, classeStr, limite),
                    PersEducNatDto.class);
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

    /* (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#getEnseignantDtoListParClasse(java.lang.Long, java.lang.String)
     */
    @Override
    public List<PersEducNatDto> getEnseignantDtoListParClasse(Long etablissementId, String classeStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same query as the overload with a limit, called with a null limit.
            return adapter.mapToList(persEducNatDao.getEnseignantListParClasse(etablissementId, classeStr,
                    null), PersEducNatDto.class);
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
    public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long etablissementId, String classeStr,
                                                                String mefId, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // mefId is a String here, unlike the Long ids used elsewhere, and is forwarded
            // unchanged with the limit.
            return adapter.mapToList(
                    persEducNatDao.getEnseignantListParClasseId(etablissementId,
                            classeStr, mefId, limite), PersEducNatDto.class);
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
    public List<PersEducNatDto> getEnseignantDtoListParClasseId(Long etablissementId, String classeStr,
                                                                String mefId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Delegates to the same DAO query with a null limit.
            return adapter.mapToList(persEducNatDao.getEnseignantListParClasseId(etablissementId,
                    classeStr, mefId, null), PersEducNatDto.class);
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
    public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long etablissementId,
                                                                  List<Long> classeIdList, Integer limite) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Takes a list of class ids instead of a single class label, and forwards the limit.
            return adapter.mapToList(persEducNatDao.getEnseignantListParClasseList(etablissementId,
                    classeIdList, limite), PersEducNatDto.class);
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

    /* (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness# getEnseignantDtoListParClasseList(java.lang.Long, java.util.List)
     */
    @Override
    public List<PersEducNatDto> getEnseignantDtoListParClasseList(Long etablissementId,
                                                                  List<Long> classeIdList) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same class-list query with a null limit.
            return adapter.mapToList(persEducNatDao.getEnseignantListParClasseList(etablissementId,
                    classeIdList, null), PersEducNatDto.class);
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

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementDisciplineLibelle(
            String libelleDisciplineStr, Long etablissementId, ProfilEnum profilEnum)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The discipline label comes first and the establishment second, the reverse of the
            // other per-establishment readers.
            return adapter.mapToList(persEducNatDao
                    .getPersEducNatListParEtablissementDisciplineLibelle(libelleDisciplineStr,
                            etablissementId, profilEnum), PersEducNatDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getCategorieDisciplineParEnseignant(java.lang.Long, java.lang.String)
     */
    @Override
    public List<CategorieDisciplineDto> getCategorieDisciplineParEnseignant(Long enseignantId,
                                                                                        String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Categories are read for one teacher and code porteur, then mapped to
            // CategorieDisciplineDto.
            return adapter.mapToList(
                    persEducNatDao.getCategorieDisciplineParEnseignant(enseignantId, codePorteur),
                    CategorieDisciplineDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getClassesParEnseignant(java.lang.Long, java.lang.String)
     */
    @Override
    public List<ClasseDto> getClassesParEnseignant(Long enseignantId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Classes are read for one teacher and code porteur, then mapped to ClasseDto.
            return adapter.mapToList(
                    persEducNatDao.getClassesParEnseignant(enseignantId, codePorteur),
                    ClasseDto.class);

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
    public boolean isEnseignantClassePrincipal(Long enseignantId, Long classeId,
                                               Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The boolean comes straight from the DAO for the given teacher, class and
            // establishment.
            return persEducNatDao.isEnseignantClassePrincipal(enseignantId, classeId,
                    etablissementId);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getMatieresParEnseignant(java.lang.Long, java.lang.Long)
     */
    @Override
    public List<MatiereDto> getMatieresParEnseignant(Long enseignantId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Subjects are read for one teacher at one establishment.
            return adapter.mapToList(
                    persEducNatDao.getMatieresParEnseignant(enseignantId, etablissementId),
                    MatiereDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getRelMatiereDtoListParEnseignant(java.lang.Long, java.lang.String)
     */
    @Override
    public List<RelMatiereEtablissementEnseignantDto> getRelMatiereDtoListParEnseignant(
            Long enseignantId, String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Returns the subject relation rows themselves, not just the subjects, for one teacher
            // and code porteur.
            return adapter.mapToList(
                    persEducNatDao.getRelMatiereListParEnseignant(enseignantId, codePorteur),
                    RelMatiereEtablissementEnseignantDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getRelGroupeDtoListParEnseignant(java.lang.Long, java.lang.String)
     */
    @Override
    public List<RelGroupeEnseignantDto> getRelGroupeDtoListParEnseignant(Long enseignantId,
                                                                                     String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Returns the group relation rows for one teacher and code porteur.
            return adapter.mapToList(
                    persEducNatDao.getRelGroupeListParEnseignant(enseignantId, codePorteur),
                    RelGroupeEnseignantDto.class);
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

    public List<ClasseDto> getClasseDtoListParEnseignantIdEtablissementId(Long personneId,
                                                                                      Long etablissementId, Boolean isEnseignant, Boolean isProfPrincipal)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // isEnseignant and isProfPrincipal are Boolean and forwarded unchanged, so their null
            // handling belongs to the DAO.
            return adapter.mapToList(persEducNatDao.getClasseListParEnseignantIdEtablissementId(
                    personneId, etablissementId, isEnseignant, isProfPrincipal), ClasseDto.class);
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

    public List<RelClasseEnseignantDto> getRelClasseDtoListParEnseignant(Long enseignantId,
                                                                                     Boolean isEnseignant, Boolean isProfPrincipal, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // suppLogiquePersEducNatDto calls this with both Boolean filters and codePorteur set
            // to null.
            return adapter.mapToList(persEducNatDao.getRelClasseListParEnseignant(enseignantId,
                    isEnseignant, isProfPrincipal, codePorteur), RelClasseEnseignantDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#
     * getFiliereDtoParEtablissementParClasseParPersonne(java
     * .lang.Long, java.lang.Long, java.lang.Long)
     */
    public List<FiliereDto> getFiliereDtoParEtablissementParClasseParPersonne(Long etablissementId,
                                                                                  Long classeId, Long personneId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Establishment, class and person are forwarded in that order, and the result is
            // mapped to FiliereDto.
            return adapter.mapToList(
                    persEducNatDao.getFiliereParEtablissementParClasseParPersonne(etablissementId,
                            classeId, personneId), FiliereDto.class);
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
    public PersEducNatDto getPersEducNatDtoAvecEtabFonctionMefGroupe(Long personneId, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // majPersEducNatDtoEtReferences uses this as the fallback account for the profile
            // rebuild.
            return adapter.map(
                    persEducNatDao.getPersEducNatAvecEtabFonctionMefGroupe(personneId, codePorteurStr),
                    PersEducNatDto.class);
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
     * Lists the establishments the account is linked to: the rattachement one first, then each new
     * non-null id from functions, groups and MEF, in that order. Example: rattachement 5,
     * functions at 5 and 9, a group at 9 and a MEF at 12 give [5, 9, 12].
     */
    public List<Long> getEtablissementIdListPourPersEducNatDto(PersEducNatDto persEducNatDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The rattachement id is added with no null or duplicate check. A DTO without an
            // establishment DTO raises NullPointerException, which is reported as
            // ServiceTechniqueException.
            List<Long> etablissementIdList = new ArrayList<Long>();
            // Tous les etablissement ou il a un profil de rattachement
            etablissementIdList.add(persEducNatDto.getEtablissementDto().getEtablissementId());
            // Tous les etablissement ou il a une fonction
            List<RelDisciplineFonctionEtablissementPersEducNatDto> relFonctionsList = persEducNatDto
                    .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
            if (relFonctionsList != null) {
                for (RelDisciplineFonctionEtablissementPersEducNatDto relFonction : relFonctionsList) {
                    // contains uses Long.equals, so ids match by value even when the Long
                    // instances differ.
                    if ((relFonction.getEtablissementDto().getEtablissementId() != null)
                            && !etablissementIdList.contains(relFonction.getEtablissementDto()
                            .getEtablissementId())) {
                        etablissementIdList.add(relFonction.getEtablissementDto().getEtablissementId());
                    }
                }
            }
            // Tous les etablissements ou il a un groupe
            List<RelGroupeEnseignantDto> relGroupeList = persEducNatDto.getRelGroupeEnseignantDtoList();
            if (relGroupeList != null) {
                for (RelGroupeEnseignantDto relGroupe : relGroupeList) {
                    if ((relGroupe.getEtablissementDto().getEtablissementId() != null)
                            && !etablissementIdList.contains(relGroupe.getEtablissementDto()
                            .getEtablissementId())) {
                        etablissementIdList.add(relGroupe.getEtablissementDto().getEtablissementId());
                    }
                }
            }
            // Tous les etablissements ou il a un mef
            List<RelMefEtablissementEnseignantDto> relMefList = persEducNatDto
                    .getRelMefEtablissementEnseignantDtoList();
            if (relMefList != null) {
                for (RelMefEtablissementEnseignantDto relMef : relMefList) {
                    if ((relMef.getEtablissementDto().getEtablissementId() != null)
                            && !etablissementIdList.contains(relMef.getEtablissementDto()
                            .getEtablissementId())) {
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

    public List<PersEducNatDto> getEnseignantListParCriteres(CriteresDto criteresDto)  throws ServiceTechniqueException,
            ServiceFonctionnelleException{
        try {
            // The criteria DTO is mapped to the DAO's Criteres pojo before the query.
            Criteres criteres = adapter.map(criteresDto, Criteres.class);
            return adapter.mapToList(persEducNatDao.getEnseignantListParCriteres(criteres), PersEducNatDto.class);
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

    public List<PersEducNatDto> getEnseignantsPrincipauxParEtablissement(Long educId, Long filierId,
                                                                         Long mefId, Long classeId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // All four ids are forwarded in the order received, and the result is mapped to
            // PersEducNatDto.
            return adapter.mapToList(persEducNatDao.getEnseignantsPrincipauxParEtablissement(educId, filierId, mefId, classeId), PersEducNatDto.class);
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


    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness# getGroupeDtoListParEnseignant(java.lang.Long, java.lang.String)
     */
    @Override
    public List<GroupeDto> getGroupeDtoListParEnseignant(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Groups are read for one person and code porteur, then mapped to GroupeDto.
            return adapter.mapToList(persEducNatDao.getGroupeListParEnseignant(personneId, codePorteur),
                    GroupeDto.class);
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

    @AnnuaireTransactional
    public void suppAdministrateurLocal(Long personneId, Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        // The DAO administrator row goes first, then the group relation. An exception from the
        // first stops the second.
        try {
            persEducNatDao.suppAdministrateurLocalPersEducParValeur(personneId, etablissementId);
            groupeScolariteDao.supprimeRelGroupeAnnuaireAdministrateurLocal(personneId, etablissementId);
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

    @AnnuaireTransactional
    public void ajoutAdministrateurLocal(Long personneId, Long etablissementId, Long creerPar)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // creerPar is stored with the administrator row. The group relation is added only
            // after that insert succeeds.
            persEducNatDao.ajoutAdministrateurLocalPersEduc(personneId, etablissementId, creerPar);
            groupeScolariteDao.ajoutRelGroupeAnnuaireAdministrateurLocal(personneId, etablissementId);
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

    @Deprecated
    public boolean isAdministrateurLocal(Long personneId, String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        // True only when the deprecated list lookup returns a non-null, non-empty list.
        try {
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId,
                    codePorteur);
            return ((etablissementDtoList != null) && (etablissementDtoList.size() > 0));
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

    @Deprecated
    public boolean isAdministrateurLocal(Long personneId, Long etablissementId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Scans every establishment administered under this code porteur. A null
            // etablissementId matches nothing, since Long.equals(null) is false.
            List<EtablissementDto> etablissementDtoList = getAdministrateurLocalEtablissementDtoList(personneId,
                    codePorteur);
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

    @Deprecated
    public List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    persEducNatDao.getAdministrateurLocalEtablissementList(personneId, codePorteur),
                    EtablissementDto.class);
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

    @Deprecated
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns raw ids from the DAO with no adapter step.
            return persEducNatDao.getEtablissementIdListParAdminLocal(personneIdLg, codePorteur);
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

    @Deprecated
    public List<PersonneDto> getAdministrateursLocauxList(String codePorteur) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        try {
            // Administrators are listed for one code porteur and mapped to PersonneDto.
            return adapter.mapToList(persEducNatDao.getAdministrateursLocauxList(codePorteur),
                    PersonneDto.class);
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

    @Deprecated
    public PersonneDto getAdministrateurLocaLParLogin(String login, String password, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Login, password and code porteur go to the DAO, which does the matching. The result
            // is mapped to PersonneDto.
            return adapter.map(
                    persEducNatDao.getAdministrateurLocalParLogin(login, password, codePorteur),
                    PersonneDto.class);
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

    @Deprecated
    public List<PersonneDto> getAdministrateurListParLogin(String login, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Every administrator matching the login is returned, mapped to PersonneDto.
            return adapter.mapToList(
                    persEducNatDao.getAdministrateurListParLogin(login, codePorteurStr), PersonneDto.class);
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

    @Deprecated
    public List<PersonneDto> getAdministrateurListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Lists the administrators attached to one establishment.
            return adapter.mapToList(
                    persEducNatDao.getAdministrateurListParEtablissement(etablissementId), PersonneDto.class);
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
     * Gestion des fonctions personnel des directeurs de cites scolaires
     *
     * @param persEducNatDto modele de la personne concernee
     */
    private void gestionCitesScolaires(PersEducNatDto persEducNatDto) throws Exception {
        // Expands DIR functions across cités scolaires. For each establishment where the person
        // holds DIR, it finds the establishments sharing its structureRattachementFct and appends
        // a DIR relation for each one not already covered. The rows go into the DTO's own list, so
        // the later profile rebuild and relation inserts include them. A null list is left alone.
        List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementDtoList = persEducNatDto
                .getRelDisciplineFonctionEtablissementPersEducNatDtoList();
        if (relDisciplineFonctionEtablissementDtoList != null) {
            List<Long> etablissementIdDirecteur = new ArrayList<Long>();
            RelDisciplineFonctionEtablissementPersEducNatDto relTmp = null;
            // relTmp ends as the last DIR row in list order. Its discipline is reused for every
            // appended row.
            for (RelDisciplineFonctionEtablissementPersEducNatDto rel : relDisciplineFonctionEtablissementDtoList) {
                if ("DIR".equals(rel.getFonctionDto().getLibelleCourt())) {
                    etablissementIdDirecteur.add(rel.getEtablissementDto()
                            .getEtablissementId());
                    relTmp = rel;
                }
            }
            // With no DIR row, no establishment is read and nothing is added.
            if ((etablissementIdDirecteur != null) && (etablissementIdDirecteur.size() > 0)) {
                List<Long> etablissementIdAAjouterList = new ArrayList<Long>();
                // One establishment read per DIR row. An establishment with no
                // structureRattachementFct belongs to no cité and adds nothing.
                for (Long etablissementId : etablissementIdDirecteur) {
                    // On recherche l'etablissement
                    EtablissementDto etablissementDto = adapter.map(
                            etablissementDao.getEtablissement(etablissementId), EtablissementDto.class);
                    // On recherche si l'etablissement appartient a une cite
                    if (etablissementDto.getStructureRattachementFct() != null) {
                        // Si oui, on recherhe les autres etablissements de la cité
                        List<Long> etablissementIdCiteList = etablissementDao
                                .getIdsCiteScolaireById(etablissementDto.getStructureRattachementFct());
                        for (Long etablissementIdCite : etablissementIdCiteList) {
                            // An establishment is added once, and never where the person already
                            // holds DIR. Example: DIR at 10 and 11, with the cité of 10 being {10,
                            // 11, 12}, adds only 12.
                            if (!etablissementIdDirecteur.contains(etablissementIdCite)
                                    && !etablissementIdAAjouterList.contains(etablissementIdCite)) {
                                etablissementIdAAjouterList.add(etablissementIdCite);
                            }
                        }
                    }
                }
                // S'il y a lieu, on rajoute les nouvelles fonctions et disciplines
                if (etablissementIdAAjouterList.size() > 0) {
                    for (Long etablissementId : etablissementIdAAjouterList) {
                        // Creation de la nouvelle fonction directeur
                        FonctionDto fonctionDto = new FonctionDto();
                        fonctionDto.setLibelleCourt("DIR");
                        // The DIR fonction is found or created on each pass, so every appended row
                        // carries a referential id.
                        Long fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDto(fonctionDto);
                        fonctionDto.setId(fonctionId);

                        // Reprise de la discipline existante
                        DisciplineDto disciplineDto = relTmp.getDisciplineDto();

                        // Creation du nouvel etablissement
                        EtablissementDto etablissementDto = new EtablissementDto();
                        etablissementDto.setEtablissementId(etablissementId);

                        // Creation de la nouvelle relation fonction
                        RelDisciplineFonctionEtablissementPersEducNatDto relDisciplineFonctionEtablissementPersEducNatDto = new RelDisciplineFonctionEtablissementPersEducNatDto();
                        // The same DisciplineDto instance is shared by relTmp and every appended
                        // relation.
                        relDisciplineFonctionEtablissementPersEducNatDto.setDisciplineDto(disciplineDto);
                        relDisciplineFonctionEtablissementPersEducNatDto.setFonctionDto(fonctionDto);
                        relDisciplineFonctionEtablissementPersEducNatDto.setEtablissementDto(etablissementDto);
                        // The relation points back to the account DTO itself, so it carries
                        // whatever personneId that DTO has when the rows are inserted later.
                        relDisciplineFonctionEtablissementPersEducNatDto.setPersEducNatDto(persEducNatDto);
                        // The append happens after the scan of the list has finished and changes
                        // the caller's list, so callers see the added DIR rows after the call.
                        relDisciplineFonctionEtablissementDtoList
                                .add(relDisciplineFonctionEtablissementPersEducNatDto);
                    }
                }
            }
        }
    }

    /*
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(java.lang.Long)
     */
    @Override
    public List<RelDisciplineFonctionEtablissementPersEducNatDto> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(
            Long enseignantId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Reads the person's function relations and maps them to DTOs.
            // suppLogiquePersEducNatDto loads them through here before deleting the rows.
            return adapter.mapToList(
                    relationDao
                            .getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(enseignantId),
                    RelDisciplineFonctionEtablissementPersEducNatDto.class);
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

    /*
     * (non-Javadoc)
     * @see org.valnorex.socle.api.annuaire.business.PersEducNatBusiness#majGroupePersEducNatDto(org.valnorex.socle.api.annuaire.dto.PersEducNatDto)
     */
    public void majGroupePersEducNatDto(PersEducNatDto persEducNatDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        // Recomputes scolarité group memberships and user profiles from the class and function
        // relations, then replaces the stored ones. All group relations are removed and the
        // collected groups added, then all user profiles are removed and re-added per
        // establishment. Both relation lists must be non-null: a null one raises
        // NullPointerException, reported as ServiceTechniqueException.
        try {
            // True when the DTO carries no suppression date. It gates the MEF, filière, discipline
            // and function groups below.
            boolean nonSuppLogiquement = persEducNatDto.getDateSuppression() == null;
            // si utilisateur non enregistrer en base alors l'ajouter
            if (!groupeScolariteDao.isUtilisateurExistant(persEducNatDto.getPersonneId())) {
                // A user row is created in the groupe scolarité store from id, prenom and nomUsage
                // when none exists, before any group relation is added for that id.
                Utilisateur utilisateur = new Utilisateur();
                utilisateur.setUtilisateurId(persEducNatDto.getPersonneId());
                utilisateur.setPrenom(persEducNatDto.getPrenom());
                utilisateur.setNomUsage(persEducNatDto.getNomUsage());
                groupeScolariteDao.ajoutUtilisateur(utilisateur);
            }
            // Collected groups may repeat or be null. The id lists below only keep each lookup
            // from running twice for the same establishment, MEF or filière within one call.
            List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
            GroupeScolariteDto groupeScolariteDtoAjouter = null;
            List<Long> etabPersList = new ArrayList<Long>();
            List<Long> etabProfList = new ArrayList<Long>();
            List<Long> etabProfPrincipauxList = new ArrayList<Long>();
            List<Long> mefIdList = new ArrayList<Long>();
            List<Long> mefIdPrincipauxList = new ArrayList<Long>();
            List<Long> filiereIdList = new ArrayList<Long>();
            List<Long> filiereIdPrincipauxList = new ArrayList<Long>();
            // For each class relation, the class group is always collected. Then come the
            // establishment teacher group, the MEF and filière groups, and for principal teachers
            // the matching GRP_PRINCIPAUX_ENS groups.
            for (RelClasseEnseignantDto relClasseEnseignantDto : persEducNatDto
                    .getRelClasseEnseignantDtoList()) {
                // recherche groupe par classe
                GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
                groupeScolariteDtoClasseEtab
                        .setEtablissementDto(relClasseEnseignantDto.getEtablissementDto());
                groupeScolariteDtoClasseEtab.setType("GRP_ENSEIGNANT");
                groupeScolariteDtoClasseEtab.setClasseId(relClasseEnseignantDto.getClasseDto()
                        .getClasseId());
                // The class group found here also supplies the MEF, filière and establishment used
                // by the lookups below for this class.
                groupeScolariteDtoClasseEtab = groupeScolariteBusiness
                        .getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
                // ajout du groupe de la classe
                groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
                // recherche groupe tous les enseignants etablissement
                if (!etabProfList.contains(relClasseEnseignantDto.getEtablissementDto()
                        .getEtablissementId())) {
                    // etabProfList is shared with the function loop below, so each establishment's
                    // GRP_ENSEIGNANT group is looked up once per call even when both a class and
                    // an ENS function point to it.
                    etabProfList.add(relClasseEnseignantDto.getEtablissementDto().getEtablissementId());
                    GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                    groupeScolariteDtoEtab.setEtablissementDto(relClasseEnseignantDto
                            .getEtablissementDto());
                    groupeScolariteDtoEtab.setType("GRP_ENSEIGNANT");
                    groupeScolariteDtoAjouter = groupeScolariteBusiness
                            .getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }
                // recherche groupe par mef
                if (nonSuppLogiquement
                        && !mefIdList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
                    // MEF ids are remembered without an establishment key, so two classes with the
                    // same MEF id trigger one MEF group lookup. A null MEF id is recorded like any
                    // other value.
                    mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
                    GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
                    groupeScolariteDtoMeftab
                            .setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoMeftab.setType("GRP_ENSEIGNANT");
                    // The MEF group criteria carry both the MEF and the filière taken from the
                    // class group.
                    groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
                    groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
                    groupeScolariteDtoAjouter = groupeScolariteBusiness
                            .getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }
                // recherche groupe par filiere
                if (nonSuppLogiquement
                        && !filiereIdList.contains(groupeScolariteDtoClasseEtab.getFiliereId())) {
                    // Filière ids are deduplicated the same way as MEF ids, with their own list.
                    filiereIdList.add(groupeScolariteDtoClasseEtab.getFiliereId());
                    GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
                    groupeScolariteDtoFiliereEtab
                            .setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoFiliereEtab.setType("GRP_ENSEIGNANT");
                    groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
                    groupeScolariteDtoAjouter = groupeScolariteBusiness
                            .getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }
                // pour les enseignant professeur principal
                if (relClasseEnseignantDto.isProfesseurPrincipal()) {
                    // recherche groupe tous les enseignants etablissement
                    if (!etabProfPrincipauxList.contains(relClasseEnseignantDto.getEtablissementDto()
                            .getEtablissementId())) {
                        // Principal-teacher groups keep separate dedupe lists, so the same
                        // establishment, MEF or filière can yield both a GRP_ENSEIGNANT and a
                        // GRP_PRINCIPAUX_ENS group.
                        etabProfPrincipauxList.add(relClasseEnseignantDto.getEtablissementDto()
                                .getEtablissementId());
                        GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                        groupeScolariteDtoEtab.setEtablissementDto(relClasseEnseignantDto
                                .getEtablissementDto());
                        groupeScolariteDtoEtab.setType("GRP_PRINCIPAUX_ENS");
                        groupeScolariteDtoAjouter = groupeScolariteBusiness
                                .getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                        if (groupeScolariteDtoAjouter != null) {
                            groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                        }
                    }
                    // recherche groupe par mef
                    if (nonSuppLogiquement
                            && !mefIdPrincipauxList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
                        mefIdPrincipauxList.add(groupeScolariteDtoClasseEtab.getMefId());
                        GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
                        groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab
                                .getEtablissementDto());
                        groupeScolariteDtoMeftab.setType("GRP_PRINCIPAUX_ENS");
                        groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
                        groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
                        groupeScolariteDtoAjouter = groupeScolariteBusiness
                                .getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
                        if (groupeScolariteDtoAjouter != null) {
                            groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                        }
                    }
                    // recherche groupe par filiere
                    if (nonSuppLogiquement
                            && !filiereIdPrincipauxList.contains(groupeScolariteDtoClasseEtab
                            .getFiliereId())) {
                        filiereIdPrincipauxList.add(groupeScolariteDtoClasseEtab.getFiliereId());
                        GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
                        groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab
                                .getEtablissementDto());
                        groupeScolariteDtoFiliereEtab.setType("GRP_PRINCIPAUX_ENS");
                        groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab
                                .getFiliere());
                        groupeScolariteDtoAjouter = groupeScolariteBusiness
                                .getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
                        if (groupeScolariteDtoAjouter != null) {
                            groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                        }
                    }
                }
            }
            // ENS, compared ignoring case, maps to a discipline group and the establishment
            // teacher group. Every other code, CTR included, maps to a function group and the
            // establishment GRP_PERSONNEL group.
            for (RelDisciplineFonctionEtablissementPersEducNatDto relDisciplineFonctionEtablissementPersEducNatDto : persEducNatDto
                    .getRelDisciplineFonctionEtablissementPersEducNatDtoList()) {
                if (relDisciplineFonctionEtablissementPersEducNatDto.getFonctionDto().getLibelleCourt()
                        .equalsIgnoreCase("ENS")) {
                    // recherche groupe par discipline
                    GroupeScolariteDto groupeScolariteDtoDisciplineEtab = new GroupeScolariteDto();
                    groupeScolariteDtoDisciplineEtab
                            .setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getEtablissementDto());
                    groupeScolariteDtoDisciplineEtab.setType("GRP_DISC_ENS");
                    // The discipline group is looked up by the discipline's label, not its id or
                    // code.
                    groupeScolariteDtoDisciplineEtab
                            .setDiscipline(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getDisciplineDto().getLibelle());

                    groupeScolariteDtoAjouter = groupeScolariteBusiness
                            .getGroupeScolariteDtoParValeurs(groupeScolariteDtoDisciplineEtab);
                    // Discipline groups are looked up even for deleted accounts, but kept only
                    // when nonSuppLogiquement is true.
                    if ((groupeScolariteDtoAjouter != null) && nonSuppLogiquement) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                    // recherche groupe tous les enseignants etablissement
                    if (!etabProfList
                            .contains(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getEtablissementDto().getEtablissementId())) {
                        etabProfList.add(relDisciplineFonctionEtablissementPersEducNatDto
                                .getEtablissementDto().getEtablissementId());
                        GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                        groupeScolariteDtoEtab
                                .setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto
                                        .getEtablissementDto());
                        groupeScolariteDtoEtab.setType("GRP_ENSEIGNANT");
                        groupeScolariteDtoAjouter = groupeScolariteBusiness
                                .getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                        if (groupeScolariteDtoAjouter != null) {
                            groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                        }
                    }
                } else {
                    // recherche groupe par fonction
                    GroupeScolariteDto groupeScolariteDtoFonctionEtab = new GroupeScolariteDto();
                    groupeScolariteDtoFonctionEtab
                            .setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getEtablissementDto());
                    groupeScolariteDtoFonctionEtab.setType("GRP_PERSONNEL");
                    // The function group is keyed by the function's short label, and is kept only
                    // for accounts without a suppression date.
                    groupeScolariteDtoFonctionEtab
                            .setFonction(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getFonctionDto().getLibelleCourt());
                    groupeScolariteDtoAjouter = groupeScolariteBusiness
                            .getGroupeScolariteDtoParValeurs(groupeScolariteDtoFonctionEtab);
                    if ((groupeScolariteDtoAjouter != null) && nonSuppLogiquement) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                    // recherche groupe tous les personnel etablissement
                    if (!etabPersList
                            .contains(relDisciplineFonctionEtablissementPersEducNatDto
                                    .getEtablissementDto().getEtablissementId())) {
                        // etabPersList keeps one GRP_PERSONNEL establishment lookup per
                        // establishment, independent of etabProfList.
                        etabPersList.add(relDisciplineFonctionEtablissementPersEducNatDto
                                .getEtablissementDto().getEtablissementId());
                        GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                        groupeScolariteDtoEtab
                                .setEtablissementDto(relDisciplineFonctionEtablissementPersEducNatDto
                                        .getEtablissementDto());
                        groupeScolariteDtoEtab.setType("GRP_PERSONNEL");
                        groupeScolariteDtoAjouter = groupeScolariteBusiness
                                .getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                        if (groupeScolariteDtoAjouter != null) {
                            groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                        }
                    }

                }

            }
            // othoriser la personne aux groupes
            groupeScolariteBusiness.supprimeRelationGroupeDto(persEducNatDto.getPersonneId(),null);
            // All the person's group relations were removed just above with a null second
            // argument, so this loop rebuilds the full set.
            for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
                // Lookups that found nothing leave null entries, which are skipped here.
                if (groupeScolariteDto != null) {
                    RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();
                    relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
                    UtilisateurDto utilisateurDto = new UtilisateurDto();
                    utilisateurDto.setUtilisateurId(persEducNatDto.getPersonneId());
                    relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                    groupeScolariteBusiness
                            .ajoutRelGroupeAnnuaireUtilisateurDto(relGroupeAnnuaireUtilisateurDto);
                }
            }
            // les profils
            groupeScolariteBusiness.supprimeRelUtilisateurProfil(persEducNatDto.getPersonneId(),null,null);
            // on charge a partir de la base sans modif
            PersEducNatDto persEducNatDtoResult = getPersEducNatDto(persEducNatDto.getPersonneId(), null);
            // Profiles are granted from the record reloaded just above, while the establishment
            // list still comes from the in-memory relations. Example: relations cover
            // establishments 5 and 9, and the stored record holds enseignant at 5 and personnel at
            // 9, so enseignant is granted at 5 and personnel at 9.
            List<Long> etablissementIdList = getEtablissementIdListPourPersEducNatDto(persEducNatDto);
            for (Long etablissementIdIt : etablissementIdList) {
                // The two profile checks run independently, so one establishment can receive both
                // profiles.
                if (persEducNatDtoResult.isProfilEtab(ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdIt)) {
                    groupeScolariteBusiness.ajoutRelUtilisateurProfil(persEducNatDto.getPersonneId(),
                            ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdIt);
                }
                if (persEducNatDtoResult.isProfilEtab(ProfilEnum.PROFIL_PERSONNEL, etablissementIdIt)) {
                    groupeScolariteBusiness.ajoutRelUtilisateurProfil(persEducNatDto.getPersonneId(),
                            ProfilEnum.PROFIL_PERSONNEL, etablissementIdIt);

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
     * @param personneBusiness
     *            the personneBusiness to set
     */
    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        // Setter injection: each setter below replaces the collaborator reference that all later
        // calls use.
        this.personneBusiness = personneBusiness;
    }

    /**
     * @param referentielBusiness
     *            the referentielBusiness to set
     */
    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        this.referentielBusiness = referentielBusiness;
    }

    /**
     * @param relationDao
     *            the relationDao to set
     */
    public void setRelationDao(RelationDao relationDao) {
        this.relationDao = relationDao;
    }

    /**
     * @param persEducNatDao
     *            the persEducNatDao to set
     */
    public void setPersEducNatDao(PersEducNatDao persEducNatDao) {
        this.persEducNatDao = persEducNatDao;
    }

    /**
     * @param groupeScolariteDao
     *            the groupeScolariteDao to set
     */
    public void setGroupeScolariteDao(GroupeScolariteDao groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    /**
     * @param personneDao the personneDao to set
     */
    public void setPersonneDao(PersonneDao personneDao) {
        this.personneDao = personneDao;
    }

    /**
     * @param etablissementDao the etablissementDao to set
     */
    public void setEtablissementDao(EtablissementDao etablissementDao) {
        this.etablissementDao = etablissementDao;
    }

    /**
     * @param groupeScolariteBusiness
     *            the groupeScolariteBusiness to set
     */
    public void setGroupeScolariteBusiness(GroupeScolariteBusiness groupeScolariteBusiness) {
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }

    public List<PersEducNatDto> getPersEducNatDtoListParEtablissementNomSansRelation(Long etablissementId,
            String nomStr, ProfilEnum profilEnum, boolean isSupprimeBln) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
        return null;
    }

    public void ajoutPersEducNatDtoSansTransactionnel(PersEducNatDto persEducNatDto) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
    }

    /**
     * Delegates directly to majPersEducNatDtoEtReferences with the same arguments, so it goes
     * through the same login refresh, optional reference rewrite and final record write.
     */
    public void majPersEducNatDtoEtReferencesSansTransactional(PersEducNatDto enseignantDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        majPersEducNatDtoEtReferences(enseignantDto, majReferencesBln);
    }

    public List<PersEducNatDto> getPersEducNatDtoList(Long idEtablissement, boolean isCompteManuel)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    public boolean isPersEducNat(Long personneId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return false;
    }

    public void detacherPersEducNatDto(Long persEducNatId, Long etablissementId) throws ServiceTechniqueException,
            ServiceFonctionnelleException {
    }
}
