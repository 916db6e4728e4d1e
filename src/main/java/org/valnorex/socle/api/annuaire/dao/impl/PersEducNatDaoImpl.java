/*
 * Reads and writes national-education staff records and their links to establishments, functions,
 * disciplines, classes, groups, MEFs and local-administrator rights, using named iBATIS mapped
 * statements in the persEducNat namespace. Each method puts its arguments into a parameter map, or
 * passes a single id, then calls the inherited sqlMapClient once and casts the result to the
 * expected type. No state is kept between calls beyond the shared client and logger, so the
 * methods can be called in any order. Each method that queries catches any exception, logs it and
 * rethrows it wrapped in DaoTechniqueException, so callers see one failure type for SQL, cast and
 * parsing errors alike.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.PersEducNatDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Criteres;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeEnseignant;
import org.valnorex.socle.api.annuaire.dao.pojo.RelMatiereEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * The sqlMapClient used by the query methods comes from IbatisDaoImpl. The keys put in each map
 * must match the parameter names in the corresponding mapped statement, so renaming a key changes
 * what the SQL receives.
 */
public class PersEducNatDaoImpl extends IbatisDaoImpl implements PersEducNatDao {

    /**
     * Every catch block uses this logger to record the exception message and stack trace just
     * before the exception is wrapped and rethrown.
     */
    private final static org.valnorex.socle.core.utils.log.Logger LOGGER = org.valnorex.socle.core.utils.log.Logger.getLogger(PersEducNatDaoImpl.class);

    /**
     * Loads one staff member by id within a codePorteur. It uses the same mapped statement as
     * getPersEducNatParId but adds the codePorteur key, which that method leaves out of the map.
     */
    @Override
    public PersEducNat getPersEducNat(Long idPersEducNat, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", idPersEducNat);
            map.put("codePorteur", codePorteurProjetStr);
            // queryForObject returns null when no row matches, so an unknown id gives null rather
            // than an exception. A failing cast would throw ClassCastException, which the catch
            // below wraps like any other error.
            Object object = sqlMapClient.queryForObject("persEducNat.getPersEducNatParId", map);
            return (PersEducNat) object;
        } catch (Exception exception) {
            // Logging before rethrowing keeps the original stack trace in the log even if a caller
            // swallows the DaoTechniqueException. The same pattern closes each query method below.
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Uses the same statement as getPersEducNat, but the map holds only personneId, so the
     * statement receives no codePorteur value. The result is null when no row matches.
     */
    @Override
    public PersEducNat getPersEducNatParId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            Object object = sqlMapClient.queryForObject("persEducNat.getPersEducNatParId", map);
            return (PersEducNat) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Presence check. The id is passed directly as the statement parameter rather than inside a
     * map.
     */
    @Override
    public boolean isPersEducNatPresent(Long id)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Object object =
                    sqlMapClient.queryForObject("persEducNat.isPersEducNatPresent", id);
            // Only nullness matters, so the statement may return any column. Zero rows gives
            // false, while a database error surfaces as DaoTechniqueException rather than as
            // false.
            return (object != null);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    /**
     * Logical delete: it runs an update rather than a delete, so the row stays in the table.
     * ajoutLogiquePersEducNat runs the paired update for the same personneId.
     */
    @Override
    public void suppLogiquePersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("persEducNat.suppLogique", personneId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Reverses suppLogiquePersEducNat through the persEducNat.ajoutLogique update. The
     * affected-row count returned by update is discarded, so an unknown id completes without
     * error.
     */
    @Override
    public void ajoutLogiquePersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("persEducNat.ajoutLogique", personneId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Physical delete through persEducNat.delete, unlike suppLogiquePersEducNat, which only
     * updates. The affected-row count is discarded, so deleting a missing id is not reported.
     */
    @Override
    public void suppPhysiquePersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.delete("persEducNat.delete", personneId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * The whole PersEducNat object is the statement parameter, so the statement reads its fields
     * by property name.
     */
    @Override
    public void majPersEducNat(PersEducNat persEducNat) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("persEducNat.update", persEducNat);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Inserts the given object. The value returned by insert is not used here.
     */
    @Override
    public void ajoutPersEducNat(PersEducNat persEducNat) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.insert("persEducNat.insert", persEducNat);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    /**
     * Lists staff of one establishment filtered by name. The establishment id goes under the key
     * id, unlike sibling methods that use etablissementId, and nom is passed as given with no
     * wildcard appended.
     */
    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementNom(Long etablissementId, String nom, ProfilEnum profilEnum, boolean isSupprimeBln) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("id", etablissementId);
            map.put("nom", nom);
            if (profilEnum != null) {
                // The profile key is added only when profilEnum is non-null, so a null profile
                // leaves the key out of the map and no profile value reaches the statement. The
                // methods below that build a map from a ProfilEnum follow the same convention.
                map.put("profil", profilEnum.getProfilStr());
            }
            // The primitive boolean is autoboxed, so isSupprimeBln is always present in the map as
            // true or false.
            map.put("isSupprimeBln", isSupprimeBln);
            // The raw Map and raw list make the returned list unchecked, so its element type rests
            // on the statement's result mapping, not on the compiler.
            return sqlMapClient.queryForList("persEducNat.getPersEducNatListParEtablissementNom", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementNomSansInfos(Long etablissementId, String nom, ProfilEnum profilEnum, boolean isSupprimeBln) throws DaoFonctionnelleException, DaoTechniqueException {
        return null;
    }

    /**
     * Lists staff of an establishment for one discipline id, with the optional profile filter.
     * Both ids are put even when null.
     */
    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementDiscipline(Long etablissementId, Long disciplineId, ProfilEnum profilEnum) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            map.put("disciplineId", disciplineId);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            return sqlMapClient.queryForList("persEducNat.getPersEducNatListParEtablissementDiscipline", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Lists all staff of one establishment, optionally filtered by profile. etablissementId is the
     * only key always present.
     */
    @Override
    public List<PersEducNat> getPersEducNatListParEtablissement(Long etablissementId, ProfilEnum profilEnum) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            return sqlMapClient.queryForList("persEducNat.getPersEducNatListParEtablissement", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Filters by function id. getPersEducNatListParEtablissementFonctionLblCourt takes the
     * function's short label instead of its id and uses a separate statement.
     */
    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementFonction(Long etablissementId, Long fonctionId, ProfilEnum profilEnum) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            map.put("fonctionId", fonctionId);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            return sqlMapClient.queryForList("persEducNat.getPersEducNatListParEtablissementFonction", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementFonctionLblCourt(Long etablissementId, String fonctionLibelleCourt, ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            map.put("fonctionLibelleCourt", fonctionLibelleCourt);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            // The short label travels under the key fonctionLibelleCourt, exactly as given, with
            // no trimming or wildcard.
            return sqlMapClient.queryForList("persEducNat.getPersEducNatListParEtablissementFonctionLblCourt", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Returns disciplines, not staff, but uses the same etablissementId and profil map shape as
     * the staff listings.
     */
    @Override
    public List<Discipline> getDisciplineList(Long etablissementId, ProfilEnum profilEnum) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            return sqlMapClient.queryForList("persEducNat.getDisciplineList", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * The establishment id is passed directly as the parameter. The result is a list, so several
     * matching rows give several Personne entries and none gives an empty list.
     */
    @Override
    public List<Personne> getDirecteur(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return sqlMapClient.queryForList("persEducNat.getDirecteur", etablissementId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Same shape as getDirecteur, using the persEducNat.getDirecteurAdjoint statement.
     */
    @Override
    public List<Personne> getDirecteurAdjoint(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return sqlMapClient.queryForList("persEducNat.getDirecteurAdjoint", etablissementId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Multi-criteria directory search. A null criteria object returns null before any query runs,
     * while a query failure raises DaoTechniqueException.
     */
    @Override
    public List<PersEducNat> recherchePersEducNatList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null)
                return null;
            Map map = new HashMap();
            // codePorteur is always put, even when null. typeUtilisateur is added only for a
            // non-null profile string.
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            if (criteresRechercheAnnuaireDto.getProfilStr() != null)
                map.put("typeUtilisateur", criteresRechercheAnnuaireDto.getProfilStr());
            // Name criteria become prefix patterns. A nomStr of "  Mar " is trimmed to "Mar" and
            // becomes "Mar%". A null nomStr becomes the bare wildcard "%", so the nom key is
            // always present in this method.
            if (criteresRechercheAnnuaireDto.getNomStr() != null) {
                map.put("nom", criteresRechercheAnnuaireDto.getNomStr().trim() + "%");
            } else {
                map.put("nom", "%");
            }
            // The first name follows the same rule: "Jean" becomes "Jean%". An all-blank prenomStr
            // trims to empty and becomes "%", the same as null.
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null) {
                map.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%");
            } else {
                map.put("prenom", "%");
            }
            // Each id filter is added only when non-null and strictly positive, so 0 or a negative
            // id means no filter. An academieId of 0 leaves the key out; 12 puts 12.
            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                map.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getDisciplineId() != null && criteresRechercheAnnuaireDto.getDisciplineId() > 0) {
                map.put("disciplineId", criteresRechercheAnnuaireDto.getDisciplineId());
            }
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                map.put("classeId", criteresRechercheAnnuaireDto.getClasseId());
            }
            // queryForList gives an empty list when nothing matches. The null return happens only
            // through the null-criteria check above.
            return sqlMapClient.queryForList("persEducNat.recherchePersEducNatList", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Builds a map for the count statement that matches recherchePersEducNatList's map except for
     * the name keys. A null criteria object returns null.
     */
    @Override
    public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null)
                return null;
            Map map = new HashMap();
            map.put("codePorteur", criteresRechercheAnnuaireDto.getCodePorteur());
            if (criteresRechercheAnnuaireDto.getProfilStr() != null)
                map.put("typeUtilisateur", criteresRechercheAnnuaireDto.getProfilStr());
            // Unlike recherchePersEducNatList, a null nomStr leaves the nom key out instead of
            // setting it to "%", so the count statement receives no name value in that case.
            if (criteresRechercheAnnuaireDto.getNomStr() != null) {
                map.put("nom", criteresRechercheAnnuaireDto.getNomStr().trim() + "%");
            }
            // The same difference holds for prenom: "Jean" still becomes "Jean%", but a null value
            // puts nothing.
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null) {
                map.put("prenom", criteresRechercheAnnuaireDto.getPrenomStr().trim() + "%");
            }

            // Id filters follow the search's rule: a key is put only when its value is non-null
            // and greater than zero.
            if (criteresRechercheAnnuaireDto.getAcademieId() != null && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                map.put("academieId", criteresRechercheAnnuaireDto.getAcademieId());
            }
            if (criteresRechercheAnnuaireDto.getCommuneId() != null && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                map.put("communeId", criteresRechercheAnnuaireDto.getCommuneId());
            }
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                map.put("etablissementId", criteresRechercheAnnuaireDto.getEtablissementId());
            }
            if (criteresRechercheAnnuaireDto.getDisciplineId() != null && criteresRechercheAnnuaireDto.getDisciplineId() > 0) {
                map.put("disciplineId", criteresRechercheAnnuaireDto.getDisciplineId());
            }
            if (criteresRechercheAnnuaireDto.getClasseId() != null && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                map.put("classeId", criteresRechercheAnnuaireDto.getClasseId());
            }
            // The cast assumes the count statement maps its result to Integer. A null result is
            // returned as null, not as zero.
            Object object = sqlMapClient.queryForObject("persEducNat.rechercheNombrePersEducNat", map);
            return (Integer) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Récupérer une PersEducNat depuis son login
     *
     * @param persEducNatLogin
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public PersEducNat getPersEducNatByLogin(String persEducNatLogin, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("login", persEducNatLogin);
            map.put("codePorteur", codePorteurStr);
            // Exact login match within codePorteur, with no wildcard added, unlike
            // getAdministrateurListParLogin. Returns null when no row matches.
            Object object = sqlMapClient.queryForObject("persEducNat.getPersEducNatParLogin", map);
            return (PersEducNat) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * recherche une PersEducNat depuis son mail
     *
     * @param persEducNatMail
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public PersEducNat getPersEducNatByMail(String persEducNatMail, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("mail", persEducNatMail);
            map.put("codePorteur", codePorteurStr);
            // Exact mail match within codePorteur through persEducNat.getPersEducNatParMail.
            // Returns null when nothing matches.
            Object object = sqlMapClient.queryForObject("persEducNat.getPersEducNatParMail", map);
            return (PersEducNat) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Functions of one staff member, scoped by codePorteur. The id travels under persEducId, a key
     * distinct from the personneId used by most other methods.
     */
    @Override
    public List<Fonction> getFonctionParPersEduc(Long persEducId, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("persEducId", persEducId);
            map.put("codePorteur", codePorteurProjetStr);
            return sqlMapClient.queryForList("persEducNat.getFonctionParPersEduc", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Functions found in an establishment. The id is passed directly, not in a map.
     */
    @Override
    public List<Fonction> getFonctionParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return sqlMapClient.queryForList("persEducNat.getFonctionParEtablissement", etablissementId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Functions that one person holds in one establishment. Both ids are always put, even when
     * null.
     */
    @Override
    public List<Fonction> getFonctionListParPersEducEtab(Long idPersEduc, Long idEtab) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", idPersEduc);
            map.put("etablissementId", idEtab);
            return sqlMapClient.queryForList("persEducNat.getFonctionListParPersEducEtab", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * The establishment id is put under the key educId, not etablissementId, so educId is the name
     * the statement reads.
     */
    @Override
    public List<Discipline> getDisciplineParEtablissementParPersonne(Long personneId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("educId", etablissementId);
            return sqlMapClient.queryForList("persEducNat.getDisciplineParEtablissementParPersonne", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Counts staff with an active account in one establishment, optionally by profile. A null
     * result is passed through as null.
     */
    @Override
    public Integer getNombrePersEducNatCompteActifParEtablissement(Long idEtab, ProfilEnum profilEnum) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", idEtab);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            Object object = sqlMapClient.queryForObject("persEducNat.nombrePersEducNatCompteActifParEtablissement", map);
            return (Integer) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Renvoi le nombre de personnes educatives dans l'établissement.
     * Si profilEnum est fourni, il effectue un filtre selon le profil.
     * Si isActifBln est fourni, il effectue un filtre selon etat actif
     *
     * @param etablissementId
     * @param profilEnum
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public Integer getNombrePersEducParEtablissement(Long etablissementId, ProfilEnum profilEnum, Boolean isActifBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            // isActifBln is put even when null, so this key is always present. Only profil is left
            // out when its argument is null.
            map.put("isActifBln", isActifBln);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            Object object = sqlMapClient.queryForObject("persEducNat.nombrePersEducParEtablissement", map);
            // Same Integer cast as the other counts. The result is null when the statement yields
            // no row.
            return (Integer) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Lists MEF entries for one person in one establishment. Both ids are put as given.
     */
    @Override
    public List<Mef> getMefList(Long personneId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("etablissementId", etablissementId);
            return sqlMapClient.queryForList("persEducNat.getMefList", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }

    }

    /**
     * Teachers of a class given by its label. The libelle string goes under the key classe, and
     * limite is passed through unchanged, null included.
     */
    @Override
    public List<PersEducNat> getEnseignantListParClasse(Long etablissementId, String libelle, Integer limite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            map.put("classe", libelle);
            map.put("limite", limite);
            return sqlMapClient.queryForList("persEducNat.getEnseignantListParClasse", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<PersEducNat> getEnseignantListParClasseId(Long etablissementId, String idClasse, String idMef, Integer limite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            // The string ids are parsed into Long, so "42" becomes 42L. A null or non-numeric
            // idClasse or idMef throws NumberFormatException before any query runs, and the catch
            // below rethrows it as DaoTechniqueException. Here the key classe holds a Long, while
            // getEnseignantListParClasse puts a label string under the same key.
            map.put("classe", new Long(idClasse));
            map.put("mefId", new Long(idMef));
            map.put("limite", limite);
            return sqlMapClient.queryForList("persEducNat.getEnseignantListParClasseId", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<PersEducNat> getEnseignantListParClasseList(Long etablissementId, List<Long> idClasseList, Integer limite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            // The whole id list goes under classeId as a single value, for the statement to
            // iterate. An empty or null list is passed unchanged.
            map.put("classeId", idClasseList);
            map.put("limite", limite);
            return sqlMapClient.queryForList("persEducNat.getEnseignantListParClasseList", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Selects by discipline label through the persEducNat.getEnseignantListParDiscipline
     * statement. The label travels under the key libelle.
     */
    @Override
    public List<PersEducNat> getPersEducNatListParEtablissementDisciplineLibelle(String libelleDiscipline, Long etablissementId, ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("etablissementId", etablissementId);
            map.put("libelle", libelleDiscipline);
            if (profilEnum != null) {
                map.put("profil", profilEnum.getProfilStr());
            }
            return sqlMapClient.queryForList("persEducNat.getEnseignantListParDiscipline", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Discipline categories of a teacher, scoped by codePorteur rather than by establishment.
     */
    @Override
    public List<CategorieDiscipline> getCategorieDisciplineParEnseignant(Long enseignantId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("codePorteur", codePorteur);
            map.put("personneId", enseignantId);
            return sqlMapClient.queryForList("persEducNat.getCategorieDisciplineParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Classes of a teacher scoped by codePorteur, with no establishment key, unlike
     * getClasseListParEnseignantIdEtablissementId.
     */
    @Override
    public List<Classe> getClassesParEnseignant(Long enseignantId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("codePorteur", codePorteur);
            map.put("personneId", enseignantId);
            return sqlMapClient.queryForList("persEducNat.getClassesParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public boolean isEnseignantClassePrincipal(Long enseignantId, Long classeId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", enseignantId);
            map.put("classeId", classeId);
            map.put("etablissementId", etablissementId);
            Object object = sqlMapClient.queryForObject("persEducNat.isEnseignantClassePrincipal", map);
            // The result is cast to Boolean and returned as a primitive, which unboxes it. If the
            // statement yields no row, the null result raises NullPointerException, and the catch
            // below turns it into DaoTechniqueException rather than false.
            return (Boolean) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Subjects a teacher has in one establishment, via
     * persEducNat.getMatieresParEnseignantEtablissement.
     */
    @Override
    public List<Matiere> getMatieresParEnseignant(Long enseignantId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", enseignantId);
            map.put("etablissementId", etablissementId);
            return sqlMapClient.queryForList("persEducNat.getMatieresParEnseignantEtablissement", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<RelMatiereEtablissementEnseignant> getRelMatiereListParEnseignant(Long enseignantId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", enseignantId);
            map.put("codePorteur", codePorteur);
            // This method uses the persEducNat.getMatieresParEnseignant statement, scoped by
            // codePorteur and mapped to relation objects. The Java method getMatieresParEnseignant
            // above uses the statement ending in Etablissement instead.
            return sqlMapClient.queryForList("persEducNat.getMatieresParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Override
    public List<RelGroupeEnseignant> getRelGroupeListParEnseignant(Long enseignantId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", enseignantId);
            map.put("codePorteur", codePorteur);
            // Returns group relation rows from persEducNat.getGroupesParEnseignant.
            // getGroupeListParEnseignant below returns Groupe objects from a differently named
            // statement with the same keys.
            return sqlMapClient.queryForList("persEducNat.getGroupesParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Renvoie une Liste de Classes associées à la personne sur un établissement donné
     *
     * @param personneId
     * @param etablissementId
     * @param isEnseignantBln
     * @param isProfPrincipalBln
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public List<Classe> getClasseListParEnseignantIdEtablissementId(Long personneId,
                                                                    Long etablissementId,
                                                                    Boolean isEnseignantBln,
                                                                    Boolean isProfPrincipalBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("etablissementId", etablissementId);
            // Both Boolean filters are put even when null, so the statement always sees both keys
            // and receives null for a filter that is not set.
            map.put("isEnseignant", isEnseignantBln);
            map.put("isProfPrincipal", isProfPrincipalBln);
            return sqlMapClient.queryForList("persEducNat.getClasseListParEnseignantIdEtablissementId", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Renvoie une Liste de RelClasseEnseignant associées à l'enseignant.
     * Il est possible de filtrer sur le flag isEnseignant et/ou isProfPrincipal.
     *
     * @param enseignantId    obligatoire
     * @param isEnseignant
     * @param isProfPrincipal
     * @param codePorteur
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public List<RelClasseEnseignant> getRelClasseListParEnseignant(Long enseignantId, Boolean isEnseignant, Boolean isProfPrincipal
            , String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            // The teacher id uses the key idEnseignant here, not personneId as in the other
            // teacher queries. The statement is named getClassesAvecEtabParEnseignant.
            map.put("idEnseignant", enseignantId);
            map.put("isEnseignant", isEnseignant);
            map.put("isProfPrincipal", isProfPrincipal);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("persEducNat.getClassesAvecEtabParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Renvoi la liste des filières associées à la fois à l'établissement, à la classe et à l'utilisateur.
     *
     * @param etablissementId
     * @param classeId
     * @param personneId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public List<Filiere> getFiliereParEtablissementParClasseParPersonne(Long etablissementId, Long classeId, Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("classeId", classeId);
            // As in getDisciplineParEtablissementParPersonne, the establishment id goes under
            // educId.
            map.put("educId", etablissementId);

            return sqlMapClient.queryForList("persEducNat.getFiliereParEtablissementParClasseParPersonne", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Renvoi la personneEducNat avec ses établissements, fonctions, mefs et groupes.
     *
     * @param id
     * @param codePorteurProjetStr
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public PersEducNat getPersEducNatAvecEtabFonctionMefGroupe(Long id, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", id);
            map.put("codePorteur", codePorteurProjetStr);
            // Returns a single object, or null when no person matches that id and codePorteur.
            Object object = sqlMapClient.queryForObject("persEducNat.getPersEducNatAvecEtabFonctionMefGroupe", map);
            return (PersEducNat) object;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Suspend la persEducNat
     *
     * @param personneId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void suspendrePersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Suspension is an update keyed by personneId and reversed by reactiverPersEducNat.
            // Neither method reads the current state first, so suspending twice runs the update
            // twice.
            sqlMapClient.update("persEducNat.suspendre", personneId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * reactive la persEducNat
     *
     * @param personneId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void reactiverPersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Paired with suspendrePersEducNat. The affected-row count is discarded, so an unknown
            // id is not reported.
            sqlMapClient.update("persEducNat.reactiver", personneId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * The parameter filierId is stored under the key filiereId. All four ids are put even when
     * null.
     */
    @Override
    public List<PersEducNat> getEnseignantsPrincipauxParEtablissement(Long educId, Long filierId, Long mefId, Long classeId)
            throws DaoFonctionnelleException, DaoTechniqueException {


        try {
            Map map = new HashMap();
            map.put("educId", educId);
            map.put("filiereId", filierId);
            map.put("mefId", mefId);
            map.put("classeId", classeId);
            return sqlMapClient.queryForList("persEducNat.getEnseignantPrincipauxParEtablissement", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }

    }

    @Override
    public List<PersEducNat> getEnseignantListParCriteres(Criteres criteres)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            // The birth date is turned into text before the query, so the statement receives a
            // string in day-month-year order, with two-digit day and month and a four-digit year.
            // With no date, the key holds null.
            String dateFormateeStr = null;
            // criteres is used without a null check, so a null argument raises
            // NullPointerException, which the catch below wraps as DaoTechniqueException.
            if (criteres.getDateNaissance() != null) {
                // A new SimpleDateFormat is built on each call, so no formatter instance is shared
                // between threads. It formats in the JVM default time zone.
                DateFormat df = new SimpleDateFormat("dd-MM-yyyy");
                dateFormateeStr = df.format(criteres.getDateNaissance());
            }

            Map map = new HashMap();
            map.put("nom", criteres.getNom());
            map.put("prenom", criteres.getPrenom());
            map.put("dateNaissance", dateFormateeStr);
            map.put("etablissementId", criteres.getEtablissementId());
            // The profile is the fixed string ENSEIGNANT, not taken from ProfilEnum, so this
            // method always sends that value whatever the criteria hold.
            map.put("profil", "ENSEIGNANT");
            return sqlMapClient.queryForList("persEducNat.getEnseignantListParCriteres", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    /**
     * Groupe objects for one person, scoped by codePorteur.
     */
    @Override
    public List<Groupe> getGroupeListParEnseignant(Long personneId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("persEducNat.getGroupeListParEnseignant", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Grants local-administrator status on one establishment by inserting a row built from the
     * map. No check for an existing pair is made before the insert.
     */
    @Override
    public void ajoutAdministrateurLocalPersEduc(Long personneId, Long etablissementId, Long creerPar)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("creerPar", creerPar);
            // dateCreation is taken from the application clock at call time, not from the
            // database. creerPar is stored exactly as given.
            map.put("dateCreation", new Date());
            map.put("etablissementId", etablissementId);

            sqlMapClient.insert("persEducNat.insertAdminLocalPersEduc", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    /**
     * Removes the link for one person and one establishment.
     * suppAllAdministrateurLocalPersEducParPersEducId deletes by person id alone.
     */
    public void suppAdministrateurLocalPersEducParValeur(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("etablissementId", etablissementId);

            sqlMapClient.delete("persEducNat.deleteAdminLocalPersEducParValeur", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }


    public void suppAllAdministrateurLocalPersEducParPersEducId(Long persEducId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The person id is the only parameter, passed directly, so the delete has no
            // establishment key to narrow it.
            sqlMapClient.delete("persEducNat.deleteAdminLocalPersEducParPersEducId", persEducId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Establishments where a person is local administrator, scoped by codePorteur. The unchecked
     * queryForList result is assigned to a typed list without conversion.
     */
    @Deprecated
    public List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneId);
            map.put("codePorteur", codePorteur);
            List<Etablissement> etablissementList =
                    sqlMapClient.queryForList("persEducNat.getAdministrateurLocalEtablissementList", map);
            return etablissementList;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Uses the same personneId and codePorteur keys as getAdministrateurLocalEtablissementList,
     * but the result is typed as a list of Long ids.
     */
    @Deprecated
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            map.put("personneId", personneIdLg);
            map.put("codePorteur", codePorteur);
            return sqlMapClient.queryForList("persEducNat.getEtablissementIdListParAdminLocal", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * codePorteur is the only parameter and is passed directly, not in a map.
     */
    @Deprecated
    public List<Personne> getAdministrateursLocauxList(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Personne> personneList =
                    sqlMapClient.queryForList("persEducNat.getAdministrateursLocauxList", codePorteur);
            return personneList;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    /**
     * Looks up a local administrator by login and password with no codePorteur in the map. The
     * three-argument overload below uses the same statement and adds codePorteur.
     */
    @Deprecated
    public Personne getAdministrateurLocalParLogin(String login, String password)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("login", login);
            map.put("password", password);
            Personne personne =
                    (Personne) sqlMapClient.queryForObject("persEducNat.getAdministrateurLocalParLogin", map);
            return personne;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }

    }

    @Deprecated
    public Personne getAdministrateurLocalParLogin(String login, String password, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("login", login);
            map.put("password", password);
            // Adding codePorteur is the only difference from the two-argument overload. Callers of
            // the shorter form send no codePorteur value to the shared statement.
            map.put("codePorteur", codePorteur);
            Personne personne =
                    (Personne) sqlMapClient.queryForObject("persEducNat.getAdministrateurLocalParLogin", map);
            return personne;
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }

    }

    @Deprecated
    @Override
    public List<Personne> getAdministrateurListParLogin(String login, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map map = new HashMap();
            // The login is wrapped for a substring match, so "dup" becomes "%dup%". A null login
            // becomes the text "%null%" through string concatenation.
            map.put("login", "%" + login + "%");
            map.put("codePorteur", codePorteurStr);
            return sqlMapClient.queryForList("persEducNat.getAdministrateurListParLogin", map);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }

    @Deprecated
    @Override
    public List<Personne> getAdministrateurListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The establishment id is passed directly as the statement parameter.
            return sqlMapClient.queryForList("persEducNat.getAdministrateurListParEtablissement", etablissementId);
        } catch (Exception exception) {
            LOGGER.error(exception.getMessage(), exception);
            throw new DaoTechniqueException(exception.getMessage(), exception);
        }
    }
}
