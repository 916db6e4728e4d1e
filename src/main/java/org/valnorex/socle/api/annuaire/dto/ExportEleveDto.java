package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;

/**
 * Elève exporté avec ses classes, filières, MEF et groupes d'enseignement.
 */
public class ExportEleveDto extends ExportPersonneDto {

    /** mot de passe du compte */
    private String motPasse;

    /** sexe */
    private String sexe;

    /** identifiant Sconet de l'élève dans sa structure de rattachement */
    private String idSconet;

    /** classes de l'élève */
    private List<String> classeList = new ArrayList<String>();

    /** filières de l'élève */
    private List<String> filiereList = new ArrayList<String>();

    /** MEF de l'élève */
    private List<String> mefList = new ArrayList<String>();

    /** libellé du MEF de l'élève */
    private String libelleMef;

    /** groupes d'enseignement de l'élève */
    private List<String> groupEnseignementList = new ArrayList<String>();

    public String getMotPasse() {
        return motPasse;
    }

    public void setMotPasse(String motPasse) {
        this.motPasse = motPasse;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getIdSconet() {
        return idSconet;
    }

    public void setIdSconet(String idSconet) {
        this.idSconet = idSconet;
    }

    public List<String> getClasseList() {
        return classeList;
    }

    public void setClasseList(List<String> classeList) {
        this.classeList = classeList;
    }

    public List<String> getFiliereList() {
        return filiereList;
    }

    public void setFiliereList(List<String> filiereList) {
        this.filiereList = filiereList;
    }

    public List<String> getMefList() {
        return mefList;
    }

    public void setMefList(List<String> mefList) {
        this.mefList = mefList;
    }

    public String getLibelleMef() {
        return libelleMef;
    }

    public void setLibelleMef(String libelleMef) {
        this.libelleMef = libelleMef;
    }

    public List<String> getGroupEnseignementList() {
        return groupEnseignementList;
    }

    public void setGroupEnseignementList(List<String> groupEnseignementList) {
        this.groupEnseignementList = groupEnseignementList;
    }
}
