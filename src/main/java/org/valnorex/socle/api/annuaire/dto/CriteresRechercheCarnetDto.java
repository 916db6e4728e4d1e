/*
 * Holds the criteria of a search: a keyword, a folder id, a boolean flag, and optional lists of
 * establishment ids and profiles. Every field is read and written through plain accessors. The
 * class adds no validation and no defaults beyond Java's own.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

public class CriteresRechercheCarnetDto extends Dto {
    private static final long serialVersionUID = 546223860018168429L;
    private String motClefStr;
    private Long dossierId;
    /**
     * As a primitive boolean it reads as false until set, so an unset flag looks the same as an
     * explicit false.
     */
    private boolean utilisateurEntBln;
    /**
     * Both lists start as null, so readers must null-check them. The setters keep the caller's
     * list reference, so later changes to the passed list show up here.
     */
    private List<Long> etablissementIdList;
    private List<ProfilEnum> profilEnumList;

    public Long getDossierId() {
        return dossierId;
    }

    public void setDossierId(Long dossierId) {
        this.dossierId = dossierId;
    }

    public boolean isUtilisateurEntBln() {
        return utilisateurEntBln;
    }

    public void setUtilisateurEntBln(boolean utilisateurEntBln) {
        this.utilisateurEntBln = utilisateurEntBln;


    }

    public void setMotClefStr(String motClefStr) {
        this.motClefStr = motClefStr;
    }

    public String getMotClefStr() {
        return motClefStr;
    }

    public void setEtablissementIdList(List<Long> etablissementIdList) {
        this.etablissementIdList = etablissementIdList;
    }

    public List<Long> getEtablissementIdList() {
        return etablissementIdList;
    }

    public void setProfilEnumList(List<ProfilEnum> profilEnumList) {
        this.profilEnumList = profilEnumList;
    }

    public List<ProfilEnum> getProfilEnumList() {
        return profilEnumList;
    }

}
