package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.List;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements PersEducNatDaoLDAP {

  private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

  public List<Fonction> getFonctionParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      EqualsFilter equalsFilter = new EqualsFilter("owner", etablissement.getDn());
      DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      SearchControls controls = new SearchControls();

      // Ajout en limitant les attributs
      String[] attrs = {"objectclass", "ENTFonctionDN"};
      controls.setReturningAttributes(attrs);

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          (List<RelFonctionDisciplineEtablissement>) this.search(RelFonctionDisciplineEtablissement.class, dn,
              equalsFilter.encode(), controls);
      if (listRelFctDisciplineEtablissement.isEmpty()) {
        return new ArrayList<Fonction>();
      }
      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        orFilter.or(new EqualsFilter("cn", relFonctionDisciplineEtablissement.getFonction()
            .getId().toString()));
      }
      controls = new SearchControls();
      dn = new DistinguishedName("ou=fonction,ou=groupes");
      return (List<Fonction>) this.search(Fonction.class, dn, orFilter.encode(), controls);
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Fonction> getFonctionListParPersEducEtab(Long persEducId, Long etablissementId) throws
      DaoFonctionnelleException, DaoTechniqueException {

    try {

      PersEducNat persEducNat = new PersEducNat();
      persEducNat.setPersonneId(persEducId);
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      andFilter.and(new EqualsFilter("member", persEducNat.getDn()));
      DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      SearchControls controls = new SearchControls();

      // Ajout en limitant les attributs
      String[] attrs = {"objectclass", "ENTFonctionDN"};
      controls.setReturningAttributes(attrs);

      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          (List<RelFonctionDisciplineEtablissement>) this.search(RelFonctionDisciplineEtablissement.class, dn,
              andFilter.encode(), controls);
      if (listRelFctDisciplineEtablissement.isEmpty()) {
        return new ArrayList<Fonction>();
      }
      OrFilter orFilter = new OrFilter();
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        orFilter.or(new EqualsFilter("cn", relFonctionDisciplineEtablissement.getFonction()
            .getId().toString()));
      }
      controls = new SearchControls();
      dn = new DistinguishedName("ou=fonction,ou=groupes");
      return (List<Fonction>) this.search(Fonction.class, dn, orFilter.encode(), controls);
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getPersEducNatListParEtablissementDisciplineLibelle(String libelleDisciplineStr,
                                                                               Long etablissementId,
                                                                               ProfilEnum profilEnum) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {

      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      AndFilter globalFilter = new AndFilter();
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=discipline,ou=groupes");
      AndFilter filterDiscipline = new AndFilter();
      filterDiscipline.and(new EqualsFilter("description", libelleDisciplineStr));
      LOGGER.debug("(1) - " + filterDiscipline);
      List<Discipline> disciplines = (List<Discipline>) this.search(Discipline.class, dn, filterDiscipline.encode(), new SearchControls());
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      OrFilter orDiscipline = new OrFilter();
      for (Discipline d : disciplines) {
        orDiscipline.or(new EqualsFilter("ENTDisciplineDN", d.getDn()));
      }
      andFilter.and(orDiscipline);
      dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      LOGGER.debug("(2) - " + andFilter);
      List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtablissement =
          (List<RelFonctionDisciplineEtablissement>) this.search(RelFonctionDisciplineEtablissement.class, dn,
              andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      // Condition toujours fausse : aucun résultat si aucune relation n'est trouvée
      orFilter.or(new EqualsFilter("1", "0"));
      for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : listRelFctDisciplineEtablissement) {
        orFilter.or(new EqualsFilter("ENTPersonFonctions", relFonctionDisciplineEtablissement.getDn()));
      }
      globalFilter.and(orFilter);

      if (profilEnum != null) {
        orFilter = new OrFilter();
        EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr());
        dn = new DistinguishedName("ou=profil,ou=groupes");
        Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
        dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
        andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
        andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
        List<RelProfilEtablissement> listRelProfilEtablissement =
            (List<RelProfilEtablissement>) super.search(RelProfilEtablissement.class, dn, andFilter.encode(), controls);
        for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement) {
          orFilter.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        globalFilter.and(orFilter);
      }
      dn = new DistinguishedName("ou=personnes");
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      controls.setReturningAttributes(attrsPersEducNat);
      List<PersEducNat> listPersEducNats = (List<PersEducNat>) this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getEnseignantListParClasse(Long etablissementId, String classeStr,
                                                      Integer limite) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=classe,ou=groupes");
      EqualsFilter equalsFilter = new EqualsFilter("description", classeStr);

      Classe classe = (Classe) searchFirstOneLevel(Classe.class, dn, equalsFilter.encode(), null);

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTClasseDN", classe.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
      List<RelClasseMatiere> listRelClasseMat = (List<RelClasseMatiere>) this.search(RelClasseMatiere.class, dn,
          andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      for (RelClasseMatiere relClasseMatiere : listRelClasseMat) {
        orFilter.or(new EqualsFilter("ENTAuxEnsCLassesMatiere", relClasseMatiere.getDn()));
      }
      dn = new DistinguishedName("ou=personnes");
      AndFilter globalFilter = new AndFilter();
      globalFilter.and(orFilter);
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      String[] attrs = new String[]{
          "objectClass",
          "ENTAuxEnsCategoDiscipline",
          "ENTAuxEnsCLassesMatiere",
          "ENTAuxEnsClassesPrincipal",
          "ENTAuxEnsMatiereEnseignEtab",
          "ENTAuxEnsMatiereEnseignEtab",
          "ENTAuxEnsRespStage",
          "ENTAuxEnsTutStage",
          "ENTAuxPersonAccountNbKoAuth",
          "ENTAuxPersonAccountSecondPass",
          "cn",
          "cnNormalise",
          "displayName",
          "ENTAuxPersonAcceptCharte",
          "ENTAuxPersonAccountAnswer",
          "ENTAuxPersonAccountDataVisibleEleve",
          "ENTAuxPersonAccountDataVisibleEnseignant",
          "ENTAuxPersonAccountDataVisibleInvite",
          "ENTAuxPersonAccountDataVisibleNonEnseign",
          "ENTAuxPersonAccountDataVisiblePersRelEleve",
          "ENTAuxPersonAccountLastLogin",
          "ENTAuxPersonAccountLogin",
          "ENTAuxPersonAccountQuestion",
          "ENTAuxPersonAccountStopEndDate",
          "ENTAuxPersonCompteAAF",
          "ENTAuxPersonDeleteDate",
          "ENTAuxPersonInit",
          "mail",
          "ENTAuxPersonReinitPassword",
          "ENTAuxPersonSuspendDate",
          "ENTPersonAdresse",
          "ENTPersonAlias",
          "ENTPersonAutresPrenoms",
          "ENTPersonCodePostal",
          "ENTPersonDateNaissance",
          "ENTPersonJointure",
          "ENTPersonLogin",
          "ENTPersonMail",
          "ENTPersonMailPerso",
          "ENTPersonNomPatro",
          "ENTPersonPays",
          "ENTPersonProfils",
          "ENTPersonSexe",
          "ENTPersonStructRattach",
          "ENTPersonVille",
          "facsimileTelephoneNumber",
          "givenName",
          "givenNameNormalise",
          "homePhone",
          "ENTAuxPersonPhoto",
          "mail",
          "mobile",
          "personalTitle",
          "roomNumber",
          "sn",
          "snNormalise",
          "ENTSuiviASupprimer",
          "ENTSuiviAcademie",
          "ENTSuiviDateCreation",
          "ENTSuiviDateModification",
          "ENTSuiviDateSuppression",
          "ENTSuiviSynchroEffectuee",
          "telephoneNumber",
          "title",
          "uid",
          "userPassword"
      };

      controls.setReturningAttributes(attrs);
      List<PersEducNat> listPersEducNats = (List<PersEducNat>) this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      if (limite != null && limite != 0) {
        listPersEducNats = listPersEducNats.subList(0, Math.min(limite, listPersEducNats.size()));
      }
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<PersEducNat> getEnseignantListParClasseId(Long etablissementId, String classeStr, String mefId,
                                                        Integer limite) throws
      DaoFonctionnelleException, DaoTechniqueException {
    try {
      AndFilter globalFilter = new AndFilter();
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      Mef mef = new Mef();
      mef.setMefId(Long.parseLong(mefId));
      Classe classe = new Classe();
      classe.setClasseId(Long.parseLong(classeStr));
      SearchControls controls = new SearchControls();
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTClasseDN", classe.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      DistinguishedName dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
      List<RelClasseMatiere> listRelClasseMat =
          (List<RelClasseMatiere>) this.search(RelClasseMatiere.class, dn, andFilter.encode(), controls);
      OrFilter orFilter = new OrFilter();
      for (RelClasseMatiere relClasseMatiere : listRelClasseMat) {
        orFilter.or(new EqualsFilter("ENTAuxEnsCLassesMatiere", relClasseMatiere.getDn()));
      }
      globalFilter.and(orFilter);
      andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTMefDN", mef.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      dn = new DistinguishedName("ou=rel_mef_personne,ou=groupes");
      List<RelMefEtablissement> listRelMefEtab =
          (List<RelMefEtablissement>) this.search(RelMefEtablissement.class, dn, andFilter.encode(), controls);
      orFilter = new OrFilter();
      for (RelMefEtablissement relMefEtablissement : listRelMefEtab) {
        orFilter.or(new EqualsFilter("ENTAuxEnsMEF", relMefEtablissement.getDn()));
      }
      globalFilter.and(orFilter);
      globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      dn = new DistinguishedName("ou=personnes");

      String[] attrs = new String[]{
          "objectClass",
          "ENTAuxEnsCategoDiscipline",
          "ENTAuxEnsCLassesMatiere",
          "ENTAuxEnsClassesPrincipal",
          "ENTAuxEnsMatiereEnseignEtab",
          "ENTAuxEnsMatiereEnseignEtab",
          "ENTAuxEnsRespStage",
          "ENTAuxEnsTutStage",
          "ENTAuxPersonAccountNbKoAuth",
          "ENTAuxPersonAccountSecondPass",
          "cn",
          "cnNormalise",
          "displayName",
          "ENTAuxPersonAcceptCharte",
          "ENTAuxPersonAccountAnswer",
          "ENTAuxPersonAccountDataVisibleEleve",
          "ENTAuxPersonAccountDataVisibleEnseignant",
          "ENTAuxPersonAccountDataVisibleInvite",
          "ENTAuxPersonAccountDataVisibleNonEnseign",
          "ENTAuxPersonAccountDataVisiblePersRelEleve",
          "ENTAuxPersonAccountLastLogin",
          "ENTAuxPersonAccountLogin",
          "ENTAuxPersonAccountQuestion",
          "ENTAuxPersonAccountStopEndDate",
          "ENTAuxPersonCompteAAF",
          "ENTAuxPersonDeleteDate",
          "ENTAuxPersonInit",
          "mail",
          "ENTAuxPersonReinitPassword",
          "ENTAuxPersonSuspendDate",
          "ENTPersonAdresse",
          "ENTPersonAlias",
          "ENTPersonAutresPrenoms",
          "ENTPersonCodePostal",
          "ENTPersonDateNaissance",
          "ENTPersonJointure",
          "ENTPersonLogin",
          "ENTPersonMail",
          "ENTPersonMailPerso",
          "ENTPersonNomPatro",
          "ENTPersonPays",
          "ENTPersonProfils",
          "ENTPersonSexe",
          "ENTPersonStructRattach",
          "ENTPersonVille",
          "facsimileTelephoneNumber",
          "givenName",
          "givenNameNormalise",
          "homePhone",
          "ENTAuxPersonPhoto",
          "mail",
          "mobile",
          "personalTitle",
          "roomNumber",
          "sn",
          "snNormalise",
          "ENTSuiviASupprimer",
          "ENTSuiviAcademie",
          "ENTSuiviDateCreation",
          "ENTSuiviDateModification",
          "ENTSuiviDateSuppression",
          "ENTSuiviSynchroEffectuee",
          "telephoneNumber",
          "title",
          "uid",
          "userPassword"
      };

      controls.setReturningAttributes(attrs);
      List<PersEducNat> listPersEducNats = (List<PersEducNat>) this.search(PersEducNat.class, dn,
          globalFilter.encode(), controls);
      if (listPersEducNats == null) {
        return new ArrayList<PersEducNat>();
      }
      this.chargerRelProfilEtablissementPersEducNat(listPersEducNats);
      ApiAnnuaireUtils.orderBy(listPersEducNats, "nomUsage", 0);
      if (limite != null && limite != 0) {
        listPersEducNats = listPersEducNats.subList(0, Math.min(limite, listPersEducNats.size()));
      }
      return listPersEducNats;
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

}
