/*
 * Builds the vertical header view by inflating layout_play_music_header into itself. Its
 * RecyclerView layout params, full width and content height, let it sit as a row inside a list.
 */
package com.example.classroom;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 音频播放页的头部: 封面, 图片轮播, 播放控制, 留言和打赏, 由 AddPlayMusicHeadAdapter 驱动
 */
public class PlayMusicHeader extends LinearLayout {

    public PlayMusicHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(context, R.layout.layout_play_music_header, this);
    }
}
