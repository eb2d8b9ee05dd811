package com.dravivan.sdklib.yueyunsdk.circle;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleEntity;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CircleNewNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CollectionListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentChangeNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.CommentListCallback;
import com.dravivan.sdklib.yueyunsdk.circle.entities.MyCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.circle.entities.ShareComment;
import com.dravivan.sdklib.yueyunsdk.circle.entities.UserCircleUpdateNotify;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;

import java.util.List;

/**
 * Description: 沟通圈相关操作接口
 */
public interface ICircleService extends IBaseService {

    /**
     * 查询所有附件
     */
    void    queryAllAttachs(List<FileParam> attachs);


    /**
     * TCP方式下载附件
     * @param path
     * @param urlLen
     * @param userCache
     */
    void    downloadFileTcp(String path,int urlLen,boolean userCache);

    /**
     * 沟通圈登入后自动补发失败消息
     */
    void    autoSendFailedShare();

    /**
     * 查询本地失败的任务
     * @return
     */
    List<CircleEntity> queryLocalFailedTasks();

    /**
     * 通过收藏返回的url地址查询收藏id  <br>
     * 使用场景 : 详情页面在没有一进入页面就查询收藏状态(也就是取消收藏时);
     * @param url 收藏返回的url;
     * @return 如果不为空，表明该收藏已被收藏过;
     */
    String queryCollectIdByUrl(String url);


    /**
     * 分享列表加载，追加更多逻辑
     * @param time  第一个分享的时间
     * @param callback
     */
    void loadShareListDownTime(long time, INotifyCallBack<CircleListCallback> callback);

    /**
     * 分享列表加载，更新数据逻辑
     * @param callback
     */
    void loadShareListUpTime(INotifyCallBack<CircleListCallback> callback);

    /**
     * 加载指定userId下的分享列表,追加更多逻辑
     * @param userId
     * @param time 第一个分享的时间
     * @param callback
     */
    void loadUserShareListTimeDown(int userId, long time, INotifyCallBack<CircleListCallback> callback);

    /**
     * 加载指定userId下的分享列表, 更新数据逻辑
     * @param userId
     * @param callback
     */
    void loadUserShareListTimeUp(int userId,INotifyCallBack<CircleListCallback> callback);

    /**加载分享详情
     * @param shareId
     * @param comment
     * @param callback
     */
    void reqCircleCommentDetail(String shareId,List<ShareComment> comment,INotifyCallBack callback);


    /**加载分享详情内容
     * @param shareId
     * @param callback
     */
    void reqCircleContent(String shareId ,INotifyCallBack callback);


    /**发送分享
     * @param content
     * @param fileId
     */
    void reqSendShare(String content, List<FileParam> fileId);


    /**删除分享
     * @param shareId
     * @param callback
     */
    void reqDelShare(String shareId,INotifyCallBack callback);

    /**举报分享
     * @param shareId
     * @param callback
     */
    void reqReportShare(String shareId,INotifyCallBack callback);


    /**点赞接口
     * @param praiseFlag
     * @param boradType
     * @param callback
     */
    void reqPraise(String praiseFlag,int boradType, INotifyCallBack callback);


    /** 取消点赞接口
     */
    @Deprecated
    void reqCancelPraise(String shareId , int praiseFlag,INotifyCallBack callback);


    /**转发接口
     * @param praiseCmd
     * @param shareId
     * @param forwardOrgIds
     * @param title
     * @param content
     * @param callback
     */
    void reqForwardShare(String praiseCmd,String shareId,String forwardOrgIds,String title,String content,INotifyCallBack callback);

    /**获取评论
     * @param circleId
     */
    void reqGetCommentAddtion(String circleId,INotifyCallBack callback);

    /**
     * Sends a comment on the share circleId. commentId and parentId identify the comment and the
     * one it answers, and replyType tells how to read them. This is the only request here with no
     * doc of its own. The result reaches the caller through callback.
     */
    void reqSendComment(String circleId, String commentId, String parentId,
                        final int replyType, INotifyCallBack callback);

    /** 根据评论id删除评论
     * @param circleId
     * @param commentId
     */
    void reqDelComment(String circleId ,String commentId ,INotifyCallBack callback);

    /**下拉刷新评论列表
     * @param circleId
     * @param listener
     */
    void loadCircleCommentListUp(String circleId ,INotifyCallBack<CommentListCallback> listener);

    /** 上提获取更多评论
     * @param circleId
     * @param timestamp
     * @param listener
     */
    void loadCircleCommentListDown(String circleId , long timestamp, INotifyCallBack<CommentListCallback> listener);

    /**取消收藏
     * @param recId
     * @param callback
     */
    void reqDelCollection(String recId , INotifyCallBack callback);


    /**收藏分享
     * @param title
     * @param url
     * @param logo
     * @param orgId
     * @param articleId
     * @param callback
     */
    void reqCollectShare(String title,String url,String logo,String orgId,String articleId,INotifyCallBack callback);


    /**获取收藏列表更新接口
     * @param callback
     */
    void loadMyCollectionUp(INotifyCallBack<CollectionListCallback> callback);

    /**获取收藏列表
     * @param time
     * @param callback
     */
    void loadMyCollectionDown(long time ,INotifyCallBack<CollectionListCallback> callback);


    /**获得是否有正文
     * @return
     */
    boolean hasCircleRedPoint();

    /**获取正文iid
     * @return
     */
    int  getCircleRedPointIid();


    /**注册沟通圈主页变化通知
     * @param listener
     */
    void registCircleChangeNotify(INotifyCallBack<CircleChangeNotify> listener);

    /**解注册沟通圈主页变化
     * @param listener
     */
    void unRegistCircleChangeNotify(INotifyCallBack<CircleChangeNotify> listener);

    /**获取当前登录用户的分享信息更新通知
     * @param listener
     */
    void registMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> listener);

    /**解注册当前登录用户的分享信息更新通知
     * @param listener
     */
    void unRegistMyCircleUpdateNotify(INotifyCallBack<MyCircleUpdateNotify> listener);

    /**注册点赞评论变化通知
     * @param listener
     */
    void registCommentChangeNotify(INotifyCallBack<CommentChangeNotify> listener);

    /**取消注册点赞评论变化通知
     * @param listener
     */
    void unRegistCommentChangeNotify(INotifyCallBack<CommentChangeNotify> listener);

    /**注册沟通圈机构更新通知
     * @param listener
     */
    void registNewCircleNotify(INotifyCallBack<CircleNewNotify> listener);

    /**取消注册沟通圈机构更新通知
     * @param listener
     */
    void unRegistNewCircleNotify(INotifyCallBack<CircleNewNotify> listener);


    /**监听某个用户分享的更新
     * @param listener
     */
    void registUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> listener);

    /**取消监听
     * @param listener
     */
    void unRegistUserCircleUpdateNotify(INotifyCallBack<UserCircleUpdateNotify> listener);

    /**收藏变化通知
     * @param listener
     */
    void registCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> listener);

    /**解注册收藏通知
     * @param listener
     */
    void unRegistCollectionChangeNotify(INotifyCallBack<CollectionChangeNotify> listener);

    /**举报
     */
    @Deprecated
    void reqReport(INotifyCallBack callback);

    /**根据用户id查询其分享的附件
     * @param userId
     */
    List<FileParam> queryUserShareAtts(int userId);

    /**从数据库查询分享
     * @param shareId
     */
    CircleEntity queryShareByIdDB(String shareId);

}
