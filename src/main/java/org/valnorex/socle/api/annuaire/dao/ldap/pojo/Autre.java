package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * Classe d'accès au POJO d'un "autre".
 *
 */
@Entry(objectClasses =
        {"ENTAuxOther", "ENTAuxPersExt", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson",
                "organizationalPerson", "person", "top"}
)
public class Autre extends Personne {

    private static final long serialVersionUID = -8006315825600339696L;

    /**
     * L'attribut "ENTAuxPersonAccountSecondPass".
     */
    public static final String ENT_AUX_PERSON_ACCOUNT_SECOND_PASS = "ENTAuxPersonAccountSecondPass";

    public static final String ENT_AUX_PERSON_OTHER_ETAB = "ENTAuxOtherEtab";

    /**
     * Le second mot de passe.
     */
    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_SECOND_PASS)
    private String secondPassword;

    /**
     * Est administrateur local ?
     */
    @Transient
    private Boolean administrateurLocal = false;

    @ChildEntry(ldapAttributeName = ENT_AUX_PERSON_OTHER_ETAB)
    private List<Etablissement> etablissementAutres;

    public List<Etablissement> getEtablissementAutres() {
        return etablissementAutres;
    }

    public void setEtablissementAutres(List<Etablissement> etablissementAutres) {
        this.etablissementAutres = etablissementAutres;
    }

    /**
     * getter SecondPassword.
     *
     * @return le second mot de passe.
     */
    public String getSecondPassword() {
        return secondPassword;
    }

    /**
     * setter SecondPassword.
     *
     * @param secondPassword le second mot de passe.
     */
    public void setSecondPassword(final String secondPassword) {
        this.secondPassword = secondPassword;
    }

    /**
     * getter AdministrateurLocal.
     *
     * @return true si la personne est administrateur local.
     */
    public Boolean getAdministrateurLocal() {
        return administrateurLocal;
    }

    /**
     * setter AdministrateurLocal.
     *
     * @param administrateurLocal true si la personne est administrateur local.
     */
    public void setAdministrateurLocal(final Boolean administrateurLocal) {
        this.administrateurLocal = administrateurLocal;
    }

}
