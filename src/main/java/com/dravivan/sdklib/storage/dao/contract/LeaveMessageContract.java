/*
 * Declares paging left messages, counting unread ones and recording a reply; the paging argument
 * is a row offset.
 */
package com.dravivan.sdklib.storage.dao.contract;

import com.dravivan.sdklib.dao.TableSchema;
import com.dravivan.sdklib.yueyunsdk.ent.entities.LeaveMessage;

import java.util.List;

public interface LeaveMessageContract extends TableSchema {

    boolean loadPage(List<LeaveMessage> dest, int offset);

    int countUnread();

    void updateReply(int state, String content, String messageId);

}
