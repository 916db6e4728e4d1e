/*
 * Describes an administrative group: its id, label, description, parent group id, establishment,
 * local flag, last change date and two lists of relation DTOs. Each accessor stores or returns the
 * value as given, and getTypeGroupe returns the fixed tag "GROUPE_ENT", which sets it apart from
 * the "GROUPE_SCOLARITE" tag of GroupeScolariteDto.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class GroupeAdminDto extends Dto
{
  private static final long serialVersionUID = 6645394143102556103L;
  private Long groupeAdminId;
  /**
   * Kept as a String, so no date parsing or format check happens here; the format is whatever the
   * caller supplies.
   */
  private String dateModif;
  private String libelle;
  private Long groupeAdminPereId;

  public String getDateModif()
  {
    return dateModif;
  }

  public void setDateModif(String dateModif)
  {
    this.dateModif = dateModif;
  }


  /**
   * Created empty so getEtablissementDto() is non-null on a fresh group; only
   * setEtablissementDto(null) makes it null.
   */
  private EtablissementDto etablissementDto = new EtablissementDto();
  /**
   * Both relation lists start null rather than empty, so callers must test for null before
   * iterating.
   */
  private List<RelGroupeScolariteAdminDto> relGroupeScolariteAdminDtoList =  null;
  private List<RelGroupeScolariteAdminDto> relAdminPartenaireDtoList =  null;
  /**
   * Boolean rather than boolean, so null means the flag was never set, distinct from false.
   */
  private Boolean groupeLocal = null; // groupe local et pas groupe académique
  private String description;

  public Long getGroupeAdminId()
  {
    return groupeAdminId;
  }

  public void setGroupeAdminId(Long groupeAdminId)
  {
    this.groupeAdminId = groupeAdminId;
  }

  public String getLibelle()
  {
    return libelle;
  }

  public void setLibelle(String libelle)
  {
    this.libelle = libelle;
  }

  public EtablissementDto getEtablissementDto()
  {
    return etablissementDto;
  }

  public void setEtablissementDto(EtablissementDto etablissementDto)
  {
    this.etablissementDto = etablissementDto;
  }

  public Long getGroupeAdminPereId()
  {
    return groupeAdminPereId;
  }

  public void setGroupeAdminPereId(Long groupeAdminPereId)
  {
    this.groupeAdminPereId = groupeAdminPereId;
  }

  public List<RelGroupeScolariteAdminDto> getRelGroupeScolariteAdminDtoList()
  {
    return relGroupeScolariteAdminDtoList;
  }

  public void setRelGroupeScolariteAdminDtoList(
    List<RelGroupeScolariteAdminDto> relGroupeScolariteAdminDtoList)
  {
    this.relGroupeScolariteAdminDtoList = relGroupeScolariteAdminDtoList;
  }

  public Boolean getGroupeLocal()
  {
    return groupeLocal;
  }

  public void setGroupeLocal(Boolean groupeLocal)
  {
    this.groupeLocal = groupeLocal;
  }

  /**
   * Constant tag, independent of every field, that lets callers tell this group kind from others
   * sharing a getTypeGroupe method.
   */
  public String getTypeGroupe()
  {
    return "GROUPE_ENT";
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }


  public List<RelGroupeScolariteAdminDto> getRelAdminPartenaireDtoList()
  {
    return relAdminPartenaireDtoList;
  }

  public void setRelAdminPartenaireDtoList(List<RelGroupeScolariteAdminDto> relAdminPartenaireDtoList)
  {
    this.relAdminPartenaireDtoList = relAdminPartenaireDtoList;
  }
}
