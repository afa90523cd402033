/*
 * Lists tutors as rows showing full name, mobile number, login id and time zone. Tapping a row
 * opens TutorDetailActivity through BaseActivity.navigateToNextScreen. The tutor's user id goes
 * into the bundle as a string under "id", and the joined name goes under "name". The row's context
 * must therefore be a BaseActivity.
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
import com.meldeVex.activity.tpsModule.models.TutorListModel
import com.meldeVex.activity.tpsModule.ui.TutorDetailActivity
import kotlinx.android.synthetic.main.items_tutor_list.view.*
import java.util.ArrayList

class InstituteTutorsListingAdapter(
    private val context: Context,
    private val tutorsList: ArrayList<TutorListModel.Data.Tutor>
) : RecyclerView.Adapter<InstituteTutorsListingAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(tutor: TutorListModel.Data.Tutor, position: Int) {
            // First name A and last name B are displayed as "A B"; the same string is sent as
            // "name" on tap.
            itemView.nameTextView.text = tutor.firstName + " " + tutor.lastName
            itemView.mobileTextView.text = tutor.mobileNumber
            itemView.emailTextView.text = tutor.loginId
            itemView.timezoneTextView.text = tutor.timeZone

            // The context cast happens at tap time, so it fails then, not at bind, if the
            // RecyclerView sits in a context that is not a BaseActivity.
            itemView.setOnClickListener {
                val bundle = Bundle()
                // userId is converted to a string, so the receiver must read "id" with getString
                // rather than as a number.
                bundle.putString("id", tutor.userId.toString())
                bundle.putString("name", tutor.firstName + " " + tutor.lastName)
                (itemView.context as BaseActivity).navigateToNextScreen(
                    itemView.context,
                    TutorDetailActivity::class.java,
                    bundle,
                    false
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder {
        return Viewholder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.items_tutor_list,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        holder.bind(tutorsList[position], position)
    }

    /**
     * The count follows the live list size, so the host must notify the adapter after changing the
     * list.
     */
    override fun getItemCount(): Int {
        return tutorsList.size
    }
}
