/*
 * Contract for article and curriculum requests. Most methods send a request and deliver the result
 * through the INotifyCallBack they take. A few return data directly, either by turning a string
 * argument into entity lists or by looking up an article by id. It also lets callers register and
 * unregister a callback for new article comments.
 */
package com.dravivan.sdklib.yueyunsdk.artical;

import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentListCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonEntity;
import com.dravivan.sdklib.yueyunsdk.common.IBaseService;
import com.dravivan.sdklib.yueyunsdk.common.entities.FileParam;
import com.dravivan.sdklib.yueyunsdk.content.entities.ContentArtical;

import java.util.List;

public interface IArticalService extends IBaseService{

    /**
     * Takes one cover file and a list of figure files alongside the text fields.
     */
    void reqPubArticle(int typ, String title, FileParam cover, List<FileParam> figures, int categoryId, String source,
                       String content, String summary, INotifyCallBack notifyCallBack);

    void reqLeaveCurriculum(String targetId, String curriId, String content, INotifyCallBack notifyCallBack);

    /**
     * Takes a long timeFlag and an int reqNum, a pair shared by several list requests below.
     */
    void reqLeaveCurriculumList(String targetId, long timeFlag, int reqNum, INotifyCallBack notifyCallBack);

    void reqCurriculumHour(String curriculumId, INotifyCallBack book);

    void reqSearchCurriculum(String keywords, int reqNum, INotifyCallBack notifyCallBack);

    void reqBuyLession(String curriculumId, int totalHour, String couponId, int amount, INotifyCallBack notifyCallBack);

    /**
     * Returns nothing and takes no callback, like setArticleReaded.
     */
    void deleteComment(String commentId);

    void reqPurchasedLessonList(long timeFlag, int reqNum, INotifyCallBack notifyCallBack);

    void reqPublishLessonList(long timeFlag, INotifyCallBack notifyCallBack);

    void reqCurricilumList(long timeFlag, int reqNum, INotifyCallBack notifyCallBack);

    void reqHomeTeacher(INotifyCallBack notifyCallBack);

    void reqHomeRecommend(long timeFlag, INotifyCallBack notifyCallBack);

    void reqArticleSearchGlobal(String keywords,long timeflag, int rn ,INotifyCallBack notifyCallBack);

    void reqArticleSearchLocal(String keywords,long timeflag,  INotifyCallBack notifyCallBack);

    void reqAllLessonLeave(String curriculumId,long timeflag,int reqNum, INotifyCallBack callBack);

    void reqArticleOne(String articleId, long timeflag, INotifyCallBack callBack);

    void reqContentPraise(String articleId, INotifyCallBack notifyCallBack);

    void reqArticleList(List<Artical> articals, INotifyCallBack notifyCallBack);

    /**
     * These three return their lists directly from a string argument, with no callback.
     */
    List<CommentBase> getHomeLogo(String jsonTeachers);

    List<LessonEntity> getLessonList(String list);

    List<ContentArtical> getLessionBanner(String articalModel);

    void setArticleReaded(String articalID);

    void reqLeavePraise(String leaveId, INotifyCallBack notifyCallBack);

    /**
     * Returns the article directly, with no callback.
     */
    Artical queryArticleById(String articleId);

    void reqArticleDelete(String articleId, String categoryId, INotifyCallBack notifyCallBack);

    void reqArticleReport(String articalID, INotifyCallBack notifyCallBack);

    /**
     * Unlike most requests here, its callback is typed with the comment list result.
     */
    void getCommentsDown(String articalID,long timeFlag,INotifyCallBack<ArticleCommentListCallback> callback);

    void reqPubComment(String parentId, String content, String articalId, String toUserID,
                           String toUserRealName,INotifyCallBack notifyCallBack);

    /**
     * Paired with unRegistArticalCommentNewNotify, which takes the same callback type.
     */
    void registArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> notifyCallBack);

    void unRegistArticalCommentNewNotify(INotifyCallBack<ArticleCommentNewNotify> notifyCallBack);
}
