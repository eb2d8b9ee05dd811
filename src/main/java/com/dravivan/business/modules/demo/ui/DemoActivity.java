/*
 * Screen with one button and one text view that sends a fixed message through the DemoService
 * singleton and shows the reply. onCreate registers mNotifyCallback for two notify ids and
 * onDestroy removes both, while the send response reaches the same callback because reqSendMsg is
 * handed it directly. The callback switches on the function id, and only the send-response branch
 * changes the screen.
 */
package com.dravivan.business.modules.demo.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.app.R;
import com.dravivan.business.modules.demo.service.DemoService;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.UIData;

public class DemoActivity extends BaseActivity {

    private TextView textView;

    INotifyCallBack mNotifyCallback = new INotifyCallBack<UIData>() {
        @Override
        public void notifyCallBack(UIData uiData) {
            // Function ids with no matching case are ignored.
            switch (uiData.getFuncId()) {
                // send message response
                case 1426063361:
                    doSendMsgRsp(uiData);
                    break;
                // message push
                case 1426063362:
                    doMsgPush(uiData);
                    break;
                // friend info change
                case 1426063616:
                    doFriendInfoChange(uiData);
                    break;

            }
        }

        private void doSendMsgRsp(UIData uiData) {
            // An error code of 0 is the only success case; any other code shows the failure toast
            // and leaves the text view unchanged.
            if (uiData.getErrorCode() == 0) {
                ToastUtils.showMessage("receive: " + uiData.getData());
                // The data must be a String here, or the cast throws ClassCastException.
                textView.setText((String) uiData.getData());
            } else {
                ToastUtils.showMessage("请求失败");
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demo);

        // Registration happens before initView finds textView, but these two ids lead only to
        // empty handlers, so textView is not touched before it is set.
        DemoService.getInstance().registNotifier(1426063616,
                mNotifyCallback);
        DemoService.getInstance().registNotifier(1426063362,
                mNotifyCallback);

        initView();
    }

    private void initView() {
        Button button = (Button) findViewById(R.id.button);
        textView = (TextView) findViewById(R.id.textView);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DemoService.getInstance().reqSendMsg("hello demo", mNotifyCallback);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes exactly the two ids registered in onCreate, with the same callback object,
        // before the base class finishes destroying the activity.
        DemoService.getInstance().unRegistNotifier(1426063616,
                mNotifyCallback);
        DemoService.getInstance().unRegistNotifier(1426063362,
                mNotifyCallback);
        super.onDestroy();
    }

    private void doMsgPush(UIData uiData) {
    }

    private void doFriendInfoChange(UIData uiData) {
    }

}
