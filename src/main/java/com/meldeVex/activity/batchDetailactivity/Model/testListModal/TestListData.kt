package com.meldeVex.activity.batchDetailactivity.Model.testListModal

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One test for one user. takeTest is that user's state of the test ("3", "4", "5" or none).
 */
data class TestListData (
  @SerializedName("quiz_id"   ) @Expose var quizId   : String? = null,
  @SerializedName("take_test" ) @Expose var takeTest : String? = null
) : Serializable
