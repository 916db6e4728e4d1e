/*
 * Declares the service contract for a tree of administrative groups that is read level by level,
 * from the roots of an establishment via getListeGroupesRacine down to each node's children via
 * getListeGroupesEnfantsNoeud. Each group node is also tied to scolarité groups, partner groups
 * and users through add, maj and supprimer relation methods, and the add methods return the new
 * relation's Long id. Criteria search is exposed as list and count pairs that take the same
 * CriteresRechercheDroitDto, and title lookup is exposed as a count plus a paged list. Every
 * method declares both ServiceTechniqueException and ServiceFonctionnelleException, so callers
 * must catch or propagate both. The interface holds no state, so any ordering between calls comes
 * from the implementation.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;
import java.util.Map;

import org.codehaus.jettison.json.JSONArray;

import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAdminUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeScolariteAdminDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurRechercheDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Interface des services métier liés à l'arbre des groupes  (ADM, AID)
 *
 *
 */
public interface GroupeArbreBusiness {
    /**
     * ajoute un groupe à l'etablissement en verifiant que sa position n'est pas déjà occupée
     * @param groupeAdminDto
     * @return L'id du groupeAdmin
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Long ajouterGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Retourne une map de menus et de leurs groupes construit du groupe en parametre
     * @param groupeAdminParentId
     * @return Map (Long est l'identifiant du menu, Map qui contient un id de noeud qui contienent un tableau de 3 elements : l'id, le niveau et le parent id )
     */
    Map<Long, Map<Long, String[]>> getListeGroupesParGroupeAdminParent(Long groupeAdminParentId) throws ServiceFonctionnelleException, ServiceTechniqueException;;


    /**
     * Returns void, so success is implied by normal return and failure is reported only through
     * one of the two declared exceptions. The id returned by ajouterGroupeAdminDto is not handed
     * back here.
     */
    public void majGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Takes the same GroupeAdminDto argument as supprimerRelationUtilisateurGrpParAdminId,
     * supprimerRelationGrpScolariteParAdminId and supprimerRelationGrpAdminPartenaireParAdminId,
     * so a caller can pass one DTO instance to each of them. This contract fixes no order between
     * those calls and this one.
     */
    public void supprimerGroupeAdminDto(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Unlike the rest of this interface, group ids here are Strings, not Longs, so Long ids must
     * be converted before the call. One boolean covers the whole idGrpFils list, so the result
     * does not say which child ids matched. For example, with two child ids the caller cannot tell
     * from the answer whether one or both passed.
     */
    public boolean grpFilsAppartientGrpParent(String idGrpParent, List<String> idGrpFils) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * ajoute un rattachement groupe scolarite et groupe admin
     * @param groupeScolariteDto
     * @param groupeAdminDto
     * @return id de la relation crée
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Long ajouterRelationGrpScolariteAdmin(GroupeScolariteDto groupeScolariteDto,GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;



    /**
     * ajoute un rattachement groupe scolarite groupe admin
     * si le grp admin est de type grp admin partenaire son parent est le grp admin local
     * de l'etablissement proprietaire du grp scol
     * @param relGroupeScolariteAdminDto
     * @return id de la relation crée
     */
    public Long ajouterRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Ajoute directement un rattachement à un groupe admin partenaire, sans passer par ajouterRelationGrpScolariteAdmin.
     * @param relGroupeScolariteAdminDto
     * @return id de la relation crée
     */
    Long ajouterRelationGrpAdminPartenaire(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto) throws ServiceTechniqueException, ServiceFonctionnelleException;;

    /**
     * Counterpart of ajouterRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto), taking the same
     * DTO type and returning nothing, so no relation id comes back from an update.
     */
    public void majRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Takes the same RelGroupeScolariteAdminDto type as the add and update methods, so one DTO can
     * be passed through the whole add, maj and supprimer sequence.
     */
    public void supprimerRelationGrpScolariteAdmin(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Shares its parameter type and void return with supprimerRelationGrpScolariteAdmin. Callers
     * choose between the two by name alone, because the compiler cannot tell them apart by
     * argument.
     */
    public void supprimerRelationGrpScolariteAdminParGroupeScolarite(RelGroupeScolariteAdminDto relGroupeScolariteAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * The type filter is a free String, not an enum, so the compiler checks no value passed here.
     */
    public JSONArray getGroupeParentDtoByPersonne(Long personneId, String type) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Removes a relation created by ajouterRelationGrpAdminPartenaire, using the same
     * RelGroupeScolariteAdminDto type. The throws clause lists the exceptions in reverse order
     * from most methods, which has no effect in Java.
     */
    public void supprimerRelationGrpAdminPartenaire(RelGroupeScolariteAdminDto relGrpScolAdmDto)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * delete les relations entre groupe scol parteneaire et ce grp admin partenaire
     * @param groupeAdminDto
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    public void supprimerRelationGrpAdminPartenaireParAdminId(GroupeAdminDto groupeAdminDto)
            throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Returns the Long id of the new user relation, like the other ajouter methods of this
     * interface. The maj and supprimer counterparts below return void.
     */
    public Long ajouterRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Update counterpart of ajouterRelationGrpAdminUtilisateur; it takes the same DTO type and
     * reports failure only through the declared exceptions.
     */
    public void majRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Removes a single relation described by the DTO. The ParUtilisateur and ParAdminId variants
     * below instead target every relation sharing one side.
     */
    public void supprimerRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Keyed by a GroupeAdminDto rather than a relation DTO, so it acts on the group side of user
     * relations.
     */
    public void supprimerRelationUtilisateurGrpParAdminId(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Group-side removal of scolarité relations, parallel to
     * supprimerRelationUtilisateurGrpParAdminId. Both take the same GroupeAdminDto.
     */
    public void supprimerRelationGrpScolariteParAdminId(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Same parameter type as supprimerRelationGrpAdminUtilisateur but named for the user side, so
     * the caller must pick the method that matches the intended scope.
     */
    public void supprimerRelationGrpAdminUtilisateurParUtilisateur(RelGroupeAdminUtilisateurDto relGroupeAdminUtilisateurDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;
    /**
     * Renvoie la liste d'objets GroupeDto enfants d'un groupeNoeudId
     * Utilisé pour charger l'arbre du back-office des groupes
     * @param groupeAdminId
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<GroupeAdminDto> getListeGroupesEnfantsNoeud(Long groupeAdminId)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Renvoie la liste d'objets GroupeDto à la racine d'un établissement
     * @param etablissementId
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<GroupeAdminDto> getListeGroupesRacine(Long etablissementId,boolean inclurePartenaires)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Retourne la liste d'objets GroupeDto à la racine d'un établissement dont les autres établissements (partenaires) peuvent en avoir besoins en leur contenu.
     * @param etablissementId
     * @return
     */
    List<GroupeAdminDto> getListeGroupesRacineAPeupler(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Renvoie la liste d'objets Utilisateur d'un groupe (hors eleves)
     * @param groupeAdminDto
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<UtilisateurDto> getListeUtilisateursNoeud(GroupeAdminDto groupeAdminDto, String motif)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Takes the same two arguments as getListeUtilisateursNoeud but returns
     * UtilisateurRechercheDto instead of UtilisateurDto, so callers switching between them must
     * also change the element type they handle.
     */
    public List<UtilisateurRechercheDto> getListeUtilisateursNoeudAvecEtablissement(GroupeAdminDto groupeAdminDto, String motif)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Renvoie la liste d'objets GroupeScolarite associés à un groupeAdmin (utilisé sur la partie partenaires)
     * une liste vide s'il n'y en a pas
     * Attention : dans le contexte groupe partenaire, retourne les groupes scolarite personnels dont l'établissement sont en
     * relation de partenariat
     * Retourne null si le groupeAdmin n'existe pas
     * @param groupeAdminDto
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<GroupeScolariteDto> getListeGroupesScolariteParGroupeAdmin(GroupeAdminDto groupeAdminDto, String motif)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Has the same parameters as getListeGroupesScolariteParGroupeAdmin and returns the same
     * element type, so only the method name distinguishes the two result sets.
     */
    public List<GroupeScolariteDto> getListeGroupesPartenairesParGroupeAdmin(GroupeAdminDto groupeAdminDto, String motif) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Unlike its neighbouring partner lookups, this method takes no motif argument.
     */
    public List<EtablissementDto> getListeEtabPartenairesParGroupeAdmin(GroupeAdminDto groupeAdminDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Single-id lookup; getGroupeAdminDtoListByIdList is the batch form for several ids.
     */
    public GroupeAdminDto getGroupeAdminDtoById(Long id)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Batch form of getGroupeAdminDtoById. This contract does not state whether the result keeps
     * the order of groupeAdminIdList or what happens to unknown ids.
     */
    public List<GroupeAdminDto> getGroupeAdminDtoListByIdList(List<Long> groupeAdminIdList)
         throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Renvoie true si le groupe est un groupe racine
     * @param groupeAdminDto
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public boolean isGroupeAdminRacine(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Renvoie true si le groupe est un groupe local c'est à dire de niveau 2
     * @param groupeAdminDto
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public boolean isGroupeAdminLocal(GroupeAdminDto groupeAdminDto)
            throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Renvoie la liste de GroupeAdminDto directs auxquels une personne est rattachée
     * @param personneId
     * @param etablissementIds
     * @return
     */
    public List<GroupeAdminDto> getListeGroupesLocauxParPersonne(Long personneId,List<Long> etablissementIds,String motif)
            throws ServiceTechniqueException,ServiceFonctionnelleException;


    /**
     * Renvoie la liste de GroupeAdminDto directs ou indirects auxquels une personne est rattachée
     * @param personneId
     * @param motif
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<GroupeAdminDto> getListeGroupesEtendusParPersonne(
            Long personneId,String motif) throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Renvoie le nombre de groupes administratifs existant pour un établissement donné
     * @param etablissementId
     * @param estActif
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Long getNombreGroupeAdminParEtablissement(Long etablissementId,
                                                     Boolean estActif)
            throws ServiceTechniqueException, ServiceFonctionnelleException ;

    /**
     * Recherche les groupes administratifs Dto répondant aux critères demandés
     * @param criteresRechercheDroitDto
     * @return
     */
    public List<GroupeAdminDto> rechercheGroupeAdminDtoParCritere(CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException ;
    /**
     * Compte les groupes administratifs Dto répondant aux critères demandés
     * @param criteresRechercheDroitDto
     * @return
     */
    public int compteGroupeAdminDtoParCritere(CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException ;

     /**
     * Recherche les utilisateurs Dto répondant aux critères demandés
    * Attention, cette requête n'est faite qu'à partir de droits élargis (dans le cadre de l'administrateur)
     * @param criteresRechercheDroitDto
     * @return
     */
    public List<UtilisateurDto> rechercheUtilisateurAdminDtoParCritere(CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException ;
    /**
     * Compte les utilisateurs Dto répondant aux critères demandés
     * Attention, cette requête n'est faite qu'à partir de droits élargis (dans le cadre de l'administrateur)
     * @param criteresRechercheDroitDto
     * @return
     */
    public int compteUtilisateurAdminDtoParCritere(CriteresRechercheDroitDto criteresRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException ;

    /**
     * A method with the same name and signature exists on GroupeScolariteBusiness. The two
     * interfaces are unrelated types, so a class implementing both would need a single method
     * serving both contracts.
     */
    public List<PersonneDto> getPersonneDtoListByGroup(Long groupId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne le nombre de groupes possédant un titre donné
     * @param titre
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public Long getGroupeCount(String titre) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne une liste de groupes par titre et par pagination
     * @param debut
     * @param fin
     * @param titre
     * @return
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    public List<GroupeAdminDto> getGroupeTitreList(Integer debut,Integer fin, String titre) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Renvoie true si le groupe est à purger de sa pendant le batch
     *  true s'il n'appartient plus à laBCN de l'année N+1 ou s'il n'a plus de sous-groupes actifs de type classe ou equipe pédagoqique
     * @param groupeAdminDto
     * @return
     */
    boolean isGroupeAHistoriserPendantBasculeAnnee(GroupeAdminDto groupeAdminDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Méthode de mise à jour de la pan de changement d'année en ce qui concerne
     * les relations de partenariat inter-établissements locaux et la désactivation des groupes
     * scolarité
     * - fermeture des groupes plus présents dans la BCN
     * @throws ServiceTechniqueException
     * @throws ServiceFonctionnelleException
     */
    void majGroupesAdminPourBasculeAnnee() throws ServiceTechniqueException,ServiceFonctionnelleException;

    /**
     * Retourne la liste des groupeScolariteDto actifs et de types classes et equipes pédagogiques
     * appartenant aux groupes admins et avec des profils spécifiés
     * @param groupeAdminIds
     * @param profils
     * @return Map correspondant à chaque idGroupe les GroupeScolaritesDtos correspondants
     */
    Map<Long, List<GroupeScolariteDto>> getListeGroupesScolariteParGroupeAdminEtProfils(List<Long> groupeAdminIds, List<String> profils) throws ServiceTechniqueException, ServiceFonctionnelleException;
}
