/*
 * Gson form of the tutor's students answer, read from data.student_details.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Attendance of a tutor's students, one entry per student and session.
 */
data class InstituteTutorStudentsModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * Gson leaves studentDetails null when the key is absent, so readers must check for null before
   * iterating.
   */
  data class Data (
    @SerializedName("student_details") @Expose var studentDetails : ArrayList<StudentDetail>? = null
  ) {
    /**
     * The three ids arrive as strings, and attendance is kept as the server's string, with no
     * fixed set of values in this class.
     */
    data class StudentDetail (
      @SerializedName("name"       ) @Expose var name       : String? = null,
      @SerializedName("course"     ) @Expose var course     : String? = null,
      @SerializedName("batch"      ) @Expose var batch      : String? = null,
      @SerializedName("date"       ) @Expose var date       : String? = null,
      @SerializedName("attendance" ) @Expose var attendance : String? = null,
      @SerializedName("group_id"   ) @Expose var groupId    : String? = null,
      @SerializedName("student_id" ) @Expose var studentId  : String? = null,
      @SerializedName("session_id" ) @Expose var sessionId  : String? = null
    )
  }
}
