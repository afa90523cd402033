/*
 * Gson form of one tutor's profile answer: a flat data object of identity fields, a hex colour, a
 * time zone, live-session settings, and separate one-on-one and group prices.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A tutor's profile: basic details, meeting and pricing. colour is #RRGGBB.
 */
data class TutorDetailModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * Each price is split into currency and amount strings, so one-on-one and group rates can be in
   * different currencies, and an amount such as "25" must be parsed before use.
   */
  data class Data (
    @SerializedName("user_id"             ) @Expose var userId           : String? = null,
    @SerializedName("first_name"          ) @Expose var firstName        : String? = null,
    @SerializedName("last_name"           ) @Expose var lastName         : String? = null,
    @SerializedName("login_id"            ) @Expose var loginId          : String? = null,
    @SerializedName("mobile_number"       ) @Expose var mobileNumber     : String? = null,
    @SerializedName("colour"              ) @Expose var colour           : String? = null,
    @SerializedName("time_zone"           ) @Expose var timeZone         : String? = null,
    @SerializedName("payment_currency"    ) @Expose var paymentCurrency  : String? = null,
    @SerializedName("live_session_type"   ) @Expose var liveSessionType  : String? = null,
    @SerializedName("meeting_url"         ) @Expose var meetingUrl       : String? = null,
    @SerializedName("one_on_one_currency" ) @Expose var oneOnOneCurrency : String? = null,
    @SerializedName("one_on_one_amount"   ) @Expose var oneOnOneAmount   : String? = null,
    @SerializedName("group_currency"      ) @Expose var groupCurrency    : String? = null,
    @SerializedName("group_amount"        ) @Expose var groupAmount      : String? = null
  )
}
