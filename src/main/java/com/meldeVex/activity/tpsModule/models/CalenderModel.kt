/*
 * Gson form of the calendar answer: data holds a calendar array, and each entry is one session
 * with its course, batch, teacher, date, start time, duration and type.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The user's calendar entries on the asked date.
 */
data class CalenderModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * calendar is null, not an empty list, when the key is missing.
   */
  data class Data (
    @SerializedName("calendar") @Expose var calendar : ArrayList<Calender>? = null
  ) {
    /**
     * duration is text; CalenderListAdapter appends " Min" after it.
     */
    data class Calender (
      @SerializedName("course_name"  ) @Expose var courseName  : String? = null,
      @SerializedName("batch_name"   ) @Expose var batchName   : String? = null,
      @SerializedName("teacher_name" ) @Expose var teacherName : String? = null,
      @SerializedName("date"         ) @Expose var date        : String? = null,
      @SerializedName("start_time"   ) @Expose var startTime   : String? = null,
      @SerializedName("duration"     ) @Expose var duration    : String? = null,
      @SerializedName("type"         ) @Expose var type        : String? = null
    )
  }
}
