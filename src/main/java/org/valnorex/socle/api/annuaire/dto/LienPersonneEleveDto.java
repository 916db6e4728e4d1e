/*
 * Describes the link between one student and one related person: an id, the two nested DTOs, a
 * validation flag, the relation code and several role flags. Accessors store and return values
 * unchanged; the nested DTOs start as empty instances so their getters are non-null on a new
 * object. The string typeRelation and its two constants are deprecated, while the numeric
 * codeRelation holds the relation label code.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Relations entre les élèves et les tuteurs légaux (parents)
 *
 */

public class LienPersonneEleveDto extends Dto
{
  private Long lienId;

  private EleveDto eleveDto = new EleveDto();

  private PersRelationDto persRelationDto = new PersRelationDto();

  /**
   * Primitive boolean, so an unset flag reads as false; the same holds for responsableFinancier,
   * contact and paiement.
   */
  private boolean relationValidee;

  /**
   * Valeurs possibles: PARENT (Parent), AUTORITE_PARENTALE (Autorité parentale)
   */
  @Deprecated
  private String typeRelation;

  /**
   * Code du libellé relation
   */
  private int codeRelation;
  
  private boolean responsableFinancier;

  /**
   * Integer, unlike the boolean flags, so null marks a missing value distinct from any number.
   */
  private Integer responsableLegal;
  
  private boolean contact;
  
  private boolean paiement;


  /**
   * Reference values for typeRelation; setTypeRelation does not check that its argument is one of
   * them.
   */
  @Deprecated
  public static String PARENT = "PARENT";
  @Deprecated
  public static String AUTORITE_PARENTALE = "AUTORITE_PARENTALE";

  public Long getLienId()
  {
    return lienId;
  }

  public void setLienId(Long lienId)
  {
    this.lienId = lienId;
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

  public String getTypeRelation()
  {
    return typeRelation;
  }

  public void setTypeRelation(String typeRelation)
  {
    this.typeRelation = typeRelation;
  }

  /**
   * Returns 0 when the code was never set, since the field is a primitive int with no range check.
   */
  public int getCodeRelation()
  {
    return codeRelation;
  }

  public void setCodeRelation(int codeRelation)
  {
    this.codeRelation = codeRelation;
  }

  public boolean isResponsableFinancier()
  {
    return responsableFinancier;
  }

  public void setResponsableFinancier(boolean responsableFinancier)
  {
    this.responsableFinancier = responsableFinancier;
  }

  public Integer getResponsableLegal()
  {
    return responsableLegal;
  }

  public void setResponsableLegal(Integer responsableLegal)
  {
    this.responsableLegal = responsableLegal;
  }

  public boolean isContact()
  {
    return contact;
  }

  public void setContact(boolean contact)
  {
    this.contact = contact;
  }

  public boolean isPaiement()
  {
    return paiement;
  }

  public void setPaiement(boolean paiement)
  {
    this.paiement = paiement;
  }

  
  
}
