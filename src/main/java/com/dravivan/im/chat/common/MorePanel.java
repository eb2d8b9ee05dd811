/*
 * Wires the buttons of the chat's extra input panel to presenter actions. Each media or location
 * button first checks its permissions. With them granted it calls the presenter; without them it
 * asks the owning activity to request them, and the presenter is not called on that tap. Export
 * chat and file send call the presenter directly. The file option is hidden in some cases.
 */
package com.dravivan.im.chat.common;

import android.Manifest;
import android.content.Context;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.permission.AndPermission;
import com.dravivan.im.chat.groupchat.GroupChatActivity;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;

/**
 * 更多输入面板视图
 *
 **/
public class MorePanel implements View.OnClickListener {
    /**
     * The most pictures one multi-photo pick may return; it is passed to chooseMutilPhoto.
     */
    private final static int MAX_PIC_SEND_COUNT = 3;
    private BaseChatPresenter presenter;
    private BaseChatActivity baseChatActivity;

    private Context context;

    public MorePanel(View panel_more, BaseChatPresenter presenter, BaseChatActivity baseChatActivity) {
        // Permission checks use the application context, so the panel keeps no context of its own
        // beyond the activity it is given.
        context = YueyunClient.getAppContext();
        this.presenter = presenter;
        this.baseChatActivity = baseChatActivity;

        panel_more.findViewById(R.id.ibtn_picture).setOnClickListener(this);
        panel_more.findViewById(R.id.ibtn_camera).setOnClickListener(this);
        panel_more.findViewById(R.id.ibtn_vcamera).setOnClickListener(this);
        panel_more.findViewById(R.id.ibtn_location).setOnClickListener(this);

        panel_more.findViewById(R.id.export_chat).setOnClickListener(this);
        View file_view = panel_more.findViewById(R.id.send_file_layout);
        file_view.setOnClickListener(this);
        // Either check alone hides the file option: it is hidden in group chats and whenever
        // message receipts are turned off.
        if (baseChatActivity instanceof GroupChatActivity) {
            file_view.setVisibility(View.GONE);
        }
        if (!YueyunConfigs.hasMessageReceipt()) {
            file_view.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();


        // The photo path needs both camera and storage permission; if either is missing the
        // activity requests them, and this tap takes no photo.
        if (id == R.id.ibtn_camera) {
            if (AndPermission.hasPermission(context, Manifest.permission.CAMERA)
                    && AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                presenter.takePhoto();
            } else {
                baseChatActivity.reqCameraPermission();
            }

        } else if (id == R.id.ibtn_picture) {

                if(AndPermission.hasPermission(context,Manifest.permission.READ_EXTERNAL_STORAGE)){
                    presenter.chooseMutilPhoto(MAX_PIC_SEND_COUNT);
                }else{
                    baseChatActivity.reqSdCardPermission();
                }


        } else if (id == R.id.ibtn_vcamera) {
            // Video capture adds RECORD_AUDIO to the camera and storage pair; all three must be
            // held.
            if (AndPermission.hasPermission(context, Manifest.permission.CAMERA)
                    && AndPermission.hasPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && AndPermission.hasPermission(context, Manifest.permission.RECORD_AUDIO)) {
                    presenter.vcameraClick();
            } else {
                baseChatActivity.reqVCameraPermission();
            }


        } else if (id == R.id.ibtn_location) {
            if (AndPermission.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    presenter.locationClick();
            } else {
                baseChatActivity.reqLocationPermission();
                }

        } else if (id == R.id.export_chat) {
            presenter.exportChat();

        } else if (id == R.id.send_file_layout) {
            presenter.showFileChooser();

        }
    }
}
