package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Envelope of every dashboard answer; each section reads its own list from data.
 */
data class DashboardModel (
  @SerializedName("data") @Expose var data : Data? = null
)
