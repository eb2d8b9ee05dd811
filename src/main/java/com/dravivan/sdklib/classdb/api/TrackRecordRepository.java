/*
 * Declares lookup of one TrackRecordEntity by String id and a single save, on top of TableSchema.
 */
package com.dravivan.sdklib.classdb.api;

import com.dravivan.sdklib.yueyunsdk.classes.entities.TrackRecordEntity;
import com.dravivan.sdklib.dao.TableSchema;

public interface TrackRecordRepository extends TableSchema {

    public TrackRecordEntity getTrackRecord(String id);

    public void saveTrackRecord(TrackRecordEntity entity);
}
