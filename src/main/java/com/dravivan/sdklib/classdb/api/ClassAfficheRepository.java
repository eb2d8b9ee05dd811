/*
 * Declares class-scoped affiche storage on top of TableSchema: single and list saves, two removal
 * forms, a setter that takes a class id and a time, and a ClassInfoEntity lookup.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.AfficheEntity;
import com.dravivan.sdklib.yueyunsdk.classes.entities.ClassInfoEntity;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

public interface ClassAfficheRepository extends TableSchema {

    public ClassInfoEntity getClassInfo(String id);

    public void saveAffiche(AfficheEntity entity);

    /**
     * Both arguments are Strings, so a numeric time must be turned into text before this call.
     */
    public void setAfficheSource(String classId, String time);

    public void saveAfficheList(List<AfficheEntity> data);

    public void removeAffiche(String afficheId);

    /**
     * Unlike removeAffiche, this form also names the class the affiche belongs to.
     */
    public void removeAfficheFor(String classId,String afficheId);
}
