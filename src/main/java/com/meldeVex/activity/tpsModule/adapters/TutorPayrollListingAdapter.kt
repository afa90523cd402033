/*
 * Shows one row per payroll group with its course, money summary, schedule, status and a short
 * student summary. Tapping the student summary opens TutorPayrollStudentsActivity with the group's
 * student names. A three-dot menu is shown only for groups whose amount is above zero; its "Mark
 * Absent" entry calls back through TutorPayrollInterface to the caller. The row's context must be
 * a BaseActivity, since binding and navigation cast to it.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.TutorPayrollModel
import com.meldeVex.activity.tpsModule.ui.TutorPayrollStudentsActivity

class TutorPayrollListingAdapter(private val context: Context,private val tutorPayrollList : ArrayList<TutorPayrollModel.Data.Group>,internal val tutorPayrollInterface: TutorPayrollInterface)  : RecyclerView.Adapter<TutorPayrollListingAdapter.Viewholder>(){
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each call sets both the shown and hidden state of the optional views, so a recycled row
         * never keeps the previous group's state.
         */
        fun bind(group: TutorPayrollModel.Data.Group,position :Int){
            itemView.findViewById<TextView>(R.id.courseNameTextView).setText(group.courseName)
            // Values are shown as stored, not computed: currency "USD", amount 100, paid 40 and
            // balance 60 give "Earned: USD 100 | Paid: USD 40 | Balance: USD 60".
            itemView.findViewById<TextView>(R.id.earnedTextView).setText("Earned: ${group.currency} ${group.amount} | Paid: ${group.currency} ${group.paidAmount} | Balance: ${group.currency} ${group.balance}")
            // The cast throws ClassCastException if the row's context is not a BaseActivity.
            itemView.findViewById<TextView>(R.id.timeTextView).setText((itemView.context as BaseActivity).formatDate(group.startDate) + " | ${group.startTime} | ${group.duration} Min | ${group.type}")
            itemView.findViewById<TextView>(R.id.attendanceTextView).setText(group.status)


            // A null or empty student list hides the label, so the indexing below only runs with
            // at least one name.
            if (group.students.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.studentsTextView).visibility = View.GONE
            }else{
                itemView.findViewById<TextView>(R.id.studentsTextView).visibility = View.VISIBLE
                // OR-ing in the underline flag keeps the label's other paint flags.
                itemView.findViewById<TextView>(R.id.studentsTextView).paintFlags = itemView.findViewById<TextView>(R.id.studentsTextView).paintFlags or Paint.UNDERLINE_TEXT_FLAG

                // With three students the label shows the first name followed by " and 2 other
                // students"; with one it shows that name alone.
                if (group.students.size > 1){
                    itemView.findViewById<TextView>(R.id.studentsTextView).text = group.students[0] + " and ${group.students.size - 1} other students"
                }else {
                    itemView.findViewById<TextView>(R.id.studentsTextView).text = group.students[0]
                }
            }


            // A null amount throws NullPointerException here; zero or negative amounts hide the
            // menu icon.
            if (group.amount!! > 0){
                itemView.findViewById<ImageView>(R.id.threeDotImg).visibility = View.VISIBLE
            }
            else{
                itemView.findViewById<ImageView>(R.id.threeDotImg).visibility = View.GONE
            }



            // The listener is set again on every bind, so it captures the group currently shown;
            // the names go under the key "data".
            itemView.findViewById<TextView>(R.id.studentsTextView).setOnClickListener {
                val bundle = Bundle()
                bundle.putStringArrayList("data",group.students)
                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, TutorPayrollStudentsActivity::class.java,bundle,false)
            }

            itemView.findViewById<ImageView>(R.id.threeDotImg).setOnClickListener {

                // A new one-item menu is built on each tap and anchored to the icon.
                val popupMenu = PopupMenu(itemView.context,itemView.findViewById(R.id.threeDotImg))
                popupMenu.menu.add("Mark Absent")

                popupMenu.show()
                // The title is compared ignoring case, and returning true marks the click as
                // handled.
                popupMenu.setOnMenuItemClickListener { item: MenuItem ->
                    val option = item.title.toString()
                    if (option.equals("Mark Absent",true)){
                        tutorPayrollInterface.markAbsent(group)
                    }
                    true
                }



            }


        }

    }

    /**
     * The adapter only reports the chosen group; any change to the list or its data is up to the
     * implementer.
     */
    interface TutorPayrollInterface{
        fun markAbsent(group: TutorPayrollModel.Data.Group)
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(R.layout.item_tutor_payroll, parent, false)
        return Viewholder(view)
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val data = tutorPayrollList.get(position)
        holder.bind(data,position)
    }

    override fun getItemCount(): Int {
        return tutorPayrollList.size
    }
}
