/*
 * Gathers directory search values: profile, last name and first name as strings, academy, commune,
 * establishment, discipline and class as Long ids, and one porteur code. Every field is a
 * reference type, so any of them can be null, and the class combines or checks none of them.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class CriteresRechercheAnnuaireDto extends Dto {

    private static final long serialVersionUID = -7686209972840249263L;

    /**
     * Held as a String, while AdministrateurRechercheDto holds its profile as an Integer id.
     */
    private String profilStr;

    private String nomStr;

    private String prenomStr;

    /**
     * Long here, while AdministrateurRechercheDto and AdministrateurDto hold academieId as
     * Integer, so values passed between these classes need converting.
     */
    private Long academieId;

    private Long communeId;

    private Long etablissementId;

    private Long disciplineId;

    private Long classeId;

    /**
     * A single string, while AdministrateurRechercheDto carries a list of porteur codes.
     */
    private String codePorteur;

    public String getNomStr() {
        return nomStr;
    }

    public void setNomStr(String nomStr) {
        this.nomStr = nomStr;
    }

    public String getPrenomStr() {
        return prenomStr;
    }

    public void setPrenomStr(String prenomStr) {
        this.prenomStr = prenomStr;
    }

    public Long getAcademieId() {
        return academieId;
    }

    public void setAcademieId(Long academieId) {
        this.academieId = academieId;
    }

    public Long getCommuneId() {
        return communeId;
    }

    public void setCommuneId(Long communeId) {
        this.communeId = communeId;
    }

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public Long getDisciplineId() {
        return disciplineId;
    }

    public void setDisciplineId(Long disciplineId) {
        this.disciplineId = disciplineId;
    }

    public Long getClasseId() {
        return classeId;
    }

    public void setClasseId(Long classeId) {
        this.classeId = classeId;
    }

    public String getProfilStr() {
        return profilStr;
    }

    public void setProfilStr(String profilStr) {
        this.profilStr = profilStr;
    }

    public String getCodePorteur() {
        return codePorteur;
    }

    public void setCodePorteur(String codePorteur) {
        this.codePorteur = codePorteur;
    }
}
