package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.AutreDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implantation de l'interface <code>AutreDao</code>.
 */
public class AutreDaoImpl extends IbatisDaoImpl implements AutreDao {

    private static final Logger LOGGER = Logger.getLogger(AutreDaoImpl.class);

    /**
     * Renvoie la liste <code>List</code> des autres.
     *
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParEtablissement(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            return sqlMapClient
                    .queryForList("autre.getAutresListParEtablissement", etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste <code>List</code> des autres.
     *
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParEtablissementParAafFalse(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            return sqlMapClient
                    .queryForList("autre.getAutresListParEtablissementParAafFalse", etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie l'autre recherché en fonction de son identifiant.
     *
     * @param idAutre l'identifiant de l'autre
     * @return un autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public Autre getAutreParId(Long idAutre) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            return (Autre) sqlMapClient.queryForObject("autre.getAutresParId", idAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne l'autre dont l'id est passé en paramètre et l'établissement également
     *
     * @param idAutre l'identifiant de l'autre
     * @return un autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public Autre getAutreParIdParEtablissement(Long idAutre, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Long> map = new HashMap<String, Long>();
            map.put("idAutre", idAutre);
            map.put("etablissementId", etablissementId);

            return (Autre) sqlMapClient
                    .queryForObject("autre.getAutresParIdParEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public Integer getNombreAutresActifParEtablissement(Long educId)
            throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            return (Integer) sqlMapClient.queryForObject("autre.getNombreAutresActifParEtablissement", educId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des autres ayant le login <code>nomStr</code>
     *
     * @param nomStr le login de l'autre. Ne peut être <code>null</code>.
     * @return la liste d'autres ou une liste vide.
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParLogin(String nomStr) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", nomStr.toUpperCase());
            return sqlMapClient
                    .queryForList("autre.getAutresListParLogin", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste <code>List</code> des autres remplissant le critère <code>nomStr</code>
     * (les autres sans établissement).
     *
     * @param nomStr le nom de l'autre
     * @param limite le nombre de lignes max de résultat
     * @return la liste des autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParNomSansEtablissement(String nomStr, Integer limite)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nomUsage", nomStr.toUpperCase());
            map.put("limite", limite);
            return sqlMapClient
                    .queryForList("autre.getAutresListParNomSansEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste <code>List</code> des autres remplissant le critère <code>nomStr</code>
     *
     * @param nomStr le nom de l'autre
     * @return la liste des autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParNom(String nomStr, boolean isSupprimeBln, String codePorteur, Integer limite)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nomUsage", nomStr.toUpperCase());
            map.put("isSupprimeBln", isSupprimeBln);
            map.put("codePorteur", codePorteur);
            map.put("limite", limite);
            return sqlMapClient
                    .queryForList("autre.getAutresListParNom", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste <code>List</code> des autres remplissant le critère <code>nomStr</code>
     *
     * @param nomStr              le nom de l'autre
     * @param etablissementId     l'identifiant de l'établissement
     * @param isSupprimeBln si on a le droit de renvoyer les utilisateurs supprimés
     * @return la liste des autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParNomParEtablissement(
            String nomStr,
            Long etablissementId,
            boolean isSupprimeBln
    ) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nomUsage", nomStr.toUpperCase());
            map.put("educId", etablissementId);
            map.put("isSupprimeBln", isSupprimeBln);
            return sqlMapClient
                    .queryForList("autre.getAutresListParNomParEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste <code>List</code> des autres remplissant le critère <code>nomStr</code>
     *
     * @param nomStr              le nom de l'autre
     * @param dossierId           l'identifiant du dossier
     * @param etablissementId     l'identifiant de l'établissement
     * @param isSupprimeBln si on a le droit de renvoyer les utilisateurs supprimés
     * @return la liste des autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Autre> getAutresListParNomParEtablissement(
            String nomStr,
            Long dossierId,
            Long etablissementId,
            boolean isSupprimeBln
    ) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nomUsage", nomStr.toUpperCase());
            map.put("educId", etablissementId);
            map.put("dossierId", dossierId);
            map.put("isSupprimeBln", isSupprimeBln);
            return sqlMapClient
                    .queryForList("autre.getAutresListParNomParDossierParEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Autre> getAutresListParLogin(String login, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("login", login.toUpperCase());
            map.put("codePorteur", codePorteur);
            return sqlMapClient
                    .queryForList("autre.getAutresListParLogin", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie la liste d'autres correspondant à des autres ayant
     * éventuellement, le même nom, prénom et dateNaissance (si non null)
     *
     * @param nomStr        le nom,
     * @param prenomStr     le prénom,
     * @param dateNaissance la dateNaissance de l'utilisateur. Peut être <code>null</code>.
     * @param codePorteur   le code de l'annuaire
     * @return la liste d'autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de dao
     */
    public List<Autre> getAutreListParPersonneParEtablissement(
            String nomStr, String prenomStr, Date dateNaissance,
            String codePorteur
    ) throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nom", nomStr);
            map.put("prenom", prenomStr);
            map.put("dateNaissance", dateNaissance);
            map.put("codePorteur", codePorteur);
            return sqlMapClient
                    .queryForList("autre.getAutreListParPersonneParEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Ajoute l'autre passé en paramètre
     *
     * @param autre l'autre à ajouter
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public Long ajouterAutre(Autre autre) throws DaoTechniqueException, DaoFonctionnelleException {
        if (LOGGER.isDebugEnabled()) {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        }
        try {
            autre.setAlias(autre.getLogin());
            return (Long) sqlMapClient.insert("autre.ajouterAutre", autre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Met à jour l'autre passé en paramètre
     *
     * @param autre l'autre à mettre à jour
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public void majAutre(Autre autre) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.update("autre.majAutre", autre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie les identifiants des etablissements auxquels appartient l'autre dont l'id est passé en paramètre
     *
     * @param identifiantAutre l'identifiant de l'autre
     * @return la liste d'identifiants établissements ou une liste vide
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public List<Long> getEtablissementListParIdAutre(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            return sqlMapClient
                    .queryForList("autre.getEtablissementListParIdAutre", identifiantAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Ajout une relation entre un autre et un établissement
     *
     * @param etablissementId  identifiant de l'établissement
     * @param identifiantAutre l'identifiant de l'autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public void ajouterRelationEtablissementAutre(Long etablissementId, Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("educId", etablissementId);
            map.put("identifiantAutre", identifiantAutre);
            sqlMapClient.insert("autre.ajouterRelationEtablissementAutre", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprime la liaison entre une autre et un établissement.
     *
     * @param etablissementId  l'identifiant de l'établissement
     * @param identifiantAutre l'identifiant de l'autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public void supprimerRelationEtablissementAutre(Long etablissementId, Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("educId", etablissementId);
            map.put("identifiantAutre", identifiantAutre);
            sqlMapClient.delete("autre.supprimerRelationEtablissementAutre", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprime toutes les relations établissements-autre correspondant à l'identifiant autre passé
     * en paramètre.
     *
     * @param identifiantAutre identifiant autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public void supprimerRelationEtablissementAutreParIdAutre(Long identifiantAutre)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.delete("autre.supprimerRelationEtablissementAutreParIdAutre", identifiantAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprime l'autre de id <code>identifiantAutre</code>
     *
     * @param identifiantAutre l'identfiant de l'autre
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public void supprimerAutre(Long identifiantAutre) throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.delete("autre.supprimerAutre", identifiantAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie le nombre d'autres pour un établissement
     *
     * @param educId     identifiant de l'établissement
     * @param isActifBln filtre sur l'état actif des autres
     * @return le nombre d'autres
     * @throws DaoTechniqueException     en cas d'erreur technique
     * @throws DaoFonctionnelleException en cas d'erreur de DAO
     */
    public Integer getNombreAutresParEtablissement(Long educId, Boolean isActifBln)
            throws DaoTechniqueException, DaoFonctionnelleException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etabId", educId);
            map.put("isActifBln", isActifBln);

            return (Integer) sqlMapClient.queryForObject("autre.getNombreAutresParEtablissement", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche le nombre d'invités correspondant à des critères
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return le nombre d'invites
     * @throws DaoFonctionnelleException si la recherche n'aboutit pas
     * @throws DaoTechniqueException     si une erreur technique survient
     */
    public Integer rechercheNombreInvite(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            map.put("typeUtilisateur", "INVITE");
            map.put("typeGroupe", "GRP_INVITE");
            if (criteresRechercheAnnuaireDto.getNomStr() != null) {
                map.put("nom", criteresRechercheAnnuaireDto.getNomStr().trim() + "%");
            } else {
                map.put("nom", "%");
            }
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null) {
                map.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%");
            } else {
                map.put("prenom", "%");
            }
            if (criteresRechercheAnnuaireDto.getAcademieId() != null &&
                    criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null &&
                    criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null &&
                    criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                map.put("etablissementId", new Long(criteresRechercheAnnuaireDto.getEtablissementId()));
            }

            return (Integer) sqlMapClient.queryForObject("autre.rechercheNombreInvite", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Recherche la liste d'invités correspondant à des critères
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return la liste d'invités
     * @throws DaoFonctionnelleException si la recherche n'aboutit pas
     * @throws DaoTechniqueException     si une erreur technique survient
     */
    public List<Autre> rechercheInviteList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            map.put("typeUtilisateur", "INVITE");
            map.put("typeGroupe", "GRP_INVITE");
            map.put("nom", criteresRechercheAnnuaireDto.getNomStr() != null
                    ? criteresRechercheAnnuaireDto.getNomStr().trim() + "%" : "%");
            map.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr() != null
                    ? criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%" : "%");
            if (criteresRechercheAnnuaireDto.getAcademieId() != null &&
                    criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null &&
                    criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null &&
                    criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                map.put("etablissementId", new Long(criteresRechercheAnnuaireDto.getEtablissementId()));
            }
            return sqlMapClient.queryForList("autre.rechercheInviteList", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void suspendreAutre(Long identifiantAutre) throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.update("autre.suspendre", identifiantAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void reactiverAutre(Long identifiantAutre) throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            sqlMapClient.update("autre.reactiver", identifiantAutre);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Ajout un droit d'administrateur local de l'établissement
     *
     * @param identifiantAutre l'id du personnel
     * @param etablissementId  l'id de l'établissement
     * @param admin            valeur vrai ou fausse
     * @param creerPar         identifiant de l'utilisateur ayant créé l'enregistrement
     */
    public void majAdminLocal(Long identifiantAutre, Long etablissementId, boolean admin, Long creerPar)
            throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("identifiantAutre", identifiantAutre);
            map.put("etablissementId", etablissementId);
            map.put("admin", admin);
            map.put("creerPar", creerPar);
            map.put("dateCreation", new Date());

            sqlMapClient.update("autre.majAdminLocal", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Suppression d'un profil Administrateur local.
     *
     * @param personneId      identifiant de la personne.
     * @param etablissementId établissement associé au profil Administrateur à supprimer.
     * @throws DaoFonctionnelleException si la recherche n'aboutit pas
     * @throws DaoTechniqueException     si une erreur technique survient
     */
    public void suppAdministrateurLocal(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personneId", personneId);
            map.put("etablissementId", etablissementId);

            sqlMapClient.update("autre.suppAdministrateurLocal", map);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

}
