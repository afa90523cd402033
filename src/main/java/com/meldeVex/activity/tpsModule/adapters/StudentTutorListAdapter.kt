/*
 * Shows one row per tutor detail from the list passed in. onCreateViewHolder inflates the row
 * layout, and onBindViewHolder takes the entry at the row's position and hands it to
 * Viewholder.bind, which fills four text views. The row count is read from the list's size.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.StudentTeacherListModel

class StudentTutorListAdapter(private  val context: Context, private val studentsList : ArrayList<StudentTeacherListModel.Data.TutorDetail>) : RecyclerView.Adapter<StudentTutorListAdapter.Viewholder>(){

    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(tutor: StudentTeacherListModel.Data.TutorDetail) {
            itemView.findViewById<TextView>(R.id.nameTextView).text = tutor.teacherName
            itemView.findViewById<TextView>(R.id.courseNameTextView).text = tutor.courseName
            itemView.findViewById<TextView>(R.id.batchNameTextView).text = tutor.batchName
            // Duration and type are joined with " | ", so duration "60" and type "Online" show as
            // "60 | Online".
            itemView.findViewById<TextView>(R.id.durationTextview).text = "${tutor.duration} | ${tutor.type}"
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_left_panel_student_tutors_list,parent,false)
        return Viewholder(view)
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val data = studentsList[position]
        holder.bind(data)
    }

    override fun getItemCount(): Int {
       return studentsList.size
    }


}
