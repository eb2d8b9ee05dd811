/*
 * Serves as the one static lookup point from each store or cache interface of the org and content
 * layers to the class that implements it. Every getter takes no arguments and returns whatever
 * that class's getInstance() gives back, so callers depend only on the interface. No state is kept
 * here, and the getters can be called in any order. Swapping an implementation means changing only
 * the matching return line.
 */
package com.dravivan.sdklib.orgdb;

import com.dravivan.sdklib.content.store.SqliteContentIdStore;
import com.dravivan.sdklib.content.store.SqliteCustomModuleStore;
import com.dravivan.sdklib.content.store.FeaturedArticalDao;
import com.dravivan.sdklib.content.store.RecommendArticalDao;
import com.dravivan.sdklib.content.store.api.ContentArticalCache;
import com.dravivan.sdklib.content.store.api.ContentArticalStore;
import com.dravivan.sdklib.content.store.api.FeaturedArticalStore;
import com.dravivan.sdklib.content.store.api.RecommendArticalStore;
import com.dravivan.sdklib.db.dao.api.ArticleBatchStore;
import com.dravivan.sdklib.db.dao.api.BrowHistoryStore;
import com.dravivan.sdklib.db.dao.api.DraftStore;
import com.dravivan.sdklib.db.dao.api.FileParamStore;
import com.dravivan.sdklib.db.dao.api.LeaveMsgStore;
import com.dravivan.sdklib.db.dao.api.LeaveStore;
import com.dravivan.sdklib.db.dao.api.NotifyStore;
import com.dravivan.sdklib.db.dao.api.OrgArticleStore;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgBatchStore;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgCache;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgQueryStore;
import com.dravivan.sdklib.db.dao.api.OrgLeaveMsgStore;
import com.dravivan.sdklib.db.dao.api.OrgMemberCache;
import com.dravivan.sdklib.db.dao.api.OrgMemberStore;
import com.dravivan.sdklib.db.dao.api.OrgStore;
import com.dravivan.sdklib.db.dao.api.OrganizeStore;
import com.dravivan.sdklib.db.dao.api.ReadRecordStore;
import com.dravivan.sdklib.db.dao.api.SearchStore;
import com.dravivan.sdklib.db.dao.api.ShareFileStore;
import com.dravivan.sdklib.db.dao.api.SyncRecordStore;

/**
 * dao提供
 */
public class DaoProvider {

    /**
     * LeaveStore and LeaveMsgStore (further down) come from two different classes, LeaveMsgDao
     * here and OrgLeaveMsgDaoImpl there, so pick the getter by interface rather than by the
     * similar names.
     */
    public static LeaveStore getLeaveStore() {
        return LeaveMsgDao.getInstance();
    }

    public static SearchStore getSearchStore() {
        return OrgContentDao.getInstance();
    }

    public static OrganizeStore getOrganizeStore() {
        return OrganizeContentSqlStore.getInstance();
    }

    public static NotifyStore getNotifyStore() {
        return OrganizeNotifyDao.getInstance();
    }

    public static OrgArticleStore getOrgArticleStore() {
        return OrgArticalDao.getInstance();
    }

    /**
     * Both content getters map to Sqlite-named classes, ContentArticalStore to
     * SqliteContentIdStore and ContentArticalCache to SqliteCustomModuleStore, whose names do not
     * echo the interfaces.
     */
    public static ContentArticalStore getContentArticalStore() {
        return SqliteContentIdStore.getInstance();
    }

    public static ContentArticalCache getContentArticalCache() {
        return SqliteCustomModuleStore.getInstance();
    }

    public static FeaturedArticalStore getFeaturedArticalStore() {
        return FeaturedArticalDao.getInstance();
    }

    public static RecommendArticalStore getRecommendArticalStore() {
        return RecommendArticalDao.getInstance();
    }

    public static BrowHistoryStore getBrowHistoryStore() {
        return BrowHistoryDao.getInstance();
    }

    public static ArticleBatchStore getArticleBatchStore() {
        return OrgPushArticalDaoImpl.getInstance();
    }

    /**
     * OrgStore is served by OrgDbManager, whose getInstance lazily builds one instance under a
     * class lock, so every call returns the same object.
     */
    public static OrgStore getOrgDao() {
        return OrgDbManager.getInstance();
    }

    /**
     * Sync records are served by the subscribed-org DAO and read records (next getter) by the
     * joined-org DAO; this pairing is fixed only here.
     */
    public static SyncRecordStore getSyncRecordStore() {
        return SubedOrgDao.getInstance();
    }

    public static ReadRecordStore getReadRecordStore() {
        return JoinedOrgDao.getInstance();
    }

    public static OrgMemberCache getOrgMemberCache() {
        return OrgMemberDaoImpl.getInstance();
    }

    /**
     * The leave-message interfaces spread over five classes: batch store to OrgLeaveMsgDao, store
     * to LeaveNotifyDao, query store to PubLeaveMsgDao, cache to ReceivedLeaveMsgDao, and
     * FileParamStore to OrgLeaveMsgAttachDao.
     */
    public static OrgLeaveMsgBatchStore getOrgLeaveMsgBatchStore() {
        return OrgLeaveMsgDao.getInstance();
    }

    public static OrgLeaveMsgStore getOrgLeaveMsgStore() {
        return LeaveNotifyDao.getInstance();
    }

    public static OrgMemberStore getOrgMemberStore() {
        return OrgUserIdDao.getInstance();
    }

    public static LeaveMsgStore getLeaveMsgStore() {
        return OrgLeaveMsgDaoImpl.getInstance();
    }

    public static OrgLeaveMsgQueryStore getOrgLeaveMsgQueryStore() {
        return PubLeaveMsgDao.getInstance();
    }

    public static OrgLeaveMsgCache getOrgLeaveMsgCache() {
        return ReceivedLeaveMsgDao.getInstance();
    }

    public static FileParamStore getFileParamStore(){
        return OrgLeaveMsgAttachDao.getInstance();
    }

    public static DraftStore getDraftStore(){
        return DraftDaoImpl.getInstance();
    }

    public static ShareFileStore getShareFileStore(){
        return ShareFileDao.getInstance();
    }
}
