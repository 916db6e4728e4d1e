/*
 * Service layer for duplicate account records (CompteDoublon): changing their state, merging the
 * two accounts of a duplicate, checking whether an account has a duplicate to handle, and listing
 * duplicates by state and establishment. It reads and writes through CompteDoublonDaoLDAP and
 * PersEducNatDaoLDAP, converting records and enum states with the Adapter. A duplicate in state
 * FUSIONNE cannot be moved to another state by changerEtatDoublon, and the merge writes that state
 * before merging the accounts. DAO failures are rethrown as service exceptions whose message names
 * the duplicate, except in the duplicate check, which answers true.
 */
package org.valnorex.socle.api.annuaire.business.ldap;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.CompteDoublonBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.dao.ldap.CompteDoublonDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.PersonneDaoLDAP;
import org.valnorex.socle.api.annuaire.dto.CompteDoublonDto;
import org.valnorex.socle.api.annuaire.dto.PersEducNatDto;
import org.valnorex.socle.api.annuaire.util.EtatDoublon;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

public class CompteDoublonBusinessImpl
        extends Business
        implements CompteDoublonBusiness {

    private static final Logger LOGGER = Logger.getLogger(CompteDoublonBusinessImpl.class);

    private CompteDoublonDaoLDAP compteDoublonDaoLDAP;
    private PersonneDaoLDAP personneDaoLDAP;
    private PersEducNatDaoLDAP persEducNatDaoLDAP;
    /**
     * Collaborators are injected through the setters below; no method here catches
     * NullPointerException, so an unset one propagates to the caller unchanged.
     */
    private Adapter adapter;

    /**
     * A target of FUSIONNE is written without reading the current state; any other target first
     * loads the duplicate and refuses the change if it is already FUSIONNE. Example: FUSIONNE to a
     * different state throws ServiceFonctionnelleException with code ERREUR, while FUSIONNE to
     * FUSIONNE is written. A null etatDoublon fails with NullPointerException on the first test.
     */
    public void changerEtatDoublon(Long identifiant, EtatDoublon etatDoublon)
            throws ServiceFonctionnelleException, ServiceTechniqueException {

        try {

            if (!etatDoublon.equals(EtatDoublon.FUSIONNE)) {
                CompteDoublonDto compteDoublonDtoCourant = adapter.map(
                        compteDoublonDaoLDAP.getCompteDoublon(identifiant), CompteDoublonDto.class
                );
                if (compteDoublonDtoCourant.getEtat().equals(EtatDoublon.FUSIONNE)) {
                    // Thrown inside the try but not matched by the DAO handlers below, so it
                    // reaches the caller unchanged and no state is written.
                    throw new ServiceFonctionnelleException(
                            "ERREUR",
                            "Le doublon " + identifiant + " est d\ufffdj\ufffd dans l'\ufffdtat "
                            + EtatDoublon.FUSIONNE + ". Il est impossible de le passer dans un autre \ufffdtat."
                    );
                }
            }
            // The state is stored as the enum's toString() value.
            compteDoublonDaoLDAP.changerEtatDoublon(identifiant, etatDoublon.toString());

        } catch (DaoFonctionnelleException e) {
            // Both DAO failure kinds are logged at error level; the functional one is rethrown
            // with the fixed code ERREUR instead of the DAO's own code.
            LOGGER.error("Le changement d'\ufffdtat du doublon " + identifiant + " \ufffd l'\ufffdtat "
                    + etatDoublon + " a \ufffdchou\ufffd " + e.getMessage());
            throw new ServiceFonctionnelleException("ERREUR", "Le changement d'\ufffdtat du doublon "
                    + identifiant + " a \ufffdchou\ufffd. " + e.getMessage());

        } catch (DaoTechniqueException e) {
            LOGGER.error("Le changement d'\ufffdtat du doublon " + identifiant + " \ufffd l'\ufffdtat "
                    + etatDoublon + " a \ufffdchou\ufffd " + e.getMessage());
            throw new ServiceTechniqueException("Le changement d'\ufffdtat du doublon "
                    + identifiant + " a \ufffdchou\ufffd. " + e.getMessage(), e);
        }
    }

    /**
     * Steps in order: load the duplicate, take the ids of its manual and AAF accounts, require
     * both to be PersEducNat, mark the duplicate FUSIONNE, then ask the DAO to merge the manual
     * account with the AAF one. If either account check fails, nothing is written. The state is
     * written before the merge call.
     */
    public void fusionnerComptesPersonnelsEnseignants(Long identifiant)
            throws ServiceFonctionnelleException, ServiceTechniqueException {

        try {
            CompteDoublonDto compteAFusionner = adapter.map(
                    compteDoublonDaoLDAP.getCompteDoublon(identifiant), CompteDoublonDto.class
            );

            // on recupere les ids des deux comptes
            Long idCompteManuel = compteAFusionner.getPersonneCompteManuel().getPersonneId();
            Long idCompteAAF = compteAFusionner.getPersonneCompteAAF().getPersonneId();

            // on verifie que les comptes sont bien des persEducNat
            PersEducNatDto persEducNatManuel = adapter.map(
                    persEducNatDaoLDAP.getPersEducNat(idCompteManuel, ""), PersEducNatDto.class
            );
            if (persEducNatManuel != null) {
                PersEducNatDto persEducNatAAF = adapter.map(
                        persEducNatDaoLDAP.getPersEducNat(idCompteAAF, ""), PersEducNatDto.class
                );
                if (persEducNatAAF == null) {
                    throw new ServiceFonctionnelleException(
                            "ERROR", "Le compte " + idCompteAAF + " et le compte "
                            + idCompteManuel + " ne sont pas tout les deux PersEducNat."
                    );
                }
            } else {
                throw new ServiceFonctionnelleException(
                        "ERROR", "Le compte " + idCompteAAF + " et le compte "
                        + idCompteManuel + " ne sont pas tout les deux PersEducNat."
                );
            }
            // on change l'etat du doublon
            compteDoublonDaoLDAP.changerEtatDoublon(
                    identifiant, adapter.map(EtatDoublon.FUSIONNE, String.class)
            );
            // on fait la fusion
            persEducNatDaoLDAP.fusionnerComptesPersonnelsEnseignants(idCompteManuel, idCompteAAF);

        } catch (DaoFonctionnelleException e) {
            LOGGER.error("La fusion de compte du doublon " + identifiant
                    + " a \ufffdchou\ufffd. " + e.getMessage());
            throw new ServiceFonctionnelleException("ERREUR", "La fusion de compte du doublon "
                    + identifiant + " a \ufffdchou\ufffd. " + e.getMessage());

        } catch (DaoTechniqueException e) {
            LOGGER.error("La fusion de compte du doublon " + identifiant
                    + " a \ufffdchou\ufffd. " + e.getMessage());
            throw new ServiceTechniqueException("La fusion de compte du doublon "
                    + identifiant + " a \ufffdchou\ufffd. " + e.getMessage(), e);
        }
    }

    /**
     * Any DAO failure is logged and answered with true, so a failed lookup is treated as if the
     * account had a duplicate to handle and no DAO exception reaches the caller.
     */
    public boolean isCompteDoublonATraiter(Long uidPersonne)
            throws ServiceFonctionnelleException, ServiceTechniqueException {

        try {
            return compteDoublonDaoLDAP.isCompteDoublonATraiter(uidPersonne);
        } catch (DaoFonctionnelleException e) {
            LOGGER.error("La requ\ufffdte pour savoir si le compte " + uidPersonne
                    + " a un doublon n'a pas pu aboutir. " + e.getMessage());
            return true;

        } catch (DaoTechniqueException e) {
            LOGGER.error("La requ\ufffdte pour savoir si le compte " + uidPersonne
                    + " a un doublon n'a pas pu aboutir. " + e.getMessage());
            return true;
        }
    }

    /**
     * The requested states are converted to strings by the Adapter before the query, and the
     * returned records are mapped back to DTOs; idEtablissement is passed through unchanged.
     */
    public List<CompteDoublonDto> getDoublonDtoList(List<EtatDoublon> etatList, long idEtablissement)
            throws ServiceFonctionnelleException, ServiceTechniqueException {
        try {
            return adapter.mapToList(compteDoublonDaoLDAP.getDoublonList(
                    adapter.mapToList(etatList, String.class), idEtablissement), CompteDoublonDto.class
            );
        } catch (DaoFonctionnelleException e) {
            LOGGER.error("La r\ufffdcup\ufffdration des doublons a \ufffdchou\ufffd " + e.getMessage());
            throw new ServiceFonctionnelleException("ERREUR",
                    "La r\ufffdcup\ufffdration des doublons a \ufffdchou\ufffd " + e.getMessage());
        } catch (DaoTechniqueException e) {
            LOGGER.error("La r\ufffdcup\ufffdration des doublons a \ufffdchou\ufffd " + e.getMessage());
            throw new ServiceTechniqueException("La r\ufffdcup\ufffdration des doublons a \ufffdchou\ufffd " + e.getMessage(), e);
        }
    }

    public CompteDoublonDaoLDAP getCompteDoublonDaoLDAP() {
        return compteDoublonDaoLDAP;
    }

    public void setCompteDoublonDaoLDAP(CompteDoublonDaoLDAP compteDoublonDaoLDAP) {
        this.compteDoublonDaoLDAP = compteDoublonDaoLDAP;
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
    }

    public PersonneDaoLDAP getPersonneDaoLDAP() {
        return personneDaoLDAP;
    }

    public void setPersonneDaoLDAP(PersonneDaoLDAP personneDaoLDAP) {
        this.personneDaoLDAP = personneDaoLDAP;
    }

    public PersEducNatDaoLDAP getPersEducNatDaoLDAP() {
        return persEducNatDaoLDAP;
    }

    public void setPersEducNatDaoLDAP(PersEducNatDaoLDAP persEducNatDaoLDAP) {
        this.persEducNatDaoLDAP = persEducNatDaoLDAP;
    }
}
