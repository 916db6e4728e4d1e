/*
 * Resolves reference entities (discipline categories, classes, communes, disciplines, filières,
 * functions, teaching groups, subjects, MEFs, training levels, regimes, specialities) to LDAP
 * identifiers, and reads academies, departments, communes and lists of reference data. Each
 * addIfNotExist method follows the same path: trim the key fields on the DTO, map it to an LDAP
 * pojo with the adapter, look it up by value through the DAO, and either reuse the stored id or
 * insert a new entry. The read methods map DAO results back to DTOs. Every method turns DAO
 * exceptions into service exceptions in the same way. The adapter and DAO fields must be injected
 * through their setters before any call.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.ReferenceDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.DepartementDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDiplomeDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDto;
import org.valnorex.socle.api.annuaire.dto.RegimeDto;
import org.valnorex.socle.api.annuaire.dto.SpecialiteDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Cette classe implémente les fonctionnalités de {@link org.valnorex.socle.api.annuaire.business.ReferentielBusiness}
 * et la logique métier associée.
 *
 */
public class ReferentielBusinessImpl extends Business
        implements ReferentielBusiness {

    /**
     * Shared by every method: functional DAO errors are logged at info level, technical DAO errors
     * at error level, and any other exception at error level with its stack trace.
     */
    private final static Logger LOGGER = Logger.getLogger(ReferentielBusinessImpl.class);
    /**
     * Maps DTOs to LDAP pojos before each lookup or insert, and maps DAO results back to DTOs. It
     * is set only through setAdapter and has no getter; if it was never set, every method fails
     * with a NullPointerException, which the generic catch wraps in a ServiceTechniqueException.
     */
    private Adapter adapter;
    /**
     * The only route to the LDAP directory: value lookups, inserts returning the new id, reads by
     * id or by criteria, and the MEF update.
     */
    private ReferenceDaoLDAP referenceDao;

    /*
    Methodes sans transactionnal
     */

    /**
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdCategorieDisciplineDtoSansTransactional(
            CategorieDisciplineDto categorieDisciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Calls the annotated method on this same instance and adds no logic of its own, so its
        // result and exceptions are those of addIfNotExistAndReturnIdCategorieDisciplineDto.
        return addIfNotExistAndReturnIdCategorieDisciplineDto(categorieDisciplineDto);

    }

    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdCategorieDisciplineDto(
            CategorieDisciplineDto categorieDisciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        // Every addIfNotExist method uses this try block and the same three catch clauses, so DAO
        // failures always reach the caller as ServiceFonctionnelleException or
        // ServiceTechniqueException.
        try {
            // A non-null id is taken as already resolved and returned as is, without querying the
            // LDAP. The lookup runs only when there is no id and at least one of code or libelle
            // is set.
            Long id = categorieDisciplineDto.getId();
            // On vérifie si la categorie de discipline existe
            if (id == null && (categorieDisciplineDto.getCode()!=null ||
                    categorieDisciplineDto.getLibelle()!=null)) {
                //Trim des attributs :
                if (categorieDisciplineDto.getCode()!=null) {
                    // The trimmed value is written back into the caller's DTO, so the caller sees
                    // it after the call. Trimming before mapping means the pojo used for the
                    // lookup and the insert holds the trimmed text: " MATH " becomes "MATH" and
                    // can match a stored "MATH" instead of producing a second entry.
                    categorieDisciplineDto.setCode(categorieDisciplineDto.getCode().trim());
                }
                // Code and libelle are trimmed separately, because either one can be null while
                // the other one is set.
                if (categorieDisciplineDto.getLibelle()!=null) {
                    categorieDisciplineDto.setLibelle(categorieDisciplineDto.getLibelle().trim());
                }
                // La categorie de discipline n'existe pas, on va la cherche sur le LDAP
                CategorieDiscipline categorieDiscipline = adapter.map(categorieDisciplineDto,
                        CategorieDiscipline.class);
                // Matches the stored category on the mapped pojo's values. A null result means no
                // match; any other result supplies the id to reuse.
                CategorieDiscipline categorieDisciplineLocal = referenceDao.getCategorieDisciplineByValue(categorieDiscipline);
                // Find-or-create: on a miss the DAO insert returns the identifier of the new
                // entry, and that identifier becomes the result.
                if (categorieDisciplineLocal == null) {
                    // La categorie de discipline n'existe pas en base
                    id = referenceDao.ajoutCategorieDiscipline(categorieDiscipline);
                } else {
                    // On a hit nothing is written, so calling this again with the same values
                    // returns the same id.
                    id = categorieDisciplineLocal.getId();
                }
            }
            // Null when the DTO has no id and both code and libelle are null. Otherwise it is the
            // supplied id, the matched id or the newly inserted id.
            return id;
        } catch (DaoFonctionnelleException dfe) {
            // Functional DAO failures keep their error code and message in the service exception,
            // but the original exception is not attached as cause.
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            // Technical DAO failures keep the original exception as cause, so its stack trace
            // survives.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Catches everything else, including a NullPointerException from a null DTO or from a
            // missing adapter or DAO, and reports it as a technical failure.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }


    }

    /**
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdClasseDtoSansTransactional(ClasseDto classeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdClasseDto on this instance with no extra
        // processing.
        return addIfNotExistAndReturnIdClasseDto(classeDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdClasseDto(ClasseDto classeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Classes use getClasseId as their identifier. Only the code is a key here: a class
            // with a libelle but no code is neither looked up nor created.
            Long id = classeDto.getClasseId();
            // On vérifie si la classe existe
            if (id == null && classeDto.getCode()!=null) {
                //Trim du code :
                classeDto.setCode(classeDto.getCode().trim());
                // La classe n'existe pas, on va la cherche sur le LDAP
                Classe classe = adapter.map(classeDto, Classe.class);
                // The lookup uses the pojo mapped from the trimmed DTO; getClasseParValeur below
                // calls the same DAO method.
                Classe classeLocal = referenceDao.getClasseByValue(classe);
                // On a miss the class is inserted, and the DAO's returned id becomes the result.
                if (classeLocal == null) {
                    // La classe n'existe pas en base
                    id = referenceDao.ajoutClasse(classe);
                } else {
                    // On a hit the stored class's id is returned and nothing is written.
                    id = classeLocal.getClasseId();
                }
            }
            // Null when neither a classe id nor a code was given.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdCommuneDtoSansTransactionnal(CommuneDto communeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdCommuneDto; this wrapper's name is spelled
        // "Transactionnal".
        return addIfNotExistAndReturnIdCommuneDto(communeDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdCommuneDto(CommuneDto communeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Same rule as the other entities: a supplied id is returned without a lookup, and the
            // search runs only when code or libelle is present.
            Long id = communeDto.getId();
            // On vérifie si la commune existe
            if (id == null && (communeDto.getCode()!=null ||
                    communeDto.getLibelle()!=null)) {
                //Trim des attributs :
                if (communeDto.getCode()!=null) {
                    communeDto.setCode(communeDto.getCode().trim());
                }
                if (communeDto.getLibelle()!=null){
                    communeDto.setLibelle(communeDto.getLibelle().trim());
                }
                // La commune n'existe pas, on va la cherche sur le LDAP
                Commune commune = adapter.map(communeDto, Commune.class);
                // Matches the commune on its trimmed code and/or libelle as carried by the mapped
                // pojo.
                Commune communeLocal = referenceDao.getCommuneByValue(commune);
                if (communeLocal == null) {
                    // La commune n'existe pas en base
                    id = referenceDao.ajoutCommune(commune);
                } else {
                    id = communeLocal.getId();
                }
            }
            // Null when there is no id and neither code nor libelle.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdDisciplineDtoSansTransactional(DisciplineDto disciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdDisciplineDto with no extra processing.
        return addIfNotExistAndReturnIdDisciplineDto(disciplineDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdDisciplineDto(DisciplineDto disciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Either code or libelle is enough to trigger the lookup. A supplied id skips it.
            Long id = disciplineDto.getId();
            // On vérifie si la discipline existe
            if (id == null && (disciplineDto.getCode()!=null || disciplineDto.getLibelle()!=null)) {
                //Trim des attributs :
                if (disciplineDto.getCode()!=null) {
                    disciplineDto.setCode(disciplineDto.getCode().trim());
                }
                if (disciplineDto.getLibelle()!=null) {
                    disciplineDto.setLibelle(disciplineDto.getLibelle().trim());
                }                                                                             
                // La discipline n'existe pas, on va la cherche sur le LDAP
                Discipline discipline = adapter.map(disciplineDto, Discipline.class);
                // Matches on the mapped, trimmed values. A null result leads to the insert below.
                Discipline disciplineLocal = referenceDao.getDisciplineByValue(discipline);
                if (disciplineLocal == null) {
                    // La discipline n'existe pas en base
                    id = referenceDao.ajoutDiscipline(discipline);
                } else {
                    id = disciplineLocal.getId();
                }
            }
            // Null when there is no id and neither code nor libelle.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdFiliereDtoSansTransactional(FiliereDto filiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdFiliereDto.
        return addIfNotExistAndReturnIdFiliereDto(filiereDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdFiliereDto(FiliereDto filiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // A filière is keyed on its libelle alone, so a DTO with no id and no libelle returns
            // null without any LDAP call.
            Long id = filiereDto.getId();
            // On vérifie si la filiere existe
            if (id == null && filiereDto.getLibelle()!=null) {
                //Trim des attributs :
                filiereDto.setLibelle(filiereDto.getLibelle().trim());
                // La filiere n'existe pas, on va la cherche sur le LDAP
                Filiere filiere = adapter.map(filiereDto, Filiere.class);
                // Matches on the trimmed libelle carried by the mapped pojo.
                Filiere filiereLocal = referenceDao.getFiliereByValue(filiere);
                if (filiereLocal == null) {
                    // La filiere n'existe pas en base
                    id = referenceDao.ajoutFiliere(filiere);
                } else {
                    id = filiereLocal.getId();
                }
            }
            // The supplied id, the matched id, the inserted id, or null.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdFonctionDtoSansTransactional(FonctionDto fonctionDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdFonctionDto.
        return addIfNotExistAndReturnIdFonctionDto(fonctionDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdFonctionDto(FonctionDto fonctionDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Unlike the other entities, this method never reads an id from the DTO. A lookup, and
            // an insert on a miss, runs whenever either label is set, so the returned id always
            // comes from the LDAP.
            Long id = null;
            // On vérifie si la fonction existe
            if (fonctionDto.getLibelleCourt() !=null || fonctionDto.getLibelleLong()!=null) {
                //Trim du libelle
                if (fonctionDto.getLibelleCourt()!=null){
                    fonctionDto.setLibelleCourt(fonctionDto.getLibelleCourt().trim());
                }
                if (fonctionDto.getLibelleLong()!=null){
                    fonctionDto.setLibelleLong(fonctionDto.getLibelleLong().trim());
                }
                // La fonction n'existe pas, on va la cherche sur le LDAP
                Fonction fonction = adapter.map(fonctionDto, Fonction.class);
                // The same DAO lookup as getFonctionDtoParValeur, but here the labels have been
                // trimmed first.
                Fonction fonctionLocal = referenceDao.getFonctionByValue(fonction);
                if (fonctionLocal == null) {
                    // La fonction n'existe pas en base
                    id = referenceDao.ajoutFonction(fonction);
                } else {
                    id = fonctionLocal.getId();
                }
            }
            // Null only when both libelleCourt and libelleLong are null.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdGroupeDtoSansTransactional(GroupeDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdGroupeDto.
        return addIfNotExistAndReturnIdGroupeDto(groupeDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdGroupeDto(GroupeDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Groups use getGroupeId as their identifier; the incoming value is logged at debug
            // level before the branch.
            Long id = groupeDto.getGroupeId();
            LOGGER.debug("Identifiant du groupe pass\ufffd en parametre : " + id);
            // On vérifie si le groupe existe
            if (id == null) {
                // On recherche le groupe dans le LDAP si le Code du groupe n'est pas vide
                if (groupeDto.getCode()!=null) {
                    //Trim du code du groupe :
                    groupeDto.setCode(groupeDto.getCode().trim());
                    // Mapping happens after the trim, so the lookup and the insert both use the
                    // trimmed code.
                    Groupe groupe = adapter.map(groupeDto, Groupe.class);
                    // le groupe d'enseignement n'existe pas, on va la cherche sur le LDAP
                    Groupe groupeLocal = referenceDao.getGroupeByValue(groupe);
                    // No match: the group is created and the DAO's new id is returned.
                    if (groupeLocal == null) {
                        // Le groupe n'existe pas en base
                        id = referenceDao.ajoutGroupe(groupe);
                    } else {
                        // Match: the stored group's id is reused without writing anything.
                        id = groupeLocal.getGroupeId();
                    }
                }
            }
            else {
                // Reached only when an id was supplied. It is logged together with the code and
                // then returned unchanged, without checking the LDAP.
                LOGGER.debug("Groupe non recup\ufffdr\ufffd en base."
                        + " <GroupeId=" + groupeDto.getGroupeId()
                        + "> <Code=" + groupeDto.getCode()
                         + ">" );
            }
            // Null when there is no group id and no code.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdMatiereDtoSansTransactionnal(MatiereDto matiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdMatiereDto; this wrapper's name is spelled
        // "Transactionnal".
        return addIfNotExistAndReturnIdMatiereDto(matiereDto);

    }

    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdMatiereDto(MatiereDto matiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Subjects are keyed on their libelle only. A supplied id bypasses the LDAP and is
            // returned after a debug log.
            Long id = matiereDto.getId();
            LOGGER.debug("Identifiant de la mati\ufffdre pass\ufffde en parametre : " + id);
            // On vérifie si la matiere existe
            if (id == null) {
                // On recherche la matière dans le LDAP si le libellé de la matière n'est pas vide
                if (matiereDto.getLibelle()!=null) {
                    //Trim du Libelle :
                    matiereDto.setLibelle(matiereDto.getLibelle().trim());
                    // The pojo is built from the DTO after its libelle has been trimmed in place.
                    Matiere matiere = adapter.map(matiereDto, Matiere.class);
                    // la matière d'enseignement n'existe pas, on va la cherche sur le LDAP
                    Matiere matiereLocal = referenceDao.getMatiereByValue(matiere);
                    // A miss inserts the subject and returns its new id; a hit returns the stored
                    // id.
                    if (matiereLocal == null) {
                        // la matière n'existe pas en base
                        id = referenceDao.ajoutMatiere(matiere);
                    } else {
                        id = matiereLocal.getId();
                    }
                }
            }
            else {
                // Only logs the supplied id and libelle at debug level; the id is returned
                // unchanged.
                LOGGER.debug("Mati\ufffdre non recup\ufffdr\ufffde en base."
                        + " <id=" + matiereDto.getId()
                        + "> <Libelle=" + matiereDto.getLibelle()
                         + ">" );
            }
            // Null when there is neither an id nor a libelle.
            return id;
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
     * @inheritedDoc
     */
    public List<MatiereDto> getMatiereParEleve(Long eleveId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Each subject the DAO returns for this pupil id is mapped to a MatiereDto; no
            // filtering or sorting is done in this layer.
            return adapter.mapToList(referenceDao.getMatiereParEleve(eleveId), MatiereDto.class);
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
     * @inheritedDoc
     */
    public List<MatiereDto> getAllMatiere() throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns every subject known to the DAO, mapped element by element.
            return adapter.mapToList(referenceDao.getAllMatiere(), MatiereDto.class);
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
     * @inheritedDoc
     */
    public List<MefDto> getAllMef()throws ServiceTechniqueException, ServiceFonctionnelleException{
    
    	try {
            // Returns every MEF known to the DAO, mapped to MefDto; there is no transactional
            // annotation here or on the other reads.
            return adapter.mapToList(referenceDao.getAllMef(), MefDto.class);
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdMefDtoSansTransactional(MefDto mefDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
         // Delegates directly to addIfNotExistAndReturnIdMefDto.
         return addIfNotExistAndReturnIdMefDto(mefDto);
    }

    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdMefDto(MefDto mefDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // MEFs use getMefId as their identifier. A supplied id skips the whole lookup and
            // update logic.
            Long id = mefDto.getMefId();
            LOGGER.debug("Identifiant de la MEF pass\ufffde en parametre : " + id);
            // On vérifie si le MEF existe
            if (id == null) {
                // On recherche le MEF dans le LDAP si les parametres ne sont pas vides
                if ((mefDto.getLibelle()!=null ) || (mefDto.getNumeroMef()!=null) ) {

                    // Si le code MEF est vide, on initialise le MEF avec une valeur vide
                    if (mefDto.getNumeroMef()==null){
                        // A missing MEF number becomes "", so the mapped pojo and the DAO lookup
                        // receive an empty string rather than null. The comparison with "" further
                        // down relies on this.
                        mefDto.setNumeroMef("");
                    }

                    //Trim des parametres
                    if (mefDto.getLibelle()!=null) {
                        // The libelle is optional here; a MEF can be searched by its number alone.
                        mefDto.setLibelle(mefDto.getLibelle().trim());
                    }
                    
                    // This check always passes at this point, because the block above has already
                    // replaced a null number with "".
                    if (mefDto.getNumeroMef()!=null) {
                        mefDto.setNumeroMef(mefDto.getNumeroMef().trim());
                    }

                    // The pojo carries the trimmed libelle and number; mef.getNumeroMef() is then
                    // "" or a trimmed non-empty string.
                    Mef mef = adapter.map(mefDto, Mef.class);
                    // la MEF n'existe pas, on va la cherche sur le LDAP
                    Mef mefLocal = referenceDao.getMefByValue(mef);
                    // Not found: the MEF is inserted and the new id is returned, with no update
                    // step.
                    if (mefLocal == null) {
                        // la MEF n'existe pas en base
                        id = referenceDao.ajoutMef(mef);
                    } else {
                        // Found: the stored id is the result, whether or not the update below
                        // runs.
                        id = mefLocal.getMefId();
                        // Mise a jour du Code MEF si chaine la chaine n'est pas vide, et celle en base est vide
                        if (!"".equals(mef.getNumeroMef()) && StringUtils.isEmpty(mefLocal.getNumeroMef())){
                            // The stored number is filled in only when it is null or empty and the
                            // caller gave a non-empty one. Example: stored number null, incoming "
                            // 1234 " becomes "1234", so the stored MEF gets "1234". Incoming ""
                            // changes nothing, and a stored "5678" is never overwritten.
                            mefLocal.setNumeroMef(mef.getNumeroMef());
                            // Writes the modified stored MEF back through the DAO. The returned id
                            // is the same as before the update.
                            referenceDao.majMef(mefLocal);
                        }
                    }
                }
            }
            else {
                // Only logs the supplied id, libelle and number at debug level; the id is returned
                // as given.
                LOGGER.debug("MEF non recup\ufffdr\ufffde en base."
                        + " <MefId=" + mefDto.getMefId()
                        + "> <Libelle=" + mefDto.getLibelle()
                        + "> <NumeroMef=" + mefDto.getNumeroMef());
            }
            // Null when there is no id and neither a libelle nor a MEF number.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdNiveauFormationDtoSansTransactional(NiveauFormationDto niveauFormationDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdNiveauFormationDto.
        return addIfNotExistAndReturnIdNiveauFormationDto(niveauFormationDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdNiveauFormationDto(NiveauFormationDto niveauFormationDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Keyed on the libelle only. A supplied id is returned without any lookup.
            Long id = niveauFormationDto.getId();
            // On vérifie si la niveauFormation existe
            if (id == null && niveauFormationDto.getLibelle()!=null) {
                //Trim des attributs :
                niveauFormationDto.setLibelle(niveauFormationDto.getLibelle().trim());
                // La niveauFormation n'existe pas, on va la cherche sur le LDAP
                NiveauFormation niveauFormation = adapter.map(niveauFormationDto, NiveauFormation.class);
                // Matches on the trimmed libelle; a miss leads to insertion.
                NiveauFormation niveauFormationLocal = referenceDao.getNiveauFormationByValue(niveauFormation);
                if (niveauFormationLocal == null) {
                    // La niveauFormation n'existe pas en base
                    id = referenceDao.ajoutNiveauFormation(niveauFormation);
                } else {
                    id = niveauFormationLocal.getId();
                }
            }
            // The supplied, matched or inserted id, or null when there is neither an id nor a
            // libelle.
            return id;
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
     * Returns null for every input without reading the argument or calling the DAO.
     */
    @Deprecated
    public Long addIfNotExistAndReturnIdNiveauFormationDiplomeDto(NiveauFormationDiplomeDto niveauFormationDiplomeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        return null;
    }



    /**
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdRegimeDtosSansTransactional(RegimeDto regimeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        // Delegates directly to addIfNotExistAndReturnIdRegimeDto.
        return addIfNotExistAndReturnIdRegimeDto(regimeDto);

    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdRegimeDto(RegimeDto regimeDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Keyed on the libelle only; a supplied id bypasses the LDAP.
            Long id = regimeDto.getId();
            // On vérifie si la regime existe
            if (id == null && regimeDto.getLibelle()!=null) {
                //Trim des attributs :
                regimeDto.setLibelle(regimeDto.getLibelle().trim());
                // Le regime n'existe pas, on va la cherche sur le LDAP
                Regime regime = adapter.map(regimeDto, Regime.class);
                // Matches on the trimmed libelle carried by the mapped pojo.
                Regime regimeLocal = referenceDao.getRegimeByValue(regime);
                if (regimeLocal == null) {
                    // Le regime n'existe pas en base
                    id = referenceDao.ajoutRegime(regime);
                } else {
                    id = regimeLocal.getId();
                }
            }
            // Null when there is neither an id nor a libelle.
            return id;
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
     * Methode sans transactional
     */
    public Long addIfNotExistAndReturnIdSpecialiteDtoSansTransactional(SpecialiteDto specialiteDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
    
        // Delegates directly to addIfNotExistAndReturnIdSpecialiteDto.
        return addIfNotExistAndReturnIdSpecialiteDto(specialiteDto);
    
    }
    /**
     * @inheritedDoc
     */
    @AnnuaireLdapTransactional
    public Long addIfNotExistAndReturnIdSpecialiteDto(SpecialiteDto specialiteDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Keyed on the libelle only, with the same find-or-create flow as the regime and
            // training level methods.
            Long id = specialiteDto.getId();
            // On vérifie si le specialite existe
            if (id == null && specialiteDto.getLibelle()!=null) {
                //Trim des attributs :
                specialiteDto.setLibelle(specialiteDto.getLibelle().trim());
                // La specialite n'existe pas, on va la cherche sur le LDAP
                Specialite specialite = adapter.map(specialiteDto, Specialite.class);
                // Matches on the trimmed libelle; a null result leads to insertion.
                Specialite specialiteLocal = referenceDao.getSpecialiteByValue(specialite);
                if (specialiteLocal == null) {
                    // La specialite n'existe pas en base
                    id = referenceDao.ajoutSpecialite(specialite);
                } else {
                    id = specialiteLocal.getId();
                }
            }
            // Null when there is neither an id nor a libelle.
            return id;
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
     * @inheritedDoc
     */
    public AcademieDto getAcademieCompletParId(Long academieDtoId) throws
            ServiceTechniqueException, ServiceFonctionnelleException {
        
        try {
            // Read only: the DAO's academy for this id is converted to AcademieDto; the method
            // never inserts.
            return adapter.map(referenceDao.getAcademieCompletParId(academieDtoId), AcademieDto.class);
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
     * @inheritedDoc
     */

    public CommuneDto getCommuneCompletParId(Long communeDtoId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // Reads the commune through the DAO's getCommune and maps it to CommuneDto; nothing is
            // trimmed or inserted.
            return
                    adapter.map(referenceDao.getCommune(communeDtoId), CommuneDto.class);
        }  catch (DaoFonctionnelleException dfe) {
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
     * @inheritedDoc
     */
    public AcademieDto getAcademieCompletParValeur(AcademieDto academieDto)
            throws
            ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // The DTO is mapped to a pojo that serves as search criteria for the DAO; no field is
            // trimmed first.
            Academie academie = adapter.map(academieDto, Academie.class);
            return
                    adapter.map(referenceDao.getAcademieCompletParValeur(academie), AcademieDto.class);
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
     * @inheritedDoc
     */
    public List<AcademieDto> getAcademieActivated(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
    
    	try {
            // The codePorteur string is passed to the DAO unchanged; any filtering by it happens
            // in the DAO.
            return adapter.mapToList(referenceDao.getAcademieActivated(codePorteur), AcademieDto.class);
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
     * @inheritedDoc
     */
    public FonctionDto getFonctionDtoParValeur(FonctionDto fonctionDto)throws
    ServiceTechniqueException, ServiceFonctionnelleException {

    	 try {
            // Uses the same lookup as addIfNotExistAndReturnIdFonctionDto, but without trimming
            // the labels and without inserting on a miss.
            Fonction fonction = adapter.map(fonctionDto, Fonction.class);
            return adapter.map(referenceDao.getFonctionByValue(fonction), FonctionDto.class);
        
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
     * @inheritedDoc
     */
    public List<AcademieDto> getAcademieList(String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException{

    	try{
    		// The codePorteur is passed through unchanged, and each academy returned is mapped to
    		// AcademieDto.
    		return adapter.mapToList(referenceDao.getAcademieList(codePorteur), AcademieDto.class);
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
     * @inheritedDoc
     */
    public DepartementDto getDepartementCompletParId(Long departementDtoId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Read by id, then mapped to DepartementDto; Departement is imported from the dao.pojo
            // package, not from dao.ldap.pojo like the other pojos.
            return adapter.map(referenceDao.getDepartementCompletParId(departementDtoId), DepartementDto.class);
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
     * @inheritedDoc
     */
    public DepartementDto getDepartementCompletParValeur(DepartementDto departementDto) throws ServiceTechniqueException, ServiceFonctionnelleException {

        try {
            // The DTO's values, mapped to a Departement, are the search criteria passed to the
            // DAO.
            Departement departement = adapter.map(departementDto, Departement.class);
            return adapter.map(referenceDao.getDepartementCompletParValeur(departement), DepartementDto.class) ;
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
     * @inheritedDoc
     */
    public List<AcademieDto> getAcademieByCommuneId(Long communeId)
                throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns the academies the DAO links to this commune id, each mapped to AcademieDto.
            return adapter.mapToList(referenceDao.getAcademieByCommuneId(communeId),
                    AcademieDto.class);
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
     * @inheritedDoc
     */
    public AcademieDto getAcademieDtoParNomFichierRegexp(String nomFichierStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            
            // The file name string goes to the DAO unchanged; the pattern matching itself is done
            // there.
            return adapter.map(referenceDao.getAcademieParNomFichierRegexp(nomFichierStr), AcademieDto.class);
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
     * @inheritedDoc
     */
    public ClasseDto getClasseParValeur (String codeClasseStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Builds a probe holding only the code, which is not trimmed, unlike the code in
            // addIfNotExistAndReturnIdClasseDto.
            Classe classe= new Classe();
            classe.setCode(codeClasseStr);

              return adapter.map(referenceDao.getClasseByValue(classe), ClasseDto.class);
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
     * @inheritedDoc
     */
    public ClasseDto getClasseParId (Long classeId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Reads the class through the DAO's getClasse and maps it to ClasseDto.
            return adapter.map(referenceDao.getClasse(classeId), ClasseDto.class);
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
     * @inheritedDoc
     */
    public List<ClasseDto> getAllClasse () throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns every class known to the DAO, mapped element by element.
            return adapter.mapToList(referenceDao.getAllClasse(), ClasseDto.class);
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
     * @inheritedDoc
     */
    public GroupeDto getGroupeEnseignementParValeur(String codeGroupeStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // A probe Groupe with only the code set, passed untrimmed to the same lookup as
            // addIfNotExistAndReturnIdGroupeDto; nothing is created on a miss.
            Groupe groupe= new Groupe();
            groupe.setCode(codeGroupeStr);
            return adapter.map(referenceDao.getGroupeByValue(groupe),GroupeDto.class);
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
     * @inheritedDoc
     */
    public List<GroupeDto> getAllGroupeEnseignement() throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Returns every group known to the DAO, mapped to GroupeDto.
            return adapter.mapToList(referenceDao.getAllGroupe(),GroupeDto.class);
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
     * Must be called before any service method, because every method relies on the adapter.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Exposes the injected DAO; there is no matching getter for the adapter.
     */
    public ReferenceDaoLDAP getReferenceDao() {
        return referenceDao;
    }

    /**
     * Must be called before any service method, because every method relies on the DAO.
     */
    public void setReferenceDao (ReferenceDaoLDAP referenceDaoLDAP) {
        this.referenceDao = referenceDaoLDAP;
    }
}
