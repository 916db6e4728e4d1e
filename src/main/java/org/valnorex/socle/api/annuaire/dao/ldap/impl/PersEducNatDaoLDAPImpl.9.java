package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

public class PersEducNatDaoLDAPImpl
    extends LDAPDaoImpl
    implements PersEducNatDaoLDAP
{
  private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

  @SuppressWarnings("unchecked")
  public List<Filiere> getFiliereParEtablissementParClasseParPersonne(Long etablissementId,
                                                                      Long classeId,
                                                                      Long personneId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(personneId);
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("member", persEducNat.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      if (classeId != null) {
        andFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", classeId.toString()));
      } else {
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasseId"));
      }
      SearchControls controls = new SearchControls();
      String[] attrs = { "objectclass", "ENTGroupeAnnuaireFiliereId", "ENTGroupeAnnuaireFiliere" };
      controls.setReturningAttributes(attrs);
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

      List<GroupeScolarite> groupeScolariteList = (List<GroupeScolarite>) search(GroupeScolarite.class,
          dn, andFilter.encode(), controls);

      OrFilter filter2 = new OrFilter();
      if (groupeScolariteList != null) {
        for (GroupeScolarite groupeScolarite : groupeScolariteList) {
          if (groupeScolarite.getFiliereId() != null) {
            filter2.or(new LikeFilter("cn", groupeScolarite.getFiliereId().toString()));
          }
        }
      }
      return (List<Filiere>) search(Filiere.class,
          new DistinguishedName("ou=filiere,ou=groupes"), filter2.encode(), new SearchControls());
    }
    catch (DaoFonctionnelleException dfe) {
      throw dfe;
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppAllAdministrateurLocalPersEducParPersEducId(Long personneId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {

      DistinguishedName alDn = new DistinguishedName("ou=admin_local,ou=groupes");
      Personne personne = new Personne();
      personne.setPersonneId(personneId);
      LikeFilter alFilter = new LikeFilter("ENTPersonneDN", personne.getDn());
      AdminLocal adminLocal = (AdminLocal) searchFirstOneLevel(AdminLocal.class, alDn, alFilter.encode(), null);

      if (adminLocal != null) {
        super.delete(AdminLocal.class, Long.valueOf(adminLocal.getId()));
      }
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppPhysiquePersEducNat(Long persEducNatId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      super.delete(PersEducNat.class, persEducNatId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Retourne le nombre de personnels de l'établissement ayant un compte actif,
   * limité au profil donné s'il est renseigné.
   */
  @SuppressWarnings("unchecked")
    public Integer getNombrePersEducNatCompteActifParEtablissement(Long etablissementId,
            ProfilEnum profilEnum)
            throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {

        Name profilDnStr = null;
        Integer personneCount = 0;
        if (profilEnum != null) {
            DistinguishedName profilDn = new DistinguishedName("ou=profil,ou=groupes");

            AndFilter profilFiltre = new AndFilter();
            profilFiltre.and(new EqualsFilter("objectClass", "ENTRefProfil"));
            profilFiltre.and(new EqualsFilter("ENTReferentielCode",
                    profilEnum.getProfilStr()));

            List<Profil> profilList = (List<Profil>) search(Profil.class, profilDn,
                    profilFiltre.encode(), new SearchControls());

            if (profilList != null && !profilList.isEmpty()) {
                profilDnStr = profilList.get(0).getDn();
            }
        }

        Etablissement owner = (Etablissement) read(Etablissement.class, etablissementId);

       DistinguishedName relProfilDn = new DistinguishedName(
                "ou=rel_profil_personne,ou=groupes");
        AndFilter relProfilFiltre = new AndFilter();
        relProfilFiltre.and(new PresentFilter("owner"));
        relProfilFiltre.and(new EqualsFilter("owner", owner.getDn()));
        if (profilDnStr != null) {
            relProfilFiltre.and(new EqualsFilter("ENTProfilDN", profilDnStr));
        }
        List<RelProfilEtablissement> relProfilList = (List<RelProfilEtablissement>) search(
                RelProfilEtablissement.class, relProfilDn, relProfilFiltre.encode(),
                new SearchControls());
        OrFilter filter2 = new OrFilter();
        if (relProfilList != null) {
            for (RelProfilEtablissement relProfil : relProfilList) {
                if (relProfil.getMembers() != null) {
                    for (Personne pers : relProfil.getMembers()) {
                        filter2
                        .or(new LikeFilter("uid", pers.getPersonneId().toString()));
                    }
                }
            }
        }
        AndFilter andFilter = new AndFilter();
        andFilter.and(filter2);
        andFilter.and(new LikeFilter("ENTAuxPersonInit", "TRUE"));
        andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

        personneCount = countSearch(PersEducNat.class,
                new DistinguishedName(
                        "ou=personnes"),
                andFilter.encode(),
                new SearchControls());

        return personneCount;
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Retrouve une personEducNat par son identifiant avec ses profils, son
   * etablissement, ses fonctions et ses mef.
   */
  @SuppressWarnings("unchecked")
  public PersEducNat getPersEducNatAvecEtabFonctionMefGroupe(Long persEducNatId, String codePorteurStr)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      PersEducNat persEducNat = (PersEducNat) super.read(PersEducNat.class, persEducNatId);

      OrFilter filtreProfil = new OrFilter();
      filtreProfil.or(new LikeFilter("1", "0"));
      if (persEducNat.getRelProfilEtablissementList() != null) {
        for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList()) {
          filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
        }
      }

      // REFERENCES AUX PROFILS
      SearchControls controls = new SearchControls();
      String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN" };
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(
          RelProfilEtablissement.class,
          new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(),
          controls);

      filtreProfil = new OrFilter();
      filtreProfil.or(new LikeFilter("1", "0"));
      Set<Long> setProfilIds = new HashSet<Long>();
      if (listRelProfil != null) {
        for (RelProfilEtablissement relation : listRelProfil) {
          if (!setProfilIds.contains(relation.getProfil().getId())) {
            setProfilIds.add(relation.getProfil().getId());
            filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
          }
        }
      }

      List<Profil> listProfil = (List<Profil>) search(Profil.class,
          new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());

      Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
      for (Profil profil : listProfil) {
        mapProfils.put(profil.getId(), profil);
      }

      Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
      for (RelProfilEtablissement relation : listRelProfil) {
        relation.setProfil(mapProfils.get(relation.getProfil().getId()));
        mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
      }

      List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
      if (persEducNat.getRelProfilEtablissementList() != null) {
        for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList()) {
          relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
        }
      }
      persEducNat.setRelProfilEtablissementList(relListTmp);

      // REFERENCES AUX ETABLISSEMENTS
      String attrsEtab[] = { "objectClass", "ENTStructureNomCourant" };
      Etablissement etab = (Etablissement) searchFirstOneLevel(Etablissement.class,
          new DistinguishedName("ou=structures"),
          new LikeFilter("ou", persEducNat.getEtablissement().getEtablissementId().toString()).encode(),
          attrsEtab);
      persEducNat.setEtablissement(etab);

      // Relations fonction / discipline
      if (null != persEducNat.getRelDisFctEtabPersonneList()
          && persEducNat.getRelDisFctEtabPersonneList().size() != 0) {
        OrFilter orFilter = new OrFilter();
        orFilter.or(new LikeFilter("1", "0"));
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          orFilter.or(new LikeFilter("cn", relDisFct.getRelId().toString()));
        }
        persEducNat.setRelDisFctEtabPersonneList(
            (List<RelFonctionDisciplineEtablissement>) search(
                RelFonctionDisciplineEtablissement.class,
                new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes"),
                orFilter.encode(), new SearchControls()));

        // Fonction
        orFilter = new OrFilter();
        orFilter.or(new LikeFilter("1", "0"));
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          orFilter.or(new LikeFilter("cn", relDisFct.getFonction().getId().toString()));
        }

        List<Fonction> fonctionList = (List<Fonction>) search(Fonction.class,
            new DistinguishedName("ou=fonction,ou=groupes"), orFilter.encode(), new SearchControls());

        Map<Long, Fonction> fonctionMap = new HashMap<Long, Fonction>();
        for (Fonction fonction : fonctionList) {
          fonctionMap.put(fonction.getId(), fonction);
        }

        List<RelFonctionDisciplineEtablissement> relFonListTmp = new ArrayList<RelFonctionDisciplineEtablissement>();
        for (RelFonctionDisciplineEtablissement relDisFct : persEducNat.getRelDisFctEtabPersonneList()) {
          relDisFct.setFonction(fonctionMap.get(relDisFct.getFonction().getId()));
          relFonListTmp.add(relDisFct);
        }
        persEducNat.setRelDisFctEtabPersonneList(relFonListTmp);

      }

      OrFilter orFilter = new OrFilter();
      orFilter.or(new LikeFilter("1", "0"));
      for (RelMefEtablissement relMef : persEducNat.getRelMefEtablissementList()) {
        orFilter.or(new LikeFilter("cn", relMef.getRelId().toString()));
      }

      persEducNat.setRelMefEtablissementList((List<RelMefEtablissement>) search(
          RelMefEtablissement.class,
          new DistinguishedName("ou=rel_mef_personne,ou=groupes"), orFilter.encode(),
          new SearchControls()));

      return persEducNat;
    }
    catch (Exception e) {
      if (e.getMessage() != null && e.getMessage().contains("has excess object classes")) {
        // signifie que la personne n'est pas un personnel educatif/national
        return null;
      }
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Classe> getClasseListParEnseignantIdEtablissementId(Long personneId, Long etablissementId,
      Boolean isProfPrincipal)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    List<Classe> listeClasse = new ArrayList<Classe>(0);
    PersEducNat persEducNat = getPersEducNatParId(personneId);
    for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList()) {
      relClasseMatiere = (RelClasseMatiere) super.read(RelClasseMatiere.class, relClasseMatiere.getRelId());
      if (relClasseMatiere.getOwner().getEtablissementId().equals(etablissementId)) {
        Classe classe = (Classe) super.read(Classe.class, relClasseMatiere.getClasse().getClasseId());

        if ((isProfPrincipal && isEnseignantClassePrincipal(personneId, classe.getClasseId(), etablissementId))
            || (!isProfPrincipal && !isEnseignantClassePrincipal(personneId, classe.getClasseId(), etablissementId))) {
          listeClasse.add(classe);
        }
      }
    }
    return listeClasse;
  }

  @SuppressWarnings("unchecked")
  public List<Classe> getClasseListParEnseignantIdEtablissementId(Long personneId, Long etablissementId,
      Boolean isEnseignant, Boolean isProfPrincipal)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try {
      // Récupération des relClasseMatiere
      DistinguishedName dn = new DistinguishedName("ou=personnes");

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("uid", personneId.toString()));

      String[] attrs = { "objectclass", "ENTAuxEnsCLassesMatiere", "ENTAuxEnsClassesPrincipal" };
      PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn,
          andFilter.encode(), attrs);

      OrFilter orFilter = new OrFilter();
      if (persEducNat.getRelClasseMatiereList().size() != 0) {
        String[] attrsClasses = {"objectclass", "ENTClasseDN"};
        SearchControls controls = new SearchControls();
        controls.setReturningAttributes(attrsClasses);
        dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(etablissementId);
        andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

        if (isProfPrincipal != null) {
          if (isProfPrincipal == false) {
            if (persEducNat.getRelClasseMatiereList() != null) {
              if( persEducNat.getRelClasseMatiereList().isEmpty() ) {
                return new ArrayList<Classe>(0);
              }
              for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList()) {
                orFilter.or(new EqualsFilter("cn", relClasseMatiere.getRelId().toString()));
              }
              andFilter.and(orFilter);
              orFilter = new OrFilter();
              if (persEducNat.getRelClassePrincipalesEtablissementList() != null
                  && ! persEducNat.getRelClassePrincipalesEtablissementList().isEmpty()) {
                for ( RelClasseEtablissement relClassePrincipalesEtablissement
                    : persEducNat.getRelClassePrincipalesEtablissementList()) {
                  orFilter.or(new EqualsFilter("cn", relClassePrincipalesEtablissement.getRelId().toString()));
                }
                andFilter.and(new NotFilter(orFilter));
              }
            }
          } else {
            if ( persEducNat.getRelClassePrincipalesEtablissementList() != null) {
              if( persEducNat.getRelClassePrincipalesEtablissementList().isEmpty() ) {
                return new ArrayList<Classe>(0);
              }
              for ( RelClasseEtablissement relClasseEtablissement
                  : persEducNat.getRelClassePrincipalesEtablissementList()) {
                andFilter.and(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString()));
              }
            }
          }
        }

        List<RelClasseMatiere> listRelClasseMatiere =
            (List<RelClasseMatiere>) search(RelClasseMatiere.class, dn, andFilter.encode(), controls);

        if (listRelClasseMatiere.isEmpty()) {
          return new ArrayList<Classe>(0);
        }
        orFilter = new OrFilter();
        for (RelClasseMatiere relClasseMatiere : listRelClasseMatiere) {
          orFilter.or(new EqualsFilter("cn", relClasseMatiere.getClasse().getClasseId().toString()));
        }

        // Récupération des classes
        controls = new SearchControls();
        dn = new DistinguishedName("ou=classe,ou=groupes");
        return (List<Classe>) search(Classe.class, dn, orFilter.encode(), controls);
      } else {
        return new ArrayList<Classe>(0);
      }
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

}
