package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements
        PersEducNatDaoLDAP
{

  /**
   * Logger
   */
  private static final Logger LOGGER = Logger
          .getLogger(PersEducNatDaoLDAPImpl.class);


  @Override
  public PersEducNat getPersEducNatByMail(String persEducNatMail,
                                          String codePorteurStr)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      PersEducNat persEducNat = new PersEducNat();
      AndFilter filter = new AndFilter();
      filter.and(new EqualsFilter("ENTPersonMail",
              persEducNatMail));
      persEducNat = (PersEducNat) this.search(PersEducNat.class,
              new DistinguishedName("ou=personnes"),
              filter.encode(),
              new SearchControls())
              .get(0);

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      if (persEducNat.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : persEducNat
                .getRelProfilEtablissementList())
        {

          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }
      }

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) this
              .search(RelProfilEtablissement.class, new DistinguishedName(
                      "ou=rel_profil_personne,ou=groupes"),
                      filtreProfil.encode(), new SearchControls());

      filtreProfil = new OrFilter();
      if (listRelProfil !=null)
      {
        for (RelProfilEtablissement relation : listRelProfil)
        {
          filtreProfil.or(new LikeFilter("cn",
                  relation.getProfil().getId().toString()));
        }
      }
      List<Profil> listProfil = (List<Profil>) this.search(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              filtreProfil.encode(),
              new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<>();
      for (Profil profil : listProfil)
      {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
      for (RelProfilEtablissement relation : listRelProfil)
      {
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<>();
      if (persEducNat.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : persEducNat
                .getRelProfilEtablissementList())
        {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }

      persEducNat.setRelProfilEtablissementList(relListTmp);

      return persEducNat;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @inheritDoc
   * @deprecated
   */
  @Override
  @Deprecated
  public Personne getAdministrateurLocalParLogin(String login, String password)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<RelProfilEtablissement> listRelProfil = null;
      List<Profil> listProfil = null;
      Personne personne = new Personne();

      // on recherche la personne
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTPersonLogin",
              login));
      andFilter.and(new EqualsFilter("userPassword",
              password));
      personne = (Personne) this.searchFirstOneLevel(Personne.class,
              new DistinguishedName("ou=personnes"),
              andFilter.encode(), null);

      // on recherche si elle est admin local

      SearchControls controls = new SearchControls();
      String[] attrs =
                      {"objectClass",
                              "ENTPersonneDN"};
      LikeFilter like = new LikeFilter(
              "ENTPersonneDN",
              personne.getDn());

      controls.setReturningAttributes(attrs);

      List<AdminLocal> listeAdminLocal = (List<AdminLocal>) this.search(
              AdminLocal.class, new DistinguishedName(
                      "ou=admin_local,ou=groupes"),
              like.encode(), controls);

      // personne n'est pas un administrateur local => pas de droits particuliers
      if (listeAdminLocal == null || listeAdminLocal.size() == 0)
        return null;

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      if (personne.getRelProfilEtablissementList() != null
              && !(personne.getRelProfilEtablissementList().isEmpty()))
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {

          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }

        listRelProfil = (List<RelProfilEtablissement>) this.search(
                RelProfilEtablissement.class, new DistinguishedName(
                        "ou=rel_profil_personne,ou=groupes"),
                filtreProfil.encode(), new SearchControls());

        filtreProfil = new OrFilter();
        if (listRelProfil != null && !(listRelProfil.isEmpty()))
        {
          for (RelProfilEtablissement relation : listRelProfil)
          {

            filtreProfil.or(new LikeFilter("cn",
                    relation.getProfil().getId().toString()));
          }

          listProfil = (List<Profil>) this.search(Profil.class,
                  new DistinguishedName("ou=profil,ou=groupes"),
                  filtreProfil.encode(),
                  new SearchControls());

        }

        Map<Long, Profil> mapProfils = new HashMap<>();
        for (Profil profil : listProfil)
        {
          mapProfils.put(profil.getId(), profil);
        }

        Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
        for (RelProfilEtablissement relation : listRelProfil)
        {
          relation.setProfil(mapProfils.get(relation.getProfil().getId()));
          mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
        }

        List<RelProfilEtablissement> relListTmp = new ArrayList<>();
        if (personne.getRelProfilEtablissementList() != null)
        {
          for (RelProfilEtablissement relation : personne
                  .getRelProfilEtablissementList())
          {
            relListTmp
                    .add(mapRelProfils.get(relation.getRelPersonneProfilId()));
          }
        }
        personne.setRelProfilEtablissementList(relListTmp);
      }

      return personne;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * @inheritDoc
   * @deprecated
   */
  @Override
  @Deprecated
  public Personne getAdministrateurLocalParLogin(String login, String password,
                                                 String codePorteur)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      Personne personne = new Personne();

      // on recherche la personne
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTPersonLogin",
              login));
      andFilter.and(new EqualsFilter("userPassword",
              password));
      personne = (Personne) this.searchFirstOneLevel(Personne.class,
              new DistinguishedName("ou=personnes"),
              andFilter.encode(), null);

      // on recherche si elle est admin local

      SearchControls controls = new SearchControls();
      String[] attrs =
                      {"objectClass",
                              "ENTPersonneDN"};
      LikeFilter like = new LikeFilter(
              "ENTPersonneDN",
              personne.getDn());

      controls.setReturningAttributes(attrs);

      List<AdminLocal> listeAdminLocal = (List<AdminLocal>) this.search(
              AdminLocal.class, new DistinguishedName(
                      "ou=admin_local,ou=groupes"),
              like.encode(), controls);

      // personne n'est pas un administrateur local => pas de droits particuliers
      if (listeAdminLocal == null || listeAdminLocal.size() == 0)
        return null;

      //On récupère les profils de la personne

      OrFilter filtreProfil = new OrFilter();

      if (personne.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {

          filtreProfil.or(new LikeFilter("cn",
                  relation.getRelPersonneProfilId().toString()));
        }
      }

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) this
              .search(RelProfilEtablissement.class, new DistinguishedName(
                      "ou=rel_profil_personne,ou=groupes"),
                      filtreProfil.encode(), new SearchControls());

      filtreProfil = new OrFilter();
      if (listRelProfil !=null)
      {
        for (RelProfilEtablissement relation : listRelProfil)
        {
          filtreProfil.or(new LikeFilter("cn",
                  relation.getProfil().getId().toString()));
        }
      }
      List<Profil> listProfil = (List<Profil>) this.search(Profil.class,
              new DistinguishedName("ou=profil,ou=groupes"),
              filtreProfil.encode(),
              new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<>();
      for (Profil profil : listProfil)
      {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<>();
      for (RelProfilEtablissement relation : listRelProfil)
      {
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<>();
      if (personne.getRelProfilEtablissementList() != null)
      {
        for (RelProfilEtablissement relation : personne
                .getRelProfilEtablissementList())
        {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }

      personne.setRelProfilEtablissementList(relListTmp);

      return personne;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public boolean isEnseignantClassePrincipal(Long enseignantId,
                                             Long classeId,
                                             Long etablissementId)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    PersEducNat persEducNat = (PersEducNat) this.read(PersEducNat.class,
            enseignantId);

    for (RelClasseEtablissement rel : persEducNat
            .getRelClassePrincipalesEtablissementList())
    {
      RelClasseEtablissement relation = (RelClasseEtablissement) this
              .read(RelClasseEtablissement.class,
                      rel.getRelId());

      Long relEtabId = relation.getOwner().getEtablissementId();
      Long relClasseId = relation.getClasse().getClasseId();

      if (relEtabId.equals(etablissementId) && relClasseId.equals(classeId))
      {
        return true;
      }
    }

    return false;
  }

  /**
   * @inheritDoc
   */
  @Override
  public Integer rechercheNombrePersEducNat(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      int nombrePersEducNat =0;
      if (criteresRechercheAnnuaireDto == null)
      {
        return nombrePersEducNat;
      }

      // Recherche des groupes de personnel et des enseignants liés aux établissements
      List<GroupeScolarite> grpPersEducNatList = new ArrayList<>();
      List<Etablissement> etabList = new ArrayList<>();
      if (criteresRechercheAnnuaireDto.getEtablissementId() != null)
      {
        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
        etabList.add(etablissement);
      }
      else if (criteresRechercheAnnuaireDto.getCommuneId() != null)
      {
        Commune commune = new Commune();
        commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
        DistinguishedName dnEtab = new DistinguishedName("ou=structures");
        AndFilter critersEtab = new AndFilter();
        critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
        String[] attrs =
                { "objectClass", "ou" };
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrs);
        etabList = (List<Etablissement>) this.search(Etablissement.class, dnEtab,
                critersEtab.encode(), controls);
      }
      else if (criteresRechercheAnnuaireDto.getAcademieId() != null)
      {
        Academie academie = new Academie();
        academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
        DistinguishedName dnEtab = new DistinguishedName("ou=structures");
        AndFilter critersEtab = new AndFilter();
        critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
        String[] attrs =
                { "objectClass", "ou" };
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrs);
        etabList = (List<Etablissement>) this.search(Etablissement.class, dnEtab,
                critersEtab.encode(), controls);
      }
      DistinguishedName dnGroupes = new DistinguishedName(
              "ou=groupe_annuaire,ou=groupes");

      if (etabList != null && etabList.size() > 0)
      {
        OrFilter or = new OrFilter();
        AndFilter andfiltre = new AndFilter();
        andfiltre.and(new EqualsFilter("ENTGroupeAnnuaireType",
                "GRP_ENSEIGNANT"));
        andfiltre.and(new PresentFilter("entgroupeannuaireclasseid"));
        or.or(andfiltre);
        or.or(new EqualsFilter("ENTGroupeAnnuaireType",
                "GRP_PERSONNEL"));
        Filter filterGrpClasse = null;
        if (criteresRechercheAnnuaireDto.getClasseId() != null)
        {
          filterGrpClasse = new EqualsFilter("entgroupeannuaireclasseid",
                  criteresRechercheAnnuaireDto.getClasseId().toString());
        }
        for (Etablissement etablissement : etabList)
        {
          AndFilter criters = new AndFilter();
          criters.and(or);
          if (criteresRechercheAnnuaireDto.getClasseId() != null)
          {
            criters.and(filterGrpClasse);
          }
          criters.and(new EqualsFilter("owner", etablissement
                  .getDn()));
          String[] attrs =
                          { "objectClass",
                                  "member", "owner" };
          SearchControls controls = new SearchControls();
          controls.setReturningAttributes(attrs);

          grpPersEducNatList.addAll((Collection<? extends GroupeScolarite>) (this
                  .search(GroupeScolarite.class, dnGroupes,
                          criters.encode(), controls)));
        }
      }

      Set<String> uidPersEducNat = new HashSet<>();

      // On boucle sur les groupes pour récupérer les ids des personnes

      if (grpPersEducNatList != null)
      {
        for (GroupeScolarite groupeScolarite : grpPersEducNatList)
        {
          if (groupeScolarite.getMembers() != null)
          {
            for (Personne personne : groupeScolarite.getMembers())
            {
              if (!"".equals(personne.getDn().toString())
                      && personne.getPersonneId() != null)
              {
                uidPersEducNat.add(personne.getPersonneId().toString());
              }
            }
          }
        }
      }

      // On compte les personnes avec la liste des uid en filtre OU

      if (!uidPersEducNat.isEmpty())
      {

        AndFilter filtreGlobal = new AndFilter();

        OrFilter orUidFilter = new OrFilter();

        for (String uid : uidPersEducNat)
        {
          EqualsFilter eqFilter = new EqualsFilter("uid",
                  uid);
          orUidFilter.or(eqFilter);
        }

        filtreGlobal.and(orUidFilter);

        // On exclut les personnes supprimées
        filtreGlobal
                .and(new NotPresentFilter(
                        "ENTAuxPersonDeleteDate"));


        if (criteresRechercheAnnuaireDto.getNomStr() != null &&
                !"".equals(criteresRechercheAnnuaireDto.getNomStr()))
        {
          LikeFilter nomFilter = new LikeFilter(
                  "snNormalise", "*"
                  + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getNomStr()) + "*");
          filtreGlobal.and(nomFilter);
        }

        if (criteresRechercheAnnuaireDto.getPrenomStr() != null &&
                !"".equals(criteresRechercheAnnuaireDto.getPrenomStr()))
        {
          LikeFilter prenomFilter = new LikeFilter(
                  "givenNameNormalise", "*"
                  + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getPrenomStr()) + "*");
          filtreGlobal.and(prenomFilter);
        }

        SearchControls controls = new SearchControls();
        nombrePersEducNat = super.countSearch(PersEducNat.class,
                new DistinguishedName("ou=personnes"),
                filtreGlobal.encode(), controls);
      }

      return nombrePersEducNat;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * @inheritDoc
   */
  public List<Fonction> getFonctionParPersEduc(Long persEducId)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {

      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(persEducId);
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName(
              "ou=rel_fonction_discipline_personne,ou=groupes");
      EqualsFilter equalFilter = new EqualsFilter("member",
              persEducNat.getDn());

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
              (List<RelFonctionDisciplineEtablissement>)
                      super.search(RelFonctionDisciplineEtablissement.class,
                              dn, equalFilter.encode(), controls);

      if (listRelFctDisciplineEtablissement.isEmpty())
        return new ArrayList<>();

      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtablissement)
      {
        orFilter.or(new EqualsFilter("cn",
                relFctDisciplineEtab.getFonction().getId().toString()));
      }

      dn = new DistinguishedName("ou=fonction,ou=groupes");

      return (List<Fonction>) super.search(Fonction.class, dn,
              orFilter.encode(), controls);
    }
    catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * @inheritDoc
   */
  public PersEducNat chargerDisciplinesFonctionsParPersEduc(PersEducNat persEducNat)
          throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName(
              "ou=rel_fonction_discipline_personne,ou=groupes");
      EqualsFilter equalFilter = new EqualsFilter("member",
              persEducNat.getDn());

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
              (List<RelFonctionDisciplineEtablissement>)
                      super.search(RelFonctionDisciplineEtablissement.class,
                              dn, equalFilter.encode(), controls);

      if (listRelFctDisciplineEtablissement != null)
      {
        for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtablissement)
        {
          if (relFctDisciplineEtab.getFonction() != null &&
                  relFctDisciplineEtab.getFonction().getId() != null)
          {
            Fonction fonction = (Fonction) this.read(Fonction.class, relFctDisciplineEtab.getFonction().getId());
            relFctDisciplineEtab.setFonction(fonction);
          }
          if (relFctDisciplineEtab.getDiscipline() != null &&
                  relFctDisciplineEtab.getDiscipline().getId() != null)
          {
            Discipline discipline = (Discipline) this.read(Discipline.class, relFctDisciplineEtab.getDiscipline().getId());
            relFctDisciplineEtab.setDiscipline(discipline);
          }

          Etablissement etablissement = (Etablissement) this.read(Etablissement.class,
                  relFctDisciplineEtab.getOwner().getEtablissementId());
          relFctDisciplineEtab.setOwner(etablissement);

        }
        persEducNat.setRelDisFctEtabPersonneList(listRelFctDisciplineEtablissement);
      }

      return persEducNat;
    }
    catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }
}
