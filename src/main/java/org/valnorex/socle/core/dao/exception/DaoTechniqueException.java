package org.valnorex.socle.core.dao.exception;

/**
 * Erreur technique (accès aux données, configuration, ...).
 */
public class DaoTechniqueException extends Exception {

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
}
