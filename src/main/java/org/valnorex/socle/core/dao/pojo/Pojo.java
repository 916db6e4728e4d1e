package org.valnorex.socle.core.dao.pojo;

import java.io.Serializable;

/**
 * Base des objets de la couche de persistance.
 */
public class Pojo implements Serializable {

    private static final long serialVersionUID = 1L;
}
