package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.EtablissementDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Business implementation of the schooling groups: lookups of DTO lists for
 * establishments, classes, pupils and staff, and checks of functions of a
 * person extended to the cites scolaires.
 */
public class GroupeScolariteBusinessImpl extends Business
                                         implements GroupeScolariteBusiness {

  /** Logger */
  private static final Logger LOGGER =
          Logger.getLogger(GroupeScolariteBusinessImpl.class);

  /** Adapter */
  private Adapter adapter;


  /** Dao */
  private GroupeScolariteDaoLDAP groupeScolariteDao;

  /** Dao */
  private EtablissementDaoLDAP etablissementDao;

  /** Service annuaire */
  private PersonneBusiness personneBusiness;

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demande
   * @return la listes des mef dto associes
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<MefDto> getMefDtoParEtablissementParFiliere(Long etablissementId,
                                                          Long filiereId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(
              groupeScolariteDao.getMefParEtablissementParFiliere(
                      etablissementId,
                      filiereId
              ),
              MefDto.class
      );
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(
              e.getMessage(),
              e
      );
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demandee
   * @param mefId           l'identifinat du mef demande
   * @return la liste des classes en memoire associees
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<ClasseDto> getClasseDtoParEtablissementParFiliereParMef(
          Long etablissementId, Long filiereId, Long mefId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(groupeScolariteDao
              .getClasseParEtablissementParFiliereParMef(
                      etablissementId,
                      filiereId,
                      mefId
              ), ClasseDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(
              e.getMessage(),
              e
      );
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId l'identifiant de l'etablissement demande
   * @param filiereId       l'identifiant de la filiere demandee
   * @param mefId           l'identifiant du mef demande
   * @param classeId        l'identifiant de la classe demande
   * @param type            le type de la personne demandee
   * @return la liste des personnes associees
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<PersonneDto> getPersonneDtoParEtablissementParFiliereParMefParClasseParType(
          Long etablissementId, Long filiereId, Long mefId, Long classeId, String type)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(groupeScolariteDao
              .getPersonneParEtablissementParFiliereParMefParClasseParType(
                      etablissementId,
                      filiereId,
                      mefId,
                      classeId,
                      type
              ), PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
              dfe.getErrorCode(),
              dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(
              dte.getMessage(),
              dte
      );
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(
              e.getMessage(),
              e
      );
    }
  }

  /**
   * @param etablissementId etablissement associe
   * @param fonctionId      id de la fonction dans l'etablissement
   * @return la liste des personnels occupant la fonction dans l'etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<PersonneDto> getPersonnelParEtablissementParFonction(
          Long etablissementId, Long fonctionId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(groupeScolariteDao
              .getPersonnelParEtablissementParFonction(etablissementId,
                                                       fonctionId),
                               PersonneDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * verifie qu'au moins un utilisateurId occupe une certaine fonction dans un etablissement
   * @param etablissementId id de l'etablissement
   * @param fonctionId      id de la fonction
   * @return true si un personnel occupe la fonction dans l'etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId,
                                                      Long fonctionId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      if (LOGGER.isDebugEnabled()) {
        LOGGER.debug("Entree dans la methode");
      }
      return groupeScolariteDao
              .isPersonnelWithFonctionPresentInEtab(etablissementId,
                                                    fonctionId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param etablissmementId id de l'etablissement
   * @return la liste des categories de discipline associees a un etablissement
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public List<CategorieDisciplineDto> getCategorieDisciplineDtoParEtablissement(
          Long etablissmementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("entree dans la methode");
      return adapter.mapToList(groupeScolariteDao
              .getCategorieDisciplineParEtablissement(etablissmementId),
                               CategorieDisciplineDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param utilisateurId    identifiant de l'utilisateur
   * @param groupeScolariteId identifiant du groupe
   * @return true si l'utilisateur appartient au groupe
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId,
                                                         Long groupeScolariteId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      return groupeScolariteDao
              .isUtilisateurPresentDansGroupeScolarite(utilisateurId,
                                                       groupeScolariteId);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(),
                                              dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @param groupeScolariteDto le groupe a examiner (classe ou groupe d'enseignement)
   * @return true s'il faut historiser le groupe
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isGroupeAHistoriserPendantBasculeAnnee(
          GroupeScolariteDto groupeScolariteDto)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      if (groupeScolariteDto.getClasseId() != null) {
        return true;
      } else if (groupeScolariteDto.getGroupeEnseignementId() != null) {
        return true;
      } else {
        return false;
      }
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Calcule, parmi les établissements sélectionnés, ceux qui appartiennent à
   * une cité scolaire et pour lesquels la personne a la fonction demandée
   * (ou le profil enseignant pour "ENS").
   */
  private List<Long> getEtablissementCiteScolaireIdList(
          Long personneId, String libelleFonctionPourFiltre,
          List<Long> etablissementIdListSelectionne)
          throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      LOGGER.debug("entree dans la methode");
      List<Long> etablissementIdListChoisiPourFonctionPersonnel =
              new ArrayList<Long>();
      List<Long> etablissmentIdListUtilisateur =
              getEtablissementIdListParUtilisateurId(personneId, "UT", null);
      List<Long> etablissementIdListPourProfil = null;
      if (!"ENS".equals(libelleFonctionPourFiltre)) {
        List<GroupeScolarite> groupeScolariteFonctionList =
                adapter.mapToList(getGroupeScolariteDeTypeFonctionParCritere(
                        personneId,
                        etablissmentIdListUtilisateur,
                        null,
                        null
                ), GroupeScolarite.class);
        if (libelleFonctionPourFiltre != null) {
          etablissementIdListPourProfil = getEtablissementIdListParFonction(
                  groupeScolariteFonctionList,
                  libelleFonctionPourFiltre
          );
        } else {
          etablissementIdListPourProfil =
                  getEtablissementIdListPourFonctionPersonnelEtablissementSimple(
                          groupeScolariteFonctionList
                  );
        }
      } else { // cas du profil enseignant
        etablissementIdListPourProfil = new ArrayList<Long>();
        PersonneDto personneDto = personneBusiness.getPersonneDto(personneId,
                                                                  null);
        List<RelPersonneProfilDto> relPersonneProfilDtoList =
                personneDto
                        .getProfilListParEtabList(etablissmentIdListUtilisateur);
        for (RelPersonneProfilDto relPersonneProfilDto : relPersonneProfilDtoList) {
          if ((relPersonneProfilDto != null) &&
              (relPersonneProfilDto.getEtablissementDto() != null) &&
              (ProfilEnum.PROFIL_ENSEIGNANT.equals(relPersonneProfilDto
                      .getProfilEnum()))) {
            if (relPersonneProfilDto.getEtablissementDto()
                    .getEtablissementId() != null) {
              if (!etablissementIdListPourProfil.contains(
                      relPersonneProfilDto.getEtablissementDto()
                              .getEtablissementId()
              )) {
                etablissementIdListPourProfil
                        .add(relPersonneProfilDto.getEtablissementDto()
                                     .getEtablissementId()
                        );
              }
            }
          }
        }
      }
      // maintenant on a la liste des établissements selon le profil, on ne garde que ceux en cité scolaire
      List<Etablissement> etablissementListCiteScolAdmin = etablissementDao
              .getEtablissementListAvecCiteScolaireParEtablissementIdList(
                      etablissementIdListPourProfil);
      //liste des établissements pour profil concernés par une cité scolaire
      List<Long> etablissementIdListCiteScolPourProfil =
              new ArrayList<Long>();
      for (Etablissement etablissement : etablissementListCiteScolAdmin) {
        etablissementIdListCiteScolPourProfil
                .add(etablissement.getEtablissementId());
      }
      // parcourir la liste des établissements sélectionnées => résultat final
      for (Long etablissementIdLong : etablissementIdListSelectionne) {
        if (etablissementIdListCiteScolPourProfil
                .contains(etablissementIdLong)) {
          etablissementIdListChoisiPourFonctionPersonnel
                  .add(etablissementIdLong);
        }
      }
      return etablissementIdListChoisiPourFonctionPersonnel;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Calcule si un profil est actif sur une liste d'établissements élargie aux
   * cités scolaires
   *
   * @param personneId          l'identifiant de la personne
   * @param profilDemande       le profil demandé
   * @param etablissementIdList la liste des identifiants d'établissements
   * @return true si le profil est actif sur un établissement
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   */
  @Override
  public boolean isProfilSurEtabListElargieAuxCitesScolaires(
          Long personneId,
          ProfilEnum profilDemande,
          List<Long> etablissementIdList)
          throws ServiceFonctionnelleException, ServiceTechniqueException {
    try {
      List<EtablissementDto> etablissementDtoListAvecCiteScol = adapter
              .mapToList(etablissementDao
                                 .getEtablissementListAvecCiteScolaireParEtablissementIdList(
                                         etablissementIdList
                                 ), EtablissementDto.class);
      List<Long> etablissementIdListAvecCiteScol = new ArrayList<Long>();
      for (EtablissementDto etablissementDto : etablissementDtoListAvecCiteScol) {
        etablissementIdListAvecCiteScol
                .add(etablissementDto.getEtablissementId());
      }
      PersonneDto personneDto = personneBusiness.getPersonneDto(personneId,
                                                                null);
      return personneDto.isProfilEtabList(profilDemande, etablissementIdListAvecCiteScol);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est personnel administratif pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelAdministratifEtenduCiteScolaire(Long userId,
                                                            List<Long> etablissementIdList,
                                                            String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "ADF",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un AED pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isAssistantEducationEtenduCiteScolaire(Long userId,
                                                        List<Long> etablissementIdList,
                                                        String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "AED",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un COORDINNATEUR PEDAGO pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isCoordinnateurPedagogiqueEtenduCiteScolaire(Long userId,
                                                              List<Long> etablissementIdList,
                                                              String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CPD",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est un CHEF DE TRAVAUX pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isChefTravauxEtenduCiteScolaire(Long userId,
                                                 List<Long> etablissementIdList,
                                                 String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CTR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est du PERSONNEL DE SURVEILLANCE pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelSurveillanceEtenduCiteScolaire(Long userId,
                                                           List<Long> etablissementIdList,
                                                           String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "SUR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est 'un coordonnateur CFA' pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isCoordonnateurPedagogiqueCfaEtenduCiteScolaire(Long userId,
                                                                 List<Long> etablissementIdList,
                                                                 String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "COR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Indique si un utilisateur est dans la DIRECTION pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelDeDirectionEtenduCiteScolaire(Long userId,
                                                          List<Long> etablissementIdList,
                                                          String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "DIR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Indique si un utilisateur est 'chef de travaux' pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelChefDeTravauxEtenduCiteScolaire(Long userId,
                                                            List<Long> etablissementIdList,
                                                            String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "CTR",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Indique si un utilisateur est du PERSONNEL DE VIE SCOLAIRE pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isPersonnelVieScolaireEtenduCiteScolaire(Long userId,
                                                          List<Long> etablissementIdList,
                                                          String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(userId,
                                            etablissementIdList,
                                            "EDU",
                                            codePorteurProjetStr,
                                            true);
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Indique si un utilisateur est documentaliste pour une liste
   * d'établissements et prennant en compte l'élargissement pour des cités
   * scolaires appartenant à une liste d'établissements
   *
   * @param userId                l'identifiant de l'utilisateur
   * @param etablissementIdList   la liste des établissements
   * @param codePorteurProjetStr  le code du porteur de projet
   * @return true si c'est le cas
   * @throws org.valnorex.socle.core.business.exception.ServiceTechniqueException
   *          operation technique non finalisee
   * @throws org.valnorex.socle.core.business.exception.ServiceFonctionnelleException
   *          operation fonctionnelle non finalisee
   */
  public boolean isDocumentalisteEtenduCiteScolaire(Long userId,
                                                    List<Long> etablissementIdList,
                                                    String codePorteurProjetStr)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
      return isFonctionPresentePourPersonne(
              userId,
              etablissementIdList,
              "DOC",
              codePorteurProjetStr,
              true
      );
    } catch (ServiceFonctionnelleException sfe) {
      LOGGER.info(sfe.getMessage());
      throw sfe;
    } catch (ServiceTechniqueException ste) {
      LOGGER.error(ste.getMessage());
      throw ste;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

}
