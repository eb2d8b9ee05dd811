/*
 * Lets the user choose a picture and reads a QR code from it with zxing. onCreate sets up the
 * title bar and the album button, and if the launching intent carries a data URI it decodes that
 * picture at once. The album button starts the system picker, whose answer arrives in
 * onActivityResult and goes through the same decodeImage path. decodeImage gets a downsampled
 * bitmap from loadBitmap, hands its pixels to zxing, and ends in either onImageDecodeSuccess,
 * which finishes the screen, or onImageDecodeFailed, which leaves the screen open for another try.
 */
package com.dravivan.commonlibs.newzxing.android;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.newzxing.decode.DecodeImgCallback;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.TitleModule;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR code scanner. The code is read with zxing from a picture: one chosen from the album, or the
 * picture handed in as the intent's data (what a camera capture gives). The text goes back to the
 * caller as the String extra "result" with RESULT_OK (callers use request code 201).
 */
public class CaptureActivity extends BaseActivity implements DecodeImgCallback {

    /**
     * This is the request code for the album picker, and onActivityResult ignores any other code.
     */
    private static final int REQ_CODE_CHOOSE_IMAGE = 10;
    /**
     * This is the longest side, in pixels, that a picture may keep after sampling. It bounds the
     * pixel array to at most 1024 x 1024 ints, which is 4 MB.
     */
    private static final int MAX_DECODE_SIZE = 1024;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        TitleModule titleModule = new TitleModule(findViewById(R.id.title_container));
        titleModule.initActionMode(true, false, true, false, false);
        titleModule.setActionTitle(getString(R.string.scan_qrcode));
        titleModule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_capture_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, REQ_CODE_CHOOSE_IMAGE);
            }
        });
        // A picture handed in at launch is decoded before any user action. If decoding fails, the
        // toast shows and the album button can still be used.
        if (getIntent().getData() != null) {
            decodeImage(getIntent().getData());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result with no URI, is ignored, so no failure toast appears for
        // it.
        if (requestCode == REQ_CODE_CHOOSE_IMAGE && resultCode == RESULT_OK && data != null
                && data.getData() != null) {
            decodeImage(data.getData());
        }
    }

    /**
     * Reads the picture at uri, scaled to at most MAX_DECODE_SIZE a side, and looks for a code.
     */
    private void decodeImage(Uri uri) {
        // The result stays null if the bitmap cannot be loaded or if any step throws, for example
        // zxing's NotFoundException when the picture holds no code, and then the failure path
        // runs.
        Result result = null;
        try {
            Bitmap bitmap = loadBitmap(uri);
            if (bitmap != null) {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // The pixels are stored as packed ARGB ints with a row stride equal to the width,
                // which is the layout RGBLuminanceSource reads.
                int[] pixels = new int[w * h];
                bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
                Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
                // TRY_HARDER makes zxing spend more time searching for a code, and CHARACTER_SET
                // makes it read the payload bytes as UTF-8.
                hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
                hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)));
                result = new MultiFormatReader().decode(binaryBitmap, hints);
            }
        } catch (Exception e) {
            YLog.e(e);
        }
        if (result != null) {
            onImageDecodeSuccess(result);
        } else {
            onImageDecodeFailed();
        }
    }

    private Bitmap loadBitmap(Uri uri) throws Exception {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass only fills in the picture's size in opts, without allocating pixels. It
        // consumes the stream, so a second stream is opened for the real decode.
        opts.inJustDecodeBounds = true;
        InputStream in = getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, opts);
        } finally {
            in.close();
        }
        // The sample size doubles until both sides fit within MAX_DECODE_SIZE. For example, 4000 x
        // 3000 goes 4000 → 2000 → 1000, so sample becomes 4 and the result is a 1000 x 750 bitmap.
        int sample = 1;
        while (opts.outWidth / sample > MAX_DECODE_SIZE || opts.outHeight / sample > MAX_DECODE_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options decodeOpts = new BitmapFactory.Options();
        decodeOpts.inSampleSize = sample;
        in = getContentResolver().openInputStream(uri);
        try {
            // BitmapFactory returns null when the data is not a decodable image, and decodeImage
            // treats that as a failure.
            return BitmapFactory.decodeStream(in, null, decodeOpts);
        } finally {
            in.close();
        }
    }

    @Override
    public void onImageDecodeSuccess(Result result) {
        Intent intent = new Intent();
        // The decoded text is the only extra, and calling finish right after setResult delivers it
        // to the Activity that started this one for a result.
        intent.putExtra("result", result.getText());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onImageDecodeFailed() {
        // The screen stays open so that another picture can be tried.
        ToastUtils.showMessage(R.string.scan_qrcode_failed);
    }
}
