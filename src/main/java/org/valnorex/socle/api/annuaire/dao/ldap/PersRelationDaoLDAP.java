/*
 * Declares the persistence contract for PersRelation records and their CodeActivationParent
 * entries. It covers updates, suspension and logical removal keyed by a Long id, and lookups by
 * id, login, name, address, eleve, classe or search criteria that return single objects, lists,
 * counts or ids. Every method but getParentIdByEleveStructRattachId declares
 * DaoTechniqueException, and most also declare DaoFonctionnelleException, so callers usually
 * handle both.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.EleveAvecCodeActivation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PersRelationDaoLDAP {

    void majPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Together with reactiverPersRelation below, this declares only DaoTechniqueException. Callers
     * of these two need no handler for DaoFonctionnelleException, unlike the logical remove and
     * add that follow.
     */
    void suspendrePersRelation(Long persRelationId) throws DaoTechniqueException;

    void reactiverPersRelation(Long persRelationId) throws DaoTechniqueException;

    void suppLogiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException;

    void ajoutLogiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException;

    void ajoutPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException;

    PersRelation getpersRelationParId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    boolean isPersRelationPresent(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The flag is a Boolean wrapper and can be null, unlike the primitive boolean flags on the
     * list methods below. The signature leaves open how null is treated.
     */
    Integer getNombreParentsParEtablissement(Long etablissementId, Boolean profilCoreRepertorieAnnuaire) throws DaoFonctionnelleException, DaoTechniqueException;

    PersRelation getPersRelationByLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a boxed Integer. A caller that unboxes the result into an int gets a
     * NullPointerException when the value is null.
     */
    Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto criteres) throws DaoFonctionnelleException, DaoTechniqueException;


    Integer getNombreParentsCompteActifParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getParentListParEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getParentListParEtablissementNom(Long etablissementId, String nom, boolean profilLibreConsultation) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getParentListParEtablissementAafFalse(Long etablissementId, boolean profilCoreRepertorieAnnuaire) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getParentListParNom(String nom, boolean profilCoreRepertorieAnnuaire) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes one classeId, a list of groupe ids, a flag and an etabId together. Nothing in the
     * types says whether the list may be empty or null.
     */
    List<PersRelation> getParentListParClasse(Long classeId, List<Long> groupeIdList, boolean profilCoreRepertorieAnnuaire, Long etabId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> recherchePersRelationList(CriteresRechercheAnnuaireDto criteres) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getPersRelationSelectionneListParEleve(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getPersRelationParNomPrenom(String nom, String prenom) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Long> getParentIdCompteActifSansRelEleve() throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This is the only method in this interface with no checked exceptions, so any failure reaches
     * the caller unchecked. Both dates arrive as String, so their format is fixed by the
     * implementation rather than by the type.
     */
    Long getParentIdByEleveStructRattachId(String idEnt, Eleve eleve, String dateNaissance, String dateDebutRelationEleve);

    void delete(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getPersRelationParCoordonnees(String adresse1, String cp, String commune) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Matches on the code together with nom, prenom and date of birth, and returns a list. The
     * method below instead takes only a date and a code and returns one object.
     */
    List<CodeActivationParent> getCodeActivationParentListParCodeActivation(String codeActivationParent, String nom, String prenom, String dateNaissance) throws DaoFonctionnelleException, DaoTechniqueException;
    /**
     * Parameter order is date of birth first, then code, the reverse of the method name. Both are
     * String, so swapped arguments still compile.
     */
    CodeActivationParent getCodeActivationParentParCodeActivationEtDateDeNaissance(String dateNaissance, String codeActivationParent)  throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The two Boolean flags are wrappers and may be null. The end date is a java.util.Date, not a
     * String as in the lookups above.
     */
    void mettreAJourCodeActivation(String codeActivation, Long eleve, Date dateFin, Boolean parentCreeCompteParAdmin, Boolean envoyeSms) throws DaoFonctionnelleException, DaoTechniqueException;

    List<EleveAvecCodeActivation> getEleveAvecCodeActivationValideParParentList(Long parentId) throws DaoFonctionnelleException, DaoTechniqueException;

    CodeActivationParent getCodeActivationInformations(String codeActivation) throws DaoFonctionnelleException, DaoTechniqueException;

    List<PersRelation> getPersRelationList(Long eleveId, boolean isEleve) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Both ids are Long with the parent id first, so passing them in the wrong order compiles.
     */
    CodeActivationParent getCodeActivationEleveParent(Long parentLdap, Long eleveLdap) throws DaoFonctionnelleException, DaoTechniqueException;
}
