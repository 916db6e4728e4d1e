package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Ligne de l'export des porteurs.
 */
public class ExportPorteurDto extends Dto {
}
