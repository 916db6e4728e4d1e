/*
 * Join row linking a CentreInteret to a PersEducNat in REL_CENTRE_INTERET_PERS_EDUC_NAT, with a
 * database-generated REL_ID. Cascade none on both references means the referenced objects must
 * already be persistent when this row is flushed; saving it writes only their foreign keys.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_CENTRE_INTERET_PERS_EDUC_NAT"
 */
public class RelCentreInteretPersEducNat extends Pojo {

    private Long relId ;
    /**
     * Initialised with an empty placeholder so the getter returns a non-null object before any
     * setter runs.
     */
    private CentreInteret centreInteret = new CentreInteret() ;
    private PersEducNat persEducNat = new PersEducNat() ;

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
     * @hibernate.many-to-one class="PersEducNat" column="ID_PERS_EDUC_NAT" cascade="none"
     */
    public PersEducNat getPersEducNat() {
        return persEducNat;
    }


    public void setPersEducNat(PersEducNat persEducNat) {
        this.persEducNat = persEducNat;
    }
}
