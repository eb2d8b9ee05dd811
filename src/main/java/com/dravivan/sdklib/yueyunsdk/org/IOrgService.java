/*
 * Declares the organisation service contract, covering membership and org details, published
 * content and articles, leave messages, shared files, drafts, notifications and sign-in. Most req
 * methods return void and take an INotifyCallBack, so their outcome reaches the caller through
 * that callback rather than a return value. Several void query methods instead take a
 * caller-supplied list or entry as the place for their results. Loading is split into Up/Down
 * pairs, where a Down variant often adds a timestamp or count that its Up partner lacks. Change
 * listeners are added and removed through matching regist/unRegist pairs.
 */
package com.dravivan.sdklib.yueyunsdk.org;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFile;
import com.dravivan.sdklib.yueyunsdk.common.entities.sharefile.ShareFileDir;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;
import com.dravivan.sdklib.yueyunsdk.friend.entities.INotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.BrowHistory;
import com.dravivan.sdklib.yueyunsdk.org.entities.DraftEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.LeaveMsgListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArtical;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgArticalListCallback;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgContentPubEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgLeaveMsgEntity;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgMemberEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrgUserChangeNotify;
import com.dravivan.sdklib.yueyunsdk.org.entities.OrganizeContent;
import com.dravivan.sdklib.yueyunsdk.org.entities.SearchOrgEntry;

import java.util.List;

public interface IOrgService extends IBaseService {

    /**
     * Organisations are keyed by String and users by int or Integer throughout this interface;
     * reqOrgArticalPub is the one method that takes an int orgId.
     */
    String getOrgUserTitle(String orgId, int userId);

    boolean exist(String orgId);


    void reqUpdateOrgSubject(String orgId, String title, INotifyCallBack notifyCallBack);

    void reqDeleteOrganizeUser(String orgId, int userId,int type, INotifyCallBack notifyCallBack);

    boolean isCreator(String orgId);


    void deleteAll();

    /**
     * This deprecated form takes a long timestamp and a callback. The non-deprecated overloads
     * below share its name but take an int count and return the list directly.
     */
    @Deprecated
    void onPullDownPushContentToRefresh(String orgId, int type, long timeStamp, INotifyCallBack pullRefreshCallBack);

    @Deprecated
    void onPullUpPushContentToRefresh(String orgId, int type, long timeStamp, INotifyCallBack pullRefreshCallBack);

    /**
     * Up and Down take identical arguments, so the paging direction is chosen only by which method
     * is called.
     */
    List<OrganizeContent> onPullUpPushContentToRefresh(String orgId, int type, int count);

    List<OrganizeContent> onPullDownPushContentToRefresh(String orgId, int type, int count);

    /**
     * Both lists belong to the caller. The void return means matches come back through
     * orgEntityList, so a mutable list must be passed.
     */
    void  queryOrgsByIds(List<String> ids, List<OrgEntity> orgEntityList);

    List<OrgEntity> getALLValidateOrgs();

    void updateContentStatus(String id, int stauts);

    void loadPopPushContentList(String orgId, INotifyCallBack pushContentCallBack);

    @Deprecated
    void loadContentList(String orgId, int type, INotifyCallBack contentCallBack);

    void reqGetOrgMemberDetail(String orgId, int userId, INotifyCallBack orgMemberDetialCallBack);

    /**
     * Returns the member directly for an org and user ID pair, while reqGetOrgMemberDetail above
     * takes the same pair and answers through a callback.
     */
    OrgMemberEntry queryOrgainzeMember(String strOrgId, int userId);


    void queryWebPushContents(List<OrganizeContent> pushContentList, String orgId, int type);

    void queryPopPushContents(List<OrganizeContent> popPushContentList);

    void queryPushWebContentPerOrg(List<OrganizeContent> pushContentList,String orgId, int readUnReadContent);


    String queryOrgName(String orgId);

    String queryOrgLogo(String orgId);

    int queryOrgainzeMoneyId( String strOrgId);

    String queryOrgUserDetail(String strOrgId, Integer id);

    void queryOrgainzeUserIds( String strOrgId, List<Integer> list);

    List<SearchOrgEntry> searchOrgContentByKeyword(String keyWord);

    void queryOrgainzeMembersByPage(String orgId, int pageIndex,INotifyCallBack orgMemberEntryListCallBack);

    /**
     * The paging timestamp is a String here, whereas the leave-message and article loaders take a
     * long and reqSearchOrgByName takes an int.
     */
    void reqGetSignList(String orgId, String timeStamp, int count, INotifyCallBack signListCallBack);

    /**
     * Takes one OrganizeContent and returns void, so the passed object is what receives the
     * result; despite the parameter name, it is a content entity, not an ID.
     */
    void queryLastPushContent( OrganizeContent orgId1) ;

    void queryLastPopPushContent(OrganizeContent data) ;

    /**
     * In Java, final on an interface method parameter binds no implementation, so these modifiers
     * do not constrain implementers.
     */
    void reqGetShareFileUpId(final ShareFile shareFile, final INotifyCallBack callBack);

    void reqGetShareFileDownId(final ShareFile shareFile, final INotifyCallBack callBack);

    void queryLocalFilesByDir(final String dirId, final List<ShareFile> shareFileList);

    void queryUpFailureFileListByDir(final String dirId, final List<ShareFile> shareFileList);

    void reqShareFileUploadSucc(final ShareFile shareFile, final INotifyCallBack callBack);

    void insertShareFile(ShareFile shareFile);

    /**
     * A share file can be addressed by a real ID, an initial ID (updateStatusByInitId) or a local
     * path (delShareFileByLocalPath). The status and delete methods each take a different one of
     * these keys, so the caller must use the method that matches the key it holds.
     */
    void updateShareFileRealId(ShareFile shareFile);

    void updateStatusByRealId(String id, int status);

    void delShareFileByLocalPath(String filePath);

    void registOrgChangeNotify(INotifyCallBack<OrgChangeNotify> orgChangeNotifyCallBack);

    void unRegistOrgChangeNotify(INotifyCallBack<OrgChangeNotify> orgChangeNotifyCallBack);

    void registOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> orgChangeNotifyCallBack);

    void unRegistOrgUserChangeNotify(INotifyCallBack<OrgUserChangeNotify> orgChangeNotifyCallBack);

    void deleteShareFile(String fileId);

    void reqListDir(String parentId, INotifyCallBack notifyCallBack);

    void reqListFile(String parentId, String orderBy, int order, INotifyCallBack notifyCallBack);

    void reqCreateFolder(ShareFileDir shareFileDir, INotifyCallBack notifyCallBack);

    void reqUpdateFolderRight(ShareFileDir shareFileDir, INotifyCallBack notifyCallBack);

    void reqDelFile(ShareFile shareFile, INotifyCallBack notifyCallBack);

    void reqDelDir(ShareFileDir shareFileDir, INotifyCallBack notifyCallBack);

    void reqApplyJoinOrganize(String strOrgId, String reason,int type, INotifyCallBack notifyCallBack);

    /**
     * Three int arguments sit side by side after the org ID, so the compiler cannot catch them
     * being passed in the wrong order.
     */
    void reqReplyUserApplication(int UserID, String strOrgId, int type, int type2, int type3, INotifyCallBack notifyCallBack);

    void reqNewPubOrgnizationContent(OrganizeContent content,INotifyCallBack onResultCallBackListener);

    /**
     * Unlike the typed regist methods, this one and its unRegist partner take a raw
     * INotifyCallBack, so the payload type is not checked at compile time.
     */
    void registOrgPushArticals(INotifyCallBack orgChangeNotifyCallBack);

    void unRegistOrgPushArticals(INotifyCallBack orgChangeNotifyCallBack);

    boolean hasUnReadContent();

    void delteOrgContent(String strContentId);

    void addBrowHistory(String contentId, long time);

    List<BrowHistory> queryNextArticals(int num);

    void setArticleReaded(String strContentId);

    boolean hasLeaveMsgRedPoint();

    void clearLeaveMsgRedPoint();

    void updateStatusByInitId(String id, int status);

    void getPushLeaveMsgUp(INotifyCallBack<LeaveMsgListCallback> callBack);

    /**
     * In these three leave-message pairs, only the Down variant takes a long timestamp, and all
     * six deliver a LeaveMsgListCallback through a typed callback.
     */
    void getPushLeaveMsgDown(long timsStamp, INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyPubLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyReceivedLeaveMsgsUp(INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyPubLeaveMsgsDown(long timsStamp, INotifyCallBack<LeaveMsgListCallback> callBack);

    void getMyReceivedLeaveMsgsDown(long timsStamp, INotifyCallBack<LeaveMsgListCallback> callBack);

    /**
     * Paired by name with getLeaveMsgPush, which reads a boolean back; configLeaveMsgRedTitle and
     * getLeaveMsgRedTitle form the same kind of pair.
     */
    void configLeaveMsgPush(boolean isPush);

    void getOrgArticalsUp(String orgId, INotifyCallBack<OrgArticalListCallback> orgArticalListCallBack);

    void getOrgArticalsDown(String orgId, long timeStamp, INotifyCallBack<OrgArticalListCallback> orgArticalListCallBack);

    void getAllJoinedOrgs(List<OrgEntity> orgList);

    void getAllSubedOrgs(List<OrgEntity> subedOrgList);

    boolean isPariseByMe(String strContentId);

    void updatePariseStatus(boolean isPraise, String strContentId);

    void getOrgLeaveMsgsDown(long timsStamp,String orgId, INotifyCallBack callBack);

    void getOrgLeaveMsgsUp(String orgId, INotifyCallBack callBack);

    boolean getLeaveMsgPush();

    void registLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> leaveMsgCallBack);

    void unRegistLeaveMsgChangeNotify(INotifyCallBack<LeaveMsgChangeNotify> leaveMsgCallBack);

    void reqSearchOrgByName(String searchString, int timestamp, INotifyCallBack callBack);

    void reqSubOrganize(String strOrgId, INotifyCallBack callBack);

    /**
     * Returns an int, the same type deleteDraft takes as its ID, while updateDraft identifies the
     * draft through the entity it is given.
     */
    int insertDraft(DraftEntity data);

    void updateDraft(DraftEntity data);

    void deleteDraft(int id);

    void onPullContentToRefreshUp(String orgId, final int type, final int contentType,final INotifyCallBack pullRefreshCallBack);

    void onPullContentToRefreshDown(String orgId, final int type, final int contentType, final INotifyCallBack pullRefreshCallBack);

    OrgEntity getOrgDetailAutoReq(String orgId);

    void updateOneContentStatus(String id, int stauts);

    String getDefaultOrgId();

    void reqSendLeaveMsg( String strOrgId, int ownerId, String msg, List<String> imageList,INotifyCallBack callBack);

    /**
     * Overload without the orgId argument; the other form takes the org ID between the list and
     * the int.
     */
    void queryPushWebContentPerOrg(List<OrganizeContent> pushContentList, int type);

    void reqOrgContnetJubao(String strContentId, INotifyCallBack notifyCallBack);

    void reqOrgContentComment(String strContentId, String strUserId, String comment, INotifyCallBack notifyCallBack);

    void reqGetContentDetail(String strContentId, INotifyCallBack callBack);

    OrganizeContent queryContentsByContentId(String strContentId) ;

    void reqContentReadData(List<OrganizeContent> contentList, INotifyCallBack callBack);

    void reqContentUrl(String strContentId, String strUrl, int type,INotifyCallBack orgChangeNotifyCallBack);

    void reqContentPraise(String strContentId, boolean isPraise,INotifyCallBack orgChangeNotifyCallBack);

    String queryContentIdByUrl(String strUrl);

    void setLeaveMsgReaded(String id);

    void configLeaveMsgRedTitle(boolean isShow);

    void reqLeaveMsgInfos(List<OrgLeaveMsgEntity>leaveInfos,INotifyCallBack callBack);

    void delOrgPopContent();

    void queryPushContents(List<OrganizeContent> list);

    OrgLeaveMsgEntity queryLeaveMsg(String id);

    LeaveEntity queryOrgLeaveMsg(String id);

    void updateAck(int senderId, int ack);

    int queryUnReadNotifys(int type);

    void queryNotifys(List<NotifyEntry> list);

    void queryNotifyTimestampMAX(NotifyEntry entry);

    void reqAnsInviteOrganize(int nApplyUserId, String strOrgId,int nType, int nFromUserId,int nResult,INotifyCallBack callBack);

    void queryDraftsDB(List<DraftEntity> list);

    void reqGetOrgMemberTitle(String orgId,List<Integer>userIds,INotifyCallBack callBack);

    /**
     * Takes INotifyEntry elements from the friend package, a different element type from the
     * NotifyEntry list that queryNotifys takes.
     */
    void queryNotifysAll(List<INotifyEntry> list);

    /**
     * Unlike the other callback methods, this one also returns a List<Integer>, so a caller has
     * both a direct result and a callback to handle.
     */
    List<Integer> getPriceList(String strOrgId,INotifyCallBack callBack);

    //订阅号，系统号内容
    List<OrganizeContent> loadPushContentList(String orgId, int contentType);

    int queryPopPushContentUnReadCount();

    void ignoreLeave(String id);

    /**
     * Takes only a status and no ID, unlike updateContentStatus and updateOneContentStatus, so the
     * records it changes are not chosen through its arguments.
     */
    void updateStatus(int stauts);

    void syncOrganizeList(INotifyCallBack syncCallBack) ;

    boolean getIsSyncOrganizeList();

    void reqPubOrgnizationContentNew(OrgContentPubEntity  pubEntity,INotifyCallBack onResultCallBackListener);

    /**
     * Only the Down loader takes an int count; loadContentUp has no count argument.
     */
    void loadContentDown(String orgId,int timeType,int count,INotifyCallBack callBack);

    void loadContentUp(String orgId,int timeType,INotifyCallBack callBack);

    long obtainTimeStamp(int type, List<LeaveEntity> list);

    int queryDraftsCount();

    int queryOrgType(String id);

    void queryOrgPushArticalsDown(List<OrgArtical> mList,String orgId, long time);

    NotifyEntry queryApplyNotify(String orgId);

    List<OrganizeContent> queryContentsByUserId(int senderId);

    List<ContentArtical> loadContentArticalListDown(long time);

    void deletePushContent(OrgArtical artical);

    void deleteSubActical();

    boolean  isMember(String orgId);
    boolean  isSubed(String orgId);
    void reqCreateOrganize( String strOrgName,  String strOrgLogo, String strOrgIntro, INotifyCallBack notifyCallBack);
    void reqDelOrg( String strOrgId,  String strOrgName,  String strOrgLogo, INotifyCallBack callBack);

    /**
     * userList is a single String, not a list, and the int nAutoConfirm comes after memo.
     */
    void reqInviteUser( String strOrgId,  String userList, String memo,  int nAutoConfirm, INotifyCallBack notifyCallBack);

    void reqReleaseRelationship( String strOrgId,int userId, INotifyCallBack callBack);

    String getFid(String strObjId);

    void downloadLeaveMsgTxt(String homework);

    void reqLeaveMsgContent(String strLeaveMsgId);

    void reqReplayLeaveMsg( String strLeaveId, String strContent, List<String> imageList,INotifyCallBack callBack);

    void reqLeaveMsgReplayDetail(String strReplayId);

    void reqGetRecommendOrg(INotifyCallBack notifyCallBack);

    void reqGetRecommendOrg2B(INotifyCallBack notifyCallBack);

    void searchWithCate(int nCateId, int type, int page, int rownum,INotifyCallBack callBack);

    void reqReport();

    void reqSign(String orgId, String strLocatePos,String remark,INotifyCallBack notifyCallBack);

    boolean getLeaveMsgRedTitle();

    /**
     * orgId is an int here, unlike the String org IDs elsewhere, so a caller holding a String ID
     * must convert it before calling. The cover and images are passed as FileParam.
     */
    void reqOrgArticalPub(int orgId, String title, FileParam coverId, List<FileParam> fids, int draftExpire, String content,INotifyCallBack callBack);

    /**
     * The cover is passed as a plain String fid, while the images come as a FileParam list.
     */
    void reqPubOrgContent(String orgId,  String title, String aCate ,String cover_fid, String content, List<FileParam> imgFids, INotifyCallBack callback);

    void reqTempletePubOrgnizationContent(String orgId, String strTempleteId, List<FileParam> imgFids, String subject, INotifyCallBack onResultCallBackListener);

    @Deprecated
    void reqOrgService(String orgId,INotifyCallBack serviceCallBack);
}
