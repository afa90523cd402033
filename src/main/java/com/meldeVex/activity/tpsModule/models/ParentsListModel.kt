/*
 * Gson form of the parents list answer, read from data.parents.
 */
package com.meldeVex.activity.tpsModule.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * An institute's parents; childrenNames is one text, balance the sum of the children's balances.
 */
data class ParentsListModel (
  @SerializedName("data") @Expose var data : Data? = null
) {
  /**
   * parents is null when the key is absent.
   */
  data class Data (
    @SerializedName("parents") @Expose var parents : ArrayList<Parent>? = null
  ) {
    /**
     * balance and childrenNames are plain strings as sent, so a parent with two children gets one
     * joined text and one total, not values per child.
     */
    data class Parent (
      @SerializedName("parent_id"      ) @Expose var parentId      : String? = null,
      @SerializedName("name"           ) @Expose var name          : String? = null,
      @SerializedName("children_names" ) @Expose var childrenNames : String? = null,
      @SerializedName("mobile_number"  ) @Expose var mobileNumber  : String? = null,
      @SerializedName("login_id"       ) @Expose var loginId       : String? = null,
      @SerializedName("balance"        ) @Expose var balance       : String? = null
    )
  }
}
