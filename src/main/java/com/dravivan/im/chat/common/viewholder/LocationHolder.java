/*
 * Binds a location message into a chat row; the message content holds an address followed by
 * latitude and longitude. refreshView fills the row after the base refresh. setLocationItem shows
 * the address, aligns the bubble by sender, and wires tap and long-press on the bubble. A tap
 * parses the coordinates and the full address and passes a marker to ThirdMapManager to show the
 * map. measureMsgContentWidth reports a fixed dp value rather than a measured width.
 */
package com.dravivan.im.chat.common.viewholder;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.location.ThirdLocation;
import com.dravivan.commonlibs.location.ThirdMapManager;
import com.dravivan.commonlibs.location.ThirdMapMarker;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.UIUtils;
import com.dravivan.commonlibs.widget.HeadView;
import com.dravivan.im.chat.common.BaseChatPresenter;
import com.dravivan.im.chat.common.ChatItemMenuEvent;
import com.dravivan.im.chat.customviews.MessageReceiptStatusView;
import com.dravivan.sdklib.yueyunsdk.YueyunClient;
import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.List;

public class LocationHolder extends BaseChatHolder {

    private TextView tvLocation;

    /**
     * This width in dp is reported as the content width; it is converted to pixels on each call.
     */
    private int locationMaxWidth = 260;


    public LocationHolder(Activity activity, BaseChatPresenter presenter) {
        super(activity,presenter);
    }

    @Override
    public int measureMsgContentWidth() {
        // No view is measured, so every location row reports the same width whatever the length of
        // its address.
        return UIUtils.dp2px(locationMaxWidth);
    }

    @Override
    public int getHolderLayout() {
        return R.layout.adapter_item_chat_location_green;
    }

    private View.OnClickListener onLocationItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // content is "address,latitude,longitude"
            String content = msg.getMsgContent();
            String[] strings = content.split(",");
            // Assumes at least three fields. Latitude and longitude are the last two fields, so the
            // address may itself contain commas.
            String Latitude = strings[strings.length - 2];
            String Longitude = strings[strings.length - 1];
            // Cutting at the second-last comma keeps commas inside the address. For "Shop, Main
            // St,1.5,2.5" the last comma is at index 17, the one before it at 13, so the address
            // is "Shop, Main St". With only one comma, the inner lastIndexOf returns -1 and
            // substring throws.
            String address = content.substring(0, content.lastIndexOf(',', content.lastIndexOf(',') - 1));

            ThirdMapMarker marker = new ThirdMapMarker();
            ThirdLocation loc = new ThirdLocation();
            // Double.valueOf throws NumberFormatException if either field is not a number, and the
            // map is not shown.
            loc.setLatitude(Double.valueOf(Latitude));
            loc.setLongitude(Double.valueOf(Longitude));
            loc.setAddress(address);
            marker.setmText(address);
            marker.setmLoc(loc);
            ThirdMapManager.getInstance().showMap(getActivity(), marker, ResourceUtil.getString(R.string.str_location));
        }
    };


    void setLocationItem() {
        // The bubble shows only the text before the first comma. For "Shop, Main St,1.5,2.5" it
        // shows "Shop", while a tap uses the whole address "Shop, Main St".
        String location = msg.getMsgContent().split(",")[0];
        tvLocation.setText(location);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) lineContent.getLayoutParams();
        if (null == params) {
            params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }
        // Height is set back to wrap content even when existing params are reused.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        if (msg.getSenderId() == YueyunClient.getSelfId()) {

            params.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        } else {
            params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        }

        lineContent.setLayoutParams(params);


        // Both tap and long-press go on chat_pop_layout, the whole bubble. The message is also
        // tagged on it under R.id.message_tag.
        chat_pop_layout.setClickable(true);
        chat_pop_layout.setTag(R.id.message_tag, msg);
        chat_pop_layout.setOnClickListener(onLocationItemClick);
        chat_pop_layout.setOnLongClickListener(new ChatItemMenuEvent(position, msg, getActivity(), presenter));
    }


    @Override
    public View initView() {
        tvName = (TextView) mRootView.findViewById(R.id.tv_name);
        tvLocation = (TextView) mRootView.findViewById(R.id.tv_location);

        tvTopDate = (TextView) mRootView.findViewById(R.id.tv_time_sysinfo);
        time_and_divider = mRootView.findViewById(R.id.time_and_divider);
        time_divider = mRootView.findViewById(R.id.time_divider);

        tvHeadMine = (HeadView) mRootView.findViewById(R.id.tv_head_mine);
        tvHeadOther = (HeadView) mRootView.findViewById(R.id.tv_head_other);
        lineContent = (LinearLayout) mRootView.findViewById(R.id.line_content);


        pSend = mRootView.findViewById(R.id.progress_send);
        btnResend = mRootView.findViewById(R.id.btn_resend);
        msgReceiptStatusView = (MessageReceiptStatusView) mRootView.findViewById(R.id.message_receipt_status_view);
        tv_pop_time = (TextView) mRootView.findViewById(R.id.tv_datetime);
        chat_pop_layout = (ViewGroup) mRootView.findViewById(R.id.chat_pop_layout);
        ivManage = (ImageView) mRootView.findViewById(R.id.ivManage);

        tvHeadOther.setOnClickListener(onHeadOtherClick);

        return mRootView;
    }

    @Override
    public void setData(List<ImMessage> msgList, int position) {
        this.msgList = msgList;
        this.msg = msgList.get(position);
        this.position = position;

        refreshView();
    }

    @Override
    public void refreshView() {
        super.refreshView();

        setMessageReceiptStatusView();
        setLocationItem();
        setTimeComp();
        setHeadComp();
        setDelivering();
        setResend();
        setReplyMsgView();
    }
}
