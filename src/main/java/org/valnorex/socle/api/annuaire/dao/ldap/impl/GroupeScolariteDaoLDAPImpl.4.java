/*
 * Queries the LDAP directory for establishment data: school groups, MEF, function links, users,
 * profiles and people. Each public method builds an LDAP filter from `AndFilter`, `OrFilter`,
 * `NotFilter` and `PresentFilter`, then calls the inherited `search`, `read` or
 * `searchFirstOneLevel` against branches under `ou=groupes` or `ou=personnes`. It then joins the
 * loaded entries in memory by comparing distinguished names. Entities such as `Etablissement` or
 * `Fonction` are created only to turn a numeric id into a DN for a filter. Every method logs
 * unexpected exceptions and rethrows them wrapped in `DaoTechniqueException`.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * LDAP implementation of the school group DAO: lookups of school groups,
 * profiles, users and people linked to an establishment.
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP
{

  /**
   * logger pour debug et log d'erreur
   */
  private static final Logger LOGGER =
            Logger.getLogger(GroupeScolariteDaoLDAPImpl.class);

  /**
   * Looks for `rel_fonction_discipline_personne` entries whose function DN and owner DN match the
   * given ids. Returns true as soon as one entry has a non-null member list, so an entry whose
   * member list is non-null but empty still counts as present.
   */
  public boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId, Long fonctionId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // These throwaway objects exist only so that `getDn()` can build the DNs used in the filter
      // below from the numeric ids.
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      final Fonction fonction = new Fonction();
      fonction.setId(fonctionId);

      // Default controls apply no attribute restriction and no count limit.
      SearchControls controls = new SearchControls();
      DistinguishedName dn =
        new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTFonctionDN", fonction.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      List<RelFonctionDisciplineEtablissement> liste = (List<RelFonctionDisciplineEtablissement>)
          super.search(RelFonctionDisciplineEtablissement.class,
               dn,
               andFilter.encode(),
               controls);
      // A null result and an empty list both mean no matching entry, so the method answers false.
      if(liste==null)
        return false;
      for(RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : liste)
      {
        if(relFonctionDisciplineEtablissement.getMembers()!=null)
          return true;
      }
      return false;
    }
    catch (Exception e)
    {
      // Any failure, including an unchecked one from building the filter, reaches the caller only
      // as a `DaoTechniqueException` carrying the original cause.
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Returns the distinct MEF of the establishment's annuaire groups in one filiere, each read in
   * full and sorted by libelle; ids with no MEF entry are skipped.
   */
  public List<Mef> getMefParEtablissementParFiliere(Long etablissementId,
                                                    Long filiereId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // a) Parametres
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);

      SearchControls controls = new SearchControls();
      // Only the object class and MEF id are fetched for each group, because nothing else from the
      // group is used below.
      String[] attrs = {
          "objectclass",
          "ENTGroupeAnnuaireMefId"
      };
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      controls.setReturningAttributes(attrs);

      // b) Construction du filtre

      AndFilter andFilter = new AndFilter();
      // `filiereId` is converted with `toString`, so a null value fails here and surfaces as a
      // `DaoTechniqueException` through the outer catch.
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filiereId.toString()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // Both presence filters drop groups that lack a class id or a MEF id, so only class-level
      // groups carrying a MEF contribute ids.
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasseId"));
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireMefId"));

      // c) Recherche dans l'annuaire
      List<GroupeScolarite> listGroupeScolarites = (List<GroupeScolarite>)
          search(GroupeScolarite.class, dn, andFilter.encode(), controls);

      // Returns a new mutable empty list rather than null when nothing matches.
      if (null == listGroupeScolarites || listGroupeScolarites.isEmpty())
      {
        // On n'a rien trouve
        return new ArrayList<Mef>();
      }
      List<Mef> result = new ArrayList<Mef>();
      // Deduplicates MEF ids before the per-id reads: groups with MEF ids 5, 5 and 7 lead to only
      // two `read` calls, for 5 and 7.
      HashSet<Long> existId = new HashSet<Long>();

      // d) On construit des objets MEF avec les ID SANS doublons (ID => hashcode donc HashSet)
      for (GroupeScolarite groupeScolarite : listGroupeScolarites)
      {
        existId.add(groupeScolarite.getMefId());
      }

      // e) Chargement des IDs de MEF
      for (Long id : existId)
      {
        // The try is per id, so a MEF id that points to no entry is logged at info level and
        // skipped without aborting the other reads.
        try
        {
          Mef mef = (Mef) super.read(Mef.class, id);
          result.add(mef);
        }
        catch (NameNotFoundException nnfe)
        {
          LOGGER.info("Le MEF d'ID " + id + " n'existe pas.");
        }
      }
      
      // The `HashSet` iteration gives no stable order, so sorting on `libelle` here is what makes
      // the output order deterministic.
      ApiAnnuaireUtils.orderBy(result,"libelle",0);
      
      return result;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Loads users by uid, then in three more searches loads their annuaire groups, their profile
   * links and the profiles. It stitches these together so that each returned `Utilisateur` carries
   * its group relations and fully loaded profile links.
   */
  public List<Utilisateur> getUtilisateurGroupeList(List<Long> personneIdList,
                                 String codePorteurStr)
  throws DaoFonctionnelleException,DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=personnes");
      OrFilter orFilter = new OrFilter();
      if (personneIdList != null)
      {
        for (Long uid : personneIdList)
        {
          // Each id becomes one `uid` equality inside a single OR; for ids 3 and 8 the filter
          // matches uid 3 or uid 8.
          orFilter.or(new EqualsFilter("uid",uid.toString()));
        }
      }
      else
      {
        orFilter = null;
      }

      List<Utilisateur> listUtilisateurs = (List<Utilisateur>)
          search(Utilisateur.class,
                 dn,
                 orFilter.encode(),
                 controls);

      // 0 Chargement des groupescolarite
      orFilter = new OrFilter();
      // Selects every annuaire group that lists at least one of the loaded users' DNs as a member.
      for (Utilisateur utilisateur : listUtilisateurs)
        orFilter.or(new EqualsFilter("member", utilisateur.getDn()));
      dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      SearchControls controlsGroupesScolarites = new SearchControls();
      // The returned attributes come from `GroupeScolarite.attrsGroupeScolariteSansMembre`, and
      // the matching below relies on whatever members that set yields.
      controlsGroupesScolarites.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
      List<GroupeScolarite> listGroupeScolarites = (List<GroupeScolarite>)
          search(GroupeScolarite.class,
                 dn,
                 orFilter.encode(),
                 controlsGroupesScolarites);

      // 1 Chargement des RelProfilEtablissement
      orFilter = new OrFilter();
      for (Utilisateur utilisateur : listUtilisateurs)
      {
        // Collects the `cn` of every profile link held by any loaded user, so all links are
        // fetched in one search instead of one per user.
        if (null != utilisateur.getRelProfilEtablissementList() && !utilisateur.getRelProfilEtablissementList().isEmpty())
        {
          for (RelProfilEtablissement relProfilEtablissement : utilisateur.getRelProfilEtablissementList())
          {
            orFilter.or(new EqualsFilter("cn", relProfilEtablissement.getRelPersonneProfilId().toString()));
          }
        }
      }
      dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
      List<RelProfilEtablissement> listRelProfilEtablissement = (List<RelProfilEtablissement>)
          search(RelProfilEtablissement.class,
                 new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                 orFilter.encode(),
                 controls);

      // 2 Chargement des Profil
      orFilter = new OrFilter();
      dn = new DistinguishedName("ou=profil,ou=groupes");
      controls = new SearchControls();
      for (RelProfilEtablissement relEtablissement : listRelProfilEtablissement)
      {
        // Each link's profile id becomes a `cn` clause, so all referenced profiles are loaded in
        // one search.
        orFilter.or(new EqualsFilter("cn", String.valueOf(relEtablissement.getProfil().getId())));
      }
      List<Profil> listProfils = (List<Profil>) search(Profil.class, dn, orFilter.encode(), controls);
      // The map is keyed by profile DN string because the links reference their profile by DN;
      // this lets step 3 swap each reference for the loaded `Profil`.
      Map<String, Profil> mapProfils = new HashMap<String, Profil>();
      for (Profil profil : listProfils)
      {
        mapProfils.put(profil.getDn().toString(), profil);
      }

      // 3 On positionne les Profil dans les RelProfilEtablissement
      Map<String, RelProfilEtablissement> mapRelProfilEtablissement = new HashMap<String, RelProfilEtablissement>();
      for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement)
      {
        // The link must already hold a profile with a DN. If that DN was not among the loaded
        // profiles, the map lookup sets the profile to null.
        relProfilEtablissement.setProfil(mapProfils.get(relProfilEtablissement.getProfil().getDn().toString()));
        // Links are indexed by their own DN string so that step 4 can replace each user's
        // placeholder links with the loaded ones.
        mapRelProfilEtablissement.put(relProfilEtablissement.getDn().toString(), relProfilEtablissement);
      }

      // 4 On positionne les RelProfilEtablissement dans les Utilisateur
      for (Utilisateur utilisateur : listUtilisateurs)
      {
        // On valorise la liste des relGroupeAnnuaireUtilisateur
        List<RelGroupeAnnuaireUtilisateur> listRelGroupeAnnuaireUtilisateur = new ArrayList<RelGroupeAnnuaireUtilisateur>();
        // Every group is scanned for every user, with DNs compared via `compareTo`. The `break`
        // stops at the first matching member, so each group yields at most one relation per user
        // even if that user's DN appears twice.
        for(GroupeScolarite groupeScolarite : listGroupeScolarites)
        {
          if(groupeScolarite.getMembers()!=null)
          {
            for(Personne persTemp : groupeScolarite.getMembers())
            {
              if(persTemp.getDn().compareTo(utilisateur.getDn())==0)
              {
                RelGroupeAnnuaireUtilisateur relGroupeAnnuaireUtilisateur = new RelGroupeAnnuaireUtilisateur();
                relGroupeAnnuaireUtilisateur.setGroupeAnnuaire(groupeScolarite);
                relGroupeAnnuaireUtilisateur.setUtilisateur(utilisateur);
                listRelGroupeAnnuaireUtilisateur.add(relGroupeAnnuaireUtilisateur);
                break;
              }
            }
          }
        }
        // Always sets a list, empty when the user belongs to no loaded group.
        utilisateur.setRelGroupeAnnuaireUtilisateurList(listRelGroupeAnnuaireUtilisateur);


        // The user's original links are replaced in the same order by the loaded links that share
        // their DN. A DN missing from the map adds a null element instead of being dropped.
        if (utilisateur.getRelProfilEtablissementList() != null)
        {
          List<RelProfilEtablissement> listRelProfilEtablissementTemp = new ArrayList<RelProfilEtablissement>();
          for (RelProfilEtablissement relProfilEtablissement : utilisateur.getRelProfilEtablissementList())
          {
            listRelProfilEtablissementTemp.add(mapRelProfilEtablissement.get(relProfilEtablissement.getDn().toString()));
          }
          utilisateur.setRelProfilEtablissementList(listRelProfilEtablissementTemp);
        }
      }

      return listUtilisateurs;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  
  /**
   * On recherche les UtilisateurRecherche dont le begin de le nom normalise est
   * celui passe dans motRecherche
   * on liste ensuite les profils pour lesquels cet utilisateur est actif, en
   * ne recuperant que les profils lies a l'etablissement pour lequel la
   * recherche etait faite
   */
  public List<UtilisateurRecherche> getUtilisateurRechercheParMotClef(String motRecherche,
            Long etablissementId,
            List<Long> identifiantList,
            String codePorteur,
            Integer nbResultats) throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<RelProfilEtablissement> listRelProfilEtablissement = new ArrayList<RelProfilEtablissement>();

      // First loads every profile link owned by the establishment. Their DNs serve twice: as the
      // `ENTPersonProfils` restriction on the person search, and to filter each found user's links
      // afterwards.
      DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
      Etablissement etablissement = new Etablissement();
      SearchControls controls = new SearchControls();
      List<UtilisateurRecherche> listUtilisateurRecherche = null;

      List<RelProfilEtablissement> profilList =  (List<RelProfilEtablissement>)
          search(RelProfilEtablissement.class,
            dn,
            new EqualsFilter("owner",etablissement.getDnParId(etablissementId)).encode(),
            controls);
      OrFilter orFilterProfil = new OrFilter();
      for(RelProfilEtablissement profil : profilList)
      {
        orFilterProfil.or(new EqualsFilter("ENTPersonProfils",profil.getDn()));
      }

      AndFilter andUtilisateurFilter = new AndFilter();
      // Prefix match on the normalized name: the keyword is upper-cased, passed through
      // `ApiAnnuaireUtils.translate` and followed by `*`. For example, "dup" becomes the
      // translation of "DUP" with `*` appended.
      andUtilisateurFilter.and(new LikeFilter("cnNormalise", ApiAnnuaireUtils.translate(motRecherche.toUpperCase()) + "*"));
      andUtilisateurFilter.and(new NotFilter(new EqualsFilter("ENTAuxPersonDeleteDate", "*")));
      // Each listed uid is wrapped in a NOT and all are ANDed; ids 4 and 9 exclude both uid 4 and
      // uid 9 from the results.
      if (identifiantList != null && !identifiantList.isEmpty()) 
      {
        AndFilter andFilter = new AndFilter();
        for (Long uid : identifiantList) {
          andFilter.and(new NotFilter(new EqualsFilter("uid", uid.toString())));
        }
        andUtilisateurFilter.and(andFilter);
      }
      // The establishment restriction is only added when an establishment id is given; without
      // one, users of any establishment can match.
      if(null!=etablissementId)
        andUtilisateurFilter.and(orFilterProfil);

      dn = new DistinguishedName("ou=personnes");
      controls = new SearchControls();
      // The limit is set on the directory query, and the list is trimmed again at the end in case
      // more entries come back.
      if(nbResultats!=null)
        controls.setCountLimit(nbResultats);

      listUtilisateurRecherche = (List<UtilisateurRecherche>)search(
                                   UtilisateurRecherche.class,
                                   dn,
                                   andUtilisateurFilter.encode(),
                                   controls);
      for(UtilisateurRecherche user : listUtilisateurRecherche)
      {
        // Without an establishment, each user's own attachment is resolved with two reads: the
        // person, then its establishment by DN. Failure of the second read is only logged, leaving
        // that user's establishment id unset while the loop goes on.
        if(etablissementId==null)
        {
          Personne personne = (Personne) read(Personne.class, user.getUtilisateurId());
          Etablissement etabPersonneRattachement = personne.getEtablissement();
          if(etabPersonneRattachement != null && etabPersonneRattachement.getDn() != null)
          {
            try
            {
              Etablissement etabPersonneRattachementCharge = (Etablissement) read(Etablissement.class, etabPersonneRattachement.getDn());
              user.setEtablissementId(etabPersonneRattachementCharge.getEtablissementId());
            }
            catch(Exception e)
            {
              LOGGER.error("Erreur lors de la r\ufffdcup\ufffdration de l'\ufffdtablissement : ");
              LOGGER.error(e.getMessage());
            }
          }
        }
        else
        {
          user.setEtablissementId(etablissementId);
        }
        List<RelProfilEtablissement> profilUserEtabList = new ArrayList<RelProfilEtablissement>();

        // Keeps only those of the user's profile links that belong to the establishment's link
        // list, loading each kept link's full `Profil` by id. The link objects in `profilList` are
        // shared and modified in place.
        if(null != user.getRelProfilEtablissementList())
        {
          for(RelProfilEtablissement profilUser : user.getRelProfilEtablissementList())
          {
            for(RelProfilEtablissement profil : profilList)
            {
              if(profilUser.getDn().equals(profil.getDn()))
              {
                profil.setProfil((Profil) super.read(Profil.class, profil.getProfil().getId()));
                profilUserEtabList.add(profil);
              }
            }
          }
        }
        // Always replaces the list, so a user with no link in the establishment ends up with an
        // empty list, not null.
        user.setRelProfilEtablissementList(profilUserEtabList);
      }

      // For example, with 25 results and a limit of 20, `subList(0, 20)` returns a view of the
      // first 20.
      if (null == nbResultats || listUtilisateurRecherche.size() <= nbResultats)
        return listUtilisateurRecherche;
      else
        return listUtilisateurRecherche.subList(0, nbResultats);

    }
    catch(DaoFonctionnelleException dfe)
    {
      // Functional exceptions from the inherited calls pass through unchanged; only other
      // exceptions are logged and wrapped.
      throw dfe;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }
  
  

  /**
   * Lists the people in the establishment's annuaire groups matching class, MEF, type and
   * optionally filiere. A person is kept only if they have at least one profile link to the
   * profile derived from the group type, and that person's links are trimmed to the matching ones.
   */
  public List<Personne> getPersonneParEtablissementParFiliereParMefParClasseParType(Long etablissementId,
                                                                                    Long filiereId,
                                                                                    Long mefId,
                                                                                    Long classeId,
                                                                                    String type)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<Personne> personnesResultat = new ArrayList<Personne>();
      Set<Personne> personnesSet = new HashSet<Personne>();

      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");

      String typePersonneStr = null;
      // a) Determination du profil
      if (type != null)
      {
        // Maps the group type to a referential profile code; any type not listed leaves the code
        // null, so no profile is looked up.
        if("GRP_ELEVE".equals(type) || "GRP_GROUPE_ELEVE".equals(type) || "GRP_CITE_ELEVE".equals(type))
          typePersonneStr = "ELEVE";
        else if("GRP_ENSEIGNANT".equals(type) || "GRP_GROUPE_ENS".equals(type) 
			|| "GRP_DISC_ENS".equals(type) || "GRP_PRINCIPAUX_ENS".equals(type) || "GRP_CITE_ENSEIGNANT".equals(type))
          typePersonneStr = "ENSEIGNANT";
        else if("GRP_PARENT".equals(type) 
			|| "GRP_GROUPE_PARENT".equals(type) || "GRP_CITE_PARENT".equals(type))
          typePersonneStr = "PERSONNE_REL_ELEVE";
        else if("GRP_PERSONNEL".equals(type) || "GRP_CITE_PERSONNEL".equals(type))
          typePersonneStr = "PERSONNEL_NON_ENSEIGNANT";
        else if("GRP_INVITE".equals(type) || "GRP_CITE_INVITE".equals(type))
          typePersonneStr = "INVITE";
      }

      Profil profil = null;
      if (typePersonneStr != null)
      {
        EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode",typePersonneStr);
        // Takes the first profile directly under `ou=profil` whose referential code matches.
        profil = (Profil) searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
      }

      // b) Chargement des GroupeScolarite a partir des filtres
      String[] attrsGroupeScolarite = {
          "objectclass",
          "member"
      };
      // Only the members are needed from each group, so the search returns just these attributes.
      controls.setReturningAttributes(attrsGroupeScolarite);
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // `classeId` and `mefId` are required: a null value fails on `toString` and surfaces as a
      // `DaoTechniqueException`. The type is matched as given.
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", classeId.toString()));
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireMefId", mefId.toString()));
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType", type));
      if(filiereId != null)
        andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filiereId.toString()));

      List<GroupeScolarite> listGroupeScolarite = (List<GroupeScolarite>)
          search(GroupeScolarite.class,
                 dn,
                 andFilter.encode(),
                 controls);

      // c) Chargement des Personne par GroupeScolarite + filtre du type de profil
      String[] attrsRelProfilEtablissement = {
          "objectClass",
          "ENTProfilDN",
          "owner"
      };
      for (GroupeScolarite groupeScolarite : listGroupeScolarite)
      {
        // On passe par les membres directement
        if(null != groupeScolarite.getMembers())
        {
          for(Personne personne : groupeScolarite.getMembers())
          {
            // Group members are re-read by id to obtain the person's full entry, including the
            // profile link list that the filtering below needs.
            Personne personneResultat = (Personne) super.read(Personne.class, personne.getPersonneId());

            // On recherche le relProfilEtablissement avec le dn et le filtre Profil
            List<RelProfilEtablissement> relProfilList = new ArrayList<RelProfilEtablissement>();
            if (null != personneResultat.getRelProfilEtablissementList())
            {
              for (RelProfilEtablissement relProfil : personneResultat.getRelProfilEtablissementList())
              {
                // Each link is looked up individually by its `cn`, fetching only its object class,
                // profile DN and owner. This means one directory call per link per member.
                RelProfilEtablissement relProfilType = (RelProfilEtablissement)
                    super.searchFirstOneLevel(RelProfilEtablissement.class,
                                              new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                                              new EqualsFilter("cn", relProfil.getRelPersonneProfilId().toString()).encode(),
                                              attrsRelProfilEtablissement);

                // Keeps the link only when its profile DN equals the DN of the profile derived
                // from the type.
                if (relProfilType.getProfil().getDn().compareTo(profil.getDn()) == 0)
                {
                  relProfilList.add(relProfilType);
                }
              }

              personneResultat.setRelProfilEtablissementList(relProfilList);
              // People with no matching link, and people whose link list is null, are never added.
              if(personneResultat.getRelProfilEtablissementList().size() != 0)
                personnesSet.add(personneResultat);
            }
          }
        }
      }

      // Duplicates across groups are merged by the `HashSet` according to `Personne` equality. The
      // output order follows the set, not the groups.
      personnesResultat.addAll(personnesSet);
      return personnesResultat;
    }
    catch(DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Returns annuaire groups with only their title loaded, sorted by title, then paged in memory by
   * dropping `offset` items and keeping at most `nbResultats`.
   */
  public List<GroupeScolarite> getGroupeTitreList(Integer nbResultats,
                            Integer offset,
                            String codePorteur)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      // The count limit applies to the directory search, before sorting and before the offset is
      // applied. With a limit of 10 and an offset of 5, at most 5 groups can remain.
      if(nbResultats != null)
        controls.setCountLimit(nbResultats);
      String[] attrs = {
          "objectclass",
          "ENTGroupeAnnuaireTitre"
      };
      controls.setReturningAttributes(attrs);
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      List<GroupeScolarite> listGroupeScolarite = (List<GroupeScolarite>)
          search(GroupeScolarite.class,
                 dn,
                 null,
                 controls);

      ApiAnnuaireUtils.orderBy(listGroupeScolarite, "titre", 0);
      // Removes the head `offset` times. Once the list is empty, or its head is null, further
      // iterations remove nothing: an offset of 3 on 2 groups yields an empty list.
      if(offset != null)
        for(int i = 0; i < offset ; i++)
          if(!listGroupeScolarite.isEmpty() && listGroupeScolarite.get(0) != null)
            listGroupeScolarite.remove(0);

      if(nbResultats != null)
        listGroupeScolarite = listGroupeScolarite.subList(0, Math.min(nbResultats, listGroupeScolarite.size()));
      return listGroupeScolarite;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

}
