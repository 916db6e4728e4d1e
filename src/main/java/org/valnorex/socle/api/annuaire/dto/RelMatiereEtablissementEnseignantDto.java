/*
 * Holds a three-way link between an EtablissementDto, a MatiereDto and a PersEducNatDto under a
 * Long relId, with getters and setters only.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelMatiereEtablissementEnseignantDto extends Dto
{
    /**
     * Stays null until set, unlike the three nested objects, which all have defaults.
     */
    private Long relId;

    /**
     * Each nested object is created with the instance, so callers can fill its fields right after
     * construction. Passing null to a setter removes that guarantee for later readers.
     */
    private EtablissementDto etablissementDto = new EtablissementDto();

    private MatiereDto matiereDto = new MatiereDto();

    private PersEducNatDto persEducNatDto = new PersEducNatDto();

    public Long getRelId()
    {
        return relId;
    }

    public void setRelId(Long relId)
    {
        this.relId = relId;
    }

    public EtablissementDto getEtablissementDto()
    {
        return etablissementDto;
    }

    public void setEtablissementDto(EtablissementDto etablissementDto)
    {
        this.etablissementDto = etablissementDto;
    }

    public MatiereDto getMatiereDto()
    {
        return matiereDto;
    }

    public void setMatiereDto(MatiereDto matiereDto)
    {
        this.matiereDto = matiereDto;
    }

    public PersEducNatDto getPersEducNatDto()
    {
        return persEducNatDto;
    }

    public void setPersEducNatDto(PersEducNatDto persEducNatDto)
    {
        this.persEducNatDto = persEducNatDto;
    }

}
