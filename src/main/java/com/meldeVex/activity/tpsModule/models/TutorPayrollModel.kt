/*
 * Gson form of a tutor payroll answer: data.outstanding is an Int total, and data.groups lists
 * session groups, each with its course, currency, amounts, schedule, status and students.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A tutor's session groups and what the institute still owes the tutor (outstanding).
 */
data class TutorPayrollModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * outstanding is null, not zero, when the key is missing.
   */
  data class Data (
    @SerializedName("outstanding" ) @Expose var outstanding : Int?              = null,
    @SerializedName("groups"      ) @Expose var groups      : ArrayList<Group>? = null
  ) {
    /**
     * amount is an Int while paidAmount and balance are strings, so a group with amount 100 and
     * paid_amount "40" needs parsing before the two can be compared; students is a read-only val
     * list of strings.
     */
    data class Group (
      @SerializedName("group_id"    ) @Expose var groupId    : String? = null,
      @SerializedName("teacher_id"  ) @Expose var teacherId  : String? = null,
      @SerializedName("session_id"  ) @Expose var sessionId  : String? = null,
      @SerializedName("course_name" ) @Expose var courseName : String? = null,
      @SerializedName("currency"    ) @Expose var currency   : String? = null,
      @SerializedName("amount"      ) @Expose var amount     : Int?    = null,
      @SerializedName("paid_amount" ) @Expose var paidAmount : String? = null,
      @SerializedName("balance"     ) @Expose var balance    : String? = null,
      @SerializedName("start_date"  ) @Expose var startDate  : String? = null,
      @SerializedName("start_time"  ) @Expose var startTime  : String? = null,
      @SerializedName("duration"    ) @Expose var duration   : String? = null,
      @SerializedName("type"        ) @Expose var type       : String? = null,
      @SerializedName("status"      ) @Expose var status     : String? = null,
      @SerializedName("students"    ) @Expose val students   : ArrayList<String>? = null
    )
  }
}
