/*
 * Declares the reference-data contract. For each kind of DTO (discipline category, class, commune,
 * discipline, filière, fonction, groupe, matière, MEF, training level, régime, spécialité) there
 * are two addIfNotExistAndReturnId methods returning a Long, one plain and one whose name ends in
 * SansTransactional or SansTransactionnal; the diploma training level has only the plain form.
 * Lookup methods return full DTOs by id, by value or as lists. Every method declares
 * ServiceTechniqueException and ServiceFonctionnelleException.
 */
package org.valnorex.socle.api.annuaire.business;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.DepartementDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDiplomeDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDto;
import org.valnorex.socle.api.annuaire.dto.RegimeDto;
import org.valnorex.socle.api.annuaire.dto.SpecialiteDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;

public interface ReferentielBusiness {

    /**
     * The two methods of each add pair take the same DTO type and return Long, so only the name
     * and, for two of them, an annotation tell them apart in this contract.
     */
    Long addIfNotExistAndReturnIdCategorieDisciplineDtoSansTransactional(CategorieDisciplineDto categorieAConstruire) throws ServiceTechniqueException, ServiceFonctionnelleException;

    ClasseDto getClasseParId(Long idClasse) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdCategorieDisciplineDto(CategorieDisciplineDto categorieAConstruire) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdClasseDtoSansTransactional(ClasseDto classeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdClasseDto(ClasseDto classeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;


    Long addIfNotExistAndReturnIdCommuneDtoSansTransactionnal(CommuneDto communeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdCommuneDto(CommuneDto communeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdDisciplineDtoSansTransactional(DisciplineDto disciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdDisciplineDto(DisciplineDto disciplineDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * One of only two methods in this interface annotated AnnuaireLdapTransactional, the other
     * being the régime variant below.
     */
    @AnnuaireLdapTransactional
    Long addIfNotExistAndReturnIdFiliereDtoSansTransactional(FiliereDto filiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdFiliereDto(FiliereDto filiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdFonctionDtoSansTransactional(FonctionDto fonctionDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdFonctionDto(FonctionDto fonctionDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdGroupeDtoSansTransactional(GroupeDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdGroupeDto(GroupeDto groupeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdMatiereDtoSansTransactionnal(MatiereDto matiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdMatiereDto(MatiereDto matiereDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Keyed by a Long pupil id and returns a list, unlike the add methods, which take a DTO.
     */
    List<MatiereDto> getMatiereParEleve(Long idEleve) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<MatiereDto> getAllMatiere() throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<MefDto> getAllMef() throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdMefDtoSansTransactional(MefDto mefDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdMefDto(MefDto mefDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdNiveauFormationDtoSansTransactional(NiveauFormationDto niveauFormationDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdNiveauFormationDto(NiveauFormationDto niveauFormationDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    @AnnuaireLdapTransactional
    Long addIfNotExistAndReturnIdRegimeDtosSansTransactional(RegimeDto regimeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdRegimeDto(RegimeDto regimeDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdSpecialiteDtoSansTransactional(SpecialiteDto specialiteDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    Long addIfNotExistAndReturnIdSpecialiteDto(SpecialiteDto specialiteDto) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Looks up an academy by its Long id; the next method does the lookup from a partly filled
     * AcademieDto instead.
     */
    AcademieDto getAcademieCompletParId(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    AcademieDto getAcademieCompletParValeur(AcademieDto academie) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * This method and the next both take a single String and return a List<AcademieDto>.
     */
    List<AcademieDto> getAcademieActivated(String academie) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<AcademieDto> getAcademieList(String key) throws ServiceTechniqueException, ServiceFonctionnelleException;

    CommuneDto getCommuneCompletParId(Long idInterne) throws ServiceTechniqueException, ServiceFonctionnelleException;

    DepartementDto getDepartementCompletParId(Long idDepartement) throws ServiceTechniqueException, ServiceFonctionnelleException;

    DepartementDto getDepartementCompletParValeur(DepartementDto dep) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<AcademieDto> getAcademieByCommuneId(Long idCommune) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes a file name as a String and returns a single AcademieDto.
     */
    AcademieDto getAcademieDtoParNomFichierRegexp(String fileName) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Class and teaching-group lookups by a String value return one DTO; the matching getAll
     * methods return every entry as a list.
     */
    ClasseDto getClasseParValeur(String classe) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<ClasseDto> getAllClasse() throws ServiceTechniqueException, ServiceFonctionnelleException;

    GroupeDto getGroupeEnseignementParValeur(String groupe) throws ServiceTechniqueException, ServiceFonctionnelleException;

    List<GroupeDto> getAllGroupeEnseignement() throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Takes a FonctionDto as the value to look up, the same type that
     * addIfNotExistAndReturnIdFonctionDto takes, and returns a FonctionDto.
     */
    FonctionDto getFonctionDtoParValeur(FonctionDto fonctionAConstruire) throws ServiceTechniqueException, ServiceFonctionnelleException;

    /**
     * Has no SansTransactional counterpart, unlike every other add method here.
     */
    Long addIfNotExistAndReturnIdNiveauFormationDiplomeDto(NiveauFormationDiplomeDto niveauFormationDiplome) throws ServiceTechniqueException, ServiceFonctionnelleException;
}
