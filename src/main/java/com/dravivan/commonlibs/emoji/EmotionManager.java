/*
 * Keeps one static list of emotion sets and loads the keyword table that EmotionUtil needs to
 * parse text. init first hands the static keyword array and the first static drawable to
 * EmotionUtil.loadRes, then appends one StaticEmotion covering 43 images and one GifEmotion. The
 * list is only ever appended to, so each init call adds both sets again.
 */
package com.dravivan.commonlibs.emoji;

import android.content.Context;

import com.dravivan.commonlibs.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情管理类
 */

public class EmotionManager {
    /**
     * Returned as is by getGiflist, so callers share and can change this same list; it holds
     * static sets as well as gif sets.
     */
    private static List<IEmotion> mlist = new ArrayList<IEmotion>();

    public static final int GIF_EMOTION_VERSION = 5;

    public static List<IEmotion> getGiflist(){

        return mlist;
    }

    public static void init(Context context) {
        //初始化静态表情
        //初始化的第一个参数为R.drawable.emotion001---R.drawable.emotion043----,正好是43张表情图
        EmotionUtil.loadRes(context,R.drawable.emotion001,R.array.emojia,R.array.emojia);
        // EmotionUtil resolves a keyword at index i to drawable id emotion001 + i, so the 43
        // images need consecutive resource ids in the same order as the emojia keywords.
        addStaticEmotion(R.drawable.emotion001,43,R.array.emojia);

        //初始化gif表情
        addGifEmotion(3, R.array.gif_3, R.drawable.cat_default2);
    }

    /***
     * 把静态表情对象加到表情列表里
     * 一个表情map包括两个部分，第一个部分是表情的查看图：R.drawable.whatever，按顺序排列，第一个参数传第一张表情图
     * 第二部分是每个表情的关键词，比如：[哭]，关键词依次放到一个XML数组里，再把这个数组的id传进来
     * @param startId 第一张表情图
     * @param emotionCount 表情数量
     * @param args 关键词数组ID
     */
    public static void addStaticEmotion(int startId,int emotionCount, int ... args){
        // Only the first image id and a count are kept, not each image id.
        StaticEmotion staticEmotion = new StaticEmotion();
        staticEmotion.setStartId(startId);
        staticEmotion.setEmotionCount(emotionCount);
        // The vararg keyword array ids are copied into a list; with no varargs the list is empty,
        // not null.
        List<Integer> ks = new ArrayList<>();
        for(int k : args)
            ks.add(k);
        staticEmotion.setEmotionKeyIds(ks);
        mlist.add(staticEmotion);
    }

    /***
     * 把gif表情对象加到表情列表里
     * @param vId
     * @param keyArrayResId 关键词保存的数组ID
     */
    public static void addGifEmotion(int vId,int keyArrayResId,int faceIconId){
        // Each gif set stores its vId, its keyword array resource id and the drawable id returned
        // by getFaceIconId; duplicate vIds are not checked.
        GifEmotion gifEmotion = new GifEmotion();
        gifEmotion.setVid(vId);
        gifEmotion.setKeyArrayResId(keyArrayResId);
        gifEmotion.setFaceIconId(faceIconId);
        mlist.add(gifEmotion);
    }


}
