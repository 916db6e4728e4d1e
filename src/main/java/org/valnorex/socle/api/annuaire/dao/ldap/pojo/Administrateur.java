package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe d'accès au POJO d'un administrateur.
 *
 */
@Entry(objectClasses =
        {
                "ENTAuxAdministrator", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson",
                "organizationalPerson", "person", "top"
        })
public class Administrateur extends Personne {
    private static final long serialVersionUID = 3815092478943924111L;

    public static final String ENT_AUX_ADMINISTRATOR_PROFIL = "ENTAuxAdministratorProfil";

    /**
     * L'information.
     */
    public static final String ENT_AUX_ADMINISTRATOR_INFORMATIONS = "ENTAuxAdministratorInformations";

    /**
     * L'académie de rattachement de l'administrateur.
     */
    public static final String ENT_AUX_ADMINISTRATOR_ACADEMIE = "ENTAuxAdministratorAcademie";

    /**
     * Information
     */
    @Attribute(name = ENT_AUX_ADMINISTRATOR_INFORMATIONS)
    private String information;

    /**
     * Id académie de rattachement
     */
    @Attribute(name = ENT_AUX_ADMINISTRATOR_ACADEMIE)
    private String academieIdStr;

    /**
     * Id académie de rattachement
     */
    private Integer academieId;

    /**
     * Codes porteurs auquels l'administrateur est rattaché
     */
    private List<String> codesPorteurs;


    // ----------------------------------------------------------------------------------------
    // Getter / setter
    // ----------------------------------------------------------------------------------------

    /**
     * getter Information.
     *
     * @return l'information.
     */
    public String getInformation() {
        return information;
    }

    /**
     * setter Information.
     *
     * @param information l'information.
     */
    public void setInformation(final String information) {
        this.information = information;
    }

    /**
     * getter AcademieId, extrait du DN de l'académie.
     *
     * @return l'id académie.
     */
    public Integer getAcademieId() {
        if (academieIdStr != null) {
            String academieStr = academieIdStr.substring(3, academieIdStr.indexOf(","));
            return new Integer(academieStr);
        }
        return null;
    }

    /**
     * setter AcademieId : l'attribut de l'annuaire reçoit le DN absolu de l'académie.
     *
     * @param academieId , l'id académie.
     */
    public void setAcademieId(final Integer academieId) throws DaoTechniqueException {

        this.academieId = academieId;
        this.academieIdStr = null;
        if (academieId != null) {
            this.academieIdStr = EqualsFilter.dnAbsolu(new Academie().getDnParId(academieId.longValue()));
        }
    }

    /**
     * setter AcademieIdStr
     *
     * @param academieIdStr , l'id académie en string venant de ldap.
     */
    public void setAcademieIdStr(final String academieIdStr) {
        this.academieIdStr = academieIdStr;
    }

    public String getAcademieIdStr() {
        return academieIdStr;
    }


    /**
     * setter codesPorteurs
     *
     * @param codesPorteurs les codes porteurs.
     */
    public void setCodesPorteurs(List<String> codesPorteurs) {

        this.codesPorteurs = codesPorteurs;
    }

    /**
     * getter codesPorteurs
     *
     * @return codesPorteurs.
     */
    public List<String> getCodesPorteurs() {
        codesPorteurs = new ArrayList<String>();
        codesPorteurs.add(PorteurContextHolder.getPorteurStr());
        return codesPorteurs;
    }

}
