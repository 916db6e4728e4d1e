package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CompteDoublon;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface CompteDoublonDaoLDAP {

	/**
	 * Changement d'état de la notification de doublon de compte
	 * 
	 * @param compteDoublonId
	 *            identifiant du doublon de compte
	 * @param etat
	 *            nouvel état du doublon de compte
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	void changerEtatDoublon(Long compteDoublonId, String etat) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Determine si le compte doublon notifie dans une notification de doublon
	 * de compte est dejà traite ou non
	 * 
	 * @param compteDoublonId
	 *            identifiant du doublon de compte en question
	 * @return vrai si le doublon de compte est dejà traite ou non
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	boolean isCompteDoublonATraiter(Long compteDoublonId) throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Retourne la liste des doublons de compte connus par notre socle et donc à
	 * traiter par Sconet (état != RESOLU)
	 * 
	 * @param etats
	 *            les etats possibles pour un compte doublon
	 * @param etablissementId
	 *            l'etablissement référent des doublons à fournir
	 * @return la liste des comptes doublons ne possédant pas l'état à résolu
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	public List<CompteDoublon> getDoublonList(List<String> etats, long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;
	
	/**
	 * Retourner le pojo correspondant à l'identifiant doublon de compte fournis
	 * 
	 * @param compteDoublonId
	 * 			l'identifiant d'un doublon de compte
	 * @return le pojo correpondant à l'identifiant attendu
	 * @throws DaoFonctionnelleException
	 *             lors d'une exception fonctionnelle ...
	 * @throws DaoTechniqueException
	 *             lors d'une exception technique ...
	 */
	public CompteDoublon getCompteDoublon(Long compteDoublonId) throws DaoFonctionnelleException, DaoTechniqueException;

}
