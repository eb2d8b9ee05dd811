/*
 * Shows one lesson chapter: a web header that loads the chapter's URL sits above a paged list of
 * leave (comment) entries, with actions to post a comment, praise an entry and tip the author.
 * Every service request reports back through mNotifyCallBack, which branches on the reply's
 * function id. The first page is requested only once the web header reports it has finished
 * loading, and later pages use the last entry's leave time as the cursor. Tips go through coins or
 * Alipay with results reported by callback or mHandler, and a PayInfoEvent from EventBus also
 * counts as a payment result; each success ends in rewardResult.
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
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ActivityRouter;
import com.dravivan.commonlibs.utils.KeyMapDailog;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.DivItemDecoration;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.widget.dialog.DialogUtil;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.artical.entities.LessonLeaveEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayEntity;
import com.dravivan.sdklib.yueyunsdk.property.entities.PayInfoEvent;
import com.dravivan.sdklib.yueyunsdk.utils.DeviceHelper;
import com.dravivan.sdklib.yueyunsdk.utils.HandlerUtil;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CurriculumDetailActivity extends BaseActivity implements LessonLeaveAdapter.OnLeaveListen, View.OnClickListener {

    private SuperRecyclerView mRecyclerView;
    private OnMoreListener mOnMoreListener;
    private LessonLeaveAdapter mAdapter;

    private TitleModule mTitleModule;

    /**
     * Shared with the adapter through setData in initView; handlerAddDatas changes this list and
     * then calls notifyDataSetChanged.
     */
    private List<LessonLeaveEntity> mData = new ArrayList<>();

    public static final String LESSONID = "LESSONID";//作者id
    public static final String PERIODID = "PERIODID";//章节id
    public static final String LOGOID = "LOGOID";//logoid
    public static final String PERIODNAME = "PERIODNAME";//标题
    public static final String URLMSG = "URLMSG";//文章URL
    public static final String TYPE = "TYPE";//类型
    public static final String CREATORNAME = "CREATORNAME";//创建者名称

    private String mLessonID;//作者ID
    private String mPeriodId;//章节id
    private String mLogoId;//logoid
    private String mPeriodName;//标题
    private String mUrlMsg;//文章URL
    private int mType;//0: 普通文章 1:VIP文章 2:调查问卷 3链接
    private String creatorName;

    private KeyMapDailog mDialog;
    private Dialog mRewardDialogDialog;

    /**
     * The first list request waits for the header's web content, so onCreate never calls initData
     * itself.
     */
    private AddX5WebViewHeadAdapter.LoadWebListener loadWebListener = new AddX5WebViewHeadAdapter.LoadWebListener() {
        @Override
        public void onLoadFinished() {
            initData();
        }
    };

    /**
     * Packs the arguments as extras under the keys above; onCreate reads them back under the same
     * keys.
     */
    public static void actionLuanch(Activity activity, String lessonID, String periodId,
                                    String logoId, String periodName, String urlMsg, int type,String creatorName) {

        activity.startActivity(new Intent(activity.getBaseContext(),
                CurriculumDetailActivity.class)
                .putExtra(LESSONID, lessonID)
                .putExtra(PERIODID, periodId)
                .putExtra(LOGOID, logoId)
                .putExtra(PERIODNAME, periodName)
                .putExtra(URLMSG, urlMsg)
                .putExtra(TYPE, type)
                .putExtra(CREATORNAME,creatorName));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_deatil);

        // Registration lets onEventMainThread receive PayInfoEvent; onDestroy undoes it.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        mLessonID = intent.getStringExtra(LESSONID);
        mPeriodId = intent.getStringExtra(PERIODID);
        mLogoId = intent.getStringExtra(LOGOID);
        mPeriodName = intent.getStringExtra(PERIODNAME);
        mUrlMsg = intent.getStringExtra(URLMSG);
        // Falls back to -1 when the launching intent carries no TYPE extra.
        mType = intent.getIntExtra(TYPE, -1);
        creatorName=intent.getStringExtra(CREATORNAME);
        initView();

        initEvent();
    }

    private void initData() {
        YueyunClient.getArticalService().reqLeaveCurriculumList(mPeriodId, 0,1, mNotifyCallBack);
    }

    private void initView() {
        mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.initActionMode(true, false, true, false, false);
        mTitleModule.setActionTitle(mPeriodName);
        // Title bar clicks come to onClick, where the left button finishes the activity.
        mTitleModule.setEvent(this);


        findViewById(R.id.tv_comment).setOnClickListener(this);

        findViewById(R.id.tvReward).setOnClickListener(this);
        mRecyclerView = (SuperRecyclerView) findViewById(R.id.recyclerView);

        SimpleItemAnimator itemAnimator  = (SimpleItemAnimator) mRecyclerView.getRecyclerView().getItemAnimator();
        // Turns off change animations so rows redrawn by notifyDataSetChanged are not cross-faded.
        itemAnimator.setSupportsChangeAnimations(false);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


        mRecyclerView.addItemDecoration(new DivItemDecoration(2, false));

        // Stretches the load-more progress view across the full row width.
        mRecyclerView.getMoreProgressView().getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;

        mAdapter = new LessonLeaveAdapter();
        // Wraps the leave adapter so the web view for mUrlMsg shows above the entries.
        AddX5WebViewHeadAdapter x5WebViewHeadAdapter = new AddX5WebViewHeadAdapter(mAdapter, mUrlMsg, this);
        mAdapter.setOnLeaveListen(this);
        mAdapter.setData(mData);
        x5WebViewHeadAdapter.setmWebListener(loadWebListener);

        // The wrapper goes on the recycler here so setHeaderView can read it back and pass its
        // instanceof check.
        mRecyclerView.setAdapter(x5WebViewHeadAdapter);

        setHeaderView(mRecyclerView, new X5WebViewHeader(this));
    }

    private void initEvent() {


        // Asks for the page after the oldest loaded entry, using its leave time as the cursor.
        mOnMoreListener = new OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                YueyunClient.getArticalService().reqLeaveCurriculumList(mPeriodId, getLastTimestamp(), 1,mNotifyCallBack);
            }
        };
    }

    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // This reply's data is a pair of a Long and the page of leave entries, both handed to
            // handlerAddDatas.
            if (uiData.getFuncId() == 402653213) {

                Pair<Long, List<LessonLeaveEntity>> pair = (Pair<Long, List<LessonLeaveEntity>>) uiData.getData();
                if (pair != null) {
                    long time = pair.first;
                    List<LessonLeaveEntity> mLeaveList = pair.second;
                    handlerAddDatas(time, mLeaveList);
                }
            } else if (uiData.getFuncId() == 402653211) {

                // Reloads from the first page; a 0 cursor makes handlerAddDatas clear the old
                // entries.
                initData();


            } else if (uiData.getFuncId() == 570425380) {
                if (uiData.isRspError()) {
                    // Error 56 opens a confirm dialog with the ucoin-deficiency text; only its
                    // confirm button jumps to the wallet screen.
                    if(uiData.getErrorCode()== 56){
                        DialogUtil.showTwoButtonDialog(CurriculumDetailActivity.this, new DialogUtil.DialogParams(null,
                                getString(R.string.ucoin_deficiency), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                int id = v.getId();
                                if (id == R.id.dialog_sure_btn) {
                                    ActivityRouter.jump(CurriculumDetailActivity.this, "property.WalletActivity");
                                }
                            }
                        }));
                    }else{
                        showErrorToast(uiData.getErrorCode());
                    }
                } else {
                    // A coin tip that succeeds goes straight to rewardResult.
                    rewardResult();
                }

            } else if (uiData.getFuncId() == 570425376) {
                // alipayRewardBuy does nothing when the entity is null.
                final PayEntity payEntity = (PayEntity) uiData.getData();
                if (uiData != null) {
                    alipayRewardBuy(payEntity);
                }
            }
        }
    };


    /**
     * Applies a page on the main thread after 300 ms. A Long of 0 means a fresh load, so the list
     * is cleared first, otherwise entries are appended. Load-more stays on only when the page had
     * more than 9 entries: a page of 10 keeps it, and a page of 9 removes it as the last page.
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

                mAdapter.notifyDataSetChanged();
            }
        }, 300);
    }

    /**
     * Cursor for the next page: the last entry's leave time, or 0 on an empty list, which asks for
     * the first page again.
     */
    private long getLastTimestamp() {

        return mData != null && !mData.isEmpty() ? mData.get(mData.size() - 1).getLeaveTime() : 0;
    }

    /**
     * 给   SuperRecyclerView    添加头布局
     *
     * @param mRecyclerView
     * @param mHeaderView
     */
    public void setHeaderView(SuperRecyclerView mRecyclerView, View mHeaderView) {
        //获取adapter
        RecyclerView.Adapter mOuterAdapter = mRecyclerView.getAdapter();

        // Adds a header only when the recycler holds the web-header wrapper; a null or other
        // adapter is left as it is.
        if (mOuterAdapter != null && mOuterAdapter instanceof AddX5WebViewHeadAdapter) {
            AddX5WebViewHeadAdapter mAdapter = (AddX5WebViewHeadAdapter) mOuterAdapter;
            //判断是否已经添加过头布局
            if (mAdapter.getHeaderViewsCount() == 0) {
                // The count check keeps repeated calls from stacking several headers.
                mAdapter.addHeaderView(mHeaderView);
            }
        }
    }

    @Override
    public void onPraiseListen(final String leaveID) {
        // The reply to the praise request is handled in mNotifyCallBack like every other reply.
        YueyunClient.getArticalService().reqLeavePraise(leaveID, mNotifyCallBack);
    }


    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_comment) {
            mDialog = new KeyMapDailog(getString(R.string.please_writer_commend), new KeyMapDailog.SendBackListener() {
                @Override
                public void sendBack(String str) {
                    // Sends the typed text as a new leave entry for this lesson and chapter, then
                    // closes the input dialog.
                    YueyunClient.getArticalService().reqLeaveCurriculum(mLessonID, mPeriodId, str, mNotifyCallBack);
                    mDialog.dismiss();
                }
            });
            mDialog.show(getSupportFragmentManager(), "dialog");
        } else if (view.getId() == R.id.left_img_event_layout) {
            finish();
        } else if (view.getId() == R.id.tvReward) {
            mRewardDialogDialog = DialogUtil.showRewardDialogDialog(this, new DialogUtil.DialogParams(getString(R.string.reward_author), "", new View.OnClickListener() {
                @Override
                public void onClick(View vIn) {
                    // The reward dialog tags the clicked view with a pair of payment type and
                    // amount. Type 3 pays with coins, 2 with WeChat and 1 with Alipay, and any
                    // other type sends nothing, though the dialog still closes.
                    Pair<Integer, Integer> pair = (Pair<Integer, Integer>) vIn.getTag();
                    int type = pair.first;
                    int amout = pair.second;

                    if (type == 3) {
                        YueyunClient.getPropertySercice().rewardUCoin(amout,2,mPeriodId,mNotifyCallBack);
                    } else if (type == 2) {
                        String phoneIp = DeviceHelper.getLocalIPv4Address(YueyunClient.getAppContext());
                        YueyunClient.getPropertySercice().weChatBuy(amout, Integer.parseInt(YueyunConfigs.PRODUCT_ID), phoneIp, 3, mPeriodId);
                    } else if (type == 1) {
                        YueyunClient.getPropertySercice().reqAlipayBuy(amout, Integer.parseInt(YueyunConfigs.PRODUCT_ID), 3, mPeriodId, 0, mNotifyCallBack);
                    }

                    if(mRewardDialogDialog!=null){
                        mRewardDialogDialog.dismiss();
                    }
                }
            }));
        }
    }

    /**
     * The what-code set on Alipay result messages sent to mHandler.
     */
    private static final int SDK_PAY_FLAG = 1001;

    /**
     * PayTask.payV2 blocks until the Alipay flow ends, so it runs on a new thread and posts its
     * result map back to mHandler.
     */
    private void alipayRewardBuy(final PayEntity payEntity) {
        if (payEntity != null) {
            Runnable payRunnable = new Runnable() {

                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(CurriculumDetailActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = alipay.payV2(payEntity.getSign(), true);

                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG;
                    msg.obj = result;
                    // Moves the result to mHandler so the toast or thank-you dialog is shown from
                    // handleMessage.
                    mHandler.sendMessage(msg);
                }
            };

            // 在子线程中调用
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        }
    }

    /**
     * Shows the thank-you dialog and posts a public leave entry built from the rewardPub text with
     * the current user's name and creatorName.
     */
    private void rewardResult() {
        DialogUtil.showthankDialog(this, new DialogUtil.DialogParams("","",null));
        YueyunClient.getArticalService().reqLeaveCurriculum(mLessonID, mPeriodId, String.format(getString(R.string.rewardPub), YueyunClient.getSelfInfo().getUserName(), creatorName), mNotifyCallBack);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            Map<String, String> result = (Map<String, String>) msg.obj;

            String resultStatus = result.get("resultStatus");
            // Only the status string 9000 counts as paid. Any other value, including a missing
            // key, shows the failure toast, and TextUtils.equals handles a null value.
            if (TextUtils.equals(resultStatus, "9000")) {
                rewardResult();
            } else {
                ToastUtils.showMessage("支付失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so rewardResult and the toast can touch the UI directly; msg 0 is
     * success and any other value is failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(PayInfoEvent event) {
        int msg = event.getMsg();
        if (msg == 0) {
            rewardResult();
        } else {
            ToastUtils.showMessage("支付失败");
        }
    }
}
