/*
 * Renders one row per student with name, course, batch, and date joined to attendance. Only rows
 * whose attendance reads "absent" (any case) show a three-dot menu. That menu offers one item,
 * which passes the row's student to the InstituteTutorStudentsInterface callback. The adapter only
 * reads the list it is given, so the host owns the data and decides what marking absent-billable
 * does.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.InstituteTutorStudentsModel
import kotlinx.android.synthetic.main.item_institute_tutor_students.view.*
import java.util.ArrayList

class InstituteTutorStudentsAdapter(
    private val context: Context,
    private val studentsList: ArrayList<InstituteTutorStudentsModel.Data.StudentDetail>,
    val instituteTutorStudentsInterface: InstituteTutorStudentsInterface
) : RecyclerView.Adapter<InstituteTutorStudentsAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(student: InstituteTutorStudentsModel.Data.StudentDetail, position: Int) {
            itemView.nameTextView.text = student.name
            itemView.courseNameTextView.text = student.course
            itemView.batchNameTextView.text = student.batch
            // A date value D with attendance "absent" is shown as "D | absent".
            itemView.timeTextView.text = student.date + " | " + student.attendance

            // Only absent students offer the absent-billable option
            if(student.attendance.equals("absent", true))
                // Rows are recycled, so both branches must set visibility; without the else, a row
                // reused from an absent student would keep the icon.
                itemView.threeDotImg.visibility = View.VISIBLE
            else
                itemView.threeDotImg.visibility = View.GONE

            // The listener is replaced on every bind, so it always captures the student currently
            // bound to this row.
            itemView.threeDotImg.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    val popupMenu = PopupMenu(itemView.context, itemView.threeDotImg)
                    popupMenu.menu.add("Mark Absent-Billable")
                    popupMenu.show()

                    popupMenu.setOnMenuItemClickListener {
                        // The title is compared case-insensitively with the single item added
                        // above, so choosing that item is what triggers the callback.
                        if(it.title.toString().equals("Mark Absent-Billable", true)) {
                            instituteTutorStudentsInterface.markStudentAbsentBillable(student)
                        }

                        // Returning true marks the menu click as handled.
                        return@setOnMenuItemClickListener true
                    }
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_institute_tutor_students,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(studentsList[position], position)
    }

    override fun getItemCount(): Int {
        return studentsList.size
    }

    /**
     * The host implements this; it is called only from the popup, and only for rows marked absent.
     */
    interface InstituteTutorStudentsInterface {
        fun markStudentAbsentBillable(student: InstituteTutorStudentsModel.Data.StudentDetail)
    }
}
