/*
 * Checks the permissions a video session needs: true only when RECORD_AUDIO, MODIFY_AUDIO_SETTINGS
 * and CAMERA are all granted.
 */
package com.meldeVex.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

public class Utils {

    /** True when the microphone, audio settings and camera are all granted. */
    public static boolean checkVideoConferencePermissions(Context context) {
        // && stops at the first permission not granted, so a single refusal makes the whole result
        // false.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.MODIFY_AUDIO_SETTINGS) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
