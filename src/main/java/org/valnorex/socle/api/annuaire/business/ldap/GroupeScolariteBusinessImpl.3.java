package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dto.DisciplineEtablissementDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

public class GroupeScolariteBusinessImpl extends Business implements GroupeScolariteBusiness
{

	private static final Logger LOGGER =
			Logger.getLogger(GroupeScolariteBusinessImpl.class);

	private Adapter adapter;
	private GroupeScolariteDaoLDAP groupeScolariteDao;
	private DroitCommunicationBusiness droitCommunicationBusiness;
	private ConfigAppli configAppli;

	public List<FonctionDto> getFonctionDtoListParEtablissementsId(List<Long>   etablissementIdLst)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			return adapter.mapToList(
					groupeScolariteDao.getFonctionListParEtablissementsId(etablissementIdLst),
					FonctionDto.class);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne les fonctions visibles par une personne dans une liste d'etablissements,
	 * selon les profils qu'elle possede dans chacun d'eux.
	 * @param personneId
	 * @param etablissementIdList
	 * @param codePorteurProjetStr
	 * @return la liste des fonctions visibles, sans doublon d'identifiant
	 */
	public List<FonctionDto> getFonctionDtoListVisibleParPersonneIdEtablissementIdList(
			Long personneId,
			List<Long> etablissementIdList,
			String codePorteurProjetStr
	)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
			Map<Long, FonctionDto> fonctionDtoLstOk = new HashMap<>();
			for (Long etabId : etablissementIdList)
			{
				List<FonctionDto> fonctionDtoLstTmp = new ArrayList<>();
				for (ProfilEnum profilEnumCourant : ProfilEnum.values())
				{
					List<Long> etabIdlList = new ArrayList<>(1);
					etabIdlList.add(etabId);
					if (isProfilSurEtabListElargieAuxCitesScolaires(personneId, profilEnumCourant, etabIdlList))
					{
						List<Long> etablissementIdLst = new ArrayList<>(1);
						etablissementIdLst.add(etabId);
						List<FonctionDto> fonctionDtoLst = getFonctionDtoListParEtablissementsId(etablissementIdLst);
						if (droitCommunicationBusiness.isProfilActivePourPersonDansEtab(
								personneId, etablissementIdList, ProfilEnum.PROFIL_PERSONNEL))
						{
							// un personnel voit toutes les fonctions
							fonctionDtoLstTmp = fonctionDtoLst;
						}
						else if (ProfilEnum.PROFIL_PARENT.equals(profilEnumCourant))
						{
							// un parent ne voit que la fonction EDU
							for (FonctionDto fonctionDto : fonctionDtoLst)
							{
								if ("EDU".equals(fonctionDto.getLibelleCourt()))
								{
									fonctionDtoLstTmp.add(fonctionDto);
								}
							}
						}
						else if (ProfilEnum.PROFIL_ELEVE.equals(profilEnumCourant))
						{
							// un eleve ne voit que les fonctions EDU, ORI et DOC
							for (FonctionDto fonctionDto : fonctionDtoLst)
							{
								if (!"EDU".equals(fonctionDto.getLibelleCourt())
										&& !"ORI".equals(fonctionDto.getLibelleCourt())
										&& !"DOC".equals(fonctionDto.getLibelleCourt()))
								{
									continue;
								}
								fonctionDtoLstTmp.add(fonctionDto);
							}
						}
						else
						{
							fonctionDtoLstTmp = fonctionDtoLst;
						}
					}
				}
				for (FonctionDto fonctionDtoTmp : fonctionDtoLstTmp)
				{
					if (!fonctionDtoLstOk.containsKey(fonctionDtoTmp.getId()))
					{
						fonctionDtoLstOk.put(fonctionDtoTmp.getId(), fonctionDtoTmp);
					}
				}
			}
			return new ArrayList<>(fonctionDtoLstOk.values());
		}
		catch (ServiceFonctionnelleException sfe)
		{
			LOGGER.info(sfe.getMessage());
			throw sfe;
		}
		catch (ServiceTechniqueException ste)
		{
			LOGGER.error(ste.getMessage());
			throw ste;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne la liste des fonctions d'un utilisateur dans une liste d'etablissements.
	 *
	 * @param utilisateurId       ID de l'utilisateur
	 * @param etablissementIdLst  Liste des ID des etablissements
	 * @return la liste des fonctions rencontrees
	 **/
	public List<FonctionDto> getFonctionDtoListParEtablissementsIdListUtilisateurId(Long              utilisateurId,
	List<Long>          etablissementIdLst)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{

		try
		{
			LOGGER.debug("entree dans la methode");
			return adapter.mapToList(
					groupeScolariteDao.getFonctionListParEtablissementsIdListUtilisateurId(
							utilisateurId,
							etablissementIdLst
					),
					FonctionDto.class
			);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	public GroupeScolariteDto getGroupeScolariteDtoParId(Long groupeId)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
		     return (GroupeScolariteDto)
					     adapter.map(
							     groupeScolariteDao.getGroupeScolariteParId(groupeId),
							      GroupeScolariteDto.class);

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Retourne la liste des disciplines enseignees par un utilisateur dans une
	 * liste d'etablissements.
	 *
	 * @return la liste des disciplines rencontrees
	 * @throws ServiceFonctionnelleException
	 * @throws ServiceTechniqueException
	 */
	public List<DisciplineEtablissementDto> getDisciplineEtablissementList(
			Long utilisateurId,
			List<Long> etablissementIdList,
			String codePorteur
	) throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			return adapter.mapToList(
					groupeScolariteDao.getDisciplineEtablissementList(
						utilisateurId,
						etablissementIdList,
						codePorteur),
					DisciplineEtablissementDto.class);
		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}


	}

	/**
	 * retourne les ID des etablissements des groupes de scolarité dont la fonction
	 * est celle passee en filtre
	 * @param groupeScolariteList
	 * @param libelleFonctionPourFiltre 
	 * @return
	 */
	
	private List<Long> getEtablissementIdListParFonction(
			List<GroupeScolarite> groupeScolariteList,
			String libelleFonctionPourFiltre
	) throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			List<Long>  edtablissementIdList = new ArrayList<>();

			// parcours des groupes de scolarité
			for (GroupeScolarite groupeScolarite: groupeScolariteList)
			{
				//si la fonction est renseignee
				if (groupeScolarite.getFonction() != null)
				{
					 //si la fonction est celle a filtrer
					if ( groupeScolarite.getFonction().equals(libelleFonctionPourFiltre))
					{
						edtablissementIdList.add(groupeScolarite.getEtablissement()
								.getEtablissementId());
					}
				}
			}

			return edtablissementIdList;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * retourne les ID des etablissements des groupes de scolarité dont la fonction
	 * n'est pas une des fonctions filtrees
	 * @param groupeScolariteList
	 * @return
	 */
	private List<Long> getEtablissementIdListPourFonctionPersonnelEtablissementSimple(
			List<GroupeScolarite> groupeScolariteList) throws ServiceFonctionnelleException,
	                                                          ServiceTechniqueException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			List<Long> edtablissementIdList = new ArrayList<>();

			// parcours des groupes de scolarité
			for (GroupeScolarite groupeScolarite : groupeScolariteList)
			{
			
				//si la fonction est renseignee
				if ( groupeScolarite.getFonction() != null )
				{
					String fonction = groupeScolarite.getFonction();
					//si la fonction n'est pas une fonction qui doit être filtrée
					if (!"DOC".equals(fonction) && ! "DIR".equals(fonction)
				               && ! "COL".equals(fonction)
							    && !"EDU".equals(fonction)
							    &&! "ORI".equals(fonction)
							    && !"MDS".equals(fonction)
							    && !"ENS".equals(fonction)
				                && !"CTR".equals(fonction)
					)
					{
						edtablissementIdList.add(
								groupeScolarite.getEtablissement().getEtablissementId());
					}
				}
			}
			return edtablissementIdList;
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * retourne les groupes de scolarité de type fonction d'un utilisateur
	 * @param utilisateurId
	 * @param etablissementIdList
	 * @param libelleFonctionPourFiltre
	 * @param codePorteur  code projet. Dans le cas général, ce paramètre doit être null sauf dans le cas particulier où l'on a besoin de filtrer par application
	 * @return
	 * @throws ServiceFonctionnelleException
	 * @throws ServiceTechniqueException
	 */

	public List<GroupeScolariteDto>	getGroupeScolariteDeTypeFonctionParCritere(
			Long utilisateurId,
			List<Long> etablissementIdList,
			String libelleFonctionPourFiltre,
		    String codePorteur
	)
	throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			List<GroupeScolarite> groupeScolariteList =
					groupeScolariteDao.getGroupeScolariteDeTypeFonctionParCritere(
							utilisateurId, etablissementIdList, libelleFonctionPourFiltre, codePorteur);

			return adapter.mapToList(groupeScolariteList, GroupeScolariteDto.class);
		}

		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
    }
	
    /**
     * retourne la liste des ID des etablissements des groupes dans les quels sont
     * une liste d'utilisateur.
     *
     * @param personneIdList liste des identifiants des personnes
     * @param groupeIdList   liste des identifiants des groupes scolaires.
     *
     * @param codePorteur  code projet. Dans le cas général, ce paramètre doit être null sauf dans le cas particulier où l'on a besoin de filtrer par application
     * @return               la liste des ID des etablissements de ces groupes
     * @throws ServiceFonctionnelleException
     * @throws ServiceTechniqueException
     */
    public List<Long> getEtablissementIdListParGroupeEtOuPersonneList(
    		List<Long> personneIdList,
    		List<Long> groupeIdList,
    		String     codePorteur
    )
    		throws ServiceFonctionnelleException, ServiceTechniqueException
    {
    	try
    	{
    		LOGGER.debug("entree dans la methode");

    		return groupeScolariteDao.getEtablissementListParGroupeEtOuPersonneList(
    				personneIdList,
    				groupeIdList,
			        codePorteur);
    	}

	    catch (DaoFonctionnelleException dfe)
	    {
		    LOGGER.info(dfe.getMessage());
		    throw new ServiceFonctionnelleException(
				    dfe.getErrorCode(),
				    dfe.getMessage());
	    }
	    catch (DaoTechniqueException dte)
	    {
		    LOGGER.error(dte.getMessage());
		    throw new ServiceTechniqueException(dte.getMessage(), dte);
	    }
	    catch (Exception e)
	    {
		    LOGGER.error(e.getMessage(),e);
		    throw new ServiceTechniqueException(e.getMessage(), e);
	    }


    }

	/**
	 * retourne les GroupeScolariteDto d'un ensemble d'id
	 * @param groupeIdList
	 * @return
	 */
	public List<GroupeScolariteDto> getGroupeScolariteDtoListParIdList(List<Long> groupeIdList)
	throws ServiceFonctionnelleException, ServiceTechniqueException
	{
		try
		{
			LOGGER.debug("entree dans la methode");
			return adapter.mapToList(
				this.groupeScolariteDao.getGroupeScolariteListParIdList(groupeIdList),
			    GroupeScolariteDto.class);
		}

		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@Override
    public List<GroupeScolariteDto> getGroupeScolariteDtoParGroupeEnseignementParEtablissement(
    		GroupeScolariteDto groupeScolariteDto) throws ServiceTechniqueException, ServiceFonctionnelleException
    {
        try
        {
            GroupeScolarite groupeScolarite =
                    (GroupeScolarite) adapter.map(groupeScolariteDto, GroupeScolarite.class);

            return adapter.mapToList(
                    groupeScolariteDao.getGroupeScolariteParGroupeEnseignementParEtablissement(groupeScolarite),
                    GroupeScolariteDto.class);
        }
        catch (DaoFonctionnelleException dfe)
        {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(
                    dfe.getErrorCode(),
                    dfe.getMessage());
        }
        catch (DaoTechniqueException dte)
        {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(),e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }
	
	@Override
	public GroupeScolariteDto getGroupeScolariteDtoParValeurs(GroupeScolariteDto groupeScolariteDto) throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
			LOGGER.debug("mode d'execution multi-porteur : "+multiPorteur);
			boolean multi = false;
			if(null !=multiPorteur){
				multi = Boolean.valueOf(multiPorteur);
			}

			GroupeScolarite groupeScolarite =
					(GroupeScolarite) adapter.map(groupeScolariteDto, GroupeScolarite.class);
			return (GroupeScolariteDto)
					adapter.map(
							groupeScolariteDao.getGroupeScolariteParValeurs(groupeScolarite,multi),
							GroupeScolariteDto.class);

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * On copie les groupes de l'enfant au parent, s'il ne les a pas deja (ce qui est possible, si par exemple,
	 * le parent a plusieurs enfants). Et aussi, on rattache le profil parent du parent à l'établissement de l'enfant
	 */
	@AnnuaireLdapTransactional
	public void rattacheParentGroupesApresValidation(Long parentPersonneId, Long enfantPersonneId, String codePorteur)
			throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try
		{
			// on recupere les infos sur les groupes de l'enfant
			List<GroupeScolariteDto> groupeScolariteDtoEnfantList = getGroupeScolariteListParPersonneId(enfantPersonneId, "UT", codePorteur);
			// les groupes sur le parent
			List<GroupeScolariteDto> groupeScolariteDtoParentList = getGroupeScolariteListParPersonneId(parentPersonneId, "UT", codePorteur);
			List<Long> groupeScolariteIdParentList = new ArrayList<>();
			for(GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoParentList){
				groupeScolariteIdParentList.add(groupeScolariteDto.getGroupeScolariteId());
			}
			//pour chaque groupe annuaire de l'enfant on va essayer de trouver le groupe annuaire parent correspondant
			for(GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoEnfantList)
			{
				// detection du type de groupe annuaire pour l'enfant (eleve)
				GroupeScolariteDto groupeDtoParent = new GroupeScolariteDto();
				if ("GRP_GROUPE_ELEVE".equals(groupeScolariteDto.getType()))
				{
					// si GRP_GROUPE_ELEVE, le groupe parent est de type GRP_GROUPE_PARENT
					groupeDtoParent.setType("GRP_GROUPE_PARENT");
					// deux groupes (parent et eleve) sont identiques, si ils partagent le meme groupe d'enseignement
					groupeDtoParent.setGroupeEnseignement(groupeScolariteDto.getGroupeEnseignement());
				}
				else if ("GRP_CITE_ELEVE".equals(groupeScolariteDto.getType()))
				{
					// si GRP_CITE_ELEVE, le groupe parent est de type GRP_CITE_PARENT
					groupeDtoParent.setType("GRP_CITE_PARENT");
				}
				else // pour les autres types de groupe, le groupe parent est de type GRP_PARENT
				{
					groupeDtoParent.setType("GRP_PARENT");
					// dans ce cas, la recherche doit se faire sur la classe et/ou la filere et/ou le mef
					groupeDtoParent.setClasse(groupeScolariteDto.getClasse());
					groupeDtoParent.setFiliere(groupeScolariteDto.getFiliere());
					groupeDtoParent.setMef(groupeScolariteDto.getMef());
				}
				// Se basant sur le type du groupe, on cherche le groupe parent correspondant dans l'etablissement
				groupeDtoParent.setEtablissementDto(groupeScolariteDto.getEtablissementDto());
				groupeDtoParent = getGroupeScolariteDtoParValeurs(groupeDtoParent);
				if(null != groupeDtoParent && null != groupeDtoParent.getGroupeScolariteId()){
					// si le parent ne possede pas de lien avec ce groupe parent, on l'ajoute
					if(!groupeScolariteIdParentList.contains(groupeDtoParent.getGroupeScolariteId())) {
						groupeScolariteDao.ajoutRelGroupeAnnuaireUtilisateur(parentPersonneId, (GroupeScolarite) adapter.map(groupeDtoParent, GroupeScolarite.class));
						// et aussi on cree le profil parent dans l'etablissement, si c'est deja fait on ne l'ajoute pas
						RelPersonneProfilDto relPersonneProfilDto = new RelPersonneProfilDto();
						relPersonneProfilDto.setProfilEnum(ProfilEnum.PROFIL_PARENT);
						relPersonneProfilDto.setEtablissementDto(groupeDtoParent.getEtablissementDto());
						groupeScolariteDao.ajoutRelUtilisateurProfilSansDoublon((RelProfilEtablissement) adapter.map(relPersonneProfilDto, RelProfilEtablissement.class), parentPersonneId);
					}
				}
				else{
					// on ne sait pas faire l'association entre les groupes annuaire, probleme de config
					LOGGER.error("Impossible de trouver le groupe annuaire du parent(uid="+parentPersonneId+") " +
							"correspondant au groupe annuaire(cn="+groupeScolariteDto.getGroupeScolariteId()+") de son enfant(uid="+enfantPersonneId+")");
				}
			}

		}
		catch (DaoFonctionnelleException dfe)
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(),
					dfe.getMessage());
		}
		catch (DaoTechniqueException dte)
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (ServiceFonctionnelleException sfe)
		{
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste)
        {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
		catch (Exception e)
		{
			LOGGER.error(e.getMessage(),e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

}
