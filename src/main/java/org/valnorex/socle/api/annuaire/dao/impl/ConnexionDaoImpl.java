package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.ConnexionDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Connexion;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implantation de l'interface <code>ConnexionDao</code>.
 */
public class ConnexionDaoImpl extends IbatisDaoImpl implements ConnexionDao {

    private static final Logger LOGGER = Logger.getLogger(ConnexionDaoImpl.class);

    /**
     * Rajoute la connexion <code>connexion</code> à la table des connexions.
     *
     * @param connexion la <code>Connexion</code> à ajouter.
     * @throws DaoFonctionnelleException en cas d'exception fonctionnelle
     * @throws DaoTechniqueException     en cas d'exception technique
     */
    public void ajouterConnexion(Connexion connexion)
            throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.update("connexion.ajouterConnexion", connexion);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Met à jour la
     * date dernier rafraichissement de la connexion <code>connexion</code> à la table des connexions
     *
     * @param connexion la <code>Connexion</code> à mettre à jour.
     * @throws DaoFonctionnelleException en cas d'exception fonctionnelle
     * @throws DaoTechniqueException     en cas d'exception technique
     */
    public void majConnexion(Connexion connexion)
            throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.update("connexion.modifierConnexion", connexion);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie le nombre de personnes connectees sur le SE donné et l'établissement donné.
     *
     * @param codePorteurStr            code du portail
     * @param etablissementId identifiant de l'établissement.
     * @return le nombre de personnes connectées
     */
    public int getNombrePersonnesConnectees(String codePorteurStr, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codePorteur", codePorteurStr);
            map.put("etablissementId", etablissementId);

            return (Integer) sqlMapClient.queryForObject(
                    "connexion.getNombrePersonnesConnectees",
                    map
            );
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Met à jour la date dernière connexion pour que les connectés soit toujours à jour
     *
     * @throws DaoFonctionnelleException en cas d'exception fonctionnelle
     * @throws DaoTechniqueException     en cas d'exception technique
     */
    public void majConnexionCaduque()
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("connexion.majConnexionCaduque");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
