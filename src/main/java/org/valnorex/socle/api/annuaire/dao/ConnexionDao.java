/*
 * Declares four operations on connection records: adding and updating a Connexion, counting
 * connected people for a profile and establishment as a primitive int, and a no-argument
 * majConnexionCaduque. Every method declares both DAO exception types.
 */
package org.valnorex.socle.api.annuaire.dao;

import org.valnorex.socle.api.annuaire.dao.pojo.Connexion;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface ConnexionDao {

  public void ajouterConnexion(Connexion connexionAjout) throws DaoFonctionnelleException, DaoTechniqueException ;

  public void majConnexion(Connexion connexionMajsuppression) throws DaoFonctionnelleException, DaoTechniqueException ;

  public int getNombrePersonnesConnectees(String profil, Long idEtablissement) throws DaoFonctionnelleException, DaoTechniqueException;

  public void majConnexionCaduque() throws DaoFonctionnelleException, DaoTechniqueException;
}
