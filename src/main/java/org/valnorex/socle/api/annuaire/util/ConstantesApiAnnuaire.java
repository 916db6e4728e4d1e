package org.valnorex.socle.api.annuaire.util;

import org.valnorex.socle.core.utils.constantes.Constantes;

public final class ConstantesApiAnnuaire extends Constantes {

    /**
     * Clé du fichier propriété du groupe des personnels
     */
    public static final String GROUPE_PERSONNEL = "GRP_PERSONNEL";

    /**
     * Clé du fichier propriété du groupe des parent
     */
    public static final String GROUPE_PARENT = "GRP_PARENT";

    /**
     * Clé du fichier propriété du groupe des élèves
     */
    public static final String GROUPE_ELEVE = "GRP_ELEVE";

    /**
     * Clé du fichier propriété du groupe des enseignants
     */
    public static final String GROUPE_ENSEIGNANT = "GRP_ENSEIGNANT";

    /**
     * Clé du fichier propriété du groupe des invités
     */
    public static final String GROUPE_INVITE = "GRP_INVITE";

    /**
     * Clé du fichier propriété du groupe des administrateurs
     */
    public static final String GROUPE_ADMIN = "GRP_ADMIN";

    /**
     * Clé du fichier propriété du groupe des discipline de l'enseignant
     */
    public static final String GROUPE_DISCIPLINE_ENSEIGNANT = "GRP_DISC_ENS";

    /**
     * Clé du fichier propriété du groupe des classes principales dont l'enseignant est le PP
     */
    public static final String GROUPE_PRINCIPAUX_ENSEIGNANT = "GRP_PRINCIPAUX_ENS";

    /**
     * Clé du fichier propriété du groupe des classes et groupes d'enseignement auxquelles l'élève appartient
     */
    public static final String GROUPE_GROUPE_ENSEIGNEMENT_ELEVE = "GRP_GROUPE_ELEVE";

    /**
     * Clé du fichier propriété du groupe des classes et groupes d'enseignement dont l'enseignant est responsable
     */
    public static final String GROUPE_GROUPE_ENSEIGNEMENT_ENSEIGNANT = "GRP_GROUPE_ENS";

    /**
     * Clé du fichier propriété du groupe des classes et groupes d'enseignement dont l'enfant (parent) dépend
     */
    public static final String GROUPE_GROUPE_ENSEIGNEMENT_PARENT = "GRP_GROUPE_PARENT";

    /**
     * Clé du fichier propriété du groupe des élèves au sein de l'établissement
     */
    public static final String GROUPE_CITE_SCOLAIRE_ELEVE = "GRP_CITE_ELEVE";

    /**
     * Clé du fichier propriété du groupe des parents au sein de l'établissement
     */
    public static final String GROUPE_CITE_SCOLAIRE_PARENT = "GRP_CITE_PARENT";

    /**
     * Clé du fichier propriété du groupe des enseignants au sein de l'établissement
     */
    public static final String GROUPE_CITE_SCOLAIRE_ENSEIGNANT = "GRP_CITE_ENSEIGNANT";

    /**
     * Clé du fichier propriété du groupe du personnel de l'établissement
     */
    public static final String GROUPE_CITE_SCOLAIRE_PERSONNEL = "GRP_CITE_PERSONNEL";

    /**
     * Clé du fichier propriété du groupe des invités au sein de l'établissement
     */
    public static final String GROUPE_CITE_SCOLAIRE_INVITE = "GRP_CITE_INVITE";

    /**
     * Description de la liste de diffusion.
     */
    public static final String DESCRIPTION_LISTE_DIFFUSION = "Liste de diffusion";

    /* ####### Clé délai avant suppression physique pour la gestion des personnes ###### */

    /**
     * Nombre de jour avant suppression physique d'un invité.
     */
    public static final String DELAI_AVANT_SUPP_PHYSIQUE_INVITE = "DELAI_AVANT_SUPP_PHYSIQUE_INVITE";

    /**
     * Nombre de jour avant suppression physique d'un administrateur local.
     */
    public static final String DELAI_AVANT_SUPP_PHYSIQUE_ADMIN = "DELAI_AVANT_SUPP_PHYSIQUE_ADMIN";

    /**
     * Nombre de jour avant suppression physique d'un personnel aaf.
     */
    public static final String DELAI_AVANT_SUPP_PHYSIQUE_PERS_AAF = "DELAI_AVANT_SUPP_PHYSIQUE_PERS_AAF";

    /**
     * Booléen indiquant si les logs souhaités pour LDAP.
     */
    public static final String LOG_LDAP = "LOG_LDAP";

    /**
     * Chemin du fichier de logs LDAP.
     */
    public static final String PATH_LOG_LDAP = "PATH_LOG_LDAP";

    /**
     * Chemin où sera enregistrer l'utilisateur avant de le réinitialiser
     */
    public static final String DIR_SAVE_BEFORE_REINIT_USER = "DIR_SAVE_BEFORE_REINIT_USER";

    /**
     * Fonction du personnel de direction.
     */
    public static final String FONCTION_PERSONNEL_DIRECTION = "DIR";

    /**
     * Fonction du personnel de vie scolaire.
     */
    public static final String FONCTION_PERSONNEL_VIE_SCOLAIRE = "EDU";

    /**
     * Fonction de documentaliste.
     */
    public static final String FONCTION_DOCUMENTALISTE = "DOC";

    /**
     * Fonction du personnel de santé.
     */
    public static final String FONCTION_PERSONNEL_SANTE = "MDS";

    /**
     * Fonction du personnel d'orientation.
     */
    public static final String FONCTION_PERSONNEL_ORIENTATION = "ORI";

    /**
     * Fonction du personnel administratif.
     */
    public static final String FONCTION_PERSONNEL_ADMINISTRATIF = "ADF";

    /**
     * Fonction d'assistant d'éducation
     */
    public static final String FONCTION_ASSISTANT_EDUCATION = "AED";

    /**
     * Fonction de Coordonnateur pédagogique
     */
    public static final String FONCTION_COORDONNATEUR_PEDAGOGIQUE = "CPD";

    /**
     * Fonction de Chef de travaux
     */
    public static final String FONCTION_CHEF_TRAVAUX = "CTR";

    /**
     * Fonction de Surveillant
     */
    public static final String FONCTION_PERSONNEL_SURVEILLANCE = "SUR";

    /**
     * Fonction de CPC
     */
    public static final String FONCTION_COORDONNATEUR_PEDAGOGIQUE_CFA = "COR";

    /**
     * Fonction réservée au profil enseignement
     */
    public static final String FONCTION_ENSEIGNANT = "ENS";

    /**
     * Fonction réservée au profil collectivité
     */
    public static final String FONCTION_PERSONNEL_COLLECTIVITE = "COL";

    /**
     * code de la discipline des direction
     */
    public static final String DISCIPLINE_DIRECTION_CODE = "D0010";

    /**
     * libellé de la discipline des direction
     */
    public static final String DISCIPLINE_DIRECTION_LIBELLE = "DIRECTION CHEF D'ETABLISSEMENT";

    /**
     * Valeur du préfix qui indique une création de la personne manuelle dans l'IHM
     */
    public static final String ALIMENTATION_MANUEL_PREFIXE = "ENT$";

    /**
     * Code discipline spécifique.
     */
    public static final String PERSONNELS_DE_LABORATOIRE = "LAB";

    /**
     * Code discipline spécifique.
     */
    public static final String PERSONNELS_OUVRIERS_ET_DE_SERVICE = "OUV";

    /**
     * Code discipline spécifique.
     */
    public static final String ASSISTANT_ETRANGER = "ASE";

    /**
     * Code discipline spécifique.
     */
    public static final String FORMATION_CONTINUE_DES_ADULTES = "FCA";

    /**
     * Code discipline spécifique.
     */
    public static final String APPRENTISSAGE = "APP";

    /**
     * Code discipline spécifique.
     */
    public static final String EMPLOIS_PARTICULIERS_ACTIONS_DIVERSES = "EMP";

    /**
     * Code discipline spécifique.
     */
    public static final String READAPTATION = "ADA";

    /**
     * Code discipline spécifique.
     */
    public static final String ASS_EDUCATION_AUXILIAIRE_DE_VIE_SCOLAIRE = "AVS";

    /**
     * Code discipline spécifique.
     */
    public static final String LABORATOIRE = "ALB";

    /**
     * Code discipline spécifique.
     */
    public static final String MISE_A_DISPOSITION_SANS_REMBOURSEMENT = "MAD";

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_ADRESSE = 0;

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_TEL_PERSO = 1;

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_TEL_PRO = 2;

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_TEL_PORTABLE = 3;

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_PHOTO = 4;

    /**
     * Code pour l'indication de la visibilité d'une propriété de l'utilisateur (si = 1 propriété visible
     * par tous sinon par son ami ou etablissement).
     */
    public static final int POIDS_CODE_VISIBILITE_EMAIL = 5;

    /**
     * Propriété indiquant le nom de l'api (utilisé dans le webservice principalement)
     */
    public static final String NOM_API = "api-annuaire";

    /**
     * Fichier de configuration des beans spring de l'api
     */
    public static final String FICHIER_APPLICATION_CONTEXT = "spring/applicationContext_api-annuaire.xml";

    /**
     * Fichier de configuration des beans du batch
     */
    public static final String FICHIER_APPLICATION_CONTEXT_BATCH =
            "spring/applicationContext_api-annuaire_batch.xml";

    /**
     * Code d'erreur si le nombre maximum retourné dans la recherche par attribut est atteint
     */
    public static final String CODE_ERREUR_MAX_RESULTATS_RECHERCHE = "MAX_RESULTATS_RECHERCHE";

    /**
     * Message à afficher lorsqu'aucun Pre ou ETB n'est passé en paramètre au batch
     */
    public static final String MESSAGE_BATCH_SANS_PARAMETRE = "Veuillez indiquer le code du porteur \ufffd traiter en param\ufffdtre du batch";

    /**
     * Propriété représentant la liste des contextes sources.
     */
    public static final String LISTE_CONTEXTSOURCES = "LISTE_CONTEXTSOURCES";

    /**
     * Identifiant bean correspondant aux contextsources.
     */
    public static final String CONTEXTSOURCE_SEQUENCE = "CONTEXTSOURCE_SEQUENCE";

    /**
     * Identifiant bean correspondant aux contextsources.
     */
    public static final String CONTEXTSOURCE_MULTI_PORTEURS = "CONTEXTSOURCE_MULTI_PORTEURS";

    /**
     * Url de connexion a LDAP.
     */
    public static final String LDAP_URL = "LDAP_URL";

    /**
     * Base.
     */
    public static final String LDAP_BASE = "LDAP_BASE";

    /**
     * User de connexion.
     */
    public static final String LDAP_USER = "LDAP_USER";

    /**
     * Password de connexion.
     */
    public static final String LDAP_PWD = "LDAP_PWD";

    /**
     * proprieté maxActive de la sequence
     */
    public static final String LDAP_MAX_ACTIVE = "LDAP_MAX_ACTIVE";

    /**
     * proprieté maxTotal
     */
    public static final String LDAP_MAX_TOTAL = "LDAP_MAX_TOTAL";

    /**
     * proprieté maxIdle de la sequence
     */
    public static final String LDAP_MAX_IDLE = "LDAP_MAX_IDLE";

    /**
     * proprieté minIdle de la sequence
     */
    public static final String LDAP_MIN_IDLE = "LDAP_MIN_IDLE";

    /**
     * proprieté maxWait de la sequence
     */
    public static final String LDAP_MAX_WAIT = "LDAP_MAX_WAIT";

    /******** Propriété utilisé dans le commons-pool ***********/
    /**
     * proprieté testOnBorrow de la sequence
     */
    public static final String TEST_ON_BORROW = "TEST_ON_BORROW";

    /**
     * proprieté whenExhaustedAction de la sequence
     */
    public static final String WHEN_EXHAUSTED_ACTION = "WHEN_EXHAUSTED_ACTION";

    /**
     * proprieté testOnReturn de la sequence
     */
    public static final String TEST_ON_RETURN = "TEST_ON_RETURN";

    /**
     * proprieté testWhileIdle de la sequence
     */
    public static final String TEST_WHILE_IDLE = "TEST_WHILE_IDLE";

    /**
     * proprieté timeBetweenEvictionRunsMillis de la sequence
     */
    public static final String TIME_BETWEEN_EVICTION_RUNS_MILLIS = "TIME_BETWEEN_EVICTION_RUNS_MILLIS";

    /**
     * proprieté numTestsPerEvictionRun de la sequence
     */
    public static final String NUM_TESTS_PER_EVICTION_RUN = "NUM_TESTS_PER_EVICTION_RUN";

    /**
     * proprieté minEvictableIdleTimeMillis de la sequence
     */
    public static final String MIN_EVICTABLE_IDLE_TIME_MILLIS = "MIN_EVICTABLE_IDLE_TIME_MILLIS";

    /**
     * Nom de l'attribut Lock de la séquence.
     */
    public static final String ATTRIBUT_LOCK_SEQUENCE = "locked";

    /**
     * Nom de l'attribut Valeur de la séquence.
     */
    public static final String ATTRIBUT_VALEUR_SEQUENCE = "valeur";

    /**
     * Nom de l'attribut Increment de la séquence.
     */
    public static final String ATTRIBUT_INCREMENT_SEQUENCE = "increment";

    /**
     * ID sequence personne_manuelle.
     */
    public static final String SEQ_PERSONNE_LDAP = "personne_manuelle_id_seq";

    /**
     * ID sequence academie.
     */
    public static final String SEQ_ACADEMIE_LDAP = "academie_id_seq";

    /**
     * ID Sequence admin_local.
     */
    public static final String SEQ_ADMIN_LOCAL_LDAP = "admin_local_id_seq";

    /**
     * ID Sequence categorie_discipline.
     */
    public static final String SEQ_CATEGORIE_DISCIPLINE_LDAP = "categorie_discipline_id_seq";

    /**
     * ID sequence centre_interet.
     */
    public static final String SEQ_CENTRES_INTERET_LDAP = "centre_interet_id_seq";

    /**
     * ID sequence classe.
     */
    public static final String SEQ_CLASSE_LDAP = "classe_id_seq";

    /**
     * ID sequence commune.
     */
    public static final String SEQ_COMMUNE_LDAP = "commune_id_seq";

    /**
     * ID sequence code_activation_parent.
     */
    public static final String SEQ_CODE_ACTIVATION_PARENT_LDAP = "code_activation_parent_id_technique_seq";

    /**
     * ID sequence discipline.
     */
    public static final String SEQ_DISCIPLINE_LDAP = "discipline_id_seq";

    /**
     * ID sequence dossier_autre.
     */
    public static final String SEQ_DOSSIER_AUTRE_LDAP = "dossier_autre_id_seq";

    /**
     * ID sequence etablissement_deploy.
     */
    public static final String SEQ_ETABLISSEMENT_DEPLOYE_LDAP = "etablissement_deploy_id_seq";

    /**
     * ID sequence etablissement.
     */
    public static final String SEQ_ETABLISSEMENT_LDAP = "etablissement_id_seq";

    /**
     * ID sequence filiere.
     */
    public static final String SEQ_FILIERE_LDAP = "filiere_id_seq";

    /**
     * ID sequence fonction.
     */
    public static final String SEQ_FONCTION_LDAP = "fonction_id_seq";

    /**
     * ID sequence groupe_admin.
     */
    public static final String SEQ_GROUPE_ADMIN_LDAP = "groupe_admin_id_seq";

    /**
     * ID sequence groupe_annuaire.
     */
    public static final String SEQ_GROUPE_ANNUAIRE_LDAP = "groupe_annuaire_id_seq";

    /**
     * ID sequence groupe.
     */
    public static final String SEQ_GROUPE_LDAP = "groupe_id_seq";

    /**
     * ID Sequence matiere.
     */
    public static final String SEQ_MATIERE_LDAP = "matiere_id_seq";

    /**
     * ID Sequence specialite.
     */
    public static final String SEQ_SPECIALITE_LDAP = "specialite_id_seq";

    /**
     * ID Sequence mef.
     */
    public static final String SEQ_MEF_LDAP = "mef_id_seq";

    /**
     * ID Sequence niv_formation.
     */
    public static final String SEQ_NIV_FORMATION_LDAP = "niv_formation_id_seq";

    /**
     * ID Sequence profil_administrateur.
     */
    public static final String SEQ_PROFIL_ADMINISTRATEUR_LDAP = "profil_administrateur_id_seq";

    /**
     * ID Sequence regime.
     */
    public static final String SEQ_REGIME_LDAP = "regime_id_seq";


    /**
     * ID Sequence rel_classe_personne.
     */
    public static final String SEQ_REL_CLASSES_PERSONNE_LDAP = "rel_classe_personne_id_seq";

    /**
     * ID Sequence rel_fct_discip_personne.
     */
    public static final String SEQ_REL_FCT_DISCIP_PERSONNE_LDAP = "rel_fct_discip_personne_id_seq";

    /**
     * ID Sequence rel_groupe_personne.
     */
    public static final String SEQ_REL_GROUPE_PERSONNE_LDAP = "rel_groupe_personne_id_seq";

    /**
     * ID Sequence rel_matiere_personne.
     */
    public static final String SEQ_REL_MATIERES_PERSONNE_LDAP = "rel_matiere_personne_id_seq";

    /**
     * ID Sequence rel_mef_personne.
     */
    public static final String SEQ_REL_MEF_PERSONNE_LDAP = "rel_mef_personne_id_seq";

    /**
     * ID Sequence rel_profil_personne.
     */
    public static final String SEQ_REL_PROFIL_PERSONNE_LDAP = "rel_profil_personne_id_seq";


    /**
     * ID Sequence regle_communication.
     */
    public static final String SEQ_REGLE_COMM_LDAP = "regle_communication_id_seq";

    /**
     * ID Sequence rel_classe_matiere.
     */
    public static final String SEQ_REL_CLASSES_MATIERE_LDAP = "rel_classe_matiere_id_seq";

    /**
     * ID Sequence rel_groupe_matiere.
     */
    public static final String SEQ_REL_GROUPE_MATIERE_LDAP = "rel_groupe_matiere_id_seq";

    /**
     * Format de date retourné par LDAP.
     */
    public static final String LDAP_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";

    /**
     * Indique que le multi porteur est activé
     */
    public static final String MODE_MULTI_PORTEURS = "MULTI_PORTEURS";

    /**
     * Liste des UAI pour lesquels seront endossé par le batch
     * ORBE_MAINTENANCE_PARENTS_ELEVE
     */
    public static final String ETABLISSEMENT_MAINTENANCE_PARENTS_ELEVS_UAI_LIST
            = "etablissement.maintenance.parentsEleves.uai.list";

    /**
     * Liste des UAI pour lesquels seront endossé par le batch
     * ORBE_MAINTENANCE_SUBJECT_ENSEIGNANT
     */
    public static final String ETABLISSEMENT_MAINTENANCE_ENSEIGNANTS_UAI_LIST =
            "etablissement.maintenance.enseignants.uai.list";

    /**
     * Utilisé pour déterminer si le timeStamp est valide.
     */
    public static final int LONGUEUR_MD5 = 24;

}
