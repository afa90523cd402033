/*
 * Gson form of the session payment answer, read from its data key.
 */
package com.meldeVex.activity.batchDetailactivity.Model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Fee of one per_class session and the student's balance, both in studentAccountCurrency.
 */
data class SessionPaymentDetailModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * amount is an Int while the balance is a String, so comparing the two needs parsing first.
   */
  data class Data (
    @SerializedName("student_account_currency" ) @Expose var studentAccountCurrency : String? = null,
    @SerializedName("amount"                   ) @Expose var amount                 : Int?    = null,
    @SerializedName("student_current_balance"  ) @Expose var studentCurrentBalance  : String? = null
  )
}
