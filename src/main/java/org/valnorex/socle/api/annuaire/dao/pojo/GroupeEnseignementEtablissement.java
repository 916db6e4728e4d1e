/*
 * Pairs a groupeEnseignement string with an establishment id (a Long). Both are null until set,
 * and the class adds no checks or derived values on top of its accessors.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object
 * [OBJET METIER] GroupeEnseignementEtablissement
 */
public class GroupeEnseignementEtablissement extends Pojo {

    private String  groupeEnseignement;
    /**
     * Boxed Long, null until setEtablissementId is called.
     */
    private Long etablissementId;


    public GroupeEnseignementEtablissement() {
    }

    /* Accessors & Mutators */
    public Long getEtablissementId(){
        return  this.etablissementId;
    }
    public void setEtablissementId(Long etablissementId ){
        this.etablissementId = etablissementId;
    }


    public String getGroupeEnseignement(){
        return  this.groupeEnseignement;
    }
    public void setGroupeEnseignement(String groupeEnseignement ){
        this.groupeEnseignement = groupeEnseignement;
    }


}
