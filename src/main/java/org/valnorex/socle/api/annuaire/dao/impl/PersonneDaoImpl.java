/*
 * Reads and updates person records through iBATIS mapped statements, run on the sqlMapClient
 * inherited from IbatisDaoImpl. The records cover connection data, local administrators, personal
 * data and duplicates. Each method packs its arguments either as one bare value or as a HashMap
 * whose keys must match the parameter names the mapped statement expects, runs one statement and
 * casts the result to the declared type; getPersonneFromId alone may run a second statement to
 * complete its result. The class keeps no state of its own beyond the static logger, so its
 * methods need no calling order. Every method catches any Exception, logs it with its stack trace
 * and rethrows it wrapped in DaoTechniqueException, so callers never receive
 * DaoFonctionnelleException from this class even though every signature declares it.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.PersonneDao;
import org.valnorex.socle.api.annuaire.dao.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.pojo.DoublonPersonne;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.PersonneDonneesPerso;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

public class PersonneDaoImpl extends IbatisDaoImpl implements PersonneDao {

    /**
     * One static logger shared by all instances, used for the error logging in every catch block
     * and for a few entry debug messages.
     */
    private static final Logger LOGGER = Logger
			.getLogger(PersonneDaoImpl.class);

	/**
	 * Checks a login/password pair: the result is true when "personne.authenticate" yields a
	 * non-null String and false when it yields null because no row matched. A result of any other
	 * type fails the String cast and reaches the caller as DaoTechniqueException.
	 */
	public boolean authenticate(String login, String password)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            HashMap<String, Object> params = new HashMap<String, Object>();
            params.put("login", login);
            params.put("password", password);
            // Only the null test matters; the content of the returned string is never used.
            String loginRetourStr = (String) sqlMapClient.queryForObject("personne.authenticate", params);
            boolean retorno;
            if (loginRetourStr == null) {
                retorno = false;
            } else {
                retorno = true;
            }
            return retorno;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            // The error is logged here before it is rethrown, so it is already in the log when the
            // caller receives the wrapped exception.
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * The five majDateConnexion*Id methods differ only in the statement namespace they update
     * (eleve, enseignant, persRelation, persEducNat, autre), so the method the caller picks
     * decides which statement runs. The row count returned by update is discarded, so an id that
     * matches no row passes without any error.
     */
    public void majDateConnexionEleveId(Long personneId,
                                        Date dateDerniereConnexion,
                                        Date nouvelleDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            // The third argument, not the second, is stored under "dateConnexion"; the second goes
            // under "dateDerniereConnexion", so swapping them at the call site swaps the two dates
            // in the statement.
            params.put("dateConnexion", nouvelleDate);
            params.put("dateDerniereConnexion", dateDerniereConnexion);
            sqlMapClient.update("eleve.updateDateConnexion", params);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same parameter map as majDateConnexionEleveId, run against "enseignant.updateDateConnexion".
     */
    public void majDateConnexionEnseignantId(Long personneId,
                                             Date dateDerniereConnexion,
                                             Date nouvelleDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("dateConnexion", nouvelleDate);
            params.put("dateDerniereConnexion", dateDerniereConnexion);
            sqlMapClient.update("enseignant.updateDateConnexion", params);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same parameter map as majDateConnexionEleveId, run against
     * "persRelation.updateDateConnexion".
     */
    public void majDateConnexionParentId(Long personneId,
                                         Date dateDerniereConnexion,
                                         Date nouvelleDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("dateConnexion", nouvelleDate);
            params.put("dateDerniereConnexion", dateDerniereConnexion);
            sqlMapClient.update("persRelation.updateDateConnexion", params);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same parameter map as majDateConnexionEleveId, run against
     * "persEducNat.updateDateConnexion".
     */
    public void majDateConnexionPersonnelId(Long personneId,
                                            Date dateDerniereConnexion,
                                            Date nouvelleDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("dateConnexion", nouvelleDate);
            params.put("dateDerniereConnexion", dateDerniereConnexion);
            sqlMapClient.update("persEducNat.updateDateConnexion", params);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same parameter map as majDateConnexionEleveId, run against "autre.updateDateConnexion".
     */
    public void majDateConnexionAutreId(Long personneId,
                                        Date dateDerniereConnexion,
                                        Date nouvelleDate)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("dateConnexion", nouvelleDate);
            params.put("dateDerniereConnexion", dateDerniereConnexion);
            sqlMapClient.update("autre.updateDateConnexion", params);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Looks a person up by login, passed as a bare String, and returns null when no row matches.
     * iBATIS queryForObject fails when more than one row comes back, and that failure surfaces
     * here as DaoTechniqueException.
     */
    public Personne getInfoConnectionPersonneFromLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = (Personne) sqlMapClient.queryForObject
                    ("personne.getInfoConnectionPersonneFromLogin", login);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same single-row lookup as the login version, keyed on the alias instead.
     */
    public Personne getInfoConnectionPersonneFromAlias(String alias) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = (Personne) sqlMapClient.queryForObject("personne.getInfoConnectionPersonneFromAlias", alias);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Looks a person up by alias and id together; both go into the map even when null, so the
     * statement receives a null under that key rather than a missing key.
     */
    public Personne getInfoConnectionPersonneFromAliasPersonneId(String alias,
                                                                 Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("alias", alias);
            Personne personne = (Personne)
                    sqlMapClient.queryForObject("personne.getInfoConnectionPersonneFromAliasPersonneId", params);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Login counterpart of the alias-and-id lookup, with the same map shape and the same null
     * result when nothing matches.
     */
    public Personne getInfoConnectionPersonneFromLoginPersonneId(String login,
                                                                 Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("login", login);
            Personne personne = (Personne)
                    sqlMapClient.queryForObject("personne.getInfoConnectionPersonneFromLoginPersonneId", params);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Single-row lookup by bare login; null means no match.
     */
    public Personne getNomMailPersonneByLogin(String login)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = (Personne)
                    sqlMapClient.queryForObject("personne.getNomMailPersonneByLogin", login);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Fetches one page of persons for a porteur code: nbResultats goes under "limit" and offset
     * under "offset", so 50 and 100 ask for the page that follows the first 100 rows. Null
     * Integers are put into the map as they are.
     */
    public List<Personne> getNomMailPersonneList(Integer nbResultats, Integer offset, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("limit", nbResultats);
            params.put("offset", offset);
            params.put("codePorteur", codePorteur);
            List<Personne> personnes = sqlMapClient.queryForList("personne.getNomMailPersonneList", params);
            return personnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Loads one person by id within a porteur and returns null when none is found. When a person
     * is found and codePorteurProjetStr is non-empty, the Porteur is loaded as well and the ENT
     * email is rebuilt as the login, an @ sign and the porteur's domain, replacing any value the
     * first query mapped. With a null or empty code, the first result is returned unchanged.
     */
    public Personne getPersonneFromId(Long utilisateurId, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", utilisateurId);
            params.put("codePorteur", codePorteurProjetStr);
            Personne personne = (Personne) sqlMapClient.queryForObject("personne.getPersonneFromId", params);
            if (personne != null) {
                // Le domaine est récupéré auprès du porteur
                if (codePorteurProjetStr != null && !codePorteurProjetStr.isEmpty()) {
                    // This lookup runs only for a person already found, so a missing person costs
                    // a single query.
                    Porteur porteur = (Porteur) sqlMapClient.queryForObject("etablissement.getPorteur", codePorteurProjetStr);
                    personne.setEmailEnt(personne.getLogin() + "@" + porteur.getDomaine());
                }
            }
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    }


    /**
     * Both arguments go under "etablissementId" and "typePersonne"; iBATIS queryForList returns an
     * empty list, not null, when no row matches.
     */
    public List<Personne> getListPersonneParEtablissementParProfilAafFalse(Long etablissementId, String typePersonne)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("etablissementId", etablissementId);
            params.put("typePersonne", typePersonne);
            List<Personne> personnes = sqlMapClient.queryForList("personne.getListPersonneParEtablissementParProfilAafFalse", params);
            return personnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The email is wrapped in a map under "email", whereas getPersonneListParEmailAaf passes its
     * argument bare; each statement expects its own parameter shape.
     */
    public List<Personne> getPersonneListParEmail(String email)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("email", email);
            List<Personne> personnesTrouvees = sqlMapClient.queryForList("personne.getPersonneListParEmail", params);
            return personnesTrouvees;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    }

    public List<Personne> getPersonneListParEmailAaf(String emailAaf)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Personne> personnesTrouvees = sqlMapClient.queryForList("personne.getPersonneListParEmailAaf", emailAaf);
            return personnesTrouvees;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    }


    /**
     * Any non-null result counts as present, whatever its type or value; only a null result gives
     * false.
     */
    public boolean isPersonnePresente(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Object resultat = sqlMapClient.queryForObject("personne.isPersonnePresente", utilisateurId);
            return resultat != null;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
    

    /**
     * The whole id list is passed under one key, "utilisateurIdList", together with the porteur
     * code, for the statement to use as a set of ids.
     */
    @Override
    public List<Personne> getPersonneListFromIdList(List<Long> utilisateurIdList, String codePorteurStr) throws DaoFonctionnelleException, DaoTechniqueException {
    	 try {
             Map<String, Object> params = new HashMap<String, Object>();
             params.put("utilisateurIdList", utilisateurIdList);
             params.put("codePorteur", codePorteurStr);
             List<Personne> personnes = sqlMapClient.queryForList("personne.getPersonneListFromIdList", params);
             return personnes;
         } catch (Exception e) {
             LOGGER.error(e.getMessage(), e);
             throw new DaoTechniqueException(e.getMessage(), e);
    	 }
    }

    /**
     * Returns user ids of one type; the bare String is the only parameter the statement receives.
     */
    public List<Long> getUtilisateurListParType(String typeUtilisateur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            List<Long> utilisateurIdList = sqlMapClient.queryForList
                    ("groupeAnnuaire.getUtilisateurListParType", typeUtilisateur);
            return utilisateurIdList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Runs the same statement id as the one-argument overload, but with a map that adds
     * "codePorteur", so one statement receives two parameter shapes depending on the overload
     * called.
     */
    public List<Long> getUtilisateurListParType(String typeUtilisateur, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("typeUtilisateur", typeUtilisateur);
            params.put("codePorteur", codePorteur);
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            List<Long> utilisateurIdList = sqlMapClient.queryForList
                    ("groupeAnnuaire.getUtilisateurListParType", params);
            return utilisateurIdList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * The keys "EtablissementId" and "Type" start with capitals, unlike the other methods; map
     * keys are case-sensitive, so they must match the statement's parameter names exactly. A null
     * from the statement is returned to the caller as a null Integer.
     */
    public Integer compteNbPersonneParEtablissement(Long etablissementId,
                                                    String userType)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("EtablissementId", etablissementId);
            params.put("Type", userType);
            Integer nbPersonnes = (Integer) sqlMapClient.queryForObject
                    ("personne.compteNbPersonneParEtablissement", params);
            return nbPersonnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the Charte linked to this person and porteur, or null when the statement finds no
     * link row.
     */
    public Charte getRelChartePorteurPersonne(Long personneId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("codePorteur", codePorteur);
            Charte charte = (Charte) sqlMapClient.queryForObject
                    ("personne.getRelChartePorteurPersonne", params);
            return charte;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns only the ids of the establishments tied to this person and porteur;
     * getAdministrateurLocalEtablissementList takes the same two keys and returns full
     * Etablissement objects.
     */
    public List<Long> getEtablissementIdListParAdminLocal(Long personneIdLg, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneIdLg);
            params.put("codePorteur", codePorteur);
            List<Long> personneList = sqlMapClient.queryForList("personne.getEtablissementIdListParAdminLocal", params);
            return personneList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Same "personneId" and "codePorteur" keys as the id-only variant above, mapped to
     * Etablissement objects.
     */
    public List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneId", personneId);
            params.put("codePorteur", codePorteur);
            List<Etablissement> administrateurLocalEtablissementList = sqlMapClient.queryForList("personne.getAdministrateurLocalEtablissementList", params);
            return administrateurLocalEtablissementList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The porteur code is passed bare, not in a map.
     */
    public List<Personne> getAdministrateursLocauxList(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Personne> administrateurs = sqlMapClient.queryForList("personne.getAdministrateursLocauxList", codePorteur);
            return administrateurs;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Returns the matching Personne or null; the map holds only "login" and "password", while the
     * three-argument overload runs the same statement with "codePorteur" added.
     */
    public Personne getAdministrateurLocalParLogin(String login, String password) throws DaoFonctionnelleException, DaoTechniqueException{
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("login", login);
            params.put("password", password);
            Personne personne = (Personne)sqlMapClient.queryForObject("personne.getAdministrateurLocalParLogin", params);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The login is surrounded by % signs, the SQL wildcard, so "dup" is sent as "%dup%"; a null
     * login becomes the text "%null%". The cast to List<Personne> is not checked at run time, so
     * an element of another type fails only when the caller reads it.
     */
    @Override
    public List<Personne> getAdministrateurListParLogin(String login, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException{
    	 try {
             HashMap<String, String> params = new HashMap<String, String>();
             params.put("login", "%"+login+"%");
             params.put("codePorteur", codePorteurStr);
             List<Personne> personnes = (List<Personne>)sqlMapClient.queryForList("personne.getAdministrateurListParLogin", params);
             return personnes;
         } catch (Exception e) {
             LOGGER.error(e.getMessage(), e);
             throw new DaoTechniqueException(e.getMessage(), e);
         }
    }

    /**
     * Unlike the login search, the alias goes to the statement exactly as given, without % signs
     * around it.
     */
    @Override
    public List<Personne> getAdministrateurListParAlias(String alias, String codePorteurStr)
            throws DaoFonctionnelleException, DaoTechniqueException{
    	 try {
             HashMap<String, String> params = new HashMap<String, String>();
             params.put("alias", alias);
             params.put("codePorteur", codePorteurStr);
             List<Personne> personnes = (List<Personne>)sqlMapClient.queryForList("personne.getAdministrateurListParAlias", params);
             return personnes;
         } catch (Exception e) {
             LOGGER.error(e.getMessage(), e);
             throw new DaoTechniqueException(e.getMessage(), e);
         }
    }

    

    
    /**
     * Same statement as the two-argument overload, with "codePorteur" added to the map.
     */
    public Personne getAdministrateurLocalParLogin(String login, String password, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException{
        try {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("login", login);
            params.put("password", password);
            params.put("codePorteur", codePorteur);
            Personne personne = (Personne)sqlMapClient.queryForObject
                    ("personne.getAdministrateurLocalParLogin", params);
            return personne;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * The establishment id is passed bare; an empty list means no administrator rows.
     */
    public List<Personne> getAdministrateurListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Personne> personnes = sqlMapClient.queryForList(
                    "personne.getAdministrateurListParEtablissement", etablissementId);
            return personnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * Single-row read of personal data by bare id; null when absent.
     */
    public PersonneDonneesPerso getDonneesPersoById(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersonneDonneesPerso personneDonneesPerso = (PersonneDonneesPerso) sqlMapClient.queryForObject
                    ("personne.getDonneesPersoById", personneId);
            return personneDonneesPerso;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The id list is passed under "personneIdList" for the statement to match against.
     */
    public List<PersonneDonneesPerso> getDonneesPersoByIdList(List<Long> personneIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("personneIdList", personneIdList);
            List<PersonneDonneesPerso> personneDonneesPersos = sqlMapClient.queryForList("personne.getDonneesPersoByIdList", params);
            return personneDonneesPersos;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Login counterpart of getDonneesPersoById, with the same null result when nothing matches.
     */
    public PersonneDonneesPerso getDonneesPersoByLogin(String personneLogin)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersonneDonneesPerso personneDonneesPerso = (PersonneDonneesPerso) sqlMapClient.queryForObject
                    ("personne.getDonneesPersoByLogin", personneLogin);
            return personneDonneesPerso;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The porteur code is passed bare; the statement's rows are returned as Personne objects.
     */
    public List<Personne> getCorrespondantDeploiementListParPorteur(String codePorteurStr) throws DaoFonctionnelleException, DaoTechniqueException {
    	 try {
             List<Personne> personnes = sqlMapClient.queryForList("personne.getCorrespondantDeploiementListParPorteur", codePorteurStr);
             return personnes;
         } catch (Exception e) {
             LOGGER.error(e.getMessage(), e);
             throw new DaoTechniqueException(e.getMessage(), e);
         }    
    }


	/**
	 * Returns the establishment the statement links to this person, or null when there is none.
	 */
	@Override
	public Etablissement getEtablissementRattachement(Long personneIdLg) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Etablissement etablissement = (Etablissement)  sqlMapClient.queryForObject("personne.getEtablissementRattachement", personneIdLg);
			return etablissement;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }    
	}

    /**
     * The count is cast straight to Integer and returned, so a null from the statement reaches the
     * caller as null.
     */
    public Integer getNombreComptesActifsParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (Integer)sqlMapClient.queryForObject
                    ("personne.getNombreComptesActifsParEtablissement", etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Same bare-id, Integer-cast pattern as the active-account count.
     */
    public Integer getNombrePersonnesSupprimeesParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (Integer)sqlMapClient.queryForObject
                    ("personne.getNombrePersonnesSupprimeesParEtablissement", etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

	/**
	 * Runs a statement with no parameter object; a result of any type other than Long fails the
	 * cast and surfaces as DaoTechniqueException.
	 */
	public Long getNouvelIdentifiantManuel() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Long retour = (Long)sqlMapClient.queryForObject
                    ("personne.getNouvelIdentifiantManuel");
			return retour;
		} catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
	}


    public List<DoublonPersonne> detecteDoublonsPotentiels(boolean priseEnCompteProfilBln) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Map<String, Object> params = new HashMap<String, Object>();
            // String.valueOf turns the flag into the text "true" or "false", so the statement
            // receives a String rather than a Boolean.
            params.put("priseEnCompteProfil", String.valueOf(priseEnCompteProfilBln));
            List<DoublonPersonne> doublonPersonnes = sqlMapClient.queryForList("personne.detecteDoublonsPotentiels", params);
            return doublonPersonnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * The whole Personne is the parameter object, so the statement reads whichever of its
     * properties it refers to.
     */
    public List<Personne> getPersonneDoublonList(Personne personne) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<Personne> personnes = sqlMapClient.queryForList("personne.getPersonneDoublonList", personne);
            return personnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


}
