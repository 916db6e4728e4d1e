/*
 * Deprecated link between a student and a related person, holding an id, the two nested DTOs and a
 * validation flag; LienPersonneEleveDto carries the same data plus the relation code and role
 * flags. The nested DTOs start as empty instances so their getters are non-null on a new object,
 * and relationValidee reads false until set.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Relations entre les élèves et les parents
 *
 */
@Deprecated
public class ParentDto extends Dto
{
  private Long parentId;

  private EleveDto eleveDto = new EleveDto();

  private PersRelationDto persRelationDto = new PersRelationDto();

  private boolean relationValidee;

  public Long getParentId()
  {
    return parentId;
  }

  public void setParentId(Long parentId)
  {
    this.parentId = parentId;
  }

  public EleveDto getEleveDto()
  {
    return eleveDto;
  }

  public void setEleveDto(EleveDto eleveDto)
  {
    this.eleveDto = eleveDto;
  }

  public PersRelationDto getPersRelationDto()
  {
    return persRelationDto;
  }

  public void setPersRelationDto(PersRelationDto persRelationDto)
  {
    this.persRelationDto = persRelationDto;
  }

  public boolean isRelationValidee()
  {
    return relationValidee;
  }

  public void setRelationValidee(boolean relationValidee)
  {
    this.relationValidee = relationValidee;
  }

}
