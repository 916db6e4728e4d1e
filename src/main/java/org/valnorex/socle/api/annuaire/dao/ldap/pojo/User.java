/*
 * Carries an authenticated administrator's login, alias and profile identifier as plain strings,
 * filled either by the three-argument constructor or through setters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Un administrateur authentifié : son login, son alias et l'identifiant de son profil.
 */
public class User extends Pojo {

    private static final long serialVersionUID = -3570413921416094170L;

    private String login;

    private String alias;

    private String profil;

    /**
     * Leaves every field null, so the object can be filled field by field through its setters.
     */
    public User() {
    }

    /**
     * Sets all three fields in one call, in the order login, alias, profile. It does no null or
     * format checks.
     */
    public User(String login, String alias, String profil) {
        this.login = login;
        this.alias = alias;
        this.profil = profil;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getProfil() {
        return profil;
    }

    public void setProfil(String profil) {
        this.profil = profil;
    }
}
