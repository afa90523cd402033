/*
 * Gson form of a parent's account answer. data.details carries the currency, the due amount and a
 * child_details list of student names and numeric ids, while data.children lists the transactions
 * as flat records.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A parent's currency, due amount and children (details), and the children's transactions
 * (children), newest first.
 */
data class ParentDetailsModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * details and children are separate keys; either may be null when the server omits it.
   */
  data class Data (
    @SerializedName("details"  ) @Expose var details  : Details?            = null,
    @SerializedName("children" ) @Expose var children : ArrayList<Children>? = null
  ) {
    /**
     * dueAmount is a string, so sums or comparisons need parsing first.
     */
    data class Details (
      @SerializedName("default_currency" ) @Expose var defaultCurrency : String?                  = null,
      @SerializedName("due_amount"       ) @Expose var dueAmount       : String?                  = null,
      @SerializedName("child_details"    ) @Expose var childDetails    : ArrayList<ChildDetails>? = null
    ) {
      /**
       * These fields keep snake_case Kotlin names, and student_id is an Int, unlike the string ids
       * in the other models; Serializable lets a child be passed in an Intent.
       */
      data class ChildDetails (
        @SerializedName("student_name" ) @Expose var student_name : String? = null,
        @SerializedName("student_id"   ) @Expose var student_id   : Int?    = null
      ) : Serializable
    }

    /**
     * One transaction: a makeup (paidBy "institute"), a payment (no course) or a session charge.
     */
    data class Children (
      @SerializedName("student_name"     ) @Expose var studentName     : String? = null,
      @SerializedName("paid_by"          ) @Expose var paidBy          : String? = null,
      @SerializedName("paid_price"       ) @Expose var paidPrice       : String? = null,
      @SerializedName("current_balence"  ) @Expose var currentBalence  : String? = null,
      @SerializedName("date"             ) @Expose var date            : String? = null,
      @SerializedName("time"             ) @Expose var time            : String? = null,
      @SerializedName("course"           ) @Expose var course          : String? = null,
      @SerializedName("price"            ) @Expose var price           : String? = null,
      @SerializedName("duration"         ) @Expose var duration        : String? = null,
      @SerializedName("type"             ) @Expose var type            : String? = null
    )
  }
}
