/*
 * Declares the business contract for directory school groups: looking up establishments, groups,
 * streams, functions, disciplines and people for a user, profile or application code; testing
 * whether a person holds a staff role; searching and counting groups and users by criteria; and
 * adding or removing links between users and groups or profiles. Most lookups take a user or
 * person id with a codeApplication string, and many also take a list of profile ids. Several
 * methods come in pairs with shared parameters: one returns DTOs and the other Long ids, or one
 * returns results and the other a count for the same criteria object. Every method except
 * isGroupeExistant declares both ServiceTechniqueException and ServiceFonctionnelleException.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineEtablissementDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurRechercheDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

/**
 * Plain interface with no default or static methods, so every implementation must provide all
 * declared methods, and callers must catch or rethrow both checked exception types on almost every
 * call.
 */
public interface GroupeScolariteBusiness {

    /**
     * Returns establishment DTOs for a user under a profile code and an application code;
     * getEtablissementIdListParUtilisateurId takes the same three arguments in the same order and
     * returns only Long ids, for callers that need no DTO fields.
     */
    List<EtablissementDto> getEtablissementDtoListParUtilisateurId(Long utilisateurId,
                                                                   String codeProfil,
                                                                   String codeApplication)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes the same three keys as getEtablissementDtoListParUtilisateurId plus the boolean
     * duPerimetre; getEtabIdListAvecCiteScolPourDroitDeComm has an identical parameter list and
     * returns ids instead of DTOs.
     */
    List<EtablissementDto> getEtabDtoListAvecCiteScolPourDroitDeComm(Long utilisateurId, String codeProfil, String codeApplication, boolean duPerimetre)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Id-only counterpart of getEtabDtoListAvecCiteScolPourDroitDeComm, with the same four
     * parameters in the same order.
     */
    List<Long> getEtabIdListAvecCiteScolPourDroitDeComm(Long utilisateurId, String codeProfil, String codeApplication, boolean duPerimetre)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Id-only counterpart of getEtablissementDtoListParUtilisateurId.
     */
    List<Long> getEtablissementIdListParUtilisateurId(Long utilisateurId,
                                                      String codeProfil,
                                                      String codeApplication)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Overloaded with the next method: the second parameter is a String profile code here and a
     * Long establishment id there, so a call that passes a literal null as second argument is
     * ambiguous and will not compile without a cast.
     */
    List<GroupeScolariteDto> getGroupeScolariteListParPersonneId(Long personneId,
                                                                 String codeProfil,
                                                                 String codeApplication)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Overload selected when the second argument is a Long establishment id rather than a profile
     * code.
     */
    List<GroupeScolariteDto> getGroupeScolariteListParPersonneId(Long personneId,
                                                                 Long etablissementId,
                                                                 String codeApplication)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes a whole GroupeScolariteDto as the lookup input rather than separate ids.
     */
    List<GroupeScolariteDto> getGroupeScolariteDtoParGroupeEnseignementParEtablissement(GroupeScolariteDto groupeEnseignementDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Overloaded with the next method: this form takes one establishment id, a list of person ids,
     * the ProfilEnum prenium and an application code, while the other takes only a list of
     * establishment ids.
     */
    List<FiliereDto> getFiliereDtoLstParEtablissementId(Long etabliId, List<Long> lstIdPersonneId, ProfilEnum prenium, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<FiliereDto> getFiliereDtoLstParEtablissementId(List<Long> lstEtablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * The two booleans sit in positions one and four (avecCiteScolaire, actif); both are primitive
     * boolean, so the compiler cannot catch them being swapped at a call site.
     */
    List<ProfilEnum> getProfilCibleLst(boolean avecCiteScolaire, Long scopeFonctionId, List<Long> lstIdPersonneId, boolean actif, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * First of three function lookups over a list of establishment ids: this one takes only the
     * ids, the next adds a person id and an application code, and the third adds a person id
     * without an application code.
     */
    List<FonctionDto> getFonctionDtoListParEtablissementsId(List<Long> lstIdEtabId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<FonctionDto> getFonctionDtoListVisibleParPersonneIdEtablissementIdList(Long personneId, List<Long> lstIdEtabId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<FonctionDto> getFonctionDtoListParEtablissementsIdListUtilisateurId(Long personneId, List<Long> lstIdEtabId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Filters by a list of profile ids and an application code, like several group and role
     * lookups below.
     */
    List<GroupeScolariteDto> getClasseLstParent(Long parentId, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Single-group lookup; getGroupeScolariteDtoListParIdList takes a list of ids and returns a
     * list.
     */
    GroupeScolariteDto getGroupeScolariteDtoParId(Long parentId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * typeFonction is a free String, so the accepted values are set by the implementation, not by
     * this signature.
     */
    List<GroupeScolariteDto> getGroupeScolariteDeTypeFonctionParCritere(Long etabId, List<Long> lstIdProfilId, String typeFonction, String codeApplication) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Takes both a group id list and a person id list plus an application code, and returns only
     * establishment ids.
     */
    List<Long> getEtablissementIdListParGroupeEtOuPersonneList(List<Long> groupeIdList,
                                                               List<Long> personneIdList,
                                                               String codeApplication) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * List counterpart of getGroupeScolariteDtoParId.
     */
    List<GroupeScolariteDto> getGroupeScolariteDtoListParIdList(List<Long> lstParentId) throws ServiceFonctionnelleException, ServiceTechniqueException;

    List<DisciplineEtablissementDto> getDisciplineEtablissementList(Long etablissementId, List<Long> lstIdProfilId, String codeApplication) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Rechercher le groupeScolarite en fonction des paramètres suivants :
     * -id
     * -codeOrigine et typeOrigine
     * -codeGroupeDetenteur et codeFonctionDetenteur
     * -codeEtablisssementGroupe et codeClasse
     *
     * @param template la méthode va chercher le groupeScolarité ayant les mêmes propriétés que ce groupeScolarité
     * @return le groupeScolarité (<tt>null</tt> s'il n'existe pas)
     * @throws ServiceTechniqueException levée en cas d'erreur technique
     */
    GroupeScolariteDto getGroupeScolariteDtoParValeurs(GroupeScolariteDto template) throws ServiceTechniqueException, ServiceFonctionnelleException;


    /**
     * Shares its parameter list (idPersonne, associeA, codeApplication) with
     * detacheParentGroupesApresDevalidation; both return nothing and report failure only through
     * the two declared exceptions.
     */
    void rattacheParentGroupesApresValidation(Long idPersonne,
                                              Long associeA, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Mirror of rattacheParentGroupesApresValidation with the same three parameters in the same
     * order.
     */
    void detacheParentGroupesApresDevalidation(Long idPersonne,
                                               Long associeA, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des groupeScolarité selon les critères spécifiés.
     *
     * @param critereRechercheDroitDto critères de recherche
     * @return la liste des groupeScolarité satisfaisant aux critères
     * @throws ServiceTechniqueException      en cas d'erreur technique
     * @throws ServiceFonctionnelleException en cas d'erreur fonctionnelle
     */
    List<GroupeScolariteDto> rechercheGroupeScolariteDtoParCritere(CriteresRechercheDroitDto critereRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Same parameter and return types as rechercheGroupeScolariteDtoParCritere; its count
     * counterpart is compteGroupeScolariteDtoZimbraParCritere, so one criteria object can be
     * passed to both to get results and a total.
     */
    List<GroupeScolariteDto> rechercheGroupeScolariteDtoZimbraParCritere(CriteresRechercheDroitDto critereRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche le nombre de groupeScolarité selon les critères spécifiés.
     *
     * @param critereRechercheDroitDto critères de recherche
     * @return le nombre de groupeScolarité satisfaisant aux critères
     * @throws ServiceTechniqueException      en cas d'erreur technique
     * @throws ServiceFonctionnelleException en cas d'erreur fonctionnelle
     */
    int compteGroupeScolariteDtoParCritere(CriteresRechercheDroitDto critereRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Count counterpart of rechercheGroupeScolariteDtoZimbraParCritere, taking the same criteria
     * type.
     */
    int compteGroupeScolariteDtoZimbraParCritere(CriteresRechercheDroitDto critereRechercheDroitDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche des utilisateurs selon les critères spécifiés.
     *
     * @param critereRechercheDroitDto critères de recherche
     * @param listeGroupesAdmin        liste des groupAdmin
     * @return la liste des utilisateurs satisfaisant aux critères
     * @throws ServiceTechniqueException      en cas d'erreur technique
     * @throws ServiceFonctionnelleException en cas d'erreur fonctionnelle
     */
    List<UtilisateurDto> rechercheUtilisateurDtoParCritere
    (CriteresRechercheDroitDto critereRechercheDroitDto, List<GroupeAdminDto> listeGroupesAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Same two parameters and return type as rechercheUtilisateurDtoParCritere;
     * compteUtilisateurDtoZimbraParCritere gives the matching count for the same arguments.
     */
    List<UtilisateurDto> rechercheUtilisateurDtoZimbraParCritere
            (CriteresRechercheDroitDto critereRechercheDroitDto, List<GroupeAdminDto> listeGroupesAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Recherche le nombre d'utilisateurs selon les critères spécifiés.
     *
     * @param critereRechercheDroitDto critères de recherche
     * @param listeGroupesAdmin        liste des groupAdmin
     * @return le nombre d'utilisateurs satisfaisant aux critères
     * @throws ServiceTechniqueException      en cas d'erreur technique
     * @throws ServiceFonctionnelleException en cas d'erreur fonctionnelle
     */
    int compteUtilisateurDtoParCritere
    (CriteresRechercheDroitDto critereRechercheDroitDto, List<GroupeAdminDto> listeGroupesAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Count counterpart of rechercheUtilisateurDtoZimbraParCritere; returns a primitive int.
     */
    int compteUtilisateurDtoZimbraParCritere
            (CriteresRechercheDroitDto critereRechercheDroitDto, List<GroupeAdminDto> listeGroupesAdmin)
            throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * First of thirteen role checks, through isPersonnelSimple, that all take a person id, a list
     * of profile ids and an application code and return a primitive boolean.
     */
    boolean isPersonnelAdministratif(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isAssistantEducation(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isCoordinnateurPedagogique(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isChefTravaux(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelSurveillance(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isCoordonnateurPedagogiqueCfa(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelDeDirection(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelVieScolaire(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelCollectivite(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isDocumentaliste(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelOrientation(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelDeSante(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Last of the thirteen role checks sharing the (Long, List<Long>, String) signature.
     */
    boolean isPersonnelSimple(Long idPersonnePlateforme, List<Long> lstIdProfilId, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne la liste des membres du groupe
     */
    List<PersonneDto> getPersonneDtoListByGroup(Long parentId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne le nombre de groupes de l'application
     */
    Long getGroupeCount(String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne une liste paginée de groupes
     */
    List<GroupeScolariteDto> getGroupeTitreList(Integer debut, Integer limit, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Looks up groups by login string instead of by numeric id.
     */
    List<GroupeScolariteDto> getGroupeScolariteListParLogin(String login, String codeApplication) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes only an establishment id, with no application code or profile filter.
     */
    List<GroupeScolariteDto> getGroupeScolariteProfilParEtablissementId(Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Retourne recherche des groupes par mot clef
     */
    List<GroupeScolariteDto> getGroupeScolariteDtoParMotClef(String motClef, Long utilisateurId, List<Long> listeEtablissementId, String codeApplication, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Same parameter list as getGroupeScolariteDtoParMotClef (keyword, user id, establishment ids,
     * application code, limit) but returns UtilisateurRechercheDto, so one keyword search can
     * query groups and users with the same arguments.
     */
    List<UtilisateurRechercheDto> getUtilisateurRechercheParMotClef(String motClef, Long utilisateurId, List<Long> listeEtablissementId, String codeApplication, Integer limite) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Start of three lookups whose parameters accumulate in order: this one takes a person and
     * establishment id, the next adds idMef, and the third adds idGroupeClasseModel and
     * typeFonction.
     */
    List<MefDto> getMefDtoParEtablissementParFiliere(Long idPersonne, Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<ClasseDto> getClasseDtoParEtablissementParFiliereParMef(Long idPersonne, Long idEtablissement, Long idMef) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * All four ids are Long, so the compiler cannot catch a swap among idPersonne,
     * idEtablissement, idMef and idGroupeClasseModel.
     */
    List<PersonneDto> getPersonneDtoParEtablissementParFiliereParMefParClasseParType(Long idPersonne, Long idEtablissement, Long idMef, Long idGroupeClasseModel, String typeFonction) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes the same two ids as isPersonnelWithFonctionPresentInEtab; one returns the people, the
     * other a boolean.
     */
    List<PersonneDto> getPersonnelParEtablissementParFonction(Long idPersonne, Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnelWithFonctionPresentInEtab(Long idPersonne, Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<CategorieDisciplineDto> getCategorieDisciplineDtoParEtablissement(Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Returns a boxed Boolean, unlike the other is methods; using the result directly in a
     * condition throws NullPointerException if an implementation returns null.
     */
    Boolean isUtilisateurPresentDansGroupeScolarite(Long idPersonne, Long idGroupe) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isGroupeAHistoriserPendantBasculeAnnee(GroupeScolariteDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Each relation add or remove below is declared twice with identical parameters, once with the
     * SansTransactionnal suffix and once without.
     */
    void ajoutRelGroupeAnnuaireUtilisateurDtoSansTransactionnal(RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void ajoutRelGroupeAnnuaireUtilisateurDto(RelGroupeAnnuaireUtilisateurDto relGroupeAnnuaireUtilisateurDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes the group id first and the user id second, the reverse of
     * isUtilisateurPresentDansGroupeScolarite; both are Long, so swapped arguments still compile.
     */
    void supprimeRelationGroupeDtoSansTransactionnal(Long groupeId, Long utilisateurId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void supprimeRelationGroupeDto(Long groupeId, Long utilisateurId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    GroupeScolariteDto getGroupeScolariteDtoParClasseId(GroupeScolariteDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * The profile is passed as a ProfilEnum value, checked against a list of establishment ids.
     */
    boolean isProfilSurEtabListElargieAuxCitesScolaires(Long utilisateurId, ProfilEnum profil, List<Long> etabListPourUtilisateur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Profile relations use the same suffix pairing as group relations, all taking (utilisateurId,
     * ProfilEnum, etablissementId).
     */
    void ajoutRelUtilisateurProfilSansTransactionnal(Long utilisateurId, ProfilEnum profil, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void ajoutRelUtilisateurProfil(Long utilisateurId, ProfilEnum profil, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void supprimeRelUtilisateurProfilSansTransactionnal(Long utilisateurId, ProfilEnum profil, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void supprimeRelUtilisateurProfil(Long utilisateurId, ProfilEnum profil, Long etablissementId) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * lstFonction holds function codes as strings; estIncoepensance is a primitive boolean passed
     * last.
     */
    boolean isUneDesFonctionsPresentPouPersonne(Long idPersonne, List<Long> lstEtabId, List<String> lstFonction, boolean estIncoepensance) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * The only method here that declares no checked exception, so callers need no try block.
     */
    boolean isGroupeExistant(Long groupeId);

    /**
     * Takes a default function code and the isRoot flag in addition to the criteria object used by
     * the search and count methods.
     */
    List<GroupeScolariteDto> searchGroupFromEspaceEtendu(CriteresRechercheDroitDto critereRechercheDroitDto, String codeDefautFonction, boolean isRoot) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Returns the profile as a String, unlike the methods above that work with ProfilEnum values.
     */
    String getProfilFromType(String type) throws ServiceFonctionnelleException, ServiceTechniqueException;
}
