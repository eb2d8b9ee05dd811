/*
 * Keeps IM messages in memory by message id for lookup, insert and removal from any thread, in one
 * process-wide instance that is built lazily on first use.
 */
package com.dravivan.sdklib.cache;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 消息缓存
 */
public class ImMessageCache {

    private static ImMessageCache instance;
    private volatile ConcurrentHashMap<String, ImMessage> messages;

    private ImMessageCache() {
        messages = new ConcurrentHashMap<>();
    }

    public static ImMessageCache getInstance() {
        if (instance == null) {
            synchronized (ImMessageCache.class) {
                if (instance == null) {
                    instance = new ImMessageCache();
                }
            }
        }
        return instance;
    }

    public synchronized ImMessage getMessage(String messageId) {
        return messages.get(messageId);
    }

    /**
     * Keys by getMessageId(), so a second message with the same id replaces the first.
     */
    public synchronized void putMessage(ImMessage imMessage) {
        messages.put(imMessage.getMessageId(), imMessage);
    }

    /**
     * Hands out the live map itself, not a copy; changes made through it bypass the synchronized
     * methods of this class.
     */
    public ConcurrentHashMap<String, ImMessage> getMessages() {
        return messages;
    }

    public synchronized void removeMessage(String messageId) {
        messages.remove(messageId);
    }
}
