package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface AutreDaoLDAP {

    /**
     * Ajout d'un invité de type autre
     *
     * @param invite un invité de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    Long ajouterInvite(Autre invite)
            throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Mise à jour d'un invité de type autre
     *
     * @param invite un invité de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void majInvite(Autre invite)
            throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Suppression physique d'un invité de type autre
     *
     * @param idInvite invité à supprimer
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void supprimerInvite(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppression physique des relations entre un invité de type autre et les etablissements
     *
     * @param idInvite id de l'invité de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void supprimerRelationEtablissementInviteParIdInvite(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suspend un invite
     *
     * @param idInvite id de l'invité de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void suspendreInviteDto(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Methode de reactivation d'un autre
     *
     * @param idInvite identifiant d'une personne
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void reactiverInviteDto(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Ajout d'une relation entre un autre et un établissement
     *
     * @param idEtablissement
     * @param idInvite
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void ajouterRelationEtablissementInvite(Long idEtablissement, Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppression d'une relation entre un autre et un établissement
     *
     * @param idEtablissement
     * @param idInvite
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void supprimerRelationEtablissementInvite(Long idEtablissement, Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste d'invités de type autre en fonction de l'identifiant de son etablissement
     *
     * @param idEtablissement Identifiant de l'établissement
     * @return Une liste d'invités de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    List<Autre> getInvitesListParEtablissement(Long idEtablissement)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste d'invités de type autre en fonctions de critères de
     * recherche généralistes
     *
     * @param criteres les critères de recherche
     * @return une liste de pojo autre
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException     lors d'une exception technique ...
     */
    List<Autre> rechercheInviteList(CriteresRechercheAnnuaireDto criteres)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche d'un invité de type autre en fonction de son identifiant
     *
     * @param idInvite identifiant de l'invité recherché
     * @return un objet de type invité
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    Autre getInviteParId(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'un invité de type autre en fonction de son identifiant et de
     * l'identifiant d'un etablissement
     *
     * @param idInvite         identifiant de l'invité recherché
     * @param idEtablissement identifiant de l'etablissement de l'invité recherché
     * @return un objet de type invité
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    Autre getInviteParIdParEtablissement(Long idInvite, Long idEtablissement)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste d'invités de type autre en fonction du login
     *
     * @param nomInvite login de l'invité
     * @return une liste de type autre
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    List<Autre> getInvitesListParLogin(String nomInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche du nombre d'invités de type autre en fonctions de critères de
     * recheche généralistes
     *
     * @param criteres les critères de recherche
     * @return un entier
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException     lors d'une exception technique ...
     */

    Integer rechercheNombreInvite(CriteresRechercheAnnuaireDto criteres)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche du nombre d'invités de type autre dans un établissement
     *
     * @param idEtablissement identifiant de l'établissement
     * @param actif           invité actif ou non
     * @return un entier
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException     lors d'une exception technique ...
     */

    Integer getNombreInvitesParEtablissement(Long idEtablissement, Boolean actif)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche du nombre d'invités de type autre actif dans un établissement
     *
     * @param idEtablissement identifiant de l'établissement
     * @return un entier
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException     lors d'une exception technique ...
     */
    Integer getNombreInvitesActifParEtablissement(Long idEtablissement)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche des invités de type autre en fonction de leur nom, de leur prénom et de la limite sans établissement
     *
     * @param nom     Nom et prénom d'un invité
     * @param limite Taille de la liste
     * @return une liste d'invités de type autre
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException     lors d'une exception technique ...
     */
    List<Autre> getInvitesListParNomSansEtablissement(String nom, Integer limite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'une liste d'établissement en fonction de l'identifiant d'un invité de type autre
     *
     * @param idInvite identifiant de l'invité
     * @return une liste d'établissements
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    List<Long> getEtablissementListParIdInvite(Long idInvite)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche des invités par nom et prénom.
     *
     * @param nom   Nom de l'invité.
     * @param limit Parametre de filtre si une limite est mise en place.
     * @return Une liste d'invitês correspondant aux paramètres de recherche.
     */

    List<Autre> getInvitesListParNom(String nom, boolean aplhaSort, Integer limit)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Rechercher d'une liste d'invités en fonction de l'identifiant d'un établissement et de l'attribut aaf à false
     * @param idEtablissement Identifiant de Etablissement pour lequel on recherche la liste d'autre
     * @return Une liste de pojo autre
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */

    List<Autre> getInvitesListParEtablissementParAafFalse(Long idEtablissement)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Recherche d'un ensemble d'invitésen fonction de l'identifiant de l'établissement et le nom
     *
     * @param nom              Nom de l'identité
     * @param etablissementId Identifiant de l'établissement
     * @return une liste d'invités
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    List<Autre> getInvitesListParNomParEtablissement(String nom, Long etablissementId, boolean exact)
            throws DaoTechniqueException, DaoFonctionnelleException;

    List<Autre> getInvitesListParNomParEtablissement(String nom, Long etablissementId, Long dossierAutre, boolean exact)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Suppression du role de l'administrateur local pour un autre
     *
     * @param autreId          identifiant de l'autre à partir duquel on supprimer le role
     * @param etablissementId identifiant de l'établissement par lequel on supprimer le role
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void suppAdministrateurLocal(Long autreId, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Recherche d'un ensemble d'invités en fonction d'un dossier
     *
     * @param nom              Nom de l'identité
     * @param etablissementId Identifiant de l'établissement
     * @param dossiersIdList  identifiant du dossier sur lequel on recherche
     * @param exact           recherche exact
     * @return une liste d'invités
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    List<Autre> getInvitesListParNomParDossierParEtablissement(String nom, Long etablissementId, Long dossiersIdList, boolean exact)
            throws DaoTechniqueException, DaoFonctionnelleException;


    /**
     * Mise à jour du role de l'administrateur local pour un autre
     *
     * @param autreId           identifiant de l'autre à partir duquel on met à jour le role
     * @param etablissementId  identifiant de l'établissement par lequel on met à jour le role
     * @param administrateurLocal     attribut qui defini ou non le role et que l'on met à jour
     * @param idDossier dossier correspondant
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    void majAdminLocal(Long autreId, Long etablissementId, boolean administrateurLocal, Long idDossier)
            throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recherche d'un ensemble d'autre en fonction de son nom, prenom et date de naissance
     *
     * @param nom           Nom de l'identité
     * @param prenom        Prenom de l'identité
     * @param dateNaissance Date de naissance de l'identité
     * @return une liste d'autre
     * @throws DaoFonctionnelleException propriété obligatoires manquantes ...
     * @throws DaoTechniqueException exception technique lors d'une recherche bdd ...
     */

    List<Autre> getInviteListParPersonneParEtablissement(String nom, String prenom, Date dateNaissance, String identifiantEtablissement)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * suppression la relation entre un autre et un etablissement
     * @param autreId identifiant de l'autre à supprimer
     * @param etablissementId identifiant de l'etablissement à supprimer
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */

    void suppEtabAutre(Long autreId , Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;
}
