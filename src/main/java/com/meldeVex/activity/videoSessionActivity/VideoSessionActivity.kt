package com.meldeVex.activity.videoSessionActivity

import com.meldeVex.activity.webViewActivity.WebViewActivity

/**
 * Opens its "url" extra, a live session's meeting page, in a WebView.
 */
class VideoSessionActivity : WebViewActivity()
