/*
 * Service for communication rights in the LDAP directory. It stores and reads one person's
 * communication rule within an establishment (RegleCommEtablissement), switches that person's
 * per-profile rights on or off, and reports which profiles are active across a set of
 * establishments. Rule writes and reads go through the Adapter between DTO and pojo, while the
 * profile queries return the DAO's ProfilEnum list or boolean as they are. Every method except the
 * profile-activation one wraps its DAO call and turns DAO exceptions into service exceptions. The
 * adapter and the DAO are set through setters.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.DroitCommunicationBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RegleCommEtablissement;
import org.valnorex.socle.api.annuaire.dto.RegleCommEtablissementDto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implementation du service DroitCommunication
 */
public class DroitCommunicationBusinessImpl extends Business
        implements DroitCommunicationBusiness {

  /**
   * Maps the rule DTO to the LDAP pojo on writes and back to a DTO on reads; the profile methods
   * do not use it.
   */
  private Adapter adapter;

  private static final Logger LOGGER = Logger.getLogger(DroitCommunicationBusinessImpl.class);

  /**
   * LDAP DAO behind every method; it is injected through setDroitCommunicationDaoLdap.
   */
  private DroitCommunicationDaoLdap droitCommunicationDaoLdap;

  /**
   * {@inheritDoc}
   */
  public void ajouterRegleCommPersDansEtab(RegleCommEtablissementDto regleComme) throws ServiceTechniqueException,
          ServiceFonctionnelleException {
    try {
      // The DTO is converted to RegleCommEtablissement before storage. Functional errors are
      // rethrown with their code and message only, and technical ones keep their cause.
      droitCommunicationDaoLdap.ajouterRegleCommPersDansEtab(adapter.map(regleComme, RegleCommEtablissement.class));
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  public RegleCommEtablissementDto getRegleCommPersDansEtab(Long presonID, Long etablissementID) throws ServiceTechniqueException,
          ServiceFonctionnelleException {
    try {
      // Reads the rule for one person in one establishment and maps the DAO result back to
      // RegleCommEtablissementDto.
      return adapter.map(droitCommunicationDaoLdap.getRegleCommPersDansEtab(presonID, etablissementID), RegleCommEtablissementDto.class);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * The five Boolean profile flags and the establishment id are forwarded to the DAO in the order
   * they are declared.
   */
  public void activeDroitPersonneProfilParEtab(Long personneId,
                                               Boolean droitEleve,
                                               Boolean droitEnseignant,
                                               Boolean droitInvite,
                                               Boolean droitParent,
                                               Boolean droitPersonnel,
                                               Long etablissementId)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    // No try/catch wraps this call, so whatever the DAO raises reaches the caller unchanged
    // instead of being logged and translated.
    droitCommunicationDaoLdap.activeDroitPersonneProfilParEtab(personneId,
            droitEleve, droitEnseignant, droitInvite, droitParent, droitPersonnel, etablissementId);
  }

  public List<ProfilEnum> getProfilsActivePourPersonDansEtab(Long personneId, List<Long> etablissementsIds)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // The ProfilEnum list from the DAO is returned as it is, without adapter mapping; the person
      // is looked up over the whole establishment id list.
      return droitCommunicationDaoLdap.getProfilsActivePourPersonDansEtab(personneId, etablissementsIds);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  public boolean isProfilActivePourPersonDansEtab(Long utilisateurId,
                                                  List<Long> etablissementIdList,
                                                  ProfilEnum profilCible)
          throws ServiceTechniqueException, ServiceFonctionnelleException {
    try {
      // The boolean comes straight from the DAO and covers only the one profile given in
      // profilCible, checked over the establishment id list.
      return droitCommunicationDaoLdap.isProfilActivePourPersonDansEtab(utilisateurId, etablissementIdList, profilCible);
    } catch (DaoFonctionnelleException dfe) {
      LOGGER.info(dfe.getMessage());
      throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
    } catch (DaoTechniqueException dte) {
      LOGGER.error(dte.getMessage());
      throw new ServiceTechniqueException(dte.getMessage(), dte);
    } catch (Exception e) {
      LOGGER.error(e.getMessage(), e);
      throw new ServiceTechniqueException(e.getMessage(), e);
    }
  }

  /**
   * Must run before any rule read or write; otherwise the NullPointerException raised there is
   * reported as a ServiceTechniqueException.
   */
  public void setAdapter(Adapter adapter) {
    this.adapter = adapter;
  }

  public DroitCommunicationDaoLdap getDroitCommunicationDaoLdap() {
    return droitCommunicationDaoLdap;
  }

  public void setDroitCommunicationDaoLdap(DroitCommunicationDaoLdap droitCommunicationDaoLdap) {
    this.droitCommunicationDaoLdap = droitCommunicationDaoLdap;
  }
}
