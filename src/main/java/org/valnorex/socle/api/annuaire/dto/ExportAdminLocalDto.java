/*
 * Links one person id to a list of establishment ids.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ExportAdminLocalDto extends Dto {

    private Long personneId;

    /**
     * Starts as an empty ArrayList, so a fresh object yields a non-null list. The setter replaces
     * it by reference and accepts null.
     */
    private List<Long>etablissementIdList = new ArrayList<>();

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public List<Long> getEtablissementIdList() {
        return etablissementIdList;
    }

    public void setEtablissementIdList(List<Long> etablissementIdList) {
        this.etablissementIdList = etablissementIdList;
    }
}
