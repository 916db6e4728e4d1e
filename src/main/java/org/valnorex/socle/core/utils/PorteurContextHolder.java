package org.valnorex.socle.core.utils;

/**
 * Code du porteur (le tenant) de la requête en cours, propre à chaque thread.
 */
public final class PorteurContextHolder {

    private static final ThreadLocal<String> PORTEUR = new ThreadLocal<String>();

    private PorteurContextHolder() {
    }

    public static void setPorteur(String codePorteur) {
        PORTEUR.set(codePorteur);
    }

    public static String getPorteurStr() {
        return PORTEUR.get();
    }
}
