/*
 * Checks whether a role string names one of the four roles of Constantes, each by an exact,
 * case-sensitive equals; the constant is the receiver, so a null role gives false instead of an
 * exception.
 */
package org.valnorex.socle.core.utils;

import org.valnorex.socle.core.utils.constantes.Constantes;

/**
 * Tests du rôle de l'utilisateur connecté.
 */
public final class UtilisateurUtils {

    /**
     * Private, so no instances: the class only holds static tests.
     */
    private UtilisateurUtils() {
    }

    public static boolean isUtilisateurConnecteAdministrateur(String role) {
        return Constantes.ROLE_ADMINISTRATEUR.equals(role);
    }

    public static boolean isUtilisateurConnecteAdministrateurLocal(String role) {
        return Constantes.ROLE_ADMINISTRATEUR_LOCAL.equals(role);
    }

    public static boolean isUtilisateurConnecteCorrespondant(String role) {
        return Constantes.ROLE_CORRESPONDANT.equals(role);
    }

    public static boolean isUtilisateurConnecteAdministrateurConsoleAdmin(String role) {
        return Constantes.ROLE_ADMINISTRATEUR_CONSOLE_ADMIN.equals(role);
    }
}
