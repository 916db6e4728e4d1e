package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.ArrayList;
import java.util.List;
import org.valnorex.socle.api.annuaire.business.GroupeScolariteBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheDroitDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

  public class GroupeScolariteBusinessImpl
          extends Business
          implements GroupeScolariteBusiness

  {

    private static final Logger LOGGER =
            Logger.getLogger(GroupeScolariteBusinessImpl.class);

    private GroupeScolariteDaoLDAP groupeScolariteDao;

    private Adapter adapter;




    private CriteresRechercheDroit prepareCritereRechercheDroitPourEnseignantEtOuPersonnel(
            CriteresRechercheDroitDto criteresRechercheDroitDto,
            boolean rechercherPersonne)
            throws ServiceTechniqueException,
                   ServiceFonctionnelleException {
      try {
        LOGGER.debug("entree dans la methode");
        //préparation du critère de recherche de droit
        CriteresRechercheDroit criteresRechercheDroit =
                (CriteresRechercheDroit) adapter.map(
                        criteresRechercheDroitDto,
                        CriteresRechercheDroit.class);
        // récupération de l'identifiant de l'utilisateur
        Long utilisateurId = criteresRechercheDroitDto.getUtilisateurId();

        List<Long> etablissementIdListSelectionne = criteresRechercheDroitDto.getEtablissementIdList();
        List<ProfilEnum> profilesCiblesList = criteresRechercheDroitDto
                .getProfilEnumCibleList();
        List<String> filiereList = criteresRechercheDroitDto.getFiliereList();
        // Détermination de la population et du type de recherche
        boolean rechercheFonctionPrecise = false;
        boolean profileCibleEleve = false;
        boolean profileCibleEnseignant = false;
        boolean profileCibleParent = false;
        boolean profileCiblePersonnelEtablissement = false;
        boolean profileCibleInvite = false;



        boolean isDocumentaliste = false;
        boolean isOrientation = false;
        boolean isDirecteur = false;
        boolean isVieScolaire = false;
        boolean isMds = false;
        boolean isPersonnelSimple = false;
        boolean isChefDeTravaux = false;
        boolean isCollectivite = false;
        boolean isEnseignant = false;
        List<String> grpCibleDocumentalisteList = new ArrayList<>();
        List<String> grpCibleOrientationList = new ArrayList<>();
        List<String> grpCibleMdsList = new ArrayList<>();
        List<String> grpCibleDirecteurList = new ArrayList<>();
        List<String> grpCibleCollectiviteList = new ArrayList<>();
        List<String> grpCibleChefDeTravauxList = new ArrayList<>();
        List<String> grpCibleVieScolaireList = new ArrayList<>();
        List<String> grpCiblepersonnelSimpleList = new ArrayList<>();
        List<String> grpCibleEnseignantList = new ArrayList<>();
        List<ClasseEtablissement> classeEtablissementList = new ArrayList<>();
        List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = new ArrayList<>();
        String fonctionPersonnelEtablissement = null;

        //Initialisation des listes d'établissements pour le personnel de l'établissement
        criteresRechercheDroit.setFonctionEtablissementIdList(new ArrayList<>());
        criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(new ArrayList<>());

        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction orientation
        * Fonction = "ORI"
         */
        List<Long> etablissementIdListPourOrientation =
                getEtablissementCiteScolaireIdList(utilisateurId, "ORI", etablissementIdListSelectionne);
        isOrientation = !(etablissementIdListPourOrientation.isEmpty());

        List<Long> etablissementIdListPourMds =
                getEtablissementCiteScolaireIdList(utilisateurId, "MDS", etablissementIdListSelectionne);
        if(!etablissementIdListPourMds.isEmpty()) {

          isMds = true;
        }

        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction documentaliste
        * Fonction = "DOC"
         */
        List<Long> etablissementIdListPourDocumentaliste =
                getEtablissementCiteScolaireIdList(utilisateurId, "DOC", etablissementIdListSelectionne);
        if(!etablissementIdListPourDocumentaliste.isEmpty()) {

          isDocumentaliste = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction direction
        * Fonction = "DIR"
         */
        List<Long> etablissementIdListPourDirecteur =
                getEtablissementCiteScolaireIdList(utilisateurId, "DIR", etablissementIdListSelectionne);
        if(!etablissementIdListPourDirecteur.isEmpty()) {

          isDirecteur = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction chef de travaux
        * Fonction = "CTR"
         */
        List<Long> etablissementIdListPourChefDeTravaux =
                getEtablissementCiteScolaireIdList(utilisateurId, "CTR", etablissementIdListSelectionne);
        if (!etablissementIdListPourChefDeTravaux.isEmpty()) {

          isChefDeTravaux = true;
        }
        /*
        * Recherche parmi les établissements ceux où l'utilisateur a la fonction collectivité
        * Fonction = "COL"
         */
        List<Long> etablissementIdListPourCollectivite =
                getEtablissementCiteScolaireIdList(utilisateurId, "COL", etablissementIdListSelectionne);
        if (!etablissementIdListPourCollectivite.isEmpty()) {

          isCollectivite = true;
        }
        /*
         * Recherche parmi les établissements ceux où l'utilisateur a la fonction vie scolaire
         * Fonction = "EDU"
          */
        List<Long> etablissementIdListPourVieScolaire =
                getEtablissementCiteScolaireIdList(utilisateurId, "EDU", etablissementIdListSelectionne);
        if (!etablissementIdListPourVieScolaire.isEmpty()) {

          isVieScolaire = true;
        }

        /*
         * Recherche parmi les établissements pour un simple personnel
         * Fonction = null
          */
        List<Long> etablissementIdListPourPersonnelSimple =
                getEtablissementCiteScolaireIdList(utilisateurId, null, etablissementIdListSelectionne);
        if (!etablissementIdListPourPersonnelSimple.isEmpty()) {

          isPersonnelSimple = true;
        }
        criteresRechercheDroit.setInviteEtablissementIdList(new ArrayList<>());
        /*
         * Recherche parmi les établissements pour un enseignant
         * Fonction = "ENS"
          */
        List<Long> etablissementIdListPourEnseignant =
                getEtablissementCiteScolaireIdList(utilisateurId, "ENS", etablissementIdListSelectionne);
        if (!etablissementIdListPourEnseignant.isEmpty()) {

          isEnseignant = true;
        }

        /*
         * Définition des groupes cibles selon le profil cible
         * et les fonctions trouvées ci-dessus.
         */
        for (ProfilEnum profileCible : profilesCiblesList) {
          if (ProfilEnum.PROFIL_ELEVE.equals(profileCible)) {
            profileCibleEleve = true;
            if (isMds) {
              grpCibleMdsList.add("GRP_ELEVE");
              grpCibleMdsList.add("GRP_GROUPE_ELEVE");
              grpCibleMdsList.add("GRP_CITE_ELEVE");

            }
            if (isOrientation){
              grpCibleOrientationList.add("GRP_ELEVE");
              grpCibleOrientationList.add("GRP_GROUPE_ELEVE");
              grpCibleOrientationList.add("GRP_CITE_ELEVE");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_ELEVE");
              grpCibleDocumentalisteList.add("GRP_GROUPE_ELEVE");
              grpCibleDocumentalisteList.add("GRP_CITE_ELEVE");
            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_ELEVE");
              grpCibleDirecteurList.add("GRP_GROUPE_ELEVE");
              grpCibleDirecteurList.add("GRP_CITE_ELEVE");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_ELEVE");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_ELEVE");
              grpCibleChefDeTravauxList.add("GRP_CITE_ELEVE");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_ELEVE");
              grpCibleVieScolaireList.add("GRP_GROUPE_ELEVE");
              grpCibleVieScolaireList.add("GRP_CITE_ELEVE");
            }
            if (isEnseignant) {
             grpCibleEnseignantList.add("GRP_ELEVE");
              grpCibleEnseignantList.add("GRP_GROUPE_ELEVE");
              grpCibleEnseignantList.add("GRP_CITE_ELEVE");
            }
          } else if(ProfilEnum.PROFIL_ENSEIGNANT.equals(profileCible)) {
            profileCibleEnseignant = true;

            if (isMds) {
              grpCibleMdsList.add("GRP_ENSEIGNANT");
              grpCibleMdsList.add("GRP_GROUPE_ENS");
              grpCibleMdsList.add("GRP_DISC_ENS");
              grpCibleMdsList.add("GRP_PRINCIPAUX_ENS");
              grpCibleMdsList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isOrientation){
              grpCibleOrientationList.add("GRP_ENSEIGNANT");
              grpCibleOrientationList.add("GRP_GROUPE_ENS");
              grpCibleOrientationList.add("GRP_DISC_ENS");
              grpCibleOrientationList.add("GRP_PRINCIPAUX_ENS");
              grpCibleOrientationList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_ENSEIGNANT");
              grpCibleDocumentalisteList.add("GRP_GROUPE_ENS");
              grpCibleDocumentalisteList.add("GRP_DISC_ENS");
              grpCibleDocumentalisteList.add("GRP_PRINCIPAUX_ENS");
              grpCibleDocumentalisteList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_ENSEIGNANT");
              grpCibleDirecteurList.add("GRP_GROUPE_ENS");
              grpCibleDirecteurList.add("GRP_DISC_ENS");
              grpCibleDirecteurList.add("GRP_PRINCIPAUX_ENS");
              grpCibleDirecteurList.add("GRP_CITE_ENSEIGNANT");
              if (!rechercherPersonne){
                grpCibleDirecteurList.add("GRP_ADMIN");
              }

            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_ENSEIGNANT");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_ENS");
              grpCibleChefDeTravauxList.add("GRP_DISC_ENS");
              grpCibleChefDeTravauxList.add("GRP_PRINCIPAUX_ENS");
              grpCibleChefDeTravauxList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_ENSEIGNANT");
              grpCibleVieScolaireList.add("GRP_GROUPE_ENS");
              grpCibleVieScolaireList.add("GRP_DISC_ENS");
              grpCibleVieScolaireList.add("GRP_PRINCIPAUX_ENS");
              grpCibleVieScolaireList.add("GRP_CITE_ENSEIGNANT");

            }
            if (isPersonnelSimple){
              grpCiblepersonnelSimpleList.add("GRP_ENSEIGNANT");
              grpCiblepersonnelSimpleList.add("GRP_GROUPE_ENS");

            }

            if (isEnseignant){
              grpCibleEnseignantList.add("GRP_ENSEIGNANT");
              grpCibleEnseignantList.add("GRP_GROUPE_ENS");
              grpCibleEnseignantList.add("GRP_DISC_ENS");
              grpCibleEnseignantList.add("GRP_PRINCIPAUX_ENS");
              grpCibleEnseignantList.add("GRP_CITE_ENSEIGNANT");

            }

          } else if(ProfilEnum.PROFIL_PARENT.equals(profileCible)){
            profileCibleParent = true;
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_PARENT");
              grpCibleDirecteurList.add("GRP_GROUPE_PARENT");
              grpCibleDirecteurList.add("GRP_CITE_PARENT");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_PARENT");
              grpCibleChefDeTravauxList.add("GRP_GROUPE_PARENT");
              grpCibleChefDeTravauxList.add("GRP_CITE_PARENT");
            }

            if (isVieScolaire) {
                grpCibleVieScolaireList.add("GRP_PARENT");
                grpCibleVieScolaireList.add("GRP_GROUPE_PARENT");
                grpCibleVieScolaireList.add("GRP_CITE_PARENT");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_PARENT");
              grpCibleMdsList.add("GRP_GROUPE_PARENT");
              grpCibleMdsList.add("GRP_CITE_PARENT");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_PARENT");
              grpCibleOrientationList.add("GRP_GROUPE_PARENT");
              grpCibleOrientationList.add("GRP_CITE_PARENT");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_PARENT");
              grpCibleDocumentalisteList.add("GRP_GROUPE_PARENT");
              grpCibleDocumentalisteList.add("GRP_CITE_PARENT");
            }
            if (isEnseignant) {
              grpCibleEnseignantList.add("GRP_PARENT");
              grpCibleEnseignantList.add("GRP_GROUPE_PARENT");
              grpCibleEnseignantList.add("GRP_CITE_PARENT");




            }



          } else if (ProfilEnum.PROFIL_PERSONNEL.equals(profileCible)) {
            profileCiblePersonnelEtablissement = true;
            if (isEnseignant) {
              grpCibleEnseignantList.add("GRP_PERSONNEL");
              grpCibleEnseignantList.add("GRP_CITE_PERSONNEL");
            }
            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_CITE_PERSONNEL");
              if (!rechercherPersonne){
                grpCibleDirecteurList.add("GRP_ADMIN");
              }

            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_CITE_PERSONNEL");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_CITE_PERSONNEL");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_CITE_PERSONNEL");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_CITE_PERSONNEL");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_CITE_PERSONNEL");
            }
            if (isCollectivite) {
              grpCibleCollectiviteList.add("GRP_ADMIN");
              grpCibleCollectiviteList.add("GRP_PERSONNEL");
            }

          } else if (ProfilEnum.PROFIL_INVITE.equals(profileCible)) {
            if ((isDirecteur) || (isChefDeTravaux) || (isVieScolaire) || (isMds) || (isOrientation) || (isDocumentaliste)
                    || (isPersonnelSimple) || (rechercherPersonne) || (isCollectivite)) {
              profileCibleInvite = true;
            }

            if (isDirecteur) {
              grpCibleDirecteurList.add("GRP_CITE_INVITE");
            }
            if (isChefDeTravaux) {
              grpCibleChefDeTravauxList.add("GRP_CITE_INVITE");
            }
            if (isVieScolaire) {
              grpCibleVieScolaireList.add("GRP_CITE_INVITE");
            }
            if (isMds) {
              grpCibleMdsList.add("GRP_CITE_INVITE");
            }
            if (isOrientation) {
              grpCibleOrientationList.add("GRP_CITE_INVITE");
            }
            if (isDocumentaliste) {
              grpCibleDocumentalisteList.add("GRP_CITE_INVITE");
            }
            if (isPersonnelSimple) {
              grpCiblepersonnelSimpleList.add("GRP_CITE_INVITE");
            }

          }

        }
        // FIN de la boucle portant sur la liste de profilCibles.

        if (!profileCiblePersonnelEtablissement){
          criteresRechercheDroit.setFonctionEtablissementIdList(null);
          criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(null);
        }else if(criteresRechercheDroitDto.getFonctionList()!=null&&
                !(criteresRechercheDroitDto.getFonctionList().isEmpty())){
          if (criteresRechercheDroitDto.getFonctionList().size() == 1){
            for(String fonction:criteresRechercheDroitDto.getFonctionList()){
              fonctionPersonnelEtablissement = fonction;
            }

            criteresRechercheDroit.setFonctionPersonnelEtablissement(fonctionPersonnelEtablissement);
            // recherche restreinte aux personnels ayant cette fonction
            profileCibleEleve = false;
            profileCibleEnseignant = false;
            profileCibleParent = false;
            profileCibleInvite = false;
            rechercheFonctionPrecise = true;
          }
        }
        if (filiereList != null && filiereList.size() == 1) {
          for (String filiere: filiereList) {
            criteresRechercheDroit.setFiliere(filiere);
          }
        }

        /*
         *  Définition des critères de recherche
         * 	dans les groupes LDAP en utilisant les propriétés de CriteresRechercheDroit
         */
        if (isEnseignant) {
          criteresRechercheDroit.setGroupeCiblePourEnseignantList(grpCibleEnseignantList);
          criteresRechercheDroit.setEtablissementIdPourEnseignantList(etablissementIdListPourEnseignant);
          //raz groupeEnseignementEtablissement
          groupeEnseignementEtablissementList =  groupeScolariteDao
                                                    .getGroupeEnseignementList(utilisateurId, etablissementIdListPourEnseignant);
        /*
         * on utilise getClasseEtablissementList() pour lister les classes
         * avec leurs établissements dont fait partie l'enseignant
         */
          if(profileCibleEleve || profileCibleParent) {
            classeEtablissementList = groupeScolariteDao
                    .getClasseEtablissementList(utilisateurId, etablissementIdListPourEnseignant, filiereList);
            criteresRechercheDroit.setClasseEtablissementPourEnseignantList(classeEtablissementList);
            criteresRechercheDroit.setGroupeEnseignementEtablissementPourEnseignantList(groupeEnseignementEtablissementList);

          }
          if(profileCibleEnseignant) {
            //rechercher les enseignants dans sa discipline
            groupeEnseignementEtablissementList = groupeScolariteDao
                    .getGroupeEnseignementList(utilisateurId, etablissementIdListPourEnseignant);
            criteresRechercheDroit.setGroupeEnseignementEtablissementPourEnseignantList(groupeEnseignementEtablissementList);
            //Rech par discipline PP et autres
            criteresRechercheDroit.setAvecDiscipline(true);
          }
          if(profileCiblePersonnelEtablissement) {
            List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
            etabId.addAll(etablissementIdListPourEnseignant);
            criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
          }
          if(profileCibleInvite) {
            criteresRechercheDroit.setGroupeInviteRequired(true);
            List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
            etabIdInvite.addAll(etablissementIdListPourEnseignant);
            criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
          }

        }

           if(isMds) {
             criteresRechercheDroit.setGroupeCiblePourPersonnelMdsList(grpCibleMdsList);
             criteresRechercheDroit.setEtablissementIdPourPersonnelMdsList(etablissementIdListPourMds);
             if(profileCiblePersonnelEtablissement) {
               List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
               etabId.addAll(etablissementIdListPourMds);
               criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
             }
             if(profileCibleInvite) {
               criteresRechercheDroit.setGroupeInviteRequired(true);
               List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
               etabIdInvite.addAll(etablissementIdListPourMds);
               criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }


           }
           if(isOrientation) {
             criteresRechercheDroit.setGroupeCiblePourPersonnelOrientationList(grpCibleOrientationList);
             criteresRechercheDroit.setEtablissementIdPourPersonnelOrientationList(etablissementIdListPourOrientation);
             if(profileCiblePersonnelEtablissement) {
               List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
               etabId.addAll(etablissementIdListPourOrientation);
               criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
             }
             if(profileCibleInvite) {
               criteresRechercheDroit.setGroupeInviteRequired(true);
               List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
               etabIdInvite.addAll(etablissementIdListPourOrientation);
               criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }

          }
             if(isDocumentaliste) {
               criteresRechercheDroit.setGroupeCiblePourPersonnelDocumentaireList(grpCibleDocumentalisteList);
               criteresRechercheDroit.setEtablissementIdPourPersonnelDocumentaireList(etablissementIdListPourDocumentaliste);
               if(profileCiblePersonnelEtablissement) {
                 List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
                 etabId.addAll(etablissementIdListPourDocumentaliste);
                 criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
               }
               if(profileCibleInvite) {
                 criteresRechercheDroit.setGroupeInviteRequired(true);
                 List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                 etabIdInvite.addAll(etablissementIdListPourDocumentaliste);
                 criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
               }

            }
            if(isVieScolaire) {
              criteresRechercheDroit.setGroupeCiblePourPersonnelVieScolaireList(grpCibleVieScolaireList);
              criteresRechercheDroit.setEtablissementIdPourPersonnelVieScolaireList(etablissementIdListPourVieScolaire);
            if(profileCiblePersonnelEtablissement) {
              List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
              etabId.addAll(etablissementIdListPourVieScolaire);
              criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
            }
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourVieScolaire);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
            }


          }
          if (isDirecteur) {

            if (!rechercheFonctionPrecise){
            criteresRechercheDroit.setGroupeCiblePourPersonnelDirecteurList(grpCibleDirecteurList);
            criteresRechercheDroit.setEtablissementIdPourPersonnelDirecteurList(etablissementIdListPourDirecteur);
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourDirecteur);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
             }
            }
           if(profileCiblePersonnelEtablissement) {
             List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
             etabId.addAll(etablissementIdListPourDirecteur);
             criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
           }
          }
          if (isCollectivite) {
            if (!rechercheFonctionPrecise){
              criteresRechercheDroit.setGroupeCiblePourPersonnelCollectiviteList(grpCibleCollectiviteList);
              criteresRechercheDroit.setEtablissementIdPourPersonnelCollectiviteList(etablissementIdListPourCollectivite);
              if(profileCibleInvite) {
                criteresRechercheDroit.setGroupeInviteRequired(true);
                List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                etabIdInvite.addAll(etablissementIdListPourCollectivite);
                criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
              }
            }
            if(profileCiblePersonnelEtablissement) {
              List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
              etabId.addAll(etablissementIdListPourCollectivite);
              criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
            }


          }
          if (isChefDeTravaux) {
              criteresRechercheDroit.setGroupeCiblePourChefDeTravauxList(grpCibleChefDeTravauxList);
              criteresRechercheDroit.setEtablissementIdPourChefDeTravauxList(etablissementIdListPourChefDeTravaux);
              if(profileCiblePersonnelEtablissement) {
                List<Long> etabId = criteresRechercheDroit.getFonctionEtablissementIdList();
                etabId.addAll(etablissementIdListPourChefDeTravaux);
                criteresRechercheDroit.setFonctionEtablissementIdList(etabId);
              }
              if(profileCibleInvite) {
                criteresRechercheDroit.setGroupeInviteRequired(true);
                List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
                etabIdInvite.addAll(etablissementIdListPourChefDeTravaux);
                criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
              }


          }

          if (isPersonnelSimple) {
            criteresRechercheDroit.setGroupeCiblePourPersonnelSimpleList(grpCiblepersonnelSimpleList);
            criteresRechercheDroit.setEtablissementIdPourPersonnelSimpleList(etablissementIdListPourPersonnelSimple);
            if(profileCiblePersonnelEtablissement) {
              // établissements où rechercher les personnels avec fonction
              List<Long> etabId = criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList();
              etabId.addAll(etablissementIdListPourPersonnelSimple);
              criteresRechercheDroit.setAvecFonctionPersonnelEtablissementIdList(etabId);
              }
            if(profileCibleInvite) {
              criteresRechercheDroit.setGroupeInviteRequired(true);
              List<Long> etabIdInvite = criteresRechercheDroit.getInviteEtablissementIdList();
              etabIdInvite.addAll(etablissementIdListPourPersonnelSimple);
              criteresRechercheDroit.setInviteEtablissementIdList(etabIdInvite);
            }

          }


        return criteresRechercheDroit;
      } catch (DaoFonctionnelleException dfe) {
        LOGGER.info(dfe.getMessage());
        throw new ServiceFonctionnelleException(
                dfe.getErrorCode(),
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
