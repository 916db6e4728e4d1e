package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * POJO associé à une relation de type ENTRelGroupeMatiere
 * Relation entre un groupe, un établissement et une matière
 *
 */
@Entry(objectClasses = {
        "ENTRelGroupeMatiere", "groupOfNames", "top"
})
public class RelGroupeMatiere extends LDAPPojo {

    /**
     * Attribut obligatoire de la sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permet d'indiquer le nom d'un groupe (ex:6A, TBULPRO)
     */
    public static final String ENT_GROUPE_DN = "ENTGroupeDN";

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
     * Groupe associé à la relation
     */
    @ChildEntry(ldapAttributeName = ENT_GROUPE_DN)
    private Groupe groupe = new Groupe();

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
                ",ou=rel_groupe_matiere,ou=groupes");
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
     * @return the groupe
     */
    public Groupe getGroupe() {
        return groupe;
    }

    /**
     * @param groupe the groupe to set
     */
    public void setGroupe(Groupe groupe) {
        this.groupe = groupe;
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
