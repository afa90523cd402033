/*
 * Builds one page per banner: a centre-cropped ImageView that shows a placeholder background until
 * Picasso fills it from the banner's image URL. Each view is added to the pager's container when
 * its page is made and removed when it is destroyed, and it also serves as the page's key object.
 */
package com.meldeVex.batch.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.meldeVex.R
import com.meldeVex.batch.model.dashboard.Banner
import com.squareup.picasso.Picasso

/**
 * Pages the sliding banners, one image per banner. A null list shows no page.
 */
class SlidingBannerPagerAdapter(private val context: Context, private val banners: List<Banner>?) : PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setBackgroundResource(R.drawable.banner_placeholder)
        // The !! holds because getCount is 0 for a null list, so the pager asks for no position
        // then.
        Picasso.with(context).load(banners!![position].image).into(imageView)
        container.addView(imageView)
        return imageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    /**
     * instantiateItem returns the view itself, so an identity check matches page and key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun getCount(): Int = banners?.size ?: 0
}
