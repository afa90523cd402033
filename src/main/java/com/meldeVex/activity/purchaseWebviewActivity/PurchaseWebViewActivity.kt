package com.meldeVex.activity.purchaseWebviewActivity

import com.meldeVex.activity.webViewActivity.WebViewActivity

/**
 * Opens its "url" extra (a purchase page or a file) in a WebView.
 */
class PurchaseWebViewActivity : WebViewActivity()
