/*
 * Carries one teaching group as mutable state: a nullable Long groupeId and a code, each with its
 * own getter and setter.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Groupe d'enseignement du référentiel.
 */
public class GroupeDto extends Dto {

    /** identifiant du groupe */
    private Long groupeId;

    /** code du groupe */
    private String code;

    /**
     * Returns null until setGroupeId is called.
     */
    public Long getGroupeId() {
        return groupeId;
    }

    public void setGroupeId(Long groupeId) {
        this.groupeId = groupeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
