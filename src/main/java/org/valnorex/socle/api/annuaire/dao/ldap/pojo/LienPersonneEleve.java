/*
 * Holds one link between a pupil (Eleve) and a related person (PersRelation), with flags on that
 * link: validated, financial responsibility, contact, payment, and a nullable legal-responsibility
 * level. Both ends start as empty objects, so their getters never return null until a setter
 * passes null. getTypeRelation works the type out from responsableLegal, then codeRelation, and
 * falls back to the stored typeRelation only when neither rule matches.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class LienPersonneEleve extends Pojo {

    /**
     * These labels are not final, so any reassignment changes what every later getTypeRelation
     * call returns.
     */
    @Deprecated
    public static String PARENT = "PARENT";

    @Deprecated
    public static String AUTORITE_PARENTALE = "AUTORITE_PARENTALE";

    private Long lienId;
    private Eleve eleve = new Eleve();

    private PersRelation persRelation = new PersRelation();

    private boolean relationValidee;

    @Deprecated
    private String typeRelation;

    private int codeRelation;

    private boolean responsableFinancier;

    /**
     * Nullable: getTypeRelation treats null and any value of 0 or below the same way.
     */
    private Integer responsableLegal;

    private boolean contact;

    private boolean paiement;

    public boolean isResponsableFinancier() {
        return responsableFinancier;
    }

    public void setResponsableFinancier(boolean responsableFinancier) {
        this.responsableFinancier = responsableFinancier;
    }

    public Integer getResponsableLegal() {
        return responsableLegal;
    }

    public void setResponsableLegal(Integer responsableLegal) {
        this.responsableLegal = responsableLegal;
    }

    public boolean isContact() {
        return contact;
    }

    public void setContact(boolean contact) {
        this.contact = contact;
    }

    public boolean isPaiement() {
        return paiement;
    }

    public void setPaiement(boolean paiement) {
        this.paiement = paiement;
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

    public String getTypeRelation() {
        // le type est déduit du responsable légal puis du code de relation
        if (responsableLegal != null && responsableLegal > 0) {
            return AUTORITE_PARENTALE;
        }
        else if ((codeRelation == 1) || (codeRelation == 2)) {
            return PARENT;
        }

        return typeRelation;
    }

    /**
     * The stored value is returned only when neither derived rule matches.
     */
    public void setTypeRelation(String typeRelation) {
        this.typeRelation = typeRelation;
    }

    public int getCodeRelation() {
        return codeRelation;
    }

    public void setCodeRelation(int codeRelation) {
        this.codeRelation = codeRelation;
    }



}
