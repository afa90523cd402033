/*
 * Displays a plain list of student names, one per row inflated from item_tutor_payroll_students,
 * with each string set as the text of studentNameTextView. onBindViewHolder looks up the string by
 * position and passes it to Viewholder.bind. The item count is the list size, so an empty list
 * shows no rows.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meldeVex.R

class PayrollStudentsAdapter : RecyclerView.Adapter<PayrollStudentsAdapter.Viewholder> {
    /**
     * Held by reference, so edits made by the caller need a notify call on the adapter before the
     * rows update.
     */
    private val studentsList : ArrayList<String>
    private val context: Context
    constructor(context: Context,studentsList: ArrayList<String>) {
        this.studentsList = studentsList
        this.context = context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder  {
        var view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_tutor_payroll_students, parent, false)
        return Viewholder(view)

    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val student=studentsList.get(position)
        holder.bind(student )


    }

    override fun getItemCount(): Int {

        return studentsList.size

    }
    inner class Viewholder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
        fun bind(student:String) {
            itemView.findViewById<TextView>(R.id.studentNameTextView).text=student



        }
    }
}
