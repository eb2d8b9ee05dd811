package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

/**
 * Stores message ids, which are kept apart from the full message rows.
 */
public interface ChatMessageIndex extends TableSchema {

    List<String> queryMessageIds(int i, int i2, long j);

    List<String> queryMessageIdsByChat(String str);

    void deleteMessagesOfType(int i);

    void deleteMessagesBefore(int i, int i2);

    /**
     * Writes a list of message ids under one string key, together with two ints and a long.
     */
    void insertMessageIds(String str, List<String> list, int i, int i2, long j);

    void saveMessages(List<ImMessage> list, int i);

    void saveMessagesWithState(List<ImMessage> list, int i, int i2, int i3);
}
