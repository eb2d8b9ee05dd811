/*
 * Shows a help screen made of a title bar and a zoomable image. The title bar's left action closes
 * the activity, and the image is decoded from the help_bg drawable by SubsamplingScaleImageView.
 */
package com.dravivan.im.chat.utils;

import android.os.Bundle;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.image.subsampling.ImageSource;
import com.dravivan.commonlibs.image.subsampling.SubsamplingScaleImageView;
import com.dravivan.commonlibs.widget.TitleModule;

/**
 * 帮助界面
 */
public class HelpActivity extends BaseActivity {

    private TitleModule mTitleModule;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        mTitleModule = new TitleModule(findViewById(R.id.title_container));
        mTitleModule.initActionMode(true,false,true,true,false);
        mTitleModule.setActionTitle(getString(R.string.help));
        // The left title action only calls finish(), which returns to whatever screen opened help.
        mTitleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SubsamplingScaleImageView img = (SubsamplingScaleImageView) findViewById(R.id.imageView1);
        // The image is loaded by resource id through ImageSource, so the view can pan and zoom it
        // without this activity handling touch or scaling.
        img.setImage(ImageSource.resource(R.drawable.help_bg));
    }
}
