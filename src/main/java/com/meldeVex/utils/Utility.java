/*
 * UI helpers: a short toast, and a launcher that opens VideoViewActivity with the URL to play and
 * its content details as extras.
 */
package com.meldeVex.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.meldeVex.activity.viewVideoActivity.VideoViewActivity;

public class Utility {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** Plays url in the app's own player. */
    public static void extractVideo(Context context, String url, String type, String contentId, String videoId, String courseId) {
        Intent intent = new Intent(context, VideoViewActivity.class);
        // The URL goes under "videoId", the extra VideoViewActivity parses and plays.
        intent.putExtra("videoId", url);
        intent.putExtra("contentType", type);
        intent.putExtra("contentId", contentId);
        // courseId is passed on as "source_id".
        intent.putExtra("source_id", courseId);
        context.startActivity(intent);
    }
}
