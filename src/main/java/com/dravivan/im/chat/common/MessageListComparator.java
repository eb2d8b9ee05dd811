/*
 * Orders chat boxes by top timestamp, newest first. On a tie, a box with unread messages goes
 * before one without. Otherwise the box with the newer timestamp goes first. A null on either side
 * compares as equal.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ChatBox;

import java.util.Comparator;

public class MessageListComparator implements Comparator<ChatBox> {

    @Override
    public int compare(ChatBox o1, ChatBox o2) {

        if(o1==null||o2==null){
            return 0;
        }

        int i=-1;
        if (o1.getTopTimestamp() == o2.getTopTimestamp()) {
            if (o1.getUnreadCount() != 0 && o2.getUnreadCount() == 0?

                    true:o1.getUnreadCount() == 0 && o2.getUnreadCount() != 0) {
                // Reached only when exactly one count is zero; for example, counts 3 and 0 give 0
                // minus 3, which is -3, so o1 sorts first.
                i = o2.getUnreadCount()-o1.getUnreadCount();
            } else if (o1.getTimestamp() <= o2.getTimestamp()) {
                i = o1.getTimestamp() == o2.getTimestamp() ? 0 : 1;
            }
        } else if (o1.getTopTimestamp() <= o2.getTopTimestamp()) {
            i = o1.getTopTimestamp() == o2.getTopTimestamp() ? 0 : 1;
        }


        return i;
    }
}
