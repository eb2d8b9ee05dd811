/*
 * Shows one text field of a group: the description when the content type is 2, and the affiche for
 * any other type. The group is looked up by the ID passed in the launch intent. onCreate must read
 * the extras and query the group before initView and initData, because both of them read
 * mGroupEntity and mContentType. The right title action opens the editor. When the editor returns
 * data for request code 10000, onActivityResult shows the returned text.
 */
package com.dravivan.im.chat.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.commonlibs.word.InputTextActivityNew;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.group.entities.GroupEntity;

public class ShowContentActivity extends BaseActivity {

    private String mGroupID;
    private int mContentType;
    private GroupEntity mGroupEntity;

    private TextView mTvNoContent;
    private TextView mTvContent;


    /**
     * Puts the group ID and content type into the intent extras that onCreate reads back under the
     * same keys.
     */
    public static void actionLuanch(Activity activity, String groupId, int contentType){
        activity.startActivity(new Intent(activity.getBaseContext(), ShowContentActivity.class)
        .putExtra("GROUP_ID", groupId)
        .putExtra("TYPE_GROUP_CONTENT", contentType));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_content);
        mGroupID = getIntent().getStringExtra("GROUP_ID");
        mContentType = getIntent().getIntExtra("TYPE_GROUP_CONTENT", -1);
        // The group must be queried before initView, so that the edit-permission check sees the
        // entity; a null result leaves the content text empty.
        mGroupEntity = YueyunClient.getGroupService().queryGroupDetail(mGroupID);
        // initView must run before initData, because initData writes into mTvContent and
        // mTvNoContent, which initView looks up.
        initView();
        initData();
    }

    private void initData(){
        if(mGroupEntity != null){
            // Type 2 picks the description; every other value picks the affiche, including the
            // default -1 used when no extra was passed.
            mTvContent.setText(mContentType==2 ? mGroupEntity.getGroupDescribe(): mGroupEntity.getGroupAffiche());
        }

        // Whitespace counts as empty: text such as "  " hides the content view and shows the
        // placeholder.
        if(TextUtils.isEmpty(mTvContent.getText().toString().trim())){
            mTvNoContent.setVisibility(View.VISIBLE);
            mTvContent.setVisibility(View.GONE);
        }else{
            mTvNoContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);
        }

    }

    private void initView(){
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        // 群主或管理员(角色 2)可编辑
        if(mGroupEntity != null && (mGroupEntity.getSponsorId() == YueyunClient.getSelfId() || mGroupEntity.getGroupRole() == 2)) {
            // The two calls differ only in their last flag, which is true when the current user is
            // the sponsor or the group role equals 2.
            titleModule.initActionMode(true, false, true, false, true);
        }else{
            titleModule.initActionMode(true, false, true, false, false);
        }
        titleModule.setActionTitle(mContentType==2 ? getString(R.string.group_describe) : getString(R.string.affice));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        titleModule.setRightEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the editor with the same group ID and content type; its result comes back
                // through onActivityResult.
                InputTextActivityNew.actionLuanch(ShowContentActivity.this, mGroupID, mContentType);
            }
        });
        mTvContent = (TextView) findViewById(R.id.tvContent);
        mTvNoContent = (TextView)findViewById(R.id.tvNoContent);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10000 with a non-null intent is handled; a result without data leaves
        // the view unchanged.
        if(requestCode== 10000 && data!=null){
            mTvNoContent.setVisibility(View.GONE);
            mTvContent.setVisibility(View.VISIBLE);


            // The returned text is shown directly, without querying the group again.
            String content = data.getStringExtra("CONTENT");
            mTvContent.setText(content);
        }
    }

}
