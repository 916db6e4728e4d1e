package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

/**
 *
 * Représente un utilisateur applicatif.
 *
 *
 */
public class UtilisateurPersonneDto extends Dto
{
    private static final long serialVersionUID = 6920863060224027502L;

    private Long utilisateurId;
    private String nomUsage;
    private String prenom;
    /**
     * List de toutes les relPersonneProfilDto associées à l'utilisateur (son
     * id personneId)
     */
    private List<RelPersonneProfilDto> relPersonneProfilDtoList = new ArrayList<RelPersonneProfilDto>();
    /**
     * List de tous les groupes
     * associés à l'utilisateur (son id personneId)
     */
    private List<RelGroupeAnnuaireUtilisateurDto> relGroupeAnnuaireUtilisateurDtoList = new ArrayList<RelGroupeAnnuaireUtilisateurDto>();

    public Long getUtilisateurId()
    {
        return utilisateurId;
    }

    public void setUtilisateurId(Long utilisateurId)
    {
        this.utilisateurId = utilisateurId;
    }

    public String getNomUsage()
    {
        return nomUsage;
    }

    public void setNomUsage(String nomUsage)
    {
        this.nomUsage = nomUsage;
    }

    public String getPrenom()
    {
        return prenom;
    }

    public void setPrenom(String prenom)
    {
        this.prenom = prenom;
    }

    /**
     * @return the relGroupeAnnuaireUtilisateurDtoList
     */
    public List<RelGroupeAnnuaireUtilisateurDto> getRelGroupeAnnuaireUtilisateurDtoList()
    {
        return relGroupeAnnuaireUtilisateurDtoList;
    }

    /**
     * @param relGroupeAnnuaireUtilisateurDtoList the
     *        relGroupeAnnuaireUtilisateurDtoList to set
     */
    public void setRelGroupeAnnuaireUtilisateurDtoList(List<RelGroupeAnnuaireUtilisateurDto> relGroupeAnnuaireUtilisateurDtoList)
    {
        this.relGroupeAnnuaireUtilisateurDtoList = relGroupeAnnuaireUtilisateurDtoList;
    }

    /**
     * @param relPersonneProfilDtoList the relPersonneProfilDtoList to set
     */
    public void setRelPersonneProfilDtoList(List<RelPersonneProfilDto> relPersonneProfilDtoList)
    {
        this.relPersonneProfilDtoList = relPersonneProfilDtoList;
    }

    /**
     * @return the relPersonneProfilDtoList
     */
    public List<RelPersonneProfilDto> getRelPersonneProfilDtoList()
    {
        return relPersonneProfilDtoList;
    }

    /**
     * Indique si l'utilisateur a le profil donné dans l'établissement donné.
     * 
     * @param profilEnum
     *            le profil (si null renvoie false)
     * @param etablissementId
     *            l'identifiant de l'établissement (si null ne vérifie que le
     *            profil)
     * @return true si le profil est conforme sinon false.
     */
    public boolean isProfilEtab(ProfilEnum profilEnum, Long etablissementId)
    {
        if(profilEnum != null && getRelPersonneProfilDtoList() != null)
        {
            for(RelPersonneProfilDto relPersonneProfilDto : getRelPersonneProfilDtoList())
            {
                if(relPersonneProfilDto != null
                        && profilEnum.equals(relPersonneProfilDto.getProfilEnum())
                        && (relPersonneProfilDto.getEtablissementDto() == null
                        || etablissementId == null
                        || (relPersonneProfilDto.getEtablissementDto() != null && etablissementId.equals(relPersonneProfilDto.getEtablissementDto().getEtablissementId())))
                  )
                {
                    return true;
                }
            }
            return false;
        }
        else
        {
            return false;
        }
    }

    /**
     * Indique si l'utilisateur a le profil donné dans au moins un établissement.
     * 
     * @param profilEnum
     *            le profil (si null renvoie false)
     * @return true si le profil est conforme sinon false.
     */
    public boolean isProfilPourAuMoinsUnEtab(ProfilEnum profilEnum)
    {
        return isProfilEtab(profilEnum, null);
    }

    /**
     * Obtenir la liste des profils d'un utilisateur dans un établissement donné.
     * 
     * @param etablissementId
     * @return la liste des profils (peut être vide)
     */
    public List<ProfilEnum> getProfilListParEtab(Long etablissementId)
    {
        List<ProfilEnum> profilEnumListRetour = new ArrayList<ProfilEnum>();
        if(etablissementId != null && getRelPersonneProfilDtoList() != null)
        {
            for(RelPersonneProfilDto relPersonneProfilDto : getRelPersonneProfilDtoList())
            {
                if(relPersonneProfilDto != null
                        && relPersonneProfilDto.getEtablissementDto() != null
                        && etablissementId.equals(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))
                {
                    profilEnumListRetour.add(relPersonneProfilDto.getProfilEnum());
                }
            }
        }
        return profilEnumListRetour;
    }

    /**
     * Obtenir la liste des positionnements (relPersonneProfilDto) d'un utilisateur 
     * pour une liste d'établissements donnée.
     * 
     * @param etablissementIdList
     * @return la liste des positionnements (peut être vide)
     */
    public List<RelPersonneProfilDto> getProfilListParEtabList(List<Long> etablissementIdList)
    {
        List<RelPersonneProfilDto> relPersonneProfilDtoListRetour = new ArrayList<RelPersonneProfilDto>();
        if(etablissementIdList != null && etablissementIdList.size() > 0 && getRelPersonneProfilDtoList() != null)
        {
            for(RelPersonneProfilDto relPersonneProfilDto : getRelPersonneProfilDtoList())
            {
                if(relPersonneProfilDto != null
                        && relPersonneProfilDto.getEtablissementDto() != null
                        && etablissementIdList.contains(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))
                {
                    relPersonneProfilDtoListRetour.add(relPersonneProfilDto);
                }
            }
        }
        return relPersonneProfilDtoListRetour;
    }
}
