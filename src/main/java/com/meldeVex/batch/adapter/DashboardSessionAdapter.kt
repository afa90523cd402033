package com.meldeVex.batch.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.meldeVex.R
import com.meldeVex.batch.model.dashboard.DashboardSession
import java.text.SimpleDateFormat
import java.util.Date

/**
 * Lists live sessions. Join hands the session to the host with the words that go before its start
 * time in the host's toast: "today at" for a session today, else "<date> at".
 */
class DashboardSessionAdapter(
    val context: Context,
    private val list: List<DashboardSession>,
    private val dashboardSessionInterface: DashboardSessionInterface
) : RecyclerView.Adapter<DashboardSessionAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(session: DashboardSession) {
            itemView.findViewById<TextView>(R.id.titleText).text = session.courseName ?: session.title
            itemView.findViewById<TextView>(R.id.dateText).text = session.date + " " + session.fromTime

            itemView.findViewById<Button>(R.id.joinBtn).setOnClickListener {
                val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
                val message = if (session.date == today) "today at" else session.date + " at"
                dashboardSessionInterface.startSession(message, session)
            }
        }
    }

    /**
     * The host implements this to join a session.
     */
    interface DashboardSessionInterface {
        fun startSession(message: String?, dashboardSession: DashboardSession?)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder = Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_session, parent, false))

    override fun onBindViewHolder(holder: Viewholder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
