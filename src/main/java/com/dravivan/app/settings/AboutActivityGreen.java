/*
 * Builds the about screen: a title bar whose left icon finishes the activity, the version name
 * formatted into about_version, and a link that opens the user agreement. The agreement opens in
 * X5WebViewActivity. actionLuanch starts this screen for a result with the caller's request code,
 * though the shown code sets no result.
 */
package com.dravivan.app.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dravivan.app.BuildConfig;
import com.dravivan.app.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.utils.OkHttpUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.example.classroom.X5WebViewActivity;

/**
 * 关于: app name, version and the user agreement.
 */
public class AboutActivityGreen extends BaseActivity {

    public static void actionLuanch(Activity activity, int requestCode) {
        // The caller receives the result in its onActivityResult under requestCode.
        activity.startActivityForResult(new Intent(activity.getBaseContext(), AboutActivityGreen.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_green);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.setActionTitle(getString(R.string.about_title));
        titleModule.showActionLeftIcon(true);
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, BuildConfig.VERSION_NAME));
        findViewById(R.id.tv_user_protocol).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutActivityGreen.this, X5WebViewActivity.class);
                // The web screen receives its title and address as the extras "TITLE" and "URL".
                intent.putExtra("TITLE", getString(R.string.user_protocol));
                intent.putExtra("URL", OkHttpUtils.getUserPortocol);
                startActivity(intent);
            }
        });
    }
}
