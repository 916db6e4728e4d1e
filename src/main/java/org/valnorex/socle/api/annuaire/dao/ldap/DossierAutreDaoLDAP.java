package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DossierAutre;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface DossierAutreDaoLDAP {

    /**
     * Ajout d'une relation entre un dossier correspondant à des autres et un
     * autre
     * 
     * @param dossierAutreId
     *            l'identifiant du dossier correspondant à des autres
     * @param autreId
     *            l'identifiant d'un autre du dossier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void ajouterRelationDossierAutreAutre(Long dossierAutreId, Long autreId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppression de dossiers correspondant à des autres
     * 
     * @param dossierAutreId
     *            les identifiants des dossiers correspondant à des autres
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void supprimerDossierAutre(List<Long> dossierAutreId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppresion des relations entre des dossiers correspondant à des autres et
     * un autre
     * 
     * @param dossierAutreId
     *            les identifiants des dossiers correspondant à des autres
     * @param autreId
     *            l'identifiant d'un autre du dossier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void supprimerRelationDossierAutreAutreList(List<Long> dossierAutreId, Long autreId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppresion des relations entre des dossiers correspondant à des autres et
     * un etablissement
     * 
     * @param dossierAutreId
     *            les identifiants des dossiers correspondant à des autres
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void supprimerRelationDossierAutreDossier(List<Long> dossierAutreId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste de dossier correspondant à des autres en fonction
     * de l'identifiant de l'etablissement
     * 
     * @param etablissementId
     *            l'identifiant d'un etablissement
     * @return une liste de dossierAutre
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    List<DossierAutre> getDossierAutreListParEtablissement(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Rechercher d'une liste d'autres en fonction de l'identifiant d'un
     * dossierAutre
     * 
     * @param dossierId
     *            l'identifiant d'un DossierAutre
     * @return une liste d'autres
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    List<Autre> getAutreListParDossierAutre(Long dossierId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste de dossier correspondant à des autres avec le
     * nombre d'autre en fonction de l'identifiant d'un etablissement
     * 
     * @param etablissementId
     *            l'identifiant d'un etablissement
     * @return une liste de dossierAutre
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    List<DossierAutre> getDossierAutreListAvecNombre(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Modification du nom d'un dossierAutre
     * 
     * @param dossierAutre
     *            le DossierAutre à modifier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void modifierNomDossierAutre(DossierAutre dossierAutre)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Ajout de dossier correspondant à des autres
     *
     * @param dossierAutre le DossierAutre à créer
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void creerDossierAutre(DossierAutre dossierAutre)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppresion d'une relation entre un dossier correspondant à des autres et
     * un autre
     *
     * @param dossierAutreId
     *            l'identifiant du dossier correspondant à des autres
     * @param autreId
     *            l'identifiant d'un autre du dossier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */

    void supprimerRelationDossierAutreAutre(Long dossierAutreId, Long autreId)
            throws DaoTechniqueException, DaoFonctionnelleException;

}
