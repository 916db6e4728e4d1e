/*
 * Plain data holder tying one establishment, one function, one discipline and one related person
 * together under an identifier, with no LDAP mapping annotations of its own.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO représentant une relation Fonction/Discipline/Etablissement
 * associée à une personne en relation avec un élève
 *
 */
public class RelDisciplineFonctionEtablissementPersRelEleve extends Pojo {

    /**
     * Stored as a plain field, null until setRelId is called, unlike the LDAP relation classes
     * where getRelId derives it from the DN.
     */
    private Long relId;

    /**
     * Built eagerly so a fresh instance returns a non-null object that callers can fill in
     * directly; the setters still accept null.
     */
    private Etablissement etablissement = new Etablissement();

    private Fonction fonction = new Fonction();

    private Discipline discipline = new Discipline();

    /**
     * Same eager default as the other associated objects; setPersRelation(null) replaces it, after
     * which getPersRelation returns null.
     */
    private PersRelation persRelation=new PersRelation();

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    public Fonction getFonction() {
        return fonction;
    }

    public void setFonction(Fonction fonction) {
        this.fonction = fonction;
    }

    public Discipline getDiscipline() {
        return discipline;
    }

    public void setDiscipline(Discipline discipline) {
        this.discipline = discipline;
    }

    public PersRelation getPersRelation() {
        return persRelation;
    }

    public void setPersRelation(PersRelation persRelation) {
        this.persRelation = persRelation;
    }
}
