/*
 * Stores feed-rejection records and reads them back per establishment and date through iBATIS
 * statements on the inherited sqlMapClient, logging each failure and rethrowing it as
 * DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.RejetAlimentationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.RejetAlimentation;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class RejetAlimentationDaoImpl extends IbatisDaoImpl implements RejetAlimentationDao {

    private static final Logger LOGGER = Logger
			.getLogger(RejetAlimentationDaoImpl.class);
	
	/**
	 * The object is inserted as is; the value that insert returns, such as a generated key, is
	 * discarded.
	 */
	public void ajoutRejeAlimentation(RejetAlimentation rejetAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.insert("rejetAlimentation.ajoutRejetAlimentation", rejetAlimentation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
	}

	/**
	 * All three filters go into one map, and a null date or complet is put under its key as it is,
	 * so the statement receives the null.
	 */
	public List<RejetAlimentation> getRejetAlimentationParEtablissementParDate(Long etablissementId, Date date, Boolean complet) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("etablissementId", etablissementId);
			params.put("date", date);
			params.put("complet", complet);
			List<RejetAlimentation> rejetAlimentations = sqlMapClient.queryForList("rejetAlimentation.getRejetAlimentation", params);
			return rejetAlimentations;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
	}


}
