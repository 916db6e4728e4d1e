package org.valnorex.socle.api.annuaire.util;

/**
 * Enum decrivant les etat d'un doublon.
 */
public enum EtatDoublon {

    /**
     * Le doublon detecter doit etre traiter.
     */
    A_TRAITER("a_traiter"),

    /**
     * Le doublon detecter n'est en réalité pas un doublon.
     */
    PAS_UN_DOUBLON("pas_un_doublon"),

    /**
     * Les 2 utulisateurs ont été fusionnés.
     */
    FUSIONNE("fusionne");


    private String etatStr;

    EtatDoublon(String etat) {
        etatStr = etat;
    }


    @Override
    public String toString() {
        return etatStr;
    }
}
