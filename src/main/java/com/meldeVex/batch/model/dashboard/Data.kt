/*
 * Holds one dashboard response as parsed by Gson, one nullable list per JSON key, plus a shop
 * flag. Any key missing from the JSON leaves its field null, so callers must null-check before
 * use.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Data (

  @SerializedName("user_banner"            ) @Expose var userBanner           : ArrayList<UserBanner>?        = null,
  @SerializedName("banner"                 ) @Expose var banner               : List<Banner>?            = null,
  @SerializedName("videos"                 ) @Expose var videos               : List<Video>?             = null,
  @SerializedName("test_data"              ) @Expose var testData             : List<TestDashboard>?        = null,
  @SerializedName("shop_data"              ) @Expose var shopData             : List<ShopDashboard>?        = null,
  @SerializedName("session"                ) @Expose var session              : List<DashboardSession>? = null,
  @SerializedName("is_shop_avilable"       ) @Expose var isShopAvailable         : Boolean?                 = null,
  @SerializedName("course_data"            ) @Expose var course_data            : List<ShopDashboard>? = null,
  @SerializedName("study_notes"            ) @Expose var study_notes            : List<ShopDashboard>? = null,
  @SerializedName("resource_pdf"            ) @Expose var resourcePdf            : List<Video>? = null,

  )
