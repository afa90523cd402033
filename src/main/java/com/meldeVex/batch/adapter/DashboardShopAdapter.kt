/*
 * Binds each ShopDashboard to a card showing its name, or its courseName when name is null, and a
 * cover loaded with Glide from cover_photo_url, else coverPhoto. A tap puts courseId and the shown
 * name into a Bundle and asks the hosting BaseActivity to open StudentCourseActivity with it. Shop
 * items, courses and study notes all use this one card.
 */
package com.meldeVex.batch.adapter

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.meldeVex.BaseActivity
import com.meldeVex.R
import com.meldeVex.activity.courses.StudentCourseActivity
import com.meldeVex.batch.model.dashboard.ShopDashboard

/**
 * Lists shop items, courses or study notes as cards. A tap opens the item's course. The host
 * context must be a BaseActivity, because the click casts to it.
 */
class DashboardShopAdapter(val context: Context, private val list: List<ShopDashboard>) : RecyclerView.Adapter<DashboardShopAdapter.Viewholder>() {
    inner class Viewholder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(shop: ShopDashboard) {
            // With both fields null the TextView shows empty text.
            itemView.findViewById<TextView>(R.id.nameText).text = shop.name ?: shop.courseName
            // Glide ties the request to the view, so binding a recycled row replaces the load
            // started for its previous item.
            Glide
                .with(itemView.context)
                .load(shop.cover_photo_url ?: shop.coverPhoto)
                .into(itemView.findViewById<ImageView>(R.id.coverImg))

            itemView.setOnClickListener {
                val bundle = Bundle()
                // DashboardTest reads these two extras back from the started intent, under exactly
                // these keys.
                bundle.putString("courseId", shop.courseId)
                // The same fallback as the card title, so the course screen gets the name the user
                // tapped.
                bundle.putString("course_name", shop.name ?: shop.courseName)
                (itemView.context as BaseActivity).navigateToNextScreen(itemView.context, StudentCourseActivity::class.java, bundle, false)
            }
        }
    }

    /**
     * attachToRoot is false because RecyclerView adds the row to its parent itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Viewholder = Viewholder(LayoutInflater.from(parent.context).inflate(R.layout.item_dashboard_shop, parent, false))

    override fun onBindViewHolder(holder: Viewholder, position: Int) = holder.bind(list[position])

    override fun getItemCount(): Int = list.size
}
