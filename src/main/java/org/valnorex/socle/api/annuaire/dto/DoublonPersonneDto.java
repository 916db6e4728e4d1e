/*
 * Pairs a person with a second PersonneDto held as its duplicate, so both records travel together.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class DoublonPersonneDto extends Dto {

    private static final long serialVersionUID = -5450452411998797266L;

    /**
     * Both references are null until set and are stored as given, not copied.
     */
    private PersonneDto personneDto;
    private PersonneDto personneDoublonDto;

    public PersonneDto getPersonneDto() {
        return personneDto;
    }

    public void setPersonneDto(PersonneDto personneDto) {
        this.personneDto = personneDto;
    }

    public PersonneDto getPersonneDoublonDto() {
        return personneDoublonDto;
    }

    public void setPersonneDoublonDto(PersonneDto personneDoublonDto) {
        this.personneDoublonDto = personneDoublonDto;
    }
}
