/*
 * Pairs one person id with a list of establishment ids.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Implementation of the entity object
 * [OBJET METIER] ExportAdminLocal
 */
public class ExportAdminLocal extends Pojo {

    private Long personneId;
/**
 * Starts as an empty list, so getEtablissementIdList returns a list that can be added to.
 * setEtablissementIdList swaps in the given reference, null included, after which the getter may
 * return null.
 */
private List<Long> etablissementIdList = new ArrayList<Long>();


    public ExportAdminLocal() {
    }

    /* Accessors & Mutators */
    public Long getPersonneId(){
        return  this.personneId;
    }
    public void setPersonneId(Long personneId ){
        this.personneId = personneId;
    }



        public List<Long> getEtablissementIdList(){
        	return etablissementIdList;
        }
        public void setEtablissementIdList( List<Long> _etablissementIdList  ) {
        	etablissementIdList = _etablissementIdList;
        }



}
