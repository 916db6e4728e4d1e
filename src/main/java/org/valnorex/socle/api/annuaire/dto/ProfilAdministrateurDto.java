/*
 * Names an administrator profile by id and label, and lets callers test the label against a known
 * value such as PROFIL_CORRESPONDANT_DEPLOIEMENT.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ProfilAdministrateurDto extends Dto
{

    private static final long serialVersionUID = -5736452187886632715L;
    
    public static final String PROFIL_CORRESPONDANT_DEPLOIEMENT = "Correspondant d\u00e9ploiement";

    private Long profilAdministrateurId;
    
    private String libelle;

    public Long getProfilAdministrateurId()
    {
        return profilAdministrateurId;
    }

    public void setProfilAdministrateurId(Long profilAdministrateurId)
    {
        this.profilAdministrateurId = profilAdministrateurId;
    }

    public String getLibelle()
    {
        return libelle;
    }

    public void setLibelle(String libelle)
    {
        this.libelle = libelle;
    }

    /**
     * Compares the label with equals, exact and case-sensitive; libelle must be set first, because
     * it is the receiver of the call.
     */
    public boolean isProfilType(String profilAdministrationType)
    {
        return this.libelle.equals(profilAdministrationType);
    }

}
