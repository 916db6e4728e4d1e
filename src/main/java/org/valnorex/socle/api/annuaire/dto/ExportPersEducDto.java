package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;

/**
 * Personnel de l'éducation nationale exporté avec ses fonctions.
 */
public class ExportPersEducDto extends ExportPersonneDto {

    /** mot de passe du compte */
    private String motPasse;

    /** fonctions du personnel */
    private List<String> fonctionList = new ArrayList<String>();

    public String getMotPasse() {
        return motPasse;
    }

    public void setMotPasse(String motPasse) {
        this.motPasse = motPasse;
    }

    public List<String> getFonctionList() {
        return fonctionList;
    }

    public void setFonctionList(List<String> fonctionList) {
        this.fonctionList = fonctionList;
    }
}
