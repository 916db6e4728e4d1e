/*
 * Describes a distribution list: its id, creator id, carrier code, label, user relations and
 * members. Identity rests on listeId alone: equals and hashCode ignore every other field, so two
 * instances with the same id count as one in sets and maps even if their members differ.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * DTO liste de diffusion
 * 
 */
public class ListeDiffusionDto extends Dto
{
  private static final long serialVersionUID = -8334315556951720067L;

  private Long listeId;
  private Long createurId;
  private String codePorteurStr;
  private String libelleStr;
  /**
   * Both lists start null, not empty, so callers test for null before iterating.
   */
  private List<RelListeDiffusionUtilisateurDto> relListeDiffusionUtilisateurDtoList = null;
  private List<PersonneDto >membreList = null;
  

  public Long getListeId()
  {
    return listeId;
  }

  public void setListeId(Long listeId)
  {
    this.listeId = listeId;
  }

  public Long getCreateurId()
  {
    return createurId;
  }

  public void setCreateurId(Long createurId)
  {
    this.createurId = createurId;
  }

  public String getCodePorteurStr()
  {
    return codePorteurStr;
  }

  public void setCodePorteurStr(String codePorteurStr)
  {
    this.codePorteurStr = codePorteurStr;
  }

  public String getLibelleStr()
  {
    return libelleStr;
  }

  public void setLibelleStr(String libelleStr)
  {
    this.libelleStr = libelleStr;
  }

  public void setRelListeDiffusionUtilisateurDtoList(
    List<RelListeDiffusionUtilisateurDto> relListeDiffusionUtilisateurDtoList)
  {
    this.relListeDiffusionUtilisateurDtoList = relListeDiffusionUtilisateurDtoList;
  }

  public List<RelListeDiffusionUtilisateurDto> getRelListeDiffusionUtilisateurDtoList()
  {
    return relListeDiffusionUtilisateurDtoList;
  }

  /**
   * Returns false for null or non-ListeDiffusionDto arguments; otherwise both ids null gives true,
   * only this id null gives false, else Long.equals decides, which is false when only the other id
   * is null. Example: ids 5 and 5 match, 5 and null do not.
   */
  @Override
  public boolean equals(final Object aObjet)
  {
    boolean resultat = false;
    if (aObjet instanceof ListeDiffusionDto)
    {
      final ListeDiffusionDto listeDiffusionDtoAComprarer = (ListeDiffusionDto) aObjet;
      if (getListeId() == null && listeDiffusionDtoAComprarer.getListeId() == null)
      {
        resultat = true;
      }
      else if (getListeId() == null)
      {
        resultat = false;
      }
      else
      {
        resultat = getListeId().equals(listeDiffusionDtoAComprarer.getListeId());
      }
    }
    return resultat;
  }

  @Override
  public int hashCode()
  {
    // A null id hashes to 0, which matches equals since lists without an id are equal to each
    // other; the hash follows listeId, so do not change the id while the object sits in a
    // hash-based collection.
    if (getListeId() == null)
    {
      return 0;
    }
    return getListeId().hashCode();
  }

  public List<PersonneDto> getMembreList()
  {
    return membreList;
  }

  public void setMembreList(List<PersonneDto> membreList)
  {
    this.membreList = membreList;
  }
}
