/*
 * Maps an LDAP entry of object class ENTEleve, plus the person classes listed with it, onto a
 * Personne subclass. @Attribute ties each field to one attribute value, and @ChildEntry ties
 * fields to referenced entries. Flag attributes keep the raw strings "O" or "N" and are exposed as
 * booleans by their is/set pairs. Relations arrive as '$'-separated strings in elevePersRelEleve.
 * getPersRelEleve turns them into PersRelation objects on first use and keeps them in
 * persRelEleve, while aUnParent tests the raw strings directly against a pattern.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe modélisant l'élève dans l'annuaire LDAP
 */
@Entry(objectClasses = {"ENTEleve", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class Eleve extends Personne {

  /**
   * UID
   */
  private static final long serialVersionUID = -5724320594806396612L;

  // Object class name, the same as the first one listed in @Entry.
  public static final String NOM_CLASSE_LDAP = "ENTEleve";

  public static final String ENT_ELEVE_VILLE_NAISSANCE = "ENTEleveVilleNaissance";
  public static final String ENT_ELEVE_DEPT_NAISSANCE = "ENTEleveDeptNaissance";
  public static final String ENT_ELEVE_PAYS_NAISSANCE = "ENTElevePaysNaissance";
  public static final String ENT_ELEVE_BOURSIER = "ENTEleveBoursier";
  public static final String ENT_ELEVE_STATUT_ELEVE = "ENTEleveStatutEleve";
  public static final String ENT_ELEVE_DELEG_CLASSE = "ENTEleveDelegClasse";
  public static final String ENT_ELEVE_DELEG_AUTRES = "ENTEleveDelegAutres";
  public static final String ENT_ELEVE_MAJEUR = "ENTEleveMajeur";
  public static final String ENT_ELEVE_MAJEUR_ANTICIPE = "ENTEleveMajeurAnticipe";
  public static final String ENT_ELEVE_TRANSPORT = "ENTEleveTransport";
  public static final String ENT_ELEVE_MEF_RATTACH = "ENTEleveMEFRattach";
  public static final String ENT_ELEVE_STRUCT_RATTACH_ID = "ENTEleveStructRattachId";
  public static final String ENT_ELEVE_STRUCT_RATTACH = "ENTPersonStructRattach";
  public static final String ENT_ELEVE_FILIERE = "ENTEleveFiliere";
  public static final String ENT_ELEVE_REGIME = "ENTEleveRegime";
  public static final String ENT_ELEVE_NIV_FORMATION = "ENTEleveNivFormation";
  public static final String ENT_ELEVE_NIV_FORMATION_DIPLOME = "ENTEleveNivFormationDiplome";
  public static final String ENT_ELEVE_SPECIALITE = "ENTEleveSpecialite";
  public static final String ENT_ELEVE_CLASSES = "ENTEleveClasses";
  public static final String ENT_ELEVE_GROUPES = "ENTEleveGroupes";
  public static final String ENT_ELEVE_CODE_ENSEIGNEMENTS = "ENTEleveCodeEnseignements";
  public static final String ENT_ELEVE_PERSRELELEVE = "ENTElevePersRelEleve";
  public static final String ENT_ELEVE_MEF = "ENTEleveMEF";
  public static final String ENT_ELEVE_LIBELLE_MEF = "ENTEleveLibelleMEF";
  public static final String ENT_ELEVE_RELATION_VALIDEE = "ENTEleveRelationValidee";
  public static final String ENT_AUX_PERSON_ID_SCONET = "ENTEleveStructRattachId";
  public static final String ENT_ELEVE_CODE_NIV_FORMATION = "ENTEleveCodeNivFormation";


  protected Long personneId;

  @Attribute(name = ENT_ELEVE_VILLE_NAISSANCE)
  private String villeNaissance;

  @Attribute(name = ENT_ELEVE_DEPT_NAISSANCE)
  private String departementNaissance;

  @Attribute(name = ENT_ELEVE_PAYS_NAISSANCE)
  private String paysNaissance;

  // Raw flag string: setBoursier writes "O" or "N", and isBoursier is true only for "O", so an
  // absent attribute (null) reads as false. delegueClasse, majeur, majeurAnticipe and transport
  // use the same encoding.
  @Attribute(name = ENT_ELEVE_BOURSIER)
  private String boursier;

  @Attribute(name = ENT_ELEVE_STATUT_ELEVE)
  private String statut;

  @Attribute(name = ENT_ELEVE_DELEG_CLASSE)
  private String delegueClasse;

  @Attribute(name = ENT_ELEVE_DELEG_AUTRES)
  private String delegueAutres;

  @Attribute(name = ENT_ELEVE_MAJEUR)
  private String majeur;

  @Attribute(name = ENT_ELEVE_MAJEUR_ANTICIPE)
  private String majeurAnticipe;

  @Attribute(name = ENT_ELEVE_TRANSPORT)
  private String transport;

  @Attribute(name = ENT_ELEVE_MEF_RATTACH)
  private String mefRattachement;

  @Attribute(name = ENT_AUX_PERSON_ID_SCONET)
  private Long idSconet;

  // mef starts null, while filiere, regime, niveauFormation and specialite start as empty objects,
  // so only getMef can return null before any setter or mapping runs.
  @ChildEntry(ldapAttributeName = ENT_ELEVE_MEF)
  private Mef mef = null;

  @Attribute(name = ENT_ELEVE_LIBELLE_MEF)
  private String libelleMef = null;

  @ChildEntry(ldapAttributeName = ENT_ELEVE_FILIERE)
  private Filiere filiere = new Filiere();

  @ChildEntry(ldapAttributeName = ENT_ELEVE_REGIME)
  private Regime regime = new Regime();

  @ChildEntry(ldapAttributeName = ENT_ELEVE_NIV_FORMATION)
  private NiveauFormation niveauFormation = new NiveauFormation();

  @Attribute(name = ENT_ELEVE_NIV_FORMATION_DIPLOME)
  private String niveauFormationDiplome;

  @ChildEntry(ldapAttributeName = ENT_ELEVE_SPECIALITE)
  private Specialite specialite = new Specialite();

  // These three lists start null and stay null until they are set or mapped.
  @ChildEntry(ldapAttributeName = ENT_ELEVE_CLASSES)
  private List<RelClasseEtablissement> relClasseEtablissementList;

  @ChildEntry(ldapAttributeName = ENT_ELEVE_GROUPES)
  private List<RelGroupeEtablissement> relGroupeEtablissementList;

  @ChildEntry(ldapAttributeName = ENT_ELEVE_CODE_ENSEIGNEMENTS)
  private List<Matiere> matiereList;

  // Raw relation strings, each expected to hold six '$'-separated fields. The first field is a DN
  // beginning with uid=, followed by the values for setType, setResponsableFinancier,
  // setResponsableLegal, setContact and setPaiement, as parsed in getPersRelEleve.
  @Attribute(name = ENT_ELEVE_PERSRELELEVE)
  private List<String> elevePersRelEleve = new ArrayList<String>();
  @ChildEntry(ldapAttributeName = ENT_ELEVE_RELATION_VALIDEE)
  private List<PersRelation> relationValidee;
  // Not mapped to any attribute. It is a cache filled from elevePersRelEleve by getPersRelEleve,
  // or replaced through setPersRelEleve.
  private List<PersRelation> persRelEleve = new ArrayList<PersRelation>();

  @Attribute(name = ENT_ELEVE_CODE_NIV_FORMATION)
  private String codeEleveNivFormation;

  @Attribute(name = ENT_ELEVE_STRUCT_RATTACH_ID)
  private String structRattachId;

  public List<PersRelation> getRelationValidee() {
    return relationValidee;
  }

  public void setRelationValidee(List<PersRelation> relationValidee) {
    this.relationValidee = relationValidee;
  }

  public List<String> getElevePersRelEleve() {
    return elevePersRelEleve;
  }

  // Replacing the raw strings does not clear persRelEleve, so once that list is non-empty
  // getPersRelEleve keeps returning the old parsed entries.
  public void setElevePersRelEleve(List<String> persRelEleve) {
    this.elevePersRelEleve = persRelEleve;
  }

  public String getVilleNaissance() {
    return villeNaissance;
  }

  public void setVilleNaissance(String villeNaissance) {
    this.villeNaissance = villeNaissance;
  }

  public String getDepartementNaissance() {
    return departementNaissance;
  }

  public void setDepartementNaissance(String departementNaissance) {
    this.departementNaissance = departementNaissance;
  }

  public String getPaysNaissance() {
    return paysNaissance;
  }

  public void setPaysNaissance(String paysNaissance) {
    this.paysNaissance = paysNaissance;
  }

  // equals is called on the constant, so a null field gives false instead of throwing.
  public boolean isBoursier() {
    return "O".equals(boursier);
  }

  public void setBoursier(boolean boursier) {
    if (boursier) {
      this.boursier = "O";
    } else {
      this.boursier = "N";
    }
  }

  public String getStatut() {
    return statut;
  }

  public void setStatut(String statut) {
    this.statut = statut;
  }

  public boolean isDelegueClasse() {
    return "O".equals(delegueClasse);
  }

  public void setDelegueClasse(boolean delegueClasse) {
    if (delegueClasse) {
      this.delegueClasse = "O";
    } else {
      this.delegueClasse = "N";
    }
  }

  public String getDelegueAutres() {
    return delegueAutres;
  }

  public void setDelegueAutres(String delegueAutres) {
    this.delegueAutres = delegueAutres;
  }

  public boolean isMajeur() {
    return "O".equals(majeur);
  }

  public void setMajeur(boolean pMajeur) {
    if (pMajeur) {
      this.majeur = "O";
    } else {
      this.majeur = "N";
    }
  }

  public boolean isMajeurAnticipe() {
    return "O".equals(majeurAnticipe);
  }

  public void setMajeurAnticipe(boolean majeurAnticipe) {
    if (majeurAnticipe) {
      this.majeurAnticipe = "O";
    } else {
      this.majeurAnticipe = "N";
    }
  }

  public Mef getMef() {
    return mef;
  }

  public void setMef(Mef mef) {
    this.mef = mef;
  }

  public boolean isTransport() {
    return "O".equals(transport);
  }

  public void setTransport(boolean transport) {
    if (transport) {
      this.transport = "O";
    } else {
      this.transport = "N";
    }
  }

  public Filiere getFiliere() {
    return filiere;
  }

  public void setFiliere(Filiere filiere) {
    this.filiere = filiere;
  }

  public Regime getRegime() {
    return regime;
  }

  public void setRegime(Regime regime) {
    this.regime = regime;
  }

  public NiveauFormation getNiveauFormation() {
    return niveauFormation;
  }

  public void setNiveauFormation(NiveauFormation niveauFormation) {
    this.niveauFormation = niveauFormation;
  }

  public String getMefRattachement() {
    return mefRattachement;
  }

  public void setMefRattachement(String mefRattachement) {
    this.mefRattachement = mefRattachement;
  }

  public String getNiveauFormationDiplome() {
    return niveauFormationDiplome;
  }

  public void setNiveauFormationDiplome(String niveauFormationDiplome) {
    this.niveauFormationDiplome = niveauFormationDiplome;
  }

  public Specialite getSpecialite() {
    return specialite;
  }

  public void setSpecialite(Specialite specialite) {
    this.specialite = specialite;
  }

  public List<RelClasseEtablissement> getRelClasseEtablissementList() {
    return relClasseEtablissementList;
  }

  public void setRelClasseEtablissementList(List<RelClasseEtablissement> relClasseEtablissementList) {
    this.relClasseEtablissementList = relClasseEtablissementList;
  }

  public Long getIdSconet() {
    return idSconet;
  }

  public void setIdSconet(Long idSconet) {
    this.idSconet = idSconet;
  }

  public List<RelGroupeEtablissement> getRelGroupeEtablissementList() {
    return relGroupeEtablissementList;
  }

  public void setRelGroupeEtablissementList(List<RelGroupeEtablissement> relGroupeEtablissementList) {
    this.relGroupeEtablissementList = relGroupeEtablissementList;
  }

  public List<Matiere> getMatiereList() {
    return matiereList;
  }

  public void setMatiereList(List<Matiere> matiereList) {
    this.matiereList = matiereList;
  }

  public String getLibelleMef() {
    return libelleMef;
  }

  public void setLibelleMef(String libelleMef) {
    this.libelleMef = libelleMef;
  }

  public String getCodeEleveNivFormation() {
    return codeEleveNivFormation;
  }

  public void setCodeEleveNivFormation(String codeEleveNivFormation) {
    this.codeEleveNivFormation = codeEleveNivFormation;
  }

  public String getStructRattachId() {
    return structRattachId;
  }

  public void setStructRattachId(String structRattachId) {
    this.structRattachId = structRattachId;
  }

  // Parses only while persRelEleve is empty and raw strings exist, so later calls return the same
  // list object unchanged. For example, "uid=42,ou=p$2$1$0$1$0" gives DN uid=42,ou=p, personneId
  // 42, type 2, responsableFinancier true, responsableLegal 0, contact true and paiement false.
  public List<PersRelation> getPersRelEleve() {
    if (persRelEleve.isEmpty() && elevePersRelEleve != null && !elevePersRelEleve.isEmpty()) {
      List<String> listeRelations = this.elevePersRelEleve;
      for (String relation : listeRelations) {
        // An entry with fewer than six fields, a non-numeric type or legal value, or a DN that the
        // DistinguishedName constructor rejects throws inside this try and is dropped, while the
        // other entries are still added. If every entry is dropped, the list stays empty and the
        // next call parses again.
        try {
          // split takes a regular expression, so '$' is escaped to be matched literally.
          String[] valeurs = relation.split("\\$");
          PersRelation personne = new PersRelation();
          personne.setDn(new DistinguishedName(valeurs[0]));
          // The id comes from the DN text itself; a DN that does not start with uid= followed by a
          // number gives 0.
          personne.setPersonneId(getUIDFromDNString(valeurs[0]));
          personne.setType(Integer.parseInt(valeurs[1]));
          // Flags are true only for the exact string "1"; "0", "2" or "true" all give false.
          personne.setResponsableFinancier(valeurs[2].equals("1"));
          personne.setResponsableLegal(Integer.parseInt(valeurs[3]));
          personne.setContact(valeurs[4].equals("1"));
          personne.setPaiement(valeurs[5].equals("1"));
          persRelEleve.add(personne);
        } catch (NumberFormatException nfe) {

        } catch (Exception e) {

        }
      }
    }
    return persRelEleve;
  }

  // A non-empty list set here stops getPersRelEleve from parsing elevePersRelEleve, while an empty
  // list lets it parse again on the next call.
  public void setPersRelEleve(List<PersRelation> elevePersRelEleve) {
    this.persRelEleve = elevePersRelEleve;
  }

  // Tests the raw strings, not the parsed PersRelation list, and returns at the first match.
  public boolean aUnParent() {
    List<String> listeRelations = this.getElevePersRelEleve();
    for (String relation : listeRelations) {
      // The string must end in '$' followed by 1 or 2 and then exactly four '$'-digit pairs, that
      // is, a second field of 1 or 2 when the last five fields are single digits.
      // "uid=42,ou=p$2$1$0$1$0" matches, but "uid=42,ou=p$3$1$0$1$0" and "uid=42,ou=p$2$1$0$1" do
      // not.
      if (relation.matches("^.*[$][12]([$]\\d){4}$")) {
        return true;
      }
    }
    return false;
  }

  // Returns the number after a leading uid= in a DN string, or 0 when none can be parsed.
  private Long getUIDFromDNString(String dn) {
    String strUID = "";
    Long uid = 0L;

    // The ^ anchor allows at most one match, so the while loop runs at most once. The group takes
    // digits plus one final non-comma character. "uid=123,ou=p" captures "123", because the last
    // digit fills [^,], and parses to 123. "uid=12a,ou=p" captures "12a" and "uid=abc" captures
    // "a", and both fail to parse.
    Pattern p = Pattern.compile("^uid=(\\d*[^,])");
    Matcher m = p.matcher(dn);
    while (m.find()) {
      strUID = m.group(1);
    }
    // Any parse failure, including the empty string left when nothing matched, keeps the default
    // 0.
    try {
      uid = Long.parseLong(strUID);
    } catch (NumberFormatException nfe) {
    }
    return uid;
  }
}
