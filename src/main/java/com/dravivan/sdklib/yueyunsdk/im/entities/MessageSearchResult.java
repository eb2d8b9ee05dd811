/*
 * Holds a chat id and a result count in two public mutable fields.
 */
package com.dravivan.sdklib.yueyunsdk.im.entities;

public class MessageSearchResult {
    public String chatId;
    public int resultCount;
}
