/*
 * Shows a student's payment entries, one row per StudentTransectionsModel.Data.PaymentDetail,
 * using the same row layout and text rules as ParentChildrenDetailsAdapter. The item list and the
 * currency string are fixed in the constructor. Rows are inflated in onCreateViewHolder and filled
 * by Viewholder.bind, which onBindViewHolder calls. bind chooses the charges and time text from
 * paidBy and course, and shows the course label only when course is non-empty. Dates go through
 * the hosting BaseActivity's formatDate, so rows must live inside a BaseActivity.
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
import com.meldeVex.activity.tpsModule.models.StudentTransectionsModel

class StudentSessionTransectionsAdapter : RecyclerView.Adapter<StudentSessionTransectionsAdapter.Viewholder> {
    private val childernList : ArrayList<StudentTransectionsModel.Data.PaymentDetail>
    private val currency : String
    private val context: Context
    constructor(context: Context,childernList: ArrayList<StudentTransectionsModel.Data.PaymentDetail>,currency : String) {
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
        fun bind(children: StudentTransectionsModel.Data.PaymentDetail, position :Int) {
            itemView.findViewById<TextView>(R.id.childNameTextView).text=children.studentName
            // Case-insensitive and checked before course; for example, paidBy "INSTITUTE",
            // paidPrice 20, currentBalence 5 and currency "$" give "Makeup: $ 20  | Balance: $ 5".
            if(children.paidBy.equals("institute",true)){
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Makeup: $currency ${children.paidPrice}  | Balance: $currency ${children.currentBalence}"
                // Throws ClassCastException if the row's context is not a BaseActivity.
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)} | ${children.time}"

            }else if(children.course.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Paid: $currency ${children.paidPrice}  | Balance: $currency ${children.currentBalence}"
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)}"
            }else{
                // Only here does price replace paidPrice, and the time line gains duration and
                // type.
                itemView.findViewById<TextView>(R.id.chargesTextView).text = "Charges: $currency ${children.price}  | Balance: $currency ${children.currentBalence}"
                itemView.findViewById<TextView>(R.id.timeTextView).text = "${(itemView.context as BaseActivity).formatDate(children.date)} | ${children.time} | ${children.duration} | ${children.type}"
            }
            // Repeats the second branch's test, so institute entries with an empty course also
            // hide the label.
            if(children.course.isNullOrEmpty()){
                itemView.findViewById<TextView>(R.id.courseNameTextView).visibility = View.GONE

            }else{
                itemView.findViewById<TextView>(R.id.courseNameTextView).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.courseNameTextView).text = "${children.course}"

            }

        }
    }
}
