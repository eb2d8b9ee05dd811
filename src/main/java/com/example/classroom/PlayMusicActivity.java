/*
 * Plays a course's audio lessons and shows the comments on the current lesson below a player
 * header. Users can page through comments, post and like them, and tip the author. onCreate reads
 * the intent extras and rebuilds the lesson list from its string. initView then puts
 * AddPlayMusicHeadAdapter, wrapping LessonLeaveAdapter, into a SuperRecyclerView. Requests go to
 * the service clients with this activity as INotifyCallBack, and notifyCallBack routes each
 * response by function id: comment pages into mData, hour entries into the head adapter, tip
 * results into rewardResult. Changing track, from the header buttons or the list screen, requests
 * hours and the first comment page for the new lesson.
 */
package com.example.classroom;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.dravivan.commonlibs.audio.Mp3PlayerWrapper;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.KeyMapDailog;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonEntity;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayInfoEvent;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PlayMusicActivity extends BaseActivity implements INotifyCallBack<UIData>, AddPlayMusicHeadAdapter.OnHeadClickListen, Mp3PlayerWrapper.PlayMusicListen, LessonLeaveAdapter.OnLeaveListen {

    /**
     * Passed to LessonLeaveAdapter in initView and never reassigned; handlerAddDatas changes it in
     * place and then notifies the head adapter.
     */
    private List<LessonLeaveEntity> mData = new ArrayList<>();
    private static final String FILEID = "FILEID";
    private static final String ALLLESSON = "ALLLESSON";
    private static final String ISBUY = "ISBUY";
    private static final String CREATORNAME = "CREATORNAME";
    private static final String LOGOID = "LOGOID";
    private SuperRecyclerView mRecyclerView;
    private List<LessonEntity> mLessonEntities;
    /**
     * File IDs in the same order as mLessonEntities, filled once in initData, so an index into one
     * is an index into the other.
     */
    private ArrayList<String> musicList = new ArrayList<>();
    private AddPlayMusicHeadAdapter mAddPlayMusicHeadAdapter;
    /**
     * File ID of the lesson to start with; initData matches it against each lesson's file ID.
     */
    private String mFileIDIndex;
    private String mAllLesson;
    private OnMoreListener mOnMoreListener;
    private Mp3PlayerWrapper mMp3PlayerWrapper;
    private String mTitle;
    private String creatorName;
    private String mLessonID;
    private String mContentid;
    private KeyMapDailog mDialog;

    /**
     * Stays 0 when no lesson's file ID matches mFileIDIndex.
     */
    private int currentIndex;
    private Dialog mRewardDialogDialog;
    private String mLogoID;
    private boolean mIsBuy;
    /**
     * Set as the what of the message the pay thread posts; handleMessage does not check it.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * Sets only the file ID, lesson list and logo extras; CONTENTID, CREATORNAME and ISBUY are
     * read in onCreate and therefore arrive as null, null and false when launched this way.
     */
    public static void actionLuanch(Activity context, String fileId, String allLesson, String logoID) {
        context.startActivity(new Intent(context.getBaseContext(), PlayMusicActivity.class)
                .putExtra(FILEID, fileId)
                .putExtra(ALLLESSON, allLesson)
                .putExtra(LOGOID, logoID));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_music);
        disableSystemBarTint();
        // Registered here and unregistered in onDestroy; while registered, onEventMainThread
        // receives PayInfoEvent.
        EventBus.getDefault().register(this);
        // Dismissed in notifyCallBack on the first response of any kind.
        showProgress(getString(R.string.please_wait));

        // Shared player instance; onDestroy releases it.
        mMp3PlayerWrapper = Mp3PlayerWrapper.getMp3PlayerWrapper();
        mMp3PlayerWrapper.setPlayMusicListen(this);

        mFileIDIndex = getIntent().getStringExtra(FILEID);
        mContentid = getIntent().getStringExtra("CONTENTID");
        mAllLesson = getIntent().getStringExtra(ALLLESSON);
        creatorName = getIntent().getStringExtra(CREATORNAME);
        mLogoID = getIntent().getStringExtra(LOGOID);
        mIsBuy = getIntent().getBooleanExtra(ISBUY, false);
        // When this is null, initView skips initEvent and initData, so no requests are sent and
        // mOnMoreListener stays null.
        mLessonEntities = YueyunClient.getArticalService().getLessonList(mAllLesson);
        initView();
    }

    @DebugLog
    private void initView() {
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);
        ((SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator()).setSupportsChangeAnimations(false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        LessonLeaveAdapter mLessonLeaveAdapter = new LessonLeaveAdapter();
        mAddPlayMusicHeadAdapter = new AddPlayMusicHeadAdapter(mLessonLeaveAdapter, this, mMp3PlayerWrapper);
        mAddPlayMusicHeadAdapter.setOnHeadClickListen(this);
        mLessonLeaveAdapter.setOnLeaveListen(this);
        mLessonLeaveAdapter.setData(mData);

        mRecyclerView.setAdapter(mAddPlayMusicHeadAdapter);

        // Must follow setAdapter, because setHeaderView reads the adapter back from the view.
        setHeaderView(mRecyclerView, new PlayMusicHeader(this));

        // 请求数据
        if (mLessonEntities != null) {
            // initEvent must run first so that mOnMoreListener exists before a response reaches
            // handlerAddDatas, which may install it.
            initEvent();
            initData();
        }
    }

    @DebugLog
    private void initData() {
        // Runs 200 ms later on the main thread, after initView has returned.
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // With file IDs A, B, C and mFileIDIndex B, musicList becomes [A, B, C],
                // currentIndex is 1, and title and lesson ID come from B. If several lessons
                // match, the last one wins; if none match, mTitle and mLessonID stay null.
                for (int i = 0; i < mLessonEntities.size(); i++) {
                    LessonEntity lessonEntity = mLessonEntities.get(i);
                    String fileID = lessonEntity.getFileID();
                    if (mFileIDIndex.equals(fileID)) {
                        mTitle = lessonEntity.getTitle();
                        mLessonID = lessonEntity.getLessonID();
                        currentIndex = i;
                    }
                    musicList.add(fileID);
                }

                //设置播放列表
                mAddPlayMusicHeadAdapter.setPlay(musicList, currentIndex, mTitle, mLogoID);

                // 获取留言
                YueyunClient.getArticalService().reqLeaveCurriculumList(mLessonID, 0, 1, PlayMusicActivity.this);
                // 获取时间条目
                YueyunClient.getArticalService().reqCurriculumHour(mLessonID, PlayMusicActivity.this);
            }
        }, 200);
    }

    private void initEvent() {
        // Each further page uses the lesson at the player's current position and the time of the
        // last loaded comment as the cursor.
        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                // 获取留言
                YueyunClient.getArticalService().reqLeaveCurriculumList(getCurrentLessonID(mMp3PlayerWrapper.getCurrentposition()), getLastTimestamp(), 1, PlayMusicActivity.this);

            }
        };

    }

    /**
     * Adds the header only when the adapter is an AddPlayMusicHeadAdapter with no header yet, so
     * repeated calls do not stack headers; any other adapter is left untouched.
     */
    public void setHeaderView(SuperRecyclerView view, View headerView) {
        RecyclerView.Adapter mAdapter = view.getAdapter();

        if (mAdapter != null && mAdapter instanceof AddPlayMusicHeadAdapter) {
            AddPlayMusicHeadAdapter mHeaderAndFooterAdapter = (AddPlayMusicHeadAdapter) mAdapter;
            if (mHeaderAndFooterAdapter.getHeaderViewsCount() == 0) {
                mHeaderAndFooterAdapter.addHeaderView(headerView);
            }
        }
    }

    // 获取最后一条留言的时间戳
    private long getLastTimestamp() {
        // Returning 0 makes the next request a first-page request, which handlerAddDatas treats as
        // a full replace.
        if (mData == null || mData.isEmpty()) {
            return 0;
        } else {
            return mData.get(mData.size() - 1).getLeaveTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Mp3PlayerWrapper.getMp3PlayerWrapper().release();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    // 支付结果回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayInfoEvent event) {
        int msg = event.getMsg();
        if (msg == 0) {
            rewardResult();
        } else {
            ToastUtils.showMessage("支付失败");
        }
    }

    @Override
    public void notifyCallBack(UIData data) {
        // Dismisses progress for every response, error or not.
        dismissProgress();
        if (data.isRspError()) {
            // This function id is also the tip-success branch below. With this error code, the
            // dialog's confirm button opens the wallet screen; every other error shows a toast for
            // its code.
            if (data.getFuncId() == 570425380 && data.getErrorCode() == 56) {
                final DialogUtil.DialogParams dialogParams = new DialogUtil.DialogParams(null, getString(R.string.ucoin_deficiency), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.dialog_sure_btn:
                                ActivityRouter.jump(PlayMusicActivity.this, "property.WalletActivity");
                                break;
                            default:
                                break;
                        }
                    }
                });
                DialogUtil.showTwoButtonDialog(this, dialogParams);
            } else {
                showErrorToast(data.getErrorCode());
            }
        } else {
            if (data.getFuncId() == 402653213) {
                //获取留言列表
                Pair<Long, List<LessonLeaveEntity>> pairLessonLeave = (Pair<Long, List<LessonLeaveEntity>>) data.getData();
                if (pairLessonLeave != null) {
                    // The first value of the pair is passed to handlerAddDatas, where 0 means
                    // replace the list instead of appending to it.
                    long time = pairLessonLeave.first;
                    List<LessonLeaveEntity> mLeaveList = pairLessonLeave.second;
                    handlerAddDatas(time, mLeaveList);
                }
            } else if (data.getFuncId() == 402653211) {
                //留言
                YueyunClient.getArticalService().reqLeaveCurriculumList(getCurrentLessonID(mMp3PlayerWrapper.getCurrentposition()), 0, 1, this);

            } else if (data.getFuncId() == 402653214) {
                //赞
                ToastUtils.showMessage("赞成功...");

            } else if (data.getFuncId() == 402653219) {
                //获取时间条目
                List<String> mListHour = (List<String>) data.getData();
                // Hour entries for the current lesson go straight to the head adapter.
                mAddPlayMusicHeadAdapter.setData(mListHour);

            } else if (data.getFuncId() == 570425380) {
                // 打赏
                rewardResult();
            } else if (data.getFuncId() == 570425376) {
                // 支付宝支付
                PayEntity payEntity = (PayEntity) data.getData();
                if (data != null) {
                    alipayRewardBuy(payEntity);
                }
            }
        }
    }

    /**
     * 调起支付宝支付
     */
    private void alipayRewardBuy(final PayEntity payEntity) {
        // payV2 runs on a new thread, and its result map is handed to mHandler, so the result is
        // handled on the main thread that created the handler. Nothing happens when payEntity is
        // null.
        if (payEntity != null) {
            Runnable payRunnable = new Runnable() {
                @Override
                public void run() {
                    PayTask alipay = new PayTask(PlayMusicActivity.this);
                    Map<String, String> result = alipay.payV2(payEntity.getSign(), true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                }
            };
            // 必须异步调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Created during activity construction with no looper argument, so it is bound to the main
     * thread's looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, String> result = (Map<String, String>) msg.obj;
            String resultStatus = (String) result.get("resultStatus");
            if ("9000".equals(resultStatus)) {
                rewardResult();
            } else {
                // resultStatus 为非“9000”则按支付失败处理
                ToastUtils.showMessage("支付失败");
            }
        }
    };

    /**
     * Shows the thank-you dialog and posts an automatic comment on the current lesson, built from
     * the rewardPub format with the user's own name and creatorName. The posting response then
     * triggers a reload of the comment list.
     */
    private void rewardResult() {
        DialogUtil.DialogParams mDialogPar = new DialogUtil.DialogParams("", "", null);
        DialogUtil.showthankDialog(this, mDialogPar);
        YueyunClient.getArticalService().reqLeaveCurriculum(mContentid, getCurrentLessonID(mMp3PlayerWrapper.getCurrentposition()),
                String.format(getString(R.string.rewardPub), YueyunClient.getSelfInfo().getUserName(), creatorName), this);
    }

    /**
     * Applied 300 ms later on the main thread. When time is 0 the list is replaced, otherwise the
     * page is appended. Paging stays on only when a page has more than 9 items. For example, a
     * first page of 10 clears the list, adds 10 and installs the more listener; a next page of 4
     * appends to 14 and removes it.
     */
    private void handlerAddDatas(final long time, final List<LessonLeaveEntity> mLeaveList) {
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (time == 0) {
                    mData.clear();
                }
                if (mLeaveList != null) {
                    mData.addAll(mLeaveList);
                }
                if (mLeaveList != null && mLeaveList.size() > 9) {
                    mRecyclerView.setupMoreListener(mOnMoreListener, 1);
                } else {
                    mRecyclerView.removeMoreListener();
                }
                mAddPlayMusicHeadAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    @Override
    public void onLeaveListen(int position) {
        // The lesson ID is captured before the dialog opens, so the comment goes to this lesson
        // even if the track changes while typing.
        final String lessId = mLessonEntities.get(position).getLessonID();
        mDialog = new KeyMapDailog("请输入评论:", new KeyMapDailog.SendBackListener() {

            @Override
            public void sendBack(String str) {

                // The posting response, handled in notifyCallBack, reloads the first comment page.
                YueyunClient.getArticalService().reqLeaveCurriculum(mContentid, lessId, str, PlayMusicActivity.this);
                mDialog.dismiss();
            }
        });
        mDialog.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Also called from onActivityResult with the index picked in the list screen. The same
     * musicList is reused, and only the index and title change before hours and the first comment
     * page are requested.
     */
    @Override
    public void nextListen(int position) {
        showProgress(getString(R.string.please_wait));
        if (position < mLessonEntities.size()) {
            LessonEntity lessonEntity = mLessonEntities.get(position);
            String title = lessonEntity.getTitle();
            mAddPlayMusicHeadAdapter.setPlay(musicList, position, title, mLogoID);
            // 获取时间条目
            YueyunClient.getArticalService().reqCurriculumHour(lessonEntity.getLessonID(), this);
            // 获取留言
            YueyunClient.getArticalService().reqLeaveCurriculumList(lessonEntity.getLessonID(), 0, 1, PlayMusicActivity.this);
        }
    }

    @Override
    public void lastListen(int position) {
        // Unlike nextListen, this indexes the list directly, so position must be a valid lesson
        // index.
        showProgress(getString(R.string.please_wait));
        LessonEntity lessonEntity = mLessonEntities.get(position);
        String title = lessonEntity.getTitle();
        mAddPlayMusicHeadAdapter.setPlay(musicList, position, title, mLogoID);
        // 获取时间条目
        YueyunClient.getArticalService().reqCurriculumHour(lessonEntity.getLessonID(), this);
        // 获取留言
        YueyunClient.getArticalService().reqLeaveCurriculumList(lessonEntity.getLessonID(), 0, 1, PlayMusicActivity.this);
    }

    @Override
    public void onPraiseListen(String leaveID) {
        // The response only shows a toast; the comment list is not reloaded.
        YueyunClient.getArticalService().reqLeavePraise(leaveID, this);
    }

    @Override
    public void finsh() {
        finish();
    }


    @Override
    public void onMusicClick() {
        // Opens the list with the player's current index marked; the picked index returns through
        // onActivityResult.
        MusicListActivity.actionLuanch(this, mAllLesson, mIsBuy, mMp3PlayerWrapper.getCurrentposition());
    }

    /**
     * position must be a valid index into mLessonEntities.
     */
    private String getCurrentLessonID(int position) {
        return mLessonEntities.get(position).getLessonID();
    }

    @Override
    public void onReward(int position) {
        // The lesson ID is fixed when the dialog opens and used by every tip button.
        final String temp = mLessonEntities.get(position).getLessonID();
        // 打赏
        mRewardDialogDialog = DialogUtil.showRewardDialogDialog(this, new DialogUtil.DialogParams(getString(R.string.reward_author), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each dialog button carries a (type, amount) tag. Type 3 pays with coins and its
                // response comes to notifyCallBack. Type 2 calls weChatBuy with no callback. Type
                // 1 requests payment data, and the response for that request starts
                // alipayRewardBuy. Any other type only closes the dialog.
                Pair<Integer, Integer> rewardConfigPair = (Pair<Integer, Integer>) v.getTag();
                int type = rewardConfigPair.first;
                int amount = rewardConfigPair.second;
                if (type == 3) {
                    YueyunClient.getPropertySercice().rewardUCoin(amount, 2, temp, PlayMusicActivity.this);
                } else if (type == 2) {
                    String ip = DeviceHelper.getLocalIPv4Address(YueyunClient.getAppContext());
                    int productId = Integer.parseInt(YueyunConfigs.PRODUCT_ID);
                    YueyunClient.getPropertySercice().weChatBuy(amount, productId, ip, 3, temp);
                } else if (type == 1) {
                    YueyunClient.getPropertySercice().reqAlipayBuy(amount, Integer.parseInt(YueyunConfigs.PRODUCT_ID), 3, temp, 0, PlayMusicActivity.this);
                }
                if (mRewardDialogDialog != null) {
                    mRewardDialogDialog.dismiss();
                }
            }
        }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            // Matches MusicListActivity's request code; the result code is not checked. Leaving
            // that screen through its back image sets no result data, so data is null and nothing
            // changes.
            if (requestCode == 1000) {
                int position = data.getIntExtra("POSITION", -1);
                if (position != -1) {
                    // Called before nextListen switches the header to the picked lesson.
                    mMp3PlayerWrapper.setSuspend(false);
                    nextListen(position);
                }
            }
        }
    }
}
