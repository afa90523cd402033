/*
 * Gson form of the signed-in user's account answer: data.user_details holds the currency and due
 * amount, and data.payment_details holds the transaction list.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's currency, due amount and own transactions.
 */
data class StudentTransectionsModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * The two keys are filled independently, and either is null when absent, so an account with no
   * transactions may still have a due amount.
   */
  data class Data (
    @SerializedName("user_details"    ) @Expose var userDetails    : UserDetails?            = null,
    @SerializedName("payment_details" ) @Expose var paymentDetails : ArrayList<PaymentDetail>? = null
  ) {
    /**
     * Holds the same two keys as ParentDetailsModel.Data.Details, without child_details; dueAmount
     * is a string that must be parsed before any arithmetic.
     */
    data class UserDetails (
      @SerializedName("default_currency" ) @Expose var defaultCurrency : String? = null,
      @SerializedName("due_amount"       ) @Expose var dueAmount       : String? = null
    )

    /**
     * Read as ParentDetailsModel.Data.Children is: makeup, payment or session charge.
     */
    data class PaymentDetail (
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
