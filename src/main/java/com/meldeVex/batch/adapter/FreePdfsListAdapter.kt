/*
 * Shows Video items as PDF rows, each with a title and two tap targets. Tapping the file area
 * opens the item's url in PurchaseWebViewActivity, while the view text opens the item's course in
 * StudentCourseActivity. Both paths build a Bundle of string extras and go through
 * BaseActivity.navigateToNextScreen.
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
import com.meldeVex.activity.purchaseWebviewActivity.PurchaseWebViewActivity
import com.meldeVex.batch.model.dashboard.Video

/**
 * The adapter keeps the given list reference and reads it by position, so getItemCount and binding
 * both follow that list's current size and contents.
 */
class FreePdfsListAdapter(val context:Context,private val list: List<Video>) : RecyclerView.Adapter<FreePdfsListAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(pdf: Video) {
            itemView.findViewById<TextView>(R.id.titleText).text = pdf.title

            // A listener is set on every bind so that a recycled row opens the file of the item it
            // now shows, not the one it showed before.
            itemView.findViewById<ConstraintLayout>(R.id.openFileLyt).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    // The PDF's url travels under the key url; the cast below requires the row to
                    // sit inside a BaseActivity, and any other host context throws
                    // ClassCastException on tap.
                    bundle.putString("url", pdf.url)

                    (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, PurchaseWebViewActivity::class.java, bundle, false)

                }

            })

            itemView.findViewById<TextView>(R.id.viewText).setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {
                    val bundle = Bundle()
                    // The courseId and course_name keys match those used by the test and video
                    // adapters for opening a course.
                    bundle.putString("courseId", pdf.courseId)
                    bundle.putString("course_name", pdf.course_name)
                    (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, StudentCourseActivity::class.java, bundle, false)
                }

            })
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder = Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.item_free_pdf_recycler,parent,false))

    override fun onBindViewHolder(holder: Viewholder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
