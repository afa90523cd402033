package com.meldeVex.activity.questionsActivity

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity
import com.meldeVex.activity.batchDetailactivity.Model.testListModal.TestListData

/**
 * A saved test's questions, outside this code: shows the quiz id of its "test_detail".
 */
class QuestionsActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = "Questions ${(intent.getSerializableExtra("test_detail") as TestListData?)?.quizId}" })
    }

    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
