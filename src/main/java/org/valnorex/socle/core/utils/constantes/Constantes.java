/*
 * Role names matched by exact string equality in UtilisateurUtils, so changing a value here
 * changes which role strings pass those tests.
 */
package org.valnorex.socle.core.utils.constantes;

/**
 * Constantes communes de l'ENT : les rôles de l'utilisateur connecté.
 */
public class Constantes {

    public static final String ROLE_ADMINISTRATEUR = "ROLE_ADMINISTRATEUR";

    public static final String ROLE_ADMINISTRATEUR_LOCAL = "ROLE_ADMINISTRATEUR_LOCAL";

    public static final String ROLE_CORRESPONDANT = "ROLE_CORRESPONDANT";

    public static final String ROLE_ADMINISTRATEUR_CONSOLE_ADMIN = "ROLE_ADMINISTRATEUR_CONSOLE_ADMIN";
}
