/*
 * Shows institute students with name, phone and login id, plus the linked parent's name when one
 * exists. Tapping a row serializes the whole User into a bundle under "data" and opens
 * StudentDetailActivity through BaseActivity.navigateToNextScreen. Because of that cast, the
 * adapter must run inside a BaseActivity. The list is read by position and is owned by the caller.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.LeftPanelInstituteStudentsListModel
import com.meldeVex.activity.tpsModule.ui.StudentDetailActivity
import kotlinx.android.synthetic.main.item_left_panel_institute_students_list.view.*
import java.util.ArrayList

class LeftPanelInstituteStudentListAdapter(
    val context: Context,
    private val list: ArrayList<LeftPanelInstituteStudentsListModel.Data.User>
) : RecyclerView.Adapter<LeftPanelInstituteStudentListAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(student: LeftPanelInstituteStudentsListModel.Data.User) {
            itemView.studentNameText.text = student.firstName + " " + student.lastName
            itemView.studentPhoneText.text = student.mobileNumber
            itemView.studentEmailText.text = student.loginId

            // Parent name is shown only when a parent is linked
            try {
                // A parent counts as linked only if parentDetails exists and parentId is non-null
                // and non-empty; a parentId of "" hides the parent line.
                if (student.parentDetails != null && student.parentDetails.parentId != null && student.parentDetails.parentId.isNotEmpty()) {
                    // Visibility is set on both paths because rows are recycled and could
                    // otherwise keep a previous student's parent name.
                    itemView.parentNameTextView.visibility = View.VISIBLE
                    itemView.parentNameTextView.text =
                        student.parentDetails.firstName + " " + student.parentDetails.lastName
                } else
                    itemView.parentNameTextView.visibility = View.GONE
            } catch (ex: Exception) {
                // Any exception while reading parent details hides the parent line instead of
                // crashing the bind.
                itemView.parentNameTextView.visibility = View.GONE
            }


            itemView.setOnClickListener {
                val bundle = Bundle()
                // The full User object is passed, not just an id, so the detail screen gets all
                // fields under the "data" key without another lookup.
                bundle.putSerializable("data", student)
                (itemView.context as BaseActivity).navigateToNextScreen(
                    itemView.context,
                    StudentDetailActivity::class.java,
                    bundle,
                    false
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_left_panel_institute_students_list,
                parent,
                false
            )
        )
    }

    /**
     * Each bind reattaches the click listener, so taps always refer to the student now shown at
     * this position.
     */
    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
