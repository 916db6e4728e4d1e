/*
 * Extends PersonneDto for a person whose getTypeProfil always reports PROFIL_INVITE. It adds a
 * second password string, a local-administrator flag that starts at false, and its own list of
 * EtablissementDto next to the inherited establishment.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 * Classe Dto pour tier quelconque.
 */
public class AutreDto extends PersonneDto {

    /**
     * A fixed serialVersionUID keeps existing serialized forms readable after recompiling, as long
     * as the fields stay compatible.
     */
    private static final long serialVersionUID = 5814638512994073052L;

    private String secondPassword;

    /**
     * Boxed Boolean that starts at false, but setAdministrateurLocal(null) can still make it null,
     * so callers that unbox it must allow for that.
     */
    private Boolean administrateurLocal = false;

    /**
     * Permet initialisation avec un liste d'etablissement reel.
     */
    private List<EtablissementDto> etablissementAutres;

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        this.secondPassword = secondPassword;
    }

    /**
     * Returns a new single-element list on each call, so callers that change the result don't
     * affect this object.
     */
    public List<ProfilEnum> getTypeProfil() {
        List<ProfilEnum> profilEnumList = new ArrayList<>();
        profilEnumList.add(ProfilEnum.PROFIL_INVITE);
        return profilEnumList;
    }

    public Boolean getAdministrateurLocal() {
        return administrateurLocal;
    }

    public void setAdministrateurLocal(Boolean administrateurLocal) {
        this.administrateurLocal = administrateurLocal;
    }

    public List<EtablissementDto> getEtablissementAutres() {
        return etablissementAutres;
    }

    public void setEtablissementAutres(List<EtablissementDto> etablissementAutres) {
        // Stores the caller's list reference without copying it.
        this.etablissementAutres = etablissementAutres;
    }
}
