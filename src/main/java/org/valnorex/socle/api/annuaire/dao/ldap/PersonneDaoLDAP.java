/*
 * Declares the persistence contract for Personne accounts. It updates connection dates, passwords,
 * charter acceptance, local-admin and structure links, and reads people by id, login, alias or
 * mail, counts and lists them per etablissement or profil, checks credentials and generates
 * passwords. Most methods declare both DaoFonctionnelleException and DaoTechniqueException.
 * isLoginAlreadyInUse, isAliasAlreadyInUse and the two password generators declare none. Person
 * ids are Long throughout, while profil values travel as String.
 */
package org.valnorex.socle.api.annuaire.dao.ldap;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersonneDonneesPerso;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersonneSupprimee;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PersonneDaoLDAP {

    /**
     * reinitialise l'utilisateur
     *
     * @param personneId l'id de l'utilisateur
     */
    void reinitialiserDeBaseUtilisateur(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes three Long ids that the types allow to be null, plus a primitive boolean that cannot
     * be null.
     */
    void majAdminLocal(Long idUtilisateur, Long structureId, boolean estAdminLocal, Long profilId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Writes six values in one call. mail, login and motDePasse are adjacent String parameters, so
     * passing them in the wrong order still compiles.
     */
    void majInformationsPremiereConnexionPersonneFromId(Long personneId, String mail, String login, String motDePasse, String activationCompte, boolean accepteCgu) throws DaoFonctionnelleException, DaoTechniqueException;

    Personne getPersonneFromId(Long personneId, String idProfil) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This and the three methods below share one shape: a Long id, then derniereConnexion, then
     * avantDerniereConnexion. Both dates have the same type, so swapping them compiles.
     */
    void majDateConnexionEleveId(Long idEleve, Date derniereConnexion, Date avantDerniereConnexion) throws DaoFonctionnelleException, DaoTechniqueException;

    void majDateConnexionParentId(Long parent_id, Date derniereConnexion, Date avantDerniereConnexion) throws DaoFonctionnelleException, DaoTechniqueException;

    void majDateConnexionPersonnelId(Long personnelId, Date derniereConnexion, Date avantDerniereConnexion) throws DaoFonctionnelleException, DaoTechniqueException;

    void majDateConnexionAutreId(Long autreId, Date derniereConnexion, Date avantDerniereConnexion) throws DaoFonctionnelleException, DaoTechniqueException;

    Personne getInfoConnectionPersonneFromLogin(String loginMailEleve) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Like isAliasAlreadyInUse below, this declares no checked exceptions and returns a primitive
     * boolean, so a failure can only surface as an unchecked exception.
     */
    boolean isLoginAlreadyInUse(String mail, Long id);

    boolean isAliasAlreadyInUse(String mail, Long id);

    Personne getInfoConnectionPersonneFromAlias(String loginMailEleve) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This and the next lookup select on a String and a Long id together and return a single
     * Personne.
     */
    Personne getInfoConnectionPersonneFromAliasPersonneId(String eleveAlias, Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException;

    Personne getInfoConnectionPersonneFromLoginPersonneId(String login, Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException;

    Personne getNomMailPersonneByLogin(String loginOuMot) throws DaoFonctionnelleException, DaoTechniqueException;

    boolean isPersonnePresente(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    Integer compteNbPersonneParEtablissement(Long etablissementId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Overloaded with the next method, which adds profilLibelle as a third String. Both take login
     * then profil.
     */
    Personne getAdministrateurLocalParLogin(String login, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    Personne getAdministrateurLocalParLogin(String login, String profil, String profilLibelle) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The primitive boolean activationDonneesPerso is passed alongside the id and cannot be null.
     */
    PersonneDonneesPerso getDonneesPersoById(Long personneId, boolean activationDonneesPerso) throws DaoFonctionnelleException, DaoTechniqueException;

    PersonneDonneesPerso getDonneesPersoByLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes a list of ids and returns a list. The types do not tie the result order or size to the
     * input.
     */
    List<PersonneDonneesPerso> getDonneesPersoByIdList(List<Long> personneIdList) throws DaoFonctionnelleException, DaoTechniqueException;

    Etablissement getEtablissementRattachement(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    Integer getNombreComptesActifsParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    Integer getNombrePersonnesSupprimeesParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonnesSupprimeesParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonnesSupprimeesParEtablissementListeDeroulante(String libelleProfil, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a primitive boolean for a login and password pair, so the answer itself is never
     * null.
     */
    boolean authenticate(String login, String password) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * premier and nombre are boxed Integer values, which the types allow to be null.
     */
    List<Personne> getNomMailPersonneList(Integer premier, Integer nombre, String idProfil) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonneDoublonList(Personne personne) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getCorrespondantDeploiementListParPorteur(String idPorteur) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getAdministrateurListParEtablissement(Long etabId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This and the alias variant below share the same (String, String) parameter shape, so only
     * the method chosen distinguishes them.
     */
    List<Personne> getAdministrateurListParLogin(String login, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getAdministrateurListParAlias(String login, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Long> getEtablissementIdListParAdminLocal(Long utilisateurId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonneListParEmail(String iconeLoginMail) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonneListParEmailAaf(String iconeLoginMail) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getPersonneListFromIdList(List<Long> personneIdList) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getListPersonneParEtablissementParProfilAafFalse(Long etablissementId, String idProfil) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Personne> getAdministrateursLocauxList(String idProfil) throws DaoFonctionnelleException, DaoTechniqueException;

    Charte getRelChartePorteurPersonne(Long personneId, String idPorteur) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Long> getUtilisateurListParType(String typeUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException;

    List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String profil) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes the search criteria, a PersonneDto, a profil String and a list of Etablissement in one
     * call. Its throws clause lists DaoTechniqueException first, which has no effect on callers.
     */
    List<Personne> recherchePersonneAnnuaire(CriteresRechercheAnnuaireDto criteres, PersonneDto personne, String profil, List<Etablissement> etabList) throws DaoTechniqueException, DaoFonctionnelleException;

    PersonneSupprimee getPersonneSupprimeeFromId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a primitive int from a single porteur id. Unlike the Integer counts above, the
     * result cannot be null.
     */
    int reinitialiserUtilisateurs(String idPorteur) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * This and genereMotDePasseSecondaire take no arguments, declare no checked exceptions and
     * return a String.
     */
    String genereMotDePassePrincipal();

    String genereMotDePasseSecondaire();

    /**
     * equipeRacine is a primitive boolean passed with the criteria object and the profil String.
     */
    List<Utilisateur> searchUserFromEspaceEtendu(CriteresRechercheDroit criteres, String profil, boolean equipeRacine) throws DaoTechniqueException, DaoFonctionnelleException;

    PersonneDonneesPerso getDonneesPersoByMailOrAliasMail(String mail) throws DaoTechniqueException, DaoFonctionnelleException;

    List<Etablissement> getEtablissementsPersonne(Long personneId) throws DaoTechniqueException, DaoFonctionnelleException;

    /**
     * This and the two methods below share the (personneId, structureId) shape. Both ids are Long,
     * so swapping them compiles.
     */
    void suppAdministrateurLocal(Long personneId, Long structureId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppEtabAcces(Long personneId, Long structureId) throws DaoFonctionnelleException, DaoTechniqueException;

    void suppEtabRattach(Long personneId, Long structureId) throws DaoFonctionnelleException, DaoTechniqueException;

    void majChartePersonneFromId(Long personneId, boolean accepteCgu) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * mdpRealTemp is a primitive boolean passed after the new password String.
     */
    void majMdpPersonneFromId(Long personneId, String motDePasse, boolean mdpRealTemp) throws DaoFonctionnelleException, DaoTechniqueException;
}
