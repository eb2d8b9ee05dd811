/*
 * Declares storage for AuditUserEntity records: a lookup filtered by member id, a lookup of all
 * records, a single save, and removal by a String key.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.AuditUserEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface AuditUserRepository extends TableSchema {

    public List<AuditUserEntity> listAuditUsers(int memberId);

    public void saveAuditUser(AuditUserEntity entity);

    /**
     * The removal key is a String, while the filtered lookup takes an int memberId.
     */
    public void removeAuditUser(String aboutUserId);

    public List<AuditUserEntity> listAllAuditUsers();
}
