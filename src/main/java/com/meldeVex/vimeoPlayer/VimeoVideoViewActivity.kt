package com.meldeVex.vimeoPlayer

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * Stands in for the Vimeo player, which can't be had: names its "videoId_vimeo" extra.
 */
class VimeoVideoViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Vimeo video ${intent.getStringExtra("videoId_vimeo")}" })
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
