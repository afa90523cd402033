/*
 * Describes one entry in the shop, course or study-notes lists of a dashboard response. Gson fills
 * it from JSON, matching each @SerializedName key to the field beside it. All fields are nullable
 * and default to null. Because every parameter has a default, Kotlin also gives the class a
 * no-argument constructor.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The JSON key "class" is stored in class_ because class is a reserved word in Kotlin. Prices,
 * amounts and frequencies are kept as raw strings, so any code doing arithmetic must parse them
 * and handle null or non-numeric text. canBuy is the only numeric field. Both cover_photo and
 * cover_photo_url are read, each from its own key.
 */
data class ShopDashboard (

        @SerializedName("course_id"       ) @Expose var courseId          : String? = null,
        @SerializedName("name"            ) @Expose var name              : String? = null,
        @SerializedName("sub_title"       ) @Expose var subTitle          : String? = null,
        @SerializedName("subject"         ) @Expose var subject           : String? = null,
        @SerializedName("class"           ) @Expose var class_             : String? = null,
        @SerializedName("curriculum"      ) @Expose var curriculum        : String? = null,
        @SerializedName("course_format"   ) @Expose var courseFormat      : String? = null,
        @SerializedName("cover_photo"     ) @Expose var coverPhoto        : String? = null,
        @SerializedName("content_pricing" ) @Expose var contentPricing    : String? = null,
        @SerializedName("active_batch_id" ) @Expose var activeBatchId     : String? = null,
        @SerializedName("course_name"     ) @Expose var courseName        : String? = null,
        @SerializedName("type"            ) @Expose var type              : String? = null,
        @SerializedName("content_amount"  ) @Expose var contentAmount    : String? = null,
        @SerializedName("onetime_frequency"            ) @Expose var onetime_frequency            : String? = null,

        @SerializedName("monthly_frequency"            ) @Expose var monthly_frequency            : String? = null,
        @SerializedName("monthly_amount"            ) @Expose var monthly_amount            : String? = null,
        @SerializedName("can_buy"            ) @Expose var canBuy            : Int?  = null,
        @SerializedName("cover_photo_url" ) @Expose var cover_photo_url   : String? = null

 )
