/*
 * Gson form of a tutor list answer, read from data.tutors.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * One page of an institute's tutors.
 */
data class TutorListModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * tutors is null when the key is missing.
   */
  data class Data (
    @SerializedName("tutors") @Expose var tutors : ArrayList<Tutor>? = null
  ) {
    /**
     * Holds the same identity fields as TutorDetailModel.Data, all as strings, plus each tutor's
     * time zone.
     */
    data class Tutor (
      @SerializedName("user_id"       ) @Expose var userId       : String? = null,
      @SerializedName("first_name"    ) @Expose var firstName    : String? = null,
      @SerializedName("last_name"     ) @Expose var lastName     : String? = null,
      @SerializedName("mobile_number" ) @Expose var mobileNumber : String? = null,
      @SerializedName("login_id"      ) @Expose var loginId      : String? = null,
      @SerializedName("time_zone"     ) @Expose var timeZone     : String? = null
    )
  }
}
