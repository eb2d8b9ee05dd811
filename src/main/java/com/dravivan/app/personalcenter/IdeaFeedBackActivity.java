/*
 * Collects free-text feedback and sends it to the auth service of YueyunClient, with this activity
 * as the callback. A tap on commit trims the text, refuses empty input with a toast, shows a
 * progress dialog and sends the request. notifyCallBack then hides the progress. It shows the
 * error code on failure, or thanks the user and closes for the matching function id.
 */
package com.dravivan.app.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * 意见反馈
 */
public class IdeaFeedBackActivity extends BaseActivity implements View.OnClickListener,INotifyCallBack<UIData>{

    private EditText mEtIdea;

    public static void jump(Context ctx){
        Intent intent = new Intent(ctx, IdeaFeedBackActivity.class);
        ctx.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idea_feed_back);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleModule.setActionTitle("意见反馈");
        mEtIdea = (EditText) findViewById(R.id.et_idea);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v){
        switch (v.getId()){
            case R.id.commit:
                // Trimming makes input of only spaces or line breaks count as empty, so it is
                // refused just below.
                String ideaString = mEtIdea.getText().toString().trim();
                if (TextUtils.isEmpty(ideaString)){
                    ToastUtils.showMessage("请输入内容");
                    return;
                }
                // The dialog shown here is dismissed in notifyCallBack when the response arrives.
                showProgress(getString(R.string.please_wait));
                YueyunClient.getAuthService().reqIdeaFeedBck(ideaString,
                        IdeaFeedBackActivity.this);
                break;
            default:break;
        }
    }

    @Override
    public void notifyCallBack(UIData data) {
        // Progress is hidden before branching so it closes for both the error and the success
        // responses.
        dismissProgress();
        if (data.isRspError()){
            showErrorToast(data.getErrorCode());
        }else {
            // A successful response carrying any other function id is ignored, and the screen
            // stays open.
            if (data.getFuncId() == 268435468){
                ToastUtils.showMessage("我们会认真读取你的宝贵意见");
                finish();
            }
        }
    }
}
