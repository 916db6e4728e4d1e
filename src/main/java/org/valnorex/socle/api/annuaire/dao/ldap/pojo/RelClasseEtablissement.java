package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe étendu de LDAPPojos qui représente une entrée
 * de type ENTRelClassePersonnes.
 *
 */
@Entry(objectClasses = {"ENTRelClassePersonnes",
        "groupOfNames", "top"})
public class RelClasseEtablissement extends LDAPPojo {

    /**
     * Attribut obligatoire de la sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permet d'indiquer le nom d'une classe
     * (ex: 6A, TBULPRO)
     */
    public static final String ENT_CLASSE_DN = "ENTClasseDN";

    /**
     * MEF associées à la classe
     */
    public static final String ENT_CLASSE_MEF = "ENTClasseMEF";

    /**
     * Permet d'indiquer des personnes associé à une mef
     * ou un groupe d'élèves.
     */
    public static final String MEMBER = "member";

    /**
     * Etablissement d'appartenance
     */
    public static final String OWNER = "owner";


    /**
     * Identifiant de la relation
     */
    protected Long relId;

    /**
     * Classe associée à la relation
     */
    @ChildEntry(ldapAttributeName = ENT_CLASSE_DN)
    private Classe classe = new Classe();

    @ChildEntry(ldapAttributeName = ENT_CLASSE_MEF)
    private List<Mef> mef;

    /**
     * An etablissement
     */
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement owner = new Etablissement();

    /**
     * List de personnes associées à une classe d'élèves
     * ou une MEF.
     */
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    @Override
    public int hashCode() {
        return (relId == null) ? 0 : relId.intValue();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o instanceof RelClasseEtablissement) == false) {
            return false;
        }
        RelClasseEtablissement relClasseEtab = (RelClasseEtablissement) o;

        try {
            if (relClasseEtab == null || relClasseEtab.getRelId() == null) {
                return super.equals(o);
            }
            if (relClasseEtab.getRelId().equals(this.getRelId())) {
                return true;
            }
            return false;
        } catch (DaoTechniqueException dao) {
            return false;
        }
    }

    /**
     * Retourne l'identifiant de la relation
     *
     * @return Long
     */
    public Long getRelId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * Renseigne l'identifiant de la relation
     *
     * @param relId
     */
    public void setRelId(Long relId) throws DaoTechniqueException {
        setDn(getDnParId(relId));
    }

    /**
     * Retourne le DN de l'entrée si on passe seulement
     * l'identifiant
     *
     * @param id
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn",
                ",ou=rel_classe_personne,ou=groupes");
    }

    public Classe getClasse() {
        return classe;
    }

    public void setClasse(Classe classe) {
        this.classe = classe;
    }

    public List<Mef> getMef() {
        return mef;
    }

    public void setMef(List<Mef> mef) {
        this.mef = mef;
    }

    /**
     * Retourne la liste des utilisateurs associés à une
     * relation.
     *
     * @return
     */
    public List<Personne> getMembers() {
        return members;
    }

    /**
     * Renseigne les utilisateurs associés à une entrée
     * de type ENTRelClassePersonnes
     *
     * @param members
     */
    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    /**
     * Retourne l'établissemement associé à la
     * liste
     *
     * @return the owner
     */
    public Etablissement getOwner() {
        return owner;
    }

    /**
     * Renseigne l'étab associé à la liste
     *
     * @param owner the owner to set
     */
    public void setOwner(Etablissement owner) {
        this.owner = owner;
    }
}
