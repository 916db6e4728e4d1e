/*
 * Links one MatiereDto to one EleveDto under a Long relId, as a plain bean with getters and
 * setters only.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelMatiereEleveDto extends Dto
{
    private Long relId;

    /**
     * Both nested objects are created with the instance, so their fields can be set right after
     * construction without a null check, until a setter replaces them with null.
     */
    private MatiereDto matiereDto = new MatiereDto();

    private EleveDto eleveDto = new EleveDto();

    public Long getRelId()
    {
        return relId;
    }

    public void setRelId(Long relId)
    {
        this.relId = relId;
    }

    public MatiereDto getMatiereDto()
    {
        return matiereDto;
    }

    public void setMatiereDto(MatiereDto matiereDto)
    {
        this.matiereDto = matiereDto;
    }

    public EleveDto getEleveDto()
    {
        return eleveDto;
    }

    public void setEleveDto(EleveDto eleveDto)
    {
        this.eleveDto = eleveDto;
    }

}
