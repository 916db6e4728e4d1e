/*
 * Wraps a connection DAO at the service layer: it adds and updates connection records by mapping
 * ConnexionDto to the Connexion pojo, runs a bulk update of stale connections, and counts
 * connected persons for a porteur code and establishment. The DAO and Adapter are injected through
 * setters and must be set before use. Three methods translate DAO exceptions the same way:
 * functional errors keep their error code as ServiceFonctionnelleException, and technical or other
 * errors become ServiceTechniqueException; getNombrePersonnesConnectees instead wraps every
 * exception as technical.
 */
package org.valnorex.socle.api.annuaire.business.impl;

import org.valnorex.socle.api.annuaire.business.ConnexionBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.ConnexionDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Connexion;
import org.valnorex.socle.api.annuaire.dto.ConnexionDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class ConnexionBusinessImpl extends Business implements
        ConnexionBusiness {
    public void setConnexionDao(ConnexionDao connexionDao) {
        this.connexionDao = connexionDao;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @AnnuaireTransactional
    public void ajouterConnexionDto(ConnexionDto connexionDto)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        // The DTO is mapped inside the try, so a mapping failure is reported as
        // ServiceTechniqueException.
        try {
            LOGGER.debug("entree dans la methode");
            connexionDao.ajouterConnexion(adapter.map(connexionDto, Connexion.class));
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
    public void majConnexionDto(ConnexionDto connexionDto) throws ServiceFonctionnelleException, ServiceTechniqueException {
        // Same mapping path as the insert above, but the DAO performs an update of the existing
        // connection.
        try {
            LOGGER.debug("entree dans la methode");
            connexionDao.majConnexion(adapter.map(connexionDto, Connexion.class));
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

    public void majConnexionCaduque() throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("entree dans la methode");
            connexionDao.majConnexionCaduque();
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
    public int getNombrePersonnesConnectees(String codePorteurStr, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException {
        // There is no entry log and only one catch, so even a DaoFonctionnelleException reaches
        // the caller as ServiceTechniqueException without its error code.
        try {
            return connexionDao.getNombrePersonnesConnectees(codePorteurStr, etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    private ConnexionDao connexionDao;

    private Adapter adapter;

    private final static Logger LOGGER = Logger.getLogger(ConnexionBusinessImpl.class);

}
