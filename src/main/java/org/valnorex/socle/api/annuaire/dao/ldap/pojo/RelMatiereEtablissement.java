/*
 * Maps an LDAP group entry that ties a Matiere to an owning Etablissement and a list of member
 * Personne entries, each end bound to an LDAP attribute through ChildEntry. The link's identity
 * lives in the entry's DN: setRelId builds the DN from the id through getDnParId, and getRelId
 * reads it back through getIdMetier, so both depend on the same naming scheme.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = { "ENTRelMatierePersonnes", "groupOfNames", "top" })
public class RelMatiereEtablissement extends LDAPPojo {

  private static final long serialVersionUID = 1L;

  /* raccourcis de noms d'attributs */
  public static final String ENT_MATIERE_DN = "ENTMatiereDN";

  public static final String MEMBER = "member";

  public static final String OWNER = "owner";

  protected Long relId;

  @ChildEntry(ldapAttributeName = ENT_MATIERE_DN)
  private Matiere matiere;

  @ChildEntry(ldapAttributeName = OWNER)
  private Etablissement owner;

  @ChildEntry(ldapAttributeName = MEMBER)
  private List<Personne> members;

  // Pre-creates matiere and owner so their getters are non-null by default; members is left null
  // until setMembers is called.
  public RelMatiereEtablissement() {
    super();
    matiere = new Matiere();
    owner = new Etablissement();
  }

  public Long getRelId() throws DaoTechniqueException {
    return getIdMetier();
  }

  public void setRelId(Long relId) throws DaoTechniqueException {
    setDn(getDnParId(relId));
  }

  // Builds the DN with cn as the naming attribute under the rel_matiere_personne container of
  // groupes; setRelId relies on this to place the entry.
  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "cn", ",ou=rel_matiere_personne,ou=groupes");
  }

  public List<Personne> getMembers() {
    return members;
  }

  public void setMembers(List<Personne> members) {
    this.members = members;
  }

  public Etablissement getOwner() {
    return owner;
  }

  public void setOwner(Etablissement owner) {
    this.owner = owner;
  }

  public Matiere getMatiere() {
    return matiere;
  }

  public void setMatiere(Matiere matiere) {
    this.matiere = matiere;
  }

}
