/*
 * Handles server responses for the article module. Each handleX method receives a RspParam and
 * passes it to commonHandle from BaseServiceProcess, usually with an RspHandle whose onSuccess
 * parses param.getParam() through ArticalParser or OrgResponseParser. Parsed results are stored
 * through the DaoProvider stores, pushed to the UI with notifyUIObj and a numeric code, or both.
 * The value onSuccess returns is handed back to commonHandle. Several handlers cast the value
 * getParam returns for the response's message id, so that value must have the exact type each
 * handler expects.
 */
package com.dravivan.sdklib.artical.service;

import android.util.Pair;

import com.dravivan.sdklib.artical.cache.DaoProvider;
import com.dravivan.sdklib.artical.json.ArticalParser;
import com.dravivan.sdklib.comment.parser.OrgResponseParser;
import com.dravivan.sdklib.yueyunsdk.artical.constant.ArticalDefine;
import com.dravivan.sdklib.yueyunsdk.artical.entities.Artical;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticalComment;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleCommentNewNotify;
import com.dravivan.sdklib.yueyunsdk.artical.entities.ArticleSearchCallback;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CommentBase;
import com.dravivan.sdklib.yueyunsdk.artical.entities.CurriculumEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.HomeRecommendEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.common.entities.RspParam;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceProcess;
import com.dravivan.sdklib.yueyunsdk.common.service.BaseServiceShare;
import com.dravivan.sdklib.yueyunsdk.common.service.RspHandle;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.List;

/**
 * Lazily created singleton; the private constructor leaves getInstance as the only way to obtain
 * it.
 */
public class ArticalService extends BaseServiceProcess implements ArticalDefine{

    /**
     * Declared volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly built instance.
     */
    private static volatile ArticalService instance;
    private static final String TAG = ArticalService.class.getSimpleName();

    private ArticalService() {

    }

    /**
     * The first check skips the lock once the instance exists. The second check inside the class
     * lock makes two threads that both passed the first check still create only one instance.
     */
    public static ArticalService getInstance(){
        if(instance == null){
            synchronized (ArticalService.class){
                if(instance == null){
                    instance = new ArticalService();

                }
            }
        }
        return instance;
    }


    @Override
    public void onStatusChanged() {

    }

    @Override
    protected void syncModuleData() {

    }

    @Override
    public int getServiceId() {
        return 24;
    }

    /**
     * Returns the object from ArticalShare.getInstance. getServiceShare delegates here, so the
     * base class receives that same lookup.
     */
    public ArticalShare getArticalShare(){
        return ArticalShare.getInstance();
    }


    @Override
    public BaseServiceShare getServiceShare() {
        return getArticalShare();
    }

    /**
     * 课程发布情况
     * @param param
     */
    public void handleArticalPub(final RspParam param){
        // getParam must yield an Artical for this message id. The parser fills that same object in
        // place, and it is returned as the result.
        final Artical artical = (Artical)getParam(param.getMsgId());
        // With no stored Artical, the method logs and returns before commonHandle, so nothing
        // handles this response.
        if(artical == null){
            YLog.e("handleArticalPub local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                ArticalParser.parseArticalDetail(param.getParam(), artical);
                return artical;
            }
        });
    }

    public void handleArticalList(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // No UI notification is sent here; the parsed list goes only to the article store.
                List<Artical> list = ArticalParser.parseArticalList(param.getParam());
                DaoProvider.getArticalStore().saveArticals(list);
                return null;
            }
        });
    }

    public void handleArticalSave(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Parses a single article and saves it to the store. The handler returns null and
                // notifies nobody.
                Artical artical = ArticalParser.parseArtical(param.getParam());
                DaoProvider.getArticalStore().saveArtical(artical);
                return null;
            }
        });
    }

    /**
     * Passes the response to commonHandle without an RspHandle, so no parsing or storing happens
     * here.
     */
    public void handleSimpleAck(RspParam param){
        commonHandle(param);
    }


    /**
     * Behaves the same as handleSimpleAck.
     */
    public void handleSimpleResult(RspParam param){
        commonHandle(param);
    }


    public void handleRemoveArtical(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The stored message-id value is cast to String and passed to markPraised. The UI
                // then receives code 402653209 with a null payload.
                String artId = (String)getParam(param.getMsgId());
                DaoProvider.getArticalStore().markPraised(artId);
                notifyUIObj(402653209, null);
                return null;
            }
        });
    }


    /**
     * 获取所有推荐类型
     * @param param
     */
    public void handleRecommendList(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parsed recommend type list is both sent to the UI under 402653220 and
                // returned.
                List<HomeRecommendEntity> result = ArticalParser.parseHomeRecommendTypeList(param.getParam());
                notifyUIObj(402653220, result);
                return result;
            }
        });
    }


    /**
     * 获取推荐内容
     * @param param
     */
    public void handleRecommendPair(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The stored value must be a non-null Long, because it is unboxed. Pairing it with
                // the parsed list gives the receiver the recommend id together with its content,
                // under 402653221.
                long recommendId = (Long)getParam(param.getMsgId());
                List list = ArticalParser.parseHomeRecommendList(param.getParam());
                Pair<Long, List> pair = new Pair<>(recommendId, list);
                notifyUIObj(402653221, pair);
                return pair;
            }
        });
    }



    public void handleLoadArticalIds(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Same request-id pairing as handleArticalPage, but notified under 402653210.
                long requestId = (Long)getParam(param.getMsgId());
                List<CurriculumEntity> list = ArticalParser.parseCurriculumList(param.getParam());
                Pair<Long, List<CurriculumEntity>> pair = new Pair<>(requestId, list);
                notifyUIObj(402653210, pair);
                return pair;
            }
        });
    }


    public void handleIntResult(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Both outcomes unbox the stored Integer and send it under 402653215, so the UI is
                // notified whether the request succeeded or failed. The stored value must be a
                // non-null Integer.
                int type = (Integer) getParam(param.getMsgId());
                notifyUIObj(402653215, type);
                return type;
            }

            @Override
            public Object onFailure() {
                int type = (Integer) getParam(param.getMsgId());
                notifyUIObj(402653215, type);
                return type;
            }
        });
    }

    public void handleLessonLeaves(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parsed lesson leave list goes to the UI under 402653217 and is returned;
                // nothing is stored.
                List<LessonLeaveEntity> result = ArticalParser.parseLessonLeaveList(param.getParam());
                notifyUIObj(402653217, result);
                return result;
            }
        });
    }

    public void handleArticalPage(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Unboxes the stored Long request id and pairs it with the parsed curriculum list
                // for code 402653216.
                long requestId = (Long)getParam(param.getMsgId());
                List<CurriculumEntity> list = ArticalParser.parseCurriculumList(param.getParam());
                Pair<Long, List<CurriculumEntity>> pair = new Pair<>(requestId, list);
                notifyUIObj(402653216, pair);
                return pair;
            }
        });
    }


    public void handleUpdateDone(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // A signal only: no response body is parsed, and the UI gets 402653214 with a null
                // payload.
                notifyUIObj(402653214, null);
                return null;
            }
        });
    }


    public void handleCurriculumList(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Parses exactly as handleCurriculumSync does, but notifies under 402653218
                // instead of 402653222.
                List<CurriculumEntity> result = ArticalParser.parseCurriculumList(param.getParam());
                notifyUIObj(402653218, result);
                return result;
            }
        });
    }

    public void handleLessonPair(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Pairs the stored Long request id with the parsed lesson leave entries and sends
                // the pair under 402653213.
                long requestId = (Long)getParam(param.getMsgId());
                List<LessonLeaveEntity> list  = ArticalParser.parseLessonLeaveList(param.getParam());
                Pair<Long, List<LessonLeaveEntity>> pair = new Pair<>(requestId, list);
                notifyUIObj(402653213, pair);
                return pair;
            }
        });
    }

     public void handleRemoveDone(RspParam param){
         commonHandle(param, new RspHandle() {
             @Override
             public Object onSuccess() {
                 // The UI receives code 402653211 with a null payload; the response body is not
                 // read.
                 notifyUIObj(402653211,null);
                 return null;
             }
         });
     }


    public void handleStringList(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // The parsed list of strings is sent under 402653219 and returned.
                List<String> result = ArticalParser.parseStringList(param.getParam());
                notifyUIObj(402653219, result);
                return result;
            }
        });
    }


    public void handleCurriculumSync(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                List<CurriculumEntity> result = ArticalParser.parseCurriculumList(param.getParam());
                notifyUIObj(402653222, result);
                return result;
            }
        });
    }

    /**
     * 同步评论
     * @param param
     */
    public void handleGetCommentIds(RspParam param){
        // The stored Pair holds the article id and a maxId. Without it, the response is logged and
        // dropped before commonHandle runs.
        final Pair<String, Long> pair = (Pair<String, Long>) getParam(param.getMsgId());
        if(pair == null){
            YLog.e("handleGetCommentIds local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String articalId = pair.first;
                long maxId = pair.second;
                List<CommentBase> list = ArticalParser.parseCommentBaseList(param.getParam());
                // A null parse result skips the database but is still returned to commonHandle.
                if(list != null){
                    // A maxId of 0 or below replaces the article's stored comment bases with the
                    // new list; a positive maxId goes through saveCommentBases instead. For
                    // example, ("a1", 0) calls replaceCommentBases for a1, while ("a1", 57) calls
                    // saveCommentBases.
                    if(maxId <= 0){
                        DaoProvider.getArticalCommentDao().replaceCommentBases(articalId, list);//覆盖式更新
                    }else{
                        DaoProvider.getArticalCommentDao().saveCommentBases(articalId, list);//增量更新
                    }
                }
                return list;
            }
        });
    }

    /**
     * 评论列表
     * @param param
     */
    public void handleCommentList(final RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Parsed with OrgResponseParser rather than ArticalParser, and written only
                // through the comment writer, with no UI notification.
                List<ArticalComment> list = OrgResponseParser.parseCommentList(param.getParam());
                DaoProvider.getArticalCommentWriter().saveComments(list);
                return null;
            }
        });
    }

    /**
     * 提交评论
     * @param param
     */
    public void handleArticalCommentPub(final RspParam param){
        // The locally created comment for this message id is completed in place from the response.
        // If none is stored, the response is logged and dropped.
        final ArticalComment comment = (ArticalComment)getParam(param.getMsgId());
        if(comment == null){
            YLog.e("handleArticlePubComment local param error");
            return;
        }
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                String content = param.getParam();
                // The comment is filled from the response before it is written to the writer and
                // the comment dao, so both receive the parsed details. The UI notification under
                // 402678784 follows both writes.
                ArticalParser.parseCommentDetail(comment, content);
                DaoProvider.getArticalCommentWriter().saveComment(comment);
                DaoProvider.getArticalCommentDao().saveComment(comment);
                ArticleCommentNewNotify notify = new ArticleCommentNewNotify(comment);
                notifyUIObj(402678784, notify);//更新给UI
                return null;
            }
        });
    }

    public void handleArticalSearch(RspParam param){
        commonHandle(param, new RspHandle() {
            @Override
            public Object onSuccess() {
                // Search results are saved to the article store as in handleArticalList. They are
                // then wrapped with 0 in an ArticleSearchCallback, which is sent under 402653206
                // and returned.
                List<Artical> list = ArticalParser.parseArticalList(param.getParam());
                DaoProvider.getArticalStore().saveArticals(list);
                ArticleSearchCallback callback = new ArticleSearchCallback(list, 0);
                notifyUIObj(402653206, callback);
                return callback;
            }
        });
    }

}
