/*
 * Defines the kinds of directory reference, each with a fixed string code, and finds a kind from
 * its code by a linear scan over values(); TypeReferenceEnumTypeHandler reads and writes these
 * codes.
 */
package org.valnorex.socle.api.annuaire.util;

public enum TypeReferenceEnum {

    REF_AUTRE("autre"),
    REF_ADMINISTRATEUR("administrateur"),
    REF_ELEVE("eleve"),
    REF_PERSEDUCNAT("persEducNat"),
    REF_PERSRELATION("persRelation"),
    REF_ETABLISSEMENT("etablissement"),
    REF_PERSONNE("personne"),
    REF_CLASSE_ELEVE("classe-eleve"),
    REF_CLASSE_ENSEIGNANT("classe-enseignant"),
    REF_FONCTION_PERSEDUCNAT("fonction-persEducNat"),
    REF_FONCTION_ELEVE("fonction-eleve"),
    REF_FONCTION_PERSRELATION("fonction-persRelation"),
    REF_GROUPE_ELEVE("groupe-eleve"),
    REF_GROUPE_ENSEIGNANT("groupe-enseignant"),
    REF_MATIERE_ENSEIGNANT("matiere-enseignant"),
    REF_MEF("mef"),
    ;

    private String typeReferenceStr;

    private TypeReferenceEnum(String typeReferenceStr) {
        this.typeReferenceStr = typeReferenceStr;
    }

    public String getTypeReferenceStr() {
        return typeReferenceStr;
    }

    /**
     * Enum constants are single shared instances, so changing a code here changes it for every
     * user of the constant and for the lookup below.
     */
    public void setTypeReferenceStr(String typeReferenceStr) {
        this.typeReferenceStr = typeReferenceStr;
    }

    /**
     * Matching is exact and case-sensitive, and the first match in declaration order wins: "eleve"
     * gives REF_ELEVE, while "Eleve", an unknown code or null gives null.
     */
    public static TypeReferenceEnum getTypeReferenceEnumByTypeReferenceStr(String typeReferenceStr) {
        if (typeReferenceStr != null) {
            for (TypeReferenceEnum typeReferenceEnum : TypeReferenceEnum.values()) {
                if (typeReferenceStr.equals(typeReferenceEnum.getTypeReferenceStr())) {
                    return typeReferenceEnum;
                }
            }
        }

        return null;

    }
}
