package com.meldeVex.utils;

/** API paths shared between screens. */
public class ApiUrls {
    /** Followed by userid/quizId, on ApiClient.NEW_BASE_URL. */
    public static final String GET_TEST_DETAIL = "test/get-test-detail/";
}
