/*
 * Screen that lets the user write text and publish it to a group through the group service. The
 * caller starts it with a group id and a content type; type 2 gives the describe title and any
 * other value gives the affice title. The commit button sends the trimmed text with
 * mNotifyCallBack. On success, that callback returns the text to the caller under CONTENT with
 * result code 10001 and closes the screen.
 */
package com.dravivan.commonlibs.word;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;

public class InputTextActivityNew extends BaseActivity implements View.OnClickListener{

    private EditText mInputWord;
    private int mContentType;
    private String mGroupID;

    public final static int CODE_PUBILISH_RESULT = 10000;//发布

    /**
     * 打开群内容发布页
     *
     * @param activity    Activity
     * @param groupID     group id
     * @param contentType type
     */
    public static void actionLuanch(Activity activity, String groupID, int contentType) {
        // The GROUP_ID and TYPE_GROUP_CONTENT extras are read back in onCreate, and the caller
        // sees the result under CODE_PUBILISH_RESULT.
        activity.startActivityForResult(new Intent(activity.getBaseContext(), InputTextActivityNew.class).putExtra
                        ("GROUP_ID", groupID)
                        .putExtra("TYPE_GROUP_CONTENT", contentType),
                CODE_PUBILISH_RESULT);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_text_new);
        mGroupID = getIntent().getStringExtra("GROUP_ID");
        // The value is -1 when the extra is absent, which selects the affice title.
        mContentType = getIntent().getIntExtra("TYPE_GROUP_CONTENT", -1);
        initView();
    }

    private void initView() {
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(mContentType == 2 ?
                getString(R.string.pub_describe) : getString(R.string.pub_affice));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Closes with no result set, so the caller gets RESULT_CANCELED.
                finish();
            }
        });
        mInputWord = (EditText) findViewById(R.id.input_word);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.commit) {
            // Whitespace-only input counts as empty and is not sent.
            if (TextUtils.isEmpty(mInputWord.getText().toString().trim())) {
                ToastUtils.showMessage("内容不能为空哦");
            } else {
                YueyunClient.getGroupService().reqPubGroupAffice(mContentType,mGroupID,
                        mInputWord.getText().toString().trim(),mNotifyCallBack);
            }
        }
    }

    private INotifyCallBack<UIData> mNotifyCallBack = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData data) {
            if (data.isRspSuccess()) {
                ToastUtils.showMessage("发布成功...");
                Intent intent = new Intent();
                intent.putExtra("CONTENT", mInputWord.getText().toString().trim());
                // The result code is 10001 rather than RESULT_OK, so the caller must check for
                // this value.
                setResult(10001, intent);
                InputTextActivityNew.this.finish();
            } else {
                // On failure the screen stays open with the text intact, so the user can commit
                // again.
                ToastUtils.showMessage("发布失败,请重新发布...");
            }
        }
    };
}
