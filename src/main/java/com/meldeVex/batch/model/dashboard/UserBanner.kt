/*
 * Binds seven JSON string keys to nullable properties through Gson annotations.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The field target places the annotations on backing fields, where Gson looks for them; Expose
 * matters only if Gson is set to exclude unannotated fields.
 */
data class UserBanner(
    @field:SerializedName("id") @field:Expose
    var id: String? = null,
    @field:SerializedName("name") @field:Expose
    var name: String? = null,
    @field:SerializedName("redirection") @field:Expose
    var redirection: String? = null,
    @field:SerializedName("url") @field:Expose
    var url: String? = null,
    @field:SerializedName("type") @field:Expose
    var type: String? = null,
    @field:SerializedName("active_batch_id") @field:Expose
    var active_batch_id: String? = null,
    @field:SerializedName("course_id") @field:Expose
    var course_id: String? = null
)
