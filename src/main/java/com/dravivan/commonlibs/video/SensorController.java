/*
 * Turns accelerometer readings into focus requests for the camera. Each reading is compared with
 * the previous one; a large jump marks the phone as moving and restarts a stillness timer, and the
 * first small change seen more than STILL_DELAY_MS after the last jump fires onFocus once. One
 * shared instance lives on the application context, and onStart/onStop must wrap the time the
 * camera is open.
 */
package com.dravivan.commonlibs.video;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dravivan.sdklib.yueyunsdk.YueyunClient;

/**
 * Watches the accelerometer while the camera is open: once the phone has moved and then held
 * still for a moment, the focus listener is asked to focus. lockFocus/unlockFocus bracket a
 * focus in progress so no second one starts.
 */
public class SensorController implements SensorEventListener {

    /**
     * Euclidean distance between two successive readings, in the accelerometer's m/s², that counts
     * as movement.
     */
    private static final double MOVE_THRESHOLD = 1.4;
    private static final long STILL_DELAY_MS = 500;

    private static SensorController instance;

    private final SensorManager sensorManager;
    private final Sensor accelerometer;
    private CameraFocusListener cameraFocusListener;
    private boolean isFocusLocked;
    private boolean moved;
    private long stillSince;
    private float lastX, lastY, lastZ;
    private boolean hasLast;

    public interface CameraFocusListener {
        void onFocus();
    }

    private SensorController(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when the device has no accelerometer; onStart then registers nothing and no focus
        // is ever requested.
        accelerometer = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    public static synchronized SensorController getInstance() {
        if (instance == null) {
            instance = new SensorController(YueyunClient.getAppContext());
        }
        return instance;
    }

    public void setCameraFocusListener(CameraFocusListener listener) {
        this.cameraFocusListener = listener;
    }

    /**
     * Clearing hasLast keeps the first reading after a restart from being compared with a stale
     * one from the last session.
     */
    public void onStart() {
        hasLast = false;
        moved = false;
        if (accelerometer != null) {
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onStop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    public boolean isFocusLocked() {
        return isFocusLocked;
    }

    public void lockFocus() {
        isFocusLocked = true;
    }

    public void unlockFocus() {
        isFocusLocked = false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        long now = System.currentTimeMillis();
        if (hasLast) {
            // Example: a change of (1, 1, 0) gives a distance of about 1.41, just above 1.4, so it
            // counts as movement.
            double delta = Math.sqrt((x - lastX) * (x - lastX) + (y - lastY) * (y - lastY) + (z - lastZ) * (z - lastZ));
            if (delta > MOVE_THRESHOLD) {
                moved = true;
                stillSince = now;
            } else if (moved && now - stillSince > STILL_DELAY_MS) {
                // moved is cleared even while focus is locked, so a trigger during a lock is
                // dropped, not held for later.
                moved = false;
                if (!isFocusLocked && cameraFocusListener != null) {
                    cameraFocusListener.onFocus();
                }
            }
        }
        lastX = x;
        lastY = y;
        lastZ = z;
        hasLast = true;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
