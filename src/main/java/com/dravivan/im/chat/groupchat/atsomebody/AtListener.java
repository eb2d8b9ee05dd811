/*
 * Declares one parameterless callback method for implementers to receive.
 */
package com.dravivan.im.chat.groupchat.atsomebody;

public interface AtListener {

    void atAction();
}
