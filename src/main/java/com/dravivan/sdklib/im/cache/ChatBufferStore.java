/*
 * Declares reading a ChatBuffer by string key and saving one.
 */
package com.dravivan.sdklib.im.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBuffer;
import com.dravivan.sdklib.dao.TableSchema;

public interface ChatBufferStore extends TableSchema {

    ChatBuffer queryChatBuffer(String str);

    void saveChatBuffer(ChatBuffer chatBuffer);
}
