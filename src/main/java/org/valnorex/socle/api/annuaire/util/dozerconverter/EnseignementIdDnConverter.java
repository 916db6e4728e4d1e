/*
 * Dozer converter that turns a list of DNs into a list of identifiers, keeping for each DN only
 * the value of its first component.
 */
package org.valnorex.socle.api.annuaire.util.dozerconverter;

import java.util.ArrayList;
import java.util.List;

import net.sf.dozer.util.mapping.converters.CustomConverter;

/**
 * Convertisseur pour obtenir l'identifiant d'un enseignement à partir du dn.
 */
public class EnseignementIdDnConverter implements CustomConverter {

    /**
     * Count of leading characters dropped from each DN.
     */
    private final static int EQUAL_POSITION_DN = 3;

    public Object convert(Object existingDestinationFieldValue,
            Object sourceFieldValue, Class destinationClass,
            Class sourceClass) {

        if (sourceFieldValue == null) {
            // A null source gives an empty string, not an empty list.
            return "";
        }

        List<String> dnSourceList = (List<String>) sourceFieldValue;
        List<String> resultIdList = new ArrayList<String>();

        for (String dn : dnSourceList) {
            resultIdList.add(parseDn(dn));
        }

        return resultIdList;
    }


    /**
     * Drops the first three characters, then everything from the first comma on: "ab=X12,ou=y"
     * gives "X12". A DN with no comma after the prefix makes indexOf return -1 and replace throw.
     */
    private String parseDn(String dn) {

        StringBuilder dnStringBuilder = new StringBuilder(dn);
        dnStringBuilder = dnStringBuilder.replace
                (0, EQUAL_POSITION_DN, "");
        dnStringBuilder.replace(dnStringBuilder.indexOf(","), dnStringBuilder.length(), "");

        return dnStringBuilder.toString();
    }
}
