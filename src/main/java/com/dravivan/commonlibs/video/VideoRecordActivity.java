/*
 * Full-screen press-and-hold video recorder that writes an MP4 to the path passed in the launching
 * intent and returns that path with the recorded duration. The preview surface drives the camera
 * lifecycle: surfaceCreated opens and configures the camera, surfaceChanged starts preview, and
 * onPause releases everything. Touching the record button posts start and stop messages to
 * recordHandler; while recording, a 100 ms tick updates the progress bar and stops recording
 * automatically past 8 seconds. Before each recording a short microphone probe runs, and any
 * camera or recorder failure shows a permission dialog and detaches the controls.
 */
package com.dravivan.commonlibs.video;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.media.MediaRecorder;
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
import com.dravivan.commonlibs.audio.Recorder;
import com.dravivan.commonlibs.baseui.BaseActivity;
import com.dravivan.commonlibs.baseui.BaseFragment;
import com.dravivan.commonlibs.utils.ToastUtils;
import com.dravivan.commonlibs.widget.dialog.DialogHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YFileHelper;
import com.dravivan.sdklib.yueyunsdk.utils.YLog;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频录制界面
 *
 * ① 使用录音在开始的时候检测录音权限，如果录音权限被禁止，提示请先开启录音权限
 * ② 录音权限开启了,测量Camera，若失败,那么提示,请开启录像和录音权限,若成功,那么开始录像,开启定时
 */
public class VideoRecordActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnTouchListener, View.OnClickListener {
    /**
     * Message codes for recordHandler: 100 is the periodic tick, 101 starts recording and 102
     * stops it, so all three stay distinct.
     */
    private static final int EVENT_RECORD_TIME = 100;
    private static final int EVENT_RECORD_START = EVENT_RECORD_TIME + 1;
    private static final int EVENT_RECORD_STOP = EVENT_RECORD_TIME + 2;

    /**
     * The tick period in milliseconds and also the amount added to mCurrentDuration per tick, so
     * durations are counted in ticks rather than measured from a clock.
     */
    protected static final int UPDATE_INTERVAL = 100;
    /**
     * Recordings must exceed 1000 ms before OK is accepted; past 8000 ms the tick handler ends
     * recording and returns the result.
     */
    protected static final int MIN_RECORD_TIME = 1000;
    protected static final int MAX_RECORD_TIME = 8000;

    protected TextView recoredTip;
    protected ImageButton ibtnOk;
    protected ImageButton btnRecord;
    protected ImageButton ibtnSwitch;
    /**
     * Milliseconds recorded so far, advanced only by the tick handler; it keeps its value after
     * the button is released so OK can still confirm, and is reset when a recording starts and in
     * onPause.
     */
    protected int mCurrentDuration;
    protected ProgressBar mProgressBar;

    private Camera mCamera;
    private MediaRecorder mediaRecorder;
    private SurfaceHolder surfaceHolder;
    /**
     * Name and file of the throwaway microphone probe made in initFile; startRecord deletes it by
     * name once the probe succeeds.
     */
    private File testRecordFile;
    private String testLocalName;
    /**
     * Preview size picked in initCamera to match the 16:9 video size; startPreview applies it.
     */
    private Camera.Size mPreviewSize;
    /**
     * Video bit rates in bits per second: 2048 * 1024 = 2,097,152 for 1280x720 and 1,048,576 for
     * 640x360.
     */
    private int BIT_RATE_BIG = 2048 * 1024;
    private int BIT_RATE_SMALL = 1024 * 1024;
    private static final Point VIDEO_SIZE_BIG = new Point(1280, 720);
    private static final Point VIDEO_SIZE_SMALL = new Point(640, 360);
    /**
     * True only when the open camera lists 1280x720 among its video sizes; it selects both the
     * preview target and the recorder size and bit rate.
     */
    private boolean isSupportBig;
    /**
     * Chooses which camera initCamera opens; it is flipped by switchCamera.
     */
    private boolean isBackCameraMode = true;

    /**
     * Starts the recorder for a result; "path" is used as the MediaRecorder output file and is
     * returned unchanged in the result intent.
     */
    public static void jump(BaseFragment fragment, String path, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), VideoRecordActivity.class).putExtra("path", path);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void jump(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, VideoRecordActivity.class).putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The camera is not opened here; that waits for surfaceCreated once the preview surface
        // exists.
        disableSystemBarTint();
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_record);
        initView();
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        // The back button keeps its listener even after setFailedData, so the user can still leave
        // after a failure.
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        recoredTip = (TextView) findViewById(R.id.txtrec);

        ibtnOk = (ImageButton) findViewById(R.id.ibtn_ok);
        ibtnOk.setOnClickListener(this);

        ibtnSwitch = (ImageButton) findViewById(R.id.ibtn_switch);
        // 多摄像头才显示切换按钮
        if (hasMultiCameras()) {
            ibtnSwitch.setVisibility(View.VISIBLE);
            ibtnSwitch.setOnClickListener(this);
        } else {
            // 只有一个摄像头
            ibtnSwitch.setVisibility(View.GONE);
        }

        SurfaceView mSurfaceView = (SurfaceView) findViewById(R.id.surface);
        surfaceHolder = mSurfaceView.getHolder();
        // Registering this activity as the callback ties camera opening and releasing to the
        // surface's lifecycle.
        surfaceHolder.addCallback(this);
        // 设置缓冲类型
        surfaceHolder
                .setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

        // Tapping the preview triggers a one-off autofocus.
        mSurfaceView.setOnClickListener(this);

        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mProgressBar.setIndeterminate(false);

        btnRecord = (ImageButton) findViewById(R.id.btrecord);
        // Recording uses touch rather than click so that pressing starts and lifting stops.
        btnRecord.setOnTouchListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();

        if (viewId == R.id.ibtn_ok) {
            // The strict comparison means exactly 1000 ms is still too short; with 100 ms ticks,
            // 1100 ms is the first accepted value.
            if (mCurrentDuration > MIN_RECORD_TIME) {
                confirm();
            } else {
                ToastUtils.showMessage(R.string.video_record_too_short);
            }
            return;
        }

        if (viewId == R.id.ibtn_back) {
            finish();
            return;
        }

        if (viewId == R.id.ibtn_switch) {

            // Switching is ignored while recording because the camera is unlocked and handed to
            // MediaRecorder.
            if (!isRecoding) {
                switchCamera();
            }
            return;
        }

        if (viewId == R.id.surface) {
            autoFocus();
            return;
        }
    }

    /**
     * Set only after MediaRecorder.start succeeds and cleared when recording stops or is released;
     * it guards against double starts and stops.
     */
    boolean isRecoding = false;

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        if (v.getId() == R.id.btrecord) {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                recordHandler.sendEmptyMessage(EVENT_RECORD_STOP);
            } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                // Clearing queued start and stop messages before posting a new start keeps only
                // this press's request; since messages run in order on the main thread, a quick
                // tap still runs start before its stop.
                recordHandler.removeMessages(EVENT_RECORD_START);
                recordHandler.removeMessages(EVENT_RECORD_STOP);
                recordHandler.sendEmptyMessage(EVENT_RECORD_START);
            }
        }
        // Returning false leaves the event to the button's normal touch handling.
        return false;
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks and start/stop messages so none run against views or a camera after
        // destruction.
        recordHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Created on the main thread, so all messages and the camera calls they make run there.
     */
    private Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case EVENT_RECORD_START:
                    if (!isRecoding) {
                        startRecord();
                    }
                    break;
                case EVENT_RECORD_STOP:
                    if (isRecoding) {
                        stopRecord(true);
                    }
                    break;
                case EVENT_RECORD_TIME:
                    // Trace: the check happens before the increment, so at 8000 the tick still
                    // adds 100 and sets progress to 101; the next tick sees 8100 > 8000, stops
                    // without restarting preview because confirm finishes the activity, and
                    // confirm reports 8000.
                    if (mCurrentDuration > MAX_RECORD_TIME) {
                        removeMessages(EVENT_RECORD_TIME);
                        stopRecord(false);
                        confirm();
                    } else {
                        if (mCurrentDuration > MIN_RECORD_TIME) {
                            ibtnOk.setImageResource(R.drawable.icon_record_enable);
                        } else {
                            ibtnOk.setImageResource(R.drawable.icon_record_disable);
                        }

                        // The first tick after a start focuses once for the new recording.
                        if (mCurrentDuration == 0) {
                            autoFocus();
                        }

                        mCurrentDuration += UPDATE_INTERVAL;
                        // Progress as a percentage of the maximum, e.g. 100 * 4000 / 8000 = 50
                        // halfway through.
                        setProgressBar(100 * mCurrentDuration / MAX_RECORD_TIME);
                        recordHandler.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_INTERVAL);
                    }
                    break;
            }
        }
    };

    /**
     * 检查设备是否支持多个相机
     */
    private boolean hasMultiCameras() {
        return Camera.getNumberOfCameras() > 1;
    }

    /**
     * 切换摄像头，现只支持前后摄像头的切换
     */
    private void switchCamera() {
        // The flag is flipped first because initCamera reads it to decide which camera to open; if
        // opening fails, initCamera has already shown the failure dialog, so this just returns.
        isBackCameraMode = !isBackCameraMode;
        initCamera();
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewDisplay(surfaceHolder);
            startPreview();
        } catch (IOException e) {
            YLog.e(e);
        }
    }

    /**
     * 打开前置摄像头
     */
    public Camera openFront() {
        // Returns the first camera reported as front-facing, or null when there is none.
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        int cameraCount = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == 1) {    // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                //前置
                cam = Camera.open(i); //打开指定方向的相机
                return cam;
            }
        }
        return cam;
    }

    /**
     * 初始化相机
     */
    private void initCamera() {
        try {
            // Any previous recorder and camera are released first so the device camera is free to
            // be reopened.
            releaseCamera();
            if (isBackCameraMode) {
                // Camera.open() opens the first back-facing camera; when openFront finds no front
                // camera it returns null, the getParameters call below then throws, and the catch
                // shows the failure dialog.
                mCamera = Camera.open();
            } else {
                mCamera = openFront();
            }
            // isSupportBig is cleared for each opened camera and set to true only when that camera
            // offers 1280x720.
            isSupportBig = false;
            List<Camera.Size> vSizes = mCamera.getParameters().getSupportedVideoSizes();
            if (vSizes != null) {
                for (int i = 0; i < vSizes.size(); i++) {
                    Camera.Size size = vSizes.get(i);
                    if (size.width == VIDEO_SIZE_BIG.x && size.height == VIDEO_SIZE_BIG.y) {
                        isSupportBig = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            YLog.e(e);
            setFailedData();
            // Clearing the field makes the block below and the surface callbacks skip the camera.
            mCamera = null;
        }

        if (mCamera != null) {
            List<Camera.Size> mSupportedPreviewSizes = mCamera.getParameters().getSupportedPreviewSizes();
            mPreviewSize = null;
            // Both targets are 16:9, so the preview is chosen to match the aspect ratio of the
            // video that will be recorded.
            if (isSupportBig) {
                mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
            } else {
                mPreviewSize = getOptimalPreviewSize(mSupportedPreviewSizes, VIDEO_SIZE_SMALL.x, VIDEO_SIZE_SMALL.y);
            }

            // 设置相机显示方向，默认是横屏，如果是竖屏，那么需将画面旋转相应的角度（顺时针）
            mCamera.setDisplayOrientation(90);//角度90

            // 判断是否支持缩放
            boolean isZoomSupported = mCamera.getParameters().isZoomSupported();
            if (isZoomSupported) {
                Camera.Parameters mParameters = mCamera.getParameters();
                mParameters.setZoom(0);// 默认缩放为0
                // 设置摄像头参数
                mCamera.setParameters(mParameters);
            }
        }
    }

    /**
     * Shows the camera/microphone permission dialog and removes the listeners from the record, OK
     * and switch buttons, so recording cannot be attempted again until the activity is recreated.
     */
    protected void setFailedData() {
        new DialogHelper().showAlertConfirmTip(this, getString(R.string.check_video_audio_record_permission), null);
        btnRecord.setOnTouchListener(null);
        btnRecord.setOnClickListener(null);
        ibtnOk.setOnClickListener(null);
        ibtnSwitch.setOnClickListener(null);
    }

    /**
     * 通过对比得到与宽高比例最接近的尺寸（比例相同时优先选择宽度较大的）
     *
     * @param sizes        摄像头设备支持的相机尺寸大小
     * @param surfaceWidth 设置相机画面的宽
     * @param surfaceHeight    设置相机画面的高
     * @return 得到与原宽高比例最接近的尺寸
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int surfaceWidth,
              int surfaceHeight) {
        // The camera's list is sorted in place by descending width; because a later size replaces
        // the current pick only when strictly closer, ties keep the wider size.
        Collections.sort(sizes, new Comparator<Camera.Size>() {
            @Override
            public int compare(Camera.Size lhs, Camera.Size rhs) {
                return rhs.width - lhs.width;
            }
        });

        Camera.Size optimalSize = null;
        float target = surfaceWidth * 1.0f / surfaceHeight;
        // Despite its name, minDiff holds the aspect ratio of the current best size; the
        // difference from the target is recomputed at each comparison.
        float minDiff = 0f;
        // Example with target 1280/720 ≈ 1.778 and sizes 1920x1080, 1280x960, 1280x720: the first
        // pick is 1920x1080 (1.778), 1.333 is farther away, and 1280x720 only ties, so 1920x1080
        // is returned; an empty list returns null.
        for (int i = 0; i < sizes.size(); i++) {
            if (optimalSize == null) {
                optimalSize = sizes.get(0);
                minDiff = optimalSize.width * 1.0f / optimalSize.height;
            } else {
                Camera.Size currentSize = sizes.get(i);
                float current = currentSize.width * 1.0f / currentSize.height;
                if (Math.abs(current - target) < Math.abs(minDiff - target)) {
                    optimalSize = currentSize;
                    minDiff = optimalSize.width * 1.0f / optimalSize.height;
                }
            }
        }
        return optimalSize;
    }

    /**
     * Creates the probe file used to test microphone access; its name is stored so it can be
     * deleted after the check.
     */
    private File initFile() {
        testLocalName = YFileHelper.makeInitAudioName();
        testRecordFile = YFileHelper.newFileByName(testLocalName);
        return testRecordFile;
    }

    @SuppressWarnings("deprecation")
    protected void startRecord() {
        boolean canRecoder = false;

        // 检测录音权限
        Recorder recorder = new Recorder();
        // A successful short audio recording is taken as proof that the microphone is usable; the
        // probe is stopped and its file deleted before the camera is handed over.
        canRecoder = recorder.startRecord(initFile());
        if (canRecoder) {
            recorder.stopRecord();
            YFileHelper.delFile(testLocalName);
            // Preview is stopped and the camera unlocked so MediaRecorder can take it over;
            // stopRecord relocks it afterward.
            mCamera.stopPreview();

            List<Integer> frameRateList = mCamera.getParameters().getSupportedPreviewFrameRates();

            //设置MediaRecorder的相关参数
            // Step 1:Unlock and set camera to MediaRecorder
            mCamera.unlock();

            mediaRecorder = new MediaRecorder();
            mediaRecorder.setCamera(mCamera);//视频源
            // 设置音频录入源--麦克风
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            if (!isBackCameraMode) {
                // 前置摄像头录制的画面旋转90度
                mediaRecorder.setOrientationHint(90);
            }
            //设置录制成mp4格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

            // The encoder comes from stored preferences, H.264 unless a previous failure stored
            // the default encoder.
            mediaRecorder.setVideoEncoder(getVideoEncodeCodec()); // 设置视频编码
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); // 设置音频编码格式AAC
            mediaRecorder.setOutputFile(getIntent().getStringExtra("path"));
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            YLog.d("isSupportBig:" + isSupportBig);
            if (isSupportBig) {
                mediaRecorder.setVideoEncodingBitRate(BIT_RATE_BIG);
                mediaRecorder.setVideoSize(VIDEO_SIZE_BIG.x, VIDEO_SIZE_BIG.y);
            } else {
                mediaRecorder.setVideoEncodingBitRate(BIT_RATE_SMALL);
                mediaRecorder.setVideoSize(VIDEO_SIZE_SMALL.x, VIDEO_SIZE_SMALL.y);
            }

            // With no reported frame rates, 10 fps is used. Otherwise max starts at 30 and is
            // raised only by listed rates of 30 or more, so it ends at the highest supported rate
            // when that is at least 30, and at 30 otherwise; e.g. {15, 24, 30} gives 30.
            if (frameRateList.isEmpty()) {
                mediaRecorder.setVideoFrameRate(10);
            } else {
                int max = 30;
                Collections.sort(frameRateList, new Comparator<Integer>() {
                    @Override
                    public int compare(Integer o1, Integer o2) {
                        return o1 - o2;
                    }
                });
                for (int i = 0; i < frameRateList.size(); i++) {
                    YLog.d(i + ":" + frameRateList.get(i));
                    if (frameRateList.get(i) >= max) {
                        max = frameRateList.get(i);
                    }
                }

                mediaRecorder.setVideoFrameRate(max);
            }

            try {
                mediaRecorder.prepare();
                mediaRecorder.start();
                isRecoding = true;
                mCurrentDuration = 0;
                setProgressBar(0);
                ibtnOk.setImageResource(R.drawable.icon_record_disable);
                if (isNeedLimitTime()) {
                    recordHandler.sendEmptyMessageDelayed(EVENT_RECORD_TIME, UPDATE_INTERVAL);
                }
            } catch (Exception e) {
                YLog.e(e);
                isRecoding = false;
                setFailedData();
                // After a failure the stored codec is switched to the platform default encoder, so
                // the next attempt does not use the same encoder setting.
                resetVideoEncodeCodec();
            }
        } else {
            // The microphone probe failed, so the camera is never unlocked; the button background
            // is reset and the microphone permission prompt is shown.
            btnRecord.setBackgroundResource(R.drawable.video_rec_button_drawable);
            new DialogHelper().showAlertConfirmTip(this, getString(R.string.check_voice_record_permission), null);
        }
    }

    /**
     * 结束录像
     * @param isFinish true为结束后重新开启预览
     */
    protected void stopRecord(boolean isFinish) {
        // isFinish true restarts preview so the user can record again; false leaves it stopped.
        if (mediaRecorder != null && isRecoding) {
            try {
                if (isNeedLimitTime()) {
                    recordHandler.removeMessages(EVENT_RECORD_TIME);
                }
                // MediaRecorder.stop throws when stopped in a bad state, for example when no data
                // was recorded yet; the error is logged and cleanup still runs in finally.
                mediaRecorder.stop();
            } catch (Exception e) {
                YLog.e(e);
            } finally {
                if (mediaRecorder != null) {
                    mediaRecorder.release();
                }
                mediaRecorder = null;
                isRecoding = false;
                // Relocking returns the camera to this activity after MediaRecorder used it.
                mCamera.lock();
                if (isFinish)
                    mCamera.startPreview();
            }
        }
    }

    /**
     * Used during camera release; it stops only an active recording and, unlike stopRecord,
     * neither relocks the camera nor restarts preview.
     */
    private synchronized void releaseRecorder() throws Exception {
        if (mediaRecorder != null) {
            if (isRecoding) {
                mediaRecorder.stop();
            }
            mediaRecorder.release();
            mediaRecorder = null;
            isRecoding = false;
        }
    }

    /**
     * Tracks whether the preview surface currently exists, so onResume can reopen the camera on a
     * surface that outlived onPause.
     */
    private boolean surfaceReady;

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        // initCamera opens and configures the camera before it is bound to this holder; preview
        // starts later in surfaceChanged.
        initCamera();
        try {
            if (mCamera != null) {
                mCamera.setPreviewDisplay(holder);
            }
        } catch (IOException e) {
            YLog.e(e);
            setFailedData();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Preview starts only once the surface has nonzero dimensions.
        if (mCamera != null && width != 0 && height != 0) {
            startPreview();
        }
    }

    private void startPreview() {
        Camera.Parameters param = mCamera.getParameters();//获取相机参数
        // mPreviewSize must be set by a successful initCamera before this runs.
        param.setPreviewSize(mPreviewSize.width, mPreviewSize.height);//设置预览界面大小
        mCamera.getParameters().setFocusMode("continuous-video");
        try {
            mCamera.setParameters(param);//设置相机参数
            mCamera.startPreview();//开启预览,调用surfaceview显示相机捕获的图像
        } catch (Exception e) {
            YLog.e(e);
            setFailedData();
        }
    }

    /**
     * 实现自动聚焦
     *
     */
    private void autoFocus() {
        if (mCamera == null) {
            return;
        }
        mCamera.autoFocus(new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera camera) {
                YLog.d("onAutoFocus success: " + success);
            }
        });

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Preview is stopped but the camera is kept open; onPause is what releases it.
        surfaceReady = false;
        if (mCamera != null) {
            mCamera.stopPreview();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // onPause released the camera, and if the surface survived, no new surfaceCreated will
        // arrive, so the same setup is run here and preview is started directly; on the first
        // resume the surface does not exist yet and this is skipped.
        if (mCamera == null && surfaceReady) {
            surfaceCreated(surfaceHolder);
            if (mCamera != null) {
                startPreview();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing here stops any recording in progress and frees the camera for other apps; the
        // tick count and progress are also reset.
        releaseCamera();
        releaseRecordTime();
    }


    // 释放相机资源
    @SuppressWarnings("deprecation")
    private void releaseCamera() {
        try {
            releaseRecorder();

        } catch (Exception e) {
            e.printStackTrace();
            YLog.e(e);
        }
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    protected void confirm() {
        Intent intent = new Intent();
        intent.putExtra("path", getIntent().getStringExtra("path"));
        // The duration is capped at MAX_RECORD_TIME because the tick that triggers the auto-stop
        // has already counted past it, and it is sent as a long.
        if (mCurrentDuration > MAX_RECORD_TIME) {
            intent.putExtra("duration", (long) MAX_RECORD_TIME);
        } else {
            intent.putExtra("duration", (long) mCurrentDuration);
        }
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void setProgressBar(int progressPct) {
        mProgressBar.setProgress(progressPct);
        mProgressBar.invalidate();
    }

    /**
     * Resets the count and progress and cancels pending ticks; the ticks are only cancelled when
     * time limiting is on.
     */
    private void releaseRecordTime() {
        mCurrentDuration = 0;
        setProgressBar(0);
        if (isNeedLimitTime()) {
            recordHandler.removeMessages(EVENT_RECORD_TIME);
        }
    }

    private int getVideoEncodeCodec() {
        // Stored in the private "videocodecsp" preferences under "codec", H.264 when unset.
        return this.getSharedPreferences("videocodecsp", MODE_PRIVATE).getInt("codec", MediaRecorder.VideoEncoder.H264);
    }

    private void resetVideoEncodeCodec() {
        // apply writes asynchronously; the new value is read at the next startRecord.
        this.getSharedPreferences("videocodecsp", MODE_PRIVATE).edit().putInt("codec", MediaRecorder.VideoEncoder.DEFAULT).apply();
    }

    /**
     * Override hook: returning false means no tick messages are posted, so there is no duration
     * count, no progress update and no automatic stop.
     */
    protected boolean isNeedLimitTime(){
        return true;
    }
}
