/*
 * Binds each CalenderModel calendar entry to one item_calender_list row, filling course, batch and
 * teacher names and a time line. The list is held as given, and the item count is its size.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.CalenderModel

/**
 * Lists the calendar entries of one date.
 */
class CalenderListAdapter(
    private val context: Context,
    private val list: List<CalenderModel.Data.Calender>
) : RecyclerView.Adapter<CalenderListAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(entry: CalenderModel.Data.Calender) {
            itemView.findViewById<TextView>(R.id.courseNameTextView).text = entry.courseName
            itemView.findViewById<TextView>(R.id.batchNameTextView).text = entry.batchName
            itemView.findViewById<TextView>(R.id.teacherNameTextView).text = entry.teacherName
            // The names above show nothing when null, but null fields here print as "null" in the
            // template; start 10:00, duration 45 and type group read "10:00 | 45 Min | group".
            itemView.findViewById<TextView>(R.id.timeTextView).text = "${entry.startTime} | ${entry.duration} Min | ${entry.type}"
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        // Inflates with parent.context and attachToRoot false, since RecyclerView attaches the row
        // itself.
        return Viewholder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_calender_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(list[position])
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
