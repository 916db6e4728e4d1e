package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Elève d'un parent exporté, avec ses classes et sa relation au parent.
 */
public class ExportParentEleveDto extends Dto {

    /** id de l'élève */
    private Long personneId;

    /** nom d'usage */
    private String nom;

    /** prénom */
    private String prenom;

    /** classes de l'élève */
    private List<String> classe = new ArrayList<String>();

    /** relation entre le parent et l'élève */
    private List<String> relation = new ArrayList<String>();

    /** code d'activation de la relation */
    private String codeActivation;

    /** vrai si l'activation de la relation par code d'activation est activée */
    private Boolean codeActivationRelationActivee;

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public List<String> getClasse() {
        return classe;
    }

    public void setClasse(List<String> classe) {
        this.classe = classe;
    }

    public List<String> getRelation() {
        return relation;
    }

    public void setRelation(List<String> relation) {
        this.relation = relation;
    }

    public String getCodeActivation() {
        return codeActivation;
    }

    public void setCodeActivation(String codeActivation) {
        this.codeActivation = codeActivation;
    }

    public Boolean getCodeActivationRelationActivee() {
        return codeActivationRelationActivee;
    }

    public void setCodeActivationRelationActivee(Boolean codeActivationRelationActivee) {
        this.codeActivationRelationActivee = codeActivationRelationActivee;
    }
}
