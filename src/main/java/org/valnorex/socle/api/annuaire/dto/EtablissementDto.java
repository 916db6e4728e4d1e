/*
 * Holds the full description of an establishment: an id, contact and address strings, identifiers
 * such as uai and siren, administrative strings, and nested DTOs for its academy, commune,
 * porteur, virtual collectivity and virtual academy. Accessors only read and write fields, with no
 * checks or formatting. Most nested DTOs start as empty instances, but virtuelAcademieDto starts
 * as null, so code reading it must check.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class EtablissementDto extends Dto {

    private Long etablissementId;

    /**
     * All string fields are stored exactly as passed, with no trimming, case change or format
     * check; a telephone, for example, keeps whatever spaces it was given.
     */
    private String telephone;

    private String codePostal;

    private String adressePlus;

    private String fax;

    private String boitePostale;

    private String typeStructure;

    private String nomCourant;

    private String responsable;

    private String siren;

    private String email;

    private String siteWeb;

    private String contactEnt;

    /**
     * uai and siren are held as strings, so any leading zero in them is kept.
     */
    private String uai;

    private String ministereTutelle;

    private String contrat;

    /**
     * The administrative attachment is a String while the functional one,
     * structureRattachementFct, is a Long, so the two cannot be compared directly.
     */
    private String structureRattachementAdm;
    private Long structureRattachementFct;

    private String bassinFormation;
    /**
     * These four start as empty instances. On a fresh establishment, getAcademieDto(),
     * getCommuneDto(), getPorteurDto() and getVirtuelCollectiviteDto() therefore return non-null
     * objects unless a setter stores null.
     */
    private AcademieDto academieDto = new AcademieDto();
    private CommuneDto communeDto = new CommuneDto();
    private PorteurDto porteurDto = new PorteurDto();
    /**
     * Has the same type as porteurDto but is a separate instance, so setting one leaves the other
     * unchanged.
     */
    private PorteurDto virtuelCollectiviteDto = new PorteurDto();
    /**
     * Null by default, unlike its neighbours, so calling a method on getVirtuelAcademieDto() of a
     * fresh establishment throws NullPointerException.
     */
    private AcademieDto virtuelAcademieDto =null;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public String getTelephone() {
        return this.telephone;
    }


    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getCodePostal() {
        return this.codePostal;
    }


    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getAdressePlus() {
        return adressePlus;
    }

    public void setAdressePlus(String adressePlus) {
        this.adressePlus = adressePlus;
    }

    public String getFax() {
        return this.fax;
    }


    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getBoitePostale() {
        return this.boitePostale;
    }


    public void setBoitePostale(String boitePostale) {
        this.boitePostale = boitePostale;
    }

    public String getTypeStructure() {
        return this.typeStructure;
    }


    public void setTypeStructure(String typeStructure) {
        this.typeStructure = typeStructure;
    }

    public String getNomCourant() {
        return nomCourant;
    }

    public void setNomCourant(String nomCourant) {
        this.nomCourant = nomCourant;
    }

    public String getResponsable() {
        return this.responsable;
    }


    public void setResponsable(String responsable) {
        this.responsable = responsable;
    }

    public String getSiren() {
        return this.siren;
    }


    public void setSiren(String siren) {
        this.siren = siren;
    }

    public String getEmail() {
        return this.email;
    }


    public void setEmail(String email) {
        this.email = email;
    }

    public String getSiteWeb() {
        return this.siteWeb;
    }


    public void setSiteWeb(String siteWeb) {
        this.siteWeb = siteWeb;
    }

    public String getContactEnt() {
        return this.contactEnt;
    }


    public void setContactEnt(String contactEnt) {
        this.contactEnt = contactEnt;
    }

    public String getUai() {
        return this.uai;
    }


    public void setUai(String uai) {
        this.uai = uai;
    }

    public String getMinistereTutelle() {
        return this.ministereTutelle;
    }


    public void setMinistereTutelle(String ministereTutelle) {
        this.ministereTutelle = ministereTutelle;
    }

    public String getContrat() {
        return this.contrat;
    }


    public void setContrat(String contrat) {
        this.contrat = contrat;
    }

    public String getStructureRattachementAdm() {
        return structureRattachementAdm;
    }

    public void setStructureRattachementAdm(String structureRattachementAdm) {
        this.structureRattachementAdm = structureRattachementAdm;
    }

    public String getBassinFormation() {
        return this.bassinFormation;
    }


    public void setBassinFormation(String bassinFormation) {
        this.bassinFormation = bassinFormation;
    }

    public CommuneDto getCommuneDto() {
        return communeDto;
    }

    /**
     * Replaces the nested object. The getters return the stored reference, so edits made through
     * either side affect this establishment.
     */
    public void setCommuneDto(CommuneDto communeDto) {
        this.communeDto = communeDto;
    }

    public PorteurDto getPorteurDto() {
        return porteurDto;
    }

    public void setPorteurDto(PorteurDto porteurDto) {
        this.porteurDto = porteurDto;
    }

    /**
     * Accepts any Long, including null, and checks no link to an existing structure.
     */
    public void setStructureRattachementFct(Long structureRattachementFct) {
        this.structureRattachementFct = structureRattachementFct;
    }

    public Long getStructureRattachementFct() {
        return structureRattachementFct;
    }

    public AcademieDto getAcademieDto() {
        return academieDto;
    }

    public void setAcademieDto(AcademieDto academieDto) {
        this.academieDto = academieDto;
    }

    public PorteurDto getVirtuelCollectiviteDto() {
        return virtuelCollectiviteDto;
    }

    public void setVirtuelCollectiviteDto(PorteurDto virtuelCollectiviteDto) {
        this.virtuelCollectiviteDto = virtuelCollectiviteDto;
    }

    public AcademieDto getVirtuelAcademieDto() {
        return virtuelAcademieDto;
    }

    /**
     * Setting a value here is the only way to make getVirtuelAcademieDto() non-null.
     */
    public void setVirtuelAcademieDto(AcademieDto virtuelAcademieDto) {
        this.virtuelAcademieDto = virtuelAcademieDto;
    }


}
