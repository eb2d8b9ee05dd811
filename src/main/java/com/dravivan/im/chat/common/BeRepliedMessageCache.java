/*
 * Process-wide cache, keyed by message id, of messages that are being replied to, behind a lazily
 * created singleton; every access method synchronizes on that single instance.
 */
package com.dravivan.im.chat.common;

import com.dravivan.sdklib.yueyunsdk.im.entities.ImMessage;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.util.HashMap;
import java.util.Map;

public class BeRepliedMessageCache {

    private BeRepliedMessageCache(){

    }
    private static BeRepliedMessageCache instance;

    /**
     * Double-checked creation: the lock is taken only while no instance exists yet.
     */
    public static BeRepliedMessageCache getInstance(){
        if(instance==null){
            synchronized (BeRepliedMessageCache.class){
                if(instance==null){
                    instance=new BeRepliedMessageCache();
                }
            }
        }
        return instance;
    }


    private volatile Map<String,ImMessage> beRepliedMessages=new HashMap<>();

    /**
     * Null is ignored; a second message with the same id replaces the first.
     */
    public synchronized void addBeRepliedMessage(ImMessage beRepliedMessage){
        if(beRepliedMessage!=null){
            beRepliedMessages.put(beRepliedMessage.getMessageId(),beRepliedMessage);
        }
    }

    /**
     * Returns null when the id is not cached; each lookup is logged.
     */
    public synchronized ImMessage getBeRepliedMessage(String msgId){
        ImMessage imMessage= beRepliedMessages.get(msgId);
        YLog.d("from cache: msgId:"+msgId+" "+(imMessage==null?"null":imMessage.toString()));
        return imMessage;
    }

    public synchronized ImMessage removeBeRepliedMessage(String msgId){

        ImMessage imMessage= beRepliedMessages.remove(msgId);
        YLog.d("remove from cache: msgId:"+msgId+" "+(imMessage==null?"null":imMessage.toString()));
        return imMessage;
    }


    public synchronized void clear(){

        beRepliedMessages.clear();
    }
}
