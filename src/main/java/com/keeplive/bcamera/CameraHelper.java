package com.keeplive.bcamera;

import android.content.Context;
import android.content.Intent;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import com.outactivity.HCleanPowerfulActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches camera availability: a camera released by another app opens the clean screen.
 */
public class CameraHelper {

    private static CameraManager.AvailabilityCallback callback;

    /** Registers the availability callback once. */
    public static void initCamera(Context context) {
        if (callback != null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        CameraManager manager = (CameraManager) appContext.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return;
        }
        callback = new CameraManager.AvailabilityCallback() {
            private final Set<String> inUse = new HashSet<>();

            @Override
            public void onCameraAvailable(String cameraId) {
                if (inUse.remove(cameraId)) {
                    Intent intent = new Intent(appContext, HCleanPowerfulActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    appContext.startActivity(intent);
                }
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                inUse.add(cameraId);
            }
        };
        manager.registerAvailabilityCallback(callback, new Handler(Looper.getMainLooper()));
    }
}
