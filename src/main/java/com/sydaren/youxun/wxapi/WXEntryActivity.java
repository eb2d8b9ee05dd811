/*
 * Adds nothing of its own; all behaviour comes from umeng's WXCallbackActivity.
 */
package com.sydaren.youxun.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
