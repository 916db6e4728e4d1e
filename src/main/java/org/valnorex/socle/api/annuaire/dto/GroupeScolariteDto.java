/*
 * Describes a school group within an establishment: an id, type, title and description, plus six
 * classification axes (fonction, filiere, mef, classe, discipline, groupeEnseignement), each held
 * twice, as a label and as a numeric id. Accessors store and return values unchanged. The label
 * and the id of an axis are separate fields, so setting one never updates the other and callers
 * must keep the pair consistent. getTypeGroupe returns the fixed tag "GROUPE_SCOLARITE".
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class GroupeScolariteDto extends Dto
{
  private Long groupeScolariteId;
  /**
   * Created empty, so getEtablissementDto() is non-null on a new object until a setter passes
   * null.
   */
  private EtablissementDto etablissementDto = new EtablissementDto();
  /**
   * Free value set by callers; unrelated to getTypeGroupe, which always returns the same constant.
   */
  private String type;
  private String titre;
  private String description;
  private String fonction;
  private String filiere;
  private String mef;
  private String classe;
  private String discipline;
  private String groupeEnseignement;

  /**
   * Numeric counterparts of the labels above; each stays null until its own setter is called.
   */
  private Long fonctionId;
  private Long filiereId;
  private Long mefId;
  private Long classeId;
  private Long disciplineId;
  private Long groupeEnseignementId;

  /**
   * Starts as an empty PorteurDto for the same reason as etablissementDto: callers can read or
   * fill it without a null check.
   */
  private PorteurDto porteurDto= new PorteurDto();
  
  public Long getGroupeScolariteId()
  {
    return groupeScolariteId;
  }

  public void setGroupeScolariteId(Long groupeScolariteId)
  {
    this.groupeScolariteId = groupeScolariteId;
  }

  public String getType()
  {
    return type;
  }

  public void setType(String type)
  {
    this.type = type;
  }

  public String getTitre()
  {
    return titre;
  }

  public void setTitre(String titre)
  {
    this.titre = titre;
  }

  public String getDescription()
  {
    return description;
  }

  public void setDescription(String description)
  {
    this.description = description;
  }

  public String getFonction()
  {
    return fonction;
  }

  public void setFonction(String fonction)
  {
    this.fonction = fonction;
  }

  public String getFiliere()
  {
    return filiere;
  }

  public void setFiliere(String filiere)
  {
    this.filiere = filiere;
  }

  public String getMef()
  {
    return mef;
  }

  public void setMef(String mef)
  {
    this.mef = mef;
  }

  public String getClasse()
  {
    return classe;
  }

  public void setClasse(String classe)
  {
    this.classe = classe;
  }

  public String getDiscipline()
  {
    return discipline;
  }

  public void setDiscipline(String discipline)
  {
    this.discipline = discipline;
  }

  public EtablissementDto getEtablissementDto()
  {
    return etablissementDto;
  }

  public void setEtablissementDto(EtablissementDto etablissementDto)
  {
    this.etablissementDto = etablissementDto;
  }

  public String getGroupeEnseignement()
  {
    return groupeEnseignement;
  }

  public void setGroupeEnseignement(String groupeEnseignement)
  {
    this.groupeEnseignement = groupeEnseignement;
  }

    
  /**
   * Returns a constant tag regardless of the type field or any other state.
   */
  public String getTypeGroupe()
  {
    return "GROUPE_SCOLARITE";
  }

  public Long getFonctionId()
  {
    return fonctionId;
  }

  public void setFonctionId(Long fonctionId)
  {
    this.fonctionId = fonctionId;
  }

  public Long getFiliereId()
  {
    return filiereId;
  }

  public void setFiliereId(Long filiereId)
  {
    this.filiereId = filiereId;
  }

  public Long getMefId()
  {
    return mefId;
  }

  public void setMefId(Long mefId)
  {
    this.mefId = mefId;
  }

  public Long getClasseId()
  {
    return classeId;
  }

  public void setClasseId(Long classeId)
  {
    this.classeId = classeId;
  }

  public Long getDisciplineId()
  {
    return disciplineId;
  }

  public void setDisciplineId(Long disciplineId)
  {
    this.disciplineId = disciplineId;
  }

  public Long getGroupeEnseignementId()
  {
    return groupeEnseignementId;
  }

  public void setGroupeEnseignementId(Long groupeEnseignementId)
  {
    this.groupeEnseignementId = groupeEnseignementId;
  }

  public PorteurDto getPorteurDto()
  {
    return porteurDto;
  }

  public void setPorteurDto(PorteurDto porteurDto)
  {
    this.porteurDto = porteurDto;
  }

  
}
