/*
 * Links two UtilisateurDto objects, one held as eleve and one as parent, under relId. Unlike its
 * neighbours, it extends Pojo rather than Dto.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class RelUtilisateurParentDto extends Pojo
{
    private Long relId;

    /**
     * Both sides share the type UtilisateurDto, so only the field used tells which role a user
     * plays.
     */
    private UtilisateurDto eleve = new UtilisateurDto();

    private UtilisateurDto parent = new UtilisateurDto();

    public Long getRelId()
    {
        return relId;
    }

    public void setRelId(Long relId)
    {
        this.relId = relId;
    }

    public UtilisateurDto getEleve()
    {
        return eleve;
    }

    public void setEleve(UtilisateurDto eleve)
    {
        this.eleve = eleve;
    }

    public UtilisateurDto getParent()
    {
        return parent;
    }

    public void setParent(UtilisateurDto parent)
    {
        this.parent = parent;
    }

}
