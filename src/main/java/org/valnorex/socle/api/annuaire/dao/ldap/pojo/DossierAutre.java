/*
 * Maps an LDAP entry of object classes ENTDossier, groupOfNames and top for Spring LDAP ODM:
 * autres holds the member entries and etablissement the owner entry. The numeric id lives only in
 * the distinguished name. setDossierId builds the DN through getDnParId, and getDossierId reads
 * the id back through the inherited getIdMetier, so the id must be set before the entry can be
 * addressed.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTDossier", "groupOfNames", "top"})
public class DossierAutre extends LDAPPojo {

  private static final long serialVersionUID = -4498078163599758887L;
  public static final String CN = "cn";
  public static final String MEMBER = "member";
  public static final String DESCRIPTION = "description";
  public static final String OWNER = "owner";

  private Long dossierId;

  @Attribute(name = DESCRIPTION)
  private String nomDossier;

  @Attribute(name = CN)
  protected String cn;

  @ChildEntry(ldapAttributeName = MEMBER)
  private List<Autre> autres;

  @ChildEntry(ldapAttributeName = OWNER)
  private Etablissement etablissement;

  @Override
  public Name getDnParId(Long idDossier) throws DaoTechniqueException {
    return getDnParId(idDossier, CN, ",ou=dossier,ou=groupes");
  }

  public Long getDossierId() throws DaoTechniqueException {
    return getIdMetier();
  }

  // Only the DN changes; the id is recovered from it later by getDossierId.
  public void setDossierId(Long idDossier) throws DaoTechniqueException {
    setDn(getDnParId(idDossier));
  }

  // etablissement starts as an empty Etablissement, so the owner reference is non-null before any
  // setter runs.
  public DossierAutre() {
    etablissement = new Etablissement();
    nombreAutre = null;
    etablissementId = null;
  }

  public String getNomDossier() {
    return nomDossier;
  }

  public void setNomDossier(String nomDossier) {
    this.nomDossier = nomDossier;
  }

  public List<Autre> getAutres() {
    return autres;
  }

  public void setAutres(List<Autre> autres) {
    this.autres = autres;
  }

  public Etablissement getEtablissement() {
    return etablissement;
  }

  public void setEtablissement(Etablissement etablissement) {
    this.etablissement = etablissement;
  }

  public String getCn() {
    return cn;
  }

  public void setCn(String cn) {
    this.cn = cn;
  }


  private Long nombreAutre;

  private Long etablissementId;

  // Counted from autres on each call: three members give 3, and a null list gives 0.
  public Long getNombreAutre() {
    return (long) (autres != null ? autres.size() : 0);
  }

  public void setNombreAutre(Long nombreAutre) {
    this.nombreAutre = nombreAutre;
  }

  public void setEtablissementId(Long etablissementId) {
    this.etablissementId = etablissementId;
  }

  public Long getEtablissementId() {
    return etablissementId;
  }
}
