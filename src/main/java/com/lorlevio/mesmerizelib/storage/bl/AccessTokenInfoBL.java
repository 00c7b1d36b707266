/*
 * Stores the access token through an ORMLite DAO fetched from the application's database helper at
 * construction. save replaces every row with the given entity, so getAccessTokenInfo returns the
 * last saved record, or null when the table is empty.
 */
package com.lorlevio.mesmerizelib.storage.bl;

import com.googlecode.androidannotations.annotations.EBean;
import com.googlecode.androidannotations.api.Scope;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.lorlevio.mesmerizecore.storage.entities.AccessTokenInfoEntity;
import com.lorlevio.mesmerizelib.application.MesmerizeApplication;

import java.sql.SQLException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.CollectionUtils;

@EBean(scope = Scope.Singleton)
public class AccessTokenInfoBL {

    private static final Logger log = LoggerFactory.getLogger(AccessTokenInfoBL.class);

    private Dao<AccessTokenInfoEntity, String> dao;
    /**
     * A failed DAO lookup is rethrown unchecked, so construction fails rather than leaving dao
     * null.
     */
    public AccessTokenInfoBL() {
        try {
            this.dao = MesmerizeApplication.getDatabaseHelper().getAccessTokenInfoDao();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    private void deleteRecord() throws SQLException {
        log.info("Clearing AccessTokenInfo table");
        DeleteBuilder<AccessTokenInfoEntity, String> deleteBuilder = dao.deleteBuilder();
        // With no where clause, the prepared delete removes every row.
        int deletedCount = dao.delete(deleteBuilder.prepare());
        log.info("Deleted " + deletedCount + " records");
    }

    public void save(AccessTokenInfoEntity accessTokenEntity) throws SQLException {
        deleteRecord();
        dao.create(accessTokenEntity);
        log.info("Access Token Record created at " + accessTokenEntity.getUpdateDateTime());
    }

    public AccessTokenInfoEntity getAccessTokenInfo() throws SQLException {
        List<AccessTokenInfoEntity> list = dao.queryForAll();
        // Gives null on an empty or null list, otherwise the first row returned.
        return !CollectionUtils.isEmpty(list)? list.get(0): null;
    }
}
