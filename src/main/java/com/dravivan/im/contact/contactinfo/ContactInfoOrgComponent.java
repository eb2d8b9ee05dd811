/*
 * Drives the org-notice panel on the contact page: its agree and reject buttons answer the notice
 * held in the NotifyEntry through the org service, and the service's answer goes back through
 * OrgCompomentResult. The component is its own response callback, so notifyCallBack only forwards
 * the func id and error code. An apply entry of type 20 is answered with reqAnsInviteOrganize,
 * type 11 with reqReplyUserApplication, and any other type sends nothing.
 */
package com.dravivan.im.contact.contactinfo;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.org.entities.ApplyEntry;
import com.dravivan.sdklib.yueyunsdk.org.entities.NotifyEntry;

public class ContactInfoOrgComponent implements INotifyCallBack<UIData> {

    public static final String ORG_NOTIFY = "ORG_NOTIFY";
    /**
     * Null when the page was opened without an org notice, which is exactly what isCurrentOrgShow
     * reports.
     */
    private NotifyEntry milepostEntity;
    private View orgComponentView;
    private OrgCompomentResult orgCompomentResult;

    public ContactInfoOrgComponent(View orgRootView, NotifyEntry orgNotEntry, OrgCompomentResult orgCompomentResult) {

        this.milepostEntity = orgNotEntry;
        this.orgComponentView = orgRootView;
        this.orgCompomentResult = orgCompomentResult;

        initView();
    }

    private void initView() {

        TextView view = (TextView) this.orgComponentView.findViewById(R.id.txtinfo);
        Button btnAgree = (Button) this.orgComponentView.findViewById(R.id.btn_argee);
        Button btnReject = (Button) this.orgComponentView.findViewById(R.id.btn_reject);
        btnAgree.setOnClickListener(mOnClickListener);
        btnReject.setOnClickListener(mOnClickListener);

    }

    public void setVisibility(int setVisibility) {
        this.orgComponentView.setVisibility(setVisibility);
    }

    /**
     * True whenever a notice was passed in, whether or not the panel is visible.
     */
    public boolean isCurrentOrgShow() {
        if (this.milepostEntity == null) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void notifyCallBack(UIData uiData) {
        int fid = uiData.getFuncId();

        // Without a result listener the response is dropped.
        if (orgCompomentResult != null) {
            this.orgCompomentResult.onOrgComponentResult(uiData.getFuncId(), uiData.getErrorCode());

        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // 3 = reject, 2 = agree
            if (v.getId() == R.id.btn_reject) {
                reponseInvite = 3;
            } else {
                reponseInvite = 2;
            }

            // A click assumes a notice exists; the fragment shows this panel only when it received
            // one.
            ApplyEntry itemEntity = milepostEntity.getApplyEntry();

            int type = itemEntity.getType();

            if (type == 20) {
                //被邀请加入部门
                YueyunClient.getOrgService().reqAnsInviteOrganize(milepostEntity.getId(),
                        itemEntity.getOrgId(),
                        itemEntity.getUserId(),
                        reponseInvite,
                        3,
                        ContactInfoOrgComponent.this);

            } else if (type == 11) {
                //自己主动申请加入部门
                YueyunClient.getOrgService().reqReplyUserApplication(milepostEntity.getId(),
                        itemEntity.getOrgId(),
                        itemEntity.getUserId(),
                        reponseInvite,
                        3,
                        ContactInfoOrgComponent.this);
            }

        }

        // Set on every click before the request is built, so no value carries over between clicks.
        private int reponseInvite;
    };

    interface OrgCompomentResult {

        public void onOrgComponentResult(int funcId, int errorDesc);
    }
}
