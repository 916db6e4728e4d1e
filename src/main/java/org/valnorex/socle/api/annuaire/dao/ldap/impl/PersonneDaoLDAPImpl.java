/*
 * Reads and writes person entries and their linked group entries in an LDAP directory through the
 * inherited LDAPDaoImpl search, read, create, update and delete calls, using DNs under the
 * ou=personnes and ou=groupes subtrees. Most lookups build a filter with the Spring LDAP filter
 * classes, run one search, then load related entries: chargerRelProfilEtablissement replaces a
 * person's profile relations with fully loaded ones. Several methods chain three steps: find a
 * profile by referential code, find the rel_profil_personne entries for an establishment, then
 * find persons whose ENTPersonProfils points at them. Updates pass an explicit set of attribute
 * names, so only those attributes are written. The batch reset reinitialiserUtilisateurs shares
 * two CSV writer fields that initFichiersSauvegardesCsv must open before any backup is written and
 * that its finally block closes.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.io.File;
import java.io.IOException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.AdminLocal;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Charte;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersonneDonneesPerso;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersonneSupprimee;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ProfilAdministrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.dto.PersonneDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.CsvUtil;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;
import org.valnorex.socle.core.utils.spring.ApplicationContextHolder;
import org.springframework.ldap.NamingException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.GreaterThanOrEqualsFilter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;
import org.springframework.ldap.odm.core.impl.OdmManagerENT;
import org.supercsv.cellprocessor.constraint.NotNull;
import org.supercsv.cellprocessor.ift.CellProcessor;

/**
 * Stateless apart from the injected configuration and the two CSV writer fields used by the batch
 * reset. Public methods mostly log a failure and rethrow it as DaoTechniqueException, so callers
 * see a technical error even when the cause is a missing profile or a null attribute.
 */
public class PersonneDaoLDAPImpl extends LDAPDaoImpl implements PersonneDaoLDAP
{

  /**
   * Shared by every catch block, which logs the message and stack trace before wrapping the
   * exception.
   */
  private static final Logger LOGGER = Logger.getLogger(PersonneDaoLDAPImpl.class);

  // generateur utilise pour les mots de passe
  private static final SecureRandom RANDOM = new SecureRandom();

  /**
   * Injected through setConfigAppli and read only by reinitialiserUtilisateurs to find the backup
   * directory, so it must be set before that method is called.
   */
  private ConfigAppli configAppli;

  
   /**
    * Makes the admin_local entry for this person and establishment exist when admin is true and
    * absent when it is false. Calling it twice with the same flag changes nothing the second time.
    * creerPar is recorded as the creator only when a new entry is made. Every failure, including a
    * failed sequence or create, is rethrown as DaoTechniqueException.
    */
   public void majAdminLocal(Long identifiantAutre, Long etablissementId, boolean admin, Long creerPar) throws DaoFonctionnelleException, DaoTechniqueException
   {

       try            
         {
         // These two objects are built only to compute the DNs used in the filter; nothing is read
         // from the directory for them.
         Etablissement etablissement = new Etablissement();
         etablissement.setEtablissementId(etablissementId);

         Personne personne = new Personne();
         personne.setPersonneId(identifiantAutre);

         // Both conditions must hold, so an admin_local entry for the same person on another
         // establishment is never matched or deleted here.
         AndFilter criters = new AndFilter();
         criters.and(new EqualsFilter("ENTAdminLocalEtab",
                                 etablissement.getDn())) ;
         criters.and(new EqualsFilter("ENTPersonneDN",
                                      personne.getDn())) ;
         DistinguishedName dn = new DistinguishedName("ou=admin_local,ou=groupes");
         // Only objectClass is requested because the result is used just to test whether the entry
         // exists and, if it does, to delete it.
         String[] attrs = {"objectClass"};
         AdminLocal adminLocal = (AdminLocal) super.searchFirstOneLevel(AdminLocal.class,dn,criters.encode(),attrs);
         if (admin) {
           // on l'ajoute si il est pas déjà
           if( adminLocal == null) {
             Personne createur = new Personne();
             createur.setPersonneId(creerPar);
             AdminLocal nouvelAdmin  = new AdminLocal(identifiantAutre,createur,new Date(),etablissementId);
             // The id is drawn from the admin_local_id_seq sequence before create, so the new
             // entry is stored with a fresh identifier rather than one chosen by the caller.
             nouvelAdmin.setId(getProchainIdSequence("admin_local_id_seq"));
             super.create(nouvelAdmin);
           }
         } else {
           if( adminLocal != null) {
             // Only the entry returned by the search is deleted; suppAdministrateurLocal is the
             // variant that removes every matching entry.
             super.delete(adminLocal);
           }
         }

       }
       catch (Exception e)
       {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
       }

   }


  /**
   * Reads the person by id, then loads the profile relations and the administrator profile in
   * place. A Spring NamingException from the read is treated as "no such person" and gives null;
   * any other failure goes to the outer catch and is wrapped. The porteur code argument plays no
   * part in the lookup.
   */
  public Personne getPersonneFromId(Long utilisateurId,String codePorteurProjetStr) throws DaoFonctionnelleException,DaoTechniqueException
  {
    try
    {
      Personne personne = null;
      try {
        personne  = super.read(Personne.class, utilisateurId);
      } catch (NamingException e) {
        return null;
      }

      // Loading runs only when the person already carries relation references;
      // chargerRelProfilEtablissement needs those references to know which rel_profil_personne
      // entries to fetch.
      if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
      {
        chargerRelProfilEtablissement(personne);
      }

      // chargement du profil admin
      if (personne.getProfilAdministrateur() != null) {
        // The administrator profile on the person holds only a reference; reading it by its id
        // replaces it with the full ProfilAdministrateur entry.
        ProfilAdministrateur profilAdministrateur = super.read(ProfilAdministrateur.class, personne.getProfilAdministrateur().getProfilAdministrateurId());
        personne.setProfilAdministrateur(profilAdministrateur);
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
   * Direct read by id with the primitive boxed to Long; a missing entry or any other failure
   * surfaces as DaoTechniqueException rather than null.
   */
  public Eleve getEleveParPersonneId(long eleveId)throws DaoTechniqueException {
   try
    {
      Eleve eleve = super.read(Eleve.class, Long.valueOf(eleveId));
      return eleve;
    }catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

}
  /**
   * Writes the two connection dates of a student without reading the entry first. A fresh Eleve
   * gets only its DN and the two dates, and the attribute set passed to update limits the write to
   * ENTAuxPersonAccountLastLogin and ENTAuxPersonAccountLogin, so the empty fields of this fresh
   * object never overwrite stored data.
   */
  public void majDateConnexionEleveId(Long personneId, Date dateDerniereConnexion, Date nouvelleDate)throws DaoFonctionnelleException,DaoTechniqueException{

    try{
      Eleve eleve= new Eleve();
      eleve.setDn(eleve.getDnParId(personneId));
      eleve.setDateConnexion(nouvelleDate);
      eleve.setDateDerniereConnexion(dateDerniereConnexion);
      final Set<String> hsItems = new HashSet<String>();
      hsItems.add("ENTAuxPersonAccountLastLogin");
      hsItems.add("ENTAuxPersonAccountLogin");
      super.update(eleve,hsItems);
    }catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Same two-attribute date update as for students, but the DN is computed by PersRelation, so the
   * id must belong to a parent-type entry for the DN to point at it.
   */
  public void majDateConnexionParentId(Long personneId, Date dateDerniereConnexion, Date nouvelleDate)
    throws DaoFonctionnelleException, DaoTechniqueException {
    try{
      PersRelation persRelation= new PersRelation();
        persRelation.setDn(persRelation.getDnParId(personneId));
        persRelation.setDateConnexion(nouvelleDate);
        persRelation.setDateDerniereConnexion(dateDerniereConnexion);
        final Set<String> hsItems = new HashSet<String>();
        hsItems.add("ENTAuxPersonAccountLastLogin");
        hsItems.add("ENTAuxPersonAccountLogin");
        super.update(persRelation,hsItems);
      }catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }

  }

  /**
   * Same two-attribute date update, with the DN computed by PersEducNat for staff entries; all
   * other attributes of the entry are left untouched because only the two listed names are
   * written.
   */
  public void majDateConnexionPersonnelId(Long personneId, Date dateDerniereConnexion, Date nouvelleDate)
    throws DaoFonctionnelleException, DaoTechniqueException {
      try{
      PersEducNat persEducNat= new PersEducNat();
          persEducNat.setDn(persEducNat.getDnParId(personneId));
          persEducNat.setDateConnexion(nouvelleDate);
          persEducNat.setDateDerniereConnexion(dateDerniereConnexion);
          final Set<String> hsItems = new HashSet<String>();
          hsItems.add("ENTAuxPersonAccountLastLogin");
          hsItems.add("ENTAuxPersonAccountLogin");
          super.update(persEducNat,hsItems);
        }catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
        }


  }
  /**
   * Same two-attribute date update, with the DN computed by Autre for guest entries; a failure is
   * logged and wrapped like the other date updaters.
   */
  public void majDateConnexionAutreId(Long personneId, Date dateDerniereConnexion, Date nouvelleDate)
    throws DaoFonctionnelleException, DaoTechniqueException {
      try{
      Autre autre= new Autre();
          autre.setDn(autre.getDnParId(personneId));
          autre.setDateConnexion(nouvelleDate);
          autre.setDateDerniereConnexion(dateDerniereConnexion);
          final Set<String> hsItems = new HashSet<String>();
          hsItems.add("ENTAuxPersonAccountLastLogin");
          hsItems.add("ENTAuxPersonAccountLogin");
          super.update(autre,hsItems);
        }catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
        }


  }

  
    /**
     * récupère la personne dont le champs ENTPersonLogin
     * porte la valeur indiquée par le paramètre
     *
     *
     * @param login valeur du champs ENTPersonLogin
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getInfoConnectionPersonneFromLogin(String login) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // The attribute list limits what is loaded, so fields mapped from other attributes stay unset
    // on the returned person. ENTPersonProfils is included so the relation references exist for
    // the later loading step.
    try
    {

      String[] attrs = {"objectClass", "ENTPersonLogin", "ENTPersonStructRattach"
          , "ENTPersonMailPerso", "userPassword", "uid", "ENTPersonProfils", "sn", "givenName", "ENTPersonMailPerso", "mail", "mail"};

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      LikeFilter personneFiltre = new LikeFilter("ENTPersonLogin", login);
      Personne personne = (Personne) super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), attrs);

      // The null check comes first because no match is a normal outcome here and gives null to the
      // caller.
      if (personne != null && personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
      {
        chargerRelProfilEtablissement(personne);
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
     * teste si le login est déjà utilisé (en login ou en alias mail)
     * par une autre personne, supprimée ou non
     *
     *
     * @param pLogin login à tester
     * @param personneId personne à exclure de la recherche
     * @return vrai si le login est déjà utilisé, faux sinon ou en cas d'erreur
     */
  public boolean  isLoginAlreadyInUse(String pLogin,Long personneId) {

      // A login counts as taken if it equals another person's ENTPersonLogin or is the local part
      // of one of their mail aliases, in active entries or in deleted ones.
      try {

      // Only objectClass and uid are fetched because the method needs only to know whether a
      // matching entry exists.
      String[] attrs = {"objectClass", "uid"};

      AndFilter personneFiltre  = new AndFilter();

      OrFilter orPersonneFilter  = new OrFilter();
      orPersonneFilter.or(new EqualsFilter("ENTPersonLogin",pLogin));
      // The login followed by "@*" is used as the alias pattern, so a login is reported as taken
      // when an alias begins with that login followed by an at sign.
      orPersonneFilter.or(new LikeFilter("ENTPersonAliasMail",pLogin+"@*"));

      personneFiltre.and(orPersonneFilter);

      if(null != personneId) {
        // Excluding the caller's own uid lets a person keep their current login during an update;
        // with a null personneId nothing is excluded, which suits the creation of a new account.
        personneFiltre.and(new NotFilter(new EqualsFilter("uid",personneId.toString())));
      }

      Personne personne = (Personne) super.searchFirstOneLevel(Personne.class, new DistinguishedName("ou=personnes"), personneFiltre.encode(), attrs);
      if (personne != null) {
          return true;
      } else {

         // The same encoded filter is run against ou=supp,ou=personnes so that logins of deleted
         // accounts stay reserved.
         PersonneSupprimee personneSupprimee = (PersonneSupprimee) super.searchFirstOneLevel(PersonneSupprimee.class,new DistinguishedName("ou=supp,ou=personnes"),personneFiltre.encode(),attrs);

        return personneSupprimee!=null;

      }

    }

   catch (DaoFonctionnelleException e) {
      // Only DaoFonctionnelleException is caught here and turned into false; any other exception
      // thrown by the searches propagates to the caller.
      LOGGER.error("Erreur lors du test d'existance du login ["+pLogin+"]");
      LOGGER.error("false a ete retroune par mesure de securite");
      LOGGER.error(e.getMessage(), e);
      return false;
   }

   }

  /**
     * teste si l'alias est déjà utilisé par une autre personne,
     * supprimée ou non
     *
     *
     * @param pAlias valeur du champs ENTPersonAlias
     * @param personneId personne à exclure de la recherche
     * @return vrai si l'alias est déjà utilisé, faux sinon ou en cas d'erreur
     */
  public boolean  isAliasAlreadyInUse(String pAlias,Long personneId) {

      // Same two-place check as isLoginAlreadyInUse, but on exact equality of ENTPersonAlias and
      // without the mail alias pattern.
      try {

      String[] attrs = {"objectClass", "uid"};

      AndFilter personneFiltre  = new AndFilter();

      personneFiltre.and(new EqualsFilter("ENTPersonAlias",pAlias));

      if(null != personneId) {
        // A null personneId means no entry is excluded, so the person's own alias would also count
        // as in use.
        personneFiltre.and(new NotFilter(new EqualsFilter("uid",personneId.toString())));
      }

      Personne personne = (Personne) super.searchFirstOneLevel(Personne.class, new DistinguishedName("ou=personnes"), personneFiltre.encode(), attrs);
      if (personne != null) {
          return true;
      } else {

         // Deleted accounts under ou=supp,ou=personnes are checked only when no active entry
         // matched, with the same encoded filter.
         PersonneSupprimee personneSupprimee = (PersonneSupprimee) super.searchFirstOneLevel(PersonneSupprimee.class,new DistinguishedName("ou=supp,ou=personnes"),personneFiltre.encode(),attrs);

        return personneSupprimee!=null;

      }

    }

   catch (DaoFonctionnelleException e) {
      // As in the login check, only DaoFonctionnelleException is caught; other exceptions leave
      // the method.
      LOGGER.error("Erreur lors du test d'existance de l'alias ["+pAlias+"]");
      LOGGER.error("false a ete retroune par mesure de securite");
      LOGGER.error(e.getMessage(), e);
      return false;
   }

   }



  /**
     * récupère la personne dont le champs ENTPersonAlias
     * porte la valeur indiquée par le paramètre
     *
     *
     * @param alias valeur du champs ENTPersonAlias
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getInfoConnectionPersonneFromAlias(String alias) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Compared with the login variant, this attribute list also loads the administrator profile,
    // the secret question and answer and the initialisation flag, so the connection flow can check
    // them on the returned object.
    try
    {

      String[] attrs = {"objectClass", "ENTPersonAlias", "ENTPersonStructRattach"
          , "ENTPersonMailPerso", "userPassword", "uid", "ENTPersonProfils"
          , "sn", "givenName", "ENTPersonMailPerso", "mail", "mail", "ENTAuxAdministratorProfil", "ENTAuxPersonAccountQuestion", "ENTAuxPersonAccountAnswer", "ENTAuxPersonInit"};

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      LikeFilter personneFiltre = new LikeFilter("ENTPersonAlias", alias);
      Personne personne = (Personne) super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), attrs);

      // Both loading steps run only on a match; with no match the method returns null without
      // further searches.
      if (personne != null) {
        if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
        {
          chargerRelProfilEtablissement(personne);
        }

        // chargement du profil admin
        if (personne.getProfilAdministrateur() != null) {
          ProfilAdministrateur profilAdministrateur = super.read(ProfilAdministrateur.class, personne.getProfilAdministrateur().getProfilAdministrateurId());
          personne.setProfilAdministrateur(profilAdministrateur);
        }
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
   * Replaces each relation reference of the person with a fully loaded relation whose profile is
   * also loaded, in two searches. Example: references 12 and 7; the first search returns rel 7
   * (profile 3) and rel 12 (profile 5); the second loads profiles 3 and 5; the list becomes [rel
   * 12 with profile 5, rel 7 with profile 3]. A reference whose entry is not found becomes a null
   * element, and the method returns early, leaving the list unchanged, whenever a filter would be
   * empty or a search returns null.
   */
  private void chargerRelProfilEtablissement(Personne personne) throws DaoTechniqueException,
      DaoFonctionnelleException
  {
    OrFilter filtreRelProfil = new OrFilter();

    // The flag records whether any term was added, so no search is run with an empty OR.
    boolean isFiltreEmpty = true;
    if (personne.getRelProfilEtablissementList() != null)
    {
      for (RelProfilEtablissement relation : personne.getRelProfilEtablissementList())
      {
        // Each relation is matched on its cn, which holds the relation id.
        filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
        isFiltreEmpty = false;
      }
    }
    if (isFiltreEmpty)
    {
      return;
    }

    // owner is loaded because it carries the establishment of the relation, which
    // getEtablissementsPersonne reads later through getOwner.
    String[] attrsRelProfilEtablissement =
        {"objectClass", "ENTProfilDN", "owner"};
    SearchControls controls = new SearchControls();
    controls.setReturningAttributes(attrsRelProfilEtablissement);

    List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);
    if (listRelProfil == null)
    {
      return;
    }

    OrFilter filtreProfil = new OrFilter();
    isFiltreEmpty = true;
    for (RelProfilEtablissement relation : listRelProfil)
    {
      // The second OR has one term per returned relation, matching the profile entries by the id
      // of the profile each relation points to.
      filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
      isFiltreEmpty = false;
    }
    if (isFiltreEmpty)
    {
      return;
    }

    List<Profil> listProfil = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());

    if (listProfil == null)
    {
      return;
    }

    // Indexing profiles by id lets several relations share one loaded Profil object; a profile id
    // repeated in the search result keeps the last entry put.
    Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
    for (Profil profil : listProfil)
    {
      mapProfils.put(profil.getId(), profil);
    }

    Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
    for (RelProfilEtablissement relation : listRelProfil)
    {
      // A relation whose profile was not returned gets a null profile, because the map lookup
      // yields null.
      relation.setProfil(mapProfils.get(relation.getProfil().getId()));
      mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
    }

    // The result is rebuilt by walking the person's original references, so the order of the list
    // is kept and the order of the search results does not matter.
    List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
    if (personne.getRelProfilEtablissementList() != null)
    {
      for (RelProfilEtablissement relation : personne.getRelProfilEtablissementList())
      {
        relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
      }
    }

    personne.setRelProfilEtablissementList(relListTmp);
  }


  /**
     * récupère la personne dont le champs ENTPersonAlias
     * porte la valeur indiquée par le paramètre
     *
     *
     * @param alias valeur du champs ENTPersonAlias, personneID
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getInfoConnectionPersonneFromAliasPersonneId(String alias, Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Both given criteria must match: the alias and the uid itself. Either argument may be null,
    // and a null argument adds no term to the filter.
    try
    {
      String[] attrs =
          {"objectClass", "ENTPersonAlias", "ENTPersonStructRattach"
                  , "ENTPersonMailPerso", "userPassword", "uid", "ENTPersonProfils"
                  , "sn", "givenName", "ENTPersonMailPerso", "mail", "mail"};
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      if (alias != null)
      {
        personneFiltre.and(new LikeFilter("ENTPersonAlias", alias));
      }
      if (null != personneId)
      {
        // Unlike the login variant below, the uid here is a positive condition, so the entry
        // returned is the person with that id.
        personneFiltre.and(new LikeFilter("uid", personneId.toString()));
      }
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), attrs);
      if (null != personne)
      {
        if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
        {
          chargerRelProfilEtablissement(personne);
        }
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
     * récupère la personne dont le champs ENTPersonLogin
     * porte la valeur indiquée par le paramètre
     *
     *
     * @param login valeur du champs ENTPersonLogin
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getInfoConnectionPersonneFromLoginPersonneId(String login, Long personneId) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
      // Finds a person holding this login other than the given one, because the uid term is
      // negated. Callers can use it to detect a login clash with someone else. A null login or id
      // simply drops its term.
      try
      {
        String[] attrs =
            {"objectClass", "ENTPersonLogin", "ENTPersonStructRattach"
            , "ENTPersonMailPerso", "userPassword", "uid", "ENTPersonProfils"
            , "sn", "givenName", "ENTPersonMailPerso", "mail", "mail"};
        DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
        AndFilter personneFiltre = new AndFilter();
        if (null != login)
        {
          personneFiltre.and(new LikeFilter("ENTPersonLogin", login));
        }
        if (null != personneId)
        {
          // The NotFilter excludes the given person, so a person who already holds the login is
          // not reported against themselves.
          personneFiltre.and(new NotFilter(new LikeFilter("uid", personneId.toString())));
        }
        Personne personne = (Personne)
        super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), attrs);
        if (null != personne)
        {
          if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
          {
            chargerRelProfilEtablissement(personne);
          }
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
     * Charge le nom et le mail d'une personne
     *
     *
     * @param login login ou alias de la personne
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getNomMailPersonneByLogin(String login) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
    // The given value is tried both as a login and as an alias, and only naming, personal mail,
    // attachment and profile attributes are loaded; no relation loading is done.
    try
    {
      String[] attrs =
          {"objectClass", "ENTPersonLogin", "ENTPersonMailPerso", "ENTPersonStructRattach", "sn", "givenName", "ENTPersonProfils"};

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      OrFilter personneFiltre = new OrFilter();
      personneFiltre.or(new LikeFilter("ENTPersonLogin", login));
      personneFiltre.or(new LikeFilter("ENTPersonAlias", login));
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), attrs);
      return personne;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * Teste si un utilisateur existe
   * @param utilisateurId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  public boolean isPersonnePresente(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // A person counts as present only when an entry with that uid exists and has no
    // ENTAuxPersonDeleteDate; a soft-deleted entry gives false. A null id fails on toString and
    // surfaces as DaoTechniqueException.
    try
    {

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      personneFiltre.and(new LikeFilter("uid", utilisateurId.toString()));
      personneFiltre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), null);
      if (personne == null )
      {
        return false;
      }
      return true;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
   * Compte le nombre d'utilisateurs d'un etablissement
   * @param etablissementId
   * @param userType
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  public Integer compteNbPersonneParEtablissement(Long etablissementId, String userType) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Counts persons attached to an establishment, optionally only those of one profile code. With
    // a type, the profile is looked up by ENTReferentielCode, then its rel_profil_personne entries
    // owned by the establishment, and each relation DN is added to the person filter. Without a
    // type, every person whose ENTPersonStructRattach matches is counted.
    try
    {
      // This instance is used only to compute establishment DNs through getDnParId.
      Etablissement etablissement = new Etablissement();
      List<RelProfilEtablissement> relProfilList = null;
      SearchControls controls = new SearchControls();


      // si l'on cherche les personnes d'un type donne (eleve, enseignant...)
      if (userType != null) {
        DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
        // A code with no profile entry leaves profil null, and the getDn call below then fails and
        // is wrapped as DaoTechniqueException.
        Profil profil = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",userType).encode(),null);

        //On construit un filtre sur le groupe rel_profil_personne

        String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN", "owner"};
        AndFilter andFilter = new AndFilter();
        andFilter.and(new LikeFilter("ENTProfilDN", profil.getDn()));
        andFilter.and(new LikeFilter("owner", etablissement.getDnParId(etablissementId)));

        dnProfil = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
        controls.setReturningAttributes(attrsRelProfilEtablissement);
        relProfilList = super.search(RelProfilEtablissement.class, dnProfil, andFilter.encode(), controls);

      }

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      personneFiltre.and(new LikeFilter("ENTPersonStructRattach", etablissement.getDnParId(etablissementId)));
      if (relProfilList != null) {
        for (RelProfilEtablissement relProfilEtablissement : relProfilList)
          {
              // Each relation DN is a separate AND term, so a counted person must carry every
              // relation found, not just one of them.
              personneFiltre.and(new LikeFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
          }
      }

      // New controls are used so that the relation attribute list set above does not limit the
      // person search; only objectClass is returned because the result is only counted.
      controls = new SearchControls();
      String[] attrs = {"objectClass"};
      controls.setReturningAttributes(attrs);

     return super.countSearch(Personne.class, dnPersonne, personneFiltre.encode(),controls);

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
     * récupère la personne déclarée comme admninistrateur local
     *
     * @param login login de la personne
     * @param password mot de passe correspondant
     * @param codePorteurStr code du porteur
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getAdministrateurLocalParLogin(String login, String password,String codePorteurStr) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
    // Finds a person by login and password, then returns them only if an admin_local entry points
    // at their DN, with relations loaded. Either failed step gives null. The porteur code argument
    // plays no part in the search.
    try
    {
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      personneFiltre.and(new LikeFilter("ENTPersonLogin", login));
      
      OrFilter orFilter = new OrFilter();
      // The stored userPassword must equal the given string either as it is or with the {MD5}
      // prefix: for "abc" the filter accepts "abc" or "{MD5}abc". No hashing is done here.
      orFilter.or(new EqualsFilter("userPassword", password));
      orFilter.or (new EqualsFilter("userPassword", "{MD5}" + password));
      personneFiltre.and(orFilter);
      // on cherche l'utilisateur
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), null);
      if (personne == null) {
        return null;
      }

      DistinguishedName dnAdmin = new DistinguishedName("ou=admin_local,ou=groupes");
      // The admin check is done by the person's DN, on any establishment; the first admin_local
      // entry found is enough.
      LikeFilter adminFilter = new LikeFilter("ENTPersonneDN",personne.getDn());

      AdminLocal admin = (AdminLocal)
      super.searchFirstOneLevel(AdminLocal.class, dnAdmin, adminFilter.encode(), null);
      if (admin == null) {
        return null;
      }      
  
      if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
      {
        chargerRelProfilEtablissement(personne);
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
     * récupère la personne déclarée comme admninistrateur local
     *
     * @param login login de la personne
     * @param password mot de passe
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Personne getAdministrateurLocalParLogin(String login, String password) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
    // Same admin check as the three-argument variant, but only the stored form "{MD5}" followed by
    // the given string is accepted; a value stored without the prefix never matches.
    try
    {
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      personneFiltre.and(new LikeFilter("ENTPersonLogin", login));
      
      personneFiltre.and(new EqualsFilter("userPassword", "{MD5}" + password));

      // on cherche l'utilisateur
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), null);
      if (personne == null) {
        return null;
      }

      DistinguishedName dnAdmin = new DistinguishedName("ou=admin_local,ou=groupes");
      LikeFilter adminFilter = new LikeFilter("ENTPersonneDN",personne.getDn());

      AdminLocal admin = (AdminLocal)
      super.searchFirstOneLevel(AdminLocal.class, dnAdmin, adminFilter.encode(), null);
      if (admin == null) {
        return null;
      }      
  
      if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
      {
        chargerRelProfilEtablissement(personne);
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
     * récupère les données persos d'une personne
     *
     * @param personneId uid de la personne
     * @param multi recherche sur l'ensemble de l'annuaire
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public PersonneDonneesPerso getDonneesPersoById(Long personneId, boolean multi) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // With multi true, searchFirstMulti runs from an empty DN, meaning the root of the context,
    // instead of only the direct children of ou=personnes. A null id fails on toString and is
    // wrapped.
    try
    {

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      LikeFilter personneFiltre = new LikeFilter("uid", personneId.toString());
      PersonneDonneesPerso personneDonneesPerso;
      if(multi) {
          personneDonneesPerso = (PersonneDonneesPerso)
      super.searchFirstMulti(PersonneDonneesPerso.class, new DistinguishedName(), personneFiltre.encode(), null,null);
      } else {
         personneDonneesPerso = (PersonneDonneesPerso)
      super.searchFirstOneLevel(PersonneDonneesPerso.class, dnPersonne, personneFiltre.encode(), null);
      }

      return personneDonneesPerso;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
     * récupère les données persos d'une personne
     *
     * @param personneLogin login de la personne
     * @return une personne ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public PersonneDonneesPerso getDonneesPersoByLogin(String personneLogin) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // One-level search under ou=personnes matching the login with a LikeFilter; no match gives
    // null.
    try
    {

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      LikeFilter personneFiltre = new LikeFilter("ENTPersonLogin", personneLogin);
      PersonneDonneesPerso personneDonneesPerso = (PersonneDonneesPerso)
      super.searchFirstOneLevel(PersonneDonneesPerso.class, dnPersonne, personneFiltre.encode(), null);

      return personneDonneesPerso;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
     * récupère les données persos de la liste de personnes transmise en paramètre
     *
     * @param personneIdList uids des personnes
     * @return la liste des données persos
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<PersonneDonneesPerso> getDonneesPersoByIdList(List<Long> personneIdList) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Builds one OR term per id and returns every matching entry; ids with no entry are simply
    // absent from the result, and the order follows the directory, not the input list.
    try
    {

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      OrFilter personneFiltre  = new OrFilter();
      for (Long personneId : personneIdList)
      {
        personneFiltre.or(new LikeFilter("uid", personneId.toString()));
      }


     List<PersonneDonneesPerso> personneDonneesPersoList = super.search(PersonneDonneesPerso.class, dnPersonne, personneFiltre.encode(), new SearchControls());

      return personneDonneesPersoList;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
     * récupère l'établissement de rattachement d'une personne
     *
     * @param personneId uid de la personne
     * @return un établissement ou null si inexistant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Etablissement getEtablissementRattachement(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Tries three entry kinds in turn for the person's establishment: staff, student or
    // administrator entries use ENTPersonStructRattach; guest entries use the first value of
    // ENTAuxOtherEtab; any other entry is read as a parent. Once an id is found, the full
    // Etablissement is read. If no step yields an id, null is returned.
    try
    {
      Long etablissementId = null;
         DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
          AndFilter andFilter = new AndFilter();
          andFilter.and(new LikeFilter("uid",personneId.toString()));
          OrFilter orFilter = new OrFilter();
          orFilter.or(new EqualsFilter("objectClass","ENTAuxPersEducNat"));
          orFilter.or(new EqualsFilter("objectClass","ENTEleve"));
          orFilter.or(new EqualsFilter("objectClass","ENTAuxAdministrator"));
          andFilter.and(orFilter);

          String[] attrsGenerique =
          { "objectClass",  "ENTPersonStructRattach"};
           Personne personne = (Personne)
             super.searchFirstOneLevel(Personne.class, dnPersonne, andFilter.encode(), attrsGenerique);
          if(personne != null) {

                // A matched entry without an establishment fails here on a null reference and
                // surfaces as DaoTechniqueException.
                etablissementId = personne.getEtablissement().getEtablissementId();

          } else {
            andFilter = new AndFilter();
            andFilter.and(new LikeFilter("uid",personneId.toString()));
            andFilter.and(new EqualsFilter("objectClass","ENTAuxOther"));
            String[] attrsInvite =
            {
            "objectClass"
            ,"ENTAuxOtherEtab"
            };
            Autre autre = (Autre)
            super.searchFirstOneLevel(Autre.class, dnPersonne, andFilter.encode(), attrsInvite);
            if(autre != null) {

              // Only the first listed establishment of the guest is used; an empty list fails here
              // and is wrapped.
              etablissementId = ((Etablissement)autre.getEtablissementAutres().get(0)).getEtablissementId();

            } else {

              andFilter = new AndFilter();
              andFilter.and(new LikeFilter("uid",personneId.toString()));
              String[] attrsParents =
              {
                "objectClass"
                ,"ENTAuxPersRelEleveEleve"
                ,"ENTAuxPersonCompteAAF"
                , "ENTPersonStructRattach"
              };
              PersRelation persRelation = (PersRelation)
              super.searchFirstOneLevel(PersRelation.class, dnPersonne, andFilter.encode(), attrsParents);

              // No entry at all with this uid ends the search with null.
              if(persRelation == null) {
                return null;
              }
              // For a parent whose account is flagged AAF, the establishment of the first listed
              // child is used instead of the parent's own attachment. A parent with no children
              // leaves the id null, which yields null.
              if(persRelation.isCompteAAF()) {
                if(persRelation.getEleves() != null && !persRelation.getEleves().isEmpty()) {
                  Eleve eleve =  (Eleve)persRelation.getEleves().get(0);
                  // The child reference carries only an id, so the student entry is read in full
                  // to get its establishment.
                  eleve = super.read(Eleve.class, eleve.getPersonneId());
                  etablissementId = eleve.getEtablissement().getEtablissementId();
                }
              } else {

                etablissementId = persRelation.getEtablissement().getEtablissementId();
              }
            }
          }


    if (etablissementId == null) {
      return null;
    }
    Etablissement etablissement = super.read(Etablissement.class, etablissementId) ;

    return etablissement;

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

   /**
     * recupere le nombre de comptes ayant ete utilises sur un etablissement
     *
     * @param etablissementId id d'un etablissement
     * @return un nombre
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Integer getNombreComptesActifsParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Counts distinct persons who belong to any group owned by the establishment, are not deleted
    // and have ENTAuxPersonInit equal to TRUE. Groups are read with only their members, their uids
    // are collected, and a single count search is run.
    try
    {

      DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      // on récupère les groupes de l'établissement
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      EqualsFilter groupeFiltre  = new EqualsFilter("owner", etablissement.getDn());
      SearchControls controls   = new SearchControls();
      String[] attrsGroupeScolarite =
        { "objectClass", "member"};
      controls.setReturningAttributes(attrsGroupeScolarite);

      List<GroupeScolarite>groupeList   = super.search(GroupeScolarite.class, dnGroupes,groupeFiltre.encode(), controls);

      OrFilter orfiltre  = new OrFilter();
      // The set stops duplicate uid terms: a person in groups A and B adds one term, not two.
      Set<Long> setPersonneId= new HashSet<Long>();
      if(groupeList != null) {
        for(GroupeScolarite groupe : groupeList) {
          if (groupe.getMembers() != null) {
              for (Personne personne : groupe.getMembers())
                  {              
                if(!setPersonneId.contains(personne.getPersonneId())) {
                  setPersonneId.add(personne.getPersonneId());
                    orfiltre.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
                }                
              }
            } 
        }
      }      

      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      // With no members found the method returns 0 without running the count, which also avoids
      // searching with an empty OR.
      if (setPersonneId.isEmpty()) {
        return 0;
      }
      personneFiltre.and(orfiltre);
      personneFiltre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      personneFiltre.and(new EqualsFilter("ENTAuxPersonInit","TRUE"));
      Integer nbComptes= countSearch(Personne.class, dnPersonne, personneFiltre.encode(),new SearchControls());
      return nbComptes;

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
     * recupere le nombre de comptes supprimés sur un etablissement
     *
     * @param etablissementId id d'un etablissement
     * @return un nombre
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public Integer getNombrePersonnesSupprimeesParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Counts persons deleted from the date returned by getDateTroisMois onward and linked to the
    // establishment through a relation for one of five profiles: teacher, staff, student, guest or
    // parent. The five profiles are looked up by referential code, their relations owned by the
    // establishment are found, and the persons carrying one of those relation DNs are counted.
    try
    {
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

      //construction du filtre permettant de retirer les résultats d'un autre etablissement
        Etablissement etablissement = new Etablissement();
        OrFilter orfiltre = new OrFilter();

     AndFilter personneFiltre = new AndFilter();
          personneFiltre.and(orfiltre);
          // The comparison uses the yyyy/MM/dd string from getDateTroisMois, so it relies on the
          // stored delete dates sorting in the same format.
          personneFiltre.and(new GreaterThanOrEqualsFilter("ENTAuxPersonDeleteDate", getDateTroisMois()));

          OrFilter orFiltreProfil = new OrFilter();
          // Each profile must exist; a missing one leaves a null and the getDn call below fails,
          // which is wrapped as DaoTechniqueException.
          Profil profilEnseignant = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(),null);
          Profil profilPersonnel = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(),null);
          Profil profilEleve = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(),null);
          Profil profilInvite = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(),null);
          Profil profilParent = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(),null);
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilParent.getDn()));

          AndFilter filtreRelProfil = new AndFilter();

          filtreRelProfil.and(orFiltreProfil);
          filtreRelProfil.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

          String[] attrsRelProfilEtablissement =
                  {"objectClass", "ENTProfilDN"};
          SearchControls controls = new SearchControls();
          controls.setReturningAttributes(attrsRelProfilEtablissement);

          List<RelProfilEtablissement> listRelProfil = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);

          // The OR over relation DNs is added only when the relation search returns entries.
          if(listRelProfil != null && !listRelProfil.isEmpty()) {
            OrFilter orFilterRelEtab = new OrFilter();
            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
                {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
           personneFiltre.and(orFilterRelEtab);
          }

      // New controls replace the relation attribute list; only objectClass is returned because the
      // entries are just counted.
      controls = new SearchControls();
      String[] attrsPersonne = {"objectClass"};
      controls.setReturningAttributes(attrsPersonne);

     Integer nbSupprimes= countSearch(Personne.class, dnPersonne, personneFiltre.encode(),controls);
     return nbSupprimes;

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Returns the current date minus three months as yyyy/MM/dd. Calendar.add moves back across the
   * year boundary when needed, and a day number that does not exist in the target month is reduced
   * to its last day, so the 31st becomes the 30th.
   */
  private String getDateTroisMois() {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.MONTH, -3);
            Date date = cal.getTime();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
            return sdf.format(date);
      }

  /**
     * recupere la liste de comptes supprimés sur un etablissement
     *
     * @param etablissementId id d'un etablissement
     * @return une liste de personnes
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getPersonnesSupprimeesParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Builds the same filter as getNombrePersonnesSupprimeesParEtablissement but returns the full
    // entries instead of a count.
    try
    {
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

      //construction du filtre permettant de retirer les résultats d'un autre etablissement
      Etablissement etablissement = new Etablissement();
      OrFilter orfiltre = new OrFilter();

     AndFilter personneFiltre = new AndFilter();
          personneFiltre.and(orfiltre);
          personneFiltre.and(new GreaterThanOrEqualsFilter("ENTAuxPersonDeleteDate", getDateTroisMois()));

          OrFilter orFiltreProfil = new OrFilter();
          Profil profilEnseignant = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(),null);
          Profil profilPersonnel = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(),null);
          Profil profilEleve = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(),null);
          Profil profilInvite = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(),null);
          Profil profilParent = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(),null);
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilParent.getDn()));

          AndFilter filtreRelProfil = new AndFilter();

          filtreRelProfil.and(orFiltreProfil);
          filtreRelProfil.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

          String[] attrsRelProfilEtablissement =
                  {"objectClass", "ENTProfilDN"};
          SearchControls controls = new SearchControls();
          controls.setReturningAttributes(attrsRelProfilEtablissement);

          List<RelProfilEtablissement> listRelProfil = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);

          if(listRelProfil != null && !listRelProfil.isEmpty()) {
            OrFilter orFilterRelEtab = new OrFilter();
            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
                {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
           personneFiltre.and(orFilterRelEtab);
          }


     return  super.search(Personne.class, dnPersonne, personneFiltre.encode(),new SearchControls());

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * permet de retourner une liste de comptes supprimés de l'établissement
   * @param nomStr
   * @param etablissementId
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException
   */
  public List<Personne> getPersonnesSupprimeesParEtablissementListeDeroulante(String nomStr,Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Like getPersonnesSupprimeesParEtablissement but without the three-month window: any entry
    // with a delete date qualifies. An optional surname substring narrows the list.
    try
    {
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

      //construction du filtre permettant de retirer les résultats d'un autre etablissement
      Etablissement etablissement = new Etablissement();
      OrFilter orfiltre = new OrFilter();

      AndFilter personneFiltre = new AndFilter();
          personneFiltre.and(orfiltre);
          personneFiltre.and(new PresentFilter("ENTAuxPersonDeleteDate"));
          // The name is trimmed only for the emptiness test; the untrimmed value goes into the
          // "*name*" pattern.
          if(null != nomStr && !"".equals(nomStr.trim())) {
                personneFiltre.and(new LikeFilter("sn", "*"+nomStr+"*"));
          }


          OrFilter orFiltreProfil = new OrFilter();
          Profil profilEnseignant = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(),null);
          Profil profilPersonnel = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(),null);
          Profil profilEleve = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(),null);
          Profil profilInvite = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_INVITE.getProfilStr()).encode(),null);
          Profil profilParent = (Profil) super.searchFirstOneLevel(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),new EqualsFilter("ENTReferentielCode",ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(),null);
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilInvite.getDn()));
          orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilParent.getDn()));

          AndFilter filtreRelProfil = new AndFilter();

          filtreRelProfil.and(orFiltreProfil);
          filtreRelProfil.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));

          String[] attrsRelProfilEtablissement =
                  {"objectClass", "ENTProfilDN"};
          SearchControls controls = new SearchControls();
          controls.setReturningAttributes(attrsRelProfilEtablissement);

          List<RelProfilEtablissement> listRelProfil = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);

          if(listRelProfil != null && !listRelProfil.isEmpty()) {
            OrFilter orFilterRelEtab = new OrFilter();
            for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
                {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
           personneFiltre.and(orFilterRelEtab);
          }


     return  super.search(Personne.class, dnPersonne, personneFiltre.encode(),new SearchControls());

    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
     * authentifie un utilisateur
     *
     * @param login login de la personne
     * @param password pssword de la personne non crypte
     * @return vrai si c'est ok
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public boolean authenticate(String login,String password) throws DaoFonctionnelleException,DaoTechniqueException {

   // Returns true when an entry matches the login and has a userPassword equal to "{MD5}" followed
   // by the password argument. The argument is concatenated as given; no hashing happens in this
   // method, so it must already be in the form stored after the prefix.
   try{
     DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      AndFilter personneFiltre = new AndFilter();
      personneFiltre.and(new LikeFilter("ENTPersonLogin", login));
      //le cryptage est neccesaire pour ce test de connexion
      personneFiltre.and(new EqualsFilter("userPassword", "{MD5}"+password));

      // on cherche l'utilisateur
      Personne personne = (Personne)
      super.searchFirstOneLevel(Personne.class, dnPersonne, personneFiltre.encode(), null);
      if(personne == null) {
        return false;
      } else {
        return true;
      }
      
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
     * Charge le nom et le mail des personnes
     *
     *
     * @param nbResultats nombre de résultats souhaités
     * @param offset position du premier résultat
     * @param codePorteur code du porteur
     * @return une liste de personnes avec leur nom, mail et identifiant
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  @Override     
  public List<Personne> getNomMailPersonneList(Integer nbResultats,Integer offset,String codePorteur) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
      // Pages over all persons with a null filter: the server count limit is set to offset plus
      // page size, the fetched list is sorted by usage name then first name, and the first offset
      // entries are dropped. Example: offset 20, page 10 gives a limit of 30 and, if 30 come back,
      // entries 20 to 29. Sorting happens after the limit, so the page is taken from the entries
      // the server returned, not from the whole directory in name order.
      try
      {
        DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

        String[] attrs =  { "objectClass", "uid", "ENTPersonLogin", "sn", "givenName", "ENTPersonMail", "mail", "mail"};
        SearchControls control = new SearchControls();
        control.setReturningAttributes(attrs);
        
        if(offset == null) {
          // A null offset counts as 0, so only the page size limits the search.
          offset = new Integer(0);
        }
        
        if (nbResultats != null) {
          // Without a page size no count limit is set and the whole ou=personnes level is fetched.
          control.setCountLimit((offset.intValue() + nbResultats.intValue()));
        }
        
        List<Personne> personneList  = super.search(Personne.class,dnPersonne, null, control);
        
        String[] params = {"nomUsage", "prenom"};
        ApiAnnuaireUtils.orderByMultiple(personneList, params, ApiAnnuaireUtils.TYPE_SORT_ASC);
        
        if (personneList == null ){
            return new ArrayList<Personne>();
        }
              
        // le setCountLimit ne gere pas l'offset : on retire les premiers elements,
        // si la liste est plus petite que l'offset on retourne une liste vide
        int tailleListe = personneList.size();
        if(offset.intValue() < tailleListe) {
          // subList returns a view of the sorted list from offset to the end; when the offset is
          // at or past the size, an empty list is returned.
          personneList = personneList.subList(offset, tailleListe);
          return personneList;
        } else {
          return new ArrayList<Personne>();
        }
        

      }

      catch (Exception e)
      {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }

  }


  /**
     * verification que l'utilisteur ne soit pas en doublon
     *
     *
     * @param personneDto donnees a verifier
     * @return une liste de doublon eventuel
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  @Override     
  public List<Personne> getPersonneDoublonList(Personne personneDto) throws DaoFonctionnelleException,DaoTechniqueException {
    // Possible duplicates are persons with the same first name and usage name whose birth date
    // attribute starts with the candidate's date in yyyy/MM/dd, optionally in the same
    // establishment and excluding the candidate. A candidate without a birth date or establishment
    // object fails with a null reference and is wrapped. Each match gets its relations loaded.
    try
      {

        DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

        AndFilter personneFiltre = new AndFilter();
        personneFiltre.and(new LikeFilter("givenName", personneDto.getPrenom()));
        personneFiltre.and(new LikeFilter("sn", personneDto.getNomUsage()));
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        // The formatted date followed by "*" matches stored values that start with that date,
        // whatever follows it.
        personneFiltre.and(new LikeFilter("ENTPersonDateNaissance", format.format(personneDto.getDateNaissance()) + "*"));

        if(personneDto.getEtablissement().getDn() != null) {
          personneFiltre.and(new EqualsFilter("ENTPersonStructRattach", personneDto.getEtablissement().getDn()));
        }
        // Once the candidate has a DN it is an existing entry, and its own uid is excluded so it
        // is not reported as its own duplicate.
        if(personneDto.getDn() != null) {
          personneFiltre.and(new NotFilter (new EqualsFilter("uid", personneDto.getPersonneId().toString())));
        }


        List<Personne> personneList = super.search(Personne.class, dnPersonne, personneFiltre.encode(), new SearchControls());


        for (Personne personne : personneList)
        {
          if (personne.getRelProfilEtablissementList() != null && personne.getRelProfilEtablissementList().size() > 0)
          {
            chargerRelProfilEtablissement(personne);
          }
        }

        return personneList;
      }
      catch (Exception e)
      {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }
  }


  /**
     * Charge le prenom, nom et l'email d'un correspondant de deploiement
     *
     * @param codePorteurStr code du porteur
     * @return la liste de correspondant de deploiement pour un codePorteur
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */  
  public List<Personne> getCorrespondantDeploiementListParPorteur(String codePorteurStr) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // Builds a full administrator-profile DN with the porteur code inserted and returns every
    // person whose ENTAuxAdministratorProfil matches it; deleted entries are not filtered out.
    try
    {

        DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");

        String corrDeploiDn = "cn=3,ou=profil_administrateur,ou=groupes,ou="+codePorteurStr+",dc=ent,dc=fr";

        LikeFilter personneFiltre = new LikeFilter("ENTAuxAdministratorProfil", corrDeploiDn);
        List<Personne> personneList = super.search(Personne.class, dnPersonne, personneFiltre.encode(), new SearchControls());

       return  personneList;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }


  /**
     *  Charge toutes les personnes d'un etablissement qui ont le droit administrateur
     *
     * @param etablissementId id de l'etablissement
     * @return la liste des administrateurs de l'etablissement
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getAdministrateurListParEtablissement(Long etablissementId) throws DaoFonctionnelleException,DaoTechniqueException {
    // Merges two lists: persons named by the establishment's admin_local entries, and persons with
    // any ENTAuxAdministratorProfil attached to the establishment, both without a delete date. The
    // lists are concatenated without removing duplicates, so a person in both appears twice.
    try
      {
      DistinguishedName dnAdminLocal = new DistinguishedName("ou=admin_local,ou=groupes");

      Etablissement etab = new Etablissement();
      etab.setEtablissementId(etablissementId);

      LikeFilter adminLocalFiltre = new LikeFilter("ENTAdminLocalEtab", etab.getDn());
      List<AdminLocal> adminLocalList= super.search(AdminLocal.class, dnAdminLocal, adminLocalFiltre.encode(), new SearchControls());

      // si il y a des admins locaux pour cette etablissement
      DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
      OrFilter personneFiltre = new OrFilter();
      List<Personne> personneList= new ArrayList<Personne>();
      // The admin_local step runs only when entries exist; otherwise personneList stays empty and
      // only the profile-based administrators are added.
      if (adminLocalList.size() !=0) {

        AndFilter filtre= new AndFilter();
        for (AdminLocal adminLocal : adminLocalList)
        {
          // Each admin_local entry contributes the uid of its administrator person.
          personneFiltre.or(new LikeFilter("uid", adminLocal.getAdministrateurLocal().getPersonneId().toString()));           
        }

      filtre.and(personneFiltre);
      filtre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      personneList = super.search(Personne.class, dnPersonne, filtre.encode(), new SearchControls());        

      }


     // récupèrer les autres admins
      AndFilter personneAdminFilter = new AndFilter();
      personneAdminFilter.and(new PresentFilter("ENTAuxAdministratorProfil"));
      personneAdminFilter.and(new LikeFilter("ENTPersonStructRattach", etab.getDnParId(etablissementId)));
      personneAdminFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
      
      personneList.addAll((Collection<? extends Personne>)
              super.search(Personne.class, dnPersonne, personneAdminFilter.encode(), new SearchControls()));
      
      return personneList;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }

  /**
     * Charge toutes les personnes qui ont le droit administrateur
     *
     * @param login nom de connexion
     * @param codePorteurStr code du porteur
     * @return liste d'admins correspondans
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getAdministrateurListParLogin(String login, String codePorteurStr) throws DaoFonctionnelleException,DaoTechniqueException {
    // Persons holding the login are kept only if an admin_local entry points at their DN. If at
    // least one remains, only those are returned; otherwise the result is the persons with that
    // login who carry an ENTAuxAdministratorProfil. The porteur code argument plays no part.
    try
      {
          DistinguishedName dnAdminLocal = new DistinguishedName("ou=admin_local,ou=groupes");
          DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
                  
          List<Personne> possibleAdminList = new ArrayList<Personne>();
          List<Personne> personneList= new ArrayList<Personne>();
          // récupèrer la liste de personne possèdant un login correspondant à la recherche
          LikeFilter possibleAdminFiltre = new LikeFilter("ENTPersonLogin", login);
          SearchControls control = new SearchControls();
          
          possibleAdminList =  super.search(Personne.class,dnPersonne, possibleAdminFiltre.encode(), control);
          
          // retirer ceux qui n'y appartiennent pas
          for (Iterator<Personne> it = possibleAdminList.iterator(); it.hasNext();){
            Personne adminPossible = it.next();
            
            LikeFilter adminLocalFiltre = new LikeFilter("ENTPersonneDN", adminPossible.getDn());
            List<AdminLocal> adminLocalList= super.search(AdminLocal.class, dnAdminLocal, adminLocalFiltre.encode(), new SearchControls());
            
            if(adminLocalList == null || adminLocalList.isEmpty()){
              it.remove();
            }
          }          
          
          // si il y a des admins locaux pour cette etablissement
          if (possibleAdminList.size() !=0) {
            
            personneList.addAll(possibleAdminList);
            
          }
          // récupèrer les autres admins
          else {
            AndFilter personneAdminFilter = new AndFilter();
            personneAdminFilter.and(new PresentFilter("ENTAuxAdministratorProfil"));
            personneAdminFilter.and(new LikeFilter("ENTPersonLogin", login));

            personneList.addAll((Collection<? extends Personne>)
                    super.search(Personne.class, dnPersonne, personneAdminFilter.encode(), new SearchControls()));
          }
          return personneList;
      }
      catch (Exception e)
      {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }

  }
  
  /**
   * Same two-stage admin lookup as getAdministrateurListParLogin, but candidates are matched on
   * ENTPersonAlias. Non-admins are gathered in a separate list and removed after the loop instead
   * of through an iterator.
   */
  public List<Personne> getAdministrateurListParAlias(String login, String codePorteurStr) throws DaoFonctionnelleException,DaoTechniqueException {
    try
    {
        DistinguishedName dnAdminLocal = new DistinguishedName("ou=admin_local,ou=groupes");
        DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
                
        List<Personne> possibleAdminList = new ArrayList<Personne>();
        List<Personne> personneList= new ArrayList<Personne>();
        List<Personne> pasAdminList= new ArrayList<Personne>();
       
        // récupèrer la liste de personne possèdant un alias correspondant à la recherche
        LikeFilter possibleAdminFiltre = new LikeFilter("ENTPersonAlias", login);
        SearchControls control = new SearchControls();

        possibleAdminList =  super.search(Personne.class,dnPersonne, possibleAdminFiltre.encode(), control);

        // retirer ceux qui n'y appartiennent pas
        for (Personne adminPossible : possibleAdminList){

          LikeFilter adminLocalFiltre = new LikeFilter("ENTPersonneDN", adminPossible.getDn());
          List<AdminLocal> adminLocalList= super.search(AdminLocal.class, dnAdminLocal, adminLocalFiltre.encode(), new SearchControls());

          if(adminLocalList.isEmpty()){
             pasAdminList.add(adminPossible);
          }

        }

        // Removal uses List.remove, which drops the first element equal to each non-admin
        // according to Personne.equals.
        for(Personne pasAdmin : pasAdminList) {
          possibleAdminList.remove(pasAdmin);
        }

        // si il y a des admins locaux pour cette etablissement
        if (possibleAdminList.size() !=0) {

          personneList.addAll(possibleAdminList);

        }
        // récupèrer les autres admins
        else {
          AndFilter personneAdminFilter = new AndFilter();
          personneAdminFilter.and(new PresentFilter("ENTAuxAdministratorProfil"));
          personneAdminFilter.and(new LikeFilter("ENTPersonAlias", login));

          personneList.addAll((Collection<? extends Personne>)
                  super.search(Personne.class, dnPersonne, personneAdminFilter.encode(), new SearchControls()));
        }
        return personneList;
    }
    catch (Exception e)
    {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }

  }
  
  /**
   * 
   * @param personneIdLg
   * @param codePorteur
   * @return
   * @throws DaoFonctionnelleException
   * @throws DaoTechniqueException 
   */
 public List<Long> getEtablissementIdListParAdminLocal (Long personneIdLg, String codePorteur) throws DaoFonctionnelleException,DaoTechniqueException {   
    
   // Lists the establishment ids of every admin_local entry that points at the person's DN; no
   // entry gives an empty list, never null.
   try {
    DistinguishedName dnAdminLocal = new DistinguishedName("ou=admin_local,ou=groupes");
    List<Long> idList = new ArrayList<Long>();
    Personne personne = new Personne();
    personne.setPersonneId(personneIdLg);
    LikeFilter adminFiltre = new LikeFilter("ENTPersonneDN", personne.getDn());
    SearchControls control = new SearchControls();

    List<AdminLocal> adminList =  super.search(AdminLocal.class,dnAdminLocal, adminFiltre.encode(), control);

    if(adminList != null) {
      for(AdminLocal admin : adminList) {
        idList.add(admin.getEtablissement().getEtablissementId());
      }
    }

    return idList;
   }catch(Exception e) {
     LOGGER.error(e.getMessage(), e);
     throw new DaoTechniqueException(e.getMessage(), e);
   }
 }

  /**
     * Charge toutes les personnes qui ont le meme mail indique en parametre
     *
     * @param email adresse mail
     * @return liste de personnes correspondans
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getPersonneListParEmail(String email) throws DaoFonctionnelleException,DaoTechniqueException
  {
      // A DaoFonctionnelleException from the search passes through unchanged, while any other
      // failure is logged and wrapped. The e-mail must equal ENTPersonMailPerso exactly.
      try{
      DistinguishedName dn = new DistinguishedName("ou=personnes");
      SearchControls controls = new SearchControls();
      EqualsFilter equalsFilter = new EqualsFilter("ENTPersonMailPerso", email);
      return search(Personne.class, dn, equalsFilter.encode(), controls);
        }
      catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
      catch (Exception e)  {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
      }
  }


  /**
     * Charge toutes les personnes qui ont le meme mail AAF
     *
     * @param emailAaf adresse mail AAF
     * @return liste de personnes correspondans
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getPersonneListParEmailAaf(String emailAaf) throws DaoFonctionnelleException,
      DaoTechniqueException
  {
        // Unlike the personal-mail variant, each match gets its profile relations loaded before
        // the list is returned; chargerRelProfilEtablissement returns early for persons with no
        // relations.
        try{
    DistinguishedName dn = new DistinguishedName("ou=personnes");
    SearchControls controls = new SearchControls();
    EqualsFilter equalsFilter = new EqualsFilter("mail", emailAaf);
    List<Personne> personneList = search(Personne.class, dn, equalsFilter.encode(), controls);

    for (Personne personne : personneList)
    {
      chargerRelProfilEtablissement(personne);
    }
    return personneList;
        }
      catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
      catch (Exception e)  {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
      }
  }


  /**
     * Charge toutes les personnes correspondant aux id indiques en parametre
     *
     * @param utilisateurIdList liste d'ids utilisateurs
     * @return liste de personnes correspondans
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
  public List<Personne> getPersonneListFromIdList(List<Long> utilisateurIdList) throws DaoFonctionnelleException, DaoTechniqueException
  {
      // One OR term per id on uid; ids with no entry are absent from the result, and deleted
      // entries are not filtered out.
      try{
        OrFilter orFilter = new OrFilter();
        SearchControls controls = new SearchControls();
        DistinguishedName dn = new DistinguishedName("ou=personnes");
        for (Long utilisateurId : utilisateurIdList)
    {
      orFilter.or(new EqualsFilter("uid", utilisateurId.toString()));
    }
        return search(Personne.class, dn, orFilter.encode(), controls);

      }
      catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
      catch (Exception e)  {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
      }
  }


  
  /**
   * Returns the uids of every non-deleted person with a relation to the given profile code in any
   * establishment. Steps: profile by ENTReferentielCode, then all its rel_profil_personne entries,
   * then persons whose ENTPersonProfils matches one of them. A null person search result gives
   * null instead of an empty list.
   */
  public List<Long> getUtilisateurListParType(String typeUtilisateur) throws DaoFonctionnelleException, DaoTechniqueException
  {
      try{

        Profil profil = (Profil)
                super.searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", typeUtilisateur).encode(), null);

                SearchControls controls = new SearchControls();
                String[] attrsRelProfils =
                        {
                                "objectClass", "ENTProfilDN", "owner"
                        };
                controls.setReturningAttributes(attrsRelProfils);
                // One-level scope keeps both searches to the direct children of their base DN.
                controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

                List<RelProfilEtablissement> listRelProfils = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), new EqualsFilter("ENTProfilDN", profil.getDn()).encode(), controls);

                DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
                OrFilter relationsFiltre = new OrFilter();
                for (RelProfilEtablissement relProfilEtablissement : listRelProfils)
                {
                    relationsFiltre.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }

                controls = new SearchControls();
                controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
                String[] attrsPersonne = {"objectClass"};
                controls.setReturningAttributes(attrsPersonne);

                AndFilter andFilterPerson = new AndFilter();
                andFilterPerson.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                andFilterPerson.and(relationsFiltre);

                List<Personne> listPersonnes= search(Personne.class, dnPersonne, andFilterPerson.encode(), controls);


                List<Long> listUtilisateurUid = new ArrayList<Long>();
                if (listPersonnes == null)
                {
                        return null;
                }

                for (Personne personne : listPersonnes)
                {
                    listUtilisateurUid.add(personne.getPersonneId());
                }

        return listUtilisateurUid;
      }
      catch (DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
      catch (Exception e)  {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
      }
  }
  
  
  /**
   * Returns the persons of one profile in one establishment whose ENTAuxPersonCompteAAF is FALSE.
   * The profile is found by code, its relations owned by the establishment are read, and the
   * persons carrying one of those relation DNs are returned.
   */
  public List<Personne> getListPersonneParEtablissementParProfilAafFalse(Long etablissementId, String typePersonne) throws DaoFonctionnelleException, DaoTechniqueException {
    try{
      EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", typePersonne);
      DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");

      Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

      AndFilter andFilter = new AndFilter();
      SearchControls controls = new SearchControls();
      // The lower-case objectclass name is accepted because LDAP attribute names are
      // case-insensitive.
      String[] attrs =  {"objectclass", "member"};
      controls.setReturningAttributes(attrs);

      dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
      andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
      Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));

      List<RelProfilEtablissement> listRelProfilEtab = search(RelProfilEtablissement.class, dn, andFilter.encode(), controls);

      OrFilter orFilter = new OrFilter();
      for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtab) {
          orFilter.or (new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
      }
      
      andFilter = new AndFilter();
      andFilter.and(orFilter);
      andFilter.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));
      
      dn = new DistinguishedName("ou=personnes");
      controls = new SearchControls(); 
      
      return search(Personne.class, dn, andFilter.encode(), controls);
    } catch (DaoFonctionnelleException dfe) {
      throw dfe;
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new DaoTechniqueException(e.getMessage(), e);
    }
  }


  /**
   * Reads every admin_local entry, with no filter, then returns the person entries of all their
   * administrators by uid. Deleted persons are not excluded, and the porteur code argument plays
   * no part in the searches.
   */
  public List<Personne> getAdministrateursLocauxList(String codePorteur) throws DaoFonctionnelleException,
            DaoTechniqueException
    {
      try{

        SearchControls controls = new SearchControls();
        String[] attrs =  {"objectclass", "ENTPersonneDN"};
        controls.setReturningAttributes(attrs);

        DistinguishedName dn = new DistinguishedName("ou=admin_local,ou=groupes");

        List<AdminLocal> listAdminLocaux = super.search(AdminLocal.class, dn, null, controls);

        OrFilter orFilter = new OrFilter();
        for (AdminLocal adminLocal : listAdminLocaux){
            orFilter.or(new EqualsFilter("uid", adminLocal.getAdministrateurLocal().getPersonneId().toString()));
        }

        dn = new DistinguishedName("ou=personnes");
        controls = new SearchControls();

        return search(Personne.class, dn, orFilter.encode(), controls);

      } catch (DaoFonctionnelleException dfe) {
        throw dfe;
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }
    }


    /**
     * Returns the full establishment entries for which the person has an admin_local entry, found
     * under ou=structures by their ou value. An empty list comes back when the person administers
     * nothing, which also avoids searching with an empty OR.
     */
    public List<Etablissement> getAdministrateurLocalEtablissementList(Long personneId, String codePorteur) throws DaoFonctionnelleException,
        DaoTechniqueException
    {
      try{
        Personne personne = new Personne();
        personne.setPersonneId(personneId);
        DistinguishedName dn = new DistinguishedName("ou=admin_local,ou=groupes");
        SearchControls controls = new SearchControls();
        String[] attrs =  {"objectclass", "ENTAdminLocalEtab"};
        controls.setReturningAttributes(attrs);
        EqualsFilter equalsFilter = new EqualsFilter("ENTPersonneDN", personne.getDn());
        List<AdminLocal> listAdminLocaux = super.search(AdminLocal.class, dn, equalsFilter.encode(), controls);

        if (listAdminLocaux == null || listAdminLocaux.isEmpty())
        {
          return new ArrayList<Etablissement>();
        }

        OrFilter orFilter = new OrFilter();
        for (AdminLocal adminLocal : listAdminLocaux)
        {
          orFilter.or(new EqualsFilter("ou", adminLocal.getEtablissement().getEtablissementId().toString()));
        }

        dn = new DistinguishedName("ou=structures");
        controls = new SearchControls();

        return super.search(Etablissement.class, dn, orFilter.encode(), controls);

      } catch (DaoFonctionnelleException dfe) {
        throw dfe;
      } catch (Exception e) {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }
    }


    /**
     * Reads the person and reports acceptance of the charter as a Charte built in memory from the
     * arguments, or null when the person has not accepted it. No charter entry is read from the
     * directory.
     */
    public Charte getRelChartePorteurPersonne(Long personneId, String codePorteur) throws DaoFonctionnelleException,
        DaoTechniqueException
    {
      try
      {
        Personne personne = super.read(Personne.class, personneId);
        if (!personne.getAcceptCharte())
          return null;
        Charte charte = new Charte();
        charte.setCodePorteur(codePorteur);
        charte.setPersonneId(personneId);
        return  charte;
      }
      catch (Exception e)  {
        LOGGER.error(e.getMessage(), e);
        throw new DaoTechniqueException(e.getMessage(), e);
      }
    }

    /**
     * Changes only the object in memory: it clears initialisation and charter acceptance, flags
     * the password as reset and assigns a new six-character password. Nothing reaches the
     * directory until the caller passes the object to update with the attributes to write.
     */
    private Personne reinitialiserBaseInfos(Personne personne) {
      LOGGER.debug("reinitialiserBaseInfos de : " + personne.getDn());
      personne.setCompteInitialise(false);
      personne.setAcceptCharte(false);
      personne.setMotPasseReinitialise(true);
      String motDePasseConnexion = genereMotDePassePrincipal();
      personne.setMotPasse(motDePasseConnexion);
      return personne;

    }

    /**
     * Only clears the initialisation flag; charter acceptance and password are kept.
     */
    private Personne reinitialiserBaseInfosMobilite(Personne personne) {
      LOGGER.debug("reinitialiserBaseInfos de : " + personne.getDn());
      personne.setCompteInitialise(false);
      return personne;

    }


    /**
     * Loads the person and writes back only ENTAuxPersonInit as not initialised, leaving the
     * password and charter untouched. An unknown id does nothing. Exceptions from the update are
     * not wrapped here and reach the caller as thrown.
     */
    public void reinitialiserDeBaseUtilisateur(Long personneId) throws DaoFonctionnelleException,
        DaoTechniqueException
    {

      Personne personne = getPersonneFromId(personneId, null);

      LOGGER.debug("DEBUT DAO reinitialiserDeBaseUtilisateur  personneId : " + personneId);


      if (null != personne) {
        reinitialiserBaseInfosMobilite(personne);

        Set<String> itemsPersonne = new HashSet<String>();
        itemsPersonne.add("ENTAuxPersonInit");
        super.update(personne, itemsPersonne);
      }


      LOGGER.debug("FIN DAO reinitialiserDeBaseUtilisateur  personneId : " + personneId);

    }

    /**
     * Opened by initFichiersSauvegardesCsv and closed in the finally block of
     * reinitialiserUtilisateurs; they keep pointing at the closed writers after a run.
     */
    private CsvUtil csvUtilUtilisateurs = null;
    /**
     * Receives one row per activation code, written before the code is reset.
     */
    private CsvUtil csvUtilCodesActivation = null;
    /**
     * Resets every account of an establishment after backing up its previous values to CSV. Order:
     * students, each student's parent activation codes, parents found through those students,
     * guests, then staff. Each person is written to the backup file before being changed and
     * updated, so the CSV holds the values before the reset. Returns the number of persons
     * updated; activation codes are not counted.
     */
    public int reinitialiserUtilisateurs(String etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
      LOGGER.debug("Debut DAO reinitialiserUtilisateurs");

      int nbUserReinit = 0;

      try {

          // INITIALISATION CSV
        String dateStr = new SimpleDateFormat("dd-MM-yyyy-HH-mm-ss").format(new Date(Calendar.getInstance().getTimeInMillis()));
        // The empty default makes initFichiersSauvegardesCsv throw when the property is not
        // configured, before any entry is changed.
        String repSauvegarde = configAppli.getProprieteStr("DIR_SAVE_BEFORE_REINIT_USER", "api-annuaire", "");
        LOGGER.debug("DIR_SAVE_BEFORE_REINIT_USER=" + repSauvegarde);
        initFichiersSauvegardesCsv(etablissementId, repSauvegarde, dateStr);


        LOGGER.debug("Debut recuperation des eleves a reinitialiser ... ");

        List<Eleve> listEleves = getElevesEtablissement(etablissementId);

        LOGGER.debug("Fin recuperation des eleves a reinitialiser");
        LOGGER.debug("Nb d'eleves a reinitialiser = " + listEleves.size());

        // The base attribute set is used for parents and guests; staff updates add two more names
        // to this same set further down.
        Set<String> itemsBase = new HashSet<String>();
        itemsBase.add("ENTAuxPersonInit");
        itemsBase.add("ENTAuxPersonAcceptCharte");
        itemsBase.add("userPassword");

        if (listEleves != null && !listEleves.isEmpty())
        {

          OrFilter orFiltreParent = new OrFilter();

          boolean oneParent = false;
          for (Eleve eleve : listEleves)
          {
            sauvegarderPersonneAvantReinit(eleve, csvUtilUtilisateurs);

            LOGGER.debug("Reinitialisation de l'eleve : " + eleve.getPersonneId());
             // on reinitialise l'eleve et ses relations validees
             reinitialiserBaseInfos(eleve);
             // Clearing the validated relations, together with ENTEleveRelationValidee in the
             // update set, removes the student's validated links to parents in the directory.
             eleve.setRelationValidee(null);
            Set<String> itemsEleve = new HashSet<String>();
            itemsEleve.add("ENTAuxPersonInit");
            itemsEleve.add("ENTAuxPersonAcceptCharte");
            itemsEleve.add("ENTEleveRelationValidee");
            itemsEleve.add("userPassword");
            super.update(eleve, itemsEleve);
            nbUserReinit++;

            List<PersRelation> listeElevePersRelEleve = eleve.getPersRelEleve();
            if (listeElevePersRelEleve != null) {
              for(PersRelation persRelation : listeElevePersRelEleve) {
                // Every parent relation of the student has its activation code backed up and reset
                // before the parent is queued for reset.
                reinitialiserCodeActivation(persRelation.getDn(), eleve.getDn(), csvUtilCodesActivation);


                LOGGER.debug("Ajout du parent [" + persRelation.getPersonneId() +
                        "] de l'eleve uid=["+ eleve.getPersonneId() +"] au filtre");
                // A parent shared by several students adds the same uid term more than once, but
                // the search still returns each matching entry once.
                orFiltreParent.or(new EqualsFilter("uid",
                                              persRelation.getPersonneId().toString()));
                oneParent = true;
              }
            }
          }

          LOGGER.debug("Debut recuperation des parents a reinitialiser ... ");

          List<PersRelation> listParents = new ArrayList<PersRelation>();
          int nbParents = 0;
          // The search runs only when at least one parent was collected, so it never uses an empty
          // OR.
          if(oneParent) {
                  AndFilter filtreGlobalParents = new AndFilter();
                  filtreGlobalParents.and(orFiltreParent);
                  SearchControls controls = new SearchControls();
                  String[] attrsPersonne = {"objectClass", "ENTAuxPersonInit", "ENTAuxPersonAcceptCharte"};
                  controls.setReturningAttributes(attrsPersonne);

                   listParents = super.search(PersRelation.class, new DistinguishedName("ou=personnes"), filtreGlobalParents.encode(), controls);

                  if (listParents != null) {
                    nbParents = listParents.size();
                  }
          }

          LOGGER.debug("Fin recuperation des parents a reinitialiser");
          LOGGER.debug("Nb de parents \ufffd reinitialiser : " + nbParents);

          // listParents starts as an empty list, so this loop is skipped when no parent was found.
          for (PersRelation parent : listParents)
          {
            sauvegarderPersonneAvantReinit(parent, csvUtilUtilisateurs);

            LOGGER.debug("Reinitialisation du parent : " + parent.getPersonneId());
              reinitialiserBaseInfos(parent);
              super.update(parent, itemsBase);
              nbUserReinit++;
          }
        }

        LOGGER.debug("Debut recuperation des invites a reinitialiser ... ");

        // Guests are reset with the same base attributes as parents but are found directly from
        // ENTAuxOtherEtab rather than through students.
        List<Autre> listInvites = getInvitesEtablissement(etablissementId);

        LOGGER.debug("Fin recuperation des parents a reinitialiser");
        LOGGER.debug("Nb d'invites a reinitialiser = " + listInvites.size());


        for (Autre invite : listInvites)
        {
          sauvegarderPersonneAvantReinit(invite, csvUtilUtilisateurs);

          LOGGER.debug("Reinitialisation de l'invite : " + invite.getPersonneId());
          reinitialiserBaseInfos(invite);
          super.update(invite, itemsBase);
          nbUserReinit++;
        }

        LOGGER.debug("Debut recuperation des perseducnat a reinitialiser ... ");
        List<PersEducNat> listPersEducNat = getPersEducNatEtablissement(etablissementId);
        LOGGER.debug("Fin recuperation des perseducnat a reinitialiser");
        LOGGER.debug("Nb perseducnat \ufffd reinitialiser : " + listPersEducNat.size());


        for (PersEducNat persEducNat : listPersEducNat)
        {
          LOGGER.debug("Reinitialisation du persEducNat : " + persEducNat.getPersonneId());

          sauvegarderPersonneAvantReinit(persEducNat, csvUtilUtilisateurs);

           reinitialiserBaseInfos(persEducNat);
           // Staff additionally get their failed-authentication count set to 0 and a new
           // seven-character second password.
           persEducNat.setNombreIdentificationKO(0);
           persEducNat.setSecondPassword(genereMotDePasseSecondaire());
           // Adding these names inside the loop repeats the same two names, which a set ignores;
           // since this happens after parents and guests are done, their updates never included
           // these attributes.
           itemsBase.add("ENTAuxPersonAccountSecondPass");
           itemsBase.add("ENTAuxPersonAccountNbKoAuth");
           super.update(persEducNat, itemsBase);
           nbUserReinit++;

        }

        LOGGER.debug("Nombre de reinitialisations effectuees = " + nbUserReinit);

        LOGGER.debug("Fin DAO reinitialiserUtilisateurs");
      }

      finally {
          // Fermeture du fichier avant la fin
          if (csvUtilUtilisateurs != null) {
            // The writers are closed in finally so each file is flushed and released even when a
            // reset step throws.
            csvUtilUtilisateurs.closeWriter();
          }

          if (csvUtilCodesActivation != null) {
            csvUtilCodesActivation.closeWriter();
          }
      }

      return nbUserReinit;
    }

    /**
     * Crée les fichiers de sauvegarde nécessaires
     *
     * @param etablissementId id de l'etablissement
     * @param repSauvegarde dossier de sauvegarde
     * @param dateStr horodatage
     * @throws DaoTechniqueException
     */
    private void initFichiersSauvegardesCsv(String etablissementId, String repSauvegarde, String dateStr) throws DaoTechniqueException {
      // Builds the backup layout and opens both writers with their header rows. Example: directory
      // "/save", porteur "P1", establishment "123" gives
      // "/save/P1/123/UTILISATEURS/sauvegardeUser_<dateStr>_P1.csv" and the matching
      // CODES_ACTIVATION file. An empty directory setting stops the run with
      // DaoTechniqueException.
      if (repSauvegarde.isEmpty()) {

        throw new DaoTechniqueException("Un dossier de sauvegarde doit etre renseigne (propriete DIR_SAVE_BEFORE_REINIT_USER)");
      }

      // Creer le dossier de sauvegarde si il existe pas
      File fRepSauvegarde = new File(repSauvegarde);
      if (!fRepSauvegarde.exists()) {
        LOGGER.debug("Creation du dossier de sauvegarde : " + repSauvegarde);
        fRepSauvegarde.mkdirs();
      }

      // The porteur code comes from the thread's context holder, so it must be set for the current
      // thread before the reset runs.
      String codePorteur = PorteurContextHolder.getPorteurStr();

      // Creer le dossier relatifs au porteurs, etablissements, etc... si il existent pas
      String repSauvegardeEtabUser = repSauvegarde + '/' + codePorteur + '/' + etablissementId + '/' + "UTILISATEURS";
      File fRepSauvegardeEtabUser = new File(repSauvegardeEtabUser);
      if (!fRepSauvegardeEtabUser.exists()) {
        LOGGER.debug("Creation du dossier necessaire a la sauvegarde des utilisateurs : " + fRepSauvegardeEtabUser);
        fRepSauvegardeEtabUser.mkdirs();
      }

      String repSauvegardeEtabCodesActivation = repSauvegarde + '/' + codePorteur + '/' + etablissementId + '/' + "CODES_ACTIVATION";
      File fRepSauvegardeEtabCodesActivation = new File(repSauvegardeEtabCodesActivation);
      if (!fRepSauvegardeEtabCodesActivation.exists()) {
        LOGGER.debug("Creation du dossier necessaire a la sauvegarde des codes activation : " + fRepSauvegardeEtabCodesActivation);
        fRepSauvegardeEtabCodesActivation.mkdirs();
      }

      String csvSauvegardeUtilisateurs = repSauvegardeEtabUser + "/sauvegardeUser_" + dateStr + "_" + codePorteur + ".csv";
      String csvSauvegardeCodesActivation = repSauvegardeEtabCodesActivation + "/sauvegardeCodesActivation_" + dateStr + "_" + codePorteur + ".csv";

      try {

        // Seven columns, each checked by NotNull, which is why sauvegarderPersonneAvantReinit
        // replaces missing values with an empty string before writing.
        csvUtilUtilisateurs = new CsvUtil(csvSauvegardeUtilisateurs, new String[] {
                "uid", "ENTAuxPersonInit", "ENTAuxPersonAcceptCharte", "userPassword", "ENTEleveRelationValidee", "ENTAuxPersonAccountSecondPass", "ENTAuxPersonAccountNbKoAuth" }
                , new CellProcessor[] {
                new NotNull( ), new NotNull( ), new NotNull( ), new NotNull( ), new NotNull( ), new NotNull( ), new NotNull( )});
        csvUtilUtilisateurs.writeHeader();
      } catch (IOException e) {
        String messageStr = "Erreur lors de l'instanciation du CsvUtil pour sauvegarder les personnes \ufffd r\ufffdinitialiser";
        LOGGER.error(messageStr, e);
        throw new DaoTechniqueException(messageStr, e);
      }


      try {
         // Three columns, all NotNull, matching the three keys written by
         // sauvegarderCodeActivationAvantReinit.
         csvUtilCodesActivation = new CsvUtil(csvSauvegardeCodesActivation, new String[] {
                "cn", "ENTCodeActivationCodeValide", "ENTCodeActivationRelationActivee" }
                , new CellProcessor[] {
                new NotNull( ), new NotNull( ), new NotNull( )});
        csvUtilCodesActivation.writeHeader();
      } catch (IOException e) {
        String messageStr = "Erreur lors de l'instanciation du CsvUtil pour sauvegarder les codes activation \ufffd r\ufffdinitialiser";
        LOGGER.error(messageStr, e);
        throw new DaoTechniqueException(messageStr, e);
      }
    }


    /**
     * Ecrit les informations de la personne avant réinitialisation
     *
     * @param personne
     * @throws DaoTechniqueException
     */
    private void sauvegarderPersonneAvantReinit(Personne personne, CsvUtil csvUtilUtilisateurs) throws DaoTechniqueException
    {
      // Writes one CSV row whose map keys match the seven header names. Fields that do not apply
      // to the person's type are written as empty strings. getCompteInitialise and getAcceptCharte
      // must be non-null, since toString is called on them directly.
      LOGGER.debug("Sauvegarde de : " + personne.getPersonneId());

      Map<String, Object> userToSave = new HashMap<String, Object>();
      userToSave.put("uid", personne.getPersonneId());
      userToSave.put("ENTAuxPersonInit", personne.getCompteInitialise().toString());
      userToSave.put("ENTAuxPersonAcceptCharte", personne.getAcceptCharte().toString());
      String motDePasse = personne.getMotPasse();
      if (motDePasse == null) {
        motDePasse = "";
      }
      userToSave.put("userPassword", motDePasse);

      String relationValideeStr = "";
      String secondPassword = "";
      String nombreIdentificationKO = "";

      // For students, validated relation DNs are turned into absolute DNs through the odmManager
      // bean and joined with "|": two relations give "dnA|dnB", and the trailing separator is cut
      // off.
      if (personne instanceof Eleve) {
          List<PersRelation> listRelationsValidees = ((Eleve)personne).getRelationValidee();
          if (listRelationsValidees != null)
          {
            // Passage du DN CN a DN ABSOLU
            OdmManagerENT odmManagerENT = (OdmManagerENT) ApplicationContextHolder.getContext().getBean("odmManager");
              for (PersRelation persRelation : listRelationsValidees)
              {
                relationValideeStr += odmManagerENT.getDnAbsolu(persRelation.getDn().toString()) + "|";
              }
              if (!relationValideeStr.isEmpty()) {
                relationValideeStr = relationValideeStr.substring(0, relationValideeStr.length() - 1);
              }
          }
      }
      userToSave.put("ENTEleveRelationValidee", relationValideeStr);

      // Only staff entries have a second password and failed-authentication count; for others the
      // count stays an empty string.
      if (personne instanceof PersEducNat) {
        secondPassword = ((PersEducNat)personne).getSecondPassword();
        nombreIdentificationKO = new Integer(((PersEducNat)personne).getNombreIdentificationKO()).toString();
      }
      if (secondPassword == null) {
        secondPassword = "";
      }
      userToSave.put("ENTAuxPersonAccountSecondPass", secondPassword);
      userToSave.put("ENTAuxPersonAccountNbKoAuth", nombreIdentificationKO);


      try {
        csvUtilUtilisateurs.write(userToSave);
      } catch (IOException e) {
        String messageStr = "Erreur lors de la sauvegarde de l'utilisateur :" + personne.getPersonneId();
        LOGGER.error(messageStr, e);
        throw new DaoTechniqueException(messageStr, e);
      }
    }

     /**
     *  Charge tous les persEducNat d'un etablissement
     *
     * @param etablissementId etablissement id
     * @return liste des PersEducNat
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
    private List<PersEducNat> getPersEducNatEtablissement(String etablissementId) throws NumberFormatException, DaoTechniqueException, DaoFonctionnelleException {

      // On recherche tous les profils PERSONNEL
      OrFilter filtreProfil = new OrFilter();
      // Finds the establishment's non-deleted staff: the teacher and staff profiles are loaded,
      // their relations owned by the establishment are read, and persons whose ENTPersonProfils
      // matches one of them are returned. A non-numeric id throws NumberFormatException. A null
      // search result becomes an empty list.
      filtreProfil.or(new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()));
      filtreProfil.or(new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PERSONNEL.getProfilStr()));
      List<Profil> profilsPersEducNat = super.search(Profil.class,new DistinguishedName("ou=profil,ou=groupes"),filtreProfil.encode(),new SearchControls());


      AndFilter filtreRelProfil = new AndFilter();

              Etablissement etablissement = new Etablissement();
              etablissement.setEtablissementId(new Long(etablissementId));
              filtreRelProfil.and(new EqualsFilter("owner", etablissement.getDn()));

      OrFilter orFiltreRelProfil = new OrFilter();
      for (Profil profil : profilsPersEducNat)
      {
        orFiltreRelProfil.or(new EqualsFilter("ENTProfilDN", profil.getDn()));
      }
      filtreRelProfil.and(orFiltreRelProfil);
      String[] attrsRelProfilEtablissement =
              {"objectClass", "ENTProfilDN"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);

      AndFilter filtrePersEducNat = new AndFilter();
      filtrePersEducNat.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      // The relation OR is added only when relations were found.
      if(listRelProfil != null && !listRelProfil.isEmpty()) {
        OrFilter orFilterRelEtab = new OrFilter();
        for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
        {
          orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        filtrePersEducNat.and(orFilterRelEtab);
      }

      List<PersEducNat> listePersEducNat = super.search(PersEducNat.class, new DistinguishedName("ou=personnes"), filtrePersEducNat.encode(), new SearchControls());

      if (listePersEducNat == null) return new ArrayList<PersEducNat>();

      return listePersEducNat;
    }

    /**
     * Returns non-deleted guest entries whose ENTAuxOtherEtab equals the establishment DN, never
     * null. A non-numeric id throws inside the try and is wrapped as DaoTechniqueException.
     */
    private List<Autre> getInvitesEtablissement(String etablissementId) throws DaoTechniqueException {
      try {
        SearchControls controls = new SearchControls();

        AndFilter filter = new AndFilter();

        Etablissement etablissement = new Etablissement();
        etablissement.setEtablissementId(new Long(etablissementId));


        filter.and(new EqualsFilter("objectClass","ENTAuxOther"));
        filter.and(new EqualsFilter("ENTAuxOtherEtab",etablissement.getDn()));
        filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate") );

        List<Autre> listInvites = super.search(Autre.class,new DistinguishedName("ou=personnes") , filter.encode(),controls);
        if (listInvites != null) {
          return listInvites;
        } else  {
          return new ArrayList<Autre>();
        }

      } catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
      }
    }

    /**
     * Reinitialise le code d'activation liant un parent a un eleve,
     * apres l'avoir sauvegarde.
     *
     * @param dnParent DN du parent
     * @param dnEleve DN de l'eleve
     * @param csvUtilCodesActivation fichier de sauvegarde des codes activation
     * @throws DaoFonctionnelleException en cas d'erreur fonctionnelle
     * @throws DaoTechniqueException en cas de problème technique
     */
    private void reinitialiserCodeActivation(Name dnParent, Name dnEleve, CsvUtil csvUtilCodesActivation)
      throws DaoFonctionnelleException, DaoTechniqueException
  {

    // Finds the single activation-code entry for this parent and student pair, writes it to the
    // backup CSV, then sets both its flags to false and writes only those two attributes. A
    // missing code is only logged as a warning, so the reset of the student carries on.
    LOGGER.debug("Debut reinitialisation code activation dnParent=[" + dnParent + "], dnEleve=[" + dnEleve + "]");

    AndFilter filterCodeActivation = new AndFilter();

    filterCodeActivation.and(new EqualsFilter("ENTCodeActivationParent",
                                              dnParent));
    filterCodeActivation.and(new EqualsFilter("ENTCodeActivationEleve",
                                              dnEleve));
    String[] attrsCodeActivation =
    { "objectClass",
      "ENTCodeActivationParent",
      "ENTCodeActivationEleve",
      "ENTCodeActivationCodeValide",
      "ENTCodeActivationRelationActivee"
    };
    CodeActivationParent codeActivationParent = (CodeActivationParent)
        super.searchFirstOneLevel(CodeActivationParent.class,
                                  new DistinguishedName("ou=code_activation_parent,ou=groupes"),
                                  filterCodeActivation.encode(),
                                  attrsCodeActivation);

    if (codeActivationParent !=null){
        // Sauvegarde du code avant reinit
        sauvegarderCodeActivationAvantReinit(codeActivationParent, csvUtilCodesActivation);
      // The backup is written before these setters, so the CSV keeps the flags as they were.
      codeActivationParent.setRelationActivee(false);
      codeActivationParent.setRelationValidee(false);

      Set<String> itemsCodeActivation = new HashSet<String>();
      itemsCodeActivation.add("ENTCodeActivationRelationActivee");
      itemsCodeActivation.add("ENTCodeActivationCodeValide");
      super.update(codeActivationParent, itemsCodeActivation);

    }
    else {
      LOGGER.warn("Code activation dnParent=[" + dnParent + "], " +
                  "dnEleve=[" + dnEleve + "] non trouve");
    }
  }


    /**
     * The code's id and two flags are written as strings under the header names;
     * getRelationValidee goes into the ENTCodeActivationCodeValide column. Both flags must be
     * non-null since toString is called on them.
     */
    private void sauvegarderCodeActivationAvantReinit(CodeActivationParent codeActivationParent, CsvUtil csvUtilCodesActivation) throws DaoTechniqueException {
        LOGGER.debug("Sauvegarde du code activation cn=" + codeActivationParent.getId() + " avant reinitialisation");

        Map<String, Object> codeToSave = new HashMap<String, Object>();
        codeToSave.put("cn", codeActivationParent.getId().toString());
        codeToSave.put("ENTCodeActivationCodeValide", codeActivationParent.getRelationValidee().toString());
        codeToSave.put("ENTCodeActivationRelationActivee", codeActivationParent.getRelationActivee().toString());


        try {
        csvUtilCodesActivation.write(codeToSave);
        } catch (IOException e) {
        String messageStr = "Erreur lors de la sauvegarde du codeActivation :" + codeActivationParent.getId();
        LOGGER.error(messageStr, e);
        throw new DaoTechniqueException(messageStr, e);
        }
    }

 /**
     *  Charge les eleves d'un etablissement
     *
     * @param etablissementId id de l'etablissement
     * @return la liste des eleves non supprimes de l'etablissement
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
    private List<Eleve> getElevesEtablissement(String etablissementId) throws DaoFonctionnelleException, NumberFormatException, DaoTechniqueException {

      // Finds the establishment's non-deleted students through the student profile's relations
      // owned by that establishment. A missing student profile fails on getDn; a non-numeric id
      // throws NumberFormatException. A null result becomes an empty list.
      Profil profilEleve = (Profil)
              super.searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(), null);

      AndFilter filtreEleves = new AndFilter();
      filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

      AndFilter filtreRelProfilEleves = new AndFilter();

      filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));

              Etablissement etablissement = new Etablissement();
              etablissement.setEtablissementId(new Long(etablissementId));
              filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));


      String[] attrsRelProfilEtablissement =
              {"objectClass", "ENTProfilDN"};
      SearchControls controls = new SearchControls();
      controls.setReturningAttributes(attrsRelProfilEtablissement);

      List<RelProfilEtablissement> listRelProfil = super.search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfilEleves.encode(), controls);

      if(listRelProfil != null && !listRelProfil.isEmpty()) {
        OrFilter orFilterRelEtab = new OrFilter();
        for (RelProfilEtablissement relProfilEtablissement : listRelProfil)
        {
          orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
        }
        filtreEleves.and(orFilterRelEtab);
      }

      List<Eleve> listeEleves = super.search(Eleve.class, new DistinguishedName("ou=personnes"), filtreEleves.encode(), new SearchControls());
      if (listeEleves == null) return new ArrayList<Eleve>();

      return listeEleves;
    }

    /**
     * Builds a six-character password from a 28-symbol alphabet of lower-case letters and the
     * digits 3 to 9, some letters and digits left out. That gives 28^6 = 481,890,304 possible
     * values. Public because reinitialiserBaseInfos and callers outside this class use it.
     */
    public String genereMotDePassePrincipal() {

      StringBuffer mdp = new StringBuffer();
      int longueurMpd = 6;
      int lower = 0 ;
      int higher = 27 ;
      char alphabet[] = new char[higher + 1];
      alphabet[0] = 'a' ; alphabet[1] = 'b' ; alphabet[2] = 'c' ; alphabet[3] = 'd'; 
      alphabet[4] = 'e' ; alphabet[5] = 'f' ; alphabet[6] = 'g' ; alphabet[7] = 'h'; 
      alphabet[8] = 'j' ; alphabet[9] = 'k' ; alphabet[10] = 'm' ; alphabet[11] = 'n'; 
      alphabet[12] = 'p' ; alphabet[13] = 'r' ; alphabet[14] = 's' ; alphabet[15] = 't';
      alphabet[16] = 'v' ; alphabet[17] = 'w' ; alphabet[18] = 'x' ; alphabet[19] = 'y';
      alphabet[20] = 'z' ; alphabet[21] = '3' ; alphabet[22] = '4' ; alphabet[23] = '5';
      alphabet[24] = '6' ; alphabet[25] = '7' ; alphabet[26] = '8' ; alphabet[27] = '9';
      
      for (int longueurCourante = 0; longueurCourante < longueurMpd; longueurCourante++) {
           // nextInt(higher + 1 - lower) is nextInt(28), giving 0 to 27; adding lower (0) keeps
           // that range, so every index hits the alphabet, with index 0 giving 'a' and 27 giving
           // '9'.
           int random = RANDOM.nextInt(higher + 1 - lower) + lower;
           mdp.append(alphabet[random]);
      }
      
      return mdp.toString();
    }


    /**
     * Builds a seven-character second password from the fourteen symbols 0 to 9 and A to D, so
     * nextInt(14) gives an index from 0 to 13 and there are 14^7 = 105,413,504 possible values.
     */
    public String genereMotDePasseSecondaire() {

      StringBuffer mdp = new StringBuffer();
      int longueurMpd = 7; 
      int lower = 0 ;
      int higher = 13 ;
      char alphabet[] = new char[higher + 1];
      alphabet[0] = '0' ; alphabet[1] = '1' ; alphabet[2] = '2' ; alphabet[3] = '3'; 
      alphabet[4] = '4' ; alphabet[5] = '5' ; alphabet[6] = '6' ; alphabet[7] = '7';
      alphabet[8] = '8' ; alphabet[9] = '9' ; alphabet[10] = 'A' ; alphabet[11] = 'B'; 
      alphabet[12] = 'C' ; alphabet[13] = 'D' ;
      for (int longueurCourante = 0; longueurCourante < longueurMpd; longueurCourante++) {
           int random = RANDOM.nextInt(higher + 1 - lower) + lower;
           mdp.append(alphabet[random]);
      }
      
      return mdp.toString();
    }

  /**
     * Recherche les utilisateurs d'un espace étendu selon les critères donnés
     *
     * @param criteresRechercheDroit
     *          les critères de recherche
     * @param cnGroupeEtendu
     *          le cn du groupe étendu
     * @return la liste des utilisateurs membres du groupe étendu ou de ses groupes annuaires
     * @throws DaoFonctionnelleException
     *           en cas d'écrasement de valeur
     * @throws DaoTechniqueException
     *           en cas de problème technique
     */
    @Override
    public List<Utilisateur> searchUserFromEspaceEtendu(CriteresRechercheDroit criteresRechercheDroit, String cnGroupeEtendu, boolean countOnly) throws DaoTechniqueException,
            DaoFonctionnelleException
    {
        // Searches the non-deleted persons who are direct members of the extended group or members
        // of its linked directory groups, optionally narrowed by a keyword and capped by a result
        // limit. The group is read with only its links and members, the linked groups are read for
        // their members, and one person search runs on an OR of all collected uids. A non-numeric
        // group cn throws NumberFormatException uncaught. countOnly plays no part in the search.
        Long cnGroupeEtenduLong = new Long(cnGroupeEtendu);

        // On récupère tout de suite le groupe étendu
        String[] returnAttributesList = {"objectClass", "ENTGroupeAdminLienGroupeAnnuaire", "member"};
        GroupeAdmin groupeEtendu = super.read(GroupeAdmin.class, cnGroupeEtenduLong, returnAttributesList);
        List<Personne> lstMembresGroupeEtendu = groupeEtendu.getMembers();

        // Première partie du filtre commune à toutes les recherches
        AndFilter andFiltreUtilisateurs = new AndFilter();

        // Ajout de la recherche de contenu dans les noms et prénoms
        String motRecherche = criteresRechercheDroit.getMotClef();
        // The keyword must be non-blank; its translated form is matched inside cnNormalise and its
        // raw form inside ENTPersonNomPatro.
        if ((motRecherche != null) && !motRecherche.trim().isEmpty()) {
            OrFilter orFiltreMotsClef = new OrFilter();
            orFiltreMotsClef.or(new LikeFilter("cnNormalise", "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
            orFiltreMotsClef.or(new LikeFilter("ENTPersonNomPatro", "*" + motRecherche + "*"));
            
            String motClefDecomp[] = motRecherche.split("\\s+"); 
            // For several words, an extra alternative requires any word in cnNormalise and any
            // word in ENTPersonNomPatro: "jean martin" adds (cnNormalise has jean or martin) and
            // (NomPatro has jean or martin).
            if (motRecherche != null && motClefDecomp.length  > 1) {
                OrFilter nomFilter = new OrFilter();
                OrFilter preNomFilter = new OrFilter();
                for (String sousMot : motClefDecomp) {
                    nomFilter.or(new LikeFilter("ENTPersonNomPatro", "*" + sousMot + "*"));
                    preNomFilter.or(new LikeFilter("cnNormalise","*" + ApiAnnuaireUtils.translate(sousMot) + "*"));
                }
                
                AndFilter motClef = new AndFilter();
                motClef.and(preNomFilter);
                motClef.and(nomFilter);
                
                orFiltreMotsClef.or(motClef);
            }
            
            andFiltreUtilisateurs.and(orFiltreMotsClef);
        }

        // Pas de compte supprimé dans la recherche
        andFiltreUtilisateurs.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

        OrFilter orFiltreUtilisateurs = new OrFilter();
        // Parcours des membres du groupe étendu pour la constitution du filtre de recherche
        if (lstMembresGroupeEtendu != null) {
            for (Personne personne : lstMembresGroupeEtendu) {
                orFiltreUtilisateurs.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
            }
        }
        // Parcours des groupes annuaires du groupe étendu et recherche de membres
        List<GroupeScolarite> lstSousGroupesAnnuaires = groupeEtendu.getGroupeScolariteList();
        // With neither members nor linked groups there is nothing to search, so an empty list is
        // returned without querying.
        if (lstMembresGroupeEtendu == null && lstSousGroupesAnnuaires == null) {
            return new ArrayList<Utilisateur>();
        }

        if (lstSousGroupesAnnuaires != null && !lstSousGroupesAnnuaires.isEmpty()) {

            // Recherche des membres pour chaque groupe annuaire
            OrFilter filtreGroupes = new OrFilter();

            for (GroupeScolarite groupeScolarite : lstSousGroupesAnnuaires) {
                filtreGroupes.or(new EqualsFilter("cn", groupeScolarite.getGroupeScolariteId().toString()));
            }

            // The linked groups are fetched in one search by cn, returning only their members.
            List<GroupeScolarite> lstGroupesResult = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class, new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                    filtreGroupes.encode(), new String[]{"objectClass", "member"});

            if (lstGroupesResult != null && !lstGroupesResult.isEmpty()) {
                // Ajout des membres dans le filtre de recherche principal
                for (GroupeScolarite groupeScolarite : lstGroupesResult) {
                    List<Personne> groupeScolariteMembers = groupeScolarite.getMembers();
                    if (groupeScolariteMembers != null) {
                        for (Personne memberGroupe : groupeScolariteMembers) {
                            orFiltreUtilisateurs.or(new EqualsFilter("uid", memberGroupe.getPersonneId().toString()));
                        }
                    }
                }
            }
        }

        // Préparation du filtre final
        andFiltreUtilisateurs.and(orFiltreUtilisateurs);

        //Construction des paramètres de la recherche
        SearchControls controls = new SearchControls();

            Long nbResultatsMax = criteresRechercheDroit.getNbResultatLimite();

            // The limit applies only when positive; null or zero leaves the search without a count
            // limit.
            if ((nbResultatsMax != null) && (nbResultatsMax > 0)) {
                controls.setCountLimit(nbResultatsMax);
            }

          // Recherche la liste des utilisateurs correspondant au filtre
          List<Utilisateur> lstUtilisateurs = super.search(Utilisateur.class,
                    new DistinguishedName("ou=personnes"), andFiltreUtilisateurs.encode(), controls);

        // A null search result is normalised to an empty list, so callers never receive null.
        if (lstUtilisateurs == null) {
            lstUtilisateurs = new ArrayList<Utilisateur>();
        }
        return lstUtilisateurs;
    }

    /**
     * The first person whose ENTPersonMail or ENTPersonAliasMail equals the value exactly; no
     * match gives null.
     */
    public PersonneDonneesPerso getDonneesPersoByMailOrAliasMail(String mail) throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
            OrFilter personneFiltre  = new OrFilter();
            personneFiltre.or(new EqualsFilter("ENTPersonMail", mail));
            personneFiltre.or(new EqualsFilter("ENTPersonAliasMail", mail));
            return (PersonneDonneesPerso)
                    super.searchFirstOneLevel(PersonneDonneesPerso.class, dnPersonne, personneFiltre.encode(), null);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

  /**
   * Directory search restricted to persons with access to at least one given establishment, not
   * deleted, and optionally of one profile type, with name and first-name substrings. Returns null
   * when there are no establishments or when a class or discipline lookup finds no relation; an
   * empty list when teacher discipline and class criteria share no person. Unknown profile strings
   * add no type condition.
   */
  public List<Personne> recherchePersonneAnnuaire(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto, PersonneDto personneDtoUtilisateur, String utilisateurConnecteType, List<Etablissement> listEtab)
            throws DaoTechniqueException, DaoFonctionnelleException {
        try {
            AndFilter globalFilter = new AndFilter();
            // filtre sur les etablissement
            if (null == listEtab || listEtab.isEmpty()) {
                return null;
            }
            OrFilter orPersonEtab = new OrFilter();
            // Each OR starts with this fixed term, so it always has at least one operand even when
            // the loop adds none.
            orPersonEtab.or(new LikeFilter("1", "0"));

            OrFilter orRelDisciplineEtab = new OrFilter();
            orRelDisciplineEtab.or(new LikeFilter("1", "0"));

            for (Etablissement etab : listEtab) {
                // Persons are matched on ENTAuxPersonEtabAcces, and the same establishments, as
                // owners, restrict the class and discipline relations below.
                orPersonEtab.or(new EqualsFilter("ENTAuxPersonEtabAcces", etab.getDn()));
                // ajout du filtre sur les etablissements pour la rel discipline
                orRelDisciplineEtab.or(new EqualsFilter("owner", etab.getDn()));
            }
            globalFilter.and(orPersonEtab);

            // ajout du filtre selon le type d'utilisateur
            if (null != criteresRechercheAnnuaireDto.getProfilStr() && !criteresRechercheAnnuaireDto.getProfilStr().trim().isEmpty()) {
                //SI ELEVE
                if ("ELEVE".equals(criteresRechercheAnnuaireDto.getProfilStr())) {
                    globalFilter.and(new EqualsFilter("objectClass", "ENTEleve"));
                    // on ajoute le filtre sur la classe
                    if ((null != criteresRechercheAnnuaireDto.getClasseId()) && (criteresRechercheAnnuaireDto.getClasseId() > 0L)) {
                        AndFilter andFilterClass = new AndFilter();
                        andFilterClass.and(orRelDisciplineEtab);

                        Classe classe = new Classe();
                        // Students are narrowed to those whose ENTEleveClasses holds one of the
                        // class relations owned by the given establishments for that class.
                        andFilterClass.and(new LikeFilter("ENTClasseDN", classe.getDnParId(criteresRechercheAnnuaireDto.getClasseId())));
                        DistinguishedName dnRelClass = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
                        List<RelClasseEtablissement> relClasseList = super.search(RelClasseEtablissement.class, dnRelClass, andFilterClass.encode(), new SearchControls());
                        if (null == relClasseList || relClasseList.isEmpty()) {
                            return null;
                        }


                        OrFilter orClasse = new OrFilter();
                        orClasse.or(new LikeFilter("1", "0"));
                        for (RelClasseEtablissement relClasse : relClasseList) {
                            orClasse.or(new EqualsFilter("ENTEleveClasses", relClasse.getDn()));
                        }
                        globalFilter.and(orClasse);
                    }
                //SI PERSONNE_REL_ELEVE
                } else if ("PERSONNE_REL_ELEVE".equals(criteresRechercheAnnuaireDto.getProfilStr())) {
                    // Parents are selected by object class only; the establishment condition still
                    // comes from the ENTAuxPersonEtabAcces OR.
                    globalFilter.and(new EqualsFilter("objectClass", "ENTAuxPersRelEleve"));

                // si PERSONNEL
                } else if ("PERSONNEL_NON_ENSEIGNANT".equals(criteresRechercheAnnuaireDto.getProfilStr())) {
                    // Staff are selected through their profile relation: the profile by code, its
                    // relations owned by the given establishments, then persons whose
                    // ENTPersonProfils matches one.
                    AndFilter profilFilter = new AndFilter();
                    profilFilter.and(new LikeFilter("ENTReferentielCode", "PERSONNEL_NON_ENSEIGNANT"));
                    DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
                    Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dnProfil, profilFilter.toString(), null);
                    OrFilter listEtabFilter = new OrFilter();
                    for (Etablissement etab : listEtab) {
                        listEtabFilter.or(new LikeFilter("owner", etab.getDn()));
                    }
                    AndFilter relProfilFilter = new AndFilter();
                    relProfilFilter.and(listEtabFilter);

                    relProfilFilter.and(new LikeFilter("ENTProfilDN", profil.getDn()));
                    DistinguishedName dnRelProfil = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                    List<RelProfilEtablissement> relProfilEtablissementList = (List<RelProfilEtablissement>) super.searchAllOneLevel(RelProfilEtablissement.class, dnRelProfil, relProfilFilter.toString(), null);

                    OrFilter listRelProfilFilter = new OrFilter();
                    for (RelProfilEtablissement rel : relProfilEtablissementList) {
                        listRelProfilFilter.or(new LikeFilter("ENTPersonProfils", rel.getDn()));
                    }
                    globalFilter.and(listRelProfilFilter);
                //si ENSEIGNANT
                } else if ("ENSEIGNANT".equals(criteresRechercheAnnuaireDto.getProfilStr())) {
                    AndFilter profilFilter = new AndFilter();
                    profilFilter.and(new LikeFilter("ENTReferentielCode", "ENSEIGNANT"));
                    DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
                    Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dnProfil, profilFilter.toString(), null);
                    OrFilter listEtabFilter = new OrFilter();
                    for (Etablissement etab : listEtab) {
                        listEtabFilter.or(new LikeFilter("owner", etab.getDn()));
                    }
                    AndFilter relProfilFilter = new AndFilter();
                    relProfilFilter.and(listEtabFilter);

                    relProfilFilter.and(new LikeFilter("ENTProfilDN", profil.getDn()));
                    DistinguishedName dnRelProfil = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                    List<RelProfilEtablissement> relProfilEtablissementList = (List<RelProfilEtablissement>) super.searchAllOneLevel(RelProfilEtablissement.class, dnRelProfil, relProfilFilter.toString(), null);
                    OrFilter listRelProfilFilter = new OrFilter();
                    for (RelProfilEtablissement rel : relProfilEtablissementList) {
                        listRelProfilFilter.or(new LikeFilter("ENTPersonProfils", rel.getDn()));
                    }

                    // ajout de la contrainte a au moins un élément des relations enseignant
                    globalFilter.and(listRelProfilFilter);
                    // Teachers can also be narrowed by discipline and class members. Example:
                    // discipline members {1, 2, 3} and class members {2, 3, 4} give the
                    // intersection {2, 3}, which becomes the uid OR. With only a discipline, its
                    // members are used; with only a class, the class uid OR is applied.
                    OrFilter orPersonne = new OrFilter();
                    Set<Long> uidSetDiscipline = new HashSet<Long>();
                    orPersonne.or(new LikeFilter("1", "0"));
                    Set<Long> uidSetClasse = new HashSet<Long>();

                    if ((null != criteresRechercheAnnuaireDto.getDisciplineId()) && (criteresRechercheAnnuaireDto.getDisciplineId() > 0L)) {
                        AndFilter filterRelDiscipline = new AndFilter();
                        filterRelDiscipline.and(orRelDisciplineEtab);

                        Discipline discp = new Discipline();
                        filterRelDiscipline.and(new EqualsFilter("ENTDisciplineDN", discp.getDnParId(criteresRechercheAnnuaireDto.getDisciplineId())));
                        DistinguishedName dnRel = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
                        List<RelFonctionDisciplineEtablissement> relDisciplineFonctioinList = search(RelFonctionDisciplineEtablissement.class, dnRel, filterRelDiscipline.encode(), new SearchControls());
                        if (null == relDisciplineFonctioinList || relDisciplineFonctioinList.isEmpty()) {
                            return null;
                        }

                        // raz de tous les elements null
                        relDisciplineFonctioinList.removeAll(Collections.singleton(null));

                        for (RelFonctionDisciplineEtablissement rel : relDisciplineFonctioinList) {
                            for (Personne pers : rel.getMembers()) {
                                uidSetDiscipline.add(pers.getPersonneId());
                            }
                        }
                    }
                    /* Filtre sur classe */
                    if ((null != criteresRechercheAnnuaireDto.getClasseId()) && (criteresRechercheAnnuaireDto.getClasseId() > 0L)) {
                        AndFilter andFilterClass = new AndFilter();
                        andFilterClass.and(orRelDisciplineEtab);

                        Classe classe = new Classe();
                        // filtre le RelClassEtablissement sur la classID
                        andFilterClass.and(new LikeFilter("ENTClasseDN", classe.getDnParId(criteresRechercheAnnuaireDto.getClasseId())));
                        DistinguishedName dnRelClass = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
                        // recup de la liste des relClassEtablissement
                        List<RelClasseEtablissement> relClasseList = search(RelClasseEtablissement.class, dnRelClass, andFilterClass.encode(), new SearchControls());
                        if (null == relClasseList || relClasseList.isEmpty()) {
                            return null;
                        }
                        // vidage null des listes
                        relClasseList.removeAll(Collections.singleton(null));
                        OrFilter orFilterClass = new OrFilter();
                        orFilterClass.or(new LikeFilter("1", "0"));
                        // creation d'un orFiter sur les personnes piochées dans les relClasseEtablissement
                        for (RelClasseEtablissement relClasse : relClasseList) {
                            if ((null != relClasse.getMembers()) && (!relClasse.getMembers().isEmpty())) {
                                for (Personne pers : relClasse.getMembers()) {
                                    // The set stops the same person being added twice when they
                                    // appear in several class relations.
                                    if (!uidSetClasse.contains(pers.getPersonneId())) {
                                        orFilterClass.or(new EqualsFilter("uid", pers.getPersonneId().toString()));
                                    }
                                    uidSetClasse.add(pers.getPersonneId());
                                }
                                // ajout du filtre sur les classes a la requete
                                globalFilter.and(orFilterClass);
                            }
                        }
                    }
                    if ((null != criteresRechercheAnnuaireDto.getDisciplineId()) && (criteresRechercheAnnuaireDto.getDisciplineId() > 0L)) {
                        // The copy keeps uidSetDiscipline intact while retainAll reduces the
                        // intersection to the shared uids.
                        Collection<Long> intersection = new HashSet<Long>(uidSetDiscipline);
                        if ((null != criteresRechercheAnnuaireDto.getClasseId()) && (criteresRechercheAnnuaireDto.getClasseId() > 0L)) {
                            intersection.retainAll(uidSetClasse);
                        }
                        if (intersection.isEmpty()) {
                            return new ArrayList<Personne>();
                        } else {
                            for (Long id : intersection) {
                                orPersonne.or(new EqualsFilter("uid", id.toString()));
                            }
                            // ajout du filtre a la globale
                            globalFilter.and(orPersonne);
                        }
                    }
                } else if ("INVITE".equals(criteresRechercheAnnuaireDto.getProfilStr())) {
                    globalFilter.and(new EqualsFilter("objectClass", "ENTAuxOther"));
                }
            }

            // Deleted accounts are always excluded, whatever the profile criteria.
            globalFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            if ((criteresRechercheAnnuaireDto.getNomStr() != null) &&
                    !("").equals(criteresRechercheAnnuaireDto.getNomStr())) {
                // Names are prepared by ApiAnnuaireUtils and matched as substrings of snNormalise;
                // empty strings add no condition.
                String nomNormalise = ApiAnnuaireUtils.preparerMotClefPourRechercheNormalisee(criteresRechercheAnnuaireDto.getNomStr());
                LikeFilter nomFilter = new LikeFilter("snNormalise", "*" + nomNormalise + "*");
                globalFilter.and(nomFilter);
            }

            if ((criteresRechercheAnnuaireDto.getPrenomStr() != null) &&
                    !("").equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                String prenomNormalise = ApiAnnuaireUtils.preparerMotClefPourRechercheNormalisee(criteresRechercheAnnuaireDto.getPrenomStr());
                LikeFilter prenomFilter = new LikeFilter("givenNameNormalise", "*" + prenomNormalise + "*");
                globalFilter.and(prenomFilter);
            }

            List<Personne> listePersonnes = search(Personne.class, new DistinguishedName("ou=personnes"), globalFilter.encode(), new SearchControls());

            return listePersonnes;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Replaces each person's establishment reference with a fully loaded entry in a single search.
     * Distinct establishment ids are collected, loaded from ou=structures by ou, indexed by DN
     * string and reassigned. A person whose establishment DN is not in the loaded map ends up with
     * a null establishment. Empty or null input returns without searching.
     */
    private void chargerEtablissement(List<Personne> listePersonnes) throws DaoFonctionnelleException, DaoTechniqueException {
        if ((listePersonnes == null) || (listePersonnes != null && listePersonnes.isEmpty())) {
            return;
        }
        Set<String> uidEtablissements = new HashSet<String>();
        Map<String, Etablissement> etabMap = new HashMap<String, Etablissement>();
        for (Personne personne : listePersonnes) {
            if (personne.getEtablissement() != null && personne.getEtablissement().getEtablissementId() != null) {
                uidEtablissements.add(personne.getEtablissement().getEtablissementId().toString());
            }
        }
        AndFilter filtreEtablissement = new AndFilter();

        OrFilter orUidFilter = new OrFilter();
        if (uidEtablissements.size() > 0) {
            for (String uid : uidEtablissements) {
                EqualsFilter eqFilter = new EqualsFilter("ou", uid);
                orUidFilter.or(eqFilter);
            }
        }

        filtreEtablissement.and(orUidFilter);

        // One-level scope, at most 1000 entries, a 10000 ms time limit, all attributes, objects
        // returned and no alias dereferencing.
        SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE, 1000, 10000, null, true, false);
        List<Etablissement> etabList = new ArrayList<Etablissement>();
        etabList.addAll((Collection<? extends Etablissement>) search(Etablissement.class, new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controls));

        for (Etablissement etablissement : etabList) {
            etabMap.put(etablissement.getDn().toString(), etablissement);
        }

        for (Personne personne : listePersonnes) {
            if (personne.getEtablissement() != null && personne.getEtablissement().getDn() != null) {
                personne.setEtablissement(etabMap.get(personne.getEtablissement().getDn().toString()));
            }
        }
    }

    /**
     * récupère une personne supprimée
     *
     *
     * @param utilisateurId uid de la personne
     * @return la personne supprimée ou null si inexistante
     * @throws DaoFonctionnelleException en cas d'écrasement de valeur
     * @throws DaoTechniqueException en cas de problème technique
     */
    @Override
    public PersonneSupprimee getPersonneSupprimeeFromId(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
        // Reads the deleted account by id; a Spring NamingException from the read is logged and
        // gives null, while other failures are wrapped as DaoTechniqueException.
        try {
            PersonneSupprimee personneSupprimee = null;
            try {
                personneSupprimee = super.read(PersonneSupprimee.class, utilisateurId);
                return personneSupprimee;
            } catch (NamingException e) {
                LOGGER.error("L'utilisateur avec uid=[" + utilisateurId + "] n'a pas \ufffdt\ufffd trouv\ufffd dans ou=supp,ou=personnes.", e);
                return null;
            }


        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * donne la liste d'etablissements associes a une personne (rattachement + charge).
     *
     *
     * @param uid uid de la personne
     * @return liste d'etablissements
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException en cas de problème technique
     */
    public List<Etablissement> getEtablissementsPersonne(Long uid) throws DaoTechniqueException, DaoFonctionnelleException {

        // Gathers the person's attachment establishment and the owner of each of their profile
        // relations, each read in full. Duplicates are removed only as far as Etablissement's
        // equals and hashCode treat them as equal, and the list order comes from a HashSet, so it
        // is not defined. An unknown person gives an empty list; a person without an establishment
        // fails and is wrapped.
        try {
            Personne personne = getPersonneFromId(uid, null);

            // on utilise un set pour eviter les doublons
            Set<Etablissement> ensembleEtablissements = new HashSet<Etablissement>();
            if (personne != null) {
                ensembleEtablissements.add(super.read(Etablissement.class, personne.getEtablissement().getDn()));
                List<RelProfilEtablissement> relProfils = personne.getRelProfilEtablissementList();
                if (relProfils != null) {
                    for (RelProfilEtablissement relProfilEtablissement : relProfils) {
                        Etablissement etabCharge = super.read(Etablissement.class, relProfilEtablissement.getOwner().getEtablissementId());


                        ensembleEtablissements.add(etabCharge);
                    }
                }
            }

            return new ArrayList<Etablissement>(ensembleEtablissements);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Deletes every admin_local entry for this person and establishment, one by one through its
     * id, so duplicates are removed as well. No matching entry does nothing.
     */
    public void suppAdministrateurLocal(Long personneId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = new Personne();
            personne.setPersonneId(personneId);
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);

            AndFilter filtreAdml = new AndFilter();
            filtreAdml.and(new EqualsFilter("ENTPersonneDN", personne.getDn()));
            filtreAdml.and(new EqualsFilter("ENTAdminLocalEtab", etab.getDn()));
            List<AdminLocal> adminLocalList = super.search(AdminLocal.class,
                new DistinguishedName("ou=admin_local,ou=groupes"), filtreAdml.encode(), new SearchControls());

            if (adminLocalList != null) {
                for (AdminLocal adminLocal : adminLocalList) {
                    super.delete(AdminLocal.class, Long.valueOf(adminLocal.getId()));
                }
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Removes one establishment from the person's ENTAuxPersonEtabAcces and writes back that
     * attribute alone. Only objectClass and that attribute are read, so no other attribute is
     * touched. The update runs even when the establishment was not in the list. Exceptions are not
     * wrapped here.
     */
    public void suppEtabAcces(Long uid, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        Personne personne = new Personne();
        personne.setPersonneId(uid);
        String[] attrPers =
        {"objectClass", "ENTAuxPersonEtabAcces"};
        personne = super.read(Personne.class,personne.getDn(), attrPers);

        List<Etablissement> lstEtabAcces = personne.getEtablissementAccessibleList();
        retirer_bloc:
        {
             if(lstEtabAcces != null)
                    for(Etablissement etablissement : lstEtabAcces)
                        if(etablissement.getEtablissementId().equals(etablissementId))
                        {
                            lstEtabAcces.remove(etablissement);
                            // Leaving the labelled block right after remove stops the for-each
                            // loop from advancing its iterator over the changed list, which would
                            // throw ConcurrentModificationException.
                            break retirer_bloc;
                        }

        }
        personne.setEtablissementAccessibleList(lstEtabAcces);

        Set<String> items = new HashSet<String>();
        items.add("ENTAuxPersonEtabAcces");
        super.update(personne,items);
    }

    /**
     * Moves the person's attachment to the first establishment from getEtablissementsPersonne
     * whose id differs from the one being removed. That list comes from a HashSet, so which
     * establishment is chosen is not set by this code. When no other establishment exists, only an
     * error is logged and nothing is written.
     */
    public void suppEtabRattach(Long uid, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {

        Personne personne = super.read(Personne.class,uid);
        List<Etablissement> etabs = getEtablissementsPersonne(uid);
        if (etabs != null) {
            for (Etablissement etablissement : etabs) {
                if(!etablissement.getEtablissementId().equals(etablissementId)) {
                    personne.setEtablissement(etablissement);
                    Set<String> items = new HashSet<String>();
                    items.add("ENTPersonStructRattach");
                    super.update(personne, items);
                    return;
                }
            }
        }
        LOGGER.error("Pas d'etablissement de rattachement de rechange trouve pour la personne uid=" + uid +", etablissementId="+etablissementId);

    }

    /**
     * Writes only ENTAuxPersonAcceptCharte, using a fresh object holding the id and the flag, so
     * no read is needed and no other attribute changes.
     */
    public void majChartePersonneFromId(Long uid, boolean validation) throws DaoFonctionnelleException,DaoTechniqueException {
        try{
          Personne personne = new Personne();
          personne.setPersonneId(uid);
          personne.setAcceptCharte(validation);

          final HashSet<String> hsItems = new HashSet<String>();
          hsItems.add("ENTAuxPersonAcceptCharte");
          super.update(personne, hsItems);
        }catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Writes the given value to userPassword through the password mapping setter, together with
     * the reset flag; the value is passed as given, with no hashing in this method.
     */
    public void majMdpPersonneFromId(Long uid, String mdp, boolean mdpReinit) throws DaoFonctionnelleException,DaoTechniqueException {
        try{
          Personne personne = new Personne();
          personne.setPersonneId(uid);
          personne.setMotPasseMapping(mdp);
          personne.setMotPasseReinitialise(mdpReinit);

          final HashSet<String> hsItems = new HashSet<String>();
          hsItems.add("userPassword");
          hsItems.add("ENTAuxPersonReinitPassword");
          super.update(personne, hsItems);
        }catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Records a first connection in one update: new password, personal mail, secret question and
     * answer, charter acceptance, and the initialised flag set to true. Only the six listed
     * attributes are written.
     */
    public void majInformationsPremiereConnexionPersonneFromId(Long uidPersonne, String newMdp, String mail, String idQuestionSecrete, String reponseQuestionSecrete, boolean acceptCharte) throws DaoFonctionnelleException,DaoTechniqueException {

        try{
          Personne personne = new Personne();
          personne.setPersonneId(uidPersonne);
          personne.setMotPasseMapping(newMdp);
          personne.setCompteInitialise(true);
          personne.setEmail(mail);
          personne.setQuestionSecrete(idQuestionSecrete);
          personne.setReponseSecrete(reponseQuestionSecrete);
          personne.setAcceptCharte(acceptCharte);

          final HashSet<String> hsItems = new HashSet<String>();
          hsItems.add("userPassword");
          hsItems.add("ENTPersonMailPerso");
          hsItems.add("ENTAuxPersonAccountQuestion");
          hsItems.add("ENTAuxPersonAccountAnswer");
          hsItems.add("ENTAuxPersonAcceptCharte");
          hsItems.add("ENTAuxPersonInit");
          super.update(personne, hsItems);
        }catch (Exception e) {
          LOGGER.error(e.getMessage(), e);
          throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * @return the configAppli
     */
    public ConfigAppli getConfigAppli() {
        return configAppli;
    }

    /**
     * @param configAppli the configAppli to set
     */
    public void setConfigAppli(ConfigAppli configAppli) {
        // Injection point for the configuration read by reinitialiserUtilisateurs; without it that
        // method fails on the backup directory lookup.
        this.configAppli = configAppli;
    }

}
