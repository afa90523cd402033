/*
 * Gson form of a student's tutors answer, read from data.tutor_details.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The tutors who teach one student, one entry per batch.
 */
data class StudentTeacherListModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * tutorDetails is null when the key is missing.
   */
  data class Data (
    @SerializedName("tutor_details") @Expose var tutorDetails : ArrayList<TutorDetail>? = null
  ) {
    /**
     * A tutor who teaches the student in two batches appears twice, so a list of teacher names may
     * repeat.
     */
    data class TutorDetail (
      @SerializedName("teacher_name" ) @Expose var teacherName : String? = null,
      @SerializedName("course_name"  ) @Expose var courseName  : String? = null,
      @SerializedName("batch_name"   ) @Expose var batchName   : String? = null,
      @SerializedName("duration"     ) @Expose var duration    : String? = null,
      @SerializedName("type"         ) @Expose var type        : String? = null
    )
  }
}
