/*
 * Service layer for pupil (Eleve) records. Most public methods call one or more DAOs, map the
 * result to a DTO through the shared Adapter, and turn DAO exceptions into service exceptions. The
 * heavy paths are creation, update and logical deletion. ajoutEleveDto either restores a logically
 * deleted pupil or creates a new account with a generated login, then inserts its class, group,
 * subject and person links. majEleveDtoEtReferences replaces those link sets list by list, and
 * majGroupeEleveDto derives scolarity groups and the pupil profile from the pupil's classes.
 * Accounts flagged AAF have their referential ids resolved through ReferentielBusiness before
 * writing, while other accounts get a manual id and their relations are inserted as given.
 */
package org.valnorex.socle.api.annuaire.business.impl;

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
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.EleveDao;
import org.valnorex.socle.api.annuaire.dao.GroupeScolariteDao;
import org.valnorex.socle.api.annuaire.dao.PersRelationDao;
import org.valnorex.socle.api.annuaire.dao.PersonneDao;
import org.valnorex.socle.api.annuaire.dao.RelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDisciplineFonctionEtablissementEleve;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEleve;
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
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementEleveDto;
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
 * The only state is the injected collaborators below. No method other than a setter writes a
 * field, so calls share nothing beyond those collaborators.
 */
public class EleveBusinessImpl extends Business implements EleveBusiness {

    /**
     * Shared by every method. Functional errors are logged at info, technical and unexpected ones
     * at error, and then they are rethrown.
     */
    private static final Logger LOGGER =
            Logger.getLogger(EleveBusinessImpl.class);
    /**
     * Returns the ids that are written back into MEF, formation level, filière, régime,
     * spécialité, classe, groupe, matière, fonction and discipline DTOs for AAF accounts.
     */
    private ReferentielBusiness referentielBusiness;
    /**
     * Generates the login and main password on creation and applies login changes on update.
     */
    private PersonneBusiness personneBusiness;
    /**
     * Looks up scolarity groups, and rewrites group relations and profiles, in majGroupeEleveDto.
     */
    private GroupeScolariteBusiness groupeScolariteBusiness;
    /**
     * Reads, inserts and deletes class, group, subject and person-link relations, keyed by the
     * pupil's personneId.
     */
    private RelationDao relationDao;
    /**
     * Used only to list the parents of a pupil in majGroupeDeParentsParEleve.
     */
    private PersRelationDao persRelationDao;
    /**
     * Fetches a parent DTO and refreshes that parent's groups.
     */
    private PersRelationBusiness persRelationBusiness;
    /**
     * Checks for and creates the Utilisateur entry that group relations are attached to.
     */
    private GroupeScolariteDao groupeScolariteDao;
    private EleveDao eleveDao;
    /**
     * Used only to obtain a new manual identifier for non-AAF pupils.
     */
    private PersonneDao personneDao;
    /**
     * Maps DAO objects to DTOs on reads, and DTOs back to DAO objects on writes.
     */
    private Adapter adapter;

    /**
     * Must be set before any call, since every read and write in this class maps through the
     * adapter.
     */
    public void setAdapter (Adapter adapter)
    {
        this.adapter=adapter;
    }

    /**
     * Loads the pupil by id and maps it to EleveDto. ajoutEleveDto, suppLogiqueEleveDto and
     * getEleveDtoEtReferences reuse it. The catch blocks set the pattern used across the class: a
     * DAO functional error keeps its error code and message, a DAO technical error is wrapped with
     * its cause, and anything else becomes a technical error.
     */
    public EleveDto getEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");
            return adapter.map(eleveDao.getEleve(eleveId), EleveDto.class);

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
     * Passes the DAO's boolean straight through, with no mapping and the same exception
     * translation.
     */
    public boolean isElevePresent(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            return eleveDao.isElevePresent(eleveId);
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
     * Differs from getEleveDto only in the DAO query, which loads the pupil with its references.
     * The relation lists are added only by getEleveAvecToutesSesReferencesDto.
     */
    public EleveDto getEleveAvecReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        //Renvoi l'eleve avec ses MEF
        try {
            LOGGER.debug("entree dans la methode");

            // ON  RECUPERE L'ELEVE
            Eleve eleve = eleveDao.getEleveAvecReferencesParId(eleveId);

            //CONTRUCTION DU DTO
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
     * Finds the pupil through getIdEleveAvecCodeActivation and maps the result. The elapsed time
     * of the lookup is logged at info.
     */
    @Override
    public EleveDto getEleveDtoParCodeActivation(String codeActivationEleveStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Start time in milliseconds. For example, a start of 1000 and an end of 1042 gives 42
            // in the info line below.
            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getEleveDtoByLogin");
            EleveDto eleveDto = adapter.map(eleveDao.getIdEleveAvecCodeActivation(codeActivationEleveStr), EleveDto.class);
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
     * Builds the fullest view of a pupil: the record with references, then four relation lists,
     * each fetched separately by the same id used as personneId.
     */
    public EleveDto getEleveAvecToutesSesReferencesDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        //Renvoi l'eleve avec ses MEF
        try {
            LOGGER.debug("entree dans la methode");

            // ON  RECUPERE L'ELEVE
            Eleve eleve = eleveDao.getEleveAvecReferencesParId(eleveId);

            //CONTRUCTION DU DTO
            EleveDto eleveDto = adapter.map(eleve, EleveDto.class);


            //AJOUT DES REL CLASSE, GROUPE ET MATIERES
            eleveDto.setRelClasseEleveDtoList(adapter.mapToList(
                    relationDao.getRelClasseEleveParPersonneId(eleveId), RelClasseEleveDto.class
            )
            );
            eleveDto.setRelGroupeEleveDtoList(adapter.mapToList(
                    relationDao.getRelGroupeEleveParPersonneId(eleveId), RelGroupeEleveDto.class
            )
            );

            // The discipline/fonction list is always set to null here, so callers never get that
            // list from this method, whatever the adapter mapped.
            eleveDto.setRelDisciplineFonctionEtablissementEleveDtoList(null);

            eleveDto.setRelMatiereEleveDtoList(adapter.mapToList(
                    relationDao.getRelMatiereEleveParPersonneId(eleveId), RelMatiereEleveDto.class
            )
            );
            // AJOUT DES PERSONNES NON ELEVE
            eleveDto.setLienPersonneEleveDtoList(adapter.mapToList(
                    relationDao.getLienPersonneEleveParEleveId(eleveId), LienPersonneEleveDto.class
            )
            );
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
     * Creates a pupil, or restores one that was logically deleted. On creation the input DTO is
     * modified in place: login, alias, password, and for non-AAF accounts personneId and jointure.
     */
    @AnnuaireTransactional
    public void ajoutEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            LOGGER.debug("entree dans la methode");


            // Only a record that exists and carries a suppression date is restored. A null
            // personneId, a null lookup result, or a record without a suppression date all go to
            // the creation branch.
            EleveDto ancienEleveDto = null;
            if (eleveDto.getPersonneId() != null) {
                ancienEleveDto = getEleveDto(eleveDto.getPersonneId());
            }
            if (ancienEleveDto != null && ancienEleveDto.getDateSuppression() != null) {
                // CAS D'AJOUT LOGIQUE
                if (eleveDto.isCompteAAF()) {
                    // Compte AAF avec ID déjà existant (donc on fait juste un ajout logique et une mise a jour)
                    eleveDao.ajoutLogiqueEleve(eleveDto.getPersonneId());
                    EleveDto majEleveDto = prepareEleveDtoPourAjoutLogique(ancienEleveDto, eleveDto);
                    majEleveDtoEtReferences(majEleveDto, true);
                }else{
                    // Non-AAF restore only reactivates the record. The incoming fields and
                    // relation lists are not applied.
                    eleveDao.ajoutLogiqueEleve(eleveDto.getPersonneId());
                }
            } else {
                // CAS D'UN VRAI AJOUT
                String login = personneBusiness.genereLoginUnique(eleveDto.getNomUsage(), eleveDto.getPrenom());
                String password1 = personneBusiness.genereMotDePassePrincipal();

                // MAJ de l'eleveDTO avec le login et le mot de passe générés
                eleveDto.setLogin(login);
                eleveDto.setAlias(login);
                eleveDto.setMotPasse(password1);

                // Non-AAF accounts get a fresh id, and jointure copies it. For example, a new id
                // 5012 gives personneId 5012 and jointure 5012. AAF accounts keep the personneId
                // and jointure the caller supplied.
                if (!eleveDto.isCompteAAF()) {
                    // AJOUT D'UNE PERSONNE
                    eleveDto.setPersonneId(personneDao.getNouvelIdentifiantManuel());
                    eleveDto.setJointure(eleveDto.getPersonneId());
                }
                // GESTION DES REFERENCES
                if (eleveDto.isCompteAAF()) {
                    if (eleveDto.getMefDto() != null) {
                        eleveDto.getMefDto().setMefId(
                                referentielBusiness.addIfNotExistAndReturnIdMefDto(eleveDto.getMefDto())
                        );
                    }
                    if (eleveDto.getNiveauFormationDto() != null) {
                        eleveDto.getNiveauFormationDto().setId(referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDto(eleveDto.getNiveauFormationDto()));
                    }
                    if (eleveDto.getNiveauFormationDiplomeDto() != null) {
                        eleveDto.getNiveauFormationDiplomeDto().setId(referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDiplomeDto(eleveDto.getNiveauFormationDiplomeDto()));
                    }
                    if (eleveDto.getFiliereDto() != null) {
                        eleveDto.getFiliereDto().setId(referentielBusiness.addIfNotExistAndReturnIdFiliereDto(eleveDto.getFiliereDto()));
                    }
                    if (eleveDto.getRegimeDto() != null) {
                        eleveDto.getRegimeDto().setId(referentielBusiness.addIfNotExistAndReturnIdRegimeDto(eleveDto.getRegimeDto()));
                    }
                    if (eleveDto.getSpecialiteDto() != null) {
                        eleveDto.getSpecialiteDto().setId(referentielBusiness.addIfNotExistAndReturnIdSpecialiteDto(eleveDto.getSpecialiteDto()));
                    }
                }

                // AJOUT ELEVE
                eleveDao.ajoutEleve(adapter.map(eleveDto, Eleve.class));

                // AJOUT RELATIONS
                List<RelClasseEleveDto> relClasseDtoList = eleveDto.getRelClasseEleveDtoList();
                if (relClasseDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        for (RelClasseEleveDto rel : relClasseDtoList) {
                            rel.getEleveDto().setPersonneId(eleveDto.getPersonneId());
                            relationDao.ajoutRelClasseEleve(adapter.map(rel, RelClasseEleve.class));
                        }
                    }
                }

                // Same split as for classes: AAF resolves group ids, non-AAF stamps the pupil id.
                List<RelGroupeEleveDto> relGroupeDtoList = eleveDto.getRelGroupeEleveDtoList();
                if (relGroupeDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEleveDto rel : relGroupeDtoList) {
                            rel.getEleveDto().setPersonneId(eleveDto.getPersonneId());
                            relationDao.ajoutRelGroupeEleve(adapter.map(rel, RelGroupeEleve.class));
                        }
                    }
                }
                // Same split for subjects: AAF resolves matière ids, non-AAF stamps the pupil id.
                List<RelMatiereEleveDto> relMatiereDtoList = eleveDto.getRelMatiereEleveDtoList();
                if (relMatiereDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEleveDto rel : relMatiereDtoList) {
                            rel.getEleveDto().setPersonneId(eleveDto.getPersonneId());
                            relationDao.ajoutRelMatiereEleve(adapter.map(rel, RelMatiereEleve.class));
                        }
                    }
                }
                // Person links are never resolved against the referential. AAF links are inserted
                // as given, and non-AAF links first receive the new pupil id.
                List<LienPersonneEleveDto> lienPersonneEleveDtoList = eleveDto.getLienPersonneEleveDtoList();
                if (lienPersonneEleveDtoList != null) {
                    if (eleveDto.isCompteAAF()) {
                        ajoutLienAvecPersonnes(lienPersonneEleveDtoList);
                    } else {
                        for (LienPersonneEleveDto rel : lienPersonneEleveDtoList) {
                            rel.getEleveDto().setPersonneId(eleveDto.getPersonneId());
                            relationDao.ajoutLienPersonneEleve(adapter.map(rel, LienPersonneEleve.class));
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
     * Builds the DTO for an AAF restore. The inherited person step decides what comes from the old
     * record. Every pupil-specific field, direct reference and relation list below is taken from
     * the new DTO. The cast requires the inherited method to return an EleveDto; any other type
     * surfaces as a ServiceTechniqueException through the last catch.
     */
    private EleveDto prepareEleveDtoPourAjoutLogique(EleveDto ancienEleveDto, EleveDto nouveauEleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // RETOURNE LE DTO PREPARE
        try {
            LOGGER.debug("entree dans la methode");
            // The inherited merge of person fields runs first, so the assignments below override
            // anything it copied for these fields.
            EleveDto eleveDto = (EleveDto) preparePersonneDtoPourAjoutLogique(ancienEleveDto, nouveauEleveDto);

            //  AUTRES => NOUVEAU JEU D'INFORMATIONS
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

            // REFERENCES EN DIRECT
            eleveDto.setMefRattachement(nouveauEleveDto.getMefRattachement());
            eleveDto.setMefDto(nouveauEleveDto.getMefDto());
            eleveDto.setNiveauFormationDto(nouveauEleveDto.getNiveauFormationDto());
            eleveDto.setFiliereDto(nouveauEleveDto.getFiliereDto());
            eleveDto.setRegimeDto(nouveauEleveDto.getRegimeDto());
            eleveDto.setNiveauFormationDiplomeDto(nouveauEleveDto.getNiveauFormationDiplomeDto());
            eleveDto.setSpecialiteDto(nouveauEleveDto.getSpecialiteDto());

            // LISTES ASSOCIEES
            eleveDto.setRelClasseEleveDtoList(nouveauEleveDto.getRelClasseEleveDtoList());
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
     * Updates the login and the pupil record only. Because the flag is false, the relation lists
     * and reference DTOs are not resolved or rewritten, even if the DTO carries them.
     */
    @AnnuaireTransactional
    public void majEleveDto(EleveDto eleveDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        // => sans mise a jour de cretainies references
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
     * Applies an update. When majReferencesBln is true, each relation type whose list is non-null
     * is also replaced. The login step comes first and the record write last, so an exception at
     * any step skips everything after it.
     */
    @AnnuaireTransactional
    public void majEleveDtoEtReferences(EleveDto eleveDto, boolean majReferencesBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // MAJ SI MODIFICATION LOGIN
            personneBusiness.majLoginPersonne(eleveDto);

            // GESTION DES REFERENCES (DECIDEES EXTERNEMENT)
            if (majReferencesBln) {
                if (eleveDto.isCompteAAF()) {
                    if (eleveDto.getMefDto() != null) {
                        eleveDto.getMefDto().setMefId(
                                referentielBusiness.addIfNotExistAndReturnIdMefDto(eleveDto.getMefDto())
                        );
                    }
                    if (eleveDto.getNiveauFormationDto() != null) {
                        eleveDto.getNiveauFormationDto().setId(referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDto(eleveDto.getNiveauFormationDto()));
                    }
                    if (eleveDto.getNiveauFormationDiplomeDto() != null) {
                        eleveDto.getNiveauFormationDiplomeDto().setId(referentielBusiness.addIfNotExistAndReturnIdNiveauFormationDiplomeDto(eleveDto.getNiveauFormationDiplomeDto()));
                    }
                    if (eleveDto.getFiliereDto() != null) {
                        eleveDto.getFiliereDto().setId(referentielBusiness.addIfNotExistAndReturnIdFiliereDto(eleveDto.getFiliereDto()));
                    }
                    if (eleveDto.getRegimeDto() != null) {
                        eleveDto.getRegimeDto().setId(referentielBusiness.addIfNotExistAndReturnIdRegimeDto(eleveDto.getRegimeDto()));
                    }
                    if (eleveDto.getSpecialiteDto() != null) {
                        eleveDto.getSpecialiteDto().setId(referentielBusiness.addIfNotExistAndReturnIdSpecialiteDto(eleveDto.getSpecialiteDto()));
                    }
                }

                // AJOUT RELATIONS
                Eleve ancienEleve = null;
                // For each relation type, a null list leaves the stored relations untouched. An
                // empty list deletes them all and inserts none. For example, passing an empty
                // class list removes every class of the pupil.
                List<RelClasseEleveDto> relClasseDtoList = eleveDto.getRelClasseEleveDtoList();
                if (relClasseDtoList != null) {
                    // Existing rows are deleted by the DTO's personneId before insertion. The
                    // inserted rows use each relation's own eleveDto id, which is not stamped here
                    // as it is on creation.
                    relationDao.suppRelClasseEleveParPersonneId(eleveDto.getPersonneId());
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelClasse(relClasseDtoList);
                    } else {
                        for (RelClasseEleveDto rel : relClasseDtoList) {
                            relationDao.ajoutRelClasseEleve(adapter.map(rel, RelClasseEleve.class));
                        }
                    }
                }

                List<RelGroupeEleveDto> relGroupeDtoList = eleveDto.getRelGroupeEleveDtoList();
                if (relGroupeDtoList != null) {
                    relationDao.suppRelGroupeEleveParPersonneId(eleveDto.getPersonneId());
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelGroupe(relGroupeDtoList);
                    } else {
                        for (RelGroupeEleveDto rel : relGroupeDtoList) {
                            relationDao.ajoutRelGroupeEleve(adapter.map(rel, RelGroupeEleve.class));
                        }
                    }
                }
                List<RelMatiereEleveDto> relMatiereDtoList = eleveDto.getRelMatiereEleveDtoList();
                if (relMatiereDtoList != null) {
                    relationDao.suppRelMatiereEleveParPersonneId(eleveDto.getPersonneId());
                    if (eleveDto.isCompteAAF()) {
                        ajoutRelMatiere(relMatiereDtoList);
                    } else {
                        for (RelMatiereEleveDto rel : relMatiereDtoList) {
                            relationDao.ajoutRelMatiereEleve(adapter.map(rel, RelMatiereEleve.class));
                        }
                    }
                }
                List<LienPersonneEleveDto> lienPersonneEleveDtoList = eleveDto.getLienPersonneEleveDtoList();
                // Person links are also replaced wholesale, but a validated flag already stored
                // for a link survives the replacement.
                if (lienPersonneEleveDtoList != null) {
                    // Verifie qu'il n'y pas de relations validees
                    // Cree dans un premier temps la liste contenant les liens actuels
                    List<LienPersonneEleveDto> lienPersonneEleveDtoListAvant = adapter.mapToList(
                            relationDao.getLienPersonneEleveParEleveId(eleveDto.getPersonneId()),
                            LienPersonneEleveDto.class);
                    // On supprime ensuite les liens de la BDD
                    relationDao.suppLienPersonneEleveParPersonneId(eleveDto.getPersonneId());
                    // Dans un deuxieme temps on les recree et si besoin et on reactualise les relationsValidees
                    // Si des relations etaient deja confirmees
                    for (LienPersonneEleveDto lienPersonneEleveDto : lienPersonneEleveDtoList) {
                        // A new link inherits validation when an old link matches both the pupil
                        // id and the related person id and was validated. For example, old (12,
                        // 40, validated) and new (12, 40, not validated) gives new validated; new
                        // (12, 41) keeps its own flag. A false old flag never downgrades a new
                        // one.
                        for (LienPersonneEleveDto lienPersonneEleveDtoAvant : lienPersonneEleveDtoListAvant) {
                            if (lienPersonneEleveDtoAvant.getEleveDto().getPersonneId().equals(lienPersonneEleveDto.getEleveDto().getPersonneId()) &&
                                    lienPersonneEleveDtoAvant.getPersRelationDto().getPersonneId().equals(lienPersonneEleveDto.getPersRelationDto().getPersonneId()) &&
                                    lienPersonneEleveDtoAvant.isRelationValidee()) {
                                lienPersonneEleveDto.setRelationValidee(lienPersonneEleveDtoAvant.isRelationValidee());
                            }
                        }
                    }
                    // AAF and non-AAF links take the same path, inserted as given with no
                    // referential lookup.
                    ajoutLienAvecPersonnes(lienPersonneEleveDtoList);
                }
            }

            // MISE A JOUR ELEVE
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

    public void detacherEleveDto(Long eleveId, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
    }

    /**
     * Thin wrapper over the DAO suspension, with the standard exception translation.
     */
    @AnnuaireTransactional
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
     * Thin wrapper over the DAO reactivation, with the standard exception translation.
     */
    @AnnuaireTransactional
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
     * Logical deletion in a fixed order: drop the relations, rebuild group membership for non-AAF
     * accounts, then mark the pupil deleted. Service exceptions from getEleveDto or
     * majGroupeEleveDto reach the last catch and come out as ServiceTechniqueException.
     */
    @AnnuaireTransactional
    public void suppLogiqueEleveDto(Long eleveId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            //SUPPRESSION DES RELATIONS (CLASSE, GROUPE, MATIERE ET LIEN ENTRE ELEVE ET PARENTS)
            relationDao.suppRelClasseEleveParPersonneId(eleveId);
            relationDao.suppRelGroupeEleveParPersonneId(eleveId);
            relationDao.suppRelMatiereEleveParPersonneId(eleveId);
            relationDao.suppLienPersonneEleveParPersonneId(eleveId);


            // SUPPRESSION LOGIQUE DE L'ELEVE
            EleveDto eleveDto = getEleveDto(eleveId);

            // RECUPERE LES GROUPES ET CLASSES ACTUELS
            if (!eleveDto.isCompteAAF()) {
                eleveDto.setRelClasseEleveDtoList(
                        adapter.mapToList(
                                relationDao.getRelClasseEleveParPersonneId(eleveId)
                                , RelClasseEleveDto.class));
                majGroupeEleveDto(eleveDto);
            }


            // Runs last, so if any earlier step throws, the pupil is not marked deleted.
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
     * Deletes only through the pupil DAO. No relation removal or group rebuild runs here, unlike
     * the logical deletion.
     */
    @AnnuaireTransactional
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

    /**
     * For each relation, the fonction and discipline ids are resolved first and written back into
     * the DTOs, so the mapped relation carries them. Then the relation is inserted. A failure
     * partway stops the loop, and later relations are not inserted.
     */
    @AnnuaireTransactional
    private void ajoutRelDisciplineFonctionEtablissement(List<RelDisciplineFonctionEtablissementEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Long fonctionId;
            Long disciplineId;

            for (RelDisciplineFonctionEtablissementEleveDto rel : relDtoList) {

                fonctionId = referentielBusiness.addIfNotExistAndReturnIdFonctionDto(rel.getFonctionDto());
                rel.getFonctionDto().setId(fonctionId);

                disciplineId = referentielBusiness.addIfNotExistAndReturnIdDisciplineDto(rel.getDisciplineDto());
                rel.getDisciplineDto().setId(disciplineId);

                // puis MAJ DE LA RELATION
                relationDao.ajoutRelDisciplineFonctionEtablissementEleve(adapter.map(rel, RelDisciplineFonctionEtablissementEleve.class));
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
     * Resolves the class of each relation through ReferentielBusiness, writes the id into the
     * ClasseDto, then inserts the relation. This is one referential call and one insert per
     * relation. It is used for AAF accounts on creation and update.
     */
    @AnnuaireTransactional
    private void ajoutRelClasse(List<RelClasseEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Long relId;

            for (RelClasseEleveDto rel : relDtoList) {
                relId = referentielBusiness.addIfNotExistAndReturnIdClasseDto(rel.getClasseDto());
                rel.getClasseDto().setClasseId(relId);
                relationDao.ajoutRelClasseEleve(adapter.map(rel, RelClasseEleve.class));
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
     * Same resolve-then-insert sequence as ajoutRelClasse, using the group id.
     */
    @AnnuaireTransactional
    private void ajoutRelGroupe(List<RelGroupeEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Long relId;

            for (RelGroupeEleveDto rel : relDtoList) {
                relId = referentielBusiness.addIfNotExistAndReturnIdGroupeDto(rel.getGroupeDto());
                rel.getGroupeDto().setGroupeId(relId);
                relationDao.ajoutRelGroupeEleve(adapter.map(rel, RelGroupeEleve.class));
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
     * Same resolve-then-insert sequence as ajoutRelClasse, using the matière id, which is set
     * through setId rather than a dedicated setter.
     */
    @AnnuaireTransactional
    private void ajoutRelMatiere(List<RelMatiereEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            Long relId;

            for (RelMatiereEleveDto rel : relDtoList) {
                relId = referentielBusiness.addIfNotExistAndReturnIdMatiereDto(rel.getMatiereDto());
                rel.getMatiereDto().setId(relId);
                relationDao.ajoutRelMatiereEleve(adapter.map(rel, RelMatiereEleve.class));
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
     * Maps and inserts each link as given, with no referential resolution. Both AAF and non-AAF
     * update paths call it.
     */
    @AnnuaireTransactional
    private void ajoutLienAvecPersonnes(List<LienPersonneEleveDto> relDtoList)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {

            for (LienPersonneEleveDto rel : relDtoList) {
                relationDao.ajoutLienPersonneEleve(adapter.map(rel, LienPersonneEleve.class));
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
     * isActifBln is forwarded unchanged to the DAO count.
     */
    public Integer getNombreElevesParEtablissement(Long etablissementId, Boolean isActifBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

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

    /**
     * The name and the isSupprimeBln flag are forwarded to the DAO, and each row is mapped to
     * EleveDto.
     */
    public List<EleveDto> getEleveDtoListParEtablissementEleveNom(Long etablissementId, String eleveNomStr, boolean isSupprimeBln)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.mapToList(
                    eleveDao.getEleveListParEtablissementEleveNom(etablissementId, eleveNomStr, isSupprimeBln), EleveDto.class);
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
     * Lists the pupils that the DAO returns for the establishment with the AAF flag false, mapped
     * to EleveDto.
     */
    public List<EleveDto> getEleveDtoListParEtablissementParAafFalse(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            return adapter.mapToList(
                    eleveDao.getEleveListParEtablissementParAafFalse(etablissementId), EleveDto.class);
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
     * Pupils linked to a parent, filtered by the project-holder code and mapped to EleveDto.
     */
    public List<EleveDto> getEleveDtoListParParent(Long parentId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(eleveDao.getEleveListParParent(parentId, codePorteurProjetStr), EleveDto.class);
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
     * Same parent lookup as getEleveDtoListParParent, through the DAO's selected-pupils query.
     */
    public List<EleveDto> getEleveDtoSelectionneListParParent(Long parentId, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(
                    eleveDao.getEleveSelectionneListParParent(parentId, codePorteurProjetStr), EleveDto.class);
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
     * Wraps the single class id in a one-element list and makes the same DAO call as the list
     * overload below.
     */
    public List<EleveDto> getEleveListParClasse(Long classeId, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            List<Long> classeIdList = new ArrayList<>();
            classeIdList.add(classeId);
            return adapter.mapToList(eleveDao.getEleveListParClasse(classeIdList, etablissementId, mefId), EleveDto.class);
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
     * Retourne la liste des élèves d'une classe à partir d'un identifiant ou d'une liste d'identifiants
     *
     * @param classeIdList    identifiants des classes, ne peut être null
     * @param etablissementId identifiant de l'établissement, ne peut être null
     * @param mefId           identifiant du mef, peut être null
     */
    public List<EleveDto> getEleveListParClasse(List<Long> classeIdList, Long etablissementId, Long mefId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The list and mefId go to the DAO unchanged; no check on an empty list is made here.
            return adapter.mapToList(eleveDao.getEleveListParClasse(classeIdList, etablissementId, mefId), EleveDto.class);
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
     * retourne la liste des ClasseDto associees a un eleveId
     */
    public List<ClasseDto> getClasseParEleve(Long eleveId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The codePorteur filter is applied by the DAO. This layer only maps the rows to
            // ClasseDto.
            return adapter.mapToList(eleveDao.getClasseParEleve(eleveId, codePorteur), ClasseDto.class);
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
     * retourne la liste des ClasseDto associees a un eleveId pour un etablissementId donne
     */
    public List<ClasseDto> getClasseParEleveParEtablissement(Long eleveId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The establishment is passed to the DAO as the filter; results are mapped to
            // ClasseDto.
            return adapter.mapToList(eleveDao.getClasseParEleveParEtablissement(eleveId, etablissementId), ClasseDto.class);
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
     * Same criteria object as rechercheNombreEleve, so the list and the count come from one search
     * definition.
     */
    public List<EleveDto> rechercheEleveDtoList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(eleveDao.rechercheEleveList(criteresRechercheAnnuaireDto), EleveDto.class);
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
            // Returns the DAO count directly, with no mapping.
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

    /**
     * Looks up by login and logs the elapsed milliseconds at info, measured the same way as in
     * getEleveDtoParCodeActivation.
     */
    public EleveDto getEleveDtoByLogin(String eleveLogin)
            throws ServiceTechniqueException, ServiceFonctionnelleException{
        try {

            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getEleveDtoByLogin");
            EleveDto eleveDto = adapter.map(eleveDao.getEleveByLogin(eleveLogin), EleveDto.class);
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
     * Returns the pupil with the fields hidden in the directory view cleared. codePorteurStr is
     * not read. Exceptions from getEleveDto are already service exceptions, so only those and
     * unexpected errors are caught.
     */
    public EleveDto getEleveDtoEtReferences(Long eleveId, String codePorteurStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            //ASSIGNATION DES VALEURS NULLES POUR LES CHAMPS MASQUES A LA VUE ANNUAIRE
            EleveDto eleveDto = getEleveDto(eleveId);
            // A null pupil is returned as is, with nothing cleared.
            if (eleveDto != null) {
                eleveDto.setDateNaissance(null);
                eleveDto.setJointure(null);
                eleveDto.setNiveauFormationDto(null);
                eleveDto.setPrenom(null);
                eleveDto.setPrenomsAutre(null);
                eleveDto.setNomUsage(null);
                eleveDto.setTitre(null);

                // transport and boursier are reset to false rather than null.
                eleveDto.setTransport(false);
                eleveDto.setBoursier(false);
                eleveDto.setStatut(null);
                eleveDto.setFiliereDto(null);
                eleveDto.setEtablissementDto(null);
                eleveDto.setRegimeDto(null);
                eleveDto.setMefDto(null);
                // The link, group and class lists are dropped as well, so callers cannot reach
                // relations through this view.
                eleveDto.setLienPersonneEleveDtoList(null);
                eleveDto.setRelGroupeEleveDtoList(null);
                eleveDto.setRelClasseEleveDtoList(null);
            }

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
     * Permet de recuperer un eleve a partir de son identifiant sconet et d'un etablissement
     *
     * @param etablissementId l'identifiant de l'etablissement
     * @param idSconet        l'identifiant sconet de l'eleve
     * @return l'eleveDto si trouve sinon null
     */
    @Override
    public EleveDto getEleveDtoParEtabIdSconet(Long etablissementId, Long idSconet) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Maps whatever the DAO returns for the establishment and sconet id pair.
            return adapter.map(eleveDao.getEleveParEtabIdSconet(etablissementId, idSconet), EleveDto.class);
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
     * Permet de retourner la liste des classes associees à un eleve pour un etablissement
     *
     * @param personneId      l'identifiant de l'eleve, ne peut être null
     * @param etablissementId l'identifiant de l'etablissement, ne peut être null
     * @return la liste des classes pour l'eleve
     */
    @Override
    public List<ClasseDto> getClasseDtoListParEleveIdEtablissementId(Long personneId, Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Classes of the pupil within one establishment, read in a single DAO call and mapped
            // to ClasseDto.
            return adapter.mapToList(
                    eleveDao.getClasseListParEleveIdEtablissementId(personneId, etablissementId), ClasseDto.class);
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
     * Same DAO count as getNombreElevesParEtablissement with Boolean.TRUE, so it equals
     * getNombreElevesParEtablissement(id, Boolean.TRUE).
     */
    @Override
    public Integer getNombreElevesCompteActifParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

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

    /**
     * Permet de retourner la liste des groupes associes a un eleve
     *
     * @param personneId  l'identifiant de l'eleve, ne peut etre null
     * @param codePorteur le porteur login de l'utilisateur, ne peut etre null
     * @return la liste des groupes pour l'eleve
     */
    @Override
    public List<GroupeDto> getGroupeDtoListParEleve(Long personneId, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException{
        try {
            LOGGER.debug("entree dans la methode");
            // The codePorteur filter is applied by the DAO; each group is mapped to GroupeDto.
            return adapter.mapToList(
                    eleveDao.getGroupeListParEleve(personneId, codePorteur), GroupeDto.class);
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
     * Implémentation basique : on vide la liste puis on recrée tous les liens
     *
     * @param eleveDto : personneId, classes associées
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @AnnuaireTransactional
    @Override
    public void majGroupeEleveDto(EleveDto eleveDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Rebuilds the pupil's scolarity groups from its class relations, then its parents'
        // groups, then its pupil profile per establishment. The class list must be non-null; a
        // null list fails in the loop and surfaces as ServiceTechniqueException. An empty list
        // leaves the pupil with no group relations.
        try {
            //Vérifie que l'utilisateur existe déjà dans la base
            if (!groupeScolariteDao.isUtilisateurExistant(eleveDto.getPersonneId())) {
                Utilisateur utilisateur = new Utilisateur();
                utilisateur.setUtilisateurId(eleveDto.getPersonneId());
                utilisateur.setPrenom(eleveDto.getPrenom());
                utilisateur.setNomUsage(eleveDto.getNomUsage());
                groupeScolariteDao.ajoutUtilisateur(utilisateur);
            }
            // Crée un nouveau groupeScolaritéDto à partir des classes
            List<GroupeScolariteDto> groupeScolariteDtoList = new ArrayList<>();
            List<Long> etabList = new ArrayList<>();
            List<Long> mefIdList = new ArrayList<>();
            List<Long> filiereIdList = new ArrayList<>();
            // Holds the result of the most recent value lookup; it is reused by the mef, filière
            // and establishment lookups below.
            GroupeScolariteDto groupeScolariteDtoAjouter = new GroupeScolariteDto();
            // Recupere tous les groupesScolariteDto permettant d'associer l'eleve (classe, filiere, mef, etab)
            for (RelClasseEleveDto relClasseEleveDto : eleveDto.getRelClasseEleveDtoList()) {
                GroupeScolariteDto groupeScolariteDtoClasseEtab = new GroupeScolariteDto();
                groupeScolariteDtoClasseEtab.setEtablissementDto(relClasseEleveDto.getEtablissementDto());
                groupeScolariteDtoClasseEtab.setType("GRP_ELEVE");
                groupeScolariteDtoClasseEtab.setClasseId(relClasseEleveDto.getClasseDto().getClasseId());
                // The probe is replaced by the lookup result. The returned DTO, not the probe,
                // supplies the mef, filière and establishment used below.
                groupeScolariteDtoClasseEtab = groupeScolariteBusiness.getGroupeScolariteDtoParClasseId(groupeScolariteDtoClasseEtab);
                // A class with no scolarity group is skipped entirely, so it contributes no mef,
                // filière or establishment group either.
                if (groupeScolariteDtoClasseEtab == null) {
                    continue;
                }
                groupeScolariteDtoList.add(groupeScolariteDtoClasseEtab);
                // Vérifier si le config est par mefRattachement ou par mef , si c'est le cas remplacer le getMefId par le getMefRattachementId
                if (!mefIdList.contains(groupeScolariteDtoClasseEtab.getMefId())) {
                    mefIdList.add(groupeScolariteDtoClasseEtab.getMefId());
                    GroupeScolariteDto groupeScolariteDtoMeftab = new GroupeScolariteDto();

                    // Groupe du mef et de la filiere de la classe
                    groupeScolariteDtoMeftab = new GroupeScolariteDto();
                    groupeScolariteDtoMeftab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoMeftab.setType("GRP_ELEVE");
                    groupeScolariteDtoMeftab.setMef(groupeScolariteDtoClasseEtab.getMef());
                    groupeScolariteDtoMeftab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
                    groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoMeftab);

                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }

                // Keyed on the filière id alone, so the first class seen for that filière decides
                // which establishment the lookup uses.
                if (!filiereIdList.contains(groupeScolariteDtoClasseEtab.getFiliereId())) {
                    filiereIdList.add(groupeScolariteDtoClasseEtab.getFiliereId());
                    GroupeScolariteDto groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();

                    // Groupe de la filiere de la classe
                    groupeScolariteDtoFiliereEtab = new GroupeScolariteDto();
                    groupeScolariteDtoFiliereEtab.setEtablissementDto(groupeScolariteDtoClasseEtab.getEtablissementDto());
                    groupeScolariteDtoFiliereEtab.setType("GRP_ELEVE");
                    groupeScolariteDtoFiliereEtab.setFiliere(groupeScolariteDtoClasseEtab.getFiliere());
                    groupeScolariteDtoAjouter = groupeScolariteBusiness.getGroupeScolariteDtoParValeurs(groupeScolariteDtoFiliereEtab);

                    if (groupeScolariteDtoAjouter != null) {
                        groupeScolariteDtoList.add(groupeScolariteDtoAjouter);
                    }
                }

                // garde uniquement les groupesScolaritéDto par etablissement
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

            // suppression des relations associées à l'identifiant (classeId null on supprime toutes les relations utilisateurs)
            groupeScolariteBusiness.supprimeRelationGroupeDto(eleveDto.getPersonneId(), null);

            // Pour chaque groupe, ajout d'une relation personne / groupeScolarite
            for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList) {
                RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto = new RelGroupeAnnuaireUtilisateurDto();
                relGroupeAnnuaireUtilisateurDto.setGroupeAnnuaireDto(groupeScolariteDto);
                UtilisateurDto utilisateurDto = new UtilisateurDto();
                utilisateurDto.setUtilisateurId(eleveDto.getPersonneId());

                relGroupeAnnuaireUtilisateurDto.setUtilisateurDto(utilisateurDto);
                groupeScolariteBusiness.ajoutRelGroupeAnnuaireUtilisateurDto(relGroupeAnnuaireUtilisateurDto);
            }
            // mise à jour des groupesDeParentsDto
            majGroupeDeParentsParEleve(eleveDto.getPersonneId());

            // The pupil profile is removed, then added back once for each establishment returned
            // below. That list is read after the group relations above are rewritten.
            groupeScolariteBusiness.supprimeRelUtilisateurProfil(eleveDto.getPersonneId(), ProfilEnum.PROFIL_ELEVE, null);
            //Associe l'eleve à un profil Eleve pour chaque etablissement
            List<EtablissementDto> etablissementDtoList = groupeScolariteBusiness.getEtablissementDtoListParUtilisateurId(
                    eleveDto.getPersonneId(), "UT", null);
            for (EtablissementDto etablissementDtoIt : etablissementDtoList) {
                groupeScolariteBusiness.ajoutRelUtilisateurProfil(eleveDto.getPersonneId(), ProfilEnum.PROFIL_ELEVE, etablissementDtoIt.getEtablissementId());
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
     * Met à jour les groupes de parent associés à l'élève
     *
     * @param eleveId Identifiant de l'élève
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @AnnuaireTransactional
    @Override
    public void majGroupeDeParentsParEleve(Long eleveId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Refreshes the group of each parent that has a validated link with the pupil. A parent
        // without a validated link, or a linked person not listed as a parent, is left untouched.
        try {
            // On récupère la liste des parents de l'élève
            List<PersRelation> persRelationList = persRelationDao.getParentListParEleve(eleveId);
            // Collects the parents' personne ids so each link can be checked against them below.
            List<Long> parentsIdList = new ArrayList<>(persRelationList.size());
            for (PersRelation persRelationIt : persRelationList) {
                parentsIdList.add(persRelationIt.getPersonneId());
            }

            List<LienPersonneEleve> lienPersonneEleveList = relationDao.getLienPersonneEleveParEleveId(eleveId);

            for (LienPersonneEleve lienPersonneEleveIt : lienPersonneEleveList) {
                // Si les relations seront validées et que la persRelation est bien un parent alors on met à jour les groupesDeParents
                if (lienPersonneEleveIt.isRelationValidee() && parentsIdList.contains(lienPersonneEleveIt.getPersRelation().getPersonneId())) {
                    persRelationBusiness.majGroupeDeParent(
                            persRelationBusiness.getPersRelationDto(lienPersonneEleveIt.getPersRelation().getPersonneId())
                    );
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
    public List<EleveDto> getEleveDtoList(Long idEtablissement, boolean isCompteManuel) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    @Override
    public Map<Long, org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve> getListEleveParEtabIdSconet(Long etablissementId, Set<Long> listSconetId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }


    @Override
    public List<EleveDto> getEleveDtoListParEtablissementEleveNomSansProfils(Long etablissementId, String nomStr, boolean isSupprimeBln) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    @Override
    public List<ClasseDto> getClasseDtoListParListEleveIDEtablissementId(List<Long> listIdEleves, Long etabID) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }

    /**
     * Collaborator setters, none of which checks for null. A collaborator that was not set fails
     * at first use inside a try block, and the last catch reports it as ServiceTechniqueException.
     */
    public void setEleveDao(EleveDao eleveDao) {
        this.eleveDao = eleveDao;
    }


    public void setReferentielBusiness(ReferentielBusiness referentielBusiness) {
        this.referentielBusiness = referentielBusiness;
    }

    public void setPersonneBusiness(PersonneBusiness personneBusiness) {
        this.personneBusiness = personneBusiness;
    }

    public void setRelationDao(RelationDao relationDao) {
        this.relationDao = relationDao;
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

    public void setPersRelationDao(PersRelationDao persRelationDao) {
        this.persRelationDao = persRelationDao;
    }

    public void setPersRelationBusiness(PersRelationBusiness persRelationBusiness) {
        this.persRelationBusiness = persRelationBusiness;
    }
}
