package com.meldeVex.activity.newLoginFlow.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * timeZone is the zone id sent to the server, value the text a spinner shows.
 */
data class TimezoneData (
  @SerializedName("time_zone" ) @Expose var timeZone : String? = null,
  @SerializedName("value"     ) @Expose var value    : String? = null
)
