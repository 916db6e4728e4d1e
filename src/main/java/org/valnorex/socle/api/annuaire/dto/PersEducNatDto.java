/*
 * Holds the directory data for a national education staff member on top of the common person
 * fields. Most of it is plain properties and lists of relation objects linking the person to
 * disciplines, functions, establishments, MEFs, classes, subjects, discipline categories and
 * groups. The class-relation list is the only list with logic around it. Two getters derive from
 * it the entries flagged as principal teacher, and a setter writes those flags back into it by
 * matching class and establishment ids. The relation lists start as null, so callers must check
 * them before iterating.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Personnel éducatif national
 * 
 *
 */
public class PersEducNatDto extends PersonneDto {

  private String service;
  private String stagiairesResponsabilite;
  private String stagiairesSuivi;

  /**
   * All six relation lists start as null rather than empty, and their getters hand back exactly
   * what was last set, including null, without copying.
   */
  private List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementPersEducNatDtoList = null;
  private List<RelMefEtablissementEnseignantDto> relMefEtablissementEnseignantDtoList = null;
  private List<RelClasseEnseignantDto> relClasseEnseignantDtoList = null;
  private List<RelMatiereEtablissementEnseignantDto> relMatiereEtablissementEnseignantDtoList = null;
  private List<RelCatDisciplineEnseignantDto> relCatDisciplineEnseignantDtoList = null;
  private List<RelGroupeEnseignantDto> relGroupeEnseignantDtoList = null;

  private String secondPassword;

  /**
   * A plain int, so it reads 0 until set; nothing in this class increments it.
   */
  private int nombreIdentificationKO;

  /**
   * GETTERS - SETTERS
   */

  public String getStagiairesResponsabilite()
  {
    return stagiairesResponsabilite;
  }

  public void setStagiairesResponsabilite(
      String stagiairesResponsabilite)
  {
    this.stagiairesResponsabilite = stagiairesResponsabilite;
  }

  public String getStagiairesSuivi()
  {
    return stagiairesSuivi;
  }

  public void setStagiairesSuivi(
      String stagiairesSuivi)
  {
    this.stagiairesSuivi = stagiairesSuivi;
  }

  public List<RelMefEtablissementEnseignantDto> getRelMefEtablissementEnseignantDtoList()
  {
    return relMefEtablissementEnseignantDtoList;
  }

  public void setRelMefEtablissementEnseignantDtoList(
      List<RelMefEtablissementEnseignantDto> relMefEtablissementEnseignantDtoList)
  {
    this.relMefEtablissementEnseignantDtoList = relMefEtablissementEnseignantDtoList;
  }

  public List<RelClasseEnseignantDto> getRelClasseEnseignantDtoList()
  {
    return relClasseEnseignantDtoList;
  }

  public void setRelClasseEnseignantDtoList(
      List<RelClasseEnseignantDto> relClasseEnseignantDtoList)
  {
    this.relClasseEnseignantDtoList = relClasseEnseignantDtoList;
  }

  /**
   * Builds a new list on each call holding only the stored class relations whose
   * professeurPrincipal flag is true. If the stored list is null or has no flagged entry, the
   * result is an empty list, never null, and changing the result does not alter the stored list.
   * For example, three stored entries of which one is flagged yield a one-element list.
   */
  public List<RelClasseEnseignantDto> getRelClassePrincipaleEnseignantDtoList()
  {
    List<RelClasseEnseignantDto> relClassePrincipaleEnseignantDtoList = new ArrayList<RelClasseEnseignantDto>();
    if (relClasseEnseignantDtoList != null)
    {
      relClassePrincipaleEnseignantDtoList = new ArrayList<RelClasseEnseignantDto>();
      for (RelClasseEnseignantDto relClasseEnseignantDto : relClasseEnseignantDtoList)
      {
        if (relClasseEnseignantDto.isProfesseurPrincipal())
        {
          relClassePrincipaleEnseignantDtoList.add(relClasseEnseignantDto);
        }
      }
    }
    return relClassePrincipaleEnseignantDtoList;
  }

  /**
   * Does not store the argument: the stored class-relation list stays the same object, and the
   * method only sets flags on its entries. It pairs each argument entry with each stored entry and
   * compares both the class id and the establishment id of their nested DTOs. Nothing happens when
   * the stored list is null. When it is set, the argument must be non-null and every entry on both
   * sides must have non-null class and establishment DTOs, or the loops throw. Flags are only ever
   * set to true here, never cleared.
   */
  public void setRelClassePrincipaleEnseignantDtoList(
      List<RelClasseEnseignantDto> relClassePrincipaleEnseignantDtoList)
  {
    if (relClasseEnseignantDtoList != null)
    {
      for (RelClasseEnseignantDto relClassePrincipalesEnseignantDto : relClassePrincipaleEnseignantDtoList)
      {
        for (RelClasseEnseignantDto relClasseEnseignantDto : relClasseEnseignantDtoList)
        {
          if (relClassePrincipalesEnseignantDto.getClasseDto()
                                               .getClasseId() == relClasseEnseignantDto.getClasseDto()
                                                                                       .getClasseId()
              && relClassePrincipalesEnseignantDto.getEtablissementDto()
                                                  .getEtablissementId() == relClasseEnseignantDto.getEtablissementDto()
                                                                                                 .getEtablissementId())
          {
            relClasseEnseignantDto.setProfesseurPrincipal(true);
          }
          else
          {
            relClasseEnseignantDto.setProfesseurEnseignement(true);
          }
        }
      }
    }
  }

  public List<RelMatiereEtablissementEnseignantDto> getRelMatiereEtablissementEnseignantDtoList()
  {
    return relMatiereEtablissementEnseignantDtoList;
  }

  public void setRelMatiereEtablissementEnseignantDtoList(
      List<RelMatiereEtablissementEnseignantDto> relMatiereEtablissementEnseignantDtoList)
  {
    this.relMatiereEtablissementEnseignantDtoList = relMatiereEtablissementEnseignantDtoList;
  }

  public List<RelCatDisciplineEnseignantDto> getRelCatDisciplineEnseignantDtoList()
  {
    return relCatDisciplineEnseignantDtoList;
  }

  public void setRelCatDisciplineEnseignantDtoList(
      List<RelCatDisciplineEnseignantDto> relCatDisciplineEnseignantDtoList)
  {
    this.relCatDisciplineEnseignantDtoList = relCatDisciplineEnseignantDtoList;
  }

  public List<RelGroupeEnseignantDto> getRelGroupeEnseignantDtoList()
  {
    return relGroupeEnseignantDtoList;
  }

  public void setRelGroupeEnseignantDtoList(
      List<RelGroupeEnseignantDto> relGroupeEnseignantDtoList)
  {
    this.relGroupeEnseignantDtoList = relGroupeEnseignantDtoList;
  }

  public String getSecondPassword()
  {
    return secondPassword;
  }

  public void setSecondPassword(
      String secondPassword)
  {
    this.secondPassword = secondPassword;
  }

  public String getService()
  {
    return service;
  }

  public void setService(
      String service)
  {
    this.service = service;
  }

  public List<RelDisciplineFonctionEtablissementPersEducNatDto> getRelDisciplineFonctionEtablissementPersEducNatDtoList()
  {
    return relDisciplineFonctionEtablissementPersEducNatDtoList;
  }

  public void setRelDisciplineFonctionEtablissementPersEducNatDtoList(
      List<RelDisciplineFonctionEtablissementPersEducNatDto> relDisciplineFonctionEtablissementPersEducNatDtoList)
  {
    this.relDisciplineFonctionEtablissementPersEducNatDtoList = relDisciplineFonctionEtablissementPersEducNatDtoList;
  }

  public int getNombreIdentificationKO()
  {
    return nombreIdentificationKO;
  }

  public void setNombreIdentificationKO(
      int nombreIdentificationKO)
  {
    this.nombreIdentificationKO = nombreIdentificationKO;
  }

  /**
   * Same filtering as getRelClassePrincipaleEnseignantDtoList: a fresh list of the stored class
   * relations flagged as principal teacher, empty when the stored list is null.
   */
  public List<RelClasseEnseignantDto> getRelClassePrincipalesEnseignantDtoList()
  {
    List<RelClasseEnseignantDto> relClassePrincipale = new ArrayList<RelClasseEnseignantDto>();
    if (null != relClasseEnseignantDtoList)
    {
      for (RelClasseEnseignantDto relClasse : relClasseEnseignantDtoList)
      {
        if (relClasse.isProfesseurPrincipal())
        {
          relClassePrincipale.add(relClasse);
        }
      }
    }
    return relClassePrincipale;
  }

}
