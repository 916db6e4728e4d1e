/*
 * Join row linking a CentreInteret to a PersRelation in REL_CENTRE_INTERET_PERS_RELATION, keyed by
 * a native-generated REL_ID. Neither reference cascades, so CentreInteret and PersRelation are
 * saved separately and this row records only ID_CENTRE_INTERET and ID_PERS_RELATION.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_CENTRE_INTERET_PERS_RELATION"
 */
public class RelCentreInteretPersRelation extends Pojo {

    private Long relId ;
    private CentreInteret centreInteret = new CentreInteret() ;
    /**
     * Defaults to a fresh PersRelation instead of null; it has to be replaced with a persistent
     * object before saving, since cascade none never saves the placeholder.
     */
    private PersRelation persRelation = new PersRelation() ;

    /**
     * @hibernate.id generator-class="native"
     * @hibernate.column name="REL_ID"
     */
    public Long getRelId() {
        return relId;
    }


    public void setRelId(Long relId) {
        this.relId = relId;
    }

    /**
     * @hibernate.many-to-one class="CentreInteret" column="ID_CENTRE_INTERET" cascade="none"
     */
    public CentreInteret getCentreInteret() {
        return centreInteret;
    }


    public void setCentreInteret(CentreInteret centreInteret) {
        this.centreInteret = centreInteret;
    }
    /**
     * @hibernate.many-to-one class="PersRelation" column="ID_PERS_RELATION" cascade="none"
     */
    public PersRelation getPersRelation() {
        return persRelation;
    }


    public void setPersRelation(PersRelation persRelation) {
        this.persRelation = persRelation;
    }
}
