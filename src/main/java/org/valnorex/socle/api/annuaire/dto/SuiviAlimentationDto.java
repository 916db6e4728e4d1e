/*
 * Records the tracking state of one target row: its id and table type, its add, modify and delete
 * dates, and its academy. It also records whether synchronisation ran and when physical deletion
 * is planned. It has only accessors, and no method checks that the dates or flags agree with each
 * other.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;

public class SuiviAlimentationDto extends Dto
{
    /**
     * Means something only together with dataTable, which names the kind of target the id belongs
     * to.
     */
    private Long dataIdLg; //Id de la donnee cible (Etablissement ou personne)

    /**
     * The Date fields are mutable objects stored and returned by reference, so changing a returned
     * Date changes this object too.
     */
    private Date dateAjout;

    private Date dateModif;

    private Date dateSupp;

    /**
     * Created with the instance, so academy fields can be set without a null check unless the
     * setter stores null.
     */
    private AcademieDto academieDto = new AcademieDto();

    /**
     * Primitive boolean, so it starts false and cannot express "unknown".
     */
    private boolean synchroEffectueeBln;

    /**
     * Null until set, which leaves dataIdLg without a known target type.
     */
    private TypeReferenceEnum dataTable;

    /**
     * Date de supression physique de la donnee
     */
    private Date dateSuppressionPhysique;

    /**
     * true si la donnee est prevue pour etre supprimee physiquement
     */
    private boolean prevuDeSupprimerPhysiquement;

    public Long getDataIdLg()
    {
        return dataIdLg;
    }

    public void setDataIdLg(Long dataIdLg)
    {
        this.dataIdLg = dataIdLg;
    }

    public Date getDateAjout()
    {
        return dateAjout;
    }

    public void setDateAjout(Date dateAjout)
    {
        this.dateAjout = dateAjout;
    }

    public Date getDateModif()
    {
        return dateModif;
    }

    public void setDateModif(Date dateModif)
    {
        this.dateModif = dateModif;
    }

    public Date getDateSupp()
    {
        return dateSupp;
    }

    public void setDateSupp(Date dateSupp)
    {
        this.dateSupp = dateSupp;
    }

    public AcademieDto getAcademieDto()
    {
        return academieDto;
    }

    public void setAcademieDto(AcademieDto academieDto)
    {
        this.academieDto = academieDto;
    }

    public boolean isSynchroEffectueeBln()
    {
        return synchroEffectueeBln;
    }

    public void setSynchroEffectueeBln(boolean synchroEffectueeBln)
    {
        this.synchroEffectueeBln = synchroEffectueeBln;
    }

    public TypeReferenceEnum getDataTable()
    {
        return dataTable;
    }

    public void setDataTable(TypeReferenceEnum dataTable)
    {
        this.dataTable = dataTable;
    }

    public Date getDateSuppressionPhysique()
    {
        return dateSuppressionPhysique;
    }

    public void setDateSuppressionPhysique(Date dateSuppressionPhysique)
    {
        this.dateSuppressionPhysique = dateSuppressionPhysique;
    }

    public boolean isPrevuDeSupprimerPhysiquement()
    {
        return prevuDeSupprimerPhysiquement;
    }

    public void setPrevuDeSupprimerPhysiquement(
            boolean prevuDeSupprimerPhysiquement)
    {
        this.prevuDeSupprimerPhysiquement = prevuDeSupprimerPhysiquement;
    }

}
