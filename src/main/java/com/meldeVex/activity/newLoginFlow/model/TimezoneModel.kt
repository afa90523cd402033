/*
 * Gson form of the timezone list answer: a data array of TimezoneData.
 */
package com.meldeVex.activity.newLoginFlow.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TimezoneModel (
  @SerializedName("data") @Expose var data : ArrayList<TimezoneData>? = null
)
