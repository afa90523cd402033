/*
 * Maps four JSON string keys to nullable properties for Gson.
 */
package com.meldeVex.batch.model.dashboard

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Defaults of null give a no-argument constructor, and any absent key leaves its property null.
 */
data class TestDashboard (
    @field:SerializedName("test_id") @field:Expose var testId: String ?= null,
    @field:SerializedName("title") @field:Expose var title: String ?= null,
    @field:SerializedName("course_id") @field:Expose var courseId: String ?= null,
    @field:SerializedName("course_name") @field:Expose var course_name: String ?= null,
)
