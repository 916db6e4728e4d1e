package org.valnorex.socle.core.utils;

import java.util.Map;

/**
 * Libellés affichés, par clé.
 */
public class LibelleUtils {

    private Map<String, String> libelles;

    public void setLibelles(Map<String, String> libelles) {
        this.libelles = libelles;
    }

    /**
     * @return le libellé de la clé, ou la clé elle-même si elle n'en a pas
     */
    public String getLibelleParClef(String clef) {
        String libelle = libelles.get(clef);
        return libelle == null ? clef : libelle;
    }
}
