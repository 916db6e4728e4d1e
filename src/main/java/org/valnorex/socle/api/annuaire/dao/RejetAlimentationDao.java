/*
 * Stores and reads RejetAlimentation entries: one method inserts a rejection, and the other lists
 * the rejections for an etablissement on a given date, filtered by a Boolean actif.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.RejetAlimentation;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Both methods declare DaoFonctionnelleException and DaoTechniqueException. ajoutRejeAlimentation
 * returns void, so unlike the ajout methods in ReferenceDao it gives the caller no generated id.
 * Because actif is a boxed Boolean, the caller can pass null as well as true or false.
 */
public interface RejetAlimentationDao {

  /**
   * Ajout un rejetAlimentation.
   *
   * @param rejetAlimentation le rejetAlimentation à ajouter
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  void ajoutRejeAlimentation(RejetAlimentation rejetAlimentation)
      throws DaoFonctionnelleException, DaoTechniqueException;

  /**
   * Les rejets pour un établissement pour un jour donnée
   * @param etablissementId
   * @param dateRejeu
   * @param actif
   * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
   * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
   */
  List<RejetAlimentation> getRejetAlimentationParEtablissementParDate(
      Long etablissementId, Date dateRejeu, Boolean actif
  )
      throws DaoFonctionnelleException, DaoTechniqueException;

}
