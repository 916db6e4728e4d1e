package org.valnorex.socle.core.dto;

import java.io.Serializable;

/**
 * Base des objets de transfert.
 */
public class Dto implements Serializable {

    private static final long serialVersionUID = 1L;
}
