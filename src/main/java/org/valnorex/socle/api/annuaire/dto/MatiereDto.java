package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Matière du référentiel.
 */
public class MatiereDto extends Dto {

    /** identifiant de la matière */
    private Long id;

    /** libellé de la matière */
    private String libelle;

    /** codes de jointure de la matière avec les systèmes extérieurs */
    private List<String> matiereJointureList;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }

    public List<String> getMatiereJointureList() {
        return matiereJointureList;
    }

    public void setMatiereJointureList(List<String> matiereJointureList) {
        this.matiereJointureList = matiereJointureList;
    }
}
