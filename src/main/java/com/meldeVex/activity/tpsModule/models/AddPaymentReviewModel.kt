package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A parent's payment before it is made: amount, convenience charge, their total, and the path of
 * the payment page under ApiClient.WebViewUrl.
 */
data class AddPaymentReviewModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  data class Data (
    @SerializedName("amount"             ) @Expose var amount            : String? = null,
    @SerializedName("convenience_charge" ) @Expose var convenienceCharge : String? = null,
    @SerializedName("total_amount"       ) @Expose var totalAmount       : String? = null,
    @SerializedName("payment_url"        ) @Expose var paymentUrl        : String? = null
  ) : Serializable
}
