/*
 * Contract implemented by FeaturedArticalDao: table setup from TableSchema, paged reads by publish
 * time, and batch saves of articles.
 */
package com.dravivan.sdklib.content.store.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface FeaturedArticalStore extends TableSchema{

    List<ContentArtical> queryArticals(long time);

    void saveArticals(List<ContentArtical> articals);
}
