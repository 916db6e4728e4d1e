package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireLdapTransactional;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.UtilisateurUtils;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Permet de gérer un groupe
 *  
 */
public class GroupeScolariteBusinessImpl extends Business
  implements GroupeScolariteBusiness
{

	/**
	 *  implementation du logger
	 */
	private static final Logger LOGGER = Logger.getLogger(GroupeScolariteBusinessImpl.class);
	/**
	 *  PersonneBusiness
	 */
	private PersonneBusiness personneBusiness;
	private GroupeScolariteDaoLDAP groupeScolariteDao;
	private Adapter adapter;
	
	
	/**
	 * Détache le parent des groupes de l'enfant qui ne sont partagés par aucun
	 * de ses autres enfants, puis supprime la relation parent / enfant.
	 * Si l'enfant était le seul du parent, le parent est supprimé.
	 * 
	 * @param parentPersonneId
	 * @param enfantPersonneId
	 * @param codePorteur
	 * @throws ServiceTechniqueException
	 * @throws ServiceFonctionnelleException
	 */
	@AnnuaireLdapTransactional
	public void detacheParentGroupesApresDevalidation(
			Long parentPersonneId, Long enfantPersonneId, String codePorteur
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			
			List<GroupeScolariteDto> groupeScolariteDtoEnfantList = getGroupeScolariteListParPersonneId(
					enfantPersonneId, "UT", codePorteur
			);
			
			List<Long> enfantsUtilisateurIdList  = groupeScolariteDao.
			getEnfantsUtilisateurIdListByParent(parentPersonneId);
			List<Long> groupeIdListAConserver = new ArrayList<Long>();
			for(Long enfantUtilisateurId : enfantsUtilisateurIdList)
			{
				if (!enfantPersonneId.equals(enfantUtilisateurId))
				{
					List<GroupeScolariteDto> groupeScolariteDtoList = getGroupeScolariteListParPersonneId(
							enfantUtilisateurId, "UT", codePorteur
					);
					for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoList)
					{
						groupeIdListAConserver.add(groupeScolariteDto.getGroupeScolariteId());
					}
				}
			}
			for (GroupeScolariteDto groupeScolariteDto : groupeScolariteDtoEnfantList)
			{
				if (!groupeIdListAConserver.contains(groupeScolariteDto.getGroupeScolariteId()))
				{
					GroupeScolariteDto groupeDtoParent = new GroupeScolariteDto();
					if ("GRP_GROUPE_ELEVE".equals(groupeScolariteDto.getType()))
					{
						groupeDtoParent.setType("GRP_GROUPE_PARENT");
						groupeDtoParent.setGroupeEnseignement(groupeScolariteDto.getGroupeEnseignement());
					}
					else if ("GRP_CITE_ELEVE".equals(groupeScolariteDto.getType()))
					{
						groupeDtoParent.setType("GRP_CITE_PARENT");
					}
					else
					{
						groupeDtoParent.setType("GRP_PARENT");
						groupeDtoParent.setClasse(groupeScolariteDto.getClasse());
						groupeDtoParent.setFiliere(groupeScolariteDto.getFiliere());
						groupeDtoParent.setMef(groupeScolariteDto.getMef());
					}
					groupeDtoParent.setEtablissementDto(groupeScolariteDto.getEtablissementDto());
					groupeDtoParent = getGroupeScolariteDtoParValeurs(groupeDtoParent);
					groupeScolariteDao.supprimeRelationGroupe(parentPersonneId, groupeDtoParent.getGroupeScolariteId());					
				}
			}
			groupeScolariteDao.supprimeRelUtilisateurParent(parentPersonneId, enfantPersonneId);
			if (enfantsUtilisateurIdList.size() == 1)
			{
				groupeScolariteDao.supprimeRelUtilisateurProfil(parentPersonneId, null, null);
				groupeScolariteDao.supprimeUtilisateur(parentPersonneId);
			}
		}
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (ServiceFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (ServiceTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		}
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Recherche des groupes.
	 * 
	 * @param criteresRechercheDroitDto 
	 * @return liste de groupeScolariteDto
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */

	public List<GroupeScolariteDto> rechercheGroupeScolariteDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)
	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return (List<GroupeScolariteDto>) rechercheCountGroupeScolariteParCritere(criteresRechercheDroitDto, false);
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Recherche des groupes alimentés pour Zimbra
	 * 
	 * @param criteresRechercheDroitDto
	 * @return liste de groupeScolariteDto
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */

	public List<GroupeScolariteDto> rechercheGroupeScolariteDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return (List<GroupeScolariteDto>) rechercheCountGroupeScolariteParCritere(criteresRechercheDroitDto, false);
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * Nombre de groupes scolarite comparant parametres criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @return int le nombre 
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public int compteGroupeScolariteDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try
		{
			return ((Long) rechercheCountGroupeScolariteParCritere(
					criteresRechercheDroitDto, true)).intValue();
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Nombre de groupes scolarite comparant parametres criteresRechercheDroitDto 
	 * avec critère d'utilisateur alimenté pour Zimbra
	 *
	 * @param criteresRechercheDroitDto 
	 * @return int le nombre 
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public int compteGroupeScolariteDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto
	)throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try
		{
			return ((Long) rechercheCountGroupeScolariteParCritere(
					criteresRechercheDroitDto, true)).intValue();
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des utilisateurs correspondants a criteresRechercheDroitDto et a la liste
	 * de groupes administrateurs groupeAdminDtoList
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return la liste des utilisateurs
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public List<UtilisateurDto> rechercheUtilisateurDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return (List<UtilisateurDto>) rechercheCountUtilisateurDtoParCritere
			(criteresRechercheDroitDto, groupeAdminDtoList, false);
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des utilisateurs correspondants a criteresRechercheDroitDto et a la liste
	 * de groupes administrateurs groupeAdminDtoList
	 * pour alimentation du SI zimbra.
	 *
	 * @param criteresRechercheDroitDto
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return la liste des utilisateurs
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	public List<UtilisateurDto> rechercheUtilisateurDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return (List<UtilisateurDto>) rechercheCountUtilisateurDtoParCritere
			(criteresRechercheDroitDto, groupeAdminDtoList, false);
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Nombre d'utilisateurs comparant parametres criteresRechercheDroitDto
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return nombre d'utilisateurs comparant parametres criteresRechercheDroitDto
	 * @throws ServiceFonctionnelleException 
	 * @throws ServiceTechniqueException 
	 */
	public int compteUtilisateurDtoParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return ((Long) rechercheCountUtilisateurDtoParCritere
					(criteresRechercheDroitDto, groupeAdminDtoList, true)).intValue();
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Nombre d'utilisateur alimentés pour Zimbra comparant parametres 
	 * criteresRechercheDroitDto
	 *
	 * @param criteresRechercheDroitDto 
	 * @param groupeAdminDtoList liste des groupes administrateurs dans lesquels
	 * l'utilisateur doit chercher // peut etre null
	 * @return nombre d'utilisateur alimentés pour Zimbra comparant parametres 
	 * criteresRechercheDroitDto
	 * @throws ServiceFonctionnelleException 
	 * @throws ServiceTechniqueException 
	 */
	public int compteUtilisateurDtoZimbraParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			List<GroupeAdminDto> groupeAdminDtoList
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			return ((Long) rechercheCountUtilisateurDtoParCritere
					(criteresRechercheDroitDto, groupeAdminDtoList, true)).intValue();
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
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}
	
	/**
	 * Permet de récuperer la liste des utilsisateurs dont on connait l'id du groupe
	 * 
	 * @param groupId 
	 * 					l'id du groupe pour lequel on veut récupérer l'ensemble des utilisateurs associés
	 * @return PersonneDto
	 * 						Une liste d'objet PersonneDto
	 * @throws ServiceTechniqueException  
	 *								Ecart technique
	 * @throws ServiceFonctionnelleException 
	 * 								Ecart fonctionnelle
	 */
	public List<PersonneDto> getPersonneDtoListByGroup(Long groupId)
	throws ServiceTechniqueException, ServiceFonctionnelleException
	{
		try {
			return adapter.mapToList(
					groupeScolariteDao.getPersonneDtoListByGroup(groupId), PersonneDto.class); 
		} 
		catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(
					dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		} 
	}

	/**
	 * Recherche des groupes ou on compte le nombre de groupes correspondants 
	 * a criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @param count vaut true si on veut compter
	 * @return la liste des groupes ou leur nombre (Long)
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	private Object rechercheCountGroupeScolariteParCritere(
			CriteresRechercheDroitDto criteresRechercheDroitDto,
			boolean count
	)	throws ServiceTechniqueException, ServiceFonctionnelleException 
	{
		try 
		{
			LOGGER.debug("entree dans la methode");
			Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
			PersonneDto personneDto = personneBusiness.                
			getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
			String utilisateurRole = criteresRechercheDroitDto.getRolePersonneDemandeur();
			// appel selon profil demandeur
			CriteresRechercheDroit criteresRechercheDroit = null;       // init du critère de recherche
			if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(utilisateurRole))
			{
				criteresRechercheDroit =             // dto --> bo
					prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
			}
			else
			{
				if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)   // ou personnel 
						|| personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL) )
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEnseignantEtOuPersonnel
						(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, false);
				}
			}
			
			// ajout de critere optionnels
			//etablissementIdList
			criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
			
			Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit,
					count,false,criteresRechercheDroitDto.getProfilEnumCibleList());
			if (!count)
			{
				return adapter.mapToList((List) obj, GroupeScolariteDto.class);
			}
			else 
			{
				return (Long) obj;
			}
		} 
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Recherche des groupes alimentés pour Zimbra ou on compte le nombre de groupes 
	 * correspondants à criteresRechercheDroitDto 
	 *
	 * @param criteresRechercheDroitDto 
	 * @param count vaut true si on veut compter
	 * @return la liste des groupes alimentés pour Zimbra ou leur nombre (Long)
	 * @throws ServiceTechniqueException 
	 * @throws ServiceFonctionnelleException 
	 */
	private Object rechercheCountGroupeScolariteZimbraParCritere

	(CriteresRechercheDroitDto criteresRechercheDroitDto, boolean count)
	throws ServiceTechniqueException, ServiceFonctionnelleException {          
		try 
		{
			LOGGER.debug("entree dans la methode");
			Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();
			PersonneDto personneDto = personneBusiness.                
			getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
			String utilisateurRole = criteresRechercheDroitDto.getRolePersonneDemandeur();

			// appel selon profil demandeur
			CriteresRechercheDroit criteresRechercheDroit = null;       // init du critère de recherche
			if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(utilisateurRole))
			{
				criteresRechercheDroit =             // dto --> bo
					prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
			}
			else
			{
				if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ENSEIGNANT)   // ou personnel 
						|| personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PERSONNEL) )
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEnseignantEtOuPersonnel
						(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_ELEVE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, false);
				}
				else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE))
				{
					criteresRechercheDroit =             // dto --> bo
						prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, false);
				}
			}

			Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit,
					count,false,criteresRechercheDroitDto.getProfilEnumCibleList());
			if (!count)
			{
				return adapter.mapToList((List) obj, GroupeScolariteDto.class);
			}
			else 
			{
				return Long.parseLong(String.valueOf(obj));
			}
		} 
		catch (DaoFonctionnelleException dfe) 
		{
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		}
		catch (DaoTechniqueException dte) 
		{
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} 
		catch (Exception e) 
		{
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

}
