/*
 * Gson model of one banner: its id and the image URL that SlidingBannerPagerAdapter loads.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Banner(
    @field:SerializedName("id") @field:Expose
    var id: String? = null,
    @field:SerializedName("image") @field:Expose
    var image: String? = null
)
