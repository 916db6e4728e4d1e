/*
 * Builds one pooled LDAP connection source for each directory entry named in the application
 * configuration and keeps them in this map, keyed by entry name. Each constructor reads a
 * comma-separated list of entry names, then derives every setting key as name + "_" + suffix (for
 * entry "PORT1", the URL key is "PORT1_LDAP_URL"). For each entry it sets up a plain
 * LdapContextSource, wraps it in a PoolingContextSource and applies only the pool limits that come
 * back non-empty. The two constructors follow the same steps; the second passes an API name to
 * every configuration lookup. Any failure aborts construction with a DaoTechniqueException after
 * logging it.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.reference;

import java.util.HashMap;

import org.apache.commons.lang.BooleanUtils;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.ContextSource;
import org.springframework.ldap.core.support.LdapContextSource;
import org.springframework.ldap.pool.factory.PoolingContextSource;
import org.springframework.ldap.pool.validation.DefaultDirContextValidator;
import org.springframework.ldap.pool.validation.DirContextValidator;

/**
 * Extends HashMap so callers fetch a ready source with get(entryName); the map holds one
 * PoolingContextSource per configured entry, in no particular iteration order.
 */
public class TargetContextSources extends HashMap<String, ContextSource>
{
    private static final long serialVersionUID = -6452391101313376348L;

    private static final Logger LOGGER =
        Logger.getLogger(TargetContextSources.class);

    /**
     * Trimmed entry names in the order they were listed; each constructor rewrites each element in
     * place before using it as a key prefix and map key.
     */
    private String[] contextSourcesListStr;

    /**
     * Configuration the constructors read from; replacing it later through the setter does not
     * rebuild the pools already in the map.
     */
    private ConfigAppli configAppli;

    /**
     * Exposed only through its accessors; the constructors give each pool its own new
     * DefaultDirContextValidator instead of using this field.
     */
    private DirContextValidator dirContextValidator;

    /**
     * Reads the list and every setting with the one- or two-argument lookup; an entry whose
     * setting does not parse stops the whole build, so the map is never handed back half-filled.
     */
    public TargetContextSources(ConfigAppli configAppli) throws DaoTechniqueException
    {
        try
        {
            this.configAppli = configAppli;
            // Splitting "A, B" on commas gives "A" and " B"; the loop below trims each part before
            // it becomes a key prefix.
            contextSourcesListStr =
                    configAppli.getProprieteStr("LISTE_CONTEXTSOURCES").split(",");

            for (int i = 0; i < contextSourcesListStr.length; i++)
            {
                // Without the trim, " B" would look up " B_LDAP_URL" and be stored under " B", so
                // get("B") would miss it.
                contextSourcesListStr[i] = contextSourcesListStr[i].trim();
                try
                {
                    // The four connection values (URL, base, user DN, password) are read with the
                    // one-argument lookup, with no default argument, unlike the pool limits below.
                    LdapContextSource contextSource = new LdapContextSource();
                    contextSource.setUrl(configAppli
                        .getProprieteStr(contextSourcesListStr[i] + "_"
                            + "LDAP_URL"));
                    contextSource.setBase(configAppli
                        .getProprieteStr(contextSourcesListStr[i] + "_"
                            + "LDAP_BASE"));
                    contextSource.setUserDn(configAppli
                        .getProprieteStr(contextSourcesListStr[i] + "_"
                            + "LDAP_USER"));
                    contextSource.setPassword(configAppli
                        .getProprieteStr(contextSourcesListStr[i] + "_"
                            + "LDAP_PWD"));
                    // Pooling is handled by the PoolingContextSource wrapper, so the inner source
                    // is kept unpooled to avoid a second pooling layer.
                    contextSource.setPooled(false);
                    // Must run after the setters above: Spring LDAP builds the connection
                    // environment here from the URL, base and credentials.
                    contextSource.afterPropertiesSet();

                    // The wrapper borrows connections from the inner source and is what gets
                    // stored in the map.
                    PoolingContextSource poolingContextSource =
                        new PoolingContextSource();
                    poolingContextSource.setContextSource(contextSource);

                    poolingContextSource
                        .setDirContextValidator(new DefaultDirContextValidator());

                    // Each optional pool setting below follows the same rule: lookup with "" as
                    // the last argument, and only a non-empty result is parsed and applied, so an
                    // empty value keeps the pool's own default.
                    String maxActiveStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_ACTIVE", "");
                    if (!""
                        .equals(maxActiveStr))
                    {
                        // Integer.parseInt throws on text such as "10 " or "ten"; the inner catch
                        // turns that into a DaoTechniqueException naming the entry.
                        poolingContextSource
                            .setMaxActive(Integer.parseInt(maxActiveStr));
                    }
                    String maxTotalStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_TOTAL", "");
                    if (!""
                        .equals(maxTotalStr))
                    {
                        poolingContextSource
                            .setMaxTotal(Integer.parseInt(maxTotalStr));
                    }
                    String maxIdleStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_IDLE", "");
                    if (!""
                        .equals(maxIdleStr))
                    {
                        poolingContextSource
                            .setMaxIdle(Integer.parseInt(maxIdleStr));
                    }
                    String minIdleStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MIN_IDLE", "");
                    if (!""
                        .equals(minIdleStr))
                    {
                        poolingContextSource
                            .setMinIdle(Integer.parseInt(minIdleStr));
                    }
                    String maxWaitStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_WAIT", "");
                    if (!""
                        .equals(maxWaitStr))
                    {
                        // The wait is parsed as a long, so values above Integer.MAX_VALUE are
                        // accepted here, unlike the eviction timings further down.
                        poolingContextSource
                            .setMaxWait(Long.parseLong(maxWaitStr));
                    }
                    String testOnBorrow =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_ON_BORROW", "");
                    if (!""
                        .equals(testOnBorrow))
                    {
                        // BooleanUtils.toBoolean returns true for "true", "on" or "yes" in any
                        // case and false for any other text, so a typo such as "ture" silently
                        // disables the test instead of failing.
                        poolingContextSource
                            .setTestOnBorrow(BooleanUtils
                                .toBoolean(testOnBorrow));
                    }
                    String WhenExhaustedAction =
                        configAppli
                            .getProprieteStr(contextSourcesListStr[i]
                                + "_"
                                + "WHEN_EXHAUSTED_ACTION", "");
                    if (!""
                        .equals(WhenExhaustedAction))
                    {
                        // The parsed int is narrowed to a byte: "1" gives 1, but 300 would wrap to
                        // 44, so only values within the byte range arrive as written.
                        poolingContextSource
                            .setWhenExhaustedAction((new Integer(Integer
                                .parseInt(WhenExhaustedAction))).byteValue());
                    }
                    String testOnReturn =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_ON_RETURN", "");
                    if (!""
                        .equals(testOnReturn))
                    {
                        poolingContextSource
                            .setTestOnReturn(BooleanUtils
                                .toBoolean(testOnReturn));
                    }
                    String testWhileIdle =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_WHILE_IDLE", "");
                    if (!""
                        .equals(testWhileIdle))
                    {
                        poolingContextSource
                            .setTestWhileIdle(BooleanUtils
                                .toBoolean(testWhileIdle));
                    }
                    String timeBetweenEvictionRunsMillis =
                        configAppli
                            .getProprieteStr(
                                contextSourcesListStr[i]
                                    + "_"
                                    + "TIME_BETWEEN_EVICTION_RUNS_MILLIS",
                                "");
                    if (!""
                        .equals(timeBetweenEvictionRunsMillis))
                    {
                        // Integer.valueOf is unboxed and widened to long for the setter, so a
                        // value over 2147483647 fails to parse even though the setter takes a
                        // long.
                        poolingContextSource
                            .setTimeBetweenEvictionRunsMillis(Integer
                                .valueOf(timeBetweenEvictionRunsMillis));
                    }
                    String numTestsPerEvictionRun =
                        configAppli
                            .getProprieteStr(contextSourcesListStr[i]
                                + "_"
                                + "NUM_TESTS_PER_EVICTION_RUN", "");
                    if (!""
                        .equals(numTestsPerEvictionRun))
                    {
                        poolingContextSource
                            .setNumTestsPerEvictionRun(Integer
                                .valueOf(numTestsPerEvictionRun));
                    }
                    String minEvictableIdleTimeMillis =
                        configAppli
                            .getProprieteStr(contextSourcesListStr[i]
                                + "_"
                                + "MIN_EVICTABLE_IDLE_TIME_MILLIS",
                                "");
                    if (!""
                        .equals(minEvictableIdleTimeMillis))
                    {
                        poolingContextSource.setMinEvictableIdleTimeMillis(Integer.
                            valueOf(minEvictableIdleTimeMillis));
                    }

                    // A name listed twice is built twice and the later pool replaces the earlier
                    // one under the same key.
                    put(contextSourcesListStr[i], poolingContextSource);
                }
                catch (Exception e)
                {
                    // Wraps any failure for this entry into a message carrying only the entry
                    // name; the outer DaoTechniqueException catch then logs it and rethrows it
                    // unchanged.
                    throw new DaoTechniqueException(
                        "Erreur lors de la creation du ContextSource pour le porteur "
                            + contextSourcesListStr[i]);
                }
            }
        }
        catch (DaoTechniqueException dte)
        {
            // Logs the per-entry failure once here and rethrows the same exception so callers see
            // the entry name.
            LOGGER.error(dte.getMessage(), dte);
            throw dte;
        }
        catch (Exception e)
        {
            // Reached for failures outside the per-entry block, such as reading or splitting the
            // list itself; the message is kept but the exception is rewrapped.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage());
        }

    }

    /**
     * Same construction as the first constructor, except every lookup takes nomApiStr as an extra
     * argument, so one configuration can serve several APIs with their own entry lists and
     * settings.
     */
    public TargetContextSources(ConfigAppli configAppli, String nomApiStr)
        throws DaoTechniqueException
    {
        try
        {
            this.configAppli = configAppli;
            // The list lookup passes "CRIF" as its last argument where the per-entry lookups pass
            // "".
            contextSourcesListStr =
                configAppli.getProprieteStr(
                    "LISTE_CONTEXTSOURCES",
                    nomApiStr,
                    "CRIF").split(",");

            for (int i = 0; i < contextSourcesListStr.length; i++)
            {
                contextSourcesListStr[i] = contextSourcesListStr[i].trim();
                try
                {
                    LdapContextSource contextSource = new LdapContextSource();
                    // Unlike the first constructor, the connection values here are also read with
                    // "" as the last argument, through the same three-argument form as the pool
                    // limits.
                    contextSource.setUrl(configAppli.getProprieteStr(
                        contextSourcesListStr[i] + "_"
                            + "LDAP_URL",
                        nomApiStr,
                        ""));
                    contextSource.setBase(configAppli.getProprieteStr(
                        contextSourcesListStr[i] + "_"
                            + "LDAP_BASE",
                        nomApiStr,
                        ""));
                    contextSource.setUserDn(configAppli.getProprieteStr(
                        contextSourcesListStr[i] + "_"
                            + "LDAP_USER",
                        nomApiStr,
                        ""));
                    contextSource.setPassword(configAppli.getProprieteStr(
                        contextSourcesListStr[i] + "_"
                            + "LDAP_PWD",
                        nomApiStr,
                        ""));
                    // Kept unpooled for the same reason as in the first constructor: the wrapper
                    // below does the pooling.
                    contextSource.setPooled(false);
                    // Has to follow the setters so the environment is built from the values just
                    // read for this API.
                    contextSource.afterPropertiesSet();

                    PoolingContextSource poolingContextSource =
                        new PoolingContextSource();
                    poolingContextSource.setContextSource(contextSource);

                    poolingContextSource
                        .setDirContextValidator(new DefaultDirContextValidator());

                    // From here the optional pool settings repeat the first constructor's rule: an
                    // empty lookup result leaves the pool default, anything else is parsed and a
                    // parse error aborts this entry.
                    String maxActiveStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_ACTIVE",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(maxActiveStr))
                    {
                        poolingContextSource
                            .setMaxActive(Integer.parseInt(maxActiveStr));
                    }
                    String maxTotalStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_TOTAL",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(maxTotalStr))
                    {
                        poolingContextSource
                            .setMaxTotal(Integer.parseInt(maxTotalStr));
                    }
                    String maxIdleStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_IDLE", nomApiStr, "");
                    if (!""
                        .equals(maxIdleStr))
                    {
                        poolingContextSource
                            .setMaxIdle(Integer.parseInt(maxIdleStr));
                    }
                    String minIdleStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MIN_IDLE", nomApiStr, "");
                    if (!""
                        .equals(minIdleStr))
                    {
                        poolingContextSource
                            .setMinIdle(Integer.parseInt(minIdleStr));
                    }
                    String maxWaitStr =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "LDAP_MAX_WAIT",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(maxWaitStr))
                    {
                        poolingContextSource
                            .setMaxWait(Long.parseLong(maxWaitStr));
                    }
                    String testOnBorrow =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_ON_BORROW",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(testOnBorrow))
                    {
                        poolingContextSource
                            .setTestOnBorrow(BooleanUtils
                                .toBoolean(testOnBorrow));
                    }
                    // Narrowed to a byte after parsing, as in the first constructor, so values
                    // outside -128..127 wrap.
                    String WhenExhaustedAction =
                        configAppli.getProprieteStr(
                            contextSourcesListStr[i] + "_"
                                + "WHEN_EXHAUSTED_ACTION",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(WhenExhaustedAction))
                    {
                        poolingContextSource
                            .setWhenExhaustedAction((new Integer(Integer
                                .parseInt(WhenExhaustedAction))).byteValue());
                    }
                    String testOnReturn =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_ON_RETURN",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(testOnReturn))
                    {
                        poolingContextSource
                            .setTestOnReturn(BooleanUtils
                                .toBoolean(testOnReturn));
                    }
                    String testWhileIdle =
                        configAppli.getProprieteStr(contextSourcesListStr[i]
                            + "_" + "TEST_WHILE_IDLE",
                            nomApiStr,
                            "");
                    if (!""
                        .equals(testWhileIdle))
                    {
                        poolingContextSource
                            .setTestWhileIdle(BooleanUtils
                                .toBoolean(testWhileIdle));
                    }
                    // Parsed with Integer.valueOf, so the same int range limit applies as in the
                    // first constructor even though the pool stores a long.
                    String timeBetweenEvictionRunsMillis =
                        configAppli
                            .getProprieteStr(
                                contextSourcesListStr[i]
                                    + "_"
                                    + "TIME_BETWEEN_EVICTION_RUNS_MILLIS",
                                nomApiStr,
                                "");
                    if (!""
                        .equals(timeBetweenEvictionRunsMillis))
                    {
                        poolingContextSource
                            .setTimeBetweenEvictionRunsMillis(Integer
                                .valueOf(timeBetweenEvictionRunsMillis));
                    }
                    String numTestsPerEvictionRun =
                        configAppli
                            .getProprieteStr(contextSourcesListStr[i]
                                + "_"
                                + "NUM_TESTS_PER_EVICTION_RUN",
                                nomApiStr,
                                "");
                    if (!""
                        .equals(numTestsPerEvictionRun))
                    {
                        poolingContextSource
                            .setNumTestsPerEvictionRun(Integer
                                .valueOf(numTestsPerEvictionRun));
                    }
                    String minEvictableIdleTimeMillis =
                        configAppli
                            .getProprieteStr(contextSourcesListStr[i]
                                + "_"
                                + "MIN_EVICTABLE_IDLE_TIME_MILLIS",
                                nomApiStr,
                                "");
                    if (!""
                        .equals(minEvictableIdleTimeMillis))
                    {
                        poolingContextSource.setMinEvictableIdleTimeMillis(Integer.
                            valueOf(minEvictableIdleTimeMillis));
                    }

                    // Stored under the trimmed name; a repeated name replaces the pool built
                    // earlier in this loop.
                    put(contextSourcesListStr[i], poolingContextSource);
                }
                catch (Exception e)
                {
                    // Carries only the entry name; the outer DaoTechniqueException catch logs it
                    // and rethrows it as is.
                    throw new DaoTechniqueException(
                        "Erreur lors de la creation du ContextSource pour le porteur "
                            + contextSourcesListStr[i]);
                }
            }
        }
        catch (DaoTechniqueException dte)
        {
            // Logged here once before being passed up to the caller.
            LOGGER.error(dte.getMessage(), dte);
            throw dte;
        }
        catch (Exception e)
        {
            // Covers failures outside the per-entry block, such as reading the list for this API;
            // only the message survives into the new exception.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage());
        }
    }

    /**
     * getter de l'attribut configAppli
     * 
     * @return la valeur courante demandée
     */
    public ConfigAppli getConfigAppli()
    {
        return configAppli;
    }

    /**
     * setter de l'attribut configAppli
     * 
     * @param configAppli
     */
    public void setConfigAppli(ConfigAppli configAppli)
    {
        // Only swaps the reference; pools already in the map keep the settings read at
        // construction.
        this.configAppli = configAppli;
    }

    public DirContextValidator getDirContextValidator()
    {
        return dirContextValidator;
    }

    public void setDirContextValidator(DirContextValidator dirContextValidator)
    {
        // Storing a validator here does not reach the existing pools, which each hold the
        // DefaultDirContextValidator set during construction.
        this.dirContextValidator = dirContextValidator;
    }

}
