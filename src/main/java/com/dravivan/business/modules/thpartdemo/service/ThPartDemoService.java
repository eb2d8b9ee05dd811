/*
 * Lazily created singleton that sends point-to-point messages for third-party service id 1. It
 * points at the shared ThPartDemoServiceShare object, and reqSendMsg wraps and escapes the text
 * before handing it to the inherited sendP2p with CID_SEND_MSG.
 */
package com.dravivan.business.modules.thpartdemo.service;

import com.dravivan.business.modules.thpartdemo.constants.ThPartDemoServiceDefine;
import com.dravivan.sdklib.yueyunsdk.INotifyCallBack;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseService;
import com.dravivan.sdklib.yueyunsdk.thpart.base.ThPartBaseServiceShare;

public class ThPartDemoService extends ThPartBaseService {

    private static volatile ThPartDemoService instance;

    private ThPartDemoService() {

    }

    public static ThPartDemoService getInstance() {
        // Double-checked locking: the volatile field lets the unlocked read see a fully built
        // instance, and the second check inside the lock stops two threads that both saw null from
        // creating two.
        if (instance == null) {
            synchronized (ThPartDemoService.class) {
                if (instance == null) {
                    instance = new ThPartDemoService();
                }
            }
        }
        return instance;
    }

    @Override
    public ThPartBaseServiceShare getServiceShare() {
        return ThPartDemoServiceShare.getInstance();
    }

    @Override
    public int getThirdMid() {
        // TH_PART_SERVICE_ID is a byte widened to int, so this returns 1.
        return ThPartDemoServiceDefine.TH_PART_SERVICE_ID;
    }

    public void reqSendMsg(int toIid, String msg, INotifyCallBack callback) {
        // The message is wrapped in an r element with markup characters escaped, so msg stays
        // plain text in the body.
        String body = "<r>" + escapeMarkup(msg) + "</r>";

        sendP2p(ThPartDemoServiceDefine.CID_SEND_MSG, toIid, body, callback);
    }

    private static String escapeMarkup(String s) {
        // String.valueOf turns a null msg into the four-character text "null" instead of throwing.
        String text = String.valueOf(s);
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // The ampersand is escaped too, so text already holding an entity stays literal; for
            // example a<b&c becomes a&lt;b&amp;c.
            switch (c) {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
