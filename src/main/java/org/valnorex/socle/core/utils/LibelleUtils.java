package org.valnorex.socle.core.utils;

import org.valnorex.socle.core.utils.config.ConfigAppli;

/**
 * Libellés affichés, lus par clé dans les paramètres de l'application.
 */
public class LibelleUtils {

    private ConfigAppli configAppli;

    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }

    /**
     * @return le libellé de la clé, ou la clé elle-même si elle n'en a pas
     */
    public String getLibelleParClef(String clef) {
        return configAppli.getProprieteStr(clef, clef);
    }
}
