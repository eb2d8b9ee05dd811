/*
 * Returns the single ChatBoxService instance as an IChatBoxService.
 */
package com.dravivan.sdklib.im.process.chatbox;

import com.dravivan.sdklib.yueyunsdk.im.IChatBoxService;

public class ChatBoxServiceLocator {

    public static IChatBoxService getChatBoxService(){
        return ChatBoxService.getInstance();
    }

}
