package org.valnorex.socle.api.annuaire.business.impl;

import java.util.List;

import org.valnorex.socle.api.annuaire.business.ReferentielBusiness;
import org.valnorex.socle.api.annuaire.business.reference.Business;
import org.valnorex.socle.api.annuaire.business.transactions.AnnuaireTransactional;
import org.valnorex.socle.api.annuaire.dao.ReferenceDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.pojo.CentreInteret;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.pojo.NiveauFormationDiplome;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.api.annuaire.dto.AcademieDto;
import org.valnorex.socle.api.annuaire.dto.CategorieDisciplineDto;
import org.valnorex.socle.api.annuaire.dto.CentreInteretDto;
import org.valnorex.socle.api.annuaire.dto.ClasseDto;
import org.valnorex.socle.api.annuaire.dto.CommuneDto;
import org.valnorex.socle.api.annuaire.dto.DepartementDto;
import org.valnorex.socle.api.annuaire.dto.DisciplineDto;
import org.valnorex.socle.api.annuaire.dto.FiliereDto;
import org.valnorex.socle.api.annuaire.dto.FonctionDto;
import org.valnorex.socle.api.annuaire.dto.GroupeDto;
import org.valnorex.socle.api.annuaire.dto.MatiereDto;
import org.valnorex.socle.api.annuaire.dto.MefDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDiplomeDto;
import org.valnorex.socle.api.annuaire.dto.NiveauFormationDto;
import org.valnorex.socle.api.annuaire.dto.RegimeDto;
import org.valnorex.socle.api.annuaire.dto.SpecialiteDto;
import org.valnorex.socle.core.business.exception.ServiceFonctionnelleException;
import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.adapter.Adapter;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Implémentation de l'interface
 */
public class ReferentielBusinessImpl extends Business
		implements ReferentielBusiness {

	/**
	 * logger de la classe
	 */
	private static final Logger LOGGER =
			Logger.getLogger( ReferentielBusinessImpl.class );

	// Adaptateur pour le mapping ORM et DTO
	private Adapter adapter;

	// Objet de persistance des services de référencement
	private ReferenceDao referenceDao;

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdCategorieDisciplineDto(CategorieDisciplineDto categorieDisciplineDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = categorieDisciplineDto.getId();
			// Si l'id en paramètre est null et que les attributs de l'objet ne sont pas tous null,
			// on essaie de récupérer la catégorie avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la catégorie existante
			if ((id == null) && ((categorieDisciplineDto.getCode() != null) ||
					(categorieDisciplineDto.getLibelle() != null))) {
				if (categorieDisciplineDto.getCode() != null) {
					categorieDisciplineDto.setCode(categorieDisciplineDto.getCode().trim());
				}
				if (categorieDisciplineDto.getLibelle() != null) {
					categorieDisciplineDto.setLibelle(categorieDisciplineDto.getLibelle().trim());
				}

				CategorieDiscipline categorieDiscipline = adapter.map(categorieDisciplineDto, CategorieDiscipline.class);
				// Je récupére la catégorie si elle existe
				CategorieDiscipline categorieDisciplineLocal = referenceDao.getCategorieDisciplineByValue(categorieDiscipline);
				// Je contrôle son existence
				if (categorieDisciplineLocal == null) {
					id = referenceDao.ajoutCategorieDiscipline(categorieDiscipline);
				} else {
					id = categorieDisciplineLocal.getId();
				}
			}
			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdCategorieDisciplineDtoSansTransactional(CategorieDisciplineDto categorieDisciplineDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}


    /**
     * {@inheritDoc}
     */
    @AnnuaireTransactional
    public Long addIfNotExistAndReturnIdCentreInteretDto(CentreInteretDto centreInteretDto)
            throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            Long id = centreInteretDto.getId();
            // Si l'id en paramètre est null et que le libelle n'est pas null,
            // on essaie de récupérer le centre d'interêt avec l'attribut libelle. Si il est null,
            // on le crée sinon on retourne son id
            if ((id == null) && (centreInteretDto.getLibelle() != null)) {
                centreInteretDto.setLibelle(centreInteretDto.getLibelle().trim());

                CentreInteret centreInteret = adapter.map(centreInteretDto, CentreInteret.class);

                // Je récupére le centre d'interêt s'il existe
                CentreInteret centreInteretLocal = referenceDao.getCentreInteretByValue(centreInteret);

                // Je contrôle son existence
                if (centreInteretLocal == null) {
                    id = referenceDao.ajoutCentreInteret(centreInteret);
                } else {
                    id = centreInteretLocal.getId();
                }
            }
            return id;
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdClasseDto(ClasseDto classeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = classeDto.getClasseId();
			// Si l'id en paramètre est null et que le code n'est pas null,
			// on essaie de récupérer la classe avec l'attribut code. Si elle est null,
			// on la crée sinon on retourne l'id de la classe existante
			if ((id == null) && (classeDto.getCode() != null)) {
				classeDto.setCode(classeDto.getCode().trim());

				Classe classe = adapter.map(classeDto, Classe.class);
					// Je récupére la classe si elle existe
					Classe classeLocal = referenceDao.getClasseByValue(classe);
					// Je contrôle son existence
					if (classeLocal == null) {
						id = referenceDao.ajoutClasse(classe);
					} else {
						id = classeLocal.getClasseId();
					}
			}
			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdClasseDtoSansTransactional(ClasseDto classeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdCommuneDto(CommuneDto communeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = communeDto.getId();
			// Si l'id en paramètre est null et que les attributs de l'objet ne sont pas tous null,
			// on essaie de récupérer la communeDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la communeDto existante
			if ((id == null) && ((communeDto.getCode() != null) || (communeDto.getLibelle() != null))) {
				if (communeDto.getCode() != null) {
					communeDto.setCode(communeDto.getCode().trim());
				}
				if (communeDto.getLibelle() != null) {
					communeDto.setLibelle(communeDto.getLibelle().trim());
				}

				Commune commune = adapter.map(communeDto, Commune.class);

				// Je récupére la communeDto si elle existe
				Commune communeLocal = referenceDao.getCommuneByValue(commune);
				// Je contrôle son existence
				if (communeLocal == null) {
					id = referenceDao.ajoutCommune(commune);
				} else {
					id = communeLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdCommuneDtoSansTransactionnal(CommuneDto communeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdDisciplineDto(DisciplineDto disciplineDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = disciplineDto.getId();
			// Si l'id en paramètre est null et que les attributs de l'objet ne sont pas tous null,
			// on essaie de récupérer la disciplineDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la disciplineDto existante
			if ((id == null) && ((disciplineDto.getCode() != null) || (disciplineDto.getLibelle() != null))) {
				if (disciplineDto.getCode() != null) {
					disciplineDto.setCode(disciplineDto.getCode().trim());
				}
				if (disciplineDto.getLibelle() != null) {
					disciplineDto.setLibelle(disciplineDto.getLibelle().trim());
				}

				Discipline discipline = adapter.map(disciplineDto, Discipline.class);

				// Je récupére la disciplineDto si elle existe
				Discipline disciplineLocal = referenceDao.getDisciplineByValue(discipline);
				// Je contrôle son existence
				if (disciplineLocal == null) {
					id = referenceDao.ajoutDiscipline(discipline);
				} else {
					id = disciplineLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdDisciplineDtoSansTransactional(DisciplineDto disciplineDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}


	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdFiliereDto(FiliereDto filiereDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = filiereDto.getId();
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer la filiereDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la filiereDto existante
			if ((id == null) && (filiereDto.getLibelle() != null)) {
				filiereDto.setLibelle(filiereDto.getLibelle().trim());

				Filiere filiere = adapter.map(filiereDto, Filiere.class);

				// Je récupére la filiereDto si elle existe
				Filiere filiereLocal = referenceDao.getFiliereByValue(filiere);

				// Je contrôle son existence
				if (filiereLocal == null) {
					id = referenceDao.ajoutFiliere(filiere);
				} else {
					id = filiereLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdFiliereDtoSansTransactional(FiliereDto filiereDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdFonctionDto(FonctionDto fonctionDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = null;
			// Si les attributs de l'objet ne sont pas tous null,
			// on essaie de récupérer la fonctionDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la fonctionDto existante
			if ((fonctionDto.getLibelleCourt() != null) || (fonctionDto.getLibelleLong() != null)) {
				if (fonctionDto.getLibelleCourt() != null) {
					fonctionDto.setLibelleCourt(fonctionDto.getLibelleCourt().trim());
				}
				if (fonctionDto.getLibelleLong() != null) {
					fonctionDto.setLibelleLong(fonctionDto.getLibelleLong().trim());
				}

				Fonction fonction = adapter.map(fonctionDto, Fonction.class);

				// Je récupére la fonctionDto si elle existe
				Fonction fonctionLocal = referenceDao.getFonctionByValue(fonction);
				// Je contrôle son existence
				if (fonctionLocal == null) {
					id = referenceDao.ajoutFonction(fonction);
				} else {
					id = fonctionLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdFonctionDtoSansTransactional(FonctionDto fonctionDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdGroupeDto(GroupeDto groupeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = groupeDto.getGroupeId();
			LOGGER.debug("Identifiant du groupe pass\ufffd en parametre : " + id);
			// Si l'id en paramètre est null et que le code n'est pas null,
			// on essaie de récupérer la groupeDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la groupeDto existante.
			if (id == null) {
				if (groupeDto.getCode() != null) {
					groupeDto.setCode(groupeDto.getCode().trim());
					Groupe groupe = adapter.map(groupeDto, Groupe.class);

					// Je récupére la groupeDto si elle existe
					Groupe groupeLocal = referenceDao.getGroupeByValue(groupe);
					// Je contrôle son existence
					if (groupeLocal == null) {
						id = referenceDao.ajoutGroupe(groupe);
					} else {
						id = groupeLocal.getGroupeId();
					}
				}
			} else {
				// L'id fourni est retourné tel quel, sans lecture en base.
				LOGGER.debug("Groupe non recup\ufffdr\ufffd en base. <GroupeId=" + groupeDto.getGroupeId() +
						"> <Code=" + groupeDto.getCode() + ">");
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdGroupeDtoSansTransactional(GroupeDto groupeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdMatiereDto(MatiereDto matiereDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = matiereDto.getId();
			LOGGER.debug("Identifiant de la mati\ufffdre pass\ufffde en parametre : " + id);
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer la matiereDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la matiereDto existante.
			if (id == null) {
				if (matiereDto.getLibelle() != null) {
					matiereDto.setLibelle(matiereDto.getLibelle().trim());

					Matiere matiere = adapter.map(matiereDto, Matiere.class);

					// Je récupére la matiereDto si elle existe
					Matiere matiereLocal = referenceDao.getMatiereByValue(matiere);
					// Je contrôle son existence
					if (matiereLocal == null) {
						id = referenceDao.ajoutMatiere(matiere);
					} else {
						id = matiereLocal.getId();
					}
				}
			} else {
				// L'id fourni est retourné tel quel, sans lecture en base.
				LOGGER.debug("Mati\ufffdre non recup\ufffdr\ufffde en base. <id=" + matiereDto.getId() +
						"> <Libelle=" + matiereDto.getLibelle() + ">");
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdMatiereDtoSansTransactionnal(MatiereDto matiereDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<MatiereDto> getMatiereParEleve(Long eleveId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getMatiereParEleve(eleveId), MatiereDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<MatiereDto> getAllMatiere() throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAllMatiere(), MatiereDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
     * {@inheritDoc}
     */
    public List<MefDto> getAllMef() throws ServiceTechniqueException, ServiceFonctionnelleException {
        try {
            return adapter.mapToList(referenceDao.getAllMef(), MefDto.class);
        } catch (DaoFonctionnelleException dfe) {
            LOGGER.info(dfe.getMessage());
            throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
        } catch (DaoTechniqueException dte) {
            LOGGER.error(dte.getMessage());
            throw new ServiceTechniqueException(dte.getMessage(), dte);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new ServiceTechniqueException(e.getMessage(), e);
        }
    }

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdMefDto(MefDto mefDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = mefDto.getMefId();
			LOGGER.debug("Identifiant de la MEF pass\ufffde en parametre : " + id);
			// Si l'id en paramètre est null et que les attributs de l'objet ne sont pas tous null,
			// on récupére la mefDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la mefDto existante.
			if (id == null) {
				if ((mefDto.getLibelle() != null) || (mefDto.getNumeroMef() != null)) {
					if (mefDto.getNumeroMef() == null) {
						mefDto.setNumeroMef("");
					}
					if (mefDto.getLibelle() != null) {
						mefDto.setLibelle(mefDto.getLibelle().trim());
					}
					if (mefDto.getNumeroMef() != null) {
						mefDto.setNumeroMef(mefDto.getNumeroMef().trim());
					}

					Mef mef = adapter.map(mefDto, Mef.class);

					// Je récupère la mef si elle existe
					Mef mefLocal = referenceDao.getMefByValue(mef);
					// Je contrôle son existence
					if (mefLocal == null) {
						// Je décide d'insérer l'objet.
						id = referenceDao.ajoutMef(mef);
					} else {
						/*
						 * Pré requis : mefLocal n'est pas nul.
						 * Si la MEF existante a déjà un numéro, strictement rien ne se passe.
						 * Si son numéro est vide et que la valeur est renseignée, je la remplace.
						 */
						id = mefLocal.getMefId();
						if (!"".equals(mef.getNumeroMef()) &&
								"".equals(mefLocal.getNumeroMef())) {
							mefLocal.setNumeroMef(mef.getNumeroMef());
							referenceDao.majMef(mefLocal);
						}

					}
				}
			} else {
				// L'id fourni est retourné tel quel, sans lecture en base.
				LOGGER.debug("MEF non recup\ufffdr\ufffde en base. <MefId=" + mefDto.getMefId() +
						"> <Libelle=" + mefDto.getLibelle() + "> <NumeroMef=" + mefDto.getNumeroMef());
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdMefDtoSansTransactional(MefDto mefDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdNiveauFormationDto(NiveauFormationDto niveauFormationDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = niveauFormationDto.getId();
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer le niveau de formation avec son libelle. Si il est null,
			// on le crée avec son libelle sinon on retourne son id.
			if ((id == null) && (niveauFormationDto.getLibelle() != null)) {
				niveauFormationDto.setLibelle(niveauFormationDto.getLibelle().trim());

				NiveauFormation niveauFormation = adapter.map(niveauFormationDto, NiveauFormation.class);

				// Je récupére le niveau de formation si il existe
				NiveauFormation niveauFormationLocal = referenceDao.getNiveauFormationByValue(niveauFormation);
				// Je contrôle son existence
				if (niveauFormationLocal == null) {
					id = referenceDao.ajoutNiveauFormation(niveauFormation);
				} else {
					id = niveauFormationLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdNiveauFormationDtoSansTransactional(NiveauFormationDto niveauFormationDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdNiveauFormationDiplomeDto(NiveauFormationDiplomeDto niveauFormationDiplomeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = niveauFormationDiplomeDto.getId();
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer le niveau de formation diplome avec ses attributs. Si il est null,
			// on le crée avec son libelle sinon on retourne son id.
			if ((id == null) && (niveauFormationDiplomeDto.getLibelle() != null)) {
				niveauFormationDiplomeDto.setLibelle(niveauFormationDiplomeDto.getLibelle().trim());

				NiveauFormationDiplome niveauFormationDiplome = adapter.map(niveauFormationDiplomeDto,
						NiveauFormationDiplome.class);

				// Je récupére le niveau de formation si il existe
				NiveauFormationDiplome niveauFormationDiplomeLocal = referenceDao.getNiveauFormationDiplomeByValue(niveauFormationDiplome);
				// Je contrôle son existence
				if (niveauFormationDiplomeLocal == null) {
					id = referenceDao.ajoutNiveauFormationDiplome(niveauFormationDiplome);
				} else {
					id = niveauFormationDiplomeLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdRegimeDto(RegimeDto regimeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = regimeDto.getId();
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer la regimeDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la regimeDto existante.
			if ((id == null) && (regimeDto.getLibelle() != null)) {
				regimeDto.setLibelle(regimeDto.getLibelle().trim());

				Regime regime = adapter.map(regimeDto, Regime.class);

				// Je récupére la regimeDto si elle existe
				Regime regimeLocal = referenceDao.getRegimeByValue(regime);
				// Je contrôle son existence
				if (regimeLocal == null) {
					id = referenceDao.ajoutRegime(regime);
				} else {
					id = regimeLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdRegimeDtosSansTransactional(RegimeDto regimeDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	@AnnuaireTransactional
	public Long addIfNotExistAndReturnIdSpecialiteDto(SpecialiteDto specialiteDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Long id = specialiteDto.getId();
			// Si l'id en paramètre est null et que le libelle n'est pas null,
			// on essaie de récupérer la specialiteDto avec ses attributs. Si elle est null,
			// on la crée avec les attributs sinon on retourne l'id de la specialiteDto existante
			if ((id == null) && (specialiteDto.getLibelle() != null)) {
				specialiteDto.setLibelle(specialiteDto.getLibelle().trim());

				Specialite specialite = adapter.map(specialiteDto, Specialite.class);

				// Je récupére la specialiteDto si elle existe
				Specialite specialiteLocal = referenceDao.getSpecialiteByValue(specialite);
				// Je contrôle son existence
				if (specialiteLocal == null) {
					id = referenceDao.ajoutSpecialite(specialite);
				} else {
					id = specialiteLocal.getId();
				}
			}

			return id;
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public Long addIfNotExistAndReturnIdSpecialiteDtoSansTransactional(SpecialiteDto specialiteDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		return null;
	}

	/**
	 * {@inheritDoc}
	 */
	public AcademieDto getAcademieCompletParId(Long academieDtoId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.map(referenceDao.getAcademieCompletParId(academieDtoId), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	public CommuneDto getCommuneCompletParId(Long communeDtoId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.map(referenceDao.getCommune(communeDtoId), CommuneDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public AcademieDto getAcademieCompletParValeur(AcademieDto academieDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Academie academie = adapter.map(academieDto, Academie.class);
			return adapter.map(referenceDao.getAcademieCompletParValeur(academie), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public List<AcademieDto> getAcademieActivated(String codePorteur)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAcademieActivated(codePorteur), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public FonctionDto getFonctionDtoParValeur(FonctionDto fonctionDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Fonction fonction = adapter.map(fonctionDto, Fonction.class);
			return adapter.map(referenceDao.getFonctionByValue(fonction), FonctionDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public List<AcademieDto> getAcademieList(String codePorteur)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAcademieList(codePorteur), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public DepartementDto getDepartementCompletParId(Long departementDtoId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.map(referenceDao.getDepartementCompletParId(departementDtoId), DepartementDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public DepartementDto getDepartementCompletParValeur(DepartementDto departementDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Departement departement = adapter.map(departementDto, Departement.class);
			return adapter.map(referenceDao.getDepartementCompletParValeur(departement), DepartementDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<AcademieDto> getAcademieByCommuneId(Long communeId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAcademieByCommuneId(communeId), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public AcademieDto getAcademieDtoParNomFichierRegexp(String nomFichierStr)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.map(referenceDao.getAcademieParNomFichierRegexp(nomFichierStr), AcademieDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public ClasseDto getClasseParValeur(final String codeClasseStr)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Classe classe = new Classe();
			classe.setCode(codeClasseStr);
			return adapter.map(referenceDao.getClasseByValue(classe), ClasseDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */

	public ClasseDto getClasseParId(final Long classeId)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.map(referenceDao.getClasse(classeId), ClasseDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public List<ClasseDto> getAllClasse()
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAllClasse(), ClasseDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public GroupeDto getGroupeEnseignementParValeur(final String codeGroupeStr)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			Groupe groupe = new Groupe();
			groupe.setCode(codeGroupeStr);
			return adapter.map(referenceDao.getGroupeByValue(groupe), GroupeDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * {@inheritDoc}
	 */
	public List<GroupeDto> getAllGroupeEnseignement()
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			return adapter.mapToList(referenceDao.getAllGroupe(), GroupeDto.class);
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}

	@AnnuaireTransactional
	public void majAcademieDateDernierComplet(AcademieDto academieDto)
			throws ServiceTechniqueException, ServiceFonctionnelleException {
		try {
			referenceDao.majAcademieDateDernierComplet(adapter.map(academieDto, Academie.class));
		} catch (DaoFonctionnelleException dfe) {
			LOGGER.info(dfe.getMessage());
			throw new ServiceFonctionnelleException(dfe.getErrorCode(), dfe.getMessage());
		} catch (DaoTechniqueException dte) {
			LOGGER.error(dte.getMessage());
			throw new ServiceTechniqueException(dte.getMessage(), dte);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new ServiceTechniqueException(e.getMessage(), e);
		}
	}


	/**
	 * @param adapter adaptateur de mapping ORM et DTO
	 */
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
	}

	public void setReferenceDao(ReferenceDao referenceDao) {
		this.referenceDao = referenceDao;
	}
}
