package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;
import com.dravivan.sdklib.dao.TableSchema;

import java.util.List;

/**
 * Persistence contract for chat boxes, kept in the table described by TableSchema.
 */
public interface ChatBoxStore extends TableSchema {

    ChatBox findChatBox(String str, int i);

    void insertChatBoxRecord(String str, String str2, int i, int i2);

    void saveChatBox(ChatBox chatBox);

    void saveChatBoxes(List<ChatBox> list);

    void saveChatBoxesOfType(List<ChatBox> list, int i);

    /**
     * The boolean is the flag value to store for the chat box picked out by the string and int.
     */
    void setChatBoxFlag(boolean z, String str, int i);

    void updateChatBoxDraft(String str, String str2, int i);

    void updateChatBoxName(String str, String str2);

    void updateChatBoxState(String str, int i, int i2);

    boolean hasChatBox(String str);

    int countChatBoxes();

    int getChatBoxCount(String str);

    void renameChatBox(String str, String str2);

    void replaceChatBoxes(List<ChatBox> list, int i);

    /**
     * The boolean result reports the outcome of the removal to the caller.
     */
    boolean removeChatBox(String str, int i);

    void clearChatBoxes();

    void mergeChatBoxes(List<ChatBox> list, int i);

    boolean isChatBoxPinned(String str, int i);

    void deleteChatBoxes(List<ChatBox> list, int i);

    void deleteChatBox(String str, int i);

    void markChatBoxRead(String str, int i);
}
