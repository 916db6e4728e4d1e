package org.valnorex.socle.core.utils;

import java.text.Normalizer;

/**
 * Mise en forme des noms et prénoms.
 */
public final class StringUtilsENT {

    private StringUtilsENT() {
    }

    /**
     * @return texte sans ses accents (é devient e), null si texte est null
     */
    public static String supprimeAccent(String texte) {
        if (texte == null) {
            return null;
        }
        return Normalizer.normalize(texte, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    /**
     * @return le nom en majuscules
     */
    public static String formateNom(String nom) {
        return nom == null ? null : nom.trim().toUpperCase();
    }

    /**
     * @return le prénom avec une majuscule au début de chaque partie (Jean-Marie, Anne Laure)
     */
    public static String formatePrenom(String prenom) {
        if (prenom == null) {
            return null;
        }
        StringBuilder resultat = new StringBuilder();
        boolean debut = true;
        for (char c : prenom.trim().toCharArray()) {
            resultat.append(debut ? Character.toUpperCase(c) : Character.toLowerCase(c));
            debut = c == ' ' || c == '-' || c == '\'';
        }
        return resultat.toString();
    }
}
