/*
 * Maps an LDAP group entry that ties a Mef to an owning Etablissement and a list of member
 * Personne entries, each bound to an LDAP attribute through ChildEntry. The relation id is carried
 * by the DN: setRelId builds the DN with getDnParId, and getRelId parses it back through
 * getIdMetier, so both must follow the same naming scheme.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = { "ENTRelMefPersonnes", "groupOfNames", "top" })
public class RelMefEtablissement extends LDAPPojo {

  private static final long serialVersionUID = 1L;

  /* raccourcis de noms d'attributs */
  public static final String ENT_MEF_DN = "ENTMefDN";

  public static final String MEMBER = "member";

  public static final String OWNER = "owner";

  protected Long relId;

  @ChildEntry(ldapAttributeName = ENT_MEF_DN)
  private Mef mef;

  @ChildEntry(ldapAttributeName = OWNER)
  private Etablissement owner;

  @ChildEntry(ldapAttributeName = MEMBER)
  private List<Personne> members;

  // Pre-creates mef and owner so their getters are non-null by default; members stays null until
  // setMembers is called.
  public RelMefEtablissement() {
    super();
    mef = new Mef();
    owner = new Etablissement();
  }

  public Long getRelId() throws DaoTechniqueException {
    return getIdMetier();
  }

  public void setRelId(Long relId) throws DaoTechniqueException {
    setDn(getDnParId(relId));
  }

  // Builds the DN with cn as the naming attribute under the rel_mef_personne container of groupes.
  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "cn", ",ou=rel_mef_personne,ou=groupes");
  }

  public Mef getMef() {
    return mef;
  }

  public void setMef(Mef mef) {
    this.mef = mef;
  }

  public Etablissement getOwner() {
    return owner;
  }

  public void setOwner(Etablissement owner) {
    this.owner = owner;
  }

  public List<Personne> getMembers() {
    return members;
  }

  public void setMembers(List<Personne> members) {
    this.members = members;
  }

}
