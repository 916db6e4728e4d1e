package org.valnorex.socle.api.annuaire.dto;

/**
 * Utilisateur retourné par une recherche, avec l'établissement dans lequel il a été trouvé.
 */
public class UtilisateurRechercheDto extends UtilisateurDto {

    /** id de l'établissement de l'utilisateur */
    private Long etablissementId;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }
}
