/*
 * Declares the storage operations for OrgArtical records: clearing, a batch save for an owner with
 * a long offset id, single insert and update, and a clear scoped to one owner.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface ArticleBatchStore extends TableSchema
{
    void clearArticles();

    void saveArticleBatch(List<OrgArtical> articles, String ownerId, long offsetId);

    void insertArticle(OrgArtical article);

    /**
     * Unlike the other methods here, takes the SQLiteDatabase handle from the caller.
     */
    void clearArticlesByOwner(SQLiteDatabase db, String ownerId);

    void updateArticle(OrgArtical article);
}
