/*
 * Holds one link between a pupil and a subject they follow, as a plain bean with an identifier and
 * getter and setter pairs that do no checks.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Relation entre un élève et une matière qu'il suit.
 */
public class RelMatiereEleve extends Pojo {

    private static final long serialVersionUID = 8213938430861405046L;

    /**
     * Link identifier. It is null until set.
     */
    private Long relId;

    private Matiere matiere;

    private Eleve eleve;

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public Matiere getMatiere() {
        return matiere;
    }

    public void setMatiere(Matiere matiere) {
        // Stores the reference as given. A null subject is accepted.
        this.matiere = matiere;
    }

    public Eleve getEleve() {
        return eleve;
    }

    public void setEleve(Eleve eleve) {
        this.eleve = eleve;
    }
}
