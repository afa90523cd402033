/*
 * Screen that only displays the course_name string extra in a TextView built in code, with no
 * layout or API call.
 */
package com.meldeVex.activity.courses

import android.os.Bundle
import android.widget.TextView
import com.google.gson.JsonObject
import com.meldeVex.BaseActivity

/**
 * A course's details, outside this code: shows its "course_name" extra.
 */
class CourseDetailActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply { text = intent.getStringExtra("course_name") })
    }

    /**
     * Left empty because this screen sends no requests.
     */
    override fun getResponse(apiType: String?, respopnse: JsonObject?) {}
}
