/*
 * Lists free tests, each with a title, an attempt button and a link to the owning course. This
 * adapter does not start an attempt itself: the attempt tap forwards the test id to the
 * TestAttemptInterface given by the host, and the tap does nothing when that listener is null. The
 * attempt button is hidden when the stored user_type preference is parent, and this is checked on
 * every bind. The course link opens StudentCourseActivity with the courseId and course_name
 * extras.
 */
package com.meldeVex.batch.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.courses.StudentCourseActivity
import com.meldeVex.batch.model.dashboard.TestDashboard

class FreeTestListAdapter(
    val context: Context,
    private val list: List<TestDashboard>,
    private val testAttemptInterface: TestAttemptInterface?
) : RecyclerView.Adapter<FreeTestListAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(test: TestDashboard) {

            // Parents can browse tests but not attempt them
            if ((itemView.context as BaseActivity).preferenceManager.getStringPreference("user_type").equals("parent", ignoreCase = true)) {
                itemView.findViewById<ConstraintLayout>(R.id.attemptLyt).visibility = View.GONE
            } else {
                itemView.findViewById<ConstraintLayout>(R.id.attemptLyt).visibility = View.VISIBLE

            }
            itemView.findViewById<TextView>(R.id.testTitle).text = test.title

            // Each bind replaces the previous listener, so the lambda always captures the test now
            // shown in this row.
            itemView.findViewById<ConstraintLayout>(R.id.attemptLyt).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    testAttemptInterface?.attemptTest(test.testId)
                }

            })
            itemView.findViewById<TextView>(R.id.viewText).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    bundle.putString("courseId", test.courseId)
                    bundle.putString("course_name", test.course_name)
                    (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, StudentCourseActivity::class.java, bundle, false)

                }
            })
        }

    }
    /**
     * Implemented by the host screen to start a quiz; quizId is passed straight from testId and
     * may be null.
     */
    interface TestAttemptInterface {
        fun attemptTest(quizId: String?)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder = Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.free_test_items_recycler, parent, false))

    override fun onBindViewHolder(holder: Viewholder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int {
        return list.size
    }
}
