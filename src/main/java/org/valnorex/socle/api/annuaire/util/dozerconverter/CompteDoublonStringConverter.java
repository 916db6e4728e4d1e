package org.valnorex.socle.api.annuaire.util.dozerconverter;

import net.sf.dozer.util.mapping.converters.CustomConverter;

import org.valnorex.socle.api.annuaire.util.EtatDoublon;

/**
 * Dozer converter between EtatDoublon and its toString() text; destClass picks the direction.
 */
public class CompteDoublonStringConverter implements CustomConverter {


    public Object convert(Object destination, Object source,
            Class destClass, Class sourceClass) {


        if (source == null) {
            return null;
        }
        if (destClass.equals(EtatDoublon.class)) {
            // Text is compared with each constant's toString(), so it must match exactly; any
            // other text gives null.
            if (source.equals(EtatDoublon.A_TRAITER.toString())) {
                return EtatDoublon.A_TRAITER;
            } else if (source.equals(EtatDoublon.FUSIONNE.toString())) {
                return EtatDoublon.FUSIONNE;
            } else if (source.equals(EtatDoublon.PAS_UN_DOUBLON.toString())) {
                return EtatDoublon.PAS_UN_DOUBLON;
            } else {
                return null;
            }
        } else {
            // For any destination other than EtatDoublon, the source must be an EtatDoublon and
            // its text is returned.
            return ((EtatDoublon) (source)).toString();
        }
    }
}
