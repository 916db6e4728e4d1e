package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * POJO associé à une relation de type ENTRelClasseMatiere
 * Relation entre une classe, un établissement et une matière
 *
 */
@Entry(objectClasses = {
        "ENTRelClasseMatiere", "groupOfNames", "top"
})
public class RelClasseMatiere extends LDAPPojo {

    /**
     * Attribut obligatoire de la sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permet d'indiquer le nom d'une classe (ex:6A, TBULPRO)
     */
    public static final String ENT_CLASSE_DN = "ENTClasseDN";

    public static final String ENT_MATIERE_DN = "ENTMatiereDN";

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

    /**
     * Matière associée à la relation
     */
    @ChildEntry(ldapAttributeName = ENT_MATIERE_DN)
    private Matiere matiere = new Matiere();

    /**
     * An etablissement
     */
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement owner = new Etablissement();

    /**
     * Retourne l'identifiant de la relation
     *
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    public Long getRelId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * Renseigne l'identifiant de la relation
     *
     * @param id
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    public void setRelId(Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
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
                ",ou=rel_classe_matiere,ou=groupes");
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

    /**
     * @return the classe
     */
    public Classe getClasse() {
        return classe;
    }

    /**
     * @param classe the classe to set
     */
    public void setClasse(Classe classe) {
        this.classe = classe;
    }

    /**
     * @return the matiere
     */
    public Matiere getMatiere() {
        return matiere;
    }

    /**
     * @param matiere the matiere to set
     */
    public void setMatiere(Matiere matiere) {
        this.matiere = matiere;
    }

}
