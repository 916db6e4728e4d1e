/*
 * Holds one link between a pupil, a class and an establishment, plus the list of MEF entries
 * attached to that class. It is a plain bean: each field is read and written through its getter
 * and setter pair, with no checks and no defaults.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Relation entre un élève et sa classe dans un établissement, avec les MEF de la classe.
 */
public class RelClasseEleve extends Pojo {

    private static final long serialVersionUID = -6114396727580947021L;

    /**
     * Link identifier. It stays null until setRelId is called.
     */
    private Long relId;

    private Classe classe;

    private List<Mef> mef;

    private Eleve eleve;

    private Etablissement etablissement;

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public Classe getClasse() {
        return classe;
    }

    public void setClasse(Classe classe) {
        this.classe = classe;
    }

    public List<Mef> getMef() {
        return mef;
    }

    public void setMef(List<Mef> mef) {
        // The caller's list itself is stored, not a copy, so later changes to that list also show
        // through getMef.
        this.mef = mef;
    }

    public Eleve getEleve() {
        return eleve;
    }

    public void setEleve(Eleve eleve) {
        this.eleve = eleve;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }
}
