/*
 * Pairs a PersonneDto with an EtablissementDto and a ProfilEnum. getIdTrie builds a string key
 * from the two ids, and toString prints all three parts.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

public class RelPersonneProfilDto
        extends Dto
{
    private EtablissementDto etablissementDto = new EtablissementDto();

    private PersonneDto personneDto = new PersonneDto();

    /**
     * Null until set, so code comparing profiles must allow for a row with no profile.
     */
    private ProfilEnum profilEnum = null;


    public EtablissementDto getEtablissementDto()
    {
        return etablissementDto;
    }

    public void setEtablissementDto(EtablissementDto etablissementDto)
    {
        this.etablissementDto = etablissementDto;
    }

    public PersonneDto getPersonneDto()
    {
        return personneDto;
    }

    public void setPersonneDto(PersonneDto personneDto)
    {
        this.personneDto = personneDto;
    }

    public ProfilEnum getProfilEnum()
    {
        return profilEnum;
    }

    public void setProfilEnum(ProfilEnum profilEnum)
    {
        this.profilEnum = profilEnum;
    }

    /**
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString()
    {
        return "RelPersonneProfilDto [etablissementDto="
                + etablissementDto + ", personneDto="
                + personneDto + ", profilEnum=" + profilEnum + "]";
    }

    /**
     * Indique l'id unique à partir des id étab et personne en concatenant les
     * deux.
     *
     * @return l'id de la ligne
     */
    public String getIdTrie()
    {
        // Both ids present give "etab_personne", so 12 and 345 give "12_345". One id alone gives
        // just that id, and neither gives null. Rows that differ only by profile share the same
        // key.
        String id = null;
        // Both the nested object and its id are tested, since the setters accept null and the ids
        // start null.
        if (null != getEtablissementDto()
                && null != getEtablissementDto().getEtablissementId())
        {
            id = getEtablissementDto().getEtablissementId().toString();
        }
        if (null != getPersonneDto() && null != getPersonneDto().getPersonneId())
        {
            // Without an establishment id, the person id alone is the key, with no leading
            // separator.
            if (id == null)
            {
                id = getPersonneDto().getPersonneId().toString();
            }
            else
            {
                // The establishment id comes first, so swapping the order changes every key built
                // here.
                id = id.concat("_").concat(getPersonneDto().getPersonneId().toString());
            }
        }
        return id;
    }
}
