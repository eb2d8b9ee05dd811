/*
 * Records camera preview frames into the native video encoder. Each preview frame arrives in a
 * single reused callback buffer, is copied and queued with its time by doPreviewFrame, and the
 * callback then sleeps to keep frames about 1000/mFps ms apart. A separate EncodeThread opens the
 * encoder with the current size, frame rate and bit rate, takes queued frames oldest first and
 * encodes each with the orientation hint. When running is cleared it closes the encoder and wakes
 * the waiting stop call. Camera, size, rate and bit rate must be set before startRecording,
 * because they are read when preview and encoding start.
 */
package com.dravivan.commonlibs.video.mp4;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.dravivan.sdklib.yueyunsdk.utils.YLog;
import com.rm.mp4.RMMP4Native;

import java.io.IOException;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * 录制视频
 */
public class RMVideoRecoder {

    private Camera mCamera;
    private boolean mRecoding;
    private int mFps = 15;
    /**
     * Passed unchanged as the encoder bit-rate argument unless setVideoEncodingBitRate replaces
     * it.
     */
    private int mBitRate = 300;

    private int mOrientationHint;


    private int mPreviewWidth = 640;
    private int mPreviewHeight = 480;
    /**
     * Created once and reused: each start spawns a new Thread over the same Runnable.
     */
    private EncodeThread mEncodeThread = new EncodeThread();

    private SurfaceHolder mSurfaceHolder;

    private boolean isPausing = false;
    private boolean isVideoRecordSuccess;//该视频是否录制成功

    /**
     * Empty array used only as a monitor, so the check and set of mRecoding in start and stop
     * cannot interleave.
     */
    private byte[] lock = new byte[0];


    protected void setCamera(Camera camera) {
        this.mCamera = camera;
    }

    protected void setOrientationHint(int degrees) {
        mOrientationHint = degrees;
    }

    protected void setVideoSize(int preview_width, int preview_height) {
        mPreviewWidth = preview_width;
        mPreviewHeight = preview_height;
    }

    public void setPreviewDisplay(SurfaceHolder surfaceHolder) {
        mSurfaceHolder = surfaceHolder;
    }

    protected void setVideoFrameRate(int fps) {
        mFps = fps;
    }

    protected void setVideoEncodingBitRate(int bitRate) {
        mBitRate = bitRate;
    }

    protected void startRecording() throws IOException {

        synchronized (lock) {
            if (!mRecoding) {
                // Clears the success and pause flags from any earlier session before preview and
                // encoding begin.
                isVideoRecordSuccess = false;
                resumeRecording();
                startPreview();
                mEncodeThread.start();
                mRecoding = true;
            }
        }


    }

    protected void pauseRecording() {
        isPausing = true;
    }

    protected void resumeRecording() {
        isPausing = false;
    }

    protected void stopRecording() {

        synchronized (lock) {
            if (mRecoding) {
                stopPreview();
                // Preview is stopped first so no more frames are queued, then this blocks until
                // the encoder thread has closed the encoder.
                mEncodeThread.stop();
                mRecoding = false;
            }
        }


    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.stopPreview();
            // Clearing the callback also drops the callback that hands the buffer back.
            mCamera.setPreviewCallbackWithBuffer(null);
        }


    }

    private void startPreview() throws IOException {
        if (mCamera != null) {
            // Stops any running preview so the buffer and callback are in place before preview
            // restarts.
            mCamera.stopPreview();

            // 设置预览数据回调
            final byte[] pData = new byte[mPreviewWidth * 3 * mPreviewHeight / 2];
            // One buffer of 12 bits per pixel, the size of a 4:2:0 preview frame, is queued; at
            // the default 640x480 that is 460800 bytes.
            mCamera.addCallbackBuffer(pData);

            mCamera.setPreviewCallbackWithBuffer(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    doPreviewFrame(data, camera);
                    // Hands the same buffer back once the frame is queued; until then the camera
                    // has no buffer to fill for the next frame.
                    mCamera.addCallbackBuffer(pData);
                }
            });
            mCamera.startPreview();


        }


    }

    private void doPreviewFrame(byte[] data, Camera camera) {

        // Paused frames are dropped, and the 20 ms sleep slows delivery on the callback thread.
        if (isPausing) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
            return;
        }

        long startPrevTime = System.currentTimeMillis();
        // Queues a copy, because the camera reuses its single buffer for the next frame.
        mEncodeThread.AddBuffer(data.clone(), startPrevTime);

        long endPrevTime = System.currentTimeMillis();
        long difPrevTime = endPrevTime - startPrevTime;

        // 按帧率限制送帧间隔
        if (difPrevTime < 1000 / mFps) {
            try {
                // Sleeps out the rest of the frame interval in whole milliseconds: at 15 fps that
                // is 1000/15 = 66 ms, so if queuing took 2 ms it sleeps 64. The single buffer
                // stays held meanwhile, which caps how fast frames reach the queue.
                Thread.sleep(1000 / mFps - difPrevTime);
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }
    }

    //////////////////////////////////////////////////////////////////////////////////////
    private class EncodeThread implements Runnable {

        private boolean running = false;
        private boolean closed = false;
        /**
         * Synchronized, since frames are added on the camera callback thread and removed on the
         * encoder thread.
         */
        private List<Item> datas = Collections.synchronizedList(new LinkedList<Item>());

        public void start() {
            running = true;
            // Reset so the next stop waits for this run's close, not an earlier one.
            closed = false;
            Thread t = new Thread(this);
            t.start();
        }

        public void stop() {
            if (running) {
                running = false;
                _wait();

            }

            // Frames still queued when the loop exits are discarded, not encoded.
            datas.clear();
        }

        private synchronized void _wait() {
            try {
                while (!closed) {
                    wait();
                }
            } catch (InterruptedException e) {
                YLog.e(e);
            }
        }

        private synchronized void _notify() {
            closed = true;
            notify();
        }

        public void AddBuffer(byte[] buffer, long timestamp) {


            // Frames arriving while not running are ignored.
            if (running) {
                Item item = new Item();
                item.data = buffer;
                item.timestamp = timestamp;
                datas.add(item);
            }
        }

        /**
         * Returns the oldest queued frame, or null when the queue is empty.
         */
        public Item GetBuffer() {
            Item item = null;

            if (datas.size() > 0) {
                item = datas.remove(0);
            }

            return item;

        }

        public void run() {

            // Output buffer of width times height bytes for each encoded frame; size, rate and bit
            // rate are read once, when the thread starts.
            byte[] nal = new byte[mPreviewWidth * mPreviewHeight];

            RMMP4Native.getInstance().VideoEncOpen(0, mFps, mPreviewWidth, mPreviewHeight, mBitRate);


            while (running) {

                Item item = GetBuffer();

                // An empty queue is polled again after 1 ms.
                if (item == null) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    continue;
                }

                long startTime = System.currentTimeMillis();

                RMMP4Native.getInstance().VideoEncEncode(item.data, item.timestamp, nal, mOrientationHint);

                // Set after the first encode call of a session, whatever that call returns, and
                // stays true until the next startRecording.
                isVideoRecordSuccess = true;
            }


            RMMP4Native.getInstance().VideoEncClose();
            // Wakes stop only after the encoder is closed.
            _notify();
        }
    }


    //////////////////////////////////////////////////////////////////////////////////////
    private class Item {
        /**
         * Frame bytes plus the millisecond wall-clock time they were queued.
         */
        public byte[] data;
        public long timestamp;
    }

//////////////////////////////////////////////////////////////////////////////////////


    public boolean isVideoRecordSuccess() {
        return isVideoRecordSuccess;
    }

}
