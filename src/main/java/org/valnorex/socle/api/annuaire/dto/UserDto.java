/*
 * Carries a user's login, alias and profil as plain strings. The two-argument constructor sets
 * login and profil and leaves alias null.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class UserDto extends Dto
{
    /**
     * A fixed serialization id, which stays the same when fields change.
     */
    private static final long serialVersionUID = 8913472835959474393L;
    
    
    private String login;
    private String alias;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    private String profil;
    
    /**
     * All three fields stay null until their setters are called.
     */
    public UserDto(){};
    
    /**
     * Alias is not a parameter, so it stays null until setAlias is called.
     */
    public UserDto(String login, String profil)
    {
        this.login = login;
        this.profil = profil;
    }
    
    /**
     * @return the login
     */
    public String getLogin()
    {
        return login;
    }
    /**
     * @param login the login to set
     */
    public void setLogin(String login)
    {
        this.login = login;
    }
    
    /**
     * @param profil the profil to set
     */
    public void setProfil(String profil)
    {
        this.profil = profil;
    }
    /**
     * @return the profil
     */
    public String getProfil()
    {
        return profil;
    }
    
    
}
