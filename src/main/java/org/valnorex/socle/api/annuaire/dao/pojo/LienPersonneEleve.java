/*
 * Holds one link between an Eleve and a PersRelation, with a relation type string and a validation
 * flag; it is a plain data holder with no behaviour beyond its accessors.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class LienPersonneEleve extends Pojo {

    private Long lienId;

    /**
     * Both linked objects start as fresh empty instances, so getEleve and getPersRelation return
     * non-null until a setter is given null.
     */
    private Eleve eleve = new Eleve();
    private PersRelation persRelation = new PersRelation();

    /**
     * Defaults to false until setRelationValidee is called.
     */
    private boolean relationValidee;

    private String typeRelation;

    public String getTypeRelation() {
        return typeRelation;
    }

    public void setTypeRelation(String typeRelation) {
        this.typeRelation = typeRelation;
    }

    public LienPersonneEleve() {
    }

    public Long getLienId() {
        return lienId;
    }

    public void setLienId(Long lienId) {
        this.lienId = lienId;
    }

    public Eleve getEleve() {
        return eleve;
    }

    public void setEleve(Eleve eleve) {
        this.eleve = eleve;
    }

    public PersRelation getPersRelation() {
        return persRelation;
    }

    public void setPersRelation(PersRelation persRelation) {
        this.persRelation = persRelation;
    }

    public boolean isRelationValidee() {
        return relationValidee;
    }

    public void setRelationValidee(boolean relationValidee) {
        this.relationValidee = relationValidee;
    }


}
