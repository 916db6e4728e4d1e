/*
 * Manages duplicate-account entries (CompteDoublon) stored under ou=doublon,ou=groupes. It changes
 * an entry's state, tests whether a person has an entry still in the A_TRAITER state, lists
 * entries by state and establishment, and reads one entry by id. The filters compare attributes
 * against DNs produced by throwaway Personne and Etablissement objects, and they run through the
 * inherited searchAllOneLevel with null controls. No exception is caught or logged here, so
 * whatever the inherited methods throw reaches the caller directly.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dao.ldap.CompteDoublonDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CompteDoublon;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.EtatDoublon;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;

public class CompteDoublonDaoLDAPImpl
    extends LDAPDaoImpl
    implements CompteDoublonDaoLDAP
{
    /**
     * Logger
     */
    private static final Logger LOGGER =
        Logger.getLogger(CompteDoublonDaoLDAPImpl.class);


    /**
     * Passe le compte double à l'etat désiré
     * @param identifiant de l'entrée compte double
     * @param etatDoublon le nouvel etatDoublon du compte
     */
    public void changerEtatDoublon(Long identifiant, String etatDoublon)
        throws DaoFonctionnelleException, DaoTechniqueException {
        // The object holds only the id, the new state and the DN derived from the id. Because the
        // update is limited to ENTPersDoublonEtat, no read is needed beforehand and the other
        // stored attributes are left alone.
        CompteDoublon compteDoublonAModifier = new CompteDoublon();
        compteDoublonAModifier.setIdentifiant(identifiant);
        compteDoublonAModifier.setEtat(etatDoublon);
        compteDoublonAModifier.setDn(compteDoublonAModifier.getDnParId(identifiant));

        Set<String> elementAModifierDansLDAP = new HashSet<String>();
        elementAModifierDansLDAP.add("ENTPersDoublonEtat");
        super.update(compteDoublonAModifier, elementAModifierDansLDAP);
    }

    /**
     * @param uidPersonne doit etre la valeur de l'attribut ldap uid de la
     * personne testée
     * @return true si la personne est compte doublon à traiter. False sinon
     */
    public boolean isCompteDoublonATraiter(Long uidPersonne)
        throws DaoFonctionnelleException, DaoTechniqueException {
        DistinguishedName dnCompteDoublon = new DistinguishedName("ou=doublon,ou=groupes");

        Personne builderDnPersonne = new Personne();
        AndFilter andFilter = new AndFilter();
        // The filter requires the A_TRAITER state and the person's DN in either
        // ENTPersDoublonDnAAF or ENTPersDoublonDnManuel. Example:
        // (&(ENTPersDoublonEtat=A_TRAITER)(|(ENTPersDoublonDnAAF=<dn>)(ENTPersDoublonDnManuel=<dn>))).
        andFilter.append(new LikeFilter("ENTPersDoublonEtat", EtatDoublon.A_TRAITER.toString()));

        OrFilter orFilter = new OrFilter();
        orFilter.append(new LikeFilter("ENTPersDoublonDnAAF", builderDnPersonne.getDnParId(uidPersonne)));
        orFilter.append(new LikeFilter("ENTPersDoublonDnManuel", builderDnPersonne.getDnParId(uidPersonne)));

        andFilter.append(orFilter);

        List<CompteDoublon> compteDoublonTrouves = (List<CompteDoublon>) searchAllOneLevel(CompteDoublon.class,
                                           dnCompteDoublon,
                                           andFilter.encode(),
                                           null);

        // The result is true as soon as at least one matching entry exists, however many there
        // are.
        return compteDoublonTrouves.size()>0 ;
    }

    /**
     * @param etatList : la liste des état des doublons que l'on veut récupérer
     * @param idEtablissement identifiant de l'établissement de rattachement des comptes doublons
     * @return la liste des doublons qui ont un des état donnés dans l'établissemnt donné
     */
    public List<CompteDoublon> getDoublonList(List<String> etatList,
        long idEtablissement)
        throws DaoFonctionnelleException, DaoTechniqueException {

        DistinguishedName dnCompteDoublon = new DistinguishedName("ou=doublon,ou=groupes");

        // Each requested state adds one term to the OR. Example: states s1 and s2 with
        // establishment e give
        // (&(|(ENTPersDoublonEtat=s1)(ENTPersDoublonEtat=s2))(ENTPersDoublonEtabRatach=<dn of
        // e>)).
        OrFilter etatARecupererOrFilter = new OrFilter();
        for (String etat : etatList) {
            etatARecupererOrFilter.append(new LikeFilter("ENTPersDoublonEtat",
                                                         etat));
        }

        Etablissement builderEtablissementDn = new Etablissement();
        AndFilter etabEtEtatAndFilter = new AndFilter();
        etabEtEtatAndFilter.and(etatARecupererOrFilter).
            and(new LikeFilter("ENTPersDoublonEtabRatach",
                               builderEtablissementDn.getDnParId(idEtablissement)));

        return (List<CompteDoublon>) searchAllOneLevel(CompteDoublon.class, dnCompteDoublon,
                          etabEtEtatAndFilter.encode(), null);
    }

    /**
     * @param identifiant Identifiant du compte doublon
     * @return Le compte doublon correspondant a l'identifiant
     */
    public CompteDoublon getCompteDoublon(Long identifiant)
        throws DaoFonctionnelleException, DaoTechniqueException {
       // The read is direct, with no null or zero guard on the id and no wrapping of failures.
       return read(CompteDoublon.class, identifiant);
    }
}
