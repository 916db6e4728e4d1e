/*
 * Manages student records in an LDAP-backed directory. Reads fetch DAO objects and map them to
 * DTOs with the shared Adapter. Writes go through eleveDao for the student entry and through
 * relationDao for its class, group, subject and person links. Creation, logical re-addition and
 * update follow one pattern: AAF accounts get their referential ids (MEF, formation level,
 * filière, régime, spécialité, class, group, subject) resolved or created through
 * ReferentielBusiness before anything is written, while manual accounts write their relations as
 * given. Logical deletion goes through majGroupeEleveDto, which rebuilds the student's
 * school-group memberships, its parents' groups and its ELEVE profiles. All collaborators are
 * injected through setters and must be set before any method runs.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.business.EleveBusiness;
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
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelMatiereEleveDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation LDAP du service EleveBusiness
 **/
public class EleveBusinessImpl extends Business implements EleveBusiness {

    /**
     * Used in a fixed pattern: debug on entry, info for functional errors, error for technical
     * errors, and error with the stack trace for unexpected exceptions.
     */
    private static final Logger LOGGER = Logger.getLogger(EleveBusinessImpl.class);
    /**
     * Resolves or creates referential entries and returns their ids, both for the student's own
     * references and inside the ajoutRel helpers; it is only called for AAF accounts.
     */
    private ReferentielBusiness referentielBusiness;
    /**
     * Generates the login and main password on creation and is called first in every update to
     * handle the login.
     */
    private PersonneBusiness personneBusiness;
    /**
     * Used only by majGroupeEleveDto, for group lookups, removing and adding group relations,
     * listing the student's establishments and granting the ELEVE profile.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;
    /**
     * Single access point for relation reads, inserts and deletions between the student and
     * classes, groups, subjects and related persons.
     */
    private RelationDaoLDAP relationDao;
    private PersRelationBusiness persRelationBusiness;
    /**
     * Read only in majGroupeDeParentsParEleve, to list the student's parents.
     */
    private PersRelationDaoLDAP persRelationDao;
    /**
     * Used only in majGroupeEleveDto, to check for the student's user entry in the group directory
     * and create it if missing.
     */
    private GroupeScolariteDaoLDAP groupeScolariteDao;
    /**
     * Owns the student entry itself: reads, counts, searches, creation, update, suspension,
     * logical and physical deletion.
     */
    private EleveDaoLDAP eleveDao;
    private PersonneDaoLDAP personneDao;
    /**
     * Converts between DAO objects and DTOs in both directions; every write maps the DTO to its
     * DAO class just before the DAO call.
     */
    private Adapter adapter;


    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Reads the student by person id and maps only the entry; the relation lists are not loaded
     * here. ajoutEleveDto and suppLogiqueEleveDto both reuse it.
     */
    public EleveDto getEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(
                    eleveDao.getEleveParPersonneId(eleveId),
                    EleveDto.class);
        } catch (DaoFonctionnelleException dfe) {
            // DAO functional errors keep their error code and are rethrown as functional service
            // errors. Most methods below repeat this catch chain.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            // Technical DAO failures are wrapped with the original exception kept as the cause.
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // Any other exception, including unchecked ones, is logged with its stack trace and
            // reported as a technical error.
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Answers from the DAO alone; no mapping is done, so no Adapter is involved.
     */
    public boolean isElevePresent(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return this.eleveDao.isElevePresent(eleveId);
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
     * The entry is loaded through the DAO's with-references read, but unlike the method below, the
     * relation lists are not filled from relationDao.
     */
    public EleveDto getEleveAvecReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            Eleve eleve = eleveDao.getEleveAvecReferencesParId(eleveId);
            return adapter.map(eleve, EleveDto.class);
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
     * Builds a full view in five reads: the entry with its references, then the class, group and
     * subject relations, and finally the person links. Each list comes from its own relationDao
     * query keyed by the same student id.
     */
    public EleveDto getEleveAvecToutesSesReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            Eleve eleve = eleveDao.getEleveAvecReferencesParId(eleveId);

            EleveDto eleveDto = adapter.map(eleve, EleveDto.class);

            eleveDto.setRelClasseEleveDtoList(adapter.mapToList(
                    relationDao.getRelClasseEleveParPersonneId(eleveId),
                    RelClasseEleveDto.class));
            eleveDto.setRelGroupeEleveDtoList(adapter.mapToList(
                    relationDao.getRelGroupeEleveParPersonneId(eleveId),
                    RelGroupeEleveDto.class));
            // No DAO read exists for this list, so callers of this method always get null for it,
            // not an empty list.
            eleveDto.setRelDisciplineFonctionEtablissementEleveDtoList(null);
            eleveDto.setRelMatiereEleveDtoList(adapter.mapToList(
                    relationDao.getRelMatiereEleveParPersonneId(eleveId),
                    RelMatiereEleveDto.class));
            // Person links are read by student id, the same query majEleveDtoEtReferences uses to
            // preserve validation flags.
            eleveDto.setLienPersonneEleveDtoList(adapter.mapToList(
                    relationDao.getLienPersonneEleveParEleveId(eleveId),
                    LienPersonneEleveDto.class));
            return eleveDto;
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
     * Creates a student or restores a logically deleted one. The incoming DTO is changed in place:
     * login, alias, password, referential ids and the new personneId are written into it. Callers
     * therefore see the generated values after the call.
     */
    @AnnuaireLdapTransactional
    public void ajoutEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            EleveDto ancienEleveDto = null;
            // The lookup runs only when the caller supplies an id. A functional error from
            // getEleveDto, such as an unknown id, reaches the ServiceFonctionnelleException catch
            // below and stops the whole addition.
            if (eleveDto.getPersonneId() != null) {
                ancienEleveDto = getEleveDto(eleveDto.getPersonneId());
            }
            // eleve deja present en base avec une date de suppression => re-ajout
            if (ancienEleveDto != null && ancienEleveDto.getDateSuppression() != null) {
                // AAF re-addition: the entry is restored first, then the stored data is merged
                // with the incoming data and references and relations are rewritten, because
                // majReferencesBln is true.
                if (eleveDto.isCompteAAF()) {
                    eleveDao.ajoutLogiqueEleve(eleveDto.getPersonneId());
                    EleveDto majEleveDto = prepareEleveDtoPourAjoutLogique(ancienEleveDto, eleveDto);
                    majEleveDtoEtReferences(majEleveDto, true);
                } else {
                    // Manual re-addition only restores the entry; the incoming data and relation
                    // lists are not written.
                    eleveDao.ajoutLogiqueEleve(eleveDto.getPersonneId());
                }
            } else {
                // Also reached when an id is given but the stored record has no deletion date;
                // ajoutEleve's result then replaces that id below.
                String login = personneBusiness.genereLoginUnique(eleveDto.getNomUsage(), eleveDto.getPrenom());
                String password1 = personneBusiness.genereMotDePassePrincipal();

                // Alias and login share the generated value.
                eleveDto.setLogin(login);
                eleveDto.setAlias(login);
                eleveDto.setMotPasse(password1);
                // For AAF accounts, each non-null referential DTO gets its id from a
                // look-up-or-create call, written in place, so the mapped Eleve carries existing
                // ids. MEF takes setMefId and the others setId.
                if (eleveDto.isCompteAAF()) {
                    if (eleveDto.getMefDto() != null) {
                        eleveDto.getMefDto().setMefId(
                                referentielBusiness.addIfNotExistAndReturnIdMefDtoSansTransactional(
                                        eleveDto.getMefDto()));
                    }
                    if (eleveDto.getNiveauFormationDto() != null) {
                        eleveDto.getNiveauFormationDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDtoSansTransactional(
                                        eleveDto.getNiveauFormationDto()));
                    }
                    if (eleveDto.getFiliereDto() != null) {
                        eleveDto.getFiliereDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdFiliereDtoSansTransactional(
                                        eleveDto.getFiliereDto()));
                    }

                    if (eleveDto.getRegimeDto() != null) {
                        eleveDto.getRegimeDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdRegimeDtosSansTransactional(
                                        eleveDto.getRegimeDto()));
                    }
                    if (eleveDto.getSpecialiteDto() != null) {
                        eleveDto.getSpecialiteDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdSpecialiteDtoSansTransactional(
                                        eleveDto.getSpecialiteDto()));
                    }
                }
                // The new person id must be stored before the relation loops below, because the
                // manual branches copy it into every relation.
                eleveDto.setPersonneId(eleveDao.ajoutEleve(
                        adapter.map(eleveDto, Eleve.class)));

                // A null list is skipped; an empty list writes nothing.
                List<RelClasseEleveDto> relClasseDtoList = eleveDto.getRelClasseEleveDtoList();
                if (relClasseDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        // The AAF path resolves the class id but does not stamp the new personneId
                        // on each relation, so these DTOs must already identify the student.
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        for (RelClasseEleveDto rel : relClasseDtoList) {
                            // Each relation needs a non-null EleveDto; otherwise the resulting
                            // NullPointerException ends up as a technical error.
                            rel.getEleveDto().setPersonneId((eleveDto.getPersonneId()));
                            relationDao.ajoutRelClasseEleve(
                                    adapter.map(rel, RelClasseEleve.class));
                        }
                    }
                }
                List<RelGroupeEleveDto> relGroupeDtoList = eleveDto.getRelGroupeEleveDtoList();
                if (relGroupeDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        // Same split as for classes: AAF resolves group ids through
                        // ajoutRelGroupe, manual stamps the id and inserts directly.
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEleveDto rel : relGroupeDtoList) {
                            rel.getEleveDto().setPersonneId((eleveDto.getPersonneId()));
                            relationDao.ajoutRelGroupeEleve(
                                    adapter.map(rel, RelGroupeEleve.class));
                        }
                    }
                }
                List<RelMatiereEleveDto> relMatiereDtoList = eleveDto.getRelMatiereEleveDtoList();
                if (relMatiereDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        // AAF subject relations get their subject id resolved or created before
                        // insertion.
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEleveDto rel : relMatiereDtoList) {
                            rel.getEleveDto().setPersonneId((eleveDto.getPersonneId()));
                            relationDao.ajoutRelMatiereEleve(
                                    adapter.map(rel, RelMatiereEleve.class));
                        }
                    }
                }

                List<LienPersonneEleveDto> lienPersonneEleveDtoList = eleveDto.getLienPersonneEleveDtoList();
                if (lienPersonneEleveDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        // Person links get no referential resolution even for AAF accounts; the
                        // AAF path only skips the id stamping.
                        ajoutLienAvecPersonnes(lienPersonneEleveDtoList);
                    } else {
                        for (LienPersonneEleveDto rel : lienPersonneEleveDtoList) {
                            rel.getEleveDto().setPersonneId((eleveDto.getPersonneId()));
                            relationDao.ajoutLienPersonneEleve(
                                    adapter.map(rel, LienPersonneEleve.class));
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
            // Service exceptions raised by personneBusiness, referentielBusiness or the helpers
            // are rethrown unchanged, so the generic catch does not rewrap them as technical
            // errors.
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
     * Builds the DTO used to re-add an AAF student. The person-level fields come from the
     * inherited preparation, and every student-specific field below is overwritten with the
     * incoming value, even when that value is null.
     */
    private EleveDto prepareEleveDtoPourAjoutLogique(EleveDto ancienEleveDto, EleveDto nouveauEleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The inherited result must be an EleveDto; otherwise the ClassCastException surfaces
            // as a technical error from the generic catch.
            EleveDto eleveDto = (EleveDto) preparePersonneDtoPourAjoutLogique(ancienEleveDto, nouveauEleveDto);
            // Birth data, scholarship, status, delegate flags, age flags, transport and all
            // referential DTOs are taken from the new data, not from the stored record.
            eleveDto.setVilleNaissance(nouveauEleveDto.getVilleNaissance());
            eleveDto.setDepartementNaissance(nouveauEleveDto.getDepartementNaissance());
            eleveDto.setPaysNaissance(nouveauEleveDto.getPaysNaissance());
            eleveDto.setBoursier(nouveauEleveDto.isBoursier());
            eleveDto.setStatut(nouveauEleveDto.getStatut());
            eleveDto.setDelegueClasse(nouveauEleveDto.isDelegueClasse());
            eleveDto.setDelegueAutres(nouveauEleveDto.getDelegueAutres());
            eleveDto.setMajeur(nouveauEleveDto.isMajeur());
            eleveDto.setMajeurAnticipe(nouveauEleveDto.isMajeurAnticipe());
            eleveDto.setTransport(nouveauEleveDto.isTransport());
            eleveDto.setMefRattachement(nouveauEleveDto.getMefRattachement());
            eleveDto.setMefDto(nouveauEleveDto.getMefDto());
            eleveDto.setNiveauFormationDto(nouveauEleveDto.getNiveauFormationDto());
            eleveDto.setFiliereDto(nouveauEleveDto.getFiliereDto());
            eleveDto.setRegimeDto(nouveauEleveDto.getRegimeDto());
            eleveDto.setNiveauFormationDiplomeDto(nouveauEleveDto.getNiveauFormationDiplomeDto());
            eleveDto.setSpecialiteDto(nouveauEleveDto.getSpecialiteDto());
            // Mettre les associations a jour pour les MAJ des references (eleve avant suppression => pas d'association)
            eleveDto.setRelClasseEleveDtoList(nouveauEleveDto.getRelClasseEleveDtoList());
            // The relation lists come only from the incoming DTO, so with majReferencesBln true
            // the update replaces the relations of every non-null list.
            eleveDto.setRelGroupeEleveDtoList(nouveauEleveDto.getRelGroupeEleveDtoList());
            eleveDto.setRelDisciplineFonctionEtablissementEleveDtoList(nouveauEleveDto.getRelDisciplineFonctionEtablissementEleveDtoList());
            eleveDto.setRelMatiereEleveDtoList(nouveauEleveDto.getRelMatiereEleveDtoList());
            eleveDto.setRelClasseEleveDtoList(nouveauEleveDto.getRelClasseEleveDtoList());
            eleveDto.setLienPersonneEleveDtoList(nouveauEleveDto.getLienPersonneEleveDtoList());
            return eleveDto;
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
     * Plain update: the login is handled and the entry rewritten, but no referential resolution is
     * done and no relation is touched.
     */
    @AnnuaireLdapTransactional
    public void majEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            majEleveDtoEtReferences(eleveDto, false);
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
     * Updates the student entry and, when majReferencesBln is true, replaces its references and
     * relations. ajoutEleveDto calls it with true for AAF re-addition, and majEleveDto with false.
     */
    @AnnuaireLdapTransactional
    public void majEleveDtoEtReferences(EleveDto eleveDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Login handling runs before anything else, including when references are skipped.
            personneBusiness.majLoginPersonne(eleveDto);
            // With false, control goes straight to majEleve; the relation lists in the DTO are
            // ignored.
            if (majReferencesBln) {
                // Same look-up-or-create resolution as in ajoutEleveDto, so the mapped entry below
                // carries the resolved ids.
                if (eleveDto.isCompteAAF()) {
                    if (eleveDto.getMefDto() != null) {
                        eleveDto.getMefDto().setMefId(
                                referentielBusiness.addIfNotExistAndReturnIdMefDtoSansTransactional(
                                        eleveDto.getMefDto()));
                    }
                    if (eleveDto.getNiveauFormationDto() != null) {
                        eleveDto.getNiveauFormationDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDtoSansTransactional(
                                        eleveDto.getNiveauFormationDto()));
                    }
                    if (eleveDto.getFiliereDto() != null) {
                        eleveDto.getFiliereDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdFiliereDtoSansTransactional(
                                        eleveDto.getFiliereDto()));
                    }

                    if (eleveDto.getRegimeDto() != null) {
                        eleveDto.getRegimeDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdRegimeDtosSansTransactional(
                                        eleveDto.getRegimeDto()));
                    }
                    if (eleveDto.getSpecialiteDto() != null) {
                        eleveDto.getSpecialiteDto().setId(
                                referentielBusiness.addIfNotExistAndReturnIdSpecialiteDtoSansTransactional(
                                        eleveDto.getSpecialiteDto()));
                    }
                }

                // Mise a jour des associations eleves //
                List<RelClasseEleveDto> relClasseDtoList = eleveDto.getRelClasseEleveDtoList();
                // A non-null list replaces the relations: existing ones are deleted by person id,
                // then the list is inserted. A null list leaves stored relations untouched, and an
                // empty list removes them all.
                if (relClasseDtoList != null) {
                    // On supprime les relations existantes pour cet eleve
                    relationDao.suppRelClasseEleveParPersonneId(eleveDto.getPersonneId());
                    // On ajoute les nouvelles
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        // Unlike creation, the manual path here does not stamp the person id, so
                        // each relation DTO must already reference the student.
                        for (RelClasseEleveDto rel : relClasseDtoList) {
                            relationDao.ajoutRelClasseEleve(
                                    adapter.map(rel, RelClasseEleve.class));
                        }
                    }
                }
                List<RelGroupeEleveDto> relGroupeDtoList = eleveDto.getRelGroupeEleveDtoList();
                if (relGroupeDtoList != null) {
                    // Group relations follow the same delete-then-insert rule as classes.
                    relationDao.suppRelGroupeEleveParPersonneId(eleveDto.getPersonneId());
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEleveDto rel : relGroupeDtoList) {
                            relationDao.ajoutRelGroupeEleve(
                                    adapter.map(rel, RelGroupeEleve.class));
                        }
                    }
                }
                List<RelMatiereEleveDto> relMatiereDtoList = eleveDto.getRelMatiereEleveDtoList();
                if (relMatiereDtoList != null) {
                    // Subject relations follow the same delete-then-insert rule; only AAF subjects
                    // get their id resolved.
                    relationDao.suppRelMatiereEleveParPersonneId(eleveDto.getPersonneId());
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEleveDto rel : relMatiereDtoList) {
                            relationDao.ajoutRelMatiereEleve(
                                    adapter.map(rel, RelMatiereEleve.class));
                        }
                    }
                }

                List<LienPersonneEleveDto> lienPersonneEleveDtoList = eleveDto.getLienPersonneEleveDtoList();
                if (lienPersonneEleveDtoList != null) {
                    // The current links are read before the deletion below, because the validation
                    // flags they carry would be lost once the links are deleted.
                    List<LienPersonneEleveDto> lienPersonneEleveDtoListAvant = adapter.mapToList(
                            relationDao.getLienPersonneEleveParEleveId(eleveDto.getPersonneId()),
                            LienPersonneEleveDto.class);

                    relationDao.suppLienPersonneEleveParPersonneId(eleveDto.getPersonneId());
                    // On maj l'etat de la relation validation si elle existe deja
                    for (LienPersonneEleveDto lienPersonneEleveDto : lienPersonneEleveDtoList) {
                        for (LienPersonneEleveDto lienPersonneEleveDtoAvant : lienPersonneEleveDtoListAvant) {
                            // The comparison dereferences both sides' student and person ids, so a
                            // null DTO or id on either side raises an exception that the generic
                            // catch reports as technical.
                            if (lienPersonneEleveDtoAvant.getEleveDto()
                                    .getPersonneId().equals(lienPersonneEleveDto.getEleveDto().getPersonneId()) &&
                                    lienPersonneEleveDtoAvant.getPersRelationDto()
                                            .getPersonneId().equals(lienPersonneEleveDto.getPersRelationDto().getPersonneId()) &&
                                    lienPersonneEleveDtoAvant.isRelationValidee()) {
                                lienPersonneEleveDto.setRelationValidee(lienPersonneEleveDtoAvant.isRelationValidee());
                            }
                        }
                    }
                    // The whole merged list is inserted, including links with no stored
                    // counterpart.
                    ajoutLienAvecPersonnes(lienPersonneEleveDtoList);
                }
            }
            // The student entry is written last, after any relation changes; a failure above skips
            // it.
            eleveDao.majEleve(adapter.map(eleveDto, Eleve.class));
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
     * Suspension is delegated as is; relations and groups are not touched.
     */
    @AnnuaireLdapTransactional
    public void suspendreEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            eleveDao.suspendreEleve(eleveId);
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
     * Reactivation is the DAO counterpart of suspendreEleveDto and touches nothing else.
     */
    @AnnuaireLdapTransactional
    public void reactiverEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            eleveDao.reactiverEleve(eleveId);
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
     * Order: relations are deleted, the student is read back, group memberships are rebuilt for
     * manual accounts, person links are deleted, and the entry is marked deleted last. Service
     * errors from getEleveDto or majGroupeEleveDto have no catch of their own here, so they reach
     * the generic catch and are rethrown as technical errors.
     */
    @AnnuaireLdapTransactional
    public void suppLogiqueEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Suppression logique de toutes les relations aux eleves
            LOGGER.debug("entree dans la methode");
            // This removal runs before getEleveDto, so an unknown id only fails after the relation
            // call has been made.
            relationDao.suppRelEleveParPersonneId(eleveId);
            // On supprime les references aux eventuelles classes ou groupes eleves
            EleveDto eleveDto = getEleveDto(eleveId);
            // compte manuel :
            if (! eleveDto.isCompteAAF()) {
                // The class list is read again after the removal above, and majGroupeEleveDto
                // builds the group memberships from whatever the DAO returns now. AAF accounts
                // skip this rebuild.
                eleveDto.setRelClasseEleveDtoList(
                        adapter.mapToList(
                                relationDao.getRelClasseEleveParPersonneId(eleveId),
                                RelClasseEleveDto.class));

                majGroupeEleveDto(eleveDto);
            }
            // Person links are removed separately from the other relations, just before the entry
            // itself.
            relationDao.suppLienPersonneEleveParPersonneId(eleveId);
            // Logical deletion is what ajoutEleveDto later detects through the deletion date to
            // re-add the student.
            eleveDao.suppLogiqueEleve(eleveId);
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
     * Physical deletion is delegated to the DAO alone; no relation or group cleanup is done here.
     */
    @AnnuaireLdapTransactional
    public void suppPhysiqueEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            eleveDao.suppPhysiqueEleve(eleveId);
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


    // =========================================================
    // Methodes prives
    // =========================================================

    @AnnuaireLdapTransactional
    private void ajoutRelClasse(List<RelClasseEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // For each relation, the class id is looked up or created, written into the nested
        // ClasseDto, and the relation is inserted. The relation needs a non-null ClasseDto.
        // Relations inserted before a failure are not removed by this method.
        try {
            for (RelClasseEleveDto rel : relDtoList) {
                Long relId = referentielBusiness.addIfNotExistAndReturnIdClasseDtoSansTransactional(
                        rel.getClasseDto());
                rel.getClasseDto().setClasseId(relId);
                relationDao.ajoutRelClasseEleve(
                        adapter.map(rel, RelClasseEleve.class));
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

    @AnnuaireLdapTransactional
    private void ajoutRelGroupe(List<RelGroupeEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same pattern as ajoutRelClasse, with the id written through setGroupeId on the
            // nested GroupeDto.
            for (RelGroupeEleveDto rel : relDtoList) {
                Long relId = referentielBusiness.addIfNotExistAndReturnIdGroupeDtoSansTransactional(
                        rel.getGroupeDto());
                rel.getGroupeDto().setGroupeId(relId);
                relationDao.ajoutRelGroupeEleve(
                        adapter.map(rel, RelGroupeEleve.class));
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

    @AnnuaireLdapTransactional
    private void ajoutRelMatiere(List<RelMatiereEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same pattern for subjects; here the resolved id is written with setId.
            for (RelMatiereEleveDto rel : relDtoList) {
                Long relId = referentielBusiness.addIfNotExistAndReturnIdMatiereDtoSansTransactionnal(
                        rel.getMatiereDto());
                rel.getMatiereDto().setId(relId);
                relationDao.ajoutRelMatiereEleve(
                        adapter.map(rel, RelMatiereEleve.class));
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


    @AnnuaireLdapTransactional
    private void ajoutLienAvecPersonnes(List<LienPersonneEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Person links are inserted as given, with no referential resolution, in list order.
            for (LienPersonneEleveDto rel : relDtoList) {
                relationDao.ajoutLienPersonneEleve(
                        adapter.map(rel, LienPersonneEleve.class));
            }
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    // =========================================================
    // Methodes de service
    // =========================================================


    public Integer getNombreElevesParEtablissement(Long etablissementId, Boolean isActifBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // The active flag is passed through to the DAO unchanged.
        try {
            return eleveDao.getNombreElevesParEtablissement(etablissementId, isActifBln);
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

    public List<EleveDto> getEleveDtoListParEtablissementEleveNom(Long etablissementId,
                                                                  String eleveNomStr, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Search by establishment and name, mapped to DTOs. isSupprimeBln is passed through to
            // select deleted or non-deleted students.
            return adapter.mapToList(
                    eleveDao.getEleveListParEtablissementEleveNom(etablissementId, eleveNomStr, isSupprimeBln),
                    EleveDto.class);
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

    public List<EleveDto> getEleveDtoListParEtablissementEleveNomSansProfils(Long etablissementId,
                                                                             String nomStr, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same search through the DAO's variant without profiles; the arguments are passed
            // through unchanged.
            return adapter.mapToList(
                    eleveDao.getEleveListParEtablissementEleveNomSansProfils(etablissementId, nomStr, isSupprimeBln),
                    EleveDto.class);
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

    public List<EleveDto> getEleveDtoListParEtablissementParAafFalse(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Only the establishment id is passed; the DAO method's own filter selects the
            // students returned.
            return adapter.mapToList(
                    eleveDao.getEleveListParEtablissementParAafFalse(etablissementId),
                    EleveDto.class);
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

    public List<EleveDto> getEleveDtoListParParent(Long parentId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DAO is queried by parent id alone; codePorteurProjetStr does not reach it.
            return adapter.mapToList(
                    eleveDao.getEleveListParParent(parentId),
                    EleveDto.class);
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

    public List<EleveDto> getEleveDtoSelectionneListParParent(Long parentId,
                                                              String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Unlike getEleveDtoListParParent, the project-holder code is passed to the DAO.
            return adapter.mapToList(
                    eleveDao.getEleveSelectionneListParParent(parentId, codePorteurProjetStr),
                    EleveDto.class);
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

    public List<EleveDto> getEleveListParClasse(Long classeId, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Wraps the single class id in a one-element list so both overloads share the same DAO
            // query.
            List<Long> classeIdList = new ArrayList<Long>();
            classeIdList.add(classeId);
            return adapter.mapToList(
                    eleveDao.getEleveListParClasse(classeIdList,etablissementId,mefId),
                    EleveDto.class);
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

    public List<EleveDto> getEleveListParClasse(List<Long> classeIdList, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The id list, establishment and MEF are passed through unchanged to the same query
            // the single-id overload uses.
            return adapter.mapToList(
                    eleveDao.getEleveListParClasse(classeIdList, etablissementId, mefId),
                    EleveDto.class);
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

    public List<ClasseDto> getClasseParEleve(Long eleveId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns the student's classes for the given project-holder code, mapped to
            // ClasseDto.
            return adapter.mapToList(
                    eleveDao.getClasseParEleve(eleveId, codePorteur),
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

    public List<ClasseDto> getClasseParEleveParEtablissement(Long eleveId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Classes of one student within one establishment.
            return adapter.mapToList(
                    eleveDao.getClasseParEleveParEtablissement(eleveId, etablissementId),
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

    public List<ClasseDto> getClasseDtoListParListEleveIDEtablissementId(List<Long> listIdEleves, Long etabID)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Classes for a list of students in one establishment, in a single DAO call.
            List<ClasseDto> listClasseDto = adapter.mapToList(
                    eleveDao.getClasseParListEleveParEtablissement(listIdEleves, etabID), ClasseDto.class);
            return listClasseDto;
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

    public List<EleveDto> rechercheEleveDtoList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The search criteria DTO is handed to the DAO as is; only the result is mapped.
            return adapter.mapToList(
                    eleveDao.rechercheEleveList(criteresRechercheAnnuaireDto),
                    EleveDto.class);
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

    public Integer rechercheNombreEleve(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Count counterpart of rechercheEleveDtoList, using the same criteria object.
            return eleveDao.rechercheNombreEleve(criteresRechercheAnnuaireDto);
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


    public EleveDto getEleveDtoByLogin(String eleveLogin)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The elapsed milliseconds for the read and mapping are logged at info level.
            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getEleveDtoByLogin");
            EleveDto eleveDto = adapter.map(
                    eleveDao.getEleveParLogin(eleveLogin),
                    EleveDto.class);
            long temps = System.currentTimeMillis() - debut;
            LOGGER.info("Fin de la methode : getEleveDtoByLogin. ::" + temps);
            return eleveDto;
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

    public EleveDto getEleveDtoParEtabIdSconet(Long etablissementId, Long idSconet)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Finds the student by establishment and idSconet; the result is mapped like the other
            // single reads.
            return adapter.map(
                    eleveDao.getEleveParEtabIdSconet(etablissementId, idSconet),
                    EleveDto.class);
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

    public Map<Long,Eleve> getListEleveParEtabIdSconet(Long etablissementId, Set<Long> listSconetId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns the DAO map unchanged, with Eleve objects rather than DTOs, so callers
            // depend on the DAO class. Only technical DAO errors have their own catch.
            return
                    eleveDao.getListEleveParEtabIdSconet(etablissementId, listSconetId);
        }  catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    public List<ClasseDto> getClasseDtoListParEleveIdEtablissementId(Long personneId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Classes by student and establishment through a different DAO query than
            // getClasseParEleveParEtablissement.
            return adapter.mapToList(
                    eleveDao.getClasseListParEleveIdEtablissementId(personneId, etablissementId),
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

    public Integer getNombreElevesCompteActifParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Same count as getNombreElevesParEtablissement with the active flag fixed to TRUE.
            return eleveDao.getNombreElevesParEtablissement(etablissementId, Boolean.TRUE);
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

    public List<GroupeDto> getGroupeDtoListParEleve(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // Only the person id reaches the DAO; codePorteur is not passed on.
            return adapter.mapToList(
                    eleveDao.getGroupeListParEleve(personneId),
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

    /**
     * Rebuilds the student's memberships in the school-group directory from its class relations,
     * then updates its parents' groups and grants the ELEVE profile in each establishment. The DTO
     * must have a non-null class relation list, each with a ClasseDto. Otherwise the
     * NullPointerException is reported as technical.
     */
    @AnnuaireLdapTransactional
    public void majGroupeEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Groupe eleves :
            //verification de la presence d'une entree ds l'annuaire grp
            if (!groupeScolariteDao.isUtilisateurExistant(eleveDto.getPersonneId())) {
                Utilisateur utilisateur = new Utilisateur();
                utilisateur.setUtilisateurId(eleveDto.getPersonneId());
                utilisateur.setPrenom(eleveDto.getPrenom());
                utilisateur.setNomUsage(eleveDto.getNomUsage());
                groupeScolariteDao.ajoutUtilisateur(utilisateur);
            }
            // Collects groups in the order found. The three id lists make sure one MEF, filière or
            // establishment group is looked up only once per distinct id.
            List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<GroupeScolariteDto>();
            List<Long> etabList = new ArrayList<Long>();
            List<Long> mefIdList = new ArrayList<Long>();
            List<Long> filiereIdList = new ArrayList<Long>();
            GroupeScolariteDto groupeScolariteDtoAjouter = new GroupeScolariteDto();
            // Example: class A (mef 5, filière 9, etab 100) and class B (mef 5, filière 10, etab
            // 100) collect group A, MEF 5, filière 9, etab 100, group B and filière 10: six
            // groups, if every lookup finds one.
            for (RelClasseEleveDto relClasseEleveDto : eleveDto.getRelClasseEleveDtoList()) {
                GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();

                groupeScolariteDtoClasseEtab.setEtablissementDto(relClasseEleveDto.getEtablissementDto());
                groupeScolariteDtoClasseEtab.setType("GRP_ELEVE");
                groupeScolariteDtoClasseEtab.setClasseId(relClasseEleveDto.getClasseDto().getClasseId());
                // The lookup result replaces the query DTO; its mef, filière and establishment
                // then drive the groups below.
                groupeScolariteDtoClasseEtab = groupeScolariteBusiness.getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
                // A class with no GRP_ELEVE group is skipped entirely, and its MEF, filière and
                // establishment add no groups.
                if (groupeScolariteDtoClasseEtab == null) {
                    continue;
                }
                groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
                // mef + etab
                if (!mefIdList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
                    mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
                    GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();
                    groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoMeftab.setType("GRP_ELEVE");
                    groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
                    groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());

                    // A lookup that finds nothing adds no group, but the MEF id is already
                    // recorded, so no later class retries it.
                    groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }
                // filiere + etab
                if (!filiereIdList.contains(groupeScolariteDtoClasseEtab.getFiliereId())) {
                    filiereIdList.add(groupeScolariteDtoClasseEtab.getFiliereId());
                    GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
                    groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoFiliereEtab.setType("GRP_ELEVE");
                    groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());

                    groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }

                // etab
                if (!etabList.contains(groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId())) {
                    etabList.add(groupeScolariteDtoClasseEtab.getEtablissementDto().getEtablissementId());
                    GroupeScolariteDto groupeScolariteDtoEtab = new GroupeScolariteDto();
                    groupeScolariteDtoEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoEtab.setType("GRP_ELEVE");

                    groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoEtab);
                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }
            }
            //suppression des anciennes relation eleve/groupe
            groupeScolariteBusiness.supprimeRelationGroupeDtoSansTransactionnal(eleveDto.getPersonneId(), null);
            //ajout de la relation groupe/eleve
            for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
                // Runs after the removal call above, so the student ends with exactly these
                // memberships; a group found twice, for example the same group returned for MEF
                // and filière, is inserted twice.
                RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();
                relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
                UtilisateurDto utilisateurDto = new UtilisateurDto();
                utilisateurDto.setUtilisateurId(eleveDto.getPersonneId());
                relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                groupeScolariteBusiness.ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(relGroupeAnnuaireUtilisateurDto);
            }

            // groupes parents :
            majGroupeDeParentsParEleve(eleveDto.getPersonneId());

            // Profil eleve : ajout du profil ELEVE dans chaque etablissement de l'utilisateur
            List<EtablissementDto> etablissementDtoList =
                    groupeScolariteBusiness.getEtablissementDtoListParUtilisateurId(eleveDto.getPersonneId(), "UT", null);
            // The establishment list is queried after the memberships are rebuilt and the parent
            // groups updated, so profiles follow the new memberships.
            for (EtablissementDto etablissementDtoIt : etablissementDtoList) {
                groupeScolariteBusiness.ajoutRelUtilisateurProfilSansTransactionnal(
                        eleveDto.getPersonneId(),
                        ProfilEnum.PROFIL_ELEVE,
                        etablissementDtoIt.getEtablissementId());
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
     * Refreshes the group of each parent linked to the student by a validated link. Parents come
     * from persRelationDao and links from relationDao; a parent must appear in both.
     */
    @AnnuaireLdapTransactional
    public void majGroupeDeParentsParEleve(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            //recuperation des parents de l'eleve
            List<PersRelation> persRelationList = persRelationDao.getParentListParEleve(eleveId);
            // Parent ids are collected first so each link can be checked for membership in the
            // list.
            List<Long> parentsIdList = new ArrayList<Long>(persRelationList.size());
            for (PersRelation persRelationIt : persRelationList) {
                parentsIdList.add(persRelationIt.getPersonneId());
            }
            List<LienPersonneEleve> lienPersonneEleveList = relationDao.getLienPersonneEleveParEleveId(eleveId);
            for (LienPersonneEleve lienPersonneEleveIt : lienPersonneEleveList) {
                // Example: parents 12 and 13; links (12, validated), (13, not validated), (14,
                // validated). Only parent 12's group is updated: 13 fails the validation test and
                // 14 is not a parent. A parent with two validated links is updated twice.
                if (lienPersonneEleveIt.isRelationValidee()
                        && parentsIdList.contains(lienPersonneEleveIt.getPersRelation().getPersonneId())) {
                    persRelationBusiness.majGroupeDeParentSansTransactionnal(
                            persRelationBusiness.getPersRelationDto(
                                    lienPersonneEleveIt.getPersRelation().getPersonneId()));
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


    public EleveDto getEleveDtoParCodeActivation(String codeActivationEleveStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same timing and logging as getEleveDtoByLogin, around the activation-code read.
            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getEleveDtoByLogin");
            // The DAO result, looked up by activation code, is mapped to a full EleveDto.
            EleveDto eleveDto = adapter.map(
                    eleveDao.getIdEleveAvecCodeActivation(codeActivationEleveStr),
                    EleveDto.class);
            long temps = System.currentTimeMillis() - debut;
            LOGGER.info("Fin de la methode : getEleveDtoByLogin. ::" + temps);
            return eleveDto;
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
     * isCompteManuel chooses manual accounts when true and AAF accounts when false; the same flag
     * picks the word in the log messages.
     */
    public List<EleveDto> getEleveDtoList(Long idEtablissement, boolean isCompteManuel) throws ServiceTechniqueException, ServiceFonctionnelleException {
        LOGGER.debug("recup\ufffdration de la liste d'\ufffdl\ufffdves avec l'\ufffdtablissement "
                + idEtablissement + " ayant un compte " + (isCompteManuel ? "manuel" : "AAF"));

        try {
            // Only DAO exceptions are translated, both logged at error level. Unchecked exceptions
            // from the DAO or the adapter propagate unchanged.
            return adapter.mapToList(eleveDao.getEleveList(idEtablissement, isCompteManuel), EleveDto.class);
        } catch (DaoFonctionnelleException e) {
            LOGGER.error("La r\ufffdcup\ufffdration de la liste d'\ufffdl\ufffdves avec l'\ufffdtablissement " + idEtablissement +
                    " ayant un compte " + (isCompteManuel ? "manuel" : "AAF") + " a \ufffdchou\ufffd" + e.getMessage());
            throw new ServiceFonctionnelleException(e.getErrorCode(), e.getMessage());
        } catch (DaoTechniqueException e) {
            LOGGER.error("La r\ufffdcup\ufffdration de la liste d'\ufffdl\ufffdves avec l'\ufffdtablissement "
                    + idEtablissement + " ayant un compte " + (isCompteManuel ? "manuel" : "AAF")
                    + " a \ufffdchou\ufffd" + e.getMessage());
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    // GETTERS / SETTERS

    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        // No setter checks its argument. A collaborator left unset shows up as a
        // NullPointerException on first use, which methods with a generic catch report as
        // technical.
        this.referentielBusiness = referentielBusiness;
    }

    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        this.personneBusiness = personneBusiness;
    }

    public void setPersonneDao(PersonneDaoLDAP personneDao) {
        this.personneDao = personneDao;
    }

    public void setGroupeScolariteBusiness(GroupeScolariteBusiness groupeScolariteBusiness) {
        this.groupeScolariteBusiness = groupeScolariteBusiness;
    }

    public void setGroupeScolariteDao(GroupeScolariteDaoLDAP groupeScolariteDao) {
        this.groupeScolariteDao = groupeScolariteDao;
    }

    public RelationDaoLDAP getRelationDao() {
        return relationDao;
    }

    /**
     * Injected relation DAO; the getter above exposes the same instance for callers to share.
     */
    public void setRelationDao(RelationDaoLDAP relationDao) {
        this.relationDao = relationDao;
    }


    public EleveDaoLDAP getEleveDao() {
        return eleveDao;
    }

    /**
     * Injected student DAO, also exposed through getEleveDao.
     */
    public void setEleveDao(EleveDaoLDAP eleveDao) {
        this.eleveDao = eleveDao;
    }

    public ReferentielBusiness getReferentielBusiness() {
        return referentielBusiness;
    }

    public PersonneBusiness getPersonneBusiness() {
        return personneBusiness;
    }

    public GroupeScolariteBusiness getGroupeScolariteBusiness() {
        return groupeScolariteBusiness;
    }

    public GroupeScolariteDaoLDAP getGroupeScolariteDao() {
        return groupeScolariteDao;
    }

    public PersonneDaoLDAP getPersonneDao() {
        return personneDao;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Used only by majGroupeDeParentsParEleve, to reload each parent and update its group.
     */
    public void setPersRelationBusiness(PersRelationBusiness persRelationBusiness) {
        this.persRelationBusiness = persRelationBusiness;
    }

    /**
     * Used only by majGroupeDeParentsParEleve, to list the student's parents.
     */
    public void setPersRelationDao(PersRelationDaoLDAP persRelationDao) {
        this.persRelationDao = persRelationDao;
    }
}
