package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.util.List;
import java.util.Set;

import javax.naming.Name;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.util.trace.TraceLDAPSearch;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.SizeLimitExceededException;
import org.springframework.ldap.core.DirContextProcessor;
import org.springframework.ldap.odm.core.impl.OdmManagerENT;

/**
 * Classe DAO de base pour l'utilisation de ODM.
 * 
 */
public class LDAPDaoImpl
{

    private static final Logger LOGGER = Logger.getLogger(LDAPDaoImpl.class);

    private OdmManagerENT odmManager;

    /**
     * @param odmManager the odmManager to set
     */
    public void setOdmManager(OdmManagerENT odmManager)
    {
        this.odmManager = odmManager;
    }


    public void create(LDAPPojo pojo)
    {
        TraceLDAPSearch.methodeLog(pojo.getClass().toString(), 1, "create", null);
        odmManager.create(pojo);
    }

    @Deprecated
    public void update(LDAPPojo pojo)
    {
        TraceLDAPSearch.methodeLog(pojo.getClass().toString(), 1, "update", null);
        odmManager.update(pojo);
    }

    /**
     * Met à jour les attributs indiqués du pojo.
     *
     * @param pojo  the object to persist.
     * @param names All properties that I want to be updated, e.g. {"uid", "nom", "prenom", "listedroitsmesures" }
     */
    public void update(LDAPPojo pojo, Set<String> names)
    {
        TraceLDAPSearch.methodeLog(pojo.getClass().toString(), 1, "update", null);
        odmManager.update(pojo, names);
    }

    /**
     * Efface l'entrée correspondant à l'id donné, sans lecture préalable.
     *
     * @param clazz Classe du pojo
     * @param id    qui sera ramen\ a un pojo
     * @throws DaoTechniqueException
     */
    @SuppressWarnings({"unchecked"})
    public void delete(Class<? extends LDAPPojo> clazz, Long id) throws DaoTechniqueException
    {
        LDAPPojo pojo = null;
        try
        {
            pojo = clazz.newInstance();
            pojo.setDn(pojo.getDnParId(id));
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException("Erreur de cr\ufffdation du pojo \ufffd partir de l'id " + id + " pour la classe " + clazz, e);
        }
        TraceLDAPSearch.methodeLog(pojo.getClass().toString(), 1, "delete", null);
        odmManager.delete(pojo);
    }


    /**
     * @param pojo pojo persistant pour impl\menter l'effacement
     */
    public void delete(LDAPPojo pojo)
    {
        TraceLDAPSearch.methodeLog(pojo.getClass().toString(), 1, "delete", null);
        odmManager.delete(pojo);
    }

    /**
     * Lit l'entrée correspondant à l'id donné.
     *
     * @param clazz Classe du pojo
     * @param id    id du pojo
     * @return L'objet recherch\.
     * @throws DaoTechniqueException
     */
    @Deprecated
    @SuppressWarnings({"unchecked"})
    public <T extends LDAPPojo> T read(Class<T> clazz, Long id) throws DaoTechniqueException
    {
        Name dn = null;
        try
        {
            LDAPPojo pojo = clazz.newInstance();
            dn = pojo.getDnParId(id);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException("Erreur de r\ufffdcup\ufffdration du DN \ufffd partir de l'id " + id + " pour la classe " + clazz, e);
        }
        return read(clazz, dn);
    }

    /**
     * @param clazz Classe du pojo
     * @param dn    du pojo
     * @return L'objet recherch\.
     */
    @Deprecated
    @SuppressWarnings({"unchecked"})
    public <T extends LDAPPojo> T read(Class<T> clazz, Name dn)
    {
        TraceLDAPSearch.methodeLog(clazz.getName(), 1, "read", dn.toString());
        return odmManager.read(clazz, dn);
    }

    /**
     * @param clazz        Classe du pojo
     * @param id           id du pojo
     * @param listeAttribs Liste des attributs \ r\cup\rer afin d'optimiser le r\sultat
     * @return L'objet recherch\.
     * @throws DaoTechniqueException
     */
    @SuppressWarnings({"unchecked"})
    public <T extends LDAPPojo> T read(Class<T> clazz, Long id, String[] listeAttribs) throws DaoTechniqueException
    {
        Name dn = null;
        try
        {
            LDAPPojo pojo = clazz.newInstance();
            dn = pojo.getDnParId(id);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException("Erreur de r\ufffdcup\ufffdration du DN \ufffd partir de l'id " + id + " pour la classe " + clazz, e);
        }
        return read(clazz, dn, listeAttribs);
    }

    /**
     * @param clazz        Classe du pojo
     * @param dn           du pojo
     * @param listeAttribs Liste des attributs \ r\cup\rer afin d'optimiser le r\sultat
     * @return L'objet recherch\.
     */
    @SuppressWarnings({"unchecked"})
    public <T extends LDAPPojo> T read(Class<T> clazz, Name dn, String[] listeAttribs)
    {
        TraceLDAPSearch.methodeLog(clazz.getName(), 1, "read", dn.toString());
        return odmManager.read(clazz, dn, listeAttribs);
    }

    /**
     * Charge toutes les entrées sous le dn donné.
     * Une SizeLimitExceededException est transformée en DaoFonctionnelleException.
     */
    public List<? extends LDAPPojo> findAll(Class<? extends LDAPPojo> clazz, Name dn, SearchControls controls) throws DaoFonctionnelleException
    {
        List<? extends LDAPPojo> list = findAll(clazz, dn, controls, null);
        return list;
    }

    /**
     * Charge toutes les entrées sous le dn donné.
     * Une SizeLimitExceededException est transformée en DaoFonctionnelleException.
     */
    public List<? extends LDAPPojo> findAll(Class<? extends LDAPPojo> clazz, Name dn, SearchControls controls, DirContextProcessor dirContextProcessor)
            throws DaoFonctionnelleException
    {
        try
        {
            List<? extends LDAPPojo> list = odmManager.findAll(clazz, dn, controls, dirContextProcessor);
            TraceLDAPSearch.methodeLog(dn.toString(), list.size(), "findAll", null);
            return list;
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Recherche les entrées correspondant au filtre sous le dn donné.
     * Une SizeLimitExceededException est transformée en DaoFonctionnelleException.
     */
    public <T extends LDAPPojo> List<T> search(Class<T> clazz, Name dn, String filter, SearchControls controls) throws DaoFonctionnelleException
    {
        List<T> search = search(clazz, dn, filter, controls, null);
        return search;
    }

    /**
     * Recherche les entrées correspondant au filtre sous le dn donné.
     * Une SizeLimitExceededException est transformée en DaoFonctionnelleException.
     */
    public <T extends LDAPPojo> List<T> search(Class<T> clazz, Name dn, String filter, SearchControls controls, DirContextProcessor dirContextProcessor)
            throws DaoFonctionnelleException
    {
        try
        {
            List<T> search = odmManager.search(clazz, dn, filter, controls, dirContextProcessor);
            TraceLDAPSearch.methodeLog(dn.toString(), search.size(), "search", filter);
            return search;
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Recherche les entrées correspondant au filtre sur l'ensemble des porteurs.
     */
    public List<? extends LDAPPojo> searchMultiPorteurs(Class<? extends LDAPPojo> clazz, Name dn, String filter, SearchControls controls, DirContextProcessor dirContextProcessor)
            throws DaoFonctionnelleException
    {
        List<? extends LDAPPojo> list = odmManager.searchMultiPorteurs(clazz, dn, filter, controls, dirContextProcessor);
        TraceLDAPSearch.methodeLog(dn.toString(), list.size(), "searchMultiPorteurs", filter.toString());
        return list;
    }

    /**
     * Count all the entries that are stored as child entries of one base entry.
     * The return value is the number of all elements that is the child entries of one base entry.
     * See OdmManager.
     * */
    public int countFindAll(Class<? extends LDAPPojo> clazz, Name dn, SearchControls controls) throws DaoFonctionnelleException
    {
        try
        {
            return odmManager.countFindAll(clazz, dn, controls);
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Search using the provided filter and controls and count the resulting filtered matched entries.
     * The return value is the number of filtered matched elements.
     * See OdmManager.
     * */
    public int countSearch(Class<? extends LDAPPojo> clazz, Name dn, String filter, SearchControls controls) throws DaoFonctionnelleException
    {
        try
        {
            return odmManager.countSearch(clazz, dn, filter, controls);
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Charge uniquement les donn?es du premier niveau.
     *
     * @param clazz
     * @param dn
     * @param attrs
     * @return Liste des objets fils
     */
    public List<? extends LDAPPojo> findAllOneLevel(Class<? extends LDAPPojo> clazz, Name dn, String[] attrs) throws DaoFonctionnelleException
    {

        try
        {
            SearchControls controls = new SearchControls();
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            controls.setReturningObjFlag(true);
            controls.setDerefLinkFlag(false);
            // arr\te la recherche au bout de 10 secondes
            controls.setTimeLimit(10000);
            controls.setReturningAttributes(attrs); //A commenter pour avoir tous les attributs
            List<? extends LDAPPojo> list = odmManager.findAll(clazz, dn, controls);
            TraceLDAPSearch.methodeLog(dn.toString(), list.size(), "findAllOneLevel", null);
            return list;
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Recherche dans l'arborescence le premier \l\ment correspondant
     * au filtre donn\.
     *
     * @param clazz  Classe du pojo \ trouver
     * @param dn     Point de d\part de la recherche
     * @param filter Filtre ldap \ utiliser
     * @param attrs  Attributs \ numerer
     * @return
     * @throws DaoFonctionnelleException
     */
    public LDAPPojo searchFirstOneLevel(Class<? extends LDAPPojo> clazz, Name dn, String filter, String[] attrs) throws DaoFonctionnelleException
    {
        try
        {
            SearchControls controls = new SearchControls(SearchControls.ONELEVEL_SCOPE,
                    1, 0, attrs, true, false);
            List<LDAPPojo> result = (List<LDAPPojo>) odmManager.search(clazz, dn, filter, controls);
            TraceLDAPSearch.methodeLog(dn.toString(), result.size(), "searchFirstOneLevel", filter.toString());
            if (result.isEmpty()) return null;
            else return result.get(0);
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Recherche dans l'arborescence le premier \l\ment correspondant
     * au filtre donn\ avec prise en compte arbo multi (multiporteur).
     *
     * @param clazz               Classe du pojo \ trouver
     * @param dn                  Point de d\part de la recherche
     * @param filter              Filtre ldap \ utiliser
     * @param controls            Param\tres de recherche, cr\\s si null
     * @param dirContextProcessor non utilis\
     * @return
     * @throws DaoFonctionnelleException
     */
    public LDAPPojo searchFirstMulti(Class<? extends LDAPPojo> clazz, Name dn, String filter, SearchControls controls, DirContextProcessor dirContextProcessor) throws DaoFonctionnelleException
    {
        try
        {
            if (controls == null)
                controls = new SearchControls();

            controls.setSearchScope(SearchControls.SUBTREE_SCOPE);

            List<LDAPPojo> result = (List<LDAPPojo>) searchMultiPorteurs(clazz, dn, filter, controls, null);
            TraceLDAPSearch.methodeLog(dn.toString(), result.size(), "searchFirstMulti", filter.toString());
            if (result.isEmpty()) return null;
            else return result.get(0);
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * Charge les donn?es du premier niveau correspondant
     * au filtre donn?.
     *
     * @param clazz  Classe du pojo \ trouver
     * @param dn     Point de d\part de la recherche
     * @param filter Filtre ldap \ utiliser
     * @param attrs  Attributs \ numerer
     * @return
     * @throws DaoFonctionnelleException
     */
    public List<? extends LDAPPojo> searchAllOneLevel(Class<? extends LDAPPojo> clazz, Name dn, String filter, String[] attrs) throws DaoFonctionnelleException
    {
        try
        {
            SearchControls controls = new SearchControls();
            if (null != attrs)
                controls.setReturningAttributes(attrs); //Commenter pour avoir tous les attributs
            controls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
            controls.setReturningObjFlag(true);
            controls.setDerefLinkFlag(false);
            List<? extends LDAPPojo> list = odmManager.search(clazz, dn, filter, controls);
            TraceLDAPSearch.methodeLog(dn.toString(), list.size(), "searchAllOneLevel", filter.toString());
            return list;
        }
        catch (SizeLimitExceededException e)
        {
            LOGGER.info(e.getMessage());
            throw new DaoFonctionnelleException("MAX_RESULTATS_RECHERCHE", e.getMessage(), e);
        }
    }

    /**
     * @param nomSequenceStr du sequenceur OpenLDAP
     * @return le prochain identifiant du sequenceur
     */

    public Long getProchainIdSequence(String nomSequenceStr)
    {
        return odmManager.getProchainIdSequence(nomSequenceStr);
    }

    /**
     * @param vieuxDn   dn actuel
     * @param nouveauDn nouveau dn
     */
    public void renommeDn(Name vieuxDn, Name nouveauDn)
    {
        this.odmManager.rename(vieuxDn, nouveauDn);
    }

    /**
     * Permet de savoir si un pojo existe ou non
     *
     * @return true si le pojo existe, false sinon
     */
    public boolean isEntryExistant(Name base, String idFiltre)
    {
        return odmManager.isEntryExistant(base, idFiltre);
    }

    /**
     * Permet de savoir si un pojo existe ou non (dans l'arborescence)
     *
     * @return true si le pojo existe, false sinon
     */
    public boolean isEntryExistantMultiPorteurs(Name base, String[] porteurs, String idFiltre)
    {
        String porteurOriginal = PorteurContextHolder.getPorteurStr();
        try
        {
            for (String porteurCode : porteurs)
            {
                PorteurContextHolder.setPorteur(porteurCode);
                if (isEntryExistant(base, idFiltre))
                    return true;
            }
        }
        finally
        {
            PorteurContextHolder.setPorteur(porteurOriginal);
        }
        return false;
    }
}
