package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface CarnetAdressesDaoLDAP {

    /**
     * Ajout d'une liste de diffusion.
     */
    Long
    ajouterListeDiffusion(ListeDiffusion listeDiffusion)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération les listes de diffusion contenant l'utilisateur.
     */
    List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(Long utilisateurId, String[] profilId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Ajout de relation entre une liste de diffusion et un utilisateur.
     */
    void ajouterRelListeDiffusionUtilisateur(RelListeDiffusionUtilisateur relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression d'une liste de diffusion par id.
     */
    void supprimerListeDiffusionParId(Long listeDiffusionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression des relations entre une liste de diffusion et les utilisateurs par id de la liste.
     */
    void supprimerRelListeDiffusionUtilisateurParListeId(Long listeDiffusionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Modifie une liste de diffusion.
     */
    void modifierListeDiffusion(ListeDiffusion listeDiffusion)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupérante une list de listes de diffusion du créateur, triées par ordre asc ou desc.
     */
    List<ListeDiffusion> getListeDiffusionListe(Long createurId, String sens, String unusedParameter1)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Renvoie la liste de diffusion et la rempli sans la liste d'utilisateur
     */
    ListeDiffusion getListeDiffusionParId(Long listeDiffusionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Renvoie la liste de diffusion et la rempli avec la liste d'utilisateur
     */
    ListeDiffusion getListeDiffusionAvecUtilisateurParId(Long listeDiffusionId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Renvoie les listes de diffusion correspondant aux ids donnés en paramètre
     */
    List<ListeDiffusion> getListeDiffusionParIdList(List<Long> listeDiffusionIds)
            throws DaoFonctionnelleException, DaoTechniqueException;

    List<ListeDiffusion> getListeDiffusionAvecUtilisateurListe(Long paramId, String param)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération la liste de diffusion contenant l'utilisateur
     */
    List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression les liste de diffusion d'un créateur par son id.
     */
    void supprimerListeDiffusionParCreateurId(Long createurId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression les relations des listes de diffusion contenant l'utilisateur par son id.
     */
    void supprimerRelListeDiffusionUtilisateurParUtilisateureId(Long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression les relations des listes de diffusion liste d'un créateur par son id.
     */
    void supprimerRelListeDiffusionUtilisateurParListeCreateurId(Long createurId)
            throws DaoFonctionnelleException, DaoTechniqueException;
}
