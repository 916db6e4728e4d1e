/*
 * Pairs a libelleFonction string with an establishment id (a Long). Both stay null until their
 * setters are called, and nothing here checks the id against any establishment.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object
 * [OBJET METIER] FonctionEtablissement
 */
public class FonctionEtablissement extends Pojo {

    private String  libelleFonction;
    /**
     * Boxed, so an unset id reads as null rather than zero.
     */
    private Long etablissementId;


    public FonctionEtablissement() {
    }

    /* Accessors & Mutators */
    public Long getEtablissementId(){
        return  this.etablissementId;
    }
    public void setEtablissementId(Long etablissementId ){
        this.etablissementId = etablissementId;
    }


    public String getLibelleFonction(){
        return  this.libelleFonction;
    }
    public void setLibelleFonction(String libelleFonction ){
        this.libelleFonction = libelleFonction;
    }


}
