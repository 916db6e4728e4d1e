/*
 * Extends the shared exported-person data with an account password and three lists of codes:
 * classes, filières and teaching groups. Each list starts as an empty ArrayList, so a fresh object
 * yields empty lists, not null, until a setter replaces it.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;

/**
 * Enseignant exporté avec ses classes, filières et groupes d'enseignement.
 */
public class ExportEnseignantDto extends ExportPersonneDto {

    /** mot de passe du compte */
    private String motPasse;

    /** classes de l'enseignant */
    private List<String> classeList = new ArrayList<String>();

    /** filières de l'enseignant */
    private List<String> filiereList = new ArrayList<String>();

    /** groupes d'enseignement de l'enseignant */
    private List<String> groupEnseignementList = new ArrayList<String>();

    public String getMotPasse() {
        return motPasse;
    }

    public void setMotPasse(String motPasse) {
        this.motPasse = motPasse;
    }

    /**
     * Returns the live list, not a copy, so callers can add class codes to it directly.
     */
    public List<String> getClasseList() {
        return classeList;
    }

    /**
     * Replaces the list reference outright; passing null makes the getter return null afterwards.
     */
    public void setClasseList(List<String> classeList) {
        this.classeList = classeList;
    }

    public List<String> getFiliereList() {
        return filiereList;
    }

    public void setFiliereList(List<String> filiereList) {
        this.filiereList = filiereList;
    }

    public List<String> getGroupEnseignementList() {
        return groupEnseignementList;
    }

    public void setGroupEnseignementList(List<String> groupEnseignementList) {
        this.groupEnseignementList = groupEnseignementList;
    }
}
