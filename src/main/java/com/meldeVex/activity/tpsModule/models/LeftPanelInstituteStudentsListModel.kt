/*
 * Gson form of a students list answer; each user in data.users may carry a nested parent_details
 * object.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of an institute's students, each with its parent when one is linked.
 */
data class LeftPanelInstituteStudentsListModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  data class Data (
    @SerializedName("users") @Expose var users : ArrayList<User>? = null
  ) {
    /**
     * Every parameter has a default, so Kotlin makes a no-argument constructor that Gson uses; a
     * missing user_id therefore stays "", though a JSON null is still written in by reflection
     * despite the non-null type.
     */
    data class User (
      @SerializedName("user_id"        ) @Expose var userId        : String         = "",
      @SerializedName("first_name"     ) @Expose var firstName     : String?        = null,
      @SerializedName("last_name"      ) @Expose var lastName      : String?        = null,
      @SerializedName("login_id"       ) @Expose var loginId       : String?        = null,
      @SerializedName("mobile_number"  ) @Expose var mobileNumber  : String?        = null,
      @SerializedName("parent_details" ) @Expose val parentDetails : ParentDetails? = null
    ) : Serializable {
      /**
       * User and ParentDetails are both Serializable, so a user together with its parent can be
       * put in an Intent extra.
       */
      data class ParentDetails (
        @SerializedName("parent_id"     ) @Expose val parentId     : String? = null,
        @SerializedName("first_name"    ) @Expose var firstName    : String? = null,
        @SerializedName("last_name"     ) @Expose var lastName     : String? = null,
        @SerializedName("login_id"      ) @Expose var loginId      : String? = null,
        @SerializedName("mobile_number" ) @Expose var mobileNumber : String? = null
      ) : Serializable
    }
  }
}
