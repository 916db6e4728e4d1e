package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'une classe.
 */
@Entry(objectClasses =
        {"ENTClasse", "groupOfNames", "top"})
public class Classe extends LDAPPojo {

    private static final long serialVersionUID = 5913844362731272879L;

    /**
     * La description (ldapAttributeName = "description").
     */
    public static final String DESCRIPTION = "description";

    /**
     * La description normalisée (ldapAttributeName = "descriptionNormalise").
     */
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";

    /**
     * Les membres de la classe (ldapAttributeName = "member").
     */
    public static final String MEMBER = "member";

    /**
     * L'identifiant de la classe.
     */
    private Long classeId;

    /**
     * La description (ldapAttributeName = "description").
     */
    @Attribute(name = DESCRIPTION)
    private String code;

    /**
     * La description normalisée (ldapAttributeName = "descriptionNormalise").
     */
    @Attribute(name = DESCRIPTION_NORMALISE)
    private String codeNormalise;

    /**
     * Les membres de la classe (ldapAttributeName = "member").
     */
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> personnes;

    /**
     * getter Id.
     *
     * @return l'identifiant de la classe.
     */
    public Long getClasseId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * setter Id.
     *
     * @param id l'identifiant de la classe.
     */
    public void setClasseId(final Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn", ",ou=classe,ou=groupes");
    }

    /**
     * getter Code.
     *
     * @return le code.
     */
    public String getCode() {
        return code;
    }

    /**
     * setter Code.
     *
     * @param code le code.
     */
    public void setCode(final String code) {
        if (code != null) {
            setCodeNormalise(
                    StringUtils.replaceChars(
                            code,
                            "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                            "aaaceeeeiioouuuy")
            );
        }
        this.code = code;
    }

    /**
     * getter Personnes.
     *
     * @return la liste des personnes ayant un rôle dans cette classe.
     */
    public List<Personne> getPersonnes() {
        return personnes;
    }

    /**
     * setter Personnes.
     *
     * @param personnes la liste des personnes ayant un rôle dans cette classe.
     */
    public void setPersonnes(final List<Personne> personnes) {
        this.personnes = personnes;
    }

    /**
     * getter CodeNormalise.
     *
     * @return le code normalisé.
     */
    public String getCodeNormalise() {
        return codeNormalise;
    }

    /**
     * setter CodeNormalise.
     *
     * @param codeNormalise le code normalisé.
     */
    public void setCodeNormalise(final String codeNormalise) {
        this.codeNormalise = codeNormalise;
    }
}
