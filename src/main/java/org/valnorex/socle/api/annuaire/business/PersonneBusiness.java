/*
 * Declares the service contract for person records: callers pass internal Long ids, login or alias
 * strings, uai codes or criteria DTOs and get back PersonneDto, PersonneDonneesPersoDto,
 * EtablissementDto, PersonneBean or UtilisateurDto values, id lists, counts or booleans. No shared
 * state or call order is fixed here; implementations decide both. Most methods declare
 * ServiceTechniqueException and ServiceFonctionnelleException, a few also or only declare the
 * DAO-level exceptions, and isLoginDeLaFormePrenomNom and isCompteBloque declare none. Only
 * majMdpPersonneFromId carries AnnuaireLdapTransactional.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.PersonneBean;
import org.valnorex.socle.api.annuaire.dto.PersonneDonneesPersoDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.PersonneSupprimeeDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface PersonneBusiness {

    void reinitialiserDeBaseUtilisateur(Long idUtilisateur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean authenticate(String login, String motDePasse) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * The three String parameters email, tag and alias sit side by side, so passing them in the
     * wrong order still compiles; callers must keep this exact order.
     */
    void majPremiereConnexionPersonneFromId(Long idPersonne, String motDePasse, String email, String tag, String alias, boolean premConx) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void majDateConnexionPersonneId(Long idPersonne, Date dateConx) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDto getNomMailPersonneByLogin(String uid) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * debut and taille are boxed Integers, so null compiles here; this contract gives null no
     * meaning, and the implementation decides how it is handled.
     */
    List<PersonneDto> getNomMailPersonneList(Integer debut, Integer taille, String filtre) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * This method and the next three share one shape, a String uai in and a List<Long> of ids out,
     * so a wrong method choice is not caught by the compiler.
     */
    List<Long> getAllEleveIdList(String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getAllEnseignantIdList(String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getAllPersonnelEtablissementIdList(String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getAllParentIdList(String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * fichierImport comes before uai and both are Strings, so swapping them compiles silently.
     */
    List<Long> getUtilisateurListParType(String fichierImport, String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDto getPersonneDto(Long idInterne, String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Marked deprecated; getPersonneDtoListParEmailAaf below takes the same String and returns the
     * same List<PersonneDto> type.
     */
    @Deprecated
    List<PersonneDto> getPersonneDtoListParEmail(String email) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getPersonneDtoListParEmailAaf(String email) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonnePresente(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * List form of getPersonneDto: one uai applies to every id in idInterneList.
     */
    List<PersonneDto> getPersonneDtoList(List<Long> idInterneList, String uai) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getListPersonneDtoParEtablissementParProfilAafFalse(Long idEtablissementInterne, String typeUo) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Returns one String, whereas getLoginUnique further down takes an extra complement and id and
     * returns a List<String>.
     */
    String genereLoginUnique(String pompon, String nom) throws ServiceTechniqueException, ServiceFonctionnelleException;

    String genereMotDePassePrincipal() throws ServiceTechniqueException, ServiceFonctionnelleException;

    String genereMotDePasseSecondaire() throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * The only method in this interface annotated AnnuaireLdapTransactional; the boolean mdpTemp
     * is passed alongside the new value.
     */
    @AnnuaireLdapTransactional
    void majMdpPersonneFromId(Long idInterne, String mdp, boolean mdpTemp) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * This count and the next two come back as Integer, not int, so a caller that unboxes the
     * result must allow for null unless the implementation rules it out.
     */
    Integer getNbPersonneParEtablissement(Long idEtabInterne, String typeUo) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Integer getNombreComptesActifsParEtablissement(Long idEtabInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Integer getNombrePersonnesSupprimeesParEtablissement(Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getPersonnesSupprimeesParEtablissement(Long idEtabInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Unlike the Long-keyed method above, this variant is keyed by uai and takes a Long
     * pageDeroulante.
     */
    List<PersonneDto> getPersonnesSupprimeesParEtablissementListeDeroulante(String uai, Long pageDeroulante) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDto getInfoConnectionPersonneFromLogin(String uid) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDto getInfoConnectionPersonneFromAlias(String login) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getAllInviteIdList() throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<String> getLoginUnique(String pompon, String name, String complement, Long id) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isCharteAccepte(Long idUtilisateur, String tag) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void accepteCharte(Long idUtilisateur, String tag) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isPersonneAutoriseeSurPorteur(Long idInterne, String urlPorteur, String roles) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isParentAutoriseeSurPorteur(Long idInterne, String urlPorteur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Declares no checked exception, so it can be called without the try blocks the other methods
     * need.
     */
    boolean isLoginDeLaFormePrenomNom(PersonneDto personne);

    void majLoginPersonne(PersonneDto personneDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<Long> getEtablissementIdListParAdminLocal(Long idInterne, String role) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<EtablissementDto> getAdministrateurLocalEtablissementDtoList(Long idInterne, String role) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Overloaded: this form takes an id and a role; the next adds a Long idEtablissement between
     * them.
     */
    boolean isAdministrateurLocal(Long id, String role) throws ServiceTechniqueException, ServiceFonctionnelleException;

    boolean isAdministrateurLocal(Long idInterne, Long idEtablissement, String role) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getAdministrateursLocauxList(String porteur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDto getAdministrateurLocaLParLogin(String uid, String uai, String role) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getAdministrateurListParLogin(String uid, String porteur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getAdministrateurListParAlias(String alias, String urlPorteur) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getAdministrateurListParEtablissement(Long idEtablissement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDonneesPersoDto getDonneesPersoById(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDonneesPersoDto> getDonneesPersoByIdList(List<Long> idInterneList) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDonneesPersoDto getDonneesPersoByLogin(String login) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void supprimeLiensPersonne(Long idPersonne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getCorrespondantDeploiementListParPorteur(String domaine) throws ServiceTechniqueException, ServiceFonctionnelleException;

    void supprimePersonnePhyInfosCommunes(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    EtablissementDto getEtablissementDtoRattachement(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneDto> getPersonneDtoDoublonList(PersonneDto personneCriteres) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<PersonneBean> recherchePersonneAnnuaire(CriteresRechercheAnnuaireDto criteresRechercheAnnuaire, PersonneDto personneParLogin, String ad) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Takes a plain Object, so any argument type compiles; which runtime types are accepted is
     * left to the implementation. It mixes ServiceTechniqueException with the two DAO exceptions.
     */
    List<PersonneBean> construirePersonneBean(Object object) throws ServiceTechniqueException, DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Declares only the DAO-level exceptions, not the service ones.
     */
    PersonneSupprimeeDto getPersonneSupprimeeFromId(Long id) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns a primitive int count and declares all four exception types, both DAO and service.
     */
    int reinitialiserUtilisateurs(String uai) throws DaoFonctionnelleException, DaoTechniqueException, ServiceFonctionnelleException, ServiceTechniqueException;

    List<UtilisateurDto> searchUserFromEspaceEtendu(CriteresRechercheDroitDto criteresRechercheDroit, String cn, boolean option) throws ServiceTechniqueException, ServiceFonctionnelleException;

    PersonneDonneesPersoDto getDonneesPersoByMailOrAliasMail(String alias) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<EtablissementDto> getEtablissementsPersonne(Long idInterne) throws ServiceFonctionnelleException, ServiceTechniqueException;

    /**
     * Declares no checked exception; the boolean simulation is passed with the PersonneDto being
     * checked.
     */
    boolean isCompteBloque(PersonneDto personne, boolean simulation);
}
