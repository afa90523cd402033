/*
 * Shows a parent's per-child entries, one row per ParentDetailsModel.Data.Children item, each
 * inflated from items_parents_children_details_list. The list and the currency label are fixed at
 * construction. onCreateViewHolder inflates a row, and onBindViewHolder looks up the item by
 * position and hands it to Viewholder.bind, which fills the text fields. bind picks one of three
 * text formats from paidBy and course, and hides the course label when course is null or empty.
 * Dates are formatted by the hosting BaseActivity, so the adapter must be shown inside one.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.ParentDetailsModel

class ParentChildrenDetailsAdapter : RecyclerView.Adapter<ParentChildrenDetailsAdapter.Viewholder> {
    /**
     * Held by reference, so changes the caller makes to this list only appear after the adapter is
     * notified.
     */
    private val childernList : ArrayList<ParentDetailsModel.Data.Children>
    private val currency : String
    private val context: Context
    constructor(context: Context,childernList: ArrayList<ParentDetailsModel.Data.Children>,currency : String) {
        this.childernList = childernList
        this.context = context
        this.currency = currency

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder  {
        var view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.items_parents_children_details_list, parent, false)
        return Viewholder(view)

    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val children=childernList.get(position)
        holder.bind(children ,position)


    }

    override fun getItemCount(): Int {

        return childernList.size

    }
    inner class Viewholder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
        fun bind(children: ParentDetailsModel.Data.Children, position :Int) {
            itemView.findViewById<TextView>(R.id.childNameTextView).text=children.studentName
            // Checked first and case-insensitively, so an "INSTITUTE" entry shows the Makeup line
            // even when course is empty; a null paidBy compares false and falls through to the
            // course checks.
            if(children.paidBy.equals("institute",true)){
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Makeup: $currency ${children.paidPrice}  | Balance: $currency ${children.currentBalence}"
                // The cast throws ClassCastException if the row's context is not a BaseActivity.
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)} | ${children.time}"

            }else if(children.course.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Paid: $currency ${children.paidPrice}  | Balance: $currency ${children.currentBalence}"
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)}"
            }else{
                // Only this branch shows price instead of paidPrice, and it adds duration and type
                // to the time line.
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Charges: $currency ${children.price}  | Balance: $currency ${children.currentBalence}"
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)} | ${children.time} | ${children.duration} | ${children.type}"
            }
            // Uses the same test as the second branch, so a non-institute entry with a null course
            // shows the Paid line and no course label.
            if(children.course.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.courseNameTextView).visibility = View.GONE

            }else{
                itemView.findViewById<TextView>(R.id.courseNameTextView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.courseNameTextView).text = "${children.course}"

            }

        }
    }
}
