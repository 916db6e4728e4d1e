/*
 * Service layer for RejetAlimentation records. It converts between RejetAlimentationDto and the
 * DAO's RejetAlimentation pojo through the injected Adapter, and leaves storage and lookup to
 * RejetAlimentationDao. The DAO and the adapter arrive only through setters and must both be set
 * before any method runs; otherwise the resulting NullPointerException is raised inside the try
 * block, reaches the generic catch and leaves as a ServiceTechniqueException. Every method
 * translates DAO exceptions the same way. Functional errors keep their error code and are logged
 * at info. Technical and unexpected errors are logged at error and wrapped with their cause.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.RejetAlimentationBusiness;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.RejetAlimentationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.RejetAlimentation;
import org.valnorex.socle.api.annuaire.dto.RejetAlimentationDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation de l'interface {@code RejetAlimentationBusiness}
 */
public class RejetAlimentationBusinessImpl
        implements RejetAlimentationBusiness {

    private static final Logger LOGGER =
            Logger.getLogger(RejetAlimentationBusinessImpl.class);

    private RejetAlimentationDao rejetAlimentationDao;
    private Adapter adapter;

    //-------------------------------------------------------------------------------
    // METHODES de RejetAlimentationBusiness
    //-------------------------------------------------------------------------------

    @AnnuaireTransactional
    public void ajoutRejeAlimentationDto(
            RejetAlimentationDto rejetAlimentation)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try{
            // The DTO is mapped to the pojo before the insert, so the DAO only ever receives
            // RejetAlimentation, never the DTO type.
            rejetAlimentationDao.ajoutRejeAlimentation(adapter.map(rejetAlimentation,RejetAlimentation.class));
        }
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode() , dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(),dte);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new ServiceTechniqueException(e.getMessage(),e);
        }
    }

    public List<RejetAlimentationDto> getRejetAlimentationDtoParDeltaParEtablissementParDate(
            Long etablissementId, Date date)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Calls the same DAO query as the complete variant, but with false as the third
            // argument. The adapter turns the returned pojo list into a RejetAlimentationDto list.
            return adapter.mapToList(rejetAlimentationDao.
                                        getRejetAlimentationParEtablissementParDate(etablissementId, date, false),
                    RejetAlimentationDto.class);}
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode() , dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(),dte);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new ServiceTechniqueException(e.getMessage(),e);
        }
    }

    public List<RejetAlimentationDto> getRejetAlimentationDtoParCompletParEtablissementParDate(
            Long etablissementId, Date date)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            // Differs from the delta variant only by passing true as the third argument to
            // getRejetAlimentationParEtablissementParDate.
            return adapter.mapToList(rejetAlimentationDao.
                    getRejetAlimentationParEtablissementParDate(etablissementId, date, true),
                    RejetAlimentationDto.class);}
        catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode() , dfe.getMessage());
        }
        catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(),dte);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new ServiceTechniqueException(e.getMessage(),e);
        }
    }

    //----------------------------------------------------------------------------
    // SETTERS et GETTERS
    //----------------------------------------------------------------------------

    public void setRejetAlimentationDao(
            RejetAlimentationDao rejetAlimentationDao) {
        // There is no null check here, so a missing injection only shows up at the first business
        // call.
        this.rejetAlimentationDao = rejetAlimentationDao;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }
}
