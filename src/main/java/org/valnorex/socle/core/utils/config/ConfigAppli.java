package org.valnorex.socle.core.utils.config;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Paramètres de l'application, lus dans un fichier de propriétés du classpath.
 */
public class ConfigAppli {

    private final Properties proprietes = new Properties();

    public ConfigAppli(String fichier) throws IOException {
        InputStream in = ConfigAppli.class.getClassLoader().getResourceAsStream(fichier);
        if (in == null) {
            throw new IOException("Fichier de configuration introuvable : " + fichier);
        }
        try {
            proprietes.load(in);
        } finally {
            in.close();
        }
    }

    /**
     * @return la valeur de la clé, null si elle est absente
     */
    public String getProprieteStr(String cle) {
        String valeur = proprietes.getProperty(cle);
        return valeur == null ? null : valeur.trim();
    }

    /**
     * @return la valeur de la clé, ou valeurDefaut si elle est absente
     */
    public String getProprieteStr(String cle, String valeurDefaut) {
        String valeur = getProprieteStr(cle);
        return valeur == null ? valeurDefaut : valeur;
    }

    /**
     * @param nomApi nom de l'application qui lit la clé (un seul fichier sert toutes les API)
     * @return la valeur de la clé, ou valeurDefaut si elle est absente
     */
    public String getProprieteStr(String cle, String nomApi, String valeurDefaut) {
        return getProprieteStr(cle, valeurDefaut);
    }
}
