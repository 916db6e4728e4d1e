/*
 * Holds one account's identity and personal contact data for export, together with its profile and
 * the establishments and carriers it is attached to. Every member is a plain accessor with no
 * check or conversion, so each field is null until a setter fills it, except the two lists, which
 * start empty. Getters hand back the stored objects themselves, so a caller that edits a returned
 * list or Date edits this instance. Subclasses can reach the fields directly because they are
 * protected.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Cette classe rassemble les données personnelles des utilisateurs
 * hors AAF.
 *
 */
public class ExportPersHorsAafDto extends Dto
{
  protected Long personneId;          // Id de la personne
  protected String login;             // Login de la personne (compte)
  protected String alias;             // Alias du compte
  protected Long jointure;            // Identifiant de jointure avec le système extérieur
  /**
   * Stays null when the birth date is unknown, so readers must test for null before formatting it.
   */
  protected Date dateNaissance;       // Si renseigné, date de naissance de l'individu
  protected String nomUsage;          // Nom d'usage
  protected String prenom;            // Prenom de la personne
  protected String nomPatronymique;   // Nom porté à l'état civil de la personne
  protected String adressePersonnelle; // Adresse personnelle
  protected String codePostalPersonnelle; // Code postal personnel
  protected String villePersonnelle; // Ville personnelle
  protected String paysPersonnelle; // Pays personnel
  protected String telephonePersonnel; // Téléphone personnel
  protected String telephonePortable; // Téléphone portable
  protected String telephoneProfessionnel; // Téléphone professionnel
  protected String email; // email personnel
  /**
   * Null until setProfilEnum is called; nothing derives it from the other fields.
   */
  protected ProfilEnum profilEnum;    // Profil
  /**
   * Starts as an empty list so getEtablissementIdList() is non-null on a fresh object and callers
   * can add ids in place; duplicates are not filtered.
   */
  protected List<Long> etablissementIdList = new ArrayList<Long>();  // identifiants des établissements de rattachement
  /**
   * Same convention as the establishment list: empty by default, returned and replaced by
   * reference, with no duplicate check.
   */
  protected List<String>porteurList = new ArrayList<String>(); // porteurs de rattachement

  public Long getPersonneId()
  {
    return personneId;
  }

  public void setPersonneId(Long personneId)
  {
    this.personneId = personneId;
  }

  public String getLogin()
  {
    return login;
  }

  public void setLogin(String login)
  {
    this.login = login;
  }
  
  public Long getJointure()
  {
    return jointure;
  }

  public void setJointure(Long jointure)
  {
    this.jointure = jointure;
  }

  /**
   * Returns the stored Date object, which is mutable, so changing it through this reference
   * changes the exported value.
   */
  public Date getDateNaissance()
  {
    return dateNaissance;
  }

  public void setDateNaissance(Date dateNaissance)
  {
    this.dateNaissance = dateNaissance;
  }

  public String getNomUsage()
  {
    return nomUsage;
  }

  public void setNomUsage(String nomUsage)
  {
    this.nomUsage = nomUsage;
  }

  public String getPrenom()
  {
    return prenom;
  }

  public void setPrenom(String prenom)
  {
    this.prenom = prenom;
  }

  public String getNomPatronymique()
  {
    return nomPatronymique;
  }

  public void setNomPatronymique(String nomPatronymique)
  {
    this.nomPatronymique = nomPatronymique;
  }

  public String getAdressePersonnelle()
  {
    return adressePersonnelle;
  }

  public void setAdressePersonnelle(String adressePersonnelle)
  {
    this.adressePersonnelle = adressePersonnelle;
  }

  public String getCodePostalPersonnelle()
  {
    return codePostalPersonnelle;
  }

  public void setCodePostalPersonnelle(String codePostalPersonnelle)
  {
    this.codePostalPersonnelle = codePostalPersonnelle;
  }

  public String getVillePersonnelle()
  {
    return villePersonnelle;
  }

  public void setVillePersonnelle(String villePersonnelle)
  {
    this.villePersonnelle = villePersonnelle;
  }

  public String getPaysPersonnelle()
  {
    return paysPersonnelle;
  }

  public void setPaysPersonnelle(String paysPersonnelle)
  {
    this.paysPersonnelle = paysPersonnelle;
  }

  public String getTelephonePersonnel()
  {
    return telephonePersonnel;
  }

  public void setTelephonePersonnel(String telephonePersonnel)
  {
    this.telephonePersonnel = telephonePersonnel;
  }

  public String getTelephonePortable()
  {
    return telephonePortable;
  }

  public void setTelephonePortable(String telephonePortable)
  {
    this.telephonePortable = telephonePortable;
  }

  public String getTelephoneProfessionnel()
  {
    return telephoneProfessionnel;
  }

  public void setTelephoneProfessionnel(String telephoneProfessionnel)
  {
    this.telephoneProfessionnel = telephoneProfessionnel;
  }

  public String getEmail()
  {
    return email;
  }

  public void setEmail(String email)
  {
    this.email = email;
  }

  /**
   * Returns the stored list itself, not a copy: adding an id to the result adds it to this object.
   */
  public List<Long> getEtablissementIdList()
  {
    return etablissementIdList;
  }

  /**
   * Stores the given reference as is; passing null makes later getEtablissementIdList() calls
   * return null instead of an empty list.
   */
  public void setEtablissementIdList(List<Long> etablissementIdList)
  {
    this.etablissementIdList = etablissementIdList;
  }

  public ProfilEnum getProfilEnum()
  {
    return profilEnum;
  }

  public void setProfilEnum(ProfilEnum profilEnum)
  {
    this.profilEnum = profilEnum;
  }

  public List<String> getPorteurList()
  {
    return porteurList;
  }

  /**
   * Replaces the list reference without copying, so the caller's later changes to its list show
   * here; null is accepted and kept.
   */
  public void setPorteurList(List<String> porteurList)
  {
    this.porteurList = porteurList;
  }

  public String getAlias()
  {
    return alias;
  }

  public void setAlias(String alias)
  {
    this.alias = alias;
  }
}
