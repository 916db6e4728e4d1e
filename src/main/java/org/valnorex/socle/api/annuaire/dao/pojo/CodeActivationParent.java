/*
 * Gathers an activation code with the eleve's id, names and birth date, the parent's id and names,
 * a validity window and two flags, in one mutable Pojo. Setters store values as given, with no
 * check across fields, such as dateDebutValidite coming before dateFinValidite.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class CodeActivationParent extends Pojo {

    /**
     * Serialization version id; under Java serialization, changing it stops previously serialized
     * instances from being read back.
     */
    private static final long serialVersionUID = -6910001903774414198L;

    private String codeActivation;

    private Long eleveId;

    private String nomUsageEleve;

    private String prenomEleve;

    private Date dateNaissanceEleve;

    private Long parentId;

    private String nomUsageParent;

    private String prenomParent;

    /**
     * Primitive boolean, so it reads false until set, unlike relationValidee, which stays null
     * until setRelationValidee is called.
     */
    private boolean compteParentInitialise;

    private Date dateDebutValidite;

    private Date dateFinValidite;

    private Boolean relationValidee;

    public CodeActivationParent() {
    }

    public String getNomUsageEleve() {
        return nomUsageEleve;
    }

    public void setNomUsageEleve(String nomUsageEleve) {
        this.nomUsageEleve = nomUsageEleve;
    }

    public String getPrenomEleve() {
        return prenomEleve;
    }

    public void setPrenomEleve(String prenomEleve) {
        this.prenomEleve = prenomEleve;
    }

    public String getNomUsageParent() {
        return nomUsageParent;
    }

    public void setNomUsageParent(String nomUsageParent) {
        this.nomUsageParent = nomUsageParent;
    }

    public String getPrenomParent() {
        return prenomParent;
    }

    public void setPrenomParent(String prenomParent) {
        this.prenomParent = prenomParent;
    }

    /**
     * Returns the same field as isRelationValideeBool, including null when never set; a caller
     * unboxing it to boolean would then get a NullPointerException.
     */
    public Boolean getRelationValidee() {
        return relationValidee;
    }

    public Date getDateNaissanceEleve() {
        return dateNaissanceEleve;
    }

    public void setDateNaissanceEleve(Date dateNaissanceEleve) {
        this.dateNaissanceEleve = dateNaissanceEleve;
    }

    public boolean isCompteParentInitialise() {
        return compteParentInitialise;
    }

    public void setCompteParentInitialise(boolean compteParentInitialise) {
        this.compteParentInitialise = compteParentInitialise;
    }

    public String getCodeActivation() {
        return codeActivation;
    }

    /**
     * Stores the string as given, null included; no trimming or format check is done.
     */
    public void setCodeActivation(String codeActivationStr) {
        codeActivation = codeActivationStr;
    }

    public Long getEleveId() {
        return eleveId;
    }

    public void setEleveId(Long eleveIdLng) {
        eleveId = eleveIdLng;
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentIdLng) {
        parentId = parentIdLng;
    }

    public Date getDateDebutValidite() {
        return dateDebutValidite;
    }

    public void setDateDebutValidite(Date dateDebutValidite) {
        this.dateDebutValidite = dateDebutValidite;
    }

    public Date getDateFinValidite() {
        return dateFinValidite;
    }

    public void setDateFinValidite(Date dateFinValidite) {
        this.dateFinValidite = dateFinValidite;
    }

    /**
     * Second accessor for relationValidee; both getters share one field, so setRelationValidee
     * changes what each of them returns.
     */
    public Boolean isRelationValideeBool() {
        return relationValidee;
    }

    public void setRelationValidee(Boolean relationValideeBool) {
        this.relationValidee = relationValideeBool;
    }

}
