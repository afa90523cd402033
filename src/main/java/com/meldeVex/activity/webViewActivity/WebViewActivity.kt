/*
 * Loads the "url" extra into a full-screen WebView with JavaScript enabled; being open, it is also
 * the whole of VideoSessionActivity.
 */
package com.meldeVex.activity.webViewActivity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * Opens its "url" extra, the payment page, in a WebView.
 */
open class WebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        // A plain WebViewClient keeps link taps loading inside this WebView rather than handing
        // them to an outside browser.
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        // Loading happens once, in onCreate.
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
