/*
 * Exposes an activation code and a parent id alongside a pupil's id, birth date, usage name and
 * first name. The pupil data is not stored in this class. Each of those accessors reads or writes
 * the embedded EleveDto, which the class creates itself and never replaces.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class EleveAvecCodeActivationDto extends Pojo {
    private static final long serialVersionUID = -8980314714213697194L;

    private String codeActivation;
    private Long parentId;
    /**
     * Never null: it is created here and no setter replaces it, so the delegating accessors need
     * no null check.
     */
    private EleveDto eleve = new EleveDto();

    public String getCodeActivation() {
        return codeActivation;
    }

    public void setCodeActivation(String codeActivation) {
        this.codeActivation = codeActivation;
    }

    public Date getDateNaissance() {
        return eleve.getDateNaissance();
    }

    public String getNomUsage() {
        return eleve.getNomUsage();
    }

    public String getPrenom() {
        return eleve.getPrenom();
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
    }

    public void setDateNaissance(Date dateNaissance) {
        this.eleve.setDateNaissance(dateNaissance);
    }

    public void setNomUsage(String nomUsage) {
        this.eleve.setNomUsage(nomUsage);
    }

    public void setPrenom(String prenom) {
        this.eleve.setPrenom(prenom);
    }

    /**
     * Maps to the embedded pupil's personneId.
     */
    public Long getEleveId() {
        return eleve.getPersonneId();
    }

    public void setEleveId(Long personneId) {
        this.eleve.setPersonneId(personneId);
    }
}
