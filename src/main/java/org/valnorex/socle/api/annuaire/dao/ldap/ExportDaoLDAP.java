/*
 * Declares export reads that pull users out by category: parents, education staff, teachers,
 * pupils, local administrators and PersHorsAaf, plus manually created parent-pupil relations and
 * bare id lists per academy. Most exports filter by an academy id and, for some, a list of
 * establishment ids. By their javadoc, the avecGarbage and avecTrash flags widen the result to
 * inactive and to deleted users respectively. Only exportParent also takes a modification Date and
 * a pagination limit. The id-list methods accept avecTrash but not avecGarbage.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportAdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersEduc;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersHorsAaf;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

/**
 * Interface de l'export
 *
 */
public interface ExportDaoLDAP {
    /**
     * Exporte les parents
     * @param academieId id de l'académie
     * @param etablissementIdList liste des id d'établissements
     * @param avecGarbage inclure les utilisateurs inactifs
     * @param avecTrash    inclure les utilisateurs supprimés
     * @param date date de modification
     * @param pagination limite du nombre des ligne extraites
     * @return liste d'export
     */
    List<ExportParent> exportParent(Long academieId,
                                    List<Long> etablissementIdList,
                                    Boolean avecGarbage,
                                    Boolean avecTrash,
                                    Date date,
                                    Integer pagination) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Exporte les personnels d'éducation
     * @param academieId id de l'académie
     * @param avecGarbage inclure les utilisateurs inactifs
     * @param avecTrash    inclure les utilisateurs supprimés
     * @return liste d'export
     */
    List<ExportPersEduc> exportPersEduc(Long academieId,
                                        Boolean avecGarbage,
                                        Boolean avecTrash) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Exporte les enseignants
     * @param academieId id de l'académie
     * @param etablissementIdList liste des id d'établissements
     * @param avecGarbage inclure les utilisateurs inactifs
     * @param avecTrash    inclure les utilisateurs supprimés
     * @return liste d'export
     */
    List<ExportEnseignant> exportEnseignant(Long academieId,
                                            List<Long> etablissementIdList,
                                            Boolean avecGarbage,
                                            Boolean avecTrash) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Pupil export with the same four-parameter shape as exportEnseignant: academy id,
     * establishment id list, then the avecGarbage and avecTrash flags. Unlike exportParent, it has
     * no date or pagination argument. The flags are Boolean wrappers, so they are not limited to
     * true or false at the call site.
     */
    List<ExportEleve> exportEleve(Long academieId,
                                  List<Long> etablissementIdList,
                                  Boolean avecGarbage,
                                  Boolean avecTrash) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Takes no academy, establishment or flag arguments, so a caller cannot narrow its scope at
     * all. Results come back as ExportAdminLocal rows.
     */
    List<ExportAdminLocal> exportAdministrateur() throws DaoFonctionnelleException, DaoTechniqueException;




    /**
     * Has no parameters, like exportAdministrateur, so neither the inactive-user nor the
     * deleted-user option of the other exports can be set for it.
     */
    List<ExportPersHorsAaf> exportPersHorsAaf() throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Retourne la liste des relations entre des parents créées manuellement
     * et des élèves
     * @param etablissementId
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<PersRelation> exportParentManuel(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Exporte les id des personnels d'une académie
     * @param academieId id de l'académie
     * @param avecTrash
     * @return liste d'export
     */
    List<Long> exportPersEducIdListByAcademie(Long academieId,
                                              Boolean avecTrash) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Exporte les id des eleves d'une académie
     * @param academieId id de l'académie
     * @param avecTrash
     * @return liste d'export
     */
    List<Long> exportEleveIdListByAcademie(Long academieId,
                                           Boolean avecTrash) throws DaoFonctionnelleException, DaoTechniqueException;

}
