/*
 * Carries the directory data for a person in a relation role around pupils: parents, two lists of
 * pupils, discipline, function and establishment relations, a parents' representative field, and
 * its own birth date. Apart from the profile getter, every method only reads or writes a single
 * field.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.util.ProfilEnum;

public class PersRelationDto extends PersonneDto {

  private String representantParentsEleves;
  
  /**
   * The four lists start as null, and their accessors return or store the given reference as is.
   */
  private List<ParentDto> parentDtoList = null;
  private List<EleveDto> eleveDto1List = null;
  private List<EleveDto> eleveDto2List = null;
  private List<RelDisciplineFonctionEtablissementPersRelEleveDto> relDisciplineFonctionEtablissementPersRelEleveDtoList = null;
  
  private Date dateNaissance;
  
  /**
   * GETTERS - SETTERS
   */

  public String getRepresentantParentsEleves()
  {
    return representantParentsEleves;
  }
  
  public void setRepresentantParentsEleves(
      String representantParentsEleves)
  {
    this.representantParentsEleves = representantParentsEleves;
  }

  public List<ParentDto> getParentDtoList()
  {
    return parentDtoList;
  }
  
  public void setParentDtoList(
      List<ParentDto> parentDtoList)
  {
    this.parentDtoList = parentDtoList;
  }

  public List<EleveDto> getEleveDto1List()
  {
    return eleveDto1List;
  }
  
  public void setEleveDto1List(
      List<EleveDto> eleveDto1List)
  {
    this.eleveDto1List = eleveDto1List;
  }

  public List<EleveDto> getEleveDto2List()
  {
    return eleveDto2List;
  }
  
  public void setEleveDto2List(
      List<EleveDto> eleveDto2List)
  {
    this.eleveDto2List = eleveDto2List;
  }

  public List<RelDisciplineFonctionEtablissementPersRelEleveDto> getRelDisciplineFonctionEtablissementPersRelEleveDtoList()
  {
    return relDisciplineFonctionEtablissementPersRelEleveDtoList;
  }
  
  public void setRelDisciplineFonctionEtablissementPersRelEleveDtoList(
      List<RelDisciplineFonctionEtablissementPersRelEleveDto> relDisciplineFonctionEtablissementPersRelEleveDtoList)
  {
    this.relDisciplineFonctionEtablissementPersRelEleveDtoList = relDisciplineFonctionEtablissementPersRelEleveDtoList;
  }

  /**
   * Ignores the object's state and builds a new one-element list holding PROFIL_PARENT on every
   * call, so callers may modify the result freely.
   */
  public List<ProfilEnum> getTypeProfil()
  {
    List<ProfilEnum> profilEnumList = new ArrayList<ProfilEnum>();
    profilEnumList.add(ProfilEnum.PROFIL_PARENT);
    
    return profilEnumList;
  }

  /**
   * Overrides the inherited accessor, so even through a PersonneDto reference the birth date of
   * this type is read from and written to this class's own field.
   */
  @Override
  public Date getDateNaissance()
  {
    return dateNaissance;
  }

  @Override
  public void setDateNaissance(Date dateNaissance)
  {
    this.dateNaissance = dateNaissance;
  }
  
}
