package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.GroupeAdminDto;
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
 * Implementation de {@link org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness}.
 *
 */
public class GroupeScolariteBusinessImpl
    extends Business
    implements GroupeScolariteBusiness
{

  private static final Logger LOGGER =
      Logger.getLogger(GroupeScolariteBusinessImpl.class);

  private Adapter adapter;

  private GroupeScolariteDaoLDAP groupeScolariteDao;

  private EtablissementDaoLDAP etablissementDao;

  private PersonneBusiness personneBusiness;

  /**
   * Permet de remonter le count ou la recherche d'UtilisateurDto selon les critères.
   * @param criteresRechercheDroitDto
   *          critères de recherche
   * @param groupeAdminDtoList
   *          groupeAdminDtoList
   * @param count
   *          true => count requis
   * @return une liste d'utilisateurDto ou un Long
   * @throws ServiceTechniqueException
   *           ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *           ServiceFonctionnelleException
   */
  @SuppressWarnings("unchecked")
  private Object rechercheCountUtilisateurDtoParCritere(
      CriteresRechercheDroitDto criteresRechercheDroitDto,
      List<GroupeAdminDto> groupeAdminDtoList,
      boolean count
  )
      throws ServiceTechniqueException, ServiceFonctionnelleException
  {
    try {
      LOGGER.debug("entree dans la methode");
      CriteresRechercheDroit criteresRechercheDroit =
          new CriteresRechercheDroit();
      String typeDeGroupeRechercheCible = "GROUPE_TOUS";
      if (criteresRechercheDroitDto.getTypeDeGroupeRecherche() != null) {
        typeDeGroupeRechercheCible =
            criteresRechercheDroitDto.getTypeDeGroupeRecherche();
      }
      Long utilisateurId =
          criteresRechercheDroitDto.getUtilisateurId();
      PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
      String utilisateurRole =
          criteresRechercheDroitDto.getRolePersonneDemandeur();
      if ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
          "GROUPE_SCOLARITE".equals(typeDeGroupeRechercheCible)) {

        if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(
            utilisateurRole
        )
          ) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ENSEIGNANT
        ) ||
            personneDto.isProfilPourAuMoinsUnEtab(
                ProfilEnum.PROFIL_PERSONNEL
            )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
                  criteresRechercheDroitDto,
                  true
              );
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ELEVE
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
              criteresRechercheDroit = prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
          criteresRechercheDroit = prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, true);
        }

        criteresRechercheDroit.setGroupeScolariteInclus(true);
      }
      if (
          ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
              "GROUPE_ENT".equals(typeDeGroupeRechercheCible)) &&
              !groupeAdminDtoList.isEmpty()) {
        List<Long> groupeEntIdList = new ArrayList<Long>();
        for (GroupeAdminDto groupeAdminDto : groupeAdminDtoList) {
          groupeEntIdList.add(groupeAdminDto.getGroupeAdminId());
        }
        criteresRechercheDroit.setGroupeEntIdList(groupeEntIdList);
        criteresRechercheDroit.setGroupeEntInclus(true);
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
      }
      if (criteresRechercheDroit.isGroupeScolariteInclus()) {
        criteresRechercheDroit.setNbResultatLimite(criteresRechercheDroitDto.getNbResultatLimite());
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
        criteresRechercheDroit.setCodePorteurProjetStr(criteresRechercheDroitDto.getCodePorteurProjetStr());
      }
      if (criteresRechercheDroit.isGroupeEntInclus() ||
          criteresRechercheDroit.isGroupeScolariteInclus()) {

        criteresRechercheDroit.setEtablissementSelectionne(criteresRechercheDroitDto.getEtablissementSelectionne());
        criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
        Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit, count, true, criteresRechercheDroitDto.getProfilEnumCibleList());
        if (!count) {
          return adapter.mapToList(
              (List) obj,  UtilisateurDto.class
          );
        }
        else
          return (Long)obj;
      } else {
        if (!count)
          return new ArrayList();
        return new Long(0);

      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
          dfe.getErrorCode(), dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }
  }

  /**
   * Permet de remonter le count ou la recherche d'UtilisateurDto selon les critères.
   * @param criteresRechercheDroitDto
   *          critères de recherche
   * @param groupeAdminDtoList
   *          groupeAdminDtoList
   * @param count
   *          true => count requis
   * @return une liste d'utilisateurDto ou un Long
   * @throws ServiceTechniqueException
   *           ServiceTechniqueException
   * @throws ServiceFonctionnelleException
   *           ServiceFonctionnelleException
   */
  @SuppressWarnings("unchecked")
  private Object rechercheCountUtilisateurDtoZimbraParCritere(
      CriteresRechercheDroitDto criteresRechercheDroitDto,
      List<GroupeAdminDto> groupeAdminDtoList,
      boolean count
  )
      throws ServiceTechniqueException, ServiceFonctionnelleException
  {
    try {
      LOGGER.debug("entree dans la methode");
      CriteresRechercheDroit criteresRechercheDroit =
          new CriteresRechercheDroit();
      String typeDeGroupeRechercheCible = "GROUPE_TOUS";
      if (criteresRechercheDroitDto.getTypeDeGroupeRecherche() != null) {
        typeDeGroupeRechercheCible =
            criteresRechercheDroitDto.getTypeDeGroupeRecherche();
      }
      Long utilisateurId =
          criteresRechercheDroitDto.getUtilisateurId();
      PersonneDto personneDto = personneBusiness.getPersonneDto(utilisateurId, criteresRechercheDroitDto.getCodePorteurProjetStr());
      String utilisateurRole =
          criteresRechercheDroitDto.getRolePersonneDemandeur();
      if ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
          "GROUPE_SCOLARITE".equals(typeDeGroupeRechercheCible)) {

        if (UtilisateurUtils.isUtilisateurConnecteAdministrateur(
            utilisateurRole
        )
          ) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourAdmin(criteresRechercheDroitDto);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ENSEIGNANT
        ) || personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_PERSONNEL
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
                  criteresRechercheDroitDto,
                  true
              );
        } else if (personneDto.isProfilPourAuMoinsUnEtab(
            ProfilEnum.PROFIL_ELEVE
        )) {
          criteresRechercheDroit =
              prepareCritereRechercheDroitPourEleve(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_PARENT)) {
              criteresRechercheDroit = prepareCritereRechercheDroitPourParent(criteresRechercheDroitDto, true);
        } else if (personneDto.isProfilPourAuMoinsUnEtab(ProfilEnum.PROFIL_INVITE)) {
          criteresRechercheDroit = prepareCritereRechercheDroitPourAutre(criteresRechercheDroitDto, true);
        }

        criteresRechercheDroit.setGroupeScolariteInclus(true);
      }
      if (
          ("GROUPE_TOUS".equals(typeDeGroupeRechercheCible) ||
              "GROUPE_ENT".equals(typeDeGroupeRechercheCible)) &&
              !groupeAdminDtoList.isEmpty()) {
        List<Long> groupeEntIdList = new ArrayList<Long>();
        for (GroupeAdminDto groupeAdminDto : groupeAdminDtoList) {
          groupeEntIdList.add(groupeAdminDto.getGroupeAdminId());
        }
        criteresRechercheDroit.setGroupeEntIdList(groupeEntIdList);
        criteresRechercheDroit.setGroupeEntInclus(true);

      }
      if (!criteresRechercheDroit.isGroupeScolariteInclus()) {
        criteresRechercheDroit.setNbResultatLimite(criteresRechercheDroitDto.getNbResultatLimite());
        criteresRechercheDroit.setMotClef(criteresRechercheDroitDto.getMotClef());
        criteresRechercheDroit.setEtablissementIdList(criteresRechercheDroitDto.getEtablissementIdList());
        criteresRechercheDroit.setCodePorteurProjetStr(criteresRechercheDroitDto.getCodePorteurProjetStr());
      }
      if (criteresRechercheDroit.isGroupeEntInclus() ||
          criteresRechercheDroit.isGroupeScolariteInclus()) {
        Object obj = groupeScolariteDao.rechercheCountDroitDtoParCritere(criteresRechercheDroit, count, true, criteresRechercheDroitDto.getProfilEnumCibleList());
        if (obj == null && (obj instanceof Integer)) {
            obj = 0L;
        }
        if (!count)
          return adapter.mapToList(
              (List) obj, UtilisateurDto.class
          );
        else
          return Long.parseLong(obj.toString());
      } else {
        if (!count)
          return new ArrayList();
        return new Long(0);

      }
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(
          dfe.getErrorCode(), dfe.getMessage()
      );
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }
  }

  private CriteresRechercheDroit prepareCritereRechercheDroitPourAdmin(
      CriteresRechercheDroitDto criteresRechercheDroitDto)
      throws ServiceTechniqueException,
      ServiceFonctionnelleException
  {

    try {

      CriteresRechercheDroit criteresRechercheDroit =
          (CriteresRechercheDroit) adapter.map(
              criteresRechercheDroitDto,
              CriteresRechercheDroit.class
          );
      List<Long> etablissementIdListChoisi =
          criteresRechercheDroitDto.getEtablissementIdList();
      List<Long> etablissementIdListChoisiPourRoleAdmin =
          new ArrayList<Long>();
      List<ProfilEnum> profilsCiblesList =
          criteresRechercheDroitDto.getProfilEnumCibleList();
      List<String> filiereList =
          criteresRechercheDroitDto.getFiliereList();
      List<Long> allGroupeEtablissementIdList = new ArrayList<Long>();
      List<String> groupeCibleAllGroupeList = new ArrayList<String>();
      List<Long> fonctionEtablissementList = new ArrayList<Long>();
		  String fonctionPersonnelEtablissement = null;
		  boolean rechercheFonctionPrecise = false;
      boolean profilCibleEleve = false;
      boolean profilCibleEnseignant = false;
      boolean profilCibleParent = false;
      boolean profilCiblePersonnelEtablissement = false;
      boolean profilCibleInvite = false;
      for (ProfilEnum profileCible : profilsCiblesList) {
        if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
          profilCibleEnseignant = true;
        } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
          profilCibleEleve = true;
        } else if (ProfilEnum.PROFIL_PARENT.equals(profileCible)) {
          profilCibleParent = true;
        } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
          profilCiblePersonnelEtablissement = true;
        } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible)) {
          profilCibleInvite = true;
        }
      }
      List<Long> etablissementIdListAdmin = getEtablissementIdListParUtilisateurId(
          criteresRechercheDroitDto.getUtilisateurId(),
          criteresRechercheDroitDto.getRolePersonneDemandeur(),
          criteresRechercheDroitDto.getCodePorteurProjetStr()
      );
      List<Etablissement> etablissementListCiteScolAdmin =
          etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(
              etablissementIdListAdmin
          );
      List<Long> etablissementIdListCiteScolAdmin =
          new ArrayList<Long>();
      for (Etablissement etablissement : etablissementListCiteScolAdmin) {
        etablissementIdListCiteScolAdmin.add(
            etablissement.getEtablissementId()
        );
      }
      for (Long etablissementIdLong : etablissementIdListChoisi) {
        if (etablissementIdListCiteScolAdmin.contains(etablissementIdLong)) {
          etablissementIdListChoisiPourRoleAdmin.add(etablissementIdLong);
        }
      }

      allGroupeEtablissementIdList =
          etablissementIdListChoisiPourRoleAdmin;
      criteresRechercheDroit.setAllGroupeEtablissementIdList(
          allGroupeEtablissementIdList
      );
      if (profilCiblePersonnelEtablissement) {
        fonctionEtablissementList =
            etablissementIdListChoisiPourRoleAdmin;
        // Si une seule fonction est recherchée, la recherche porte uniquement sur cette fonction
        if (criteresRechercheDroitDto.getFonctionList() != null && !criteresRechercheDroitDto.getFonctionList().isEmpty() && criteresRechercheDroitDto.getFonctionList().size() == 1) {
          fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
          profilCibleEleve = false;
          profilCibleEnseignant = false;
          profilCibleParent = false;
          profilCibleInvite = false;
          rechercheFonctionPrecise = true;
        }
        if (!rechercheFonctionPrecise) {
            groupeCibleAllGroupeList.add(
        "GRP_CITE_PERSONNEL"
        );
        groupeCibleAllGroupeList.add(
            "GRP_ADMIN"
        );
        }
      }

      if (profilCibleEleve) {
        groupeCibleAllGroupeList.add(
            "GRP_ELEVE"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_ELEVE"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_ELEVE"
        );
      }
      if (profilCibleEnseignant) {
        groupeCibleAllGroupeList.add(
            "GRP_ENSEIGNANT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_PRINCIPAUX_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_DISC_ENS"
        );
        groupeCibleAllGroupeList.add(
            "GRP_ADMIN"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_ENSEIGNANT"
        );
      }

      if (profilCibleParent) {
        groupeCibleAllGroupeList.add(
            "GRP_PARENT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_GROUPE_PARENT"
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_PARENT"
        );
      }
      if (profilCibleInvite) {
        criteresRechercheDroit.setGroupeInviteRequired(true);
        criteresRechercheDroit.setInviteEtablissementIdList(
            etablissementIdListChoisiPourRoleAdmin
        );
        groupeCibleAllGroupeList.add(
            "GRP_CITE_INVITE"
        );
      }

      criteresRechercheDroit.setGroupeCibleAllGroupeList(
          groupeCibleAllGroupeList
      );
      criteresRechercheDroit.setFonctionPersonnelEtablissement(
          fonctionPersonnelEtablissement
      );
      if (!profilCiblePersonnelEtablissement) {
        criteresRechercheDroit.setFonctionEtablissementIdList(
            null
        );
      } else {
        criteresRechercheDroit.setFonctionEtablissementIdList(
            fonctionEtablissementList
        );
      }
      if (filiereList != null && filiereList.size() == 1) {
        criteresRechercheDroit.setFiliere(filiereList.iterator().next());
      }
      return criteresRechercheDroit;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);

    }

  }
}
