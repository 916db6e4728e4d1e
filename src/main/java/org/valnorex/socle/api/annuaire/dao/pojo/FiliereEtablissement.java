/*
 * Pairs a libelleFiliere string with an establishment id (a Long). Both stay null until their
 * setters are called, and no check links the label to the id.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object
 * [OBJET METIER] FiliereEtablissement
 */
public class FiliereEtablissement extends Pojo {

    private String  libelleFiliere;
    /**
     * Boxed Long, so it can be null.
     */
    private Long etablissementId;


    public FiliereEtablissement() {
    }

    /* Accessors & Mutators */
    public Long getEtablissementId(){
        return  this.etablissementId;
    }
    public void setEtablissementId(Long etablissementId ){
        this.etablissementId = etablissementId;
    }


    public String getLibelleFiliere(){
        return  this.libelleFiliere;
    }
    public void setLibelleFiliere(String libelleFiliere ){
        this.libelleFiliere = libelleFiliere;
    }


}
