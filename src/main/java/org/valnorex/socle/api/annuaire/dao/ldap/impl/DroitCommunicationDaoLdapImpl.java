/*
 * Reads and writes communication rules in the LDAP directory. Each rule ties a person (member) to
 * an establishment (owner) and lists target directory groups. activeDroitPersonneProfilParEtab
 * turns five profile flags into a group query, then creates, updates or deletes the person's rule.
 * It first looks the rule up through getRegleCommPersDansEtab and creates new ones through
 * ajouterRegleCommPersDansEtab. getProfilsActivePourPersonDansEtab and
 * isProfilActivePourPersonDansEtab read rules back by member and owner, reread each target group
 * by id and map its type string to a ProfilEnum value.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.List;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RegleCommEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * Implementation LDAP des droits de communication d'un utilisateur : profils actives pour une personne
 * dans un ou plusieurs etablissements.
 */
public class DroitCommunicationDaoLdapImpl extends LDAPDaoImpl implements DroitCommunicationDaoLdap {

  private static final Logger LOGGER = Logger.getLogger(DroitCommunicationDaoLdapImpl.class) ;

  public DroitCommunicationDaoLdapImpl()
  {
    super();
  }

  public List<GroupeScolarite> getGroupActiveParPersonneDansEtab(Long personneId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
  {
    return null;
  }

  public void activerGroupPourPersonDansEtab(Long groupID, Long personneID, Long etablissementID) throws DaoFonctionnelleException, DaoTechniqueException
  {
  }

  public void deactiverGroupPourPersonDansEtab(Long groupID, Long personneID, Long etablissementID) throws DaoFonctionnelleException, DaoTechniqueException
  {
  }

  public Boolean isGroupActiverPourPersonneDansEtab(Long groupID,Long PersonID,Long etablissementID) throws DaoFonctionnelleException, DaoTechniqueException
  {
    return null;
  }

  /**
   * Returns profiles in the order their target groups are found, with one entry per matching
   * group. The list can hold the same profile more than once when several rules or groups share a
   * type, and each target group costs one extra directory read.
   */
  public List<ProfilEnum> getProfilsActivePourPersonDansEtab(Long personneId, List<Long> etablissementsIds) throws DaoTechniqueException, DaoFonctionnelleException
  {
    LOGGER.debug("entrer dans la methode getProfilsActivePourPersonDansEtab avec personneid = "+personneId+" et etablissementId = "+etablissementsIds);
    // recuperation de toutes les regles attache a une personne dans certain etablissement
    final AndFilter andSearch = new AndFilter();
    List<ProfilEnum> result = new ArrayList<ProfilEnum>() ;
    Etablissement etab = new Etablissement();
    OrFilter orEtab = new OrFilter();
    for (Long etabid : etablissementsIds) {  
          // Each establishment id becomes one owner clause; with ids 3 and 7 the query reads
          // (&(|(owner=DN of 3)(owner=DN of 7))(member=DN of the person)).
          orEtab.or(new EqualsFilter("owner", etab.getDnParId(etabid)));
    }
    andSearch.and(orEtab);
    Personne pers = new Personne();
    andSearch.and(new EqualsFilter("member", pers.getDnParId(personneId)));
    final SearchControls controls = new SearchControls();    
    final DistinguishedName dn = new DistinguishedName("ou=regle_communication,ou=groupes");
    List<RegleCommEtablissement> resultRegles = super.search(RegleCommEtablissement.class, dn,andSearch.encode(),controls);
    for (RegleCommEtablissement grpDn : resultRegles) {
      for (GroupeScolarite grpSco : grpDn.getMembersGroupAnnuaireCible()) {
        // The target group is reread by its id, and its type is taken from that fresh entry.
        GroupeScolarite group = read(GroupeScolarite.class,grpSco.getGroupeScolariteId());
        // Type strings must match exactly, and a group of any other type adds no profile; for
        // example, a GRP_PARENT group adds PROFIL_PARENT.
        if ("GRP_ELEVE".equals(group.getType())){
          result.add(ProfilEnum.PROFIL_ELEVE);
        }
        if ("GRP_PARENT".equals(group.getType())){
          result.add(ProfilEnum.PROFIL_PARENT);
        }
        if ("GRP_ENSEIGNANT".equals(group.getType())){
          result.add(ProfilEnum.PROFIL_ENSEIGNANT);
        }
        if ("GRP_INVITE".equals(group.getType())){
          result.add(ProfilEnum.PROFIL_INVITE);
        }
        if ("GRP_PERSONNEL".equals(group.getType())){
          result.add(ProfilEnum.PROFIL_PERSONNEL);
        }
      }
    }
    return result;
  }

  /**
   * Creates the rule entry, first setting its id to the next value of regle_communication_id_seq
   * when it has no DN.
   */
  public void ajouterRegleCommPersDansEtab(RegleCommEtablissement regleComme) throws DaoFonctionnelleException, DaoTechniqueException
  {
    // une regle venue d'un dto n'a pas encore d'identifiant
    if (regleComme.getDn() == null) {
      regleComme.setRegleId(getProchainIdSequence("regle_communication_id_seq"));
    }
    super.create(regleComme);
  }

  /**
   * Finds the rule whose member is the person and whose owner is the establishment, searching one
   * level under the rules branch with no search controls and keeping the first match.
   * activeDroitPersonneProfilParEtab treats a null result as no existing rule.
   */
  public RegleCommEtablissement getRegleCommPersDansEtab(Long presonID, Long etablissementID) throws DaoFonctionnelleException, DaoTechniqueException
  {
    Personne pers = new Personne();
    Etablissement etab = new Etablissement();
    final AndFilter andOldFilter = new AndFilter();
    andOldFilter.and(new EqualsFilter("member", pers.getDnParId(presonID)));
    andOldFilter.and(new EqualsFilter("owner", etab.getDnParId(etablissementID)));
    final DistinguishedName dn1 = new DistinguishedName("ou=regle_communication,ou=groupes");
    return (RegleCommEtablissement) super.searchFirstOneLevel(RegleCommEtablissement.class, dn1, andOldFilter.encode(), null);
  }

  /**
   * Each Boolean flag is unboxed by its if, so all five must be non-null. The checked DAO
   * exceptions, including the one thrown for a null id, are rethrown wrapped in RuntimeException,
   * so the method declares none.
   */
  public void activeDroitPersonneProfilParEtab(Long personneId,Boolean droitEleve, Boolean droitEnseignant,  Boolean droitInvite, Boolean droitParent, Boolean droitPersonnel, Long etablissementId) {
     LOGGER.debug("entrer dans DroitCommunicationDaoLdapImpl.activeDroitPersonneProfilParEtab");  
     try {
      RegleCommEtablissement regleComm = new RegleCommEtablissement();
      // Set when an existing rule is reused, which makes the final step an update instead of a
      // create.
      boolean maj = false;
      if (null == personneId || null == etablissementId) {
        throw new DaoTechniqueException("personne id ="+personneId +" ou etablissementID = "+etablissementId+" est null !!");
      }
      List<Personne> members = new ArrayList<Personne>();
     //----------------------------------------------------
      //recuperation des objets metiers Pers  et etablissement
      //----------------------------------------------------
      Personne pers = super.read(Personne.class, personneId);
      members.add(pers);
      regleComm.setMembers(members);
      Etablissement etab = super.read(Etablissement.class,
                                                            etablissementId);
      regleComm.setEtablissement(etab);
      //----------------------------------------------------
      //Creation des filters de recherche
      //----------------------------------------------------
      final AndFilter andFilter = new AndFilter();
      final DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      final SearchControls controls = new SearchControls();
      // Target groups must be owned by the establishment just read.
      andFilter.and(new EqualsFilter("owner", etab.getDn()));
      // Stays null until a flag is true, so a null value later means no profile was requested.
      OrFilter orFilter = null;
      // For example, with droitEleve and droitParent true and the others false, orFilter encodes
      // as (|(ENTGroupeAnnuaireType=GRP_ELEVE)(ENTGroupeAnnuaireType=GRP_PARENT)).
      if (droitEleve) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        LOGGER.debug("le profil eleve a \ufffdt\ufffd activ\ufffd pour " + pers.getNomUsage());
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
      }
      if (droitEnseignant) {
        if (null == orFilter) {
          orFilter = new OrFilter();
         }
        LOGGER.debug("le profil Enseignant a \ufffdt\ufffd activ\ufffd pour " + pers.getNomUsage());
         orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      }
      if (droitInvite) {
        if (null == orFilter) {
          orFilter = new OrFilter();
         }
        LOGGER.debug("le profil invite a \ufffdt\ufffd activ\ufffd pour " + pers.getNomUsage());
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_INVITE"));
      }
      if (droitParent) {
        if (null == orFilter) {
          orFilter = new OrFilter();
         }
        LOGGER.debug("le profil parent a \ufffdt\ufffd activ\ufffd pour " + pers.getNomUsage());
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
      }
      if (droitPersonnel) {
        if (null == orFilter) {
          orFilter = new OrFilter();
         }
        LOGGER.debug("le profil personnel a \ufffdt\ufffd activ\ufffd pour " + pers.getNomUsage());
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL"));
      }
      //----------------------------------------------------
      // Voir si une regle de communication existe déja pour la personne et la reutiliser pour la mise a jour
      //----------------------------------------------------
      RegleCommEtablissement resultRegle = getRegleCommPersDansEtab(personneId, etablissementId);
      // An existing rule replaces the one built above, so its DN is kept for the update. If no
      // flag is set, that rule is deleted instead and the method returns.
      if (null != resultRegle &&  null != resultRegle.getDn()) {
        regleComm = resultRegle;
        maj = true;
         if (null == orFilter) {
          LOGGER.debug("aucun profil n'a \ufffdtait activ\ufffd -> on reste sur les droit de communication standard");
          super.delete(resultRegle);
           return;
         }
      }
      // on ne fait rien si aucune regle n'existe déja on ne prévoit pas de droit spécifique
      if (null == resultRegle && null == orFilter) {
         return;
      }
      andFilter.and(orFilter);
      //---------------------------------------
      //Filtrage des groupes filiere et fonction
      //---------------------------------------
      andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
      andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFonctionId"));
      List<GroupeScolarite> listeGrp = super.search(GroupeScolarite.class, dn,
                                                                  andFilter.encode(), controls);
      // The search result replaces any earlier target list, so on update a cleared flag drops its
      // groups.
      regleComm.setMembersGroupAnnuaireCible(listeGrp);
       // A new rule takes its id from regle_communication_id_seq and is created, while a reused
       // rule is updated in place.
       if (!maj) {
        Long identifiant = getProchainIdSequence("regle_communication_id_seq");
        regleComm.setRegleId(identifiant);
        this.ajouterRegleCommPersDansEtab(regleComm);
      }
      else {
        super.update(regleComm);
      }
    } catch (DaoTechniqueException e) {
      throw new RuntimeException(e);
    } catch (DaoFonctionnelleException e) {
       throw new RuntimeException(e);
    }
  }

  /**
   * Runs the same member and owner search as getProfilsActivePourPersonDansEtab, but returns true
   * at the first target group whose type matches profilCible; for example, PROFIL_INVITE matches
   * only a GRP_INVITE group. Returns false when no rule or no target group matches.
   */
  public boolean isProfilActivePourPersonDansEtab(Long utilisateurId, List<Long> etablissementIdList, ProfilEnum profilCible) throws DaoTechniqueException, DaoFonctionnelleException {
    LOGGER.debug("entrer dans la methode isProfilActivePourPersonDansEtab avec personneid = "+utilisateurId+" et etablissementId = "+etablissementIdList+ " et profilCible = "+profilCible);
    // recuperation de toutes les regles attache a une personne dans certain etablissement
    final AndFilter andSearch = new AndFilter();
    Etablissement etab = new Etablissement();
    OrFilter orEtab = new OrFilter();
    for (Long etabid : etablissementIdList) {
          orEtab.or(new EqualsFilter("owner", etab.getDnParId(etabid)));
    }
    andSearch.and(orEtab);
    Personne pers = new Personne();
    andSearch.and(new EqualsFilter("member", pers.getDnParId(utilisateurId)));
    final SearchControls controls = new SearchControls();
    final DistinguishedName dn = new DistinguishedName("ou=regle_communication,ou=groupes");
    List<RegleCommEtablissement> resultRegles = super.search(RegleCommEtablissement.class, dn,andSearch.encode(),controls);
    for (RegleCommEtablissement grpDn : resultRegles) {
      for (GroupeScolarite grpSco : grpDn.getMembersGroupAnnuaireCible()) {
        GroupeScolarite group = read(GroupeScolarite.class,grpSco.getGroupeScolariteId());
        if (ProfilEnum.PROFIL_ELEVE.equals(profilCible) && "GRP_ELEVE".equals(group.getType())){
          return true;
        }
        if (ProfilEnum.PROFIL_PARENT.equals(profilCible) && "GRP_PARENT".equals(group.getType())){
          return true;
        }
        if (ProfilEnum.PROFIL_ENSEIGNANT.equals(profilCible) && "GRP_ENSEIGNANT".equals(group.getType())){
          return true;
        }
        if (ProfilEnum.PROFIL_INVITE.equals(profilCible) && "GRP_INVITE".equals(group.getType())){
          return true;
        }
        if (ProfilEnum.PROFIL_PERSONNEL.equals(profilCible) && "GRP_PERSONNEL".equals(group.getType())){
          return true;
        }
      }
    }
    return false;
  }
}
