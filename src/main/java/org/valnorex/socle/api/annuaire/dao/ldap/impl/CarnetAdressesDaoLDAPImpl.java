/*
 * Reads and writes mailing-list entries (ListeDiffusion) in the LDAP directory under
 * ou=groupe_annuaire,ou=groupes, using the create, read, update, delete and search methods
 * inherited from LDAPDaoImpl. The entry's "member" attribute holds the list's members as Personne
 * objects. Updates pass a set of attribute names, so only "member" or "description" is written
 * back and every other stored attribute stays as it is. The search methods build owner, member or
 * cn filters from a person's or a list's id. The read paths then call
 * remplirListRelListeDiffusionUtilisateur or remplirRelListeDiffusionUtilisateur to derive one
 * RelListeDiffusionUtilisateur per member. Exceptions are logged and rethrown as
 * DaoTechniqueException, except where a DaoFonctionnelleException is let through unchanged.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.CarnetAdressesDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ListeDiffusion;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelListeDiffusionUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * Implémentation du <code>Dao LDAP</code> pour le carnet d'adresses
 */
public class CarnetAdressesDaoLDAPImpl
    extends LDAPDaoImpl
    implements CarnetAdressesDaoLDAP
{
    /**
     * Logger
     */
    private static final Logger LOGGER =
        Logger.getLogger(CarnetAdressesDaoLDAPImpl.class);


    /**
     * Ajoute une liste de diffusion.
     * @param listeDiffusion La liste de diffusion
     * @return L'identifiant de la liste de diffusion
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public Long ajouterListeDiffusion(ListeDiffusion listeDiffusion)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The id is taken from the sequence named "groupe_admin_id_seq" and set on the
            // caller's object before create, so the created entry carries it. The same value is
            // returned. The argument is modified in place even if create then fails.
            Long identifiant = getProchainIdSequence("groupe_admin_id_seq");
            listeDiffusion.setListeId(identifiant);
            super.create(listeDiffusion);
            return identifiant;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprimer une liste de diffusion définie par son identifiant.
     * @param listeId l'identifiant de la liste de diffusion à supprimer
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void supprimerListeDiffusionParId(Long listeId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // An object that carries only the id is handed to delete. No read is done first.
            ListeDiffusion listeDiffusion = new ListeDiffusion();
            listeDiffusion.setListeId(listeId);
            super.delete(listeDiffusion);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprimer Une liste de relation liste de diffusion utilisateur associé à
     * une liste de diffusion donnée
     * @param listeId :ldentifiant de la liste de diffusion
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void supprimerRelListeDiffusionUtilisateurParListeId(Long listeId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The stored entry is read first, so the update below starts from its current state
            // and not from a blank object.
            ListeDiffusion listeDiffusion =
                super.read(ListeDiffusion.class, listeId);
            // An empty member list, combined with an update limited to "member", clears the
            // membership and leaves the description and owner as stored. A missing list fails in
            // the read or here, and either way ends up as a DaoTechniqueException.
            listeDiffusion.setMembreList(new ArrayList<Personne>());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            super.update(listeDiffusion, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Modifier la description de la liste de diffusion portée par l'objet
     * listeDiffusion
     * @param listeDiffusion :la liste de diffusion à modifier
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void modifierListeDiffusion(ListeDiffusion listeDiffusion)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Only "description" is written. Members or other fields changed on the argument are
            // not sent to the directory.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("description");
            super.update(listeDiffusion, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Ajouter un utilisateur la liste de diffusion relListeDiffusionUtilisateur
     * .getListeDiffusion
     * @param relListeDiffusionUtilisateur la relation liste de diffusion utilisateur
     * @throws DaoTechniqueException
     */
    public void ajouterRelListeDiffusionUtilisateur(
        RelListeDiffusionUtilisateur relListeDiffusionUtilisateur)
        throws DaoTechniqueException {
        try {
            // The user is read by id, so the Personne added to the list is the stored one and not
            // just an id holder.
            Personne personne =
                super.read(Personne.class,
                                     relListeDiffusionUtilisateur
                                         .getUtilisateurId());
            ListeDiffusion listeDiffusionParametre =
                relListeDiffusionUtilisateur.getListeDiffusion();
            // This exception is thrown inside the try, so the catch below wraps it once more in a
            // new DaoTechniqueException with the same message.
            if (listeDiffusionParametre == null) {
                throw new DaoTechniqueException("Aucune liste de diffusion trouvée sur la relation relListeDiffusionUtilisateur");
            }
            // The stored list is read again by the id of the caller's list to get its current
            // members.
            ListeDiffusion listeDiffusionTmp =
                read(ListeDiffusion.class,
                                      relListeDiffusionUtilisateur
                                          .getListeDiffusion().getListeId());
            List<Personne> membreList = listeDiffusionTmp.getMembreList();
            // A list with no members comes back with a null member list. An empty one is set so
            // that the add on the next line works.
            if (membreList == null) {
                listeDiffusionTmp.setMembreList(new ArrayList<Personne>());
            }
            listeDiffusionTmp.getMembreList().add(personne);
            // The stored members plus the new user are put on the caller's list object. That
            // object, not the freshly read one, is what gets updated, so the caller sees exactly
            // the members that were written.
            relListeDiffusionUtilisateur.getListeDiffusion().setMembreList(
                                                                           listeDiffusionTmp
                                                                               .getMembreList());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("member");
            super.update(relListeDiffusionUtilisateur.getListeDiffusion(),
                         hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourner les listes de diffusion soumis aux critères fournis en
     * paramètres
     * @param createurId
     *            :l' identifiant de la personne créatrice d'une liste de
     *            diffusion . IN
     * @param codePorteurStr
     *            : un code porteur définissant les types d'objet de métiers
     *            recherchées. IN
     * @param critereRechercheStr
     *            : les mots clés de la liste de diffusion.(Ont tous les mots
     *            clés ou rien) IN
     * @return OUT
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public List<ListeDiffusion> getListeDiffusionListe(Long createurId,
                                                       String codePorteurStr,
                                                       String critereRechercheStr)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // This Personne only serves to turn the creator id into the DN that the owner
            // attribute is matched against.
            Personne personne = new Personne();
            personne.setPersonneId(createurId);
            SearchControls controls = new SearchControls();

            // The filter requires owner equal to the creator's DN and, when search text is given,
            // a description containing that text. Example: "math" gives
            // (&(owner=<dn>)(description=*math*)). With null or empty text, only the owner term is
            // used.
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("owner",
                                        personne.getDnParId(createurId)));
            if (critereRechercheStr != null && !critereRechercheStr.isEmpty()) {
                filter.and(new LikeFilter("description", "*" +
                                                         critereRechercheStr +
                                                         "*"));
            }
            // The search runs under the list base DN with default SearchControls. The result is
            // cast to a list of ListeDiffusion without any check.
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class,
                                                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                                                    filter.encode(), controls);
            // The relation objects are built before returning, so callers can walk
            // getRelListeDiffusionUtilisateurList on each result.
            remplirListRelListeDiffusionUtilisateur(listeDiffusionList);
            return listeDiffusionList;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne une liste de diffusions par son identifiant
     * @param listeId : L'identifiant de la liste de diffusion
     * @return
     * @throws DaoTechniqueException
     */
    public ListeDiffusion getListeDiffusionParId(Long listeId)
        throws DaoTechniqueException {
        try {
            // Unlike getListeDiffusionAvecUtilisateurParId, there is no guard for a null or zero
            // id here. The read happens directly.
            ListeDiffusion listeDiffusion =
                super.read(ListeDiffusion.class, listeId);
            // The relations are filled from the members as read. The members themselves are not
            // re-read.
            remplirRelListeDiffusionUtilisateur(listeDiffusion);
            return listeDiffusion;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourner une liste de diffusion définie son identifiant.
     * @param listeId
     * @return
     * @throws DaoTechniqueException
     */
    public ListeDiffusion getListeDiffusionAvecUtilisateurParId(Long listeId)
        throws DaoTechniqueException {
        try {
            // A null id or an id of 0 returns null without contacting the directory.
            if (null == listeId || listeId.equals(new Long(0))) {
                return null;
            }
            ListeDiffusion listeDif =
                super.read(ListeDiffusion.class, listeId);
            // Each member is replaced by a fresh read of the Personne with that id, so a list with
            // n members costs n + 1 directory reads. The relation objects are not built on this
            // path.
            if (null != listeDif.getMembreList() &&
                !listeDif.getMembreList().isEmpty()) {
                List<Personne> listMember = new ArrayList<Personne>();
                for (Personne pers : listeDif.getMembreList()) {
                    listMember.add(super.read(Personne.class, pers
                        .getPersonneId()));
                }
                listeDif.setMembreList(listMember);
            }
            return listeDif;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retournera les listes de diffusions identifié par leurs identifiants.
     * @param listeIdList :liste d'identifiant
     * @return liste de liste de diffusion
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    public List<ListeDiffusion> getListeDiffusionParIdList(List<Long> listeIdList)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            SearchControls controls = new SearchControls();
            // The filter ORs one cn equality per id. Example: ids [3, 7] give (|(cn=3)(cn=7)). Ids
            // not found are simply absent from the result, and the result order follows the
            // search, not the input list.
            OrFilter orFilter = new OrFilter();
            for (Long idListDiffusion : listeIdList) {
                orFilter.or(new EqualsFilter("cn", idListDiffusion.toString()));
            }
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class,
                                                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                                                    orFilter.encode(), controls);
            remplirListRelListeDiffusionUtilisateur(listeDiffusionList);
            return listeDiffusionList;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourner les listes de diffusion avec utilisateurs soumis à un creiateur
     * donné
     * @param createurId
     * @param critereRechercheStr
     *            : les mots clés de la liste de diffusion.(Ont tous les mots
     *            clés ou rien)
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public List<ListeDiffusion> getListeDiffusionAvecUtilisateurListe(Long createurId,
                                                                      String critereRechercheStr)
        throws DaoFonctionnelleException, DaoTechniqueException {
        // The filter and the search are the same as in getListeDiffusionListe. The members are
        // returned as mapped from the list entries, not re-read one by one.
        try {
            Personne personne = new Personne();
            personne.setPersonneId(createurId);
            SearchControls controls = new SearchControls();

            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("owner",
                                        personne.getDnParId(createurId)));
            if (critereRechercheStr != null && !critereRechercheStr.isEmpty()) {
                filter.and(new LikeFilter("description", "*" +
                                                         critereRechercheStr +
                                                         "*"));
            }
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class,
                                                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                                                    filter.encode(), controls);
            remplirListRelListeDiffusionUtilisateur(listeDiffusionList);
            return listeDiffusionList;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne les listes de diffusions qui contiennent l'utilisateur
     * @param utilisateurId L'identifiant de l'utilisateur
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(Long utilisateurId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = new Personne();
            personne.setPersonneId(utilisateurId);
            SearchControls controls = new SearchControls();
            // The filter matches lists whose member attribute contains the user's DN, as built by
            // Personne.getDnParId.
            EqualsFilter filter
                = new EqualsFilter("member",
                                   personne.getDnParId(utilisateurId));
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class,
                                                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                                                    filter.encode(), controls);
            remplirListRelListeDiffusionUtilisateur(listeDiffusionList);
            return listeDiffusionList;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne les listes de diffusions qui contiennent l'utilisateur
     * @param utilisateurId
     * @param attributes
     * @return
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public List<ListeDiffusion> getListeDiffusionContenantUtilisateurList(Long utilisateurId,
                                                                          String[] attributes)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = new Personne();
            personne.setPersonneId(utilisateurId);
            SearchControls controls = new SearchControls();
            // Only the named attributes are requested from the directory.
            // remplirListRelListeDiffusionUtilisateur skips any list whose member list comes back
            // null.
            controls.setReturningAttributes(attributes);

            EqualsFilter filter
                = new EqualsFilter("member",
                                   personne.getDnParId(utilisateurId));
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class,
                                                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                                                    filter.encode(), controls);
            remplirListRelListeDiffusionUtilisateur(listeDiffusionList);
            return listeDiffusionList;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprimer une liste de diffusion définie par l'identifiant de son
     * créateur.
     * @param createurId :l'identifiant du créateur de la liste
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void supprimerListeDiffusionParCreateurId(Long createurId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = new Personne();
            personne.setPersonneId(createurId);
            SearchControls controls = new SearchControls();
            // The lists owned by the creator are found by matching owner against the creator's DN,
            // then deleted one at a time. If a delete fails part way, the lists already deleted
            // stay deleted.
            DistinguishedName dn
                = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            EqualsFilter filter
                = new EqualsFilter("owner", personne.getDnParId(createurId));
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class, dn,
                                                    filter.encode(), controls);
            if (listeDiffusionList != null) {
                for (ListeDiffusion listeDiffusion : listeDiffusionList) {
                    super.delete(listeDiffusion);
                }
            }
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Supprimer un utilisateur des listes de diffusion qui le contiennent.
     * @param utilisateurId :l'identifiant de l'utilisateur
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void supprimerRelListeDiffusionUtilisateurParUtilisateureId(Long utilisateurId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne utilisateur = new Personne();
            utilisateur.setPersonneId(utilisateurId);
            SearchControls controls = new SearchControls();
            DistinguishedName dn
                = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // Only lists whose member attribute holds the user's DN are loaded. Each of them is
            // then edited in memory and written back.
            EqualsFilter filter
                = new EqualsFilter("member",
                                   utilisateur.getDnParId(utilisateurId));
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class, dn,
                                                    filter.encode(), controls);
            if (listeDiffusionList != null) {
                for (ListeDiffusion listeDiffusion : listeDiffusionList) {
                    // i counts positions until the first member whose id equals the user's id.
                    // Example: member ids [5, 9, 12] with user 9 stop at i = 1, and member 9 is
                    // removed.
                    int i = 0;
                    for (Personne personne : listeDiffusion.getMembreList()) {
                        if (personne.getPersonneId().compareTo(utilisateur
                            .getPersonneId()) == 0) {
                            break;
                        }
                        i++;
                    }
                    listeDiffusion.getMembreList().remove(i);
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    // Each list is updated separately and only on "member". One failed update
                    // stops the loop and leaves the earlier lists already changed.
                    super.update(listeDiffusion, hsItems);
                }
            }
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Vider les membres des listes de diffusion créées par un créateur donné
     * @param createurId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public void supprimerRelListeDiffusionUtilisateurParListeCreateurId(Long createurId)
        throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne personne = new Personne();
            personne.setPersonneId(createurId);
            SearchControls controls = new SearchControls();
            DistinguishedName dn
                = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            EqualsFilter filter
                = new EqualsFilter("owner", personne.getDnParId(createurId));
            List<ListeDiffusion> listeDiffusionList =
                super.search(ListeDiffusion.class, dn,
                                                    filter.encode(), controls);
            if (listeDiffusionList != null) {
                for (ListeDiffusion listeDiffusion : listeDiffusionList) {
                    // Calling removeAll with the list itself empties it. Writing only "member"
                    // then clears the membership while keeping the list entries themselves.
                    if (listeDiffusion.getMembreList() == null) {
                        listeDiffusion.setMembreList(new ArrayList<Personne>());
                    }
                    listeDiffusion.getMembreList()
                        .removeAll(listeDiffusion.getMembreList());
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(listeDiffusion, hsItems);

                }
            }
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Construit les relations liste de diffusion utilisateur à partir des
     * membres de la liste
     * @param listeDiffusion
     * @throws DaoTechniqueException
     */
    private void remplirRelListeDiffusionUtilisateur(ListeDiffusion listeDiffusion)
        throws DaoTechniqueException {
        // One relation is built per member. Each relation carries the member's id and points back
        // to this same list object. Any previous relation list is replaced. A null list or a null
        // member list leaves the object untouched.
        if (listeDiffusion != null && listeDiffusion.getMembreList() != null) {
            List<RelListeDiffusionUtilisateur> relListeDiffussionUtilisateurList =
                new ArrayList<RelListeDiffusionUtilisateur>();
            for (Personne personne : listeDiffusion.getMembreList()) {
                RelListeDiffusionUtilisateur relDiffusionUtilisateur =
                    new RelListeDiffusionUtilisateur();
                relDiffusionUtilisateur.setUtilisateurId(personne
                    .getPersonneId());
                relDiffusionUtilisateur.setListeDiffusion(listeDiffusion);
                relListeDiffussionUtilisateurList
                    .add(relDiffusionUtilisateur);
            }
            listeDiffusion
                .setRelListeDiffusionUtilisateurList(relListeDiffussionUtilisateurList);
        }
    }

    /**
     * Construit les relations liste de diffusion utilisateur pour chaque
     * liste de diffusion
     * @param listeDiffusionList
     * @throws DaoTechniqueException
     */
    private void remplirListRelListeDiffusionUtilisateur(List<ListeDiffusion> listeDiffusionList)
        throws DaoTechniqueException {
        // This applies the same construction as remplirRelListeDiffusionUtilisateur to each list.
        // Lists with a null member list keep whatever relation list they already had.
        if (listeDiffusionList != null) {
            for (ListeDiffusion listeDiffusion : listeDiffusionList) {
                if (listeDiffusion.getMembreList() != null) {
                    List<RelListeDiffusionUtilisateur> relListeDiffussionUtilisateurList =
                        new ArrayList<RelListeDiffusionUtilisateur>();
                    for (Personne personne : listeDiffusion.getMembreList()) {
                        RelListeDiffusionUtilisateur relDiffusionUtilisateur =
                            new RelListeDiffusionUtilisateur();
                        relDiffusionUtilisateur.setUtilisateurId(personne
                            .getPersonneId());
                        relDiffusionUtilisateur
                            .setListeDiffusion(listeDiffusion);
                        relListeDiffussionUtilisateurList
                            .add(relDiffusionUtilisateur);
                    }
                    listeDiffusion
                        .setRelListeDiffusionUtilisateurList(relListeDiffussionUtilisateurList);
                }
            }
        }
    }
}
