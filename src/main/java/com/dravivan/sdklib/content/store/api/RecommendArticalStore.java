/*
 * Contract implemented by RecommendArticalDao: table setup, paged reads by recorded time, and
 * recording one Artical at a time rather than a batch.
 */
package com.dravivan.sdklib.content.store.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface RecommendArticalStore extends TableSchema{

    List<ContentArtical> queryArticals(long time);

    void insertArtical(Artical artical);

}
