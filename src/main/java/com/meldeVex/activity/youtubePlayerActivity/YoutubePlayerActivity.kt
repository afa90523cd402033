package com.meldeVex.activity.youtubePlayerActivity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * Stands in for the YouTube player, which can't be had: names its "videoId" extra.
 */
class YoutubePlayerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "YouTube video ${intent.getStringExtra("videoId")}" })
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
