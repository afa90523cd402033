/*
 * Binds eight JSON string keys to nullable properties for Gson, keeping values such as duration as
 * unparsed strings.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * SerializedName fixes each JSON key, so renaming a property leaves the wire format unchanged;
 * null defaults cover keys the JSON omits.
 */
data class Video(
    @field:SerializedName("url") @field:Expose
    var url: String? = null,

    @field:SerializedName("title") @field:Expose
    var title: String? = null,

    @field:SerializedName("course_id") @field:Expose
    var courseId: String? = null,

    @field:SerializedName("thumb_nail") @field:Expose
    var thumbNail: String? = null,

    @field:SerializedName("duration") @field:Expose
    var duration: String? = null,

    @field:SerializedName("video_id") @field:Expose
    var video_id: String? = null,

    @field:SerializedName("course_name") @field:Expose
    var course_name: String? = null,

    @field:SerializedName("content_id") @field:Expose
    var content_id: String? = null

)
