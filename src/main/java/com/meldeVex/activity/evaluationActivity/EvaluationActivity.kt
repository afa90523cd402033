package com.meldeVex.activity.evaluationActivity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * A test's evaluation, outside this code: shows its "id" extra, the quiz id.
 */
class EvaluationActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Evaluation ${intent.getStringExtra("id")}" })
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
