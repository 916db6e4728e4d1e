/*
 * Describes a deleted person by id, jointure, alias and attached establishment, with its profiles
 * held as flat strings. getMapProfils turns those strings into a map from establishment id to
 * profile labels, and the special entry "PARENT" is filed under the key -1.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.springframework.util.StringUtils;

public class PersonneSupprimeeDto extends Dto
{
    private static final long serialVersionUID = 5919038222195306772L;

    private Long personneId;
    
    private String jointure;

    private String alias;

    /**
     * Despite its name, this holds strings rather than RelPersonneProfilDto objects, each either
     * "PARENT" or "<etablissementId>$<libelleProfil>".
     */
    private List<String> relPersonneProfilDtoList;
    
    private EtablissementDto etablissementRattachDto;
    
    /**
     * Returns null, not an empty map, when the list is null or empty. Example: ["12$A", "12$B",
     * "PARENT"] gives {12: [A, B], -1: [PARENT]}.
     */
    public Map<Long, List<String>> getMapProfils()
    {
        Map<Long, List<String>> mapProfils = new HashMap<Long, List<String>>();
                
        if (relPersonneProfilDtoList != null && !relPersonneProfilDtoList.isEmpty())
        {
            for (String profilStr : relPersonneProfilDtoList)
            {
                List<String> lstProfils = null;
            
                // Each "PARENT" entry replaces the -1 list with a new one-item list, so duplicates
                // still leave a single "PARENT".
                if (profilStr.equals("PARENT"))
                {
                    lstProfils = new ArrayList<String>();                    
                    lstProfils.add(profilStr);
                    mapProfils.put(new Long(-1L), lstProfils);
                    continue;
                }
                
                // format attendu : "<etablissementId>$<libelleProfil>"
                String[] profilStrSplit = StringUtils.split(profilStr, "$");
                
                // Spring's split cuts at the first "$" only, so "12$A$B" yields id "12" and label
                // "A$B"; the id must parse as a Long.
                String etablissementId = profilStrSplit[0];
                
                String libelleProfil = profilStrSplit[1];
                
                lstProfils = mapProfils.get(new Long(etablissementId));
                    
                if (lstProfils == null)
                {
                    lstProfils = new ArrayList<String>();
                    lstProfils.add(libelleProfil);
                }
                else
                {
                    // Labels for an establishment are appended in input order, so a repeated entry
                    // appears twice.
                    lstProfils.add(libelleProfil);
                }
                
                // Re-putting the list is needed only when it is new; for an existing list the call
                // stores the same reference again.
                mapProfils.put(new Long(etablissementId), lstProfils);
            }
            
            return mapProfils;
        }

        return null;
    }
    
    public Long getPersonneId()
    {
        return personneId;
    }

    public void setPersonneId(Long personneId)
    {
        this.personneId = personneId;
    }

    public String getJointure()
    {
        return jointure;
    }

    public void setJointure(String jointure)
    {
        this.jointure = jointure;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }


    public List<String> getRelPersonneProfilDtoList()
    {
        return relPersonneProfilDtoList;
    }

    public void setRelPersonneProfilDtoList(List<String> relPersonneProfilDtoList)
    {
        this.relPersonneProfilDtoList = relPersonneProfilDtoList;
    }

    public EtablissementDto getEtablissementRattachDto()
    {
        return etablissementRattachDto;
    }

    public void setEtablissementRattachDto(EtablissementDto etablissementRattachDto)
    {
        this.etablissementRattachDto = etablissementRattachDto;
    }

}
