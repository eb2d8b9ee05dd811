/*
 * Declares DraftEntity storage: a count, single and list saves, delete by int id, and update; only
 * the single save returns a value, an int.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;

import java.util.List;

public interface DraftStore extends TableSchema
{
    int countDrafts();

    int saveDraft(DraftEntity entity);

    void saveDrafts(List<DraftEntity> entities);

    void deleteDraft(int draftId);

    void updateDraft(DraftEntity entity);
}
