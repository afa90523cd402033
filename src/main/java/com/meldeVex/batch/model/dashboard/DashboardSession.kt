package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A live session of one of the user's batches. date is yyyy-MM-dd and fromTime H:mm, both in the
 * time zone sent with the request. Only a frequency of "per_class" is checked for sessionPaid.
 */
data class DashboardSession (
  @SerializedName("session_id"   ) @Expose var sessionId   : String?  = null,
  @SerializedName("batch_id"     ) @Expose var batch_id    : String?  = null,
  @SerializedName("course_id"    ) @Expose var courseId    : String?  = null,
  @SerializedName("course_name"  ) @Expose var courseName  : String?  = null,
  @SerializedName("title"        ) @Expose var title       : String?  = null,
  @SerializedName("date"         ) @Expose var date        : String?  = null,
  @SerializedName("from_time"    ) @Expose var fromTime    : String?  = null,
  @SerializedName("frequency"    ) @Expose var frequency   : String?  = null,
  @SerializedName("session_paid" ) @Expose var sessionPaid : Boolean? = null
)
