/*
 * Join row linking a CategorieDiscipline to a PersEducNat in REL_CAT_DISCIPLINE_ENSEIGNANT, with a
 * database-generated REL_ID. Both ends are many-to-one references with cascade none, so saving
 * this row writes only ID_TYPE_DISCIPLINE and ID_PERS_EDUC_NAT and never saves or updates the
 * referenced objects.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="REL_CAT_DISCIPLINE_ENSEIGNANT"
 */
public class RelCatDisciplineEnseignant extends Pojo {

    private Long relId ;
    /**
     * Starts as an empty placeholder rather than null, so the getter returns an object until a
     * setter replaces it.
     */
    private CategorieDiscipline categorieDiscipline = new CategorieDiscipline() ;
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
     * @hibernate.many-to-one class="CategorieDiscipline" column="ID_TYPE_DISCIPLINE" cascade="none"
     */
    public CategorieDiscipline getCategorieDiscipline() {
        return categorieDiscipline;
    }


    public void setCategorieDiscipline(CategorieDiscipline categorieDiscipline) {
        this.categorieDiscipline = categorieDiscipline;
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
