package org.valnorex.socle.core.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Empreintes des mots de passe.
 */
public final class CryptageUtils {

    private CryptageUtils() {
    }

    /**
     * @return l'empreinte md5 de texte en hexadécimal minuscule
     */
    public static String md5(String texte) throws NoSuchAlgorithmException {
        byte[] empreinte = MessageDigest.getInstance("MD5").digest(texte.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        StringBuilder hexa = new StringBuilder();
        for (byte octet : empreinte) {
            hexa.append(String.format("%02x", octet));
        }
        return hexa.toString();
    }
}
