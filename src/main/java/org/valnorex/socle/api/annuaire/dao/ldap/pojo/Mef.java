/*
 * Maps a MEF entry of the LDAP directory (ENTMEF, groupOfNames) to a Java object: a referential
 * code, a label, a normalised copy of each, and three single-valued link attributes (rattach, stat
 * 11, jointure). The id is not stored but read from and written to the entry DN under the MEF
 * branch. setNumeroMef and setLibelle each fill their normalised field as a side effect, so the
 * normalised values follow the source ones only when those setters are used.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTMEF", "groupOfNames", "top"})
public class Mef extends LDAPPojo {

    private static final long serialVersionUID = 227226794270028685L;

    public static final String ENT_REFERENTIEL_CODE = "ENTReferentielCode";
    public static final String ENT_REFERENTIEL_CODE_NORMALISE="ENTReferentielCodeNormalise";
    public static final String DESCRIPTION = "description";
    public static final String DESCRIPTION_NORMALISE = "descriptionNormalise";
    public static final String MEMBER = "member";

    public static final String MEF_RATTACH = "ENTMEFRattach";
    public static final String MEF_STAT_11 = "ENTMEFSTAT11";
    public static final String MEF_JOINTURE = "ENTMefJointure";

    // Never set by setMefId; getMefId derives its value from the DN each time.
    private Long mefId;

    @Attribute(name = ENT_REFERENTIEL_CODE)
    private String numeroMef;

    @Attribute(name = ENT_REFERENTIEL_CODE_NORMALISE)
    private String numeroMefNormalise;
    
    @Attribute(name = DESCRIPTION)
    private String libelle;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String libelleNormalise;

    @Attribute(name = MEF_RATTACH)
    private String mefRattach;

    @Attribute(name = MEF_STAT_11)
    private String mefStat11;

    @Attribute(name = MEF_JOINTURE)
    private String mefJointure;

    public Long getMefId() throws DaoTechniqueException {
        // Derived from the DN through getIdMetier, so it reflects the last setMefId only through
        // the DN it built.
        return getIdMetier();
    }

    public void setMefId(Long id) throws DaoTechniqueException {
        // Only the DN is replaced.
        setDn(getDnParId(id));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Delegates to the inherited three-argument form with cn as naming attribute and the MEF
        // branch as suffix.
        return getDnParId(id, "cn", ",ou=mef,ou=groupes");
    }

    public String getNumeroMef() {
        return numeroMef;
    }

    public void setNumeroMef(String numeroMef) {

        // A null code leaves the earlier normalised code in place.
        if(numeroMef != null) {
            // Character swap only, with no upper-casing, unlike the labels: an ASCII code such as
            // "abc12" stays "abc12".
            String nomNormalise = StringUtils.replaceChars(numeroMef, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "aaaceeeeiioouuuy");
            setNumeroMefNormalise(nomNormalise);
        }


        this.numeroMef = numeroMef;
    }

    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {

        if(libelle != null) {
            // Same swap as the code, then upper-cased: "Seconde" becomes "SECONDE".
            String nomNormalise = StringUtils.replaceChars(libelle, "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd", "aaaceeeeiioouuuy").toUpperCase();
            setLibelleNormalise(nomNormalise);
        }

        this.libelle = libelle;
    }

    public String getLibelleNormalise() {
        return libelleNormalise;
    }

    public void setLibelleNormalise(String libelleNormalise) {
        this.libelleNormalise = libelleNormalise;
    }

    public String getNumeroMefNormalise() {
        return numeroMefNormalise;
    }

    public void setNumeroMefNormalise(String numeroMefNormalise) {
        // Calling this directly can make the normalised code differ from numeroMef until the next
        // setNumeroMef.
        this.numeroMefNormalise = numeroMefNormalise;
    }

    public String getMefRattach() {
        return mefRattach;
    }

    public void setMefRattach(String mefRattach) {
        this.mefRattach = mefRattach;
    }

    public String getMefStat11() {
        return mefStat11;
    }

    public void setMefStat11(String mefStat11) {
        this.mefStat11 = mefStat11;
    }

    public String getMefJointure() {
        return mefJointure;
    }

    public void setMefJointure(String mefJointure) {
        this.mefJointure = mefJointure;
    }
}
