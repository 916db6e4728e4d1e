/*
 * Declares data access for folders of Autre records within an establishment. It covers listing
 * folders with or without counts, listing a folder's Autre members, creating and renaming a
 * folder, and adding or removing Autre members. Every method declares both DAO exception types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.pojo.DossierAutre;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface DossierAutreDao {

  public List<DossierAutre> getDossierAutreListParEtablissement(final Long idEtablissement)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<Autre> getAutreListParDossierAutre(final Long idDossier)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * Returns nothing, unlike AutreDao.ajouterAutre, which returns a Long; the DossierAutre is
   * passed whole.
   */
  public void creerDossierAutre(final DossierAutre dossier)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void modifierNomDossierAutre(final DossierAutre dossier)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void ajouterRelationDossierAutreAutre(final Long idDossier ,final Long idAutre)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * This method, supprimerRelationDossierAutreDossier and supprimerRelationDossierAutreAutreList
   * take a List<Long> of folder ids.
   */
  public void supprimerDossierAutre(final List<Long> dossiersARetirer)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerRelationDossierAutreAutre(final Long idDossier ,final Long idAutre)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public void supprimerRelationDossierAutreDossier(final List<Long> dossiersARetirer)
    throws DaoTechniqueException, DaoFonctionnelleException;

  public List<DossierAutre> getDossierAutreListAvecNombre(final Long idEtablissement)
    throws DaoTechniqueException, DaoFonctionnelleException;

  /**
   * The id list comes first and the single folder id second.
   */
  public void supprimerRelationDossierAutreAutreList(final List<Long> dossiersARetirer, final Long idDossier)
    throws DaoTechniqueException, DaoFonctionnelleException;
}
