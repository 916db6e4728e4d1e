package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.ExportPersonneDto;

/**
 * Parent exporté avec les élèves dont il est responsable.
 */
public class ExportParentDto extends ExportPersonneDto {

    /** élèves du parent */
    private List<ExportParentEleveDto> eleveList = new ArrayList<ExportParentEleveDto>();

    /** date de début de validité du code d'activation */
    private Date codeActivationDate;

    public List<ExportParentEleveDto> getEleveList() {
        return eleveList;
    }

    public void setEleveList(List<ExportParentEleveDto> eleveList) {
        this.eleveList = eleveList;
    }

    public Date getCodeActivationDate() {
        return codeActivationDate;
    }

    public void setCodeActivationDate(Date codeActivationDate) {
        this.codeActivationDate = codeActivationDate;
    }
}
