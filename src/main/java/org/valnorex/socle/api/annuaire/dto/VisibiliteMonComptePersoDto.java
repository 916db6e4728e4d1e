/*
 * Holds, for one personneId, five int visibility settings for personal data, one per audience:
 * eleve, enseignant, persreleleve, non-enseignant and invite. It also holds the person's profile
 * positions. The ints are stored as given, and nothing here checks their range or gives them
 * meaning.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class VisibiliteMonComptePersoDto extends Dto
{
    /**
     * Null until set, so an instance may not yet name its person.
     */
    private Long personneId;

    /**
     * Primitive int, so an unset setting reads as 0, like the other four. Code reading it cannot
     * tell a default from an explicit 0.
     */
    private int persoDataVisibleEleve;

    private int persoDataVisibleEnseignant;

    private int persoDataVisiblePersreleleve;

    private int persoDataVisibleNonEnseign;

    /**
     * The invite setting behaves like the other four: stored unchecked, with 0 as its default.
     */
    private int persoDataVisibleInvite;
    
    /**
     * Liste des profils de l'etablissement de la personne
     */
    private List<RelPersonneProfilDto> relPersonneProfilDtoList = null;

    public int getPersoDataVisibleEleve()
    {
        return persoDataVisibleEleve;
    }

    public void setPersoDataVisibleEleve(int persoDataVisibleEleve)
    {
        this.persoDataVisibleEleve = persoDataVisibleEleve;
    }

    public int getPersoDataVisibleEnseignant()
    {
        return persoDataVisibleEnseignant;
    }

    public void setPersoDataVisibleEnseignant(int persoDataVisibleEnseignant)
    {
        this.persoDataVisibleEnseignant = persoDataVisibleEnseignant;
    }

    public int getPersoDataVisiblePersreleleve()
    {
        return persoDataVisiblePersreleleve;
    }

    public void setPersoDataVisiblePersreleleve(int persoDataVisiblePersreleleve)
    {
        this.persoDataVisiblePersreleleve = persoDataVisiblePersreleleve;
    }

    public int getPersoDataVisibleNonEnseign()
    {
        return persoDataVisibleNonEnseign;
    }

    public void setPersoDataVisibleNonEnseign(int persoDataVisibleNonEnseign)
    {
        this.persoDataVisibleNonEnseign = persoDataVisibleNonEnseign;
    }

    public Long getPersonneId()
    {
        return personneId;
    }

    public void setPersonneId(Long personneId)
    {
        this.personneId = personneId;
    }


    /**
     * @return the persoDataVisibleInvite
     */
    public int getPersoDataVisibleInvite()
    {
        return persoDataVisibleInvite;
    }

    /**
     * @param persoDataVisibleInvite the persoDataVisibleInvite to set
     */
    public void setPersoDataVisibleInvite(int persoDataVisibleInvite)
    {
        this.persoDataVisibleInvite = persoDataVisibleInvite;
    }

    /**
     * @param relPersonneProfilDtoList the relPersonneProfilDtoList to set
     */
    public void setRelPersonneProfilDtoList(List<RelPersonneProfilDto> relPersonneProfilDtoList)
    {
        // The list is stored by reference and not copied, so later changes to the caller's list
        // show through the getter.
        this.relPersonneProfilDtoList = relPersonneProfilDtoList;
    }

    /**
     * @return the relPersonneProfilDtoList
     */
    public List<RelPersonneProfilDto> getRelPersonneProfilDtoList()
    {
        // Unlike the other DTOs here, this list starts null, so callers must check for null before
        // iterating.
        return relPersonneProfilDtoList;
    }

}
