/*
 * Maps an LDAP entry of object class ENTCodeActivation that ties a code string to the Eleve held
 * in eleve and the Personne held in parent, both referenced through @ChildEntry. Name, first name,
 * birth date and the two ids are not stored here; they are read and written on those embedded
 * objects. The objects start as a new Eleve and a new PersRelation, so the delegating methods work
 * before any setter runs. The entry's DN uses the code as its naming attribute.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTCodeActivation", "top"})
public class EleveAvecCodeActivation extends LDAPPojo {

  /**
   * L'UID
   */
  private static final long serialVersionUID = -8980314714213697194L;

  public static final String ENT_CODE_ACTIVATION_CODE = "ENTCodeActivationCode";
  public static final String ENT_CODE_ACTIVATION_ELEVE = "ENTCodeActivationEleve";
  public static final String ENT_CODE_ACTIVATION_PARENT = "ENTCodeActivationParent";
  public static final String ENT_CODE_ACTIVATION_CODE_VALIDE = "ENTCodeActivationCodeValide";
  public static final String ENT_CODE_ACTIVATION_DATE_DEBUT = "ENTCodeActivationDateDebut";
  public static final String ENT_CODE_ACTIVATION_DATE_FIN = "ENTCodeActivationDateFin";
  public static final String ENT_CODE_ACTIVATION_RELATION_ACTIVEE = "ENTCodeActivationRelationActivee";

  @Attribute(name = ENT_CODE_ACTIVATION_CODE)
  private String codeActivation;

  @ChildEntry(ldapAttributeName = ENT_CODE_ACTIVATION_PARENT)
  private Personne parent = new PersRelation();

  @ChildEntry(ldapAttributeName = ENT_CODE_ACTIVATION_ELEVE)
  private Eleve eleve = new Eleve();

  // Passes the code string, ENT_CODE_ACTIVATION_CODE as naming attribute and the suffix
  // "ou=code_activation_parent,ou=groupes" to the inherited helper.
  public Name getDnParId(String id) throws DaoTechniqueException {
    return getDnParId(id, ENT_CODE_ACTIVATION_CODE, "ou=code_activation_parent,ou=groupes");
  }

  public String getCodeActivation() {
    return codeActivation;
  }

  public void setCodeActivation(String codeActivationStr) {
    codeActivation = codeActivationStr;
  }

  // Delegates to eleve, so after setEleve(null) this accessor and the other eleve-backed ones
  // throw NullPointerException.
  public Date getDateNaissance() {
    return eleve.getDateNaissance();
  }

  public String getNomUsage() {
    return eleve.getNomUsage();
  }

  public String getPrenom() {
    return eleve.getPrenom();
  }

  public void setDateNaissance(Date dateNaissance) {
    eleve.setDateNaissance(dateNaissance);
  }

  public void setNomUsage(String nomUsage) {
    eleve.setNomUsage(nomUsage);
  }

  public void setPrenom(String prenom) {
    eleve.setPrenom(prenom);
  }

  public Long getEleveId() throws DaoTechniqueException {
    return eleve.getPersonneId();
  }

  public void setEleveId(Long personneId) throws DaoTechniqueException {
    eleve.setPersonneId(personneId);
  }

  // Reads the id through the Personne type. The default parent is a PersRelation, but setParent
  // accepts any Personne, and a null parent makes this and setParentId throw.
  public Long getParentId() throws DaoTechniqueException {
    return parent.getPersonneId();
  }

  public void setParentId(Long parentId) throws DaoTechniqueException {
    parent.setPersonneId(parentId);
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return null;
  }

  public Eleve getEleve() {
    return eleve;
  }

  public void setEleve(Eleve eleve) {
    this.eleve = eleve;
  }

  public Personne getParent() {
    return parent;
  }

  public void setParent(Personne parent) {
    this.parent = parent;
  }
}
