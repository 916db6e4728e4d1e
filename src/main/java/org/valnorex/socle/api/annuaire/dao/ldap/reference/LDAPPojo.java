package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import javax.naming.Name;

import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.odm.annotations.Id;

/**
 * Classe de base pour les mapping ODM des objets metiers stock\ dans le
 * LDAP.
 * <p></p>
 * It basically gives most of the attributes (dn, id) and methods(getDnParId)
 * needed to handle LDAP data.
 * This way you have to implement only the methods and the attributes
 * that are really yours.
 *
 */
public abstract class LDAPPojo extends org.valnorex.socle.api.annuaire.dao.reference.Pojo
{

    private static final Logger LOGGER = Logger.getLogger(LDAPPojo.class);
 
    /**
     * Distinguished name. This is also where the
     * Dn attribute mapping takes place.
     */
    @Id
    private Name dn;

    /**
     * Permet de r\cup\rer l'Id-Metier \ partir du Dn
     *
     * @return
     * @throws DaoTechniqueException
     */
    protected Long getIdMetier() throws DaoTechniqueException
    {
        Long idLg = null;
        String idStr = getIdMetierString();
        try
        {
            if ((null != idStr) && ("".compareTo(idStr) != 0))
                idLg = Long.parseLong(idStr);
            return idLg;
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException("Erreur de conversion de l'id en long: " + idStr);
        }
    }


    /**
     * Permet de r\cup\rer l'Id-Metier String \ partir du Dn
     *
     * @return
     * @throws DaoTechniqueException
     */
    protected String getIdMetierString() throws DaoTechniqueException
    {
        String idStr = null;
        if (dn != null)
        {
            int fin = (dn.toString().indexOf(",") == -1) ?
                    dn.toString().length() :
                    dn.toString().indexOf(",");
            idStr = dn.toString().substring(dn.toString().indexOf("=") + 1, fin);
        }
        return idStr;
    }

    /**
     * Permet de r\cup\rer le Dn \ partir de l'id
     *
     * @return
     * @throws DaoTechniqueException
     */
    protected Name getDnParId(
            Long id,
            String nomAttributIdStr,
            String arborescenceStr) throws DaoTechniqueException
    {
        if (id == null)
            return null;
        else
            return getDnParId(id.toString(), nomAttributIdStr, arborescenceStr);
    }

    /**
     * Permet de r\cup\rer le Dn \ partir de l'id
     *
     * @return
     * @throws DaoTechniqueException
     */
    protected Name getDnParId(
            String id,
            String nomAttributIdStr,
            String arborescenceStr) throws DaoTechniqueException
    {
        if (id == null)
            return new DistinguishedName();
        else
        {
            String dnStr = (
                    nomAttributIdStr + "="
                            + id
            ) + arborescenceStr;

            Name dn = null;
            try
            {
                dn = new DistinguishedName(dnStr);
            }
            catch (Exception e)
            {
                throw new DaoTechniqueException(
                        "Probl\ufffdme de g\ufffdn\ufffdration du DN:"
                                + dnStr, e);
            }
            return dn;
        }
    }

    public abstract Name getDnParId(Long id) throws DaoTechniqueException;

    /**
     * @return the dn
     */
    public Name getDn()
    {
        return dn;
    }

    /**
     * @param dn the dn to set
     */
    public void setDn(Name dn)
    {
        this.dn = dn;
    }

}
