/*
 * Declares the data-access contract for Etablissement and EtablissementDeploye records and the
 * reference data attached to them: Academie, Commune, Classe, Mef, Filiere, CategorieDiscipline,
 * Matiere, Porteur, and the MappEtablissementAlim mapping between two establishment ids.
 * Etablissement rows are addressed mainly by Long id, while EtablissementDeploye rows are
 * addressed by the String uai. Several queries are overloads that differ only by an extra limit,
 * id list or debut/nombre pair, so the argument types at the call site decide which method runs.
 * Every method declares both DaoFonctionnelleException and DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.pojo.MappEtablissementAlim;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface EtablissementDao {

    /**
     * Counts deployed records for one uai as an Integer, while getEtablissementDeploye fetches the
     * record for the same String key.
     */
    public Integer nombreEtablissementDeploye(String uai)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void updateEtablissementDeploye(EtablissementDeploye etablissementDeploye)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public EtablissementDeploye getEtablissementDeploye(String uai)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Same triple as in EleveDao: logical removal, physical removal and logical add each take a
     * Long id and return void, so failure surfaces only through the declared exceptions.
     */
    public void suppLogiqueEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suppPhysiqueEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void ajoutLogiqueEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void majEtablissement(Etablissement etablissement)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void ajoutEtablissement(Etablissement etablissement)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Overloaded with getEtablissement(String), and the static type of the argument picks the
     * method. A bare null literal therefore fails to compile as ambiguous, while a null held in a
     * Long or String variable goes to that variable's overload.
     */
    public Etablissement getEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Etablissement getEtablissement(String etablissementCode)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Etablissement getEtablissementAvecReferences(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public boolean isEtablissementPresent(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The overload below adds an int limite. Because limite is a primitive, it can never be null
     * and must always be supplied in that form.
     */
    public List<Etablissement> getEtablissementListParNom(String nom, String academieId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * debut and nombre are boxed Integers, so null compiles for either, unlike the primitive int
     * limite of the neighbouring overloads.
     */
    public List<EtablissementDeploye> rechercheEtablissementDeployeDtoList(
            Integer debut, Integer nombre, String nom, String uai)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getEtablissementListParNom(String nom, String academieId, int limite)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getEtablissementList(String academieId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getEtablissementList(String academieId, int limite)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getEtablissementCompteManuelList(String academieId, Long compteManuelId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<String> getProfilListCompteManuel(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<EtablissementDeploye> getEtablissementDeployeList(String academieId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<EtablissementDeploye> getEtablissementDeployeList(Integer debut, Integer nombre, String academieId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The parameter named etablissementId is a List<Long>. The overload further down drops it, so
     * passing or omitting a list is what selects between the two.
     */
    public List<Etablissement> getEtablissementListByAcademieCommune(
            Long academieId, Long communeId, List<Long> etablissementId, String codeProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Academie> getAcademieListByEtabList(List<Long> etablissementId, String codeProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Integer getNombreClassesEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<CategorieDiscipline> getDisciplineList(Long fonctionnaliteId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<CategorieDiscipline> getDisciplineListParFonctionParEtablissement(
            Long etablissementId, Long fonctionCpeId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Matiere> getMatiereList(Long disciplineId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getEtablissementListByAcademieCommune(
            Long academieId, Long communeId, String codeProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Commune> getCommunesEtablissementsByAcademie(Long academieId, String codeProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Commune> getCommunesEtablissementsByAcademie(Long academieId, List<Long> etablissementIds, String codeProfil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Classe> getClasseListByEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Classe> getClasseListParMef(Long mefId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Declared without public and with its exceptions in reverse order. Interface methods are
     * implicitly public and abstract, and the order of a throws clause has no effect, so it
     * behaves like its neighbours.
     */
    List<Classe> getClasseListParFiliere(Long filiereId, Long etablissementId) throws DaoTechniqueException, DaoFonctionnelleException;

    public List<Mef> getDivisionListParFiliere(Long filiereId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Filiere> getFiliereListParEtablissement(Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Porteur entries are fetched by a String id here and by a login through getPorteurParRegExp,
     * while getListPorteur takes no filter.
     */
    public Porteur getPorteur(String porteurId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Porteur> getListPorteur()
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Porteur getPorteurParRegExp(String login)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void ajoutEtablissementDeploye(EtablissementDeploye etablissementDeploye)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes etabIdAlim first and etabIdEnt second, both Long, and returns a Long, so the compiler
     * cannot catch swapped arguments.
     */
    public Long ajoutMappingEtablissement(Long etabIdAlim, Long etabIdEnt) throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Looks up by etabIdAlim plus an academie id, although ajoutMappingEtablissement stores no
     * academie id.
     */
    public Long getEtablissementIdEntFromMapping(Long etabIdAlim, Long academieId) throws DaoFonctionnelleException, DaoTechniqueException;

    public MappEtablissementAlim getMappingFromEtablissementId(Long etablissementIdEnt) throws DaoFonctionnelleException, DaoTechniqueException;
    
	public List<Long> getIdsCiteScolaireById(Long etabIdEnt)
		throws DaoFonctionnelleException, DaoTechniqueException;
	
	/**
	 * This method and the next take the same List<Long>. This one returns whole Etablissement
	 * objects; the next returns only their Long ids.
	 */
	public List<Etablissement> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIds)
		throws DaoFonctionnelleException, DaoTechniqueException;

	public List<Long> getEtablissementIdListAvecCiteScolaireParEtablissementIdList(List<Long> etabIdList)
		throws DaoFonctionnelleException, DaoTechniqueException;

	 public List<Mef> getMefListParEtablissement(Long etablissementId)
	 		throws DaoFonctionnelleException, DaoTechniqueException;

	 /**
	  * Two single-result lookups: this one takes a Long academie id, and the next takes a String
	  * collectivite code.
	  */
	 public Etablissement getEtablissementParVirtuelAcademieId(Long acadId)
		throws DaoFonctionnelleException, DaoTechniqueException;

	 public Etablissement getEtablissementParVirtuelCollectiviteCode(String collectiviteCode)
			throws DaoFonctionnelleException, DaoTechniqueException;

}
