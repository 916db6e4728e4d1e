/*
 * Reads and writes the directory's reference entities as LDAP entries through the operations
 * inherited from LDAPDaoImpl: functions, disciplines, classes, communes, groups, subjects, MEFs,
 * filières, training levels, regimes, specialities and academies. A creation draws an id from a
 * named sequence, stores it on the object, then hands the object to create. An update passes the
 * object with a set of attribute names, and a deletion passes a class and an id. Value lookups run
 * ApiAnnuaireUtils.translate over the searched text and match it against attributes under a fixed
 * "ou=...,ou=groupes" branch. Every method that talks to the directory catches any exception, logs
 * it and rethrows it wrapped in DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.ReferenceDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dao.pojo.NiveauFormationDiplome;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * Declares no mutable fields, so each call builds its own filters and names from its arguments,
 * and the methods share nothing through this class and can be called in any order.
 */
public class ReferenceDaoLDAPImpl extends LDAPDaoImpl implements ReferenceDaoLDAP {

  /**
   * Used by every catch block to record the message and full stack trace before the exception is
   * wrapped, so a failure is logged at this level whatever the caller then does with it.
   */
  private static final Logger LOGGER = Logger.getLogger(ReferenceDaoLDAPImpl.class);


  /**
   * AJOUT
   */
  public Long ajoutFonction(Fonction fonction) throws DaoFonctionnelleException, DaoTechniqueException {
    // The id is drawn from "fonction_id_seq" and set on the object before create, so the entry is
    // written with it. If create then fails, the Fonction keeps the drawn id. Any failure,
    // whatever its type, leaves as DaoTechniqueException.
    try {
      Long identifiant = getProchainIdSequence("fonction_id_seq");
      fonction.setId(identifiant);

      // For example, if the sequence yields 57, setId(57) runs, create receives a Fonction whose
      // id is 57, and the method returns 57 as read back from getId.
      super.create(fonction);
      return fonction.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Same steps with "discipline_id_seq". The primitive long return unboxes the Long that getId
   * gives back.
   */
  public long ajoutDiscipline(Discipline discipline) throws DaoTechniqueException {
    try {
      Long identifiant = getProchainIdSequence("discipline_id_seq");
      discipline.setId(identifiant);

      super.create(discipline);
      return discipline.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public long ajoutClasse(Classe classe) throws DaoTechniqueException {
    try {
      // Classe keeps its id through setClasseId and getClasseId rather than setId, so the value
      // drawn from "classe_id_seq" goes into that field.
      Long identifiant = getProchainIdSequence("classe_id_seq");
      classe.setClasseId(identifiant);

      super.create(classe);
      return classe.getClasseId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public long ajoutCommune(Commune commune) throws DaoTechniqueException {
    try {
      // The value drawn from "commune_id_seq" becomes the commune id that getCommune and
      // suppCommune later take as their argument.
      Long identifiant = getProchainIdSequence("commune_id_seq");
      commune.setId(identifiant);

      super.create(commune);
      return commune.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutGroupe(Groupe groupe) throws DaoTechniqueException {
    try {
      // Groupe stores its id through setGroupeId; the boxed Long read back by getGroupeId is
      // returned as is.
      Long identifiant = getProchainIdSequence("groupe_id_seq");
      groupe.setGroupeId(identifiant);

      super.create(groupe);
      return groupe.getGroupeId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutMatiere(Matiere matiere) throws DaoTechniqueException {
    try {
      Long identifiant = getProchainIdSequence("matiere_id_seq");
      matiere.setId(identifiant);

      super.create(matiere);
      return matiere.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutCategorieDiscipline(CategorieDiscipline categorieDiscipline) throws DaoTechniqueException {
    try {
      // Unlike the other creations, no blank line separates the steps, but the order is the same:
      // the id must be on the object before create is called.
      Long identifiant = getProchainIdSequence("categorie_discipline_id_seq");
      categorieDiscipline.setId(identifiant);
      super.create(categorieDiscipline);
      return categorieDiscipline.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutMef(Mef mef) throws DaoTechniqueException {
    try {
      // Mef uses the setMefId and getMefId pair, so the drawn id lands in that field and is the
      // one returned.
      Long identifiant = getProchainIdSequence("mef_id_seq");
      mef.setMefId(identifiant);

      super.create(mef);
      return mef.getMefId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutFiliere(Filiere filiere) throws DaoTechniqueException {
    try {
      Long identifiant = getProchainIdSequence("filiere_id_seq");
      filiere.setId(identifiant);

      super.create(filiere);
      return filiere.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutNiveauFormation(NiveauFormation niveauFormation) throws DaoTechniqueException {
    try {
      // The sequence name "niv_formation_id_seq" does not follow the entity-name pattern of the
      // other sequences; it must stay as written if the entity is renamed.
      Long identifiant = getProchainIdSequence("niv_formation_id_seq");
      niveauFormation.setId(identifiant);

      super.create(niveauFormation);
      return niveauFormation.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutRegime(Regime regime) throws DaoTechniqueException {
    try {
      Long identifiant = getProchainIdSequence("regime_id_seq");
      regime.setId(identifiant);

      super.create(regime);
      return regime.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Long ajoutSpecialite(Specialite specialite) throws DaoTechniqueException {
    try {
      Long identifiant = getProchainIdSequence("specialite_id_seq");
      specialite.setId(identifiant);

      super.create(specialite);
      return specialite.getId();
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * The set names the attributes handed to update with the object: the code, the description and
   * the normalised copy of each. An attribute left out of the set is not named to update, so a
   * change to it on the Mef is not part of the request.
   */
  public void majMef(Mef mef) throws DaoTechniqueException {
    try {
      // A fresh HashSet on each call keeps one caller's list from leaking into another; the order
      // of names is irrelevant and a repeated add has no effect.
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("ENTReferentielCode");
      hsItems.add("ENTReferentielCodeNormalise");
      hsItems.add("description");
      hsItems.add("descriptionNormalise");
      super.update(mef, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Names ENTReferentielCode and description. The normalised attributes that
   * getCategorieDisciplineByValue searches are not among them.
   */
  public void majCategorieDiscipline(CategorieDiscipline categorieDiscipline) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("ENTReferentielCode");
      hsItems.add("description");
      super.update(categorieDiscipline, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majClasse(Classe classe) throws DaoTechniqueException {
    try {
      // Only description is named for a class. The code that getClasseByValue searches is read
      // from descriptionNormalise, which is not named here.
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(classe, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majCommune(Commune commune) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      // Communes use "libelle" rather than description, the same attribute getCommuneByValue
      // filters on.
      hsItems.add("libelle");
      super.update(commune, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majDiscipline(Discipline discipline) throws DaoTechniqueException {
    try {
      // Disciplines name the code and the description, like fonctions and unlike the
      // description-only updates below.
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("ENTReferentielCode");
      hsItems.add("description");
      super.update(discipline, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majFiliere(Filiere filiere) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(filiere, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majFonction(Fonction fonction) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("ENTReferentielCode");
      hsItems.add("description");
      super.update(fonction, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majGroupe(Groupe groupe) throws DaoTechniqueException {
    try {
      // Groups, subjects, training levels, specialities and regimes each send only description to
      // update.
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(groupe, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majMatiere(Matiere matiere) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(matiere, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majNiveauFormation(NiveauFormation niveauFormation) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(niveauFormation, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majSpecialite(Specialite specialite) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(specialite, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void majRegime(Regime regime) throws DaoTechniqueException {
    try {
      Set<String> hsItems = new HashSet<String>();
      hsItems.add("description");
      super.update(regime, hsItems);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Suppression
   */
  public void suppGroupe(Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException {
    // The entity class and the id are all delete receives. Because the catch takes every
    // Exception, even a DaoFonctionnelleException raised below leaves this method as
    // DaoTechniqueException.
    try {
      super.delete(Groupe.class, groupeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  public void suppMatiere(Long matiereId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Matiere.class, matiereId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppMef(Long mefId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Mef.class, mefId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppNiveauFormation(Long niveauFormationId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(NiveauFormation.class, niveauFormationId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppRegime(Long regimeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Regime.class, regimeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppSpecialite(Long specialiteId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Specialite.class, specialiteId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * RECHERCHE
   */
  public CategorieDiscipline getCategorieDiscipline(Long categorieDisciplineId)
      throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Reads by class and id and casts the result. A null returned by read passes through the
      // cast unchanged, so callers must handle null.
      return super.read(CategorieDiscipline.class, categorieDisciplineId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public CategorieDiscipline getCategorieDisciplineByValue(CategorieDiscipline categorieDiscipline) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The libellé and the code go through translate here, and the filters below translate the
      // results again before comparing them with the normalised attributes.
      String cetegorieLibelle = ApiAnnuaireUtils.translate(categorieDiscipline.getLibelle());
      String categorieCode = ApiAnnuaireUtils.translate(categorieDiscipline.getCode());

      LikeFilter aproximativeLibelLe = new LikeFilter("descriptionNormalise", ApiAnnuaireUtils.translate(cetegorieLibelle));
      LikeFilter aproximativeCode = new LikeFilter("ENTReferentielCodeNormalise", ApiAnnuaireUtils.translate(categorieCode));

      // Both conditions must hold: the code against ENTReferentielCodeNormalise and the libellé
      // against descriptionNormalise, each through a LikeFilter. AND is commutative, so the order
      // of the two and() calls only changes the encoded text.
      AndFilter andFilter = new AndFilter();
      andFilter.and(aproximativeCode);
      andFilter.and(aproximativeLibelLe);

      // A relative name; the search is confined to the categorie_discipline branch under
      // ou=groupes, and the last argument to searchFirstOneLevel is left null.
      DistinguishedName dn = new DistinguishedName("ou=categorie_discipline,ou=groupes");
      return (CategorieDiscipline) super.searchFirstOneLevel(
          CategorieDiscipline.class, dn, andFilter.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Classe getClasse(Long classeId)
      throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      return super.read(Classe.class, classeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Classe getClasseByValue(Classe classe) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The searched value comes from the class code, not a libellé, and is compared with
      // descriptionNormalise, so callers must put the text they look for in code.
      String classeCode = ApiAnnuaireUtils.translate(classe.getCode());

      EqualsFilter aproximativeClasse = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(classeCode));

      DistinguishedName dn = new DistinguishedName("ou=classe,ou=groupes");
      return (Classe) super.searchFirstOneLevel(
          Classe.class, dn, aproximativeClasse.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Commune getCommune(Long communeId)
      throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      return super.read(Commune.class, communeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Commune getCommuneByValue(Commune commune) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      String libelleCommune = ApiAnnuaireUtils.translate(commune.getLibelle());

      // Matches on the plain "libelle" attribute with the translated value, not on a normalised
      // attribute, through an EqualsFilter.
      EqualsFilter aproximativeLibelle = new EqualsFilter("libelle", ApiAnnuaireUtils.translate(libelleCommune));

      DistinguishedName dn = new DistinguishedName("ou=commune,ou=groupes");
      return (Commune) super.searchFirstOneLevel(Commune.class, dn, aproximativeLibelle.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Discipline getDiscipline(Long disciplineId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      return super.read(Discipline.class, disciplineId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Discipline getDisciplineByValue(Discipline discipline) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      String libelleDiscipline = ApiAnnuaireUtils.translate(discipline.getLibelle());
      String codeDiscipline = ApiAnnuaireUtils.translate(discipline.getCode());

      // Disciplines use EqualsFilter for both conditions where categories use LikeFilter, and both
      // the code and the libellé must match.
      EqualsFilter aproximativeLibelle = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(libelleDiscipline));
      EqualsFilter aproximativeCode = new EqualsFilter("ENTReferentielCodeNormalise", ApiAnnuaireUtils.translate(codeDiscipline));

      AndFilter andFilter = new AndFilter();
      andFilter.and(aproximativeCode);
      andFilter.and(aproximativeLibelle);

      DistinguishedName dn = new DistinguishedName("ou=discipline,ou=groupes");
      return (Discipline) super.searchFirstOneLevel(Discipline.class, dn, andFilter.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Filiere getFiliere(Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Looks up by cn instead of calling read. For example, filiereId 8 gives LikeFilter("cn",
      // "8") under ou=filiere,ou=groupes. A null id fails at toString and surfaces as
      // DaoTechniqueException.
      DistinguishedName dnFiliere = new DistinguishedName("ou=filiere,ou=groupes");
      LikeFilter filiereFiltre = new LikeFilter("cn", filiereId.toString());
      return (Filiere) searchFirstOneLevel(Filiere.class, dnFiliere, filiereFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Filiere getFiliereByValue(Filiere filiere) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnFiliere = new DistinguishedName("ou=filiere,ou=groupes");
      // The filière's libellé, translated, is compared with descriptionNormalise.
      EqualsFilter filiereFiltre = new EqualsFilter("descriptionNormalise",
          ApiAnnuaireUtils.translate(filiere.getLibelle()));
      return (Filiere) searchFirstOneLevel(Filiere.class, dnFiliere, filiereFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Fonction getFonction(Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");
      LikeFilter fonctionFiltre = new LikeFilter("cn",
          fonctionId.toString());
      return (Fonction) searchFirstOneLevel(Fonction.class, dnFonction, fonctionFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Fonction getFonctionByValue(Fonction fonction) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");

      // Each non-null field adds one condition: libelleCourt against ENTReferentielCodeNormalise,
      // libelleLong against descriptionNormalise. With only libelleCourt set, the filter holds
      // that one condition; with both null, the AndFilter has no children at all.
      AndFilter fonctionFiltre = new AndFilter();
      if (fonction.getLibelleCourt() != null) {
        fonctionFiltre.and(new EqualsFilter("ENTReferentielCodeNormalise", ApiAnnuaireUtils.translate(fonction.getLibelleCourt())));
      }
      if (fonction.getLibelleLong() != null) {
        fonctionFiltre.and(new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(fonction.getLibelleLong())));
      }
      return (Fonction) searchFirstOneLevel(Fonction.class, dnFonction, fonctionFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Groupe getGroupe(Long groupeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Same cn lookup as getFiliere, on the groupe branch; groupeId 42 gives LikeFilter("cn",
      // "42").
      DistinguishedName dnGroupe = new DistinguishedName("ou=groupe,ou=groupes");
      LikeFilter groupeFiltre = new LikeFilter("cn",
          groupeId.toString());
      return (Groupe) searchFirstOneLevel(Groupe.class, dnGroupe, groupeFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Groupe getGroupeByValue(Groupe groupe) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnGroupe = new DistinguishedName("ou=groupe,ou=groupes");
      // Like getClasseByValue, the group's code, not a libellé, is compared with
      // descriptionNormalise.
      EqualsFilter groupeFiltre = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(groupe.getCode()));
      return (Groupe) searchFirstOneLevel(Groupe.class, dnGroupe, groupeFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Matiere getMatiere(Long matiereId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnMatiere = new DistinguishedName("ou=matiere,ou=groupes");
      // Subjects are fetched by cn under ou=matiere,ou=groupes, the same branch and attribute
      // getMatiereParEleve uses for its second search.
      LikeFilter matiereFiltre = new LikeFilter("cn", matiereId.toString());
      return (Matiere) searchFirstOneLevel(Matiere.class, dnMatiere, matiereFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Matiere getMatiereByValue(Matiere matiere) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnMatiere = new DistinguishedName("ou=matiere,ou=groupes");
      EqualsFilter matiereFiltre = new EqualsFilter("descriptionNormalise",
          ApiAnnuaireUtils.translate(matiere.getLibelle()));
      return (Matiere) searchFirstOneLevel(Matiere.class, dnMatiere, matiereFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Mef getMef(Long mefId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The MEF id becomes the cn value searched under ou=mef,ou=groupes; a null mefId fails at
      // toString and is wrapped.
      DistinguishedName dnMef = new DistinguishedName("ou=mef,ou=groupes");
      LikeFilter mefFiltre = new LikeFilter("cn", mefId.toString());
      return (Mef) searchFirstOneLevel(Mef.class, dnMef, mefFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Mef getMefByValue(Mef mef) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnMef = new DistinguishedName("ou=mef,ou=groupes");
      EqualsFilter mefFiltre = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(mef.getLibelle()));
      return (Mef) searchFirstOneLevel(Mef.class, dnMef, mefFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public NiveauFormation getNiveauFormation(Long niveauFormationId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The branch is named "niveau_formation" with an underscore, matching neither the class name
      // nor the sequence name.
      DistinguishedName dnNiveauFormation = new DistinguishedName("ou=niveau_formation,ou=groupes");
      LikeFilter niveauFormationFiltre = new LikeFilter("cn", niveauFormationId.toString());
      return (NiveauFormation) searchFirstOneLevel(NiveauFormation.class, dnNiveauFormation, niveauFormationFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public NiveauFormation getNiveauFormationByValue(NiveauFormation niveauFormation) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnNiveauFormation = new DistinguishedName("ou=niveau_formation,ou=groupes");
      EqualsFilter niveauFormationFiltre = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(niveauFormation.getLibelle()));
      return (NiveauFormation) searchFirstOneLevel(NiveauFormation.class, dnNiveauFormation, niveauFormationFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Regime getRegime(Long regimeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Regimes follow the cn-by-id pattern; regimeId 3 gives LikeFilter("cn", "3") under
      // ou=regime,ou=groupes.
      DistinguishedName dnRegime = new DistinguishedName("ou=regime,ou=groupes");
      LikeFilter regimeFiltre = new LikeFilter("cn", regimeId.toString());
      return (Regime) searchFirstOneLevel(Regime.class, dnRegime, regimeFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Regime getRegimeByValue(Regime regime) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnRegime = new DistinguishedName("ou=regime,ou=groupes");
      EqualsFilter regimeFiltre = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(regime.getLibelle()));
      return (Regime) searchFirstOneLevel(Regime.class, dnRegime, regimeFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Academie getAcademieCompletParId(Long academieId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Academies are found by cn like the other id lookups, under ou=academie,ou=groupes.
      DistinguishedName dnAcademie = new DistinguishedName("ou=academie,ou=groupes");
      LikeFilter academieFiltre = new LikeFilter("cn", academieId.toString());
      return (Academie) searchFirstOneLevel(Academie.class, dnAcademie, academieFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public Academie getAcademieCompletParValeur(Academie academie) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnAcademie = new DistinguishedName("ou=academie,ou=groupes");
      // Academies compare the translated libellé with "libelleNormalise", not with
      // descriptionNormalise as the other value lookups do.
      EqualsFilter academieFiltre = new EqualsFilter("libelleNormalise", ApiAnnuaireUtils.translate(academie.getLibelle()));
      return (Academie) searchFirstOneLevel(Academie.class, dnAcademie, academieFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Runs two searches. The first finds the relation entries whose member matches the pupil's DN;
   * the second fetches the subjects those relations point to. Both use a default SearchControls,
   * which in JNDI means one-level scope, no client count limit and all attributes returned.
   */
  public List<Matiere> getMatiereParEleve(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      List<RelMatiereEtablissement> relMatList = new ArrayList<RelMatiereEtablissement>();
      // This Eleve is never filled; it serves only to compute the pupil's DN from eleveId through
      // getDnParId.
      Eleve eleve = new Eleve();
      DistinguishedName dnRel = new DistinguishedName("ou=rel_matiere_personne,ou=groupes");
      LikeFilter relFiltre = new LikeFilter("member", eleve.getDnParId(eleveId));
      relMatList = search(RelMatiereEtablissement.class, dnRel, relFiltre.encode(), new SearchControls());
      if (relMatList.isEmpty()) {
        return new ArrayList<Matiere>();
      }

      DistinguishedName dnMatiere = new DistinguishedName("ou=matiere,ou=groupes");
      OrFilter matiereFiltre = new OrFilter();
      // One cn condition per relation. For example, relations to subjects 3 and 7 give OR(cn 3, cn
      // 7), and subjects 3 and 7 come back. A repeated subject id repeats its condition, but each
      // LDAP entry is still returned once. A relation without a subject raises an exception that
      // is wrapped.
      for (RelMatiereEtablissement rel : relMatList) {
        matiereFiltre.or(new LikeFilter("cn", rel.getMatiere().getId().toString()));
      }
      return search(Matiere.class, dnMatiere, matiereFiltre.encode(), new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Recherche les academie actives
   */
  public List<Academie> getAcademieActivated(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
    // Keeps academies whose "active" attribute is "TRUE", the LDAP boolean spelling. All matches
    // are returned, not just one.
    try {
      DistinguishedName dnAcademie = new DistinguishedName("ou=academie,ou=groupes");
      LikeFilter academieFiltre = new LikeFilter("active", "TRUE");
      return search(Academie.class, dnAcademie, academieFiltre.encode(), new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Recherche les académies.
   */
  public List<Academie> getAcademieList(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
    // Passes no filter string and default controls, so every academy directly under the branch is
    // requested.
    try {
      DistinguishedName dn = new DistinguishedName("ou=academie,ou=groupes");
      SearchControls controls = new SearchControls();
      return search(Academie.class, dn, null, controls);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Recherche les académies dans lesquelles se trouve la commune
   */
  public List<Academie> getAcademieByCommuneId(Long communeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // The Commune is built only so that getDn can derive its DN from the id; that DN is the
      // value stored in ENTStructureCommune on establishments.
      Commune commune = new Commune();
      commune.setId(communeId);

      DistinguishedName dn = new DistinguishedName("ou=structures");
      SearchControls controls = new SearchControls();
      // Restricts the returned attributes to objectclass and ENTStructureAcademie, so each
      // Etablissement is read with little more than its academy reference, which is all the loop
      // below uses.
      String[] attrs = {"objectclass", "ENTStructureAcademie"};
      controls.setReturningAttributes(attrs);
      EqualsFilter equalsFilter = new EqualsFilter("ENTStructureCommune", commune.getDn());

      // With the default one-level scope, only establishments directly under ou=structures are
      // considered.
      List<Etablissement> listEtablissements = search(Etablissement.class, dn, equalsFilter.encode(), controls);
      if (listEtablissements.isEmpty()) {
        return new ArrayList<Academie>();
      }

      OrFilter orFilter = new OrFilter();
      // For example, commune 12 with three establishments in academies 4, 4 and 9 gives OR(cn=4,
      // cn=4, cn=9), and academies 4 and 9 come back once each.
      for (Etablissement etablissement : listEtablissements) {
        orFilter.or(new EqualsFilter("cn", etablissement.getAcademie().getId().toString()));
      }

      dn = new DistinguishedName("ou=academie,ou=groupes");
      // Fresh controls are needed because the earlier ones limit returned attributes; reusing them
      // would read academies with only objectclass and ENTStructureAcademie.
      controls = new SearchControls();
      return search(Academie.class, dn, orFilter.encode(), controls);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * SUPPRESSION
   */
  public void suppCategorieDiscipline(Long categorieDisciplineId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Deletes by class and id like the other supp methods; any failure is logged and wrapped the
      // same way.
      super.delete(CategorieDiscipline.class, categorieDisciplineId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppClasse(Long classeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Classe.class, classeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppCommune(Long communeId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Commune.class, communeId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppDiscipline(Long disciplineId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Discipline.class, disciplineId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppFiliere(Long filiereId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Filières are deleted by id through delete, while getFiliere finds them by a cn search.
      super.delete(Filiere.class, filiereId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public void suppFonction(Long fonctionId) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      super.delete(Fonction.class, fonctionId);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  @Deprecated
  public NiveauFormationDiplome getNiveauFormationDiplomeByValue(NiveauFormationDiplome niveauFormationDiplome) throws
      DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  @Deprecated
  public NiveauFormationDiplome getNiveauFormationDiplome(Long niveauFormationDiplomeId)
      throws DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  public Specialite getSpecialiteByValue(Specialite specialite) throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dnSpecialite = new DistinguishedName("ou=specialite,ou=groupes");
      EqualsFilter specialiteFiltre = new EqualsFilter("descriptionNormalise", ApiAnnuaireUtils.translate(specialite.getLibelle()));
      return (Specialite) searchFirstOneLevel(Specialite.class, dnSpecialite, specialiteFiltre.encode(), null);
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  @Deprecated
  public Specialite getSpecialite(Long specialiteId) throws DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  @Deprecated
  public Departement getDepartementCompletParId(Long departementId) throws DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  @Deprecated
  public Departement getDepartementCompletParValeur(Departement departement) throws DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  @Deprecated
  public Academie getAcademieParNomFichierRegexp(String nomFichierStr) throws DaoFonctionnelleException, DaoTechniqueException {
    return null;
  }

  /**
   * Requests every class entry directly under ou=classe,ou=groupes with no filter string. The
   * default controls set no client count limit, so the whole branch is asked for.
   */
  public List<Classe> getAllClasse() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      DistinguishedName dn = new DistinguishedName("ou=classe,ou=groupes");
      return search(Classe.class, dn, null, new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Groupe> getAllGroupe() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Same full listing for groups, under ou=groupe,ou=groupes.
      DistinguishedName dn = new DistinguishedName("ou=groupe,ou=groupes");
      return search(Groupe.class, dn, null, new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Matiere> getAllMatiere() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Lists all subjects, the branch that getMatiere and getMatiereParEleve search.
      DistinguishedName dn = new DistinguishedName("ou=matiere,ou=groupes");
      return search(Matiere.class, dn, null, new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  public List<Mef> getAllMef() throws DaoFonctionnelleException, DaoTechniqueException {
    try {
      // Lists every MEF under ou=mef,ou=groupes; an error is logged and wrapped like the other
      // lookups.
      DistinguishedName dn = new DistinguishedName("ou=mef,ou=groupes");
      return search(Mef.class, dn, null, new SearchControls());
    }
    catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }
}
