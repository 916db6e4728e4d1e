/*
 * Links an establishment to its AAF identifier and its academy. Both nested DTOs start as empty
 * instances so their getters are non-null on a new object, while etablissementAafId stays null
 * until set; accessors do no checks.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class MappEtablissementAlimDto extends Dto
{
  private static final long serialVersionUID = 1L;

  private EtablissementDto etablissementDto = new EtablissementDto();

  /**
   * identifiant AAF
   */
  private Long etablissementAafId;
  
  private AcademieDto academieDto = new AcademieDto();

  public EtablissementDto getEtablissementDto()
  {
    return etablissementDto;
  }

  public void setEtablissementDto(EtablissementDto etablissementDto)
  {
    this.etablissementDto = etablissementDto;
  }

  public Long getEtablissementAafId()
  {
    return etablissementAafId;
  }

  public void setEtablissementAafId(Long etablissementAafId)
  {
    this.etablissementAafId = etablissementAafId;
  }

  public AcademieDto getAcademieDto()
  {
    return academieDto;
  }

  public void setAcademieDto(AcademieDto academieDto)
  {
    this.academieDto = academieDto;
  }
}
