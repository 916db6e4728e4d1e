/*
 * Extends the Personne data holder with a service name, a second password string, a count of
 * failed identifications, two stagiaire strings and three relation lists. It adds no behaviour:
 * every member is a field with a plain getter and setter. Everything inherited from Personne still
 * applies, including its name formatting and its null handling for the Etablissement.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

public class PersEducNat extends Personne {

    private String service;
    private String secondPassword;
    /**
     * Primitive int, so it starts at 0 and can never be null; the setter overwrites it, and
     * nothing here increments it.
     */
    private int nombreIdentificationKO;

    /**
     * All three relation lists start null, not empty, and the setters store null as given, so
     * callers must check before iterating or adding.
     */
    private List<RelDisciplineFonctionEtablissementPersEducNat> relDisFctEtabPersEducNatList = null;

    private List<RelMefEtablissementEnseignant> relMefEtablissementEnseignantList = null;

    private List<RelGroupeEnseignant> relGroupeEnseignantList = null;

    private String stagiairesResponsabilite;
    private String stagiairesSuivi;

    /**
     * Leaves every field at its default; inherited state such as the Etablissement and the profile
     * list comes from Personne's initialisers.
     */
    public PersEducNat() {
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }

    public int getNombreIdentificationKO() {
        return nombreIdentificationKO;
    }

    public void setNombreIdentificationKO(int nombreIdentificationKO) {
        this.nombreIdentificationKO = nombreIdentificationKO;
    }

    public List<RelDisciplineFonctionEtablissementPersEducNat> getRelDisFctEtabPersEducNatList() {
        return relDisFctEtabPersEducNatList;
    }

    public void setRelDisFctEtabPersEducNatList(List<RelDisciplineFonctionEtablissementPersEducNat> relDisFctEtabPersEducNatList) {
        this.relDisFctEtabPersEducNatList = relDisFctEtabPersEducNatList;
    }

    public String getStagiairesResponsabilite() {
        return stagiairesResponsabilite;
    }

    public void setStagiairesResponsabilite(String stagiairesResponsabilite) {
        this.stagiairesResponsabilite = stagiairesResponsabilite;
    }

    public String getStagiairesSuivi() {
        return stagiairesSuivi;
    }

    public void setStagiairesSuivi(String stagiairesSuivi) {
        this.stagiairesSuivi = stagiairesSuivi;
    }

    public List<RelMefEtablissementEnseignant> getRelMefEtablissementEnseignantList() {
        return relMefEtablissementEnseignantList;
    }

    public void setRelMefEtablissementEnseignantList(List<RelMefEtablissementEnseignant> relMefEtablissementEnseignantList) {
        this.relMefEtablissementEnseignantList = relMefEtablissementEnseignantList;
    }

    public List<RelGroupeEnseignant> getRelGroupeEnseignantList() {
        return relGroupeEnseignantList;
    }

    public void setRelGroupeEnseignantList(List<RelGroupeEnseignant> relGroupeEnseignantList) {
        this.relGroupeEnseignantList = relGroupeEnseignantList;
    }
}
