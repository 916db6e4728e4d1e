/*
 * Provides service-layer utilities for the directory. It holds two pure bit-mask helpers for
 * personal-data visibility, plus wrappers around an injected AnnuaireUtilDao. Those wrappers count
 * foreign-key links, read and upsert feed-tracking (suivi alimentation) records, set
 * synchronization flags and tag persons for physical deletion. Most DAO-backed methods share one
 * pattern: log entry at debug level, call the DAO, map pojos to DTOs through the Adapter where
 * needed, and translate exceptions. A DaoFonctionnelleException is logged at info and rethrown as
 * ServiceFonctionnelleException with the same error code. A DaoTechniqueException or any other
 * exception is logged at error and rethrown as ServiceTechniqueException. The DAO, Adapter and
 * ConfigAppli arrive only through setters, so they must be set before a method that uses them
 * runs.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.AnnuaireUtilBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.AnnuaireUtilDao;
import org.valnorex.socle.api.annuaire.dao.AutreDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.pojo.SuiviAlimentation;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Its only state is the injected collaborators, and each method works from its arguments and those
 * fields.
 */
public class AnnuaireUtilBusinessImpl extends Business implements
        AnnuaireUtilBusiness {

    private final static Logger LOGGER = Logger.getLogger(AnnuaireUtilBusinessImpl.class);

    /**
     * Read only by determinePersonnesASupprimerPhy for the deletion delays, and null until
     * setConfigAppli is called.
     */
    private ConfigAppli configAppli = null;

    public AnnuaireUtilBusinessImpl() {

    }


    /**
     * Renvoit true si dataVisibilite est tagué 1 pour ce dataCode
     *
     * @param dataVisibilite Code de visibilite
     * @param dataCode       Code visibilite data
     * @return true si la data est visible par les enfants
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public boolean isDonneePersonnelleVisible(int dataVisibilite, int dataCode) throws ServiceTechniqueException, ServiceFonctionnelleException  {
        // In Java, >> binds tighter than &, so this tests bit dataCode of the mask: for 5 (binary
        // 101), dataCode 2 gives 5>>2=1, then 1&1=1, true; dataCode 1 gives 2&1=0, false. The int
        // shift distance is taken modulo 32, so dataCode 32 tests bit 0 again.
        return ((dataVisibilite >> dataCode & 1) == 1);
    }


    /**
     * Positionne le bit dataCode de dataVisibilite à 1 si isDonneeVisible, à 0 sinon
     *
     * @param dataVisibilite valeur courante
     * @param dataCode       code data à traiter
     * @param isDonneeVisible
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    public int setVisibiliteDonnneePersonnelle(int dataVisibilite, int dataCode, boolean isDonneeVisible) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Sets or clears a single bit and leaves all other bits unchanged; setting a bit that
            // is already set, or clearing one already clear, returns the input unchanged.
            if (isDonneeVisible) {
                // Example: mask 5 (101) with dataCode 1 made visible gives 5 | 2 = 7 (111).
                dataVisibilite = dataVisibilite | (1 << dataCode);
            } else {
                // Example: mask 5 (101) with dataCode 2 hidden gives 5 & ~4 = 1 (001); as in the
                // test above, the shift distance wraps modulo 32.
                dataVisibilite = dataVisibilite & ~(1 << dataCode);
            }
            return dataVisibilite;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Permet de connaitre le nombre de foreign key toto_id existantes pour le type d'objet de reference et de referenc voulu
     *
     * @param typeReferenceLien
     * @param typeReferenceVers
     * @param referenceId
     * @return le nombre de foreign_key toto_id reference dans cette table
     */
    @Override
    @SuppressWarnings("rawtypes")
    public Integer getNbLiensExistants(TypeReferenceEnum typeReferenceLien, TypeReferenceEnum typeReferenceVers, Long referenceId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            // The count comes entirely from the DAO, and the three arguments pass through
            // unchanged.
            return annuaireUtilDao.getNbFkExistantes(typeReferenceLien, typeReferenceVers, referenceId);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            // Only the error code and message are carried over; the DAO exception itself is not
            // attached as a cause.
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            // Logged without the stack trace here, but the DAO exception stays reachable as the
            // cause of the wrapped exception.
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            // Catches anything else, including a NullPointerException when a collaborator was
            // never injected, and logs it with its stack trace.
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Permet de sauvegarder dans le suivi la date de dernier envoi du pojo en paramètre
     *
     * @param suiviAlimentationDto
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    @Override
    @AnnuaireTransactional
    public void majSuiviAlimentationDto(SuiviAlimentationDto suiviAlimentationDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");

            // Mapping happens inside the try, so a mapping failure surfaces as
            // ServiceTechniqueException rather than escaping raw.
            SuiviAlimentation suiviAlimentation = adapter.map(suiviAlimentationDto, SuiviAlimentation.class);
            // The mapped pojo itself is passed as the key holder; a null result means no record
            // exists yet for that key.
            SuiviAlimentation suiviAlimentationAncien = annuaireUtilDao.getSuiviAlimentationParPk(suiviAlimentation);

            // Upsert: an existing record is updated in place, otherwise a new one is inserted.
            // This and setSynchroOKTousParents and determinePersonnesASupprimerPhy are the methods
            // here marked @AnnuaireTransactional.
            if (suiviAlimentationAncien != null) {
                annuaireUtilDao.majSuiviAlimentation(suiviAlimentation);
            } else {
                annuaireUtilDao.ajoutSuiviAlimentation(suiviAlimentation);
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
     * Permet d'obtenir l'ensemble des alimentations parties d'une académie pour une date et un sujet donné.
     *
     * @param academieId
     * @param typeReferenceEnum
     * @return la liste des alimentations pour une académie donnée à une date et un sujet donnés
     */
    @Override
    public List<SuiviAlimentationDto> getSuiviAlimentationDtoListParAcademieDateEtType(Long academieId, TypeReferenceEnum typeReferenceEnum)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            // Each pojo returned by the DAO for the academie and type is mapped to a
            // SuiviAlimentationDto; the list passes through the adapter without further filtering.
            return adapter.mapToList(
                    annuaireUtilDao.getSuiviAlimentationListParAcademieDateEtType(academieId, typeReferenceEnum),
                    SuiviAlimentationDto.class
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
     * Permet d'obtenir le suivi pour un dataIdLg provenant d'une académie et d'un sujet donnés
     *
     * @param dataId
     * @param typeReferenceEnum
     * @param academieId
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    @Override
    public SuiviAlimentationDto getSuiviAlimentationDtoListParAcademieDateEtType(Long dataId, TypeReferenceEnum typeReferenceEnum, Long academieId)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        // This overload shares its name with the list lookup but returns one record, and takes its
        // arguments as dataId, type, then academieId.
        try {
            LOGGER.debug("entree dans la methode");

            // Builds a key-only pojo: the data id, the table type, and an Academie holding nothing
            // but its id, which is all the primary-key lookup below receives.
            SuiviAlimentation suiviAlimentation = new SuiviAlimentation();
            suiviAlimentation.setDataIdLg(dataId);
            suiviAlimentation.setDataTable(typeReferenceEnum);
            Academie academie = new Academie();
            academie.setId(academieId);
            suiviAlimentation.setAcademie(academie);

            // Reuses the same primary-key lookup as majSuiviAlimentationDto, then maps the single
            // result to a DTO.
            return adapter.map(annuaireUtilDao.getSuiviAlimentationParPk(suiviAlimentation), SuiviAlimentationDto.class);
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
     * Passes the effectueeBln flag straight to the DAO and maps every returned record to
     * SuiviAlimentationDto.
     */
    @Override
    public List<SuiviAlimentationDto> getSuiviAlimentationDtoListASynchroniser(Boolean effectueeBln) throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            return adapter.mapToList(
                    annuaireUtilDao.getSuiviAlimentationListASynchroniser(effectueeBln),
                    SuiviAlimentationDto.class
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
     * Transactional bulk update with no arguments; all selection logic lives in the DAO call.
     */
    @Override
    @AnnuaireTransactional
    public void setSynchroOKTousParents() throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            annuaireUtilDao.setSynchroOKTousParents();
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
    public void updateDateDelete(String nomProfil) throws DaoFonctionnelleException, DaoTechniqueException {

    }


    @Override
    public HashMap<Long, List<String>> getPersonneEtabProfil(Long personneId) throws ServiceFonctionnelleException, ServiceTechniqueException {
        return null;
    }

    @Override
    public PorteurDto getPorteurByDomaine(String urlDomaine) throws ServiceFonctionnelleException, ServiceTechniqueException {
        return null;
    }


    /**
     * Détermine les personnes à supprimer
     *
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    @Override
    @AnnuaireTransactional
    public void determinePersonnesASupprimerPhy() throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            // All three delays are read from the "api-annuaire" scope with a null default. A
            // missing or non-numeric value makes new Integer throw NumberFormatException, which
            // the generic catch turns into ServiceTechniqueException before any tagging happens.
            String delaiSuppPhyInviteStr = configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_INVITE", "api-annuaire", null);
            String delaiSuppPhyAdminStr = configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_ADMIN", "api-annuaire", null);
            String delaiSuppPhyPersAAFStr = configAppli.getProprieteStr("DELAI_AVANT_SUPP_PHYSIQUE_PERS_AAF", "api-annuaire", null);
            String DATE_FORMAT = "dd-MM-yyyy";
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);

            // Each cutoff is the current date and time minus the configured number of days, for
            // example a delay of 30 run on 31 March gives 1 March at the same time of day;
            // Calendar.add rolls over month and year boundaries, and a negative delay puts the
            // cutoff in the future.
            int delaiSuppPhyInviteInt = new Integer(delaiSuppPhyInviteStr).intValue();
            Calendar calendrierAncienneteMaxInvite = Calendar.getInstance();
            calendrierAncienneteMaxInvite.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyInviteInt);

            int delaiSuppPhyAdminInt = new Integer(delaiSuppPhyAdminStr).intValue();
            Calendar calendrierAncienneteMaxAdmin = Calendar.getInstance();
            calendrierAncienneteMaxAdmin.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyAdminInt);

            int delaiSuppPhyPersAAFInt = new Integer(delaiSuppPhyPersAAFStr).intValue();
            Calendar calendrierAncienneteMaxPersAAF = Calendar.getInstance();
            calendrierAncienneteMaxPersAAF.add(Calendar.DAY_OF_YEAR, -delaiSuppPhyPersAAFInt);

            // AAF persons are tagged first, against their own cutoff; the second call then
            // receives the admin and invite cutoffs, in that order, for persons outside AAF.
            annuaireUtilDao.tagASupprimerPhyPersAAF(calendrierAncienneteMaxPersAAF.getTime());
            annuaireUtilDao.tagASupprimerPhyPersNonAAF(calendrierAncienneteMaxAdmin.getTime(), calendrierAncienneteMaxInvite.getTime());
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
     * Renvoie la liste des personnes à supprimer physiquement
     *
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    @Override
    public List<Long> getPersonneIdListASupprimerPhy() throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            // Returns the DAO's id list as it comes, with no mapping step.
            return annuaireUtilDao.getPersonneIdListASupprimerPhy();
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
     * Same as the overload above, but narrowed by a profile name that is passed unchanged to the
     * DAO.
     */
    @Override
    public List<Long> getPersonneIdListASupprimerPhy(String nomProfil)
            throws ServiceFonctionnelleException, ServiceTechniqueException {

        List<Long> list;
        try {
            LOGGER.debug("entree dans la methode");
            list = annuaireUtilDao.getPersonneIdListASupprimerPhy(nomProfil);

            return list;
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
     * Marque les personnes comme à synchroniser si nécessaire
     *
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    @Override
    public void flagPersonneASynchroSiNecessaire() throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            // Unlike the other bulk updates here, this is not marked @AnnuaireTransactional; the
            // whole decision of which persons to flag is made in the DAO.
            annuaireUtilDao.flagPersonneASynchroSiNecessaire();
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
     * Supprime les personnes inconnues en base
     *
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    @Override
    public void supprimerPersonnesInconnues()
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            // Delegates the deletion entirely to the DAO and is also not marked
            // @AnnuaireTransactional.
            annuaireUtilDao.supprimerPersonnesInconnues();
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
     * Injection point for the mapper used by every DTO-to-pojo and pojo-to-DTO conversion above;
     * no null check is made.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Injection point for the DAO behind every data-access method in this class.
     */
    public void setAnnuaireUtilDao(AnnuaireUtilDao annuaireUtilDao) {
        this.annuaireUtilDao = annuaireUtilDao;
    }

    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }

    /**
     * Shared by all DAO-backed methods and assigned only through setAnnuaireUtilDao.
     */
    private AnnuaireUtilDao annuaireUtilDao;

    private Adapter adapter;

    private AutreDao autreDao;
}
