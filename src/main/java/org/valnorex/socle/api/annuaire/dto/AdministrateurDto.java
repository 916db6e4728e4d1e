/*
 * Extends PersonneDto with an administrator profile object, free text, an academy id and a list of
 * porteur codes. It overrides the establishment accessors so that they read and write the
 * etablissementDto field inherited from PersonneDto directly. getTypeProfil always reports the
 * single profile PROFIL_UTILISATEUR_ADMINISTRATEUR, whatever the other fields hold.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.util.ProfilEnum;

public class AdministrateurDto extends PersonneDto {

    private ProfilAdministrateurDto profilAdministrateurDto;
    private String information;
    private Integer academieId;
    /**
     * Stays null until set. The setter stores the caller's list itself, so later changes made
     * through either reference are seen by both.
     */
    private List<String> codesPorteurs;

    public ProfilAdministrateurDto getProfilAdministrateurDto() {
        return profilAdministrateurDto;
    }

    public void setProfilAdministrateurDto(ProfilAdministrateurDto profilAdministrateurDto) {
        this.profilAdministrateurDto = profilAdministrateurDto;
    }

    public String getInformation() {
        return information;
    }

    public void setInformation(String information) {
        this.information = information;
    }

    /**
     * Accesseur de l'attribut <code>etablissementDto</code>.
     *
     * @return valeur de l'attribut <code>etablissementDto</code>.
     */
    @Override
    public EtablissementDto getEtablissementDto() {
        // Returns the etablissementDto field inherited from PersonneDto, so the parent class and
        // this override share a single value.
        return etablissementDto;
    }

    /**
     * Mutateur de l'attribut <code>etablissementDto</code>.
     *
     * @param etablissementDto valeur de l'attribut <code>etablissementDto</code>.
     */
    @Override
    public void setEtablissementDto(EtablissementDto etablissementDto) {
        // Writes the same inherited field, so the value is the same whether it is read through
        // PersonneDto or through this class.
        this.etablissementDto = etablissementDto;
    }

    public Integer getAcademieId() {
        return academieId;
    }

    public void setAcademieId(Integer academieId) {
        this.academieId = academieId;
    }

    public List<String> getCodesPorteurs() {
        return codesPorteurs;
    }

    public void setCodesPorteurs(List<String> codesPorteurs) {
        this.codesPorteurs = codesPorteurs;
    }

    /**
     * Builds a new one-element list on each call. Callers can therefore add to or clear the result
     * without affecting later calls or other instances.
     */
    public List<ProfilEnum> getTypeProfil() {
        List<ProfilEnum> profilEnumList = new ArrayList<>();
        profilEnumList.add(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR);
        return profilEnumList;
    }
}
