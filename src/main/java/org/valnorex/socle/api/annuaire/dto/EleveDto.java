/*
 * Extends PersonneDto with pupil data: birth place, several boolean flags, a status, a mef code,
 * idSconet, nested reference DTOs, and lists of links to classes, groups, disciplines, subjects
 * and persons. Accessors only read and write fields; the one computed member is getTypeProfil,
 * which reports the pupil profile. Nested single DTOs start as empty instances while the link
 * lists start as null. Code reading the two kinds must therefore treat absence differently.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Person fields such as personneId come from PersonneDto or its parents;
 * EleveAvecCodeActivationDto reaches them through an embedded instance.
 */
public class EleveDto extends PersonneDto {

    private String villeNaissance;
    private String departementNaissance;
    private String paysNaissance;
    /**
     * Primitive booleans default to false, so an unset flag cannot be told apart from an explicit
     * false.
     */
    private boolean boursier;
    /**
     * statut is free text; no set of values is enforced.
     */
    private String statut;
    private boolean delegueClasse;
    private String delegueAutres;
    /**
     * majeur and majeurAnticipe are independent flags, and nothing here keeps them consistent with
     * each other or with the birth date.
     */
    private boolean majeur;
    private boolean majeurAnticipe;
    private boolean transport;
    /**
     * mefRattachement is a plain string kept apart from mefDto, and the class does not keep the
     * two in sync.
     */
    private String mefRattachement;
    /**
     * Boxed Long, null until set.
     */
    private Long idSconet;

    /**
     * Each nested DTO starts as an empty instance, so calling a getter on getMefDto() of a fresh
     * pupil does not throw. A setter can still store null here.
     */
    private MefDto mefDto = new MefDto();
    private NiveauFormationDto niveauFormationDto = new NiveauFormationDto();
    private FiliereDto filiereDto = new FiliereDto();
    private RegimeDto regimeDto = new RegimeDto();
    private NiveauFormationDiplomeDto niveauFormationDiplomeDto = new NiveauFormationDiplomeDto();
    private SpecialiteDto specialiteDto = new SpecialiteDto();
    /**
     * The link lists start as null, not empty, so callers must null-check before iterating. The
     * setters store the given list reference.
     */
    private List<RelClasseEleveDto> relClasseEleveDtoList = null;
    private List<RelGroupeEleveDto> relGroupeEleveDtoList = null;
    private List<RelDisciplineFonctionEtablissementEleveDto> relDisciplineFonctionEtablissementEleveDtoList = null;
    private List<RelMatiereEleveDto> relMatiereEleveDtoList = null;
    private List<LienPersonneEleveDto> lienPersonneEleveDtoList = null;

    public String getVilleNaissance() {
        return villeNaissance;
    }

    public void setVilleNaissance(String villeNaissance) {
        this.villeNaissance = villeNaissance;
    }

    public String getDepartementNaissance() {
        return departementNaissance;
    }

    public void setDepartementNaissance(String departementNaissance) {
        this.departementNaissance = departementNaissance;
    }

    public String getPaysNaissance() {
        return paysNaissance;
    }

    public void setPaysNaissance(String paysNaissance) {
        this.paysNaissance = paysNaissance;
    }

    public boolean isBoursier() {
        return boursier;
    }

    public void setBoursier(boolean boursier) {
        this.boursier = boursier;
    }

    public String getStatut() {
        return statut;
    }

    public void setStatut(String statut) {
        this.statut = statut;
    }

    public boolean isDelegueClasse() {
        return delegueClasse;
    }

    public void setDelegueClasse(boolean delegueClasse) {
        this.delegueClasse = delegueClasse;
    }

    public String getDelegueAutres() {
        return delegueAutres;
    }

    public void setDelegueAutres(String delegueAutres) {
        this.delegueAutres = delegueAutres;
    }

    public boolean isMajeur() {
        return majeur;
    }

    public void setMajeur(boolean majeur) {
        this.majeur = majeur;
    }

    public boolean isMajeurAnticipe() {
        return majeurAnticipe;
    }

    public void setMajeurAnticipe(boolean majeurAnticipe) {
        this.majeurAnticipe = majeurAnticipe;
    }

    public MefDto getMefDto() {
        return mefDto;
    }

    /**
     * Replaces the pre-built instance; passing null brings back the null case that the initializer
     * avoids.
     */
    public void setMefDto(MefDto mefDto) {
        this.mefDto = mefDto;
    }

    public boolean isTransport() {
        return transport;
    }

    public void setTransport(boolean transport) {
        this.transport = transport;
    }


    public FiliereDto getFiliereDto() {
        return filiereDto;
    }

    public void setFiliereDto(FiliereDto filiereDto) {
        this.filiereDto = filiereDto;
    }

    public RegimeDto getRegimeDto() {
        return regimeDto;
    }

    public void setRegimeDto(RegimeDto regimeDto) {
        this.regimeDto = regimeDto;
    }

    public NiveauFormationDto getNiveauFormationDto() {
        return niveauFormationDto;
    }

    public void setNiveauFormationDto(NiveauFormationDto niveauFormationDto) {
        this.niveauFormationDto = niveauFormationDto;
    }

    /**
     * Returns null when no list was set, never a default empty list.
     */
    public List<RelClasseEleveDto> getRelClasseEleveDtoList() {
        return relClasseEleveDtoList;
    }

    public void setRelClasseEleveDtoList(List<RelClasseEleveDto> relClasseEleveDtoList) {
        this.relClasseEleveDtoList = relClasseEleveDtoList;
    }

    public List<RelGroupeEleveDto> getRelGroupeEleveDtoList() {
        return relGroupeEleveDtoList;
    }

    public void setRelGroupeEleveDtoList(List<RelGroupeEleveDto> relGroupeEleveDtoList) {
        this.relGroupeEleveDtoList = relGroupeEleveDtoList;
    }

    public List<RelMatiereEleveDto> getRelMatiereEleveDtoList() {
        return relMatiereEleveDtoList;
    }

    public void setRelMatiereEleveDtoList(List<RelMatiereEleveDto> relMatiereEleveDtoList) {
        this.relMatiereEleveDtoList = relMatiereEleveDtoList;
    }

    public String getMefRattachement() {
        return mefRattachement;
    }

    public void setMefRattachement(String mefRattachement) {
        this.mefRattachement = mefRattachement;
    }

    public List<RelDisciplineFonctionEtablissementEleveDto> getRelDisciplineFonctionEtablissementEleveDtoList() {
        return relDisciplineFonctionEtablissementEleveDtoList;
    }

    public void setRelDisciplineFonctionEtablissementEleveDtoList(List<RelDisciplineFonctionEtablissementEleveDto> relDisciplineFonctionEtablissementEleveDtoList) {
        this.relDisciplineFonctionEtablissementEleveDtoList = relDisciplineFonctionEtablissementEleveDtoList;
    }

    public NiveauFormationDiplomeDto getNiveauFormationDiplomeDto() {
        return niveauFormationDiplomeDto;
    }

    public void setNiveauFormationDiplomeDto(NiveauFormationDiplomeDto niveauFormationDiplomeDto) {
        this.niveauFormationDiplomeDto = niveauFormationDiplomeDto;
    }

    public SpecialiteDto getSpecialiteDto() {
        return specialiteDto;
    }

    public void setSpecialiteDto(SpecialiteDto specialiteDto) {
        this.specialiteDto = specialiteDto;
    }

    /**
     * Like the other link lists, this returns the stored reference, so adding to it changes this
     * pupil.
     */
    public List<LienPersonneEleveDto> getLienPersonneEleveDtoList() {
        return lienPersonneEleveDtoList;
    }

    public void setLienPersonneEleveDtoList(List<LienPersonneEleveDto> lienPersonneEleveDtoList) {
        this.lienPersonneEleveDtoList = lienPersonneEleveDtoList;
    }

    /**
     * Builds a new one-element list holding PROFIL_ELEVE on each call and ignores every field of
     * the object. The result is not backed by any field, so changes made to it are lost.
     */
    public List<ProfilEnum> getTypeProfil() {
        List<ProfilEnum> profilEnumList = new ArrayList<>();
        profilEnumList.add(ProfilEnum.PROFIL_ELEVE);
        return profilEnumList;
    }

    public Long getIdSconet() {
        return idSconet;
    }

    public void setIdSconet(Long idSconet) {
        this.idSconet = idSconet;
    }
}
