package com.meldeVex.activity.testDetailActivity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.activity.batchDetailactivity.Model.testListModal.TestListData

/**
 * A test's details, outside this code: shows the quiz id of its "test_detail" extra.
 */
class TestDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Test ${(intent.getSerializableExtra("test_detail") as TestListData?)?.quizId}" })
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
