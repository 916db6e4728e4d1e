/*
 * Join row linking a CentreInteret to an Eleve in REL_CENTRE_INTERET_ELEVE, keyed by a
 * native-generated REL_ID. The references use cascade none, so persisting this row stores only
 * ID_CENTRE_INTERET and ID_ELEVE and leaves the referenced entities untouched.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_CENTRE_INTERET_ELEVE"
 */
public class RelCentreInteretEleve extends Pojo {

    /**
     * Stays null on a new instance until the database assigns it at save time.
     */
    private Long relId ;
    private CentreInteret centreInteret = new CentreInteret() ;
    private Eleve eleve = new Eleve() ;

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
     * @hibernate.many-to-one class="Eleve" column="ID_ELEVE" cascade="none"
     */
    public Eleve getEleve() {
        return eleve;
    }


    public void setEleve(Eleve eleve) {
        this.eleve = eleve;
    }
}
