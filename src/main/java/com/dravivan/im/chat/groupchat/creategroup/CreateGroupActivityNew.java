/*
 * Creates a group from a typed name and an optional introduction, without choosing members. Each
 * text field gets a character-limit watcher. The finish button checks the name, shows progress and
 * sends the create request with this activity as the callback. notifyCallBack then opens the new
 * group's chat on success or shows an error toast on failure. Responses carrying any other
 * function id are ignored.
 */
package com.dravivan.im.chat.groupchat.creategroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

public class CreateGroupActivityNew extends BaseActivity implements View.OnClickListener, INotifyCallBack<UIData> {

    private EditText mEtGroupInfo;//群介绍
    private EditText mEtGroupName;//群名称

    public static void actionLuanch(Activity activity) {
        activity.startActivity(new Intent(activity.getBaseContext(), CreateGroupActivityNew.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_group_new);

        initView();

    }

    private void initView() {

        TitleModule titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.setActionTitle(getString(R.string.create_group));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtGroupInfo = (EditText) findViewById(R.id.etGroupInfo);
        mEtGroupName = (EditText) findViewById(R.id.etGroupName);
        TextView btnFinsh = (TextView) findViewById(R.id.btnFinsh);
        // The name is capped at 12 characters and the introduction at 60. Each watcher reverts
        // only its own field.
        mEtGroupName.addTextChangedListener(new InputlenthLimit(this, mEtGroupName, 12));
        mEtGroupInfo.addTextChangedListener(new InputlenthLimit(this, mEtGroupInfo, 60));

        btnFinsh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnFinsh) {
            // Trimming makes a name of only spaces count as empty, so it is rejected with a toast
            // before any request is sent.
            String groupNameString = mEtGroupName.getText().toString().trim();
            if (TextUtils.isEmpty(groupNameString)){
                ToastUtils.showMessage(getString(R.string.create_group_name));
            }else {
                showProgress(getString(R.string.create_group_ing));
                YueyunClient.getGroupService().reqCreateGroupNew(groupNameString,
                        mEtGroupInfo.getText().toString().trim(), this);
            }
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        if (uiData.isRspSuccess()) {
            // Only responses with function id 385875969 are acted on. For those, the progress
            // dialog is dismissed in both the success and failure branches.
            if (385875969 == uiData.getFuncId()) {
                dismissProgress();
                GroupEntity entry = (GroupEntity) uiData.getData();
                // Opens the returned group's chat with the local user's id. This screen is then
                // finished so going back skips it.
                GroupChatActivity.jump(this, entry.getGroupId(), entry.getGroupName(), YueyunClient.getSelfId(),entry.getType());
                finish();
            }
        } else {
            if (385875969 == uiData.getFuncId()) {
                dismissProgress();
                ToastUtils.showMessage(R.string.create_group_error);
            }
        }

    }


    /**
     * Keeps a field at or under limitLen characters by undoing any edit that exceeds it.
     * beforeTextChanged snapshots the text, and afterTextChanged checks the new length and
     * restores that snapshot when it is too long.
     */
    private static class InputlenthLimit implements TextWatcher {

        private int editStart; // 记录光标
        private int editEnd;
        private String oldString = new String();
        private Context context;
        private EditText editText;

        private int limitLen;
        private CharSequence charSequence;

        public InputlenthLimit(Context context, EditText editText, int limitLen) {
            this.context = context;
            this.editText = editText;
            this.limitLen = limitLen;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
            // A snapshot is taken before every edit. It is exactly what afterTextChanged puts back
            // if the edit overflows.
            charSequence = s;
            oldString = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = editText.getSelectionStart();
            editEnd = editText.getSelectionEnd();

            // Counts characters, not bytes. With limit 12, pasting 3 characters into an
            // 11-character field gives 14, so 2 over, and the whole paste is undone, leaving the
            // original 11.
            int outOfBytes = s.toString().length() - limitLen; // 计算超出的字符数

            if (outOfBytes > 0) {
                // Replacing the Editable fires this watcher again. That second pass sees the
                // restored pre-edit length and does nothing, unless that length was itself already
                // over the limit.
                ToastUtils.showMessage(context.getString(R.string.max_length_limit));
                //恢复之前的内容
                s.replace(0, s.length(), oldString);

            }
        }
    }
}
