package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * POJO associé à une relation entre un groupe
 * d'élèves, un élève et un établissement.
 *
 */
public class RelGroupeEleve extends Pojo {

    /**
     * Identifiant de la relation
     */
    private Long relId;

    /**
     * Groupe d'élèves
     */
    private Groupe groupe = new Groupe();

    /**
     * Elève associé à la relation
     */
    private Eleve eleve = new Eleve();

    /**
     * Etablissement associé au groupe d'élèves
     */
    private Etablissement etablissement = new Etablissement();

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public Groupe getGroupe() {
        return groupe;
    }

    public void setGroupe(Groupe groupe) {
        this.groupe = groupe;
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
