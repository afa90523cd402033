/*
 * Lists parent accounts, one row per ParentsListModel.Data.Parent, showing the name, children
 * names, mobile number, login id and balance. The adapter keeps the caller's list by reference and
 * binds each row by position through Viewholder.bind. Tapping a row opens ParentDetailsActivity
 * through the hosting BaseActivity and passes the parent's id and name in a Bundle.
 */
package com.meldeVex.activity.tpsModule.adapters

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.tpsModule.models.ParentsListModel
import com.meldeVex.activity.tpsModule.ui.ParentDetailsActivity

class ParentsListingAdapter : RecyclerView.Adapter<ParentsListingAdapter.Viewholder> {
    private val parentsList : ArrayList<ParentsListModel.Data.Parent>
    private val context: Context
    constructor(context: Context,parentsList: ArrayList<ParentsListModel.Data.Parent>,) {
        this.parentsList = parentsList
        this.context = context

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder  {
        var view: View = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_parents_list, parent, false)
        return Viewholder(view)

    }

    override fun onBindViewHolder(holder: Viewholder, position: Int) {
        val parent=parentsList.get(position)
        holder.bind(parent ,position)


    }

    override fun getItemCount(): Int {

        return parentsList.size

    }
    inner class Viewholder : RecyclerView.ViewHolder {
        constructor(itemView: View) : super(itemView) {

        }
        fun bind(parent: ParentsListModel.Data.Parent, position :Int) {
            itemView.findViewById<TextView>(R.id.nameTextView).text=parent.name
            itemView.findViewById<TextView>(R.id.childNamesTextView).text=parent.childrenNames
            itemView.findViewById<TextView>(R.id.mobileTextView).text=parent.mobileNumber
            itemView.findViewById<TextView>(R.id.emailTextView).text=parent.loginId
            // Unlike the children rows, this balance has no currency label.
            itemView.findViewById<TextView>(R.id.balanceTextView).text="Balance: ${parent.balance}"

            // The listener is set again on every bind, so a recycled row's click uses the parent
            // bound last, not the one the row first showed.
            itemView.setOnClickListener {

                val bundle = Bundle()
                // parentId goes through toString, so the id is passed as a String under the key
                // "id".
                bundle.putString("id", parent.parentId.toString())
                bundle.putString("name", parent.name)
                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context,ParentDetailsActivity::class.java,bundle,false)


            }

        }
    }
}
