/*
 * Holds one mutable record that pairs a Long data id and a TypeReferenceEnum table type with three
 * dates, a later physical-deletion date, an Academie and two boolean flags. Callers fill it
 * through the setters and read it back through the getters, and it inherits from the local Pojo
 * base. Only getDataTableStr computes anything: it delegates to the enum held in dataTable, so
 * that field must be set before it is called. No method checks the order of the dates or links the
 * flags to the dates.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;

public class SuiviAlimentation extends Pojo {

    /**
     * Boxed Long, so it stays null until setDataIdLg is called.
     */
    private Long dataIdLg;
    private Date dateAjout;
    private Date dateModif;
    private Date dateSupp;
    /**
     * Created eagerly, so getAcademie returns a usable empty Academie on a new instance and
     * callers can fill it in place. It becomes null only if setAcademie(null) is called.
     */
    private Academie academie = new Academie();
    /**
     * Primitive boolean, so it defaults to false and can never be null, unlike the boxed fields.
     */
    private boolean synchroEffectueeBln;
    /**
     * Stays null until setDataTable is called, and getDataTableStr dereferences it directly.
     */
    private TypeReferenceEnum dataTable;
    /**
     * Stored as given and never compared with dateSupp or the other dates.
     */
    private Date dateSuppressionPhysique;
    /**
     * Defaults to false. Nothing here ties it to dateSuppressionPhysique, so each must be set on
     * its own.
     */
    private boolean prevuDeSupprimerPhysiquement;

    /**
     * @return Returns the dataIdLg.
     */
    public Long getDataIdLg() {
        return dataIdLg;
    }

    /**
     * @param dataIdLg The dataIdLg to set.
     */
    public void setDataIdLg(Long dataIdLg) {
        this.dataIdLg = dataIdLg;
    }

    /**
     * @return Returns the dateAjout.
     */
    public Date getDateAjout() {
        return dateAjout;
    }

    /**
     * @param dateAjout The dateAjout to set.
     */
    public void setDateAjout(Date dateAjout) {
        this.dateAjout = dateAjout;
    }

    /**
     * @return Returns the dateModif.
     */
    public Date getDateModif() {
        return dateModif;
    }

    /**
     * @param dateModif The dateModif to set.
     */
    public void setDateModif(Date dateModif) {
        this.dateModif = dateModif;
    }

    /**
     * @return Returns the dateSupp.
     */
    public Date getDateSupp() {
        return dateSupp;
    }

    /**
     * @param dateSupp The dateSupp to set.
     */
    public void setDateSupp(Date dateSupp) {
        this.dateSupp = dateSupp;
    }

    /**
     * Accesseur de l'attribut <code>academie</code>.
     *
     * @return valeur de l'attribut <code>academie</code>.
     */
    public Academie getAcademie() {
        return academie;
    }

    /**
     * Mutateur de l'attribut <code>academie</code>.
     *
     * @param academie valeur de l'attribut <code>academie</code>.
     */
    public void setAcademie(Academie academie) {
        // Replaces the eagerly created Academie, so any reference a caller kept from getAcademie
        // no longer belongs to this record.
        this.academie = academie;
    }

    /**
     * Accesseur de l'attribut <code>synchroEffectueeBln</code>.
     *
     * @return valeur de l'attribut <code>synchroEffectueeBln</code>.
     */
    public boolean isSynchroEffectueeBln() {
        return synchroEffectueeBln;
    }

    /**
     * Mutateur de l'attribut <code>synchroEffectueeBln</code>.
     *
     * @param synchroEffectueeBln valeur de l'attribut
     *                            <code>synchroEffectueeBln</code>.
     */
    public void setSynchroEffectueeBln(boolean synchroEffectueeBln) {
        this.synchroEffectueeBln = synchroEffectueeBln;
    }

    /**
     * Accesseur de l'attribut <code>dataTable</code>.
     *
     * @return valeur de l'attribut <code>dataTable</code>.
     */
    public TypeReferenceEnum getDataTable() {
        return dataTable;
    }

    /**
     * Gets its result by calling getTypeReferenceStr on the stored enum. On a fresh instance, or
     * after setDataTable(null), this throws a NullPointerException instead of returning null.
     */
    public String getDataTableStr() {
        return dataTable.getTypeReferenceStr();
    }

    /**
     * Mutateur de l'attribut <code>dataTable</code>.
     *
     * @param dataTable valeur de l'attribut <code>dataTable</code>.
     */
    public void setDataTable(TypeReferenceEnum dataTable) {
        this.dataTable = dataTable;
    }

    /**
     * Accesseur de l'attribut <code>dateSuppressionPhysique</code>.
     *
     * @return valeur de l'attribut <code>dateSuppressionPhysique</code>.
     */
    public Date getDateSuppressionPhysique() {
        return dateSuppressionPhysique;
    }

    /**
     * Mutateur de l'attribut <code>dateSuppressionPhysique</code>.
     *
     * @param dateSuppressionPhysique valeur de l'attribut
     *                                <code>dateSuppressionPhysique</code>.
     */
    public void setDateSuppressionPhysique(Date dateSuppressionPhysique) {
        this.dateSuppressionPhysique = dateSuppressionPhysique;
    }

    public boolean isPrevuDeSupprimerPhysiquement() {
        return prevuDeSupprimerPhysiquement;
    }

    public void setPrevuDeSupprimerPhysiquement(boolean prevuDeSupprimerPhysiquement) {
        this.prevuDeSupprimerPhysiquement = prevuDeSupprimerPhysiquement;
    }
}
