/*
 * Callback interface receiving a user id together with a nickname.
 */
package com.dravivan.im.chat.groupchat.atsomebody;

public interface IOnLongClickAtSomebody {

    void onLongClickAtSomebody(int uid,String nick);
}
