/*
 * Declares cross-cutting annuaire operations. It counts foreign keys between two TypeReferenceEnum
 * kinds, records and reads SuiviAlimentation entries, sets synchronisation flags, and tags then
 * lists persons for physical deletion. Every method declares both DAO exception types.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.SuiviAlimentation;
import org.valnorex.socle.api.annuaire.dto.SuiviAlimentationDto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AnnuaireUtilDao {

  /**
   * The child type comes first and the parent type second; both are the same enum type, so a swap
   * compiles. The count is declared as a boxed Integer.
   */
  public Integer getNbFkExistantes(final TypeReferenceEnum typeReferenceFille,
      final TypeReferenceEnum typeReferenceMere, final Long id)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void majSuiviAlimentation(SuiviAlimentation suiviAlimentation)
    throws DaoFonctionnelleException, DaoTechniqueException;

  public void setSynchroOKTousParents() throws DaoFonctionnelleException,
          DaoTechniqueException;

  public void ajoutSuiviAlimentation(SuiviAlimentation suiviAlimentation)
          throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * The lookup key is passed as a whole SuiviAlimentation rather than as separate id values, and
   * the result is the pojo type, whereas the two list methods below return SuiviAlimentationDto.
   */
  public SuiviAlimentation getSuiviAlimentationParPk(
          SuiviAlimentation suiviAlimentation)
          throws DaoFonctionnelleException, DaoTechniqueException;

  public List<SuiviAlimentationDto> getSuiviAlimentationListParAcademieDateEtType(
          Long academieId, TypeReferenceEnum type)
          throws DaoFonctionnelleException, DaoTechniqueException;

  public List<SuiviAlimentationDto> getSuiviAlimentationListASynchroniser(Boolean emptySite)
          throws DaoFonctionnelleException, DaoTechniqueException;

  public void tagASupprimerPhyPersAAF(Date dateRef)
          throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Two Date arguments in a row, dateRefEleves first and dateRefNonEleves second; a swap compiles
   * without warning.
   */
  public void tagASupprimerPhyPersNonAAF(Date dateRefEleves, Date dateRefNonEleves)
          throws DaoFonctionnelleException, DaoTechniqueException;

  public List<Long> getPersonneIdListASupprimerPhy()
          throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Overload filtered by a String type, which is distinct from the TypeReferenceEnum used
   * elsewhere in this interface.
   */
  public List<Long> getPersonneIdListASupprimerPhy(String type)
          throws DaoFonctionnelleException, DaoTechniqueException;

  public void flagPersonneASynchroSiNecessaire()
          throws DaoFonctionnelleException, DaoTechniqueException;

  public void supprimerPersonnesInconnues()
          throws DaoFonctionnelleException, DaoTechniqueException;
}
