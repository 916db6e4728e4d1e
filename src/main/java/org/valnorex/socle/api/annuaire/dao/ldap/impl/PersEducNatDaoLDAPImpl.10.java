package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.OrFilter;

public class PersEducNatDaoLDAPImpl
      extends LDAPDaoImpl
      implements PersEducNatDaoLDAP
{

   private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

   public List<RelClasseEnseignant> getRelClasseListParEnseignant(Long enseignantId,
                                                       Boolean isEnseignant,
                                                       Boolean isProfPrincipal,
                                                       String codePorteur)
         throws DaoFonctionnelleException, DaoTechniqueException
   {
      try
      {
         DistinguishedName dn = new DistinguishedName("ou=personnes");
         AndFilter andFilter = new AndFilter();
         andFilter.and(new EqualsFilter("uid", enseignantId.toString()));
         if (isEnseignant != null)
         {
            if (isEnseignant)
            {
               andFilter.and(new EqualsFilter("objectclass", "EntAuxEnseignant"));
            }
            else
            {
               andFilter.and(new EqualsFilter("objectclass", "EntAuxNonEnsEtab"));
            }
         }
         PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn, andFilter.encode(), null);
         OrFilter orFilter = new OrFilter();
         andFilter = new AndFilter();
         orFilter.or(new LikeFilter("1", "0"));
         for (RelClasseMatiere relClasseMatiere : persEducNat.getRelClasseMatiereList())
         {
            orFilter.or(new EqualsFilter("cn", relClasseMatiere.getRelId().toString()));
         }
         if (isProfPrincipal != null && !isProfPrincipal && persEducNat.getRelClassePrincipalesEtablissementList() != null)
         {
            for (RelClasseEtablissement relClasseEtablissement : persEducNat.getRelClassePrincipalesEtablissementList())
            {
               andFilter.and(new NotFilter(new EqualsFilter("cn", relClasseEtablissement.getRelId().toString())));
            }
         }
         andFilter.and(orFilter);
         SearchControls controls = new SearchControls();
         dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
         List<RelClasseMatiere> listRelClasseEtablissement = (List<RelClasseMatiere>) search(RelClasseMatiere.class, dn, andFilter.encode(), controls);
         orFilter = new OrFilter();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            orFilter.or(new EqualsFilter("cn", relClasseEtablissement.getClasse().getClasseId().toString()));
         }
         controls = new SearchControls();
         dn = new DistinguishedName("ou=classe,ou=groupes");
         List<Classe> listClasses = (List<Classe>) search(Classe.class, dn, orFilter.encode(), controls);
         Map<String, Classe> mapClasses = new HashMap<>();
         for (Classe classe : listClasses)
         {
            mapClasses.put(classe.getDn().toString(), classe);
         }
         orFilter = new OrFilter();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            orFilter.or(new EqualsFilter("ou", relClasseEtablissement.getOwner().getEtablissementId().toString()));
         }
         dn = new DistinguishedName("ou=structures");
         List<Etablissement> listEtablissement = (List<Etablissement>) search(Etablissement.class, dn, orFilter.encode(), controls);
         Map<String, Etablissement> mapEtablissement = new HashMap<>();
         for (Etablissement etablissement : listEtablissement)
         {
            mapEtablissement.put(etablissement.getDn().toString(), etablissement);
         }
         List<RelClasseEnseignant> listRelCalsseEnseignant = new ArrayList<>();
         for (RelClasseMatiere relClasseEtablissement : listRelClasseEtablissement)
         {
            RelClasseEnseignant relClasseEnseignant = new RelClasseEnseignant();
            relClasseEnseignant.setRelId(relClasseEtablissement.getRelId());
            relClasseEnseignant.getPersEducNat().setPersonneId(persEducNat.getPersonneId());
            if (null != isEnseignant)
            {
               relClasseEnseignant.setProfesseurEnseignement(isEnseignant);
            }
            relClasseEnseignant.setEtablissement(mapEtablissement.get(relClasseEtablissement.getOwner().getDn().toString()));
            relClasseEnseignant.setClasse(mapClasses.get(relClasseEtablissement.getClasse().getDn().toString()));
            listRelCalsseEnseignant.add(relClasseEnseignant);
         }
         return listRelCalsseEnseignant;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new DaoTechniqueException(e.getMessage(), e);
      }
   }

   private void chargerRelProfilEtablissementPersEducNat(List<PersEducNat> persEducNatList)
         throws DaoTechniqueException, DaoFonctionnelleException
   {
      OrFilter filtreRelProfil = new OrFilter();
      boolean isFiltreEmpty = true;
      for (PersEducNat persEducNat : persEducNatList)
      {
         if (persEducNat.getRelProfilEtablissementList() != null)
         {
            for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList())
            {
               filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
               isFiltreEmpty = false;
            }
         }
      }
      if (isFiltreEmpty) return;
      String[] attrsRelProfilEtablissement = new String[]{
            "objectClass",
            "ENTProfilDN",
            "owner"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class,
                                                          new DistinguishedName(
                                                          "ou=rel_profil_personne,ou=groupes"),
                                                          filtreRelProfil.encode(),
                                                          controls);
      if (listRelProfil == null) return;
      OrFilter filtreProfil = new OrFilter();
      isFiltreEmpty = true;
      for (RelProfilEtablissement relation : listRelProfil)
      {
         filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
         isFiltreEmpty = false;
      }
      if (isFiltreEmpty) return;
      List<Profil> listProfil = (List<Profil>) search(Profil.class,
                                       new DistinguishedName("ou=profil,ou=groupes"),
                                       filtreProfil.encode(),
                                       new SearchControls());
      if (listProfil == null) return;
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
      for (PersEducNat persEducNat : persEducNatList)
      {
         List<RelProfilEtablissement> relListTmp = new ArrayList<>();
         if (persEducNat.getRelProfilEtablissementList() != null)
         {
            for (RelProfilEtablissement relation : persEducNat.getRelProfilEtablissementList())
            {
               relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
            }
         }
         persEducNat.setRelProfilEtablissementList(relListTmp);
      }
   }

   public PersEducNat chargerRelProfilEtablissementPersEducNat(PersEducNat persEducNat)
         throws DaoTechniqueException, DaoFonctionnelleException
   {

      // restreint les attributs aux attrs necessaires
      String[] attrsRelProfilEtablissement = new String[]{
            "objectClass",
            "ENTProfilDN",
            "owner"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class,
                                                          new DistinguishedName(
                                                          "ou=rel_profil_personne,ou=groupes"),
                                                          new EqualsFilter("member",
                                                                           persEducNat.getDn()).encode(),
                                                          controls);
      if (listRelProfil == null) return persEducNat;
      for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
      {
         Profil profil = (Profil) read(Profil.class, relProfilEtablissement.getProfil().getId());
         relProfilEtablissement.setProfil(profil);
         Etablissement etablissement = (Etablissement) read(Etablissement.class,
                                                            relProfilEtablissement.getOwner().getEtablissementId());
         relProfilEtablissement.setOwner(etablissement);
      }
      persEducNat.setRelProfilEtablissementList(listRelProfil);
      return persEducNat;
   }

   public List<PersEducNat> getPersEducNatList(Long idEtablissement, boolean isCompteManuel)
         throws DaoFonctionnelleException, DaoTechniqueException
   {
      AndFilter andFilter = new AndFilter();
      andFilter.and(new LikeFilter("ENTAuxPersonCompteAAF", String.valueOf(isCompteManuel).toUpperCase()));
      andFilter.and(new LikeFilter("objectClass", "ENTAuxPersEducNat"));
      Etablissement etab = new Etablissement();
      andFilter.and(new LikeFilter("ENTPersonStructRattach", etab.getDnParId(idEtablissement)));
      String[] attrs = null;
      List<PersEducNat> persEducNatList = null;
      try
      {
         persEducNatList = (List<PersEducNat>) searchAllOneLevel(PersEducNat.class, new DistinguishedName("ou=personnes"), andFilter.encode(), attrs);
      }
      catch (DaoFonctionnelleException e)
      {
         LOGGER.error("La r\ufffdcup\ufffdration des \ufffdl\ufffdves de l'\ufffdtablissement " + idEtablissement + " ayant un compte "+ (isCompteManuel? "manuel" : "AAF") +" a \ufffdchou\ufffd. " + e.getMessage());
         return null;
      }
      return persEducNatList;
   }

   public void fusionnerComptesPersonnelsEnseignants(Long personneManuelId, Long personneAAFId)
         throws DaoFonctionnelleException, DaoTechniqueException
   {

      PersEducNat persEducNatManuel = getPersEducNat(personneManuelId, "");
      PersEducNat persEducNatAAF = getPersEducNat(personneAAFId, "");

      if (persEducNatManuel == null)
      {
         throw new DaoTechniqueException("Le compte manuel " + personneManuelId + " n'existe pas");
      }

      if (persEducNatAAF == null)
      {
         throw new DaoTechniqueException("Le compte AAF " + personneAAFId + " n'existe pas");
      }

      // fusionne les deux comptes
      persEducNatAAF.setPersonneId(persEducNatManuel.getPersonneId());
      persEducNatAAF.setAlias(persEducNatManuel.getAlias());
      persEducNatAAF.setMotPasse(persEducNatManuel.getMotPasse());
      persEducNatAAF.setCompteInitialise(persEducNatManuel.isCompteInitialise());
      persEducNatAAF.setReponseSecrete(persEducNatManuel.getReponseSecrete());
      persEducNatAAF.setPersoDataVisibleEleve(persEducNatManuel.getPersoDataVisibleEleve());
      persEducNatAAF.setPersoDataVisibleEnseignant(persEducNatManuel.getPersoDataVisibleEnseignant());
      persEducNatAAF.setPersoDataVisibleInvite(persEducNatManuel.getPersoDataVisibleInvite());
      persEducNatAAF.setPersoDataVisibleNonEnseign(persEducNatManuel.getPersoDataVisibleNonEnseign());
      persEducNatAAF.setPersoDataVisiblePersreleleve(persEducNatManuel.getPersoDataVisiblePersreleleve());
      persEducNatAAF.setDateDerniereConnexion(persEducNatManuel.getDateDerniereConnexion());
      persEducNatAAF.setDateConnexion(persEducNatManuel.getDateConnexion());
      persEducNatAAF.setQuestionSecrete(persEducNatManuel.getQuestionSecrete());
      persEducNatAAF.setDateFinBlocageCompte(persEducNatManuel.getDateFinBlocageCompte());
      persEducNatAAF.setNombreIdentificationKO(persEducNatManuel.getNombreIdentificationKO());
      persEducNatAAF.setSecondPassword(persEducNatManuel.getSecondPassword());
      persEducNatAAF.setAcceptCharte(persEducNatManuel.getAcceptCharte());

      delete(persEducNatManuel);

      renommeDn(persEducNatAAF.getDnParId(personneAAFId), persEducNatManuel.getDn());

      update(persEducNatAAF);
   }

   public boolean isPersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
   {
      try
      {
         DistinguishedName dn = new DistinguishedName("ou=personnes");
         LikeFilter uidFilter = new LikeFilter("uid", personneId.toString());
         LikeFilter persEducNatFilter = new LikeFilter("objectClass", "ENTAuxPersEducNat");
         AndFilter finalFilter = new AndFilter();
         finalFilter.and(uidFilter).and(persEducNatFilter);
         String[] attributsMinimaux = new String[1];
         attributsMinimaux[0] = "objectClass";
         PersEducNat persEducNat = (PersEducNat) searchFirstOneLevel(PersEducNat.class, dn, finalFilter.encode(), attributsMinimaux);
         if (persEducNat != null)
         {
            LOGGER.info("La personne " + personneId + " est un PersEducNat");
            return true;
         }
         LOGGER.info("La personne " + personneId + " n'est pas un PersEducNat");
         return false;
      }
      catch (Exception e)
      {
         LOGGER.error(e.getMessage(), e);
         throw new DaoTechniqueException(e.getMessage(), e);
      }

   }

}
