/*
 * Adds nothing to ExportPersonneDto; it only gives that shape its own type.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;

public class ExportAutreDto extends ExportPersonneDto {
}
