/*
 * Maps an LDAP group entry that ties a Profil to an owning Etablissement and its member Personne
 * entries. The relation id is held in the DN: setRelPersonneProfilId builds the DN with
 * getDnParId, and getRelPersonneProfilId parses it back through getIdMetier. Equality compares
 * those DN-derived ids, falling back to the inherited equals when the other object yields no id.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = { "ENTRelProfilPersonnes", "groupOfNames", "top" })
public class RelProfilEtablissement extends LDAPPojo {

  private static final long serialVersionUID = 1L;

  /* raccourcis de noms d'attributs */
  public static final String ENT_PROFIL_DN = "ENTProfilDN";

  public static final String MEMBER = "member";

  public static final String OWNER = "owner";

  protected Long relId;

  @ChildEntry(ldapAttributeName = ENT_PROFIL_DN)
  private Profil profil;

  @ChildEntry(ldapAttributeName = OWNER)
  private Etablissement owner;

  @ChildEntry(ldapAttributeName = MEMBER)
  private List<Personne> members;

  public RelProfilEtablissement() {
    super();
    profil = new Profil();
    owner = new Etablissement();
  }

  // Hashes on relId truncated to an int, or 0 when relId is null.
  @Override
  public int hashCode() {
    return relId == null ? 0 : relId.intValue();
  }

  // Any other type returns false. Two instances are equal when their DN-derived ids match; if the
  // other object yields no id, the inherited equals decides, and a DaoTechniqueException while
  // reading an id counts as not equal.
  @Override
  public boolean equals(Object o) {
    if (this == o)
      return true;
    if (!(o instanceof RelProfilEtablissement))
      return false;

    final RelProfilEtablissement relProfil = (RelProfilEtablissement) o;

    try {
      if (relProfil == null || relProfil.getRelPersonneProfilId() == null) {
        return super.equals(o);
      } else if (relProfil.getRelPersonneProfilId().equals(getRelPersonneProfilId())) {
        return true;
      } else {
        return false;
      }
    } catch (DaoTechniqueException e) {
      return false;
    }
  }

  public Long getRelPersonneProfilId() throws DaoTechniqueException {
    return getIdMetier();
  }

  // Replaces the DN with one built from the given id, which getRelPersonneProfilId later reads
  // back.
  public void setRelPersonneProfilId(Long personneId) throws DaoTechniqueException {
    setDn(getDnParId(personneId));
  }

  // Builds the DN with cn as the naming attribute under the rel_profil_personne container of
  // groupes.
  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException {
    return getDnParId(id, "cn", ",ou=rel_profil_personne,ou=groupes");
  }

  public Etablissement getOwner() {
    return owner;
  }

  public void setOwner(Etablissement owner) {
    this.owner = owner;
  }

  public void setProfil(Profil profil) {
    this.profil = profil;
  }

  public Profil getProfil() {
    return profil;
  }

  public List<Personne> getMembers() {
    return members;
  }

  public void setMembers(List<Personne> members) {
    this.members = members;
  }

}
