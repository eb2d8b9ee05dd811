package com.dravivan.commonlibs.newzxing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.dravivan.commonlibs.CommonTestSupport;
import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.newzxing.android.CaptureActivity;
import com.dravivan.commonlibs.newzxing.encode.CodeCreator;
import com.dravivan.sdklib.yueyunsdk.YueyunConfigs;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

/**
 * J22 + J50: a code made by CodeCreator (with a logo over it, as MyQRCodeActivity does) is read
 * back by the scanner from a picture chosen in the album, and returned as "result".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrCodeScanTest {

    @Before
    public void setUp() {
        CommonTestSupport.initSdk();
    }

    @Test
    public void scannerReadsCreatedCode() throws Exception {
        String content = YueyunConfigs.QRCODE_ADD_FRIEND_URL + 10086;
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        Bitmap code = CodeCreator.createQRCode(content, 400, 400, logo);
        File file = new File(YFileHelper.getUserDir(), "qrcode.png");
        FileOutputStream out = new FileOutputStream(file);
        code.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        activity.findViewById(R.id.tv_capture_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));

        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(content, shadow.getResultIntent().getStringExtra("result"));
    }
}
