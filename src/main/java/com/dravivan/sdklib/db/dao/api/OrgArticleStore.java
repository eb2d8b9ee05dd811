/*
 * Declares OrgArtical storage per owner: one lookup by owner, org id and pubDate, a list read from
 * a long offset, single and batch saves, and a clear that takes the caller's database handle.
 */
package com.dravivan.sdklib.db.dao.api;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.tencent.wcdb.database.SQLiteDatabase;

import java.util.List;

public interface OrgArticleStore extends TableSchema
{
    OrgArtical getArticle(String ownerId, String orgId, long pubDate);

    List<OrgArtical> getArticles(String ownerId, long offset);

    void saveArticle(OrgArtical article);

    void clearByOwner(SQLiteDatabase db, String ownerId);

    void saveArticles(String ownerId, List<OrgArtical> articles);
}
