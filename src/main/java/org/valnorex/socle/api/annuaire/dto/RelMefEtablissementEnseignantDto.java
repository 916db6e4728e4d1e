/*
 * Holds a three-way link between a MefDto, an EtablissementDto and a PersEducNatDto under a Long
 * relId, with getters and setters only.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class RelMefEtablissementEnseignantDto extends Dto
{
    /**
     * Stays null until set, while the three nested objects start as fresh instances.
     */
    private Long relId;
    
    /**
     * Created with the instance, like the next two fields, so its fields can be set without a null
     * check unless a setter stores null.
     */
    private MefDto mefDto = new MefDto();

    private EtablissementDto etablissementDto = new EtablissementDto();

    private PersEducNatDto persEducNatDto = new PersEducNatDto();

    public Long getRelId()
    {
        return relId;
    }

    public void setRelId(Long relId)
    {
        this.relId = relId;
    }

    public MefDto getMefDto()
    {
        return mefDto;
    }

    public void setMefDto(MefDto mefDto)
    {
        this.mefDto = mefDto;
    }

    public EtablissementDto getEtablissementDto()
    {
        return etablissementDto;
    }

    public void setEtablissementDto(EtablissementDto etablissementDto)
    {
        this.etablissementDto = etablissementDto;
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
