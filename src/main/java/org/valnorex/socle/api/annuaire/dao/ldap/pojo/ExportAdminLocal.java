package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class ExportAdminLocal extends Pojo {

	private Long personneId;
	private List<Long> etablissementIdList = new ArrayList<Long>();

	/**
	 * @return the personneId
	 */
	public Long getPersonneId() {
	
		return personneId;
	}

	/**
	 * @param personneId the personneId to set
	 */
	public void setPersonneId(Long personneId) {
	
		this.personneId = personneId;
	}

	/**
	 * @return the etablissementIdList
	 */
	public List<Long> getEtablissementIdList() {
	
		return etablissementIdList;
	}

	/**
	 * @param etablissementIdList the etablissementIdList to set
	 */
	public void setEtablissementIdList(List<Long> etablissementIdList) {
	
		this.etablissementIdList = etablissementIdList;
	}
	
	
}
