package org.valnorex.socle.api.annuaire.business.transactions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.valnorex.socle.core.business.exception.ServiceTechniqueException;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

/**
 * Annotation d'aide pour les transactions sur l'annuaire.
 * <p>
 * La transaction est configurée avec une propagation REQUIRED et rollback sur RuntimeException
 * et ServiceTechniqueException.
 *
 * @see org.springframework.transaction.annotation.Transactional
 */
@Target({ElementType.TYPE, ElementType.METHOD})
@Retention(RetentionPolicy.RUNTIME)
@Inherited
@Transactional(value = "transactionManagerAnnuaire",
        propagation = Propagation.REQUIRED,
        rollbackFor={ RuntimeException.class,
                      ServiceTechniqueException.class}
        )
public @interface AnnuaireTransactional {
    
}
