/*
 * Extends Personne with a second password string and a local-administrator flag, both kept as
 * plain mutable properties.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

public class Autre extends Personne {

    private static final long serialVersionUID = -4498078163599758887L;
    private String secondPassword;
    /**
     * Starts as false, but the setter accepts null, so the getter can return null after
     * setAdministrateurLocal(null).
     */
    private Boolean administrateurLocal = false;

    public Autre() {
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }

    public Boolean getAdministrateurLocal() {
        return administrateurLocal;
    }

    public void setAdministrateurLocal(Boolean administrateurLocal) {
        this.administrateurLocal = administrateurLocal;
    }
}
