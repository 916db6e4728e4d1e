package org.valnorex.socle.api.annuaire.util;

/**
 * Enum des profils possible. Cette enum est utilisé pour les {@link org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto}
 */
public enum ProfilEnum {

    PROFIL_PERSONNEL("PERSONNEL_NON_ENSEIGNANT", "LIBELLE_PERSONNEL"),

    PROFIL_PARENT("PERSONNE_REL_ELEVE", "LIBELLE_PARENT"),

    PROFIL_ELEVE("ELEVE", "LIBELLE_ELEVE"),

    PROFIL_ENSEIGNANT("ENSEIGNANT", "LIBELLE_ENSEIGNANT"),

    PROFIL_UTILISATEUR_ADMINISTRATEUR("UTILISATEUR_ADMINISTRATEUR", "LIBELLE_ADMIN"),

    PROFIL_INVITE("INVITE", "LIBELLE_INVITE");

    /**
     * Type du profil sous forme de chaine de caractere, valeur possible dans la base de donné en colonne.
     * <p>Propriété type du profil dans la table <i>rel_groupe_profil</i>.</p>
     */
    private String profilStr;

    /**
     * Clef de libelle correspondant au profil.
     */
    private String clefLibelleStr;

    /**
     * Retourn la clef de libéllé correspondant au profil.
     *
     * @return une chaine de charactere correspondant à la clé de libélé
     */
    public String getClefLibelleStr() {
        return clefLibelleStr;
    }

    /**
     * Constructeur de l'enum
     *
     * @param profilStr      type du profil sous forme de chaine de caractere
     * @param clefLibelleStr clef de libelle correspondant au profil
     */
    ProfilEnum(String profilStr, String clefLibelleStr) {
        this.profilStr = profilStr;
        this.clefLibelleStr = clefLibelleStr;
    }

    /**
     * Retourn le type du profil sous forme de chaine de caractere.
     *
     * @return chaine de caractere qui represente le type du profil.
     */
    public String getProfilStr() {
        return profilStr;
    }

    /**
     * Retourn le profil qu'enum correspond à la chaine de caractere.
     *
     * @param profilStr la chaine de caractere à tester.
     * @return le profilEnum correspond, ou null si aucun ne correspond.
     */
    public static ProfilEnum getProfilEnumByProfilStr(String profilStr) {
        if (profilStr != null) {
            for (ProfilEnum profilEnum : values()) {
                if (profilStr.equals(profilEnum.getProfilStr())) {
                    return profilEnum;
                }
            }
        }
        return null;
    }

}
