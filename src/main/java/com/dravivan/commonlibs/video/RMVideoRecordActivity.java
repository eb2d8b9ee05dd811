/*
 * Records a short video while the record button is held, previewing and encoding at 640x480 from
 * the back or front camera, and hands the file path and duration back to the caller. A long press
 * and the finger lift become START and STOP messages on RecordTimeHandle. The same handler ticks
 * every 100 ms to advance mRecordTime, the progress bar and the seconds label, and it ends the
 * recording by itself once the 8000 ms cap is passed. The camera is opened and previewed from
 * surfaceChanged or onResume and released in onPause and surfaceDestroyed. SensorController
 * triggers centre autofocus, guarded by its focus lock. Recording goes through the RMMP4
 * singleton, which confirm stops, passes through mp4Mudex and releases before reporting.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dravivan.commonlibs.R;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ResourceUtil;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.video.mp4.RMMP4;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 短视频拍摄
 */

public class RMVideoRecordActivity extends BaseActivity implements
        SurfaceHolder.Callback, View.OnLongClickListener, View.OnTouchListener {

    /**
     * A clip must run longer than this many milliseconds before the OK button will confirm it;
     * exactly 1000 is still too short because the check is strict.
     */
    protected static final int MIN_RECORD_TIME = 1000;	// 最小录像时间
    /**
     * Cap in milliseconds: the timer stops on the first tick where mRecordTime exceeds it, which
     * is 8100 with 100 ms steps, and confirm reports the duration clamped back to 8000.
     */
    protected static final int MAX_RECORD_TIME = 8000;	// 最大录像时间
    /**
     * Tick interval in milliseconds for EVENT_RECORD_TIME and also the amount each tick adds to
     * mRecordTime, so the count follows posted ticks rather than a clock.
     */
    protected static final int UPDATE_TIME = 100;		// 刷新界面的时间

    private static final int EVENT_RECORD_TIME = 100;	// 录像时间
    private static final int EVENT_RECORD_START = 101;	// 开始录像
    private static final int EVENT_RECORD_STOP = 102;	// 结束录像

    /**
     * Elapsed recording in milliseconds counted by handler ticks; startRecord and
     * releaseRecordTime reset it to 0, but stopRecord keeps it so the OK button and confirm can
     * still read it.
     */
    protected int mRecordTime;				// 已经录制时间
    private SurfaceHolder holder;
    private SurfaceView surface;
    private Camera mCamera;

    protected ImageButton ibtnOk;
    protected ImageButton ibtnSwitch;
    protected TextView btRecord;
    protected TextView recoredTip;
    protected ProgressBar mProgressBar;
    private int mPreviewWidth;
    private int mPreviewHeight;
    /**
     * Used both as the preview size set in startPreview and as the encoded size given to RMMP4 in
     * startRecord.
     */
    private static final Point VIDEO_SIZE_BIG = new Point(640, 480);//中等分辨率，压缩视频
    private TextView tv_current_duration;
    private boolean isLongCLick;
    private SensorController mSensorController;

    /**
     * When a focus run ends, successful or not, the focus lock is lifted one second later, so no
     * new focus request goes through until then.
     */
    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, final Camera camera) {
            RecordTimeHandle.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mSensorController.unlockFocus();
                }
            }, 1000);
        }
    };

    /**
     * Both jump overloads start this screen for a result and pass the output file path as the
     * "path" extra, which startRecord writes to and confirm echoes back.
     */
    public static void jump(BaseFragment ac, String path, int code) {
        ac.startActivityForResult(new Intent(ac.getActivity(),
                RMVideoRecordActivity.class).putExtra("path", path), code);
    }

    public static void jump(Activity ac, String path, int code) {
        ac.startActivityForResult(new Intent(ac, RMVideoRecordActivity.class)
                .putExtra("path", path), code);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_record_green);
        ResourceUtil.findViewById(this, R.id.ibtn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ibtnOk = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Strictly more than 1000 ms is required; at 1000 or less only a toast is shown
                // and recording continues untouched.
                if (mRecordTime > MIN_RECORD_TIME) {
                    confirm();
                } else ToastUtils.showMessage("录制时间过短");
            }
        });

        findViewById(R.id.ivFinsh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ibtnSwitch = (ImageButton) findViewById(R.id.ibtn_switch);
        // The switch button is only shown and wired when the device reports more than one camera.
        if (hasMultiCameras()) {
            ibtnSwitch.setVisibility(View.VISIBLE);
            ibtnSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Switching is ignored while recording, because switchCamera releases the
                    // camera and stops the recorder.
                    if (!record)
                        switchCamera();
                }
            });
        } else ibtnSwitch.setVisibility(View.GONE);
        surface = (SurfaceView) findViewById(R.id.surface);
        holder = surface.getHolder();
        holder.addCallback(this);
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setIndeterminate(false);
        btRecord = (TextView) findViewById(R.id.btrecord);
        btRecord.setOnLongClickListener(this);
        btRecord.setOnTouchListener(this);
        tv_current_duration = (TextView) findViewById(R.id.tv_current_duration);
        // Shows whole seconds followed by a double-quote mark, e.g. 2300 ms becomes 2".
        tv_current_duration.setText(mRecordTime / 1000 + "\"");
        mSensorController = SensorController.getInstance();
        // Each focus trigger from the sensor controller requests focus at the centre of the frame.
        mSensorController.setCameraFocusListener(
                new SensorController.CameraFocusListener() {
                    @Override
                    public void onFocus() {
                        // The focus point is the centre (0,0) of the driver's -1000..1000
                        // coordinate space, and onFocus builds the rect -300..300 from it.
                        Point center = new Point(0, 0);
                        onCameraFocus(center);
                    }
                });
    }

    /**
     * Sensor-triggered focus takes the non-auto path, so it is posted with no delay.
     */
    private void onCameraFocus(Point point) {
        YLog.d("camera","onCameraFocus()");
        onCameraFocus(point, false);
    }

    /**
     * The sensor controller runs only while the activity is visible; onStop stops it again.
     */
    protected void onStart() {
        super.onStart();
        mSensorController.onStart();
    }

    protected void onStop() {
        super.onStop();
        mSensorController.onStop();
    }

    /**
     * Posts the focus attempt on the handler, 300 ms later for auto focus and at once otherwise.
     * The lock check inside the runnable drops requests that arrive while another is active, and
     * the lock is taken only when the camera accepted autoFocus.
     */
    public void onCameraFocus(final Point point, boolean isAutoFocus) {
        final long delay = isAutoFocus ? 300 : 0;
        RecordTimeHandle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mSensorController.isFocusLocked()) {//没有锁定focus的状态
                    if (RMVideoRecordActivity.this.onFocus(point, autoFocusCallback)) {
                        mSensorController.lockFocus();//锁定auto focus
                    }
                }
            }
        }, delay);
    }

    /**
     * Returns false when there is no camera or when reading or writing parameters fails. On API 14
     * and later, if focus areas are supported, it first narrows focus to a 600-by-600 square
     * around the point in the -1000..1000 driver coordinates.
     */
    protected boolean onFocus(Point point, Camera.AutoFocusCallback autoFocusCallback) {
        if (mCamera == null) return false;
        Camera.Parameters parameters;
        try {
            parameters = mCamera.getParameters();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (parameters.getMaxNumFocusAreas() <= 0) {//不支持设置focus area
                return focus(autoFocusCallback);
            } else {//支持focus area设置
                YLog.d("onCameraFocus:" + point.x + "," + point.y);
                List<Camera.Area> areas = new ArrayList<>();
                int left = point.x - 300;
                int top = point.y - 300;
                int right = point.x + 300;
                int bottom = point.y + 300;
                // Clamp to the driver range: for point (900, -900) the square (600, -1200, 1200,
                // -600) becomes (600, -1000, 1000, -600).
                left = left < -1000 ? -1000 : left;
                top = top < -1000 ? -1000 : top;
                right = right > 1000 ? 1000 : right;
                bottom = bottom > 1000 ? 1000 : bottom;
                areas.add(new Camera.Area(new Rect(left, top, right, bottom), 100));
                parameters.setFocusAreas(areas);
                try {
                    mCamera.setParameters(parameters);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
                return focus(autoFocusCallback);
            }
        } else {
            return focus(autoFocusCallback);
        }
    }

    /**
     * Returns true once autoFocus is accepted; whether focusing succeeded arrives later in the
     * callback.
     */
    private boolean focus(Camera.AutoFocusCallback autoFocusCallback) {
        try {
            mCamera.autoFocus(autoFocusCallback);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private boolean hasMultiCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    private boolean backMode = true;

    /**
     * backMode is flipped first so that initCamera, which releases the current camera and
     * recorder, opens the other one.
     */
    private void switchCamera() {
        backMode = !backMode;
        initCamera();
        if (mCamera == null) return;
        try {
            mCamera.setPreviewDisplay(holder);
            startPreview();
        } catch (IOException e) {
            YLog.e(e);
        }
    }

    // 后置摄像头
    private Camera openBack() {
        // Camera.open() with no id opens the first back-facing camera and returns null on a device
        // without one.
        Camera mCamera = Camera.open();
        return mCamera;
    }

    /**
     * 前端摄像头
     *
     * @return 前置摄像头
     */
    private Camera openFront() {
        // Returns null when no camera reports front facing; otherwise opens the first front-facing
        // camera found by index.
        Camera mCamera = null;

        int numCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < numCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCamera = Camera.open(i);
                break;
            }
        }
        return mCamera;
    }

    /**
     * The recorder is stopped before the camera it records from is released; recorder errors are
     * only logged so the camera is still freed.
     */
    private void releaseCamera() {
        try {
            releaseRecorder();
        } catch (Exception e) {
            YLog.e(e);
        }
        if (mCamera != null) {
            // The preview callback is cleared before release so no frame callback is left attached
            // to the released camera.
            mCamera.stopPreview();
            mCamera.setPreviewCallback(null);
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Always tears down the current camera and resets the timer first, so repeated calls from
     * surfaceChanged, onResume and switchCamera replace the previous camera.
     */
    private void initCamera() {
        try {
            releaseCamera();
            releaseRecordTime();
            if (backMode) mCamera = openBack();
            else mCamera = openFront();
        } catch (Exception e) {
            // Any open failure shows the permission hint and disables the controls; mCamera stays
            // null so later steps skip the camera.
            setFailedData();
            mCamera = null;
            YLog.e(e);
        }
        if (mCamera != null) {
            mPreviewWidth = VIDEO_SIZE_BIG.x;
            mPreviewHeight = VIDEO_SIZE_BIG.y;

            try {
                // Rotates the preview 90 degrees for a portrait screen; the recording orientation
                // is set separately in startRecord.
                mCamera.setDisplayOrientation(90);
            } catch (Exception e) {
                setFailedData();
                mCamera = null;
                YLog.e(e);
            }
        }
    }

    /**
     * Detaches the record, OK and switch listeners, so after a failure the screen can only be left
     * through the back and finish buttons.
     */
    private void setFailedData() {
        new DialogHelper().showAlertConfirmTip(this, getString(R.string.check_video_audio_record_permission), null);
        btRecord.setOnTouchListener(null);
        btRecord.setOnLongClickListener(null);
        ibtnOk.setOnClickListener(null);
        ibtnSwitch.setOnClickListener(null);
    }

    /**
     * True between a successful RMMP4 start and the next stop; it guards the START and STOP
     * messages and the camera switch.
     */
    boolean record = false;

    protected void startRecord() {
        if (mCamera != null) {
            RMMP4.getInstance().setCamera(mCamera);

            List<Integer> frameRate = mCamera.getParameters().getSupportedPreviewFrameRates();
            for (int i = 0; i < frameRate.size(); i++)
                YLog.d("supported frameRate:" + String.valueOf(frameRate.get(i)));

            // Front-camera frames get a 270-degree orientation hint and back-camera frames get 90.
            if (!backMode) RMMP4.getInstance().setOrientationHint(270);
            else RMMP4.getInstance().setOrientationHint(90);

            RMMP4.getInstance().setOutputFile(
                    getIntent().getStringExtra("path"));
            RMMP4.getInstance().setVideoEncodingBitRate(800);
            RMMP4.getInstance().setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);

            // Uses the middle supported preview rate, e.g. [15, 24, 30] gives index 3/2 = 1, i.e.
            // 24; an empty list falls back to 15.
            if (frameRate.isEmpty()) RMMP4.getInstance().setVideoFrameRate(15);
            else {
                YLog.d("frameRate.size()" + frameRate.size() + " setVideoFrameRate:" + String.valueOf(frameRate.get(frameRate.size() / 2)));
                RMMP4.getInstance().setVideoFrameRate(frameRate.get(frameRate.size() / 2));
            }

            try {
                RMMP4.getInstance().start();
                record = true;
                // The timer starts at 0 only after start succeeds, and the first tick is posted
                // 100 ms later.
                mRecordTime = 0;
                setProgressBar(0);

                ibtnOk.setImageResource(R.drawable.record_complete);

                if (isNeedLimitTime())
                    RecordTimeHandle.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_TIME);
            } catch (Exception e) {
                // On start failure the recorder is stopped and the controls disabled; no tick is
                // pending, because one is posted only after a successful start.
                YLog.e(e);
                setFailedData();
                RMMP4.getInstance().stop();
                record = false;
            }
        }
    }

    /**
     * Leaves mRecordTime and the progress bar as they are so the OK button can still confirm the
     * clip; the finally block stops RMMP4 even if removing the tick throws.
     */
    protected void stopRecord(boolean showPreview) {
        if (record) {
            try {
                if (isNeedLimitTime())
                    RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                RMMP4.getInstance().stop();
                record = false;
            }

        }
    }

    private synchronized void releaseRecorder() throws Exception {
        RMMP4.getInstance().stop();
        record = false;
    }

    /**
     * Set while the surface exists; onResume reopens the camera only when there is a surface to
     * preview on.
     */
    private boolean surfaceReady;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Each surface change reopens the camera from scratch and restarts the preview, which also
        // stops any recording in progress.
        initCamera();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Camera and timer are released here because the preview target is gone.
        surfaceReady = false;
        releaseCamera();
        releaseRecordTime();
    }

    /**
     * Applies the 640x480 preview size chosen by initCamera before binding the surface and
     * starting the preview; an IOException from binding disables the controls.
     */
    private void startPreview() {
        if (mCamera != null) {
            Camera.Parameters p = mCamera.getParameters();
            p.setPreviewSize(mPreviewWidth, mPreviewHeight);
            mCamera.setParameters(p);

            try {
                mCamera.setPreviewDisplay(surface.getHolder());
                mCamera.startPreview();
            } catch (IOException e) {
                YLog.e(e);
                setFailedData();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reopens only when onPause released the camera but the surface stayed alive; when the
        // surface is new, surfaceChanged does the opening instead.
        if (mCamera == null && surfaceReady) {
            initCamera();
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The camera is reopened in onResume or through surfaceChanged.
        releaseCamera();
        releaseRecordTime();

        // Also releases the RMMP4 singleton after the stop done inside releaseCamera.
        RMMP4.getInstance().release();
    }

    /**
     * Stops RMMP4, passes it through mp4Mudex and releases it before asking whether the recording
     * succeeded; only then are the path and the clamped duration returned with RESULT_OK.
     */
    protected void confirm() {
        RMMP4.getInstance().stop();
        RMMP4.getInstance().mp4Mudex();
        RMMP4.getInstance().release();

        if (!RMMP4.getInstance().isVideoRecordSuccess()) setFailedData();
        else {
            Intent intent = new Intent();
            intent.putExtra("path", getIntent().getStringExtra("path"));
            // After an automatic stop mRecordTime is 8100, so the reported duration is clamped to
            // 8000.
            if (mRecordTime > MAX_RECORD_TIME)
                intent.putExtra("duration", (long) MAX_RECORD_TIME);
            else intent.putExtra("duration", (long) mRecordTime);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The handler is bound to the looper of the thread that builds the activity, so ticks, focus
     * runnables and START/STOP messages all run there, in order.
     */
    private Handler RecordTimeHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RECORD_TIME:
                    // Trace: ticks see 0, 100, ..., 8000 and each adds 100; the tick that sees
                    // 8100 stops the recording and confirms it.
                    if (mRecordTime > MAX_RECORD_TIME) {
                        removeMessages(EVENT_RECORD_TIME);
                        stopRecord(false);
                        confirm();
                    } else {
                        if (mRecordTime > MIN_RECORD_TIME) {
                            ibtnOk.setImageResource(R.drawable.record_complete);
                        } else ibtnOk.setImageResource(R.drawable.record_complete);
                        if (mRecordTime == 0) {
                        }
                        mRecordTime = mRecordTime + UPDATE_TIME;

                        tv_current_duration.setText(mRecordTime / 1000 + "\"");

                        // Percent of the cap, e.g. 4000 * 100 / 8000 = 50; integer division
                        // truncates.
                        setProgressBar(mRecordTime * 100 / MAX_RECORD_TIME);
                        // The tick re-posts itself, so ticks continue until the cap, stopRecord or
                        // releaseRecordTime removes them.
                        RecordTimeHandle.sendEmptyMessageDelayed(
                                EVENT_RECORD_TIME, UPDATE_TIME);
                    }
                    break;
                case EVENT_RECORD_START:
                    // Ignored while already recording, so a second long press cannot restart the
                    // recorder.
                    if (!record)
                        startRecord();
                    break;
                case EVENT_RECORD_STOP:
                    if (record)
                        stopRecord(true);
                    break;
            }
        }
    };

    @Override
    public boolean onLongClick(View v) {
        if (v.getId() == R.id.btrecord) {
            // Drops any queued START or STOP first so only this start is pending; returning false
            // leaves the long click unconsumed.
            RecordTimeHandle.removeMessages(EVENT_RECORD_START);
            RecordTimeHandle.removeMessages(EVENT_RECORD_STOP);
            RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_START);
        }
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.btrecord) {
            // Lifting the finger sends STOP; a lift without a prior start reaches the handler but
            // is ignored because record is false. Returning false keeps the touch flowing to the
            // view so the long press can still be detected.
            if ((event.getAction() == MotionEvent.ACTION_UP)) {
                RecordTimeHandle.sendEmptyMessage(EVENT_RECORD_STOP);
            }
        }
        return false;
    }

    private void setProgressBar(int p) {
        mProgressBar.setProgress(p);
        mProgressBar.invalidate();
    }

    /**
     * Resets timer state without stopping RMMP4; every caller pairs it with camera release.
     */
    private void releaseRecordTime() {
        isLongCLick = false;
        mRecordTime = 0;
        setProgressBar(0);
        if (isNeedLimitTime())
            RecordTimeHandle.removeMessages(EVENT_RECORD_TIME);
    }

    /**
     * When this returns false, the EVENT_RECORD_TIME ticks are neither posted nor removed, so
     * mRecordTime stays 0 and neither the progress bar nor the 8000 ms cap advances.
     */
    protected boolean isNeedLimitTime() {
        return true;
    }

}
