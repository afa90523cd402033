/*
 * Fills the screen with a VideoView and starts playing the URI taken from the "videoId" extra as
 * soon as the activity is created, with no controls or API handling.
 */
package com.meldeVex.activity.viewVideoActivity

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * The app's own player: plays the URL in its "videoId" extra.
 */
class VideoViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val videoView = VideoView(this)
        setContentView(videoView)
        // The extra is a full URL, as Utility.extractVideo puts it, not an id.
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("videoId")))
        videoView.start()
    }

    /**
     * Left empty, so any answer passed to this screen is ignored.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
