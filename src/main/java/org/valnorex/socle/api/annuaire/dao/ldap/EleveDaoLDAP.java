package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface EleveDaoLDAP {


    /**
     * Mise à jour d'un élève
     * 
     * @param eleve
     *            l'élève à mettre à jour
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    void majEleve(Eleve eleve) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression logique d'un élève
     * 
     * @param personneId
     *            l'identifiant de l'élève à supprimer
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    void suppLogiqueEleve(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suspension d'un élève
     * 
     * @param personneId
     *            l'identifiant de l'élève à suspendre
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    void suspendreEleve(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Suppression physique d'un élève
     * 
     * @param personneId
     *            l'identifiant de l'élève à supprimer
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    void suppPhysiqueEleve(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Réactivation d'un élève
     * 
     * @param personneId
     *            l'identifiant de l'élève à réactiver
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    void reactiverEleve(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Ajout d'un élève
     * 
     * @param eleve
     *            l'élève à ajouter
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    Long ajoutEleve(Eleve eleve) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Marquer un éléve au statut logique considéré ajouté. En d'autres termes,
     * mettre à jour son champ dateImport temporairement avec la date
     * d'aujourd'hui comme valeur
     * 
     * @param idOuVecteurDonneUtilisateur
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    void ajoutLogiqueEleve(Long idOuVecteurDonneUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * recherche d'un élève en fonction de son identifiant
     * 
     * @param personneId
     *            l'identifiant personneId de l'élève
     * @return Un pojo élève
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    Eleve getEleveParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Permet de savoir si l'élève est déjà présent dans la base
     * 
     * @param idEleve
     * @return Vrai si l'élève est persent
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    boolean isElevePresent(long idEleve) throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Recherche d'un élève en fonction de son login (seul ou recherche de celui
     * par défaut du parent)
     * 
     * @param login
     *            le login de l'élève
     * @return le pojo élève
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    Eleve getEleveParLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche du nombre d'élèves remplissant les critères
     * 
     * @param criteres
     *            les critères de recherche
     * @return un entier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    Integer rechercheNombreEleve(CriteresRechercheAnnuaireDto criteres)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche d'une liste d'élèves en fonction de critères de recherche
     * 
     * @param criteres
     *            les critères de recherche
     * @return une liste de pojo élèves
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    List<Eleve> rechercheEleveList(CriteresRechercheAnnuaireDto criteres)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche de la liste des groupe d'un élève
     * 
     * @param eleveId
     *            l'identifiant de l'élève
     * @return une liste de pojo groupe
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    List<Groupe> getGroupeListParEleve(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération du nombres d'élèves par établissement dont le compte est
     * actif
     * 
     * @param etablissementId
     *            l'identifiant de l'établissement
     * @return un entier
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    Integer getNombreElevesCompteActifParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération des classes d'un élève
     * 
     * @param personneId
     *            l'identifiant de l'élève
     * @param idEtablissement
     *            l'identifiant de l'établissement
     * @return une liste de classe
     * @throws DaoFonctionnelleException lors d'une exception fonctionnelle
     * @throws DaoTechniqueException     lors d'une exception technique
     */
    List<Classe> getClasseParEleve(Long personneId, String idEtablissement)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Chargement des classes de l'élèves
     *
     * @param eleve l'élève pour lequel on charge les classes
     * @return il récupère la liste de classe
     * @throws DaoTechniqueException
     */
    Eleve chargerClasseParEleve(Eleve eleve)
            throws DaoTechniqueException;

    /**
     * Récupération d'une liste d'élève d'un établissement dont l'attribut aaf est à false
     *
     * @param etablissementId identifiant de l'établissement
     * @return Une liste d'élèves
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Eleve> getEleveListParEtablissementParAafFalse(Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Récupération d'une liste  de classe d'un élève pour un établissement
     *
     * @param eleveId identifant de l'élève
     * @param etablissementId identifiant de l'établissement
     * @return une liste de classe
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Classe> getClasseParEleveParEtablissement(Long eleveId, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Récupération des classes d'un élève dans un établissement en fonction de la classe du parent associée
     *
     * @param personneId l'identifiant de l'élève
     * @param etablissementId l'identifiant de l'établissement
     * @return une liste de classe
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    List<Classe> getClasseListParEleveIdEtablissementId(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Récupération de la classe des élèves d'un établissement en fonction de la classe du parent associée aux élèves
     *
     * @param personneListId une liste d'identifiant d'élèves
     * @param etablissementId l'identifiant de l'établissement
     * @return une liste de classe
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    List<Classe> getClasseParListEleveParEtablissement(List<Long> personneListId, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Récupération du nombre d'élèves d'un établissement
     *
     * @param etablissementId l'identifiant de l'établissment
     * @param actif Boolean si actif
     * @return un entier
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    Integer getNombreElevesParEtablissement(Long etablissementId, Boolean actif)
            throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * Récupération d'une liste d'élève
     * 
     * @param parentId l'identifiant du parent
     * @return Une liste d'élèves
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    List<Eleve> getEleveListParParent(Long parentId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche d'un élève en fonction d'un établissement et de son id sconet
     * 
     * @param etablissementId
     *            l'identifiant de l'établissement
     * @param idSconet
     *            l'identifiant de l'élève dans un sens sconet cours
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle
     */
    public Eleve getEleveParEtabIdSconet(Long etablissementId, Long idSconet)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherche d'un ensemble d'élève en fonction d'un établissement et de leur
     * identifiant sconet
     * 
     * @param etablissementId
     *            l'identifiant de l'établissement
     * @param idsSconet
     *            la liste d'identifiant d'élèves sconet à chercher
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     * @return une Map associant chaque élève trouvé à l'identifiant sconet passé
     *         en paramètre
     */
    public Map<Long, Eleve> getListEleveParEtabIdSconet(Long etablissementId, Set<Long> idsSconet)
            throws DaoTechniqueException;

    /**
     * Recherche d'une liste d'élève en fonction d'un établissement et d'une
     * liste d'identifiant de classe
     * 
     * @param classeListId
     *            La liste d'identifiant des classes
     * @param etablissementId
     *            L'identifiant de l'établissement
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     * @return une liste d'eleves.
     */
    List<Eleve> getEleveListParClasse(List<Long> classeListId, Long etablissementId, Long anneeScolaireId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation d'un eleve avec ses classes et ses groupes
     * 
     * @param eleveId
     *            identifiant de l'eleve
     * @return eleve complet
     * @throws DaoFonctionnelleException
     *             exception fonctionnelle
     * @throws DaoTechniqueException
     *             et meme technique
     */
    public Eleve getEleveAvecReferencesParId(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recuperation des eleves en fonction de l'identifiant de l'etablissement
     * et le nom de l'eleve
     * 
     * @param etablissementId
     *            identifiant de l'etablissement
     * @param nom
     *            nom de l'eleve recherche
     * @param exact
     *            boolean pour determiner si on veux une recherche exacte
     * @return liste d'eleve
     * @throws DaoFonctionnelleException
     *             exception fonctionnelle
     * @throws DaoTechniqueException
     *             et meme technique
     */
    List<Eleve> getEleveListParEtablissementEleveNom(Long etablissementId, String nom,
            boolean exact)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Cette methode va aller chercher la liste d'eleve en fonction d'un
     * etablissement et un nom SANS recuperer les profils
     * 
     * @param etablissementId
     *            identifiant de l'etablissement
     * @param nom
     *            nom de l'eleve a rechercher
     * @param exact est-ce que la recherche doit etre exact ou non
     * @return liste d'eleves
     * @throws DaoFonctionnelleException
     *             exception fonctionnelle
     * @throws DaoTechniqueException
     *             exception technique
     */
    List<Eleve> getEleveListParEtablissementEleveNomSansProfils(Long etablissementId, String nom, boolean exact)
            throws DaoFonctionnelleException,
            DaoTechniqueException;

    List<Eleve> getEleveSelectionneListParParent(Long parentId, String listElevesId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherches de l'identifiant d'un élève en fonction de son code d'activation.
     *
     * @param codeActivation le code d'activation
     * @return le pojo eleve
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    Eleve getIdEleveAvecCodeActivation(String codeActivation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Chargement de la liste des relations profil etablissement de l'élève.
     *
     * @param eleve le pojo élève
     * @return le pojo élève avec la liste de relation profil etablissement
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    Eleve chargerRelProfilEtablissementEleve(Eleve eleve)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Recherches de la liste des éléves en fonction de l'etablissement de référence de vecteur
     *
     * @return la liste des éléves en fonction de l'etablissement de référence de vecteur
     * @throws DaoFonctionnelleException
     *             lors d'une exception fonctionnelle ...
     * @throws DaoTechniqueException
     *             lors d'une exception technique ...
     */
    List<Eleve> getEleveList(Long vecteurEtablissementRefId, boolean premiereDate)
            throws DaoFonctionnelleException, DaoTechniqueException;


}
