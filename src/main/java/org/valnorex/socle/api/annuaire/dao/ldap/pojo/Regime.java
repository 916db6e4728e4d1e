/*
 * Maps a regime entry (ENTRegime, groupOfNames) onto a Spring LDAP ODM object holding a label and
 * an uppercased, character-mapped copy of it. Entries are addressed by cn under
 * ou=regime,ou=groupes. setLibelle keeps the two values in step by regenerating libelleNormalise
 * whenever it receives a non-null label.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Objet métier correspondant à un régime.
 */
@Entry(
        objectClasses =
                {
                        "ENTRegime",
                        "groupOfNames",
                        "top"
                }
)
public class Regime extends LDAPPojo
{
  private static final long serialVersionUID = -3871493889429593247L;

  public static final String DESCRIPTION = "description";
  public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";

  private Long id;

  /** libelle */
  @Attribute(name = DESCRIPTION)
  private String libelle;

  /** libelleNormalise */
  @Attribute(name = DESCRIPTION_NORMALISE)
  private String libelleNormalise;

  public Long getId() throws DaoTechniqueException
  {
    return getIdMetier();
  }

  public void setId(Long id) throws DaoTechniqueException
  {
    setDn(getDnParId(id));
  }

  @Override
  public Name getDnParId(Long id) throws DaoTechniqueException
  {
    return getDnParId(
            id,
            "cn",
            ",ou=regime,ou=groupes"
    );
  }

  /**
   * Accès au champ libelle
   *
   * @return Retourne la valeur du champ libelle
   */
  public String getLibelle()
  {
    return libelle;
  }

  /**
   * Positionne la valeur du champ libelle
   *
   * @param libelle La nouvelle valeur du champ libelle
   */
  public void setLibelle(String libelle)
  {
    /* génération de la chaine normalisé */
    if (libelle != null)
    {
      // replaceChars swaps each character found in the search string for the character at the same
      // position in "aaaceeeeiioouuuy", then toUpperCase runs. A label with none of the searched
      // characters is only uppercased: "Externe" becomes "EXTERNE". A null label skips this step,
      // so the previous normalized value stays.
      this.setLibelleNormalise(
              StringUtils.replaceChars(
                  libelle,
                      "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                      "aaaceeeeiioouuuy"
              ).toUpperCase()
      );
    }
    // The label is stored after the normalized copy, and it is stored even when null.
    this.libelle = libelle;
  }

  public String getLibelleNormalise()
  {
    return libelleNormalise;
  }

  public void setLibelleNormalise(String libelleNormalise)
  {
    // Setting this directly lets it differ from the label until the next setLibelle call with a
    // non-null value overwrites it.
    this.libelleNormalise = libelleNormalise;
  }
}
