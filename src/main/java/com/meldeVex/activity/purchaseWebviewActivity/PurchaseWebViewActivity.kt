package com.meldeVex.activity.purchaseWebviewActivity

import android.os.Bundle
import android.webkit.WebView
import android.webkit.WebViewClient
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * Opens its "url" extra (a purchase page or a file) in a WebView.
 */
class PurchaseWebViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = WebView(this)
        webView.settings.javaScriptEnabled = true
        webView.webViewClient = WebViewClient()
        setContentView(webView)
        webView.loadUrl(intent.getStringExtra("url"))
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
