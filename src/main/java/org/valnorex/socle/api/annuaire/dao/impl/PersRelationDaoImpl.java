/*
 * Reads and writes person-relation records through iBATIS statements of the "persRelation"
 * namespace. Each method passes a single id, login or bean as the parameter object, or builds a
 * HashMap of criteria. It then calls queryForObject, queryForList, insert, update or delete on the
 * sqlMapClient inherited from IbatisDaoImpl. The search helpers turn names into prefix patterns by
 * trimming them and appending "%". Every method catches any Exception, logs it and rethrows it as
 * DaoTechniqueException, including runtime ones such as a NullPointerException from trimming a
 * null name. The class holds no state beyond the client and the logger, so calls are independent
 * of one another.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.PersRelationDao;
import org.valnorex.socle.api.annuaire.dao.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.pojo.EleveAvecCodeActivation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class PersRelationDaoImpl extends IbatisDaoImpl implements PersRelationDao {

    /**
     * Class-wide logger shared by all catch blocks. Each failure is logged here with its stack
     * trace before being wrapped.
     */
    private static final Logger LOGGER =
            Logger.getLogger(PersRelationDaoImpl.class);

    /**
     * {@inheritDoc}
     */
    public PersRelation getPersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // queryForObject yields null when the statement finds no row, so an unknown id gives
            // the caller null rather than an exception.
            return (PersRelation) sqlMapClient.queryForObject("persRelation.getPersRelationParId", persRelationId);
        } catch (Exception e) {
            // Catching Exception rather than SQLException alone means that a ClassCastException
            // from an unexpected result type is also wrapped as DaoTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Renvoie True si l'entité est présente
     * False sinon
     *
     * @param persRelationId identifiant de la personne
     * @return la présence de l'entité
     * @throws DaoFonctionnelleException erreur fonctionnelle
     * @throws DaoTechniqueException en cas d'erreur technique
     */

    public boolean isPersRelationPresent(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Presence depends only on whether the statement returns a non-null object. The
            // returned value itself is never inspected, so any row at all gives true.
            Object o = sqlMapClient.queryForObject("persRelation.isPersRelationPresent", persRelationId);
            return (o != null);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void suppLogiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Runs the statement through update, so the row is changed rather than removed;
            // suppPhysiquePersRelation is the variant that goes through delete. The affected-row
            // count is discarded, so an id matching no row raises nothing.
            sqlMapClient.update("persRelation.suppLogique", persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutLogiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // Counterpart of suppLogiquePersRelation on the "persRelation.ajoutLogique" statement.
            // It also discards the affected-row count.
            sqlMapClient.update("persRelation.ajoutLogique", persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void suppPhysiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Removes the row through the "persRelation.delete" statement with the bare id. The
            // returned count is ignored, so a missing id does not fail.
            sqlMapClient.delete("persRelation.delete", persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void suspendrePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Executes the named statement with the bare id and discards the count returned by
            // delete; what the SQL changes is defined entirely by the mapping.
            sqlMapClient.delete("persRelation.suspendre", persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * {@inheritDoc}
     */
    public void reactiverPersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Same call shape as suspendrePersRelation: a bare id, a named statement run through
            // delete, and the count discarded.
            sqlMapClient.delete("persRelation.reactiver", persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
    }

    /**
     * {@inheritDoc}
     */
    public void majPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The whole PersRelation bean is the parameter object, so the statement reads its
            // properties by name; ajoutPersRelation passes its bean the same way.
            sqlMapClient.update("persRelation.update", persRelation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void ajoutPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Whatever insert returns, such as a generated key, is discarded here, so a caller
            // needing the new id must obtain it some other way.
            sqlMapClient.insert("persRelation.insert", persRelation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public Integer getNombreParentsParEtablissement(Long etablissementId, Boolean isActif) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            // The flag goes under the key "isActifBln" even though the parameter is isActif. A
            // null flag is still sent as a null entry, and the result is null when the statement
            // returns no row.
            Map<String, Object> filtre = new HashMap<String, Object>();
            filtre.put("etablissementId", etablissementId);
            filtre.put("isActifBln", isActif);
            Integer nombre = (Integer) sqlMapClient.queryForObject("persRelation.getNombreParentsParEtablissement"
                    , filtre);
            return nombre;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<PersRelation> getParentListParEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Passes the pupil id bare and returns the raw list cast to PersRelation elements.
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getParentListParEleve", eleveId);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<PersRelation> getParentListParEtablissementNom(Long etablissementId, String nomStr, boolean isCompteSupprimeBls) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The establishment id goes under the generic key "id". The name is sent exactly as
            // given, with no trimming or wildcard, unlike the search methods further down.
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("id", etablissementId);
            criteres.put("nom", nomStr);
            criteres.put("isSupprimeBln", isCompteSupprimeBls);
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getParentListParEtablissementNom", criteres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<PersRelation> getParentListParEtablissementAafFalse(Long etablissementId, boolean isCompteSupprimeBls) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Sends only "id" and "isSupprimeBln", with no "nom" entry, to the same statement as
            // getParentListParEtablissementNom.
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("id", etablissementId);
            criteres.put("isSupprimeBln", isCompteSupprimeBls);
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getParentListParEtablissementNom", criteres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<PersRelation> getParentListParNom(String nomStr, boolean isCompteSupprimeBls) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> criteres = new HashMap<String, Object>();
            // The name is passed untouched, so any pattern matching has to come from the caller's
            // string or from the statement.
            criteres.put("nom", nomStr);
            criteres.put("isSupprimeBln", isCompteSupprimeBls);
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getParentListParNom", criteres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * {@inheritDoc}
     */
    public List<PersRelation> getParentListParClasse(Long etablissementId, List<Long> classeId
            , boolean lienValide, Long mefId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // classeId here holds a whole list of class ids under the key "classeId". A null mefId
            // or etablissementId is still placed in the map with a null value.
            Map<String, Object> criteres = new HashMap<String, Object>();
            criteres.put("etablissementId", etablissementId);
            criteres.put("classeId", classeId);
            criteres.put("mefId", mefId);
            // The boolean is sent as a string: true becomes "ok" and false becomes the empty
            // string, so the mapping has to test the string value, not a Boolean.
            if (lienValide) {
                criteres.put("lienValide", "ok");
            } else {
                criteres.put("lienValide", "");
            }
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getParentListParClasse", criteres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);

        }
    }

    /**
     * Récupère la liste des PersRelation correspondant aux critères de recherche
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return la liste des PersRelation, null si aucun critère n'est fourni
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException       entité non présente
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException traitement
     */
    public List<PersRelation> recherchePersRelationList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // A null criteria object returns null before any query is built, not an empty list, so
            // callers must handle both outcomes.
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }

            Map<String, Object> filtres = new HashMap<String, Object>();
            // The porteur code is copied even when it is null. The user type and group are fixed
            // literals, so this search only ever covers the "PERSONNE_REL_ELEVE" type within
            // "GRP_PARENT".
            filtres.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            filtres.put("typeUtilisateur", "PERSONNE_REL_ELEVE");
            filtres.put("typeGroupe", "GRP_PARENT");

            // Names become prefix patterns: "  ab " is trimmed and sent as "ab%". A null name
            // becomes "%", and so does a blank one such as "   ", so that criterion then matches
            // any value.
            if (criteresRechercheAnnuaireDto.getNomStr() != null) {
                filtres.put("nom", criteresRechercheAnnuaireDto.getNomStr().trim() + "%");
            } else {
                filtres.put("nom", "%");
            }
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null) {
                filtres.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%");
            } else {
                filtres.put("prenom", "%");
            }

            // Each id is added only when it is non-null and strictly positive. A value of 0 or
            // below leaves the key out of the map entirely, so the statement sees the filter as
            // absent rather than as a value.
            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                filtres.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                filtres.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                filtres.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                filtres.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                filtres.put("classeId", criteresRechercheAnnuaireDto.getClasseId());
            }

            // The filter map is the only parameter; ordering and paging, if any, come from the
            // statement itself.
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.recherchePersRelationList", filtres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Récupère le PersRelation par son login
     *
     * @param persRelationLogin le login de la personne
     * @return PersRelation l'objet PersRelation
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException non présente dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException exception
     */
    public PersRelation getPersRelationByLogin(String persRelationLogin) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Looks the person up by login string. queryForObject gives null when no row matches,
            // and the login is not trimmed first.
            return (PersRelation) sqlMapClient.queryForObject("persRelation.getPersRelationParLogin", persRelationLogin);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne le nombre d'entités correspondants aux critères de la recherche
     *
     * @param criteresRechercheAnnuaireDto les critères de recherche
     * @return le nombre d'entités, null si aucun critère n'est fourni
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException - si l'entité n'est pas présente
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     - en cas d'erreur technique
     */
    public Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // Builds exactly the same filter map as recherchePersRelationList, so any change to
            // one must be mirrored in the other for the count to match the listed rows.
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }

            Map<String, Object> filtres = new HashMap<String, Object>();
            filtres.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            filtres.put("typeUtilisateur", "PERSONNE_REL_ELEVE");
            filtres.put("typeGroupe", "GRP_PARENT");

            if (criteresRechercheAnnuaireDto.getNomStr() != null) {
                filtres.put("nom", criteresRechercheAnnuaireDto.getNomStr().trim() + "%");
            } else {
                filtres.put("nom", "%");
            }
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null) {
                filtres.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%");
            } else {
                filtres.put("prenom", "%");
            }

            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                filtres.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                filtres.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                filtres.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                filtres.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                filtres.put("classeId", criteresRechercheAnnuaireDto.getClasseId());
            }

            // The cast to Integer requires the count statement's result class to be Integer; any
            // other type surfaces as a ClassCastException wrapped in the catch.
            Integer nombre = (Integer) sqlMapClient.queryForObject("persRelation.rechercheNombrePersRelation", filtres);
            return nombre;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<PersRelation> getPersRelationSelectionneListParEleve(Long eleveRelId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // Passes the pupil id bare and returns the selected person relations as mapped by the
            // statement.
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getPersRelationSelectionneListParEleve", eleveRelId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * <b>Récupérer une liste de PersRelation par son nom</b>
     *
     * @param nomPers    le nom de l'utilisateur.
     * @param prenomPers le prenom de l'utilisateur.
     * @return une liste de PersRelation.
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public List<PersRelation> getPersRelationParNomPrenom(String nomPers, String prenomPers)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> filtres = new HashMap<String, Object>();
            // A null nomPers or prenomPers makes trim throw NullPointerException, which the catch
            // turns into DaoTechniqueException. Otherwise both become prefix patterns, for example
            // " ab" gives "ab%".
            filtres.put("nom", nomPers.trim() + "%");
            filtres.put("prenom", prenomPers.trim() + "%");
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getPersRelationParNomPrenom"
                    , filtres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * <b>Récupérer le nombre de parents avec un compte actif d'un établissement</b>
     *
     * @param etablissementId identifiant de l'établissement.
     * @return nombre de parents actif d'un établissement
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'établissement n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public Integer getNombreParentsCompteActifParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The establishment id is passed bare. The result is null if the statement yields no
            // row, rather than zero.
            Integer nombreParentsActifs = (Integer) sqlMapClient.queryForObject(
                    "persRelation.nombreParentsCompteActifParEtablissement", etablissementId);
            return nombreParentsActifs;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * <b>Récupérer toutes id des parents activés sans relation eleve associé</b>
     *
     * @return une liste d'ids parents activés.
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public List<Long> getParentIdCompteActifSansRelEleve()
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Runs with no parameter object and casts the rows to Long, so the statement must
            // return one id per row.
            return (List<Long>) sqlMapClient.queryForList("persRelation.getParentIdCompteActifSansRelEleve");

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * <b>Récupérer la liste de codes d'activation en fonction de la clef d'activation
     * et les informations du parent(Nom/Prenom/Code Postal) </b>
     *
     * @param codeActivation : Ca contient la clef d'activation
     * @param nom : ça contient le Nom
     * @param prenom : ça contient le Prenom
     * @param codePostal : le code postal
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public List<CodeActivationParent> getCodeActivationParentListParCodeActivation (String codeActivation, String nom, String prenom, String codePostal)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> critere = new HashMap<String, Object>();
            // The four values go in untouched: unlike getPersRelationParCoordonnees there is no
            // trimming and no wildcard, so exact or partial matching is up to the statement.
            critere.put("code", codeActivation);
            critere.put("nom", nom);
            critere.put("prenom", prenom);
            critere.put("codePostal", codePostal);
            List<CodeActivationParent> listeCodeActivationParent = (List<CodeActivationParent>)
                    sqlMapClient.queryForList("persRelation.getCodeActivationParent", critere);
            return listeCodeActivationParent;
        }catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * <b>Mettre à jour le code d'activation</b>
     *
     * @param codeActivation : la clef d'activation
     * @param idParent : l'identifiant de Parent
     * @param dateFin : Date Fin
     * @param relationActive : état de la relation
     * @param codeValide : validité du code
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public void mettreAJourCodeActivation (String codeActivation, Long idParent, Date dateFin,
                                           Boolean relationActive, Boolean codeValide)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Sends all five values under fixed keys, with nulls kept as null entries. The
            // affected-row count is discarded, so an unmatched code or parent id raises nothing.
            Map<String, Object> critere = new HashMap<String, Object>();
            critere.put("codeActivation", codeActivation);
            critere.put("idParent", idParent);
            critere.put("dateFin", dateFin);
            critere.put("relationActive", relationActive);
            critere.put("codeValide", codeValide);
            sqlMapClient.update("persRelation.mettreAJourCodeActivation", critere);
        }catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * <b>Récupérer la liste des eleves en fonction de l'identifiant du parent  </b>
     *
     * @param identifiantParentLng : ça contient l'identifiant du parent
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public List<EleveAvecCodeActivation> getEleveAvecCodeActivationValideParParentList(Long identifiantParentLng)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> critere = new HashMap<String, Object>();
            // The parent id is wrapped in a map under the key "value" instead of being passed
            // bare, so the statement reads it by that key.
            critere.put("value", identifiantParentLng);
            List<EleveAvecCodeActivation> listeEleveDuParent = (List<EleveAvecCodeActivation>)
                    sqlMapClient.queryForList("persRelation.getEleveAvecCodeActivationValideParParentList", critere);
            return listeEleveDuParent;

        }catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
             
    /**
     * Récupérer une liste de PersRelation par ses coordonnées (Nom/Prénom/Code postal)
     *
     * @param nomPers      le nom du parent.
     * @param prenomPers   le prenom du parent.
     * @param codePostal   le code postal du parent.
     * @return une liste de PersRelation.
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException -
     *          l'objet n'est pas présent dans l'annuaire
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException     en cas d'erreur technique
     */
    public List<PersRelation> getPersRelationParCoordonnees(String nomPers, String prenomPers, String codePostal)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> filtres = new HashMap<String, Object>();
            // Name and first name become prefix patterns, while the postcode is only trimmed, so "
            // 12345 " must match "12345" exactly. A null argument triggers a NullPointerException
            // that ends up as DaoTechniqueException.
            filtres.put("nom", nomPers.trim() + "%");
            filtres.put("prenom", prenomPers.trim() + "%");
            filtres.put("codePostal", codePostal.trim());
            return (List<PersRelation>) sqlMapClient.queryForList("persRelation.getPersRelationParCoordonnees"
                    , filtres);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


}
