/*
 * Maps pupil (Eleve) persistence onto named iBATIS statements in the "eleve" namespace, through
 * the sqlMapClient inherited from IbatisDaoImpl. Most methods follow one pattern: build a scalar
 * or a HashMap parameter, run queryForObject, queryForList, insert, update or delete, and cast the
 * result. Inside that pattern, any exception is logged and rethrown as DaoTechniqueException with
 * the original as cause. The two criteria searches build identical maps: each adds "%"-suffixed
 * name patterns and includes an id filter only when it is positive. Map keys are a contract with
 * the SQL maps and differ between methods, for example etabId versus etablissementId and id versus
 * personneId, so they cannot be renamed on the Java side alone.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dao.EleveDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation du DAO des élèves.
 *
 */
public class EleveDaoImpl extends IbatisDaoImpl
        implements EleveDao {
    /**
     * Used for error logging in every catch block and for debug and elapsed-time messages in the
     * lookups by login, activation code and Sconet id.
     */
    private static final Logger LOGGER = Logger.getLogger(EleveDaoImpl.class);

    /**
     * queryForObject returns null when no row matches, so a missing pupil comes back as null
     * rather than as an exception.
     */
    @Override
    public Eleve getEleve(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (Eleve) sqlMapClient.queryForObject("eleve.getEleveParId", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    @Override
    public boolean isElevePresent(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Only nullness is tested. A row with any value means present, and no row means false.
            // The Long cast means a statement mapped to another result type throws
            // ClassCastException, which the catch turns into DaoTechniqueException.
            return ((Long) sqlMapClient.queryForObject("eleve.isElevePresent", eleveId)) != null;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Runs an update rather than a delete, so the row stays in place; suppPhysiqueEleve is the
     * variant that actually deletes.
     */
    @Override
    public void suppLogiqueEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("eleve.suppLogique", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public void suppPhysiqueEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.delete("eleve.delete", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Also an update keyed by the pupil id; the statement name pairs it with suppLogiqueEleve.
     */
    @Override
    public void ajoutLogiqueEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("eleve.ajoutLogique", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * The whole Eleve is the parameter; which of its fields are written is fixed by the
     * eleve.update mapping.
     */
    @Override
    public void majEleve(Eleve eleve) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("eleve.update", eleve);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public void ajoutEleve(Eleve eleve) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.insert("eleve.insert", eleve);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Same parameter as getEleve but a different statement, so the extra loaded data comes from
     * the mapping and not from this code.
     */
    @Override
    public Eleve getEleveAvecReferencesParId(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            return (Eleve) sqlMapClient.queryForObject("eleve.getEleveAvecReferencesParId", eleveId);

        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    @Override
    public Integer getNombreElevesParEtablissement(Long etablissementId, Boolean isActifBln) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // isActifBln is put even when null, since HashMap accepts null values; the statement
            // therefore sees a present but null key. Contrast this with the positive-id filters in
            // the searches.
            map.put("etabId", etablissementId);
            map.put("isActifBln", isActifBln);
            // The Integer cast relies on the mapping's result class; a Long result would surface
            // as DaoTechniqueException.
            return (Integer) sqlMapClient.queryForObject("eleve.getNombreElevesParEtablissement", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Eleve> getEleveListParEtablissementEleveNom(Long etablissementId, String eleveNomStr, boolean isSupprimeBln) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // The name is passed unchanged, with no trimming or wildcard added, unlike
            // rechercheEleveList; any pattern must already be in eleveNomStr.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("nom", eleveNomStr);
            map.put("etabId", etablissementId);
            // The primitive boolean is autoboxed into the map as a Boolean.
            map.put("isSupprimeBln", isSupprimeBln);

            @SuppressWarnings("unchecked") List<Eleve> retour = (List<Eleve>) sqlMapClient.queryForList("eleve.getEleveListParEtablissementEleveNom",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Eleve> getEleveListParEtablissementParAafFalse(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            // A single id is still wrapped under the key etabId, so this statement reads a named
            // property rather than a scalar.
            map.put("etabId", etablissementId);

            List<Eleve> retour = (List<Eleve>) sqlMapClient.queryForList("eleve.getEleveListParEtablissementAafFalse",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Eleve> getEleveListParParent(Long parentId, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // The parent id and porteur code together form the parameter; codePorteur is a key
            // name shared with several other statements in this class.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("parentId", parentId);
            map.put("codePorteur", codePorteurProjetStr);

            @SuppressWarnings("unchecked") List<Eleve> retour = (List<Eleve>) sqlMapClient.queryForList("eleve.getEleveListParParent",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Eleve> getEleveSelectionneListParParent(Long parentId, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            // Same map as getEleveListParParent; only the target statement differs.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("parentId", parentId);
            map.put("codePorteur", codePorteurProjetStr);

            @SuppressWarnings("unchecked") List<Eleve> retour = (List<Eleve>) sqlMapClient.queryForList("eleve.getEleveSelectionneListParParent",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<Eleve> getEleveListParClasse(List<Long> classeIdList
            , Long etablissementId, Long mefId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("etablissementId", etablissementId);
            // The key is singular but holds the whole list of class ids, and the mapped statement
            // must read it under the name classeId.
            map.put("classeId", classeIdList);
            map.put("mefId", mefId);

            List<Eleve> retour = (List<Eleve>) sqlMapClient.queryForList("eleve.getEleveListParClasse", map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Classe> getClasseParEleveParEtablissement(Long eleveId,
                                                          Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The map is typed Map<String, Long> because both values are Long ids.
            Map<String, Long> map = new HashMap<String, Long>();
            map.put("etablissementId", etablissementId);
            map.put("eleveId", eleveId);

            @SuppressWarnings("unchecked") List<Classe> retour = (List<Classe>) sqlMapClient.queryForList("eleve.getClasseParEleveParEtablissement",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Classe> getClasseParEleve(Long eleveId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Here the pupil id goes under the key id, not eleveId or personneId, to match this
            // statement.
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("id", eleveId);
            map.put("codePorteur", codePorteur);

            @SuppressWarnings("unchecked") List<Classe> retour = (List<Classe>) sqlMapClient.queryForList("eleve.getClasseParEleve",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<Eleve> rechercheEleveList(
            CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // A null criteria object short-circuits to null before any map is built, so callers
            // must handle null as well as an empty list.
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            // Both type values are fixed literals, so this search always targets pupils whatever
            // the criteria say.
            map.put("typeUtilisateur", "ELEVE");
            map.put("typeGroupe", "GRP_ELEVE");
            // The trimmed name gets a trailing %, so " Dup " becomes "Dup%", a prefix pattern. A
            // null name becomes a bare "%". An empty or all-blank name also yields "%".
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

            // Each id filter is added only when it is non-null and greater than zero. An id of 0
            // or -1 therefore leaves the key absent, exactly as null does.
            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0)
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0)
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0)
                map.put("etablissementId", new Long(criteresRechercheAnnuaireDto.getEtablissementId()));
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0)
                map.put("classeId", criteresRechercheAnnuaireDto.getClasseId());

            // Runs the list statement with the map built above; results are not sorted or filtered
            // here.
            @SuppressWarnings("unchecked") List<Eleve> retour = (List<Eleve>) sqlMapClient
                    .queryForList("eleve.rechercheEleveList", map);
            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Builds the same parameter map as rechercheEleveList, so a count and its page of results stay
     * consistent only while both builders remain identical.
     */
    @Override
    public Integer rechercheNombreEleve(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null) {
                return null;
            }
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            map.put("typeUtilisateur", "ELEVE");
            map.put("typeGroupe", "GRP_ELEVE");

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
            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0)
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0)
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0)
                map.put("etablissementId", new Long(criteresRechercheAnnuaireDto.getEtablissementId()));
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0)
                map.put("classeId", criteresRechercheAnnuaireDto.getClasseId());

            // Returns null, not 0, if the count statement yields no row.
            Integer retour = (Integer) sqlMapClient.queryForObject("eleve.rechercheNombreEleve", map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Looks up by login alone, with no establishment or porteur filter in the parameter.
     */
    @Override
    public Eleve getEleveByLogin(String eleveLogin) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The timer starts before the query, and the elapsed milliseconds are logged at info
            // level on success only; a failure skips that line.
            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getEleveByLogin");

            Eleve eleve = (Eleve) sqlMapClient.queryForObject("eleve.getEleveParLogin", eleveLogin);

            long temps = System.currentTimeMillis() - debut;

            LOGGER.info("Fin de la methode : getEleveByLogin. ::" + temps);
            return eleve;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Despite the name, this returns the full mapped Eleve (or null), looked up by the activation
     * code string.
     */
    @Override
    public Eleve getIdEleveAvecCodeActivation(String code)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            long debut = System.currentTimeMillis();
            LOGGER.debug("entree dans la methode : getIdEleveAvecCodeActivation");

            Eleve eleve = (Eleve) sqlMapClient.queryForObject("eleve.getIdEleveAvecCodeActivation", code);

            long temps = System.currentTimeMillis() - debut;

            LOGGER.info("Fin de la methode : getIdEleveAvecCodeActivation. ::" + temps);
            return eleve;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public Eleve getEleveParEtabIdSconet(Long etablissementId, Long idSconet)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("entree dans la methode : getEleveParEtabIdSconet");

            // Both ids are required keys of the same map; the statement decides what happens when
            // either is null.
            Map<String, Object> param = new HashMap<>();
            param.put("etablissementId", etablissementId);
            param.put("idSconet", idSconet);

            Eleve eleve = (Eleve) sqlMapClient.queryForObject("eleve.getEleveParEtabIdSconet", param);

            return eleve;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public Map<Long, Eleve> getListEleveParEtabIdSconet(Long etablissementId, Set<Long> listSconetId) throws DaoTechniqueException {
        return null;
    }

    /**
     * The id is taken as personneId and sent under that key, unlike getClasseParEleve, which uses
     * id.
     */
    @Override
    public List<Classe> getClasseListParEleveIdEtablissementId(Long personneId,
                                                               Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personneId", personneId);
            map.put("etablissementId", etablissementId);

            @SuppressWarnings("unchecked") List<Classe> retour = (List<Classe>) sqlMapClient.queryForList("eleve.getClasseListParEleveIdEtablissementId",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    /**
     * The establishment id is passed as a scalar, and the result is cast to Integer like the other
     * counts.
     */
    @Override
    public Integer getNombreElevesCompteActifParEtablissement(
            Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (Integer) sqlMapClient.queryForObject("eleve.nombreElevesCompteActif", etablissementId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * An update keyed by the pupil id; reactiverEleve runs the counterpart statement with the same
     * parameter.
     */
    @Override
    public void suspendreEleve(
            Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("eleve.suspendreEleve", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public void reactiverEleve(
            Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("eleve.reactiver", eleveId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Uses the same key pair, personneId and codePorteur, as the class lookup by pupil id; only
     * the statement and result type differ.
     */
    @Override
    public List<Groupe> getGroupeListParEleve(Long personneId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("personneId", personneId);
            map.put("codePorteur", codePorteur);

            @SuppressWarnings("unchecked") List<Groupe> retour = (List<Groupe>) sqlMapClient.queryForList("eleve.getGroupeListParEleve",
                    map);

            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Returns the single String produced by the statement for this pupil/parent pair, or null when
     * it yields no row.
     */
    public String genereLienDansCodeActivationParent(Long eleveId,
                                                     Long parentId
            , boolean relationValidee) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> parametresMap = new HashMap<String, Object>();
            parametresMap.put("eleveId", eleveId);
            parametresMap.put("parentId", parentId);
            // The flag is boxed explicitly into a Boolean so that the map value is an object.
            parametresMap.put("relationValidee", new Boolean(relationValidee));
            String retour = (String) sqlMapClient.queryForObject("eleve.genereLienDansCodeActivationParent",
                    parametresMap);
            return retour;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }
}
