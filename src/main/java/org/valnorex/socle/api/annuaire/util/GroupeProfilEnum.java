package org.valnorex.socle.api.annuaire.util;

/**
 * Enum de groupe de profil
 */

public enum GroupeProfilEnum {

    GROUPE_PERSONNEL("GRP_PERSONNEL"),
    GROUPE_PARENT("GRP_PARENT"),
    GROUPE_ELEVE("GRP_ELEVE"),
    GROUPE_ENSEIGNANT("GRP_ENSEIGNANT"),
    GROUPE_INVITE("GRP_INVITE");

    /**
     * Profil du groupe.
     */
    private String profil;

    /**
     * Constructeur de l'enum.
     *
     * @param groupeProfil profil qu'est associé le groupe
     */
    GroupeProfilEnum(String groupeProfil) {
        this.profil = groupeProfil;
    }

    /**
     * Retourn le profil du group.
     *
     * @return le profil du groupe
     */
    public String getProfil() {

        return profil;
    }
}
