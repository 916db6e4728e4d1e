/*
 * Builds export lists of directory people for one establishment, for one académie or for the whole
 * directory. It does this by running LDAP searches through the inherited search,
 * searchFirstOneLevel and read helpers and joining the results in memory. The per-establishment
 * exports follow one pattern. They resolve a profile entry by its referential code and collect the
 * rel_profil_personne entries owned by the establishment. They OR those DNs into a person filter,
 * then fetch the linked classes, filières, functions or activation codes with one OR-filtered
 * search each and join them back through HashMaps keyed by DN or id. Each method builds its own
 * filters and maps, so calls share no state beyond the static logger and the two filter constants.
 * The four establishment exports sort their result on "nom" ascending before returning it.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.ExportDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportAdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportParentEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersEduc;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ExportPersHorsAaf;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.TypeRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * Dao ldap des exports
 */
public class ExportDaoLDAPImpl extends LDAPDaoImpl implements ExportDaoLDAP {

  private static final Logger LOGGER = Logger.getLogger(ExportDaoLDAPImpl.class);

  /**
   * Prefix of the wildcard pattern matched against ENTElevePersRelEleve when a responsibility
   * level is requested; the level is appended after it and filterNiveauDeResponsabiliteEnd closes
   * it, so level 2 gives "*$*$*$2$*$*".
   */
  private static final String filterNiveauDeResponsabiliteBegin = "*$*$*$";

  /**
   * Suffix of the responsibility-level pattern: it requires at least two more "$"-separated
   * segments after the level segment.
   */
  private static final String filterNiveauDeResponsabiliteEnd = "$*$*";

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportParent> exportParent(Long etablissementId,
                                         List<Long> classeList,
                                         Boolean initialise,
                                         Boolean compteAffBln,
                                         Date codeActivationDate,
                                         Integer niveauDeResponsabilite) throws DaoFonctionnelleException, DaoTechniqueException {
    // The establishment object is built from the id alone and is used in this method only to
    // supply getDn() to the owner filter.
    Etablissement etablissement = new Etablissement();
    etablissement.setEtablissementId(etablissementId);
    // Starts empty so that the final parent loop does nothing, and an empty list is returned, when
    // no student is found.
    List<ExportParent> listeExportParentTmp = new ArrayList<>();
    // RECHERCHES DES ELEVES

    /* Recherche du Profil ELEVE */
    Profil profilEleve = (Profil) searchFirstOneLevel(Profil.class,
            new DistinguishedName("ou=profil,ou=groupes"),
            new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(),
            null);

    // Student filter; every term added below is ANDed, starting with the exclusion of entries that
    // carry a deletion date.
    AndFilter filtreEleves = new AndFilter();
    filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

    /* Branchement avec la recherche de profil */
    AndFilter filtreRelProfilEleves = new AndFilter();
    // Selects the rel_profil_personne entries that link the student profile to this establishment;
    // their DNs are what students hold in ENTPersonProfils.
    filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve
            .getDn()));
    filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

    // Only the DN of each relation entry is used, so just these two attributes are requested.
    String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};

    SearchControls controls = new SearchControls();
    controls.setReturningAttributes(attrsRelProfilEtablissement);

    List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
            new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
            filtreRelProfilEleves.encode(),
            controls);
    // With at least one relation entry, a student must reference one of those DNs in
    // ENTPersonProfils to be selected.
    if (listRelProfil != null && (!listRelProfil.isEmpty())) {

      // on crée un orfilter pour la liste des rel profils eleve

      OrFilter orFilterRelEtab = new OrFilter();
      for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
        orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils",
                relProfilEtablissement.getDn()));
      }
      filtreEleves.and(orFilterRelEtab);

    } else {
      // Without relation entries the always-false term "1=0" is ANDed in, so the search returns no
      // one instead of every non-deleted person.
      filtreEleves.and(new EqualsFilter("1", "0"));
    }

    // With a level given, keep only students whose ENTElevePersRelEleve has a value matching the
    // level pattern; relations are filtered again one by one further down.
    if (null != niveauDeResponsabilite) {
      StringBuffer vStringBufferFiltreNivRespons = new StringBuffer(
              filterNiveauDeResponsabiliteBegin);
      vStringBufferFiltreNivRespons.append(niveauDeResponsabilite.intValue());
      vStringBufferFiltreNivRespons.append(filterNiveauDeResponsabiliteEnd);
      filtreEleves.and(new LikeFilter("ENTElevePersRelEleve", vStringBufferFiltreNivRespons.toString()));
    }

    //que les ATTRIBUTS de ExportParentEleve:
    List<ExportParentEleve> listEleves = search(ExportParentEleve.class,
            new DistinguishedName("ou=personnes"), filtreEleves.encode(),
            new SearchControls());

    // The count stays 0 when the search returned null, so the debug line never dereferences a null
    // list.
    int tailleListe = 0;
    if (listEleves != null) {
      tailleListe = listEleves.size();
    }
    LOGGER.debug("Nb de d'eleve sur l'etab (ExportParent)" + tailleListe);

		/*
		 * Les maps permettent d'assurer une performance de construction des eleves/classes valides pour les parents
		 */
    // PersonneId du parent , liste enfants
    Map<Long, List<ExportParentEleve>> mapParentEleves = new HashMap<>();

    /*
     * Map des relations des élèves pour chaque parent
     * clé = personne_id du parent, valeur = map avec clé = id de l'élève et valeur = liste des relations.
     */
    Map<Long, Map<Long, List<String>>> mapParentEleveRelation = new HashMap<>();

    /*
     * Map des codes d'activation de relations autorisées pour les parents
     * clé = personne_id du parent, valeur = map avec clé = id de l'enfant et valeur = code d'activation
     */
    Map<Long, Map<Long, CodeActivationParent>> mapParentEleveCodeActivation = new HashMap<>();

    // Pour les classes les maps sont un cran au dessus, comme elles sont appliquées à tout l'établissement
    Map<Long, Classe> mapClasses = null;
    // Both class maps stay null unless students were found; the final loop reads them only for
    // parents present in mapParentEleves, and that map is filled only inside the same block, so
    // the nulls are never read.
    Map<String, Classe> mapRelClasseClasse = null;

    //on crée plusieurs OrFilter.

    OrFilter orFilterCodeActivation = new OrFilter();
    // These OR filters gather terms across all students so that activation codes, class relations
    // and classes are each fetched with a single search.
    OrFilter orFilterRelClasse = new OrFilter();
    OrFilter orFilterClasse = new OrFilter();

    // Every lookup and the parent search happen only when at least one student was found;
    // otherwise an empty list is returned.
    if (listEleves != null && (!listEleves.isEmpty())) {
      // MAP POUR LE TYPE DE RELATION
      // LONG --> RELATIONS
      Map<Long, String> mapRelations = getMapTypeRelation();

      //On crée l'orFilter
      OrFilter orFiltreParent = new OrFilter();
      //terme toujours faux pour que le filtre ne soit jamais vide
      orFiltreParent.or(new EqualsFilter("1", "0"));

      // For each student, the parents allowed by its relations are collected, and so are the
      // activation-code and class-relation terms.
      for (ExportParentEleve eleve : listEleves) {

        // Parents a contacter
        // Relations liees a l'eleve
        List<PersRelation> listeElevePersRelEleve = eleve.getPersRelEleve();
				/*
				 * Si l'élève n'a pas de classe, il ne sera pas contacté
				 */
        if ((null == eleve.getListeRelClasseEtablissement()) || (eleve.getListeRelClasseEtablissement().size() <= 0)) {
          // A student with no class relation is skipped whole: it adds no parent, no
          // activation-code term and no class term.
          continue;
        }
        if (!listeElevePersRelEleve.isEmpty()) {
          // Selection des parents autorises relies a l'eleve
          for (PersRelation relation : listeElevePersRelEleve) {
            //Si le niveau de responsabilité n'est pas null et ne correspond pas au paramètre, la relation est ignorée.
            if ((null != niveauDeResponsabilite) && (niveauDeResponsabilite.intValue() != relation.getResponsableLegal())) {
              // When a level was requested, a relation whose getResponsableLegal() differs from it
              // is ignored, so that parent is not linked through this student.
              continue;
            }
            relation.getResponsableLegal();
            // Adds the parent's id as a uid term; the parent search below matches any of these
            // terms.
            orFiltreParent.or(new EqualsFilter("uid", relation.getPersonneId().toString()));

            // Relation en clair

            String typeRelation = mapRelations.get(new Long(relation.getType()));

            //on associe l'eleve au parent de la relation.

            ajoutEleveMapParent(mapParentEleves, eleve, relation.getPersonneId());

            // The relation text is recorded only for a known type; it defaults to the bare
            // description when no raw value matches below.
            if (typeRelation != null) {
              String newRelation = typeRelation;
              //liste de toutes les relations de l'élève
              List<String> elevePersRelEleveList = eleve.getElevePersRelEleve();
              // Scans the raw "$"-separated relation values of the student to find the one for the
              // current relation and enrich the text with its extra fields.
              if (!listeElevePersRelEleve.isEmpty()) {
                Iterator elevePersRelEleveIterator = elevePersRelEleveList.iterator();
                while (elevePersRelEleveIterator.hasNext()) {

                  // Field 0 of each raw value is the DN of the relation entry and field 1 its type
                  // id; values must carry at least six fields for the indexing below.
                  String elevePersRelEleveIt = (String) elevePersRelEleveIterator.next();
                  String elevePersRelEleveItArr[] = elevePersRelEleveIt.split("\\$");
                  String dnPersRelation = elevePersRelEleveItArr[0];
                  // Every value scanned, whether it matches or not, also adds a uid term built
                  // from the first comma-separated component of its DN.
                  orFiltreParent.or(new EqualsFilter("uid", dnPersRelation.split(",")[0]));
                  // Only the value whose DN starts with the current relation's DN is used; the
                  // others are passed over.
                  if (!dnPersRelation.startsWith(relation.getDn().toString())) {
                    continue;
                  }
                  Integer type = Integer.valueOf(elevePersRelEleveItArr[1]);
                  typeRelation = mapRelations.get(type.longValue());
                  StringBuilder strBuilder = new StringBuilder();
                  // Rebuilds the text as description plus fields 2 to 5: a value "dn$1$a$b$c$d"
                  // with type 1 described as "X" gives "X$a$b$c$d".
                  newRelation = strBuilder.append(typeRelation).append("$").append(elevePersRelEleveItArr[2]).append("$").append(elevePersRelEleveItArr[3]).append("$").append(elevePersRelEleveItArr[4]).append("$").append(elevePersRelEleveItArr[5]).toString();
                  break;// on s'arrete à la premiere instance
                }
              }
              // Appends the relation text to the list kept for this parent and this student; a
              // pair reached twice gets two entries.
              ajoutRelationEleve(mapParentEleveRelation,
                      relation.getPersonneId(), eleve.getPersonneId(),
                      newRelation);
            }
          }
        }

				/*
				 * Récupération des codes d'activations des enfants accueillis sur l'établissement
				 */
        orFilterCodeActivation.or(new EqualsFilter("ENTCodeActivationEleve", eleve.getDn()));

				/*
				 * Récupération des relations classes des enfants accueillis sur l'établissement
				 */
        Set<Long> cnListRelClasse = new HashSet<>();
        // The set only removes repeated relation ids within one student; the same id from two
        // students adds two equal OR terms.
        for (RelClasseEtablissement relClasse : eleve.getListeRelClasseEtablissement()) {
          if (cnListRelClasse.add(relClasse.getRelId())) {
            orFilterRelClasse.or(new EqualsFilter("cn", relClasse.getRelId().toString()));
          }
        }

      }
      /*
       * Filtre global de recherche des parents
       */

      // RECHERCHE DES PARENTS
      AndFilter filtreGlobalParents = new AndFilter();
      // Optional filters: a Boolean is written as "TRUE" or "FALSE" to match the stored attribute
      // value.
      if (initialise != null) {
        filtreGlobalParents.and(new EqualsFilter("ENTAuxPersonInit", initialise.toString().toUpperCase()));
      }

      if (compteAffBln != null) {
        filtreGlobalParents.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAffBln.toString().toUpperCase()));
      }

      // The parent must match one uid term; the always-false seed term keeps this OR non-empty
      // even when no relation was retained.
      filtreGlobalParents.and(orFiltreParent);

      // Returns the parents with their own attributes; the students are attached to them later
      // from the maps.
      listeExportParentTmp = search(ExportParent.class,
              new DistinguishedName("ou=personnes"), filtreGlobalParents.encode(),
              new SearchControls());
      LOGGER.debug("Nb de parents dans requ\ufffdte (ExportParents)- " + listeExportParentTmp.size());

      /*
       * Récupération de tous les codes d'activations de tous les parents
       */
      List<CodeActivationParent> listeCodeActivations = super.search(CodeActivationParent.class,
              new DistinguishedName("ou=code_activation_parent,ou=groupes"), orFilterCodeActivation.encode(),
              new SearchControls());
      // Indexes each activation code by parent id, then by child id; a later code for the same
      // pair replaces an earlier one.
      if (listeCodeActivations != null) {
        for (CodeActivationParent codeActivationParent : listeCodeActivations) {
          Long parentId = codeActivationParent.getParent().getPersonneId();
          Long enfantId = codeActivationParent.getEleve().getPersonneId();
          ajoutCodeActivationMap(mapParentEleveCodeActivation, parentId,
                  enfantId, codeActivationParent);
        }
      }

      /*
       * Récupération de toutes les classes de tous les eleves
       */
      List<RelClasseEtablissement> listRelClasseEtablissement = search(RelClasseEtablissement.class,
              new DistinguishedName("ou=rel_classe_personne,ou=groupes"), orFilterRelClasse.encode(),
              new SearchControls());
      // Collects distinct class ids from the relations that name a class, so each class gets one
      // cn term.
      Set<Long> uidClass = new HashSet<>();

      for (RelClasseEtablissement relClasse : listRelClasseEtablissement) {
        if (relClasse.getClasse() != null) {
          if (uidClass.add(relClasse.getClasse().getClasseId())) {
            orFilterClasse.or(new EqualsFilter("cn", relClasse.getClasse().getClasseId().toString()));
          }
        }
      }
      // Fetches the classes of the establishment's students in a single search.
      List<Classe> listClasses = search(Classe.class,
              new DistinguishedName("ou=classe,ou=groupes"), orFilterClasse.encode(),
              new SearchControls());

      // Class id to Classe, used to resolve each relation entry to its class.
      mapClasses = new HashMap<>();
      for (Classe classe : listClasses) {
        mapClasses.put(classe.getClasseId(), classe);
      }

      // Relation DN to Classe; a relation whose class was not returned gets no entry and is
      // ignored in the final loop.
      mapRelClasseClasse = new HashMap<>();

      for (RelClasseEtablissement relClasse : listRelClasseEtablissement) {
        if (relClasse.getClasse() == null) {
          continue;
        }
        String dnRel = relClasse.getDn().toString();
        Long classeId = relClasse.getClasse().getClasseId();
        if (mapClasses.get(classeId) != null) {
          mapRelClasseClasse.put(dnRel, mapClasses.get(classeId));
        }
      }
    }
    List<ExportParentEleve> eleveList = null;
    List<ExportParentEleve> eleveListTmp = null;
    List<ExportParent> listeExportParent = new ArrayList<>();
    // For each parent returned by the search, builds the list of students that are both linked to
    // it and retained by the filters.
    for (ExportParent parent : listeExportParentTmp) {
      // Fresh list per parent; only students kept by the checks below go into it.
      eleveList = new ArrayList<>();
      Long parentId = parent.getPersonneId();
      /*
       * Récupération de la liste d'élèves possibles du parent courant
       */

      if (mapParentEleves.get(parentId) != null) {
        eleveListTmp = mapParentEleves.get(parentId);

        for (ExportParentEleve eleve : eleveListTmp) {
          boolean ajoutEleve = false;
          ExportParentEleve eleveCharge = null;
          try {
            // Works on a clone so that relation text, activation code and class labels set for one
            // parent do not overwrite those of another parent sharing the same student.
            eleveCharge = (ExportParentEleve) eleve.clone();
          } catch (CloneNotSupportedException e) {

          }

					/*
					 * Fusion des relations de parents générées par ldap et du code d'activation de liaison
					 */
          if ((mapParentEleveRelation.get(parentId) != null) && (mapParentEleveRelation.get(parentId).get(eleveCharge.getPersonneId()) != null)) {
            // Replaces the clone's relation list with the texts recorded for this parent and
            // student.
            List<String> relationEleve = mapParentEleveRelation.get(parentId).get(eleve.getPersonneId());
            eleveCharge.setRelation(relationEleve);
          }
          CodeActivationParent codeActivation = null;
          // The activation code for this parent and student, if any; its absence later keeps the
          // student out of this parent's list.
          if ((mapParentEleveCodeActivation.get(parentId) != null) && (mapParentEleveCodeActivation.get(parentId).get(eleve.getPersonneId()) != null)) {
            codeActivation = mapParentEleveCodeActivation.get(parentId).get(eleve.getPersonneId());

            if (codeActivation != null) {
              eleveCharge.setCodeActivation(codeActivation.getCodeActivation());
              eleveCharge.setCodeActivationRelationActivee(codeActivation.getRelationActivee());
            }
          } else {
            LOGGER.debug("Pas de code d'activation pour cet Etablissement | Enfant - " +
                    eleve.getPersonneId() + " | ParentId " + parentId);
          }

          // Fusion des classes générées par ldap pour chaque élève

          List<RelClasseEtablissement> listeRelClasse = eleveCharge.getListeRelClasseEtablissement();
          // Rebuilds the class list from relation DNs: only classes resolved through
          // mapRelClasseClasse and allowed by classeList count.
          if (listeRelClasse != null) {
            List<String> classesLib = new ArrayList<>();
            for (RelClasseEtablissement relClasse : listeRelClasse) {
              String relClasseDnKey = relClasse.getDn().toString();
              if (mapRelClasseClasse.get(relClasseDnKey) != null) {
                Classe classeToAdd = mapRelClasseClasse.get(relClasseDnKey);

                // With a class filter, a class whose id is not in classeList neither counts nor
                // adds its code.
                if ((classeList != null)
                        && (!classeList.contains(classeToAdd.getClasseId()))) {
                  continue;
                }
                // One resolved class that passes the filter is enough to keep the student, even if
                // its code is null and no label is added.
                ajoutEleve = true;
                if (classeToAdd.getCode() != null) {
                  classesLib.add(classeToAdd.getCode());
                }

              }
            }
            // The clone's class list is replaced by the codes gathered here; it is empty when no
            // class passed.
            eleveCharge.setClasse(classesLib);
          }

					/*
					 * Si le code d'activation n'existe pas, le lien n'existe pas
					 */
					 // Si code activation de relation autorisee, le parent sera contacte
          if ((codeActivation != null)
                  && (ajoutEleve)) {
            eleveList.add(eleveCharge);

          }
        }

        // Set only for parents found in mapParentEleves.
        parent.setEleveList(eleveList);
      }
      // A parent with no retained student is left out of the export.
      if (parent.getEleveList().size() > 0) {
        listeExportParent.add(parent);
      }

    }

    LOGGER.debug("Nb de parents dans Export -" + listeExportParent.size());

    // Sorted on the "nom" property, ascending, before returning.
    ApiAnnuaireUtils.orderBy(listeExportParent, "nom", ApiAnnuaireUtils.TYPE_SORT_ASC);

    return listeExportParent;
  }

  /**
   * Two-level put: creates the child map on the first code seen for a parent, then stores the code
   * under the child id, replacing any earlier code for that pair.
   */
  private void ajoutCodeActivationMap(Map<Long, Map<Long, CodeActivationParent>> mapParentEleveCodeActivation,
                                      Long parentId,
                                      Long enfantId,
                                      CodeActivationParent codeActivationParent) {
    if (mapParentEleveCodeActivation.get(parentId) == null) {
      Map<Long, CodeActivationParent> mapEnfantCodeAct = new HashMap<>();
      mapParentEleveCodeActivation.put(parentId, mapEnfantCodeAct);
    }
    mapParentEleveCodeActivation.get(parentId).put(enfantId, codeActivationParent);

  }

  /**
   * Méthode pour construire la map rajoutant les relations d'eleves aux parents
   */
  private void ajoutRelationEleve(Map<Long, Map<Long, List<String>>> mapParentEleveRelation, Long parentId, Long eleveId, String relationEleve) {
    // Creates the child map and the list for this parent and student as needed, then appends;
    // repeated relation texts are kept, not merged.
    if (mapParentEleveRelation.get(parentId) != null) {
      Map<Long, List<String>> mapEleveRelation = mapParentEleveRelation.get(parentId);
      if (mapEleveRelation.get(eleveId) == null) {
        List<String> relationsParents = new ArrayList<>();
        mapParentEleveRelation.get(parentId).put(eleveId, relationsParents);
      }
    } else {
      List<String> relationsParents = new ArrayList<>();
      Map<Long, List<String>> mapEleveRelation = new HashMap<>();
      mapEleveRelation.put(eleveId, relationsParents);
      mapParentEleveRelation.put(parentId, mapEleveRelation);
    }
    mapParentEleveRelation.get(parentId).get(eleveId).add(relationEleve);
  }

  /**
   * Adds the student to the parent's list; for example parent 10 reached from students A, B and A
   * again ends with [A, B].
   */
  private void ajoutEleveMapParent(Map<Long, List<ExportParentEleve>> mapParentEleves, ExportParentEleve eleve, Long parentId) {
    List<ExportParentEleve> list;
    /*
     * si le parent a déjà des enfants, on récupère sa liste d'enfants
     */

    if (mapParentEleves.get(parentId) != null) {
      list = mapParentEleves.get(parentId);
    } else {
      // si le parent n'a pas encore d'enfants.
      list = new ArrayList<>();
    }

    // contains relies on ExportParentEleve.equals, so the same student reached through two
    // relations is listed once.
    if (!list.contains(eleve)) {
      list.add(eleve);
    }
    // The put is needed for a new list and harmless for an existing one, which is the same object
    // already stored.
    mapParentEleves.put(parentId, list);
  }


  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportPersEduc> exportPersEduc(Long etablissementId,
                                             Boolean initialise,
                                             Boolean compteAffBln) throws DaoFonctionnelleException, DaoTechniqueException {
    // Any exception, including the checked DAO exceptions raised by the searches, is logged and
    // rethrown as DaoTechniqueException.
    try {
      //on initialise la structure
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);

      /* Recherche sur les personnes */
      AndFilter filterPersEduc = new AndFilter();
      //personne active
      filterPersEduc.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      // Optional filters written as "TRUE" or "FALSE" to match the stored attribute values.
      if (compteAffBln != null) {
        filterPersEduc.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAffBln.toString().toUpperCase()));
      }
      if (initialise != null) {
        filterPersEduc.and(new EqualsFilter("ENTAuxPersonInit", initialise.toString().toUpperCase()));
      }

			/* Récupération du profil personnel permettant de filtrer sur les personnels de l'établissement donné */

      // recherche du Profil
      Profil profil = (Profil) searchFirstOneLevel(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(),
              null);
      //creation d'un AndFilter on crée des and
      AndFilter andProfil = new AndFilter();
      // Selects the relation entries between the staff profile and this establishment; staff
      // reference them in ENTPersonProfils.
      andProfil.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
      andProfil.and(new EqualsFilter("owner", etablissement.getDn()));

      String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};

      SearchControls controlsProfil = new SearchControls();
      controlsProfil.setReturningAttributes(attrsRelProfilEtablissement);

      //List contenant la liste des relprofils d'un etablissement
      List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
              new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfil.encode(), controlsProfil);

      //parcours de chaque relProfil de l'établissement
      if (listRelProfil != null && (!listRelProfil.isEmpty())) {

        //on crée et paramètre un OrFilter pour le stocker dans l'andFilter en cours
        OrFilter orFilterRelEtab = new OrFilter();
        for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
          orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        // Staff must reference one of the establishment's staff relation DNs.
        filterPersEduc.and(orFilterRelEtab);
      } else {
        // Without relation entries the always-false term makes the staff search return no one.
        filterPersEduc.and(new EqualsFilter("1", "0"));
      }

      //DN de la branche "personnes"
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

      SearchControls controlPersonne = new SearchControls();
      // A null attribute list asks the LDAP search to return all attributes of each entry.
      controlPersonne.setReturningAttributes(null);
      //retourne une liste d'ExportPersEduc des personnes en fonction de la liste de filtre.
      List<ExportPersEduc> listExportPersEduc = search(ExportPersEduc.class, dnPersonne, filterPersEduc.encode(), controlPersonne);
      LOGGER.debug("listExportPersEduc SIZE - " + listExportPersEduc.size());
      // Gathers the function-discipline relation ids of all staff so they are fetched in one
      // search.
      OrFilter relFonctionDiscipFilter = new OrFilter();

      /* Récupération pour chaque personnel des fonctions effectives dans l'établissement */
      for (ExportPersEduc persEduc : listExportPersEduc) {
        //ajout de l'id associé à la fonction de la discipline.
        for (RelFonctionDisciplineEtablissement relFonctionDiscipline : persEduc.getRelFonctionDisciplineList()) {
          // Ids are not deduplicated; one id shared by several staff adds repeated equal terms.
          relFonctionDiscipFilter.or(new EqualsFilter("cn", relFonctionDiscipline.getRelId().toString()));
        }
      }
      //recherche de tous les rel_fonction_discipline_personne
      SearchControls controls = new SearchControls();
      // ENTFonctionDN and owner are returned so that getFonction() and getOwner() can be read on
      // each relation.
      String[] classesAttrs = {"objectclass", "ENTFonctionDN", "owner"};
      controls.setReturningAttributes(classesAttrs);
      //DistinguishedName de la branche "rel_fonction_discipline_personne"
      DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      List<RelFonctionDisciplineEtablissement> listRelFonctionsTemp = search(RelFonctionDisciplineEtablissement.class,
              dn, relFonctionDiscipFilter.encode(), controls);

      OrFilter fonctionFilter = new OrFilter();
      //Map de fonction / discipline
      Map<String, RelFonctionDisciplineEtablissement> mapRelFonctionDisciplineEtablissement = new HashMap<>();

      //ajout de la liste des relFonctionDisciplineEtablissement dans la map mapRelFonctionDiscipline...
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFonctionsTemp) {
        // Relation DN to relation entry; the per-person relations are matched against it by DN
        // below.
        mapRelFonctionDisciplineEtablissement.put(relFonctionDisciplineEtablissement.getDn().toString(),
                relFonctionDisciplineEtablissement);
        // Collects the function ids behind the fetched relations for the function search.
        fonctionFilter.or(new EqualsFilter("cn", relFonctionDisciplineEtablissement.getFonction().getId().toString()));
      }

      // A fresh SearchControls with no attribute list returns every attribute of the functions.
      controls = new SearchControls();
      // creation du DN
      dn = new DistinguishedName("ou=fonction,ou=groupes");

      // liste de la classe Fonction.
      List<Fonction> listFonction = search(Fonction.class, dn, fonctionFilter.encode(), controls);
      //Map des fonctions par DN.
      Map<String, Fonction> mapFonction = new HashMap<>();
      // Function DN to function, used to read the long label from a relation's function DN.
      for (Fonction fonction : listFonction) {
        mapFonction.put(fonction.getDn().toString(), fonction);
      }

      //parcours de la liste de persEduc que l'on a précédemment chargé.
      for (ExportPersEduc persEduc : listExportPersEduc) {
        //si la liste des relations fonction discipline n'est pas null
        if (persEduc.getRelFonctionDisciplineList() != null) {
          for (RelFonctionDisciplineEtablissement relFonctionDiscipline : persEduc.getRelFonctionDisciplineList()) {
            //création de la string de la fonction discipline
            String relFonctionDisciplineStr = relFonctionDiscipline.getDn().toString();
            // Relations not returned by the search are skipped.
            if (mapRelFonctionDisciplineEtablissement.containsKey(relFonctionDisciplineStr)) {
              /* on ne conserve que les fonctions de l'établissement*/
              RelFonctionDisciplineEtablissement relFonction = mapRelFonctionDisciplineEtablissement.get(relFonctionDisciplineStr);
              // Keeps only functions whose relation is owned by this establishment, judged by
              // comparing DNs.
              if (relFonction.getOwner().getDn().equals(etablissement.getDn())) {
                // Follows relation to function DN, then to Fonction, for its long label.
                String libelleFonction = mapFonction.get(mapRelFonctionDisciplineEtablissement.get(
                        relFonctionDiscipline.getDn().toString()).getFonction().getDn().toString()).getLibelleLong();

                /* On évite les doublons */
                if (!persEduc.getFonctionList().contains(libelleFonction) && (libelleFonction != null)) {
                  persEduc.getFonctionList().add(libelleFonction);
                }
              }
            }
          }
        }
      }
      // Sorted on "nom" ascending.
      ApiAnnuaireUtils.orderBy(listExportPersEduc, "nom", ApiAnnuaireUtils.TYPE_SORT_ASC);
      return listExportPersEduc;

    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportEleve> exportEleve(Long etablissementId,
                                       List<Long> classeList,
                                       Boolean initialise,
                                       Boolean compteAffBln) throws DaoFonctionnelleException, DaoTechniqueException {
    // The establishment object only supplies the DN used for attachment and owner filters.
    Etablissement etablissement = new Etablissement();
    etablissement.setEtablissementId(etablissementId);
    Profil profilEleve = (Profil) searchFirstOneLevel(Profil.class,
            new DistinguishedName("ou=profil,ou=groupes"),
            new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(),
            null);
    // Students are selected directly by object class and by attachment to the establishment,
    // besides the deletion and optional flags.
    AndFilter filtreEleves = new AndFilter();
    filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
    filtreEleves.and(new EqualsFilter("objectClass", "ENTEleve"));
    filtreEleves.and(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
    // Optional filters, written as "TRUE" or "FALSE".
    if (initialise != null) {
      filtreEleves.and(new EqualsFilter("ENTAuxPersonInit", initialise.toString().toUpperCase()));
    }
    if (compteAffBln != null) {
      filtreEleves.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAffBln.toString().toUpperCase()));
    }
    // Relation entries between the student profile and this establishment, used to narrow the
    // student filter below.
    AndFilter filtreRelProfilEleves = new AndFilter();
    filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
    filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

    String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};

    SearchControls controls = new SearchControls();
    controls.setReturningAttributes(attrsRelProfilEtablissement);

    List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
            new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfilEleves.encode(), controls);

    // With no relation entry no term is added, so students are then selected by their attachment
    // alone rather than by an always-false term.
    if (listRelProfil != null && (!listRelProfil.isEmpty())) {
      OrFilter orFilterRelEtab = new OrFilter();
      for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
        orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
      }
      filtreEleves.and(orFilterRelEtab);
    }

//On recupere la liste de tous les élèves de l'établissement
    List<ExportEleve> exportEleveListTotale = search(ExportEleve.class, new DistinguishedName("ou=personnes"), filtreEleves.encode(), new SearchControls());
    // A null search result gives an empty list.
    if (exportEleveListTotale == null) {
      return new ArrayList<>();
    }
    LOGGER.debug("Nb de d'eleve sur l'etab (exportEleve())" + exportEleveListTotale.size());
    OrFilter filiereFilter = new OrFilter();
    OrFilter relClasseFilter = new OrFilter();
    for (ExportEleve expEleve : exportEleveListTotale) {
      // The student's own MEF label is appended to its MEF list, even when that label is null.
      expEleve.getMefList().add(expEleve.getLibelleMef());
      // Only students with a filière add a term, and repeated ids are not deduplicated.
      if (expEleve.getFiliere() != null) {
        filiereFilter.or(new EqualsFilter("cn", expEleve.getFiliere().getId().toString()));
      }

      // Gathers class-relation ids for all students to fetch the relations in one search.
      if (expEleve.getRelClasseEtablissementList() != null) {
        for (RelClasseEtablissement relClasseEtablissement : expEleve.getRelClasseEtablissementList()) {
          relClasseFilter.or(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString()));
        }
      }
    }
//On construit la liste des filieres
    DistinguishedName dn = new DistinguishedName("ou=filiere,ou=groupes");
    // Filières are keyed by DN so that each student's filière DN can find its label.
    List<Filiere> listFilieres = search(Filiere.class, dn, filiereFilter.encode(), new SearchControls());
    Map<String, Filiere> mapFilieres = new HashMap<>();
    for (Filiere filiere : listFilieres) {
      mapFilieres.put(filiere.getDn().toString(), filiere);
    }
    // Students without a filière are skipped; the others get their filière label when the search
    // returned it.
    for (ExportEleve expEleve : exportEleveListTotale) {
      if (expEleve.getFiliere() == null) {
        continue;
      }
      String dnFiliereKey = expEleve.getFiliere().getDn().toString();
      //On ajoute uniquement les filieres des eleves
      if (mapFilieres.get(dnFiliereKey) != null) {
        expEleve.getFiliereList().add(mapFilieres.get(dnFiliereKey).getLibelle());
      }
    }
    controls = new SearchControls();
    // ENTClasseDN is requested so getClasse() is filled on each relation.
    String[] classesAttrs = {"objectclass", "ENTClasseDN"};
    controls.setReturningAttributes(classesAttrs);
//On construit la liste des liens entre les eleves et les classes
    dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
    List<RelClasseEtablissement> listRelClassesTemp = search(RelClasseEtablissement.class, dn, relClasseFilter.encode(), controls);
    OrFilter classeFilter = new OrFilter();
    Map<String, RelClasseEtablissement> mapRelClasseEtablissement = new HashMap<>();
//alim map mapRelClasseEtablissement
    for (RelClasseEtablissement relClasseEtablissement : listRelClassesTemp) {
      mapRelClasseEtablissement.put(relClasseEtablissement.getDn().toString(), relClasseEtablissement);
      if (relClasseEtablissement.getClasse() != null) {
        classeFilter.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
      }
    }
    controls = new SearchControls();
//Liste des classes
    dn = new DistinguishedName("ou=classe,ou=groupes");
    // Classes are keyed here by DN, whereas exportParent keys them by id.
    List<Classe> listClasse = search(Classe.class, dn, classeFilter.encode(), controls);
    Map<String, Classe> mapClasse = new HashMap<>();
    for (Classe classe : listClasse) {
      mapClasse.put(classe.getDn().toString(), classe);


    }

//Relation entre les eleves et les classes
    List<ExportEleve> exportEleveList = new ArrayList<>();
    // Class codes are added to every student, whether or not classeList keeps it, because the full
    // list is returned when no class filter is given.
    for (ExportEleve expEleve : exportEleveListTotale) {
      //RelClasse de l'eleve
      if (expEleve.getRelClasseEtablissementList() != null) {
        for (RelClasseEtablissement relClasse : expEleve.getRelClasseEtablissementList()) {
          String relEtabDnKey = relClasse.getDn().toString();
          if (mapRelClasseEtablissement.get(relEtabDnKey) != null) {
            RelClasseEtablissement relClasseEtab = mapRelClasseEtablissement.get(relEtabDnKey);
            Classe classeKey = relClasseEtab.getClasse();
            // A relation without a class adds no label and cannot match classeList.
            if (classeKey == null) {
              continue;
            }
            String classeDnKey = classeKey.getDn().toString();
            if (mapClasse.get(classeDnKey) != null) {
              if (mapClasse.get(classeDnKey).getCode() != null) {
                expEleve.getClasseList().add(mapClasse.get(classeDnKey).getCode());
              }
            }
            // With a class filter, a student is kept once as soon as one of its class ids is in
            // classeList; contains blocks a second insertion.
            if ((classeList != null)
                    && classeList.contains(classeKey.getClasseId())
                    && !exportEleveList.contains(expEleve)) {
              exportEleveList.add(expEleve);
            }

          }
        }
      }
    }
//si l'utilisateur n'a pas renseigné les classes
    if (classeList == null) {
      // Without a class filter the whole list, already enriched with class and filière labels, is
      // returned.
      exportEleveList = exportEleveListTotale;

    }
    // Sorted on "nom" ascending.
    ApiAnnuaireUtils.orderBy(exportEleveList, "nom", ApiAnnuaireUtils.TYPE_SORT_ASC);
    return exportEleveList;
  }


  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportEnseignant> exportEnseignant(Long etablissementId,
                                                 List<Long> classeList,
                                                 Boolean initialise,
                                                 Boolean compteAffBln) throws DaoFonctionnelleException, DaoTechniqueException {
    // Any exception is logged and rethrown as DaoTechniqueException.
    try {
      /* initialisation de structure */
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      AndFilter filterEnseignants = new AndFilter();

      /* Recherche sur les personnes */
      filterEnseignants.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      // Optional filters written as "TRUE" or "FALSE".
      if (compteAffBln != null) {
        filterEnseignants.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAffBln.toString().toUpperCase()));
      }
      if (initialise != null) {
        filterEnseignants.and(new EqualsFilter("ENTAuxPersonInit", initialise.toString().toUpperCase()));
      }

			/*
			 * Récupération du profil enseignant permettant de filtrer sur les enseignants de l'établissement donné
			 */
      Profil profil = (Profil) searchFirstOneLevel(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(),
              null);
      AndFilter andProfil = new AndFilter();
      // Relation entries linking the teacher profile to this establishment.
      andProfil.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
      andProfil.and(new EqualsFilter("owner", etablissement.getDn()));

      String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};

      SearchControls controlsProfil = new SearchControls();
      controlsProfil.setReturningAttributes(attrsRelProfilEtablissement);

      /* Récupération des relations au profil dans l'établissement */
      List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
              new DistinguishedName("ou=rel_profil_personne,ou=groupes"), andProfil.encode(), controlsProfil);

      if (listRelProfil != null && (!listRelProfil.isEmpty())) {
        OrFilter orFilterRelEtab = new OrFilter();
        for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
          orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        // Teachers must reference one of those relation DNs.
        filterEnseignants.and(orFilterRelEtab);
      } else {
        // Without relation entries the always-false term makes the teacher search return no one.
        filterEnseignants.and(new EqualsFilter("1", "0"));
      }

//On recupere la liste des enseignants de l'etablissement
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      // Teachers before any class filtering; classes and filières come from the directory groups
      // below.
      List<ExportEnseignant> listeExportEnseignantSansFiltre = search(ExportEnseignant.class,
              dnPersonne, filterEnseignants.encode(), new SearchControls());


			/*
			 * Récupération des classes/filières auxquelles sont affectés les enseignants
			 */

      AndFilter filterGroupe = new AndFilter();
      // Teacher groups owned by the establishment, minus any whose type also matches one of the
      // five GRP_CITE_* values.
      filterGroupe.and(new EqualsFilter("owner", etablissement.getDn()));
      filterGroupe.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      filterGroupe.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
      filterGroupe.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
      filterGroupe.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
      filterGroupe.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
      filterGroupe.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      DistinguishedName dnGroupe = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      SearchControls controls = new SearchControls();
      // Only members, filière and class attributes are needed to build the per-teacher maps.
      String[] attrs = {"objectclass", "member", "ENTGroupeAnnuaireFiliere", "ENTGroupeAnnuaireClasse", "ENTGroupeAnnuaireClasseId"};
      controls.setReturningAttributes(attrs);
      List<GroupeScolarite> listGroupeScolarite = search(GroupeScolarite.class,
              dnGroupe, filterGroupe.encode(), controls);
      LOGGER.debug("listGroupeScolarite - " + listGroupeScolarite.size());

      // Person id to filière labels, person id to class labels, and class id to class label, used
      // for the classeList filter.
      Map<Long, List<String>> mapPersonneFiliere = new HashMap<>();
      Map<Long, List<String>> mapPersonneClasse = new HashMap<>();
      Map<Long, String> mapClasse = new HashMap<>();

      if (listGroupeScolarite != null) {
        for (GroupeScolarite groupeScolarite : listGroupeScolarite) {

          if (groupeScolarite.getMembers() != null) {
            for (Personne personne : groupeScolarite.getMembers()) {
              if (groupeScolarite.getFiliere() != null) {
								/*
								 * Si l'id de la personne courante n'existe pas dans mapPersonneFiliere,
								 * on le crée et on ajoute la filiere courante
								 */
                if (!mapPersonneFiliere.containsKey(personne.getPersonneId())) {

                  // First filière for this person: creates the list with that label.
                  mapPersonneFiliere.put(personne.getPersonneId(), new ArrayList<String>());
                  mapPersonneFiliere.get(personne.getPersonneId()).add(groupeScolarite.getFiliere());
                } else {
									/*
									 * Sinon elle existe déjà, on ajoute la filiere courante aux filieres de la personne
									 */
                  Set<String> setFilierList = new HashSet<>();
                  setFilierList.addAll(mapPersonneFiliere.get(personne.getPersonneId()));
                  setFilierList.add(groupeScolarite.getFiliere());
                  mapPersonneFiliere.get(personne.getPersonneId()).removeAll(mapPersonneFiliere.get(personne.getPersonneId()));
                  mapPersonneFiliere.get(personne.getPersonneId()).addAll(setFilierList);
                }
              }
              if (groupeScolarite.getClasse() != null) {

                if (!mapPersonneClasse.containsKey(personne.getPersonneId())) {
									/*
									 * Si l'id de la personne courante n'existe pas dans mapPersonneClasse,
									 * on le crée et on ajoute la classe courante
									 */
                  mapPersonneClasse.put(personne.getPersonneId(), new ArrayList<String>());
                  // First class for this person; the class id to label map is also filled so
                  // requested ids can be turned into labels.
                  mapPersonneClasse.get(personne.getPersonneId()).add(groupeScolarite.getClasse());
                  mapClasse.put(groupeScolarite.getClasseId(), groupeScolarite.getClasse());
                } else {
									/*
									 * Sinon elle existe déjà, on ajoute la classe courante aux classes de la personne
									 */
                  Set<String> setClasseList = new HashSet<>();
                  // Same set merge as for filières, so a class reached through two groups is
                  // listed once.
                  setClasseList.addAll(mapPersonneClasse.get(personne.getPersonneId()));
                  setClasseList.add(groupeScolarite.getClasse());
                  mapPersonneClasse.get(personne.getPersonneId()).removeAll(mapPersonneClasse.get(personne.getPersonneId()));
                  mapPersonneClasse.get(personne.getPersonneId()).addAll(setClasseList);
                  // The id to label entry is written for every group seen; a later label for the
                  // same id replaces the earlier one.
                  mapClasse.put(groupeScolarite.getClasseId(), groupeScolarite.getClasse());


                }
              }
            }
          }
        }
      }
			/*
			 * Création de la liste exportEnseignant avec les filieres et les classes des enseignants
			 * Si l'enseignant existe dans mapPersonneFiliere
			 * 		Alors on ajoute à son attribut filiereList la liste de mapPersonneFiliere.get()
			 * Sinon exportEnseignant.getFiliereList() reste vide
			 * Idem pour les classes
			 */
      List<ExportEnseignant> listeExportEnseignant = new ArrayList<>();
      if (listeExportEnseignantSansFiltre != null) {
        for (ExportEnseignant exportEns : listeExportEnseignantSansFiltre) {
          // Filière and class labels are added only for teachers found in the maps, then sorted
          // alphabetically.
          if (mapPersonneFiliere.containsKey(exportEns.getPersonneId())) {

            exportEns.getFiliereList().addAll(mapPersonneFiliere.get(exportEns.getPersonneId()));
            Collections.sort(exportEns.getFiliereList());
          }
          if (mapPersonneClasse.containsKey(exportEns.getPersonneId())) {
            exportEns.getClasseList().addAll(mapPersonneClasse.get(exportEns.getPersonneId()));
            Collections.sort(exportEns.getClasseList());
          }
          // Without a class filter every teacher is exported, including those with no class or
          // filière.
          if (classeList == null) { // Si pas de classes saisies, on rajoute tout
            listeExportEnseignant.add(exportEns);
          } else { // Si au moins une classe est saisie
            // With a class filter, a teacher with no class group is left out; otherwise it is kept
            // if one requested id maps to a label it holds.
            if (mapPersonneClasse.containsKey(exportEns.getPersonneId())) {
              List<String> listClasseEnseignant = mapPersonneClasse.get(exportEns.getPersonneId());
              for (Long classeId : classeList) {
                if (mapClasse.containsKey(classeId)) {
                  // Matching is done on the class label string, and break stops a teacher from
                  // being added once per matching class.
                  if (listClasseEnseignant.contains(mapClasse.get(classeId))) {
                    listeExportEnseignant.add(exportEns);
                    break;
                  }
                }
              }
            }

          }
        }
      }
      // Sorted on "nom" ascending.
      ApiAnnuaireUtils.orderBy(listeExportEnseignant, "nom", ApiAnnuaireUtils.TYPE_SORT_ASC);
      return listeExportEnseignant;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<PersRelation> exportParentManuel(Long academieId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      /* Recuperation des etablissements */
      Academie academie = new Academie();
      // Académie object built from the id only to produce the DN that establishments reference.
      academie.setId(academieId);

      // Establishments whose ENTStructureAcademie is the académie's DN.
      EqualsFilter filtreEtablissement = new EqualsFilter("ENTStructureAcademie", academie.getDn());

      // Only objectClass and ou are requested for the establishments.
      String[] etablissementDn = {"objectClass", "ou"};

      SearchControls controlEtablissement = new SearchControls();
      controlEtablissement.setReturningAttributes(etablissementDn);

      // The establishments of the académie; one student search is run per establishment below.
      List<Etablissement> listEtablissement = search(Etablissement.class,
              new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controlEtablissement);

			/* Creation de la liste d'eleves des etablissements */
      List<Eleve> listEleve = new ArrayList<>();
      // Students are fetched with only their relation values and object class.
      String[] persRelationDn = {"objectClass", "ENTElevePersRelEleve"};

      SearchControls controlEleve = new SearchControls();
      controlEleve.setReturningAttributes(persRelationDn);

      // One search per establishment; the results are concatenated, so a student attached twice
      // appears twice.
      for (Etablissement etablissement : listEtablissement) {
        EqualsFilter filtreEleve = new EqualsFilter("ENTPersonStructRattach", etablissement.getDn());
        listEleve.addAll((Collection<? extends Eleve>) search(Eleve.class,
                new DistinguishedName("ou=personnes"), filtreEleve.encode(), controlEleve));
      }


			/* Creation du set permettant de stocker les uid des eleves */
      Set<String> uidEleves = new HashSet<>();
      if (listEleve != null) {
        for (Eleve eleve : listEleve) {
          // Entries whose DN is the empty string are skipped.
          if ("".equals(eleve.getDn().toString())) {
            continue;
          }
          // Only students with an id for which aUnParent() holds are kept; the set stores ids as
          // strings and drops duplicates.
          if ((eleve.getPersonneId() != null) && (eleve.aUnParent())) {
            uidEleves.add(eleve.getPersonneId().toString());
          }
        }
      }

      // The always-false seed keeps the OR valid when no student qualifies, so the search then
      // returns no one.
      OrFilter orUidFilter = new OrFilter();
      //terme toujours faux pour que le filtre ne soit jamais vide
      orUidFilter.or(new EqualsFilter("1", "0"));
      if (!uidEleves.isEmpty()) {
        for (String uid : uidEleves) {
          Eleve eleve = new Eleve();
          // A fresh Eleve built from the id gives the student DN that relation entries hold in
          // ENTAuxPersRelEleveEleve.
          eleve.setPersonneId(new Long(uid));
          EqualsFilter eqFilter = new EqualsFilter("ENTAuxPersRelEleveEleve", eleve.getDn());
          orUidFilter.or(eqFilter);
        }
      }

      AndFilter and = new AndFilter();
      and.and(orUidFilter);
      // Keeps only non-AAF accounts ("FALSE") that carry no deletion date.
      and.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));
      and.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      // Returned as found, without sorting.
      List<PersRelation> listeExportParentManuel = search(PersRelation.class,
              new DistinguishedName("ou=personnes"), and.encode(), new SearchControls());
      return listeExportParentManuel;
    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportAdminLocal> exportAdministrateur() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      //Recherche de la liste de tous les administrateurs locaux
      SearchControls controls = new SearchControls();
      // All local-admin link entries; the filter argument passed is null.
      DistinguishedName dn = new DistinguishedName("ou=admin_local,ou=groupes");
      List<AdminLocal> listAdminLocal = search(AdminLocal.class,
              dn, null, controls);
      // Administrator person id to the ids of the establishments it administers.
      Map<Long, List<Long>> mapAdminLocal = new HashMap<>();
      //construction de la map des admins locaux
      for (AdminLocal adminLocal : listAdminLocal) {
        // Si la map admin local contient l'admin local...
        if (mapAdminLocal.containsKey(adminLocal.getAdministrateurLocal().getPersonneId())) {
          //... alors on ajoute l'id de l'etablissement à cet admin local
          if (!mapAdminLocal.get(adminLocal.getAdministrateurLocal().getPersonneId()).contains(adminLocal.getEtablissement().getEtablissementId())) {
            // An establishment id already listed for that administrator is not added twice.
            mapAdminLocal.get(adminLocal.getAdministrateurLocal().getPersonneId()).add(adminLocal.getEtablissement().getEtablissementId());
          }
        } else { // Sinon passage ici
          // First link for an administrator: starts its list with this establishment.
          List<Long> listEtabId = new ArrayList<>();
          listEtabId.add(adminLocal.getEtablissement().getEtablissementId());
          mapAdminLocal.put(adminLocal.getAdministrateurLocal().getPersonneId(), listEtabId);
        }
      }
      // With no local admin, returns an empty list before building an empty OR filter.
      if (mapAdminLocal.isEmpty()) {
        return new ArrayList<>();
      }
      Set<Long> listPersonneId = mapAdminLocal.keySet(); //on récupère les id des adminLocaux
      OrFilter orFilter = new OrFilter();
      AndFilter andFilter = new AndFilter();
      for (Long idPersonne : listPersonneId) { // Construction de la liste SearchFilter (andFilter + orFilter)
        // One uid term per distinct administrator id.
        orFilter.or(new EqualsFilter("uid", idPersonne.toString()));
      }
      // Deleted administrators are excluded, and their establishment links are then dropped from
      // the result.
      andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      andFilter.and(orFilter);
      // The controls object from the first search is reused, now limited to objectclass and uid.
      String[] attrs = {"objectclass", "uid"};
      controls.setReturningAttributes(attrs);
      //création de la liste de personne (adminLocaux)
      dn = new DistinguishedName("ou=personnes");
      List<Personne> listPersonne = search(Personne.class,
              dn, andFilter.encode(), controls);
      List<ExportAdminLocal> listeExportAdminLocal = new ArrayList<>();
      // Each person found gets its establishment list from the map, keyed by the same person id.
      for (Personne personne : listPersonne) { //construction de la liste de ExportAdminLocal
        ExportAdminLocal exportAdminLocal = new ExportAdminLocal();
        exportAdminLocal.setPersonneId(personne.getPersonneId());
        // The list stored in the map is passed as it is to the export object.
        exportAdminLocal.setEtablissementIdList(mapAdminLocal.get(personne.getPersonneId()));
        listeExportAdminLocal.add(exportAdminLocal);
      }

      return listeExportAdminLocal;
    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<ExportPersHorsAaf> exportPersHorsAaf() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Remains null when both searches return null, and that null is returned.
      List<ExportPersHorsAaf> exportPersHorsAafList = null;
      //Recherche la liste des invites
      AndFilter inviteFilter = new AndFilter();
      // Guests are entries carrying both object classes ENTAuxOther and ENTAuxPersExt, without a
      // deletion date.
      inviteFilter.and(new EqualsFilter("objectclass", "ENTAuxOther"));
      inviteFilter.and(new EqualsFilter("objectclass", "ENTAuxPersExt"));
      inviteFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=personnes");
      List<ExportPersHorsAaf> listInvites = search(ExportPersHorsAaf.class,
              dn, inviteFilter.encode(), controls);
      if (listInvites != null) {
        // The profile read by id 3 gives the profile type stamped on each guest.
        Profil profil = read(Profil.class, Long.valueOf(3L));
        for (ExportPersHorsAaf export : listInvites) {
          export.setProfilEnum(profil.getProfilType());
          // Copies the id of each attached establishment into the export's id list.
          if (export.getListEtablissement() != null) {
            for (Etablissement etablissement : export.getListEtablissement()) {
              export.getEtablissementIdList().add(etablissement.getEtablissementId());
            }
          }

        }
        // The result list is created only once the guest search has returned.
        exportPersHorsAafList = new ArrayList<>();
        exportPersHorsAafList.addAll(listInvites);
      }

      //Recherche la liste des administrateurs
      AndFilter adminFilter = new AndFilter();
      // Administrators whose ENTAuxAdministratorProfil is the DN of the administrator profile with
      // id 3, excluding deleted entries.
      adminFilter.and(new EqualsFilter("objectclass", "ENTAuxAdministrator"));
      ProfilAdministrateur profilAdmin = new ProfilAdministrateur();
      profilAdmin.setProfilAdministrateurId(3L);
      adminFilter.and(new EqualsFilter("ENTAuxAdministratorProfil", profilAdmin.getDn()));
      adminFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      // Reuses the base DN and controls of the guest search.
      List<ExportPersHorsAaf> listAdmins = search(ExportPersHorsAaf.class,
              dn, adminFilter.encode(), controls);
      if (listAdmins != null) {
        // The profile read by id 6 gives the type stamped on each administrator.
        Profil profil = read(Profil.class, Long.valueOf(6L));
        for (ExportPersHorsAaf export : listAdmins) {
          export.setProfilEnum(profil.getProfilType());
        }
        // Creates the list when no guest list was built, then appends the administrators after the
        // guests.
        if (exportPersHorsAafList == null) {
          exportPersHorsAafList = new ArrayList<>();
        }
        exportPersHorsAafList.addAll(listAdmins);
      }

      return exportPersHorsAafList;
    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }


  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<Long> exportPersEducIdListByAcademie(Long academieId, Boolean compteAAF) throws DaoFonctionnelleException, DaoTechniqueException {
    try {

      // The id list that is returned, empty when the académie has no establishment.
      List<Long> listeExportPersEducIdByAcademie = new ArrayList<>();
      Academie academie = new Academie();
      academie.setId(academieId);

      // Establishments whose ENTStructureAcademie is the académie's DN.
      EqualsFilter filtreEtablissement = new EqualsFilter("ENTStructureAcademie", academie.getDn());

      String[] etablissementDn = {"objectClass", "ou"};

      SearchControls controlEtablissement = new SearchControls();
      controlEtablissement.setReturningAttributes(etablissementDn);

      List<Etablissement> listEtablissement = search(Etablissement.class,
              new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controlEtablissement);
      // With no establishment, returns the empty list before building an empty OR filter.
      if (listEtablissement.isEmpty()) {
        return listeExportPersEducIdByAcademie;
      }


			/* Creation de la liste des personnels des etablissements */
      List<ExportPersEduc> listPersEducNat = new ArrayList<>();

      // Only the uid is needed to read each person's id.
      String[] attrPersEducNat = {"objectClass", "uid"};

      SearchControls controlPersEducNat = new SearchControls();
      controlPersEducNat.setReturningAttributes(attrPersEducNat);

      // Only the optional AAF flag and the attachment to one of the establishments restrict the
      // search; no deletion-date or profile term is added.
      AndFilter andFilter = new AndFilter();
      if (compteAAF != null) {
        andFilter.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAAF.toString().toUpperCase()));
      }

      // One attachment term per establishment of the académie.
      OrFilter orFilter = new OrFilter();
      for (Etablissement etablissement : listEtablissement) {
        orFilter.or(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));

      }
      andFilter.and(orFilter);
      listPersEducNat.addAll((Collection<? extends ExportPersEduc>) search(ExportPersEduc.class,
              new DistinguishedName("ou=personnes"), andFilter.encode(), controlPersEducNat));

      if (listPersEducNat != null) {
        for (ExportPersEduc expoPersEduc : listPersEducNat) {
          // Collects each person's id in search order; a person matched once appears once.
          listeExportPersEducIdByAcademie.add(expoPersEduc.getPersonneId());

        }
      }
      return listeExportPersEducIdByAcademie;
    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * {@inheritDoc}
   */
  @SuppressWarnings("unchecked")
  public List<Long> exportEleveIdListByAcademie(Long academieId, Boolean compteAAF) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The id list that is returned, empty when the académie has no establishment.
      List<Long> listeExportEleveIdByAcademie = new ArrayList<>();

      Academie academie = new Academie();
      academie.setId(academieId);

      EqualsFilter filtreEtablissement = new EqualsFilter("ENTStructureAcademie", academie.getDn());

      String[] etablissementDn = {"objectClass", "ou"};

      SearchControls controlEtablissement = new SearchControls();
      controlEtablissement.setReturningAttributes(etablissementDn);

      List<Etablissement> listEtablissement = search(Etablissement.class,
              new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controlEtablissement);
      // With no establishment, returns the empty list before building an empty OR filter.
      if (listEtablissement.isEmpty()) {
        return listeExportEleveIdByAcademie;
      }

      // Only the uid is requested, enough to read each student's id.
      String[] attrEleve = {"objectClass", "uid"};

      SearchControls controlEleve = new SearchControls();
      controlEleve.setReturningAttributes(attrEleve);

      // As for staff ids, only the optional AAF flag and the attachment to an establishment of the
      // académie restrict the search.
      AndFilter andFilter = new AndFilter();
      if (compteAAF != null) {
        andFilter.and(new EqualsFilter("ENTAuxPersonCompteAAF", compteAAF.toString().toUpperCase()));
      }
      // One attachment term per establishment of the académie.
      OrFilter orFilter = new OrFilter();
      for (Etablissement etablissement : listEtablissement) {
        orFilter.or(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));
      }
      andFilter.and(orFilter);
      List<ExportEleve> listEleve = search(ExportEleve.class,
              new DistinguishedName("ou=personnes"), andFilter.encode(), controlEleve);
      // Collects each returned entry's id in search order.
      for (ExportEleve eleve : listEleve) {
        listeExportEleveIdByAcademie.add(eleve.getPersonneId());
      }

      return listeExportEleveIdByAcademie;

    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * Recupere toutes les correspondances Type Relation - Description
   * Normalise.
   *
   * @return map id du type de relation vers sa description normalisee
   * @throws DaoFonctionnelleException
   *          declenchee lors d'un probleme fonctionnel
   * @throws DaoTechniqueException
   *          declenchee lors d'un probleme technique
   */

  public Map<Long, String> getMapTypeRelation() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Reads every relation type under the type_relation_eleve referential, passing an empty
      // filter string.
      DistinguishedName dn = new DistinguishedName("ou=type_relation_eleve,ou=referentiels");
      List<TypeRelation> listeRelations = search(TypeRelation.class, dn, "", new SearchControls());
      Map<Long, String> mapRelations = new HashMap<>();
      for (TypeRelation relation : listeRelations) {
        // Type id to normalised description; with a repeated id, the last entry read wins.
        mapRelations.put(relation.getId(), relation.getDescriptionNormalise());
      }
      return mapRelations;
    } catch (Exception e) {
      // Logs the cause and rethrows it wrapped in the technical exception.
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }
}
