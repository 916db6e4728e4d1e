package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.UtilisateurRechercheDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;

public class GroupeScolariteBusinessImpl
        extends
        Business
        implements GroupeScolariteBusiness {

    private static final Logger LOGGER = Logger.getLogger(GroupeScolariteBusinessImpl.class);

    private Adapter adapter;

    private GroupeScolariteDaoLDAP groupeScolariteDao;

    private ConfigAppli configAppli;

    /**
     * Préparation du critère de recherche de droit pour le profil élève
     */
    @SuppressWarnings("unchecked")
    private CriteresRechercheDroit prepareCritereRechercheDroitPourEleve(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
            List<Long> fonctionEtablissementList = new ArrayList<>();

            String fonctionPersonnelEtablissement = null;

            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilEleve = new ArrayList<Long>();

            List<ClasseEtablissement> classeEtablissementList = new ArrayList<ClasseEtablissement>();
            List<String> groupeCibleClasseEtablissementList = new ArrayList<String>();
            List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<GroupeEnseignementEtablissement>();
            List<String> groupeCibleGroupeEnseignementEtablissementList = new ArrayList<String>();

            boolean profileCibleEleve = false;
            boolean profileCibleEnseignant = false;
            boolean profileCibleParent = false;
            boolean profileCiblePersonnelEtablissement = false;


            //récupération des établissements liés à l'utilisateur connecté par son rôle de l'élève
            List<Long> etablissementIdListEleve =
                    getEtablissementIdListParUtilisateurId(utilisateurId, criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            //Les 4 profilsEnum supportés par la preparation de recherche de droit eleve
            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListEleve.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilEleve.add(etablissementIdLong);
                }
            }
            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
                    profileCibleEleve = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnelEtablissement = true;
                } else if (ProfilEnum.PROFIL_PARENT.equals(profileCible) && rechercherPersonne) {
                    profileCibleParent = true;
                }
            }
            if (profileCiblePersonnelEtablissement) {
                fonctionEtablissementList = etablissementIdListPourProfilEleve;
                if (null != criteresRechercheDroitDto.getFonctionList() && !criteresRechercheDroitDto.getFonctionList().isEmpty()) {
                    if (criteresRechercheDroitDto.getFonctionList().size() == 1) {
                        fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
                    }
                }
            }

            //les classes de l'élève considéré
            classeEtablissementList = groupeScolariteDao.getClasseEtablissementList(utilisateurId, etablissementIdListPourProfilEleve, filiereList);
            //ajout des classes trouvées au critère de recherche de droit
            criteresRechercheDroit.setClasseEtablissementList(classeEtablissementList);

            //IL y a ici un étatblissement trouvé ET il y a au moins un profil correct
            if (classeEtablissementList != null && classeEtablissementList.size() > 0) {
                if (profileCibleEleve) {
                    groupeCibleClasseEtablissementList.add("GRP_ELEVE");
                }
                if (profileCibleEnseignant) {
                    groupeCibleClasseEtablissementList.add("GRP_ENSEIGNANT");
                    groupeCibleClasseEtablissementList.add("GRP_PRINCIPAUX_ENS");
                }

            }
            //alimentation du critère de recherche de droit des groupes cibles trouvés au niveau classeEtablissement
            criteresRechercheDroit.setGroupeCibleClasseEtablissementList(groupeCibleClasseEtablissementList);

            groupeEnseignementEtablissementList =
                    groupeScolariteDao.getGroupeEnseignementList(utilisateurId, etablissementIdListPourProfilEleve);

            //ajout des groupes d'enseignements trouvés au critère de recherche de droit
            criteresRechercheDroit.setGroupeEnseignementEtablissementList(groupeEnseignementEtablissementList);

            //IL y a ici un tablissement trouvés ET il y a au moins un profil correct
            if (groupeEnseignementEtablissementList != null && groupeEnseignementEtablissementList.size() > 0) {
                if (profileCibleEleve) {
                    groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ELEVE");
                }
                if (profileCibleEnseignant) {
                    groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ENS");
                }
            }
            //alimentation du critère de recherche de droit des groupes cibles trouvés au niveau groupe d'enseignements
            criteresRechercheDroit.setGroupeCibleGroupeEnseignementEtablissementList(groupeCibleGroupeEnseignementEtablissementList);

            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);
            if (!profileCiblePersonnelEtablissement) {
                //profil Personnel Etablissement non cherché donc id établissement à null pour être ignoré
                criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(null);
            } else {
                criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(fonctionEtablissementList);
            }

            criteresRechercheDroit.setCasDeEleve(true);
            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            criteresRechercheDroit.setParentEleveRequired(profileCibleParent);
            return criteresRechercheDroit;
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
     * Préparation du critère de recherche de droit pour le profil parent
     */
    @SuppressWarnings("unchecked")
    private CriteresRechercheDroit prepareCritereRechercheDroitPourParent(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);

            Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();

            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilParent = new ArrayList<Long>();

            List<ClasseEtablissement> classeEtablissementList = new ArrayList<ClasseEtablissement>();
            List<String> groupeCibleClasseEtablissementList = new ArrayList<String>();
            List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<GroupeEnseignementEtablissement>();
            List<String> groupeCibleGroupeEnseignementEtablissementList = new ArrayList<String>();
            List<Long> fonctionEtablissementList = new ArrayList<Long>();

            boolean profileCibleEnseignant = false;
            boolean profileCiblePersonnel = false;
            boolean profileCibleEleve = false;

            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnel = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible) && rechercherPersonne) {
                    profileCibleEleve = true;
                }
            }

            List<Long> etablissementIdListParent = getEtablissementIdListParUtilisateurId(utilisateurId, criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListParent.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilParent.add(etablissementIdLong);
                }
            }

            //les classes de l'élève enfant du parent considéré
            classeEtablissementList = groupeScolariteDao.getClasseEtablissementList(utilisateurId, etablissementIdListPourProfilParent, filiereList);
            criteresRechercheDroit.setClasseEtablissementList(classeEtablissementList);

            //IL y a ici un établissement trouvé ET il y a le profil correct
            if (classeEtablissementList != null
                    && classeEtablissementList.size() > 0 && profileCibleEnseignant) {
                groupeCibleClasseEtablissementList.add("GRP_ENSEIGNANT");
                groupeCibleClasseEtablissementList.add("GRP_PRINCIPAUX_ENS");
            }
            criteresRechercheDroit.setGroupeCibleClasseEtablissementList(groupeCibleClasseEtablissementList);

            groupeEnseignementEtablissementList =
                    groupeScolariteDao.getGroupeEnseignementList(utilisateurId, etablissementIdListPourProfilParent);
            criteresRechercheDroit.setGroupeEnseignementEtablissementList(groupeEnseignementEtablissementList);

            //IL y a ici un établissement trouvé ET il y a le profil correct
            if (groupeEnseignementEtablissementList != null
                    && groupeEnseignementEtablissementList.size() > 0 && profileCibleEnseignant) {
                groupeCibleGroupeEnseignementEtablissementList.add("GRP_GROUPE_ENS");
            }
            criteresRechercheDroit.setGroupeCibleGroupeEnseignementEtablissementList(groupeCibleGroupeEnseignementEtablissementList);

            if (profileCiblePersonnel) {
                fonctionEtablissementList = etablissementIdListPourProfilParent;
                criteresRechercheDroit.setFonctionPersonnelEtablissement("EDU");
                criteresRechercheDroit.setFonctionEtablissementIdList(fonctionEtablissementList);
            }

            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            criteresRechercheDroit.setEleveParentRequired(profileCibleEleve);
            return criteresRechercheDroit;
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

    private CriteresRechercheDroit prepareCritereRechercheDroitPourAutre(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            CriteresRechercheDroit criteresRechercheDroit = adapter.map(
                    criteresRechercheDroitDto,
                    CriteresRechercheDroit.class);
            List<Long> etablissementIdList = criteresRechercheDroitDto.getEtablissementIdList();
            List<Long> etablissementIdListPourProfilInvite = new ArrayList<Long>();

            List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto.getProfilEnumCibleList();

            List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
            String fonctionPersonnelEtablissement = null;

            boolean profileCibleEleve = false;
            boolean profileCibleEnseignant = false;
            boolean profileCiblePersonnelEtablissement = false;
            boolean profileCibleInvite = false;

            for (Iterator<ProfilEnum> iterator = profilesCiblesList.iterator(); iterator.hasNext(); ) {
                ProfilEnum profileCible = iterator.next();
                if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
                    profileCibleEnseignant = true;
                } else if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
                    profileCibleEleve = true;
                } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
                    profileCiblePersonnelEtablissement = true;
                } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible) && rechercherPersonne) {
                    profileCibleInvite = true;
                }
            }

            List<Long> etablissementIdListInvite = getEtablissementIdListParUtilisateurId(criteresRechercheDroitDto.getUtilisateurId(), criteresRechercheDroitDto.getRolePersonneDemandeur(), criteresRechercheDroitDto.getCodePorteurProjetStr());

            for (Iterator<Long> iterator = etablissementIdList.iterator(); iterator.hasNext(); ) {
                Long etablissementIdLong = iterator.next();
                if (etablissementIdListInvite.contains(etablissementIdLong)) {
                    etablissementIdListPourProfilInvite.add(etablissementIdLong);
                }
            }

            if (profileCiblePersonnelEtablissement) {
                if (null != criteresRechercheDroitDto.getFonctionList() && !criteresRechercheDroitDto.getFonctionList().isEmpty()) {
                    if (criteresRechercheDroitDto.getFonctionList().size() == 1) {
                        fonctionPersonnelEtablissement = criteresRechercheDroitDto.getFonctionList().iterator().next();
                    }
                }
            }


            criteresRechercheDroit.setInviteEtablissementIdList(etablissementIdListPourProfilInvite);
            criteresRechercheDroit.setInviteRechercherEnseignantRequired(profileCibleEnseignant);
            criteresRechercheDroit.setInviteRechercherEleveRequired(profileCibleEleve);
            criteresRechercheDroit.setInviteRechercherPersonnelRequired(profileCiblePersonnelEtablissement);
            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);

            criteresRechercheDroit.setGroupeInviteRequired(profileCibleInvite);

            if (filiereList != null && filiereList.size() == 1) {
                criteresRechercheDroit.setFiliere(filiereList.iterator().next());
            }
            return criteresRechercheDroit;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public Long getGroupeCount(String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return groupeScolariteDao
                    .getGroupeCount(codePorteur);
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

    @Override
    public List<GroupeScolariteDto> getGroupeTitreList(
            Integer nbResultats, Integer offset, String codePorteur)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(groupeScolariteDao
                    .getGroupeTitreList(nbResultats, offset, codePorteur), GroupeScolariteDto.class);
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

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteListParLogin(String loginStr, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(groupeScolariteDao.getGroupeScolariteListParLogin(loginStr, codePorteurProjetStr), GroupeScolariteDto.class);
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

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteProfilParEtablissementId(Long etablissementIdLg) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(groupeScolariteDao.getGroupeScolariteProfilParEtablissementId(etablissementIdLg), GroupeScolariteDto.class);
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

    @Override
    public List<GroupeScolariteDto> getGroupeScolariteDtoParMotClef(
            String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            String multiPorteur = configAppli.getProprieteStr("MULTI_PORTEURS", "api-annuaire", null);
            LOGGER.debug("mode d'execution multi-porteur : " + multiPorteur);
            boolean multi = false;
            if (null != multiPorteur) {
                multi = Boolean.valueOf(multiPorteur);
            }

            return adapter.mapToList(groupeScolariteDao
                            .getGroupeScolariteParMotClef(motRecherche, etablissementId, identifiantList,
                                    codePorteur, nbResultats, multi),
                    GroupeScolariteDto.class);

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

    @Override
    public List<UtilisateurRechercheDto> getUtilisateurRechercheParMotClef(String motRecherche, Long etablissementId, List<Long> identifiantList, String codePorteur, Integer nbResultats) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(groupeScolariteDao
                    .getUtilisateurRechercheParMotClef(motRecherche, etablissementId, identifiantList, codePorteur, nbResultats), UtilisateurRechercheDto.class);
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

}
