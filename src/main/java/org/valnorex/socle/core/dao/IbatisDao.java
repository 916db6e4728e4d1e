/*
 * Base for DAOs, holding an iBatis SqlMapClient that subclasses use through the protected field.
 */
package org.valnorex.socle.core.dao;

import com.ibatis.sqlmap.client.SqlMapClient;

/**
 * Base des DAO iBatis.
 */
public class IbatisDao {

    protected SqlMapClient sqlMapClient;

    public void setSqlMapClient(SqlMapClient sqlMapClient) {
        this.sqlMapClient = sqlMapClient;
    }
}
