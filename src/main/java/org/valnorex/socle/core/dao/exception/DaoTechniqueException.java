package org.valnorex.socle.core.dao.exception;

/**
 * Erreur technique (accès aux données, configuration, ...).
 */
public class DaoTechniqueException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DaoTechniqueException(String message) {
        super(message);
    }

    public DaoTechniqueException(String message, Throwable cause) {
        super(message, cause);
    }

    public DaoTechniqueException(Throwable cause) {
        super(cause);
    }

    /**
     * @return le code des erreurs techniques
     */
    public String getErrorCode() {
        return ERREUR_TECHNIQUE;
    }

    /** Code des erreurs techniques. */
    public static final String ERREUR_TECHNIQUE = "ERREUR_TECHNIQUE";
}
