// Stand-in for Xiaomi push's com.xiaomi.mipush.sdk.MiPushMessage: a pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {

    private String content;

    @Override
    public String toString() {
        return "content={" + content + "}";
    }
}
