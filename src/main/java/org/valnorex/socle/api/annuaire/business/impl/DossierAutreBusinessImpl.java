/*
 * Service layer for "dossier autre" folders of an establishment and for the links between those
 * folders and "autre" persons. Each public method forwards to DossierAutreDao. On reads, Adapter
 * converts the DAO pojos into DTOs; on writes, it converts the incoming DTO into a DossierAutre
 * pojo first. Every DAO exception is translated into a service exception through the same
 * three-branch catch. The adapter and DAO fields are filled only through setters, so both must be
 * injected before any business method runs. Only supprimerDossierAutre makes two DAO calls; each
 * other method makes one.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.DossierAutreBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.DossierAutreDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.pojo.DossierAutre;
import org.valnorex.socle.api.annuaire.dao.pojo.RelDossierAutreAutre;
import org.valnorex.socle.api.annuaire.dto.AutreDto;
import org.valnorex.socle.api.annuaire.dto.DossierAutreDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation de {@link DossierAutreBusiness}
 */
public class DossierAutreBusinessImpl extends Business implements DossierAutreBusiness {


    /**
     * Converts between pojos and DTOs in both directions. It stays null until setAdapter runs; a
     * call made before that throws NullPointerException, which the generic catch reports as a
     * ServiceTechniqueException.
     */
    private Adapter adapter;
    /**
     * Sole data source of this service, injected through setDossierAutreDao; it is null until
     * then, with the same consequence as an unset adapter.
     */
    private DossierAutreDao dossierAutreDao;
    private static final Logger LOGGER = Logger.getLogger(DossierAutreBusinessImpl.class);


    /**
     * Lists the folders of one establishment by handing the DAO result to mapToList with
     * DossierAutreDto as target type, so callers never see the pojos.
     */
    @Override
    public List<DossierAutreDto> getDossierAutreDtoListParEtablissement(Long etablissementId)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(dossierAutreDao.getDossierAutreListParEtablissement(etablissementId), DossierAutreDto.class);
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
     * Lists the "autre" persons attached to one folder, converted to AutreDto. Errors go through
     * the same translation as the method above.
     */
    @Override
    public List<AutreDto> getAutreDtoListParDossierAutre(Long dossierAutreId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(dossierAutreDao.getAutreListParDossierAutre(dossierAutreId), AutreDto.class);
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
     * Maps the DTO to a DossierAutre pojo and hands it to the DAO for insertion; nothing is
     * returned to the caller.
     */
    @Override
    public void creerDossierAutreDto(DossierAutreDto dossierAutreDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            dossierAutreDao.creerDossierAutre(adapter.map(dossierAutreDto, DossierAutre.class));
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
     * The whole DTO is mapped to a pojo before the DAO rename call, so the DTO must carry every
     * field that modifierNomDossierAutre reads from the pojo.
     */
    @Override
    public void modifierNomDossierAutreDto(DossierAutreDto dossierAutreDto) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            dossierAutreDao.modifierNomDossierAutre(adapter.map(dossierAutreDto, DossierAutre.class));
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
    @Override
    public void ajouterRelationDossierAutreAutre(Long dossierAutreId, Long autreId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            dossierAutreDao.ajouterRelationDossierAutreAutre(dossierAutreId, autreId);
            Autre autre = new Autre();
            DossierAutre dossierAutre = new DossierAutre();
            autre.setPersonneId(autreId);
            dossierAutre.setDossierId(dossierAutreId);
            RelDossierAutreAutre relDossierAutreAutre = new RelDossierAutreAutre();
            relDossierAutreAutre.setDossierAutre(dossierAutre);
            relDossierAutreAutre.setAutre(autre);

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
     * Deletes several folders by passing the same id list to two DAO calls in sequence.
     */
    @AnnuaireTransactional
    @Override
    public void supprimerDossierAutre(List<Long> dossierAutreIdList) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Relations of the folders are removed before the folders themselves. If this first
            // call throws, the folder deletion below is never attempted.
            dossierAutreDao.supprimerRelationDossierAutreDossier(dossierAutreIdList);
            dossierAutreDao.supprimerDossierAutre(dossierAutreIdList);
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
     * Removes a single folder-to-person link, identified by the folder id together with the person
     * id.
     */
    @Override
    public void supprimerRelationDossierAutreAutre(Long dossierAutreId, Long autreId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            dossierAutreDao.supprimerRelationDossierAutreAutre(dossierAutreId, autreId);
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
     * Lists an establishment's folders through the DAO's getDossierAutreListAvecNombre query,
     * converted to DossierAutreDto. It differs from getDossierAutreDtoListParEtablissement only in
     * which DAO query it calls.
     */
    @Override
    public List<DossierAutreDto> getDossierAutreDtoListAvecNombre(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(dossierAutreDao.getDossierAutreListAvecNombre(etablissementId), DossierAutreDto.class);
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
     * Passes the whole person-id list together with the establishment id to one DAO call, rather
     * than looping here one person at a time.
     */
    @Override
    public void supprimerRelationDossierAutreAutreList(List<Long> autreIdList,
                                                       Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            dossierAutreDao.supprimerRelationDossierAutreAutreList(autreIdList, etablissementId);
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

    public Adapter getAdapter() {
        return adapter;
    }

    /**
     * Setters are the only way the adapter and DAO get a value; nothing in this class checks them
     * for null.
     */
    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public DossierAutreDao getDossierAutreDao() {
        return dossierAutreDao;
    }

    public void setDossierAutreDao(DossierAutreDao dossierAutreDao) {
        this.dossierAutreDao = dossierAutreDao;
    }
}
