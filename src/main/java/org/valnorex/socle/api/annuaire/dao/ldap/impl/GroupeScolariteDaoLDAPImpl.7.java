/*
 * Builds the Spring LDAP filter that limits a user-account search to the school groups the
 * requester is allowed to reach. The single private method reads a CriteresRechercheDroit. For
 * each of the user's establishments and each targeted profile, it asks droitCommunicationDaoLdap
 * whether that profile is active there, and turns the answers into per-establishment group-type
 * conditions. It then appends one access branch per non-empty right list (functions, all groups,
 * teacher, direction, chef de travaux, collectivité, vie scolaire, mds, documentation,
 * orientation, simple staff, guests) to one global OR. The result is an AND of the optional
 * filière terms and that OR, so a group matches when any single branch admits it.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 *
 * Implementation LDAP de groupe-dao
 *
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements
    GroupeScolariteDaoLDAP {

  /**
   * Collaborator asked, per establishment and targeted profile, whether that profile is active for
   * the user there. It must be set before whereRechercheCompteUtilisateurGroupe runs. When both
   * the establishment list and the target profile list are non-empty, a null value fails on the
   * very first profile check.
   */
  private DroitCommunicationDaoLdap droitCommunicationDaoLdap;

  /**
   * Construction de la clause "where" pour une recherche de comptes
   * utilisateurs à travers les groupes de scolarité.
   *
   * La condition cible les groupes auxquels l'utilisateur a le droit
   * d'accéder, en fonction de ses profils actifs dans ses établissements
   * et des critères de droit.
   *
   * @param criteresRechercheDroit les critères de droit de l'utilisateur
   * @param profilEnumCible les profils ciblés
   * @param rechercherPersonne vrai si l'on recherche une personne
   * @return le filtre construit
   */
  private AndFilter whereRechercheCompteUtilisateurGroupe(
      CriteresRechercheDroit criteresRechercheDroit,
      List<ProfilEnum> profilEnumCible, boolean rechercherPersonne
      ) throws DaoTechniqueException, DaoFonctionnelleException {

    // On construit un filtre ET
    AndFilter groupeScolariteFilter = new AndFilter();

    // Pour correspondre à toutes les possibilités, on crée un filte OU
    // dans lequel il y aura les conditions du filtre ET
    OrFilter orGlobalFilter = new OrFilter();
    // Seeds the global OR with one fixed operand before any branch is built. The OR therefore
    // always has at least one member, even when none of the right lists below adds a branch. Every
    // later block only appends further operands with or(), and the order of those calls does not
    // change which entries match.
    orGlobalFilter.or(new LikeFilter("1", "0"));

    // Profile flags raised by the checks below. They are declared outside the establishment loop
    // and never reset. A profile found active in one establishment therefore stays true for every
    // later establishment. Example: with establishments [A, B] and the teacher profile active only
    // in A, B's per-establishment branch also receives the teacher group types.
    boolean eleveActive = false;
    boolean enseignantActive = false;
    boolean invitActive = false;
    boolean personnelActive = false;
    boolean parentActive = false;

    // On parcoure tour à tour les établissements rattachés à un utilisateur
    for(Long etabId: criteresRechercheDroit.getEtablissementIdList()) {

      // et les profils ciblés
      for(ProfilEnum profilCible : profilEnumCible) {
        // Asks about one establishment at a time by wrapping its id in a one-element list, so a
        // profile counts only if it is active for the user in that establishment. Targeted
        // profiles other than the five handled in the chain below are still checked but raise no
        // flag.
        if (droitCommunicationDaoLdap.isProfilActivePourPersonDansEtab(
            criteresRechercheDroit.getUtilisateurId(),
            new ArrayList<>(Arrays.asList(etabId)), profilCible)) {

          // En fonction du profil du cible, on modifie la condition de recherche
          if (ProfilEnum.PROFIL_ELEVE == profilCible) {
            eleveActive = true;
          } else if (ProfilEnum.PROFIL_ENSEIGNANT == profilCible) {
            enseignantActive = true;
          } else if (ProfilEnum.PROFIL_INVITE == profilCible) {
            invitActive = true;
          } else if (ProfilEnum.PROFIL_PARENT == profilCible) {
            parentActive = true;
          } else if (ProfilEnum.PROFIL_PERSONNEL == profilCible) {
            personnelActive = true;
          }
        }
      }

      // On inscrit la filière comme condition si elle existe
      if (criteresRechercheDroit.getFiliere() != null) {
        // This term goes to the outer AND, not to a branch, and is added on every pass of the
        // loop. The filière therefore constrains the whole result, including the function and
        // guest branches built after the loop; repeated identical AND terms match the same
        // entries. When the establishment list is empty the loop never runs, and no filière term
        // is added at all.
        groupeScolariteFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireFiliere", criteresRechercheDroit.getFiliere()));
      }

      // Prise en compte de l'établissement dans le filtre
      // sur le DN de l'utilisateur

      OrFilter orFilter = null;

      // Filtre agrégateur de type ET
      // contenant les filtres sur l'établissement et sur le type de groupe
      AndFilter andFilter = new AndFilter();


      // On définit les contraintes sur le type de groupe
      // à partir du profil de l'utililsateur
      if (eleveActive) {
        // The type OR is created lazily by the first active flag, so it stays null when no flag is
        // set. That null is what routes the establishment to the class and teaching-group fallback
        // further down.
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        // Pupil groups of the establishment are always offered here. GRP_CITE_ELEVE is added only
        // when the user's establishment list has more than one entry; with exactly one
        // establishment it is never offered by this branch.
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_ELEVE"));
        }
      }

      // The teacher flag opens three group types at once, GRP_ENSEIGNANT, GRP_DISC_ENS and
      // GRP_PRINCIPAUX_ENS. GRP_CITE_ENSEIGNANT is added under the same
      // more-than-one-establishment rule used for pupils.
      if (enseignantActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
        orFilter.or(new EqualsFilter(
            "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_ENSEIGNANT"));
        }
      }

      // The guest, parent and personnel flags follow one pattern: one base type, plus its
      // GRP_CITE_ counterpart when getEtablissementIdList() holds two or more ids. Each flag
      // appends to the same OR, so several active profiles simply widen the list of accepted
      // types.
      if (invitActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_INVITE"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_INVITE"));
        }
      }

      if (parentActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_PARENT"));
        }
      }

      // Example: with only the personnel flag set and ids [10, 20], the OR becomes
      // OR(type=GRP_PERSONNEL, type=GRP_CITE_PERSONNEL). With ids [10] alone it is just
      // OR(type=GRP_PERSONNEL).
      if (personnelActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_PERSONNEL"));
        }
      }

      // Builds AND(type OR, owner equals this establishment's DN), so the chosen types count only
      // for groups owned by the establishment currently looped over. When no filière is given and
      // a person is searched, this branch also rejects groups that carry
      // ENTGroupeAnnuaireFiliereId or ENTGroupeAnnuaireFonctionId. Owner is matched with
      // EqualsFilter here, while every later branch uses LikeFilter.
      if (null != orFilter) {
        andFilter.and(orFilter);
        andFilter.and(new EqualsFilter(
            "owner", new Etablissement().getDnParId(etabId)));

        // Si on ne filte pas par filière et que l'on recherche une personne
        if (criteresRechercheDroit.getFiliere() == null && rechercherPersonne) {
          // on ne prend pas les groupes ayant :
          // ENTGroupeAnnuaireFiliereId
          andFilter.and(
              new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
          // ENTGroupeAnnuaireFonctionId
          andFilter.and(
              new NotPresentFilter("ENTGroupeAnnuaireFonctionId"));
        }

        // Each establishment with at least one raised flag contributes its own operand. Two such
        // establishments give two AND branches, each tied to its own owner DN.
        orGlobalFilter.or(andFilter);
      } else {
        // Sans profil identifié, l'utilisateur peut avoir accès
        // aux classes ciblées
        if (criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
            != null
            && criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
            .size() != 0
            && criteresRechercheDroit
            .getClasseEtablissementList() != null
            && criteresRechercheDroit
            .getClasseEtablissementList().size() != 0) {

          // Fallback used when no flag has been raised yet; it needs both the target class types
          // and the user's classes to be non-empty. It drops the AND prepared for the profile
          // branch and starts a fresh one of the form AND(OR(type like each target), OR(AND(class
          // like label, owner like that class's establishment DN), ...)).
          OrFilter groupeCibleOrFilter = new OrFilter();
          andFilter = new AndFilter();
          // Each target string becomes one type operand. Example: targets [t1, t2] give OR(type
          // like t1, type like t2).
          for(String groupeCibleClasseEtablissement :
              criteresRechercheDroit.getGroupeCibleClasseEtablissementList()) {
            groupeCibleOrFilter.or(new LikeFilter(
                "ENTGroupeAnnuaireType", groupeCibleClasseEtablissement));
          }
          andFilter.and(groupeCibleOrFilter);

          OrFilter classeFilter = new OrFilter();
          for(ClasseEtablissement classeEtablissement :
              criteresRechercheDroit.getClasseEtablissementList()) {
            // Each class label is paired with the DN of the class's own establishment, so a label
            // matches only in the establishment that owns it. Example: with classes A1 in 10 and
            // B2 in 20, a group labelled A1 but owned by 20 fails both pairs.
            AndFilter classeAndFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(classeEtablissement.getEtablissementId());
            classeAndFilter.and(new LikeFilter("ENTGroupeAnnuaireClasse",
                classeEtablissement.getLibelleClasse()));
            classeAndFilter.and(new LikeFilter("owner",
                etab.getDnParId(classeEtablissement.getEtablissementId())));
            classeFilter.or(classeAndFilter);
          }
          andFilter.and(classeFilter);
          // The content of this branch does not depend on etabId, so it is appended once for every
          // establishment that reaches this fallback. Identical OR operands match the same
          // entries.
          orGlobalFilter.or(andFilter);
        }

        // Sans profil identifié, l'utilisateur peut avoir accès
        // aux groupes d'enseignements ciblés
        if (criteresRechercheDroit
            .getGroupeCibleGroupeEnseignementEtablissementList()
            != null
            && criteresRechercheDroit
            .getGroupeCibleGroupeEnseignementEtablissementList()
            .size() != 0
            && criteresRechercheDroit
            .getGroupeEnseignementEtablissementList() != null
            && criteresRechercheDroit
            .getGroupeEnseignementEtablissementList().size() != 0) {

          // The same construction applies to teaching groups. It needs non-empty target
          // teaching-group types and non-empty teaching groups, and builds AND(OR(type like each
          // target), OR(AND(ENTGroupeAnnuaireGroupeEnseignement like name, owner like its DN),
          // ...)). It is independent of the class fallback, so both may be appended for the same
          // establishment.
          OrFilter groupeEnseignementOrFilter = new OrFilter();
          andFilter = new AndFilter();
          for(String groupeCibleGroupeEnseignement : criteresRechercheDroit
              .getGroupeCibleGroupeEnseignementEtablissementList()) {
            groupeEnseignementOrFilter.or(new LikeFilter(
                "ENTGroupeAnnuaireType", groupeCibleGroupeEnseignement));
          }
          andFilter.and(groupeEnseignementOrFilter);

          OrFilter groupeEnseignementFilter = new OrFilter();
          for(GroupeEnseignementEtablissement groupeEnseignement :
              criteresRechercheDroit.getGroupeEnseignementEtablissementList()) {
            // The DN comes from the teaching group's own establishment id, not from the
            // establishment being looped over. A teaching group therefore matches only under its
            // owning establishment.
            AndFilter groupeEnseignementAndFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(
                groupeEnseignement.getEtablissementId());
            groupeEnseignementAndFilter.and(
                new LikeFilter("ENTGroupeAnnuaireGroupeEnseignement",
                    groupeEnseignement.getGroupeEnseignement()));
            groupeEnseignementAndFilter.and(
                new LikeFilter("owner",
                    etab.getDnParId(
                        groupeEnseignement.getEtablissementId())));
            groupeEnseignementFilter.or(groupeEnseignementAndFilter);
          }
          andFilter.and(groupeEnseignementFilter);

          orGlobalFilter.or(andFilter);
        }
      }
    }


    // prise en compte des fonctions des personnels dans les établissements
    if (criteresRechercheDroit.getFonctionEtablissementIdList() != null
        && criteresRechercheDroit.getFonctionEtablissementIdList().size() != 0)
    {

      // On considère donc un objet ET
      AndFilter andFilter = new AndFilter();

      // - le type de groupe
      andFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PERSONNEL"));

      // - éventuellement la fonction
      if (criteresRechercheDroit
          .getFonctionPersonnelEtablissement()
          != null) {
        // The function term is added only when a function is given. Without it, any GRP_PERSONNEL
        // group owned by the listed establishments matches, whatever its function.
        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireFonction",
            criteresRechercheDroit.getFonctionPersonnelEtablissement()));
      }

      // - la liste des établissements de la personne
      OrFilter orFilter = new OrFilter();
      // The owner OR covers every establishment where the user holds a function, giving AND(type
      // like GRP_PERSONNEL, [function], OR(owner like DN1, owner like DN2, ...)). This branch runs
      // after the establishment loop and does not look at the profile flags.
      for(Long fonctionEtablissementId :
          criteresRechercheDroit.getFonctionEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(fonctionEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(fonctionEtablissementId)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);

    }

    // Second personnel branch, built from getAvecFonctionPersonnelEtablissementIdList() and
    // skipped when that list is null or empty. Unlike the previous branch, it also requires
    // ENTGroupeAnnuaireFonction to be present. In the pupil case it further restricts the function
    // to ORI, EDU or DOC.
    if (criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()
        != null &&
        criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()
            .size() !=
            0) {

      // Le groupe doit être un groupe de type personnel
      // avec une fonction renseignée
      AndFilter andFilter = new AndFilter();

      // - le type de groupe
      andFilter.and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL"));

      // - éventuellement la fonction
      if (criteresRechercheDroit.getFonctionPersonnelEtablissement() != null) {
        // When a function is requested and the pupil case also applies, both terms are ANDed on
        // the same attribute. The group's function must then satisfy the requested value and one
        // of ORI, EDU or DOC at once.
        andFilter.and(
            new LikeFilter("ENTGroupeAnnuaireFonction",
                criteresRechercheDroit.getFonctionPersonnelEtablissement()));
      }

      // Dans le cas d'un élève, on se limite à certaines fonctions
      if (criteresRechercheDroit.isCasDeEleve()) {
        // The three allowed functions are alternatives in one OR nested inside the AND, so a group
        // needs only one of them.
        OrFilter orFilter = new OrFilter();
        // - filtre sur les fonctions ORI, EDU et DOC
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "ORI"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "EDU"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "DOC"));
        andFilter.and(orFilter);
      }

      // On selection qui ont une fonction pour être sûr de cibler le personnel et non pas
      // une classe
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireFonction"));

      // - la liste des établissements de la personne
      OrFilter orFilter = new OrFilter();
      // One owner operand per listed establishment id. The branch then reads AND(type, [function],
      // [ORI/EDU/DOC], function present, OR(owner like DN, ...)).
      for(Long fonctionEtablissementId :
          criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(fonctionEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(fonctionEtablissementId)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);
    }

    // prise en compte de la condition de droit de communication inter citée
    // entre les personnes
    // prise en compte de la cité scolaire dans la condition sur le DN
    if (criteresRechercheDroit.getGroupeCibleAllGroupeList() != null
        && criteresRechercheDroit.getGroupeCibleAllGroupeList().size() != 0
        && criteresRechercheDroit.getAllGroupeEtablissementIdList() != null
        && criteresRechercheDroit.getAllGroupeEtablissementIdList().size()
        != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // All-groups branch, built only when both getGroupeCibleAllGroupeList() and
      // getAllGroupeEtablissementIdList() are non-empty. It ANDs four parts: the target types
      // (each paired with the function when one is given), a Mef/class condition, the owner OR,
      // and the cité exclusions that apply when there is a single establishment.
      AndFilter andFilterFonction;
      // Example with targets [GRP_ELEVE, GRP_PARENT] and function EDU: OR(AND(type like GRP_ELEVE,
      // function like EDU), AND(type like GRP_PARENT, function like EDU)). With no function, the
      // same targets give OR(type like GRP_ELEVE, type like GRP_PARENT).
      for(String groupeCibleAllGroupe :
          criteresRechercheDroit.getGroupeCibleAllGroupeList()) {

        // Reset at each target so that an AND built for the previous type is never reused. It
        // becomes non-null only when a function is requested.
        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCibleAllGroupe));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        // The null test decides the operand shape: a type paired with the function when one was
        // requested, otherwise a plain type match.
        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCibleAllGroupe));
        }
      }
      andFilter.and(orFilter);

      // filtre sur les élèves du mineur
      orFilter = new OrFilter();
      // Keeps groups without ENTGroupeAnnuaireMef, or groups with both Mef and
      // ENTGroupeAnnuaireClasse. The only shape rejected is Mef present with no class; trace:
      // false OR (true AND false) = false.
      orFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      AndFilter andMineurFilter = new AndFilter();
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orFilter.or(andMineurFilter);
      // This Mef/class condition is ANDed for every target type of the branch, not only for pupil
      // types.
      andFilter.and(orFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over all listed establishments, so a group owned by any one of them qualifies.
      for(Long allGroupeEtablissementId :
          criteresRechercheDroit.getAllGroupeEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(allGroupeEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(allGroupeEtablissementId)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getAllGroupeEtablissementIdList().size()
          == 1) {
        // With exactly one establishment id, all five GRP_CITE_ types are excluded through NOT
        // terms, even if they appear in the target list. With two or more ids, cité types pass as
        // far as the target list allows.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      // Appended as one more alternative of the global OR, next to the branches already added.
      orGlobalFilter.or(andFilter);

    }

    // prise en compte des droits de communications spécifiques des enseignants
    if (criteresRechercheDroit
        .getGroupeCiblePourEnseignantList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourEnseignantList().size() != 0
        && criteresRechercheDroit.getEtablissementIdPourEnseignantList() != null
        && criteresRechercheDroit.getEtablissementIdPourEnseignantList().size()
        != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Teacher-specific branch, built only when getGroupeCiblePourEnseignantList() and
      // getEtablissementIdPourEnseignantList() are both non-empty. Its target-type OR is then
      // ANDed with a fixed OR of allowed type shapes, so a group must be both a requested type and
      // one of those shapes.
      AndFilter andFilterFonction;
      for(String groupeCiblePourEnseignant :
          criteresRechercheDroit
              .getGroupeCiblePourEnseignantList()) {

        // Reset for each target type, as in the all-groups branch. The function pairing rule is
        // identical here.
        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourEnseignant));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourEnseignant));
        }
      }
      andFilter.and(orFilter);

      // Fixed list of allowed shapes. Each operand pins a group type, sometimes together with
      // attribute-presence conditions, so a type absent from this list is rejected even when it is
      // requested.
      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      OrFilter orMineurFilter = new OrFilter();
      // Teacher groups pass when they have a class or have no filière. Example: GRP_ENSEIGNANT
      // with a filière and no class is rejected, while with both a filière and a class it is
      // accepted.
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // on ajoute aussi les groupes n'ayant pas de filière
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(
          new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // For principal groups, the inner AND (no Mef, filière present) plus the two alternatives
      // reject only groups with filière, Mef and no class. Trace: filière yes, Mef yes, class no
      // gives false OR false OR false.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // The variable is reassigned to a new AND that wraps the OR built above. The earlier AND
      // survives as an operand inside that OR.
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // groupes d'enseignants et éventuellement disciplines
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      // GRP_DISC_ENS is admitted only when isAvecDiscipline() is true. Otherwise no shape in this
      // list carries that type, so such groups are excluded even when they are requested as
      // targets.
      if (criteresRechercheDroit.isAvecDiscipline()) {
        orTypeFilter.or(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      }

      // les parents du mineur
      andMineurFilter = new AndFilter();
      // Parent groups are admitted only when they carry a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter
          .and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
      orTypeFilter.or(andMineurFilter);

      // les élèves du lycée et du mineur
      orMineurFilter = new OrFilter();
      andMineurFilter = new AndFilter();
      // Pupil groups use the same rule as teacher groups: a class is present, or there is no
      // filière.
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // on ajoute aussi les élèves n'ayant pas de filière
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(
          new LikeFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orMineurFilter = new OrFilter();
      // Four cité types are admitted without further conditions; GRP_CITE_INVITE is not among
      // them. With a single establishment, the NOT terms below remove these four types again.
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));
      orTypeFilter.or(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // groupe de parent ou groupe d'élèves
      orMineurFilter = new OrFilter();
      // GRP_GROUPE_ELEVE and GRP_GROUPE_PARENT are admitted without conditions, alongside
      // GRP_GROUPE_ENS added above.
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));
      orTypeFilter.or(orMineurFilter);

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the teacher establishments, one operand per id.
      for(Long etablissementIdPourEnseignant :
          criteresRechercheDroit.getEtablissementIdPourEnseignantList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourEnseignant);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourEnseignant)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourEnseignantList().size()
          == 1) {
        // A single teacher establishment removes every cité type, including the four admitted by
        // the shape list.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter(
                "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel direction
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelDirecteurList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelDirecteurList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDirecteurList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDirecteurList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Direction branch, built only when its target types and establishment ids are both
      // non-empty. It uses the same target/function pairing and the same shape narrowing as the
      // teacher branch, but with a wider shape list that also admits GRP_ADMIN and
      // GRP_CITE_INVITE.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelDirecteur :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelDirecteurList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDirecteur));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter(
              "ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDirecteur));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les élèves, enseignants et parents
      AndFilter andMineurFilter = new AndFilter();
      // Mef/class rule for the direction shapes: accept no Mef, or Mef together with a class. It
      // is then ANDed with OR(GRP_ELEVE, GRP_ENSEIGNANT, GRP_PARENT), so it constrains only those
      // three types.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      // A new AND wraps the Mef/class OR. The type OR created next is added to that same AND,
      // giving AND(OR(Mef and class, no Mef), OR(three types)).
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      // Same principal rule as in the teacher branch, with the alternatives added in another
      // order. Only a GRP_PRINCIPAUX_ENS group with filière, Mef and no class is rejected.
      orMineurFilter = new OrFilter();
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Discipline groups are always admitted here, with no isAvecDiscipline() test.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      // All five cité types are admitted, and the single-establishment NOT terms below can still
      // remove them.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // GRP_ADMIN is admitted by this direction branch and by no other branch that builds a shape
      // list.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ADMIN"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the direction establishment ids.
      for(Long etablissementIdPourPersonnelDirecteur :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelDirecteurList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelDirecteur);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelDirecteur)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelDirecteurList()
          .size() == 1) {
        // With one direction establishment, the five cité types admitted above are excluded again.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel chef de travaux
    if (criteresRechercheDroit
        .getGroupeCiblePourChefDeTravauxList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourChefDeTravauxList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourChefDeTravauxList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourChefDeTravauxList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Chef de travaux branch. It uses the same pairing, the same Mef/class rule for pupils,
      // parents and teachers, the same principal rule, and the same cité and GRP_GROUPE_ types as
      // the direction branch, without GRP_ADMIN. It is built only when both of its lists are
      // non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourChefDeTravaux :
          criteresRechercheDroit
              .getGroupeCiblePourChefDeTravauxList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourChefDeTravaux));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourChefDeTravaux));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les élèves, parents et enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Accept no Mef, or Mef together with a class. It applies to GRP_ELEVE, GRP_PARENT and
      // GRP_ENSEIGNANT through the AND built next.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      // Principal groups are rejected only when they have filière and Mef but no class.
      orMineurFilter = new OrFilter();
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // GRP_DISC_ENS is admitted unconditionally in this branch.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      // GRP_GROUPE_ENS is admitted along with the pupil and parent groups.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the chef de travaux establishments.
      for(Long etablissementIdPourChefDeTravaux :
          criteresRechercheDroit
              .getEtablissementIdPourChefDeTravauxList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourChefDeTravaux);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourChefDeTravaux)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourChefDeTravauxList()
          .size() == 1) {
        // With a single establishment, the cité types are removed.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel collectivité
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelCollectiviteList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelCollectiviteList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelCollectiviteList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelCollectiviteList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Collectivité branch: only the target types (paired with the function when given) and the
      // owner OR. Unlike the neighbouring branches, it has no shape list and no cité exclusion, so
      // any requested type is accepted as long as the owner matches.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelCollectivite :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelCollectiviteList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelCollectivite));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelCollectivite));
        }
      }

      andFilter.and(orFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // One owner operand per collectivité establishment id. An empty list never reaches this loop
      // because of the guard above.
      for(Long etablissementIdPourPersonnelCollectivite :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelCollectiviteList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelCollectivite);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelCollectivite)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel vie scolaire
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelVieScolaireList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelVieScolaireList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelVieScolaireList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelVieScolaireList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Vie scolaire branch. Its shapes cover teachers, pupils and parents under the Mef/class
      // rule, principals, the cité types and the GRP_GROUPE_ types. GRP_DISC_ENS and GRP_ADMIN are
      // not in this list, so they are rejected even when requested.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelVieScolaire :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelVieScolaireList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelVieScolaire));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelVieScolaire));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups are accepted without Mef, or with both Mef and a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // The same Mef/class rule, rebuilt as a separate filter for GRP_ELEVE and GRP_PARENT.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // The alternatives appear in another order, but the rule is the same: only filière plus Mef
      // without a class rejects a principal group.
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      // Cité types are admitted here and are subject to the single-establishment exclusion below.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the vie scolaire establishments.
      for(Long etablissementIdPourPersonnelVieScolaire :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelVieScolaireList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelVieScolaire);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelVieScolaire)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelVieScolaireList()
          .size() == 1) {
        // With exactly one vie scolaire establishment, no cité group can match.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel mds
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelMdsList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelMdsList().size() != 0
            && criteresRechercheDroit
         .getEtablissementIdPourPersonnelMdsList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelMdsList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Mds branch, with the same shape list as vie scolaire: teachers, pupils and parents under
      // the Mef/class rule, principals, the cité types and the GRP_GROUPE_ types, but no
      // GRP_DISC_ENS and no GRP_ADMIN. It is built only when both mds lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelMds :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelMdsList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelMds));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelMds));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Pupil and parent groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups are rejected only for the combination filière, Mef, no class.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      for(Long etablissementIdPourPersonnelMds :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelMdsList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelMds);
        // Owner OR over the mds establishments.
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelMds)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelMdsList()
          .size() == 1) {
        // A single mds establishment removes the cité types.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel documentaliste
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelDocumentaireList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelDocumentaireList().size() != 0
            && criteresRechercheDroit
             .getEtablissementIdPourPersonnelDocumentaireList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDocumentaireList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Documentation branch. It matches the mds shape list but also admits GRP_DISC_ENS. It is
      // built only when both documentation lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelDocumentaire :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelDocumentaireList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelDocumentaire));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDocumentaire));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Pupil and parent groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups follow the usual filière/Mef/class rule.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // disciplines, groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      // GRP_DISC_ENS, added just before this line, is the difference from the mds list.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the documentation establishments.
      for(Long etablissementIdPourPersonnelDocumentaire :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelDocumentaireList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelDocumentaire);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelDocumentaire)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelDocumentaireList()
          .size() == 1) {
        // With one documentation establishment, the cité types are excluded.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // Personnel d'orientation
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelOrientationList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelOrientationList().size() != 0
            && criteresRechercheDroit
             .getEtablissementIdPourPersonnelOrientationList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelOrientationList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Orientation branch, identical in shape to the documentation branch, discipline groups
      // included. It is built only when both orientation lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelOrientation :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelOrientationList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelOrientation));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelOrientation));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les parents et les élèves
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Parent and pupil groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups follow the same three-way alternative as the other branches.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // disciplines, groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the orientation establishments.
      for(Long etablissementIdPourPersonnelOrientation :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelOrientationList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelOrientation);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelOrientation)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelOrientationList()
          .size() == 1) {
        // A single orientation establishment removes the cité types.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }


    // prise en compte des droits de communications spécifiques du
    // personnel simple
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelSimpleList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelSimpleList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelSimpleList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelSimpleList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Simple staff branch, the narrowest shape list. It uses the usual target/function pairing,
      // then accepts only teacher groups that carry both Mef and a class, or GRP_GROUPE_ENS.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelSimple :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelSimpleList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelSimple));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelSimple));
        }
      }

      andFilter.and(orFilter);

      // filtre sur les enseignants
      OrFilter orTypeFilter = new OrFilter();
      // The loop variable is reused as a fresh AND. Unlike the other branches, teacher groups here
      // need Mef and a class both present; a teacher group without Mef is rejected.
      andFilterFonction = new AndFilter();
      andFilterFonction.and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      andFilterFonction.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andFilterFonction.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orTypeFilter.or(andFilterFonction);
      // groupe d'enseignant
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the simple staff establishments.
      for(Long etablissementIdPourPersonnelSimple :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelSimpleList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelSimple);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelSimple)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelSimpleList()
          .size() == 1) {
        // The cité exclusions are added even though no cité type is in this shape list. They can
        // only remove groups the target/function and shape terms would already reject.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }


    // Prise en compte du droit que les invités voient les groupes
    // de leurs établissements
    if (criteresRechercheDroit.isGroupeInviteRequired() &&
        criteresRechercheDroit.getInviteEtablissementIdList() != null
        && criteresRechercheDroit.getInviteEtablissementIdList().size() != 0) {

      // ET
      AndFilter andFilter = new AndFilter();

      // ET(OU(groupe 'invités'), OU(DN de l'établissement))

      OrFilter orFilter = new OrFilter();

      // Guest-group branch, built when isGroupeInviteRequired() is true and guest establishments
      // exist. It gives AND(OR(GRP_INVITE, GRP_CITE_INVITE), OR(owner like DN, ...)) and ignores
      // the target lists and the function.
      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les groupes d'invités
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_INVITE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      for(Long inviteEtablissementId :
          criteresRechercheDroit.getInviteEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(inviteEtablissementId);
        // This owner OR was created before the type OR but is attached after it; the order of AND
        // operands does not affect matching.
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(inviteEtablissementId)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getInviteEtablissementIdList().size() == 1) {
        // With a single guest establishment, GRP_CITE_INVITE is excluded, so only GRP_INVITE
        // groups remain.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // Prise en compte du droit que les invités voient les personnels,
    // élèves et enseignants de leurs établissements
    if (criteresRechercheDroit.getInviteEtablissementIdList() != null
        && criteresRechercheDroit.getInviteEtablissementIdList().size() != 0) {

      // filtre sur l'espèce de groupe des personnels
      if (criteresRechercheDroit.isInviteRechercherPersonnelRequired()) {

        // Guest access to personnel groups: GRP_PERSONNEL with a function present, owned by a
        // guest establishment. This block and the two after it do not add the single-establishment
        // cité exclusion.
        AndFilter andFilter = new AndFilter();
        OrFilter orFilter = new OrFilter();

        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_PERSONNEL"));
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireFonction"));

        // The function term is skipped both for null and for an empty string. The other branches
        // test only for null.
        if (criteresRechercheDroit
            .getFonctionPersonnelEtablissement()
            != null && !criteresRechercheDroit
            .getFonctionPersonnelEtablissement()
            .equalsIgnoreCase("")) {
          andFilter.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement())
          );
        }

        // filtre sur la liste des établissements OU
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }

      // filtre sur l'espèce de groupe des élèves
      if (criteresRechercheDroit.isInviteRechercherEleveRequired()) {

        // Guest access to pupils: GRP_ELEVE groups with a class, or any GRP_GROUPE_ENS group,
        // within the guest establishments.
        AndFilter andFilter = new AndFilter();
        OrFilter orFilter = new OrFilter();

        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_ELEVE"));
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

        orFilter.or(andFilter);
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

        // A new AND wraps the pupil/teaching-group OR, so the owner OR applies to both
        // alternatives.
        andFilter = new AndFilter();
        andFilter.and(orFilter);

        // filtre sur la liste des établissements OU
        orFilter = new OrFilter();
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }

      // filtre sur l'espèce de groupe des enseignnants
      if (criteresRechercheDroit.isInviteRechercherEnseignantRequired()) {

        // Guest access to teachers: GRP_ENSEIGNANT or GRP_PRINCIPAUX_ENS groups with a class, or
        // any GRP_GROUPE_ENS group. All of them must be owned by a guest establishment.
        AndFilter andFilter = new AndFilter();

        OrFilter orFilter = new OrFilter();
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));

        andFilter.and(orFilter);
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

        // The AND built just above becomes one alternative beside GRP_GROUPE_ENS. The class
        // requirement therefore does not apply to GRP_GROUPE_ENS groups.
        orFilter = new OrFilter();
        orFilter.or(andFilter);
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

        andFilter = new AndFilter();
        andFilter.and(orFilter);

        // filtre sur la liste des établissements OU
        orFilter = new OrFilter();
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }
    }

    // The global OR is attached last, after any filière terms. Because it always holds at least
    // the seed operand, the returned AND is never left without that OR.
    groupeScolariteFilter.and(orGlobalFilter);

    // The caller receives AND([filière...], OR(seed, branch...)). A group is admitted by any
    // single branch, provided the filière terms also hold.
    return groupeScolariteFilter;
  }

}
