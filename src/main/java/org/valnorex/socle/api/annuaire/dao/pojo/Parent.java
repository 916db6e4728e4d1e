/*
 * Deprecated holder linking an Eleve with a PersRelation and a validation flag; its fields match
 * LienPersonneEleve, except that it has no relation type and names its id parentId.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

@Deprecated
public class Parent extends Pojo {

    private Long parentId;

    /**
     * Fresh empty instances by default, so the getters return non-null until a setter is passed
     * null; relationValidee likewise defaults to false.
     */
    private Eleve eleve = new Eleve();
    private PersRelation persRelation = new PersRelation();

    private boolean relationValidee;

    public Parent() {
    }

    public Long getParentId() {
        return parentId;
    }

    public void setParentId(Long parentId) {
        this.parentId = parentId;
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
