/*
 * Wraps a person DTO together with display-ready string lists for profiles, classes, functions and
 * disciplines and a title string. It is a serializable holder with plain accessors and no logic.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PersonneBean implements Serializable {

  /**
   * A fixed serial version, so serialized instances stay readable as long as the field layout
   * remains compatible.
   */
  private static final long serialVersionUID = 6456014006330570656L;

  /**
   * Starts as null until setPersonneDto is called.
   */
  private PersonneDto personneDto = null;

  /**
   * The string lists and the title start empty rather than null, so getters return non-null values
   * unless a setter was passed null. Setters keep the given list reference instead of copying it.
   */
  private List<String> profilsStrList = new ArrayList<String>();

  private List<String> classesStrList = new ArrayList<String>();

  private List<String> fonctionsStrList = new ArrayList<String>();

  private List<String> disciplinesStrList = new ArrayList<String>();

  private String titreStr = "";

  public PersonneBean() {
  }

  public void setProfilsStrList(List<String> profilsStrList)
  {
    this.profilsStrList = profilsStrList;
  }

  public List<String> getProfilsStrList()
  {
    return profilsStrList;
  }

  public void setClassesStrList(List<String> classesStrList)
  {
    this.classesStrList = classesStrList;
  }

  public List<String> getClassesStrList()
  {
    return classesStrList;
  }

  public void setFonctionsStrList(List<String> fonctionsStrList)
  {
    this.fonctionsStrList = fonctionsStrList;
  }

  public List<String> getFonctionsStrList()
  {
    return fonctionsStrList;
  }

  public void setDisciplinesStrList(List<String> disciplinesStrList)
  {
    this.disciplinesStrList = disciplinesStrList;
  }

  public List<String> getDisciplinesStrList()
  {
    return disciplinesStrList;
  }

  public void setTitreStr(String titreStr)
  {
    this.titreStr = titreStr;
  }

  public String getTitreStr()
  {
    return titreStr;
  }

  public PersonneDto getPersonneDto()
  {
    return personneDto;
  }

  public void setPersonneDto(PersonneDto personneDto)
  {
    this.personneDto = personneDto;
  }

}
