/*
 * Provides database access for administrator accounts: profile lists, the establishment an
 * administrator is connected to, create/update/delete and lookup of administrators, a credential
 * lookup, and links between an administrator and porteur codes. Each method puts its arguments
 * into a parameter object (a bare value or a HashMap whose keys the named statement expects), runs
 * an "administrateur." statement on sqlMapClient, and casts the result. Any exception is logged
 * and rethrown as DaoTechniqueException, so callers see a single failure type.
 * saveOrUpdateAdministrateur calls getAdministrateurParLogin before inserting, to avoid creating a
 * second account with the same login.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.AdministrateurDao;
import org.valnorex.socle.api.annuaire.dao.pojo.AdminCreateur;
import org.valnorex.socle.api.annuaire.dao.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.pojo.AdministrateurRecherche;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.User;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * sqlMapClient is not declared here, so it comes from IbatisDaoImpl; every method routes through
 * it with no state of its own.
 */
public class AdministrateurDaoImpl extends IbatisDaoImpl implements
		AdministrateurDao {

	private static final Logger LOGGER = Logger.getLogger(AdministrateurDaoImpl.class);

	/**
	 * The boolean is passed alone as the parameter object, so any filtering it causes lives in the
	 * mapped statement.
	 */
	@SuppressWarnings("unchecked")
	public List<ProfilAdministrateur> getProfilAdministrateurNiveauAcademieList(boolean visualiserBln) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			return (List<ProfilAdministrateur>) sqlMapClient
					.queryForList("administrateur.getListProfilAdministrateurNiveauAcademie", visualiserBln);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	@SuppressWarnings("unchecked")
	public List<ProfilAdministrateur> getProfilAdministrateurNiveauAccompagnementList(boolean visualiserBln) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			return (List<ProfilAdministrateur>) sqlMapClient
					.queryForList("administrateur.getListProfilAdministrateurNiveauAccompagnement", visualiserBln);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}
	
	@SuppressWarnings("unchecked")
	public List<ProfilAdministrateur> getProfilAdministrateurList(boolean visualiserBln) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			return (List<ProfilAdministrateur>) sqlMapClient
					.queryForList("administrateur.getListProfilAdministrateur", visualiserBln);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}


	/**
	 * Uses the one-argument queryForList, so the statement runs with no parameter at all.
	 */
	@SuppressWarnings("unchecked")
	public List<ProfilAdministrateur> getListProfilAdministrateurTous() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			return (List<ProfilAdministrateur>) sqlMapClient
					.queryForList("administrateur.getListProfilAdministrateurTous");
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Null ids are put in the map as they are; whether a null clears the stored value is up to the
	 * mapped update.
	 */
	public void majEtablissementConnexion(Long administrateurId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("administrateurId", administrateurId);
		map.put("etablissementId", etablissementId);
		try {
			sqlMapClient.update("administrateur.majEtablissementConnexion", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * queryForObject returns null when no row matches and throws when several rows match; that
	 * failure reaches the caller wrapped as DaoTechniqueException.
	 */
	public Etablissement getEtablissementConnexion(Long administrateurId, String codePorteur)
			throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("administrateurId", administrateurId);
			map.put("codePorteur", codePorteur);
			return (Etablissement) sqlMapClient.queryForObject("administrateur.getEtablissementConnexion", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Same keys as getEtablissementConnexion, but the statement must return a single number; a
	 * result of another type fails the Long cast and is wrapped like any other error.
	 */
	public Long getIdEtablissementConnexion(Long administrateurIdLg, String codePorteur)
			throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("administrateurId", administrateurIdLg);
			map.put("codePorteur", codePorteur);
			return (Long) sqlMapClient.queryForObject("administrateur.getIdEtablissementConnexion", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Temporarily rewrites the caller's search form, then puts the original login back, so the
	 * form is unchanged after the call.
	 */
	@SuppressWarnings("unchecked")
	public List<Administrateur> getAdministrateurList(AdministrateurRecherche adminSearchForm) throws DaoFonctionnelleException, DaoTechniqueException {
		final String login = adminSearchForm.getLogin();
		try {
			// Wraps the login in percent wildcards: "dup" becomes "%dup%", and a null login
			// becomes "%%".
			adminSearchForm.setLogin("%" + (login == null ? "" : login) + "%");
			
		    final List<Administrateur> listAdmin = (List<Administrateur>)sqlMapClient.queryForList("administrateur.getListAdministrateur", adminSearchForm);
		    return listAdmin;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		} finally {
			// Runs on success and on failure, so a thrown query error never leaves the wildcarded
			// login in the form.
			adminSearchForm.setLogin(login);
		}
	}

	/**
	 * Returns the id as a string, or null when a new administrator's login is already taken; an
	 * existing id always goes to the update path without checking the login.
	 */
	public String saveOrUpdateAdministrateur(Administrateur administrateurData) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			// A null, zero or negative id is treated as a new record; for example, id 0 with login
			// "x" goes to the insert branch.
			if (administrateurData.getPersonneId() != null && administrateurData.getPersonneId() > 0) {
				// Mise à jour
				sqlMapClient.update("administrateur.miseAjourAdministrateur", administrateurData);
			} else {
				// Nouvelle entrée
				if (getAdministrateurParLogin(administrateurData.getLogin()) != null) {
					// Déjà en base on retourne null
					return null;
				} else {
					// personneId is read back from the same object below, so the returned id is
					// whatever this insert leaves in it.
					sqlMapClient.insert("administrateur.insertAdministrateur", administrateurData);
				}
			}
			// For an update, this is the id the caller supplied.
			return administrateurData.getPersonneId().toString();
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * The id arrives as text and is parsed by new Long; non-numeric or null text throws
	 * NumberFormatException, which is wrapped as DaoTechniqueException.
	 */
	public void supprimerAdministrateurParId(String idAdmin) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.delete("administrateur.supprimerAdministrateurParId", new Long(idAdmin));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Login travels in a one-key map even when null; no match gives null, and
	 * saveOrUpdateAdministrateur relies on that to allow an insert.
	 */
	public Administrateur getAdministrateurParLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Map<String, String> map = new HashMap<String, String>();
			map.put("login", login);
			return (Administrateur) sqlMapClient.queryForObject("administrateur.getAdministrateurByLogin", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same parsing rule as supprimerAdministrateurParId: text such as "12a" fails before any query
	 * runs.
	 */
	public Administrateur getAdministrateurParId(String idAdmin) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			return (Administrateur) sqlMapClient.queryForObject("administrateur.getAdministrateurById", new Long(
					idAdmin));
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * The mail is passed as a bare string, not in a map, so the statement reads it as its single
	 * parameter.
	 */
	public Administrateur getAdministrateurParMail(String mailAdmin) throws DaoFonctionnelleException,
			DaoTechniqueException {

		try {
			return (Administrateur) sqlMapClient.queryForObject("administrateur.getAdministrateurByMail", mailAdmin);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Login, password and porteur code go together in one map to getUserPassword; null means no
	 * row matched all three.
	 */
	public User authenticate(String login, String password, String codePorteur) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("login", login);
			map.put("password", password);
			map.put("codePorteur", codePorteur);
			User user = (User) sqlMapClient.queryForObject("administrateur.getUserPassword", map);
			return user;
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	public void ajouterRelAdminPorteur(String code, Long adminId) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("code", code);
			map.put("adminId", adminId);
			sqlMapClient.delete("administrateur.ajouterRelAdminPorteur", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * adminId is passed bare, so all links for that administrator go through one statement call.
	 */
	public void supprimerRelAdminPorteur(Long adminId) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			sqlMapClient.delete("administrateur.supprimerRelAdminPorteur", adminId);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Delegates with a null porteur, so the map below still carries a porteur key with a null
	 * value.
	 */
	public List<String> getListPorteurParAdminId(Long adminId) throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			return getListPorteurParAdminId(adminId, null);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		} 
	}
	
	@SuppressWarnings("unchecked")
	public List<String> getListPorteurParAdminId(Long adminId, String porteur) throws DaoTechniqueException, DaoFonctionnelleException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("adminId", adminId);
			map.put("porteur", porteur);
			return (List<String>) sqlMapClient.queryForList("administrateur.getListPorteurParAdminId", map);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		} 
	}

	/**
	 * adminId is passed bare, and the rows are cast to Porteur objects rather than to codes.
	 */
	@SuppressWarnings("unchecked")
	public List<Porteur> getPorteurListByCorrespondantId(Long adminId) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			return (List<Porteur>) sqlMapClient.queryForList("administrateur.getPorteurListByCorrespondantId", adminId);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}

	/**
	 * Both ids go into one map; no match gives null.
	 */
	@Override
	public AdminCreateur getAdminCreateur(Long personneId, Long etablissementId) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("personneId", personneId);
			map.put("etablissementId", etablissementId);
			return (AdminCreateur) sqlMapClient.queryForObject("administrateur.getAdminCreateur", map);
		} catch (Exception exception) {
			LOGGER.error(exception.getMessage(), exception);
			throw new DaoTechniqueException(exception.getMessage(), exception);
		}
	}
}
