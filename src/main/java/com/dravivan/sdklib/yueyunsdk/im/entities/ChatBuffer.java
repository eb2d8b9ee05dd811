/*
 * Holds a chat target and a content string as a mutable pair. chatto is public, so other code can
 * change it without the setter, and toString prints both values.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

public class ChatBuffer {

    public static final String CHAT_FLAG = "i";
    public static final String GROUP_CHAT_FLAG = "g";
    public String chatto;
    private String content;

    public String getChatto() {
        return chatto;
    }

    public String getContent() {
        return content;
    }

    public void setChatto(String chatto) {
        this.chatto = chatto;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public String toString() {
        return "chatto = " + chatto + "content = " + content;
    }
}
