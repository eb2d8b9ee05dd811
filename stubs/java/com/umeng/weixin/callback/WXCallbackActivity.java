// Stand-in for Umeng share's com.umeng.weixin.callback.WXCallbackActivity, the WeChat callback
// screen: there is no share request to answer, so it closes at once.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
