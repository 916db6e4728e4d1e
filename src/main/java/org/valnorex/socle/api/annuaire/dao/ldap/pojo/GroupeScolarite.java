/*
 * Maps an LDAP entry of object classes ENTProfil, groupOfNames and top. It carries a type, title,
 * description and modification stamp, plus five references each stored both as a string and as a
 * Long id, the member people and the owning Etablissement. Setting the title or description from
 * code also fills its normalised companion through a positional character mapping. The id is held
 * only in the DN, built by setGroupeScolariteId under the groupe_annuaire branch and read back
 * through getIdMetier. The two public attribute lists differ only in member and modifyTimestamp.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * GroupeScolarite.
 */
@Entry(
        objectClasses = {"ENTProfil", "groupOfNames", "top"}
)
public class GroupeScolarite extends LDAPPojo {


    private static final long serialVersionUID = -4014013403417628724L;
    // Each name is spelled once here and reused by the field annotations and by both attribute
    // arrays, so a rename keeps all three in step.
    public final static String ENT_GROUPE_ANNUAIRE_TYPE = "ENTGroupeAnnuaireType";
    public final static String MODIFY_TIME_STAMP = "modifyTimestamp";
    public final static String ENT_GROUPE_ANNUAIRE_TITRE = "ENTGroupeAnnuaireTitre";
    public final static String ENT_GROUPE_ANNUAIRE_TITRE_NORMALISE = "ENTGroupeAnnuaireTitreNormalise";
    public final static String ENT_GROUPE_ANNUAIRE_FONCTION = "ENTGroupeAnnuaireFonction";
    public final static String ENT_GROUPE_ANNUAIRE_FILIERE = "ENTGroupeAnnuaireFiliere";
    public final static String ENT_GROUPE_ANNUAIRE_MEF = "ENTGroupeAnnuaireMef";
    public final static String ENT_GROUPE_ANNUAIRE_CLASSE = "ENTGroupeAnnuaireClasse";
    public final static String ENT_GROUPE_ANNUAIRE_DISCIPLINE = "ENTGroupeAnnuaireDiscipline";
    public final static String ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT = "ENTGroupeAnnuaireGroupeEnseignement";
    public final static String ENT_GROUPE_ANNUAIRE_FONCTION_ID = "ENTGroupeAnnuaireFonctionId";
    public final static String ENT_GROUPE_ANNUAIRE_FILIERE_ID = "ENTGroupeAnnuaireFiliereId";
    public final static String ENT_GROUPE_ANNUAIRE_MEF_ID = "ENTGroupeAnnuaireMefId";
    public final static String ENT_GROUPE_ANNUAIRE_CLASSE_ID = "ENTGroupeAnnuaireClasseId";
    public final static String ENT_GROUPE_ANNUAIRE_DISCIPLINE_ID = "ENTGroupeAnnuaireDisciplineId";
    public final static String ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT_ID = "ENTGroupeAnnuaireGroupeEnseignementId";
    public final static String DESCRIPTION = "description";
    public final static String DESCRIPTION_NORMALISE = "descriptionNormalise";
    public final static String MEMBER = "member";
    public final static String OWNER = "owner";

    // Matches attrsGroupeScolarite except that it has modifyTimestamp instead of member. A read
    // through this list therefore skips the member values, which a groupOfNames entry can hold in
    // large numbers. It is declared final, so the array reference cannot be replaced.
    public static final String[] attrsGroupeScolariteSansMembre = {
            "objectClass",
            ENT_GROUPE_ANNUAIRE_TYPE,
            ENT_GROUPE_ANNUAIRE_TITRE,
            ENT_GROUPE_ANNUAIRE_TITRE_NORMALISE,
            ENT_GROUPE_ANNUAIRE_FONCTION,
            ENT_GROUPE_ANNUAIRE_FILIERE,
            ENT_GROUPE_ANNUAIRE_MEF,
            ENT_GROUPE_ANNUAIRE_CLASSE,
            ENT_GROUPE_ANNUAIRE_DISCIPLINE,
            ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT,
            ENT_GROUPE_ANNUAIRE_FONCTION_ID,
            ENT_GROUPE_ANNUAIRE_FILIERE_ID,
            ENT_GROUPE_ANNUAIRE_MEF_ID,
            ENT_GROUPE_ANNUAIRE_CLASSE_ID,
            ENT_GROUPE_ANNUAIRE_DISCIPLINE_ID,
            ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT_ID,
            DESCRIPTION,
            DESCRIPTION_NORMALISE,
            OWNER,
            MODIFY_TIME_STAMP

    };


    // Includes member but not modifyTimestamp, so an entry read through this list has its members
    // but leaves dateModif null.
    public static String[] attrsGroupeScolarite = {

            "objectClass",
            ENT_GROUPE_ANNUAIRE_TYPE,
            ENT_GROUPE_ANNUAIRE_TITRE,
            ENT_GROUPE_ANNUAIRE_TITRE_NORMALISE,
            ENT_GROUPE_ANNUAIRE_FONCTION,
            ENT_GROUPE_ANNUAIRE_FILIERE,
            ENT_GROUPE_ANNUAIRE_MEF,
            ENT_GROUPE_ANNUAIRE_CLASSE,
            ENT_GROUPE_ANNUAIRE_DISCIPLINE,
            ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT,
            ENT_GROUPE_ANNUAIRE_FONCTION_ID,
            ENT_GROUPE_ANNUAIRE_FILIERE_ID,
            ENT_GROUPE_ANNUAIRE_MEF_ID,
            ENT_GROUPE_ANNUAIRE_CLASSE_ID,
            ENT_GROUPE_ANNUAIRE_DISCIPLINE_ID,
            ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT_ID,
            DESCRIPTION,
            DESCRIPTION_NORMALISE,
            OWNER,
            MEMBER

    };


    private Long groupeScolariteId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_TYPE)
    private String type;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_TITRE)
    private String titre;

    // Spring LDAP ODM fills annotated fields directly, so on a read this holds the stored
    // attribute value and is not recomputed from titre.
    @Attribute(name = ENT_GROUPE_ANNUAIRE_TITRE_NORMALISE)
    private String titreNormalise;

    // Binds the same description attribute that Groupe.code and Fonction.libelleLong bind in their
    // classes.
    @Attribute(name = DESCRIPTION)
    private String description;

    @Attribute(name = DESCRIPTION_NORMALISE)
    private String descriptionNormalise;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_FONCTION)
    private String fonction;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_FILIERE)
    private String filiere;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_MEF)
    private String mef;


    // Kept as the raw modifyTimestamp string with no parsing. attrsGroupeScolarite does not
    // request it.
    @Attribute(name = MODIFY_TIME_STAMP)
    private String dateModif;



    @Attribute(name = ENT_GROUPE_ANNUAIRE_CLASSE)
    private String classe;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_DISCIPLINE)
    private String discipline;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT)
    private String groupeEnseignement;

    // Each Id attribute pairs with the string attribute of the same stem, for example
    // ENTGroupeAnnuaireFonctionId with ENTGroupeAnnuaireFonction. This class keeps the two values
    // independent and never derives one from the other.
    @Attribute(name = ENT_GROUPE_ANNUAIRE_FONCTION_ID)
    private Long fonctionId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_FILIERE_ID)
    private Long filiereId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_MEF_ID)
    private Long mefId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_CLASSE_ID)
    private Long classeId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_DISCIPLINE_ID)
    private Long disciplineId;

    @Attribute(name = ENT_GROUPE_ANNUAIRE_GROUPE_ENSEIGNEMENT_ID)
    private Long groupeEnseignementId;


    // Linked through the member attribute, which attrsGroupeScolariteSansMembre leaves out.
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    public String getDateModif() {
        return dateModif;
    }

    public void setDateModif(String dateModif) {
        this.dateModif = dateModif;
    }

    // Initialised to an empty Etablissement as in GroupeAdmin, so getEtablissement returns an
    // object until setEtablissement is given null.
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement etablissement = new Etablissement();

    public Long getGroupeScolariteId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setGroupeScolariteId(Long groupeId) throws DaoTechniqueException {
        // Only the DN is updated; no field of this class records the id.
        setDn(getDnParId(groupeId));
    }

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Passes the same arguments as GroupeAdmin.getDnParId, so both classes build DNs under the
        // same groupe_annuaire branch.
        return getDnParId(id, "cn", ",ou=groupe_annuaire,ou=groupes");
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        // Applies the same 16-character positional mapping as Groupe.setCode, without the
        // upper-casing Fonction adds. A null title skips the step and leaves titreNormalise as it
        // was.
        if (titre != null) {
            setTitreNormalise(StringUtils.replaceChars(titre,
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                    "aaaceeeeiioouuuy"));
        }

        this.titre = titre;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        // Applies the same rule to the description: descriptionNormalise is written first, then
        // description is stored, and a null value leaves the normalised field untouched.
        if (null != description) {
            setDescriptionNormalise(StringUtils.replaceChars(description,
                    "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd",
                    "aaaceeeeiioouuuy"));
        }
        this.description = description;
    }

    public String getFonction() {
        return fonction;
    }

    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    public String getFiliere() {
        return filiere;
    }

    public void setFiliere(String filiere) {
        this.filiere = filiere;
    }

    public String getMef() {
        return mef;
    }

    public void setMef(String mef) {
        this.mef = mef;
    }

    public String getClasse() {
        return classe;
    }

    public void setClasse(String classe) {
        this.classe = classe;
    }

    public String getDiscipline() {
        return discipline;
    }

    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    public String getGroupeEnseignement() {
        return groupeEnseignement;
    }

    public void setGroupeEnseignement(String groupeEnseignement) {
        this.groupeEnseignement = groupeEnseignement;
    }


    public Long getFonctionId() {
        return fonctionId;
    }

    public void setFonctionId(Long fonctionId) {
        this.fonctionId = fonctionId;
    }

    public Long getFiliereId() {
        return filiereId;
    }

    public void setFiliereId(Long filiereId) {
        this.filiereId = filiereId;
    }

    public Long getMefId() {
        return mefId;
    }

    public void setMefId(Long mefId) {
        this.mefId = mefId;
    }

    public Long getClasseId() {
        return classeId;
    }

    public void setClasseId(Long classeId) {
        this.classeId = classeId;
    }

    public Long getDisciplineId() {
        return disciplineId;
    }

    // Returns the same value as getGroupeScolariteId, since both call getIdMetier.
    public Long getGroupScolariteID() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setDisciplineId(Long disciplineId) {
        this.disciplineId = disciplineId;
    }

    public Long getGroupeEnseignementId() {
        return groupeEnseignementId;
    }

    public void setGroupeEnseignementId(Long groupeEnseignementId) {
        this.groupeEnseignementId = groupeEnseignementId;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    public List<Personne> getMembers() {
        return members;
    }

    // Stores the list reference it is given, so later changes made through that list show up here.
    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    public String getTitreNormalise() {
        return titreNormalise;
    }

    // Public, so code can set a normalised title directly; setTitre overwrites it on its next
    // non-null call.
    public void setTitreNormalise(String titreNormalise) {
        this.titreNormalise = titreNormalise;
    }

    public String getDescriptionNormalise() {
        return descriptionNormalise;
    }

    // Public, so code can set a normalised description directly; setDescription overwrites it on
    // its next non-null call.
    public void setDescriptionNormalise(String descriptionNormalise) {
        this.descriptionNormalise = descriptionNormalise;
    }
}
