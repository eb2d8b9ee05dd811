/*
 * Declares how AfficheEntity records are listed by class and time, and saved singly or as a list,
 * on top of TableSchema.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface AfficheRepository extends TableSchema {

    /**
     * The class id is an int here, while ClassAfficheRepository takes class ids as Strings.
     */
    public List<AfficheEntity> listAffiches(int classId, long afficheTime);

    public void saveAffiche(AfficheEntity entity);

    public void saveAfficheList(List<AfficheEntity> response);
}
