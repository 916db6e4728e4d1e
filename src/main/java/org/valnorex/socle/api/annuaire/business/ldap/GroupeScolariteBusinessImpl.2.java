package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.PersonneBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.GroupeScolariteDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class GroupeScolariteBusinessImpl
        extends Business
        implements GroupeScolariteBusiness {

    private static final Logger LOGGER = Logger.getLogger(GroupeScolariteBusinessImpl.class);

    private Adapter adapter;

    private GroupeScolariteDaoLDAP groupeScolariteDao;

    private EtablissementDaoLDAP etablissementDao;

    private PersonneBusiness personneBusiness;

    private DroitCommunicationBusiness droitCommunicationBusiness;

    public boolean isPersonnelCollectivite(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "COL", codePorteurProjetStr, false);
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

    public boolean isPersonnelDeSante(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return isFonctionPresentePourPersonne(userId, etablissementIdList, "MDS", codePorteurProjetStr, false);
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

    public boolean isPersonnelSimple(Long userId, List<Long> etablissementIdList, String codePorteurProjetStr)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            List<Fonction> fonctionList = groupeScolariteDao.getFonctionListParEtablissementsIdListUtilisateurId(userId,
                    etablissementIdList);
            if (fonctionList == null || fonctionList.size() == 0) {
                return false;
            }
            //Une seule fonction d'enseignant : ce n'est pas un personnel
            if (fonctionList.size() == 1 && "ENS".equals(fonctionList.get(0).getLibelleCourt())) {
                return false;
            }
            //Toute fonction hors enseignant qui est une fonction particulière de personnel exclut le personnel simple
            for (Fonction fonction : fonctionList) {
                if (!"ENS".equals(fonction.getLibelleCourt())
                        && ("DIR".equals(fonction.getLibelleCourt())
                        || "COL".equals(fonction.getLibelleCourt())
                        || "EDU".equals(fonction.getLibelleCourt())
                        || "DOC".equals(fonction.getLibelleCourt())
                        || "MDS".equals(fonction.getLibelleCourt())
                        || "ORI".equals(fonction.getLibelleCourt())
                        || "CTR".equals(fonction.getLibelleCourt()))) {
                    return false;
                }
            }
            return true;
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

    public boolean isUneDesFonctionsPresentPouPersonne(Long userId, List<Long> etablissementIdList, List<String> fonctionListStr, boolean extendCiteScolaire) throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            if (extendCiteScolaire) {
                List<Etablissement> etablissementListCiteScolAdmin = etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList);
                List<Long> etablissementIdListCiteScolAdmin = new ArrayList<Long>();
                for (Etablissement etablissement : etablissementListCiteScolAdmin) {
                    etablissementIdListCiteScolAdmin.add(etablissement.getEtablissementId());
                }
                return groupeScolariteDao.isPresentFonction(userId, etablissementIdListCiteScolAdmin, fonctionListStr);
            } else {
                return groupeScolariteDao.isPresentFonction(userId, etablissementIdList, fonctionListStr);
            }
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

    private boolean isFonctionPresentePourPersonne(Long userId, List<Long> etablissementIdList, String fonctionStr,String codePorteurProjetStr, boolean extendCiteScolaire)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            if (extendCiteScolaire) {
                List<Etablissement> etablissementListCiteScolAdmin = etablissementDao.getEtablissementListAvecCiteScolaireParEtablissementIdList(etablissementIdList);
                List<Long> etablissementIdListCiteScolAdmin = new ArrayList<Long>();
                for (Etablissement etablissement : etablissementListCiteScolAdmin) {
                    etablissementIdListCiteScolAdmin.add(etablissement.getEtablissementId());
                }
                return groupeScolariteDao.isFonction(userId, etablissementIdListCiteScolAdmin, fonctionStr,codePorteurProjetStr);
            } else {
                return groupeScolariteDao.isFonction(userId, etablissementIdList, fonctionStr,codePorteurProjetStr);
            }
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

    @Override
    public List<GroupeScolariteDto> getClasseLstParent(Long userId, List<Long> etablissementIdLst, String codePorteurProjetStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            return adapter.mapToList(groupeScolariteDao.getClasseEnfantParParent(userId, etablissementIdLst, codePorteurProjetStr),GroupeScolariteDto.class);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<FiliereDto> getFiliereDtoLstParEtablissementId(List<Long> etablissementIdLst) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            List<FiliereDto> filiereDtoLst = new ArrayList<FiliereDto>();
            filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdLst), FiliereDto.class);
            return filiereDtoLst;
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


    @Override
    public List<ProfilEnum> getProfilCibleLst(boolean adminConsoleBln, Long userId, List<Long> etablissmentIdSelectionneLst, boolean isRechercheUtilisateurBln, String codePorteur) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            List<ProfilEnum> profilEnumList = new ArrayList<ProfilEnum>();
            List<ProfilEnum> profils = droitCommunicationBusiness.getProfilsActivePourPersonDansEtab(userId, etablissmentIdSelectionneLst);

            //flags sur les profils à donner
            boolean ajoutProfilEnumEleve = false;
            boolean ajoutProfilEnumEnseignant = false;
            boolean ajoutProfilEnumParent = false;
            boolean ajoutProfilEnumPersonnel = false;
            boolean ajoutProfilEnumInvite = false;
            boolean ajoutProfilEnumAdministrateur = false;

            for (ProfilEnum profil : profils) {

                //profils actifs de la personne sur les établissements choisis
                if (profil.getProfilStr().equals("ELEVE")) {
                    ajoutProfilEnumEleve = true;


                } else if (profil.getProfilStr().equals("ENSEIGNANT")) {
                    ajoutProfilEnumEnseignant = true;


                } else if (profil.getProfilStr().equals("PERSONNEL_NON_ENSEIGNANT")) {
                    ajoutProfilEnumPersonnel = true;

                } else if (profil.getProfilStr().equals("PERSONNE_REL_ELEVE")) {
                    ajoutProfilEnumParent = true;

                } else if (profil.getProfilStr().equals("INVITE")) {
                    ajoutProfilEnumInvite = true;
                }

            }

            //Gestion du cas spécifique où le profil administrateur console est demandé
            //il faut dans ce cas fournir tous les profils quelque soit l'affectation
            if (adminConsoleBln) {
                ajoutProfilEnumEleve = true;
                ajoutProfilEnumEnseignant = true;
                ajoutProfilEnumParent = true;
                ajoutProfilEnumPersonnel = true;
                ajoutProfilEnumInvite = true;
            }
            else {

                //On vérifie d'abord si on a affaire à un enseignant vu sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_ENSEIGNANT, etablissmentIdSelectionneLst)) {
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumParent = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumInvite = true;
                    }
                }

                //Si on a affaire à un PNE sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_PERSONNEL, etablissmentIdSelectionneLst)) {

                    //On regarde ensuite si le profil suivant le code porteur de
                    //projet est un cas particulier de PNE

                    //D'abord si le porteur projet est du type "Personnel de collectivité"
                    if (isPersonnelCollectiviteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur)) {
                        ajoutProfilEnumPersonnel = true;
                        ajoutProfilEnumInvite = true;
                    } else {
                        ajoutProfilEnumEnseignant = true;
                        ajoutProfilEnumPersonnel = true;
                        ajoutProfilEnumInvite = true;
                    }

                    //On diffuse aux élèves et aux parents
                    //si le porteur de projet est du type "Personnel de direction", "Chef des travaux", "Documentaliste"
                    //"Personnels d'orientation", "Personnel de vie scolaire", "Personnel de santé"

                    if (isPersonnelDeDirectionEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isChefTravauxEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isDocumentalisteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelOrientationEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelVieScolaireEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur) ||
                            isPersonnelDeSanteEtenduCiteScolaire(userId, etablissmentIdSelectionneLst, codePorteur)) {
                        ajoutProfilEnumEleve = true;
                        ajoutProfilEnumParent = true;
                    }
                }
                //On vérifie  si on a affaire à un élève sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_ELEVE, etablissmentIdSelectionneLst)) {
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumParent = true;
                    }
                }

                //On vérifie si on a affaire à un parent sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_PARENT, etablissmentIdSelectionneLst)) {
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumEleve = true;
                    }
                }

                //On vérifie si on a affaire à un invite sur les établissements choisis
                if (isProfilSurEtabListElargieAuxCitesScolaires(userId, ProfilEnum.PROFIL_INVITE, etablissmentIdSelectionneLst)) {
                    ajoutProfilEnumEleve = true;
                    ajoutProfilEnumEnseignant = true;
                    ajoutProfilEnumPersonnel = true;
                    if (isRechercheUtilisateurBln) {
                        ajoutProfilEnumInvite = true;
                    }

                }
            }


            if (ajoutProfilEnumEleve) {
                profilEnumList.add(ProfilEnum.PROFIL_ELEVE);
            }

            if (ajoutProfilEnumEnseignant) {
                profilEnumList.add(ProfilEnum.PROFIL_ENSEIGNANT);
            }

            if (ajoutProfilEnumParent) {
                profilEnumList.add(ProfilEnum.PROFIL_PARENT);
            }

            if (ajoutProfilEnumPersonnel) {
                profilEnumList.add(ProfilEnum.PROFIL_PERSONNEL);
            }

            if (ajoutProfilEnumInvite) {
                profilEnumList.add(ProfilEnum.PROFIL_INVITE);
            }

            if (ajoutProfilEnumAdministrateur) {
                profilEnumList.add(ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR);
            }

            return profilEnumList;

        }
        catch (ServiceFonctionnelleException sfe) {
            LOGGER.info(sfe.getMessage());
            throw sfe;
        }
        catch (ServiceTechniqueException ste) {
            LOGGER.error(ste.getMessage());
            throw ste;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }

    }



    @Override
    public List<FiliereDto> getFiliereDtoLstParEtablissementId(Long utilisateurId, List<Long> etablissementIdLst,ProfilEnum profilCible, String codePorteurStr) throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            LOGGER.debug("entree dans la methode");
            List<FiliereDto> filiereDtoLst = new ArrayList<FiliereDto>();
            PersonneDto personneDemandeur = personneBusiness.getPersonneDto(utilisateurId, codePorteurStr);
            Map<String, FiliereDto> map = new HashMap<String, FiliereDto>();
            if (personneDemandeur != null) {

                for (Long etablissementId : etablissementIdLst) {
                    List<Long> etablissementIdList = new ArrayList<Long>();
                    etablissementIdList.add(etablissementId);
                    //Il faut qu'il ait le droit de communication avec ce type de profil pour ce couple personne-etablissement
                    if (droitCommunicationBusiness.isProfilActivePourPersonDansEtab(utilisateurId, etablissementIdList, profilCible)) {
                        filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                        for(FiliereDto filiereDto : filiereDtoLst) {
                            map.put(filiereDto.getLibelle(),filiereDto);
                        }
                    } else {
                        //Sinon, pour un élève ou un parent, on reprend l'id du demandeur dans la requête
                        if (isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_ELEVE, etablissementIdList)
                                || isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_PARENT, etablissementIdList)) {
                            filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(utilisateurId, etablissementIdList), FiliereDto.class);
                            for (FiliereDto filiereDto : filiereDtoLst) {
                                map.put(filiereDto.getLibelle(), filiereDto);
                            }
                        } else {
                            if ((isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_ENSEIGNANT, etablissementIdList) || isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_INVITE, etablissementIdList))
                                    && (ProfilEnum.PROFIL_ENSEIGNANT.equals(profilCible) || ProfilEnum.PROFIL_ELEVE.equals(profilCible)||ProfilEnum.PROFIL_PARENT.equals(profilCible))) {
                                filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                                for(FiliereDto filiereDto : filiereDtoLst) {
                                    map.put(filiereDto.getLibelle(),filiereDto);
                                }
                            }
                            if (isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_UTILISATEUR_ADMINISTRATEUR, etablissementIdList)
                                    || ( isProfilSurEtabListElargieAuxCitesScolaires(utilisateurId, ProfilEnum.PROFIL_PERSONNEL, etablissementIdList)
                                         && !isPersonnelSimpleEtenduCiteScolaire(utilisateurId, etablissementIdList, codePorteurStr)
                                       )) {
                                filiereDtoLst = adapter.mapToList(groupeScolariteDao.getFiliereDtoLstParEtablissementId(null,etablissementIdList), FiliereDto.class);
                                for(FiliereDto filiereDto : filiereDtoLst) {
                                    map.put(filiereDto.getLibelle(),filiereDto);
                                }
                            }
                        }
                    }
                }
            }
            //On alimente donc la liste uniquement à partir de la Map
            filiereDtoLst.clear();
            filiereDtoLst.addAll(map.values());
            return filiereDtoLst;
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
}
